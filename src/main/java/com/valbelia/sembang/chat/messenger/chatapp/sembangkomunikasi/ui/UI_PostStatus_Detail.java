/*
 * Shows one post in detail: the post itself is the header row of a ListView whose rows are its
 * comments, with a comment bar and an emoji panel beneath the list. The post comes from a static
 * model that must be set before the view is built. initUI fills the header from that model, starts
 * the first comment fetch and a counter refresh, and wires the buttons; the network listeners
 * later merge comment pages and server counters back into the same model and views. Inner holder
 * classes draw each media kind (photo grid, audio, video, link) and an embedded shared post,
 * reusing the outer set* helpers with their own views. Likes, new comments and deletes change the
 * model and the views at once and only then send the request, and the audio listener registered
 * with MainScreen in initUI is removed again in onDestroyView.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiMapUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_AdapterPostDetail_Comment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.CommentApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LikeApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RemoveHideApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ReportPostApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogDeleteComment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogMoreOption;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp.CutomFontTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The two emoji interfaces are the hooks for the EmojiconsFragment added by setEmojiconFragment: a
 * tapped emoji and the backspace key are forwarded to edit_push_messagechat by onEmojiconClicked
 * and onEmojiconBackspaceClicked at the end of the class.
 */
public class UI_PostStatus_Detail extends AppCore implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * The header's media holders. initUI hides each one as soon as it is built, so after setData
     * only the kind chosen by setMedia, or the share block chosen by setViewShare, is visible.
     */
    private ViewHolderMediaPostImage viewHolderMediaPostImage;
    private ViewHolderMediaPostAudio viewHolderMediaPostAudio;
    private ViewHolderMediaPostLink viewHolderMediaPostLink;
    private ViewHolderSharePost viewHolderSharePost;
    private ViewHolderMediaPostVideo viewHolderMediaPostVideo;
    /**
     * One CommentApi instance serves the first page, the load-more taps and the retry after an
     * error, all reporting to mRequestListener.
     */
    private CommentApi mCommentApi = new CommentApi();
    /**
     * Rows of the comment list. Because mHeader is added as a list header, list positions run one
     * ahead of this adapter: with 3 comments the header is position 0 and the comments are 1 to 3,
     * so setSelection(getCount()) lands on the last comment.
     */
    private VUS_AdapterPostDetail_Comment mVus_PostDetail_Comment;
    /**
     * This field is static, so one post is shared by every instance and by any screen that reads
     * getTimeline() or getPostID(). It must be set before onViewCreated, because initUI
     * dereferences it without a null check. Tapping a shared post replaces it until that post's
     * screen calls back; see ViewHolderSharePost.setData.
     */
    private static VUS_Model_Timeline timeline;
    private ListView mListViewPostDetail;
    private FrameLayout emojicons;
    private ImageView img_smile;
    private EmojiconEditText edit_push_messagechat;
    private TextView btn_send;
    /**
     * True until the first comment page completes. While true, each fetch start scrolls to the
     * first row under the header, and the first completed page then scrolls to the bottom.
     */
    private boolean isFirstTime = true;
    private View mHeader;
    private TextView txt_title_account, txt_time;
    private TextView txt_content_mesage;
    private ImageView mImgSticker;
    /**
     * Holds the text of the last sent comment after emoji conversion; sendComment writes it, and
     * initUI uses a local variable of the same name instead.
     */
    private String message;
    private ImageView mImgAvatar;
    private ImageView img_like, img_unlike;
    private TextView txt_like_count, txt_unlike_count, txt_comment_count, txt_share_count;
    private ImageView btn_comment_post;
    private LinearLayout mLLoutMessage;
    private ImageView btn_share_post, img_more_option;
    /**
     * Resolved once in onCreateView and used for every inflation, resource string, dialog and
     * toast on this screen.
     */
    private Activity activity;
    /**
     * Optional listener of the screen that opened this one. It stays null with the no-argument
     * constructor, and every use checks for null. It receives null on back, the new post after a
     * re-share, the post id after remove or hide, and whatever the shared-post screen returns.
     */
    private AppCoreBase.Callback mCallback;
    private LinearLayout llParent, rtWapper;
    private ImageView imgBookmark;
    private TextView tvSponsored;
    private RelativeLayout rltSticker;
    private ProgressBar progressBarSticker_share;
    private RelativeLayout lout_container_share;
    private LinearLayout lout_container_facebook;
    private LinearLayout lout_container_sembang;
    private TextView txt_price_share_facebook;
    private TextView txt_count_share_facebook;
    private TextView txt_price_share_sembang;
    private TextView txt_count_share_sembang;

    /**
     * The load-more row sits inside the header. While its progress bar is visible a fetch is
     * running, and mLoadMoreClickListener uses that visibility to ignore further taps.
     */
    private LinearLayout mLLtLoadMore;
    private ProgressBar mProgressBarLoadMore;
    private TextView mTvLoadMore;


    /**
     * The host activity cast to MainScreen in initUI. It plays, pauses, seeks and stops audio,
     * reports playback through the audio listener, and runs video downloads.
     */
    private MainScreen mMainScreen;

    public static VUS_Model_Timeline getTimeline() {
        return timeline;
    }

    public static void setTimeline(VUS_Model_Timeline timeline) {
        UI_PostStatus_Detail.timeline = timeline;
    }

    /**
     * Gives 0 when no post is set, so callers can ask for the id without a null check of their
     * own.
     */
    public static int getPostID() {
        return getTimeline() == null ? 0 : getTimeline().getPost_id();
    }

    /**
     * Leaves mCallback null; each call on it in this class is guarded, so this screen works with
     * no listener.
     */
    public UI_PostStatus_Detail() {
    }

    /**
     * Keeps the listener that this screen notifies on back, on re-share, on remove or hide, and
     * when returning from a shared post.
     */
    public UI_PostStatus_Detail(AppCoreBase.Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getmActivity is preferred; the framework's getActivity is used only when it returns
        // null.
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }

        // Runs before inflation, so whatever locale it applies is in place when the layout's
        // strings are read.
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.ui_post_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initUI must run here rather than in onCreateView, because it calls getView(), which
        // returns the root view only after onCreateView has returned it.
        initUI();
    }


    private void initUI() {
        // Inflated without a parent because the ListView takes it as a header row and supplies its
        // own layout params.
        mHeader = LayoutInflater.from(activity).inflate(R.layout.layout_header_detail, null);

        // Each holder looks up its views inside the header and is hidden at once, so a post with
        // no media of a kind never shows that block.
        viewHolderMediaPostImage = new ViewHolderMediaPostImage(mHeader);
        viewHolderMediaPostImage.lnlViewPhoto.setVisibility(View.GONE);
        viewHolderMediaPostAudio = new ViewHolderMediaPostAudio(mHeader);
        viewHolderMediaPostAudio.voice_box.setVisibility(View.GONE);
        viewHolderMediaPostLink = new ViewHolderMediaPostLink(mHeader);
        viewHolderMediaPostLink.rltLink.setVisibility(View.GONE);
        viewHolderMediaPostVideo = new ViewHolderMediaPostVideo(mHeader);
        viewHolderMediaPostVideo.rltVideo.setVisibility(View.GONE);
        // The share holder builds its own four media holders inside rlTmlShare, so a shared post
        // draws its media in that block.
        viewHolderSharePost = new ViewHolderSharePost(mHeader);
        viewHolderSharePost.rlTmlShare.setVisibility(View.GONE);
        mLLtLoadMore = (LinearLayout) mHeader.findViewById(R.id.llLoadMore);
        mTvLoadMore = (TextView) mHeader.findViewById(R.id.tvLoadMore);
        mProgressBarLoadMore = (ProgressBar) mHeader.findViewById(R.id.progressBarLoadMore);
        rltSticker = (RelativeLayout) mHeader.findViewById(R.id.rltSticker);
        progressBarSticker_share = (ProgressBar) mHeader.findViewById(R.id.progressBarSticker_share);
        btn_share_post = (ImageView) mHeader.findViewById(R.id.btn_share_post);
        mImgAvatar = (ImageView) mHeader.findViewById(R.id.img_avata_comment);
        img_like = (ImageView) mHeader.findViewById(R.id.img_like_live);
        img_unlike = (ImageView) mHeader.findViewById(R.id.img_unlike_live);
        txt_like_count = (TextView) mHeader.findViewById(R.id.txt_like_count);
        txt_unlike_count = (TextView) mHeader.findViewById(R.id.txt_dislike_count);
        btn_comment_post = (ImageView) mHeader.findViewById(R.id.btn_comment_post);
        llParent = (LinearLayout) mHeader.findViewById(R.id.llParent);
        rtWapper = (LinearLayout) mHeader.findViewById(R.id.rtWapper);
        imgBookmark = (ImageView) mHeader.findViewById(R.id.imgBookMark);
        tvSponsored = (TextView) mHeader.findViewById(R.id.tvSponsored);
        txt_share_count = (TextView) mHeader.findViewById(R.id.txt_share_count);

        // The cast fails with a ClassCastException if the host is not a MainScreen. The audio
        // listener added here is removed in onDestroyView, since it refers to this screen's views.
        mMainScreen = (MainScreen) activity;
        mMainScreen.addAudioListener(mAudioListener);

        mLLoutMessage = (LinearLayout) mHeader.findViewById(R.id.lout_message);
        txt_content_mesage = (TextView) mHeader.findViewById(R.id.txt_content_mesage);
        txt_title_account = (TextView) mHeader.findViewById(R.id.txt_title_account);
        txt_time = (TextView) mHeader.findViewById(R.id.txt_time);
        mImgSticker = (ImageView) mHeader.findViewById(R.id.img_sticker);
        txt_comment_count = (TextView) mHeader.findViewById(R.id.txt_comment_count);
        lout_container_share = (RelativeLayout) mHeader.findViewById(R.id.lout_container_share);
        lout_container_facebook = (LinearLayout) mHeader.findViewById(R.id.lout_container_facebook);
        lout_container_sembang = (LinearLayout) mHeader.findViewById(R.id.lout_container_sembang);
        txt_price_share_facebook = (TextView) mHeader.findViewById(R.id.txt_price_share_facebook);
        txt_count_share_facebook = (TextView) mHeader.findViewById(R.id.txt_count_share_facebook);
        txt_price_share_sembang = (TextView) mHeader.findViewById(R.id.txt_price_share_sembang);
        txt_count_share_sembang = (TextView) mHeader.findViewById(R.id.txt_count_share_sembang);
        img_more_option = (ImageView) mHeader.findViewById(R.id.img_more_option);

        //Set Data & Adapter
        mVus_PostDetail_Comment = new VUS_AdapterPostDetail_Comment(activity, getTimeline().getPost_id());
        // These lookups go through getView() because the list, the input bar and the emoji panel
        // are in the fragment's own layout, not in the header.
        mListViewPostDetail = (ListView) getView().findViewById(R.id.lstPostDetail);
        // The header is added before the adapter is set; older Android versions reject
        // addHeaderView once an adapter is attached.
        mListViewPostDetail.addHeaderView(mHeader);
        mListViewPostDetail.setAdapter(mVus_PostDetail_Comment);
        // A long press on a comment offers copy, and delete to its writer or the post's owner.
        mListViewPostDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // For the header row getItemAtPosition returns the header's data, which is null
                // here, so the instanceof test fails and the long press is left unhandled.
                if (!(parent.getItemAtPosition(position) instanceof VUS_Model_Comments)) return false;
                final VUS_Model_Comments comment = (VUS_Model_Comments) parent.getItemAtPosition(position);
                // The dialog gets the post owner's id along with the comment, so it can offer
                // delete to the owner as well as to the writer.
                final VUS_DialogDeleteComment dialog = new VUS_DialogDeleteComment(activity, comment, getTimeline().getUser().getUser_id());
                dialog.setOnClickListenerDelete(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The row disappears and the count drops by one before the request goes
                        // out. No listener is passed to deleteComment, so nothing on this screen
                        // waits for or reacts to its result.
                        mVus_PostDetail_Comment.remove(comment);
                        getTimeline().setComment_number(getTimeline().getComment_number() - 1);
                        txt_comment_count.setText(String.valueOf(getTimeline().getComment_number()));
                        CommentApi.deleteComment(comment.getComment_id(), null);
                    }
                });
                dialog.show();
                return true;
            }
        });

        // Jumps to the comments and opens the keyboard on the input, for a tap on the comment icon
        // in the header.
        btn_comment_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCount()-1 is an adapter index, which in list positions is one row short of
                // the last comment; scrollToBottom below then moves to the last row.
                if (mVus_PostDetail_Comment != null) {
                    mListViewPostDetail.setSelection(mVus_PostDetail_Comment.getCount() - 1);
                }
                if (edit_push_messagechat != null) {
                    edit_push_messagechat.clearFocus();
                    edit_push_messagechat.setFocusable(true);
                    showKeyboardProtected(edit_push_messagechat);
                }
                // 800 ms leaves time for the keyboard to resize the window before the scroll; the
                // same delay is used by every input-related scroll on this screen.
                scrollToBottom(800);

            }
        });

        //Load More Comment
        mLLtLoadMore.setOnClickListener(mLoadMoreClickListener);

        // The emoji panel starts in the state the layout gives it; resetTabs and the smile button
        // toggle it from here on.
        emojicons = (FrameLayout) getView().findViewById(R.id.emojicons);

        img_smile = (ImageView) getView().findViewById(R.id.img_smile);

        edit_push_messagechat = (EmojiconEditText) getView().findViewById(R.id.edit_push_messagechat);
        // Any touch on the input closes the emoji panel and scrolls down. Returning false lets the
        // EditText handle the touch itself, so it still gets focus and places the caret.
        edit_push_messagechat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetTabs();
                edit_push_messagechat.setFocusable(true);
                scrollToBottom(800);
                return false;
            }
        });

        // The send button is a TextView; setEvent attaches its click to sendComment.
        btn_send = (TextView) getView().findViewById(R.id.btn_send);

        //Get comment
        mCommentApi.getComment(getUser(), getTimeline().getPost_id(), true, mRequestListener);

        // A tap on a commenter stores that user in UI_Profile's static fields and then opens
        // section 6; user.toString() is passed as the display name and an empty string as the
        // fourth argument.
        mVus_PostDetail_Comment.setiClickPostListenner(new VUS_AdapterPostDetail_Comment.IClickPostListenner() {
            @Override
            public void onClickPost(VUS_Model_Comments.User user) {
                UI_Profile.setUser_id(user.getUser_id(), user.toString(), user.getAvatar_thumb(), "", user.getUser_type());
                CallFragmentSection(6, null);
            }
        });

        // setSticker runs before setData so that, once setData has written the text, both results
        // decide whether the message block stays. setSticker also shows or hides rltSticker
        // itself.
        boolean hasSticker = setSticker(mImgSticker, rltSticker, progressBarSticker_share, getTimeline());

        setData();

        // The local message shadows the field of the same name. It reads the text after setStatus,
        // setWith and setWhere have filled it, so tags and place count as content.
        String message = txt_content_mesage.getText().toString().trim();

        // The block is hidden only when there is neither text nor a sticker: empty text with a
        // sticker keeps it. This check never shows the block, so a block already hidden by
        // setTitle for notify types 1 to 3 stays hidden.
        if (TextUtils.isEmpty(message) && !hasSticker) {
            mLLoutMessage.setVisibility(View.GONE);
        }

        setEvent();

        //get Comment, Share, Like, unlike
        TimeLineApi.getPostDetail(getTimeline().getPost_id(), new RequestListener() {
            @Override
            public void onStart() {
            }

            @Override
            public <T> void onError(T... t) {
            }

            @Override
            public <T> void onComplete(T... t) {
                // Only the like, dislike, comment and share counters are copied from the fresh
                // post into the shared model, and the four counters are rewritten. Start and error
                // are ignored, so on failure the counters from the opening model stay on screen.
                if (t != null && t[0] instanceof VUS_Model_Timeline) {
                    // This local timeline shadows the static field; getTimeline() in the lines
                    // below still reads the shared model.
                    VUS_Model_Timeline timeline = (VUS_Model_Timeline) t[0];
                    getTimeline().setLike_number(timeline.getLike_number());
                    getTimeline().setDislike_number(timeline.getDislike_number());
                    getTimeline().setComment_number(timeline.getComment_number());
                    getTimeline().setShare_number(timeline.getShare_number());
                    txt_like_count.setText(String.valueOf(getTimeline().getLike_number()));
                    txt_unlike_count.setText(String.valueOf(getTimeline().getDislike_number()));
                    txt_comment_count.setText(String.valueOf(getTimeline().getComment_number()));
                    txt_share_count.setText(String.valueOf(getTimeline().getShare_number()));
                }
            }
        });

    }

    /**
     * Fills the header from the shared model in a fixed order: avatar, title, time and text; then
     * like buttons, share offers, sponsored styling and counters; then the shared post or the
     * post's own media; and last the emoji panel.
     */
    private void setData() {
        /** Set Image, title, time, content, ... */
        setAvatar(mImgAvatar, getTimeline());
        setTitle(txt_title_account, mLLoutMessage, getTimeline());
        setTime(txt_time, getTimeline());

        // setStatus clears the text before writing it, and setWith and setWhere only append, so
        // these three calls must stay in this order or text is lost or doubled.
        setStatus(txt_content_mesage, getTimeline());
        setWith(txt_content_mesage, getTimeline());
        setWhere(txt_content_mesage, getTimeline());

        /** Set Action Like, unlike, ... */
        initLikeButton(getTimeline(), 0);
        // Shows or hides the paid share offers; see setDisplayShareCount for the cases.
        setDisplayShareCount(getTimeline());
        String mode = getTimeline().getDisplay_mode();
        // The constant comes first in equals, so a null display mode falls to the plain style in
        // the else branch.
        if (VUS_Adapter_TimeLine.MODE_DISPLAY_SPONSORED.equals(mode)) {
            rtWapper.setBackgroundResource(R.drawable.border_sponsored);
            llParent.setBackgroundResource(R.drawable.border_inside_blank);
            tvSponsored.setVisibility(View.VISIBLE);
            imgBookmark.setVisibility(View.VISIBLE);
        } else {
            // Colour 0 is fully transparent, which clears any sponsored border left on rtWapper.
            rtWapper.setBackgroundColor(0);
            llParent.setBackgroundResource(R.drawable.border_inside);
            tvSponsored.setVisibility(View.GONE);
            imgBookmark.setVisibility(View.GONE);
        }
        // The counters come from the model as opened; the getPostDetail result in initUI replaces
        // them when it arrives.
        txt_like_count.setText(String.valueOf(getTimeline().getLike_number()));
        txt_unlike_count.setText(String.valueOf(getTimeline().getDislike_number()));
        txt_comment_count.setText(String.valueOf(getTimeline().getComment_number()));
        txt_share_count.setText(String.valueOf(getTimeline().getShare_number()));
        /** Set Media */
        if (null != getTimeline().getSharePost() && null != getTimeline().getSharePost().getModelShare()) {
            // A post that wraps a shared post shows only the shared block; its own media is not
            // drawn.
            setViewShare(getTimeline().getSharePost().getModelShare());
        } else {
            setMedia(viewHolderMediaPostImage, viewHolderMediaPostAudio, viewHolderMediaPostVideo,
                    viewHolderMediaPostLink, getTimeline());
        }

        // Each call adds a new EmojiconsFragment into R.id.emojicons; setData runs once per
        // initUI.
        setEmojiconFragment();
    }

    /**
     * Scrolls after the given delay, once the list has had time to lay out or the keyboard has
     * opened. Both fields are checked again when the runnable runs, since the screen may have
     * changed in the meantime.
     */
    public void scrollToBottom(int delay) {
        if (mListViewPostDetail != null) {
            mListViewPostDetail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListViewPostDetail != null && mVus_PostDetail_Comment != null) {
                        // Uses getCount() rather than getCount()-1 because the header shifts every
                        // comment down one position: 3 comments occupy positions 1 to 3, and
                        // setSelection(3) is the last one.
                        mListViewPostDetail.setSelection(mVus_PostDetail_Comment.getCount());
                    }
                }
            }, delay);
        }
    }

    /** Set Image, title, time, content, ... */
    private void setAvatar(final ImageView mImgAvatar, final VUS_Model_Timeline timeline) {

        // Loads the avatar only when the model, its user and a non-empty thumb are all present;
        // every other case shows the default avatar at once.
        if (timeline != null && timeline.getUser() != null && !TextUtils.isEmpty(timeline.getUser().getAvatar_thumb())) {
            AppCore.showLog("vus_model_timeline --> setAvatar:" + timeline.getUser().getAvatar_thumb());
            getLoadImage().displayImage(timeline.getUser().getAvatar_thumb(), mImgAvatar,
                    Utils.displayOption(true, false), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            // The default avatar covers the view while loading and after a failure
                            // or cancel. On success the loader puts the bitmap into the view
                            // itself, so onLoadingComplete is left empty.
                            mImgAvatar.setImageResource(R.drawable.ic_avatar_default);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            mImgAvatar.setImageResource(R.drawable.ic_avatar_default);

                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            mImgAvatar.setImageResource(R.drawable.ic_avatar_default);

                        }
                    });
        }
        else {
            mImgAvatar.setImageResource(R.drawable.ic_avatar_default);
        }
        // The click opens the profile for the model passed in, so in the share block it opens the
        // shared post's author, not the sharer.
        mImgAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openProfile(timeline);
            }
        });
    }

    /**
     * Writes the author's name and then appends a phrase chosen by notify_type: 1 tagged friends,
     * 2 cover change, 3 avatar change, 4 status update, 5 share; any other value leaves the name
     * alone. Types 1, 2 and 3 also hide the message block passed in.
     */
    protected void setTitle(TextView txt_title_account, final LinearLayout lout_message, VUS_Model_Timeline model) {
        VUS_Model_Timeline.User user = model.getUser();
        txt_title_account.setText("");
        // The text is cleared and then appended to, so the name and the phrase built below end up
        // in one span-bearing text.
        txt_title_account.append(AppCore.initAccountNameOnPostBlack(activity, user.toString(), model));

        final int notify_type = model.getNotify_type();
        switch (notify_type) {
            case 1:
                // For type 1, getWith() must not be null; only the list it returns may be null,
                // which skips the tag text.
                List<VUS_Model_Timeline.With> listTemp = model.getWith().getWith_list();

                if (listTemp != null) {
                    for (int i = 0; i < listTemp.size(); i++) {
                        // Drops from the list any entry whose id equals the author's, so the
                        // author is not shown as tagged with themself.
                        if (listTemp.get(i).getUser_id() == user.getUser_id()) {
                            listTemp.remove(i);
                        }
                    }
                    AppCore.initTextViewWithOnPost(txt_title_account, listTemp, false);
                }
                lout_message.setVisibility(View.GONE);
                break;
            case 2:
                txt_title_account.append(" " + activity.getResources().getString(R.string.has_change_cover));
                lout_message.setVisibility(View.GONE);
                break;
            case 3:
                txt_title_account.append(" " + activity.getResources().getString(R.string.has_change_avatar));
                lout_message.setVisibility(View.GONE);
                break;
            case 4:
                txt_title_account.append(" " + activity.getResources().getString(R.string.has_change_update_status));
                break;
            // The share phrase is built only when the shared post is present; otherwise the title
            // is just the sharer's name.
            case 5:// share
                if (model.getSharePost() != null && model.getSharePost().getModelShare() != null) {
                    VUS_Model_Timeline modelShare = model.getSharePost().getModelShare();
                    VUS_Model_Timeline.User userShare = modelShare.getUser();
                    txt_title_account.append(" " + activity.getResources().getString(R.string.has_share_post) + " ");
                    txt_title_account.append(AppCore.initAccountNameOnPostBlack(activity, userShare.toString(),
                            modelShare));
                    txt_title_account.append(activity.getResources().getString(R.string.has_share_post_post));
                }
                break;

            default:
                break;
        }
        // Needed so that any clickable spans in the appended names and tags react to taps instead
        // of being plain text.
        txt_title_account.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Decides the share-offer block from four values. Example: fb available 5, in-app available 0,
     * neither shared: the container shows, the fb half gets its price and the count from
     * Utils.convertK(5), and the other half is hidden because nothing is available there. Both
     * availabilities at 0 or below, or both already shared (1), hide the whole container. A null
     * model changes nothing.
     */
    private void setDisplayShareCount(VUS_Model_Timeline timeline) {
        if (timeline != null) {
            int share_fb_available = timeline.getShare_fb_available();
            int shared_in_app_available = timeline.getShare_in_app_available();
            int is_shared_fb = timeline.getIs_shared_fb();
            int is_shared = timeline.getIs_shared();
            // Both halves are first made visible in the else branch below, and each one is then
            // hidden unless it has an offer left that the user has not yet taken.
            if (share_fb_available <= 0 && shared_in_app_available <= 0) {
                lout_container_share.setVisibility(View.GONE);
            } else if (is_shared_fb == 1 && is_shared == 1) {
                lout_container_share.setVisibility(View.GONE);
            } else {
                lout_container_share.setVisibility(View.VISIBLE);
                lout_container_facebook.setVisibility(View.VISIBLE);
                lout_container_sembang.setVisibility(View.VISIBLE);

                // The fb half is shown only when not already shared and at least one share is
                // available; the price and the remaining count are filled only in that case.
                if (is_shared_fb == 1) {
                    lout_container_facebook.setVisibility(View.GONE);
                } else if (share_fb_available > 0 && is_shared_fb == 0) {
                    txt_price_share_facebook.setText(String.valueOf(timeline.getCharges_share_fb()));
                    txt_count_share_facebook.setText(Utils.convertK(share_fb_available));
                } else {
                    lout_container_facebook.setVisibility(View.GONE);
                }

                // The in-app half follows the same rule with its own availability, shared flag and
                // price.
                if (is_shared == 1) {
                    lout_container_sembang.setVisibility(View.GONE);
                } else if (shared_in_app_available > 0 && is_shared == 0) {
                    txt_price_share_sembang.setText(String.valueOf(timeline.getCharges_share_in_app()));
                    txt_count_share_sembang.setText(Utils.convertK(shared_in_app_available));
                } else {
                    lout_container_sembang.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the post time as relative text built by TimeAgo from post_at.
     */
    protected void setTime(TextView txt_time, VUS_Model_Timeline model) {
        txt_time.setText(new TimeAgo().timeAgo(model.getPost_at()));
    }

    /**
     * Clears the text first so a reused view never keeps old content. TextUtils.isEmpty also
     * covers null, and the trimmed checks drop blank text and the literal word null: content of "
     * null " stays empty.
     */
    protected void setStatus(TextView txt_content_mesage, VUS_Model_Timeline model) {
        String message = model.getContent();

        txt_content_mesage.setText("");
        if (!TextUtils.isEmpty(message) && !"".equals(message.trim()) && !"null".equals(message.trim())) {
            txt_content_mesage.setText(message);
        }
    }

    /**
     * Returns true as soon as the path is usable, before the image arrives, so a sticker whose
     * load then fails still counts as content. A usable path is non-null and neither "null" nor
     * empty; it is not trimmed before these checks.
     */
    private boolean setSticker(final ImageView img_sticker, RelativeLayout rltSticker,
                               final ProgressBar progressBarSticker, VUS_Model_Timeline timeline) {
        boolean hasSticker = Boolean.FALSE;
        // The progress bar shows from load start until completion, failure or cancel; on
        // completion the bitmap is also set by hand.
        if (timeline.getStickers() != null && timeline.getStickers().getPath() != null
                && !timeline.getStickers().getPath().equals("null") && !timeline.getStickers().getPath().equals("")) {
            rltSticker.setVisibility(View.VISIBLE);
            getLoadImage().displayImage(timeline.getStickers().getPath(), img_sticker, Utils.displayOption(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            progressBarSticker.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            progressBarSticker.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            progressBarSticker.setVisibility(View.GONE);
                            img_sticker.setImageBitmap(arg2);

                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            progressBarSticker.setVisibility(View.GONE);
                        }
                    });
            hasSticker = Boolean.TRUE;
        } else {
            rltSticker.setVisibility(View.GONE);
        }
        return hasSticker;
    }

    /**
     * Appends the tagged friends to the content text; getWith() must not be null here, and the
     * helper is given true where setTitle passes false.
     */
    protected void setWith(final TextView txt_content_mesage, VUS_Model_Timeline model) {
        List<VUS_Model_Timeline.With> list_friends = model.getWith().getWith_list();
        AppCore.initTextViewWithOnPost(txt_content_mesage, list_friends, true);
    }

    /**
     * Appends the place as " - " plus the where label plus the styled address, only when the
     * address is non-empty.
     */
    protected void setWhere(TextView txt_content_mesage, VUS_Model_Timeline model) {
        String address = model.getAddress_string();
        if (!TextUtils.isEmpty(address)) {
            txt_content_mesage.append(" - " + activity.getResources().getString(R.string.title_where) + " : ");
            txt_content_mesage.append(AppCore.initAccountWherePostYallow(activity, address, model));
            // Returning true consumes the long press on this text, so nothing else handles it once
            // an address is shown.
            txt_content_mesage.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    /**
     * Chooses a media holder by file type: image, voice or video. An empty type falls back to the
     * link preview when the link is neither empty nor "null"; a non-empty type that matches none
     * of the three draws nothing. getFiles() must not be null.
     */
    protected void setMedia(ViewHolderMediaPostImage viewHolderMediaPostImage,
                            ViewHolderMediaPostAudio viewHolderMediaPostAudio, ViewHolderMediaPostVideo viewHolderMediaPostVideo,
                            ViewHolderMediaPostLink viewHolderMediaPostLink, VUS_Model_Timeline timeline) {
        // The type comes from the files block; getLink() is read only when this type is empty.
        String kind = timeline.getFiles().getType();

        if (!TextUtils.isEmpty(kind)) {
            if (kind.equals(VUS_Adapter_TimeLine.FILE_TYPE_IMAGE)) {
                viewHolderMediaPostImage.setData(timeline);
            } else if (kind.equals(VUS_Adapter_TimeLine.FILE_TYPE_VOICE)) {
                viewHolderMediaPostAudio.setData(timeline);
            } else if (kind.equals(VUS_Adapter_TimeLine.FILE_TYPE_VIDEO)) {
                // Only the first file of a video post is shown, and the list must hold at least
                // one entry.
                viewHolderMediaPostVideo.setData(timeline.getFiles().getFiles_list().get(0));
            }
        } else if (!timeline.getLink().equals("") && !timeline.getLink().equals("null")) {
            viewHolderMediaPostLink.setData(timeline);
        }
    }

    /**
     * Fills the embedded block for a shared post; the share holder then draws the shared post's
     * own media.
     */
    protected void setViewShare(VUS_Model_Timeline modelShare) {
        viewHolderSharePost.setData(modelShare);
    }

    // Set listener
    private RequestListener mRequestListener = new RequestListener() {
        // Every fetch, first or load-more, swaps the load-more label for its spinner, which also
        // blocks further load-more taps. Until the first page completes, each start also scrolls
        // to the first row under the header after 100 ms.
        @Override
        public void onStart() {
            if(isFirstTime){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Position 1 is the first row after the header at position 0. Any
                            // exception is swallowed, since the list may already be gone when the
                            // delayed runnable runs.
                            mListViewPostDetail.smoothScrollToPosition(1);
                        }
                        catch(Exception e){}
                    }
                }, 100);
            }
            mTvLoadMore.setVisibility(View.GONE);
            mProgressBarLoadMore.setVisibility(View.VISIBLE);
        }

        // Restores the load-more label. A VolleyError gets a no-response toast; a String error
        // opens section 73, whose callback repeats the fetch for this post; other errors only
        // reset the row.
        @Override
        public <T> void onError(T... t) {
            mTvLoadMore.setVisibility(View.VISIBLE);
            mProgressBarLoadMore.setVisibility(View.GONE);
            if (t != null && t[0] instanceof VolleyError) {
                showLogToast(activity,
                        activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
            } else if (t != null && t[0] instanceof String) {
                // Section 73 is opened with a callback, so the retry runs only when that screen
                // hands control back.
                CallFragmentSectionWithCallback(73, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T t) {
                        // The retry passes false, the same flag used by load-more, and reports to
                        // this same listener.
                        mCommentApi.getComment(getUser(), getTimeline().getPost_id(), false, mRequestListener);
                    }
                }, true);
            }
        }

        // Expects the page of comments in t[0] and a Boolean in t[1]: true appends the page below
        // the current rows, false puts it above them, as with older comments.
        @Override
        public <T> void onComplete(T... t) {
            dismissProgress();
            ArrayList<VUS_Model_Comments> listCommentTemp = null;
            boolean isAddAll = Boolean.FALSE;

            if (t != null) {
                // The cast is unchecked: any ArrayList is accepted, and its elements are taken as
                // comments.
                if (t[0] instanceof ArrayList) {

                    listCommentTemp = (ArrayList<VUS_Model_Comments>) t[0];
                }

                if (t[1] instanceof Boolean) {
                    isAddAll = (Boolean) t[1];
                }
            }

            // An empty or missing page adds nothing, but still runs the load-more and scroll steps
            // below.
            if (listCommentTemp != null && !listCommentTemp.isEmpty()) {
                if (isAddAll) {
                    mVus_PostDetail_Comment.addAll(listCommentTemp);
                } else {
                    // Older comments go ahead of the existing rows in their order: a batch of a,
                    // b, c on top of an existing x gives a, b, c, x.
                    for (int i = listCommentTemp.size() - 1; i >= 0; i--) {
                        mVus_PostDetail_Comment.insert(listCommentTemp.get(i), 0);
                    }
                }
            }

            // A page of fewer than 10 is taken as the last one: 7 rows, or an empty page, hide the
            // load-more row, while 10 rows keep it. A null list, as when t is null or t[0] is not
            // an ArrayList, keeps it visible.
            if (listCommentTemp != null && listCommentTemp.size() < 10) {
                mLLtLoadMore.setVisibility(View.GONE);
            } else {
                mLLtLoadMore.setVisibility(View.VISIBLE);
            }
            mTvLoadMore.setVisibility(View.VISIBLE);
            mProgressBarLoadMore.setVisibility(View.GONE);

            // Only the first completed page scrolls to the bottom; later pages leave the scroll
            // where the user put it.
            if(isFirstTime){
                scrollToBottom(100);
            }
            // Cleared only here, so an error before the first page leaves it true, and a retried
            // first load still scrolls the same way.
            isFirstTime = false;
        }
    };

    // Audio listener
    private MainScreen.OnAudioListener mAudioListener = new MainScreen.OnAudioListener() {
        // MainScreen calls this with the model of the post whose audio changed. The post id is
        // matched against this screen's post first, then against its shared post; progress, status
        // and duration are copied into that stored Files so later redraws show the same state.
        // Models of other posts are ignored.
        @Override
        public void onListener(VUS_Model_Timeline model) {
            // The stored Files may be null; the holder is redrawn in either case.
            if (getTimeline().getPost_id() == model.getPost_id()) {
                VUS_Model_Timeline.Files files = getTimeline().getFiles();
                if (files != null) {
                    files.setProgress(model.getFiles().getProgress());
                    files.setStatus(model.getFiles().getStatus());
                    files.setDuration(model.getFiles().getDuration());
                }
                // The matching audio holder is redrawn from the incoming model: the header's for
                // this post, the share block's for the shared post.
                viewHolderMediaPostAudio.setData(model);
            } else if (getTimeline().getSharePost() != null && getTimeline().getSharePost().getModelShare() != null
                    && getTimeline().getSharePost().getModelShare().getPost_id() == model.getPost_id()) {
                VUS_Model_Timeline.Files files = getTimeline().getSharePost().getModelShare().getFiles();
                if (files != null) {
                    files.setProgress(model.getFiles().getProgress());
                    files.setStatus(model.getFiles().getStatus());
                    files.setDuration(model.getFiles().getDuration());
                }
                viewHolderSharePost.viewHolderMediaPostAudio.setData(model);
            }

        }
    };

    //Report Post
    private RequestListener mReportPostRequestListener = new RequestListener() {

        // A plain dialog with one OK button that only closes it; used for every report result.
        private void showAlert(String title, String msg) {
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setMessage(msg);
            b.setTitle(title);
            b.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.show();
        }

        @Override
        public void onStart() {
            showProgress();
        }

        // Hides the progress. A VolleyError gets the report-failed text, an Integer the
        // your-content text, and anything else is shown as the message itself, cast to String.
        @Override
        public <T> void onError(T... t) {
            dismissProgress();

            if (t[0] instanceof VolleyError) {
                showAlert(activity.getResources().getString(R.string.oops),
                        activity.getResources().getString(R.string.report_fail));
            } else if (t[0] instanceof Integer) {
                showAlert(activity.getResources().getString(R.string.oops),
                        activity.getResources().getString(R.string.your_content_));
            } else {
                showAlert(activity.getResources().getString(R.string.oops), (String) t[0]);
            }
        }

        // Success ends the progress and shows the report-success alert; the result values are not
        // read.
        @Override
        public <T> void onComplete(T... t) {
            dismissProgress();
            showAlert(activity.getResources().getString(R.string.success),
                    activity.getResources().getString(R.string.report_success));

        }
    };

    // Like / unlike result
    private RequestAbstract mRequestAbstract = new RequestAbstract() {
        // Handles like and unlike replies. The base class handles the error first; a String error
        // then adds a toast. The buttons and counters were already changed by initLikeButton
        // before the request, and this listener does not change them back.
        @Override
        public <T> void onError(T... t) {
            super.onError(t);
            if (t != null && t[0] instanceof String) {
                AppCore.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
            }
        }
    };

    /**
     * The embedded block for a shared post. It reuses the outer setAvatar, setTitle, setTime,
     * setStatus, setWith, setWhere, setSticker and setMedia with its own views, so the shared post
     * is drawn by the same rules as the header.
     */
    private class ViewHolderSharePost {
        private RelativeLayout rlTmlShare;
        private ViewHolderMediaPostImage viewHolderMediaPostImage;
        private ViewHolderMediaPostAudio viewHolderMediaPostAudio;
        private ViewHolderMediaPostVideo viewHolderMediaPostVideo;
        private ViewHolderMediaPostLink viewHolderMediaPostLink;

        private ImageView img_avata_share;
        private ProgressBar progressBarAvatar_share;
        private TextView txt_title_account_share;
        private TextView txt_time_share;
        private LinearLayout lout_message_share;
        private CutomFontTextView txt_content_mesage_share;
        private TextView txt_see_more_share;
        private RelativeLayout rltSticker_share;
        private ImageView img_sticker_share;
        private ProgressBar progressBarSticker_share;

        /**
         * The media holders search only inside rlTmlShare, while the text, avatar and sticker
         * views are looked up in the whole view passed in.
         */
        public ViewHolderSharePost(View v) {
            rlTmlShare = (RelativeLayout) v.findViewById(R.id.rlTmlShare);
            viewHolderMediaPostImage = new ViewHolderMediaPostImage(rlTmlShare);
            viewHolderMediaPostAudio = new ViewHolderMediaPostAudio(rlTmlShare);
            viewHolderMediaPostVideo = new ViewHolderMediaPostVideo(rlTmlShare);
            viewHolderMediaPostLink = new ViewHolderMediaPostLink(rlTmlShare);
            img_avata_share = (ImageView) v.findViewById(R.id.img_avata_share);
            progressBarAvatar_share = (ProgressBar) v.findViewById(R.id.progressBarAvatar_share);
            txt_title_account_share = (TextView) v.findViewById(R.id.txt_title_account_share);
            txt_time_share = (TextView) v.findViewById(R.id.txt_time_share);
            lout_message_share = (LinearLayout) v.findViewById(R.id.lout_message_share);
            txt_content_mesage_share = (CutomFontTextView) v.findViewById(R.id.txt_content_mesage_share);
            txt_see_more_share = (TextView) v.findViewById(R.id.txt_see_more_share);
            rltSticker_share = (RelativeLayout) v.findViewById(R.id.rltSticker_share);
            img_sticker_share = (ImageView) v.findViewById(R.id.img_sticker_share);
            progressBarSticker_share = (ProgressBar) v.findViewById(R.id.progressBarSticker_share);
        }

        /**
         * Shows the block, then resets the message block to visible and the four media blocks to
         * hidden before filling. The hide steps further down only ever hide, so without this reset
         * a block hidden for one post would stay hidden for the next.
         */
        public <T> void setData(T data) {
            rlTmlShare.setVisibility(View.VISIBLE);
            final VUS_Model_Timeline modelSharePost = (VUS_Model_Timeline) data;
            String html = "";
            // Reset to visible here because setTitle and the empty check below can only hide it.
            lout_message_share.setVisibility(View.VISIBLE);
            viewHolderMediaPostImage.lnlViewPhoto.setVisibility(View.GONE);
            viewHolderMediaPostAudio.voice_box.setVisibility(View.GONE);
            viewHolderMediaPostLink.rltLink.setVisibility(View.GONE);
            viewHolderMediaPostVideo.rltVideo.setVisibility(View.GONE);
            setAvatar(img_avata_share, modelSharePost);
            setTitle(txt_title_account_share, lout_message_share, modelSharePost);
            setTime(txt_time_share, modelSharePost);
            setStatus(txt_content_mesage_share, modelSharePost);
            setWith(txt_content_mesage_share, modelSharePost);
            setWhere(txt_content_mesage_share, modelSharePost);

            // As in initUI, the block stays when there is text or a sticker and is hidden only
            // when both are missing.
            boolean hasSticker = setSticker(img_sticker_share, rltSticker_share, progressBarSticker_share, modelSharePost);
            html = txt_content_mesage_share.getText().toString().trim();
            if (TextUtils.isEmpty(html) && !hasSticker) {
                lout_message_share.setVisibility(View.GONE);
            }

            // Only the shared post's own media is drawn; a share inside the shared post is not
            // followed.
            setMedia(viewHolderMediaPostImage, viewHolderMediaPostAudio, viewHolderMediaPostVideo,
                    viewHolderMediaPostLink, modelSharePost);

            // Tapping replaces the static timeline with the shared post before section 14 opens.
            // That screen's callback, which it calls on back, puts this screen's post back first.
            rlTmlShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final VUS_Model_Timeline post = getTimeline();
                    setTimeline(modelSharePost);
                    CallFragmentSectionWithCallback(14, null, new AppCoreBase.Callback() {
                        @Override
                        public <T> void onHandler(T t) {
                            setTimeline(post);
                            if (mCallback != null) mCallback.onHandler(t);
                        }
                    }, activity);
                }
            });
        }
    }

    /**
     * A link preview: thumbnail, title and source line; a tap opens the link in the in-app web
     * view section.
     */
    private class ViewHolderMediaPostLink {
        private RelativeLayout rltLink;
        private ImageView imgMedia;
        private TextView tvTitleMedia, tvSource;
        private LinearLayout llMedia;

        public ViewHolderMediaPostLink(View v) {
            rltLink = (RelativeLayout) v.findViewById(R.id.rltLink);
            imgMedia = (ImageView) v.findViewById(R.id.image_media);
            tvTitleMedia = (TextView) v.findViewById(R.id.txt_title_media);
            tvSource = (TextView) v.findViewById(R.id.txt_source);
            llMedia = (LinearLayout) v.findViewById(R.id.ln_media);
        }

        /**
         * The model must hold a non-null link, since the click handler calls startsWith on it.
         */
        public <T> void setData(T data) {
            rltLink.setVisibility(View.VISIBLE);
            final VUS_Model_Timeline media_link = (VUS_Model_Timeline) data;

            // These are the view's current sizes; before its first layout pass both are 0.
            int width = imgMedia.getWidth();
            int height = imgMedia.getHeight();

            ImageSize targetSize = new ImageSize(width, height);

            // loadImage is not bound to a view, so the listener puts the bitmap in by hand and
            // shows the thumbnail placeholder on start, failure and cancel.
            getLoadImage().loadImage(media_link.getLink_thumb(), targetSize, Utils.displayOption(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imgMedia.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imgMedia.setImageResource(R.drawable.ic_thumbnail);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            imgMedia.setImageResource(R.drawable.ic_thumbnail);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            imgMedia.setImageResource(R.drawable.ic_thumbnail);
                        }
                    });

            // The title and the raw link are shown as given; the source line is the source label,
            // a space and the link.
            tvTitleMedia.setText(media_link.getLink_title());
            tvSource.setText(activity.getResources().getString(R.string.title_source) + " "
                    + media_link.getLink());
            llMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = media_link.getLink();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    // The web view section reads its URL and showing flag from these static
                    // fields, so they are set before section 68 opens.
                    UI_Util_WebView.sIsShowing = true;
                    UI_Util_WebView.sURL = url;
                    CallFragmentSectionWithContext(68, activity, null);
                }
            });

        }
    }

    /**
     * A video tile: thumbnail, tap to play the original file, long press for a download menu.
     */
    private class ViewHolderMediaPostVideo {
        private RelativeLayout rltVideo;
        private ImageView imgVideo;

        public ViewHolderMediaPostVideo(View v) {
            rltVideo = (RelativeLayout) v.findViewById(R.id.rltVideo);
            imgVideo = (ImageView) v.findViewById(R.id.image_video);

        }

        /**
         * Takes one file entry, not the post model; setMedia passes the first file of the list.
         */
        public <T> void setData(T data) {
            rltVideo.setVisibility(View.VISIBLE);
            final VUS_Model_Timeline.Files files_video = (VUS_Model_Timeline.Files) data;
            final String link = files_video.getOriginal();
            // The thumbnail is set only when loading completes; there is no placeholder on
            // failure.
            getLoadImage().loadImage(files_video.getThumb(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imgVideo.setImageBitmap(loadedImage);
                }
            });
            // Plays the original file's address, captured when setData ran.
            imgVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UI_Util_PlayVideo.startVideo(link);
                }
            });

            // Returning true consumes the long press, so the tap handler does not also start the
            // video.
            imgVideo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    PopupMenu popup = new PopupMenu(activity, view);
                    popup.inflate(R.menu.popup_menu);
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.item_download:
                                    // The download of the original file is handed to MainScreen
                                    // with the public downloads directory name.
                                    mMainScreen.download(link, Environment.DIRECTORY_DOWNLOADS);
                                    return true;
                            }
                            return false;
                        }
                    });
                    // The menu listener is set right after show, before any item can be tapped.
                    return true;
                }
            });
        }
    }

    /**
     * An audio player bar bound to one post model: play or pause, seek, duration and a loading
     * spinner, all driven through MainScreen.
     */
    private class ViewHolderMediaPostAudio {
        /**
         * The model last given to setData; the play button sends it to MainScreen.
         */
        private VUS_Model_Timeline vus_Model_Timeline;
        private RelativeLayout voice_box;
        private ImageView imgPlayPause;
        private SeekBar progressBar;
        private ProgressBar progressBarAudio;
        private TextView tvDruration;

        // 0 = playing, 2 = paused
        private int status = 2;

        /**
         * Listeners are set once here; each tap reads status and the model at that moment, so
         * setData can change both later.
         */
        public ViewHolderMediaPostAudio(View v) {
            voice_box = (RelativeLayout) v.findViewById(R.id.voice_box);
            imgPlayPause = (ImageView) v.findViewById(R.id.play_pause_audio);
            progressBar = (SeekBar) v.findViewById(R.id.progressBar);
            progressBarAudio = (ProgressBar) v.findViewById(R.id.progressBarAudio);
            tvDruration = (TextView) v.findViewById(R.id.tvTime);

            imgPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 2 starts playback; any other value, including 0, is taken as
                    // playing and pauses.
                    if (status == 2) {
                        mMainScreen.play(vus_Model_Timeline);
                    } else {
                        mMainScreen.pause();
                    }
                }
            });

            // Moving the thumb does nothing until release: startSeek runs when the touch begins,
            // and seek gets the final progress when it ends.
            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mMainScreen.startSeek();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mMainScreen.seek(seekBar.getProgress());
                }
            };

            progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }

        /**
         * Redraws the bar from the model's files block, which must not be null; audio updates
         * arrive here again through the outer mAudioListener.
         */
        public <T> void setData(T data) {
            voice_box.setVisibility(View.VISIBLE);
            vus_Model_Timeline = (VUS_Model_Timeline) data;
            int progress = vus_Model_Timeline.getFiles().getProgress();
            int progressSecond = vus_Model_Timeline.getFiles().getSecondProgress();
            tvDruration.setText(vus_Model_Timeline.getFiles().getDuration());
            progressBar.setProgress(progress);
            progressBar.setSecondaryProgress(progressSecond);
            // Status is stored before the icon choice so the next tap on the button acts on this
            // state.
            status = vus_Model_Timeline.getFiles().getStatus();
            // Status 0 shows the pause icon; every other value shows the play icon.
            if (status == 0) {
                imgPlayPause.setImageResource(R.drawable.sharestatus_pause_recordfile);
            } else {
                imgPlayPause.setImageResource(R.drawable.sharestatus_play_recordfile);
            }
            // Shows the spinner only while playing with nothing to show yet. Playing at 0 gives
            // the spinner; playing at 30 with a secondary progress of 30 gives the spinner;
            // playing at 30 with 60 shows the button; 100, or any status other than 0, always
            // shows the button.
            if ((progress > 0 && progress != progressSecond) || progress == 100 || status != 0) {
                imgPlayPause.setVisibility(View.VISIBLE);
                progressBarAudio.setVisibility(View.GONE);
            } else {
                imgPlayPause.setVisibility(View.GONE);
                progressBarAudio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The photo grid: sorts the post's images into landscape and portrait, picks one of the fixed
     * layouts for one to four images or the four-tile layout with a count for more, and opens the
     * photo viewer at the tapped image.
     */
    private class ViewHolderMediaPostImage {
        // Refreshes the like counters and buttons when returning from the photo screens
        private AppCoreBase.Callback mCallback = new AppCoreBase.Callback() {
            @Override
            public <T> void onHandler(T t) {
                txt_like_count.setText(String.valueOf(getTimeline().getLike_number()));
                txt_unlike_count.setText(String.valueOf(getTimeline().getDislike_number()));
                initLikeButton(getTimeline(), 0);
            }
        };
        private LinearLayout lnlViewPhoto, lnlOnePhoto, lnlTwoPhoto, lnlThreePhoto1, lnlThreePhoto2, lnlFourPhoto1,
                lnlFourPhoto2;
        private ImageView imgOnePhoto, imgTwoPhoto1, imgTwoPhoto2, imgThreePhoto11, imgThreePhoto12, imgThreePhoto13,
                imgThreePhoto21, imgThreePhoto22, imgThreePhoto23, imgFourPhoto11, imgFourPhoto12, imgFourPhoto13,
                imgFourPhoto14, imgFourPhoto21, imgFourPhoto22, imgFourPhoto23, imgFourPhoto24;
        private TextView tvCount;

        /**
         * mCallback here is this holder's own field, which shadows the fragment's; on return only
         * the like counters and buttons are refreshed, and the fragment's listener is not called.
         */
        public void callFRM() {
            CallFragmentSectionWithCallback(69, null, mCallback, activity);
        }

        /**
         * All layouts are looked up once; setData only changes visibility, images and click
         * handlers.
         */
        public ViewHolderMediaPostImage(View v) {
            tvCount = (TextView) v.findViewById(R.id.tvCount);
            lnlViewPhoto = (LinearLayout) v.findViewById(R.id.lnlViewPhoto);
            lnlOnePhoto = (LinearLayout) v.findViewById(R.id.lnlOnePhoto);
            imgOnePhoto = (ImageView) v.findViewById(R.id.imgOnePhoto);
            lnlTwoPhoto = (LinearLayout) v.findViewById(R.id.lnlTwoPhoto);
            imgTwoPhoto1 = (ImageView) v.findViewById(R.id.imgTwoPhoto1);
            imgTwoPhoto2 = (ImageView) v.findViewById(R.id.imgTwoPhoto2);
            lnlThreePhoto1 = (LinearLayout) v.findViewById(R.id.lnlThreePhoto1);
            imgThreePhoto11 = (ImageView) v.findViewById(R.id.imgThreePhoto11);
            imgThreePhoto12 = (ImageView) v.findViewById(R.id.imgThreePhoto12);
            imgThreePhoto13 = (ImageView) v.findViewById(R.id.imgThreePhoto13);
            lnlThreePhoto2 = (LinearLayout) v.findViewById(R.id.lnlThreePhoto2);
            imgThreePhoto21 = (ImageView) v.findViewById(R.id.imgThreePhoto21);
            imgThreePhoto22 = (ImageView) v.findViewById(R.id.imgThreePhoto22);
            imgThreePhoto23 = (ImageView) v.findViewById(R.id.imgThreePhoto23);
            lnlFourPhoto1 = (LinearLayout) v.findViewById(R.id.lnlFourPhoto1);
            imgFourPhoto11 = (ImageView) v.findViewById(R.id.imgFourPhoto11);
            imgFourPhoto12 = (ImageView) v.findViewById(R.id.imgFourPhoto12);
            imgFourPhoto13 = (ImageView) v.findViewById(R.id.imgFourPhoto13);
            imgFourPhoto14 = (ImageView) v.findViewById(R.id.imgFourPhoto14);
            lnlFourPhoto2 = (LinearLayout) v.findViewById(R.id.lnlFourPhoto2);
            imgFourPhoto21 = (ImageView) v.findViewById(R.id.imgFourPhoto21);
            imgFourPhoto22 = (ImageView) v.findViewById(R.id.imgFourPhoto22);
            imgFourPhoto23 = (ImageView) v.findViewById(R.id.imgFourPhoto23);
            imgFourPhoto24 = (ImageView) v.findViewById(R.id.imgFourPhoto24);
            // The params object is changed in place, setting the grid's height to the device width
            // so the photo area is as tall as the screen is wide.
            ViewGroup.LayoutParams params = lnlViewPhoto.getLayoutParams();
            params.height = VUS_Key.deviceWidth;

        }

        /**
         * resetLayout runs first so a layout from a previous bind does not stay visible. With an
         * empty files list no branch matches, and the frame shows with every sub-layout hidden.
         */
        public <T> void setData(T data) {

            resetLayout();
            lnlViewPhoto.setVisibility(View.VISIBLE);

            final VUS_Model_Timeline timeline = (VUS_Model_Timeline) data;
            final VUS_Model_Timeline.Files files = timeline.getFiles();
            final List<VUS_Model_Timeline.Files> listLandscape = new ArrayList<>();
            final List<VUS_Model_Timeline.Files> listPortrait = new ArrayList<>();
            final List<VUS_Model_Timeline.Files> listTemp = new ArrayList<>();

            // A file counts as landscape only when its height is less than its width; square
            // images go to the portrait list.
            for (int i = 0; i < files.getFiles_list().size(); i++) {
                if (files.getFiles_list().get(i).getH() < files.getFiles_list().get(i).getW()) {
                    listLandscape.add(files.getFiles_list().get(i));
                } else {
                    listPortrait.add(files.getFiles_list().get(i));
                }
            }

            // listTemp is the order in which the tiles are filled, and each tap passes the tapped
            // tile's index into that list, so the viewer opens on the image that was tapped.
            if (files.getFiles_list().size() == 1) {
                listTemp.addAll(files.getFiles_list());
                lnlOnePhoto.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(files.getFiles_list().get(0).getThumb(), imgOnePhoto,
                        (Utils.displayOption()));
                lnlOnePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        // A single photo opens section 13 with index 0, while the multi-photo
                        // layouts open section 69 through callFRM.
                        UI_PostStatus_ViewDetails.setTimeline(timeline, 0);
                        CallFragmentSectionWithCallback(13, null, mCallback, activity);
                    }
                });
            } else if (listLandscape.size() == 2 && listPortrait.size() == 0) {
                listTemp.addAll(listLandscape);
                lnlTwoPhoto.setVisibility(View.VISIBLE);
                lnlTwoPhoto.setOrientation(LinearLayout.VERTICAL);
                lnlTwoPhoto.setDividerDrawable(getResources().getDrawable(R.drawable.divider_image_view_vertical));
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgTwoPhoto1, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(1).getThumb(), imgTwoPhoto2, (Utils.displayOption()));
                imgTwoPhoto1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgTwoPhoto2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });

            } else if (listLandscape.size() == 1 && listPortrait.size() == 1) {
                // A mixed pair is always shown landscape first, whatever the order in the files
                // list.
                listTemp.add(listLandscape.get(0));
                listTemp.add(listPortrait.get(0));
                lnlTwoPhoto.setVisibility(View.VISIBLE);
                lnlTwoPhoto.setOrientation(LinearLayout.VERTICAL);
                lnlTwoPhoto.setDividerDrawable(getResources().getDrawable(R.drawable.divider_image_view_vertical));
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgTwoPhoto1, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgTwoPhoto2, (Utils.displayOption()));
                imgTwoPhoto1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgTwoPhoto2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 0 && listPortrait.size() == 2) {
                // Two tall images sit side by side, with a horizontal orientation and the plain
                // divider.
                listTemp.addAll(listPortrait);
                lnlTwoPhoto.setVisibility(View.VISIBLE);
                lnlTwoPhoto.setOrientation(LinearLayout.HORIZONTAL);
                lnlTwoPhoto.setDividerDrawable(getResources().getDrawable(R.drawable.divider_image_view));
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgTwoPhoto1, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(1).getThumb(), imgTwoPhoto2, (Utils.displayOption()));
                imgTwoPhoto1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgTwoPhoto2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 3 && listPortrait.size() == 0) {
                // Three landscape images fill the first three-tile layout in their list order.
                listTemp.addAll(listLandscape);

                lnlThreePhoto1.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgThreePhoto11, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(1).getThumb(), imgThreePhoto12, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(2).getThumb(), imgThreePhoto13, (Utils.displayOption()));
                imgThreePhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgThreePhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgThreePhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 2 && listPortrait.size() == 1) {
                // Two landscape and one portrait: tiles 1 and 2 get the landscapes and tile 3 the
                // portrait, so tapping tile 3 opens index 2, the portrait.
                listTemp.addAll(listLandscape);
                listTemp.addAll(listPortrait);
                lnlThreePhoto1.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgThreePhoto11, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(1).getThumb(), imgThreePhoto12, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgThreePhoto13, (Utils.displayOption()));
                imgThreePhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgThreePhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgThreePhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 1 && listPortrait.size() == 2) {
                // One landscape and two portrait use the same first three-tile layout, with the
                // landscape in tile 1.
                listTemp.addAll(listLandscape);
                listTemp.addAll(listPortrait);
                lnlThreePhoto1.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgThreePhoto11, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgThreePhoto12, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(1).getThumb(), imgThreePhoto13, (Utils.displayOption()));
                imgThreePhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgThreePhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgThreePhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 0 && listPortrait.size() == 3) {
                // Only three tall images use the second three-tile layout.
                listTemp.addAll(listPortrait);

                lnlThreePhoto2.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgThreePhoto21, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(1).getThumb(), imgThreePhoto22, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(2).getThumb(), imgThreePhoto23, (Utils.displayOption()));

                imgThreePhoto21.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgThreePhoto22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgThreePhoto23.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 4 && listPortrait.size() == 0) {
                // Four images use the first four-tile layout unless all four are tall; landscape
                // images always take the first tiles.
                listTemp.addAll(listLandscape);
                lnlFourPhoto1.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgFourPhoto11, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(1).getThumb(), imgFourPhoto12, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(2).getThumb(), imgFourPhoto13, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(3).getThumb(), imgFourPhoto14, (Utils.displayOption()));

                imgFourPhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgFourPhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgFourPhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
                imgFourPhoto14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 3 && listPortrait.size() == 1) {
                // Three landscape and one portrait: the portrait goes into the fourth tile, index
                // 3 in listTemp.
                listTemp.addAll(listLandscape);
                listTemp.addAll(listPortrait);
                lnlFourPhoto1.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgFourPhoto11, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(1).getThumb(), imgFourPhoto12, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(2).getThumb(), imgFourPhoto13, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgFourPhoto14, (Utils.displayOption()));

                imgFourPhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgFourPhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgFourPhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
                imgFourPhoto14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
                        callFRM();
                    }
                });

            } else if (listLandscape.size() == 2 && listPortrait.size() == 2) {
                // Two of each: landscapes in tiles 1 and 2, portraits in tiles 3 and 4.
                listTemp.addAll(listLandscape);
                listTemp.addAll(listPortrait);
                lnlFourPhoto1.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgFourPhoto11, (Utils.displayOption()));
                getLoadImage().displayImage(listLandscape.get(1).getThumb(), imgFourPhoto12, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgFourPhoto13, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(1).getThumb(), imgFourPhoto14, (Utils.displayOption()));

                imgFourPhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgFourPhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgFourPhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
                imgFourPhoto14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 1 && listPortrait.size() == 3) {
                // One landscape and three portrait: the landscape leads, then the portraits in
                // list order.
                listTemp.addAll(listLandscape);
                listTemp.addAll(listPortrait);
                lnlFourPhoto1.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgFourPhoto11, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgFourPhoto12, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(1).getThumb(), imgFourPhoto13, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(2).getThumb(), imgFourPhoto14, (Utils.displayOption()));

                imgFourPhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgFourPhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgFourPhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
                imgFourPhoto14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
                        callFRM();
                    }
                });
            } else if (listLandscape.size() == 0 && listPortrait.size() == 4) {
                // Four tall images are the only case that uses the second four-tile layout.
                listTemp.addAll(listPortrait);
                lnlFourPhoto2.setVisibility(View.VISIBLE);
                getLoadImage().displayImage(listPortrait.get(0).getThumb(), imgFourPhoto21, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(1).getThumb(), imgFourPhoto22, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(2).getThumb(), imgFourPhoto23, (Utils.displayOption()));
                getLoadImage().displayImage(listPortrait.get(3).getThumb(), imgFourPhoto24, (Utils.displayOption()));

                imgFourPhoto21.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgFourPhoto22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgFourPhoto23.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
                imgFourPhoto24.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
                        callFRM();
                    }
                });
            } else if (files.getFiles_list().size() > 4) {
                // More than four images keep the files list's own order rather than the landscape
                // and portrait sort, and listTemp holds all of them so the viewer can page past
                // the fourth.
                listTemp.addAll(files.getFiles_list());
                lnlFourPhoto1.setVisibility(View.VISIBLE);
                getLoadImage()
                        .displayImage(files.getFiles_list().get(0).getThumb(), imgFourPhoto11, (Utils.displayOption()));
                getLoadImage()
                        .displayImage(files.getFiles_list().get(1).getThumb(), imgFourPhoto12, (Utils.displayOption()));
                getLoadImage()
                        .displayImage(files.getFiles_list().get(2).getThumb(), imgFourPhoto13, (Utils.displayOption()));
                getLoadImage().displayImage(files.getFiles_list().get(3).getThumb(), imgFourPhoto14,
                        (Utils.displayOption()), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                tvCount.setVisibility(View.VISIBLE);
                                // The count appears only after the fourth thumbnail loads: 7
                                // images show "+3". If that load fails the count stays hidden.
                                tvCount.setText("+" + (files.getFiles_list().size() - 4));
                            }
                        });

                imgFourPhoto11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
                        callFRM();
                    }
                });
                imgFourPhoto12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
                        callFRM();
                    }
                });
                imgFourPhoto13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
                        callFRM();
                    }
                });
                imgFourPhoto14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard(edit_push_messagechat);
                        UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
                        callFRM();
                    }
                });
            }

        }

        /**
         * Hides every layout and clears the count text, so a bind with fewer images does not keep
         * tiles or a count from an earlier one.
         */
        public void resetLayout() {
            lnlOnePhoto.setVisibility(View.GONE);
            lnlTwoPhoto.setVisibility(View.GONE);
            lnlThreePhoto1.setVisibility(View.GONE);
            lnlThreePhoto2.setVisibility(View.GONE);
            lnlFourPhoto1.setVisibility(View.GONE);
            lnlFourPhoto2.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
            tvCount.setText("");
        }
    }

    /**
     * Delegates to the base; the override adds synchronized, so the call holds this fragment's
     * lock while the base runs.
     */
    @Override
    public synchronized void cmdSetListUser(List<VUS_Model_Users> lst_user) {
        super.cmdSetListUser(lst_user);
    }

    // action: 0 = init, 1 = like, 2 = unlike; like status: 0 = none, 1 = liked, 2 = disliked
    private VUS_Model_Timeline initLikeButton(VUS_Model_Timeline vus_Model_TimeLine, int action) {
        // Action 0 only paints the buttons from the stored status; 1 and 2 change the status and
        // counters and return the same model, so the request sent afterwards carries the new
        // status.
        switch (action) {
            // A status that is neither 0 nor 1 is painted as disliked.
            case 0:
                if (vus_Model_TimeLine.getLike_status() == 0) {
                    img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                } else if (vus_Model_TimeLine.getLike_status() == 1) {
                    img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like_red));
                    img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                } else {
                    img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike_red));
                }
                break;
            // Like on none adds one like; like on liked removes it; like on disliked moves the
            // vote: with likes 4 and dislikes 3, status 2 becomes 1 with likes 5 and dislikes 2.
            // Any other status leaves everything unchanged.
            case 1:
                if (vus_Model_TimeLine.getLike_status() == 0) {
                    img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like_red));
                    vus_Model_TimeLine.setLike_status(1);
                    txt_like_count.setText(String.valueOf(vus_Model_TimeLine.getLike_number() + 1));
                    vus_Model_TimeLine.setLike_number(vus_Model_TimeLine.getLike_number() + 1);
                } else if (vus_Model_TimeLine.getLike_status() == 1) {
                    img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    vus_Model_TimeLine.setLike_status(0);
                    txt_like_count.setText(String.valueOf(vus_Model_TimeLine.getLike_number() - 1));
                    vus_Model_TimeLine.setLike_number(vus_Model_TimeLine.getLike_number() - 1);
                } else if (vus_Model_TimeLine.getLike_status() == 2) {
                    img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like_red));
                    img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                    vus_Model_TimeLine.setLike_status(1);
                    txt_like_count.setText(String.valueOf(vus_Model_TimeLine.getLike_number() + 1));
                    vus_Model_TimeLine.setLike_number(vus_Model_TimeLine.getLike_number() + 1);
                    txt_unlike_count.setText(String.valueOf(vus_Model_TimeLine.getDislike_number() - 1));
                    vus_Model_TimeLine.setDislike_number(vus_Model_TimeLine.getDislike_number() - 1);
                }
                break;
            // Unlike mirrors like: none gains a dislike, liked moves one like to a dislike, and
            // disliked drops back to none with one dislike less.
            case 2:
                if (vus_Model_TimeLine.getLike_status() == 0) {
                    img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike_red));
                    vus_Model_TimeLine.setLike_status(2);
                    txt_unlike_count.setText(String.valueOf(vus_Model_TimeLine.getDislike_number() + 1));
                    vus_Model_TimeLine.setDislike_number(vus_Model_TimeLine.getDislike_number() + 1);
                } else if (vus_Model_TimeLine.getLike_status() == 1) {
                    img_like.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_like));
                    img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike_red));
                    vus_Model_TimeLine.setLike_status(2);
                    txt_like_count.setText(String.valueOf(vus_Model_TimeLine.getLike_number() - 1));
                    vus_Model_TimeLine.setLike_number(vus_Model_TimeLine.getLike_number() - 1);
                    txt_unlike_count.setText(String.valueOf(vus_Model_TimeLine.getDislike_number() + 1));
                    vus_Model_TimeLine.setDislike_number(vus_Model_TimeLine.getDislike_number() + 1);
                } else if (vus_Model_TimeLine.getLike_status() == 2) {
                    img_unlike.setImageBitmap(Utils.getBitmapResource(activity, R.drawable.icon_unlike));
                    vus_Model_TimeLine.setLike_status(0);
                    txt_unlike_count.setText(String.valueOf(vus_Model_TimeLine.getDislike_number() - 1));
                    vus_Model_TimeLine.setDislike_number(vus_Model_TimeLine.getDislike_number() - 1);
                }
                break;
        }
        // Callers pass the returned model straight to LikeApi.like.
        return vus_Model_TimeLine;
    }

    /**
     * Wires the input bar and the header actions; called once from initUI after setData.
     */
    private void setEvent() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        img_smile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An open panel is closed and the keyboard shown; a closed panel is opened and the
                // keyboard hidden. resetTabs runs first in both paths, and the ic_smile_ icon
                // marks the open panel.
                int visible = emojicons.getVisibility();
                if (visible == View.VISIBLE) {
                    resetTabs();
                    showKeyboard(edit_push_messagechat);
                    img_smile.setImageResource(R.drawable.ic_smile);
                    scrollToBottom(800);
                } else {
                    resetTabs();
                    emojicons.setVisibility(View.VISIBLE);
                    hideKeyboard(edit_push_messagechat);
                    img_smile.setImageResource(R.drawable.ic_smile_);
                    scrollToBottom(800);
                }
            }
        });

        // The buttons and the model change first and the request is sent afterwards; replies go to
        // mRequestAbstract.
        img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeApi.like(getUser(), initLikeButton(getTimeline(), 1),
                        mRequestAbstract);
            }
        });

        // The like list screen takes its post id, a like flag and the count through static
        // setters, so they are set before section 12 opens.
        txt_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edit_push_messagechat);
                UI_PostStatus_Detail_ListLike.setPost_id(getTimeline().getPost_id());
                UI_PostStatus_Detail_ListLike.setLike(Boolean.TRUE);
                UI_PostStatus_Detail_ListLike.setCount(getTimeline().getLike_number());
                CallFragmentSection(12, null);
            }
        });
        // Same pattern for shares: post id and share count go into static fields, then section 92
        // opens.
        txt_share_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edit_push_messagechat);
                UI_PostStatus_Detail_ListShare.setPost_id(getTimeline().getPost_id());
                UI_PostStatus_Detail_ListShare.setCount(getTimeline().getShare_number());
                CallFragmentSection(92, null);
            }
        });
        // Same screen as the like list, opened with the like flag false and the dislike count.
        txt_unlike_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edit_push_messagechat);
                UI_PostStatus_Detail_ListLike.setPost_id(getTimeline().getPost_id());
                UI_PostStatus_Detail_ListLike.setLike(Boolean.FALSE);
                UI_PostStatus_Detail_ListLike.setCount(getTimeline().getDislike_number());
                CallFragmentSection(12, null);
            }
        });

        // Action 2 changes the dislike state before the request, exactly as the like button does
        // for likes.
        img_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeApi.like(getUser(), initLikeButton(getTimeline(), 2),
                        mRequestAbstract);
            }
        });

        // Re-sharing a share targets the original post: when the notify type is share and the
        // shared post exists, that post is passed instead of the wrapper.
        btn_share_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VUS_Model_Timeline tmp;
                if ((getTimeline().getNotify_type() == VUS_Adapter_TimeLine.NOTIFY_TYPE_SHARE && getTimeline().getSharePost() != null && getTimeline()
                        .getSharePost().getModelShare() != null)) {
                    tmp = getTimeline().getSharePost().getModelShare();
                } else {
                    tmp = getTimeline();
                }
                // The post screen reads the share type and the target post from this static
                // setter, so it is set before section 11 opens.
                UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_SHARE, tmp);
                CallFragmentSectionWithCallback(11, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T t) {
                        // Only a returned post counts as a completed share; mCallback gets it
                        // first, and cmdTitleBackImage then calls mCallback again with null and
                        // closes this screen.
                        if (t != null && t instanceof VUS_Model_Timeline) {
                            if (mCallback != null) {
                                mCallback.onHandler((VUS_Model_Timeline) t);
                            }
                            cmdTitleBackImage();
                        }
                    }
                }, true);
            }
        });

        // Opens the remove, hide and report dialog for this screen's post.
        img_more_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiaLogOption(activity, getTimeline());
            }
        });
    }

    /**
     * Shows the options dialog at once, then adjusts it for the viewer: on another user's post
     * remove is hidden and report shown; on the viewer's own post the dialog keeps its own default
     * buttons.
     */
    public void showDiaLogOption(Context context, final VUS_Model_Timeline timeline) {

        final VUS_DialogMoreOption vUS_DialogMoreOption = new VUS_DialogMoreOption(context);
        vUS_DialogMoreOption.show();

        // Check is user or friend
        if (timeline.getUser().getUser_id() != getUser().getUser_id()) {
            // Both the remove button and the view next to it are hidden, and both report views are
            // shown.
            vUS_DialogMoreOption.getmBtnRemove().setVisibility(View.GONE);
            vUS_DialogMoreOption.getvRemove().setVisibility(View.GONE);
            vUS_DialogMoreOption.getmBtnReport().setVisibility(View.VISIBLE);
            vUS_DialogMoreOption.getvRePost().setVisibility(View.VISIBLE);
        }

        // The action is chosen from the tapped view's id: btn_hide hides the post, any other id
        // removes it. The dialog closes and the title is reset at once, without waiting for the
        // server.
        vUS_DialogMoreOption.addHideOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners read the view id the same way, so the id of the tapped button,
                // not the listener, decides between hide and remove.
                boolean isHide = Boolean.FALSE;
                if (v.getId() == R.id.btn_hide) {
                    isHide = Boolean.TRUE;
                }

                // 1 hides the post, 0 removes it
                RemoveHideApi.removeOrHidePost(timeline.getPost_id(), isHide ? RemoveHideApi.TYPE_HIDE
                        : RemoveHideApi.TYPE_REMOVE, getUser(), new RequestAbstract() {

                    @Override
                    public <T> void onError(T... t) {
                        super.onError(t);
                        if (t != null && t[0] instanceof String) {
                            AppCore.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
                        }
                    }

                    @Override
                    public <T> void onComplete(T... t) {
                        // On success the opener receives the post id, before the base completion
                        // runs.
                        if (mCallback != null) {
                            mCallback.onHandler(timeline.getPost_id());
                        }
                        super.onComplete(t);

                    }
                });
                vUS_DialogMoreOption.dismiss();
                cmdTitleBackText();
            }
        });

        // Same request and handling as the hide listener; the clicked view's id again decides the
        // action.
        vUS_DialogMoreOption.addRemoveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHide = Boolean.FALSE;
                if (v.getId() == R.id.btn_hide) {
                    isHide = Boolean.TRUE;
                }

                RemoveHideApi.removeOrHidePost(timeline.getPost_id(), isHide ? RemoveHideApi.TYPE_HIDE
                        : RemoveHideApi.TYPE_REMOVE, getUser(), new RequestAbstract() {

                    @Override
                    public <T> void onError(T... t) {
                        super.onError(t);
                        if (t != null && t[0] instanceof String) {
                            AppCore.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
                        }
                    }

                    @Override
                    public <T> void onComplete(T... t) {
                        if (mCallback != null) {
                            mCallback.onHandler(timeline.getPost_id());
                        }
                        super.onComplete(t);

                    }
                });
                vUS_DialogMoreOption.dismiss();
                cmdTitleBackText();
            }
        });
        // The report result is shown by mReportPostRequestListener, which also manages the
        // progress dialog.
        vUS_DialogMoreOption.addReportOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportPostApi.reportPost(timeline.getPost_id(), mReportPostRequestListener);
                vUS_DialogMoreOption.dismiss();
            }
        });

    }

    /**
     * Sends the input as a new comment, showing it at the end of the list before the server
     * answers.
     */
    private void sendComment() {
        message = edit_push_messagechat.getText().toString().trim();

        // Blank or whitespace-only input sends nothing and only returns focus to the input.
        if (TextUtils.isEmpty(message)) {
            edit_push_messagechat.requestFocus();
        } else {
            // The input is cleared before the request, so a failed send does not leave the text to
            // resend.
            edit_push_messagechat.getText().clear();
            if (getTimeline() != null) {
                // The count rises at once; mCommentRequestAbstract later replaces it with the
                // server's count: 5 shows 6 at once, and a server count of 7 then shows 7.
                int countCmt = getTimeline().getComment_number() + 1;
                getTimeline().setComment_number(countCmt);
                txt_comment_count.setText(String.valueOf(countCmt));
            }
            // Unicode emojis are converted after the count update and before the local comment is
            // built, so the list row and the request carry the same text.
            message = EmojiMapUtil.replaceUnicodeEmojis(message);

            // The local comment has the viewer's id, avatar and the current time, but no comment
            // id until the server returns one.
            VUS_Model_Comments cmt = new VUS_Model_Comments();
            cmt.setContent(message);
            cmt.getUser().setUser_id(getUser().getUser_id());
            // The viewer's thumbnail is stored in the comment's full avatar field.
            cmt.getUser().setAvatar_full(getUser().getAvatar_thumb());
            cmt.setEdit_at(TimeUtil.getCurrentTimeLong());
            cmt.setComment_at(TimeUtil.getCurrentTimeLong());
            // Appended at the adapter's end; setSelection with getCount() then lands on this new
            // row because of the header offset.
            mVus_PostDetail_Comment.insert(cmt, mVus_PostDetail_Comment.getCount());
            mListViewPostDetail.setSelection(mVus_PostDetail_Comment.getCount());

            // The stored comment text, already converted, is what goes to the server.
            CommentApi.sendComment(getUser(), getTimeline().getPost_id(), message, mCommentRequestAbstract);

        }
    }

    /**
     * Handles the reply to a sent comment: errors are handled as for likes, and success reports
     * the new comment's id and the post's comment count.
     */
    RequestAbstract mCommentRequestAbstract = new RequestAbstract() {
        @Override
        public <T> void onError(T... t) {
            super.onError(t);
            if (t != null && t[0] instanceof String) {
                AppCore.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
            }
        }

        // The base completion runs first; the values are then read only when they are Integers.
        @Override
        public <T> void onComplete(T... t) {
            super.onComplete(t);
            int commentCount = 0;
            if (t != null) {
                // The id goes to the adapter, which records it for the comment just sent.
                if (t[0] instanceof Integer) {
                    mVus_PostDetail_Comment.setSentCommentId((Integer) t[0]);
                }
                // The server's count replaces the one raised locally in sendComment, in the model
                // and in the header.
                if (t[1] instanceof Integer) {
                    commentCount = (Integer) t[1];
                    getTimeline().setComment_number(commentCount);
                    txt_comment_count.setText(String.valueOf(commentCount));
                }
            }
        }
    };

    /**
     * Back from this screen: the opener hears null, any audio stops, and then the base handles the
     * back action.
     */
    @Override
    public void cmdTitleBackImage() {
        if (mCallback != null) {
            mCallback.onHandler(null);
        }
        stopPlayAudo();
        super.cmdTitleBackImage();
    }

    /**
     * The audio listener added in initUI touches this screen's views, so it goes with them.
     */
    @Override
    public void onDestroyView() {
        mMainScreen.removeAudioListener(mAudioListener);
        super.onDestroyView();
    }

    /**
     * onResume already runs on the main thread, so runOnUiThread runs the title setup at once,
     * before super.onResume.
     */
    @Override
    public void onResume() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResetTitle(getView());
                initSetTitleBackImage(getView(), Utils.getBitmapResource(activity, R.drawable.btn_back_black),
                        VISIBLE_TEXT);
                initSetTitleName(getView(), activity.getResources().getString(R.string.title_comment));
                initSetTitleImageEdit(getView(), null, INVISIBLE_TEXT);
            }
        });
        super.onResume();
    }

    /**
     * Puts the emoji grid into the R.id.emojicons frame as a child fragment; its taps come back
     * through the two interface methods below.
     */
    private void setEmojiconFragment() {
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.emojicons,
                        EmojiconsFragment.newInstance(false))
                .commit();
    }

    /**
     * Deletes from the input through the library's helper.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(edit_push_messagechat);
    }

    /**
     * Inserts the tapped emoji into the input through the library's helper.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(edit_push_messagechat, emojicon);
    }

    /**
     * Closes the emoji panel and restores the closed-panel icon; called before every change of
     * panel or keyboard.
     */
    private void resetTabs() {
        img_smile.setImageResource(R.drawable.ic_smile);
        emojicons.setVisibility(View.GONE);
    }

    /**
     * Stops whatever MainScreen is playing; MainScreen may be null if initUI never ran.
     */
    private void stopPlayAudo() {
        if (mMainScreen != null) {
            mMainScreen.stop();
        }
    }

    /**
     * Ignored while the spinner shows, so repeated taps do not start overlapping fetches; the
     * request passes false and reports to mRequestListener.
     */
    private View.OnClickListener mLoadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mProgressBarLoadMore.getVisibility() != View.VISIBLE) {
                mCommentApi.getComment(getUser(), getTimeline().getPost_id(), false, mRequestListener);
            }
        }
    };

}
