/*
 * Wraps the friend-related server endpoints as static methods. Each builds a parameter map, sends
 * it through the shared Volley queue and reports back through a RequestListener. All but the
 * contact-sync call add the current user's auth token and a language code, and treat a response
 * flagged by JsonParse.isRequestAuthenTocken as a logout trigger with no further listener
 * callback. Each method that enqueues calls onStart just before doing so, then receives onComplete
 * with parsed results or onError with a server message or VolleyError. The friend-list call also
 * syncs friends into the local database, and the nearby call can cache its raw response for
 * getCacheFriendNearby to read later.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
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
import org.json.JSONObject;

/**
 * Has no instance state: everything is static, so the fields below are shared by every caller in
 * the process.
 */
public class FriendApi {

    /**
     * Parameter name under which acceptAll sends its user ids, encoded as a JSON array string
     * rather than a nested array.
     */
    public static final String KEY_USERS_ID = "users_id";

    /**
     * Response field read by getListFriends for the pending friend-request count; a missing field
     * is stored as 0.
     */
    private static final String USER_REQUEST_COUNT = "user_request_count";

    /**
     * Serves as both request parameter and response field in getListFriends: the stored version
     * goes out with the request and the server's returned value replaces it on success.
     */
    public static final String KEY_FRIEND_VER = "friend_ver";

    /**
     * Query parameter carrying the caller's search text in findFriends, alongside the find_type
     * value.
     */
    private static final String KEY_SEACH = "key";

    private static final String KEY_FIND_TYPE = "find_type";

    /**
     * Only findFriendFromFacebook sends this key, and withoutTokens strips it together with the
     * auth token before anything is logged.
     */
    private static final String KEY_FACEBOOK_TOKEN = "facebook_token";

    private static final String KEY_LAT = "lat";

    private static final String KEY_LONG = "long";

    private static final String KEY_GENDER = "gender";


    /**
     * Sent as the string "1" by getListFriends, findFriends and findFriendFromFacebook, while
     * getSuggestFriend and getFriendRequest send caller-given ints under the same "page" key.
     */
    private static final String VALUE_DEFAULT_PAGE = "1";

    /**
     * Per-endpoint start stamps in epoch milliseconds. Each is set just before its request is
     * enqueued and read by that request's response and error handlers, which pass it to
     * Logger.setLineStringLog. With one value per endpoint, a second call to the same method
     * before the first answers replaces the stamp that the first call's handlers will read.
     */
    private static long timeStartgetListFriends = 0;
    private static long timeStartRemoveFriend = 0;
    private static long timeStartacceptFriend = 0;
    private static long timeStartsendRequestFriend = 0;
    private static long timeStartRejectFriend = 0;
    private static long timeStartgetSuggestFriend = 0;
    private static long timeStartgetFriendRequest = 0;
    private static long timeStartFindFriends = 0;
    private static long timeStartfindFriendFromFacebook = 0;
    private static long timeStartgetFriendNearBy = 0;
    private static long timeStartacceptAll = 0;

    /**
     * Fetches the first page of the user's friends and merges them into the local friends table.
     * It updates the stored friend version and pending-request count, then hands the parsed list
     * to the listener.
     */
    public static void getListFriends(final Context ctx, final RequestListener requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("page", VALUE_DEFAULT_PAGE);
        maps.put("auth_token", AppCore.getUser().getAuth_token());
        // The version stored from the previous successful call is sent back, so the server can
        // compare it against its own.
        maps.put(KEY_FRIEND_VER, AppCore.getiShareUtil(ctx).getFriendVer());

        // A true language preference selects "ms" and false selects "en". Every method below
        // except checkVersionContact repeats this choice.
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }

