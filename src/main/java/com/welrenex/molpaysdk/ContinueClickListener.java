/*
 * Acts on the Continue button. It finds the first enabled option, saves its code in
 * selectedChannel and in the arguments under "SelectedChannel", then branches. "credit" and
 * "credit3" go to the card-list request; any other code shows progress and sends request type 2,
 * whose PaymentResultCallback opens the payment page. If no option is enabled, a tap does nothing.
 */
package com.welrenex.molpaysdk;

import android.view.View;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;

class ContinueClickListener implements View.OnClickListener {
    final ChannelFragment channelFragment;

    ContinueClickListener(ChannelFragment channelFragment){
        this.channelFragment = channelFragment;
    }
    @Override
    public void onClick(View v) {
        for(int i= 0; i< channelFragment.adapter.getCount(); i++) {
            ChannelOption channel = (ChannelOption) channelFragment.adapter.getItem(i);
            if(channel.isEnabled()) {
                channelFragment.selectedChannel = channel.code;
                channelFragment.getArguments().putString("SelectedChannel", channelFragment.selectedChannel);
                if (channel.extra != null && !channel.extra.isEmpty())
                    channelFragment.getArguments().putString("", channel.extra);
                // Card channels load the stored card list; others request the payment page.
                if ("credit".equals(channelFragment.selectedChannel) || "credit3".equals(channelFragment.selectedChannel))
                    channelFragment.requestChipList();
                else {
                    DialogHelper.getInstance().showProgress(channelFragment.getActivity());
                    PaymentRequestBuilder prb = new PaymentRequestBuilder(channelFragment.getActivity(), channelFragment.getArguments().getBoolean("mp_secure_mode_enabled"));
                    prb.execute(2, "https://payments.example/PayGate/API/mobile_new/index.php",
                             channelFragment.getArguments(), new PaymentResultCallback(this));
                }
                // Only the first enabled option is used; onChannelSelected keeps at most one
                // enabled.
                break;
            }
        }
    }
}
