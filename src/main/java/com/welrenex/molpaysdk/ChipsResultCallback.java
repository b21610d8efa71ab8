/*
 * Opens a card form after the card-list request. On success, CardFormFragment receives the
 * arguments with the response stored under "CC_LIST". On failure, CardFormFragment2 receives the
 * arguments as they are. Each replacement is added to the back stack, so Back returns to the
 * channel list.
 */
package com.welrenex.molpaysdk;

import android.os.Bundle;

import com.welrenex.molpaysdk.net.ResultCallback;

class ChipsResultCallback implements ResultCallback {
    final ChannelFragment channelFragment;

    ChipsResultCallback(ChannelFragment channelFragment) {
        this.channelFragment = channelFragment;
    }

    @Override
    public void onFail(Object result) {
        channelFragment.getActivity().getFragmentManager().beginTransaction().addToBackStack(CardFormFragment2.class.getSimpleName()).replace(android.R.id.content, CardFormFragment2.newInstance(channelFragment.getArguments())).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }
    @Override
    public void onSuccess(Object result) {
        Bundle params = channelFragment.getArguments();
        // This writes into the fragment's own arguments bundle, so ChannelFragment sees the entry
        // too.
        params.putString("CC_LIST", result.toString());
        channelFragment.getActivity().getFragmentManager().beginTransaction().addToBackStack(CardFormFragment.class.getSimpleName()).replace(android.R.id.content, CardFormFragment.newInstance(params)).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }
}
