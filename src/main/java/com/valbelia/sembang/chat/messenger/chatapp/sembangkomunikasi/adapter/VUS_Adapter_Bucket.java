package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.ImageLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.MediaAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.VideoLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Bucket;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_BucketVideoFragment;

import java.util.List;

/**
 * Grid of media store folders: each tile shows the folder name and one of its files. Video tiles
 * are drawn through bucketVideoFragment, which the video grid sets before attaching the adapter.
 */
public class VUS_Adapter_Bucket extends ArrayAdapter<VUS_Model_Bucket> {
    public UI_BucketVideoFragment bucketVideoFragment;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean mIsVideo;
    /**
     * Decode size handed to the loaders.
     */
    private final int mWidth;

    public VUS_Adapter_Bucket(Context context, int resource, List<VUS_Model_Bucket> buckets, boolean isVideo) {
        super(context, resource, buckets);
        mContext = context;
        mIsVideo = isVideo;
        mLayoutInflater = LayoutInflater.from(context);
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.img_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_bucket, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VUS_Model_Bucket bucket = getItem(position);
        holder.tvBucketName.setText(bucket.bucketName);
        if (mIsVideo) {
            new VideoLoadAsync(bucketVideoFragment, holder.imgBucket, false, mWidth).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, bucket.bucketUrl);
        } else {
            new ImageLoadAsync(mContext, holder.imgBucket, mWidth).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, bucket.bucketUrl);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imgBucket;
        TextView tvBucketName;

        public ViewHolder(View view) {
            imgBucket = (ImageView) view.findViewById(R.id.imgBucket);
            tvBucketName = (TextView) view.findViewById(R.id.tvBucketName);
            view.setTag(this);
        }
    }
}
