/*
 * Feeds a ListView with timeline posts: each row is inflated from tmp_timeline, bound through a
 * tree of view holders, and wired to like, dislike, comment, share, hide or remove, and report
 * actions. getView finds or creates the row's ViewHolder, hides every optional block, then runs a
 * fixed chain of setters (event, title, time, status, sticker, with, where, avatar, share count,
 * like icons). It ends with either the shared-post block or a single media block for photos,
 * voice, video or link. Screens opened from a row report back through callbacks that insert a
 * returned post at the top or remove a post by id, then copy share state onto matching rows. Audio
 * playback state arrives from MainScreen through mAudioListener, which writes it into the models
 * and rebinds only the matching visible row.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LikeApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RemoveHideApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ReportPostApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogMoreOption;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_Detail_Photo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_PostStatus_ViewDetails;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_PlayVideo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_WebView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are VUS_Model_Timeline objects. The resource id 0 passed to super is never used for
 * inflation, because getView inflates tmp_timeline itself.
 */
public class VUS_Adapter_TimeLine extends ArrayAdapter<VUS_Model_Timeline> {

	/**
	 * Values compared with getNotify_type(): setTitle picks the title suffix from them, and the
	 * share button and the audio holder check for NOTIFY_TYPE_SHARE to reach the inner shared
	 * post.
	 */
	public static final int NOTIFY_TYPE_POST_NORMAL = 0;
	public static final int NOTIFY_TYPE_FRIEND_ACTION = 1;
	public static final int NOTIFY_TYPE_CHANGE_COVER = 2;
	public static final int NOTIFY_TYPE_CHANGE_AVATAR = 3;
	public static final int NOTIFY_TYPE_USER_UPDATE_STATUS = 4;
	public static final int NOTIFY_TYPE_SHARE = 5;
	/**
	 * Compared by equals against Files.getType() in setMedia, so the post's file type must arrive
	 * as one of these strings; an empty type sends setMedia down the link branch instead.
	 */
	public static String FILE_TYPE_IMAGE = "1";
	public static String FILE_TYPE_VOICE = "2";
	public static String FILE_TYPE_VIDEO = "3";
	/**
	 * Status text is capped at this many lines. The "see more" label appears only when the
	 * laid-out line count is greater, so 7 lines shows it and 6 does not.
	 */
	public static final int MAX_LINES = 6;
	/**
	 * A post whose display mode equals this value gets the sponsored border, the sponsored label
	 * and the bookmark icon; any other value, null included, gets the plain border.
	 */
	public static String MODE_DISPLAY_SPONSORED = "3";

	/**
	 * Row view written by the Runnable inside getView and read back after runOnUiThread returns.
	 * It is a field rather than a local so that the Runnable can hand its result to the enclosing
	 * method.
	 */
	private View viewRow;
	private ListView mListView;
	protected Activity context;
	/**
	 * Subtracted from the list child index in mAudioListener when it maps an adapter position to
	 * an on-screen child view.
	 */
	private int mOffset = 0;
	/**
	 * True for the main feed: the first row gets extra top padding, and callFRM inserts every
	 * returned post. When false, callFRM inserts a post only if it belongs to the profile user.
	 */
	private boolean isMainTimeline = true;
	private LayoutInflater mLayoutInflater;
	private View mViewFooter;
	private LinearLayout lout_loadding;
	private LinearLayout lout_joined;
	private ImageView progressBar;
	private AnimationDrawable loadingViewAnim = null;
	private LinearLayout lout_empty, lout_cannotconnect;

	/**
	 * Timestamp that the footer renders through TimeAgo when load-more is switched to GONE, the
	 * "joined" state.
	 */
	private long join_date = 0;
	private MainScreen mMainScreen;
	protected AppCore mFragment;

	/**
	 * Receiver for share taps. The share button calls it through getInitClickSharePost() without a
	 * null check, so it has to be set before any share button is tapped.
	 */
	private initClickSharePost initClickSharePost;

	/**
	 * Sets only the context and the fragment. The inflater, MainScreen, footer and audio
	 * registration come from the two-argument constructor, and getView and setVisibleLoadMore both
	 * depend on those.
	 */
	public VUS_Adapter_TimeLine(AppCore fragment) {
		super(fragment.getActivity(), 0);
		this.context = fragment.getActivity();
		this.mFragment = fragment;
	}

	/**
	 * The fragment's activity is cast to MainScreen, so this adapter can only live inside that
	 * activity. The footer is built once here and reused by setListView and setVisibleLoadMore.
	 */
	public VUS_Adapter_TimeLine(AppCore fragment, boolean isMainTimeline) {
		super(fragment.getActivity(), 0);
		this.context = fragment.getActivity();
		this.mFragment = fragment;
		this.mMainScreen = (MainScreen) fragment.getActivity();

		// mAudioListener is a field initializer, so Java assigns it before this constructor body
		// runs and a live listener is registered with MainScreen.
		mMainScreen.addAudioListener(mAudioListener);

		this.mLayoutInflater = LayoutInflater
				.from((MainScreen) fragment.getActivity());
		this.mViewFooter = mLayoutInflater.inflate(R.layout.footer_loadmore,
				null);

		lout_loadding = (LinearLayout) mViewFooter
				.findViewById(R.id.lout_loadding);

		progressBar = (ImageView) mViewFooter.findViewById(R.id.progressBar);
		// The spinner is the background AnimationDrawable of the footer's image.
		// setVisibleLoadMore starts it for the loading state and stops it for every other state.
		loadingViewAnim = (AnimationDrawable) progressBar.getBackground();

		lout_joined = (LinearLayout) mViewFooter.findViewById(R.id.lout_joined);
		lout_empty = (LinearLayout) mViewFooter.findViewById(R.id.lout_empty);
		lout_cannotconnect = (LinearLayout) mViewFooter
				.findViewById(R.id.lout_cannotconnect);
		this.isMainTimeline = isMainTimeline;
	}

	public long getJoin_date() {
		return join_date;
	}

	public void setJoin_date(long join_date) {
		this.join_date = join_date;
	}

	/**
	 * Runs after a share returns a post that wraps another post. Share flags, availability,
	 * charges and share count of the inner post are copied onto every list item with the same post
	 * id. For example, a wrapper around post 42 with share_number 5 sets share_number 5 on each
	 * item whose post id is 42, so the original row shows the new totals.
	 */
	private void initUpdateContentPost(VUS_Model_Timeline model){
		if(model != null && model.getSharePost() != null && model.getSharePost().getModelShare() != null){
			VUS_Model_Timeline tmpShare=model.getSharePost().getModelShare();
			// There is no break, so every item carrying that post id is updated, not just the
			// first.
			for(int i=0;i<getCount();i++){
				VUS_Model_Timeline tmpP=getItem(i);
				if(tmpShare.getPost_id()==tmpP.getPost_id()){
					tmpP.setIs_shared(tmpShare.getIs_shared());
					tmpP.setIs_shared_fb(tmpShare.getIs_shared_fb());
					tmpP.setShare_fb_available(tmpShare.getShare_fb_available());
					tmpP.setShare_in_app_available(tmpShare.getShare_in_app_available());
					tmpP.setCharges_share_fb(tmpShare.getCharges_share_fb());
					tmpP.setCharges_share_in_app(tmpShare.getCharges_share_in_app());
					tmpP.setShare_number(tmpShare.getShare_number());
				}
			}
		}
	}
	
	/**
	 * The footer is added only while the list reports at most one footer view. A call with none
	 * adds it, and a call when exactly one footer is present adds this footer again.
	 */
	public void setListView(ListView mListView) {
		this.mListView = mListView;
		if (mListView.getFooterViewsCount() <= 1) {
			mListView.addFooterView(mViewFooter);
		}
	}

	/**
	 * Maps a visibility constant onto four exclusive footer states: GONE shows "joined" with the
	 * time since join_date, VISIBLE shows the animated loader, INVISIBLE shows the cannot-connect
	 * block, and any other int shows the empty block. For example, -1 selects empty. It returns
	 * silently when the one-argument constructor left the footer unbuilt.
	 */
	public void setVisibleLoadMore(int a_nVisibility) {
		if (mViewFooter == null || lout_loadding == null || lout_joined == null)
			return;
		if (a_nVisibility == View.GONE) {
			lout_empty.setVisibility(View.GONE);
			lout_loadding.setVisibility((View.GONE));
			lout_joined.setVisibility((View.VISIBLE));
			lout_cannotconnect.setVisibility(View.GONE);
			// Looked up on each call because the footer's time label is not cached in a field.
			TextView tvTime = (TextView) mViewFooter.findViewById(R.id.tvTime);

			tvTime.setText(new TimeAgo().timeAgo(getJoin_date()));
			if (loadingViewAnim != null) {
				loadingViewAnim.stop();
			}
		} else if (a_nVisibility == View.VISIBLE) {
			lout_empty.setVisibility(View.GONE);
			lout_loadding.setVisibility((View.VISIBLE));
			lout_joined.setVisibility((View.GONE));
			lout_cannotconnect.setVisibility(View.GONE);
			if (loadingViewAnim != null) {
				loadingViewAnim.start();
			}
		} else if (a_nVisibility == View.INVISIBLE) {
			lout_empty.setVisibility(View.GONE);
			lout_loadding.setVisibility((View.GONE));
			lout_joined.setVisibility((View.GONE));
			lout_cannotconnect.setVisibility(View.VISIBLE);
			if (loadingViewAnim != null) {
				loadingViewAnim.stop();
			}
		} else {
			lout_empty.setVisibility(View.VISIBLE);
			lout_loadding.setVisibility((View.GONE));
			lout_joined.setVisibility((View.GONE));
			lout_cannotconnect.setVisibility(View.GONE);
			if (loadingViewAnim != null) {
				loadingViewAnim.stop();
			}
		}
	}

	/**
	 * Offset used by mAudioListener to turn a list position into a child index. Callers set it to
	 * match what the ListView shows before the adapter's rows.
	 */
	public void setOffset(int offset) {
		this.mOffset = offset;
	}

