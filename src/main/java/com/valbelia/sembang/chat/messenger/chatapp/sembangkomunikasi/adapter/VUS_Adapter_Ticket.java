package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.Sticker1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

/**
 * The stickers of one downloaded group, read from the group's info.json. Items are Sticker1s that
 * carry their group, so a tap can build the sticker's file path. A null group shows no stickers.
 */
public class VUS_Adapter_Ticket extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private StickerGroup1 mStickerGroup1;
    private ArrayList<Sticker1> mSticker1s;

    public VUS_Adapter_Ticket(Context context, StickerGroup1 stickerGroup1) {
        mLayoutInflater = LayoutInflater.from(context);
        mStickerGroup1 = stickerGroup1;
        mSticker1s = stickerGroup1 != null ? DownloadService.getStickerInfo(stickerGroup1) : new ArrayList<Sticker1>();
    }

    @Override
    public int getCount() {
        return mSticker1s.size();
    }

    @Override
    public Sticker1 getItem(int position) {
        return mSticker1s.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_ticket, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = DownloadService.getPathSticker(mStickerGroup1, getItem(position));
        AppCore.getLoadImage().displayImage("file://" + path, holder.imgTicket, Utils.displayOption());
        return convertView;
    }

    class ViewHolder {
        ImageView imgTicket;

        public ViewHolder(View view) {
            imgTicket = (ImageView) view.findViewById(R.id.imgTicket);
            view.setTag(this);
        }
    }
}
