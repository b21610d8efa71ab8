/*
 * Exposed to the main payment page under the JavaScript name buttonClose.
 */
package com.welrenex.molpaysdk;

class PageCloseBridge {
    final PaymentFragment fragment;

    PageCloseBridge(PaymentFragment fragment) {
        this.fragment= fragment;
    }
}
