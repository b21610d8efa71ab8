/*
 * Shows a post's comments in a no-title dialog fragment, lets the user write and send new ones
 * with an emoji panel, and reports the post's final comment count back when it closes. A caller
 * first stores the post through initSetDataModel into static fields, then shows the dialog.
 * initControl builds the list with a load-more header and at once requests comments through
 * CommentApi, whose replies arrive in mRequestListener. Sending adds a local row straight away and
 * raises the stored count, and mRequestAbstract later replaces that count with the server's
 * figure. Closing through Done or through destruction passes the post id and count to the
 * IActionDialogComment listener once.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.rockerhieu.emojicon.EmojiMapUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_AdapterPostDetail_Comment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.CommentApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_ViewDetails;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;

import java.util.ArrayList;

public class VUS_DialogComment extends DialogFragment implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        DialogInterface.OnDismissListener {
    public static final String TAG = "VUS_DialogComment";
    /**
     * Receives the post id and comment count on close; it is cleared after Done so onDestroy does
     * not report a second time.
     */
    private IActionDialogComment iActionDialogComment;
    /**
     * Set at construction and set again in onCreateView, which falls back to the host activity
     * when AppCore has none.
     */
    private Activity activity = AppCore.getmActivity();

    /**
     * True until the first comment request starts; only that first start scrolls the list to its
     * first comment.
     */
    private boolean isFirstTime = true;
    /**
     * Static, so all instances share it; initControl reads its post id, so initSetDataModel must
     * have set it before the view is created.
     */
    private static VUS_Model_Timeline sTimeline; // object post
    private static VUS_Model_Timeline.Files files; // object post
    /**
     * Passed to the comment adapter; it stays 0 until initSetDataModel runs.
     */
    private static int post_id_parent; // for delete comments
    private CommentApi mCommentApi = new CommentApi();

    private TextView btn_done;
    private TextView btn_send;
    private EmojiconEditText edit_push_messagechat;
    private ImageView img_icon_smile;
    private FrameLayout emojicons;
    private String message;
    private ListView mPullToRefreshListViewLstComment;
    private VUS_AdapterPostDetail_Comment mVus_PostDetail_Comment;
    private View mHeader;
    private LinearLayout mLLtLoadMore;
    private TextView mTvLoadMore;
    private ProgressBar mProgressBarLoadMore;


    /**
     * Stores post_id even when model is null, and in that case sTimeline keeps whatever the last
     * call left. A timeline argument ends up held by reference through the cast, so the count
     * updates below change the caller's object. A Files item is copied into a new timeline: its
     * post id, comment, like and dislike counts and like status.
     */
    public void initSetDataModel(Object model, int post_id) {
        post_id_parent = post_id;
        if (model != null) {
            if (model instanceof VUS_Model_Timeline) {//Status detail
                sTimeline = new VUS_Model_Timeline();
                sTimeline = (VUS_Model_Timeline) model;
            } else if (model instanceof VUS_Model_Timeline.Files) {//STimeline images details
                VUS_Model_Timeline.Files item1 = (VUS_Model_Timeline.Files) model;
                sTimeline = new VUS_Model_Timeline();

                sTimeline.setPost_id(item1.getPost_id());
                sTimeline.setComment_number(item1.getComment_number());
                sTimeline.setDislike_number(item1.getDislike_number());
                sTimeline.setLike_number(item1.getLike_number());
                sTimeline.setLike_status(item1.getLike_status());

            }
        }
    }

    /**
     * Same selection as the two-argument overload, applied to model and post_id.
     */
    public void initSetDataModel(Object data, Object model, int post_id) {
        post_id_parent = post_id;
        if (model != null) {
            if (model instanceof VUS_Model_Timeline) {//Status detail
                sTimeline = new VUS_Model_Timeline();
                sTimeline = (VUS_Model_Timeline) model;
            } else if (model instanceof VUS_Model_Timeline.Files) {//STimeline images details
                VUS_Model_Timeline.Files item1 = (VUS_Model_Timeline.Files) model;
                sTimeline = new VUS_Model_Timeline();

                sTimeline.setPost_id(item1.getPost_id());
                sTimeline.setComment_number(item1.getComment_number());
                sTimeline.setDislike_number(item1.getDislike_number());
                sTimeline.setLike_number(item1.getLike_number());
                sTimeline.setLike_status(item1.getLike_status());

            }
        }
    }

    public IActionDialogComment getiActionDialogComment() {
        return iActionDialogComment;
    }

    public void setiActionDialogComment(IActionDialogComment iActionDialogComment) {
        this.iActionDialogComment = iActionDialogComment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme_Dialog with STYLE_NO_TITLE gives a floating window without a title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tmp_popup_comment, null);
        activity = AppCore.getmActivity();
        if (activity == null) activity = getActivity();
        initControl(v);
        return v;
    }


    /**
     * Khoi tao gia tri
     */
    private void initControl(View v) {

        // Header row holding the load-more label and spinner; it sits at list position 0, above
        // every comment.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_comment_dialog_layout, null);
        mTvLoadMore = (TextView) mHeader.findViewById(R.id.tvLoadMore);
        mProgressBarLoadMore = (ProgressBar) mHeader.findViewById(R.id.progressBarLoadMore);
        mLLtLoadMore = (LinearLayout) mHeader.findViewById(R.id.llLoadMore);
        mLLtLoadMore.setOnClickListener(mLoadMoreClickListener);

        mVus_PostDetail_Comment = new VUS_AdapterPostDetail_Comment(activity, post_id_parent);
        mPullToRefreshListViewLstComment = (ListView) v.findViewById(R.id.lstComment);
        // The header is added before setAdapter, as ListView requires on older platform versions.
        mPullToRefreshListViewLstComment.addHeaderView(mHeader);
        mPullToRefreshListViewLstComment.setAdapter(mVus_PostDetail_Comment);
        mVus_PostDetail_Comment.notifyDataSetChanged();

        mVus_PostDetail_Comment.setiClickPostListenner(new VUS_AdapterPostDetail_Comment.IClickPostListenner() {
            @Override
            public void onClickPost(VUS_Model_Comments.User user) {
                // Stores the tapped user's id, text, thumbnail and type in UI_Profile statically,
                // then asks AppCore to switch to section 6 in this activity.
                UI_Profile.setUser_id(user.getUser_id(), user.toString(), user.getAvatar_thumb(), "", user.getUser_type());
                AppCore.CallFragmentSectionWithContext(
                        6,
                        activity,
                        null);
            }
        });

        btn_done = (TextView) v.findViewById(R.id.btn_done);
        btn_send = (TextView) v.findViewById(R.id.btn_send);
        img_icon_smile = (ImageView) v.findViewById(R.id.img_icon_smile);

        edit_push_messagechat = (EmojiconEditText) v.findViewById(R.id.edit_push_messagechat);
        edit_push_messagechat.requestFocus();
        AppCore.showKeyboard(null);

        emojicons = (FrameLayout) v.findViewById(R.id.emojicons);
        setEmojiconFragment();
        edit_push_messagechat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom(800);
                emojicons.setVisibility(View.GONE);
                // Returning false lets the edit field still handle the touch, so it gains focus
                // and places the cursor while the emoji panel hides and the list scrolls after 800
                // ms.
                return false;
            }
        });

        if (btn_done != null) {
            btn_done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Close Dialog
                    dismiss();
                    AppCore.hideKeyboard(null);
                    // Reports 0 and 0 when no timeline was set.
                    int postID = 0, commentCount = 0;
                    if (sTimeline != null) {
                        postID = sTimeline.getPost_id();
                        commentCount = sTimeline.getComment_number();
                    }
                    getiActionDialogComment().onClickDone(postID, commentCount);
                    // Clearing the listener makes the null check in onDestroy skip its own report.
                    iActionDialogComment = null;
                }
            });
        }

        btn_send.setOnClickListener(mBtnSendOnClickListener);
        img_icon_smile.setOnClickListener(mSmileOnClickListener);

        // Initial page request; its start, result and failure arrive in mRequestListener.
        mCommentApi.getComment(AppCore.getUser(), sTimeline.getPost_id(), true, mRequestListener);

    }

    @Override
    public void onDestroy() {
        // Covers closing without Done, such as a back press: a listener that is still set means no
        // report was made yet. The activity's fragment back stack is popped afterwards.
        int postID = 0, commentCount = 0;
        if (sTimeline != null) {
            postID = sTimeline.getPost_id();
            commentCount = sTimeline.getComment_number();
        }
        if (getiActionDialogComment() != null)
            getiActionDialogComment().onClickDone(postID, commentCount);
        AppCore.getmActivity().getSupportFragmentManager().popBackStack();

        super.onDestroy();
    }

    /**
     * Add item comment
     */
    private void sendComment() {
        // Trimmed first, so a message of only spaces counts as empty and just refocuses the field.
        message = edit_push_messagechat.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            edit_push_messagechat.requestFocus();
        } else {
            edit_push_messagechat.getText().clear();

            if (sTimeline != null) {
                // Optimistic count: 3 becomes 4 now, and mRequestAbstract overwrites it with the
                // server's count when the reply arrives.
                int commentCount = sTimeline.getComment_number() + 1;
                sTimeline.setComment_number(commentCount);
                // The server gets the text as typed; the conversion below only changes the row
                // shown here.
                CommentApi.sendComment(AppCore.getUser(), sTimeline.getPost_id(), message, mRequestAbstract);
            }

            message = EmojiMapUtil.replaceUnicodeEmojis(message);
            // Local row built from the current user and the current time so it shows before the
            // server answers; it is added even when no timeline is set.
            VUS_Model_Comments item = new VUS_Model_Comments();
            item.setContent(message);
            item.getUser().setUser_id(AppCore.getUser().getUser_id());
            item.getUser().setAvatar_full(AppCore.getUser().getAvatar_thumb());
            item.setEdit_at(TimeUtil.getCurrentTimeLong());
            item.setComment_at(TimeUtil.getCurrentTimeLong());

            // Inserting at getCount() appends at the end; selecting the list's last position,
            // which counts the header, brings the new row into view.
            mVus_PostDetail_Comment.insert(item, mVus_PostDetail_Comment.getCount());
            mPullToRefreshListViewLstComment.setSelection(mPullToRefreshListViewLstComment.getCount() - 1);
        }
    }


    /**
     * Attach the emoji picker fragment
     */
    private void setEmojiconFragment() {
        // Fills the emojicons frame, which stays hidden until the smile icon is tapped; the
        // picker's taps come back through the two callbacks below.
        getChildFragmentManager().beginTransaction().add(R.id.emojicons, EmojiconsFragment.newInstance(false))
                .commit();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(edit_push_messagechat);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(edit_push_messagechat, emojicon);
    }

    /**
     * The selection runs delayTime ms later, after the keyboard or emoji panel has had that long
     * to resize the layout. While the header is attached at position 0, an adapter count of 5 is
     * list position 5, the last comment.
     */
    public void scrollToBottom(int delayTime) {
        if (mPullToRefreshListViewLstComment != null) {
            mPullToRefreshListViewLstComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullToRefreshListViewLstComment != null && mVus_PostDetail_Comment != null)
                        mPullToRefreshListViewLstComment.setSelection(mVus_PostDetail_Comment.getCount());
                }
            }, delayTime);

        }
    }

    @Override
    public void onResume() {
        try {
            // Hides the soft keyboard and clears focus each time the dialog resumes; any
            // RuntimeException is only logged and resume continues.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_push_messagechat.getWindowToken(), 0);
            edit_push_messagechat.clearFocus();
        } catch (RuntimeException ex) {
            AppCore.showLog(TAG + " hideKeyboard RuntimeException : " + ex.getMessage());
        }
        super.onResume();
    }

    /**
     * Implemented by the caller to receive the post id and latest comment count when the dialog
     * closes.
     */
    public interface IActionDialogComment {
        void onClickDone(int postId, int commentCount);
    }

    /**
     * Handles the reply to the send request made in sendComment.
     */
    RequestAbstract mRequestAbstract = new RequestAbstract() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... data) {
            super.onComplete(data);
            if (data != null) {
                // When data[0] is an Integer it is passed to the adapter through setSentCommentId.
                if (data[0] instanceof Integer) {
                    mVus_PostDetail_Comment.setSentCommentId((Integer) data[0]);
                }

                // When data[1] is an Integer it is the server's comment count: it replaces the
                // optimistic figure in sTimeline and is also written to
                // UI_PostStatus_ViewDetails.countComment.
                if (data[1] instanceof Integer) {
                    UI_PostStatus_ViewDetails.countComment = (Integer) data[1];
                    sTimeline.setComment_number((Integer) data[1]);
                }
            }

        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onError(T... data) {
            super.onError(data);
            // A String first element opens AppCore section 73, whose callback shows the
            // your_content_ toast.
            if (data != null && data[0] instanceof String) {
                AppCore.CallFragmentSectionWithCallback(73, null, new AppCoreBase.Callback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onHandler(T data) {

                        AppCore.showLogToast(activity, activity.getResources().getString(R.string.your_content_));

                    }
                }, activity);
            }
        }

    };

    private View.OnClickListener mBtnSendOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sendComment();

        }
    };

    private View.OnClickListener mLoadMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The spinner is visible exactly while a request runs (onStart shows it, onComplete
            // and onError hide it), so taps during a load are ignored and no second request
            // overlaps.
            if (mProgressBarLoadMore.getVisibility() != View.VISIBLE) {
                if (sTimeline != null)
                    mCommentApi.getComment(AppCore.getUser(), sTimeline.getPost_id(), false, mRequestListener);
            }
        }
    };

    private RequestListener mRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            // Only the very first request scrolls, 100 ms later, to position 1, the first row
            // under the header; a failure of that scroll is ignored.
            if (isFirstTime) {
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mPullToRefreshListViewLstComment.smoothScrollToPosition(1);
                        } catch (Exception ex) {

                        }
                    }
                }, 100);
            }
            isFirstTime = false;
            // Swaps the load-more label for the spinner, which also blocks further load-more taps.
            mTvLoadMore.setVisibility(View.GONE);
            mProgressBarLoadMore.setVisibility(View.VISIBLE);
        }

        @Override
        public <T> void onError(T... data) {
            // The label comes back first so the user can tap again; a VolleyError first element
            // then shows the no-response toast and a String shows the your_content_ toast.
            mTvLoadMore.setVisibility(View.VISIBLE);
            mProgressBarLoadMore.setVisibility(View.GONE);
            if (data != null && data[0] instanceof VolleyError) {
                AppCore.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
            } else if (data != null && data[0] instanceof String) {
                AppCore.showLogToast(activity, activity.getResources().getString(R.string.your_content_));
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... data) {
            // data[0] is the page of comments and data[1] decides where it goes; values of any
            // other type are ignored.
            ArrayList<VUS_Model_Comments> lstComment = null;
            boolean isLoadMore = false;
            if (data != null) {
                if (data[0] instanceof ArrayList<?>) {
                    lstComment = (ArrayList<VUS_Model_Comments>) data[0];
                }

                if (data[1] instanceof Boolean) {
                    isLoadMore = (Boolean) data[1];
                }
            }
            if (lstComment != null) {
                if (isLoadMore) {
                    mVus_PostDetail_Comment.addAll(lstComment);
                } else {
                    // Older comments go ahead of the existing rows in their order: a page [a, b,
                    // c] ends up as a, b, c ahead of them.
                    for (int i = lstComment.size() - 1; i >= 0; i--) {
                        mVus_PostDetail_Comment.insert(lstComment.get(i), 0);
                    }
                }

                // A page shorter than 10 is taken as the last one: 7 comments remove the header
                // for good, while 10 keep load-more shown.
                int count = lstComment.size();
                if (count < 10) {
                    mLLtLoadMore.setVisibility(View.GONE);
                    mPullToRefreshListViewLstComment.removeHeaderView(mHeader);
                } else {
                    mLLtLoadMore.setVisibility(View.VISIBLE);
                }
            }

            // Posted so the selection runs after the list has taken in the appended rows, landing
            // on the last comment.
            if (isLoadMore) {
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshListViewLstComment.setSelection(mVus_PostDetail_Comment.getCount() - 1);
                    }
                });
            }

            // Reached on every result, empty or not, so the spinner goes away and load-more taps
            // work again.
            mTvLoadMore.setVisibility(View.VISIBLE);
            mProgressBarLoadMore.setVisibility(View.GONE);

        }
    };

    private View.OnClickListener mSmileOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Hides the keyboard before toggling the panel so the two do not show together;
            // showing the panel scrolls to the bottom after 600 ms.
            AppCore.hideKeyboard(edit_push_messagechat);
            if (emojicons.getVisibility() == View.VISIBLE) {
                emojicons.setVisibility(View.GONE);
            } else {
                emojicons.setVisibility(View.VISIBLE);
                scrollToBottom(600);
            }
        }
    };

}
