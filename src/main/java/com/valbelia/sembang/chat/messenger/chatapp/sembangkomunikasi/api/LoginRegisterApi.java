package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_AppStatus;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.PreferenceUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for the account endpoints: app status, register (plain, merchant, Facebook), log
 * in, log out, forgot and change password, merchant upgrade. Each call calls onStart, queues one
 * request and later reports one onComplete or onError (a VolleyError when no answer came, else
 * the server's message), except when the server says the token expired: then only the logout
 * runs.
 */
public class LoginRegisterApi {

    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_FACEBOOK_TOKEN = "facebook_token";
    private static final String KEY_OLD_PASSWORD = "old_password";
    private static final String KEY_NEW_PASSWORD = "new_password";
    private static final String KEY_APP_VERSION = "app_version";
    /**
     * The password of the user's chat (XMPP) account, sent with the session.
     */
    private static final String KEY_XMPP_PASSWORD = "xmpp_password";
    private static final String KEY_MERCHANT = "merchant";
    private static final String VALUE_DEVICE_TYPE = "android";

    private interface Answer {
        void onAnswer(JSONObject response);
    }

    /**
     * Reads the app status and keeps it (VUS_Model_AppStatus.setSharedData); onComplete gets the
     * status model.
     */
    public static void getAppstatus(final RequestListener requestListener) {
        Map<String, Object> params = baseParams();
        try {
            Context ctx = AppCore.getmActivity();
            params.put(KEY_APP_VERSION, ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_APP_STATUS;
        send(Request.Method.GET, url + RequestAbstract.urlEncodeUTF8(params), url, null, requestListener, new Answer() {
            @Override
            public void onAnswer(JSONObject response) {
                if (JsonParse.isRequestSuccess(response)) {
                    VUS_Model_AppStatus status = new VUS_Model_AppStatus().setDataJSon(JsonParse.getJsonData(response));
                    status.setSharedData();
                    requestListener.onComplete(status);
                } else {
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        });
    }

    /**
     * Creates the account and keeps its session. image is the avatar as base64, or the path of an
     * image file (encoded here), or null. The merchant fields are sent only when isMerchant.
     */
    public static void register(final Activity activity, String firstName, String lastName, String userName, String email,
                                String birthday, String phone, final String password, String image, String gender, boolean isMerchant,
                                String companyName, String registrationNo, String address1, String address2, String country,
                                String state, String postalCode, String contactName, String contactNo, String companyEmail,
                                final RequestListener requestListener) {
        Map<String, Object> params = deviceParams(activity);
        params.put(RequestListener.KEY_FIRST_NAME, firstName);
        params.put(RequestListener.KEY_LAST_NAME, lastName);
        params.put(RequestListener.KEY_USER_NAME, userName);
        params.put(RequestListener.KEY_EMAIl, email);
        params.put(RequestListener.KEY_BIRTHDAY, birthday);
        params.put(RequestListener.KEY_PHONE_NUMBER, phone);
        params.put(RequestListener.KEY_PASSWORD, password);
        params.put(RequestListener.KEY_GENDER, gender);
        if (image != null && new File(image).isFile())
            image = Utils.convertImage(BitmapFactory.decodeFile(image));
        params.put(RequestListener.KEY_AVATAR, image == null ? "" : image);
        params.put(RequestListener.KEY_IS_MERCHANT, isMerchant ? 1 : 0);
        if (isMerchant)
            putMerchant(params, companyName, registrationNo, address1, address2, country, state, postalCode, contactName, contactNo, companyEmail);

        send(Request.Method.POST, VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_REGISTER, params, requestListener, new Answer() {
            @Override
            public void onAnswer(JSONObject response) {
                if (JsonParse.isRequestSuccess(response)) {
                    saveSession(activity, JsonParse.getJsonData(response), password);
                    requestListener.onComplete(JsonParse.getStatusMsg(response));
                } else {
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        });
    }

    /**
     * Creates an account tied to the Facebook token kept at login. onComplete gets the whole
     * answer, success or not; the caller logs in after a success.
     */
    public static void registerFacebook(String userName, String email, String password, final RequestListener requestListener, Activity activity) {
        Map<String, Object> params = deviceParams(activity);
        params.put(KEY_FACEBOOK_TOKEN, AppCore.getiShareUtil(activity).getFaceBookAccessToken());
        params.put(RequestListener.KEY_USER_NAME, userName);
        params.put(RequestListener.KEY_EMAIl, email);
        params.put(RequestListener.KEY_PASSWORD, password);
        send(Request.Method.POST, VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_REGISTER_FACEBOOK, params, requestListener, new Answer() {
            @Override
            public void onAnswer(JSONObject response) {
                requestListener.onComplete(response);
            }
        });
    }

    /**
     * loginType 0: user name or email with password; 1: Facebook, with the access token in place
     * of the user name. On success the session is kept and the main screen (23) replaces every
     * screen. A Facebook token with no account opens the Facebook sign-up (57).
     */
    public static void login(String userName, final String password, final int loginType, final Activity activity, final RequestListener requestListener) {
        Map<String, Object> params = deviceParams(activity);
        params.put(KEY_LOGIN_TYPE, loginType);
        if (loginType == 1) {
            params.put(KEY_FACEBOOK_TOKEN, userName);
        } else {
            params.put(RequestListener.KEY_USER_NAME, userName);
            params.put(RequestListener.KEY_PASSWORD, password);
        }
        send(Request.Method.POST, VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_LOGIN, params, requestListener, new Answer() {
            @Override
            public void onAnswer(JSONObject response) {
                if (JsonParse.isRequestSuccess(response)) {
                    saveSession(activity, JsonParse.getJsonData(response), password);
                    ((FragmentActivity) activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    AppCoreBase.CallFragmentSectionWithContext(23, activity, null, false, false);
                    requestListener.onComplete(JsonParse.getStatusMsg(response));
                } else {
                    if (loginType == 1 && JsonParse.isUserNotFound(response))
                        AppCoreBase.CallFragmentSectionWithContext(57, activity, null);
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        });
    }

    /**
     * Ends the session on the server. The token is read now, so the caller may clear the local
     * session right after.
     */
    public static void logout(final RequestListener requestListener) {
        Map<String, Object> params = deviceParams(AppCore.getmActivity());
        params.put(RequestListener.KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        send(Request.Method.POST, VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_LOGOUT, params, requestListener, statusAnswer(requestListener));
    }

    /**
     * Asks the server to mail a new password to the account of this email.
     */
    public static void forgotPassworld(String email, final RequestListener requestListener) {
        Map<String, Object> params = baseParams();
        params.put(RequestListener.KEY_EMAIl, email);
        send(Request.Method.POST, VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_FORGOT_PASSWORD, params, requestListener, statusAnswer(requestListener));
    }

    public static void changePassword(String oldPassword, String newPassword, final RequestListener requestListener) {
        Map<String, Object> params = baseParams();
        params.put(RequestListener.KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        params.put(KEY_OLD_PASSWORD, oldPassword);
        params.put(KEY_NEW_PASSWORD, newPassword);
        send(Request.Method.POST, VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_CHANGE_PASSWORD, params, requestListener, new Answer() {
            @Override
            public void onAnswer(JSONObject response) {
                if (JsonParse.isRequestAuthenTocken(response))
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                else if (JsonParse.isRequestSuccess(response))
                    requestListener.onComplete(JsonParse.getStatusMsg(response));
                else
                    requestListener.onError(JsonParse.getStatusMsg(response));
            }
        });
    }

    /**
     * Makes the logged-in account a merchant account (through the profile update) and keeps the
     * company profile the server answers.
     */
    public static void upgradeMerchant(String companyName, String registrationNo, String address1, String address2, String country,
                                       String state, String postalCode, String contactName, String contactNo, String companyEmail,
                                       final RequestListener requestListener) {
        Map<String, Object> params = baseParams();
        params.put(RequestListener.KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        params.put(RequestListener.KEY_IS_MERCHANT, 1);
        putMerchant(params, companyName, registrationNo, address1, address2, country, state, postalCode, contactName, contactNo, companyEmail);
        send(Request.Method.POST, VUS_Config_Connections.URL_TEST_SERVER + VUS_Config_Connections.API_UPDATE_REGISTER, params, requestListener, new Answer() {
            @Override
            public void onAnswer(JSONObject response) {
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else if (JsonParse.isRequestSuccess(response)) {
                    JSONObject data = JsonParse.getJsonData(response);
                    saveMerchant(AppCore.getiShareUtil(AppCore.getmActivity()), data == null ? null : data.optJSONObject(KEY_MERCHANT));
                    requestListener.onComplete(JsonParse.getStatusMsg(response));
                } else {
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        });
    }

    /**
     * Keeps the session the server answered (the user's profile with "auth_token",
     * "xmpp_password" and, for a merchant, "merchant"): the current user, its row in the local DB
     * and the stored id, chat password and token SmackService and the splash read.
     */
    private static void saveSession(Context ctx, JSONObject data, String password) {
        VUS_Model_Users user = new VUS_Model_Users().setUpdateDataJSon(data, data.optString(RequestListener.KEY_AUTH_TOKEN));
        AppCore.setUser(user);
        AppCore.VUS_Base_Connect_DB().initInsertUser(user);
        PreferenceUtil pref = AppCore.getiShareUtil(ctx);
        pref.setUserName(user.getUser_id());
        pref.setUserPass(data.optString(KEY_XMPP_PASSWORD, password));
        pref.setVALUES_AUTH_TOKEN(user.getAuth_token());
        pref.setMSG_EXPIRY_TOKEN(false);
        saveMerchant(pref, data.optJSONObject(KEY_MERCHANT));
    }

    private static void saveMerchant(PreferenceUtil pref, JSONObject merchant) {
        if (merchant == null || merchant.optInt("id") == 0)
            return;
        pref.setMerchantID(merchant.optInt("id"));
        pref.setMerchantUserID(merchant.optInt(RequestListener.KEY_USER_ID));
        pref.setMerchantCompanyName(merchant.optString(RequestListener.KEY_COMPANY_NAME));
        pref.setMerchantCompanyRegistrationNo(merchant.optString(RequestListener.KEY_COMPANY_REGISTRATION_NO));
        pref.setMerchantAddress1(merchant.optString(RequestListener.KEY_ADDRESS1));
        pref.setMerchantAddress2(merchant.optString(RequestListener.KEY_ADDRESS2));
        pref.setMerchantCountry(merchant.optString(RequestListener.KEY_COUNTRY));
        pref.setMerchantState(merchant.optString(RequestListener.KEY_STATE));
        pref.setMerchantPostalCode(merchant.optString(RequestListener.KEY_POSTAL_CODE));
        pref.setMerchantContactName(merchant.optString(RequestListener.KEY_CONTACT_NAME));
        pref.setMerchantContactNo(merchant.optString(RequestListener.KEY_CONTACT_NO));
        pref.setMerchantCompanyEmail(merchant.optString(RequestListener.KEY_COMPANY_EMAIL));
    }

    private static void putMerchant(Map<String, Object> params, String companyName, String registrationNo, String address1, String address2,
                                    String country, String state, String postalCode, String contactName, String contactNo, String companyEmail) {
        params.put(RequestListener.KEY_COMPANY_NAME, companyName);
        params.put(RequestListener.KEY_COMPANY_REGISTRATION_NO, registrationNo);
        params.put(RequestListener.KEY_ADDRESS1, address1);
        params.put(RequestListener.KEY_ADDRESS2, address2);
        params.put(RequestListener.KEY_COUNTRY, country);
        params.put(RequestListener.KEY_STATE, state);
        params.put(RequestListener.KEY_POSTAL_CODE, postalCode);
        params.put(RequestListener.KEY_CONTACT_NAME, contactName);
        params.put(RequestListener.KEY_CONTACT_NO, contactNo);
        params.put(RequestListener.KEY_COMPANY_EMAIL, companyEmail);
    }

    private static Map<String, Object> baseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(VUS_Key.KEY_LANG, AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en");
        params.put(RequestListener.KEY_DEVICE_TYPE, VALUE_DEVICE_TYPE);
        return params;
    }

    /**
     * baseParams with the push registration id of this device.
     */
    private static Map<String, Object> deviceParams(Context ctx) {
        Map<String, Object> params = baseParams();
        params.put(RequestListener.KEY_DEVICE_ID, AppCore.getiShareUtil(ctx).getPropertyRegID());
        return params;
    }

    /**
     * Success gives onComplete, anything else onError, each with the server's message.
     */
    private static Answer statusAnswer(final RequestListener requestListener) {
        return new Answer() {
            @Override
            public void onAnswer(JSONObject response) {
                if (JsonParse.isRequestSuccess(response))
                    requestListener.onComplete(JsonParse.getStatusMsg(response));
                else
                    requestListener.onError(JsonParse.getStatusMsg(response));
            }
        };
    }

    private static void send(int method, String url, Map<String, Object> params, RequestListener requestListener, Answer answer) {
        send(method, url, url, new JSONObject(params), requestListener, answer);
    }

    /**
     * Queues one JSON request; logUrl is what the file log shows (never a token or password).
     */
    private static void send(int method, String url, final String logUrl, JSONObject body, final RequestListener requestListener, final Answer answer) {
        final long timeStart = System.currentTimeMillis();
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(logUrl, true, timeStart));
                answer.onAnswer(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(logUrl, false, timeStart));
                requestListener.onError(error);
            }
        });
        // no retry: a repeated POST could register or change twice
        request.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestListener.onStart();
        Controller.getInstance().addToRequestQueue(request, logUrl);
    }
}
