package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.reload;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Asks for the next page (onLoadMore) once the list comes within VISIBLE_THRESHOLD rows of its end,
 * then not again until the page has arrived, seen as a larger number of rows. Pages count from 1:
 * after the first page has arrived the next one asked for is 2. Header and footer rows are not
 * counted, and a list that shrinks (a refresh) starts the count again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;
    private int currentPage = 0;
    private int previousItemCount = 0;
    private boolean loading = true;

    /** page: the page to load, totalItemsCount: the list's rows including headers and footers. */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int itemCount = totalItemCount;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            itemCount -= list.getHeaderViewsCount() + list.getFooterViewsCount();
        }
        if (itemCount < previousItemCount) {
            // the rows left are taken for the first page
            currentPage = itemCount > 0 ? 1 : 0;
            previousItemCount = itemCount;
            loading = itemCount == 0;
        }
        if (loading && itemCount > previousItemCount) {
            loading = false;
            previousItemCount = itemCount;
            currentPage++;
        }
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
