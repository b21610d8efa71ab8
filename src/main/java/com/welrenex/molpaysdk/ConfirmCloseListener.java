/*
 * Acts as the Ok button of the close-confirmation dialog. It shows the shared progress dialog and
 * sends a request with code 4 and the fragment's arguments to the gateway endpoint, and
 * CancelResultCallback handles the reply.
 */
package com.welrenex.molpaysdk;

import android.content.DialogInterface;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.net.ResultCallback;

class ConfirmCloseListener implements DialogInterface.OnClickListener {
    final PaymentFragment fragment;

    ConfirmCloseListener(PaymentFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.getInstance().showProgress(fragment.getActivity());
        PaymentRequestBuilder paymentRequestBuilder= new PaymentRequestBuilder(fragment.getActivity(), false);
        ResultCallback callback= new CancelResultCallback(this);
        paymentRequestBuilder.execute(4, "https://pay.example/gateway/API/mobile_new/index.php", fragment.getArguments(), callback);
    }
}
