/*
 * Runs the main screen as a five-page pager (friends, chats, timeline, notification list,
 * settings) switched only by a footer of tab layouts, since swiping is disabled. Every page change
 * goes through setCurrentTab, which pauses the outgoing page through FragmentLifecycle, hides the
 * new tab's badge, recolours the footer, resumes the new page and broadcasts the tab index. The
 * static VUS_Key.currentTab holds the selected tab, and the badge callback, onReceiveMsg and
 * setCurrentTab all read it to decide which badge counts to show or zero. On resume, extras from
 * the launching intent are routed by initGotoFragment to a post, a profile or a chat. A screen
 * section is also opened when the pause lasted longer than the stored auto-lock time.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBroadcast;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.MyViewPager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.shortcutbadger.ShortcutBadger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.INotificatonMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

/**
 * Fragment built on AppBroadcast that also listens for clicks on the five footer tab layouts.
 */
public class AppMain extends AppBroadcast implements View.OnClickListener {

	/**
	 * Static, so it holds the footer of whichever instance last ran initControl.
	 */
	public static LinearLayout footer;
	private View viewRoot;
	private ImageView btn_main_tab_contacts = null;
	private ImageView btn_main_tab_chats = null;
	private ImageView btn_main_tab_timeline = null;

	private ImageView btn_main_tab_notification = null;
	private ImageView btn_main_tab_setting = null;
	/**
	 * Badge views for the five tabs start null and are looked up on first use in setCurrentTab or
	 * initNotificationTab.
	 */
	private TextView txt_count_notification_contacts = null;
	private TextView txt_count_notification_chats = null;
	private TextView txt_count_notification_timeline = null;
	private TextView txt_count_notification_notification = null;
	private TextView txt_count_notification_setting = null;

	/**
	 * Static like footer, and replaced each time initControl runs.
	 */
	public static RelativeLayout lyout_main_tab_contacts;
	private RelativeLayout lyout_main_tab_chats;
	private RelativeLayout lyout_main_tab_timeline;
	private RelativeLayout lyout_main_tab_notification;
	private RelativeLayout lyout_main_tab_setting;
	private MyViewPager main_viewpager;
	private SectionsPagerAdapter sectionsPagerAdapter;
	public static String name = "";
	public static String email = "";
	private TextView tvTContact;
	private TextView tvTChats;
	private TextView tvTTimeLine;
	private TextView tvTNotification;
	private TextView tvTSetting;

	private LinearLayout llContact;
	private LinearLayout llChats;
	private LinearLayout llTimeLine;
	private LinearLayout llNotification;
	private LinearLayout llSetting;

	/**
	 * Wall-clock milliseconds of the last onPause. It stays 0 until the first pause, so a resume
	 * before any pause measures an elapsed time that always passes the auto-lock time test.
	 */
	private long mLastPause;
	TaskStackBuilder stackBuilder;

