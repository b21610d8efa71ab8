package com.welrenex.molpaysdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Sizes given as dimension strings ("8dip", "12sp", "1px"...), dividers, spacers, button styles and icons of the SDK's views.
public class CardIconFactory
{
    private static final Pattern DIMENSION = Pattern.compile("\\s*(-?[0-9]*\\.?[0-9]+)\\s*(px|dp|dip|sp|pt|in|mm)?\\s*");
    // in the order of TypedValue.COMPLEX_UNIT_PX .. COMPLEX_UNIT_MM
    private static final List UNITS = Arrays.asList("px", "dip", "sp", "pt", "in", "mm");

    // A dimension string in pixels; null or blank is 0, a number without unit is pixels.
    public static float getDimension(String value, Context context)
    {
        if (value == null || value.trim().length() == 0)
            return 0f;
        Matcher m = DIMENSION.matcher(value.toLowerCase(Locale.US));
        if (!m.matches())
            throw new NumberFormatException("Not a dimension: " + value);
        String unit = "dp".equals(m.group(2)) ? "dip" : m.group(2);
        return TypedValue.applyDimension(Math.max(UNITS.indexOf(unit), 0), Float.parseFloat(m.group(1)),
                context.getResources().getDisplayMetrics());
    }

    public static float getOffset(String value, Context context)
    {
        return getDimension(value, context);
    }

    public static int toPixels(String value, Context context)
    {
        return Math.round(getDimension(value, context));
    }

    public static int getPixelSize(String value, Context context)
    {
        return toPixels(value, context);
    }

    public static void applyPadding(View view, String left, String top, String right, String bottom)
    {
        Context c = view.getContext();
        view.setPadding(toPixels(left, c), toPixels(top, c), toPixels(right, c), toPixels(bottom, c));
    }

    public static void setPadding(View view, String left, String top, String right, String bottom)
    {
        applyPadding(view, left, top, right, bottom);
    }

    public static void applyStyle(View view, String left, String top, String right, String bottom)
    {
        applyPadding(view, left, top, right, bottom);
    }

    public static void applyListStyle(View view, String left, String top, String right, String bottom)
    {
        applyPadding(view, left, top, right, bottom);
    }

    // Margins need margin layout params; plain ones are widened (the parent keeps the margins when it adopts the view).
    public static void applyMargins(View view, String left, String top, String right, String bottom)
    {
        Context c = view.getContext();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) lp : new ViewGroup.MarginLayoutParams(lp);
        mlp.setMargins(toPixels(left, c), toPixels(top, c), toPixels(right, c), toPixels(bottom, c));
        view.setLayoutParams(mlp);
    }

    public static void setMargins(View view, String left, String top, String right, String bottom)
    {
        applyMargins(view, left, top, right, bottom);
    }

    public static void applyButtonStyle(View view, String left, String top, String right, String bottom)
    {
        applyMargins(view, left, top, right, bottom);
    }

    public static void setLayoutSize(View view, int width, int height)
    {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private static View createLine(Context context, boolean horizontal)
    {
        int thickness = (int) Math.max(1f, context.getResources().getDisplayMetrics().density);
        View line = new View(context);
        line.setLayoutParams(horizontal ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thickness)
                : new ViewGroup.LayoutParams(thickness, ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(ThemeStyles.colorDivider);
        return line;
    }

    public static View createDivider(Context context)
    {
        return createLine(context, true);
    }

    public static View createHorizontalDivider(Context context)
    {
        return createLine(context, true);
    }

    public static View createVerticalDivider(Context context)
    {
        return createLine(context, false);
    }

    // Empty space of the given height across the parent.
    public static View createSpacer(Context context, String height)
    {
        View spacer = new View(context);
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(height, context)));
        return spacer;
    }

    // The image of the given name from the assets, drawn for the given density (dpi) and scaled to the screen; null if there is none.
    public static Bitmap decodeBitmap(String name, Context context, int density)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = density;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap createCardIcon(String name, Context context, int density)
    {
        return decodeBitmap(name, context, density);
    }

    public static Bitmap getIcon(String name, Context context, int density)
    {
        return decodeBitmap(name, context, density);
    }

    // Button in the merchant's colours: {normal, pressed}.
    public static void applyButtonColors(Button button, Context context, int[] colors)
    {
        styleWith(button, ThemeStyles.createButtonDrawable(context, colors));
    }

    private static void styleWith(Button button, Drawable background)
    {
        button.setBackgroundDrawable(background);
        button.setTextColor(Color.WHITE);
    }

    public static void styleButton(Button button, Context context, int[] colors)
    {
        applyButtonColors(button, context, colors);
    }

    public static void styleButtonWithColors(Button button, Context context, int[] colors)
    {
        applyButtonColors(button, context, colors);
    }

    // Button in the SDK's own gradient.
    public static void applyDefaultButtonColors(Button button, Context context)
    {
        styleWith(button, ThemeStyles.createDefaultButtonDrawable(context));
    }

    public static void applyDefaultButtonStyle(Button button, Context context)
    {
        applyDefaultButtonColors(button, context);
    }

    public static void styleDefaultButton(Button button, Context context)
    {
        applyDefaultButtonColors(button, context);
    }

    public static void styleButton(Button button, Context context)
    {
        applyDefaultButtonColors(button, context);
    }
}
