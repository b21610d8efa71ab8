/*
 * Keeps one app-private SharedPreferences file, named after the app package, behind typed getters
 * and setters for login data, push registration, Facebook session data, chat, notification and
 * privacy settings, merchant profile fields, unread counters and app status values. The
 * constructor opens the file once, and every accessor reads from or writes to that handle. Because
 * SharedPreferences hands back the same store for the same name, separate PreferenceUtil instances
 * see the same data. Each setter opens an editor, stores one key and commits it before returning,
 * and each getter supplies its own default for an absent key. RemoveDataWhenLogOut deletes a fixed
 * list of keys, while PreferenceUtilRemove wipes the whole file.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no state beyond the preferences handle; the key strings are per-instance final fields with
 * fixed values, so every instance uses identical keys.
 */
public class PreferenceUtil {
    /**
     * Stays null when the constructor receives a null Context, and the accessors dereference it
     * without a check. Such an instance throws NullPointerException on first use unless
     * PreferenceUtilRemove is later called with a non-null Context.
     */
    private SharedPreferences preferences = null;

    /**
     * Key read by getUserName with getInt. Writing a String under this key through
     * setValue(String, String) would make getUserName throw ClassCastException.
     */
    private final String VALUES_USER = "USERNAME";
    private final String VALUES_USER_PASS = "USERPASS";
    private final String VALUES_AUTH_TOKEN = "AUTHTOKEN";
    private final String MSG_OFFLINE_COUNT = "msg_offline_count";
    /**
     * Boolean flag key that is not in the logout list, so its value survives RemoveDataWhenLogOut.
     */
    private final String MSG_EXPIRY_TOKEN = "Expiry_Token";

    /**
     * The push registration id and the app version saved with it are never removed at logout, so
     * both outlive a user session.
     */
    private final String PROPERTY_REG_ID = "property_reg_id";
    private final String PROPERTY_APP_VERSION = "property_app_version";

    /**
     * Logout removes the Facebook token, expiry and name keys, but not the email key.
     */
    private final String FACEBOOK_ACCESS_TOKEN = "access_token";
    private final String FACEBOOK_ACCESS_EXPIRES = "access_expires";
    private final String FACEBOOK_NAME = "facebook_name";
    private final String FACEBOOK_EMAIL = "facebook_email";

    private final String FRIEND_VER = "friend_ver";
    private final String LOGIN_TYPE = "login_type";

    /**
     * From here through the privacy keys, only SETTING_PRIVACY_PASSCODE_LOCK is removed at logout;
     * every other setting carries over to the next session, and only PreferenceUtilRemove clears
     * them.
     */
    private final String SETTING_PREFERENCE_VIBRATE = "preference_vibrate_on_new_message";
    private final String SETTING_PREFERENCE_RING = "preference_ring_new_message";
    private final String SETTING_PREFERENCE_AUTO_REPLY_MESSAGE = "preference_auto_reply_message";
    private final String SETTING_PREFERENCE_CHANGE_BACKGROUND_CHATTING = "preference_background_chatting";
    private final String SETTING_PREFERENCE_UPDATE_CONTACT = "preference_update_contact";
    private final String SETTING_PREFERENCE_SETUP_Sembang_CONTACT = "preference_setup_Sembang_contact";
    private final String SETTING_PREFERENCE_LANGUAGE = "setting_preference_language";

    private final String SETTING_NOTIFICATION_NOTI = "notification_noti";
    private final String SETTING_NOTIFICATION_MUTE = "notification_mute";
    private final String SETTING_NOTIFICATION_TONE = "notification_tone";
    private final String SETTING_NOTIFICATION_NEW_MESSAGE = "notification_new_message";
    private final String SETTING_NOTIFICATION_TIMELINE_NOTIFICATION = "notification_timeline_notification";
    private final String SETTING_NOTIFICATION_GROUP_INVITATIONS = "notification_group_invitations";
    private final String SETTING_NOTIFICATION_IN_APP_ALERTS = "notification_in_app_alert";
    private final String SETTING_NOTIFICATION_IN_APP_SOUND = "notification_in_app_sound";

    private final String SETTING_USER_PRIVACY_BIRTHDAY = "user_privacy_birthday";
    private final String SETTING_USER_PRIVACY_GENDER = "user_privacy_gender";
    private final String SETTING_USER_PRIVACY_PHONE = "user_privacy_phone";
    private final String SETTING_USER_PRIVACY_EMAIL = "user_privacy_email";
    private final String SETTING_USER_PRIVACY_TIMELINE = "user_privacy_timeline";

    private final String SETTING_PRIVACY_RECEIVE_MESSAGE_FROM_STRANGERS = "privacy_receive_message_from_strangers";
    private final String SETTING_PRIVACY_MESSAGE_PREVIEW = "privacy_message_preview";
    private final String SETTING_PRIVACY_STATUS_DISPLAY = "privacy_status_display";
    private final String SETTING_PRIVACY_PUBLIC_ALBUM = "privacy_public_album";
    private final String SETTING_PRIVACY_DISPLAY_DATE_OF_BIRTH = "privacy_display_of_birth";
    private final String SETTING_PRIVACY_PASSCODE_LOCK = "privacy_passcode_lock";
    private final String SETTING_PRIVACY_PASSCODE_LOCK_AUTO = "privacy_passcode_lock_auto";

