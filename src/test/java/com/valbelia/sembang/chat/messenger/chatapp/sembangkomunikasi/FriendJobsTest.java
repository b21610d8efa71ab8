package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.on;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.tap;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.type;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp.ProgressHUD;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Add_Option;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_AddNewWith;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Find_Facebook;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Nearby;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Nearby_Settings;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Result;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Suggest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_SyncContact;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_SyncContact_Suggest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friends;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import restserver.RestServer;
import restserver.Store;

/** The friend jobs against the REST stand-in, with other users made through its register path. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private RestServer server;

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
    }

    /** Calls a path of the stand-in as another app would, and gives the answer's data. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://beta.talkhub.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.toString(), 200, answer.getInt("code"));
            return answer.optJSONObject("data");
        }
    }

    /** A user registered through the stand-in's register path; gives its log-in answer (user_id, auth_token). */
    private static JSONObject register(String name, int gender, String phone) throws Exception {
        return post("api/user/register", new JSONObject().put("userName", name).put("email", name + "@mail.example")
                .put("password", "pass1").put("gender", gender).put("phone_number", phone).put("first_name", name));
    }

    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000, 36);
    }

    /** Logs a new user in and opens the friends tab. */
    private Store.User logInToFriends() throws Exception {
        Store.User me = server.store.newUser(unique("me"), unique("m") + "@mail.example", "pass1");
        openFriends(me);
        return me;
    }

    private static void openFriends(Store.User me) throws Exception {
        AccountJobsTest.logIn(me.userName, "pass1");
        tap(R.id.lyout_main_tab_contacts);
        assertTrue(until(() -> friendsList() != null, 10000));
    }

    /** The friends tab's list (a page of AppMain's pager). */
    private static ListView friendsList() {
        for (android.support.v4.app.Fragment f : AppCoreBase.getmActivity().getSupportFragmentManager().getFragments())
            if (f instanceof UI_Friends && f.getView() != null) return f.getView().findViewById(R.id.list_view);
        return null;
    }

    /** Taps a view of the friends list's header (first row) or footer (last row). */
    private static void tapInFriends(boolean header, int id) {
        ListView list = friendsList();
        list.getAdapter().getView(header ? 0 : list.getAdapter().getCount() - 1, null, list).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The users a list of the screen on top shows (header and footer rows left out). */
    private static List<Integer> shown(int listId) {
        List<Integer> ids = new ArrayList<>();
        Adapter adapter = AppRun.<ListView>view(listId).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof VUS_Model_Users) ids.add(((VUS_Model_Users) adapter.getItem(i)).getUser_id());
        return ids;
    }

    /** Taps a view of one row of a list of the screen on top. */
    private static void tapInRow(int listId, int row, int id) {
        ListView list = AppRun.view(listId);
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    private List<Integer> localFriends(Store.User me) {
        List<Integer> ids = new ArrayList<>();
        VUS_Model_Users friends = AppCore.VUS_Base_Connect_DB().getFriendsFromDB(me.id);
        if (friends != null) for (VUS_Model_Users f : friends.getLst_Friends()) ids.add(f.getUser_id());
        return ids;
    }

    // Three requests wait; a tapped one opens its sender's profile; accept one, reject one, accept
    // all (the last), then remove the first friend by a long press in the list: both users' lists follow.
    @Test
    public void friendRequestsAcceptRejectAcceptAllAndRemove() throws Exception {
        Store.User me = server.store.newUser(unique("me"), unique("m") + "@mail.example", "pass1");
        JSONObject[] others = new JSONObject[3];
        for (int i = 0; i < 3; i++) {
            others[i] = register(unique("req"), 1, "");
            post("api/friend/request", new JSONObject().put("auth_token", others[i].getString("auth_token")).put("user_id", me.id));
        }
        int b = others[0].getInt("user_id"), c = others[1].getInt("user_id"), d = others[2].getInt("user_id");
        openFriends(me);
        tapInFriends(true, R.id.rlRequestFriend);
        assertTrue(on(UI_Friend_Suggest.class));
        assertTrue(until(() -> shown(R.id.lstRequestFriend).size() == 3, 10000));

        ListView requests = AppRun.view(R.id.lstRequestFriend);
        int sender = shown(R.id.lstRequestFriend).indexOf(c);
        requests.getAdapter().getView(sender, null, requests).performClick();
        assertEquals(requests.getAdapter().getItem(sender).toString(), UI_Profile.getUserName()); // the title until the profile loads
        assertTrue(on(UI_Profile.class));
        AppRun.top().getActivity().onBackPressed();
        assertTrue(on(UI_Friend_Suggest.class));
        tapInRow(R.id.lstRequestFriend, shown(R.id.lstRequestFriend).indexOf(b), R.id.imgAccept);
        assertTrue(until(() -> localFriends(me).contains(b), 10000));
        tapInRow(R.id.lstRequestFriend, shown(R.id.lstRequestFriend).indexOf(c), R.id.imgDelete);
        assertTrue(until(() -> shown(R.id.lstRequestFriend).equals(List.of(d)), 10000));
        tap(R.id.tvAcceptAll);
        assertTrue(until(() -> server.store.friendsOf(d).contains(me.id), 10000));
        assertEquals(java.util.Set.of(b, d), server.store.friendsOf(me.id));
        assertTrue(server.store.requestsTo(me.id).isEmpty());
        assertFalse(server.store.friendsOf(c).contains(me.id));

        AppRun.top().getActivity().onBackPressed();
        assertTrue(until(() -> localFriends(me).containsAll(List.of(b, d)), 10000));
        ListView list = friendsList();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof VUS_Model_Users && ((VUS_Model_Users) list.getAdapter().getItem(i)).getUser_id() == b) row = i;
        list.getAdapter().getView(row, null, list).findViewById(R.id.rlIndex).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> !localFriends(me).contains(b), 10000));
        assertFalse(server.store.friendsOf(b).contains(me.id));
        JSONArray bList = post("api/friend/list", new JSONObject().put("auth_token", others[0].getString("auth_token"))).getJSONArray("users");
        assertEquals(1, bList.getJSONObject(0).getInt("is_deleted"));
    }

    // Find a user by e-mail and send a request: the other user sees it, with a notice; a
    // search with no match shows the empty answer.
    @Test
    public void findByEmailSendsARequestAndNoMatchShowsEmpty() throws Exception {
        JSONObject other = register(unique("find"), 0, "");
        Store.User me = logInToFriends();
        tapInFriends(true, R.id.rlRFindFriend);
        assertTrue(on(UI_Friend_Add_Option.class));
        tap(R.id.llUsernameEmail);
        assertTrue(on(UI_Friend_AddNewWith.class));
        type(R.id.edtData, other.getString("email"));
        tap(R.id.btnFind);
        assertTrue(on(UI_Friend_Result.class));
        assertTrue(until(() -> shown(R.id.lstResultFriend).size() == 1, 10000));
        tapInRow(R.id.lstResultFriend, 0, R.id.btnAction);
        int id = other.getInt("user_id");
        assertTrue(until(() -> server.store.requestsTo(id).contains(me.id), 10000));
        assertTrue(server.store.notices.stream().anyMatch(n -> n.userId == id && n.fromId == me.id && "friend_request".equals(n.type)));
        JSONArray seen = post("api/friend/request/list", new JSONObject().put("auth_token", other.getString("auth_token"))).getJSONArray("users");
        assertEquals(me.id, seen.getJSONObject(0).getInt("user_id"));

        AppRun.top().getActivity().onBackPressed();
        assertTrue(on(UI_Friend_AddNewWith.class));
        type(R.id.edtData, unique("nobody") + "@mail.example");
        tap(R.id.btnFind);
        assertTrue(on(UI_Friend_Result.class));
        assertTrue(until(() -> AppRun.view(R.id.tvNoFriendRequest).getVisibility() == View.VISIBLE, 10000));
        assertTrue(shown(R.id.lstResultFriend).isEmpty());
    }

    // People near the device's location are listed, with their age; the settings narrow them to
    // men; the screen stops listening to the location when it is left.
    @Test
    public void nearbyListsPeopleNearTheDeviceAndTheSettingsNarrowThem() throws Exception {
        JSONObject man = register(unique("near"), 1, ""), woman = register(unique("near"), 0, ""), far = register(unique("far"), 1, "");
        at(man, 3.1390, 101.6869);
        at(woman, 3.1420, 101.6900);
        at(far, 5.4141, 100.3288);
        Calendar born = Calendar.getInstance(); // 30 years ago tomorrow: still 29
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, 1);
        server.store.users.get(man.getInt("user_id")).birthday = new SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.1400);
        here.setLongitude(101.6880);
        here.setTime(new Date().getTime());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        logInToFriends();
        tapInFriends(true, R.id.rlRNearbyFriend);
        assertTrue(on(UI_Friend_Nearby.class));
        int m = man.getInt("user_id"), w = woman.getInt("user_id");
        assertTrue(until(() -> shown(R.id.lstNearby).size() == 2, 10000));
        assertEquals(List.of(m, w), shown(R.id.lstNearby));
        ListView nearby = AppRun.view(R.id.lstNearby);
        assertEquals("29", ((TextView) nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.tvAge)).getText().toString());

        tap(R.id.img_title_edit);
        assertTrue(on(UI_Friend_Nearby_Settings.class));
        tap(R.id.llManonly);
        tap(R.id.img_title_back);
        assertTrue(on(UI_Friend_Nearby.class));
        assertTrue(until(() -> shown(R.id.lstNearby).equals(List.of(m)), 10000));
        AppRun.top().getActivity().onBackPressed();
        assertTrue(until(() -> !(AppRun.top() instanceof UI_Friend_Nearby), 10000));
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    private static void at(JSONObject user, double lat, double lng) throws Exception {
        post("api/friend/find/nearby", new JSONObject().put("auth_token", user.getString("auth_token")).put("lat", lat).put("long", lng));
    }

    /** The phone's contacts: one registered user (by phone number) and one who is not. */
    public static class Contacts extends AppRun.Provider {
        static String registeredPhone = "";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
                return new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
            }
            MatrixCursor rows = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            rows.addRow(new Object[] {1, 11, "Siti", registeredPhone});
            rows.addRow(new Object[] {2, 12, "Pak Abu", "+60 19-000 0001"});
            return rows;
        }
    }

    // The phone's contacts are sent and the registered user among them is suggested.
    @Test
    public void syncContactsSuggestsTheRegisteredUsersAmongThem() throws Exception {
        String phone = "6012" + (System.nanoTime() % 10000000);
        JSONObject siti = register(unique("siti"), 0, phone);
        Contacts.registeredPhone = "+" + phone.substring(0, 2) + " " + phone.substring(2);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        Store.User me = logInToFriends();
        tapInFriends(false, R.id.btn_sync_contact);
        assertTrue(on(UI_Friend_SyncContact.class));
        long loading = loadingShown();
        tap(R.id.tvSyncContact);
        assertTrue(on(UI_Friend_SyncContact_Suggest.class));
        assertEquals(2, server.store.contacts.get(me.id).size());
        int id = siti.getInt("user_id");
        assertTrue(until(() -> shown(R.id.lstSuggestFriend).equals(List.of(id)), 10000));
        // The sync leaves none of its loading screens behind.
        assertEquals(loading, loadingShown());
    }

    private static long loadingShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressHUD && d.isShowing()).count();
    }

    // With a Facebook token present the app asks the stand-in for the Facebook users.
    @Test
    public void facebookFriendsAreFoundWithTheToken() throws Exception {
        String name = unique("fb");
        JSONObject fb = post("api/user/account/facebook/create", new JSONObject().put("facebook_token", "fb-" + name)
                .put("userName", name).put("email", name + "@mail.example"));
        logInToFriends();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-me", "app", "fbuser", null, null, null, null, null));
        tapInFriends(true, R.id.rlRFindFriend);
        assertTrue(on(UI_Friend_Add_Option.class));
        tap(R.id.llFindFriendFromFacebook);
        assertTrue(on(UI_Friend_Find_Facebook.class));
        assertTrue(until(() -> shown(R.id.lstSuggestFriend).contains(fb.optInt("user_id")), 10000));
    }
}
