/*
 * Callback contract for network state: established, lost, or being checked.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.network;

public interface NetworkMonitorListener {
    void connectionEstablished();
    void connectionLost();
    void connectionCheckInProgress();
}
