/*
 * Settings screen for two notification checkboxes and a choice between Bahasa and English. Stored
 * values are loaded into the views first, and only then are listeners attached. The checkboxes
 * write back at once, while a language row click only records the choice in isBahasa and asks for
 * confirmation. On confirmation the language is sent to the server through LanguageApi; the
 * request listener restores the previous selection on failure and restarts MainScreen on success.
 * initSelected both draws the tick and saves the language flag, so the screen and the stored
 * preference change together.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LanguageApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Setting_Preferences extends AppCore implements View.OnClickListener{
	private static final String TAG = "UI_Setting_Preferences";
	private CheckBox check_vibrate, check_ring;
	private RelativeLayout rlEnglish, rlBahasa;
	private ImageView checkEnglish, checkBahasa;
	/**
	 * Holds the row last clicked. cmdConfirmYes and both request callbacks read it, and onError
	 * inverts it to get back the earlier language.
	 */
	private boolean isBahasa = true; // true = bahasa, false = english

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.setLocale(getmActivity());
		return inflater.inflate(R.layout.ui_setting_preferences,container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initControler(view);
	}

	private void initControler(final View view ) {

		try {
			final Activity activity = getmActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onResetTitle(view);

						initSetTitleName(view, activity.getResources().getString(R.string.ui_setting_preferences_title));

						initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
						initSetTitleImageEdit(view, null, INVISIBLE_TEXT);
					}
				});
			}


			check_vibrate	= (CheckBox)view.findViewById(R.id.check_vibrate);
			check_ring		= (CheckBox)view.findViewById(R.id.check_ring);
			checkEnglish = (ImageView) view.findViewById(R.id.imgEnglish);
			checkBahasa = (ImageView) view.findViewById(R.id.imgBahasa);
			rlEnglish = (RelativeLayout) view.findViewById(R.id.rlEnglish);
			rlBahasa = (RelativeLayout) view.findViewById(R.id.rlBahasa);

		}catch(Exception e){
			showLog(TAG + " initControler Exception : " + e.getMessage() );
		}

		rlEnglish.setOnClickListener(this);
		rlBahasa.setOnClickListener(this);

		initData();
	}

	private void initData() {
		try{

			// Stored values are applied before initAction attaches the change listeners, so
			// filling the boxes here does not write the preferences back.
			check_vibrate.setChecked(getiShareUtil(getmActivity()).getSettingPreference_Vibrate_On_New_Message());
			check_ring.setChecked(getiShareUtil(getmActivity()).getSettingPreference_Ring_New_Message());
			initSelected(getiShareUtil(getmActivity()).getPreference_Language());

		} catch (Exception e) {
			showLog(TAG + " initData Exception : " + e.getMessage() );
		}

		initAction();
	}

	private void initAction() {
		try{

			check_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					getiShareUtil(getmActivity()).setSettingPreference_Vibrate_On_New_Message(isChecked);
				}
			});

			check_ring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					getiShareUtil(getmActivity()).setSettingPreference_Ring_New_Message(isChecked);
				}
			});

		}catch(Exception e){
			showLog(TAG + " initAction Exception : " + e.getMessage() );
		}
	}

	@Override
	public void onClick(View v) {
		// Only the row that is not currently selected can arrive here, because initSelected makes
		// the selected row unclickable; a click on rlEnglish sets isBahasa to false.
		switch(v.getId()){
			case R.id.rlEnglish:
				isBahasa = false;
				break;

			case R.id.rlBahasa:
				isBahasa = true;
				break;

		}

		// The language is not saved here; only isBahasa changes until cmdConfirmYes runs.
		onShowDialogConfirm(getActivity(), 1, getResources().getString(R.string.ui_setting_preferences_language_confirm)).show();
	}

	@Override
	public void cmdConfirmYes() {
		// Both ticks are cleared and both rows are re-enabled because initSelected marks only one
		// row, which leaves a single tick after the request ends. The code "ms" is sent for Bahasa
		// and "en" for English.
		checkEnglish.setImageResource(R.drawable.background_circle_icon_location);
		checkBahasa.setImageResource(R.drawable.background_circle_icon_location);
		rlEnglish.setClickable(true);
		rlBahasa.setClickable(true);

		// change language
		LanguageApi.changeLanguage(isBahasa ? "ms" : "en", mRequestListener);

		super.cmdConfirmYes();
	}

	private RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public <T> void onError(T... result) {

			dismissProgress();
			// The request failed, so the language from before the click is ticked and saved again:
			// if Bahasa was requested, English is restored. result[0] is either a VolleyError,
			// shown as a generic error, or a message string.
			initSelected(!isBahasa);
			if(result[0] instanceof VolleyError)
				showLogToast(getActivity(), getString(R.string.error));
			else
				showLogToast(getActivity(), (String) result[0]);
		}

		@Override
		public <T> void onComplete(T... result) {
			dismissProgress();
			initSelected(isBahasa);
			// On success the hosting activity is closed and MainScreen is started fresh, so the
			// screens are rebuilt with the new locale.
			getmActivity().finish();
			startActivity(new Intent(getmActivity(), MainScreen.class));
		}
	};

	/**
	 * status true means Bahasa. It only ticks the chosen row and disables it, without clearing the
	 * other row, so a caller that switches language must reset both first, as cmdConfirmYes does.
	 * The flag is also persisted as the language preference.
	 */
	private void initSelected(boolean status) {
		if (status) {
			checkBahasa.setImageResource(R.drawable.ic_checked);
			rlBahasa.setClickable(false);
		} else {
			checkEnglish.setImageResource(R.drawable.ic_checked);
			rlEnglish.setClickable(false);
		}

		getiShareUtil(getmActivity()).setPreference_Language(status);
	}
}
