/*
 * Binds a list of user models, in the order the caller gives, to tmp_human rows that show a letter
 * header wherever the first character of the name changes, caching each row's child views in a
 * ViewHolder. getView compares each row's name with the row above it, and uses firstChar and
 * containsSpecialCharacter to fold every non-letter start into a single "#" section. Avatars load
 * asynchronously through the shared image loader. Taps and long presses go to an IActionClick
 * listener that must be set with setActionClickItemFriend before the user touches a row. Filtering
 * is handed off to a ListFilter supplied by the caller.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.PinnedHeaderAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Friends;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class VUS_Adapter_Friend extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Backing list, held by reference: setData swaps it rather than copying it, and a null or
     * empty list gives a count of zero.
     */
    private List<VUS_Model_Users> vus_model_usersList;
    /**
     * Receiver of row taps; it is read at click time, so it can be set after rows are bound but
     * must not be null when a row is touched.
     */
    private PinnedHeaderAdapter.IActionClick actionClickItemFriend;
    /**
     * Filter returned as is from getFilter; this adapter does no filtering itself.
     */
    private UI_Friends.ListFilter mFilter;
    private LayoutInflater mLayoutInflater;


    /**
     * The context is kept for inflating rows and for loading the status drawables.
     */
    public VUS_Adapter_Friend(Context context, List<VUS_Model_Users> model_Movies, UI_Friends.ListFilter filter) {
        this.context = context;
        vus_model_usersList = model_Movies;
        this.mFilter = filter;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and asks the attached list view to redraw.
     */
    public void setData(ArrayList<VUS_Model_Users> listItems) {
        vus_model_usersList = listItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (vus_model_usersList != null && !vus_model_usersList.isEmpty()) ? vus_model_usersList.size() : 0;
    }

    @Override
    public VUS_Model_Users getItem(int position) {
        // Positions at or past the count give null, which getView treats as nothing to bind.
        return position < getCount() ? vus_model_usersList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // When getItem returns null, the row is left unbound and convertView is returned exactly
        // as it was passed in.
        VUS_Model_Users user = getItem(position);
        if (user != null) {
           // Recycled rows reuse the holder from their tag; only a fresh inflation builds a new
           // ViewHolder and stores it as the tag.
           if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.tmp_human, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
             else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The first row always opens a section.
            if (position - 1 < 0) {
                viewHolder.row_title.setVisibility(View.VISIBLE);
            }
            else {
                VUS_Model_Users us_pre = getItem(position - 1);
                String str_pre = us_pre.toString();
                String str_next = user.toString();
                // Same first character as the row above, ignoring case, stays in that section; for
                // example "Adam" after "anna" hides the header.
                if (str_pre != null && str_next != null && str_pre.length() > 0 && str_next.length() > 0
                        && str_pre.toLowerCase().substring(0, 1).equals(str_next.toLowerCase().substring(0, 1))) {
                    viewHolder.row_title.setVisibility(View.GONE);
                } else {
                    String tmp_str_ = firstChar(str_pre.toLowerCase());
                    String next_str_ = firstChar(str_next.toLowerCase());

                    // Different first characters that are both non-letters, such as "1st" after
                    // "#tag", still share the "#" section and hide the header; "Bob" after "anna"
                    // shows it.
                    if (containsSpecialCharacter(tmp_str_) && containsSpecialCharacter(next_str_)) {
                        viewHolder.row_title.setVisibility(View.GONE);
                    } else {
                        viewHolder.row_title.setVisibility(View.VISIBLE);
                    }
                }
            }


            //check if string contain special characters excepts Vietnamese characters
            String next_str_ = firstChar(user.toString().toLowerCase());
            // Header text is "#" for a non-letter start and otherwise the first character
            // upper-cased, so "bob" gives "B".
            if (containsSpecialCharacter(next_str_)) {
                viewHolder.row_title.setText("#");
            } else {
                viewHolder.row_title.setText(firstChar(user.toString()).toUpperCase());
            }

            viewHolder.row_title_.setText(user.toString());
            // An isOnline value of 0 selects the on icon; any other value selects the off icon.
            if (user.getIsOnline() == 0) {
                viewHolder.img_Status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_on));
            } else {
                viewHolder.img_Status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_off));
            }
            viewHolder.tvStatus.setText(Utils.outputEmptyString(user.getStatus_message()));

            // The anonymous loader listener needs a final reference to the holder.
            final ViewHolder holder = viewHolder;
            // An empty thumbnail or the literal text "null" skips loading and shows the default
            // avatar with the spinner hidden.
            if (!TextUtils.isEmpty(user.getAvatar_thumb()) && !user.getAvatar_thumb().equals("null")) {
                AppCore.getLoadImage().displayImage(user.getAvatar_thumb(), viewHolder.img_avata, Utils.displayOption(true, true), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The default avatar stands in while loading, so a recycled row does not
                        // keep showing the previous user's picture.
                        holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
                        holder.progressBarAvatar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressBarAvatar.setVisibility(View.GONE);
                        holder.img_avata.setImageResource(R.drawable.ic_avatar_default);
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
                viewHolder.img_avata.setImageResource(R.drawable.ic_avatar_default);
                viewHolder.progressBarAvatar.setVisibility(View.GONE);
            }

            // Handlers are rebound on every call so that a recycled row reports the user it now
            // shows; the listener gets the user's separate fields, not the model.
            viewHolder.rlIndex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActionClickItemFriend().onClickItemFriend(user.getAvatar_thumb(), user.getCover_full(), user.toString(),
                            user.getUser_id(), user.getUser_type());

                }
            });

            viewHolder.rlIndex.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    getActionClickItemFriend().onLongClickItemFriend(user.getAvatar_thumb(), user.getCover_full(), user.toString(),
                            user.getUser_id(), user.getUser_type());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        return convertView;
    }

    /**
     * Caches a row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        public TextView row_title_;
        public TextView row_title;
        public ImageView img_avata;
        public ImageView img_Status;
        public LinearLayout rlIndex;
        public TextView tvStatus;
        public ProgressBar progressBarAvatar;

        public ViewHolder(View convertView) {

            row_title = (TextView) convertView.findViewById(R.id.row_title);

            row_title_ = (TextView) convertView.findViewById(R.id.row_title_);
            tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            img_Status = (ImageView) convertView.findViewById(R.id.img_Status);
            progressBarAvatar = (ProgressBar) convertView.findViewById(R.id.progressBarAvatar);
            rlIndex = (LinearLayout) convertView.findViewById(R.id.rlIndex);
            img_avata = (ImageView) convertView.findViewById(R.id.img_avata);
        }
    }

    /**
     * Returns the first character, or "" for null or empty input, so callers can test names of any
     * length without an index error.
     */
    private static String firstChar(String s) {
        return TextUtils.isEmpty(s) ? "" : s.substring(0, 1);
    }

    /**
     * True only when s is exactly one character outside the pattern's set of ASCII letters,
     * underscore, space and the listed escaped characters. matches() needs the whole string to
     * match, so "5" gives true, "a" gives false, and both "" and any longer string give false.
     */
    public boolean containsSpecialCharacter(String s) {
        if (s == null)
            return false;
        Pattern pattern = Pattern.compile("[^A-Za-z_\u00c0\u00c1\u00c2\u00c3\u00c8\u00c9\u00ca\u00cc\u00cd\u00d2\u00d3\u00d4\u00d5\u00d9\u00da\u0102\u0110\u0128\u0168\u01a0\u00e0\u00e1\u00e2\u00e3\u00e8\u00e9\u00ea\u00ec\u00ed\u00f2\u00f3\u00f4\u00f5\u00f9\u00fa\u0103\u0111\u0129\u0169\u01a1\u01af\u0102\u1ea0\u1ea2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u1eb8\u1eba\u1ebc\u1ec0\u1ec0\u1ec2\u01b0\u0103\u1ea1\u1ea3\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u1eb9\u1ebb\u1ebd\u1ec1\u1ec1\u1ec3\u1ec4\u1ec6\u1ec8\u1eca\u1ecc\u1ece\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u1eda\u1edc\u1ede\u1ee0\u1ee2\u1ee4\u1ee6\u1ee8\u1eea\u1ec5\u1ec7\u1ec9\u1ecb\u1ecd\u1ecf\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u1edb\u1edd\u1edf\u1ee1\u1ee3\u1ee5\u1ee7\u1ee9\u1eeb\u1eec\u1eee\u1ef0\u1ef2\u1ef4\u00dd\u1ef6\u1ef8\u1eed\u1eef\u1ef1\u1ef3\u1ef5\u1ef7\u1ef9 ]");
        java.util.regex.Matcher m = pattern.matcher(s);
        return m.matches();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public PinnedHeaderAdapter.IActionClick getActionClickItemFriend() {
        return actionClickItemFriend;
    }

    public void setActionClickItemFriend(PinnedHeaderAdapter.IActionClick actionClickItemFriend) {
        this.actionClickItemFriend = actionClickItemFriend;
    }
}
