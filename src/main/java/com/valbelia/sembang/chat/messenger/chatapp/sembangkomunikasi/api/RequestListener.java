/*
 * Declares the callback contract the API request classes report through, and holds shared
 * constants: server base addresses, two timeout values and parameter names sent to the server.
 * onStart, onComplete and onError take generic varargs, so each caller decides what element type
 * to pass. An implementation must therefore know, request by request, what to expect.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

public interface RequestListener {

    public static final String ROOT_UPLOAD = "http://static.messenger.example/";
    /**
     * ROOT is the base that endpoint paths such as api/post/report are appended to. RemoveHideApi
     * and ReportPostApi write the same address out in full rather than using this field.
     */
    public static final String ROOT = "https://api.messenger.example/";

    public static final int TIME_OUT = 30000;
    /**
     * The share-status timeout is three times the general TIME_OUT.
     */
    public static final int TIME_OUT_SHARE_STATUS = 90000;

    /**
     * Parameter names the server expects, which implementing classes such as RequestAbstract can
     * use by simple name. RemoveHideApi and ReportPostApi declare auth_token and post_id again
     * themselves, so a rename must be made in each place.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_AUTH_TOKEN= "auth_token";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_EMAIl = "email";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USER_APP = "user_app";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_PAGE = "page";
    public static final String KEY_POST_ID = "post_id";
    public static final String KEY_TIME = "time";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_ACCOUNT_TYPE = "account_type";
    public static final String KEY_ACCOUNT_ID = "account_id";
    public static final String KEY_WITH_DRAW_ID = "withdraw_id";

    public static final int VALUE_DEFAULT_LIMIT = 30;
    //POST request param
    public static final String KEY_FILE = "file";
    public static final String KEY_LIKE_TYPE = "like_type";
    public static final String KEY_POST_FB_ID = "post_fb_id";
    public static final String KEY_PARENT_POST_ID = "parent_post_id";
    public static final String KEY_IS_PAYPAL = "is_paypal";
    public static final String KEY_IS_MERCHANT = "is_merchant";
    public static final String KEY_ADDRESS1 = "address1";
    public static final String KEY_ADDRESS2 = "address2";
    public static final String KEY_COMPANY_NAME = "company_name";
    public static final String KEY_COMPANY_REGISTRATION_NO = "company_registration_no";
    public static final String KEY_COMPANY_EMAIL = "company_email";
    public static final String KEY_CONTACT_NAME = "contact_name";
    public static final String KEY_CONTACT_NO = "contact_no";
    public static final String KEY_APP_ID = "app_id";

    public static final String KEY_COIN = "coin";
    public static final String KEY_POINT = "point";
    public static final String KEY_STATE = "state";
    public static final String KEY_POSTAL_CODE = "postal_code";
    public static final String KEY_MONTH = "month";
    public static final String KEY_AMOUNT = "amount";

    public static final String KEY_POST_PRICE = "post_price";

    /**
     * ReportPostApi calls this once, synchronously, before queueing its request. RemoveHideApi
     * never calls it.
     */
    public void onStart();

    /**
     * Shown callers pass either null or a one-element String array holding the server's status
     * message.
     */
    public <T> void onComplete(T... t);

    /**
     * The argument may be null, a String array, an Integer array or a VolleyError array, depending
     * on the caller and the kind of failure. Implementations should check the element type before
     * casting.
     */
    public <T> void onError(T... t);


}
