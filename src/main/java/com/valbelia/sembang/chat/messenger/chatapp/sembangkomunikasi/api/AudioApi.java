/*
 * Downloads audio into the app cache and names each file by the MD5 of its URL plus .mp3, tracking
 * downloads in progress in the static urls list. mp3Dowload returns the cached path when the file
 * exists and no download of it is running. Otherwise it queues at most one Volley GET per URL and
 * returns null, so callers call it again later to get the path. The download callbacks write or
 * delete the file, log the outcome with the start time, and remove the URL from urls so a later
 * call can see the finished file or retry.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import android.content.Context;
import android.webkit.URLUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioApi {

    /**
     * URLs whose request has been queued but not yet answered; each is added before queueing and
     * removed in both callbacks.
     */
    private static List<String> urls = new ArrayList<>();

    /**
     * Check is downloading
     */
    public static boolean isDownloading(final String url, final Context ctx) {
        // Only membership in urls decides the result; ctx is not read.
        if (urls.contains(url)) {
            return true;
        }
        return false;
    }

    /**
     * Check has download
     */
    public static boolean isDownloaded(final String url, final Context ctx) {
        File file = new File(ctx.getCacheDir(), Utils.MD5(url) + ".mp3");
        // A file that exists while its URL is still in urls may be a partial write, so it does not
        // count as downloaded.
        if (!urls.contains(url) && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * One start time shared by all downloads, so it holds the time of the most recently queued
     * request.
     */
    private static long timeStartmp3Dowload = 0 ;
    /**
     * Download mp3 from url into the cache dir; returns the cached path if already downloaded, else null
     */
    public static String mp3Dowload(final String url, final Context ctx) {
        String path = null;
        final File file = new File(ctx.getCacheDir(), Utils.MD5(url) + ".mp3");
        if (isDownloaded(url, ctx)) {
            path = file.getPath();
        } else {
            // If the URL is already queued or URLUtil rejects it, nothing is queued and null is
            // returned.
            if (!isDownloading(url, ctx)) {
                if (URLUtil.isValidUrl(url)) {
                    urls.add(url);

                    InputStreamRequest photoRequest = new InputStreamRequest(Request.Method.GET, url,
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] data) {
                                    Logger.generateLoggerOnFile(AppCore.getmActivity(),
                                            Logger.setLineStringLog(url, true ,
                                                    timeStartmp3Dowload));
                                    InputStream inputStream = new ByteArrayInputStream(data);
                                    /* Store mp3 in cache dir */
                                    try {
                                        File cache = new File(ctx.getCacheDir(), Utils.MD5(url) + ".mp3");
                                        OutputStream outputStream;
                                        outputStream = new FileOutputStream(cache);
                                        // Copies the response bytes to the cache file 1024 bytes
                                        // at a time; close runs even when a write throws.
                                        byte[] buf = new byte[1024];
                                        int len;
                                        try {
                                            while ((len = inputStream.read(buf)) != -1) {
                                                outputStream.write(buf, 0, len);
                                            }
                                            outputStream.flush();
                                        } finally {
                                            outputStream.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failed write deletes the partial file so that
                                        // isDownloaded will not report it.
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    // Removed only after the write ends, so isDownloaded treats
                                    // the file as complete only once the bytes are on disk.
                                    urls.remove(url);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.generateLoggerOnFile(AppCore.getmActivity(),
                                    Logger.setLineStringLog(url, false,
                                            timeStartmp3Dowload));
                            if (file.exists()) {
                                file.delete();
                            }
                            urls.remove(url);
                        }
                    });
                    // Set just before queueing, so the logged duration is measured from the moment
                    // the request is queued.
                    timeStartmp3Dowload = System.currentTimeMillis();
                    Controller.getInstance().addToRequestQueue(photoRequest, url);

                }
            }
        }
        return path;
    }
}
