/*
 * Lets fragments exchange integer keys through local broadcasts on one fixed action.
 * sendAppBroadcast puts the key in the "key" extra. Each instance registers its receiver when its
 * view is created and again on resume, and passes every received intent to onReceiveMsg for
 * subclasses to handle.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

public class AppBroadcast extends AppCore {
    /**
     * Tracks registration so unregisterReceiver only acts once per registration.
     */
    private boolean mReceiversRegistered;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveMsg(context, intent);
        }
    };

    public static void sendAppBroadcast(Context ctx, int key) {
        Intent it = new Intent("com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.DISPLAY_MESSAGE2");
        it.putExtra("key", key);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(it);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        registerReceiver();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    private void registerReceiver() {
        // Unregistering first keeps the receiver from being registered twice, since both
        // onViewCreated and onResume call this.
        unregisterReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
                new IntentFilter("com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.DISPLAY_MESSAGE2"));
        mReceiversRegistered = true;
    }

    private void unregisterReceiver() {
        if (mReceiversRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
            mReceiversRegistered = false;
        }
    }

    /**
     * Empty here; subclasses override it and read the "key" extra.
     */
    protected void onReceiveMsg(Context context, Intent intent) {

    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }
}
