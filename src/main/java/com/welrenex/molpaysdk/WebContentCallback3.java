/*
 * Completes submitPayment. The progress dialog is dismissed on both outcomes, and on success the
 * response is stored in the shared arguments and PaymentFragment replaces the form.
 */
package com.welrenex.molpaysdk;

import com.welrenex.molpaysdk.net.ResultCallback;

class WebContentCallback3 implements ResultCallback {
    final CardFormFragment2 host;

    WebContentCallback3(CardFormFragment2 fragment) {
        host = fragment;
    }

    @Override
    public void onFail(Object result) {
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.getInstance().dismissProgress();
        // PaymentFragment receives this same Bundle, which now also holds the card fields and this
        // WEB_CONTENT text.
        host.getArguments().putString("WEB_CONTENT", result.toString());
        host.getActivity().getFragmentManager().beginTransaction().addToBackStack(PaymentFragment.class.getName()).replace(android.R.id.content, PaymentFragment.newInstance(host.getArguments())).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();

    }
}
