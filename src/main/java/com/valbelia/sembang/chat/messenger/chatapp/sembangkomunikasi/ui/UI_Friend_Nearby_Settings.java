/*
 * Lets the user choose which users the nearby search shows, saving FIND_FRIEND_NEARBY_SETTING as 1
 * for llManonly, 0 for llWomanonly and 2 for llBoth. initUI checks the row matching the stored
 * value, and each tap resets all three icons, checks the tapped row and saves its value
 * immediately. Any tap sets isChange to "ok", and the title back button passes isChange to the
 * callback given to the constructor, which the nearby list uses to decide whether to reload.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Friend_Nearby_Settings extends AppCore {
    /**
     * Stays null when the no-argument constructor is used; the back button then reports nothing.
     */
    private Callback callback;
    private LinearLayout llManonly, llWomanonly, llBoth;
    private ImageView imgSelectedManonly, imgSelectedWomanonly, imgSelectedBoth;
    /**
     * Stays "" until a row is tapped, so the caller skips its reload.
     */
    private String isChange = "";

    public UI_Friend_Nearby_Settings(Callback callback) {
        this.callback = callback;
    }

    public UI_Friend_Nearby_Settings() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        return inflater.inflate(R.layout.ui_nearby_setting, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
        // The result is reported after the base back handling has run.
        if (callback != null)
            callback.onHandler(isChange);
    }

    private void initUI(final View v) {
        //set title
        final Activity activity = getmActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //reset template title
                    onResetTitle(v);

                    initSetTitleName(v, activity.getResources().getString(R.string.nearby_settinggs));
                    initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                    initSetTitleImageEdit(v, null, AppCoreBase.INVISIBLE_TEXT);
                }
            });

        llManonly = (LinearLayout) v.findViewById(R.id.llManonly);
        llWomanonly = (LinearLayout) v.findViewById(R.id.llWomanonly);
        llBoth = (LinearLayout) v.findViewById(R.id.llBoth);

        llManonly.setOnClickListener(mOnClickListener);
        llWomanonly.setOnClickListener(mOnClickListener);
        llBoth.setOnClickListener(mOnClickListener);

        imgSelectedManonly = (ImageView) v.findViewById(R.id.imgSelectedManonly);
        imgSelectedWomanonly = (ImageView) v.findViewById(R.id.imgSelectedWomanonly);
        imgSelectedBoth = (ImageView) v.findViewById(R.id.imgSelectedBoth);

        // Any stored value other than 1 or 0 marks the Both row.
        if (AppCore.getiShareUtil(activity).getFIND_FRIEND_NEARBY_SETTING() == 1)
            imgSelectedManonly.setImageResource(R.drawable.ic_checked);
        else if (AppCore.getiShareUtil(activity).getFIND_FRIEND_NEARBY_SETTING() == 0)
            imgSelectedWomanonly.setImageResource(R.drawable.ic_checked);
        else
            imgSelectedBoth.setImageResource(R.drawable.ic_checked);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before the id check, so tapping the already selected row still reports a change.
            isChange = "ok";
            imgSelectedManonly.setImageResource(R.drawable.background_circle_border);
            imgSelectedWomanonly.setImageResource(R.drawable.background_circle_border);
            imgSelectedBoth.setImageResource(R.drawable.background_circle_border);

            if (v.getId() == R.id.llManonly) {
                imgSelectedManonly.setImageResource(R.drawable.ic_checked);
                getiShareUtil(AppCoreBase.getmActivity()).setFIND_FRIEND_NEARBY_SETTING(1);
                AppCore.showLog("UI_Friend_Nearby.gender tag", "1");
            } else if (v.getId() == R.id.llWomanonly) {
                imgSelectedWomanonly.setImageResource(R.drawable.ic_checked);
                getiShareUtil(AppCoreBase.getmActivity()).setFIND_FRIEND_NEARBY_SETTING(0);
                AppCore.showLog("UI_Friend_Nearby.gender tag", "0");
            } else if (v.getId() == R.id.llBoth) {
                imgSelectedBoth.setImageResource(R.drawable.ic_checked);
                // Unlike the other two rows, this selection writes no log line.
                getiShareUtil(AppCoreBase.getmActivity()).setFIND_FRIEND_NEARBY_SETTING(2);
            }

        }
    };
}
