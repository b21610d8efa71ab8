/*
 * Requests a password reset for an email address: the submit button calls the overridden
 * cmdTitleNextText, which checks the email and sends it with LoginRegisterApi.forgotPassworld. On
 * success the listener toasts any returned message, goes back and opens section 9; on error it
 * toasts either a no-response message or the server's text. A link opens section 10 to create a
 * new account.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Password_Forgot extends AppCore {

    private View viewRoot;
    private EditText etEmail;
    private TextView tvCreateNewAccount;
    private Button btnSubmit;

    /**
     * This initializer may run before the fragment is attached; onCreateView and onResume assign
     * it again when needed.
     */
    private Activity activity = getmActivity();
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... t) {
            dismissProgress();
            if (t != null) {
                // Errors other than VolleyError are cast to String, so any other type throws
                // ClassCastException.
                if (t[0] instanceof VolleyError)
                    showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
                else
                    showLogToast(activity, (String) t[0]);
            }
        }

        @Override
        public <T> void onComplete(T... t) {
            dismissProgress();
            // The toast is skipped when there is no String message, but going back and opening
            // section 9 still happen.
            if (t != null && t[0] instanceof String)
                showLogToast(activity, (String) t[0]);
            // Back navigation runs before section 9 is opened.
            cmdBack();
            CallFragmentSection(9, null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null)
            activity = getActivity();
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_forgot_password_screen, container, false);
        initLayout();
        return viewRoot;
    }

    private void initLayout() {
        etEmail = (EditText) viewRoot.findViewById(R.id.edtEmail);
        tvCreateNewAccount = (TextView) viewRoot.findViewById(R.id.tvCreateNewAccount);
        tvCreateNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragmentSection(10, null);
            }
        });

        btnSubmit = (Button) viewRoot.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmdTitleNextText();
            }
        });
    }

    @Override
    public void onResume() {
        // Reassigned when still null so the title update below has an activity to post to the UI
        // thread.
        if (activity == null)
            activity = getmActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResetTitle(viewRoot);
                initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_forgot_password_title));
                initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
            }
        });
        super.onResume();
    }


    @Override
    public void cmdTitleNextText() {
        // The base action runs first, then the email checks.
        super.cmdTitleNextText();
        String email = etEmail.getText().toString();
        // A blank email and a badly formed one both show the same enter-email message and put
        // focus back on the field.
        if (email == null || email.length() == 0) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_forgot_password_please_enter_email));
            etEmail.requestFocus();
            return;
        }

        // Format is judged only by Utils.EmailValidator; the request is sent only when it returns
        // true.
        if (!Utils.EmailValidator(email)) {
            showLogToast(activity, activity.getResources().getString(R.string.ui_forgot_password_please_enter_email));
            etEmail.requestFocus();
            return;
        }

        LoginRegisterApi.forgotPassworld(email, mRequestListener);
    }
}
