/*
 * Displays a list of image URLs full-screen in a swipeable pager, with a title bar whose layout
 * depends on a static type and a popup menu that downloads or shares an image. Callers set the URL
 * list and type through the static setters before the view is created, because onCreateView and
 * onResume read that shared static state. onCreateView inflates the layout and binds the list to
 * the pager adapter. onResume then builds the title with an image count, and the edit icon opens
 * the menu.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Photoview;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.MyViewPager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class UI_Profile_ShowIamgeFull extends AppCore {

    /**
     * Selects the title layout in initTitle: 0 shows the own-photo title with the count and a
     * hidden edit icon, 1 shows a fixed title with the edit icon visible, and any other value sets
     * no title after the reset.
     */
    public static int type = 0;
    private View viewRoot;
    private MyViewPager viewPager;
    /**
     * Static, so every instance shares the last list passed to setURL; initControl hands it to the
     * adapter and the menu reads index 0.
     */
    private static List<String> mItems;
    private VUS_Adapter_Photoview mVUS_Adapter_Photoview;
    private RelativeLayout rlBarBottom;
    /**
     * Read at construction, then reassigned in onCreateView, which falls back to getActivity when
     * getmActivity returns null.
     */
    private Activity activity = getmActivity();

    public static void setURL(List<String> mItems) {
        UI_Profile_ShowIamgeFull.mItems = mItems;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        UI_Profile_ShowIamgeFull.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null)
            activity = getActivity();
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_showimagefull, container, false);
        initControl();
        return viewRoot;
    }

    /**
     * Inits the control.
     */
    private void initControl() {

        rlBarBottom = (RelativeLayout) viewRoot.findViewById(R.id.rlBarBottom);
        // The bottom bar is always hidden on this screen.
        rlBarBottom.setVisibility(View.GONE);
        viewPager = (MyViewPager) viewRoot.findViewById(R.id.pager);
        mVUS_Adapter_Photoview = new VUS_Adapter_Photoview(activity);
        mVUS_Adapter_Photoview.setData(mItems);
        viewPager.setAdapter(mVUS_Adapter_Photoview);
    }

    @Override
    public void onResume() {
        String countImage = "";
        // The count suffix appears only for more than one image; three URLs give " (3)", while one
        // URL or a null list gives an empty suffix.
        if (mItems != null && mItems.size() > 1) {
            countImage = " (" + String.valueOf(mItems.size()) + ")";

        }
        // Clears the title views before initTitle fills them for the current type.
        onResetTitle(viewRoot);
        initTitle(getType(), countImage);
        super.onResume();
    }

    private void initTitle(final int type, final String count) {
        // Title updates are posted to the UI thread through the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        initSetTitleName(viewRoot, activity.getResources()
                                .getString(R.string.ui_setting_user_profile_media_files_my_photo) + count, R.color.reskin_yallow);
                        initSetTitleBackImage(viewRoot, Utils
                                .getBitmapResource(activity, R.drawable.btn_back), AppCoreBase.VISIBLE_TEXT);
                        initSetTitleImageEdit(viewRoot, Utils.getBitmapResource(activity, R.drawable.icon_edit_viewdetail), AppCoreBase.INVISIBLE_TEXT);
                        initBackgroundColor(viewRoot, R.color.background_trong_mo);

                        break;
                    case 1:
                        // Type 1 ignores the count argument and always shows this fixed text.
                        initSetTitleName(viewRoot, "1 of 1", R.color.reskin_yallow);
                        initSetTitleBackImage(viewRoot, Utils
                                .getBitmapResource(activity, R.drawable.btn_back), AppCoreBase.VISIBLE_TEXT);
                        initBackgroundColor(viewRoot, R.color.background_trong_mo);
                        initSetTitleNextTextColor(viewRoot, R.color.reskin_yallow);
                        initSetTitleImageEdit(viewRoot, Utils.getBitmapResource(activity, R.drawable.icon_edit_viewdetail), AppCoreBase.VISIBLE_TEXT);
                        break;
                }
            }
        });

    }

    @Override
    public void cmdTitleNextText() {
        // Tapping the next text behaves like the back button before the base handling runs.
        cmdTitleBackImage();
        super.cmdTitleNextText();
    }

    @Override
    public void cmdTitleEditImage() {
        PopupMenu popupMenu = new PopupMenu(activity, img_title_edit);
        popupMenu.inflate(R.menu.popup_menu);
        popupMenu.show();
        // The share item is made visible in code after the menu is shown.
        popupMenu.getMenu().findItem(R.id.item_share).setVisible(true);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isHandle = false;
                switch (item.getItemId()) {
                    case R.id.item_download:
                        // Download and share both act only on the first URL, not on the page shown
                        // in the pager, so the list needs at least one item.
                        mMainScreen.download(mItems.get(0),
                                Environment.DIRECTORY_DOWNLOADS);

                        isHandle = true;
                        break;
                    case R.id.item_share:
                        shareImage(mItems.get(0));
                        isHandle = true;
                        break;
                    default:
                        break;
                }

                // Returning false for other items leaves them to default menu handling.
                return isHandle;
            }
        });

        super.cmdTitleEditImage();
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }

}
