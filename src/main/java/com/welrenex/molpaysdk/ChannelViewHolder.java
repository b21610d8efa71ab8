/*
 * Holds one row's views, built once by ChannelAdapter and kept as the row's tag for rebinding.
 */
package com.welrenex.molpaysdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
    final ChannelAdapter adapter;
    View rowView;
    TextView titleView;
    ImageView iconView;

    ChannelViewHolder(ChannelAdapter adapter){
        this.adapter = adapter;
    }
}
