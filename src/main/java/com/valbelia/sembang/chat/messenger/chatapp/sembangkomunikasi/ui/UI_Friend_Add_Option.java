/*
 * Presents three ways to add a friend and sends each tap to another fragment section.
 * Username/email and phone number both open section 50 and differ only in the static
 * UI_Friend_AddNewWith.mType set just before the call, so that screen's mode comes from shared
 * static state rather than from arguments. The Facebook option opens section 38 with
 * callbackFindFriend, which re-reads the stored Facebook name when that section reports back and
 * updates the label. Any tap sets isRefresh, and pressing back passes that flag to the callback
 * given by the creator, if there is one.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Friend_Add_Option extends AppCore {

    private LinearLayout llUsernameEmail;
    private LinearLayout llPhoneNumber;
    private LinearLayout llFindFriendFromFacebook;
    private TextView tvFacebookName;
    private View viewRoot;
    /**
     * A null or empty name means no Facebook account is linked, and the label then shows the
     * not_connect text.
     */
    private String facebookName = "";
    /**
     * Set to true by any option tap and never set back to false, so one tap is enough to report
     * true on back.
     */
    private boolean isRefresh = false;
    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null and
     * back reports nothing.
     */
    private AppCoreBase.Callback callback;
    /**
     * onCreateView assigns this again, falling back to getActivity() when getmActivity() gives
     * null.
     */
    private Activity activity = getmActivity();

    public UI_Friend_Add_Option() {
    }

    public UI_Friend_Add_Option(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        // The root is kept in viewRoot so callbackFindFriend can find the label again if
        // tvFacebookName has not been bound.
        viewRoot = inflater.inflate(R.layout.ui_add_new_friend, null);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Controls are bound here, once the view exists, rather than in onCreateView.
        initUI(view);
    }

    private void initUI(final View v) {
        facebookName = getiShareUtil(activity).getFaceBookName();

        if (activity == null) {
            activity = getmActivity();
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onResetTitle(v);
                initSetTitleName(v, activity.getResources().getString(R.string.add_new_friend));
                initSetTitleBackImage(v, Utils.getBitmapResource(activity,
                        R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleImageEdit(v, null, AppCoreBase.INVISIBLE_TEXT);
            }
        });

        tvFacebookName = (TextView) v.findViewById(R.id.tvFacebookName);
        llUsernameEmail = (LinearLayout) v.findViewById(R.id.llUsernameEmail);
        llPhoneNumber = (LinearLayout) v.findViewById(R.id.llPhoneNumber);
        llFindFriendFromFacebook = (LinearLayout) v.findViewById(R.id.llFindFriendFromFacebook);

        llUsernameEmail.setOnClickListener(mOnClickListener);
        llPhoneNumber.setOnClickListener(mOnClickListener);
        llFindFriendFromFacebook.setOnClickListener(mOnClickListener);

        // Null and empty are treated the same: for example, a stored "" shows the not_connect text
        // instead of a blank label.
        if (facebookName != null && facebookName.length() != 0) {
            tvFacebookName.setText(facebookName);
        } else {
            tvFacebookName.setText(activity.getResources().getString(
                    R.string.not_connect));
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Set before the id is checked, so the default case also counts as a refresh.
            isRefresh = true;
            int id = v.getId();
            switch (id) {
                case R.id.llUsernameEmail:
                    // mType is static, so it stays in place after this screen closes until another
                    // tap overwrites it (1 here, 2 for phone number).
                    UI_Friend_AddNewWith.mType = 1;
                    CallFragmentSection(50, null);
                    break;

                case R.id.llPhoneNumber:
                    UI_Friend_AddNewWith.mType = 2;
                    CallFragmentSection(50, null);
                    break;

                case R.id.llFindFriendFromFacebook:
                    // The callback is passed so the Facebook label is refreshed when section 38
                    // reports back.
                    CallFragmentSectionWithCallback(38, null, callbackFindFriend, true);
                    break;

                default:
                    break;
            }
        }
    };

    private AppCoreBase.Callback callbackFindFriend = new AppCoreBase.Callback() {

        @Override
        public <T> void onHandler(T value) {
            // The value passed in is ignored; the name is read again from storage, so the label
            // shows whatever the Facebook section saved.
            String mFacebookName = getiShareUtil(activity).getFaceBookName();
            if (tvFacebookName == null && viewRoot != null) {
                tvFacebookName = (TextView) viewRoot.findViewById(R.id.tvFacebookName);
            }
            if (mFacebookName != null && mFacebookName.length() != 0) {
                tvFacebookName.setText(mFacebookName);
            } else {
                tvFacebookName.setText(activity.getResources().getString(
                        R.string.not_connect));
            }
        }
    };

    @Override
    public void cmdTitleBackImage() {
        // The flag goes to the caller before the base back handling runs; for example, going back
        // without tapping any option passes false.
        if (callback != null) {
            callback.onHandler(isRefresh);
        }
        super.cmdTitleBackImage();
    }
}
