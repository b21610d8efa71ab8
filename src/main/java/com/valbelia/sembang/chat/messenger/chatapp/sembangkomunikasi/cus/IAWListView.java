package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list of a chat.
 */
public class IAWListView extends ListView {

    public IAWListView(Context context) {
        super(context);
    }

    public IAWListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
