/*
 * Presents a screen where a merchant post's paid share options are chosen: an optional broadcast
 * fee plus typed amounts for in-app and Facebook sharing, with a running subtotal, GST and total
 * in RM. Prices and limits come from the static option model when one is already held. Otherwise a
 * config request runs, and its listener fills that model and the price labels. Each text watcher
 * and checkbox click recomputes sumAmount, then sumGST from it, then total from both, so the three
 * must be refreshed in that order. Done writes counts, derived share quantities, prices and the
 * total back into the model and hands it to the callback before closing.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.StatusApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.RobotoTextView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Option_Share;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class UI_PostStatus_New_ChoosePostMerchant extends AppCore implements View.OnClickListener {

    /**
     * Static, so it outlives this instance. It is set true when the screen opens on an existing
     * model or Done is pressed, and false when options must be fetched.
     */
    public static boolean isChange = false;
    private View root;
    /**
     * Captured at construction and refreshed in onCreateView, which falls back to getActivity when
     * getmActivity gives null.
     */
    private Activity activity = getmActivity();
    private RobotoTextView tvPriceBroadCast, tvPriceSambang, tvPriceFace, tvGst, tvAmountPrice, tvGSTPrice, tvTotal;
    private EditText edtAmountSembang, edtAmountFacebook;
    /**
     * sumShareApp and sumShareFace are the share units shown beside each field. sumAmount is the
     * pre-tax subtotal, sumGST the tax on it and total their sum.
     */
    private double sumShareApp = 0, sumShareFace = 0, sumAmount = 0, total = 0, sumGST = 0;
    /**
     * Typed amounts multiplied by 100; these, not the share units, feed the subtotal.
     */
    private double priceFaceInput = 0, priceSambangInput = 0;
    private double merchantPostPrice = 0;
    private double priceFace = 0, priceApp = 0;
    private double merchantPostGst = 0;
    /**
     * Min and max limits are kept at 100 times the scale of the typed amount. The hints and the
     * clamp in the watchers divide them by 100, so a max of 1000 allows typing up to 10.
     */
    private double amountMinShareApp = 0;
    private double amountMinShareFace = 0;
    private double amountMaxShareApp = 0;
    private double amountMaxShareFace = 0;
    private LinearLayout llBroadCast, llAmountSambang, llAmountFacebook, llItemAmountSembang, llItemAmountFacebook;
    private ImageView ivSelectBroadCast, ivArrSambang, ivArrFace;
    /**
     * True when the broadcast fee is included. Typing a non-empty amount sets it, and the click
     * handlers refuse to clear it while either field has text.
     */
    private boolean isSelectBroadCast = false;
    private RobotoTextView tvResultAmountSembang, tvResultAmountFacebook;
    /**
     * Receives the option model on Done and on every back or cancel. It stays null when the
     * no-argument constructor is used, and then both calls are skipped.
     */
    private Callback callback;
    /**
     * Static model shared across instances. When it is non-null on entry the screen restores from
     * it instead of requesting config, and Done mutates it in place.
     */
    public static VUS_Model_Option_Share vusModelOptionShare;

    public UI_PostStatus_New_ChoosePostMerchant() {
    }

    public UI_PostStatus_New_ChoosePostMerchant(Callback callback) {
        this.callback = callback;
    }

    public static boolean isChange() {
        return isChange;
    }

    public static void setIsChange(boolean isChange) {
        UI_PostStatus_New_ChoosePostMerchant.isChange = isChange;
    }

    public static VUS_Model_Option_Share getVusModelOptionShare() {
        return vusModelOptionShare;
    }

    public static void setVusModelOptionShare(VUS_Model_Option_Share vusModelOptionShare) {
        UI_PostStatus_New_ChoosePostMerchant.vusModelOptionShare = vusModelOptionShare;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getmActivity may still be null this early, so the host activity is used instead.
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }

        Utils.setLocale(activity);
        root = inflater.inflate(R.layout.choose_share_option_1_fragment, null);
        return root;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onResetTitle(view);

        if (activity == null) {
            activity = getmActivity();
        }
        // The four title calls run through runOnUiThread and target root, the view inflated in
        // onCreateView.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 1 -- Title Name
                initSetTitleName(root, activity.getResources().getString(R.string.share_option));
                // 2 -- Title Back Image
                initSetTitleBackImage(root, null, INVISIBLE_TEXT);
                // 3 -- Title Next Text
                initSetTitleNextText(root, activity.getResources().getString(R.string.ui_login_title_done), VISIBLE_TEXT);
                // 4 -- Title Back Text
                initSetTitleBackText(root, activity.getResources().getString(R.string.title_cancel), VISIBLE_TEXT);

            }
        });

        ivSelectBroadCast = (ImageView) view.findViewById(R.id.ivSelectBroadCast);
        llBroadCast = (LinearLayout) view.findViewById(R.id.llBroadCast);
        tvTotal = (RobotoTextView) view.findViewById(R.id.tvTotal);
        tvGSTPrice = (RobotoTextView) view.findViewById(R.id.tvGSTPrice);
        tvAmountPrice = (RobotoTextView) view.findViewById(R.id.tvAmountPrice);
        edtAmountSembang = (EditText) view.findViewById(R.id.edtAmountSembang);
        edtAmountFacebook = (EditText) view.findViewById(R.id.edtAmountFacebook);
        tvPriceBroadCast = (RobotoTextView) view.findViewById(R.id.tvPriceBroadCast);
        tvPriceSambang = (RobotoTextView) view.findViewById(R.id.tvPriceSambang);
        tvPriceFace = (RobotoTextView) view.findViewById(R.id.tvPriceFace);
        tvGst = (RobotoTextView) view.findViewById(R.id.tvGst);
        tvResultAmountSembang = (RobotoTextView) view.findViewById(R.id.tvResultAmountSembang);
        tvResultAmountFacebook = (RobotoTextView) view.findViewById(R.id.tvResultAmountFacebook);
        llAmountSambang = (LinearLayout) view.findViewById(R.id.llAmountSambang);
        llAmountFacebook = (LinearLayout) view.findViewById(R.id.llAmountFacebook);

        llItemAmountSembang = (LinearLayout) view.findViewById(R.id.llItemAmountSembang);
        llItemAmountFacebook = (LinearLayout) view.findViewById(R.id.llItemAmountFacebook);
        ivArrSambang = (ImageView) view.findViewById(R.id.ivArrSambang);
        ivArrFace = (ImageView) view.findViewById(R.id.ivArrFace);

        // Tapping a section header folds or unfolds its amount panel; tapping either the broadcast
        // row or its checkbox toggles the fee.
        llItemAmountFacebook.setOnClickListener(this);
        llItemAmountSembang.setOnClickListener(this);

        ivSelectBroadCast.setOnClickListener(this);
        llBroadCast.setOnClickListener(this);

        edtAmountFacebook.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field zeroes this channel's contribution and recomputes every figure.
                // Any non-empty text also ticks the broadcast checkbox.
                String str = s.toString();
                AppCore.showLog("edtAmountSembang -->" + str);
                if (str.isEmpty()) {
                    priceFaceInput = 0;
                    sumShareFace = 0;
                    sumAmount = getSumAmount();
                    sumGST = getGSTPrice();
                    total = getTotalPrice();

                    tvResultAmountFacebook.setText(String.valueOf(convertDoublef(sumShareFace)));
                    tvAmountPrice.setText(setTextRM(sumAmount));
                    tvGSTPrice.setText(setTextRM(sumGST));
                    tvTotal.setText(setTextRM(total));
                } else {
                    // Entering any amount forces the broadcast fee on and shows the checked image.
                    if (!isSelectBroadCast) {
                        isSelectBroadCast = true;
                        if (isSelectBroadCast) {
                            ivSelectBroadCast.setImageResource(R.drawable.checkbox_checked);
                        } else {
                            ivSelectBroadCast.setImageResource(R.drawable.checkbox_uncheck);
                        }
                    }
                    // Values above the configured maximum are clamped. Writing the clamped text
                    // back fires this watcher again with the new text before this call continues
                    // with the same clamped value.
                    double value = Double.parseDouble(str);
                    if (value > (amountMaxShareFace / 100)) {
                        value = (amountMaxShareFace / 100);
                        edtAmountFacebook.setText(String.valueOf(convertDoublef(value)));
                        edtAmountFacebook.setFocusable(true);
                        edtAmountFacebook.requestFocus();
                        edtAmountFacebook.setSelection(edtAmountFacebook.getText().length());
                    }
                    AppCore.showLog("edtAmountFacebook --> value -->" + value);
                    // Example: typing 5 stores priceFaceInput 500 and, with priceFace 0.5,
                    // sumShareFace = 5*100/0.5 = 1000 share units. The units label shows a whole
                    // number.
                    priceFaceInput = value * 100;
                    AppCore.showLog("edtAmountSembang --> priceFaceInput -->" + priceFaceInput);
                    sumShareFace = getSumInputEdt(value, priceFace);
                    sumAmount = getSumAmount();
                    sumGST = getGSTPrice();
                    total = getTotalPrice();

                    tvResultAmountFacebook.setText(String.valueOf(convertDoublef(sumShareFace)));
                    tvAmountPrice.setText(setTextRM(sumAmount));
                    tvGSTPrice.setText(setTextRM(sumGST));
                    tvTotal.setText(setTextRM(total));

                }
            }
        });
        // Mirrors the Facebook watcher for the in-app channel, using amountMaxShareApp,
        // priceSambangInput, priceApp and sumShareApp.
        edtAmountSembang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                AppCore.showLog("edtAmountSembang -->" + str);
                if (str.isEmpty()) {
                    priceSambangInput = 0;
                    sumShareApp = 0;
                    sumAmount = getSumAmount();
                    sumGST = getGSTPrice();
                    total = getTotalPrice();

                    tvResultAmountSembang.setText(String.valueOf(convertDoublef(sumShareApp)));
                    tvAmountPrice.setText(setTextRM(sumAmount));
                    tvGSTPrice.setText(setTextRM(sumGST));
                    tvTotal.setText(setTextRM(total));
                } else {

                    if (!isSelectBroadCast) {
                        isSelectBroadCast = true;
                        if (isSelectBroadCast) {
                            ivSelectBroadCast.setImageResource(R.drawable.checkbox_checked);
                        } else {
                            ivSelectBroadCast.setImageResource(R.drawable.checkbox_uncheck);
                        }
                    }
                    double value = Double.parseDouble(s.toString());

                    if (value > (amountMaxShareApp / 100)) {
                        value = (amountMaxShareApp / 100);
                        edtAmountSembang.setText(String.valueOf(convertDoublef(value)));
                        edtAmountSembang.setFocusable(true);
                        edtAmountSembang.requestFocus();
                        edtAmountSembang.setSelection(edtAmountSembang.getText().length());
                    }

                    // Scaling by 100 lets the typed amount add directly to merchantPostPrice in
                    // getSumAmount.
                    priceSambangInput = value * 100;
                    AppCore.showLog("edtAmountSembang --> priceSambangInput -->" + priceSambangInput);
                    sumShareApp = getSumInputEdt(value, priceApp);
                    sumAmount = getSumAmount();
                    sumGST = getGSTPrice();
                    total = getTotalPrice();

                    tvResultAmountSembang.setText(String.valueOf(convertDoublef(sumShareApp)));
                    tvAmountPrice.setText(setTextRM(sumAmount));
                    tvGSTPrice.setText(setTextRM(sumGST));
                    tvTotal.setText(setTextRM(total));

                }
            }
        });

        // Restore path: limits and prices are loaded before the fields are filled. The setText
        // calls below fire the watchers, which clamp against the max values and divide by priceApp
        // and priceFace.
        if (vusModelOptionShare != null) {
            isChange = true;
            initSharePostData();

            int quantityShareFace = vusModelOptionShare.getShare_fb_count();
            // A saved count of zero or less leaves the field empty so the hint range shows.
            if (quantityShareFace <= 0) {
                edtAmountFacebook.setText("");
            } else {
                edtAmountFacebook.setText(String.valueOf(quantityShareFace));
            }

            int quantityShareSambang = vusModelOptionShare.getShare_in_app_count();
            if (quantityShareSambang <= 0) {
                edtAmountSembang.setText("");
            } else {
                edtAmountSembang.setText(String.valueOf(quantityShareSambang));
            }

            // The setText calls above fired the watchers, which rewrote these labels. The computed
            // share units are shown here.
            tvResultAmountSembang.setText(String.valueOf(convertDoublef(sumShareApp)));
            tvResultAmountFacebook.setText(String.valueOf(convertDoublef(sumShareFace)));
            // The watchers ticked the broadcast box for any non-empty field. The saved choice
            // overrides that, and the totals are recomputed with it.
            isSelectBroadCast = vusModelOptionShare.isMerchantPost();
            sumAmount = getSumAmount();
            sumGST = getGSTPrice();
            total = getTotalPrice();
            tvAmountPrice.setText(setTextRM(sumAmount));
            tvGSTPrice.setText(setTextRM(sumGST));
            tvTotal.setText(setTextRM(total));


            if (isSelectBroadCast) {
                ivSelectBroadCast.setImageResource(R.drawable.checkbox_checked);
            } else {
                ivSelectBroadCast.setImageResource(R.drawable.checkbox_uncheck);
            }

            // Each amount panel opens expanded only when its saved quantity is positive.
            if (vusModelOptionShare.getShare_fb_quantity() > 0) {
                llAmountFacebook.setVisibility(View.VISIBLE);
                ivArrFace.setImageResource(R.drawable.ic_share_arr_up);
            } else {
                llAmountFacebook.setVisibility(View.GONE);
                ivArrFace.setImageResource(R.drawable.ic_share_arr_down);
            }

            if (vusModelOptionShare.getShare_in_app_quantity() > 0) {
                llAmountSambang.setVisibility(View.VISIBLE);
                ivArrSambang.setImageResource(R.drawable.ic_share_arr_up);
            } else {
                llAmountSambang.setVisibility(View.GONE);
                ivArrSambang.setImageResource(R.drawable.ic_share_arr_down);
            }

        } else {
            // With no model held, the config request fills the model and labels asynchronously
            // through requestConfigShareListener. Until it completes, prices and limits keep their
            // zero defaults.
            isChange = false;
            StatusApi.configPostShare(requestConfigShareListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBroadCast:
                String strEdtFace1 = edtAmountFacebook.getText().toString().trim();
                String strEdtSambang1 = edtAmountSembang.getText().toString().trim();
                // Toggles the fee, but an attempt to untick is undone when either field holds
                // text, leaving the checked image in place. The fee can only be dropped after both
                // amounts are cleared.
                isSelectBroadCast = isSelectBroadCast ? false : true;
                if (isSelectBroadCast) {
                    ivSelectBroadCast.setImageResource(R.drawable.checkbox_checked);
                } else {
                    if (((strEdtFace1.isEmpty()) && (strEdtSambang1.isEmpty()))) {
                        ivSelectBroadCast.setImageResource(R.drawable.checkbox_uncheck);
                    } else {
                        isSelectBroadCast = true;
                    }
                }
                sumAmount = getSumAmount();
                sumGST = getGSTPrice();
                total = getTotalPrice();
                tvAmountPrice.setText(setTextRM(sumAmount));
                tvGSTPrice.setText(setTextRM(sumGST));
                tvTotal.setText(setTextRM(total));
                break;
            // Same rule as the row click, reached by tapping the checkbox image itself.
            case R.id.ivSelectBroadCast:
                isSelectBroadCast = isSelectBroadCast ? false : true;
                String strEdtFace = edtAmountFacebook.getText().toString().trim();
                String strEdtSambang = edtAmountSembang.getText().toString().trim();
                if (isSelectBroadCast) {
                    ivSelectBroadCast.setImageResource(R.drawable.checkbox_checked);
                } else {
                    if (((strEdtFace.isEmpty()) && (strEdtSambang.isEmpty()))) {
                        ivSelectBroadCast.setImageResource(R.drawable.checkbox_uncheck);
                    } else {
                        isSelectBroadCast = true;
                    }
                }
                sumAmount = getSumAmount();
                sumGST = getGSTPrice();
                total = getTotalPrice();
                tvAmountPrice.setText(setTextRM(sumAmount));
                tvGSTPrice.setText(setTextRM(sumGST));
                tvTotal.setText(setTextRM(total));
                break;
            // Header taps fold or unfold the amount panel and flip the arrow to match.
            case R.id.llItemAmountSembang:
                if (llAmountSambang.getVisibility() == View.GONE) {
                    llAmountSambang.setVisibility(View.VISIBLE);
                    ivArrSambang.setImageResource(R.drawable.ic_share_arr_up);
                } else {
                    llAmountSambang.setVisibility(View.GONE);
                    ivArrSambang.setImageResource(R.drawable.ic_share_arr_down);
                }
                break;
            case R.id.llItemAmountFacebook:
                if (llAmountFacebook.getVisibility() == View.GONE) {
                    llAmountFacebook.setVisibility(View.VISIBLE);
                    ivArrFace.setImageResource(R.drawable.ic_share_arr_up);
                } else {
                    llAmountFacebook.setVisibility(View.GONE);
                    ivArrFace.setImageResource(R.drawable.ic_share_arr_down);
                }
                break;

        }
    }

    /**
     * Copies prices and limits from the model into fields and fills the labels and hints. It must
     * run before any watcher computes, since the clamps and the divisions by priceApp or priceFace
     * read these fields.
     */
    private void initSharePostData() {
        merchantPostPrice = vusModelOptionShare.getMerchant_post_price();
        merchantPostGst = vusModelOptionShare.getMerchant_post_gst();
        priceApp = vusModelOptionShare.getPrice_in_app();
        priceFace = vusModelOptionShare.getPrice_fb();
        amountMinShareApp = vusModelOptionShare.getAmount_min_share_in_app();
        amountMinShareFace = vusModelOptionShare.getAmount_min_share_fb();
        amountMaxShareApp = vusModelOptionShare.getAmount_max_share_in_app();
        amountMaxShareFace = vusModelOptionShare.getAmount_max_share_fb();

        // The broadcast fee is shown with two decimals, while the per-share prices are
        // concatenated as raw doubles.
        tvPriceBroadCast.setText("RM " + convertDouble2f(merchantPostPrice));
        tvPriceSambang.setText(" (RM " + priceApp + "/" + activity.getResources().getString(R.string.share) + ")");
        tvPriceFace.setText("( RM " + priceFace + "/" + activity.getResources().getString(R.string.share) + ")");
        edtAmountSembang.setHint(convertDoublef((amountMinShareApp / 100)) + " " + activity.getResources().getString(R.string.to) + " " + convertDoublef((amountMaxShareApp / 100)));
        edtAmountFacebook.setHint(convertDoublef((amountMinShareFace / 100)) + " " + activity.getResources().getString(R.string.to) + " " + convertDoublef((amountMaxShareFace / 100)));

        // merchantPostGst is a percentage, shown rounded to a whole number.
        tvGst.setText("GST (" + convertDoublef(merchantPostGst) + "%)");
        tvGSTPrice.setText(setTextRM(getGSTPrice()));
    }

    /**
     * Handles the config request started when no model is held.
     */
    private RequestListener requestConfigShareListener = new RequestListener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public <T> void onError(T... t) {
            // The first argument is either a VolleyError, shown as a generic network error, or
            // otherwise treated as a message string. In both cases the screen closes afterward.
            if (t != null) {
                if (t[0] instanceof VolleyError) {
                    AppCoreBase.showLogToast(activity, activity.getResources().getString(R.string.title_network_error));
                } else {
                    String message = (String) t[0];
                    AppCoreBase.showLogToast(activity, message);
                }
            }
            dismissProgress();
            cmdTitleBackText();
        }

        @Override
        public <T> void onComplete(T... t) {
            // The result is stored in the static field, so later openings restore from it without
            // a new request.
            vusModelOptionShare = (VUS_Model_Option_Share) t[0];
            if (vusModelOptionShare != null) {
                AppCore.showLog("onComplete : " + vusModelOptionShare.toString());
                initSharePostData();
            }
            dismissProgress();
        }
    };

    /**
     * Converts a typed amount into share units: amount*100 divided by the per-share price. For
     * example, 3 at price 0.25 gives 1200.
     */
    private double getSumInputEdt(double pickPriceMultiplied, double price) {
        return (pickPriceMultiplied * 100) / price;
    }

    /**
     * Subtotal of the scaled channel amounts, plus the broadcast fee only when that option is
     * ticked. For example, fee 50, in-app 300 and Facebook 500 give 850, or 800 unticked.
     */
    private double getSumAmount() {
        double sum;
        if (isSelectBroadCast) {
            sum = merchantPostPrice + priceSambangInput + priceFaceInput;
        } else {
            sum = priceSambangInput + priceFaceInput;
        }
        return sum;
    }

    /**
     * Reads the sumAmount field rather than summing afresh, so callers must assign sumAmount
     * first. With sumAmount 850 and GST 6 it returns 8.5*6 = 51.
     */
    private double getGSTPrice() {
        AppCore.showLog("getGSTPrice -- > sum -->" + sumAmount);
        AppCore.showLog("getGSTPrice -- > gst -->" + merchantPostGst);
        AppCore.showLog("getGSTPrice -->" + (sumAmount / 100) * merchantPostGst);
        return (sumAmount / 100) * merchantPostGst;
    }

    /**
     * Also reads fields, so sumGST must be current: 850 + 51 = 901.
     */
    private double getTotalPrice() {
        double total = sumAmount + sumGST;
        return total;
    }

    /**
     * Formats with two decimals, so 901 becomes "RM 901.00".
     */
    private String setTextRM(double value) {
        return "RM " + convertDouble2f(value);
    }

    @Override
    public void cmdTitleNextText() {
        super.cmdTitleNextText();
        // Without a loaded model there is nothing to save, so it just closes.
        if (vusModelOptionShare == null) {
            cmdTitleBackText();
            return;
        }
        isChange = true;
        String inputSambang = edtAmountSembang.getText().toString();
        // An empty field resets both the quantity and the count.
        if (inputSambang.isEmpty()) {
            vusModelOptionShare.setShare_in_app_count(0);
            vusModelOptionShare.setShare_in_app_quantity(0);
        } else {
            int sharePrice = 0;
            try {
                sharePrice = Integer.parseInt(inputSambang);
            } catch (NullPointerException ex) {

            }
            vusModelOptionShare.setShare_in_app_count(sharePrice);
            int quantit_share_in_app = (int) ((sharePrice * 100.0f) / priceApp);
            vusModelOptionShare.setShare_in_app_quantity(quantit_share_in_app);
        }
        String inputFacebook = edtAmountFacebook.getText().toString();
        // Same conversion for Facebook, dividing by priceFace.
        if (inputFacebook.isEmpty()) {
            vusModelOptionShare.setShare_fb_count(0);
            vusModelOptionShare.setShare_fb_quantity(0);
        } else {
            int sharePrice = 0;
            try {
                sharePrice = Integer.parseInt(inputFacebook);
            } catch (NullPointerException ex) {

            }
            vusModelOptionShare.setShare_fb_count(sharePrice);
            int quantit_share_fb = (int) ((sharePrice * 100.0f) / priceFace);
            vusModelOptionShare.setShare_fb_quantity(quantit_share_fb);
        }
        // The prices are the scaled amounts and the amount is the displayed total. Each is saved
        // as two-decimal text with a dot separator.
        vusModelOptionShare.setShare_fb_price(convertDouble2f(priceFaceInput));
        vusModelOptionShare.setShare_in_app_price(convertDouble2f(priceSambangInput));
        vusModelOptionShare.setIsMerchantPost(isSelectBroadCast);
        vusModelOptionShare.setAmount(convertDouble2f(total));
        // The callback receives the updated model here and again from cmdTitleBackText when the
        // screen closes.
        if (callback != null) {
            callback.onHandler(vusModelOptionShare);
        }
        cmdTitleBackText();
    }

    @Override
    public void cmdTitleBackText() {
        // Reports the current model, which may be null or unchanged on cancel, before the base
        // class handles the back action.
        if (callback != null) {
            callback.onHandler(vusModelOptionShare);
        }
        super.cmdTitleBackText();
    }

    /**
     * Locale.US keeps the dot decimal separator whatever locale Utils.setLocale applied.
     */
    private String convertDouble2f(double dub) {
        return String.format(Locale.US, "%.2f", dub);
    }

    /**
     * Rounds to a whole number with no grouping, so 1666.7 gives "1667".
     */
    private String convertDoublef(double dub) {
        DecimalFormat df = new DecimalFormat("####0");
        return df.format(dub);
    }
}
