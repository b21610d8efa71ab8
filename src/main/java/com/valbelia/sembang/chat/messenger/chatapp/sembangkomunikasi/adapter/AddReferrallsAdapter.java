package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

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

import java.util.List;

/**
 * List adapter for users who can be added as referrals. Row clicks and the Add button go to
 * AddReferralListener, which must be set before any row is clicked.
 */
public class AddReferrallsAdapter extends BaseAdapter {
    private List<VUS_Model_Users> vusModelUserses;
    private List<VUS_Model_Users> filterData;
    private AddReferralListener addReferralListener;

    /**
     * Both fields start out as the same list instance.
     */
    public AddReferrallsAdapter(List<VUS_Model_Users> vusModelUserses) {
        filterData = vusModelUserses;
        this.vusModelUserses = vusModelUserses;
    }

    /**
     * Only the displayed list is replaced; filterData keeps the list given to the constructor.
     */
    public void resetList(List<VUS_Model_Users> vusModelUserses) {
        this.vusModelUserses = vusModelUserses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vusModelUserses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoldelScoin viewHoldelScoin;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_referrals, null);
            viewHoldelScoin = new ViewHoldelScoin(convertView);

        } else {
            // The holder's constructor stores itself as the view's tag, so a recycled view always
            // carries its holder.
            viewHoldelScoin = (ViewHoldelScoin) convertView.getTag();
        }

        final VUS_Model_Users vusModelUsers = vusModelUserses.get(position);
        final ViewHoldelScoin scoin;
        if (vusModelUsers != null) {
            String status = vusModelUsers.getStatus_message();
            viewHoldelScoin.tvName.setText(vusModelUsers.toString());
            // A null status, an empty status and the literal text "null" all show as a blank
            // status.
            if (status == null || status.isEmpty()) {
                viewHoldelScoin.tvStatus.setText("");
            } else if (!status.equals("null")) {
                viewHoldelScoin.tvStatus.setText(status);
            } else {

                viewHoldelScoin.tvStatus.setText("");
            }

            scoin = viewHoldelScoin;

            // The default avatar shows while loading and after a failure or cancellation. On
            // success the image loader puts the bitmap into ivThumb itself.
            AppCore.getLoadImage().displayImage(vusModelUsers.getAvatar_thumb(), viewHoldelScoin.ivThumb, Utils.displayOption(true, true),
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
            viewHoldelScoin.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addReferralListener.clickAdd(vusModelUsers);
                }
            });
        } else {
            viewHoldelScoin.tvName.setText("");
            viewHoldelScoin.tvStatus.setText("");
            AppCore.getLoadImage().displayImage(null, viewHoldelScoin.ivThumb, Utils.displayOption(true, true));
            viewHoldelScoin.ivThumb.setImageResource(R.drawable.ic_avatar_default);
            viewHoldelScoin.tvAdd.setOnClickListener(null);
        }

        // This listener is set even when the user is null, so clickItem can receive null.
        viewHoldelScoin.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReferralListener.clickItem(vusModelUsers);
            }
        });
        return convertView;
    }

    class ViewHoldelScoin {
        private LinearLayout llItem;
        public RobotoTextView tvName;
        public RobotoTextView tvStatus;
        public ImageView ivThumb;
        public RobotoTextView tvAdd;

        public ViewHoldelScoin(View view) {
            tvAdd = (RobotoTextView) view.findViewById(R.id.tvAdd);
            tvName = (RobotoTextView) view.findViewById(R.id.tvName);
            tvStatus = (RobotoTextView) view.findViewById(R.id.tvStatus);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
            view.setTag(this);
        }
    }

    public AddReferralListener getAddReferralListener() {
        return addReferralListener;
    }

    public void setAddReferralListener(AddReferralListener addReferralListener) {
        this.addReferralListener = addReferralListener;
    }

    public interface AddReferralListener {
        void clickAdd(VUS_Model_Users vusModelUsers);

        void clickItem(VUS_Model_Users vusModelUsers);
    }
}
