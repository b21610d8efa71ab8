package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.on;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.tap;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.top;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friends;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_List_MediaView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_ShowIamgeFullProfile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_Update;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import restserver.RestServer;
import restserver.Store;

/** The profile and notification jobs against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private RestServer server;

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
    }

    private Store.User user(String first) throws Exception {
        String name = first.toLowerCase() + Long.toString(System.nanoTime() % 100000000, 36);
        Store.User user = server.store.newUser(name, name + "@mail.example", "secret1");
        user.firstName = first;
        return user;
    }

    /** Like AppRun.until, but the app's clock runs too (the screens post their work with delays). */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
        }
        return done.getAsBoolean();
    }

    /** Row i of a list on the screen on top, as its adapter draws it (headers count). */
    private static View row(int listId, int i) {
        AdapterView<?> list = AppRun.view(listId);
        return list.getAdapter().getView(i, null, list);
    }

    /** The friends tab's row of this user, when it is listed. */
    private static View friendRow(int id) {
        for (android.support.v4.app.Fragment f : AppCoreBase.getmActivity().getSupportFragmentManager().getFragments()) {
            if (!(f instanceof UI_Friends) || f.getView() == null) continue;
            AdapterView<?> list = f.getView().findViewById(R.id.list_view);
            for (int i = 0; i < list.getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof VUS_Model_Users && ((VUS_Model_Users) list.getAdapter().getItem(i)).getUser_id() == id)
                    return list.getAdapter().getView(i, null, list);
        }
        return null;
    }

    /** The text of the first post a profile's timeline shows, once it has one. */
    private static String firstPost() {
        boolean post = ((AdapterView<?>) AppRun.view(R.id.list)).getItemAtPosition(1) instanceof VUS_Model_Timeline;
        return post ? text(row(R.id.list, 1), R.id.txt_content_mesage) : "";
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The stand-in serves a JPEG at this URL. */
    private static boolean served(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    private static String photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    // A friend's profile from the friend list with the friend's info and post; then the
    // own profile from the settings: name and status text, its post, its info, and its media
    // list counting the photo of a post, which opens in the list and full size.
    @Test
    public void friendAndOwnProfileShowInfoPostsMediaAndFullSizePhoto() throws Exception {
        Store.User me = user("Ann"), friend = user("Bob");
        me.lastName = "Lee";
        friend.lastName = "Ray";
        server.store.befriend(me.id, friend.id);
        server.store.newPost(friend.id).content = "Bob's boat";
        server.store.profileOf(me.id).put("status", "Gone fishing");
        Store.Post mine = server.store.newPost(me.id);
        mine.content = "Ann's lake";
        mine.media.add(server.store.putFile("lake.jpg", "image/jpeg", new byte[] {1, 2}));
        AccountJobsTest.logIn(me.userName, "secret1");

        tap(R.id.lyout_main_tab_contacts);
        assertTrue(until(() -> friendRow(friend.id) != null));
        friendRow(friend.id).findViewById(R.id.rlIndex).performClick();
        assertTrue(on(UI_Profile.class));
        assertTrue(until(() -> firstPost().startsWith("Bob's boat")));
        tap(R.id.btnInfomationProfile);
        View friendInfo = row(R.id.list, 1);
        assertTrue(until(() -> text(friendInfo, R.id.txt_fullname).equals("Bob Ray")));
        top().getActivity().onBackPressed();
        assertTrue(on(AppMain.class));

        tap(R.id.lyout_main_tab_setting);
        tap(R.id.rltProfile);
        assertTrue(on(UI_Profile.class));
        assertTrue(until(() -> text(row(R.id.list, 0), R.id.edtStatus).equals("Gone fishing")));
        assertTrue(until(() -> firstPost().startsWith("Ann's lake")));

        tap(R.id.btnInfomationProfile);
        View info = row(R.id.list, 1);
        assertTrue(until(() -> text(info, R.id.txt_fullname).equals("Ann Lee")));

        tap(R.id.btnMediafileProfile);
        View media = row(R.id.list, 1);
        assertTrue(until(() -> text(media, R.id.txt_count_photo).endsWith("(1)")));
        media.findViewById(R.id.lst_image).performClick();
        assertTrue(on(UI_Profile_List_MediaView.class));
        AdapterView<?> grid = AppRun.view(R.id.gr_media);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(on(UI_Profile_ShowIamgeFullProfile.class));
    }

    // The own profile from the settings: status text, cover, then the edit screen with a
    // mistyped e-mail refused, and a new name and avatar saved.
    @Test
    public void ownProfileUpdatesStatusCoverNameAndAvatar() throws Exception {
        Store.User me = user("Ann");
        AccountJobsTest.logIn(me.userName, "secret1");
        tap(R.id.lyout_main_tab_setting);
        tap(R.id.rltProfile);
        assertTrue(on(UI_Profile.class));
        UI_Profile profile = (UI_Profile) top();

        row(R.id.list, 0).findViewById(R.id.edtStatus).performClick();
        android.app.Dialog status = ShadowDialog.getLatestDialog();
        ((TextView) status.findViewById(R.id.edtStatusNew)).setText("Back at work");
        status.findViewById(R.id.btnOK).performClick();
        assertTrue(until(() -> "Back at work".equals(server.store.profileOf(me.id).optString("status"))));

        row(R.id.list, 0).findViewById(R.id.imgBanner).performClick();
        profile.cmdSetPicture(null, photo(), "cover.jpg");
        assertTrue(until(() -> server.store.profileOf(me.id).has("cover_full")));
        assertTrue(served(server.store.profileOf(me.id).getString("cover_full")));

        profile.cmdTitleEditImage();
        assertTrue(on(UI_Profile_Update.class));
        type(R.id.edtFirstname, "Annie");
        type(R.id.edtEmail, "ann.mail.example");
        tap(R.id.btnSave);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.company_registry_please_correct_format_email),
                ShadowToast.getTextOfLatestToast());
        type(R.id.edtEmail, me.email);
        ((UI_Profile_Update) top()).cmdSetPicture(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), null, null);
        tap(R.id.btnSave);
        assertTrue(on(UI_Profile.class));
        assertEquals("Annie", me.firstName);
        assertTrue(me.avatar.startsWith("https://"));
        assertEquals(me.avatar, AppCore.getUser().getAvatar_thumb());
        assertTrue(served(me.avatar));
    }

    // The notification tab lists a friend request, a like, a comment and a tag; the request
    // opens the sender's profile and the tag its post, each marked read. A push shows a
    // notification whose tap opens the sender's profile.
    @Test
    public void notificationsListAndPushOpenTheRightScreen() throws Exception {
        Store.User me = user("Ann"), asker = user("Cid"), friend = user("Bob");
        server.store.befriend(me.id, friend.id);
        Store.Post post = server.store.newPost(me.id);
        Store.Notice tag = server.store.notify(me.id, friend.id, "tag", post.id);
        server.store.notify(me.id, friend.id, "like", post.id);
        server.store.notify(me.id, friend.id, "comment", post.id);
        server.store.requestsTo(me.id).add(asker.id);
        Store.Notice request = server.store.notify(me.id, asker.id, "friend_request", 0);
        AccountJobsTest.logIn(me.userName, "secret1");

        tap(R.id.lyout_main_tab_notification);
        assertTrue(until(() -> ((AdapterView<?>) AppRun.view(R.id.lst_like)).getCount() >= 3 + 2));
        View first = row(R.id.lst_like, 0);
        assertTrue(text(first, R.id.txt_content).contains("sent you a friend request"));
        assertTrue(text(row(R.id.lst_like, 2), R.id.txt_content).contains("liked your post"));
        first.performClick();
        assertTrue(on(UI_Profile.class));
        assertTrue(until(() -> request.read));
        top().getActivity().onBackPressed(); // the tag notice opens its post and is marked read
        assertTrue(on(AppMain.class));
        row(R.id.lst_like, 3).performClick();
        assertTrue(on(UI_PostStatus_Detail.class) && UI_PostStatus_Detail.getTimeline().getPost_id() == post.id && until(() -> tag.read));

        // A push: Bob accepted a friend request; its tap opens Bob's profile, a friend's.
        server.store.profileOf(friend.id).put("status", "Gone fishing");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "3").putExtra("notify_target", "2").putExtra("value", String.valueOf(friend.id))
                .putExtra("message", "Bob accepted your friend request")
                .putExtra("user", "{\"user_id\":" + friend.id + ",\"first_name\":\"Bob\"}");
        Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(until(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob accepted your friend request", shadowOf(shown).getContentText().toString());

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key.VUS_Base_Connect_DB = null;
        AppCore.setUser(null);
        AppCoreBase.setmActivity(null);
        Robolectric.buildActivity(MainScreen.class, tapped).setup();
        assertTrue(on(UI_Profile.class));
        assertEquals(friend.id, UI_Profile.getUser_id());
        assertTrue(until(() -> text(row(R.id.list, 0), R.id.edtStatus).equals("Gone fishing")));
        assertEquals(View.VISIBLE, row(R.id.list, 0).findViewById(R.id.imgChat).getVisibility());
    }
}
