/*
 * Binds a list of user records to rows of request_friend_row, each showing an avatar, a name and
 * accept/delete icons. getView reuses rows through a ViewHolder kept in the row's tag. It loads
 * each avatar with the app-wide image loader and falls back to a default drawable. The accept and
 * delete taps go to the UI_Friend_Suggest screen, but only when that screen was given to the
 * constructor. A tap on the row itself goes to the IActionClick listener, so one must be set with
 * setiActionClick before rows are tapped.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Suggest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VUS_Adapter_Request_Friend extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Backing list for every position-based method. The two-argument constructors keep the
	 * caller's list rather than copying it, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<VUS_Model_Users> mVus_Model_Users;
	/**
	 * Stays null unless the UI_Friend_Suggest constructor is used. In that case the accept and
	 * delete icons do nothing when tapped.
	 */
	private UI_Friend_Suggest mUI_Suggest_Friend;
	private IActionClick iActionClick;
	public VUS_Adapter_Request_Friend(Context contex) {
		mLayoutInflater = (LayoutInflater) contex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVus_Model_Users = new ArrayList<VUS_Model_Users>();
		mContext = contex;
	}
	
	/**
	 * Takes the inflater and context from the fragment's activity, so the fragment must already be
	 * attached when this runs.
	 */
	public VUS_Adapter_Request_Friend(ArrayList<VUS_Model_Users> vus_Model_Users, UI_Friend_Suggest UI_Suggest_Friend) {
		this(vus_Model_Users, UI_Suggest_Friend.getActivity());
		mUI_Suggest_Friend = UI_Suggest_Friend;
	}
	
	public VUS_Adapter_Request_Friend(ArrayList<VUS_Model_Users> vus_Model_Users, Context context) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVus_Model_Users = vus_Model_Users;
		mContext = context;
	}
	
	/**
	 * Collects user ids in list order and keeps duplicates. An empty backing list gives an empty
	 * result.
	 */
	public List<Integer> getAllFriendId(){
		List<Integer> integers = new ArrayList<Integer>();
		for (int i = 0; i < mVus_Model_Users.size(); i++) {
			integers.add(mVus_Model_Users.get(i).getUser_id());
		}
		return integers;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a fresh row must be inflated. Building the ViewHolder also
		// stores it in the tag, which the else branch reads back.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.request_friend_row, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final VUS_Model_Users vUS_Model_Users = getItem(position);
		final ViewHolder holder = viewHolder;
		// A thumb URL that is empty or the literal text "null" counts as no avatar. For example, a
		// user whose thumb is "null" takes the else branch and shows the default image.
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
			// Cancelling stops a load started for the user this recycled row showed before.
			// Without it, that load could finish and draw the wrong avatar over the default.
			AppCore.getLoadImage().cancelDisplayTask(viewHolder.imgAvatar);
			viewHolder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
			viewHolder.progressBarAvatar.setVisibility(View.GONE);
		}
		// The displayed name is the model's toString result.
		viewHolder.tvName.setText(vUS_Model_Users.toString());
		// Listeners are replaced on every bind, so each one captures the user now at this position
		// and not the user from an earlier bind of the recycled row.
		viewHolder.imgAccept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mUI_Suggest_Friend != null) {
					mUI_Suggest_Friend.acceptFriend(vUS_Model_Users);
				}
			}
		});
		viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mUI_Suggest_Friend != null) {
					mUI_Suggest_Friend.rejectFriend(vUS_Model_Users);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes avatar, cover, name, id and type of the tapped user to the listener set
				// through setiActionClick.
				getiActionClick().onClickItemFriend(vUS_Model_Users.getAvatar_thumb(),
						vUS_Model_Users.getCover_full(), vUS_Model_Users.toString(),vUS_Model_Users.getUser_id(),vUS_Model_Users.getUser_type());
			}
		});
		
		return convertView;
	}

	public IActionClick getiActionClick() {
		return iActionClick;
	}

	public void setiActionClick(IActionClick iActionClick) {
		this.iActionClick = iActionClick;
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row. The
	 * constructor also stores the holder in the row's tag.
	 */
	private class ViewHolder{
		ImageView imgAvatar; TextView tvName; ImageView imgAccept; ImageView imgDelete;ProgressBar progressBarAvatar;
		public ViewHolder(View convertView) {
			imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			imgAccept = (ImageView) convertView.findViewById(R.id.imgAccept);
			imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
			progressBarAvatar = (ProgressBar) convertView.findViewById(R.id.progressBarAvatar);
			convertView.setTag(this);
		}
	}


	/**
	 * Callback for a tap on a whole row, with the user's display data and id.
	 */
	public interface IActionClick {
		public void onClickItemFriend(String urlAvatar, String urlCover, String name, int id, int type);
	}
}
