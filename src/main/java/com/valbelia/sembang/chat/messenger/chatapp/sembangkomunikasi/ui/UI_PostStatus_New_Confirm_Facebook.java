/*
 * Asks the user to connect a Facebook account and reports the result to an optional Callback as
 * "success" or "cancel". A tap on the login area hands a handler to
 * mMainScreen.onRequestFacebookLogin. On a token the handler saves it, starts an asynchronous
 * Graph "me" request whose reply saves name and email, notifies the callback and leaves the
 * screen. On a login error it reports "cancel" and leaves. Both handlers null mCallback before
 * cmdBack, because the cmdBack override reports "cancel" to any callback still set.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import org.json.JSONObject;

/**
 * Screen New Display
 * 
 */
public class UI_PostStatus_New_Confirm_Facebook extends AppCore {

    private RelativeLayout btn_facebook_login;

    private Callback mCallback;


    public UI_PostStatus_New_Confirm_Facebook() {

    }

    public UI_PostStatus_New_Confirm_Facebook(Callback callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(AppCore.getmActivity());
        return inflater.inflate(R.layout.ui_confirm_facebook, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSetTitleName(view, getmActivity().getString(R.string.ui_confirm_facebook));
        initSetTitleBackText(view, getmActivity().getResources().getString(R.string.title_cancel), AppCoreBase.VISIBLE_TEXT);
        initSetTitleImageEdit(view, null, INVISIBLE_TEXT);
        /*facebook login*/
        btn_facebook_login = (RelativeLayout) view.findViewById(R.id.btn_facebook_login);

        btn_facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMainScreen.onRequestFacebookLogin(new MainScreen.FacebookLoginRequestAbtract() {
                    @Override
                    public <T> void onReceiveTokenSuccess(AccessToken token) {
                        AppCore.getiShareUtil(AppCore.getmActivity()).setFaceBookAccessToken(token.getToken());

                        // The request below runs asynchronously, so the callback hears "success"
                        // and the screen closes before name and email are saved; a receiver cannot
                        // count on them yet.
                        GraphRequest request = GraphRequest.newMeRequest(
                                token,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // Saved only when the response has no error; optString
                                        // gives an empty string for a field the reply lacks, such
                                        // as an email the account does not share.
                                        if (response.getError() == null) {
                                            AppCore.getiShareUtil(AppCore.getmActivity()).setFaceBookName(object.optString("name"));
                                            AppCore.getiShareUtil(AppCore.getmActivity()).setFaceBookEmail(object.optString("email"));
                                        }
                                    }
                                });

                        Bundle params = new Bundle();
                        // Limits the reply to these three fields; only name and email are read
                        // back.
                        params.putString(
                                "fields",
                                "id,name,email");

                        request.setParameters(params);
                        request.executeAsync();

                        if(mCallback != null)
                            mCallback.onHandler("success");
                        // Cleared so that cmdBack below does not send "cancel" after "success".
                        mCallback = null;
                        cmdBack();
                    }

                    @Override
                    public <T> void onReceiveTokenError(Exception e) {

                        if(mCallback != null)
                            mCallback.onHandler("cancel");
                        // Cleared so that cmdBack does not report "cancel" a second time.
                        mCallback = null;
                        cmdBack();
                    }
                });
            }
        });

    }

    /**
     * Any back action reaching cmdBack while a callback is still set reports "cancel" before the
     * screen closes.
     */
    @Override
    protected void cmdBack() {
        if(mCallback != null)
        mCallback.onHandler("cancel");
        super.cmdBack();
    }
}
