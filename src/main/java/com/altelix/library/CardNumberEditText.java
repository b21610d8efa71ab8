package com.altelix.library;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

// Card-number field: shows the digits typed in groups of four and hands back the bare number.
public class CardNumberEditText extends EditText {

    public CardNumberEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String grouped = s.toString().replaceAll("[^0-9]", "").replaceAll("(\\d{4})(?=\\d)", "$1 ");
                if (!grouped.equals(s.toString()))
                    s.replace(0, s.length(), grouped);
            }
        });
    }

    public String getCreditCardNumber() {
        return getText().toString().replaceAll("[^0-9]", "");
    }
}
