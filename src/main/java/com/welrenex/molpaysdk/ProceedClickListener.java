/*
 * Handles the Proceed tap. When editing is enabled, it first saves the four billing fields into
 * the fragment's arguments so the next request sends what the user typed. A selected channel is
 * then submitted directly; with no selection, the channel picker opens on the same arguments.
 */
package com.welrenex.molpaysdk;

import android.os.Bundle;
import android.view.View;

class ProceedClickListener implements View.OnClickListener {

  final PaymentFormFragment fragment;
  ProceedClickListener(PaymentFormFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Bundle tempArg = this.fragment.getArguments();
    // The missing-key default of false matches buildLayout, which disables these fields under the
    // same flag.
    if (tempArg.getBoolean("mp_editing_enabled", false)) {
      tempArg.putString("mp_bill_name", this.fragment.nameEdit.getText().toString());
      tempArg.putString("mp_bill_mobile", this.fragment.mobileEdit.getText().toString());
      tempArg.putString("mp_bill_email", this.fragment.emailEdit.getText().toString());
      tempArg.putString("mp_bill_description", this.fragment.descriptionEdit.getText().toString());
    }

    // selectedChannel is set only when the channel lookup matched the preset code, so with no
    // match this path always shows the picker.
    if (this.fragment.selectedChannel != null) {
      this.fragment.selectChannel(this.fragment.selectedChannel);
    } else {
      android.app.FragmentManager fragmentManager = this.fragment.getActivity().getFragmentManager();
      fragmentManager.beginTransaction()
          .addToBackStack(ChannelFragment.class.getName())
          .replace(android.R.id.content, ChannelFragment.newInstance(tempArg))
          .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
          .commit();
    }
  }

}
