package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

/**
 * A local image offered by the gallery picker: its file path, an optional thumbnail path (empty
 * when the picker shows the file itself) and whether it is picked.
 */
public class VUS_Model_Gallery {
    private String path;
    private String thumbnail;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }
}
