/*
 * Shows the users who shared one post, picked by the static post id that callers set before the
 * screen opens, in a pull-to-refresh list that loads more pages as the user scrolls. onCreateView
 * inflates the layout, and initControl wires the list, footer spinner and row actions, then
 * requests page one. Every list reply goes through mRequestListener, which clears the loading
 * indicators and hands non-empty pages to the adapter. Row buttons send or accept friend requests
 * through two shared listeners that act on the row held in imgAddFriend and model_Users, which
 * forRow restores before each reply. onResume rebuilds the title from the static count.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_ListLike;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ListShareApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.reload.EndlessScrollListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class UI_PostStatus_Detail_ListShare extends AppCore {

	/**
	 * Static, so the id set through setPost_id is shared by every instance and read by each list
	 * request this screen makes.
	 */
	private static int post_id = 0;
	private static boolean isLike = true;
	/**
	 * Static share count shown in the title that onResume builds; set through setCount.
	 */
	private static int count = 0;
	private ListView lvt_like;
	private SwipeRefreshLayout swipeRefreshLayout;
	private VUS_Adapter_ListLike adapter;
	private int page = 1;
	/**
	 * Gate for load-more requests; mRequestListener sets it when a non-empty page arrives.
	 */
	private boolean isLoading = false;
	private VUS_Model_Users model_Users;
	Activity activity;
	private View viewRoot;
	private View vFooter;
	private ImageView progressBar;
	private ImageView imgAddFriend;
	private AnimationDrawable loadingViewAnim = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Uses the activity the base class holds and falls back to the fragment's own when that is
		// null.
		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		viewRoot = inflater.inflate(R.layout.ui_list_like_screen, container,
				false);
		initControl();
		return viewRoot;
	}

	private void initControl() {
		swipeRefreshLayout = (SwipeRefreshLayout) viewRoot
				.findViewById(R.id.swipeRefreshLayout);
		lvt_like = (ListView) viewRoot.findViewById(R.id.lst_like);

		vFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_loadmore, null);
		progressBar = (ImageView) vFooter.findViewById(R.id.progressBar);

		// The spinner image's background must be an AnimationDrawable or this cast throws;
		// mRequestListener starts and stops it.
		loadingViewAnim = (AnimationDrawable) progressBar.getBackground();

		// The footer is added before setAdapter, because ListView on older Android releases
		// accepts footers only before an adapter is set. It stays hidden until a load-more starts.
		lvt_like.addFooterView(vFooter);
		vFooter.setVisibility(View.GONE);

		adapter = new VUS_Adapter_ListLike(getActivity());
		adapter.setVisibleWith(false);
		lvt_like.setAdapter(adapter);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Clears the rows before fetching page one again, so the reply fills an
						// empty adapter; mRequestListener ends the refresh indicator in either
						// callback.
						adapter.reFreshData();
						page = 1;
						ListShareApi.getListShare(post_id, page,
								mRequestListener);
					}
				});

		// Requests the scroll listener's next page, not the field, and only while isLoading is
		// set. Clearing it here allows one load-more request in flight until the next non-empty
		// page re-arms it.
		lvt_like.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				if (isLoading) {
					vFooter.setVisibility(View.VISIBLE);
					isLoading = false;
					ListShareApi.getListShare(post_id, page,
							mRequestListener);
				}
			}
		});

		adapter.setOnClick(new VUS_Adapter_ListLike.onClickAction() {

			@Override
			public void onClick(VUS_Model_Users model) {

				// Hands the tapped user to the profile screen through its static setter, called
				// before the section switch below.
				UI_Profile.setUser_id(model.getUser_id(), model.toString(),
						model.getAvatar_thumb(), model.getCover_full(),
						model.getUser_type());
				// open the profile section
				CallFragmentSection(6, null);
			}

			@Override
			public void onClickFriend(VUS_Model_Users model,
					final ImageView imgStatusFriend) {
				// The image and model are kept in fields because the friend listeners are shared.
				// Each request restores its own row into them before its reply is handled.
				imgAddFriend = imgStatusFriend;
				model_Users = model;

				// SEND REQUEST
				if (model_Users.getStatus_friend_requess() == 0) {
					FriendApi.sendRequestFriend(model_Users.getUser_id(),
							forRow(mSendRequestListener, model, imgStatusFriend));
				}

				// ACCEPT REQUEST
				if (model_Users.getStatus_friend_requess() == 2) {
					FriendApi.acceptFriend(model_Users.getUser_id(),
							forRow(mAcceptFriendRequestListener, model, imgStatusFriend));
				}
			}
		});

		// The progress shown here is dismissed by either callback of mRequestListener.
		showProgress();
		ListShareApi.getListShare(post_id, page, mRequestListener);
	}

	private RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onStart() {

			if (loadingViewAnim != null) {
				loadingViewAnim.start();
			}
		}

		@Override
		public <T> void onError(T... t) {
			// Clears every indicator (dialog, pull-to-refresh, footer spinner) because one
			// listener serves the first load, refresh and load-more. isLoading is not re-armed
			// here, so after a failed load-more no more pages are fetched until a refresh returns
			// rows.
			dismissProgress();
			swipeRefreshLayout.setRefreshing(false);

			if (loadingViewAnim != null) {
				loadingViewAnim.stop();
			}
			vFooter.setVisibility(View.GONE);

			// t[0] must exist and picks the message: a VolleyError means no server reply, an
			// Integer gets the fixed content message, and anything else is shown as the text
			// itself.
			if (t[0] instanceof VolleyError) {
				showLogToast(getActivity(),
						getString(R.string.did_not_receive_a_response_from_server));
			} else if (t[0] instanceof Integer) {
				showLogToast(getActivity(), getString(R.string.your_content_));
			} else {
				showLogToast(getActivity(), (String) t[0]);
			}
		}

		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			swipeRefreshLayout.setRefreshing(false);

			if (loadingViewAnim != null) {
				loadingViewAnim.stop();
			} 
			vFooter.setVisibility(View.GONE);

			try {
				@SuppressWarnings("unchecked")
				List<VUS_Model_Users> vUS_Model_Users = (List<VUS_Model_Users>) t[0];
				// A null or empty page leaves the adapter and isLoading untouched; since
				// onLoadMore cleared isLoading, scrolling requests no more pages after it.
				if (vUS_Model_Users != null && !vUS_Model_Users.isEmpty()) {

					int lengthData = vUS_Model_Users.size();
					if (lengthData <= 0) {
						isLoading = false;
						lvt_like.removeFooterView(vFooter);
					} else {
						// Re-arms load-more so the next scroll to the end fetches the following
						// page.
						isLoading = true;
					}
					adapter.setLst_user(vUS_Model_Users);
					adapter.notifyDataSetChanged();
				}
			} catch (IllegalStateException e) {
				// The exception is only logged, so the reply does not crash the screen.
				showLog(" onComplete IllegalStateException : " + e.getMessage());
			}
		}
	};
	
	/**
	 * A finished send sets the row's icon to the request image and its status to 3, so a later tap
	 * on that row sends nothing.
	 */
	private RequestListener mSendRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public <T> void onError(T... t) {

			if (t[0] instanceof VolleyError) {
				showLogToast(getActivity(),
						getString(R.string.title_network_error));
			} else {
				showLogToast(getActivity(), (String) t[0]);
			}
			dismissProgress();
		}

		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(
					AppCoreBase.getmActivity(),
					R.drawable.ic_friend_rq));
			model_Users.setStatus_friend_requess(3);
			showLogToast(getActivity(), (String) t[0]);
		}
	};
	
	/**
	 * A finished accept sets the row's status to 1, records the user in the local friend table and
	 * reloads the friend list from it.
	 */
	private RequestListener mAcceptFriendRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public <T> void onError(T... t) {

			if (t[0] instanceof VolleyError) {
				showLogToast(getActivity(),
						getString(R.string.title_network_error));
			} else {
				showLogToast(getActivity(), (String) t[0]);
			}
			dismissProgress();
		}

		@Override
		public <T> void onComplete(T... t) {
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(
					AppCoreBase.getmActivity(),
					R.drawable.ic_friend_is));
			model_Users.setStatus_friend_requess(1);
			// When the pair is already stored, the old entry is deleted before the model is
			// written again; otherwise the model is only inserted.
			if (VUS_Base_Connect_DB().checkFriendsFromDB(getUser().getUser_id(),
					model_Users.getUser_id())) {

				VUS_Base_Connect_DB().deleteFriendsFromDB(model_Users.getUser_id(),
						getUser().getUser_id());

				VUS_Base_Connect_DB().setFriendsIntoDB(model_Users, getUser()
						.getUser_id());

			} else {

				VUS_Base_Connect_DB().setFriendsIntoDB(model_Users, getUser()
						.getUser_id());
			}
			
			// Reloads from the database after the write, so the list passed to setUserFriend
			// includes this write.
			setUserFriend(VUS_Base_Connect_DB().getFriendsFromDB(getUser().getUser_id()));
			
			dismissProgress();
		}
	};

	/**
	 * Wraps a shared listener for one row: onStart and onError pass straight through, while
	 * onComplete first puts this row's image and model back into imgAddFriend and model_Users.
	 * Example: tapping row A, then row B before A replies, leaves the fields holding B, but A's
	 * reply restores A before the shared listener changes the icon and status.
	 */
	private RequestListener forRow(final RequestListener target,
			final VUS_Model_Users model, final ImageView img) {
		return new RequestListener() {

			@Override
			public void onStart() {
				target.onStart();
			}

			@Override
			public <T> void onError(T... t) {
				target.onError(t);
			}

			@Override
			public <T> void onComplete(T... t) {
				imgAddFriend = img;
				model_Users = model;
				target.onComplete(t);
			}
		};
	}

	@Override
	public synchronized void cmdSetListUser(List<VUS_Model_Users> lst_user) {
		super.cmdSetListUser(lst_user);
	}
	
	public static int getPost_id() {
		return post_id;
	}

	public static void setPost_id(int post_id) {
		UI_PostStatus_Detail_ListShare.post_id = post_id;
	}

	public static boolean isLike() {
		return isLike;
	}

	public static void setLike(boolean isLike) {
		UI_PostStatus_Detail_ListShare.isLike = isLike;
	}
	
	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		UI_PostStatus_Detail_ListShare.count = count;
	}

	@Override
	public void onResume() {
		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}

		// The runnable changes the title views on the UI thread and uses the activity resolved
		// just above.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onResetTitle(viewRoot);
				initSetTitleBackText(viewRoot, "", INVISIBLE_TEXT);
				// Counts 0 and 1 use the singular string. Example: count 5 builds "5" +
				// people_like_unlike + " " + title_list_share + this_like_unlike.
				if (count <= 1) {
					initSetTitleName(
							viewRoot,
							count + activity.getResources().getString(R.string.person_like_unlike) +
									" "
									+ activity.getResources().getString(
											R.string.title_list_share)
									+ activity
											.getResources()
											.getString(
													R.string.this_like_unlike));	
				} else {
					initSetTitleName(
							viewRoot,
							count + activity.getResources().getString(R.string.people_like_unlike) +
									" "
									+ activity.getResources().getString(
											R.string.title_list_share)
									+ activity
											.getResources()
											.getString(
													R.string.this_like_unlike));	
				} 
				
				
				// Only the back image is shown; the back text and the edit image are hidden.
				initSetTitleBackImage(viewRoot, Utils.getBitmapResource(
						activity, R.drawable.btn_back_black),
						AppCoreBase.VISIBLE_TEXT);
				initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
			}
		});
		super.onResume();
	}

}
