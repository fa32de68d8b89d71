/*
 * Dismiss-only click handler for an edit dialog; it stores the edit click listener and the dialog
 * it is given.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only closes the dialog it was built with, without reading the chosen comm
 * value.
 */
class AdapterAlarmPmEditCancelListener implements View.OnClickListener {
	private final Dialog dialog;
	
	 final AdapterAlarmPmEditClickListener outer;
	
	AdapterAlarmPmEditCancelListener(final AdapterAlarmPmEditClickListener o,final Dialog dialog) {
		this.outer=o;
		this.dialog=dialog;
	}
			
	@Override
	public void onClick(View v) {
			
	 dialog.dismiss();		
	 }
	}
