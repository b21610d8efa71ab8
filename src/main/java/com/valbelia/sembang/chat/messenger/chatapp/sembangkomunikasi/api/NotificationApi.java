/*
 * Handles the notification endpoints. getNotifications posts for a list, parses it into
 * VUS_Model_ListNoti items and stores the raw reply in the shared preference cache, keyed by the
 * endpoint URL. getCache reads that copy back into a list and clearCache blanks it.
 * setNotificationsRead posts a read mark and reports nothing back. The two request methods are
 * instance methods while the cache helpers are static, and all three cache users share the one
 * entry.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_ListNoti;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotificationApi {

	/**
	 * Private statics that this class only reads, so every list request sends load_type 0.
	 */
	private static String KEY_LOAD_TYPE = "load_type";
	private static int VALUE_DEFAULT_LOAD_TYPE = 0;
	/**
	 * Start time of the latest getNotifications call, read by both of its callbacks for the log
	 * line.
	 */
	private static long timeStartgetNotifications = 0;

	/**
	 * mTime is passed through as the "time" field and the page size is fixed at 30; the listener
	 * gets onStart before queuing and must be non-null.
	 */
	public void getNotifications(String mTime, final RequestListener requestListener) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("auth_token", AppCore.getUser().getAuth_token());
		params.put(KEY_LOAD_TYPE, VALUE_DEFAULT_LOAD_TYPE);
		params.put("time", mTime);

		params.put("limit", 30);

		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			params.put(VUS_Key.KEY_LANG, "ms");
		} else {
			params.put(VUS_Key.KEY_LANG, "en");
		}

		JSONObject jsonObject = new JSONObject(params);
		AppCore.showLog("------------------------ getNotifications", jsonObject.toString());
		final JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Method.POST, "https://beta.app-backend.example/api/notification/list", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject js) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/notification/list", true, timeStartgetNotifications));
						// On an expired token the logout runs only while the MSG_EXPIRY_TOKEN flag
						// is false, and the flag is set first, so later expired replies skip the
						// logout while it stays true; the listener gets no callback either way.
						if (JsonParse.isRequestAuthenTocken(js)) {
							if (!AppCore.getiShareUtil(AppCore.getmActivity()).getMSG_EXPIRY_TOKEN()) {
								AppCore.getiShareUtil(AppCore.getmActivity()).setMSG_EXPIRY_TOKEN(true);
								UI_Setting.logoutInitData(AppCore.getmActivity());
							}
						}else {
							if (JsonParse.isRequestSuccess(js)) {
								AppCore.showLog("------------------------ getNotifications onResponse", js.toString());
								JSONObject data = JsonParse.getJsonData(js);
								// The cache is written only on success, so a failed or expired
								// reply leaves the previous cached copy in place.
								List<VUS_Model_ListNoti> lst = new VUS_Model_ListNoti().setDataJSon(data);
								// keep the raw response so getCache() can rebuild the list offline
								AppCore.getiShareUtil(AppCore.getmActivity()).setCACHE("https://beta.app-backend.example/api/notification/list", js.toString());
								requestListener.onComplete(lst);
							}

							else {
								// A server failure passes the status message, while a network
								// failure below passes the VolleyError.
								requestListener.onError(JsonParse.getStatusMsg(js));
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/notification/list", false, timeStartgetNotifications));
						requestListener.onError(volleyError);
					}
				});
		requestListener.onStart();
		timeStartgetNotifications = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsObjectRequest, "https://beta.app-backend.example/api/notification/list");
	}
	
	/**
	 * Stores an empty string, which getCache treats as no cache and answers with an empty list.
	 */
	public static void clearCache(){
		AppCore.getiShareUtil(AppCore.getmActivity()).setCACHE("https://beta.app-backend.example/api/notification/list", "");
	}
	
	/**
	 * Never returns null: a missing, empty or unparseable cache, or a null result from
	 * setDataJSon, gives an empty list, and any exception while parsing is printed and swallowed.
	 */
	public static List<VUS_Model_ListNoti> getCache(){
		List<VUS_Model_ListNoti> lst = new ArrayList<VUS_Model_ListNoti>();
		String cache = AppCore.getiShareUtil(AppCore.getmActivity()).getCACHE("https://beta.app-backend.example/api/notification/list");
		if (cache != null && !cache.isEmpty()) {
			try {
				JSONObject js = new JSONObject(cache);
				JSONObject data = JsonParse.getJsonData(js);
				List<VUS_Model_ListNoti> ll = new VUS_Model_ListNoti().setDataJSon(data);
				if (ll != null) {
					lst.addAll(ll);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lst;
	}

	/**
	 * Start time of the latest read mark, used only for its log lines.
	 */
	private static long timeStartsetNotificationsRead = 0;

	/**
	 * Sends the id as a string and takes no listener; success, server failure and network error
	 * produce only log lines, though an auth-token reply still logs the user out.
	 */
	public void setNotificationsRead(int notifi_id) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("auth_token", AppCore.getUser().getAuth_token());
		params.put("notify_id", String.valueOf(notifi_id));
		params.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);

		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			params.put(VUS_Key.KEY_LANG, "ms");
		} else {
			params.put(VUS_Key.KEY_LANG, "en");
		}

		JSONObject jsonObject = new JSONObject(params);
		AppCore.showLog("------------------------ setNotificationsRead", jsonObject.toString());
		JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Method.POST, "https://beta.app-backend.example/api/notification/read", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/notification/read", true, timeStartsetNotificationsRead));
						if (JsonParse.isRequestAuthenTocken(response)) {
							UI_Setting.logoutInitData(AppCore.getmActivity());
						} else {
							if (JsonParse.isRequestSuccess(response)) {
								AppCore.showLog("------------------------ setNotificationsRead onResponse", response.toString());

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog("https://beta.app-backend.example/api/notification/read", false, timeStartsetNotificationsRead));
					}
				});
		// Set just before queuing so the logged time starts when the request enters the queue.
		timeStartsetNotificationsRead = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsObjectRequest, "https://beta.app-backend.example/api/notification/read");
	}
}
