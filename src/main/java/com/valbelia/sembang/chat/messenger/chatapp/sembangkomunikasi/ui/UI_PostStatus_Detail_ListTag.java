/*
 * Shows the list of people tied to a post and lets the user open a profile or change friend status
 * from each row. The list comes from a static field that setList_model_users must fill before the
 * view is created. A friend tap changes the row icon and the list entry at once, then calls
 * FriendApi, and the request listeners roll the status back on error. The fields imgAddFriend and
 * model_Users are shared by the click handler and these listeners, so forRow resets them for each
 * request. The static isTag flag picks the title.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

/**
 * Screen List People Display
 * 
 */
public class UI_PostStatus_Detail_ListTag extends AppCore {

	private View viewRoot;
	private ListView lvt_like;
	Activity activity;
	/**
	 * Static, so the list set before the screen opens is what the adapter shows;
	 * initUpdateStatusFriend writes status changes into these same entries.
	 */
	private static List<VUS_Model_Timeline.With> list_model_users;
	private VUS_Adapter_ListLike adapter;
	private static boolean isTag;

	/**
	 * Row icon of the last friend action, set by the click handler and reset by forRow before each
	 * listener callback runs.
	 */
	private ImageView imgAddFriend;
	private VUS_Model_Users model_Users;
	private int visible;

	private RequestListener mSendRequestListener = new RequestListener() {

		@Override
		public void onStart() {

		}

		// Undoes the optimistic change: the icon goes back and the status returns from 3 to 0, in
		// the shared list too. A VolleyError shows the network message; any other payload is shown
		// as a string.
		@Override
		public <T> void onError(T... error) {
			if (error != null) {
				if (error[0] instanceof VolleyError) {
					showLogToast(getActivity(), getString(R.string.title_network_error));
				} else {
					showLogToast(getActivity(), (String) error[0]);
				}
				imgAddFriend.
						setImageBitmap(Utils.getBitmapResource(getmActivity(), R.drawable.ic_friend_rq));
				model_Users.setStatus_friend_requess(0);
				initUpdateStatusFriend(model_Users);
			}
		}

		@Override
		public <T> void onComplete(T... response) {
			/* Success */
			showLogToast(getActivity(), (String) response[0]);
		}
	};

	private RequestListener mAcceptFriendRequestListener = new RequestListener() {

		@Override
		public void onStart() {

		}

		// Undoes the accept: the status returns from 1 to 2 and the icon is restored.
		@Override
		public <T> void onError(T... error) {
			if (error != null) {
				if (error[0] instanceof VolleyError) {
					showLogToast(getmActivity(), getmActivity().getResources().
							getString(R.string.title_network_error));
				} else {
					showLogToast(getmActivity(), (String) error[0]);
				}

				imgAddFriend.setImageBitmap(Utils.getBitmapResource(getmActivity(), R.drawable.ic_friend_is));
				model_Users.setStatus_friend_requess(2);
				initUpdateStatusFriend(model_Users);
			}
		}

		// A friend already stored locally is deleted and stored again so it holds the current
		// model; the reloaded local friend list then goes to setUserFriend.
		@Override
		public <T> void onComplete(T... response) {

			if (VUS_Base_Connect_DB().checkFriendsFromDB(getUser().getUser_id(), model_Users.getUser_id())) {
				VUS_Base_Connect_DB().deleteFriendsFromDB(model_Users.getUser_id(), getUser().getUser_id());
				VUS_Base_Connect_DB().setFriendsIntoDB(model_Users, getUser().getUser_id());
			} else {
				VUS_Base_Connect_DB().setFriendsIntoDB(model_Users, getUser().getUser_id());
			}
			setUserFriend(VUS_Base_Connect_DB().getFriendsFromDB(getUser().getUser_id()));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		/*Show View*/
		activity = AppCore.getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		viewRoot = inflater.inflate(R.layout.ui_listpeople_tag_screen,
				container, false);
		initControl();
		return viewRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/*Init title*/
		initControler(view);
	}

	private void initControl() {

		lvt_like = (ListView) viewRoot.findViewById(R.id.lst_like);
		adapter = new VUS_Adapter_ListLike(getActivity());
		adapter.setLst_With(list_model_users);
		adapter.setVisibleWith(true);
		lvt_like.setAdapter(adapter);

		adapter.setOnClick(new VUS_Adapter_ListLike.onClickAction() {

			@Override
			public void onClick(VUS_Model_Users item) {
				UI_Profile.setUser_id(item.getUser_id(),
						item.toString(), item.getAvatar_thumb(),
						item.getCover_full(), item.getUser_type());
				CallFragmentSection(6, null);
			}

			@Override
			public void onClickFriend(VUS_Model_Users model, ImageView imgStatusFriend) {
				imgAddFriend = imgStatusFriend;
				model_Users = model;

				// Status 0 becomes 3 before the request is sent; the next check looks for 2, so
				// one tap never runs both branches.
				if (model_Users.getStatus_friend_requess() == 0) {
					imgStatusFriend.setImageBitmap(Utils.getBitmapResource(getmActivity(), R.drawable.ic_friend_rq));
					model_Users.setStatus_friend_requess(3);
					initUpdateStatusFriend(model_Users);
					FriendApi.sendRequestFriend(model_Users.getUser_id(), forRow(mSendRequestListener, model, imgStatusFriend));
				}

				// Status 2 becomes 1 before acceptFriend runs; its listener restores 2 on failure.
				if (model_Users.getStatus_friend_requess() == 2) {
					imgStatusFriend.setImageBitmap(Utils.getBitmapResource(getmActivity(), R.drawable.ic_friend_is));
					model_Users.setStatus_friend_requess(1);
					initUpdateStatusFriend(model_Users);
					FriendApi.acceptFriend(model_Users.getUser_id(), forRow(mAcceptFriendRequestListener, model, imgStatusFriend));
				}
			}
		});
	}

	/**
	 * Makes imgAddFriend and model_Users point again at the row that sent the request when its
	 * response arrives; otherwise a later tap on another row would make an earlier response change
	 * the wrong icon and user.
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
				imgAddFriend = img;
				model_Users = model;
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

	public static void setList_model_users(List<VUS_Model_Timeline.With> list_model_users1, boolean isTagred) {
		list_model_users = list_model_users1;
		isTag = isTagred;
	}

	/**
	 * Copies the status into the first entry with the same user id and stops; does nothing for a
	 * null or empty list.
	 */
	private void initUpdateStatusFriend(VUS_Model_Users model_users) {
		if (list_model_users == null || list_model_users.size() <= 0) return;

		for (int i = 0; i < list_model_users.size(); i++) {
			VUS_Model_Timeline.With user = list_model_users.get(i);

			if (user.getUser_id() != model_users.getUser_id()) continue;

			list_model_users.get(i).setStatus_friend_requess(model_users.getStatus_friend_requess());
			break;
		}
	}

	private void initControler(final View view) {
		activity = AppCore.getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		// Title setup runs on the UI thread of the resolved activity.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onResetTitle(view);
				if (!isTag) {
					initSetTitleName(view, getResources().getString(R.string.footer_contact));
				} else {
					initSetTitleName(view, getResources().getString(R.string.friend_tag));
				}

				/*Cmd Back*/

				initSetTitleBackImage(view,
						Utils.getBitmapResource(activity, R.drawable.btn_back_black) ,
						AppCoreBase.VISIBLE_TEXT);
				initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);

			}
		});
	}
}
