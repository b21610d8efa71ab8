/*
 * Posts the auth token, a user id and the language to the media list endpoint, and hands the
 * "files" object of the reply to the listener as a VUS_Model_Media. The listener gets onStart
 * before queuing, then onComplete with the model or onError with no message. An auth-token reply
 * logs the user out instead. timeStartgetMedias holds the start time of the latest call for the
 * file logger.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MediaApi {
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_USER_ID = "user_id";
    private static long timeStartgetMedias = 0;

    /**
     * requestListener must be non-null, because onStart and the response handler call it without a
     * check.
     */
    public static void getMedias(int userId, final RequestListener requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put(KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        params.put(KEY_USER_ID, userId);

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            params.put(VUS_Key.KEY_LANG, "ms");
        } else {
            params.put(VUS_Key.KEY_LANG, "en");
        }

        JSONObject jsonRequest = new JSONObject(params);

        // A POST with the JSON body, using Volley's default retry policy since none is set here.
        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(
                Method.POST,
                "https://beta.app-backend.example/api/media/list",
                jsonRequest,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/media/list", true, timeStartgetMedias));
                        AppCore.showLog("--------------------------- getMedias", response.toString());
                        if (JsonParse.isRequestAuthenTocken(response)) {
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        } else if (JsonParse.isRequestSuccess(response)) {
                            JSONObject jsonObjectData = JsonParse.getJsonData(response);
                            // optJSONObject returns null when "files" is missing or not an object,
                            // and that null is passed to setDataMediaJSon as it is.
                            JSONObject mediaObj = jsonObjectData.optJSONObject("files");
                            VUS_Model_Media medias = new VUS_Model_Media();
                            // The object returned by setDataMediaJSon replaces the freshly made
                            // one, so the listener gets whatever that method returns.
                            medias = medias.setDataMediaJSon(mediaObj);
                            requestListener.onComplete(medias);
                        } else {
                            // A server-side failure reaches onError with no message, just as a
                            // network error does.
                            requestListener.onError((String[]) null);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/media/list", false, timeStartgetMedias));
                        if (requestListener != null) {
                            requestListener.onError((String[]) null);
                        }
                    }
                });
        requestListener.onStart();
        // Set after onStart and just before queuing; both callbacks read it for the log line.
        timeStartgetMedias = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjectRequest, "https://beta.app-backend.example/api/media/list");

    }


}
