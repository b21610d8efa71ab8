/*
 * Loads sticker store data with two GET requests. RequestAbstract.urlEncodeUTF8 appends the auth
 * token, language and other parameters to the URL. getDetailStickerStore returns one
 * VUS_Model_Sticker, and getListStickerStore returns one page of stickers together with the user's
 * coin balance. Each method sets its own static start time after onStart, just before enqueueing,
 * and its callbacks pass that time to the file logger. On an auth-token failure the user is logged
 * out and the listener is not called.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerStoreApi {
    private static String KEY_STICKER_PACKAGE_ID = "sticker_package_id";
    private static String KEY_STICKER = "sticker";

    private static long timeStartDetailSticker = 0L;
    private static long timeStartListSticker = 0L;

    /**
     * Fetches the details of package stickerId. request must be non-null, because every callback
     * calls it unguarded.
     */
    public static void getDetailStickerStore(int stickerId, final RequestListener request) {
        // create Param
        Map<String, Object> param = new HashMap<>();
        param.put("auth_token", AppCore.getUser().getAuth_token());
        param.put(KEY_STICKER_PACKAGE_ID, stickerId);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");

        // Link Get
        final String URL_DETAIL_STICKER = "https://beta.talkhub.example/api/sticker/package/detail";
        // The query string carries the token; only the base URL is logged and handed to the file
        // logger, while this full URL goes to the queue.
        String urlGetTrace = URL_DETAIL_STICKER + RequestAbstract.urlEncodeUTF8(param);
        AppCore.showLog("------------------------ getDetailStickerStore", URL_DETAIL_STICKER);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlGetTrace,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_DETAIL_STICKER, true, timeStartDetailSticker));
                        if (JsonParse.isRequestAuthenTocken(response)){
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        }else {
                            AppCore.showLog("------------------------ getDetailStickerStore onResponse", response.toString());
                            if (JsonParse.isRequestSuccess(response)) {
                                JSONObject jData = JsonParse.getJsonData(response);
                                // If data has no sticker object, optJSONObject returns null, and
                                // that null is passed to the VUS_Model_Sticker constructor.
                                JSONObject jsonSticker = jData.optJSONObject(KEY_STICKER);
                                VUS_Model_Sticker sticker = new VUS_Model_Sticker(jsonSticker);

                                request.onComplete(sticker);
                            } else {
                                request.onError(JsonParse.getStatusMsg(response));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_DETAIL_STICKER, false, timeStartDetailSticker));
                request.onError(error);
            }
        });
        request.onStart();
        timeStartDetailSticker = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, urlGetTrace);
    }


    /**
     * Fetches one page of store packages. page is sent as given, with no range check here.
     */
    public static void getListStickerStore(int page, final RequestListener request) {
        // create Param
        Map<String, Object> param = new HashMap<>();
        param.put("auth_token", AppCore.getUser().getAuth_token());
        param.put("page", page);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");

        // Link Get
        final String URL_STICKERS = "https://beta.talkhub.example/api/sticker/packages";
        String URL_LIST_STICKER = URL_STICKERS + RequestAbstract.urlEncodeUTF8(param);
        AppCore.showLog("------------------------ getListStickerStore", URL_STICKERS);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL_LIST_STICKER,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_STICKERS, true, timeStartListSticker));
                        if (JsonParse.isRequestAuthenTocken(response)){
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        }else {
                            AppCore.showLog("------------------------ getListStickerStore onResponse", response.toString());
                            if (JsonParse.isRequestSuccess(response)) {
                                JSONObject jData = JsonParse.getJsonData(response);
                                JSONArray jsonArray = jData.optJSONArray("stickers");
                                // user_coin is read as text and then parsed, so the text 12.5
                                // gives 12.5 and a missing key gives 0.0. Text that is not a
                                // number makes parseFloat throw.
                                float fUser_coin = Float.parseFloat(jData.optString("user_coin", "0"));

                                ArrayList<VUS_Model_Sticker> stickers = new ArrayList<>();
                                // A missing stickers array counts as length 0, which gives an
                                // empty list instead of an exception.
                                int iLeng = jsonArray == null ? 0 : jsonArray.length();
                                for (int i = 0; i < iLeng; i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    VUS_Model_Sticker sticker = new VUS_Model_Sticker(jsonObject);
                                    stickers.add(sticker);
                                }
                                // The result is a two-element Serializable array: index 0 holds
                                // the ArrayList of stickers and index 1 holds the coin balance
                                // boxed as a Float. The listener must cast each element back.
                                request.onComplete(new Serializable[]{stickers, fUser_coin});
                            } else {
                                request.onError(JsonParse.getStatusMsg(response));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_STICKERS, false, timeStartListSticker));
                request.onError(error);
            }
        });
        request.onStart();
        timeStartListSticker = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, URL_LIST_STICKER);
    }


}
