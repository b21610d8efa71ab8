package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;

import java.util.ArrayList;

/**
 * Sticker panel pager: one grid page (the UI_StickerGrid layout) per downloaded group, in list
 * order. The list is held as is, so a caller that refills it and calls notifyDataSetChanged gets
 * every page rebuilt.
 */
public class VUS_Apdater_StickerGrid extends PagerAdapter {
    private ArrayList<StickerGroup1> mStickerGroup1s;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public VUS_Apdater_StickerGrid(ArrayList<StickerGroup1> stickerGroup1s, Context context, AdapterView.OnItemClickListener onItemClickListener) {
        mStickerGroup1s = stickerGroup1s;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mStickerGroup1s.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mLayoutInflater.inflate(R.layout.ui_stickergrid, container, false);
        GridView grvTicket = (GridView) page.findViewById(R.id.grvTicket);
        grvTicket.setAdapter(new VUS_Adapter_Ticket(mContext, mStickerGroup1s.get(position)));
        grvTicket.setOnItemClickListener(mOnItemClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page counts as changed, so pages built for groups that have since moved or gone are
     * dropped.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
