/*
 * Lists the users referred under the static withDrawID and opens a profile when one is tapped.
 * After the view is bound, ScoinApi.getListReferrals is called with the user's token and that id.
 * requestListener shows progress on start and shows a toast on error. On completion it takes the
 * returned list and, if the list is non-empty, builds a MyReferrallsAdapter whose item taps pass
 * the user's data to UI_Profile and switch section.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.MyReferrallsAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

public class UI_Scoin_MyReferral extends BaseScoinFragment {
    /**
     * Read when onViewCreated sends the request, so it must be set before this fragment's view is
     * created; it starts empty.
     */
    public static String withDrawID = "";

    /**
     * Reassigned in onCreateView, with getActivity as the fallback when getmActivity returns null.
     */
    private Activity activity = getmActivity();
    private MyReferrallsAdapter myReferrallsAdapter;
    private ArrayList<VUS_Model_Users> friendsList = new ArrayList<>();
    private ListView rcList;


    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... t) {
            // A VolleyError shows the no-response message; any other first argument is shown as
            // the message; progress is dismissed in both cases.
            if (t[0] instanceof VolleyError) {
                AppCore.showLogToast(activity, getString(R.string.did_not_receive_a_response_from_server));
            } else {
                AppCore.showLogToast(activity, (String) t[0]);
            }
            dismissProgress();
        }

        @Override
        public <T> void onComplete(T... t) {
            // The response's first argument replaces the list; when it is null or empty no adapter
            // is set, so the list keeps whatever it showed before.
            friendsList.clear();
            friendsList = (ArrayList<VUS_Model_Users>) t[0];
            if (friendsList != null && friendsList.size() > 0) {
                myReferrallsAdapter = new MyReferrallsAdapter(activity, friendsList);
                new LinearLayoutManager(activity);
                rcList.setAdapter(myReferrallsAdapter);
                // A tap hands the user's id, name, avatar, cover and type to UI_Profile before
                // switching section.
                myReferrallsAdapter.setiClickItemRef(new MyReferrallsAdapter.IClickItemRef() {
                    @Override
                    public void onClickItem(VUS_Model_Users vusModelUsersAddRef) {
                        int userID = vusModelUsersAddRef.getUser_id();
                        String friendName = vusModelUsersAddRef.toString();
                        String avata = vusModelUsersAddRef.getAvatar_thumb();
                        String banner = vusModelUsersAddRef.getCover_full();
                        int userType = vusModelUsersAddRef.getUser_type();
                        UI_Profile.setUser_id(userID, friendName, avata, banner, userType);
                        CallFragmentSection(6, null);
                    }
                });
            }

            // Reached whether or not the result had entries, so the progress indicator always
            // closes.
            dismissProgress();
        }
    };

    private AppCoreBase.Callback callback = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T t) {

        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.scoin_getlist_activity, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)  {
        super.onViewCreated(view,savedInstanceState);
        initAB(view);
        setTitleScoin(getString(R.string.my_referral));
        rcList = (ListView) view.findViewById(R.id.rcList);
        // Sent only after rcList is bound, because onComplete sets the adapter on it.
        ScoinApi.getListReferrals(AppCore.getUser().getAuth_token(),withDrawID,activity, requestListener);
    }

}
