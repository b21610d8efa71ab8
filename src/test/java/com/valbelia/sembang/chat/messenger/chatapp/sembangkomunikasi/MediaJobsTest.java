package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.on;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.tap;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.type;
import static com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.activity.SelectPhotoActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.activity.SelectPhotoTypeGridViewActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Bucket;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_BucketImageFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_BucketVideoFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_ChooseImageFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_ChooseVideoFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Registry;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Registry_Facebook;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Splash_Confirm;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_Login;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_MapView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_PlayVideo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_SelectPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import restserver.RestServer;
import restserver.Store;

/** The media jobs (chooser and crop, video and map, background downloads) and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    private RestServer server;

    /** The device's media store: the rows the test puts there (images and videos). */
    public static final class DeviceMedia extends AppRun.Provider {
        static final List<java.util.Map<String, Object>> images = new ArrayList<>(), videos = new ArrayList<>();

        /** The asked columns of the rows of that kind, of one album when the selection names it. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (java.util.Map<String, Object> row : uri.toString().contains("video") ? videos : images) {
                if (args != null && !row.get("bucket_display_name").equals(args[0])) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        static void add(List<java.util.Map<String, Object>> kind, long id, File file, String album) {
            kind.add(java.util.Map.of("_id", id, "_data", file.getPath(), "bucket_display_name", album,
                    "bucket_id", album.hashCode(), "datetaken", System.currentTimeMillis()));
        }
    }

    /** Puts a picture on the device (a file in its pictures folder) and into its media store. */
    private static File devicePicture(long id, String album) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + id + ".png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", file);
        DeviceMedia.add(DeviceMedia.images, id, file, album);
        return file;
    }

    @Before
    public void startServer() throws Exception {
        server = RestServer.start();
        AppRun.freshInstall();
        DeviceMedia.images.clear();
        DeviceMedia.videos.clear();
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
        // A phone with its storage mounted and no advertising-id service.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000, 36);
    }

    // The register screen's avatar comes from the device's photos through the chooser and the
    // crop; the new account keeps it on the server.
    @Test
    public void registerAvatarChosenFromThePhotosAndCroppedIsKept() throws Exception {
        devicePicture(7, "Camera");
        devicePicture(9, "Camera");
        String name = unique("pic");
        MainScreen activity = AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        tap(R.id.btnRegistry);
        assertTrue(on(UI_Registry.class));
        tap(R.id.imgAvata);
        GridView grid = AppRun.pickerGrid(2);
        grid.getChildAt(0).findViewById(R.id.rltMedia).performClick();
        tap(R.id.tvDone);

        // The served crop screen is asked for; it answers with the square it cut.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(crop.intent.getData().getPath()).toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        assertTrue(on(UI_Registry.class));

        AccountJobsTest.fillRegistration(name);
        AppRun.<CheckBox>view(R.id.cbTick).setChecked(true);
        tap(R.id.btnRegistry);
        assertTrue(on(AppMain.class));
        assertTrue(server.store.find(name).avatar.startsWith("https://static.backend.example/files/"));
    }

    // A new post takes a camera photo, then one more of the device's photos; a video can't
    // join photos.
    @Test
    public void newPostTakesACameraPhotoAndAPhotoFromTheDevice() throws Exception {
        File picture = devicePicture(3, "Holiday");
        File clip = new File(picture.getParentFile(), "VID_4.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        DeviceMedia.add(DeviceMedia.videos, 4, clip, "Holiday");
        Store.User user = server.store.newUser(unique("post"), unique("m") + "@mail.example", "pass1");
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        tap(R.id.lyout_main_tab_timeline);
        activity.findViewById(R.id.lnlPhotoQuick).performClick();
        assertTrue(on(UI_Util_SelectPhoto.class));
        tap(R.id.ivPhoto);
        // The device's camera writes the photo where the chooser asked.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), new File(shot.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(on(UI_PostStatus_New.class));
        assertEquals(1, AppRun.<ViewGroup>view(R.id.llMedia).getChildCount());

        tap(R.id.btnPhoto);
        GridView grid = AppRun.pickerGrid(2);
        grid.getChildAt(0).findViewById(R.id.rltMedia).performClick();
        grid.getChildAt(1).findViewById(R.id.rltMedia).performClick();
        assertEquals(activity.getString(R.string.not_select_image_video_same_time), ShadowToast.getTextOfLatestToast());
        tap(R.id.tvDone);
        assertTrue(on(UI_PostStatus_New.class));
        assertEquals(2, AppRun.<ViewGroup>view(R.id.llMedia).getChildCount());
    }

    // The albums of the device's photos and videos, and the ones chosen in an album.
    @Test
    public void albumsOfPhotosAndVideosHandBackTheChosenOnes() throws Exception {
        devicePicture(1, "Camera");
        File beach = devicePicture(2, "Holiday"), hill = devicePicture(3, "Holiday");
        File clip = new File(beach.getParentFile(), "VID_5.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        DeviceMedia.add(DeviceMedia.videos, 5, clip, "Holiday");
        Store.User user = server.store.newUser(unique("alb"), unique("m") + "@mail.example", "pass1");
        MainScreen activity = AccountJobsTest.logIn(user.userName, "pass1");
        UI_BucketImageFragment.sMediaModel.clear();
        List<Object> handedBack = new ArrayList<>();
        AppCoreBase.CallFragmentSectionWithCallback(63, null, new AppCoreBase.Callback() {
            @Override
            public <T> void onHandler(T value) {
                handedBack.add(value);
            }
        }, activity);
        assertTrue(on(UI_BucketImageFragment.class));
        GridView albums = AppRun.view(R.id.gridViewFromMediaChooser);
        assertEquals(2, albums.getAdapter().getCount());
        int holiday = "Holiday".equals(((VUS_Model_Bucket) albums.getAdapter().getItem(0)).bucketName) ? 0 : 1;
        albums.performItemClick(null, holiday, holiday);
        assertTrue(on(UI_ChooseImageFragment.class));
        GridView photos = AppRun.view(R.id.gridViewFromMediaChooser);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        tap(R.id.txt_title_next);
        assertTrue(on(AppMain.class));
        assertEquals(1, handedBack.size());
        List<String> chosen = new ArrayList<>();
        for (MediaModel m : UI_BucketImageFragment.sMediaModel) chosen.add(m.url);
        assertEquals(new java.util.HashSet<>(List.of(beach.getPath(), hill.getPath())), new java.util.HashSet<>(chosen));

        AppCoreBase.CallFragmentSectionWithCallback(64, null, new AppCoreBase.Callback() {
            @Override
            public <T> void onHandler(T value) {
                handedBack.add(value);
            }
        }, activity);
        assertTrue(on(UI_BucketVideoFragment.class));
        AppRun.<GridView>view(R.id.gridViewFromMediaChooser).performItemClick(null, 0, 0);
        assertTrue(on(UI_ChooseVideoFragment.class));
        AppRun.<GridView>view(R.id.gridViewFromMediaChooser).performItemClick(null, 0, 0);
        assertTrue(on(UI_BucketVideoFragment.class));
        tap(R.id.txt_title_next);
        assertTrue(on(AppMain.class));
        assertEquals(2, handedBack.size());
        assertEquals(clip.getPath(), UI_BucketVideoFragment.sMediaModel.url);
    }

    // The chooser activities hand their caller the photos chosen from every album, or a video.
    @Test
    public void chooserActivitiesReturnTheChosenPhotosOrVideo() throws Exception {
        File one = devicePicture(11, "Camera"), two = devicePicture(12, "Holiday");
        MainScreen activity = AppRun.launch();
        activity.startActivityForResult(new Intent(activity, SelectPhotoTypeGridViewActivity.class)
                .putExtra(ConstantMediaLib.KEY_INTENT_DISPLAY_TYPE, 1).putExtra(ConstantMediaLib.KEY_INTENT_SELECT_TYPE, 1)
                .putStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PIC_SELECTED, new ArrayList<>()), 5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        SelectPhotoTypeGridViewActivity grid = Robolectric.buildActivity(SelectPhotoTypeGridViewActivity.class, started).setup().get();
        GridView photos = grid.findViewById(R.id.rcvMediaVideos);
        assertTrue(until(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2, 10000));
        photos.measure(1080, 1920);
        photos.layout(0, 0, 1080, 1920);
        photos.getChildAt(0).findViewById(R.id.rltMedia).performClick();
        photos.getChildAt(1).findViewById(R.id.rltMedia).performClick();
        grid.findViewById(R.id.tvDone).performClick();
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(new java.util.HashSet<>(List.of(one.getPath(), two.getPath())),
                new java.util.HashSet<>(shadowOf(grid).getResultIntent().getStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN)));

        // The list activity, for one video.
        File clip = new File(one.getParentFile(), "VID_13.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        DeviceMedia.add(DeviceMedia.videos, 13, clip, "Camera");
        SelectPhotoActivity list = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent(activity, SelectPhotoActivity.class)
                .putExtra(ConstantMediaLib.KEY_INTENT_DISPLAY_TYPE, 2).putExtra(ConstantMediaLib.KEY_INTENT_SELECT_TYPE, 2)
                .putStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PIC_SELECTED, new ArrayList<>())).setup().get();
        android.view.View videos = list.findViewById(R.id.rcvMediaVideos);
        videos.measure(1080, 1920);
        videos.layout(0, 0, 1080, 1920);
        ((ViewGroup) videos).getChildAt(0).findViewById(R.id.rltMedia).performClick();
        list.findViewById(R.id.tvDone).performClick();
        assertEquals(List.of(clip.getPath()), shadowOf(list).getResultIntent().getStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN));
    }

    // A served video plays in the player, and a post's place shows on the map.
    @Test
    public void videoPlaysAndAPlaceShowsOnTheMap() throws Exception {
        Store.User user = server.store.newUser(unique("vid"), unique("m") + "@mail.example", "pass1");
        AccountJobsTest.logIn(user.userName, "pass1");
        String url = "https://static.backend.example/" + server.store.putFile("clip.mp4", "video/mp4", new byte[] {0, 0, 0, 24});
        UI_Util_PlayVideo.startVideo(url);
        assertTrue(on(UI_Util_PlayVideo.class));
        assertEquals(url, shadowOf(AppRun.<VideoView>view(R.id.videoView)).getVideoURIString());

        VUS_Model_Timeline post = new VUS_Model_Timeline();
        post.setAddress_string("Menara KL");
        post.setLatitude("3.1528");
        post.setLongitude("101.7038");
        AppCore.openWhere(post);
        assertTrue(on(UI_Util_MapView.class));
        String shown = ((TextView) ((ViewGroup) AppRun.view(R.id.map)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("3.1528") && shown.contains("101.7038") && shown.contains("Menara KL"));
    }

    // The Facebook button goes to the SDK's login; with a token the SDK gave, an unknown token
    // opens the Facebook sign-up, whose account then logs in by that token.
    @Test
    public void facebookSignUpThenLogInByToken() throws Exception {
        String name = unique("fb");
        MainScreen activity = AppRun.launch();
        assertTrue(on(UI_Splash_Confirm.class));
        tap(R.id.btnLogin);
        assertTrue(on(UI_Util_Login.class));
        AccessToken.setCurrentAccessToken(null);
        tap(R.id.btn_facebook_login);
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String token = "fbtoken-" + name;
        AccessToken.setCurrentAccessToken(new AccessToken(token, "1234567890", "42", null, null, null, null, null));
        tap(R.id.btn_facebook_login);
        assertEquals(token, AppCore.getiShareUtil(activity).getFaceBookAccessToken());
        // What the SDK's profile answer starts: the log-in by token.
        LoginRegisterApi.login(token, "", 1, activity, new RequestAbstract());
        assertTrue(on(UI_Registry_Facebook.class));
        type(R.id.edtUserName, name);
        type(R.id.edtPassword, "secret1");
        type(R.id.edtRePassword, "secret2");
        tap(R.id.btnRegistry);
        assertEquals(activity.getString(R.string.ui_register_please_match_password), ShadowToast.getTextOfLatestToast());
        type(R.id.edtRePassword, "secret1");
        type(R.id.edtEmail, name + "@mail.example");
        tap(R.id.btnRegistry);
        assertTrue(on(AppMain.class));
        Store.User user = server.store.find(name);
        assertEquals(token, user.facebookToken);
        assertEquals(user, server.store.userOfToken(AppCore.getiShareUtil(activity).getVALUES_AUTH_TOKEN()));
        AccessToken.setCurrentAccessToken(null);
    }

    // A package the stand-in serves downloads in the background; the download list shows its
    // progress, and the package is unpacked on the device.
    @Test
    public void backgroundDownloadShowsItsProgress() throws Exception {
        Store.User user = server.store.newUser(unique("dl"), unique("m") + "@mail.example", "pass1");
        AccountJobsTest.logIn(user.userName, "pass1");
        MultipleDownloadActivity2 screen = Robolectric.buildActivity(MultipleDownloadActivity2.class).setup().get();
        AppRun.startServices();
        com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService.add(screen,
                new com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker(new org.json.JSONObject().put("id", 1)));  // the stand-in's free package
        android.widget.ListView list = screen.findViewById(R.id.lstDownload);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertTrue(until(() -> ((android.widget.ProgressBar) list.getChildAt(0).findViewById(R.id.progressBar1)).getProgress() == 100, 15000));
        assertTrue(until(() -> {
            for (com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1 g
                    : com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService.getAllStickerFromJson())
                if (g.getId() == 1) return true;
            return false;
        }, 10000));
    }
}
