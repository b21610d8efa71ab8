/*
 * A base Fragment shared by the app's screens, combining navigation, title-bar binding and
 * overridable event hooks. Navigation turns an integer key into a fragment through
 * VUS_FragmentFactory, attaches a Bundle, and adds or replaces it in android.R.id.content, with an
 * optional back-stack entry. The title helpers look up header views inside the root view a
 * subclass passes in, then set their visibility, text and click listeners; taps go to cmd* hook
 * methods that subclasses override. Static fields hold the host activity, the most recently
 * resumed instance, an image loader and the title text view, so all instances share them.
 * setmActivity must run before cmdBack, which reads that activity.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.ScrollingTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.INotificatonMain;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Chats;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Gallery;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Group;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Subclasses get no behaviour from the cmd* hooks unless they override them. Only
 * cmdTitleBackImage and cmdTitleBackText have a default, which is cmdBack.
 */
public class AppCoreBase extends Fragment {
    private static final String TAG = AppCoreBase.class.getSimpleName();
    /**
     * Cached ImageLoader singleton, filled on the first call to getLoadImage.
     */
    private static ImageLoader loadImage = null;
    /**
     * Host activity shared by every instance; cmdBack and its exit dialog dereference it, so it
     * must be set through setmActivity first.
     */
    private static FragmentActivity mActivity = null;
    /**
     * Replaced in each onResume, so it refers to the most recently resumed AppCoreBase.
     */
    private static AppCoreBase currentFragment = null;

    /**
     * Codes passed as visibleCount to the initSetTitle* methods. Each of those methods treats any
     * other value the same as GONE_TEXT.
     */
    public static int VISIBLE_TEXT = 1;
    public static int GONE_TEXT = 2;
    public static int INVISIBLE_TEXT = 3;

    /**
     * Static, so all instances share one reference. Whichever fragment last bound a title owns it,
     * and any instance's onDestroy clears it.
     */
    protected static ScrollingTextView txt_title_name = null;

    public static boolean DEBUG = false;
    public static String APP_PATH;

    /**
     * get lazy loading image
     */
    public static ImageLoader getLoadImage() {
        // Resolved once and reused on later calls.
        if (loadImage == null)
            loadImage = ImageLoader.getInstance();
        return loadImage;
    }

    public static void setmActivity(FragmentActivity mActivity) {
        AppCoreBase.mActivity = mActivity;
    }

    public static FragmentActivity getmActivity() {
        return mActivity;
    }

    public static AppCoreBase getCurrentFragment() {
        return currentFragment;
    }

    public static void setCurrentFragment(AppCoreBase currentFragment) {
        AppCoreBase.currentFragment = currentFragment;
    }

	/* ================= Call Fragment ================= */

    /**
     * Adds the fragment and puts it on the back stack
     *
     * @param KEY
     */
    public void CallFragmentSection(int KEY, Bundle bunds) {
        // Defaults to adding over the current fragment and recording a back-stack entry, so Back
        // returns to the caller.
        CallFragmentSection(KEY, bunds, true, true);
    }

    /**
     * @param KEY
     * @param isAddFrag
     */
    public void CallFragmentSection(int KEY, boolean isAddFrag) {
        // No arguments and no back-stack entry. Pressing Back will not undo this transaction.
        CallFragmentSection(KEY, null, false, isAddFrag);
    }

    /**
     * @param KEY
     * @param isAddBackStack
     * @param isAddFrag
     */
    public void CallFragmentSection(int KEY, boolean isAddBackStack, boolean isAddFrag) {
        // Same as the four-argument form with a null Bundle.
        CallFragmentSection(KEY, null, isAddBackStack, isAddFrag);
    }

    /**
     * Adds the fragment and puts it on the back stack
     *
     * @param KEY
     * @param bunds
     */
    public static void CallFragmentSectionWithContext(int KEY, Context ctx, Bundle bunds) {
        // Static form for callers without a fragment instance: adds the fragment and puts it on
        // the back stack.
        CallFragmentSectionWithContext(KEY, ctx, bunds, true, true);
    }

