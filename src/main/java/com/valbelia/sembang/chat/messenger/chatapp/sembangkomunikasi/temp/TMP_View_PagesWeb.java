/*
 * A fragment that shows one web page whose URL and title are stored in static fields through the
 * setters before it opens. onCreateView inflates the layout, and setControl wires a WebView with
 * JavaScript on and loads the stored URL. If loading fails, the client swaps in a small inline
 * HTML page with the localized connection-error text. onResume fills the title bar with a back
 * button and the stored title. onDestroy clears both static values, so the setters must be called
 * again before the next time the page is shown.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.temp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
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

@SuppressLint("SetJavaScriptEnabled")
public class TMP_View_PagesWeb extends AppCore {

    /**
     * Static, so it is shared by every instance; a null value is read as "" through getsURL.
     */
    private static String sURL = null;
    private static String sTitle = null;
    private WebView view_pages = null;
    private WebViewClient view_client = null;
    private View viewRoot;
    /**
     * Reset to true each time setControl runs and set to false by onReceivedError.
     */
    private boolean isRun = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.ui_viewpages_web, container, false);
        setControl();
        return viewRoot;
    }

    private void setControl() {
        try {
            // Built once per setControl call with the current error string; the client below
            // captures it as the replacement page.
            final String WEB_CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body> <br/> <div align='center'> <h3> " + getString(R.string.error_connect) + " </h3> </div></body></html>";
            isRun = true;
            view_pages = (WebView) viewRoot.findViewById(R.id.view_pages);
            view_client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                    isRun = false;
                    // Loads the error page into the same WebView in place of the failed URL.
                    view.loadData(WEB_CONTENT, "text/html; charset=UTF-8", null);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            };

            view_pages.setWebViewClient(view_client);
            view_pages.getSettings().setJavaScriptEnabled(true);
            view_pages.setHorizontalScrollbarOverlay(false);
            // getsURL turns an unset URL into "", so loadUrl is always given a non-null string.
            if (isRun) view_pages.loadUrl(getsURL());
        } catch (Exception ex) {
        }
    }

    /**
     * Lay Url muon xem
     *
     * @return
     */
    public static String getsURL() {
        if (sURL == null) sURL = "";
        return sURL;
    }

    /**
     * Thiet lap Url muon xem
     *
     * @param sURL
     */
    public static void setsURL(String sURL) {
        TMP_View_PagesWeb.sURL = sURL;
    }

    @Override
    public void cmdTitleBackImage() {
        super.cmdTitleBackImage();
    }

    /**
     * Lay tieu de
     *
     * @return
     */
    public static String getsTitle() {
        if (sTitle == null) sTitle = "";
        return sTitle;
    }

    /**
     * Thiet lap tieu de
     *
     * @param sTitle
     */
    public static void setsTitle(String sTitle) {
        TMP_View_PagesWeb.sTitle = sTitle;
    }

    @Override
    public void onResume() {

        final Activity activity = getmActivity();
        // The title-bar updates are posted to the UI thread and are skipped when no activity is
        // available.
        if (activity != null) activity.runOnUiThread(new Runnable() {
            public void run() {
                onResetTitle(viewRoot);
                initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                initSetTitleName(viewRoot, getsTitle());
                initSetTitleImageEdit(viewRoot, null, AppCoreBase.INVISIBLE_TEXT);
            }
        });
        super.onResume();
    }

    @Override
    public void onDestroy() {
        view_pages = null;
        view_client = null;
        // Clearing the statics here means a later instance starts with an empty URL and title
        // unless the setters are called first.
        sURL = null;
        sTitle = null;
        viewRoot = null;
        super.onDestroy();
    }
}
