/*
 * Shows the coin screen as two tabs in a view pager, with my coins at page 0 and coin history at
 * page 1. Tab headers and pager are kept in step both ways. Tapping a header moves the pager, and
 * each page change updates isTabMyCoin, restyles the headers through setTabMyCoin and calls the
 * matching listener. The pages come from the fragments list handed to MyScoinPagerAdapter.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;

import java.util.ArrayList;

public class ScoinActivity extends BaseScoinActivity implements View.OnClickListener {
    private ViewPager vpScoin;
    private RelativeLayout rlCoinHistory, rlMyCoin;
    private View vCoinHistory, vMyCoin;
    private RobotoTextView tvCoinHistory, tvMyCoin;
    /**
     * Pages in display order; index 0 has to be my coins and index 1 history to match
     * onPageSelected and onClick.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyScoinPagerAdapter myScoinPagerAdapter;
    /**
     * True while page 0 is current; onClick reads it so it doesn't move to the page already shown.
     */
    private boolean isTabMyCoin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoin_main_activity);

        //init
        initAB();
        setTitleScoin(getString(R.string.scoin));

        vpScoin = (ViewPager) findViewById(R.id.vpScoin);
        rlCoinHistory = (RelativeLayout) findViewById(R.id.rlCoinHistory);
        rlMyCoin = (RelativeLayout) findViewById(R.id.rlMyCoin);
        vCoinHistory = findViewById(R.id.vCoinHistory);
        vMyCoin = findViewById(R.id.vMyCoin);
        tvCoinHistory = (RobotoTextView) findViewById(R.id.tvCoinHistory);
        tvMyCoin = (RobotoTextView) findViewById(R.id.tvMyCoin);
        // Starts on my coins so the headers match page 0, which is selected below.
        isTabMyCoin = true;
        setTabMyCoin(isTabMyCoin);

        rlCoinHistory.setOnClickListener(this);
        rlMyCoin.setOnClickListener(this);

        myScoinPagerAdapter = new MyScoinPagerAdapter(getSupportFragmentManager(), fragments);
        vpScoin.setAdapter(myScoinPagerAdapter);
        vpScoin.setCurrentItem(0);

        vpScoin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are handled; any other page leaves the tab state and
                // headers unchanged.
                if (position == 0) {
                    isTabMyCoin = true;
                    setTabMyCoin(isTabMyCoin);
                    // onChangeTab1Listener and onChangePageListener are not declared here; page 0
                    // calls onChange on the first, and page 1 calls onChangeTabHistoryScoin on the
                    // second.
                    onChangeTab1Listener.onChange();
                } else if (position == 1) {
                    isTabMyCoin = false;
                    setTabMyCoin(isTabMyCoin);
                    onChangePageListener.onChangeTabHistoryScoin();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCoinHistory:
                // Only the pager is moved here; the header restyling follows from onPageSelected
                // once the page changes.
                if (isTabMyCoin) {
                    vpScoin.setCurrentItem(1);
                }
                break;

            case R.id.rlMyCoin:
                if (!isTabMyCoin) {
                    vpScoin.setCurrentItem(0);
                }
                break;
        }
    }

    /**
     * Serves pages straight from the shared list, so getCount follows its size;
     * FragmentStatePagerAdapter may destroy the fragments of pages out of view and keep only their
     * saved state.
     */
    private class MyScoinPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        public MyScoinPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * True shows my coins in yellow with its indicator view visible and grays history with its
     * indicator gone; false does the reverse.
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

}
