/*
 * Completes an account registration after Facebook sign-in. onCreateView inflates a form and
 * pre-fills the email field. A click runs RegisterAcc, which validates the fields in a fixed order
 * and sends them to LoginRegisterApi.registerFacebook. A successful registration response
 * immediately starts a login with the stored Facebook access token, and the progress dialog stays
 * up across both requests. A completed login closes the screen through cmdTitleBackImage, and
 * every callback uses the shared activity field for resources and toasts.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import org.json.JSONObject;

public class UI_Registry_Facebook extends AppCore
{
    private static final String TAG = "VUS_UI_Registry_Facebook";

    private View viewRoot;

    private EditText edtUserName, edtPassword, edtRePassword, edtEmail;

    private Button btnRegistry;

    private String email_facebook = "";

    /**
     * The initializer runs at construction, before the fragment is attached, so it may hold null
     * until onCreateView assigns it again.
     */
    private Activity activity = getmActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Uses getmActivity when it is set and falls back to the fragment's own host, so later
        // toasts and resource lookups have a context. The locale is set before inflation so the
        // layout's strings use it.
        activity = getmActivity();
        if (activity == null)
        {
            activity = getActivity();
        }
        Utils.setLocale(activity);


        viewRoot = inflater.inflate(R.layout.ui_registry_facebook_screen, container, false);
        initLayout();
        return viewRoot;
    }

    private void initLayout()
    {
        edtUserName = (EditText) viewRoot.findViewById(R.id.edtUserName);
        edtPassword = (EditText) viewRoot.findViewById(R.id.edtPassword);
        edtRePassword = (EditText) viewRoot.findViewById(R.id.edtRePassword);
        edtEmail = (EditText) viewRoot.findViewById(R.id.edtEmail);
        btnRegistry = (Button) viewRoot.findViewById(R.id.btnRegistry);

        // The stored Facebook email is the default, and the current user's email replaces it when
        // that email is neither empty nor the literal text "null".
        email_facebook = AppCore.getiShareUtil(activity).getFaceBookEmail();

        if (AppCore.getUser() != null && !AppCore.getUser().getEmail().equals("null") && !AppCore.getUser().getEmail().equals(""))
        {
            email_facebook = AppCore.getUser().getEmail();
        }

        // The text "null" counts as no email, so the field is left blank rather than showing that
        // word.
        if(!email_facebook.equals("") && !email_facebook.equals("null"))  edtEmail.setText(email_facebook);

        btnRegistry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Posting defers hiding the keyboard until after this click handler returns, so
                // RegisterAcc below runs its validation and any focus request first.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideKeyboard(edtEmail);
                        hideKeyboard(edtPassword);
                        hideKeyboard(edtRePassword);
                        hideKeyboard(edtUserName);
                    }
                });
                RegisterAcc();
            }
        });
    }

    @Override
    public void cmdTitleBackImage()
    {
        super.cmdTitleBackImage();
    }

    /**
     * Each check that fails focuses its field, shows a toast and returns without sending anything.
     * For example, the username "abc" (3 characters) is rejected and "abcd" passes, and the
     * password "12345" is rejected because at least 6 characters are needed.
     */
    public void RegisterAcc()
    {
        String strUserName = edtUserName.getText().toString();
        String strPassword;
        String strEmail;
        String strRePassword;

        if (strUserName == null || strUserName.length() < 4)
        {
            edtUserName.requestFocus();
            AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_sembang_username));
            return;
        }

        strPassword = edtPassword.getText().toString();
        if (strPassword == null || strPassword.length() < 6)
        {
            edtPassword.requestFocus();
            AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_password));
            return;
        }

        strRePassword = edtRePassword.getText().toString();
        // This is an exact, case-sensitive comparison, so "Secret1" and "secret1" do not match.
        if (!strRePassword.equals(strPassword))
        {
            edtRePassword.requestFocus();
            AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_match_password));
            return;
        }

        strEmail = edtEmail.getText().toString();
        if (strEmail == null || strEmail.length() == 0)
        {
            edtEmail.requestFocus();
            AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_enter_email));
            return;
        }
        else
        {
            // The format check is reached only for a non-empty email, so an empty field gets its
            // own "enter email" message instead.
            if (!Utils.EmailValidator(strEmail))
            {
                edtEmail.requestFocus();
                AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.ui_register_please_correct_format_email));
                return;
            }
        }

        // The server's reply arrives in mRequestListener, whose onStart shows the progress dialog.
        LoginRegisterApi.registerFacebook(strUserName, strEmail, strPassword, mRequestListener, activity);
    }

    private RequestListener mRequestListener = new RequestListener()
    {
        @Override
        public void onStart()
        {
            showProgress();
        }

        @Override
        public <T> void onError(T... t)
        {
            dismissProgress();
            // The first argument is a VolleyError when no usable response came back, and a generic
            // message is shown for it. Anything else is cast to String and shown as the server's
            // message.
            if (t[0] instanceof VolleyError)
            {
                AppCoreBase.showLogToast(activity, getString(R.string.did_not_receive_a_response_from_server));
            }
            else
            {
                AppCoreBase.showLogToast(activity, (String) t[0]);
            }
        }

        @Override
        public <T> void onComplete(T... t)
        {
            JSONObject jsonResponObj = (JSONObject) t[0];
            // On success the progress dialog is not dismissed here because the login request
            // follows and its listener dismisses it. Only the failure branch dismisses it.
            if (JsonParse.isRequestSuccess(jsonResponObj))
            {
                AppCoreBase.showLogToast(activity, JsonParse.getStatusMsg(jsonResponObj));
                // The login outcome goes to mLoginRequestListener rather than back to this
                // listener.
                LoginRegisterApi.login(AppCore.getiShareUtil(activity).getFaceBookAccessToken(), "", 1, activity, mLoginRequestListener);

            }
            else
            {
                dismissProgress();
                AppCoreBase.showLogToast(activity, JsonParse.getStatusMsg(jsonResponObj));
            }
        }
    };

    private RequestListener mLoginRequestListener = new RequestListener()
    {
        // Left empty because the progress dialog is already showing from the registration request.
        @Override
        public void onStart()
        {

        }

        @Override
        public <T> void onError(T... t)
        {
            dismissProgress();
            // Unlike the registration listener, this one guards against a null argument array
            // before reading its first element.
            if (t != null)
            {
                if (t[0] instanceof VolleyError)
                {
                    AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
                }
                else
                {
                    AppCoreBase.showLogToast(activity, (String) t[0]);
                }
            }
        }

        @Override
        public <T> void onComplete(T... t)
        {
            // Any completion dismisses the progress dialog and leaves the screen, whatever the
            // response contains.
            dismissProgress();
            cmdTitleBackImage();
        }
    };

    @Override
    public void onResume()
    {
        // The title bar is rebuilt on the UI thread before super.onResume: the title is set to the
        // registry label, a back image is shown, and the "next" slot is hidden with no image.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                onResetTitle(viewRoot);
                initSetTitleName(viewRoot, activity.getResources().getString(R.string.btn_registry));
                initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleNextText(viewRoot, null, AppCoreBase.INVISIBLE_TEXT);
            }
        });
        super.onResume();
    }
}
