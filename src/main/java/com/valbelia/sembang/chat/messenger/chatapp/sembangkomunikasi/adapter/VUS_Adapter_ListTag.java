/*
 * Builds list rows for a set of tagged users, each with an avatar loaded in the background, a
 * name, a status line and, for users other than the signed-in one, a friend-status icon. Rows are
 * recycled through a ViewHolder kept as the row's tag, so each bind resets every view it touches.
 * The adapter owns its list: setLst_user appends to it and reFreshData empties it, and both
 * redraw. Taps on a row and on its friend icon go to the onClickAction given to setOnClick, which
 * is called directly, so it has to be set before rows are tapped.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VUS_Adapter_ListTag extends BaseAdapter {

    private Context context;
    /**
     * Created empty in the constructor and owned by the adapter, so callers add to it rather than
     * replace it.
     */
    private List<VUS_Model_Timeline.With> lst_user;
    private onClickAction onClick;

    public VUS_Adapter_ListTag(Context context) {
        this.context = context;
        this.lst_user = new ArrayList<>();
    }

    public List<VUS_Model_Timeline.With> getLst_user() {
        return lst_user;
    }

    /**
     * Appends rather than replaces: calling it twice with the same two users leaves four rows, so
     * call reFreshData first to swap the contents.
     */
    public void setLst_user(List<VUS_Model_Timeline.With> lst_user) {
        this.lst_user.addAll(lst_user);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lst_user.size();
    }

    /**
     * Leaves zero rows until setLst_user is called again.
     */
    public void reFreshData() {
        lst_user.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return lst_user.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user's id, so two entries for the same user share an id.
        return lst_user.get(position).getUser_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VUS_Model_Timeline.With model = lst_user.get(position);
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tmp_people_like_dislike, parent, false);
            holder.img_avata = (ImageView) convertView.findViewById(R.id.img_avata);
            holder.row_title = (TextView) convertView.findViewById(R.id.row_title_);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.imgStatusFriend = (ImageView) convertView.findViewById(R.id.imgStatusFriend);
            holder.progressBarAvatar = (ProgressBar) convertView.findViewById(R.id.progressBarAvatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A URL is loaded only if it is non-empty and not the literal text null; otherwise the
        // else branch shows the default picture.
        if(!TextUtils.isEmpty(model.getAvatar_thumb()) && !model.getAvatar_thumb().equals("null")) {
            final ViewHolder holder1 = holder;
            AppCore.getLoadImage().displayImage(model.getAvatar_thumb(), holder.img_avata, Utils.displayOption(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Showing the default while loading keeps a recycled row from briefly showing
                    // the previous user's avatar.
                    holder1.img_avata.setImageResource(R.drawable.ic_avatar_default);
                    holder1.progressBarAvatar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder1.img_avata.setImageResource(R.drawable.ic_avatar_default);
                    holder1.progressBarAvatar.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded bitmap is passed to Utils.getAvataBitmap together with the image
                    // view rather than being set here.
                    Utils.getAvataBitmap(context, holder1.img_avata, loadedImage);
                    holder1.progressBarAvatar.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder1.img_avata.setImageResource(R.drawable.ic_avatar_default);
                    holder1.progressBarAvatar.setVisibility(View.GONE);
                }
            });
        } else {
            // Cancelling any pending load on this recycled image view stops an earlier row's
            // avatar from arriving after the default is set.
            AppCore.getLoadImage().cancelDisplayTask(holder.img_avata);
            holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
            holder.progressBarAvatar.setVisibility(View.GONE);
        }
        //check friend
        if (model.getUser_id() == AppCore.getUser().getUser_id()) {
            holder.imgStatusFriend.setVisibility(View.GONE);
        } else {
            // Made visible first because a recycled row may have hidden it; the -1 case below
            // hides it again.
            holder.imgStatusFriend.setVisibility(View.VISIBLE);
            // Codes 1, 2 and 3 each pick their own icon, and any value other than -1, 1, 2 or 3
            // shows ic_friend_no.
            if (model.getStatus_friend_requess() == -1) {
                holder.imgStatusFriend.setVisibility(View.GONE);
            } else if (model.getStatus_friend_requess() == 1) {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_is));
            } else if (model.getStatus_friend_requess() == 2) {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_));
            } else if (model.getStatus_friend_requess() == 3) {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_rq));
            } else {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_no));
            }
            final ViewHolder holder1 = holder;
            holder.imgStatusFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOnClick().onClickFriend(model, holder1.imgStatusFriend);
                }
            });
        }
        holder.row_title.setText(model.toString());
        if(!model.getStatus_message().equals("null") && !model.getStatus_message().equals(""))
            holder.tvStatus.setText(model.getStatus_message());
        else
            holder.tvStatus.setText(context.getString(R.string.more_sembang_));
        // A fresh listener is set on every bind so a recycled row reports the model it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick(model);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView img_avata, imgStatusFriend;
        TextView row_title, tvStatus;
        ProgressBar progressBarAvatar;
    }

    public onClickAction getOnClick() {
        return onClick;
    }

    public void setOnClick(onClickAction onClick) {
        this.onClick = onClick;
    }

    /**
     * onClick fires for a tap on the whole row, onClickFriend for a tap on the friend icon, which
     * only other users' rows show.
     */
    public interface onClickAction {
        void onClick(VUS_Model_Timeline.With model);
        void onClickFriend(VUS_Model_Timeline.With with, ImageView imgStatusFriend);
    }

}
