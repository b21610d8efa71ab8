/*
 * Shows the signed-in user's coin withdrawal history as a list of expandable rows. Once the view
 * is bound, getHistory sends the user's auth token through ScoinApi. On success it clears the
 * container and inflates one row per entry of the "coins" array, filling each row through
 * setDataHistory and initViewHistories. On failure it shows a reload panel whose button calls
 * getHistory again. The views, inflater, activity and user sit in static fields shared by every
 * instance, so getHistory and the row helpers rely on onViewCreated having set them first. A
 * withdraw-success signal from MainScreen or the event bus reloads the list, and a history-tab
 * event scrolls it to the top.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.BusEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.ScoinHistoryEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import org.json.JSONArray;
import org.json.JSONObject;

public class UI_Scoin_History extends BaseScoinFragment {
    /**
     * Context for the API call and for the row inflater; first read when the class loads, then
     * reassigned in onCreateView, falling back to getActivity when getmActivity returns null.
     */
    private static Activity activity = getmActivity();
    private ScrollView scrollView;
    private MainScreen mainScreen;
    /**
     * Set in onViewCreated from activity and used by onComplete to inflate each row.
     */
    private static LayoutInflater inflater;
    /**
     * Supplies the auth token getHistory sends; replaced with AppCore.getUser() in onViewCreated
     * before the first request.
     */
    private static VUS_Model_Users vusModelUsers = new VUS_Model_Users();
    private static LinearLayout llHistory;
    private static TextView tvTitle;
    private static TextView tvContent;
    private static Button btReload;
    private static LinearLayout llReload;
    /**
     * One shared listener that showLoadFail attaches to the reload button, so a tap reruns the
     * same request.
     */
    private static View.OnClickListener clickReload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getHistory();
        }
    };

    /**
     * With a MainScreen, onViewCreated also registers a page listener that reloads after a
     * withdrawal; the no-argument constructor leaves mainScreen null, so only bus events trigger
     * that reload.
     */
    public UI_Scoin_History(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
    }

    public UI_Scoin_History() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getmActivity may return null here, in which case the host activity from getActivity is
        // used instead.
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.history_scoin_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflater and every view field must be set before the request at the end of this
        // method, because the response callbacks write into them.
        inflater = LayoutInflater.from(activity);
        vusModelUsers = AppCore.getUser();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        llHistory = (LinearLayout) view.findViewById(R.id.llHistory);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        btReload = (Button) view.findViewById(R.id.btReload);
        llReload = (LinearLayout) view.findViewById(R.id.llReload);
        // Only registered when the fragment was built with a MainScreen.
        if (mainScreen != null) {
            mainScreen.setOnChangePageListener(new MainScreen.OnChangePageListener() {
                @Override
                public void onChangeTabHistoryScoin() {
                }

                @Override
                public void onWithDrawSuccess() {
                    getHistory();
                }
            });
        }
        // Initial load, issued only after all static view references point at this view.
        getHistory();
    }

    @Override
    public void onEvent(BusEntity event) {
        super.onEvent(event);
        int keyEvent = event.getKey();
        // The scroll is posted to the view's message queue so that it runs after pending layout
        // work rather than during event handling.
        if (keyEvent == VUS_Key.EVENT_KEY_CLICK_TAB_HIS) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        } else if (keyEvent == VUS_Key.EVENT_KEY_WTTHDRAW_SUCCESS) {
            // A finished withdrawal adds an entry, so the list is fetched again.
            getHistory();
        }
    }

    /**
     * Fills the failure title and message, makes the reload panel visible and reattaches the click
     * handler; onComplete hides the panel again on the next successful load.
     */
    private static void showLoadFail(String title, String content, View.OnClickListener onClickListener) {
        tvTitle.setText(title);
        tvContent.setText(content);
        llReload.setVisibility(View.VISIBLE);
        btReload.setOnClickListener(onClickListener);
    }

    /**
     * No loading indicator is shown in onStart; rows appear only when the response arrives.
     */
    public static void getHistory() {
        ScoinApi.getHistory(vusModelUsers.getAuth_token(), activity, new RequestListener() {
            @Override
            public void onStart() {

            }

            @Override
            public <T> void onError(T... t) {
                // A null argument array shows nothing. A VolleyError shows the no-response
                // message; any other first argument is cast to String and gets the reload hint
                // appended, so "Token expired" becomes "Token expired " followed by the
                // click_to_reload text.
                if (t != null) {
                    if (t[0] instanceof VolleyError) {
                        showLoadFail(AppCore.getmActivity().getString(R.string.load_data_failed), AppCore.getmActivity().getString(R.string.did_not_receive_a_response_from_server), clickReload);
                    } else {
                        showLoadFail(AppCore.getmActivity().getString(R.string.load_data_failed), (String) t[0] + " " + AppCore.getmActivity().getString(R.string.click_to_reload), clickReload);
                    }
                }
            }

            @Override
            public <T> void onComplete(T... t) {
                // Old rows are removed before rebuilding so that repeated loads do not stack
                // duplicates, and the reload panel is hidden.
                llHistory.removeAllViews();
                llHistory.invalidate();
                llReload.setVisibility(View.GONE);
                JSONObject jsonObject = (JSONObject) t[0];
                // The payload comes from JsonParse.getJsonData; an empty "coins" array leaves the
                // container empty.
                JSONObject jRoot = JsonParse.getJsonData(jsonObject);
                JSONArray jArrCoin = jRoot.optJSONArray("coins");
                int lengCoin = jArrCoin.length();
                for (int i = 0; i < lengCoin; i++) {
                    JSONObject jObjCoin = jArrCoin.optJSONObject(i);
                    // Each entry is parsed into an entity, given a freshly inflated row, and bound
                    // with its index so that only the first row starts expanded.
                    ScoinHistoryEntity scoinHistoryEntity = new ScoinHistoryEntity().setDataHistory(jObjCoin);
                    View viewHistory = inflater.inflate(R.layout.item_scoin_history, null);
                    setDataHistory(viewHistory, scoinHistoryEntity, i);
                    llHistory.addView(viewHistory);
                    llHistory.invalidate();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds one history row: expands the detail section for index 0, makes the time header toggle
     * that section, and fills the summary fields immediately.
     */
    private static void setDataHistory(View itemView, final ScoinHistoryEntity scoinHistoryEntity, int pos) {
        final LinearLayout llTime = (LinearLayout) itemView.findViewById(R.id.llTime);
        final LinearLayout llLoading = (LinearLayout) itemView.findViewById(R.id.llLoading);
        final LinearLayout llContent = (LinearLayout) itemView.findViewById(R.id.llContent);

        final RobotoTextView tvTime = (RobotoTextView) itemView.findViewById(R.id.tvTime);
        final RobotoTextView tvStatus = (RobotoTextView) itemView.findViewById(R.id.tvStatus);
        final RobotoTextView tvTotal = (RobotoTextView) itemView.findViewById(R.id.tvTotal);
        final RobotoTextView tvPending = (RobotoTextView) itemView.findViewById(R.id.tvPending);
        final ImageView ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);

        // Rows other than the first keep whatever visibility the item layout gives llContent.
        if (pos == 0) {
            llContent.setVisibility(View.VISIBLE);
        }

        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViewHistories(scoinHistoryEntity, llContent, tvTime, tvStatus, tvTotal, tvPending, ivStatus, llLoading);
            }
        });
        // Filled right away so that collapsed rows still show time, amount and status.
        initViewHistories(scoinHistoryEntity, tvTime, tvStatus, tvTotal, tvPending, ivStatus);
    }

    // Toggles the detail section of a history item.
    private static void initViewHistories(ScoinHistoryEntity scoinHistoryEntity, LinearLayout llContent, RobotoTextView tvTime, RobotoTextView tvStatus, RobotoTextView tvTotal, RobotoTextView tvPending, ImageView ivStatus, LinearLayout llLoading) {
        // Only GONE counts as collapsed: expanding refreshes the fields, hides the loading view
        // and shows the content, while any other visibility collapses the section to GONE.
        if (llContent.getVisibility() == View.GONE) {
            initViewHistories(scoinHistoryEntity, tvTime, tvStatus, tvTotal, tvPending, ivStatus);
            llLoading.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        } else {
            llContent.setVisibility(View.GONE);
        }
    }

    /**
     * A null entity leaves every view untouched. The status is compared with four VUS_Key
     * constants to choose label, colour and icon, and a status matching none of them leaves those
     * views as they were.
     */
    private static void initViewHistories(ScoinHistoryEntity scoinHistoryEntity, RobotoTextView tvTime, RobotoTextView tvStatus, RobotoTextView tvTotal, RobotoTextView tvPending, ImageView ivStatus) {
        if (scoinHistoryEntity != null) {
            int status = scoinHistoryEntity.getStatus();
            String coin = scoinHistoryEntity.getCoin();
            String withdraw_time = scoinHistoryEntity.getWithdraw_time();
            // The withdrawal time is reformatted by TimeUtil.convertFormatMDYScoin for the time
            // label.
            String monthConvert = TimeUtil.convertFormatMDYScoin(withdraw_time);
            TimeUtil.convertFormatMScoin(withdraw_time);

            tvTime.setText(monthConvert);
            tvTotal.setText(coin);
            // Failed, in-processing and success each set label, colour and icon; only
            // in-processing shows the pending note.
            if (status == VUS_Key.HISTORY_SCOIN_STATUS_FAILED) {
                tvStatus.setText(AppCore.getmActivity().getString(R.string.failed));
                tvStatus.setTextColor(AppCore.getmActivity().getResources().getColor(R.color.scoin_failed));
                ivStatus.setImageResource(R.mipmap.ic_failed);
                tvPending.setVisibility(View.GONE);
            } else if (status == VUS_Key.HISTORY_SCOIN_STATUS_INPROCCESING) {
                tvStatus.setText(AppCore.getmActivity().getString(R.string.inproccesing));
                tvStatus.setTextColor(AppCore.getmActivity().getResources().getColor(R.color.scoin_inproccesing));
                ivStatus.setImageResource(R.mipmap.ic_inprocess);
                tvPending.setVisibility(View.VISIBLE);
                // The pending note is parsed with Html.fromHtml so that markup in the string
                // resource renders as styled text.
                String input = AppCore.getmActivity().getString(R.string.next_payout_is_60_day_from);
                Spanned spannedStrinf = Html.fromHtml(input);
                tvPending.setText(spannedStrinf);
            } else if (status == VUS_Key.HISTORY_SCOIN_STATUS_SUCCESS) {
                tvStatus.setText(AppCore.getmActivity().getString(R.string._success));
                tvStatus.setTextColor(AppCore.getmActivity().getResources().getColor(R.color.scoin_success));
                ivStatus.setImageResource(R.mipmap.ic_success);
                tvPending.setVisibility(View.GONE);
            } else if (status == VUS_Key.HISTORY_SCOIN_STATUS_REJECT) {
                // A rejected entry sets only its label and hides the note, so its colour and icon
                // stay as the view already had them.
                tvStatus.setText(AppCore.getmActivity().getString(R.string.reject));
                tvPending.setVisibility(View.GONE);
            }
        }
    }
}
