/*
 * Sends group-chat requests to the backend through Volley: fetching a group's chat, listing rooms,
 * creating and updating groups, changing membership, and uploading media or client logs. Each
 * public method adds a language part to the caller's multipart builder and builds it into an
 * HttpEntity. That entity becomes the body of a POST JsonObjectRequest, which is queued through
 * Controller for a single attempt. Every response is checked in the same order: an auth-token
 * rejection logs the user out, a success status reaches the listener's onComplete, and anything
 * else reaches onError. Static fields hold each method's latest start time and chosen URL for
 * timing logs.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_GroupInfo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * Description: Instant message API group
 *
 */
public class GroupApi {
    /**
     * Epoch milliseconds, one field per request method. Each is set just before its request is
     * queued and passed to Logger.setLineStringLog by both callbacks. Because the fields are
     * static and shared by every call of a method, a callback reads whatever the latest call of
     * that method stored.
     */
    private static long timeStartgetGroupChat = 0, timeStartgetListGroupLastRetrieved = 0, timeStartgetListGroup = 0, timeStartCreateGroup = 0, timeStartLeaveAndAddGroupNameApi = 0, timeStartupdateGroup = 0, timeStartuploadFile = 0;
    /**
     * URLs picked at call time by leaveAndAddGroupNameApi and uploadFile. Their callbacks read
     * these fields when the response arrives rather than a local copy, so the logged URL is the
     * one from the latest call.
     */
    private static String urlLeaveAndAddGroupNameApi = "", urluploadFile = "";

    /**
     * Group chat
     */
    public static void getGroupChat(MultipartEntityBuilder multipartBuilder, final RequestListener requestListener, final Message message, final String sGroupID, final boolean load) {
        // The language part is "ms" when the boolean language preference is true and "en"
        // otherwise. addPart appends to the caller's builder, so passing the same builder to a
        // second call adds a second language part.
        multipartBuilder.addPart(VUS_Key.KEY_LANG, new StringBody(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en", ContentType.TEXT_PLAIN));
        // The entity is built once and captured by both getBodyContentType and getBody, so the
        // content-type boundary and the written bytes always match.
        final HttpEntity entity = multipartBuilder.build();
        // No JSON body is passed in. The overridden getBody and getBodyContentType below supply
        // the multipart bytes instead, and the reply is still parsed as a JSONObject.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.app-backend.example/api/groupchat/get", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/get", true, timeStartgetGroupChat));
                // The auth-token check comes before any status check. On a token rejection the
                // user is logged out and the listener gets neither onComplete nor onError.
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("----------- getGroupChat onResponse", response.toString());
                    // An "existed" status counts as success here. onComplete gets
                    // Object[]{response, message, sGroupID, load}, handing back the caller's Smack
                    // Message, group id and flag unchanged so the callback can match the reply to
                    // its request. Any other status gives String[]{status message, null}.
                    if (JsonParse.isRequestSuccess(response) || JsonParse.isRequestExisted(response))
                        requestListener.onComplete(new Object[]{response, message, sGroupID, load});
                    else
                        requestListener.onError(new String[]{JsonParse.getStatusMsg(response), null});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/get", false, timeStartgetGroupChat));
                // Network and HTTP failures send VolleyError[]{error, null}. A caller can tell
                // this apart from a status failure by the element type at index 0.
                requestListener.onError(new VolleyError[]{error, null});
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Returns the multipart content type including its boundary, which the server
                // needs in order to split the parts that getBody writes.
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                // The buffer is presized to the entity's reported length, cast to int, because the
                // whole multipart body is copied into memory before sending.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) entity.getContentLength());

                // If writing fails, the request fails with the error instead of sending no body.
                try {
                    // writeTo serializes every part with its boundaries, and the
                    // FilterOutputStream passes each byte straight through to bos.
                    entity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    // writeTo throws checked IOException, but getBody only declares
                    // AuthFailureError, so the error is rethrown unchecked.
                    throw new RuntimeException(e);
                }
                return body;
            }
        };
        // A max-retry count of 0 means exactly one attempt, with RequestListener.TIME_OUT as its
        // timeout. The backoff multiplier only scales timeouts between retries, so it has no
        // effect here.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // onStart runs on the caller's thread before the start time is taken and before the
        // request is queued.
        requestListener.onStart();
        timeStartgetGroupChat = System.currentTimeMillis();
        // The URL is also passed as the second argument to addToRequestQueue.
        Controller.getInstance().addToRequestQueue(jsonRequest, "https://beta.app-backend.example/api/groupchat/get");
    }

