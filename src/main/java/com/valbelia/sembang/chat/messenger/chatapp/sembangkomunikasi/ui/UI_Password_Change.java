/*
 * Changes the signed-in user's password: three fields are checked locally, then
 * LoginRegisterApi.changePassword is called with mRequestListener. That listener shows progress
 * while the request runs, toasts the server's message or a no-response message on error, and on
 * success toasts the message and opens section 9. The save button is the only caller shown of
 * saveChangePassword.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Password_Change extends AppCore {

    private View viewRoot;
    private EditText edtOldPassword,
            edtNewPassword,
            edtReNewPassword;
    private Button btnSave;

    /**
     * Expects the message in t[0] on both success and error; t is not checked for null here,
     * unlike the other screens.
     */
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... t) {
            dismissProgress();
            // Any error other than a VolleyError is cast to String and shown as it arrives.
            if (t[0] instanceof VolleyError)
                showLogToast(getActivity(), getString(R.string.did_not_receive_a_response_from_server));
            else
                showLogToast(getActivity(), (String) t[0]);
        }

        @Override
        public <T> void onComplete(T... t) {
            dismissProgress();
            // The server's success text is shown first, then section 9 opens.
            showLogToast(getActivity(), (String) t[0]);
            CallFragmentSection(
                    9,
                    null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        viewRoot = inflater.inflate(R.layout.ui_change_password, container, false);
        initLayout();

        return viewRoot;
    }

    private void initLayout() {
        edtOldPassword = (EditText) viewRoot.findViewById(R.id.edtOldPassword);
        edtNewPassword = (EditText) viewRoot.findViewById(R.id.edtNewPassword);
        edtReNewPassword = (EditText) viewRoot.findViewById(R.id.edtReNewPassword);

        btnSave = (Button) viewRoot.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChangePassword();
            }
        });
    }

    @Override
    public void onResume() {

        // Title updates run only when an activity is available and are posted to the UI thread;
        // super.onResume is called after them.
        final Activity activity = getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_setting_change_password_title));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                }
            });
        }
        super.onResume();
    }

    /**
     * Checks run in order and stop at the first failure, showing a toast and focusing the field at
     * fault, so the request is sent only when every check passes.
     */
    public void saveChangePassword() {
        String oldPassword = edtOldPassword.getText().toString();
        // getText().toString() does not return null, so the empty check is what rejects a blank
        // field.
        if (oldPassword == null || oldPassword.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_change_password_please_enter_password));
            edtOldPassword.requestFocus();
            return;
        }
        // The old password must be 6 to 32 characters inclusive: "abc12" (5) is rejected and
        // "abc123" (6) passes.
        if (oldPassword != null && (oldPassword.length() < 6 || oldPassword.length() > 32)) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_change_password_password_lenght_incorrect));
            edtOldPassword.requestFocus();
            return;
        }

        String newPassword = edtNewPassword.getText().toString();
        if (newPassword == null || newPassword.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_change_password_please_enter_new_password));
            edtNewPassword.requestFocus();
            return;
        }

        String reNewPassword = edtReNewPassword.getText().toString();
        if (reNewPassword == null || reNewPassword.length() == 0) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_change_password_please_enter_renew_password));
            edtReNewPassword.requestFocus();
            return;
        }

        // The comparison is exact and case-sensitive, with no trimming, so "Pass1" and "pass1" do
        // not match.
        if (!newPassword.equals(reNewPassword)) {
            showLogToast(getActivity(), getResources().getString(R.string.ui_setting_change_password_please_match_password));
            edtReNewPassword.requestFocus();
            return;
        }

        LoginRegisterApi.changePassword(oldPassword, newPassword, mRequestListener);
    }
}
