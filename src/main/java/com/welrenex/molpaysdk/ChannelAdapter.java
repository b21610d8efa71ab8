/*
 * Supplies the rows of the channel list. Each row is a horizontal LinearLayout built in code,
 * holding a logo and a title of up to two lines. Its views are cached in a ChannelViewHolder kept
 * as the row's tag, so a recycled row skips construction and is only rebound. Each row is bound to
 * the ChannelOption at its position. Logos load through Universal Image Loader, and enabled
 * options are painted light gray while the others are white. ChannelFragment shares the same list,
 * changes the enabled flags on it and calls notifyDataSetChanged to repaint.
 */
package com.welrenex.molpaysdk;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrenex.molpaysdk.ui.ThemeStyles;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class ChannelAdapter extends BaseAdapter {
    final ChannelFragment channelFragment;
    /**
     * Holds ChannelOption entries. Callers pass TaskRegistry.items here, so this is the shared
     * registry list itself and changes to it appear after notifyDataSetChanged.
     */
    List channels;
    private final DisplayImageOptions imageOptions;

    ChannelAdapter(ChannelFragment channelFragment, List channels) {
        this.channelFragment = channelFragment;
        this.channels = channels;
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving logo memory.
        // Memory and disk caching let rows that scroll back into view reuse a logo without
        // fetching it again.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list's empty view is shown.
        return this.channels != null ? this.channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ChannelViewHolder holder = null;
            if (convertView != null) {
                // Recycled row: its holder was attached as the tag when the row was first built.
                holder = (ChannelViewHolder) convertView.getTag();
            } else {
                convertView = new LinearLayout(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                holder = new ChannelViewHolder(this);
                holder.rowView = convertView;

                // Rows are at least as tall as the action bar. The TypedArray must be recycled
                // after reading so the shared attribute storage is released.
                TypedArray attrs = channelFragment.getActivity().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
                int actionBarSize = (int) attrs.getDimension(0, 0);
                attrs.recycle();
                holder.rowView.setMinimumHeight(actionBarSize);

                holder.iconView = new ImageView(channelFragment.getActivity());
                // A zero width with weight 1 for the icon and 2 for the title splits the row one
                // third to two thirds.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.gravity = Gravity.CENTER;
                holder.iconView.setLayoutParams(params);
                ((LinearLayout)convertView).addView(holder.iconView);


                holder.titleView = new TextView(parent.getContext());
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                params.gravity = Gravity.CENTER;
                holder.titleView.setLayoutParams(params);
                holder.titleView.setTextColor(ThemeStyles.colorDivider);
                holder.titleView.setMaxLines(2);
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                holder.titleView.setTextSize(18.0f);
                ((LinearLayout)convertView).addView(holder.titleView);
                convertView.setTag(holder);
            }
            ChannelOption data = (ChannelOption) channels.get(position);
            holder.titleView.setText(data.title);
            ImageLoader.getInstance().displayImage(data.logoUrl, holder.iconView, imageOptions);
            // An enabled option is the tapped channel, since onChannelSelected enables exactly the
            // one tapped, so it is the row highlighted in light gray.
            if (data.isEnabled()) {
                holder.rowView.setBackgroundColor(Color.LTGRAY);
            } else {
                holder.rowView.setBackgroundColor(Color.WHITE);
            }
            // The title view carries the bound option as its tag.
            holder.titleView.setTag(data);
        } catch (Exception e) {
        }

        return convertView;
    }
}
