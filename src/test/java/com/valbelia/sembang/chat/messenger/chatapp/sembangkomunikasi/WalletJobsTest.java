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

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.Sticker1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_Live;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_ScoinChange;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin_MyListAddReferral;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin_MyReferral;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Scoin_Withdraw;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_StickerStore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_StickerStoreDetail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_StickerStoreList;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Paypal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import restserver.RestServer;
import restserver.Store;

/** The sticker store and S-coin jobs against the REST stand-in's Wallet paths. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private RestServer server;

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
    }

    private Store.User user(String prefix, double coins) throws Exception {
        String name = prefix + Long.toString(System.nanoTime() % 100000000, 36);
        Store.User user = server.store.newUser(name, name + "@mail.example", "pass1");
        server.store.coins.put(user.id, coins);
        return user;
    }

    /** Logs in and opens the wallet (UI_Scoin) from the settings tab. */
    private MainScreen openWallet(Store.User user) throws Exception {
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        tap(R.id.lyout_main_tab_setting);
        activity.findViewById(R.id.rltMyWallet).performClick();
        assertTrue(on(UI_Scoin.class));
        return activity;
    }

    /** The payment the user began (pre-buy), or null. */
    private JSONObject payment(Store.User user) {
        for (JSONObject p : server.store.payments.values()) if (p.optInt("user_id") == user.id) return p;
        return null;
    }

    private static String text(int id) {
        return ((TextView) AppRun.view(id)).getText().toString();
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    // The store, opened from the sticker panel of a chat with a friend, lists the packages; an
    // S-coin package is bought (the balance drops), downloaded, unzipped and then offered in the
    // chat's sticker panel, where one of its stickers is sent; one costing more than the balance is
    // refused (the app sends the user to buy S-coin); in-app billing has no store here and stays unpaid.
    @Test
    public void stickerBoughtWithScoinIsDownloadedAndTooDearIsRefused() throws Exception {
        Store.User user = user("st", 50), friend = user("sf", 0);
        server.store.befriend(user.id, friend.id);
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        tap(R.id.lyout_main_tab_contacts);
        tap(R.id.lyout_main_tab_chats);
        AppRun.startServices(); // the chat, and the DownloadService that MainScreen started
        assertTrue(until(SmackService::isAuthenConnected, 20000));
        pullToRefresh(activity.getSupportFragmentManager());
        assertTrue(until(() -> AppCore.getUserFriend() != null && AppCore.getUserFriend().getLst_Friends().size() == 1, 10000));
        ChatJobsTest.openChat(activity);
        tap(R.id.rlSticker);
        ViewPager panel = AppRun.view(R.id.stickerPager);
        SmartTabLayout tabs = AppRun.view(R.id.viewpagertab);
        tap(R.id.imgStickerStore);
        assertTrue(on(UI_StickerStore.class));
        ListView list = AppRun.view(R.id.lstSticker);
        assertTrue(until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3, 10000));
        UI_StickerStoreList page = (UI_StickerStoreList) AppRun.top().getChildFragmentManager().getFragments().get(0);

        page.purchase((VUS_Model_Sticker) list.getItemAtPosition(2));
        assertTrue(until(() -> payment(user) != null, 10000));
        until(() -> false, 1000);
        assertEquals("sticker", payment(user).getString("kind"));
        assertFalse(payment(user).getBoolean("paid"));
        assertFalse(server.store.stickersBought.containsKey(user.id));

        list.performItemClick(null, 1, 1);
        assertTrue(on(UI_StickerStoreDetail.class));
        tap(R.id.btnDownload);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) dialog.getView()).setText("pass1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> server.store.coins.get(user.id) == 20.0, 10000));
        assertTrue(until(() -> group(2) != null, 15000));
        assertEquals("pkg2", group(2).getName()); // the zip and its folder are named after the package
        assertEquals(3, DownloadService.getStickerInfo(group(2)).size());
        assertNotNull(DownloadService.getBitmapSticker(group(2), DownloadService.getStickerInfo(group(2)).get(0)));

        AppRun.top().getActivity().onBackPressed();
        assertTrue(on(UI_StickerStore.class));
        list.performItemClick(null, 2, 2);
        assertTrue(on(UI_StickerStoreDetail.class));
        tap(R.id.btnDownload);
        assertTrue(on(UI_ScoinChange.class));
        assertEquals(20.0, server.store.coins.get(user.id), 0);

        // Back in the chat, the panel offers the bought package (its tab and page); a sticker of it is sent.
        for (int i = 0; i < 3; i++) AppRun.top().getActivity().onBackPressed();
        assertTrue(on(UI_Chats_Live.class));
        int at = DownloadService.getAllStickerFromJson().indexOf(group(2));
        assertTrue(until(() -> panel.getAdapter().getCount() == DownloadService.getAllStickerFromJson().size(), 5000));
        assertNotNull(tabs.getTabAt(at));
        tabs.getTabAt(at).performClick();
        assertEquals(at, panel.getCurrentItem());
        GridView grid = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            GridView g = panel.getChildAt(i).findViewById(R.id.grvTicket);
            if (((Sticker1) g.getAdapter().getItem(0)).getStickerGroup1().getId() == 2) grid = g;
        }
        Sticker1 sticker = (Sticker1) grid.getAdapter().getItem(0);
        grid.performItemClick(null, 0, 0);
        assertTrue(until(() -> {
            for (VUS_Model_Chats c : AppCore.VUS_Base_Connect_DB().getChatsByGroupIDFromDB(String.valueOf(friend.id), user.id, 0, 50).getLst_Chats())
                if (c.getIstype_media() == 5 && (sticker.getStickerGroup1().getName() + "," + sticker.getName()).equals(c.getLink()) && c.getIsErrorStatus() != 0) return true;
            return false;
        }, 10000));
    }

    private static StickerGroup1 group(int id) {
        for (StickerGroup1 g : DownloadService.getAllStickerFromJson()) if (g.getId() == id) return g;
        return null;
    }

    // The wallet shows the balance and this month's games; the history shows a withdrawal and
    // its detail.
    @Test
    public void walletShowsBalanceGamesAndHistory() throws Exception {
        Store.User user = user("wa", 120);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.store.games.add(new JSONObject().put("user_id", user.id).put("id", 1).put("app_id", "g1")
                .put("app_name", "Congkak").put("point_earned", 15).put("downloaded_at", System.currentTimeMillis() / 1000));
        server.store.withdrawals.add(new JSONObject().put("id", 99).put("user_id", user.id).put("status", 1)
                .put("coin", "38.00").put("month", now.substring(0, 7)).put("withdraw_time", now));
        openWallet(user);
        assertTrue(until(() -> "120".equals(text(R.id.tvMyScoin)), 10000));
        ViewGroup months = AppRun.view(R.id.llListWithDraw);
        assertEquals("15", ((TextView) months.getChildAt(0).findViewById(R.id.tvTotal)).getText().toString());
        assertEquals(1, ((RecyclerView) months.getChildAt(0).findViewById(R.id.rcMonthWithDraw)).getAdapter().getItemCount());

        tap(R.id.rlCoinHistory);
        ViewGroup history = AppRun.view(R.id.llHistory);
        assertTrue(until(() -> history.getChildCount() == 1, 10000));
        View row = history.getChildAt(0);
        row.findViewById(R.id.llTime).performClick();
        row.findViewById(R.id.llTime).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.llContent).getVisibility());
        assertEquals("38.00", ((TextView) row.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string._success),
                ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
    }

    // A bank is chosen from the server's list; an empty or zero amount gets the screen's message; then
    // a withdrawal is sent and kept.
    @Test
    public void withdrawChecksTheAmountThenSends() throws Exception {
        Store.User user = user("wd", 120);
        MainScreen activity = openWallet(user);
        assertTrue(until(() -> "120".equals(text(R.id.tvMyScoin)), 10000));
        tap(R.id.tvWithDraw);
        assertTrue(on(UI_Scoin_Withdraw.class));
        until(() -> false, 1000);
        tap(R.id.img_choose_bankName);
        Dialog banks = ShadowDialog.getLatestDialog();
        ((ListView) banks.findViewById(R.id.lvState)).performItemClick(null, 1, 1);
        assertEquals("CIMB Bank", text(R.id.txt_bank_name));
        type(R.id.txt_bank_account, "1234567890");
        type(R.id.txt_scoin_current, "");
        AppRun.view(R.id.btn_submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scoin_message_input), toast());
        type(R.id.txt_scoin_current, "0");
        ShadowToast.reset();
        AppRun.view(R.id.btn_submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scoin_message_input), toast());

        type(R.id.txt_scoin_current, "100");
        AppRun.view(R.id.btn_submit).performClick();
        assertTrue(until(() -> server.store.coins.get(user.id) == 20.0, 10000));
        JSONObject w = server.store.withdrawals.get(0);
        assertEquals("CIMB Bank", w.getString("bank_name"));
        assertEquals(0, w.getInt("status"));
        assertTrue(until(() -> "Your withdrawal request has been sent".equals(toast()), 5000));

        // The wallet reloads; with the phone's stored bank gone, the next withdrawal shows the server's bank of the last one.
        AppCore.getiShareUtil(activity).setSCOINS_BANK_NAME(String.valueOf(user.id), "");
        AppCore.getiShareUtil(activity).setSCOINS_BANK_ACCOUNT(String.valueOf(user.id), "");
        assertTrue(until(() -> AppRun.top() instanceof UI_Scoin && "20".equals(text(R.id.tvMyScoin)), 10000));
        tap(R.id.tvWithDraw);
        assertTrue(on(UI_Scoin_Withdraw.class));
        assertEquals("CIMB Bank / 1234567890", text(R.id.txt_bank_name) + " / " + text(R.id.txt_bank_account));
    }

    // The packages are listed, PayPal is chosen, the pre-buy opens the payment page; no payment
    // is made here, so the confirm gets the unpaid answer and the balance stays.
    @Test
    public void buyScoinConfirmIsAnsweredUnpaid() throws Exception {
        Store.User user = user("by", 5);
        openWallet(user);
        tap(R.id.ivSearch);
        assertTrue(on(UI_ScoinChange.class));
        ListView packages = AppRun.view(R.id.lstScoinChange);
        assertTrue(until(() -> packages.getAdapter().getCount() == 3, 10000));
        View row = packages.getAdapter().getView(1, null, packages);
        assertEquals("200(20)", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.tvAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPayPal).performClick();
        assertTrue(on(UI_Util_Paypal.class));
        WebView page = AppRun.view(R.id.wvPaypal);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("transaction_key="));
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://beta.service.example/api/payment/success");
        assertTrue(until(() -> "Your payment has not been received".equals(toast()), 10000));
        assertEquals(5.0, server.store.coins.get(user.id), 0);
        assertEquals("scoin", payment(user).getString("kind"));
        assertFalse(payment(user).getBoolean("paid"));
    }

    /** Pulls the contacts tab (UI_Friends) down to refresh it from the server. */
    static void pullToRefresh(android.support.v4.app.FragmentManager fm) {
        if (fm.getFragments() != null) for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friends)
                ((com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friends) f).onRefresh();
            else if (f != null) pullToRefresh(f.getChildFragmentManager());
        }
    }

    // A user adds a friend as the referral; that friend then sees the user in the referral list
    // of a withdrawal that counted the user.
    @Test
    public void referralAddedThenListedForTheReferrer() throws Exception {
        Store.User friend = user("rf", 0);
        Store.User user = user("rn", 0);
        server.store.befriend(user.id, friend.id);
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        tap(R.id.lyout_main_tab_contacts);
        pullToRefresh(activity.getSupportFragmentManager()); // a new login's contacts tab shows the (empty) local list
        assertTrue(until(() -> AppCore.getUserFriend().getLst_Friends().size() == 1, 10000));
        tap(R.id.lyout_main_tab_setting);
        activity.findViewById(R.id.rltMyWallet).performClick();
        assertTrue(on(UI_Scoin.class));
        assertTrue(until(() -> AppRun.view(R.id.tvAdd).getVisibility() == View.VISIBLE, 10000));
        tap(R.id.tvAdd);
        assertTrue(on(UI_Scoin_MyListAddReferral.class));
        ListView friends = AppRun.view(R.id.rcList);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.tvAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(until(() -> Integer.valueOf(friend.id).equals(server.store.referrers.get(user.id)), 10000));
        server.store.withdrawals.add(new JSONObject().put("id", 77).put("user_id", friend.id).put("referral_ids", new JSONArray().put(user.id)));
        server.store.referrers.put(user("ro", 0).id, friend.id); // a referral after that withdrawal, so not counted in it

        activity.findViewById(R.id.rltLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(activity::isFinishing, 10000));
        openWallet(friend);
        ViewGroup months = AppRun.view(R.id.llListWithDraw);
        assertTrue(until(() -> months.getChildCount() == 1, 10000));
        UI_Scoin_MyReferral.withDrawID = "77"; // the list of the referrals counted in withdrawal 77
        months.getChildAt(0).findViewById(R.id.llMyReferrals).performClick();
        assertTrue(on(UI_Scoin_MyReferral.class));
        ListView referrals = AppRun.view(R.id.rcList);
        assertTrue(until(() -> referrals.getAdapter() != null && referrals.getAdapter().getCount() == 1, 10000));
        UI_Scoin_MyReferral.withDrawID = "";
        assertEquals(user.id, ((com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users)
                referrals.getAdapter().getItem(0)).getUser_id());
    }
}
