/*
 * Builds and sends the timeline, post-detail and like-list requests through the shared Volley
 * queue, turning each JSON reply into model objects for a RequestListener. getTimeline pages
 * through posts with the instance field mTime as a cursor and stores the reply as a cache entry,
 * which getCachePost reads back and clearCache blanks. Every request calls onStart and then
 * exactly one of onComplete or onError. Each request records its start time in a field just before
 * queueing, and Logger uses it when the reply or error arrives.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timeline paging state lives in the instance, so the same TimeLineApi object must be reused
 * across page loads for the cursor to carry over; the other requests are static and keep no paging
 * state.
 */
public class TimeLineApi {

    /**
     * Values passed as the screen argument of getTimeline and sent unchanged as the "screen"
     * parameter.
     */
    public static final int SCREEN_TIMELINE = 0;
    public static final int SCREEN_PROFILE = 1;

    /**
     * Paging cursor: the edit time of the last post received, sent as "time" on the next non-first
     * load.
     */
    private String mTime;
    /**
     * Set by getTimeline and read inside its reply callbacks for logging and as the cache key.
     */
    private static String url = "";

    private static final String KEY_SCREEN = "screen";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TIME = "time";
    private static final String KEY_LIMIT = "limit";

    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_POST_ID = "post_id";
    private static final int DEFAULT_TYPE = 0;

    /**
     * Number of posts asked for per timeline page.
     */
    public static final int DEFAULT_LIMIT = 30;
    /**
     * Start times used by Logger to report how long each request took; the static ones are shared
     * by every call of that method, so they always hold the most recent start.
     */
    private static long timeStartPostDetail = 0;
    private long timeStartGetTimeline = 0;
    private static long timeStartListLike = 0;

    /**
     * Does nothing when modelUser is null, so no listener callback fires in that case. A first
     * load resets the cursor so the server returns the newest page; later loads continue from the
     * last post already shown.
     */
    public void getTimeline(VUS_Model_Users modelUser,int screen, String idUsers,boolean isFirstLoad, final RequestListener requestListener) {

        if (modelUser != null) {
            url = "https://beta.backend.example/api/timeline/list";
            Map<String, Object> jsonParams = new HashMap<String, Object>();

            // Empty string means no cursor; otherwise the value saved by the previous successful
            // page is kept.
            mTime = (isFirstLoad) ? "" : mTime;

            AppCore.showLog("time: " + mTime);
            jsonParams.put(KEY_SCREEN, screen);
            jsonParams.put(KEY_TIME, mTime);
            jsonParams.put(KEY_TYPE, DEFAULT_TYPE);
            jsonParams.put(KEY_LIMIT, DEFAULT_LIMIT);

            jsonParams.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);
            // The stored language preference picks between "ms" when true and "en" otherwise.
            if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
                jsonParams.put(VUS_Key.KEY_LANG, "ms");
            } else {
                jsonParams.put(VUS_Key.KEY_LANG, "en");
            }

