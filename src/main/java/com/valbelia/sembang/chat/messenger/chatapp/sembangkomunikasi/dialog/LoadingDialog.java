/*
 * Shows a progress dialog whose text is set once from the constructor's title. Because it cannot
 * be cancelled, the caller must dismiss it.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

public class LoadingDialog extends Dialog {
	private TextView message;
	private String title;

	public LoadingDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.title = title;
		setContentView(R.layout.common_progress);
		setCancelable(false);
		initUI();
	}

	private void initUI() {
		message = (TextView) findViewById(R.id.progress_text);
		message.setText(title);

	}
}
