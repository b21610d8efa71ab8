/*
 * Sends two payment calls as JSON POSTs through the shared Volley queue: preBuy posts the caller's
 * fields plus the auth token and language, and buySticker posts a password and a sticker package
 * id. The language is ms when the stored preference is true and en otherwise. Each call checks the
 * reply with JsonParse.isRequestSuccess and reports to the RequestListener: onComplete on success,
 * onError with the status message on a rejected reply, and onError with the VolleyError on a
 * transport failure. Both use a 90 second timeout with no retries.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.DefaultRetryPolicy;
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

public class BuyApi {

    /**
     * Start time of the latest preBuy, read by both callbacks to log the call's duration.
     */
    private static long timeStartpreBuy = 0 ;
    public static void preBuy(final Map<String, Object> params,
                              final RequestListener requestListener) {
        // Writes into the caller's map, so that map still holds auth_token and lang after the
        // call.
        params.put("auth_token", AppCore.getUser().getAuth_token());
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            params.put(VUS_Key.KEY_LANG, "ms");
        } else {
            params.put(VUS_Key.KEY_LANG, "en");
        }

        JSONObject jsonObject = new JSONObject(params);
        // Only the keys are logged, the body carries the auth token
        AppCore.showLog("--------Start--------------- : " + params.keySet());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.app-backend.example/api/payment/before",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://api.app-backend.example/api/payment/before", true ,
                                timeStartpreBuy));
                         AppCore.showLog("----------------------- : " + response.toString());
                // preBuy hands the whole response to onComplete, while buySticker passes only the
                // status message.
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
                        Logger.setLineStringLog("https://api.app-backend.example/api/payment/before", false ,
                                timeStartpreBuy));
                error.printStackTrace();
                requestListener.onError(error);
            }
        });
        // A 90000 ms timeout and zero retries, so the payment request is sent once and fails after
        // 90 seconds without a reply.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        timeStartpreBuy = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds its own map, so the caller's data is left untouched; unlike preBuy, it also sends the
     * API version key.
     */
    public static void buySticker(final int sticker_id, final String password,
                                  final RequestListener requestListener) {

        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("sticker_package_id", sticker_id);
        params.put("auth_token", AppCore.getUser().getAuth_token());
        params.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            params.put(VUS_Key.KEY_LANG, "ms");
        } else {
            params.put(VUS_Key.KEY_LANG, "en");
        }

        JSONObject jsonObject = new JSONObject(params);
        // Only the keys are logged, the body carries the password and auth token
        AppCore.showLog("buySticker onResponse: " + params.keySet());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.app-backend.example/api/sticker/package/buy", jsonObject,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppCore.showLog("buySticker onResponse: " + response.toString());
                if (JsonParse.isRequestSuccess(response)) {
                    requestListener.onComplete(JsonParse.getStatusMsg(response));
                } else {
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestListener.onError(error);
            }
        });

        // onStart runs before the request is queued, so the caller can show progress first; preBuy
        // never calls onStart.
        requestListener.onStart();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
