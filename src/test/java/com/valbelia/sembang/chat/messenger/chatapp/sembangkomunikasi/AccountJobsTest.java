package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.on;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.tap;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.type;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Password_Change;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Password_Forgot;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Registry;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Registry_Merchant;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Setting;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Splash_Confirm;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;
import restserver.Store;

/** The account jobs against the REST stand-in and prosody. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private RestServer server;

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
    }

    /** Starts the app and logs in through UI_Util_Login; the main tabs show. */
    static MainScreen logIn(String name, String password) throws Exception {
        MainScreen activity = AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        tap(R.id.btnLogin);
        assertTrue(on(UI_Util_Login.class));
        type(R.id.txt_email_login, name);
        type(R.id.txt_pass_login, password);
        tap(R.id.btnLogin);
        assertTrue(on(AppMain.class));
        return activity;
    }

    /** Fills UI_Registry's account fields (user name, password twice, e-mail). */
    static void fillRegistration(String name) {
        type(R.id.edtUserName, name);
        type(R.id.edtPassword, "secret1");
        type(R.id.edtRePassword, "secret1");
        type(R.id.edtEmail, name + "@mail.example");
    }

    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000, 36);
    }

    // The status answer is kept, then the log-in / register choice shows.
    @Test
    public void startReadsTheAppStatusThenOffersLogInOrRegister() throws Exception {
        server.store.notice.put("message", "Version 9 is out");
        MainScreen activity = AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        assertEquals("Version 9 is out", AppCore.getiShareUtil(activity).getAPP_STATUS_MESSAGE());

        server.store.lowestVersion = 2; // the app (version 1) must update: the dialog that only leads to the store shows the message
        AppRun.launch();
        boolean updateShown = until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) instanceof TextView
                && "Version 9 is out".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString()), 10000);
        server.store.lowestVersion = 1;
        assertTrue(updateShown);
    }

    // Register, then a start with a stored session: the new account is logged in and the next start goes
    // straight to the main tabs.
    @Test
    public void registerLogsTheNewUserInAndTheNextStartOpensTheMainTabs() throws Exception {
        String name = unique("reg");
        AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        tap(R.id.btnRegistry);
        assertTrue(on(UI_Registry.class));
        type(R.id.edtFirstname, "Aminah");
        fillRegistration(name);
        AppRun.<CheckBox>view(R.id.cbTick).setChecked(true);
        tap(R.id.btnRegistry);
        assertTrue(on(AppMain.class));
        Store.User user = server.store.find(name);
        assertEquals("Aminah", user.firstName);
        assertEquals(user.id, AppCore.getUser().getUser_id());

        AppRun.launch();
        assertTrue(on(AppMain.class));
    }

    // A merchant registers through UI_Registry and UI_Registry_Merchant.
    @Test
    public void merchantRegisterKeepsTheCompany() throws Exception {
        String name = unique("shop");
        MainScreen activity = AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        tap(R.id.btnRegistry);
        assertTrue(on(UI_Registry.class));
        fillRegistration(name);
        AppRun.<CheckBox>view(R.id.cbConfirmMerchant).setChecked(true);
        tap(R.id.btnRegistry);
        assertTrue(on(UI_Registry_Merchant.class));
        type(R.id.edtCompanyName, "Kedai Runcit");
        type(R.id.edtRegistrationNo, "RC-1");
        type(R.id.edtAddressLine1, "1 Jalan Satu");
        type(R.id.edtAddressLine2, "Taman Dua");
        type(R.id.edtPostcode, "50000");
        type(R.id.edtContactName, "Ali");
        type(R.id.edtContactEmail, "ali@mail.example");
        type(R.id.edtContactNo, "0123");
        AppRun.<CheckBox>view(R.id.cbTick).setChecked(true);
        tap(R.id.btnRegistry);
        assertTrue(on(AppMain.class));
        Store.User user = server.store.find(name);
        assertEquals(1, user.userType);
        assertEquals("Kedai Runcit", user.merchant.getString("company_name"));
        assertEquals("Kedai Runcit", AppCore.getiShareUtil(activity).getMerchantCompanyName());
    }

    // Log in (chat connected as that user), then log out from the settings.
    @Test
    public void logInConnectsTheChatAndLogOutEndsTheSession() throws Exception {
        Store.User user = server.store.newUser(unique("log"), unique("m") + "@mail.example", "pass1");
        MainScreen activity = logIn(user.userName, "pass1");
        tap(R.id.lyout_main_tab_chats);
        AppRun.startServices();
        assertTrue(until(SmackService::isAuthenConnected, 20000));
        String token = AppCore.getiShareUtil(activity).getVALUES_AUTH_TOKEN();
        assertEquals(user, server.store.userOfToken(token));

        tap(R.id.lyout_main_tab_setting);
        activity.findViewById(R.id.rltLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> server.store.userOfToken(token) == null, 10000));
        assertEquals("", AppCore.getiShareUtil(activity).getVALUES_AUTH_TOKEN());
        assertTrue(activity.isFinishing());
    }

    // Log-in mistakes: a short user name is caught on the screen, a wrong password by the server.
    @Test
    public void shortNameAndWrongPasswordAreRefused() throws Exception {
        Store.User user = server.store.newUser(unique("wp"), unique("m") + "@mail.example", "right");
        AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        tap(R.id.btnLogin);
        assertTrue(on(UI_Util_Login.class));
        type(R.id.txt_email_login, "ab");
        type(R.id.txt_pass_login, "right");
        tap(R.id.btnLogin);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ui_login_please_enter_username_or_email),
                ShadowToast.getTextOfLatestToast());
        type(R.id.txt_email_login, user.userName);
        type(R.id.txt_pass_login, "wrong");
        tap(R.id.btnLogin);
        assertTrue(until(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppCoreBase.getCurrentFragment() instanceof UI_Util_Login);
    }

    // The forgotten password is replaced and mailed; the user then changes it on UI_Password_Change.
    @Test
    public void forgotThenChangePassword() throws Exception {
        Store.User user = server.store.newUser(unique("fp"), unique("m") + "@mail.example", "old");
        AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        tap(R.id.btnLogin);
        assertTrue(on(UI_Util_Login.class));
        tap(R.id.txt_forgotpass_login);
        assertTrue(on(UI_Password_Forgot.class));
        type(R.id.edtEmail, user.email);
        tap(R.id.btnSubmit);
        assertTrue(until(() -> !server.store.mails.isEmpty() && server.store.mails.get(server.store.mails.size() - 1).to.equals(user.email), 10000));
        String mailed = user.password;
        assertFalse("old".equals(mailed));

        MainScreen activity = logIn(user.userName, mailed);
        tap(R.id.lyout_main_tab_setting);
        activity.findViewById(R.id.rltChangePassword).performClick();
        assertTrue(on(UI_Password_Change.class));
        type(R.id.edtOldPassword, mailed);
        type(R.id.edtNewPassword, "newpass");
        type(R.id.edtReNewPassword, "newpass");
        tap(R.id.btnSave);
        assertTrue(until(() -> "newpass".equals(user.password), 10000));
        assertTrue(on(UI_Util_Login.class));
        assertTrue(server.store.tokensOf(user).isEmpty()); // the old session's token is refused from now on
    }

    // With the session ended on the server, the next start's requests are answered 401 and
    // the user is logged out once.
    @Test
    public void expiredSessionLogsOutOnce() throws Exception {
        Store.User user = server.store.newUser(unique("ex"), unique("m") + "@mail.example", "pass1");
        logIn(user.userName, "pass1");
        for (String token : server.store.tokensOf(user)) server.store.expire(token);

        MainScreen activity = AppRun.launch();
        assertTrue(on(AppMain.class));
        assertTrue(until(activity::isFinishing, 15000));
        until(() -> false, 2000);
        assertEquals("", AppCore.getiShareUtil(activity).getVALUES_AUTH_TOKEN());
        int restarts = 0;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (MainScreen.class.getName().equals(i.getComponent().getClassName())) restarts++;
        assertEquals(1, restarts);
        assertNotNull(user);
    }
}
