package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

/**
 * Shows the page at sURL, set (with sIsShowing) by the caller before key 68 opens. Links open in
 * the same view; back goes back through the pages first. The title follows the page title.
 */
@SuppressLint("SetJavaScriptEnabled")
public class UI_Util_WebView extends AppCore {

    /**
     * True from the caller's open until this screen is destroyed.
     */
    public static boolean sIsShowing = false;
    public static String sURL = "";

    private View viewRoot;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
        viewRoot = inflater.inflate(R.layout.ui_webview, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getmActivity() != null ? getmActivity() : getActivity();
        String url = sURL == null ? "" : sURL;
        onResetTitle(view);
        initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
        initSetTitleName(view, url);

        webView = (WebView) view.findViewById(R.id.wvContent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String pageUrl) {
                super.onPageFinished(v, pageUrl);
                String title = v.getTitle();
                if (viewRoot != null && title != null && !title.isEmpty())
                    initSetTitleName(viewRoot, title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void cmdTitleBackImage() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.cmdTitleBackImage();
    }

    @Override
    public void onDestroy() {
        sIsShowing = false;
        if (webView != null)
            webView.destroy();
        webView = null;
        viewRoot = null;
        super.onDestroy();
    }
}
