/*
 * Checks that a CVV was entered, then copies the selected stored card's token, number, expiry,
 * bank and country into the fragment's arguments bundle before asking the fragment to submit the
 * payment.
 */
package com.welrenex.molpaysdk;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitClickListener implements View.OnClickListener{
    final CardFormFragment fragment;
    final JSONArray cardInfos;

    SubmitClickListener(CardFormFragment fragment, JSONArray cardInfos) {
        this.fragment = fragment;
        this.cardInfos = cardInfos;
    }

    @Override
    public void onClick(View view) {
        // Clearing the error first lets a corrected entry drop the old message.
        fragment.cvvField.setError(null);
        if (fragment.cvvField.getText().toString().isEmpty()) {
            fragment.cvvField.setError("This field is required");
        } else {
            try {
                // The spinner's selected position indexes the same card array the spinner was
                // built from.
                JSONObject userObj = cardInfos.getJSONObject(fragment.binSpinner.getSelectedItemPosition());
                fragment.getArguments().putString("CC_TOKEN", userObj.getString("token"));
                fragment.getArguments().putString("CC_NUMBER", fragment.binSpinner.getSelectedItem().toString());
                fragment.getArguments().putString("", fragment.cvvField.getText().toString().trim());
                // An expiry longer than four characters is read as a four-digit year plus month,
                // so "202712" gives year "27" and month "12"; otherwise it is year then month, so
                // "2712" gives the same values.
                if (userObj.getString("expdate").length() > 4) {
                    fragment.getArguments().putString("CC_MONTH", userObj.getString("expdate").substring(4, 6));
                    fragment.getArguments().putString("CC_YEAR", userObj.getString("expdate").substring(2, 4));
                } else {
                    fragment.getArguments().putString("CC_MONTH", userObj.getString("expdate").substring(2, 4));
                    fragment.getArguments().putString("CC_YEAR", userObj.getString("expdate").substring(0, 2));
                }

                fragment.getArguments().putString("CC_BANK_NAME", userObj.getString("issuer_bank"));
                fragment.getArguments().putString("mp_country", userObj.getString("bank_country"));

                // Submission runs only after every value is stored, because a JSONException
                // part-way through skips this call.
                fragment.submitPayment();

            } catch (JSONException e) {
            }

        }
    }
}
