/*
 * Shows a paged list of nearby users, seeded from FriendApi's cached list and then reloaded from
 * FriendApi.getFriendNearBy at the device's location. onResume asks a new GPSTracker for a fix,
 * and initLocation turns a fix into a page-1 request. Every response reaches mRequestListener. Its
 * onComplete either replaces the adapter rows (when isRefreshView is set) or appends them, and
 * sets isLoading after a full page so that scrolling to the end fetches the next page.
 * Pull-to-refresh and the settings screen's "ok" result also restart at page 1, and onPause stops
 * the tracker.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Nearby;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.GPSTracker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

public class UI_Friend_Nearby extends AppCore {
    /**
     * This initializer runs at construction; onCreateView assigns it again and falls back to
     * getActivity() when getmActivity() returns null.
     */
    private FragmentActivity activity = getmActivity();
    private View viewRoot;
    private VUS_Adapter_Nearby mVUS_Adapter_Nearby;
    private ListView lstNearby;
    private SwipeRefreshLayout swipeRefreshLayout;

    //paging
    private int page = 1;
    /**
     * Page size sent with every request; a response shorter than this is treated as the last page.
     */
    private int limit = 20;
    /**
     * Gate for paging: onComplete sets it only after a full page, and the scroll listener clears
     * it before requesting, so at most one next-page request runs per full page received.
     */
    private boolean isLoading = false;
    /**
     * Set by every page-1 request so that onComplete clears the old rows before adding; onComplete
     * resets it once a non-empty response arrives.
     */
    private boolean isRefreshView = false;

    private View mViewFooter;
    private ImageView progressBar;
    private AnimationDrawable loadingViewAnim = null;

    GPSTracker gps;
    /**
     * Last fix taken in initLocation; pull-to-refresh, paging and the settings reload reuse these,
     * so before any fix they are 0.0.
     */
    private double latitude;
    private double longitude;

    public UI_Friend_Nearby() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) activity = getActivity();
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_nearby, null);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(final View v) {
        //set title
        if (activity == null)
            activity = getmActivity();
        // Title setup runs on the UI thread; viewRoot and v are the same view, because
        // onViewCreated receives what onCreateView returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //reset template title
                onResetTitle(viewRoot);

                initSetTitleName(v, activity.getResources().getString(R.string.ui_add_new_friend_wifi_1));
                initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleImageEdit(v, Utils.getBitmapResource(activity, R.drawable.ic_setting), AppCoreBase.VISIBLE_TEXT);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipeRefreshLayout);

        lstNearby = (ListView) v.findViewById(R.id.lstNearby);
        //Footer
        mViewFooter = LayoutInflater.from(activity).inflate(R.layout.footer_loadmore, null);
        progressBar = (ImageView) mViewFooter.findViewById(R.id.progressBar);
        loadingViewAnim = (AnimationDrawable) progressBar.getBackground();
        // The footer is added before setAdapter and hidden until a page load shows it.
        lstNearby.addFooterView(mViewFooter);
        mViewFooter.setVisibility(View.GONE);


        //fill data
        mVUS_Adapter_Nearby = new VUS_Adapter_Nearby(activity);
        lstNearby.setAdapter(mVUS_Adapter_Nearby);
        // Cached users are shown at once; the first refresh response clears and replaces them.
        mVUS_Adapter_Nearby.addAll(FriendApi.getCacheFriendNearby());
        lstNearby.invalidateViews();
        lstNearby.requestLayout();

        //set OnClickListener
        mVUS_Adapter_Nearby.setOnClickItemAction(new VUS_Adapter_Nearby.OnClickItemAction() {
            @Override
            public void onClcikItem(VUS_Model_Users item) {
                // The tapped user's details are handed to UI_Profile before switching section.
                UI_Profile.setUser_id(item.getUser_id(), item.toString(), item.getAvatar_thumb(), item.getCover_full(), item.getUser_type());
                CallFragmentSection(6, null);
            }
        });

        //lstNearby event onScroll
        lstNearby.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the last visible position meets the total, which
                // includes the footer: with 20 rows plus the footer, total is 21, so first 12 plus
                // 9 visible triggers. onScroll fires repeatedly, so clearing isLoading first
                // blocks repeat requests until onComplete sets it again.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (isLoading) {
                        //show loading footer
                        mViewFooter.setVisibility(View.VISIBLE);
                        if (loadingViewAnim != null) loadingViewAnim.start();
                        isLoading = false;
                        page++;
                        // The gender setting is read fresh from shared settings on each page
                        // rather than taken from onResume.
                        FriendApi.getFriendNearBy(isRefreshView, latitude, longitude,
                                getiShareUtil(activity).getFIND_FRIEND_NEARBY_SETTING(), page,
                                limit, mRequestListener);
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for page 1 with isRefreshView set, so rows are replaced; clearing
                // isLoading stops scrolling from requesting a next page while the refresh is
                // pending.
                isRefreshView = true;
                mViewFooter.setVisibility(View.GONE);
                isLoading = false;
                page = 1;
                FriendApi.getFriendNearBy(isRefreshView, latitude, longitude, getiShareUtil(activity).getFIND_FRIEND_NEARBY_SETTING(), page,
                        limit, mRequestListener);
            }
        });

    }

    /**
     * A fix already held with both coordinates nonzero loads at once; if the tracker cannot get a
     * location, the settings alert is shown instead. A fix reported later through the callback
     * starts another page-1 load.
     */
    private void getVenuesNearby(final int iGender) {
        gps = new GPSTracker(activity);
        if (gps.canGetLocation()) {
            // A coordinate of exactly 0 on either axis is treated as no fix.
            if (gps.getLatitude() != 0 && gps.getLongitude() != 0) {
                Location loc = new Location("");
                loc.setLatitude(gps.getLatitude());
                loc.setLongitude(gps.getLongitude());
                initLocation(loc, iGender);
            }
        } else {
            gps.showSettingsAlert();
        }

        gps.setCallback(new GPSTracker.CallBackLocation() {
            @Override
            public void callback(Location location) {
                initLocation(location, iGender);
            }
        });
    }

    private void initLocation(Location loc, int gender) {
        // The spinner change is posted to the current thread's looper rather than called directly,
        // so it runs after the current work finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        isRefreshView = true;
        page = 1;
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        // Uses the gender passed in from onResume rather than reading the setting again.
        FriendApi.getFriendNearBy(isRefreshView, latitude, longitude, gender, page, limit, mRequestListener);
    }


    /**
     * Receives the settings screen's isChange string; only "ok", meaning a row was tapped there,
     * reloads page 1 with the newly saved setting.
     */
    private Callback callback2 = new Callback() {
        @Override
        public <T> void onHandler(T returnObj) {
            String data = (String) returnObj;
            if (data.equals("ok")) {
                swipeRefreshLayout.setRefreshing(true);
                isRefreshView = true;
                mViewFooter.setVisibility(View.GONE);
                isLoading = false;
                page = 1;
                FriendApi.getFriendNearBy(isRefreshView, latitude, longitude, getiShareUtil(activity).getFIND_FRIEND_NEARBY_SETTING(), page, limit,
                        mRequestListener);
            }
        }
    };

    /**
     * Opens the nearby settings screen with callback2, so returning from it can trigger a reload.
     */
    @Override
    public void cmdTitleEditImage() {

        //open nearby settings
        CallFragmentSectionWithCallback(39, null, callback2, true);

        super.cmdTitleEditImage();
    }

    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            if (isLoading) {
                mViewFooter.setVisibility(View.VISIBLE);
                if (loadingViewAnim != null) loadingViewAnim.start();
            }
        }

        @Override
        public <T> void onError(T... t) {
            // A VolleyError shows the generic network message; any other first argument is cast to
            // String and shown as is. isLoading stays false, so no further pages load until a
            // refresh.
            if (t != null)
                if (t[0] instanceof VolleyError) {
                    showLogToast(AppCoreBase.getmActivity(), getmActivity().getResources().getString(R.string.title_network_error));
                } else {
                    showLogToast(AppCoreBase.getmActivity(), (String) t[0]);
                }
            swipeRefreshLayout.setRefreshing(false);
            if (loadingViewAnim != null) loadingViewAnim.stop();
        }

        @Override
        public <T> void onComplete(T... t) {
            if (t != null) {
                if (loadingViewAnim != null) loadingViewAnim.stop();

                // The first argument is expected to be the list of users for the requested page.
                ArrayList<VUS_Model_Users> items = (ArrayList<VUS_Model_Users>) t[0];
                if (items != null) {
                    if (!items.isEmpty()) {

                        int lengthUser = items.size();
                        // For example, with limit 20, a response of 7 items clears isLoading and
                        // removes the footer, ending paging; 20 items set isLoading, so the next
                        // scroll to the end asks for page+1.
                        if (lengthUser < limit) {
                            isLoading = false;
                            lstNearby.removeFooterView(mViewFooter);
                        } else {
                            isLoading = true;
                        }

                        // The refresh path empties the adapter first. The footer is removed and
                        // then added so that it is present exactly once, even after an earlier
                        // short page removed it.
                        if (isRefreshView) {
                            mVUS_Adapter_Nearby.clear();
                            mVUS_Adapter_Nearby.notifyDataSetChanged();
                            lstNearby.invalidateViews();
                            lstNearby.requestLayout();

                            isRefreshView = false;
                            lstNearby.removeFooterView(mViewFooter);
                            lstNearby.addFooterView(mViewFooter);
                        }

                        mVUS_Adapter_Nearby.addAll(items);
                        mVUS_Adapter_Nearby.notifyDataSetChanged();
                        lstNearby.invalidateViews();
                        lstNearby.requestLayout();
                    } else {
                        // An empty page ends paging; during a refresh the old rows stay and
                        // isRefreshView remains set.
                        isLoading = false;
                        lstNearby.removeFooterView(mViewFooter);
                    }
                }
            }
            // The refresh spinner stops after every completion, including one whose arguments are
            // null.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new tracker and loads with the current saved gender setting.
        getVenuesNearby(getiShareUtil(activity).getFIND_FRIEND_NEARBY_SETTING());
    }

    @Override
    public void onPause() {
        // The tracker that onResume started stops here; the next resume starts a new one.
        if (gps != null) gps.stopUsingGPS();
        super.onPause();
    }
}
