/*
 * Holds one chat message's fields as read from SQLite cursor rows, and also serves as a container
 * whose lst_Chats list collects many messages. setDataListChatCursor turns each cursor row into a
 * new instance and appends it to a fresh container, while setDataChatCursor fills a single new
 * instance; both close the cursor they are given, so callers must not read from it afterwards.
 * Most string getters return "" in place of null, so views can use the values directly.
 * getVUS_Model_Timeline and getCalendar derive other shapes from the stored fields: a timeline
 * file entry keyed by getUID, and a Calendar set to created_at.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VUS_Model_Chats {
    private final String TAG = VUS_Model_Chats.class.getSimpleName();
    /**
     * Only meaningful when this instance acts as a container; stays null until getLst_Chats or the
     * single-item setLst_Chats creates it.
     */
    List<VUS_Model_Chats> lst_Chats;
    /**
     * progress and secondProgress are not set by the constructor, so they start at Java's default
     * 0; progress is copied into the timeline file entry.
     */
    public int id,group_id,progress,secondProgress;
    public String user_id,alias,img_avata,img_avata_full,name,message,message_noti,link,link_original,link_original_local,link_original_duration;
    public Bitmap bitmap_original_local;
    public String bitmap_byte_local;
    public long created_at;
    public int is_read,istype_media,isErrorStatus;
    public int user_type;
    public String message_id;
    /**
     * One Calendar per instance, reused by getCalendar rather than created on each call.
     */
    public Calendar calendar;
    public int isflag_chatmefriend;
    /**
     * Starts at 2 and is passed on through getVUS_Model_Timeline as the file entry's status.
     */
    private int status;

    /**
     * Uses sentinels instead of nulls: int fields that mean "not set" start at -1 (created_at
     * included, which getCalendar would turn into one millisecond before the epoch), isErrorStatus
     * starts at 0, strings start empty and the duration starts as "00:00", so getters return
     * usable values before any cursor data arrives.
     */
    public VUS_Model_Chats(){
        id=0;group_id=0;
        user_id=""; alias="";
        img_avata=""; img_avata_full="";
        name="";message="";
        message_noti="";link="";
        link_original=""; link_original_local="";
        link_original_duration="00:00";bitmap_original_local=null;bitmap_byte_local=null;
        created_at=-1;
        is_read=-1; isflag_chatmefriend=-1;
        istype_media=-1; isErrorStatus=0;
        user_type=-1;message_id ="";
        calendar=Calendar.getInstance();
        status=2;
    }

    /**
     * Creates the list on first access, so the result is never null and items added to it stay in
     * this container.
     */
    public List<VUS_Model_Chats> getLst_Chats() {
        if(this.lst_Chats==null)
            this.lst_Chats = new ArrayList<>();
        return lst_Chats;
    }

    /**
     * Replaces the whole list and may set it to null; the next getLst_Chats call would then start
     * a new empty list.
     */
    public void setLst_Chats(List<VUS_Model_Chats> lst_Chats) {
        this.lst_Chats = lst_Chats;
    }

    /**
     * Appends a single message, creating the list on first use; setDataListChatCursor builds its
     * result through this overload.
     */
    public void setLst_Chats(VUS_Model_Chats model_Chats) {
        if(this.lst_Chats==null)
            this.lst_Chats = new ArrayList<>();
        this.lst_Chats.add(model_Chats);
    }

    /**
     * Returns a new container, not this object; each row becomes its own instance, appended in
     * cursor order. An empty cursor gives a container with no list yet, which getLst_Chats turns
     * into an empty list. Any exception, for example from a column that is missing or NULL, stops
     * the loop and is logged with the row position, so the result keeps only the rows read before
     * it.
     */
    public VUS_Model_Chats setDataListChatCursor(Cursor cursor){
        VUS_Model_Chats lst_chat= new VUS_Model_Chats();
        try{
            if(cursor.getCount() > 0){
                // A fresh cursor sits before its first row, so moveToNext visits every row once.
                while (cursor.moveToNext()){
                    VUS_Model_Chats model_chat=new VUS_Model_Chats();
                    model_chat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model_chat.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")).toString());
                    model_chat.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                    model_chat.setGroup_id(cursor.getInt(cursor.getColumnIndex("group_id")));
                    model_chat.setImg_avata(cursor.getString(cursor.getColumnIndex("img_avata")));
                    model_chat.setName(cursor.getString(cursor.getColumnIndex("name")).toString());
                    model_chat.setMessage(cursor.getString(cursor.getColumnIndex("message")).toString());
                    model_chat.setLink(cursor.getString(cursor.getColumnIndex("link")).toString());
                    model_chat.setLink_original(cursor.getString(cursor.getColumnIndex("link_original")).toString());
                    model_chat.setLink_original_local(cursor.getString(cursor.getColumnIndex("link_original_local")).toString());
                    model_chat.setLink_original_duration(cursor.getString(cursor.getColumnIndex("link_original_duration")).toString());
                    // The "time" column fills created_at, which getCalendar later turns into a
                    // Calendar.
                    model_chat.setCreated_at(cursor.getLong(cursor.getColumnIndex("time")));
                    model_chat.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")));
                    model_chat.setIsflag_chatmefriend(cursor.getInt(cursor.getColumnIndex("flag_chat_mefriend")));
                    model_chat.setIstype_media(cursor.getInt(cursor.getColumnIndex("media_type")));
                    // The "send_status" column is stored as isErrorStatus.
                    model_chat.setIsErrorStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
                    model_chat.setMessage_id((cursor.getString(cursor.getColumnIndex("message_id"))));
                    model_chat.setUser_type((cursor.getInt(cursor.getColumnIndex("user_type"))));
                    lst_chat.setLst_Chats(model_chat);
                }
            }
        }catch (Exception e){
            AppCore.showLog(TAG+"  "+cursor.getPosition()+" setDataChatCursor Exception : "+e.getMessage());
        }
        finally {
            // Runs even after an exception, so the cursor is released on every path through the
            // try.
            cursor.close();
        }
        return lst_chat;
    }

    /**
     * Fills one new instance rather than this one. The try sits inside the loop, so a failing row
     * is logged and the next row is still read; with several rows each overwrites the same fields,
     * so the last values read win, and a row that fails midway leaves the fields set before the
     * failure. An empty cursor returns an instance holding only the constructor defaults.
     */
    public VUS_Model_Chats setDataChatCursor(Cursor cursor){
        VUS_Model_Chats model_chat = new VUS_Model_Chats();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                try {
                    model_chat.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model_chat.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")).toString());
                    model_chat.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                    model_chat.setGroup_id(cursor.getInt(cursor.getColumnIndex("group_id")));
                    model_chat.setImg_avata(cursor.getString(cursor.getColumnIndex("img_avata")));
                    model_chat.setName(cursor.getString(cursor.getColumnIndex("name")).toString());
                    model_chat.setMessage(cursor.getString(cursor.getColumnIndex("message")).toString());
                    model_chat.setLink(cursor.getString(cursor.getColumnIndex("link")).toString());
                    model_chat.setLink_original(cursor.getString(cursor.getColumnIndex("link_original")).toString());
                    model_chat.setLink_original_local(cursor.getString(cursor.getColumnIndex("link_original_local")).toString());
                    model_chat.setLink_original_duration(cursor.getString(cursor.getColumnIndex("link_original_duration")).toString());
                    model_chat.setCreated_at(cursor.getLong(cursor.getColumnIndex("time")));
                    model_chat.setIs_read(cursor.getInt(cursor.getColumnIndex("is_read")));
                    model_chat.setIsflag_chatmefriend(cursor.getInt(cursor.getColumnIndex("flag_chat_mefriend")));
                    model_chat.setIstype_media(cursor.getInt(cursor.getColumnIndex("media_type")));
                    model_chat.setIsErrorStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
                    model_chat.setMessage_id((cursor.getString(cursor.getColumnIndex("message_id"))));
                    model_chat.setUser_type((cursor.getInt(cursor.getColumnIndex("user_type"))));
                }catch (Exception e){
                    AppCore.showLog(TAG+"  "+cursor.getPosition()+" setDataChatCursor Exception : "+e.getMessage());
                }
            }
        }
        cursor.close();
        return model_chat;
    }

    /**
     * Builds a timeline entry whose post_id is getUID and whose single file points at the remote
     * original, falling back to the local copy when the remote link is empty: link_original ""
     * with link_original_local "/sdcard/a.jpg" gives "/sdcard/a.jpg". status and progress are
     * copied as int values, so later changes to this object do not reach the entry.
     */
    public VUS_Model_Timeline getVUS_Model_Timeline() {
        VUS_Model_Timeline model_timeline =new VUS_Model_Timeline();
        model_timeline.setPost_id(this.getUID());
        VUS_Model_Timeline.Files model_timeline_files = new VUS_Model_Timeline.Files();
        model_timeline_files.setOriginal(link_original.equals("") ? link_original_local: link_original);
        model_timeline_files.setStatus(status);
        model_timeline_files.setProgress(progress);
        model_timeline.setFiles(model_timeline_files);
        return model_timeline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Derives an int key from id, message_id and alias joined as text and then hashed: id 7,
     * message_id "m9" and alias "bob" hash the string "7m9bob". The value changes whenever any of
     * the three fields changes.
     */
    public int getUID() {
        String tm= id+""+message_id+alias;
        return tm.hashCode();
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

    /**
     * Unlike the other string getters, this one also trims surrounding whitespace.
     */
    public String getImg_avata() {
        return img_avata==null ?  "":img_avata.trim();
    }

    public void setImg_avata(String img_avata) {
        this.img_avata = img_avata;
    }

    public String getName() {
        return name == null ? "":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message == null ? "":message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_Noti() {
        return message_noti == null ? "":message_noti;
    }

    public void setMessage_Noti(String message) {
        this.message_noti = message;
    }

    public String getUser_id() {
        return user_id == null ? "":user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIsflag_chatmefriend() {
        return isflag_chatmefriend;
    }

    public void setIsflag_chatmefriend(int isflag_chatmefriend) {
        this.isflag_chatmefriend = isflag_chatmefriend;
    }

    public int getIstype_media() {
        return istype_media;
    }

    public void setIstype_media(int istype_media) {
        this.istype_media = istype_media;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getImg_avata_full() {
        return img_avata_full == null ? "" : img_avata_full;
    }

    public void setImg_avata_full(String img_avata_full) {
        this.img_avata_full = img_avata_full;
    }

    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink_original() {
        return link_original == null ? "" : link_original;
    }

    public void setLink_original(String link_original) {
        this.link_original = link_original;
    }

    public String getLink_original_local() {
        return link_original_local == null ? "" : link_original_local;
    }

    public void setLink_original_local(String link_original_local) {
        this.link_original_local = link_original_local;
    }

    public String getLink_original_duration() {
        return link_original_duration == null ? "" :link_original_duration ;
    }

    public void setLink_original_duration(String link_original_duration) {
        this.link_original_duration = link_original_duration;
    }

    public int getIsErrorStatus() {
        return isErrorStatus;
    }

    public void setIsErrorStatus(int isErrorStatus) {
        this.isErrorStatus = isErrorStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage_id() {
        return message_id == null ? "" : message_id;
    }

    /**
     * Mutates and returns the shared calendar field, so a Calendar obtained earlier from the same
     * object shifts too when created_at changes and this is called again.
     */
    public Calendar getCalendar() {
        calendar.setTimeInMillis(created_at);
        return calendar;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public Bitmap getBitmap_original_local() {
        return bitmap_original_local != null ? bitmap_original_local : null;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setBitmap_original_local(Bitmap bitmap_original_local) {
        this.bitmap_original_local = bitmap_original_local;
    }

    public String getBitmap_byte_local() {
        // Treats both null and the literal text "null" as absent, returning "" for either.
        return bitmap_byte_local != null && !bitmap_byte_local.equals("null") ? bitmap_byte_local : "";
    }

    public void setBitmap_byte_local(String bitmap_byte_local) {
        this.bitmap_byte_local = bitmap_byte_local;
    }
}
