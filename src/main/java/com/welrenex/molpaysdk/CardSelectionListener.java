/*
 * Fills the card form's bank, country, expiry and logo views from the stored card chosen in a
 * spinner. The selected position indexes straight into the shared card JSON array, so the spinner
 * items must follow that array's order. A JSONException from a missing key ends the update
 * quietly, leaving any views already set.
 */
package com.welrenex.molpaysdk;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.welrenex.molpaysdk.ui.CardIconFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CardSelectionListener implements AdapterView.OnItemSelectedListener{

    final CardFormFragment fragment;
    final JSONArray cardInfos;

    CardSelectionListener(CardFormFragment fragment, JSONArray cardInfos) {
        this.fragment = fragment;
        this.cardInfos = cardInfos;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            JSONObject userObj = cardInfos.getJSONObject(i);
            String issuerBank = userObj.getString("issuer_bank");
            String bankCountry = userObj.getString("bank_country");
            // An empty bank or country string leaves that label's previous text in place.
            if (!issuerBank.equals("")) {
                fragment.bankLabel.setText(issuerBank);
            }
            if (!bankCountry.equals("")) {
                fragment.countryLabel.setText(bankCountry);
            }
            String expDate = userObj.getString("expdate");
            // The expiry is read as a two-digit year followed by a two-digit month, so "2712"
            // displays as "12/27".
            String expYear = expDate.substring(0, 2);
            String expMonth = expDate.substring(2, 4);
            fragment.expiryView.setText(expMonth + "/" + expYear);
            String bin = userObj.getString("bin");
            // Only the first BIN digit decides whether a logo is drawn; any digit other than 4 or
            // 5 leaves the current logo unchanged.
            int binFirstDigit = Integer.parseInt(bin.substring(0, 1));
            if (binFirstDigit == 4) {
                BitmapDrawable myIcon = new BitmapDrawable(fragment.getResources(), CardIconFactory.createCardIcon("", fragment.getActivity(), 240));
                fragment.logoImage.setImageDrawable(myIcon);
            } else if (binFirstDigit == 5) {
                BitmapDrawable myIcon = new BitmapDrawable(fragment.getResources(), CardIconFactory.createCardIcon("", fragment.getActivity(), 240));
                fragment.logoImage.setImageDrawable(myIcon);
            }

        } catch (JSONException e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        
    }
}
