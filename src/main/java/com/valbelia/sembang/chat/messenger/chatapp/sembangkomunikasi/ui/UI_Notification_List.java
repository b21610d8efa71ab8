/*
 * Shows the user's notifications in a paged list with pull-to-refresh, fetching pages through
 * NotificationApi and falling back to NotificationApi's cache when a request fails or returns
 * nothing. Pages are chained by sTime, the converted notify time of the last item received, and an
 * empty sTime asks for the first page. isLoading lets a scroll trigger a next-page request only
 * after a full page has arrived, and isNotify makes the next non-empty response replace the list
 * instead of appending to it. Tapping an item shows an announcement dialog, opens a profile
 * section, or fetches a post's detail through mRequestListener and then opens a post-detail
 * section.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galvirex.quickreturn.library.enums.QuickReturnViewType;
import com.galvirex.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_ListNoti;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.NotificationApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_ListNoti;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UI_Notification_List extends AppCore implements FragmentLifecycle {

    private View viewRoot = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lstNotification;
    private ImageView progressBar;
    private NotificationApi mNotificationApi = new NotificationApi();
    private View vFooter;
    private VUS_Adapter_ListNoti adapter;
    /**
     * Paging cursor sent with each request; empty means first page, and onScroll never requests
     * more while it is empty.
     */
    private String sTime = "";
    /**
     * Post id of the last tapped post notification, kept so the error path in mRequestListener can
     * request it again; -1 until a post item is tapped.
     */
    private int mPostDetail = -1;
    /**
     * Backing list handed to the adapter; it is only changed in place with clear and addAll, so
     * the adapter sees every change after notifyDataSetChanged.
     */
    private List<VUS_Model_ListNoti> vusModelListNotis = new ArrayList<>();
    /**
     * True only after a page of at least 30 items arrived; cleared the moment a next-page request
     * is sent.
     */
    private boolean isLoading = false;
    /**
     * Set by both refresh paths so the next non-empty response clears old items before adding new
     * ones.
     */
    private boolean isNotify = false;
    private AnimationDrawable loadingViewAnim = null;
    /**
     * This initializer runs before the fragment is attached and may be null, which is why
     * onCreateView and onResumeFragment assign it again.
     */
    private Activity activity = getmActivity();

    /**
     * Handles post-detail requests started by tapping a post notification.
     */
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... t) {
            dismissProgress();
            // A String error opens section 73 with a callback that requests mPostDetail again with
            // this same listener, so a later success lands in onComplete below; a VolleyError only
            // shows a no-response toast.
            if (t != null && t[0] instanceof String) {
                CallFragmentSectionWithCallback(
                        73,
                        null,
                        new Callback() {
                            @Override
                            public <T> void onHandler(T object) {
                                TimeLineApi.getPostDetail(
                                        mPostDetail,
                                        mRequestListener);

                            }
                        }, true);

            } else if (t != null && t[0] instanceof VolleyError) {
                showLogToast(activity,
                        activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
            }
        }

        @Override
        public <T> void onComplete(T... t) {
            dismissProgress();
            if (t != null) {
                // Any first argument that is not a VUS_Model_Timeline throws ClassCastException;
                // the timeline is stored on UI_PostStatus_Detail before section 14 opens so that
                // screen can read it.
                VUS_Model_Timeline vus_Model_Timeline = (VUS_Model_Timeline) t[0];
                UI_PostStatus_Detail.setTimeline(vus_Model_Timeline);
                CallFragmentSectionWithCallback(
                        14,
                        null,
                        new Callback() {
                            @Override
                            public <T> void onHandler(T t) {

                            }
                        }, activity);

            }

        }
    };


    /**
     * Shared by the first load, both refresh paths and scroll-triggered next-page loads.
     */
    private RequestListener mNotificationRequestListener = new RequestListener() {
        @Override
        public void onStart() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onError(T... t) {
            // On any error the refresh spinner and loading footer are hidden before the cache
            // fallback runs.
            swipeRefreshLayout.setRefreshing(false);
            vFooter.setVisibility(View.GONE);

            if (t != null) {
                if (t[0] instanceof VolleyError) {
                    showLogToast(activity,
                            activity.getResources().getString(R.string.title_network_error));
                } else
                    showLogToast(activity, (String) t[0]);
            }

            if (loadingViewAnim != null)
                loadingViewAnim.stop();

            // Load cache
            initGetCacheData();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... t) {
            swipeRefreshLayout.setRefreshing(false);

            if (t != null) {
                List<VUS_Model_ListNoti> lst = (List<VUS_Model_ListNoti>) t[0];
                if (lst != null && lst.size() > 0) {
                    // Page size is 30: a page of 12 sets isLoading false and hides the footer,
                    // while a page of 30 sets it true so scrolling can ask for the next page.
                    if (lst.size() < 30) {
                        isLoading = false;
                        vFooter.setVisibility(View.GONE);
                    } else {
                        isLoading = true;
                    }
                    // Clearing happens only here, after a non-empty page arrives, so a refresh
                    // that fails or returns nothing keeps the items already shown.
                    if (isNotify) {
                        vusModelListNotis.clear();
                        isNotify = false;
                    }
                    vusModelListNotis.addAll(lst);

                    // The cursor moves to the last item's notify time, converted by TimeUtil, and
                    // the next page request sends it back.
                    sTime = TimeUtil.getConvertLongTimeToStringTime(lst.get(lst.size() - 1).getNotify_time());

                    adapter.notifyDataSetChanged();


                    // Forces the visible rows to redraw and the list to measure again after the
                    // data change.
                    lstNotification.invalidateViews();
                    lstNotification.requestLayout();
                } else {
                    // An empty page hides the footer and leaves isLoading unchanged; the cache is
                    // used only if nothing is shown yet.
                    vFooter.setVisibility(View.GONE);
                    // Load cache
                    initGetCacheData();
                }
            } else {
                // Load cache
                initGetCacheData();
            }
            // The footer animation is stopped in every branch, including the cache fallbacks.
            if (loadingViewAnim != null)
                loadingViewAnim.stop();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getmActivity is preferred, with getActivity as the fallback when it returns null.
        activity = getmActivity();
        if (activity == null)
            activity = getActivity();
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_list_noti_screen, container, false);

        initControl();
        return viewRoot;
    }

    /**
     * Must run after viewRoot is inflated; it builds the footers, adapter and listeners and ends
     * by requesting the first page.
     */
    private void initControl() {
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipeRefreshLayout);

        lstNotification = (ListView) viewRoot.findViewById(R.id.lst_like);
        vFooter = LayoutInflater.from(activity).inflate(R.layout.footer_loadmore, null);
        progressBar = (ImageView) vFooter.findViewById(R.id.progressBar);
        // The footer image's background must be an AnimationDrawable, or this cast throws.
        loadingViewAnim = (AnimationDrawable) progressBar.getBackground();

        lstNotification.addFooterView(vFooter);
        // Hidden until a next-page request starts in onScroll.
        vFooter.setVisibility(View.GONE);

        adapter = new VUS_Adapter_ListNoti(activity, vusModelListNotis);
        lstNotification.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload from the server
                isNotify = true;
                // Pull-to-refresh resets the cursor so the first page is fetched again, and
                // isNotify makes it replace the list.
                sTime = "";
                mNotificationApi.getNotifications(sTime, mNotificationRequestListener);
            }
        });

        // The same height sizes the spacer footer and is passed, with AppMain.footer as the view
        // to show or hide, to the quick-return scroll listener.
        final int footerHeight = activity.getResources().getDimensionPixelSize(R.dimen.footer_height);

        lstNotification.setOnScrollListener(new QuickReturnListViewOnScrollListener(QuickReturnViewType.NORMAL, null, 0,
                AppMain.footer, footerHeight, true)

        {

            // Left empty; next-page loading is driven from onScroll instead.
            @Override
            public void onLoadMore(int page,
                                   int totalItemsCount) {
            }

            @Override
            public void onScroll(AbsListView listview,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {

                // The super call keeps the quick-return show and hide of AppMain.footer working on
                // every scroll.
                super.onScroll(listview,
                        firstVisibleItem,
                        visibleItemCount,
                        totalItemCount);

                // Fires when the last visible position is within 15 of the total, which includes
                // the two footers: with 30 items plus 2 footers, first plus visible must reach 17;
                // isLoading is cleared at once so later scroll events do not send duplicate
                // requests.
                if (firstVisibleItem + visibleItemCount >= totalItemCount-15 &&
                        isLoading &&
                        !sTime.equals("")) {
                    vFooter.setVisibility(View.VISIBLE);
                    isLoading = false;
                    if (loadingViewAnim != null)
                        loadingViewAnim.start();

                    // load the next page
                    mNotificationApi.getNotifications(sTime, mNotificationRequestListener);
                }
            }
        });

        // spacer footer so the last items are not hidden behind the bottom bar
        View v = new TextView(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        v.setLayoutParams(params);
        lstNotification.addFooterView(v);

        // click item list notify
        adapter.setIonActionClick(new VUS_Adapter_ListNoti.IonActionClick() {
            @Override
            public void onClickItemListNotification(VUS_Model_ListNoti model) {
                // System notifications show their message in a dialog and are marked read; target
                // 2 opens a profile, target 1 opens a post, and any other target does nothing.
                if (model.getNotify_type() == TypeNotification.TYPE_NOTIFICATION_SYSTEMS.getValuesNotification()){
                    onShowDialogAnnocement(activity, model.getMessage());
                    mNotificationApi.setNotificationsRead( model.getNotify_id());
                }
                else if (model.getNotify_target() == 2) {
                    // User data is set statically on UI_Profile before section 6 opens so that
                    // screen can read it.
                    UI_Profile.setUser_id(model.getValue(), model.toString(), model.getAvatar_thumb(), "", model.getUser_type(), model.getNotify_id());
                    CallFragmentSection(
                            6,
                            null);
                } else if (model.getNotify_target() == 1) {
                    // Stored before the request so the error path can retry with the same post id.
                    mPostDetail = model.getValue();
                    TimeLineApi.getPostDetail(model.getValue(),
                            model.getNotify_id(), mRequestListener);
                }
            }
        });
        // First page request, sent with the empty initial cursor.
        mNotificationApi.getNotifications(sTime, mNotificationRequestListener);
    }

    /**
     * Fills the list from the cache only when the adapter shows no items, so an error after pages
     * have loaded keeps them on screen.
     */
    private void initGetCacheData() {
        if (adapter != null &&
                adapter.getCount() <= 0 &&
                vusModelListNotis != null) {
            vusModelListNotis.clear();
            vusModelListNotis.addAll(NotificationApi.getCache());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment(final View viewRoot) {

        if (activity == null)
            activity = getmActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                onResetTitle(viewRoot);
                initSetTitleName(viewRoot, activity.getResources().getString(R.string.title_setting_notification));
                initBackgroundColor(viewRoot, R.color.reskin_yallow);
            }
        });
    }

    /**
     * When this page becomes visible after its view exists and the stored notification count is
     * above zero, it refreshes the same way a pull does; the viewRoot check keeps
     * swipeRefreshLayout from being used before initControl sets it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser &&
                viewRoot != null &&
                mNotificationApi != null
                && AppCore.getiShareUtil(activity).getNotificationCount() > 0) {
            isNotify = true;
            swipeRefreshLayout.setRefreshing(true);
            sTime = "";
            mNotificationApi.getNotifications(sTime, mNotificationRequestListener);
        }
    }
}