	/**
	 * The position doubles as the id, so ids shift whenever a post is inserted at 0 or removed
	 * above a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holding the adapter's monitor keeps two getView calls from writing viewRow at the same
		// time.
		synchronized (this) {
			final View view = convertView;
			if (context != null) {
				// Activity.runOnUiThread runs the Runnable immediately when called on the UI
				// thread, which is where the ListView calls getView, so viewRow is set before the
				// return below reads it. From another thread it is only queued, and the return
				// sees the older viewRow or convertView.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						viewRow = view;
						final VUS_Model_Timeline timeline = getItem(position);
						ViewHolder holder;
						// A recycled row already carries its ViewHolder as its tag, set in the
						// ViewHolder constructor, so lookups happen only for newly inflated rows.
						if (viewRow == null) {
							viewRow = mLayoutInflater.inflate(
									R.layout.tmp_timeline, null);
							holder = new ViewHolder(viewRow);
						} else {
							holder = (ViewHolder) viewRow.getTag();
						}

						final float scale = mMainScreen.getResources()
								.getDisplayMetrics().density;
						final int pixels = (int) (mMainScreen.getResources()
								.getDimensionPixelSize(R.dimen.footer_height)
								* scale + 0.5f);

						// Only the first row of the main feed gets top padding equal to
						// footer_height. Every other row is reset to zero, because recycled views
						// keep the padding from their last position.
						if (position == 0 && isMainTimeline) {
							holder.rlTml.setPadding(0, mMainScreen
									.getResources().getDimensionPixelSize(
											R.dimen.footer_height), 0, 0);

						} else {
							holder.rlTml.setPadding(0, 0, 0, 0);
						}

						// All media blocks and the share block are hidden before binding. setMedia
						// or setViewShare then reopens only the one this post needs, so a recycled
						// row never shows the previous post's photos, audio, link or video.
						holder.viewHolderMediaPostImage.lnlViewPhoto
								.setVisibility(View.GONE);
						holder.viewHolderMediaPostAudio.voice_box
								.setVisibility(View.GONE);
						holder.viewHolderMediaPostLink.rltLink
								.setVisibility(View.GONE);
						holder.viewHolderMediaPostVideo.rltVideo
								.setVisibility(View.GONE);

						holder.viewHolderSharePost.rlTmlShare
								.setVisibility(View.GONE);

						// The message area is reset to visible. setTitle can hide it for some
						// notify types, and the check at the end hides it again when there is
						// neither text nor sticker.
						holder.lout_message.setVisibility(View.VISIBLE);

						// Order matters: setStatus clears and sets the message text before setWith
						// and setWhere add to it, and the emptiness check after the media step
						// reads the combined result.
						setEvent(holder, timeline);
						setTitle(holder.txt_title_account,
								holder.lout_message, timeline);
						setTime(holder.txt_time, timeline);
						setStatus(holder.txt_content_mesage,
								holder.txt_see_more, timeline);
						boolean hasSticker = setSticker(holder.img_sticker,
								holder.rltSticker, holder.progressBarSticker,
								timeline);

						setWith(holder.txt_content_mesage, timeline);
						setWhere(holder.txt_content_mesage, timeline);


						setAvatar(holder.img_avata_comment,
								holder.progressBarAvatar, timeline);
						setDisplayShareCount(holder, timeline);

						// Counts come straight from the model. The default-mode setLikeButton call
						// below redraws only the icons and leaves these numbers alone.
						holder.txt_like_count.setText(String.valueOf(timeline
								.getLike_number()));
						holder.txt_unlike_count.setText(String
								.valueOf(timeline.getDislike_number()));
						holder.txt_comment_count.setText(String
								.valueOf(timeline.getComment_number()));
						holder.txt_share_count.setText(String.valueOf(timeline
								.getShare_number()));


						// The comparison is made on the constant, so a null display mode falls
						// through to the plain branch without an exception.
						String displayMode = timeline.getDisplay_mode();
						if (MODE_DISPLAY_SPONSORED.equals(displayMode)) {
							holder.rtWapper
									.setBackgroundResource(R.drawable.border_sponsored);
							holder.llParent
									.setBackgroundResource(R.drawable.border_inside_blank);
							holder.tvSponsored.setVisibility(View.VISIBLE);
							holder.imgBookmark.setVisibility(View.VISIBLE);

						} else {
							holder.rtWapper.setBackgroundColor(Color.TRANSPARENT);
							holder.llParent
									.setBackgroundResource(R.drawable.border_inside);
							holder.tvSponsored.setVisibility(View.GONE);
							holder.imgBookmark.setVisibility(View.GONE);

						}
						// likeType 0 only redraws the like and dislike icons from the stored
						// status; counts and status stay unchanged.
						setLikeButton(timeline, holder, 0);
						
						// A post that wraps a shared post shows only the inner post's block, and
						// the outer post's own media are left hidden. The inner post gets the
						// outer id as its parent, so mAudioListener can later find the outer row
						// from audio events on the inner post.
						if(timeline.getSharePost() != null && timeline.getSharePost().getModelShare() != null){
							VUS_Model_Timeline modelSharePost = timeline
									.getSharePost().getModelShare();
							modelSharePost.setPost_id_parent(timeline.getPost_id());
							setViewShare(holder, modelSharePost);
						}else{
							setMedia(holder.viewHolderMediaPostImage,
									holder.viewHolderMediaPostAudio,
									holder.viewHolderMediaPostVideo,
									holder.viewHolderMediaPostLink, timeline);
						}


						// Trimmed so that whitespace alone counts as empty. Without a sticker the
						// whole message area is then hidden.
						String message = holder.txt_content_mesage.getText()
								.toString().trim();
						if (TextUtils.isEmpty(message) && !hasSticker) {
							holder.lout_message.setVisibility(View.GONE);
						}
					}
				});

			}
			// Replaced only when the Runnable, or an earlier call, produced a row. Otherwise the
			// convertView passed in is returned, which may be null.
			if (viewRow != null) {
				convertView = viewRow;
			}
			return convertView;
		}
	}

	/**
	 * Like state machine on the model's like status: 0 is neutral, 1 liked, 2 disliked. likeType 1
	 * toggles like and likeType 2 toggles dislike. Counts, labels and icons change locally and the
	 * final status is written back to the same model, which is returned. Example: status 2 with
	 * like 10 and dislike 4, likeType 1, gives status 1, like 11 and dislike 3.
	 */
	protected VUS_Model_Timeline setLikeButton(VUS_Model_Timeline timeline,
			ViewHolder holder, int likeType) {
		int status = timeline.getLike_status();
		switch (likeType) {
		case 0: // DEFAULT
			// Draw-only mode: 0 and 1 show a plain dislike icon, and any other status value is
			// drawn as disliked.
			if (status == 0) {
				holder.img_like.setImageResource(R.drawable.icon_like);
				holder.img_unlike.setImageBitmap(Utils.getBitmapResource(
						context, R.drawable.icon_unlike));
			} else if (status == 1) { // LIKED
				holder.img_like.setImageResource(R.drawable.icon_like_red);
				holder.img_unlike.setImageBitmap(Utils.getBitmapResource(
						context, R.drawable.icon_unlike));
			} else { // UNLIKED
				holder.img_like.setImageResource(R.drawable.icon_like);
				holder.img_unlike.setImageResource(R.drawable.icon_unlike_red);
			}
			break;
		// A status other than 0, 1 or 2 matches no branch, so nothing changes and the same status
		// is written back.
		case 1: // LIKE
			if (status == 0) { // default
				holder.img_like.setImageResource(R.drawable.icon_like_red);
				status = 1;
				holder.txt_like_count.setText(String.valueOf(timeline
						.getLike_number() + 1));
				timeline.setLike_number(timeline.getLike_number() + 1);
			} else if (status == 1) { // like
				holder.img_like.setImageResource(R.drawable.icon_like);
				status = 0;
				holder.txt_like_count.setText(String.valueOf(timeline
						.getLike_number() - 1));
				timeline.setLike_number(timeline.getLike_number() - 1);
			} else if (status == 2) { // UNlike
				holder.img_like.setImageResource(R.drawable.icon_like_red);
				holder.img_unlike.setImageBitmap(Utils.getBitmapResource(
						context, R.drawable.icon_unlike));
				status = 1;
				holder.txt_like_count.setText(String.valueOf(timeline
						.getLike_number() + 1));
				timeline.setLike_number(timeline.getLike_number() + 1);

				holder.txt_unlike_count.setText(String.valueOf(timeline
						.getDislike_number() - 1));
				timeline.setDislike_number(timeline.getDislike_number() - 1);
			}
			break;
		// Pressing dislike from liked moves one vote from the like count to the dislike count, for
		// example like 10 and dislike 4 becoming like 9 and dislike 5.
		case 2:// UNLIKE
			if (status == 0) {// default
				holder.img_unlike.setImageResource(R.drawable.icon_unlike_red);
				status = 2;
				holder.txt_unlike_count.setText(String.valueOf(timeline
						.getDislike_number() + 1));
				timeline.setDislike_number(timeline.getDislike_number() + 1);
			} else if (status == 1) { // like
				holder.img_like.setImageResource(R.drawable.icon_like);
				holder.img_unlike.setImageResource(R.drawable.icon_unlike_red);
				status = 2;
				holder.txt_like_count.setText(String.valueOf(timeline
						.getLike_number() - 1));
				timeline.setLike_number(timeline.getLike_number() - 1);

				holder.txt_unlike_count.setText(String.valueOf(timeline
						.getDislike_number() + 1));
				timeline.setDislike_number(timeline.getDislike_number() + 1);
			} else if (status == 2) { // unlike
				holder.img_unlike.setImageResource(R.drawable.icon_unlike);
				status = 0;
				holder.txt_unlike_count.setText(String.valueOf(timeline
						.getDislike_number() - 1));
				timeline.setDislike_number(timeline.getDislike_number() - 1);
			}
			break;
		default:
			break;
		}

		// Stored last so that the LikeApi call made after this method receives the model with the
		// new status.
		timeline.setLike_status(status);
		return timeline;
	}

