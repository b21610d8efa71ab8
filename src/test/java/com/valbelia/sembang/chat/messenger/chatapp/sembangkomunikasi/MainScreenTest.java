package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Splash;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Splash_Confirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    // The start without a server: the splash shows, its app-status request fails, and the app goes on to
    // the log-in / register choice.
    @Test
    public void splashGoesOnToLoginOrRegisterWhenTheServerDoesNotAnswer() throws Exception {
        MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        AppRun.startServices();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof UI_Splash);
        assertTrue(AppRun.until(() -> AppCoreBase.getCurrentFragment() instanceof UI_Splash_Confirm, 15000));
    }

    // Back with no user and nothing on the back stack sends the app to the background.
    @Test
    public void backWhenLoggedOutMovesTheTaskBack() {
        MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    // A download that this screen did not start (a sticker package's, say) finishes without harm.
    @Test
    public void aDownloadFinishedElsewhereIsLetPass() {
        MainScreen activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
    }
}
