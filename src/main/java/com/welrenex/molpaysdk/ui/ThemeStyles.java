/*
 * Palette and drawable factory for the UI. Static colors are parsed once when the class loads,
 * with several aliases sharing one value. The factories build new StateListDrawables that map
 * pressed, disabled, focused and enabled states to fills, gradient buttons or bordered rectangles.
 * Border thickness comes from getStrokeWidth, which scales a CardIconFactory dimension by screen
 * density.
 */
package com.welrenex.molpaysdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

public class ThemeStyles
{
    public static final int[] statePressedEnabled = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
    public static final int[] stateEnabled = new int[] { android.R.attr.state_enabled };
    /**
     * A negated attribute matches when the state is absent, so this entry matches disabled views.
     */
    public static final int[] stateDisabled = new int[] { -android.R.attr.state_enabled };
    public static final int[] stateFocused = new int[] { android.R.attr.state_focused };

    public static final int colorBase   = Color.parseColor("");
    public static final int colorSurface = Color.parseColor("");
    public static final int colorFocusedBase    = Color.parseColor("");
    public static final int colorActionBar      = Color.parseColor("");
    /**
     * One shared instance, used by ActionBarHelper for every legacy action bar without a header
     * color.
     */
    public static final Drawable actionBarBackground            = new ColorDrawable(colorActionBar);

    public static final int colorBorder         = Color.parseColor("#ffdedede");
    /**
     * Aliases: the normal border, focused border and pressed fill reuse earlier palette colors.
     */
    public static final int colorBorderNormal   = colorSurface;
    public static final int colorBorderFocused  = colorFocusedBase;
    public static final int colorPressed        = colorBase;
    public static final int colorDisabled       = Color.parseColor("");
    public static final int colorOutline        = Color.parseColor("");
    public static final int colorText           = Color.parseColor("");
    public static final int colorHint           = Color.parseColor("");
    public static final int colorTint           = Color.parseColor("");
    public static final int gradientStartColor  = Color.parseColor("");
    public static final int gradientEndColor    = Color.parseColor("");
    public static final int colorDivider        = Color.parseColor("");
    public static final int colorShadow         = Color.parseColor("");
    public static final int colorLink           = Color.parseColor("");
    public static final int colorAccent         = Color.parseColor("");

    public static final Typeface lightTypeface           = createLightTypeface();

    private static Typeface createLightTypeface()
    {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * Two layers: the fill, then a colorBorder outline. The stroke is centered on the edge of the
     * bounds, so only its inner half shows; doubling the width makes that visible band equal to
     * width.
     */
    private static Drawable createStrokedDrawable(int fillColor, float width)
    {
        Drawable[] drawables = new Drawable[2];
        drawables[0] = new ColorDrawable(fillColor);
        ShapeDrawable sd = new ShapeDrawable(new RectShape());
        sd.getPaint().setStrokeWidth(width * 2f);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        sd.getPaint().setColor(colorBorder);
        drawables[1] = sd;
        return new LayerDrawable(drawables);
    }

    /**
     * Three layers: the fill, a colorBorder band of the full width, then a strokeColor line whose
     * visible inner half covers the outer part of that band. With width 2 the band is 2 wide, and
     * its outer 1 is drawn in strokeColor.
     */
    private static Drawable createBorderedDrawable(int fillColor, int strokeColor, float width)
    {
        Drawable[] drawables = new Drawable[3];
        drawables[0] = new ColorDrawable(fillColor);
        ShapeDrawable sd = new ShapeDrawable(new RectShape());
        sd.getPaint().setStrokeWidth(width * 2f);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        sd.getPaint().setColor(colorBorder);

        drawables[1] = sd;

        sd = new ShapeDrawable(new RectShape());
        sd.getPaint().setStrokeWidth(width);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        sd.getPaint().setColor(strokeColor);

        drawables[2] = sd;
        return new LayerDrawable(drawables);
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so the pressed and focused
     * entries must stay ahead of the plain enabled one.
     */
    public static Drawable createStateDrawable(Context context)
    {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(statePressedEnabled, new ColorDrawable(colorPressed));
        sld.addState(stateDisabled, new ColorDrawable(colorDisabled));
        sld.addState(stateFocused, createFocusedBackground(context));
        sld.addState(stateEnabled, createNormalBackground(context));
        return sld;
    }

    /**
     * If given, gradColors needs at least two entries: index 0 fills the normal and focused states
     * and index 1 the pressed state, each as a flat color. Null gives a start-to-end gradient,
     * which is reversed when pressed.
     */
    public static Drawable createButtonDrawable(Context context, int[] gradColors)
    {
        StateListDrawable sld = new StateListDrawable();
        int colors1[], colors2[];
        if (gradColors == null) {
            colors1 = new int[]{gradientStartColor, gradientEndColor};
            colors2 = new int[]{gradientEndColor, gradientStartColor};
        }
        else
        {
            colors1 = new int[]{gradColors[0], gradColors[0] };
            colors2 = new int[]{gradColors[1], gradColors[1] };
        }
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
        // Corner radius is in pixels, not scaled by density.
        normal.setCornerRadius(10f);
        GradientDrawable focused = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
        focused.setCornerRadius(10f);
        GradientDrawable disabled = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorDisabled, colorDisabled });
        disabled.setCornerRadius(10f);

        sld.addState(statePressedEnabled, focused);
        sld.addState(stateDisabled, disabled);
        sld.addState(stateFocused, normal);
        sld.addState(stateEnabled, normal);
        return sld;
    }

    public static Drawable createDefaultButtonDrawable(Context context)
    {
        return createButtonDrawable(context, null);
    }

    /**
     * Example: density 2 and a dimension of 3 give (2 × 3) / 2 = 3 pixels.
     */
    private static float getStrokeWidth(Context context)
    {
        return (context.getResources().getDisplayMetrics().density * CardIconFactory.getDimension("", context)) / 2f;
    }

    private static Drawable createNormalBackground(Context context)
    {
        return createStrokedDrawable(colorBorderNormal, getStrokeWidth(context));
    }

    /**
     * Same frame as the normal background, with colorBorderFocused drawn over its outer part.
     */
    private static Drawable createFocusedBackground(Context context)
    {
        return createBorderedDrawable(colorBorderNormal, colorBorderFocused, getStrokeWidth(context));
    }
}
