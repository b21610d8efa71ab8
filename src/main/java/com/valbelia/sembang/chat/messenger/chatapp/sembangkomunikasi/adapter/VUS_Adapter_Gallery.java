/*
 * Feeds a gallery-style widget with image views for one of four data sets, chosen by the flag
 * passed to the constructor: timeline files, photos, video thumbnails, or photos shown full size.
 * The constructor stores the data only in the field that matches the flag. Every other method
 * switches on that same flag and reads only that field, so the flag and the data type must agree.
 * Each image is fetched asynchronously through the shared image loader from AppCore. Both the
 * failure and success callbacks hand the view to Utils.getImageBitmap, passing null on failure.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class VUS_Adapter_Gallery extends BaseAdapter {
	private Context context;
	/**
	 * Stays -1 until the constructor overwrites it; any value outside 0 to 3 leaves all three data
	 * fields null and makes the adapter report zero items.
	 */
	private int FLAG = -1;
	/**
	 * Only the field matching FLAG is assigned; the other two stay null for the adapter's
	 * lifetime.
	 */
	private VUS_Model_Timeline.Files files;

	private VUS_Model_Media.Photos photos;

	private VUS_Model_Media.Videos videos;
	/**
	 * flag: 0-files, 1-photos, 2-videos, 3-photos_detail
	 */
	public VUS_Adapter_Gallery(Context context, Object data, int FLAG) {
		this.context = context;
		this.FLAG = FLAG;

		// The cast must match the flag: passing a Photos object with flag 0 throws
		// ClassCastException here, at construction time.
		switch (FLAG) {
		case 0:
			files = (VUS_Model_Timeline.Files) data;
			break;
		case 1:
			photos = (VUS_Model_Media.Photos) data;
			break;
		case 2:
			videos = (VUS_Model_Media.Videos) data;
			break;
		case 3:
			photos = (VUS_Model_Media.Photos) data;
			break;

		default:
			break;
		}
	}

	@Override
	public int getCount() {
		int size = 0;
		switch (FLAG) {
		case 0:
			size = files.getFiles_list().size();
			break;
		case 1:
			size = photos.getLst_photos().size();
			break;
		case 2:
			size = videos.getLst_videos().size();
			break;
		case 3:
			size = photos.getLst_photos().size();
			break;

		default:
			break;
		}

		return size;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		switch (FLAG) {
		case 0:
			item = files.getFiles_list().get(position);
			break;
		case 1:
			item = photos.getLst_photos().get(position);
			break;
		case 2:
			item = videos.getLst_videos().get(position);
			break;
		case 3:
			item = photos.getLst_photos().get(position);
			break;

		default:
			break;
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		// Starts as the position so an unknown flag still yields an id; each known flag replaces
		// it with the model's own id.
		long id = position;

		switch (FLAG) {
		case 0:
			id = files.getFiles_list().get(position).getFile_id();
			break;
		case 1:
			id = photos.getLst_photos().get(position).getPhoto_id();
			break;
		case 2:
			id = videos.getLst_videos().get(position).getVideo_id();
			break;
		case 3:
			id = photos.getLst_photos().get(position).getPhoto_id();
			break;

		default:
			break;
		}

		return id;
	}

	/**
	 * The lint suppression covers that convertView is never reused: every call builds or inflates
	 * a new view.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ImageView imgView_full;

		// Square edge in pixels for photo and video cells; getDimension returns a float, so the
		// cast drops any fraction, e.g. 72.5 becomes 72.
		int w = (int) context.getResources().getDimension(
				R.dimen.registry_image_avata_size);

		switch (FLAG) {
		case 0:
			final ImageView imgView = new ImageView(context);
			view = imgView;
			imgView.setLayoutParams(new Gallery.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			// CENTER_INSIDE keeps the file's aspect ratio and only shrinks it, unlike the
			// stretching FIT_XY used for flag 3.
			imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			AppCore.getLoadImage().displayImage(
					files.getFiles_list().get(position).getOriginal(), imgView,
					Utils.displayOption(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Utils.getImageBitmap(context, imgView, null);

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							imgView.setImageBitmap(loadedImage);
							Utils.getImageBitmap(context, imgView, loadedImage);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			break;
		case 1:
			view = LayoutInflater.from(context).inflate(R.layout.tmp_image,
					parent, false);
			final ImageView imagephoto = (ImageView) view
					.findViewById(R.id.imageView1);
			// Forces the photo cell to a w by w square, whatever size tmp_image declares.
			imagephoto.setLayoutParams(new Gallery.LayoutParams(w, w));
			AppCore.getLoadImage().displayImage(
					photos.getLst_photos().get(position).getOriginal(),
					imagephoto, Utils.displayOption(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Utils.getImageBitmap(context, imagephoto, null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							Utils.getImageBitmap(context, imagephoto,
									loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			break;

		case 2:
			view = LayoutInflater.from(context).inflate(R.layout.tmp_video,
					parent, false);
			final ImageView image = (ImageView) view
					.findViewById(R.id.image_video);
			image.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
			// Videos load their thumbnail URL rather than the original, unlike the photo and file
			// cases.
			AppCore.getLoadImage().displayImage(
					videos.getLst_videos().get(position).getThumb(), image,
					Utils.displayOption(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Utils.getImageBitmap(context, image, null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							Utils.getImageBitmap(context, image, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			break;

		case 3:
			imgView_full = new ImageView(context);
			imgView_full.setLayoutParams(new Gallery.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY fills the whole view, stretching any photo whose aspect ratio differs from
			// the view's.
			imgView_full.setScaleType(ImageView.ScaleType.FIT_XY);

			AppCore.getLoadImage().displayImage(
					photos.getLst_photos().get(position).getOriginal(),
					imgView_full, Utils.displayOption(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Utils.getImageBitmap(context, imgView_full, null);

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							Utils.getImageBitmap(context, imgView_full,
									loadedImage);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			view = imgView_full;
			break;

		default:
			break;
		}

		// Null only for an unknown flag, and then getCount returns zero, so a list never asks for
		// such a view.
		return view;
	}
}
