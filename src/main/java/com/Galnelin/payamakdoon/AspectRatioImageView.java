/*
 * Changes only measuring, and falls back to plain ImageView measuring whenever the ratio can't be
 * used.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height that keeps its picture's aspect ratio.
 */
public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// A non-positive intrinsic width (a colour drawable reports -1) would divide by zero or
		// flip the sign. An UNSPECIFIED width has no usable size.
		if (d == null || d.getIntrinsicWidth() <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored here. Example: width 300 with a 400x200 picture gives
		// 300*200/400 = 150. Multiplying first keeps integer division from cutting the ratio to 0.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
