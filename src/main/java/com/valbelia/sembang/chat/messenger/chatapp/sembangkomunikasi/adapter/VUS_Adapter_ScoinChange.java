/*
 * Shows coin packages as rows of item_scoin_change, each with a coin amount and a price label.
 * Tapping the price hands that package to the UI_ScoinChange screen. Items come from
 * ArrayAdapter's own storage, and the resource id of 0 is never used because getView inflates its
 * own layout.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Scoin_Package;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_ScoinChange;

public class VUS_Adapter_ScoinChange extends ArrayAdapter<VUS_Scoin_Package> {

	private LayoutInflater mLayoutInflater;
	private UI_ScoinChange mUI_ScoinChange;
	public VUS_Adapter_ScoinChange(UI_ScoinChange UI_Scoin){
		// The activity must already be attached when this runs, since it supplies both the context
		// and the inflater.
		super(UI_Scoin.getActivity(), 0);

		mLayoutInflater = (LayoutInflater) UI_Scoin.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUI_ScoinChange = UI_Scoin;
	}

	@Override
	public VUS_Scoin_Package getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VUS_Scoin_Package item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates with no parent, so the row's root layout parameters from the XML are not
			// applied.
			convertView = mLayoutInflater.inflate(R.layout.item_scoin_change, null);
			viewHolder = new ViewHolder(convertView);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Shows the coin count, with any positive promotion added in brackets. For example, coin
		// 100 and promotion 20 give "100(20)", and promotion 0 gives just "100".
		String itemName = item.getCoin() + "";
		if(item.getPromotion() > 0){
			itemName = itemName + "(" + item.getPromotion() + ")";
		}
		viewHolder.tvName.setText(itemName);
		// Shows the currency, a space, then the price.
		viewHolder.tvAdd.setText(item.getCur() + " " + item.getPrice());
		// Rebound on every bind so that a recycled row forwards the package now at this position.
		viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUI_ScoinChange.onClickPriceButton(item);
			}
		});
		return convertView;
	}

	/**
	 * Holds the two text views for the row and stores itself in the row's tag so recycled rows can
	 * reuse it.
	 */
	class ViewHolder{
		TextView tvName; TextView tvAdd;
		public ViewHolder(View convertView){
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
			convertView.setTag(this);
		}
	}
}
