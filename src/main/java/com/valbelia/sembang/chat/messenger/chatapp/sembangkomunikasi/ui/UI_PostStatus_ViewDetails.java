/*
 * Shows the photos of one timeline post in a swipeable pager, with like, unlike, comment and share
 * counts, a caption and a share-availability panel. The post, its file list and the start page
 * live in static fields that setTimeline must fill before the view is created, because initUI
 * reads them without a null check on the post. With at most one image the counts come from the
 * post itself; otherwise they come from the file on the current page, and each page change swaps
 * the file that every button acts on. Like and unlike taps first update the model and labels
 * locally in initLikeButton, then send the small timeline it returns through LikeApi. Other
 * screens (like list, share list, new share post) are opened through CallFragmentSection with
 * numeric section ids after their static setters are filled.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Photoview;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LikeApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RemoveHideApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.LinkMovementMethodExt;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.MyViewPager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogComment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos of a post with their like, unlike, comment and share counts.
 */
public class UI_PostStatus_ViewDetails extends AppCore {
    /**
     * Set to the comment count of the file selected in the pager; this class writes it only on
     * page change.
     */
    public static int countComment = 0;
    /**
     * Static, so shared by every instance; initUI calls getContent and other getters on it
     * directly, so it must be non-null when the view is created.
     */
    private static VUS_Model_Timeline timeline;
    /**
     * Pages shown by the pager; null means the post has no file list, and initUI then replaces it
     * with an empty list.
     */
    private static List<VUS_Model_Timeline.Files> filesList;
    /**
     * The file that like, unlike, comment, share, download and the list screens act on; replaced
     * on each page change. For a post with at most one image it receives copies of the post's like
     * data.
     */
    private static VUS_Model_Timeline.Files files;
    /**
     * Page to open on; when filesList is non-null it must lie in 0 to size-1, since initUI calls
     * get with it.
     */
    private static int mCurrentPosition = 0;
    /**
     * Number of files at init, 0 when there are none; a value of 1 or less selects the post-level
     * counts, and it is the denominator of the "n/size" title.
     */
    private int sizeCountImage = 0;
    private TextView mTvContent;
    private ScrollView mScrollViewContent;
    private Activity activity;
    private VUS_Adapter_Photoview mVUS_Adapter_Photoview;
    private ViewHolder holder;

    private ImageView btn_share_post;
    private List<VUS_Model_Timeline.Files> file_tmp;

    /**
     * Optional; receives the shared timeline after a share and null when the screen is closed with
     * the back button.
     */
    private AppCoreBase.Callback callback;

    /**
     * Leaves callback null, so share results and back presses notify no one.
     */
    public UI_PostStatus_ViewDetails() {
    }

