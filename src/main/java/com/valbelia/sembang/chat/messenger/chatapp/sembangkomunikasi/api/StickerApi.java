/*
 * Runs a two-step purchase of a sticker package. preBuy asks the server for a transaction key.
 * confirmBuy sends a key back inside trans_data, encrypted and Base64-encoded, together with the
 * user id and the package id. Both post JSON bodies through Controller's Volley queue and stamp
 * their own static start time for the file logger. Both log the user out on an auth-token failure
 * and otherwise report to the RequestListener. encryptDES and decryptDES share the key and IV
 * constants with DES/CBC/PKCS5Padding, so text encrypted by one decrypts with the other.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class StickerApi {
    /**
     * Both constants are turned into bytes with the default charset. DES in CBC mode needs each
     * one to yield exactly 8 bytes, or cipher init throws.
     */
    private static final String KEY = "CHANGEME";
    private static final String IV = "80359104";

    private static final String KEY_STICKER_PACKAGE_ID = "sticker_package_id";
    private static final String KEY_TRANSACTION = "transaction_key";
    private static final String KEY_TRANS_DATA = "trans_data";

    /**
     * Start times in epoch milliseconds, one per endpoint. They are static, so overlapping calls
     * of the same kind overwrite each other's stamp.
     */
    private static long timeStartPreBuy = 0L;
    private static long timeStartConfirmBuy = 0L;


    /**
     * Asks the server to start buying package stickerId. On success the listener receives the
     * transaction_key string read from data.
     */
    public static final void preBuy(final int stickerId, final RequestListener requestListener) {
        // create Param
        Map<String, Object> param = new HashMap<>();
        param.put("auth_token", AppCore.getUser().getAuth_token());
        param.put(KEY_STICKER_PACKAGE_ID, stickerId);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");

        JSONObject jsonRequest = new JSONObject(param);

        final String URL_PRE_BUY = "https://beta.talkhub.example/api/sticker/package/buy";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_PRE_BUY, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_PRE_BUY, true, timeStartPreBuy));
                        AppCore.showLog("-------------------", response.toString());
                        if (JsonParse.isRequestAuthenTocken(response)){
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        }else {
                            if (JsonParse.isRequestSuccess(response)) {
                                JSONObject jsonObject = JsonParse.getJsonData(response);
                                // The empty-string default turns a missing key into an empty
                                // transaction string rather than null.
                                String trans = jsonObject.optString(KEY_TRANSACTION, "");
                                requestListener.onComplete(trans);
                            } else
                                requestListener.onError(JsonParse.getStatusMsg(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_PRE_BUY, false, timeStartPreBuy));
                // Passes null instead of the VolleyError, so listeners get no detail on network
                // failures from either purchase step.
                if (requestListener != null)
                    requestListener.onError(null);
            }
        });

        if (requestListener != null)
            requestListener.onStart();
        timeStartPreBuy = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, URL_PRE_BUY);
    }


    /**
     * Plaintext is transId, user id and stickerId joined by commas: transId abc, user 12 and
     * package 5 give abc,12,5. encryptDES turns that text into the trans_data value. On success
     * the listener receives the whole response JSON.
     */
    public static final void confirmBuy(String transId, int stickerId, final RequestListener requestListener) {
        String trans_data = StickerApi.encryptDES(transId + "," + AppCore.getUser().getUser_id() + "," + stickerId);
        // create Param
        Map<String, Object> param = new HashMap<>();
        param.put("auth_token", AppCore.getUser().getAuth_token());
        param.put(KEY_TRANS_DATA, trans_data);
        if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language())
            param.put(VUS_Key.KEY_LANG, "ms");
        else
            param.put(VUS_Key.KEY_LANG, "en");

        JSONObject jsonRequest = new JSONObject(param);

        final String URL_CONFIRM_BUY = "https://beta.talkhub.example/api/sticker/package/bought";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_CONFIRM_BUY, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_CONFIRM_BUY, true, timeStartConfirmBuy));
                        if (JsonParse.isRequestAuthenTocken(response)){
                            UI_Setting.logoutInitData(AppCore.getmActivity());
                        }else {
                            if (JsonParse.isRequestSuccess(response))
                                requestListener.onComplete(response);
                            else
                                requestListener.onError(JsonParse.getStatusMsg(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(URL_CONFIRM_BUY, false, timeStartConfirmBuy));
                if (requestListener != null)
                    requestListener.onError(null);
            }
        });

        if (requestListener != null)
            requestListener.onStart();
        timeStartConfirmBuy = System.currentTimeMillis();
        Controller.getInstance().addToRequestQueue(jsonObjectRequest, URL_CONFIRM_BUY);
    }


    /**
     * Encrypts with DES/CBC/PKCS5Padding and returns Base64 text. Padding rounds the ciphertext up
     * to a multiple of 8 bytes, so 9 input bytes become 16. Base64.DEFAULT wraps lines and ends
     * the text with a newline. Any exception is printed and null is returned.
     */
    public static String encryptDES(String encryptString) {
        String encryptedData = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // Plaintext bytes use the platform default charset, and decryptDES rebuilds the string
            // with the default charset too, so text round-trips only when both sides share it.
            byte[] encryptedBytes = cipher.doFinal(encryptString.getBytes());
            encryptedData = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }


    /**
     * Reverses encryptDES: it decodes the Base64, decrypts with the same key and IV, and decodes
     * the bytes with the default charset. Unlike encryptDES, it throws on bad Base64, a wrong key
     * or bad padding instead of returning null.
     */
    public static String decryptDES(String decryptString) throws Exception {
        byte[] byteMi = Base64.decode(decryptString, Base64.DEFAULT);
        IvParameterSpec zeroIv = new IvParameterSpec(IV.getBytes());
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        byte decryptedData[] = cipher.doFinal(byteMi);
        return new String(decryptedData);
    }


}
