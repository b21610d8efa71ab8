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

/**
 * Grid of all of a profile's videos or photos, picked by FLAG: 0 - videos, 1 - photos. Each cell
 * shows the item's thumb; the list is the container's, read as is.
 */
public class VUS_Adapter_ViewList_Media extends BaseAdapter {
    private int FLAG;
    private VUS_Model_Media.Videos videos;
    private VUS_Model_Media.Photos photos;
    private LayoutInflater mLayoutInflater;

    public VUS_Adapter_ViewList_Media(Context context, Object data, int FLAG) {
        this.FLAG = FLAG;
        mLayoutInflater = LayoutInflater.from(context);
        if (FLAG == 0) {
            videos = (VUS_Model_Media.Videos) data;
        } else {
            photos = (VUS_Model_Media.Photos) data;
        }
    }

    @Override
    public int getCount() {
        return FLAG == 0 ? videos.getLst_videos().size() : photos.getLst_photos().size();
    }

    @Override
    public Object getItem(int position) {
        return FLAG == 0 ? videos.getLst_videos().get(position) : photos.getLst_photos().get(position);
    }

    @Override
    public long getItemId(int position) {
        return FLAG == 0 ? videos.getLst_videos().get(position).getVideo_id() : photos.getLst_photos().get(position).getPhoto_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(FLAG == 0 ? R.layout.tmp_video : R.layout.item_photo_profile, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String thumb = FLAG == 0 ? videos.getLst_videos().get(position).getThumb() : photos.getLst_photos().get(position).getThumb();
        final ProgressBar progressBar = holder.progressBar;
        // Only the photo cell has a spinner; it is hidden once its thumb has loaded.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        AppCore.getLoadImage().displayImage(thumb, holder.image, Utils.displayOption(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ProgressBar progressBar;

        public ViewHolder(View v) {
            if (FLAG == 0) {
                image = (ImageView) v.findViewById(R.id.image_video);
            } else {
                image = (ImageView) v.findViewById(R.id.imgPicture);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
            v.setTag(this);
        }
    }
}
