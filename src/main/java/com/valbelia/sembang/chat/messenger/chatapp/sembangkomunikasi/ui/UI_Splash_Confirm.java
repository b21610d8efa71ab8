/*
 * Shows the choice screen for logging in, registering or switching between Malay and English. When
 * the VUS_Key.isShow flag is set, it opens with a message about a login on another device.
 * onCreateView inflates the layout before initControl, because initControl looks up the buttons in
 * viewRoot. initControl then replays the saved language by clicking that button in code. The
 * shared onClick sends language buttons to initSelectBahasa or initSelectEnglish and sends the
 * other two buttons to fragment sections 9 and 10.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

public class UI_Splash_Confirm extends AppCore implements View.OnClickListener {
    private Button btnEN, btnMS = null;
    private Button btnLogin = null;
    private Button btnRegistry = null;
    private View viewRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        AppCore.hideKeyboard(null);
        viewRoot = inflater.inflate(R.layout.ui_confirm_screen, container, false);
        AppCore.showLog("logoutInitData----" + VUS_Key.isShow);
        // Resets the stored last-retrieved time to 0 each time this screen is built.
        AppCore.getiShareUtil(getmActivity()).setAPP_LAST_RETRIEVED_TIME(0L);
        // The dialog has only a positive button, and that button just dismisses it, so the screen
        // below stays usable once it is closed; setCancelable(false) blocks dismissing it with
        // back or an outside tap.
        if (VUS_Key.isShow) {
            final AlertDialog dialogMessage = new AlertDialog.Builder(getActivity()).create();
            dialogMessage.setTitle(getActivity().getString(R.string.title_message));
            dialogMessage.setMessage(getActivity().getString(R.string.message_login_other_device));
            dialogMessage.setCancelable(false);

            dialogMessage.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogMessage.show();
        } else {
            showLog("logout manual");
        }

        initControl();
        return viewRoot;
    }

    private void initControl() {
        btnLogin = (Button) viewRoot.findViewById(R.id.btnLogin);
        btnRegistry = (Button) viewRoot.findViewById(R.id.btnRegistry);
        btnMS = (Button) viewRoot.findViewById(R.id.btnMS);
        btnEN = (Button) viewRoot.findViewById(R.id.btnEN);
        btnLogin.setOnClickListener(this);
        btnRegistry.setOnClickListener(this);
        btnMS.setOnClickListener(this);
        btnEN.setOnClickListener(this);
        // Apply the saved language choice
        if (getiShareUtil(getActivity()).getPreference_Language()) {
            btnMS.performClick();
        } else
            btnEN.performClick();
    }

    /**
     * Language buttons restyle this screen and save the choice; the other two buttons leave this
     * fragment through CallFragmentSection.
     */
    @Override
    public void onClick(View btn) {
        switch (btn.getId()) {
            case R.id.btnMS:
                initSelectBahasa();
                break;
            case R.id.btnEN:
                initSelectEnglish();
                break;
            case R.id.btnLogin:
                CallFragmentSection(9, null);
                break;
            case R.id.btnRegistry:
                // The login type is set to 0 before going to section 10; login goes to section 9
                // without changing it.
                AppCore.getiShareUtil(getmActivity()).setLOGIN_TYPE(0);
                CallFragmentSection(10, null);
                break;
        }
    }

    /**
     * Marks Malay active and makes only the English button clickable, so tapping the active
     * language does nothing. It then switches the locale and writes true to the language
     * preference.
     */
    private void initSelectBahasa() {
        btnMS.setBackgroundDrawable(Utils.getDrawResource(getActivity(), R.drawable.bg_confirm_lang_active));
        btnMS.setTextColor(getmActivity().getResources().getColor(R.color.ab_text_));
        btnEN.setBackgroundColor(Color.TRANSPARENT);
        btnEN.setTextColor(getmActivity().getResources().getColor(R.color.text_grey_tab));
        btnMS.setClickable(false);
        btnEN.setClickable(true);

        Utils.setLocale("ms", getActivity());
        // The button labels are read again after setLocale so they show text in the new language.
        btnLogin.setText(getResources().getString(R.string.btn_login));
        btnRegistry.setText(getResources().getString(R.string.btn_registry));
        getiShareUtil(getActivity()).setPreference_Language(true);

    }

    /**
     * Mirror of initSelectBahasa: it makes English active with the "en" locale and stores false.
     */
    private void initSelectEnglish() {
        btnEN.setBackgroundDrawable(Utils.getDrawResource(getActivity(), R.drawable.bg_confirm_lang_active));
        btnEN.setTextColor(getmActivity().getResources().getColor(R.color.ab_text_));
        btnMS.setBackgroundColor(Color.TRANSPARENT);
        btnMS.setTextColor(getmActivity().getResources().getColor(R.color.text_grey_tab));
        btnMS.setClickable(true);
        btnEN.setClickable(false);

        Utils.setLocale("en", getActivity());
        btnLogin.setText(getResources().getString(R.string.btn_login));
        btnRegistry.setText(getResources().getString(R.string.btn_registry));
        getiShareUtil(getActivity()).setPreference_Language(false);
    }
}
