/*
 * Handles the web content request for the payment form. Both outcomes dismiss the shared progress
 * dialog, but only success moves to the next screen.
 */
package com.welrenex.molpaysdk;

import com.welrenex.molpaysdk.net.ResultCallback;

class WebContentCallback
        implements ResultCallback {
    final PaymentFormFragment fragment;

    WebContentCallback(PaymentFormFragment paymentFormFragment) {
        this.fragment = paymentFormFragment;
    }

    @Override
    public void onFail(Object result) {
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.getInstance().dismissProgress();
        // The page content is stored as WEB_CONTENT in the form's arguments, which become the
        // arguments of the PaymentFragment pushed onto the back stack.
        this.fragment.getArguments().putString("WEB_CONTENT", result.toString());
        this.fragment.getActivity().getFragmentManager().beginTransaction().addToBackStack(PaymentFragment.class.getName()).replace(android.R.id.content, PaymentFragment.newInstance(this.fragment.getArguments())).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }
}
