/*
 * Shows the signed-in user's friend list in a fragment, with a header row for friend requests,
 * finding and nearby friends, a footer with a contact count and sync button, pull-to-refresh and a
 * text search. The list is read from the local DB record returned by getFriendsFromDB; when that
 * record is missing, FriendApi.getListFriends fetches it and the listener's onComplete calls
 * initControlList to read the DB again. The list, adaptor, ListView and activity sit in static
 * fields, so the static initListFriendWhenChangStatus can patch online flags without an instance.
 * Search text drives ListFilter, whose publishResults swaps the static list and rebinds it through
 * setListAdaptor; clearing the search rereads the full stored list.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galvirex.quickreturn.library.enums.QuickReturnViewType;
import com.galvirex.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBroadcast;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Friend;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.FriendApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.PinnedHeaderAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i.FragmentLifecycle;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.jivesoftware.smack.packet.Message;

/**
 * The AppBroadcast hooks overridden below (cmdSetReloadFriend, cmdSetProfile, onReceiveMsg,
 * cmdConfirmYes, cmdTitleBackImage) each end in a DB reread, a badge update or a network call
 * before delegating to the superclass.
 */
public class UI_Friends extends AppBroadcast implements FragmentLifecycle, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = UI_Friends.class.getSimpleName();
    /**
     * Static so the static status method can reach it; setupViews replaces it, so it always points
     * to the adaptor built for the most recently created view.
     */
    private static VUS_Adapter_Friend mAdaptor;
    private View viewRoot;
    private View mHeader;
    private TextView txt_count_notification_friend, mEmptyView, mTvCancel, txt_countContact;
    private ImageView mImgDelete;
    EditText mSearchView;
    private ProgressBar mLoadingView;
    private static ListView mListView;
    private Button btn_sync_contact;
    /**
     * Filled once at class load from getmActivity and may still be null then, which is why most
     * entry points below refill it from getmActivity or getActivity before use.
     */
    private static Activity activity = getmActivity();
    /**
     * The list currently shown: the full stored list after initControlList, or a filtered subset
     * after publishResults. It stays null until the first DB read that returns a record.
     */
    private static ArrayList<VUS_Model_Users> friends;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Becomes true at the end of onViewCreated; setUserVisibleHint checks it so it touches the
     * search views only after they exist.
     */
    private boolean isInstance = false;
    /**
     * Holds the user picked by the last long press until cmdConfirmYes sends the removal; it is -1
     * before any long press.
     */
    private int tmp_userID = -1;
    private RelativeLayout rlRFindFriend, rlRequestFriend, rlRNearbyFriend;
    private LinearLayout rtParentEdtSearch;
    public static final Locale LOCALE_VN = new Locale("vi", "VN");
    /**
     * Cleared after the first successful fetch, so a later null DB record in initControlList does
     * not start another fetch and the onComplete-to-initControlList path cannot repeat endlessly.
     */
    private boolean isGetFriendWhenListEmpty = true;
    public UI_Friends() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        // The progress shown here is dismissed at the end of setListAdaptor once the list has been
        // bound.
        showProgress();
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.ui_friends_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // The stored record is used first: if it exists the network is skipped, and if it is null
        // the fetch listener's onComplete rereads the DB through initControlList.
        VUS_Model_Users friends_md = AppCore.VUS_Base_Connect_DB().getFriendsFromDB(getUser().getUser_id());
            if (friends_md == null) {
                FriendApi.getListFriends(activity, mGetListFriendRequestListener);
            }else{
                initControlList(friends_md);
            }
            isInstance = true;

    }

    /**
     * Rereads the DB on each call, so after a removal, a refresh, a broadcast or a cleared search
     * the full stored list replaces any filtered subset.
     */
    private void initControlList() {
        VUS_Model_Users friends_md = AppCore.VUS_Base_Connect_DB().getFriendsFromDB(getUser().getUser_id());
        initControlList(friends_md);
    }
    /**
     * With a record, stores it as the user's friend record, takes its friend list, writes the
     * footer count and rebinds the adaptor; without one it fetches, unless a fetch has already
     * completed. The badge is updated in both cases.
     */
    private void initControlList(VUS_Model_Users friends_md) {

        if (friends_md != null) {
            setUserFriend(friends_md);
            friends = (ArrayList<VUS_Model_Users>) friends_md.getLst_Friends();
            if (friends != null) {
                // The footer text is the count plus the lowercased footer_contact string, for
                // example 12 friends gives "12 " followed by that word.
                txt_countContact.setText(
                        String.valueOf(friends.size()) + " " + activity.getResources().getString(R.string.footer_contact).toLowerCase(Locale.getDefault()));
            }
            // The loading state is set here and replaced straight away by the content or empty
            // state below, once setListAdaptor has bound the list.
            showLoading(mListView, mLoadingView, mEmptyView);

                setListAdaptor();

            // A null list and an empty list both go to showEmptyText.
            if (friends != null && friends.size() > 0) {
                showContent(mListView, mLoadingView, mEmptyView);
            } else {
                showEmptyText(mListView, mLoadingView, mEmptyView);
            }
        }else {
            if (isGetFriendWhenListEmpty)
                FriendApi.getListFriends(activity, mGetListFriendRequestListener);
        }
        initSetTitleCountNotifi(String.valueOf(AppCore.getiShareUtil(activity).getNotificationCountFriendRequest()));
    }

    /**
     * Must run before any initControlList, because that uses txt_countContact, mListView and
     * mAdaptor, all of which are assigned here.
     */
    private void setupViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        rtParentEdtSearch = (LinearLayout) view.findViewById(R.id.rtParentEdtSearch);
        mTvCancel = (TextView) view.findViewById(R.id.tvCancel);
        mImgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        mSearchView = (EditText) view.findViewById(R.id.edit_search);
        mLoadingView = (ProgressBar) view.findViewById(R.id.loading_view);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        // The header is inflated against mListView for its layout params but not attached; it and
        // the footer are added before setAdapter, which older ListView versions require.
        mHeader = LayoutInflater.from(activity).inflate(
                R.layout.tmp_friends_header, mListView, false);
        txt_count_notification_friend = (TextView) mHeader
                .findViewById(R.id.txt_count_notification_friend);
        rlRFindFriend = (RelativeLayout) mHeader
                .findViewById(R.id.rlRFindFriend);
        rlRequestFriend = (RelativeLayout) mHeader
                .findViewById(R.id.rlRequestFriend);
        rlRNearbyFriend = (RelativeLayout) mHeader
                .findViewById(R.id.rlRNearbyFriend);
        mListView.addHeaderView(mHeader);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(
                R.layout.tmp_footer_syc_friend, mListView, false);
        btn_sync_contact = (Button) footerView.findViewById(R.id.btn_sync_contact);
        txt_countContact = (TextView) footerView.findViewById(R.id.txt_countContact);
        mListView.addFooterView(footerView);
        // Built with whatever friends holds now, which is null on a first start; the real data
        // arrives later through setData in setListAdaptor.
        mAdaptor = new VUS_Adapter_Friend(activity, friends, new ListFilter());
            mListView.setAdapter(mAdaptor);

        setEvent();

    }

    private void setEvent() {
        // The quick-return listener gets AppMain.footer as its view to show and hide on scroll;
        // onLoadMore is empty, so scrolling loads no further pages.
        mListView.setOnScrollListener(new QuickReturnListViewOnScrollListener(
                QuickReturnViewType.NORMAL, null, 0, AppMain.footer, 0, true) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
            }

            @Override
            public void onScroll(AbsListView listview, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                super.onScroll(listview, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });

        rlRequestFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCore.hideKeyboard(null);
                // Opens section 36 with callAddNewFriend as its callback, so on return the badge
                // is refreshed and, if the callback reports true, the whole list is fetched again.
                AppCoreBase.CallFragmentSectionWithCallback(36, null,
                        callAddNewFriend, activity);

                // Opening the request screen resets the stored friend-notification count to 0 and
                // broadcasts that change.
                initNotifiEmpty();
            }
        });

        rlRFindFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppCore.hideKeyboard(null);
                AppCoreBase.CallFragmentSectionWithCallback(35, null,
                        callAddNewFriend, activity);
            }
        });

        rlRNearbyFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppCore.hideKeyboard(null);
                // Section 37 is opened without a callback, so returning from it refreshes nothing
                // here.
                CallFragmentSection(37, null);
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is filtered; empty text, such as after the delete icon sets "",
                // rereads the full stored list instead of filtering.
                final String str = s.toString();
                if (mAdaptor != null && str != null && !str.equals("")) {
                    if (activity == null) {
                        activity = AppCoreBase.getmActivity();
                    }
                    if (activity == null) {
                        activity = getActivity();
                    }
                    // The filter call is posted to the UI thread; the matching itself runs in
                    // performFiltering and the results come back through publishResults.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // filter
                            mAdaptor.getFilter().filter(str);
                        }
                    });
                } else {
                    initControlList();
                }
            }
        });
        mImgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the full list.
                mSearchView.setText("");
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing runs initAnimation with false, whose onAnimationEnd clears the text,
                // hides the search bar and reloads the list.
                initAnimation(rtParentEdtSearch, false);
            }
        });

        btn_sync_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragmentSection(78, null);
            }
        });

    }

    /**
     * @param i_id       = UserID
     * @param iIsOnline: 0 = offline, 1 = online
     */
    public static void initListFriendWhenChangStatus(final int i_id, final int iIsOnline) {

        // Relies on the static activity having been set by an earlier fragment creation or by
        // getmActivity; the update itself runs on the UI thread.
        if (activity == null) {
            activity = getmActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdaptor != null && friends != null) {
                    // Every entry whose id matches is updated, so duplicate ids all change; any
                    // iIsOnline other than 0 is stored as online.
                    for (int i = 0; i < friends.size(); i++) {
                        if (friends.get(i).getUser_id() == i_id) {
                            if (iIsOnline == 0) {
                                friends.get(i).setIsOnline(0);
                            } else {
                                friends.get(i).setIsOnline(1);
                            }
                        }
                    }
                    // The static list is changed in place and pushed again, then invalidateViews
                    // redraws the visible rows. When the adaptor or list is null the status change
                    // is not applied.
                    mAdaptor.setData(friends);

                    mListView.invalidateViews();
                    mListView.requestLayout();
                }
            }
        });
    }

    @Override
    public void cmdSetReloadFriend(Message message, String sJIDUser_ID) {
        // The reread happens before the superclass handler runs.
        initControlList();
        super.cmdSetReloadFriend(message, sJIDUser_ID);
    }

    /**
     * Resets the stored friend-notification count and broadcasts 0 so other screens can update
     * their badges.
     */
    private void initNotifiEmpty() {
        AppCore.getiShareUtil(activity).setNotificationCountFriend(0);
        AppBroadcast.sendAppBroadcast(activity, 0);
    }

    /**
     * Each call to performFiltering reads the stored list from the DB again instead of the subset
     * on screen, so every keystroke filters the whole list.
     */
    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            // Spaces are removed only from the query, not from the fields it is compared with:
            // "ann lee" becomes "annlee" and matches only fields that contain that exact run.
            String constraintStr = constraint.toString().toLowerCase(
                    Locale.getDefault()).replace(" ", "");
            FilterResults result = new FilterResults();
            final VUS_Model_Users friend_tmp = AppCore.VUS_Base_Connect_DB().getFriendsFromDB(
                    AppCore.getUser().getUser_id());
            // No record or no list gives null values, which publishResults treats as "keep the
            // current list".
            if (friend_tmp == null) {
                result.count = 0;
                result.values = null;
            } else {
                ArrayList<VUS_Model_Users> friends_lst_tmp = (ArrayList<VUS_Model_Users>) friend_tmp
                        .getLst_Friends();
                if (friends_lst_tmp == null) {
                    result.count = 0;
                    result.values = null;

                } else {
                    // The matches go into a list of their own; the shared static list that the
                    // adaptor shows is replaced only in publishResults, on the UI thread.
                    ArrayList<VUS_Model_Users> matches = new ArrayList<>();
                    // An empty constraint returns the stored list unchanged as the result.
                    if (constraint == null
                            || constraint.toString().length() <= 0) {
                        synchronized (this) {
                            matches = friends_lst_tmp;
                            result.count = matches.size();
                            result.values = matches;
                        }
                    } else {
                        synchronized (this) {
                            // Name (from toString), then email, then phone number are checked with
                            // else-if, so a friend that matches several fields is added only once.
                            for (VUS_Model_Users itemFriend : friends_lst_tmp) {
                                final String sName = itemFriend.toString();

                                final String sEmail = itemFriend.getEmail();
                                final String sPhoneNum = itemFriend
                                        .getPhone_number();

                                if (sName.toLowerCase(Locale.getDefault())
                                        .contains(constraintStr)) {
                                    matches.add(itemFriend);
                                } else if (sEmail
                                        .toLowerCase(Locale.getDefault())
                                        .contains(constraintStr)) {
                                    matches.add(itemFriend);
                                } else if (sPhoneNum
                                        .toLowerCase(Locale.getDefault())
                                        .contains(constraintStr)) {
                                    matches.add(itemFriend);
                                }
                            }
                            result.count = matches.size();
                            result.values = matches;
                        }
                    }
                }

            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            // Runs on the UI thread, where the matches become the friends list that the adaptor
            // shows. A null result (no DB record or no list) leaves the displayed list unchanged.
            ArrayList<VUS_Model_Users> friends_res = (ArrayList<VUS_Model_Users>) results.values;
            // Because the check is on null and not on size, zero matches still replace the list
            // with an empty one.
            if (friends_res != null) {
                friends = friends_res;
                setListAdaptor();
            }
        }

    }

    /**
     * Pushes friends into the adaptor, redraws the list and attaches the click handlers again on
     * each call. Any exception from the adaptor or list is swallowed, so the progress dismissal
     * below always runs.
     */
    private void setListAdaptor() {
        synchronized (this) {
            try {
                mAdaptor.setData(friends);



                mListView.invalidateViews();
                mListView.requestLayout();


                mAdaptor.setActionClickItemFriend(new PinnedHeaderAdapter.IActionClick() {

                    @Override
                    public void onLongClickItemFriend(String avata,
                            String banner, String friendName, int userID,
                            int user_type) {
                        // A long press on a user of type 2 does nothing; any other type stores the
                        // id and shows the delete confirmation with the friend's name, and
                        // cmdConfirmYes then sends the removal.
                        if (2 != user_type) {
                            tmp_userID = userID;
                            onShowDialogConfirm(
                                    activity,
                                    1,
                                    activity.getResources().getString(
                                            R.string.delete_friend_confirm_content,
                                            friendName)).show();
                        }

                    }

                    @Override
                    public void onClickItemFriend(String avata, String banner,
                            String friendName, int userID, int user_type) {
                        // The profile data is handed over through UI_Profile's static setter
                        // before section 6 is opened, so it is set before that screen reads it.
                        UI_Profile.setUser_id(userID, friendName, avata,
                                banner, user_type);
                        CallFragmentSection(6, null);
                    }
                });
            } catch (Exception e) {
            }

            dismissProgress();
        }
    }

    /**
     * Each constant carries a level from 0 to 3 in declaration order, returned by getStrength.
     */
    public enum Strength {
        Primary(0), Secondary(1), Tertiary(2), Identical(3);
        private int fStrength;

        int getStrength() {
            return fStrength;
        }

        Strength(int aStrength) {
            fStrength = aStrength;
        }
    }

    @Override
    public void cmdConfirmYes() {
        // Uses the id stored by the last long press, then lets the superclass finish the
        // confirmation.
        FriendApi.removeFriend(tmp_userID, activity,
                mRemoveFriendRequestListener);

        super.cmdConfirmYes();
    }

    private RequestListener mRemoveFriendRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... e) {
            dismissProgress();
            // Only the first error argument is looked at: a VolleyError maps to the fixed
            // no-response message, and any other value is expected to be the message String
            // itself.
            if (e != null) {
                if (e[0] instanceof VolleyError) {
                    // Show Lỗi Không nhận được phản hồi từ sever
                    AppCoreBase.showLogToast(activity,
                            activity.getResources().getString(
                                    R.string.did_not_receive_a_response_from_server));
                } else {
                    AppCoreBase.showLogToast(activity,
                            (String) e[0]);
                }
            }
        }

        @Override
        public <T> void onComplete(T... result) {
            dismissProgress();
            // After a removal, the stored list is read again and bound.
            initControlList();

        }
    };
    private AppCoreBase.Callback callAddNewFriend = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(final T msg) {

            initSetTitleCountNotifi(String.valueOf(AppCore.getiShareUtil(activity).getNotificationCountFriendRequest()));
            // msg must be a Boolean; true triggers a full refresh, false only updates the badge
            // above.
            boolean isRefresh = (Boolean) msg;
            if (isRefresh) {
                onRefresh();
            }
        }
    };

    @Override
    public void onRefresh() {
        // The stored friend version is reset to -1 before the fetch is sent.
        AppCore.getiShareUtil(activity).setFriendVer(-1);
        FriendApi.getListFriends(activity, mGetListFriendRequestListener);


    }

    private RequestListener mGetListFriendRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            // The swipe spinner is driven by this listener for every fetch, including those not
            // started by a swipe.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public <T> void onError(T... e) {

            if (e != null) {
                if (e[0] instanceof VolleyError) {
                    // Show Lỗi Không nhận được phản hồi từ sever
                    AppCoreBase.showLogToast(activity,
                            activity.getResources().getString(
                                    R.string.did_not_receive_a_response_from_server));
                } else {
                    AppCoreBase.showLogToast(activity,
                            (String) e[0]);
                }

            }

            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public <T> void onComplete(T... result) {
            mSwipeRefreshLayout.setRefreshing(false);
            // From here on, a null DB record in initControlList no longer starts another fetch.
            isGetFriendWhenListEmpty = false;
            // Roster entries are requested from SmackService before the stored list is reread and
            // bound.
            SmackService.getRosterEntries();
            initControlList();

        }
    };

    private void showLoading(View contentView, View loadingView, View emptyView) {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showContent(View contentView, View loadingView, View emptyView) {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyText(View contentView, View loadingView,
            View emptyView) {

        // The list stays visible and the empty text hidden, so the header and footer rows stay
        // reachable with no friends.
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current search text is saved under "constraint" only when it is not empty.
        String currFilter = mSearchView.getText().toString();
        if (currFilter != null && currFilter.length() > 0) {
            outState.putString("constraint", currFilter);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Used when the search closes or the page leaves view; besides hiding the bar and buttons it
     * hides the keyboard.
     */
    private void hideTitleSearch() {
        initVisibleTitle(viewRoot, false);
        mTvCancel.setVisibility(View.GONE);
        mImgDelete.setVisibility(View.GONE);
        rtParentEdtSearch.setVisibility(View.GONE);
        hideKeyboard(mSearchView);

    }

    /**
     * Each view is null-checked because the title-bar button can call this before the views or
     * root exist.
     */
    private void showTitleSearch() {
        if (viewRoot != null) {
            initVisibleTitle(viewRoot, true);
        }
        if (mImgDelete != null) {
            mImgDelete.setVisibility(View.VISIBLE);
        }
        if (mTvCancel != null) {
            mTvCancel.setVisibility(View.VISIBLE);
        }
        if (rtParentEdtSearch != null) {
            rtParentEdtSearch.setVisibility(View.VISIBLE);
            initAnimation(rtParentEdtSearch, true);
        }
        if (mSearchView != null) {
            showKeyboard(mSearchView);
        }
    }

    /**
     * Both directions use a zero-offset translation, so the 80 ms animation serves as a short
     * delay; the closing work is done in onAnimationEnd.
     */
    public void initAnimation(LinearLayout vLayout, final boolean isAnimation) {
        final TranslateAnimation animation;
        if (isAnimation) {
            animation = new TranslateAnimation(0, 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, 0, 0, 0);
        }
        animation.setDuration(80);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Only closing (false) clears the text, hides the bar and rereads the full list;
                // opening does nothing at the end.
                if (!isAnimation) {
                    mSearchView.setText("");
                    hideTitleSearch();
                    initControlList();
                }

            }
        });
        vLayout.startAnimation(animation);
    }

    @Override
    public synchronized void cmdSetProfile(VUS_Model_Users acct) {
        // The method is synchronized, and the reread happens before the superclass handler.
        initControlList();
        super.cmdSetProfile(acct);
    }

    @Override
    public void onPauseFragment() {
    }

    @Override
    public void onResumeFragment(final View viewRoot) {

        if (activity == null) {
            activity = getmActivity();
        }
        if (activity == null) {
            activity = getActivity();
        }

        // The title bar setup is posted to the UI thread and uses the viewRoot passed in; the
        // field is stored afterwards for hideTitleSearch to use later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResetTitle(viewRoot);
                initSetTitleName(viewRoot, activity.getResources().getString(R.string.title_friends));
                initSetTitleBackImage(
                        viewRoot,
                        Utils.getBitmapResource(activity,R.drawable.icon_search_title),
                        AppCoreBase.VISIBLE_TEXT);
                initSetTitleImageEdit(
                        viewRoot,
                        null,
                        AppCoreBase.INVISIBLE_TEXT);
                initBackgroundColor(viewRoot, R.color.reskin_yallow);
            }
        });
        this.viewRoot = viewRoot;

    }

    @Override
    public void cmdTitleBackImage() {
        // The title-bar search icon opens the search bar and focuses the keyboard on the search
        // field.
        showKeyboard(mSearchView);
        showTitleSearch();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page leaves view after creation, the search is cleared, which restores the full
        // list, and the bar is hidden.
        if (!isVisibleToUser && isInstance) {
            mSearchView.setText("");
            hideTitleSearch();
        }
    }

    @Override
    protected void onReceiveMsg(Context context, Intent intent) {
        // Each broadcast updates the badge; a pending accepted-friend count is reset to 0 and
        // triggers a full refresh so new friends show up.
        initSetTitleCountNotifi(String.valueOf(AppCore.getiShareUtil(activity).getNotificationCountFriendRequest()));
        if (AppCore.getiShareUtil(activity).getNotificationCountAcceptFriend() > 0){
            AppCore.getiShareUtil(activity).setNotificationCountAcceptFriend(0);
            onRefresh();
        }
        super.onReceiveMsg(context, intent);
    }

    /**
     * Badge rule traced: "" or "0" hides it; "5" shows "5"; "150" shows "+99"; "-3" shows "0"; a
     * non-number such as "abc" parses to 0 and is shown as is.
     */
    private synchronized void initSetTitleCountNotifi(final String count) {
        if (activity == null) {
            activity = getmActivity();
        }
        if (activity == null) {
            activity = getActivity();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    try {
                        txt_count_notification_friend = null;
                        // The badge view is looked up again from mHeader each time, so it always
                        // points into the current header.
                        txt_count_notification_friend = (TextView) mHeader
                                .findViewById(R.id.txt_count_notification_friend);



                        if (count.isEmpty() || count.equals("") || count.equals("0")){
                            txt_count_notification_friend.setVisibility(View.GONE);
                        }else{
                            int notiCount = 0;
                            try {
                                notiCount = Integer.parseInt(count);
                            }catch (Exception e){
                            }
                            String strnotiCount = count;
                            if (notiCount >= 100){
                                strnotiCount = "+99";
                            }
                            if (notiCount < 0){
                                strnotiCount = "0";
                            }
                            txt_count_notification_friend.setVisibility(View.VISIBLE);
                            txt_count_notification_friend
                                    .setText(String.valueOf(strnotiCount));
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

}
