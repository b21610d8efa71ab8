/*
 * Backs a list of user rows, each showing an avatar, the user's toString as a title, and a status
 * message; users other than the signed-in one also get a friend-status icon. All rows come from
 * lst_user. setLst_user appends to it, setLst_With replaces its contents with copies of timeline
 * With entries, and reFreshData empties it, each followed by notifyDataSetChanged so the list
 * redraws. getView reuses row views through a ViewHolder kept in the view tag and loads avatars
 * through the image loader from AppCore. Row taps and icon taps go to the onClickAction given to
 * setOnClick, so that listener must be set before the user can tap.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VUS_Adapter_ListLike extends BaseAdapter {
    private Context context;
    private onClickAction onClick;

    /**
     * Starts empty, so getCount is 0 until data arrives. Every setter changes this one list in
     * place, so a list obtained from getLst_user always reflects what the adapter shows.
     */
    private List<VUS_Model_Users> lst_user = new ArrayList<VUS_Model_Users>();

    private boolean isVisible;

    public VUS_Adapter_ListLike(Context context) {
        this.context = context;
    }

    public List<VUS_Model_Users> getLst_user() {
        return lst_user;
    }

    /**
     * Appends rather than replaces: calling twice with the same two users shows four rows. The log
     * call reads the argument first, so a null list throws before anything changes.
     */
    public void setLst_user(List<VUS_Model_Users> lst_user) {
        AppCore.showLog("getListShare jsonRequest -->setLst_user>>>", lst_user.toString());
        this.lst_user.addAll(lst_user);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with new VUS_Model_Users built from the given entries, in the same order.
     * Only the eight fields below are copied, so any other field of each new user keeps its
     * default. An empty argument leaves the adapter empty.
     */
    public void setLst_With(List<VUS_Model_Timeline.With> lst_With) {
        if (lst_user != null) {
            lst_user.clear();
        }
        if (lst_user == null)
            lst_user = new ArrayList<VUS_Model_Users>();
        for (int i = 0; i < lst_With.size(); i++) {
            VUS_Model_Timeline.With model = lst_With.get(i);
            VUS_Model_Users user = new VUS_Model_Users();
            user.setUser_id(model.getUser_id());
            user.setFirst_name(model.getFirst_name());
            user.setLast_name(model.getLast_name());
            user.setAvatar_thumb(model.getAvatar_thumb());
            user.setUser_name(model.getUser_name());
            user.setUser_type(model.getUser_type());
            user.setStatus_friend_requess(model.getStatus_friend_requess());
            user.setStatus_message(model.getStatus_message());

            lst_user.add(user);
        }
        notifyDataSetChanged();
    }

    public void setVisibleWith(boolean visible) {
        isVisible = visible;
    }

    @Override
    public int getCount() {
        return lst_user.size();
    }

    /**
     * Clears the shared list in place, so a reference from getLst_user is emptied too.
     */
    public void reFreshData() {
        lst_user.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return lst_user.get(position);
    }

    /**
     * The user id serves as the row id, so two rows for the same user report the same id.
     */
    @Override
    public long getItemId(int position) {
        return lst_user.get(position).getUser_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VUS_Model_Users model = lst_user.get(position);
        final ViewHolder holder;
        // A new row is inflated and its child views looked up once. A recycled row takes the
        // holder from its tag, so every view below must be set again on each call or it keeps the
        // previous row's content.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tmp_people_like_dislike, parent, false);
            holder.img_avata = (ImageView) convertView
                    .findViewById(R.id.img_avata);
            holder.row_title = (TextView) convertView
                    .findViewById(R.id.row_title_);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.imgStatusFriend = (ImageView) convertView.findViewById(R.id.imgStatusFriend);
            holder.progressBarAvatar = (ProgressBar) convertView.findViewById(R.id.progressBarAvatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty thumbnail and the literal text "null" both count as no avatar.
        if (!TextUtils.isEmpty(model.getAvatar_thumb()) && !model.getAvatar_thumb().equals("null")) {
            // While loading, the listener shows the default avatar and the spinner. On failure or
            // cancel it falls back to the default avatar and hides the spinner. On success it only
            // hides the spinner, leaving the loaded bitmap that the loader placed.
            AppCore.getLoadImage().displayImage(model.getAvatar_thumb(), holder.img_avata, Utils.displayOption(true, true),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
                            holder.progressBarAvatar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
                            holder.progressBarAvatar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progressBarAvatar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
                            holder.progressBarAvatar.setVisibility(View.GONE);

                        }
                    });
        } else {
            // Cancelling any load still pending on this recycled ImageView keeps it from later
            // covering the default avatar with the picture of the row the view showed before.
            AppCore.getLoadImage().cancelDisplayTask(holder.img_avata);
            holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
            holder.progressBarAvatar.setVisibility(View.GONE);
        }

        // The signed-in user's own row hides the friend icon, so no friend action is offered for
        // it.
        if (model.getUser_id() == AppCore.getUser().getUser_id()) {
            holder.imgStatusFriend.setVisibility(View.GONE);
        } else {
            holder.imgStatusFriend.setVisibility(View.VISIBLE);

            // Value 1 picks ic_friend_is, 2 picks ic_friend_, 3 picks ic_friend_rq, and any other
            // value, for example 0, picks ic_friend_no.
            if (model.getStatus_friend_requess() == 1) {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_is));
            } else if (model.getStatus_friend_requess() == 2) {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_));
            } else if (model.getStatus_friend_requess() == 3) {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_rq));
            } else {
                holder.imgStatusFriend.setImageBitmap(Utils.getBitmapResource(context, R.drawable.ic_friend_no));
            }

            // Re-set on every bind so a tap reports this row's model, not that of a row the
            // recycled view showed earlier. The icon view itself is passed along with the model.
            holder.imgStatusFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOnClick().onClickFriend(model, holder.imgStatusFriend);
                }
            });
        }
        holder.row_title.setText(model.toString());
        // The literal text "null" is shown as an empty status.
        if (model.getStatus_message().equals("null")) {
            holder.tvStatus.setText("");
        } else {
            holder.tvStatus.setText(model.getStatus_message());
        }
        // Replaced on each bind for the same reason as the icon listener, so a row tap always
        // reports the user now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getOnClick().onClick(model);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img_avata;
        TextView row_title;
        TextView tvStatus;
        ImageView imgStatusFriend;
        ProgressBar progressBarAvatar;
    }

    public onClickAction getOnClick() {
        return onClick;
    }

    public void setOnClick(onClickAction onClick) {
        this.onClick = onClick;
    }

    public interface onClickAction {

        public void onClick(VUS_Model_Users model);

        public void onClickFriend(VUS_Model_Users model, ImageView img);
    }

}
