/*
 * Sends a signed-in user's request to either delete or hide one timeline post and reports the
 * server's answer to an optional listener. removeOrHidePost builds a JSON body from the user's
 * auth token, the post id and a language code, then queues a Volley POST through Controller. Both
 * callbacks read a static start time, written just before queueing, to log how long the call took.
 * A token-rejection reply logs the user out and skips the listener.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoveHideApi {

    private static final String KEY_AUTH_TOKEN = "auth_token";
    public static final String KEY_POST_ID = "post_id";

    public static final int TYPE_REMOVE = 0;
    public static final int TYPE_HIDE = 1;

    /**
     * One start time shared by every call of removeOrHidePost, holding the moment the latest
     * request was queued, in milliseconds since the epoch.
     */
    private static long timeStartremoveOrHidePost = 0;

    /**
     * vUS_Model_Users supplies the auth token and must not be null. listener may be null, in which
     * case the reply is only logged. onStart is never called here.
     */
    public static void removeOrHidePost(int postId, int type, final VUS_Model_Users vUS_Model_Users
            , final RequestListener listener){
        // any type other than TYPE_REMOVE hides the post
        final String url = "https://api.messenger.example/"
                + (type == TYPE_REMOVE ? "api/timeline/delete" : "api/timeline/hide");

        Map<String, Object> param = new HashMap<>();
        param.put(KEY_AUTH_TOKEN, vUS_Model_Users.getAuth_token());
        param.put(KEY_POST_ID, postId);
        // The saved language preference picks the lang field: true sends "ms", false sends "en".
        if(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()){
            param.put(VUS_Key.KEY_LANG, "ms");
        }else {
            param.put(VUS_Key.KEY_LANG, "en");
        }
        JSONObject jsonObj = new JSONObject(param);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog(url,true,timeStartremoveOrHidePost));
                        // This check runs before the listener is reached, so a token-rejection
                        // reply ends in logout with neither onComplete nor onError.
                        if (JsonParse.isRequestAuthenTocken(jsonObject)){
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                            return;
                        }

                        if (listener != null) {
                            if (JsonParse.isRequestSuccess(jsonObject)) {
                                // Success gives the listener a null argument array rather than any
                                // data from the reply.
                                listener.onComplete(null);
                            } else if (JsonParse.isPostNotFound(jsonObject)) {
                                // The not-found status code arrives as a one-element String array,
                                // whereas ReportPostApi parses it to an Integer.
                                listener.onError(new String[]{JsonParse.getStatusCode(jsonObject)});
                            } else {
                                // Any other failure status passes a null array, as network errors do.
                                listener.onError(null);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog(url,false,timeStartremoveOrHidePost));
                        if (listener != null) {
                            listener.onError(null);
                        }
                    }
                });
        // The start time is set after the request object is built and right before queueing, so
        // the logged duration runs from queueing to the callback.
        timeStartremoveOrHidePost = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjRequest,url);
    }
}