            // Without idUsers the request omits user_id.
            if (idUsers != null) {
                jsonParams.put(KEY_USER_ID, idUsers);
            }
            jsonParams.put(KEY_AUTH_TOKEN, modelUser.getAuth_token());
            // The request body keeps the auth token, while the logged copy below drops it.
            JSONObject jsonObject = new JSONObject(jsonParams);
            // log the request without the auth token
            JSONObject logObject = new JSONObject(jsonParams);
            logObject.remove(KEY_AUTH_TOKEN);
            AppCore.showLog("profile: " + logObject.toString());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, true, timeStartGetTimeline));

                    // An expired-token reply logs the user out once: the flag is set before
                    // logging out, so later expired replies skip the logout while the flag stays
                    // true. The listener gets no callback on this path.
                    if (JsonParse.isRequestAuthenTocken(response)) {
                        if (!AppCore.getiShareUtil(AppCore.getmActivity()).getMSG_EXPIRY_TOKEN()) {
                            AppCore.getiShareUtil(AppCore.getmActivity()).setMSG_EXPIRY_TOKEN(true);
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        }
                    } else if (JsonParse.isRequestSuccess(response)) {
                        List<VUS_Model_Timeline> lstNew = parsing(response);
                        // The cursor and cache move forward only when posts arrive; an empty page
                        // leaves both as they were, so the next load asks with the same time
                        // again.
                        if (!lstNew.isEmpty()) {
                            // Takes the last post in server order as the cursor, e.g. if the page
                            // ends with a post edited at some time T, the next request sends T
                            // formatted by TimeUtil.
                            VUS_Model_Timeline post = lstNew.get(lstNew.size() - 1);
                            mTime = TimeUtil.getConvertLongTimeToStringTime(post.getEdit_at());
                            // Caches the whole raw reply under the list address, the same key
                            // getCachePost reads and clearCache blanks.
                            AppCore.getiShareUtil(AppCore.getmActivity()).setCACHE(url, response.toString());
                        }
                        // The listener receives a one-element array holding the parsed list, which
                        // may be empty.
                        requestListener.onComplete(new List[]{lstNew});
                    } else {
                        // A reply that is neither expired-token nor success reaches the listener
                        // with a null payload.
                        requestListener.onError(null);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, false, timeStartGetTimeline));
                    // Transport failures come as a one-element VolleyError array, unlike the null
                    // payload for server-side failures.
                    requestListener.onError(new VolleyError[]{error});
                }
            });

            // Adding request to request queue
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Only first loads are kept in Volley's own cache; cursor-based pages are not.
            jsonObjReq.setShouldCache(isFirstLoad);
            requestListener.onStart();
            // Start time is set after onStart and just before queueing, so the logged duration
            // covers only the network round trip.
            timeStartGetTimeline = System.currentTimeMillis();
            Controller.getInstance().addToRequestQueue(jsonObjReq, url);
        }
    }

    /**
     * Parses the list of posts from a timeline response
     *
     */
    private List<VUS_Model_Timeline> parsing(JSONObject response) {
        // Returns an empty list for a null reply or missing posts array. If building any post
        // throws, the loop stops and the posts parsed before it are still returned.
        VUS_Model_Timeline postItem;
        List<VUS_Model_Timeline> lstPost = new ArrayList<>();
        if (response == null) return lstPost;
        JSONObject jsonData = JsonParse.getJsonData(response);
        JSONArray jsonPosts = JsonParse.getJsonPost(jsonData);
        if (jsonPosts != null) {
            try {
                for (int i = 0; i < jsonPosts.length(); i++) {
                    JSONObject post = jsonPosts.optJSONObject(i);
                    postItem = new VUS_Model_Timeline().setDataJSon(post);
                    lstPost.add(postItem);
                }
            } catch (Exception ignored) {
            }
        }
        return lstPost;
    }

    /**
     * Rebuilds posts from the stored timeline reply without a network call; an empty, missing or
     * unparsable entry yields an empty list.
     */
    public List<VUS_Model_Timeline> getCachePost() {
        String url = "https://beta.backend.example/api/timeline/list";
        final String responseCache = AppCore.getiShareUtil(AppCore.getmActivity()).getCACHE(url);
        List<VUS_Model_Timeline> postsList = new ArrayList<>();
        if (responseCache == null || responseCache.isEmpty()) {
            return postsList;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseCache);
            // Parsing happens before addAll, so a failure leaves the list empty rather than half
            // filled.
            postsList.addAll(parsing(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postsList;
    }

    /**
     * Request to server get post detail info
     *
     * @param postId
     * @param requestListener
     */
    public static void getPostDetail(int postId, RequestListener requestListener) {
        // -1 means the lookup did not come from a notification, so no notify_id is sent.
        getPostDetail(postId, -1, requestListener);
    }


    /**
     * Request to server get post detail info
     *
     * @param postId
     * @param requestListener
     */
    public static void getPostDetail(int postId, int notifiID, RequestListener requestListener) {

        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put(KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        jsonParams.put(KEY_POST_ID, postId);
        if (notifiID != -1) {
            jsonParams.put("notify_id", String.valueOf(notifiID));
        }

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            jsonParams.put(VUS_Key.KEY_LANG, "ms");
        } else {
            jsonParams.put(VUS_Key.KEY_LANG, "en");
        }

        JSONObject jsonObject = new JSONObject(jsonParams);

        // log the request without the auth token
        JSONObject logObject = new JSONObject(jsonParams);
        logObject.remove(KEY_AUTH_TOKEN);
        AppCore.showLog("------------- getPostDetail jsonObject : " + logObject.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                "https://beta.backend.example/api/post/detail", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppCore.showLog("------------- getPostDetail onResponse : " + response.toString());
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.backend.example/api/post/detail", true, timeStartPostDetail));

                        if (JsonParse.isRequestAuthenTocken(response)) {
                            // Unlike the timeline, this path logs out on every expired-token reply
                            // without checking the expiry flag.
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        } else {
                            if (JsonParse.isRequestSuccess(response)) {
                                JSONObject posts = JsonParse.getJsonData(response);
                                JSONObject post = posts.optJSONObject("post");
                                VUS_Model_Timeline postItem = new VUS_Model_Timeline().setDataJSon(post);
                                requestListener.onComplete(new VUS_Model_Timeline[]{postItem});
                            } else if (JsonParse.isPostNotFound(response)) {
                                requestListener.onError(new String[]{JsonParse.getStatusCode(response)});
                            } else {
                                requestListener.onError(null);
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.backend.example/api/post/detail", false, timeStartPostDetail));
                requestListener.onError(new VolleyError[]{error});
            }
        });

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        timeStartPostDetail = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjReq, "https://beta.backend.example/api/post/detail");
        // Here onStart is called after the request is queued.
        requestListener.onStart();
    }

    /**
     * Clear cache saved
     */
    public static void clearCache() {
        // The key is the timeline list address, the same entry getCachePost reads.
        AppCore.getiShareUtil(AppCore.getmActivity()).setCACHE("https://beta.backend.example/api/timeline/list", "");
    }

    /**
     * Sends a GET with the token, post id, like type and page encoded into the query string.
     * Success delivers a one-element array holding the model's user list; errors deliver a
     * VolleyError, an Integer status code for post-not-found, or the server's status message as a
     * String, so listeners must check the array type.
     */
    public static void getListLike(final int page, final int likeType, final int post_id, final RequestListener requestListener) {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put(KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        jsonParams.put(KEY_POST_ID, post_id);
        jsonParams.put("like_type", likeType);
        jsonParams.put("page", page);

        final String baseUrl = "https://beta.backend.example/api/user/like/list";
        final String url = baseUrl + RequestAbstract.urlEncodeUTF8(jsonParams);
        // the query carries the auth token, so only the base address is logged
        AppCore.showLog("--------- getListLike",  baseUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppCore.showLog("------------- getListLike onResponse", response.toString());
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(baseUrl, true, timeStartListLike));
                if (JsonParse.isRequestSuccess(response)) {
                    JSONObject jsonData = JsonParse.getJsonData(response);
                    VUS_Model_Users model = new VUS_Model_Users();
                    // Each user object is parsed and passed to setLst_User on one shared model,
                    // whose getLst_User result is what the listener receives.
                    for (int i = 0; i < JsonParse.getJsonUsers(jsonData).length(); i++) {
                        VUS_Model_Users vus_model_users;
                        vus_model_users = model.setDataFriendsJSon(JsonParse.getJsonUsers(jsonData).optJSONObject(i));
                        model.setLst_User(vus_model_users);
                    }
                    requestListener.onComplete(new List[]{model.getLst_User()});
                }else if (JsonParse.isPostNotFound(response)){
                    // The status code string is parsed to an int, so a non-numeric code would
                    // throw inside the callback.
                    requestListener.onError(new Integer[]{Integer.parseInt(JsonParse.getStatusCode(response))});
                }else {
                    requestListener.onError(new String[]{JsonParse.getStatusMsg(response)});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(baseUrl, false, timeStartListLike));
                requestListener.onError(new VolleyError[]{volleyError});
            }
        });
        requestListener.onStart();
        timeStartListLike = System.currentTimeMillis();
        // Adding request to request queue
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
    }

}