    /**
     * ctx must be a FragmentActivity. Otherwise the cast throws ClassCastException, which the
     * catch below logs, and nothing is shown.
     */
    public static void CallFragmentSectionWithContext(int KEY, Context ctx, Bundle bunds, boolean isAddBackStack, boolean isAddFrag) {
        try {
            // The key is stored in VUS_Key's static field before the fragment is built, so the
            // field holds it even if a later step fails.
            VUS_Key.isFlag = KEY;
            System.gc();

            // A fresh transaction on the activity's support FragmentManager. Nothing is visible
            // until commit.
            FragmentTransaction fragmentTS = ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction();
            Fragment fragment = VUS_FragmentFactory.getFragmentByKey(KEY);
            // A null bundle is accepted and simply leaves the new fragment without arguments.
            fragment.setArguments(bunds);
            // add stacks the new fragment on top of whatever is already in the content container;
            // replace removes the fragments in that container first.
            if (isAddFrag)
                fragmentTS.add(android.R.id.content, fragment);
            else
                fragmentTS.replace(android.R.id.content, fragment);
            // The entry is named after the fragment's class name, so popping it reverses exactly
            // this add or replace.
            if (isAddBackStack)
                fragmentTS.addToBackStack(fragment.getClass().getName());
            // commit schedules the transaction rather than running it at once. If the activity has
            // already saved its state, it throws IllegalStateException, which lands in the catch.
            fragmentTS.commit();
        } catch (Exception e) {
            // Every failure ends here and is only logged. The caller gets no signal that
            // navigation did not happen.
            AppCore.showLogError("AppCoreBase Exception : " + e.getMessage());
        }
    }

    /**
     * @param KEY
     * @param bunds
     * @param isAddBackStack
     * @param isAddFrag
     */
    public void CallFragmentSection(int KEY, Bundle bunds, boolean isAddBackStack, boolean isAddFrag) {
        try {
            VUS_Key.isFlag = KEY;
            System.gc();

            // Uses the fragment's own host activity. While detached, getActivity() is null and the
            // resulting NullPointerException is logged below.
            FragmentTransaction fragmentTS = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = VUS_FragmentFactory.getFragmentByKey(KEY);
            // Passing null clears the arguments on the new fragment.
            fragment.setArguments(bunds);
            if (isAddFrag)
                fragmentTS.add(android.R.id.content, fragment);
            else
                fragmentTS.replace(android.R.id.content, fragment);
            // Example: CallFragmentSection(k, b) → (k, b, true, true) → add plus a back-stack
            // entry. CallFragmentSection(k, false) → (k, null, false, false) → replace with no
            // entry.
            if (isAddBackStack)
                fragmentTS.addToBackStack(fragment.getClass().getName());
            fragmentTS.commit();
        } catch (Exception e) {
            AppCore.showLogError("AppCoreBase Exception : " + e.getMessage());
        }
    }

    /**
     * Adds the fragment and puts it on the back stack
     *
     * @param KEY
     * @param bunds
     * @param callback
     */
    public static void CallFragmentSectionWithCallback(int KEY, Bundle bunds, Callback callback, Context ctx) {
        // Callback variant from a Context: it always adds, never replaces, and always records a
        // back-stack entry.
        try {
            VUS_Key.isFlag = KEY;
            System.gc();

            FragmentTransaction fragmentTS = ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction();
            // The factory builds the fragment with the callback already wired in, so the new
            // screen can report a value back through Callback.onHandler.
            Fragment fragment = VUS_FragmentFactory.getFragmentWithCallbackByKey(KEY, callback);
            fragment.setArguments(bunds);
            // Always add, so the calling fragment stays underneath and is shown again when this
            // one is popped.
            fragmentTS.add(android.R.id.content, fragment);
            fragmentTS.addToBackStack(fragment.getClass().getName());
            fragmentTS.commit();
        } catch (Exception e) {
            AppCore.showLogError("AppCoreBase Exception : " + e.getMessage());
        }
    }

