/*
 * Handles the reply to the result URL request. It reads tranID from the JSON reply and asks the
 * fragment to query that transaction, leaving the progress dialog showing. A failed request or an
 * unreadable reply dismisses the dialog and finishes the activity as cancelled.
 */
package com.welrenex.molpaysdk;

import android.app.Activity;

import com.welrenex.molpaysdk.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TranIdCallback implements ResultCallback {
    final PaymentWebViewClient webViewClient;

    TranIdCallback(PaymentWebViewClient webViewClient) {
        this.webViewClient= webViewClient;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            JSONObject jsonObj= new JSONObject(result.toString());
            String txnId= jsonObj.getString("tranID");
            webViewClient.fragment.queryTransaction(txnId);
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(result);
        }
    }

    @Override
    public void onFail(Object result) {
        DialogHelper.getInstance().dismissProgress();
        webViewClient.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        webViewClient.fragment.getActivity().finish();
    }
}
