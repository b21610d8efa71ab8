package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's answers. Every answer is one object:
 * {"code": 200, "message": "...", "data": {...} or [...], "time": 1450000000000}
 * The code tells the outcome (see the CODE_ constants), the message is shown to the user as is.
 */
public class JsonParse {

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    private static final String KEY_TIME = "time";

    public static final int CODE_SUCCESS = 200;
    /**
     * The auth token has expired or is unknown: the app logs out.
     */
    public static final int CODE_TOKEN_EXPIRED = 401;
    public static final int CODE_USER_NOT_FOUND = 404;
    /**
     * What was asked to be created exists already (a group chat), and is sent back in data.
     */
    public static final int CODE_EXISTED = 409;
    public static final int CODE_POST_NOT_FOUND = 410;

    private static int getCode(JSONObject json) {
        return json == null ? -1 : json.optInt(KEY_CODE, -1);
    }

    public static boolean isRequestSuccess(JSONObject json) {
        return getCode(json) == CODE_SUCCESS;
    }

    public static boolean isRequestAuthenTocken(JSONObject json) {
        return getCode(json) == CODE_TOKEN_EXPIRED;
    }

    public static boolean isUserNotFound(JSONObject json) {
        return getCode(json) == CODE_USER_NOT_FOUND;
    }

    public static boolean isRequestExisted(JSONObject json) {
        return getCode(json) == CODE_EXISTED;
    }

    public static boolean isPostNotFound(JSONObject json) {
        return getCode(json) == CODE_POST_NOT_FOUND;
    }

    /**
     * The code as text, for example "410".
     */
    public static String getStatusCode(JSONObject json) {
        return String.valueOf(getCode(json));
    }

    public static String getStatusMsg(JSONObject json) {
        return json == null ? "" : json.optString(KEY_MESSAGE, "");
    }

    /**
     * The "data" object, or null when data is missing or is an array.
     */
    public static JSONObject getJsonData(JSONObject json) {
        return json == null ? null : json.optJSONObject(KEY_DATA);
    }

    /**
     * The server time of the answer, in the unit of TimeUtil's clock; now when it is missing.
     */
    public static long getTime(JSONObject json) {
        return json != null && json.has(KEY_TIME) ? json.optLong(KEY_TIME) : TimeUtil.getCurrentTimeLongSystem();
    }

    /**
     * The "users" list of a data object, empty when missing.
     */
    public static JSONArray getJsonUsers(JSONObject data) {
        return optArray(data, "users");
    }

    /**
     * The "comments" list of a data object, empty when missing.
     */
    public static JSONArray getJsonComment(JSONObject data) {
        return optArray(data, "comments");
    }

    /**
     * The "posts" list of a data object, or null.
     */
    public static JSONArray getJsonPost(JSONObject data) {
        return data == null ? null : data.optJSONArray("posts");
    }

    /**
     * The single "post" of a data object.
     */
    public static JSONObject getJsonPostOBJ(JSONObject data) {
        return data == null ? null : data.optJSONObject("post");
    }

    /**
     * The share settings ("option") of a data object, or the data object itself when it has none.
     */
    public static JSONObject getJsonOption(JSONObject data) {
        JSONObject option = data == null ? null : data.optJSONObject("option");
        return option != null ? option : data;
    }

    /**
     * The uploaded "file" (original, thumb, duration) of one entry of an upload answer, or of the
     * answer itself (then read from its data). Falls back to the object that was searched, so the
     * result is never null.
     */
    public static JSONObject getJsonFile(JSONObject json) {
        JSONObject data = json.optJSONObject(KEY_DATA);
        JSONObject source = data != null ? data : json;
        JSONObject file = source.optJSONObject("file");
        return file != null ? file : source;
    }

    private static JSONArray optArray(JSONObject data, String key) {
        JSONArray array = data == null ? null : data.optJSONArray(key);
        return array != null ? array : new JSONArray();
    }
}
