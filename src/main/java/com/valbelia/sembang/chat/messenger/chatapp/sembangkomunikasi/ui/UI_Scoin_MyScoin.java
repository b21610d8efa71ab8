/*
 * Shows the signed-in user's coin wallet: the balance, the referrer (or a prompt to add one), and
 * one collapsible row per month from the server's history, and it decides whether the withdraw
 * screen may open. getMyScoin is the single loader; it runs after the view is built, from the
 * reload button, after a referrer is added or a withdrawal finishes, and on an OK activity result.
 * Its success path rebuilds the month rows and refreshes scoinMyWalletEntity, which the withdraw
 * click and updateScoin later read. onCreateView must run before onViewCreated, because it sets
 * the activity that the inflater and every resource lookup use.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.activity.MyReferralsActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.ScointLstGameHisAdapter;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.FullyLinearLayoutManager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.BusEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.ScoinMyWalletEntity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.JsonParse;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.VUS_Key;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UI_Scoin_MyScoin extends BaseScoinFragment implements View.OnClickListener {

    private RobotoTextView tvMyScoin;
    /**
     * The value taken at construction is replaced in onCreateView, which falls back to getActivity
     * when getmActivity returns null.
     */
    private Activity activity = getmActivity();
    private RobotoTextView tvAdd;
    private RobotoTextView tvNameAddRef;
    private RobotoTextView tvWithDraw;

    /**
     * Replaced in onViewCreated by AppCore.getUser(); its auth token is sent with every wallet
     * request.
     */
    private VUS_Model_Users vusModelUsers = new VUS_Model_Users();
    /**
     * Referrer shown in tvNameAddRef. It is set either from the server's coins object or from the
     * add-referrer callback, and it is read only when the name is clicked.
     */
    private VUS_Model_Users vusModelUsersAddRef = new VUS_Model_Users();
    /**
     * Built from activity in onViewCreated and used to inflate one history row per month.
     */
    private LayoutInflater inflater;
    private LinearLayout llListWithDraw;
    private RobotoTextView tvContentNoRef;
    private ScrollView scrollView;
    private IChangTabListener iChangTabListener;
    private MainScreen mainScreen;
    /**
     * Stays null until the first successful load. After that it holds the last month's entity,
     * overlaid with the wallet-wide fields (balance, minimum withdraw, fee, bank).
     */
    private ScoinMyWalletEntity scoinMyWalletEntity = null;
    private LinearLayout llContent;
    /**
     * Error panel that showLoadFail shows and a successful load hides.
     */
    private LinearLayout llReload;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btReload;

    public UI_Scoin_MyScoin() {
    }

    /**
     * Sets both mainScreen and the tab listener. The no-argument constructor leaves them null.
     */
    public UI_Scoin_MyScoin(MainScreen mainScreen, IChangTabListener iChangTabListener) {
        this.mainScreen = mainScreen;
        this.iChangTabListener = iChangTabListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is chosen here, before any view work, so that later getResources and
        // inflater calls have a context.
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        // With a null parent, the inflated root is returned unattached, and the fragment machinery
        // adds it.
        return inflater.inflate(R.layout.my_scoin_fragment, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Depends on activity having been set in onCreateView.
        inflater = LayoutInflater.from(activity);

        vusModelUsers = AppCore.getUser();

        tvMyScoin = (RobotoTextView) view.findViewById(R.id.tvMyScoin);
        tvAdd = (RobotoTextView) view.findViewById(R.id.tvAdd);
        tvNameAddRef = (RobotoTextView) view.findViewById(R.id.tvNameAddRef);
        tvContentNoRef = (RobotoTextView) view.findViewById(R.id.tvContentNoRef);
        llListWithDraw = (LinearLayout) view.findViewById(R.id.llListWithDraw);
        llContent = (LinearLayout) view.findViewById(R.id.llContent);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // Only tvAdd goes through this fragment's onClick switch; the other clickable views get
        // their own listeners.
        tvAdd.setOnClickListener(this);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        btReload = (Button) view.findViewById(R.id.btReload);
        llReload = (LinearLayout) view.findViewById(R.id.llReload);
        tvWithDraw = (RobotoTextView) view.findViewById(R.id.tvWithDraw);
        tvWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wallet data is not loaded yet
                if (scoinMyWalletEntity != null) {
                    // Both strings pass through convertFloat. Coin "12.5" and minimum "10" give
                    // 12.5 >= 10, so the withdraw screen opens; an empty or unparseable coin gives
                    // 0 and shows the toast instead.
                    float coin = convertFloat(scoinMyWalletEntity.getCoin());
                    float minCoin = convertFloat(scoinMyWalletEntity.getMin_coin_withdraw());
                    if (coin >= minCoin) {
                        // The entity is handed over statically before section 95 opens;
                        // callbackWithraw then reloads the wallet and history.
                        UI_Scoin_Withdraw.setScoinData(scoinMyWalletEntity);
                        CallFragmentSectionWithCallback(95, null, callbackWithraw, true);
                    } else {
                        AppCore.showLogToast(activity, activity.getResources().getString(R.string.scoin_message_dialog, scoinMyWalletEntity.getMin_coin_withdraw()));
                    }
                }

            }
        });

        tvNameAddRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These fields are read at click time, so the profile opened always reflects the
                // latest referrer loaded or added.
                int userID = vusModelUsersAddRef.getUser_id();
                String friendName = vusModelUsersAddRef.toString();
                String avata = vusModelUsersAddRef.getAvatar_thumb();
                String banner = vusModelUsersAddRef.getCover_full();
                int userType = vusModelUsersAddRef.getUser_type();
                UI_Profile.setUser_id(userID, friendName, avata, banner, userType);
                CallFragmentSection(6, null);
            }
        });
        // Initial load, made once the views it writes to exist.
        getMyScoin();

    }

    /**
     * Returns 0 for null or empty input and for any text that Float.parseFloat rejects, because
     * the exception is swallowed. For example, "7.25" gives 7.25 and "abc" gives 0.
     */
    private float convertFloat(String values) {
        float valuesOutput = 0;
        if (!TextUtils.isEmpty(values)) {
            try {
                valuesOutput = Float.parseFloat(values);
            } catch (Exception e) {
            }
        }
        return valuesOutput;
    }

    @Override
    public void onEvent(BusEntity event) {
        super.onEvent(event);
        // The scroll is posted so it runs after pending layout; scrolling immediately could use
        // stale child heights.
        if (event.getKey() == VUS_Key.EVENT_KEY_CLICK_TAB_SCOIN) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Only reveals the reload panel and rebinds the button. llContent keeps whatever visibility it
     * had.
     */
    private void showLoadFail(String title, String content, View.OnClickListener onClickListener) {
        tvTitle.setText(title);
        tvContent.setText(content);
        llReload.setVisibility(View.VISIBLE);
        btReload.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getMyScoin() {
        // The listener gets onStart first, then either onError or onComplete, each of which
        // dismisses the progress shown in onStart.
        ScoinApi.myScoin(vusModelUsers.getAuth_token(), activity, new RequestListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public <T> void onError(T... t) {
                // A VolleyError means no usable server reply. Any other first argument is treated
                // as a String message: "Token expired" becomes "Token expired " followed by the
                // reload hint.
                if (t[0] instanceof VolleyError) {
                    showLoadFail(activity.getResources().getString(R.string.load_data_failed), activity.getResources().getString(R.string.did_not_receive_a_response_from_server), clickReload);
                } else {
                    showLoadFail(activity.getResources().getString(R.string.load_data_failed), (String) t[0] + " " + activity.getResources().getString(R.string.click_to_reload), clickReload);
                }
                dismissProgress();
            }

            @Override
            public <T> void onComplete(T... t) {
                // Old rows are cleared first, so repeated loads don't stack duplicate months.
                llListWithDraw.removeAllViews();
                llListWithDraw.invalidate();
                llContent.setVisibility(View.VISIBLE);
                llReload.setVisibility(View.GONE);
                JSONObject jsonObject = (JSONObject) t[0];
                // The coins object comes from the response's data object. Referral, balance,
                // history and withdraw settings are all read from it.
                JSONObject jsonData = JsonParse.getJsonData(jsonObject);
                JSONObject jObjCoin = jsonData.optJSONObject("coins");
                JSONObject userReferral = jObjCoin.optJSONObject("user_referral");
                // This local shadows the field vusModelUsers; only the referrer field is updated
                // here.
                VUS_Model_Users vusModelUsers = new VUS_Model_Users().setDataReferral(jObjCoin);
                vusModelUsersAddRef = vusModelUsers;
                String myCoin = jObjCoin.optString("coin");
                tvMyScoin.setText(myCoin);
                // Publishes the balance through a static shared with UI_ScoinChange.
                UI_ScoinChange.sMyScoin = myCoin;
                // With no referrer, the prompt and the add button show. With a referrer, only the
                // clickable name shows, using the model built above.
                if (userReferral == null) {
                    tvContentNoRef.setVisibility(View.VISIBLE);
                    tvAdd.setVisibility(View.VISIBLE);
                    tvNameAddRef.setVisibility(View.GONE);
                } else {
                    if (userReferral.equals("null")) {
                        tvContentNoRef.setVisibility(View.VISIBLE);
                        tvAdd.setVisibility(View.VISIBLE);
                        tvNameAddRef.setVisibility(View.GONE);
                    } else {
                        tvContentNoRef.setVisibility(View.GONE);
                        tvAdd.setVisibility(View.GONE);
                        tvNameAddRef.setVisibility(View.VISIBLE);
                        tvNameAddRef.setText(vusModelUsers.toString());
                    }
                }

                // Each entry in "time" becomes one row, and scoinMyWalletEntity is reassigned
                // every pass. With three months, it ends as the third month's entity.
                JSONArray jArrTime = jObjCoin.optJSONArray("time");
                int lengCoin = jArrTime.length();
                for (int i = 0; i < lengCoin; i++) {
                    JSONObject jObjWithDraw = jArrTime.optJSONObject(i);
                    scoinMyWalletEntity = new ScoinMyWalletEntity().setDataWallet(jObjWithDraw);
                    View viewHistory = inflater.inflate(R.layout.item_month_withdraw_my_wallet, null);
                    setDataHistory(viewHistory, scoinMyWalletEntity, i);
                    llListWithDraw.addView(viewHistory);
                    llListWithDraw.invalidate();
                }
                // When "time" is empty, the entity from an earlier load is kept; only when none
                // exists is a blank one created for the wallet-wide fields.
                if (scoinMyWalletEntity == null) {
                    scoinMyWalletEntity = new ScoinMyWalletEntity();
                }
                // The wallet-wide settings are copied onto the kept entity. The withdraw check and
                // the withdraw screen read them from here.
                scoinMyWalletEntity.setAllow_withdraw(jObjCoin.optString("allow_withdraw"));
                scoinMyWalletEntity.setWithdraw_fee(jObjCoin.optString("withdraw_fee"));
                scoinMyWalletEntity.setMin_coin_withdraw(jObjCoin.optString("min_coin_withdraw"));
                scoinMyWalletEntity.setBank_name(jObjCoin.optString("bank_name"));
                scoinMyWalletEntity.setBank_account(jObjCoin.optString("bank_account"));
                // This overwrites that month's coin with the total balance. The row already drew
                // its month total in setDataHistory, so the display is unaffected, but the
                // withdraw check compares the balance.
                scoinMyWalletEntity.setCoin(myCoin);

                dismissProgress();


            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAdd:
                // Section 71 returns the new referrer through callback, which stores it and
                // reloads.
                CallFragmentSectionWithCallback(71, null, callback, true);
                break;
            case R.id.llMyReferrals:
                Intent intent = new Intent(activity, MyReferralsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the add-referrer request returns OK; any other result leaves the
        // screen as it is.
        if (requestCode == VUS_Key.REQUEST_CODE_ADD_REF && resultCode == VUS_Key.CODE_OK) {
            getMyScoin();
        }
    }

    /**
     * Binds one month row: expand/collapse toggle, referral count, coin total, formatted month,
     * the referral link and the per-game list.
     */
    private void setDataHistory(View itemView, ScoinMyWalletEntity scoinMyWalletEntity, int pos) {
        RecyclerView rcMonthWithDraw = (RecyclerView) itemView.findViewById(R.id.rcMonthWithDraw);
        RobotoTextView tvTime = (RobotoTextView) itemView.findViewById(R.id.tvTime);
        RobotoTextView tvMyReferral = (RobotoTextView) itemView.findViewById(R.id.tvMyReferral);
        RobotoTextView tvTotal = (RobotoTextView) itemView.findViewById(R.id.tvTotal);
        LinearLayout llMyReferrals = (LinearLayout) itemView.findViewById(R.id.llMyReferrals);
        LinearLayout llContentShow = (LinearLayout) itemView.findViewById(R.id.llContentShow);
        LinearLayout llTime = (LinearLayout) itemView.findViewById(R.id.llTime);
        ImageView ivArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
        ImageView ivShow = (ImageView) itemView.findViewById(R.id.ivShow);

        // Only the first row is forced open here, with the up arrow to match.
        if (pos == 0) {
            llContentShow.setVisibility(View.VISIBLE);
            ivShow.setImageResource(R.mipmap.ic_scoin_arr_up);
        }
        // The toggle flips visibility and the arrow icon together, so they stay in sync.
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llContentShow.getVisibility() == View.VISIBLE) {
                    llContentShow.setVisibility(View.GONE);
                    ivShow.setImageResource(R.mipmap.ic_scoin_arr_down);
                } else {
                    llContentShow.setVisibility(View.VISIBLE);
                    ivShow.setImageResource(R.mipmap.ic_scoin_arr_up);
                }
            }
        });

        if (scoinMyWalletEntity != null) {
            String coin = scoinMyWalletEntity.getCoin();
            String month = scoinMyWalletEntity.getMonth();
            String myReferrals = scoinMyWalletEntity.getReferrals();
            // month must be in the same "yyyy-MM" form as sdf below for the current-month test to
            // match.
            String monthConvert = TimeUtil.convertFormatMY(month);
            tvMyReferral.setText(myReferrals);
            tvTotal.setText(coin);
            tvTime.setText(monthConvert);
            // The current month is taken from the device clock in the default time zone.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String currentMonth = sdf.format(date);
            // Only the current month's referrals can be opened
            if (currentMonth.equals(month)) {
                ivArrow.setVisibility(View.VISIBLE);
                llMyReferrals.setClickable(true);
                llMyReferrals.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CallFragmentSection(72, null);
                    }
                });
            } else {
                ivArrow.setVisibility(View.GONE);
                llMyReferrals.setClickable(false);
                // A no-op listener replaces any earlier one, so past months do nothing when
                // tapped.
                llMyReferrals.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            // The list gets a layout manager and adapter only when there is at least one game
            // entry; otherwise it is left unbound.
            if (scoinMyWalletEntity.getScoinDownloadedEntities() != null && scoinMyWalletEntity.getScoinDownloadedEntities().size() > 0) {
                ScointLstGameHisAdapter scointLstGameAdapter = new ScointLstGameHisAdapter(scoinMyWalletEntity.getScoinDownloadedEntities());
                FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(activity);
                rcMonthWithDraw.setLayoutManager(layoutManager);
                rcMonthWithDraw.setAdapter(scointLstGameAdapter);
            }


        }

    }

    /**
     * A single listener serves both error branches, so any reload simply repeats the full request.
     */
    private View.OnClickListener clickReload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMyScoin();
        }
    };

    /**
     * Lets other screens push a new balance into the text and the cached entity. It does not touch
     * UI_ScoinChange.sMyScoin, and before the first load only the text changes.
     */
    public void updateScoin(String sMyScoin) {
        tvMyScoin.setText(sMyScoin);
        if (scoinMyWalletEntity != null) scoinMyWalletEntity.setCoin(sMyScoin);
    }

    /**
     * Runs after the withdraw screen reports back. It refreshes both this wallet and the history
     * list, since a withdrawal changes each.
     */
    private AppCoreBase.Callback callbackWithraw = new AppCoreBase.Callback() {

        @Override
        public <T> void onHandler(T t) {
            getMyScoin();
            UI_Scoin_History.getHistory();
        }
    };

    public IChangTabListener getiChangTabListener() {
        return iChangTabListener;
    }

    public void setiChangTabListener(IChangTabListener iChangTabListener) {
        this.iChangTabListener = iChangTabListener;
    }

    /**
     * Declared and stored through the constructor and setter; no shown method here calls changTab.
     */
    public interface IChangTabListener {
        public void changTab();
    }

    /**
     * Casts the result to VUS_Model_Users and stores it. The reload that follows then replaces it
     * with the referrer from the server.
     */
    private AppCoreBase.Callback callback = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T t) {
            vusModelUsersAddRef = (VUS_Model_Users) t;
            getMyScoin();
        }
    };


}
