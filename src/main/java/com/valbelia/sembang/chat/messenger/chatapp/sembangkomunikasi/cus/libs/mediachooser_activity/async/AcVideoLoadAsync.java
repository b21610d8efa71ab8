/*
 * Background task whose constructor binds a gallery cache that all its instances share, then
 * passes its first string argument through doInBackground to onPostExecute, which does nothing
 * with it. The constructor reads the device memory class to size a cache and looks up the retained
 * cache holder. It creates and stores a new cache only when the holder has none, so later tasks
 * reuse one instance.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.ImageView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.AcGalleryCache;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.AcGalleryRetainCache;

public class AcVideoLoadAsync extends AcMediaAsync<String, String, String> {
    /**
     * Static, so every instance sees the cache bound by the most recent constructor.
     */
    private static AcGalleryCache mCache;
    public Activity activity;
    private ImageView mImageView;
    private int mWidth;

    private boolean mIsScrolling;

    public AcVideoLoadAsync(Activity activity, ImageView imageView, boolean isScrolling, int width) {
        this.mImageView = imageView;
        this.activity = activity;
        this.mWidth = width;
        this.mIsScrolling = isScrolling;

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = manager.getMemoryClass();
        // The memory class is in megabytes, so this is an eighth of it in bytes: a class of 64
        // gives 1024*1024*64/8 = 8388608.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        // Get the single AcGalleryCache instance, or create one if it doesn't exist yet.
        AcGalleryRetainCache cacheFragment = AcGalleryRetainCache.getOrCreateRetainableCache();
        mCache = cacheFragment.mRetainedCache;

        if (mCache == null) {
            // The task width is passed for both trailing size arguments.
            mCache = new AcGalleryCache(cacheSize, mWidth, mWidth);
            cacheFragment.mRetainedCache = mCache;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Throws when called with no arguments, since params[0] is read without a length check.
        return params[0].toString();
    }

    @Override
    protected void onPostExecute(String bitmap) {
    }

}
