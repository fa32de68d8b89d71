package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

/**
 * Sets the outer dialog's comm value to 1 when this option becomes checked; unchecking changes
 * nothing.
 */
class AdapterAlarmPm$ViewHolder$10$3 implements CompoundButton.OnCheckedChangeListener {
	 final AdapterAlarmPm$ViewHolder$10 outer;
	
	AdapterAlarmPm$ViewHolder$10$3(final AdapterAlarmPm$ViewHolder$10 o) {
		this.outer=o;
	}
	
	 @Override
	 public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	     	
	 if(arg1){
		 outer.comm=1;
	  	}
	  }
	 }
