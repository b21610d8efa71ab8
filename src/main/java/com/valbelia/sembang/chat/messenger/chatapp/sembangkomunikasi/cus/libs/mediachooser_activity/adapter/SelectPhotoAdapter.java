/*
 * Shows media items as a three-column grid of square cells and turns taps into selection
 * callbacks. A typeSelect of 2 uses single selection: posSelect marks the one highlighted cell,
 * and each tap rebinds every cell. Any other value uses multi selection, where each model's
 * isSelect flag holds its state. In that mode the countPhoto and selectVideo values, seeded by the
 * caller and shared by all cells, refuse photos while a video is selected, refuse videos while
 * photos are counted, and cap photos at 10. setOnItemClick must be called before any tap, since
 * every click handler calls the listener directly.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.activity.SelectPhotoActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.ViewHolder> {

    private List<MediaModel> mGalleryModelList;
    private SelectPhotoActivity mContext;
    public SelectPhotoActivity selectPhotoActivity;
    /**
     * A value of -1 means no cell is highlighted in single mode; a tap sets it to that cell's
     * adapter position.
     */
    private int posSelect = -1;
    private OnItemClick onItemClick;
    private int typeSelect;
    private ImageLoader imageLoader ;
    private DisplayImageOptions options;

    private int mWidth;
    /**
     * Set when a video is selected and cleared when a video is deselected; while it is set, photo
     * taps are refused.
     */
    private boolean selectVideo = false;
    /**
     * The number of photos counted as selected in multi mode, kept between 0 and 10 by the click
     * handler. It starts at the caller's value and is never recomputed from the models' isSelect
     * flags.
     */
    private int countPhoto;

    /**
     * Initialises the shared ImageLoader instance with a default configuration. It also builds the
     * options for multi-select thumbnails: memory and disk caching, EXIF orientation, exact
     * scaling and ARGB_4444 bitmaps. new Handler() binds to the constructing thread's Looper, so
     * the adapter must be created on a thread that has one, normally the main thread.
     */
    public SelectPhotoAdapter(SelectPhotoActivity context, List<MediaModel> galleries, int type, int countPhoto, boolean selectVideo) {
        this.selectVideo = selectVideo;
        this.countPhoto = countPhoto;
        this.mGalleryModelList = galleries;
        this.mContext = context;
        this.typeSelect = type;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.ic_thumbnail) // resource or drawable
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();



    }

    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root layout parameters from the XML;
        // onBindViewHolder sets the cell size itself.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media, null);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Log.d("TAG", "onBindViewHolder --> typeSelect > " + typeSelect);
        // The width is read again on every bind; on a screen 1080 px wide, each cell is 360 × 360
        // px.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final int whItem = (mWidth / 3) ;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(whItem, whItem);
        viewHolder.rltMedia.setLayoutParams(layoutParams);

        // Any typeSelect other than 2, not only 1, ends in setMultiSelect.
        final MediaModel mediaModel = this.mGalleryModelList.get(position);
        // 2: single select, 1: multi select
        if (typeSelect == 2)
            setSingleSelect(viewHolder, mediaModel, position, whItem);
        else if(typeSelect == 1)
            setMultiSelect(viewHolder, mediaModel, position, whItem);
        else
            setMultiSelect(viewHolder, mediaModel, position, whItem);
    }

    @Override
    public int getItemCount() {
        Log.e("LAG", "getItemCount -->" + mGalleryModelList.size());
        return mGalleryModelList.size();
    }

    /**
     * A null model leaves the recycled holder's views as they were. Video items get the overlay
     * and play icon, and only the cell at posSelect shows the check and highlight. Thumbnails go
     * through the app-wide loader from AppCore with Utils' display options, not the adapter's own
     * loader and options, and the width argument is not used for them.
     */
    private void setSingleSelect(ViewHolder viewHolder, final MediaModel mediaModel, final int position,int width) {

        if (mediaModel != null) {

            if (!mediaModel.isPhoto()) {
                viewHolder.vTransMedia.setVisibility(View.VISIBLE);
                viewHolder.ivPlayMedia.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.vTransMedia.setVisibility(View.GONE);
                viewHolder.ivPlayMedia.setVisibility(View.GONE);
            }

            if (posSelect == position) {
                viewHolder.ivIsCheckMedia.setVisibility(View.VISIBLE);
                viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.ivIsCheckMedia.setVisibility(View.GONE);
                viewHolder.vSelectedMedia.setVisibility(View.GONE);
            }

            viewHolder.rltMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler uses the position captured at bind time. notifyDataSetChanged
                    // rebinds every cell, which clears the old highlight and draws the new one.
                    // For example, with posSelect at 4, tapping cell 7 sets posSelect to 7 and
                    // calls onItemSingerSelect(7, url), and cell 4 then rebinds without its check.
                    posSelect = position;
                    onItemClick.onItemSingerSelect(position, mediaModel.url);
                    notifyDataSetChanged();
                }
            });

            ImageSize targetSize = new ImageSize(width, width);
            AppCore.getLoadImage().displayImage("file://" + mediaModel.url, viewHolder.ivMedia , Utils.displayOption());
        }
    }

    /**
     * The check-icon visibility set by the photo/video branch is overwritten by the isSelect
     * branch that follows. As a result, the check shows only for selected items, while the overlay
     * and play icon mark videos.
     */
    private void setMultiSelect(final ViewHolder viewHolder, final MediaModel mediaModel, final int position,int width) {

        if (mediaModel.isPhoto()) {
            viewHolder.ivIsCheckMedia.setVisibility(View.GONE);
            viewHolder.vTransMedia.setVisibility(View.GONE);
            viewHolder.ivPlayMedia.setVisibility(View.GONE);
        }
        else {
            viewHolder.ivIsCheckMedia.setVisibility(View.VISIBLE);
            viewHolder.vTransMedia.setVisibility(View.VISIBLE);
            viewHolder.ivPlayMedia.setVisibility(View.VISIBLE);
        }

        if(mediaModel.isSelect()) {
            viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);
            viewHolder.ivIsCheckMedia.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.vSelectedMedia.setVisibility(View.GONE);
            viewHolder.ivIsCheckMedia.setVisibility(View.GONE);
        }

        ImageSize targetSize = new ImageSize(width, width); // result Bitmap will be fit to this size
        // The bitmap is delivered asynchronously into the holder that was captured at bind time,
        // as long as that holder is still bound to the same url.
        viewHolder.ivMedia.setTag(mediaModel.url);
        // Nothing here clears ivMedia, so until the load completes the cell keeps whatever bitmap
        // it last showed. A failed or cancelled load leaves it that way.
        imageLoader.loadImage("file://" + mediaModel.url, targetSize, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mediaModel.url != null && mediaModel.url.equals(viewHolder.ivMedia.getTag())) {
                    viewHolder.ivMedia.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        viewHolder.rltMedia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deselecting a photo needs selectVideo to be false and a positive count. With 3
                // photos counted, the tap drops countPhoto to 2 and reports onItemPhoto(2, url).
                // If the condition fails, the tap does nothing.
                if (mediaModel.isSelect()) {

                    if (mediaModel.isPhoto()) {

                        if(!selectVideo && countPhoto > 0) {
                            --countPhoto;
                            mediaModel.setIsSelect(false);
                            onItemClick.onItemPhoto(countPhoto, mediaModel.url);


                            viewHolder.vSelectedMedia.setVisibility(View.GONE);
                            viewHolder.ivIsCheckMedia.setVisibility(View.GONE);
                            Log.d("TAG", "isSelect ->isPhoto -> countPhoto - 1 : " + countPhoto);
                        }

                    } else {

                        // A selected video can be deselected only while no photos are counted.
                        // Deselecting clears selectVideo for the whole adapter and passes the
                        // adapter position as the first argument. Otherwise onCanNotSelect is
                        // called and the item stays selected.
                        if(countPhoto <= 0) {
                            selectVideo = false;
                            onItemClick.onItemVideo(position, mediaModel.url, selectVideo);
                            mediaModel.setIsSelect(false);
                            viewHolder.vSelectedMedia.setVisibility(View.GONE);
                            viewHolder.ivIsCheckMedia.setVisibility(View.GONE);

                            Log.d("TAG", "isSelect ->isVideo -> selectVideo > " + selectVideo);
                        }
                        else {
                            onItemClick.onCanNotSelect();
                        }
                    }
                }
                else {

                    if (mediaModel.isPhoto()) {

                        // A photo is refused while selectVideo is set, whatever the current count.
                        if(!selectVideo) {

                            // Counts from 0 to 9 can still grow, so the tenth photo is accepted (9
                            // becomes 10) and the next tap calls over10Pic without changing
                            // anything. onItemPhoto receives the count after the increment.
                            if(countPhoto < 10) {
                                ++countPhoto;
                                onItemClick.onItemPhoto(countPhoto, mediaModel.url);
                                mediaModel.setIsSelect(true);
                                viewHolder.ivIsCheckMedia.setVisibility(View.VISIBLE);
                                viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);

                                Log.d("TAG", "!!!isSelect ->isPhoto -> countPhoto:" + countPhoto);
                            }
                            else {
                                onItemClick.over10Pic();
                            }
                        }
                        else {
                            onItemClick.onCanNotSelect();
                        }


                    }
                    else {

                        // A video is refused while any photo is counted. Otherwise selectVideo is
                        // set before onItemVideo is called, so the callback receives true.
                        if (countPhoto > 0) {
                            onItemClick.onCanNotSelect();
                        }
                        else {
                            selectVideo = true;
                            mediaModel.setIsSelect(true);
                            onItemClick.onItemVideo(position, mediaModel.url, selectVideo);
                            viewHolder.ivIsCheckMedia.setVisibility(View.VISIBLE);
                            viewHolder.vTransMedia.setVisibility(View.VISIBLE);
                            viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);

                            Log.d("TAG", "!!!isSelect ->isVideo --> selectVideo :" + selectVideo);
                        }

                    }
                }
            }
        });
    }

    /**
     * These callbacks go to the hosting screen. onItemPhoto receives the updated photo count, and
     * onItemVideo receives the adapter position and the new selectVideo value. onCanNotSelect
     * reports a tap blocked by the photo/video rule, and over10Pic reports a photo tap at the
     * limit.
     */
    public interface OnItemClick {
        void onCanNotSelect();
        void onItemPhoto(int counted, String path);
        void onItemVideo(int counted, String path, boolean isSelect);
        void onItemSingerSelect(int position,String path);
        void over10Pic();
    }

    /**
     * Holds the views of one item_media cell, looked up once by id so that binds reuse them
     * instead of searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rltMedia;
        private View vTransMedia;
        private ImageView ivPlayMedia;
        private ImageView ivIsCheckMedia;
        private View vSelectedMedia;
        private ImageView ivMedia;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            rltMedia = (RelativeLayout) itemLayoutView.findViewById(R.id.rltMedia);
            vSelectedMedia = (View) itemLayoutView.findViewById(R.id.vIsSelectedMedia);
            ivMedia = (ImageView) itemLayoutView.findViewById(R.id.ivMedia);
            vTransMedia = (View) itemLayoutView.findViewById(R.id.vTransMedia);
            ivPlayMedia = (ImageView) itemLayoutView.findViewById(R.id.ivPlayMedia);
            ivIsCheckMedia = (ImageView) itemLayoutView.findViewById(R.id.ivIsCheckMedia);
        }
    }
}
