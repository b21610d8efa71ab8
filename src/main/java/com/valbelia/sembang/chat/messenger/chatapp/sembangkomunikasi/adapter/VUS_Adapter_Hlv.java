/*
 * Shows one icon per sticker group in a strip and highlights the selected group. Each row's image
 * comes from DownloadService.getBitmapSticker, which is asked for the sticker named by the group's
 * thumb. setSelected stores the chosen position and rebinds all rows, so only that position gets
 * the highlight colour.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.Sticker1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;

import java.util.ArrayList;

public class VUS_Adapter_Hlv extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private ArrayList<StickerGroup1> mStickerGroup1s;
	private Context mContext;
	/**
	 * Set to -1 so it matches no position and nothing is highlighted until setSelected is called.
	 */
	private int mPosition=-1;
	public VUS_Adapter_Hlv(Context context, ArrayList<StickerGroup1> stickerGroup1s) {
		
		mLayoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStickerGroup1s=stickerGroup1s;
		this.mContext=context;
	}

	@Override
	public int getCount() {
		return mStickerGroup1s.size();
	}

	@Override
	public StickerGroup1 getItem(int position) {
		return mStickerGroup1s.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final StickerGroup1 stickerGroup1=getItem(position);
		ViewHolder holder;
		if(convertView==null){
			convertView=mLayoutInflater.inflate(R.layout.custom_data_view, null);
			holder=new ViewHolder(convertView);
			
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		// A temporary Sticker1 carries the group's thumb name, so getBitmapSticker looks up this
		// group's icon.
		Sticker1 sticker1=new Sticker1();
		sticker1.setName(stickerGroup1.getThumb());
		Bitmap bm=DownloadService.getBitmapSticker(stickerGroup1, sticker1);
		// Any exception from setting the bitmap is ignored, so the row is still returned with its
		// background applied.
		try {
			holder.imgGroup.setImageBitmap(bm);
		} catch (Exception e) {
		}
		// Both branches set a colour because a recycled row would otherwise keep an old highlight.
		if (mPosition==position) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.background_xam_dam));
		}else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
	public void setSelected(int p) {
		this.mPosition=p;
		notifyDataSetChanged();
	}
	private class ViewHolder {
		ImageView imgGroup;
		public ViewHolder(View v) {
			imgGroup=(ImageView)v.findViewById(R.id.imgGroup);
			v.setTag(this);
		}
		
	}
	
}
