/*
 * A ListView adapter that shows one row per photo file of a post: the image sized to the device
 * width, its like, dislike, comment and share counts, and buttons to act on them. getView reuses
 * rows through a ViewHolder kept in the row's tag and hands each row to setLikeButton.
 * setLikeButton draws the like state with action 0 and applies a like or dislike tap with actions
 * 1 and 2, writing the new status and counts back into the Files object so a later bind shows
 * them. Count taps set static fields on the like and share list screens and then open a fragment
 * section through AppCore. Like, dislike, comment and image taps go to the IActionImageDetail
 * listener, which must be set before a tap. A share tap builds a VUS_Model_Timeline around the
 * file and passes the timeline that comes back to the initClickSharePost listener.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListLike;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_ListShare;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_New;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.List;

public class VUS_Adapter_Photo_Detail extends BaseAdapter {

    private List<VUS_Model_Timeline.Files> mFiles;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    /**
     * Gets the post that comes back from the share screen; getInitClickSharePost returns it
     * without a null check, so set it before a share tap's callback runs.
     */
    private com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Photo_Detail.initClickSharePost initClickSharePost;
    /**
     * Gets the like, dislike, comment and image taps; the listeners call getiActionImageDetail()
     * without a null check, so it must be set before any of these taps.
     */
    private IActionImageDetail iActionImageDetail;
    /**
     * The post's author, copied onto the timeline that the share button builds.
     */
    private VUS_Model_Timeline.User user;
    private AppCore appCore;

    public IActionImageDetail getiActionImageDetail() {
        return iActionImageDetail;
    }

    public void setiActionImageDetail(IActionImageDetail iActionImageDetail) {
        this.iActionImageDetail = iActionImageDetail;
    }

    /**
     * The context is cast to Activity, so passing a context that is not an Activity throws
     * ClassCastException here.
     */
    public VUS_Adapter_Photo_Detail(List<VUS_Model_Timeline.Files> files, VUS_Model_Timeline.User user, Context context, AppCore appCore) {
        mFiles = files;
        mLayoutInflater = LayoutInflater.from(context);
        mActivity = (Activity) context;
        this.user = user;
        this.appCore = appCore;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public VUS_Model_Timeline.Files getItem(int i) {
        return mFiles.get(i);
    }

    /**
     * Every position returns id 0, so callers cannot tell rows apart by id.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VUS_Model_Timeline.Files file = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null parent the inflater does not apply the layout params of the row's root;
            // the picture's size is set in code below.
            convertView = mLayoutInflater.inflate(R.layout.a_item_lv_photo, null);
            // The ViewHolder constructor stores itself as the row's tag, which the recycled branch
            // relies on.
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ProgressBar progressBar = viewHolder.mProgressBar;
        // A recycled row may have hidden its spinner on an earlier load, so it is shown again on
        // every bind.
        progressBar.setVisibility(View.VISIBLE);

        viewHolder.txt_like_count.setText(String.valueOf(file.getLike_number()));
        viewHolder.txt_unlike_count.setText(String.valueOf(file.getDislike_number()));
        viewHolder.txt_comment_count.setText(String.valueOf(file.getComment_number()));
        viewHolder.txt_share_count.setText(String.valueOf(file.getShare_number()));

        // Action 0 only draws the icons for the stored like_status and changes no counts.
        setLikeButton(file, 0, mActivity, viewHolder);

        int h = (VUS_Key.deviceWidth * file.getH() / Math.max(1, file.getW()));

        // Width and height are both the device width, so each picture gets a square box whatever
        // its own size.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(VUS_Key.deviceWidth, VUS_Key.deviceWidth);
        viewHolder.mImgPicture.setLayoutParams(parms);

        // The listener hides the spinner on success, failure and cancel, so it never stays visible
        // after a load ends.
        AppCore.getLoadImage().displayImage(file.getThumb(), viewHolder.mImgPicture, Utils.displayOption(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
        setEvent(viewHolder, file, position);

        return convertView;
    }

    /**
     * Listeners are set again on each bind, so a recycled row's views always act on the file and
     * position of the current row.
     */
    private void setEvent(final ViewHolder viewHolder, final VUS_Model_Timeline.Files file, final int position) {
        viewHolder.txt_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post id, the like flag and the count go into static fields of the list
                // screen before the section opens, so those fields must be set first.
                UI_PostStatus_Detail_ListLike.setPost_id(file.getPost_id());
                UI_PostStatus_Detail_ListLike.setLike(true);
                UI_PostStatus_Detail_ListLike.setCount(file.getLike_number());
                // Opens fragment section 12 with no arguments; the target screen reads the static
                // fields set just above.
                appCore.CallFragmentSection(12, null);
            }
        });

        viewHolder.txt_share_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UI_PostStatus_Detail_ListShare.setPost_id(file.getPost_id());
                UI_PostStatus_Detail_ListShare.setCount(file.getShare_number());
                appCore.CallFragmentSection(92, null);
            }
        });

        // Uses the same list screen as the like count, with the flag set to false and the dislike
        // count passed.
        viewHolder.txt_unlike_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UI_PostStatus_Detail_ListLike.setPost_id(file.getPost_id());
                UI_PostStatus_Detail_ListLike.setLike(false);
                UI_PostStatus_Detail_ListLike.setCount(file.getDislike_number());
                appCore.CallFragmentSection(12, null);
            }
        });

        viewHolder.img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates the icons and counts on screen and in the model before the listener is
                // told, so the listener sees the new like_status.
                setLikeButton(file, 1, mActivity, viewHolder);
                getiActionImageDetail().onClickLike(file);
            }
        });

        viewHolder.img_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLikeButton(file, 2, mActivity, viewHolder);
                getiActionImageDetail().onClickDisklike(file);
            }
        });

        viewHolder.img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getiActionImageDetail().onClickComment(file);
            }
        });

        viewHolder.mImgPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getiActionImageDetail().onClickImage(position, file);
            }
        });

        viewHolder.btn_share_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timeline is filled from this one file, so the share screen gets a
                // single-image post with the file's counts, like status and author.
                VUS_Model_Timeline sTimeline = new VUS_Model_Timeline();
                sTimeline.setPost_id(file.getPost_id());
                sTimeline.setComment_number(file.getComment_number());
                sTimeline.setDislike_number(file.getDislike_number());
                sTimeline.setLike_number(file.getLike_number());
                sTimeline.setLike_status(file.getLike_status());
                sTimeline.setNotify_type(0);
                // getFiles() is used at once, which relies on a new VUS_Model_Timeline already
                // having a files object.
                sTimeline.getFiles().setType(VUS_Adapter_TimeLine.FILE_TYPE_IMAGE);
                sTimeline.getFiles().setFiles_list(file);
                sTimeline.setUser(user);
                // The share screen gets the prepared post through a static setter before section
                // 11 opens.
                UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_SHARE, sTimeline);

                // Calls the static AppCore method rather than the appCore field and passes the
                // Activity for the callback.
                AppCore.CallFragmentSectionWithCallback(11, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T t) {
                        // Only results that are a VUS_Model_Timeline go on to the listener;
                        // anything else is dropped.
                        if (t instanceof VUS_Model_Timeline) {
                            getInitClickSharePost().onClickSharePost((VUS_Model_Timeline) t);
                        }
                    }
                } ,mActivity);
            }
        });
    }

    /**
     * like_status 0 shows both icons plain, 1 shows the like icon red, and 2 shows the unlike icon
     * red. Action 0 only draws, 1 is a like tap and 2 is a dislike tap. The status and any changed
     * count are written to filetimeline and it is returned.
     */
    protected VUS_Model_Timeline.Files setLikeButton(VUS_Model_Timeline.Files filetimeline, int action, Activity mContext, ViewHolder viewHolder) {
        int like_status = filetimeline.getLike_status();
        switch (action) {
            // action = 0
            case 0:
                if (like_status == 0) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_unlike));
                } else if (like_status == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_like_red));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_unlike));
                } else {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_unlike_red));
                }
                break;

            // action = 1
            case 1:
                if (like_status == 0) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_like_red));
                    like_status = 1;
                    // The label is set from the old count plus one before the model is updated, so
                    // label and model end with the same value.
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() + 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() + 1);

                } else if (like_status == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_like));
                    like_status = 0;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() - 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() - 1);
                } else if (like_status == 2) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_like_red));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_unlike));
                    like_status = 1;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() + 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() + 1);
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() - 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() - 1);
                }

                break;
            // action = 2
            case 2:
                if (like_status == 0) {
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_unlike_red));
                    like_status = 2;
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() + 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() + 1);
                } else if (like_status == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_unlike_red));
                    like_status = 2;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() - 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() - 1);
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() + 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() + 1);
                } else if (like_status == 2) {
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.icon_unlike));
                    like_status = 0;
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() - 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() - 1);
                }
                break;
        }

        // Written back on every path, so the file keeps the new status for the next bind and for
        // the listener that runs next.
        filetimeline.setLike_status(like_status);
        return filetimeline;
    }

    /**
     * Looks up each row's views once and stores itself in the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView mImgPicture;
        ProgressBar mProgressBar;
        TextView txt_like_count, txt_unlike_count, txt_comment_count, txt_share_count;
        ImageView img_like, img_unlike, img_comment, btn_share_post;

        public ViewHolder(View v) {
            mImgPicture = (ImageView) v.findViewById(R.id.imgPicture);
            mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);

            txt_like_count = (TextView) v.findViewById(R.id.txt_like_count);
            txt_unlike_count = (TextView) v.findViewById(R.id.txt_unlike_count);
            txt_comment_count = (TextView) v.findViewById(R.id.txt_comment_count);

            img_like = (ImageView) v.findViewById(R.id.img_like);
            img_unlike = (ImageView) v.findViewById(R.id.img_unlike);
            img_comment = (ImageView) v.findViewById(R.id.img_comment);
            btn_share_post = (ImageView) v.findViewById(R.id.btn_share_post);
            txt_share_count = (TextView) v.findViewById(R.id.txt_share_count);

            v.setTag(this);
        }
    }

    public initClickSharePost getInitClickSharePost() {
        return initClickSharePost;
    }

    public void setInitClickSharePost(com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Photo_Detail.initClickSharePost initClickSharePost) {
        this.initClickSharePost = initClickSharePost;
    }

    /**
     * Called with the timeline that comes back from the share screen opened by the share button.
     */
    public interface initClickSharePost {
        void onClickSharePost(VUS_Model_Timeline sTimeline);
    }


    /**
     * Carries row taps out of the adapter; onClickLike and onClickDisklike run after setLikeButton
     * has already updated the file.
     */
    public interface IActionImageDetail {
        void onClickLike(VUS_Model_Timeline.Files item);

        void onClickDisklike(VUS_Model_Timeline.Files item);

        void onClickComment(VUS_Model_Timeline.Files item);

        void onClickImage(int position, VUS_Model_Timeline.Files item);
    }
}
