/*
 * Popup callback for cancellation, or for closing with a string result.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i;

public interface IPopupListenner {
	void onCancel();
	void onClosePopup(String s);
}
