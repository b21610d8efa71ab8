/*
 * Lets payment pages open and close popup windows inside the fragment. onCreateWindow builds a new
 * WebView, stacks it on top of containerLayout, hands it to the requesting page, and pushes the
 * opener onto webViewStack while hiding it. onCloseWindow or ChildBackKeyListener undoes this by
 * removing the top view and showing the popped opener.
 */
package com.welrenex.molpaysdk;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

class PaymentChromeClient extends WebChromeClient {
    final PaymentFragment fragment;
    /**
     * Zoom percentage from PaymentFragment, applied to popups and to restored openers only when no
     * JavaScript config was supplied.
     */
    final double initialScale;
    final FrameLayout.LayoutParams childLayoutParams;

    PaymentChromeClient(PaymentFragment fragment, double initialScale, FrameLayout.LayoutParams childLayoutParams) {
        this.fragment= fragment;
        this.initialScale= initialScale;
        this.childLayoutParams= childLayoutParams;
    }

    @Override
    public void onCloseWindow(WebView view) {
        super.onCloseWindow(view);

        // Any exception in this block is caught and dropped, for example from a missing
        // SelectedChannel argument or an empty stack. The views then stay as they were at that
        // point.
        try {
            // Popups all carry childViewId; a close from any other view, normally the main page,
            // is treated as pressing Back on the activity.
            if (view.getId()== PaymentFragment.childViewId) {
                fragment.containerLayout.removeViewAt(fragment.containerLayout.getChildCount()- 1);
                WebView toShow= (WebView) fragment.webViewStack.remove(fragment.webViewStack.size()- 1);
                if (fragment.jsConfig == null)
                    toShow.setInitialScale((int) initialScale);
                toShow.requestFocus();
                toShow.setVisibility(View.VISIBLE);
                String paymentMethod = fragment.getArguments().getString("SelectedChannel");
                // for these channels, let the page react to its child window closing
                if (paymentMethod.equals("cimb") || paymentMethod.equals("hlb") || paymentMethod.equals("maybank2u") ) {
                    toShow.loadUrl("javascript:actionForWindowClose()");
                }
            } else {
                fragment.getActivity().onBackPressed();
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Each popup replaces childWebView, so only the newest popup is reachable through that
        // field, which ChildBackKeyListener reads.
        fragment.childWebView= new WebView(view.getContext());
        fragment.childWebView.setId(PaymentFragment.childViewId);
        fragment.childWebView.getSettings().setJavaScriptEnabled(true);
        fragment.childWebView.setWebViewClient(new PaymentWebViewClient(fragment));
        // The same client instance serves the popup, so windows opened from a popup nest in the
        // same way.
        fragment.childWebView.setWebChromeClient(this);
        if (fragment.jsConfig == null) {
            fragment.childWebView.getSettings().setUseWideViewPort(true);
            fragment.childWebView.getSettings().setLoadWithOverviewMode(true);
            fragment.childWebView.setInitialScale((int) initialScale);
        }
        fragment.childWebView.getSettings().setSupportMultipleWindows(true);
        fragment.childWebView.setLayoutParams(childLayoutParams);
        fragment.childWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        fragment.childWebView.getSettings().setAllowFileAccess(true);
        fragment.childWebView.getSettings().setSupportMultipleWindows(true);
        fragment.childWebView.getSettings().setBuiltInZoomControls(false);
        fragment.childWebView.getSettings().setSupportZoom(true);
        fragment.childWebView.getSettings().setGeolocationEnabled(true);
        fragment.childWebView.getSettings().setDomStorageEnabled(true);
        // This later call overrides the false set above, so built-in zoom ends up enabled.
        fragment.childWebView.getSettings().setBuiltInZoomControls(true);
        fragment.childWebView.setOnKeyListener(new ChildBackKeyListener(this));
        if (fragment.jsConfig == null) {
            fragment.childWebView.setInitialScale((int) initialScale);
        }
        fragment.childWebView.getSettings().setLoadWithOverviewMode(true);
        fragment.childWebView.getSettings().setSaveFormData(false);
        fragment.childWebView.getSettings().setDatabaseEnabled(true);
        // Added after the main view and the loading overlay, the popup is the container's last
        // child and draws on top of both.
        fragment.containerLayout.addView(fragment.childWebView);
        fragment.childWebView.addJavascriptInterface(new ChildCloseBridge(this), "buttonChildClose");
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(fragment.childWebView);
        // Sending the message after setWebView completes the window request, so the page's new
        // window loads into the popup.
        resultMsg.sendToTarget();
        fragment.childWebView.requestFocus();
        // The opener is pushed and hidden so that a later close or Back can pop it and show it
        // again.
        fragment.webViewStack.add(view);
        view.setVisibility(View.GONE);
        return true;
    }
}
