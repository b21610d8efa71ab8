package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Relative times for posts, comments, notifications and chats. Every time is in epoch
 * milliseconds. The words follow the default locale, which Utils.setLocale sets: Malay for
 * "ms", English otherwise.
 */
public class TimeAgo {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final boolean malay = "ms".equals(Locale.getDefault().getLanguage());

    /**
     * "just now" under a minute (and for times ahead of the clock), then "5 minutes ago",
     * "3 hours ago", "yesterday", "4 days ago", "2 months ago", "1 year ago".
     */
    public String timeAgo(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) return malay ? "baru sahaja" : "just now";
        if (diff < HOUR) return ago(diff / MINUTE, "minute", "minit");
        if (diff < DAY) return ago(diff / HOUR, "hour", "jam");
        if (diff < 2 * DAY) return yesterday(false);
        if (diff < 30 * DAY) return ago(diff / DAY, "day", "hari");
        if (diff < 365 * DAY) return ago(diff / (30 * DAY), "month", "bulan");
        return ago(diff / (365 * DAY), "year", "tahun");
    }

    /**
     * Time header in a conversation (HTML): "<b>Today</b> 14:05", "<b>Yesterday</b> 09:12" or
     * "<b>15/03/2017</b> 09:12".
     */
    public String timeAgoMessage(long time) {
        String clock = format("HH:mm", time);
        int days = daysBefore(time);
        String day = days == 0 ? (malay ? "Hari ini" : "Today") : days == 1 ? yesterday(true) : format("dd/MM/yyyy", time);
        return "<b>" + day + "</b> " + clock;
    }

    /**
     * Time in the chat list: "14:05" today, "Yesterday", the weekday within a week, else
     * "15/03/17".
     */
    public String timeAgoListChat(long time) {
        int days = daysBefore(time);
        if (days <= 0) return format("HH:mm", time);
        if (days == 1) return yesterday(true);
        if (days < 7) return format("EEEE", time);
        return format("dd/MM/yy", time);
    }

    private String ago(long count, String english, String malayWord) {
        if (malay) return count + " " + malayWord + " yang lalu";
        return count + " " + english + (count == 1 ? "" : "s") + " ago";
    }

    private String yesterday(boolean capital) {
        if (malay) return capital ? "Semalam" : "semalam";
        return capital ? "Yesterday" : "yesterday";
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Calendar days between the time and today in the device's zone: 0 today, 1 yesterday.
     */
    private static int daysBefore(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        int days = 0;
        while (then.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR) && then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            then.add(Calendar.DAY_OF_YEAR, 1);
            if (++days >= 7) break;
        }
        return days;
    }
}
