package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.on;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.type;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogComment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friends;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListLike;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_Photo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_Unavailable;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_ViewDetails;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListShare;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListTag;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New_ChoosePostMerchant;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New_Confirm_Facebook;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_TimeLines;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_SelectPhoto;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_WebView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Where;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_With;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import restserver.RestServer;
import restserver.Store;

/** The timeline jobs against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {

    private RestServer server;

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
    }

    /** Like AppRun.until, with the app's clock going on as it waits (its screens post delayed work). */
    static boolean until(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
        }
        return done.getAsBoolean();
    }

    private Store.User user(String prefix) throws Exception {
        String name = prefix + Long.toString(System.nanoTime() % 100000000, 36);
        return server.store.newUser(name, name + "@mail.example", "pass1");
    }

    private Store.Post post(Store.User owner, String content, long age) {
        Store.Post post = server.store.newPost(owner.id);
        post.content = content;
        post.edited = System.currentTimeMillis() - age;
        return post;
    }

    /** The first list under this view whose adapter is of this type. */
    @SuppressWarnings("unchecked")
    static <A extends ListAdapter> ListView list(View view, Class<A> type) {
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            if (type.isInstance(adapter)) return (ListView) view;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Pulls to refresh the list of this screen under the view, as a swipe down would. */
    static boolean pull(View view, Class<?> screen) throws Exception {
        if (view instanceof SwipeRefreshLayout) {
            java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            Object listener = field.get(view);
            if (screen.isInstance(listener)) {
                ((SwipeRefreshLayout.OnRefreshListener) listener).onRefresh();
                return true;
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (pull(((ViewGroup) view).getChildAt(i), screen)) return true;
        return false;
    }

    private static VUS_Adapter_TimeLine timeline() {
        ListView list = list(AppCoreBase.getmActivity().getWindow().getDecorView(), VUS_Adapter_TimeLine.class);
        ListAdapter adapter = list.getAdapter();
        return (VUS_Adapter_TimeLine) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static List<String> contents() {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < timeline().getCount(); i++) contents.add(timeline().getItem(i).getContent());
        return contents;
    }

    /** Logs in and opens the timeline tab, showing at least one post. */
    private static void openTimeline(Store.User user) throws Exception {
        AccountJobsTest.logIn(user.userName, "pass1");
        tap(R.id.lyout_main_tab_timeline);
        assertTrue(until(() -> list(AppCoreBase.getmActivity().getWindow().getDecorView(), VUS_Adapter_TimeLine.class) != null
                && timeline().getCount() > 0, 15000));
    }

    // Friends' and own posts (not a stranger's), the next page on scroll, a refresh.
    @Test
    public void timelineShowsFriendsAndOwnPostsPagesAndRefreshes() throws Exception {
        Store.User me = user("tl"), friend = user("fr"), stranger = user("st");
        server.store.befriend(me.id, friend.id);
        post(me, "mine", 0);
        for (int i = 1; i <= 34; i++) post(friend, "friend " + i, i * 60000L);
        post(stranger, "stranger", 1000);

        openTimeline(me);
        assertTrue(until(() -> timeline().getCount() == 30, 15000));
        assertEquals("mine", timeline().getItem(0).getContent());
        assertEquals(View.GONE, row(0).findViewById(R.id.lout_container_share).getVisibility()); // no share offer, no price bar
        ListView list = list(AppCoreBase.getmActivity().getWindow().getDecorView(), VUS_Adapter_TimeLine.class);
        list.setSelection(list.getCount() - 1);
        assertTrue(until(() -> timeline().getCount() == 35, 15000));
        assertEquals("friend 34", timeline().getItem(34).getContent());
        assertFalse(contents().contains("stranger"));
        until(() -> false, 2000); // the empty page after the last one

        post(friend, "fresh", -1000);
        pull(AppCoreBase.getmActivity().getWindow().getDecorView(), UI_PostStatus_TimeLines.class);
        assertTrue(until(() -> "fresh".equals(timeline().getItem(0).getContent()), 15000));
        assertEquals(0, contents().lastIndexOf("fresh"));
    }

    // A post with text, a photo, a tagged friend and a place goes to the server and tops the
    // timeline; with nothing written the share button offers nothing.
    @Test
    public void newPostWithTextPhotoTagAndPlace() throws Exception {
        Store.User me = user("np"), friend = user("fr");
        server.store.befriend(me.id, friend.id);
        post(me, "earlier", 60000);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(3.1585);
        here.setLongitude(101.712);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openTimeline(me);
        tap(R.id.lyout_main_tab_contacts);
        pull(AppCoreBase.getmActivity().getWindow().getDecorView(), UI_Friends.class);
        assertTrue(until(() -> AppCore.getUserFriend() != null && AppCore.getUserFriend().getLst_Friends() != null
                && !AppCore.getUserFriend().getLst_Friends().isEmpty(), 15000));
        tap(R.id.lyout_main_tab_timeline);
        tap(R.id.lnlStatusQuick);
        assertTrue(on(UI_PostStatus_New.class));
        TextView share = AppRun.view(R.id.txt_title_next);
        assertEquals("", share.getText().toString());
        assertFalse(share.performClick());

        type(R.id.edtContent, "Hello timeline");
        tap(R.id.btnWith);
        assertTrue(on(UI_Util_With.class));
        ListView friends = AppRun.view(R.id.lstFriend);
        friends.getAdapter().getView(0, null, friends).performClick();
        tap(R.id.txt_title_next);
        assertTrue(on(UI_PostStatus_New.class));
        tap(R.id.btnWhere);
        assertTrue(on(UI_Util_Where.class));
        ListView places = AppRun.view(R.id.lstPlace);
        assertTrue(until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0, 15000));
        places.performItemClick(null, 0, 0);
        assertTrue(on(UI_PostStatus_New.class));
        tap(R.id.btnPhoto);
        assertTrue(on(UI_Util_SelectPhoto.class));
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        VUS_Model_Media_Lib media = new VUS_Model_Media_Lib();
        media.setUrl(photo.getPath());
        ((UI_Util_SelectPhoto) AppRun.top()).getLstPath().add(media); // picked in the chooser's grid
        tap(R.id.tvDone);
        assertTrue(on(UI_PostStatus_New.class));
        tap(R.id.txt_title_next);

        assertTrue(until(() -> "Hello timeline".equals(timeline().getItem(0).getContent()), 15000));
        Store.Post post = null;
        for (Store.Post p : server.store.posts.values()) if (p.ownerId == me.id && p.content.equals("Hello timeline")) post = p;
        assertEquals(java.util.Set.of(friend.id), post.tags);
        assertEquals("Taman Kopi", post.place);
        assertEquals(1, post.media.size());
        assertEquals(1, timeline().getItem(0).getFiles().getFiles_list().size());
        assertTrue(server.store.notices.stream().anyMatch(n -> n.userId == friend.id && n.type.equals("tag")));
    }

    private static void comment(Store.Post post, Store.User user, String text, int id) throws Exception {
        post.comments.add(new JSONObject().put("comment_id", id).put("post_id", post.id).put("content", text)
                .put("comment_time", String.format("2020-01-01 00:00:%02d", post.comments.size())).put("user", user.toJson()));
    }

    /** Opens the detail of the timeline's post at this row through its comment button. */
    private static void openDetail(int row) throws Exception {
        ListView list = list(AppCoreBase.getmActivity().getWindow().getDecorView(), VUS_Adapter_TimeLine.class);
        timeline().getView(row, null, list).findViewById(R.id.img_comment).performClick();
        assertTrue(on(UI_PostStatus_Detail.class));
    }

    private static List<String> comments() {
        return comments(R.id.lstPostDetail);
    }

    private static List<String> comments(int listId) {
        ListView list = AppRun.view(listId);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> comments = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) comments.add(((VUS_Model_Comments) adapter.getItem(i)).getContent());
        return comments;
    }

    // A post's text and comments show in its detail, older ones on "load more"; a new one is sent (an
    // empty one is not), the owner is told, and a long press deletes the user's own comment, the
    // one just sent too, not a friend's; the post's link opens in the web view.
    @Test
    public void detailReadsAddsAndDeletesComments() throws Exception {
        Store.User me = user("cm"), friend = user("fr");
        server.store.befriend(me.id, friend.id);
        Store.Post post = post(friend, "a walk https://maps.example/walk", 0);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            comment(post, friend, "c" + i, 900001 + i);
            all.add("c" + i);
        }
        comment(post, me, "old mine", 900100);
        all.add("old mine");
        openTimeline(me);
        openDetail(0);
        TextView text = AppRun.view(R.id.txt_content_mesage);
        assertTrue(text.isShown() && text.getText().toString().startsWith("a walk"));
        assertTrue(until(() -> comments().equals(all.subList(2, 12)), 15000));
        tap(R.id.llLoadMore);
        assertTrue(until(() -> comments().equals(all), 15000));

        tap(R.id.btn_send);
        type(R.id.edit_push_messagechat, "Nice one");
        tap(R.id.btn_send);
        assertTrue(until(() -> post.comments.size() == 13, 15000));
        assertEquals("Nice one", post.comments.get(12).getString("content"));
        assertTrue(server.store.notices.stream().anyMatch(n -> n.userId == friend.id && n.fromId == me.id && n.type.equals("comment")));

        ListView list = AppRun.view(R.id.lstPostDetail);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 12, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals("Nice one", comments().get(11));
        assertTrue(until(() -> post.comments.size() == 12, 15000));
        assertFalse(post.comments.stream().anyMatch(c -> c.optString("content").equals("old mine")));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 12, 0); // the comment just sent
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertTrue(until(() -> post.comments.size() == 11 && !comments().contains("Nice one"), 15000));

        tap(R.id.ln_media); // the post's link
        assertTrue(on(UI_Util_WebView.class) && "https://maps.example/walk".equals(UI_Util_WebView.sURL));
    }

    private static int rows(int listId) {
        ListView list = AppRun.view(listId);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void back(Class<?> screen) throws Exception {
        AppCoreBase.getmActivity().onBackPressed();
        assertTrue(on(screen));
    }

    // A like reaches the server and its owner, and the likers, the sharers (more than a
    // page of them, scrolled) and the tagged people show in their lists.
    @Test
    public void likeThenListLikersSharersAndTaggedPeople() throws Exception {
        Store.User me = user("lk"), friend = user("fr");
        server.store.befriend(me.id, friend.id);
        Store.Post post = post(friend, "sunset", 0);
        post.tags.add(me.id);
        for (int i = 0; i < Timeline_PAGE + 5; i++) {
            Store.User sharer = user("sh");
            post.shares.add(sharer.id);
            if (i < 3) post.tags.add(sharer.id);
        }
        openTimeline(me);
        openDetail(0);

        tap(R.id.img_like_live);
        assertTrue(until(() -> post.likes.contains(me.id), 15000));
        assertTrue(server.store.notices.stream().anyMatch(n -> n.userId == friend.id && n.fromId == me.id && n.type.equals("like")));
        tap(R.id.txt_like_count);
        assertTrue(on(UI_PostStatus_Detail_ListLike.class));
        assertTrue(until(() -> rows(R.id.lst_like) == 1, 15000));
        back(UI_PostStatus_Detail.class);

        tap(R.id.txt_share_count);
        assertTrue(on(UI_PostStatus_Detail_ListShare.class));
        assertTrue(until(() -> rows(R.id.lst_like) >= Timeline_PAGE, 15000));
        ListView sharers = AppRun.view(R.id.lst_like);
        sharers.setSelection(sharers.getCount() - 1);
        assertTrue(until(() -> rows(R.id.lst_like) == Timeline_PAGE + 5, 15000));
        back(UI_PostStatus_Detail.class);

        TextView content = AppRun.view(R.id.txt_content_mesage);
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(content); // "3 others"
        assertTrue(on(UI_PostStatus_Detail_ListTag.class));
        assertEquals(4, ((ListView) AppRun.view(R.id.lst_like)).getAdapter().getCount());
    }

    // A shared post opens in a detail of its own; back on the sharing post's detail, a like goes
    // to that post, and the closed detail no longer follows the audio player.
    @Test
    public void aSharedPostOpensAndBackActsOnTheSharingPost() throws Exception {
        Store.User me = user("sp"), friend = user("fr");
        server.store.befriend(me.id, friend.id);
        Store.Post original = post(friend, "the original", 60000), sharing = post(friend, "look at this", 0);
        sharing.parentId = original.id;
        openTimeline(me);
        assertTrue(until(() -> contents().equals(List.of("look at this", "the original")), 15000));
        openDetail(0);
        android.support.v4.app.Fragment sharingDetail = AppRun.top();
        List<?> audioListeners = ReflectionHelpers.getField(AppCoreBase.getmActivity(), "mAudioListeners");
        int listening = audioListeners.size();
        tap(R.id.rlTmlShare);
        assertTrue(until(() -> AppRun.top() != sharingDetail && AppRun.top() instanceof UI_PostStatus_Detail, 15000));
        back(UI_PostStatus_Detail.class);
        assertEquals(listening, audioListeners.size());
        tap(R.id.img_like_live);
        assertTrue(until(() -> sharing.likes.contains(me.id), 15000));
        assertFalse(original.likes.contains(me.id));
    }

    /** Rows per page of the stand-in's liker and sharer lists. */
    private static final int Timeline_PAGE = 20;

    private View row(int position) {
        return timeline().getView(position, null, list(AppCoreBase.getmActivity().getWindow().getDecorView(), VUS_Adapter_TimeLine.class));
    }

    /** Picks an entry of the row's more-options dialog. */
    private void option(int position, int button) {
        row(position).findViewById(R.id.img_more_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    // A post's photo and photos open (with the photo's comments, older ones on "load more"), a report and a hide reach the server, and a post its
    // owner removed can't be reported and shows as unavailable.
    @Test
    public void photosReportHideAndARemovedPost() throws Exception {
        Store.User me = user("ph"), friend = user("fr");
        server.store.befriend(me.id, friend.id);
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2};
        Store.Post one = post(friend, "one photo", 0), two = post(friend, "two photos", 60000), gone = post(friend, "soon gone", 120000);
        one.media.add(server.store.putFile("a.jpg", "image/jpeg", jpeg));
        two.media.add(server.store.putFile("b.jpg", "image/jpeg", jpeg));
        two.media.add(server.store.putFile("c.jpg", "image/jpeg", jpeg));
        openTimeline(me);
        assertTrue(until(() -> timeline().getCount() == 3, 15000));

        List<String> all = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            comment(one, friend, "c" + i, 900201 + i);
            all.add("c" + i);
        }
        row(0).findViewById(R.id.lnlOnePhoto).performClick();
        assertTrue(on(UI_PostStatus_ViewDetails.class));
        tap(R.id.img_comment);
        assertTrue(on(VUS_DialogComment.class));
        assertTrue(until(() -> comments(R.id.lstComment).equals(all.subList(2, 12)), 15000));
        tap(R.id.llLoadMore);
        assertTrue(until(() -> comments(R.id.lstComment).equals(all), 15000));
        tap(R.id.btn_done);
        assertTrue(on(UI_PostStatus_ViewDetails.class));
        back(AppMain.class);
        row(1).findViewById(R.id.imgTwoPhoto1).performClick();
        assertTrue(on(UI_PostStatus_Detail_Photo.class));
        back(AppMain.class);

        option(1, R.id.btn_repost);
        assertTrue(until(() -> two.reports.size() == 1, 15000));
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
                .toString().equals(AppCoreBase.getmActivity().getString(R.string.report_success)), 15000));
        option(1, R.id.btn_hide);
        assertTrue(until(() -> two.hiddenFor.contains(me.id), 15000));
        assertEquals(List.of("one photo", "soon gone"), contents());

        gone.deleted = true;
        option(1, R.id.btn_repost);
        assertTrue(until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
                .toString().equals(AppCoreBase.getmActivity().getString(R.string.your_content_)), 15000));
        row(1).findViewById(R.id.img_comment).performClick();
        assertTrue(on(UI_PostStatus_Detail_Unavailable.class));
    }

    // A merchant's post with the merchant option and in-app shares is answered with the
    // server's message and shows only once paid, with its share price; ticking "share to Facebook"
    // without a Facebook session asks for it first.
    @Test
    public void merchantPostAndShareToFacebook() throws Exception {
        Store.User me = user("mp");
        me.userType = 1;
        post(me, "earlier", 60000);
        openTimeline(me);
        tap(R.id.lnlStatusQuick);
        assertTrue(on(UI_PostStatus_New.class));
        type(R.id.edtContent, "Grand opening");
        tap(R.id.cbFacebook);
        assertTrue(on(UI_PostStatus_New_Confirm_Facebook.class));
        tap(R.id.txt_title_back);
        assertTrue(on(UI_PostStatus_New.class));
        assertFalse(((CheckBox) AppRun.view(R.id.cbFacebook)).isChecked());

        tap(R.id.btnMerchant);
        assertTrue(on(UI_PostStatus_New_ChoosePostMerchant.class));
        assertTrue(until(() -> ((TextView) AppRun.view(R.id.tvPriceBroadCast)).getText().toString().equals("RM 5.00"), 15000));
        tap(R.id.llBroadCast);
        type(R.id.edtAmountSembang, "10"); // RM 10 of in-app shares
        tap(R.id.txt_title_next);
        assertTrue(on(UI_PostStatus_New.class));
        tap(R.id.txt_title_next);
        assertTrue(until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tvContent) != null
                && "Your merchant post waits for payment and shows once it is paid".equals(((TextView) d.findViewById(R.id.tvContent)).getText().toString())), 15000));
        Store.Post post = server.store.posts.values().stream().filter(p -> p.ownerId == me.id && p.content.equals("Grand opening") && p.unpaid).findFirst().get();
        pull(AppCoreBase.getmActivity().getWindow().getDecorView(), UI_PostStatus_TimeLines.class);
        assertFalse(until(() -> contents().contains("Grand opening"), 3000));
        post.unpaid = false; // its payment came
        pull(AppCoreBase.getmActivity().getWindow().getDecorView(), UI_PostStatus_TimeLines.class);
        assertTrue(until(() -> "Grand opening".equals(timeline().getItem(0).getContent()), 15000));
        assertEquals(String.valueOf(post.shareInAppPrice), ((TextView) row(0).findViewById(R.id.txt_price_share_sembang)).getText().toString());
    }
}
