/*
 * Shows device media in a grid where each cell is a square a third of the screen wide, with its
 * thumbnail loaded off the UI thread on the MediaAsync executor. Items whose typeSelect is 2 use
 * single selection. Other items use multi-selection: up to 10 photos or one video, never both, and
 * files over 50 MB are refused. Selection state lives on the items (isSelect, position) plus the
 * countPhoto and selectVideo fields, and every outcome goes to the OnItemClickGrid listener. That
 * listener must be set before any cell is clicked.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.adapter;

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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.SelectPhotoFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.ImageLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.VideoLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class SelectPhotoTypeGridViewLoadImgAdapter extends ArrayAdapter<VUS_Model_Media_Lib> {

    /**
     * Outcomes of a cell click: onItemPhoto receives the item and the updated photo count,
     * over10Pic fires when 10 photos are already chosen, onCanNotSelect fires on an attempt to mix
     * photos with a video, and onCheckSizeMax50 fires for files over 50 MB as measured by
     * Utils.getLengthFileMB.
     */
    public interface OnItemClickGrid {
        public void onItemVideo(VUS_Model_Media_Lib item);

        public void onItemPhoto(VUS_Model_Media_Lib item, int post);

        public void over10Pic();

        public void onItemSingerSelect(VUS_Model_Media_Lib item);

        public void onCanNotSelect();

        public void onCheckSizeMax50();
    }

    public SelectPhotoFragment selectPhotoFragment;
    private int mWidth;
    /**
     * Side of each square cell in pixels, the screen width divided by 3; for example 1080 px gives
     * 360 px cells.
     */
    private int whItem;
    /**
     * Target size handed to the thumbnail loaders, read from the img_size dimension resource.
     */
    private final int whItemImg;
    private LayoutInflater inflater;
    private Context mContext;
    private OnItemClickGrid onItemClick;
    /**
     * Number of photos currently selected in multi mode; the 10-photo limit checks it, and
     * deselecting a video resets it to 0.
     */
    private int countPhoto;
    /**
     * True while a video counts as selected; while it is set, photos cannot be selected in multi
     * mode.
     */
    private boolean selectVideo = false;

    public SelectPhotoTypeGridViewLoadImgAdapter(Context context, SelectPhotoFragment selectPhotoFragment) {
        super(context, 0);
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        this.selectPhotoFragment = selectPhotoFragment;
        mContext = context;
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        whItem = mWidth / 3;
        whItemImg = context.getResources().getDimensionPixelSize(R.dimen.img_size);
    }

    public void setOnItemClick(OnItemClickGrid onItemClick) {
        this.onItemClick = onItemClick;
    }

    public OnItemClickGrid getOnItemClick() {
        return onItemClick;
    }

    /**
     * Adds to the count rather than replacing it, so calling this twice with 3 leaves countPhoto
     * at 6; it lets a caller add photos selected elsewhere to the count the 10-photo limit checks.
     */
    public void setPosSelect(int posSelect) {
        countPhoto += posSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            return synGetView(position, convertView);
        }
    }

    /**
     * Recycles convertView through the ViewHolder stored in its tag, so child lookups happen only
     * once per inflated cell.
     */
    private synchronized View synGetView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_media, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(whItem, whItem);
            // Square size is applied only when the cell is inflated, because a recycled view keeps
            // its layout params.
            viewHolder.rltMedia.setLayoutParams(llParam);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final VUS_Model_Media_Lib item = getItem(position);
        // select type 2: single selection, anything else: multiple selection
        if (item.getTypeSelect() == 2) {
            // typeSelect 1 and any value other than 2 both take the multi-selection path.
            setSingleSelect(viewHolder, item, position, whItemImg);
        } else if (item.getTypeSelect() == 1) {
            setMultiSelect(viewHolder, item, position, whItemImg);
        } else {
            setMultiSelect(viewHolder, item, position, whItemImg);
        }
        return convertView;
    }

    private synchronized void setSingleSelect(final ViewHolder viewHolder, final VUS_Model_Media_Lib itemMedia, final int position, final int width) {
        if (itemMedia != null) {
            String url = itemMedia.getUrl();
            // media type 1: image, 2: video
            if (itemMedia.getMediaType() == 2) {
                // Overlays are restored from the item's own isSelect flag because a recycled cell
                // may still show the previous item's state.
                initCheckVideo(viewHolder, itemMedia.isSelect());
                new VideoLoadAsync(selectPhotoFragment, viewHolder.ivMedia, false, width).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
                if (itemMedia.isSelect()) {
                    // The video lock is also set while binding, so a selected video re-arms it
                    // each time it is drawn.
                    selectVideo = true;
                }
            } else if (itemMedia.getMediaType() == 1) {
                initCheckImage(viewHolder, itemMedia.isSelect());
                ImageLoadAsync loadAsync = new ImageLoadAsync(mContext, viewHolder.ivMedia, width);
                loadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
            }
            viewHolder.rltMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a selected item deselects it; position -1 marks the item as
                    // unselected.
                    if (itemMedia.isSelect()) {
                        itemMedia.setIsSelect(false);
                        itemMedia.setPosition(-1);
                        isCheck(viewHolder, itemMedia.isSelect());
                        getOnItemClick().onItemSingerSelect(itemMedia);
                    } else {
                        // File size is checked only when selecting, never when deselecting.
                        if (Utils.getLengthFileMB(itemMedia.getUrl()) > 50) {
                            getOnItemClick().onCheckSizeMax50();
                        } else {
                            // Clears the flag on every other item and refreshes the grid, so
                            // exactly this item ends up selected.
                            initSelectSingle(itemMedia.getId());
                            itemMedia.setIsSelect(true);
                            itemMedia.setPosition(position);
                            isCheck(viewHolder, itemMedia.isSelect());
                            // Repeats the overlay update with the same value, which changes
                            // nothing further.
                            isCheck(viewHolder, itemMedia.isSelect());
                            getOnItemClick().onItemSingerSelect(itemMedia);
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares ids rather than positions, so any item sharing this id keeps its flag. Only
     * isSelect is cleared on the other items; their stored positions are left unchanged.
     * notifyDataSetChanged makes visible cells rebind and drop their overlays.
     */
    private void initSelectSingle(long id) {
        int count = getCount();
        if (count >= 0) {
            for (int i = 0; i < count; i++) {
                VUS_Model_Media_Lib item = getItem(i);
                if (item.getId() != id) {
                    item.setIsSelect(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Images hide the dim layer and the play icon that mark a video cell.
     */
    private void initCheckImage(ViewHolder viewHolder, boolean isSelect) {
        viewHolder.vTransMedia.setVisibility(View.GONE);
        viewHolder.ivPlayMedia.setVisibility(View.GONE);
        isCheck(viewHolder, isSelect);
    }

    /**
     * The check icon and the selected tint are shown or hidden together.
     */
    private void isCheck(ViewHolder viewHolder, boolean isSelect) {
        if (isSelect) {
            viewHolder.ivIsCheckMedia.setVisibility(View.VISIBLE);
            viewHolder.vIsSelectedMedia.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivIsCheckMedia.setVisibility(View.GONE);
            viewHolder.vIsSelectedMedia.setVisibility(View.GONE);
        }
    }

    private void initCheckVideo(ViewHolder viewHolder, boolean isSelect) {
        viewHolder.vTransMedia.setVisibility(View.VISIBLE);
        viewHolder.ivPlayMedia.setVisibility(View.VISIBLE);
        isCheck(viewHolder, isSelect);
    }

    /**
     * Binds a cell in multi mode. Photos add to countPhoto up to 10, and a video may be chosen
     * only while no photo is selected, after which it is the only selected item.
     */
    private synchronized void setMultiSelect(final ViewHolder viewHolder, final VUS_Model_Media_Lib itemMedia, final int position, final int width) {
        if (itemMedia != null) {
            String url = itemMedia.getUrl();
            if (itemMedia.getMediaType() == 1) {
                initCheckImage(viewHolder, itemMedia.isSelect());
                ImageLoadAsync loadAsync = new ImageLoadAsync(mContext, viewHolder.ivMedia, width);
                loadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
            } else if (itemMedia.getMediaType() == 2) {
                initCheckVideo(viewHolder, itemMedia.isSelect());
                new VideoLoadAsync(selectPhotoFragment, viewHolder.ivMedia, false, width).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
                if (itemMedia.isSelect()) {
                    selectVideo = true;
                }
            }

            viewHolder.rltMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Size is measured on every click but is used only on the selecting branch.
                    long storage = Utils.getLengthFileMB(itemMedia.getUrl());
                    if (itemMedia.isSelect()) { // already selected: deselect
                        if (itemMedia.getMediaType() == 1) {
                            // With countPhoto already 0 the photo stays selected, and only the
                            // overlay is repainted.
                            if (countPhoto > 0) {
                                countPhoto = countPhoto - 1;
                                itemMedia.setIsSelect(false);
                                itemMedia.setPosition(-1);
                                getOnItemClick().onItemPhoto(itemMedia, countPhoto);
                            }
                        } else if (itemMedia.getMediaType() == 2) {
                            // Deselecting the video clears both the photo count and the video
                            // lock, so photos become selectable again.
                            countPhoto = 0;
                            selectVideo = false;
                            itemMedia.setIsSelect(false);
                            itemMedia.setPosition(-1);
                            getOnItemClick().onItemVideo(itemMedia);
                        }
                        isCheck(viewHolder, itemMedia.isSelect());
                    } else {
                        if (storage > 50) {
                            getOnItemClick().onCheckSizeMax50();
                        } else {
                            if (itemMedia.getMediaType() == 1) {
                                // A selected video blocks any photo until that video is
                                // deselected.
                                if (selectVideo) {
                                    getOnItemClick().onCanNotSelect();
                                } else {
                                    // Example: with countPhoto at 9 the photo is selected and 10
                                    // is reported; with countPhoto at 10 only over10Pic fires.
                                    if (countPhoto < 10) {
                                        countPhoto = countPhoto + 1;
                                        itemMedia.setIsSelect(true);
                                        itemMedia.setPosition(position);
                                        isCheck(viewHolder, itemMedia.isSelect());
                                        getOnItemClick().onItemPhoto(itemMedia, countPhoto);
                                    } else {
                                        getOnItemClick().over10Pic();
                                    }
                                }
                            } else if (itemMedia.getMediaType() == 2) {
                                // A video is refused while any photo counts as selected.
                                if (countPhoto > 0) {
                                    getOnItemClick().onCanNotSelect();
                                } else {
                                    // Unselects every other item first, so at most one video is
                                    // selected at a time.
                                    initSelectSingle(itemMedia.getId());
                                    selectVideo = true;
                                    itemMedia.setIsSelect(true);
                                    itemMedia.setPosition(position);
                                    isCheck(viewHolder, itemMedia.isSelect());
                                    getOnItemClick().onItemVideo(itemMedia);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the child views of one grid cell so rebinding does not search the layout again.
     */
    public class ViewHolder {
        private RelativeLayout rltMedia;
        private View vIsSelectedMedia;
        private ImageView ivMedia;
        private View vTransMedia;
        private ImageView ivPlayMedia;
        private ImageView ivIsCheckMedia;

        public ViewHolder(View itemLayoutView) {
            rltMedia = itemLayoutView.findViewById(R.id.rltMedia);
            vIsSelectedMedia = itemLayoutView.findViewById(R.id.vIsSelectedMedia);
            ivMedia = itemLayoutView.findViewById(R.id.ivMedia);
            vTransMedia = itemLayoutView.findViewById(R.id.vTransMedia);
            ivPlayMedia = itemLayoutView.findViewById(R.id.ivPlayMedia);
            ivIsCheckMedia = itemLayoutView.findViewById(R.id.ivIsCheckMedia);
        }
    }
}
