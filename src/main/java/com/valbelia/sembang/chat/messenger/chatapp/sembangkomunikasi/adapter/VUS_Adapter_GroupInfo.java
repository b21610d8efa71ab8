/*
 * Lists a group's members with avatar, name and status, followed by one extra footer row for
 * adding a person. Data arrives through setData, which also replaces the creator id. That id marks
 * the creator's row with a badge and decides whether the footer's label is visible. Positions
 * below the member count are member rows, and the position equal to it is the footer; getItem,
 * getItemId, isEnabled and getView all branch on that split. Taps are forwarded to the
 * IActionAddPerson listener, which must be set before any row is clicked.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class VUS_Adapter_GroupInfo extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private String creator_id;
	private Context context;
	/**
	 * Starts as the instance returned by inistansMember, so getCount and getItemViewType have an
	 * object to read before setData is called.
	 */
	private VUS_Model_Group.Members_detail lst_member;

	/**
	 * View type of the trailing footer row that offers adding a person.
	 */
	private static final int VIEW_TYPE_LOADING = 0;

	private static final int VIEW_TYPE_ACTIVITY = 1;

	private IActionAddPerson actionAddPerson;

	public VUS_Adapter_GroupInfo(Context context, String creator_id) {
		this.context = context;
		this.creator_id = creator_id;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lst_member = new VUS_Model_Group().inistansMember();

	}

	public void setData(VUS_Model_Group.Members_detail lst_member,
			String creator_id_) {
		this.creator_id = creator_id_;
		this.lst_member = lst_member;
		// Makes the list rebind, which also refreshes the creator badge and the footer label for
		// the new creator id.
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		if (lst_member != null && lst_member.getLst_member() != null) {
			// One more than the member count to make room for the footer, e.g. three members give
			// four rows; a missing list gives zero rows and no footer.
			return (lst_member.getLst_member().size() + 1);
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (lst_member != null && lst_member.getLst_member() != null) {
			// Returns -1, boxed as an Integer, for the footer position instead of a member.
			return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? lst_member
					.getLst_member().get(position) : -1;
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (lst_member != null && lst_member.getLst_member() != null) {
			return (getItemViewType(position) == VIEW_TYPE_ACTIVITY) ? lst_member
					.getLst_member().get(position).getId() : -1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Only member rows are enabled, so the list's own item handling skips the footer; taps on
		// it go to the footer's own click listener.
		return (getItemViewType(position) == VIEW_TYPE_ACTIVITY);
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle member rows and footer rows separately, so a convertView
		// handed in for a member position is a member layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position >= lst_member.getLst_member().size()) ? VIEW_TYPE_LOADING
				: VIEW_TYPE_ACTIVITY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == VIEW_TYPE_LOADING) {
			return getFooterView(parent);
		} else {
			final VUS_Model_Group.Members_detail member;
			final  ViewHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.groupinfo_friend_row,
						parent, false);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			member = lst_member.getLst_member().get(position);
			
			// Skips loading when the thumb is empty or the literal text "null", and shows the
			// default avatar instead.
			if (!TextUtils.isEmpty(member.getAvatar_thumb())&& !member.getAvatar_thumb().equals("null")) {
				
				AppCore.getLoadImage().displayImage(member.getAvatar_thumb(),
				holder.imgThumb, Utils.displayOption(true, true),new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// Resetting to the default first stops a recycled row from showing
								// the previous member's avatar while this one loads.
								holder.imgThumb.setImageResource(R.drawable.ic_avatar_default);
								holder.progressBarAvatar.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								holder.imgThumb.setImageResource(R.drawable.ic_avatar_default);
								holder.progressBarAvatar.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								holder.progressBarAvatar.setVisibility(View.GONE);
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								holder.imgThumb.setImageResource(R.drawable.ic_avatar_default);
								holder.progressBarAvatar.setVisibility(View.GONE);
								
							}
						});
			}
			else{
				holder.imgThumb.setImageResource(R.drawable.ic_avatar_default);
			}
			holder.tvName.setText(member.toString());
			// The id is compared as a string with creator_id, e.g. id 15 matches only "15".
			if (String.valueOf(member.getId()).equals(creator_id)) {
				holder.img_rom_ad.setVisibility(View.VISIBLE);
				// The empty listener makes the badge clickable, so a tap on it is taken by the
				// badge instead of the row.
				holder.img_rom_ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				holder.img_rom_ad.setVisibility(View.GONE);
			}
			// Both the literal "null" and the empty string show as a blank status; setting "" also
			// clears text left over from a recycled row.
			if (!member.getStatus().equals("null")&&!member.getStatus().equals("")) {
				holder.tvStatus.setText(member.getStatus());
			} else {
				holder.tvStatus.setText("");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// member is captured on each bind, so a recycled row reports the member it
					// currently shows.
					getOnActionAddPerson().onClickItemPerson(member);
					
				}
			});

			return convertView;
		}
	}

	
	/**
	 * Inflated fresh on each call rather than recycled. The label shows only when the user from
	 * AppCore is the creator, yet the row stays clickable for everyone.
	 */
	public View getFooterView(ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.tmp_row_groupchat, parent,
				false);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		if (String.valueOf(AppCore.getUser().getUser_id()).equals(creator_id)) {
			tvName.setVisibility(View.VISIBLE);
		} else {
			tvName.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOnActionAddPerson().onClickAddPerson();

			}
		});
		return view;
	}



	class ViewHolder {
		public ImageView imgThumb;
		public TextView tvName;
		public TextView tvStatus;
		public ImageView img_rom_ad;
		public ProgressBar progressBarAvatar;
		public ImageView item_withfriend_status;
		public ViewHolder(View v) {
			imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
			tvName = (TextView) v.findViewById(R.id.tvName);
			tvStatus = (TextView) v.findViewById(R.id.tvStatus);
			img_rom_ad = (ImageView) v.findViewById(R.id.img_rom_ad);
			progressBarAvatar = (ProgressBar) v.findViewById(R.id.progressBarAvatar);
			item_withfriend_status = (ImageView) v.findViewById(R.id.item_withfriend_status);
			v.setTag(this);
		}
	}

	public interface IActionAddPerson {
		public void onClickAddPerson();

		public void onClickItemPerson(VUS_Model_Group.Members_detail member);

	}

	public IActionAddPerson getOnActionAddPerson() {
		return actionAddPerson;
	}

	public void setOnActionAddPerson(IActionAddPerson actionAddPerson) {
		this.actionAddPerson = actionAddPerson;
	}

}
