/*
 * Backs a list of users who shared something. Each row shows an avatar, the user's toString as a
 * title, and a status message, plus a friend-status icon for anyone but the signed-in user. Rows
 * come from lst_user, which the constructor creates empty. setLst_user appends to it, setLst_With
 * rebuilds it from timeline With entries, and reFreshData clears it, each followed by
 * notifyDataSetChanged. getView recycles row views through a ViewHolder kept as the view tag and
 * fetches avatars with the loader from AppCore. Taps on a row or on its icon go to the
 * onClickAction set with setOnClick, which must be present before any tap.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VUS_Adapter_ListShare extends BaseAdapter {
	private Context context;
	private List<VUS_Model_Users> lst_user;
	private onClickAction onClick;
	private boolean isVisible;

	public VUS_Adapter_ListShare(Context context) {
		this.context = context;
		// Created here so getCount is 0 before data arrives. The setters below only change this
		// list in place, so getLst_user keeps returning the same object.
		lst_user = new ArrayList<>();
	}

	public List<VUS_Model_Users> getLst_user() {
		return lst_user;
	}

	/**
	 * Adds to the existing rows rather than replacing them: two calls with three users each give
	 * six rows. A null argument throws at the log call before the list is touched.
	 */
	public void setLst_user(List<VUS_Model_Users> lst_user) {
		AppCore.showLog("getListShare jsonRequest -->" + "setLst_user>>>", lst_user.toString());
		this.lst_user.addAll(lst_user);
		notifyDataSetChanged();
	}

	/**
	 * Clears the rows, then adds one new VUS_Model_Users per entry in the given order, copying
	 * only the eight fields below, so any other field keeps its default. An empty argument leaves
	 * no rows.
	 */
	public void setLst_With(List<VUS_Model_Timeline.With> lst_With) {
		if (lst_user != null) {
			lst_user.clear();
		}
		if (lst_user == null)
			lst_user = new ArrayList<>();
		for (int i = 0; i < lst_With.size(); i++) {
			VUS_Model_Timeline.With model = lst_With.get(i);
			VUS_Model_Users user = new VUS_Model_Users();
			user.setUser_id(model.getUser_id());
			user.setFirst_name(model.getFirst_name());
			user.setLast_name(model.getLast_name());
			user.setAvatar_thumb(model.getAvatar_thumb());
			user.setUser_name(model.getUser_name());
			user.setUser_type(model.getUser_type());
			user.setStatus_friend_requess(model.getStatus_friend_requess());
			user.setStatus_message(model.getStatus_message());

			lst_user.add(user);
		}
		notifyDataSetChanged();
	}

	public void setVisibleWith(boolean visible) {
		isVisible = visible;
	}

	@Override
	public int getCount() {
		return lst_user.size();
	}

	/**
	 * Empties the same list object that getLst_user hands out.
	 */
	public void reFreshData() {
		lst_user.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return lst_user.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The user id is the row id, so a user listed twice gives two rows with one id.
		return lst_user.get(position).getUser_id();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VUS_Model_Users model = lst_user.get(position);
		final ViewHolder holder;
		// Child views are looked up only when a row is first inflated. Recycled rows reuse the
		// tagged holder, so every view is reassigned further down.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tmp_people_like_dislike, parent, false);
			holder.img_avata = (ImageView) convertView
					.findViewById(R.id.img_avata);
			holder.row_title = (TextView) convertView
					.findViewById(R.id.row_title_);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.imgStatusFriend = (ImageView) convertView.findViewById(R.id.imgStatusFriend);
			holder.progressBarAvatar = (ProgressBar) convertView.findViewById(R.id.progressBarAvatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both an empty thumbnail and the literal text "null" fall back to the default avatar.
		if (!TextUtils.isEmpty(model.getAvatar_thumb()) && !model.getAvatar_thumb().equals("null")) {
			// The spinner is visible only between the start of loading and its completion, failure
			// or cancellation. Failure and cancellation also restore the default avatar, while
			// success leaves the loaded bitmap as it is.
			AppCore.getLoadImage().displayImage(model.getAvatar_thumb(), holder.img_avata, Utils.displayOption(true, true),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
							holder.progressBarAvatar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
							holder.progressBarAvatar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							holder.progressBarAvatar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
							holder.progressBarAvatar.setVisibility(View.GONE);

						}
					});
		} else {
			holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
			holder.progressBarAvatar.setVisibility(View.GONE);
		}

		// The row of the signed-in user hides the friend icon.
		if (model.getUser_id()==AppCore.getUser().getUser_id()){
			holder.imgStatusFriend.setVisibility(View.GONE);
		}else{
			holder.imgStatusFriend.setVisibility(View.VISIBLE);

			// 1 selects ic_friend_is, 2 selects ic_friend_, 3 selects ic_friend_rq, and every
			// other value selects ic_friend_no.
			if (model.getStatus_friend_requess() == 1) {
				holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_is));
			} else if (model.getStatus_friend_requess() == 2) {
				holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_));
			} else if (model.getStatus_friend_requess() == 3) {
				holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_rq));
			} else {
				holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_no));
			}

			// Attached again on each bind so a tap reports the model of this row and not one shown
			// earlier in the recycled view. The tapped ImageView goes to the callback as well.
			holder.imgStatusFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getOnClick().onClickFriend(model,holder.imgStatusFriend);
				}
			});
		}
		holder.row_title.setText(model.toString());
		// A status message of the literal text "null" shows as blank.
		if (model.getStatus_message().equals("null")) {
			holder.tvStatus.setText("");
		} else {
			holder.tvStatus.setText(model.getStatus_message());
		}
		// Rebound per call so the row tap always carries the user now displayed.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getOnClick().onClick(model);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView img_avata;
		TextView row_title;
		TextView tvStatus;
		ImageView imgStatusFriend;
		ProgressBar progressBarAvatar;
	}

	public onClickAction getOnClick() {
		return onClick;
	}

	public void setOnClick(onClickAction onClick) {
		this.onClick = onClick;
	}

	public interface onClickAction {

		public void onClick(VUS_Model_Users model);

		public void onClickFriend(VUS_Model_Users model,ImageView img);

	}

}
