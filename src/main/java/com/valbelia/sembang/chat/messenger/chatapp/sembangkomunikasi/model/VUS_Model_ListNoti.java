/*
 * Turns a server notifications payload into a list of notification records, each holding the
 * notification's own fields plus those of the user it refers to. setDataJSon walks the
 * "notifications" array and fills a fresh instance for each element through the setters. It hands
 * the nested "user" object to setJsonDataUser, which writes into that same instance. The instance
 * setDataJSon is called on only acts as a parser, and its own fields are never touched.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VUS_Model_ListNoti {
    private int notify_id;
    private String message;
    private int notify_type;
    private int status;
    private int value;
    private long notify_time;
    private int notify_target;
    private int id;
    private String first_name;
    private String last_name;
    private String avatar_full;
    private String avatar_thumb;
    private String user_name;
    /**
     * Starts at -1 so a record whose "user" object was never parsed can be told apart from one
     * that was; when "user" exists but lacks "user_type", optInt stores 0 instead.
     */
    private int user_type = -1;

    public VUS_Model_ListNoti() {
    }

    /**
     * There is no parameter for user_type, so records built here keep it at -1.
     */
    public VUS_Model_ListNoti(int notify_id, String message, int notify_type, int status, int value, long notify_time, int notify_target, int id, String first_name, String last_name, String avatar_full, String avatar_thumb, String user_name) {
        this.notify_id = notify_id;
        this.message = message;
        this.notify_type = notify_type;
        this.status = status;
        this.value = value;
        this.notify_time = notify_time;
        this.notify_target = notify_target;
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.avatar_full = avatar_full;
        this.avatar_thumb = avatar_thumb;
        this.user_name = user_name;
    }

    /**
     * Expects data to hold a "notifications" array and returns one record per element, in array
     * order; an empty array gives an empty list. Missing scalar keys fall back to optInt's 0 and
     * optString's empty string.
     */
    public List<VUS_Model_ListNoti> setDataJSon(JSONObject data) {
        List<VUS_Model_ListNoti> lst = new ArrayList<>();
        VUS_Model_ListNoti list_noti;
        JSONArray arayData = data.optJSONArray("notifications");
        for (int i = 0; i < arayData.length(); i++) {
            JSONObject jsonData = arayData.optJSONObject(i);
            list_noti = new VUS_Model_ListNoti();
            list_noti.setNotify_id(jsonData.optInt("notify_id"));
            list_noti.setMessage(jsonData.optString("message"));
            list_noti.setNotify_type(jsonData.optInt("notify_type"));
            list_noti.setStatus(jsonData.optInt("status"));
            list_noti.setValue(jsonData.optInt("value"));
            // The time arrives as text, and TimeUtil converts it to the long kept in notify_time.
            list_noti.setNotify_time(TimeUtil.getConvertStringTimeToLongTime(jsonData.optString("notify_time")));
            list_noti.setNotify_target(jsonData.optInt("notify_target"));
            // Unlike the opt methods, getJSONObject throws when "user" is absent or not an object.
            // The catch only logs, so the record is still added, with id 0, null names and
            // avatars, and user_type -1.
            try {
                list_noti = setJsonDataUser(list_noti, jsonData.getJSONObject("user"));
            } catch (JSONException e) {
                AppCoreBase.showLog("VUS_Model_ListNoti setDataJSon JSONException : " + e.getMessage());
            }
            lst.add(list_noti);
        }
        return lst;
    }

    /**
     * Writes into the record it is given and returns that same record, so the reassignment in
     * setDataJSon keeps the same object. The JSON key "user_id" lands in the id field.
     */
    private VUS_Model_ListNoti setJsonDataUser(VUS_Model_ListNoti list_noti, JSONObject data) {
        list_noti.setId(data.optInt("user_id"));
        list_noti.setFirst_name(data.optString("first_name"));
        list_noti.setLast_name(data.optString("last_name"));
        list_noti.setAvatar_full(data.optString("avatar_full"));
        list_noti.setAvatar_thumb(data.optString("avatar_thumb"));
        list_noti.setUser_name(data.optString("user_name"));
        list_noti.setUser_type(data.optInt("user_type"));
        return list_noti;
    }


    public int getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(int notify_id) {
        this.notify_id = notify_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(int notify_type) {
        this.notify_type = notify_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getAvatar_full() {
        return avatar_full;
    }

    public void setAvatar_full(String avatar_full) {
        this.avatar_full = avatar_full;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public long getNotify_time() {
        return notify_time;
    }

    public void setNotify_time(long notify_time) {
        this.notify_time = notify_time;
    }

    public int getNotify_target() {
        return notify_target;
    }

    public void setNotify_target(int notify_target) {
        this.notify_target = notify_target;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns the name text that Utils.outputName builds from the first, last and user names, not
     * a dump of the fields.
     */
    @Override
    public String toString() {
        return Utils.outputName(getFirst_name(), getLast_name(), getUser_name());
    }
}
