/*
 * Keeps downloaded media as local files. cache returns the path once a file exists and no download
 * for its URL is running. Otherwise, if the URL is valid and not already listed, it starts a
 * download and returns null so the caller tries again later. The static urls list is the shared
 * in-flight set: an entry is added before the request is queued and removed after the bytes are
 * written or the request fails. isDownloaded and isDownloading both read that list.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import android.webkit.URLUtil;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaCacheApi {
    /**
     * While a URL is listed here its file may be only partly written, which is why isDownloaded
     * ignores the file in that case.
     */
    private static List<String> urls = new ArrayList<String>();
    private static long timeStartDownloadMedia = 0;

    /**
     * Returns the local path if the file is already cached; otherwise starts a download
     * (unless one is running) and returns null.
     */
    public static String cache(final String url, final String path) {
        AppCore.showLog("url-------- ", url);
        AppCore.showLog("path-------- ", path);

        final File file = new File(path);

        // Example: a first call with no file adds the URL, queues the request and returns null; a
        // second call before the reply finds the URL listed and returns null without queuing
        // again; a call after the write returns file.getPath(). An invalid URL returns null and
        // never downloads.
        if (isDownloaded(url, path)) {
            return file.getPath();
        } else if (!isDownloading(url) && URLUtil.isValidUrl(url)) {
            urls.add(url);

            InputStreamRequest photoRequest = new InputStreamRequest(Request.Method.GET, url,
                    new com.android.volley.Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, true, timeStartDownloadMedia));
                            InputStream in = new ByteArrayInputStream(response);
                            try {
                                // Copies the response in 1 KB chunks; any failure while writing
                                // deletes the partial file so isDownloaded cannot report it as
                                // cached.
                                OutputStream out = new FileOutputStream(file);
                                try {
                                    byte[] buf = new byte[1024];

                                    int bytesRead;
                                    while ((bytesRead = in.read(buf)) != -1) {
                                        out.write(buf, 0, bytesRead);
                                    }
                                    out.flush();
                                } finally {
                                    try {
                                        out.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            AppCore.showLog("onResponse-------- ", "done");
                            // Removed only after the write, whether it succeeded or not, so
                            // isDownloaded turns true only once the file is complete.
                            urls.remove(url);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.generateLoggerOnFile(AppCore.getmActivity(), Logger.setLineStringLog(url, false, timeStartDownloadMedia));

                    AppCore.showLog("error-------- ", "cache error" + error.getMessage());
                    // Deletes whatever exists at path, so a failed download leaves nothing that
                    // isDownloaded would count.
                    if (file.exists()) {
                        file.delete();
                    }

                    urls.remove(url);
                }
            });
            timeStartDownloadMedia = System.currentTimeMillis();
            Controller.getInstance().addToRequestQueueDownload(photoRequest, url);
        }

        return null;
    }

    public static boolean isDownloading(String url) {
        if (urls.contains(url)) {
            return true;
        }

        return false;
    }

    /**
     * True only when the file exists and its URL is not in flight; size and content are not
     * checked.
     */
    public static boolean isDownloaded(String url, String path) {
        File f = new File(path);

        if (!urls.contains(url) && f.exists()) {
            return true;
        }

        return false;
    }
}
