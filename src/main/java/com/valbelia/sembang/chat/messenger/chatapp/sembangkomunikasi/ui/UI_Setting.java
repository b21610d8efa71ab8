/*
 * Builds the settings screen. onCreateView inflates the layout, reads the stored user, starts
 * Chartboost with this screen's delegate and routes every settings row to the single onClick
 * dispatcher. Most rows open another section by number through CallFragmentSection. Two of them
 * pass callbacks that refresh the avatar or the company-profile title when the opened section
 * reports back. Logout asks for confirmation, notifies the server only when a network is up, and
 * then always runs the static logoutInitData, which wipes caches, the stored user and the XMPP
 * service before restarting MainScreen. Every handler shares the activity field, and the fragment
 * lifecycle methods pass it on to Chartboost.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.NotificationApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

/**
 * Acts as the click listener for all rows, so onClick tells them apart by view id.
 * FragmentLifecycle adds onPauseFragment and onResumeFragment; the second receives a root view
 * from its caller and redraws the title bar and avatar there.
 */
public class UI_Setting extends AppCore implements FragmentLifecycle, View.OnClickListener {
private static final String TAG = "UI_SETTING";
    private View viewRoot;
    private ProgressBar progressBarAvatar;

    /**
     * Set from getmActivity() when the object is constructed. onCreateView and onResumeFragment
     * read it again and fall back to getActivity() when it is null, so handlers and the Chartboost
     * lifecycle calls use whichever activity was found last.
     */
    private Activity activity = getmActivity();

    private RelativeLayout rltProfile, rltChangePassword, rltCompanyProfile, rltUserPrivacy, rltPreferences, rltNotification, rltPrivacy, rltTermcondition,
            rltFeedback, rltAbout, rltLogout;

    private RelativeLayout rltMoreApps, rltVideoReward, rltAdsPopup, rltDevTool,
            rltMyWallet, rltPolicy;

    private ScrollView scrSetting;

    /**
     * Loaded from the local database in onCreateView. In this class it only decides which log line
     * is written; the avatar, the profile data and the Chartboost custom id all come from
     * getUser() instead.
     */
    private VUS_Model_Users user;
    //Avata full
        private ImageView imgProfile;
        /**
         * Its text changes between the company-profile title and the upgrade title, depending on
         * whether a merchant id is stored.
         */
        private TextView tvCompanyProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Reads the activity again on every view creation; getActivity() is the fallback when the
    	// shared getter has none yet.
    	activity = getmActivity();
        if (activity==null){
            activity = getActivity();
        }

        // Runs before the layout is inflated, so anything it changes on the activity is already in
        // place when the layout's strings are resolved.
        Utils.setLocale(activity);

    	viewRoot = inflater.inflate(R.layout.ui_setting_screen, container,
                false);
    	
    	// A null result is only logged; nothing below depends on this field.
    	user = AppCore.VUS_Base_Connect_DB().getUserFromDB();
    	if (user == null) {
    		AppCore.showLog(TAG , "UI_SETTING ------------- Ko lấy được User Trong DB ");
    	} else {
    		AppCore.showLog(TAG , "UI_SETTING ------------- Lấy được User Trong DB ");
    	}
    	
        Chartboost.startWithAppId(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        // getUser() must return a user here, because its id is read without a null check. The id
        // is concatenated with an empty string to make the custom id text.
        Chartboost.setCustomId(getUser().getUser_id() + "");

        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        // Registers the delegate defined below. It logs every ad event, shows and hides a progress
        // indicator around More Apps requests, and toasts when an ad fails to load.
        Chartboost.setDelegate(delegate);

        Chartboost.onCreate(activity);

        initLayout();
        return viewRoot;
    }

