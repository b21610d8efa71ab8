/*
 * Shows the results of a friend search as a list. The search key and type live in static fields
 * that setmKey and setmType fill before the screen is created. onViewCreated then builds the
 * adapter on a list the fragment owns and starts FriendApi.findFriends with
 * mFindFriendRequestListener. That listener shows a progress message while loading. On completion
 * it sorts the returned users, appends them to the shared list and refreshes the list, or shows
 * the empty-result text when nothing came back.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_ResultFriend;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@TargetApi(12)
@SuppressWarnings("deprecation")
public class UI_Friend_Result extends AppCore {
	
	/**
	 * One locale drives both the lowercasing and the Collator, so case folding and ordering follow
	 * the same Vietnamese rules.
	 */
	private static final Locale LOCALE_VN = new Locale("vi", "VN");
	
	// INSTANCE
	private VUS_Model_Users model_Users;
	/**
	 * Made visible when a search returns no users or fails, and hidden once a non-empty batch
	 * arrives.
	 */
	private TextView tvNoFriendRequest;

	/**
	 * Wraps mVus_Model_Users directly, so appending to that list and notifying is how new rows
	 * appear.
	 */
	private VUS_Adapter_ResultFriend mVus_Adapter_ResultFriend;

	private ListView mLstResultFriend;

	// INT
	private int mPage = 1;

	// LIST
	private ArrayList<VUS_Model_Users> mVus_Model_Users = new ArrayList<VUS_Model_Users>();

	// STRING
	private static String mKey;
	/**
	 * Static, so values set through the setters before the fragment exists are still there when
	 * onViewCreated reads them, and they carry over to later instances.
	 */
	private static String mType;

	/**
	 * 
	 * ACTIVITY
	 * */
	private Activity activity = getmActivity();

	/**
	 * Its callbacks use tvNoFriendRequest, the adapter and the list view, so they depend on
	 * onViewCreated having assigned those before the request starts.
	 */
	private RequestListener mFindFriendRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress(activity.getResources().getString(R.string.loading));
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onComplete(final T... t) {
			dismissProgress();
			// A null varargs array leaves the list and the empty text unchanged; only the progress
			// dialog is dismissed.
			if (t != null) {
				List<VUS_Model_Users> vus_Model_Users = (List<VUS_Model_Users>) t[0];
				// Each batch is sorted on its own and then appended after any rows already shown.
				shortedCategories(vus_Model_Users);
				if (!vus_Model_Users.isEmpty()) {
					mVus_Model_Users.addAll(vus_Model_Users);
					mVus_Adapter_ResultFriend.notifyDataSetChanged();
					mLstResultFriend.invalidateViews();
					mLstResultFriend.requestLayout();
					// Counts non-empty batches received, starting from 1.
					mPage++;
					tvNoFriendRequest.setVisibility(View.GONE);
				} else {
					tvNoFriendRequest.setVisibility(View.VISIBLE);
				}
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onError(T... t) {
			dismissProgress();
			if (t != null) {
				// A VolleyError is reported with the generic network-error string; any other
				// payload is cast to String and shown as the message.
				if (t[0] instanceof VolleyError) {
					AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
				} else {
					AppCoreBase.showLogToast(activity, (String) t[0]);
				}
				tvNoFriendRequest.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The numbers match java.text.Collator strengths, so Tertiary(2) equals Collator.TERTIARY.
	 */
	private enum Strength {
		Primary(0), Secondary(1), Tertiary(2), Identical(3);

		private int fStrength;

		int getStrength() {
			return fStrength;
		}

		Strength(int aStrength) {
			fStrength = aStrength;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to the framework's getActivity when the app-wide activity is not set yet.
		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		return inflater.inflate(R.layout.ui_resultfriend, container, false);
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (activity == null) {
			activity = getmActivity();
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onResetTitle(view);
				initSetTitleName(view, activity.getResources().getString(R.string.title_friends));
				initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
				initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);
			}
		});
		tvNoFriendRequest = (TextView) view.findViewById(R.id.tvNoFriendRequest);
		mVus_Adapter_ResultFriend = new VUS_Adapter_ResultFriend(mVus_Model_Users, activity);
		mLstResultFriend = (ListView) view.findViewById(R.id.lstResultFriend);
		mLstResultFriend.setAdapter(mVus_Adapter_ResultFriend);
		// Starts the search with the static key and type; the results come back through
		// mFindFriendRequestListener.
		FriendApi.findFriends(getmKey(), getmType(), mFindFriendRequestListener);

	}

	// Sorts users by display name using a case-insensitive collator
	private void shortedCategories(List<VUS_Model_Users> lst_Cate){
		Collections.sort(lst_Cate, new Comparator<VUS_Model_Users>() {
			
				@Override
				public int compare(VUS_Model_Users lhs, VUS_Model_Users rhs) {
					// A new Collator is built for every comparison. Tertiary strength on
					// lowercased names still orders by base letter first, then accents.
					Collator collator = Collator.getInstance(LOCALE_VN);
					collator.setStrength(Strength.Tertiary.getStrength());
					return collator
							.compare(lhs.toString().toLowerCase(
									LOCALE_VN), rhs.toString()
									.toLowerCase(LOCALE_VN));
			}
		});
	}

	public static String getmKey() {
		return mKey;
	}

	public static void setmKey(String mKey) {
		UI_Friend_Result.mKey = mKey;
	}

	public static String getmType() {
		return mType;
	}

	public static void setmType(String mType) {
		UI_Friend_Result.mType = mType;
	}

}
