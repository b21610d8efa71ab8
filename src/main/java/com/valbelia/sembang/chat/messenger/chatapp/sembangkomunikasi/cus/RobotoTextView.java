package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the Roboto face, read once from assets/fonts/Roboto-Regular.ttf and shared.
 */
public class RobotoTextView extends TextView {
    private static Typeface sRoboto;

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            if (sRoboto == null) {
                sRoboto = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
            }
            // Keeps a bold or italic style given in the layout.
            setTypeface(sRoboto, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        }
    }
}
