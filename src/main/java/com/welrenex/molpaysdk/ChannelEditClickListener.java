/*
 * Opens the channel picker when the channel logo is tapped, but only if the fragment's arguments
 * allow channel editing. The same arguments Bundle is handed to the new ChannelFragment, so any
 * values PaymentFormFragment has already written into it carry over.
 */
package com.welrenex.molpaysdk;

import android.os.Bundle;
import android.view.View;

class ChannelEditClickListener implements View.OnClickListener {
  final PaymentFormFragment fragment;

  ChannelEditClickListener(PaymentFormFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Bundle tempArg = this.fragment.getArguments();
    // A missing key counts as false, so editing has to be switched on explicitly; when it is off
    // the tap does nothing.
    boolean allowEdit = tempArg.containsKey("mp_channel_editing") && tempArg.getBoolean("mp_channel_editing");
    if (allowEdit) {
      android.app.FragmentManager fragmentManager = fragment.getActivity().getFragmentManager();
      // Adding the transaction to the back stack lets Back return to the payment form rather than
      // leave the activity.
      fragmentManager.beginTransaction()
          .addToBackStack(ChannelFragment.class.getName())
          .replace(android.R.id.content, ChannelFragment.newInstance(tempArg))
          .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
          .commit();
    }
  }

}
