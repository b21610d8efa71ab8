/*
 * Builds the settings "about" screen. It inflates a layout, shows the app's version name and code
 * from the package manager, and turns four rows into share, rate, like and follow actions. The
 * fragment is the click listener for all four rows, and onClick routes each tap by view id to one
 * helper. Each helper builds a view or send intent and starts it from the shared activity. The
 * like, follow and share helpers check for an installed app package and fall back to a web address
 * when it is missing, while the rate helper tries a store link and falls back to a web store page.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class UI_Setting_About extends AppCore implements View.OnClickListener {

	private View viewRoot;
	private RelativeLayout rltShare;
	private RelativeLayout rltWrite;
	private RelativeLayout rltLike;
	private RelativeLayout rltFollow;

	private ImageView imgShare;
	private ImageView imgWrite;
	private ImageView imgLike;
	private ImageView imgFollow;

	private TextView tvShare;
	private TextView tvWrite;
	private TextView tvLike;
	private TextView tvFollow;
	private TextView tvVersion;
	private TextView tvBuildNumber;
	/**
	 * This page address is both the like target and the text that is shared, so changing it
	 * changes both actions.
	 */
	private String UrlFB = "https://www.facebook.com/exampleapp";
	private String UrlTweet = "https://twitter.com/ExampleApp";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The locale is applied before inflating so that the layout's strings resolve in the
		// chosen language.
		Utils.setLocale(AppCore.getmActivity());
		viewRoot = (View) inflater.inflate(R.layout.ui_setting_about, container, false);

		initLayout();
		return viewRoot;
	}

	private void initLayout() {
		tvShare = (TextView) viewRoot.findViewById(R.id.tvShare);
		imgShare = (ImageView) viewRoot.findViewById(R.id.imgShare);

		tvWrite = (TextView) viewRoot.findViewById(R.id.tvWrite);
		imgWrite = (ImageView) viewRoot.findViewById(R.id.imgWrite);

		tvLike = (TextView) viewRoot.findViewById(R.id.tvLike);
		imgLike = (ImageView) viewRoot.findViewById(R.id.imgLike);

		tvFollow = (TextView) viewRoot.findViewById(R.id.tvFollow);
		imgFollow = (ImageView) viewRoot.findViewById(R.id.imgFollow);

		tvBuildNumber = (TextView) viewRoot.findViewById(R.id.tvBuildNumber);
		tvBuildNumber.setText("Build number 20160105");

		rltShare = (RelativeLayout) viewRoot.findViewById(R.id.rlShare);
		rltWrite = (RelativeLayout) viewRoot.findViewById(R.id.rlWrite);
		rltLike = (RelativeLayout) viewRoot.findViewById(R.id.rlLike);
		rltFollow = (RelativeLayout) viewRoot.findViewById(R.id.rlFollow);

		rltShare.setOnClickListener(this);
		rltWrite.setOnClickListener(this);
		rltLike.setOnClickListener(this);
		rltFollow.setOnClickListener(this);

		tvVersion = (TextView) viewRoot.findViewById(R.id.tvVersion);
		try {
			// Reads this app's own package info, and flags 0 requests no extra data. With
			// versionName "2.1" and versionCode 7 the label reads " 2.1_#7".
			PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			tvVersion.setText(" " + pinfo.versionName + "_#" + pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			tvVersion.setText(" " + "1.0.0");
		}
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initControler(view);
	}

	/**
	 * Title setup runs only when the shared activity is non-null. It is posted to the UI thread
	 * and resets the title bar before setting the about title and back image and hiding the edit
	 * image.
	 */
	private void initControler(final View view) {
		final Activity activity = getmActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					onResetTitle(view);
					initSetTitleName(view, activity.getResources().getString(R.string.ui_setting_title_about));
					initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
					initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Ids that match none of the four rows are ignored.
		switch (v.getId()) {
		case R.id.rlShare:
			initShare();
			break;
		case R.id.rlWrite:
			initWrite();
			break;
		case R.id.rlLike:
			initLike();
			break;
		case R.id.rlFollow:
			initFollow();
			break;
		default:
			break;
		}
	}

	private void initFollow() {
		Intent intent;
		try {
			// getPackageInfo throws when the package is not installed, so the catch below picks
			// the web profile instead of the app URI.
			getmActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=ExampleApp"));
			// Only the app-scheme intent gets the new-task flag; the web fallback starts without
			// it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTweet));
		}
		getmActivity().startActivity(intent);
	}

	private void initLike() {
		Intent intent;
		try {
			// Uses the same installed-app probe as initFollow, and the app URI carries the web
			// page address as its href parameter.
			getmActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + UrlFB));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlFB));
		}
		getmActivity().startActivity(intent);

	}

	private void initWrite() {
		// The market scheme opens a store app. If nothing handles it, ActivityNotFoundException
		// sends the user to the web store page for the same package id.
		Uri uri = Uri.parse("market://details?id=" + getmActivity().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			getmActivity().startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e) {
			getmActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getmActivity().getPackageName())));
		}
	}

	private void initShare() {
		Intent intent = null;
		try {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");			
			intent.putExtra(android.content.Intent.EXTRA_TEXT, UrlFB);			
			boolean facebookAppFound = false;
			// Lists every activity that accepts plain-text sends. The intent is then pinned to the
			// first one whose package name starts with the checked package, so no chooser appears.
			List<ResolveInfo> matches = getmActivity().getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
					intent.setPackage(info.activityInfo.packageName);
					facebookAppFound = true;
					break;
				}
			}			
			// With no matching app, the send intent is replaced by a view intent on the web sharer
			// page, with the page address as its u parameter.
			if (!facebookAppFound) {				
				String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + UrlFB; 
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
			}			
		} 
		catch (Exception e) {}
		getmActivity().startActivity(intent);
	}

}
