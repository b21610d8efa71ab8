/*
 * Splash screen that prepares local state and decides where the app goes next. While the loading
 * animation runs, it opens the local database, registers the device when the first-run flag is
 * set, computes the key hash and asks the server for the app status. On the UI thread it also
 * picks the storage root for APP_PATH and loads the stored user. The status reply drives the
 * branch: an error still goes on to the main flow, while success first checks for a required
 * update, which blocks with a store dialog, or a common message, which must be acknowledged. The
 * main flow waits two seconds, then opens section 21 when credentials or the auth token are
 * missing, or otherwise section 23 and the chat service.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.SmackService;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.KeyHashUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;

public class UI_Splash extends AppCore
{
	private static final String TAG = "UI_Splash";

	/**
	 * May be null at construction, before the fragment is attached; onCreateView assigns it again
	 * and falls back to getActivity().
	 */
	private Activity activity = getmActivity();

	private View viewRoot;

	private ImageView spinnerImageView;
	private AnimationDrawable loadingViewAnim = null;

	public UI_Splash() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {

		activity = getmActivity();
		if(activity == null) {
			activity = getActivity();
		}
		Utils.setLocale(activity);
		
		hideKeyboard(null);
		
		viewRoot = inflater.inflate(R.layout.ui_splash_screen,container, false);

		spinnerImageView = (ImageView) viewRoot.findViewById(R.id.spinnerImageView);

		// The spinner's background must be an AnimationDrawable, or this cast fails.
		loadingViewAnim = (AnimationDrawable) spinnerImageView.getBackground();

		loadingViewAnim.start();

		VUS_Base_Connect_DB().OpenDB();
		getiShareUtil(activity);

		// The static flag is cleared right after registering, so registration happens at most once
		// while that flag stays false.
		if(MainScreen.firstRunNotification) {
			initRegisterDevicess();
			MainScreen.firstRunNotification = false;
		}

		new KeyHashUtil();
		KeyHashUtil.getAppKeyHash(activity);

		// check app status
		LoginRegisterApi.getAppstatus(mRequestListener);
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// APP_PATH ends as <root>/Sembang, where root is the external storage directory
				// when it is writable and the app cache directory otherwise; the folder is created
				// if missing.
				if (isExternalStorageWritable())
				{
					APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				else
				{
					APP_PATH = activity.getCacheDir().getAbsolutePath();
				}
				
				File fPath = new File(APP_PATH +  "/Sembang");
				if (!fPath.exists())
				{
					fPath.mkdirs();
				}
				
				APP_PATH = fPath.getAbsolutePath();

				setUser(VUS_Base_Connect_DB().getUserFromDB());
			}
		});
		
		return viewRoot;
	}

	private RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public <T> void onError(T... result) {
			// result[0] is a VolleyError when the server did not answer, and a message string
			// otherwise; either way the app continues to the main flow.
			if(result != null) {
				if (result[0] instanceof VolleyError)
					showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
				else
					showLogToast(activity, (String) result[0]);
			}

			initGotoAppMain(); // forced to goto main app
		}

		@Override
		public <T> void onComplete(T... result) {
			initDisplay(); // goto main display
		}
		
	};

	private void initDisplay() {
		// A required-update status of 1 stops here at the store dialog. Otherwise a non-empty
		// common message is shown first, and only an empty one goes straight on.
		if (getiShareUtil(getmActivity()).getAPP_STATUS_IS_REQUIRED_UPDATE() == 1) {
			initDisplayDialogGotoStore();
		} else {
			if (getiShareUtil(getmActivity()).getAPP_STATUS_COMMON_MSG().isEmpty())
				initGotoAppMain(); // goto main app
			else
				initDisplayDialogMessage();
		}
	}
	
	private void initGotoAppMain() {
		// Runs off the UI thread, so the two-second sleep keeps the splash visible without
		// blocking it.
		Thread startUP = new Thread(new Runnable() {
			@Override
			public void run() {
				try
		        { 
					Thread.sleep(2000);
		        } 
		        catch( InterruptedException e )
		        {
		            e.printStackTrace();
		        }

				// Section 21 opens when no user name (-1) and no password are stored, or when the
				// auth token is empty whatever the other values are; for example, a saved user
				// with an empty token still goes to 21.
				if ((getiShareUtil(getmActivity()).getUserName() == -1 && getiShareUtil(getmActivity()).getUserPass().equals(""))
						|| getiShareUtil(getmActivity()).getVALUES_AUTH_TOKEN().equals("")) {
					CallFragmentSection(21, true);
				} else {
					Utils.setLocale(activity);
					CallFragmentSection(23, true);
					
					Intent intent = new Intent(activity, SmackService.class);
					// The XMPP service is started only if it is not already running, and its start
					// time is recorded in timeStartConnectXMPP just before.
					if (!UI_Chats_Live.isServiceRunning(SmackService.class, activity) )
					{
						timeStartConnectXMPP = System.currentTimeMillis();
						activity.startService(intent);
					}

				}
			}
		});

		startUP.start();
	}
	
	private void initDisplayDialogGotoStore() {
		final Dialog dialogUpdate = new Dialog(activity);
		dialogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// requestWindowFeature must come before setContentView, because Android rejects feature
		// requests after content has been added.
		dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogUpdate.setCancelable(false);
        dialogUpdate.setContentView(R.layout.app_status_dialog);
        dialogUpdate.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialogUpdate.setCanceledOnTouchOutside(false);
        
        dialogUpdate.show();
        
        TextView tvMessage = (TextView) dialogUpdate.findViewById(R.id.tvMessage);
        tvMessage.setText(getiShareUtil(getmActivity()).getAPP_STATUS_MESSAGE());
        
        Button btnOK = (Button) dialogUpdate.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogUpdate.dismiss();
				String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
				try {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}

				getmActivity().finish();
			}
		});
	}

	private void initDisplayDialogMessage() {
		final Dialog dialogMsg = new Dialog(activity);
		dialogMsg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMsg.setContentView(R.layout.app_status_dialog);
		dialogMsg.setCancelable(false);
		dialogMsg.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		dialogMsg.setCanceledOnTouchOutside(false);
		
		dialogMsg.show();
		
		TextView tvMessage = (TextView) dialogMsg.findViewById(R.id.tvMessage);
        tvMessage.setText(getiShareUtil(getmActivity()).getAPP_STATUS_COMMON_MSG());
        
        Button btnOK = (Button) dialogMsg.findViewById(R.id.btnOK);
        btnOK.setText(getString(R.string.ok));
        btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMsg.dismiss();

				// The common message is cleared before moving on, so the stored value no longer
				// holds it once the user has acknowledged it.
				getiShareUtil(getmActivity()).setAPP_STATUS_COMMON_MSG("");

				initGotoAppMain();  // main display
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
