/*
 * Reads and writes the app's local SQLite tables for the signed-in user (user), chat messages
 * (chats), conversations (groups), their members (member_groups) and contacts (friends). Nearly
 * every query is scoped by the owning account, through current_user or, for friends,
 * user_current_id, so several accounts can share one database file. Each call gets the database
 * from OpenDB() in VUS_BaseDB and turns cursors into VUS_Model_* objects through their setter
 * methods. Group writes chain into member and friend writes: saving a group first refreshes
 * matching friends, then replaces its member rows, then writes the group row.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.Collections;
import java.util.List;

public class VUS_ConnectDB extends VUS_BaseDB {
	private Context context;
	/**
	 * Hands the context to VUS_BaseDB, which supplies OpenDB() to every method here, and keeps its
	 * own copy in the field.
	 */
	public VUS_ConnectDB(Context context){
		super(context);
		this.context = context;
	}
	
	/**
	 * Reads at most one row of user, so the table is treated as holding a single signed-in user;
	 * the model's cursor setter decides what comes back when the table is empty.
	 */
	public VUS_Model_Users getUserFromDB(){
		String QUERRY_GET_USER = "SELECT * FROM user LIMIT 1";
		return new VUS_Model_Users().setDatacCursor(OpenDB().rawQuery(QUERRY_GET_USER, new String[]{}));
	}


	/**
	 * Upsert for the signed-in user: a null result from getUserFromDB leads to an insert, anything
	 * else to an update keyed on the new user's user_id. If the stored row has a different
	 * user_id, the update matches nothing and returns false.
	 */
	public boolean initInsertUser(VUS_Model_Users user){
		VUS_Model_Users checkuser = getUserFromDB();
		if( checkuser == null){
			return setUserIntoDB(user);
		}else{
			return updateUserIntoDB(user);
		}
	}
	/**
	 * Copies every profile field into a new user row.
	 */
	public boolean setUserIntoDB(VUS_Model_Users user){
		ContentValues insertUser = new ContentValues();
		insertUser.put("auth_token", user.getAuth_token());
		insertUser.put("user_id", user.getUser_id());
		insertUser.put("first_name", user.getFirst_name());
		insertUser.put("last_name", user.getLast_name());
		insertUser.put("phone_number", user.getPhone_number());
		insertUser.put("avatar_full", user.getAvatar_full());
		insertUser.put("avatar_thumb", user.getAvatar_thumb());
		insertUser.put("email", user.getEmail());
		insertUser.put("gender", user.getGender());
		insertUser.put("birthday", user.getBirthday());
		insertUser.put("user_name", user.getUser_name());
		insertUser.put("join_date",user.getJoin_date());

		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
		// counts as success.
		return OpenDB().insert("user", null, insertUser) > 0 ? true: false;
	}
	/**
	 * Rewrites every profile column of the row whose user_id matches; true only when at least one
	 * row changed.
	 */
	public boolean updateUserIntoDB(VUS_Model_Users user){
		ContentValues updatetUser = new ContentValues();
		updatetUser.put("auth_token", user.getAuth_token());
		updatetUser.put("user_id", user.getUser_id());
		updatetUser.put("first_name", user.getFirst_name());
		updatetUser.put("last_name", user.getLast_name());
		updatetUser.put("phone_number", user.getPhone_number());
		updatetUser.put("avatar_full", user.getAvatar_full());
		updatetUser.put("avatar_thumb", user.getAvatar_thumb());
		updatetUser.put("email", user.getEmail());
		updatetUser.put("gender", user.getGender());
		updatetUser.put("birthday", user.getBirthday());
		updatetUser.put("user_name", user.getUser_name());
		updatetUser.put("join_date",user.getJoin_date());
		return OpenDB().update("user", updatetUser, "user_id = ?", new String[]{String.valueOf(user.getUser_id())}) > 0  ? true:false;
	}
	/**
	 * Removes the user row with the given user_id; false when no such row exists.
	 */
	public boolean deleteUserFromDB(int id){
		return OpenDB().delete("user",  "user_id = ?", new String[]{String.valueOf(id)}) > 0 ? true: false;
	}
	/**
	 * The argument is not read: a null where clause makes SQLite delete every row of user.
	 */
	public boolean deleteUserFromDB(Context context){
		return OpenDB().delete("user" , null, new String[] {}) > 0 ? true: false;
	}
