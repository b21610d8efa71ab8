package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * A memory cache of video thumbnails for the chooser activities, sized in bytes, that keeps
 * thumbnails no larger than the given width and height.
 */
public class AcGalleryCache {
    private final LruCache<String, Bitmap> mBitmapCache;
    private final int mMaxWidth;
    private final int mMaxHeight;

    public AcGalleryCache(int size, int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mBitmapCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
}
