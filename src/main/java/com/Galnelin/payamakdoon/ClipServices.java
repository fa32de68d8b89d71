/*
 * Runs as a one-shot service: each start copies the current clipboard text into Clipboard.matn and
 * then stops. START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.Galnelin.payamakdoon;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps Clipboard.matn equal to the text on the system clipboard after it changes.
 */
public class ClipServices extends Service {

	public static boolean isrun, fromWebService;
	public static ClipboardManager mClipboard;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Clipboard.matn = Clipboard.retreiveFromClipboard();
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
