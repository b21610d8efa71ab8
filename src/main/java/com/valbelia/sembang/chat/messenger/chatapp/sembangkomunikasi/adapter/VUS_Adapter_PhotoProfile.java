/*
 * Shows a list of profile photos supplied by the caller, loading each thumbnail into a recycled
 * row while a spinner covers the load. The adapter keeps the caller's list itself rather than a
 * copy and has no method to change it, so a caller that edits the list must call
 * notifyDataSetChanged for the grid to follow.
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class VUS_Adapter_PhotoProfile extends BaseAdapter {

    private List<VUS_Model_Media.Photos> mPhotos;
    private LayoutInflater mLayoutInflater = null;

    public VUS_Adapter_PhotoProfile(List<VUS_Model_Media.Photos> arrayUrls, Context ctx) {
        // The caller's list is kept as it is, so later changes to it show only after
        // notifyDataSetChanged.
        mPhotos = arrayUrls;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public VUS_Model_Media.Photos getItem(int location) {
        return mPhotos.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        VUS_Model_Media.Photos photo = getItem(position);

        if (convertView == null) {
            // Inflated without a parent; the holder is tagged onto the new row so later binds of
            // that view reuse it.
            convertView = mLayoutInflater.inflate(R.layout.item_photo_profile, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves a recycled row as it was, still showing the photo and spinner state
        // it last had.
        if (photo != null) {
            // Copied into a final local so the anonymous listener can reach this row's spinner.
            final ProgressBar progressBar = viewHolder.mProgressBar;
            // The spinner is shown before every load and hidden when the load completes, fails or
            // is cancelled.
            progressBar.setVisibility(View.VISIBLE);
            // SimpleImageLoadingListener supplies empty callbacks, so only the three that end a
            // load are overridden to hide the spinner.
            AppCore.getLoadImage().displayImage(photo.getThumb(), viewHolder.mImgPicture, Utils.displayOption(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the image and the spinner, found once for each inflated row.
     */
    class ViewHolder {
        ImageView mImgPicture;
        ProgressBar mProgressBar;

        public ViewHolder(View v) {
            mImgPicture = (ImageView) v.findViewById(R.id.imgPicture);
            mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }
}
