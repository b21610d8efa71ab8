package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import android.database.Cursor;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A user: the signed-in account (table user), a friend (table friends) or a user from a server
 * list. Like the other models one class is also the holder: the list parsers return an instance
 * whose getLst_Friends() or getLst_User() carries the users. Strings start as "" and the JSON
 * parsers use optString, so a JSON null reads as the text "null", which the screens test for.
 */
public class VUS_Model_Users implements Serializable {
    /**
     * Integer.MIN_VALUE marks "no user" (see AppCore and DownloadService).
     */
    private int user_id = Integer.MIN_VALUE;
    private String auth_token = "", first_name = "", last_name = "", user_name = "", email = "", phone_number = "",
            avatar_full = "", avatar_thumb = "", cover_full = "", birthday = "", status_message = "",
            commission = "";
    /**
     * 1 male, 0 female.
     */
    private int gender = -1;
    /**
     * Milliseconds, from the server's "yyyy-MM-dd HH:mm:ss" text.
     */
    private long join_date;
    private int user_type;
    /**
     * 0 online, 1 offline.
     */
    private int isOnline = 1;
    /**
     * 0 none, 1 friends, 2 request received, 3 request sent. In the friend list 0 is a friend
     * entry to store.
     */
    private int status_friend_requess;
    /**
     * Stored as friends.is_deleted: 0 listed as friend, 1 kept only as a known user.
     */
    private int status_is_friend;
    private int idStatus, post_avatar_id, post_cover_id;
    private int distance;
    private boolean isSelected;
    private Merchant merchant;
    private List<VUS_Model_Users> lst_Friends;
    private List<VUS_Model_Users> lst_User;

    /**
     * Reads every user key the server sends; keys that are missing keep their defaults.
     */
    private static VUS_Model_Users parse(JSONObject data) {
        VUS_Model_Users u = new VUS_Model_Users();
        u.user_id = data.optInt("user_id", Integer.MIN_VALUE);
        u.auth_token = data.optString("auth_token");
        u.first_name = data.optString("first_name");
        u.last_name = data.optString("last_name");
        u.user_name = data.optString("user_name");
        u.email = data.optString("email");
        u.phone_number = data.optString("phone_number");
        u.avatar_full = data.optString("avatar_full");
        u.avatar_thumb = data.optString("avatar_thumb");
        u.cover_full = data.optString("cover_full");
        u.birthday = data.optString("birthday");
        u.join_date = TimeUtil.getConvertStringTimeToLongTime(data.optString("join_date"));
        u.status_message = data.optString("status");
        u.gender = data.optInt("gender", -1);
        u.user_type = data.optInt("user_type");
        u.isOnline = data.optInt("is_online", 1);
        u.status_friend_requess = data.optInt("friend_status");
        u.status_is_friend = data.optInt("is_deleted");
        u.idStatus = data.optInt("post_status_id");
        u.post_avatar_id = data.optInt("post_avatar_id");
        u.post_cover_id = data.optInt("post_cover_id");
        u.distance = data.optInt("distance");
        u.commission = data.optString("commission");
        JSONObject m = data.optJSONObject("merchant");
        if (m != null) {
            u.merchant = new Merchant();
            u.merchant.id = m.optInt("id");
            u.merchant.company_name = m.optString("company_name");
            u.merchant.address1 = m.optString("address1");
            u.merchant.address2 = m.optString("address2");
        }
        return u;
    }

    /**
     * Returns a new user built from one entry of a friend or user list; this object is unchanged.
     */
    public VUS_Model_Users setDataFriendsJSon(JSONObject data) {
        return parse(data);
    }

    /**
     * Nearby entries also carry "distance" in metres, "gender" and "birthday" (yyyy-MM-dd).
     */
    public VUS_Model_Users setDataFriendsNearbyJSon(JSONObject data) {
        return parse(data);
    }

    /**
     * Referral list entries also carry "commission".
     */
    public VUS_Model_Users setDataFriendsScoin(JSONObject data) {
        return parse(data);
    }

    /**
     * A null object (no "user" in the answer) gives null.
     */
    public VUS_Model_Users setDataProfileJSon(JSONObject data) {
        return data == null ? null : parse(data);
    }

    /**
     * Reads the data of a login or profile update answer, which is the user itself, and gives it
     * the auth token passed in; null data gives null.
     */
    public VUS_Model_Users setUpdateDataJSon(JSONObject data, String auth_token) {
        VUS_Model_Users u = setDataProfileJSon(data);
        if (u != null) u.auth_token = auth_token;
        return u;
    }

    /**
     * Reads the wallet's "user_referral" object; without it an empty user is returned.
     */
    public VUS_Model_Users setDataReferral(JSONObject coins) {
        JSONObject ref = coins.optJSONObject("user_referral");
        return ref == null ? new VUS_Model_Users() : parse(ref);
    }

    /**
     * The signed-in user from table user, or null when the table is empty. Closes the cursor.
     */
    public VUS_Model_Users setDatacCursor(Cursor c) {
        VUS_Model_Users u = null;
        if (c.moveToFirst()) {
            u = new VUS_Model_Users();
            u.auth_token = c.getString(c.getColumnIndex("auth_token"));
            u.user_id = c.getInt(c.getColumnIndex("user_id"));
            u.first_name = c.getString(c.getColumnIndex("first_name"));
            u.last_name = c.getString(c.getColumnIndex("last_name"));
            u.phone_number = c.getString(c.getColumnIndex("phone_number"));
            u.avatar_full = c.getString(c.getColumnIndex("avatar_full"));
            u.avatar_thumb = c.getString(c.getColumnIndex("avatar_thumb"));
            u.email = c.getString(c.getColumnIndex("email"));
            u.gender = c.getInt(c.getColumnIndex("gender"));
            u.birthday = c.getString(c.getColumnIndex("birthday"));
            u.user_name = c.getString(c.getColumnIndex("user_name"));
            u.join_date = c.getLong(c.getColumnIndex("join_date"));
        }
        c.close();
        return u;
    }

