package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {

    // Every layout of src/main/res/layout inflates in the app's theme (a <merge> one into its parent).
    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), isMerge(file));
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(files.length > 140);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    private static boolean isMerge(String file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(new File("src/main/res/layout", file).toPath())).trim().startsWith("<merge");
    }
}
