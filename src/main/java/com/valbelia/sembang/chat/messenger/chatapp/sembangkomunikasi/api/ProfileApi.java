/*
 * Wraps the user-profile endpoints: fetching a user's profile by id, uploading an avatar or cover
 * image as multipart data, updating the status text and updating the profile fields. Each method
 * follows the same steps: it collects the auth token and a language code ("ms" when the stored
 * preference is true, else "en"), builds a Volley JsonObjectRequest, calls the listener's onStart,
 * stores a start time in its own static field, and queues the request through Controller.
 * Responses are checked in a fixed order: an auth-token response logs out, then success, then
 * user-not-found with a numeric code, and otherwise the status message goes to onError. Successful
 * avatar and profile updates also replace the in-memory user and insert it into the local
 * database.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class ProfileApi {

    /* ::::::::::::::::: Graph Key :::::::::::::::::::::: */

    private static String KEY_AVATAR = "avatar";

    /**
     * KEY_STATUS is the body key for updateStatus, and the keys below are the body keys for
     * updateProfile; KEY_AVATAR is also the name of the multipart file part in updateAvatar.
     */
    private static String KEY_STATUS = "status";

    private static String KEY_FIRST_NAME = "first_name";

    private static String KEY_LAST_NAME = "last_name";

    private static String KEY_EMAIL = "email";

    private static String KEY_BIRTHDAY = "birthday";

    private static String KEY_PHONE_NUMBER = "phone_number";

    private static String KEY_GENDER = "gender";

    /* ::::::::::::::::: VARIABLE :::::::::::::::::::::: */

    private static long timeStartgetInfomation = 0;

    /**
     * Passes -1 as notifiID, which the full overload treats as the signal to leave notify_id out
     * of the query.
     */
    public static void getInfomation(final RequestListener requestListener, final int userId, final Message message, final boolean isTrue) {
        getInfomation(requestListener, userId, message, -1, isTrue);
    }

    /**
     * Every parameter goes into the GET query string, with ids sent as text. requestListener must
     * not be null, because onStart and every callback are called on it without a check.
     */
    public static void getInfomation(final RequestListener requestListener, final int userId, final Message message, final int notifiID, final boolean isTrue) {
        Map<String, Object> param_Api = new HashMap<>();
        param_Api.put("auth_token", AppCore.getUser().getAuth_token());
        param_Api.put("user_id", String.valueOf(userId));
        if (notifiID != -1)
            param_Api.put("notify_id", String.valueOf(notifiID));
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param_Api.put(VUS_Key.KEY_LANG, "ms");
        else
            param_Api.put(VUS_Key.KEY_LANG, "en");
        // The full URL, token included, is both the request address and the queue tag. The logUrl
        // built below comes from a copy without the token and is the only form written to the
        // console and the file log.
        final String url = "https://beta.backend.example/api/user/profile/get" + RequestAbstract.urlEncodeUTF8(param_Api);
        // Same URL without the auth token, used only for logging
        Map<String, Object> logParam = new HashMap<>(param_Api);
        logParam.remove("auth_token");
        final String logUrl = "https://beta.backend.example/api/user/profile/get" + RequestAbstract.urlEncodeUTF8(logParam);
        AppCore.showLog("----------------- getInfomation", logUrl);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(logUrl, true, timeStartgetInfomation));
                if (JsonParse.isRequestAuthenTocken(jsonObject)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else if (JsonParse.isRequestSuccess(jsonObject)) {
                    AppCore.showLog("----------------- getInfomation onResponse", jsonObject.toString());
                    // The "user" object inside the data is parsed into a new model, and the value
                    // returned by setDataProfileJSon replaces ct.
                    JSONObject jsonObjectData = JsonParse.getJsonData(jsonObject);
                    VUS_Model_Users ct = new VUS_Model_Users();
                    ct = ct.setDataProfileJSon(jsonObjectData.optJSONObject("user"));
                    AppCore.showLog("----------------- getInfomation onResponse", ct.toString());
                    // userId, message and isTrue are passed back unchanged, so the caller can
                    // match the reply to the request that produced it.
                    requestListener.onComplete(ct, userId, message, isTrue);
                } else if (JsonParse.isUserNotFound(jsonObject)) {
                    // The status code string is parsed with Integer.parseInt, so it must be plain
                    // decimal digits for the listener to receive a number.
                    requestListener.onError(Integer.parseInt(JsonParse.getStatusCode(jsonObject)));
                } else
                    requestListener.onError(JsonParse.getStatusMsg(jsonObject));
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(logUrl, false, timeStartgetInfomation));
                requestListener.onError(volleyError);
            }
        });

        // onStart runs on the caller's thread before the request is queued, so it always comes
        // before any response or error callback.
        requestListener.onStart();

        timeStartgetInfomation = System.currentTimeMillis();

        Controller.getInstance().addToRequestQueue(jsObjRequest, url);
    }

    private static long timeStartgetupdateAvatar = 0;

    /**
     * session is the path of the image file. The file is sent as a binary part named "avatar",
     * with its content type taken from VUS_Config_Connections.getFileType on the path and its file
     * name as the part's filename; the text parts carry the token, API_VER_UPDATE_AVATA and the
     * language.
     */
    public static void updateAvatar(String session, final Context ctx, final RequestListener requestListener) {

        MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
        multiEntity.addPart("auth_token", new StringBody(AppCore.getUser().getAuth_token(), ContentType.TEXT_PLAIN));
        multiEntity.addPart(VUS_Key.KEY_API_VER, new StringBody(String.valueOf(VUS_Key.API_VER_UPDATE_AVATA), ContentType.TEXT_PLAIN));

        File avaPost = new File(session);
        //  Build the MultipartEntity request Body
        multiEntity.addBinaryBody(KEY_AVATAR,
                avaPost,
                ContentType.create(VUS_Config_Connections.getFileType(avaPost.getPath())),
                avaPost.getName());

        String lang;
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            lang = "ms";
        else
            lang = "en";

        multiEntity.addPart(VUS_Key.KEY_LANG, new StringBody(lang, ContentType.TEXT_PLAIN));

        // The entity is built once and used by both getBodyContentType and getBody, so the
        // boundary in the Content-Type header matches the boundary written into the body.
        final HttpEntity httpentity = multiEntity.build();

        final String urlUpdate = "https://beta.backend.example/api/user/profile/update";

        // This constructor takes no JSON body; the multipart bytes come from the getBody override,
        // and the response is still parsed as JSON.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, urlUpdate, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlUpdate, true, timeStartgetupdateAvatar));
                if (JsonParse.isRequestAuthenTocken(jsonObject)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("------------------------ updateAvatar onResponse", jsonObject.toString());
                    if (JsonParse.isRequestSuccess(jsonObject)) {
                        // The new user model is built from the response data, but the current auth
                        // token is carried over explicitly. The database insert then runs only if
                        // the stored user is not null.
                        AppCore.setUser(new VUS_Model_Users().setUpdateDataJSon(JsonParse.getJsonData(jsonObject), AppCore.getUser().getAuth_token()));
                        if (AppCore.getUser() != null) {
                            if (AppCore.VUS_Base_Connect_DB().initInsertUser(AppCore.getUser()))
                                AppCore.showLog(" -------------updateAvatar Insert User Ok ");
                            else
                                AppCore.showLog(" -------------updateAvatar Not User Ok ");
                        }
                        // The listener is told of success after the user has been stored, whether
                        // or not the database insert succeeded.
                        requestListener.onComplete(JsonParse.getStatusMsg(jsonObject));
                    } else if (JsonParse.isUserNotFound(jsonObject)) {
                        requestListener.onError(Integer.parseInt(JsonParse.getStatusCode(jsonObject)));
                    } else
                        requestListener.onError(JsonParse.getStatusMsg(jsonObject));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlUpdate, false, timeStartgetupdateAvatar));
                requestListener.onError(volleyError);
            }
        }) {

            @Override
            public String getBodyContentType() {
                // The header value from the builder is multipart/form-data together with its
                // generated boundary.
                return httpentity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                // The buffer starts at the entity's reported content length and grows if needed.
                // writeTo then copies every part, including the whole image file, into memory
                // before sending.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) httpentity.getContentLength());
                // If writing fails, the stack trace is printed and the cause is rethrown so the
                // request is reported as failed rather than sent with an empty body.
                try {
                    httpentity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Wrapping the checked exception lets it escape getBody, whose signature
                    // declares none.
                    throw new RuntimeException(e);
                }
                return body;
            }
        };

        // With a retry count of 0 and a timeout of RequestListener.TIME_OUT, an upload that times
        // out is reported through onError and not sent again.
        RetryPolicy policy = new DefaultRetryPolicy(RequestListener.TIME_OUT,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        requestListener.onStart();

        timeStartgetupdateAvatar = System.currentTimeMillis();

        Controller.getInstance().addToRequestQueue(jsObjRequest, urlUpdate);
    }

    private static long timeStartuploadCover = 0;

    /**
     * Works like updateAvatar, with three differences: the file part is named "file", the version
     * is API_VER_UPDATE_COVER, and success passes both the status message and the response data
     * object. The listener is null-checked before onStart and before the network-error callback,
     * but the response branches call it without a check.
     */
    public static void uploadCover(String session, final RequestListener requestListener) {
        MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
        multiEntity.addPart("auth_token", new StringBody(AppCore.getUser().getAuth_token(), ContentType.TEXT_PLAIN));
        multiEntity.addPart(VUS_Key.KEY_API_VER, new StringBody(String.valueOf(VUS_Key.API_VER_UPDATE_COVER), ContentType.TEXT_PLAIN));


        File avaPost = new File(session);
        //  Build the MultipartEntity request Body
        multiEntity.addBinaryBody("file",
                avaPost,
                ContentType.create(VUS_Config_Connections.getFileType(avaPost.getPath())),
                avaPost.getName());

        String lang;
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            lang = "ms";
        else
            lang = "en";

        multiEntity.addPart(VUS_Key.KEY_LANG, new StringBody(lang, ContentType.TEXT_PLAIN));

        final HttpEntity httpentity = multiEntity.build();

        final String urlUpdate = "https://beta.backend.example/api/user/profile/update/cover";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, urlUpdate, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlUpdate, true, timeStartuploadCover));
                // After a logout the status checks below are skipped for the same response.
                if (JsonParse.isRequestAuthenTocken(jsonObject)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else if (JsonParse.isRequestSuccess(jsonObject)) {
                    AppCore.showLog("uploadCover", jsonObject.toString());
                    JSONObject jsObjUrl = JsonParse.getJsonData(jsonObject);
                    // The data object from the response is passed through as it is, with no local
                    // user update and no database write.
                    requestListener.onComplete(JsonParse.getStatusMsg(jsonObject), jsObjUrl);
                } else if (JsonParse.isUserNotFound(jsonObject)) {
                    requestListener.onError(Integer.parseInt(JsonParse.getStatusCode(jsonObject)));
                } else
                    requestListener.onError(JsonParse.getStatusMsg(jsonObject));
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlUpdate, false, timeStartuploadCover));
                // Network failures reach the listener as onError(null), so the VolleyError and its
                // cause are not passed on.
                if (requestListener != null)
                    requestListener.onError(null);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return httpentity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) httpentity.getContentLength());
                try {
                    // The body is serialised in the same way as in updateAvatar, so the same
                    // in-memory copy of the file and the same exception wrapping apply.
                    httpentity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return body;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(RequestListener.TIME_OUT,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        // This null check lets the method be called with no listener, as long as no response comes
        // back.
        if (requestListener != null)
            requestListener.onStart();

        timeStartuploadCover = System.currentTimeMillis();

        Controller.getInstance().addToRequestQueue(jsObjRequest, urlUpdate);
    }

    private static long timeStartupdateStatus = 0;

    /**
     * Sends the status text as a JSON POST with the token and language but no API version key. No
     * retry policy is set here, so Volley's default timeout and retry apply. requestListener must
     * not be null.
     */
    public static void updateStatus(String status, final RequestListener requestListener) {
        Map<String, Object> param = new HashMap<>();
        param.put("auth_token", AppCore.getUser().getAuth_token());
        param.put(KEY_STATUS, status);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");

        // The body is built from the full map before the token is removed from the logging copy.
        JSONObject jsonObject = new JSONObject(param);

        // Log the parameters without the auth token
        Map<String, Object> logParam = new HashMap<>(param);
        logParam.remove("auth_token");
        AppCore.showLog("------------------------ updateStatus", new JSONObject(logParam).toString());

        final String urlUpdate = "https://beta.backend.example/api/user/status/update";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, urlUpdate, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlUpdate, true, timeStartupdateStatus));
                        if (JsonParse.isRequestAuthenTocken(jsonObject)) {
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        } else if (JsonParse.isRequestSuccess(jsonObject)) {

                            AppCore.showLog("------------------------ updateStatus onResponse", jsonObject.toString());
                            // A successful status update only reports the server's message; the
                            // cached user is not changed here.
                            requestListener.onComplete(JsonParse.getStatusMsg(jsonObject));
                        } else if (JsonParse.isUserNotFound(jsonObject)) {
                            requestListener.onError(Integer.parseInt(JsonParse.getStatusCode(jsonObject)));
                        } else
                            requestListener.onError(JsonParse.getStatusMsg(jsonObject));
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlUpdate, false, timeStartupdateStatus));
                        requestListener.onError(volleyError);
                    }
                });

        requestListener.onStart();

        timeStartupdateStatus = System.currentTimeMillis();

        Controller.getInstance().addToRequestQueue(jsObjRequest, urlUpdate);
    }

    private static long timeStartupdateProfile = 0;

    /**
     * Every field is put into the JSON body as given, with gender sent as a number, together with
     * API_VER_UPDATE_PROFILE, the token and the language; the same URL also serves the avatar
     * upload. requestListener must not be null.
     */
    public static void updateProfile(String first_name, String last_name, String email, String birthday, String phone_number, String avatar, int gender, final RequestListener requestListener) {
        Map<String, Object> param = new HashMap<>();
        param.put("auth_token", AppCore.getUser().getAuth_token());
        param.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER_UPDATE_PROFILE);
        param.put(KEY_FIRST_NAME, first_name);
        param.put(KEY_LAST_NAME, last_name);
        param.put(KEY_EMAIL, email);
        param.put(KEY_BIRTHDAY, birthday);
        param.put(KEY_PHONE_NUMBER, phone_number);
        param.put(KEY_AVATAR, avatar);
        param.put(KEY_GENDER, gender);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");

        JSONObject jsonObject = new JSONObject(param);

        // Log the parameters without the auth token
        Map<String, Object> logParam = new HashMap<>(param);
        logParam.remove("auth_token");
        AppCore.showLog("------------------------ updateProfile" + new JSONObject(logParam).toString());

        final String url = "https://beta.backend.example/api/user/profile/update";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, true, timeStartupdateProfile));
                        if (JsonParse.isRequestAuthenTocken(jsonObject)) {
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        } else {
                            AppCore.showLog("------------------------ updateProfile onResponse", jsonObject.toString());
                            if (JsonParse.isRequestSuccess(jsonObject)) {
                                // On success the in-memory user is rebuilt from the response data
                                // while keeping the current token, then inserted into the local
                                // database before the listener is told.
                                AppCore.setUser(new VUS_Model_Users().setUpdateDataJSon(JsonParse.getJsonData(jsonObject), AppCore.getUser().getAuth_token()));
                                if (AppCore.getUser() != null) {
                                    if (AppCore.VUS_Base_Connect_DB().initInsertUser(AppCore.getUser()))
                                        AppCore.showLog("------------------------ updateProfile", " ------------- Insert User Ok ");
                                    else
                                        AppCore.showLog("------------------------ updateProfile", " ------------- Insert Not User Ok ");
                                }
                                requestListener.onComplete(JsonParse.getStatusMsg(jsonObject));
                            } else if (JsonParse.isUserNotFound(jsonObject)) {
                                // The user-not-found code is parsed to an int in the same way as
                                // in the other methods.
                                requestListener.onError(Integer.parseInt(JsonParse.getStatusCode(jsonObject)));
                            } else
                                requestListener.onError(JsonParse.getStatusMsg(jsonObject));
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, false, timeStartupdateProfile));
                        requestListener.onError(volleyError);
                    }
                });

        // Retries are turned off with a count of 0, so a profile update that times out is not sent
        // a second time.
        RetryPolicy policy = new DefaultRetryPolicy(RequestListener.TIME_OUT,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        requestListener.onStart();

        // The start time is stored after onStart and just before the request is queued, so the
        // logged elapsed time leaves out whatever work onStart does.
        timeStartupdateProfile = System.currentTimeMillis();

        Controller.getInstance().addToRequestQueue(jsObjRequest, url);
    }
}
