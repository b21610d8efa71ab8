/*
 * Handles the result of a web-content request for the card form. Both outcomes close the progress
 * dialog. On success the returned content is stored in the fragment's arguments, and a
 * PaymentFragment built from those arguments replaces the form.
 */
package com.welrenex.molpaysdk;

import com.welrenex.molpaysdk.net.ResultCallback;

class WebContentCallback2 implements ResultCallback {

    final CardFormFragment fragment;

    WebContentCallback2(CardFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object result) {
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    public void onSuccess(Object result) {

        DialogHelper.getInstance().dismissProgress();
        // The content is stored before newInstance so the payment fragment receives it in its
        // arguments.
        fragment.getArguments().putString("WEB_CONTENT", result.toString());
        // Adding the transaction to the back stack lets Back return to the card form.
        fragment.getActivity().getFragmentManager().beginTransaction().addToBackStack(PaymentFragment.class.getName())
                .replace(android.R.id.content, PaymentFragment.newInstance(fragment.getArguments()))
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }
}
