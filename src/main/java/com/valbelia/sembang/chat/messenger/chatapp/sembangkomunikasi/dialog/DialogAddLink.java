package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.IPopupListenner;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Text-entry dialog for a link. The Paste button appends clipboard text, and OK hands the current
 * text to the listener.
 */
public class DialogAddLink extends Dialog implements android.view.View.OnClickListener {

	private Button popup_addlink_cancel;
	private Button popup_addlink_ok;
	private EditText popup_addlink_link;
	private Button popup_addlink_paste;
	private IPopupListenner popupListenner;
	private Context context;

	public void setIPopupListenner(IPopupListenner popupListenner) {
		this.popupListenner = popupListenner;
	}

	public DialogAddLink(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The views exist only after onCreate runs, which happens on first show, so onClick relies on
	 * show() having been called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// make dialog no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		setContentView(R.layout.dialog_share_link);
		popup_addlink_cancel = (Button) findViewById(R.id.popup_addlink_cancel);
		popup_addlink_cancel.setOnClickListener(this);
		popup_addlink_paste = (Button) findViewById(R.id.popup_addlink_paste);
		popup_addlink_paste.setOnClickListener(this);
		popup_addlink_ok = (Button) findViewById(R.id.popup_addlink_ok);
		popup_addlink_ok.setOnClickListener(this);
		popup_addlink_link = (EditText) findViewById(R.id.popup_addlink_link);
	}

	@Override
	public void onClick(View v) {
		if (v == popup_addlink_cancel) {
			dismiss();
			popupListenner.onCancel();
		}
		if (v == popup_addlink_ok) {
			// OK does not dismiss, so the listener decides whether the popup closes.
			popupListenner.onClosePopup(popup_addlink_link.getText().toString());
		}
		if (v == popup_addlink_paste) {
			// Appends rather than replaces, so repeated pastes accumulate.
			popup_addlink_link.append(readFromClipboard(context));
		}
	}

	/**
	 * Returns "" when the clipboard has no clip. Only the first clip item is read.
	 */
	@SuppressLint("NewApi")
	public String readFromClipboard(Context context) {
		String pasteData = "";
		// Below API 11 only the older text-only ClipboardManager exists.
		if (Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			pasteData = clipboard.getText().toString();
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();

			if (clip != null) {
				pasteData = null;
				ClipData.Item item = clip.getItemAt(0);
				if (pasteData == null) {
					CharSequence text = coerceToText(context, item);
					pasteData = text.toString();
				}

			} else {
				pasteData = "";
			}
		}
		return pasteData;
	}

	/**
	 * Turns a clip item into text, trying in turn explicit text, the URI's content read as text,
	 * the URI string, then the intent URI. It never returns null, which readFromClipboard relies
	 * on.
	 */
	@SuppressLint("NewApi")
	public CharSequence coerceToText(Context context, ClipData.Item item) {
		// If this Item has an explicit textual value, simply return that.
		CharSequence text = item.getText();

		if (text != null) {
			return text;
		}

		// If this Item has a URI value, try using that.
		Uri uri = item.getUri();

		if (uri != null) {
			FileInputStream stream = null;
			// Since the caller is asking for text, we would prefer to return
			// something useful here, rather than a URI. This may fail, but if
			// it succeeds we'll return the text.
			try {
				AssetFileDescriptor descr = context.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*",
						null);
				stream = descr.createInputStream();
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				StringBuilder builder = new StringBuilder(128);
				char[] buffer = new char[8192];
				int len;

				// read returns -1 at end of stream. With an 8192-char buffer it never returns 0,
				// so the loop stops only at the end.
				while ((len = reader.read(buffer)) > 0) {
					builder.append(buffer, 0, len);
				}

				return builder.toString();
			} catch (FileNotFoundException e) {
				// Unable to open content URI as text... not really an
				// error, just something to ignore.
			} catch (IOException e) {
				// Something bad has happened.
				return e.toString();
			} finally {
				// Runs on every exit path, including the returns inside the try.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
			// If we couldn't open the URI as a stream, then the URI itself
			// probably serves fairly well as a textual representation.
			return uri.toString();
		}

		// Finally, if all we have is an Intent, then we can just turn that
		// into text. Not the most user-friendly thing, but it's something.
		Intent intent = item.getIntent();

		if (intent != null) {
			return intent.toUri(Intent.URI_INTENT_SCHEME);
		}

		// Shouldn't get here, but just in case...
		return "";
	}
}
