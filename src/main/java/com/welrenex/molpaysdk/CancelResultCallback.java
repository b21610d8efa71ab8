/*
 * Receives the reply to the cancel request sent by ConfirmCloseListener, with the shared progress
 * dialog dismissed first on both paths. A reply is passed to PaymentFragment.handlePaymentResult
 * like any payment result, and a failure finishes the activity as cancelled.
 */
package com.welrenex.molpaysdk;

import android.app.Activity;

import com.welrenex.molpaysdk.net.ResultCallback;

class CancelResultCallback implements ResultCallback {
    final ConfirmCloseListener confirmListener;

    CancelResultCallback(ConfirmCloseListener confirmListener) {
        this.confirmListener= confirmListener;
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.getInstance().dismissProgress();
        confirmListener.fragment.handlePaymentResult(result.toString());
    }

    @Override
    public void onFail(Object result) {
        DialogHelper.getInstance().dismissProgress();
        confirmListener.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        confirmListener.fragment.getActivity().finish();
    }
}
