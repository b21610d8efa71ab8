/*
 * Fills a grid of photo and video thumbnails from a list of media models and tracks which ones the
 * user picks by tapping. Each cell is a square one third of the screen width, and its thumbnail is
 * loaded on a background pool by a video task or an image task. The typeSelect value given at
 * construction chooses the mode. In single-select mode one remembered position is toggled. In
 * multi-select mode a selected flag on each model, a running photo count and a video flag work
 * together. Every tap outcome is reported through the OnItemClickGrid listener, which
 * setOnItemClick must install before any cell is tapped.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.MediaModel;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.activity.SelectPhotoTypeGridViewActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.AcVideoLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.ImageLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.MediaAsync;

import java.util.List;

public class SelectPhotoTypeGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    public SelectPhotoTypeGridViewActivity selectPhotoTypeGridViewActivity;
    private List<MediaModel> mGalleryModelList;
    private Context mContext;
    /**
     * mWidth is the screen width in pixels and whItem is a third of it. whItem is both the width
     * and height of every cell and the size passed to the thumbnail loaders; for example, a 1080
     * px wide screen gives 360 px square cells.
     */
    private int mWidth, whItem;
    private DisplayImageOptions options;
    /**
     * Position of the one picked cell in single-select mode; -1 means nothing is picked.
     */
    private int posSelect = -1;
    private int typeSelect;
    /**
     * Number of photos picked in multi-select mode, starting from the constructor argument. A tap
     * can raise it to at most 10, and only a tap on a selected photo lowers it.
     */
    private int countPhoto;
    /**
     * True while a video is picked in multi-select mode. While it is set, photo taps are refused,
     * and a video can only be picked while countPhoto is zero or less, so taps never mix photos
     * with a video.
     */
    private boolean selectVideo = false;
    private ImageLoader imageLoader;
    private ImageSize imageSize;
    public SelectPhotoTypeGridViewAdapter(Context context, SelectPhotoTypeGridViewActivity selectPhotoTypeGridViewActivity,
                                          List<MediaModel> categories, int typeSelect ,
                                          int countPhoto, boolean selectVideo,
                                          DisplayImageOptions options) {
        super();
        if (inflater == null) {
            inflater = (LayoutInflater) LayoutInflater
                    .from(context);
        }
        this.selectPhotoTypeGridViewActivity = selectPhotoTypeGridViewActivity;
        this.options = options;
        this.imageLoader = imageLoader;
        this.selectVideo = selectVideo;
        this.countPhoto = countPhoto;
        mGalleryModelList = categories;
        mContext = context;
        this.typeSelect = typeSelect;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        whItem = mWidth / 3;
        int imgSizeWh = context.getResources().getDimensionPixelSize(R.dimen.img_size);
        imageSize = new ImageSize(imgSizeWh, imgSizeWh);
    }

    public void setOnItemClick(OnItemClickGrid onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        // One cell per model in the list given to the constructor. The list is held by reference,
        // so later changes to it show once notifyDataSetChanged runs.
        return mGalleryModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // A recycled cell reuses the ViewHolder stored in its tag, so the child views are looked
        // up only when a cell is first inflated.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_media, null);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }


        // The square size is set on every bind, recycled cells included.
        LinearLayout.LayoutParams ivMediaParam = new LinearLayout.LayoutParams(whItem, whItem);
        viewHolder.rltMedia.setLayoutParams(ivMediaParam);

        MediaModel mediaModel = mGalleryModelList.get(position);

        // 2 = single select, 1 = multi select
        if (typeSelect == 2) {
            setSingleSelect(viewHolder, mediaModel, position, whItem);
        } else if (typeSelect == 1) {
            setMultiSelect(viewHolder, mediaModel, position, whItem);
        } else {
            setMultiSelect(viewHolder, mediaModel, position, whItem);
        }
        return rowView;
    }

    public class ViewHolder {

        private ImageView ivMedia, ivPlayMedia, ivSelectVideo;
        private RelativeLayout rltMedia;
        private View vSelectedMedia, vTransMedia;

        public ViewHolder(View itemLayoutView) {
            rltMedia = (RelativeLayout) itemLayoutView.findViewById(R.id.rltMedia);
            vSelectedMedia = (View) itemLayoutView.findViewById(R.id.vIsSelectedMedia);
            ivMedia = (ImageView) itemLayoutView.findViewById(R.id.ivMedia);
            vTransMedia = (View) itemLayoutView.findViewById(R.id.vTransMedia);
            ivPlayMedia = (ImageView) itemLayoutView.findViewById(R.id.ivPlayMedia);
            ivSelectVideo = (ImageView) itemLayoutView.findViewById(R.id.ivIsCheckMedia);
        }
    }

    /**
     * Videos get the dim overlay and play icon, and only the cell at posSelect shows the check and
     * the selected overlay.
     */
    private void setSingleSelect(ViewHolder viewHolder, MediaModel mediaModel, final int position, final int whItem) {
        if (mediaModel != null) {
            if (mediaModel.isPhoto() == false) {
                viewHolder.vTransMedia.setVisibility(View.VISIBLE);
                viewHolder.ivPlayMedia.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vTransMedia.setVisibility(View.GONE);
                viewHolder.ivPlayMedia.setVisibility(View.GONE);
            }

            if (posSelect == position) {
                viewHolder.ivSelectVideo.setVisibility(View.VISIBLE);
                viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelectVideo.setVisibility(View.GONE);
                viewHolder.vSelectedMedia.setVisibility(View.GONE);
            }

            viewHolder.rltMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picked cell clears the pick and reports -1; tapping another cell
                    // moves the pick there and reports its position. For example, with posSelect
                    // 3, tapping 5 reports 5, and tapping 5 again reports -1. notifyDataSetChanged
                    // then rebinds every cell, which removes the check from the previously picked
                    // cell.
                    if (posSelect == position) {
                        posSelect = -1;
                        onItemClick.onItemSingerSelect(posSelect, mediaModel.url);
                    } else {
                        posSelect = position;
                        onItemClick.onItemSingerSelect(posSelect, mediaModel.url);
                    }

                    notifyDataSetChanged();
                }
            });

            mediaModel.getBitmap();
            String url = mediaModel.getUrl();
            boolean isPic = mediaModel.isPhoto();
            // The thumbnail is reloaded on every bind. A video goes to AcVideoLoadAsync with the
            // activity and an image to ImageLoadAsync with the context. Both are sized to whItem
            // and run on MediaAsync's shared pool, with the url as the only argument.
            if (isPic == false) {
                AcVideoLoadAsync acVideoLoadAsync = new AcVideoLoadAsync(selectPhotoTypeGridViewActivity,
                        viewHolder.ivMedia,
                        false,
                        whItem);
                acVideoLoadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
            } else {
                ImageLoadAsync imageLoadAsync = new ImageLoadAsync(mContext,
                        viewHolder.ivMedia,
                        whItem
                );
                imageLoadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
            }
        }
    }

    /**
     * The first check marks videos with the overlay and play icon. The second check then overrides
     * ivSelectVideo, so the check icon ends up visible only on selected items, whatever their
     * type.
     */
    private void setMultiSelect(final ViewHolder viewHolder, final MediaModel mediaModel, final int position, final int whItem) {
        //check kiểu file
        if (mediaModel.isPhoto() == true) {
            viewHolder.ivSelectVideo.setVisibility(View.GONE);
            viewHolder.vTransMedia.setVisibility(View.GONE);
            viewHolder.ivPlayMedia.setVisibility(View.GONE);
        } else {
            viewHolder.ivSelectVideo.setVisibility(View.VISIBLE);
            viewHolder.vTransMedia.setVisibility(View.VISIBLE);
            viewHolder.ivPlayMedia.setVisibility(View.VISIBLE);
        }

        //check thay doi
        if (mediaModel.isSelect()) {
            viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);
            viewHolder.ivSelectVideo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vSelectedMedia.setVisibility(View.GONE);
            viewHolder.ivSelectVideo.setVisibility(View.GONE);
        }

        mediaModel.getBitmap();
        String url = mediaModel.getUrl();
        boolean isPic = mediaModel.isPhoto();
        if (isPic == false) {
            AcVideoLoadAsync acVideoLoadAsync = new AcVideoLoadAsync(selectPhotoTypeGridViewActivity,
                    viewHolder.ivMedia,
                    false,
                    whItem);
            acVideoLoadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
        } else {
            ImageLoadAsync imageLoadAsync = new ImageLoadAsync(mContext,
                    viewHolder.ivMedia,
                    whItem
            );
            imageLoadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
        }

        // Unlike single-select, a tap updates only this cell's views and the model's flag, with no
        // full redraw of the grid.
        viewHolder.rltMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaModel.isSelect() == true) {
                    if (mediaModel.isPhoto() == true) {//ảnh
                        // Deselecting a photo lowers countPhoto and reports the new count; for
                        // example, with 3 photos picked, the count becomes 2 and onItemPhoto
                        // receives 2. If this guard fails, the tap does nothing at all.
                        if (selectVideo == false && countPhoto > 0) { //video false và count > 0
                            countPhoto = countPhoto - 1;
                            mediaModel.setIsSelect(false);
                            onItemClick.onItemPhoto(countPhoto, mediaModel.url);
                            viewHolder.vSelectedMedia.setVisibility(View.GONE);
                            viewHolder.ivSelectVideo.setVisibility(View.GONE);
                            Log.d("TAG", "isSelect ->isPhoto -> countPhoto - 1 : " + countPhoto);
                        }
                    } else {// video
                        // A selected video can be cleared only while no photos are counted.
                        // Clearing it sets selectVideo to false and reports that; otherwise
                        // onCanNotSelect is called and the video stays selected.
                        if (countPhoto <= 0) {
                            selectVideo = false;
                            onItemClick.onItemVideo(position, mediaModel.url, selectVideo);
                            mediaModel.setIsSelect(false);
                            viewHolder.vSelectedMedia.setVisibility(View.GONE);
                            viewHolder.ivSelectVideo.setVisibility(View.GONE);
                            Log.d("TAG", "isSelect ->isVideo -> selectVideo > " + selectVideo);
                        } else {
                            onItemClick.onCanNotSelect();
                        }
                    }
                } else {
                    if (mediaModel.isPhoto() == true) {
                        if (selectVideo == false) {
                            // Photos are capped at 10. At countPhoto 9 a tap selects the photo and
                            // raises the count to 10; at 10 over10Pic is called and nothing
                            // changes.
                            if (countPhoto < 10) {
                                countPhoto = countPhoto + 1;
                                onItemClick.onItemPhoto(countPhoto, mediaModel.url);
                                mediaModel.setIsSelect(true);
                                viewHolder.ivSelectVideo.setVisibility(View.VISIBLE);
                                viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);
                                Log.d("TAG", "!!!isSelect ->isPhoto -> countPhoto:" + countPhoto);
                            } else {
                                onItemClick.over10Pic();
                            }
                        } else {
                            onItemClick.onCanNotSelect();
                        }
                    } else {
                        // Picking a video requires countPhoto to be zero or less. It sets
                        // selectVideo, which then blocks photo taps. Only countPhoto is checked
                        // here, so with no photos picked another video tap also succeeds.
                        if (countPhoto <= 0) {
                            selectVideo = true;
                            mediaModel.setIsSelect(true);
                            onItemClick.onItemVideo(position, mediaModel.url, selectVideo);
                            viewHolder.ivSelectVideo.setVisibility(View.VISIBLE);
                            viewHolder.vTransMedia.setVisibility(View.VISIBLE);
                            viewHolder.vSelectedMedia.setVisibility(View.VISIBLE);
                            Log.d("TAG", "!!!isSelect ->isVideo --> selectVideo :" + selectVideo);
                        } else {
                            onItemClick.onCanNotSelect();
                        }
                    }

                }
            }
        });
    }

    /**
     * Null until setOnItemClick is called. The tap handlers call it without a null check, so it
     * must be set before the grid receives taps.
     */
    private OnItemClickGrid onItemClick;

    public interface OnItemClickGrid {
        /**
         * count is the photo count after the tap has been applied.
         */
        public void onItemPhoto(int count, String url);

        /**
         * position is the tapped cell; selectVideo tells whether a video is now picked.
         */
        public void onItemVideo(int position, String url, boolean selectVideo);

        /**
         * position is the newly picked cell, or -1 when the pick was cleared.
         */
        public void onItemSingerSelect(int position, String url);

        /**
         * Called when a photo is tapped while 10 are already picked.
         */
        public void over10Pic();

        /**
         * Called when a tap would mix photos with a video, or would clear a video while photos are
         * counted.
         */
        public void onCanNotSelect();
    }
}
