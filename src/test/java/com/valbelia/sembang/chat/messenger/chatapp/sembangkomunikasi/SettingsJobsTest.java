package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.on;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.tap;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.type;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.until;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp.TMP_View_PagesWeb;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_About;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_DevTool;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_DevTools_GetContentFile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Feedback;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Notification;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Passcode;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Passcode_Action;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Policy_Privacy;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_Preferences;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_TermOfServices;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting_UserPrivacy;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_WebView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import restserver.RestServer;
import restserver.Store;

/** The main tabs, passcode lock, settings, policy and web pages, developer tools. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static final int[] DIGITS = {R.id.tvNum0, R.id.tvNum1, R.id.tvNum2, R.id.tvNum3, R.id.tvNum4,
            R.id.tvNum5, R.id.tvNum6, R.id.tvNum7, R.id.tvNum8, R.id.tvNum9};

    private RestServer server;
    private Store.User user;

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
        String name = "set" + Long.toString(System.nanoTime() % 100000000, 36);
        user = server.store.newUser(name, name + "@mail.example", "pass1");
    }

    /** Types four digits on the passcode keypad; the screen checks them a moment later. */
    private static void passcode(String code) {
        for (char c : code.toCharArray()) tap(DIGITS[c - '0']);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static String text(int id) {
        return AppRun.<TextView>view(id).getText().toString();
    }

    private static String loadedUrl(int webView) {
        return shadowOf(AppRun.<WebView>view(webView)).getLastLoadedUrl();
    }

    private static void settingsRow(MainScreen activity, int row) throws InterruptedException {
        assertTrue(on(AppMain.class));
        tap(R.id.lyout_main_tab_setting);
        activity.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
    }

    // A badge shows the stored count on a tab not in view; opening that tab clears it; back
    // goes to the friends tab, then sends the app to the background.
    @Test
    public void mainTabsShowStoredBadgesAndFollowTheBackKey() throws Exception {
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        AppCore.getiShareUtil(activity).setNotificationCount(3);
        tap(R.id.lyout_main_tab_chats);
        assertEquals(1, VUS_Key.currentTab);
        assertEquals(View.VISIBLE, view(R.id.txt_count_notification_notification).getVisibility());
        assertEquals("3", text(R.id.txt_count_notification_notification));

        tap(R.id.lyout_main_tab_notification);
        assertEquals(3, VUS_Key.currentTab);
        assertEquals(View.GONE, view(R.id.txt_count_notification_notification).getVisibility());
        assertEquals(0, AppCore.getiShareUtil(activity).getNotificationCount());

        until(() -> !VUS_Key.isShowProgress, 10000);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(0, VUS_Key.currentTab);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    // Set a passcode, change it, turn it off, each through the keypad.
    @Test
    public void passcodeSetChangeAndTurnOff() throws Exception {
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        settingsRow(activity, R.id.rltPrivacy);
        assertTrue(on(UI_Setting_Passcode.class));
        tap(R.id.cbPasscodeLock);
        assertTrue(on(UI_Setting_Passcode_Action.class));
        passcode("1234");
        passcode("1234");
        assertTrue(on(UI_Setting_Passcode.class));
        assertEquals("1234", AppCore.getiShareUtil(activity).getSettingPrivacy_Passcode_Lock());
        assertTrue(AppRun.<CheckBox>view(R.id.cbPasscodeLock).isChecked());

        tap(R.id.rlChangePasscode);
        assertTrue(on(UI_Setting_Passcode_Action.class));
        passcode("1234");
        passcode("5678");
        passcode("5678");
        assertTrue(on(UI_Setting_Passcode.class));
        assertEquals("5678", AppCore.getiShareUtil(activity).getSettingPrivacy_Passcode_Lock());

        tap(R.id.cbPasscodeLock);
        assertTrue(on(UI_Setting_Passcode_Action.class));
        passcode("5678");
        assertTrue(on(UI_Setting_Passcode.class));
        assertEquals("", AppCore.getiShareUtil(activity).getSettingPrivacy_Passcode_Lock());
        assertFalse(AppRun.<CheckBox>view(R.id.cbPasscodeLock).isChecked());
    }

    // The passcode lock at start: a stored passcode stops the start; back and a wrong code are refused, the
    // right code opens the main tabs.
    @Test
    public void storedPasscodeStopsTheStartAndRefusesAWrongCode() throws Exception {
        MainScreen first = AccountJobsTest.logIn(user.userName, "pass1");
        AppCore.getiShareUtil(first).setSettingPrivacy_Passcode_Lock("2580");

        MainScreen activity = AppRun.launch();
        assertTrue(on(UI_Setting_Passcode_Action.class));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(AppRun.top() instanceof UI_Setting_Passcode_Action);
        passcode("1111");
        assertEquals(activity.getString(R.string.ui_setting_lock_screen_password_incorrect), text(R.id.tvError));
        assertTrue(AppRun.top() instanceof UI_Setting_Passcode_Action);
        passcode("2580");
        assertTrue(on(AppMain.class));
        assertTrue(VUS_Key.isUnlockPasscode);
    }

    // The language goes to the server and the restarted screens speak it, the layouts' own
    // labels too, in Bahasa and back in English; the privacy choices are kept by the server.
    @Test
    public void languageAndPrivacyReachTheServer() throws Exception {
        server.store.befriend(user.id, server.store.newUser("f" + user.userName, "f" + user.email, "pass1").id); // a chat to open
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        settingsRow(activity, R.id.rltUserPrivacy);
        assertTrue(on(UI_Setting_UserPrivacy.class));
        tap(R.id.llBirthday);
        view(R.id.selecttionBirth).findViewById(R.id.llFriend).performClick();
        tap(R.id.txt_title_next);
        assertTrue(until(() -> server.store.privacy.containsKey(user.id), 10000));
        assertEquals(1, server.store.privacy.get(user.id).getInt("p_birthday"));
        assertEquals(0, server.store.privacy.get(user.id).getInt("p_email"));

        settingsRow(activity, R.id.rltPreferences);
        assertTrue(on(UI_Setting_Preferences.class));
        tap(R.id.rlBahasa);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(activity::isFinishing, 10000));
        assertTrue(AppCore.getiShareUtil(activity).getPreference_Language());
        assertTrue(until(() -> "ms".equals(server.store.users.get(user.id).lang), 10000));

        MainScreen bahasa = AppRun.launch();
        assertTrue(on(AppMain.class));
        assertEquals("Tetapan", text(R.id.tvTSetting));
        assertEquals("Rakan", text(R.id.tvTContact));
        assertTrue(until(() -> "Segerakkan Kenalan".equals(text(R.id.btn_sync_contact)), 10000)); // the friends screen's footer
        assertArrayEquals(new String[] {"Permintaan rakan", "Taip mesej"}, fixedLabels(bahasa));
        bahasa.onBackPressed();
        settingsRow(bahasa, R.id.rltPrivacy);
        assertEquals("Serta-merta", text(R.id.tvAutoLockTime)); // the passcode's auto-lock choice

        bahasa.onBackPressed();
        settingsRow(bahasa, R.id.rltPreferences);
        tap(R.id.rlEnglish);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(bahasa::isFinishing, 10000));
        MainScreen english = AppRun.launch();
        assertTrue(on(AppMain.class));
        assertArrayEquals(new String[] {"Friend requests", "Type a message"}, fixedLabels(english));
    }

    /** Two labels that the layouts give: the friends header's requests row and a chat's input hint. */
    private static String[] fixedLabels(MainScreen activity) throws Exception {
        tap(R.id.lyout_main_tab_contacts);
        String requests = ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.rlRequestFriend)).getChildAt(0)).getText().toString();
        tap(R.id.lyout_main_tab_chats);
        WalletJobsTest.pullToRefresh(activity.getSupportFragmentManager());
        assertTrue(until(() -> AppCore.getUserFriend() != null && !AppCore.getUserFriend().getLst_Friends().isEmpty(), 10000));
        ChatJobsTest.openChat(activity);
        return new String[] {requests, AppRun.<TextView>view(R.id.edit_push_messagechat).getHint().toString()};
    }

    // Settings on the device: notification settings, feedback (an empty e-mail is refused, then the
    // mail app is asked for), about, more apps (no ads here).
    @Test
    public void notificationsFeedbackAboutAndMoreApps() throws Exception {
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        boolean notify = AppCore.getiShareUtil(activity).getSettingNotification_Noti();
        settingsRow(activity, R.id.rltNotification);
        assertTrue(on(UI_Setting_Notification.class));
        tap(R.id.check_notifi);
        assertEquals(!notify, AppCore.getiShareUtil(activity).getSettingNotification_Noti());
        activity.onBackPressed();

        settingsRow(activity, R.id.rltFeedback);
        assertTrue(on(UI_Setting_Feedback.class));
        tap(R.id.btnSend);
        assertEquals(activity.getString(R.string.ui_register_please_enter_email), ShadowToast.getTextOfLatestToast());
        type(R.id.edtEmail, "reader@mail.example");
        type(R.id.edtSubject, "Stickers");
        type(R.id.edtDescription, "More stickers please");
        tap(R.id.btnSend);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("More stickers please"));
        activity.onBackPressed();

        settingsRow(activity, R.id.rltAbout);
        assertTrue(on(UI_Setting_About.class));
        assertTrue(text(R.id.tvVersion).contains("_#"));
        activity.onBackPressed();

        settingsRow(activity, R.id.rltMoreApps);
        assertEquals(activity.getString(R.string.chartboost_no_ads_available), ShadowToast.getTextOfLatestToast());
    }

    // Online, the policy is the server's page in the chosen language; offline, the policy and
    // terms come from the assets in the chosen language; the web page screens load the page they are given.
    @Test
    public void policyAndTermsFromAssetsAndWebPages() throws Exception {
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        AppCore.getiShareUtil(activity).setPreference_Language(true);
        settingsRow(activity, R.id.rltPolicy); // online: the server's page in Bahasa
        assertTrue(on(UI_Setting_Policy_Privacy.class));
        assertArrayEquals(activity.getAssets().open("policy_ms.html").readAllBytes(), new java.net.URL(loadedUrl(R.id.wvPolicy)).openStream().readAllBytes());
        tap(R.id.img_title_back);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settingsRow(activity, R.id.rltPolicy);
        assertTrue(on(UI_Setting_Policy_Privacy.class));
        assertEquals("file:///android_asset/policy_ms.html", loadedUrl(R.id.wvPolicy));
        activity.getAssets().open("policy_ms.html").close();
        tap(R.id.img_title_back);
        settingsRow(activity, R.id.rltTercondition);
        assertTrue(on(UI_Setting_TermOfServices.class));
        assertEquals("file:///android_asset/term_ms.html", loadedUrl(R.id.wvTerm));
        activity.getAssets().open("term_ms.html").close();
        tap(R.id.img_title_back);

        UI_Util_WebView.sURL = "https://beta.chatservice.example/app";
        AppCoreBase.CallFragmentSectionWithContext(68, activity, null);
        assertTrue(on(UI_Util_WebView.class));
        assertEquals("https://beta.chatservice.example/app", loadedUrl(R.id.wvContent));
        tap(R.id.img_title_back);
        TMP_View_PagesWeb.setsURL("https://beta.chatservice.example/help");
        TMP_View_PagesWeb.setsTitle("Help");
        AppCoreBase.CallFragmentSectionWithContext(17, activity, null);
        assertTrue(on(TMP_View_PagesWeb.class));
        assertEquals("https://beta.chatservice.example/help", loadedUrl(R.id.view_pages));
        assertEquals("Help", text(R.id.txt_title_name));
    }

    // The file log of the server calls is shown, and its upload reaches the server, after
    // which a new log is started.
    @Test
    public void developerToolsShowAndUploadTheFileLog() throws Exception {
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        AppCoreBase.CallFragmentSectionWithContext(77, activity, null);
        assertTrue(on(UI_Setting_DevTools_GetContentFile.class));
        assertTrue(until(() -> text(R.id.tvContentFile).contains("api/user/login"), 10000));
        tap(R.id.img_title_back);

        AppCoreBase.CallFragmentSectionWithContext(76, activity, null);
        assertTrue(on(UI_Setting_DevTool.class));
        tap(R.id.btnUpload);
        assertTrue(until(() -> !server.store.clientLogs.getOrDefault(user.id, List.of()).isEmpty(), 10000));
        assertTrue(server.store.clientLogs.get(user.id).get(0).contains("api/user/login"));
        assertTrue(until(() -> "successfull".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(Logger.readFromFile(Logger.initGetPathName(activity)).contains("api/user/login"));
    }
}
