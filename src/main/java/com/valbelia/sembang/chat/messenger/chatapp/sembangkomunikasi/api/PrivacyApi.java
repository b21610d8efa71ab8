/*
 * Sends the caller's privacy settings to the backend as a JSON POST, after adding the auth token,
 * the API version and a language code. The language code is "ms" when the stored language
 * preference is true and "en" otherwise. A static start time is set just before the request is
 * queued, and both callbacks use it to write an elapsed-time line to the file log. A response that
 * asks for a new auth token triggers logout. Any other response hands the status message to the
 * listener, and network failures go to its onError.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyApi {

    /*---------------- Key Variable */
    private final static String KEY_AUTH_TOKEN = "auth_token";

    /*----------------- Variable */
    private static long timeStartupdateUserPrivacy = 0;

    /**
     * The caller's map is changed in place: the token, version and language entries are written
     * into it and replace any entries with the same keys. requestListener may be null, since every
     * use of it is checked.
     */
    public static void updateUserPrivacy(Map<String, Object> param, final RequestListener requestListener) {
        param.put(KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        param.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");
        final String url = "https://beta.backend.example/api/user/privacy/update";

        // The request body is built from the full map, token included; only the separate copy
        // below loses the token, so the console log shows every other parameter.
        JSONObject jsonObject = new JSONObject(param);

        // Log the parameters without the auth token
        Map<String, Object> logParam = new HashMap<>(param);
        logParam.remove(KEY_AUTH_TOKEN);
        AppCore.showLog("-----------------------------jsonObject Param : " + new JSONObject(logParam).toString());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        AppCore.showLog("-----------------------------jsonObject onResponse : " + jsonObject.toString());
                        // The elapsed time is measured from the single static start field, so if a
                        // second call starts before this response arrives, the logged duration
                        // runs from the later start.
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, true, timeStartupdateUserPrivacy));
                        // The token check comes first, so on logout the listener gets no callback
                        // at all for this response.
                        if (JsonParse.isRequestAuthenTocken(jsonObject)) {
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        } else if (requestListener != null)
                            requestListener.onComplete(JsonParse.getStatusMsg(jsonObject));
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, false, timeStartupdateUserPrivacy));
                        if (requestListener != null)
                            requestListener.onError(volleyError);
                    }
                });

        // The start time is stored before the request is queued, so it is already set by the time
        // either callback can read it.
        timeStartupdateUserPrivacy = System.currentTimeMillis();

        Controller.getInstance().addToRequestQueue(jsObjRequest, url);
    }

}
