/*
 * Sells stickers in two ways for fragments built on this class. One way is a Google Play purchase:
 * purchase asks the server for a transaction key, launches the Play flow for the sticker's product
 * id, and onProductPurchased confirms the key with the server. The other way spends in-app coins:
 * buySticker checks user_coin, asks for a password and calls BuyApi. Both ways end by queueing the
 * sticker in DownloadService. mVUS_Model_Sticker is shared by every listener, so it must be set
 * before the matching server call returns.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.BuyApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.StickerApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service.DownloadService;

/**
 * Receives Play billing callbacks through BillingProcessor.IBillingHandler; only a finished
 * purchase is acted on, and the history, error and init callbacks do nothing.
 */
public class AppBilling extends AppCore implements BillingProcessor.IBillingHandler {
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static final String ITEM_PURCHASED = "android.test.purchased";
    private String mTransactionKey;
    private VUS_Model_Sticker mVUS_Model_Sticker;
    private BillingProcessor mBillingProcessor;
    /**
     * Coin balance, static and so shared by every instance; buySticker compares sticker prices
     * against it.
     */
    public static float user_coin;

    @Override
    public void onProductPurchased(String productId,
                                   TransactionDetails details) {
        // Second server step: sends back the key stored by mPreBuyRequestListener together with
        // the sticker id, so it relies on purchase having run first on this instance.
        StickerApi.confirmBuy(mTransactionKey, mVUS_Model_Sticker.getId(),
                mConfirmBuyRequestListener);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Must run before purchase or onActivityResult, because both use mBillingProcessor without a
     * null check.
     */
    protected void initBilling() {
        mBillingProcessor = new BillingProcessor(getActivity(),
                base64EncodedPublicKey, this);
    }

    /**
     * The sticker is stored before the request so that both purchase listeners can read it when
     * their callbacks arrive.
     */
    public void purchase(VUS_Model_Sticker vUS_Model_Sticker) {
        mVUS_Model_Sticker = vUS_Model_Sticker;
        StickerApi.preBuy(vUS_Model_Sticker.getId(), mPreBuyRequestListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belonged to the Play purchase flow;
        // only other results reach the superclass.
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the pre-buy reply: it shows progress, reports errors, and on success starts the Play
     * purchase.
     */
    private RequestListener mPreBuyRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... args) {
            dismissProgress();
            // A null args array means no server message, so a generic connection error is shown;
            // otherwise the first argument is shown as text.
            if (args == null) {
                showLogToast(getActivity(), getString(R.string.error_connect));
            } else {
                showLogToast(getActivity(), String.valueOf(args[0]));
            }
        }

        @Override
        public <T> void onComplete(T... args) {
            // isDestroyed only exists from API 17, so older devices fall back to isFinishing; if
            // the activity is gone, nothing runs and the progress indicator is not dismissed here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? !getmActivity().isFinishing() : !getmActivity().isDestroyed()) {
                dismissProgress();
                // The server's first result becomes the transaction key that onProductPurchased
                // later sends to confirmBuy.
                mTransactionKey = String.valueOf(args[0]);
                String id = mVUS_Model_Sticker.getProduct_id();
                mBillingProcessor.purchase(getActivity(), id);
            }
        }
    };
    /**
     * Handles the confirm reply; success queues the sticker download.
     */
    private RequestListener mConfirmBuyRequestListener = new RequestListener() {

        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... args) {
            dismissProgress();
            if (args == null) {
                showLogToast(getActivity(), getString(R.string.error_connect));
            } else {
                showLogToast(getActivity(), String.valueOf(args[0]));
            }
        }

        @Override
        public <T> void onComplete(T... args) {
            dismissProgress();
            DownloadService.add(getActivity(), mVUS_Model_Sticker);
        }
    };

    public void buySticker(final VUS_Model_Sticker vUS_Model_Sticker) {
        // Example: a sticker costing 50 coins with user_coin at 30 opens section 93 instead of the
        // password dialog.
        if (vUS_Model_Sticker.getScoin() > user_coin) {
            CallFragmentSectionWithCallback(93, null, new Callback() {
                @Override
                public <T> void onHandler(T t) {

                }
            }, true);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getmActivity());
            final EditText input = new EditText(getmActivity());
            input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            alert.setView(input);
            alert.setTitle(getmActivity().getString(R.string.please_enter_password));
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            alert.setPositiveButton(getmActivity().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String in = input.getText().toString().trim();
                    // A blank or whitespace-only password does nothing, and the dialog stays open.
                    if (in.length() > 0) {
                        hideKeyboard(input);
                        dialog.dismiss();
                        BuyApi.buySticker(vUS_Model_Sticker.getId(), in, mRequestListener);
                    }
                }
            });
            alert.setNegativeButton(getmActivity().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    hideKeyboard(input);
                    dialog.dismiss();
                }
            });
            alert.show();
            // AlertDialog.show does not block, so this runs before any click; the field is
            // therefore set by the time mRequestListener fires.
            mVUS_Model_Sticker = vUS_Model_Sticker;
        }

    }

    /**
     * Hook that runs after a coin purchase succeeds and its download is queued; it is empty here.
     */
    public void buyStickerComplete(VUS_Model_Sticker vUS_Model_Sticker) {

    }

    /**
     * Handles the coin purchase reply. A server message is shown as a toast, then the download is
     * queued and buyStickerComplete is called.
     */
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onComplete(T... result) {
            dismissProgress();
            if (result != null) {
                showLogToast(getmActivity(), (String) result[0]);
            }
            DownloadService.add(getActivity(), mVUS_Model_Sticker);
            buyStickerComplete(mVUS_Model_Sticker);
        }

        @Override
        public <T> void onError(T... error) {
            dismissProgress();
            // A VolleyError means there was no server response; a String is shown as it is;
            // anything else, or null, fails silently.
            if (error != null && error[0] instanceof VolleyError) {
                showLogToast(getmActivity(), getmActivity().getString(R.string.did_not_receive_a_response_from_server));
            } else if (error != null && error[0] instanceof String) {
                showLogToast(getmActivity(), (String) error[0]);
            }
        }

    };

    @Override
    public void onDestroy() {
        // The processor exists only if initBilling ran, hence the check before releasing it.
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
        super.onDestroy();
    }
}
