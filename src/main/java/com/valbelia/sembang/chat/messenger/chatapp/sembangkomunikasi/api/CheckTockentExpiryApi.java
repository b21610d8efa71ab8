/*
 * Asks the server whether the current user's auth token is still valid by posting the token and
 * the language (ms when the stored preference is true, else en) as JSON. A reply that
 * JsonParse.isRequestSuccess accepts goes whole to requestListener.onComplete. A rejected reply
 * gives onError with its status message, and a transport failure gives onError with the
 * VolleyError. Both outcomes are logged with the time elapsed since the request was queued.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckTockentExpiryApi {

    /**
     * Overwritten by each call, so overlapping checks all log against the newest start time.
     */
    private static long timeStartCheckTockentExpiry = 0 ;
    public static void checkTockentExpiry(final RequestListener requestListener) {

        Map<String, Object> params = new HashMap<>();
        params.put("auth_token", AppCore.getUser().getAuth_token());
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            params.put(VUS_Key.KEY_LANG, "ms");
        } else {
            params.put(VUS_Key.KEY_LANG, "en");
        }

        JSONObject jsonObject = new JSONObject(params);
        // No retry policy is set here, so Volley's default timeout and retry count apply.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.app-backend.example//api/user/token/check", jsonObject,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://api.app-backend.example//api/user/token/check", true ,
                                timeStartCheckTockentExpiry));
                if (JsonParse.isRequestSuccess(response)) {
                    AppCore.showLogError(response.toString());
                    requestListener.onComplete(response);
                } else {
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://api.app-backend.example//api/user/token/check", false ,
                                timeStartCheckTockentExpiry));
                requestListener.onError(error);
            }
        });

        // Recorded just before queueing; the request is passed to the two-argument
        // addToRequestQueue with its URL as the second value.
        timeStartCheckTockentExpiry = System.currentTimeMillis() ;
        Controller.getInstance().addToRequestQueue(jsonObjectRequest,
                "https://api.app-backend.example//api/user/token/check");
    }
}
