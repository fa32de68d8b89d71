/*
 * Loads and prepares the audio at the given path on the shared StorySend media player, then
 * records its length and caps the playback window at 40000 ms. It then posts a MusicReadyTask to
 * the handler's thread; if loading throws, the error is only printed and nothing is posted.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;

import java.io.IOException;

class MusicPrepareTask implements Runnable {
	private final Handler handler;
	private final String pathMusic;
	int duration;

	MusicPrepareTask(String path, Handler handle) {
		pathMusic = path;
		handler = handle;
		duration = 40000;
	}

	public void run() {
		try {
			StorySend.mediaPlayer.setDataSource(pathMusic);
			StorySend.mediaPlayer.prepare();
			StorySend.musicduration = StorySend.mediaPlayer.getDuration();
			// Example: a 25000 ms track sets duration to 25000, while a 90000 ms track keeps
			// 40000.
			if (StorySend.musicduration < duration) {
				duration = StorySend.musicduration;
			}
			handler.post(new MusicReadyTask(this));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
