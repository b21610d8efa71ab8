/*
 * Binds friend models to tmp_people rows in a plain list, reusing row views through a ViewHolder
 * kept in each row's tag. The list starts empty and is replaced by setData. setUpdateDataOnOffline
 * changes the status of matching users in place and then triggers a redraw. getView loads each
 * avatar through the shared image loader and forwards taps and long presses, with the whole model,
 * to the IActionClick listener set through setActionClickItemFriend.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VUS_Adapter_Friends_List extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount is 0 before setData; setData keeps the caller's list
     * itself rather than a copy.
     */
    private List<VUS_Model_Users> lst_Friends;
    private IActionClick actionClickItemFriend;

    public VUS_Adapter_Friends_List(Context context) {
        this.context = context;
        lst_Friends = new ArrayList<>();
    }

    public void setData(List<VUS_Model_Users> model_users_list) {
        lst_Friends = model_users_list;
        notifyDataSetChanged();
    }

    /**
     * Each entry whose user_id matches gets setIdStatus(isOnline). Removing it and re-adding it at
     * index i keeps the list order and size, so the loop index stays valid. The redraw runs even
     * when nothing matched or the list is null.
     */
    public void setUpdateDataOnOffline(int user_id, int isOnline) {
        if (lst_Friends != null) {
            for (int i = 0; i < lst_Friends.size(); i++) {
                VUS_Model_Users model_users = lst_Friends.get(i);
                if (model_users.getUser_id() == user_id) {
                    model_users.setIdStatus(isOnline);
                    lst_Friends.remove(i);
                    lst_Friends.add(i, model_users);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lst_Friends.size();
    }

    @Override
    public Object getItem(int position) {
        return lst_Friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are user ids, so they follow the user rather than the position.
        return lst_Friends.get(position).getUser_id();
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only freshly inflated rows look up their child views; recycled rows take the holder from
        // their tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.tmp_people, viewGroup, false);

            holder.img_avata = (ImageView) view.findViewById(R.id.img_avata);
            holder.row_title = (TextView) view.findViewById(R.id.row_title_);
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            holder.img_Status = (ImageView) view.findViewById(R.id.img_Status);
            holder.progressBarAvatar = (ProgressBar) view.findViewById(R.id.progressBarAvatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final VUS_Model_Users friend = lst_Friends.get(position);

        final ViewHolder loadingHolder = holder;
        // A failed load falls back to the default avatar and hides the spinner, while a cancelled
        // load changes nothing.
        AppCore.getLoadImage().displayImage(friend.getAvatar_thumb(), holder.img_avata, Utils.displayOption(true, true), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingHolder.progressBarAvatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingHolder.img_avata.setImageResource(R.drawable.ic_avatar_default);
                loadingHolder.progressBarAvatar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadingHolder.progressBarAvatar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        String statusmesssage = friend.getStatus_message();
        // The literal text "null" is shown as an empty status.
        if (statusmesssage.equals("null")) {
            statusmesssage = "";
        }

        holder.tvStatus.setText(statusmesssage);
        holder.row_title.setText(friend.toString());

        // An isOnline value of 0 shows the on icon; any other value shows the off icon.
        if (friend.getIsOnline() == 0) {
            holder.img_Status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_on));
        } else {
            holder.img_Status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_off));
        }
        // Listeners are set on the whole row each time it is bound, so a recycled row reports the
        // friend it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActionClickItemFriend().onClickItemFriend(friend);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                getActionClickItemFriend().onLongClickItemFriend(friend);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return view;
    }

    class ViewHolder {
        TextView row_title;
        ImageView img_avata;
        ImageView img_Status;
        TextView tvStatus;
        ProgressBar progressBarAvatar;

    }

    /**
     * Callbacks receive the full user model of the touched row.
     */
    public interface IActionClick {
        public void onClickItemFriend(VUS_Model_Users model_users);

        public void onLongClickItemFriend(VUS_Model_Users model_users);
    }

    public IActionClick getActionClickItemFriend() {
        return actionClickItemFriend;
    }

    public void setActionClickItemFriend(IActionClick actionClickItemFriend) {
        this.actionClickItemFriend = actionClickItemFriend;
    }
}
