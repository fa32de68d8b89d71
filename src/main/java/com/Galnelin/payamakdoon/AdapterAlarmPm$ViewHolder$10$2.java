package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

/**
 * Sets the outer dialog's comm value to 2 when this option becomes checked; unchecking changes
 * nothing.
 */
class AdapterAlarmPm$ViewHolder$10$2 implements CompoundButton.OnCheckedChangeListener {
	 final AdapterAlarmPm$ViewHolder$10 outer;
	
	AdapterAlarmPm$ViewHolder$10$2(final AdapterAlarmPm$ViewHolder$10 o) {
		this.outer=o;
	}
	
	 @Override
	 public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	     	
	 if(arg1){
		 outer.comm=2;
	  	}
	  }
	 }
