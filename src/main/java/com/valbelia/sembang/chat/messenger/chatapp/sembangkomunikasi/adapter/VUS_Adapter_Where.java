package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.condesales.models.Category;
import br.com.condesales.models.Venue;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

/**
 * Venues found near the device: name, address and the icon of the first category, built the same
 * way as the confirm dialog's (prefix + size + suffix).
 */
public class VUS_Adapter_Where extends BaseAdapter {
    private Context mContext;
    private ArrayList<Venue> mVenues;
    private LayoutInflater mLayoutInflater;

    public VUS_Adapter_Where(Context context, ArrayList<Venue> venues) {
        mContext = context;
        mVenues = venues;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mVenues.size();
    }

    @Override
    public Venue getItem(int position) {
        return mVenues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_where, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Venue venue = getItem(position);
        holder.tvName.setText(venue.getName());
        holder.tvAddress.setText(venue.getLocation() != null ? venue.getLocation().getAddress() : "");
        // With no category the icon is cleared, so a recycled row does not keep another venue's.
        String url = null;
        ArrayList<Category> categories = venue.getCategories();
        if (categories != null && categories.size() > 0) {
            Category.Icon icon = categories.get(0).getIcon();
            url = icon.getPrefix() + mContext.getString(R.string.size_four_square_64) + icon.getSuffix();
        }
        AppCore.getLoadImage().displayImage(url, holder.imgIcon, Utils.displayOption());
        return convertView;
    }

    class ViewHolder {
        ImageView imgIcon;
        TextView tvName;
        TextView tvAddress;

        public ViewHolder(View view) {
            imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            view.setTag(this);
        }
    }
}
