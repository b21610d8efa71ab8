package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * One page of StickerPagerAdapter: square cells of the given side. A sticker with a unicode shows
 * that text; any other shows the image at its assetPath in its own resources' assets.
 */
public class StikerGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Sticker> mStickers;
    private int mSize;

    public StikerGridAdapter(Context context, ArrayList<Sticker> stickers, int size) {
        mContext = context;
        mStickers = stickers;
        mSize = size;
    }

    @Override
    public int getCount() {
        return mStickers.size();
    }

    @Override
    public Object getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
            cell.setGravity(Gravity.CENTER);
        }
        Sticker sticker = mStickers.get(position);
        cell.setText(sticker.unicode);
        BitmapDrawable image = null;
        if (sticker.unicode == null && sticker.assetPath != null) {
            try {
                InputStream in = sticker.res.getAssets().open(sticker.assetPath);
                image = new BitmapDrawable(sticker.res, BitmapFactory.decodeStream(in));
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cell.setBackgroundDrawable(image);
        return cell;
    }
}
