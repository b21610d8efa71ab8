/*
 * Data holder for one sticker; the pager reports taps only for stickers whose unicode is null.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib;

import android.content.res.Resources;

public class Sticker {
    public String category;
    public String name;
    public String unicode;
    public String assetPath;
    public Resources res;
}
