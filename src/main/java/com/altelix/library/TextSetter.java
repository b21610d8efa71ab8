/*
 * Callback contract for writing a string into a given text field.
 */
package com.altelix.library;

import android.widget.EditText;

public interface TextSetter {
    void setFieldText(EditText editText, String str);
}
