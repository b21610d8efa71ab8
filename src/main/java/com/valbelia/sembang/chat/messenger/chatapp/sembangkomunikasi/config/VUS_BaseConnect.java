package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking file download from the server, run on the caller's (background) thread.
 */
public class VUS_BaseConnect {

    /**
     * 0 while a download runs, 1 when none does (set to 1 as well when a video fails to play).
     */
    public static int isDownloadComplate = 1;

    /**
     * type 0: started (result null); 3: progress (Integer percent); 1: finished (String name of
     * the saved file); 2: failed (the server's answer text or the exception).
     */
    public interface DownloadFileCallBack {
        <T> void handle(T result, int type);
    }

    /**
     * Posts the params form-encoded to the sticker download address and saves the zip it answers
     * into DownloadService.PATH_STICKER, under the name of the Content-Disposition header.
     */
    public static void downloadFileWidthParams(DownloadFileCallBack callBack, List<NameValuePair> params) {
        isDownloadComplate = 0;
        callBack.handle(null, 0);
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(VUS_Config_Connections.API_STICKER_DOWNLOAD).openConnection();
            connection.setConnectTimeout(RequestListener.TIME_OUT);
            connection.setReadTimeout(RequestListener.TIME_OUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();

            String type = connection.getContentType();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || (type != null && type.contains("json"))) {
                // a refusal comes back as the usual JSON answer instead of a file
                InputStream es = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                copy(es, text, -1, null);
                callBack.handle(text.toString("UTF-8"), 2);
                return;
            }

            String fileName = null;
            String disposition = connection.getHeaderField("Content-Disposition");
            if (disposition != null && disposition.contains("filename=")) {
                fileName = new File(disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim()).getName();
            }
            if (fileName == null || fileName.isEmpty())
                fileName = "sticker_" + System.currentTimeMillis() + DownloadService.EXT_ZIP;

            File dir = new File(DownloadService.PATH_STICKER);
            dir.mkdirs();
            File target = new File(dir, fileName);
            OutputStream out = new FileOutputStream(target);
            try {
                copy(connection.getInputStream(), out, connection.getContentLength(), callBack);
            } catch (java.io.IOException e) {
                target.delete();
                throw e;
            }
            callBack.handle(fileName, 1);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.handle(e, 2);
        } finally {
            if (connection != null)
                connection.disconnect();
            isDownloadComplate = 1;
        }
    }

    private static void copy(InputStream in, OutputStream out, int total, DownloadFileCallBack callBack) throws java.io.IOException {
        try {
            byte[] buffer = new byte[4096];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (callBack != null && total > 0)
                    callBack.handle((int) (done * 100 / total), 3);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
