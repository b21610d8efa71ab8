/*
 * Runs one live chat screen, either one-to-one or group, as a fragment that keeps much of its
 * state in static fields so that other code can push updates in through its static methods. Text,
 * sticker and location messages are built by initModelMessageSend, sent over XMPP by initSendXMPP,
 * then inserted into the local database and appended to the list. Photos, videos and voice clips
 * first get a placeholder row from initModelMessageTmpShowChat and are uploaded over HTTP; their
 * links go out over XMPP through initUpLoadFinishMessageMedia only after the upload result
 * arrives. The initNotifiDataChange helpers post each list change to the UI thread, and all but
 * the load-more one skip it when the adapter or list view is missing. History loads from the
 * database in pages of 30 rows, first in onCreateView and then from the load-more header, while
 * the input bar switches between keyboard, emoji, sticker, attach and voice panels and stops any
 * recording when the panel changes.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.condesales.models.Location;
import br.com.condesales.models.Venue;

import com.android.volley.VolleyError;
import com.czt.mp3recorder.MP3Recorder;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppSticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Message;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.GroupApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.MediaCacheApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.MultipartRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.IAWListView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.SimpleGestureFilter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.mediachooser_activity.UtilChooseMedia;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media_Lib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.ConstantMediaLib;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;
import com.skyfishjy.library.RippleBackground;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sticker grid inherited from AppSticker reports picks through onItemStickerClick. The emoji
 * fragment reports clicks and backspace through the two emoji listener interfaces, and
 * SimpleGestureFilter turns touches on the voice panel into onSwipe and onTouchSingle calls.
 */
