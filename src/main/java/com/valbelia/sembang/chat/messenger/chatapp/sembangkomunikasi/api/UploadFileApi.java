/*
 * Sends a multipart upload built by the caller, after adding the API version and language fields,
 * and reports the JSON reply to an optional RequestListener. The entity is built once; the
 * request's body and content-type overrides read that same entity, so the bytes sent and the
 * multipart boundary in the header match. An expired-token reply logs the user out, success passes
 * on the reply's data object, and other failures pass the status message.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UploadFileApi {

    /**
     * Start time read by Logger in both callbacks to report the upload's duration; shared by every
     * upload call.
     */
    private static long timeStartUploadMedia = 0;

    /**
     * Uploads the multipart entity built by the caller.
     *
     * @param builder
     * @param requestListener
     */
    public static void uploadMedia(MultipartEntityBuilder builder, final RequestListener requestListener) {
        // add the common fields
        builder.addPart(VUS_Key.KEY_API_VER, new StringBody(String.valueOf(VUS_Key.API_VER), ContentType.TEXT_PLAIN));
        String lang;
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            lang = "ms";
        } else {
            lang = "en";
        }
        builder.addPart(VUS_Key.KEY_LANG, new StringBody(lang, ContentType.TEXT_PLAIN));
        // Building here fixes the parts, so fields added to the builder after this call are not
        // sent.
        final HttpEntity httpEntity = builder.build();
        // This constructor takes no JSON body; the multipart bytes come from the getBody override
        // below.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
                "https://static.backend.example/files/upload", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://static.backend.example/files/upload", true, timeStartUploadMedia));
                AppCore.showLog("-----------------  uploadMedia onResponse : " + response.toString());

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else if (JsonParse.isRequestSuccess(response)) {
                    // Falls back to the whole reply when it has no data object or reading it
                    // throws, so listeners always get a non-null JSONObject.
                    JSONObject result = response;
                    try {

                        JSONObject jsonData = JsonParse.getJsonData(response);
                        if (jsonData != null) {
                            result = jsonData;
                        }
                    } catch (Exception ignored) {
                    }
                    // The listener may be null, in which case the upload still runs and replies
                    // are only logged.
                    if (requestListener != null) {
                        requestListener.onComplete(new JSONObject[]{result});
                    }
                } else if (requestListener != null) {
                    requestListener.onError(new String[]{JsonParse.getStatusMsg(response)});
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://static.backend.example/files/upload", false, timeStartUploadMedia));
                AppCore.showLog("-----------------  uploadMedia onErrorResponse : " + error.toString());
                if (requestListener != null) {
                    requestListener.onError(new VolleyError[]{error});
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Uses the entity's multipart content type, which carries the boundary the server
                // needs to split the parts.
                return httpEntity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                // If writing fails, the request fails with the error instead of sending an empty body.
                byte[] body = new byte[0];
                // The buffer starts at the entity's declared length to avoid regrowing while the
                // parts are written.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) httpEntity.getContentLength());
                try {
                    httpEntity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return body;
            }

        };
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        // Uses the shared timeout from RequestListener with zero retries, so a failed upload is
        // not sent twice.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestListener != null)
            requestListener.onStart();
        // Start time is recorded just before queueing, after onStart.
        timeStartUploadMedia = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjReq, "https://static.backend.example/files/upload");
    }

}
