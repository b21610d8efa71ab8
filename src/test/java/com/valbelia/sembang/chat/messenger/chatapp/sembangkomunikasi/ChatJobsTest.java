package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.on;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.tap;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.type;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.MessageCustom;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_GroupInfo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_Live;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friends;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_ShowIamgeFull;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_MapView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Where;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_With;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import restserver.RestServer;
import restserver.Store;

/** The chat jobs between two friends, over the REST stand-in and prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private RestServer server;
    private Store.User me, friend;
    private XMPPTCPConnection other;
    /** What the friend's chat account has received. */
    private final List<Message> received = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
        String n = Long.toString(System.nanoTime() % 100000000, 36);
        me = server.store.newUser("me" + n, "me" + n + "@mail.example", "pass1");
        friend = server.store.newUser("fr" + n, "fr" + n + "@mail.example", "pass1");
        friend.firstName = "Siti";
        server.store.befriend(me.id, friend.id);
    }

    @After
    public void closeOther() {
        if (other != null) other.disconnect();
    }

    /** Logs the user in, connects the chat, and logs the friend in on a second connection. */
    private MainScreen logInAndConnect() throws Exception {
        MainScreen activity = AccountJobsTest.logIn(me.userName, "pass1");
        tap(R.id.lyout_main_tab_contacts);
        tap(R.id.lyout_main_tab_chats);
        AppRun.startServices();
        assertTrue(until(SmackService::isAuthenConnected, 20000));
        other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost("xmpp.example").setPort(5222)
                .setServiceName("xmpp.example").setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        other.connect();
        other.login(String.valueOf(friend.id), friend.xmppPassword);
        other.addAsyncStanzaListener(s -> received.add((Message) s), s -> s instanceof Message);
        ((UI_Friends) find(activity.getSupportFragmentManager(), UI_Friends.class)).onRefresh(); // pull to refresh
        assertTrue(until(() -> AppCore.getUserFriend() != null && !AppCore.getUserFriend().getLst_Friends().isEmpty(), 15000));
        return activity;
    }

    /** The tab's fragment of this type (the tabs live in AppMain's pager). */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = f == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Starts a conversation with the friend from the chat list (UI_Util_With, then UI_Chats_Live). */
    static void openChat(MainScreen activity) throws Exception {
        activity.findViewById(R.id.tvNewConversation).performClick();
        assertTrue(on(UI_Util_With.class));
        ListView friends = AppRun.view(R.id.lstFriend);
        friends.getAdapter().getView(0, null, friends).performClick();
        tap(R.id.txt_title_next);
        assertTrue(on(UI_Chats_Live.class));
    }

    /** The bodies the friend has received, as the app formats them ({al, t, v}). */
    private List<JSONObject> bodies() {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (Message m : received) {
            try {
                if (m.getBody() != null) list.add(new JSONObject(m.getBody()));
            } catch (org.json.JSONException e) {
                throw new AssertionError(m.getBody());
            }
        }
        return list;
    }

    private JSONObject lastReceived() throws Exception {
        return bodies().get(bodies().size() - 1);
    }

    /** The friend sends a text, as the app sends one. */
    private Message textFromFriend(String text) throws Exception {
        Message message = new Message(me.id + "@xmpp.example", Message.Type.chat);
        message.setBody(new JSONObject().put("al", "").put("t", "0").put("v", text.replace(" ", "%20")).toString());
        other.sendStanza(message);
        return message;
    }

    /** Whether the local DB holds a message of the conversation containing this text. */
    private boolean kept(String alias, String text) {
        for (VUS_Model_Chats c : AppCore.VUS_Base_Connect_DB().getChatsByGroupIDFromDB(alias, me.id, 0, 50).getLst_Chats())
            if (c.getMessage().contains(text)) return true;
        return false;
    }

    // A friend's message makes a conversation in the chat list with the last message and an
    // unread count; the row opens the conversation, and a drag to the left opens the row on the
    // delete behind it, which removes the conversation.
    @Test
    public void chatListShowsOpensAndDeletesConversations() throws Exception {
        MainScreen activity = logInAndConnect();
        textFromFriend("Apa khabar");
        SwipeListView list = activity.findViewById(R.id.tmp_lst);
        assertTrue(until(() -> list.getCount() - list.getFooterViewsCount() == 1, 10000));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Siti", ((TextView) row.findViewById(R.id.txt_GroupName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txt_mesage_emoji)).getText().toString().contains("Apa khabar"));
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_count_notification_chat)).getText().toString());

        row.performClick();
        assertTrue(on(UI_Chats_Live.class));
        activity.onBackPressed();
        assertTrue(on(AppMain.class));
        assertTrue(until(() -> list.getChildCount() > 0 && list.getWidth() > 0, 5000));
        View shown = list.getChildAt(0), front = shown.findViewById(R.id.lout_container), delete = shown.findViewById(R.id.img_Delete);
        float y = shown.getTop() + shown.getHeight() / 2f, x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int dx = 20; dx <= 300; dx += 20) touch(list, MotionEvent.ACTION_MOVE, x - dx, y);
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(front.getTranslationX() < -delete.getWidth());
        float[] at = {delete.getWidth() / 2f, delete.getHeight() / 2f};
        for (View v = delete; v != list; v = (View) v.getParent()) {
            at[0] += v.getLeft();
            at[1] += v.getTop();
        }
        touch(list, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(list, MotionEvent.ACTION_UP, at[0], at[1]);
        assertTrue(until(() -> list.getCount() - list.getFooterViewsCount() == 0, 5000));
        assertFalse(kept(String.valueOf(friend.id), "Apa khabar"));
    }

    /** A finger on the list at (x, y). */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** A photo and a video in the device's media store, as the picker finds them. */
    private static File[] deviceMedia() throws Exception {
        MediaJobsTest.DeviceMedia.images.clear();
        MediaJobsTest.DeviceMedia.videos.clear();
        Robolectric.buildContentProvider(MediaJobsTest.DeviceMedia.class).create("media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File photo = new File(dir, "IMG_1.png"), clip = new File(dir, "VID_2.mp4");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MediaJobsTest.DeviceMedia.add(MediaJobsTest.DeviceMedia.images, 1, photo, "Camera");
        MediaJobsTest.DeviceMedia.add(MediaJobsTest.DeviceMedia.videos, 2, clip, "Camera");
        return new File[] {photo, clip};
    }

    /** Picks the one item the picker (UI_Util_SelectPhoto) shows and confirms it. */
    private static void pickTheOne() throws Exception {
        GridView grid = AppRun.pickerGrid(1);
        grid.getChildAt(0).findViewById(R.id.rltMedia).performClick();
        tap(R.id.tvDone);
    }

    /** The bytes the stand-in serves at this URL. */
    private static byte[] served(String url) throws Exception {
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        return served.getInputStream().readAllBytes();
    }

    // A photo and a video picked from the device's media are uploaded to the stand-in, which
    // serves them back, and reach the friend as the app formats them (type 2 and 3, the served URL).
    @Test
    public void photoAndVideoReachTheFriend() throws Exception {
        File[] media = deviceMedia();
        MainScreen activity = logInAndConnect();
        openChat(activity);
        tap(R.id.img_plus1);
        tap(R.id.rlMedia);
        pickTheOne();
        assertTrue(on(UI_Chats_Live.class));
        tap(R.id.img_plus1);
        tap(R.id.rlVideo);
        pickTheOne();
        assertTrue(on(UI_Chats_Live.class));
        assertTrue(until(() -> bodies().size() == 2, 15000));
        java.util.Map<String, File> sent = java.util.Map.of("2", media[0], "3", media[1]);
        for (JSONObject body : bodies()) {
            String original = new JSONObject(body.getString("v")).getString("original");
            assertTrue(original.startsWith("https://static.backend.example/files/"));
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(sent.get(body.getString("t")).toPath()), served(original)));
        }
        assertEquals(sent.keySet(), new java.util.HashSet<>(List.of(bodies().get(0).getString("t"), bodies().get(1).getString("t"))));

        // The photo tapped in the conversation opens full size (screen 20) and shows the photo.
        ListView list = AppRun.view(R.id.lstMessage);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof VUS_Model_Chats && ((VUS_Model_Chats) list.getAdapter().getItem(i)).getIstype_media() == 2)
                list.getAdapter().getView(i, null, list).findViewById(R.id.img_photo_me).performClick();
        assertTrue(on(UI_Profile_ShowIamgeFull.class));
        ViewPager pager = AppRun.view(R.id.pager);
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);
        assertTrue(until(() -> {
            android.graphics.drawable.Drawable shown = ((android.widget.ImageView) pager.getChildAt(0).findViewById(R.id.iv_photo)).getDrawable();
            return shown != null && shown.getIntrinsicWidth() == 40 && shown.getIntrinsicHeight() == 30;
        }, 15000));
    }

    // Text and emoji reach the friend's chat account and the friend's receipt marks them
    // delivered; the friend's answer shows in the conversation, is kept in the local DB and acknowledged; an empty message is
    // not sent.
    @Test
    public void oneToOneChatSendsAndReceivesText() throws Exception {
        MainScreen activity = logInAndConnect();
        openChat(activity);
        type(R.id.edit_push_messagechat, "Hello \uD83D\uDE04");
        tap(R.id.img_plus);
        assertTrue(until(() -> bodies().size() == 1, 10000));
        assertEquals("0", lastReceived().getString("t"));
        assertEquals("Hello \uD83D\uDE04", java.net.URLDecoder.decode(lastReceived().getString("v"), "UTF-8"));

        type(R.id.edit_push_messagechat, "   ");
        tap(R.id.img_plus);
        until(() -> false, 1000);
        assertEquals(1, bodies().size());

        // The friend's receipt marks the sent message delivered; the friend's answer is kept.
        String sent = received.get(0).getStanzaId();
        MessageCustom receipt = new MessageCustom(me.id + "@xmpp.example", Message.Type.normal);
        receipt.setReceived(sent);
        other.sendStanza(receipt);
        assertTrue(until(() -> AppCore.VUS_Base_Connect_DB().getChatsByIdMessageFromDB(sent, me.id).getIsErrorStatus() == 3, 10000));
        String answer = textFromFriend("Hi there").getStanzaId();
        assertTrue(until(() -> kept(String.valueOf(friend.id), "Hi there"), 10000));
        ListView messages = AppRun.view(R.id.lstMessage);
        assertTrue(until(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++)
                if (messages.getAdapter().getItem(i) instanceof VUS_Model_Chats && ((VUS_Model_Chats) messages.getAdapter().getItem(i)).getMessage().contains("Hi there")) return true;
            return false;
        }, 10000));
        assertTrue(until(() -> received.stream().anyMatch(m -> m.toXML().toString().contains("urn:xmpp:receipts") && m.toXML().toString().contains(answer)), 10000));
    }

    /** Whether the group info screen has this user among the group's members. */
    private static boolean inGroupInfo(Store.User user) {
        for (VUS_Model_Group.Members_detail m : UI_Chats_GroupInfo.getGroup_model().getMembers_detail().getLst_member())
            if (m.getId() == user.id) return true;
        return false;
    }

    /** The member row of the group info list showing this name. */
    private static View memberRow(String name) {
        ListView members = AppRun.view(R.id.lstFriend);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            TextView text = row.findViewById(R.id.tvName);
            if (text != null && name.equals(text.getText().toString())) return row;
        }
        throw new AssertionError("no member " + name);
    }

    // A group made with two friends is kept by the server with its members; its info screen
    // renames it, sets its photo (picked and cropped), removes a member and adds one back, and
    // leaves it.
    @Test
    public void groupChatIsMadeRenamedChangedAndLeft() throws Exception {
        deviceMedia();
        Store.User third = server.store.newUser(me.userName + "t", me.userName + "t@mail.example", "pass1");
        third.firstName = "Ali";
        server.store.profileOf(third.id).put("status", "Sibuk");
        server.store.befriend(me.id, third.id);
        MainScreen activity = logInAndConnect();
        activity.findViewById(R.id.tvNewConversation).performClick();
        assertTrue(on(UI_Util_With.class));
        ListView friends = AppRun.view(R.id.lstFriend);
        friends.getAdapter().getView(0, null, friends).performClick();
        friends.getAdapter().getView(1, null, friends).performClick();
        tap(R.id.txt_title_next);
        assertTrue(on(UI_Chats_Live.class));
        Store.Group group = server.store.groups.values().stream().filter(g -> g.creatorId == me.id).findFirst().get();
        assertEquals(java.util.Set.of(me.id, friend.id, third.id), group.members);
        // Messages to the group reach its members through the multicast address.
        type(R.id.edit_push_messagechat, "Halo semua");
        tap(R.id.img_plus);
        assertTrue(until(() -> bodies().stream().anyMatch(b -> group.alias.equals(b.optString("al")) && b.optString("v").startsWith("Halo")), 10000));
        // The recipients are the other members, also where a member list leaves the user out.
        assertArrayEquals(new String[] {String.valueOf(friend.id), String.valueOf(third.id)}, AppCore.initUserID(friend.id + "," + third.id));

        tap(R.id.img_title_edit);
        assertTrue(on(UI_Chats_GroupInfo.class));
        assertEquals("Sibuk", ((TextView) memberRow("Ali").findViewById(R.id.tvStatus)).getText().toString()); // the member's status
        tap(R.id.imgEdit_Name);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.edtStatusNew)).setText("Geng");
        rename.findViewById(R.id.btnOK).performClick();
        assertTrue(until(() -> "Geng".equals(group.title) && "Geng".equals(UI_Chats_GroupInfo.getGroup_model().getName()), 10000));

        tap(R.id.imgAvatar);
        pickTheOne();
        // The served crop screen is asked for; it answers with the square it cut.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(crop.intent.getData().getPath()).toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        assertTrue(on(UI_Chats_GroupInfo.class));
        assertTrue(until(() -> group.avatar.startsWith("https://static.backend.example/files/")
                && group.avatar.equals(UI_Chats_GroupInfo.getGroup_model().getImg_avata()), 10000));
        assertTrue(served(group.avatar).length > 0);

        memberRow("Ali").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemove).performClick();
        assertTrue(until(() -> !group.members.contains(third.id) && !inGroupInfo(third), 10000));
        ListView members = AppRun.view(R.id.lstFriend);
        members.getAdapter().getView(members.getAdapter().getCount() - 1, null, members).performClick();
        assertTrue(on(UI_Util_With.class));
        ListView others = AppRun.view(R.id.lstFriend);
        others.getAdapter().getView(0, null, others).performClick();
        tap(R.id.txt_title_next);
        assertTrue(until(() -> group.members.contains(third.id) && inGroupInfo(third), 10000));
        assertTrue(on(UI_Chats_GroupInfo.class));

        tap(R.id.btn_exit_group);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> !group.members.contains(me.id), 10000));
    }

    // A sticker of the default package, a voice note (recorded, uploaded to the stand-in,
    // which serves it back, played through MainScreen's player) and a place near the user (UI_Util_Where, confirmed in
    // VUS_DialogLocation, shown on UI_Util_MapView) reach the friend as the app formats them; the
    // sticker and the voice note show in the chat.
    @Test
    public void mediaMessagesReachTheFriend() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.1585);
        here.setLongitude(101.712);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        MainScreen activity = logInAndConnect();
        openChat(activity);
        UI_Chats_Live live = (UI_Chats_Live) AppRun.top();

        tap(R.id.rlSticker);
        ViewPager pager = AppRun.view(R.id.stickerPager);
        until(() -> pager.getChildCount() > 0, 5000);
        GridView grid = (GridView) first(pager, GridView.class);
        grid.performItemClick(null, 0, 0);
        assertTrue(until(() -> bodies().size() == 1, 10000));
        assertEquals("5", lastReceived().getString("t"));
        assertTrue(lastReceived().getString("v").contains(","));

        tap(R.id.img_call_inchat);
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE); // the screen is on: the chronometer ticks
        live.onTouchSingle(); // tap to record
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        live.onTouchSingle(); // tap again to send
        assertTrue(until(() -> bodies().size() == 2, 15000));
        assertEquals("1", lastReceived().getString("t"));
        String original = new JSONObject(lastReceived().getString("v")).getString("original");
        assertTrue(Double.parseDouble(new JSONObject(lastReceived().getString("v")).getString("duration")) > 0); // worked out from the MP3
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(original).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getInputStream().readAllBytes().length > 0);
        // The voice note plays through MainScreen's player, here one that can play any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ListView list = AppRun.view(R.id.lstMessage);
        int played = 0, stickers = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!(list.getAdapter().getItem(i) instanceof VUS_Model_Chats)) continue;
            VUS_Model_Chats voice = (VUS_Model_Chats) list.getAdapter().getItem(i);
            if (voice.getIstype_media() == 5) {
                View row = list.getAdapter().getView(i, null, list);
                stickers += shown(row, R.id.img_sticker_me);
                // Its picture, fetched from the server's Stickers folder, fills the emptied view.
                ImageView sticker = row.findViewById(R.id.img_sticker_me);
                assertTrue(until(() -> sticker.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000));
                assertEquals(64, ((android.graphics.drawable.BitmapDrawable) sticker.getDrawable()).getBitmap().getWidth());
            }
            if (voice.getIstype_media() != 1) continue;
            View row = list.getAdapter().getView(i, null, list);
            shown(row, R.id.voice_box);
            row.findViewById(R.id.play_pause_audio).performClick();
            assertEquals(MainScreen.OnAudioListener.ON_PLAY, voice.getVUS_Model_Timeline().getFiles().getStatus());
            played++;
        }
        assertEquals(1, played);
        assertEquals(1, stickers);

        tap(R.id.rlLocation);
        assertTrue(on(UI_Util_Where.class));
        ListView places = AppRun.view(R.id.lstPlace);
        assertTrue(until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0, 10000));
        places.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(until(() -> bodies().size() == 3, 10000));
        assertEquals("4", lastReceived().getString("t"));
        JSONObject place = new JSONObject(lastReceived().getString("v"));
        assertEquals("Jalan Ampang, 50450 Kuala Lumpur", place.getString("addr"));
        assertEquals(3.1585, place.getDouble("lat"), 1e-6);
        // The place's bubble opens the map there (UI_Util_MapView).
        assertTrue(on(UI_Chats_Live.class));
        ListView messages = AppRun.view(R.id.lstMessage);
        messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages).findViewById(R.id.txt_content_message_me).performClick();
        assertTrue(on(UI_Util_MapView.class));
        assertTrue(((TextView) first(AppRun.view(R.id.map), TextView.class)).getText().toString().contains("3.1585"));
    }

    /** Lays a row out: the box and each of its parents are shown, and the box has some height. */
    private static int shown(View row, int box) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View view = row.findViewById(box);
        assertTrue(view.getHeight() > 0);
        for (; view != row; view = (View) view.getParent()) assertEquals(View.VISIBLE, view.getVisibility());
        return 1;
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