        final JSONObject jsonObjectParams = new JSONObject(maps);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/friend/list", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Unlike the other methods, logout here runs only when the expiry flag is not yet
                // set, and the flag is set first. While it stays set, later flagged responses skip
                // the logout. In either case the listener gets neither onComplete nor onError.
                if (JsonParse.isRequestAuthenTocken(response)) {
                    if (!AppCore.getiShareUtil(ctx).getMSG_EXPIRY_TOKEN()) {
                        AppCore.getiShareUtil(ctx).setMSG_EXPIRY_TOKEN(true);
                        UI_Setting.logoutInitData(AppCore.getmActivity());
                    }

                } else {


                    if (JsonParse.isRequestSuccess(response)) {
                        // This method writes its success log only inside the success branch,
                        // whereas the other methods log every response that arrives.
                        Logger.generateLoggerOnFile(AppCore.getmActivity(),
                                Logger.setLineStringLog("https://beta.talkhub.example/api/friend/list", true, timeStartgetListFriends));

                        AppCore.showLog("----------- getListFriends", response.toString());
                        JSONObject jsonData = JsonParse.getJsonData(response);
                        // optInt falls back to 0 when the field is missing or not numeric, so a
                        // response without a version resets the stored value to 0.
                        AppCore.getiShareUtil(ctx).setFriendVer(jsonData.optInt(KEY_FRIEND_VER, 0));
                        AppCore.getiShareUtil(ctx).setNotificationCountFriendRequestDefault(jsonData.optInt(USER_REQUEST_COUNT, 0));
                        List<VUS_Model_Users> listFriends = new ArrayList<>();

                        // Each entry is parsed inside its own try, so one failing entry is skipped
                        // and the rest still load. If the third of five entries throws, the list
                        // holds the other four.
                        for (int i = 0; i < JsonParse.getJsonUsers(jsonData).length(); i++) {
                            try {
                                VUS_Model_Users vus_model_users = new VUS_Model_Users();
                                vus_model_users = vus_model_users.setDataFriendsJSon(JsonParse.getJsonUsers(jsonData).getJSONObject(i));
                                listFriends.add(vus_model_users);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                        // Times the database merge below with currentTimeMillis. The difference
                        // logged afterwards is in milliseconds, along with the list size.
                        long beforTime = System.currentTimeMillis();
                        for (VUS_Model_Users friend : listFriends) {
                            // A row already stored for this user pair is updated whatever its
                            // status. A new user is inserted only on the condition below. Rows for
                            // users absent from this response are left untouched.
                            if (AppCore.VUS_Base_Connect_DB().checkFriendsFromDB(AppCore.getUser().getUser_id(), friend.getUser_id())) {
                                AppCore.VUS_Base_Connect_DB().updateFriendsIntoDB(friend, AppCore.getUser().getUser_id());
                            } else {
                                if (friend.getStatus_friend_requess() == 0) { // insert only if status FriendRequess(0)
                                    AppCore.VUS_Base_Connect_DB().setFriendsIntoDB(friend, AppCore.getUser().getUser_id());
                                }
                            }
                        }

                        long afterTime = System.currentTimeMillis();
                        long seconds = afterTime - beforTime;
                        AppCore.showLog("getListFriends time= ", seconds + " size= " + listFriends.size());

                        // The list is an ArrayList, so the raw cast holds; the listener receives
                        // it untyped.
                        requestListener.onComplete((ArrayList)listFriends);
                    } else {

                        String msg = JsonParse.getStatusMsg(response);
                        // An empty server message is replaced by the localized "no response"
                        // string, so onError never gets an empty text from this branch.
                        if ("".equals(msg)) msg = ctx.getString(R.string.did_not_receive_a_response_from_server);
                        requestListener.onError(msg);
                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures log with false and forward the VolleyError itself, not
                // a string, to the listener.
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/list", false, timeStartgetListFriends));
                requestListener.onError(error);
            }
        });
        // 90-second timeout with zero retries. With no retries the backoff multiplier has no
        // effect, and a timeout goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // onStart runs before the stamp is taken and the request enqueued. The listener therefore
        // sees onStart before any result callback.
        requestListener.onStart();
        timeStartgetListFriends = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/friend/list");
    }

