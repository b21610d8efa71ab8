/*
 * Shows a paged list of suggested friends, fetched with FriendApi.getSuggestFriend. Endless
 * scrolling, pull-to-refresh and the first load all share one RequestListener. The page counter,
 * the isLoading and isNotify flags and the footer's visibility coordinate that listener: the
 * footer marks a load-more in flight, isLoading gates the next page, and isNotify makes a refresh
 * replace the list rather than append to it. Tapping a row stores that user for UI_Profile and
 * switches to fragment section 6.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Suggest_Friend;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.reload.EndlessScrollListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UI_Friend_SyncContact_Suggest extends AppCore {
    private VUS_Adapter_Suggest_Friend mVUS_Adapter_Suggest_Friend;

    private View vFooter;
    private View viewRoot;
    private ListView mLstSuggestFriend;
    /**
     * limit is both the page size requested and the threshold for deciding that more pages may
     * exist; pages start at 1.
     */
    private int limit = 20, mPageSuggestFriend = 1;
    /**
     * Backing list shared with the adapter, so changes appear only after notifyDataSetChanged.
     */
    private ArrayList<VUS_Model_Users> mVUS_Model_Users_Suggest_Friend = new ArrayList<>();
    private TextView mTvSuggestRequest;
    private ImageView progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set true after a full page arrives, or again when a load-more fails, meaning more pages may
     * exist. onLoadMore clears it
     * before requesting, so repeated scroll events send one request per page.
     */
    private boolean isLoading = false;
    /**
     * Set by pull-to-refresh so the next non-empty response clears the list before appending; an
     * empty response leaves the flag set and the list unchanged.
     */
    private boolean isNotify = false;
    private AnimationDrawable loadingViewAnim = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        viewRoot = inflater.inflate(R.layout.suggest_friend_after_sync_fragment, null);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI(view);
    }

    private void initUI(View v) {
        final Activity activity = getmActivity();
        if (activity != null) {
            // Title setup runs through runOnUiThread, which runs it at once when already on the UI
            // thread; onResume repeats the same steps.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources().getString(R.string.friends_suggest));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                }
            });
        }

        mVUS_Adapter_Suggest_Friend = new VUS_Adapter_Suggest_Friend(mVUS_Model_Users_Suggest_Friend, getActivity());

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        mTvSuggestRequest = (TextView) v.findViewById(R.id.tvSuggestRequest);
        mLstSuggestFriend = (ListView) v.findViewById(R.id.lstSuggestFriend);

        // The footer's loading animation starts once and keeps running; only the footer's
        // visibility shows or hides it.
        vFooter = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loadmore, null);
        progressBar = (ImageView) vFooter.findViewById(R.id.progressBar);
        loadingViewAnim = (AnimationDrawable) progressBar.getBackground();
        loadingViewAnim.start();
        mLstSuggestFriend.addFooterView(vFooter);
        vFooter.setVisibility(View.GONE);
        mLstSuggestFriend.setAdapter(mVUS_Adapter_Suggest_Friend);
        mLstSuggestFriend.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Example: page 1 returns 20 items, so isLoading is true; scrolling requests page
                // 2 and shows the footer. If page 2 returns 7 items, the footer is removed and
                // isLoading stays false, so no further page is requested.
                if (isLoading) {
                    isLoading = false;
                    mPageSuggestFriend += 1;
                    vFooter.setVisibility(View.VISIBLE);
                    FriendApi.getSuggestFriend(mPageSuggestFriend, limit, mSuggestFriendRequestListener);
                }
            }
        });

        mVUS_Adapter_Suggest_Friend.setiActionClick(new VUS_Adapter_Suggest_Friend.IActionClick() {
            @Override
            public void onClickItemFriend(String avata, String banner, String friendName, int userID, int user_type) {

                UI_Profile.setUser_id(userID, friendName, avata, banner, user_type);
                CallFragmentSection(6, null);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isLoading is not reset here; the page-1 response sets it again from that page's
                // size.
                isNotify = true;
                // Refresh requests page 1, like the first load. The footer is added again if a
                // short page removed it.
                mPageSuggestFriend = 1;
                if (mLstSuggestFriend.getFooterViewsCount() == 0) {
                    mLstSuggestFriend.addFooterView(vFooter);
                }
                FriendApi.getSuggestFriend(mPageSuggestFriend, limit, mSuggestFriendRequestListener);
            }
        });

        // The progress dialog opened before the first request is closed by the shared listener in
        // both onComplete and onError.
        showProgress(getString(R.string.loading));
        FriendApi.getSuggestFriend(mPageSuggestFriend, limit, mSuggestFriendRequestListener);
    }

    private RequestListener mSuggestFriendRequestListener = new RequestListener() {

        @Override
        public void onStart() {

        }

        @Override
        public <T> void onError(T... e) {
            swipeRefreshLayout.setRefreshing(false);
            // A visible footer means the failed request was a load-more. The page is stepped back
            // and isLoading restored, so the next scroll retries the same page, for example page 3
            // again after it failed.
            if (vFooter.getVisibility() == View.VISIBLE) {
                mPageSuggestFriend -= 1;
                isLoading = true;
            }
            vFooter.setVisibility(View.GONE);
            dismissProgress();

            if (e != null) {
                if (e[0] instanceof VolleyError) {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(), AppCoreBase.getmActivity().getResources().getString(R.string.title_network_error));
                } else {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(), (String) e[0]);
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onComplete(T... t) {
            dismissProgress();

            // The first argument is cast unchecked to a list of users; an empty list appends
            // nothing and leaves isLoading as it was.
            List<VUS_Model_Users> vus_Model_Users = (List<VUS_Model_Users>) t[0];

            if (!vus_Model_Users.isEmpty()) {
                if (isNotify) {
                    isNotify = false;
                    mVUS_Model_Users_Suggest_Friend.clear();
                }

                mVUS_Model_Users_Suggest_Friend.addAll(vus_Model_Users);

                // A page at least as large as limit may have a successor; a shorter page ends
                // paging by removing the footer, which a later refresh adds back.
                if (limit <= vus_Model_Users.size()) {
                    isLoading = true;
                } else {
                    isLoading = false;
                    mLstSuggestFriend.removeFooterView(vFooter);
                }
                mVUS_Adapter_Suggest_Friend.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(false);
            // Hiding the footer after every completion keeps the next onError from treating a
            // refresh or first-load failure as a load-more.
            vFooter.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        final Activity activity = getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(viewRoot, activity.getResources().getString(R.string.friends_suggest));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                }
            });
        }
        // The title bar is reapplied before super.onResume, so returning from the profile screen
        // shows this screen's title and back button again.
        super.onResume();
    }
}
