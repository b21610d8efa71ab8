/*
 * Saves the user's language choice on the server by POSTing the auth token and the given code to
 * the profile-update endpoint. The response handler logs the user out on an auth-token failure,
 * and otherwise passes the status message to onComplete or onError. onStart fires and the static
 * start time is recorded before the request is queued, and both handlers use that time when they
 * log the call. The listener must not be null.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request;
import com.android.volley.Response;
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

public class LanguageApi {
    private static long timeStartChangeLanguage = 0;

    public static final void changeLanguage(String lang, final RequestListener requestListener ){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("auth_token", AppCore.getUser().getAuth_token());
        // The code is sent exactly as given, not taken from the saved preference as in the other
        // API classes.
        params.put(VUS_Key.KEY_LANG, lang);
        final JSONObject jsonObject = new JSONObject(params);
        // log the request without the auth token
        JSONObject logParams = new JSONObject(params);
        logParams.remove("auth_token");
        AppCore.showLog("----------changeLanguage------------------- : " + logParams.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://beta.service.example/api/user/profile/update", jsonObject,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/user/profile/update", true, timeStartChangeLanguage));
                // On an auth-token failure the session is cleared and the listener gets no
                // callback at all.
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                }else if(JsonParse.isRequestSuccess(response)){
                    // Both success and failure carry a one-element String array with the server's
                    // status message, so the caller can show it either way.
                    requestListener.onComplete(new String[]{JsonParse.getStatusMsg(response)});
                }else{
                    requestListener.onError(new String[]{JsonParse.getStatusMsg(response)});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/user/profile/update", false, timeStartChangeLanguage));
                requestListener.onError(new VolleyError[]{error});
            }
        });
        // Must stay ahead of queueing so onStart always comes before any result callback.
        requestListener.onStart();
        timeStartChangeLanguage = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(request,"https://beta.service.example/api/user/profile/update");
    }
}
