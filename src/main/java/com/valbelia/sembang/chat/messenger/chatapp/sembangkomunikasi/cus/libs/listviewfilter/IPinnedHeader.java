/*
 * Contract that lets a list ask, for each position, whether its pinned header is hidden, shown or
 * pushed up, and fill that header.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter;

import android.view.View;

public abstract interface IPinnedHeader {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public abstract int getPinnedHeaderState(int position);

    public abstract void configurePinnedHeader(View v, int i);

}