    /**
     * Merchant keys are short generic names such as "id" and "country" in the same file as every
     * other key. A caller that writes those names through the generic setValue overloads
     * overwrites the merchant fields.
     */
    private final String MERCHANT_ID = "id";
    private final String MERCHANT_USER_ID = "user_id";
    private final String MERCHANT_COMPANY_NAME = "company_name";
    private final String MERCHANT_COMPANY_REGISTRTION_NO = "company_registration_no";
    private final String MERCHANT_ADDRESS_1 = "address1";
    private final String MERCHANT_ADDRESS_2 = "address2";
    private final String MERCHANT_COUNTRY = "country";
    private final String MERCHANT_STATE = "state";
    private final String MERCHANT_POSTAL_CODE = "postal_code";
    private final String MERCHANT_CONTACT_NAME = "contact_name";
    private final String MERCHANT_CONTACT_NO = "contact_no";
    private final String MERCHANT_COMPANY_EMAIL = "company_email";

    /**
     * Logout resets only NOTIFICATION_COUNT and NOTIFICATION_COUNT_FRIEND_REQUEST; the other
     * counters keep their totals.
     */
    private final String NOTIFICATION_COUNT = "notification_count";
    private final String NOTIFICATION_COUNT_TIMELINE = "notification_count_timeline";
    private final String NOTIFICATION_COUNT_CHAT = "notification_count_chat";
    private final String NOTIFICATION_ACCEPT_COUNT_FRIEND = "notification_accept_count_friend";
    private final String NOTIFICATION_COUNT_FRIEND = "notification_count_friend";
    private final String NOTIFICATION_COUNT_STICKER = "notification_count_sticker";
    private final String NOTIFICATION_COUNT_SETTING = "notification_count_setting";
    private final String NOTIFICATION_COUNT_FRIEND_REQUEST = "notification_count_friend_request";
    private final String NOTIFICATION_COUNT_BADGE = "notification_count_badge";

    /**
     * All app status keys except APP_LAST_RETRIEVED_TIME are removed at logout, so the retrieval
     * time persists while the status values fall back to their getter defaults.
     */
    private final String APP_STATUS_MESSAGE = "app_status_message";
    private final String APP_STATUS_MERCHANT_POST_PRICE = "app_status_merchant_post_price";
    private final String APP_STATUS_APP_URL = "app_status_app_url";
    private final String APP_LAST_RETRIEVED_TIME = "last_retrieved_time";
    private final String APP_STATUS_COMMON_MSG = "app_status_common_msg";
    private final String APP_STATUS_IS_SUPPORT_FACEBOOK = "app_status_is_support_facebook";
    private final String APP_STATUS_IS_REQUIRED_UPDATE = "app_status_is_required_update";

    private final String FIND_FRIEND_NEARBY_SETTING = "find_friend_nearby_setting";

    private final String ACTION_NOTIFICATION_RUN = "action_notification_run";
    private final String ACTION_NOTIFICATION_TYPE = "action_notification_type";
    private final String ACTION_NOTIFICATION_TAGET = "action_notification_taget";
    private final String ACTION_NOTIFICATION_USERID = "action_notification_userid";
    private final String ACTION_NOTIFICATION_VALUES = "action_notification_values";
    private final String ACTION_NOTIFICATION_NAME = "action_notification_name";
    private final String ACTION_NOTIFICATION_MESSAGE = "action_notification_message";

    /**
     * These are prefixes, not full keys: the accessors append a caller key, so key "7" reads and
     * writes "scoins_bank_name_7" and "scoins_bank_account_7".
     */
    private final String SCOINS_BANK_NAME = "scoins_bank_name_";
    private final String SCOINS_BANK_ACCOUNT = "scoins_bank_account_";

    /**
     * Prefix for free-form cache entries, so getCACHE("feed") reads "cahe_feed". Cache entries are
     * never removed at logout; only a full wipe removes them.
     */
    private final String CACHE = "cahe_";

    private final String LOGGER_FILE_NAME = "logger_file_name";

