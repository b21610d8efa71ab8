/*
 * Backs a three-column media picker grid. Each cell shows a square thumbnail, loaded on
 * MediaAsync's executor, plus overlays that mark video and selection state. getView uses
 * single-select handling when the item's typeSelect is 2 and multi-select handling otherwise. Each
 * binding installs a click listener that updates the model's select flag and position, then
 * reports the result through OnItemClickGrid. Multi-select tracks a running photo count (capped at
 * 10) and a selectVideo flag, so photos and a video cannot be picked together; files over 50 MB
 * are refused in both modes, and setOnItemClick must be called before any cell is tapped because
 * the listeners call the callback directly.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.MediaAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.ImageLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.VideoLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_SelectPhoto;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class VUS_Adapter_SelectPhoto extends ArrayAdapter<VUS_Model_Media_Lib> {


    /**
     * Becomes true once a selected video is bound or picked, and makes multi-select refuse photo
     * taps. Only deselecting a video in multi-select mode sets it back to false.
     */
    private boolean selectVideo = false;

    /**
     * onItemPhoto receives the updated photo count. over10Pic fires when a photo tap would pass
     * the limit, onCheckSizeMax50 when the file is over 50 MB, and onCanNotSelect when a photo and
     * a video would be mixed.
     */
    public interface OnItemClickGrid{
        void onItemVideo(VUS_Model_Media_Lib medialPathModel);

        void onItemPhoto(VUS_Model_Media_Lib medialPathModel, int countPhoto);

        void onItemSingerSelect(VUS_Model_Media_Lib medialPathModel);

        void over10Pic();

        void onCheckSizeMax50();

        void onCanNotSelect();
    }

    private OnItemClickGrid onItemClick;

    public void setOnItemClick(OnItemClickGrid onItemClick) {
        this.onItemClick = onItemClick;
    }

    public OnItemClickGrid getOnItemClick() {
        return onItemClick;
    }

    private LayoutInflater inflater = null;
    private Context mContext;
    private int mWidth;
    /**
     * whItem is the cell edge in pixels. countPhoto is the number of photos chosen in multi-select
     * mode; the click handlers keep it within 0..10.
     */
    private int whItem, countPhoto;
    public UI_Util_SelectPhoto UIUtilSelectPhoto;
    /**
     * Target size passed to the thumbnail loaders, read from R.dimen.img_size and separate from
     * the cell size. getView passes it as the whItem argument of the select methods, where it
     * shadows the field.
     */
    private final int whItemImg;

    public VUS_Adapter_SelectPhoto(Context context, UI_Util_SelectPhoto UIUtilSelectPhoto) {
        super(context, 0);

        if (inflater == null)
            inflater = LayoutInflater.from(context);

        this.UIUtilSelectPhoto = UIUtilSelectPhoto;
        this.mContext = context;
        // For a 1080 px wide screen each cell becomes 1080 / 3 = 360 px square.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // three cells per row
        whItem = mWidth / 3;
        whItemImg = context.getResources().getDimensionPixelSize(R.dimen.img_size);
    }

    /**
     * Adds to countPhoto rather than assigning it, so calling it twice with 3 raises the count by
     * 6.
     */
    public void setPosSelect(int posSelect) {
        this.countPhoto += posSelect;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            synchronized (this) {
                ViewHolder holder;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_media, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);

                    // The square size is set only when a new view is inflated. Recycled views
                    // already carry it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(whItem, whItem);
                    holder.rltMedia.setLayoutParams(params);

                } else holder = (ViewHolder) convertView.getTag();

                final VUS_Model_Media_Lib mediaModel = getItem(position);
                // typeSelect 2 means single mode. 1 and any other value both go to multi-select.
                if (mediaModel.getTypeSelect() == 2)
                    setSingleSelect(holder, mediaModel, position, whItemImg);
                else if (mediaModel.getTypeSelect() == 1)
                    setMultiSelect(holder, mediaModel, position, whItemImg);
                else setMultiSelect(holder, mediaModel, position, whItemImg);
            }
        }
        return convertView;
    }

    private void setSingleSelect(final ViewHolder holder, final VUS_Model_Media_Lib mediaModel, final int position, final int whItem) {
        synchronized (this) {
            synchronized (this) {
                if (mediaModel == null)
                    return;

                final String url = mediaModel.getUrl();
                // mediaType 2 is treated as video: the dim overlay and play icon are shown and
                // VideoLoadAsync loads the thumbnail. Type 1 is treated as an image. Any other
                // type gets no thumbnail but still gets a click listener.
                if (mediaModel.getMediaType() == 2) {
                    initCheckVideo(holder, mediaModel.isSelect());
                    new VideoLoadAsync(UIUtilSelectPhoto, holder.ivMedia,
                            false,
                            whItem).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
                    if (mediaModel.isSelect())
                        selectVideo = true;
                } else if (mediaModel.getMediaType() == 1) {
                    initCheckImage(holder, mediaModel.isSelect());
                    ImageLoadAsync imageLoadAsync = new ImageLoadAsync(mContext, holder.ivMedia, whItem);
                    imageLoadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
                }

                // Single mode: tapping a selected item clears it. Tapping an unselected item first
                // passes the size check, then deselects every other model, so at most one item
                // stays selected.
                holder.rltMedia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaModel.isSelect()) {
                            mediaModel.setIsSelect(false);
                            mediaModel.setPosition(-1);
                            isCheck(holder, mediaModel.isSelect());
                            getOnItemClick().onItemSingerSelect(mediaModel);
                        } else {
                            // Size is compared in whole MB: 50 is accepted, while 51 triggers
                            // onCheckSizeMax50 and leaves the selection unchanged.
                            long storage = Utils.getLengthFileMB(mediaModel.getUrl());
                            if (storage > 50) {
                                getOnItemClick().onCheckSizeMax50();
                            } else {
                                initSelectSingle(mediaModel.getId());
                                mediaModel.setIsSelect(true);
                                mediaModel.setPosition(position);
                                isCheck(holder, mediaModel.isSelect());
                                isCheck(holder, mediaModel.isSelect());
                                getOnItemClick().onItemSingerSelect(mediaModel);
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Clears isSelect on every item whose id differs from the given one and leaves the matching
     * item as it was. notifyDataSetChanged then rebinds the visible cells so their check marks
     * follow the models.
     */
    private void initSelectSingle(long id) {
        int count = getCount();
        if (count >= 0) {
            for (int i = 0; i < count; i++) {
                VUS_Model_Media_Lib m = getItem(i);
                if(m.getId() != id){
                    m.setIsSelect(false);
                }

            }
        }
        notifyDataSetChanged();
    }

    private void initCheckImage(ViewHolder holder, boolean isCheck) {
        holder.vTransMedia.setVisibility(View.GONE);
        holder.ivPlayMedia.setVisibility(View.GONE);
        isCheck(holder, isCheck);
    }

    /**
     * The check icon and the selected tint are always shown or hidden together.
     */
    private void isCheck(ViewHolder holder, boolean isCheck) {
        if (isCheck) {
            holder.ivIsCheckMedia.setVisibility(View.VISIBLE);
            holder.vIsSelectedMedia.setVisibility(View.VISIBLE);
        } else {
            holder.ivIsCheckMedia.setVisibility(View.GONE);
            holder.vIsSelectedMedia.setVisibility(View.GONE);
        }
    }

    private void initCheckVideo(ViewHolder holder, boolean isCheck) {
        holder.vTransMedia.setVisibility(View.VISIBLE);
        holder.ivPlayMedia.setVisibility(View.VISIBLE);
        isCheck(holder, isCheck);
    }

    private void setMultiSelect(final ViewHolder holder, final VUS_Model_Media_Lib mediaModel, final int position, final int whItem) {
        synchronized (this) {
            synchronized (this) {
                if (mediaModel == null)
                    return;

                final String url = mediaModel.getUrl();
                if (mediaModel.getMediaType() == 1) {
                    initCheckImage(holder, mediaModel.isSelect());

                    ImageLoadAsync
                            imageLoadAsync = new ImageLoadAsync(mContext, holder.ivMedia, whItem);
                    imageLoadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);

                } else if (mediaModel.getMediaType() == 2) {
                    initCheckVideo(holder, mediaModel.isSelect());

                    new VideoLoadAsync(UIUtilSelectPhoto, holder.ivMedia, false,
                            whItem).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
                    if (mediaModel.isSelect())
                        selectVideo = true;
                }

                // The size is read on every tap, including deselects, but it is only consulted
                // when selecting.
                holder.rltMedia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long storage = Utils.getLengthFileMB(mediaModel.getUrl());
                        if (mediaModel.isSelect()) {
                            if (mediaModel.getMediaType() == 1) {
                                // A photo is deselected only while the count is above 0. At 0 the
                                // model stays selected and no callback fires.
                                if(countPhoto > 0){
                                    countPhoto -=1;
                                    mediaModel.setIsSelect(false);
                                    mediaModel.setPosition(-1);
                                    getOnItemClick().onItemPhoto(mediaModel, countPhoto);
                                }

                            } else if (mediaModel.getMediaType() == 2) {
                                // Deselecting the video resets the count to 0 and clears
                                // selectVideo, which opens photo selection again.
                                countPhoto = 0;
                                selectVideo = false;
                                mediaModel.setIsSelect(false);
                                mediaModel.setPosition(-1);
                                getOnItemClick().onItemVideo(mediaModel);
                            }

                            isCheck(holder, mediaModel.isSelect());
                        } else {
                            if (storage > 50) {

                                getOnItemClick().onCheckSizeMax50();
                            } else {
                                if (mediaModel.getMediaType() == 1) {
                                    if (selectVideo) {
                                        getOnItemClick().onCanNotSelect();
                                    } else {

                                        // With 9 photos chosen, a tap raises the count to 10 and
                                        // reports 10. The next tap on an unselected photo gets
                                        // over10Pic instead.
                                        if (countPhoto < 10) {

                                            countPhoto += 1;
                                            mediaModel.setIsSelect(true);
                                            mediaModel.setPosition(position);
                                            isCheck(holder, mediaModel.isSelect());
                                            getOnItemClick().onItemPhoto(mediaModel, countPhoto);
                                        } else getOnItemClick().over10Pic();
                                    }

                                } else if (mediaModel.getMediaType() == 2) {
                                    // A video is allowed only while no photos are counted. Picking
                                    // it clears every other item, so that one video becomes the
                                    // whole selection.
                                    if (countPhoto > 0) {
                                        getOnItemClick().onCanNotSelect();
                                    } else {
                                        initSelectSingle(mediaModel.getId());

                                        selectVideo = true;
                                        mediaModel.setIsSelect(true);
                                        mediaModel.setPosition(position);
                                        isCheck(holder, mediaModel.isSelect());
                                        getOnItemClick().onItemVideo(mediaModel);
                                    }

                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Caches the child views of R.layout.item_media. getView stores it as the tag of each inflated
     * view and reads it back from recycled ones.
     */
    public class ViewHolder {
        private RelativeLayout rltMedia;
        private View vIsSelectedMedia;
        private View vTransMedia;
        private ImageView ivMedia;
        private ImageView ivIsCheckMedia;
        private ImageView ivPlayMedia;


        public ViewHolder(View itemLayoutView) {
            rltMedia = (RelativeLayout) itemLayoutView.findViewById(R.id.rltMedia);
            vIsSelectedMedia = itemLayoutView.findViewById(R.id.vIsSelectedMedia);
            ivMedia = (ImageView) itemLayoutView.findViewById(R.id.ivMedia);
            vTransMedia = itemLayoutView.findViewById(R.id.vTransMedia);
            ivPlayMedia = (ImageView) itemLayoutView.findViewById(R.id.ivPlayMedia);
            ivIsCheckMedia = (ImageView) itemLayoutView.findViewById(R.id.ivIsCheckMedia);

        }
    }
}
