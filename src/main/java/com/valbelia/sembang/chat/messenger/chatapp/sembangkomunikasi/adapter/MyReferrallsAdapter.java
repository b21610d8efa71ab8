package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

/**
 * List adapter for the user's referrals, showing commission, name and avatar. Row clicks go to
 * IClickItemRef, which must be set before any row is clicked.
 */
public class MyReferrallsAdapter extends BaseAdapter {

    public IClickItemRef getiClickItemRef() {
        return iClickItemRef;
    }

    public void setiClickItemRef(IClickItemRef iClickItemRef) {
        this.iClickItemRef = iClickItemRef;
    }

    private IClickItemRef iClickItemRef;

    private ArrayList<VUS_Model_Users> friendsList;
    private Context context;

    public MyReferrallsAdapter(Context context, ArrayList<VUS_Model_Users> friendsList) {
        super();
        this.friendsList = friendsList;
    }


    @Override
    public int getCount() {
        return friendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHoldelScoin viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_referrals,
                    null);
            viewHolder = new ViewHoldelScoin(convertView);
        } else {
            // ViewHoldelScoin's constructor tags the view with itself, so this cast finds the
            // recycled row's holder.
            viewHolder = (ViewHoldelScoin) convertView.getTag();
        }

        final VUS_Model_Users vusModelUsers = friendsList.get(position);
        viewHolder.tvCoin.setText(vusModelUsers.getCommission());
        String firstName = vusModelUsers.getFirst_name();
        String lastName = vusModelUsers.getLast_name();

        // Both names must be non-null here. The user name is used only when both names are empty.
        // Otherwise the names are joined with a space, so first name "Ana" and an empty last name
        // give "Ana " with a trailing space.
        if (firstName.isEmpty() && lastName.isEmpty()) {
            String userName = vusModelUsers.getUser_name();
            viewHolder.tvName.setText(userName);

        } else {
            viewHolder.tvName.setText(firstName + " " + lastName);
        }
        final ViewHoldelScoin scoin;
        scoin = viewHolder;
        // The default avatar shows while loading and after a failure or cancellation; the loader
        // sets the bitmap on success.
        AppCore.getLoadImage().displayImage(vusModelUsers.getAvatar_thumb(), viewHolder.ivThumb, Utils.displayOption(true, true),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        scoin.ivThumb.setImageResource(R.drawable.ic_avatar_default);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        scoin.ivThumb.setImageResource(R.drawable.ic_avatar_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        scoin.ivThumb.setImageResource(R.drawable.ic_avatar_default);
                    }
                });

        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iClickItemRef.onClickItem(vusModelUsers);
            }
        });
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    static class ViewHoldelScoin {
        public RobotoTextView tvCoin;
        private ImageView ivThumb;
        public RobotoTextView tvName;
        private LinearLayout llItem;

        public ViewHoldelScoin(View view) {
            tvCoin = (RobotoTextView) view.findViewById(R.id.tvCoin);
            ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
            tvName = (RobotoTextView) view.findViewById(R.id.tvName);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            view.setTag(this);
        }
    }



    public interface IClickItemRef {
        void onClickItem(VUS_Model_Users vusModelUsers);
    }
}