    /**
     * Opens the file with MODE_PRIVATE, so only this app can read it. The file name is fixed, so
     * every instance shares one file. A null context skips opening, and the instance cannot be
     * used until PreferenceUtilRemove supplies a Context.
     */
    public PreferenceUtil(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi", Context.MODE_PRIVATE);
        }
    }

    /**
     * Deletes every key in the file, including the settings, counters, bank entries and cache
     * entries that RemoveDataWhenLogOut keeps. A non-null Context rebinds this instance to the
     * file first, so an instance built with a null Context can still perform the wipe.
     */
    public void PreferenceUtilRemove(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi", Context.MODE_PRIVATE);
        }
        // Requires preferences to be set by now, either from this context or an earlier one.
        preferences.edit().clear().commit();
    }

    /**
     * Clears the signed-in session: credentials, auth token, Facebook session, merchant profile,
     * app status, passcode and two counters. Each removeValue commits on its own, which makes 31
     * separate synchronous writes. A failed commit returns false without throwing, so the
     * remaining keys are still removed. Keys not named here stay in place for the next login.
     */
    public void RemoveDataWhenLogOut() {
        removeValue(VALUES_USER);
        removeValue(VALUES_USER_PASS);
        removeValue(VALUES_AUTH_TOKEN);
        removeValue(MSG_OFFLINE_COUNT);
        removeValue(FRIEND_VER);
        removeValue(LOGIN_TYPE);

        removeValue(FACEBOOK_ACCESS_EXPIRES);
        removeValue(FACEBOOK_ACCESS_TOKEN);
        removeValue(FACEBOOK_NAME);

        removeValue(MERCHANT_ID);
        removeValue(MERCHANT_USER_ID);
        removeValue(MERCHANT_COMPANY_NAME);
        removeValue(MERCHANT_COMPANY_REGISTRTION_NO);
        removeValue(MERCHANT_ADDRESS_1);
        removeValue(MERCHANT_ADDRESS_2);
        removeValue(MERCHANT_COUNTRY);
        removeValue(MERCHANT_STATE);
        removeValue(MERCHANT_POSTAL_CODE);
        removeValue(MERCHANT_CONTACT_NAME);
        removeValue(MERCHANT_CONTACT_NO);
        removeValue(MERCHANT_COMPANY_EMAIL);

        removeValue(APP_STATUS_MESSAGE);
        removeValue(APP_STATUS_MERCHANT_POST_PRICE);
        removeValue(APP_STATUS_APP_URL);
        removeValue(APP_STATUS_COMMON_MSG);
        removeValue(APP_STATUS_IS_SUPPORT_FACEBOOK);
        removeValue(APP_STATUS_IS_REQUIRED_UPDATE);

        removeValue(FIND_FRIEND_NEARBY_SETTING);
        // After this removal, getSettingPrivacy_Passcode_Lock returns "". The auto-lock interval
        // key is not removed and keeps its value.
        removeValue(SETTING_PRIVACY_PASSCODE_LOCK);

        // After removal, both counters read back as their getter default of 0.
        removeValue(NOTIFICATION_COUNT_FRIEND_REQUEST);
        removeValue(NOTIFICATION_COUNT);
    }

    /**
     * These generic overloads accept any key. Java picks the overload from the static type of val,
     * so setValue(k, 5) stores an int and setValue(k, 5L) stores a long. The reader must match the
     * writer: SharedPreferences throws ClassCastException when a long is read with getInt.
     */
    public void setValue(String key, long val) {
        preferences.edit().putLong(key, val).commit();
    }

    public void setValue(String key, String val) {
        preferences.edit().putString(key, val).commit();
    }

    public void setValue(String key, int val) {
        preferences.edit().putInt(key, val).commit();
    }

    /**
     * Returns delVal only when the key is absent. If the key is present with another type, this
     * throws ClassCastException instead of falling back.
     */
    public int getValue(String key, int delVal) {
        return preferences.getInt(key, delVal);
    }

    /**
     * Pairs with setValue(String, long); a key written as an int here throws ClassCastException
     * rather than widening.
     */
    public long getValueLong(String key, long delVal) {
        return preferences.getLong(key, delVal);
    }

    /**
     * Trims the stored string, so "  abc " comes back as "abc"; the trailing toString returns the
     * same text.
     */
    public String getValue(String key, String delVal) {
        return preferences.getString(key, delVal).trim()
                .toString();
    }

    /**
     * Removing an absent key still commits but changes nothing; afterwards the typed getter for
     * that key returns its own default.
     */
    public void removeValue(String key) {
        preferences.edit().remove(key).commit();
    }

    /**
     * -1 marks a version that was never stored. Logout removes this key, so the next read after
     * logout is -1 again.
     */
    public int getFriendVer() {
        return preferences.getInt(FRIEND_VER, -1);
    }

    public void setFriendVer(int values) {
        preferences.edit().putInt(FRIEND_VER, values).commit();
    }

    /**
     * -1 when no login type has been saved, or after logout.
     */
    public int getLOGIN_TYPE() {
        return preferences.getInt(LOGIN_TYPE, -1);
    }

    public void setLOGIN_TYPE(int values) {
        preferences.edit().putInt(LOGIN_TYPE, values).commit();
    }

    /**
     * Reads an int from the key named by VALUES_USER and returns -1 when it is unset or after
     * logout.
     */
    public int getUserName() {
        return preferences.getInt(VALUES_USER, -1);
    }

    public void setUserName(int values) {
        preferences.edit().putInt(VALUES_USER, values).commit();
    }

    /**
     * Trimmed on read, so leading or trailing spaces in the saved value are dropped; returns ""
     * when unset.
     */
    public String getUserPass() {
        return preferences.getString(VALUES_USER_PASS, "").trim();
    }

    public void setUserPass(String values) {
        preferences.edit().putString(VALUES_USER_PASS, values).commit();
    }

    /**
     * Returns "" both before any token is saved and after logout; trimmed like getUserPass.
     */
    public String getVALUES_AUTH_TOKEN() {
        return preferences.getString(VALUES_AUTH_TOKEN, "").trim();
    }

    public void setVALUES_AUTH_TOKEN(String values) {
        preferences.edit().putString(VALUES_AUTH_TOKEN, values).commit();
    }

    /**
     * Starts at 0 and is reset to 0 by logout.
     */
    public int getMSG_OFFLINE_COUNT() {
        return preferences.getInt(MSG_OFFLINE_COUNT, 0);
    }

    /**
     * Overwrites the count instead of adding to it, unlike the notification counters further down.
     */
    public void setMSG_OFFLINE_COUNT(int values) {
        preferences.edit().putInt(MSG_OFFLINE_COUNT, values).commit();
    }

    /**
     * false when unset; this flag is not removed at logout.
     */
    public boolean getMSG_EXPIRY_TOKEN() {
        return preferences.getBoolean(MSG_EXPIRY_TOKEN, false);
    }

    public void setMSG_EXPIRY_TOKEN(boolean values) {
        preferences.edit().putBoolean(MSG_EXPIRY_TOKEN, values).commit();
    }

    public void setPropertyRegID(String gcm_id) {
        preferences.edit().putString(PROPERTY_REG_ID, gcm_id).commit();
    }

    /**
     * Returns "" when no id has been saved, and does not trim.
     */
    public String getPropertyRegID() {
        return preferences.getString(PROPERTY_REG_ID, "");
    }

    public void setPropertyAppVer(int vertion) {
        preferences.edit().putInt(PROPERTY_APP_VERSION, vertion).commit();
    }

    /**
     * Integer.MIN_VALUE when unset, so comparing it with any real version code reports a mismatch
     * until setPropertyAppVer has run.
     */
    public int getPropertyAppVer() {
        return preferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }

    public void setFaceBookAccessToken(String token) {
        preferences.edit().putString(FACEBOOK_ACCESS_TOKEN, token).commit();
    }

    /**
     * Unlike the other string getters, the default here is null, so callers must check for null
     * before using the token.
     */
    public String getFaceBookAccessToken() {
        return preferences.getString(FACEBOOK_ACCESS_TOKEN, null);
    }

    public void setFaceBookAccessEx(long ex) {
        preferences.edit().putLong(FACEBOOK_ACCESS_EXPIRES, ex).commit();
    }

    /**
     * 0 when unset or after logout.
     */
    public long getFaceBookAccessEx() {
        return preferences.getLong(FACEBOOK_ACCESS_EXPIRES, 0);
    }

    public void setFaceBookName(String faceName) {
        preferences.edit().putString(FACEBOOK_NAME, faceName).commit();
    }

    public String getFaceBookName() {
        return preferences.getString(FACEBOOK_NAME, "");
    }

    public void setFaceBookEmail(String faceName) {
        preferences.edit().putString(FACEBOOK_EMAIL, faceName).commit();
    }

    /**
     * The email key is not in the logout list, so a value saved before logout is still returned
     * after it.
     */
    public String getFaceBookEmail() {
        return preferences.getString(FACEBOOK_EMAIL, "");
    }

    public void setSettingPreference_Vibrate_On_New_Message(boolean isVibrate) {
        preferences.edit().putBoolean(SETTING_PREFERENCE_VIBRATE, isVibrate).commit();
    }

    /**
     * Defaults to true, so vibration reads as on for a fresh file or after PreferenceUtilRemove;
     * the ring setting below also defaults to true.
     */
    public boolean getSettingPreference_Vibrate_On_New_Message() {
        return preferences.getBoolean(SETTING_PREFERENCE_VIBRATE, true);
    }

    public void setSettingPreference_Ring_New_Message(boolean isRing) {
        preferences.edit().putBoolean(SETTING_PREFERENCE_RING, isRing).commit();
    }

    public boolean getSettingPreference_Ring_New_Message() {
        return preferences.getBoolean(SETTING_PREFERENCE_RING, true);
    }

    public void setSettingPreference_Auto_Reply_Message(boolean isAutoReply) {
        preferences.edit().putBoolean(SETTING_PREFERENCE_AUTO_REPLY_MESSAGE, isAutoReply).commit();
    }

    /**
     * Defaults to false when unset.
     */
    public boolean getSettingPreference_Auto_Reply_Message() {
        return preferences.getBoolean(SETTING_PREFERENCE_AUTO_REPLY_MESSAGE, false);
    }

    public void setSettingPreference_Background_Chatting(String sBackGroundName) {
        preferences.edit().putString(SETTING_PREFERENCE_CHANGE_BACKGROUND_CHATTING, sBackGroundName).commit();
    }

    /**
     * Returns the string "thumbnaildefault" when no background has been chosen.
     */
    public String getSettingPreference_Background_Chatting() {
        return preferences.getString(SETTING_PREFERENCE_CHANGE_BACKGROUND_CHATTING, "thumbnaildefault");
    }

    public void setSettingPreference_Update_Contact(String sUpdateContact) {
        preferences.edit().putString(SETTING_PREFERENCE_UPDATE_CONTACT, sUpdateContact).commit();
    }

    /**
     * The caller supplies the default, so different callers can get different values while the key
     * is unset.
     */
    public String getSettingPreference_Update_Contact(String sValuesDefault) {
        return preferences.getString(SETTING_PREFERENCE_UPDATE_CONTACT, sValuesDefault);
    }

    public void setSettingPreference_Setup_Sembang_Contact(String sSetupContact) {
        preferences.edit().putString(SETTING_PREFERENCE_SETUP_Sembang_CONTACT, sSetupContact).commit();
    }

    /**
     * Returns "" when unset.
     */
    public String getSettingPreference_Setup_Sembang_Contact() {
        return preferences.getString(SETTING_PREFERENCE_SETUP_Sembang_CONTACT, "");
    }

    public void setPreference_Language(boolean isBahasa) {
        preferences.edit().putBoolean(SETTING_PREFERENCE_LANGUAGE, isBahasa).commit();
    }

    /**
     * Defaults to true when unset, and the value survives logout.
     */
    public boolean getPreference_Language() {
        return preferences.getBoolean(SETTING_PREFERENCE_LANGUAGE, true);
    }

    /**
     * When unset, the notification toggles read as follows: noti, new message and in-app alert
     * read true; mute, timeline, group invitations and in-app sound read false.
     */
    public void setSettingNotification_noti(boolean isNoti) {
        preferences.edit().putBoolean(SETTING_NOTIFICATION_NOTI, isNoti).commit();
    }

    public boolean getSettingNotification_Noti() {
        return preferences.getBoolean(SETTING_NOTIFICATION_NOTI, true);
    }

    public void setSettingNotification_Mute(boolean isMute) {
        preferences.edit().putBoolean(SETTING_NOTIFICATION_MUTE, isMute).commit();
    }

    public boolean getSettingNotification_Mute() {
        return preferences.getBoolean(SETTING_NOTIFICATION_MUTE, false);
    }

    public void setSettingNotification_Tone(String sTone) {
        preferences.edit().putString(SETTING_NOTIFICATION_TONE, sTone).commit();
    }

    /**
     * The caller supplies the default tone string, which is returned untrimmed when no tone is
     * stored.
     */
    public String getSettingNotification_Tone(String sValuesDefault) {
        return preferences.getString(SETTING_NOTIFICATION_TONE, sValuesDefault);
    }

    public void setSettingNotification_New_Message(boolean isNewMessage) {
        preferences.edit().putBoolean(SETTING_NOTIFICATION_NEW_MESSAGE, isNewMessage).commit();
    }

    public boolean getSettingNotification_New_Message() {
        return preferences.getBoolean(SETTING_NOTIFICATION_NEW_MESSAGE, true);
    }

    public void setSettingNotification_Timeline_Notification(boolean isTimeleNoti) {
        preferences.edit().putBoolean(SETTING_NOTIFICATION_TIMELINE_NOTIFICATION, isTimeleNoti).commit();
    }

    public boolean getSettingNotification_Timeline_Notification() {
        return preferences.getBoolean(SETTING_NOTIFICATION_TIMELINE_NOTIFICATION, false);
    }

    public void setSettingNotification_Group_Invitations(boolean isGroupInvitation) {
        preferences.edit().putBoolean(SETTING_NOTIFICATION_GROUP_INVITATIONS, isGroupInvitation).commit();
    }

    public boolean getSettingNotification_Group_Invitations() {
        return preferences.getBoolean(SETTING_NOTIFICATION_GROUP_INVITATIONS, false);
    }

    public void setSettingNotification_In_App_Alert(boolean isInAppAlert) {
        preferences.edit().putBoolean(SETTING_NOTIFICATION_IN_APP_ALERTS, isInAppAlert).commit();
    }

    public boolean getSettingNotification_In_App_Alert() {
        return preferences.getBoolean(SETTING_NOTIFICATION_IN_APP_ALERTS, true);
    }

    public void setSettingNotification_In_App_Sound(boolean isInAppAlert) {
        preferences.edit().putBoolean(SETTING_NOTIFICATION_IN_APP_SOUND, isInAppAlert).commit();
    }

    public boolean getSettingNotification_In_App_Sound() {
        return preferences.getBoolean(SETTING_NOTIFICATION_IN_APP_SOUND, false);
    }

    /**
     * The user privacy levels are ints that default to 0 when unset. None of the five keys is
     * cleared at logout.
     */
    public void setSETTING_USER_PRIVACY_BIRTHDAY(int value) {
        preferences.edit().putInt(SETTING_USER_PRIVACY_BIRTHDAY, value).commit();
    }

    public int getSETTING_USER_PRIVACY_BIRTHDAY() {
        return preferences.getInt(SETTING_USER_PRIVACY_BIRTHDAY, 0);
    }

    public void setSETTING_USER_PRIVACY_GENDER(int value) {
        preferences.edit().putInt(SETTING_USER_PRIVACY_GENDER, value).commit();
    }

    public int getSETTING_USER_PRIVACY_GENDER() {
        return preferences.getInt(SETTING_USER_PRIVACY_GENDER, 0);
    }

    public void setSETTING_USER_PRIVACY_PHONE(int value) {
        preferences.edit().putInt(SETTING_USER_PRIVACY_PHONE, value).commit();
    }

    public int getSETTING_USER_PRIVACY_PHONE() {
        return preferences.getInt(SETTING_USER_PRIVACY_PHONE, 0);
    }

    public void setSETTING_USER_PRIVACY_EMAIL(int value) {
        preferences.edit().putInt(SETTING_USER_PRIVACY_EMAIL, value).commit();
    }

    public int getSETTING_USER_PRIVACY_EMAIL() {
        return preferences.getInt(SETTING_USER_PRIVACY_EMAIL, 0);
    }

    public void setSETTING_USER_PRIVACY_TIMELINE(int value) {
        preferences.edit().putInt(SETTING_USER_PRIVACY_TIMELINE, value).commit();
    }

    public int getSETTING_USER_PRIVACY_TIMELINE() {
        return preferences.getInt(SETTING_USER_PRIVACY_TIMELINE, 0);
    }

    /**
     * When unset, receive-from-strangers, message preview and display-of-birth read true, while
     * status display and public album read false.
     */
    public void setSettingPrivacy_Receive_Message_From_Strangers(boolean isReceiveMessage) {
        preferences.edit().putBoolean(SETTING_PRIVACY_RECEIVE_MESSAGE_FROM_STRANGERS, isReceiveMessage).commit();
    }

    public boolean getSettingPrivacy_Receive_Message_From_Strangers() {
        return preferences.getBoolean(SETTING_PRIVACY_RECEIVE_MESSAGE_FROM_STRANGERS, true);
    }

    public void setSettingPrivacy_Message_Preview(boolean isMessagePreview) {
        preferences.edit().putBoolean(SETTING_PRIVACY_MESSAGE_PREVIEW, isMessagePreview).commit();
    }

    public boolean getSettingPrivacy_Message_Preview() {
        return preferences.getBoolean(SETTING_PRIVACY_MESSAGE_PREVIEW, true);
    }

    public void setSettingPrivacy_Status_Display(boolean isStatusDisplay) {
        preferences.edit().putBoolean(SETTING_PRIVACY_STATUS_DISPLAY, isStatusDisplay).commit();
    }

    public boolean getSettingPrivacy_Status_Display() {
        return preferences.getBoolean(SETTING_PRIVACY_STATUS_DISPLAY, false);
    }

    public void setSettingPrivacy_Public_Album(boolean isPublicAlBum) {
        preferences.edit().putBoolean(SETTING_PRIVACY_PUBLIC_ALBUM, isPublicAlBum).commit();
    }

    public boolean getSettingPrivacy_Public_Album() {
        return preferences.getBoolean(SETTING_PRIVACY_PUBLIC_ALBUM, false);
    }

    public void setSettingPrivacy_Display_Of_Birth(boolean isPublicAlBum) {
        preferences.edit().putBoolean(SETTING_PRIVACY_DISPLAY_DATE_OF_BIRTH, isPublicAlBum).commit();
    }

    public boolean getSettingPrivacy_Display_Of_Birth() {
        return preferences.getBoolean(SETTING_PRIVACY_DISPLAY_DATE_OF_BIRTH, true);
    }

    /**
     * Stores the given string under the passcode key. This key is removed at logout, so the getter
     * then returns "".
     */
    public void setSettingPrivacy_Passcode_Lock(String passCode) {
        preferences.edit().putString(SETTING_PRIVACY_PASSCODE_LOCK, passCode).commit();
    }

    public String getSettingPrivacy_Passcode_Lock() {
        return preferences.getString(SETTING_PRIVACY_PASSCODE_LOCK, "");
    }

    public void setSettingPrivacy_Passcode_Lock_Auto(int passTime) {
        preferences.edit().putInt(SETTING_PRIVACY_PASSCODE_LOCK_AUTO, passTime).commit();
    }

    /**
     * 0 when unset; this value is kept across logout, unlike the passcode itself.
     */
    public int getSettingPrivacy_Passcode_Lock_Auto() {
        return preferences.getInt(SETTING_PRIVACY_PASSCODE_LOCK_AUTO, 0);
    }

    /**
     * Merchant ids read 0 when unset or after logout, since logout removes both id keys.
     */
    public void setMerchantID(int id) {
        preferences.edit().putInt(MERCHANT_ID, id).commit();
    }

    public int getMerchantID() {
        return preferences.getInt(MERCHANT_ID, 0);
    }

    public void setMerchantUserID(int user_id) {
        preferences.edit().putInt(MERCHANT_USER_ID, user_id).commit();
    }

    public int getMerchantUserID() {
        return preferences.getInt(MERCHANT_USER_ID, 0);
    }

    public void setMerchantCompanyName(String company_name) {
        preferences.edit().putString(MERCHANT_COMPANY_NAME, company_name).commit();
    }

    /**
     * Each merchant string getter returns "" when unset or after logout, untrimmed.
     */
    public String getMerchantCompanyName() {
        return preferences.getString(MERCHANT_COMPANY_NAME, "");
    }

    public void setMerchantCompanyRegistrationNo(String company_regis_no) {
        preferences.edit().putString(MERCHANT_COMPANY_REGISTRTION_NO, company_regis_no).commit();
    }

    public String getMerchantCompanyRegistrationNo() {
        return preferences.getString(MERCHANT_COMPANY_REGISTRTION_NO, "");
    }

    public void setMerchantAddress1(String address1) {
        preferences.edit().putString(MERCHANT_ADDRESS_1, address1).commit();
    }

    public String getMerchantAddress1() {
        return preferences.getString(MERCHANT_ADDRESS_1, "");
    }

    public void setMerchantAddress2(String address2) {
        preferences.edit().putString(MERCHANT_ADDRESS_2, address2).commit();
    }

    public String getMerchantAddress2() {
        return preferences.getString(MERCHANT_ADDRESS_2, "");
    }

    public void setMerchantCountry(String country) {
        preferences.edit().putString(MERCHANT_COUNTRY, country).commit();
    }

    public String getMerchantCountry() {
        return preferences.getString(MERCHANT_COUNTRY, "");
    }

    public void setMerchantState(String state) {
        preferences.edit().putString(MERCHANT_STATE, state).commit();
    }

    public String getMerchantState() {
        return preferences.getString(MERCHANT_STATE, "");
    }

    public void setMerchantPostalCode(String postal_code) {
        preferences.edit().putString(MERCHANT_POSTAL_CODE, postal_code).commit();
    }

    public String getMerchantPostalCode() {
        return preferences.getString(MERCHANT_POSTAL_CODE, "");
    }

    public void setMerchantContactName(String contact) {
        preferences.edit().putString(MERCHANT_CONTACT_NAME, contact).commit();
    }

    public String getMerchantContactName() {
        return preferences.getString(MERCHANT_CONTACT_NAME, "");
    }

    public void setMerchantContactNo(String contact_no) {
        preferences.edit().putString(MERCHANT_CONTACT_NO, contact_no).commit();
    }

    public String getMerchantContactNo() {
        return preferences.getString(MERCHANT_CONTACT_NO, "");
    }

    public void setMerchantCompanyEmail(String email) {
        preferences.edit().putString(MERCHANT_COMPANY_EMAIL, email).commit();
    }

    public String getMerchantCompanyEmail() {
        return preferences.getString(MERCHANT_COMPANY_EMAIL, "");
    }

    /**
     * A positive value is added to the stored total, while zero or a negative value overwrites it.
     * With 3 stored, passing 2 stores 5, passing 0 resets to 0, and passing -1 stores -1. Int
     * addition wraps, so adding to a total near Integer.MAX_VALUE yields a negative number.
     */
    public void setNotificationCount(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCount();
            countNoti += nCurrentCount;
        }

        preferences.edit().putInt(NOTIFICATION_COUNT, countNoti).commit();
    }

    public int getNotificationCount() {
        return preferences.getInt(NOTIFICATION_COUNT, 0);
    }

    /**
     * Same add-if-positive, overwrite-otherwise rule as setNotificationCount, applied to the
     * timeline key.
     */
    public void setNotificationCountTimeline(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCountTimeline();
            countNoti += nCurrentCount;
        }

        preferences.edit().putInt(NOTIFICATION_COUNT_TIMELINE, countNoti).commit();
    }

    public int getNotificationCountTimeline() {
        return preferences.getInt(NOTIFICATION_COUNT_TIMELINE, 0);
    }

    /**
     * Same rule on the chat key: from 0, calls with 1 and then 1 store 2, and a call with 0 clears
     * it.
     */
    public void setNotificationCountChat(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCountChat();
            countNoti += nCurrentCount;
        }


        preferences.edit().putInt(NOTIFICATION_COUNT_CHAT, countNoti).commit();
    }

    public int getNotificationCountChat() {
        return preferences.getInt(NOTIFICATION_COUNT_CHAT, 0);
    }

    /**
     * Same add-if-positive rule on the friend key; this counter is not reset by logout.
     */
    public void setNotificationCountFriend(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCountFriend();
            countNoti += nCurrentCount;
        }

        preferences.edit().putInt(NOTIFICATION_COUNT_FRIEND, countNoti).commit();
    }

    public int getNotificationCountFriend() {
        return preferences.getInt(NOTIFICATION_COUNT_FRIEND, 0);
    }

    /**
     * Always adds, with no positive check, so negative values subtract. With 4 stored, passing -1
     * stores 3 and passing 0 leaves 4. To reset the counter, use
     * setNotificationCountFriendRequestDefault.
     */
    public void setNotificationCountFriendRequest(int countNoti) {

        int nCurrentCount = getNotificationCountFriendRequest();
        countNoti += nCurrentCount;
        preferences.edit().putInt(NOTIFICATION_COUNT_FRIEND_REQUEST, countNoti).commit();
    }

    /**
     * Overwrites the friend request counter without reading it, so passing 0 clears it.
     */
    public void setNotificationCountFriendRequestDefault(int countNoti) {
        preferences.edit().putInt(NOTIFICATION_COUNT_FRIEND_REQUEST, countNoti).commit();
    }

    public int getNotificationCountFriendRequest() {
        return preferences.getInt(NOTIFICATION_COUNT_FRIEND_REQUEST, 0);
    }

    /**
     * Same add-if-positive, overwrite-otherwise rule, applied to the accept-friend key.
     */
    public void setNotificationCountAcceptFriend(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCountAcceptFriend();
            countNoti += nCurrentCount;
        }

        preferences.edit().putInt(NOTIFICATION_ACCEPT_COUNT_FRIEND, countNoti).commit();
    }

    public int getNotificationCountAcceptFriend() {
        return preferences.getInt(NOTIFICATION_ACCEPT_COUNT_FRIEND, 0);
    }

    /**
     * Same rule on the sticker key; a negative argument replaces the total rather than
     * subtracting.
     */
    public void setNotificationCountSticker(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCountSticker();
            countNoti += nCurrentCount;
        }

        preferences.edit().putInt(NOTIFICATION_COUNT_STICKER, countNoti).commit();
    }

    public int getNotificationCountSticker() {
        return preferences.getInt(NOTIFICATION_COUNT_STICKER, 0);
    }

    /**
     * Same rule on the setting key, which keeps its total across logout.
     */
    public void setNotificationCountSetting(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCountSetting();
            countNoti += nCurrentCount;
        }

        preferences.edit().putInt(NOTIFICATION_COUNT_SETTING, countNoti).commit();
    }

    public int getNotificationCountSetting() {
        return preferences.getInt(NOTIFICATION_COUNT_SETTING, 0);
    }

    /**
     * Same rule on the badge key: with 2 stored, passing 3 stores 5, and passing 0 stores 0.
     */
    public void setNotificationCountBadge(int countNoti) {

        if (countNoti > 0) {
            int nCurrentCount = getNotificationCountBadge();
            countNoti += nCurrentCount;
        }

        preferences.edit().putInt(NOTIFICATION_COUNT_BADGE, countNoti).commit();
    }

    public int getNotificationCountBadge() {
        return preferences.getInt(NOTIFICATION_COUNT_BADGE, 0);
    }

    public String getAPP_STATUS_MESSAGE() {
        return preferences.getString(APP_STATUS_MESSAGE, "");
    }

    public void setAPP_STATUS_MESSAGE(String status_message) {
        preferences.edit().putString(APP_STATUS_MESSAGE, status_message).commit();
    }

    /**
     * Stored as a float and reads 0 when unset or after logout.
     */
    public float getAPP_STATUS_MERCHANT_POST_PRICE() {
        return preferences.getFloat(APP_STATUS_MERCHANT_POST_PRICE, 0);
    }

    public void setAPP_STATUS_MERCHANT_POST_PRICE(float merchant_post_price) {
        preferences.edit().putFloat(APP_STATUS_MERCHANT_POST_PRICE, merchant_post_price).commit();
    }

    public String getAPP_STATUS_APP_URL() {
        return preferences.getString(APP_STATUS_APP_URL, "");
    }

    public void setAPP_STATUS_APP_URL(String app_url) {
        preferences.edit().putString(APP_STATUS_APP_URL, app_url).commit();
    }

    public String getAPP_STATUS_COMMON_MSG() {
        return preferences.getString(APP_STATUS_COMMON_MSG, "");
    }

    public void setAPP_STATUS_COMMON_MSG(String common_msg) {
        preferences.edit().putString(APP_STATUS_COMMON_MSG, common_msg).commit();
    }

    /**
     * Defaults to 1 when unset, unlike IS_REQUIRED_UPDATE, which defaults to 0. Both keys are
     * removed at logout, so afterwards they read back these defaults.
     */
    public int getAPP_STATUS_IS_SUPPORT_FACEBOOK() {
        return preferences.getInt(APP_STATUS_IS_SUPPORT_FACEBOOK, 1);
    }

    public void setAPP_STATUS_IS_SUPPORT_FACEBOOK(int is_support_facebook) {
        preferences.edit().putInt(APP_STATUS_IS_SUPPORT_FACEBOOK, is_support_facebook).commit();
    }

    public int getAPP_STATUS_IS_REQUIRED_UPDATE() {
        return preferences.getInt(APP_STATUS_IS_REQUIRED_UPDATE, 0);
    }

    public void setAPP_STATUS_IS_REQUIRED_UPDATE(int is_required_update) {
        preferences.edit().putInt(APP_STATUS_IS_REQUIRED_UPDATE, is_required_update).commit();
    }

    /**
     * Defaults to 2 when unset. Logout removes the key, so this reads 2 again afterwards.
     */
    public int getFIND_FRIEND_NEARBY_SETTING() {
        return preferences.getInt(FIND_FRIEND_NEARBY_SETTING, 2);
    }

    public void setFIND_FRIEND_NEARBY_SETTING(int gender) {

        preferences.edit().putInt(FIND_FRIEND_NEARBY_SETTING, gender).commit();
    }

    /**
     * 0 when never set; this key is kept across logout.
     */
    public long getAPP_LAST_RETRIEVED_TIME() {
        return preferences.getLong(APP_LAST_RETRIEVED_TIME, 0);
    }

    public void setAPP_LAST_RETRIEVED_TIME(long values) {
        preferences.edit().putLong(APP_LAST_RETRIEVED_TIME, values).commit();
    }

    public String getACTION_NOTIFICATION_MESSAGE() {
        return preferences.getString(ACTION_NOTIFICATION_MESSAGE, "");
    }

    public void setACTION_NOTIFICATION_MESSAGE(String values) {
        preferences.edit().putString(ACTION_NOTIFICATION_MESSAGE, values).commit();
    }

    /**
     * Removes only the message key, after which getACTION_NOTIFICATION_MESSAGE returns "".
     */
    public void RemoveDataActionNotifi() {
        removeValue(ACTION_NOTIFICATION_MESSAGE);
    }

    /**
     * Returns "" when no logger file name has been saved; the value survives logout.
     */
    public String getLOGGER_FILE_NAME() {
        return preferences.getString(LOGGER_FILE_NAME, "");
    }

    public void setLOGGER_FILE_NAME(String values) {
        preferences.edit().putString(LOGGER_FILE_NAME, values).commit();
    }

    /**
     * Each caller key gets its own independent entry under the prefix; returns "" when that key
     * has no entry.
     */
    public String getSCOINS_BANK_NAME(String key) {
        return preferences.getString(SCOINS_BANK_NAME + key, "");
    }

    public void setSCOINS_BANK_NAME(String key, String values) {
        preferences.edit().putString(SCOINS_BANK_NAME + key, values).commit();
    }

    /**
     * Uses a separate prefix from the bank name, so the same caller key can hold both a name and
     * an account without collision.
     */
    public String getSCOINS_BANK_ACCOUNT(String key) {
        return preferences.getString(SCOINS_BANK_ACCOUNT + key, "");
    }

    public void setSCOINS_BANK_ACCOUNT(String key, String values) {
        preferences.edit().putString(SCOINS_BANK_ACCOUNT + key, values).commit();
    }

    /**
     * Returns "" for a missing entry. Cache values share the same file as the settings, and each
     * setCACHE call commits synchronously like every other setter.
     */
    public String getCACHE(String key) {
        return preferences.getString(CACHE + key, "");
    }

    public void setCACHE(String key, String values) {
        preferences.edit().putString(CACHE + key, values).commit();
    }

}
