/*
 * Drives the loading overlay and result detection for the main view and popups alike. Every page
 * start shows the overlay, except after the first start on the credit channel, and every finish
 * hides it; on one channel it also injects scripts after loads. A finished URL matching a result
 * prefix starts the chain TranIdCallback, queryTransaction, TransactionResultCallback,
 * handlePaymentResult.
 */
package com.welrenex.molpaysdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.net.ResultCallback;

public class PaymentWebViewClient extends WebViewClient {
    final PaymentFragment fragment;

    public PaymentWebViewClient(PaymentFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (fragment.getArguments().getString("SelectedChannel").equals("credit")) {
            // The overlay is shown for the first credit page only; later starts hide it, since
            // pageLoadCount stays at 1.
            if (fragment.pageLoadCount== 0) {
                fragment.loadingLayout.setVisibility(View.VISIBLE);
                fragment.pageLoadCount++;
            } else {
                fragment.loadingLayout.setVisibility(View.GONE);
            }
        } else {
            fragment.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);

        if (fragment.getArguments().getString("SelectedChannel").equals("maybank2u")) {

            if (view.getId() == PaymentFragment.childViewId) { //if in child window
                // The tag marks that a first load has finished; the close override is injected
                // only from the second finished load of this view onward.
                if (view.getTag()== null) {
                    view.setTag(true);
                } else if (view.getTag().equals(true)) {
                    // Replaces window.close so that a page closing its popup calls performClick on
                    // the buttonChildClose object instead.
                    String script= "javascript: " +
                            "function closeClick()\n" +
                            "{\n" +
                            "\tbuttonChildClose.performClick();\n" +
                            "}\n" +
                            "\n" +
                            "window.close = function () {\n" +
                            "\tcloseClick();\n" +
                            "};";
                    view.loadUrl(script);
                }
            } else { //in main window
                if (view.getTag() == null) {
                    view.setTag(true);
                } else if (view.getTag().equals(true)) {
                    String script = "javascript: " +
                            "function closeClick()\n" +
                            "{\n" +
                            "\tbuttonClose.performClick();\n" +
                            "}\n" +
                            "\n" +
                            "window.close = function () {\n" +
                            "\tcloseClick();\n" +
                            "};";
                    view.loadUrl(script);
                }
            }
            try {
                // Runs only for this channel: the first entry whose fileName appears in the URL
                // has its script run, and the loop stops there.
                if (fragment.jsConfig != null) {
                    // Splits on each question mark not followed by another, so a/pay.php?x=1 gives
                    // a/pay.php as the part compared with fileName.
                    String[] urlSplits = url.split("\\?(?!\\?)");
                    String urlExceptParam = urlSplits[0];
                    String f;
                    for (int i = 0; i < fragment.jsConfig.length(); ++i) {
                        // A malformed entry is logged and skipped, so later entries are still
                        // checked.
                        try {
                            JSONObject jsObj = fragment.jsConfig.getJSONObject(i);
                            f = jsObj.getString("fileName");
                            if (urlExceptParam.contains(f)) {
                                view.loadUrl(String.format("javascript: %s", jsObj.getString("script")));
                                break;
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception ec) { ec.printStackTrace(); }
        }
        // Runs for every channel: hides the overlay and shows the main view, even when the
        // finished page is in a popup.
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.mainWebView.setVisibility(View.VISIBLE);

        if (url.startsWith(fragment.nbResultUrl) || url.startsWith(fragment.welrenexResultUrl)) {
            DialogHelper.getInstance().showProgress(fragment.getActivity());
            PaymentRequestBuilder paymentRequestBuilder= new PaymentRequestBuilder(fragment.getActivity(), false);
            ResultCallback callback= new TranIdCallback(this);
            // Sends request code -1 with the finished result URL; the progress dialog stays up
            // until a later callback dismisses it.
            paymentRequestBuilder.execute(-1, url, fragment.getArguments(), callback);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns the default, so WebView handles every navigation itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
