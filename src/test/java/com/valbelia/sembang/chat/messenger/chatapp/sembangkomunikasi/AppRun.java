package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waits, running the main looper, for what the app does on its own threads. */
public final class AppRun {
    private AppRun() {}

    public static boolean until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    public static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
