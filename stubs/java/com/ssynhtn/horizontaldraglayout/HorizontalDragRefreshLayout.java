// Stand-in for com.ssynhtn.horizontaldraglayout.HorizontalDragRefreshLayout (library not served by any registry): a layout that reports a sideways drag past a threshold, where its child cannot scroll further, to its listener.
package com.ssynhtn.horizontaldraglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class HorizontalDragRefreshLayout extends FrameLayout {

	public interface OnDragListener {
		void onLeftDragTriggered();

		void onLeftDragAnimationFinished();

		void onRightDragTriggered();

		void onRightDragAnimationFinished();
	}

	private OnDragListener listener;
	private float downX, downY;
	private final int touchSlop;

	public HorizontalDragRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnDragListener(OnDragListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = ev.getX() - downX;
		return ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0 && Math.abs(dx) > touchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - downY) && !getChildAt(0).canScrollHorizontally(dx > 0 ? -1 : 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) return false;
		final View child = getChildAt(0);
		final float dx = ev.getX() - downX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			child.setTranslationX(dx / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			final boolean triggered = ev.getAction() == MotionEvent.ACTION_UP && listener != null
					&& Math.abs(dx / 2) > 60 * getResources().getDisplayMetrics().density;
			if (triggered) {
				if (dx > 0) listener.onLeftDragTriggered();
				else listener.onRightDragTriggered();
			}
			child.animate().translationX(0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (triggered) {
						if (dx > 0) listener.onLeftDragAnimationFinished();
						else listener.onRightDragAnimationFinished();
					}
				}
			});
			break;
		}
		return true;
	}
}
