package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the Volley queues (one for the API calls, one each for big uploads and
 * downloads so they do not hold up the API calls), sets up the shared image loader, and hands the
 * push registration id to the server.
 */
public class Controller extends Application {

    private static final String TAG = Controller.class.getSimpleName();

    private static final String API_DEVICE_REGISTER = "api/device/register";
    private static final String API_DEVICE_UNREGISTER = "api/device/unregister";

    private static Controller mInstance;

    private RequestQueue mRequestQueue, mUploadQueue, mDownloadQueue;

    /**
     * From the app status answer: 1 lets the tag-friends screen select every contact at once.
     */
    private int enableSelectAllContact = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static synchronized Controller getInstance() {
        return mInstance;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    private static RequestQueue newQueue() {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public synchronized <T> void addToRequestQueueUpload(Request<T> req, String tag) {
        if (mUploadQueue == null)
            mUploadQueue = newQueue();
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        mUploadQueue.add(req);
    }

    public synchronized <T> void addToRequestQueueDownload(Request<T> req, String tag) {
        if (mDownloadQueue == null)
            mDownloadQueue = newQueue();
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        mDownloadQueue.add(req);
    }

    public int getEnableSelectAllContact() {
        return enableSelectAllContact;
    }

    public void setEnableSelectAllContact(int enableSelectAllContact) {
        this.enableSelectAllContact = enableSelectAllContact;
    }

    /**
     * Tells the server the push registration id of this device, with the name and email given.
     */
    public void register(Context context, String name, String email, String regId) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        sendDevice(context, API_DEVICE_REGISTER, regId, params);
    }

    /**
     * Tells the server this device no longer takes pushes under regId.
     */
    public void unregister(Context context, String regId) {
        sendDevice(context, API_DEVICE_UNREGISTER, regId, new HashMap<String, Object>());
    }

    private void sendDevice(final Context context, String path, String regId, Map<String, Object> params) {
        params.put(RequestListener.KEY_AUTH_TOKEN, AppCore.getiShareUtil(context).getVALUES_AUTH_TOKEN());
        params.put(RequestListener.KEY_DEVICE_ID, regId);
        params.put(RequestListener.KEY_DEVICE_TYPE, "android");
        final String url = VUS_Config_Connections.URL_TEST_SERVER + path;
        final long timeStart = System.currentTimeMillis();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.generateLoggerOnFile(context, Logger.setLineStringLog(url, true, timeStart));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.generateLoggerOnFile(context, Logger.setLineStringLog(url, false, timeStart));
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(RequestListener.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addToRequestQueue(request, url);
    }

    /**
     * Hands a push message to the screens listening for it (AppCore registers the receiver).
     */
    public void displayMessageOnScreen(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
