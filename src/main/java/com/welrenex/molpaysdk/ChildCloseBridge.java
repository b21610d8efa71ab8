/*
 * Exposed to pages in popup WebViews under the JavaScript name buttonChildClose.
 */
package com.welrenex.molpaysdk;

class ChildCloseBridge {
    final PaymentChromeClient chromeClient;

    ChildCloseBridge(PaymentChromeClient chromeClient) {
        this.chromeClient= chromeClient;
    }
}
