/*
 * Applies a dialog row tap: index i picks both the label written into the field and the item
 * passed to the optional listener, which relies on labels and items sharing one order.
 */
package com.welrenex.molpaysdk.ui;

class PickerItemListener implements android.content.DialogInterface.OnClickListener
{
    final PickerClickListener parent;

    PickerItemListener(PickerClickListener parent)
    {
        this.parent = parent;
    }

    public void onClick(android.content.DialogInterface dialogInterface, int i)
    {
        parent.editText.setText(parent.editText.labels[i]);
        if (parent.editText.itemSelectedListener != null)
            parent.editText.itemSelectedListener.onItemSelected(parent.editText.items.get(i), i);
    }
}
