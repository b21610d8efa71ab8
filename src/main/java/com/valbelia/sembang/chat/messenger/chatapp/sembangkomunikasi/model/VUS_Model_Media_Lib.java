package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

/**
 * One photo or video of the device's media store as the media chooser lists it. mediaType is 1
 * for an image and 2 for a video; typeSelect is the chooser mode (2 single, otherwise multiple);
 * position is the order of selection, -1 when not selected.
 */
public class VUS_Model_Media_Lib {
    private long id;
    private String url;
    private String bucket_display_name;
    private long date_taken;
    private int mediaType;
    private int typeSelect;
    private int position = -1;
    private boolean isSelect;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public void setDate_taken(long date_taken) {
        this.date_taken = date_taken;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getTypeSelect() {
        return typeSelect;
    }

    public void setTypeSelect(int typeSelect) {
        this.typeSelect = typeSelect;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
