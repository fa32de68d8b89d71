/*
 * Draws a ring inside the view's bounds, split into equal arcs, one per entry in colors, starting
 * at the top and going clockwise. Callers set the count first and then the colours, because
 * setting the count resets them. Each setter redraws.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The story ring around an avatar: one arc per story, each in its own colour.
 */
public class CircularStoryView extends View {
	/**
	 * One colour per portion; the array length is the portion count. An empty array draws nothing.
	 */
	private int[] colors = new int[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircularStoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setPortionsCount(int count) {
		// Every colour becomes 0 (transparent) when the count is set, and a negative count becomes
		// zero.
		colors = new int[Math.max(0, count)];
		invalidate();
	}

	public void setPortionsColor(int color) {
		java.util.Arrays.fill(colors, color);
		invalidate();
	}

	public void setPortionColorForIndex(int index, int color) {
		if (index >= 0 && index < colors.length) colors[index] = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke width keeps the whole stroke inside the view.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		float sweep = 360f / Math.max(1, colors.length);
		// A 6-degree gap separates the arcs, with no gap for a single full circle. Example: 4
		// portions give 90-degree slots; the first arc starts at -87 and sweeps 84.
		float gap = colors.length > 1 ? 6 : 0;
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			// Angle -90 is the top of the oval, and angles grow clockwise.
			canvas.drawArc(oval, -90 + i * sweep + gap / 2, sweep - gap, false, paint);
		}
	}
}
