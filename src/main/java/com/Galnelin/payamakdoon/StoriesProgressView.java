/*
 * Draws the bars and runs the timer: a tick posted every 16 ms redraws the view and, once progress
 * reaches 1, moves on. Time is kept as done, the milliseconds finished before the last pause, plus
 * the time since startedAt while running, so pause and resume keep the position. Nothing runs
 * until startStories sets current.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bars over a story: one per story, the current one filling over the story's duration.
 * When it is full (or skipped) the listener hears onNext, or onComplete after the last story;
 * reverse goes back one story with onPrev.
 */
public class StoriesProgressView extends View {
	public interface StoriesListener {
		void onNext();

		void onPrev();

		void onComplete();
	}

	private StoriesListener listener;
	/**
	 * current -1 means not started, and current equal to count means finished.
	 */
	private int count = 1, current = -1;
	private long duration = 2000, done, startedAt;
	private boolean running;
	private final Paint paint = new Paint();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (progress() < 1)
				postDelayed(this, 16);
			else
				next();
		}
	};

	public StoriesProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStoriesCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setStoriesListener(StoriesListener listener) {
		this.listener = listener;
	}

	public void setStoryDuration(long duration) {
		this.duration = duration;
	}

	public void startStories(int from) {
		destroy();
		current = from;
		done = 0;
		resume();
	}

	public void skip() {
		if (current >= 0 && current < count) next();
	}

	public void reverse() {
		destroy();
		done = 0;
		if (current > 0) current--;
		invalidate();
		if (listener != null) listener.onPrev();
	}

	public void pause() {
		if (!running) return;
		// Banks the elapsed time: 700 ms played, a pause, then 300 ms more gives 1000 / 2000 = 0.5
		// with the default duration.
		done += SystemClock.uptimeMillis() - startedAt;
		destroy();
	}

	public void resume() {
		// Does nothing before the start, after the last story, or when already running, so a
		// second resume cannot post a second tick.
		if (running || current < 0 || current >= count) return;
		startedAt = SystemClock.uptimeMillis();
		running = true;
		post(tick);
	}

	public void destroy() {
		running = false;
		removeCallbacks(tick);
	}

	private float progress() {
		// Math.max keeps a zero duration from dividing by zero; such a story completes on the
		// first tick after 1 ms.
		return (done + (running ? SystemClock.uptimeMillis() - startedAt : 0)) / (float) Math.max(1, duration);
	}

	private void next() {
		destroy();
		done = 0;
		current++;
		invalidate();
		if (listener == null) return;
		if (current >= count) listener.onComplete();
		else listener.onNext();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float gap = 2 * getResources().getDisplayMetrics().density;
		// The bars share the width left after 2 dp gaps: 300 px, 3 stories and density 2 give gaps
		// of 4 and bars of 97.33.
		float w = (getWidth() - gap * (count - 1)) / Math.max(1, count);
		for (int i = 0; i < count; i++) {
			float x = i * (w + gap);
			// Earlier stories draw full and later ones empty; the current one is capped at 1.
			float filled = i < current ? 1 : i == current ? Math.min(1, progress()) : 0;
			paint.setColor(0x66FFFFFF);
			canvas.drawRect(x, 0, x + w, getHeight(), paint);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(x, 0, x + w * filled, getHeight(), paint);
		}
	}
}
