/*
 * Checked exception that carries only a message and adds no fields of its own.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.shortcutbadger;

@Deprecated
public class ShortcutBadgeException extends Exception {

	public ShortcutBadgeException(String message) {
		super(message);
	}

}
