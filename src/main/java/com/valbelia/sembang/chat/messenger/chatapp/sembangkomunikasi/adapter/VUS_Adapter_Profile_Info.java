/*
 * Shows one user's profile details as the single row of a list: name, gender, birthday, phone,
 * email and work place. getView inflates or reuses the row and its ViewHolder. It then fills the
 * row straight from AppCore's current user, or asks ProfileApi for the user and lets
 * requestListener fill it when the answer arrives. Both paths end in initUserInfo, which writes
 * into the mViewHolder field, so a late answer fills the holder set by the most recent getView
 * call.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ProfileApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

public class VUS_Adapter_Profile_Info extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Compared with AppCore's current user id to choose between the in-memory user and a server
	 * request.
	 */
	private int mUserId;
	/**
	 * Set by getView before any request is sent, so requestListener always has a holder to fill.
	 */
	private ViewHolder mViewHolder;
	/**
	 * When true, even the own profile is fetched from the server instead of taken from AppCore.
	 */
	private boolean isChange;
	private UI_Profile mFragment;

	public VUS_Adapter_Profile_Info(int user_id, String auth_token,
									UI_Profile mFragment, boolean isChange) {
		mLayoutInflater = (LayoutInflater) mFragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUserId = user_id;
		this.mFragment = mFragment;
		this.isChange = isChange;
	}

	@Override
	public int getCount() {
		// The whole profile sits in one inflated layout, so the list has exactly one row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.tmp_infomation_profile, parent, false);
			mViewHolder = new ViewHolder(convertView);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The own profile without isChange is filled at once from memory. Every other case,
		// including another user's profile, sends a new ProfileApi request on each getView call
		// and is filled later in onComplete.
		if (mUserId == AppCore.getUser().getUser_id()) {
			if (isChange) {
				ProfileApi.getInfomation(requestListener, mUserId, null, false);
			} else {
				initUserInfo(AppCore.getUser(), mViewHolder);
			}
		} else {
			ProfileApi.getInfomation(requestListener, mUserId, null, false);
		}

		return convertView;
	}

	private void initUserInfo(VUS_Model_Users user, ViewHolder mViewHolder) {
		// An IllegalStateException thrown while filling, for instance by getResources on a
		// fragment no longer attached, is only logged, and the fields not yet written stay as they
		// were.
		try {
			String fullName = user.toString();
			mViewHolder.txt_fullname.setText(fullName);
			int gender = user.getGender();
			// Gender 1 shows the male text, 0 the female text, and any other value the neutral
			// text.
			if (gender == 1) {
				mViewHolder.txt_sex.setText(mFragment.getResources().getString(
						R.string.ui_setting_user_profile_infomation_male));
			} else if (gender == 0) {
				mViewHolder.txt_sex.setText(mFragment.getResources().getString(
						R.string.ui_setting_user_profile_infomation_female));
			} else {

				mViewHolder.txt_sex.setText(mFragment.getResources().getString(
						R.string.ui_setting_user_profile_infomation_none));
			}
			// The birthday and its title are hidden when the value is the text "null", is empty or
			// starts with "**". Otherwise the value is converted from the short to the long date
			// format.
			if (!"null".equals(user.getBirthday())
					&& !TextUtils.isEmpty(user.getBirthday())
					&& !user.getBirthday().startsWith("**")) {

				mViewHolder.txt_birthday.setText(Utils.convertDate(user
						.getBirthday().trim(), VUS_Key.DATE_SHORT,
						VUS_Key.DATE_LONG, VUS_Key.DATELANGUAGE));
				mViewHolder.txt_title_birthday.setVisibility(View.VISIBLE);
				mViewHolder.txt_birthday.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.txt_title_birthday.setVisibility(View.GONE);
				mViewHolder.txt_birthday.setVisibility(View.GONE);
			}
			// Phone and email are skipped when they hold the text "null", which leaves whatever a
			// reused row showed before.
			if (!user.getPhone_number().equals("null")) {
				String phone = user.getPhone_number();
				String result = formatPhone(phone);
				mViewHolder.txt_mobile_no.setText(result);
			}
			if (!user.getEmail().equals("null")) {
				mViewHolder.txt_email.setText(user.getEmail());
			}
			// The work section is made visible first and hidden again below when nothing is found,
			// so a reused row does not keep an old visibility.
			mViewHolder.lout_title_work.setVisibility(View.VISIBLE);
			mViewHolder.lout_container_work.setVisibility(View.VISIBLE);

			String company = "", address = "";
			// The company comes from the user's merchant when its id is positive. For the own
			// profile it falls back to the merchant values kept in iShareUtil. The two address
			// lines are joined with a newline, e.g. "12 Main St" and "Unit 3".
			if (user.getMerchant() != null
					&& user.getMerchant().getId() > 0) {
				company = user.getMerchant().getCompany_name();
				address = user.getMerchant().getAddress1() + "\n"
						+ user.getMerchant().getAddress2();
			} else if (mUserId == AppCore.getUser().getUser_id()
					&& AppCore.getiShareUtil(mLayoutInflater.getContext())
							.getMerchantID() > 0) {
				company = AppCore.getiShareUtil(mLayoutInflater.getContext())
						.getMerchantCompanyName();
				address = AppCore.getiShareUtil(mLayoutInflater.getContext())
						.getMerchantAddress1()
						+ "\n"
						+ AppCore.getiShareUtil(mLayoutInflater.getContext())
								.getMerchantAddress2();
			}
			if (company.equals("") || address.equals("")) {
				mViewHolder.lout_title_work.setVisibility(View.GONE);
				mViewHolder.lout_container_work.setVisibility(View.GONE);
			} else {
				mViewHolder.txt_company.setText(company);
				mViewHolder.txt_company_address.setText(address);
			}
		} catch (IllegalStateException e) {
			AppCore.showLog(" onComplete IllegalStateException : "
					+ e.getMessage());

		}
	}

	/**
	 * Format string phone number like (XXX) XXX-XXXX
	 * @param phoneNum phone number
	 * @return a formatted phone number
	 */
	private String formatPhone(String phoneNum) {
		// Builds "(" plus the characters, with ") " before index 3 and "-" before index 6, e.g.
		// "0123456789" gives "(012) 345-6789". Shorter input stays open, e.g. "12" gives "(12",
		// and extra characters follow the dash.
		StringBuilder sb = new StringBuilder(15);
		StringBuilder temp = new StringBuilder(phoneNum.toString());
		char[] chars = temp.toString().toCharArray();
		sb.append("(");
		for (int i = 0; i < chars.length; i++) {
			if (i == 3) {
				sb.append(") ");
			} else if (i == 6) {
				sb.append("-");
			}
			sb.append(chars[i]);
		}
		return sb.toString();
	}

	/**
	 * The constructor stores the holder as the row's tag, so getView can read it back when the row
	 * is reused.
	 */
	private class ViewHolder {
		RobotoTextView txt_fullname;
		RobotoTextView txt_birthday;
		RobotoTextView txt_title_birthday;
		RobotoTextView txt_sex;
		RobotoTextView txt_mobile_no;
		RobotoTextView txt_email;
		RobotoTextView txt_company;
		RobotoTextView txt_company_address;
		LinearLayout lout_title_work;
		LinearLayout lout_container_work;

		public ViewHolder(View v) {
			txt_fullname = (RobotoTextView) v.findViewById(R.id.txt_fullname);
			txt_birthday = (RobotoTextView) v.findViewById(R.id.txt_birthday);
			txt_title_birthday = (RobotoTextView) v
					.findViewById(R.id.txt_title_birthday);
			txt_sex = (RobotoTextView) v.findViewById(R.id.txt_sex);
			txt_mobile_no = (RobotoTextView) v
					.findViewById(R.id.txt_mobile_no);

			txt_email = (RobotoTextView) v.findViewById(R.id.txt_email);
			txt_company = (RobotoTextView) v.findViewById(R.id.txt_company);
			txt_company_address = (RobotoTextView) v
					.findViewById(R.id.txt_company_address);

			lout_title_work = (LinearLayout) v
					.findViewById(R.id.lout_title_work);
			lout_container_work = (LinearLayout) v
					.findViewById(R.id.lout_container_work);

			v.setTag(this);
		}

	}

	/**
	 * onStart and onError do nothing. onComplete fills the row only when the first result is a
	 * VUS_Model_Users.
	 */
	private RequestListener requestListener = new RequestListener() {

		@Override
		public void onStart() {

		}

		@Override
		public <T> void onError(T... param) {

		}

		@Override
		public <T> void onComplete(T... param) {

			if (param[0] instanceof VUS_Model_Users) {
				VUS_Model_Users user = (VUS_Model_Users) param[0];
				initUserInfo(user, mViewHolder);
			}
		}
	};

}
