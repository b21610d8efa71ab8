/*
 * Shows a screen where the user types a search text and, on tapping the find button, sends that
 * text under KEY_QUERY in a Bundle to another fragment section opened through CallFragmentSection.
 * onCreateView inflates the layout and wires the button. onResume rebuilds the title bar on the UI
 * thread each time the screen becomes visible, and onDestroy clears the widget fields before the
 * base teardown.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Friend_AddWithUsernameEmail extends AppCore {

    private EditText txt_phone_num;
    private Button btn_find_friend;
    /**
     * Bundle key for the typed text; the opened section has to read the value back with this same
     * key.
     */
    public static String KEY_QUERY = "KEY_QUERY";
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        // The root is kept in a field because initControl and the title setup in onResume both
        // look up children from it, so initControl can only run after this assignment.
        view = inflater.inflate(R.layout.ui_friend_addnewwithusername, container, false);
        initControl();
        return view;
    }

    private void initControl() {
        txt_phone_num = (EditText) view.findViewById(R.id.txt_phone_num);
        btn_find_friend = (Button) view.findViewById(R.id.btn_find_friend);

        btn_find_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The text is sent exactly as typed, including an empty string when the field is
                // blank; nothing is trimmed or checked here.
                bundle.putString(KEY_QUERY, txt_phone_num.getText().toString());
                // Opens the search result screen for the entered query
                CallFragmentSection(47, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        // When getmActivity returns null the title update is skipped, but super.onResume still
        // runs.
        final Activity activity = getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The title bar is reset first so nothing set by an earlier screen remains;
                    // then the back image is shown and the edit image is hidden.
                    onResetTitle(view);
                    initSetTitleName(view, activity.getResources().getString(R.string.title_add_new_friend));
                    initSetTitleBackImage(view, Utils.getBitmapResource(activity,
                            R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                    initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);
                }
            });
        }
        super.onResume();
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }

    @Override
    public void onDestroy() {
        txt_phone_num = null;
        btn_find_friend = null;
        super.onDestroy();
    }
}