    public UI_PostStatus_ViewDetails(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    /**
     * Post id of the item whose counts are currently shown, refreshed at init and on each page
     * change.
     */
    private int postID = 0;

    /**
     * Shows a toast when a like request fails
     */
    private RequestAbstract mRequestAbstract = new RequestAbstract() {
        @Override
        public <T> void onError(T... objects) {
            super.onError(objects);
            // The toast is shown only when the first error argument is a String; other error
            // payloads are passed to the base handler without a toast.
            if (objects != null) {
                if (objects[0] instanceof String) {
                    AppCore.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers the activity held by the base class and falls back to the fragment's attached
        // activity.
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        // Applies the app locale before the layout is inflated.
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.ui_status_detail_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups and listeners are wired here, once the view hierarchy exists.
        initUI(view);
    }

    public static VUS_Model_Timeline getTimeline() {
        return timeline;
    }

    /**
     * Variant that takes the file list from the post itself; the list is reset to null first so a
     * list from a previously shown post does not carry over when this post has none.
     */
    public static void setTimeline(VUS_Model_Timeline tm, int mCurrentPosition) {
        timeline = tm;
        UI_PostStatus_ViewDetails.mCurrentPosition = mCurrentPosition;
        // When tm has no file list, filesList is cleared.
        filesList = null;
        if (tm != null && tm.getFiles() != null && tm.getFiles().getFiles_list() != null) {
            filesList = tm.getFiles().getFiles_list();
        }
    }

    /**
     * Variant where the caller supplies the page list, which need not be the post's own list; it
     * is stored as given, including null.
     */
    public static void setTimeline(VUS_Model_Timeline tm, List<VUS_Model_Timeline.Files> filesList, int mCurrentPostion) {
        timeline = tm;
        UI_PostStatus_ViewDetails.mCurrentPosition = mCurrentPostion;
        UI_PostStatus_ViewDetails.filesList = filesList;
    }

    /**
     * Steps run in order: pick the current file, build the adapter, set the title bar, bind the
     * views, fill the counts, attach listeners, then attach the pager and title. Example: 3 photos
     * opened at position 1 gives files = filesList.get(1), counts from that file and a title of
     * "2/3".
     */
    private void initUI(final View v) {
        if (filesList != null) {
            file_tmp = timeline.getFiles().getFiles_list();
            sizeCountImage = filesList.size();
            // Throws IndexOutOfBoundsException if the start position is outside the list.
            files = filesList.get(mCurrentPosition);
        }


        // A post without a file list gets a file of its own for the counts copied below.
        if (filesList == null) {
            // The empty list gives the adapter no pages, and the fresh file object receives the
            // post's like data in the single-image branch below.
            filesList = new ArrayList<>();
            files = new VUS_Model_Timeline.Files();
        }

        mVUS_Adapter_Photoview = new VUS_Adapter_Photoview(activity);
        mVUS_Adapter_Photoview.setData(activity, filesList);
        /**
         * Set up the title bar
         */
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResetTitle(v);
                initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back), VISIBLE_TEXT);
                initSetTitleImageEdit(v, Utils.getBitmapResource(activity, R.drawable.icon_edit_viewdetail), VISIBLE_TEXT);
                initBackgroundColor(v, R.color.background_trong_mo);
            }
        });
        // Views are looked up once; the listeners below read the holder field rather than calling
        // findViewById again.
        holder = new ViewHolder();
        holder.img_avata_comment = (ImageView) v.findViewById(R.id.img_avata_comment);
        holder.img_like = (ImageView) v.findViewById(R.id.img_like);
        holder.img_unlike = (ImageView) v.findViewById(R.id.img_unlike);
        holder.img_comment = (ImageView) v.findViewById(R.id.img_comment);
        holder.viewPager = (MyViewPager) v.findViewById(R.id.pager);
        holder.txt_like_count = (TextView) v.findViewById(R.id.txt_like_count);
        holder.txt_unlike_count = (TextView) v.findViewById(R.id.txt_unlike_count);
        holder.txt_comment_count = (TextView) v.findViewById(R.id.txt_comment_count);

        holder.lout_container_share = (RelativeLayout) v.findViewById(R.id.rlout_count_share);
        holder.lout_container_facebook = (LinearLayout) v.findViewById(R.id.lout_container_facebook);
        holder.lout_container_sembang = (LinearLayout) v.findViewById(R.id.lout_container_sembang);

        holder.txt_price_share_facebook = (TextView) v.findViewById(R.id.txt_price_share_facebook);
        holder.txt_count_share_facebook = (TextView) v.findViewById(R.id.txt_count_share_facebook);
        holder.txt_price_share_sembang = (TextView) v.findViewById(R.id.txt_price_share_sembang);
        holder.txt_count_share_sembang = (TextView) v.findViewById(R.id.txt_count_share_sembang);

        holder.txt_share_count = (TextView) v.findViewById(R.id.txt_share_count);
        // Share availability comes from the post-level timeline, not from the file on the current
        // page.
        setDisplayShareCount(holder, timeline);

        mTvContent = (TextView) v.findViewById(R.id.txt_content);
        mScrollViewContent = (ScrollView) v.findViewById(R.id.scrollViewContent);
        btn_share_post = (ImageView) v.findViewById(R.id.btn_share_post);


        String content = getTimeline().getContent();
        // The caption is hidden when it is null, blank after trimming or the literal text "null";
        // for example "  " trims to "" and the scroll view is set to GONE.
        if (content != null &&
                !"".equals(content.trim()) &&
                !"null".equals(content.trim())) {
            mTvContent.setText(content);
        } else {
            mScrollViewContent.setVisibility(View.GONE);
        }

