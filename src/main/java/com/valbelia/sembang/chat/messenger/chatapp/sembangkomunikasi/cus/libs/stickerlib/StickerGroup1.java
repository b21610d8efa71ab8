package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker package on the device, one entry of DownloadService's group.json:
 * {"id": package id, "name": its folder under PATH_STICKER, "thumb": the file shown as its icon,
 * "user_id": the account it belongs to (0 for everyone), "time": when it was added}. Two groups
 * are the same package when id and folder are equal.
 */
public class StickerGroup1 {
    private int id;
    private String name;
    private String thumb;
    private int userId;
    private long time;

    /**
     * A package added now, for the signed-in user.
     */
    public StickerGroup1() {
        userId = AppCore.getUser().getUser_id();
        time = System.currentTimeMillis();
    }

    public StickerGroup1(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        thumb = json.optString("thumb");
        userId = json.optInt("user_id");
        time = json.optLong("time");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("thumb", thumb);
            json.put("user_id", userId);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StickerGroup1)) return false;
        StickerGroup1 g = (StickerGroup1) o;
        return id == g.id && String.valueOf(name).equals(String.valueOf(g.name));
    }

    @Override
    public int hashCode() {
        return 31 * id + String.valueOf(name).hashCode();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
