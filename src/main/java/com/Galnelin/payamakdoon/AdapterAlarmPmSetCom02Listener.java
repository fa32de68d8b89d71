/*
 * Writes 2 into outer.comm when its option is checked. The codes do not follow the class
 * numbering, since Com03 writes 1.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

/**
 * Sets the outer dialog's comm value to 2 when this option becomes checked; unchecking changes
 * nothing.
 */
class AdapterAlarmPmSetCom02Listener implements CompoundButton.OnCheckedChangeListener {
	 final AdapterAlarmPmEditClickListener outer;
	
	AdapterAlarmPmSetCom02Listener(final AdapterAlarmPmEditClickListener o) {
		this.outer=o;
	}
	
	 @Override
	 public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	     	
	 // Only the newly checked option writes, so comm always holds the latest choice.
	 if(arg1){
		 outer.comm=2;
	  	}
	  }
	 }
