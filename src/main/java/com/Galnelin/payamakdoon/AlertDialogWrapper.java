/*
 * Dialog that builds its whole view in code: a vertical RTL layout with a title row carrying the
 * icon, a message, and an empty button row that addButton fills. AlertDialogFactory creates it and
 * attaches the click callbacks to the returned buttons. fadeIn and fadeOut are animation resource
 * ids, where 0 means none. show() animates the content in after the window appears, and dismiss()
 * plays fadeOut first and closes the window once the animation's duration has passed.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A right-to-left message dialog: icon and title, message, and a row of coloured buttons
 * (built by AlertDialogFactory). It fades in on show and out on dismiss when given animations.
 */
public class AlertDialogWrapper extends Dialog {
	public interface OnNoClickListener {
		void onNoClick(AlertDialogWrapper alertDialog);
	}

	public interface OnYesClickListener {
		void onYesClick(AlertDialogWrapper alertDialog);
	}

	/**
	 * content is the root that the animations run on; buttons is the row that addButton appends
	 * to.
	 */
	private final LinearLayout content, buttons;
	private final int fadeIn, fadeOut;

	/**
	 * The context must be able to host a window, which is why the factory swaps in an Activity.
	 */
	AlertDialogWrapper(Context context, String title, String message, Drawable icon, int fadeIn, int fadeOut, boolean cancelable) {
		super(context);
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		// Must come before setContentView, as Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		// Example: at density 2.0, 16dp gives 32px of padding on every side.
		int pad = dp(16);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		content.setBackgroundColor(Color.WHITE);
		content.setPadding(pad, pad, pad, pad);
		TextView head = new TextView(context);
		head.setText(title);
		head.setTypeface(G.sansb);
		head.setTextSize(16);
		head.setTextColor(Color.BLACK);
		head.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
		head.setCompoundDrawablePadding(dp(8));
		head.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		content.addView(head);
		TextView msg = new TextView(context);
		msg.setText(message);
		msg.setTypeface(G.sansl);
		msg.setTextSize(14);
		msg.setTextColor(Color.DKGRAY);
		msg.setPadding(0, pad, 0, pad);
		content.addView(msg);
		buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.START);
		content.addView(buttons);
		setContentView(content);
	}

	/**
	 * The cast truncates: 10dp at density 1.75 is 17.5, which becomes 17px.
	 */
	private int dp(int v) {
		return (int) (v * getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Each call appends after earlier buttons with an 8dp end margin. Colors go through
	 * Color.parseColor, which throws IllegalArgumentException on strings it cannot parse. The
	 * button is returned so the caller can attach its click listener.
	 */
	Button addButton(String text, String color, String textColor, int radius) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setTypeface(G.sansl);
		b.setTextColor(Color.parseColor(textColor));
		GradientDrawable back = new GradientDrawable();
		back.setColor(Color.parseColor(color));
		back.setCornerRadius(dp(radius));
		b.setBackground(back);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMarginEnd(dp(8));
		buttons.addView(b, lp);
		return b;
	}

	@Override
	public void show() {
		super.show();
		// The animation starts after super.show() so the content is already attached to a visible
		// window.
		if (fadeIn != 0) content.startAnimation(AnimationUtils.loadAnimation(getContext(), fadeIn));
	}

	@Override
	public void dismiss() {
		// With no fade, or when the dialog is not showing, it closes at once and no animation is
		// started.
		if (fadeOut == 0 || !isShowing()) {
			super.dismiss();
			return;
		}
		Animation out = AnimationUtils.loadAnimation(getContext(), fadeOut);
		// Keeps the content at the animation's end state until the window closes, so it does not
		// snap back for a frame.
		out.setFillAfter(true);
		content.startAnimation(out);
		// The qualified super call bypasses this override, so the delayed close does not start the
		// fade again.
		content.postDelayed(new Runnable() {
			@Override
			public void run() {
				AlertDialogWrapper.super.dismiss();
			}
		}, out.getDuration());
	}
}
