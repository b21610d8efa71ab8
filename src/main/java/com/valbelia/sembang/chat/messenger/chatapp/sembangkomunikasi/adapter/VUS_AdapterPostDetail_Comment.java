/*
 * Feeds a list of post comments through an ArrayAdapter. Each row is laid out either as the
 * signed-in user's own bubble or as another user's bubble with avatar and name. getView inflates
 * item_comment only for new rows and keeps a ViewHolder on the view's tag, then shows one of the
 * two containers depending on whether the comment author's id equals the id from
 * AppCore.getUser(). Avatars load asynchronously through AppCore.getLoadImage(), and taps on
 * another user's name or avatar go to whatever IClickPostListenner the owner has set.
 * setSentCommentId lets the owner attach the server id to a locally added comment.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.LinkMovementMethodExt;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Comments;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class VUS_AdapterPostDetail_Comment extends ArrayAdapter<VUS_Model_Comments> {

	private Context mContext;
	private IClickPostListenner iClickPostListenner;

	public VUS_AdapterPostDetail_Comment(Context context, int textViewResourceId) {
		// Passes 0 as the layout resource because getView inflates item_comment itself and never
		// relies on the base class to create rows.
		super(context, 0);
		this.mContext = context;
	}

	/**
	 * Gives the server's id to the oldest just-sent comment that has none yet (id 0), so that it
	 * can be deleted.
	 */
	public void setSentCommentId(int commentId) {
		// Scans from index 0 and stops at the first id of 0, so each call updates at most one
		// comment; if no comment has id 0, commentId is discarded.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getComment_id() == 0) {
				getItem(i).setComment_id(commentId);
				return;
			}
		}
	}

	public IClickPostListenner getiClickPostListenner() {
		return iClickPostListenner;
	}

	/**
	 * May be left null; the click handlers in getView check for that and ignore the tap.
	 */
	public void setiClickPostListenner(IClickPostListenner iClickPostListenner) {
		this.iClickPostListenner = iClickPostListenner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VUS_Model_Comments comments = getItem(position);
		ViewHolder holder;
		// A new row creates its ViewHolder, which stores itself as the view's tag; a recycled row
		// reads that same holder back, so both branches end with a usable holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both containers are hidden first because a recycled row may still show the side its
		// previous comment used; exactly one is made visible below.
		holder.llContentChatGuests.setVisibility(View.GONE);
		holder.llContentChatMe.setVisibility(View.GONE);
		// We check type of popup is Me chat or not
		if (comments.getUser().getUser_id() == AppCore.getUser().getUser_id()) {
			holder.llContentChatMe.setVisibility(View.VISIBLE);
			holder.mTvMessageRight.setText(comments.getContentWithEmoji());
			holder.mTvInfoRight.setText(new TimeAgo().timeAgo(comments.getComment_at()));
			holder.mTvMessageRight.setMovementMethod(LinkMovementMethodExt.getInstance());// make link in Textview clickable
		} else {
			holder.llContentChatGuests.setVisibility(View.VISIBLE);
			// An empty avatar URL, or the literal text null, counts as no avatar, so the row shows
			// the default image with the spinner hidden.
			if (!TextUtils.isEmpty(comments.getUser().getAvatar_thumb()) && !"null".equals(comments.getUser().getAvatar_thumb())) {
				final ViewHolder avatarHolder = holder;
				AppCore.getLoadImage().displayImage(comments.getUser().getAvatar_thumb(), holder.mImgAvatarLeft, Utils.displayOption(true, true), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The default image and spinner show while the avatar loads. Failure and
						// cancellation restore the default image and hide the spinner, and success
						// only hides the spinner.
						avatarHolder.mImgAvatarLeft.setImageResource(R.drawable.ic_avatar_default);
						avatarHolder.progressBarAvatar.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						avatarHolder.mImgAvatarLeft.setImageResource(R.drawable.ic_avatar_default);
						avatarHolder.progressBarAvatar.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						avatarHolder.progressBarAvatar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						avatarHolder.mImgAvatarLeft.setImageResource(R.drawable.ic_avatar_default);
						avatarHolder.progressBarAvatar.setVisibility(View.GONE);
					}
				});
			} else {
				holder.mImgAvatarLeft.setImageResource(R.drawable.ic_avatar_default);
				holder.progressBarAvatar.setVisibility(View.GONE);
			}
			holder.mTvMessageLeft.setText(comments.getContentWithEmoji());
			holder.mTvMessageLeft.setMovementMethod(LinkMovementMethodExt.getInstance());
			holder.mTvInfoLeft.setText(new TimeAgo().timeAgo(comments.getComment_at()));
			holder.mTvNameLeft.setText(comments.getUser().toString());
			// The listeners are set again on every bind so that they capture this position's
			// comment and not the one a recycled row was last bound to.
			holder.mTvNameLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getiClickPostListenner() != null) {
						getiClickPostListenner().onClickPost(comments.getUser());
					}
				}
			});
			holder.mImgAvatarLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getiClickPostListenner() != null) {
						getiClickPostListenner().onClickPost(comments.getUser());
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the views of both containers. The ids txt_contentchat and txt_time_location are looked
	 * up inside each container separately because both sides reuse them.
	 */
	class ViewHolder {
        private LinearLayout llContentChatGuests;
        private LinearLayout llContentChatMe;
        private ImageView mImgAvatarLeft;
        private TextView mTvNameLeft;
        private EmojiconTextView mTvMessageLeft;
        private TextView mTvInfoLeft;
        private ProgressBar progressBarAvatar;

        private EmojiconTextView mTvMessageRight;
        private TextView mTvInfoRight;

        public ViewHolder(View v) {
            llContentChatGuests = (LinearLayout) v.findViewById(R.id.llContentChatGuests);
            llContentChatMe = (LinearLayout) v.findViewById(R.id.llContentChatMe);
            mImgAvatarLeft = (ImageView) llContentChatGuests.findViewById(R.id.img_avata);
            mTvNameLeft = (TextView) llContentChatGuests.findViewById(R.id.txt_friend_name);
            mTvMessageLeft = (EmojiconTextView) llContentChatGuests.findViewById(R.id.txt_contentchat);
            mTvInfoLeft = (TextView) llContentChatGuests.findViewById(R.id.txt_time_location);
            progressBarAvatar = (ProgressBar) llContentChatGuests.findViewById(R.id.progressBarAvatar);

            mTvMessageRight = (EmojiconTextView) llContentChatMe.findViewById(R.id.txt_contentchat);
            mTvInfoRight = (TextView) llContentChatMe.findViewById(R.id.txt_time_location);
            v.setTag(this);
        }
    }
	/**
	 * Receives the author of a comment when its name or avatar is tapped; these taps are wired
	 * only on other users' comments.
	 */
	public interface IClickPostListenner {
		void onClickPost(VUS_Model_Comments.User user);
	}

}
