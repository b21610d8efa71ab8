// Stand-in for the swipe list's listener: what SwipeListView reports; each call does nothing
// unless overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** A row's front view was swiped open; toRight is its direction. */
    public void onOpened(int position, boolean toRight) {
    }

    /** An open row was closed; fromRight is true if it had been opened toward the right. */
    public void onClosed(int position, boolean fromRight) {
    }

    /** The back view of a row was tapped. */
    public void onClickBackView(int position) {
    }
}
