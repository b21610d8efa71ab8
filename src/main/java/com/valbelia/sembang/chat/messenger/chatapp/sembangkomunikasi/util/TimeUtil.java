package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time conversions. Times in the app are epoch milliseconds; the server sends and receives
 * times as text "yyyy-MM-dd HH:mm:ss" in GMT, e.g. "2017-03-15 08:30:00".
 */
public class TimeUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /**
     * A server time in milliseconds; 0 when the text is empty or not in the server format.
     */
    public static long getConvertStringTimeToLongTime(String time) {
        try {
            return serverFormat().parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String getConvertLongTimeToStringTime(long time) {
        return serverFormat().format(new Date(time));
    }

    public static String getCurrentTimeGMT() {
        return getCurrentTimeGMT(new Date());
    }

    public static String getCurrentTimeGMT(Date date) {
        return serverFormat().format(date);
    }

    /**
     * Now in milliseconds, cut to whole seconds like the server's times.
     */
    public static long getCurrentTimeLong() {
        return System.currentTimeMillis() / 1000 * 1000;
    }

    /**
     * Now in milliseconds from the device clock.
     */
    public static long getCurrentTimeLongSystem() {
        return System.currentTimeMillis();
    }

    /**
     * Contact sync time for display, e.g. "15/03/2017 16:30".
     */
    public static String convertTimeSyncContact(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The day header of a conversation, e.g. "Wednesday, 15 March 2017".
     */
    public static String getDateFormatDay(long time) {
        return new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A unix time in seconds for display, e.g. "15/03/2017 16:30:05".
     */
    public static String convertTimeFullScoin(long seconds) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    private static String reformat(String time, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.getDefault()).format(new SimpleDateFormat(from, Locale.US).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /**
     * Server time to month/day/year, e.g. "2017-03-15 08:30:00" gives "03/15/2017".
     */
    public static String convertFormatMDYScoin(String time) {
        return reformat(time, SERVER_FORMAT, "MM/dd/yyyy");
    }

    /**
     * Server time to its month name, e.g. "Mar".
     */
    public static String convertFormatMScoin(String time) {
        return reformat(time, SERVER_FORMAT, "MMM");
    }

    /**
     * Month "yyyy-MM" to month/year, e.g. "2017-03" gives "03/2017".
     */
    public static String convertFormatMY(String month) {
        return reformat(month, "yyyy-MM", "MM/yyyy");
    }

    /**
     * Player time, "m:ss" or "h:mm:ss", e.g. 75000 gives "1:15".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * An audio duration in seconds as text ("15" or "15.4") shown like milliSecondsToTimer.
     */
    public static String initTimeSecondsAudio(String seconds) {
        try {
            return milliSecondsToTimer((long) (Double.parseDouble(seconds) * 1000));
        } catch (NumberFormatException | NullPointerException e) {
            return milliSecondsToTimer(0);
        }
    }

    /**
     * Percent of the track played, 0 to 100.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        return totalDuration <= 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds for a progress of 0 to 100.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) totalDuration * progress / 100);
    }

    /**
     * True when a chronometer text ("mm:ss" or "h:mm:ss") has reached the given number of
     * seconds.
     */
    public static boolean initCheckTimeRecorder(String time, int seconds) {
        long total = 0;
        try {
            for (String part : time.trim().split(":")) total = total * 60 + Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        return total >= seconds;
    }
}
