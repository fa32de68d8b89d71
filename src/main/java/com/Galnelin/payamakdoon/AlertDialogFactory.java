/*
 * Factory for AlertDialogWrapper dialogs with one or two buttons. Each method builds the dialog
 * with an Activity context, adds the buttons in order and wires each click to the given callback.
 * A missing callback falls back to a plain dismiss. The dialog is returned unshown, so the caller
 * must call show().
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Builds the right-to-left AlertDialogWrapper dialogs (G.old). A dialog needs an activity, so
 * the application context falls back to the activity in front.
 */
public class AlertDialogFactory {

	/**
	 * An application or service context is replaced by G.currentActivity, which must then be
	 * non-null.
	 */
	private static Context activity(Context context) {
		return context instanceof Activity ? context : G.currentActivity;
	}

	public AlertDialogWrapper twoButtonsInRtl(Context context, String title, String message, int fadeIn, int fadeOut, int icon,
			String noText, String yesText, String noColor, String yesColor, String noTextColor, String yesTextColor,
			int noRadius, int yesRadius, final AlertDialogWrapper.OnNoClickListener no,
			final AlertDialogWrapper.OnYesClickListener yes, boolean cancelable) {
		Context c = activity(context);
		// The icon is a resource id resolved through Context.getDrawable, so it must name an
		// existing drawable.
		final AlertDialogWrapper dialog = new AlertDialogWrapper(c, title, message, c.getDrawable(icon), fadeIn, fadeOut, cancelable);
		// The no button is added first, so it sits at the start edge, which is the right side in
		// the RTL layout.
		dialog.addButton(noText, noColor, noTextColor, noRadius).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A supplied callback takes over completely and must dismiss the dialog itself if
				// it should close.
				if (no != null) no.onNoClick(dialog);
				else dialog.dismiss();
			}
		});
		dialog.addButton(yesText, yesColor, yesTextColor, yesRadius).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yes != null) yes.onYesClick(dialog);
				else dialog.dismiss();
			}
		});
		return dialog;
	}

	public AlertDialogWrapper oneButtonInRtl(Context context, String title, String message, Drawable icon, String text,
			String color, final AlertDialogWrapper.OnYesClickListener listener, boolean cancelable) {
		// Zero fade ids make the dialog show and dismiss without animation, and the button always
		// uses white text and a 10dp radius.
		final AlertDialogWrapper dialog = new AlertDialogWrapper(activity(context), title, message, icon, 0, 0, cancelable);
		dialog.addButton(text, color, "#FFFFFF", 10).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onYesClick(dialog);
				else dialog.dismiss();
			}
		});
		return dialog;
	}
}
