/*
 * Shows the paged list of users who liked or disliked one post, with pull-to-refresh, endless
 * scrolling and a friend button on each row. The static post id, like flag and count are set
 * through the static setters before the view is built, because initControl reads them to request
 * the first page. mRequestListener stores each page and advances the page counter. The
 * friend-request listeners update one row's model and icon, which forRow captures per click.
 * onResume builds the title from the count and the like flag.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.reload.EndlessScrollListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class UI_PostStatus_Detail_ListLike extends AppCore {

	private View viewRoot;
	// for swipe refresh view
	private SwipeRefreshLayout swipeRefreshLayout;
	// current page to load
	private int page = 1;
	// list view
	private ListView lvt_like;
	/**
	 * Only a first guess: onCreateView and onResume fetch the activity again if this is null.
	 */
	private Activity activity = getmActivity();
	private boolean isLoading = false;
	// id of the post to use with the api
	private static int post_id = 0;
	// check get like list or dislike list
	private static boolean isLike = true;
	// count like or dislike
	private static int count = 0;
	// view footer
	private View vFooter;
	// AnimationDrawable
	private AnimationDrawable loadingViewAnim = null;
	// Layout load more get data
	private ImageView progressBar;

	// adapter
	private VUS_Adapter_ListLike adapter;
	// model data users
	private VUS_Model_Users model_Users;
	// image friends
	private ImageView imgAddFriend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getmActivity is tried first, and the platform's getActivity is the fallback when it
		// returns null.
		this.activity = getmActivity();

		if (this.activity == null) {
			this.activity = getActivity();
		}

		// The locale is set before any layout or string is loaded from the activity.
		Utils.setLocale(activity);

		viewRoot = inflater.inflate(R.layout.ui_list_like_screen, container,
				false);

		this.initControl();

		return viewRoot;
	}

	private void initControl() {
		swipeRefreshLayout = (SwipeRefreshLayout) viewRoot
				.findViewById(R.id.swipeRefreshLayout);
		lvt_like = (ListView) viewRoot.findViewById(R.id.lst_like);

		// The footer is inflated without a parent, added to the list, then hidden until a later
		// page is loading.
		vFooter = LayoutInflater.from(this.activity).inflate(
				R.layout.footer_loadmore, null);
		progressBar = (ImageView) vFooter.findViewById(R.id.progressBar);
		loadingViewAnim = (AnimationDrawable) progressBar.getBackground();
		// The footer is added before setAdapter, which older ListView versions require.
		lvt_like.addFooterView(vFooter);
		// hide vFooter
		vFooter.setVisibility(View.GONE);

		this.adapter = new VUS_Adapter_ListLike(activity);
		this.adapter.setVisibleWith(false);
		lvt_like.setAdapter(adapter);

		// on refresh
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						adapter.reFreshData();
						page = 1;
						// The list type is sent as a code: 1 for likes, 2 for dislikes. A refresh
						// clears the adapter and restarts at page 1, but isLoading keeps its
						// current value.
						TimeLineApi.getListLike(page, (isLike == true ? 1 : 2),
								post_id, mRequestListener);
					}
				});

		lvt_like.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// The field page must be past 1, meaning one page has arrived, and isLoading must
				// be true. Setting isLoading false before the request blocks repeat triggers until
				// onComplete sets it true again. The request uses the listener's own page
				// argument, not the field.
				if (UI_PostStatus_Detail_ListLike.this.page > 1 && isLoading) {
					vFooter.setVisibility(View.VISIBLE);
					isLoading = false;

					TimeLineApi.getListLike(page, (isLike == true ? 1 : 2),
							post_id, mRequestListener);
				}
			}
		});

		this.adapter.setOnClick(new VUS_Adapter_ListLike.onClickAction() {

			@Override
			public void onClick(VUS_Model_Users model) {
				UI_Profile.setUser_id(model.getUser_id(),
						model.toString(),
						model.getAvatar_thumb(), model.getCover_full(),
						model.getUser_type());
				// open the user's profile
				CallFragmentSection(6, null);
			}

			@Override
			public void onClickFriend(VUS_Model_Users model,
					ImageView imgStatusFriend) {

				// The clicked row's icon and model are kept in fields so the reply handlers know
				// what to update.
				imgAddFriend = imgStatusFriend;

				model_Users = model;

				// A status of 0 sends a friend request and 2 accepts an incoming one. Any other
				// status does nothing. Each request restores its own row into the fields before
				// its reply is handled.
				if (model_Users.getStatus_friend_requess() == 0)
					FriendApi.sendRequestFriend(model_Users.getUser_id(),
							forRow(mSendRequestListener, model, imgStatusFriend));

				if (model_Users.getStatus_friend_requess() == 2)
					FriendApi.acceptFriend(model_Users.getUser_id(),
							forRow(mAcceptFriendRequestListener, model, imgStatusFriend));

			}
		});

		// Loads the first page for the post id and list type set through the static setters.
		TimeLineApi.getListLike(page, (isLike == true ? 1 : 2), post_id,
				mRequestListener);
	}

	/**
	 * Handles every page reply, both from refresh and from scrolling. Both paths share the same
	 * progress UI.
	 */
	private RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			// show progress view only for the first page
			if (page == 1) {
				showProgress();
			}
			if (loadingViewAnim != null)
				loadingViewAnim.start();
		};

		@Override
		public <T> void onError(T... e) {
			dismissProgress();
			swipeRefreshLayout.setRefreshing(false);
			if (loadingViewAnim != null)
				loadingViewAnim.stop();
			vFooter.setVisibility(View.GONE);

			if (e != null) {
				if (e[0] instanceof VolleyError)
					showLogToast(activity, activity.getResources().getString(

					R.string.did_not_receive_a_response_from_server));
				else if (e[0] instanceof Integer)
					showLogToast(activity, activity.getResources().getString(

					R.string.your_content_));
				else
					showLogToast(activity, (String) e[0]);
			}
		}

		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			swipeRefreshLayout.setRefreshing(false);
			if (loadingViewAnim != null)
				loadingViewAnim.stop();
			vFooter.setVisibility(View.GONE);
			try {

				// list of users for this page
				@SuppressWarnings("unchecked")
				List<VUS_Model_Users> vUS_Model_Users = (List<VUS_Model_Users>) t[0];
				// A null or empty page leaves page and isLoading unchanged. After a scroll load,
				// isLoading is already false, so scrolling stops loading. Example: page 1 returns
				// users, page becomes 2 and isLoading true. A later empty reply leaves isLoading
				// false.
				if (vUS_Model_Users != null && !vUS_Model_Users.isEmpty()) {
					int lengthData = vUS_Model_Users.size();
					if (lengthData <= 0) {
						isLoading = false;
						lvt_like.removeFooterView(vFooter);
					} else {
						isLoading = true;
					}
					page++;
					adapter.setLst_user(vUS_Model_Users);
					adapter.notifyDataSetChanged();
				}
			} catch (IllegalStateException e) {
				showLog(" onComplete IllegalStateException : "
						+ e.getMessage());
			}

		}
	};

	// send friend request
	private RequestListener mSendRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public <T> void onError(T... e) {

			if (e != null) {
				if (e[0] instanceof VolleyError)
					showLogToast(activity, activity.getResources().getString(

					R.string.title_network_error));

				else
					showLogToast(activity, (String) e[0]);
			}

			dismissProgress();
		};

		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			// show friend request sent
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity,
					R.drawable.ic_friend_rq));
			// Status 3 marks the request as sent. A status that is neither 0 nor 2 makes the click
			// handler do nothing, so the row cannot send again.
			model_Users.setStatus_friend_requess(3);
			if (t != null)
				showLogToast(activity, (String) t[0]);

		}
	};

	// request accept request friend
	private RequestListener mAcceptFriendRequestListener = new RequestListener() {

		@Override
		public void onStart() {

			showProgress();
		}

		@Override
		public <T> void onError(T... e) {

			if (e != null) {
				if (e[0] instanceof VolleyError)
					showLogToast(activity, activity.getResources().getString(

					R.string.title_network_error));

				else
					showLogToast(activity, (String) e[0]);
			}

			dismissProgress();
		};

		@Override
		public <T> void onComplete(T... t) {

			// show friend is friend
			imgAddFriend.setImageBitmap(Utils.getBitmapResource(activity,
					R.drawable.ic_friend_is));
			// Status 1 marks the users as friends. An existing friend row is deleted and inserted
			// again with the new model, otherwise it is inserted. The cached friend list in
			// AppCore is then reloaded from the database.
			model_Users.setStatus_friend_requess(1);
			// add database after success
			if (AppCore.VUS_Base_Connect_DB().checkFriendsFromDB(
					AppCore.getUser().getUser_id(),
					model_Users.getUser_id())) {
				// delete model status friend old
				AppCore.VUS_Base_Connect_DB().deleteFriendsFromDB(
						model_Users.getUser_id(),
						AppCore.getUser().getUser_id());
				// set status friend new
				AppCore.VUS_Base_Connect_DB().setFriendsIntoDB(
						model_Users,
						AppCore.getUser().getUser_id());
			} else {
				// set if first set into database
				AppCore.VUS_Base_Connect_DB().setFriendsIntoDB(
						model_Users,
						AppCore.getUser().getUser_id());
			}
			// reload list userFriend from database
			AppCore.setUserFriend(AppCore.VUS_Base_Connect_DB()
					.getFriendsFromDB(AppCore.getUser().getUser_id()));
			dismissProgress();
		}

	};

	/**
	 * Wraps a shared listener for one row. onStart and onError are passed on unchanged. onComplete
	 * first writes the captured model and icon back into the fields, so a later click on another
	 * row cannot send this reply to the wrong row.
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

	public static int getPost_id() {
		return post_id;
	}

	/**
	 * Static, so the value outlives fragment instances and must be set before the view is created.
	 */
	public static void setPost_id(int post_id) {
		UI_PostStatus_Detail_ListLike.post_id = post_id;
	}

	public static boolean isLike() {
		return isLike;
	}

	/**
	 * True lists likes (code 1), false lists dislikes (code 2).
	 */
	public static void setLike(boolean isLike) {
		UI_PostStatus_Detail_ListLike.isLike = isLike;
	}

	public static int getCount() {
		return count;
	}

	/**
	 * Used only to build the title in onResume.
	 */
	public static void setCount(int count) {
		UI_PostStatus_Detail_ListLike.count = count;
	}

	@Override
	public void onResume() {
		if (this.activity == null) {
			this.activity = getmActivity();
		}

		// The title is built in a posted Runnable. super.onResume is called after posting it, not
		// after it runs.
		this.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onResetTitle(viewRoot);

				initSetTitleBackText(viewRoot, "", INVISIBLE_TEXT);
				// A count of 0 or 1 uses the singular person string, and any higher count uses the
				// plural. Example: count 3 gives "3" plus people_like_unlike, a space,
				// title_list_like and this_like_unlike. Dislikes swap in title_list_dislike.
				if (isLike) {
					if (count <= 1) {
						initSetTitleName(viewRoot, count
								+ activity.getResources().getString(

								R.string.person_like_unlike)
								+ " "
								+ activity.getResources().getString(

								R.string.title_list_like)
								+ activity.getResources().getString(

								R.string.this_like_unlike));
					} else {
						initSetTitleName(viewRoot, count
								+ activity.getResources().getString(

								R.string.people_like_unlike)
								+ " "
								+ activity.getResources().getString(

								R.string.title_list_like)
								+ activity.getResources().getString(

								R.string.this_like_unlike));
					}
				} else {
					if (count <= 1) {
						initSetTitleName(viewRoot, count
								+ activity.getResources().getString(

								R.string.person_like_unlike)
								+ " "
								+ activity.getResources().getString(

								R.string.title_list_dislike)
								+ activity.getResources().getString(

								R.string.this_like_unlike));
					} else {
						initSetTitleName(viewRoot, count
								+ activity.getResources().getString(

								R.string.people_like_unlike)
								+ " "
								+ activity.getResources().getString(

								R.string.title_list_dislike)
								+ activity.getResources().getString(

								R.string.this_like_unlike));
					}
				}

				// A back image is shown in the title, while the edit image stays hidden and the
				// next text is empty.
				initSetTitleBackImage(viewRoot,
						Utils.getBitmapResource(activity,
								R.drawable.btn_back_black), VISIBLE_TEXT);
				initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
				initSetTitleNextText(viewRoot, "", VISIBLE_TEXT);

			}
		});

		super.onResume();
	}
}
