/*
 * Forwards each list item tap, with its position and id, to ChannelFragment.onChannelSelected,
 * which makes that channel the single selected one.
 */
package com.welrenex.molpaysdk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ChannelFragment channelFragment;

    ChannelItemClickListener(ChannelFragment channelFragment){
        this.channelFragment = channelFragment;
    }
    @Override
    public void onItemClick (AdapterView<?> adapterView,View view,int i,long l){
        channelFragment.onChannelSelected((ListView)adapterView,view,i,l);
    }
}