	/**
	 * Listeners are attached on every bind and capture this row's holder and model, so a recycled
	 * row always acts on the post it currently shows.
	 */
	private void setEvent(final ViewHolder holder,
			final VUS_Model_Timeline timeline) {
		holder.img_more_option.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDiaLogOption(mFragment.getActivity(), timeline);
			}
		});

		// One error handler shared by the like and dislike calls. It toasts a generic message only
		// when the first error value is a String; other error types pass silently after the base
		// handling.
		final RequestAbstract requestAbstract = new RequestAbstract() {

			@Override
			public <T> void onError(T... result) {
				super.onError(result);
				if (result != null && result[0] instanceof String)
					AppCore.showLogToast(
							AppCore.getmActivity(),
							AppCore.getmActivity().getResources()
									.getString(R.string.your_content_));
			}
		};

		holder.img_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The UI and the model change first, and only then does the request go out. A
				// failed request shows the toast but does not roll back the local counts.
				setLikeButton(timeline, holder, 1);
				LikeApi.like(AppCore.getUser(), timeline, requestAbstract);
			}
		});

		holder.img_unlike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setLikeButton(timeline, holder, 2);
				LikeApi.like(AppCore.getUser(), timeline, requestAbstract);
			}
		});
		holder.img_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen reads its post from a static setter. Section 14 is then opened
				// with mCallback, so its result can insert or remove rows here.
				UI_PostStatus_Detail.setTimeline(timeline);
				AppCore.CallFragmentSectionWithCallback(14, null, mCallback,
						mFragment.getActivity());
			}
		});
		holder.btn_share_post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a share-type post, the inner original post is passed to the share handler
				// when it is present, so sharing again targets the original rather than the
				// wrapper.
				VUS_Model_Timeline postToShare = timeline;
				if(postToShare.getNotify_type() == NOTIFY_TYPE_SHARE ){
					if(timeline.getSharePost() != null && timeline.getSharePost().getModelShare() != null){
						postToShare=timeline.getSharePost().getModelShare();								
					}
				}
				getInitClickSharePost().onClickSharePost(postToShare);
			}
		});
		holder.rtWapper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UI_PostStatus_Detail.setTimeline(timeline);
				AppCore.CallFragmentSectionWithCallback(14, null, mCallback,
						mFragment.getActivity());
			}
		});
	}

	/**
	 * Shows the more-options dialog first, then adjusts its buttons. For posts by other users it
	 * hides remove and shows report; for the user's own posts it keeps the dialog's default
	 * layout.
	 */
	public void showDiaLogOption(Context mContext,
			final VUS_Model_Timeline timeline) {
		final VUS_DialogMoreOption vUS_DialogMoreOption = new VUS_DialogMoreOption(
				mContext);
		vUS_DialogMoreOption.show();
		if (timeline.getUser().getUser_id() != AppCore.getUser().getUser_id()) {
			vUS_DialogMoreOption.getmBtnRemove().setVisibility(View.GONE);
			vUS_DialogMoreOption.getvRemove().setVisibility(View.GONE);

			vUS_DialogMoreOption.getmBtnReport().setVisibility(View.VISIBLE);
			vUS_DialogMoreOption.getvRePost().setVisibility(View.VISIBLE);
		}

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hide and remove share one listener: the clicked view id chooses type 1 for hide
				// and 0 for anything else.
				int type = 0;
				if (v.getId() == R.id.btn_hide) {
					type = 1;
				}
				// The row is dropped locally before the server call. On error only a toast appears
				// and the post is not put back.
				removePost(timeline.getPost_id());
				RemoveHideApi.removeOrHidePost(timeline.getPost_id(), type,
						AppCore.getUser(), new RequestAbstract() {
							@Override
							public <T> void onError(T... result) {
								super.onError(result);
								if (result != null && result[0] instanceof String)
									AppCore.showLogToast(
											AppCore.getmActivity(),
											AppCore.getmActivity()
													.getResources()
													.getString(
															R.string.your_content_));
							}

						});

				vUS_DialogMoreOption.dismiss();
			}
		};

		vUS_DialogMoreOption.addHideOnClickListener(onClickListener);
		vUS_DialogMoreOption.addRemoveOnClickListener(onClickListener);
		vUS_DialogMoreOption.addReportOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Progress and result alerts for the report come from mReportPostRequestListener,
				// so the dialog can close right away.
				ReportPostApi.reportPost(timeline.getPost_id(),
						mReportPostRequestListener);
				vUS_DialogMoreOption.dismiss();
			}
		});
	}

	/**
	 * Removes only the first item with the given id and then stops. ArrayAdapter.remove refreshes
	 * the list while notify-on-change is enabled, which is its default.
	 */
	private void removePost(int post_id) {
		for (int i = 0; i < getCount(); i++) {
			VUS_Model_Timeline model = getItem(i);
			if (model.getPost_id() == post_id) {
				remove(model);
				break;
			}
		}
	}

	/**
	 * Decides the share-reward area. It is hidden when neither channel has shares available or
	 * when the post is already shared on both; otherwise each channel shows its charge and count
	 * only if it has availability and is not yet shared. Example: FB available 3, in-app 0,
	 * neither shared gives a visible container with the FB block showing the FB charge and count
	 * 3, and the in-app block hidden.
	 */
	private void setDisplayShareCount(ViewHolder holder,
			VUS_Model_Timeline timeline) {
		if (holder == null || timeline == null)
			return;

		int shareCountFB = timeline.getShare_fb_available();
		int shareCountSembang = timeline.getShare_in_app_available();
		int isSharedFB = timeline.getIs_shared_fb();
		int isShared = timeline.getIs_shared();

		if (!(shareCountFB > 0 || shareCountSembang > 0)) {
			holder.lout_container_share.setVisibility(View.GONE);
		} else {
			if (isSharedFB == 1 && isShared == 1) {
				holder.lout_container_share.setVisibility(View.GONE);
			} else {
				holder.lout_container_share.setVisibility(View.VISIBLE);
				// Both channel blocks are made visible first so that a recycled row does not keep
				// a block hidden by an earlier post; the checks below then hide what does not
				// apply.
				holder.lout_container_facebook.setVisibility(View.VISIBLE);
				holder.lout_container_sembang.setVisibility(View.VISIBLE);

				if (isSharedFB == 1) {
					holder.lout_container_facebook.setVisibility(View.GONE);
				} else {
					// The isSharedFB == 0 test also hides the block when the flag holds a value
					// other than 0 or 1.
					if (shareCountFB > 0 && isSharedFB == 0) {
						holder.txt_price_share_facebook.setText(String.valueOf(timeline.getCharges_share_fb()));
						holder.txt_count_share_facebook.setText(Utils
								.convertK(shareCountFB));
					} else {
						holder.lout_container_facebook.setVisibility(View.GONE);
					}
				}

				if (isShared == 1) {
					holder.lout_container_sembang.setVisibility(View.GONE);
				} else {
					if (shareCountSembang > 0 && isShared == 0) {
						holder.txt_price_share_sembang
								.setText(String.valueOf(timeline.getCharges_share_in_app()));
						holder.txt_count_share_sembang.setText(Utils
								.convertK(shareCountSembang));
					} else {
						holder.lout_container_sembang.setVisibility(View.GONE);
					}
				}

			}

		}
	}

	/**
	 * Loads the poster's avatar thumbnail with a spinner, falling back to the default avatar when
	 * there is no thumbnail or the load fails or is cancelled. Tapping the avatar opens the
	 * poster's profile.
	 */
	private void setAvatar(final ImageView img_avata_comment,
			final ProgressBar progressBarAvatar,
			final VUS_Model_Timeline timeline) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (timeline != null && timeline.getUser() != null
						&& !TextUtils.isEmpty(timeline.getUser().getAvatar_thumb())) {
					AppCore.getLoadImage()
							.displayImage(timeline.getUser().getAvatar_thumb(),
									img_avata_comment,
									Utils.displayOption(true, false),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											// The default avatar is set as soon as loading starts,
											// so a recycled row never flashes the previous user's
											// face while the new image loads.
											progressBarAvatar
													.setVisibility(View.VISIBLE);
											img_avata_comment
													.setImageResource(R.drawable.ic_avatar_default);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											img_avata_comment
													.setImageResource(R.drawable.ic_avatar_default);
											progressBarAvatar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											progressBarAvatar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											img_avata_comment
													.setImageResource(R.drawable.ic_avatar_default);
											progressBarAvatar
													.setVisibility(View.GONE);
										}
									});
				} else {
					img_avata_comment
							.setImageResource(R.drawable.ic_avatar_default);
				}
			}
		});

		// Attached outside the Runnable, so the click handler exists even when the image work was
		// only queued.
		img_avata_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.openProfile(timeline);

			}
		});
	}

	/**
	 * Treats a null path, the literal "null" and "" as no sticker. It returns true as soon as a
	 * load starts, whether or not the image later arrives, and getView uses that to keep the
	 * message area visible.
	 */
	private boolean setSticker(final ImageView img_sticker,
			RelativeLayout rltSticker, final ProgressBar progressBarSticker,
			final VUS_Model_Timeline timeline) {
		boolean hasSticker = Boolean.FALSE;
		if (timeline.getStickers() != null
				&& timeline.getStickers().getPath() != null
				&& !timeline.getStickers().getPath().equals("null")
				&& !timeline.getStickers().getPath().equals("")) {
			rltSticker.setVisibility(View.VISIBLE);
			AppCore.getLoadImage().displayImage(
					timeline.getStickers().getPath(), img_sticker,
					Utils.displayOption(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							progressBarSticker.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							progressBarSticker.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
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

	protected void setViewShare(ViewHolder holder,
			VUS_Model_Timeline modelSharePost) {
		holder.viewHolderSharePost.setData(modelSharePost);
	}

	/**
	 * Chooses exactly one media block from the file type string: image, voice or video. An empty
	 * type falls back to a link preview when the link is neither "" nor "null". It dereferences
	 * getFiles() and, for untyped posts, getLink() without null checks, so the model must supply
	 * both.
	 */
	protected void setMedia(
			ViewHolderMediaPostImage viewHolderMediaPostImage,
			ViewHolderMediaPostAudio viewHolderMediaPostAudio,
			ViewHolderMediaPostVideo viewHolderMediaPostVideo,
			ViewHolderMediaPostLink viewHolderMediaPostLink,
			VUS_Model_Timeline timeline) {
		String sTypePost = timeline.getFiles().getType();


		if (!TextUtils.isEmpty(sTypePost)) {
			if (sTypePost.equals(FILE_TYPE_IMAGE)) {// photo
				viewHolderMediaPostImage.setData(timeline);

			} else if (sTypePost.equals(FILE_TYPE_VOICE)) {// voice
				viewHolderMediaPostAudio.setData(timeline);

			} else if (sTypePost.equals(FILE_TYPE_VIDEO)) {// video

				// Only the first file of a video post is shown, and the list must have at least
				// one entry.
				viewHolderMediaPostVideo.setData(timeline.getFiles()
						.getFiles_list().get(0));

			}

		} else {

			if (!timeline.getLink().equals("")
					&& !timeline.getLink().equals("null")) {
				viewHolderMediaPostLink.setData(timeline);

			}

		}

	}



	/**
	 * Passes the tagged friends list to AppCore, which works on the same message view that
	 * setStatus filled; the true flag is its own option.
	 */
	protected void setWith(TextView txt_content_mesage,
						   VUS_Model_Timeline model_Timeline) {
		List<VUS_Model_Timeline.With> friends = model_Timeline.getWith()
				.getWith_list();
		AppCore.initTextViewWithOnPost(txt_content_mesage, friends, true);
	}

	/**
	 * Clears the message and hides "see more", then shows content unless it is null, blank or the
	 * literal "null". Line counts exist only after layout, so the "see more" decision is posted to
	 * run after the text view is laid out.
	 */
	protected void setStatus(final TextView txt_content_mesage,
			final TextView txt_see_more, final VUS_Model_Timeline model_Timeline) {
		String content = model_Timeline.getContent();
		txt_content_mesage.setText("");
		txt_see_more.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(content) && !"".equals(content.trim())
				&& !"null".equals(content.trim())) {
			txt_content_mesage.setText(content);
			txt_content_mesage.setMaxLines(MAX_LINES);

			// Tapping "see more" opens the same detail section as the row itself, with the same
			// callback, rather than expanding the text in place.
			txt_see_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UI_PostStatus_Detail.setTimeline(model_Timeline);
					AppCore.CallFragmentSectionWithCallback(14, null,
							mCallback, mFragment.getActivity());
				}
			});

			txt_content_mesage.post(new Runnable() {
				@Override
				public void run() {
					if (txt_content_mesage.getLineCount() > MAX_LINES) {
						txt_see_more.setVisibility(View.VISIBLE);
					} else {
						txt_see_more.setVisibility(View.GONE);
					}
				}
			});

		}
	}

	/**
	 * When the post has an address, appends " - " plus the where-label and a span built by AppCore
	 * to the message. It must run after setStatus, which clears the text.
	 */
	protected void setWhere(TextView txt_content_mesage, final VUS_Model_Timeline model_Timeline) {
		String at = model_Timeline.getAddress_string();
		if (!TextUtils.isEmpty(at)) {
			txt_content_mesage.append(" - " + context.getString(R.string.title_where) + " : ");

			txt_content_mesage.append(AppCore.initAccountWherePostYallow(
					context, at, model_Timeline));

			// Returning true consumes long presses on the message, so the event stops there.
			txt_content_mesage.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
				
		}
	}
	

	/**
	 * Builds the title from the poster's name span, then adds a suffix chosen by notify type.
	 * Cover and avatar changes and friend actions also hide the message area. Spans become
	 * clickable through LinkMovementMethod, and long clicks are turned off.
	 */
	protected void setTitle(TextView txt_title_account,
			LinearLayout lout_message, final VUS_Model_Timeline model_Timeline) {
		VUS_Model_Timeline.User user = model_Timeline.getUser();
		txt_title_account.setText("");
		txt_title_account.append(AppCore.initAccountNameOnPostBlack(context,
				user.toString(), model_Timeline));

		int notify_type = model_Timeline.getNotify_type();
		switch (notify_type) {
		case NOTIFY_TYPE_FRIEND_ACTION:

			// The poster's own user id is stripped from the model's with list before it is
			// rendered, so the poster is not named twice. This changes the list stored in the
			// model itself.
			List<VUS_Model_Timeline.With> withs = model_Timeline.getWith()
					.getWith_list();

			if (withs != null) {
				for (int i = 0; i < withs.size(); i++) {
					if (withs.get(i).getUser_id() == user.getUser_id()) {
						withs.remove(i);
					}
				}
				AppCore.initTextViewWithOnPost(txt_title_account, withs, false);
			}
			lout_message.setVisibility(View.GONE);

			break;
		case NOTIFY_TYPE_CHANGE_COVER:
			txt_title_account.append(" "
					+ context.getString(R.string.has_change_cover));

			lout_message.setVisibility(View.GONE);

			break;
		case NOTIFY_TYPE_CHANGE_AVATAR:
			txt_title_account.append(" "
					+ context.getString(R.string.has_change_avatar));

			lout_message.setVisibility(View.GONE);

			break;
		case NOTIFY_TYPE_USER_UPDATE_STATUS:
			txt_title_account.append(" "
					+ context.getString(R.string.has_change_update_status));


			break;
		// Reads as "poster <shared-label> owner <post-label>", with the owner's name as a span
		// built from the inner post. When the inner post is missing, only the poster's name
		// remains.
		case NOTIFY_TYPE_SHARE:
			if (model_Timeline.getSharePost() != null
					&& model_Timeline.getSharePost().getModelShare() != null) {
				VUS_Model_Timeline model_share = model_Timeline.getSharePost()
						.getModelShare();
				VUS_Model_Timeline.User user_shared=model_share.getUser();
				txt_title_account.append(" "+ context.getString(R.string.has_share_post)+" ");
				txt_title_account.append(AppCore.initAccountNameOnPostBlack(context,
						user_shared.toString(), model_share));
				txt_title_account.append(context.getString(R.string.has_share_post_post));
			}
			break;
		default:
			break;
		}
		// Without LinkMovementMethod, the name spans added above would not respond to taps.
		txt_title_account.setMovementMethod(LinkMovementMethod.getInstance());
		txt_title_account.setLongClickable(false);
	}

	/**
	 * The relative time comes from TimeAgo applied to the post's timestamp.
	 */
	protected void setTime(TextView txt_time, final VUS_Model_Timeline model_Timeline) {
		txt_time.setText(new TimeAgo().timeAgo(model_Timeline.getPost_at()));
	}

	/**
	 * Clickable span drawn in the reskin_yallow colour with optional underline; its click handler
	 * does nothing.
	 */
	public class CustomSpannable extends ClickableSpan {
		private boolean isUnderline = true;

		public CustomSpannable(boolean isUnderline) {
			this.isUnderline = isUnderline;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(isUnderline);
			ds.setColor(context.getResources().getColor(R.color.reskin_yallow));
		}

		@Override
		public void onClick(View tv) {
		}
	}

	/**
	 * Result handler for the detail screens. A returned post is inserted at the top and its share
	 * state is copied onto matching rows; a returned Integer is treated as a post id and removed.
	 * Either way the list is refreshed.
	 */
	private AppCoreBase.Callback mCallback = new AppCoreBase.Callback() {
		@Override
		public <T> void onHandler(T data) {
			if (data instanceof VUS_Model_Timeline) {
				VUS_Model_Timeline model = ((VUS_Model_Timeline) data);
				insert(model, 0);
				initUpdateContentPost(model);
			} else if (data instanceof Integer) {
				removePost((Integer) data);
			}
			notifyDataSetChanged();
		}
	};

	/**
	 * Implemented by the host to run the share flow for a post; the adapter itself only picks
	 * which post to pass.
	 */
	public interface initClickSharePost {
		public void onClickSharePost(VUS_Model_Timeline timeline);
	}

	public initClickSharePost getInitClickSharePost() {
		return initClickSharePost;
	}

	public void setInitClickSharePost(initClickSharePost initClickSharePost) {
		this.initClickSharePost = initClickSharePost;
	}

	/**
	 * Drives the report request: progress while it runs, then an alert. Errors are classified by
	 * the type of the first value: VolleyError gives report_fail, Integer gives your_content_, and
	 * anything else is cast to String and shown as the message.
	 */
	private RequestListener mReportPostRequestListener = new RequestListener() {

		@Override
		public void onStart() {
			mFragment.showProgress();
		}

		@Override
		public <T> void onError(T... result) {
			mFragment.dismissProgress();

			// Reads result[0] directly, so the caller must pass at least one error value.
			if (result[0] instanceof VolleyError) {
				showAlert(
						mFragment.getResources().getString(R.string.oops),
						mFragment.getResources().getString(
								R.string.report_fail));
			} else if (result[0] instanceof Integer) {
				showAlert(
						mFragment.getResources().getString(R.string.oops),
						mFragment.getResources().getString(
								R.string.your_content_));
			} else {
				showAlert(
						mFragment.getResources().getString(R.string.oops),
						(String) result[0]);
			}
		}

		@Override
		public <T> void onComplete(T... result) {
			mFragment.dismissProgress();
			showAlert(mFragment.getResources().getString(R.string.success),
					mFragment.getResources().getString(R.string.report_success));
		}

		// Builds the dialog on the adapter's activity with a single OK button that only dismisses
		// it.
		private void showAlert(String sTitle, String sMessage) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(sMessage);
			builder.setTitle(sTitle);
			builder.setPositiveButton(R.string.btn_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	};

	/**
	 * Caches every view of one timeline row. It nests a holder for each media kind and one for the
	 * shared-post block, so getView and mAudioListener can reach any part of a row without new
	 * lookups.
	 */
	private class ViewHolder {

		ViewHolderMediaPostImage viewHolderMediaPostImage;
		ViewHolderMediaPostAudio viewHolderMediaPostAudio;
		ViewHolderMediaPostVideo viewHolderMediaPostVideo;
		ViewHolderMediaPostLink viewHolderMediaPostLink;

		ViewHolderSharePost viewHolderSharePost;

		private ProgressBar progressBarSticker;
		private RelativeLayout rltSticker;
		private LinearLayout llParent;
		private ImageView imgBookmark;
		private LinearLayout rtWapper;
		private TextView tvSponsored;

		private ImageView img_sticker;
		private TextView txt_content_mesage;

		private TextView txt_time;
		private ImageView img_avata_comment;
		private TextView txt_title_account;

		private TextView txt_like_count;
		private TextView txt_unlike_count;
		private TextView txt_comment_count;
		private ImageView btn_share_post;
		private TextView txt_share_count;
		private ImageView img_more_option;
		private ImageView img_like;
		private ImageView img_unlike;
		private ImageView img_comment;
		private LinearLayout lout_message;
		private TextView txt_see_more;
		private ProgressBar progressBarAvatar;
		private RelativeLayout rlTml;
		RelativeLayout lout_container_share;
		LinearLayout lout_container_facebook;
		LinearLayout lout_container_sembang;
		TextView txt_price_share_facebook;
		TextView txt_count_share_facebook;
		TextView txt_price_share_sembang;
		TextView txt_count_share_sembang;

		/**
		 * Media holders built from the whole row look up ids from the row root, while
		 * ViewHolderSharePost scopes its own media holders to the shared block.
		 */
		public ViewHolder(View view) {
			viewHolderMediaPostImage = new ViewHolderMediaPostImage(view);
			viewHolderMediaPostAudio = new ViewHolderMediaPostAudio(view);
			viewHolderMediaPostVideo = new ViewHolderMediaPostVideo(view);
			viewHolderMediaPostLink = new ViewHolderMediaPostLink(view);
			viewHolderSharePost = new ViewHolderSharePost(view);

			progressBarSticker = ((ProgressBar) view
					.findViewById(R.id.progressBarSticker));
			rltSticker = ((RelativeLayout) view.findViewById(R.id.rltSticker));
			llParent = ((LinearLayout) view.findViewById(R.id.llParent));
			imgBookmark = ((ImageView) view.findViewById(R.id.imgBookMark));
			rtWapper = ((LinearLayout) view.findViewById(R.id.rtWapper));
			tvSponsored = ((TextView) view.findViewById(R.id.tvSponsored));
			img_sticker = ((ImageView) view.findViewById(R.id.img_sticker));
			txt_content_mesage = ((TextView) view
					.findViewById(R.id.txt_content_mesage));
			txt_time = ((TextView) view.findViewById(R.id.txt_time));
			img_avata_comment = ((ImageView) view
					.findViewById(R.id.img_avata_comment));
			txt_title_account = ((TextView) view
					.findViewById(R.id.txt_title_account));
			txt_like_count = ((TextView) view.findViewById(R.id.txt_like_count));
			txt_unlike_count = ((TextView) view
					.findViewById(R.id.txt_unlike_count));
			txt_comment_count = ((TextView) view
					.findViewById(R.id.txt_comment_count));
			btn_share_post = ((ImageView) view
					.findViewById(R.id.btn_share_post));
			txt_share_count = ((TextView) view
					.findViewById(R.id.txt_share_count));
			img_more_option = ((ImageView) view
					.findViewById(R.id.img_more_option));
			img_like = ((ImageView) view.findViewById(R.id.img_like));
			img_unlike = ((ImageView) view.findViewById(R.id.img_unlike));
			img_comment = ((ImageView) view.findViewById(R.id.img_comment));
			lout_message = ((LinearLayout) view
					.findViewById(R.id.lout_message));
			txt_see_more = ((TextView) view.findViewById(R.id.txt_see_more));
			progressBarAvatar = ((ProgressBar) view
					.findViewById(R.id.progressBarAvatar));
			rlTml = ((RelativeLayout) view.findViewById(R.id.rlTml));
			lout_container_share = (RelativeLayout) view
					.findViewById(R.id.lout_container_share);
			lout_container_facebook = (LinearLayout) view
					.findViewById(R.id.lout_container_facebook);
			lout_container_sembang = (LinearLayout) view
					.findViewById(R.id.lout_container_sembang);
			txt_price_share_facebook = (TextView) view
					.findViewById(R.id.txt_price_share_facebook);
			txt_count_share_facebook = (TextView) view
					.findViewById(R.id.txt_count_share_facebook);
			txt_price_share_sembang = (TextView) view
					.findViewById(R.id.txt_price_share_sembang);
			txt_count_share_sembang = (TextView) view
					.findViewById(R.id.txt_count_share_sembang);

			// Stores this holder on the row so that recycled rows in getView and the visible-row
			// lookup in mAudioListener can recover it from the view's tag.
			view.setTag(this);
		}
	}

	/**
	 * Link-preview block: thumbnail, title, source line and a tap that opens the link in the
	 * in-app web view.
	 */
	private class ViewHolderMediaPostLink {

		private RelativeLayout rltLink;
		private ImageView imgMedia;
		private TextView tvTitleMedia;
		private TextView tvSource;
		private LinearLayout llMedia;

		public ViewHolderMediaPostLink(View view) {
			this.rltLink = ((RelativeLayout) view.findViewById(R.id.rltLink));
			this.imgMedia = ((ImageView) view.findViewById(R.id.image_media));
			this.tvTitleMedia = ((TextView) view
					.findViewById(R.id.txt_title_media));
			this.tvSource = ((TextView) view.findViewById(R.id.txt_source));
			this.llMedia = ((LinearLayout) view.findViewById(R.id.ln_media));
		}

		/**
		 * Shows the block and loads the thumbnail at the image view's current size, which is zero
		 * if the view has not been laid out yet. A placeholder thumbnail is kept while loading and
		 * on failure or cancel.
		 */
		public <T> void setData(T data) {
			rltLink.setVisibility(View.VISIBLE);
			final VUS_Model_Timeline media_link = (VUS_Model_Timeline) data;
			int width = imgMedia.getWidth();
			int height = imgMedia.getHeight();

			ImageSize targetSize = new ImageSize(width, height);

			AppCore.getLoadImage().loadImage(
					media_link.getLink_thumb(),
					targetSize,
					Utils.displayOption(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							imgMedia.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							imgMedia.setImageResource(R.drawable.ic_thumbnail);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							imgMedia.setImageResource(R.drawable.ic_thumbnail);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
							imgMedia.setImageResource(R.drawable.ic_thumbnail);
						}
					});
			tvTitleMedia.setText(media_link.getLink_title());

			tvSource.setText(context.getString(R.string.title_source) + " "
					+ media_link.getLink());
			llMedia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = media_link.getLink();
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}

					// The web view section reads its URL and showing flag from static fields, so
					// both must be set before section 68 is opened.
					UI_Util_WebView.sIsShowing = true;
					UI_Util_WebView.sURL = url;
					AppCore.CallFragmentSectionWithContext(
							68,
							AppCore.getmActivity(),
							null);

				}
			});
		}
	}

	/**
	 * Video block: a thumbnail that plays the original file when tapped, plus the long-press
	 * download menu.
	 */
	private class ViewHolderMediaPostVideo {

		private RelativeLayout rltVideo;
		private ImageView imgVideo;

		public ViewHolderMediaPostVideo(View view) {
			this.rltVideo = ((RelativeLayout) view.findViewById(R.id.rltVideo));
			this.imgVideo = ((ImageView) view.findViewById(R.id.image_video));
		}

		/**
		 * Takes a Files entry rather than a post. The thumbnail is fetched with loadImage and set
		 * only on completion, so no placeholder is drawn while it loads.
		 */
		public <T> void setData(T data) {
			rltVideo.setVisibility(View.VISIBLE);
			final VUS_Model_Timeline.Files files_video = (VUS_Model_Timeline.Files) data;
			final String link = files_video.getOriginal();

			AppCore.getLoadImage().loadImage(
					files_video.getThumb(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							imgVideo.setImageBitmap(loadedImage);
						}

					});

			imgVideo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UI_Util_PlayVideo.startVideo(link);
				}
			});
			// Long press opens a menu whose download item passes the original link and the public
			// downloads folder name to MainScreen. Returning true consumes the long press, so the
			// tap does not also play the video.
			imgVideo.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					PopupMenu popupMenu = new PopupMenu(mFragment.getActivity(), v);
					popupMenu.inflate(R.menu.popup_menu);
					popupMenu.show();
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Items other than download return false, leaving them to the menu's
							// default handling.
							boolean ret = true;
							switch (item.getItemId()) {
								case R.id.item_download:
									mMainScreen.download(link, Environment.DIRECTORY_DOWNLOADS);
									break;
								default:
									ret = false;
							}
							return ret;
						}
					});
					return true;
				}
			});
		}

	}
	
	/**
	 * Mirrors a full row for the inner post of a share: avatar, title, time, text, sticker and
	 * media. It has its own media holders scoped to the shared block, so they do not reach the
	 * outer post's views.
	 */
	private class ViewHolderSharePost{
			
		private RelativeLayout rlTmlShare;
		
		private ViewHolderMediaPostImage viewHolderMediaPostImage;
		private ViewHolderMediaPostAudio viewHolderMediaPostAudio;
		private ViewHolderMediaPostVideo viewHolderMediaPostVideo;
		private ViewHolderMediaPostLink viewHolderMediaPostLink;
		
		private LinearLayout llParent;

		private ImageView img_avata_share;
		private ProgressBar progressBarAvatar_share;

		private TextView txt_title_account_share;
		private TextView txt_time_share;

		private LinearLayout lout_message_share;
		private TextView txt_content_mesage_share;
		private TextView txt_see_more_share;
		
		private RelativeLayout rltSticker_share;
		private ImageView img_sticker_share;
		private ProgressBar progressBarSticker_share;
		
		
	public ViewHolderSharePost(View view){
			// Every media holder below searches only inside rlTmlShare, so ids repeated in the
			// outer row resolve to the shared block's copies.
			rlTmlShare=(RelativeLayout) view.findViewById(R.id.rlTmlShare);
			
			viewHolderMediaPostImage=new ViewHolderMediaPostImage(rlTmlShare);
			viewHolderMediaPostAudio=new ViewHolderMediaPostAudio(rlTmlShare);
			viewHolderMediaPostVideo=new ViewHolderMediaPostVideo(rlTmlShare);
			viewHolderMediaPostLink=new ViewHolderMediaPostLink(rlTmlShare);
			
			llParent=((LinearLayout) view.findViewById(R.id.llParent));
			
			img_avata_share=((ImageView) view.findViewById(R.id.img_avata_share));
			progressBarAvatar_share=((ProgressBar) view.findViewById(R.id.progressBarAvatar_share));
			
			txt_title_account_share=((TextView) view.findViewById(R.id.txt_title_account_share));
			txt_time_share=((TextView) view.findViewById(R.id.txt_time_share));
			
			lout_message_share=(LinearLayout) view.findViewById(R.id.lout_message_share);
			
			txt_content_mesage_share=(TextView) view.findViewById(R.id.txt_content_mesage_share);
			txt_see_more_share=(TextView) view.findViewById(R.id.txt_see_more_share);	
			
			rltSticker_share=(RelativeLayout) view.findViewById(R.id.rltSticker_share);
			img_sticker_share=(ImageView) view.findViewById(R.id.img_sticker_share);
			progressBarSticker_share=(ProgressBar) view.findViewById(R.id.progressBarSticker_share);				
		}
		/**
		 * Runs the same setter chain as getView, with the inner post and the shared block's views.
		 * The message area is hidden when there is no text and no sticker, and a tap opens the
		 * inner post's detail screen.
		 */
		public <T> void  setData(T data){
			rlTmlShare.setVisibility(View.VISIBLE);
			final VUS_Model_Timeline modelSharePost= (VUS_Model_Timeline) data;
			
			lout_message_share.setVisibility(View.VISIBLE);
			
			// The inner media blocks are reset before setMedia for the same recycling reason as in
			// getView.
			viewHolderMediaPostImage.lnlViewPhoto.setVisibility(View.GONE);
			viewHolderMediaPostAudio.voice_box.setVisibility(View.GONE);
			viewHolderMediaPostLink.rltLink.setVisibility(View.GONE);
			viewHolderMediaPostVideo.rltVideo.setVisibility(View.GONE);

			setAvatar(img_avata_share, progressBarAvatar_share, modelSharePost);
			setTitle(txt_title_account_share, lout_message_share, modelSharePost);
			setTime(txt_time_share, modelSharePost);
			setStatus(txt_content_mesage_share, txt_see_more_share,modelSharePost);
			setWith(txt_content_mesage_share, modelSharePost);
			setWhere(txt_content_mesage_share, modelSharePost);
			boolean hasSticker = setSticker(img_sticker_share, rltSticker_share, progressBarSticker_share, modelSharePost);
			
			String message = txt_content_mesage_share.getText()
					.toString().trim();
			if (TextUtils.isEmpty(message)&&!hasSticker) {
				lout_message_share.setVisibility(View.GONE);
			}
			
			
			setMedia(viewHolderMediaPostImage, viewHolderMediaPostAudio, viewHolderMediaPostVideo, viewHolderMediaPostLink, 
					modelSharePost);
		
			rlTmlShare.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
						UI_PostStatus_Detail.setTimeline(modelSharePost);
						AppCore.CallFragmentSectionWithCallback(14, null,
								mCallback, mFragment.getActivity());
				}
			});
		}
	}
		
	/**
	 * Voice block. Play, pause and seek actions go to MainScreen, and setData redraws from the
	 * playback values stored in the post's Files.
	 */
	private class ViewHolderMediaPostAudio {

		/**
		 * Copy of Files.getStatus() from the last setData; it starts at 2. A tap calls play when
		 * it is 2 and pause otherwise, and setData draws the pause icon only for 0.
		 */
		private int status = 2;// status of voice

		private RelativeLayout voice_box;
		private ImageView imgPlayPause;
		private SeekBar progressBar;
		private ProgressBar progressBarAudio;
		private TextView tvDruration;
		private VUS_Model_Timeline vus_Model_Timeline;

		public ViewHolderMediaPostAudio(View view) {
			this.voice_box = ((RelativeLayout) view.findViewById(R.id.voice_box));
			this.imgPlayPause = ((ImageView) view.findViewById(R.id.play_pause_audio));
			this.progressBar = ((SeekBar) view.findViewById(R.id.progressBar));
			this.progressBarAudio = ((ProgressBar) view.findViewById(R.id.progressBarAudio));
			this.tvDruration = ((TextView) view.findViewById(R.id.tvTime));

			// The click uses the model set by the most recent setData, so after recycling it plays
			// the post now in the row.
			imgPlayPause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (status == 2) {
						mMainScreen.play(vus_Model_Timeline);
					} else {
						mMainScreen.pause();
					}
				}
			});

			// Only the start and end of a drag reach MainScreen; the final position is sent once
			// on release, and intermediate progress changes are ignored.
			OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mMainScreen.seek(seekBar.getProgress());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mMainScreen.startSeek();
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				}
			};

			progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		}

		/**
		 * Draws the voice block from Files: duration, progress, buffered progress and icon. For
		 * share-type posts the inner post's Files object is first copied onto the passed model, so
		 * later reads and play calls use the shared audio.
		 */
		public <T> void setData(T data) {
			voice_box.setVisibility(View.VISIBLE);
			this.vus_Model_Timeline = (VUS_Model_Timeline) data;
			
			if (vus_Model_Timeline.getNotify_type() == NOTIFY_TYPE_SHARE
					&& vus_Model_Timeline.getSharePost() != null
					&& vus_Model_Timeline.getSharePost().getModelShare() != null
					&& vus_Model_Timeline.getSharePost().getModelShare().getFiles() != null ) {
				VUS_Model_Timeline tmpTimeLine= vus_Model_Timeline.getSharePost().getModelShare();
				vus_Model_Timeline.setFiles(tmpTimeLine.getFiles());
			}
			int progress = vus_Model_Timeline.getFiles().getProgress();
			int secondProgress = vus_Model_Timeline.getFiles()
					.getSecondProgress();
			tvDruration.setText(vus_Model_Timeline.getFiles().getDuration());
			progressBar.setProgress(progress);
			progressBar.setSecondaryProgress(secondProgress);

			status = vus_Model_Timeline.getFiles().getStatus();
			if (status == 0) {
				imgPlayPause
						.setImageResource(R.drawable.sharestatus_pause_recordfile);
			} else {
				imgPlayPause
						.setImageResource(R.drawable.sharestatus_play_recordfile);
			}

			// The button replaces the spinner when playback has moved past 0 and differs from the
			// buffered value, when it reached 100, or when status is not 0. Example: progress 40,
			// buffered 80, status 0 shows the button; progress 0, buffered 0, status 0 shows the
			// spinner.
			if ((progress > 0 && progress != secondProgress)
					|| (progress == 100) || (status != 0)) {
				imgPlayPause.setVisibility(View.VISIBLE);
				progressBarAudio.setVisibility(View.GONE);
			} else {
				imgPlayPause.setVisibility(View.GONE);
				progressBarAudio.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Photo grid: picks one of several fixed layouts from the number and orientation of the post's
	 * images, loads thumbnails with spinners, and opens the photo viewer at the tapped index.
	 */
	private class ViewHolderMediaPostImage {

		private TextView tvCount;

		private LinearLayout lnlViewPhoto;
		private LinearLayout lnlOnePhoto;
		private ImageView imgOnePhoto;
		private ProgressBar progressBarOnePhoto;
		private LinearLayout lnlTwoPhoto;
		private ImageView imgTwoPhoto1;
		private ImageView imgTwoPhoto2;
		private ProgressBar progressBarTwoPhoto1;
		private ProgressBar progressBarTwoPhoto2;
		private LinearLayout lnlThreePhoto1;
		private ImageView imgThreePhoto11;
		private ImageView imgThreePhoto12;
		private ImageView imgThreePhoto13;
		private ProgressBar progressBarThreePhoto11;
		private ProgressBar progressBarThreePhoto12;
		private ProgressBar progressBarThreePhoto13;
		private LinearLayout lnlThreePhoto2;
		private ImageView imgThreePhoto21;
		private ImageView imgThreePhoto22;
		private ImageView imgThreePhoto23;
		private ProgressBar progressBarThreePhoto21;
		private ProgressBar progressBarThreePhoto22;
		private ProgressBar progressBarThreePhoto23;
		private LinearLayout lnlFourPhoto1;
		private ImageView imgFourPhoto11;
		private ImageView imgFourPhoto12;
		private ImageView imgFourPhoto13;
		private ImageView imgFourPhoto14;
		private ProgressBar progressBarFourPhoto11;
		private ProgressBar progressBarFourPhoto12;
		private ProgressBar progressBarFourPhoto13;
		private ProgressBar progressBarFourPhoto14;
		private LinearLayout lnlFourPhoto2;
		private ImageView imgFourPhoto21;
		private ImageView imgFourPhoto22;
		private ImageView imgFourPhoto23;
		private ImageView imgFourPhoto24;
		private ProgressBar progressBarFourPhoto21;
		private ProgressBar progressBarFourPhoto22;
		private ProgressBar progressBarFourPhoto23;
		private ProgressBar progressBarFourPhoto24;

		public ViewHolderMediaPostImage(View view) {
			this.tvCount = ((TextView) view.findViewById(R.id.tvCount));
			this.lnlViewPhoto = ((LinearLayout) view
					.findViewById(R.id.lnlViewPhoto));
			this.lnlOnePhoto = ((LinearLayout) view
					.findViewById(R.id.lnlOnePhoto));
			this.imgOnePhoto = ((ImageView) view
					.findViewById(R.id.imgOnePhoto));
			this.progressBarOnePhoto = ((ProgressBar) view
					.findViewById(R.id.progressBarOnePhoto));

			this.lnlTwoPhoto = ((LinearLayout) view
					.findViewById(R.id.lnlTwoPhoto));
			this.imgTwoPhoto1 = ((ImageView) view
					.findViewById(R.id.imgTwoPhoto1));
			this.imgTwoPhoto2 = ((ImageView) view
					.findViewById(R.id.imgTwoPhoto2));
			this.progressBarTwoPhoto1 = ((ProgressBar) view
					.findViewById(R.id.progressBarTwoPhoto1));
			this.progressBarTwoPhoto2 = ((ProgressBar) view
					.findViewById(R.id.progressBarTwoPhoto2));

			this.lnlThreePhoto1 = ((LinearLayout) view
					.findViewById(R.id.lnlThreePhoto1));
			this.imgThreePhoto11 = ((ImageView) view
					.findViewById(R.id.imgThreePhoto11));
			this.imgThreePhoto12 = ((ImageView) view
					.findViewById(R.id.imgThreePhoto12));
			this.imgThreePhoto13 = ((ImageView) view
					.findViewById(R.id.imgThreePhoto13));
			this.progressBarThreePhoto11 = ((ProgressBar) view
					.findViewById(R.id.progressBarThreePhoto11));
			this.progressBarThreePhoto12 = ((ProgressBar) view
					.findViewById(R.id.progressBarThreePhoto12));
			this.progressBarThreePhoto13 = ((ProgressBar) view
					.findViewById(R.id.progressBarThreePhoto13));

			this.lnlThreePhoto2 = ((LinearLayout) view
					.findViewById(R.id.lnlThreePhoto2));
			this.imgThreePhoto21 = ((ImageView) view
					.findViewById(R.id.imgThreePhoto21));
			this.imgThreePhoto22 = ((ImageView) view
					.findViewById(R.id.imgThreePhoto22));
			this.imgThreePhoto23 = ((ImageView) view
					.findViewById(R.id.imgThreePhoto23));
			this.progressBarThreePhoto21 = ((ProgressBar) view
					.findViewById(R.id.progressBarThreePhoto21));
			this.progressBarThreePhoto22 = ((ProgressBar) view
					.findViewById(R.id.progressBarThreePhoto22));
			this.progressBarThreePhoto23 = ((ProgressBar) view
					.findViewById(R.id.progressBarThreePhoto23));

			this.lnlFourPhoto1 = ((LinearLayout) view
					.findViewById(R.id.lnlFourPhoto1));
			this.imgFourPhoto11 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto11));
			this.imgFourPhoto12 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto12));
			this.imgFourPhoto13 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto13));
			this.imgFourPhoto14 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto14));
			this.progressBarFourPhoto11 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto11));
			this.progressBarFourPhoto12 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto12));
			this.progressBarFourPhoto13 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto13));
			this.progressBarFourPhoto14 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto14));

			this.lnlFourPhoto2 = ((LinearLayout) view
					.findViewById(R.id.lnlFourPhoto2));
			this.imgFourPhoto21 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto21));
			this.imgFourPhoto22 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto22));
			this.imgFourPhoto23 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto23));
			this.imgFourPhoto24 = ((ImageView) view
					.findViewById(R.id.imgFourPhoto24));
			this.progressBarFourPhoto21 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto21));
			this.progressBarFourPhoto22 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto22));
			this.progressBarFourPhoto23 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto23));
			this.progressBarFourPhoto24 = ((ProgressBar) view
					.findViewById(R.id.progressBarFourPhoto24));
			
			// The grid's height is fixed to the device width in pixels. The layout params object
			// is edited in place, and no setLayoutParams call follows.
			android.view.ViewGroup.LayoutParams params = lnlViewPhoto.getLayoutParams();
			params.height = VUS_Key.deviceWidth;
		}

		/**
		 * Splits files into landscape, where height is less than width, and portrait, where square
		 * images count as portrait, and picks a layout from the two counts. listTemp holds the
		 * display order that the photo viewer gets together with the tapped index. With no files
		 * nothing inside the grid becomes visible.
		 */
		public <T> void setData(T data) {

			resetLayout();
			lnlViewPhoto.setVisibility(View.VISIBLE);
			final VUS_Model_Timeline timeline = (VUS_Model_Timeline) data;
			final VUS_Model_Timeline.Files files = timeline.getFiles();
			final List<VUS_Model_Timeline.Files> listLandscape=new ArrayList<VUS_Model_Timeline.Files>();
			final List<VUS_Model_Timeline.Files> listPortrait=new ArrayList<VUS_Model_Timeline.Files>();			
			final List<VUS_Model_Timeline.Files> listTemp=new ArrayList<VUS_Model_Timeline.Files>();
			
			for(int i=0;i<files.getFiles_list().size();i++)
			{
				if(files.getFiles_list().get(i).getH()<files.getFiles_list().get(i).getW()){
					listLandscape.add(files.getFiles_list().get(i));
				}
				else{
					listPortrait.add(files.getFiles_list().get(i));
				}
			}
			
				// A single photo is decided by total count before orientation and opens section 13
				// rather than the photo viewer. The callback inserts a returned post at the top.
				if(files.getFiles_list().size()==1){
					listTemp.addAll(files.getFiles_list());
					lnlOnePhoto.setVisibility(View.VISIBLE);
					loadImage(files.getFiles_list().get(0).getThumb(), imgOnePhoto, progressBarOnePhoto, mFragment.getActivity());

				lnlOnePhoto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UI_PostStatus_ViewDetails.setTimeline(timeline, 0);
						AppCore.CallFragmentSectionWithCallback(13, null,
								new AppCoreBase.Callback() {

									@Override
									public <T> void onHandler(T data) {
										if (data instanceof VUS_Model_Timeline) {
											VUS_Model_Timeline model = ((VUS_Model_Timeline) data);
											insert(model, 0);
											initUpdateContentPost(model);
										}

										notifyDataSetChanged();
									}
								}, mFragment.getActivity());
					}
				});
			

				}
				else if(listLandscape.size()==2 && listPortrait.size()==0){
					listTemp.addAll(listLandscape);
					lnlTwoPhoto.setVisibility(View.VISIBLE);
					lnlTwoPhoto.setOrientation(LinearLayout.VERTICAL);
					lnlTwoPhoto.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_image_view_vertical));
					
					loadImage(listLandscape.get(0).getThumb(), imgTwoPhoto1, progressBarTwoPhoto1, mFragment.getActivity());
					loadImage(listLandscape.get(1).getThumb(), imgTwoPhoto2, progressBarTwoPhoto2, mFragment.getActivity());
					imgTwoPhoto1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
							callFRM();
						}
					});
					imgTwoPhoto2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});
					
				}
				else if(listLandscape.size()==1 && listPortrait.size()==1){
					listTemp.add(listLandscape.get(0));
					listTemp.add(listPortrait.get(0));
					lnlTwoPhoto.setVisibility(View.VISIBLE);
					lnlTwoPhoto.setOrientation(LinearLayout.VERTICAL);
					lnlTwoPhoto.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_image_view_vertical));
					
					loadImage(listLandscape.get(0).getThumb(), imgTwoPhoto1, progressBarTwoPhoto1, mFragment.getActivity());
					loadImage(listPortrait.get(0).getThumb(), imgTwoPhoto2, progressBarTwoPhoto2, mFragment.getActivity());
					imgTwoPhoto1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
							callFRM();
						}
					});
					imgTwoPhoto2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});			
				}
				else if(listLandscape.size()==0 && listPortrait.size()==2){
					listTemp.addAll(listPortrait);
					lnlTwoPhoto.setVisibility(View.VISIBLE);
					lnlTwoPhoto.setOrientation(LinearLayout.HORIZONTAL);
					lnlTwoPhoto.setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_image_view));
					
					loadImage(listPortrait.get(0).getThumb(), imgTwoPhoto1, progressBarTwoPhoto1, mFragment.getActivity());
					loadImage(listPortrait.get(1).getThumb(), imgTwoPhoto2, progressBarTwoPhoto2, mFragment.getActivity());
					imgTwoPhoto1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
							callFRM();
						}
					});
					imgTwoPhoto2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
							callFRM();
						}
					});	
				}
				else if(listLandscape.size()==3 && listPortrait.size()==0){
					listTemp.addAll(listLandscape);
					lnlThreePhoto1.setVisibility(View.VISIBLE);
					loadImage(listLandscape.get(0).getThumb(), imgThreePhoto11, progressBarThreePhoto11, mFragment.getActivity());
					loadImage(listLandscape.get(1).getThumb(), imgThreePhoto12, progressBarThreePhoto12, mFragment.getActivity());
					loadImage(listLandscape.get(2).getThumb(), imgThreePhoto13, progressBarThreePhoto13, mFragment.getActivity());	
					imgThreePhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
							callFRM();
						}
					});
					imgThreePhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
							callFRM();
						}
					});
					imgThreePhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});	
					
				}
				else if(listLandscape.size()==2 && listPortrait.size()==1){
					listTemp.addAll(listLandscape);
					listTemp.addAll(listPortrait);
					lnlThreePhoto1.setVisibility(View.VISIBLE);
					loadImage(listLandscape.get(0).getThumb(), imgThreePhoto11, progressBarThreePhoto11, mFragment.getActivity());
					loadImage(listLandscape.get(1).getThumb(), imgThreePhoto12, progressBarThreePhoto12, mFragment.getActivity());
					loadImage(listPortrait.get(0).getThumb(), imgThreePhoto13, progressBarThreePhoto13, mFragment.getActivity());	
					imgThreePhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
							callFRM();
						}
					});
					imgThreePhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});
					imgThreePhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});	
				}
				else if(listLandscape.size()==1 && listPortrait.size()==2){
					listTemp.addAll(listLandscape);
					listTemp.addAll(listPortrait);
					lnlThreePhoto1.setVisibility(View.VISIBLE);
					loadImage(listLandscape.get(0).getThumb(), imgThreePhoto11, progressBarThreePhoto11, mFragment.getActivity());
					loadImage(listPortrait.get(0).getThumb(), imgThreePhoto12, progressBarThreePhoto12, mFragment.getActivity());
					loadImage(listPortrait.get(1).getThumb(), imgThreePhoto13, progressBarThreePhoto13, mFragment.getActivity());	
					imgThreePhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
							callFRM();
						}
					});
					imgThreePhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});
					imgThreePhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});	
				}
				else if(listLandscape.size()==0 && listPortrait.size()==3){
					listTemp.addAll(listPortrait);
					lnlThreePhoto2.setVisibility(View.VISIBLE);					
					loadImage(listPortrait.get(0).getThumb(), imgThreePhoto21, progressBarThreePhoto21, mFragment.getActivity());
					loadImage(listPortrait.get(1).getThumb(), imgThreePhoto22, progressBarThreePhoto22, mFragment.getActivity());
					loadImage(listPortrait.get(2).getThumb(), imgThreePhoto23, progressBarThreePhoto23, mFragment.getActivity());	
					imgThreePhoto21.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
					
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 0);
							callFRM();
						}
					});
					imgThreePhoto22.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
				
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
							callFRM();
						}
					});
					imgThreePhoto23.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
					
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});	
					
				}
				else if(listLandscape.size()==4 && listPortrait.size()==0){
					// All four tiles are requested twice, first with plain displayImage and then
					// through loadImage with spinners, each time on the same image views.
					AppCore.showLog("listLandscape.size() == 4 ");
					listTemp.addAll(listLandscape);
					lnlFourPhoto1.setVisibility(View.VISIBLE);
			
					AppCore.getLoadImage().displayImage(listLandscape.get(0).getThumb(), imgFourPhoto11, Utils.displayOption());
					AppCore.getLoadImage().displayImage(listLandscape.get(1).getThumb(), imgFourPhoto12, Utils.displayOption());
					AppCore.getLoadImage().displayImage(listLandscape.get(2).getThumb(), imgFourPhoto13, Utils.displayOption());
					AppCore.getLoadImage().displayImage(listLandscape.get(3).getThumb(), imgFourPhoto14, Utils.displayOption());
				
					loadImage(listLandscape.get(0).getThumb(), imgFourPhoto11, progressBarFourPhoto11, mFragment.getActivity());
					loadImage(listLandscape.get(1).getThumb(), imgFourPhoto12, progressBarFourPhoto12, mFragment.getActivity());
					loadImage(listLandscape.get(2).getThumb(), imgFourPhoto13, progressBarFourPhoto13, mFragment.getActivity());
					loadImage(listLandscape.get(3).getThumb(), imgFourPhoto14, progressBarFourPhoto14, mFragment.getActivity());
					
					imgFourPhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {														
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp,0);
							callFRM();
						}
					});
					imgFourPhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
												
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});
					imgFourPhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 2);
							callFRM();
						}
					});
					imgFourPhoto14.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 3);
							callFRM();
						}
					});
					
				}
				else if(listLandscape.size()==3 && listPortrait.size()==1){
					listTemp.addAll(listLandscape);
					listTemp.addAll(listPortrait);			
					lnlFourPhoto1.setVisibility(View.VISIBLE);
				
					loadImage(listLandscape.get(0).getThumb(), imgFourPhoto11, progressBarFourPhoto11, mFragment.getActivity());
					loadImage(listLandscape.get(1).getThumb(), imgFourPhoto12, progressBarFourPhoto12, mFragment.getActivity());
					loadImage(listLandscape.get(2).getThumb(), imgFourPhoto13, progressBarFourPhoto13, mFragment.getActivity());
					loadImage(listPortrait.get(0).getThumb(), imgFourPhoto14, progressBarFourPhoto14, mFragment.getActivity());								
					imgFourPhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 0);
							callFRM();
						}
					});
					imgFourPhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});
					imgFourPhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});
					imgFourPhoto14.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 3);
							callFRM();
						}
					});
					
				}
				else if(listLandscape.size()==2 && listPortrait.size()==2){
					listTemp.addAll(listLandscape);
					listTemp.addAll(listPortrait);			
					lnlFourPhoto1.setVisibility(View.VISIBLE);
			
					loadImage(listLandscape.get(0).getThumb(), imgFourPhoto11, progressBarFourPhoto11, mFragment.getActivity());
					loadImage(listLandscape.get(1).getThumb(), imgFourPhoto12, progressBarFourPhoto12, mFragment.getActivity());
					loadImage(listPortrait.get(0).getThumb(), imgFourPhoto13, progressBarFourPhoto13, mFragment.getActivity());
					loadImage(listPortrait.get(1).getThumb(), imgFourPhoto14, progressBarFourPhoto14, mFragment.getActivity());								
					imgFourPhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 0);
							callFRM();
						}
					});
					imgFourPhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});
					imgFourPhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
					
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});
					imgFourPhoto14.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
					
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
							callFRM();
						}
					});
					
				}
				else if(listLandscape.size()==1 && listPortrait.size()==3){
					listTemp.addAll(listLandscape);
					listTemp.addAll(listPortrait);			
					lnlFourPhoto1.setVisibility(View.VISIBLE);
				
					loadImage(listLandscape.get(0).getThumb(), imgFourPhoto11, progressBarFourPhoto11, mFragment.getActivity());
					loadImage(listPortrait.get(0).getThumb(), imgFourPhoto12, progressBarFourPhoto12, mFragment.getActivity());
					loadImage(listPortrait.get(1).getThumb(), imgFourPhoto13, progressBarFourPhoto13, mFragment.getActivity());
					loadImage(listPortrait.get(2).getThumb(), imgFourPhoto14, progressBarFourPhoto14, mFragment.getActivity());								
					imgFourPhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {										
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 0);
							callFRM();
						}
					});
					imgFourPhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
		
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 1);
							callFRM();
						}
					});
					imgFourPhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 2);
		
							callFRM();
						}
					});
					imgFourPhoto14.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 3);
							callFRM();
						}
					});
					
				}
				else if(listLandscape.size()==0 && listPortrait.size()==4){
					listTemp.addAll(listPortrait);
					lnlFourPhoto2.setVisibility(View.VISIBLE);					
					loadImage(listPortrait.get(0).getThumb(), imgFourPhoto21, progressBarFourPhoto21, mFragment.getActivity());
					loadImage(listPortrait.get(1).getThumb(), imgFourPhoto22, progressBarFourPhoto22, mFragment.getActivity());
					loadImage(listPortrait.get(2).getThumb(), imgFourPhoto23, progressBarFourPhoto23, mFragment.getActivity());	
					loadImage(listPortrait.get(3).getThumb(), imgFourPhoto24, progressBarFourPhoto24, mFragment.getActivity());	
					imgFourPhoto21.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 0);
							callFRM();
						}
					});
					imgFourPhoto22.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);
							callFRM();
						}
					});
					imgFourPhoto23.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});
					imgFourPhoto24.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
							callFRM();
						}
					});
					
				}
				else if(files.getFiles_list().size()>4){
					AppCore.showLog("listLandscape.size() > 4 ");
					listTemp.addAll(files.getFiles_list());
					lnlFourPhoto1.setVisibility(View.VISIBLE);
					
				
					AppCore.getLoadImage().displayImage(files.getFiles_list().get(0).getThumb(), imgFourPhoto11, Utils.displayOption());
					AppCore.getLoadImage().displayImage(files.getFiles_list().get(1).getThumb(), imgFourPhoto12, Utils.displayOption());
					AppCore.getLoadImage().displayImage(files.getFiles_list().get(2).getThumb(), imgFourPhoto13, Utils.displayOption());
				
					loadImage(files.getFiles_list().get(0).getThumb(), imgFourPhoto11, progressBarFourPhoto11, mFragment.getActivity());
					loadImage(files.getFiles_list().get(1).getThumb(), imgFourPhoto12, progressBarFourPhoto12, mFragment.getActivity());
					loadImage(files.getFiles_list().get(2).getThumb(), imgFourPhoto13, progressBarFourPhoto13, mFragment.getActivity());
					
					
					// the fourth tile shows how many more photos there are
					AppCore.getLoadImage().displayImage(files.getFiles_list().get(3).getThumb(), imgFourPhoto14, Utils.displayOption(),new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							tvCount.setVisibility(View.VISIBLE);
							tvCount.setText("+"+(files.getFiles_list().size()-4));
						}
					});
	
					imgFourPhoto11.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppCore.showLog("listLandscape.size() > 4 ");
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp,0);
							callFRM();
						}
					});
					imgFourPhoto12.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline,listTemp, 1);		
							callFRM();
						}
					});
					imgFourPhoto13.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 2);
							callFRM();
						}
					});
					imgFourPhoto14.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						
							UI_PostStatus_Detail_Photo.setTimeline(timeline, listTemp, 3);
							callFRM();
						}
					});
					
				}

		}
		
		/**
		 * Opens the photo viewer section 69 after the static setTimeline call. A post returned
		 * from it is inserted on the main feed, or on a profile feed only when it belongs to the
		 * profile's user id. The list is refreshed in every case.
		 */
		public void callFRM(){
			AppCore.CallFragmentSectionWithCallback(69,  null,
					new AppCoreBase.Callback() {
						@Override
						public <T> void onHandler(T data) {
							if (data instanceof VUS_Model_Timeline) {
								VUS_Model_Timeline model = ((VUS_Model_Timeline) data);
								if (isMainTimeline) {

									insert(model, 0);		
									initUpdateContentPost(model);
								} else {
									if (isMainTimeline == false
											&& model.getUser().getUser_id() == UI_Profile.user_id) {
										insert(model, 0);
										initUpdateContentPost(model);
									}
								}

							}
							notifyDataSetChanged();
						}
					}, mFragment.getActivity());
		}
		
		/**
		 * Hides every grid variant and clears the counter so that a recycled row starts clean
		 * before setData shows one layout.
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
		/**
		 * Displays url in imageView with the shared display options. The background is greyed and
		 * the spinner shown while loading; the spinner is hidden on success, failure or cancel,
		 * and the grey background stays after failure.
		 */
		public void loadImage(String url, final ImageView imageView, final ProgressBar progressBar,final Context mContext){
			AppCore.getLoadImage().displayImage(url, imageView, Utils.displayOption(),
			new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					imageView.setBackgroundColor(mContext.getResources().getColor(R.color.background_xam_mo));
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					imageView.setBackgroundColor(mContext.getResources().getColor(R.color.background_xam_mo));
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					
					imageView.setImageBitmap(arg2);
					
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {		
					imageView.setBackgroundColor(mContext.getResources().getColor(R.color.background_xam_mo));

					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Receives playback updates from MainScreen. It first copies progress, status and duration
	 * into each matching model, then finds the matching visible row and rebinds only its audio
	 * holder. A parent id of -1 means a standalone post; any other value means the audio belongs
	 * to the shared post inside the row with that parent id.
	 */
	private MainScreen.OnAudioListener mAudioListener = new MainScreen.OnAudioListener() {
		@Override
		public void onListener(VUS_Model_Timeline model) {
			if (mListView == null)
				return;

			// The scan starts one position before the first visible row; negative and out-of-range
			// positions are skipped below.
			int first = mListView.getFirstVisiblePosition() - 1;
			int last = mListView.getLastVisiblePosition();
			int index = -1;
			
			int tmpPostID_Parent = model.getPost_id_parent();
			int tmpPostID_Curent = model.getPost_id();

			// copy the playback state into the matching post (or shared post)
			for (int i = 0; i < getCount(); i++) {
				VUS_Model_Timeline tmpModel = getItem(i);
				VUS_Model_Timeline.Files files = null;
			
				int tmpPostID = tmpModel.getPost_id();

				// For a share, the outer row is matched by the parent id and the inner post must
				// also match the event's post id before its Files is updated.
				if (tmpPostID_Parent != -1 && tmpPostID == tmpPostID_Parent) {
					if (tmpModel.getSharePost() != null
							&& tmpModel.getSharePost().getModelShare() != null
							&& tmpModel.getSharePost().getModelShare()
									.getFiles() != null) {
						VUS_Model_Timeline tmpShare= tmpModel.getSharePost().getModelShare();
						if(tmpShare.getPost_id()==tmpPostID_Curent)
						{
							files = tmpShare.getFiles();
						}						
					}

				} else if (tmpPostID_Parent == -1 && tmpPostID == tmpPostID_Curent) {
					files = tmpModel.getFiles();

				}

				if (files != null) {
					// This pass covers all loaded items, visible or not, so a row scrolled back
					// into view later draws the current playback state.
					files.setProgress(model.getFiles().getProgress());
					files.setStatus(model.getFiles().getStatus());
					files.setDuration(model.getFiles().getDuration());
				}
			}

			// Only positions near the screen can own a child view, so the search for the row to
			// redraw stays in this window and stops at the first match.
			for (int i = first; i <= last; i++) {
				if (i <= -1 || i >= getCount()) {
					continue;
				}

				VUS_Model_Timeline tmpModel = getItem(i);
				int tmpPostID = tmpModel.getPost_id();
				
				if (tmpPostID_Parent != -1 && tmpPostID == tmpPostID_Parent) {
					if (tmpModel.getSharePost() != null
							&& tmpModel.getSharePost().getModelShare() != null
							&& tmpModel.getSharePost().getModelShare()
									.getFiles() != null) {
						VUS_Model_Timeline tmpShare= tmpModel.getSharePost().getModelShare();
						if(tmpShare.getPost_id()==tmpPostID_Curent)
						{
							index = i;
							break;
						}						
					}

				} else if (tmpPostID_Parent == -1 && tmpPostID == tmpPostID_Curent) {
					index = i;
					break;

				}
			}			
			if (index <= -1 || index >= getCount())
				return;

			// Converts the adapter position into a child index. With first visible position 3, a
			// match at 5 and mOffset 1, first is 2, giving child 5 - 2 - 1 = 2.
			View view = mListView.getChildAt(index - first - mOffset);
			if (view == null)
				return;

			Object object = view.getTag();
			if (object instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) object;
				if (holder == null)
					return;

				// A shared post's audio lives in the share holder's own voice block, so that block
				// is the one rebound; otherwise the row's top-level audio holder is.
				if (tmpPostID_Parent != -1) {
					holder.viewHolderSharePost.viewHolderMediaPostAudio.setData(model);
					return;
				} else {
					holder.viewHolderMediaPostAudio.setData(model);
				}
			}
		}
	};
}
