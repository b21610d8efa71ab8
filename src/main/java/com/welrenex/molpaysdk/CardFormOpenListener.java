/*
 * On click, replaces the activity's content with a new CardFormFragment2 and adds the step to the
 * back stack, so Back returns to the host fragment.
 */
package com.welrenex.molpaysdk;

import android.view.View;

/**
 * Event listener to display the card form fragment
 */
class CardFormOpenListener implements View.OnClickListener {

    final CardFormFragment host;

    CardFormOpenListener(CardFormFragment host_fragment) {
        host = host_fragment;
    }

    @Override
    public void onClick(View view) {
        // The host's own arguments Bundle is handed on, not a copy.
        host.getActivity().getFragmentManager().beginTransaction().addToBackStack(CardFormFragment2.class.getSimpleName()).replace(android.R.id.content, CardFormFragment2.newInstance(host.getArguments())).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit();
    }
}