        // One image or none: labels use the post's counts, and the like data and post id are
        // copied into files so that like toggles and the list screens use the post's numbers.
        // Several images: everything comes from the current file.
        if (sizeCountImage <= 1) {
            holder.txt_comment_count.setText(String.valueOf(timeline.getComment_number()));
            holder.txt_like_count.setText(String.valueOf(timeline.getLike_number()));
            holder.txt_unlike_count.setText(String.valueOf(timeline.getDislike_number()));
            holder.txt_share_count.setText(String.valueOf(timeline.getShare_number()));
            files.setLike_number(timeline.getLike_number());
            files.setDislike_number(timeline.getDislike_number());
            files.setLike_status(timeline.getLike_status());
            files.setPost_id(timeline.getPost_id());
            postID = timeline.getPost_id();
            // Type 0 only paints the icons to match the stored status; it changes no counts.
            initLikeButton(files, holder, 0);
        } else {
            holder.txt_comment_count.setText(String.valueOf(files.getComment_number()));
            holder.txt_like_count.setText(String.valueOf(files.getLike_number()));
            holder.txt_unlike_count.setText(String.valueOf(files.getDislike_number()));
            holder.txt_share_count.setText(String.valueOf(files.getShare_number()));
            postID = files.getPost_id();
            initLikeButton(files, holder, 0);
        }
        // Tapping the like count fills the list screen's static post id, mode and count, then
        // opens section 12; the unlike count below opens the same section with like set to false.
        holder.txt_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI_PostStatus_Detail_ListLike.setPost_id(files.getPost_id());
                UI_PostStatus_Detail_ListLike.setLike(true);
                UI_PostStatus_Detail_ListLike.setCount(files.getLike_number());
                CallFragmentSection(12, null);
            }
        });

        // Opens section 92 with the current file's post id and share count.
        holder.txt_share_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI_PostStatus_Detail_ListShare.setPost_id(files.getPost_id());
                UI_PostStatus_Detail_ListShare.setCount(files.getShare_number());
                CallFragmentSection(92, null);
            }
        });

        holder.txt_unlike_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI_PostStatus_Detail_ListLike.setPost_id(files.getPost_id());
                UI_PostStatus_Detail_ListLike.setLike(false);
                UI_PostStatus_Detail_ListLike.setCount(files.getDislike_number());
                CallFragmentSection(12, null);
            }
        });
        holder.img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initLikeButton runs first, so the label and model change at once and the request
                // carries the new status it returns.
                LikeApi.like(getUser(),
                        initLikeButton(files, holder, 1),
                        mRequestAbstract);
            }
        });
        holder.img_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeApi.like(getUser(),
                        initLikeButton(files, holder, 2),
                        mRequestAbstract);
            }
        });
        holder.img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments target the file on the current page, or the copied post data when there
                // is at most one image.
                showDialogComment(files);
            }
        });


        holder.viewPager.setAdapter(mVUS_Adapter_Photoview);
        // The page-change listener is added only after this call, so the opening page's counts
        // come from the block above rather than from onPageSelected.
        holder.viewPager.setCurrentItem(mCurrentPosition);

        // Example: 4 images opened at position 2 gives the title "3/4".
        initSetTitleName(v, String.valueOf((mCurrentPosition + 1) + "/" + sizeCountImage), android.R.color.white);
        holder.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int location) {
                // Stored in the static field, so a view recreated without a new setTimeline call
                // reopens on this page.
                mCurrentPosition = location;

                files = null;
                // Every click listener reads files when tapped, so replacing it here retargets all
                // actions to the new page.
                files = filesList.get(location);
                countComment = files.getComment_number();
                // update detail
                holder.txt_unlike_count.setText(String.valueOf(files.getDislike_number()));
                holder.txt_like_count.setText(String.valueOf(files.getLike_number()));
                holder.txt_comment_count.setText(String.valueOf(files.getComment_number()));
                holder.txt_share_count.setText(String.valueOf(files.getShare_number()));
                postID = files.getPost_id();
                initLikeButton(files, holder, 0);
                initSetTitleName(v, String.valueOf((location + 1) + "/" + sizeCountImage), android.R.color.white);
            }
        });
        // With at most one image the post itself is shared; otherwise a new timeline is built from
        // the current file (its id, counts, status and a single image entry) with the post's user.
        // When the share screen hands back a timeline, it is forwarded to callback and
        // cmdTitleBackImage closes this screen, which then also sends callback a null.
        btn_share_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VUS_Model_Timeline sTimeline = null;
                if (sizeCountImage <= 1) {
                    sTimeline = timeline;
                } else {
                    // set data update for post img
                    sTimeline = new VUS_Model_Timeline();
                    sTimeline.setPost_id(files.getPost_id());
                    sTimeline.setComment_number(files.getComment_number());
                    sTimeline.setDislike_number(files.getDislike_number());
                    sTimeline.setLike_number(files.getLike_number());
                    sTimeline.setLike_status(files.getLike_status());
                    sTimeline.setNotify_type(0);
                    sTimeline.getFiles().setType(VUS_Adapter_TimeLine.FILE_TYPE_IMAGE);
                    sTimeline.getFiles().setFiles_list(files);
                    sTimeline.setUser(timeline.getUser());

                }
                // Puts the new-post screen into share mode with the chosen timeline before section
                // 11 is opened.
                UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_SHARE, sTimeline);
                CallFragmentSectionWithCallback(11, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T object) {
                        if (object instanceof VUS_Model_Timeline) {
                            if (callback != null) {
                                callback.onHandler((VUS_Model_Timeline) object);
                            }
                            cmdTitleBackImage();
                        }
                    }
                }, true);
            }
        });
        mTvContent.setMovementMethod(LinkMovementMethodExt.getInstance());
    }


    @Override
    public void cmdConfirmYes() {
        // Removal is sent for the whole post's id, not the current file's, and with no listener,
        // so its result is not observed here.
        RemoveHideApi.removeOrHidePost(timeline.getPost_id(), RemoveHideApi.TYPE_REMOVE, getUser(), null);
        super.cmdConfirmYes();
    }

    @Override
    public void cmdConfirmNo(String content) {
        // Shows a second confirmation dialog of kind 2 with the given content before the base
        // handling runs.
        onShowDialogConfirm(activity, 2, content).show();
        super.cmdConfirmNo(content);
    }


    /**
     * Updates like / unlike icons and counts; type 0 only refreshes, 1 toggles like, 2 toggles unlike
     */
    private VUS_Model_Timeline initLikeButton(VUS_Model_Timeline.Files filetimeline, ViewHolder viewHolder, final int type) {
        // Local copy of the status; each branch changes it and it is written back to the file
        // after the switch.
        int status = filetimeline.getLike_status();
        switch (type) {
            case 0:
                if (status == 0) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                } else if (status == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like_red));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                } else {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike_red));
                }
                break;
            // Example: status 0 with 5 likes shows and stores 6 and becomes status 1; a second tap
            // shows and stores 5 and returns to 0.
            case 1:
                if (status == 0) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like_red));
                    status = 1;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() + 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() + 1);
                } else if (status == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    status = 0;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() - 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() - 1);

                } else if (status == 2) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like_red));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                    status = 1;
                    // set like
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() + 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() + 1);
                    // set unlike
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() - 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() - 1);
                }
                break;
            // Same transitions as type 1 with the like and dislike roles swapped; a second tap on
            // a dislike clears it to status 0.
            case 2:
                if (status == 0) {
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike_red));
                    status = 2;
                    // set unlike
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() + 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() + 1);
                } else if (status == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike_red));
                    status = 2;
                    // set like
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() - 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() - 1);
                    // set unlike
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() + 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() + 1);
                } else if (status == 2) {
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                    status = 0;
                    // set unlike
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() - 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() - 1);
                }
                break;
            default:
                break;
        }
        // Written back before the return value is built, so getLike_status below reads the new
        // status.
        filetimeline.setLike_status(status);


        // This local timeline hides the static field of the same name, so the static post is
        // reached through the class name below.
        VUS_Model_Timeline timeline = new VUS_Model_Timeline();
        timeline.setPost_id(filetimeline.getPost_id());
        timeline.setLike_status(filetimeline.getLike_status());

        // Keeps the static post in step with the copied file data so the caller's post shows the
        // same counts.
        if (sizeCountImage <= 1) {
            UI_PostStatus_ViewDetails.timeline.setLike_status(status);
            UI_PostStatus_ViewDetails.timeline.setDislike_number(filetimeline.getDislike_number());
            UI_PostStatus_ViewDetails.timeline.setLike_number(filetimeline.getLike_number());
        }
        return timeline;
    }


    /**
     * Opens the comment dialog and updates the comment count when it is done
     */
    public void showDialogComment(Object timelinetmp) {
        VUS_DialogComment dialog = new VUS_DialogComment();
        // Passes the post author's user id along with the item being commented on.
        dialog.initSetDataModel(timelinetmp, timeline.getUser().getUser_id());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(android.R.id.content, dialog);
        ft.addToBackStack(VUS_DialogComment.class.toString());
        ft.commit();
        dialog.setiActionDialogComment(new VUS_DialogComment.IActionDialogComment() {
            @Override
            public void onClickDone(int post_id, int countComment) {

                if (sizeCountImage <= 1) {
                    // is a single img
                    timeline.setComment_number(countComment);
                    holder.txt_comment_count.setText(String.valueOf(countComment));
                } else {
                    // is array image or video
                    for (int i = 0; i < timeline.getFiles().getFiles_list().size(); i++) {
                        if (post_id == timeline.getFiles().getFiles_list().get(i).getPost_id()) {
                            timeline.getFiles().getFiles_list().get(i).setComment_number(countComment);
                        }
                    }
                    holder.txt_comment_count.setText(String.valueOf(countComment));
                }
            }
        });
    }


    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
        if (callback != null) {
            callback.onHandler(null);
        }
    }

    @Override
    public void cmdTitleEditImage() {
        // The popup is anchored to the title's edit icon, and the share item is made visible after
        // inflation.
        PopupMenu popupMenu = new PopupMenu(activity, img_title_edit);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.show();
        popupMenu.getMenu().findItem(R.id.item_share).setVisible(true);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean b = false;
                // Only download and share return true as handled; other items fall through with
                // false. Both act on the current file's thumb, and download saves it to the public
                // Downloads directory through the main screen.
                switch (item.getItemId()) {
                    case R.id.item_download:
                        b = true;
                        mMainScreen.download(files.getThumb(), Environment.DIRECTORY_DOWNLOADS);
                        break;
                    case R.id.item_share:
                        b = true;
                        shareImage(files.getThumb());
                        break;
                }
                return b;
            }
        });
        super.cmdTitleEditImage();
    }

    /**
     * Loads the image through the app's image loader, inserts the bitmap into the MediaStore, then
     * offers an ACTION_SEND chooser for it typed as image/png.
     */
    private void share(String url) {

        AppCore.getLoadImage().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                String pathofBmp =
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                loadedImage, "title", null);
                Uri bmpUri = Uri.parse(pathofBmp);
                final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
                emailIntent1.setType("image/png");
                startActivity(Intent.createChooser(emailIntent1, "Share via"));
            }
        });
    }

    /**
     * Plain container for the views found once in initUI.
     */
    public class ViewHolder {
        ImageView img_avata_comment, img_like, img_unlike, img_comment;
        MyViewPager viewPager;
        TextView txt_like_count, txt_share_count, txt_unlike_count, txt_comment_count;

        LinearLayout lout_container_facebook;
        LinearLayout lout_container_sembang;
        RelativeLayout lout_container_share;
        TextView txt_price_share_facebook, txt_price_share_sembang;
        TextView txt_count_share_facebook, txt_count_share_sembang;

    }

    /**
     * Does nothing when the holder or post is null. The whole panel is hidden when neither channel
     * has any shares left, or when both are already shared. Otherwise each channel shows its
     * charge and remaining count, formatted by Utils.convertK, only if it has shares left and is
     * not yet shared. Example: Facebook available 3 and in-app 0, neither shared: the panel shows,
     * Facebook shows its charge and count, and the in-app part is hidden.
     */
    private void setDisplayShareCount(ViewHolder holder, VUS_Model_Timeline tm) {
        if (holder == null || tm == null) return;

        int shareFaceBook = tm.getShare_fb_available();
        int shareSembang = tm.getShare_in_app_available();
        int isFacebook = tm.getIs_shared_fb();
        int isSembang = tm.getIs_shared();
        if (shareFaceBook <= 0 && shareSembang <= 0) {
            holder.lout_container_share.setVisibility(View.GONE);
        } else {
            if (isFacebook == 1 && isSembang == 1) {
                holder.lout_container_share.setVisibility(View.GONE);
            } else {
                holder.lout_container_share.setVisibility(View.VISIBLE);
                // Both parts are reset to visible first so that each branch below only has to hide
                // one.
                holder.lout_container_facebook.setVisibility(View.VISIBLE);
                holder.lout_container_sembang.setVisibility(View.VISIBLE);

                if (isFacebook == 1) {
                    // has shared
                    holder.lout_container_facebook.setVisibility(View.GONE);

                } else {
                    // A shared flag other than 0 or 1, or no shares left, hides this channel.
                    if (shareFaceBook > 0 && isFacebook == 0) {
                        // not shared on facebook yet, show price and available count
                        holder.txt_price_share_facebook.setText(String.valueOf(tm.getCharges_share_fb()));
                        holder.txt_count_share_facebook.setText(Utils.convertK(shareFaceBook));
                    } else {
                        holder.lout_container_facebook.setVisibility(View.GONE);
                    }


                }

                if (isSembang == 1) {
                    // has shared
                    holder.lout_container_sembang.setVisibility(View.GONE);
                } else {
                    // Same rule as the Facebook branch, using the in-app count, flag and charge.
                    if (shareSembang > 0 && isSembang == 0) {
                        // price share
                        holder.txt_price_share_sembang.setText(String.valueOf(tm.getCharges_share_in_app()));
                        holder.txt_count_share_sembang.setText(Utils.convertK(shareSembang));
                    } else {
                        holder.lout_container_sembang.setVisibility(View.GONE);

                    }
                }
            }
        }
    }
}
