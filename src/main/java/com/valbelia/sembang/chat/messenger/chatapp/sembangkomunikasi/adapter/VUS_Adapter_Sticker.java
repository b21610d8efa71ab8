/*
 * Binds sticker packs to list rows, turning each pack's price, purchase status and download
 * progress into a single action button. getView inflates or reuses a row and hands it to
 * updateRow. updateRow marks a pack as fully downloaded when its id appears in the list from
 * DownloadService.getAllStickerFromJson, then styles the button and loads the thumbnail. That list
 * is read in the constructor and again on every notifyDataSetChanged, so rows see newly downloaded
 * packs after a refresh. A tap either starts a purchase through AppBilling or queues the pack with
 * DownloadService, depending on price and purchase state.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBilling;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

public class VUS_Adapter_Sticker extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<VUS_Model_Sticker> mVus_Model_Stickers;
	private AppBilling mAppBilling;
	/**
	 * Sticker groups already on the device, as read from DownloadService; updateRow compares each
	 * row's pack against them by id.
	 */
	private ArrayList<StickerGroup1> mStickerGroup1s;
	private Context mContext;
	public VUS_Adapter_Sticker(AppBilling appBilling, ArrayList<VUS_Model_Sticker> vus_Model_Stickers) {
		this.mAppBilling = appBilling;
		mVus_Model_Stickers = vus_Model_Stickers;
		// The context used for inflation, resources and strings is the billing object's activity,
		// so appBilling must already have an activity when the adapter is built.
		mContext = mAppBilling.getActivity();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStickerGroup1s = DownloadService.getAllStickerFromJson();
	}

	@Override
	public int getCount() {
		return mVus_Model_Stickers.size();
	}

	@Override
	public VUS_Model_Sticker getItem(int position) {
		return mVus_Model_Stickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VUS_Model_Sticker vus_Model_Sticker = getItem(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.sticker_row, parent, false);
		}
		updateRow(vus_Model_Sticker, convertView);
		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		// Reloaded before the superclass notifies observers, so the redraw it triggers compares
		// rows against the current downloaded list.
		mStickerGroup1s = DownloadService.getAllStickerFromJson();
		super.notifyDataSetChanged();
	}

	/**
	 * Works on any sticker_row view: it reuses the ViewHolder stored as the view's tag or builds
	 * one, which tags itself, and returns without changes if the model or a checked view is null.
	 * Price styling runs first and the progress checks run after it, so a downloaded or
	 * downloading state overrides the price label.
	 */
	public void updateRow(final VUS_Model_Sticker vUS_Model_Sticker, View v) {
		ViewHolder viewHolder = null;
		Object tag = v.getTag();
		if (tag instanceof ViewHolder) {
			viewHolder = (ViewHolder) tag;
		} else {
			viewHolder = new ViewHolder(v);
		}
		if (initCheckNull(viewHolder, vUS_Model_Sticker)) {
			return;
		}
		// Hidden first and shown again only in the unpaid branch, because a recycled row keeps
		// whatever visibility an earlier pack left.
		viewHolder.imgScoinIcon.setVisibility(View.GONE);
		viewHolder.tvTitle.setText(vUS_Model_Sticker.getName());
		viewHolder.tvNum.setText(vUS_Model_Sticker.getNumber_item() + " icons");
		viewHolder.progressBar1.setProgress(vUS_Model_Sticker.getProcess());
		viewHolder.progressBar1.setVisibility(View.VISIBLE);
		final float price = vUS_Model_Sticker.getPrice();
		// Example: price 2.0 with buy_status 0 shows " 2.0" plus the coin icon; the same price
		// with buy_status 1 shows the download label; price 0 shows the free label whatever the
		// status.
		if (price > 0 && vUS_Model_Sticker.getBuy_status() != 1) {
			viewHolder.btn.setBackgroundResource(R.drawable.btn_radius_background_sticker_price);
			viewHolder.btn.setTextColor(mContext.getResources().getColor(R.color.reskin_read));
			viewHolder.btn.setText(" " + vUS_Model_Sticker.getPrice());
			viewHolder.imgScoinIcon.setVisibility(View.VISIBLE);
		} else if (price > 0 && vUS_Model_Sticker.getBuy_status() == 1) {
			viewHolder.btn.setBackgroundResource(R.drawable.btn_radius_background_sticker_price);
			viewHolder.btn.setTextColor(mContext.getResources().getColor(R.color.reskin_read));
			viewHolder.btn.setText(mContext.getString(R.string.download));
			viewHolder.imgScoinIcon.setVisibility(View.GONE);
		} else {
			viewHolder.btn.setBackgroundResource(R.drawable.btn_radius_background_sticker_price);
			viewHolder.btn.setTextColor(mContext.getResources().getColor(R.color.reskin_read));
			viewHolder.btn.setText(mContext.getString(R.string.free));
			viewHolder.imgScoinIcon.setVisibility(View.GONE);
		}
		// Writes 100 into the model itself, so once a pack's id matches, the model keeps reporting
		// complete on later binds too.
		for (int i = 0; i < mStickerGroup1s.size(); i++) {
			StickerGroup1 stickerGroup1 = mStickerGroup1s.get(i);
			if (vUS_Model_Sticker.getId() == stickerGroup1.getId()) {
				vUS_Model_Sticker.setProcess(100);
				break;
			}
		}
		// Progress 100 or more means downloaded and hides the bar; any other non-zero value, such
		// as 40, shows the downloading label with the bar at that value; 0 keeps the price
		// styling.
		if (vUS_Model_Sticker.getProcess() >= 100) {
			viewHolder.btn.setClickable(false);
			viewHolder.progressBar1.setVisibility(View.GONE);
			viewHolder.btn.setText(mContext.getString(R.string.downloaded));
			viewHolder.btn.setTextColor(Color.WHITE);
			viewHolder.btn.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
			viewHolder.imgScoinIcon.setVisibility(View.GONE);
		} else if (vUS_Model_Sticker.getProcess() != 0) {
			viewHolder.btn.setClickable(false);
			viewHolder.btn.setText(mContext.getString(R.string.downloading));
			viewHolder.btn.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
			viewHolder.btn.setTextColor(Color.WHITE);
			viewHolder.imgScoinIcon.setVisibility(View.GONE);
		}
		final ViewHolder holder = viewHolder;
		// On success the loaded bitmap, and on failure null, goes to Utils.getAvataBitmap together
		// with the avatar view.
		AppCore.getLoadImage().displayImage(vUS_Model_Sticker.getThumbnail(), viewHolder.imgAvatar, Utils.displayOption(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				Utils.getAvataBitmap(mContext, holder.imgAvatar, null, 150);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				Utils.getAvataBitmap(mContext, holder.imgAvatar, bitmap, 150);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// price was fixed when the row was bound, but buy_status is read at tap time, so a
				// purchase completed after binding leads to a download rather than a second buy.
				if (price > 0 && vUS_Model_Sticker.getBuy_status() != 1) {
					mAppBilling.buySticker(vUS_Model_Sticker);
				} else {
					DownloadService.add(mContext, vUS_Model_Sticker);
				}
			}
		});
		// Must come after setOnClickListener, which makes the view clickable again; only packs
		// with progress 0 accept taps.
		viewHolder.btn.setClickable(vUS_Model_Sticker.getProcess() == 0);
	}

	/**
	 * Returns true when the model, the holder or any of the listed views is null, which tells
	 * updateRow to leave the row untouched.
	 */
	private boolean initCheckNull(ViewHolder viewHolder, VUS_Model_Sticker vUS_Model_Sticker) {
		if (vUS_Model_Sticker == null || viewHolder == null || viewHolder.btn == null || viewHolder.imgAvatar == null || viewHolder.rtAvatar == null || viewHolder.progressBar1 == null || viewHolder.tvTitle == null || viewHolder.tvNum == null) {
			return true;
		}
		return false;
	}

	/**
	 * Caches the row's views; the constructor stores the holder as the view's tag, which is how
	 * updateRow finds it when the row is reused.
	 */
	public static class ViewHolder {
		public Button btn;
		public ImageView imgAvatar;
		public RelativeLayout rtAvatar;
		public ProgressBar progressBar1;
		public TextView tvTitle;
		public TextView tvNum;
		public ImageView imgScoinIcon;

		public ViewHolder(View view) {
			btn = (Button) view.findViewById(R.id.btn);
			imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
			rtAvatar = (RelativeLayout) view.findViewById(R.id.rtAvatar);
			progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvNum = (TextView) view.findViewById(R.id.tvNum);
			imgScoinIcon = (ImageView) view.findViewById(R.id.imgScoinIcon);
			view.setTag(this);
		}
	}
}
