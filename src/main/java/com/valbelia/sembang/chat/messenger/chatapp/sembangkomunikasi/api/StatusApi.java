/*
 * Sends three timeline-sharing requests through the shared Volley queue that Controller provides:
 * a multipart post creation, a GET for share options, and a JSON POST that links a post to
 * Facebook ids. Each method builds its parameters, calls onStart on the RequestListener, then
 * enqueues the request. Results arrive later through onComplete or onError from Volley's
 * callbacks. shareStatus and its callbacks share the static timeStartShareStatus, which the file
 * logger uses to measure elapsed time. In shareStatus an auth-token failure logs the user out
 * instead of reaching the listener.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Option_Share;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class StatusApi {
    /**
     * Start time in epoch milliseconds of the latest shareStatus call. Because it is static, a
     * second call made before the first response arrives overwrites it, and both logged durations
     * are then measured from the newer start.
     */
    private static long timeStartShareStatus = 0L;


    /**
     * Adds the API version and language parts to the caller's builder, then posts it. The caller's
     * own parts must already be in the builder, because it is built here exactly once. When
     * isPostMerChan is true, a success yields only the status message; otherwise the response is
     * parsed into a VUS_Model_Timeline.
     */
    public static void shareStatus(MultipartEntityBuilder multiEntity, final RequestListener requestListener, final boolean isPostMerChan) {
        StringBody verBody = new StringBody("4", ContentType.TEXT_PLAIN);
        multiEntity.addPart(VUS_Key.KEY_API_VER, verBody);

        String lang;
        // The language preference is a boolean: true sends ms and false sends en. Every method in
        // these files that sets KEY_LANG uses the same rule.
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            lang = "ms";
        else
            lang = "en";
        multiEntity.addPart(VUS_Key.KEY_LANG, new StringBody(lang, ContentType.TEXT_PLAIN));

        // The anonymous request captures this single entity, so getBodyContentType and getBody
        // read the same object and the boundary in the header matches the body.
        final HttpEntity httpEntity = multiEntity.build();

        final String URL_SHARE = "https://beta.talkhub.example/api/timeline/post/create";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_SHARE,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_SHARE, true, timeStartShareStatus));
                        AppCore.showLog("-----------------  shareStatus onResponse : " + response.toString());
                        // On an auth-token failure the code logs out and returns without notifying
                        // requestListener, so neither onComplete nor onError fires for this call.
                        if (JsonParse.isRequestAuthenTocken(response)) {
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        } else {
                            if (JsonParse.isRequestSuccess(response)) {
                                if (isPostMerChan) {
                                    requestListener.onComplete(JsonParse.getStatusMsg(response));
                                } else {
                                    VUS_Model_Timeline timelineModel = parsing(response);
                                    requestListener.onComplete(timelineModel);
                                }
                            } else {
                                requestListener.onError(JsonParse.getStatusMsg(response));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_SHARE, false, timeStartShareStatus));
                AppCore.showLog("-----------------  shareStatus onErrorResponse : " + error.toString());
                if (requestListener != null)
                    requestListener.onError(error);
            }
        }) {
            // Replaces Volley's JSON content type with the entity's multipart type, which carries
            // the boundary string.
            @Override
            public String getBodyContentType() {
                return httpEntity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] result = new byte[0];
                // The entity's reported length only presizes the buffer; writeTo then streams
                // every part into it.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) httpEntity.getContentLength());
                try {
                    httpEntity.writeTo(new FilterOutputStream(bos));
                    result = bos.toByteArray();
                } catch (java.lang.OutOfMemoryError e) {
                    throw new RuntimeException(e);
                } catch (Exception e1) {
                    throw new RuntimeException(e1);
                }
                return result;
            }
        };

        jsonObjectRequest.setShouldCache(false);
        // The timeout comes from RequestListener.TIME_OUT_SHARE_STATUS, and a retry count of 0
        // means a timed-out upload is not resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT_SHARE_STATUS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestListener != null)
            requestListener.onStart();
        // The time is stamped after onStart and just before enqueueing, so the logged duration
        // covers the queue and network time only.
        timeStartShareStatus = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, URL_SHARE);
    }


    /**
     * Walks from the response to its data object and then to the post object inside it, and fills
     * a new VUS_Model_Timeline from that.
     */
    private static VUS_Model_Timeline parsing(JSONObject response) {
        JSONObject jsonObject = JsonParse.getJsonData(response);
        JSONObject jsonUser = JsonParse.getJsonPostOBJ(jsonObject);
        return new VUS_Model_Timeline().setDataJSon(jsonUser);
    }


    /**
     * Fetches share options with a GET whose only query parameter is the auth token. On success it
     * delivers a VUS_Model_Option_Share built from the option object inside data. This method has
     * no logout check and no timing log, and requestListener must be non-null because every call
     * on it is unguarded.
     */
    public static void configPostShare(final RequestListener requestListener) {
        String urlConfigShare = "https://beta.talkhub.example//api/post/config/share";

        // create Param
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("auth_token", AppCore.getUser().getAuth_token());

        // Link Get
        String urlGetTrace = urlConfigShare + RequestAbstract.urlEncodeUTF8(param);
        // Only the base URL is logged here, so the query string that carries the token stays out
        // of this log line.
        AppCore.showLog("--------- getApps", urlConfigShare);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlGetTrace,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppCore.showLog("------------- getApps onResponse", response.toString());
                        if (JsonParse.isRequestSuccess(response)) {
                            JSONObject jsData = JsonParse.getJsonData(response);
                            VUS_Model_Option_Share vusModelOptionShare = VUS_Model_Option_Share.setUserJSOnData(JsonParse.getJsonOption(jsData));
                            requestListener.onComplete(vusModelOptionShare);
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
        requestListener.onStart();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, urlGetTrace);
    }


    /**
     * Posts a JSON body that asks the server to share post_id, along with its parent id, to the
     * given Facebook post ids. A success returns the server's status message. list_post_fb_id must
     * be non-null; an empty list sends an empty post_fb_id.
     */
    public static void shareToFacebook(int post_id, int post_parent_id, List<String> list_post_fb_id, final RequestListener requestListener) {
        String urlPost = "https://beta.talkhub.example/api/post/sharetofacebook";

        // create Param
        Map<String, Object> param = new HashMap<>();
        param.put("post_id", post_id);
        param.put("parent_post_id", post_parent_id);
        param.put("auth_token", AppCore.getUser().getAuth_token());
        param.put(VUS_Key.KEY_API_VER, VUS_Key.VALUE_API_VER);

        // Facebook ids joined as a comma-separated list
        StringBuilder builder = new StringBuilder();
        // Joins the ids with commas and no trailing comma: a, b, c becomes a,b,c, and a single id
        // is sent unchanged.
        for (int i = 0; i < list_post_fb_id.size(); i++) {
            String fb_id = list_post_fb_id.get(i);
            builder.append(fb_id);
            if (i < list_post_fb_id.size() - 1)
                builder.append(",");
        }
        param.put("post_fb_id", builder.toString());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");

        JSONObject headObject = new JSONObject(param);

        // A second JSONObject is built from the same map, so removing the token from this copy for
        // logging leaves the request body intact.
        JSONObject logObject = new JSONObject(param);
        logObject.remove("auth_token");
        AppCore.showLog("--------- shareToFacebook", logObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlPost, headObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppCore.showLog("------------- shareToFacebook onResponse", response.toString());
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
        requestListener.onStart();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, urlPost);
    }


}
