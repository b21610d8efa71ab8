package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity;

/**
 * Holds the one AcGalleryCache of the process, so it outlives the activities and adapters that
 * create their loaders again and again.
 */
public class AcGalleryRetainCache {
    private static AcGalleryRetainCache sInstance;
    public AcGalleryCache mRetainedCache;

    public static synchronized AcGalleryRetainCache getOrCreateRetainableCache() {
        if (sInstance == null) {
            sInstance = new AcGalleryRetainCache();
        }
        return sInstance;
    }
}
