/*
 * Cancel button handler for DialogHelper's confirmation dialog. It dismisses whichever alert
 * DialogHelper currently holds, and does nothing if that alert is missing or already hidden.
 */
package com.welrenex.molpaysdk;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    DismissAlertListener(DialogHelper dialogHelper) {
        this.dialogHelper= dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialogHelper.alertDialog!= null && dialogHelper.alertDialog.isShowing()) {
            dialogHelper.alertDialog.dismiss();
        }
    }
}
