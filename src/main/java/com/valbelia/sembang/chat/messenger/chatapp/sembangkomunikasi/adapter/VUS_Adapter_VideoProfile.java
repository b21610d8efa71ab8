package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

/**
 * Video thumbnails of a profile, the video counterpart of VUS_Adapter_PhotoProfile. The list is
 * held as is; a tap plays the item at the same position.
 */
public class VUS_Adapter_VideoProfile extends BaseAdapter {

    private List<VUS_Model_Media.Videos> mVideos;
    private LayoutInflater mLayoutInflater;

    public VUS_Adapter_VideoProfile(Context ctx, List<VUS_Model_Media.Videos> videos) {
        mVideos = videos;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public VUS_Model_Media.Videos getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.tmp_video, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppCore.getLoadImage().displayImage(getItem(position).getThumb(), viewHolder.imgVideo, Utils.displayOption());
        return convertView;
    }

    class ViewHolder {
        ImageView imgVideo;

        public ViewHolder(View v) {
            imgVideo = (ImageView) v.findViewById(R.id.image_video);
            v.setTag(this);
        }
    }
}