    /**
     * getListGroupLastRetrieved
     */
    public static void getListGroupLastRetrieved(final Context mContext, MultipartEntityBuilder multipartBuilder, final RequestListener requestListener) {
        multipartBuilder.addPart(VUS_Key.KEY_LANG, new StringBody(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en", ContentType.TEXT_PLAIN));
        final HttpEntity entity = multipartBuilder.build();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.app-backend.example/api/groupchat/roomlist", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/roomlist", true, timeStartgetListGroupLastRetrieved));
                if (JsonParse.isRequestAuthenTocken(response)) {
                    // The MSG_EXPIRY_TOKEN preference guards the logout. The first rejection sets
                    // it to true and logs out; while it stays true, later rejections from this
                    // call do nothing.
                    if (!AppCore.getiShareUtil(mContext).getMSG_EXPIRY_TOKEN()) {
                        AppCore.getiShareUtil(mContext).setMSG_EXPIRY_TOKEN(true);
                        UI_Setting.logoutInitData(AppCore.getmActivity());
                    }
                } else {
                    AppCore.showLog("----------- getListGroupLastRetrieved onResponse", response.toString());
                    if (JsonParse.isRequestSuccess(response)) {
                        // Only the response's data object is parsed into the group model, unlike
                        // getListGroup, which parses the whole response.
                        VUS_Model_Group lst_Group = new VUS_Model_Group().setDataListGroupJSonLastRetrievedime(JsonParse.getJsonData(response));

                        // Store the last retrieved time from the response
                        long last_retrieved_time = 0;
                        // The data object is read a second time to pull out the timestamp.
                        JSONObject jData = JsonParse.getJsonData(response);
                        // optLong reads the value as a long and gives 0 when the key is missing or
                        // not numeric. A null data object also leaves 0.
                        if (jData != null)
                            last_retrieved_time = jData.optLong("last_retrieved_time", 0);
                        // The stored value is 0 when the key is absent, so the next caller reads 0
                        // back.
                        AppCore.getiShareUtil(mContext).setAPP_LAST_RETRIEVED_TIME(last_retrieved_time);

                        // The database write runs off the main thread. onComplete is only reached
                        // after UpdateGroupTask has stored the groups.
                        new UpdateGroupTask(requestListener).execute(lst_Group);
                    } else {
                        // A non-success status skips both the stored time and the database write.
                        requestListener.onError(new String[]{JsonParse.getStatusMsg(response), null});
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/roomlist", false, timeStartgetListGroupLastRetrieved));
                requestListener.onError(new VolleyError[]{error, null});
            }
        }) {
            @Override
            public String getBodyContentType() {
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) entity.getContentLength());
                try {
                    entity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return body;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This method never calls onStart. The listener only hears onComplete or onError.
        timeStartgetListGroupLastRetrieved = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonRequest, "https://beta.app-backend.example/api/groupchat/roomlist");
    }

    /**
     * Saves a parsed group model to the local database, then reports its list. The model travels
     * from execute through doInBackground to onPostExecute.
     */
    static class UpdateGroupTask extends AsyncTask<VUS_Model_Group, Void, VUS_Model_Group> {
        /**
         * This is the listener from the room-list request, called once the write finishes.
         */
        private RequestListener mRequestListener;
        private Context mCtx;

        public UpdateGroupTask(RequestListener requestListener) {
            this.mRequestListener = requestListener;
        }

        @Override
        protected VUS_Model_Group doInBackground(VUS_Model_Group... params) {
            // Only the first argument is used. getListGroupLastRetrieved always passes exactly one
            // model.
            VUS_Model_Group lst_Group = params[0];
            // Rows are inserted or replaced under the logged-in user's id, so a repeated fetch
            // overwrites earlier rows rather than duplicating them.
            AppCore.VUS_Base_Connect_DB().insertOrReplaceGroupsIntoDB(lst_Group, AppCore.getUser().getUser_id());
            return lst_Group;
        }

        @Override
        protected void onPostExecute(VUS_Model_Group lst_Group) {
            super.onPostExecute(lst_Group);
            // This runs on the main thread after the write. The result is a one-element List array
            // holding the model's group list.
            this.mRequestListener.onComplete(new List[]{lst_Group.getLst_Group()});
        }
    }

    /**
     * getListGroup
     */
    public static void getListGroup(final Context mContext, MultipartEntityBuilder multipartBuilder, final RequestListener requestListener) {
        multipartBuilder.addPart(VUS_Key.KEY_LANG, new StringBody(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en", ContentType.TEXT_PLAIN));
        final HttpEntity entity = multipartBuilder.build();
        // This uses the same room-list endpoint as getListGroupLastRetrieved. It neither stores
        // the last retrieved time nor writes to the database.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.app-backend.example/api/groupchat/roomlist", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/roomlist", true, timeStartgetListGroup));
                if (JsonParse.isRequestAuthenTocken(response)) {
                    // The same expiry-token flag as in getListGroupLastRetrieved, so only the
                    // first rejection across both methods logs out until the flag is cleared.
                    if (!AppCore.getiShareUtil(mContext).getMSG_EXPIRY_TOKEN()) {
                        AppCore.getiShareUtil(mContext).setMSG_EXPIRY_TOKEN(true);
                        UI_Setting.logoutInitData(AppCore.getmActivity());
                    }
                } else {
                    AppCore.showLog("----------- getListGroup onResponse", response.toString());
                    // On success the parsed group list goes to onComplete, as a one-element List
                    // array.
                    if (JsonParse.isRequestSuccess(response))
                        requestListener.onComplete(new List[]{new VUS_Model_Group().setDataListGroupJSon(response).getLst_Group()});
                    else
                        requestListener.onError(new String[]{JsonParse.getStatusMsg(response), null});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/roomlist", false, timeStartgetListGroup));
                // Same error shape as the other requests: VolleyError[]{error, null}.
                requestListener.onError(new VolleyError[]{error, null});
            }
        }) {
            @Override
            public String getBodyContentType() {
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                // Same in-memory body copy as in getGroupChat.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) entity.getContentLength());
                try {
                    entity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return body;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Here onStart precedes queueing, unlike getListGroupLastRetrieved.
        requestListener.onStart();
        timeStartgetListGroup = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonRequest, "https://beta.app-backend.example/api/groupchat/roomlist");
    }

    private static String initCheckDataMessageDBByAlias(Context mContext, String aliasID) {
        // Looks up chats by alias, scoped to the current user's id, and returns the database
        // layer's String result unchanged.
        return AppCore.VUS_Base_Connect_DB().getChatsByAliasFromDB(aliasID, AppCore.getUser().getUser_id());
    }

    /**
     * create Group
     */
    public static void createGroup(MultipartEntityBuilder multipartBuilder, final RequestListener requestListener) {
        multipartBuilder.addPart(VUS_Key.KEY_LANG, new StringBody(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en", ContentType.TEXT_PLAIN));
        final HttpEntity entity = multipartBuilder.build();
        // The create endpoint takes the group's details entirely from the parts the caller put in
        // the builder.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.app-backend.example/api/groupchat/create", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/create", true, timeStartCreateGroup));
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("----------- createGroup onResponse", response.toString());
                    // As in getGroupChat, an "existed" status is reported through onComplete, here
                    // as JSONObject[]{response}. The callback has to read the status itself to
                    // tell a new group from an existing one.
                    if (JsonParse.isRequestSuccess(response) || JsonParse.isRequestExisted(response))
                        requestListener.onComplete(new JSONObject[]{response});
                    else
                        requestListener.onError(new String[]{JsonParse.getStatusMsg(response), null});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure timing is logged against timeStartCreateGroup before the listener is
                // told.
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/create", false, timeStartCreateGroup));
                requestListener.onError(new VolleyError[]{error, null});
            }
        }) {
            @Override
            public String getBodyContentType() {
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                // Same buffering as the other requests: the body is built fully in memory before
                // sending.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) entity.getContentLength());
                try {
                    entity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return body;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartCreateGroup = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonRequest, "https://beta.app-backend.example/api/groupchat/create");
    }

    /**
     * Add or remove group members, or leave a group
     **/
    public static void leaveAndAddGroupNameApi(final UI_Chats_GroupInfo.IUpdateType iTypeAction, MultipartEntityBuilder multipartBuilder, final RequestListener requestListener) {
        multipartBuilder.addPart(VUS_Key.KEY_LANG, new StringBody(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en", ContentType.TEXT_PLAIN));
        final HttpEntity entity = multipartBuilder.build();
        // The base URL is reset on each call, so the suffix below is never appended twice.
        urlLeaveAndAddGroupNameApi = "https://beta.app-backend.example/";
        if (iTypeAction == UI_Chats_GroupInfo.IUpdateType.TYPE_ADD_MEMBER_GROUP) {
            // TYPE_REMOVE_MEMBER_GROUP and TYPE_LEAVE_GROUP both map to the removemember endpoint.
            // Any difference between them lies in the parts the caller added to the builder.
            urlLeaveAndAddGroupNameApi += "api/groupchat/addmember";
        } else if (iTypeAction == UI_Chats_GroupInfo.IUpdateType.TYPE_REMOVE_MEMBER_GROUP) {
            urlLeaveAndAddGroupNameApi += "api/groupchat/removemember";
        } else if (iTypeAction == UI_Chats_GroupInfo.IUpdateType.TYPE_LEAVE_GROUP) {
            urlLeaveAndAddGroupNameApi += "api/groupchat/removemember";
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlLeaveAndAddGroupNameApi, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reads the static URL at response time, so it logs whichever action was requested
                // last.
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlLeaveAndAddGroupNameApi, true, timeStartLeaveAndAddGroupNameApi));
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("----------- leaveAndAddGroupNameApi onResponse", response.toString());
                    // Only a plain success status counts here; "existed" goes to onError.
                    if (JsonParse.isRequestSuccess(response))
                        requestListener.onComplete(new JSONObject[]{response});
                    else
                        requestListener.onError(new String[]{JsonParse.getStatusMsg(response), null});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urlLeaveAndAddGroupNameApi, false, timeStartLeaveAndAddGroupNameApi));
                requestListener.onError(new VolleyError[]{error, null});
            }
        }) {
            @Override
            public String getBodyContentType() {
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                // Same body serialization as in getGroupChat.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) entity.getContentLength());
                try {
                    entity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return body;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartLeaveAndAddGroupNameApi = System.currentTimeMillis();
        // The composed URL is also the value passed to addToRequestQueue.
        Controller.getInstance().addToRequestQueue(jsonRequest, urlLeaveAndAddGroupNameApi);
    }

    /**
     * Update groupinfo
     */
    public static void updateGroup(MultipartEntityBuilder multipartBuilder, final RequestListener requestListener) {
        // The API-version part is added before the language part, so the update request carries
        // both along with the caller's fields.
        multipartBuilder.addPart(VUS_Key.KEY_API_VER, new StringBody(String.valueOf(VUS_Key.API_VER_UPDATE_GROUP), ContentType.TEXT_PLAIN));
        multipartBuilder.addPart(VUS_Key.KEY_LANG, new StringBody(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en", ContentType.TEXT_PLAIN));
        final HttpEntity entity = multipartBuilder.build();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.app-backend.example/api/groupchat/update", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/update", true, timeStartupdateGroup));
                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("----------- updateGroup onResponse", response.toString());
                    // onComplete gets JSONObject[]{response}, leaving the caller to read the
                    // updated group from it.
                    if (JsonParse.isRequestSuccess(response))
                        requestListener.onComplete(new JSONObject[]{response});
                    else
                        requestListener.onError(new String[]{JsonParse.getStatusMsg(response), null});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/groupchat/update", false, timeStartupdateGroup));
                requestListener.onError(new VolleyError[]{error, null});
            }
        }) {
            @Override
            public String getBodyContentType() {
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] body = new byte[0];
                // Same presized in-memory body as in getGroupChat.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) entity.getContentLength());
                try {
                    entity.writeTo(new FilterOutputStream(bos));
                    body = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return body;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartupdateGroup = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonRequest, "https://beta.app-backend.example/api/groupchat/update");
    }

    /**
     * Send image,audio,video,file, or upload the client log when addEntrity is false
     */
    public static void uploadFile(MultipartEntityBuilder mMultipartBuilder, final RequestListener requestListener, final long totalSize, final MultipartRequest.MultipartProgressListener progress, final VUS_Model_Chats CHAT_MODEL, boolean addEntrity) {
        // The language part is added whether this call uploads media or a client log.
        mMultipartBuilder.addPart(VUS_Key.KEY_LANG, new StringBody(AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language() ? "ms" : "en", ContentType.TEXT_PLAIN));
        final HttpEntity httpEntity = mMultipartBuilder.build();
        // addEntrity decides the endpoint: true sends to the media upload path, false to the
        // client-log path. The response handling is the same for both.
        urluploadFile = "https://beta.app-backend.example/api/media/upload";
        if (!addEntrity)
            urluploadFile = "https://beta.app-backend.example//api/log/client";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urluploadFile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responses) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urluploadFile, true, timeStartuploadFile));
                if (JsonParse.isRequestAuthenTocken(responses)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("----------- uploadFile onResponse", responses.toString());
                    // Both outcomes carry CHAT_MODEL at index 1 so the callback knows which chat
                    // item the upload belonged to. Failures use Object[] rather than String[] for
                    // the same reason.
                    if (JsonParse.isRequestSuccess(responses))
                        requestListener.onComplete(new Object[]{responses, CHAT_MODEL});
                    else
                        requestListener.onError(new Object[]{JsonParse.getStatusMsg(responses), CHAT_MODEL});
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(urluploadFile, false, timeStartuploadFile));
                // Network errors also carry CHAT_MODEL in the second slot, matching the
                // status-failure shape above.
                requestListener.onError(new Object[]{error, CHAT_MODEL});
            }
        }) {
            @Override
            public String getBodyContentType() {
                return httpEntity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() {
                byte[] getBody = new byte[0];
                // No presize here. The CountingOutputStream wraps bos and reports bytes written
                // against totalSize to progress, so progress tracks serialization into the memory
                // buffer.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    MultipartRequest.CountingOutputStream countingOutputStream = new MultipartRequest.CountingOutputStream(bos, totalSize, progress);
                    httpEntity.writeTo(countingOutputStream);
                    getBody = bos.toByteArray();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    throw new RuntimeException(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return getBody;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is switched off so this upload's response is not stored in Volley's cache.
        jsonObjectRequest.setShouldCache(false);
        requestListener.onStart();
        timeStartuploadFile = System.currentTimeMillis();
        // Uploads go through addToRequestQueueUpload rather than addToRequestQueue, tagged with
        // the chosen URL.
        Controller.getInstance().addToRequestQueueUpload(jsonObjectRequest, urluploadFile);
    }

}
