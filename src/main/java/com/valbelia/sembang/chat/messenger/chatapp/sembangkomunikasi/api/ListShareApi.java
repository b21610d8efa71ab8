/*
 * Fetches one page of the users who shared a post and turns the "users" array of the reply into
 * VUS_Model_Users objects for a RequestListener. It sends a GET whose parameters travel in the
 * query string. The listener gets onStart before the request is queued, then onComplete or
 * onError. An auth-token reply is the exception: it logs the user out and the listener hears
 * nothing. timeStartPreBuy is shared by every call of getListShare for the file logger.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListShareApi {
    /**
     * Set just before each request is queued, and read by both callbacks for the log line, so a
     * newer call overwrites the value an older pending one will log.
     */
    private static long timeStartPreBuy = 0;

    public static final void getListShare(int Postid, int page, RequestListener requestListener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("auth_token", AppCore.getUser().getAuth_token());
        params.put("post_id", Postid);
        params.put("page", page);
        params.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);
        // The language preference is a boolean: true sends "ms", false sends "en".
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            params.put(VUS_Key.KEY_LANG, "ms");
        } else {
            params.put(VUS_Key.KEY_LANG, "en");
        }

        // Used only for the log line below; the GET request itself is built without a body.
        final JSONObject jsonRequest = new JSONObject(params);
        // GET request: the parameters travel in the query string
        String url = "https://beta.app-backend.example/api/user/shared/list" + RequestAbstract.urlEncodeUTF8(params);
        AppCore.showLog("getListShare url -->" + url);
        AppCore.showLog("--------start-----------", jsonRequest.toString());
        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, true, timeStartPreBuy));
                AppCore.showLog("getListShare onResponse -->", response.toString());
                // The auth-token check runs before the success check and logs the user out without
                // calling the listener, so a caller waiting on onComplete or onError gets neither.
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else if (JsonParse.isRequestSuccess(response)) {
                    try {
                        List<VUS_Model_Users> lst_user = new ArrayList<VUS_Model_Users>();
                        JSONObject data = JsonParse.getJsonData(response);
                        AppCore.showLog("getListShare onResponse -->data-->", data.toString());
                        // getJSONArray throws when "users" is missing or not an array, which lands
                        // in the catch below and reaches the listener as onError wrapping the
                        // JSONException.
                        JSONArray jsonArray = data.getJSONArray("users");
                        AppCore.showLog("getListShare onResponse -->users-->", jsonArray.toString());
                        int length = jsonArray.length();
                        AppCore.showLog("getListShare onResponse -->length-->" + length);
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AppCore.showLog("getListShare onResponse -->jsonObject-->" + jsonObject.toString());
                            // Each field is read with opt*, so a missing key yields 0 for user_id
                            // and an empty string for the text fields instead of an exception; an
                            // empty "users" array gives onComplete with an empty list.
                            VUS_Model_Users user = new VUS_Model_Users();
                            AppCore.showLog("getListShare onResponse -->user_id-->" + jsonObject.optString("user_id"));
                            user.setUser_id(jsonObject.optInt("user_id"));
                            user.setUser_name(jsonObject.optString("user_name"));
                            user.setFirst_name(jsonObject.optString("first_name"));
                            user.setLast_name(jsonObject.optString("last_name"));
                            user.setGender(jsonObject.optString("gender"));
                            user.setAvatar_full(jsonObject.optString("avatar_full"));
                            user.setAvatar_thumb(jsonObject.optString("avatar_thumb"));
                            user.setPhone_number(jsonObject.optString("phone_number"));
                            user.setEmail(jsonObject.optString("email"));
                            AppCore.showLog("getListShare onResponse -->user-->" + user.toString());
                            lst_user.add(user);
                        }
                        requestListener.onComplete(lst_user);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onError(new VolleyError(e));
                    }
                } else {
                    // A reply that is neither an auth failure nor a success passes the server's
                    // status message on.
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, false, timeStartPreBuy));
                if (requestListener != null) {
                    // The cast selects the String[] overload of onError, since a bare null would
                    // be ambiguous with the VolleyError overload; no message is passed for
                    // transport errors.
                    requestListener.onError((String[]) null);
                }
            }
        });
        if (requestListener != null) {
            requestListener.onStart();
        }
        // 90 second timeout with zero retries, so a slow server fails once after 90 s rather than
        // getting the request again; the backoff multiplier only matters on a retry.
        jsObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Recorded after onStart, so the logged time starts when the request enters the queue.
        timeStartPreBuy = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjectRequest, url);
    }
}
