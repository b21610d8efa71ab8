/*
 * Text field used as a list picker: setItems stores the items and their labels and attaches a
 * PickerClickListener, whose dialog and PickerItemListener read items, labels, title and
 * itemSelectedListener directly from this view.
 */
package com.welrenex.molpaysdk.ui;

import android.widget.EditText;

import java.util.List;

public class ItemPickerEditText extends EditText
{
    List items;
    /**
     * Field initializers run after the EditText constructor, so the hint set at construction
     * becomes the dialog title.
     */
    CharSequence title = getHint();
    String[] labels;
    OnItemSelectedListener itemSelectedListener;

    public ItemPickerEditText(android.content.Context context)
    {
        super(context);
    }

    private void attachClickListener()
    {
        setOnClickListener(new PickerClickListener(this));
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas)
    {
        super.onDraw(canvas);
        setFocusable(false);
        setClickable(true);
    }

    public void setItems(List items)
    {
        this.items = items;
        labels = new String[items.size()];
        int i = 0;
        for (Object item : this.items)
            labels[i++] = ((LabelProvider) item).getLabel();
        attachClickListener();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        itemSelectedListener = listener;
    }
}
