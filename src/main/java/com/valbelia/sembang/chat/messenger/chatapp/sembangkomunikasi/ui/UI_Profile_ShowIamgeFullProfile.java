/*
 * Shows a full-screen pager of profile photos with a bottom bar of like, dislike and comment
 * counts for the post behind the photo in view. The photo list and start index live in static
 * fields that setURL must fill before the view is built, because initControl reads them at once.
 * Each time a page becomes current, its post detail is fetched, and mDetailImageRequestListener
 * copies it into vusModelTimeline and files, which the like, dislike and comment handlers then
 * use. initLikeButton updates icons and counters as soon as the user taps and builds the model
 * sent to LikeApi. mRequestAbstract then redraws the icons or reloads the post once the server
 * answers.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_PhotoviewProfile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LikeApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.MyViewPager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogComment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

/**
 * Extends AppCore, which supplies the title-bar helpers, progress display, img_title_edit and
 * mMainScreen used below.
 */
public class UI_Profile_ShowIamgeFullProfile extends AppCore {
    private View viewRoot;
    /**
     * Static, so the start index is shared by every instance until setURL runs again; it must be a
     * valid index into photoses.
     */
    private static int pos = 0;
    private RelativeLayout rlBarBottom;
    /**
     * This initialiser runs at construction, before the fragment is attached; onCreateView assigns
     * the field again.
     */
    private Activity activity = getmActivity();
    /**
     * Static list filled by setURL; initControl, the page listener and the popup menu all index
     * into it, so it must be non-null and non-empty before the view is created.
     */
    private static List<VUS_Model_Media.Photos> photoses;
    private VUS_Adapter_PhotoviewProfile mVUS_Adapter_Photoview;
    private MyViewPager viewPager;
    /**
     * Picks the title layout in initTitle: 0 for the photo list with a count, 1 for a single-photo
     * title; other values keep the reset title.
     */
    public static int type = 0;
    /**
     * Post detail of the photo in view, replaced on each successful detail load; the comment
     * dialog reads its user id.
     */
    private VUS_Model_Timeline vusModelTimeline = new VUS_Model_Timeline();
    /**
     * Like status and counts for that post; initLikeButton reads and changes it in place.
     */
    private VUS_Model_Timeline.Files files = new VUS_Model_Timeline.Files();

    /**
     * Must run before the fragment's view is created; the list is stored by reference.
     */
    public static void setURL(List<VUS_Model_Media.Photos> photoses,int pos) {
       UI_Profile_ShowIamgeFullProfile.photoses = photoses;
        UI_Profile_ShowIamgeFullProfile.pos = pos;
    }
    public static int getType() {
        return type;
    }

    public static void setType(int type2) {
        type = type2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers the activity held by AppCore and falls back to the fragment's host activity when
        // that is null.
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_showimagefull, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControl(view);
    }

    /**
     * Set in initControl before any detail request starts, so the listeners can reach its views.
     */
    private ViewHolder holder;

    /**
     * Groups the bottom-bar views so initLikeButton can update icons and counters through one
     * argument.
     */
    public class ViewHolder {
        ImageView img_avata_comment;
        ImageView img_like;
        ImageView img_unlike;
        ImageView img_comment;
        MyViewPager viewPager;
        TextView txt_like_count, txt_unlike_count, txt_comment_count;
    }

