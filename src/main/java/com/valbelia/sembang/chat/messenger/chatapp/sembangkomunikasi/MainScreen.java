/*
 * Hosts the app's fragments and acts as a hub that other screens call into. It owns a single
 * MediaPlayer for audio attached to timeline posts. It queues DownloadManager downloads, shows a
 * full-screen progress popup, and runs Facebook login and sharing. For audio, play() prepares the
 * player asynchronously and onPrepared starts it. A Handler task then runs every 100 ms, writing
 * progress and remaining time into the cached timeline's Files and pushing that same object to
 * every registered listener. stop(), pause() and completion cancel the task. Facebook calls go
 * through onRequestFacebookLogin, which either returns the current token at once or starts a
 * login. The login result comes back through onActivityResult to the callback registered in
 * onCreate. Share results are reported to StatusApi with the Graph ids that come back.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.AudioApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.StatusApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.AppMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The download receiver is registered in onCreate or onResume and unregistered in onPause or
 * onDestroy. isReceiverRegistered keeps each registration paired with exactly one unregistration.
 */
public class MainScreen extends FragmentActivity {
    /**
     * These are static, so they outlive this instance and are shared by every MainScreen.
     * onBackPressed reads firstRun to swallow back presses while a passcode is set.
     */
    public static boolean firstRun = true, firstRunNotification = true;

    /**
     * Listeners are notified in the order they were added. ArrayList.remove(Object) drops only the
     * first matching entry, so an object added twice needs two removals.
     */
    private List<OnAudioListener> mAudioListeners = new ArrayList<>();
    /**
     * One player is shared by all posts, so starting another post's audio first stops the current
     * one. It is released in onDestroy, and no player call is valid after that.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Created while the activity is constructed on the main thread, so mUpdateTimeTask and every
     * progress write run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only by pause() and cleared by resume() and by play() of a new post. Together with
     * mVUS_Model_Timeline it decides whether play() resumes or restarts.
     */
    private boolean mIsPause = false;
    /**
     * Null until the first play(). The player callbacks and the ticker dereference it, so they
     * rely on play() having run first.
     */
    private VUS_Model_Timeline mVUS_Model_Timeline;
    public OnChangePageListener onChangePageListener;
    public OnChangeTab1Listener onChangeTab1Listener;
    protected PopupWindow popupWindow;
    /**
     * Static and shared by all instances. onActivityResult must forward to it, or the login
     * callback registered in onCreate never fires.
     */
    public static final CallbackManager callbackManager = CallbackManager.Factory.create();
    private FacebookLoginRequestListener facebookLoginRequestListener;
    /**
     * Fetched lazily by download() or by the receiver, whichever runs first.
     */
    private DownloadManager dm;
    /**
     * Id of the most recently enqueued download. The receiver looks up only this id, so only the
     * latest download is tracked.
     */
    private long enqueue;

