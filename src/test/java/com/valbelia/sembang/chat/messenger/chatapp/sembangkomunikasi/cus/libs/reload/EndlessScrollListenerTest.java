package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.reload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndlessScrollListenerTest {

    @Test
    public void asksForTheNextPageOnceNearTheEnd() {
        final List<Integer> pages = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };
        listener.onScroll(null, 0, 0, 0);      // empty list
        listener.onScroll(null, 0, 10, 20);    // page 1 arrived, 10 rows from the end
        assertEquals(Arrays.<Integer>asList(), pages);
        listener.onScroll(null, 6, 10, 20);    // 4 rows from the end
        listener.onScroll(null, 10, 10, 20);   // page 2 not here yet
        assertEquals(Arrays.asList(2), pages);
        listener.onScroll(null, 10, 10, 40);   // page 2 arrived, far from the end
        assertEquals(Arrays.asList(2), pages);
        listener.onScroll(null, 26, 10, 40);
        assertEquals(Arrays.asList(2, 3), pages);
    }
}