    private static VUS_Model_Users friendRow(Cursor c) {
        VUS_Model_Users u = new VUS_Model_Users();
        u.user_id = c.getInt(c.getColumnIndex("user_id"));
        u.first_name = c.getString(c.getColumnIndex("first_name"));
        u.last_name = c.getString(c.getColumnIndex("last_name"));
        u.avatar_full = c.getString(c.getColumnIndex("avatar_full"));
        u.avatar_thumb = c.getString(c.getColumnIndex("avatar_thumb"));
        u.isOnline = c.getInt(c.getColumnIndex("is_online"));
        u.status_message = c.getString(c.getColumnIndex("status"));
        u.status_is_friend = c.getInt(c.getColumnIndex("is_deleted"));
        u.user_name = c.getString(c.getColumnIndex("user_name"));
        u.user_type = c.getInt(c.getColumnIndex("user_type"));
        u.email = c.getString(c.getColumnIndex("email"));
        u.phone_number = c.getString(c.getColumnIndex("phone_number"));
        return u;
    }

    /**
     * One row of table friends, or null when there is none. Closes the cursor.
     */
    public VUS_Model_Users setFriendsDatacCursor(Cursor c) {
        VUS_Model_Users u = c.moveToFirst() ? friendRow(c) : null;
        c.close();
        return u;
    }

    /**
     * A holder whose getLst_Friends() has every row, in cursor order, or null when there is none
     * (callers then fetch the list). Closes the cursor.
     */
    public VUS_Model_Users setFriendsListDatacCursor(Cursor c) {
        VUS_Model_Users holder = c.getCount() == 0 ? null : new VUS_Model_Users();
        while (c.moveToNext()) holder.getLst_Friends().add(friendRow(c));
        c.close();
        return holder;
    }

    /**
     * Never null; the list is created on first access.
     */
    public List<VUS_Model_Users> getLst_Friends() {
        if (lst_Friends == null) lst_Friends = new ArrayList<>();
        return lst_Friends;
    }

    /**
     * Never null; the list is created on first access.
     */
    public List<VUS_Model_Users> getLst_User() {
        if (lst_User == null) lst_User = new ArrayList<>();
        return lst_User;
    }

    /**
     * Appends one user.
     */
    public void setLst_User(VUS_Model_Users user) {
        getLst_User().add(user);
    }

    public int getUser_id() { return user_id; }
    public void setUser_id(int user_id) { this.user_id = user_id; }
    public String getAuth_token() { return auth_token; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone_number() { return phone_number; }
    public void setPhone_number(String phone_number) { this.phone_number = phone_number; }
    public String getAvatar_full() { return avatar_full; }
    public void setAvatar_full(String avatar_full) { this.avatar_full = avatar_full; }
    public String getAvatar_thumb() { return avatar_thumb; }
    public void setAvatar_thumb(String avatar_thumb) { this.avatar_thumb = avatar_thumb; }
    public String getCover_full() { return cover_full; }
    public String getBirthday() { return birthday; }
    public long getJoin_date() { return join_date; }
    public String getStatus_message() { return status_message; }
    public void setStatus_message(String status_message) { this.status_message = status_message; }
    public String getCommission() { return commission; }
    public int getGender() { return gender; }

    /**
     * Takes the number as text, as the list parsers read it; anything else leaves -1 (none).
     */
    public void setGender(String gender) {
        try {
            this.gender = Integer.parseInt(gender.trim());
        } catch (Exception e) {
            this.gender = -1;
        }
    }

    public int getUser_type() { return user_type; }
    public void setUser_type(int user_type) { this.user_type = user_type; }
    public int getIsOnline() { return isOnline; }
    public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
    public int getStatus_friend_requess() { return status_friend_requess; }
    public void setStatus_friend_requess(int status_friend_requess) { this.status_friend_requess = status_friend_requess; }
    public int getStatus_is_friend() { return status_is_friend; }
    public void setStatus_is_friend(int status_is_friend) { this.status_is_friend = status_is_friend; }
    public int getIdStatus() { return idStatus; }
    public void setIdStatus(int idStatus) { this.idStatus = idStatus; }
    public int getPost_avatar_id() { return post_avatar_id; }
    public int getPost_cover_id() { return post_cover_id; }
    public void setPost_cover_id(int post_cover_id) { this.post_cover_id = post_cover_id; }
    public int getDistance() { return distance; }
    public boolean isSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
    public Merchant getMerchant() { return merchant; }

    /**
     * The display name, built the same way as for comment and post users.
     */
    @Override
    public String toString() {
        return Utils.outputName(first_name, last_name, user_name);
    }

    /**
     * The company of a merchant account.
     */
    public static class Merchant implements Serializable {
        private int id;
        private String company_name = "", address1 = "", address2 = "";

        public int getId() { return id; }
        public String getCompany_name() { return company_name; }
        public String getAddress1() { return address1; }
        public String getAddress2() { return address2; }
    }
}
