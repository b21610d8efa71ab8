/*
 * Shows two checkboxes for notification settings, loads their saved on/off state from the shared
 * settings helper and writes each change back as soon as the user toggles one. The layout is
 * inflated after the locale is applied. onViewCreated then binds the checkboxes, sets up the title
 * bar and runs initData, which calls initAction last, so the stored values are on screen before
 * any listener is attached.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Setting_Notification extends AppCore {
    private static final String TAG = UI_Setting_Notification.class.getSimpleName();
    private CheckBox check_notifi, check_mute;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        return inflater.inflate(R.layout.ui_setting_notification, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControler(view);
    }

    private final void initControler(final View view) {
        check_notifi = (CheckBox) view.findViewById(R.id.check_notifi);
        check_mute = (CheckBox) view.findViewById(R.id.check_mute);

        // The title bar setup is skipped entirely when no activity is attached, but the checkbox
        // data is still loaded below.
        final Activity activity = getmActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(view);
                    initSetTitleName(view, activity.getResources().getString(R.string.ui_setting_notifications_title));
                    initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                    initSetTitleImageEdit(view, null, INVISIBLE_TEXT);
                }
            });

        initData();

    }

    private final void initData() {

        try {

            // Both reads share one try block, so if the first throws, the second box keeps its
            // layout default and the failure is only logged.
            check_notifi.setChecked(getiShareUtil(getmActivity()).getSettingNotification_Noti());
            check_mute.setChecked(getiShareUtil(getmActivity()).getSettingNotification_Mute());

        } catch (Exception e) {
            showLog("UI_Setting_Notification initData Exception : " + e.getMessage());
        }

        // Must stay after the setChecked calls, because a listener attached earlier would fire on
        // these initial values and write them straight back to storage.
        initAction();
    }

    private final void initAction() {

        try {
            check_notifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is saved at once, with no separate save step or way to undo it
                    // on this screen.
                    getiShareUtil(getmActivity()).setSettingNotification_noti(isChecked);
                }
            });

            check_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getiShareUtil(getmActivity()).setSettingNotification_Mute(isChecked);
                }
            });

        } catch (Exception e) {
            showLog("UI_Setting_Notification initAction Exception : " + e.getMessage());
        }

    }

}
