package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's own activities; activity is this activity, for anonymous listeners and API
 * calls that need a Context.
 */
public class BaseActivity extends FragmentActivity {
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
}
