/*
 * A started service that stores the given music path, shows a toast with the title and starts
 * Main's player, then stops itself at once.
 */
package com.Galnelin.payamakdoon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays the music a post row hands it ("musicpatch", shown as "musictitle") on the program's
 * player, as the other rows do through "pathmusic" and Main.playmusic().
 */
public class ServiceM extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// apply writes to disk later, but the in-memory value is already visible to a read of
			// the same preferences.
			getSharedPreferences("Prefs", 0).edit().putString("pathmusic", intent.getStringExtra("musicpatch")).apply();
			G.showCustomToast("پخش : " + intent.getStringExtra("musictitle"), R.drawable.ic_launcher);
			Main.playmusic();
		}
		// stopSelf with startId stops the service only if no newer start request has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
