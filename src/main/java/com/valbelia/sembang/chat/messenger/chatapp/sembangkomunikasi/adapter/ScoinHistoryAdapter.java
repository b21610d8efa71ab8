/*
 * Shows a list of ScoinHistoryEntity records in a RecyclerView, one card per record with its
 * referrals text, coin total and a status label and icon. onCreateViewHolder inflates
 * item_scoin_history and wraps it in ViewHoldelScoin, whose constructor looks up the child views
 * once. onBindViewHolder then fills those views from the entity at that position. Each card also
 * holds its own inner list, which gets the entity's downloaded-app entries through a
 * ScointLstGameHisAdapter. The list and Context given to the constructor are kept by reference,
 * and the Context supplies strings, colours and the inner layout manager.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.ScoinHistoryEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;

public class ScoinHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount; a null list
     * would throw as soon as the RecyclerView asks for the count.
     */
    private ArrayList<ScoinHistoryEntity> historyEntities;
    private Context context;

    public ScoinHistoryAdapter(ArrayList<ScoinHistoryEntity> historyEntities, Context context) {
        this.historyEntities = historyEntities;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoin_history, null);
        return new ViewHoldelScoin(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder never returns any other holder type.
        ViewHoldelScoin viewHoldelScoin = (ViewHoldelScoin) holder;
        ScoinHistoryEntity entity = historyEntities.get(position);
        // A null entry is skipped, so nothing is written into the card.
        if (entity != null) {
            int status = entity.getStatus();
            String coin = entity.getCoin();
            String myReferrals = entity.getReferrals();
            viewHoldelScoin.tvMyReferral.setText(myReferrals);
            viewHoldelScoin.tvTotal.setText(coin);
            // The status picks the text, colour and icon. Failed and reject share the failed
            // colour and icon but show different text, while in-processing and success each have
            // their own.
            if (status == VUS_Key.HISTORY_SCOIN_STATUS_FAILED) {
                viewHoldelScoin.tvStatus.setText(context.getString(R.string.failed));
                viewHoldelScoin.tvStatus.setTextColor(context.getResources().getColor(R.color.scoin_failed));
                viewHoldelScoin.ivStatus.setImageResource(R.mipmap.ic_failed);
            } else if (status == VUS_Key.HISTORY_SCOIN_STATUS_INPROCCESING) {
                viewHoldelScoin.tvStatus.setText(context.getString(R.string.inproccesing));
                viewHoldelScoin.tvStatus.setTextColor(context.getResources().getColor(R.color.scoin_inproccesing));
                viewHoldelScoin.ivStatus.setImageResource(R.mipmap.ic_inprocess);
            } else if (status == VUS_Key.HISTORY_SCOIN_STATUS_SUCCESS) {
                viewHoldelScoin.tvStatus.setText(context.getString(R.string._success));
                viewHoldelScoin.tvStatus.setTextColor(context.getResources().getColor(R.color.scoin_success));
                viewHoldelScoin.ivStatus.setImageResource(R.mipmap.ic_success);
            } else if (status == VUS_Key.HISTORY_SCOIN_STATUS_REJECT) {
                viewHoldelScoin.tvStatus.setText(context.getString(R.string.reject));
                viewHoldelScoin.tvStatus.setTextColor(context.getResources().getColor(R.color.scoin_failed));
                viewHoldelScoin.ivStatus.setImageResource(R.mipmap.ic_failed);
            }
            // A new inner adapter and LinearLayoutManager are built on every bind, so the nested
            // list shows this entity's downloaded entries and not those of the card being
            // recycled.
            ScointLstGameHisAdapter scointLstGameAdapter = new ScointLstGameHisAdapter(entity.getScoinDownloadedEntities());
            viewHoldelScoin.rcDownloaded.setLayoutManager(new LinearLayoutManager(context));
            viewHoldelScoin.rcDownloaded.setAdapter(scointLstGameAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return historyEntities.size();
    }

    /**
     * Caches the views of one history card so that binding does not search the layout each time;
     * rcDownloaded is the nested list filled in onBindViewHolder.
     */
    class ViewHoldelScoin extends RecyclerView.ViewHolder {
        public RobotoTextView tvTime;
        public RobotoTextView tvStatus;
        public RobotoTextView tvMyReferral;
        public RobotoTextView tvTotal;
        public ImageView ivStatus;
        private RecyclerView rcDownloaded;

        public ViewHoldelScoin(View itemView) {
            super(itemView);
            tvTime = (RobotoTextView) itemView.findViewById(R.id.tvTime);
            tvStatus = (RobotoTextView) itemView.findViewById(R.id.tvStatus);
            tvMyReferral = (RobotoTextView) itemView.findViewById(R.id.tvMyReferral);
            tvTotal = (RobotoTextView) itemView.findViewById(R.id.tvTotal);
            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            rcDownloaded = (RecyclerView) itemView.findViewById(R.id.rcDownloaded);
        }
    }
}
