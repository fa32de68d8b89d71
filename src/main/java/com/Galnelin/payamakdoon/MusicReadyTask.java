/*
 * Starts playback on the handler's thread once preparation is done. Tracks longer than 40000 ms
 * show a toast and play under a countdown limited to the prepared duration. Shorter ones hide the
 * progress bar and play in full.
 */
package com.Galnelin.payamakdoon;

import android.view.View;

class MusicReadyTask implements Runnable {
	final MusicPrepareTask prepareTask;

	MusicReadyTask(MusicPrepareTask musicpreparetask) {
		prepareTask = musicpreparetask;
	}

	public void run() {
		if (StorySend.musicduration > 40000) {
			G
					.showCustomToast("در نمایش استوری فقط 40 ثانیه پخش میشود !!!",
								R.drawable.ic_launcher);
			StorySend.cntr_aCounter = new MusicCountdownTimer(this, prepareTask.duration,
					1000L);
			StorySend.cntr_aCounter.start();
		} else {
			StorySend.mProgressBar.setVisibility(View.GONE);
			StorySend.mediaPlayer.start();
		}
	}
}
