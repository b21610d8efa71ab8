/*
 * Shows the picker's labels in an alert dialog under its title, themed by API level, and passes a
 * row tap to a PickerItemListener.
 */
package com.welrenex.molpaysdk.ui;

import android.os.Build;
import android.view.View;

class PickerClickListener implements android.view.View.OnClickListener
{
    final ItemPickerEditText editText;

    PickerClickListener(ItemPickerEditText editText)
    {
        this.editText = editText;
    }

    public void onClick(View view)
    {
        int theme;
        // Checked newest first, since a level-21 device also meets the level-11 test.
        if (Build.VERSION.SDK_INT >= 21)
            theme = android.R.style.Theme_Material_Dialog_Alert;
        else if (Build.VERSION.SDK_INT >= 11)
            theme = android.R.style.Theme_Holo_Light_Dialog;
        else
            theme = android.R.style.Theme_Dialog;


        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(new android.view.ContextThemeWrapper(view.getContext(),
                theme));
        alert.setTitle(editText.title);
        alert.setItems(editText.labels, new PickerItemListener(this));
        // A null listener means Close only dismisses the dialog.
        alert.setPositiveButton("Close", null);
        alert.create().show();
    }
}
