/*
 * Shows two paged lists on one screen: incoming friend requests and suggested friends. Each list
 * is backed by its own ArrayList, which its adapter shares, and its own page counter and error
 * flag. Setting up the view binds the widgets, sets the title bar and asks for the first page of
 * both lists at once. Each response listener appends rows, updates the empty text and swaps the
 * loading row with the load-more button. Accept and reject remove a single request row through
 * listeners shared by all rows. Accept-all clears the whole request list at once, and both kinds
 * of accept notify the optional callback.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBroadcast;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Request_Friend;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Suggest_Friend;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.ui.ListViewCustomize;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the two load-more buttons, and it passes itself to
 * both adapters.
 */
public class UI_Friend_Suggest extends AppCore implements View.OnClickListener {

    private View viewRoot;
    private Button btLoadmoreRequest, btLoadmoreSuggest;
    private LinearLayout llLoadmoreRequest, llLoadmoreSuggest;
    private ListViewCustomize mLstSuggestFriend, mLstRequestFriend;
    private VUS_Adapter_Suggest_Friend mVUS_Adapter_Suggest_Friend;
    private VUS_Adapter_Request_Friend mVUS_Adapter_Request_Friend;
    private TextView mTvSuggestRequest, tvNoFriendSuggest, tvNoFriendRequest,
            mTvAcceptAll;
    private RelativeLayout mRlFriendRequest;
    /**
     * Null when the no-argument constructor is used, and then no one is told of accepts. Otherwise
     * it gets onHandler(true) after a single accept or an accept-all succeeds, but not after a
     * reject.
     */
    private AppCoreBase.Callback callback;
    /**
     * Both counters start at 1 and change only in onClick. They never go back down, even when a
     * later response comes back empty.
     */
    private int mPageSuggestFriend = 1, mPageRequestFriend = 1;
    /**
     * Page size sent with every request. A page with fewer rows than this is taken as the last
     * one: 20 rows leaves load-more visible, while 13 rows hides it.
     */
    private int limit = 20;
    /**
     * Both lists are the same objects the adapters were built over. The listeners change them in
     * place and then call notifyDataSetChanged, so replacing either field would cut it off from
     * its adapter.
     */
    private ArrayList<VUS_Model_Users> mVUS_Model_Users_Suggest_Friend = new ArrayList<>();
    private ArrayList<VUS_Model_Users> mVUS_Model_Users_Request_Friend = new ArrayList<>();
    /**
     * Set by the request-list listener: true after onError and false after onComplete. onClick
     * reads it before moving to the next page.
     */
    private boolean isError = false;
    private boolean isErrorSuggest = false;
    private ImageView progressBarRequest, progressBarSuggest;
    /**
     * These stay null until initUI reads them from the layout, which is why the listeners check
     * for null before starting or stopping them.
     */
    private AnimationDrawable loadingViewAnimRequest = null;
    private AnimationDrawable loadingViewAnimSuggest = null;
    /**
     * The request row that the accept and reject listeners remove on completion. acceptFriend and
     * rejectFriend set it, and the forRow wrapper sets it again just before the listener runs.
     */
    private VUS_Model_Users vusModelUsersRequest = new VUS_Model_Users();

    /**
     * Leaves callback null.
     */
    public UI_Friend_Suggest() {
        super();
    }

