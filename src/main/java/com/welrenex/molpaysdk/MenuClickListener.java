/*
 * Menu item listener that asks the cash payment fragment to show its close confirmation and
 * consumes the click by returning true.
 */
package com.welrenex.molpaysdk;

import android.view.MenuItem;

class MenuClickListener
        implements MenuItem.OnMenuItemClickListener {
    final CashPaymentFragment fragment;

    MenuClickListener(CashPaymentFragment cashPaymentFragment) {
        fragment = cashPaymentFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.showCloseConfirmation();
        return true;
    }
}
