/*
 * Shows nearby users in an ArrayAdapter whose items come in through the inherited ArrayAdapter
 * methods. Each bind loads the avatar, writes the distance in metres or kilometres, picks a gender
 * icon, works out the age from a yyyy-MM-dd birthday and shows or hides the status panel. Rows are
 * recycled through a ViewHolder that tags itself onto the row when it is created. Row taps go to
 * the OnClickItemAction given to setOnClickItemAction.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VUS_Adapter_Nearby extends ArrayAdapter<VUS_Model_Users> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnClickItemAction onClickItemAction;

    public VUS_Adapter_Nearby(Context c) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row view.
        super(c, 0);
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the row's root element are not
            // applied by the list.
            convertView = mLayoutInflater.inflate(R.layout.nearby_row, null);
            // The holder's constructor stores itself as the row's tag, which the else branch reads
            // back.
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VUS_Model_Users userFromSearch = getItem(position);
        if(!TextUtils.isEmpty(userFromSearch.getAvatar_thumb()) && !userFromSearch.getAvatar_thumb().equals("null")) {
            final ViewHolder holder = viewHolder;
            AppCore.getLoadImage().displayImage(userFromSearch.getAvatar_thumb(), viewHolder.imgAvatar, Utils.displayOption(true, true), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
                    holder.progressBarAvatar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
                    holder.progressBarAvatar.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is not set here; only the spinner is hidden.
                    holder.progressBarAvatar.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
                    holder.progressBarAvatar.setVisibility(View.GONE);
                }
            });
        } else {
            viewHolder.imgAvatar.setImageResource(R.drawable.ic_avatar_default);
            viewHolder.progressBarAvatar.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(userFromSearch.toString());
        // Above 1000 m the distance is given in km to one decimal: 2345 becomes 2.345, times 10 is
        // 23.45, rounded to 23, divided by 10.0 gives 2.3 km. Exactly 1000 stays as 1000 m.
        if (userFromSearch.getDistance() > 1000)
            viewHolder.tvDistance.setText(Math.round(((double) userFromSearch.getDistance() / 1000)*10)/10.0 + " km");
        else
            viewHolder.tvDistance.setText(userFromSearch.getDistance() + " m");
        // Gender 0 gets ic_nu and any other value ic_nam.
        if (userFromSearch.getGender() == 0)
            viewHolder.imgGender.setImageResource(R.drawable.ic_nu);
        else viewHolder.imgGender.setImageResource(R.drawable.ic_nam);
        // Age is the difference of calendar years, less one while this year's birthday is still
        // to come.
        try {
            String bir = userFromSearch.getBirthday();
            // A null birthday or one of five characters or fewer leaves the age blank; a longer
            // one must parse as yyyy-MM-dd or the catch blanks it.
            if (bir != null && bir.length() > 5) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date birthDate = formatter.parse(bir);
                Calendar cal = Calendar.getInstance();
                cal.setTime(birthDate);
                int age = Calendar.getInstance().get(Calendar.YEAR) - cal.get(Calendar.YEAR);
                // The birth date is moved to this year's birthday at midnight, so on the birthday
                // itself that moment is already past and the new age shows all day.
                cal.add(Calendar.YEAR, age);
                if (cal.after(Calendar.getInstance())) age--;
                viewHolder.tvAge.setText("" + age);
            } else {
                viewHolder.tvAge.setText("");
            }
        } catch (ParseException e) {
            viewHolder.tvAge.setText("");
        }
        // Null, empty or the literal text null hides the whole status panel, and the text is
        // cleared too so a recycled row keeps nothing stale.
        if(userFromSearch.getStatus_message() == null || userFromSearch.getStatus_message().length() < 1 || userFromSearch.getStatus_message().equals("null")){
            viewHolder.tvStatus.setText("");
            viewHolder.rlStatus.setVisibility(View.GONE);
        }else {
            viewHolder.rlStatus.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setText(userFromSearch.getStatus_message());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read through the getter at tap time, so it can be set after rows
                // are bound but must be set before a tap.
                getOnClickItemAction().onClcikItem(userFromSearch);
            }
        });
        return convertView;
    }

    /**
     * Looks up each child view once and tags itself onto the row so recycled rows skip the
     * lookups.
     */
    private class ViewHolder {
        ImageView imgAvatar, imgGender;
        TextView tvName, tvDistance, tvAge, tvStatus;
        RelativeLayout rlStatus;
        ProgressBar progressBarAvatar;
        public ViewHolder(View v) {
            imgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
            imgGender = (ImageView) v.findViewById(R.id.ic_1);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvDistance = (TextView) v.findViewById(R.id.tvDistance);
            tvAge = (TextView) v.findViewById(R.id.tvAge);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            rlStatus = (RelativeLayout) v.findViewById(R.id.rlStatus);
            progressBarAvatar = (ProgressBar) v.findViewById(R.id.progressBarAvatar);
            v.setTag(this);
        }
    }

    public OnClickItemAction getOnClickItemAction() {
        return onClickItemAction;
    }

    public void setOnClickItemAction(OnClickItemAction onClickItemAction) {
        this.onClickItemAction = onClickItemAction;
    }

    /**
     * onClcikItem receives the user behind the tapped row.
     */
    public interface OnClickItemAction {
        void onClcikItem(VUS_Model_Users user);
    }
}
