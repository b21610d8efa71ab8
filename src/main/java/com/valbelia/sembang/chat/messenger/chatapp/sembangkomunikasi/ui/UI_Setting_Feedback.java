/*
 * Collects an email, subject and description and hands them to an email app as a support message.
 * The send button hides the keyboard and calls initFeedback. initFeedback checks the fields in
 * order, stops at the first bad one with a toast and focuses it, then builds a mailto SENDTO
 * intent wrapped in a chooser. onResume clears all three fields whenever the screen comes back, so
 * returning from the mail app leaves an empty form.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Setting_Feedback extends AppCore {

	private View viewRoot;
	private Button btnSend;
	private EditText edtEmail;
	private EditText edtSubject;
	private EditText edtDescription;
	/**
	 * Set at construction and refreshed in onCreateView, with the host activity as fallback.
	 * Toasts, resources and the intent launch all go through it.
	 */
	private Activity activity = getmActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		
		viewRoot = inflater.inflate(R.layout.ui_setting_feedback, container, false);

		initLayout();
		return viewRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initControler(view);
	}

	private void initLayout() {
		edtEmail = (EditText) viewRoot.findViewById(R.id.edtEmail);
		edtSubject = (EditText) viewRoot.findViewById(R.id.edtSubject);
		edtDescription = (EditText) viewRoot.findViewById(R.id.edtDescription);
		btnSend = (Button) viewRoot.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCore.hideKeyboard(edtDescription);
				initFeedback();
			}
		});

	}

	private void initControler(final View view) {
		if (activity == null) {
			activity = getmActivity();
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				onResetTitle(view);
				initSetTitleName(view, activity.getResources().getString(R.string.ui_setting_feedback_title));
				initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
				initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);
			}
		});
	}

	private void initFeedback() {
		String email = edtEmail.getText().toString();
		String subject = edtSubject.getText().toString();
		String description = edtDescription.getText().toString();
		// The checks run in this order: email empty, email format, subject, description. Only the
		// first failure is reported. For example, a valid email with an empty subject shows the
		// subject hint and focuses the subject field.
		if (email == null || email.length() == 0) {
			showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_email));
			edtEmail.requestFocus();
			return;
		}

		if (!Utils.EmailValidator(email)) {
			showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_correct_format_email));
			edtEmail.requestFocus();
			return;
		}

		if (subject == null || subject.length() == 0) {
			showLogToast(activity, activity.getResources().getString(R.string.ui_setting_feedback_subject_title_hint));
			edtSubject.requestFocus();
			return;
		}

		if (description == null || description.length() == 0) {
			showLogToast(activity, activity.getResources().getString(R.string.ui_setting_feedback_description_hint));
			edtDescription.requestFocus();
			return;
		}
		
		Intent intent = null;
		try {
			// SENDTO with a mailto URI limits the handlers to email apps, and the recipient is
			// fixed.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@exampleapp.example", null));
			// The subject is a default prefix from resources followed by the trimmed subject text,
			// so "  Login issue " becomes the prefix plus "Login issue".
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.ui_setting_feedback_subject_default) + edtSubject.getText().toString().trim());
			// The body is the default intro, then the description, then three line breaks, then
			// the email label and address, then two line breaks, then the sign-off.
			String feedback = activity.getResources().getString(R.string.ui_setting_feedback_content_default) + description + "\n\n\n" + activity.getResources().getString(R.string.ui_setting_feedback_content_default_email) + email + "\n\n" + activity.getResources().getString(R.string.ui_setting_feedback_content_default_regards);
			intent.putExtra(Intent.EXTRA_TEXT, feedback);
			// The chooser lets the user pick the mail app on each send.
			intent = Intent.createChooser(intent, activity.getResources().getString(R.string.ui_setting_feedback_send));
		} catch (Exception ex) {
		}
		activity.startActivity(intent);
	}

	@Override
	public void onResume() {
		// All three fields are cleared only when every one has been looked up, and focus moves to
		// the description before the keyboard is hidden.
		if (edtEmail != null && edtSubject != null && edtDescription != null) {
			edtEmail.setText("");
			edtSubject.setText("");
			edtDescription.setText("");
			edtDescription.requestFocus();
		}

		hideKeyboard(null);
		super.onResume();
	}
}
