package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager that measures every item, so a wrap_content RecyclerView inside a ScrollView
 * is as tall (or, horizontal, as wide) as all its rows together.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    private final Rect mInsets = new Rect();

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // otherwise RecyclerView measures itself and ignores onMeasure below
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0, height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, mInsets);
            int extraW = lp.leftMargin + lp.rightMargin + mInsets.left + mInsets.right;
            int extraH = lp.topMargin + lp.bottomMargin + mInsets.top + mInsets.bottom;
            child.measure(vertical ? ViewGroup.getChildMeasureSpec(widthSpec, padW + extraW, lp.width) : unspecified,
                    vertical ? unspecified : ViewGroup.getChildMeasureSpec(heightSpec, padH + extraH, lp.height));
            int w = child.getMeasuredWidth() + extraW;
            int h = child.getMeasuredHeight() + extraH;
            recycler.recycleView(child);
            if (vertical) {
                height += h;
                width = Math.max(width, w);
            } else {
                width += w;
                height = Math.max(height, h);
            }
        }
        setMeasuredDimension(chooseSize(widthSpec, width + padW, getMinimumWidth()),
                chooseSize(heightSpec, height + padH, getMinimumHeight()));
    }
}
