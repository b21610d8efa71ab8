/*
 * Any dialog button ends the activity with RESULT_CANCELED, so the caller sees a cancellation when
 * the channel list cannot be loaded.
 */
package com.welrenex.molpaysdk;

import android.app.Activity;
import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ChannelListCallback channelListCallback;

    ErrorDialogClickListener(ChannelListCallback channelListCallback){
        this.channelListCallback = channelListCallback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        channelListCallback.channelFragment.getActivity().setResult(Activity.RESULT_CANCELED);
        channelListCallback.channelFragment.getActivity().finish();
    }
}
