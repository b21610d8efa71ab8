package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger;

import android.content.Context;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file log of the server calls: one line per answer (or failure) with its duration. The
 * current file's name is kept in the preferences (LOGGER_FILE_NAME); the developer tools read,
 * upload and renew it.
 */
public class Logger {

    private static final String DIR = "logger";

    /**
     * Starts a new log file unless the current one still exists.
     */
    public static synchronized void initCreateNewFile(Context context) {
        if (context == null || currentFile(context).isFile())
            return;
        String name = "log_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
        File file = new File(new File(context.getFilesDir(), DIR), name);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
            AppCore.getiShareUtil(context).setLOGGER_FILE_NAME(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path of the current log file, which is started first if missing.
     */
    public static String initGetPathName(Context context) {
        initCreateNewFile(context);
        return currentFile(context).getAbsolutePath();
    }

    private static File currentFile(Context context) {
        return new File(new File(context.getFilesDir(), DIR), AppCore.getiShareUtil(context).getLOGGER_FILE_NAME());
    }

    /**
     * One line: time, OK or FAIL, the milliseconds since timeStart, and what was called.
     */
    public static String setLineStringLog(String url, boolean isSuccess, long timeStart) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return time + " | " + (isSuccess ? "OK" : "FAIL") + " | " + (System.currentTimeMillis() - timeStart) + " ms | " + url;
    }

    /**
     * Appends the line to the current file, starting one if needed.
     */
    public static synchronized void generateLoggerOnFile(Context context, String line) {
        if (context == null)
            return;
        try {
            FileWriter writer = new FileWriter(initGetPathName(context), true);
            writer.write(line + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFromFile(String path) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = reader.readLine()) != null)
                builder.append(line).append("\n");
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
