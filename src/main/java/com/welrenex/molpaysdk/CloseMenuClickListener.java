/*
 * Makes the fragment's Close menu item open the close-confirmation dialog rather than closing the
 * page right away.
 */
package com.welrenex.molpaysdk;

import android.view.MenuItem;

class CloseMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final PaymentFragment fragment;

    CloseMenuClickListener(PaymentFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.showAlert();
        return true;
    }
}
