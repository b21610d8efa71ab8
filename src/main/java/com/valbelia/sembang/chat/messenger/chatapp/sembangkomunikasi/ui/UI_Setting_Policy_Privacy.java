/*
 * Shows the privacy policy in a WebView. When a connected network is reported it loads an online
 * page, and otherwise a bundled asset, each in the "ms" or "en" variant picked by
 * getPreference_Language. A progress indicator is shown before loading and dismissed by
 * MyWebViewClient when a page finishes, and onViewCreated sets up the title bar with a back
 * button.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Setting_Policy_Privacy extends AppCore {
    private View viewRoot;
    private WebView wvPolicy;
    /**
     * Address passed to loadUrl; it is set once in onCreateView.
     */
    private String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(AppCore.getmActivity());
        viewRoot = inflater.inflate(R.layout.ui_policy_privacy_screen, container, false);
        wvPolicy = (WebView) viewRoot.findViewById(R.id.wvPolicy);
        showProgress();
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network. The null check sends
        // that case to the bundled asset, the same as a network that exists but is not connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // true selects the "ms" page or asset, false the "en" one.
            if (getiShareUtil(getmActivity()).getPreference_Language()) {
                url = "https://beta.messenger-app.example/app/privacy?lang=ms";
            } else {
                url = "https://beta.messenger-app.example/app/privacy?lang=en";
            }
        } else {
            if (getiShareUtil(getmActivity()).getPreference_Language()) {
                url = "file:///android_asset/policy_ms.html";
            } else {
                url = "file:///android_asset/policy_en.html";
            }
        }
        wvPolicy.getSettings().setSupportZoom(false);
        wvPolicy.getSettings().setBuiltInZoomControls(false);
        wvPolicy.setWebViewClient(new MyWebViewClient());
        // Allows up to 8 * 1024 * 1024 = 8,388,608 bytes of application cache. LOAD_DEFAULT uses
        // cached content when it has not expired, and clearCache(false) drops only the in-memory
        // cache, keeping disk files.
        wvPolicy.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        wvPolicy.getSettings().setAppCacheEnabled(true);
        wvPolicy.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wvPolicy.clearCache(false);
        wvPolicy.loadUrl(url);
        wvPolicy.requestFocus();
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControler(view);
    }

    private void initControler(final View view) {
        final Activity activity = getmActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResetTitle(view);
                    initSetTitleName(view, activity.getResources().getString(R.string.setting_privacy_title));
                    initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                    initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);
                }
            });
        }
    }

    /**
     * Keeps followed links inside this WebView: loadUrl reloads the link in the same view, and
     * returning true tells the WebView the URL was handled here.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each page finishes, including pages reached through links, while
            // showProgress is called only once, in onCreateView.
            dismissProgress();
        }
    }
}
