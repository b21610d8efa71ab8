/*
 * Fragment that runs a PayPal payment page in a WebView and watches where it navigates.
 * onCreateView reads the start URL and the success and cancel URL prefixes from the fragment
 * arguments, and onViewCreated loads the start page. Each finished page load is compared with both
 * prefixes. A success match calls the callback with "success_paypal", a cancel match shows a
 * toast, and either one closes the screen through the back command.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

/**
 * view to process payment from paypal
 */
public class UI_Util_Paypal extends AppCore {
	private String url = "";
	private String success_url = "";
	private String cancel_url = "";
	private View viewRoot;
	private WebView wvPaypal;
	/**
	 * Set only by the second constructor. The success path calls it.
	 */
	private AppCoreBase.Callback callback;
	
	public UI_Util_Paypal() {
		super();
	}
	
	public UI_Util_Paypal(AppCoreBase.Callback callback)
	{
		super();
		this.callback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.setLocale(getmActivity());
		viewRoot = inflater.inflate(R.layout.payment_paypal_flow, null);
		
		Bundle bundle = getArguments();
		// Missing keys default to "". isRedirectTo never matches an empty target, so an absent
		// success or cancel URL turns that check off.
		this.url  = bundle.getString("url", "");
		this.success_url = bundle.getString("success_url", "");
		this.cancel_url = bundle.getString("cancel_url", "");
		
		return viewRoot;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.initUI(view);
	}
	
	private void initUI(View v)
	{
		wvPaypal = (WebView)viewRoot.findViewById(R.id.wvPaypal);
		
		wvPaypal.getSettings().setJavaScriptEnabled(true); 
		wvPaypal.setWebViewClient(new MyWebViewClient());
		wvPaypal.setWebChromeClient(new WebChromeClient());
		// Passing false clears only the in-memory cache. Clearing history stops back navigation
		// inside the view from reaching earlier pages.
		wvPaypal.clearCache(false);
		wvPaypal.clearHistory();
		wvPaypal.loadUrl(url);
		wvPaypal.requestFocus();
	}

	@Override
	public void cmdTitleBackImage() {
		super.cmdTitleBackImage();
	}

	private static boolean isRedirectTo(String pageUrl, String target) {
		return pageUrl != null && target != null && target.length() > 0
				&& pageUrl.regionMatches(true, 0, target, 0, target.length());
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to an outside browser.
			view.loadUrl(url); // keep navigation inside this web view
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view,String url,Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Checked only after the redirected page has finished loading.
			if(isRedirectTo(url, success_url))
			{
				callback.onHandler("success_paypal");
				cmdTitleBackImage();
			}
			
			if(isRedirectTo(url, cancel_url))
			{
				AppCoreBase.showLogToast(getActivity(), getResources().getString(R.string.paypal_cancelled));
				cmdTitleBackImage();
			}
		}
	}
}
