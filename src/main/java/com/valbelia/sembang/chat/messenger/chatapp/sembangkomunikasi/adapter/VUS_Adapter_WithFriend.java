/*
 * Backs a list of friends where each row shows an avatar, a name, an online marker and a selection
 * check, and lets rows be toggled, all selected at once, or narrowed by a typed keyword. The list
 * passed to the constructor is the one shown, and it is held by reference, so filter clears and
 * refills the caller's own list. A copy kept in the static tempListFriend, shared by every
 * instance, is the source that filter reads from. Users whose type is 2 are skipped by clicks,
 * selectAll and isSelectAll, and clicks on other rows are reported through IClickWithListenner.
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VUS_Adapter_WithFriend extends BaseAdapter {
    private Context context;
    private List<VUS_Model_Users> lst_Friends;
    private LayoutInflater mLayoutInflater;
    /**
     * Static, so building a second adapter replaces the source list that an earlier instance
     * filters from.
     */
    private static List<VUS_Model_Users> tempListFriend = new ArrayList<>();
    /**
     * Used to upper-case both the keyword and each name in filter, so the two sides are compared
     * under the same rules.
     */
    private static final Locale LOCALE_VN = new Locale("vi_VN");
    private IClickWithListenner iClickWithListenner;


    public VUS_Adapter_WithFriend(Context context, List<VUS_Model_Users> lst_Friends) {
        this.context = context;
        this.lst_Friends = lst_Friends;

        // A fresh copy is taken so that filter's clear of lst_Friends does not also empty the list
        // it refills from.
        tempListFriend = new ArrayList<>();
        tempListFriend.addAll(lst_Friends);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps only the source that filter reads; the rows shown come from lst_Friends and change
     * when filter runs next. The previous source list is cleared first, so any other holder of
     * that list sees it emptied.
     */
    public void setData(List<VUS_Model_Users> listFriend) {
        if (tempListFriend != null) {
            tempListFriend.clear();
        }
        tempListFriend = listFriend;
        notifyDataSetChanged();
    }

    public IClickWithListenner getiClickWithListenner() {
        return iClickWithListenner;
    }

    public void setiClickWithListenner(IClickWithListenner iClickWithListenner) {
        this.iClickWithListenner = iClickWithListenner;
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
        // The row position doubles as the id, so the same user gets a different id after filtering
        // moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VUS_Model_Users tmp_friend = lst_Friends.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder holder;
        // A new row builds a ViewHolder, which stores itself as the view's tag; a recycled row
        // reads that tag back instead of looking the views up again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_withfriend, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An online value of 0 selects the ic_status_on drawable, and every other value selects
        // ic_status_off.
        if (tmp_friend.getIsOnline() == 0) {
            holder.item_withfriend_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_on));
        } else {
            holder.item_withfriend_status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_off));
        }
        // The literal text "null" in the thumb URL is handled the same as an empty one and gets
        // the default avatar.
        if (!TextUtils.isEmpty(tmp_friend.getAvatar_thumb()) && !tmp_friend.getAvatar_thumb().equals("null")) {
            AppCore.getLoadImage()
                    .displayImage(tmp_friend.getAvatar_thumb(), holder.item_withfriend_ava,
                            Utils.displayOption(true, true), new ImageLoadingListener() {
                                // The default avatar and the spinner show while loading; the
                                // failure and cancel paths restore the default and hide the
                                // spinner, and success only hides it.
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    holder.item_withfriend_ava.setImageResource(R.drawable.ic_avatar_default);
                                    holder.progressBarAvatar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    holder.item_withfriend_ava.setImageResource(R.drawable.ic_avatar_default);
                                    holder.progressBarAvatar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    holder.progressBarAvatar.setVisibility(View.GONE);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    holder.item_withfriend_ava.setImageResource(R.drawable.ic_avatar_default);
                                    holder.progressBarAvatar.setVisibility(View.GONE);
                                }
                            });
        } else {
            // Cancelling any pending load keeps an image requested for an earlier row from landing
            // on this recycled view.
            AppCore.getLoadImage().cancelDisplayTask(holder.item_withfriend_ava);
            holder.item_withfriend_ava.setImageResource(R.drawable.ic_avatar_default);
            holder.progressBarAvatar.setVisibility(View.GONE);
        }

        holder.item_withfriend_name.setText(tmp_friend.toString());
        if (tmp_friend.isSelected()) {
            holder.item_withfriend_selected.setImageResource(R.drawable.ic_checked);
        } else {
            holder.item_withfriend_selected.setImageResource(R.drawable.background_circle_icon_location);
        }
        // Toggles the check icon and the model flag in place without notifyDataSetChanged. Rows
        // with user type 2 ignore the click and the listener is not called. For other rows the
        // listener is called with no null check, so setiClickWithListenner must run before such a
        // row is clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tmp_friend.getUser_type() != 2) {
                    if (!tmp_friend.isSelected()) {
                        holder.item_withfriend_selected.setImageResource(R.drawable.ic_checked);
                        tmp_friend.setIsSelected(true);
                    } else {
                        holder.item_withfriend_selected.setImageResource(R.drawable.background_circle_icon_location);
                        tmp_friend.setIsSelected(false);
                    }
                    getiClickWithListenner().onClickWith(tmp_friend);
                }
            }
        });

        return convertView;

    }

    class ViewHolder {
        TextView item_withfriend_name;
        ImageView item_withfriend_ava, item_withfriend_selected, item_withfriend_status;
        ProgressBar progressBarAvatar;

        public ViewHolder(View v) {
            item_withfriend_name = (TextView) v.findViewById(R.id.item_withfriend_name);
            item_withfriend_ava = (ImageView) v.findViewById(R.id.item_withfriend_ava);
            item_withfriend_selected = (ImageView) v.findViewById(R.id.item_withfriend_selected);
            progressBarAvatar = (ProgressBar) v.findViewById(R.id.progressBarAvatar);
            item_withfriend_status = (ImageView) v.findViewById(R.id.item_withfriend_status);
            v.setTag(this);
        }
    }

    /**
     * Sets every user except type 2 to isSelect, then redraws; type 2 users keep their current
     * flag.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < lst_Friends.size(); i++) {
            VUS_Model_Users tmp_friend = lst_Friends.get(i);
            if (tmp_friend.getUser_type() != 2) {
                tmp_friend.setIsSelected(isSelect);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false at the first user of another type that is not selected; an empty list, or one
     * holding only type 2 users, gives true.
     */
    public boolean isSelectAll() {
        for (int i = 0; i < lst_Friends.size(); i++) {
            VUS_Model_Users tmp_friend = lst_Friends.get(i);
            if (tmp_friend.getUser_type() != 2) {
                if(!tmp_friend.isSelected()){
                    return false;
                }
            }
        }
        return true ;
    }


    /**
     * Rebuilds lst_Friends from tempListFriend. Spaces are removed from the keyword and from each
     * friend's toString, both are upper-cased and passed through Utils.unAccent, and the friend
     * stays if its text contains the keyword. For example, the keyword "jo hn" becomes JOHN before
     * unAccent and matches "John Smith", which is compared as JOHNSMITH. An empty keyword, or one
     * made only of spaces, restores the whole source.
     */
    public void filter(String keyword) {
        keyword = Utils.unAccent(keyword.replaceAll(" ", "").toUpperCase(LOCALE_VN));
        lst_Friends.clear();
        if (keyword.length() == 0) {
            lst_Friends.addAll(tempListFriend);
        } else {
            for (VUS_Model_Users curentFriend : tempListFriend) {
                if (Utils.unAccent(curentFriend.toString().replaceAll(" ", "").toUpperCase(LOCALE_VN))
                        .contains(keyword)) {
                    lst_Friends.add(curentFriend);
                }
            }
        }

        notifyDataSetChanged();
    }

    public interface IClickWithListenner {
        void onClickWith(VUS_Model_Users mFriend);
    }

}