public class UI_Chats_Live extends AppSticker implements
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, SimpleGestureFilter.SimpleGestureListener {
    private static final int MIN_LINE = 1;
    /**
     * Line cap that resetChat applies to the input box each time the panels are closed.
     */
    private static final int MAX_LINE = 5;
    private static final String TAG = "UI_Chats_Live";
    /**
     * Set true in onCreateView and false in onDestroy, so code outside the fragment can check
     * whether a live chat screen currently exists.
     */
    public static boolean isUI_Live_Chat = false;
    /**
     * Send states stored on each row through setIsErrorStatus. New rows start at
     * TYPE_SEND_MESSAGE_SENDING and are moved to TYPE_SEND_MESSAGE_ERROR when XMPP is disconnected
     * or an upload fails.
     */
    public static final int TYPE_SEND_MESSAGE_ERROR = 0;
    public static final int TYPE_SEND_MESSAGE_SENDING = 1;
    public static final int TYPE_SEND_MESSAGE_SEND = 2;
    public static final int TYPE_SEND_MESSAGE_DELIVERED = 3;
    /**
     * Rebuilt by initUI on every view creation. It is static so that the static update helpers and
     * the static load-more task can reach the adapter without an instance.
     */
    public static VUS_Adapter_Message adt_message;
    /**
     * The load-more header's text and spinner. InitDataFromDB toggles them from its static
     * context, so they are static as well.
     */
    private static TextView txt_loadmore_message;
    private static ProgressBar progressBarLoadMore;

    /**
     * First page of history. onCreateView clears it and then refills it through initData, and
     * getMyLstMessage creates it when it is null.
     */
    private static VUS_Model_Chats myLstMessage;
    /**
     * The conversation on screen. Its alias keys every database query and, for one-to-one chats,
     * also names the XMPP recipient.
     */
    private static VUS_Model_Group chatsGroup_model = new VUS_Model_Group();
    /**
     * Computed by initUserIDGroup. It decides multicast versus direct XMPP sending and whether the
     * settings button appears in the title.
     */
    private static boolean isGroup = false;
    /**
     * Alias of the open conversation. It is refreshed from the group model in onCreateView,
     * onStart and onResume, and reset to empty in onDestroy.
     */
    public static String sAlias = "";
    /**
     * Member ids taken from the group model by initUser ID parsing. It is the recipient list for
     * group sends in initSendXMPP.
     */
    private static String[] userFriendID = new String[0];
    private static IAWListView mLstMessage;
    private static TextView tvYouCanotSendMessage;
    private static ImageView mImgIcon;
    private static TextView mImgPlus;
    private static ImageView img_plus1;
    private static EmojiconEditText mEditPushMessageChat;
    private static LinearLayout mLtChatControll;
    /**
     * Row that InitDataFromDB refreshes through initSetPlayStopAudio after loading more history.
     * It is cleared when playback is reported complete.
     */
    private static VUS_Model_Chats tmp_chatModel = null;
    private static RelativeLayout rltChatvoice;
    private static TextView tvChatvoice;
    private static ImageView mImgCallInChat;
    private static TextView txt_network_connect;
    private static View view;
    /**
     * Set in onViewCreated and cleared in onDestroy. Static code such as initCheckIsActive reaches
     * instance-only title methods through it and checks it for null first.
     */
    private static volatile UI_Chats_Live sUI_Live_Chat;
    /**
     * Path of the MP3 file being recorded. The tick listener and onTouchSingle read it when they
     * upload the clip.
     */
    private static String pathRecorderCurrent = "";
    /**
     * Taken at class load and taken again in onCreateView. Each UI-thread helper falls back to
     * getmActivity when it is null.
     */
    private static Activity activity = getmActivity();
    /**
     * INVISIBLE when the group's active flag is 1, otherwise VISIBLE. onResume and
     * cmdTitleEditImage read it to decide on the settings button and the group info screen.
     */
    private static int isStatus = View.VISIBLE;
    private RelativeLayout mRlMix;
    private RelativeLayout mRtTicketContainer;
    private AppCoreBase.Callback callback;
    private MP3Recorder mRecorder;
    private Chronometer record_time;
    private ImageView mImgRecord;
    private TextView mTvRecordGuildText;
    private RelativeLayout rlMedia;
    private RelativeLayout rlVideo;
    private RelativeLayout rlSticker;
    private RelativeLayout rlLocation;
    private RelativeLayout mRlPlusContainer;
    private FrameLayout emojicons;
    private RippleBackground contentCancel;
    private RippleBackground rippleBackground;
    private SimpleGestureFilter simpleGestureFilter;
    private MainScreen mMainScreen;
    private ImageView ivBgTheme;
    /**
     * Receives the result of the video picker opened by mOnClickListener. A Boolean result is
     * ignored, and from a list only the first item is sent.
     */
    AppCoreBase.Callback videoCallback = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T t) {
            if (!(t instanceof Boolean) && t instanceof ArrayList) {
                ArrayList<VUS_Model_Media_Lib> listPathVideo = (ArrayList<VUS_Model_Media_Lib>) t;
                VUS_Model_Media_Lib media_lib = listPathVideo.get(0);
                String pathVideoReturn = media_lib.getUrl();

                // Closes every panel before sending, so the new placeholder row is seen against
                // the plain input bar.
                resetChat();

                // The file is decoded with the shared bitmap options, and the bitmap is stored on
                // the placeholder row as its local preview.
                BitmapFactory.Options bmOptions = Utils.getBitmapOption();
                Bitmap bitmap = BitmapFactory.decodeFile(pathVideoReturn, bmOptions);

                initSendFileHTTP(Utils.getMessageFileType(pathVideoReturn), pathVideoReturn, bitmap);
            }
        }
    };
    /**
     * True while the trimmed input holds text; the TextWatcher keeps it current. A click on the
     * input box only resets the keyboard layout when this is false.
     */
    private boolean isTextSendMessage = false;
    /**
     * Receives the result of the photo picker opened by mImgMediaOnClickListener. Only the first
     * chosen item is sent.
     */
    AppCoreBase.Callback pictureCallback = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T t) {
            if (!(t instanceof Boolean) && t instanceof ArrayList) {
                ArrayList<VUS_Model_Media_Lib> listPath = (ArrayList<VUS_Model_Media_Lib>) t;
                // An empty list sends nothing.
                if (listPath.size() > 0) {
                    VUS_Model_Media_Lib model = listPath.get(0);
                    String path = model.getUrl();

                    resetChat();

                    BitmapFactory.Options bmOptions = Utils.getBitmapOption();
                    Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);

                    initSendFileHTTP(Utils.getMessageFileType(path), path, bitmap);
                }
            }
        }
    };
    private boolean stateCountScroll = false;
    /**
     * Handles results from the group info screen opened in cmdTitleEditImage. All the work is
     * posted to the UI thread because it touches views.
     */
    private AppCoreBase.Callback mCallbackGroupInfo = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T t) {

            if (activity == null)
                activity = AppCoreBase.getmActivity();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (t != null) {

                        // A group model replaces the current one, and then the member ids, the
                        // title and the owner's callback are updated from it.
                        if (t instanceof VUS_Model_Group) {
                            VUS_Model_Group model = (VUS_Model_Group) t;

                            if (model != null) {
                                setGroup_model((VUS_Model_Group) t);

                                userFriendID = AppCore.initUserID(getGroup_model().getUser_id());

                                initSetTitleNameChatGroup(view, getGroup_model().getName());

                                if (callback != null) {
                                    callback.onHandler(getGroup_model());
                                }
                            }
                        } else if (t instanceof Boolean) {
                            // True asks to leave the conversation: two back-stack entries are
                            // popped, and the owner callback gets the alias instead of the model.
                            boolean isBack = (Boolean) t;

                            if (isBack) {
                                AppCore.getmActivity().getSupportFragmentManager().popBackStack();
                                AppCore.getmActivity().getSupportFragmentManager().popBackStack();

                                if (callback != null) {
                                    callback.onHandler(getGroup_model().getAlias());
                                }
                            }
                        } else if (t instanceof VUS_Model_Chats) {
                            // A chat row coming back from the info screen is appended to the list
                            // like a new message.
                            initNotifiDataChangeLst((VUS_Model_Chats) t);
                        }

                    }

                    // Runs for every result, null included, so a change of the active flag made in
                    // group info reaches the send controls.
                    initCheckIsActive();
                }
            });

        }
    };
    /**
     * Receives the venue picked on the location screen. Venues without an id are ignored.
     */
    private AppCoreBase.Callback mCallbackLocation = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T t) {
            if (t != null) {
                if (t instanceof Venue) {
                    Venue lstVenue = (Venue) t;

                    if (lstVenue.getId() != null) {
                        Location location = lstVenue.getLocation();
                        // String.valueOf turns a null address into the text "null", which is why
                        // the next check compares against that word as well as against empty.
                        String sAddress = String.valueOf(location.getAddress());

                        if (sAddress.isEmpty() || sAddress.equals("null")) {
                            sAddress = lstVenue.getName().toString();
                        }

                        // The link is "lat,lng", for example "3.15,101.7". initModelMessageSend
                        // later splits it at the comma into the lat and long fields of the JSON
                        // payload.
                        initModelMessageSend(sAddress, location.getLat() + "," + location.getLng(), 4);
                    }
                }
            }
        }
    };
    /**
     * Attach-photo tap. It calls mMainScreen.stop(), resets the picker's static path list, then
     * opens section 75 with display type 1 and select type 2; the chosen files arrive in
     * pictureCallback.
     */
    private View.OnClickListener mImgMediaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            mMainScreen.stop();
            Bundle bundle = new Bundle();
            bundle.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 1);
            bundle.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
            UI_Util_SelectPhoto.setLstPath(null);
            AppCoreBase.CallFragmentSectionWithCallback(75, bundle, pictureCallback, activity);
        }
    };
    /**
     * Attach-video tap. It follows the same sequence as the photo tap but with display type 2, so
     * the result goes to videoCallback.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMainScreen.stop();

            Bundle bundle = new Bundle();
            bundle.putInt(ConstantMediaLib.KEY_TYPE_DISPLAY, 2);
            bundle.putInt(ConstantMediaLib.KEY_TYPE_SELECT, 2);
            UI_Util_SelectPhoto.setLstPath(null);
            AppCoreBase.CallFragmentSectionWithCallback(75, bundle, videoCallback, activity);
        }
    };
    /**
     * Location tap. It sets the confirm-location flag on UI_Util_Where and opens section 34 with
     * mCallbackLocation as the result handler.
     */
    private View.OnClickListener mImgLocationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMainScreen.stop();
            UI_Util_Where.setDialogConfirmLocation(true);
            CallFragmentSectionWithCallback(34, null, mCallbackLocation, true);
        }
    };
    /**
     * Sticker panel toggle. Opening it closes the other panels and hides the keyboard; closing it
     * brings the keyboard back.
     */
    private View.OnClickListener mImgIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int visibility = mRtTicketContainer.getVisibility();

            if (visibility == View.VISIBLE) {
                mRlPlusContainer.setVisibility(View.GONE);
                mRlMix.setVisibility(View.GONE);
                emojicons.setVisibility(View.GONE);
                mRlTicketContainer.setVisibility(View.GONE);
                AppCore.showKeyboard(mEditPushMessageChat);
            } else {
                mRlPlusContainer.setVisibility(View.GONE);
                mRlMix.setVisibility(View.GONE);
                emojicons.setVisibility(View.GONE);
                mRlTicketContainer.setVisibility(View.VISIBLE);
                img_plus1.setImageResource(R.drawable.ic_add);
                AppCore.hideKeyboard(mEditPushMessageChat);
            }
        }
    };
    /**
     * Emoji panel toggle. It first stops any recording and restores the text input and voice icon,
     * then either shows the emoji grid with the keyboard hidden or hides the grid and shows the
     * keyboard.
     */
    private View.OnClickListener mImgIconEmojClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWhenChangeFunction();
            mEditPushMessageChat.setVisibility(View.VISIBLE);
            mImgCallInChat.setImageResource(R.drawable.ic_mix);
            img_plus1.setImageResource(R.drawable.ic_add);
            tvChatvoice.setVisibility(View.GONE);
            mImgCallInChat.setVisibility(View.VISIBLE);

            int visible = emojicons.getVisibility();

            if (visible == View.VISIBLE) {
                AppCore.showKeyboard(mEditPushMessageChat);
                mImgIcon.setImageResource(R.drawable.ic_smile);
                emojicons.setVisibility(View.GONE);
                mRlMix.setVisibility(View.GONE);
                mRlPlusContainer.setVisibility(View.GONE);
                mRlTicketContainer.setVisibility(View.GONE);
            } else {
                AppCore.hideKeyboard(mEditPushMessageChat);
                emojicons.setVisibility(View.VISIBLE);
                mRlMix.setVisibility(View.GONE);
                mRlPlusContainer.setVisibility(View.GONE);
                mRlTicketContainer.setVisibility(View.GONE);
                mImgIcon.setImageResource(R.drawable.ic_smile_);

            }

            // The 800 ms delay lets the panel or keyboard change finish before the list jumps to
            // its last row.
            scrollToBottom(800);
        }
    };
    /**
     * Attach button. It stops recording, toggles the attach panel through showPlus, then scrolls
     * to the end.
     */
    private View.OnClickListener mImgPlusOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWhenChangeFunction();
            showPlus();
            scrollToBottom(800);
        }
    };

    /**
     * Send button. getMessage trims the text and strips apostrophes, empty text is not sent, and
     * text goes out as message type 0.
     */
    private View.OnClickListener mImgPlusTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWhenChangeFunction();

            String msg = getMessage();

            // Clearing the box after sending makes the TextWatcher swap the send button back to
            // the attach icon.
            if (msg != null && !msg.isEmpty()) {
                initModelMessageSend(msg, 0);
                mEditPushMessageChat.setText("");
            }
        }
    };
    /**
     * Voice panel toggle, wired to three views. Opening it clears the typed text, hides the
     * keyboard and shows the record panel; closing it restores the voice icon and the keyboard.
     */
    private View.OnClickListener mImgCallInChatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Utils.setLocale(activity);
            stopWhenChangeFunction();

            mImgIcon.setImageResource(R.drawable.ic_smile);
            img_plus1.setImageResource(R.drawable.ic_add);

            int visible = mRlMix.getVisibility();

            if (visible == View.VISIBLE) {

                mRlPlusContainer.setVisibility(View.GONE);
                mRlMix.setVisibility(View.GONE);
                emojicons.setVisibility(View.GONE);
                mRlTicketContainer.setVisibility(View.GONE);
                mImgCallInChat.setVisibility(View.VISIBLE);
                mImgCallInChat.setImageResource(R.drawable.ic_mix);
                tvChatvoice.setVisibility(View.GONE);

                AppCore.showKeyboard(mEditPushMessageChat);
                scrollToBottom(800);
            } else {
                mRlPlusContainer.setVisibility(View.GONE);
                mRlMix.setVisibility(View.VISIBLE);
                emojicons.setVisibility(View.GONE);
                mRlTicketContainer.setVisibility(View.GONE);
                mImgCallInChat.setImageResource(R.drawable.ic_mix_);
                tvChatvoice.setVisibility(View.VISIBLE);
                mImgCallInChat.setVisibility(View.INVISIBLE);
                // Clearing the text fires the TextWatcher, which also sets the two buttons; the
                // explicit calls below give the same result.
                mEditPushMessageChat.setText("");
                mImgPlus.setVisibility(View.GONE);
                img_plus1.setVisibility(View.VISIBLE);
                AppCore.hideKeyboard(mEditPushMessageChat);
            }
        }
    };

    /**
     * Fragments are re-created by the system through a public no-argument constructor. A fragment
     * rebuilt that way has no callback.
     */
    public UI_Chats_Live() {

    }

    /**
     * The callback gets the group model when the view is destroyed and when the group info screen
     * returns, and gets the alias when that screen asks to leave.
     */
    public UI_Chats_Live(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    /**
     * Each call reloads the first page of history from the database, so what the list shows always
     * starts from stored rows and not from the old adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The static view is dropped before inflating so that static helpers do not reach views of
        // an earlier instance during setup.
        if (view != null) {
            view = null;
        }
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }

        Utils.setLocale(activity);

        view = inflater.inflate(R.layout.ui_chats_screen, container, false);

        isUI_Live_Chat = true;

        sAlias = getGroup_model().getAlias();

        AppCore.showLog("sAlias---------- : " + sAlias);
        AppCore.showLog("getUser_id---------- : " + getGroup_model().getUser_id());

        // initData uses the current list size as the database offset. Clearing first makes that
        // offset 0, so the newest 30 rows are loaded.
        getMyLstMessage().getLst_Chats().clear();

        initData();

        // A group whose active flag is 0 is moved to 2, both in memory and in the database.
        if (getGroup_model().getIsGroup_Active() == 0) {
            getGroup_model().setIsGroup_Active(2);
            AppCore.VUS_Base_Connect_DB().updateGroupsActiveIntoDB(sAlias, 2, AppCore.getUser().getUser_id());
        }
        // Resets the unread count for this alias, since the conversation is now open.
        AppCore.VUS_Base_Connect_DB().updateCountChatsNotReadByAliasFromDB(sAlias, getUser().getUser_id());

        // Shared flag in VUS_Key, set to 1 while this screen is created.
        VUS_Key.isPause = 1;

        return view;
    }

    /**
     * Reads 30 rows starting at the list's current size and prepends them, then returns the new
     * size. For example, an empty list asks for rows 0 to 29 and returns 30. Any exception empties
     * the list and the method returns 0.
     */
    private static int initData() {
        int i = 0;
        try {
            // Inserting at index 0 puts the older page above what is already held, which keeps the
            // list in time order.
            getMyLstMessage().getLst_Chats().addAll(0,
                    AppCore.VUS_Base_Connect_DB().getChatsByGroupIDFromDB(sAlias, getUser().getUser_id(), getMyLstMessage().getLst_Chats().size(), 30).getLst_Chats());

            i = getMyLstMessage().getLst_Chats().size();
        } catch (Exception e) {
            // The list is emptied on failure, so a half-read page never reaches the adapter.
            getMyLstMessage().getLst_Chats().clear();
            AppCore.showLog(TAG + " initData empty : " + e.getMessage());
        }
        return i;
    }

    /**
     * Loads the next older page, using the adapter's row count as the offset; with 30 rows shown
     * it asks for rows 30 to 59. It returns null when the query throws.
     */
    private static List<VUS_Model_Chats> initLoadmoreData() {
        List<VUS_Model_Chats> lst_Chats = null;
        try {
            // Runs on the AsyncTask worker thread from InitDataFromDB.doInBackground.
            lst_Chats = AppCore.VUS_Base_Connect_DB().getChatsByGroupIDFromDB(sAlias, AppCore.getUser().getUser_id(), adt_message.getCount(), 30).getLst_Chats();
        } catch (Exception e) {

            AppCore.showLog(TAG + " initData empty : " + e.getMessage());
        }
        return lst_Chats;
    }

    /**
     * Views are wired before sUI_Live_Chat is published, so static callers that reach this
     * instance find its views in place.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);

        sUI_Live_Chat = this;

        // The hosting activity must be a MainScreen, or this cast throws ClassCastException;
        // several listeners and onStop call mMainScreen.stop().
        mMainScreen = (MainScreen) activity;

        // Execute update avata
        new UpdateAvatatask().execute();
    }

    /**
     * Binds every view, builds the adapter, shows any preloaded history, works out group or
     * one-to-one, and then attaches listeners. The order matters: initUserIDGroup must set isGroup
     * before initEvent ends with initCheckIsActive.
     */
    private void initUI(View v) {

        ivBgTheme = (ImageView) v.findViewById(R.id.ivBgTheme);
        AppCore.getLoadImage().displayImage("drawable://2130838663", ivBgTheme, Utils.displayOption());

        mImgRecord = (ImageView) v.findViewById(R.id.imgRecord);
        record_time = (Chronometer) v.findViewById(R.id.record_time);
        mTvRecordGuildText = (TextView) v.findViewById(R.id.guild_text);

        emojicons = (FrameLayout) v.findViewById(R.id.emojicons);

        stickerGroup1s = new ArrayList<>();
        Display display = activity.getWindowManager().getDefaultDisplay();

        // The adapter is given half the display width, for example 540 on a display 1080 pixels
        // wide.
        adt_message = new VUS_Adapter_Message(UI_Chats_Live.this, activity, display.getWidth() / 2);

        mRtTicketContainer = (RelativeLayout) v.findViewById(R.id.rlTicketContainer);
        mLtChatControll = (LinearLayout) v.findViewById(R.id.ltChatControll);
        mRlPlusContainer = (RelativeLayout) v.findViewById(R.id.rlPlusContainer);
        txt_network_connect = (TextView) v.findViewById(R.id.txt_network_connect);
        contentCancel = (RippleBackground) v.findViewById(R.id.contentCancel);
        rippleBackground = (RippleBackground) v.findViewById(R.id.content);

        simpleGestureFilter = new SimpleGestureFilter(activity, this);

        // The banner shows while XMPP is disconnected. Other code can reach the same view later
        // through initShowConnectNetwork.
        if (!SmackService.isConnected()) {
            txt_network_connect.setVisibility(View.VISIBLE);
        } else {
            txt_network_connect.setVisibility(View.GONE);
        }

        mRlMix = (RelativeLayout) v.findViewById(R.id.rtVoice);
        mLstMessage = (IAWListView) v.findViewById(R.id.lstMessage);

        // The header is inflated with the list as parent for its layout parameters but is not
        // attached, because addHeaderView attaches it.
        View mHeader = LayoutInflater.from(activity).inflate(R.layout.tmp_header_loadmore_chat, mLstMessage, false);
        progressBarLoadMore = (ProgressBar) mHeader.findViewById(R.id.progressBarLoadMore);
        txt_loadmore_message = (TextView) mHeader.findViewById(R.id.txt_loadmore_message);
        txt_loadmore_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new InitDataFromDB().execute();
            }
        });

        // Adding the header before setAdapter follows the older ListView rule that headers must
        // come first. Because of the header, adapter row n sits at list position n+1.
        mLstMessage.addHeaderView(mHeader);
        mLstMessage.setAdapter(adt_message);
        adt_message.setListView(mLstMessage);

        progressBarLoadMore.setVisibility(View.GONE);

        mEditPushMessageChat = (EmojiconEditText) v.findViewById(R.id.edit_push_messagechat);
        if (getMyLstMessage() != null && getMyLstMessage().getLst_Chats() != null && getMyLstMessage().getLst_Chats().size() > 0) {
            // A first page under 30 rows means no older rows exist, so load-more is hidden; for
            // example 12 rows hides it. A full page of 30 shows it even if nothing older remains,
            // and the next load that returns fewer than 30 hides it.
            if(getMyLstMessage().getLst_Chats().size() < 30) {
                txt_loadmore_message.setVisibility(View.GONE);
            }

            // The keyboard opens only when the group's active flag is not 1, that is, only when
            // sending is allowed.
            if(getGroup_model().getIsGroup_Active() != 1)
                showKeyboard(mEditPushMessageChat);

            adt_message.setData(getMyLstMessage().getLst_Chats());


            mLstMessage.invalidateViews();
            mLstMessage.requestLayout();
            mLstMessage.setSelection(adt_message.getCount());
        } else {
            txt_loadmore_message.setVisibility(View.GONE);
        }

        rltChatvoice = (RelativeLayout) v.findViewById(R.id.rltChatvoice);
        mImgCallInChat = (ImageView) v.findViewById(R.id.img_call_inchat);
        tvChatvoice = (TextView) v.findViewById(R.id.tvChatvoice);
        mImgIcon = (ImageView) v.findViewById(R.id.img_icon);
        mImgPlus = (TextView) v.findViewById(R.id.img_plus);
        img_plus1 = (ImageView) v.findViewById(R.id.img_plus1);

        mImgPlus.setVisibility(View.GONE);
        img_plus1.setVisibility(View.VISIBLE);

        initSticker(v);

        rlMedia = (RelativeLayout) v.findViewById(R.id.rlMedia);
        rlVideo = (RelativeLayout) v.findViewById(R.id.rlVideo);
        rlSticker = (RelativeLayout) v.findViewById(R.id.rlSticker);
        rlLocation = (RelativeLayout) v.findViewById(R.id.rlLocation);

        String local;

        // The language preference picks the "ms" or "en" locale for the cannot-send notice,
        // whatever the device locale is.
        if (AppCore.getiShareUtil(activity).getPreference_Language()) {
            local = "ms";
        } else {
            local = "en";
        }

        tvYouCanotSendMessage = (TextView) v.findViewById(R.id.tvYouCanotSendMessage);

        String message = Utils.getStringByLocale(local, activity, R.string.you_cannot_send_message);
        tvYouCanotSendMessage.setText(message);


        // Must run before initEvent and before the isGroup check below, since both read the
        // isGroup value it sets.
        initUserIDGroup();

        initEvent();

        setEmojiconFragment();

        // Group details are fetched through the inherited initGetGroupChat only for groups whose
        // update_status is 0.
        if (isGroup) {
            if (getGroup_model().getUpdate_status() == 0)
                initGetGroupChat(null, getGroup_model().getAlias(), AppCore.getUser().getUser_id() + "", false);
        }

        // A longer delay than the panel toggles, so the first layout of the list is done before it
        // scrolls.
        scrollToBottom(1200);

        showKeyboard(mEditPushMessageChat);
    }

    /**
     * Selecting position getCount() lands on the last message because the header takes position 0.
     * With 30 rows, positions run from 0 to 30 and setSelection(30) shows the newest.
     */
    public static void scrollToBottom(int delay) {
        if (mLstMessage != null) {
            mLstMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the view or adapter may be gone by
                    // the time the delay ends.
                    if (mLstMessage != null && adt_message != null)
                        mLstMessage.setSelection(adt_message.getCount());
                }
            }, delay);
        }
    }

    // region Action update ListView
    private static void initNotifiDataChangeLst(final VUS_Model_Chats modelChat) {
        // Appends one row through adapter.setData on the UI thread and scrolls to it at once. It
        // does nothing when the adapter or list view is missing.
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adt_message != null && mLstMessage != null) {
                    adt_message.setData(modelChat);
                    mLstMessage.invalidateViews();
                    mLstMessage.requestLayout();

                    scrollToBottom(0);
                }
            }
        });
    }

    /**
     * Replaces an existing row, for example to show a new send state or uploaded links. It does
     * not scroll, so the reader's position is kept.
     */
    private static void initNotifiDataChangeUpdateLst(final VUS_Model_Chats modelChat) {
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adt_message != null && mLstMessage != null) {

                    adt_message.setUpdateData(modelChat);
                    mLstMessage.invalidateViews();
                    mLstMessage.requestLayout();
                }
            }
        });
    }

    /**
     * Removes a row after a database delete. It does nothing when the adapter or list view is
     * missing.
     */
    private static void initNotifiDataChangeUpdateRemoveLst(final VUS_Model_Chats modelChat) {
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adt_message != null && mLstMessage != null) {

                    adt_message.setUpdateRemoveData(modelChat);
                    mLstMessage.invalidateViews();
                    mLstMessage.requestLayout();
                }
            }
        });
    }

    /**
     * Forwards the message id, group id, creation time and media type to the adapter, which
     * updates the matching row. Reached from outside through updateTimeStamp.
     */
    private static void initNotifiDataChangeUpdateTimeByMessageIDLst(final String messageID, final int idGroup, final long timeCreate, final int type_Medias) {
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adt_message != null && mLstMessage != null) {

                    adt_message.setUpdateTimeByMessageIDData(messageID, idGroup, timeCreate, type_Medias);
                    mLstMessage.invalidateViews();
                    mLstMessage.requestLayout();
                }
            }
        });
    }

    /**
     * Pushes an audio row's play status to the adapter so its play or stop state is redrawn.
     */
    private static void initNotifiDataChangeUpdateAudioLst(final VUS_Model_Chats modelChat) {

        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adt_message != null && mLstMessage != null) {

                    adt_message.setUpdatePlayAudioData(modelChat);
                    mLstMessage.invalidateViews();
                    mLstMessage.requestLayout();
                }
            }
        });

    }

    /**
     * Merges an older page through setUpdateLoadMoreData and selects index selecttion.
     * InitDataFromDB passes the number of rows loaded, so with the header at 0 and 30 new rows,
     * position 30 is the newest of the added rows, just above the previous top.
     */
    private static void initNotifiDataChangeLstOption(final List<VUS_Model_Chats> lst_chat, final int selecttion) {

        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adt_message.setUpdateLoadMoreData(lst_chat);
                mLstMessage.invalidateViews();
                mLstMessage.requestLayout();
                mLstMessage.setSelection(selecttion);
            }
        });
    }

    // Xử lý hiển thị controll gửi tin nhắn, nếu group bị xóa hoặc hiển thị ẩn / hiện điều khiển gửi tin nhắn
    private static void initCheckIsActive() {
        // An active flag of 1 makes the send controls INVISIBLE, shows the cannot-send notice and
        // removes the title's edit button. Any other value shows the controls and, for a group
        // with a live instance, a settings icon.
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getGroup_model() != null) {
                    if (getGroup_model().getIsGroup_Active() == 1) {
                        isStatus = View.INVISIBLE;
                    } else {
                        isStatus = View.VISIBLE;
                    }

                    if (mLtChatControll != null) {

                        mLtChatControll.setVisibility(isStatus);

                        if (isStatus == View.VISIBLE) {
                            if (sUI_Live_Chat != null && isGroup) {
                                sUI_Live_Chat.initSetTitleImageEdit(view, Utils.getBitmapResource(activity, R.drawable.ic_setting), VISIBLE_TEXT);
                            }
                            tvYouCanotSendMessage.setVisibility(View.INVISIBLE);
                            AppCore.showLog("initCheckIsActive", "INVISIBLE");
                        } else {
                            if (sUI_Live_Chat != null) {
                                sUI_Live_Chat.initSetTitleImageEdit(view, null, INVISIBLE_TEXT);
                            }
                            tvYouCanotSendMessage.setVisibility(View.VISIBLE);
                            AppCore.showLog("initCheckIsActive", "VISIBLE");
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides group or one-to-one from the member ids. One id or fewer together with an empty
     * creator id or no member details means one-to-one; two or more ids always mean group. When
     * initUserID returns null, isGroup keeps its previous value.
     */
    private static void initUserIDGroup() {
        if (getGroup_model() != null) {
            userFriendID = initUserID(getGroup_model().getUser_id());

            if (userFriendID != null) {
                // For example, a single friend id with an empty creator id gives false, while a
                // single id with a creator and member details still counts as a group.
                if (userFriendID.length <= 1 && (getGroup_model().getCreator_id().equals("") || getGroup_model().getMembers_detail() == null)) {
                    isGroup = false;
                } else {
                    isGroup = true;
                }
            }
        }
    }

    /**
     * Attaches every click, text, focus, adapter, chronometer and touch listener. It ends by
     * applying the active flag so the controls match the group state.
     */
    private void initEvent() {

        mImgPlus.setOnClickListener(mImgPlusTextOnClickListener);
        img_plus1.setOnClickListener(mImgPlusOnClickListener);
        rltChatvoice.setOnClickListener(mImgCallInChatOnClickListener);
        mImgCallInChat.setOnClickListener(mImgCallInChatOnClickListener);
        tvChatvoice.setOnClickListener(mImgCallInChatOnClickListener);
        mImgIcon.setOnClickListener(mImgIconEmojClickListener);
        rlMedia.setOnClickListener(mImgMediaOnClickListener);
        rlVideo.setOnClickListener(mOnClickListener);
        rlSticker.setOnClickListener(mImgIconOnClickListener);
        rlLocation.setOnClickListener(mImgLocationOnClickListener);

        // Only afterTextChanged acts. Trimmed text with at least one character shows the send
        // button and hides the attach button, and whitespace alone counts as empty.
        mEditPushMessageChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String msg = editable.toString().trim();
                if (msg.length() > 0) {
                    isTextSendMessage = true;

                    mImgPlus.setVisibility(View.VISIBLE);
                    img_plus1.setVisibility(View.GONE);
                } else {
                    isTextSendMessage = false;
                    mImgPlus.setVisibility(View.GONE);
                    img_plus1.setVisibility(View.VISIBLE);
                }
            }
        });

        // A tap on the input box always closes the panels and stops recording. The keyboard layout
        // is reset and the list scrolled only while the box holds no text.
        mEditPushMessageChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resetChat();
                if (!isTextSendMessage) {
                    AppCore.showKeyboard(mEditPushMessageChat);
                    mImgPlus.setVisibility(View.GONE);
                    mRlPlusContainer.setVisibility(View.GONE);
                    img_plus1.setVisibility(View.VISIBLE);
                    scrollToBottom(800);
                }
                stopWhenChangeFunction();
            }

        });

        // Gaining focus closes the panels and stops recording, so a recording is not left running
        // under the keyboard.
        mEditPushMessageChat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    resetChat();
                    stopWhenChangeFunction();
                }
            }
        });

        // Taps on message rows, reported by the adapter.
        adt_message.setOnActionClick(new VUS_Adapter_Message.IActionClick() {

            @Override
            public void onClickMessageVideo(String original, String original_local, String thumb) {

                AppCore.showLog("original ------------ : " + original);
                AppCore.showLog("thumb ------------ : " + thumb);
                AppCore.showLog("original_local ------------ : " + original_local);
                AppCore.hideKeyboard(mEditPushMessageChat);

                // MediaCacheApi.cache returns a local copy when one exists. With a null or empty
                // result the video plays from its original remote link.
                String path = MediaCacheApi.cache(original, original_local);

                if (path != null && !path.isEmpty()) {
                    UI_Util_PlayVideo.startVideo(path);
                } else {
                    UI_Util_PlayVideo.startVideo(original);
                }
            }

            @Override
            public void onClickMessageText(String message) {
            }

            @Override
            public void onClickMessageSticker(String path) {

            }

            @Override
            public void onClickMessagePhoto(String original, String original_local, String thumb) {
                AppCore.hideKeyboard(mEditPushMessageChat);

                AppCore.showLog("original ------------ : " + original);
                AppCore.showLog("thumb ------------ : " + thumb);
                AppCore.showLog("original_local ------------ : " + original_local);

                String link = original;

                if (link.isEmpty())
                    link = "file://" + original_local;

                List<String> lst_file = new ArrayList<>();

                lst_file.add(link);

                UI_Profile_ShowIamgeFull.setURL(lst_file);
                CallFragmentSection(20, null);
            }

            @Override
            public void onClickMessageLocation(String address, String longT, String latT) {
                AppCore.hideKeyboard(mEditPushMessageChat);

                UI_Util_MapView.setAddress(address);
                UI_Util_MapView.setLongT(Double.parseDouble(latT));
                UI_Util_MapView.setLatT(Double.parseDouble(longT));
                CallFragmentSection(59, null);
            }

            @Override
            public void onClickViewProfile(VUS_Model_Chats chat) {
                AppCore.hideKeyboard(mEditPushMessageChat);

                // The row's user id must be numeric, since Integer.parseInt throws on anything
                // else.
                UI_Profile.setUser_id(Integer.parseInt(chat.getUser_id()), chat.getName(), chat.getImg_avata(), "", chat.getUser_type());
                CallFragmentSection(6, null);
            }

            @Override
            public void onClickReSendError(VUS_Model_Chats chat) {
                initReSendChat(chat);
            }
        });

        // A long press on any kind of message opens the same confirm dialog, kind 5, for that row.
        adt_message.setOnActionLongClick(new VUS_Adapter_Message.IActionLongClick() {

            @Override
            public void onPlayAudio(VUS_Model_Chats chats) {
                onShowDialogConfirm(activity, 5, chats).show();
            }

            @Override
            public void onClickMessageVideo(VUS_Model_Chats chats) {
                onShowDialogConfirm(activity, 5, chats).show();

            }

            @Override
            public void onClickMessageText(VUS_Model_Chats chats) {
                onShowDialogConfirm(activity, 5, chats).show();

            }

            @Override
            public void onClickMessageSticker(VUS_Model_Chats chats) {
                onShowDialogConfirm(activity, 5, chats).show();
            }

            @Override
            public void onClickMessagePhoto(VUS_Model_Chats chats) {
                onShowDialogConfirm(activity, 5, chats).show();
            }

            @Override
            public void onClickMessageLocation(VUS_Model_Chats chats) {
                onShowDialogConfirm(activity, 5, chats).show();
            }
        });

        record_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // On each tick, once TimeUtil reports the limit with argument 44, the recorder is
                // stopped and the recording made so far is sent.
                if (getLongTimeInRecord(44)) {
                    AppCore.showLogToast(activity, activity.getResources().getString(R.string.message_recod_time_max));
                    stopRecording();
                    initSendFileHTTP(1, pathRecorderCurrent);
                    // After the forced send, the voice panel goes back to its tap-to-record state.
                    stopWhenChangeFunction();
                }
            }
        });

        // Every touch on the voice panel goes to the gesture filter, which calls onSwipe or
        // onTouchSingle. Returning true keeps those touches from reaching views behind the panel.
        mRlMix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                simpleGestureFilter.onTouchEvent(event);
                return true;
            }
        });

        // Runs last so that the visibility of the send controls reflects the group flag once all
        // views and listeners are set.
        initCheckIsActive();
    }

    /**
     * Used for text and stickers, which carry no link.
     */
    private void initModelMessageSend(String message, int messageType) {
        initModelMessageSend(message, "", messageType);
    }

    /**
     * Builds the outgoing row with SENDING status, the current time and is_read 1, reshapes the
     * payload by type, and sends it over XMPP. It marks the row as an error when disconnected,
     * stores a "You: ..." style notice as the group's latest message, then inserts and shows the
     * row through initDataChatList.
     */
    private void initModelMessageSend(String message, String sLink, int messageType) {
        synchronized (this) {
            synchronized (this) {


                VUS_Model_Chats chats = new VUS_Model_Chats();
                String name = getUser().toString();

                chats.setGroup_id(getGroup_model().getGroup_id());
                chats.setUser_id(String.valueOf(getUser().getUser_id()));
                chats.setAlias(getGroup_model().getAlias());
                chats.setImg_avata(getUser().getAvatar_thumb());
                chats.setUser_type(getUser().getUser_type());
                chats.setName(name);
                chats.setMessage(message);
                chats.setLink(sLink);
                chats.setIsErrorStatus(TYPE_SEND_MESSAGE_SENDING);
                chats.setCreated_at(TimeUtil.getCurrentTimeLongSystem());
                chats.setIstype_media(messageType);
                chats.setIs_read(1);
                chats.setIsflag_chatmefriend(0);

                // For text the notice shows the message itself. Location and sticker replace it
                // with a string resource id, and Utils.buildMessageLocal formats whichever
                // argument it receives.
                int message_noti = 0;
                Object notificationArg = message;

                if (messageType == MESSAGE_TYPE_LOACTION) {
                    message_noti = R.string.notification_share_a_location;

                    // The wire payload is a JSON object with addr, lat and long. For example, link
                    // "3.15,101.7" gives lat "3.15" and long "101.7". The link must contain a
                    // comma so that both halves exist.
                    JSONObject messageSend = new JSONObject();
                    try {
                        String[] location = sLink.split(",", -1);
                        messageSend.put("addr", message);
                        messageSend.put("lat", location[0]);
                        messageSend.put("long", location[1]);
                    } catch (JSONException e) {
                        AppCore.showLog(TAG + " initModelMessageSend MESSAGE_TYPE_LOACTION : " + e.getMessage());
                    }
                    // Only the sent payload becomes JSON. The stored row keeps the plain address
                    // as its message and "lat,lng" as its link.
                    message = messageSend.toString();
                    notificationArg = message_noti;
                } else if (messageType == MESSAGE_TYPE_STICKER) {
                    // The row shows a localized "sent a sticker" text, and its link keeps the
                    // "pack,name" value. The wire payload stays the raw "pack,name" string.
                    message_noti = R.string.notification_sent_a_sticker;

                    notificationArg = message_noti;
                    chats.setMessage(activity.getResources().getString(message_noti));
                    chats.setLink(message);
                } else if (messageType == MESSAGE_TYPE_TEXT) {
                    // The text is URL-encoded, and the plus signs that URLEncoder uses for spaces
                    // become %20, so "hi there" is sent as "hi%20there". The row keeps the
                    // readable text set earlier.
                    try {
                        message = URLEncoder.encode(message, "UTF-8");
                        message = message.replaceAll("\\+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        AppCore.showLog(TAG + " initModelMessageSend UnsupportedEncodingException : " + e.getMessage());
                    }
                }

                // The returned id ties later delivery and time updates to this row.
                String message_id = initSendXMPP(message, messageType);

                chats.setMessage_id(message_id);

                // The send is still attempted while disconnected, but the row is marked as an
                // error so the resend action applies to it.
                if (!SmackService.isConnected())
                    chats.setIsErrorStatus(TYPE_SEND_MESSAGE_ERROR);

                // Text notices use the format ending with a dot; every other type uses the plain
                // "You" format.
                int notificationFormat = messageType == MESSAGE_TYPE_TEXT ? R.string.message_you_noti_dot : R.string.message_you_noti;

                String msgNoti = Utils.buildMessageLocal(activity, notificationFormat, notificationArg);

                chats.setMessage_Noti(msgNoti);

                // Keeps the group's last-message preview in step with what was just sent.
                getGroup_model().setMessage(msgNoti);
                initDataChatList(chats);
            }
        }
    }

    /**
     * Creation time of the newest adapter row, or -1 when there is no adapter or no rows.
     * initSetPlayStopAudio only uses it to check that rows exist.
     */
    private static long initGetMessageTimeNew() {
        return adt_message != null && adt_message.getCount() > 0 ? adt_message.getItem(adt_message.getCount() - 1).getCreated_at() : -1;
    }

    /**
     * Second step of a media send, reached from the upload listener and from cmdUpdateFileSuccess
     * once the row holds its uploaded links. It sends a JSON object with original, thumb and
     * duration, records the XMPP id, and then saves and redraws the row.
     */
    private void initUpLoadFinishMessageMedia(VUS_Model_Chats chats) {

        synchronized (this) {
            synchronized (this) {
                JSONObject jsonDataMessage = new JSONObject();
                try {
                    jsonDataMessage.put("original", chats.getLink_original());
                    jsonDataMessage.put("thumb", chats.getLink());
                    jsonDataMessage.put("duration", chats.getLink_original_duration());

                } catch (JSONException e) {
                    AppCore.showLog(TAG + " JSONException " + e.getMessage());
                }


                // The row's own media type goes with the payload, so the receiver knows whether
                // the links are a photo, a video or voice.
                String message_id = initSendXMPP(jsonDataMessage.toString(), chats.getIstype_media());

                chats.setMessage_id(message_id);

                if (!SmackService.isConnected())
                    chats.setIsErrorStatus(TYPE_SEND_MESSAGE_ERROR);

                getGroup_model().setMessage(chats.getMessage_Noti());


                // The row already exists in the database from initModelMessageTmpShowChat, so it
                // is updated here rather than inserted.
                AppCore.VUS_Base_Connect_DB().updateChatsIntoDB(chats, getUser().getUser_id());

                initNotifiDataChangeUpdateLst(chats);
            }
        }
    }

    /**
     * Creates the placeholder for an upload. The local path is both its message and its local
     * link, the remote links are empty, and its status is SENDING. It is inserted right away so
     * that the id is known to later updates, then shown in the list.
     */
    private VUS_Model_Chats initModelMessageTmpShowChat(String pathReturn, int messageType, Bitmap bitmap) {
        VUS_Model_Chats chats;
        synchronized (this) {
            synchronized (this) {


                chats = new VUS_Model_Chats();
                String name = getUser().toString();

                chats.setGroup_id(getGroup_model().getGroup_id());
                chats.setUser_id(String.valueOf(getUser().getUser_id()));
                chats.setAlias(getGroup_model().getAlias());
                chats.setImg_avata(getUser().getAvatar_thumb());
                chats.setName(name);
                chats.setLink("");
                chats.setLink_original("");
                chats.setLink_original_duration("");
                chats.setLink_original_local(pathReturn);
                chats.setMessage(pathReturn);
                chats.setBitmap_original_local(bitmap);
                chats.setIsErrorStatus(TYPE_SEND_MESSAGE_SENDING);
                chats.setCreated_at(TimeUtil.getCurrentTimeLongSystem());
                chats.setIstype_media(messageType);
                chats.setIs_read(1);
                chats.setIsflag_chatmefriend(0);

                int message_noti = 0;

                // Type 2 uses the image notice, 3 the video notice and 1 the voice notice. Any
                // other type leaves message_noti at 0.
                switch (messageType) {
                    case 2:
                        message_noti = R.string.notification_sent_an_image_message;
                        break;
                    case 3:
                        message_noti = R.string.notification_sent_a_video_message;
                        break;
                    case 1:
                        // Read after the recording has stopped, so the chronometer text is the
                        // clip length, for example "00:12".
                        chats.setLink_original_duration(timeRecord());
                        message_noti = R.string.notification_sent_a_voice_message;
                        break;
                }

                chats.setMessage_Noti(Utils.buildMessageLocal(activity, R.string.message_you_noti, message_noti));

                // The database id becomes the row's id, which initDeleteChat later uses to delete
                // the row.
                long id = AppCore.initInsertChatIntoDB(chats);

                chats.setId((int) id);
                initNotifiDataChangeLst(chats);
            }
        }

        return chats;
    }

    /**
     * Sends one payload and returns the XMPP message id. A group goes to the multicast address
     * with every member id; one-to-one goes to the alias at the XMPP domain. The payload array
     * comes from initMessageSend, and the group's updated_at is set to now.
     */
    private String initSendXMPP(String message, int messageType) {
        String currentIDMessage;

        synchronized (this) {
            synchronized (this) {
                // The inherited isCurrentIDMessage field is reset before each send, and its value
                // is copied to a local before returning.
                isCurrentIDMessage = "";
                if (isGroup) {
                    for (int i = 0; i < userFriendID.length; i++) {

                        AppCore.showLog("----------userFriendID : " + userFriendID[i]);
                    }
                    isCurrentIDMessage = SmackService.initSendMessage("multicast.xmpp.example",
                            userFriendID, initMessageSend(isGroup, messageType, message));
                } else {
                    isCurrentIDMessage = SmackService.initSendMessage(getGroup_model().getAlias() + "@xmpp.example",
                            initMessageSend(isGroup, messageType, message));
                }

                // Marks the conversation as updated at send time, whatever the send result was.
                getGroup_model().setUpdated_at(TimeUtil.getCurrentTimeLongSystem());
                currentIDMessage = isCurrentIDMessage;
            }
        }

        return currentIDMessage;
    }

    /**
     * Incoming messages reach this screen through the base class. They are handed to
     * initReceiveMessageSingleChat with false before the base handling runs.
     */
    @Override
    public void cmdSetReloadFriend(Message message, String json) {

        initReceiveMessageSingleChat(message, json, false);

        super.cmdSetReloadFriend(message, json);
    }

    /**
     * Static entry for group changes pushed from elsewhere. It recomputes the member ids and
     * isGroup, and copies the new image and name into the group info screen's model when the
     * aliases match. The new model is adopted only if it is for the open conversation, and the
     * send controls are then checked again.
     */
    public static void initReloadGroupWhenChange(VUS_Model_Group chats_Group) {
        AppCore.showLog("active noti", chats_Group.getIsGroup_Active() + "");
        if (getGroup_model() == null) {
            setGroup_model(chats_Group);
        }

        initUserIDGroup();

        // With no model yet on the info screen, it is given this chat's model after the image is
        // copied over.
        if (UI_Chats_GroupInfo.getGroup_model() == null) {
            getGroup_model().setImg_avata(chats_Group.getImg_avata());
            UI_Chats_GroupInfo.setGroup_model(getGroup_model());
        } else {

            if (UI_Chats_GroupInfo.getGroup_model().getAlias().equals(chats_Group.getAlias())) {

                getGroup_model().setImg_avata(chats_Group.getImg_avata());
                getGroup_model().setName(chats_Group.getName());
                UI_Chats_GroupInfo.setGroup_model(getGroup_model());
            }
        }

        // Updates for other conversations leave this screen's model and title alone.
        if (getGroup_model() != null && getGroup_model().getAlias().equals(chats_Group.getAlias())) {
            setGroup_model(chats_Group);
            initSetTitleNameChatGroup(view, getGroup_model().getName());
        }

        initCheckIsActive();
    }

    /**
     * Public entry used to stamp the server time on a sent row, matched by message id.
     */
    public static void updateTimeStamp(String msg_id, int idGroup, long timeCreate, int type_Medias) {
        initNotifiDataChangeUpdateTimeByMessageIDLst(msg_id, idGroup, timeCreate, type_Medias);
    }

    /**
     * Inserts the new row and appends it to the list, both on the UI thread, so the insert
     * finishes before the adapter shows the row.
     */
    private void initDataChatList(final VUS_Model_Chats chats) {
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    AppCore.initInsertChatIntoDB(chats);
                    initNotifiDataChangeLst(chats);
                }
            }
        });

    }

    /**
     * Rebuilds the title bar on each resume: name, back button, and a settings icon only for a
     * group whose controls are visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        Utils.setLocale(activity);

        AppCore.showLog("onResume UI_LIVE_CHAT " + isStatus + " " + isGroup);

        if (getGroup_model() != null)
            sAlias = getGroup_model().getAlias();

        AppCore.showLog("sAlias---------- : " + sAlias);

        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResetTitle(view);
                initSetTitleNameChatGroup(view, getGroup_model().getName());
                initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);

                // One-to-one chats never get the settings icon.
                if (isGroup) {
                    if (isStatus == View.VISIBLE) {
                        initSetTitleImageEdit(view, Utils.getBitmapResource(activity, R.drawable.ic_setting), VISIBLE_TEXT);
                    } else {
                        initSetTitleImageEdit(view, null, INVISIBLE_TEXT);
                    }
                } else {
                    initSetTitleImageEdit(view, null, INVISIBLE_TEXT);
                }
            }
        });
    }

    /**
     * Recording is stopped before leaving, so the recorder is not left writing after the screen
     * closes.
     */
    @Override
    public void cmdTitleBackImage() {
        stopRecording();
        super.cmdTitleBackImage();
    }


    /**
     * The group info screen, section 30, opens only while sending is allowed. Recording and
     * mMainScreen are stopped in every case.
     */
    @Override
    public void cmdTitleEditImage() {

        if (isStatus == View.VISIBLE) {
            UI_Chats_GroupInfo.setGroup_model(getGroup_model());
            CallFragmentSectionWithCallback(30, null, mCallbackGroupInfo, true);
        }

        stopWhenChangeFunction();
        if (mMainScreen != null)
            mMainScreen.stop();

        super.cmdTitleEditImage();
    }


    /**
     * Inserts the bitmap into the MediaStore images table with the title "Title" and returns the
     * URI string that insertImage gives back, parsed into a Uri.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Looks up the file path for a content URI by reading the DATA column of the first row,
     * through the activity's managedQuery.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Trims the input and removes every apostrophe, so " it's ok " becomes "its ok".
     */
    private String getMessage() {
        String msg = mEditPushMessageChat.getText().toString().trim();
        msg = msg.replace("'", "");
        return msg;
    }

    /**
     * Closes the emoji, sticker, attach and voice panels, restores the default icons and line cap,
     * and brings the keyboard up. Called before each media send and whenever the input gains
     * focus.
     */
    private void resetChat() {
        mImgCallInChat.setImageResource(R.drawable.ic_mix);
        mImgCallInChat.setVisibility(View.VISIBLE);
        tvChatvoice.setVisibility(View.GONE);
        mImgIcon.setImageResource(R.drawable.ic_smile);

        img_plus1.setImageResource(R.drawable.ic_add);
        mEditPushMessageChat.setMaxLines(MAX_LINE);
        mEditPushMessageChat.setVisibility(View.VISIBLE);
        mRlPlusContainer.setVisibility(View.GONE);
        mRlMix.setVisibility(View.GONE);
        emojicons.setVisibility(View.GONE);
        mRlTicketContainer.setVisibility(View.GONE);

        mRtTicketContainer.setVisibility(View.GONE);
        mRlPlusContainer.setVisibility(View.GONE);

        showKeyboard(mEditPushMessageChat);
    }

    /**
     * Closes all panels, then sets the list's bottom margin to the footer height plus the
     * chat-control height.
     */
    private void showTicket() {

        resetChat();

        int pxControllChat = (int) getResources().getDimension(R.dimen.title_tab_registry_login_height);
        // For example, a footer of 120 px and controls of 56 px give a bottom margin of 176 px.
        int marginBottom = ((int) getResources().getDimension(R.dimen.share_status_footer_height)) + pxControllChat;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mLstMessage.getLayoutParams();
        mlp.setMargins(0, 0, 0, marginBottom);
        mLstMessage.setLayoutParams(mlp);
    }

    /**
     * Toggles the attach panel. Opening it turns the button into a close icon and hides the
     * keyboard; closing it restores the add icon and the keyboard.
     */
    private void showPlus() {
        mImgCallInChat.setImageResource(R.drawable.ic_mix);
        mImgCallInChat.setVisibility(View.VISIBLE);
        tvChatvoice.setVisibility(View.GONE);
        mImgIcon.setImageResource(R.drawable.ic_smile);

        int visibility = mRlPlusContainer.getVisibility();

        if (visibility == View.GONE) {
            img_plus1.setImageResource(R.drawable.ic_x);
            mRlPlusContainer.setVisibility(View.VISIBLE);
            emojicons.setVisibility(View.GONE);
            mRlTicketContainer.setVisibility(View.GONE);

            hideKeyboard(mEditPushMessageChat);
        } else {
            mRlPlusContainer.setVisibility(View.GONE);
            emojicons.setVisibility(View.GONE);
            mRlTicketContainer.setVisibility(View.GONE);

            img_plus1.setImageResource(R.drawable.ic_add);

            showKeyboard(mEditPushMessageChat);
        }

        // The voice panel never stays open alongside the attach panel.
        if (mRlMix.getVisibility() == View.VISIBLE) {
            mRlMix.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the three-slot payload passed to SmackService: the group alias, or empty for
     * one-to-one; the type as decimal text; and the body. For example, group "abc", type 0 and
     * "hi%20there" give {"abc","0","hi%20there"}.
     */
    private String[] initMessageSend(boolean isgroup, int type_message, String iMessage) {
        String[] dataMessage = new String[3];

        dataMessage[0] = isgroup ? getGroup_model().getAlias() : "";
        dataMessage[1] = String.valueOf(type_message);
        dataMessage[2] = iMessage;

        return dataMessage;
    }

    /**
     * Created on first use, so callers never receive null.
     */
    public static VUS_Model_Chats getMyLstMessage() {
        if (myLstMessage == null)
            myLstMessage = new VUS_Model_Chats();
        return myLstMessage;
    }

    public static void setMyLstMessage(VUS_Model_Chats lstMessage) {
        myLstMessage = lstMessage;
    }

    /**
     * Created on first use and on a null assignment, so callers never receive null.
     */
    public static VUS_Model_Group getGroup_model() {
        if (chatsGroup_model == null)
            chatsGroup_model = new VUS_Model_Group();

        return chatsGroup_model;
    }

    public static void setGroup_model(VUS_Model_Group lstGroup) {
        chatsGroup_model = lstGroup;
    }

    /**
     * Does nothing unless rows exist and a row is given. A finished playback sets status 2 and
     * clears tmp_chatModel. Otherwise the status toggles: 0 becomes 2, and any other value becomes
     * 0.
     */
    private static void initSetPlayStopAudio(VUS_Model_Chats mChat, boolean isComplates) {
        if (initGetMessageTimeNew() != -1 && mChat != null) {

            // Playback completion is the only path that clears tmp_chatModel.
            if (isComplates) {
                mChat.setStatus(2);
                initNotifiDataChangeUpdateAudioLst(mChat);
                tmp_chatModel = null;
            } else {
                if (mChat.getStatus() == 0) {
                    mChat.setStatus(2);
                } else {
                    mChat.setStatus(0);
                }
                initNotifiDataChangeUpdateAudioLst(mChat);
            }

        }
    }

    //region ------------Send and re-send HTTP---------------
    private void initSendFileHTTP(int messageType, String pathReturn) {

        // Voice-clip path: files over 50 MB are refused with a toast before any placeholder is
        // made.
        if (Utils.isThanFileSize50MB(pathReturn)) {
            AppCore.showLogToast(activity, activity.getResources().getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
            return;
        }

        // A missing path gets a toast and no placeholder. An existing file gets a placeholder
        // without a bitmap and is then uploaded.
        File fileMedia = new File(pathReturn);
        if (fileMedia.isFile()) {

            VUS_Model_Chats chats = initModelMessageTmpShowChat(pathReturn, messageType, null);
            initSendFileHTTP(pathReturn, fileMedia, chats);

        } else {
            showLogToast(activity, activity.getResources().getString(R.string.message_donot_file_local));
        }
    }

    /**
     * Photo and video path. It makes the same size and file checks as the voice path, but its
     * placeholder carries the decoded bitmap as a preview.
     */
    private void initSendFileHTTP(int messageType, String pathReturn, Bitmap bitmap) {

        if (Utils.isThanFileSize50MB(pathReturn)) {
            AppCore.showLogToast(activity, activity.getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
            return;
        }

        File fileMedia = new File(pathReturn);
        if (fileMedia.isFile()) {

            VUS_Model_Chats chats = initModelMessageTmpShowChat(pathReturn, messageType, bitmap);
            initSendFileHTTP(pathReturn, fileMedia, chats);

        } else {
            showLogToast(activity, activity.getResources().getString(R.string.message_donot_file_local));
        }
    }

    /**
     * Resend path. It reuses the existing row and its stored local path, so no new placeholder is
     * made and no size check is done.
     */
    private void initSendFileHTTP(VUS_Model_Chats chat_model) {
        File fileMedia = new File(chat_model.getLink_original_local());

        if (fileMedia.isFile()) {
            initSendFileHTTP(chat_model.getLink_original_local(), fileMedia, chat_model);
        } else {
            showLogToast(activity, activity.getResources().getString(R.string.message_donot_file_local));
        }
    }

    /**
     * Uploads one file as multipart form data with the user's auth token, the file type and the
     * file itself. The row is passed along, so the result handler knows which row to finish or
     * mark as failed.
     */
    private void initSendFileHTTP(String pathReturn, File fileMedia, VUS_Model_Chats chat_model) {

        img_plus1.setImageResource(R.drawable.ic_add);

        String auth_token = getUser().getAuth_token();

        // Without a token nothing is uploaded and only a toast is shown.
        if (auth_token == null || auth_token.length() == 0) {
            showLogToast(activity, activity.getResources().getString(R.string.please_login_with_Sembang_account));
        } else {

            // The MIME type for both the file_type field and the file part comes from
            // VUS_Config_Connections.getFileType for the path.
            MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();

            multiEntity.addPart("auth_token", new StringBody(auth_token, ContentType.TEXT_PLAIN));
            multiEntity.addPart("file_type", new StringBody(VUS_Config_Connections.getFileType(pathReturn), ContentType.TEXT_PLAIN));
            multiEntity.addBinaryBody("file", fileMedia, ContentType.create(VUS_Config_Connections.getFileType(pathReturn)), fileMedia.getName());

            // The file length is passed for progress reporting. Progress is only logged, and the
            // result reaches mUploadFileRequestListener.
            GroupApi.uploadFile(multiEntity, mUploadFileRequestListener, fileMedia.length(), new MultipartRequest.MultipartProgressListener() {
                @Override
                public void transferred(long transfered, int progress) {

                    AppCore.showLog("transfered: " + transfered + " progress: " + progress);
                }
            }, chat_model, true);
        }
    }

    /**
     * Upload result handler. In both callbacks, index 0 holds the response or error and index 1
     * holds the row being uploaded.
     */
    public RequestAbstract mUploadFileRequestListener = new RequestAbstract() {
        @Override
        public void onStart() {
        }

        @Override
        public <T> void onError(T... errors) {
            Utils.setLocale(activity);
            if (errors != null) {
                // A VolleyError gets a generic no-response toast. Any other error object is shown
                // as a String message.
                if (errors[0] instanceof VolleyError)
                    AppCore.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
                else {
                    AppCore.showLogToast(activity, (String) errors[0]);
                }


                // The row is marked as failed, saved and redrawn, which lets the user resend it.
                if (errors[1] instanceof VUS_Model_Chats) {
                    VUS_Model_Chats model_chat = (VUS_Model_Chats) errors[1];
                    model_chat.setIsErrorStatus(TYPE_SEND_MESSAGE_ERROR);

                    AppCore.VUS_Base_Connect_DB().updateChatsIntoDB(model_chat, AppCore.getUser().getUser_id());

                    initNotifiDataChangeUpdateLst(model_chat);
                }
            }
            super.onError(errors);
        }

        @Override
        public <T> void onComplete(T... strings) {
            Utils.setLocale(activity);
            if (strings != null) {
                // A JSONObject response is unwrapped by JsonParse.getJsonData, its links are
                // copied into the row, and the XMPP send follows.
                if (strings[0] instanceof JSONObject) {
                    JSONObject jObjResult = (JSONObject) strings[0];

                    // The XMPP send happens only when index 1 is a row.
                    jObjResult = JsonParse.getJsonData(jObjResult);

                    if (strings[1] instanceof VUS_Model_Chats) {
                        VUS_Model_Chats model_chat = (VUS_Model_Chats) strings[1];
                        model_chat = initGetFileFromJson(model_chat, jObjResult);
                        initUpLoadFinishMessageMedia(model_chat);
                    }
                }

            }

            super.onComplete(strings);
        }
    };

    /**
     * Upload result path delivered by the base class. On success it takes the file entry from the
     * response, or the first element of a data array when one exists, copies the links into the
     * row and sends it; on failure it toasts, marks the row as an error, saves it and redraws it.
     */
    @Override
    public synchronized <T> void cmdUpdateFileSuccess(boolean isOK, VUS_Model_Chats chats, T... errorJSON) {

        Utils.setLocale(activity);

        if (errorJSON != null) {
            if (isOK) {
                if (errorJSON[0] instanceof JSONObject) {
                    JSONObject jObjResult = (JSONObject) errorJSON[0];

                    // Only index 0 of a data array is read, so a response listing several files
                    // finishes this row with the first one.
                    JSONArray lstFiles = jObjResult.optJSONArray("data");
                    if (lstFiles != null) {

                        // only the first file of the list is used
                        int i = 0;
                        if (i < lstFiles.length()) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = lstFiles.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (jsonObject != null) {
                                chats = initGetFileFromJson(chats, jsonObject);
                            }
                        }

                    } else {
                        // With no data array, the whole response object is treated as the file
                        // entry.
                        chats = initGetFileFromJson(chats, jObjResult);
                    }
                }

                // Runs whenever isOK is true, even if index 0 is not JSON, in which case the row
                // is sent with the links it already had.
                initUpLoadFinishMessageMedia(chats);
            } else {
                // Dismisses any progress dialog before showing the error.
                dismissProgress();
                if (errorJSON[0] instanceof VolleyError)
                    showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
                else {
                    showLogToast(activity, (String) errorJSON[0]);
                }
                chats.setIsErrorStatus(TYPE_SEND_MESSAGE_ERROR);
                AppCore.VUS_Base_Connect_DB().updateChatsIntoDB(chats, getUser().getUser_id());
                initNotifiDataChangeUpdateLst(chats);
            }
        }

        super.cmdUpdateFileSuccess(isOK, chats, errorJSON);
    }

    /**
     * Copies original, thumb and duration from the file object that JsonParse.getJsonFile
     * extracts. The thumb goes into the row's link field.
     */
    private VUS_Model_Chats initGetFileFromJson(VUS_Model_Chats model_chat, JSONObject jObjResult) {
        JSONObject jChid = JsonParse.getJsonFile(jObjResult);

        // optString gives empty text for a missing key, so absent fields leave empty links instead
        // of throwing.
        String link_original = jChid.optString("original");
        String link_thumb = jChid.optString("thumb");
        String link_original_duration = jChid.optString("duration");

        model_chat.setLink_original_duration(link_original_duration);
        model_chat.setLink_original(link_original);
        model_chat.setLink(link_thumb);

        AppCore.showLog("----original------------------- : " + link_original);
        AppCore.showLog("----thumb------------------- : " + link_thumb);
        return model_chat;
    }

    /**
     * Applies an option chosen for a message: 0 saves the original file, 1 resends, 2 saves edits,
     * 3 deletes and 4 copies the text. Other codes only reach the base class.
     */
    @Override
    public synchronized void cmdInitOptionMessage(int Type, final VUS_Model_Chats model_chat) {
        synchronized (model_chat) {

            if (Type == 0) {
                initSaveAsChat(model_chat.getLink_original());
            } else if (Type == 1) {
                initReSendChat(model_chat);
            } else if (Type == 2) {
                initEditChat(model_chat);
            } else if (Type == 3) {
                initDeleteChat(model_chat);
            } else if (Type == 4) {
                initCopyChat(model_chat);
            }
        }
        super.cmdInitOptionMessage(Type, model_chat);
    }

    /**
     * The file name is the part after the last path separator, so "a/b/c.jpg" gives "c.jpg". The
     * download itself is handed to mMainScreen with the public Downloads directory.
     */
    private String initSaveAsChat(String pathFull) {

        String[] arrFileName = pathFull.split(File.separator, -1);
        String sFileName = arrFileName[arrFileName.length - 1];
        String sDownloadPath = Utils.getDownloadPath();

        mMainScreen.download(pathFull, Environment.DIRECTORY_DOWNLOADS);
        return sDownloadPath + sFileName;
    }

    /**
     * The row is redrawn only when the database update reports success.
     */
    private void initEditChat(final VUS_Model_Chats model_chat) {
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppCore.VUS_Base_Connect_DB().updateChatsIntoDB(model_chat, AppCore.getUser().getUser_id()))
                    initNotifiDataChangeUpdateLst(model_chat);
            }
        });
    }

    /**
     * Resends only while XMPP is connected; otherwise the row is marked as failed again. Media
     * goes back through HTTP upload, and the other types rebuild the same payload as
     * initModelMessageSend before a new XMPP send. In every case the group preview and the row are
     * updated.
     */
    private void initReSendChat(VUS_Model_Chats model_chat) {

        if (SmackService.isConnected()) {

            int type = model_chat.getIstype_media();
            model_chat.setIsErrorStatus(TYPE_SEND_MESSAGE_SENDING);

            // Photo, voice and video rows are uploaded again from their local file, and their XMPP
            // send follows the upload.
            if (type == MESSAGE_TYPE_PHOTO || type == MESSAGE_TYPE_VOICE || type == MESSAGE_TYPE_VIDEO) {
                initSendFileHTTP(model_chat);
            } else {
                String payload = model_chat.getMessage();
                // For a sticker, the row's message holds the localized label, so the raw
                // "pack,name" value is read back from its link.
                if (type == MESSAGE_TYPE_STICKER) {
                    payload = model_chat.getLink();
                } else if (type == MESSAGE_TYPE_LOACTION) {
                    JSONObject messageSend = new JSONObject();
                    try {
                        String[] location = model_chat.getLink().split(",", -1);
                        messageSend.put("addr", model_chat.getMessage());
                        messageSend.put("lat", location[0]);
                        messageSend.put("long", location[1]);
                    } catch (JSONException e) {
                        AppCore.showLog(TAG + " initReSendChat MESSAGE_TYPE_LOACTION : " + e.getMessage());
                    }
                    payload = messageSend.toString();
                } else if (type == MESSAGE_TYPE_TEXT) {
                    try {
                        payload = URLEncoder.encode(payload, "UTF-8").replaceAll("\\+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        AppCore.showLog(TAG + " initReSendChat UnsupportedEncodingException : " + e.getMessage());
                    }
                }
                String sIDMessage = initSendXMPP(payload, model_chat.getIstype_media());
                // The database row is found by its old message id and given the new one, so
                // delivery updates for the resend find it.
                AppCore.VUS_Base_Connect_DB().updateIDMessageByMessageIDFromDB(model_chat, sIDMessage, getUser().getUser_id());
                model_chat.setMessage_id(sIDMessage);
            }
        } else {
            model_chat.setIsErrorStatus(TYPE_SEND_MESSAGE_ERROR);
        }

        // Runs in both branches so the preview and the row show the new SENDING or ERROR state.
        getGroup_model().setMessage(model_chat.getMessage_Noti());
        initNotifiDataChangeUpdateLst(model_chat);
    }

    /**
     * The row leaves the list only after the database reports the delete succeeded.
     */
    private void initDeleteChat(final VUS_Model_Chats model_chat) {
        if (activity == null)
            activity = getmActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppCore.VUS_Base_Connect_DB().deleteChatsFromDB(model_chat.getId(), AppCore.getUser().getUser_id())) {
                    initNotifiDataChangeUpdateRemoveLst(model_chat);
                }
            }
        });
    }

    /**
     * Public entry for incoming messages from outside. It checks the send controls again, since
     * the message may follow a group change, then appends the row.
     */
    public static void initNotifiDataChangeMesage(VUS_Model_Chats chats) {
        initCheckIsActive();
        initNotifiDataChangeLst(chats);
    }


    /**
     * Public entry that redraws a row whose send failed elsewhere.
     */
    public static void initNotifiDataChangeError(VUS_Model_Chats chats) {
        initNotifiDataChangeUpdateLst(chats);
    }

    /**
     * Finds the network banner in the static view when it has not been bound yet, so other code
     * can show or hide it.
     */
    public static TextView initShowConnectNetwork() {
        if (txt_network_connect == null)
            txt_network_connect = (TextView) view.findViewById(R.id.txt_network_connect);
        return txt_network_connect;
    }


    /**
     * Copies the row's message field with the app name as the clip label. For non-text rows this
     * is whatever that field holds, such as a sticker label or a local path.
     */
    private void initCopyChat(VUS_Model_Chats chats) {

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name), chats.getMessage());
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Redraws a row reported as failed. A null row only reaches the base class.
     */
    @Override
    public synchronized void cmdMessageSendError(VUS_Model_Chats model_chat) {
        if (model_chat != null)
            initNotifiDataChangeUpdateLst(model_chat);
        super.cmdMessageSendError(model_chat);
    }

    /**
     * A photo taken through the base class goes through the same photo and video upload path as
     * picker results.
     */
    @Override
    public void cmdSetPicture(Bitmap bitmap, String path, String extension) {

        resetChat();
        initSendFileHTTP(Utils.getMessageFileType(path), path, bitmap);
        super.cmdSetPicture(bitmap, path, extension);
    }

    @Override
    public void cmdSetVideo(Bitmap bitmap, String path, String extension) {

        resetChat();
        initSendFileHTTP(Utils.getMessageFileType(path), path, bitmap);
        super.cmdSetVideo(bitmap, path, extension);
    }

    /**
     * Hands the possibly updated group model back to the owner before the view goes away.
     */
    @Override
    public void onDestroyView() {
        if (callback != null) {
            callback.onHandler(getGroup_model());
        }
        super.onDestroyView();
    }

    /**
     * Takes the alias again before the fragment becomes visible, so sends made right after
     * returning use the current conversation.
     */
    @Override
    public void onStart() {
        if (getGroup_model() != null)
            sAlias = getGroup_model().getAlias();

        AppCore.showLog("sAlias---------- : " + sAlias);
        AppCore.showLog("isConnect XMPP ---------- : " + SmackService.isConnected());

        super.onStart();
    }

    /**
     * Stops whatever mMainScreen is running whenever the screen leaves view.
     */
    @Override
    public void onStop() {
        mMainScreen.stop();
        super.onStop();


    }

    /**
     * Clearing these statics tells outside code that no live chat is open, so their checks of
     * sUI_Live_Chat and isUI_Live_Chat fail from now on.
     */
    @Override
    public void onDestroy() {
        isUI_Live_Chat = false;
        sUI_Live_Chat = null;
        sAlias = "";

        AppCore.showLog("sAlias---------- : " + sAlias);
        super.onDestroy();

    }


    /**
     * Sends the sticker as type 5 with the text "pack,name", for example "cats,smile".
     */
    @Override
    protected void onItemStickerClick(String path, String name, String pack_stiker_name) {

        initModelMessageSend(pack_stiker_name + "," + name, 5);
    }

    /**
     * Each call adds one more emoji fragment to the emojicons container; initUI calls it once per
     * view.
     */
    private void setEmojiconFragment() {
        // add the emoji fragment to the view.
        getChildFragmentManager().beginTransaction()
                .add(R.id.emojicons, EmojiconsFragment.newInstance(false))
                .commit();
    }

    /**
     * Backspace and emoji picks both edit the input box, so the TextWatcher updates the send
     * button as it does for typing.
     */
    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(mEditPushMessageChat);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditPushMessageChat, emojicon);
    }

    /**
     * Handles media chosen through activity results. Request 1 with RESULT_OK sends the first
     * returned path. Request 2 sends the first returned path on RESULT_OK, or the first video from
     * UtilChooseMedia on RESULT_OK_VIDEO.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1:
                // The break sits inside this if, so request 1 stops here only on success.
                if (resultCode == ConstantMediaLib.RESULT_OK) {
                    ArrayList<String> listPathVideo = data.getStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN);
                    String pathVideoReturn = listPathVideo.get(0);

                    resetChat();

                    BitmapFactory.Options bmOptions = Utils.getBitmapOption();
                    Bitmap bitmap = BitmapFactory.decodeFile(pathVideoReturn, bmOptions);

                    initSendFileHTTP(Utils.getMessageFileType(pathVideoReturn), pathVideoReturn, bitmap);
                    break;
                }
                // other results fall through to the handling below
            case 2:
                if (resultCode == ConstantMediaLib.RESULT_OK) {
                    ArrayList<String> listPath = data.getStringArrayListExtra(ConstantMediaLib.KEY_INTENT_PATH_RETURN);

                    String pathReturn = listPath.get(0);

                    resetChat();

                    BitmapFactory.Options bmOptions = Utils.getBitmapOption();
                    Bitmap bitmap = BitmapFactory.decodeFile(pathReturn, bmOptions);

                    initSendFileHTTP(Utils.getMessageFileType(pathReturn), pathReturn, bitmap);
                } else if (resultCode == ConstantMediaLib.RESULT_OK_VIDEO) {

                    // RESULT_OK_VIDEO carries no paths in the intent; the video list is read from
                    // UtilChooseMedia instead.
                    ArrayList<String> listPathVideo = UtilChooseMedia.getMeddiaVideo(activity);
                    String pathVideoReturn = listPathVideo.get(0);

                    // A file of 51 MB, for example, gets a toast and returns before the panels are
                    // reset.
                    if (Utils.getLengthFileMB(pathVideoReturn) > 50L) {

                        AppCore.showLogToast(activity, getString(R.string.cannot_upload_file_if_file_size_is_larger_than_50mb));
                        return;
                    }

                    resetChat();

                    BitmapFactory.Options bmOptions = Utils.getBitmapOption();
                    Bitmap bitmap = BitmapFactory.decodeFile(pathVideoReturn, bmOptions);

                    initSendFileHTTP(Utils.getMessageFileType(pathVideoReturn), pathVideoReturn, bitmap);
                }
                break;
        }
    }

    /**
     * Chronometer text such as "00:12", or empty text before the view is bound.
     */
    public String timeRecord() {
        return record_time == null ? "" : record_time.getText().toString();
    }

    /**
     * Passes the current chronometer text and the given number to TimeUtil.initCheckTimeRecorder.
     * onTouchSingle sends a clip only when the call with 1 returns true, and the tick listener
     * forces a send when the call with 44 does.
     */
    public boolean getLongTimeInRecord(int minutes) {
        return TimeUtil.initCheckTimeRecorder(timeRecord(), minutes);
    }

    /**
     * Each recording gets a fresh file name built from the time and a random part, inside the
     * record directory.
     */
    public static String getDefaultPathRecorder() {

        return Utils.getRecordPath() + Utils.getFileNameByTimeRandom() + ".mp3";
    }

    //region We Recoder

    private void startRecording() {

        // The path is stored before the recorder starts, so the upload later reads the same file.
        // If start throws, the exception is only printed and the chronometer does not run.
        pathRecorderCurrent = getDefaultPathRecorder();
        mRecorder = new MP3Recorder(new File(pathRecorderCurrent));
        try {
            mRecorder.start();
            // Resetting the base makes the chronometer count from 00:00 for each clip.
            record_time.setBase(SystemClock.elapsedRealtime());
            record_time.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called when nothing is recording, since each part is checked for null first; it does
     * not upload anything.
     */
    private void stopRecording() {
        if (mRecorder != null) {
            mRecorder.stop();
        }

        if (record_time != null) {
            record_time.stop();
        }
    }

    /**
     * Used by every panel change so that a running recording never survives a switch.
     */
    private void stopWhenChangeFunction() {
        stopRecording();

        visibleRecord();
    }

    /**
     * Returns the voice panel to its idle state: guide text, zero timer, ripple stopped and mic
     * icon. It also hides the panel.
     */
    private void visibleRecord() {
        mTvRecordGuildText.setText(activity.getResources().getString(R.string.tap_to_record));
        mRlMix.setVisibility(View.GONE);
        record_time.setText(activity.getResources().getString(R.string.zero_zero));
        rippleBackground.stopRippleAnimation();
        mImgRecord.setImageResource(R.mipmap.ic_voice_191015);
        mTvRecordGuildText.setText(getString(R.string.tap_to_record));
    }

    /**
     * A swipe with direction 1 during a recording discards it: recording stops, nothing is
     * uploaded, and the cancel ripple flashes. Every other direction is ignored.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {

            case 1:
                // The running ripple animation is the only sign in this class that a recording is
                // in progress.
                if (rippleBackground.isRippleAnimationRunning()) {
                    stopRecording();
                    rippleBackground.stopRippleAnimation();
                    mImgRecord.setImageResource(R.mipmap.ic_voice_191015);
                    mTvRecordGuildText.setText(getString(R.string.tap_to_record));

                    contentCancel.startRippleAnimation();

                    // The cancel ripple is stopped after 300 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentCancel.stopRippleAnimation();
                        }
                    }, 300);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * A tap starts a recording when none is running. A second tap stops it and sends the clip only
     * if the length check with 1 passes; otherwise it shows an error toast.
     */
    @Override
    public void onTouchSingle() {
        Utils.setLocale(activity);
        // The ripple state acts as the recording flag, so start and stop stay in step with the
        // animation.
        if (rippleBackground.isRippleAnimationRunning()) {
            stopRecording();
            rippleBackground.stopRippleAnimation();
            mImgRecord.setImageResource(R.mipmap.ic_voice_191015);
            mTvRecordGuildText.setText(getString(R.string.tap_to_record));

            // The clip is uploaded as message type 1, which gives it the voice notice and the
            // recorded duration.
            if (getLongTimeInRecord(1))
                initSendFileHTTP(1, pathRecorderCurrent);
            else
                AppCore.showLogToast(activity, activity.getResources().getString(R.string.message_audio_send_error));

            record_time.setText(activity.getResources().getString(R.string.zero_zero));
        } else {
            // The fly icon and "tap again" text show that the next tap sends.
            mImgRecord.setImageResource(R.mipmap.ic_fly_191015);
            mTvRecordGuildText.setText(getString(R.string.tap_again_to_send_audio));
            rippleBackground.startRippleAnimation();
            startRecording();
        }
    }

    /**
     * Loads the next older page from the database. Before the load it shows the spinner and hides
     * the load-more text; after it, it hides the spinner, shows load-more again only for a full
     * page of 30, and merges the rows into the list. A null result leaves the spinner on screen.
     */
    public static class InitDataFromDB extends AsyncTask<String, String, List<VUS_Model_Chats>> {
        @Override
        protected void onPreExecute() {
            if (progressBarLoadMore != null) {
                progressBarLoadMore.setVisibility(View.VISIBLE);
            }
            if (txt_loadmore_message != null) {
                txt_loadmore_message.setVisibility(View.GONE);
            }
            super.onPreExecute();
        }

        @Override
        protected List<VUS_Model_Chats> doInBackground(String... strings) {

            try {
                // The worker waits 500 ms before querying.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return initLoadmoreData();
        }

        @Override
        protected void onPostExecute(List<VUS_Model_Chats> lst_chat) {

            if(lst_chat != null) {
                int lenght = lst_chat.size();

                // A page under 30 means the oldest row has been reached, so load-more stays
                // hidden. For example, 18 rows hides it and 30 rows shows it again.
                if (lenght < 30) {
                    if (progressBarLoadMore != null) {
                        progressBarLoadMore.setVisibility(View.GONE);
                    }
                    if (txt_loadmore_message != null) {
                        txt_loadmore_message.setVisibility(View.GONE);
                    }
                } else {
                    if (progressBarLoadMore != null) {
                        progressBarLoadMore.setVisibility(View.GONE);
                    }
                    if (txt_loadmore_message != null) {
                        txt_loadmore_message.setVisibility(View.VISIBLE);
                    }
                }
                // A null tmp_chatModel makes this call do nothing.
                initSetPlayStopAudio(tmp_chatModel, false);
                // The row count doubles as the selection index, which keeps the previous top
                // message in view.
                initNotifiDataChangeLstOption(lst_chat, lenght);
            }
            super.onPostExecute(lst_chat);
        }
    }

    /**
     * Fills each group member's avatar and names from the local friends table on a worker thread,
     * then redraws the list so message rows pick up the new data. Groups with no member details
     * skip the lookup.
     */
    public class UpdateAvatatask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (getGroup_model() != null && getGroup_model().getMembers_detail() != null && !getGroup_model().getMembers_detail().getLst_member().isEmpty()) {
                List<VUS_Model_Group.Members_detail> members_details = getGroup_model().getMembers_detail().getLst_member();

                // All member ids go into one database query instead of one query per member.
                int[] ids = new int[members_details.size()];
                for (int i = 0; i < members_details.size(); i++) {

                    VUS_Model_Group.Members_detail mem = members_details.get(i);
                    ids[i] = mem.getId();
                }

                // Only members found among the returned friends are updated; the others keep their
                // current fields.
                VUS_Model_Users vUS_Model_Users = AppCore.VUS_Base_Connect_DB().getFriendByUserIDFromDB(ids, AppCore.getUser().getUser_id());

                if (vUS_Model_Users != null) {
                    AppCore.showLog("UpdateAvatatask", vUS_Model_Users.getLst_Friends().size() + "");

                    for (int i = 0; i < members_details.size(); i++) {

                        VUS_Model_Group.Members_detail mem = members_details.get(i);

                        // The inner loop stops at the first friend whose id matches the member.
                        for (int j = 0; j < vUS_Model_Users.getLst_Friends().size(); j++) {
                            VUS_Model_Users user = vUS_Model_Users.getLst_Friends().get(j);
                            if (mem.getId() == user.getUser_id()) {
                                mem.setAvatar_thumb(user.getAvatar_thumb());
                                mem.setFirst_name(user.getFirst_name());
                                mem.setLast_name(user.getLast_name());
                                mem.setUser_name(user.getUser_name());
                                break;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread. The adapter is told its data changed because the member objects
         * were edited in place.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (adt_message != null && mLstMessage != null) {

                adt_message.notifyDataSetChanged();
                mLstMessage.invalidateViews();
                mLstMessage.requestLayout();
            }
        }
    }
}
