/*
 * A screen where the user types a username/email or a phone number to search for a friend. The
 * static mType, which must be set before the view is created, chooses the keyboard type, the hint
 * and the validation messages. The Find button stays disabled until the field has text, and both
 * the button and the keyboard's search action call initSearch. initSearch validates the key,
 * stores it and the type through UI_Friend_Result's static setters, and opens section 47 with no
 * arguments, so the result screen reads its input from those statics.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

/**
 * Lua chon bang tay voi mo hinh fragment, khong phai fragmentdialog
 */
public class UI_Friend_AddNewWith extends AppCore {

    // 1 => username/email, otherwise phone
    public static int mType = 0;
    private View view;
    private EditText edtData;
    private Button btnFind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale is set before inflating, so the layout and strings below use it.
        Utils.setLocale(getmActivity());
        view = inflater.inflate(R.layout.ui_friend_addnew, container, false);
        initControl();
        return view;
    }

    private void initControl() {
        edtData = (EditText) view.findViewById(R.id.edtData);
        btnFind = (Button) view.findViewById(R.id.btnFind);
        showKeyboard(null);
        // The button starts unclickable and grey because the field starts empty.
        btnFind.setClickable(false);
        btnFind.setBackgroundColor(getResources().getColor(R.color.button_disable));
        edtData.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            @SuppressLint("NewApi")
            public void afterTextChanged(Editable s) {
                // Runs after every edit: an empty field greys the button out and any text restores
                // its drawable and clickability.
                if (TextUtils.isEmpty(edtData.getText())) {
                    btnFind.setClickable(false);
                    btnFind.setBackgroundColor(getResources().getColor(R.color.button_disable));
                } else {
                    btnFind.setClickable(true);
                    btnFind.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_registry));
                }
            }
        });

        // Type 1 uses an email-style text keyboard; any other value uses a number-only keyboard.
        if (mType == 1) {
            edtData.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
            edtData.setHint(getResources().getString(R.string.fragment_add_new_friend_with_usernameemail_hint));
        } else {
            edtData.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtData.setHint(getResources().getString(R.string.fragment_add_new_friend_with_phone_hint));
        }

        btnFind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                initSearch();
            }
        });
        // Setting the listener makes the button clickable again; it stays off until text is typed.
        btnFind.setClickable(false);

        edtData.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false and keep their
                // default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initSearch();
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * TIm kiem user theo type
     */
    public void initSearch() {
        // The key is trimmed first, so input of only spaces counts as empty.
        String key = edtData.getText().toString().trim();
        if (key == null || key.length() == 0) {
            // Empty input shows the message matching the current type and returns focus to the
            // field.
            if (mType == 1)
                showLogToast(getActivity(), getResources().getString(R.string.fragment_add_new_friend_with_usernameemail_valid));
            else
                showLogToast(getActivity(), getResources().getString(R.string.fragment_add_new_friend_with_phone_valid));
            edtData.requestFocus();
        } else {
            // The 14-character limit applies only to phone searches; for example a 15-digit number
            // is rejected, while a username or email of any length passes.
            if (key.length() > 14 && mType != 1) {
                showLogToast(getActivity(), getResources().getString(R.string.fragment_add_new_friend_with_phone_valid_length));
                edtData.requestFocus();
            } else {
                hideKeyboard(edtData);
                UI_Friend_Result.setmKey(key.trim());
                // The type is passed as text, for example "1" for username/email or "0" for phone.
                UI_Friend_Result.setmType(mType + "");
                // Opens section 47 with no bundle; the key and type travel only through the static
                // setters above.
                CallFragmentSection(47, null);
            }
        }
    }

    @Override
    public void onResume() {
        final Activity activity = getmActivity();
        // The title-bar updates are posted to the UI thread and skipped when no activity is
        // available.
        if (activity != null) activity.runOnUiThread(new Runnable() {
            public void run() {
                onResetTitle(view);
                initSetTitleName(view, activity.getResources().getString(R.string.title_add_new_friend));
                initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);
            }
        });
        super.onResume();
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }

    @Override
    public void onDestroy() {
        // Clears the field and button references when the fragment is destroyed; the static mType
        // is left as it is.
        edtData = null;
        btnFind = null;
        super.onDestroy();
    }
}
