/*
 * Fragment screen that checks a user name or email and a password, then sends them to the login
 * web service; it also offers a Facebook sign-in. Clicks arrive in onClick. The login button
 * stores login type 0, ends any Facebook SDK session and runs initLogin. The Facebook button
 * stores type 1, gets an access token from the hosting MainScreen, reads the user's name and email
 * from the Graph API, then calls the same login API with the token as the user name and an empty
 * password. Both paths report progress and errors through mLoginRequestListener. The view fields
 * are set in initLayout, so onClick and initLogin need onCreateView to have run first.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.MainScreen;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LoginRegisterApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import org.json.JSONObject;

/**
 * for performing login from server use webservice api
 */
public class UI_Util_Login extends AppCore implements View.OnClickListener {
	private final String TAG = "UI_Util_Login";
	private View viewRoot;
	private EditText etUsername, etPassword;
	private TextView tvForgotPassword;
	/**
	 * Starts with AppCore's stored activity. onCreateView resets it and falls back to the
	 * fragment's own activity when that is null, because resource lookups and toasts below need a
	 * context.
	 */
	private Activity activity = getmActivity();
	private RelativeLayout btnLoginFacebook;
	private Button btnLogin;
	/**
	 * Login kind passed to LoginRegisterApi.login. It is assigned just before each call: 0 for a
	 * user name and password, 1 for a Facebook token.
	 */
	private int LOGIN_TYPE = 0; //0=NORMAL, 1=FACEBOOK
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.hideKeyboard(null); // hide keyboard
		activity = getmActivity();
		if (activity == null) {
			activity = this.getActivity();
		}
		Utils.setLocale(activity); // set local language
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		viewRoot = inflater.inflate(R.layout.ui_login_screen, container, false);
		initLayout();
		return viewRoot;
	}

	/**
	 * init layout component
	 */
	private void initLayout() {
		etUsername = (EditText) viewRoot.findViewById(R.id.txt_email_login);
		etPassword = (EditText) viewRoot.findViewById(R.id.txt_pass_login);
		tvForgotPassword = (TextView)viewRoot.findViewById(R.id.txt_forgotpass_login);
		tvForgotPassword.setOnClickListener(this);
		btnLoginFacebook = (RelativeLayout) viewRoot.findViewById(R.id.btn_facebook_login);
		btnLogin = (Button) viewRoot.findViewById(R.id.btnLogin);
		// The Facebook button is shown only when the stored app status flag equals 1. Its listener
		// is attached either way, but a GONE view cannot be clicked.
		if (AppCore.getiShareUtil(activity).getAPP_STATUS_IS_SUPPORT_FACEBOOK() == 1) {
			btnLoginFacebook.setVisibility(RelativeLayout.VISIBLE);
		} else {
			btnLoginFacebook.setVisibility(RelativeLayout.GONE);
		}
		btnLoginFacebook.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		if (activity == null) {
			activity = this.getmActivity();
		}
		// Resets the title bar inside viewRoot, then sets the login title, a visible back image
		// and a hidden edit image.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UI_Util_Login.this.onResetTitle(viewRoot);
                UI_Util_Login.this.initSetTitleName(viewRoot,activity.getResources().getString(R.string.ui_login_title_login));
				UI_Util_Login.this.initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCore.VISIBLE_TEXT);
				UI_Util_Login.this.initSetTitleImageEdit(viewRoot, null, AppCore.INVISIBLE_TEXT);
			}
		});
		super.onResume();
	}
	
	@Override
	public void cmdTitleBackImage() {
		super.cmdTitleBackImage();
	}
	
	/**
	 * perfom login action
	 */
	public void initLogin() {
        String sUsername = etUsername.getText().toString();
		
		// Accepts 4 to 320 characters inclusive. For example, "abc" (length 3) puts focus on the
		// field, shows a toast and returns before any request is sent.
		if (sUsername.length()<4 || sUsername.length()>320) { 
			etUsername.requestFocus();
			AppCore.showLogToast(activity,activity.getResources().getString(R.string.ui_login_please_enter_username_or_email));
			return;
		}
		
		String sPassword = etPassword.getText().toString();
		// An empty password stops the flow the same way. No other password rule is checked here.
		if (sPassword==null || sPassword.length()==0) {
			etPassword.requestFocus();
			AppCore.showLogToast(activity,activity.getResources().getString(R.string.ui_login_please_enter_password));
			return;
		}
			
		LOGIN_TYPE = 0;
		LoginRegisterApi.login(sUsername, sPassword, LOGIN_TYPE, activity, mLoginRequestListener);
		
	}
	
	/**
	 * Shared by both login paths. onStart shows the progress indicator, and both onError and
	 * onComplete dismiss it. onComplete does nothing else.
	 */
	private RequestListener mLoginRequestListener = new RequestListener() {
		
		@Override
		public void onStart() {
			showProgress(); 
		}
		
		@Override
		public <T> void onError(T... result) {
			dismissProgress();
			if (result != null){
				// A VolleyError means the network call itself failed, so a generic no-response
				// text is shown. Any other first value is cast to String and shown as it is.
				if (result[0] instanceof VolleyError) {
					showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
				} else {
					showLogToast(activity, (String)result[0]);
				}
			}
		}
		
		@Override
		public <T> void onComplete(T... result) {
			dismissProgress(); // dismiss progress
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_forgotpass_login:
			// Navigates to AppCore's numbered section 46 and passes no arguments.
			this.CallFragmentSection(46, null);
			break;
		case R.id.btn_facebook_login:
			AppCore.getiShareUtil(activity).setLOGIN_TYPE(1);//set type login is facebook
			// The cast requires the hosting activity to be MainScreen, which supplies
			// onRequestFacebookLogin.
			MainScreen mainScreen = (MainScreen)activity;
			mainScreen.onRequestFacebookLogin(new MainScreen.FacebookLoginRequestAbtract() {
				
				@Override
				public <T> void onReceiveTokenSuccess(AccessToken tokenResult) {
					// Final copy so the Graph callback below can reach the token.
					final AccessToken token = tokenResult;
					// save the token
					AppCore.getiShareUtil(activity).setFaceBookAccessToken(token.getToken().toString());
					// request the user's profile, then log in with the token
					GraphRequest request = GraphRequest.newMeRequest(token, 
							new GraphRequest.GraphJSONObjectCallback() {
							  @Override
							  public void onCompleted(JSONObject json, GraphResponse response) {
								  // Only an error-free Graph response saves the name and email and
								  // goes on to the server login. optString stores "" for an absent
								  // field. On error, a toast is shown and no login request is
								  // made.
								  if(response.getError()==null) {
									  // result of success
									  AppCoreBase.showLog("JSON Result"+ json);
									  AppCore.getiShareUtil(activity).setFaceBookName(json.optString("name"));
									  AppCore.getiShareUtil(activity).setFaceBookEmail(json.optString("email"));
									  LOGIN_TYPE = 1;
									  LoginRegisterApi.login(token.getToken().toString(), "", LOGIN_TYPE, activity, mLoginRequestListener);
								  } else {
									  AppCoreBase.showLog("Graph error " + response.getError());
									  AppCore.showLogToast(activity, activity.getResources().getString(R.string.did_not_receive_a_response_from_server));
								  }
							  }
					});
					Bundle parameters = new Bundle();
					// Limits the /me response to id, name and email; onCompleted reads name and
					// email.
					parameters.putString("fields", "id,name,email");
					request.setParameters(parameters);
					// Runs asynchronously, so onCompleted fires later.
					request.executeAsync();
				}
				
			});
			break;
		case R.id.btnLogin:
			AppCore.getiShareUtil(activity).setLOGIN_TYPE(0);
			// Logs out of any Facebook session held by the SDK before the password login.
			LoginManager.getInstance().logOut();
			initLogin();
			break;
		default:
			break;
		}
	}

}
