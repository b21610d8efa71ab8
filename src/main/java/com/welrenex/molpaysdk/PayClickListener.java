/*
 * Handles the pay button. It checks that card number, CVV, month and year are filled; when all
 * are, it copies the form's values into the fragment's arguments Bundle and calls submitPayment,
 * which sends that Bundle.
 */
package com.welrenex.molpaysdk;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    final CardFormFragment2 form;

    PayClickListener(CardFormFragment2 cc) {
        form = cc;
    }

    @Override
    public void onClick(View view) {
        // Old errors are cleared first. The checks then stop at the first empty field, so at most
        // one field shows an error per click.
        form.cardNumberField.setError(null);
        form.cvvField.setError(null);
        form.monthField.setError(null);
        form.yearField.setError(null);

        if (form.cardNumberField.getText().toString().isEmpty())
            form.cardNumberField.setError("This field is required");
        else if (form.cvvField.getText().toString().isEmpty())
            form.cvvField.setError("This field is required");
        else if (form.monthField.getText().toString().isEmpty())
            form.monthField.setError("Please select expiry month");
        else if (form.yearField.getText().toString().isEmpty())
            form.yearField.setError("Please select expiry year");
        else {
            // Bank and country are not checked and may be empty. Values go into the same Bundle
            // the request sends and replace any values from an earlier attempt.
            form.getArguments().putString("CC_NUMBER", form.cardNumberField.getCreditCardNumber());
            form.getArguments().putString("", form.cvvField.getText().toString().trim());
            form.getArguments().putString("CC_MONTH", form.monthField.getText().toString());
            form.getArguments().putString("CC_YEAR", form.yearField.getText().toString());
            form.getArguments().putString("CC_BANK_NAME", form.bankField.getText().toString());
            form.getArguments().putString("mp_country", form.countryField.getText().toString());
            form.submitPayment();
        }
    }
}
