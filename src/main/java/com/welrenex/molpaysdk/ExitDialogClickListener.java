/*
 * Dialog button listener that closes the host activity with RESULT_CANCELED. It reaches the
 * activity through the fragment held by the channel list callback.
 */
package com.welrenex.molpaysdk;

import android.app.Activity;
import android.content.DialogInterface;

class ExitDialogClickListener
        implements DialogInterface.OnClickListener {
    final ChannelListCallback2 channelListCallback;

    ExitDialogClickListener(ChannelListCallback2 channelListCallback) {
        this.channelListCallback = channelListCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        channelListCallback.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        channelListCallback.fragment.getActivity().finish();
    }
}
