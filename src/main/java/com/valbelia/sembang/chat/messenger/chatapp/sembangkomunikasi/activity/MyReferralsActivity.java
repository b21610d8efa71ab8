/*
 * Fetches and lists the referrals tied to a withdrawal id passed in by the caller. onCreate reads
 * the id from the intent and starts getListReferrals with the user's auth token. requestListener
 * shows progress on start, shows a toast on error, and on completion fills the list.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.MyReferrallsAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;

import java.util.ArrayList;

public class MyReferralsActivity extends BaseScoinActivity {
    private ListView rcList;
    private ArrayList<VUS_Model_Users> friendsList = new ArrayList<>();
    private MyReferrallsAdapter myReferrallsAdapter;
    /**
     * Sent as the withdrawal id; getStringExtra returns null when the extra is missing, so this
     * can be null even when an intent is present.
     */
    private String withDrawID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoin_getlist_activity);

        //init AB
        initAB();
        setTitleScoin(getString(R.string.my_referral_list));

        rcList = (ListView) findViewById(R.id.rcList);

        Intent intent = getIntent();
        if(intent != null){
            withDrawID = intent.getStringExtra("withdraw_id");
        }

        //load the referral list from the server
        ScoinApi.getListReferrals(AppCore.getUser().getAuth_token(),  withDrawID, activity, requestListener);
    }


    //request listener
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onStart() {
            activityScoin.showProgress();
        }

        @Override
        public <T> void onError(T... t) {
            // A VolleyError means no reply from the server and is shown as a generic message; any
            // other first value is cast to String and shown.
            if (t[0] instanceof VolleyError) {
                AppCore.showLogToast(activity, getString(R.string.did_not_receive_a_response_from_server));
            } else {
                AppCore.showLogToast(activity, (String) t[0]);
            }
            activityScoin.dismissProgress();
        }

        @Override
        public <T> void onComplete(T... t) {
            friendsList.clear();
            // The first value is taken as the list of referred users; a null or empty result sets
            // no adapter, so the list stays empty.
            friendsList = (ArrayList<VUS_Model_Users>) t[0];

            if (friendsList != null && friendsList.size() > 0) {

                myReferrallsAdapter = new MyReferrallsAdapter(activity, friendsList);
                rcList.setAdapter(myReferrallsAdapter);
            }
            activityScoin.dismissProgress();
        }
    };
}
