/*
 * Loads, creates and deletes comments on a post by sending POST JSON requests through the shared
 * Volley queue and reporting back through a RequestListener. Each request is built from a
 * parameter map that adds the user's auth token and a language code ("ms" or "en" from the saved
 * preference). The response handler checks JsonParse status helpers to choose between onComplete
 * and onError. Only getComment uses instance state: mTime is a paging cursor that one successful
 * load updates and the next non-refresh load sends. The static timestamps are written just before
 * a request is queued and read by its handlers when they log the call.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentApi {
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_COMMENT_ID = "comment_id";
    private static final String KEY_LOAD_TYPE = "load_type";
    private static final String KEY_POST_ID = "post_id";
    private static final String KEY_TIME = "time";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_LIMIT = "limit";
    /**
     * Always sent as load_type; no caller can change it.
     */
    private static final int DEFAULT_LOAD_TYPE = 0;
    /**
     * Page size sent as limit on every list request, so one call asks for at most 10 comments.
     */
    public static final int DEFAULT_LIMIT = 10;
    /**
     * Paging cursor for getComment: it starts as the construction time, is cleared on refresh, and
     * after each non-empty result it holds the time of that result's first comment.
     */
    private String mTime ;
    /**
     * One shared start time per endpoint, written just before queueing, so it holds the start of
     * the most recent request of that kind.
     */
    private static long timeStartgetComment = 0;
    private static long timeStartsendComment = 0;
    private static long timeStartdeleteComment = 0;
    public CommentApi(){
        mTime = TimeUtil.getCurrentTimeGMT();
    }
    /*
    * refresh: true->get new comment else get old comment
    * function : getComment
    * */
    public void getComment(VUS_Model_Users _users, int postId,final boolean isRefresh, final RequestListener requestListener){

        // A refresh sends an empty time and also clears the cursor, so a later non-refresh call
        // sends "" too unless a non-empty result has set the cursor again.
        mTime = isRefresh?"":mTime;
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_POST_ID, postId);
        params.put(KEY_TIME, mTime);
        params.put(KEY_LIMIT,DEFAULT_LIMIT);
        params.put(KEY_LOAD_TYPE,DEFAULT_LOAD_TYPE);
        params.put(KEY_AUTH_TOKEN, _users.getAuth_token());
        // A true preference sends "ms"; false sends "en".
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()){
            params.put(VUS_Key.KEY_LANG, "ms");
        }else {
            params.put(VUS_Key.KEY_LANG, "en");
        }
        final JSONObject jsonObject = new JSONObject(params);
        // log the request without the auth token
        JSONObject logParams = new JSONObject(params);
        logParams.remove(KEY_AUTH_TOKEN);
        AppCore.showLogError("Param Comment-->"+logParams.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.service.example/api/comment/list", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppCore.showLogError("onResponse Comment-->"+response.toString());
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/comment/list", true, timeStartgetComment));
                // An auth-token failure logs the user out and does not call the listener, so
                // onComplete and onError never fire for that response.
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                }else if(JsonParse.isRequestSuccess(response)){
                    //parses data
                    VUS_Model_Comments models = new VUS_Model_Comments();
                    ArrayList<VUS_Model_Comments> lists = new ArrayList<>();
                    JSONObject jData = JsonParse.getJsonData(response);
                    JSONArray jsonLists = JsonParse.getJsonComment(jData);
                    // Each array element becomes one item through setDataJSon, called on the
                    // single models instance, and items keep the server's order.
                    for (int i = 0; i < jsonLists.length(); i++) {
                        JSONObject jsonObj = jsonLists.optJSONObject(i);
                        VUS_Model_Comments item = models.setDataJSon(jsonObj);

                        lists.add(item);
                    }
                    //end loop
                    if(!lists.isEmpty())
                    {
                        //set time for pull to refresh
                        mTime = TimeUtil.getConvertLongTimeToStringTime(lists.get(0).getComment_at());
                        AppCore.showLog("++++++++++++++++", lists.get(0).toString());
                    }

                    // The payload is [ArrayList of comments, Boolean isRefresh], so the caller can
                    // tell whether to replace its list or add to it.
                    requestListener.onComplete(new Serializable[]{lists,isRefresh});

                }
                else if(JsonParse.isPostNotFound(response)){
                    // For post-not-found the error payload is a one-element String array with the
                    // status code; other failures send null, and network failures send a
                    // VolleyError array.
                    requestListener.onError(new String[]{JsonParse.getStatusCode(response)});
                }else {
                    // error response
                    requestListener.onError(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/comment/list", false, timeStartgetComment));
                requestListener.onError(new VolleyError[]{error});
            }
        });
        // onStart fires before the request is queued; this method requires a non-null listener.
        requestListener.onStart();
        // Set before queueing so the response handler logs this request's start time and not an
        // older one.
        timeStartgetComment = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjRequest, "https://beta.service.example/api/comment/list");
    }
    /**
     * Static and stateless: the listener may be null, and only onComplete or onError are ever
     * called, never onStart.
     */
    public static void sendComment(VUS_Model_Users _users, int postid , String content, final RequestListener requestListener){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(KEY_CONTENT,content);
        params.put(KEY_POST_ID,postid);
        params.put(KEY_AUTH_TOKEN, _users.getAuth_token());
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()){
            params.put(VUS_Key.KEY_LANG, "ms");
        }else {
            params.put(VUS_Key.KEY_LANG, "en");
        }
        final JSONObject jsonObject = new JSONObject(params);
        // log the request without the auth token
        JSONObject logParams = new JSONObject(params);
        logParams.remove(KEY_AUTH_TOKEN);
        AppCore.showLog("Comment --> send--> param :" + logParams.toString());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.service.example/api/comment/create", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppCore.showLog("Comment --> send--> response :"+ response.toString());
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/comment/create", true, timeStartsendComment));
                // (int)comment_id, (int)count_comment
                if(requestListener!=null){
                    // A response that is neither success nor post-not-found calls onError with null.
                    if (JsonParse.isRequestSuccess(response)) {
                        //parse data
                        JSONObject jData = JsonParse.getJsonData(response);
                        JSONObject comment = jData.optJSONObject("comment");
                        // optInt returns 0 when a key is missing, so a response without comment_id
                        // or comment_number reports 0 rather than failing.
                        int postID = comment.optInt("comment_id");
                        int posttCommentCount = comment.optInt("comment_number");
                        // The payload is [new comment id, post's comment count], both Integer.
                        requestListener.onComplete(new Integer[]{postID,posttCommentCount});
                    }else if(JsonParse.isPostNotFound(response)){
                        requestListener.onError(new String[]{JsonParse.getStatusCode(response)});
                    }else {
                        requestListener.onError(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/comment/create", false, timeStartsendComment));
                if(requestListener!=null){
                    requestListener.onError(new VolleyError[]{error});
                }
            }
        });
        // A 90000 ms timeout with 0 retries means a slow create is sent once and is not re-sent by
        // Volley.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        timeStartsendComment = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjRequest, "https://beta.service.example/api/comment/create");
    }
    /**
     * The token comes from AppCore.getUser() instead of a passed user, so a logged-in user must be
     * set before this is called.
     */
    public static void deleteComment(int commentid, final RequestListener requestListener){
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_COMMENT_ID, commentid);
        params.put(KEY_AUTH_TOKEN, AppCore.getUser().getAuth_token());
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()){
            params.put(VUS_Key.KEY_LANG, "ms");
        }else {
            params.put(VUS_Key.KEY_LANG, "en");
        }
        final JSONObject jsonObject = new JSONObject(params);
        // log the request without the auth token
        JSONObject logParams = new JSONObject(params);
        logParams.remove(KEY_AUTH_TOKEN);
        AppCore.showLog("begin delete comment", logParams.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.service.example/api/comment/delete", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/comment/delete", true, timeStartdeleteComment));
                AppCore.showLog("delete comment", response.toString());
                if(requestListener !=null){
                    // A success status calls onComplete; any other status calls onError with null.
                    if (JsonParse.isRequestSuccess(response)) {
                        // Success carries no data; callers only learn that the delete went
                        // through.
                        requestListener.onComplete(null);
                    } else {
                        requestListener.onError(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),Logger.setLineStringLog("https://beta.service.example/api/comment/delete", false, timeStartdeleteComment));
                AppCore.showLog("error delete comment", error.toString());
                if(requestListener !=null){
                    requestListener.onError(new VolleyError[]{error});

                }
            }
        });
        // Here onStart is guarded because the listener may be null.
        if(requestListener!=null){
            requestListener.onStart();
        }
        timeStartdeleteComment = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsObjRequest, "https://beta.service.example/api/comment/delete");
    }
}
