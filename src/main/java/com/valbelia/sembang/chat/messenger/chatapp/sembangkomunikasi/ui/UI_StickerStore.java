/*
 * Runs the sticker store screen as a three-page ViewPager under a row of text tabs: All, Free and
 * Payment. Tapping a tab moves the pager to that page, and onPageSelected highlights the matching
 * tab, so tab and page stay in step in both directions. The title bar is set up on the UI thread
 * both when the view is created and in onResumeFragment. When the fragment detaches because it is
 * being removed, the optional callback gets onHandler(null).
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_StickerStorePager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_StickerStore extends AppCore implements FragmentLifecycle {

    private ViewPager stickerPager;
    /**
     * Page indexes in the pager; the page listener and the click listener both map between these
     * indexes and the tvAll, tvFree and tvPayment ids.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_FREE = 1;
    private static final int TAB_PAYMENT = 2;
    private AppCoreBase.Callback callback;



    private TextView mTvAll, mTvFree, mTvPayment;
    /**
     * Only page selection matters; scroll progress and scroll state are ignored.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int tabID) {
            if (tabID == TAB_ALL) {
                setTabSelected(R.id.tvAll);
            } else if (tabID == TAB_FREE) {
                setTabSelected(R.id.tvFree);
            } else if (tabID == TAB_PAYMENT) {
                setTabSelected(R.id.tvPayment);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Changes only the pager page; the highlight follows when onPageSelected fires.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tvAll) {
                stickerPager.setCurrentItem(TAB_ALL);
            } else if (id == R.id.tvFree) {
                stickerPager.setCurrentItem(TAB_FREE);
            } else if (id == R.id.tvPayment) {
                stickerPager.setCurrentItem(TAB_PAYMENT);
            }
        }
    };

    /**
     * The callback is optional; the no-arg constructor leaves it null, and onDetach then does
     * nothing extra.
     */
    public UI_StickerStore(AppCoreBase.Callback callback){
        this.callback = callback;
    }

    public UI_StickerStore(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        return inflater.inflate(R.layout.ui_stickerstore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // isRemoving means the fragment is leaving for good, not only being detached, so the
        // callback fires only then.
        if (isRemoving()) {
            if (callback != null) {
                callback.onHandler(null);
            }
        }
    }

    /**
     * The title bar calls are posted through runOnUiThread and only when an activity is attached;
     * the pager and tab wiring below run directly.
     */
    private void initUI(final View  v){
        final Activity activity = getmActivity();
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(v);
                    initSetTitleName(v,activity.getResources().getString(R.string.sticker_store));
                    initSetTitleBackImage(v, Utils.getBitmapResource(activity,R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                    initSetTitleImageEdit(v,null, AppCoreBase.INVISIBLE_TEXT);
                }
            });
        }

        stickerPager = (ViewPager) v.findViewById(R.id.stickerPager);
        // With a limit of 3, up to three pages on each side of the current one stay alive, so
        // switching tabs does not rebuild the child fragments.
        stickerPager.setOffscreenPageLimit(3);
        // The child fragment manager owns the page fragments, so they belong to this fragment and
        // not to the activity.
        VUS_Adapter_StickerStorePager vUS_Adapter_StickerStorePager = new VUS_Adapter_StickerStorePager(getChildFragmentManager());
        stickerPager.setAdapter(vUS_Adapter_StickerStorePager);
        stickerPager.setOnPageChangeListener(mOnPageChangeListener);
        mTvAll = (TextView) v.findViewById(R.id.tvAll);
        mTvAll.setOnClickListener(mOnClickListener);
        mTvFree = (TextView) v.findViewById(R.id.tvFree);
        mTvFree.setOnClickListener(mOnClickListener);
        mTvPayment = (TextView) v.findViewById(R.id.tvPayment);
        mTvPayment.setOnClickListener(mOnClickListener);
    }

    /**
     * Resets all three tabs to a transparent background and grey text first, so only the matching
     * tab ends up white on the tab drawable. An id that matches none of them leaves every tab
     * unselected.
     */
    private void setTabSelected(int id) {
        mTvAll.setBackgroundResource(android.R.color.transparent);
        mTvFree.setBackgroundResource(android.R.color.transparent);
        mTvPayment.setBackgroundResource(android.R.color.transparent);
        mTvAll.setTextColor(getResources().getColor(R.color.background_xam_dam));
        mTvFree.setTextColor(getResources().getColor(R.color.background_xam_dam));
        mTvPayment.setTextColor(getResources().getColor(R.color.background_xam_dam));
        if (id == R.id.tvAll) {
            mTvAll.setTextColor(Color.WHITE);
            mTvAll.setBackgroundResource(R.drawable.icon_item_tab_profile);
        } else if (id == R.id.tvFree) {
            mTvFree.setTextColor(Color.WHITE);
            mTvFree.setBackgroundResource(R.drawable.icon_item_tab_profile);
        } else if (id == R.id.tvPayment) {
            mTvPayment.setTextColor(Color.WHITE);
            mTvPayment.setBackgroundResource(R.drawable.icon_item_tab_profile);
        }
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }

    @Override
    public void onPauseFragment() {

    }

    /**
     * Rebuilds the same title as initUI, with the store name, a black back arrow and a hidden edit
     * image, on the root view the caller passes in.
     */
    @Override
    public void onResumeFragment(final View viewRoot) {
        final Activity activity = getmActivity();
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources().getString(R.string.sticker_store));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity,R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot,null, AppCoreBase.INVISIBLE_TEXT);
                }
            });
        }
    }
}
