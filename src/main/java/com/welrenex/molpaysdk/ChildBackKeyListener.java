/*
 * Handles Back inside a popup WebView opened by PaymentChromeClient. It steps back through the
 * popup's history, and when none is left it removes the popup from the container and shows again
 * the WebView that opened it, as PaymentChromeClient.onCloseWindow does but without that method's
 * channel-specific script call.
 */
package com.welrenex.molpaysdk;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

class ChildBackKeyListener implements View.OnKeyListener {
    final PaymentChromeClient chromeClient;

    ChildBackKeyListener(PaymentChromeClient chromeClient) {
        this.chromeClient= chromeClient;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;
        else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    if (chromeClient.fragment.childWebView.canGoBack()) {
                        chromeClient.fragment.childWebView.goBack();
                    } else {
                        // The popup is the last child added to containerLayout, and its opener is
                        // the last entry of webViewStack, so both are taken from the end.
                        chromeClient.fragment.containerLayout.removeViewAt(chromeClient.fragment.containerLayout.getChildCount()- 1);
                        WebView toShow= (WebView) chromeClient.fragment.webViewStack.remove(chromeClient.fragment.webViewStack.size()- 1);
                        // Without a JavaScript config the opener gets back the zoom computed in
                        // PaymentFragment.
                        if (chromeClient.fragment.jsConfig == null)
                        toShow.setInitialScale((int) chromeClient.initialScale);
                        toShow.requestFocus();
                        toShow.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        }
        return false;
    }


}
