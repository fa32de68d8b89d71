/*
 * One of three check-change listeners, with SetCom02 and SetCom03, that write a code into comm on
 * the shared AdapterAlarmPmEditClickListener. This one writes 0, and the option checked last sets
 * the final value.
 */
package com.Galnelin.payamakdoon;

import android.widget.CompoundButton;

/**
 * Radio listener that sets the outer dialog's comm value to 0 when this option becomes checked.
 */
class AdapterAlarmPmSetCom01Listener implements CompoundButton.OnCheckedChangeListener {
	 /**
	  * All three listeners of one dialog must share this instance for comm to reflect the
	  * selection.
	  */
	 final AdapterAlarmPmEditClickListener outer;
	
	AdapterAlarmPmSetCom01Listener(final AdapterAlarmPmEditClickListener o) {
		this.outer=o;
	}
		
	 @Override
	 public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		 							 	
	 // Unchecking is ignored; the newly checked option in the group sets the value instead.
	 if(arg1){
		 outer.comm=0;
	  	}
	  }
	 }
