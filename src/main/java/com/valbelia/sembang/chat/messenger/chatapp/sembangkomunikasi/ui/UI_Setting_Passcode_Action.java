/*
 * Runs a four-digit passcode keypad screen whose behaviour depends on the statusPasscode argument:
 * unlocking on resume, changing the code, setting a new code, or turning the lock off. Digit and
 * delete taps build passCode in onClick, and initViewPass mirrors its length in four dot images.
 * The fourth digit schedules initProcessPasscode, which compares passCode with the stored lock or
 * writes a new one through getiShareUtil. The isNew field carries the step reached across those
 * calls, and newPassCode holds the first entry until it is confirmed. Results leave through the
 * fragment back stack, VUS_Key.isUnlockPasscode and the callback strings "true", "false", "off"
 * and "nooff".
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

public class UI_Setting_Passcode_Action extends AppCore implements View.OnClickListener {
    private View viewRoot;
    private TextView tvTermTitle;
    /**
     * One of "isResume", "isChange", "isNew" or "isOff", chosen by the caller. The default "fail"
     * from onCreateView matches none of them, so a full entry then only clears the dots.
     */
    private String mStatus;
    private TextView tvError;
    private TextView tvNum0;
    private TextView tvNum1;
    private TextView tvNum2;
    private TextView tvNum3;
    private TextView tvNum4;
    private TextView tvNum5;
    private TextView tvNum6;
    private TextView tvNum7;
    private TextView tvNum8;
    private TextView tvNum9;
    private ImageButton imgNumDel;
    private ImageView imgPass1;
    private ImageView imgPass2;
    private ImageView imgPass3;
    private ImageView imgPass4;
    /**
     * Digits typed so far, never longer than four. It is emptied after each failed check and after
     * each step that moves isNew forward.
     */
    private String passCode = "";
    /**
     * First entry of the new code. It is kept while the confirmation is typed and across
     * mismatches, so only the confirmation has to be retyped.
     */
    private String newPassCode = "";
    private String reNewPassCode = "";
    /**
     * Step counter for the multi-entry flows. In "isChange", 0 verifies the old code, 1 takes the
     * new one and 2 confirms it; in "isNew", 0 takes the new code and 1 confirms it.
     */
    private int isNew = 0;
    /**
     * Receives the outcome string. It stays null when the no-argument constructor is used;
     * cmdTitleBackImage checks for null before calling it.
     */
    private AppCoreBase.Callback callback;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; an instance built
     * this way has no callback.
     */
    public UI_Setting_Passcode_Action() {

    }

    public UI_Setting_Passcode_Action(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(AppCore.getmActivity());
        viewRoot = inflater.inflate(R.layout.setting_privacy_password, container, false);
        passCode = "";
        // getArguments() must be non-null, so callers have to attach a Bundle; a missing key falls
        // back to "fail".
        mStatus = getArguments().getString("statusPasscode", "fail");
        // Keeps the system keyboard hidden, since input comes only from the on-screen digit views.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initLayout();
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BackP(view);
    }

    private void BackP(View view) {
        AppCore.showLog("", "onKey Back listener is working!!!");
        viewRoot.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AppCore.showLog("", "keyCode: " + keyCode);
                // Returning true consumes the back event; any other key returns false so it
                // propagates normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) { //Handle the back button
                    AppCore.showLog("onKey Back listener is working!!!");
                    // 1 = pop inclusive, clearing the whole back stack
                    getFragmentManager().popBackStack(null, 1);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initLayout() {
        tvNum0 = (TextView) viewRoot.findViewById(R.id.tvNum0);
        tvNum1 = (TextView) viewRoot.findViewById(R.id.tvNum1);
        tvNum2 = (TextView) viewRoot.findViewById(R.id.tvNum2);
        tvNum3 = (TextView) viewRoot.findViewById(R.id.tvNum3);
        tvNum4 = (TextView) viewRoot.findViewById(R.id.tvNum4);
        tvNum5 = (TextView) viewRoot.findViewById(R.id.tvNum5);
        tvNum6 = (TextView) viewRoot.findViewById(R.id.tvNum6);
        tvNum7 = (TextView) viewRoot.findViewById(R.id.tvNum7);
        tvNum8 = (TextView) viewRoot.findViewById(R.id.tvNum8);
        tvNum9 = (TextView) viewRoot.findViewById(R.id.tvNum9);
        imgNumDel = (ImageButton) viewRoot.findViewById(R.id.imgNumDel);
        imgPass1 = (ImageView) viewRoot.findViewById(R.id.imgPass1);
        imgPass2 = (ImageView) viewRoot.findViewById(R.id.imgPass2);
        imgPass3 = (ImageView) viewRoot.findViewById(R.id.imgPass3);
        imgPass4 = (ImageView) viewRoot.findViewById(R.id.imgPass4);
        tvTermTitle = (TextView) viewRoot.findViewById(R.id.tvTermTitle);
        tvError = (TextView) viewRoot.findViewById(R.id.tvError);
        tvNum0.setOnClickListener(this);
        tvNum1.setOnClickListener(this);
        tvNum2.setOnClickListener(this);
        tvNum3.setOnClickListener(this);
        tvNum4.setOnClickListener(this);
        tvNum5.setOnClickListener(this);
        tvNum6.setOnClickListener(this);
        tvNum7.setOnClickListener(this);
        tvNum8.setOnClickListener(this);
        tvNum9.setOnClickListener(this);
        imgNumDel.setOnClickListener(this);
        // Only the change flow starts by asking for the existing code. Every other status,
        // including "isResume" and "isOff", shows the enter-new prompt at first.
        if (mStatus.equals("isChange")) {
            tvTermTitle.setText(getResources().getString(R.string.ui_setting_lock_screen_password_enter_old));
        } else {
            tvTermTitle.setText(getResources().getString(R.string.ui_setting_lock_screen_password_enter_new));
        }
    }

    @Override
    public void onClick(View v) {
        // Each digit view appends its digit; delete drops the last character, and an empty code
        // stays empty.
        switch (v.getId()) {
            case R.id.tvNum1:
                passCode += "1";
                break;
            case R.id.tvNum2:
                passCode += "2";
                break;
            case R.id.tvNum3:
                passCode += "3";
                break;
            case R.id.tvNum4:
                passCode += "4";
                break;
            case R.id.tvNum5:
                passCode += "5";
                break;
            case R.id.tvNum6:
                passCode += "6";
                break;
            case R.id.tvNum7:
                passCode += "7";
                break;
            case R.id.tvNum8:
                passCode += "8";
                break;
            case R.id.tvNum9:
                passCode += "9";
                break;
            case R.id.tvNum0:
                passCode += "0";
                break;
            case R.id.imgNumDel:
                if ((passCode != null) && (passCode.length() > 0)) {
                    passCode = passCode.substring(0, passCode.length() - 1);
                } else {
                    passCode = "";
                }
                break;
        }
        // A fifth digit is removed again without redrawing. For example, "1234" plus a tap on 5
        // gives "12345" and then "1234" again, so taps made during the 250 ms wait before the
        // check are ignored.
        if (passCode.length() > 4) {
            passCode = passCode.substring(0, passCode.length() - 1);
        } else {
            initViewPass(passCode.length());
        }
    }

    /**
     * Fills the first size dots and empties the rest. size runs from 0 to 4 because onClick never
     * passes more.
     */
    private void initViewPass(int size) {
        switch (size) {
            case 0:
                imgPass1.setImageResource(R.drawable.ic_passcode_empty);
                imgPass2.setImageResource(R.drawable.ic_passcode_empty);
                imgPass3.setImageResource(R.drawable.ic_passcode_empty);
                imgPass4.setImageResource(R.drawable.ic_passcode_empty);
                break;
            case 1:
                imgPass1.setImageResource(R.drawable.ic_passcode_filled);
                imgPass2.setImageResource(R.drawable.ic_passcode_empty);
                imgPass3.setImageResource(R.drawable.ic_passcode_empty);
                imgPass4.setImageResource(R.drawable.ic_passcode_empty);
                break;
            case 2:
                imgPass1.setImageResource(R.drawable.ic_passcode_filled);
                imgPass2.setImageResource(R.drawable.ic_passcode_filled);
                imgPass3.setImageResource(R.drawable.ic_passcode_empty);
                imgPass4.setImageResource(R.drawable.ic_passcode_empty);
                break;
            case 3:
                imgPass1.setImageResource(R.drawable.ic_passcode_filled);
                imgPass2.setImageResource(R.drawable.ic_passcode_filled);
                imgPass3.setImageResource(R.drawable.ic_passcode_filled);
                imgPass4.setImageResource(R.drawable.ic_passcode_empty);
                break;
            case 4:
                imgPass1.setImageResource(R.drawable.ic_passcode_filled);
                imgPass2.setImageResource(R.drawable.ic_passcode_filled);
                imgPass3.setImageResource(R.drawable.ic_passcode_filled);
                imgPass4.setImageResource(R.drawable.ic_passcode_filled);
                // On the fourth digit the check runs 250 ms later on this thread's looper, so the
                // fourth filled dot is drawn before initProcessPasscode clears all four. The
                // vibration follows every check, whether it passed or not.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initProcessPasscode(mStatus);
                        Utils.startVibration(getActivity(), true, 500);
                    }
                }, 250);
                break;
        }
    }

    /**
     * Checks or records the four-digit passCode according to status, first clearing the dots for
     * the next entry. On a wrong or mismatched code it empties passCode and shows an error,
     * leaving the step unchanged so the user retries the same step.
     */
    private void initProcessPasscode(String status) {
        imgPass1.setImageResource(R.drawable.ic_passcode_empty);
        imgPass2.setImageResource(R.drawable.ic_passcode_empty);
        imgPass3.setImageResource(R.drawable.ic_passcode_empty);
        imgPass4.setImageResource(R.drawable.ic_passcode_empty);
        if (status.equals("isResume")) {
            // A correct code on resume clears MainScreen.firstRun, pops this screen and sets
            // VUS_Key.isUnlockPasscode for other code to read.
            if (getiShareUtil(getmActivity()).getSettingPrivacy_Passcode_Lock().equals(passCode)) {
                tvError.setText("");
                MainScreen.firstRun = false;
                getmActivity().getSupportFragmentManager().popBackStack();
                VUS_Key.isUnlockPasscode = true;
            } else {
                passCode = "";
                tvError.setText(getResources().getString(R.string.ui_setting_lock_screen_password_incorrect));
            }
        } else if (status.equals("isChange")) {
            // The checks below run in sequence within one call, and each step that advances
            // empties passCode, so the later length checks fail until the next entry. Trace: a
            // correct old code sets isNew to 1. The next entry "5678" stores newPassCode and sets
            // isNew to 2, and the isNew == 2 block then sees an empty passCode and does nothing. A
            // further entry "5678" matches and is saved.
            if ((isNew == 0) && (getiShareUtil(getmActivity()).getSettingPrivacy_Passcode_Lock().equals(passCode))) {
                tvTermTitle.setText(getResources().getString(R.string.setting_passcode_enter_new));
                isNew = 1;
                passCode = "";
                tvError.setText("");
            } else if ((isNew == 0) && (!getiShareUtil(getmActivity()).getSettingPrivacy_Passcode_Lock().equals(passCode))) {
                passCode = "";
                tvError.setText(getResources().getString(R.string.ui_setting_lock_screen_password_incorrect));
            }
            if ((isNew == 1) && (passCode.length() > 3)) {
                newPassCode = passCode;
                isNew = 2;
                passCode = "";
                tvError.setText("");
            }
            // Once newPassCode is held, the title asks for the new code again; this runs on each
            // later call too, including after a mismatch.
            if (newPassCode.length() > 3) {
                tvTermTitle.setText(getResources().getString(R.string.ui_setting_lock_screen_password_reenter_new));
                tvError.setText("");
            }
            if (isNew == 2) {
                reNewPassCode = passCode;
                if ((reNewPassCode.equals(newPassCode)) && (reNewPassCode.length() > 3)) {
                    tvError.setText("");
                    getiShareUtil(getmActivity()).setSettingPrivacy_Passcode_Lock(passCode);
                    // Calls the parent's handler directly, skipping this class's override, so the
                    // callback is told "true" only once.
                    super.cmdTitleBackImage();
                    callback.onHandler("true");
                } else if ((!reNewPassCode.equals(newPassCode)) && (reNewPassCode.length() > 3)) {
                    reNewPassCode = "";
                    passCode = "";
                    tvError.setText(getResources().getString(R.string.ui_setting_lock_screen_password_not_match));
                }
            }
        } else if (status.equals("isNew")) {
            // Same staging as the change flow without the old-code check: step 0 stores the first
            // entry and step 1 compares the confirmation.
            if ((isNew == 0) && (passCode.length() > 3)) {
                newPassCode = passCode;
                isNew = 1;
                passCode = "";
                tvError.setText("");
            }
            if (newPassCode.length() > 3) {
                tvTermTitle.setText(getResources().getString(R.string.ui_setting_lock_screen_password_reenter_new));
                tvError.setText("");
            }
            if (isNew == 1) {
                reNewPassCode = passCode;
                if ((reNewPassCode.equals(newPassCode)) && (reNewPassCode.length() > 3)) {
                    tvError.setText("");
                    getiShareUtil(getmActivity()).setSettingPrivacy_Passcode_Lock(passCode);
                    // The parent handler is called directly, skipping the override, which would
                    // send "false" in this mode; the callback gets "true" instead.
                    super.cmdTitleBackImage();
                    callback.onHandler("true");
                } else if ((!reNewPassCode.equals(newPassCode)) && (reNewPassCode.length() > 3)) {
                    reNewPassCode = "";
                    passCode = "";
                    tvError.setText(getResources().getString(R.string.ui_setting_lock_screen_password_not_match));
                }
            }
        } else if (status.equals("isOff")) {
            // Turning the lock off needs the current code. On success this screen is popped and
            // the callback gets "off"; the stored code itself is not changed here.
            if (getiShareUtil(getmActivity()).getSettingPrivacy_Passcode_Lock().equals(passCode)) {
                getmActivity().getSupportFragmentManager().popBackStack();
                callback.onHandler("off");
            } else {
                passCode = "";
                tvError.setText(getResources().getString(R.string.ui_setting_lock_screen_password_incorrect));
            }
        }
    }

    @Override
    public void cmdTitleBackImage() {
        if (!mStatus.equals("isResume")) {
            if (mStatus.equals("isChange")) {
                super.cmdTitleBackImage();
                if (callback != null) callback.onHandler("true");
            } else if (mStatus.equals("isOff")) {
                super.cmdTitleBackImage();
                if (callback != null) callback.onHandler("nooff");
            } else {
                super.cmdTitleBackImage();
                if (callback != null) callback.onHandler("false");
            }
        }
    }

    @Override
    public void onResume() {
        // Title bar updates go through runOnUiThread and are skipped if no activity is attached.
        // The back image is gone in "isResume", so the lock screen offers no way back.
        final Activity activity = getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources().getString(R.string.ui_setting_lock_screen_password_title));
                    if (!mStatus.equals("isResume")) {
                        initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                        initSetTitleImageEdit(viewRoot, null, AppCoreBase.INVISIBLE_TEXT);
                    } else {
                        initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.GONE_TEXT);
                        initSetTitleImageEdit(viewRoot, null, AppCoreBase.GONE_TEXT);
                    }
                }
            });
        }
        super.onResume();
    }
}
