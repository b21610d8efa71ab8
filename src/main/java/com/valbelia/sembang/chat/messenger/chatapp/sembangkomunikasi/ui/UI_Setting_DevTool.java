/*
 * Provides a developer settings screen for the log file kept by Logger: one button uploads the
 * current log to the server, another deletes it and starts a fresh one, and a third button is
 * hidden. An upload goes through initSendFileHTTP, which checks the file and the user's auth
 * token, builds a multipart body and passes it to GroupApi.uploadFile with
 * mUploadFileRequestListener. That listener shows progress on start and reports errors by toast.
 * After a JSON result it also deletes and recreates the log file, so each successful upload begins
 * a new log.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.GroupApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.MultipartRequest;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestAbstract;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UI_Setting_DevTool extends AppCore {
	private static final String TAG = "UI_Setting_DevTool";
	private View viewRoot;
	private Button btnUpload;
	private Button btnNew;
	private Button btnViewContentLog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.setLocale(AppCore.getmActivity());
		viewRoot = (View) inflater.inflate(R.layout.ui_setting_dev_tool, container, false);

		initUI();
		return viewRoot;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initControler(view);
	}

	public void initUI() {
		btnUpload = (Button) viewRoot.findViewById(R.id.btnUpload);
		btnNew = (Button) viewRoot.findViewById(R.id.btnNew);
		btnViewContentLog = (Button) viewRoot.findViewById(R.id.btnViewContentLog);
		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The log path is resolved from the current activity at click time, not when the
				// view is built.
				initSendFileHTTP(Logger.initGetPathName(AppCoreBase.getmActivity()));
			}
		});
		btnNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// delete current file
				Logger.deleteFile(Logger.initGetPathName(AppCoreBase.getmActivity()));
				// and create new file
				Logger.initCreateNewFile(AppCoreBase.getmActivity());
			}
		});
		// The view-log button is looked up but hidden, so only upload and new can be used on this
		// screen.
		btnViewContentLog.setVisibility(View.GONE);
	}

	private void initControler(final View view) {
		final Activity activity = getmActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onResetTitle(view);
					initSetTitleName(view, activity.getResources().getString(R.string.dev_tool));
					initSetTitleBackImage(view, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
					initSetTitleImageEdit(view, null, AppCoreBase.INVISIBLE_TEXT);

				}

			});
		}
	}

	/**
	 * Does nothing when the path is not a regular file. Without a stored token it only shows a
	 * login prompt and sends nothing.
	 */
	private void initSendFileHTTP(String pathLocal) {
		File fileMedia = new File(pathLocal);

		if (fileMedia.isFile()) {
			String auth_token = getUser().getAuth_token();
			if (auth_token == null || auth_token.length() == 0) {
				showLogToast(getmActivity(), getResources().getString(R.string.please_login_with_Sembang_account));
			} else {

				MultipartEntityBuilder multiEntity = MultipartEntityBuilder.create();
				// The token is sent as a plain-text form field next to the file part.
				multiEntity.addPart("auth_token", new StringBody(auth_token, ContentType.TEXT_PLAIN));
				// The file part's content type is derived from the path by getFileType, and the
				// part keeps the file's own name.
				multiEntity.addBinaryBody("file", fileMedia, ContentType.create(VUS_Config_Connections.getFileType(pathLocal)), fileMedia.getName());

				// The file length is passed for progress reporting, and the progress callback only
				// logs bytes sent and percent.
				GroupApi.uploadFile(multiEntity, mUploadFileRequestListener, fileMedia.length(), new MultipartRequest.MultipartProgressListener() {
					@Override
					public void transferred(long transfered, int progress) {
						AppCore.showLog("transfered: " + transfered + " progress: " + progress);
					}
				}, null, false);

			}
		}
	}

	/**
	 * Shared callback for the upload. showProgress in onStart is matched by dismissProgress at the
	 * end of both onError and onComplete, so the indicator closes on either outcome.
	 */
	public RequestAbstract mUploadFileRequestListener = new RequestAbstract() {
		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public <T> void onError(T... t) { // t = error
			if (t != null && t.length > 0) {
				// A Volley error gets a fixed no-response message. Any other first element is cast
				// to String and shown as it is.
				if (t[0] instanceof VolleyError) {
					showLogToast(AppCoreBase.getmActivity(), AppCoreBase.getmActivity().getResources().getString(R.string.did_not_receive_a_response_from_server));
				} else {
					showLogToast(AppCoreBase.getmActivity(), (String) t[0]);
				}
				super.onError(t);
			}
			dismissProgress();
		};

		@Override
		public <T> void onComplete(T... t) { // t = result
			if (t != null) {
				// Only a JSON result counts as success and resets the log. Other results skip the
				// reset but are still passed to the superclass.
				if (t[0] instanceof JSONObject) {
					showLogToast(AppCoreBase.getmActivity(), "successfull");
					// delete current file
					Logger.deleteFile(Logger.initGetPathName(AppCoreBase.getmActivity()));
					// and create new file
					Logger.initCreateNewFile(AppCoreBase.getmActivity());
				}
				super.onComplete(t);
			}
			dismissProgress();
		}
	};
	
	/**
	 * Children are deleted first, because a directory must be empty before its own delete can
	 * succeed.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		fileOrDirectory.delete();
	}

}
