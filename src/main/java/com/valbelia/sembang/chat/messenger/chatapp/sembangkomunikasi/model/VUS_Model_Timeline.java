/*
 * Models one timeline post parsed from a server JSON object, with nested types for its author,
 * tagged people, attached files, stickers and an optional shared post. setDataJSon walks one post
 * object and hands each sub-object or array to the matching nested parser. It recurses into a
 * "share" object to build the shared post as a second, independent timeline. Tagged people and
 * stickers can also be read from a database Cursor, where column order is fixed and the cursor is
 * closed in a finally block. Several nested types hold a single element and a list of elements in
 * the same class, filled through overloaded setters that append. The getters for with, files and
 * stickers create empty instances on demand, so callers never get null from them.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.rockerhieu.emojicon.EmojiMapUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances also serve as the enclosing object that the inner User, With, Stickers and SharePost
 * classes need, so those can only be created from an existing VUS_Model_Timeline. Files is static
 * and has no such need.
 */
public class VUS_Model_Timeline {

    /**
     * type Share when post
     */
    public enum TypeShare {

        /**
         * Each constant carries an explicit int code, 0 to 3 in declaration order; read it with
         * getValues rather than ordinal() so the codes stay fixed if the constants are reordered.
         */
        SHARE_PUBLIC(0),
        SHARE_FRIEND(1),
        SHARE_ONLY_ME(2),
        SHARE_MERCHAN(3);


        int values = 0;

        TypeShare(int values) {
            this.values = values;
        }

        public int getValues() {
            return this.values;
        }


    }

    /**
     * Carries no int code, unlike TypeShare; only the constant itself tells a shared post from a
     * normal one.
     */
    public enum TypePost {

        TYPE_POST_SHARE, TYPE_POST_NORMAL;
    }


    /*end type Share when post*/
    private final String TAG = "VUS_Model_Timeline";

    /**
     * model timeline parent khi share
     */
    private VUS_Model_Timeline model_Timeline;
    /**
     * Created lazily by getModel_Timeline_list; the overload of setModel_Timeline_list that takes
     * a single post appends instead of replacing.
     */
    private List<VUS_Model_Timeline> model_Timeline_list;

    /**
     * data
     */
    private int post_id = 0;
    /**
     * Set by setDataJSon through the inner User parser, so a parsed post always holds a User,
     * empty when the JSON has no "user" object.
     */
    private User user;
    private String link;
    private String link_thumb;
    private String link_title;
    private String link_source;
    private String content;
    private With with;
    private Files files;
    private Stickers stickers;
    private long post_at;
    private long edit_at;
    private int comment_number = 0;
    private int dislike_number;
    private int like_number;
    private String Latitude;
    private String Longitude;
    private String address_string;
    private int notify_type;
    private String display_mode;
    /**
     * Stays null for any post whose JSON has no "share" object, which is how a plain post differs
     * from a share here.
     */
    private SharePost sharePost;
    private int like_status;
    private VUS_Model_Comments comments;
    /**
     * Stays -1 after setDataJSon, which never reads a parent id; only setPost_id_parent changes
     * it.
     */
    private int post_id_parent = -1;
    /**
     * These -1 defaults do not survive parsing: optInt returns 0 when share_in_app_available or
     * share_fb_available is missing, so a parsed post holds 0, not -1.
     */
    private int share_in_app_available = -1;
    private int share_fb_available = -1;
    /**
     * optDouble returns NaN for a missing key, so after setDataJSon a post without
     * charges_share_in_app or charges_share_fb holds NaN, not this 0 default. A check such as
     * charges > 0 is then false, and so is charges == 0.
     */
    private double charges_share_in_app = 0;
    private double charges_share_fb = 0;
    private int share_number = 0;
    private int is_shared;
    private int is_shared_fb;


    public VUS_Model_Timeline getModel_Timeline() {
        return model_Timeline;
    }

    public void setModel_Timeline(VUS_Model_Timeline model_Timeline) {
        this.model_Timeline = model_Timeline;
    }

