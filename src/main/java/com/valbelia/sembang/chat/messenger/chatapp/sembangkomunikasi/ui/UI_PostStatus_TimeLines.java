/*
 * Shows the user's post timeline as a pull-to-refresh list, with quick buttons for posting a
 * status, photo or check-in. On start the adapter is filled from the API cache and a refreshing
 * request is sent. Each response goes through mRequestListener, which schedules FillData one
 * second later to either replace the rows (refresh) or append them (scroll load). The flags
 * mIsRefresh, mIsLoading and mIsShowJoined are shared by the scroll listener, the request listener
 * and FillData, and decide whether another page may be requested. Posts created in the compose
 * section come back through callbacks and are inserted at the top of the list.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.galvirex.quickreturn.library.enums.QuickReturnViewType;
import com.galvirex.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBroadcast;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.TimeLineApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.ConfirmDialog;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.List;

public class UI_PostStatus_TimeLines extends AppBroadcast implements com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so every instance shares it and it is first set when the class loads. onCreateView
     * and onResumeFragment overwrite it with the current activity, falling back to getActivity()
     * when the base getter returns null.
     */
    private static Activity activity = AppCore.getmActivity();

    private ListView mCustomPullToRefreshListView;
    private TimeLineApi mTimeLineApi = new TimeLineApi();
    private VUS_Adapter_TimeLine mVUS_Adapter_TimeLine;
    private ScrollView scrError;
    private Button btn_retry;
    private LinearLayout lnlHeader, lnlStatusQuick, lnlPhotoQuick, lnlCheckinQuick;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * mIsLoading starts true, so the scroll listener cannot request a page until the first
     * response, success or error, clears it. mIsShowJoined becomes true once a response brings no
     * posts, and it blocks further scroll loads until a refresh returns posts again.
     */
    private boolean mIsRefresh = true, mIsLoading = true, mIsShowJoined = false;
    /**
     * Distance from the end of the list, in rows, at which the next page is requested: 0 until the
     * first successful response, then 20.
     */
    private int loadDataOffset = 0;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.tmp_list, container, false);
    }

    /**
     * init UI
     */
    private void initUI(View v) {
        // The cast is unchecked, so the app-wide activity must be a MainScreen here or a
        // ClassCastException is thrown.
        mMainScreen = ((MainScreen) AppCore.getmActivity());

        scrError = (ScrollView) v.findViewById(R.id.scrError);

        btn_retry = (Button) v.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retry shows the spinner, hides the error pane and reloads from scratch, so
                // FillData replaces the list rather than appending to it.
                mSwipeRefreshLayout.setRefreshing(true);
                scrError.setVisibility(View.GONE);
                resetTimeLine();
            }
        });

        mCustomPullToRefreshListView = (ListView) v.findViewById(R.id.tmp_lst);
        lnlHeader = (LinearLayout) v.findViewById(R.id.lnlHeader);
        lnlStatusQuick = (LinearLayout) v.findViewById(R.id.lnlStatusQuick);
        lnlPhotoQuick = (LinearLayout) v.findViewById(R.id.lnlPhotoQuick);
        lnlCheckinQuick = (LinearLayout) v.findViewById(R.id.lnlCheckinQuick);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        mVUS_Adapter_TimeLine = new VUS_Adapter_TimeLine(this, true);
        // The join date is passed only when a user is present; otherwise the adapter keeps its
        // default.
        if (AppCore.getUser() != null) {
            mVUS_Adapter_TimeLine.setJoin_date(AppCore.getUser().getJoin_date());

        }

        mVUS_Adapter_TimeLine.setListView(mCustomPullToRefreshListView);

        mCustomPullToRefreshListView.setAdapter(mVUS_Adapter_TimeLine);
        mVUS_Adapter_TimeLine.setVisibleLoadMore(LinearLayout.VISIBLE);

        lnlHeader.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mVUS_Adapter_TimeLine.setOffset(1);
        // Deferred with post so it runs on the UI thread once the layout is attached. The cached
        // posts appear at once, while resetTimeLine fetches fresh ones that replace them because
        // mIsRefresh is set.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                mVUS_Adapter_TimeLine.addAll(mTimeLineApi.getCachePost());
                mSwipeRefreshLayout.setRefreshing(true);
                resetTimeLine();
            }
        });

        // The header and the shared AppMain.footer are handed to the quick-return listener with
        // offsets of minus and plus one footer height respectively.
        int footerHeight = (int) activity.getResources().getDimensionPixelSize(R.dimen.footer_height);
        mCustomPullToRefreshListView.setOnScrollListener(new QuickReturnListViewOnScrollListener(QuickReturnViewType.BOTH,
                lnlHeader, -footerHeight,
                AppMain.footer, footerHeight, true) {

            @Override
            public void onScroll(AbsListView listview, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                super.onScroll(listview, firstVisibleItem, visibleItemCount, totalItemCount);
                // Requests the next page when the last visible row comes within loadDataOffset
                // rows of the end, the list is not empty, and no load is running or exhausted.
                // Example: with 40 rows and an offset of 20, firstVisible 12 plus visible 8 gives
                // 20 >= 20, which triggers. mIsLoading is set before the call, so later scroll
                // events in the same pass send no duplicates.
                if (((firstVisibleItem + visibleItemCount) >= (totalItemCount - loadDataOffset) && !mVUS_Adapter_TimeLine.isEmpty()) && (!mIsLoading && !mIsShowJoined)) {
                    mIsLoading = true;

                    // This is a non-refresh request, so mIsRefresh stays false and FillData
                    // appends the page instead of clearing the list.
                    mTimeLineApi.getTimeline(AppCore.getUser(), 0, null, false, mRequestListener);
                }

            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

            }

        });

        lnlStatusQuick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cmdTitleEditImage();
            }
        });

        lnlPhotoQuick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_NORMAL, VUS_Key.CALL_SHARE_PHOTO_NEW);
                // Section 11 reports back either a new post, which goes to the top of the list, or
                // a String, which is shown in a message dialog; other result types are ignored.
                CallFragmentSectionWithCallback(11, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T obj) {
                        if (obj instanceof VUS_Model_Timeline) {
                            mVUS_Adapter_TimeLine.insert((VUS_Model_Timeline) obj, 0);
                        } else if (obj instanceof String) {
                            initShowDialogMessage((String) obj);
                        }
                    }
                }, true);
            }
        });

        lnlCheckinQuick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_NORMAL, VUS_Key.CALL_SHARE_LOCATION_NEW);
                CallFragmentSectionWithCallback(11, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T obj) {
                        if (obj instanceof VUS_Model_Timeline) {
                            mVUS_Adapter_TimeLine.insert((VUS_Model_Timeline) obj, 0);
                        } else if (obj instanceof String) {
                            initShowDialogMessage((String) obj);
                        }
                    }
                }, true);
            }
        });

        mVUS_Adapter_TimeLine.setInitClickSharePost(new VUS_Adapter_TimeLine.initClickSharePost() {

            @Override
            public void onClickSharePost(final VUS_Model_Timeline model) {

                // The share flow hands the chosen post to the compose section. On success the new
                // post is inserted at the top and the original row's share data is refreshed from
                // it. String results are not handled in this callback.
                UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_SHARE, model);
                CallFragmentSectionWithCallback(11, null, new AppCoreBase.Callback() {
                    @Override
                    public <T> void onHandler(T obj) {
                        if (obj instanceof VUS_Model_Timeline) {
                            VUS_Model_Timeline temp = (VUS_Model_Timeline) obj;
                            mVUS_Adapter_TimeLine.insert(temp, 0);

                            initUpdateContentPost(temp);

                        }
                    }
                }, true);
            }
        });
        // The refresh spinner comes to rest one footer height plus 7 pixels from the top.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) activity.getResources().getDimensionPixelSize(R.dimen.footer_height) + 7);

    }

    /**
     * Walks every row and, for each whose post_id matches the post embedded in the share result,
     * copies the share flags, availability, charges and count onto that row, so the list reflects
     * the share without a reload. It changes nothing if the model, its share post or the shared
     * model is null.
     */
    private void initUpdateContentPost(VUS_Model_Timeline model) {
        if (model != null && model.getSharePost() != null && model.getSharePost().getModelShare() != null) {
            VUS_Model_Timeline model_Temp = model.getSharePost().getModelShare();
            for (int i = 0; i < mVUS_Adapter_TimeLine.getCount(); i++) {
                VUS_Model_Timeline model_Orign = mVUS_Adapter_TimeLine.getItem(i);
                if (model_Temp.getPost_id() == model_Orign.getPost_id()) {
                    model_Orign.setIs_shared(model_Temp.getIs_shared());
                    model_Orign.setIs_shared_fb(model_Temp.getIs_shared_fb());
                    model_Orign.setShare_fb_available(model_Temp.getShare_in_app_available());
                    model_Orign.setShare_in_app_available(model_Temp.getShare_in_app_available());
                    model_Orign.setCharges_share_fb(model_Temp.getCharges_share_fb());
                    model_Orign.setCharges_share_in_app(model_Temp.getCharges_share_in_app());
                    model_Orign.setShare_number(model_Temp.getShare_number());

                }
            }
        }
    }

    /**
     * Shows mes in a confirm dialog titled with the preferences message string; both button
     * handlers are empty.
     */
    private void initShowDialogMessage(String mes) {
        final ConfirmDialog messageDialog = new ConfirmDialog(activity, activity.getResources().getString(R.string.ui_setting_preferences_message), mes,
                0, false);
        messageDialog.setOnActionClick(new ConfirmDialog.onActionClick() {

            @Override
            public void onClickOk() {

            }

            @Override
            public void onClickCancel() {

            }
        });
        messageDialog.show();
    }

    /**
     * Synchronized on this fragment. After the base handling, the given post is placed at the top
     * of the list.
     */
    @Override
    public synchronized void cmdReloadTimeLine(VUS_Model_Timeline obj) {
        super.cmdReloadTimeLine(obj);
        mVUS_Adapter_TimeLine.insert(obj, 0);

    }

    /**
     * mIsRefresh is set first so the response replaces the list rather than appending to it.
     * Retry, pull-to-refresh and the first load all use this method.
     */
    private void resetTimeLine() {
        mIsRefresh = true;

        // load post
        mTimeLineApi.getTimeline(getUser(), 0, null, true, mRequestListener);

    }

    /**
     * Selects the first row after any header views. It does nothing before initUI has assigned the
     * list.
     */
    public void scroll2Top() {
        if (mCustomPullToRefreshListView != null) {
            mCustomPullToRefreshListView.setSelectionAfterHeaderView();
        }
    }

    @Override
    protected void onReceiveMsg(Context context, Intent intent) {
        super.onReceiveMsg(context, intent);

    }

    @Override
    public void cmdClickAvata() {
        if (mMainScreen != null) {
            mMainScreen.stop();
        }

        // The main screen is stopped before section 70 is opened.
        CallFragmentSection(70, null);
        super.cmdClickAvata();
    }

    @Override
    public void cmdTitleEditImage() {
        // Same compose flow as the photo and check-in quick buttons, but with the status share
        // type; the status quick button calls this method.
        UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_NORMAL, VUS_Key.CALL_SHARE_STATUS_NEW);

        CallFragmentSectionWithCallback(11, null, new AppCoreBase.Callback() {
            @Override
            public <T> void onHandler(T obj) {
                if (obj instanceof VUS_Model_Timeline) {
                    mVUS_Adapter_TimeLine.insert((VUS_Model_Timeline) obj, 0);
                } else if (obj instanceof String) {
                    initShowDialogMessage((String) obj);
                }
            }
        }, true);
        if (mMainScreen != null) {
            mMainScreen.stop();
        }
        super.cmdTitleEditImage();

    }

    @Override
    public void onPauseFragment() {
        // Leaving the page stops the main screen; nothing else is paused here.
        if (mMainScreen != null) {
            mMainScreen.stop();
        }

    }

    @Override
    public void onResumeFragment(final View viewRoot) {
        // Resolves the activity again in case the static one is null, trying the base getter first
        // and then getActivity(). The title updates then run on the UI thread.
        if (activity == null) {
            activity = getmActivity();
        }
        if (activity == null) {
            activity = getActivity();
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onResetTitle(viewRoot);

                initSetTitleName(viewRoot, activity.getResources().getString(R.string.btn_timeline));
                initSetTitleNotificationMessage(viewRoot, String.valueOf(AppCore.getiShareUtil(activity).getNotificationCount()));
                initSetTitleImageEdit(viewRoot, Utils.getBitmapResource(activity, R.drawable.icon_edit), AppCoreBase.VISIBLE_TEXT);
                initBackgroundColor(viewRoot, R.color.reskin_yallow);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from scratch; the layout already shows its own spinner when this
        // fires.
        resetTimeLine();
    }

    /**
     * Applies one timeline response, run through a delayed Handler post. A non-empty page during a
     * refresh clears the list, re-enables load-more and clears mIsShowJoined before appending; any
     * other non-empty page is simply appended. An empty page hides load-more and sets
     * mIsShowJoined, which stops further scroll loads. Both flags are cleared at the end so the
     * next scroll may load again.
     */
    class FillData implements Runnable {

        private List<VUS_Model_Timeline> model_Timelines;
        public FillData(List<VUS_Model_Timeline> model_Timelines) {
            this.model_Timelines = model_Timelines;
        }

        @Override
        public void run() {
            mSwipeRefreshLayout.setRefreshing(false);
            if (!model_Timelines.isEmpty()) {
                if (mIsRefresh) {
                    mVUS_Adapter_TimeLine.clear();
                    mIsShowJoined = false;
                    mVUS_Adapter_TimeLine.setVisibleLoadMore(LinearLayout.VISIBLE);
                }
                lnlHeader.setVisibility(View.VISIBLE);
                mVUS_Adapter_TimeLine.addAll(model_Timelines);

            } else {
                mVUS_Adapter_TimeLine.setVisibleLoadMore(LinearLayout.GONE);
                mIsShowJoined = true;
            }
            mIsRefresh = false;
            mIsLoading = false;
        }

    }

    /**
     * One listener is shared by every timeline request, and it keeps mIsLoading true while a
     * request runs.
     */
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            mIsLoading = true;
        }

        @Override
        public <T> void onError(T... res) {
            // Clears both flags so retry or scroll can load again, then picks what to show. With
            // posts on screen and no network, load-more is made invisible and the error pane is
            // hidden. With an empty list, the error pane is shown and load-more gets -1 whether or
            // not the network is up. With posts on screen and the network up, the views are left
            // as they are.
            mSwipeRefreshLayout.setRefreshing(false);
            mIsRefresh = false;
            mIsLoading = false;
            if (!mVUS_Adapter_TimeLine.isEmpty() && !AppCore.isNetworkAvailable()) {
                mVUS_Adapter_TimeLine.setVisibleLoadMore(LinearLayout.INVISIBLE);
                scrError.setVisibility(View.GONE);
            } else if (mVUS_Adapter_TimeLine.isEmpty() && !AppCore.isNetworkAvailable()) {
                scrError.setVisibility(View.VISIBLE);
                mVUS_Adapter_TimeLine.setVisibleLoadMore(-1);
            } else if (mVUS_Adapter_TimeLine.isEmpty()) {
                scrError.setVisibility(View.VISIBLE);
                mVUS_Adapter_TimeLine.setVisibleLoadMore(-1);
            }
        }

        @Override
        public <T> void onComplete(T... res) {

            // Only res[0] is read, with an unchecked cast to a list of posts. It is applied
            // through FillData after 1000 ms on a Handler bound to the current thread's looper,
            // and loadDataOffset widens to 20 so later pages load earlier. A null res schedules
            // nothing.
            if (res != null) {

                List<VUS_Model_Timeline> model_Timelines = (List<VUS_Model_Timeline>) res[0];
                new Handler().postDelayed(new FillData(model_Timelines), 1000);

                loadDataOffset = 20;

            }
        }
    };

}
