package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Scales a loaded bitmap, keeping its aspect ratio, so it fits inside the width and height given
 * here whatever size the target view asks for.
 */
public class BitmapTransform extends BitmapTransformation {
    private final int mWidth;
    private final int mHeight;

    public BitmapTransform(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(toTransform, pool, mWidth, mHeight);
    }

    @Override
    public String getId() {
        return BitmapTransform.class.getName() + mWidth + "x" + mHeight;
    }
}
