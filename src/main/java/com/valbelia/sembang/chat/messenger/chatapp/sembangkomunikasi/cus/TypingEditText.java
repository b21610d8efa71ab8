package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus;

import android.content.Context;
import android.text.TextWatcher;

/**
 * Watcher for the text typed into a search field; the subclass reacts to each change.
 */
public abstract class TypingEditText implements TextWatcher {
    protected Context context;

    public TypingEditText(Context context) {
        this.context = context;
    }
}
