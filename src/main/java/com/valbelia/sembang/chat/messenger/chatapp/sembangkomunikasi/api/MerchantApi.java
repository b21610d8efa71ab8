/*
 * Sends a pre-payment request with the auth token, an amount and the language, and reports the
 * server's status message to the listener whether the request succeeds or fails. onStart runs
 * before queuing. After that, an auth-token reply logs the user out without a callback. A success
 * goes to onComplete with the status message and a server failure to onError with it. A network
 * failure goes to onError with the VolleyError itself.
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

public class MerchantApi {

    /**
     * Start time of the latest call, read by both callbacks when they write the log line.
     */
    private static long timeStartpaymentBefore = 0;


    private static final String KEY_AMOUNT = "amount";

    /**
     * amount is sent as the string given, with no parsing or range check here; requestListener
     * must be non-null since it is called without a check.
     */
    public static void paymentBefore(final String amount, final RequestListener requestListener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("auth_token", AppCore.getUser().getAuth_token());
        params.put(KEY_AMOUNT, amount);

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            params.put(VUS_Key.KEY_LANG, "ms");
        } else {
            params.put(VUS_Key.KEY_LANG, "en");
        }

        JSONObject jsonObject = new JSONObject(params);
        AppCore.showLog("----------------- paymentBefore", jsonObject.toString());
        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.app-backend.example/api/payment/before",
                jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/payment/before", true, timeStartpaymentBefore));
                        if (JsonParse.isRequestAuthenTocken(response)) {
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        } else {
                            // Only replies that pass the auth-token check are logged here.
                            AppCore.showLog("-----------------  paymentBefore onResponse", response.toString());
                            if (JsonParse.isRequestSuccess(response)) {
                                requestListener.onComplete(JsonParse.getStatusMsg(response));
                            } else {
                                requestListener.onError(JsonParse.getStatusMsg(response));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/payment/before", false, timeStartpaymentBefore));
                        // Passes the Volley error itself rather than a status message, since the
                        // server gave no reply body.
                        requestListener.onError(volleyError);
                    }
                });
        requestListener.onStart();
        // Set after onStart and just before queuing, so the logged time starts when the request
        // enters the queue.
        timeStartpaymentBefore = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjectRequest, "https://beta.app-backend.example/api/payment/before");
    }


}