//===========================| Chat Process |===========================
	public void resetWorngChatsByGroupIDFromDB(String alias, int currentUser){

		// Shifts messages in one conversation whose time lies ahead of the current system time, so
		// the latest of them lands exactly at the current time and the others keep their spacing.
		// The same clock source as the time column is assumed, since the difference is taken
		// directly.
		long unixTime = TimeUtil.getCurrentTimeLongSystem();
		// The current time is inlined as a number, and the computed cd column is 'true' for rows
		// whose time is after it. Ordering by time ascending makes the last list item the furthest
		// in the future.
		String QUERRY_GET_CHATS = "SELECT *, CASE WHEN (time - " + unixTime + ") > 0 THEN 'true' ELSE 'false' END AS `cd`" +
				" FROM chats" +
				" WHERE alias = ? AND current_user = ? AND cd = 'true' ORDER BY time";
		AppCore.showLog("worng", QUERRY_GET_CHATS);
		VUS_Model_Chats item = new VUS_Model_Chats().setDataListChatCursor(OpenDB().rawQuery(QUERRY_GET_CHATS, new String[]{alias, String.valueOf(currentUser)}));
		// With no future-dated rows there is nothing to shift, and the method returns without
		// touching the database.
		if(item.getLst_Chats() != null && !item.getLst_Chats().isEmpty()){
			VUS_Model_Chats lastItem = item.getLst_Chats().get(item.getLst_Chats().size() - 1);
			long createAt =  lastItem.getCreated_at();
			// Offset by which every selected row is moved back. Example: now = 1000 and future
			// rows at 1010 and 1030 give validTime = 30, so the rows become 980 and 1000.
			long validTime = createAt - unixTime;
			//reset data chats
			String sql = "UPDATE chats SET time = ? WHERE message_id = ? AND "+
					"alias = ? AND current_user = ?";
			AppCore.showLog("worng", sql);
			SQLiteDatabase db = OpenDB();
			// All updates run in one transaction, so the rows are committed together, and one
			// compiled statement is reused with fresh bindings per row.
			db.beginTransaction();
			SQLiteStatement stmt = db.compileStatement(sql);
			for(int i = 0 ; i < item.getLst_Chats().size(); i++) {
				VUS_Model_Chats md = item.getLst_Chats().get(i);
				// The model is updated in place as well, so item's list matches what is written to
				// the time column.
				long time = md.getCreated_at() - validTime;
				AppCore.showLog("worng", time+"");
				md.setCreated_at(time);
					stmt.clearBindings();
					// Rows are matched by message_id, alias and owner, so every row sharing that
					// message_id in the conversation gets the same new time.
					stmt.bindAllArgsAsStrings(new String[]{
							md.getCreated_at() + "",
							md.getMessage_id(),
							alias,
							currentUser + "",
					});
					stmt.execute();
				}
			stmt.close();
			// Marking success before endTransaction is what makes endTransaction commit rather
			// than roll back.
			db.setTransactionSuccessful();
			db.endTransaction();
			}
		}

	/**
	 * Pages backwards through a conversation: rows are fetched newest first, so offset 0 with
	 * limit 20 gives the latest 20 messages and offset 20 the 20 before them. limit and offset are
	 * inlined as numbers.
	 */
	public VUS_Model_Chats getChatsByGroupIDFromDB(String alias, int currentUser, int offset , int limit){
		String QUERRY_GET_CHATS = "SELECT * FROM chats WHERE alias = ? AND "
				+"current_user = ? ORDER BY time DESC " +" LIMIT " + limit + " OFFSET "+offset;
		VUS_Model_Chats item = new VUS_Model_Chats().setDataListChatCursor(OpenDB().rawQuery(QUERRY_GET_CHATS, new String[]{alias, String.valueOf(currentUser)}));
		// Reverses the page in place so the caller gets it oldest first, e.g. times 30, 20, 10
		// become 10, 20, 30.
		Collections.reverse(item.getLst_Chats());
		return item;
	}

	/**
	 * When several rows share a message_id for this owner, the one with the highest id, the most
	 * recently inserted, is returned.
	 */
	public VUS_Model_Chats getChatsByIdMessageFromDB(String messageID , int currentUser){
		String QUERRY_GET_CHATS = "SELECT * FROM chats WHERE message_id = ? AND "+
				"current_user = ? ORDER BY id DESC LIMIT 1";
		VUS_Model_Chats item = new VUS_Model_Chats().setDataChatCursor(OpenDB().rawQuery(QUERRY_GET_CHATS, new String[]{String.valueOf(messageID),
				String.valueOf(currentUser)}));
		return item;
	}

	//get count message not read
	public int getCountChatsNotReadByAliasFromDB(String alias, int currentUser){
		// Counts unread rows (is_read = 0) in a conversation through the cursor's row count; the
		// ordering has no effect on the result.
		String QUERRY_GET_CHATS = "SELECT * FROM chats WHERE alias = ? AND is_read = 0 AND "
				+"current_user = ? ORDER BY id ASC";
		Cursor c =OpenDB().rawQuery(QUERRY_GET_CHATS, new String[]{alias, String.valueOf(currentUser)});
		int k = c.getCount();
		c.close();
		return k;
	}

	/**
	 * Returns the text of the most recently inserted message in a conversation (highest id), or an
	 * empty string when the conversation has no rows.
	 */
	public String getChatsByAliasFromDB(String alias, int user_current){
		String QUERRY_GET_CHATS = "SELECT * FROM chats WHERE alias = ? AND "
				+"current_user = ? ORDER BY id DESC LIMIT 1";
		Cursor c =OpenDB().rawQuery(QUERRY_GET_CHATS, new String[]{alias, String.valueOf(user_current), });
		String message;
		// getCount() <= 0 covers an empty result; otherwise moveToNext puts the cursor on the
		// single row allowed by LIMIT 1.
		if(c.getCount() <= 0){
			message = "";
		}else{
			c.moveToNext();
			message = c.getString(c.getColumnIndex("message"));
		}
		c.close();
		return message;
	}

	/**
	 * Returns all messages from one sender across every conversation and owner, oldest insert
	 * first, because no current_user filter is applied.
	 */
	public VUS_Model_Chats getChatsByUserIDFromDB(int user_id){
		String QUERRY_GET_CHATS = "SELECT * FROM chats WHERE user_id = ? ORDER BY id ASC";
		return	new VUS_Model_Chats().setDataListChatCursor(OpenDB().rawQuery(QUERRY_GET_CHATS, new String[]{String.valueOf(user_id)}));
	}

	/**
	 * Duplicate test used before inserting a chat: true only when a row equals the given model in
	 * all fifteen listed columns, including time, is_read, send state flags and message_id.
	 */
	public boolean getCheckByAllContentFromDB(VUS_Model_Chats data, int currentUser){
		String QUERRY_CHECK_CHATS = "SELECT * FROM chats WHERE " +
				"user_id = ? AND " +
				"alias = ? AND " +
				"group_id = ? AND " +
				"img_avata = ? AND " +
				"name = ? AND " +
				"message = ? AND " +
				"link = ? AND " +
				"link_original = ? AND "+
				"link_original_local = ? AND "+
				"time = ? AND " +
				"is_read = ? AND " +
				"flag_chat_mefriend = ? AND " +
				"media_type = ? AND " +
				"message_id = ? AND " +
				"current_user = ? ";
		Cursor c =OpenDB().rawQuery(QUERRY_CHECK_CHATS, new String[]{
				data.getUser_id(),
				data.getAlias(),
				String.valueOf(data.getGroup_id()),
				data.getImg_avata(),
				data.getName(),
				data.getMessage(),
				data.getLink(),
				data.getLink_original(),
				data.getLink_original_local(),
				String.valueOf(data.getCreated_at()),
				String.valueOf(data.getIs_read()),
				String.valueOf(data.getIsflag_chatmefriend()),
				String.valueOf(data.getIstype_media()),
				data.getMessage_id(),
				String.valueOf(currentUser)
		});
		// Any matching row counts as a duplicate; the cursor is closed before returning.
		boolean isOK = c.getCount() <= 0 ? false:true;
		c.close();
		return isOK;
	}

	/**
	 * Inserts a chat unless an identical row already exists, then returns the local id of the
	 * matching row either way, or -1 when none can be found.
	 */
	public int setChatsIntoDB(VUS_Model_Chats data, int currentUser){
		// An exact duplicate skips the insert but still goes through the id lookup below, so
		// callers get the id of the existing row.
		if (getCheckByAllContentFromDB(data, currentUser)){
			AppCore.showLog("setChatsIntoDB ------- : exist message");
		}else{
			ContentValues insertChat = new ContentValues();
			insertChat.put("group_id",data.getGroup_id());
			insertChat.put("user_id",data.getUser_id());
			insertChat.put("alias", data.getAlias());
			insertChat.put("img_avata",data.getImg_avata());
			insertChat.put("name",data.getName());
			insertChat.put("message",data.getMessage());
			insertChat.put("link",data.getLink());
			insertChat.put("link_original",data.getLink_original());
			insertChat.put("link_original_local",data.getLink_original_local());
			insertChat.put("link_original_duration",data.getLink_original_duration());
			insertChat.put("time",data.getCreated_at());
			insertChat.put("is_read",data.getIs_read());
			insertChat.put("flag_chat_mefriend",data.getIsflag_chatmefriend());
			insertChat.put("media_type",data.getIstype_media());
			insertChat.put("send_status", data.getIsErrorStatus());
			insertChat.put("message_id", data.getMessage_id());
			insertChat.put("user_type", data.getUser_type());
			insertChat.put("current_user", currentUser);
			if( OpenDB().insert("chats", null, insertChat) > 0){
				AppCore.showLog("setChatsIntoDB ------- : Add Message Finish");
			}else {
				AppCore.showLog("setChatsIntoDB ------- : Add Message Not Finish");
			}
		}
		// The id lookup matches on fewer columns than the duplicate test: group_id, is_read,
		// send_status and message_id are left out. Among matches, the one with the latest time
		// wins.
		String QUERRY_ID_CHATS = "SELECT * FROM chats WHERE " +
				"user_id = ? AND " +
				"alias = ? AND " +
				"img_avata = ? AND " +
				"name = ? AND " +
				"message = ? AND " +
				"link = ? AND " +
				"link_original = ? AND "+
				"link_original_local = ? AND "+
				"time = ? AND " +
				"flag_chat_mefriend = ? AND " +
				"media_type = ? AND " +
				"current_user = ? ORDER BY time DESC LIMIT 1";
		Cursor c = OpenDB().rawQuery(QUERRY_ID_CHATS, new String[]{data.getUser_id(),
				data.getAlias(),
				data.getImg_avata(),
				data.getName(),
				data.getMessage(),
				data.getLink(),
				data.getLink_original(),
				data.getLink_original_local(),
				String.valueOf(data.getCreated_at()),
				String.valueOf(data.getIsflag_chatmefriend()),
				String.valueOf(data.getIstype_media()),
				String.valueOf(currentUser)});
		// -1 is returned when no row matches or when reading the id column throws; the exception
		// is only logged.
		int id_chat = -1;
		if(c.getCount() > 0){
			c.moveToNext();
			try {
				id_chat = c.getInt(c.getColumnIndex("id"));
			}catch (Exception e){
				AppCore.showLog("VUS_BaseDB setChatsIntoDB Exception : "+e.getMessage());
			}
			c.close();
			AppCore.showLog("--------------ID Chat----------------------- : "+id_chat);
		}else{
			c.close();
			id_chat = -1;
		}
		return id_chat;
	}

	/**
	 * Marks every unread message of one conversation as read; true when at least one row changed,
	 * false when none were unread.
	 */
	public boolean updateCountChatsNotReadByAliasFromDB(String alias, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("is_read",1);
		return OpenDB().update("chats", updatetChat, "alias = ? AND is_read = 0 AND current_user = ?",
				new String[]{alias, String.valueOf(currentUser)}) > 0 ? true:false;
	}

	/**
	 * Tells whether the newest row with this message_id already carries the given send_status, so
	 * a caller can skip repeating the same status change.
	 */
	public boolean initCheckUpdateStatusMessage(String messageId, int status, int currentUser){
		String QUERRY_ID_CHATS = "SELECT * FROM chats WHERE " +
				"message_id = ? AND " +
				"send_status = ? AND " +
				"current_user = ? ORDER BY time DESC LIMIT 1";
		Cursor c = OpenDB().rawQuery(QUERRY_ID_CHATS, new String[]{messageId,
				String.valueOf(status),
				String.valueOf(currentUser)});
		boolean isOK = false;
		if(c.getCount() > 0){
			AppCore.showLog("Đã Update trạng thái message rồi");
			isOK = true;
		}else{
			isOK = false;
			AppCore.showLog("Chưa Update trạng thái message");

		}
		c.close();
		return isOK;
	}
	/**
	 * Writes the new send_status to every row of this owner with the message_id, then re-reads and
	 * returns the newest such row. A failed update is only logged, so the returned row may still
	 * carry the old status.
	 */
	public VUS_Model_Chats  updateSendMessageByMessageIDFromDB(String messageId, int status, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("send_status", status);
		if (OpenDB().update("chats", updatetChat, "message_id = ? AND current_user = ?",
				new String[]{messageId, String.valueOf(currentUser)}) > 0 ){
			AppCore.showLog("Update được trạng thái message");
		}else{
			AppCore.showLog("Không Update được trạng thái message");
		}
		return getChatsByIdMessageFromDB(messageId, currentUser);
	}

	/**
	 * Replaces a message_id on one row, for example after the message gets a new id. Matching both
	 * the old message_id and the local id limits the change to that single row, and send_status is
	 * copied from the model at the same time.
	 */
	public boolean updateIDMessageByMessageIDFromDB(VUS_Model_Chats model_chat, String newMessageId, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("message_id", newMessageId);
		updatetChat.put("send_status", model_chat.getIsErrorStatus());

		boolean isOK = false;
		if( OpenDB().update("chats", updatetChat, "message_id = ? AND id = ? AND current_user = ?",
				new String[]{model_chat.getMessage_id(), String.valueOf(model_chat.getId()), String.valueOf(currentUser)}) > 0){
			AppCore.showLog("Update ID Message True");
			isOK = true;
		}else{
			isOK = false;
			AppCore.showLog("Update ID MEssage False");
		}
		return isOK;
	}

	/**
	 * Overwrites every chat column from the model for the row with the model's local id. Because
	 * alias is part of the match, the row must already belong to that conversation; moving a
	 * message to another alias through this method matches nothing.
	 */
	public boolean updateChatsIntoDB(VUS_Model_Chats data, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("group_id",data.getGroup_id());
		updatetChat.put("user_id",data.getUser_id());
		updatetChat.put("alias", data.getAlias());
		updatetChat.put("img_avata",data.getImg_avata());
		updatetChat.put("name",data.getName());
		updatetChat.put("message",data.getMessage());
		updatetChat.put("link",data.getLink());
		updatetChat.put("link_original",data.getLink_original());
		updatetChat.put("link_original_local",data.getLink_original_local());
		updatetChat.put("link_original_duration",data.getLink_original_duration());
		updatetChat.put("time",data.getCreated_at());
		updatetChat.put("is_read",data.getIs_read());
		updatetChat.put("flag_chat_mefriend",data.getIsflag_chatmefriend());
		updatetChat.put("media_type",data.getIstype_media());
		updatetChat.put("send_status", data.getIsErrorStatus());
		updatetChat.put("message_id", data.getMessage_id());
		updatetChat.put("user_type", data.getUser_type());
		updatetChat.put("current_user", currentUser);

		boolean isOK = false;
		if( OpenDB().update("chats", updatetChat, "id = ? AND alias = ? AND current_user = ?",
				new String[]{String.valueOf(data.getId()), data.getAlias(), String.valueOf(currentUser)}) > 0){
			AppCore.showLog("Update Message True");
			isOK = true;
		}else{
			isOK = false;
			AppCore.showLog("Update MEssage False");
		}
		return isOK;
	}

	/**
	 * Sets time on every row with this message_id in the conversation; returns whether at least
	 * one row changed.
	 */
	public boolean updateChatsTimeIntoDB(String message_id,String alias, long time, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("time",time);

		boolean isOK = false;
		if( OpenDB().update("chats", updatetChat, "message_id = ? AND alias = ? AND "
				+"current_user = ?", new String[]{message_id, alias, String.valueOf(currentUser)}) > 0){
			AppCore.showLog("Update Message True");
			isOK = true;
		}else{
			isOK = false;
			AppCore.showLog("Update MEssage False");
		}
		return isOK;
	}
	/**
	 * Deletes a single message by local id for this owner.
	 */
	public boolean  deleteChatsFromDB(int id , int currentUser){
		return OpenDB().delete("chats",  "id = ? AND current_user = ?",
				new String[]{String.valueOf(id), String.valueOf(currentUser)}) > 0  ? true:false;
	}
	/**
	 * Removes the conversation row from groups and then all of its messages. Only the message
	 * deletion decides the result, so a conversation with no messages returns false even if its
	 * group row was removed.
	 */
	public boolean deleteAllChatsByAliasFromDB(String alias, int currentUser){
		boolean isOK = false;
		if(OpenDB().delete("groups", "alias = ? AND current_user = ?",
				new String[]{alias, String.valueOf(currentUser)}) > 0){
			AppCore.showLog("Delete Group chat Ok");
		}else{
			AppCore.showLog("Cant not delete Group chat");
		}

		if(OpenDB().delete("chats",  "alias = ? AND current_user = ?",
				new String[]{alias, String.valueOf(currentUser)}) > 0){
			AppCore.showLog("Delete Message Chat Ok");
			isOK = true;
		}else{
			AppCore.showLog("Cant not delete Message chat");
			isOK = false;
		}
		return isOK;
	}
	//===========================| GROUP |===========================
	//group active
	public VUS_Model_Group getGroupCheckActiveFromDB(int currentUser){
		// The inner query left-joins chats to groups and counts, per group, messages with is_read
		// 0 (unread_message) and 1 (read_message). A group without chats still appears, with both
		// counts 0, since COUNT skips the NULL cases. The outer query keeps this owner's groups
		// that have at least one such message or whose is_group_active is 1 or 2.
		String QUERRY_GET_GROUPS = "SELECT * FROM ("

				+ "SELECT groups.*,"
				+" COUNT(CASE WHEN chats.is_read = ? THEN 1 ELSE NULL END) AS unread_message,"
				+" COUNT(CASE WHEN chats.is_read =  ? THEN 1 ELSE NULL END) AS read_message"

				+" FROM groups"

				+" LEFT JOIN chats ON ("
				+"chats.alias  = groups.alias"
				+" AND chats.current_user = ?)"
				+" GROUP BY groups.id"
				+")"

			+" WHERE(unread_message + read_message > 0 AND current_user = ?) OR (is_group_active IN (?,?) AND current_user = ?)";
		// Bind order follows the placeholders: 0 and 1 for the two is_read tests, the owner for
		// the join, the owner for the first condition, 1 and 2 for the IN list, and the owner
		// again.
		Cursor c = OpenDB().rawQuery(QUERRY_GET_GROUPS, new String[]{
				0 + "", 1 + "", String.valueOf(currentUser), String.valueOf(currentUser), 1 + "", 2 + "", String.valueOf(currentUser)});
		return new VUS_Model_Group().setDataListGroupActiveCursor(c, currentUser);

	}

	/**
	 * Loads the owner's single group with this alias through the model's alias setter.
	 */
	public VUS_Model_Group getGroupFromDBByAlias(String alias, int currentUser){
		String QUERRY_GET_GROUPS = "SELECT * FROM groups WHERE alias = ? AND current_user = ?";
		return	new VUS_Model_Group().setDataGroupByAliasCursor(OpenDB().rawQuery(QUERRY_GET_GROUPS, new String[]{alias, String.valueOf(currentUser)}), currentUser);
	}

	/**
	 * Existence test used by initCheckInsertGroupDatabase; the alias is quoted with
	 * DatabaseUtils.sqlEscapeString and the owner id inlined as a number instead of using bind
	 * arguments.
	 */
	public boolean checkGroupFromDBByAlias(VUS_Model_Group data, int currentUser){
		boolean isOK = false;
		String QUERRY_GET_GROUPS = "SELECT * FROM groups WHERE alias = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getAlias()))+" AND current_user = "+currentUser;
		Cursor c =OpenDB().rawQuery(QUERRY_GET_GROUPS, null);
		isOK = c.getCount() <= 0 ? false:true;
		c.close();
		AppCore.showLog("checkGroupFromDBByAlias",isOK + " "+QUERRY_GET_GROUPS);
		return isOK;
	}

	/**
	 * Searches this owner's groups by name substring and attaches each group's unread count. The
	 * keyword is wrapped as '%keyword%', e.g. "an" matches "Anna" and "Dan", and any % or _ typed
	 * by the user also acts as a LIKE wildcard.
	 */
	public VUS_Model_Group getGroupFromDBBySearchName(String keyWord, int currentUser){
		String QUERRY_GET_GROUPS = "SELECT groups.*,"
				+" COUNT(CASE WHEN  chats.is_read = 0 THEN 1 ELSE NULL END) AS unread_message"

				+" FROM groups"

				+" LEFT JOIN chats ON ("
				+"chats.alias = groups.alias"
				+" AND chats.current_user = ?)"
				+" WHERE groups.current_user = ?"
				+" AND groups.name LIKE " + DatabaseUtils.sqlEscapeString("%"+keyWord+"%")
				+" GROUP BY groups.id" ;
		// The two bind values are the owner for the join condition and the owner for the groups
		// filter.
		Cursor c =OpenDB().rawQuery(QUERRY_GET_GROUPS, new String[]{String.valueOf(currentUser), String.valueOf(currentUser)});
		return new VUS_Model_Group().setDataListGroupActiveCursor(c, currentUser);
	}

	/**
	 * Finds the owner's group whose members value resolves, through Utils.getUserID, to the same
	 * user id as userIDchat, and returns the first such group in cursor order, or null.
	 */
	public VUS_Model_Group getGroupIDFromDB( String userIDchat, int currentUser){
		String QUERRY_GET_GROUPS_ID = "SELECT * FROM groups WHERE current_user = ?";
		List<VUS_Model_Group> lst_chatData = null;
		// A failure while loading the groups is only logged; the list stays null and the method
		// returns null.
		try{
			 lst_chatData = new VUS_Model_Group().setDataListGroupCursor(OpenDB().rawQuery(QUERRY_GET_GROUPS_ID, new String[]{ String.valueOf(currentUser)}), currentUser).getLst_Group();
		}catch (Exception e){
			AppCore.showLog("getGroupIDFromDB Exception : "+ e.getMessage());
		}
		String userID = Utils.getUserID(userIDchat);
		if(lst_chatData != null){
			for(int i = 0 ; i < lst_chatData.size() ; i++){
				VUS_Model_Group item = lst_chatData.get(i);
				// Both sides go through String.valueOf, so two null ids compare equal as the text
				// "null".
				if(String.valueOf(userID).equals(String.valueOf(Utils.getUserID(item.getUser_id())))){
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Saves one group from the server. Friends are refreshed from its members first, then a local
	 * id is derived, then the group is updated when its alias already exists for this owner, or
	 * inserted otherwise.
	 */
	public boolean initCheckInsertGroupDatabase(VUS_Model_Group data, int currentUser){
		updateAvatarMemberToFriend(data.getMembers_detail(), currentUser);
		// Local id is a digit concatenation parsed as an int. Without a server group_id, dashes
		// are stripped from the alias: alias "12-34" with owner 7 gives 12347. Otherwise group_id
		// 55 with owner 7 gives 557. A non-digit alias, or a result beyond the int range, makes
		// parseInt throw NumberFormatException.
		if(data.getGroup_id() <= 0){
			data.setId(Integer.parseInt(data.getAlias().replace("-", "") +  currentUser));
		}else{
			data.setId(Integer.parseInt(data.getGroup_id()+ "" +  currentUser));
		}
		// Existence is decided by alias and owner, not by the id just derived.
		boolean isExistsGroup = checkGroupFromDBByAlias(data, currentUser);
		if(isExistsGroup == true) {
			// The update path leaves message, timestamps, is_read and is_group_active as they are
			// stored.
			return updateGroupsIntoDBNoneUpdateActive(data, currentUser);
		}
		return setGroupsIntoDB(data, currentUser);
	}

	/**
	 * Replace many items in a single table
	 */
	public void insertOrReplaceGroupsIntoDB(VUS_Model_Group group, int currentUser) {

		// A null group, a null list or an empty list is a no-op; otherwise every group in the list
		// is written in one multi-row INSERT OR REPLACE statement.
		if (group == null || group.getLst_Group() == null || group.getLst_Group().isEmpty()) {
			AppCore.showLog("insertOrReplaceGroupsIntoDB", "else");
			return;
		}

		// Start time, used only for the duration logged at the end.
		long s = System.currentTimeMillis();

		// A REPLACE removes a conflicting row before inserting the new one, so every column not
		// taken from the server is filled with a subquery that reads the value already stored for
		// the same alias and owner.
		StringBuilder strSql = new StringBuilder();
		strSql.append("INSERT OR REPLACE INTO ").append("groups");
		strSql.append(" (").append("id").append(",");
		strSql.append("group_id").append(",");
		strSql.append("alias").append(",");
		strSql.append("members").append(",");
		strSql.append("avatar").append(",");
		strSql.append("name").append(",");
		strSql.append("message").append(",");
		strSql.append("creator_id").append(",");
		strSql.append("created_at").append(",");
		strSql.append("updated_at").append(",");
		strSql.append("is_read").append(",");
		strSql.append("is_group").append(",");
		strSql.append("is_group_active").append(",");
		strSql.append("status_update").append(",");
		strSql.append("current_user");

		strSql.append(" ) ").append("VALUES");

		for (int i = 0; i < group.getLst_Group().size(); i++) {

			VUS_Model_Group tmp_group = group.getLst_Group().get(i);
			// Each model in the list is flagged as a group, which changes the caller's objects and
			// is written to is_group.
			tmp_group.setIsGroup(1);

			// Same group_id-plus-owner concatenation as in initCheckInsertGroupDatabase, e.g. 55
			// and 7 give 557, here kept as text and inlined as a number.
			String id = tmp_group.getGroup_id() + "" + currentUser;

			String alias = DatabaseUtils.sqlEscapeString(tmp_group.getAlias());
			// COUNT(*) tells whether a row for this alias exists: with none, message becomes '';
			// with one, the stored message is kept, NULL turned into ''.
			String message = "SELECT CASE WHEN len<=0 THEN '' ELSE tmp END FROM (SELECT COUNT(*) AS len, CASE WHEN message IS NULL THEN '' ELSE message END AS tmp FROM groups WHERE current_user = " + currentUser + " AND alias = " + alias + ")";

			// A new group gets strftime('%s','now'), the current Unix time in seconds; an existing
			// one keeps its created_at, or 0 if it was NULL. updated_at follows the same rule.
			String createdAt = "SELECT CASE WHEN len<=0 THEN (strftime('%s', 'now')) ELSE tmp END FROM (SELECT COUNT(*) AS len, CASE WHEN created_at IS NULL THEN 0 ELSE created_at END AS tmp FROM groups WHERE current_user = " + currentUser + " AND alias = " + alias + ")";
			String updatedAt = "SELECT CASE WHEN len<=0 THEN (strftime('%s', 'now')) ELSE tmp END FROM (SELECT COUNT(*) AS len, CASE WHEN updated_at IS NULL THEN 0 ELSE updated_at END AS tmp FROM groups WHERE current_user = " + currentUser + " AND alias = " + alias + ")";
			String isRead = "SELECT CASE WHEN len<=0 THEN 0 ELSE tmp END FROM (SELECT COUNT(*) AS len, CASE WHEN is_read IS NULL THEN 0 ELSE is_read END AS tmp FROM groups WHERE current_user = " + currentUser + " AND alias = " + alias + ")";

			String countMessage = "SELECT COUNT(*) AS len FROM chats WHERE alias = "+ alias +" AND current_user = "+currentUser + " ORDER BY id DESC LIMIT 1";

			// Yields 2 when the conversation has at least one message and 0 when it has none.
			String checkEmptyMessage = "SELECT CASE  WHEN len<=0 THEN 0 ELSE 2 END AS active FROM ("+countMessage+")";
			// A new group gets is_group_active 0. An existing group keeps a non-zero value, and
			// one stored as 0 becomes 2 once it has messages. Example: existing active 0 with
			// three chats gives 2; existing active 1 stays 1.
			String groupActive = "SELECT CASE WHEN len<=0 THEN 0 ELSE tmp END FROM (SELECT COUNT(*) AS len, CASE WHEN is_group_active != 0 THEN is_group_active ELSE (" + checkEmptyMessage + ")"+" END AS tmp" + " FROM groups WHERE current_user = " + currentUser + " AND alias = " + alias + ")";
			String statusUpdate = "SELECT CASE WHEN len<=0 THEN 0 ELSE tmp END FROM (SELECT COUNT(*) AS len, CASE WHEN status_update IS NULL THEN 0 ELSE status_update END AS tmp FROM groups WHERE current_user = " + currentUser + " AND alias = " + alias + ")";

			strSql.append("(");
			strSql.append(id + ",");

			strSql.append(tmp_group.getGroup_id() + ",");
			strSql.append(alias + ",");
			strSql.append(DatabaseUtils.sqlEscapeString(tmp_group.getUser_id()) + ",");
			strSql.append(DatabaseUtils.sqlEscapeString(tmp_group.getImg_avata()) + ",");
			strSql.append(DatabaseUtils.sqlEscapeString(tmp_group.getName()) + ",");

			// Each subquery is wrapped in parentheses so SQLite evaluates it as a scalar value
			// inside the VALUES tuple.
			strSql.append("(" + message+ ")" + ",");

			strSql.append(tmp_group.getCreator_id() + ",");

			strSql.append("(" + createdAt + ")" + ",");
			strSql.append("(" + updatedAt + ")" + ",");
			strSql.append("(" + isRead + ")" + ",");
			strSql.append(tmp_group.getIsGroup() + ",");
			strSql.append("(" +groupActive  + ")" + ",");
			strSql.append("(" + statusUpdate + ")" + ",");

			strSql.append(currentUser);
			strSql.append(")");

			// Tuples are comma-separated, with no comma after the last one.
			if (i < group.getLst_Group().size() - 1) {
				strSql.append(",");
			}

			AppCore.showLog("id = " + tmp_group.getGroup_id() + " alias = " + alias +
			" getUser_id = " + DatabaseUtils.sqlEscapeString(tmp_group.getUser_id())
			+ " getImg_avata = " + DatabaseUtils.sqlEscapeString(tmp_group.getImg_avata())
			+ " getName = " + DatabaseUtils.sqlEscapeString(tmp_group.getName())
			+ " message = " + message
			+ " getCreator_id = " + tmp_group.getCreator_id()
			+ " createAt = " + createdAt
			+ " updateAt = " + updatedAt
			+ " isRead = " + isRead
			+ " getIsGroup = " + tmp_group.getIsGroup()
			+ " groupActive = " + groupActive
			+ " statusUpdate = " + statusUpdate
			+ " currentUser = " + currentUser);
		}

		String sql = strSql.toString();
		AppCore.showLog("insertOrReplaceGroupsIntoDB", sql);
		// The statement is executed as one execSQL call, with all values already inlined.
		OpenDB().execSQL(sql);

		long e = System.currentTimeMillis();
		long time = e - s;

		AppCore.showLog("insertOrReplaceGroupsIntoDB time=", time + " size= " + group.getLst_Group().size());
	}

	/**
	 * Updates the stored friends with the given group member details.
	 */
	public void updateAvatarMemberToFriend(VUS_Model_Group.Members_detail data, int currentUser){

		// Copies the members' avatars, names and user names onto this owner's matching friends
		// rows in a single UPDATE; a null or empty member list does nothing. Members not present
		// in friends are not added.
		if(data == null|| data.getLst_member() == null || data.getLst_member().isEmpty()) return;

		// Each column gets a CASE keyed on user_id. For members 3 and 9 the first part reads
		// avatar_thumb = CASE user_id WHEN 3 THEN 'a' WHEN 9 THEN 'b' END. With a repeated member
		// id, the first WHEN wins.
		StringBuilder strSql = new StringBuilder();
		strSql.append("UPDATE ").append("friends");
		strSql.append(" SET ").append("avatar_thumb");
		strSql.append(" = CASE ").append("user_id");

		for (int i = 0 ; i < data.getLst_member().size() ; i++){
			VUS_Model_Group.Members_detail mem = data.getLst_member().get(i);
			strSql.append(" WHEN "+mem.getId()+" THEN "+ DatabaseUtils.sqlEscapeString(mem.getAvatar_thumb()));
		}
		strSql.append(" END,");

		strSql.append(" ").append("avatar_full");
		strSql.append(" = CASE ").append("user_id");
		for (int i = 0 ; i < data.getLst_member().size() ; i++){
			VUS_Model_Group.Members_detail mem = data.getLst_member().get(i);
			strSql.append(" WHEN "+mem.getId()+" THEN "+ DatabaseUtils.sqlEscapeString(mem.getAvatar_full()));
		}
		strSql.append(" END,");

		strSql.append(" ").append("first_name");
		strSql.append(" = CASE ").append("user_id");
		for (int i = 0 ; i < data.getLst_member().size() ; i++){
			VUS_Model_Group.Members_detail mem = data.getLst_member().get(i);
			strSql.append(" WHEN "+mem.getId()+" THEN "+ DatabaseUtils.sqlEscapeString(mem.getFirst_name()));
		}
		strSql.append(" END,");

		strSql.append(" ").append("last_name");
		strSql.append(" = CASE ").append("user_id");
		for (int i = 0 ; i < data.getLst_member().size() ; i++){
			VUS_Model_Group.Members_detail mem = data.getLst_member().get(i);
			strSql.append(" WHEN "+mem.getId()+" THEN "+ DatabaseUtils.sqlEscapeString(mem.getLast_name()));
		}
		strSql.append(" END,");

		strSql.append(" ").append("user_name");
		strSql.append(" = CASE ").append("user_id");
		for (int i = 0 ; i < data.getLst_member().size() ; i++){
			VUS_Model_Group.Members_detail mem = data.getLst_member().get(i);
			strSql.append(" WHEN "+mem.getId()+" THEN "+ DatabaseUtils.sqlEscapeString(mem.getUser_name()));
		}
		strSql.append(" END");

		// The IN list holds the same member ids, so each updated row has a matching WHEN branch
		// and no column falls through the CASE to NULL.
		strSql.append(" WHERE ").append("user_id").append(" IN ");
		strSql.append("(");
		for(int i = 0; i < data.getLst_member().size(); i++){
			VUS_Model_Group.Members_detail mem = data.getLst_member().get(i);
			strSql.append(mem.getId());
			if(i < data.getLst_member().size() - 1){
				strSql.append(",");
			}
		}
		strSql.append(")");
		// The owner is inlined as a number, so only this account's friends rows change.
		strSql.append(" AND user_current_id = " + currentUser);

		String sql = strSql.toString();
		OpenDB().execSQL(sql);
		AppCore.showLog("updateAvatarMemberToFriend", sql);
	}

	/**
	 * Inserts a new group row with the id already set by the caller. For a real group with
	 * members, the old member rows for the alias are deleted and each member inserted before the
	 * group row is written.
	 */
	private boolean setGroupsIntoDB(VUS_Model_Group data, int currentUser){
		ContentValues insertChat = new ContentValues();
		insertChat.put("id",data.getId());
		insertChat.put("group_id",data.getGroup_id());
		insertChat.put("alias", data.getAlias());
		insertChat.put("members",data.getUser_id());
		insertChat.put("avatar",data.getImg_avata());
		insertChat.put("name",data.getName());
		insertChat.put("message",data.getMessage());
		insertChat.put("creator_id",data.getCreator_id());
		insertChat.put("created_at",data.getCreated_at());
		insertChat.put("updated_at",data.getUpdated_at());
		insertChat.put("is_read",data.getIs_read());
		insertChat.put("is_group",data.getIsGroup());
		insertChat.put("is_group_active",data.getIsGroup_Active());
		insertChat.put("current_user", currentUser);
		// status_update is always 1 for rows written here, regardless of the model.
		insertChat.put("status_update", 1);
		// Member rows are written only when isGroup is 1 and the member list is non-empty, so a
		// group without member details keeps its existing member rows.
		if(data.getIsGroup() == 1) {
			if(data.getMembers_detail() != null){
				if(data.getMembers_detail().getLst_member() != null && data.getMembers_detail().getLst_member().size() > 0){
					deleteAllMemberGroupIntoDB(data.getAlias(), currentUser);
					for(int i = 0 ; i < data.getMembers_detail().getLst_member().size(); i++){
						VUS_Model_Group.Members_detail tmp_member =  data.getMembers_detail().getLst_member().get(i);
						setMemberGroupIntoDB(tmp_member, data.getAlias(), currentUser);
					}
				}
			}
		}
		// Members are written before this insert, so they stay in place even if the group insert
		// fails.
		return  OpenDB().insert("groups", null, insertChat) > 0 ? true: false;
	}
	/**
	 * Renames every group with this alias for the owner; true when at least one row changed.
	 */
	public boolean updateGroupsNameByAliasIntoDB(String alias, String groupname, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("name",groupname);
		return OpenDB().update("groups", updatetChat, "alias = ? AND current_user = ?",
				new String[]{alias, String.valueOf(currentUser)}) > 0 ? true:false;
	}
	public boolean updateGroupsThumbByAliasIntoDB(String alias, String avata_thumb, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("avatar", avata_thumb);
		boolean isOk = OpenDB().update("groups", updatetChat, "alias = ? AND current_user = ?",
				new String[]{alias, String.valueOf(currentUser)}) > 0 ? true:false;
		AppCore.showLog("avata_thumb", "# "+isOk);
		return isOk;
	}

	/**
	 * Sets the members value and the active state together for one conversation; the result is
	 * also logged as an error-level line.
	 */
	public boolean updateGroupsUserIDByAliasIntoDB(String alias, String strUserID, int currentUser , int isGroupActive){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("members",strUserID);
		updatetChat.put("is_group_active", isGroupActive);
		boolean isOk = OpenDB().update("groups", updatetChat, "alias = ? AND current_user = ?",
				new String[]{alias, currentUser+""}) > 0 ? true:false;
		AppCore.showLogError("chat problem : ------updateGroupsUserIDByAliasIntoDB "+ isOk);
		return isOk;
	}

	/**
	 * Full rewrite of a group keyed on its local id rather than its alias. Every column except id
	 * and status_update is taken from the model, including message, timestamps and is_read.
	 */
	private boolean updateGroupsAllIntoDB(VUS_Model_Group data, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("group_id",data.getGroup_id());
		updatetChat.put("alias", data.getAlias());
		updatetChat.put("members",data.getUser_id());
		updatetChat.put("avatar",data.getImg_avata());
		updatetChat.put("name",data.getName());
		updatetChat.put("message",data.getMessage());
		updatetChat.put("creator_id",data.getCreator_id());
		updatetChat.put("created_at",data.getCreated_at());
		updatetChat.put("updated_at",data.getUpdated_at());
		updatetChat.put("is_read",data.getIs_read());
		updatetChat.put("is_group",data.getIsGroup());
		updatetChat.put("is_group_active",data.getIsGroup_Active());
		updatetChat.put("current_user", currentUser);
		boolean isOk = OpenDB().update("groups", updatetChat, "id = ? AND current_user = ?",
				new String[]{data.getId()+"", currentUser+""}) > 0 ? true:false;
		if(isOk == true) {
			AppCore.showLog("VUS_BaseDB Update Group Ok ");
		}else{
			AppCore.showLog("VUS_BaseDB Update Group Not Ok ");
		}
		return  isOk;
	}

	/**
	 * Updates a group's identity fields by alias and sets status_update to 1, leaving message,
	 * timestamps, is_read and is_group_active unchanged.
	 */
	public boolean updateGroupsIntoDBNoneUpdateActive(VUS_Model_Group data, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("group_id",data.getGroup_id());
		updatetChat.put("alias", data.getAlias());
		updatetChat.put("members",data.getUser_id());
		updatetChat.put("avatar",data.getImg_avata());
		updatetChat.put("name",data.getName());

		updatetChat.put("creator_id",data.getCreator_id());

		updatetChat.put("status_update", 1);

		// Member rows for the alias are all deleted and then re-added; the existence check inside
		// initCheckInsertMemberIntoDatabase only skips a member whose id appears twice in the
		// list.
		if(data.getIsGroup() == 1) {
			if(data.getMembers_detail() != null) {
				if (data.getMembers_detail().getLst_member() != null && data.getMembers_detail().getLst_member().size() > 0) {
					deleteAllMemberGroupIntoDB(data.getAlias(), currentUser);
					for (int i = 0; i < data.getMembers_detail().getLst_member().size(); i++) {
						VUS_Model_Group.Members_detail tmp_member = data.getMembers_detail().getLst_member().get(i);
						initCheckInsertMemberIntoDatabase(tmp_member, data.getAlias(), currentUser);
					}
				}
			}
		}
		boolean isOk = OpenDB().update("groups", updatetChat, "alias = ? AND current_user = ?",
				new String[]{data.getAlias(), currentUser+""}) > 0 ? true:false;
		if(isOk == true) {
			AppCore.showLog("VUS_BaseDB Update Group Ok ");
		}else{
			AppCore.showLog("VUS_BaseDB Update Group Not Ok ");
		}
		return  isOk;
	}

	/**
	 * Same as updateGroupsIntoDBNoneUpdateActive, except it writes is_group_active from the model
	 * and leaves status_update untouched.
	 */
	public boolean updateGroupsIntoDB(VUS_Model_Group data, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("group_id",data.getGroup_id());
		updatetChat.put("alias", data.getAlias());
		updatetChat.put("members",data.getUser_id());
		updatetChat.put("avatar",data.getImg_avata());
		updatetChat.put("name",data.getName());

		updatetChat.put("creator_id",data.getCreator_id());

		updatetChat.put("is_group_active",data.getIsGroup_Active());

		if(data.getIsGroup() == 1) {
			if(data.getMembers_detail() != null) {
				if (data.getMembers_detail().getLst_member() != null && data.getMembers_detail().getLst_member().size() > 0) {
					deleteAllMemberGroupIntoDB(data.getAlias(), currentUser);
					for (int i = 0; i < data.getMembers_detail().getLst_member().size(); i++) {
						VUS_Model_Group.Members_detail tmp_member = data.getMembers_detail().getLst_member().get(i);
						initCheckInsertMemberIntoDatabase(tmp_member, data.getAlias(), currentUser);
					}
				}
			}
		}
		boolean isOk = OpenDB().update("groups", updatetChat, "alias = ? AND current_user = ?",
				new String[]{data.getAlias(), currentUser+""}) > 0 ? true:false;
		if(isOk == true) {
			AppCore.showLog("VUS_BaseDB Update Group Ok ");
		}else{
			AppCore.showLog("VUS_BaseDB Update Group Not Ok ");
		}
		return  isOk;
	}

	/**
	 * Sets only is_group_active for one conversation of this owner.
	 */
	public boolean updateGroupsActiveIntoDB(String alias, int active, int currentUser){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("is_group_active",active);
		return OpenDB().update("groups", updatetChat, "alias = ? AND current_user = ?",
				new String[]{alias, currentUser+""}) > 0 ? true:false;
	}

	/**
	 * Stores the latest message text and its updated_at, passed in as a string, on the
	 * conversation row.
	 */
	public boolean updateMessageGroupsIntoDB(String message, String updated_at, String alias, int user_current){
		ContentValues updatetChat = new ContentValues();
		updatetChat.put("message", message);
		updatetChat.put("updated_at", updated_at) ;

		boolean isOK = false;
		if(OpenDB().update("groups", updatetChat, "alias = ? AND current_user = ?", new String[]{alias, String.valueOf(user_current)}) > 0){
			isOK = true;
			AppCore.showLog("Update Message in to Group Success");
		}else {
			isOK = false;
			AppCore.showLog("Update Message in to Group Fail");
		}
		return isOK;
	}

	/**
	 * Deletes the conversation row only; its chats and member rows stay.
	 */
	public boolean  deleteGroupsFromDB(String alias , int currentUser){
	return OpenDB().delete("groups", "alias = ? AND current_user = ?",
			new String[]{alias, String.valueOf(currentUser)}) > 0  ? true:false;
	}
	/**
	 * True when this owner has any group row at all.
	 */
	public boolean checkGroup(int current_user){
		boolean isOK;
		String QUERRY_GET_MEMBER_GROUPS = "SELECT * FROM groups WHERE current_user = ? ";
		Cursor c =OpenDB().rawQuery(QUERRY_GET_MEMBER_GROUPS, new String[]{String.valueOf(current_user)});
		isOK = c.getCount() <= 0 ? false:true;
		c.close();
		return isOK;
	}

//===========================| Members Group |===========================
	public VUS_Model_Group.Members_detail getMemberGroupFromDB(String alias, int currentUser){
		// Loads every member of one conversation for this owner.
		String QUERRY_GET_MEMBER_GROUP = "SELECT * FROM member_groups WHERE alias = ? AND current_user = ?";
		return new VUS_Model_Group().inistansMember().setDataListMemberGroupCursor(OpenDB().rawQuery(QUERRY_GET_MEMBER_GROUP, new String[]{alias, String.valueOf(currentUser)}));
	}

	/**
	 * The id column of member_groups holds the member's user id, so this finds one stored member
	 * row for that user in any of the owner's conversations.
	 */
	public VUS_Model_Group.Members_detail getMemberOtherFromDB(int useId, int currentUser){
		String QUERRY_GET_MEMBER_GROUP = "SELECT * FROM member_groups WHERE "
				+"id = ? AND "
				+"current_user = ? ORDER BY id ASC LIMIT 1";
		return new VUS_Model_Group().inistansMember().setDataMemberGroupCursor(OpenDB().rawQuery(QUERRY_GET_MEMBER_GROUP, new String[]{String.valueOf(useId), String.valueOf(currentUser)}));
	}

	/**
	 * Inserts the member only when the alias, user id and owner combination is not stored yet; an
	 * existing member returns false and is not updated.
	 */
	public boolean initCheckInsertMemberIntoDatabase(VUS_Model_Group.Members_detail data, String alias, int currentUser){
		return checkMemberGroupFromDBByAliasAndUserID(alias, data.getId(), currentUser) ? false: setMemberGroupIntoDB(data, alias, currentUser);
	}
	/**
	 * True when a member row with this user id already exists in the conversation for this owner.
	 */
	public boolean checkMemberGroupFromDBByAliasAndUserID(String alias,int user_id, int currentUser){
		boolean isOK;
		String QUERRY_GET_MEMBER_GROUPS = "SELECT * FROM "
				+"member_groups"
				+" WHERE alias = ? AND id = ? AND current_user = ?";
		Cursor c =OpenDB().rawQuery(QUERRY_GET_MEMBER_GROUPS, new String[]{alias, String.valueOf(user_id), String.valueOf(currentUser)});
		isOK = c.getCount() <= 0 ? false:true;
		c.close();
		return isOK;
	}

	/**
	 * Writes one member row, with the member's user id in the id column.
	 */
	public boolean setMemberGroupIntoDB(VUS_Model_Group.Members_detail data, String alias, int currentUser){
		ContentValues insertMemberGroup = new ContentValues();
		insertMemberGroup.put("id",data.getId());
		insertMemberGroup.put("alias",alias);
		insertMemberGroup.put("current_user",currentUser);
		insertMemberGroup.put("first_name",data.getFirst_name());
		insertMemberGroup.put("last_name",data.getLast_name());
		// The members column of member_groups stores the member's user name.
		insertMemberGroup.put("members",data.getUser_name());
		insertMemberGroup.put("avatar_thumb",data.getAvatar_thumb());
		insertMemberGroup.put("avatar_full",data.getAvatar_full());
		insertMemberGroup.put("status",data.getStatus());
		insertMemberGroup.put("user_type",data.getUser_type());
		return  OpenDB().insert("member_groups", null, insertMemberGroup) > 0 ? true: false;
	}

	/**
	 * Rewrites a member row found by user id, alias and owner with the same columns
	 * setMemberGroupIntoDB writes.
	 */
	public boolean updateMemberGroupIntoDB(VUS_Model_Group.Members_detail data, String alias, int currentUser){
		ContentValues updateMemberGroup = new ContentValues();
		updateMemberGroup.put("id",data.getId());
		updateMemberGroup.put("alias",alias);
		updateMemberGroup.put("current_user",currentUser);
		updateMemberGroup.put("first_name",data.getFirst_name());
		updateMemberGroup.put("last_name",data.getLast_name());
		updateMemberGroup.put("members",data.getUser_name());
		updateMemberGroup.put("avatar_thumb",data.getAvatar_thumb());
		updateMemberGroup.put("avatar_full",data.getAvatar_full());
		updateMemberGroup.put("status",data.getStatus());
		updateMemberGroup.put("user_type",data.getUser_type());
		return OpenDB().update("member_groups", updateMemberGroup, "id = ? AND alias = ? AND current_user = ?",
				new String[]{String.valueOf(data.getId()), alias, String.valueOf(currentUser)}) > 0 ? true:false;
	}

	/**
	 * Removes one member from a conversation; the result is also logged at error level.
	 */
	public boolean deleteMemberGroupByIDIntoDB(int user_id, String alias, int currentUser){
		boolean isOk = OpenDB().delete("member_groups", "id =? AND alias =? AND current_user =?", new String[]{String.valueOf(user_id), alias, String.valueOf(currentUser)}) > 0  ? true:false;
		AppCore.showLogError("chat problem : ------deleteMemberGroupByIDIntoDB "+ isOk);
		return isOk;
	}
	/**
	 * Removes every member row of a conversation for this owner, used before members are written
	 * again.
	 */
	public boolean deleteAllMemberGroupIntoDB(String alias, int currentUser){
		return OpenDB().delete("member_groups", "alias = ? AND current_user = ?", new String[]{alias, String.valueOf(currentUser)}) > 0  ? true:false;
	}


//===========================| FRIENDS |===========================
	public VUS_Model_Users getFriendsFromDB(int id){
		// Display name aa: first and last name joined with a space and trimmed, or user_name when
		// that result is empty.
		String condition = "CASE WHEN (trim(first_name || ' ' || last_name) = '') THEN user_name \n" +
				"WHEN (trim(first_name || ' ' || last_name) != '') THEN trim(first_name || ' ' || last_name) \n" +
				"END as aa";
		// First list: friends whose lowercased display name starts with one of the listed Latin
		// letters, plain or accented.
		String filter = "substr(LOWER(aa),1,1) IN " +
				"('q','w','e','r','t','y','u','i','o','p','a','s','d','f','g','h','j','k','l','z','x','c','v','b','n','m','á','à','ả','ã','ạ','ă','ắ','ặ','ằ','ẳ','ẵ','â','ấ','ầ','ẩ','ẫ','ậ','đ','é','è','ẻ','ẽ','ẹ','ê','ế',"+
				"'ề','ể','ễ','ệ','í','ì','ỉ','ĩ','ị','ó','ò','ỏ','õ','ọ','ô','ố','ồ','ổ','ỗ','ộ','ơ','ớ','ờ','ở','ỡ','ợ','ú','ù','ủ','ũ','ụ','ư','ứ',"+
				"'ừ','ử','ữ','ự','ý','ỳ','ỷ','ỹ','ỵ')";

		// Second list: the complement, such as names starting with a digit, a symbol or a
		// character of another script.
		String filter2 = "substr(LOWER(aa),1,1) NOT IN " +
				"('q','w','e','r','t','y','u','i','o','p','a','s','d','f','g','h','j','k','l','z','x','c','v','b','n','m','á','à','ả','ã','ạ','ă','ắ','ặ','ằ','ẳ','ẵ','â','ấ','ầ','ẩ','ẫ','ậ','đ','é','è','ẻ','ẽ','ẹ','ê','ế',"+
				"'ề','ể','ễ','ệ','í','ì','ỉ','ĩ','ị','ó','ò','ỏ','õ','ọ','ô','ố','ồ','ổ','ỗ','ộ','ơ','ớ','ờ','ở','ỡ','ợ','ú','ù','ủ','ũ','ụ','ư','ứ',"+
				"'ừ','ử','ữ','ự','ý','ỳ','ỷ','ỹ','ỵ')";

		// Only rows with is_deleted = 0 are returned, sorted by display name with Android's
		// LOCALIZED collation.
		String QUERRY_GET_FRIEND = "SELECT *,"+ condition+" FROM friends WHERE user_current_id = ? AND is_deleted = ? " +
			"AND "+filter+" ORDER BY aa COLLATE LOCALIZED";

		String QUERRY_GET_FRIEND2 = "SELECT *,"+ condition+" FROM friends WHERE user_current_id = ? AND is_deleted = ? " +
				"AND "+filter2+" ORDER BY aa COLLATE LOCALIZED";


		// Letter-initial names come first and the rest are appended below them, so each group
		// keeps its own sort order.
		VUS_Model_Users data_no = new VUS_Model_Users().setFriendsListDatacCursor(OpenDB().rawQuery(QUERRY_GET_FRIEND, new String[]{String.valueOf(id), 0 + ""}));
		VUS_Model_Users data_al = new VUS_Model_Users().setFriendsListDatacCursor(OpenDB().rawQuery(QUERRY_GET_FRIEND2, new String[]{String.valueOf(id), 0 + ""}));
		// Appending happens only when both model objects are non-null; the letter-initial model is
		// returned either way.
		if(data_al != null && data_no != null){ data_no.getLst_Friends().addAll(data_al.getLst_Friends()); }
		return data_no;
	}

	/**
	 * Returns every friends row of this owner, deleted ones included, in table order.
	 */
	public VUS_Model_Users getAllFriendsFromDB(int id){
		String QUERRY_GET_FRIEND = "SELECT * FROM friends WHERE user_current_id = ? ";
		return new VUS_Model_Users().setFriendsListDatacCursor(OpenDB().rawQuery(QUERRY_GET_FRIEND, new String[]{String.valueOf(id)}));
	}

	/**
	 * Looks up several friends at once by joining the ids into an OR chain, e.g. {4, 8} gives
	 * user_id = 4 OR user_id = 8; ids and owner are inlined as numbers.
	 */
	public VUS_Model_Users getFriendByUserIDFromDB(int[] user_id, int cur_id){

		StringBuilder strSql = new StringBuilder();
		for (int i = 0; i < user_id.length; i++){
			strSql.append("user_id = " + user_id[i]);
			if(i < user_id.length - 1){
				strSql.append(" OR ");
			}
		}
		String where = strSql.toString();
		AppCore.showLog("getFriendByUserIDFromDB", where);
		String QUERRY_GET_USER = "SELECT * FROM friends WHERE user_current_id = "+cur_id + " AND ("+where+")";
		return new VUS_Model_Users().setFriendsListDatacCursor(OpenDB().rawQuery(QUERRY_GET_USER, null));
	}

	/**
	 * Returns a single friend of this owner through the model's single-row setter.
	 */
	public VUS_Model_Users getFriendByUserIDFromDB(int user_id, int cur_id){
		String QUERRY_GET_USER = "SELECT * FROM friends WHERE user_current_id = ? AND user_id = ?";
		return new VUS_Model_Users().setFriendsDatacCursor(OpenDB().rawQuery(QUERRY_GET_USER, new String[]{String.valueOf(cur_id), String.valueOf(user_id)}));
	}
	/**
	 * Returns 0 when this friend's row has is_online = 0 and 1 otherwise, which includes the case
	 * where no such friend row exists.
	 */
	public int getFriendOnlineByUserIDFromDB(String user_id, int cur_id){
		String QUERRY_GET_USER = "SELECT * FROM friends WHERE user_current_id = ? AND user_id = ? AND is_online = ?";
		Cursor c = OpenDB().rawQuery(QUERRY_GET_USER, new String[]{String.valueOf(cur_id), String.valueOf(user_id), String.valueOf(0)});
		int isOnline = 1;
		if(c.getCount() > 0){isOnline = 0;}
		c.close();
		return isOnline;
	}

	/**
	 * True when owner id already has a friends row for user id2; useful before choosing between
	 * setFriendsIntoDB and updateFriendsIntoDB.
	 */
	public boolean checkFriendsFromDB(int id, int id2){
		boolean isOK = false;
		String QUERRY_GET_FRIEND = "SELECT * FROM friends WHERE user_current_id = ? AND user_id = ?";
		Cursor c =OpenDB().rawQuery(QUERRY_GET_FRIEND, new String[]{String.valueOf(id),String.valueOf( id2)});
		isOK = c.getCount() <= 0 ? false:true;
		c.close();
		return isOK;
	}

	/**
	 * Inserts one friend for this owner, with getStatus_message stored in status and
	 * getStatus_is_friend stored in is_deleted.
	 */
	public boolean setFriendsIntoDB(VUS_Model_Users data, int cur_id){
		ContentValues insertFriends = new ContentValues();
		insertFriends.put("user_id",data.getUser_id());
		insertFriends.put("first_name",data.getFirst_name());
		insertFriends.put("last_name",data.getLast_name());
		insertFriends.put("avatar_full",data.getAvatar_full());
		insertFriends.put("avatar_thumb",data.getAvatar_thumb());
		insertFriends.put("user_current_id",cur_id);
		insertFriends.put("is_online",data.getIsOnline());
		insertFriends.put("status",data.getStatus_message());
		// is_deleted takes its value from getStatus_is_friend, and getFriendsFromDB only lists
		// rows where it is 0.
		insertFriends.put("is_deleted",data.getStatus_is_friend());
		insertFriends.put("user_name",data.getUser_name());
		insertFriends.put("user_type",data.getUser_type());
		insertFriends.put("email",data.getEmail());
		insertFriends.put("phone_number", data.getPhone_number());

		return  OpenDB().insert("friends", null, insertFriends) > 0 ? true: false;
	}

	/**
	 * Rewrites every column of the friend row matched by user_id and owner; false when no such row
	 * exists.
	 */
	public boolean updateFriendsIntoDB(VUS_Model_Users data, int cur_id){
		ContentValues updatetFriends = new ContentValues();
		updatetFriends.put("user_id",data.getUser_id());
		updatetFriends.put("first_name",data.getFirst_name());
		updatetFriends.put("last_name",data.getLast_name());
		updatetFriends.put("avatar_full",data.getAvatar_full());
		updatetFriends.put("avatar_thumb",data.getAvatar_thumb());
		updatetFriends.put("user_current_id",cur_id);
		updatetFriends.put("is_online",data.getIsOnline());
		updatetFriends.put("status",data.getStatus_message());
		updatetFriends.put("is_deleted",data.getStatus_is_friend());
		updatetFriends.put("user_name",data.getUser_name());
		updatetFriends.put("user_type",data.getUser_type());
		updatetFriends.put("email",data.getEmail());
		updatetFriends.put("phone_number", data.getPhone_number());

		return OpenDB().update("friends", updatetFriends, "user_id = ? AND user_current_id = ?",
				new String[]{String.valueOf(data.getUser_id()), String.valueOf(cur_id)}) > 0 ? true:false;
	}

	/**
	 * Sets is_online for this user_id in every owner's friends rows, since no user_current_id
	 * condition is applied.
	 */
	public boolean updateFriendsIsOnlineIntoDB(int user_id, int online){
		ContentValues updatetFriends = new ContentValues();
		updatetFriends.put("is_online",online);
		return OpenDB().update("friends", updatetFriends, "user_id = ?",
				new String[]{String.valueOf(user_id)}) > 0 ? true:false;
	}
	 /**
	  * Removes one friend row for this owner; other owners' rows for the same user are kept.
	  */
	 public boolean  deleteFriendsFromDB(int user_id , int cur_id){
		return OpenDB().delete("friends", "user_id = ? AND user_current_id=  ?",
				new String[]{String.valueOf(user_id), String.valueOf(cur_id)}) > 0  ? true:false;
	 }
}
