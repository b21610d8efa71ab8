/*
 * Fills the bank field's suggestions once the bank list request succeeds. A failure leaves
 * bankNames unchanged, so when it is still null a later onCreateView may request the list again.
 */
package com.welrenex.molpaysdk;

import android.text.Html;
import android.widget.ArrayAdapter;

import com.welrenex.molpaysdk.net.ResultCallback;

class BankListCallback implements ResultCallback {
    final CardFormFragment2 host;

    BankListCallback(CardFormFragment2 fragment) {
        host = fragment;
    }

    @Override
    public void onFail(Object result) {
    }

    @Override
    public void onSuccess(Object result) {
        // The response is HTML-decoded before splitting, and the resulting array is also kept on
        // the fragment as its cached bank list.
        host.bankNames = Html.fromHtml(result.toString()).toString().split("");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(host.getActivity(), android.R.layout.select_dialog_item, host.bankNames);
        host.bankField.setAdapter(adapter);
    }
}
