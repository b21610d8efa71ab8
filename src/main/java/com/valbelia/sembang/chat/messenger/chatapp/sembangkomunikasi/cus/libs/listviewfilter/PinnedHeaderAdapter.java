/*
 * Adapts one flat list of users for a pinned-header list. Positions named in mListSectionPos are
 * section header rows; every other position is a friend row. getView inflates a different layout
 * for each kind. While the list scrolls, onScroll hands the first visible position to
 * PinnedHeaderListView, which in turn can call getPinnedHeaderState and configurePinnedHeader.
 * Both find the section for a position by matching the first letter of its name against the header
 * rows' text. Row clicks go to an IActionClick listener, which must be set through
 * setActionClickItemFriend before any row is clicked.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.ui.PinnedHeaderListView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class PinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader, Filterable {

	LayoutInflater mLayoutInflater;
	Context context;

	/**
	 * Receives a tapped row's image links, display name and id; the user's type is passed as the
	 * inRoom argument.
	 */
	public interface IActionClick {
		public void onClickItemFriend(String linkAva,String linkCover, String name, int user_id, int inRoom);

        public void onLongClickItemFriend(String linkAva,String linkCover, String name,int user_id,int inRoom);
	}

	public static class ViewHolder {
		public TextView row_title;
		public TextView tvStatus;
	}

	/**
	 * Views of a friend row; the instance is final so the image-loading callbacks can reach the
	 * same row.
	 */
	public static class ViewHolderBody {
		public TextView row_title_;
		public TextView tvStatus;
		public ImageView img_Status;
		public ProgressBar progressBarAvatar;
		public RelativeLayout rlIndex;
		public ImageView img_avata;
	}

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	/**
	 * Equals 2, because getViewTypeCount must exceed every value getItemViewType returns (0 and
	 * 1).
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

	/**
	 * Indexes into mListItems that are header rows; those entries are still users whose toString
	 * gives the section label.
	 */
	ArrayList<Integer> mListSectionPos;
	ArrayList<VUS_Model_Users> mListItems;
	/**
	 * Both values are overwritten by each getPinnedHeaderState call, and the first also by
	 * configurePinnedHeader.
	 */
	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
	Object mContext;
	private IActionClick actionClickItemFriend;

	/**
	 * Both lists are kept by reference, so later changes to them show only after
	 * notifyDataSetChanged.
	 */
	public PinnedHeaderAdapter(Object ui_Friends, Context context,
                               ArrayList<VUS_Model_Users> listItems, ArrayList<Integer> listSectionPos) {
		this.context = context;
		mContext = ui_Friends;
		mListItems = listItems;
		mListSectionPos = listSectionPos;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Both lists must describe the same rows, since section positions index into the item list.
     */
    public void setData(ArrayList<VUS_Model_Users> listItems, ArrayList<Integer> listSectionPos){
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// The count includes header rows.
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked; contains scans the whole section list.
		return !(mListSectionPos.contains(position));
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// With sections at [0, 5], position 5 maps to TYPE_SECTION and position 6 to TYPE_ITEM.
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mListItems.get(position).hashCode();
	}

	@Override
	@SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row and never reads the passed convertView; the SuppressLint
		// annotation silences the lint warning about this.
		final ViewHolderBody holderBody = new ViewHolderBody();

		final int type = getItemViewType(position);
		final VUS_Model_Users user = mListItems.get(position);
		switch (type) {
		case TYPE_ITEM:
			convertView = mLayoutInflater.inflate(
					R.layout.tmp_people, parent, false);
            holderBody.row_title_ = (TextView) convertView
					.findViewById(R.id.row_title_);
			holderBody.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			holderBody.img_Status = (ImageView) convertView
					.findViewById(R.id.img_Status);
            holderBody.progressBarAvatar = (ProgressBar) convertView
                    .findViewById(R.id.progressBarAvatar);
            holderBody.rlIndex = (RelativeLayout) convertView
					.findViewById(R.id.rlIndex);
            holderBody.img_avata = (ImageView) convertView
					.findViewById(R.id.img_avata);

            holderBody.row_title_.setText(user.toString());

			// An isOnline value of 0 selects ic_status_on; any other value selects ic_status_off.
			if(user.getIsOnline() == 0){
                holderBody.img_Status
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.ic_status_on));
			}else{
                holderBody.img_Status
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.ic_status_off));
			}

            holderBody.tvStatus.setText(Utils.outputEmptyString(user
					.getStatus_message()));
			// The literal string "null" counts as no avatar, so the row keeps its layout's default
			// image.
			if (!TextUtils.isEmpty(user.getAvatar_thumb())
					&& !user.getAvatar_thumb().equals("null")) {
                // The callbacks show the placeholder and spinner while loading and hide the
                // spinner when loading ends; on success the loader itself puts the bitmap into
                // img_avata.
                AppCore.getLoadImage().displayImage(user.getAvatar_thumb(), holderBody.img_avata,
						Utils.displayOption(true, true),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
                                                         View view) {
                                holderBody.img_avata
										.setImageResource(R.drawable.ic_avatar_default);
                                holderBody.progressBarAvatar
										.setVisibility(View.VISIBLE);

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                holderBody.progressBarAvatar.setVisibility(View.GONE);
                                holderBody.img_avata
										.setImageResource(R.drawable.ic_avatar_default);
							}

							@Override
							public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                holderBody.progressBarAvatar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                holderBody.img_avata
										.setImageResource(R.drawable.ic_avatar_default);
                                holderBody.progressBarAvatar.setVisibility(View.GONE);

							}
						});
			}

			// when item clicked
            holderBody.rlIndex.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Throws NullPointerException if no IActionClick listener has been set.
					getActionClickItemFriend().onClickItemFriend(
							user.getAvatar_thumb(),
                            user.getCover_full(),
							user.toString(), user.getUser_id(),
							user.getUser_type());
				}
			});

			// when item long-clicked
            holderBody.rlIndex.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					getActionClickItemFriend().onLongClickItemFriend(
							user.getAvatar_thumb(),
                            user.getCover_full(),
							user.toString(), user.getUser_id(),
							user.getUser_type());
					// Returning true consumes the long press, so the click listener does not
					// also fire when the press ends.
					return true;
				}
			});
			// The tag is set but never read back, because rows are not reused.
			convertView.setTag(holderBody);
			break;
		case TYPE_SECTION:
			ViewHolder holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.lib_list_section_row_view, parent, false);
			holder.row_title = (TextView) convertView
					.findViewById(R.id.row_title);
			// The header label is the toString of the entry at that position.
			holder.row_title.setText(user.toString());
			convertView.setTag(holder);
			break;
		}

		return convertView;
	}

	/**
	 * Example with sections [0, 5, 9]: position 0 is a header and gives GONE; position 3 has
	 * current 0 and next 5, and 3 is not 4, so it gives VISIBLE; position 4 gives PUSHED_UP,
	 * letting the next header push the pinned one off. In the last section the next lookup returns
	 * 0, and 0 - 1 matches no position, so VISIBLE is returned.
	 */
	@Override
	public int getPinnedHeaderState(int position) {

		if (getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		}

		if (mListSectionPos.indexOf(position) != -1) {
			return PINNED_HEADER_GONE;
		}

		mCurrentSectionPosition = getCurrentSectionPosition(position);
		mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);

		if (mNextSectionPostion != -1
				&& position == mNextSectionPostion - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Returns the index of the header row for the section the item falls in. It upper-cases the
	 * item's first character and drops spaces, then scans every item for one whose spaceless,
	 * upper-cased text equals that letter. For example, "bob" becomes "B" and matches a header row
	 * reading "B". The result is 0 if the list is null or empty or nothing matches. Any position
	 * outside the list throws.
	 */
	public int getCurrentSectionPosition(int position) {

		AppCore.showLog("getCurrentSectionPosition>>");
		if (mListItems != null) {
			final int length = mListItems.size();
			if (length > 0) {

				// get first character of name

                final String itemPost = mListItems.get(position).toString();
				final String listChar;

                AppCore.showLog("getCurrentSectionPosition>>itemPost>>"
						+ itemPost);

                // Names shorter than two characters are used whole, so an empty name yields an
                // empty key.
                if (itemPost.length() >= 2) {

					listChar = mListItems.get(position).toString()
							.substring(0, 1)
							.toUpperCase(Locale.getDefault())
							.replace(" ", "");
                    AppCore.showLog("getCurrentSectionPosition>>listChar>>"
							+ "lengthItemPost >= 2" + ":::" + listChar);
				} else {
					listChar = mListItems.get(position).toString()
							.toUpperCase(Locale.getDefault())
							.replace(" ", "");
					AppCore.showLog("getCurrentSectionPosition>>listChar>>"
							+ listChar);
				}

				for (int i = 0; i < mListItems.size(); i++) {

					final VUS_Model_Users user = mListItems.get(i);

					final String item = user.toString().replace(" ", "")
							.toUpperCase(Locale.getDefault());

					if (item.equals(listChar)) {
						return i;
					}
				}

				return 0;
			}
		}

		return 0;
	}

	/**
	 * Example with sections [0, 5, 9]: current 5 is at index 1, so 9 is returned; current 9 is at
	 * index 2, and 3 is not below 3, so 0 is returned. If the current position is not a header,
	 * indexOf gives -1 and the first section position is returned.
	 */
	public int getNextSectionPosition(int currentSectionPosition) {
		if (mListSectionPos != null) {
			int indexOfCurrentSection = mListSectionPos
					.indexOf(currentSectionPosition);
			if (indexOfCurrentSection + 1 < mListSectionPos.size()) {
				return mListSectionPos.get(indexOfCurrentSection + 1);
			}
		}
		return 0;
	}

	@Override
	public void configurePinnedHeader(View v, int position) {
		try {
			// v must be a TextView; any exception, such as a failed cast, is swallowed, and the
			// header keeps its previous text.
			final TextView header = (TextView) v;
			mCurrentSectionPosition = getCurrentSectionPosition(position);
			final String txt = mListItems.get(mCurrentSectionPosition).toString();
			header.setText(txt);
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This runs only if the adapter is registered as the list's scroll listener and the list
		// is a PinnedHeaderListView.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	public IActionClick getActionClickItemFriend() {
		return actionClickItemFriend;
	}

	public void setActionClickItemFriend(
			IActionClick actionClickItemFriend) {
		this.actionClickItemFriend = actionClickItemFriend;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

}
