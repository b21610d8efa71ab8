/*
 * Hosts a payment page in a WebView and turns its outcome into the activity's result. onCreateView
 * builds a container holding the main WebView and a loading overlay, configures the view, wires in
 * PaymentWebViewClient and PaymentChromeClient, and loads the HTML passed in the WEB_CONTENT
 * argument. When a page finishes at a result URL, TranIdCallback leads to queryTransaction, whose
 * reply reaches handlePaymentResult; that either opens CashPaymentFragment or finishes the
 * activity. The arguments Bundle is shared state: the clients read SelectedChannel from it, and
 * several steps write result fields into it.
 */
package com.welrenex.molpaysdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.net.ResultCallback;
import com.welrenex.molpaysdk.ui.ThemeStyles;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class PaymentFragment extends Fragment {

    /**
     * Id given to every popup WebView so the two clients can tell popups from the main view.
     */
    final static int childViewId= Integer.valueOf(431284764);
    FrameLayout containerLayout;
    WebView mainWebView, childWebView;
    /**
     * Finished loads whose URL starts with either of these two prefixes start the transaction
     * lookup in PaymentWebViewClient.
     */
    String nbResultUrl= "https://pay.example/legacy/result.php";
    String welrenexResultUrl= "https://pay.example/gateway/result.php";
    /**
     * Goes from 0 to 1 on the first page start of the credit channel; after that the loading
     * overlay is hidden on each new page start.
     */
    int pageLoadCount;
    /**
     * WebViews hidden behind open popups, newest last; the main view is added here once its
     * content starts loading.
     */
    ArrayList webViewStack;
    private ProgressBar progressBar;
    /**
     * Parsed from the jscf argument; each entry holds a fileName and a script. When it is set,
     * initial zoom is left to the page.
     */
    JSONArray jsConfig;
    /**
     * Full-screen overlay with a spinner, stacked above the main WebView.
     */
    RelativeLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must exist before onCreateView, which pushes the main view onto the stack.
        pageLoadCount = 0;
        webViewStack = new ArrayList();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add("Close").setOnMenuItemClickListener(new CloseMenuClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        Toast.makeText(getActivity(), "Please do not close the page until it's loaded", Toast.LENGTH_LONG).show();
    }

    @Override
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Built first because it creates mainWebView, which every setting below uses.
        View view = createContentView();
        if (getArguments() != null) {
            Bundle b = getArguments();
            try {
                String str = "";
                // A missing or empty jscf leaves jsConfig null; malformed JSON is logged and also
                // leaves it null.
                if (b.containsKey("jscf")) {
                    str = b.get("jscf").toString();
                }

                if (str != null && !str.isEmpty())
                    jsConfig = new JSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FrameLayout.LayoutParams childLayoutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final double initialScale;
        DisplayMetrics metrics= new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Zoom percent from screen width: a 1080-pixel-wide display gives 1080 / 700 = 1.543,
        // times 100 is 154.3, rounded up to 155.
        initialScale= Math.ceil(( (double) metrics.widthPixels / 700) * 100);
        // Starts from empty form data, history and cache; clearCache(true) also clears the files
        // on disk.
        mainWebView.clearFormData();
        mainWebView.clearHistory();
        mainWebView.clearCache(true);
        mainWebView.getSettings().setDatabaseEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setSaveFormData(true);
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setSupportMultipleWindows(true);
        mainWebView.getSettings().setAppCacheEnabled(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.getSettings().setGeolocationEnabled(true);
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mainWebView.getSettings().setUseWideViewPort(true);
        mainWebView.getSettings().setLoadWithOverviewMode(true);
        if (jsConfig == null)
            mainWebView.setInitialScale((int) initialScale);

        mainWebView.setOnKeyListener(new BackKeyListener(this));
        // Registered before the content is loaded, since a JavaScript interface only becomes
        // visible to pages loaded after it is added.
        mainWebView.addJavascriptInterface(new PageCloseBridge(this), "buttonClose");
        try {
            mainWebView.setWebViewClient(new PaymentWebViewClient(this));
            mainWebView.setWebChromeClient(new PaymentChromeClient(this, initialScale, childLayoutParams));
            // If any step in this block throws, the exception is logged and the main view is not
            // added to webViewStack.
            mainWebView.loadDataWithBaseURL(null, getArguments().getString("WEB_CONTENT"), "text/html", "UTF-8", null);
            webViewStack.add(mainWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Ok runs ConfirmCloseListener, which sends the cancel request; Cancel only dismisses the
     * dialog.
     */
    public void showAlert() {
        DialogHelper.getInstance().showAlertDialog(getActivity(), "Close Payment Page", "Are you sure?", new ConfirmCloseListener(this));
    }

    /**
     * Writes the id into the fragment's own arguments, so it stays there for later requests and
     * results, then sends request code 3. TransactionResultCallback passes the reply to
     * handlePaymentResult.
     */
    final void queryTransaction(final String tranID) {

        PaymentRequestBuilder paymentRequestBuilder= new PaymentRequestBuilder(getActivity(), false);
        ResultCallback paymentResultCallback= new TransactionResultCallback(this);
        Bundle params= getArguments();
        params.putString("mp_transaction_id", tranID);
        paymentRequestBuilder.execute(3,"https://pay.example/gateway/API/mobile_new/index.php",params, paymentResultCallback);

    }

    /**
     * Expects a JSON object with at least a channel field; invalid JSON or a missing channel
     * cancels the activity.
     */
    void handlePaymentResult(String paymentResult){

        Intent resultIntent;
        JSONObject jsonObj;
        try {
            jsonObj= new JSONObject(paymentResult);
            // The three cash channels get a follow-up screen instead of a result. Their fields are
            // copied into the arguments, which CashPaymentFragment then receives.
            if (jsonObj.getString("channel").equals("Cash-711") || jsonObj.getString("channel").equals("Cash-PermataBank") || jsonObj.getString("channel").equals("Cash-epay")) {
                // If a key is missing partway, the keys already written stay in the arguments and
                // the outer catch cancels the activity.
                getArguments().putString("EXPIRED_AT", jsonObj.getString("expired_at"));
                getArguments().putString("mp_transaction_id", jsonObj.getString("txn_ID"));
                getArguments().putString("PAYABLE_AMOUNT", jsonObj.getString("payable_amt"));
                getArguments().putString("mp_channel", jsonObj.getString("channel"));
                getArguments().putString("mp_status_code", jsonObj.getString("status_code"));
                getArguments().putString("NOTES", jsonObj.getString("notes"));
                getArguments().putString("mp_currency", jsonObj.getString("cur"));
                getArguments().putString("PCODE", jsonObj.getString("pcode"));
                getArguments().putString("PCODE_LBL", jsonObj.getString("pcode_lbl"));
                getArguments().putString("mp_error_desc", jsonObj.getString("err_desc"));
                getArguments().putString("APP_CODE", jsonObj.getString("app_code"));

                // Replaces the activity's content view and adds the change to the back stack, so
                // Back returns to this fragment.
                getActivity().getFragmentManager().beginTransaction().addToBackStack(CashPaymentFragment.class.getName()).setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(android.R.id.content, CashPaymentFragment.newInstance(getArguments())).commit();
            } else {

                try {
                    resultIntent = new Intent();
                    // Transaction fields come from the reply, while billing details and currency
                    // come from the original arguments.
                    resultIntent.putExtra("mp_transaction_id", jsonObj.getString("txn_ID"));
                    resultIntent.putExtra("mp_order_ID", jsonObj.getString("order_id"));
                    resultIntent.putExtra("mp_amount", jsonObj.getString("amount"));
                    resultIntent.putExtra("mp_status_code", jsonObj.getString("status_code"));
                    resultIntent.putExtra("mp_channel", jsonObj.getString("channel"));
                    resultIntent.putExtra("mp_bill_name", getArguments().getString("mp_bill_name"));
                    resultIntent.putExtra("mp_bill_email", getArguments().getString("mp_bill_email"));
                    resultIntent.putExtra("mp_bill_mobile", getArguments().getString("mp_bill_mobile"));
                    resultIntent.putExtra("mp_bill_description", getArguments().getString("mp_bill_description"));
                    resultIntent.putExtra("mp_currency", getArguments().getString("mp_currency"));
                    resultIntent.putExtra("mp_error_desc", jsonObj.getString("err_desc"));

                    // If any field above is missing, this line is skipped and the activity
                    // finishes without a result set here.
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();

        }
    }

    /**
     * The arguments need WEB_CONTENT and SelectedChannel, which onCreateView and the web view
     * clients read.
     */
    public static PaymentFragment newInstance(Bundle args) {
        PaymentFragment fragment= new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Child order matters: mainWebView is index 0 and loadingLayout index 1, so the overlay covers
     * the page and popups added later cover both. Returns null if an IllegalStateException
     * interrupts construction.
     */
    View createContentView() {
        FrameLayout contentView= null;
        try {
            containerLayout= new FrameLayout(getActivity());
            // On API 21 and up the top padding equals the theme's action bar height, or 0 if the
            // theme defines none, so the page starts below the bar.
            if (Build.VERSION.SDK_INT>= 21) {
                TypedValue tv = new TypedValue();
                int actionBarHeight= 0;
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
                    actionBarHeight= TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
                }
                containerLayout.setPadding(0, actionBarHeight, 0, 0);
            }
            containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mainWebView= new WebView(getActivity());
            mainWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containerLayout.addView(mainWebView);

            loadingLayout= new RelativeLayout(getActivity());
            loadingLayout.setGravity(Gravity.CENTER);
            loadingLayout.setBackgroundColor(ThemeStyles.colorBorder);
            loadingLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            progressBar = new ProgressBar(getActivity());
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingLayout.addView(progressBar);
            containerLayout.addView(loadingLayout);

            contentView= containerLayout;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return contentView;
    }

}
