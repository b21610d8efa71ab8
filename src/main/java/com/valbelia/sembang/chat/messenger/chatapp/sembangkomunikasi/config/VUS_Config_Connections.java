/*
 * Collects the app's compile-time settings: server base addresses, REST endpoint paths grouped by
 * feature (accounts, friends, S-Coin, stickers, timeline, comments, group chat), the XMPP domain,
 * host and port, and build flags. It also has one static helper that maps a file path's extension
 * to a MIME type. Every field is public static final, so callers read them directly without an
 * instance, and no state changes at run time. The String, int and boolean fields are compile-time
 * constants that javac copies into each class that uses them, so a changed value only takes effect
 * once those classes are recompiled too.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

public class VUS_Config_Connections {
    /**
     * Version app is not test for connection
     */
    public static final boolean BUILD_VERSION_TEST_CONNECTION_PRESSTABCHAT = false;
    public static final String BUILD_VERSION_DATE = "Build number 20160105";
    public static final boolean POST_MEDIA_NEW_VERSION = false;
    //==============url request API===============================================================
    public static final String URL_TEST_SERVER = "https://beta.chatservice.example/";
    /**
     * Most endpoint constants from here on are relative paths with no host and no leading slash.
     * They only form a full address once joined to a base such as URL_TEST_SERVER, which ends in
     * '/'.
     */
    public static final String API_APP_STATUS = "api/app/status";
    public static final String API_GET_MEDIA = "api/media/list";

    //check whether the current session token has expired
    public static final String API_CHECK_TOCKEN_EXPIRY = "/api/user/token/check";
    //Link for Policy value
    public static final String API_PRIVACY = "app/privacy";
    public static final String API_FEEDBACK = "";
    public static final String API_TERM_OF_SERVICE = "app/termofservice";

    /**
     * Compile option
     */
    public static final int BUILD_CORLOR = R.color.reskin_yallow;
    /**
     * Holds false. Because it is a compile-time constant, javac can drop any code inside an if
     * guarded by it.
     */
    public static final boolean LOGGER = false;
    /**
     * XMPP CONNECTION
     */
    public static final String SERVICE_SINGLE = "@release.beta.chat.chatservice.example";
    public static final String SERVICE_GROUP = "@release.beta.chat.chatservice.example";
    public static final String SERVICE_MULTICAST = "multicast.release.beta.chat.chatservice.example";
    public static final String SERVICE_XMPP = "release.beta.chat.chatservice.example";
    /**
     * 5222 is the standard XMPP client-to-server port, used together with SERVICE_HOST_XMPP.
     */
    public static final int SERVICE_PORT_XMPP = 5222;
    public static final String SERVICE_HOST_XMPP = "release.beta.chat.chatservice.example";
    public static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

    //===============URL upload media===========================================================
    public static final String URL_SERVER_UPLOAD_MEDIA = "http://static.chatservice.example/";

    /**
     * API version 4.x
     */
    public static final String API_UPLOAD_FILE_V4 = "files/upload";

    /**
     * The API for them has registered facebook for the user
     */
    public static final String API_REGISTER_FACEBOOK = "api/user/account/facebook/create";
    public static final String API_GET_INFOMATION = "api/user/profile/get";
    public static final String API_UPDATE_REGISTER = "api/user/profile/update";
    //update user status
    public static final String API_UPDATE_PROFILE_STATUS = "api/user/status/update";
    public static final String API_CHANGE_PASSWORD = "api/password/change";
    public static final String API_REGISTER = "api/user/register";
    public static final String API_LOGIN = "api/user/login";
    public static final String API_LOGOUT = "api/user/logout";
    public static final String API_USER_PRIVACY_UPDATE = "api/user/privacy/update";
    public static final String API_FORGOT_PASSWORD = "api/user/password/forgot";
    /**
     * Holds the same path as API_FRIEND_ACCEPT. They are separate constants, so editing one leaves
     * the other unchanged.
     */
    public static final String API_ACCEPT_FRIEND = "api/friend/accept";
    public static final String API_REMOVE_FRIEND = "api/friend/remove";
    public static final String API_FRIEND_ACCEPT = "api/friend/accept";
    public static final String API_FRIEND_ACCEPT_ALL = "api/friend/accept/all";
    public static final String API_FRIEND_SEND_REQUEST = "api/friend/request";
    public static final String API_FRIEND_REJECT_REQUEST = "api/friend/reject";
    public static final String API_GETLIST_FRIENDS = "api/friend/list";
    public static final String API_FRIEND_FIND = "api/friend/find";
    public static final String API_FRIEND_FIND_NEARBY = "api/friend/find/nearby";
    public static final String API_FRIEND_SUGGEST = "api/friend/suggest";
    public static final String API_ADD_REFERRALS = "api/user/referral/add";
    public static final String API_GET_LIST_REFERRALS = "api/user/referral/list";
    public static final String API_FRIEND_REQUEST = "api/friend/request/list";

    /**
     * S-Coin API
     */
    public static final String API_SCOIN = "api/user/s-coin";

    /**
     * These S-Coin paths sit under api/scoin, while API_SCOIN and API_WITHDRAW sit under api/user.
     */
    public static final String API_LIST_PACKAGE_SCOIN = "api/scoin/packages";
    public static final String API_SCOIN_PREBUY = "api/scoin/prebuy";
    public static final String API_SCOIN_CONFIRM = "api/scoin/confirm";
    public static final String API_WITHDRAW = "api/user/withdraw";

    public static final String API_SCOIN_BANK_LIST = "api/bank/list";
    //get the list withdraw history
    public static final String API_SCOIN_HISTORY = "api/user/withdraw/list";
    public static final String API_DETAIL_WITHDRAW_HISTORY = "api/user/withdraw/detail";

    /**
     * Sticker API
     */
    public static final String API_STICKER_LIST = "api/sticker/packages";
    public static final String API_STICKER_DETAIL = "api/sticker/package/detail";
    /**
     * Same value as API_PRE_BUY_STICKER further down, so both point at one endpoint.
     */
    public static final String API_STICKER_BUY = "api/sticker/package/buy";
    /**
     * Unlike its neighbours this is a full absolute URL. It must be used as it is rather than
     * appended to a base address.
     */
    public static final String API_STICKER_DOWNLOAD = "https://beta.chatservice.example/api/sticker/package/download";

    /**
     * Default values
     */
    public static final String STICKER_DEFAULT_PACKAGE_ID = "KahLCsgPTI";

    /**
     * Same value as API_FRIEND_FIND.
     */
    public static final String API_GET_FIND_FRIENDS = "api/friend/find";
    /**
     * API Timeline
     */
    public static final String API_GET_TIMELINE = "api/timeline/list";
    //timeline
    public static final String API_POST_DETAIL = "api/post/detail";
    public static final String API_GET_LIST_LIKE = "api/user/like";
    public static final String API_INIT_LIEKE = "api/post/like";
    public static final String API_UPLOAD_FILE_LOG = "/api/log/client";
    public static final String API_NOTIFICATION_READ = "api/notification/read";
    public static final String API_UPLOAD_FILE = "api/media/upload";
    public static final String API_UPDATE_STATUS = "api/timeline/post/update";
    public static final String API_CREATE_STATUS = "api/timeline/post/create";
    public static final String API_DELETE_FILE = "api/file/delete";
    public static final String API_GET_COMMENT = "api/comment/list";
    public static final String API_PUT_COMMENT_CREATE = "api/comment/create";
    public static final String API_REMOVE_COMMENT = "api/comment/delete";


    /**
     * Same value as API_GET_COMMENT.
     */
    public static final String API_GET_COMMENT_LITS = "api/comment/list";
    /**
     * Same value as API_PUT_COMMENT_CREATE.
     */
    public static final String API_COMMENT = "api/comment/create";

    public static final String API_CONTACT_SYNC = "api/contact/sync";
    //  get user list shared by facebook
    public static final String API_GET_LIST_SHARE = "api/user/shared/list";
    //share to facebook
    public static final String API_SHARE_FACEBOOK = "api/post/sharetofacebook";
    public static final String API_GET_LISTLIKE = "api/user/like/list";
    //Payment S-COIN
    public static final String API_PAYMENT_BEFORE = "api/payment/before";
    //Confirm sticker package after bought
    public static final String API_CONFIRM_BUY_STICKER = "api/sticker/package/bought";
    //    prebuy a package sticker
    public static final String API_PRE_BUY_STICKER = "api/sticker/package/buy";
    // request user add friend form facebook
    public static final String API_FINDFRIENDFACEBOOK = "api/friend/find/facebook";
    //    get list notification
    public static final String API_GET_NOTIFICATION_LIST = "api/notification/list";
    //    Get config for share user detail
    public static final String API_CONFIG_SHARE = "/api/post/config/share";

    public static final String API_FROM_TIMELINE_HIDE = "api/timeline/hide";
    public static final String API_GET_APPS_DOWNLOADED = "api/user/app/downloaded";
    public static final String API_FROM_TIMELINE_REMOVE = "api/timeline/delete";
    public static final String API_REPORT_POST = "api/post/report";
    /**
     * API Chat
     */
    //Page chat
    public static final String API_CHAT_CREATE_GROUP = "api/groupchat/create";
    public static final String API_CHAT_UPDATE_GROUP = "api/groupchat/update";
    public static final String API_CHAT_GET_GROUP = "api/groupchat/get";
    public static final String API_CHAT_ADD_MEMBER_GROUP = "api/groupchat/addmember";
    public static final String API_CHAT_REMOVE_MEMBER_GROUP = "api/groupchat/removemember";
    public static final String API_CHAT_GET_LIST_GROUP = "api/groupchat/roomlist";
    /**
     * Placed among the group chat constants but names a user-profile path.
     */
    public static final String API_CHANGE_COVER = "api/user/profile/update/cover";

    /**
     * Returns the MIME type for the extension in the last four characters of the path,
     * or those characters lowercased when the type is not supported.
     */
    public static String getFileType(String path) {
        // Takes only the last four characters, so a four-letter extension is read without its dot
        // ("photo.JPEG" gives "jpeg") and a three-letter one keeps it ("song.mp3" gives ".mp3"). A
        // path shorter than four characters makes substring throw StringIndexOutOfBoundsException,
        // and a null path throws NullPointerException.
        String end = path.substring(path.length() - 4).toLowerCase();
        // The checks run in order using contains, and the first match wins. For example, "a.jpg"
        // gives ".jpg", fails the jpeg, png and gif tests, then matches "jpg" and returns
        // "image/jpg". "doc.pdf" matches none and comes back as ".pdf", dot included.
        if (end.contains("jpeg")) return "image/jpeg";
        else if (end.contains("png")) return "image/png";
        else if (end.contains("gif")) return "image/gif";
        else if (end.contains("jpg")) return "image/jpg";
        else if (end.contains("mp3")) return "audio/mp3";
        else if (end.contains("mpg")) return "audio/mpg";
        else if (end.contains("mp4")) return "video/mp4";
        else if (end.contains("3gp")) return "video/3gp";
        else return end;

    }

    public static final String GOOGLE_EMAIL_FEEDBACK = "support@chatservice.example";
}
