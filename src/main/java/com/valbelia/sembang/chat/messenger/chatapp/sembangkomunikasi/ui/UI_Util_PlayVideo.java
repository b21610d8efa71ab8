/*
 * Fragment that plays one video whose location comes from the "link" argument. It is opened
 * through the static startVideo, which bundles the URL and calls AppCore section 48. initUI treats
 * the link as a local path when it names an existing file, and otherwise parses it as a URI. It
 * then attaches a MediaController and registers listeners. Preparation starts playback and hides
 * the progress bar, completion closes the screen, and an error sets a shared download flag. A long
 * press shows a popup menu whose download item passes the link to MainScreen.download.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_BaseConnect;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;

/**
 * plays a video from a local file or a URL
 */
public class UI_Util_PlayVideo extends AppCore {
	/**
	 * Bundle key shared by startVideo, which writes it, and initUI, which reads it.
	 */
	public static String KEY_LINK = "link";
	
	private VideoView mVideoView;
	private MediaController mMediaController;
	private ProgressBar mProgressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.setLocale(getmActivity());
		return inflater.inflate(R.layout.video_box, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
	}
	
	private void initUI(View v) 
	{
		Bundle bundle = getArguments();
		final String url = bundle.getString(KEY_LINK,"");
		
		mMediaController = new MediaController(getActivity());
		
		mVideoView = (VideoView)v.findViewById(R.id.videoView); // this view was capture from layout xml
		mVideoView.setMediaController(mMediaController); // set media controller of video view
		
		File file = new File(url);
		if(file.isFile())
			mVideoView.setVideoPath(url);
		else
			mVideoView.setVideoURI(Uri.parse(url));
		
		mVideoView.requestFocus(); 
		mVideoView.setOnPreparedListener(mOnPreparedListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Anchored to the progress bar. That field is assigned at the end of initUI,
				// before any long press can happen.
				PopupMenu popupMenu = new PopupMenu(getActivity(), mProgressBar);
				popupMenu.inflate(R.menu.popup_menu);
				popupMenu.show();
				// The share item is made visible, but only the download item is handled; every
				// other item returns false.
				popupMenu.getMenu().findItem(R.id.item_share).setVisible(true);
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								boolean result = false;
								switch (item.getItemId()) {
								case R.id.item_download:
									mMainScreen.download(url,Environment.DIRECTORY_DOWNLOADS);
									result = true;
									break;
								}
								return result;
							}
						});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar); // progress bar shown while the video loads
	}

	@Override
	public void cmdTitleBackImage() {
		super.cmdTitleBackImage(); // back to previous screen
	}
	
	/**
	 * event when the display has error
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Sets the shared VUS_BaseConnect flag to 1. Returning false marks the error as not
			// handled here, which leaves VideoView's own error handling in place.
			VUS_BaseConnect.isDownloadComplate = 1;
			
			return false;
		}
	};
	
	/**
	 * event when the video is ready to play
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Playback starts only once the media is prepared, and only then is the loading bar
			// removed.
			mVideoView.start(); // start video
			mProgressBar.setVisibility(View.GONE); // hide progress bar
		}
	};
    
	/**
	 *  event when the video has finished playing
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Closes the screen as soon as playback ends.
			cmdTitleBackImage();
		}
	};

	/**
	 * start watching a video
	 * @param url path of video which want to view it
	 */
	public static void startVideo(String url)
	{
		AppCore.showLog("----------",url);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_LINK,url);
		// Opens AppCore section 48 on the stored activity with the link bundle.
		AppCore.CallFragmentSectionWithContext(48,AppCore.getmActivity(),bundle,true,true);
	}
}
