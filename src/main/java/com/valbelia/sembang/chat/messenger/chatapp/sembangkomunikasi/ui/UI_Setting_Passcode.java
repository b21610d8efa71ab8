/*
 * Settings screen for the passcode lock, where a checkbox turns the lock on or off, one row starts
 * a passcode change and another picks the auto-lock delay from a list dialog. Whether a passcode
 * is stored decides the starting state, and both rows are disabled when none is set. Turning the
 * lock on or off, or changing it, opens fragment section 54 with a statusPasscode value. Its
 * result comes back through callback2, which updates the checkbox and rows, and on "off" also
 * clears the stored settings. The delay labels come from a string array and also supply the number
 * that gets stored.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Setting_Passcode extends AppCore implements View.OnClickListener {
    private CheckBox cbPasscodeLock;
    private RelativeLayout rlChangePasscode, rlAutoLock;
    private TextView tvAutoLockTime;
    /**
     * Labels from R.array.setting_passcode_time, whose order must match the cases in initTextTime
     * and the label parsing in the dialog.
     */
    private String[] time;
    private View viewRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());

        viewRoot = inflater.inflate(R.layout.setting_passcode, container, false);
        time = getResources().getStringArray(R.array.setting_passcode_time);
        initLayout();

        return viewRoot;
    }

    private void initLayout() {
        cbPasscodeLock = (CheckBox) viewRoot.findViewById(R.id.cbPasscodeLock);
        rlChangePasscode = (RelativeLayout) viewRoot.findViewById(R.id.rlChangePasscode);
        rlAutoLock = (RelativeLayout) viewRoot.findViewById(R.id.rlAutoLock);
        tvAutoLockTime = (TextView) viewRoot.findViewById(R.id.tvAutoLockTime);

        // A null or empty stored passcode counts as no lock, and any other string checks the box
        // and enables both rows.
        String passcode = getiShareUtil(getmActivity()).getSettingPrivacy_Passcode_Lock();

        if (passcode == null || passcode.length() == 0) {
            rlChangePasscode.setEnabled(false);
            rlAutoLock.setEnabled(false);
            cbPasscodeLock.setChecked(false);
        } else {
            cbPasscodeLock.setChecked(true);
            rlChangePasscode.setEnabled(true);
            rlAutoLock.setEnabled(true);
        }

        cbPasscodeLock.setOnClickListener(this);
        rlChangePasscode.setOnClickListener(this);
        rlAutoLock.setOnClickListener(this);

        initTextTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbPasscodeLock:
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state: checked asks for a new passcode and unchecked asks to turn
                // the lock off. The box stays in that state until callback2 sets it from the
                // result.
                if (cbPasscodeLock.isChecked()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("statusPasscode", "isNew");
                    CallFragmentSectionWithCallback(54, bundle, callback2, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("statusPasscode", "isOff");
                    CallFragmentSectionWithCallback(54, bundle, callback2, true);
                }
                break;
            case R.id.rlChangePasscode:
                Bundle bundleChange = new Bundle();
                bundleChange.putString("statusPasscode", "isChange");
                CallFragmentSectionWithCallback(54, bundleChange, callback2, true);
                break;
            case R.id.rlAutoLock:
                initShowDialog();
                break;
        }
    }

    private void initShowDialog() {
        final android.app.Dialog dialog = new android.app.Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_passcode_auto);

        ListView lvAutoLockTime = (ListView) dialog.findViewById(R.id.lvAutoLockTime);
        // Each entry of time becomes one row, so list positions line up with indexes into time.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_list_state, time);
        lvAutoLockTime.setAdapter(adapter);
        lvAutoLockTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The first entry is stored as 0 without parsing its label.
                if (position == 0) {
                    getiShareUtil(getmActivity()).setSettingPrivacy_Passcode_Lock_Auto(0);
                } else {
                    // The leading number of the label is the stored auto-lock value
                    int value = Integer.parseInt((time[position].substring(0, 2)).trim());
                    getiShareUtil(getmActivity()).setSettingPrivacy_Passcode_Lock_Auto(value);
                }
                tvAutoLockTime.setText(time[position]);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Maps the stored delay back to a label index, where 0, 5, 10, 15 and 30 select entries 0 to
     * 4. Any other value shows entry 0 but leaves the stored number unchanged.
     */
    private void initTextTime() {
        switch (getiShareUtil(getmActivity()).getSettingPrivacy_Passcode_Lock_Auto()) {
            case 0:
                tvAutoLockTime.setText(time[0]);
                break;
            case 5:
                tvAutoLockTime.setText(time[1]);
                break;
            case 10:
                tvAutoLockTime.setText(time[2]);
                break;
            case 15:
                tvAutoLockTime.setText(time[3]);
                break;
            case 30:
                tvAutoLockTime.setText(time[4]);
                break;
            default:
                tvAutoLockTime.setText(time[0]);
                break;
        }
    }

    @Override
    public void onResume() {

        // The title bar is applied again on every resume, not only at creation, so it is reset
        // each time this fragment returns to the foreground. It is skipped when no activity is
        // attached.
        final Activity activity = getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_setting_lock_screen_password_title));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                }
            });
        }

        super.onResume();
    }

    private Callback callback2 = new Callback() {

        @Override
        public <T> void onHandler(T t) {
            // Results are compared through toString, so t must not be null, and both "true" and
            // "nooff" leave the lock on with both rows enabled.
            if (t.toString().equals("true") || t.toString().equals("nooff")) {
                cbPasscodeLock.setChecked(true);
                rlChangePasscode.setEnabled(true);
                rlAutoLock.setEnabled(true);
            } else if (t.toString().equals("off")) {
                // Reset lại passcode
                getiShareUtil(getmActivity()).setSettingPrivacy_Passcode_Lock("");
                // The auto-lock delay is zeroed along with the passcode, so a later passcode
                // starts with a delay of 0.
                getiShareUtil(getmActivity()).setSettingPrivacy_Passcode_Lock_Auto(0);
                cbPasscodeLock.setChecked(false);
                rlChangePasscode.setEnabled(false);
                rlAutoLock.setEnabled(false);
            } else {
                // Any other result unchecks the box and disables both rows but leaves the stored
                // passcode and delay untouched.
                cbPasscodeLock.setChecked(false);
                rlChangePasscode.setEnabled(false);
                rlAutoLock.setEnabled(false);
            }
        }
    };
}
