/*
 * Runs a capped playback window for the shared StorySend media player: each tick hides the
 * progress bar and calls start, and finishing stops the player.
 */
package com.Galnelin.payamakdoon;

import android.os.CountDownTimer;
import android.view.View;

class MusicCountdownTimer extends CountDownTimer {
	final MusicReadyTask readyTask;

	MusicCountdownTimer(MusicReadyTask musicreadytask, long time, long intervall) {
		super(time, intervall);
		readyTask = musicreadytask;
	}

	public void onTick(long millisUntilFinished) {
		StorySend.mProgressBar.setVisibility(View.GONE);
		StorySend.mediaPlayer.start();
	}

	public void onFinish() {
		StorySend.mediaPlayer.stop();
	}
}
