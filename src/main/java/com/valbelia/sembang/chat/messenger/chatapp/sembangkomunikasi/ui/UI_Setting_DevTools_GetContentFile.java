/*
 * Shows the current log file's text on a read-only screen. After the view is created, the title
 * bar is set on the UI thread. A ReadFile task then reads the log off the main thread, with a
 * progress indicator shown until the text is placed in tvContentFile.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Setting_DevTools_GetContentFile extends AppCore {
	private static final String TAG = "UI_Setting_DevTool";

	private View viewRoot;

	private TextView tvContentFile;
	private Activity activity = getmActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Prefers the shared activity and falls back to the fragment's host when it is null.
		// initControler checks it once more before posting to the UI thread.
		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		
		viewRoot = (View) inflater.inflate(R.layout.ui_get_content_file, container, false);
		
		return viewRoot;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initControler(view);
	}

	private void initControler(final View view) {
		tvContentFile = (TextView) viewRoot.findViewById(R.id.tvContentFile);
		if (activity == null) {
			activity = getmActivity();
		}

		activity.runOnUiThread(new Runnable() {
			public void run() {
				onResetTitle(view);
				initSetTitleName(view, "Content Log");
				initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
				initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);
			}
		});
		new ReadFile().execute();

	}

	/**
	 * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the UI
	 * thread, so only those two touch views and the progress indicator.
	 */
	class ReadFile extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String content = "";
			try {
				// Any read failure is swallowed and leaves the content empty, so the screen shows
				// blank text.
				content = Logger.readFromFile(Logger.initGetPathName(activity));
			} catch (Exception e) {}
			return content;
		}

		@Override
		protected void onPostExecute(String s) {
			// Skips setting text if the layout had no tvContentFile view, but the progress
			// indicator is still dismissed.
			if (tvContentFile != null) {
				tvContentFile.setText(s);
			}
			dismissProgress();
			super.onPostExecute(s);
		}
	}

}
