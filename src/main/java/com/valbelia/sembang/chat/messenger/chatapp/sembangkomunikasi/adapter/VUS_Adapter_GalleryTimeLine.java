/*
 * Binds a list of timeline files to recycled rows, each showing a file's thumbnail with a progress
 * spinner while it loads. Rows are reused through a ViewHolder stored as the view's tag. Every row
 * except the last gets a right margin, so neighbouring thumbnails are spaced apart.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class VUS_Adapter_GalleryTimeLine extends BaseAdapter {
	private List<VUS_Model_Timeline.Files> mFiles;
	private LayoutInflater mLayoutInflater;

	public VUS_Adapter_GalleryTimeLine(Context ctx,
			List<VUS_Model_Timeline.Files> files) {
		mLayoutInflater = LayoutInflater.from(ctx);
		this.mFiles = files;
	}

	@Override
	public int getCount() {
		return mFiles.size();
	}

	@Override
	public VUS_Model_Timeline.Files getItem(int location) {
		return mFiles.get(location);
	}

	@Override
	public long getItemId(int location) {
		// Uses the position itself as the id, so an item's id changes if the list is reordered.
		return location;
	}

	@Override
	public View getView(int location, View v, ViewGroup vg) {

		final VUS_Model_Timeline.Files files = getItem(location);
		final ViewHolder holder;

		if (v == null) {

			v = mLayoutInflater
					.inflate(R.layout.item_gallerytimeline, vg, false);

			// The holder constructor attaches itself as the view's tag, which the else branch
			// reads back when the row is reused.
			holder = new ViewHolder(v);

		} else {
			holder = (ViewHolder) v.getTag();
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		// Margins are reset on every bind because a recycled row keeps the previous item's layout
		// params. With three files, positions 0 and 1 get a 50-pixel right gap and position 2 gets
		// none.
		if (location < mFiles.size() - 1) {
			lp.setMargins(0, 0, 50, 0);
		} else {
			lp.setMargins(0, 0, 0, 0);
		}
		holder.rtWapper.setLayoutParams(lp);
		AppCore.getLoadImage().displayImage(files.getThumb(),
				holder.imgPicture, Utils.displayOption(),
				new ImageLoadingListener() {

					// The spinner appears when loading starts and is hidden on failure, completion
					// and cancellation alike, so every outcome removes it.
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						holder.progressBar.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.progressBar.setVisibility(View.GONE);
					}
				});

		return v;
	}

	class ViewHolder {
		ImageView imgPicture;
		ProgressBar progressBar;
		RelativeLayout rtWapper;

		public ViewHolder(View v) {
			imgPicture = (ImageView) v.findViewById(R.id.imgPicture);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			rtWapper = (RelativeLayout) v.findViewById(R.id.rtWapper);
			v.setTag(this);
		}
	}

}
