/*
 * Lets a caller force the measured size of the video view. setNewDimension stores the size and
 * asks for a new layout, and onMeasure then uses it instead of the parent's constraints.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that takes the size given by setNewDimension (full screen for tall story videos).
 */
public class CustomVideoView extends VideoView {
	private int width, height;

	public CustomVideoView(Context context) {
		super(context);
	}

	public void setNewDimension(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until both sides are positive, VideoView's own measuring is used.
		if (width > 0 && height > 0)
			setMeasuredDimension(width, height);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
