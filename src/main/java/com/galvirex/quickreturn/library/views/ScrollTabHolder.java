/*
 * Callback contract for scroll adjustment and for list scroll events tagged with the pager
 * position.
 */
package com.galvirex.quickreturn.library.views;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void adjustScroll(int scrollHeight);
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);
}
