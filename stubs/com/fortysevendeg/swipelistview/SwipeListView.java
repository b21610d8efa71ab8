// Stand-in for the swipe list: a ListView whose rows hold a front view over a back view, their
// ids given by the layout attributes swipeFrontView and swipeBackView. Dragging a row's front
// view to the left opens the row (the front slides away until offsetLeft px of it are left on
// screen, showing the back view); dragging it back to the right closes it. Openings, closings and
// taps on a back view are told to the listener.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

    private int frontId;
    private int backId;
    private float offsetLeft;
    private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
    private final Set<Integer> opened = new HashSet<>();
    private final int slop;
    private float downX, downY;
    private int downPos = INVALID_POSITION;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("swipeFrontView".equals(attrs.getAttributeName(i))) frontId = attrs.getAttributeResourceValue(i, 0);
            if ("swipeBackView".equals(attrs.getAttributeName(i))) backId = attrs.getAttributeResourceValue(i, 0);
        }
    }

    /** The width, in px, of the front view left on screen while its row is open. */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
        requestLayout();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void closeAnimate(int position) {
        if (!opened.remove(position)) return;
        View front = front(position);
        if (front != null) front.animate().translationX(0);
        listener.onClosed(position, false);
    }

    public void closeOpenedItems() {
        for (int position : new ArrayList<>(opened)) closeAnimate(position);
    }

    private View front(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null || frontId == 0 ? null : row.findViewById(frontId);
    }

    private float shift(View front) {
        return Math.max(0, front.getWidth() - offsetLeft);
    }

    /** Rows are recycled: each one shown gets the state of its position and a back-view tap. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = getFirstVisiblePosition() + i;
            View front = front(position);
            if (front != null) front.setTranslationX(opened.contains(position) ? -shift(front) : 0);
            View back = backId == 0 ? null : getChildAt(i).findViewById(backId);
            if (back != null) back.setOnClickListener(v -> listener.onClickBackView(position));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return track(e) || super.onTouchEvent(e);
    }

    /** Follows a sideways drag of a row's front view; true while one is under way. */
    private boolean track(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                downPos = pointToPosition((int) downX, (int) downY);
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                View front = front(downPos);
                if (front == null) return false;
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    float start = opened.contains(downPos) ? -shift(front) : 0;
                    front.setTranslationX(Math.max(-shift(front), Math.min(0, start + dx)));
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                swiping = false;
                View f = front(downPos);
                if (f != null) {
                    boolean open = f.getTranslationX() < -shift(f) / 2;
                    f.animate().translationX(open ? -shift(f) : 0);
                    if (open && opened.add(downPos)) listener.onOpened(downPos, false);
                    else if (!open && opened.remove(downPos)) listener.onClosed(downPos, false);
                }
                return true;
            default:
                return swiping;
        }
    }
}
