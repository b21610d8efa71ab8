/*
 * Shows local images as picture cells and marks those whose model is selected with a check image.
 * getView loads each cell from the thumbnail path, or from the full path when there is no
 * thumbnail, through the shared image loader as a file URI. The adapter only reads each model's
 * selected flag. getAllImageSelected collects the flagged models for the caller.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Gallery;

import java.util.ArrayList;
import java.util.List;

public class VUS_Adapter_TakeGallery extends BaseAdapter {
    private List<VUS_Model_Gallery> mGalleries;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public VUS_Adapter_TakeGallery(List<VUS_Model_Gallery> galleries, Context context){
        mGalleries = galleries;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Builds a new list of the selected models in adapter order; the list is empty when nothing is
     * selected.
     */
    public List<VUS_Model_Gallery> getAllImageSelected(){
        List<VUS_Model_Gallery> galleries = new ArrayList<VUS_Model_Gallery>();
        for (int i = 0; i < mGalleries.size(); i++) {
            VUS_Model_Gallery gallery = mGalleries.get(i);
            if(gallery.isSelected()){
                galleries.add(gallery);
            }
        }
        return galleries;
    }

    @Override
    public int getCount() {
        return mGalleries.size();
    }

    @Override
    public VUS_Model_Gallery getItem(int position) {
        return mGalleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_gallery, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VUS_Model_Gallery gallery = getItem(position);
        String url = gallery.getThumbnail();
        if(TextUtils.isEmpty(url)){
            url = gallery.getPath();
        }
        final ViewHolder holder = viewHolder;
        AppCore.getLoadImage().displayImage("file://" + url, viewHolder.imgPicture, new SimpleImageLoadingListener(){

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The placeholder is set while decoding, so a recycled cell does not show the
                // previous picture.
                holder.imgPicture.setImageResource(R.drawable.ic_thumbnail);
                super.onLoadingStarted(imageUri, view);
            }
        });
        if(gallery.isSelected()){
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the check occupies in the layout.
            viewHolder.imgCheck.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the two image views and stores itself as the row's tag, which getView reads back when
     * the row is reused.
     */
    class ViewHolder {
        ImageView imgPicture;
        ImageView imgCheck;

        public ViewHolder(View view){
            imgPicture = (ImageView) view.findViewById(R.id.imgPicture);
            imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            view.setTag(this);
        }
    }
}
