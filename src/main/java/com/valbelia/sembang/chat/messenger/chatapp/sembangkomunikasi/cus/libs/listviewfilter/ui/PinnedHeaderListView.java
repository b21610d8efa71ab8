package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.IPinnedHeader;

/**
 * ListView that draws a section header pinned over its top edge. An IPinnedHeader adapter says,
 * for the first visible row, whether the header is hidden, shown or pushed up by the next section,
 * and fills the header view in.
 */
public class PinnedHeaderListView extends ListView {
    private IPinnedHeader mAdapter;
    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth, mHeaderHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places the pinned header for the row at position, the first visible one. */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null)
            return;
        switch (mAdapter.getPinnedHeaderState(position)) {
            case IPinnedHeader.PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                if (mHeaderView.getTop() != 0)
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                mHeaderVisible = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                // the last row of a section: the header moves up with its bottom edge
                View first = getChildAt(0);
                int bottom = first != null ? first.getBottom() : mHeaderHeight;
                int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
                mAdapter.configurePinnedHeader(mHeaderView, position);
                if (mHeaderView.getTop() != y)
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                mHeaderVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible)
            drawChild(canvas, mHeaderView, getDrawingTime());
    }
}
