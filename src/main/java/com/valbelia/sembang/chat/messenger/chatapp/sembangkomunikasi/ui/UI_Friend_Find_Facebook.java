/*
 * Loads suggested friends from the server with the Facebook access token and lists them. When the
 * view is created it builds the list and adapter. Then it either stores a current, unexpired token
 * through getiShareUtil and starts the request, or opens section 94 with a callback that starts
 * the request on "success" and forwards "ok" to the creator's callback on "cancel". findFriend
 * reads the token back from storage, so the token has to be stored before findFriend runs.
 * mRequestListener shows progress while the request runs, appends results to the list that backs
 * the adapter, and shows or hides the empty-state label.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_ResultFriend;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UI_Friend_Find_Facebook extends AppCore {

    private CallbackManager callbackManager;
    private MainScreen mainScreen;
    private VUS_Adapter_ResultFriend mVUS_Adapter_Result_Friend;
    private ListView mLstSuggestFriend;

    /**
     * initUI gives this same list to the adapter, so results are added to it and then announced
     * with notifyDataSetChanged; putting a different list here would cut it off from the adapter.
     */
    private ArrayList<VUS_Model_Users> mVUS_Model_Users = new ArrayList<VUS_Model_Users>();
    /**
     * Starts at 1 and goes up by one after each non-empty result.
     */
    private int mPage = 1;
    private TextView tvNoFriendRequest;
    /**
     * The creator's listener; it receives "ok" when back is pressed and when login is cancelled.
     */
    private AppCoreBase.Callback callback;
    private Activity activity = getmActivity();

    public UI_Friend_Find_Facebook() {
    }

    public UI_Friend_Find_Facebook(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills the field if it is still null; onCreateView assigns it again in any case.
        if (activity == null) {
            activity = getmActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.ui_findfriendfacebook, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI has to run before any request starts, because the listener uses the adapter and
        // the empty-state label that it binds.
        initUI(view);
        // The cast throws ClassCastException if getmActivity returns a different activity type.
        mainScreen = (MainScreen) getmActivity();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            // Stored before findFriend because findFriend takes the token from storage, not from
            // this local variable.
            getiShareUtil(activity).setFaceBookAccessToken(accessToken.getToken());
            findFriend();
        } else {
            // No valid token: open the Facebook login screen first
            CallFragmentSectionWithCallback(94, null, new AppCoreBase.Callback() {

                @Override
                public <T> void onHandler(T value) {
                    // Only String results are acted on: "cancel" sends "ok" to the creator and
                    // "success" starts the search; null, other types and other strings do nothing.
                    if (value != null && value instanceof String) {
                        String result = (String) value;
                        if ("cancel".equals(result)) {
                            if (callback != null) {
                                callback.onHandler("ok");
                            }
                        } else if ("success".equals(result)) {
                            findFriend();
                        }
                    }
                }
            }, true);
        }
    }

    private void initUI(final View v) {
        if (activity == null) {
            activity = getmActivity();
        }
        tvNoFriendRequest = (TextView) v.findViewById(R.id.tvNoFriendRequest);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onResetTitle(v);
                initSetTitleName(v, activity.getResources().getString(R.string.suggest_friend));
                initSetTitleBackImage(v,
                        Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleImageEdit(v, null, AppCoreBase.INVISIBLE_TEXT);
            }
        });
        // The adapter wraps mVUS_Model_Users directly, which is why onComplete changes the list in
        // place.
        mVUS_Adapter_Result_Friend = new VUS_Adapter_ResultFriend(
                mVUS_Model_Users, activity);

        mLstSuggestFriend = (ListView) v.findViewById(R.id.lstSuggestFriend);
        mLstSuggestFriend.setAdapter(mVUS_Adapter_Result_Friend);
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
        // This runs after the screen is popped, and sends "ok" when there is a caller.
        if (callback != null) {
            callback.onHandler("ok");
        }
    }

    private void findFriend() {
        FriendApi.findFriendFromFacebook(
                getiShareUtil(activity).getFaceBookAccessToken(),
                mRequestListener);
    }

    private RequestListener mRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            // Both onError and onComplete dismiss this progress indicator.
            showProgress(activity.getResources().getString(R.string.loading));
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onError(T... values) {
            dismissProgress();
            // A VolleyError shows the generic network error text; any other first value is cast to
            // String and shown as the message.
            if (values[0] instanceof VolleyError) {
                AppCoreBase.showLogToast(activity, activity.getResources().getString(
                        R.string.title_network_error));
            } else {
                AppCoreBase.showLogToast(activity, (String) values[0]);
            }
            // The empty-state label appears after any error, even when rows from earlier results
            // are still listed.
            tvNoFriendRequest.setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... values) {
            dismissProgress();
            List<VUS_Model_Users> list = (List<VUS_Model_Users>) values[0];
            // Results are appended, never replaced: for example, two users returned to an empty
            // list give two rows, mPage goes from 1 to 2 and the label is hidden, while an empty
            // result shows the label and keeps any existing rows.
            if (!list.isEmpty()) {
                mVUS_Model_Users.addAll(list);
                mVUS_Adapter_Result_Friend.notifyDataSetChanged();
                mPage += 1;
                tvNoFriendRequest.setVisibility(View.GONE);
            } else {
                tvNoFriendRequest.setVisibility(View.VISIBLE);
            }
        }
    };
}
