/*
 * Parses comment data from JSON into comment objects, each holding ids, content, timestamps and an
 * inner User for its author. setDataJSon turns one object into a new comment; setDataJSonArray
 * does the same for each array element and gathers the results in the lst_model_comment list of a
 * new container comment. Timestamps go through TimeUtil to become longs, and the author object
 * goes through User.setUserJSOnData. Display helpers convert emoji codes in the content and let
 * toString show the author's name.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import com.rockerhieu.emojicon.EmojiMapUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VUS_Model_Comments {
    private final String TAG = VUS_Model_Comments.class.getSimpleName();
    /**
     * Read and written only through its own accessors here; neither parser fills it.
     */
    private VUS_Model_Comments model_comment;
    /**
     * Filled by setDataJSonArray or the setters; stays null until an item is appended.
     */
    private List<VUS_Model_Comments> lst_model_comment;
    private int comment_id,post_id;
    private String content;
    private long comment_at,edit_at;
    private User user;

    public VUS_Model_Comments(){}

    /**
     * Returns a new comment and leaves this one untouched. Missing keys fall back to optInt's 0
     * and optString's "" before time conversion, and a missing or non-object "user" gives a null
     * author, which getUser later replaces with an empty User.
     */
    public VUS_Model_Comments setDataJSon(JSONObject data_object){
        VUS_Model_Comments comment = new VUS_Model_Comments();
        comment.setComment_id(data_object.optInt("comment_id"));
        comment.setPost_id(data_object.optInt("post_id"));
        comment.setContent(data_object.optString("content"));
        comment.setComment_at(TimeUtil.getConvertStringTimeToLongTime(data_object.optString("comment_time")));
        comment.setEdit_at(TimeUtil.getConvertStringTimeToLongTime(data_object.optString("edit_at")));
        // User is an inner class, so new User() here is bound to this comment instance.
        comment.setUser(new User().setUserJSOnData(data_object.optJSONObject("user")));
        return comment;
    }

    /**
     * A null array returns null, but an empty array returns a container whose list is still null,
     * so callers of getLst_model_comment must handle both; three objects in the array give a list
     * of three comments in array order. The per-element parsing repeats setDataJSon field for
     * field, so a new key must be added in both places.
     */
    public VUS_Model_Comments setDataJSonArray(JSONArray data_array) {
        if(data_array == null) return null;
        VUS_Model_Comments lst_comments = new VUS_Model_Comments();
        for (int i=0;i < data_array.length();i++){
            JSONObject data_object = data_array.optJSONObject(i);
            VUS_Model_Comments comment = new VUS_Model_Comments();
            comment.setComment_id(data_object.optInt("comment_id"));
            comment.setPost_id(data_object.optInt("post_id"));
            comment.setContent(data_object.optString("content"));
            comment.setComment_at(TimeUtil.getConvertStringTimeToLongTime(data_object.optString("comment_time")));
            comment.setEdit_at(TimeUtil.getConvertStringTimeToLongTime(data_object.optString("edit_at")));
            comment.setUser(new User().setUserJSOnData(data_object.optJSONObject("user")));
            lst_comments.setLst_model_comment(comment);
        }
        return lst_comments;
    }

    public VUS_Model_Comments getModel_comment() {
        return model_comment;
    }

    public void setModel_comment(VUS_Model_Comments model_comment) {
        this.model_comment = model_comment;
    }

    public List<VUS_Model_Comments> getLst_model_comment() {
        return lst_model_comment;
    }

    public void setLst_model_comment(List<VUS_Model_Comments> lst_model_comment) {
        this.lst_model_comment = lst_model_comment;
    }

    /**
     * Appends one comment, creating the list on first use.
     */
    public void setLst_model_comment(VUS_Model_Comments model_comment) {
        if(this.lst_model_comment==null)
            this.lst_model_comment = new ArrayList<VUS_Model_Comments>();
        this.lst_model_comment.add(model_comment);
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Replaces emoji cheat-sheet codes in the content with emoji characters via the emojicon
     * library; getContent returns the raw text.
     */
    public String getContentWithEmoji() {
        return EmojiMapUtil.replaceCheatSheetEmojis(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getComment_at() {
        return comment_at;
    }

    public void setComment_at(long comment_at) {
        this.comment_at = comment_at;
    }

    public long getEdit_at() {
        return edit_at;
    }

    public void setEdit_at(long edit_at) {
        this.edit_at = edit_at;
    }

    /**
     * Creates an empty User when none is set, so this never returns null and toString always has
     * an author to format; that default has user_type -1 and null names.
     */
    public User getUser() {
        if (user == null)
            user = new User();
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Delegates to the author's toString, so a comment prints as its author's display name.
        return getUser().toString();
    }

    // User data inside a comment
    public class User{
        private int user_id;
        private String first_name,last_name,avatar_full,avatar_thumb,user_name;
        private int is_online;
        /**
         * Stays -1 for users built without JSON; setUserJSOnData overwrites it with optInt, which
         * gives 0 when the key is missing.
         */
        private int user_type = -1;
        /**
         * user and user_list are set and read only through their own accessors in this class.
         */
        private User user;
        private List<User> user_list;

        public User(){}

        public User(int user_id, String first_name, String last_name, String avatar_full, String avatar_thumb,String user_name) {
            this.user_id = user_id;
            this.first_name = first_name;
            this.last_name = last_name;
            this.avatar_full = avatar_full;
            this.avatar_thumb = avatar_thumb;
            this.user_name = user_name;
        }

        /**
         * Private, yet the enclosing class can still call it. Returns a fresh User rather than
         * filling this one, or null when no JSON object is given; missing keys give 0 or "" just
         * as with the comment fields.
         */
        private com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User setUserJSOnData(JSONObject data_object){
            if (data_object == null) return null;
            com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User user = new com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User();
            user.setUser_id(data_object.optInt("user_id"));
            user.setFirst_name(data_object.optString("first_name"));
            user.setLast_name(data_object.optString("last_name"));
            user.setAvatar_full(data_object.optString("avatar_full"));
            user.setAvatar_thumb(data_object.optString("avatar_thumb"));
            user.setIs_online(data_object.optInt("is_online"));
            user.setUser_name(data_object.optString("user_name"));
            user.setUser_type(data_object.optInt("user_type"));
            return user;
        }

        public com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User getUser() {
            return user;
        }

        public void setUser(com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User user) {
            this.user = user;
        }

        public List<com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User> user_list) {
            this.user_list = user_list;
        }

        /**
         * Appends one user, creating the list on first use.
         */
        public void setUser_list(com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments.User user) {
            if (this.user_list == null)
                this.user_list = new ArrayList<>();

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

        public int getIs_online() {
            return is_online;
        }

        public void setIs_online(int is_online) {
            this.is_online = is_online;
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
            // Passes the getters' raw values, which stay null for a User made with the no-argument
            // constructor and not filled afterwards.
            return Utils.outputName(getFirst_name(),getLast_name(),getUser_name());
        }
    }
}
