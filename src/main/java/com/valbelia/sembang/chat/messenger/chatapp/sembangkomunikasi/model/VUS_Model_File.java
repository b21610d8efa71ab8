package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

/**
 * One row of the download list: the file's position id, its address and its progress, 0 to 100.
 */
public class VUS_Model_File {
    private int id;
    private String url;
    private int progress;

    public VUS_Model_File(int id, String url, int progress) {
        this.id = id;
        this.url = url;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
