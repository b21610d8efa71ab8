package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's connectivity and tells the listeners, on the main thread, when it is
 * being checked and whether it is up or lost.
 */
public class NetworkConnectivity {

    private static NetworkConnectivity sharedNetworkConnectivity;

    private final List<NetworkMonitorListener> listeners = new ArrayList<>();
    private Context context;
    private boolean monitoring;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            boolean connected = isConnected();
            for (NetworkMonitorListener listener : new ArrayList<>(listeners)) {
                listener.connectionCheckInProgress();
                if (connected)
                    listener.connectionEstablished();
                else
                    listener.connectionLost();
            }
        }
    };

    public static synchronized NetworkConnectivity sharedNetworkConnectivity() {
        if (sharedNetworkConnectivity == null)
            sharedNetworkConnectivity = new NetworkConnectivity();
        return sharedNetworkConnectivity;
    }

    public void configure(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addNetworkMonitorListener(NetworkMonitorListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeNetworkMonitorListener(NetworkMonitorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers for connectivity changes once; the system then reports the current state.
     */
    public void startNetworkMonitor() {
        if (!monitoring) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            monitoring = true;
        }
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