    private void initControl(View viewRoot) {
        holder = new ViewHolder();
        holder.img_avata_comment = (ImageView) viewRoot.findViewById(R.id.img_avata_comment);
        holder.img_like = (ImageView) viewRoot.findViewById(R.id.img_like);
        holder.img_unlike = (ImageView) viewRoot.findViewById(R.id.img_unlike);
        holder.img_comment = (ImageView) viewRoot.findViewById(R.id.img_comment);
        holder.viewPager = (MyViewPager) viewRoot.findViewById(R.id.pager);
        holder.txt_like_count = (TextView) viewRoot.findViewById(R.id.txt_like_count);
        holder.txt_unlike_count = (TextView) viewRoot.findViewById(R.id.txt_unlike_count);
        holder.txt_comment_count = (TextView) viewRoot.findViewById(R.id.txt_comment_count);
        rlBarBottom = (RelativeLayout) viewRoot.findViewById(R.id.rlBarBottom);
        // Finds the same pager view as holder.viewPager, by the same id.
        viewPager = (MyViewPager) viewRoot.findViewById(R.id.pager);
        mVUS_Adapter_Photoview = new VUS_Adapter_PhotoviewProfile(activity);
        mVUS_Adapter_Photoview.setData(photoses);
        viewPager.setAdapter(mVUS_Adapter_Photoview);
        // The page-change listener is attached only afterwards, so the first post detail is
        // requested explicitly here.
        viewPager.setCurrentItem(pos);
        VUS_Model_Media.Photos photo = photoses.get(pos);
        // post_id is a string; Integer.parseInt throws NumberFormatException if it is not a
        // decimal integer.
        TimeLineApi.getPostDetail(Integer.parseInt(photo.getPost_id()), mDetailImageRequestListener);
        holder.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int location) {
                // Each swipe reloads counters for the new photo's post; until that answer arrives,
                // files and vusModelTimeline still describe the previous post.
                VUS_Model_Media.Photos photo = photoses.get(location);
                TimeLineApi.getPostDetail(Integer.parseInt(photo.getPost_id()), mDetailImageRequestListener);
            }
        });
        holder.img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogComment(vusModelTimeline);
            }
        });

        holder.img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initLikeButton first updates icons and counts locally with action 1; its
                // returned model, holding the post id and the new status, is then sent, and
                // mRequestAbstract handles the reply.
                LikeApi.like(AppCore.getUser(), initLikeButton(files, holder, 1), mRequestAbstract);
            }
        });

        holder.img_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as liking, with action 2 for a dislike.
                LikeApi.like(AppCore.getUser(), initLikeButton(files, holder, 2), mRequestAbstract);
            }
        });
    }


    @Override
    public void onResume() {
        String countImage = "";
        if (photoses != null || photoses.size() > 1) {
            // For example, three photos give the suffix " (3)" added to the title.
            countImage = " (" + String.valueOf(photoses.size()) + ")";
        }
        onResetTitle(viewRoot);
        initTitle(getType(), countImage);
        // onResume runs on the UI thread, so initTitle's runnable has already run by now; this
        // call therefore leaves the edit icon visible even for type 0.
        initSetTitleImageEdit(viewRoot, Utils.getBitmapResource(activity, R.drawable.icon_edit_viewdetail), VISIBLE_TEXT);
        super.onResume();
    }

    private void initTitle(final int type, final String count) {

        // runOnUiThread runs the runnable at once when called from the UI thread, as onResume
        // does, and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        initSetTitleName(viewRoot, activity.getResources()
                                .getString(R.string.ui_setting_user_profile_media_files_my_photo) + count, R.color.reskin_yallow);
                        initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back),
                                VISIBLE_TEXT);
                        initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                        initBackgroundColor(viewRoot, R.color.background_trong_mo);
                        break;
                    case 1:
                        // Type 1 shows the fixed title "1 of 1" whatever the list size and colours
                        // the next text, which acts as back through cmdTitleNextText.
                        initSetTitleName(viewRoot, "1 of 1", R.color.reskin_yallow);
                        initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back),
                                VISIBLE_TEXT);
                        initBackgroundColor(viewRoot, R.color.background_trong_mo);
                        initSetTitleNextTextColor(viewRoot, R.color.reskin_yallow);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles the post-detail request for the current page, showing progress when it starts and
     * hiding it when it ends either way.
     */
    private RequestListener mDetailImageRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... t) {
            // A String payload is shown as is and a VolleyError becomes the generic no-response
            // message; any other type shows nothing.
            if (t != null && t[0] instanceof String) {
                final String msg = String.valueOf(t[0]);
                AppCoreBase.showLogToast(activity, msg);
            } else if (t != null && t[0] instanceof VolleyError) {
                AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
            }
            dismissProgress();
        }

        @Override
        public <T> void onComplete(T... t) {
            vusModelTimeline = new VUS_Model_Timeline();
            files = new VUS_Model_Timeline.Files();
            // The first argument is the loaded post, and both shared fields now point at it and
            // its files, so later taps act on this post.
            vusModelTimeline = (VUS_Model_Timeline) t[0];
            files = vusModelTimeline.getFiles();
            AppCore.showLogError("onComplete --> files -->" + files.toString());
            // Counters come from the post model, while the like icons follow the like status in
            // files through action 0.
            holder.txt_comment_count.setText("" + vusModelTimeline.getComment_number());
            holder.txt_like_count.setText("" + vusModelTimeline.getLike_number());
            holder.txt_unlike_count.setText("" + vusModelTimeline.getDislike_number());
            initLikeButton(files, holder, 0);
            dismissProgress();
        }
    };

    /**
     * Handles the like or dislike request. On success only the icons are redrawn from files,
     * because initLikeButton already changed the counts before sending.
     */
    private RequestAbstract mRequestAbstract = new RequestAbstract() {

        @Override
        public <T> void onComplete(T... t) {
            super.onComplete(t);
            initLikeButton(files, holder, 0);
        }

        @Override
        public <T> void onError(T... t) {
            super.onError(t);
            // A String error shows the content message and redraws the icons from files, which
            // still holds the locally changed state until the reload below replaces it.
            if (t != null && t[0] instanceof String) {
                AppCore.showLogToast(AppCore.getmActivity(), AppCore.getmActivity().
                        getResources().getString(R.string.your_content_));
                initLikeButton(files, holder, 0);
            }
            // Loads the post on screen again, so the bar shows what the server recorded.
            VUS_Model_Media.Photos photo = photoses.get(viewPager.getCurrentItem());
            TimeLineApi.getPostDetail(Integer.parseInt(photo.getPost_id()), mDetailImageRequestListener);
        }
    };

    @Override
    public void cmdTitleNextText() {
        // The next text behaves as back: the screen closes before the base handler runs.
        cmdTitleBackImage();
        super.cmdTitleNextText();
    }

    @Override
    public void cmdTitleEditImage() {
        // The popup is anchored on the inherited title edit image and always shows the share item.
        PopupMenu popupMenu = new PopupMenu(activity, img_title_edit);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.show();

        popupMenu.getMenu().findItem(R.id.item_share).setVisible(true);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean is = false;
                switch (item.getItemId()) {
                    case R.id.item_download:
                        // Download and share both use the original URL of the photo the pager
                        // shows now.
                        mMainScreen.download(photoses.get(viewPager.getCurrentItem()).getOriginal(), Environment.DIRECTORY_DOWNLOADS);
                        is = true;
                        break;
                    case R.id.item_share:
                        shareImage(photoses.get(viewPager.getCurrentItem()).getOriginal());
                        is = true;
                        break;
                    default:
                        break;
                }
                // True only for download or share, so other items are reported as not handled.
                return is;
            }
        });
        super.cmdTitleEditImage();
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }


    /**
     * Relies on a detail load having filled vusModelTimeline, since the dialog gets that post's
     * owner id.
     */
    public void showDialogComment(Object timeline) {
        VUS_DialogComment dialog = new VUS_DialogComment();
        dialog.initSetDataModel(timeline,vusModelTimeline.getUser().getUser_id());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Adds the dialog over the activity's root content view and puts it on the back stack, so
        // back removes it.
        ft.add(android.R.id.content, dialog);
        ft.addToBackStack(VUS_DialogComment.class.toString());
        ft.commit();
    }

    /**
     * Applies a like action to filetimeline and the bottom bar: action 0 only redraws icons from
     * the status, 1 toggles a like and 2 toggles a dislike. Status 0 means neither, 1 liked and 2
     * disliked, judging by which icon turns red. Counts change both on screen and in filetimeline.
     * Example: status 2 with 5 likes and 3 dislikes, then action 1, gives 6 likes, 2 dislikes and
     * status 1. Other actions or statuses change nothing, but the status is still written back.
     */
    private VUS_Model_Timeline initLikeButton(VUS_Model_Timeline.Files filetimeline, final ViewHolder viewHolder, int likeAction) {
        int likeStatus = filetimeline.getLike_status();
        switch (likeAction) {
            // Any status other than 0 or 1 shows the dislike icon red.
            case 0: // check load
                if (likeStatus == 0) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_unlike));
                } else if (likeStatus == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_like_red));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_unlike));
                } else {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_unlike_red));
                }
                break;
            case 1:// click img like
                if (likeStatus == 0) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_like_red));
                    likeStatus = 1;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() + 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() + 1);

                } else if (likeStatus == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_like));
                    likeStatus = 0;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() - 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() - 1);
                } else if (likeStatus == 2) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_like_red));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_unlike));
                    likeStatus = 1;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() + 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() + 1);
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() - 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() - 1);
                }
                break;
            case 2:// unlike
                if (likeStatus == 0) {
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_unlike_red));
                    likeStatus = 2;
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() + 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() + 1);
                } else if (likeStatus == 1) {
                    viewHolder.img_like.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_like));
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_unlike_red));
                    likeStatus = 2;
                    viewHolder.txt_like_count.setText(String.valueOf(filetimeline.getLike_number() - 1));
                    filetimeline.setLike_number(filetimeline.getLike_number() - 1);
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() + 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() + 1);
                } else if (likeStatus == 2) {
                    viewHolder.img_unlike.setImageBitmap(Utils.getBitmapResource(getActivity(), R.drawable.icon_unlike));
                    likeStatus = 0;
                    viewHolder.txt_unlike_count.setText(String.valueOf(filetimeline.getDislike_number() - 1));
                    filetimeline.setDislike_number(filetimeline.getDislike_number() - 1);
                }
                break;
        }
        filetimeline.setLike_status(likeStatus);
        // The returned model carries only the post id and the new status, which is what the click
        // handlers pass to LikeApi.like.
        VUS_Model_Timeline timeline = new VUS_Model_Timeline();
        timeline.setPost_id(filetimeline.getPost_id());
        timeline.setLike_status(filetimeline.getLike_status());
        return timeline;
    }


}
