package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import android.app.Activity;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_ConnectDB;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;

import org.jivesoftware.smack.packet.Message;

import java.util.List;
import java.util.Locale;

/**
 * The app's shared keys and the state kept for the whole process (AppCore reads and writes the
 * models and flags through its static accessors).
 */
public class VUS_Key {

    //==============request keys=================================================================
    public static final String KEY_LANG = "lang";
    public static final String KEY_API_VER = "api_ver";
    public static final String KEY_PAGE = "page";
    public static final String KEY_LIMIT = "limit";

    /**
     * Values sent under KEY_API_VER: API_VER by most calls, VALUE_API_VER by the contact sync
     * (SyncContactActivity writes the same 2 as a literal), the others by the profile and group
     * updates.
     */
    public static final int API_VER = 4;
    public static final int VALUE_API_VER = 2;
    public static final int API_VER_UPDATE_AVATA = 2;
    public static final int API_VER_UPDATE_COVER = 2;
    public static final int API_VER_UPDATE_PROFILE = 2;
    public static final int API_VER_UPDATE_GROUP = 2;

    /**
     * Preference key of the time (ms) of the last finished contact sync.
     */
    public static final String KEY_TIME_SYNC = "time_sync_contact";

    //==============dates========================================================================
    /**
     * The birthday as the server keeps it; the pickers build "1995-3-5", which parses too.
     */
    public static final String DATE_SHORT = "yyyy-MM-dd";
    public static final String DATE_LONG = "dd MMMM yyyy";
    public static final Locale DATELANGUAGE = Locale.ENGLISH;

    //==============what a new post starts with (UI_PostStatus_New.setTYPE_POST)=================
    public static final int CALL_SHARE_STATUS_NEW = 0;
    public static final int CALL_SHARE_PHOTO_NEW = 1;
    public static final int CALL_SHARE_LOCATION_NEW = 2;

    //==============S-coin=======================================================================
    public static final int EVENT_KEY_CLICK_TAB_SCOIN = 1;
    public static final int EVENT_KEY_CLICK_TAB_HIS = 2;
    public static final int EVENT_KEY_WTTHDRAW_SUCCESS = 3;

    /**
     * Withdrawal states as the server sends them in "status"; a missing status reads as 0.
     */
    public static final int HISTORY_SCOIN_STATUS_INPROCCESING = 0;
    public static final int HISTORY_SCOIN_STATUS_SUCCESS = 1;
    public static final int HISTORY_SCOIN_STATUS_FAILED = 2;
    public static final int HISTORY_SCOIN_STATUS_REJECT = 3;

    public static final int REQUEST_CODE_ADD_REF = 1030;
    public static final int CODE_OK = Activity.RESULT_OK;
    public static final String INTENT_RETURN_ADD_REF = "intent_return_add_ref";

    //==============process state================================================================
    public static Controller aController;
    public static VUS_ConnectDB VUS_Base_Connect_DB;

    public static VUS_Model_Users MODEL_USER;
    public static VUS_Model_Users MODEL_USER_FRIEND;
    public static VUS_Model_Users curent_User;
    public static VUS_Model_Group curent_Group;
    public static VUS_Model_Timeline MODEL_TIMELINE;
    public static List<Message> LST_MESSAGE_OFFLINE;

    /**
     * The advertising id, once MainScreen has read it.
     */
    public static String GAID = "";

    public static int deviceWidth;
    /**
     * Key of the last fragment opened through CallFragmentSection.
     */
    public static int isFlag;
    public static int currentTab;
    /**
     * 1 while MainScreen is resumed, 0 after onPause.
     */
    public static int isPause;
    public static boolean isRunInApp;
    public static boolean isShow;
    public static boolean isShowProgress;
    public static boolean isClickLogout;
    public static boolean isUnlockPasscode;
}
