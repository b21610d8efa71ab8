package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VUS_Adapter_FriendsChatList extends BaseAdapter {

    private Context context;
    private List<VUS_Model_Group> lst_friend_chat;
    private int scrImageDedault = 0;
    private onClickAction clickAction;
    private ListView mListView;
    public VUS_Adapter_FriendsChatList(Context context) {
        this.context = context;
        lst_friend_chat = new ArrayList<>();
    }

    public void setListView(ListView mListView){
        this.mListView = mListView;
    }


    public synchronized void setData(List<VUS_Model_Group> lst_friend_chat) {
        synchronized (lst_friend_chat) {
            this.lst_friend_chat = lst_friend_chat;

        }
        notifyDataSetChanged();
    }

    public synchronized void setData(String alias) {
        synchronized (alias) {
            for (int i = 0; i < lst_friend_chat.size(); i++) {


                if (lst_friend_chat.get(i).getAlias().equals(alias)) {


                    lst_friend_chat.remove(i);

                }
            }

        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return (lst_friend_chat == null && lst_friend_chat.isEmpty()) ? 0 : lst_friend_chat.size();
    }

    @Override
    public Object getItem(int position) {
        return (lst_friend_chat == null && lst_friend_chat.isEmpty()) ? null : lst_friend_chat.get(position);
    }

    @Override
    public long getItemId(int position) {
        long tmp = 0;
        if (lst_friend_chat == null && lst_friend_chat.isEmpty()) {
        } else {
            try {
                tmp = lst_friend_chat.get(position).getId();
            } catch (Exception ex) {

            }
        }
        return tmp;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        synchronized (this) {
            synchronized (this) {
                final ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.tmp_friends_lst, viewGroup, false);
                    holder.img_avata = (ImageView) view.findViewById(R.id.img_avata);

                    holder.img_Status = (ImageView) view.findViewById(R.id.img_Status);

                    holder.img_Delete = (ImageView) view.findViewById(R.id.img_Delete);

                    holder.txt_GroupName = (TextView) view.findViewById(R.id.txt_GroupName);

                    holder.txt_count_notification = (TextView) view.findViewById(R.id.txt_count_notification_chat);

                    holder.txt_mesage_emoji = (EmojiconTextView) view.findViewById(R.id.txt_mesage_emoji);

                    holder.txt_Time = (TextView) view.findViewById(R.id.txt_Time);

                    holder.lout_container = (LinearLayout) view.findViewById(R.id.lout_container);

                    holder.progressBarAvatar = (ProgressBar) view.findViewById(R.id.progressBarAvatar);

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                try {
                    final VUS_Model_Group lst_chats = lst_friend_chat.get(position);

                    if (lst_chats != null) {

                        if (lst_chats.getIsGroup() == 0) {

                            holder.img_Status.setVisibility(View.VISIBLE);

                            scrImageDedault = R.drawable.ic_avatar_default;
                        } else {

                            holder.img_Status.setVisibility(View.GONE);

                            scrImageDedault = R.drawable.ic_avatar_default_group;
                        }

                        if (lst_chats.getIsOnline() == 0) {
                            holder.img_Status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_on));

                        } else {
                            holder.img_Status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_status_off));

                        }

                        if (lst_chats.getImg_avata().equals("ic_avatar_default") || lst_chats.getImg_avata().equals("ic_avatar_default_group")
                                || lst_chats.getImg_avata().equals("") || lst_chats.getImg_avata().equals("")) {
                            holder.img_avata.setImageResource(scrImageDedault);
                        } else {
                            AppCore.getLoadImage().displayImage(lst_chats.getImg_avata(), holder.img_avata, Utils.displayOption(true, true));
                        }

                        holder.txt_count_notification.setText("");
                        if (lst_chats.getIs_read() > 0) {
                            holder.txt_count_notification.setVisibility(View.VISIBLE);
                            holder.txt_count_notification.setText(String.valueOf(lst_chats.getIs_read()));
                            holder.txt_count_notification.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = holder.txt_count_notification.getLayoutParams();

                            int size = 0;

                            if (lst_chats.getIs_read() > 99) {
                                size = context.getResources().getDimensionPixelSize(R.dimen.chat_list_img_notify_w_h_3);

                            } else {
                                size = context.getResources().getDimensionPixelSize(R.dimen.chat_list_img_notify_w_h);
                            }

                            params.height = size;
                            params.width = size;

                            holder.txt_count_notification.setLayoutParams(params);

                        } else {
                            holder.txt_count_notification.setVisibility(View.GONE);
                        }

                        holder.txt_GroupName.setText(String.valueOf(lst_chats.getName()));

                        holder.txt_mesage_emoji.setText(Html.fromHtml(Utils.getMessageLocal(String.valueOf(lst_chats.getMessage()))));


                        holder.txt_Time.setText(new TimeAgo().timeAgoListChat(lst_chats.getUpdated_at()));


                        holder.img_Delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getClickAction().onClickDelete(lst_chats.getAlias());


                            }
                        });

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getClickAction().onClickItemGroup(position, lst_chats);

                            }
                        });

                        holder.txt_GroupName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getClickAction().onClickItemGroup(position, lst_chats);

                            }
                        });

                        holder.txt_mesage_emoji.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getClickAction().onClickItemGroup(position, lst_chats);

                            }
                        });

                        holder.img_avata.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getClickAction().onClickItemGroup(position, lst_chats);

                            }
                        });

                        holder.lout_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getClickAction().onClickItemGroup(position, lst_chats);

                            }
                        });

                    }
                } catch (Exception ex) {

                    AppCore.showLog(" getView Exception : " + ex.getMessage());
                }
            }
        }
        return view;
    }

    class ViewHolder {

        ImageView img_avata;
        ImageView img_Status;
        ImageView img_Delete;
        TextView txt_count_notification;
        TextView txt_GroupName;
        EmojiconTextView txt_mesage_emoji;
        TextView txt_Time;
        LinearLayout lout_container;
        ProgressBar progressBarAvatar;

    }

    public onClickAction getClickAction() {
        return clickAction;
    }

    public void setClickAction(onClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public interface onClickAction {
        void onClickItemGroup(int position, VUS_Model_Group model_group);

        void onClickDelete(String alias);
    }


}
