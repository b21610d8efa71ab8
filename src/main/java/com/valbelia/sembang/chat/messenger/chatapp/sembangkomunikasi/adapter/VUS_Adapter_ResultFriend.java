/*
 * Binds user records to suggest_friend_row rows, each with an avatar, a name and one action button
 * whose text and look follow the user's friend status. Statuses 0 to 3 mean suggested, friend,
 * requesting and requested. Only a suggested user gets an enabled "send" button. Tapping it marks
 * the user requested, styles the button as sent, and calls FriendApi.sendRequestFriend, whose
 * callbacks show the server's message as a toast. Tapping the row hands the user's details to
 * UI_Profile through a static setter, then opens the profile section through AppCore.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

public class VUS_Adapter_ResultFriend extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Backing list for all position-based methods. The list constructor keeps the caller's list
	 * rather than copying it, and status changes made on click are written into these same
	 * objects.
	 */
	private ArrayList<VUS_Model_Users> mVus_Model_Users;

	/**
	 * Status codes compared with getStatus_friend_requess. They are static and not final, so other
	 * code in this package can change them.
	 */
	static int FRIEND_STATUS_SUGGESST = 0;
	static int FRIEND_STATUS_FRIEND = 1;
	static int FRIEND_STATUS_REQUESTING = 2;
	static int FRIEND_STATUS_REQUESTED = 3;
	
	public VUS_Adapter_ResultFriend(Context contex) {
		mLayoutInflater = (LayoutInflater) contex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVus_Model_Users = new ArrayList<VUS_Model_Users>();
		mContext = contex;
	}
	
	public VUS_Adapter_ResultFriend(ArrayList<VUS_Model_Users> vus_Model_Users, Context context) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVus_Model_Users = vus_Model_Users;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mVus_Model_Users.size();
	}

	@Override
	public VUS_Model_Users getItem(int position) {
		return mVus_Model_Users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids move whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Fresh rows are inflated and get a ViewHolder stored in their tag. Recycled rows read it
		// back.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.suggest_friend_row, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final VUS_Model_Users vUS_Model_Users = getItem(position);
		final ViewHolder holder = viewHolder;
		// An empty thumb URL or the literal text "null" skips the network load and shows the
		// default avatar.
		if (!TextUtils.isEmpty(vUS_Model_Users.getAvatar_thumb()) && !"null".equals(vUS_Model_Users.getAvatar_thumb())) {
			AppCore.getLoadImage().displayImage(vUS_Model_Users.getAvatar_thumb(), viewHolder.imgAvatar, Utils.displayOption(true, true), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
					holder.progressBarAvatar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
					holder.progressBarAvatar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					holder.progressBarAvatar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
					holder.progressBarAvatar.setVisibility(View.GONE);
				}
			});
		} else {
			// Stops a pending load from the user this recycled row showed before, so it cannot
			// draw over the default image.
			AppCore.getLoadImage().cancelDisplayTask(viewHolder.imgAvatar);
			viewHolder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
			viewHolder.progressBarAvatar.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(vUS_Model_Users.toString());
		// The listener is rebound on every bind so that it acts on the user now at this position.
		viewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is marked as requested before the call returns. An error sets it back
				// to suggested and rebinds, so the button can be used again.
				vUS_Model_Users.setStatus_friend_requess(FRIEND_STATUS_REQUESTED);
				// The request is asynchronous. The button changes below happen right away, before
				// any reply.
				FriendApi.sendRequestFriend(vUS_Model_Users.getUser_id(), new RequestAbstract() {
					@SuppressWarnings("unchecked")
					public <T> void onError(T... t) {
						super.onError(t);
						vUS_Model_Users.setStatus_friend_requess(FRIEND_STATUS_SUGGESST);
						VUS_Adapter_ResultFriend.this.notifyDataSetChanged();
						if (t != null && t.length > 0 && t[0] instanceof String) {
							// A String as the first callback argument is taken as the server's
							// error message. Any other argument, or none, gives the generic "no
							// response" text.
							AppCore.showLogToast(mContext, String.valueOf(t[0]));
						} else {
							AppCore.showLogToast(mContext, mContext.getResources().getString(R.string.did_not_receive_a_response_from_server));
						}
					}
					@SuppressWarnings("unchecked")
					public <T> void onComplete(T... t) {
						super.onComplete(t);
						// A successful reply shows a toast only when it carries a String message.
						// The status stays requested.
						if (t != null && t.length > 0 && t[0] instanceof String) {
							AppCore.showLogToast(mContext, String.valueOf(t[0]));
						}
					}
				});
				// This matches the REQUESTED branch further down, so the button looks the same
				// after the click and after a later rebind.
				holder.btnAction.setText(mContext.getResources().getString(R.string.sended));
				holder.btnAction.setTextColor(Color.WHITE);
				holder.btnAction.setEnabled(false);
				holder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
				v.setTag(vUS_Model_Users);
			}
		});
		// Stores the user in UI_Profile's static setter before opening the screen, so the profile
		// can read it once it opens.
		viewHolder.rlFriendRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UI_Profile.setUser_id(vUS_Model_Users.getUser_id(), vUS_Model_Users.toString(),
						vUS_Model_Users.getAvatar_thumb(), vUS_Model_Users.getCover_full(), vUS_Model_Users.getUser_type());
				// section 6 opens the profile screen
				AppCore.CallFragmentSectionWithContext(6, mContext, null);
			}
		});
		// A status outside 0 to 3 matches no branch, so the button keeps whatever text and state
		// the recycled row had last. Only a suggested user gets an enabled button with the yellow
		// send style.
		if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_SUGGESST) {
			viewHolder.btnAction.setText(mContext.getResources().getString(R.string.send));
			viewHolder.btnAction.setEnabled(true);
			viewHolder.btnAction.setTextColor(mContext.getResources().getColor(R.color.reskin_yallow));
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_price);
		} else if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_REQUESTED) {
			viewHolder.btnAction.setText(mContext.getResources().getString(R.string.sended));
			viewHolder.btnAction.setEnabled(false);
			viewHolder.btnAction.setTextColor(Color.WHITE);
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
		} else if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_FRIEND) {
			viewHolder.btnAction.setText(mContext.getResources().getString(R.string.friend));
			viewHolder.btnAction.setEnabled(false);
			viewHolder.btnAction.setTextColor(Color.WHITE);
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
		} else if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_REQUESTING) {
			viewHolder.btnAction.setText(mContext.getResources().getString(R.string.requesting));
			viewHolder.btnAction.setEnabled(false);
			viewHolder.btnAction.setTextColor(Color.WHITE);
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row and stores itself in the row's tag.
	 */
	private class ViewHolder{
		ImageView imgAvatar; TextView tvName; Button btnAction;RelativeLayout rlFriendRow;ProgressBar progressBarAvatar;
		public ViewHolder(View convertView) {
			imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			btnAction = (Button) convertView.findViewById(R.id.btnAction);
			rlFriendRow = (RelativeLayout) convertView.findViewById(R.id.rlFriendRow);
			progressBarAvatar = (ProgressBar) convertView.findViewById(R.id.progressBarAvatar);
			convertView.setTag(this);
		}
	}

}
