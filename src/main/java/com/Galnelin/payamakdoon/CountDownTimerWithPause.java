/*
 * Posts tick to a main-looper Handler. Each run measures against the fixed deadline stopAt, so
 * late delivery doesn't push the end back. pause saves the time left, and resume builds a new
 * deadline from it. A left of 0 means finished or cancelled, and after that resume does nothing.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down timer that can be paused and resumed: onTick every interval with the time left,
 * onFinish when it runs out. create() starts it when runAtStart is set; after cancel() it stays
 * stopped.
 */
public abstract class CountDownTimerWithPause {
	private final long interval;
	private final boolean runAtStart;
	private long left, stopAt;
	private boolean running;
	/**
	 * The main looper means onTick and onFinish run on the UI thread, whichever thread starts the
	 * timer.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long ms = stopAt - SystemClock.elapsedRealtime();
			if (ms <= 0) {
				running = false;
				left = 0;
				onFinish();
			} else {
				onTick(ms);
				// Waits at most the time left, so the last wait ends on the deadline. Example:
				// 2500 ms left with interval 1000 ticks at 2500, about 1500 and about 500, then
				// finishes.
				handler.postDelayed(this, Math.min(ms, interval));
			}
		}
	};

	public CountDownTimerWithPause(long millisOnTimer, long countDownInterval, boolean runAtStart) {
		left = millisOnTimer;
		interval = countDownInterval;
		this.runAtStart = runAtStart;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public final CountDownTimerWithPause create() {
		if (runAtStart) resume();
		return this;
	}

	public void pause() {
		if (!running) return;
		// The time left is taken from the deadline, so it includes whatever has passed since the
		// last tick.
		left = stopAt - SystemClock.elapsedRealtime();
		running = false;
		handler.removeCallbacks(tick);
	}

	public void resume() {
		// Returning when already running avoids two tick chains. Returning when left is 0 keeps a
		// finished or cancelled timer stopped.
		if (running || left <= 0) return;
		stopAt = SystemClock.elapsedRealtime() + left;
		running = true;
		// post, not postDelayed, so onTick fires at once with the full time left.
		handler.post(tick);
	}

	public void cancel() {
		running = false;
		left = 0;
		handler.removeCallbacks(tick);
	}
}
