/*
 * Fetches the current user's downloaded-app list and point balance with a GET request whose query
 * string is built from the auth token and language code. The success handler parses the "user_app"
 * array into VUS_Model_MoreApp items and sends a single map to the listener. Every non-success
 * response, and every network error, goes to onError. The static start time is set just before
 * queueing and is read by both handlers when they log the call.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_MoreApp;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppApi {
    private static long timeStartgetApps = 0;
    public static void getApps(final RequestListener requestListener){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("auth_token", AppCore.getUser().getAuth_token());
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()){
            params.put(VUS_Key.KEY_LANG, "ms");
        }else {
            params.put(VUS_Key.KEY_LANG, "en");
        }
        // the full url carries the auth token, so only the endpoint is logged
        final String endpoint = "https://beta.service.example/api/user/app/downloaded";
        // Parameters travel in the URL, since a GET has no body; the JSON body argument below is
        // null.
        final String url = endpoint + RequestAbstract.urlEncodeUTF8(params);
        AppCore.showLog("--------- getApps", endpoint);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog(endpoint, true, timeStartgetApps));
                AppCore.showLog("------------- getApps onResponse", response.toString());
                if (JsonParse.isRequestSuccess(response)) {
                    //parse data
                    JSONObject jData = JsonParse.getJsonData(response);
                    // optDouble yields NaN when "point" is absent, and the float cast keeps NaN.
                    double point = jData.optDouble("point");

                    List<VUS_Model_MoreApp> mModel = new ArrayList<VUS_Model_MoreApp>() ;
                    VUS_Model_MoreApp model = new VUS_Model_MoreApp();
                    JSONArray lists = jData.optJSONArray("user_app");
                    // The null check lets a response without "user_app" give an empty list; an
                    // element that is not an object raises JSONException, which is printed, and
                    // that element is skipped.
                    for (int i = 0; lists != null && i < lists.length(); i++) {
                        try {
                            mModel.add(model.setDataJSon(lists.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    // Stored as Float under "point", next to the app list under "user_app";
                    // callers cast by these keys.
                    maps.put("point", (float) point);
                    maps.put("user_app",mModel);
                    // The payload is an array holding exactly one map.
                    requestListener.onComplete(new HashMap[]{maps});
                }else {
                    // Any non-success status, including an auth failure, reaches onError as a
                    // one-element String array with the status message.
                    requestListener.onError(new String[]{JsonParse.getStatusMsg(response)});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog(endpoint, false, timeStartgetApps));
                requestListener.onError(new VolleyError[]{error});
            }
        });
        requestListener.onStart();
        timeStartgetApps = System.currentTimeMillis();
        // The full URL, query string included, is the tag for this request in the queue.
        Controller.getInstance().addToRequestQueue(jsObjRequest,url);
    }
}
