/*
 * Progress display contract: show with a message, optionally given a View, then dismiss.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i;

import android.view.View;

public interface IProgress {
	public void showProgress(View v, String message);
	public void showProgress(String message);
	public void dismissProgress();
}
