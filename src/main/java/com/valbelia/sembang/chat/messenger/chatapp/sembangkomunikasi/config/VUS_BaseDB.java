/*
 * Defines the SQLite schema of Sembang.db (user, chats, groups, member_groups, friends) and a
 * shared, reference-counted connection to it. The helper, the open database and the lock are
 * static, so every VUS_BaseDB instance works on the same connection. The constructor fetches or
 * creates the single DatabaseHelper and opens the database if it is closed. OpenDB reopens it
 * later if needed, and close decrements a connection count and shuts the database when that count
 * reaches zero. DatabaseHelper builds all five tables, recreates them on upgrade from any version
 * below 5, and forwards lifecycle callbacks to the empty hook methods here.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VUS_BaseDB {
    public static final String TAG = "VUS_BaseDB";

    public static final String DATABASE_TABLE_USER = "user";
    public static final String DATABASE_TABLE_FRIENDS = "friends";
    public static final String DATABASE_TABLE_CHATS = "chats";
    public static final String DATABASE_TABLE_GROUP = "groups";
    public static final String DATABASE_TABLE_MEMBER_GROUP = "member_groups";

    // =========== Main Table ===========
    // User_Table
    public static final String User_auth_token = "auth_token";
    /**
     * User table columns; several names ("user_id", "first_name", "avatar_thumb"…) are reused by
     * the friends and member tables.
     */
    public static final String User_id = "user_id";
    public static final String User_first_name = "first_name";
    public static final String User_last_name = "last_name";
    public static final String User_phone_number = "phone_number";
    public static final String User_avatar_full = "avatar_full";
    public static final String User_avatar_thumb = "avatar_thumb";
    public static final String User_email = "email";
    public static final String User_gender = "gender";
    public static final String User_birthday = "birthday";
    public static final String User_name = "user_name";
    public static final String User_join_date = "join_date";

    // Friends_Table
    public static final String User_current_id = "user_current_id";
    /**
     * Friends table columns beyond those shared with the user table.
     */
    public static final String User_isOnline = "is_online";
    public static final String User_Status = "status";
    public static final String User_isDelete = "is_deleted";
    public static final String User_Type = "user_type";

    // Chats_Table
    public static final String Chat_id = "id";
    /**
     * Chats columns; "user_id" is TEXT in chats, while it is INTEGER in user and friends.
     */
    public static final String Chat_User_id = "user_id";
    public static final String Chat_Alias = "alias";
    public static final String Chat_img_avata = "img_avata";
    public static final String Chat_name = "name";
    public static final String Chat_message = "message";

    public static final String Chat_time = "time";
    public static final String Chat_is_read = "is_read";
    public static final String Chat_group_id = "group_id";
    public static final String Chat_Flag_Chat = "flag_chat_mefriend";
    public static final String Chat_Type_Media = "media_type";
    public static final String Chat_link = "link";
    public static final String Chat_link_original = "link_original";
    public static final String Chat_link_original_local = "link_original_local";
    public static final String Chat_link_original_Duration = "link_original_duration";
    public static final String Chat_Send_Status = "send_status";
    public static final String Chat_Message_ID = "message_id";
    public static final String Chat_Current_User = "current_user";
    public static final String Chat_User_Type = "user_type";

    // Group Table
    public static final String Group_id = "id";
    /**
     * Groups columns; "id" is the autoincrement row key, distinct from group_id.
     */
    public static final String Group_group_id = "group_id";
    public static final String Group_Alias = "alias";
    public static final String Group_Member = "members";
    public static final String Group_img_avata = "avatar";
    public static final String Group_name = "name";
    public static final String Group_message = "message";
    public static final String Group_Creator_id = "creator_id";
    public static final String Group_Create_time = "created_at";
    public static final String Group_Update_time = "updated_at";
    public static final String Group_is_read = "is_read";
    public static final String Group_is_Group = "is_group";
    public static final String Group_is_Active = "is_group_active";
    public static final String Group_status_update = "status_update";

    public static final String Group_Current_User = "current_user";

    // Member_Group_Table
    public static final String Group_Member_id = "id";
    /**
     * Member-group columns; Group_Member_User_name maps to the "members" column, not to a name
     * column.
     */
    public static final String Group_Member_Alias = "alias";
    public static final String Group_Member_Current_Usser = "current_user";
    public static final String Group_Member_First_name = "first_name";
    public static final String Group_Member_Last_name = "last_name";
    public static final String Group_Member_User_name = "members";
    public static final String Group_Member_Avatar_thumb = "avatar_thumb";
    public static final String Group_Member_Avatar_full = "avatar_full";
    public static final String Group_Member_Status = "status";
    public static final String Group_Member_UserType = "user_type";

    /**
     * Application context, reassigned by every constructor call.
     */
    private static Context mcontext;
    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE_USER = "CREATE TABLE [user]("
            + "[auth_token] TEXT , [user_id] INTEGER , [first_name] TEXT , [last_name] TEXT , [phone_number] TEXT , [avatar_full] TEXT , [avatar_thumb] TEXT , [email] TEXT , [gender] INTEGER,[birthday] TEXT,[user_name] TEXT,[join_date] TEXT );";

    /**
     * time is stored as REAL; id autoincrements, so rows get increasing local keys separate from
     * message_id.
     */
    private static final String DATABASE_CREATE_CHATS = "CREATE TABLE [chats](" +
            "[id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "[user_id] TEXT ," +
            "[alias] TEXT ," +
            "[group_id] INTEGER ," +
            "[img_avata] TEXT  , [name] TEXT , [message] TEXT , " +
            "[link] TEXT , " +
            "[link_original] TEXT , " +
            "[link_original_local] TEXT , " +
            "[link_original_duration] TEXT , [time] REAL ," +
            " [is_read] INTEGER ," +
            " [flag_chat_mefriend] INTEGER ," +
            " [media_type] INTEGER ," +
            " [send_status] INTEGER ," +
            " [message_id] TEXT," +
            " [user_type] INTEGER," +
            " [current_user] INTEGER );";

    private static final String DATABASE_CREATE_GROUP = "CREATE TABLE [groups]("
            + "[id] INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "[group_id] INTEGER , [alias] TEXT ," +
            "[members] TEXT ," +
            "[avatar] TEXT , " +
            "[name] TEXT , [message] TEXT , " +
            "[creator_id] TEXT , " +
            "[created_at] TEXT , " +
            "[updated_at] TEXT , " +
            "[is_read] INTEGER ," +
            " [is_group] INTEGER ," +
            " [is_group_active] INTEGER ," +
            " [status_update] INTEGER ," +
            " [current_user] INTEGER);";

    /**
     * member_groups has no primary key, so the schema itself allows duplicate rows for the same
     * id.
     */
    private static final String DATABASE_CREATE_MEMBER_GROUP = "CREATE TABLE [member_groups](" +
            "[id] INTEGER , " +
            "[alias] TEXT , " +
            "[current_user] INTEGER ," +
            "[first_name] TEXT ," +
            "[last_name] TEXT , " +
            "[members] TEXT , " +
            "[avatar_thumb] TEXT , " +
            "[avatar_full] TEXT , " +
            "[status] TEXT, " +
            "[user_type] INTEGER );";

    private static final String DATABASE_CREATE_FRIENDS = "CREATE TABLE [friends]("
            + "[user_id] INTEGER , [first_name] TEXT , [last_name] TEXT , [avatar_full] TEXT , [avatar_thumb] TEXT , [user_current_id] INTEGER, [is_online] INTEGER, [status] TEXT, [is_deleted] INTEGER, [user_name] TEXT, [user_type] INTEGER , [email] TEXT, [phone_number] TEXT);";

    /**
     * Raising this triggers onUpgrade; at 5, every upgrade comes from a version below 5 and takes
     * the drop-all branch.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "Sembang.db";
    /**
     * Shared by all instances; null until the first constructor and again after close reaches zero
     * connections.
     */
    private static SQLiteDatabase mDatabase = null;
    private static DatabaseHelper myDataHelPer = null;
    /**
     * The map is shared, so every VUS_BaseDB uses the same helper. myDataHelPer and
     * mDatabase are static and hold whatever the latest instance set.
     */
    private static final ConcurrentHashMap<String, DatabaseHelper> dbMap = new ConcurrentHashMap<String, DatabaseHelper>();
    /**
     * Guards helper lookup, opening and closing. The nested synchronized(lockObject) blocks below
     * re-enter a monitor already held, which Java allows.
     */
    private static final Object lockObject = new Object();

    /**
     * Empty hooks that DatabaseHelper calls after its own work; subclasses can override them.
     */
    public void onCreate(SQLiteDatabase database) {
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void onOpen(SQLiteDatabase database) {
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public static class SQLiteAssetException extends SQLiteException {
        public SQLiteAssetException() {
        }

        public SQLiteAssetException(final String error) {
            super(error);
        }
    }

    /**
     * Helper whose callbacks go to the VUS_BaseDB that created it. Because it is cached in dbMap,
     * later instances reuse it and their hooks are not called.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private Context mContext;
        /**
         * Counts opens (constructor or OpenDB) that found the database closed; close decrements it and shuts the
         * database only at zero.
         */
        private AtomicInteger counter = new AtomicInteger(0);
        VUS_BaseDB databaseManager;

        /**
         * Called by the constructor and OpenDB only when the database was found closed, so
         * reopening an already open database does not add a count.
         */
        public void addConnection() {
            counter.incrementAndGet();
        }

        public void removeConnection() {
            counter.decrementAndGet();
        }

        public int getCounter() {
            return counter.get();
        }

        @Override
        public void onOpen(SQLiteDatabase database) {
            databaseManager.onOpen(database);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            databaseManager.onDowngrade(db, oldVersion, newVersion);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            databaseManager.onConfigure(db);
        }

        public DatabaseHelper(Context context, String name, int version, VUS_BaseDB databaseManager) {
            super(context, name, null, version);
            this.databaseManager = databaseManager;
            mContext = context;
        }

        /**
         * Creates the five tables in order, then runs the manager's onCreate hook.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_USER);
            db.execSQL(DATABASE_CREATE_CHATS);
            db.execSQL(DATABASE_CREATE_GROUP);
            db.execSQL(DATABASE_CREATE_MEMBER_GROUP);
            db.execSQL(DATABASE_CREATE_FRIENDS);
            databaseManager.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Example: a database at version 4 opened with version 5 has all five tables dropped.
            // The saved user name is set to -1, and the password and auth token are emptied, so
            // the user must sign in again. onCreate then rebuilds the empty schema.
            if (oldVersion < 5) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_USER);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CHATS);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GROUP);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MEMBER_GROUP);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FRIENDS);
                AppCore.showLog("------------------- Version Database : " + oldVersion);
                AppCore.getiShareUtil(mContext).setUserName(-1);
                AppCore.getiShareUtil(mContext).setUserPass("");
                AppCore.getiShareUtil(mContext).setVALUES_AUTH_TOKEN("");
            }
            onCreate(db);
            databaseManager.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Returns the database instance, opening it first if needed
     */
    public SQLiteDatabase OpenDB() {
        // Locks the shared lock and this instance. Only when the database is closed does it count
        // a connection and fetch the writable database again, so it returns the shared database,
        // open or reopened.
        synchronized (lockObject) {
            synchronized (this) {
                if (!isOpen()) {
                    myDataHelPer.addConnection();
                    if (mDatabase == null || !mDatabase.isOpen()) {
                        synchronized (lockObject) {
                            mDatabase = myDataHelPer.getWritableDatabase();
                        }

                    }
                }
                return getMyDatabase();
            }
        }
    }

    /**
     * Gets or creates the helper for the database and opens it for writing.
     */
    public VUS_BaseDB(Context context) {
        synchronized (lockObject) {
            // The map keyed by DATABASE_NAME ensures that only the first constructor, or the first
            // after close removes the entry, builds a helper.
            myDataHelPer = dbMap.get(DATABASE_NAME);
            if (myDataHelPer == null) {
                myDataHelPer = new DatabaseHelper(context, DATABASE_NAME, DATABASE_VERSION, this);
                dbMap.put(DATABASE_NAME, myDataHelPer);
            }

            // Opens and counts only if the shared database is closed. Example: two instances
            // created back to back leave the counter at 1, because the second finds it open.
            if (!isOpen()) {
                mDatabase = myDataHelPer.getWritableDatabase();
                myDataHelPer.addConnection();
            }

            // Stores the application context rather than the passed one.
            mcontext = context.getApplicationContext();
        }
    }

    public SQLiteDatabase getMyDatabase() {
        return mDatabase;
    }

    public boolean isOpen() {
        return mDatabase != null && mDatabase.isOpen();
    }

    /**
     * Closes the database once no connections remain
     */
    public boolean close() {

        boolean toReturn = false;
        synchronized (lockObject) {
        // Each close lowers the count by one. Example: count 2 becomes 1 and returns false; count
        // 1 becomes 0, closes and returns true.
        myDataHelPer.removeConnection();
        if (myDataHelPer.getCounter() == 0) {
            synchronized (lockObject) {
                // An open transaction is ended before closing; without a successful mark, SQLite
                // rolls it back.
                if (mDatabase.inTransaction()) {
                    mDatabase.endTransaction();
                }

                if (mDatabase.isOpen()) {
                    mDatabase.close();
                }
                mDatabase = null;
                toReturn = true;
            }
        } else {
            // When connections remain, the cached helper is removed from dbMap. The next
            // VUS_BaseDB constructor then builds a new helper whose counter starts at zero.
            dbMap.remove(DATABASE_NAME);
        }
        }
        return toReturn;
    }
}
