/*
 * Callback contract for scroll offsets and list scroll events tagged with a pager position.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus;

import android.widget.AbsListView;

public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);
}
