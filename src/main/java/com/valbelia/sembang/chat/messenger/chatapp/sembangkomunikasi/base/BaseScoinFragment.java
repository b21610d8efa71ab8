/*
 * Fragment counterpart of BaseScoinActivity with the same title/search toolbar, built on AppCore.
 * onCreateView caches the host activity cast to MainScreen, so any other host type throws
 * ClassCastException. initAB(v) binds the toolbar from the fragment's root view and must precede
 * showABSearch and setTitleScoin. The back button exits search mode first and otherwise calls
 * cmdTitleBackImage. Focus changes on the search field show or hide the soft keyboard.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.BusEntity;

public class BaseScoinFragment extends AppCore {
    private MainScreen activityScoin;
    protected ImageView ivBack;
    protected ImageView ivSearch;
    protected TextView tvTittle;
    protected EditText edtSearch;
    protected boolean isSearch = false;

    private LinearLayout llSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cast before the superclass builds the view; a host that is not MainScreen fails here.
        activityScoin = (MainScreen) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * v must be the fragment's root containing these ids, since every later toolbar method uses
     * the fields set here.
     */
    protected void initAB(View v) {
        ivBack = (ImageView) v.findViewById(R.id.ivBack);
        ivSearch = (ImageView) v.findViewById(R.id.ivSearch);
        tvTittle = (TextView) v.findViewById(R.id.tvTittle);
        llSearch = (LinearLayout) v.findViewById(R.id.llSearch);
        edtSearch = (EditText) v.findViewById(R.id.edtSearch);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearch) {
                    isSearch = false;
                    resetViewSeach();
                } else {
                    // Outside search mode, back handling is delegated to cmdTitleBackImage instead
                    // of the activity's back press.
                    cmdTitleBackImage();
                }

            }
        });
        // The keyboard follows focus: gaining focus forces it open, and losing focus hides it
        // using the field's window token.
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtSearch, InputMethodManager.SHOW_FORCED);
                else
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
            }
        });
    }

    protected void showABSearch() {
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearch = true;
                ivBack.setImageResource(R.mipmap.ic_check_search_scoin);
                llSearch.setVisibility(View.VISIBLE);
                tvTittle.setVisibility(View.GONE);
                ivSearch.setVisibility(View.GONE);

                // Unlike the activity version, focus in touch mode and the cursor are enabled too,
                // so requestFocus triggers the listener from initAB and opens the keyboard.
                edtSearch.setCursorVisible(true);
                edtSearch.setFocusable(true);
                edtSearch.setFocusableInTouchMode(true);
                edtSearch.requestFocus();
            }
        });
    }

    private void resetViewSeach() {
        ivBack.setImageResource(R.mipmap.ic_back);
        tvTittle.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty event hook that subclasses can override.
     */
    public void onEvent(BusEntity event) {
    }

    protected void setTitleScoin(String name) {
        tvTittle.setText(name);
    }
}
