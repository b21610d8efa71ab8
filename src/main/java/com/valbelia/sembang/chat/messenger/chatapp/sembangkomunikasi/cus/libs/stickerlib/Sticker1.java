package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib;

import org.json.JSONObject;

/**
 * One sticker of a package, an entry of the package's info.json: {"id": sticker id, "name": its
 * image file in the package folder}. The group is the package it was read from.
 */
public class Sticker1 {
    private int id;
    private String name;
    private StickerGroup1 stickerGroup1;

    public Sticker1() {
    }

    public Sticker1(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StickerGroup1 getStickerGroup1() {
        return stickerGroup1;
    }

    public void setStickerGroup1(StickerGroup1 stickerGroup1) {
        this.stickerGroup1 = stickerGroup1;
    }
}
