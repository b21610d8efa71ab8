/*
 * Closes the progress dialog opened by ContinueClickListener after either outcome. On success it
 * stores the response as "WEB_CONTENT" in the fragment's arguments and swaps in PaymentFragment
 * with them on the back stack. On failure the channel list simply stays.
 */
package com.welrenex.molpaysdk;

import com.welrenex.molpaysdk.net.ResultCallback;

class PaymentResultCallback implements ResultCallback {
    final ContinueClickListener continueClickListener;

    PaymentResultCallback(ContinueClickListener continueClickListener){
        this.continueClickListener = continueClickListener;
    }
    @Override
    public void onFail(Object result) {
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.getInstance().dismissProgress();
        continueClickListener.channelFragment.getArguments().putString("WEB_CONTENT", result.toString());
        continueClickListener.channelFragment.getActivity().getFragmentManager().beginTransaction().addToBackStack(PaymentFragment.class.getName()).replace(android.R.id.content, PaymentFragment.newInstance(continueClickListener.channelFragment.getArguments())).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }
}
