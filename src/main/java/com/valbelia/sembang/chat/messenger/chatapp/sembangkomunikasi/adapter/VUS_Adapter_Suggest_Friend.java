/*
 * Shows suggested users as rows with an avatar, a name and a friend-request button, and reports
 * row taps to an IActionClick listener. getView reuses the row's ViewHolder, loads the avatar
 * through the shared image loader, and sets the button from the user's status_friend_requess value
 * using the four status constants. A button tap switches the row to the sent state at once and
 * records that state on the model, so later binds keep it. It then sends the request through
 * FriendApi, whose reply is shown as a toast. Row taps pass the user's images, name, id and type
 * to the listener.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friend_Suggest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

public class VUS_Adapter_Suggest_Friend extends BaseAdapter {
	/**
	 * Values of a user's status_friend_requess: 0 suggested, 1 already a friend, 2 requesting, 3
	 * request sent; getView picks the button text and style from them.
	 */
	static int FRIEND_STATUS_SUGGESST = 0;
	static int FRIEND_STATUS_FRIEND = 1;
	static int FRIEND_STATUS_REQUESTING = 2;
	static int FRIEND_STATUS_REQUESTED = 3;

	private LayoutInflater mLayoutInflater;
	private ArrayList<VUS_Model_Users> mVus_Model_Users;
	private Context mContext;
	private UI_Friend_Suggest mUI_Suggest_Friend;

	/**
	 * Starts with an empty list of its own and no fragment.
	 */
	public VUS_Adapter_Suggest_Friend(Context ctx) {
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVus_Model_Users = new ArrayList<VUS_Model_Users>();
		mContext = ctx;
	}

	/**
	 * Delegates with the fragment's activity as the context, then keeps the fragment reference.
	 */
	public VUS_Adapter_Suggest_Friend(ArrayList<VUS_Model_Users> users, UI_Friend_Suggest ui_Suggest) {
		this(users, ui_Suggest.getActivity());
		mUI_Suggest_Friend = ui_Suggest;
	}

	public VUS_Adapter_Suggest_Friend(ArrayList<VUS_Model_Users> users, Context ctx) {
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVus_Model_Users = users;
		mContext = ctx;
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.suggest_friend_row, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			// Rows built in this method always carry the holder as their tag, because its
			// constructor sets it.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final VUS_Model_Users vUS_Model_Users = getItem(position);
		// With an empty thumbnail URL no load starts, and the default avatar is shown.
		if (!TextUtils.isEmpty(vUS_Model_Users.getAvatar_thumb()) && !vUS_Model_Users.getAvatar_thumb().equals("null")) {
			final ViewHolder holder = viewHolder;
			AppCore.getLoadImage().displayImage(vUS_Model_Users.getAvatar_thumb(), viewHolder.imgAvatar, Utils.displayOption(true, true), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					// The placeholder and spinner appear while loading, so a reused row does not
					// keep showing the previous user's picture.
					holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
					holder.progressBarAvatar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
					holder.progressBarAvatar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					holder.progressBarAvatar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
					holder.progressBarAvatar.setVisibility(View.GONE);
				}
			});
		} else {
			// Cancels any load still bound to this recycled view, so an earlier user's avatar
			// cannot arrive after the default is set.
			AppCore.getLoadImage().cancelDisplayTask(viewHolder.imgAvatar);
			viewHolder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
			viewHolder.progressBarAvatar.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(vUS_Model_Users.toString());
		final ViewHolder holder = viewHolder;
		// Replaced on each bind, so the listener always refers to the user at this position.
		viewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUI_Suggest_Friend != null || vUS_Model_Users != null) {
					// The row switches to the sent state before the server answers; a failed
					// request only shows a toast and leaves that state in place.
					holder.btnAction.setText(mContext.getString(R.string.sended));
					holder.btnAction.setTextColor(Color.WHITE);
					holder.btnAction.setEnabled(false);
					holder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
					// Storing REQUESTED on the model makes the status switch below draw this row
					// as sent whenever it is rebound.
					vUS_Model_Users.setStatus_friend_requess(FRIEND_STATUS_REQUESTED);
					FriendApi.sendRequestFriend(vUS_Model_Users.getUser_id(), new RequestAbstract() {
						@Override
						public <T> void onComplete(T... data) {
							super.onComplete(data);
							// Shows the first element as a toast only when it is a String; any
							// other result shows nothing.
							if (data != null && data.length > 0) {
								if (data[0] instanceof String) {
									AppCore.showLogToast(AppCore.getmActivity(), (String) data[0]);
								}
							}
						}

						@Override
						public <T> void onError(T... data) {
							super.onError(data);
							// Without a String message, a generic no-response text is shown
							// instead.
							if (data != null && data.length > 0 && data[0] instanceof String) {
								AppCore.showLogToast(AppCore.getmActivity(), (String) data[0]);
							} else {
								AppCore.showLogToast(AppCore.getmActivity(), AppCore.getmActivity().getString(R.string.did_not_receive_a_response_from_server));
							}
						}
					});
				}
			}
		});
		// A status outside 0 to 3 leaves the button as the recycled row last set it.
		if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_SUGGESST) {
			viewHolder.btnAction.setText(mContext.getString(R.string.send));
			viewHolder.btnAction.setEnabled(true);
			viewHolder.btnAction.setTextColor(mContext.getResources().getColor(R.color.reskin_read));
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_price);
		} else if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_REQUESTED) {
			viewHolder.btnAction.setText(mContext.getString(R.string.sended));
			viewHolder.btnAction.setEnabled(false);
			viewHolder.btnAction.setTextColor(Color.WHITE);
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
		} else if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_FRIEND) {
			viewHolder.btnAction.setText(mContext.getString(R.string.friend));
			viewHolder.btnAction.setEnabled(false);
			viewHolder.btnAction.setTextColor(Color.WHITE);
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
		} else if (vUS_Model_Users.getStatus_friend_requess() == FRIEND_STATUS_REQUESTING) {
			viewHolder.btnAction.setText(mContext.getString(R.string.requesting));
			viewHolder.btnAction.setEnabled(false);
			viewHolder.btnAction.setTextColor(Color.WHITE);
			viewHolder.btnAction.setBackgroundResource(R.drawable.btn_radius_background_sticker_downloaded);
		}
		// setiActionClick must be called before rows can be tapped, since the listener is read
		// from the field at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getiActionClick().onClickItemFriend(vUS_Model_Users.getAvatar_thumb(), vUS_Model_Users.getCover_full(), vUS_Model_Users.toString(), vUS_Model_Users.getUser_id(), vUS_Model_Users.getUser_type());
			}
		});
		return convertView;
	}

	private IActionClick iActionClick;

	public interface IActionClick {
		void onClickItemFriend(String urlImg, String urlImgCover, String name, int userId, int type);
	}

	public IActionClick getiActionClick() {
		return iActionClick;
	}

	public void setiActionClick(IActionClick iActionClick) {
		this.iActionClick = iActionClick;
	}

	/**
	 * Holds the row's views and stores itself as the view's tag for reuse in getView.
	 */
	private class ViewHolder {
		ImageView imgAvatar;
		TextView tvName;
		Button btnAction;
		ProgressBar progressBarAvatar;

		public ViewHolder(View view) {
			imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
			tvName = (TextView) view.findViewById(R.id.tvName);
			btnAction = (Button) view.findViewById(R.id.btnAction);
			progressBarAvatar = (ProgressBar) view.findViewById(R.id.progressBarAvatar);
			view.setTag(this);
		}
	}
}
