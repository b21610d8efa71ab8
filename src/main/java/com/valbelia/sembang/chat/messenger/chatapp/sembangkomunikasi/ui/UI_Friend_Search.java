/*
 * Filters the signed-in user's friends, loaded from the local database, as text is typed into a
 * search box. initUI binds the views, creates the adapter, loads the friends, focuses the field
 * and opens the keyboard. It then calls initEvent, which wires the listeners and shows the full
 * list. Every text change builds a filtered list and passes it to initData, which sorts it and
 * hands it to the adapter on the UI thread. The adapter is static so that
 * initListFriendWhenChangStatus can push online-status changes into it until onDestroyView clears
 * it.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Friends_List;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class UI_Friend_Search extends AppCore{
	
	// CONST
	public static final Locale LOCALE_VN = new Locale("vi", "VN");
	
	// LAYOUT
	private LinearLayout rtParentEdtSearch;
	
	// EDITTEXT
	private EditText edit_search;
	
	// IMAGEVIEW
	private ImageView imgDelete;
	
	// TEXTVIEW
	private TextView tvCancel;
	
	// LIST VIEW
	private ListView lstSearchRealTime;
	
	// VIEW
	private View viewRoot = null;
	
	// ADAPTER
	private static VUS_Adapter_Friends_List adt_Friends;
	
	// LIST
	private List<VUS_Model_Users> lst_Friend;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Utils.setLocale(AppCore.getmActivity());
		viewRoot = inflater.inflate(R.layout.ui_friends_screen_search, container, false);
		return viewRoot;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}
	
	@Override
	public void onDestroyView() {
		// Clearing the static adapter makes later status updates skip this view instead of
		// touching a destroyed one.
		adt_Friends = null;
		super.onDestroyView();
	}
	
	private void initUI() {
		// viewRoot is assigned in onCreateView, so this must run after that.
		rtParentEdtSearch = (LinearLayout) viewRoot.findViewById(R.id.rtParentEdtSearch);
		edit_search = (EditText) viewRoot.findViewById(R.id.edit_search);
		imgDelete = (ImageView) viewRoot.findViewById(R.id.imgDelete);
		tvCancel = (TextView) viewRoot.findViewById(R.id.tvCancel);
		lstSearchRealTime = (ListView) viewRoot.findViewById(R.id.lstSearchRealTime);
		adt_Friends = new VUS_Adapter_Friends_List(getActivity());
		lstSearchRealTime.setAdapter(adt_Friends);
		
		rtParentEdtSearch.setVisibility(View.VISIBLE);
		// Loaded once per view; every later keystroke filters this same list, so friends added
		// afterwards only appear when the view is rebuilt.
		lst_Friend = getLstFriendFromDB();
		edit_search.requestFocus();
		showKeyboard(edit_search);
		initEvent();
	}
	
	private List<VUS_Model_Users> getLstFriendFromDB() {
		VUS_Model_Users model = AppCore.VUS_Base_Connect_DB().getFriendsFromDB(getUser().getUser_id());
		// A missing database entry becomes an empty list, and the filter then shows nothing.
		return (model == null ? new ArrayList<VUS_Model_Users>() : model.getLst_Friends());
	}
	
	private void initEvent() {
		edit_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				synchronized (s) {
					// An empty query restores the full friend list.
					if (s.toString().length() <= 0) {
						initData(lst_Friend);
					} else {
						if (lst_Friend != null) {
							List<VUS_Model_Users> model_tmp = new ArrayList<VUS_Model_Users>();
							for (int i = 0; i < lst_Friend.size(); i++) {
								VUS_Model_Users model_users = lst_Friend.get(i);
								// The match is a case-insensitive substring test on toString, so
								// typing "AN" matches a user shown as "Lana" because "lana"
								// contains "an".
								if (model_users.toString().toLowerCase(LOCALE_VN).contains(s.toString().toLowerCase(LOCALE_VN))) {
									model_tmp.add(model_users);
								}
							}
							// Results go into a fresh list, so lst_Friend keeps every friend for
							// the next keystroke.
							initData(model_tmp);
						} else {
							initData(new ArrayList<VUS_Model_Users>());
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		imgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!edit_search.getText().equals("")) {
					edit_search.setText("");
				}
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmdTitleBackImage();
				AppCore.hideKeyboard(edit_search);
			}
		});
		
		adt_Friends.setActionClickItemFriend(new VUS_Adapter_Friends_List.IActionClick() {
			
			@Override
			public void onLongClickItemFriend(VUS_Model_Users item) {
			}
			
			@Override
			public void onClickItemFriend(VUS_Model_Users item) {
				// The chosen friend's id, name, images and type are stored statically in
				// UI_Profile before CallFragmentSection switches screens, so they are in place
				// when that screen reads them.
				UI_Profile.setUser_id(item.getUser_id(), item.toString(), item.getAvatar_thumb(), item.getCover_full(), item.getUser_type());
				CallFragmentSection(6, null);
			}
		});
		// Shows the full list as soon as the listeners are in place, before any typing.
		initData(lst_Friend);
	}
	
	private void initData(final List<VUS_Model_Users> lst_Friends) {
		// If no activity is available, nothing is sorted or displayed.
		Activity activity = getmActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Sorts the list it is given in place, so passing lst_Friend reorders the
					// stored full list too.
					shortedCategories(lst_Friends);
					adt_Friends.setData(lst_Friends);
				}
			});
		}
	}
	
	/**
	 * Static so status changes can reach the list without an instance. It does nothing unless
	 * initUI has created the adapter and the view has not been destroyed since.
	 */
	public static void initListFriendWhenChangStatus(final int id, final int isOnline) {
		getmActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The null check runs on the UI thread, so it also sees an adapter cleared by
				// onDestroyView after the update was posted.
				if (adt_Friends != null)
					adt_Friends.setUpdateDataOnOffline(id, isOnline);
			}
		});
	}
	
	// Sorts users by display name using a case-insensitive collator
	private void shortedCategories(List<VUS_Model_Users> lst_Cate){
		synchronized (this) {
			synchronized (this) {
				Collections.sort(lst_Cate, new Comparator<VUS_Model_Users>() {
				
					@Override
					public int compare(VUS_Model_Users lhs, VUS_Model_Users rhs) {
						// Strength.Tertiary supplies 2, the same value as Collator.TERTIARY;
						// lowercasing first removes case from the comparison.
						Collator collator = Collator.getInstance(LOCALE_VN);
						collator.setStrength(Strength.Tertiary.getStrength());
						return collator
								.compare(lhs.toString().toLowerCase(
										LOCALE_VN), rhs.toString()
										.toLowerCase(LOCALE_VN));
				}
			});
			}
		}
	}
	
	/**
	 * Public copy of the Collator strength levels, used here only for the Tertiary value.
	 */
	public enum Strength {
		Primary(0), Secondary(1), Tertiary(2), Identical(3);
		
		private int fStrength;
		
		int getStrength() {
			return fStrength;
		}
		
		Strength(int aStrength) {
			fStrength = aStrength;
		}
	}
}
