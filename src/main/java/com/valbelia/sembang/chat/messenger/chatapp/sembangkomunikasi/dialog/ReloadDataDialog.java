/*
 * Shows a dialog with a title, a message and one reload button whose click listener comes from the
 * caller. The constructor stores its arguments and inflates the layout before initUI binds the
 * views, so the text and listener are applied once.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;

public class ReloadDataDialog extends Dialog {
	private View.OnClickListener clickOkListener, clickCancelListener;
	private TextView tvTitle, tvContent;
	private Button btReload;
	private String title, content;

	public ReloadDataDialog(Context context, String title, String content,
			View.OnClickListener clickOkListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.clickOkListener = clickOkListener;
		this.title = title;
		this.content = content;

		setContentView(R.layout.reload_layout);
		// The back button cannot close this dialog, so the caller's listener is the only way out.
		setCancelable(false);
		initUI();
	}

	private void initUI() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		btReload = (Button) findViewById(R.id.btReload);
		tvTitle.setText(title);
		tvContent.setText(content);
		// The button does not dismiss the dialog on its own, so the supplied listener decides what
		// a tap does.
		btReload.setOnClickListener(clickOkListener);
	}
}
