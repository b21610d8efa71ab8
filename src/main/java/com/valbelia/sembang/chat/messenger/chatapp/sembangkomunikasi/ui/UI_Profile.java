/*
 * Shows one user's profile as a fragment. A header holds the cover, avatar, status and friend or
 * chat actions, and below it a list switches between timeline, media and info tabs. Static fields
 * set through setUser_id before the fragment opens choose the profile, and comparing that id with
 * the logged-in user's id decides between edit controls and friend or chat actions. initUI wires
 * the views, starts the profile fetch and loads the first timeline page, and request listeners
 * feed results into the header and the timeline adapter. The flags mIsLoading, mIsRefresh and
 * mIsShowJoined coordinate refresh, paging and end of list across the listeners, FillData and the
 * scroll listener.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.galvirex.quickreturn.library.enums.QuickReturnViewType;
import com.galvirex.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase.Callback;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Profile_Info;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Profile_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine.initClickSharePost;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ProfileApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class UI_Profile extends AppCore implements OnClickListener,  SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Flag values that cmdUpdateFileSuccess matches to send an upload session to either the avatar
	 * update or the cover update.
	 */
	public final static int	PROFILE_UPDATE_AVATA					= 1;
	public final static int	PROFILE_UPDATE_COVER					= 2;

	public static int		status									= 0;
	/**
	 * Static, so every instance shares it. setUser_id sets it before the screen opens, and
	 * cmdTitleBackImage resets it to 0 when leaving.
	 */
	public static int		user_id									= 0;
	private static String	userName, avata, banner;
	/**
	 * Defaults to -1. The value 2 makes initUI hide the chat and add-friend buttons even on
	 * another user's profile.
	 */
	private static int		user_type								= -1;

	/**
	 * Passed to the profile request in initProfile. It is -1 whenever the five-argument setUser_id
	 * is used.
	 */
	private static int		notifiID								= -1;

	/**
	 * Read by cmdViewProfileAvatar: 1 opens the avatar post and 2 opens the cover post. No code in
	 * this class assigns it.
	 */
	public static int		typeViewAvatar;

	private View			viewRoot;

	private LinearLayout	itemTop;
	private RelativeLayout	rlViewcontent;
	private ProgressBar		progressBarCover;
	private View			mHeader;
	private View			mPlaceholderView;

	private Button			mBtnTimelineProfile, mBtnMediafileProfile, mBtnInfomationProfile;
	private ListView		mPullToRefreshListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView		imgChat, imgPhotoBottom, imgEditBottom,
							imgEditStatus, imgAddFriend, imgAvata, imgBanner;

	private EditText		edtStatus;
	private RelativeLayout	rlBottomReturn;

	private VUS_Adapter_TimeLine			mAdapterTimeLine;
	private VUS_Adapter_Profile_Info		adapter_Profile_Info;
	private VUS_Adapter_Profile_Media		adapter_Profile_Media;


	private VUS_Model_Users model_Users;

	/**
	 * Posts the delayed timeline reloads after an upload, a status update or a friend accept.
	 */
	private Handler			mHandler								= new Handler();
	private TimeLineApi		mmTimeLineApi							= new TimeLineApi();
	/**
	 * While true, the next FillData clears the adapter before adding rows instead of appending.
	 */
	private boolean			mIsRefresh								= true;
	/**
	 * Blocks overlapping timeline requests. resetTimeLine and the scroll listener start a request
	 * only while it is false.
	 */
	private boolean			mIsLoading								= false;
	/**
	 * Set once a page shorter than 30 items or an empty page arrives. It stops scroll paging until
	 * a refresh clears it.
	 */
	private boolean mIsShowJoined = false;
	/**
	 * Captured when the instance is constructed, and read again in onCreateView with getActivity
	 * as a fallback.
	 */
	private Activity		activity								= getmActivity();
	private Dialog			dialog;
	/**
	 * 0 means the cover and 1 means the avatar. The header tap handlers set it, and cmdSetPicture
	 * reads it when the picked image comes back.
	 */
	private int				flagIMG;
	/**
	 * Passed into the info adapter each time the info tab is built. cmdTitleEditImage sets it to
	 * true once the edit screen reports back.
	 */
	private boolean isChange = false;

	
	/**
	 * Receives the profile of the user being viewed. On success it stores the model and fills the
	 * header through cmdSetProfile.
	 */
	private RequestListener	mGetUserProfileRequestListener			= new RequestListener() {

		@Override
		public void onStart() {

		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onError(T... t) {
			// The progress indicator is dismissed before the error type is checked, so each error
			// branch leaves the screen idle.
			dismissProgress();
			if (t != null) {
				if (t[0] instanceof VolleyError) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
				}
				else if (t[0] instanceof Integer) {
					// An Integer error opens section 73, and the callback re-runs initProfile so
					// the fetch is retried once that section reports back.
					CallFragmentSectionWithCallback(73, null, new Callback() {

						@Override
						public <T> void onHandler(T t) {
							initProfile();
						}
					}, true);
				}
				else
					AppCoreBase.showLogToast(activity, (String) t[0]);
			}
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public <T> void onComplete(T... t) {
			if (t != null) {
				// Requires t[0] to be a VUS_Model_Users. The field is replaced, so later click
				// handlers that read model_Users see this profile.
				model_Users = (VUS_Model_Users) t[0];
				cmdSetProfile(model_Users);
			}
		}

	};

	
	/**
	 * Serves both the first-page load from resetTimeLine and the next-page loads from the scroll
	 * listener.
	 */
	private RequestListener	mRequestListener	= new RequestListener() {

		@Override
		public void onStart() {
			// Set here as well as by the callers, so the flag holds for the whole request.
			mIsLoading = true;
		}

		@Override
		public <T> void onError(T... t) {
			// Clearing both flags lets a later pull-to-refresh or scroll start a new request after
			// a failure.
			mIsRefresh = false;
			mIsLoading = false;
			mSwipeRefreshLayout.setRefreshing(false);
			// All three branches set the same value. The footer is changed only when the network
			// is unavailable or the adapter is empty, so a non-empty list with a live network
			// keeps its footer state.
			if (!mAdapterTimeLine.isEmpty() && !AppCore.isNetworkAvailable()) {
				mAdapterTimeLine.setVisibleLoadMore(4);
			} else if (mAdapterTimeLine.isEmpty() && !AppCore.isNetworkAvailable()) {
				mAdapterTimeLine.setVisibleLoadMore(4);
			} else if (mAdapterTimeLine.isEmpty()) {
				mAdapterTimeLine.setVisibleLoadMore(4);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onComplete(T... t) {
			if (t != null) {
				List<VUS_Model_Timeline> model_Timelines = (List<VUS_Model_Timeline>) t[0];
				// The rows are applied one second later on a new Handler. mIsLoading stays true
				// until then, so the scroll listener cannot start another page meanwhile.
				new Handler().postDelayed(new FillData(model_Timelines), 1000);
			}
		}

	};
	
	/**
	 * Applies one page of timeline rows to the adapter and then clears the loading flags, so it
	 * must run on the thread that owns the list.
	 */
	class FillData implements Runnable{
		
		private List<VUS_Model_Timeline> model_Timelines;
		
		public FillData(List<VUS_Model_Timeline> model_Timelines) {
			this.model_Timelines = model_Timelines;
		}

		@Override
		public void run() {
			dismissProgress();
			mSwipeRefreshLayout.setRefreshing(false);
			// For example, a refresh that returns 12 items clears the old rows, adds the 12, and
			// then marks the end because 12 is less than 30.
			if (!model_Timelines.isEmpty()) {
				if (mIsRefresh) {
					mAdapterTimeLine.clear();
					// A refresh resets the end marker so paging can resume if this page is full.
					mIsShowJoined = false;
					mAdapterTimeLine.setVisibleLoadMore(0);
				}
				mAdapterTimeLine.addAll(model_Timelines);
				mAdapterTimeLine.notifyDataSetChanged();
				// a page shorter than 30 items means the end of the timeline
				if (model_Timelines.size() < 30) {
					mAdapterTimeLine.setVisibleLoadMore(8);
					mIsShowJoined = true;
				}
			} else {
				mAdapterTimeLine.setVisibleLoadMore(8);
				mIsShowJoined = true;
			}
			// Reset in every path, so the next scroll-triggered load appends rather than clears.
			mIsRefresh = false;
			mIsLoading = false;
		}
	}
	
	
	
	/**
	 * Posted with a delay after a successful status update, avatar or cover upload, or friend
	 * accept, to reload the first timeline page.
	 */
	private Runnable			mUpdateTimeLineRunnable	= new Runnable() {

															@Override
															public void run() {
																dismissProgress();
																resetTimeLine();
															}
														};

	
														
	/**
	 * Handles the result of sending a new status message from initDialogStatus.
	 */
	private RequestListener mUpdateStatusRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onError(T... t) {
			dismissProgress();
			if (t != null) {
				if (t[0] instanceof VolleyError) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
				} else if (t[0] instanceof Integer) {
					// An Integer error shows a fixed content message instead of a server text.
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
				} else
					AppCoreBase.showLogToast(activity, (String) t[0]);
			}
		}

		@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
		@Override
		public <T> void onComplete(T... t) {
			if (t != null) {
				AppCoreBase.showLogToast(activity, (String) t[0]);
			}
			// The progress indicator stays up until mUpdateTimeLineRunnable runs two seconds
			// later, dismisses it and reloads the timeline.
			mHandler.postDelayed(mUpdateTimeLineRunnable, 2000);
		}

	};
	

	/**
	 * Handles the result of sending a friend request from the add-friend button.
	 */
	private RequestListener mSendRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onError(T... t) {
			if (t != null) {
				if (t[0] instanceof VolleyError) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
				} else {
					AppCoreBase.showLogToast(activity, (String) t[0]);
				}
			}
			dismissProgress();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			// The icon switches to the request-sent image, and the click listener is removed so
			// the request cannot be sent twice.
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.ic_friend_rq));
			imgAddFriend.setOnClickListener(null);
			if (t != null) {
				AppCoreBase.showLogToast(activity, (String) t[0]);
			}
		}

	};

	
	/**
	 * Handles accepting a friend request received from the profile's user.
	 */
	private RequestListener mAcceptFriendRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onError(T... t) {
			if (t != null) {
				if (t[0] instanceof VolleyError) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
				} else {
					AppCoreBase.showLogToast(activity, (String) t[0]);
				}
			}
			dismissProgress();
		}

		@SuppressWarnings({ "unused", "rawtypes" })
		@Override
		public <T> void onComplete(T... t) {
			
			// Passes -1 to the friend-request counter and 1 to the accept counter held by the
			// shared util.
			AppCore.getiShareUtil(activity).setNotificationCountFriendRequest(-1);
			AppCore.getiShareUtil(activity).setNotificationCountAcceptFriend(1);
			
			// The friend icon is shown and clicks are removed, because nothing more is done from
			// this button once the two users are friends.
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.ic_friend_is));
			imgAddFriend.setOnClickListener(null);
			if (model_Users != null) {
				// The existence check passes the current user then the profile user, while the
				// delete passes them the other way round. Either way a fresh row for model_Users
				// is inserted after.
				if (AppCore.VUS_Base_Connect_DB().checkFriendsFromDB(AppCore.getUser().getUser_id(), model_Users.getUser_id())) {
					AppCore.VUS_Base_Connect_DB().deleteFriendsFromDB(model_Users.getUser_id(), AppCore.getUser().getUser_id());
					AppCore.VUS_Base_Connect_DB().setFriendsIntoDB(model_Users, AppCore.getUser().getUser_id());
				}else{
					AppCore.VUS_Base_Connect_DB().setFriendsIntoDB(model_Users, AppCore.getUser().getUser_id());
				}
			}
			// The cached friend list in AppCore is rebuilt from the database so other screens see
			// the new friend.
			AppCore.setUserFriend(AppCore.VUS_Base_Connect_DB().getFriendsFromDB(AppCore.getUser().getUser_id()));
			mHandler.postDelayed(mUpdateTimeLineRunnable, 2000);
		}

	};

	
	/**
	 * Handles the result of an avatar update started by cmdSetPicture or cmdUpdateFileSuccess.
	 */
	private RequestListener mUploadAvatarRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			
		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onError(T... t) {
			if (t != null) {
				if (t[0] instanceof VolleyError) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
				} else if (t[0] instanceof Integer) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
				} else {
					AppCoreBase.showLogToast(activity, (String) t[0]);
				}
			}
			dismissProgress();
		}

		@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
		@Override
		public <T> void onComplete(T... t) {
			// After an avatar change the fragment's model becomes the logged-in user's model,
			// which is the profile being viewed only when it is the user's own.
			model_Users = AppCore.getUser();
			if (t != null) {
				AppCoreBase.showLogToast(activity, (String) t[0]);
			}
			mHandler.postDelayed(mUpdateTimeLineRunnable, 2000);
		}

	};

	
	/**
	 * Handles the result of a cover upload. The reply carries the new cover's post id.
	 */
	private RequestListener	mUploadCoverRequestListener	= new RequestListener() {

		@Override
		public void onStart() {
			
		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onError(T... t) {

			if (t != null) {
				if (t[0] instanceof VolleyError) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
				} else if (t[0] instanceof Integer) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
				} else {
					AppCoreBase.showLogToast(activity, (String) t[0]);
				}
			}
			dismissProgress();
		}

		@SuppressWarnings({"rawtypes", "unchecked" })
		@Override
		public <T> void onComplete(T... t) {
			model_Users = AppCore.getUser();
			if (t != null) {
				AppCoreBase.showLogToast(activity, (String) t[0]);
				// Whenever t is non-null, t[1] must be a JSONObject. A missing "file" object
				// leaves the cover post id unchanged, and a missing post_id stores 0.
				JSONObject jsonFile = ((JSONObject) t[1]).optJSONObject("file");
				if (jsonFile != null) {
					int id = jsonFile.optInt("post_id", 0);
					model_Users.setPost_cover_id(id);
				}
			}
			mHandler.postDelayed(mUpdateTimeLineRunnable, 2000);
		}

	};

	/**
	 * Loads one post for the status, avatar or cover tap handlers and opens it in the detail
	 * screen.
	 */
	private RequestListener	mGetPostDetailRequestListener	= new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onError(T... t) {
			if (t != null) {
				if (t[0] != null) {
					if (t[0] instanceof VolleyError) {
						AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
					} else if (t[0] instanceof String) {
						// A String error opens section 73, and its callback retries with the
						// status post id whichever id the first request used.
						CallFragmentSectionWithCallback(73, null, new Callback() {

							@Override
							public <T> void onHandler(T t) {
								if (model_Users != null)
									TimeLineApi.getPostDetail(model_Users.getIdStatus(), mGetPostDetailRequestListener);
							}
						}, true);
					}
				}
			}
			dismissProgress();
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			if (t != null) {
				if (t[0] != null) {
					VUS_Model_Timeline mVUS_Model_TimeLine = (VUS_Model_Timeline) t[0];
					// The post is handed over through a static setter on UI_PostStatus_Detail
					// before section 14 is opened, so the order of these two calls matters.
					UI_PostStatus_Detail.setTimeline(mVUS_Model_TimeLine);
					CallFragmentSection(14, null);
				}
			}
		}

	};
	
	
    /**
     * Optional receiver of the avatar thumbnail URL, called when leaving the screen and after the
     * user edits the profile.
     */
    private AppCoreBase.Callback mCallback;
    
	
    public UI_Profile() {
	}
    
    /**
     * Use this constructor when the caller needs to learn of an avatar change.
     */
    public UI_Profile(AppCoreBase.Callback callback) {
        mCallback = callback;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is resolved again here because the value captured at construction may be
		// null.
		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		viewRoot = inflater.inflate(R.layout.ui_profile_screen_nav, container, false);
		return viewRoot;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
	}
	
	/**
	 * Must run after onCreateView, since it looks up views under viewRoot and inflates the header
	 * with activity.
	 */
	private void initUI(View v){
		hideKeyboard(null);
		
		itemTop = (LinearLayout) viewRoot.findViewById(R.id.itemTop);
		rlViewcontent = (RelativeLayout) viewRoot.findViewById(R.id.rlViewcontent);
		// The header is inflated without a parent and added as a list header below, so it scrolls
		// with the list. Its placeholder view drives the parallax in onScrollChanged.
		mHeader = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_profile_header_nav, null); 
		mPlaceholderView = mHeader.findViewById(R.id.placeholderNAV);
		imgEditStatus = (ImageView) mHeader.findViewById(R.id.imgEditStatus);
		edtStatus = (EditText) mHeader.findViewById(R.id.edtStatus);
		imgChat = (ImageView) mHeader.findViewById(R.id.imgChat);
		imgAddFriend = (ImageView) mHeader.findViewById(R.id.imgAddFriend);
		imgBanner = (ImageView) mHeader.findViewById(R.id.imgBanner);
		imgAvata = (ImageView) mHeader.findViewById(R.id.imgAvata);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		progressBarCover = (ProgressBar) mHeader.findViewById(R.id.progressBarCover);		
		// initUIUser also calls initProfile, so the profile request starts here, before the tab
		// buttons and adapter exist.
		if(getUser_id() == getUser().getUser_id()){
			initUIUser(true);
		}else{
			initUIUser(false);
		}
		// Runs after initUIUser, so user_type 2 overrides the visibility that initUIUser set for
		// another user's profile.
		if (user_type == 2) {
			imgChat.setVisibility(View.GONE);
			imgAddFriend.setVisibility(View.GONE);
		}
		mBtnTimelineProfile = (Button) v.findViewById(R.id.btnTimelineProfile);
		mBtnMediafileProfile = (Button) v.findViewById(R.id.btnMediafileProfile);
		mBtnInfomationProfile = (Button) v.findViewById(R.id.btnInfomationProfile);

		mBtnTimelineProfile.setOnClickListener(this);
		mBtnMediafileProfile.setOnClickListener(this);
		mBtnInfomationProfile.setOnClickListener(this);

		mPullToRefreshListView = (ListView) v.findViewById(R.id.list);
		mPullToRefreshListView.addHeaderView(mHeader);

		rlBottomReturn = (RelativeLayout) v.findViewById(R.id.rlBottomReturn);
		imgPhotoBottom = (ImageView) v.findViewById(R.id.imgPhotoBottom);
		imgEditBottom = (ImageView) v.findViewById(R.id.imgEditBottom);

		// ///////////////////////////////////// Event OnClick //////////////////////

		imgPhotoBottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The post type is set through a static setter before section 11 opens. When that
				// section reports back, the timeline is reloaded.
				UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_NORMAL, VUS_Key.CALL_SHARE_PHOTO_NEW);
				CallFragmentSectionWithCallback(11, null, new Callback() {

					@Override
					public <T> void onHandler(T t) {
						resetTimeLine();
					}
				}, true);
			}
		});

		imgEditBottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_NORMAL, VUS_Key.CALL_SHARE_STATUS_NEW);
				CallFragmentSectionWithCallback(11, null, new Callback() {
					
					@Override
					public <T> void onHandler(T t) {
						resetTimeLine();
					}
				}, true);
			}
		});

		// The timeline adapter must exist before performClick below, because the click handler and
		// setSelected use it.
		mAdapterTimeLine = new VUS_Adapter_TimeLine(this, false);
		mAdapterTimeLine.setListView(mPullToRefreshListView);
		mAdapterTimeLine.setVisibleLoadMore(0);

		//click Item Share Post TimeLine
		mAdapterTimeLine.setInitClickSharePost(new initClickSharePost() {
			
			@Override
			public void onClickSharePost(VUS_Model_Timeline timeline) {
				// When the share screen returns a timeline, the post is inserted at the top only
				// if its author is the profile being shown.
				UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_SHARE, timeline);
				CallFragmentSectionWithCallback(11, null, new Callback() {

					@Override
					public <T> void onHandler(T t) {
						if (t instanceof VUS_Model_Timeline) {
							VUS_Model_Timeline model = (VUS_Model_Timeline) t;
							if (model.getUser().getUser_id() == user_id) {
								mAdapterTimeLine.insert(model, 0);
							}
						}
					}
				}, true);
			}
		});

		// The header starts with the avatar and banner passed to setUser_id, and cmdSetProfile
		// replaces them once the server profile arrives.
		initSetImageAvata(getAvata(), imgAvata);
		// getBanner turns null into an empty string, so the equals check cannot fail on a missing
		// banner.
		if (!getBanner().equals("")) 
			initSetImageAvata(getBanner(), imgBanner);
		//Click button Timeline
		mBtnTimelineProfile.performClick();
		// performClick sets the timeline tab and adapter first, then the first page is requested.
		resetTimeLine();
		setEvent();

		// After the first layout the header position is computed once, and the listener then
		// removes itself. Devices before API 16 only have the older removal method.
		mPullToRefreshListView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged();
				ViewTreeObserver obs = mPullToRefreshListView.getViewTreeObserver();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
			}
		});

		// The footer height lets the quick-return listener slide rlBottomReturn out of view on
		// scroll down and back in on scroll up.
		int footerHeight = activity.getResources().getDimensionPixelSize(R.dimen.footer_height);
		mPullToRefreshListView.setOnScrollListener(new QuickReturnListViewOnScrollListener(QuickReturnViewType.FOOTER, null, 0, rlBottomReturn, footerHeight,true) {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {

			}

			@Override
			public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A next page is requested only when the last row is visible, the list has rows,
				// the timeline tab is active, no request is running and the end has not been
				// reached. onScroll fires repeatedly, so mIsLoading is set first to block
				// re-entry.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && !mAdapterTimeLine.isEmpty() && VUS_Key.isFlag == 15 && !mIsLoading && !mIsShowJoined) {
					mIsLoading = true;
					// Passes false where resetTimeLine passes true, so FillData appends this page.
					mmTimeLineApi.getTimeline(AppCore.getUser(), 1, String.valueOf(getUser_id()), false, mRequestListener);
				}
				// The parallax header is repositioned on every scroll event before the
				// quick-return handling runs.
				onScrollChanged();
				super.onScroll(listview, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
	

	@Override
	public void cmdTitleBackImage() {
		// Resetting the static id and avatar means that the next caller of getAvata receives the
		// logged-in user's thumbnail, which is also passed to the callback.
		user_id = 0;
		avata = AppCore.getUser().getAvatar_thumb();
		if(mCallback != null){
			mCallback.onHandler(avata);
		}
		super.cmdTitleBackImage();
	}
	@Override
	public synchronized void cmdReloadTimeLine(VUS_Model_Timeline timelines) {
		super.cmdReloadTimeLine(timelines);
		// The timeline handed to this method is placed at the top of the list.
		mAdapterTimeLine.insert(timelines, 0);
	}

	private void setEvent() {
		imgChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initCheckUserExistChat();
			}
		});
	}

	/**
	 * Does nothing until the profile has loaded. An existing chat group for the user's id is
	 * reused, and otherwise a one-to-one group is built.
	 */
	private void initCheckUserExistChat() {
		if(model_Users == null)return;
		VUS_Model_Group group = getChatsGroup_model(String.valueOf(model_Users.getUser_id()));
		if (group == null) {
			group = convertChatModel(model_Users);
		}
		initCallFragment(group);
	}
	
	private void initCallFragment(VUS_Model_Group chatsGroup){
		// The group is stored in the database and the chat list, and set as the live chat, before
		// section 26 opens.
		AppCore.VUS_Base_Connect_DB().initCheckInsertGroupDatabase(chatsGroup, AppCore.getUser().getUser_id());
		UI_Chats.initAddGroupIntoList(chatsGroup);
		UI_Chats_Live.setGroup_model(chatsGroup);
		CallFragmentSection(26, null, true, true);
	}
	
	/**
	 * Both the alias and user_id hold the profile user's id as a string. The creation and update
	 * times are now, and the message field holds the app name.
	 */
	private VUS_Model_Group convertChatModel(VUS_Model_Users mUser){
		VUS_Model_Group chat = new VUS_Model_Group();

		String sNameGroup = mUser.toString();
		String userID = String.valueOf(mUser.getUser_id());

		chat.setAlias(userID);
		chat.setIsGroup(0);
		chat.setImg_avata(mUser.getAvatar_thumb());
		chat.setUser_id(userID);
		chat.setCreated_at(TimeUtil.getCurrentTimeLong());
		chat.setUpdated_at(TimeUtil.getCurrentTimeLong());
		chat.setMessage(activity.getResources().getString(R.string.app_name));
		chat.setIsGroup_Active(2);
		chat.setName(sNameGroup);
		chat.setIs_read(0);

		return chat;
	}

	@Override
	public void cmdSetPicture(Bitmap bitmap, String path, String filename) {
		// Files of 50 MB and over are refused with a toast, and nothing is previewed or uploaded.
		if (!Utils.isThanFileSize50MB(path)) {
			MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
			File image = new File(path);
			multiEntity.addPart("file_type", new StringBody(VUS_Config_Connections.getFileType(path), ContentType.TEXT_PLAIN));
			multiEntity.addBinaryBody("file0", image, ContentType.create(VUS_Config_Connections.getFileType(path)), image.getName());
			if (flagIMG == 0) {
				AppCore.getLoadImage().displayImage("file://" + path, imgBanner);
				showProgress();
				ProfileApi.uploadCover(path, mUploadCoverRequestListener);
			}
			if (flagIMG == 1) {
				AppCore.getLoadImage().displayImage("file://" + path, imgAvata, Utils.displayOption(true, true), new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
					
				});
				showProgress();
				ProfileApi.updateAvatar(path, activity, mUploadAvatarRequestListener);
			}
		} else {
			AppCore.showLogToast(activity, activity.getResources().getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
		}
		// The superclass is called in every case, including the oversized-file path.
		super.cmdSetPicture(bitmap, path, filename);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public synchronized <T> void cmdUpdateFileSuccess(boolean isSuccess, int Flag, T... t) {
		if (t != null) {
			if (isSuccess) {
				// On success t[0] must be a JSONObject. Its upload_session string is sent to the
				// matching profile update, and the return skips the superclass call.
				String session = ((JSONObject) t[0]).optString("upload_session");
				switch (Flag) {
					case PROFILE_UPDATE_AVATA:
						ProfileApi.updateAvatar(session, activity, mUploadAvatarRequestListener);
						return;
	
					case PROFILE_UPDATE_COVER:
						ProfileApi.uploadCover(session, mUploadCoverRequestListener);
						return;
					default:
						break;
				}
			} else {
				// On failure a VolleyError gets a fixed network message, and any other value is
				// shown as a String.
				dismissProgress();
				if (t[0] instanceof VolleyError) {
					showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
				} else
					showLogToast(activity, (String) t[0]);
			}
		}
		super.cmdUpdateFileSuccess(isSuccess, Flag, t);
	}
	
	/**
	 * For example, if the first child's top is -120 and the placeholder's top is 300, the content
	 * moves down 180 and itemTop moves -60. At a top of -400 the content clamps to 0.
	 */
	private void onScrollChanged() {
		View v = mPullToRefreshListView.getChildAt(0);
		int top;
		if (v == null) {
			top = 0;
		} else {
			top = v.getTop();
		}
		// Once the header has scrolled out (first visible position above 0), the content is pinned
		// at 0 and only itemTop keeps its half-speed offset.
		if (mPullToRefreshListView.getFirstVisiblePosition() == 0) {
			rlViewcontent.setTranslationY(Math.max(0, mPlaceholderView.getTop() + top));
			// top / 2 is integer division, so an odd top such as -121 gives -60.
			itemTop.setTranslationY(top / 2);
		} else {
			rlViewcontent.setTranslationY(0);
			itemTop.setTranslationY(top / 2);
		}
	}
	
	/**
	 * true sets up the user's own profile, with status editing and avatar or cover replacement.
	 * false sets up another user's profile, where taps open the matching posts. Both end by
	 * fetching the profile.
	 */
	private void initUIUser(boolean isUser){
		if (isUser) {
			imgChat.setVisibility(View.GONE);
			imgAddFriend.setVisibility(View.GONE);
			imgChat.setVisibility(View.GONE);
			imgAddFriend.setVisibility(View.GONE);
			imgEditStatus.setVisibility(View.VISIBLE);
			imgAvata.setClickable(true);
			imgBanner.setClickable(true);
			edtStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initDialogStatus();
				}
			});

			imgBanner.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// flagIMG is set just after show, which is still before the dialog can return
					// a picture to cmdSetPicture.
					onShowDialogConfirm(activity, 7, "cover").show();
					flagIMG = 0;
				}
			});

			imgAvata.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onShowDialogConfirm(activity, 4, "avata").show();
					flagIMG = 1;
				}
			});
		} else {
			imgChat.setVisibility(View.VISIBLE);
			imgAddFriend.setVisibility(View.VISIBLE);
			imgEditStatus.setVisibility(View.GONE);
			imgAvata.setClickable(false);
			imgBanner.setClickable(false);
			edtStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the post behind the current status once the profile has loaded.
					if (model_Users != null)
						TimeLineApi.getPostDetail(model_Users.getIdStatus(), mGetPostDetailRequestListener);
				}
			});

			imgBanner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A cover is opened only when its URL is neither empty nor the literal string
					// "null".
					if (model_Users != null && !model_Users.getCover_full().equals("") && !model_Users.getCover_full().equals("null") && model_Users != null)
						TimeLineApi.getPostDetail(model_Users.getPost_cover_id(), mGetPostDetailRequestListener);
				}
			});

			imgAvata.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (model_Users != null && !model_Users.getAvatar_full().equals("") && !model_Users.getAvatar_full().equals("null") && model_Users != null)
						TimeLineApi.getPostDetail(model_Users.getPost_avatar_id(), mGetPostDetailRequestListener);
				}
			});
		}
		
		initProfile();
	}

	/**
	 * The fetch is skipped only when the static user id is -1.
	 */
	private void initProfile() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("auth_token", getUser().getAuth_token()));
		if (!String.valueOf(getUser_id()).equals("-1")) {
			ProfileApi.getInfomation(mGetUserProfileRequestListener, getUser_id(),null,notifiID,false);
		}
	}

	/**
	 * Opens a full-screen dialog prefilled with the header's current status text so the user can
	 * edit it.
	 */
	private void initDialogStatus() {
		dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// requestWindowFeature must be called before setContentView. setLayout makes the
		// dialog MATCH_PARENT in both directions.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_status);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();

		final EditText edtStatusNew = (EditText) dialog.findViewById(R.id.edtStatusNew);
		edtStatusNew.setText(Utils.outputEmptyString(edtStatus.getText().toString()));
		edtStatusNew.requestFocus();
		showKeyboard(null);

		Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.hideKeyboard(edtStatusNew);
				// If the text equals the stored status the dialog just closes. Otherwise the
				// header shows the new text at once, before the server confirms.
				if (model_Users != null && edtStatusNew.getText().toString().equals(model_Users.getStatus_message())) {
					dialog.dismiss();
				} else {
					edtStatus.setText(edtStatusNew.getText().toString());
					dialog.dismiss();
					ProfileApi.updateStatus(edtStatusNew.getText().toString(), mUpdateStatusRequestListener);
				}
			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.hideKeyboard(edtStatusNew);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Starts a refresh of the first page. If a request is already running, the call is dropped
	 * rather than queued.
	 */
	private void resetTimeLine() {
		if (!mIsLoading) {
			mIsRefresh = true;
			mIsLoading = true;
			mmTimeLineApi.getTimeline(getUser(), 1, ""+getUser_id(), mIsRefresh, mRequestListener);
		}
	}

	@Override
	public synchronized void cmdViewProfileAvatar() {
		if (model_Users != null) {
			if (typeViewAvatar == 1) 
				TimeLineApi.getPostDetail(model_Users.getPost_avatar_id(), mGetPostDetailRequestListener);
			else if (typeViewAvatar == 2) 
				TimeLineApi.getPostDetail(model_Users.getPost_cover_id(), mGetPostDetailRequestListener);
		}
		super.cmdViewProfileAvatar();
	}

	public static int getUser_id() {
		return user_id;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getAvata() {
		return avata;
	}

	/**
	 * Returns "" instead of null and stores it, so later callers can compare it without a null
	 * check.
	 */
	public static String getBanner() {
		if (banner == null)
			banner = "";
		return banner;
	}

	/**
	 * Must be called before the fragment is shown. Every value is static and stays until the next
	 * call or the reset in cmdTitleBackImage.
	 */
	public static void setUser_id(int _user_id, String _userName,String _avata,String _banner,int _user_type,int _notifiID) {
		user_id = _user_id;
		userName = _userName;
		avata = _avata;
		banner = _banner;
		user_type = _user_type;
		notifiID = _notifiID;
	}
	
	/**
	 * Uses -1 for the notification id.
	 */
	public static void setUser_id(int _user_id, String _userName,String _avata,String _banner,int _user_type) {
		setUser_id(_user_id, _userName, _avata, _banner, _user_type,-1);
	}

	@Override
	public void cmdTitleBackText() {
		super.cmdTitleBackText();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		// The title is set on the UI thread, while the edit icon below, shown only on the user's
		// own profile, is set directly.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onResetTitle(viewRoot);
				initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
				initSetTitleName(viewRoot, getUserName());
				initBackgroundColor(viewRoot, R.color.reskin_yallow);
			}
		});
		if (getUser_id() == getUser().getUser_id()) {
			initSetTitleImageEdit(viewRoot, Utils.getBitmapResource(activity, R.drawable.ic_edit_profile), VISIBLE_TEXT);
		} else {
			initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
		}
		super.onResume();
	}

	/**
	 * Switches tabs through the shared static VUS_Key.isFlag (15 timeline, 7 media, 8 info). Two
	 * values are also used here for the adapter's load-more state, and the swipe spinner is
	 * stopped one second later.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnTimelineProfile:
				VUS_Key.isFlag = 15;
				mAdapterTimeLine.setVisibleLoadMore(0);
				break;
			case R.id.btnMediafileProfile:
				VUS_Key.isFlag = 7;
				mAdapterTimeLine.setVisibleLoadMore(-1);
				break;
			case R.id.btnInfomationProfile:
				VUS_Key.isFlag = 8;
				mAdapterTimeLine.setVisibleLoadMore(-1);
				break;
		}
		setSelected(VUS_Key.isFlag);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 1000);
		
	}

	@SuppressWarnings("deprecation")
	private void setSelected(int isFlag) {
		if (user_id != getUser().getUser_id() ) {
			rlBottomReturn.setVisibility(View.GONE);
		} else {
			rlBottomReturn.setVisibility(View.VISIBLE);

		}
		mBtnTimelineProfile.setBackgroundDrawable(Utils.getDrawResource(activity, R.drawable.radius_background_tabprofile));
		mBtnMediafileProfile.setBackgroundDrawable(Utils.getDrawResource(activity, R.drawable.radius_background_tabprofile));
		mBtnInfomationProfile.setBackgroundDrawable(Utils.getDrawResource(activity, R.drawable.radius_background_tabprofile));
		mBtnTimelineProfile.setTextColor(activity.getResources().getColor(R.color.background_xam_dam));
		mBtnMediafileProfile.setTextColor(activity.getResources().getColor(R.color.background_xam_dam));
		mBtnInfomationProfile.setTextColor(activity.getResources().getColor(R.color.background_xam_dam));

		mBtnTimelineProfile.setClickable(true);
		mBtnMediafileProfile.setClickable(true);
		mBtnInfomationProfile.setClickable(true);

		switch (isFlag) {
		// The media and info adapters are built new on each selection, so switching back to these
		// tabs reloads them. Pull-to-refresh stays off on these tabs.
		case 7:
			mSwipeRefreshLayout.setEnabled(false);
			adapter_Profile_Media = new VUS_Adapter_Profile_Media(getUser_id(), this);
			adapter_Profile_Media.notifyDataSetChanged();
			mPullToRefreshListView.setAdapter(adapter_Profile_Media);
			setStatusClickButton(mBtnMediafileProfile);
			break;
		case 8:
			mSwipeRefreshLayout.setEnabled(false);
			adapter_Profile_Info = new VUS_Adapter_Profile_Info(getUser_id(), getUser().getAuth_token(), this,isChange);
			adapter_Profile_Info.notifyDataSetChanged();
			mPullToRefreshListView.setAdapter(adapter_Profile_Info);
			setStatusClickButton(mBtnInfomationProfile);
			break;
		// The timeline tab reuses the same adapter, so its rows survive tab switches.
		case 15:
			mSwipeRefreshLayout.setEnabled(true);
			mPullToRefreshListView.setAdapter(mAdapterTimeLine);
			setStatusClickButton(mBtnTimelineProfile);
			break;
		}

	}

	/**
	 * Rounds to the nearest pixel. For example, 16 dp at density 2.0 gives 32.5, which truncates
	 * to 32, and 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	@SuppressWarnings("deprecation")
	private void setStatusClickButton(Button btn) {
		btn.setBackgroundDrawable(Utils.getDrawResource(activity, R.drawable.icon_item_tab_profile));
		btn.setTextColor(activity.getResources().getColor(R.color.ab_text_));
		btn.setClickable(false);
	}

	@Override
	public void cmdTitleEditImage() {
		// Cleared before section 56 opens and set when it reports back, so the next info adapter
		// learns whether an edit happened.
		isChange = false;
		CallFragmentSectionWithCallback(56, null, new Callback() {

			@Override
			public <T> void onHandler(T t) {
				isChange = true;
				if (viewRoot != null) {
					initSetTitleName(viewRoot, AppCore.getUser().toString());
				}

				String avata = AppCore.getUser().getAvatar_thumb();

				if (!TextUtils.isEmpty(avata)) {
					if (imgAvata != null) {
						initSetImageAvata(avata, imgAvata);
					}
					if(mCallback != null)
						mCallback.onHandler(avata);
				}
				
				// The fragment's model becomes the logged-in user's, and the timeline reloads one
				// second later.
				model_Users = AppCore.getUser();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						resetTimeLine();
					}
				}, 1000);
				if (adapter_Profile_Info != null) {
					adapter_Profile_Info.notifyDataSetChanged();
				}
			}
		}, true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public synchronized void cmdSetProfile(final VUS_Model_Users model_Users) {
		// The field is replaced with this profile, while the click handler below keeps the
		// parameter it captured.
		this.model_Users = model_Users;
		// The server may send the literal string "null", and the header then shows an empty
		// status.
		if (!model_Users.getStatus_message().equals("null")) {
			edtStatus.setText(model_Users.getStatus_message());
		} else
			edtStatus.setText("");

		// 1: friends, 2: request received, 3: request sent, otherwise not friends
		if (model_Users.getStatus_friend_requess() == 1)
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.ic_friend_is));
		else if (model_Users.getStatus_friend_requess() == 2)
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.ic_friend_));
		else if (model_Users.getStatus_friend_requess() == 3)
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.ic_friend_rq));
		else
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.ic_friend_no));
		// The status is read on each click. A click sends a request when the status is 0 and
		// accepts one when it is 2, and any other status does nothing.
		imgAddFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model_Users.getStatus_friend_requess() == 0) {
					FriendApi.sendRequestFriend(model_Users.getUser_id(), mSendRequestListener);
				}
				if (model_Users.getStatus_friend_requess() == 2) {
					FriendApi.acceptFriend(model_Users.getUser_id(), mAcceptFriendRequestListener);
				}
			}
		});

		// A cover URL of five characters or fewer is ignored and the current banner stays.
		if (model_Users.getCover_full() != null && model_Users.getCover_full().length() > 5) {
			initSetImage(model_Users.getCover_full(), imgBanner);
		}
		if (model_Users.getAvatar_thumb() != null && model_Users.getAvatar_thumb().length() > 0 && !model_Users.getAvatar_thumb().equals("")) {
			initSetImageAvata(model_Users.getAvatar_thumb(), imgAvata);
		}

		initSetTitleName(viewRoot, model_Users.toString());

		// The join date goes to the timeline adapter.
		if(model_Users != null && mAdapterTimeLine != null)
			mAdapterTimeLine.setJoin_date(model_Users.getJoin_date());
		
		super.cmdSetProfile(model_Users);
	}
	
	
	/**
	 * Loads the cover. The placeholder banner shows while loading and after a failure or cancel,
	 * and the progress bar covers the load.
	 */
	private void initSetImage(String url,final ImageView image){
		AppCore.getLoadImage().displayImage(url, image, Utils.displayOption(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				progressBarCover.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.banner_demo);
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				image.setImageResource(R.drawable.banner_demo);
				progressBarCover.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
				image.setImageBitmap(loadedImage);
				progressBarCover.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				image.setImageResource(R.drawable.banner_demo);
				progressBarCover.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Loads an avatar. Only a failure falls back to the default avatar image, so a cancelled load
	 * leaves the view as it was.
	 */
	private void initSetImageAvata(String url,final ImageView image){
		AppCore.getLoadImage().displayImage(url, image, Utils.displayOption(true,true), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				image.setImageResource(R.drawable.ic_avatar_default);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	/**
	 * On the timeline tab a pull reloads the first page. On the info or media tab the spinner
	 * stops and the tab is rebuilt. Any other flag switches back to the timeline tab and reloads.
	 */
	@Override
	public void onRefresh() {
		if(VUS_Key.isFlag == 15){
			resetTimeLine();
		}else if(VUS_Key.isFlag == 8){
			mSwipeRefreshLayout.setRefreshing(false);
			mBtnInfomationProfile.performClick();
		}else if(VUS_Key.isFlag == 7){
			mSwipeRefreshLayout.setRefreshing(false);
			mBtnMediafileProfile.performClick();
		}else{
			VUS_Key.isFlag = 15;
			resetTimeLine();
		}
	}

}
