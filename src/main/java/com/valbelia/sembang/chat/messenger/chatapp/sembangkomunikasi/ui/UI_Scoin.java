/*
 * Hosts a two-page coin screen: a ViewPager whose page 0 is a UI_Scoin_MyScoin and page 1 a
 * UI_Scoin_History, with two header tabs above it. Tab taps only move the pager, and the page
 * listener then restyles the tabs through setTabMyCoin and keeps isTabMyCoin in step, so the pager
 * decides which tab is shown. The My Coin page can switch to history through its change-tab
 * listener. The action-bar button opens another section whose String result is pushed back into
 * the My Coin page.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.BusEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;

public class UI_Scoin extends BaseScoinFragment implements View.OnClickListener {

    private RelativeLayout rlMyCoin;
    private RelativeLayout rlCoinHistory;
    private ViewPager vpScoin;
    private RobotoTextView tvMyCoin;
    private RobotoTextView tvCoinHistory;
    private View vMyCoin;
    private View vCoinHistory;
    /**
     * Handed to the pager adapter by reference. Index 0 must stay the My Coin page and index 1 the
     * history page, because onClick, onPageSelected and changTab all use those indexes.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyScoinPagerAdapter myScoinPagerAdapter;
    private MainScreen activity;
    private AppCoreBase.Callback callbackChangTab;
    private UI_Scoin_MyScoin mMyScoinFragment;
    /**
     * Mirrors which page is selected; onClick reads it to skip setCurrentItem for the page already
     * shown.
     */
    private boolean isTabMyCoin = false;

    public static Fragment newInstance() {
        return new UI_Scoin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(AppCore.getmActivity());
        return inflater.inflate(R.layout.scoin_main_activity, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAB(view);
        setTitleScoin(getString(R.string.scoin));
        activity = (MainScreen) getActivity();
        vpScoin = (ViewPager) view.findViewById(R.id.vpScoin);
        rlCoinHistory = (RelativeLayout) view.findViewById(R.id.rlCoinHistory);
        rlMyCoin = (RelativeLayout) view.findViewById(R.id.rlMyCoin);
        vCoinHistory = (View) view.findViewById(R.id.vCoinHistory);
        vMyCoin = (View) view.findViewById(R.id.vMyCoin);
        tvCoinHistory = (RobotoTextView) view.findViewById(R.id.tvCoinHistory);
        tvMyCoin = (RobotoTextView) view.findViewById(R.id.tvMyCoin);
        // The tabs are styled before the adapter is set because the page listener is added later
        // and does not fire for the initial page 0.
        isTabMyCoin = true;
        setTabMyCoin(isTabMyCoin);
        rlCoinHistory.setOnClickListener(this);
        rlMyCoin.setOnClickListener(this);
        vpScoin.setOffscreenPageLimit(0);
        mMyScoinFragment = new UI_Scoin_MyScoin(activity, new UI_Scoin_MyScoin.IChangTabListener() {
            @Override
            public void changTab() {
                // Moving to page 1 fires onPageSelected(1), which restyles the tabs and notifies
                // the activity about the history tab; onWithDrawSuccess is called afterwards.
                vpScoin.setCurrentItem(1);
                activity.getOnChangePageListener().onWithDrawSuccess();
            }
        });
        // Clearing first keeps the list at exactly two entries if the view is created again while
        // this fragment instance and its list survive.
        fragments.clear();
        fragments.add(mMyScoinFragment);
        fragments.add(new UI_Scoin_History(activity));



        myScoinPagerAdapter = new MyScoinPagerAdapter(getChildFragmentManager(), fragments);
        vpScoin.setAdapter(myScoinPagerAdapter);
        vpScoin.setCurrentItem(0);
        vpScoin.setOffscreenPageLimit(0);
        vpScoin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                BusEntity busEntity;
                switch (i) {
                    case 0:
                        isTabMyCoin = true;
                        setTabMyCoin(isTabMyCoin);
                        busEntity = new BusEntity<String>();
                        busEntity.setKey(VUS_Key.EVENT_KEY_CLICK_TAB_SCOIN);
                        break;
                    case 1: {
                        isTabMyCoin = false;
                        setTabMyCoin(isTabMyCoin);
                        if (activity != null && activity.getOnChangePageListener() != null) {
                            activity.getOnChangePageListener().onChangeTabHistoryScoin();
                        }
                        busEntity = new BusEntity<String>();
                        busEntity.setKey(VUS_Key.EVENT_KEY_CLICK_TAB_HIS);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setImageResource(R.drawable.android_add);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens section 93 through the base class. Only a String result is handed to the
                // My Coin page's updateScoin; any other result type is ignored.
                CallFragmentSectionWithCallback(93, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T object) {
                        if (object instanceof String) {
                            mMyScoinFragment.updateScoin(object.toString());
                        }
                    }
                }, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlMyCoin:
                if (!isTabMyCoin) {
                    vpScoin.setCurrentItem(0);
                }
                break;
            case R.id.rlCoinHistory:
                if (isTabMyCoin) {
                    vpScoin.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * true highlights the My Coin label and shows its indicator view while greying the history
     * label and hiding its indicator; false does the reverse.
     */
    private void setTabMyCoin(boolean isSelect) {
        if (isSelect) {
            tvMyCoin.setTextColor(getResources().getColor(R.color.text_yellow_scoin));
            vMyCoin.setVisibility(View.VISIBLE);
            tvCoinHistory.setTextColor(getResources().getColor(R.color.text_gray_90));
            vCoinHistory.setVisibility(View.GONE);
        } else {
            tvCoinHistory.setTextColor(getResources().getColor(R.color.text_yellow_scoin));
            vCoinHistory.setVisibility(View.VISIBLE);
            tvMyCoin.setTextColor(getResources().getColor(R.color.text_gray_90));
            vMyCoin.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the prebuilt fragments from the shared list rather than creating them, so getItem
     * returns the same instance for an index each time.
     */
    private class MyScoinPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        public MyScoinPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
