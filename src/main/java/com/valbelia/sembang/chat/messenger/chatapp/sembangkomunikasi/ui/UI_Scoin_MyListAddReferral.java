/*
 * Lets the user pick one of their friends as a referral. The friend list from
 * AppCore.getUserFriend() feeds an AddReferrallsAdapter. Tapping add asks for confirmation, then
 * sends ScoinApi.addReferral with the user's token and the friend's id; on success the friend is
 * passed to the optional callback and the screen goes back through cmdTitleBackImage. Tapping a
 * row opens that friend's profile, and each edit of the action-bar search box starts a
 * FilterListAss task that swaps the adapter's list for the friends whose names start with the
 * typed text, ignoring case.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.AddReferrallsAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.ConfirmDialog;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UI_Scoin_MyListAddReferral extends BaseScoinFragment {

    private ListView rcList;
    /**
     * Full friend list; each filter task reads from it and collects matches into a new list of its
     * own.
     */
    private List<VUS_Model_Users> vusModelUserses = new ArrayList<>();
    private VUS_Model_Users vusModelUsers = new VUS_Model_Users();
    private AddReferrallsAdapter addReferrallsAdapter;
    /**
     * Set only by the second constructor; it receives the added friend on success, and when it is
     * null a successful add just goes back.
     */
    private AppCoreBase.Callback callback;
    private LinearLayout llLoading;
    public UI_Scoin_MyListAddReferral() {
    }

    public UI_Scoin_MyListAddReferral(AppCoreBase.Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale is applied before inflation so that the layout picks up localized strings.
        Utils.setLocale(AppCore.getmActivity());
        return inflater.inflate(R.layout.scoin_getlist_activity, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Action bar set up from the inflated view, then titled and switched to its search mode.
        initAB(view);
        setTitleScoin(getString(R.string.add_referral));
        showABSearch();
        vusModelUsers = AppCore.getUser();
        vusModelUserses = AppCore.getUserFriend().getLst_Friends();
        rcList = (ListView) view.findViewById(R.id.rcList);
        llLoading = (LinearLayout) view.findViewById(R.id.llLoading);
        // The adapter starts with the whole friend list; searches later replace its contents
        // through resetList.
        addReferrallsAdapter = new AddReferrallsAdapter(vusModelUserses);
        rcList.setAdapter(addReferrallsAdapter);
        addReferrallsAdapter.setAddReferralListener(new AddReferrallsAdapter.AddReferralListener() {
            @Override
            public void clickAdd(final VUS_Model_Users vusModelUsersFriend) {
                // The keyboard is hidden so that it does not cover the confirmation dialog.
                AppCore.hideKeyboard(null);
                ConfirmDialog confirmDialog = new ConfirmDialog(AppCoreBase.getmActivity(), AppCoreBase.getmActivity().getResources().getString(R.string.attention), AppCoreBase.getmActivity().getResources().getString(R.string.add_referral_question), 0, true);
                confirmDialog.setOnActionClick(new ConfirmDialog.onActionClick() {
                    @Override
                    public void onClickOk() {
                        // The friend's numeric id is sent as a string together with the current
                        // user's auth token; nothing is sent if the dialog is cancelled.
                        ScoinApi.addReferral(vusModelUsers.getAuth_token(), String.valueOf(vusModelUsersFriend.getUser_id()), AppCoreBase.getmActivity(), new RequestListener() {
                            @Override
                            public void onStart() {
                                showProgress();
                            }

                            @Override
                            public <T> void onError(T... t) {
                                // Progress is dismissed first. A null argument array shows no
                                // toast; a VolleyError shows the no-response message; otherwise
                                // the first argument is shown as the server's message.
                                dismissProgress();
                                if (t != null) {
                                    if (t[0] instanceof VolleyError) {
                                        AppCore.showLogToast(AppCoreBase.getmActivity(), AppCoreBase.getmActivity().getResources().getString(R.string.did_not_receive_a_response_from_server));
                                    } else {
                                        AppCore.showLogToast(AppCoreBase.getmActivity(), (String) t[0]);
                                    }
                                }
                            }

                            @Override
                            public <T> void onComplete(T... t) {
                                // The callback is notified before the progress closes and the
                                // screen navigates back.
                                if (callback != null) {
                                    callback.onHandler(vusModelUsersFriend);
                                }
                                dismissProgress();
                                cmdTitleBackImage();
                            }
                        });
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void clickItem(VUS_Model_Users vusModelUsersFriend) {
                // The friend's id, display name, avatar, cover and user type are handed to
                // UI_Profile's static setter before switching section, so the profile screen has
                // them when it opens.
                int userID = vusModelUsersFriend.getUser_id();
                String friendName = vusModelUsersFriend.toString();
                String avata = vusModelUsersFriend.getAvatar_thumb();
                String banner = vusModelUsersFriend.getCover_full();
                int userType = vusModelUsersFriend.getUser_type();
                UI_Profile.setUser_id(userID, friendName, avata, banner, userType);
                CallFragmentSection(6, null);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased so that it compares with the lowercased names in the filter task.
                String str = s.toString().toLowerCase();
                new FilterListAss(str).execute();
            }
        });
    }

    // Filters the friend list by name prefix off the UI thread.
    private class FilterListAss extends AsyncTask<Void, Void, Void> {
        /**
         * Built fresh for each task, so results from one search never mix with another.
         */
        private List<VUS_Model_Users> lstFilter;
        private String nameFilter;

        public FilterListAss(String str) {
            this.lstFilter = new ArrayList<>();
            this.nameFilter = str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner replaces the list while filtering runs.
            llLoading.setVisibility(View.VISIBLE);
            rcList.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Matches the start of each user's toString text, so "an" keeps "Anna Lee" but drops
            // "Joanna"; an empty filter matches every name and restores the full list.
            int length = vusModelUserses.size();
            for (int i = 0; i < length; i++) {
                VUS_Model_Users vusModelUsers = vusModelUserses.get(i);
                String name = vusModelUsers.toString().toLowerCase();
                if (name.startsWith(nameFilter)) {
                    lstFilter.add(vusModelUsers);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after filtering, so the adapter contents and the visibility of
            // the list and spinner are changed only here.
            addReferrallsAdapter.resetList(lstFilter);
            llLoading.setVisibility(View.GONE);
            rcList.setVisibility(View.VISIBLE);
        }
    }
}
