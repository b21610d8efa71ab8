package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the height of all its rows, so several of them can sit one under another in
 * a ScrollView; callers requestLayout after the data changes.
 */
public class ListViewCustomize extends ListView {

    public ListViewCustomize(Context context) {
        super(context);
    }

    public ListViewCustomize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the largest size a MeasureSpec can carry, as AT_MOST: every row is measured
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
