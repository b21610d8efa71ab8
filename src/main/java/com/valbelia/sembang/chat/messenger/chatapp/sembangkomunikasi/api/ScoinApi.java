/*
 * Wraps the app's coin, referral, withdrawal, bank-list and coin-purchase endpoints as static
 * methods. Each method builds either a GET URL with query parameters or a POST JSON body, queues a
 * Volley JsonObjectRequest through Controller, and reports back through the caller's
 * RequestListener. Every method calls onStart before queueing; the Volley callbacks then call
 * onComplete or onError, or call UI_Setting.logoutInitData when JsonParse.isRequestAuthenTocken
 * matches. The five methods that log to file share one timestamp field per endpoint with their
 * callbacks. confirmBuy takes a transaction key of the kind prebuy returns.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Scoin_Package;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoinApi {

	/**
	 * Used as the query-parameter name in the GET URLs; the POST bodies and getListPackageScoin's
	 * parameter map spell the same key as a literal "auth_token".
	 */
	public final static String KEY_AUTH_TOKEN = "auth_token";

	// getList Referrals
	private static String urlListReferrals = "";
	/**
	 * Each timeStart field gets System.currentTimeMillis just before its method queues a request,
	 * and that method's callbacks pass it to Logger.setLineStringLog. There is one field per
	 * endpoint, shared by every call of that method, so a later call replaces the value an earlier
	 * response reads.
	 */
	private static long timeStartListReferrals = 0;


	// Add Referral
	private static long timeStartaddReferral = 0;

	// With Draw
	private static long timeStartwithDraw = 0;

	// myScoin
	private static long timeStartmyScoin = 0;

	// getHistory
	private static long timeStartgetHistory = 0;

	// detailWithDrawHistory
	private static long timeStartdetailWithDrawHistory = 0;




	/**
	 * Fetches page 1 of the referral list, optionally filtered by a withdrawal id, and hands the
	 * parsed users to onComplete.
	 */
	public static void getListReferrals(final String authToken, String withDrawID, final Context ctx, final RequestListener requestListener) {
		String lang;
		// A true language preference selects "ms", otherwise "en". Every method repeats this rule
		// except getListPackageScoin, which sends no language.
		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			lang = "ms";
		} else {
			lang = "en";
		}
		// A null or empty withDrawID drops the withdraw_id parameter, and the format switches to
		// four arguments. For example, "" yields auth_token, api version, page=1 and lang, while
		// "7" inserts withdraw_id=7 before lang.
		if (withDrawID != null && !withDrawID.isEmpty()) {
			// Stored in the static field rather than a local because the anonymous callbacks read
			// it back when the response arrives.
			urlListReferrals = String
					.format("https://beta.service.example/api/user/referral/list" + "?" + KEY_AUTH_TOKEN + "=%1$s&" + VUS_Key.KEY_API_VER +
									"=%2$s&" + "page" + "=%3$s&" +
									"withdraw_id" + "=%4$s&" + VUS_Key.KEY_LANG + "=%5$s", authToken, VUS_Key.API_VER,
							1, withDrawID, lang);
		} else {
			urlListReferrals = String
					.format("https://beta.service.example/api/user/referral/list" + "?" + KEY_AUTH_TOKEN + "=%1$s&" + VUS_Key.KEY_API_VER +
									"=%2$s&" + "page" + "=%3$s&" + VUS_Key.KEY_LANG + "=%4$s", authToken, VUS_Key.API_VER,
							1, lang);
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlListReferrals,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// withoutQuery strips everything from '?' onward, so the file log gets
						// only the endpoint path. The second argument is true here and false in
						// the error callback.
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(urlListReferrals), true, timeStartListReferrals));
						AppCore.showLogError("authToken -> url -> jsONObject" + jsonObject.toString());
						// The auth-token check runs before the success check. When it matches, the
						// user is logged out and the listener gets neither onComplete nor onError.
						if (JsonParse.isRequestAuthenTocken(jsonObject)) {
							UI_Setting.logoutInitData(AppCore.getmActivity());
						} else if (JsonParse.isRequestSuccess(jsonObject)) {
							JSONObject jObjData = JsonParse.getJsonData(jsonObject);
							AppCore.showLogError("authToken -> url -> jsONObject - >jsONObject Parse" + jObjData.toString());
							VUS_Model_Users userListRefs = new VUS_Model_Users();
							// Element i of the users array goes through setDataFriendsScoin, and
							// the result is passed to setLst_User. The array is fetched again on
							// every pass, and an empty array skips the loop entirely.
							for (int i = 0; i < JsonParse.getJsonUsers(jObjData).length(); i++) {
								userListRefs.setLst_User(userListRefs.setDataFriendsScoin(JsonParse.getJsonUsers(jObjData).optJSONObject(i)));
							}

							requestListener.onComplete(userListRefs.getLst_User());

						} else {
							// A failure reported by the server reaches onError as a one-element
							// String array holding its status message. A transport failure arrives
							// as the VolleyError instead.
							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(urlListReferrals), false, timeStartListReferrals));
						requestListener.onError(volleyError);
					}
				});

		// onStart is called before the timestamp is taken and before the request is queued, so a
		// listener can prepare its state before any callback fires.
		requestListener.onStart();
		timeStartListReferrals = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, urlListReferrals);

	}

	/**
	 * Sends a POST that adds userID as a referral. On success, onComplete receives the server's
	 * status message as a String.
	 */
	public static void addReferral(String authToken, String userID, final Context ctx, final RequestListener requestListener) {
		String url = "https://beta.service.example/api/user/referral/add";
		Map<String, Object> parameter = new HashMap<>();
		parameter.put("user_id", userID);
		parameter.put("auth_token", authToken);
		parameter.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);
		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			parameter.put(VUS_Key.KEY_LANG, "ms");
		} else {
			parameter.put(VUS_Key.KEY_LANG, "en");
		}

		// The map is turned into the JSON request body, so user_id, auth_token, the API version
		// and lang all travel in the body, not the URL.
		JSONObject jsonObject = new JSONObject(parameter);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {

						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(url, true, timeStartaddReferral));
						AppCore.showLogError("onResponse ->" + jsonObject.toString());
						if (JsonParse.isRequestAuthenTocken(jsonObject)) {
							UI_Setting.logoutInitData(AppCore.getmActivity());
						} else {
							AppCore.showLog("------------------------ sendRequestFriend onResponse", jsonObject.toString());
							// This branch is reached only when the auth-token check did not match.
							if (JsonParse.isRequestSuccess(jsonObject)) {
								requestListener.onComplete(JsonParse.getStatusMsg(jsonObject));
							} else {
								requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(url, false, timeStartaddReferral));
						requestListener.onError(volleyError);
					}
				});

		requestListener.onStart();
		timeStartaddReferral = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}

	/**
	 * Posts a withdrawal built from the caller's map. The map is modified in place: the current
	 * user's token, the API version and lang are added, replacing any entries under the same keys.
	 */
	public static void withDraw(final Context ctx, Map<String, Object> parameter, final RequestListener requestListener) {
		String url = "https://beta.service.example/api/user/withdraw";

		// The token comes from AppCore.getUser() rather than a parameter, so a user must be set in
		// AppCore before this call.
		parameter.put("auth_token", AppCore.getUser().getAuth_token());
		parameter.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);
		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			parameter.put(VUS_Key.KEY_LANG, "ms");
		} else {
			parameter.put(VUS_Key.KEY_LANG, "en");
		}

		JSONObject jsonObject = new JSONObject(parameter);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {

						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(url, true, timeStartwithDraw));
						AppCore.showLogError("onResponse ->" + jsonObject.toString());
						if (JsonParse.isRequestAuthenTocken(jsonObject)) {
							UI_Setting.logoutInitData(AppCore.getmActivity());
						} else {
							AppCore.showLog("------------------------ sendRequestFriend onResponse", jsonObject.toString());
							if (JsonParse.isRequestSuccess(jsonObject)) {
								requestListener.onComplete(JsonParse.getStatusMsg(jsonObject));
							} else {
								requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(url, false, timeStartwithDraw));
						requestListener.onError(volleyError);
					}
				});

		requestListener.onStart();
		timeStartwithDraw = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}

	/**
	 * Fetches the user's coin data with a GET request. Unlike the referral and withdraw-detail
	 * methods, it has no auth-token check, and onComplete receives the whole response object, not
	 * just its data part.
	 */
	public static void myScoin(String authToken, final Context ctx, final RequestListener requestListener) {

		String lang;
		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			lang = "ms";
		} else {
			lang = "en";
		}
		final String url = String.format("https://beta.service.example/api/user/s-coin" + "?" + KEY_AUTH_TOKEN + "=%1$s&" + VUS_Key.KEY_API_VER +
				"=%2$s&" + VUS_Key.KEY_LANG + "=%3$s", authToken, VUS_Key.API_VER, lang);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(url), true, timeStartmyScoin));
						AppCore.showLog("--------myScoin ----onResponse------------------ : " + jsonObject.toString());
						// With no auth-token check here, an expired-token response goes down the
						// onError branch with its status message.
						if (JsonParse.isRequestSuccess(jsonObject)) {
							requestListener.onComplete(jsonObject);
						} else {

							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(url), false, timeStartmyScoin));
						requestListener.onError(volleyError);
					}
				});

		requestListener.onStart();
		timeStartmyScoin = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}

	/**
	 * Fetches the withdrawal list with a GET request. Like myScoin, it passes the complete
	 * response JSON to onComplete and does not check for an auth-token response.
	 */
	public static void getHistory(String authToken, final Context ctx, final RequestListener requestListener) {
		String lang;
		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			lang = "ms";
		} else {
			lang = "en";
		}
		final String url = String.format("https://beta.service.example/api/user/withdraw/list" + "?" + KEY_AUTH_TOKEN + "=%1$s&" + VUS_Key.KEY_API_VER +
				"=%2$s&" + VUS_Key.KEY_LANG + "=%3$s", authToken, VUS_Key.API_VER, lang);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(url), true, timeStartgetHistory));
						AppCore.showLog("------------------------ getHistory onResponse", jsonObject.toString());
						if (JsonParse.isRequestSuccess(jsonObject)) {
							requestListener.onComplete(jsonObject);

						} else {

							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(url), false, timeStartgetHistory));
						requestListener.onError(volleyError);
					}
				});

		requestListener.onStart();
		timeStartgetHistory = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}

	/**
	 * Fetches one withdrawal by id. The id is always put into the query, even when it is null or
	 * empty, because no branch removes it.
	 */
	public static void detailWithDrawHistory(String authToken, String withDrawID, final Context ctx, final RequestListener requestListener) {

		String lang;
		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			lang = "ms";
		} else {
			lang = "en";
		}
		final String url = String.format("https://beta.service.example/api/user/withdraw/detail" + "?" + KEY_AUTH_TOKEN + "=%1$s&" + VUS_Key.KEY_API_VER +
				"=%2$s&" + "withdraw_id" + "=%3$s&" + VUS_Key.KEY_LANG + "=%4$s", authToken, VUS_Key.API_VER,
				withDrawID, lang);


		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {


					@Override
					public void onResponse(JSONObject jsonObject) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(url), true, timeStartdetailWithDrawHistory));
						if (JsonParse.isRequestAuthenTocken(jsonObject)) {
							UI_Setting.logoutInitData(AppCore.getmActivity());
						} else if (JsonParse.isRequestSuccess(jsonObject)) {
							// optJSONObject returns null when "withdraw" is missing or is not an
							// object, and that null is passed to onComplete as-is.
							JSONObject jObjWithDraw = JsonParse.getJsonData(jsonObject).optJSONObject("withdraw");
							requestListener.onComplete(jObjWithDraw);
						} else {
							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.generateLoggerOnFile(AppCore.getmActivity(),
								Logger.setLineStringLog(withoutQuery(url), false, timeStartdetailWithDrawHistory));
						requestListener.onError(volleyError);
					}
				});

		requestListener.onStart();
		timeStartdetailWithDrawHistory = System.currentTimeMillis();
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);

	}


	/**
	 * Fetches the purchasable coin packages with a GET request, without file logging or timing.
	 * onComplete receives a List of VUS_Scoin_Package.
	 */
	public static void getListPackageScoin(final Context ctx, final RequestListener requestListener) {

		Map<String, Object> params = new HashMap<>();
		params.put("auth_token", AppCore.getUser().getAuth_token());
		// This method sends VALUE_API_VER, whereas the others send API_VER under the same key.
		params.put(VUS_Key.KEY_API_VER, VUS_Key.VALUE_API_VER);
		String endpoint = "https://beta.service.example/api/scoin/packages";
		// The encoded parameter string is appended directly to the endpoint, so whatever separator
		// the query needs must come from RequestAbstract.urlEncodeUTF8.
		final String url = endpoint
				+ RequestAbstract.urlEncodeUTF8(params);
		// the query carries the auth token, so only the endpoint is logged
		AppCore.showLog("------------ getListPackageScoin", endpoint);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						AppCore.showLog("------------ getListPackageScoin onResponse", jsonObject.toString());
						if (JsonParse.isRequestSuccess(jsonObject)) {
							JSONArray jsArr = JsonParse.getJsonData(jsonObject).optJSONArray("packages");
							// The packages parsed from the "packages" array are copied into a new
							// ArrayList, so the listener gets its own list instance.
							List<VUS_Scoin_Package> packageScoins = new ArrayList<>(VUS_Scoin_Package.getVUS_Scoin_Package(jsArr));
							requestListener.onComplete(packageScoins);
						} else {
							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						requestListener.onError(volleyError);
					}
				});
		requestListener.onStart();
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}

	/**
	 * Starts a purchase of package_id by posting the package, the payment flag and the price.
	 * onComplete receives a different number of values depending on is_paypal.
	 */
	public static void prebuy(final int package_id, final int is_paypal, float price, final RequestListener requestListener) {

		String url = "https://beta.service.example/api/scoin/prebuy";

		Map<String, Object> params = new HashMap<>();

		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			params.put(VUS_Key.KEY_LANG, "ms");
		} else {
			params.put(VUS_Key.KEY_LANG, "en");
		}

		params.put("auth_token", AppCore.getUser().getAuth_token());
		params.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);

		params.put("package_id", package_id);
		params.put("is_paypal", is_paypal);
		params.put("price", price);
		final JSONObject j = new JSONObject(params);
		// A second JSONObject is built from the same map so that removing auth_token affects only
		// the logged copy. The body j still carries the token.
		JSONObject logged = new JSONObject(params);
		logged.remove("auth_token");
		AppCore.showLog("------------ prebuy", logged.toString());

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				j,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						AppCore.showLog("------------ prebuy onResponse", jsonObject.toString());
						if (JsonParse.isRequestSuccess(jsonObject)) {
							JSONObject jsonData = JsonParse.getJsonData(jsonObject);
							// optString with a "" default means a missing field reaches the
							// listener as an empty string rather than null.
							String success_url = jsonData.optString("success_url", "");
							String url = jsonData.optString("url", "");
							String cancel_url = jsonData.optString("cancel_url", "");
							String transaction_key = jsonData.optString("transaction_key", "");

							// Only the value 1 selects the four-value callback (transaction_key,
							// success_url, url, cancel_url). Any other value, for example 0, sends
							// only transaction_key.
							if (is_paypal == 1) {
								requestListener.onComplete(transaction_key, success_url, url, cancel_url);

							} else {
								requestListener.onComplete(transaction_key);
							}



						} else {
							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						requestListener.onError(volleyError);
					}
				});
		requestListener.onStart();
		jsonObjectRequest.setShouldCache(false);
		// A 90000 ms timeout with 0 retries means the POST is sent once and is not resent
		// automatically on timeout. setShouldCache(false) keeps Volley's cache out of the
		// exchange.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}

	/**
	 * Confirms a purchase by posting an encrypted "transaction_key,user_id" string. onComplete
	 * receives the server's status message.
	 */
	public static void confirmBuy(final String transaction_key, final RequestListener requestListener) {

		String url = "https://beta.service.example/api/scoin/confirm";

		Map<String, Object> params = new HashMap<>();

		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			params.put(VUS_Key.KEY_LANG, "ms");
		} else {
			params.put(VUS_Key.KEY_LANG, "en");
		}
		params.put("auth_token", AppCore.getUser().getAuth_token());
		params.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);

		// The two values are joined with a comma before encryption. For example, key "abc" and
		// user id 42 become "abc,42", which is then passed to StickerApi.encryptDES.
		params.put("trans_data", StickerApi.encryptDES(transaction_key + "," + AppCore.getUser().getUser_id()));
		final JSONObject j = new JSONObject(params);
		JSONObject logged = new JSONObject(params);
		logged.remove("auth_token");
		AppCore.showLog("------------ confirmBuy", logged.toString());

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				j,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						AppCore.showLog("------------ confirmBuy onResponse", jsonObject.toString());
						if (JsonParse.isRequestSuccess(jsonObject)) {

							requestListener.onComplete(JsonParse.getStatusMsg(jsonObject));
						} else {
							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						requestListener.onError(volleyError);
					}
				});
		requestListener.onStart();
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}

	/**
	 * Returns the part before the first '?'. For example, "…/api/user/s-coin?auth_token=x" becomes
	 * "…/api/user/s-coin", and a URL without '?' is returned unchanged.
	 */
	private static String withoutQuery(String url) {
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}

	/**
	 * Fetches the bank list with a POST request carrying the token, API version and lang.
	 * onComplete receives only the response's data object.
	 */
	public static void getListBankName(final RequestListener requestListener) {

		String url = "https://beta.service.example/api/bank/list";

		Map<String, Object> params = new HashMap<>();

		if (AppCore.getiShareUtil(AppCore.getmActivity()).getPreference_Language()) {
			params.put(VUS_Key.KEY_LANG, "ms");
		} else {
			params.put(VUS_Key.KEY_LANG, "en");
		}
		params.put("auth_token", AppCore.getUser().getAuth_token());
		params.put(VUS_Key.KEY_API_VER, VUS_Key.API_VER);

		final JSONObject j = new JSONObject(params);
		JSONObject logged = new JSONObject(params);
		logged.remove("auth_token");
		AppCore.showLog("------------ getListBankName", logged.toString());

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				j,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						AppCore.showLog("------------ getListBankName onResponse", jsonObject.toString());
						if (JsonParse.isRequestSuccess(jsonObject)) {
							requestListener.onComplete(JsonParse.getJsonData(jsonObject));
						} else {
							requestListener.onError(new String[]{JsonParse.getStatusMsg(jsonObject)});
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						requestListener.onError(volleyError);
					}
				});
		requestListener.onStart();
		jsonObjectRequest.setShouldCache(false);
		// With a retry count of 0, the backoff multiplier never comes into play, so this request
		// behaves like prebuy's and confirmBuy's despite the different third argument.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Controller.getInstance().addToRequestQueue(jsonObjectRequest, url);
	}





}
