package com.galvirex.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.galvirex.quickreturn.library.enums.QuickReturnViewType;

/**
 * Slides a header up (to headerTranslation, a negative distance) and a footer down (to
 * footerTranslation) by as much as the list scrolls down, and back into sight as it scrolls up.
 * A snappable listener moves a half-hidden view fully in or out once the scroll stops. onLoadMore
 * is called once each time the last row comes into sight with more rows than the time before.
 */
public abstract class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
    private final View mHeader, mFooter;
    private final int mHeaderTranslation, mFooterTranslation;
    private final boolean mSnappable;
    private int mPrevFirst = -1, mPrevTop, mPrevHeight;
    private int mLoadedCount, mPage;

    public QuickReturnListViewOnScrollListener(QuickReturnViewType type, View headerView, int headerTranslation,
                                               View footerView, int footerTranslation, boolean isSnappable) {
        mHeader = type == QuickReturnViewType.FOOTER ? null : headerView;
        mFooter = footerView;
        mHeaderTranslation = headerTranslation;
        mFooterTranslation = footerTranslation;
        mSnappable = isSnappable;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > mLoadedCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadedCount = totalItemCount;
            onLoadMore(++mPage, totalItemCount);
        }
        View first = listview.getChildAt(0);
        if (first == null)
            return;
        int top = first.getTop();
        // how far the content moved up since the last call (about, when the first row changed)
        int dy = 0;
        if (firstVisibleItem == mPrevFirst)
            dy = mPrevTop - top;
        else if (mPrevFirst >= 0 && firstVisibleItem > mPrevFirst)
            dy = mPrevTop + mPrevHeight - top;
        else if (mPrevFirst >= 0)
            dy = mPrevTop - top - first.getHeight();
        mPrevFirst = firstVisibleItem;
        mPrevTop = top;
        mPrevHeight = first.getHeight();
        if (dy == 0)
            return;
        if (mHeader != null)
            mHeader.setTranslationY(clamp(mHeader.getTranslationY() - dy, mHeaderTranslation));
        if (mFooter != null)
            mFooter.setTranslationY(clamp(mFooter.getTranslationY() + dy, mFooterTranslation));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!mSnappable || scrollState != SCROLL_STATE_IDLE)
            return;
        snap(mHeader, mHeaderTranslation);
        snap(mFooter, mFooterTranslation);
    }

    /** Keeps y between 0 and limit, whichever sign limit has. */
    private static float clamp(float y, int limit) {
        return Math.max(Math.min(y, Math.max(0, limit)), Math.min(0, limit));
    }

    private static void snap(View view, int limit) {
        if (view == null)
            return;
        float y = view.getTranslationY();
        if (y != 0 && y != limit)
            view.animate().translationY(Math.abs(y) < Math.abs(limit) / 2f ? 0 : limit);
    }
}
