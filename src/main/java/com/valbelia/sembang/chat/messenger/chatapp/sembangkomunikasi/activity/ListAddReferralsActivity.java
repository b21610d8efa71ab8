/*
 * Shows the signed-in user's friends so one can be picked as a referral, and returns the pick to
 * the screen that opened it. Rows come from the friend list held by AppCore. Tapping add opens a
 * confirm dialog; on OK the addReferral request runs, and when it completes the chosen friend is
 * put into the result intent and the screen finishes. Each change in the search box starts a
 * background filter task, which builds a fresh adapter over the matches and reuses the same add
 * listener, so rows behave the same whether filtered or not.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.AddReferrallsAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.TypingEditText;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.ConfirmDialog;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.util.ArrayList;
import java.util.List;

public class ListAddReferralsActivity extends BaseScoinActivity {
    /**
     * Full friend list; the filter always scans this list, never an earlier filter result, so
     * deleting characters widens the match again.
     */
    private List<VUS_Model_Users> vusModelUserses = new ArrayList<>();
    private AddReferrallsAdapter addReferrallsAdapter;
    private ListView rcList;
    private LinearLayout llLoading;
    /**
     * Signed-in user whose auth token is sent with addReferral; onCreate replaces it with
     * AppCore.getUser().
     */
    private VUS_Model_Users vusModelUsers = new VUS_Model_Users();
    /**
     * Kept in a field so each adapter the filter task builds can be given this same listener.
     */
    private AddReferrallsAdapter.AddReferralListener addReferralListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scoin_getlist_activity);

        initAB();
        setTitleScoin(getString(R.string.add_referral));
        showABSearch();

        // Both are read before the adapter is built, since the adapter is handed vusModelUserses
        // directly.
        vusModelUsers = AppCore.getUser();
        vusModelUserses = AppCore.getUserFriend().getLst_Friends();

        rcList = (ListView) findViewById(R.id.rcList);
        llLoading = (LinearLayout) findViewById(R.id.llLoading);
        addReferrallsAdapter = new AddReferrallsAdapter(vusModelUserses);
        rcList.setAdapter(addReferrallsAdapter);
        addReferrallsAdapter.setAddReferralListener(addReferralListener = new AddReferrallsAdapter.AddReferralListener() {
            @Override
            public void clickItem(VUS_Model_Users vusModelUsers) {

            }

            @Override
            public void clickAdd(final VUS_Model_Users vusModelUsersFriend) {
                ConfirmDialog confirmDialog = new ConfirmDialog(ListAddReferralsActivity.this,
                        getString(R.string.add_referral),
                        getString(R.string.add_referral_question),
                        0, true);
                confirmDialog.setOnActionClick(new ConfirmDialog.onActionClick() {
                    @Override
                    public void onClickOk() {
                        // The friend's numeric id is sent as a string; the request reports back
                        // through onStart, then onError or onComplete.
                        ScoinApi.addReferral(vusModelUsers.getAuth_token(), String.valueOf(vusModelUsersFriend.getUser_id()), activity, new RequestListener() {
                            @Override
                            public void onStart() {
                                showProgress();
                                AppCore.showLogError("onStart");
                            }

                            @Override
                            public <T> void onError(T... t) {
                                // Only the first element is checked: a VolleyError is shown as a
                                // generic no-response message, and anything else is cast to String
                                // and shown as is.
                                if (t[0] instanceof VolleyError) {
                                    AppCore.showLogToast(activity, getString(R.string.did_not_receive_a_response_from_server));
                                } else {
                                    AppCore.showLogToast(activity, (String) t[0]);
                                }
                                dismissProgress();
                            }

                            @Override
                            public <T> void onComplete(T... t) {
                                AppCore.showLogError("onComplete");
                                dismissProgress();
                                // Reuses the intent that started this screen as the result,
                                // carrying the chosen friend under INTENT_RETURN_ADD_REF with
                                // CODE_OK, so the caller can read it in onActivityResult.
                                Bundle bundle = new Bundle();
                                Intent intent = getIntent();
                                bundle.putSerializable(VUS_Key.INTENT_RETURN_ADD_REF, vusModelUsersFriend);
                                intent.putExtras(bundle);
                                setResult(VUS_Key.CODE_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                confirmDialog.show();
            }
        });

        edtSearch.addTextChangedListener(new TypingEditText(activityScoin) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased here and compared with lowercased names in the task, so matching
                // ignores case; an empty box matches every friend, because every string starts
                // with "".
                String nameFilter = s.toString().toLowerCase();
                // A new task is started per change and earlier ones are not cancelled, so
                // whichever task finishes last decides which list is shown.
                new FilterListAss(nameFilter).execute();
            }
        });
    }

    /**
     * Filters off the main thread: onPreExecute swaps the list for the loading view,
     * doInBackground collects the matches, and onPostExecute shows them.
     */
    private class FilterListAss extends AsyncTask<Void, Void, Void> {

        /**
         * Written only in doInBackground and read only in onPostExecute, which AsyncTask runs
         * after it finishes, so no locking is used.
         */
        private List<VUS_Model_Users> lstFilter = new ArrayList<>();
        private String nameFilter;

        public FilterListAss(String nameFilter) {
            this.nameFilter = nameFilter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            llLoading.setVisibility(View.VISIBLE);
            rcList.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            VUS_Model_Users vusModelUsers;
            String name;

            for (int i = 0, j = vusModelUserses.size(); i < j; i++) {
                vusModelUsers = vusModelUserses.get(i);
                name = vusModelUsers.toString().toLowerCase();

                // Prefix match on each user's lowercased toString: the filter "an" keeps a user
                // whose toString is "Anna" but not one whose toString is "Joanna".
                if (name.startsWith(nameFilter)) {
                    lstFilter.add(vusModelUsers);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Builds a new adapter instead of changing the old one, and sets the shared listener
            // again so add still opens the confirm dialog.
            addReferrallsAdapter = new AddReferrallsAdapter(lstFilter);
            addReferrallsAdapter.setAddReferralListener(addReferralListener);
            rcList.setAdapter(addReferrallsAdapter);
            llLoading.setVisibility(View.GONE);
            rcList.setVisibility(View.VISIBLE);
        }
    }
}
