/*
 * Terms-of-service screen that shows a web page in a WebView. With an active connection it loads
 * the hosted page with a lang query; otherwise it loads a bundled asset file. In either case the
 * stored language flag picks the Bahasa or English variant. A progress indicator is shown before
 * loading and dismissed by the WebView client when a page finishes, and the title bar is set up
 * separately once the view is created.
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

public class UI_Setting_TermOfServices extends AppCore {

	private View viewRoot;
	private WebView wvTerm;
	private String url = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(getmActivity());
		
		viewRoot = inflater.inflate(R.layout.ui_term_screen,container, false);


		// FInd WEbview in Layout
		wvTerm = (WebView) viewRoot.findViewById(R.id.wvTerm);
        // Paired with dismissProgress in MyWebViewClient.onPageFinished.
        showProgress();

        // check if connection available
        ConnectivityManager cm =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline, the same
        // as a network that is not connected.
        if(netInfo!=null && netInfo.isConnected()){

            // have connection, open from web
            if(getiShareUtil(getmActivity()).getPreference_Language()){
                url = "https://beta.messenger.example/app/termofservice?lang=ms";
            }
            else{
                url = "https://beta.messenger.example/app/termofservice?lang=en";
            }
        } else{

            // no connection, open from local
            if(getiShareUtil(getmActivity()).getPreference_Language()){

                // bahasa
                url = "file:///android_asset/term_ms.html";
            }
            else{

                // english
                url = "file:///android_asset/term_en.html";
            }
        }

        wvTerm.getSettings().setSupportZoom(false);
        wvTerm.getSettings().setBuiltInZoomControls(false);
        wvTerm.setWebViewClient(new MyWebViewClient());
        wvTerm.getSettings().setAppCacheMaxSize( 8388608 ); // 8MB
        wvTerm.getSettings().setAppCacheEnabled( true );
        wvTerm.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
        // clearCache(false) drops only the in-memory cache and keeps cached files on disk.
        wvTerm.clearCache(false);
        wvTerm.loadUrl(url);
        wvTerm.requestFocus();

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
					
					initSetTitleName(view, activity.getResources().getString(R.string.ui_setting_title_term_of_service));

					initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
					initSetTitleImageEdit(view, null, INVISIBLE_TEXT);
				}
			});
		}
	}

    /**
     * Keeps every followed link inside this WebView instead of handing it to another app, and ends
     * the progress indicator when any page finishes loading.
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
            dismissProgress();
        }
    }
}
