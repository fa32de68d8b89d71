/*
 * Holds static state shared by the message screens: the long-pressed text and the request fields
 * handed to the dialog. It also has a helper that reads the system clipboard through G.context.
 */
package com.Galnelin.payamakdoon;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * What a long-pressed private message hands to ClipServices and EventsDialog.
 */
public class Clipboard {

	public static String matn = "", server_url, param2, param3, value2, value3, value22, value33;
	public static boolean editpermit, deletepermit;

	public static String retreiveFromClipboard() {
		ClipData clip = ((ClipboardManager) G.context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// Returns an empty string when the clipboard is empty or its first item has no text (only
		// a URI or an intent), so callers never get null.
		if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null)
			return "";
		return clip.getItemAt(0).getText().toString();
	}
}