    /**
     * Asks the server to remove the given user as a friend. Only on success does it delete the
     * matching local row, keyed by that user and the current user, before calling onComplete with
     * the server message.
     */
    public static void removeFriend(final int userID, Context ctx, final RequestListener requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("user_id", userID);
        maps.put("auth_token", AppCore.getUser().getAuth_token());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }

        final JSONObject jsonObjectParams = new JSONObject(maps);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/friend/remove", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Logs true for every response that arrives, including token-flagged and
                // server-rejected ones; false is written only by the Volley error handler.
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/remove", true, timeStartRemoveFriend));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    // Logs out on every flagged response, without the once-only guard used by
                    // getListFriends, and issues no listener callback.
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {

                    if (JsonParse.isRequestSuccess(response)) {
                        // The local delete comes before onComplete, so a listener that reloads
                        // from the database no longer finds the removed friend.
                        AppCore.VUS_Base_Connect_DB().deleteFriendsFromDB(userID, AppCore.getUser().getUser_id());
                        requestListener.onComplete(JsonParse.getStatusMsg(response));

                    } else {

                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/remove", false, timeStartRemoveFriend));
                requestListener.onError(error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartRemoveFriend = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/friend/remove");
    }


    /**
     * Accepts a pending request from the given user. Unlike removeFriend it changes no local rows;
     * the listener gets the server's status message on success or failure.
     */
    public static void acceptFriend(final int userID, final RequestListener requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("user_id", userID);
        maps.put("auth_token", AppCore.getUser().getAuth_token());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }


        final JSONObject jsonObjectParams = new JSONObject(maps);
        // Logs the request body through withoutTokens, so the auth token stays out of the log
        // while the sent body still carries it.
        AppCore.showLog("------------------------ acceptFriend", new JSONObject(withoutTokens(maps)).toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/friend/accept", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/accept", true, timeStartacceptFriend));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {

                    AppCore.showLog("------------------------ acceptFriend onResponse", response.toString());
                    if (JsonParse.isRequestSuccess(response)) {
                        requestListener.onComplete(JsonParse.getStatusMsg(response));
                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/accept", false, timeStartacceptFriend));
                requestListener.onError(error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartacceptFriend = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/friend/accept");
    }

    /**
     * Sends a friend request to the given user and reports the server's status message. It follows
     * the same request, logging and logout flow as acceptFriend against its own endpoint and
     * timing stamp.
     */
    public static void sendRequestFriend(final int userID, final RequestListener requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("user_id", userID);
        maps.put("auth_token", AppCore.getUser().getAuth_token());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }


        final JSONObject jsonObjectParams = new JSONObject(maps);
        AppCore.showLog("------------------------ sendRequestFriend", new JSONObject(withoutTokens(maps)).toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/friend/request", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/request", true, timeStartsendRequestFriend));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {

                    AppCore.showLog("------------------------ sendRequestFriend onResponse", response.toString());
                    if (JsonParse.isRequestSuccess(response)) {
                        requestListener.onComplete(JsonParse.getStatusMsg(response));
                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/request", false, timeStartsendRequestFriend));
                requestListener.onError(error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartsendRequestFriend = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/friend/request");
    }

    /**
     * Rejects a pending request from the given user. It has the same shape as acceptFriend, and
     * success and failure both surface only the server's status message.
     */
    public static void rejectFriend(final int userID, final RequestListener requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("user_id", userID);
        maps.put("auth_token", AppCore.getUser().getAuth_token());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }


        final JSONObject jsonObjectParams = new JSONObject(maps);
        AppCore.showLog("------------------------ rejectFriend", new JSONObject(withoutTokens(maps)).toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/friend/reject", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/reject", true, timeStartRejectFriend));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("------------------------ rejectFriend onResponse", response.toString());

                    if (JsonParse.isRequestSuccess(response)) {
                        requestListener.onComplete(JsonParse.getStatusMsg(response));

                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/reject", false, timeStartRejectFriend));
                requestListener.onError(error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartRejectFriend = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/friend/reject");
    }

    /**
     * Fetches one page of suggested users as a GET, with all parameters, the auth token included,
     * encoded into the URL by RequestAbstract.urlEncodeUTF8.
     */
    public static void getSuggestFriend(int page, int limit, final RequestListener requestListener) {

        Map<String, Object> maps = new HashMap<>();
        maps.put("page", page);
        maps.put("limit", limit);
        maps.put("auth_token", AppCore.getUser().getAuth_token());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }


        // Two URLs are built from the same map. The one with the token is sent and passed to the
        // queue; the token-free one is used only for the debug log and the file log.
        final String url = "https://beta.talkhub.example/api/friend/suggest" + RequestAbstract.urlEncodeUTF8(maps);
        final String logUrl = "https://beta.talkhub.example/api/friend/suggest" + RequestAbstract.urlEncodeUTF8(withoutTokens(maps));
        AppCore.showLog("------------------------ getSuggestFriend", logUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, true, timeStartgetSuggestFriend));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {

                    AppCore.showLog("------------------------ getSuggestFriend onResponse", response.toString());

                    if (JsonParse.isRequestSuccess(response)) {
                        List<VUS_Model_Users> resultList = new ArrayList<>();
                        JSONArray friendsList;
                        // Reads the array under "user" (singular), while the request-list, find
                        // and nearby calls read "users".
                        friendsList = JsonParse.getJsonData(response).optJSONArray("user");

                        // Entries are parsed without a per-item try, unlike getListFriends, so an
                        // exception from setDataFriendsJSon propagates out of the response
                        // handler.
                        for (int i = 0; i < friendsList.length(); i++) {
                            JSONObject c = friendsList.optJSONObject(i);
                            VUS_Model_Users vus_model_users = new VUS_Model_Users();
                            vus_model_users = vus_model_users.setDataFriendsJSon(c);
                            resultList.add(vus_model_users);
                        }

                        // Suggested users are only returned to the caller and not written to the
                        // local database.
                        requestListener.onComplete(resultList);
                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, false, timeStartgetSuggestFriend));
                requestListener.onError(error);

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartgetSuggestFriend = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);

    }

    /**
     * Fetches one page of incoming friend requests with caller-chosen page and limit, parsing the
     * "users" array the same way getSuggestFriend does.
     */
    public static void getFriendRequest(int page, int limit, final RequestListener requestListener) {

        Map<String, Object> maps = new HashMap<>();
        maps.put("page", page);
        maps.put("limit", limit);
        maps.put("auth_token", AppCore.getUser().getAuth_token());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }


        // The queue gets the full URL, including the token and the page, so each page produces a
        // distinct string.
        final String url = "https://beta.talkhub.example/api/friend/request/list" + RequestAbstract.urlEncodeUTF8(maps);
        final String logUrl = "https://beta.talkhub.example/api/friend/request/list" + RequestAbstract.urlEncodeUTF8(withoutTokens(maps));
        AppCore.showLog("------------------------ getFriendRequest", logUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, true, timeStartgetFriendRequest));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("------------------------ getFriendRequest onResponse", response.toString());