	/**
	 * Extras of the launching intent, read in onCreateView and onResume; onResume consumes them
	 * and sets the field back to null.
	 */
	public Bundle bundle = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The static activity field is refreshed here and falls back to getActivity when
		// getmActivity gives null, because the static listener below and most methods read it.
		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		// A launch without extras leaves bundle null; only the log differs, and onResume reads the
		// intent again.
		bundle = activity.getIntent().getExtras();
		if(bundle == null){
			AppCore.showLog("Mori", "AppMain onCreateView--------------------------- : null");
		}else{
			AppCore.showLog("Mori", "AppMain onCreateView--------------------------- : != null");
		}
		viewRoot = inflater
				.inflate(R.layout.ui_main_screen, container, false);
		hideKeyboard(null);
		initControl();
		// Resets the token-expiry flag each time the view is built.
		getiShareUtil(activity).setMSG_EXPIRY_TOKEN(false);
		return viewRoot;
	}

	private void initControl() {

		// The adapter is given the activity's support fragment manager from getmActivity, not this
		// fragment's child manager.
		sectionsPagerAdapter = new SectionsPagerAdapter(getmActivity()
				.getSupportFragmentManager());
		main_viewpager = (MyViewPager) viewRoot
				.findViewById(R.id.content_frame_main);
		// With paging off, pages change only through setCurrentItem. A limit of 5 covers all four
		// pages besides the current one, so every page fragment stays attached.
		main_viewpager.setPagingEnabled(false);
		main_viewpager.setOffscreenPageLimit(5);
		main_viewpager.setAdapter(sectionsPagerAdapter);

		tvTContact = (TextView) viewRoot.findViewById(R.id.tvTContact);
		tvTChats = (TextView) viewRoot.findViewById(R.id.tvTChats);
		tvTTimeLine = (TextView) viewRoot.findViewById(R.id.tvTTimeLine);
		tvTNotification = (TextView) viewRoot
				.findViewById(R.id.tvTNotification);
		tvTSetting = (TextView) viewRoot.findViewById(R.id.tvTSetting);

		btn_main_tab_contacts = (ImageView) viewRoot
				.findViewById(R.id.btn_main_tab_contacts);
		btn_main_tab_chats = (ImageView) viewRoot
				.findViewById(R.id.btn_main_tab_chats);
		btn_main_tab_timeline = (ImageView) viewRoot
				.findViewById(R.id.btn_main_tab_timeline);
		btn_main_tab_notification = (ImageView) viewRoot
				.findViewById(R.id.btn_main_tab_notification);
		btn_main_tab_setting = (ImageView) viewRoot
				.findViewById(R.id.btn_main_tab_setting);

		llContact = (LinearLayout) viewRoot.findViewById(R.id.llContact);
		llChats = (LinearLayout) viewRoot.findViewById(R.id.llChats);
		llTimeLine = (LinearLayout) viewRoot.findViewById(R.id.llTimeLine);
		llNotification = (LinearLayout) viewRoot
				.findViewById(R.id.llNotification);
		llSetting = (LinearLayout) viewRoot.findViewById(R.id.llSetting);

		lyout_main_tab_contacts = (RelativeLayout) viewRoot
				.findViewById(R.id.lyout_main_tab_contacts);
		lyout_main_tab_chats = (RelativeLayout) viewRoot
				.findViewById(R.id.lyout_main_tab_chats);
		lyout_main_tab_timeline = (RelativeLayout) viewRoot
				.findViewById(R.id.lyout_main_tab_timeline);
		lyout_main_tab_notification = (RelativeLayout) viewRoot
				.findViewById(R.id.lyout_main_tab_notification);
		lyout_main_tab_setting = (RelativeLayout) viewRoot
				.findViewById(R.id.lyout_main_tab_setting);

		lyout_main_tab_contacts.setOnClickListener(this);
		lyout_main_tab_chats.setOnClickListener(this);
		lyout_main_tab_timeline.setOnClickListener(this);
		lyout_main_tab_notification.setOnClickListener(this);
		lyout_main_tab_setting.setOnClickListener(this);

		footer = (LinearLayout) viewRoot.findViewById(R.id.footer);

		// Badge callback handed to the base class. It only shows badges: nothing happens when the
		// index is the selected tab or the count is 0 or less. Example: currentTab 1, index 3,
		// count 4 puts "4" on the notification tab.
		setActionNotiMain(new INotificatonMain() {
			@Override
			public void IVUS_Action_Main(int FRAGMENT_INDEX, int Noti_count) {
				if (VUS_Key.currentTab != FRAGMENT_INDEX) {
					if (Noti_count > 0) {
						initNotificationTab(FRAGMENT_INDEX,
								String.valueOf(Noti_count));
					}
				}
			}
		});

		// Because swiping is off, onPageSelected fires only from the setCurrentItem calls in
		// onClick and initGotoFragment.
		main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int newPosition) {
				setCurrentTab(newPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// setCurrentTab first pauses the page at VUS_Key.currentTab, and this static may still
		// hold a tab from an earlier instance. Setting it to 0 means the friends page is both
		// paused and then resumed.
		VUS_Key.currentTab = 0;
		setCurrentTab(VUS_Key.currentTab);
		// With a null intent only the base class handler runs; the badge refresh in the override
		// is skipped.
		onReceiveMsg(null, null);
	}

	@Override
	protected void onReceiveMsg(Context context, Intent intent) {
		super.onReceiveMsg(context, intent);
		if (intent != null) {
			// The key extra is read first; only key 5 is acted on, at the end of this method.
			int key = intent.getExtras().getInt("key");
			// When the friends tab is on screen its stored count is zeroed before it reaches the
			// badge, so the selected tab gets a count of 0. The same pattern follows for tab 3 and
			// tab 1; tabs 2 and 4 are not refreshed here.
			if (VUS_Key.currentTab == 0) {
				getiShareUtil(activity).setNotificationCountFriend(0);
			}
			setNotificationTab(0, getiShareUtil(activity)
					.getNotificationCountFriend());
			setNotificationTab(0, getiShareUtil(activity)
					.getNotificationCountFriend());
			setNotificationTab(0, getiShareUtil(activity)
					.getNotificationCountFriend());

			if (VUS_Key.currentTab == 3) {
				getiShareUtil(activity).setNotificationCount(0);
			}

			setNotificationTab(3, getiShareUtil(activity)
					.getNotificationCount());
			setNotificationTab(3, getiShareUtil(activity)
					.getNotificationCount());
			setNotificationTab(3, getiShareUtil(activity)
					.getNotificationCount());

			if (VUS_Key.currentTab == 1) {
				getiShareUtil(activity).setNotificationCountChat(0);
			}
			setNotificationTab(1, getiShareUtil(activity)
					.getNotificationCountChat());
			// Key 5 shows the stored notification message in a dialog, but only when that message
			// is non-empty.
			if (key == 5) {
				String messageSuccess = getiShareUtil(activity)
						.getACTION_NOTIFICATION_MESSAGE();
				if (!messageSuccess.isEmpty()) {
					onShowDialogAnnocement(
							activity,
							messageSuccess);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every tab stops mMainScreen before switching. setCurrentItem with false jumps without
		// animation, which triggers onPageSelected and so setCurrentTab.
		switch (v.getId()) {
		case R.id.lyout_main_tab_contacts:

			/* Disable video live in ID content_frame_main */
			if (mMainScreen != null) {
				mMainScreen.stop();
			}
			main_viewpager.setCurrentItem(0, false);
			break;
		case R.id.lyout_main_tab_chats:
			/* Disable video live in ID content_frame_main */
			if (mMainScreen != null) {
				mMainScreen.stop();
			}
			// Opening chats starts SmackService if it isn't running, or asks it to log in again if
			// it runs but is disconnected. timeStartConnectXMPP is stamped in both paths just
			// before the connect begins.
			if (!UI_Chats_Live.isServiceRunning(SmackService.class,activity)) {
				Intent intent = new Intent(activity, SmackService.class);
				timeStartConnectXMPP = System.currentTimeMillis();
				activity.startService(intent);
			} else {
				if (!SmackService.isConnected()){
					timeStartConnectXMPP = System.currentTimeMillis();
					SmackService.isReLoginXMPP(activity);
				}
			}
			main_viewpager.setCurrentItem(1, false);
			break;
			
		case R.id.lyout_main_tab_timeline:
			// A second tap on the timeline tab scrolls that page to the top. getItem returns the
			// same instance the pager shows, so the cast acts on the live page. Reselecting the
			// current page does not fire onPageSelected.
			if(main_viewpager.getCurrentItem() == 2){
				UI_PostStatus_TimeLines ui_TimeLines = (UI_PostStatus_TimeLines)sectionsPagerAdapter.getItem(2);
				ui_TimeLines.scroll2Top();
			}

			/* Disable video live in ID content_frame_main */
			if (mMainScreen != null) {
				mMainScreen.stop();
			}
			main_viewpager.setCurrentItem(2, false);
			break;
		case R.id.lyout_main_tab_notification:
			/* Disable video live in ID content_frame_main */
			if (mMainScreen != null) {
				mMainScreen.stop();
			}
			main_viewpager.setCurrentItem(3, false);
			break;
		case R.id.lyout_main_tab_setting:
			/* Disable video live in ID content_frame_main */
			if (mMainScreen != null) {
				mMainScreen.stop();
			}
			main_viewpager.setCurrentItem(4, false);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void setCurrentTab(int newPosition) {

		// The cast requires every page the adapter returns to implement FragmentLifecycle.
		FragmentLifecycle fragmentToHide = (FragmentLifecycle) sectionsPagerAdapter
				.getItem(VUS_Key.currentTab);
		/* Disable video live */
		fragmentToHide.onPauseFragment();

		// Each case hides its badge and records the tab. Only chats (1) and timeline (2) also zero
		// their stored counts. For a position outside 0 to 4, currentTab stays unchanged and
		// getItem below returns null.
		switch (newPosition) {
		case 0:
			if (txt_count_notification_contacts == null) {
				txt_count_notification_contacts = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_contacts);
			}
			txt_count_notification_contacts.setVisibility(View.GONE);
			VUS_Key.currentTab = 0;

			break;
		case 1:
			if (txt_count_notification_chats == null) {
				txt_count_notification_chats = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_chats);
			}
			txt_count_notification_chats.setVisibility(View.GONE);
			VUS_Key.currentTab = 1;
			getiShareUtil(activity).setNotificationCountChat(0);
			AppCore.getiShareUtil(activity).setNotificationCountChat(0);
			AppCore.getiShareUtil(activity).setNotificationCountChat(0);
			break;
		case 2:
			if (txt_count_notification_timeline == null) {
				txt_count_notification_timeline = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_timeline);
			}
			txt_count_notification_timeline.setVisibility(View.GONE);
			VUS_Key.currentTab = 2;
			getiShareUtil(activity).setNotificationCountTimeline(0);
			AppCore.getiShareUtil(activity).setNotificationCountTimeline(0);
			AppCore.getiShareUtil(activity).setNotificationCountTimeline(0);
			break;
		case 3:
			if (txt_count_notification_notification == null) {
				txt_count_notification_notification = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_notification);
			}
			txt_count_notification_notification.setVisibility(View.GONE);
			VUS_Key.currentTab = 3;
			break;
		case 4:
			if (txt_count_notification_setting == null) {
				txt_count_notification_setting = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_setting);
			}
			txt_count_notification_setting.setVisibility(View.GONE);
			VUS_Key.currentTab = 4;
			break;

		default:
			break;
		}

		// The highlight follows VUS_Key.currentTab, which matches newPosition for every position
		// from 0 to 4.
		initSelectButton(VUS_Key.currentTab);

		/* Enable video live */
		FragmentLifecycle fragmentToShow = (FragmentLifecycle) sectionsPagerAdapter
				.getItem(newPosition);

		fragmentToShow.onResumeFragment(viewRoot);

		// Other receivers learn the selected tab index from this app broadcast.
		AppBroadcast.sendAppBroadcast(activity, VUS_Key.currentTab);
	}

	/**
	 * Parses the count text, and any parse failure counts as 0. A count of 100 or more is shown as
	 * "+99": "150" gives "+99" and "7" gives "7". The matching badge is made visible with that
	 * text; unknown indexes change nothing.
	 */
	private void initNotificationTab(int FRAGMENT_INDEX, String niti_count) {
		TextView txtNumbernoti = null;
		int countNoti = 0;
		try {
			countNoti = Integer.parseInt(niti_count);
		} catch (Exception e) {
		}
		if (countNoti >= 100) {
			niti_count = "+" + 99;
		}
		switch (FRAGMENT_INDEX) {
		case 0:
			if (txt_count_notification_contacts == null) {
				txt_count_notification_contacts = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_contacts);
			}
			txt_count_notification_contacts.setVisibility(View.VISIBLE);
			txt_count_notification_contacts.setText(niti_count);
			txtNumbernoti = txt_count_notification_contacts;
			break;
		case 1:
			if (txt_count_notification_chats == null) {
				txt_count_notification_chats = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_chats);
			}
			txt_count_notification_chats.setVisibility(View.VISIBLE);
			txt_count_notification_chats.setText(niti_count);
			txtNumbernoti = txt_count_notification_chats;

			break;
		case 2:
			if (txt_count_notification_timeline == null) {
				txt_count_notification_timeline = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_timeline);
			}
			txt_count_notification_timeline.setVisibility(View.VISIBLE);
			txt_count_notification_timeline.setText(niti_count);
			txtNumbernoti = txt_count_notification_timeline;
			break;
		case 3:
			if (txt_count_notification_notification == null) {
				txt_count_notification_notification = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_notification);
			}
			txt_count_notification_notification.setVisibility(View.VISIBLE);
			txt_count_notification_notification.setText(niti_count);
			txtNumbernoti = txt_count_notification_notification;
			break;
		case 4:
			if (txt_count_notification_setting == null) {
				txt_count_notification_setting = (TextView) viewRoot
						.findViewById(R.id.txt_count_notification_setting);
			}
			txt_count_notification_setting.setVisibility(View.VISIBLE);
			txt_count_notification_setting.setText(niti_count);
			txtNumbernoti = txt_count_notification_setting;
			break;

		default:
			break;
		}

		// A badge for a count of 0 or less stays visible but with empty text; "0" ends as a blank
		// badge.
		if (txtNumbernoti != null && countNoti <= 0) {
			txtNumbernoti.setText("");
		}
	}

	/**
	 * All five icons and labels are first reset to the normal drawable and the app_main_color_n
	 * colour. The selected tab then gets its underscore-suffixed drawable and app_main_color_p. An
	 * index outside 0 to 4 leaves every tab unhighlighted.
	 */
	private void initSelectButton(int selectedTab) {
		btn_main_tab_contacts.setImageResource(R.drawable.icon_frend);
		btn_main_tab_chats.setImageResource(R.drawable.icon_chats);
		btn_main_tab_timeline.setImageResource(R.drawable.icon_timeline);
		btn_main_tab_notification.setImageResource(R.drawable.ic_notifi_tab);
		btn_main_tab_setting.setImageResource(R.drawable.icon_setting);

		tvTContact.setTextColor(activity.getResources().getColor(
				R.color.app_main_color_n));
		tvTChats.setTextColor(activity.getResources().getColor(
				R.color.app_main_color_n));
		tvTTimeLine.setTextColor(activity.getResources().getColor(
				R.color.app_main_color_n));
		tvTNotification.setTextColor(activity.getResources().getColor(
				R.color.app_main_color_n));
		tvTSetting.setTextColor(activity.getResources().getColor(
				R.color.app_main_color_n));
		switch (selectedTab) {
		case 0:
			btn_main_tab_contacts.setImageResource(R.drawable.icon_frend_);
			tvTContact.setTextColor(activity.getResources().getColor(
					R.color.app_main_color_p));
			break;
		case 1:
			btn_main_tab_chats.setImageResource(R.drawable.icon_chats_);
			tvTChats.setTextColor(activity.getResources().getColor(
					R.color.app_main_color_p));
			break;
		case 2:
			btn_main_tab_timeline.setImageResource(R.drawable.icon_timeline_);
			tvTTimeLine.setTextColor(activity.getResources().getColor(
					R.color.app_main_color_p));
			break;
		case 3:
			btn_main_tab_notification
					.setImageResource(R.drawable.ic_notifi_tab_);
			tvTNotification.setTextColor(activity.getResources().getColor(
					R.color.app_main_color_p));
			break;
		case 4:
			btn_main_tab_setting.setImageResource(R.drawable.icon_setting_);
			tvTSetting.setTextColor(activity.getResources().getColor(
					R.color.app_main_color_p));
			break;
		default:
			break;
		}
	}

	/**
	 * Set once when the class loads, then replaced in onCreateView; the static listener below uses
	 * whichever value is current.
	 */
	private static Activity activity = getmActivity();
	/**
	 * Post id parsed in initGotoFragment and reused by the retry callback in onError, so a retry
	 * asks for the same post.
	 */
	private static int post_id = 0;

	/**
	 * Static listener for TimeLineApi.getPostDetail. On success the first result is cast to
	 * VUS_Model_Timeline, stored with UI_PostStatus_Detail.setTimeline, and section 14 is opened.
	 */
	private static RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onStart() {

		}

		@Override
		public <T> void onError(T... t) {
			// A String first argument opens section 73 with a callback that re-requests post_id
			// with this same listener. A VolleyError shows a toast for a missing server response.
			// Any other type is ignored.
			if (t != null && t[0] instanceof String) {
				CallFragmentSectionWithCallback(73, null, new Callback() {

					@Override
					public <T> void onHandler(T t) {
						TimeLineApi.getPostDetail(post_id, mRequestListener);
					}
				}, activity);
			} else if (t != null && t[0] instanceof VolleyError) {
				AppCoreBase.showLogToast(
						activity,
						activity.getResources()
								.getString(
										R.string.did_not_receive_a_response_from_server));
			}
		}

		@Override
		public <T> void onComplete(T... t) {
			VUS_Model_Timeline vus_Model_Timeline = (VUS_Model_Timeline) t[0];
			UI_PostStatus_Detail.setTimeline(vus_Model_Timeline);
			CallFragmentSectionWithCallback(14, null, new Callback() {
				@Override
				public <T> void onHandler(T t) {
				}
			}, activity);
		}
	};

	/**
	 * Creates one instance of each page when the adapter is built. getItem returns those same
	 * instances every time, which is what allows the direct casts in onClick and setCurrentTab.
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {
		private UI_Friends uiFriends = new UI_Friends();
		private UI_Chats uiChats = new UI_Chats();
		private UI_PostStatus_TimeLines uiTimeLines = new UI_PostStatus_TimeLines();
		private UI_Notification_List ui_ListNew_notifi = new UI_Notification_List();
		private UI_Setting uiSetting = new UI_Setting();

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = uiFriends;
				break;
			case 1:
				fragment = uiChats;
				break;
			case 2:
				fragment = uiTimeLines;
				break;
			case 3:
				fragment = ui_ListNew_notifi;
				break;
			case 4:
				fragment = uiSetting;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must equal the number of footer tabs and the cases in getItem.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	/**
	 * Logs every argument first. A system-type notification only shows its message in a dialog and
	 * returns before any target routing. Target 1 fetches a post. Targets 2 and 3 both open the
	 * profile section for the user. Target 4 opens a chat group. Any other target does nothing.
	 */
	public void initGotoFragment(int NOTIFICATION_TAGET,
			int NOTIFICATION_TYPE, int NOTIFICATION_USERID,
			String NOTIFICATION_VALUES, String NOTIFICATION_NAME,
			String NOTIFICATION_MESSAGE) {
		AppCore.showLog("Mori",
				"NOTIFICATION_TYPE-------------------------------------------- : "
						+ NOTIFICATION_TYPE);
		AppCore.showLog("Mori",
				"NOTIFICATION_TAGET-------------------------------------------- : "
						+ NOTIFICATION_TAGET);
		AppCore.showLog("Mori",
				"NOTIFICATION_USERID-------------------------------------------- : "
						+ NOTIFICATION_USERID);
		AppCore.showLog("Mori",
				"NOTIFICATION_VALUES-------------------------------------------- : "
						+ NOTIFICATION_VALUES);
		AppCore.showLog("Mori",
				"NOTIFICATION_NAME-------------------------------------------- : "
						+ NOTIFICATION_NAME);
		AppCore.showLog("Mori",
				"NOTIFICATION_MESSAGE-------------------------------------------- : "
						+ NOTIFICATION_MESSAGE);
		if (NOTIFICATION_TYPE == TypeNotification.TYPE_NOTIFICATION_SYSTEMS
				.getValuesNotification()) {
			onShowDialogAnnocement(activity, NOTIFICATION_MESSAGE);
			return;
		}
		switch (NOTIFICATION_TAGET) {
		case 1:
			// A non-numeric value falls back to post id 0, and that id is still requested.
			try {
				post_id = Integer.parseInt(NOTIFICATION_VALUES);
			} catch (NumberFormatException e) {
				post_id = 0;
			}
			TimeLineApi.getPostDetail(post_id, mRequestListener);
			break;
		case 2:
			UI_Profile.setUser_id(NOTIFICATION_USERID, NOTIFICATION_NAME, "",
					"", 1);
			CallFragmentSectionWithContext(6, activity, null);
			break;
		case 3:
			UI_Profile.setUser_id(NOTIFICATION_USERID, NOTIFICATION_NAME, "",
					"", 1);
			CallFragmentSectionWithContext(6, activity, null);
			break;
		case 4:
			// With no group for the value, this does the same as tapping the chats tab: stop the
			// main screen, ensure the service is connected, show page 1. With a group, section 26
			// opens only while UI_Chats_Live.sAlias is empty.
			VUS_Model_Group group_model = getChatsGroup_model(NOTIFICATION_VALUES);
			if (group_model == null) {
				if (mMainScreen != null) {
					mMainScreen.stop();
				}
				if (!UI_Chats_Live.isServiceRunning(SmackService.class,activity)) {
					Intent intent = new Intent(activity, SmackService.class);
					timeStartConnectXMPP = System.currentTimeMillis();
					activity.startService(intent);
				} else {
					if (!SmackService.isConnected()){
						timeStartConnectXMPP = System.currentTimeMillis();
						SmackService.isReLoginXMPP(activity);
					}
			}
				main_viewpager.setCurrentItem(1, false);

			} else {
				if (UI_Chats_Live.sAlias.equals("")) {
					UI_Chats_Live.setGroup_model(group_model);
					UI_Util_With.setIsCreatGroup(true);
					CallFragmentSectionWithCallback(26,
							null, null, true);
				}

			}
			break;
		}
	}

	/**
	 * Synchronized, so concurrent badge commands update this screen and the base class one at a
	 * time. The local badge is set before the base class handles the count.
	 */
	@Override
	public synchronized void cmdNotifiTab(int FRAGMENT_INDEX, int Noti_count) {
		setNotificationTab(FRAGMENT_INDEX, Noti_count);
		super.cmdNotifiTab(FRAGMENT_INDEX, Noti_count);
	}

	@Override
	public void cmdClickAvata() {
	}

	@Override
	public void onPause() {
		// Recorded so onResume can measure how long the screen was away.
		mLastPause = System.currentTimeMillis();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Elapsed milliseconds are compared with the auto-lock setting in seconds times 1000.
		// Example: a 45000 ms pause against a 30 s setting gives 45000 >= 30000, so section 54
		// opens if the stored passcode is longer than 3 characters. Otherwise MainScreen.firstRun
		// is cleared.
		long timeAutolock = (System.currentTimeMillis() - mLastPause);

		if (timeAutolock >= getiShareUtil(activity)
				.getSettingPrivacy_Passcode_Lock_Auto() * 1000L
				&& getiShareUtil(activity).getSettingPrivacy_Passcode_Lock()
						.length() > 3) {

			Bundle bundle = new Bundle();
			bundle.putString("statusPasscode", "isResume");

			VUS_Key.isUnlockPasscode = false;
			CallFragmentSectionWithCallback(54,
					bundle, null, true);
			
		} else {
			MainScreen.firstRun = false;
		}

		// The intent is read again here in case the field was cleared or was null at view
		// creation.
		if (bundle == null && activity != null) {
			 bundle = activity.getIntent().getExtras();
		}
		AppCore.showLog("Mori", "onResume----bundle-------------------------------- : " + bundle);
		// Every resume zeroes the stored badge count and removes the launcher icon badge.
		getiShareUtil(activity).setNotificationCountBadge(0);
		ShortcutBadger.with(activity.getApplicationContext()).remove();

		if (bundle != null) {
			// Missing keys give 0 for ints and null for strings, so an intent without these extras
			// routes to no target.
			int NOTIFICATION_TAGET = bundle.getInt("taget_type");
			int NOTIFICATION_TYPE = bundle.getInt("noti_type");
			int NOTIFICATION_USERID = bundle.getInt("user_id");
			String NOTIFICATION_VALUES = bundle.getString("values");
			String NOTIFICATION_NAME = bundle.getString("userName");
			String NOTIFICATION_MESSAGE = bundle.getString("message");

			initGotoFragment(NOTIFICATION_TAGET, NOTIFICATION_TYPE,
					NOTIFICATION_USERID, NOTIFICATION_VALUES,
					NOTIFICATION_NAME, NOTIFICATION_MESSAGE);

			// The field and the intent's extras are both cleared so a later resume does not route
			// the same notification again.
			bundle = null;
			activity.getIntent().replaceExtras((Bundle) null);
		}

		super.onResume();
	}
	
	@Override
	public void onStop() {
		// Only logs before the base onStop runs.
		AppCore.showLog("Mori", "onStop------------------------------------");
		super.onStop();
	}

}