    /**
     * Adds the fragment
     *
     * @param KEY
     * @param bunds
     * @param callback
     * @param isAddBackStack
     */
    public void CallFragmentSectionWithCallback(int KEY, Bundle bunds, Callback callback, boolean isAddBackStack) {
        // Instance callback variant: always adds, and the back-stack entry depends on
        // isAddBackStack.
        try {
            VUS_Key.isFlag = KEY;
            System.gc();

            FragmentTransaction fragmentTS = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = VUS_FragmentFactory.getFragmentWithCallbackByKey(KEY, callback);
            fragment.setArguments(bunds);
            fragmentTS.add(android.R.id.content, fragment);
            // Without the entry, Back will not remove this fragment through the back stack.
            if (isAddBackStack)
                fragmentTS.addToBackStack(fragment.getClass().getName());
            fragmentTS.commit();
        } catch (Exception e) {
            AppCore.showLogError("AppCoreBase Exception : " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to a fragment from the back stack makes it current
        // again.
        setCurrentFragment(this);
    }

//*******************************************************//
//				      DEVICE
//*******************************************************//


    /**
     * Checks if external storage is available for read and write
     */
    public boolean isExternalStorageWritable() {
        // True only for MEDIA_MOUNTED. A read-only mount, a removed card or a shared state all
        // give false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* ================= Message Noti ================= */

    /**
     * Show notification
     */
    private INotificatonMain actionNotiMain = null;

    public INotificatonMain getActionNotiMain() {
        return actionNotiMain;
    }

    public void setActionNotiMain(INotificatonMain actionNotiMain) {
        this.actionNotiMain = actionNotiMain;
    }

    public void setNotificationTab(int FRAGMENT_INDEX, int noti_count) {
        // Delegates to the listener set through setActionNotiMain. This call has no try block, so
        // an unset listener raises NullPointerException in the caller.
        getActionNotiMain().IVUS_Action_Main(FRAGMENT_INDEX, noti_count);
    }

	/* ================= Show Title ================= */

    private ImageView img_title_back = null;
    private TextView txt_title_next = null;
    private TextView txt_title_back = null;

    private RelativeLayout layout_avata_notification = null;
    private ImageView img_avata_notification = null;
    protected ImageView img_title_edit = null;

    private LinearLayout lout_title = null;
    private LinearLayout lout_option = null;

    /**
     * true : hide title, false : show title
     */
    public void initVisibleTitle(View viewRoot, boolean isVisible) {
        try {
            if (lout_title == null)
                lout_title = (LinearLayout) viewRoot.findViewById(R.id.title_header);
            if (isVisible)
                lout_title.setVisibility(View.GONE);
            else
                lout_title.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            showLog("AppCoreBase initVisibleTitle " + e.getMessage());
        }
    }

    /**
     * Set background color
     */
    public void initBackgroundColor(View viewRoot, int idRes) {
        try {
            // Clearing first means that if the lookup throws, the field stays null rather than
            // holding a view from an earlier root.
            lout_title = null;
            lout_title = (LinearLayout) viewRoot.findViewById(R.id.lout_title);
            // idRes is a colour resource id, not a colour value.
            lout_title.setBackgroundColor(viewRoot.getResources().getColor(idRes));
        } catch (Exception e) {
            showLog("AppCoreBase initBackgroundColor " + e.getMessage());
        }
    }

    /**
     * Bind data TitleName
     */
    public void initSetTitleName(View viewRoot, String sTitleName) {
        // Empty option text hides the option area, and -1 leaves the text colour unchanged.
        initSetTitleName(viewRoot, sTitleName, "", -1);
    }

    public void initSetTitleName(View viewRoot, String sTitleName, String txt_option) {
        initSetTitleName(viewRoot, sTitleName, txt_option, -1);
    }

    public void initSetTitleName(View viewRoot, String sTitleName, int textColor) {
        initSetTitleName(viewRoot, sTitleName, "", textColor);
    }

    /**
     * The title and the option area each have their own try block, so a missing title view does
     * not stop the option setup. Example: ("Chats", "", -1) shows "Chats", skips the colour
     * because -1 is not > 0, and sets lout_option to GONE.
     */
    public void initSetTitleName(View viewRoot, String sTitleName, String txt_option, int textColor) {
        try {
            txt_title_name = null;
            txt_title_name = (ScrollingTextView) viewRoot.findViewById(R.id.txt_title_name);
            txt_title_name.setVisibility(View.VISIBLE);
            txt_title_name.setText(sTitleName);
            // Only a positive value is treated as a colour resource id; 0 and -1 mean keep the
            // current colour.
            if (textColor > 0)
                txt_title_name.setTextColor(viewRoot.getResources().getColor(textColor));
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleName " + e.getMessage());
        }
        try {
            lout_option = null;
            lout_option = (LinearLayout) viewRoot.findViewById(R.id.lout_option);
            // An empty string hides the option area. A null string throws here, and the catch logs
            // it, leaving the area's visibility as it was.
            if (!txt_option.isEmpty()) {
                lout_option.setVisibility(View.VISIBLE);
                TextView btn_option_title = (TextView) viewRoot.findViewById(R.id.btn_option_title);
                btn_option_title.setText(txt_option);
                // Both the layout and the inner text get the same listener, so a tap anywhere in
                // the option area reaches cmdSelectOptionTitle.
                lout_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cmdSelectOptionTitle();
                    }
                });
                btn_option_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cmdSelectOptionTitle();
                    }
                });
            } else
                lout_option.setVisibility(View.GONE);
        } catch (Exception e) {
            showLog("AppCoreBase initSetopton " + e.getMessage());
        }

    }

    /**
     * Bind data TitleNameGroup
     */
    public static void initSetTitleNameChatGroup(View viewRoot, String sTitleName) {
        try {
            txt_title_name = null;
            txt_title_name = (ScrollingTextView) viewRoot.findViewById(R.id.txt_title_name);
            txt_title_name.setVisibility(View.VISIBLE);

            txt_title_name.setText(sTitleName);
            txt_title_name.setSingleLine(true);
            txt_title_name.setMaxLines(1);
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleName " + e.getMessage());
        }
    }

    /**
     * Visible TitleBack Image
     */
    public void initSetTitleBackImage(View viewRoot, final Bitmap image, int visibleCount) {
        try {
            img_title_back = null;
            img_title_back = (ImageView) viewRoot.findViewById(R.id.img_title_back);
            // Example: visibleCount 2 (GONE_TEXT) hides the image, while an unknown value such as
            // 0 also hides it through the final else.
            if (visibleCount == VISIBLE_TEXT)
                img_title_back.setVisibility(View.VISIBLE);
            else if (visibleCount == GONE_TEXT)
                img_title_back.setVisibility(View.GONE);
            else if (visibleCount == INVISIBLE_TEXT)
                img_title_back.setVisibility(View.INVISIBLE);
            else
                img_title_back.setVisibility(View.GONE);
            img_title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (image != null)
                        cmdTitleBackImage();
                }
            });
            img_title_back.setImageBitmap(image);
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleBackImage " + e.getMessage());
        }
    }

    /**
     * Visible Title Next Text
     */
    public void initSetTitleNextText(View viewRoot, final String strName, int visibleCount) {
        try {
            // A null root is skipped silently, leaving the previous view state untouched.
            if (viewRoot != null) {
                txt_title_next = null;
                txt_title_next = (TextView) viewRoot.findViewById(R.id.txt_title_next);
                if (VISIBLE_TEXT == visibleCount) {
                    txt_title_next.setVisibility(View.VISIBLE);
                    // An empty name detaches the listener so the blank text does nothing on tap.
                    // The listener is only changed in the VISIBLE branch, so GONE and INVISIBLE
                    // keep whatever was set before.
                    if (strName.length() == 0) {
                        txt_title_next.setOnClickListener(null);
                    } else {
                        txt_title_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cmdTitleNextText();
                            }
                        });
                    }
                } else if (GONE_TEXT == visibleCount)
                    txt_title_next.setVisibility(View.GONE);
                else if (INVISIBLE_TEXT == visibleCount)
                    txt_title_next.setVisibility(View.INVISIBLE);
                else
                    txt_title_next.setVisibility(View.GONE);

                // The text is set in every branch, even when the view ends up hidden.
                txt_title_next.setText(strName);
            }
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleNextText " + e.getMessage());
        }
    }

    /**
     * color is a resource id resolved through the root view's resources.
     */
    public void initSetTitleNextTextColor(View viewRoot, int color) {
        try {
            txt_title_next = null;
            txt_title_next = (TextView) viewRoot.findViewById(R.id.txt_title_next);
            txt_title_next.setTextColor(viewRoot.getResources().getColor(color));
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleNextText " + e.getMessage());
        }
    }

    /**
     * Visible Title Back Text
     */
    public void initSetTitleBackText(View viewRoot, final String strName, int visibleCount) {
        try {
            txt_title_back = null;
            txt_title_back = (TextView) viewRoot.findViewById(R.id.txt_title_back);
            if (visibleCount == VISIBLE_TEXT)
                txt_title_back.setVisibility(View.VISIBLE);
            else if (visibleCount == GONE_TEXT)
                txt_title_back.setVisibility(View.GONE);
            else if (visibleCount == INVISIBLE_TEXT)
                txt_title_back.setVisibility(View.INVISIBLE);
            else
                txt_title_back.setVisibility(View.GONE);

            txt_title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // strName is captured when the listener is created, so later changes to the
                    // caller's value do not affect this check.
                    if (!(strName.equals("")))
                        cmdTitleBackText();
                }
            });
            txt_title_back.setText(strName);
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleBackText " + e.getMessage());
        }
    }

    /**
     * Bind data Title NotificationMessage
     */
    public void initSetTitleNotificationMessage(View viewRoot, String count) {
        try {
            layout_avata_notification = null;
            layout_avata_notification = (RelativeLayout) viewRoot.findViewById(R.id.layout_avata_notification);
            layout_avata_notification.setVisibility(View.VISIBLE);
            img_avata_notification = null;
            img_avata_notification = (ImageView) viewRoot.findViewById(R.id.img_avata_notification);
            layout_avata_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cmdClickAvata();
                }
            });
            img_avata_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cmdClickAvata();
                }
            });
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleNotificationMessage " + e.getMessage());
        }
    }

    /**
     * Show Title Image Edit
     */
    public void initSetTitleImageEdit(View viewRoot, final Bitmap image, int visibleCount) {
        try {
            img_title_edit = null;
            img_title_edit = (ImageView) viewRoot.findViewById(R.id.img_title_edit);
            if (visibleCount == VISIBLE_TEXT)
                img_title_edit.setVisibility(View.VISIBLE);
            else if (visibleCount == GONE_TEXT)
                img_title_edit.setVisibility(View.GONE);
            else if (visibleCount == INVISIBLE_TEXT)
                img_title_edit.setVisibility(View.INVISIBLE);
            else
                img_title_edit.setVisibility(View.GONE);

            img_title_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (image != null)
                        cmdTitleEditImage();
                }
            });
            if (image != null)
                img_title_edit.setImageBitmap(image);
        } catch (Exception e) {
            showLog("AppCoreBase initSetTitleImageEdit " + e.getMessage());
        }
    }

    /**
     * Không hiển thị các thành phần
     */
    public void onResetTitle(View viewRoot) {
        try {
            lout_title = (LinearLayout) viewRoot.findViewById(R.id.lout_title);
            lout_title.setBackgroundColor(viewRoot.getResources().getColor(R.color.reskin_yallow));
        } catch (Exception e) {
            showLog("AppCoreBase onResetTitle lout_title Exception " + e.getMessage());
        }
        try {
            txt_title_name = (ScrollingTextView) viewRoot.findViewById(R.id.txt_title_name);
            txt_title_name.setVisibility(View.GONE);
        } catch (Exception e) {
            showLog("AppCoreBase onResetTitle txt_title_name Exception " + e.getMessage());
        }
        try {
            img_title_back = (ImageView) viewRoot.findViewById(R.id.img_title_back);
            img_title_back.setVisibility(View.GONE);
        } catch (Exception e) {
            showLog("AppCoreBase onResetTitle img_title_back Exception " + e.getMessage());
        }
        try {
            txt_title_next = (TextView) viewRoot.findViewById(R.id.txt_title_next);
            txt_title_next.setVisibility(View.GONE);
        } catch (Exception e) {
            showLog("AppCoreBase onResetTitle txt_title_next Exception " + e.getMessage());
        }
        try {
            layout_avata_notification = (RelativeLayout) viewRoot.findViewById(R.id.layout_avata_notification);
            layout_avata_notification.setVisibility(View.GONE);
        } catch (Exception e) {
            showLog("AppCoreBase onResetTitle layout_avata_notification Exception " + e.getMessage());
        }
        try {
            img_title_edit = (ImageView) viewRoot.findViewById(R.id.img_title_edit);
            img_title_edit.setVisibility(View.GONE);
        } catch (Exception e) {
            showLog("AppCoreBase onResetTitle img_title_edit Exception " + e.getMessage());
        }
    }

	/* ================= Command Method Override ================= */

    /**
     * Set Action click Title Back Image
     */
    public void cmdTitleBackImage() {
        // Default back behaviour; subclasses override this to do something else when the back
        // image is tapped.
        cmdBack();
    }

    /**
     * Set Action click Title Next Text
     */
    public void cmdTitleNextText() {
    }

    /**
     * Set Action click Title Back Text
     */
    public void cmdTitleBackText() {
        // Same default as the back image: pops the back stack or asks to exit.
        cmdBack();
    }

    /**
     * Set Action click Title Edit Image
     */
    public void cmdTitleEditImage() {
    }

    /**
     * Set Action click Camera Result - Photo
     */
    public void cmdSetPicture(Bitmap bitmap, String path, String filename) {
    }

    /**
     * Set Action click Event List Galery
     */
    public void cmdSetPictures(List<VUS_Model_Gallery> vUS_Model_Gallerys) {
    }

    /**
     * Set Action click Camera Result - Video
     */
    public void cmdSetVideo(Bitmap bitmap, String path, String filename) {
    }

    /**
     * Set Action click Title Avatar
     */
    public void cmdClickAvata() {
    }

    /**
     * The hooks below are empty defaults that subclasses override to react to messages, reloads,
     * uploads and connection changes.
     */
    public void cmdInitMessageChat(Message message) {
    }

    /**
     * synchronized is not inherited, so an override that needs locking on the fragment must
     * declare it again.
     */
    public synchronized void cmdNotifiTab(int FRAGMENT_INDEX, int count) {
    }

    public synchronized void cmdMessageReceiveGroup(VUS_Model_Group group, VUS_Model_Chats chatMessage, boolean isOffLine) {
    }

    public synchronized void cmdMessageReceiveSingle(VUS_Model_Group group, VUS_Model_Chats chatMessage, boolean isOffLine) {
    }

    public synchronized void cmdMessageSendError(VUS_Model_Chats chat) {
    }

    public synchronized void cmdReloadGroup(Message message, String sUserID, VUS_Model_Group currentGroup) {
    }

    public synchronized void cmdReloadTimeLine(VUS_Model_Timeline timelines) {
    }

    public synchronized void cmdReloadGroupWhenChange(int typeMessage, VUS_Model_Group group) {
    }

    /**
     * Varargs with a generic element type. T is inferred per call, so callers may pass any number
     * of values of one type.
     */
    public synchronized <T> void cmdUpdateFileSuccess(boolean isSuccess, int Flag, T... t) {
    }

    public synchronized <T> void cmdUpdateFileSuccess(boolean isSuccess, VUS_Model_Chats model_chat, T... t) {
    }

    public synchronized void cmdInitOptionMessage(int Type, VUS_Model_Chats model_chat) {
    }

    public synchronized void cmdSetProfile(VUS_Model_Users user) {
    }

    public void cmdSetReloadFriend(Message message, String sUserID) {
    }

    /**
     * Update Friend Online
     *
     * @param userID    : User ID
     * @param isOnline  : online status
     */
    public void cmdUpdateStatusOnOffLine(int userID, int isOnline) {
    }

    public synchronized void cmdReConnectXMPP(int isConnect) {
    }

    public synchronized void cmdViewProfileAvatar() {
    }

    public synchronized void cmdSelectOptionTitle() {
    }

    public synchronized void cmdSetListUser(List<VUS_Model_Users> lst_user) {
    }

    /**
     * Button Back click
     */
    protected void cmdBack() {
        /* HIDE KEYBOARD */
        AppCore.hideKeyboard(null);
        // With no back-stack entries, this fragment is the root, so the user is asked to confirm
        // leaving the app instead of popping.
        if (getmActivity().getSupportFragmentManager().getBackStackEntryCount() < 1) {
            AlertDialog dialog = new AlertDialog.Builder(AppCoreBase.getmActivity()).create();
            dialog.setTitle(AppCoreBase.getmActivity().getString(R.string.title_confirm));
            dialog.setMessage(AppCoreBase.getmActivity().getString(R.string.title_exit));
            // Not cancelable, so the dialog closes only through Yes or No.
            dialog.setCancelable(false);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, AppCoreBase.getmActivity().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int buttonId) {
                    dialog.dismiss();
                    AppCoreBase.getmActivity().getSupportFragmentManager().popBackStack();

                    // Ends the process right after the pop is scheduled. The pop is asynchronous
                    // and may not run before the process stops.
                    System.exit(0);
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, AppCoreBase.getmActivity().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int buttonId) {
                    // No only closes the dialog, leaving the current screen in place.
                    dialog.dismiss();
                }
            });

            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.show();
        } else {
            // Pops the top entry, which is asynchronous and takes effect on the next pass of the
            // main thread.
            AppCoreBase.getmActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * click Confirm yes
     */
    public void cmdConfirmYes() {
    }

    /**
     * click Confirm no
     */
    public void cmdConfirmNo(String message) {
    }

	/* ================= Save Instance State ================= */

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

	/* ================= Log Show ================= */

    public static void showLog(String sMessage) {
    }

    public static void showLogError(String sMessage) {
    }

    public static void showLog(String sTag, String sMessage) {
    }

    /**
     * Any failure while building or showing the toast is logged and not passed to the caller.
     */
    public static void showLogToast(Context context, String sMessage) {
        try {
            Toast.makeText(context, sMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppCore.showLog("AppCoreBase showLogToast Exception : " + e.getMessage());
        }
    }

    public static void showLogToast(String sMessage) {
        try {
            // Same as the two-argument form, but uses the activity from AppCore.getmActivity() as
            // the Context.
            Toast.makeText(AppCore.getmActivity(), sMessage, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppCore.showLog("AppCoreBase showLogToast Exception : " + e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        // Drops the view references so a destroyed fragment does not keep its layout alive.
        // Because txt_title_name is static, this also clears it for every other instance.
        super.onDestroy();
        img_title_back = null;
        txt_title_name = null;
        txt_title_next = null;
        layout_avata_notification = null;
        img_title_edit = null;
        lout_title = null;
        txt_title_back = null;
    }

    /**
     * Passed through the factory to a new fragment, which reports a result back by calling
     * onHandler. T is chosen per call, not per interface instance.
     */
    public static interface Callback {
        <T> void onHandler(T value);
    }
}
