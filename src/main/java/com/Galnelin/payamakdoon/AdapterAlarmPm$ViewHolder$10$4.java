package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only closes the dialog it was built with, without reading the chosen comm
 * value.
 */
class AdapterAlarmPm$ViewHolder$10$4 implements View.OnClickListener {
	private final Dialog dialog;
	
	 final AdapterAlarmPm$ViewHolder$10 outer;
	
	AdapterAlarmPm$ViewHolder$10$4(final AdapterAlarmPm$ViewHolder$10 o,final Dialog dialog) {
		this.outer=o;
		this.dialog=dialog;
	}
			
	@Override
	public void onClick(View v) {
			
	 dialog.dismiss();		
	 }
	}