    boolean isReceiverRegistered = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.initCreateNewFile(this);
        // The SDK is initialised before LoginManager is used on the next line.
        FacebookSdk.sdkInitialize(this);
        VolleyLog.DEBUG = false;
        // Login outcomes go to whichever listener onRequestFacebookLogin stored last. A cancel is
        // reported as an error with a null exception, so listeners must handle null.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (facebookLoginRequestListener != null){
                    facebookLoginRequestListener.onReceiveTokenSuccess(loginResult.getAccessToken());
                }
            }

            @Override
            public void onCancel() {
                if (facebookLoginRequestListener != null)
                    facebookLoginRequestListener.onReceiveTokenError(null);
            }

            @Override
            public void onError(FacebookException exception) {
                if (facebookLoginRequestListener != null)
                    facebookLoginRequestListener.onReceiveTokenError(exception);
            }
        });

        /**
         * Strict mode: permit everything on the main thread
         */
        if (Build.VERSION.SDK_INT > 8) {
            // The check SDK_INT > 8 limits this to API 9 and above, where StrictMode exists.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Requested before any content is attached, which is the only point where window features
        // can still be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Registers this activity globally. download() reads its strings through
        // AppCore.getmActivity() rather than this.
        AppCoreBase.setmActivity(this);
        VUS_Key.deviceWidth = Utils.getWidthDevice(this);
        // A passcode shorter than 3 characters counts as none, so the app starts unlocked. For
        // example, "" or "12" unlocks, while "1234" stays locked. A length of exactly 3 stays
        // locked here but does not trigger the firstRun early return in onBackPressed, which
        // checks length > 3.
        if (AppCore.getiShareUtil(this).getSettingPrivacy_Passcode_Lock().length() < 3)
            VUS_Key.isUnlockPasscode = true;
        else
            VUS_Key.isUnlockPasscode = false;
        FragmentTransaction fragmentTS = getSupportFragmentManager().beginTransaction();
        // The first fragment goes straight into the content view without a back-stack entry. The
        // back-stack count therefore starts at 0, which is what onBackPressed tests.
        fragmentTS.add(android.R.id.content, VUS_FragmentFactory.getFragmentByKey(22));
        fragmentTS.commit();

        // The advertising-id call blocks, so it runs on its own thread. On any of the caught
        // failures, or a null id, VUS_Key.GAID keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String GAID = AdvertisingIdClient.getAdvertisingIdInfo(MainScreen.this).getId();
                    if (GAID != null) {
                        AppMain.showLog("GAID: " + GAID);
                        VUS_Key.GAID = GAID;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        DownloadService.startService(this);

        // The listeners are attached once here. play() relies on them for start, progress and
        // completion.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);

        // The flag stops onResume, which runs right after onCreate, from registering the receiver
        // a second time.
        if (!isReceiverRegistered){
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a progress popup is up. super.onBackPressed is never called, so
        // this code alone decides whether to background the task or navigate.
        if (!VUS_Key.isShowProgress) {
            // With no stored user (name -1 and empty password) and nothing on the back stack, the
            // task is sent to the background instead of the activity finishing.
            if (AppCore.getiShareUtil(this).getUserName() == -1 && AppCore.getiShareUtil(this).getUserPass().equals("")
                    && getSupportFragmentManager().getBackStackEntryCount() == 0)
                this.moveTaskToBack(true);
            else {
                // On first run with a passcode longer than 3 characters, back does nothing until
                // unlocked.
                if (firstRun && AppCore.getiShareUtil(this).getSettingPrivacy_Passcode_Lock().length() > 3)
                    return;
                // Navigation happens only after unlock: at the root on tab 0 the task is
                // backgrounded, at the root on another tab the contacts tab is clicked, and with
                // entries on the back stack the current fragment handles it.
                if (VUS_Key.isUnlockPasscode) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0 && VUS_Key.currentTab == 0) {
                        this.moveTaskToBack(true);
                    } else if (getSupportFragmentManager().getBackStackEntryCount() == 0 && VUS_Key.currentTab != 0) {
                        if (AppMain.lyout_main_tab_contacts != null && AppCore.getiShareUtil(this).getUserName() != -1
                                && !AppCore.getiShareUtil(this).getUserPass().equals(""))
                            AppMain.lyout_main_tab_contacts.performClick();

                        // Set animation
                        if (AppMain.footer != null) {
                            // Slides the footer from its current offset back to 0 over 100 ms,
                            // revealing it again if a scroll had hidden it.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(AppMain.footer, "translationY", AppMain.footer.getTranslationY(), 0f);
                            anim.setDuration(100);
                            anim.start();
                        }
                    } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        AppCoreBase.getCurrentFragment().cmdTitleBackImage();
                    }
                }
            }
        }
    }

    /**
     * Function to stop audio
     */
    public void stop() {
        // Acts only while the player is playing. A paused player is neither reset nor reported
        // here; play() resets it itself before loading a new source.
        if (isPlaying()) {
            // The full duration is stored, so a stopped item shows its total length rather than
            // the remaining time the ticker writes.
            long length = mMediaPlayer.getDuration() - 0;
            String strLength = TimeUtil.milliSecondsToTimer(length);

            mHandler.removeCallbacks(mUpdateTimeTask);
            // Returns the player to the idle state. mIsPause is left unchanged.
            mMediaPlayer.reset(); // or stop()

            // Set data
            mVUS_Model_Timeline.getFiles().setDuration(strLength);
            mVUS_Model_Timeline.getFiles().setProgress(0);
            mVUS_Model_Timeline.getFiles().setSecondProgress(0);
            mVUS_Model_Timeline.getFiles().setStatus(OnAudioListener.ON_STOP);

            sendToAll();
        }
    }

    /**
     * Function to pause audio
     */
    public void pause() {
        // A paused item is reported as ON_STOP, just like a stopped one. Only mIsPause, kept here,
        // lets play() resume it instead of restarting.
        if (isPlaying()) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            mMediaPlayer.pause();
            mIsPause = true;

            // Set data
            mVUS_Model_Timeline.getFiles().setStatus(OnAudioListener.ON_STOP);

            sendToAll();
        }
    }

    /**
     * Function to resume audio
     */
    private void resume() {
        // Restarts the 100 ms ticker that pause() cancelled, so progress updates continue.
        if (!isPlaying()) {
            mMediaPlayer.start();
            mHandler.postDelayed(mUpdateTimeTask, 100);
            mIsPause = false;

            // Set data
            mVUS_Model_Timeline.getFiles().setStatus(OnAudioListener.ON_PLAY);

            sendToAll();
        }
    }

    /**
     * On SeekBar change touch
     */
    public void startSeek() {
        // Stops the ticker while the user drags, so ticks do not overwrite the progress being
        // dragged.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * On SeekBar stop touch
     *
     * @param progress The progress of SeekBar
     */
    public void seek(int progress) {
        // Only acts while playing. If playback stopped during the drag, the ticker cancelled by
        // startSeek stays off.
        if (isPlaying()) {
            int totalDuration = mMediaPlayer.getDuration();
            int currentPosition = TimeUtil.progressToTimer(progress, totalDuration);

            // Forward or backward to certain seconds
            mMediaPlayer.seekTo(currentPosition);

            // Update timer progress again
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public boolean isResume(VUS_Model_Timeline timeLine) {
        // True only for the same post that is currently paused. Any other post, or no cached post,
        // makes play() start fresh.
        return (mIsPause && mVUS_Model_Timeline != null && timeLine.getPost_id() == mVUS_Model_Timeline.getPost_id());
    }

    /**
     * Play audio
     *
     * @param timeLine The VUS_Model_Timeline
     */
    public void play(VUS_Model_Timeline timeLine) {
        /**
         * Get url
         */
        String url = timeLine.getFiles().getOriginal();
        // When this returns non-null, that value replaces the post's original url as the data
        // source.
        String temp = AudioApi.mp3Dowload(url, this);
        if (temp != null) // exist
            url = temp;

        // The resume path ignores url and continues the already loaded source.
        if (isResume(timeLine))
            resume();
        else {
            // Runs before the cache is replaced, so the old post receives its ON_STOP before the
            // new one takes over.
            stop(); // Stop audio before playing new audio

            mVUS_Model_Timeline = timeLine; // Cache time line
            mIsPause = false;

            /**
             * Attempt to play audio
             */
            try {
                // setDataSource is only valid in the idle state, and the player may be paused or
                // completed from an earlier post.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(url);
                // Playback actually begins in onPrepared. Until then, listeners see ON_PLAY with
                // progress 0.
                mMediaPlayer.prepareAsync(); // Prepare asynchronously
            } catch (Exception e) {
                // If loading fails, listeners get ON_STOP for the new post and the player stays in
                // its reset state.
                e.printStackTrace();
                mVUS_Model_Timeline.getFiles().setStatus(OnAudioListener.ON_STOP);
                sendToAll();
                return;
            }

            // Set data
            mVUS_Model_Timeline.getFiles().setStatus(OnAudioListener.ON_PLAY);
            mVUS_Model_Timeline.getFiles().setProgress(0);

            sendToAll();
        }
    }

    public void addAudioListener(OnAudioListener object) {
        mAudioListeners.add(object);
    }

    public void removeAudioListener(OnAudioListener object) {
        mAudioListeners.remove(object);
    }

    /**
     * Every registered listener gets the same shared timeline object. Null entries are skipped.
     * An object added twice is notified twice.
     */
    private void sendToAll() {
        for (OnAudioListener object : mAudioListeners) {
            if (object != null)
                object.onListener(mVUS_Model_Timeline);
        }
    }

    /**
     * Stores the buffered percentage without notifying anyone. Listeners see it with the next tick
     * or state change.
     */
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mVUS_Model_Timeline.getFiles().setSecondProgress(percent);
        }
    };

    /**
     * Marks the item finished at progress 100 with ON_STOP. mIsPause stays false, so the next
     * play() of this post starts from the beginning.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Set data
            mVUS_Model_Timeline.getFiles().setProgress(100);
            mVUS_Model_Timeline.getFiles().setStatus(OnAudioListener.ON_STOP);

            sendToAll();
        }
    };

    /**
     * The first progress tick is scheduled 100 ms after start, and listeners are told at once that
     * the player is running.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Update progress time
            mHandler.postDelayed(mUpdateTimeTask, 100);

            // Play
            mp.start();

            // Send to all
            sendToAll();
        }
    };

    /**
     * Background Runnable thread
     */
    private Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            // The ticker reschedules itself only while playing, so it ends on its own once
            // playback stops. For example, a 200000 ms track at 50000 ms shows the remaining
            // 150000 ms formatted by milliSecondsToTimer.
            if (mMediaPlayer.isPlaying()) {
                long totalDuration = mMediaPlayer.getDuration();
                long currentPosition = mMediaPlayer.getCurrentPosition();

                // Updating progress bar
                int progressPercentage = (int) (TimeUtil.getProgressPercentage(currentPosition, totalDuration));

                // Remaining time
                String audioLenght = TimeUtil.milliSecondsToTimer(totalDuration - currentPosition);

                // Set data
                mVUS_Model_Timeline.getFiles().setStatus(OnAudioListener.ON_PLAY);
                mVUS_Model_Timeline.getFiles().setProgress(progressPercentage);
                mVUS_Model_Timeline.getFiles().setDuration(audioLenght);

                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);

                sendToAll();
            }
        }
    };


    /**
     * Interface
     */
    public interface OnAudioListener {
        /**
         * Listener
         */
        int ON_PLAY = 0, ON_STOP = 2;

        /**
         * Every call passes the one shared timeline object that this class keeps mutating. Its
         * Files status is ON_PLAY (0) or ON_STOP (2).
         */
        void onListener(VUS_Model_Timeline timeLine);
    }

    @Override
    protected void onResume() {
        // Re-registers the receiver that onPause removed. The VUS_Key flags mark the app as being
        // in the foreground.
        if (!isReceiverRegistered) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            isReceiverRegistered = true;
        }
        VUS_Key.isPause = 1;
        VUS_Key.isRunInApp = true;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onPause() {
        //kill sound function
        stop();

        if (isReceiverRegistered) {
            unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
        // Only when the activity is really finishing is the chat connection dropped and
        // SmackService stopped. A plain pause keeps them running.
        if (isFinishing()) {
            SmackService.isDisConnected();
            stopService(new Intent(this, SmackService.class));
        }
        VUS_Key.isPause = 0;
        VUS_Key.isRunInApp = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released first. The ticker is removed after, so any later tick would find
        // the player released.
        mMediaPlayer.release();

        // stop update time
        // Remove Handler
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (isReceiverRegistered) {
            unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
        SmackService.isDisConnected();
        stopService(new Intent(this, SmackService.class));

        super.onDestroy();
    }

    public void download(String url, String local) {
        if (url.toLowerCase(Locale.getDefault()).startsWith("http://".toLowerCase(Locale.getDefault())) ||
                url.toLowerCase(Locale.getDefault()).startsWith("https://".toLowerCase(Locale.getDefault()))) {
            String fileNames[] = url.split(File.separator, -1);
            String fileName = fileNames[fileNames.length - 1];

            File file = new File(local);
            // local serves as a directory to create and also as the public-directory type passed
            // to setDestinationInExternalPublicDir.
            if (!file.isDirectory())
                file.mkdirs();

            dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(AppCore.getmActivity().getResources().getString(R.string.app_name))
                    .setDescription(AppCore.getmActivity().getResources().getString(R.string.downloading) + " " + fileName)
                    .setDestinationInExternalPublicDir(local, fileName);

            // Kept so the completion receiver can look this download up.
            enqueue = dm.enqueue(request);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // The broadcast's own id is read but not used. The query below filters on the
                // stored enqueue instead.
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(enqueue);
                // dm can still be null if a broadcast arrives before download() has run in this
                // instance.
                if (dm == null)
                    dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = dm.query(query);
                // When the tracked download succeeded, its local file name is shown in a toast.
                // The cursor is closed whether or not a row is found.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        AppCore.showLogToast(context, uriString);
                    }
                }
                c.close();
            }
        }
    };

    /**
     * Any earlier popup is dismissed first, so at most one is shown. The popup fills the screen
     * and takes focus.
     */
    public void showProgress(String title) {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.common_progress, null);
            TextView tvTitle = (TextView) popupView.findViewById(R.id.progress_text);
            tvTitle.setText(title);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            final View v = findViewById(android.R.id.content);
            // Showing is posted to the content view so it happens once that view can host a popup.
            // popupWindow is re-checked because dismissProgress may run before the post does.
            v.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (popupWindow != null && v != null)
                            popupWindow.showAtLocation(v, Gravity.CENTER,
                                    0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        showProgress(getResources().getString(R.string.loading));
    }

    /**
     * Clears the VUS_Key.isShowProgress flag that onBackPressed checks, even when no popup exists.
     * showProgress itself never sets that flag.
     */
    public void dismissProgress() {
        VUS_Key.isShowProgress = false;
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnChangePageListener getOnChangePageListener() {
        return onChangePageListener;
    }

    public void setOnChangePageListener(OnChangePageListener onChangePageListener) {
        this.onChangePageListener = onChangePageListener;
    }

    public OnChangeTab1Listener getOnChangeTab1Listener() {
        return onChangeTab1Listener;
    }

    public void setOnChangeTab1Listener(OnChangeTab1Listener onChangeTab1Listener) {
        this.onChangeTab1Listener = onChangeTab1Listener;
    }

    /**
     * Interface
     */
    public interface OnChangePageListener {
        /**
         * Listener
         */
        void onChangeTabHistoryScoin();
        void onWithDrawSuccess();
    }

    public interface OnChangeTab1Listener {
        void onChange();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier stored listener. If no token exists or it has expired, the SDK logs out
     * and requests publish_actions, and the result arrives asynchronously via onActivityResult.
     * Otherwise success is reported synchronously before this returns.
     */
    public void onRequestFacebookLogin(FacebookLoginRequestListener facebookLoginRequestListener) {
        AppCore.showLog("----------getLOGIN_TYPE--------------- : " + AppCore.getiShareUtil(MainScreen.this).getLOGIN_TYPE());
        this.facebookLoginRequestListener = facebookLoginRequestListener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (AccessToken.getCurrentAccessToken() == null || accessToken.isExpired()) {
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithPublishPermissions(MainScreen.this, Arrays.asList("publish_actions"));
        } else {
            this.facebookLoginRequestListener.onReceiveTokenSuccess(accessToken);
        }
    }

    /**
     * Passed to StatusApi.shareToFacebook. When the first completion argument is a String, it is
     * shown as a toast.
     */
    RequestAbstract requestAbstract = new RequestAbstract() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public <T> void onError(T... t) {
            super.onError(t);
        }

        @Override
        public <T> void onComplete(T... t) {
            if (t != null && t[0] instanceof String)
                AppCore.showLogToast((String) t[0]);
            super.onComplete(t);
        }
    };

    /**
     * No-op adapter, so callers override only the success method. Login cancels and errors are
     * then dropped.
     */
    public static class FacebookLoginRequestAbtract implements FacebookLoginRequestListener {
        @Override
        public <T> void onReceiveTokenSuccess(AccessToken token) {
        }

        @Override
        public <T> void onReceiveTokenError(Exception ex) {
        }
    }

    public interface FacebookLoginRequestListener {
        <T> void onReceiveTokenSuccess(AccessToken token);

        <T> void onReceiveTokenError(Exception e);
    }

    /**
     * Share via facebook
     */
    public void shareStatus(final String message, final String url, final Integer postId, final Integer post_parent_id) {
        // Posts to me/feed. When the Graph response has a JSON body and postId is set, the new
        // post id is reported as a one-element list.
        onRequestFacebookLogin(new FacebookLoginRequestAbtract() {
            @Override
            public <T> void onReceiveTokenSuccess(final AccessToken token) {
                GraphRequest request = GraphRequest.newPostRequest(token, "me/feed", null, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        if (postId != null && graphResponse != null) {
                            List<String> strings = new ArrayList<>();
                            JSONObject js = graphResponse.getJSONObject();
                            if (js != null) {
                                strings.add(js.optString("id", ""));
                                StatusApi.shareToFacebook(postId, post_parent_id, strings, requestAbstract);
                            }
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // A message that is null or the literal text "null" is left out, so the post
                // carries only the link.
                if (message != null && !message.equals("null"))
                    parameters.putString("message", message);
                if (url != null)
                    parameters.putString("link", url);

                request.setParameters(parameters);
                request.executeAsync();
            }
        });
    }

    /**
     * Share via facebook
     */
    public void shareVideo(final String message, final VUS_Model_Timeline.Files files, final Integer postId, final Integer post_parent_id) {
        // Does nothing without at least one file. Only the first file's original URL is sent as
        // file_url.
        if (files != null && files.getFiles_list() != null && files.getFiles_list().size() > 0)
            onRequestFacebookLogin(new FacebookLoginRequestAbtract() {
                @Override
                public <T> void onReceiveTokenSuccess(final AccessToken token) {
                    GraphRequest request = GraphRequest.newPostRequest(token, "me/videos", null, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            if (postId != null && graphResponse != null) {
                                List<String> strings = new ArrayList<>();
                                JSONObject js = graphResponse.getJSONObject();
                                if (js != null) {
                                    strings.add(js.optString("id", ""));
                                    StatusApi.shareToFacebook(postId, post_parent_id, strings, requestAbstract);
                                }
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // As in shareStatus, a missing or "null" message is omitted, here from the
                    // description.
                    if (message != null && !message.equals("null"))
                        parameters.putString("description", message);
                    parameters.putString("file_url", files.getFiles_list().get(0).getOriginal());

                    request.setParameters(parameters);
                    request.executeAsync();
                }
            });
    }

    /**
     * Share via facebook
     */
    public void sharePhoto(final String status, final VUS_Model_Timeline.Files files, final Integer postId, final Integer post_parent_id) {
        // strings is created once per call and filled by each photo request's callback. The batch
        // callback then reports whatever ids it holds.
        if (files != null && files.getFiles_list() != null) {
            final List<String> strings = new ArrayList<>();
            onRequestFacebookLogin(new FacebookLoginRequestAbtract() {
                @Override
                public <T> void onReceiveTokenSuccess(final AccessToken token) {
                    GraphRequestBatch batch = new GraphRequestBatch();
                    // One me/photos request per file, each carrying the same caption and its own
                    // file URL. For example, three files give three requests in a single batch.
                    for (int i = 0; i < files.getFiles_list().size(); i++) {
                        GraphRequest request = GraphRequest.newPostRequest(token, "me/photos", null, new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse graphResponse) {
                                if (graphResponse != null) {
                                    AppCore.showLog("sharePhoto", graphResponse.getRawResponse());
                                    JSONObject js = graphResponse.getJSONObject();
                                    if (js != null && strings != null)
                                        strings.add(js.optString("id", ""));
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        if (status != null && !status.equals("null"))
                            parameters.putString("caption", status);
                        parameters.putString("url", files.getFiles_list().get(i).getOriginal());

                        request.setParameters(parameters);
                        batch.add(request);
                    }

                    batch.addCallback(new GraphRequestBatch.Callback() {
                        @Override
                        public void onBatchCompleted(GraphRequestBatch graphRequests) {
                            // Reports only when postId is set. post_parent_id is passed through
                            // unchanged.
                            if (postId != null)
                                StatusApi.shareToFacebook(postId, post_parent_id, strings, requestAbstract);
                        }
                    });
                    batch.executeAsync();
                }
            });
        }
    }
}
