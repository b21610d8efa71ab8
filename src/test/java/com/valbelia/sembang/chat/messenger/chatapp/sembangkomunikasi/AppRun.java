package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs what the system would run for the app: its main looper and the services it starts. */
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

    /** A new install: no database left by an earlier test (the app's database helper outlives a test). */
    public static void freshInstall() {
        new com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_ConnectDB(RuntimeEnvironment.getApplication())
                .deleteUserFromDB(RuntimeEnvironment.getApplication());
    }

    /** Starts the app from its launcher in a new process, as a person would: the app's own statics start empty. */
    public static MainScreen launch() {
        com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key.VUS_Base_Connect_DB = null;
        AppCore.setUser(null);
        AppCoreBase.setmActivity(null);
        com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService.isDisConnected();
        for (org.robolectric.android.controller.ServiceController<? extends Service> service : running) service.destroy();
        running.clear();
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    /** The screen on top: the fragment last added to the activity's content. */
    public static android.support.v4.app.Fragment top() {
        return AppCoreBase.getmActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Waits until the screen on top is of this type. */
    public static boolean on(Class<?> screen) throws InterruptedException {
        return until(() -> screen.isInstance(top()), 15000);
    }

    /** A view of the screen on top. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(int id) {
        return (T) top().getView().findViewById(id);
    }

    /** The picker's (UI_Util_SelectPhoto) grid once it shows this many items, laid out so that they can be tapped. */
    public static android.widget.GridView pickerGrid(int count) throws InterruptedException {
        org.junit.Assert.assertTrue(on(com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_SelectPhoto.class));
        android.widget.GridView grid = view(R.id.rcvMediaVideos);
        org.junit.Assert.assertTrue(until(() -> grid.getAdapter().getCount() == count, 5000));
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    public static void tap(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Services started here, ended by the next launch (a new process has none running). */
    private static final java.util.List<org.robolectric.android.controller.ServiceController<? extends Service>> running =
            new java.util.ArrayList<>();

    /** Creates and starts each service the app has asked for since the last call. */
    @SuppressWarnings("unchecked")
    public static void startServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            running.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
    }

    /** A content provider a test registers in the device's place: it only answers queries. */
    public abstract static class Provider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
