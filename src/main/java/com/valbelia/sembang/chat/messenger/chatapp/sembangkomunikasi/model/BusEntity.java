package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

/**
 * An event for the S-coin screens' onEvent handlers; the key is one of VUS_Key's EVENT_KEY_*
 * values and T is the type of payload the event is declared for.
 */
public class BusEntity<T> {
    private int key;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
