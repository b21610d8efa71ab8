/*
 * Sends a like or unlike for one timeline post by POSTing the auth token, the post id, the model's
 * like status and a language code. The response handler first checks for an auth-token failure,
 * which logs the user out. Otherwise it reports success or failure to the listener, which may be
 * null. Unlike the other API classes, onStart is never called here. The static start time is set
 * just before queueing and is read by both handlers when they log the call.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/* method LikePost */
public class LikeApi {
    private static final String KEY_AUTH_TOKEN ="auth_token";
    private static final String KEY_POST_ID = "post_id";
    private static final String KEY_STATUS = "status";
    private static long timeStartlike = 0;
    public static void like(VUS_Model_Users _users, final VUS_Model_Timeline model, final RequestListener requestListener){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(KEY_AUTH_TOKEN, _users.getAuth_token());
        params.put(KEY_POST_ID, model.getPost_id());
        // The status is read from the model and sent as is, so the model must already hold the
        // value that should be stored on the server.
        params.put(KEY_STATUS, model.getLike_status());
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()){
            params.put(VUS_Key.KEY_LANG, "ms");
        }else {
            params.put(VUS_Key.KEY_LANG, "en");
        }
        final JSONObject jsonObject = new JSONObject(params);
        // log the request without the auth token
        JSONObject logParams = new JSONObject(params);
        logParams.remove(KEY_AUTH_TOKEN);
        AppCore.showLog("----------------------------- : " + "https://beta.service.example/api/post/like");
        AppCore.showLog("-----------------------------jsonObject Param : " + logParams.toString());

        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://beta.service.example/api/post/like",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppCore.showLog("-----------------------------jsonObject onResponse : " + response.toString());
                        Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/post/like", true, timeStartlike));
                        // The auth check runs before the null-listener check, so a logout happens
                        // even when no listener was given.
                        if (JsonParse.isRequestAuthenTocken(response)){
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        }else if(requestListener!=null){
                            if(JsonParse.isRequestSuccess(response)){
                                requestListener.onComplete(null);
                            }else if(JsonParse.isPostNotFound(response)){
                                // Post-not-found and every other non-success both deliver a
                                // one-element String array with the status code, so callers tell
                                // them apart only by that code.
                                requestListener.onError(new String[]{JsonParse.getStatusCode(response)});
                            }else{
                                requestListener.onError(new String[]{JsonParse.getStatusCode(response)});
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/post/like", false, timeStartlike));
                        if(requestListener!=null){
                            // Network failures send null, unlike the server failures above, so the
                            // callback gets no VolleyError to inspect.
                            requestListener.onError(null);
                        }
                    }
                });

        // Written just before queueing so both handlers log this request's start time.
        timeStartlike = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(objectRequest, "https://beta.service.example/api/post/like");
    }
}