    private void initLayout() {
        imgProfile = (ImageView) viewRoot.findViewById(R.id.imgProfile);
        progressBarAvatar = (ProgressBar) viewRoot.findViewById(R.id.progressBarAvatar);
        // Must run after imgProfile and progressBarAvatar are looked up, because the image
        // listener writes to both views.
        initSetAvataProfile();

        rltProfile = (RelativeLayout) viewRoot.findViewById(R.id.rltProfile);
        rltChangePassword = (RelativeLayout) viewRoot.findViewById(R.id.rltChangePassword);
        rltCompanyProfile = (RelativeLayout) viewRoot.findViewById(R.id.rltCompanyProfile);
        rltUserPrivacy = (RelativeLayout) viewRoot.findViewById(R.id.rltUserPrivacy);
        rltPreferences = (RelativeLayout) viewRoot.findViewById(R.id.rltPreferences);
        rltNotification = (RelativeLayout) viewRoot.findViewById(R.id.rltNotification);
        rltPrivacy = (RelativeLayout) viewRoot.findViewById(R.id.rltPrivacy);
        rltTermcondition = (RelativeLayout) viewRoot.findViewById(R.id.rltTercondition);
        rltFeedback = (RelativeLayout) viewRoot.findViewById(R.id.rltFeedback);
        rltAbout = (RelativeLayout) viewRoot.findViewById(R.id.rltAbout);
        rltLogout = (RelativeLayout) viewRoot.findViewById(R.id.rltLogout);

        rltMoreApps = (RelativeLayout) viewRoot.findViewById(R.id.rltMoreApps);
        rltMyWallet = (RelativeLayout) viewRoot.findViewById(R.id.rltMyWallet);
        rltPolicy = (RelativeLayout) viewRoot.findViewById(R.id.rltPolicy);
        rltVideoReward = (RelativeLayout) viewRoot.findViewById(R.id.rltVideoReward);
        rltAdsPopup = (RelativeLayout) viewRoot.findViewById(R.id.rltAdsPopup);
        rltDevTool = (RelativeLayout) viewRoot.findViewById(R.id.rltDevTool);

        scrSetting = (ScrollView) viewRoot.findViewById(R.id.scrSetting);

        rltProfile.setOnClickListener(this);
        rltChangePassword.setOnClickListener(this);
        rltCompanyProfile.setOnClickListener(this);
        rltUserPrivacy.setOnClickListener(this);
        rltPreferences.setOnClickListener(this);
        rltNotification.setOnClickListener(this);
        rltPrivacy.setOnClickListener(this);
        rltTermcondition.setOnClickListener(this);
        rltFeedback.setOnClickListener(this);
        rltAbout.setOnClickListener(this);
        rltLogout.setOnClickListener(this);

        rltMoreApps.setOnClickListener(this);
        rltMyWallet.setOnClickListener(this);
        rltPolicy.setOnClickListener(this);
        rltVideoReward.setOnClickListener(this);
        rltAdsPopup.setOnClickListener(this);
        rltDevTool.setOnClickListener(this);

        // The developer-tool row still gets the click listener, but while it is GONE the user
        // cannot reach its onClick case.
        rltDevTool.setVisibility(View.GONE);

        tvCompanyProfile = (TextView) viewRoot.findViewById(R.id.tvCompanyProfile);

        // A stored merchant id of 0 counts as no merchant account. For example, id 0 shows the
        // upgrade title and id 17 shows the plain company-profile title. The callback in onClick
        // repeats this check after the company section closes.
        if (AppCore.getiShareUtil(activity).getMerchantID() != 0) {
            tvCompanyProfile.setText(activity.getResources().getString(R.string.ui_setting_title_company_profile));
        } else {
            tvCompanyProfile.setText(activity.getResources().getString(R.string.ui_setting_title_company_profile_upgrade));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a row id wired in initLayout. Unknown ids fall through to default and
        // do nothing.
        switch (v.getId()) {
        	case R.id.rltProfile:
        		// Hands the current user's id, display text, thumbnail, cover and type to
        		// UI_Profile through its static setter before the section opens. That section
        		// therefore sees the same user that getUser() returns at click time.
        		UI_Profile.setUser_id(getUser().getUser_id(), getUser().toString(), getUser().getAvatar_thumb(), getUser().getCover_full(), getUser().getUser_type());
                // The callback reloads the avatar only when the section returns a String. Any
                // other data type, or null, leaves the current image as it is.
                CallFragmentSectionWithCallback(6, null, new Callback() {
                    @Override
                    public <T> void onHandler(T data) {
                        if (data instanceof String) {
                        	initSetAvataProfile();
                        }
                    }
                }, true);
        		break;
        		
            case R.id.rltChangePassword:
                CallFragmentSection(51, null);
                break;

            case R.id.rltCompanyProfile:
                // The upgrade flag is set before the section opens, so it is already set when that
                // screen starts.
                UI_Registry_Merchant.setUpgrade(true);
                CallFragmentSectionWithCallback(55, null, new Callback() {
                    @Override
                    public <T> void onHandler(T data) {
                            // This callback ignores the data it receives and always recomputes the
                            // title from the stored merchant id. A merchant id saved by the
                            // section changes the label as soon as it reports back.
                            if (AppCore.getiShareUtil(activity).getMerchantID() != 0) {
                                tvCompanyProfile.setText(activity.getResources().getString(R.string.ui_setting_title_company_profile));
                            } else {
                                tvCompanyProfile.setText(activity.getResources().getString(R.string.ui_setting_title_company_profile_upgrade));
                            }
                    }
                }, true);

                break;

            case R.id.rltUserPrivacy:
                CallFragmentSection(96, null);
                break;

            case R.id.rltMyWallet:
                CallFragmentSection(61, null);
                break;

            case R.id.rltMoreApps:
                // Clears the Chartboost cache before showing More Apps at the "Leaderboard"
                // location. Each press therefore starts a fresh request, and the delegate shows
                // its progress indicator when Chartboost asks to load the page.
                Chartboost.clearCache();
                Chartboost.showMoreApps("Leaderboard");
                break;

            case R.id.rltVideoReward:
                // The cache check only chooses which log text is written. showRewardedVideo is
                // called for "Achievements" in both cases, and the delegate handles the failure if
                // no video loads.
                String toastStr2 = "Loading Rewarded Interstitial";

                if (Chartboost.hasRewardedVideo("Achievements")) {
                    toastStr2 = "Loading Rewarded Interstitial From Cache";
                }

                showLog(TAG, toastStr2);

                Chartboost.showRewardedVideo("Achievements");
                break;

            case R.id.rltAdsPopup:
                // Same pattern as the rewarded video: the "Leaderboard" cache check only changes
                // the log line before showInterstitial is called.
                String toastStr = "Loading Interstitial";

                if (Chartboost.hasInterstitial("Leaderboard")) {
                    toastStr = "Loading Interstitial From Cache";
                }

                showLog(TAG, toastStr);

                Chartboost.showInterstitial("Leaderboard");
                break;

            case R.id.rltPreferences:
                CallFragmentSection(43, null);
                break;

            case R.id.rltNotification:
                CallFragmentSection(42, null);
                break;

            case R.id.rltPrivacy:
                CallFragmentSection(53, null);
                break;

            case R.id.rltTercondition:
                CallFragmentSection(45, null);
                break;

            case R.id.rltPolicy:
                CallFragmentSection(62, null);
                break;

            case R.id.rltFeedback:
                CallFragmentSection(41, null);
                break;

            case R.id.rltAbout:
                CallFragmentSection(40, null);
                break;

            case R.id.rltDevTool:
                CallFragmentSection(76, null);
                break;

            case R.id.rltLogout:
                // The dialog cannot be cancelled, so it only closes through the Yes or No button.
                // Each button dismisses it explicitly.
                AlertDialog dialogMessage = new AlertDialog.Builder(activity).create();
                dialogMessage.setTitle(activity.getResources().getString(R.string.confirm_logout_title));
                dialogMessage.setMessage(activity.getResources().getString(R.string.confirm_logout_content));
                dialogMessage.setCancelable(false);
                dialogMessage.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.btn_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // Notify the server only when a network is available; local data is cleared either way
                                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
                                // getActiveNetworkInfo can return null when no network is active.
                                // The null check keeps that case on the offline branch.
                                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                                    // The flag is raised before the server request starts.
                                    // mRequestListener.onError or the No button sets it back to
                                    // false, and logoutInitData reads it to decide VUS_Key.isShow.
                                    VUS_Key.isClickLogout = true;
                                    LoginRegisterApi.logout(mRequestListener);
                                } else {
                                    // Offline, the user only gets a toast. Local logout below
                                    // still runs, so the account is cleared even though the server
                                    // was never told.
                                    showLogToast(activity, getString(R.string.did_not_receive_a_response_from_server));
                                }

                                // Runs on both branches. If the activity field is null, it falls
                                // back to the shared getter so the static cleanup still has a
                                // context.
                                logoutInitData(activity != null ? activity : AppCore.getmActivity());
                            }
                        });
                dialogMessage.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.btn_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling clears the flag, so a logout triggered later
                                // elsewhere will not see a stale true value.
                                VUS_Key.isClickLogout = false;
                            }
                        });
                dialogMessage.show();
                break;

            default:
                break;
        }
    }

    /**
     * Khởi tạo giá trị khi Logout (hàm static)
     */
    public static void logoutInitData(Activity activity) {
        // Every step sits inside one try block. An exception in any step logs its message and
        // skips the rest, including finishing the activity and restarting MainScreen.
        try {
            // Hide keyboard
            AppCore.hideKeyboard(null);
            // Xóa cache của facebook
            LoginManager.getInstance().logOut();
            //clear all Cache Data at each Logout
            TimeLineApi.clearCache();
            // Together with the timeline cache cleared just before and the nearby-friend cache
            // just after, this drops all data cached for the signed-out account.
            NotificationApi.clearCache();
            FriendApi.clearCacheFriendNearby();

            // Reset lại user
            setUser(null);

            // Xoa user shareRef
            AppCore.getiShareUtil(activity).RemoveDataWhenLogOut();
            // Xóa user trong DB
            if (AppCore.VUS_Base_Connect_DB().deleteUserFromDB(activity)) {
                // The delete result only chooses the log message. A failed delete does not stop
                // the rest of the logout.
                AppCore.showLog("--- Delete User Ok");
            } else {
                AppCore.showLog("--- Delete User False");
            }
            // Disconnect Smack Service
            SmackService.isDisConnected();
            // Stops the XMPP service only after the user record and shared preferences are already
            // wiped.
            activity.stopService(new Intent(activity, SmackService.class));

            // isShow ends up false only when isClickLogout is true, which is the online Yes path.
            // In every other case, such as an earlier onError or a logout started from outside
            // this screen, it becomes true. On the offline path this method does not set
            // isClickLogout, so the flag keeps its previous value.
            VUS_Key.isShow = false;
            // Resets the last-retrieved time to 0, so the next session does not reuse the old
            // account's retrieval timestamp.
            AppCore.getiShareUtil(activity).setAPP_LAST_RETRIEVED_TIME(0);

            if(!VUS_Key.isClickLogout)
            	VUS_Key.isShow = true;
            
            // Finishes the current activity and then starts MainScreen from it, so the user lands
            // on a fresh main screen with no settings screen underneath.
            activity.finish();
            activity.startActivity(new Intent(activity, MainScreen.class));
        } catch (Exception e) {
            AppCore.showLog("UI_SETTING logoutInitData Exception : " + e.getMessage());
        }
    }

    /**
     * Shows the avatar thumbnail only when the full avatar URL is non-empty and the thumbnail is
     * not the literal text "null"; otherwise the image view keeps what it had. While loading, the
     * listener shows the default avatar and the spinner. Failure or cancellation falls back to the
     * default avatar, and success just hides the spinner. getUser() must be non-null here.
     */
    private void initSetAvataProfile() {
    	if(!TextUtils.isEmpty(getUser().getAvatar_full()) && !getUser().getAvatar_thumb().equals("null"))
            AppCore.getLoadImage().displayImage(getUser().getAvatar_thumb(), imgProfile,
                    Utils.displayOption(true, true), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            imgProfile.setImageResource(R.drawable.ic_avatar_default);
                            progressBarAvatar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            imgProfile.setImageResource(R.drawable.ic_avatar_default);
                            progressBarAvatar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBarAvatar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            imgProfile.setImageResource(R.drawable.ic_avatar_default);
                            progressBarAvatar.setVisibility(View.GONE);
                        }
                    });
	}

	/**
	 * Intentionally empty: no state is saved when the host leaves this page.
	 */
	@Override
    public void onPauseFragment() {

    }

    /**
     * Restores the activity field with the same two-step fallback as onCreateView, then redraws
     * the title bar in the view passed in. After that it reloads the avatar using the same rules
     * as initSetAvataProfile. The reload is skipped when imgProfile or progressBarAvatar is still
     * null, for example if this runs before onCreateView has found them.
     */
    @Override
    public void onResumeFragment(final View viewRoot) {

        // Set again when switching language
        if (activity==null){
            activity = getmActivity();
        }
        if (activity==null){
            activity = getActivity();
        }

        // The title, name and background changes touch views, so they are posted to the UI thread.
        // The avatar reload that follows is started directly on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResetTitle(viewRoot);
                initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_setting_title));
                // Applies the reskin yellow background to the root view passed in.
                initBackgroundColor(viewRoot, R.color.reskin_yallow);
            }
        });

        // Show Image Avatar Full
        if(!TextUtils.isEmpty(getUser().getAvatar_full()) && !getUser().getAvatar_thumb().equals("null"))
            if(imgProfile != null && progressBarAvatar != null)
            AppCore.getLoadImage().displayImage(getUser().getAvatar_thumb(), imgProfile,
                    Utils.displayOption(true, true), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            imgProfile.setImageResource(R.drawable.ic_avatar_default);
                            progressBarAvatar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            imgProfile.setImageResource(R.drawable.ic_avatar_default);
                            progressBarAvatar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBarAvatar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            imgProfile.setImageResource(R.drawable.ic_avatar_default);
                            progressBarAvatar.setVisibility(View.GONE);
                        }
                    });
    }

    /**
     * Tracks the server logout request. The progress indicator shows on start and hides on both
     * error and completion. Only onError resets isClickLogout; completion leaves it true.
     */
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();

        }

        @Override
        public <T> void onError(T... object) {
            dismissProgress();
            VUS_Key.isClickLogout = false;
        }

        @Override
        public <T> void onComplete(T... data) {
            dismissProgress();

        }
    };

    /**
     * Chartboost callback handler shared by the interstitial, More Apps and rewarded video calls
     * made from onClick. Each callback logs its event with the location, printing "null" when
     * Chartboost passes none.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {

        // Return true to allow the Chartboost SDK to load the Interstitial, false to cancel the request
        @Override
        public boolean shouldRequestInterstitial(String location) {
            AppCoreBase.showLog(TAG, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));

            // Always returns true, so every interstitial request is allowed to load.
            return true;
        }

        // Return true to allow the Chartboost SDK to display the Interstitial, false to cancel the request
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            AppCoreBase.showLog(TAG, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));

            return true;
        }

        // DID CACHE is the start of the Interstitial becoming available to be shown
        @Override
        public void didCacheInterstitial(String location) {
            AppCoreBase.showLog(TAG, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
        }

        // DID FAIL TO LOAD is called when an Interstitial has failed to load
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // error.name() is called without a null check, so Chartboost must always pass an error
            // here. The toast below reads strings from the activity field.
            AppCoreBase.showLog(TAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());

            // Tell the user that no ad is available
            showLogToast(activity, activity.getResources().getString(R.string.chartboost_no_ads_available));
        }

        // DID DISMISS is called prior to dismissing the Interstitial view
        @Override
        public void didDismissInterstitial(String location) {
            AppCoreBase.showLog(TAG, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));

        }

        // DID CLOSE is called after the Interstitial has been dismissed
        @Override
        public void didCloseInterstitial(String location) {
            AppCoreBase.showLog(TAG, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
        }

        // DID CLICK is called after the user engages the Interstitial
        @Override
        public void didClickInterstitial(String location) {
            AppCoreBase.showLog(TAG, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
        }

        // DID DISPLAY is called after an Interstitial has been displayed on the screen
        @Override
        public void didDisplayInterstitial(String location) {
            AppCoreBase.showLog(TAG, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            // The loading indicator starts here. It is dismissed in shouldDisplayMoreApps,
            // didFailToLoadMoreApps or didCacheMoreApps, whichever of them runs.
            AppCoreBase.showLog(TAG, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));

            // Show animation progress when request load ads
            showProgress(activity.getResources().getString(R.string.loading));

            // Return true to allow the Chartboost SDK to load the More Apps, false to cancel the request
            return true;
        }

        // SHOULD DISPLAY will be called prior to showing a More Apps page
        @Override
        public boolean shouldDisplayMoreApps(String location) {
            AppCoreBase.showLog(TAG, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
            // Hides the indicator started in shouldRequestMoreApps just before the page appears.
            dismissProgress();
            // Return true to allow the Chartboost SDK to display the More Apps, false to cancel the request
            return true;
        }

        // DID FAIL TO LOAD is called when an More Apps has failed to load
        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            AppCoreBase.showLog(TAG, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());

            // Tell the user that no ad is available
            showLogToast(activity, activity.getResources().getString(R.string.chartboost_no_ads_available));
            // Without this call, the indicator from shouldRequestMoreApps would stay visible after
            // a failed load.
            dismissProgress();
        }

        // DID CACHE MORE APPS is the start of the More Apps becoming available to be shown
        @Override
        public void didCacheMoreApps(String location) {
            // Caching also ends the loading indicator, even if the page is never displayed
            // afterwards.
            dismissProgress();
            AppCoreBase.showLog(TAG, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
        }

        // DID DISMISS MORE APPS is called prior to dismissing the More Apps view
        @Override
        public void didDismissMoreApps(String location) {
            AppCoreBase.showLog(TAG, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
        }

        // DID CLOSE MORE APPS is called after the More Apps page has been closed
        @Override
        public void didCloseMoreApps(String location) {
            AppCoreBase.showLog(TAG, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
        }

        // DID CLICK MORE APPS is called after a user taps on an icon in the More Apps page
        @Override
        public void didClickMoreApps(String location) {
            AppCoreBase.showLog(TAG, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
        }

        // DID DISPLAY MORE APPS is called after an More Apps page has been displayed on the screen
        @Override
        public void didDisplayMoreApps(String location) {
            AppCoreBase.showLog(TAG, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
        }

        // Called when a click could not be recorded
        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            AppCoreBase.showLog(TAG, "DID FAILED TO RECORD CLICK " + (uri != null ? uri : "null") + ", error: " + error.name());
            // A click that could not be recorded shows the same no-ads message as a failed load.
            showLogToast(activity, activity.getResources().getString(R.string.chartboost_no_ads_available));
        }

        // Return true to allow the Chartboost SDK to display the rewarded video, false to cancel the request
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            AppCoreBase.showLog(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location != null ? location : "null")));

            // Always returns true, so a cached rewarded video is always allowed to display.
            return true;
        }

        // Called when the video has completed caching
        @Override
        public void didCacheRewardedVideo(String location) {
            AppCoreBase.showLog(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", (location != null ? location : "null")));

        }

        // Called when the video has failed to load
        @Override
        public void didFailToLoadRewardedVideo(String location,
                                               CBError.CBImpressionError error) {
            AppCoreBase.showLog(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location != null ? location : "null"), error.name()));
            // Tell the user that no ad is available
            showLogToast(activity, activity.getResources().getString(R.string.chartboost_no_ads_available));

        }

        // Notifies dismissal of a rewarded video
        @Override
        public void didDismissRewardedVideo(String location) {
            AppCoreBase.showLog(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", (location != null ? location : "null")));

        }

        // Notifies that a rewarded video has been closed
        @Override
        public void didCloseRewardedVideo(String location) {
            AppCoreBase.showLog(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", (location != null ? location : "null")));

        }

        // Called after a video has been clicked
        @Override
        public void didClickRewardedVideo(String location) {
            AppCoreBase.showLog(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", (location != null ? location : "null")));

        }

        // Called after the user has watched a rewarded video all the way through
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // Only logs the reward amount. Nothing in this class stores or grants it.
            AppCoreBase.showLog(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location != null ? location : "null"), reward));
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            AppCoreBase.showLog(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));

        }

        @Override
        public void willDisplayVideo(String location) {
            AppCoreBase.showLog(TAG, String.format("WILL DISPLAY VIDEO '%s", location));
        }
    };

    @Override
    public void onStart() {
        // The super call comes first, and then Chartboost gets the same lifecycle event with the
        // activity field. The onPause, onResume, onStop and onDestroy overrides below follow the
        // same order.
        super.onStart();

        Chartboost.onStart(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Chartboost.onDestroy(activity);
    }

    @Override
    public void onStop() {
        super.onStop();

        Chartboost.onStop(activity);
    }

}
