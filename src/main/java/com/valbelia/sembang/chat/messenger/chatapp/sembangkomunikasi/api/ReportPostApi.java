/*
 * Reports one post to the server on behalf of the current user and turns the reply into listener
 * calls. reportPost reads the auth token from AppCore's stored user and adds the post id and a
 * language code. It then calls listener.onStart, records a start time and queues a Volley POST
 * through Controller. The response callback logs the elapsed time and logs the user out on a
 * token-rejection reply. Otherwise it chooses onComplete or onError by the reply's status, and the
 * error callback passes the Volley error on.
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

public class ReportPostApi {

    private static final String KEY_POST_ID = "post_id";

    /**
     * Start time of the most recent report request, shared by all calls and read by both callbacks
     * for the duration log.
     */
    private static long timeStartreportPost = 0;

    /**
     * listener must not be null: onStart is called on it directly, and each callback uses it
     * without a check.
     */
    public static void reportPost(int postID, final RequestListener listener){

        Map<String, Object> param = new HashMap<>();
        param.put(KEY_POST_ID, postID);
        // The token is read from AppCore.getUser() at call time, so a user must already be stored
        // or getAuth_token is called on null.
        param.put("auth_token", AppCore.getUser().getAuth_token());
        // A true preference sends "ms" and a false one sends "en", the same rule as RemoveHideApi.
        if(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()){
            param.put(VUS_Key.KEY_LANG, "ms");
        }else {
            param.put(VUS_Key.KEY_LANG, "en");
        }
        JSONObject jsonObj = new JSONObject(param);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, "https://api.messenger.example/" + "api/post/report", jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://api.messenger.example/" + "api/post/report",true,timeStartreportPost));

                        // Logout replaces any listener call, so onStart may be followed by neither
                        // onComplete nor onError.
                        if (JsonParse.isRequestAuthenTocken(jsonObject)){
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                            return;
                        }

                        if (JsonParse.isRequestSuccess(jsonObject)) {
                            AppCore.showLog("++++++++++++++++", jsonObject.toString());
                            // Success passes the server's status message as the only element.
                            listener.onComplete(new String[]{JsonParse.getStatusMsg(jsonObject)});
                        } else if (JsonParse.isPostNotFound(jsonObject)) {
                            // On not-found, the status code is passed as an Integer. The
                            // element type of onError therefore depends on the branch: Integer
                            // here, String for other failures, and VolleyError for network errors.
                            // Callers must check the type before casting.
                            listener.onError(new Integer[]{Integer.parseInt(JsonParse.getStatusCode(jsonObject))});
                        } else {
                            listener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://api.messenger.example/" + "api/post/report",false,timeStartreportPost));

                        // Network and HTTP failures pass the VolleyError itself as the single
                        // element.
                        listener.onError(new VolleyError[]{volleyError});
                    }
                });

        // onStart runs synchronously on the calling thread before the request is queued, so the
        // listener always sees it before any reply.
        listener.onStart();
        timeStartreportPost = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjRequest,"https://api.messenger.example/" + "api/post/report");
    }
}
