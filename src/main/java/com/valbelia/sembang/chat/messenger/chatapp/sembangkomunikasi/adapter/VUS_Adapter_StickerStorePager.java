/*
 * Supplies the three pages of the sticker store, each a UI_StickerStoreList built with its page
 * index 0, 1 or 2. FragmentPagerAdapter calls getItem only when it holds no fragment for that
 * position.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_StickerStoreList;

public class VUS_Adapter_StickerStorePager extends FragmentPagerAdapter {

    private final static int COUNT = 3;

    public VUS_Adapter_StickerStorePager(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new UI_StickerStoreList(position);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

}
