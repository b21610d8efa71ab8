package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class TimeAgoTest {

    @Test
    public void rangesOfTimeAgo() {
        Locale.setDefault(Locale.ENGLISH);
        TimeAgo ago = new TimeAgo();
        long now = System.currentTimeMillis(), minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        assertEquals("just now", ago.timeAgo(now - 30_000));
        assertEquals("just now", ago.timeAgo(now + hour));
        assertEquals("1 minute ago", ago.timeAgo(now - minute - 5_000));
        assertEquals("59 minutes ago", ago.timeAgo(now - hour + 5_000));
        assertEquals("3 hours ago", ago.timeAgo(now - 3 * hour - minute));
        assertEquals("yesterday", ago.timeAgo(now - day - hour));
        assertEquals("4 days ago", ago.timeAgo(now - 4 * day - hour));
        assertEquals("2 months ago", ago.timeAgo(now - 61 * day));
        assertEquals("1 year ago", ago.timeAgo(now - 400 * day));
    }
}
