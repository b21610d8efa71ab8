package com.welrenex.molpaysdk.ui;

import android.graphics.Color;

// Colours of the payment screen's frame.
public class Colors
{
    public static final int background = Color.rgb(0xef, 0xef, 0xf4);
    public static final int titleText = Color.DKGRAY;
    // Toolbar colour when the caller gives none: 0 lets ActionBarHelper.styleActionBar use ThemeStyles.colorActionBar.
    public static final int navigationBarTint = 0;
}
