/*
 * Shows a screen saying content is unavailable: it inflates the unavailable layout, sets the
 * title, hides the edit image, shows a back image and hides the keyboard. A Callback passed to the
 * constructor is kept in mCallback.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

/**
 * Screen Error Unknow
 * 
 */
public class UI_PostStatus_Detail_Unavailable extends AppCore {

	private Button btnRetry;
	private Callback mCallback;

	public UI_PostStatus_Detail_Unavailable() {
	}

	public UI_PostStatus_Detail_Unavailable(Callback callback) {
		this.mCallback = callback;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.setLocale(AppCore.getmActivity());
		return inflater.inflate(R.layout.layout_unavailable, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initUI(view);

	}

	/**
	 * Each title helper is handed the inflated view, so this runs from onViewCreated rather than
	 * onCreateView.
	 */
	private void initUI(View v) {

		initSetTitleName(v, AppCore.getmActivity().getString(R.string.unavailable));
		initSetTitleImageEdit(v, null, AppCoreBase.INVISIBLE_TEXT);
		initSetTitleBackImage(v, Utils.getBitmapResource(getmActivity(),
				R.drawable.ic_content_available) , AppCoreBase.VISIBLE_TEXT);
		hideKeyboard(null);
	}
}
