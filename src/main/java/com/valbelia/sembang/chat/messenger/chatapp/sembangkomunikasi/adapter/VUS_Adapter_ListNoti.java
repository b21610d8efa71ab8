/*
 * Backs a list of notifications. Each row shows an avatar, the time since the notification, and
 * HTML text that opens with the highlighted name. The list given to the constructor is kept and
 * read directly, and an empty list stands in for null. A status of 1 gives a white row background
 * and any other value gives the grey one. Tapping a row whose status is 0 turns it white and sets
 * its status to 1 before the tap is passed to the IonActionClick given to setIonActionClick.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_ListNoti;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class VUS_Adapter_ListNoti extends BaseAdapter {

	/**
	 * This is the caller's own list, so the caller's later changes appear once
	 * notifyDataSetChanged is called on this adapter.
	 */
	private List<VUS_Model_ListNoti> vusModelListNotis;

	private Activity context;

	public VUS_Adapter_ListNoti(Activity context, List<VUS_Model_ListNoti> vusModelListNotis) {
		this.context = context;
		this.vusModelListNotis = vusModelListNotis;
		if (this.vusModelListNotis == null)
			this.vusModelListNotis = new ArrayList<VUS_Model_ListNoti>();
	}

	@Override
	public int getCount() {
		return vusModelListNotis.size();
	}

	@Override
	public Object getItem(int position) {
		return vusModelListNotis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VUS_Model_ListNoti model = vusModelListNotis.get(position);
		ViewHolder holder;
		// A new row is inflated once. A recycled row reuses the holder from its tag, so the
		// background, text and avatar are all set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tmp_list_new_noti, parent, false);

			holder.lout_list_notifi_container = (LinearLayout) convertView.findViewById(R.id.lout_list_notifi_container);

			holder.img_avata = (ImageView) convertView.findViewById(R.id.img_avata);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.progressBarAvatar = (ProgressBar) convertView.findViewById(R.id.progressBarAvatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Without a thumbnail the default avatar is set directly. No loading listener is attached,
		// so this adapter never shows or hides the progress bar.
		if (model != null && model.getAvatar_thumb() != null && !TextUtils.isEmpty(model.getAvatar_thumb())) {
			AppCore.getLoadImage().displayImage(model.getAvatar_thumb(), holder.img_avata, Utils.displayOption(true, true));
		} else {
			holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
		}


		// Both branches set a color so a recycled row never keeps the previous row's background.
		if (model.getStatus() == 1) {
			holder.lout_list_notifi_container.setBackgroundColor(context.getResources().getColor(R.color.color_white_lib));
		} else {
			holder.lout_list_notifi_container.setBackgroundColor(context.getResources().getColor(R.color.background_grey_light_transparent_listnew_noti));
		}

		holder.txt_time.setText(new TimeAgo().timeAgo(model.getNotify_time()));
		holder.txt_content.setText(Html.fromHtml(initTypeNoti(model)));
		// A final copy lets the click listener reach this row's views. The listener is replaced on
		// each bind, so it always acts on the model now shown.
		final ViewHolder clickedHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a 0 status changes, and only on the in-memory model. A row with any status
				// other than 0 or 1 stays grey after a tap.
				if (model.getStatus() == 0) {// mark as read
					clickedHolder.lout_list_notifi_container.setBackgroundColor(context.getResources().getColor(R.color.color_white_lib));
					model.setStatus(1);
				}

				getIonActionClick().onClickItemListNotification(model);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView img_avata;
		TextView txt_time;
		TextView txt_content;
		ProgressBar progressBarAvatar;
		LinearLayout lout_list_notifi_container;
	}

	private IonActionClick ionActionClick;

	public IonActionClick getIonActionClick() {
		return ionActionClick;
	}

	public void setIonActionClick(IonActionClick ionActionClick) {
		this.ionActionClick = ionActionClick;
	}

	public interface IonActionClick {
		public void onClickItemListNotification(VUS_Model_ListNoti model);
	}

	/**
	 * Builds the row text. Example: toString "Ann" and message "Ann   liked  your photo" give "Ann
	 * liked your photo", then " liked your photo" once the name is removed. The result is the bold
	 * blue name, a space, then that rest, with two spaces between. replaceFirst matches the name as
	 * literal text.
	 */
	private String initTypeNoti(VUS_Model_ListNoti model) {
		String strHTML = model.getMessage().trim().replaceFirst("null", " ");
		strHTML = strHTML.replaceAll(" +", " ");
		strHTML = strHTML.replaceFirst(Pattern.quote(model.toString()), "");
		String nameHTML = Utils.inputColorHTML(model.toString(), "#40ADF4");
		nameHTML = Utils.inputTypeBoldHTML(nameHTML);
		return nameHTML + " " + strHTML;
	}
}
