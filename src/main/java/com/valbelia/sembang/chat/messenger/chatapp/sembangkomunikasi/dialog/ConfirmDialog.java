/*
 * Shows a confirmation dialog with a title, a message, an optional icon and an optional cancel
 * button, and reports which button was tapped through the onActionClick callback. The constructor
 * stores its arguments, inflates the layout and then calls initUI, which binds the views and wires
 * the buttons. The callback is read only when a button is tapped, so setOnActionClick may be
 * called after construction but must be called before the user taps.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class ConfirmDialog extends Dialog {
	// DECLARE
	private onActionClick onActionClick;
	private TextView tvTitle, tvContent, tvCancel, tvOk;
	private ImageView img_icon_confirm;
	private Context context;
	private String title, content;
	private int idIcon = 0;
	private boolean isCancel = false;

	public ConfirmDialog(Context context, String title, String content, int idIcon, boolean isCancel) {
		super(context);
		// The no-title feature is requested before setContentView, since Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.title = title;
		this.content = content;
		this.idIcon = idIcon;
		this.context = context;
		this.isCancel = isCancel;

		setContentView(R.layout.dialog_confirm);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The back button and outside touches cannot close the dialog, so it closes only through
		// its own buttons.
		setCancelable(false);
		initUI();
	}

	private void initUI() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvOk = (TextView) findViewById(R.id.tvOk);
		img_icon_confirm = (ImageView) findViewById(R.id.img_icon_confirm);

		// A positive idIcon is a drawable resource shown beside a left-aligned title, and -1 hides
		// the icon but keeps the left alignment. 0 or any other negative value hides the icon and
		// centres the title, so idIcon 0 gives a centred title with no icon.
		if (idIcon > 0) {
			img_icon_confirm.setVisibility(View.VISIBLE);
			img_icon_confirm.setImageBitmap(Utils.getBitmapResource(context, idIcon));
			tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else if (idIcon == -1) {
			img_icon_confirm.setVisibility(View.GONE);
			tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else {
			img_icon_confirm.setVisibility(View.GONE);
			tvTitle.setGravity(Gravity.CENTER);
		}

		tvTitle.setText(title);
		tvContent.setText(content);

		if (isCancel) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed first and the choice is reported after, in the same
					// order as the OK button.
					dismiss();
					getOnActionClick().onClickCancel();
				}
			});
		} else {
			tvCancel.setVisibility(View.GONE);
		}

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				getOnActionClick().onClickOk();
			}
		});

	}

	public onActionClick getOnActionClick() {
		return onActionClick;
	}

	public void setOnActionClick(onActionClick onActionClick) {
		this.onActionClick = onActionClick;
	}

	public interface onActionClick {
		public void onClickOk();

		public void onClickCancel();
	}
}
