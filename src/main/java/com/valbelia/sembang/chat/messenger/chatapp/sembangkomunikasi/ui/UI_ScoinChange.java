/*
 * Lets the user buy coin packages: it shows the balance from the static sMyScoin, loads the
 * package list into a ListView, and on a package choice offers two payment buttons that each call
 * ScoinApi.prebuy. The prebuy reply either starts WelreNexActivity through initMOLPayment or opens
 * section 67 with url data. On success both paths end in ScoinApi.confirmBuy, whose reply adds the
 * package's coins to sMyScoin and passes the new text to the optional callback. The chosen package
 * and transaction_key are kept in fields between these asynchronous steps.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrenex.molpaysdk.WelreNexActivity;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppBilling;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_ScoinChange;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.ScoinApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.StickerApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.base.BaseScoinFragment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogPayOption;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Scoin_Package;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class UI_ScoinChange extends BaseScoinFragment {
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_OK                   = -1;
    /**
     * Balance text shared by every instance. It must stay parseable by Float.parseFloat, because
     * the confirm handler parses it before adding coins.
     */
    public static String sMyScoin = "0.0";
    /**
     * Read at construction and read again in onCreateView, which falls back to getActivity(). The
     * listeners use it for toasts and resources, so they rely on onCreateView having run.
     */
    private Activity activity = getmActivity();
    private VUS_Adapter_ScoinChange mVUS_Adapter_ScoinChange;
    private ListView mLstScoinChange;
    private RobotoTextView tvMyScoin;
    private RequestListener mPreBuyRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... params) {
            dismissProgress();
            // A null argument array shows nothing. A String first value is shown as the server
            // message; any other value shows the generic no-response text.
            if(params == null) return;
            if(params[0] instanceof String) {
                AppCoreBase.showLogToast(activity, (String) params[0]);
            } else {
                AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
            }
        }

        @Override
        public <T> void onComplete(T... params) {
            dismissProgress();
            if (null != params) {
                // The first value is the transaction key, and the number of values picks the
                // payment path. One value starts the payment screen for the stored package's
                // price. More than one value is read as success, page and cancel urls, which needs
                // at least four values, and these go to section 67 with mPaypalCallBack.
                transaction_key = (String)params[0];
                if(params.length == 1) {
                    initMOLPayment(mVUS_Scoin_Package.getPrice());
                } else if(params.length > 1) {
                    success_url = (String)params[1];
                    url = (String)params[2];
                    cancel_url = (String)params[3];
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("success_url", success_url);
                    bundle.putString("cancel_url", cancel_url);
                    CallFragmentSectionWithCallback(67, bundle, mPaypalCallBack, true);
                }
            }
        }
    };
    /**
     * Set by onClickPriceButton before prebuy runs. Its price feeds the payment screen and its
     * coin count is added on confirmation.
     */
    private VUS_Scoin_Package mVUS_Scoin_Package;
    private RequestListener mRequestListenerConfirm = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... params) {
            dismissProgress();
            // Shows nothing when no values arrive; otherwise a String first value is shown, and
            // any other value gives the generic no-response message.
            if(params != null && params.length > 0) {
                if(params[0] instanceof String) {
                    AppCoreBase.showLogToast(activity, (String) params[0]);
                } else {
                    AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
                }
            }
        }

        @Override
        public <T> void onComplete(T... params) {
            dismissProgress();
            if (null != params) {
                AppCoreBase.showLogToast(activity, (String)params[0]);
                // Example: with sMyScoin "10.0" and a 5-coin package, AppBilling.user_coin gets
                // 10.0 (the balance before the purchase), and sMyScoin and the label become
                // "15.0".
                float scoin = Float.parseFloat(sMyScoin);
                AppBilling.user_coin = scoin;
                sMyScoin = String.valueOf(scoin + mVUS_Scoin_Package.getCoin());
                tvMyScoin.setText(sMyScoin);
                if(mCallback != null) mCallback.onHandler(sMyScoin);
            }
        }
    };
    private AppCoreBase.Callback mPaypalCallBack = new AppCoreBase.Callback() {
        @Override
        public <T> void onHandler(T params) {
            // Only the exact text "success_paypal" leads to confirmBuy with the key saved from
            // prebuy; any other result leaves the purchase unconfirmed.
            if("success_paypal".equals(params.toString())) {
                ScoinApi.confirmBuy(transaction_key, mRequestListenerConfirm);
            }
        }
    };
    private String url;
    private String cancel_url;
    private String success_url;
    private String transaction_key;
    /**
     * Optional receiver of the balance text. It is set only through the one-argument constructor
     * and is called after a confirmed purchase and on back.
     */
    private AppCoreBase.Callback mCallback;

    public UI_ScoinChange() {
    }
    public UI_ScoinChange(AppCoreBase.Callback callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if(activity == null) activity = getActivity();
        Utils.setLocale(activity);
        return inflater.inflate(R.layout.ui_scoinchange, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAB(view);
        setTitleScoin(activity.getResources().getString(R.string.scoin));
        tvMyScoin = (RobotoTextView)view.findViewById(R.id.tvMyScoin);
        tvMyScoin.setText(String.valueOf(sMyScoin));
        mLstScoinChange = (ListView)view.findViewById(R.id.lstScoinChange);
        mVUS_Adapter_ScoinChange = new VUS_Adapter_ScoinChange(this);
        mLstScoinChange.setAdapter(mVUS_Adapter_ScoinChange);

        // On error only the progress is dismissed, so the list stays empty. On success the first
        // value is cast to the package list and appended to the adapter.
        ScoinApi.getListPackageScoin(getActivity(), new RequestListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public <T> void onError(T... params) {
                dismissProgress();
            }

            @Override
            public <T> void onComplete(T... params) {
                dismissProgress();
                if(params != null && params.length > 0) {
                    List<VUS_Scoin_Package> vus_scoin_packageList = (List<VUS_Scoin_Package>)params[0];
                    mVUS_Adapter_ScoinChange.addAll(vus_scoin_packageList);
                }
            }
        });
    }

    public void onClickPriceButton(final VUS_Scoin_Package item) {
        // Saved before the dialog opens so the prebuy and confirm handlers, which receive no
        // package, can read its price and coin count.
        mVUS_Scoin_Package = item;
        final VUS_DialogPayOption vus_DialogPayOption = new VUS_DialogPayOption(activity);
        vus_DialogPayOption.show();

        vus_DialogPayOption.addMOLOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vus_DialogPayOption.dismiss();
                // The second prebuy argument is 0 for this button and 1 for the other. Which
                // screen follows is decided by the number of values in the reply, not here.
                ScoinApi.prebuy(item.getId(), 0, item.getPrice(), mPreBuyRequestListener);
            }
        });

        vus_DialogPayOption.addPaypalOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vus_DialogPayOption.dismiss();
                ScoinApi.prebuy(item.getId(), 1, item.getPrice(), mPreBuyRequestListener);
            }
        });
    }

    @Override
    public void cmdTitleBackImage() {
        // Hands back the current balance before the base class handles back, so the caller sees
        // any coins bought here.
        if(mCallback != null) mCallback.onHandler(sMyScoin);
        super.cmdTitleBackImage();
    }

    private void initMOLPayment(float price){
        Intent intent = new Intent(activity, WelreNexActivity.class);
        // DEBUG picks literal credential extras; otherwise the merchant id, app name, key and
        // username come from string resources.
        if(DEBUG) {
            intent.putExtra("mp_merchant_ID", "YOUR_MERCHANT_ID");
            intent.putExtra("mp_app_name", "YOUR_APP_NAME");
            intent.putExtra("mp_verification_key", "YOUR_VERIFICATION_KEY");
            intent.putExtra("mp_username", "YOUR_USERNAME");
            intent.putExtra("mp_password", "YOUR_PASSWORD");
        }else {
            intent.putExtra("mp_merchant_ID", activity.getResources().getString(R.string.namespace));
            intent.putExtra("mp_app_name", activity.getResources().getString(R.string.mol_payment_appname));
            intent.putExtra("mp_verification_key", activity.getResources().getString(R.string.mol_payment_verifykey));
            intent.putExtra("mp_username", activity.getResources().getString(R.string.mol_payment_username));
            intent.putExtra("mp_password", "YOUR_PASSWORD");
        }
        // transaction_key must already hold the key from prebuy, since it becomes the order id.
        intent.putExtra("mp_order_ID",transaction_key);

        String adsmessage = AppCore.getiShareUtil(activity).getMerchantCompanyName();
        // Each bill field uses the merchant value and falls back to the user's value when the
        // merchant value is empty. These getters must not return null, because equals is called on
        // their result.
        if (adsmessage.equals("")){
            adsmessage = AppCore.getUser().toString();
        }
        intent.putExtra("mp_bill_name",adsmessage);
        intent.putExtra("mp_bill_description","E-broadcast");

        adsmessage = AppCore.getiShareUtil(activity).getMerchantContactNo();
        if (adsmessage.equals("")){
            adsmessage = AppCore.getUser().getPhone_number();
        }
        intent.putExtra("mp_bill_mobile",adsmessage);

        adsmessage = AppCore.getiShareUtil(activity).getMerchantCompanyEmail();
        if (adsmessage.equals("")){
            adsmessage = AppCore.getUser().getEmail();
        }

        intent.putExtra("mp_bill_email",adsmessage);

        intent.putExtra("mp_channel","multi");
        intent.putExtra("mp_currency","MYR");
        intent.putExtra("mp_country","MY");
        // The amount is sent as text; for example, a price of 9.9f becomes "9.9".
        intent.putExtra("mp_amount",String.valueOf(price));
        intent.putExtra("debug",true);
        intent.putExtra("mp_editing_enabled",true);
        intent.putExtra("ShowCCDetails",false);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // RESULT_OK equals Android's Activity.RESULT_OK (-1). Any other result code or missing
            // data does nothing.
            if(resultCode == RESULT_OK && data != null) {
                String amount = data.getStringExtra("mp_amount");
                String transaction_id = data.getStringExtra("mp_transaction_id");
                String transaction_status = data.getStringExtra("mp_status_code");
                String error_desc = data.getStringExtra("mp_error_desc");
                String bill_name = data.getStringExtra("mp_bill_name");
                String bill_email = data.getStringExtra("mp_bill_email");
                String bill_mobile = data.getStringExtra("mp_bill_mobile");
                String bill_desc = data.getStringExtra("mp_bill_description");
                String channel = data.getStringExtra("mp_channel");

                String Result = "the name is " + bill_name + "\n" +
                        "the mobile is " + bill_mobile + "\n" +
                        "the email is " + bill_email + "\n" +
                        "the description is " + bill_desc + "\n" +
                        "the amount is " + amount + "\n" +
                        "the transaction id is " + transaction_id + "\n" +
                        "error: " + error_desc + "\n" +
                        "chanel: " + channel;
                showLog("MOL pay:", Result);

                StickerApi.encryptDES(transaction_key + "," + getUser().getUser_id()).replace("\n", "");

                // Only status "00" confirms the purchase with the stored key. Every other status,
                // including "11" and "22", leaves the purchase unconfirmed.
                switch (transaction_status){
                    case "00":
                        ScoinApi.confirmBuy(transaction_key, mRequestListenerConfirm);
                        break;
                    case "11":
                        break;
                    case "22":
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