    public UI_Friend_Suggest(AppCoreBase.Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        viewRoot = inflater.inflate(R.layout.ui_suggest_friend, container,
                false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI also starts the first page loads, so each time the view is created, requests for
        // both lists go out again.
        initUI(view);
    }

    private void initUI(final View v) {
        // The title-bar setup runs only when an activity is present and is posted to its UI
        // thread. Binding the widgets and sending the requests below go ahead either way.
        final Activity activity = (Activity) getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(
                            viewRoot,
                            activity.getResources().getString(
                                    R.string.suggest_friend));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(
                                    activity,
                                    R.drawable.btn_back_black),
                            VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                }
            });
        }
        llLoadmoreRequest = (LinearLayout) v
                .findViewById(R.id.llLoadmoreRequest);
        llLoadmoreSuggest = (LinearLayout) v
                .findViewById(R.id.llLoadmoreSuggest);
        btLoadmoreSuggest = (Button) v.findViewById(R.id.btLoadmoreSuggest);
        btLoadmoreRequest = (Button) v.findViewById(R.id.btLoadmoreRequest);
        tvNoFriendSuggest = (TextView) v.findViewById(R.id.tvNoFriendSuggest);
        tvNoFriendRequest = (TextView) v.findViewById(R.id.tvNoFriendRequest);
        mRlFriendRequest = (RelativeLayout) v
                .findViewById(R.id.rlFriendRequest);
        mTvAcceptAll = (TextView) v.findViewById(R.id.tvAcceptAll);
        // The progressBar id is looked up inside each load-more row, so the two rows each get
        // their own image even though they share one id.
        progressBarRequest = (ImageView) llLoadmoreRequest
                .findViewById(R.id.progressBar);
        // The layout has to give this image an AnimationDrawable background, or the cast throws
        // ClassCastException while the screen is being set up.
        loadingViewAnimRequest = (AnimationDrawable) progressBarRequest
                .getBackground();
        progressBarSuggest = (ImageView) llLoadmoreSuggest
                .findViewById(R.id.progressBar);
        loadingViewAnimSuggest = (AnimationDrawable) progressBarSuggest
                .getBackground();

        mTvAcceptAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there are no request ids, so tapping with an empty list
                // sends no request.
                if (mVUS_Adapter_Request_Friend != null && mVUS_Adapter_Request_Friend.getAllFriendId().size() > 0) {
                    FriendApi.acceptAll(mVUS_Adapter_Request_Friend.getAllFriendId(), new RequestAbstract() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgress();
                        }

                        @Override
                        public <T> void onError(T... params) {
                            super.onError(params);
                            dismissProgress();

                            // A String error is shown as it is; any other error or a missing one
                            // shows the generic no-response message.
                            if (params != null && params.length > 0 && params[0] instanceof String) {
                                showLogToast(getmActivity(), (String) params[0]);
                            } else {
                                showLogToast(getmActivity(), getmActivity().getString(R.string.did_not_receive_a_response_from_server));
                            }
                        }

                        @Override
                        public <T> void onComplete(T... args) {
                            super.onComplete(args);
                            dismissProgress();

                            // A String sent back by the server is shown as a toast. Other results
                            // show nothing.
                            if (args != null && args.length > 0 && args[0] instanceof String) {
                                AppCoreBase.showLogToast(getmActivity(), (String) args[0]);
                            }

                            // After accept-all the whole local request list is dropped without
                            // reloading. The stored count is set to 0 and 0 is broadcast so other
                            // screens clear their badge. The friend list reloads, as after one accept.
                            mVUS_Model_Users_Request_Friend.clear();
                            mTvAcceptAll.setVisibility(View.GONE);
                            mLstRequestFriend.setVisibility(View.GONE);
                            tvNoFriendRequest.setVisibility(View.VISIBLE);
                            getiShareUtil(getmActivity()).setNotificationCountFriendRequestDefault(0);
                            AppBroadcast.sendAppBroadcast(AppCoreBase
                                    .getmActivity(), 0);
                            if (callback != null) {
                                callback.onHandler(true);
                            }
                        }
                    });
                }
            }
        });
        mTvSuggestRequest = (TextView) v.findViewById(R.id.tvSuggestRequest);
        mLstSuggestFriend = (ListViewCustomize) v
                .findViewById(R.id.lstSuggestFriend);
        mLstRequestFriend = (ListViewCustomize) v
                .findViewById(R.id.lstRequestFriend);
        // Each adapter gets a backing list plus this fragment. Every later change goes through
        // those same list objects.
        mVUS_Adapter_Suggest_Friend = new VUS_Adapter_Suggest_Friend(
                mVUS_Model_Users_Suggest_Friend, this);
        mVUS_Adapter_Request_Friend = new VUS_Adapter_Request_Friend(
                mVUS_Model_Users_Request_Friend, this);
        mLstRequestFriend.setAdapter(mVUS_Adapter_Request_Friend);
        mLstSuggestFriend.setAdapter(mVUS_Adapter_Suggest_Friend);
        // Tapping a row in either list passes its profile data to UI_Profile and then calls
        // CallFragmentSection with 6. Both lists handle taps the same way.
        mVUS_Adapter_Request_Friend
                .setiActionClick(new VUS_Adapter_Request_Friend.IActionClick() {
                    @Override
                    public void onClickItemFriend(String avata, String banner,
                                                  String friendName, int userID, int user_type) {
                        UI_Profile.setUser_id(userID, friendName, avata, banner, user_type);
                        CallFragmentSection(6, null);
                    }
                });
        mVUS_Adapter_Suggest_Friend
                .setiActionClick(new VUS_Adapter_Suggest_Friend.IActionClick() {
                    @Override
                    public void onClickItemFriend(String avata, String banner,
                                                  String friendName, int userID, int user_type) {
                        UI_Profile.setUser_id(userID, friendName, avata,
                                banner, user_type);
                        CallFragmentSection(6, null);
                    }
                });
        // Both first-page requests go out together, each with its own listener. The two lists
        // load, fail and page on their own, without waiting for each other.
        FriendApi.getFriendRequest(mPageRequestFriend, limit,
                mRequestFriendRequestListener);
        FriendApi.getSuggestFriend(mPageSuggestFriend, limit,
                mSuggestFriendRequestListener);
        // Both buttons go to onClick, which tells them apart by view id.
        btLoadmoreRequest.setOnClickListener(this);
        btLoadmoreSuggest.setOnClickListener(this);

    }

    public void acceptFriend(VUS_Model_Users mVUS_Model_Users) {
        // Each call keeps its own row and sets it as the pending row just before its listener
        // completes, so every completion removes the row it was started for.
        vusModelUsersRequest = mVUS_Model_Users;
        FriendApi.acceptFriend(mVUS_Model_Users.getUser_id(),
                forRow(mVUS_Model_Users, mAcceptFriendListener));
    }

    /**
     * Works like acceptFriend, but the row goes to the reject listener, which neither calls the
     * callback nor uses the same network-error text.
     */
    public void rejectFriend(VUS_Model_Users mVUS_Model_Users) {
        vusModelUsersRequest = mVUS_Model_Users;
        FriendApi.rejectFriend(mVUS_Model_Users.getUser_id(),
                forRow(mVUS_Model_Users, mRejectFriendListener));
    }

    /**
     * Wraps a shared listener so a completion is tied to one row. onStart and onError pass
     * straight through. onComplete first sets vusModelUsersRequest to the captured row. For
     * example, a user accepts A and then B before A answers, so the field holds B. When A
     * completes, the wrapper sets it back to A, and A is the row that gets removed.
     */
    private RequestListener forRow(final VUS_Model_Users row, final RequestListener target) {
        return new RequestListener() {
            @Override
            public void onStart() {
                target.onStart();
            }

            @Override
            public <T> void onError(T... params) {
                target.onError(params);
            }

            @Override
            public <T> void onComplete(T... args) {
                vusModelUsersRequest = row;
                target.onComplete(args);
            }
        };
    }

    @Override
    public void onResume() {

        // Runs the same title setup as initUI each time the fragment resumes, before the base
        // class's onResume.
        final Activity activity = (Activity) getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleName(
                            viewRoot,
                            activity.getResources().getString(
                                    R.string.suggest_friend));
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(
                                    activity,
                                    R.drawable.btn_back_black),
                            VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
                }
            });
        }
        super.onResume();
    }

    /**
     * Handles every page of the suggestion list: the first load and each load-more.
     */
    private RequestListener mSuggestFriendRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            if (loadingViewAnimSuggest != null) {
                loadingViewAnimSuggest.start();
            }
        }

        @Override
        public <T> void onError(T... params) {
            if (loadingViewAnimSuggest != null) {
                loadingViewAnimSuggest.stop();
            }
            // A VolleyError shows the generic no-response text. Any other first parameter is cast
            // to String, so other errors have to carry a String message.
            if (params != null) {
                if (params[0] instanceof VolleyError) {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(),
                            AppCoreBase
                                    .getmActivity()
                                    .getResources()
                                    .getString(
                                            R.string.did_not_receive_a_response_from_server));
                } else {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(),
                            (String) params[0]);
                }
            }
            isErrorSuggest = true;
            // The loading row is hidden on error too. The load-more button is shown again so the
            // same page can be retried.
            llLoadmoreSuggest.setVisibility(View.GONE);
            btLoadmoreSuggest.setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... args) {
            if (loadingViewAnimSuggest != null) {
                loadingViewAnimSuggest.stop();
            }
            isErrorSuggest = false;
            // The first argument has to be the page as a List<VUS_Model_Users>. The cast is
            // unchecked, so a different type only fails later, when elements are read.
            List<VUS_Model_Users> vUS_Model_Users = (List<VUS_Model_Users>) args[0];
            if (!vUS_Model_Users.isEmpty()) {
                int size = vUS_Model_Users.size();
                // A full page keeps load-more visible and a short page hides it. For example, page
                // 2 with 7 rows out of a limit of 20 hides the button, and the 7 rows are still
                // added.
                if (vUS_Model_Users.size() < limit) {
                    btLoadmoreSuggest.setVisibility(View.GONE);
                } else {
                    btLoadmoreSuggest.setVisibility(View.VISIBLE);
                }
                if (size < limit) {
                    if (mPageRequestFriend == 1 && size <= 0) {
                        tvNoFriendSuggest.setVisibility(View.VISIBLE);
                        btLoadmoreSuggest.setVisibility(View.GONE);
                        AppCore.showLog("btLoadmoreRequest GONE" + "  mPageRequestFriend == 1" + "-->");
                    }
                    btLoadmoreSuggest.setVisibility(View.GONE);
                } else {
                    btLoadmoreSuggest.setVisibility(View.VISIBLE);
                }
                // Rows are appended rather than replacing the list, so it grows by one page for
                // each successful load-more.
                mVUS_Model_Users_Suggest_Friend.addAll(vUS_Model_Users);
                mVUS_Adapter_Suggest_Friend.notifyDataSetChanged();
                mLstSuggestFriend.invalidateViews();
                mLstSuggestFriend.requestLayout();
            } else {
                // An empty page shows the no-suggestions text only when it is page 1. On a later
                // page the rows already shown stay, and only the button is hidden.
                if (mPageSuggestFriend == 1) {
                    tvNoFriendSuggest.setVisibility(View.VISIBLE);
                }
                btLoadmoreSuggest.setVisibility(View.GONE);
            }
            // The loading row is hidden on every completion, whatever the page held.
            llLoadmoreSuggest.setVisibility(View.GONE);
        }

    };

    /**
     * Handles every page of the friend-request list. It follows the same rules as the suggestion
     * listener and also manages the accept-all label.
     */
    private RequestListener mRequestFriendRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            if (loadingViewAnimRequest != null) {
                loadingViewAnimRequest.start();
            }
        }

        @Override
        public <T> void onError(T... params) {
            if (loadingViewAnimRequest != null) {
                loadingViewAnimRequest.stop();
            }

            // Same split as the suggestion listener: a VolleyError gets the generic text, and
            // anything else has to be a String message.
            if (params != null) {
                if (params[0] instanceof VolleyError) {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(),
                            AppCoreBase
                                    .getmActivity()
                                    .getResources()
                                    .getString(
                                            R.string.did_not_receive_a_response_from_server));
                } else {
                    AppCoreBase.showLogToast(AppCoreBase.getmActivity(),
                            (String) params[0]);
                }
            }
            // Keeps mPageRequestFriend where it is, so the button shown below reloads the same
            // page.
            isError = true;
            llLoadmoreRequest.setVisibility(View.GONE);
            btLoadmoreRequest.setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... args) {
            if (loadingViewAnimRequest != null) {
                loadingViewAnimRequest.stop();
            }

            isError = false;
            List<VUS_Model_Users> vUS_Model_Users = (List<VUS_Model_Users>) args[0];
            if (!vUS_Model_Users.isEmpty()) {
                int size = vUS_Model_Users.size();

                AppCore.showLog("getFriendRequest -->"+size);
                AppCore.showLog("getFriendRequest limit-->"+limit);

                // Below the limit, this page is treated as the last and load-more is hidden. A
                // full page of 20 keeps it.
                if (size < limit) {
                    if (mPageRequestFriend == 1 && size <= 0) {
                        tvNoFriendRequest.setVisibility(View.VISIBLE);
                        btLoadmoreRequest.setVisibility(View.GONE);
                        AppCore.showLog("btLoadmoreRequest GONE" + "  mPageRequestFriend == 1" + "-->");
                    }
                    btLoadmoreRequest.setVisibility(View.GONE);
                    AppCore.showLog("btLoadmoreRequest GONE" + "-->");
                } else {
                    btLoadmoreRequest.setVisibility(View.VISIBLE);
                }
                mVUS_Model_Users_Request_Friend.addAll(vUS_Model_Users);
                // Accept-all, or removing rows one at a time, may have hidden the list and shown
                // the empty text. A non-empty page reverses both so the new rows can be seen.
                mLstRequestFriend.setVisibility(View.VISIBLE);
                tvNoFriendRequest.setVisibility(View.GONE);
                // Accept-all is shown only if it is currently GONE, so a page arriving while it is
                // already visible changes nothing.
                if (mVUS_Model_Users_Request_Friend.size() > 0
                        && mTvAcceptAll.getVisibility() == View.GONE) {
                    mTvAcceptAll.setVisibility(View.VISIBLE);
                }
                mVUS_Adapter_Request_Friend.notifyDataSetChanged();
                mLstRequestFriend.invalidateViews();
                mLstRequestFriend.requestLayout();
            } else {
                // An empty first page hides accept-all along with showing the empty text. An empty
                // later page leaves both as they are.
                if (mPageRequestFriend == 1) {
                    tvNoFriendRequest.setVisibility(View.VISIBLE);
                    mTvAcceptAll.setVisibility(View.GONE);
                }
                btLoadmoreRequest.setVisibility(View.GONE);
            }
            llLoadmoreRequest.setVisibility(View.GONE);
        }

    };

    @Override
    public void onClick(View v) {
        // Each button is hidden and its loading row shown before the request goes out. It comes
        // back only when the listener shows it again, so one list can't be sent two overlapping
        // load-more requests from here.
        switch (v.getId()) {
            case R.id.btLoadmoreRequest:
                btLoadmoreRequest.setVisibility(View.GONE);
                llLoadmoreRequest.setVisibility(View.VISIBLE);
                // isError tracks the request list and isErrorSuggest the suggestion list. While the
                // flag is true the page number is not advanced, so the next tap retries the same
                // page.
                if (!isError) {
                    mPageRequestFriend++;
                }
                FriendApi.getFriendRequest(mPageRequestFriend, limit,
                        mRequestFriendRequestListener);
                break;
            case R.id.btLoadmoreSuggest:
                btLoadmoreSuggest.setVisibility(View.GONE);
                llLoadmoreSuggest.setVisibility(View.VISIBLE);
                if (!isErrorSuggest) {
                    mPageSuggestFriend++;
                }
                FriendApi.getSuggestFriend(mPageSuggestFriend, limit,
                        mSuggestFriendRequestListener);
                break;
            default:
                break;
        }

    }

    /**
     * Shared by every single accept. It knows which row to remove only through
     * vusModelUsersRequest, which forRow sets just before onComplete runs.
     */
    private RequestListener mAcceptFriendListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... params) {
            dismissProgress();
            // Reads params[0] with no null or length check, so onError needs at least one
            // parameter. A VolleyError shows the no-response text, and anything else is shown as a
            // String.
            if (params[0] instanceof VolleyError) {
                AppCoreBase.showLogToast(
                        getActivity(),
                        getString(R.string.did_not_receive_a_response_from_server));
            } else {
                AppCoreBase.showLogToast(getActivity(), (String) params[0]);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... args) {
            // Only the pending row is removed, and no reload is done. When this empties the list,
            // accept-all is hidden and the empty text shown, just as after accept-all.
            mVUS_Model_Users_Request_Friend.remove(vusModelUsersRequest);
            mVUS_Adapter_Request_Friend.notifyDataSetChanged();
            mLstRequestFriend.invalidateViews();
            mLstRequestFriend.requestLayout();
            if (mVUS_Model_Users_Request_Friend.isEmpty()) {
                mTvAcceptAll.setVisibility(View.GONE);
                tvNoFriendRequest.setVisibility(View.VISIBLE);
            }
            dismissProgress();
            // Passes -1 to setNotificationCountFriendRequest. Accept-all instead passes 0 to
            // setNotificationCountFriendRequestDefault and also broadcasts 0.
            getiShareUtil(getmActivity()).setNotificationCountFriendRequest(-1);
            if (args != null && args.length > 0 && args[0] instanceof String) {
                AppCoreBase.showLogToast(getActivity(), (String) args[0]);
            }
            // After each successful accept, the caller's callback gets true.
            if (callback != null) {
                callback.onHandler(true);
            }

        }

    };

    /**
     * Shared by every single reject. It removes the pending row just like the accept listener, but
     * does not notify the callback.
     */
    private RequestListener mRejectFriendListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... params) {
            dismissProgress();
            // Like the accept listener, it needs at least one error parameter, though a network
            // error here shows title_network_error instead.
            if (params[0] instanceof VolleyError) {
                AppCoreBase
                        .showLogToast(getActivity(),
                                getString(R.string.title_network_error));
            } else {
                AppCoreBase.showLogToast(getActivity(), (String) params[0]);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onComplete(T... args) {
            // The same removal and empty-state steps as an accept, keyed on the row forRow set
            // just before this runs.
            mVUS_Model_Users_Request_Friend.remove(vusModelUsersRequest);
            mVUS_Adapter_Request_Friend.notifyDataSetChanged();
            mLstRequestFriend.invalidateViews();
            mLstRequestFriend.requestLayout();
            if (mVUS_Model_Users_Request_Friend.isEmpty()) {
                mTvAcceptAll.setVisibility(View.GONE);
                tvNoFriendRequest.setVisibility(View.VISIBLE);
            }
            dismissProgress();
            // Passes the same -1 as a single accept does.
            getiShareUtil(getmActivity()).setNotificationCountFriendRequest(-1);
            if (args != null && args.length > 0 && args[0] instanceof String) {
                AppCoreBase.showLogToast(getActivity(), (String) args[0]);
            }
        }

    };
}
