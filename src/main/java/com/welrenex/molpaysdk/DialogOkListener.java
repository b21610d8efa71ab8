/*
 * Dialog button listener that ends the cash payment fragment's flow through finishWithResult,
 * whichever button was pressed.
 */
package com.welrenex.molpaysdk;

import android.content.DialogInterface;

class DialogOkListener
        implements DialogInterface.OnClickListener {
    final CashPaymentFragment fragment;

    DialogOkListener(CashPaymentFragment cashPaymentFragment) {
        fragment = cashPaymentFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.finishWithResult();
    }
}
