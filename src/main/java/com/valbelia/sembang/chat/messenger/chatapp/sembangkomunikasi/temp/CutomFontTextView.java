package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp;

import android.content.Context;
import android.util.AttributeSet;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;

/**
 * TextView in the app's custom face (Roboto, from assets).
 */
public class CutomFontTextView extends RobotoTextView {

    public CutomFontTextView(Context context) {
        super(context);
    }

    public CutomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
