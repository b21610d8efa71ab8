package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * List laid out left to right that scrolls and flings sideways. Only the items in sight are
 * children; the ones scrolled out are handed back to the adapter as convertView. A tap on an item
 * goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /** Adapter positions just left and just right of the children. */
    private int mLeftIndex = -1, mRightIndex = 0;
    /** Scroll offset now and the one the next layout moves to; mMaxX is the end once known. */
    private int mCurrentX, mNextX, mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first child. */
    private int mDisplayOffset;
    private boolean mDataChanged;
    private final LinkedList<View> mRecycled = new LinkedList<>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // a sideways drag belongs to this list, not to a list or pager around it
                if (Math.abs(distanceX) > Math.abs(distanceY))
                    getParent().requestDisallowInterceptTouchEvent(true);
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        int position = mLeftIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        mLeftIndex = -1;
        mRightIndex = 0;
        mCurrentX = mNextX = mDisplayOffset = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
        mRecycled.clear();
        removeAllViewsInLayout();
    }

    private void addAndMeasure(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null)
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addViewInLayout(child, index, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null)
            return;
        if (mDataChanged) {
            // rebuild the children from the adapter, keeping the scroll offset
            int oldX = mCurrentX;
            reset();
            mNextX = oldX;
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset())
            mNextX = mScroller.getCurrX();
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        int dx = mCurrentX - mNextX;

        // drop the children that left the view
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRecycled.offer(child);
            removeViewInLayout(child);
            mLeftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRecycled.offer(child);
            removeViewInLayout(child);
            mRightIndex--;
            child = getChildAt(getChildCount() - 1);
        }

        // add the items that came into view on either side
        child = getChildAt(getChildCount() - 1);
        int edge = child != null ? child.getRight() : 0;
        while (edge + dx < getWidth() && mRightIndex < mAdapter.getCount()) {
            child = mAdapter.getView(mRightIndex, mRecycled.poll(), this);
            addAndMeasure(child, -1);
            edge += child.getMeasuredWidth();
            if (mRightIndex == mAdapter.getCount() - 1)
                mMaxX = Math.max(mCurrentX + edge - getWidth(), 0);
            mRightIndex++;
        }
        child = getChildAt(0);
        edge = child != null ? child.getLeft() : 0;
        while (edge + dx > 0 && mLeftIndex >= 0) {
            child = mAdapter.getView(mLeftIndex, mRecycled.poll(), this);
            addAndMeasure(child, 0);
            edge -= child.getMeasuredWidth();
            mLeftIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }

        // place the children one after another
        mDisplayOffset += dx;
        int x = mDisplayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, 0, x + w, child.getMeasuredHeight());
            x += w;
        }
        mCurrentX = mNextX;

        if (!mScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
