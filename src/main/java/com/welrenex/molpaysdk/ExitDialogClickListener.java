package com.welrenex.molpaysdk;

import android.content.DialogInterface;

class ExitDialogClickListener
        implements DialogInterface.OnClickListener {
    final ChannelListCallback2 fragment;

    ExitDialogClickListener(ChannelListCallback2 channelListCallback) {
        fragment = channelListCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.fragment.getActivity().setResult(0);
        fragment.fragment.getActivity().finish();
    }
}
