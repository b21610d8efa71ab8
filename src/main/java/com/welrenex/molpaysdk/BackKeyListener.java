/*
 * Handles keys on the main payment WebView: Back steps through its page history, and once no
 * history is left it asks PaymentFragment to show the close-confirmation dialog instead of leaving
 * the page.
 */
package com.welrenex.molpaysdk;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final PaymentFragment fragment;

    BackKeyListener(PaymentFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction()== KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (fragment.mainWebView.canGoBack()) {
                        fragment.mainWebView.goBack();
                    } else {
                        fragment.showAlert();
                    }
                    return true;
            }
            return false;
        }
        // Any event other than a key press, such as the matching key release, is reported as
        // consumed.
        return true;
    }
}
