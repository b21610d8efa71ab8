package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity;

import android.graphics.Bitmap;

/**
 * One photo or video offered by the chooser: its file path, whether it is a photo, whether it is
 * picked, its time (used to sort newest first) and an optional thumbnail.
 */
public class MediaModel {
    public String url;
    private boolean isPhoto;
    private boolean isSelect;
    private long time;
    private Bitmap bitmap;

    public MediaModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