    /**
     * Never returns null: the list is created on first access, so callers can add to it directly.
     */
    public List<VUS_Model_Timeline> getModel_Timeline_list() {
        if (model_Timeline_list == null) {
            model_Timeline_list = new ArrayList<>();
        }
        return model_Timeline_list;
    }

    /**
     * Replaces the whole list; passing null makes the next getter call start a fresh empty list.
     */
    public void setModel_Timeline_list(List<VUS_Model_Timeline> model_Timeline_list) {
        this.model_Timeline_list = model_Timeline_list;
    }

    /**
     * Appends one post, creating the list first if needed.
     */
    public void setModel_Timeline_list(VUS_Model_Timeline data) {
        if (model_Timeline_list == null) {
            model_Timeline_list = new ArrayList<>();
        }
        this.model_Timeline_list.add(data);
    }

    /**
     * Builds and returns a new post from one JSON object and leaves this instance untouched, so it
     * can be called on any throwaway instance. Missing keys fall back to the org.json defaults: 0
     * for optInt, an empty string for optString and NaN for optDouble. A "share" object is parsed
     * by a recursive call, so a chain of nested shares produces one SharePost per level. The inner
     * objects are created with this instance, not the returned post, as their enclosing object.
     */
    public VUS_Model_Timeline setDataJSon(JSONObject dataItem) {
        VUS_Model_Timeline model_Timeline = new VUS_Model_Timeline();
        // A missing or non-numeric post_id gives 0.
        model_Timeline.setPost_id(dataItem.optInt("post_id"));
        /**
         * parse dataItem object user
         */
        model_Timeline.setUser(new User().setUserJSOnData(dataItem.optJSONObject("user")));

        model_Timeline.setLink(dataItem.optString("link", ""));
        model_Timeline.setNotify_type(dataItem.optInt("notify_type"));
        model_Timeline.setLink_thumb(dataItem.optString("link_thumb"));
        model_Timeline.setLink_title(dataItem.optString("link_title"));
        model_Timeline.setLink_source(dataItem.optString("link_source"));

        model_Timeline.setContent(dataItem.optString("content"));
        /**
         * parse dataItem object with
         */
        model_Timeline.setWith(new With().setWithJSONData(dataItem.optJSONArray("with")));

        /**
         * get dataItem files
         */
        model_Timeline.setFiles(new Files().setFilesJSONData(dataItem.optJSONArray("files")));

        /**
         * sticker: only the first one is used
         */
        JSONArray stickerArrayJson = dataItem.optJSONArray("stickers");
        // When the array is missing or empty, or its first element is not a JSON object, the
        // stickers field stays null. getStickers then hands back an empty Stickers whose path is
        // null, rather than the empty string used here for a missing sticker_link.
        if (stickerArrayJson != null && stickerArrayJson.length() > 0) {
            JSONObject sticker = stickerArrayJson.optJSONObject(0);
            if (sticker != null) {
                String path_sticker = sticker.optString("sticker_link", "");
                Stickers stickers = new Stickers();
                stickers.setPath(path_sticker);
                model_Timeline.setStickers(stickers);
            }

        }

        /**
         * get post share
         */
        JSONObject shareData = dataItem.optJSONObject("share");
        if (shareData != null) {
            // The nested post is parsed by this same method on a new instance; if it has its own
            // "share" key, the recursion goes one level deeper.
            VUS_Model_Timeline model_Timeline_share = new VUS_Model_Timeline().setDataJSon(shareData);
            SharePost sharePost = new SharePost();
            sharePost.setModelShare(model_Timeline_share);
            model_Timeline.setSharePost(sharePost);
        }

        // Both timestamps are converted by TimeUtil from the "post_time" and "edit_time" strings;
        // a missing key passes an empty string.
        model_Timeline.setPost_at(TimeUtil.getConvertStringTimeToLongTime(dataItem.optString("post_time")));
        model_Timeline.setEdit_at(TimeUtil.getConvertStringTimeToLongTime(dataItem.optString("edit_time")));
        // Counts use optInt, so a missing count becomes 0, and a numeric string such as "12"
        // becomes 12.
        model_Timeline.setComment_number(dataItem.optInt("comment_number"));
        model_Timeline.setDislike_number(dataItem.optInt("dislike_number"));
        model_Timeline.setLike_number(dataItem.optInt("like_number"));
        // Coordinates stay as strings; a missing "lat" or "long" gives an empty string rather than
        // null.
        model_Timeline.setLatitude(dataItem.optString("lat"));
        model_Timeline.setLongitude(dataItem.optString("long"));
        model_Timeline.setAddress_string(dataItem.optString("address_string"));
        model_Timeline.setDisplay_mode(dataItem.optString("display_mode", ""));
        model_Timeline.setLike_status(dataItem.optInt("like_status"));
        // Always set here to whatever VUS_Model_Comments builds from the "comments" array, which
        // may be absent.
        model_Timeline.setComments(new VUS_Model_Comments().setDataJSonArray(dataItem.optJSONArray("comments")));
        model_Timeline.setShare_in_app_available(dataItem.optInt("share_in_app_available"));
        model_Timeline.setShare_fb_available(dataItem.optInt("share_fb_available"));
        model_Timeline.setCharges_share_in_app(dataItem.optDouble("charges_share_in_app"));
        model_Timeline.setCharges_share_fb(dataItem.optDouble("charges_share_fb"));
        model_Timeline.setShare_number(dataItem.optInt("share_number"));
        model_Timeline.setIs_shared(dataItem.optInt("is_shared"));
        model_Timeline.setIs_shared_fb(dataItem.optInt("is_shared_fb"));

        return model_Timeline;
    }


