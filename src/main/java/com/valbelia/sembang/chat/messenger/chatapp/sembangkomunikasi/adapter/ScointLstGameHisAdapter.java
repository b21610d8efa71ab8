/*
 * Lists ScoinDownloadedEntity entries inside each card of ScoinHistoryAdapter, which creates one
 * instance for every history entry it binds. Rows come from item_lst_scoin_history and show app
 * name, points earned and a formatted download time. ViewHoldelScoin finds the text views once,
 * and onBindViewHolder fills them for each position.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.ScoinDownloadedEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;

import java.util.ArrayList;

public class ScointLstGameHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the history entity; getItemCount reads its size, so a null list would
     * throw when the RecyclerView asks for the count.
     */
    private ArrayList<ScoinDownloadedEntity> scoinDownloadedEntities;

    public ScointLstGameHisAdapter(ArrayList<ScoinDownloadedEntity> scoinDownloadedEntities) {
        this.scoinDownloadedEntities = scoinDownloadedEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lst_scoin_history, null);
        return new ViewHoldelScoin(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHoldelScoin viewHoldelScoin = (ViewHoldelScoin) holder;
        ScoinDownloadedEntity entity = scoinDownloadedEntities.get(position);
        if (entity != null) {
            // The empty-string prefix turns each value into a String before setText, so a null
            // shows as the text null.
            viewHoldelScoin.tvName.setText("" + entity.getAppName());
            viewHoldelScoin.tvScoin.setText("" + entity.getPointEarned());
            // Long.parseLong needs getDownloadedAt to be decimal digits with an optional sign. An
            // empty, null or non-numeric value throws NumberFormatException and stops the bind.
            String time = TimeUtil.convertTimeFullScoin(Long.parseLong(entity.getDownloadedAt()));
            viewHoldelScoin.tvTime.setText("" + time);
        }
    }

    @Override
    public int getItemCount() {
        return scoinDownloadedEntities.size();
    }


    class ViewHoldelScoin extends RecyclerView.ViewHolder {
        public RobotoTextView tvTime;
        public RobotoTextView tvScoin;
        public RobotoTextView tvName;

        public ViewHoldelScoin(View itemView) {
            super(itemView);
            tvTime = (RobotoTextView) itemView.findViewById(R.id.tvTime);
            tvScoin = (RobotoTextView) itemView.findViewById(R.id.tvScoin);
            tvName = (RobotoTextView) itemView.findViewById(R.id.tvName);
        }
    }
}
