/*
 * Handles the reply to the transaction query sent by queryTransaction. A reply goes to
 * handlePaymentResult and a failure finishes the activity as cancelled, with the progress dialog
 * dismissed first either way.
 */
package com.welrenex.molpaysdk;

import android.app.Activity;

import com.welrenex.molpaysdk.net.ResultCallback;

class TransactionResultCallback implements ResultCallback {
    final PaymentFragment fragment;

    TransactionResultCallback(PaymentFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.getInstance().dismissProgress();
        fragment.handlePaymentResult(result.toString());
    }

    @Override
    public void onFail(Object result) {
        DialogHelper.getInstance().dismissProgress();
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().finish();
    }
}
