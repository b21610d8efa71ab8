/*
 * Handles incoming XMPP chat traffic and turns each message into a stored chat row, a group update
 * and, when needed, a system notification, and also serves as a screen base class with shared
 * helpers for push registration, media picking, cropping, uploads, progress display, clickable
 * post text and the soft keyboard. Handler messages enter through initReceiveMeaasgeChat, which
 * dispatches on the message's what code. Single and group chat messages go through a static
 * single-thread executor into initShowNotiTypeChatMessage, which saves the chat, raises a
 * notification and sends a receipt. Results then go back through cmd* hooks. The logged-in user,
 * the current user and group, the database connection and the offline message list are static
 * state in VUS_Key, reached through the static accessors here. getUser and VUS_Base_Connect_DB are
 * used on almost every path, so they need a real user and a live activity first.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.GroupApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ListShareApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ProfileApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.UploadFileApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_ConnectDB;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.MessageCustom;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.LinkMovementMethodExt;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.shortcutbadger.ShortcutBadger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogMedia;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogOptionOnMessageChat;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogPhoto;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.IProgress;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp.ProgressHUD;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_BucketVideoFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_GroupInfo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_Live;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListTag;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_MapView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_SelectPhoto;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.PreferenceUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the shared screen base and implements IProgress, so API listeners and subclasses can
 * show and dismiss one ProgressHUD. The static members hold state shared by every instance, and
 * the instance members hold per-screen state such as camera file names.
 */
public class AppCore extends AppCoreBase implements IProgress {

	private static final String TAG = "AppCore";

	/**
	 * Codes carried in the "t" field of a chat message's JSON body, which
	 * initShowNotiTypeChatMessage switches on. Codes 0 to 5 are content kinds, and codes 6 to 11
	 * are group events that also change the stored group.
	 */
	public static final int MESSAGE_TYPE_TEXT = 0;
	public static final int MESSAGE_TYPE_VOICE = 1;
	public static final int MESSAGE_TYPE_PHOTO = 2;
	public static final int MESSAGE_TYPE_VIDEO = 3;
	public static final int MESSAGE_TYPE_LOACTION = 4;
	public static final int MESSAGE_TYPE_STICKER = 5;
	public static final int MESSAGE_TYPE_MULTICAST_INVITE = 6;
	public static final int MESSAGE_TYPE_MULTICAST_REMOVE_MEMBER = 7;
	public static final int MESSAGE_TYPE_MULTICAST_LEAVE_GROUP = 8;
	public static final int MESSAGE_TYPE_MULTICAST_CHANGE_NAME = 9;
	public static final int MESSAGE_TYPE_MULTICAST_CHANGE_AVATA = 10;
	public static final int MESSAGE_TYPE_CREATE_GROUP = 11;
	public static long timeStartConnectXMPP = 0;

	/**
	 * Connection state codes kept in the public NETWORK_CONNECT field. Its start value of -1
	 * matches none of them.
	 */
	public static final int NETWORK_CONNECT_ERROR = 0;
	public static final int NETWORK_CONNECT_CONNECTING = 1;
	public static final int NETWORK_CONNECT_SUCCESS = 2;

	public static final int NETWORK_CONNECT_ERROR_CONNECT = 3;
	public static final int NETWORK_CONNECT_ERROR_LOGIN = 4;
	public static final int NETWORK_CONNECT_RECONNECT = 5;
	public static final int NETWORK_CONNECT_SERVER_ERROR = 6;

	/**
	 * Values of android.os.Message.what that initReceiveMeaasgeChat dispatches on. For chat codes
	 * arg1 holds the sender id, for online status arg1 and arg2 hold the user id and the flag, and
	 * for reconnect arg2 is passed on.
	 */
	public static final int TYPE_RECEIVE_ERROR = 1;
	public static final int TYPE_RECEIVE_SUCCESS = 2;

	public static final int TYPE_RECEIVE_SINGE_CHAT = 3;
	public static final int TYPE_RECEIVE_GROUP_CHAT = 4;
	public static final int TYPE_RECEIVE_XMPP_MESSAGE = 5;
	public static final int TYPE_CONNECT_ACCOUNT_ERROR = 6;
	public static final int TYPE_RECEIVE_XMPP_MESSAGE_OFFLINE = 7;
	public static final int TYPE_UPDATE_FRIEND_ON_OFFLINE = 8;

	public static final int TYPE_CONNECT_XMPP = 9;

	public static int NETWORK_CONNECT = -1;

	/**
	 * Built when the class is first loaded, so it binds to the Looper of that thread. Android
	 * requires that thread to have a Looper.
	 */
	public static Handler handlerReceiveMessageChat = new Handler();
	/**
	 * Static and single-threaded, so received chat messages from every AppCore instance are
	 * processed one at a time, in the order they were submitted.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Gaps between notifications, counted in seconds: generateNotification plays a sound only when
	 * more than TIME_ENABLE_NOTIFI seconds have passed since startTime. startTime begins at 0, so
	 * the first notification always counts as a long gap.
	 */
	private static long elapsedTime = 0l;
	private static long TIME_ENABLE_NOTIFI = 3;
	private static long startTime = 0;

	private ProgressHUD progressHUD;

	protected MainScreen mMainScreen;

	/**
	 * Output folder and file name of the last camera or crop launch. onActivityResult reads them
	 * back to find the image, so they must not change between the launch and its result.
	 */
	private String FILE_PATH = "";
	private String FILE_NAME = "";
	private ArrayList<VUS_Model_Media_Lib> lstPath;

	public String isCurrentIDMessage = "";

	/**
	 * Set only on the accept-friend push path. The profile listener uses it as the context when it
	 * broadcasts that a new friend was stored.
	 */
	private Context mmContext = null;

