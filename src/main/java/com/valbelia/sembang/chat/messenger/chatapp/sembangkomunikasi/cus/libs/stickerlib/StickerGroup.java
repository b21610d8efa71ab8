/*
 * One category and its stickers; the pager shows one group per page.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib;

import java.util.ArrayList;

public class StickerGroup{
    public String category;
    public ArrayList<Sticker> stickers;


}
