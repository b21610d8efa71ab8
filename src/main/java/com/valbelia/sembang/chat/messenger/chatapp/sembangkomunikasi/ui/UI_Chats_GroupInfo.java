/*
 * Shows the info screen of a chat group (name, avatar, sorted member list) and sends group edits
 * to the server: renaming, changing the avatar, adding, removing and leaving. The group model sits
 * in a static field, so other screens can swap it in through setGroup_model. The static view
 * fields let static helpers refresh the screen without an instance. Each edit stores its kind in
 * iTypeAction and its target in sUserID/sNameInvite before the request, and the matching listener
 * reads them back. On success the listener updates the local model, and iniMessageSetting builds a
 * system chat message, hands it to the callback and stores it.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_GroupInfo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_GroupInfo.IActionAddPerson;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.GroupApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogGroupInfo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogOptionChatGroup;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group.Members_detail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UI_Chats_GroupInfo extends AppCore {

	/**
	 * With this constructor callback stays null, so iniMessageSetting and cmdTitleBackImage skip
	 * their callback step.
	 */
	public UI_Chats_GroupInfo() {
	}
	/**
	 * The callback receives each system message built after a successful edit, and the group model
	 * when the screen is left through cmdTitleBackImage.
	 */
	public UI_Chats_GroupInfo(Callback callback) {
		
		this.callback = callback;
	}
	

	private static final String TAG = "UI_Chats_GroupInfo";
	private EditText mEdtNameGroup;
	/**
	 * Static so that setGroup_model, setAvatar and initDataNotifiChange can reach the view without
	 * an instance; onDestroyView nulls it, which is why those methods check it first.
	 */
	private static TextView mTvName;
	private static ImageView mImgAvatar;
	private ImageView imgEdit_Name;
	private ImageView img_edit_avata;
	private Button btn_exit_group;
	/**
	 * Static for the same reason as mTvName; initDataNotifiChange refreshes it only when adapter
	 * is non-null.
	 */
	private static ListView mLstFriend;
	private Callback callback;
	private static VUS_Adapter_GroupInfo adapter;
    /**
     * Filled when the class loads and may still be null then; onCreateView, initUI, setGroup_model
     * and initDataNotifiChange each fetch it again when it is null.
     */
    private static Activity activity = AppCore.getmActivity();
    private List<VUS_Model_Users> lst_User;
    /**
     * Group shown on this screen; getGroup_model creates an empty one on demand, so readers never
     * see null.
     */
    private static VUS_Model_Group chatsGroup_model;
    /**
     * Display name(s) of the member targeted by the pending action, used in the local message
     * text; for an add it is a ", "-joined list.
     */
    private String sNameInvite ="";
    /**
     * ID(s) of the member targeted by the pending action; for an add it holds a comma-joined list
     * such as "9,12", for remove or leave a single ID.
     */
    private String sUserID = "";
    /**
     * Set in onViewCreated and cleared on back, onDestroy and onDestroyView, so it is non-null
     * only while the view exists.
     */
    public static volatile UI_Chats_GroupInfo instance;
    private Dialog dialog;
    /**
     * Kind of the pending request; both request listeners branch on it to choose the model update
     * and the system message type.
     */
    public static enum IUpdateType{
    	TYPE_NONE,
    	TYPE_UPDATE_GROUP_NAME,
    	TYPE_UPDATE_GROUP_IMAGE,
    	TYPE_REMOVE_MEMBER_GROUP,
    	TYPE_ADD_MEMBER_GROUP,
    	TYPE_LEAVE_GROUP
    }
    /**
     * Written just before each request and read when the response arrives, so a second request
     * started before the first returns changes how the first is handled.
     */
    private IUpdateType iTypeAction = IUpdateType.TYPE_NONE;
    /**
     * Members created by the last successful add, rebuilt from scratch by
     * initConvertAndAddMemberDetailLocal.
     */
    private List<Members_detail> lst_member;
    /**
     * Sent as the "avatar" part: either a Base64 image from the resize step or an upload session
     * ID from cmdUpdateFileSuccess; while empty, initUpdateGroup sends no image request.
     */
    private String image_base64 = "";
    private ArrayList<VUS_Model_Media_Lib> lstPath;
	
    /**
     * Releases every view and state reference, including the statics shared with other screens;
     * after this, getGroup_model hands out a fresh empty model.
     */
    @Override
	public void onDestroyView() {
		{
			mEdtNameGroup = null;
			mTvName = null;
			mImgAvatar = null;
			imgEdit_Name = null;
			img_edit_avata = null;
			btn_exit_group = null;
			mLstFriend = null;
			chatsGroup_model = null;
			adapter = null;
			lst_User = null;
			sNameInvite = null;
			sUserID = null;
			lst_member = null;
			image_base64 = null;
			callback = null;
			activity = null;
			dialog = null;
			instance = null;
			lstPath = null;
		}
		super.onDestroyView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is fetched before inflating so the app locale can be applied to it first.
		activity = AppCore.getmActivity();
		if (activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		return inflater.inflate(R.layout.ui_groupinfo, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		instance = this;
	}

	/**
	 * The views must be bound before initData runs, because initData refreshes the list and name
	 * and then wires all click handlers through initEvent.
	 */
	private void initUI(final View v) {
		hideKeyboard(null);
		if (activity == null) {
			activity = AppCore.getmActivity();
		}
		// Title setup is posted to the UI thread; the view lookups below run straight away.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onResetTitle(v);
				initSetTitleName(v, activity.getResources().getString(R.string.group_info));
				initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
				initSetTitleImageEdit(v, null, INVISIBLE_TEXT);
			}
		});
		mLstFriend = (ListView) v.findViewById(R.id.lstFriend);
		// The adapter is given the creator ID, presumably to mark the creator's row;
		// getGroup_model never returns null, so this works even before a group is set.
		adapter = new VUS_Adapter_GroupInfo(activity,getGroup_model().getCreator_id());
		mLstFriend.setAdapter(adapter);
		btn_exit_group = (Button) v.findViewById(R.id.btn_exit_group);
		mEdtNameGroup = (EditText) v.findViewById(R.id.edtNameGroup);
		mTvName = (TextView) v.findViewById(R.id.tvName);
		mImgAvatar = (ImageView) v.findViewById(R.id.imgAvatar);
		imgEdit_Name = (ImageView) v.findViewById(R.id.imgEdit_Name);
		img_edit_avata = (ImageView) v.findViewById(R.id.img_edit_avata);
		initData();
	}

	/**
	 * Wires the edit, member and leave actions; rename and avatar change are shown only to the
	 * creator, while the leave button is wired for everyone.
	 */
	private void initEvent() {
		
		// Only the group creator may rename the group or change its avatar
		if (String.valueOf(getUser().getUser_id()).equals(getGroup_model().getCreator_id())) {
			imgEdit_Name.setVisibility(View.VISIBLE);
			imgEdit_Name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initDialogStatus();
					
				}
			});
			img_edit_avata.setVisibility(View.VISIBLE);
			mImgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 1);
					bundle.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
					bundle.putBoolean(ConstantMediaLib.KEY_TYPE_CROP, true);
					// Clears the selection held by UI_Util_SelectPhoto before opening the section;
					// the chosen image comes back through pictureCallback.
					UI_Util_SelectPhoto.setLstPath(null);
					AppCoreBase.CallFragmentSectionWithCallback(75, bundle, pictureCallback, activity); 
				}
			});
		} else {
			imgEdit_Name.setVisibility(View.GONE);
			img_edit_avata.setVisibility(View.GONE);;
		}
		adapter.setOnActionAddPerson(new IActionAddPerson() {
			
			@Override
			public void onClickItemPerson(final Members_detail member) {
				if (String.valueOf(AppCore.getUser().getUser_id()).equals(getGroup_model().getCreator_id())) {
					if (AppCore.getUser().getUser_id() != member.getId()) {
						iTypeAction = IUpdateType.TYPE_REMOVE_MEMBER_GROUP;
						// Target name and ID are stored now because the remove listener reads them
						// after the server replies.
						sNameInvite = member.toString();
						sUserID = String.valueOf(member.getId());
						showDialogOptionUser(iTypeAction, member);
					}
				}else{
					if (AppCore.getUser().getUser_id() != member.getId()) {
						iTypeAction = IUpdateType.TYPE_NONE;
						sNameInvite = member.toString();
						sUserID = String.valueOf(member.getId());
						showDialogOptionUser(iTypeAction, member);
					}
				}
			}
			
			@Override
			public void onClickAddPerson() {
				if (String.valueOf(AppCore.getUser().getUser_id()).equals(getGroup_model().getCreator_id())) {
					ArrayList<String> listMember = new ArrayList<String>();
					for (int i = 0; i < getGroup_model().getMembers_detail().getLst_member().size(); i++) {
						if (getGroup_model().getMembers_detail().getLst_member().get(i).getId() != AppCore
								.getUser().getUser_id()) {
							listMember.add(""
									+ getGroup_model().getMembers_detail()
											.getLst_member().get(i).getId());
						}
					}
					Bundle member = new Bundle();
					member.putStringArrayList("member", listMember);
					member.putInt("addmember", 1);
					UI_Util_With.setIsCreatGroup(true);
					CallFragmentSectionWithCallback(
							33, member,
							new Callback() {
								@Override
								public < T > void onHandler(T t) {
									// A null or Boolean result means nothing was picked.
									if(t == null || t instanceof Boolean){
										return;
									}
									lst_User = (List<VUS_Model_Users>) t;
									if (lst_User == null
											|| lst_User.size() <= 0) {
										return;
									}
									// Joins only users who are not yet members; for example,
									// picking users 5, 9 and 12 while 5 is already a member gives
									// sUserID "9,12" and sNameInvite "Nine, Twelve".
									sUserID = "";
									sNameInvite = "";
									for (int i = 0; i < lst_User.size(); i++) {
										VUS_Model_Users user = lst_User.get(i);
										if (!initCheckUserExist(user.getUser_id())) {
											if (!sUserID.equals("")) {
												sUserID = sUserID + ",";
												sNameInvite = sNameInvite
														+ ", ";
											}
											sNameInvite = sNameInvite
													+ user.toString();
											sUserID = sUserID
													+ user.getUser_id();
										}
									}
									// When every picked user is already a member, no request is
									// sent.
									if (sUserID.equals("")) {
										return;
									}
									initLeaveAndAddMemberGroupName(
											IUpdateType.TYPE_ADD_MEMBER_GROUP,
											sUserID);
								}
							}, true);
				}
			}
		});
		// Leaving only stores the action and your own ID and asks for confirmation; the request is
		// sent from cmdConfirmYes.
		btn_exit_group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iTypeAction = IUpdateType.TYPE_LEAVE_GROUP;
				sUserID = String.valueOf(AppCore.getUser().getUser_id());
				onShowDialogConfirm(
						activity,
						1,
						getString(R.string.title_infogroup_btn_exitgroup_confirm))
						.show();
			}
		});

	}
	/**
	 * Rename dialog; it is prefilled with the current name unless initCheckNameDefault finds the
	 * name is just the member list, in which case it opens empty.
	 */
	private void initDialogStatus() {
		dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_status_group);
		dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		final EditText edtStatusNew = (EditText) dialog
				.findViewById(R.id.edtStatusNew);
		// This value is always replaced by one of the two branches below.
		edtStatusNew.setText(Utils.outputEmptyString(mEdtNameGroup.getText().toString()));
		if (initCheckNameDefault()) {
			edtStatusNew.setText("");
		} else {
			edtStatusNew.setText(Utils.outputEmptyString(mTvName.getText().toString()));
		}

		edtStatusNew.requestFocus();
		AppCore.showKeyboard(null);
				
		
		Button btnOK = (Button) dialog
				.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCore.hideKeyboard(edtStatusNew);
				// An empty entry restores the label to the model's name and sends nothing.
				if (edtStatusNew.getText().toString().equals("")) {
					
					mTvName.setText(getGroup_model()
							.getName());
					
						dialog.dismiss();
				}else{
					// The label is updated first because initUpdateGroup reads the new name from
					// mTvName through getGroupName; the model name changes only when the server
					// confirms.
					mTvName.setText(edtStatusNew.getText()
						.toString());
					dialog.dismiss();
					initUpdateGroup(IUpdateType.TYPE_UPDATE_GROUP_NAME);
				}
			}
		});
		
		Button btnCancel = (Button) dialog
				.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCore.hideKeyboard(edtStatusNew);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Takes the first selected image, rejects files over the 50 MB limit, resizes it to the avatar
	 * dimension, shows it rounded, encodes it and sends the image update.
	 */
	Callback pictureCallback = new Callback() {
		
		@Override
		public < T > void onHandler(T t) {
			// Any result that is not an ArrayList, including a Boolean cancel, is ignored.
			if(t instanceof Boolean ||  !(t instanceof ArrayList)){return;}	
			lstPath  = (ArrayList<VUS_Model_Media_Lib>)t;			
			VUS_Model_Media_Lib model = lstPath.get(0);
			String path = model.getUrl();
			Bitmap bitmap = BitmapFactory.decodeFile(path, Utils.getBitmapOption());
			if(Utils.isThanFileSize50MB(path)){						
				showLog(activity.getResources().getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
				return;
			}else{
				try {
					int w = (int) activity.getResources().getDimension(R.dimen.registry_image_avata_size);
					bitmap = Utils.resizeBitmap(bitmap, w, w);
					mImgAvatar.setImageBitmap(Utils.getRoundedCornerImage(bitmap, 500));
					image_base64 = Utils.convertImage(bitmap);
				} catch (Exception e) {
					showLog("UI_Chats_GroupInfo cmdSetPicture " + e.getMessage());
					// When resizing or encoding throws, nothing is sent and no progress is shown.
					return;
				}	
				// Progress is shown here because mUpdateGroupRequestListener.onStart does nothing;
				// its onError and onComplete dismiss it.
				showProgress();
				initUpdateGroup(IUpdateType.TYPE_UPDATE_GROUP_IMAGE);
			}		
		}
	};
	/**
	 * Member options dialog: view profile, open a private chat, and remove, which is shown only
	 * for TYPE_REMOVE_MEMBER_GROUP.
	 */
	private void showDialogOptionUser(final IUpdateType iUpdateType,final Members_detail members_detail) {
		final VUS_DialogOptionChatGroup dialogOptionChatGroup = new VUS_DialogOptionChatGroup(activity);
		dialogOptionChatGroup.show();
		dialogOptionChatGroup.addShowOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profile target is set statically before section 6 opens.
				UI_Profile.setUser_id(members_detail.getId(),members_detail.toString(),members_detail.getAvatar_full(),"",members_detail.getUser_type());
				CallFragmentSection(6, null);
				dialogOptionChatGroup.dismiss();
			}
		});
		dialogOptionChatGroup.addSendOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCheckUserExistChat(members_detail);
				dialogOptionChatGroup.dismiss();
			}
		});
		if (iUpdateType == IUpdateType.TYPE_REMOVE_MEMBER_GROUP) {
			dialogOptionChatGroup.getmBtnRemove().setVisibility(View.VISIBLE);
				dialogOptionChatGroup.addRemoveOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal passes the single member ID; sUserID and sNameInvite were set in
					// onClickItemPerson and are read back by the listener.
					initLeaveAndAddMemberGroupName(iUpdateType,
							String.valueOf(members_detail.getId()));

					dialogOptionChatGroup.dismiss();
				}
			});
		}else{
			dialogOptionChatGroup.getmBtnRemove().setVisibility(View.GONE);
		}
	}

    /**
     * Reuses an existing chat keyed by the member ID, otherwise builds a new private chat model
     * before opening it.
     */
    private void initCheckUserExistChat(Members_detail model_Users) {
		
		VUS_Model_Group chat = getChatsGroup_model(String.valueOf(model_Users.getId()));
		if (chat == null) {
			chat = convertChatModel(model_Users);
		}	
		initCallFragment(chat);
	}
   
    /**
     * Saves the chat to the local DB for the current user, adds it to the chats list, makes it the
     * live chat and opens section 26.
     */
    private void initCallFragment(VUS_Model_Group chatsGroup) {
    	AppCore.VUS_Base_Connect_DB().initCheckInsertGroupDatabase(chatsGroup,AppCore.getUser().getUser_id());
		UI_Chats.initAddGroupIntoList(chatsGroup);
		UI_Chats_Live.setGroup_model(chatsGroup);	
		CallFragmentSection(26, null, true,true);
	}
    /**
     * Builds a private chat: alias and user_id are the member ID, isGroup is 0, both timestamps
     * are now, it is unread, and the app name serves as the last message.
     */
    private VUS_Model_Group convertChatModel(Members_detail mUser) {
    	VUS_Model_Group chat = new VUS_Model_Group();
    	String sNameGroup = mUser.toString();
		String userID = String.valueOf(mUser.getId());
		chat.setAlias(userID);
		chat.setIsGroup(0);
		chat.setImg_avata(mUser.getAvatar_thumb());
		chat.setUser_id(userID);
		chat.setCreated_at(TimeUtil.getCurrentTimeLong());
		chat.setUpdated_at(TimeUtil.getCurrentTimeLong());
		chat.setMessage(activity.getResources().getString(R.string.app_name));
		chat.setName(sNameGroup.toString());
		chat.setIs_read(0);
		return chat;
	}
	/**
	 * Removes duplicate members through a HashSet, so what counts as a duplicate depends on how
	 * Members_detail defines equality; the lost order is restored by the sort in initAdMaster.
	 */
	public void initData() {
        if (getGroup_model() != null) {
			if (getGroup_model().getMembers_detail() != null) {
				// Drop duplicate members before showing the list
				Set<Members_detail> set_lst_member = new HashSet<Members_detail>(getGroup_model().getMembers_detail().getLst_member());
				ArrayList<Members_detail> members_details = new ArrayList<Members_detail>(set_lst_member);
				getGroup_model().getMembers_detail().getLst_member().clear();
				getGroup_model().getMembers_detail().getLst_member().addAll(members_details);
				
				initDataNotifiChange(getGroup_model().getMembers_detail());
			}
			if(mTvName != null) {
				mTvName.setText(getGroup_model().getName());
			}
		}
        // Called whether or not a group is set, so click handlers are always wired.
        initEvent();
	}
    /**
     * An avatar of null, "" or the text "null" shows the default group image; otherwise the
     * default shows while loading and after a failure.
     */
    private static void setAvatar() {
    	if (mImgAvatar != null) {
    		if(getGroup_model() != null && getGroup_model().getImg_avata() != null && !getGroup_model().getImg_avata().equals("") && !getGroup_model().getImg_avata().equals("null")){
    			getLoadImage().displayImage(
    					getGroup_model().getImg_avata(), mImgAvatar,
    					Utils.displayOption(true, true), new ImageLoadingListener() {
    						@Override
    						public void onLoadingStarted(String arg0, View arg1) {
    							mImgAvatar.setImageResource(R.drawable.ic_avatar_default_group);
    						}
    						@Override
    						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
    							mImgAvatar.setImageResource(R.drawable.ic_avatar_default_group);
    						}
    						@Override
    						public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {}
    						@Override
    						public void onLoadingCancelled(String arg0, View arg1) {}
    					});
    		}else{
    			mImgAvatar.setImageResource(R.drawable.ic_avatar_default_group);
    		}
		}
	}
    // True when the group name is just the members' names joined by ", "
    private boolean initCheckNameDefault() {
		String nameGroup;
        List<VUS_Model_Group.Members_detail> lst_member;
        String[] arrGroupName;
        boolean isCount = false;
        boolean result = false;
        int count = 0;
        String nameMember;
        VUS_Model_Group.Members_detail member;
		if (getGroup_model() == null || getGroup_model().getMembers_detail() == null || getGroup_model().getMembers_detail().getLst_member() == null) {return result;}

        nameGroup = getGroup_model().getName();
        lst_member = getGroup_model().getMembers_detail().getLst_member();
		if (!nameGroup.equals("") && lst_member != null && lst_member.size() > 0) {
		    // The limit -1 keeps trailing empty parts, so "Ann, Bob, " yields three entries, the
		    // last one empty.
		    arrGroupName = nameGroup.split(", ", -1);
			for (int i = 0; i < lst_member.size(); i++) {
				member = lst_member.get(i);
				nameMember = member.toString();
				for (int j = 0; j < arrGroupName.length; j++) {
					if (nameMember.toLowerCase(Locale.getDefault()).equals(
							arrGroupName[j].toLowerCase(Locale.getDefault()))) {
						isCount = true;
						break;
					}
				}
				if (isCount) {
					count++;
					isCount = false;
				}
			}
			// One member may be missing from the name: members Ann, Bob and Cy with the name "ann,
			// BOB" give count 2, and 2 >= 3 - 1 is true; the name match ignores case.
			if (count >= lst_member.size() - 1) {
				result = true;
			}
		}
		return result;
	}
    // Sorts members by name and moves the group creator to the top
    private static void initAdMaster() {
    	if (getGroup_model() != null &&
    			getGroup_model().getMembers_detail() != null &&
    			getGroup_model().getMembers_detail().getLst_member() != null &&
    			getGroup_model().getMembers_detail().getLst_member().size() > 0) {
    		Collections.sort(getGroup_model().getMembers_detail().getLst_member(),new Comparator<Members_detail>() {

				@Override
				public int compare(Members_detail lhs,
						Members_detail rhs) {
					// A new collator is built for each comparison, using the locale and strength
					// defined in UI_Friends.
					Collator collator = Collator.getInstance(UI_Friends.LOCALE_VN); 
					collator.setStrength(UI_Friends.Strength.Tertiary.getStrength());
					return collator.compare(lhs.toString().toLowerCase(UI_Friends.LOCALE_VN),
							rhs.toString().toLowerCase(UI_Friends.LOCALE_VN));
				}
			});
            String creator_id = getGroup_model().getCreator_id();
            VUS_Model_Group.Members_detail member;
            // Removing at i and inserting at 0 shifts the earlier items right by one, so the loop
            // resumes on unchecked items; for example [A, B, C] with creator C becomes [C, A, B].
            for (int i = 0; i < getGroup_model().getMembers_detail().getLst_member().size(); i++) {
				member = getGroup_model().getMembers_detail().getLst_member().get(i);
				if (String.valueOf(member.getId()).equals(creator_id)) {
					getGroup_model().getMembers_detail().getLst_member().remove(i);
                    getGroup_model().getMembers_detail().getLst_member().add(0, member);
                }
            }
		}
	}   
	
    /**
     * Same resize, rounding and encoding as pictureCallback, but the image update request sits
     * outside the try, so it is attempted even after an exception, using whatever image_base64
     * already holds.
     */
    @Override
    public void cmdSetPicture(Bitmap bitmap, String path, String filename) {
    	if(Utils.isThanFileSize50MB(path)){						
			showLog(activity.getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
			return;
		}else{
			try {
				int w = (int) activity.getResources().getDimension(R.dimen.registry_image_avata_size);
				bitmap = Utils.resizeBitmap(bitmap, w, w);
				mImgAvatar.setImageBitmap(Utils.getRoundedCornerImage(bitmap, 500));
				image_base64 = Utils.convertImage(bitmap);
			} catch (Exception e) {
				showLog("UI_Chats_GroupInfo cmdSetPicture " + e.getMessage());
			}
			initUpdateGroup(IUpdateType.TYPE_UPDATE_GROUP_IMAGE);
			super.cmdSetPicture(bitmap, path, filename);
		}
	}
	/**
	 * The trimmed label text is the source of the new name for both the request and the local
	 * model.
	 */
	private String getGroupName(){
		return mTvName.getText().toString().trim();
	}
	/**
	 * Creates an empty model on demand, so callers can chain calls on it without a null check.
	 */
	public static VUS_Model_Group getGroup_model() {
		if(chatsGroup_model == null){
			chatsGroup_model = new VUS_Model_Group();
		}
		return chatsGroup_model;
	}
	/**
	 * Entry point for other screens to replace the shown group; it refreshes the name on the UI
	 * thread when the view exists, then re-sorts the members and refreshes the list and avatar.
	 */
	public static void setGroup_model(VUS_Model_Group chatsGroup_model) {
		UI_Chats_GroupInfo.chatsGroup_model = chatsGroup_model;
		
		if (activity == null) {
			activity = AppCore.getmActivity();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mTvName != null) {
					mTvName.setText(getGroup_model().getName());
				}
			}
		});
		initDataNotifiChange(getGroup_model().getMembers_detail());
	}
	/**
	 * Every request carries the token, user ID and group alias; other action types build the
	 * entity but send nothing.
	 */
	private void initUpdateGroup(IUpdateType typeUpdate){
		iTypeAction = typeUpdate;
		String groupName = getGroupName();
		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
		multiEntity.addPart("auth_token", new StringBody(getUser().getAuth_token(), ContentType.TEXT_PLAIN));
		multiEntity.addPart("user_id",new StringBody(String.valueOf(getUser().getUser_id()), ContentType.TEXT_PLAIN));
		multiEntity.addPart("alias", new StringBody(getGroup_model().getAlias(), ContentType.TEXT_PLAIN));
		if (iTypeAction == IUpdateType.TYPE_UPDATE_GROUP_NAME) {
			// The name is sent only when it is non-empty and differs from the model name, which
			// still holds the old value until success.
			if(!groupName.equals("") && !groupName.equals(getGroup_model().getName())){
				// The title goes as UTF-8 text, so names outside ASCII keep their characters.
				multiEntity.addTextBody("title", groupName,ContentType.create("application/json", Consts.UTF_8));
				GroupApi.updateGroup(multiEntity,mUpdateGroupRequestListener);
			}
		}else if(iTypeAction == IUpdateType.TYPE_UPDATE_GROUP_IMAGE){
			if(!image_base64.equals("")){
				multiEntity.addPart("avatar", new StringBody(image_base64, ContentType.TEXT_PLAIN));
				GroupApi.updateGroup(multiEntity,mUpdateGroupRequestListener);
			}
		}
	}
	private RequestListener mUpdateGroupRequestListener = new RequestListener() {
		@Override
		public void onStart() {
			
		}
		@Override
		public <T> void onError(T... t) {
			// After a failed rename, the label is swapped for an editable field holding the
			// attempted name, focused with the cursor at the end.
			dismissProgress();
			if (iTypeAction == IUpdateType.TYPE_UPDATE_GROUP_NAME) {
				mEdtNameGroup.setVisibility(View.VISIBLE);
				mTvName.setVisibility(View.GONE);
				mEdtNameGroup.setText(getGroupName());
				AppCore.showKeyboard(mEdtNameGroup);
				mEdtNameGroup.requestFocus();
				mEdtNameGroup.setSelection(mEdtNameGroup.getText().length());
			}
			// Transport failures arrive as VolleyError and get a generic text; any other first
			// argument is shown as a String.
			if(t[0] instanceof VolleyError){
				AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
			}else{
				AppCoreBase.showLogToast(activity, (String) t[0]);
			}
		}
		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			// On success the local model is updated, the text shown to you (messageLocal) and the
			// JSON payload sent to members (messageSend) are built, and the message type is
			// chosen.
			JSONObject result = (JSONObject) t[0];
			if (JsonParse.isRequestSuccess(result)) {
				JSONObject jsonResult = JsonParse.getJsonData(result);
				int typeMessage = -1;
				String messageSend = "";
				String messageLocal = "";
				int messageNoti = 0;
				JSONObject message;
				if(iTypeAction == IUpdateType.TYPE_UPDATE_GROUP_NAME){
					getGroup_model().setName(getGroupName());		
					messageLocal = Utils.buildMessageLocal(activity,
							R.string.send_message_update_group_change_name,
							R.string.message_you,
							Utils.inputTypeBoldHTML(getGroupName()));
					try {
						message = new JSONObject();
						message.put("title", getGroupName());
						message.put("name", getUser().toString());
						messageSend = message.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}			
					// Type 9 marks a rename message and type 10 an avatar change.
					typeMessage = 9;
					messageNoti = R.string.notification_change_group_title;
				}else if(iTypeAction == IUpdateType.TYPE_UPDATE_GROUP_IMAGE){
					try {
						// The response data must hold an "avatar" object with thumb and full URLs;
						// both go into the model before the message is built.
						JSONObject jsonThumb = jsonResult.getJSONObject("avatar");
						String avata_thumb = jsonThumb.optString("avatar_thumb");
						String avata_full = jsonThumb.optString("avatar_full");
						getGroup_model().setImg_avata(avata_thumb);
						getGroup_model().setImg_avata_full(avata_full);
						messageLocal = Utils.buildMessageLocal(activity,
								R.string.send_message_update_group_change_image,
								R.string.message_you);
						try {
							message = new JSONObject();
							message.put("avatar_thumb", avata_thumb);
							message.put("name", getUser().toString());
							messageSend = message.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}			
						typeMessage = 10;	
						messageNoti = R.string.notification_change_group_avatar;
					} catch (JSONException e) {}	
				}		
				iniMessageSetting(JsonParse.getTime(result),getGroup_model().getUser_id(),typeMessage,
						messageSend,messageLocal,messageNoti);
			}
			// Re-applies the app locale, as onCreateView does.
			Utils.setLocale(activity);
		}
	};
	/**
	 * Handles add, remove and leave responses; unlike the update listener, it shows progress
	 * itself in onStart.
	 */
	private RequestListener mLeaveAndAddGroupNameRequestListenner = new RequestListener() {
		@Override
		public void onStart() {
			showProgress();
		}
		@Override
		public <T> void onError(T... t) {
			dismissProgress();
			if(t[0] instanceof VolleyError){
				AppCoreBase.showLogToast(activity, getString(R.string.did_not_receive_a_response_from_server));
			}else{
				AppCoreBase.showLogToast(activity, (String) t[0]);
			}
		}
		@Override
		public <T> void onComplete(T... t) {
			dismissProgress();
			final JSONObject result = (JSONObject) t[0];
			if (JsonParse.isRequestSuccess(result)) {
				JSONObject data = JsonParse.getJsonData(result);
				AppCore.showLog(TAG, result.toString());
				int typeMessage = -1;
				String messageSend = "";
				String messageLocal = "";
				int messageNoti = 0;
				// Captured before any local change, so a remove message still goes to the list
				// that contains the removed member, while add re-reads it after the new IDs are
				// appended.
				String userID_tmp = getGroup_model().getUser_id();
				if(iTypeAction == IUpdateType.TYPE_ADD_MEMBER_GROUP){
					// Uses the users picked in onClickAddPerson together with the joined ID string
					// built there.
					initConvertAndAddMemberDetailLocal(lst_User,sUserID);				
					if (!sNameInvite.equals("")) {
						messageLocal = Utils.buildMessageLocal(activity,
								R.string.send_message_update_group_add_member,
								R.string.message_you,
								Utils.inputTypeBoldHTML(sNameInvite));
					}
					messageSend = data.toString();
					userID_tmp = getGroup_model().getUser_id();
					// Types 6, 7 and 8 mark add, remove and leave messages.
					typeMessage = 6;
					messageNoti = R.string.notification_invited_members_to_group;
				}else if(iTypeAction == IUpdateType.TYPE_LEAVE_GROUP){	
					messageLocal = Utils.buildMessageLocal(activity,
							R.string.send_message_update_group_leave,
							R.string.message_you);
					messageSend = data.toString();
					// Sets the group's active flag to 1 and saves the group for the current user
					// before the leave message is sent.
					getGroup_model().setIsGroup_Active(1);
					AppCore.VUS_Base_Connect_DB().initCheckInsertGroupDatabase(getGroup_model(), AppCore.getUser().getUser_id());
					userID_tmp = getGroup_model().getUser_id();
					typeMessage = 8;
					messageNoti = R.string.notification_has_left_this_group;
				}else if(iTypeAction == IUpdateType.TYPE_REMOVE_MEMBER_GROUP){
					if (!sNameInvite.equals("")) {
						messageLocal = Utils.buildMessageLocal(activity,
								R.string.send_message_update_group_remove_member,
								R.string.message_you,
								Utils.inputTypeBoldHTML(sNameInvite));
					}
					// For a remove, sUserID holds one numeric ID, so it parses cleanly.
					initRemoveMemberLocal(Integer.parseInt(sUserID));
					messageSend = data.toString();
					typeMessage = 7;
					messageNoti = R.string.notification_removed_a_member_of_group;
				}
				iniMessageSetting(JsonParse.getTime(result),userID_tmp,typeMessage,
						messageSend,messageLocal,messageNoti);
				// After leaving, the screen goes back, and the callback receives the updated group
				// model.
				if(iTypeAction == IUpdateType.TYPE_LEAVE_GROUP){
					cmdTitleBackImage();
				}
			}
		}
	};
    /**
     * Builds a JSON array of {id, name, avatar}, with the id as a String; if a put throws, the
     * partly filled object is still appended.
     */
    private String initAddMember(List<VUS_Model_Group.Members_detail> lst_member) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < lst_member.size(); i++) {
            VUS_Model_Group.Members_detail member = lst_member.get(i);
            JSONObject json = new JSONObject();
			try {
				json.put("id",String.valueOf(member.getId()));
				json.put("name", member.toString());
				json.put("avatar", member.getAvatar_thumb());
			} catch (JSONException e) {
				AppCore.showLog("JSONException : " + e.getMessage());
			}
			array.put(json);
		}
		return array.toString();
	}
	/**
	 * Sends the action message to the IDs in sUserID through initMessageSendAction, which returns
	 * the message ID, then builds the local entry, passes it to the callback and saves it to the
	 * DB.
	 */
	private void iniMessageSetting(long timeCreate,String sUserID, int type, String messageSend, String messageLocal, int message_noti){
		String idMessage;
		String messageNoti;
		VUS_Model_Chats chatGroupMessage;
		idMessage = initMessageSendAction(getGroup_model(),sUserID , type, messageSend);								
		// Builds the notification text from the "you" prefix and the action-specific string.
		messageNoti = Utils.buildMessageLocal(activity, R.string.message_you_noti, message_noti);
		// Place the message just after the last one shown in the chat, otherwise use the server time
		chatGroupMessage = initMessageReceiveGroup(UI_Chats_Live.getMyLstMessage() != null
				&& !UI_Chats_Live.getMyLstMessage().getLst_Chats().isEmpty()
				? UI_Chats_Live.getMyLstMessage().getLst_Chats()
						.get(UI_Chats_Live.getMyLstMessage().getLst_Chats().size() - 1).getCreated_at() + 10L
				: timeCreate, getGroup_model(), type, messageLocal, messageNoti,idMessage);
		// The callback runs before the DB insert, so a listener sees the message before it is
		// stored.
		if (callback != null) {
			callback.onHandler(chatGroupMessage);
		}
		initInsertChatIntoDB(chatGroupMessage);
	}
	/**
	 * Builds a local chat entry sent by the current user, already read, with the given time; it
	 * locks the fragment instance, as cmdUpdateFileSuccess does.
	 */
	public VUS_Model_Chats initMessageReceiveGroup(long timeCreate,VUS_Model_Chats group,int type,String message,String message_noti,String idMessage){
		synchronized (this) {
			VUS_Model_Chats chatGroupMessage = new VUS_Model_Chats();
			chatGroupMessage.setMessage_id(idMessage);
			chatGroupMessage.setGroup_id(group.getGroup_id());
			chatGroupMessage.setUser_id(String.valueOf(AppCore.getUser().getUser_id()));
			chatGroupMessage.setAlias(group.getAlias());
			chatGroupMessage.setMessage(message);
			chatGroupMessage.setMessage_Noti(message_noti);
			chatGroupMessage.setCreated_at(timeCreate);
			chatGroupMessage.setIstype_media(type);
			chatGroupMessage.setIs_read(1);
			chatGroupMessage.setIsflag_chatmefriend(1);
			return chatGroupMessage;
		}
		
	}	
	/**
	 * Removes the member from the list and from the comma-joined ID string; for example "3,7,9"
	 * without 7 gives "3,9". The ID must occur exactly once, because strIDtmp has one slot fewer
	 * than strID.
	 */
	private void initRemoveMemberLocal(int UserID){
		for (int i = 0; i < getGroup_model().getMembers_detail().getLst_member().size(); i++) {
			if (getGroup_model().getMembers_detail().getLst_member().get(i)
					.getId() == UserID) {
				getGroup_model().getMembers_detail().getLst_member().remove(i);
			}
		}
		String[] strID = getGroup_model().getUser_id().split(",", -1);
		String[] strIDtmp = new String[strID.length - 1];
		int count = 0;
		for (int i = 0; i < strID.length; i++) {
			if (!strID[i].equals(String.valueOf(UserID))) {
				strIDtmp[count] = strID[i];
				count++;
			}
		}
		String strUID = "";
		for (int j = 0; j < strIDtmp.length; j++) {
			strUID = strUID + strIDtmp[j];
			if (j < strIDtmp.length - 1) {
				strUID = strUID + ",";
			}
		}		
		getGroup_model().setUser_id(strUID);
		initDataNotifiChange(getGroup_model().getMembers_detail());
		VUS_Base_Connect_DB().deleteMemberGroupByIDIntoDB(UserID,getGroup_model().getAlias(),getUser().getUser_id());
	}
	/**
	 * Copies each picked user who is not yet a member into a Members_detail, adds it to the group,
	 * then appends the joined IDs; for example "3,7" plus "9,12" gives "3,7,9,12".
	 */
	private void initConvertAndAddMemberDetailLocal(final List<VUS_Model_Users> lst_user,final String userID){
		lst_member = new ArrayList<Members_detail>();
		for (int i = 0; i < lst_user.size(); i++) {
			// A VUS_Model_Group is created only to call inistansMember, and a member is made for
			// every user even though only new ones are kept.
			Members_detail member = new VUS_Model_Group().inistansMember();
			VUS_Model_Users user = lst_user.get(i);
			if (!initCheckUserExist(user.getUser_id())) {
				member.setId(user.getUser_id());
				member.setFirst_name(user.getFirst_name());
				member.setLast_name(user.getLast_name());
				member.setAvatar_thumb(user.getAvatar_thumb());
				member.setUser_name(user.getUser_name());
				member.setAvatar_full(user.getAvatar_full());
				member.setStatus(user
						.getStatus_message());
				getGroup_model().getMembers_detail()
						.setLst_member(member);
				lst_member.add(member);
			}
		}
		getGroup_model().setUser_id(getGroup_model().getUser_id() + "," + userID);
		initDataNotifiChange(getGroup_model().getMembers_detail());
	}
	/**
	 * Static so that setGroup_model can call it; it sorts first, then updates the list only if an
	 * adapter exists, and always refreshes the avatar on the UI thread.
	 */
	private static void initDataNotifiChange(final Members_detail member) {
		initAdMaster();
		if (activity == null) {
			activity = AppCore.getmActivity();
		}
		if(adapter != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.setData(member,getGroup_model().getCreator_id());
					mLstFriend.invalidateViews();
					mLstFriend.requestLayout();
				}
			});
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setAvatar();
			}
		});
		
	}
	/**
	 * Linear search by ID over the current member list.
	 */
	private boolean initCheckUserExist(int UserID){
		for(int i = 0; i < getGroup_model().getMembers_detail().getLst_member().size(); i++){
			if(getGroup_model().getMembers_detail().getLst_member().get(i).getId() == UserID){
				return true;
			}
		}
		return false;
	}
	/**
	 * The callback gets the current group model before the base class handles back navigation.
	 */
	@Override
	public void cmdTitleBackImage() {
		instance = null;
		if(callback != null){
			callback.onHandler(getGroup_model());
		}
		super.cmdTitleBackImage();
	}
	/**
	 * Confirmation is used for leaving the group, so this sends the stored action and your own ID.
	 */
	@Override
	public void cmdConfirmYes() {
		initLeaveAndAddMemberGroupName(iTypeAction,sUserID);
		super.cmdConfirmYes();
	}
	@Override
	public void cmdTitleEditImage() {
		VUS_DialogGroupInfo vUS_DialogGroupInfo = new VUS_DialogGroupInfo(activity);
		vUS_DialogGroupInfo.show();
		super.cmdTitleEditImage();
		
	}
	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	/**
	 * On success, the "upload_session" from the response replaces image_base64 and is sent as the
	 * avatar; on failure, progress is dismissed and the error shown. A null argument array skips
	 * both.
	 */
	@Override
	public synchronized <T> void cmdUpdateFileSuccess(boolean isSuccess,
			int Flag, T... t) {
		if(t != null){
			if (isSuccess) {
				image_base64 = ((JSONObject) t[0]).optString("upload_session");
				initUpdateGroup(IUpdateType.TYPE_UPDATE_GROUP_IMAGE);
			}else{
				dismissProgress();
				if(t[0] instanceof VolleyError){
					showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
				}else{
					showLogToast(activity, (String) t[0]);
				}
			}
		}
		super.cmdUpdateFileSuccess(isSuccess, Flag, t);
	};
	/**
	 * Shared request for add, remove and leave; the IDs are wrapped in brackets, so "9,12" becomes
	 * "[9,12]", and GroupApi receives the action type along with the API version part.
	 */
	private void initLeaveAndAddMemberGroupName(IUpdateType type, String member) {
		iTypeAction = type;
		MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
		multiEntity.addPart("auth_token", new StringBody(getUser().getAuth_token(), ContentType.TEXT_PLAIN));
		multiEntity.addPart("user_id", new StringBody(String.valueOf(getUser().getUser_id()), ContentType.TEXT_PLAIN));
		multiEntity.addPart("alias", new StringBody(getGroup_model().getAlias(), ContentType.TEXT_PLAIN));
		multiEntity.addPart("members", new StringBody("[" + member + "]", ContentType.TEXT_PLAIN));
		multiEntity.addPart(VUS_Key.KEY_API_VER, new StringBody("" + VUS_Key.API_VER, ContentType.TEXT_PLAIN));
		GroupApi.leaveAndAddGroupNameApi(iTypeAction, multiEntity, mLeaveAndAddGroupNameRequestListenner);
	}
}