    public int getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(int notify_type) {
        this.notify_type = notify_type;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink_thumb() {
        return link_thumb;
    }

    public void setLink_thumb(String link_thumb) {
        this.link_thumb = link_thumb;
    }

    public String getLink_title() {
        return link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public String getLink_source() {
        return link_source;
    }

    public void setLink_source(String link_source) {
        this.link_source = link_source;
    }

    /**
     * Converts cheat-sheet emoji codes on every call and leaves the stored text unchanged, so
     * toString prints the raw text. Null and empty content are returned as they are, with no
     * conversion.
     */
    public String getContent() {
        return !TextUtils.isEmpty(content) ? EmojiMapUtil.replaceCheatSheetEmojis(content) : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Creates an empty With on first access so callers never get null; for a post with no tagged
     * people its with_list is still null.
     */
    public With getWith() {
        if (with == null) {
            with = new With();
        }
        return with;
    }

    public void setWith(With with) {
        this.with = with;
    }

    /**
     * Same lazy creation as getWith. An empty Files keeps its defaults, duration "00:00" and
     * status 2, with files_list null.
     */
    public Files getFiles() {
        if (files == null) {
            files = new Files();
        }
        return files;
    }

    public void setFiles(Files files) {
        this.files = files;
    }

    /**
     * Lazily created; a post with no sticker yields a Stickers whose path is null.
     */
    public Stickers getStickers() {
        if (stickers == null) {
            stickers = new Stickers();
        }
        return stickers;
    }

    public void setStickers(Stickers stickers) {
        this.stickers = stickers;
    }

    public long getPost_at() {
        return post_at;
    }

    public void setPost_at(long post_at) {
        this.post_at = post_at;
    }

    public long getEdit_at() {
        return edit_at;
    }

    public void setEdit_at(long edit_at) {
        this.edit_at = edit_at;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public int getDislike_number() {
        return dislike_number;
    }

    public void setDislike_number(int dislike_number) {
        this.dislike_number = dislike_number;
    }

    public int getLike_number() {
        return like_number;
    }

    public void setLike_number(int like_number) {
        this.like_number = like_number;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getAddress_string() {
        return address_string;
    }

    public void setAddress_string(String address_string) {
        this.address_string = address_string;
    }

    public String getDisplay_mode() {
        return display_mode;
    }

    public void setDisplay_mode(String display_mode) {
        this.display_mode = display_mode;
    }

    /**
     * Returns null unless the parsed JSON had a "share" object; the shared post is reached through
     * getModelShare.
     */
    public SharePost getSharePost() {
        return sharePost;
    }

    public void setSharePost(SharePost sharePost) {
        this.sharePost = sharePost;
    }

    public int getPost_id_parent() {
        return post_id_parent;
    }

    public void setPost_id_parent(int post_id_parent) {
        this.post_id_parent = post_id_parent;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    /**
     * Null only if setComments was never called; setDataJSon always sets it.
     */
    public VUS_Model_Comments getComments() {
        return comments;
    }

    public void setComments(VUS_Model_Comments comments) {
        this.comments = comments;
    }

    public int getShare_in_app_available() {
        return share_in_app_available;
    }

    public void setShare_in_app_available(int share_in_app_available) {
        this.share_in_app_available = share_in_app_available;
    }

    public int getShare_fb_available() {
        return share_fb_available;
    }

    public void setShare_fb_available(int share_fb_available) {
        this.share_fb_available = share_fb_available;
    }

    public double getCharges_share_in_app() {
        return charges_share_in_app;
    }

    public void setCharges_share_in_app(double charges_share_in_app) {
        this.charges_share_in_app = charges_share_in_app;
    }

    public double getCharges_share_fb() {
        return charges_share_fb;
    }

    public void setCharges_share_fb(double charges_share_fb) {
        this.charges_share_fb = charges_share_fb;
    }

    public int getShare_number() {
        return share_number;
    }

    public void setShare_number(int share_number) {
        this.share_number = share_number;
    }

    public int getIs_shared() {
        return is_shared;
    }

    public int getIs_shared_fb() {
        return is_shared_fb;
    }

    public void setIs_shared_fb(int is_shared_fb) {
        this.is_shared_fb = is_shared_fb;
    }

    public void setIs_shared(int is_shared) {
        this.is_shared = is_shared;
    }

    /**
     * Author of a post. As a non-static inner class it needs an enclosing VUS_Model_Timeline.
     * setDataJSon creates it with the instance the method was called on as that enclosing object,
     * not the post it returns.
     */
    public class User {
        private int user_id;
        private String first_name;
        private String last_name;
        private String avatar_full;
        private String avatar_thumb;
        private String user_name;
        /**
         * Keeps -1 only for Users built by a constructor; setUserJSOnData sets it with optInt,
         * giving 0 when user_type is missing.
         */
        private int user_type = -1;
        /**
         * check obj
         */
        private User user;
        /**
         * setUserJSOnData appends the parsed User to its own list, so a parsed author's
         * getUser_list returns a one-item list holding that same object.
         */
        private List<User> user_list;

        public User() {
        }

        /**
         * Fills only identity and avatar fields; user_type stays -1 and user_list stays null.
         */
        public User(int user_id, String first_name, String last_name, String avatar_full, String avatar_thumb, String user_name) {
            this.user_id = user_id;
            this.first_name = first_name;
            this.last_name = last_name;
            this.avatar_full = avatar_full;
            this.avatar_thumb = avatar_thumb;
            this.user_name = user_name;

        }

        /**
         * method ràng buộc dataItem
         *
         * @param JSONObj
         * @return
         */

        private User setUserJSOnData(JSONObject JSONObj) {
            // Returns a new User and leaves this one unfilled. A null JSONObj gives an empty User.
            User user = new User();
            if (JSONObj == null) {
                return user;
            }
            user.setUser_id(JSONObj.optInt("user_id"));
            user.setFirst_name(JSONObj.optString("first_name"));
            user.setLast_name(JSONObj.optString("last_name"));
            user.setUser_name(JSONObj.optString("user_name"));
            user.setAvatar_full(JSONObj.optString("avatar_full"));
            user.setAvatar_thumb(JSONObj.optString("avatar_thumb"));
            user.setUser_type(JSONObj.optInt("user_type"));
            user.setUser_list(user);
            return user;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public List<User> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<User> user_list) {
            this.user_list = user_list;
        }

        /**
         * Appends one User, creating the list on first use; the List overload replaces the list
         * instead.
         */
        public void setUser_list(User user) {
            if (user_list == null) {
                user_list = new ArrayList<>();
            }
            this.user_list.add(user);
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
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

        @Override
        public String toString() {
            // Builds the display name with Utils.outputName from first name, last name and user
            // name, passed in that order.
            return Utils.outputName(getFirst_name(), getLast_name(), getUser_name());
        }
    }

    /**
     * người được tag trong bài viết
     */
    public class With {
        /**
         * Serves both as one tagged person and as the container for all tagged people of a post.
         * The container's own fields stay at their defaults, and only its with_list is filled.
         */
        private int user_id;
        private int parent_id;
        private String first_name;
        private String last_name;
        private String user_name;
        private int user_type;
        private int with_id;
        /**
         * Set from "friend_status" with -1 when that key is missing, so -1, not 0, marks an absent
         * value after parsing.
         */
        private int status_friend_requess;
        /**
         * Parsing overwrites this from "status", and optString also yields an empty string when
         * that key is missing.
         */
        private String status_message = "";

        /**
         * check object
         */
        private String avatar_thumb;
        private With with;
        private List<With> with_list;

        public With() {
        }

        /**
         * Leaves avatar, type and status fields at their defaults; status_friend_requess is 0
         * here, not the -1 the JSON parser uses for a missing key.
         */
        public With(int user_id, String first_name, String last_name, String user_name) {
            this.user_id = user_id;
            this.first_name = first_name;
            this.last_name = last_name;
            this.user_name = user_name;
        }

        /**
         * method ràng buộc dataItem
         *
         * @param jSONArray
         * @return
         */
        private With setWithJSONData(JSONArray jSONArray) {
            // Appends one new With per array element to this object's with_list and returns this,
            // so parsing twice on the same instance accumulates entries. A null array returns this
            // unchanged.
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject JSONObj = jSONArray.optJSONObject(i);
                    With with = new With();
                    with.setUser_id(JSONObj.optInt("user_id"));
                    with.setFirst_name(JSONObj.optString("first_name"));
                    with.setLast_name(JSONObj.optString("last_name"));
                    with.setAvatar_thumb(JSONObj.optString("avatar_thumb"));
                    with.setUser_name(JSONObj.optString("user_name"));
                    with.setUser_type(JSONObj.optInt("user_type"));
                    with.setStatus_message(JSONObj.optString("status"));
                    with.setStatus_friend_requess(JSONObj.optInt("friend_status", -1));
                    setWith_list(with);
                }
            }

            return this;
        }

        /**
         * Reads tagged people from a cursor whose columns are, in order, with_id, user_id,
         * parent_id, first_name, last_name and user_name. Returns null when the cursor has no
         * rows; otherwise returns a new container with one With per row. An exception is logged
         * and the rows gathered so far are returned. The cursor is closed in the finally block, so
         * callers must not use it afterwards.
         */
        public With setDatacCursor(Cursor cursor) {
            With model_With_lst = null;
            try {
                if (cursor.getCount() > 0) {
                    model_With_lst = new With();
                    With model_With;
                    // moveToNext continues from the cursor's current position, so rows already
                    // passed before this call are not read.
                    while (cursor.moveToNext()) {
                        model_With = new With();
                        model_With.setWith_id(cursor.getInt(0));
                        model_With.setUser_id(cursor.getInt(1));
                        model_With.setParent_id(cursor.getInt(2));
                        // toString on a null column value throws; the catch below turns that into
                        // a log line, and the method returns the rows read so far.
                        model_With.setFirst_name(cursor.getString(3).toString());
                        model_With.setLast_name(cursor.getString(4).toString());
                        model_With.setUser_name(cursor.getString(5).toString());
                        /**
                         * vòng for với điều kiện Cursor
                         */
                        model_With_lst.setWith_list(model_With);
                    }
                }
            } catch (Exception e) {
                // TAG is read from the enclosing VUS_Model_Timeline instance, which this inner
                // class can reach directly.
                AppCoreBase.showLog(TAG + " setDatacCursor Exception " + e.getMessage());
            } finally {
                cursor.close();
            }
            return model_With_lst;
        }

        public String getAvatar_thumb() {
            return avatar_thumb;
        }

        public void setAvatar_thumb(String avatar_thumb) {
            this.avatar_thumb = avatar_thumb;
        }

        public With getWith() {
            return with;
        }

        public void setWith(With with) {
            this.with = with;
        }

        public List<With> getWith_list() {
            return with_list;
        }

        public void setWith_list(List<With> with_list) {
            this.with_list = with_list;
        }

        /**
         * Appends one entry, creating the list on first use; the List overload replaces the list
         * instead.
         */
        public void setWith_list(With data) {
            if (with_list == null) {
                with_list = new ArrayList<>();
            }
            this.with_list.add(data);
        }

        public int getWith_id() {
            return with_id;
        }

        public void setWith_id(int with_id) {
            this.with_id = with_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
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

        public int getStatus_friend_requess() {
            return status_friend_requess;
        }

        public void setStatus_friend_requess(int status_friend_requess) {
            this.status_friend_requess = status_friend_requess;
        }

        public String getStatus_message() {
            return status_message;
        }

        public void setStatus_message(String status_message) {
            this.status_message = status_message;
        }

        @Override
        public String toString() {
            return Utils.outputName(getFirst_name(), getLast_name(), getUser_name());
        }
    }

    /**
     * Static, unlike the other nested types, so it can be created without a VUS_Model_Timeline.
     * One class serves as a single file and as the container: setFilesJSONData copies the first
     * file's fields onto the container and also lists every file.
     */
    public static class Files {


        private int file_id;
        private int parent_id;
        private String original;
        private String thumb;
        private String type;
        private int post_id;
        /**
         * Kept only for files not parsed from JSON; parsing replaces it with the TimeUtil
         * conversion of "duration", using "0" when that key is missing.
         */
        private String duration = "00:00";
        private int w, h;
        private int comment_number;
        private int dislike_number;
        private int like_number;
        private int like_status;
        /**
         * secondProgress, progress and status are never read from JSON, so they keep 0, 0 and 2
         * until a caller sets them.
         */
        private int secondProgress;
        private int progress;
        private int status = 2;
        private int share_number;
        /**
         * bind obj
         */
        private Files files;
        private List<Files> files_list;

        public Files() {
        }

        /**
         * Takes h before w, the reverse of the field declaration, so callers must pass height and
         * then width.
         */
        public Files(int file_id, int parent_id, String original, String thumb, String type, String duration, int h, int w) {
            this.file_id = file_id;
            this.parent_id = parent_id;
            this.original = original;
            this.thumb = thumb;
            this.type = type;
            this.duration = duration;
            this.w = w;
            this.h = h;
        }

        /**
         * method get và set dataItem
         *
         * @param array
         * @return
         */
        private Files setFilesJSONData(JSONArray array) {
            // The returned container is new; this instance is only used to reach the method. For
            // an array of two files A and B, the container takes A's fields and its files_list
            // holds A and B, so list index 0 repeats the container's own data.
            Files files_lst = new Files();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject files_object = array.optJSONObject(i);
                    Files files = new Files();
                    // parent_id is not read from JSON, so every parsed file keeps 0 there.
                    files.setFile_id(files_object.optInt("file_id"));
                    files.setOriginal(files_object.optString("original"));
                    files.setThumb(files_object.optString("thumb"));
                    files.setType(files_object.optString("file_type"));
                    files.setPost_id(files_object.optInt("post_id"));
                    // The TimeUtil result is turned into a String by concatenation before it is
                    // stored.
                    files.setDuration((TimeUtil.initTimeSecondsAudio(files_object.optString("duration", "0")) + ""));
                    files.setH(files_object.optInt("h"));
                    files.setW(files_object.optInt("w"));
                    files.setComment_number(files_object.optInt("comment_number"));
                    files.setDislike_number(files_object.optInt("dislike_number"));
                    files.setLike_number(files_object.optInt("like_number"));
                    files.setLike_status(files_object.optInt("like_status"));
                    files.setShare_number(files_object.optInt("share_number"));
                    //luôn luôn gán post đầu tiên
                    if (i == 0) {
                        // The copy goes field by field, so the container and files_list.get(0) are
                        // separate objects; changing counts or progress on one does not change the
                        // other.
                        files_lst.setFile_id(files.getFile_id());
                        files_lst.setOriginal(files.getOriginal());
                        files_lst.setThumb(files.getThumb());
                        files_lst.setType(files.getType());
                        files_lst.setPost_id(files.getPost_id());
                        files_lst.setDuration(files.getDuration());
                        files_lst.setH(files.getH());
                        files_lst.setW(files.getW());
                        files_lst.setComment_number(files.getComment_number());
                        files_lst.setDislike_number(files.getDislike_number());
                        files_lst.setLike_number(files.getLike_number());
                        files_lst.setLike_status(files.getLike_status());
                        files_lst.setShare_number(files.getShare_number());
                    }
                    // Every file, including the first, is appended.
                    files_lst.setFiles_list(files);
                }
            }
            return files_lst;
        }

        public Files getFiles() {
            return files;
        }

        public void setFiles(Files files) {
            this.files = files;
        }

        public int getSecondProgress() {
            return secondProgress;
        }

        public void setSecondProgress(int secondProgress) {
            this.secondProgress = secondProgress;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Files> getFiles_list() {
            return files_list;
        }

        public void setFiles_list(List<Files> files_list) {
            this.files_list = files_list;
        }

        /**
         * Appends one file, creating the list on first use; the List overload replaces the list
         * instead.
         */
        public void setFiles_list(Files files) {
            if (files_list == null) {
                files_list = new ArrayList<>();
            }
            this.files_list.add(files);
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public int getFile_id() {
            return file_id;
        }

        public void setFile_id(int file_id) {
            this.file_id = file_id;
        }

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getComment_number() {
            return comment_number;
        }

        public void setComment_number(int comment_number) {
            this.comment_number = comment_number;
        }

        public int getDislike_number() {
            return dislike_number;
        }

        public void setDislike_number(int dislike_number) {
            this.dislike_number = dislike_number;
        }

        public int getLike_number() {
            return like_number;
        }

        public void setLike_number(int like_number) {
            this.like_number = like_number;
        }

        public int getLike_status() {
            return like_status;
        }

        public void setLike_status(int like_status) {
            this.like_status = like_status;
        }

        public int getPost_id() {
            return post_id;
        }

        public void setPost_id(int post_id) {
            this.post_id = post_id;
        }

        public int getShare_number() {
            return share_number;
        }

        public void setShare_number(int share_number) {
            this.share_number = share_number;
        }

        @Override
        public String toString() {
            // Prints the nested files and every entry of files_list through their own toString, so
            // a parsed container shows the first file twice: once in its own fields and again in
            // the list.
            return "Files{" +
                    "file_id=" + file_id +
                    ", parent_id=" + parent_id +
                    ", original='" + original + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", type='" + type + '\'' +
                    ", post_id=" + post_id +
                    ", duration='" + duration + '\'' +
                    ", w=" + w +
                    ", h=" + h +
                    ", comment_number=" + comment_number +
                    ", dislike_number=" + dislike_number +
                    ", like_number=" + like_number +
                    ", like_status=" + like_status +
                    ", secondProgress=" + secondProgress +
                    ", progress=" + progress +
                    ", status=" + status +
                    ", share_number=" + share_number +
                    ", files=" + files +
                    ", files_list=" + files_list +
                    '}';
        }
    }

    /**
     * Inner class, so each instance needs an enclosing VUS_Model_Timeline. It serves both as one
     * sticker and as a container holding stickers_list.
     */
    public class Stickers {
        private int sticker_id;
        private int sticker_parent_id;
        private String name;
        private String path;

        private Stickers stickers;
        private List<Stickers> stickers_list;

        public Stickers() {

        }

        public Stickers(int sticker_id) {
            this.sticker_id = sticker_id;
        }

        /**
         * Reads only sticker_id from each element and stores it on the returned container itself,
         * appending that same container on each pass. For ids 5 and 7 the result has sticker_id 7
         * and a list that holds the container twice. There is no null check on the array.
         */
        private Stickers setStickersJSONData(JSONArray jSONArray) {
            Stickers stickers_lst = new Stickers();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.optJSONObject(i);
                stickers_lst.setSticker_id(jSONObject.optInt("sticker_id"));
                stickers_lst.setStickers_list(stickers_lst);
            }
            return stickers_lst;
        }

        /**
         * Follows the same pattern as With.setDatacCursor, with the columns sticker_id,
         * sticker_parent_id, name and path. Returns null for an empty cursor; otherwise returns a
         * container with one Stickers per row. Exceptions are logged and the rows read so far are
         * returned, and the cursor is closed in the finally block.
         */
        public Stickers setDatacCursor(Cursor cursor) {
            Stickers model_Stickers_lst = null;
            try {
                if (cursor.getCount() > 0) {
                    model_Stickers_lst = new Stickers();
                    Stickers model_Stickers;
                    while (cursor.moveToNext()) {
                        model_Stickers = new Stickers();
                        model_Stickers.setSticker_id(cursor.getInt(0));
                        model_Stickers.setSticker_parent_id(cursor.getInt(1));
                        model_Stickers.setName(cursor.getString(2));
                        model_Stickers.setPath(cursor.getString(3));
                        /**
                         * vòng for với điều kiện Cursor
                         */
                        model_Stickers_lst.setStickers_list(model_Stickers);
                    }
                }
            } catch (Exception e) {
                AppCoreBase.showLog(TAG + " setDatacCursor Exception " + e.getMessage());
            } finally {
                cursor.close();
            }
            return model_Stickers_lst;
        }

        public Stickers getStickers() {
            return stickers;
        }

        public void setStickers(Stickers stickers) {
            this.stickers = stickers;
        }

        public List<Stickers> getStickers_list() {
            return stickers_list;
        }

        public void setStickers_list(List<Stickers> stickers_list) {
            this.stickers_list = stickers_list;
        }

        /**
         * Appends one sticker, creating the list on first use; the List overload replaces the list
         * instead.
         */
        public void setStickers_list(Stickers stickers) {
            if (stickers_list == null) {
                stickers_list = new ArrayList<>();
            }
            this.stickers_list.add(stickers);
        }

        public int getSticker_id() {
            return sticker_id;
        }

        public void setSticker_id(int sticker_id) {
            this.sticker_id = sticker_id;
        }

        public int getSticker_parent_id() {
            return sticker_parent_id;
        }

        public void setSticker_parent_id(int sticker_parent_id) {
            this.sticker_parent_id = sticker_parent_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Wraps the shared post parsed from a "share" object; as an inner class it is created with an
     * enclosing timeline instance.
     */
    public class SharePost {
        private VUS_Model_Timeline modelShare;

        public SharePost() {
        }

        public VUS_Model_Timeline getModelShare() {
            return modelShare;
        }

        public void setModelShare(VUS_Model_Timeline modelShare) {
            this.modelShare = modelShare;
        }
    }

    @Override
    public String toString() {
        // Includes model_Timeline and model_Timeline_list, so printing walks into the parent and
        // listed posts. sharePost and stickers print in Object's default form because their
        // classes do not override toString.
        return "VUS_Model_Timeline{" +
                "TAG='" + TAG + '\'' +
                ", post_id=" + post_id +
                ", user=" + user +
                ", link='" + link + '\'' +
                ", link_thumb='" + link_thumb + '\'' +
                ", link_title='" + link_title + '\'' +
                ", link_source='" + link_source + '\'' +
                ", content='" + content + '\'' +
                ", with=" + with +
                ", files=" + files +
                ", stickers=" + stickers +
                ", post_at=" + post_at +
                ", edit_at=" + edit_at +
                ", comment_number=" + comment_number +
                ", dislike_number=" + dislike_number +
                ", like_number=" + like_number +
                ", Latitude='" + Latitude + '\'' +
                ", Longitude='" + Longitude + '\'' +
                ", address_string='" + address_string + '\'' +
                ", notify_type=" + notify_type +
                ", display_mode='" + display_mode + '\'' +
                ", sharePost=" + sharePost +
                ", like_status=" + like_status +
                ", comments=" + comments +
                ", post_id_parent=" + post_id_parent +
                ", share_in_app_available=" + share_in_app_available +
                ", share_fb_available=" + share_fb_available +
                ", charges_share_in_app=" + charges_share_in_app +
                ", charges_share_fb=" + charges_share_fb +
                ", share_number=" + share_number +
                ", model_Timeline=" + model_Timeline +
                ", model_Timeline_list=" + model_Timeline_list +
                '}';
    }
}
