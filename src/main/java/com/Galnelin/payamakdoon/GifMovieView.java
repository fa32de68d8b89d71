/*
 * Decodes a raw GIF resource into a Movie and sizes the view to that movie. On each draw it picks
 * the frame from elapsed uptime, looping while the view is shown.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays the GIF given to setMovieResource (the loading animation), centred in the view.
 */
public class GifMovieView extends View {
	private Movie movie;
	private long start;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int id) {
		movie = Movie.decodeStream(getResources().openRawResource(id));
		start = 0;
		// Movie is drawn on a software layer because it does not render on a hardware-accelerated
		// canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null)
			return;
		long now = SystemClock.uptimeMillis();
		// start is 0 after setMovieResource, so the first draw starts the clock from frame 0.
		if (start == 0)
			start = now;
		int duration = movie.duration();
		// Elapsed time modulo duration loops the animation: with a duration of 1000 and 2350 ms
		// elapsed, frame time 350 is shown; a zero duration stays on frame 0.
		movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (isShown())
			postInvalidateOnAnimation();
	}
}
