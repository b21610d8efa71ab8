/*
 * Paints an oval shape with a white, bold, anti-aliased string on top of it, taking text size and
 * draw position from CardIconFactory. Alpha and color filter changes go to both the shape and the
 * text paint, so the two fade and tint together.
 */
package com.welrenex.molpaysdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class InitialsDrawable extends ShapeDrawable {

    private final Context context;
    private final String text;
    private final Paint textPaint;

    public InitialsDrawable(Context context, String t, OvalShape s) {
        super(s);
        this.context = context;
        text = t;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(CardIconFactory.getDimension("", context));
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        // With CENTER alignment, the x passed to drawText is the horizontal middle of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The same offset serves as x and as the y baseline.
        canvas.drawText(text, CardIconFactory.getOffset("", context), CardIconFactory.getOffset("", context), textPaint);
    }

    @Override
    public int getOpacity() {
        // Corners outside the oval stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        super.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }
}