	/**
	 * Taken from getmActivity when the instance is built, so it may start as null. The progress
	 * methods fill it in later when it is still null.
	 */
	private Activity activity = getmActivity();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mMainScreen = ((MainScreen) getmActivity());
		if (mMainScreen != null) {
			mMainScreen.stop();
		}
	}

	/**
	 * Sends a group message to the multicast address. The recipients are the group's members
	 * without the current user, and the payload is alias, type code and text. Returns the message
	 * id that SmackService makes for this send.
	 */
	public String initMessageSendAction(VUS_Model_Group groupChat, String userID, int Type, String message) {
		String id = "";
		String[] str_array1 = AppCore.initUserID(userID);
		id = SmackService.initSendMessage("multicast.xmpp.example", str_array1,
				new String[] { groupChat.getAlias(), String.valueOf(Type), message });
		return id;
	}

	/**
	 * Splits a comma-separated id list and drops the current user's id and any literal "null".
	 * With own id 7, "12,7,null,30" becomes ["12","30"]. Null, "" or "[]" returns null. The -1
	 * limit keeps trailing empty parts, so "12," gives ["12",""].
	 */
	public static String[] initUserID(String userID) {
		String[] strID = null;
		if (userID != null && !userID.equals("") && !userID.equals("[]")) {
			try {
				strID = userID.split(",", -1);
				// Sized for the whole split list, then trimmed to the ids that were kept.
				String[] strIDtmp = new String[strID.length];
				int count = 0;
				for (int i = 0; i < strID.length; i++) {
					if (!strID[i].equals(String.valueOf(getUser().getUser_id()))
							&& !strID[i].equals("null")) {
						strIDtmp[count] = strID[i];
						count++;
					}
				}
				strID = Arrays.copyOf(strIDtmp, count);
			} catch (Exception e) {
				strID[0] = userID;
			}
		}
		return strID;
	}

	/**
	 * Entry point for chat events posted to a Handler. obj is either a Smack Message or a String
	 * message id. For a Message, the offline flag is read from its XML before dispatch, so the
	 * chat paths can skip notifications for messages delivered while the user was offline.
	 */
	public void initReceiveMeaasgeChat(android.os.Message handlerMessage) {
		synchronized (this) {
			synchronized (this) {
				Message messageChat = null;
				String strMessage = "";
				boolean isOffLine = false;
				if (handlerMessage.obj instanceof Message) {
					messageChat = (Message) handlerMessage.obj;
				} else if (handlerMessage.obj instanceof String) {
					strMessage = (String) handlerMessage.obj;
				}
				if (messageChat != null) {
					showLog("----- toXML : " + messageChat.toXML());
					showLog("----- Message : " + messageChat.getBody());
					showLog("----- Message Type : " + messageChat.getType());
					isOffLine = Utils.initCheckMessageOfflineByXML(messageChat.toXML().toString());
					showLog("----- Message isOffLine : " + isOffLine);
					Utils.initTimeMessageByXML(messageChat.toXML().toString());
				}
				// Only the single, group and offline cases expect messageChat to be set. The
				// receipt case passes the String id, and the status and reconnect cases use only
				// arg1 and arg2.
				switch (handlerMessage.what) {
				case AppCore.TYPE_RECEIVE_ERROR:
					initReceiveMessageError(messageChat);
					break;
				case AppCore.TYPE_RECEIVE_SUCCESS:
					initReceiveMessageSuccess(strMessage);
					break;
				case AppCore.TYPE_RECEIVE_SINGE_CHAT:
					initReceiveMessageSingleChat(messageChat, String.valueOf(handlerMessage.arg1), isOffLine);
					break;
				case AppCore.TYPE_RECEIVE_GROUP_CHAT:
					initReceiveMessageGroupChat(messageChat, String.valueOf(handlerMessage.arg1), isOffLine);
					break;
				case AppCore.TYPE_RECEIVE_XMPP_MESSAGE:
					initXMPPReceiveMessageSuccess(messageChat);
					break;
				case AppCore.TYPE_CONNECT_ACCOUNT_ERROR:
					// An account error on the connection logs the user out and clears local data
					// through the settings screen.
					UI_Setting.logoutInitData(getmActivity());
					break;
				case AppCore.TYPE_RECEIVE_XMPP_MESSAGE_OFFLINE:
					initReceiveMessageOffline(messageChat);
					break;
				case AppCore.TYPE_UPDATE_FRIEND_ON_OFFLINE:
					initUpdateStatusOnOffLine(handlerMessage.arg1, handlerMessage.arg2);
					break;
				case AppCore.TYPE_CONNECT_XMPP:
					cmdReConnectXMPP(handlerMessage.arg2);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * A failed send is recorded by setting its stored message to status 0. The id is taken from
	 * the error stanza's XML.
	 */
	private synchronized void initReceiveMessageError(Message message) {
		synchronized (message) {
			String idMessage = Utils.initGetIDMessage(message.toXML().toString());
			initUpdateStatusMessageChat(idMessage, 0);
		}
	}

	/**
	 * A receipt that arrives as a bare id string sets that message to status 3.
	 */
	private synchronized void initReceiveMessageSuccess(String messageIdReceive) {
		synchronized (messageIdReceive) {
			initUpdateStatusMessageChat(messageIdReceive, 3);
		}
	}

	/**
	 * Runs on the caller's thread only to update the launcher badge, and only while
	 * VUS_Key.isRunInApp is false and an activity can be found. It passes 1 to the badge counter,
	 * then shows the stored count. The heavy work is queued on the executor so the Handler thread
	 * is not blocked.
	 */
	public synchronized void initReceiveMessageSingleChat(Message message, String userID, boolean isOffline) {
		Activity activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		if (!VUS_Key.isRunInApp && activity != null) {
			getiShareUtil(activity).setNotificationCountBadge(1);
			ShortcutBadger.with(activity.getApplicationContext()).count(
					getiShareUtil(activity).getNotificationCountBadge());
		}
		ReceiveMessageSingleChat receiveMessageSingleChat = new ReceiveMessageSingleChat(message, userID, isOffline);
		executor.submit(receiveMessageSingleChat);
	}

	/**
	 * Background job for one 1-to-1 message. If the sender is not found among the stored friends,
	 * the profile is fetched and the message goes with that request, to be replayed through
	 * cmdSetReloadFriend. Otherwise the body JSON is read ("al" alias, "t" type, "v" value), the
	 * 1-to-1 group is found or created, and the chat record is built.
	 */
	class ReceiveMessageSingleChat implements Runnable {

		private Message message;
		private String userID;
		private boolean isOffline;

		public ReceiveMessageSingleChat(Message message, String userID, boolean isOffline) {
			this.message = message;
			this.userID = userID;
			this.isOffline = isOffline;
		}

		@Override
		public void run() {
			try {
				// Waits 100 ms before handling each message. Because the executor is
				// single-threaded, every queued message waits in turn.
				Thread.sleep(100L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			synchronized (this) {
				try {
					VUS_Model_Users user = initCheckFriendExist(userID);
					// Cached as the current user even when null. The next message from the same
					// sender then skips the friends-table scan in initCheckFriendExist.
					set_Current_User(user);
					if (user == null) {
						ProfileApi.getInfomation(mGetUserProfileRequestListener, Integer.parseInt(userID), message,
								true);
					} else {
						JSONObject jsonData = new JSONObject(message.getBody());
						String idMessage = Utils.initGetIDMessage(message.toXML().toString());
						String message_al = jsonData.optString("al");
						int message_type = jsonData.optInt("t", 0);
						String message_value = jsonData.optString("v");
						long timeCreate = MessageCustom.timeStampfromXml(message);
						showLog("message_al ---------- : " + message_al);
						showLog("message_type ------ : " + message_type);
						showLog("message_value ------ : " + message_value);
						showLog("idMessage ---------- : " + idMessage);
						// A 1-to-1 group uses the other user's id as its alias, as
						// convertChatModel sets it. So the sender id doubles as the group lookup
						// key.
						VUS_Model_Group group = getChatsGroup_model(userID);
						if (group == null) {
							List<VUS_Model_Users> lst = new ArrayList<VUS_Model_Users>();
							lst.add(user);
							group = initGroup(lst);
						}
						VUS_Model_Chats tmp_MessageModel = initShowNotiTypeChatMessage(message, timeCreate, group,
								message_type, message_value, userID, idMessage, isOffline);
						// A null result means the message was dropped by the membership gate or
						// already stored. In that case the group preview and current group are
						// left unchanged.
						if (tmp_MessageModel != null) {
							group.setMessage(tmp_MessageModel.getMessage_Noti());
							group.setUpdated_at(timeCreate);
							set_Current_Group(group);
							cmdMessageReceiveSingle(group, tmp_MessageModel, isOffline);
						}
					}
				} catch (JSONException ex) {
					showLog("AppCore initMessageReceive Exception : " + ex.getMessage());
				}
			}
		}
	}

	/**
	 * Background job for one group message. Create, remove, invite and leave events carry the
	 * whole group JSON in "v", so the group is checked into the database before lookup. A group
	 * that is unknown, or whose update_status is 0, is fetched from the server, and the message is
	 * replayed after that.
	 */
	private class ReceiveMessageGroupChat implements Runnable {

		private Message message;
		private String userID;
		private boolean isOffLine = false;

		public ReceiveMessageGroupChat(Message message, String userID, boolean isOffLine) {
			this.message = message;
			this.userID = userID;
			this.isOffLine = isOffLine;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			synchronized (this) {
				try {
					JSONObject jsonData = new JSONObject(message.getBody());
					String message_al = jsonData.optString("al");
					int message_type = jsonData.optInt("t", 0);
					String message_value = jsonData.optString("v");
					showLog("message_al ---------- : " + message_al);
					showLog("message_type ------ : " + message_type);
					showLog("message_value ------ : " + message_value);
					// This step must run before getChatsGroup_model. Otherwise a create or invite
					// for a new group would find no row and start a server fetch.
					if (message_type == MESSAGE_TYPE_CREATE_GROUP || message_type == MESSAGE_TYPE_MULTICAST_REMOVE_MEMBER
							|| message_type == MESSAGE_TYPE_MULTICAST_INVITE
							|| message_type == MESSAGE_TYPE_MULTICAST_LEAVE_GROUP) {
						showLog("(message_type == MESSAGE_TYPE_CREATE_GROUP)", message_value);
						VUS_Model_Group group = new VUS_Model_Group().setDataJSon(new VUS_Model_Group(),
								new JSONObject(message_value));
						// The group JSON in the event is always stored as a multi-user group,
						// whatever its own flag says.
						group.setIsGroup(1);
						VUS_Base_Connect_DB().initCheckInsertGroupDatabase(group, getUser().getUser_id());
					}
					VUS_Model_Group group = getChatsGroup_model(message_al);
					if (group == null) {
						// Both branches request the server copy with reload true. mGetGroupChatApi
						// then stores the members and passes this message to cmdReloadGroup.
						initGetGroupChat(message, message_al, userID, true);
					} else if (group.getUpdate_status() == 0) {
						initGetGroupChat(message, message_al, userID, true);
					} else {
						String idMessage = Utils.initGetIDMessage(message.toXML().toString());
						long timeCreate = MessageCustom.timeStampfromXml(message);
						showLog("idMessage ---------- : " + idMessage);
						VUS_Model_Chats tmp_MessageModel = initShowNotiTypeChatMessage(message, timeCreate, group,
								message_type, message_value, userID, idMessage, isOffLine);
						if (tmp_MessageModel != null) {
							group.setMessage(tmp_MessageModel.getMessage_Noti());
							group.setUpdated_at(timeCreate);
							set_Current_Group(group);
							cmdMessageReceiveGroup(group, tmp_MessageModel, isOffLine);
						}
					}
				} catch (JSONException ex) {
					showLog("AppCore initMessageReceive Exception : " + ex.getMessage());
				}
			}
		}
	}

	/**
	 * Same badge handling as the single-chat path, followed by queuing the group job on the shared
	 * executor.
	 */
	public synchronized void initReceiveMessageGroupChat(Message message, String userID, boolean isOffLine) {
		Activity activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		if (!VUS_Key.isRunInApp && activity != null) {
			getiShareUtil(activity).setNotificationCountBadge(1);
			ShortcutBadger.with(activity.getApplicationContext()).count(
					getiShareUtil(activity).getNotificationCountBadge());
		}

		ReceiveMessageGroupChat receiveMessageGroupChat = new ReceiveMessageGroupChat(message, userID, isOffLine);
		executor.submit(receiveMessageGroupChat);
	}

	/**
	 * Offline messages are only collected in the static list here. Nothing in this method displays
	 * or stores them.
	 */
	public synchronized void initReceiveMessageOffline(Message message) {
		synchronized (message) {
			setLstMessageOffline(message);
		}
	}

	/**
	 * An XMPP-level success sets the message to status 2, found by the id taken from the stanza
	 * XML.
	 */
	private synchronized void initXMPPReceiveMessageSuccess(Message message) {
		synchronized (message) {
			String idMessageSucess = Utils.initGetIDMessage(message.toXML().toString());
			showLog("toXML ---------- : " + message.toXML());
			showLog("idMessage ---------- : " + idMessageSucess);
			initUpdateStatusMessageChat(idMessageSucess, 2);
		}
	}

	/**
	 * Shared by the three status paths. When initCheckUpdateStatusMessage returns false, the new
	 * status is written through updateSendMessageByMessageIDFromDB and the updated chat is passed
	 * to the cmdMessageSendError hook. When it returns true, nothing else happens.
	 */
	private synchronized void initUpdateStatusMessageChat(String idMessage, int statusMessage) {
		synchronized (idMessage) {
			if (!VUS_Base_Connect_DB().initCheckUpdateStatusMessage(idMessage, statusMessage, getUser().getUser_id())) {
				VUS_Model_Chats chat = VUS_Base_Connect_DB().updateSendMessageByMessageIDFromDB(idMessage,
						statusMessage, getUser().getUser_id());
				cmdMessageSendError(chat);
			}
		}
	}

	/**
	 * The online flag is written to the friends table first, so the hook sees stored data that
	 * matches.
	 */
	private void initUpdateStatusOnOffLine(int userID, int isOnline) {
		synchronized (this) {
			synchronized (this) {
				VUS_Base_Connect_DB().updateFriendsIsOnlineIntoDB(userID, isOnline);
				cmdUpdateStatusOnOffLine(userID, isOnline);
			}
		}
	}

	/**
	 * First checks the cached current user. Otherwise it scans the stored friend list, comparing
	 * ids as strings. Returns null when no friend matches or when a NullPointerException comes up
	 * along the way, which is logged.
	 */
	private VUS_Model_Users initCheckFriendExist(String sUserID) {
		try {
			if (get_Curent_User() != null && String.valueOf(get_Curent_User().getUser_id()).equals(sUserID)) {
				return get_Curent_User();
			} else {
				VUS_Model_Users user = VUS_Base_Connect_DB().getAllFriendsFromDB(getUser().getUser_id());
				if (user != null && user.getLst_Friends() != null) {
					ArrayList<VUS_Model_Users> lst_friend = (ArrayList<VUS_Model_Users>) user.getLst_Friends();
					for (int i = 0; i < lst_friend.size(); i++) {
						VUS_Model_Users users = lst_friend.get(i);
						if (String.valueOf(users.getUser_id()).equals(sUserID)) {
							return users;
						}
					}
				}
			}
		} catch (NullPointerException ex) {
			showLog("AppCore initCheckFriendExist NullPointerException : " + ex.getMessage());
		}
		return null;
	}

	/**
	 * Builds the group model from the users and stores it right away only for a 1-to-1 chat. A
	 * multi-user model is returned without being stored.
	 */
	public synchronized VUS_Model_Group initGroup(List<VUS_Model_Users> lstUser) {
		synchronized (lstUser) {
			VUS_Model_Group chatGroupTmp = convertChatModel(getActivity(), lstUser);
			if (chatGroupTmp.getIsGroup() == 0) {
				VUS_Base_Connect_DB().initCheckInsertGroupDatabase(chatGroupTmp, getUser().getUser_id());
			}
			return chatGroupTmp;
		}
	}

	/**
	 * One user gives a 1-to-1 group: alias and user_id are that id, group id is 0, and the avatar
	 * is the user's thumbnail. Several users give a multi-user group: the name starts with the
	 * current user's name, and for ids 12 and 30 user_id becomes "12,30," followed by the own id.
	 * No alias is set for a multi-user group, and the preview text is the app name.
	 */
	private VUS_Model_Group convertChatModel(Context context, List<VUS_Model_Users> lstUser) {
		VUS_Model_Group chat = new VUS_Model_Group();
		String sNameGroup = "";
		VUS_Model_Users user;
		String sUserID = "";
		for (int i = 0; i < lstUser.size(); i++) {
			user = lstUser.get(i);
			sNameGroup += user.toString();
			if (i < lstUser.size() - 1) {
				sNameGroup += ", ";
			}
			sUserID += String.valueOf(user.getUser_id());
			if (i < lstUser.size() - 1) {
				sUserID += ",";
			}
		}
		if (lstUser.size() == 1) {
			chat.setGroup_id(0);
			chat.setAlias(sUserID);
			chat.setIsGroup(0);
			chat.setImg_avata(lstUser.get(0).getAvatar_thumb());
			chat.setUser_id(sUserID);
			chat.setMessage(getString(R.string.app_name));
		} else {
			chat.setIsGroup(1);
			sNameGroup = getUser().toString() + ", " + sNameGroup;
			chat.setUser_id(sUserID + "," + getUser().getUser_id());
			chat.setImg_avata("ic_avatar_default_group");
			chat.setMessage(context.getString(R.string.app_name));
		}
		chat.setCreated_at(TimeUtil.getCurrentTimeLongSystem());
		chat.setUpdated_at(TimeUtil.getCurrentTimeLongSystem());
		chat.setName(sNameGroup.toString());
		// Every new model starts with active flag 2 and unread. Created and updated times are the
		// current system time.
		chat.setIsGroup_Active(2);
		chat.setIs_read(0);
		return chat;
	}

	/**
	 * Sends a delivery receipt for one message id to the sender's XMPP address, built from the
	 * bare id plus the server domain.
	 */
	public void initSendReceivedXMPP(String toAcc, String idMessage) {
		synchronized (this) {
			synchronized (this) {
				SmackService.initSendReceived(toAcc + "@xmpp.example", idMessage);
			}
		}

	}

	public static int isInitChat(String getFrom) {
		int i = 0;
		try {
			getFrom = getFrom.split("\\@", -1)[0];
		} catch (Exception e) {
			showLog("---Exception userID ------ : " + e.getMessage());
		}
		if (!getFrom.equals(String.valueOf(getUser().getUser_id()))) {
			i = -1;
			try {
				i = Integer.parseInt(getFrom);
			} catch (Exception e) {
			}
		}
		return i;
	}

	/**
	 * Turns one received message into a stored VUS_Model_Chats. It drops group messages that fail
	 * the membership gate, and only refreshes timestamps for a message the database already has.
	 * Otherwise it builds the stored text and notification text for each type, applies group side
	 * effects, then inserts the row and sends a receipt. Returns null when the message was dropped
	 * or already known.
	 */
	public VUS_Model_Chats initShowNotiTypeChatMessage(Message message, long timeCreate, VUS_Model_Group group,
			int Type, String mesage, String sUseid, String idMessage, boolean isOffLine) {
		VUS_Model_Chats chatmodelMessage = null;
		synchronized (this) {
			// Invite and remove-member events skip the gate, because the current user may have
			// just been added or taken out of the member list.
			if (group.getIsGroup() == 1 && Type != MESSAGE_TYPE_MULTICAST_INVITE
					&& Type != MESSAGE_TYPE_MULTICAST_REMOVE_MEMBER) {
				// Active flag 1 is what the remove-member branch sets when the current user is
				// removed, so later messages in that group are dropped.
				if (group.getIsGroup_Active() == 1) {
					return chatmodelMessage;
				} else {
					// the sender or the current user must be a member of the group
					boolean isBreak = true;
					VUS_Model_Group.Members_detail members_detail = group.getMembers_detail();
					if (members_detail != null) {
						for (int i = 0; i < members_detail.getLst_member().size(); i++) {
							VUS_Model_Group.Members_detail member = members_detail.getLst_member().get(i);
							String id = member.getId() + "";
							if (id.equals(sUseid) || id.equals(String.valueOf(getUser().getUser_id()))) {
								isBreak = false;
								break;
							} else {
								isBreak = true;
							}
						}
					}
					// isBreak stays true when the group has no member details or when neither the
					// sender nor the current user is listed, so the message is discarded.
					if (isBreak) {
						showLog("junk", "...");
						return chatmodelMessage;
					}
				}
			}
			showLog("------------timeCreate= " + timeCreate + " idMessage= " + idMessage + " group.getMessage_id()= "
					+ group.getMessage_id() + " id= " + group.getId() + " alias= " + group.getAlias());
			// When updateChatsTimeIntoDB returns true, only the timestamp of that message id is
			// refreshed, in the database and in the open chat. Returning null here keeps the
			// caller from updating the group preview or inserting a second row.
			if (VUS_Base_Connect_DB().updateChatsTimeIntoDB(idMessage, group.getAlias(), timeCreate,
					getUser().getUser_id())) {
				showLog("------------update time true ");
				UI_Chats_Live.updateTimeStamp(idMessage, group.getId(), timeCreate, group.getIstype_media());
				return chatmodelMessage;
			}
			synchronized (this) {
				// Holds either the decoded text or an Integer string resource id.
				// Utils.buildMessageLocal later puts it into the "%1$s" slot of the notification
				// line.
				Object notiContent = "";
				String messSaveLocal = "";
				chatmodelMessage = new VUS_Model_Chats();
				VUS_Model_Group.Members_detail lst_member = null;
				switch (Type) {
				case AppCore.MESSAGE_TYPE_TEXT:
					try {
						// Text bodies are URL-encoded by the sender. If decoding fails, the stored
						// text becomes a marker with the exception message, so the row is still
						// written.
						mesage = URLDecoder.decode(mesage, "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						showLog("AppCore initShowNotiTypeChatMessage UnsupportedEncodingException : " + ex.getMessage());
						mesage = "MESSAGE_TYPE_TEXT " + ex.getMessage();
					}

					notiContent = mesage;
					messSaveLocal = mesage;
					break;
				// The media kinds (voice, photo, video) take their links from the JSON value
				// through initTypeMedia. The stored text is a localized phrase, not the payload.
				case AppCore.MESSAGE_TYPE_VOICE:
					chatmodelMessage = initTypeMedia(chatmodelMessage, mesage);
					notiContent = R.string.notification_sent_a_voice_message;
					messSaveLocal = Utils.buildMessageLocal(getmActivity(),
							R.string.notification_sent_a_voice_message);
					break;
				case AppCore.MESSAGE_TYPE_PHOTO:
					chatmodelMessage = initTypeMedia(chatmodelMessage, mesage);
					notiContent = R.string.notification_sent_an_image_message;
					messSaveLocal = Utils
							.buildMessageLocal(getmActivity(), R.string.notification_sent_an_image_message);
					break;
				case AppCore.MESSAGE_TYPE_VIDEO:
					notiContent = R.string.notification_sent_a_video_message;
					messSaveLocal = Utils
							.buildMessageLocal(getmActivity(), R.string.notification_sent_a_video_message);
					chatmodelMessage = initTypeMedia(chatmodelMessage, mesage);
					break;
				// A location value is JSON with "addr", "lat" and "long". The address becomes the
				// stored text and the link is "lat,long": lat "3.1" and long "101.6" give
				// "3.1,101.6". If parsing fails, the stored text stays empty.
				case AppCore.MESSAGE_TYPE_LOACTION:
					try {
						JSONObject jsonDataMessage = new JSONObject(mesage);
						messSaveLocal = jsonDataMessage.optString("addr");
						chatmodelMessage.setLink(jsonDataMessage.optString("lat") + ","
								+ jsonDataMessage.optString("long"));
					} catch (JSONException ex) {
						showLog("AppCore initShowNotiTypeChatMessage JSONException : " + ex.getMessage());
					}
					notiContent = R.string.notification_share_a_location;
					break;
				case AppCore.MESSAGE_TYPE_STICKER:
					// For a sticker, the raw value is stored as the link.
					chatmodelMessage.setLink(mesage);
					notiContent = R.string.notification_sent_a_sticker;
					messSaveLocal = Utils
							.buildMessageLocal(getmActivity(), R.string.notification_sent_a_sticker);
					break;
				// The invite payload carries the full member list plus "added_members" ids. Only
				// members whose ids appear in that array are copied into lst_member. With
				// added_members [5,9], the entries with ids 5 and 9 are kept.
				case AppCore.MESSAGE_TYPE_MULTICAST_INVITE:
					notiContent = R.string.notification_invited_members_to_group;

					try {
						lst_member = new VUS_Model_Group().inistansMember();
						JSONObject jMessage = new JSONObject(mesage);
						VUS_Model_Group.Members_detail members_detail = new VUS_Model_Group().inistansMember()
								.setDataJSon(jMessage);
						JSONArray added_members = jMessage.optJSONArray("added_members");
						for (int i = 0; i < added_members.length(); i++) {
							int id = added_members.getInt(i);
							for (int j = 0; j < members_detail.getLst_member().size(); j++) {
								if (members_detail.getLst_member().get(j).getId() == id) {
									lst_member.getLst_member().add(members_detail.getLst_member().get(j));
								}
							}
						}
						showLog("MESSAGE_TYPE_MULTICAST_INVITE", mesage.toString());
					} catch (JSONException ex) {
						showLog("AppCore initShowNotiTypeChatMessage MESSAGE_TYPE_MULTICAST_INVITE : " + ex.getMessage());
					}
					Object detailContent = "";
					if (lst_member != null) {
						// When the only added member is the current user, the text reads as "you"
						// and the notification switches to the invited-you phrase. Otherwise the
						// added members' names are joined with commas and set in bold.
						if (lst_member.getLst_member().size() == 1
								&& lst_member.getLst_member().get(0).getId() == getUser().getUser_id()) {
							detailContent = R.string.message_you_lowercase;
							notiContent = R.string.notification_invited_you_to_group;
						} else {
							String tmp = "";
							VUS_Model_Group.Members_detail member;
							for (int i = 0; i < lst_member.getLst_member().size(); i++) {
								member = lst_member.getLst_member().get(i);
								tmp += member.toString();
								if (i < lst_member.getLst_member().size() - 1) {
									tmp += ",";
								}
							}
							detailContent = Utils.inputTypeBoldHTML(tmp);
						}

						// When the current user is among those added, the group is set back to
						// active 2 in memory and in the database, so the membership gate stops
						// dropping its messages.
						for (int i = 0; i < lst_member.getLst_member().size(); i++) {
							if (lst_member.getLst_member().get(i).getId() == getUser().getUser_id()) {
								group.setIsGroup_Active(2);
								VUS_Base_Connect_DB().updateGroupsActiveIntoDB(group.getAlias(),
										group.getIsGroup_Active(), getUser().getUser_id());
								break;
							}
						}
						if (group != null) {
							cmdReloadGroupWhenChange(MESSAGE_TYPE_MULTICAST_INVITE, group);
						}
					}

					// The sender's display name comes from the stored friends or other members. It
					// is empty when the sender is unknown.
					messSaveLocal = Utils.buildMessageLocal(getmActivity(),
							R.string.send_message_update_group_add_member,
							Utils.inputTypeBoldHTML(initGetMemberInChatGroup(sUseid)), detailContent);
					break;
				case AppCore.MESSAGE_TYPE_MULTICAST_REMOVE_MEMBER:
					VUS_Model_Group.Members_detail members_detailRemove = null;
					try {
						JSONObject jMessage = new JSONObject(mesage);
						// Only the first entry of "removed_members" is read. Any parse error
						// leaves members_detailRemove null, and the stored text then has an empty
						// name.
						JSONArray removed_members = jMessage.optJSONArray("removed_members");
						if (removed_members != null && removed_members.length() > 0) {
							JSONObject json = removed_members.optJSONObject(0);
							members_detailRemove = new VUS_Model_Group().inistansMember();
							members_detailRemove.setId(json.optInt("id"));
							members_detailRemove.setFirst_name(json.optString("first_name"));
							members_detailRemove.setLast_name(json.optString("last_name"));
							members_detailRemove.setUser_name(json.optString("user_name"));
						}
						new VUS_Model_Group().inistansMember().setDataJSon(jMessage);
					} catch (Exception e) {
						e.printStackTrace();
					}
					detailContent = members_detailRemove != null
							? Utils.inputTypeBoldHTML(members_detailRemove.toString()) : "";
					notiContent = R.string.notification_removed_a_member_of_group;
					if (members_detailRemove != null) {
						// Removing the current user sets active flag 1, which makes the gate drop
						// later messages in this group. The group info screen, if open, redraws
						// its title bar.
						if (members_detailRemove.getId() == getUser().getUser_id()) {
							group.setIsGroup_Active(1);
							VUS_Base_Connect_DB().updateGroupsActiveIntoDB(group.getAlias(),
									group.getIsGroup_Active(), getUser().getUser_id());
							detailContent = R.string.message_you_lowercase;
							notiContent = R.string.notification_removed_you_of_group;
							if (UI_Chats_GroupInfo.instance != null) {
								UI_Chats_GroupInfo.instance.cmdTitleBackImage();
							}
						}
						cmdReloadGroupWhenChange(MESSAGE_TYPE_MULTICAST_REMOVE_MEMBER, group);
					}
					messSaveLocal = Utils
							.buildMessageLocal(getmActivity(), R.string.send_message_update_group_remove_member,
									Utils.inputTypeBoldHTML(initGetMemberInChatGroup(sUseid)), detailContent);
					showLogError("chat problem remove:----size-----" + group.getMembers_detail().getLst_member().size());
					break;
				case AppCore.MESSAGE_TYPE_MULTICAST_LEAVE_GROUP:
					// A leave event reads the leaving member the same way as a removal. Without
					// that member, only the defaults are kept and no reload is started.
					VUS_Model_Group.Members_detail mb = null;
					try {
						JSONObject jMessage = new JSONObject(mesage);
						JSONArray removed_members = jMessage.optJSONArray("removed_members");
						if (removed_members != null && removed_members.length() > 0) {
							JSONObject json = removed_members.optJSONObject(0);
							mb = new VUS_Model_Group().inistansMember();
							mb.setId(json.optInt("id"));
							mb.setFirst_name(json.optString("first_name"));
							mb.setLast_name(json.optString("last_name"));
							mb.setUser_name(json.optString("user_name"));
						}
						new VUS_Model_Group().inistansMember().setDataJSon(jMessage);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (mb != null) {
						notiContent = R.string.notification_has_left_this_group;
						messSaveLocal = Utils
								.buildMessageLocal(getmActivity(), R.string.send_message_update_group_leave,
										Utils.inputTypeBoldHTML(mb.toString()));
						// When the open chat is this group and the sender is its creator, the live
						// chat model is replaced directly, instead of going through
						// cmdReloadGroupWhenChange.
						if (UI_Chats_Live.get_Curent_Group() != null
								&& UI_Chats_Live.get_Curent_Group().getAlias().equals(group.getAlias())
								&& UI_Chats_Live.get_Curent_Group().getCreator_id().equals(sUseid)) {
							showLog("MESSAGE_TYPE_MULTICAST_LEAVE_GROUP a", "admin leave");
							UI_Chats_Live.setGroup_model(group);
							// This code runs on the executor thread, so the group info screen is
							// refreshed on the UI thread. This needs getmActivity to be non-null.
							getmActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (UI_Chats_GroupInfo.instance != null
											&& UI_Chats_GroupInfo.getGroup_model() != null
											&& UI_Chats_GroupInfo.getGroup_model().getAlias().equals(group.getAlias())) {
										UI_Chats_GroupInfo.setGroup_model(group);
										UI_Chats_GroupInfo.instance.initData();
									}
								}
							});

						} else {
							cmdReloadGroupWhenChange(MESSAGE_TYPE_MULTICAST_LEAVE_GROUP, group);
						}
					}

					break;
				case AppCore.MESSAGE_TYPE_MULTICAST_CHANGE_NAME:
					String user_name = null;
					String title = null;
					try {
						JSONObject jsonObject = new JSONObject(mesage);
						if (jsonObject != null) {
							user_name = jsonObject.optString("name", "");
							title = jsonObject.optString("title", "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An empty or missing "name" falls back to the sender's stored display name.
					// The new title is written to the database, and the reload hook gets the
					// re-read group only if that write succeeded.
					if (user_name == null || TextUtils.isEmpty(user_name)) {
						user_name = initGetMemberInChatGroup(sUseid);
					}
					notiContent = R.string.notification_change_group_title;
					messSaveLocal = Utils.buildMessageLocal(getmActivity(),
							R.string.send_message_update_group_change_name, Utils.inputTypeBoldHTML(user_name),
							Utils.inputTypeBoldHTML(title));

					VUS_Model_Group groupChangeName = updateNameGroupByAlias(group.getAlias(), title);
					if (groupChangeName != null) {
						cmdReloadGroupWhenChange(MESSAGE_TYPE_MULTICAST_CHANGE_NAME, groupChangeName);
					}
					break;
				case AppCore.MESSAGE_TYPE_MULTICAST_CHANGE_AVATA:
					notiContent = R.string.notification_change_group_avatar;
					String usname = null;
					String avata_thumb = null;
					try {
						JSONObject jsonObject = new JSONObject(mesage);
						if (jsonObject != null) {
							usname = jsonObject.optString("name", "");
							avata_thumb = jsonObject.optString("avatar_thumb", "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Same fallback as the rename event. avatar_thumb may be empty when the JSON
					// lacks it, and that value is still written as the group avatar.
					if (usname == null || TextUtils.isEmpty(usname)) {
						usname = initGetMemberInChatGroup(sUseid);
					}
					showLog("avata_thumb", "" + avata_thumb);
					messSaveLocal = Utils.buildMessageLocal(getmActivity(),
							R.string.send_message_update_group_change_image, Utils.inputTypeBoldHTML(usname));
					VUS_Model_Group groupChangeAvata = updateAvataChatsGroup_model(group.getAlias(), avata_thumb);
					if (groupChangeAvata != null) {
						showLog("avata_thumb", "# null" + groupChangeAvata.getImg_avata());
						cmdReloadGroupWhenChange(MESSAGE_TYPE_MULTICAST_CHANGE_AVATA, groupChangeAvata);
					}
					break;
				case AppCore.MESSAGE_TYPE_CREATE_GROUP:
					// The value may be plain text or JSON. A JSON value supplies "title", and
					// plain text is used as the title as it is.
					String titleGroup = mesage;
					try {
						JSONObject jMessage = new JSONObject(mesage);
						if (jMessage != null) {
							titleGroup = jMessage.optString("title", mesage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					notiContent = R.string.notification_created_group;
					messSaveLocal = Utils.buildMessageLocal(getmActivity(),
							R.string.send_message_update_create_group,
							Utils.inputTypeBoldHTML(initGetMemberInChatGroup(sUseid)),
							Utils.inputTypeBoldHTML(titleGroup));

					// A newly created group always gets the default group avatar name in the
					// database, and the reload hook gets the re-read group.
					VUS_Model_Group groupCreate = updateAvataChatsGroup_model(group.getAlias(),
							"ic_avatar_default_group");
					if (groupCreate != null) {
						cmdReloadGroupWhenChange(MESSAGE_TYPE_CREATE_GROUP, groupCreate);
					}
					break;
				default:
					break;
				}

				// Slots are avatar, name and user type, and all stay null when the sender is
				// unknown. Integer.parseInt(null) throws NumberFormatException, so an unknown
				// sender ends with user type 0.
				String[] sInfo = initGetAvataUserChatGroup(sUseid);
				chatmodelMessage.setMessage_id(idMessage);
				chatmodelMessage.setGroup_id(group.getGroup_id());
				chatmodelMessage.setUser_id(sUseid);
				chatmodelMessage.setAlias(group.getAlias());
				chatmodelMessage.setImg_avata(sInfo[0]);
				chatmodelMessage.setName(sInfo[1]);
				int type_user = 0;
				try {
					type_user = Integer.parseInt(sInfo[2]);
				} catch (NumberFormatException e) {
					type_user = 0;
				}
				chatmodelMessage.setUser_type(type_user);
				chatmodelMessage.setMessage(messSaveLocal);
				chatmodelMessage.setCreated_at(timeCreate);
				chatmodelMessage.setIstype_media(Type);
				chatmodelMessage.setIsflag_chatmefriend(1);
				String name;
				// Only text messages get a colon after the sender name, because for other types
				// the resource phrase follows the name directly.
				if (Type == MESSAGE_TYPE_TEXT) {
					name = chatmodelMessage.getName() + ":";
				} else {
					name = chatmodelMessage.getName();
				}
				// The bold sender name is followed by the "%1$s" slot, which buildMessageLocal
				// fills with notiContent: the decoded text or the resource phrase.
				String msgNoti = Utils.buildMessageLocal(getmActivity(), Utils.inputTypeBoldHTML(name) + " %1$s",
						notiContent);
				chatmodelMessage.setMessage_Noti(msgNoti);
				// When UI_Chats_Live.sAlias matches this group and VUS_Key.isPause is 1, the row
				// is stored as read and no notification is raised.
				if (UI_Chats_Live.sAlias.equals(group.getAlias()) && VUS_Key.isPause == 1) {
					chatmodelMessage.setIs_read(1);
				} else {
					if (!isOffLine) {
						// Offline-delivered messages are stored unread without a notification. The
						// call passes noti_type 0, so vibration and sound follow the user's
						// message settings, and the sender id must be numeric for parseInt.
						generateNotification(
								getmActivity(),
								Html.fromHtml(Utils.getMessageLocal(chatmodelMessage.getMessage_Noti())).toString(),
								0, 4, Integer.parseInt(sUseid),
								group.getAlias(), group.getName());
					}
					chatmodelMessage.setIs_read(0);
				}
				// The group preview is updated and the chat inserted together, and the returned
				// row id is kept on the model for the hooks.
				chatmodelMessage.setId(initInsertChatIntoDB(chatmodelMessage));
				// A receipt goes out for every message that reaches this point, whether or not a
				// notification was shown.
				initSendReceivedXMPP(sUseid, idMessage);
			}
		}
		return chatmodelMessage;
	}

	/**
	 * Reads "thumb", "original" and "duration" from the media JSON. The local download path is the
	 * download folder plus the last segment of the original link: ".../a/b/clip.mp4" gives the
	 * download folder plus "clip.mp4". A JSON error is logged and the model is returned partly
	 * filled.
	 */
	private VUS_Model_Chats initTypeMedia(VUS_Model_Chats chatModel, String mesage) {
		try {
			JSONObject jsonDataMessage = new JSONObject(mesage);
			chatModel.setLink(jsonDataMessage.optString("thumb"));
			chatModel.setLink_original(jsonDataMessage.optString("original"));
			chatModel.setLink_original_duration(jsonDataMessage.optString("duration"));
			showLog("initTypeMedia", chatModel.getLink_original_duration());

			String pathLocal = Utils.getDownloadPath();
			String pathOriginal = chatModel.getLink_original();
			String[] arrFileName = pathOriginal.split(File.separator, -1);
			String sFileName = arrFileName[arrFileName.length - 1];
			pathLocal = pathLocal + sFileName;
			chatModel.setLink_original_local(pathLocal);
		} catch (JSONException ex) {
			showLog("AppCore initMessageReceiveGroup JSONException : " + ex.getMessage());
		}
		return chatModel;
	}

	/**
	 * Re-reads the group only when the avatar update reports success, so callers get null when the
	 * write did not happen.
	 */
	public VUS_Model_Group updateAvataChatsGroup_model(String alias, String avata) {
		VUS_Model_Group model = null;
		if (VUS_Base_Connect_DB().updateGroupsThumbByAliasIntoDB(alias, avata, getUser().getUser_id())) {
			model = VUS_Base_Connect_DB().getGroupFromDBByAlias(alias, getUser().getUser_id());
		}
		return model;
	}

	/**
	 * Same pattern as the avatar update, for the group title.
	 */
	public VUS_Model_Group updateNameGroupByAlias(String alias, String groupName) {
		VUS_Model_Group model = null;
		if (VUS_Base_Connect_DB().updateGroupsNameByAliasIntoDB(alias, groupName, getUser().getUser_id())) {
			model = VUS_Base_Connect_DB().getGroupFromDBByAlias(alias, getUser().getUser_id());
		}
		return model;
	}

	/**
	 * Adds each listed member (isAdd) or deletes the one member given, then re-reads the members
	 * from the database. It rebuilds the comma id list and stores it with status 0 when the
	 * current user is still a member, or 2 otherwise. Stored members 5, 7 and 9 with own id 7 give
	 * "5,7,9" and 0. Returns the group re-read by alias.
	 */
	public VUS_Model_Group updateMemberGroupByAlias(String alias, VUS_Model_Group.Members_detail member, boolean isAdd) {
		synchronized (this) {
			synchronized (this) {
				int userCurrent_Id = getUser().getUser_id();
				if (isAdd) {
					if (member != null && member.getLst_member() != null && member.getLst_member().size() > 0) {
						for (int i = 0; i < member.getLst_member().size(); i++) {
							if (VUS_Base_Connect_DB().initCheckInsertMemberIntoDatabase(
									member.getLst_member().get(i), alias, userCurrent_Id)) {
								showLog("Add member Success");
							} else {
								showLog("Đã tồn tại hoặc ko add được Member");
							}
						}
					}
				} else {
					if (member != null
							&& VUS_Base_Connect_DB().deleteMemberGroupByIDIntoDB(member.getId(), alias,
									userCurrent_Id)) {
						showLog("Remove member Success");
					} else {
						showLog("Remove member Fail");
					}
				}
				VUS_Model_Group.Members_detail memberGroupFromDB = VUS_Base_Connect_DB().getMemberGroupFromDB(alias,
						userCurrent_Id);
				String sUserID = "";
				boolean isActive = false;
				if (memberGroupFromDB != null && memberGroupFromDB.getLst_member() != null
						&& memberGroupFromDB.getLst_member().size() > 0) {
					for (int j = 0; j < memberGroupFromDB.getLst_member().size(); j++) {
						VUS_Model_Group.Members_detail menmber_tmp = memberGroupFromDB.getLst_member().get(j);
						sUserID += String.valueOf(menmber_tmp.getId());
						if (j < memberGroupFromDB.getLst_member().size() - 1) {
							sUserID += ",";
						}
						if (String.valueOf(menmber_tmp.getId()).equals(String.valueOf(userCurrent_Id))) {
							isActive = true;
						}
					}
				}
				VUS_Base_Connect_DB().updateGroupsUserIDByAliasIntoDB(alias, sUserID, userCurrent_Id,
						isActive ? 0 : 2);
				return getChatsGroup_modelAction(alias);
			}
		}
	}

	/**
	 * Looks a group up by alias within the current user's data. Returns whatever the database
	 * gives, null included, when no row matches.
	 */
	public VUS_Model_Group getChatsGroup_model(String alias) {
		return VUS_Base_Connect_DB().getGroupFromDBByAlias(alias, getUser().getUser_id());
	}

	public VUS_Model_Group getChatsGroup_modelAction(String alias) {
		return VUS_Base_Connect_DB().getGroupFromDBByAlias(alias, getUser().getUser_id());
	}

	@SuppressWarnings("unused")
	private VUS_Model_Group.Members_detail isCheckMember(VUS_Model_Group.Members_detail member_new,
			VUS_Model_Group.Members_detail member_inGroup, boolean isAdd) {
		if (member_new != null && member_inGroup != null) {
			if (!isAdd) {
				for (int j = 0; j < member_inGroup.getLst_member().size(); j++) {
					VUS_Model_Group.Members_detail member = member_inGroup.getLst_member().get(j);
					if (member.getId() == member_new.getId()) {
						member_inGroup.getLst_member().remove(j);
						return member_inGroup;
					}
				}
			} else {
				boolean isNewMember = false;
				VUS_Model_Group.Members_detail tmpMemberNew;
				for (int i = 0; i < member_new.getLst_member().size(); i++) {
					tmpMemberNew = member_new.getLst_member().get(i);
					isNewMember = true;
					for (int j = 0; j < member_inGroup.getLst_member().size(); j++) {
						if (tmpMemberNew.getId() == member_inGroup.getLst_member().get(j).getId()) {
							isNewMember = false;
						}
					}
					if (isNewMember) {
						member_inGroup.getLst_member().add(tmpMemberNew);
					}
				}
			}
		}
		return member_inGroup;
	}

	@SuppressWarnings("unused")
	private VUS_Model_Group.Members_detail initGetMemberInCurrentGroup(VUS_Model_Group group, String sUseid) {
		if (group != null) {
			VUS_Model_Group.Members_detail members_detail;
			for (int i = 0; i < group.getMembers_detail().getLst_member().size(); i++) {
				members_detail = group.getMembers_detail().getLst_member().get(i);
				if (sUseid.equals(String.valueOf(members_detail.getId()))) {
					return members_detail;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the member's display name, or "" when the id is in neither the friends table nor the
	 * other-members table.
	 */
	private String initGetMemberInChatGroup(String sUseid) {
		VUS_Model_Group.Members_detail member = initGetFriendinGroup(sUseid);
		return (member == null) ? ("") : (member.toString());
	}

	/**
	 * A stored friend is copied field by field into a member object. Otherwise the other-members
	 * table is tried, and null comes back when neither has the id. sUseid must be numeric.
	 */
	private VUS_Model_Group.Members_detail initGetFriendinGroup(String sUseid) {
		VUS_Model_Users friends_md = VUS_Base_Connect_DB().getFriendByUserIDFromDB(Integer.parseInt(sUseid),
				getUser().getUser_id());
		VUS_Model_Group.Members_detail member_tmp;
		if (friends_md != null) {
			member_tmp = new VUS_Model_Group().inistansMember();
			member_tmp.setId(friends_md.getUser_id());
			member_tmp.setFirst_name(friends_md.getFirst_name());
			member_tmp.setLast_name(friends_md.getLast_name());
			member_tmp.setAvatar_thumb(friends_md.getAvatar_thumb());
			member_tmp.setAvatar_full(friends_md.getAvatar_full());
			member_tmp.setStatus(friends_md.getStatus_message());
			member_tmp.setUser_name(friends_md.getUser_name());
			showLog("initGetFriendinGroup friends_md", member_tmp.toString());
		} else {
			member_tmp = VUS_Base_Connect_DB().getMemberOtherFromDB(Integer.parseInt(sUseid), getUser().getUser_id());
			if (member_tmp == null) {
				member_tmp = null;
			}
		}
		return member_tmp;
	}

	private String[] initGetAvataUserChatGroup(String userID) {
		String[] sInfo = new String[3]; // Thumb, Name, User type
		VUS_Model_Group.Members_detail member = initGetFriendinGroup(userID);
		if (member != null) {
			sInfo[0] = member.getAvatar_thumb();
			sInfo[1] = member.toString();
			sInfo[2] = String.valueOf(member.getUser_type());
			showLog("outputName initGetAvataUserChatGroup", member.toString());
		}
		return sInfo;
	}

	/**
	 * Locks on AppCore.class because it is static synchronized. It updates the group's preview
	 * text and time before inserting, so the list and the chat stay in step, and returns the id
	 * that setChatsIntoDB gives.
	 */
	public static synchronized int initInsertChatIntoDB(VUS_Model_Chats chatMessage) {
		synchronized (chatMessage) {
			VUS_Base_Connect_DB().updateMessageGroupsIntoDB(chatMessage.getMessage_Noti(),
					String.valueOf(chatMessage.getCreated_at()), chatMessage.getAlias(), getUser().getUser_id());
			return VUS_Base_Connect_DB().setChatsIntoDB(chatMessage, getUser().getUser_id());
		}
	}

	public static void setUser(VUS_Model_Users user) {
		VUS_Key.MODEL_USER = user;
	}

	/**
	 * Creates an empty user when none is stored, so callers never get null. Before login, such a
	 * user supplies the ids and tokens used throughout.
	 */
	public static VUS_Model_Users getUser() {
		if (VUS_Key.MODEL_USER == null) {
			VUS_Key.MODEL_USER = new VUS_Model_Users();
		}
		return VUS_Key.MODEL_USER;
	}

	public static void setUserFriend(VUS_Model_Users userFriend) {
		VUS_Key.MODEL_USER_FRIEND = userFriend;
	}

	public static VUS_Model_Users getUserFriend() {
		if (VUS_Key.MODEL_USER_FRIEND == null) {
			VUS_Key.MODEL_USER_FRIEND = new VUS_Model_Users();
		}
		return VUS_Key.MODEL_USER_FRIEND;
	}

	/**
	 * Adds to the friend list of the stored friend model, creating that model first when it is
	 * missing.
	 */
	public static void setUserFriendLst(VUS_Model_Users userFriend) {
		if (VUS_Key.MODEL_USER_FRIEND == null) {
			VUS_Key.MODEL_USER_FRIEND = new VUS_Model_Users();
		}
		VUS_Key.MODEL_USER_FRIEND.getLst_Friends().add(userFriend);
	}

	public static VUS_Model_Timeline getTimeline() {
		if (VUS_Key.MODEL_TIMELINE == null) {
			VUS_Key.MODEL_TIMELINE = new VUS_Model_Timeline();
		}
		return VUS_Key.MODEL_TIMELINE;
	}

	public static void setTimeline(VUS_Model_Timeline timeline) {
		VUS_Key.MODEL_TIMELINE = timeline;
	}

	public static void setLstTimeline(VUS_Model_Timeline timeline) {
		if (VUS_Key.MODEL_TIMELINE == null) {
			VUS_Key.MODEL_TIMELINE = new VUS_Model_Timeline();
		}
		VUS_Key.MODEL_TIMELINE.getModel_Timeline_list().add(timeline);
	}

	public static VUS_Model_Group get_Curent_Group() {
		return VUS_Key.curent_Group;
	}

	/**
	 * Replaces the static current group that the message jobs and the screens share.
	 */
	public static void set_Current_Group(VUS_Model_Group mCurent_Group) {
		VUS_Key.curent_Group = null;
		VUS_Key.curent_Group = mCurent_Group;
	}

	/**
	 * The database helper is built once, with whatever getmActivity returns on the first call, and
	 * reused after that.
	 */
	public static VUS_ConnectDB VUS_Base_Connect_DB() {
		if (VUS_Key.VUS_Base_Connect_DB == null) {
			VUS_Key.VUS_Base_Connect_DB = new VUS_ConnectDB(getmActivity());
		}
		return VUS_Key.VUS_Base_Connect_DB;
	}

	public static VUS_Model_Users get_Curent_User() {
		return VUS_Key.curent_User;
	}

	/**
	 * Created on first access. setLstMessageOffline appends to this same list.
	 */
	public static List<Message> getLstMessageOffline() {
		if (VUS_Key.LST_MESSAGE_OFFLINE == null) {
			VUS_Key.LST_MESSAGE_OFFLINE = new ArrayList<Message>();
		}
		return VUS_Key.LST_MESSAGE_OFFLINE;
	}

	public static void setLstMessageOffline(Message message) {
		if (VUS_Key.LST_MESSAGE_OFFLINE == null) {
			VUS_Key.LST_MESSAGE_OFFLINE = new ArrayList<Message>();
		}
		VUS_Key.LST_MESSAGE_OFFLINE.add(message);
	}

	public static void set_Current_User(VUS_Model_Users mCurent_User) {
		VUS_Key.curent_User = null;
		VUS_Key.curent_User = mCurent_User;
	}

	/**
	 * Builds a new PreferenceUtil on every call. Counters and settings go through it rather than
	 * through a cached instance.
	 */
	public static PreferenceUtil getiShareUtil(Context context) {
		return new PreferenceUtil(context);
	}

	/**
	 * Opens the system chooser for a plain-text mail with the given recipients and the app name as
	 * subject. ActivityNotFoundException is logged.
	 */
	public void CallSendEmailForChoose(String[] emailaddress) {
		try {
			Intent sendmail = new Intent(Intent.ACTION_SEND);
			sendmail.setType("text/plain");
			sendmail.putExtra(Intent.EXTRA_EMAIL, emailaddress);
			sendmail.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));
			sendmail.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(sendmail, "Send mail..."));

		} catch (ActivityNotFoundException ex) {
			showLog("AppCore CallSendEmailForChoose ActivityNotFoundException : " + ex.getMessage());
		}
	}

	/**
	 * Targets one fixed mail app component, so the app must be installed. Otherwise
	 * ActivityNotFoundException is logged. An empty address leaves the recipient unset.
	 */
	public void CallSendEmailForGmail(String emailaddress, String content) {
		try {
			Intent gmail = new Intent(Intent.ACTION_VIEW);
			gmail.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			if (!emailaddress.equals("")) {
				gmail.putExtra(Intent.EXTRA_EMAIL, emailaddress);
			}
			gmail.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));
			gmail.setType("plain/text");
			gmail.putExtra(Intent.EXTRA_TEXT, content);
			startActivity(gmail);

		} catch (ActivityNotFoundException ex) {
			showLog("AppCore CallSendEmailForGmail ActivityNotFoundException : " + ex.getMessage());
		}
	}

	/**
	 * Uses request code 1002, so the result is handled by the library-picture branch of
	 * onActivityResult.
	 */
	public void selectThemeBackground() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1002);
	}

	// updates the notification counters for a push notification and broadcasts the change
	private synchronized void initDisplayNotificationCustom(Activity context, int noti_type, int user_id) {
		// forValue turns unknown codes into TYPE_NOTIFICATION, which reaches default and does
		// nothing. Most cases add 1 to the stored counters and send an app broadcast code for the
		// screens to refresh. Accept-friend instead fetches the new friend's profile, and the
		// profile listener stores it and then broadcasts.
		switch (TypeNotification.forValue(noti_type)) {
		case TYPE_NOTIFICATION_LIKE: // Timeline Action
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
			break;
		case TYPE_NOTIFICATION_REQUEST_FRIENDS:
			getiShareUtil(context).setNotificationCountFriend(1);
			getiShareUtil(context).setNotificationCountFriendRequest(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			getiShareUtil(context).setNotificationCount(1);
			AppBroadcast.sendAppBroadcast(context, 0);
			break;
		case TYPE_NOTIFICATION_ACCEPT_FRIENDS:
			// Kept so mGetUserProfileRequestListener has a context for its broadcast when the
			// profile arrives later.
			mmContext = context;
			getiShareUtil(context).setNotificationCountAcceptFriend(1);
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			ProfileApi.getInfomation(mGetUserProfileRequestListener, user_id, null, false);
			break;
		case TYPE_NOTIFICATION_COMMENT_POST:
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
			break;
		case TYPE_NOTIFICATION_FRIENDS_LOGIN_APP:
			AppBroadcast.sendAppBroadcast(context, 0);
			break;
		case TYPE_NOTIFICATION_DISLIKE:
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
			break;
		case TYPE_NOTIFICATION_TAG:
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
			break;
		case TYPE_NOTIFICATION_TAG_LIKE:
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
			break;
		case TYPE_NOTIFICATION_TAG_DISTLIKE:
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
			break;
		case TYPE_NOTIFICATION_COMMENT_POST_WITH_TAG:
			getiShareUtil(context).setNotificationCount(1);
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
			break;
		case TYPE_NOTIFICATION_SYSTEMS:
			getiShareUtil(context).setNotificationCountSetting(1);
			AppBroadcast.sendAppBroadcast(context, 5);
			break;
		case TYPE_NOTIFICATION_OTHER:
			getiShareUtil(context).setNotificationCountSetting(1);
			AppBroadcast.sendAppBroadcast(context, 4);
			break;
		case TYPE_NOTIFICATION_NEW_PACKAGE_STICKER:
			getiShareUtil(context).setNotificationCountSticker(1);
			AppBroadcast.sendAppBroadcast(context, 5);
			break;
		// With no break here, control falls into default, which only breaks.
		case TYPE_NOTIFICATION_NEW_POST:
			getiShareUtil(context).setNotificationCountTimeline(1);
			AppBroadcast.sendAppBroadcast(context, 2);
		default:
			break;
		}
	}

	/**
	 * Adds a view to the window manager as a system overlay in the top-right corner, not focusable
	 * and passing outside touches through. Tapping it shows a toast.
	 */
	private void showNotifycation() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.RIGHT | Gravity.TOP;
				WindowManager wm = (WindowManager) getActivity().getSystemService("window");
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View myView = inflater.inflate(R.layout.activity_notifycationscreen, null);
				myView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLogToast(getActivity(), "aaaaaaaaaaa");
					}
				});
				wm.addView(myView, params);
	}

	/**
	 * Short form for plain notifications: every type, target and user field is -1 and the strings
	 * are empty.
	 */
	public static void generateNotification(Context context, String message) {
		generateNotification(context, message, -1, -1, -1, "", "");
	}

	/**
	 * Posts a notification that opens MainScreen with the type, target, user and text as extras,
	 * and saves the text in preferences. Vibration happens when noti_type is not 0 or the vibrate
	 * setting is on, and always when no activity exists. Sound needs a gap of more than 3 seconds
	 * since the last notification, notifications not muted, and noti_type not 0 or the ring
	 * setting on. Two messages 2 seconds apart give sound only on the first.
	 */
	public static void generateNotification(Context context, String message, int noti_type, int taget_type, int user_id, String values,
			String userName) {

		long newTime = new Date().getTime();
		elapsedTime = (newTime - startTime) / 1000;

		String title = context.getString(R.string.app_name);
		int largeIcon = R.drawable.ic_app;
		Random random = new Random();
		// A random id from 0 to 9999 is both the notification id and the PendingIntent request
		// code. Each post therefore gets its own entry and its own extras, unless two ids happen
		// to match.
		int notifiID = random.nextInt(10000);

		NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(context).setSmallIcon(largeIcon).setContentTitle(title).setContentText(message)
				.setAutoCancel(true).setWhen(System.currentTimeMillis());

		Intent resultIntent = new Intent(context, MainScreen.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		resultIntent.putExtra("taget_type", taget_type);
		resultIntent.putExtra("noti_type", noti_type);
		resultIntent.putExtra("user_id", user_id);
		resultIntent.putExtra("values", values);
		resultIntent.putExtra("userName", userName);
		resultIntent.putExtra("message", message);
		getiShareUtil(context).RemoveDataActionNotifi();
		getiShareUtil(context).setACTION_NOTIFICATION_MESSAGE(message);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainScreen.class);
		stackBuilder.addNextIntentWithParentStack(resultIntent);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notifiID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		Activity activity = getmActivity();
		mBuilder.setLights(0xFF00FF00, 3000, 3000);
		try {
			if (activity != null) {
				if (noti_type != 0 || getiShareUtil(activity).getSettingPreference_Vibrate_On_New_Message()) {
					mBuilder.setVibrate(new long[] { 500, 500, 500, 500, 500 });
				}
				if (elapsedTime > TIME_ENABLE_NOTIFI && !getiShareUtil(activity).getSettingNotification_Mute()) {
					if (noti_type != 0 || getiShareUtil(activity).getSettingPreference_Ring_New_Message()) {
						mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
					}
				}
			} else {
				mBuilder.setVibrate(new long[] { 500, 500, 500, 500, 500 });
			}
			// Sets the start of the next gap. It is skipped only when the settings block throws,
			// and then only vibration is set.
			startTime = System.currentTimeMillis();

		} catch (Exception ex) {
			mBuilder.setVibrate(new long[] { 500, 500, 500, 500, 500 });
		}
		showLog("---------------getIntentCount--------------------- : " + stackBuilder.getIntentCount());
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notifiID, mBuilder.build());
	}

	/**
	 * Checks GCM support and the manifest, then registers mHandleMessageReceiver on the
	 * application context. Unregistering first, and ignoring the not-registered error, keeps a
	 * single registration. The current registration id, after a register request when it is empty,
	 * is saved with the app version.
	 */
	public void initRegisterDevicess() {

		Activity activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		if (activity != null) {
			try {
				AppMain.email = "email";
				AppMain.name = "name";
				GCMRegistrar.checkDevice(activity);
				// Make sure the manifest was properly set
				GCMRegistrar.checkManifest(activity);
				// Register custom Broadcast receiver to show messages on activity
				// screen.
				VUS_Key.aController = (Controller) activity.getApplicationContext();
				try {
					VUS_Key.aController.unregisterReceiver(mHandleMessageReceiver);
				} catch (IllegalArgumentException e) {
					// not registered yet
				}
				VUS_Key.aController.registerReceiver(mHandleMessageReceiver,
						new IntentFilter("com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.DISPLAY_MESSAGE"));
				// Get GCM registration id
				String regId = GCMRegistrar.getRegistrationId(activity);
				// Check if regid already presents
				if (regId.equals("")) {
					// Registration is not present, register now with GCM
					GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
					regId = GCMRegistrar.getRegistrationId(activity);
				}
				storeRegistrationId(activity, regId);
			} catch (Exception ex) {
				showLog("AppCore initRegisterDevice Exception " + ex.getMessage());
			}
		}
	}

	/**
	 * Receiving push messages
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle b = intent.getExtras();
				int NOTIFI_TYPE = b.getInt("type");
				b.getString("message");
				int NOTIFI_USERID = b.getInt("user_id");
				initDisplayNotificationCustom(getmActivity(), NOTIFI_TYPE, NOTIFI_USERID);
			}
		}

	};

	/**
	 * Returns "" when no id is stored, or when the stored id was saved under another versionCode.
	 * That makes the caller register again after an app update.
	 */
	public String getRegistrationId(Context context) {
		String registrationId = getiShareUtil(context).getPropertyRegID();
		if (registrationId.isEmpty()) {
			showLog("AppCore Registration not found.");
			return "";
		}
		// a registration id stored by another app version is not used
		int registeredVersion = getiShareUtil(context).getPropertyAppVer();
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			showLog(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Saves the id together with the current versionCode, which getRegistrationId compares against
	 * later.
	 */
	public static void storeRegistrationId(Context context, String regId) {
		final int appVersion = getAppVersion(context);
		getiShareUtil(context).setPropertyRegID(regId);
		getiShareUtil(context).setPropertyAppVer(appVersion);
	}

	/**
	 * Reads the app's own versionCode. Not finding its own package is treated as a fatal
	 * RuntimeException.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Compares class names against every running service the ActivityManager reports. Returns true
	 * if any matches.
	 */
	public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRunning = false;
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * If the receiver was not registered on the application context, unregisterReceiver throws,
	 * and the catch just logs it.
	 */
	public void setCloseRegisterNoti(Activity context) {
		try {
			context.getApplicationContext().unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(context);
		} catch (Exception ex) {
			showLog("UnRegister Receiver Error > " + ex.getMessage());
		}
	}

	@Override
	public void showProgress(View v, String title) {
	}

	/**
	 * Dismisses any HUD that is showing before creating a new one, so at most one is on screen.
	 * The HUD is sized to half the display width and cannot be cancelled.
	 */
	@Override
	public void showProgress(String title) {
		if (activity == null) {
			activity = getmActivity();
		}
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			dismissProgress();
			progressHUD = null;
			progressHUD = ProgressHUD.show(activity, "", width / 2, false, null);
		}
	}

	/**
	 * Shows the HUD with the localized loading text, once an activity can be found.
	 */
	public void showProgress() {
		if (activity == null) {
			activity = getmActivity();
		}
		if (activity != null) {
			showProgress(activity.getResources().getString(R.string.loading));
		}
	}

	@Override
	public void dismissProgress() {
		// onDismissReturn runs before the HUD closes. It is protected, so subclasses can hook in.
		onDismissReturn();
		if (progressHUD != null && progressHUD.isShowing()) {
			progressHUD.dismiss();
		}
	}

	/**
	 * Fills the cached activity from getmActivity, or else from getActivity. Dismissing the HUD
	 * goes through here each time.
	 */
	protected void onDismissReturn() {
		if (activity == null) {
			activity = getmActivity();
		}
		if (activity == null) {
			activity = getActivity();
		}

		if (activity != null) {
			if (Build.VERSION.SDK_INT < 17) {
				if (activity.isFinishing()) {
				}
			} else {
				if (activity.isDestroyed()) {
				}
			}
		}
	}

	/**
	 * Asks the server for the group by alias, with the auth token and user id as text parts. The
	 * message, sender id and reload flag travel with the request and come back as t[1], t[2] and
	 * t[3] in onComplete.
	 */
	public void initGetGroupChat(final Message message, final String alias, final String userID, final boolean reload) {
		showLog("initGetGroupChat", "initGetGroupChat");
		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
		multiEntity.addPart("auth_token", new StringBody(getUser().getAuth_token(), ContentType.TEXT_PLAIN));
		multiEntity.addPart("user_id", new StringBody(String.valueOf(getUser().getUser_id()), ContentType.TEXT_PLAIN));
		multiEntity.addTextBody("alias", String.valueOf(alias), ContentType.create("application/json", Consts.UTF_8));
		GroupApi.getGroupChat(multiEntity, mGetGroupChatApi, message, userID, reload);
	}

	/**
	 * On success, parses the group, merges its members into the database, refreshes the open chat
	 * and group info screen when they show this alias, and stores the group as active multi-user.
	 * If reload is set, the waiting message is replayed through cmdReloadGroup. Errors only show a
	 * toast, and a VolleyError shows the generic no-response text.
	 */
	private RequestListener mGetGroupChatApi = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public <T> void onError(T... t) {
			if (t[0] instanceof VolleyError) {
				showLogToast(getmActivity(), getmActivity().getString(R.string.did_not_receive_a_response_from_server));
			} else {
				showLogToast(getmActivity(), (String) t[0]);
			}
		}

		@Override
		public <T> void onComplete(T... t) {
			if (t[0] instanceof JSONObject) {
				JSONObject result = (JSONObject) t[0];
				showLog("member", result.toString());
				result = JsonParse.getJsonData(result);
				boolean reload = (Boolean) t[3];
				VUS_Model_Group group = new VUS_Model_Group().setDataJSon(new VUS_Model_Group(), result);
				VUS_Model_Group.Members_detail lst_member = group.getMembers_detail();
				updateMemberGroupByAlias(group.getAlias(), lst_member, true);

				VUS_Model_Group currentGroup = UI_Chats_Live.getGroup_model();
				if (currentGroup != null && currentGroup.getAlias().equals(group.getAlias()) && lst_member != null) {
					UI_Chats_Live.setGroup_model(group);
					showLog("member", "update ok");
				}
				if (group != null) {
					if (UI_Chats_GroupInfo.instance != null && UI_Chats_GroupInfo.getGroup_model() != null
							&& UI_Chats_GroupInfo.getGroup_model().getAlias().equals(group.getAlias())) {
						UI_Chats_GroupInfo.setGroup_model(group);
						UI_Chats_GroupInfo.instance.initData();
					}
					group.setIsGroup(1);
					group.setIsGroup_Active(2);
					// Any avatar value that does not start with "http" is replaced by the default
					// group image name, for both thumbnail and full size.
					if (!group.getImg_avata().startsWith("http")) {
						group.setImg_avata("ic_avatar_default_group");
						group.setImg_avata_full("ic_avatar_default_group");
					}
					VUS_Base_Connect_DB().initCheckInsertGroupDatabase(group, getUser().getUser_id());
					if (reload) {
						cmdReloadGroup((Message) t[1], (String) t[2], group);
					}
				}
			}
		}

	};

	/**
	 * Fetches one page of users who shared a post. The listener shows the progress HUD while
	 * loading and passes a non-null list to cmdSetListUser.
	 */
	public void initGetListShare(int postID, int page) {
		ListShareApi.getListShare(postID, page, mGetListShareRequestListener);
	}

	private RequestListener mGetListShareRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public <T> void onError(T... t) {
			dismissProgress();
			if (t[0] instanceof VolleyError) {
				showLogToast(getmActivity(), getmActivity().getString(R.string.did_not_receive_a_response_from_server));
			} else {
				showLogToast(getmActivity(), (String) t[0]);
			}
		}

		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			if (t != null) {
				List<VUS_Model_Users> lst_user = (List<VUS_Model_Users>) t[0];
				if (lst_user != null) {
					cmdSetListUser(lst_user);
				}
			}
		}
	};

	// ***********************ProfileApi********************************
	private RequestListener mGetUserProfileRequestListener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public <T> void onError(T... t) {
		}

		@Override
		public <T> void onComplete(T... t) {
			VUS_Model_Users model_Users = (VUS_Model_Users) t[0];
			model_Users.setStatus_friend_requess(0);
			showLogError("Appcore accept friend: " + model_Users.toString()) ;
			boolean isReloadFriend = (Boolean) t[3];
			if (isReloadFriend) {
				model_Users.setStatus_is_friend(1);
			}
			if (VUS_Base_Connect_DB().checkFriendsFromDB(getUser().getUser_id(), model_Users.getUser_id())) {
				VUS_Base_Connect_DB().updateFriendsIntoDB(model_Users, getUser().getUser_id());
			} else {
				VUS_Base_Connect_DB().setFriendsIntoDB(model_Users, getUser().getUser_id());
				AppBroadcast.sendAppBroadcast(mmContext, 0);
			}
			if (isReloadFriend) {
				cmdSetReloadFriend((Message) t[2], String.valueOf((Integer) t[1]));
			} else {
				cmdSetProfile(model_Users);
			}
		}
	};

	/**
	 * Builds a dialog for KEY 1 to 7 without showing it, and returns null for other keys. message
	 * is the text for 1 and 2, a camera subfolder for 3 and 6, and the chat for 5. Key 2 uses
	 * getActivity, not the passed context.
	 */
	public Dialog onShowDialogConfirm(Context context, int KEY, Object message) {
		Dialog dialog = null;
		switch (KEY) {
		// show Dialog confirm
		case 1:
			AlertDialog dialogConfirm = new AlertDialog.Builder(context).create();
			dialog = dialogConfirm;
			dialogConfirm.setTitle(getString(R.string.title_confirm));
			dialogConfirm.setMessage((String) message);
			dialogConfirm.setCancelable(false);
			// Only the positive button triggers cmdConfirmYes. The dialog cannot be cancelled, so
			// the user must choose a button.
			dialogConfirm.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId) {
					cmdConfirmYes();
					dialog.dismiss();
				}
			});
			dialogConfirm.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId) {
					dialog.dismiss();
				}
			});
			dialogConfirm.setIcon(android.R.drawable.ic_dialog_alert);
			break;

		// show Dialog message
		case 2:
			AlertDialog dialogMessage = new AlertDialog.Builder(getActivity()).create();
			dialog = dialogMessage;
			dialogMessage.setTitle(getString(R.string.title_message));
			dialogMessage.setMessage((String) message);
			dialogMessage.setCancelable(false);
			dialogMessage.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int buttonId) {
					dialog.dismiss();
				}
			});
			break;
		case 3:
			VUS_DialogMedia dialogChosseMedia = new VUS_DialogMedia(context);
			dialogChosseMedia.setOnClickDialogMedia(new VUS_DialogMedia.IActionDialogMedia() {

				@Override
				public void onClickGetVideoLibrary() {
					initChooseVideoLibrary();
				}

				@Override
				public void onClickGetSembangAlbum() {
					initChooseAlbumSembangLibrary();
				}

				@Override
				public void onClickGetPictureLibrary() {
					initChoosePictureLibrary();
				}

				@Override
				public void onClickGetCamera() {
					initGetCamera((String) message);
				}
			});

			dialog = dialogChosseMedia;
			break;
		case 4:
			VUS_DialogPhoto vus_DialogPhoto = new VUS_DialogPhoto(context);
			vus_DialogPhoto.setOnClickDialogPhoto(new VUS_DialogPhoto.IActionDialogPhoto() {

				@Override
				public void onClickGetPictureLibrary() {
					// typeViewAvatar 1 here and 2 in the cover dialog (key 7) tell the profile
					// screen which image cmdViewProfileAvatar should open.
					UI_Profile.typeViewAvatar = 1;
					cmdViewProfileAvatar();
				}

				@Override
				public void onClickGetCamera() {
					initCallLibImageNew(true, true, true);
				}
			});
			dialog = vus_DialogPhoto;
			break;
		case 5:
			VUS_DialogOptionOnMessageChat dialog_option_message = new VUS_DialogOptionOnMessageChat(getActivity(),
					(VUS_Model_Chats) message);
			// Each option maps to a fixed code for cmdInitOptionMessage: 0 save as, 1 resend, 2
			// edit, 3 delete, 4 copy.
			dialog_option_message.setOnClickDialogInitAction(new VUS_DialogOptionOnMessageChat.onClickDialogInitAction() {

				@Override
				public void clickSave_As(VUS_Model_Chats model_chat) {
					cmdInitOptionMessage(0, model_chat);
				}

				@Override
				public void clickRe_Send(VUS_Model_Chats model_chat) {
					cmdInitOptionMessage(1, model_chat);
				}

				@Override
				public void clickEdit(VUS_Model_Chats model_chat) {
					cmdInitOptionMessage(2, model_chat);
				}

				@Override
				public void clickDelete(VUS_Model_Chats model_chat) {
					cmdInitOptionMessage(3, model_chat);
				}

				@Override
				public void clickCopy(VUS_Model_Chats model_chat) {
					cmdInitOptionMessage(4, model_chat);
				}

			});
			dialog = dialog_option_message;
			break;
		case 6:
			VUS_DialogPhoto vus_DialogPhotoDefault = new VUS_DialogPhoto(context);
			vus_DialogPhotoDefault.setOnClickDialogPhoto(new VUS_DialogPhoto.IActionDialogPhoto() {

				@Override
				public void onClickGetPictureLibrary() {
					initChoosePictureLibrary();
				}

				@Override
				public void onClickGetCamera() {
					initGetCamera((String) message);
				}
			});
			dialog = vus_DialogPhotoDefault;
			break;
		case 7:
			VUS_DialogPhoto vus_DialogPhotoNoCrop = new VUS_DialogPhoto(context);
			vus_DialogPhotoNoCrop.setCover(true);
			vus_DialogPhotoNoCrop.setOnClickDialogPhoto(new VUS_DialogPhoto.IActionDialogPhoto() {

				@Override
				public void onClickGetPictureLibrary() {
					UI_Profile.typeViewAvatar = 2;
					cmdViewProfileAvatar();
				}

				@Override
				public void onClickGetCamera() {
					initCallLibImageNew(true, true, true);
				}
			});
			dialog = vus_DialogPhotoNoCrop;
			break;
		default:
			break;
		}
		return dialog;
	}

	// chon picture tu thu vien hoac chup moi
	public void initCallLibImageNew(boolean KEY_DISPLAY_PHOTO, boolean KEY_SINGLE_SELECT, boolean isCrop) {
		// Display type 1 and single-select type 2 are set only when asked. The selector's previous
		// path list is cleared before section 75 opens, and the choice comes back through
		// pictureCallback.
		Bundle bundle = new Bundle();
		if (KEY_DISPLAY_PHOTO) {
			bundle.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 1);
		}
		if (KEY_SINGLE_SELECT) {
			bundle.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
		}
		bundle.putBoolean(ConstantMediaLib.KEY_TYPE_CROP, isCrop);
		UI_Util_SelectPhoto.setLstPath(null);
		CallFragmentSectionWithCallback(75, bundle, pictureCallback, getmActivity());
	}

	/**
	 * A Boolean result is ignored. A list result has its first item decoded and passed to
	 * cmdSetPicture with an empty file name.
	 */
	private Callback pictureCallback = new Callback() {
		@Override
		public <T> void onHandler(T t) {
			if (!(t instanceof Boolean)) {
				if (t instanceof ArrayList<?>) {
					lstPath = (ArrayList<VUS_Model_Media_Lib>) t;
					VUS_Model_Media_Lib model = lstPath.get(0);
					String path = model.getUrl();
					Bitmap bitmap = BitmapFactory.decodeFile(path, Utils.getBitmapOption());
					cmdSetPicture(bitmap, path, "");
				}
			}
		}
	};

	// show thong bao custom
	public static void onShowDialogAnnocement(Context activity, String message) {
		// Falls back to getmActivity when no context is given, and unlike onShowDialogConfirm
		// shows the dialog right away.
		if (activity == null) {
			activity = getmActivity();
		}
		if (activity != null) {
			AlertDialog dialogMessage = new AlertDialog.Builder(activity).create();
			dialogMessage.setTitle(activity.getResources().getString(R.string.title_message_notification));
			dialogMessage.setMessage(message);
			dialogMessage.setCancelable(false);
			dialogMessage.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.btn_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int buttonId) {
							dialog.dismiss();
						}
					});
			dialogMessage.show();
		}
	}

	/**
	 * Opens section 58 and passes the chosen list to cmdSetPictures.
	 */
	public void initChooseAlbumSembangLibrary() {
		CallFragmentSectionWithCallback(58, null, new Callback() {

			@Override
			public <T> void onHandler(T t) {
				cmdSetPictures((List) t);
			}
		}, true);
	}

	/**
	 * The chosen video comes from a static field on the video fragment. It is cleared after use so
	 * a later callback does not send the same video again.
	 */
	private Callback mVideoCallback = new Callback() {
		@Override
		public <T> void onHandler(T t) {
			if (UI_BucketVideoFragment.sMediaModel != null) {
				String videoPath = UI_BucketVideoFragment.sMediaModel.url;
				showLog("videoPath: " + videoPath);
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
				String[] str = videoPath.split("\\/", -1);
				cmdSetVideo(thumb, videoPath, str[str.length - 1]);
				UI_BucketVideoFragment.sMediaModel = null;
			}
		}
	};

	public void initChooseVideoLibrary() {
		CallFragmentSectionWithCallback(64, null, mVideoCallback, getActivity());
	}

	public void initChoosePictureLibrary() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1002);
	}

	/**
	 * Makes the subfolder under APP_PATH and names the file with the current millisecond time. The
	 * path and name are kept in fields because onActivityResult decodes that file for request
	 * 1001.
	 */
	public void initGetCamera(String path) {
		File filetmp = new File(AppCoreBase.APP_PATH, path);
		if (!filetmp.exists()) {
			filetmp.mkdirs();
		}
		FILE_PATH = filetmp.getAbsolutePath();
		FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILE_PATH, FILE_NAME)));
		startActivityForResult(intent, 1001);
	}

	/**
	 * The same file set-up as initGetCamera. Result 1011 sends the photo to a 10:7 crop.
	 */
	public void initGetCameraCrop(String path) {
		File filetmp = new File(AppCoreBase.APP_PATH, path);
		if (!filetmp.exists()) {
			filetmp.mkdirs();
		}
		FILE_PATH = filetmp.getAbsolutePath();
		FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILE_PATH, FILE_NAME)));
		startActivityForResult(intent, 1011);
	}

	/**
	 * Result 1111 sends the photo to a square crop.
	 */
	public void initGetCameraAvataCrop(String path) {
		File filetmp = new File(AppCoreBase.APP_PATH, path);
		if (!filetmp.exists()) {
			filetmp.mkdirs();
		}
		FILE_PATH = filetmp.getAbsolutePath();
		FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILE_PATH, FILE_NAME)));
		startActivityForResult(intent, 1111);
	}

	/**
	 * Sets only the output folder. performCropImage chooses the file name when request 1020 leads
	 * to a square crop.
	 */
	public void initChoosePictureLibraryCrop(String path) {
		File filetmp = new File(AppCoreBase.APP_PATH, path);
		if (!filetmp.exists()) {
			filetmp.mkdirs();
		}
		FILE_PATH = filetmp.getAbsolutePath();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1020);
	}

	/**
	 * Request 1012 leads to a 10:7 crop of the picked picture.
	 */
	public void initChoosePictureLibraryBannerCrop(String path) {
		File filetmp = new File(AppCoreBase.APP_PATH, path);
		if (!filetmp.exists()) {
			filetmp.mkdirs();
		}
		FILE_PATH = filetmp.getAbsolutePath();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1012);
	}

	/**
	 * Ignores every result that is not RESULT_OK. Plain camera (1001) and finished crops (3000)
	 * decode the saved file. Library picks (1002, 1003) look the file path up through the
	 * MediaStore DATA column. Codes 1011, 1012, 1020 and 1111 start a crop. Code 2222 reads an
	 * "image-path" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {// camera photo
				File f = Utils.isFile(FILE_PATH, FILE_NAME);
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), Utils.getBitmapOption());
					cmdSetPicture(bitmap, FILE_PATH + File.separator + FILE_NAME, FILE_NAME);
				} catch (Exception ex) {
					showLog("AppCore onActivityResult requestCode == 1 Exception :" + ex.getMessage());
				}
			} else if (requestCode == 1002) {// picture from the library
				Cursor c = null;
				try {
					Uri selectedImage = data.getData();
					String[] filePath = { MediaStore.Images.Media.DATA };
					c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
					// Takes the first row of the query result. Any failure, including a missing
					// cursor or column, shows the file-not-found toast, and the cursor is still
					// closed in finally.
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePath[0]);
					String picturePath = c.getString(columnIndex);
					Bitmap thumbnail = BitmapFactory.decodeFile(picturePath, Utils.getBitmapOption());
					String[] str = picturePath.split("\\/", -1);
					cmdSetPicture(thumbnail, picturePath, str[str.length - 1]);
				} catch (Exception e) {
					e.printStackTrace();
					showLogToast(getmActivity(), getResources().getString(R.string.message_donot_file_local));
				} finally {
					if (c != null) {
						c.close();
					}
				}
			} else if (requestCode == 1003) {// video from the library
				Cursor c = null;
				try {
					Uri selectedVideo = data.getData();
					String[] filePath = { MediaStore.Images.Media.DATA };
					c = getActivity().getContentResolver().query(selectedVideo, filePath, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePath[0]);
					String videoPath = c.getString(columnIndex);
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
					String[] str = videoPath.split("\\/", -1);
					cmdSetVideo(thumb, videoPath, str[str.length - 1]);
				} catch (Exception e) {
					e.printStackTrace();
					showLogToast(getmActivity(), getResources().getString(R.string.message_donot_file_local));
				} finally {
					if (c != null) {
						c.close();
					}
				}
			} else if (requestCode == 1011) {// camera photo to crop 10:7
				File f = Utils.isFile(FILE_PATH, FILE_NAME);
				Uri picUri = Uri.fromFile(f);
				// Arguments are (height, width): 7 and 10 give a 10:7 crop saved at 1000 by 700
				// pixels.
				performCropImage(picUri, 7, 10);
			} else if (requestCode == 1012) {// library picture to crop 10:7
				Uri picUri = data.getData();
				performCropImage(picUri, 7, 10);
			} else if (requestCode == 1020) {// library picture to crop square
				Uri picUri = data.getData();
				// Square crop: 3 and 3 give aspect 3:3 and a 300 by 300 output.
				performCropImage(picUri, 3, 3);
			} else if (requestCode == 1111) {// camera photo to crop square
				File f = Utils.isFile(FILE_PATH, FILE_NAME);
				Uri picUri = Uri.fromFile(f);
				performCropImage(picUri, 3, 3);
			} else if (requestCode == 3000) {// cropped picture
				File f = Utils.isFile(FILE_PATH, FILE_NAME);
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), Utils.getBitmapOption());
					cmdSetPicture(bitmap, FILE_PATH + File.separator + FILE_NAME, FILE_NAME);
				} catch (Exception e) {
					showLog(TAG,  e.getMessage());
				}
			} else if (requestCode == 2222) {
				final String path = data.getStringExtra("image-path");
				File f = new File(path);
				Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), Utils.getBitmapOption());
				cmdSetPicture(bitmap, path, null);
			}
		}
	}

	public static Spannable initAccountWherePostYallow(final Context context, String userName, final VUS_Model_Timeline where) {
		return initAccountWherePost(context, userName, where, R.color.reskin_yallow);
	}

	public static Spannable initAccountWherePostGreen(final Context context, String userName, final VUS_Model_Timeline where) {
		return initAccountWherePost(context, userName, where, R.color.chu_mauxanhduong);
	}

	/**
	 * Makes the whole text one clickable span in the given color resource, without underline. A
	 * click opens the post's place on the map.
	 */
	public static Spannable initAccountWherePost(final Context context, String userName, final VUS_Model_Timeline where, final int corlor) {
		Spannable spanName = Spannable.Factory.getInstance().newSpannable(userName);
		spanName.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View btn) {
				openWhere(where);
			}

			@Override
			public void updateDrawState(TextPaint ds) {// override updateDrawState
				ds.setColor(context.getResources().getColor(corlor));
				ds.setUnderlineText(false);

			}
		}, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanName;
	}

	public static Spannable initAccountWhithOtherPostBlack(final Context context, String userName, final List<VUS_Model_Timeline.With> friend, boolean isTag) {
		return initAccountWhithOtherPost(context, userName, friend, R.color.textcolor_gray_1, isTag);
	}

	/**
	 * The whole "N others" text is one bold span. A click gives the full friend list and tag flag
	 * to the tag-list screen (section 74), not only the names left out.
	 */
	public static Spannable initAccountWhithOtherPost(final Context context, String userName, final List<VUS_Model_Timeline.With> friend, final int corlor, final boolean isTag) {
		Spannable spanName = Spannable.Factory.getInstance().newSpannable(userName);
		spanName.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View btn) {
				UI_PostStatus_Detail_ListTag.setList_model_users(friend, isTag);
				CallFragmentSectionWithContext(74, getmActivity(), null);
			}

			@Override
			public void updateDrawState(TextPaint ds) { // override updateDrawState
				ds.setColor(context.getResources().getColor(corlor));
				ds.setUnderlineText(false);
				ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			}
		}, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanName;
	}

	public static Spannable initAccountNameOnPostYallow(final Context context, String userName, final Object obj) {
		return initAccountNameOnPost(context, userName, obj, R.color.reskin_yallow, false);
	}

	public static Spannable initAccountNameOnPostBlack(final Context context, String userName, final Object obj) {
		return initAccountNameOnPost(context, userName, obj, android.R.color.black, true);
	}

	/**
	 * The whole name is one clickable span that opens the profile of obj, in bold only when asked.
	 */
	public static Spannable initAccountNameOnPost(final Context context, String userName, final Object obj, final int corlor, final boolean isBold) {
		Spannable spanName = Spannable.Factory.getInstance().newSpannable(userName);
		spanName.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View btn) {
				openProfile(obj);
			}

			@Override
			public void updateDrawState(TextPaint ds) { // override updateDrawState
				ds.setColor(context.getResources().getColor(corlor));
				ds.setUnderlineText(false);
				if (isBold) {
					ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
				}
			}
		}, 0, spanName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanName;
	}

	/**
	 * Latitude and longitude are stored as strings and parsed here, so values that are not numeric
	 * throw NumberFormatException before the map opens.
	 */
	public static void openWhere(VUS_Model_Timeline timeline) {
		UI_Util_MapView.setAddress(timeline.getAddress_string());
		UI_Util_MapView.setLongT(Double.parseDouble(timeline.getLongitude()));
		UI_Util_MapView.setLatT(Double.parseDouble(timeline.getLatitude()));
		CallFragmentSectionWithContext(59, getmActivity(), null);
	}

	/**
	 * Takes the user from a timeline post's author or from a tagged With entry. Any other object
	 * still opens the profile section without setting a user.
	 */
	public static void openProfile(Object obj) {
		if (obj instanceof VUS_Model_Timeline) {
			VUS_Model_Timeline timeline = (VUS_Model_Timeline) obj;
			UI_Profile.setUser_id(timeline.getUser().getUser_id(), timeline.getUser().toString(), timeline.getUser().getAvatar_thumb(), "",
					timeline.getUser().getUser_type());
		} else if (obj instanceof VUS_Model_Timeline.With) {
			VUS_Model_Timeline.With with = (VUS_Model_Timeline.With) obj;
			UI_Profile.setUser_id(with.getUser_id(), with.toString(), with.getAvatar_thumb(), "", with.getUser_type());
		}
		CallFragmentSectionWithContext(6, getmActivity(), null);
	}

	/**
	 * Shows up to five clickable names, then "and N others". With x friends, z = round(0.7x) are
	 * folded into "others". If z is under 3 every name is shown, and at most 5 are shown. x=3
	 * gives z=2, so all 3 appear. x=5 gives 1 name and 4 others. x=30 gives z=21 and y=9, capped
	 * to 5 names and 25 others.
	 */
	public static TextView initTextViewWithOnPost(TextView textView, List<VUS_Model_Timeline.With> friends, boolean isTag) {
		if (friends != null && !friends.isEmpty()) {
			if (isTag) {
				textView.append(" - " + getmActivity().getResources().getString(R.string.title_with) + " : ");
			}else{
				textView.append(" " + getmActivity().getResources().getString(R.string.has_becam_friend) + " ");
			}
			int x = friends.size();
			int z = (int) Math.round(x * 0.7);
			int y = 0;
			if (z < 3) {
				z = 0;
				y = x;
			} else if (z >= 3) {
				y = x - z;
			}
			if (y > 5) {
				y = 5;
				z = x - 5;
			}
			for (int i = 0; i < y; i++) {
				VUS_Model_Timeline.With withModel = friends.get(i);
				String sNameWhith = withModel.toString();
				if (i < y - 1) {
					sNameWhith += ", ";
				}
				textView.append(initAccountNameOnPostBlack(getmActivity(), sNameWhith, withModel));
			}
			if (z > 0) {
				textView.append(getmActivity().getResources().getString(R.string.ui_register_and));
				textView.append(initAccountWhithOtherPostBlack(getmActivity(),
						String.valueOf(z + " " + getmActivity().getResources().getString(R.string.title_with_other)), friends, isTag));
			}
		}
		// Set even when no names were added, so spans already in the view still respond to taps.
		textView.setMovementMethod(LinkMovementMethodExt.getInstance());
		return textView;
	}

	/**
	 * Runs on the UI thread. With a field it shows the keyboard for that field and focuses it.
	 * With null it toggles the soft input in forced mode. Runtime errors are logged.
	 */
	public static void showKeyboard(final EditText editext) {
		final Activity activity = getmActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (editext != null) {
						try {
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(editext, InputMethodManager.SHOW_IMPLICIT);
							editext.requestFocus();
						} catch (RuntimeException ex) {
							showLog("AppCore showKeyboard RuntimeException : " + ex.getMessage());
						}

					} else {
						try {
							((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
									InputMethodManager.HIDE_IMPLICIT_ONLY);
						} catch (RuntimeException ex) {
							showLog("AppCore showKeyboard RuntimeException : " + ex.getMessage());
						}
					}
				}
			});

		}

	}

	/**
	 * Unlike showKeyboard, there is no null check, so edt must be a real field.
	 */
	protected void showKeyboardProtected(final EditText edt) {
		final Activity activity = getmActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					edt.requestFocus();
					InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
	}

	/**
	 * With null, the keyboard is hidden for the view that has focus. When nothing has focus,
	 * getCurrentFocus returns null, and the NullPointerException is caught and logged as a
	 * RuntimeException.
	 */
	public static void hideKeyboard(final EditText editext) {
		final Activity activity = getmActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@SuppressWarnings("static-access")
				@Override
				public void run() {
					if (editext != null) {
						try {
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editext.getWindowToken(), 0);
							editext.clearFocus();
						} catch (RuntimeException ex) {
							showLog("AppCore hideKeyboard RuntimeException : " + ex.getMessage());
						}
					} else {
						try {
							InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
						} catch (RuntimeException ex) {
							showLog("AppCore hideKeyboard RuntimeException : " + ex.getMessage());
						}
					}
				}
			});
		}
	}

	/**
	 * Upload that only reports back a caller flag. No chat model, so is_return is "0" and the
	 * result goes to the flag form of cmdUpdateFileSuccess.
	 */
	public void initUploadFileMedia(MultipartEntityBuilder multiEntityMedia, int Flag) {
		initUploadFileMedia(multiEntityMedia, null, Flag);
	}

	/**
	 * Chat-media upload: the flag is -1, is_return is "1", and results go to the chat form of
	 * cmdUpdateFileSuccess.
	 */
	public void initUploadFileMedia(MultipartEntityBuilder multiEntityMedia, VUS_Model_Chats model_chat) {
		int Flag = -1;
		initUploadFileMedia(multiEntityMedia, model_chat, Flag);
	}

	/**
	 * Upload with neither chat nor flag given, reported with the fixed flag 10000.
	 */
	public void initUploadFileMedia(MultipartEntityBuilder multiEntityMedia) {
		VUS_Model_Chats model_chat = null;
		int Flag = 10000;
		initUploadFileMedia(multiEntityMedia, model_chat, Flag);
	}

	/**
	 * Adds the signed auth fields and sends the upload. User id 0 stands for no login (0 or
	 * Integer.MIN_VALUE). time is in seconds. Without a token, auth is the MD5 of salt, "0", time
	 * and salt. access_key is the MD5 of salt, user id, auth, time and salt: user 42, token "tok"
	 * and time 1000 sign salt+"42tok1000"+salt.
	 */
	private void initUploadFileMedia(MultipartEntityBuilder multiEntityMedia, final VUS_Model_Chats model_chat, final int Flag) {
		String userid;
		String time;
		String auth;
		String access_key;
		String salt = "YOUR_API_SALT";
		if (getUser().getUser_id() == Integer.MIN_VALUE || getUser().getUser_id() == 0) {
			userid = String.valueOf(0);
		} else {
			userid = String.valueOf(getUser().getUser_id());
		}
		time = String.valueOf(TimeUtil.getCurrentTimeLong() / 1000);
		if (getUser().getAuth_token().equals("")) {
			auth = Utils.MD5(salt + "0" + time + salt);
		} else {
			auth = getUser().getAuth_token();
		}
		access_key = Utils.MD5(salt + userid + auth + time + salt);
		multiEntityMedia.addPart("auth_token", new StringBody(auth, ContentType.TEXT_PLAIN));
		multiEntityMedia.addPart("user_id", new StringBody(userid, ContentType.TEXT_PLAIN));
		multiEntityMedia.addPart("access_key", new StringBody(access_key, ContentType.TEXT_PLAIN));
		multiEntityMedia.addPart("time", new StringBody(time, ContentType.TEXT_PLAIN));
		if (model_chat == null) {
			multiEntityMedia.addPart("is_return", new StringBody("0", ContentType.TEXT_PLAIN));
		} else {
			multiEntityMedia.addPart("is_return", new StringBody("1", ContentType.TEXT_PLAIN));
		}
		UploadFileApi.uploadMedia(multiEntityMedia, new RequestListener() {

			@Override
			public void onStart() {
			}

			@Override
			public <T> void onError(T... t) {
				if (model_chat == null) {
					cmdUpdateFileSuccess(false, Flag, t);
				} else {
					cmdUpdateFileSuccess(false, model_chat, t);
				}
			}

			@Override
			public <T> void onComplete(T... t) {
				if (model_chat == null) {
					cmdUpdateFileSuccess(true, Flag, t);
				} else {
					cmdUpdateFileSuccess(true, model_chat, t);
				}
			}
		});
	}

	/**
	 * Launches the crop activity with the given aspect and an output of 100 pixels per aspect
	 * unit. It saves to a new "CROP_" file in FILE_PATH, which the 3000 result decodes. Returns
	 * false for a null uri or when no crop activity exists, which also shows a toast.
	 */
	private boolean performCropImage(Uri mFinalImageUri, int hight, int width) {// open image to crop
		boolean started = false;
		if (mFinalImageUri != null) {
			try {
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(mFinalImageUri, "image/*");
				cropIntent.putExtra("crop", "true");
				cropIntent.putExtra("aspectX", width);
				cropIntent.putExtra("aspectY", hight);
				cropIntent.putExtra("scaleUpIfNeeded", false);
				cropIntent.putExtra("outputX", width * 100);
				cropIntent.putExtra("outputY", hight * 100);
				cropIntent.putExtra("return-data", false);
				FILE_NAME = "CROP_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILE_PATH, FILE_NAME)));
				// start the activity
				startActivityForResult(cropIntent, 3000);
				started = true;
			} catch (ActivityNotFoundException anfe) {
				String errorMessage = "Whoops - your device doesn't support the crop action!";
				showLogToast(getActivity(), errorMessage);
			}
		}
		return started;
	}

	/**
	 * Loads the image through the image loader, saves the bitmap to the MediaStore and shares the
	 * resulting content uri through a chooser. A null from the insert ends in a
	 * NullPointerException, which is logged.
	 */
	public void shareImage(String url) {
		getLoadImage().loadImage(url, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					String pathofBmp = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), loadedImage, "title", null);
					Uri bmpUri = Uri.parse(pathofBmp);
					Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
					emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
					emailIntent1.setType("image/png");
					startActivity(Intent.createChooser(emailIntent1, "Share via"));
				} catch (NullPointerException nx) {
					showLog("AppCore shareImage NullPointerException : " + nx.getMessage());
				}

			}
		});
	}


	/**
	 * True as soon as any network reports CONNECTED, and false when there is none or no
	 * connectivity service. This needs getmActivity to be non-null.
	 */
	public static boolean isNetworkAvailable() {
		boolean connected = false;
		ConnectivityManager connectivity = (ConnectivityManager) getmActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return connected;
			}
		}
		return connected;
	}

	/**
	 * Re-applies the stored language, Malay or English, after every configuration change, so a
	 * system change does not override the app's choice. It also sets the JVM default Locale.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String lang;
		if (getiShareUtil(getmActivity()).getPreference_Language()) {
			lang = "ms";
		} else {
			lang = "en";
		}
		Resources res = getmActivity().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		Locale locale = new Locale(lang.toLowerCase());
		Locale.setDefault(locale);
		conf.locale = locale;
		res.updateConfiguration(conf, dm);
	}

	/**
	 * Server push type codes 0 to 14. initDisplayNotificationCustom switches on them, and code 0
	 * is the fallback for unknown values.
	 */
	public enum TypeNotification {
		TYPE_NOTIFICATION(0), TYPE_NOTIFICATION_LIKE(1), TYPE_NOTIFICATION_REQUEST_FRIENDS(2), TYPE_NOTIFICATION_ACCEPT_FRIENDS(3), TYPE_NOTIFICATION_COMMENT_POST(
				4), TYPE_NOTIFICATION_FRIENDS_LOGIN_APP(5), TYPE_NOTIFICATION_DISLIKE(6), TYPE_NOTIFICATION_TAG(7), TYPE_NOTIFICATION_TAG_LIKE(
				8), TYPE_NOTIFICATION_TAG_DISTLIKE(9), TYPE_NOTIFICATION_COMMENT_POST_WITH_TAG(10), TYPE_NOTIFICATION_SYSTEMS(11), TYPE_NOTIFICATION_OTHER(
				12), TYPE_NOTIFICATION_NEW_PACKAGE_STICKER(13), TYPE_NOTIFICATION_NEW_POST(14);

		private final int valuesNotification;
		private static final Map<Integer, TypeNotification> typesByValue = new HashMap<Integer, TypeNotification>();

		static {
			for (TypeNotification type : TypeNotification.values()) {
				typesByValue.put(type.valuesNotification, type);
			}
		}

		private TypeNotification(int values) {
			valuesNotification = values;
		}

		public int getValuesNotification() {
			return valuesNotification;
		}

		/**
		 * Returns the constant for a code, or TYPE_NOTIFICATION for any code outside 0 to 14.
		 */
		public static TypeNotification forValue(int values) {
			TypeNotification types = typesByValue.get(values);
			return types == null ? TYPE_NOTIFICATION : typesByValue.get(values);
		}
	}

}
