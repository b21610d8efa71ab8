/*
 * Binds a list of chat messages to rows of one recycled row layout. For each item it picks text,
 * voice, photo, video, location, sticker or group-event display by media type, and uses the sent
 * or the received half of the row. Callers feed data through the setData and setUpdate methods,
 * which find an existing item by server id or by message id, edit the backing list in place and
 * call notifyDataSetChanged. getView resets every sub-view, fills the matching half, then decides
 * the time header and sender label from the previous item. Voice playback runs through the hosting
 * MainScreen, whose audio listener, registered in the constructor, repaints only the visible row
 * of the changed item, and taps go to two owner-set callback interfaces.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.LinkMovementMethodExt;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.MediaAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.async.ImageLoadAsync;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Chats_Live;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_ShowIamgeFull;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VUS_Adapter_Message extends BaseAdapter {

	/**
	 * Set through setListView. While it is null the audio listener returns at once, so playback
	 * events change neither item data nor rows.
	 */
	private ListView mListView;
	private LayoutInflater inflater;
	

	/**
	 * setData(List) stores the caller's list itself, not a copy, so later changes the caller makes
	 * to that list show up here, and getLstMessageChat hands this same list back.
	 */
	private List<VUS_Model_Chats> lst_ChatMessage;
	/**
	 * Side in pixels of the square a sticker is drawn in; it is also the decode size for images
	 * loaded from local paths.
	 */
	private int sizeOfSticker;
	/**
	 * Width and height in pixels of photo and video thumbnails, both derived from the
	 * constructor's sizeScreen.
	 */
	private int sizeWhithOfImage;
	private int sizeHeightOfImage;

	private Context context;
	private MainScreen mMainScreen;
	public android.support.v4.app.Fragment mFragment;

	/**
	 * ctx must be the MainScreen activity, since it is cast to that type and asked to register the
	 * audio listener; sizeScreen drives the thumbnail size.
	 */
	public VUS_Adapter_Message(Fragment fragment, Context ctx, int sizeScreen) {
		this.context = ctx;

		this.mFragment = fragment;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lst_ChatMessage = new ArrayList<VUS_Model_Chats>();

		// Sticker side is the sticker layout height less one content margin and one padding, all
		// read as pixel sizes.
		sizeOfSticker = context.getResources().getDimensionPixelSize(
				R.dimen.sharecontent_sticker_heightlayout)
				- context.getResources().getDimensionPixelSize(
						R.dimen.share_content_margin)
				- context.getResources().getDimensionPixelSize(
						R.dimen.title_notifile_padding);

		// The width is five quarters of sizeScreen and the height two thirds of the width, with
		// integer division. For example, sizeScreen 400 gives width 100 + 400 = 500 and height 500
		// - 166 = 334.
		sizeWhithOfImage = sizeScreen / 4 + sizeScreen;
		sizeHeightOfImage = sizeWhithOfImage - (sizeWhithOfImage / 3);
		mMainScreen = (MainScreen) ctx;
		// From here on, every playback update that MainScreen delivers reaches mOnAudioListener
		// below.
		mMainScreen.addAudioListener(mOnAudioListener);
	}

	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	/**
	 * Replaces the whole backing list with the given one and redraws every row.
	 */
	public synchronized void setData(List<VUS_Model_Chats> lst_ChatMessage) {
		synchronized (lst_ChatMessage) {
			this.lst_ChatMessage = lst_ChatMessage;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Prepends a page ahead of the current items, keeping the page's order: current [c, d] plus
	 * page [a, b] becomes [a, b, c, d]. If either list is null, nothing changes and nothing is
	 * redrawn.
	 */
	public synchronized void setUpdateLoadMoreData(
			List<VUS_Model_Chats> lst_ChatMessage) {
		synchronized (lst_ChatMessage) {
			if (this.lst_ChatMessage != null && lst_ChatMessage != null) {
				this.lst_ChatMessage.addAll(0, lst_ChatMessage);
				AppCore.showLog("---------------------setUpdateLoadMoreData----------------------------");
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Appends one message unless an item with the same key is already present. The key is the
	 * numeric id for voice, photo and video items with a nonzero id, and the message id otherwise.
	 * A duplicate is dropped silently without a refresh.
	 */
	public synchronized void setData(VUS_Model_Chats chatMessage) {
		synchronized (lst_ChatMessage) {
			if (lst_ChatMessage != null) {
				boolean isAdd = true;
				if (initCheckMediaType(chatMessage.getIstype_media(),
						chatMessage.getId())) {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						// Both ids are turned into strings before comparing, so this matches on
						// equal numeric value.
						if (String.valueOf(modelChat.getId()).equals(
								String.valueOf(chatMessage.getId()))) {
							isAdd = false;
							AppCore.showLog("---------------------modelChat.getId()-------------------- : "
									+ modelChat.getId());
							break;
						}
					}
				} else {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						// getMessage_id is called on the stored item, so every item reached on
						// this branch needs a non-null message id.
						if (modelChat.getMessage_id().equals(
								chatMessage.getMessage_id())) {
							isAdd = false;
							AppCore.showLog("---------------------modelChat.getMessage_id()-------------------- : "
									+ modelChat.getMessage_id());
							break;
						}
					}
				}
				// The refresh only happens when something was actually added.
				if (isAdd) {
					lst_ChatMessage.add(chatMessage);
					this.notifyDataSetChanged();
					AppCore.showLog("---------------------setData model--------1--------------------");
				}
				AppCore.showLog("---------------------setData model----------------------------");
			}
		}
	}

	/**
	 * Swaps the first item with the same key for the given object at the same index, so the row
	 * keeps its place in the list. An unknown message changes nothing.
	 */
	public synchronized void setUpdateData(VUS_Model_Chats chatMessage) {
		synchronized (lst_ChatMessage) {
			if (lst_ChatMessage != null) {
				boolean isUpdate = false;
				int count = 0;

				if (initCheckMediaType(chatMessage.getIstype_media(),
						chatMessage.getId())) {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						if (String.valueOf(modelChat.getId()).equals(
								String.valueOf(chatMessage.getId()))) {
							isUpdate = true;
							count = i;
							break;
						}
					}
				} else {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						if (modelChat.getMessage_id().equals(
								chatMessage.getMessage_id())) {
							isUpdate = true;
							count = i;
							break;
						}
					}
				}
				if (isUpdate) {
					// Removing and re-adding at count keeps the position. With [a, b, c] and b
					// matched at index 1, the result is [a, b', c].
					lst_ChatMessage.remove(count);
					lst_ChatMessage.add(count, chatMessage);
					this.notifyDataSetChanged();
					AppCore.showLog("---------------------setUpdateData----------1------------------");
				}
				AppCore.showLog("---------------------setUpdateData----------------------------");
			}
		}
	}

	/**
	 * Like setUpdateData, but it only changes created_at of the stored item. idGroup and
	 * typeMedias pick the matching key the same way initCheckMediaType does for a full item.
	 */
	public synchronized void setUpdateTimeByMessageIDData(
			String chatMessageID, int idGroup, long timeCreate, int typeMedias) {
		synchronized (lst_ChatMessage) {
			if (lst_ChatMessage != null) {
				boolean isUpdate = false;
				int count = 0;

				if (initCheckMediaType(typeMedias, idGroup)) {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						if (String.valueOf(modelChat.getId()).equals(
								String.valueOf(idGroup))) {
							isUpdate = true;
							count = i;
							break;
						}
					}
				} else {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						if (modelChat.getMessage_id().equals(chatMessageID)) {
							isUpdate = true;
							count = i;
							break;
						}
					}
				}
				if (isUpdate) {
					VUS_Model_Chats modelChat = lst_ChatMessage.get(count);
					modelChat.setCreated_at(timeCreate);
					// The stored object was already modified in place. Removing and re-adding it
					// at the same index leaves the list order as it was.
					lst_ChatMessage.remove(count);
					lst_ChatMessage.add(count, modelChat);
					this.notifyDataSetChanged();
					AppCore.showLog("---------------------setUpdateTimeByMessageIDData------1----------------------");
				}
				AppCore.showLog("---------------------setUpdateTimeByMessageIDData----------------------------");
			}
		}
	}

	/**
	 * Walks every voice item. Items whose id equals the given message's id are replaced by it, and
	 * every other voice item still at status 0 moves to status 2. Afterwards only items with the
	 * given id can still have status 0. Any voice item in the list triggers a refresh, even
	 * without a match.
	 */
	public synchronized void setUpdatePlayAudioData(VUS_Model_Chats chatMessage) {
		synchronized (lst_ChatMessage) {
			if (lst_ChatMessage != null) {
				boolean isUpdate = false;
				for (int i = 0; i < lst_ChatMessage.size(); i++) {
					VUS_Model_Chats modelChat = lst_ChatMessage
							.get(i);

					if (modelChat.getIstype_media() == AppCore.MESSAGE_TYPE_VOICE) {
						isUpdate = true;
						if (String.valueOf(modelChat.getId()).equals(
								String.valueOf(chatMessage.getId()))) {
							lst_ChatMessage.remove(i);
							lst_ChatMessage.add(i, chatMessage);
						} else if (!String.valueOf(modelChat.getId()).equals(
								String.valueOf(chatMessage.getId()))) {
							if (modelChat.getStatus() == 0) {
								modelChat.setStatus(2);
								lst_ChatMessage.remove(i);
								lst_ChatMessage.add(i, modelChat);
							}
						}
					}
				}
				if (isUpdate) {
					this.notifyDataSetChanged();
					AppCore.showLog("---------------------setUpdatePlayAudioData--------------1--------------");
				}
				AppCore.showLog("---------------------setUpdatePlayAudioData----------------------------");
			}
		}
	}

	/**
	 * Removes the first item with the same key and redraws. If no item matches, the list is
	 * untouched.
	 */
	public synchronized void setUpdateRemoveData(VUS_Model_Chats chatMessage) {
		synchronized (lst_ChatMessage) {
			if (lst_ChatMessage != null) {
				boolean isUpdate = false;
				int count = 0;
				if (initCheckMediaType(chatMessage.getIstype_media(),
						chatMessage.getId())) {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						if (String.valueOf(modelChat.getId()).equals(
								String.valueOf(chatMessage.getId()))) {
							isUpdate = true;
							count = i;
							break;
						}
					}
				} else {
					for (int i = 0; i < lst_ChatMessage.size(); i++) {
						VUS_Model_Chats modelChat = lst_ChatMessage
								.get(i);

						if (modelChat.getMessage_id().equals(
								chatMessage.getMessage_id())) {
							isUpdate = true;
							count = i;
							break;
						}
					}
				}
				if (isUpdate) {

					lst_ChatMessage.remove(count);
					this.notifyDataSetChanged();
					AppCore.showLog("---------------------setUpdateRemoveData-------1---------------------");
				}
				AppCore.showLog("---------------------setUpdateRemoveData----------------------------");
			}
		}
	}

	// Media messages (voice, image, video) with a server id are matched by id,
	// everything else by message id.
	private synchronized boolean initCheckMediaType(int type, int idGroup) {
		boolean result;
		// For example, a photo with id 0 falls to the message-id branch, while the same photo with
		// id 57 is matched by id. Text, location, sticker and group-event types always use the
		// message id.
		if ((type == AppCore.MESSAGE_TYPE_VOICE || type == AppCore.MESSAGE_TYPE_PHOTO || type == AppCore.MESSAGE_TYPE_VIDEO) && idGroup != 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the live backing list. Edits made through it appear on screen only after
	 * notifyDataSetChanged.
	 */
	public List<VUS_Model_Chats> getLstMessageChat() {
		return lst_ChatMessage;
	}

	@Override
	public int getCount() {
		return lst_ChatMessage == null ? 0 : lst_ChatMessage.size();
	}

	@Override
	public VUS_Model_Chats getItem(int position) {
		// Out-of-range positions return null instead of throwing. getView relies on this when it
		// asks for position - 1 on the first row.
		if (position >= 0 && position < lst_ChatMessage.size())
			return lst_ChatMessage.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift whenever older messages are prepended.
		return position;
	}

	/**
	 * Builds each row in a fixed order. It resets all sub-views, shows the sent or received half,
	 * fills the media part, then decides the time header and sender label from the item before it.
	 */
	@Override
	public synchronized View getView(int position, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder;
		// A row is inflated only when the list has none to recycle. The ViewHolder is stored as
		// the tag, so recycled rows skip the view lookups.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.message_row, parent, false);

			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		VUS_Model_Chats chat = getItem(position);
		// This must run before the fill steps, because a recycled row still shows whatever its
		// previous message turned on.
		initVisibleLayout(viewHolder);
		initLayoutMessage(viewHolder, chat, position);

		int typeMedia = chat.getIstype_media();

		// A type matching none of these branches gets only the container set up by
		// initLayoutMessage. All six group-event types share one centered layout.
		if (typeMedia == AppCore.MESSAGE_TYPE_TEXT) {
			initMessageText(viewHolder, chat, position);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_VOICE) {
			initMessageVoice(viewHolder, chat, position);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_PHOTO) {
			initMessagePhoto(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_VIDEO) {
			initMessageVideo(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_LOACTION) {
			initMessageLocation(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_STICKER) {
			initMessageSticker(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_MULTICAST_INVITE) {
			initMessageInviteRemoveLeaveChangNameChangAvata(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_MULTICAST_REMOVE_MEMBER) {
			initMessageInviteRemoveLeaveChangNameChangAvata(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_MULTICAST_LEAVE_GROUP) {
			initMessageInviteRemoveLeaveChangNameChangAvata(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_MULTICAST_CHANGE_NAME) {
			initMessageInviteRemoveLeaveChangNameChangAvata(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_MULTICAST_CHANGE_AVATA) {
			initMessageInviteRemoveLeaveChangNameChangAvata(viewHolder, chat);
		} else if (typeMedia == AppCore.MESSAGE_TYPE_CREATE_GROUP) {
			initMessageInviteRemoveLeaveChangNameChangAvata(viewHolder, chat);
		}

		// This is null for position 0, so the first row always gets a time header.
		VUS_Model_Chats chatLastMessage = getItem(position - 1);
		if (chatLastMessage == null) {
			viewHolder.txt_message_time.setVisibility(View.VISIBLE);
			viewHolder.txt_message_time.setText(Html
					.fromHtml(new TimeAgo().timeAgoMessage(chat
							.getCreated_at())));
		} else {

			chat.getCalendar();
			chatLastMessage.getCalendar();

			// Created times are in milliseconds. Dividing by 1000 gives seconds, and dividing
			// those by 86400 below gives a day count from the epoch.
			long chatL = chat.getCreated_at() / 1000;
			long chatLastL = chatLastMessage.getCreated_at() / 1000;

			// A day change is counted by whole UTC days, not by elapsed time. A previous message
			// at 86399 s and a current one at 86401 s fall in days 0 and 1, so the header shows
			// although only 2 seconds passed.
			boolean conditionDay = (chatL / (60 * 60 * 24))
					- (chatLastL / (60 * 60 * 24)) >= 1;

			// A gap of 3600 s or more also shows the header. A 3599 s gap within the same day
			// hides it.
			boolean conditionHour = chatL - chatLastL >= (60 * 60);

			AppCore.showLog("time", "conditionDay = " + conditionDay
					+ " conditionHour= " + conditionHour);
			AppCore.showLog("chatlong", "chat = " + chatL
					+ " chatLastMessage= " + chatLastL + " result = "
					+ (chatL - chatLastL));

			// Show a time header when a new day starts or an hour has passed
			// since the previous message.
			if (conditionDay || conditionHour) {
				viewHolder.txt_message_time.setVisibility(View.VISIBLE);
				viewHolder.txt_message_time.setText(Html
						.fromHtml(new TimeAgo().timeAgoMessage(chat
								.getCreated_at())));

			} else {
				viewHolder.txt_message_time.setVisibility(View.GONE);
			}
		}
		int isFlagFriend = chat.getIsflag_chatmefriend();

		// Consecutive received messages from one sender share a single avatar and name. Both are
		// hidden when the previous item has the same user id and its type is outside 6 to 13. For
		// the first row the previous user is "" and the type is -1, so the avatar and name show
		// unless the user id is itself "".
		if (isFlagFriend == 1) {

			String lastUserId = chatLastMessage == null ? "" : chatLastMessage
					.getUser_id();
			String currentUserId = chat.getUser_id();
			int lastTypeMedia = chatLastMessage == null ? -1 : chatLastMessage
					.getIstype_media();
			if (lastUserId.equals(currentUserId)
					&& !(lastTypeMedia >= 6 && lastTypeMedia <= 13)) {
				viewHolder.txt_friend_name_gus.setVisibility(View.GONE);
				viewHolder.img_avata_gus.setVisibility(View.GONE);
			} else {
				viewHolder.img_avata_gus.setVisibility(View.VISIBLE);
				viewHolder.txt_friend_name_gus.setVisibility(View.VISIBLE);
				final ViewHolder holder = viewHolder;
				// The avatar address comes from getAvatar. If loading fails, Utils.getAvataBitmap
				// fills the view instead.
				AppCore.getLoadImage().displayImage(getAvatar(chat),
						viewHolder.img_avata_gus,
						Utils.displayOption(true, true),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								Utils.getAvataBitmap(context,
										holder.img_avata_gus, null);
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
				viewHolder.txt_friend_name_gus.setText(getName(chat));
			}
		}

		return convertView;
	}

	/**
	 * Looks up the sender among the members of the group held statically by UI_Chats_Live,
	 * comparing the chat's user id with each member id turned into a string. It falls back to the
	 * avatar stored on the message when there is no group, no member list or no match.
	 */
	private String getAvatar(VUS_Model_Chats chat) {

		if (UI_Chats_Live.getGroup_model() != null) {
			if (UI_Chats_Live.getGroup_model().getMembers_detail() != null) {
				if (!UI_Chats_Live.getGroup_model().getMembers_detail()
						.getLst_member().isEmpty()) {
					List<VUS_Model_Group.Members_detail> mem = UI_Chats_Live
							.getGroup_model().getMembers_detail()
							.getLst_member();
					for (VUS_Model_Group.Members_detail m : mem) {
						if (chat.getUser_id().equals(String.valueOf(m.getId()))) {
							return m.getAvatar_thumb();
						}
					}
				}
			}
		}
		return chat.getImg_avata();
	}

	/**
	 * Uses the same member lookup as getAvatar but returns the member's toString() as the display
	 * name. Without a match it returns the name stored on the message.
	 */
	private String getName(VUS_Model_Chats chat) {
		if (UI_Chats_Live.getGroup_model() != null) {
			if (UI_Chats_Live.getGroup_model().getMembers_detail() != null) {
				if (!UI_Chats_Live.getGroup_model().getMembers_detail()
						.getLst_member().isEmpty()) {
					List<VUS_Model_Group.Members_detail> mem = UI_Chats_Live
							.getGroup_model().getMembers_detail()
							.getLst_member();
					for (VUS_Model_Group.Members_detail m : mem) {
						if (chat.getUser_id().equals(String.valueOf(m.getId()))) {
							return m.toString();
						}
					}
				}
			}
		}
		return chat.getName();
	}

	/**
	 * Sizes the view to a sizeOfSticker square and builds the sticker address from the two parts
	 * of the message link. It then starts the load, wires tap and long tap, and returns the same
	 * view it was given.
	 */
	private synchronized ImageView createImageViewSticket(ImageView imageView,
			ProgressBar process, final VUS_Model_Chats chat) {
		synchronized (chat) {
			imageView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					sizeOfSticker, sizeOfSticker);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// The sticker link is "<pack>,<file>"
			String linkPos0 = "";
			String linkPos1 = "";
			// A limit of -1 keeps empty fields, so "pack," yields ["pack", ""]. A link without a
			// comma leaves the second part empty. One fixed first-part value is swapped for
			// another before the address is built.
			String[] linkSticker = chat.getLink().split(",", -1);
			if (linkSticker != null) {
				try {
					int length = linkSticker.length;
					if (length > 0) {
						linkPos0 = linkSticker[0];
						if (linkPos0.equals("v9uAIBV6Ln")) {
							linkPos0 = "KahLCsgPTI";
						}

					}
					if (length > 1) {
						linkPos1 = linkSticker[1];
					}
				} catch (Exception e) {
					AppCore.showLog("createImageViewSticket Exception : "
							+ e.getMessage());
				}
			}
			// Base, pack and file are joined with File.separator, which is "/" on Android. Passing
			// true sends the address straight to the network image loader.
			final String strLink = "https://beta.chatservice.example/Stickers"
					+ File.separator + linkPos0 + File.separator + linkPos1;
			initShowImageLoadding(true, strLink, imageView, process);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The tap reports the full sticker address; the long tap below reports the
					// whole message instead.
					getOnActionClick().onClickMessageSticker(strLink);
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					getOnActionLongClick().onClickMessageSticker(chat);
					// Returning false leaves the long press unconsumed, so the view's tap listener
					// can still fire when the finger lifts.
					return false;
				}
			});

			return imageView;
		}
	}

	/**
	 * Shows the sent or the received half of the row. Sent rows get a send-status icon, a time
	 * and, for failed sends, a retry spinner. Received rows get their time text prepared but
	 * hidden.
	 */
	private synchronized void initLayoutMessage(final ViewHolder viewHolder,
			final VUS_Model_Chats chat, int count) {
		synchronized (viewHolder) {

			int isFlagFriend = chat.getIsflag_chatmefriend();
			if (isFlagFriend == 0) {
				viewHolder.lout_container_me.setVisibility(View.VISIBLE);
				// Tapping the error spinner spins it and asks the owner to resend this exact
				// message.
				if (chat.getIsErrorStatus() == UI_Chats_Live.TYPE_SEND_MESSAGE_ERROR) {
					viewHolder.process_error_me.setVisibility(View.VISIBLE);

					viewHolder.process_error_me
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									animateMessageError(viewHolder.process_error_me);
									getOnActionClick().onClickReSendError(chat);
								}
							});
				} else {
					viewHolder.process_error_me.setVisibility(View.GONE);
				}
				viewHolder.txt_time_location_me.setVisibility(View.VISIBLE);
				viewHolder.img_status_send.setVisibility(View.VISIBLE);
				// The created time is formatted as a GMT string by TimeUtil, parsed back to a
				// long, then shown relative to now by TimeAgo.
				viewHolder.txt_time_location_me
						.setText(new TimeAgo()
								.timeAgo(TimeUtil
										.getConvertStringTimeToLongTime(TimeUtil
												.getCurrentTimeGMT(new Date(
														chat.getCreated_at())))));
				// A status value other than these four leaves whatever icon the recycled view
				// already held.
				if (chat.getIsErrorStatus() == UI_Chats_Live.TYPE_SEND_MESSAGE_ERROR) {
					viewHolder.img_status_send.setImageBitmap(Utils
							.getBitmapResource(context,
									R.mipmap.icon_fail));
				} else if (chat.getIsErrorStatus() == UI_Chats_Live.TYPE_SEND_MESSAGE_DELIVERED) {
					viewHolder.img_status_send.setImageBitmap(Utils
							.getBitmapResource(context,
									R.mipmap.icon_read));
				} else if (chat.getIsErrorStatus() == UI_Chats_Live.TYPE_SEND_MESSAGE_SENDING) {
					viewHolder.img_status_send.setImageBitmap(Utils
							.getBitmapResource(context, R.mipmap.icon_sending));
				} else if (chat.getIsErrorStatus() == UI_Chats_Live.TYPE_SEND_MESSAGE_SEND) {
					viewHolder.img_status_send.setImageBitmap(Utils
							.getBitmapResource(context, R.mipmap.icon_send));
				}

				// Only the last message shows its time and send status
				if (count != lst_ChatMessage.size() - 1) {
					viewHolder.txt_time_location_me.setVisibility(View.GONE);
					viewHolder.img_status_send.setVisibility(View.GONE);
				}
			} else if (isFlagFriend == 1) {
				viewHolder.lout_container_gus.setVisibility(View.VISIBLE);

				// Hidden at first; a tap on the text bubble makes it visible.
				viewHolder.txt_time_location_gus.setVisibility(View.GONE);
				viewHolder.txt_time_location_gus
						.setText(new TimeAgo()
								.timeAgo(TimeUtil
										.getConvertStringTimeToLongTime(TimeUtil
												.getCurrentTimeGMT(new Date(
														chat.getCreated_at())))));
			}
		}
		// Set on every row, including sent rows, where initVisibleLayout keeps the received avatar
		// hidden.
		viewHolder.img_avata_gus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getOnActionClick().onClickViewProfile(chat);

			}
		});
	}

	/**
	 * Fixed parameters for the error spinner: a target of 10000 over 15 000 ms. Rotation is in
	 * degrees, so 10000 is about 27.8 turns.
	 */
	private void animateMessageError(ProgressBar progressBar) {
		final float progress = 10000;
		int duration = 15 * 1000;
		animateMessageError(progressBar, progress, duration);

	}

	/**
	 * Animates the bar's "progress" property toward the given value. Through the update listener,
	 * each animated value is copied into the view's rotation. The start and end callbacks set the
	 * rotation to 0 and to the final value.
	 */
	private void animateMessageError(final ProgressBar progressBar,
			final float progress, int duration) {
		ObjectAnimator mProgressBarAnimator = ObjectAnimator.ofFloat(
				progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);
		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				progressBar.setRotation(0);

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				progressBar.setRotation(progress);

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mProgressBarAnimator.reverse();

		mProgressBarAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						float progress = (Float) animation.getAnimatedValue();
						progressBar.setRotation(progress);
					}
				});

		mProgressBarAnimator.start();

	}

	/**
	 * Shows the bubble chain for a text message on the matching side. Only sent rows pass the
	 * status icon, so a tap on a received row toggles just its time.
	 */
	private synchronized void initMessageText(final ViewHolder viewHolder,
			VUS_Model_Chats chat, int position) {
		synchronized (viewHolder) {

			int isFlagFriend = chat.getIsflag_chatmefriend();
			if (isFlagFriend == 0) {
				viewHolder.lout_container_content_message_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_me
						.setVisibility(View.VISIBLE);
				initActionMessageText(viewHolder.txt_content_message_me, chat,
						viewHolder.txt_time_location_me, position,
						viewHolder.img_status_send);
			} else if (isFlagFriend == 1) {
				viewHolder.lout_container_content_message_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_gus
						.setVisibility(View.VISIBLE);
				initActionMessageText(viewHolder.txt_content_message_gus, chat,
						viewHolder.txt_time_location_gus, position, null);
			}

		}
	}

	/**
	 * Fills a text bubble, makes links tappable through LinkMovementMethodExt and sends long
	 * presses to the owner. Rows before the last one also get a tap handler that reports the text
	 * and flips time and status visibility. With 5 items, positions 0 to 3 get it and position 4
	 * does not.
	 */
	public void initActionMessageText(final TextView textView,
			final VUS_Model_Chats chat, final TextView txt_location,
			int position, final ImageView img_status_send) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(chat.getMessage());
		if (position < lst_ChatMessage.size() - 1) {
			// Tapping toggles the time and send status of earlier messages
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					getOnActionClick().onClickMessageText(chat.getMessage());

					if (txt_location.getVisibility() == View.GONE) {
						txt_location.setVisibility(View.VISIBLE);
					} else if (txt_location.getVisibility() == View.VISIBLE) {
						txt_location.setVisibility(View.GONE);
					}

					// Received rows pass null here, so only the time is toggled for them.
					if (img_status_send != null) {
						if (img_status_send.getVisibility() == View.GONE) {
							img_status_send.setVisibility(View.VISIBLE);
						} else if (img_status_send.getVisibility() == View.VISIBLE) {
							img_status_send.setVisibility(View.GONE);
						}
					}

				}
			});
		}
		textView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				getOnActionLongClick().onClickMessageText(chat);
				return false;
			}
		});
		textView.setMovementMethod(LinkMovementMethodExt.getInstance());
	}

	/**
	 * Stickers use the separate process_img_me_ and process_img_gus_ spinners and the sticker
	 * image views. The inner child container stays hidden for them.
	 */
	private synchronized void initMessageSticker(ViewHolder viewHolder,
			VUS_Model_Chats chat) {
		synchronized (viewHolder) {
			int isFlagFriend = chat.getIsflag_chatmefriend();
			if (isFlagFriend == 0) {
				viewHolder.lout_container_content_message_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_me
						.setVisibility(View.VISIBLE);
				viewHolder.process_img_me_.setVisibility(View.VISIBLE);
				createImageViewSticket(viewHolder.img_sticker_me,
						viewHolder.process_img_me_, chat);

			} else if (isFlagFriend == 1) {
				viewHolder.lout_container_content_message_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_gus
						.setVisibility(View.VISIBLE);
				viewHolder.process_img_gus_.setVisibility(View.VISIBLE);
				createImageViewSticket(viewHolder.img_sticker_gus,
						viewHolder.process_img_gus_, chat);

			}
		}
	}

	/**
	 * Shows the voice box on the matching side and binds its controls. mOnAudioListener also calls
	 * this to repaint a visible row without rebuilding it.
	 */
	private synchronized void initMessageVoice(ViewHolder viewHolder,
			VUS_Model_Chats chat, int position) {
		synchronized (viewHolder) {
			int isFlagFriend = chat.getIsflag_chatmefriend();
			if (isFlagFriend == 0) {
				viewHolder.lout_container_message_parent_me
						.setVisibility(View.VISIBLE);
				viewHolder.voice_box.setVisibility(View.VISIBLE);
				initActionMessageAudio(viewHolder.voice_box,
						viewHolder.play_pause_audio,
						viewHolder.progressBar,
						viewHolder.progressBarAudio, viewHolder.tvTime, chat,
						position);
			} else if (isFlagFriend == 1) {
				viewHolder.lout_container_message_parent_gus
						.setVisibility(View.VISIBLE);
				viewHolder.voice_box_guest.setVisibility(View.VISIBLE);
				initActionMessageAudio(viewHolder.voice_box_guest,
						viewHolder.play_pause_audioGuest,
						viewHolder.progressBar_guest,
						viewHolder.progressBarAudioGuest, viewHolder.tvTimeGuest,
						chat, position);
			}
		}
	}

	/**
	 * Shows the duration, seek position and play or pause state stored on the item. Status 0 shows
	 * the pause drawable and any other status the play drawable.
	 */
	public void initActionMessageAudio(View v, final ImageView imageView,
			final SeekBar seekbar, ProgressBar progressBar,
			final TextView textView, final VUS_Model_Chats chat, int position) {
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		String strTime = TimeUtil.initTimeSecondsAudio(chat
				.getLink_original_duration());
		textView.setText(strTime);
		seekbar.setProgress(chat.getProgress());
		final int status = chat.getStatus();
		if (status == 0) {
			imageView.setImageResource(R.drawable.sharestatus_pause_recordfile);
		} else {
			imageView.setImageResource(R.drawable.sharestatus_play_recordfile);
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// status is captured when the row is bound. A row bound at status 2 asks
				// MainScreen to play this message's timeline item; any other status asks it to
				// pause.
				if (status == 2) {
					mMainScreen.play(chat.getVUS_Model_Timeline());
				} else {
					mMainScreen.pause();
				}
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				getOnActionLongClick().onPlayAudio(chat);
				return false;
			}
		});
		// Dragging the seek bar tells MainScreen when the drag starts and seeks to the released
		// position. Intermediate changes are ignored.
		SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mMainScreen.startSeek();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mMainScreen.seek(seekBar.getProgress());
			}
		};

		seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// The play button replaces the loading spinner once playback has started or finished.
		// Progress 40 with secondProgress 100 shows the button, as do progress 100 and any status
		// other than 0. Progress 0 at status 0 shows the spinner.
		if ((chat.getProgress() > 0 && chat.getProgress() != chat
				.getSecondProgress()) || chat.getProgress() == 100
				|| status != 0) {
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	// Copies playback state into the matching chat item and refreshes its row
	// if it is currently visible.
	private MainScreen.OnAudioListener mOnAudioListener = new MainScreen.OnAudioListener() {
		@Override
		public void onListener(VUS_Model_Timeline modelTimeline) {
			if (mListView != null) {
				// The scan of visible rows starts one position before the first visible one.
				// Out-of-range indices are skipped inside the loop.
				int first = mListView.getFirstVisiblePosition() - 1;
				int last = mListView.getLastVisiblePosition();

				// The first pass copies progress, status, second progress and duration from the
				// timeline's file into the first item whose UID equals the post id, compared with
				// ==.
				for (int i = 0; i < getCount(); i++) {
					VUS_Model_Chats modelChat = getItem(i);
					if (modelChat.getUID() == modelTimeline.getPost_id()) {
						modelChat.setProgress(modelTimeline.getFiles()
								.getProgress());
						modelChat.setStatus(modelTimeline.getFiles()
								.getStatus());
						modelChat.setSecondProgress(modelTimeline.getFiles()
								.getSecondProgress());
						modelChat.setLink_original_duration(modelTimeline
								.getFiles().getDuration());
						break;
					}
				}

				int position = -1;
				// The second pass looks for the changed item only among visible positions. If it
				// is off screen, nothing is repainted, and the new values appear when getView next
				// binds it.
				for (int i = first; i <= last; i++) {

					if (i > -1 && i < getCount()) {
						VUS_Model_Chats item = getItem(i);
						if (item.getUID() == modelTimeline.getPost_id()) {
							position = i;
							break;
						}
					}
				}

				if (position > -1 && position < getCount()) {
					View v = mListView.getChildAt(position - first);
					if (v != null) {

						ViewHolder holder = null;
						Object tag = v.getTag();
						// Only rows carrying a ViewHolder tag are repainted.
						if (tag instanceof ViewHolder) {
							holder = (ViewHolder) tag;
						}

						if (holder != null) {

							initMessageVoice(holder, getItem(position),
									position);
						}
					}

				}
			}
		}
	};

	/**
	 * Shows the photo bubble on the matching side with its spinner and hands the image view to
	 * initActionMessagePhoto.
	 */
	private synchronized void initMessagePhoto(ViewHolder viewHolder,
			VUS_Model_Chats chat) {
		synchronized (viewHolder) {
			int isFlagFriend = chat.getIsflag_chatmefriend();
			if (isFlagFriend == 0) {
				viewHolder.lout_container_content_message_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_me
						.setVisibility(View.VISIBLE);
				viewHolder.process_img_me.setVisibility(View.VISIBLE);
				initActionMessagePhoto(viewHolder.img_photo_me,
						viewHolder.process_img_me, chat);
			} else if (isFlagFriend == 1) {
				viewHolder.lout_container_content_message_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_gus
						.setVisibility(View.VISIBLE);
				viewHolder.process_img_gus.setVisibility(View.VISIBLE);
				initActionMessagePhoto(viewHolder.img_photo_gus,
						viewHolder.process_img_gus, chat);
			}
		}
	}

	/**
	 * Sizes the thumbnail to the sizeWhithOfImage by sizeHeightOfImage box, cropped to fill, and
	 * wires tap and long tap. For sent messages the image comes from the in-memory bitmap first,
	 * then the local path, then the link. Received messages always use the link.
	 */
	private void initActionMessagePhoto(ImageView imageView,
			ProgressBar process, final VUS_Model_Chats chat) {
		imageView.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				sizeWhithOfImage, sizeHeightOfImage);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		process.setVisibility(View.VISIBLE);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tells the full-screen viewer whether the photo was sent or received before the
				// owner opens it.
				UI_Profile_ShowIamgeFull.setType(chat.getIsflag_chatmefriend());

				getOnActionClick().onClickMessagePhoto(
						chat.getLink_original(), chat.getLink_original_local(),
						chat.getLink());

			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				getOnActionLongClick().onClickMessagePhoto(chat);
				return false;
			}
		});
		int isFlagFriend = chat.getIsflag_chatmefriend();
		if (isFlagFriend == 0) {
			String link_local = chat.getLink_original_local();
			if (chat.getBitmap_original_local() != null) {
				imageView.setImageBitmap(chat.getBitmap_original_local());
				process.setVisibility(View.GONE);
			} else {
				// An empty local path falls back to the link, so "" leads to getLink. Paths go to
				// ImageLoadAsync; links starting with "http" go to the image loader.
				if (!link_local.equals("")) {
					initShowImageLoadding(false, link_local, imageView,
							process);

				} else {
					initShowImageLoadding(false, chat.getLink(), imageView,
							process);
				}
			}
		} else {
			initShowImageLoadding(false, chat.getLink(), imageView, process);
		}
	}

	/**
	 * The video bubble reuses the photo views and adds the play overlay. Unlike the other init
	 * methods, any flag other than 0 is treated as received.
	 */
	private synchronized void initMessageVideo(final ViewHolder viewHolder,
			VUS_Model_Chats chat) {
		synchronized (viewHolder) {

			int isFlagFriend = chat.getIsflag_chatmefriend();
			if (isFlagFriend == 0) {
				viewHolder.lout_container_content_message_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_me
						.setVisibility(View.VISIBLE);
				viewHolder.process_img_me.setVisibility(View.VISIBLE);
				initActionMessageVideo(viewHolder.img_photo_me,
						viewHolder.process_img_me,
						viewHolder.image_play_video_me, chat);

			} else {
				viewHolder.lout_container_content_message_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_gus
						.setVisibility(View.VISIBLE);
				viewHolder.process_img_gus.setVisibility(View.VISIBLE);
				initActionMessageVideo(viewHolder.img_photo_gus,
						viewHolder.process_img_gus,
						viewHolder.image_play_video_gus, chat);
			}
		}
	}

	private void initActionMessageVideo(ImageView imageView,
			ProgressBar process, ImageView image_play,
			final VUS_Model_Chats chat) {
		imageView.setVisibility(View.VISIBLE);
		image_play.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				sizeWhithOfImage, sizeHeightOfImage);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getOnActionClick().onClickMessageVideo(chat.getLink_original(),
						chat.getLink_original_local(), chat.getLink());

			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				getOnActionLongClick().onClickMessageVideo(chat);
				return false;
			}
		});
		String linkImage;
		if (chat.getIsflag_chatmefriend() == 0) {
			linkImage = chat.getLink_original_local();
			if (!linkImage.equals("")) {
				linkImage = "file://" + linkImage;
			} else {
				linkImage = chat.getLink();
			}
		} else {
			linkImage = chat.getLink();
		}

		AppCore.showLog("-------------linkImage-------------------- : "
				+ linkImage);
		initShowImageLoadding(true, linkImage, imageView, process);
	}

	/**
	 * The location bubble shows a fixed location drawable in a square of chat_img_thum_w_h pixels
	 * next to the message text. The photo view doubles as the map thumbnail.
	 */
	private synchronized void initMessageLocation(final ViewHolder viewHolder,
			VUS_Model_Chats chat) {
		synchronized (viewHolder) {
			int sizeImageLocation = context.getResources()
					.getDimensionPixelSize(R.dimen.chat_img_thum_w_h);
			int isFlagFriend = chat.getIsflag_chatmefriend();

			if (isFlagFriend == 0) {
				viewHolder.lout_container_content_message_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_me
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_me
						.setVisibility(View.VISIBLE);
				viewHolder.img_photo_me.setVisibility(View.VISIBLE);
				viewHolder.img_photo_me.setImageBitmap(Utils
						.getBitmapResource(context, R.drawable.ic_location_thumb));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						sizeImageLocation, sizeImageLocation);
				viewHolder.img_photo_me.setLayoutParams(layoutParams);
				initActionMessageLocation(viewHolder.txt_content_message_me,
						viewHolder.img_photo_me,
						viewHolder.lout_container_content_message_me, chat);
			} else if (isFlagFriend == 1) {
				viewHolder.lout_container_content_message_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_parent_gus
						.setVisibility(View.VISIBLE);
				viewHolder.lout_container_message_child_gus
						.setVisibility(View.VISIBLE);
				viewHolder.img_photo_gus.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						sizeImageLocation, sizeImageLocation);
				viewHolder.img_photo_gus.setLayoutParams(layoutParams);
				viewHolder.img_photo_gus.setImageBitmap(Utils
						.getBitmapResource(context, R.drawable.ic_location_thumb));

				initActionMessageLocation(viewHolder.txt_content_message_gus,
						viewHolder.img_photo_gus,
						viewHolder.lout_container_content_message_gus, chat);
			}
		}
	}

	/**
	 * When the link is non-empty, a tap on the text, the thumbnail or the bubble reports the
	 * message and both coordinates. A long press on any of the three reports the whole message.
	 */
	public void initActionMessageLocation(TextView textView,
			ImageView imageView, RelativeLayout relativeLayout,
			final VUS_Model_Chats chat) {
		final String message = chat.getMessage();
		textView.setVisibility(View.VISIBLE);
		textView.setText(message);
		if (!chat.getLink().isEmpty()) {

			// The location link is "<latitude>,<longitude>"
			final String[] location = chat.getLink().split(",", -1);
			// For example, "1.5,2.5" yields "1.5" and "2.5", which are passed on as strings
			// without parsing.
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getOnActionClick().onClickMessageLocation(message,
							location[0], location[1]);
				}

			});
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getOnActionClick().onClickMessageLocation(message,
							location[0], location[1]);
				}
			});
			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getOnActionClick().onClickMessageLocation(message,
							location[0], location[1]);
				}

			});
		}
		textView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				getOnActionLongClick().onClickMessageLocation(chat);
				return false;
			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				getOnActionLongClick().onClickMessageLocation(chat);
				return false;
			}
		});
		relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				getOnActionLongClick().onClickMessageLocation(chat);
				return false;
			}
		});
	}

		/**
		 * Every group-event type renders as one centered line. Both chat halves are hidden, and
		 * the text from Utils.getMessageLocal is read as HTML.
		 */
		private synchronized void initMessageInviteRemoveLeaveChangNameChangAvata(
			final ViewHolder viewHolder, final VUS_Model_Chats chat) {
		synchronized (viewHolder) {
			String message = chat.getMessage();
			viewHolder.lout_container_gus.setVisibility(View.GONE);
			viewHolder.lout_container_me.setVisibility(View.GONE);
			viewHolder.lout_container_message.setVisibility(View.VISIBLE);
			viewHolder.txt_message.setVisibility(View.VISIBLE);
			viewHolder.txt_message.setText(Html.fromHtml(Utils
					.getMessageLocal(message)));
		}
	}

	// Remote links go through the image loader, local paths are decoded
	// asynchronously.
	private void initShowImageLoadding(boolean isVideo, final String linkImage,
			final ImageView imageLoader, final ProgressBar progressBar) {
		synchronized (this) {
			AppCore.showLog("-initShowImageLoadding-------------------------- : "
					+ linkImage);
			synchronized (this) {
				// isVideo selects the image loader with a placeholder drawable. The spinner is
				// shown when loading starts and hidden when it completes.
				if (isVideo) {
					imageLoader.setImageResource(android.R.drawable.bottom_bar);
					AppCore.getLoadImage().displayImage(linkImage, imageLoader,
							Utils.displayOption(), new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {
									progressBar.setVisibility(View.VISIBLE);

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {

								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap loadedImage) {
									progressBar.setVisibility(View.GONE);

								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
				} else {
					// A non-video call with an "http" link re-enters this method with isVideo
					// true, so remote photos take the same loader path. Any other string is
					// treated as a file path and decoded on MediaAsync's thread pool at a
					// sizeOfSticker square.
					if (linkImage.startsWith("http")) {
						initShowImageLoadding(true, linkImage, imageLoader,
								progressBar);
					} else {
						imageLoader
								.setImageResource(android.R.drawable.bottom_bar);
						ImageLoadAsync load = new ImageLoadAsync(context,
								imageLoader, sizeOfSticker, sizeOfSticker,
								progressBar);
						load.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
								linkImage);
					}
				}
			}
		}
	}

	/**
	 * Turns a row into a time-only header showing the relative time from TimeAgo.
	 */
	private synchronized void initMessageTime(final ViewHolder viewHolder,
			final VUS_Model_Chats chat) {
		synchronized (viewHolder) {

			viewHolder.lout_container_gus.setVisibility(View.GONE);
			viewHolder.lout_container_me.setVisibility(View.GONE);
			viewHolder.lout_container_message.setVisibility(View.VISIBLE);
			viewHolder.txt_message_time.setVisibility(View.VISIBLE);
			viewHolder.txt_message.setVisibility(View.GONE);
			viewHolder.txt_message_time.setText(Html
					.fromHtml(new TimeAgo().timeAgoMessage(chat
							.getCreated_at())));
		}
	}

	/**
	 * Turns a row into a time-only header using the day format from TimeUtil.
	 */
	private synchronized void initMessageTimeDay(final ViewHolder viewHolder,
			final VUS_Model_Chats chat) {
		synchronized (viewHolder) {

			viewHolder.lout_container_gus.setVisibility(View.GONE);
			viewHolder.lout_container_me.setVisibility(View.GONE);
			viewHolder.lout_container_message.setVisibility(View.VISIBLE);
			viewHolder.txt_message_time.setVisibility(View.VISIBLE);
			viewHolder.txt_message.setVisibility(View.GONE);
			viewHolder.txt_message_time.setText(Html.fromHtml(TimeUtil
					.getDateFormatDay(chat.getCreated_at())));
		}
	}

	/**
	 * Hides every optional sub-view so a recycled row starts blank. Each init method then turns on
	 * only what its message needs, so a new view added to the row layout needs a line here too.
	 */
	private void initVisibleLayout(ViewHolder viewHolder) {
		viewHolder.lout_container_gus.setVisibility(View.GONE);
		viewHolder.lout_container_content_message_gus.setVisibility(View.GONE);
		viewHolder.lout_container_message_parent_gus.setVisibility(View.GONE);
		viewHolder.lout_container_message_child_gus.setVisibility(View.GONE);
		viewHolder.voice_box.setVisibility(View.GONE);
		viewHolder.img_avata_gus.setVisibility(View.GONE);
		viewHolder.txt_friend_name_gus.setVisibility(View.GONE);
		viewHolder.txt_content_message_gus.setVisibility(View.GONE);
		viewHolder.txt_time_location_gus.setVisibility(View.GONE);
		viewHolder.img_sticker_gus.setVisibility(View.GONE);
		viewHolder.img_photo_gus.setVisibility(View.GONE);
		viewHolder.image_play_video_gus.setVisibility(View.GONE);
		viewHolder.process_img_gus.setVisibility(View.GONE);
		viewHolder.process_img_gus_.setVisibility(View.GONE);

		viewHolder.lout_container_me.setVisibility(View.GONE);
		viewHolder.lout_container_content_message_me.setVisibility(View.GONE);
		viewHolder.lout_container_message_parent_me.setVisibility(View.GONE);
		viewHolder.lout_container_message_child_me.setVisibility(View.GONE);
		viewHolder.voice_box_guest.setVisibility(View.GONE);
		
		viewHolder.txt_content_message_me.setVisibility(View.GONE);
		viewHolder.txt_time_location_me.setVisibility(View.GONE);
		viewHolder.img_status_send.setVisibility(View.GONE);
		viewHolder.img_avata_me.setVisibility(View.GONE);
		viewHolder.img_sticker_me.setVisibility(View.GONE);
		viewHolder.img_photo_me.setVisibility(View.GONE);
		viewHolder.image_play_video_me.setVisibility(View.GONE);
		viewHolder.process_img_me.setVisibility(View.GONE);
		viewHolder.process_img_me_.setVisibility(View.GONE);
		viewHolder.lout_container_message.setVisibility(View.GONE);
		viewHolder.txt_message.setVisibility(View.GONE);
		viewHolder.txt_message_time.setVisibility(View.GONE);
	}

	/**
	 * Holds the views of one row, looked up once in the constructor. Fields ending in _gus belong
	 * to the received half, those ending in _me to the sent half, and lout_container_message with
	 * its two texts to the centered line.
	 */
	public class ViewHolder {
		private RelativeLayout voice_box_guest;
		private RelativeLayout rt_play_pause_audio_guest;
		private ImageView play_pause_audioGuest;
		private SeekBar progressBar_guest;
		private TextView tvTimeGuest;
		private ProgressBar progressBarAudioGuest;
		
		private RelativeLayout voice_box;
		private RelativeLayout rt_play_pause_audio;
		private ImageView play_pause_audio;
		private SeekBar progressBar;
		private TextView tvTime;
		private ProgressBar progressBarAudio;
		
		private LinearLayout lout_container_gus;
		private RelativeLayout lout_container_content_message_gus;
		private LinearLayout lout_container_message_parent_gus;
		private LinearLayout lout_container_message_child_gus;
		private ImageView img_avata_gus;
		private TextView txt_friend_name_gus;
		private EmojiconTextView txt_content_message_gus;
		private TextView txt_time_location_gus;
		private ImageView img_sticker_gus;
		private ImageView img_photo_gus;
		private ImageView image_play_video_gus;
		private ProgressBar process_img_gus;
		private ProgressBar process_img_gus_;

		private LinearLayout lout_container_me;
		private RelativeLayout lout_container_content_message_me;
		private LinearLayout lout_container_message_parent_me;
		private LinearLayout lout_container_message_child_me;
		private EmojiconTextView txt_content_message_me;
		private TextView txt_time_location_me;
		private ImageView img_status_send;
		private ImageView img_avata_me;
		private ImageView img_sticker_me;
		private ImageView img_photo_me;
		private ImageView image_play_video_me;
		private ProgressBar process_error_me;
		private ProgressBar process_img_me;
		private ProgressBar process_img_me_;

		private LinearLayout lout_container_message;
		private TextView txt_message;
		private TextView txt_message_time;

		/**
		 * Every id must exist in the row layout. A missing one leaves a null field, which the
		 * visibility reset would dereference.
		 */
		public ViewHolder(View v) {
			voice_box_guest = (RelativeLayout) v.findViewById(R.id.voice_box_guest);
			rt_play_pause_audio_guest = (RelativeLayout) v
					.findViewById(R.id.rt_play_pause_audio_guest);
			play_pause_audioGuest = (ImageView) v.findViewById(R.id.play_pause_audioGuest);
			progressBar_guest = (SeekBar) v.findViewById(R.id.progressBar_guest);
			tvTimeGuest = (TextView) v.findViewById(R.id.tvTimeGuest);
			progressBarAudioGuest = (ProgressBar) v.findViewById(R.id.progressBarAudioGuest);
			
			voice_box = (RelativeLayout) v.findViewById(R.id.voice_box);
			rt_play_pause_audio = (RelativeLayout) v
					.findViewById(R.id.rt_play_pause_audio);
			play_pause_audio = (ImageView) v.findViewById(R.id.play_pause_audio);
			progressBar = (SeekBar) v.findViewById(R.id.progressBar);
			tvTime = (TextView) v.findViewById(R.id.tvTime);
			progressBarAudio = (ProgressBar) v.findViewById(R.id.progressBarAudio);
			
			lout_container_gus = (LinearLayout) v.findViewById(R.id.lout_container_gus);
			lout_container_content_message_gus = (RelativeLayout) v
					.findViewById(R.id.lout_container_content_message_gus);
			lout_container_message_parent_gus = (LinearLayout) v
					.findViewById(R.id.lout_container_message_parent_gus);
			lout_container_message_child_gus = (LinearLayout) v
					.findViewById(R.id.lout_container_message_child_gus);
			img_avata_gus = (ImageView) v.findViewById(R.id.img_avata_gus);
			txt_friend_name_gus = (TextView) v.findViewById(R.id.txt_friend_name_gus);
			txt_content_message_gus = (EmojiconTextView) v
					.findViewById(R.id.txt_content_message_gus);
			txt_time_location_gus = (TextView) v.findViewById(R.id.txt_time_location_gus);
			img_sticker_gus = (ImageView) v.findViewById(R.id.img_sticker_gus);
			img_photo_gus = (ImageView) v.findViewById(R.id.img_photo_gus);
			image_play_video_gus = (ImageView) v.findViewById(R.id.image_play_video_gus);
			process_img_gus = (ProgressBar) v.findViewById(R.id.process_img_gus);
			process_img_gus_ = (ProgressBar) v.findViewById(R.id.process_img_gus_);

			lout_container_me = (LinearLayout) v.findViewById(R.id.lout_container_me);
			lout_container_content_message_me = (RelativeLayout) v
					.findViewById(R.id.lout_container_content_message_me);
			lout_container_message_parent_me = (LinearLayout) v
					.findViewById(R.id.lout_container_message_parent_me);
			lout_container_message_child_me = (LinearLayout) v
					.findViewById(R.id.lout_container_message_child_me);
			txt_content_message_me = (EmojiconTextView) v
					.findViewById(R.id.txt_content_message_me);
			txt_time_location_me = (TextView) v.findViewById(R.id.txt_time_location_me);
			img_status_send = (ImageView) v.findViewById(R.id.img_status_send);
			img_avata_me = (ImageView) v.findViewById(R.id.img_avata_me);
			img_sticker_me = (ImageView) v.findViewById(R.id.img_sticker_me);

			img_photo_me = (ImageView) v.findViewById(R.id.img_photo_me);
			image_play_video_me = (ImageView) v.findViewById(R.id.image_play_video_me);
			process_error_me = (ProgressBar) v.findViewById(R.id.process_error_me);
			process_img_me = (ProgressBar) v.findViewById(R.id.process_img_me);
			process_img_me_ = (ProgressBar) v.findViewById(R.id.process_img_me_);

			lout_container_message = (LinearLayout) v
					.findViewById(R.id.lout_container_message);
			txt_message = (TextView) v.findViewById(R.id.txt_message);
			txt_message_time = (TextView) v.findViewById(R.id.txt_message_time);

		}
	}

	/**
	 * Receives taps. The handlers call it without a null check, so it must be set before any row
	 * can be tapped.
	 */
	private IActionClick onActionClick;

	public IActionClick getOnActionClick() {
		return onActionClick;
	}

	public void setOnActionClick(IActionClick onActionClick) {
		this.onActionClick = onActionClick;
	}

	/**
	 * Tap callbacks. Photo and video receive the original link, the local path and the link in
	 * that order; location receives latitude and longitude as strings taken from the message link.
	 */
	public interface IActionClick {

		public void onClickMessageText(String message);

		public void onClickMessageSticker(String linkSticker);

		public void onClickMessagePhoto(String desc, String local, String link);

		public void onClickMessageVideo(String desc, String local, String link);

		public void onClickMessageLocation(String message, String latitude,
				String longitude);

		public void onClickViewProfile(VUS_Model_Chats model);

		public void onClickReSendError(VUS_Model_Chats chat);
	}

	/**
	 * Receives long presses. Like onActionClick, it must be set before rows are pressed, since the
	 * handlers use it directly.
	 */
	private IActionLongClick onActionLongClick;

	public IActionLongClick getOnActionLongClick() {
		return onActionLongClick;
	}

	public void setOnActionLongClick(IActionLongClick onActionLongClick) {
		this.onActionLongClick = onActionLongClick;
	}

	/**
	 * Long-press callbacks receive the whole message. onPlayAudio fires on a long press anywhere
	 * on a voice box.
	 */
	public interface IActionLongClick {

		public void onClickMessageText(VUS_Model_Chats chat);

		public void onClickMessageSticker(VUS_Model_Chats chat);

		public void onClickMessagePhoto(VUS_Model_Chats chat);

		public void onClickMessageVideo(VUS_Model_Chats chat);

		public void onClickMessageLocation(VUS_Model_Chats chat);

		public void onPlayAudio(VUS_Model_Chats chat);
	}
}
