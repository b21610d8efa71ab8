/*
 * Builds group-chat records from server JSON and from local database cursors. A VUS_Model_Group
 * instance also serves as a container: each list parser creates a fresh holder and appends every
 * parsed group to the holder's lazily created list through setLst_Group, so callers read results
 * through getLst_Group on the returned object. The cursor loaders also fetch each group's members
 * from the database through AppCore. The inner Members_detail class uses the same holder pattern
 * for member lists, parsed from JSON arrays or member cursors. Each cursor loader closes the
 * cursor it receives before returning normally, so callers must not reuse it.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import android.database.Cursor;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VUS_Model_Group extends VUS_Model_Chats {


    /**
     * Default for update_status; the cursor loaders overwrite it with the stored "status_update"
     * column.
     */
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_UPDATED = 1;
    /**
     * Prefix for the log messages written from the parse methods, including those inside
     * Members_detail.
     */
    private final String TAG = VUS_Model_Group.class.getSimpleName();
    /**
     * Stays null until the first getLst_Group call or single-item append, so a plain model object
     * carries no list cost.
     */
    private List<VUS_Model_Group> lst_Group_Chats;
    private String creator_id = "";
    /**
     * Sentinel -1 remains until a parser sets a timestamp.
     */
    private long updated_at = -1;
    /**
     * Sentinel -1 means the group flag was not set. The JSON list parsers set it to 1, and the
     * cursor loaders look up members only when it equals 1.
     */
    private int isGroup = -1;
    /**
     * Stays 0 for groups built by the JSON list parsers; setDataJSon sets 2, and the cursor
     * loaders copy the stored column.
     */
    private int isGroup_Active = 0;
    private int isOnline = 1;
    private int update_status = STATUS_UPDATE;
    public Members_detail members_detail;

    /**
     * Creates an empty list on first use, so callers can iterate without a null check unless a
     * null list was assigned through the List overload.
     */
    public List<VUS_Model_Group> getLst_Group() {
        if (lst_Group_Chats == null) {
            lst_Group_Chats = new ArrayList<>();
        }
        return lst_Group_Chats;
    }

    /**
     * Stores the caller's list reference itself, so later single-item appends go into that same
     * list.
     */
    public void setLst_Group(List<VUS_Model_Group> lst_Group_Chats) {
        this.lst_Group_Chats = lst_Group_Chats;
    }

    /**
     * Appends one group, creating the list first if needed; the list parsers build their results
     * this way.
     */
    public void setLst_Group(VUS_Model_Group chats) {
        if (lst_Group_Chats == null) {
            lst_Group_Chats = new ArrayList<>();
        }
        lst_Group_Chats.add(chats);
    }

    /**
     * Members_detail is an inner, non-static class, so it needs an enclosing VUS_Model_Group; this
     * gives outside callers an instance on which to call its parse methods.
     */
    public Members_detail inistansMember() {
        return new Members_detail();
    }

    /**
     * Fills the passed group_chat, not this, and returns it. If any step outside the avatar block
     * throws, it returns null instead. A missing "members_detail" array makes the nested parse
     * throw, so the whole result becomes null.
     */
    public VUS_Model_Group setDataJSon(VUS_Model_Group group_chat, JSONObject data) {

        try {
            group_chat.setGroup_id(data.optInt("id"));
            group_chat.setName(data.optString("title"));
            group_chat.setAlias(data.optString("alias"));
            group_chat.setCreated_at(TimeUtil.getConvertStringTimeToLongTime(data.optString("created_at")));
            group_chat.setUpdated_at(TimeUtil.getConvertStringTimeToLongTime(data.optString("updated_at")));
            group_chat.setCreator_id(data.optString("creator_id"));
            // Marks the group with active value 2, which differs from the default 0 left by both
            // list parsers.
            group_chat.setIsGroup_Active(2);
            AppCore.showLog("setDataJSon sAlias---------- : " + data.optString("alias"));
            // Stores the comma-joined member ids as the user id string (see initMemberID).
            group_chat.setUser_id(initMemberID(data));
            try {
                // getJSONObject throws when "avatar" is absent or is not an object. The inner
                // catch only logs this, so the group still parses and keeps its previous avatar
                // values.
                JSONObject jsonAvata = data.getJSONObject("avatar");
                group_chat.setImg_avata(jsonAvata.optString("avatar_thumb"));
                group_chat.setImg_avata_full(jsonAvata.optString("avatar_full"));
            } catch (Exception e) {
                AppCore.showLog(TAG + " setDataJSon : " + e.getMessage());
            }
            // A new Members_detail here uses this as its enclosing instance. Its setDataJSon
            // returns a holder whose lst_member has one entry per member, or null when the array
            // is empty.
            group_chat.setMembers_detail(new Members_detail().setDataJSon(data));
        } catch (Exception e) {
            group_chat = null;
        }
        return group_chat;
    }

    /**
     * Parses the "groups" array, which uses different keys from setDataListGroupJSon:
     * "created_time"/"updated_time" for times, and a plain "avatar" string stored only as the
     * thumbnail. No member details are parsed. If "groups" is missing, the null array throws and
     * the catch returns an empty holder. A non-object element stops the loop but keeps the groups
     * already appended.
     */
    public VUS_Model_Group setDataListGroupJSonLastRetrievedime(JSONObject data) {
        VUS_Model_Group lst_Group = new VUS_Model_Group();
        JSONObject jsonData;
        JSONArray arayData;
        try {
            arayData = data.optJSONArray("groups");
            if (arayData.length() > 0) {
                for (int i = 0; i < arayData.length(); i++) {
                    jsonData = arayData.optJSONObject(i);
                    VUS_Model_Group group_chat = new VUS_Model_Group();
                    group_chat.setGroup_id(jsonData.optInt("id"));
                    group_chat.setName(jsonData.optString("title"));
                    group_chat.setAlias(jsonData.optString("alias"));
                    group_chat.setImg_avata(jsonData.optString("avatar"));
                    group_chat.setCreated_at(TimeUtil.getConvertStringTimeToLongTime(jsonData.optString("created_time")));
                    group_chat.setUpdated_at(TimeUtil.getConvertStringTimeToLongTime(jsonData.optString("updated_time")));
                    group_chat.setCreator_id(jsonData.optString("creator_id"));
                    AppCore.showLog("setDataListGroupJSon sAlias---------- : " + jsonData.optString("alias"));
                    AppCore.showLog("setDataListGroupJSon", jsonData.toString());
                    group_chat.setUser_id(initMemberID(jsonData));
                    // Flags each parsed entry as a group, so a cursor load of the same kind of
                    // record later takes the member-lookup branch.
                    group_chat.setIsGroup(1);
                    lst_Group.setLst_Group(group_chat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst_Group;
    }

    /**
     * Parses the "data" array into a holder of groups, each with an avatar object and member
     * details. A failure in any element, such as a missing "members_detail" array, is swallowed by
     * the empty catch: that element is dropped, the loop ends, and the groups parsed so far are
     * still returned.
     */
    public VUS_Model_Group setDataListGroupJSon(JSONObject data) {
        VUS_Model_Group lst_Group = new VUS_Model_Group();
        JSONObject jsonData;
        JSONArray arayData;
        try {
            arayData = data.optJSONArray("data");
            if (arayData.length() > 0) {
                for (int i = 0; i < arayData.length(); i++) {
                    jsonData = arayData.optJSONObject(i);
                    VUS_Model_Group group_chat = new VUS_Model_Group();
                    group_chat.setGroup_id(jsonData.optInt("id"));
                    group_chat.setName(jsonData.optString("title"));
                    group_chat.setAlias(jsonData.optString("alias"));
                    group_chat.setCreated_at(TimeUtil.getConvertStringTimeToLongTime(jsonData.optString("created_at")));
                    group_chat.setUpdated_at(TimeUtil.getConvertStringTimeToLongTime(jsonData.optString("updated_at")));
                    group_chat.setCreator_id(jsonData.optString("creator_id"));
                    AppCore.showLog("setDataListGroupJSon sAlias---------- : " + jsonData.optString("alias"));
                    group_chat.setUser_id(initMemberID(jsonData));
                    try {
                        JSONObject jsonAvata = jsonData.getJSONObject("avatar");
                        group_chat.setImg_avata(jsonAvata.optString("avatar_thumb"));
                        group_chat.setImg_avata_full(jsonAvata.optString("avatar_full"));
                    } catch (Exception e) {
                        AppCore.showLog(TAG + " setDataJSon : " + e.getMessage());
                    }
                    group_chat.setIsGroup(1);
                    group_chat.setMembers_detail(new Members_detail().setDataJSon(jsonData));
                    lst_Group.setLst_Group(group_chat);
                }
            }
        } catch (Exception e) {
        }
        return lst_Group;
    }

    /**
     * Turns the JSON text of "members" into a bare comma list by stripping every bracket. For
     * example, [3,7,12] gives "[3,7,12]" from optString and then "3,7,12". A missing key gives "".
     * String elements keep their quotes.
     */
    private String initMemberID(JSONObject data) {
        return data.optString("members").replace("[", "").replace("]", "");
    }

    /**
     * Reads every remaining row, assuming the cursor sits before its first row, and builds one
     * group per row. Each group row costs one extra member query keyed by alias and currentUser.
     * An exception thrown while reading, such as a non-numeric "updated_at", propagates to the
     * caller.
     */
    public VUS_Model_Group setDataListGroupCursor(Cursor cursor, int currentUser) {
        VUS_Model_Group lst_chat = new VUS_Model_Group();
        // An empty cursor skips the loop and yields a holder with an empty list.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                VUS_Model_Group model_chat = new VUS_Model_Group();
                model_chat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model_chat.setGroup_id(cursor.getInt(cursor.getColumnIndex("group_id")));
                model_chat.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                model_chat.setUser_id(cursor.getString(cursor.getColumnIndex("members")));
                model_chat.setImg_avata(cursor.getString(cursor.getColumnIndex("avatar")));
                model_chat.setName(cursor.getString(cursor.getColumnIndex("name")));
                model_chat.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                model_chat.setCreator_id(cursor.getString(cursor.getColumnIndex("creator_id")));
                model_chat.setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
                // "updated_at" is read as text and parsed, so a null or non-numeric value throws
                // NumberFormatException, unlike "created_at", which is read directly as a long.
                model_chat.setUpdated_at(Long.parseLong(cursor.getString(cursor.getColumnIndex("updated_at"))));
                model_chat.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")));
                model_chat.setIsGroup(cursor.getInt(cursor.getColumnIndex("is_group")));
                model_chat.setIsGroup_Active(cursor.getInt(cursor.getColumnIndex("is_group_active")));
                model_chat.setUpdate_status(cursor.getInt(cursor.getColumnIndex("status_update")));
                // Only rows flagged as groups get members. Other rows keep members_detail null, so
                // callers must check it before use.
                if (model_chat.getIsGroup() == 1) {
                    model_chat.setMembers_detail(AppCore.VUS_Base_Connect_DB().getMemberGroupFromDB(model_chat.getAlias(), currentUser));
                }

                lst_chat.setLst_Group(model_chat);
            }
        }
        cursor.close();
        return lst_chat;
    }

    /**
     * Same mapping as setDataListGroupCursor, except the read flag comes from the "unread_message"
     * column instead of "is_read".
     */
    public VUS_Model_Group setDataListGroupActiveCursor(Cursor cursor, int currentUser) {
        VUS_Model_Group lst_chat = new VUS_Model_Group();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                VUS_Model_Group model_chat = new VUS_Model_Group();
                model_chat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model_chat.setGroup_id(cursor.getInt(cursor.getColumnIndex("group_id")));
                model_chat.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                model_chat.setUser_id(cursor.getString(cursor.getColumnIndex("members")));
                model_chat.setImg_avata(cursor.getString(cursor.getColumnIndex("avatar")));
                model_chat.setName(cursor.getString(cursor.getColumnIndex("name")));
                model_chat.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                model_chat.setCreator_id(cursor.getString(cursor.getColumnIndex("creator_id")));
                model_chat.setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
                model_chat.setUpdated_at(Long.parseLong(cursor.getString(cursor.getColumnIndex("updated_at"))));
                // The count of unread messages is stored in the is_read field.
                model_chat.setIs_read(cursor.getInt(cursor.getColumnIndex("unread_message")));
                model_chat.setIsGroup(cursor.getInt(cursor.getColumnIndex("is_group")));
                model_chat.setIsGroup_Active(cursor.getInt(cursor.getColumnIndex("is_group_active")));
                model_chat.setUpdate_status(cursor.getInt(cursor.getColumnIndex("status_update")));
                if (model_chat.getIsGroup() == 1) {
                    model_chat.setMembers_detail(AppCore.VUS_Base_Connect_DB().getMemberGroupFromDB(model_chat.getAlias(), currentUser));
                }
                lst_chat.setLst_Group(model_chat);
            }
        }
        cursor.close();
        return lst_chat;
    }

    /**
     * Returns one group, or null for an empty cursor. The same object is refilled for every row,
     * so with several matching rows the last row's values win.
     */
    public VUS_Model_Group setDataGroupByAliasCursor(Cursor cursor, int currentUser) {
        VUS_Model_Group model_chat = null;
        if (cursor.getCount() > 0) {
            model_chat = new VUS_Model_Group();
            while (cursor.moveToNext()) {
                model_chat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model_chat.setGroup_id(cursor.getInt(cursor.getColumnIndex("group_id")));
                model_chat.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                model_chat.setUser_id(cursor.getString(cursor.getColumnIndex("members")));
                model_chat.setImg_avata(cursor.getString(cursor.getColumnIndex("avatar")));
                model_chat.setName(cursor.getString(cursor.getColumnIndex("name")));
                model_chat.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                model_chat.setCreator_id(cursor.getString(cursor.getColumnIndex("creator_id")));
                model_chat.setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
                model_chat.setUpdated_at(Long.parseLong(cursor.getString(cursor.getColumnIndex("updated_at"))));
                model_chat.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")));
                model_chat.setIsGroup(cursor.getInt(cursor.getColumnIndex("is_group")));
                model_chat.setIsGroup_Active(cursor.getInt(cursor.getColumnIndex("is_group_active")));
                model_chat.setUpdate_status(cursor.getInt(cursor.getColumnIndex("status_update")));
                if (model_chat.getIsGroup() == 1) {
                    model_chat.setMembers_detail(AppCore.VUS_Base_Connect_DB().getMemberGroupFromDB(model_chat.getAlias(), currentUser));
                }
            }
            // Closed in both branches, so the cursor is released whether or not a row was found.
            cursor.close();
        } else {
            cursor.close();
        }

        return model_chat;
    }

    public int getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(int update_status) {
        this.update_status = update_status;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public Members_detail getMembers_detail() {
        return members_detail;
    }

    public void setMembers_detail(Members_detail members_detail) {
        this.members_detail = members_detail;
    }

    public int getIsGroup_Active() {
        return isGroup_Active;
    }

    public void setIsGroup_Active(int isGroup_Active) {
        this.isGroup_Active = isGroup_Active;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Inner class, so every instance holds a reference to an enclosing VUS_Model_Group. A "holder"
     * instance keeps parsed members in lst_member, while each member entry carries its own fields.
     * Two entries count as equal when their ids match, whatever their names, so contains, indexOf
     * and hash sets treat same-id members as duplicates.
     */
    public class Members_detail {

        /**
         * Sentinel -1 until a parser sets it; unfilled members are equal to one another through
         * equals.
         */
        private int id = -1;
        private String first_name = "";
        private String last_name = "";
        private String user_name = "";
        private String avatar_thumb = "";
        private String avatar_full = "";
        private String status = "";
        private int user_type = -1;
        /**
         * Lazily created, like lst_Group_Chats, so holders that receive no members allocate no
         * list.
         */
        private List<Members_detail> lst_member;

        /**
         * Compares only id, keeping equality consistent with hashCode, which returns the id.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Members_detail that = (Members_detail) o;

            if (id != that.id) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return id;
        }

        /**
         * Never null after this call unless a null list was assigned through the List overload.
         */
        public List<Members_detail> getLst_member() {
            if (lst_member == null) {
                lst_member = new ArrayList<>();
            }
            return lst_member;
        }

        /**
         * Appends one member; the parsers build holder lists this way.
         */
        public void setLst_member(Members_detail member) {
            if (lst_member == null) {
                lst_member = new ArrayList<>();
            }
            this.lst_member.add(member);
        }

        /**
         * Stores the caller's list reference directly, so later appends go into that same list.
         */
        public void setLst_member(List<Members_detail> lst_member) {
            this.lst_member = lst_member;
        }

        /**
         * Builds a holder with one member per remaining row. An IllegalStateException from the
         * cursor is logged, and the members read so far are kept. The finally block closes the
         * cursor on every path, including exceptions of other types.
         */
        public Members_detail setDataListMemberGroupCursor(Cursor cursor) {
            Members_detail lst_member_group = new Members_detail();
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Members_detail model_member = new Members_detail();
                        model_member.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        model_member.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
                        model_member.setLast_name(cursor.getString(cursor.getColumnIndex("last_name")));
                        // The user name is read from the "members" column, whereas the JSON parser
                        // reads "user_name".
                        model_member.setUser_name(cursor.getString(cursor.getColumnIndex("members")));
                        model_member.setAvatar_thumb(cursor.getString(cursor.getColumnIndex("avatar_thumb")));
                        model_member.setAvatar_full(cursor.getString(cursor.getColumnIndex("avatar_full")));
                        model_member.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                        model_member.setUser_type(cursor.getInt(cursor.getColumnIndex("user_type")));
                        lst_member_group.setLst_member(model_member);
                    }
                }
            } catch (IllegalStateException e) {
                AppCore.showLog(TAG + " setDataListMemberGroupCursor IllegalStateException : " + e.getMessage());
            } finally {
                cursor.close();
            }
            return lst_member_group;
        }

        /**
         * Returns null for an empty cursor. A new member is created for each row, so only the last
         * row's member is returned.
         */
        public Members_detail setDataMemberGroupCursor(Cursor cursor) {
            Members_detail model_member = null;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    model_member = new Members_detail();
                    model_member.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model_member.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
                    model_member.setLast_name(cursor.getString(cursor.getColumnIndex("last_name")));
                    model_member.setUser_name(cursor.getString(cursor.getColumnIndex("members")));
                    model_member.setAvatar_thumb(cursor.getString(cursor.getColumnIndex("avatar_thumb")));
                    model_member.setAvatar_full(cursor.getString(cursor.getColumnIndex("avatar_full")));
                    model_member.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    model_member.setUser_type(cursor.getInt(cursor.getColumnIndex("user_type")));
                }
            }
            cursor.close();
            return model_member;
        }

        /**
         * Returns null when the "members_detail" array is empty. A missing array is not caught
         * here, so length() on the null value throws to the caller.
         */
        public Members_detail setDataJSon(JSONObject data) {
            Members_detail lst = null;
            JSONObject jsonData;
            JSONArray arayData = data.optJSONArray("members_detail");
            if (arayData.length() > 0) {
                lst = new Members_detail();
                for (int i = 0; i < arayData.length(); i++) {
                    jsonData = arayData.optJSONObject(i);
                    Members_detail list_member = new Members_detail();
                    list_member.setId(jsonData.optInt("id"));
                    list_member.setFirst_name(jsonData.optString("first_name"));
                    list_member.setLast_name(jsonData.optString("last_name"));
                    list_member.setUser_name(jsonData.optString("user_name"));
                    list_member.setStatus(jsonData.optString("status"));
                    // optInt gives 0 when "user_type" is missing, overwriting the -1 default.
                    list_member.setUser_type(jsonData.optInt("user_type"));
                    try {
                        // optJSONObject returns null instead of throwing when "avatar" is absent.
                        // The optString call on that null then throws, and the catch leaves both
                        // avatar fields at "".
                        JSONObject jsonAvata = jsonData.optJSONObject("avatar");
                        list_member.setAvatar_full(jsonAvata.optString("avatar_full"));
                        list_member.setAvatar_thumb(jsonAvata.optString("avatar_thumb"));
                    } catch (Exception e) {
                        AppCore.showLog(TAG + " setDataJSon : " + e.getMessage());
                    }
                    // Appends to the holder lst, never to this, so the instance called on stays
                    // unchanged.
                    lst.setLst_member(list_member);
                }
            }
            return lst;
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

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_thumb() {
            return avatar_thumb;
        }

        public void setAvatar_thumb(String avatar_thumb) {
            this.avatar_thumb = avatar_thumb;
        }

        public String getAvatar_full() {
            return avatar_full;
        }

        public void setAvatar_full(String avatar_full) {
            this.avatar_full = avatar_full;
        }

        public String getStatus() {
            return status;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Builds the display text through Utils.outputName from the first name, last name and user
         * name, in that order.
         */
        @Override
        public String toString() {
            return Utils.outputName(getFirst_name(), getLast_name(), getUser_name());
        }
    }
}