                    if (JsonParse.isRequestSuccess(response)) {
                        List<VUS_Model_Users> resultList = new ArrayList<>();
                        JSONArray friendsList;
                        friendsList = JsonParse.getJsonData(response).optJSONArray("users");

                        for (int i = 0; i < friendsList.length(); i++) {
                            JSONObject c = friendsList.optJSONObject(i);
                            VUS_Model_Users vus_model_users = new VUS_Model_Users();
                            vus_model_users = vus_model_users.setDataFriendsJSon(c);
                            resultList.add(vus_model_users);
                        }

                        requestListener.onComplete(resultList);
                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, false, timeStartgetFriendRequest));
                requestListener.onError(error);

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartgetFriendRequest = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);

    }

    /**
     * Searches users by the caller's text and find type, always on page "1", through a GET whose
     * query string carries the token.
     */
    public static void findFriends(String key, String findType, final RequestListener requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("page", VALUE_DEFAULT_PAGE);
        maps.put("auth_token", AppCore.getUser().getAuth_token());
        // Both values go in as given; a null key or type is placed in the map as null and left to
        // urlEncodeUTF8.
        maps.put(KEY_FIND_TYPE, findType);
        maps.put(KEY_SEACH, key);

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }

        final String url = "https://beta.talkhub.example/api/friend/find" + RequestAbstract.urlEncodeUTF8(maps);
        final String logUrl = "https://beta.talkhub.example/api/friend/find" + RequestAbstract.urlEncodeUTF8(withoutTokens(maps));
        AppCore.showLog("------------------------ findFriends", logUrl);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, true, timeStartFindFriends));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("------------------------ findFriends onResponse", response.toString());

                    if (JsonParse.isRequestSuccess(response)) {
                        List<VUS_Model_Users> resultList = new ArrayList<>();
                        JSONArray friendsList;
                        friendsList = JsonParse.getJsonData(response).optJSONArray("users");

                        for (int i = 0; i < friendsList.length(); i++) {
                            JSONObject c = friendsList.optJSONObject(i);
                            VUS_Model_Users vus_model_users = new VUS_Model_Users();
                            vus_model_users = vus_model_users.setDataFriendsJSon(c);
                            resultList.add(vus_model_users);
                        }

                        requestListener.onComplete(resultList);
                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, false, timeStartFindFriends));

                requestListener.onError(error);

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartFindFriends = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
    }

    /**
     * Holds the URL built by the most recent findFriendFromFacebook call. Being static, a later
     * call replaces it, but each call reads it back before returning, when building and enqueuing
     * its own request.
     */
    private static String urlfindFriendFromFacebook;

    /**
     * Looks up friends by a Facebook token, first page only. Both the auth token and the Facebook
     * token go into the query string.
     */
    public static void findFriendFromFacebook(String facebook_token, final RequestListener requestListener) {

        Map<String, Object> maps = new HashMap<>();
        maps.put("page", VALUE_DEFAULT_PAGE);
        maps.put("auth_token", AppCore.getUser().getAuth_token());
        maps.put(KEY_FACEBOOK_TOKEN, facebook_token);

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }

        final String logUrl;
        // If either URL fails to encode, the method returns right away. The listener then gets no
        // onStart and no result callback, and nothing is enqueued.
        try {
            urlfindFriendFromFacebook = "https://beta.talkhub.example/api/friend/find/facebook" + RequestAbstract.urlEncodeUTF8(maps);
            // The log URL drops both tokens through withoutTokens, so neither appears in the debug
            // or file logs.
            logUrl = "https://beta.talkhub.example/api/friend/find/facebook" + RequestAbstract.urlEncodeUTF8(withoutTokens(maps));
        } catch (Exception e) {
            return;
        }
        AppCore.showLog("------------------------ findFriendFromFacebook", logUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlfindFriendFromFacebook, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, true, timeStartfindFriendFromFacebook));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {
                    AppCore.showLog("------------------------ findFriendFromFacebook onResponse", response.toString());

                    if (JsonParse.isRequestSuccess(response)) {
                        List<VUS_Model_Users> resultList = new ArrayList<>();
                        JSONArray friendsList;
                        friendsList = JsonParse.getJsonData(response).optJSONArray("users");

                        for (int i = 0; i < friendsList.length(); i++) {
                            JSONObject c = friendsList.optJSONObject(i);
                            VUS_Model_Users vus_model_users = new VUS_Model_Users();
                            vus_model_users = vus_model_users.setDataFriendsJSon(c);
                            resultList.add(vus_model_users);
                        }

                        requestListener.onComplete(resultList);
                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog(logUrl, false, timeStartfindFriendFromFacebook));
                requestListener.onError(error);

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartfindFriendFromFacebook = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, urlfindFriendFromFacebook);

    }

    /**
     * Fetches users near the given coordinates, filtered by a gender code and paged by page and
     * size. The request goes as a POST body. When isRefresh is true the raw successful response is
     * also cached.
     */
    public static void getFriendNearBy(final boolean isRefresh, double lat, double longs, int gender, int page, int size, final RequestListener requestListener) {

        Map<String, Object> maps = new HashMap<>();
        maps.put("auth_token", AppCore.getUser().getAuth_token());
        // Latitude and longitude are put into the map as doubles and serialized as JSON numbers in
        // the body.
        maps.put(KEY_LAT, lat);
        maps.put(KEY_LONG, longs);

        maps.put(VUS_Key.KEY_PAGE, page);
        maps.put(VUS_Key.KEY_LIMIT, size);

        maps.put(KEY_GENDER, gender);

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }

        final JSONObject jsonObjectParams = new JSONObject(maps);
        AppCore.showLog("------------------------ getFriendNearBy", new JSONObject(withoutTokens(maps)).toString());


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/friend/find/nearby", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/find/nearby", true, timeStartgetFriendNearBy));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {

                    if (JsonParse.isRequestSuccess(response)) {
                        AppCore.showLog("------------------------ getFriendNearBy onResponse", response.toString());
                        List<VUS_Model_Users> resultList = new ArrayList<>();
                        JSONArray friendsList;
                        friendsList = JsonParse.getJsonData(response).optJSONArray("users");

                        // Only refresh calls overwrite the cache, keyed by the endpoint URL, with
                        // the whole raw response. Calls with isRefresh false leave the earlier
                        // cached response as it was.
                        if(isRefresh)AppCore.getiShareUtil(AppCore.getmActivity()).setCACHE("https://beta.talkhub.example/api/friend/find/nearby", response.toString());

                        for (int i = 0; i < friendsList.length(); i++) {
                            JSONObject c = friendsList.optJSONObject(i);
                            VUS_Model_Users vus_model_users = new VUS_Model_Users();
                            // Nearby entries go through setDataFriendsNearbyJSon, not the friend
                            // parser used by the other list calls.
                            vus_model_users = vus_model_users.setDataFriendsNearbyJSon(c);
                            resultList.add(vus_model_users);
                        }

                        requestListener.onComplete(resultList);


                    } else {

                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/find/nearby", false, timeStartgetFriendNearBy));
                requestListener.onError(error);

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartgetFriendNearBy = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/friend/find/nearby");
    }

    /**
     * Rebuilds the nearby list from the cached raw response, with no network call. It returns an
     * empty list when nothing is cached or the cache holds an empty string.
     */
    public static List<VUS_Model_Users> getCacheFriendNearby() {
        List<VUS_Model_Users> resultList = new ArrayList<>();
        String dataString = AppCore.getiShareUtil(AppCore.getmActivity()).getCACHE("https://beta.talkhub.example/api/friend/find/nearby");

        if (dataString != null && !dataString.isEmpty()) {
            // One try covers the whole parse. If the third of three cached users throws, the two
            // parsed before it are returned; a malformed cache yields an empty list.
            try {
                JSONObject response = new JSONObject(dataString);
                JSONArray friendsList;
                friendsList = JsonParse.getJsonData(response).optJSONArray("users");
                for (int i = 0; i < friendsList.length(); i++) {
                    JSONObject c = friendsList.optJSONObject(i);
                    VUS_Model_Users vus_model_users = new VUS_Model_Users();
                    vus_model_users = vus_model_users.setDataFriendsNearbyJSon(c);
                    resultList.add(vus_model_users);
                }

            } catch (Exception e) {
               e.printStackTrace();
            }
        }


        return resultList;
    }
    /**
     * Writes an empty string rather than removing the entry; getCacheFriendNearby treats that as
     * no data and returns an empty list.
     */
    public static void clearCacheFriendNearby() {
        AppCore.getiShareUtil(AppCore.getmActivity()).setCACHE("https://beta.talkhub.example/api/friend/find/nearby", "");
    }

    /**
     * Posts a caller-built body to the contact-sync endpoint. It adds no auth token or language
     * and has no logout branch. onComplete receives the whole response object.
     */
    public static void checkVersionContact(final Context ctx, final JSONObject jsonObjectParams, final RequestListener requestListener) {
        AppCore.showLogError("------------------------ checkVersionContact jsonObject Map -->" + jsonObjectParams.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/contact/sync", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Uses only the error-level debug log, with no file log or timing stamp, and
                // prints the full body and response.
                AppCore.showLogError("------------------------ checkVersionContact onResponse --> " + response.toString());
                if (JsonParse.isRequestSuccess(response)) {
                    requestListener.onComplete(response);
                } else {
                    requestListener.onError(JsonParse.getStatusMsg(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                AppCore.showLogError("------------------------ checkVersionContact onErrorResponse -->" + error.getMessage());

                requestListener.onError(error);

            }
        });
        // No retry policy is set here, so the request keeps Volley's default timeout and retry
        // settings instead of the 90-second no-retry policy used elsewhere.
        requestListener.onStart();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/contact/sync");
    }


    /**
     * Accepts several pending requests in one call. It also sends the API version key, which no
     * other method in this class adds.
     */
    public static void acceptAll(List<Integer> userID, final RequestListener requestListener) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("auth_token", AppCore.getUser().getAuth_token());
        maps.put(VUS_Key.KEY_API_VER, VUS_Key.VALUE_API_VER);
        // The id list is encoded as a JSON array string, so ids 4 and 9 are sent as "[4,9]", and
        // an empty list as "[]".
        maps.put(KEY_USERS_ID, new JSONArray(userID).toString());

        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
            maps.put(VUS_Key.KEY_LANG, "ms");
        } else {
            maps.put(VUS_Key.KEY_LANG, "en");
        }

        final JSONObject jsonObjectParams = new JSONObject(maps);
        AppCore.showLog("------------------------ acceptAll", new JSONObject(withoutTokens(maps)).toString());


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://beta.talkhub.example/api/friend/accept/all", jsonObjectParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/accept/all", true, timeStartacceptAll));

                if (JsonParse.isRequestAuthenTocken(response)) {
                    UI_Setting.logoutInitData(AppCore.getmActivity());
                } else {

                    AppCore.showLog("------------------------ acceptAll onResponse", response.toString());
                    if (JsonParse.isRequestSuccess(response)) {
                        // On success the listener gets only the server's status message; no
                        // per-user result is parsed or stored locally.
                        requestListener.onComplete(JsonParse.getStatusMsg(response));
                    } else {
                        requestListener.onError(JsonParse.getStatusMsg(response));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(),
                        Logger.setLineStringLog("https://beta.talkhub.example/api/friend/accept/all", false, timeStartacceptAll));
                requestListener.onError(error);


            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestListener.onStart();
        timeStartacceptAll = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, "https://beta.talkhub.example/api/friend/accept/all");
    }

    // Copy of the request parameters without the tokens, for logging
    private static Map<String, Object> withoutTokens(Map<String, Object> maps) {
        // Copies the map so that removing keys leaves the caller's map, and therefore the request
        // actually sent, unchanged.
        Map<String, Object> copy = new HashMap<>(maps);
        // Removing an absent key does nothing. For example, {auth_token, user_id=7, lang=en}
        // becomes {user_id=7, lang=en}, and maps without a Facebook token lose only the auth
        // token.
        copy.remove("auth_token");
        copy.remove(KEY_FACEBOOK_TOKEN);
        return copy;
    }

}
