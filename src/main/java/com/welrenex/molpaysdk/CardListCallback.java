/*
 * Network result callback for a payment form fragment. It replaces the screen with one of two card
 * forms, depending on whether the card list request succeeded or failed.
 */
package com.welrenex.molpaysdk;

import android.os.Bundle;

import com.welrenex.molpaysdk.net.ResultCallback;

class CardListCallback
        implements ResultCallback {
    final PaymentFormFragment fragment;

    CardListCallback(PaymentFormFragment paymentFormFragment) {
        this.fragment = paymentFormFragment;
    }

    @Override
    public void onFail(Object result) {
        this.fragment.getActivity().getFragmentManager().beginTransaction().addToBackStack(CardFormFragment2.class.getSimpleName()).replace(android.R.id.content, CardFormFragment2.newInstance(this.fragment.getArguments())).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }

    @Override
    public void onSuccess(Object result) {
        // The result string is written as CC_LIST into the payment form fragment's own argument
        // bundle, and that bundle is then handed to the new card form.
        Bundle arguments = this.fragment.getArguments();
        arguments.putString("CC_LIST", result.toString());
        this.fragment.getActivity().getFragmentManager().beginTransaction().addToBackStack(CardFormFragment.class.getSimpleName()).replace(android.R.id.content, CardFormFragment.newInstance(arguments)).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }
}
