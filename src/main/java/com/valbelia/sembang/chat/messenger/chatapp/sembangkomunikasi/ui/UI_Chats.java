/*
 * Shows the signed-in user's list of conversations, one row per group or one-to-one chat, with
 * search, swipe-to-delete, new-conversation creation and a banner for network and XMPP connection
 * state. initUI builds the views and fills the list from the local database, then asks the server
 * for group changes; either server outcome reloads the list from the database. Message, presence
 * and group-change callbacks inherited from the base class update the shared static list
 * lst_tmp_group and pass it to initAdaterListChat, which counts unread rows, sorts them by update
 * time and gives them to the adapter on the UI thread. Connection callbacks go through
 * initShowUIConnectNetWork, which picks a banner and starts, restarts or re-logs the XMPP service.
 * The static list, adapter, list view and error views are shared by the static helpers, and the
 * views among them are only set once initUI has run.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBroadcast;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_FriendsChatList;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.CheckTockentExpiryApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.GroupApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.network.NetworkConnectivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.network.NetworkMonitorListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UI_Chats extends AppCore implements FragmentLifecycle, NetworkMonitorListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Public static flag. It is set true in onResume and onResumeFragment and false in
	 * onPauseFragment and onAttach. mTextWatcher filters only while it is true.
	 */
	public static boolean isActivityChatList = false;

	public UI_Chats() {
		super();
	}

	private EditText edit_search;
	private TextView mTvCancel;
	private ImageView mImgDelete;
	private LinearLayout rtParentEdtSearch;

	/**
	 * Rows currently shown. The field is static so the static helpers can reach it. Each database
	 * reload and each search replaces it with a new list object, so any reference taken earlier
	 * stops tracking it.
	 */
	private static List<VUS_Model_Group> lst_tmp_group;
	/**
	 * Set true by mGetGroupRequestListener after a failed fetch and false after a successful one.
	 * initErrorView uses it to choose which empty-state view to show.
	 */
	private static boolean isCannotGetChatList = false;
	private static VUS_Adapter_FriendsChatList adapter;
	private static SwipeListView mSwipeListViewChat;
	private TextView txt_network_connect;
	private Button btn_retry;
	private static ScrollView scrErrorView;
	private static ScrollView scrErrorGetListChatView;
	private TextView tvNewConversation;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * False while a swiped row is open and true again once it closes.
	 */
	private boolean isGotoGroupDetail = true;
	/**
	 * Becomes true once onViewCreated has built the views. setUserVisibleHint checks it because it
	 * can be called before edit_search exists.
	 */
	private boolean isInstance = false;
	private static final String TAG = "UI_Chats";

	private View viewRoot;

	/**
	 * Static host activity used by the static helpers. onCreateView reassigns it and falls back to
	 * getActivity() when getmActivity() returns null. Several methods read getmActivity() again
	 * when it is null before posting work to the UI thread.
	 */
	private static FragmentActivity activity = getmActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}

		Utils.setLocale(activity);

		viewRoot = inflater.inflate(R.layout.tmp_list2, container, false);

		return viewRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initUI has to run first: it creates the views and the adapter that the handler and the
		// network callbacks below work on.
		initUI(view);
		isInstance = true;

		// A Handler built with no arguments is bound to the looper of the thread that creates it,
		// which here is the main thread. Messages posted to it are therefore handled on the UI
		// thread by initReceiveMeaasgeChat.
		handlerReceiveMessageChat = new Handler() {
			public void handleMessage(Message msg) {
				initReceiveMeaasgeChat(msg);
				super.handleMessage(msg);

			};
		};
		// The activity is configured first, then this fragment is added as a listener, then
		// monitoring starts. onDestroyView removes the listener again.
		NetworkConnectivity.sharedNetworkConnectivity().configure(activity);
		NetworkConnectivity.sharedNetworkConnectivity().addNetworkMonitorListener(this);
		NetworkConnectivity.sharedNetworkConnectivity().startNetworkMonitor();

	}

	private void initUI(View view) {

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		adapter = new VUS_Adapter_FriendsChatList(activity);
		lst_tmp_group = new ArrayList<VUS_Model_Group>();
		txt_network_connect = (TextView) view.findViewById(R.id.txt_network_connect);
		btn_retry = (Button) view.findViewById(R.id.btn_retry);
		scrErrorView = (ScrollView) view.findViewById(R.id.scrErrorView);
		scrErrorGetListChatView = (ScrollView) view.findViewById(R.id.scrErrorGetListChatView);
		tvNewConversation = (TextView) view.findViewById(R.id.tvNewConversation);
		tvNewConversation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cmdTitleEditImage();

			}
		});
		// The swipe offset is the screen width minus the chat_list_height dimension. For example,
		// a 1080 px screen and a 180 px dimension pass 900 to setOffsetLeft.
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		width = (int) (width - activity.getResources().getDimension(R.dimen.chat_list_height));

		mSwipeListViewChat = (SwipeListView) view.findViewById(R.id.tmp_lst);
		mSwipeListViewChat.setAdapter(adapter);
		mSwipeListViewChat.setOffsetLeft(width);
		mSwipeListViewChat.setSwipeListViewListener(new BaseSwipeListViewListener() {

			// Tapping the uncovered back view only closes that row. Deletion itself comes through
			// the adapter's onClickDelete.
			public void onClickBackView(int position) {
				super.onClickBackView(position);
				mSwipeListViewChat.closeAnimate(position);
				showLog("onClickBackView--------------------position------------------ : " + position);
			}

			// Only left swipes stay open. A row opened toward the right is closed again at once.
			public void onOpened(int position, boolean toRight) {
				isGotoGroupDetail = false;
				showLog("onOpened--------------------position------------------ : " + position + " ----------toRight--------------------- : " + toRight);

				if (toRight) {
					mSwipeListViewChat.closeOpenedItems();
				}

				super.onOpened(position, toRight);
			}

			// When any row closes, every other opened row is closed too, so no row is left half
			// open.
			public void onClosed(int position, boolean fromRight) {
				isGotoGroupDetail = true;
				mSwipeListViewChat.closeOpenedItems();

				showLog("onClosed--------------------position------------------ : " + position + " ----------fromRight--------------------- : " + fromRight);
				super.onClosed(position, fromRight);
			}

		});
		adapter.setListView(mSwipeListViewChat);
		// Delete clears the current group before removing the alias's chats. Opening a row closes
		// any swiped rows before the chat screen is shown.
		adapter.setClickAction(new VUS_Adapter_FriendsChatList.onClickAction() {

			@Override
			public void onClickDelete(final String alias) {

				set_Current_Group(null);
				initDeleteGroup(alias);

			}

			@Override
			public void onClickItemGroup(int poss, VUS_Model_Group chatData) {
				mSwipeListViewChat.closeOpenedItems();
				initCallFragment(chatData);

			}

		});

		// Retry shows progress and repeats the server fetch. mGetGroupRequestListener dismisses
		// the progress on either outcome.
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				initDataGroup();

			}
		});

		rtParentEdtSearch = (LinearLayout) view.findViewById(R.id.rtParentEdtSearch);
		mTvCancel = (TextView) view.findViewById(R.id.tvCancel);
		edit_search = (EditText) view.findViewById(R.id.edit_search);
		edit_search.addTextChangedListener(mTextWatcher);
		mImgDelete = (ImageView) view.findViewById(R.id.imgDelete);
		mImgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_search.setText("");

			}
		});
		// hideTitleSearch runs first, so the search bar is already gone when setText("") fires
		// mTextWatcher, and the watcher skips its work. The explicit initDataGroupFromDB call is
		// what restores the full list.
		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideTitleSearch();

				try {
					edit_search.setText("");
				} catch (RuntimeException e) {
					showLog(TAG + " initAnimation RuntimeException : " + e.getMessage());
				}

				initDataGroupFromDB();

			}
		});

		// Adds an empty footer of footer_height pixels below the last row.
		final int footerHeight = activity.getResources().getDimensionPixelSize(R.dimen.footer_height);
		View v = new TextView(activity);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
		mSwipeListViewChat.addFooterView(v);

		// Stored chats appear at once. The server fetch follows, and its listener reloads from the
		// database when the answer arrives.
		initDataGroupFromDB();

		initDataGroup(); // first time
	}

	/**
	 * Deletes every stored chat for the alias for the current user and drops matching rows from
	 * lst_tmp_group. It then updates the adapter on the UI thread, closes swiped rows and
	 * recomputes the empty-state view. It is synchronized on this object and on the alias string.
	 */
	private synchronized void initDeleteGroup(final String alias) {
		synchronized (alias) {

			VUS_Base_Connect_DB().deleteAllChatsByAliasFromDB(alias, getUser().getUser_id());

			if (lst_tmp_group != null && lst_tmp_group.size() > 0) {
				for (int i = 0; i < lst_tmp_group.size(); i++) {
					if (lst_tmp_group.get(i).getAlias().equals(alias)) {
						lst_tmp_group.remove(i);
					}
				}

			}
			// The adapter update must be posted to the UI thread, so an unset static activity is
			// taken from getmActivity() first.
			if (activity == null) {
				activity = getmActivity();
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.setData(alias);
					mSwipeListViewChat.invalidateViews();
					mSwipeListViewChat.requestLayout();

				}
			});
			mSwipeListViewChat.closeOpenedItems();

			initErrorView();
		}

	}

	/**
	 * Hides both empty-state views, then shows one only when the list is null or empty. After a
	 * failed fetch it shows scrErrorView if checkGroup returns true for the user, otherwise
	 * scrErrorGetListChatView. After a successful fetch an empty list always shows scrErrorView.
	 * Any exception, for example from views not yet created, is only logged.
	 */
	private static void initErrorView() {
		try {
			scrErrorGetListChatView.setVisibility(View.GONE);
			scrErrorView.setVisibility(View.GONE);
			if (lst_tmp_group == null || lst_tmp_group.isEmpty()) {
				if (isCannotGetChatList) {
					if (VUS_Base_Connect_DB().checkGroup(AppCore.getUser().getUser_id())) {
						scrErrorView.setVisibility(View.VISIBLE);
					} else {
						scrErrorGetListChatView.setVisibility(View.VISIBLE);
					}
				} else {
					scrErrorView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			showLog("UI_Chats initErrorView Exception : " + e.getMessage());
		}

	}

	/**
	 * Writes the value 1 for the alias through updateGroupsActiveIntoDB. mCallbackRefreshData
	 * calls it when the chat screen returns an alias, and it does not re-render the list.
	 */
	private void initUnActiveGroup(final String alias) {

		VUS_Base_Connect_DB().updateGroupsActiveIntoDB(alias, 1, AppCore.getUser().getUser_id());
	}

	/**
	 * Handles the fetch started by initDataGroup. On an error it toasts either a fixed no-response
	 * text for a VolleyError or the string it was given, and marks the fetch as failed. Both
	 * outcomes dismiss progress and reload from the database; onComplete ignores its arguments.
	 */
	private RequestListener mGetGroupRequestListener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public <T> void onError(T... obj) {
			dismissProgress();
			if (obj != null) {
				if (obj[0] instanceof VolleyError) {

					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
				} else {
					AppCoreBase.showLogToast(activity, (String) obj[0]);
				}

			}
			isCannotGetChatList = true;
			initDataGroupFromDB();
		}

		@Override
		public <T> void onComplete(T... obj) {

			dismissProgress();
			isCannotGetChatList = false;
			initDataGroupFromDB();

		}
	};

	/**
	 * Sends a multipart request with the auth token, the user id, api_ver "1" and the last
	 * retrieved time kept by getiShareUtil. The reply goes to mGetGroupRequestListener.
	 */
	private void initDataGroup() {
		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
		multiEntity.addPart("auth_token", new StringBody(getUser().getAuth_token(), ContentType.TEXT_PLAIN));
		multiEntity.addPart("user_id", new StringBody(String.valueOf(getUser().getUser_id()), ContentType.TEXT_PLAIN));
		long last_retrieved_time = getiShareUtil(activity).getAPP_LAST_RETRIEVED_TIME();
		showLog("last_retrieved_time", "" + last_retrieved_time);
		multiEntity.addPart("api_ver", new StringBody("1", ContentType.TEXT_PLAIN));
		multiEntity.addPart("last_retrieved_time", new StringBody(last_retrieved_time + "", ContentType.TEXT_PLAIN));
		GroupApi.getListGroupLastRetrieved(activity, multiEntity, mGetGroupRequestListener);
	}

	/**
	 * elapsedTime is written by the offline worker as the milliseconds since its start.
	 * TIME_CLOSE_THREAD is the worker's lifetime in milliseconds. tInitChatOffline holds the
	 * current worker so the next restart can end it.
	 */
	private long elapsedTime = 0;
	private long TIME_CLOSE_THREAD = 30000;
	private Thread tInitChatOffline = null;

	/**
	 * Restarts the offline re-send worker. Any worker still alive is interrupted and dropped, and
	 * each thread measures its own run time from its own startTime, so an old thread cannot end
	 * the new one. The new thread runs for TIME_CLOSE_THREAD (30000 ms, so 30 s) from startTime.
	 */
	private synchronized void initListChatOffline() {

		elapsedTime = 0;
		final long startTime = System.currentTimeMillis();

		if (tInitChatOffline != null && tInitChatOffline.isAlive()) {
			try {
				tInitChatOffline.stop();
			} catch (Exception e) {
				showLog("UI_Chats initListChatOffline Exception : " + e.getMessage());
			}
			tInitChatOffline.interrupt();
			tInitChatOffline = null;
		}

		// Keeps re-dispatching queued offline messages until TIME_CLOSE_THREAD has elapsed
		tInitChatOffline = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (this) {
					synchronized (this) {

						// The outer loop ends after TIME_CLOSE_THREAD ms or once the thread is
						// interrupted. The inner loop works from the head of the offline queue: a
						// message is removed only when reInitMessage returns true. On false the
						// loop breaks and the same head message is tried again on the next outer
						// pass, so order is kept. If the queue shrinks between the size check and
						// the remove, the IndexOutOfBoundsException is only logged.
						while (System.currentTimeMillis() - startTime < TIME_CLOSE_THREAD && !Thread.currentThread().isInterrupted()) {
							if (getLstMessageOffline().size() > 0) {
								while (getLstMessageOffline().size() > 0) {
									if (SmackService.reInitMessage((org.jivesoftware.smack.packet.Message) getLstMessageOffline().get(0))) {
										try {
											getLstMessageOffline().remove(0);
										} catch (IndexOutOfBoundsException e) {
											showLog("UI_Chats initListChatOffline IndexOutOfBoundsException : " + e.getMessage());
										}
									} else {
										break;
									}
								}
							}

							elapsedTime = new Date().getTime() - startTime;
						}
					}
				}

			}
		});

		tInitChatOffline.start();

	}

	/**
	 * Replaces lst_tmp_group with the user's groups from getGroupCheckActiveFromDB. Each
	 * one-to-one row (isGroup 0) then takes its online flag from SmackService.getAvailable; group
	 * rows keep their stored value. The list is then rendered.
	 */
	private void initDataGroupFromDB() {

		lst_tmp_group = VUS_Base_Connect_DB().getGroupCheckActiveFromDB(getUser().getUser_id()).getLst_Group();

		for (int i = 0; i < lst_tmp_group.size(); i++) {
			VUS_Model_Group modelGroup = lst_tmp_group.get(i);
			if (modelGroup.getIsGroup() == 0) {

				lst_tmp_group.get(i).setIsOnline(SmackService.getAvailable(modelGroup.getUser_id()));

			}

		}

		initAdaterListChat(lst_tmp_group);

	}

	/**
	 * Updates one contact's presence without reading the database. It finds the first one-to-one
	 * row whose user id string equals sUserID, sets the flag and re-renders. For example,
	 * cmdUpdateStatusOnOffLine(42, 1) matches the string "42". An empty or null list does nothing,
	 * not even a re-render.
	 */
	private void initDataGroupFromDB(String sUserID, int isOnline) {
		if (lst_tmp_group != null && lst_tmp_group.size() > 0) {

			for (int i = 0; i < lst_tmp_group.size(); i++) {
				VUS_Model_Group modelGroup = lst_tmp_group.get(i);
				if (modelGroup.getIsGroup() == 0) {
					if (lst_tmp_group.get(i).getUser_id().equals(sUserID)) {

						lst_tmp_group.get(i).setIsOnline(isOnline);

						break;
					}

				}
			}

			initAdaterListChat(lst_tmp_group);

		}

	}

	/**
	 * Counts rows whose getIs_read() is above 0, stores that count as the chat notification count
	 * and broadcasts code 1. For example, rows with values 3, 0 and 1 give a count of 2, so
	 * conversations are counted, not messages. The stored count is first reset to 0. The same list
	 * object is returned.
	 */
	private static synchronized List<VUS_Model_Group> initMessageRead(List<VUS_Model_Group> lst_tmp_group) {
		synchronized (lst_tmp_group) {
			int countGroupNotRead = 0;
			getiShareUtil(activity).setNotificationCountChat(countGroupNotRead);
			for (int i = 0; i < lst_tmp_group.size(); i++) {
				int count = lst_tmp_group.get(i).getIs_read();
				if (count > 0) {
					countGroupNotRead++;
				}
			}
			getiShareUtil(activity).setNotificationCountChat(countGroupNotRead);
			AppBroadcast.sendAppBroadcast(activity, 1);
			return lst_tmp_group;
		}

	}

	/**
	 * Loads the user's groups that the name search matches and sorts them newest first. The empty
	 * ArrayList created first is replaced at once by the query result.
	 */
	private List<VUS_Model_Group> initSearchGroupByName(String name) {
		List<VUS_Model_Group> lst_tmp_group = new ArrayList<VUS_Model_Group>();
		lst_tmp_group = VUS_Base_Connect_DB().getGroupFromDBBySearchName(name, getUser().getUser_id()).getLst_Group();
		shortedCategories(lst_tmp_group);

		return lst_tmp_group;

	}

	/**
	 * Works only while the search bar is visible and isActivityChatList is true. The current list
	 * is cleared first. Empty text then reloads everything from the database, and any other text
	 * loads the name matches. Exceptions are logged, not thrown.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				if (rtParentEdtSearch.getVisibility() == View.VISIBLE && isActivityChatList) {
					synchronized (s) {

						lst_tmp_group.clear();

						if (s.toString().length() <= 0) {
							initDataGroupFromDB();
						} else {

							lst_tmp_group = initSearchGroupByName(s.toString());
							if (lst_tmp_group != null) {
								initAdaterListChat(lst_tmp_group);
							}
						}
					}
				}
			} catch (Exception e) {
				AppCoreBase.showLog(TAG + " mTextWatcher : " + e.getMessage());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Every path that shows a list ends here. On the UI thread it updates the unread count, sorts
	 * the list, recomputes the empty-state view and, if the list view exists, gives the list to
	 * the adapter and forces a redraw. The class lock covers only the posting; the Runnable runs
	 * later without it.
	 */
	private static synchronized void initAdaterListChat(final List<VUS_Model_Group> lst_tmp) {
		if (activity == null) {
			activity = getmActivity();
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				List<VUS_Model_Group> lst_group = initMessageRead(lst_tmp);
				shortedCategories(lst_group);
				initErrorView();
				if (mSwipeListViewChat != null) {
					adapter.setData(lst_group);
					mSwipeListViewChat.invalidateViews();
					mSwipeListViewChat.requestLayout();
				}

			}
		});
	}

	/**
	 * Sorts in place, newest first, by comparing the text form of updated_at in reverse. Because
	 * it compares text, the order matches numeric order when values have the same digit count; for
	 * example, 250 comes before 120. Exceptions are logged.
	 */
	private static synchronized void shortedCategories(List<VUS_Model_Group> lst_Cate) {
		try {
			synchronized (lst_Cate) {
				Collections.sort(lst_Cate, new Comparator<VUS_Model_Group>() {
					public int compare(VUS_Model_Group c1, VUS_Model_Group c2) {
						return String.valueOf(c2.getUpdated_at()).compareTo(String.valueOf(c1.getUpdated_at()));
					}
				});
			}

		} catch (Exception e) {
			showLog("UI_Chats shortedCategories Exception : " + e.getMessage());
		}

	}

	/**
	 * When the page is hidden after the views exist, it clears the search text, closes the search
	 * bar and recomputes the empty-state view. Clearing the text fires mTextWatcher while the bar
	 * is still visible, so the full list reloads if isActivityChatList is still true at that
	 * moment.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser && isInstance) {
			edit_search.setText("");
			hideTitleSearch();
			initErrorView();
		}

	}

	/**
	 * Restores the normal title bar, hides cancel, clear and the search bar, recomputes the
	 * empty-state view and closes the keyboard. Each view is null-checked, so this can be called
	 * before initUI has set them.
	 */
	private void hideTitleSearch() {

		if (viewRoot != null) {
			initVisibleTitle(viewRoot, false);
		}
		if (mTvCancel != null) {
			mTvCancel.setVisibility(View.GONE);
		}
		if (mImgDelete != null) {
			mImgDelete.setVisibility(View.GONE);
		}
		if (rtParentEdtSearch != null) {
			rtParentEdtSearch.setVisibility(View.GONE);
		}
		initErrorView();
		if (edit_search != null) {
		}

		hideKeyboard(edit_search);
	}

	/**
	 * Switches the title bar to search and hides both empty-state views, so they cannot cover
	 * search results, before showing the search controls and the keyboard.
	 */
	private void showTitleSearch() {

		if (viewRoot != null) {
			initVisibleTitle(viewRoot, true);
		}
		if (scrErrorView != null) {
			scrErrorView.setVisibility(View.GONE);
		}
		if (scrErrorGetListChatView != null) {
			scrErrorGetListChatView.setVisibility(View.GONE);
		}
		if (mImgDelete != null) {
			mImgDelete.setVisibility(View.VISIBLE);
		}
		if (mTvCancel != null) {
			mTvCancel.setVisibility(View.VISIBLE);
		}
		if (rtParentEdtSearch != null) {
			rtParentEdtSearch.setVisibility(View.VISIBLE);
		}
		if (edit_search != null) {
		}

		showKeyboard(edit_search);
	}

	/**
	 * true slides the layout in from 200 px above; false slides it up by 200 px. Both take 80 ms
	 * and keep their end position. After sliding away, it clears the search text, re-renders
	 * lst_tmp_group and hides the search bar.
	 */
	public void initAnimation(LinearLayout layout, final boolean isAnimation) {
		TranslateAnimation animation;
		if (isAnimation) {
			animation = new TranslateAnimation(0, 0, -200, 0);
		} else {
			animation = new TranslateAnimation(0, 0, 0, -200);
		}
		animation.setDuration(80);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isAnimation) {
					try {
						edit_search.setText("");
					} catch (RuntimeException e) {
						showLog(TAG + " initAnimation RuntimeException : " + e.getMessage());
					}
					initAdaterListChat(lst_tmp_group);
					hideTitleSearch();
				}
			}

		});
		layout.startAnimation(animation);
	}

	/**
	 * Opens section 33, which returns the chosen users; null or a Boolean result means nothing was
	 * chosen. Any other result is cast to a list of users, and initGroup builds the conversation.
	 * With isGroup 1 a group is created on the server. With isGroup 0 the one-to-one row is added
	 * or updated locally and opened. tvNewConversation also calls this method.
	 */
	@Override
	public void cmdTitleEditImage() {
		UI_Util_With.setIsCreatGroup(true);
		CallFragmentSectionWithCallback(33, null, new AppCoreBase.Callback() {

			@Override
			public <T> void onHandler(T data) {
				if (data == null || data instanceof Boolean) {
					return;
				}
				List<VUS_Model_Users> lstUser = (List<VUS_Model_Users>) data;
				if (lstUser != null && lstUser.size() > 0) {
					VUS_Model_Group chatData = initGroup(lstUser);
					if (chatData.getIsGroup() == 1) {
						initCreateGroupChat(chatData);
					} else if (chatData.getIsGroup() == 0) {
						initAddGroupIntoList(chatData);
						initCallFragment(chatData);

					}
				}

			}

		}, true);
		super.cmdTitleEditImage();
	}

	/**
	 * Both incoming-message callbacks share initMessageReceive before the base class handles the
	 * message.
	 */
	@Override
	public synchronized void cmdMessageReceiveGroup(VUS_Model_Group group, VUS_Model_Chats chatMessage, final boolean isOffLine) {

		initMessageReceive(group, chatMessage, isOffLine);
		super.cmdMessageReceiveGroup(group, chatMessage, isOffLine);
	}

	@Override
	public synchronized void cmdMessageReceiveSingle(VUS_Model_Group group, VUS_Model_Chats chatMessage, final boolean isOffLine) {

		initMessageReceive(group, chatMessage, isOffLine);
		super.cmdMessageReceiveSingle(group, chatMessage, isOffLine);
	}

	/**
	 * An offline message updates its row in memory without a database read; an online one reloads
	 * the whole list from the database. If the open chat screen's sAlias equals the group's alias,
	 * that screen gets the message. sAlias is called with equals, so it must not be null; an empty
	 * value means no chat is open.
	 */
	public void initMessageReceive(VUS_Model_Group group, VUS_Model_Chats chatMessage, final boolean isOffLine) {

		if (isOffLine) {
			initAddGroupIntoList(group);
		} else {
			initDataGroupFromDB();
		}

		if (UI_Chats_Live.sAlias.equals(group.getAlias())) {
			UI_Chats_Live.initNotifiDataChangeMesage(chatMessage);

		}
	}

	/**
	 * Adds or updates a row by alias. A row that already exists takes the new last message, the
	 * update time and the unread count for that alias from the database. Otherwise the group gets
	 * that count and is appended. The list is created if null and then rendered, and sorting moves
	 * the newest row to the top.
	 */
	public static void initAddGroupIntoList(VUS_Model_Group group) {

		boolean isAddGroup = true;

		if (lst_tmp_group == null) {
			lst_tmp_group = new ArrayList<VUS_Model_Group>();
		}

		for (int i = 0; i < lst_tmp_group.size(); i++) {
			if (lst_tmp_group.get(i).getAlias().equals(group.getAlias())) {
				lst_tmp_group.get(i).setMessage(group.getMessage());
				lst_tmp_group.get(i).setUpdated_at(group.getUpdated_at());
				int count = VUS_Base_Connect_DB().getCountChatsNotReadByAliasFromDB(group.getAlias(), getUser().getUser_id());
				lst_tmp_group.get(i).setIs_read(count);
				isAddGroup = false;
				break;
			}
		}
		if (isAddGroup) {
			int count = VUS_Base_Connect_DB().getCountChatsNotReadByAliasFromDB(group.getAlias(), getUser().getUser_id());
			group.setIs_read(count);
			lst_tmp_group.add(group);

		}

		initAdaterListChat(lst_tmp_group);
	}

	@Override
	public synchronized void cmdMessageSendError(VUS_Model_Chats chat) {
		UI_Chats_Live.initNotifiDataChangeError(chat);
		super.cmdMessageSendError(chat);
	}

	@Override
	public void cmdSetReloadFriend(org.jivesoftware.smack.packet.Message message, String sUserID) {
		initReceiveMessageSingleChat(message, sUserID, false);
		super.cmdSetReloadFriend(message, sUserID);
	}

	@Override
	public synchronized void cmdReloadGroup(org.jivesoftware.smack.packet.Message message, String sUserID, VUS_Model_Group currentGroup) {

		initReceiveMessageGroupChat(message, sUserID, false);
		super.cmdReloadGroup(message, sUserID, currentGroup);
	}

	/**
	 * Every listed change type refreshes the open chat screen. All types except leave-group also
	 * write the group to the database and reload the list. Unlisted types go only to the base
	 * class.
	 */
	@Override
	public synchronized void cmdReloadGroupWhenChange(int typeMessage, VUS_Model_Group group) {
		if (typeMessage == MESSAGE_TYPE_MULTICAST_INVITE) {
			UI_Chats_Live.initReloadGroupWhenChange(group);
			iniUpdateGroup(group);

		} else if (typeMessage == MESSAGE_TYPE_MULTICAST_REMOVE_MEMBER) {
			UI_Chats_Live.initReloadGroupWhenChange(group);
			iniUpdateGroup(group);

		} else if (typeMessage == MESSAGE_TYPE_MULTICAST_LEAVE_GROUP) {
			UI_Chats_Live.initReloadGroupWhenChange(group);
		} else if (typeMessage == MESSAGE_TYPE_MULTICAST_CHANGE_NAME) {
			UI_Chats_Live.initReloadGroupWhenChange(group);
			iniUpdateGroup(group);

		} else if (typeMessage == MESSAGE_TYPE_MULTICAST_CHANGE_AVATA) {
			
			showLog("avata_thumb cmdReloadGroupWhenChange",group.getImg_avata());
			UI_Chats_Live.initReloadGroupWhenChange(group);
			iniUpdateGroup(group);

		} else if (typeMessage == MESSAGE_TYPE_CREATE_GROUP) {
			UI_Chats_Live.initReloadGroupWhenChange(group);
			iniUpdateGroup(group);

		}

		super.cmdReloadGroupWhenChange(typeMessage, group);
	}

	/**
	 * A presence change updates this list in memory and both friend lists before the base class
	 * handles it.
	 */
	@Override
	public void cmdUpdateStatusOnOffLine(int userID, int isOnline) {
		initDataGroupFromDB(String.valueOf(userID), isOnline);
		UI_Friends.initListFriendWhenChangStatus(userID, isOnline);
		UI_Friend_Search.initListFriendWhenChangStatus(userID, isOnline);
		super.cmdUpdateStatusOnOffLine(userID, isOnline);
	}

	/**
	 * Group being created, kept so mCreateGroupRequestListener can merge the server reply into it.
	 * A second creation before the first reply replaces it.
	 */
	private VUS_Model_Group chatData;

	/**
	 * Sends the auth token and the user id. The group's user_id string S is sent as members "[S]",
	 * and the title as UTF-8 text with an application/json content type.
	 */
	private void initCreateGroupChat(VUS_Model_Group chatData) {
		this.chatData = chatData;
		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
		multiEntity.addPart("auth_token", new StringBody(getUser().getAuth_token(), ContentType.TEXT_PLAIN));
		multiEntity.addPart("user_id", new StringBody(String.valueOf(getUser().getUser_id()), ContentType.TEXT_PLAIN));
		multiEntity.addPart("members", new StringBody("[" + chatData.getUser_id().toString() + "]", ContentType.TEXT_PLAIN));
		multiEntity.addTextBody("title", chatData.getName(), ContentType.create("application/json", Consts.UTF_8));
		GroupApi.createGroup(multiEntity, mCreateGroupRequestListener);
	}

	/**
	 * onStart hides both empty-state views and shows progress. On success the reply is merged into
	 * chatData and marked isGroup 1 with active value 2; the group is then opened, stored and
	 * announced with a type 11 notice. If the group already exists, it is updated and opened
	 * without a notice. Errors only show a toast.
	 */
	private RequestListener mCreateGroupRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			scrErrorView.setVisibility(View.GONE);
			scrErrorGetListChatView.setVisibility(View.GONE);
			showProgress();
		}

		@Override
		public <T> void onError(T... obj) {
			dismissProgress();

			if (obj != null) {
				if (obj[0] instanceof VolleyError) {

					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
				} else {
					AppCoreBase.showLogToast(activity, (String) obj[0]);
				}

			}
		}

		@Override
		public <T> void onComplete(T... obj) {
			dismissProgress();
			JSONObject jsonObject = (JSONObject) obj[0];
			if (JsonParse.isRequestSuccess(jsonObject)) {
				showLog("mCreateGroupRequestListener", jsonObject.toString());
				JSONObject jsonData = JsonParse.getJsonData(jsonObject);
				VUS_Model_Group tmp_group = chatData.setDataJSon(chatData, jsonData);

				tmp_group.setIsGroup(1);
				tmp_group.setIsGroup_Active(2);

				initCallFragment(tmp_group);
				VUS_Base_Connect_DB().initCheckInsertGroupDatabase(tmp_group, AppCore.getUser().getUser_id());

				String userID_tmp = tmp_group.getUser_id();
				int typeMessage = 11;
				String messageSend = jsonData.toString();
				String messageLocal = Utils.buildMessageLocal(activity, R.string.send_message_update_create_group, R.string.message_you, Utils.inputTypeBoldHTML(tmp_group.getName()));
				int messageNoti = R.string.notification_created_group;
				// The notice takes its creation time from the server reply, not from the device
				// clock.
				iniMessageSetting(JsonParse.getTime(jsonObject), userID_tmp, typeMessage, messageSend, messageLocal, messageNoti, tmp_group);

			} else if (JsonParse.isRequestExisted(jsonObject)) {
				JSONObject jsonData = JsonParse.getJsonData(jsonObject);
				VUS_Model_Group tmp_group = chatData.setDataJSon(chatData, jsonData);
				tmp_group.setIsGroup(1);
				tmp_group.setIsGroup_Active(2);

				iniUpdateGroup(tmp_group);
				initCallFragment(tmp_group);
			}
		}
	};

	/**
	 * initMessageSendAction sends the notice and returns its id. The local copy is built with the
	 * same id and a localized notification text and then stored, so the sent message and the
	 * stored row share an id.
	 */
	private void iniMessageSetting(long timeCreate, String sUserID, int type, String messageSend, String messageLocal, int message_noti, VUS_Model_Group chatsGroup_model) {
		String idMessage = initMessageSendAction(chatsGroup_model, sUserID, type, messageSend);
		String messageNoti = Utils.buildMessageLocal(activity, R.string.message_you_noti, message_noti);
		VUS_Model_Chats chatSingleMessage = initMessageReceiveGroup(timeCreate, chatsGroup_model, type, messageLocal, messageNoti, idMessage);

		initInsertChatIntoDB(chatSingleMessage);

	}

	/**
	 * Builds a chat row from the current user for the given group, with is_read and
	 * isflag_chatmefriend both set to 1. A VUS_Model_Group is passed here from iniMessageSetting,
	 * so that type is accepted where VUS_Model_Chats is declared.
	 */
	public VUS_Model_Chats initMessageReceiveGroup(long timeCreate, VUS_Model_Chats group, int type, String message, String message_noti, String idMessage) {

		VUS_Model_Chats chatGroupMessage;
		synchronized (this) {
			synchronized (this) {
				chatGroupMessage = new VUS_Model_Chats();
				chatGroupMessage.setMessage_id(idMessage);
				chatGroupMessage.setGroup_id(group.getGroup_id());
				chatGroupMessage.setUser_id(String.valueOf(getUser().getUser_id()));
				chatGroupMessage.setAlias(group.getAlias());
				chatGroupMessage.setMessage(message);
				chatGroupMessage.setMessage_Noti(message_noti);
				chatGroupMessage.setCreated_at(timeCreate);
				chatGroupMessage.setIstype_media(type);
				chatGroupMessage.setIs_read(1);
				chatGroupMessage.setIsflag_chatmefriend(1);
			}
		}

		return chatGroupMessage;
	}

	/**
	 * Produces a JSON array with one object per member: a string id, a name from toString() and
	 * the avatar thumb. If a put throws, the object is still added with the keys set so far. An
	 * empty list gives "[]".
	 */
	private String initAddMember(List<VUS_Model_Group.Members_detail> lst_member) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < lst_member.size(); i++) {
			VUS_Model_Group.Members_detail member = lst_member.get(i);
			JSONObject json = new JSONObject();
			try {
				json.put("id", String.valueOf(member.getId()));
				json.put("name", member.toString());
				json.put("avatar", member.getAvatar_thumb());
			} catch (JSONException e) {
				showLog("JSONException : " + e.getMessage());
			}
			array.put(json);

		}
		return array.toString();
	}

	/**
	 * Ignores null. Otherwise it writes the group to the database and reloads the whole list from
	 * there.
	 */
	private void iniUpdateGroup(VUS_Model_Group chatData) {

		if (chatData != null) {

			VUS_Base_Connect_DB().updateGroupsIntoDB(chatData, AppCore.getUser().getUser_id());
			initDataGroupFromDB();

		}

	}

	/**
	 * onResumeFragment puts the search icon in the back-image slot, so this opens search with the
	 * keyboard shown.
	 */
	@Override
	public void cmdTitleBackImage() {
		showKeyboard(edit_search);
		showTitleSearch();
	}

	/**
	 * Hands the group to the chat screen through its static setter, then opens section 26.
	 * mCallbackRefreshData runs when that screen reports back.
	 */
	private void initCallFragment(VUS_Model_Group chatsGroup) {
		hideKeyboard(edit_search);
		UI_Chats_Live.setGroup_model(chatsGroup);
		UI_Util_With.setIsCreatGroup(true);
		CallFragmentSectionWithCallback(26, null, mCallbackRefreshData, true);
	}

	/**
	 * Sets up the shared title bar on the UI thread: a search icon on the left, the chat title, an
	 * edit icon and a background color. The given root is stored so the search show and hide
	 * methods switch the same title bar.
	 */
	@Override
	public void onResumeFragment(final View viewRoot) {
		if (activity == null) {
			activity = getmActivity();
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onResetTitle(viewRoot);
				initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.icon_search_title), VISIBLE_TEXT);
				initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_chat_title));
				initSetTitleImageEdit(viewRoot, Utils.getBitmapResource(activity, R.drawable.icon_edit), VISIBLE_TEXT);

				initBackgroundColor(viewRoot, R.color.reskin_yallow);
			}
		});

		isActivityChatList = true;
		this.viewRoot = viewRoot;
	}

	@Override
	public void onResume() {
		isActivityChatList = true;
		super.onResume();
	}

	/**
	 * The network listener added in onViewCreated touches this screen's views, so it goes with them.
	 */
	@Override
	public void onDestroyView() {
		NetworkConnectivity.sharedNetworkConnectivity().removeNetworkMonitorListener(this);
		super.onDestroyView();
	}

	@Override
	public void onPauseFragment() {
		isActivityChatList = false;
	}

	/**
	 * The page starts inactive until onResume or onResumeFragment runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isActivityChatList = false;
	}

	/**
	 * A returned group is written and reloaded, an alias string has its group deactivated, and
	 * null reloads from the database. The search text is then cleared, and the banner and refresh
	 * spinner are matched to the XMPP connection.
	 */
	private AppCoreBase.Callback mCallbackRefreshData = new AppCoreBase.Callback() {

		@Override
		public <T> void onHandler(T data) {

			if (data != null) {
				if (data instanceof VUS_Model_Group) {
					VUS_Model_Group model = (VUS_Model_Group) data;
					iniUpdateGroup(model);
				} else if (data instanceof String) {
					String alias = (String) data;
					initUnActiveGroup(alias);
				}
			}
			else {
				initDataGroupFromDB();
			}

			
			edit_search.setText("");
			if (!SmackService.isConnected()) {
				initConnectLost(txt_network_connect, R.string.title_network_error);
			} else {
				mSwipeRefreshLayout.setRefreshing(false);
				txt_network_connect.setVisibility(View.GONE);
			}

		}

	};

	/* Notification Network */

	@Override
	public void connectionCheckInProgress() {
		showLog("----------------------------------------------- : isProcess");

	}

	/**
	 * The device network is back. If XMPP is already connected the banner is hidden; otherwise the
	 * connecting path runs, which may start the service or check the token.
	 */
	@Override
	public void connectionEstablished() {
		showLog("----------------------------------------------- : isConnect");
		if (SmackService.isConnected()) {

			txt_network_connect.setVisibility(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
		} else {
			initShowUIConnectNetWork(NETWORK_CONNECT_CONNECTING);
		}

	}

	@Override
	public void connectionLost() {
		showLog("----------------------------------------------- : Connect lost");
		initShowUIConnectNetWork(NETWORK_CONNECT_ERROR);

	}

	/**
	 * Each known status value gets the same banner handling. Unknown values change nothing here
	 * but still reach the base class.
	 */
	@Override
	public void cmdReConnectXMPP(int isConnect) {
		synchronized (this) {
			synchronized (this) {
				if (isConnect == NETWORK_CONNECT_SUCCESS) {
					initShowUIConnectNetWork(NETWORK_CONNECT_SUCCESS);
				} else if (isConnect == NETWORK_CONNECT_ERROR_CONNECT) {

					initShowUIConnectNetWork(NETWORK_CONNECT_ERROR_CONNECT);

				} else if (isConnect == NETWORK_CONNECT_ERROR_LOGIN) {

					initShowUIConnectNetWork(NETWORK_CONNECT_ERROR_LOGIN);

				} else if (isConnect == NETWORK_CONNECT_CONNECTING) {

					initShowUIConnectNetWork(NETWORK_CONNECT_CONNECTING);

				} else if (isConnect == NETWORK_CONNECT_SERVER_ERROR) {
					initShowUIConnectNetWork(NETWORK_CONNECT_SERVER_ERROR);
				}

			}

			super.cmdReConnectXMPP(isConnect);
		}

	}

	/**
	 * With no chat open (empty sAlias) the banner on this screen is used; otherwise the open chat
	 * screen's banner is used.
	 */
	private synchronized void initShowUIConnectNetWork(int typeConnect) {

		TextView txt_network;

		if (UI_Chats_Live.sAlias.isEmpty()) {
			txt_network = txt_network_connect;
		} else {
			txt_network = UI_Chats_Live.initShowConnectNetwork();
		}
		initShowUIConnectNetWork(typeConnect, txt_network);
	}

	/**
	 * Without device network every type shows the error banner and sets NETWORK_CONNECT to
	 * RECONNECT. timeStartConnectXMPP is reset before each attempt, so the logged time covers that
	 * attempt only.
	 */
	private void initShowUIConnectNetWork(int typeConnect, final TextView txt_network) {
		synchronized (this) {
			synchronized (this) {

				boolean isConnected = NetworkConnectivity.sharedNetworkConnectivity().isConnected();

				if (isConnected) {
					
					Intent intent = new Intent(activity, SmackService.class);
					switch (typeConnect) {
						case NETWORK_CONNECT_ERROR:
							initConnectLost(txt_network, R.string.title_network_error);
							NETWORK_CONNECT = NETWORK_CONNECT_RECONNECT;
							break;
						// CONNECTING shows the green banner. If the service is not running, it is
						// started; if it is running, the token is checked only when the last state
						// was RECONNECT. CONNECTING is recorded either way.
						case NETWORK_CONNECT_CONNECTING:// Connecting
							initConnecting(txt_network);
							showLog(TAG,"NETWORK_CONNECT_CONNECTING --------------------------------- 1");
							if (UI_Chats_Live.isServiceRunning(SmackService.class, activity)) {
								showLog(TAG,"NETWORK_CONNECT_CONNECTING --------------------------------- 2");
								// RECONNECT is set only by the error branches, so after a drop the
								// token is checked before the re-login. Otherwise the code just
								// waits for the running service.
								if (NETWORK_CONNECT == NETWORK_CONNECT_RECONNECT) {
									showLog(TAG,"NETWORK_CONNECT_CONNECTING --------------------------------- 3");
									initCheckTockenExpiry();
								}else{
									showLog(TAG,"NETWORK_CONNECT_CONNECTING --------------------------------- 4");
								}

							} else {
								showLog(TAG,"NETWORK_CONNECT_CONNECTING --------------------------------- 5");
								timeStartConnectXMPP = System.currentTimeMillis();
								activity.startService(intent);

							}
							NETWORK_CONNECT = NETWORK_CONNECT_CONNECTING;
							break;
						// After a successful login the connected banner shows and the offline
						// re-send worker restarts for another 30 s.
						case NETWORK_CONNECT_SUCCESS: // Connect xmpp success
							Logger.generateLoggerOnFile(activity, Logger.setLineStringLog("XMPP_AUTHENTICATE", true, timeStartConnectXMPP));

							initConnected(txt_network);
							initListChatOffline();
							break;
						// A connect failure restarts the service: it is stopped first if running,
						// then started.
						case NETWORK_CONNECT_ERROR_CONNECT: // Connect xmpp error
							Logger.generateLoggerOnFile(activity, Logger.setLineStringLog("XMPP_CONNECT", false, timeStartConnectXMPP));
							if (UI_Chats_Live.isServiceRunning(SmackService.class, activity)) {
								activity.stopService(intent);
							}
							timeStartConnectXMPP = System.currentTimeMillis();
							activity.startService(intent);
							break;
						case NETWORK_CONNECT_ERROR_LOGIN: // Authenticate error
							Logger.generateLoggerOnFile(activity, Logger.setLineStringLog("XMPP_AUTHENTICATE", false, timeStartConnectXMPP));
							timeStartConnectXMPP = System.currentTimeMillis();
							SmackService.isReLoginXMPP(activity);
							break;
						case NETWORK_CONNECT_SERVER_ERROR:
							initConnectLost(txt_network, R.string.title_network_error);
							NETWORK_CONNECT = NETWORK_CONNECT_RECONNECT;
							break;
						default:
							break;
					}

				} else {

					initConnectLost(txt_network, R.string.title_network_error);
					NETWORK_CONNECT = NETWORK_CONNECT_RECONNECT;
				}
			}
		}
	}

	/**
	 * colorID is a color resource id resolved through resources; isVisible takes a View visibility
	 * constant.
	 */
	public void initSetUIConnection(TextView txt_network_connect, String message, int colorID, int isVisible) {
		txt_network_connect.setBackgroundColor(activity.getResources().getColor(colorID));
		txt_network_connect.setText(message);
		txt_network_connect.setVisibility(isVisible);
	}

	private void initConnecting(final TextView txt_network_connect) {

		if (activity == null) {
			activity = getmActivity();
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initSetUIConnection(txt_network_connect, activity.getResources().getString(R.string.title_network_connecting), R.color.green, View.VISIBLE);
				initAnimationConnection(txt_network_connect, true);

			}
		});

	}

	private void initConnectLost(final TextView txt_network, final int scr_stringID) {

		if (activity == null) {
			activity = getmActivity();
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initSetUIConnection(txt_network, activity.getResources().getString(scr_stringID), R.color.color_red, View.VISIBLE);
				initAnimationConnection(txt_network, true);

			}
		});

	}

	/**
	 * true slides the view in from 90 px above; false slides it up by 90 px. Both take 100 ms.
	 * fillAfter is false, so the view jumps back to its layout place, which is why a slide-out
	 * hides it when the animation ends.
	 */
	public void initAnimationConnection(final TextView txt_viewConnection, final boolean isAnimation) {
		TranslateAnimation animation;
		if (isAnimation) {
			animation = new TranslateAnimation(0, 0, -90, 0);
		} else {
			animation = new TranslateAnimation(0, 0, 0, -90);
		}
		animation.setDuration(100);
		animation.setFillAfter(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isAnimation) {
					txt_viewConnection.setVisibility(View.GONE);
				}
			}

		});
		txt_viewConnection.startAnimation(animation);
	}

	/**
	 * Shows the connected banner, stops the refresh spinner, slides the banner in and slides it
	 * out after 5000 ms. new Handler() binds to the calling thread's looper, and these view calls
	 * are not posted, so this must run on the UI thread.
	 */
	private void initConnected(final TextView txt_network_connect) {

		initSetUIConnection(txt_network_connect, activity.getResources().getString(R.string.title_network), R.color.reskin_green_online, View.VISIBLE);
		mSwipeRefreshLayout.setRefreshing(false);
		initAnimationConnection(txt_network_connect, true);
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				initAnimationConnection(txt_network_connect, false);
			}

		};
		handler.postDelayed(runnable, 5000);

	}

	private void initCheckTockenExpiry() {
		CheckTockentExpiryApi.checkTockentExpiry(mGetCheckTockenRequestListener);
	}

	/**
	 * An error repeats the check at once, and so does a reply that is not a JSONObject. If the
	 * reply data has is_valid "1", XMPP logs in again; any other value logs the user out.
	 */
	private RequestListener mGetCheckTockenRequestListener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public <T> void onError(T... obj) {

			initCheckTockenExpiry();
		}

		@Override
		public <T> void onComplete(T... obj) {
			if (obj[0] instanceof JSONObject) {
				JSONObject jsonData = (JSONObject) obj[0];
				JSONObject json = JsonParse.getJsonData(jsonData);
				if (json.optString("is_valid").equals("1")) {
					timeStartConnectXMPP = System.currentTimeMillis();
					SmackService.isReLoginXMPP(activity);
				} else {
					UI_Setting.logoutInitData(activity);
				}

			} else {
				initCheckTockenExpiry();

			}
		}

	};

	/**
	 * Pull-to-refresh starts the service if it is not running, or logs in again if it is running
	 * but disconnected. The spinner is stopped after 1000 ms either way, and the connection
	 * callbacks may stop it sooner.
	 */
	@Override
	public void onRefresh() {

		if (!UI_Chats_Live.isServiceRunning(SmackService.class, activity)) {
			Intent intent = new Intent(activity, SmackService.class);
			timeStartConnectXMPP = System.currentTimeMillis();
			activity.startService(intent);
		} else if (!SmackService.isConnected()) {
			timeStartConnectXMPP = System.currentTimeMillis();
			SmackService.isReLoginXMPP(activity);

		}

		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		};
		handler.postDelayed(runnable, 1000);
	}
}
