/*
 * Backs a grid of chosen pictures followed by one trailing add cell. setData hands in the list,
 * and the adapter keeps that same reference. getView shows each entry's local file through
 * AppCore's image loader with a delete button, and the position after the last entry shows the
 * add-photo button. Delete removes the entry from that list, refreshes the grid and calls
 * IDeleteListenner.onDelete, while the add cell calls clickAddImg. setData must run before the
 * grid asks for getCount, and the listener must be set before any cell is tapped.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;

import java.util.ArrayList;

public class VUS_Adapter_SharePicture extends BaseAdapter {
    private ArrayList<VUS_Model_Media_Lib> mMediaModels;
    private Context context;

    /**
     * The previous list is emptied before the new one is stored, so passing the same instance
     * again leaves it empty.
     */
    public void setData(ArrayList<VUS_Model_Media_Lib> mMediaModels){
        if(this.mMediaModels != null){
            this.mMediaModels.clear();
        }
        this.mMediaModels = mMediaModels;
        notifyDataSetChanged();
    }
    private LayoutInflater mLayoutInflater;
    public VUS_Adapter_SharePicture(Context ctx){
        mLayoutInflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    public interface IDeleteListenner{
        void onDelete();
        void clickAddImg();
    }
    private IDeleteListenner iDeleteListenner;
    public void setiDeleteListenner(IDeleteListenner iDeleteListenner){
        this.iDeleteListenner = iDeleteListenner;
    }

    /**
     * Returns the adapter's own list, which already reflects any deletions made in the grid.
     */
    public ArrayList<VUS_Model_Media_Lib> getMediaModels() {
        return mMediaModels;
    }

    // one extra cell for the "add photo" button
    @Override
    public int getCount() {
        // With 3 pictures the grid has 4 cells, and position 3 is the add button.
        return mMediaModels.size() + 1;
    }

    /**
     * Positions have no item objects; callers read the data through getMediaModels instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        ImageView imgPicture;
        ImageView imgDelete;
        public ViewHolder(View itemLayoutView){
            imgPicture = (ImageView) itemLayoutView.findViewById(R.id.imgPicture);
            imgDelete = (ImageView) itemLayoutView.findViewById(R.id.imgDelete);

            // The holder stores itself as the view's tag, which is how getView recovers it from a
            // recycled view.
            itemLayoutView.setTag(this);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_share_image,null);
            viewHolder = new ViewHolder(convertView);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Each cell is first reset to the add-button look, because a recycled view may have shown
        // a picture.
        viewHolder.imgDelete.setVisibility(View.GONE);
        viewHolder.imgPicture.setImageResource(R.drawable.btn_add_photo);

        if(position < mMediaModels.size()){
            final VUS_Model_Media_Lib model_Gallery = mMediaModels.get(position);
            String path = model_Gallery.getUrl();
            final ViewHolder holder = viewHolder;
            AppCore.getLoadImage().displayImage("file://"+path,viewHolder.imgPicture,new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.imgPicture.setImageResource(R.drawable.ic_thumbnail);
                            super.onLoadingStarted(imageUri, view);
                        }
                    }
            );
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            // Picture cells drop any add-button click left over from a recycled view.
            viewHolder.imgPicture.setOnClickListener(null);
            viewHolder.imgPicture.setClickable(false);

            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry by object from the shared list, then refreshes the grid
                    // before notifying the listener.
                    mMediaModels.remove(model_Gallery);
                    notifyDataSetChanged();
                    iDeleteListenner.onDelete();
                }
            });
        }else {
            // Setting a click listener also makes the image clickable again after a picture cell
            // disabled it.
            viewHolder.imgPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iDeleteListenner.clickAddImg();
                }
            });
        }


        return convertView;
    }
}
