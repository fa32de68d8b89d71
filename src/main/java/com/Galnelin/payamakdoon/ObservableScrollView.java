/*
 * Turns the absolute scroll positions ScrollView reports into per-step deltas for one listener, so
 * callers can react to scroll direction and distance.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll step to its listener.
 */
public class ObservableScrollView extends ScrollView {
	public interface OnScrollChangedListener {
		void onScrollChanged(int deltaX, int deltaY);
	}

	private OnScrollChangedListener listener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Deltas are the new position minus the old one: scrolling from t=120 to t=150 reports
		// deltaY 30, and scrolling back reports -30.
		if (listener != null) listener.onScrollChanged(l - oldl, t - oldt);
	}
}
