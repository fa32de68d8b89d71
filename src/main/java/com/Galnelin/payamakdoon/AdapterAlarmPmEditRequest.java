/*
 * Worker for the AdapterAlarmPm edit flow. run() sends the static AdapterAlarmPm.paramsedit via
 * Commands.neweditpm on whatever thread runs it. It then posts an AdapterAlarmPmEditResult
 * carrying the item and dialog widgets to mHandler, whose looper decides where the result runs.
 * The caller must fill paramsedit before starting the thread.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * Background worker: posts the edit request off the UI thread, then hands the reply handling back
 * to the UI thread.
 */
class AdapterAlarmPmEditRequest implements Runnable {


	/**
	 * Package-visible so AdapterAlarmPmEditResult can reach the listener's holder, comm, idkarbar
	 * and postid.
	 */
	final AdapterAlarmPmEditConfirmListener clickListener;
	private final Handler mHandler;
	private final StructMatn item;
	private final EditText pmmatn;
	private final ToggleButton pmimage;
	private final ToggleButton pmmusic;
	private final ToggleButton pmfilm;
	private final EditText pmhashtag;
	private final EditText pmlink;

	/**
	 * Only stores the references; the widgets are read later by the result step.
	 */
	AdapterAlarmPmEditRequest(
			AdapterAlarmPmEditConfirmListener clickListener, Handler mHandler, StructMatn item, EditText pmmatn, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, EditText pmhashtag, EditText pmlink) {
		this.clickListener = clickListener;
		this.mHandler = mHandler;
		this.item = item;
		this.pmmatn = pmmatn;
		this.pmimage = pmimage;
		this.pmmusic = pmmusic;
		this.pmfilm = pmfilm;
		this.pmhashtag = pmhashtag;
		this.pmlink = pmlink;
	}

	@Override
	public void run() {

	  
		/**************************************************************
		 * 
		 * POST 
		 *************************************************************/

		Commands.neweditpm(AdapterAlarmPm.paramsedit);


		// show the server's answer on the UI thread
		mHandler.post(new AdapterAlarmPmEditResult(this,item, pmmatn, pmimage, pmmusic , pmfilm, pmhashtag, pmlink));

	}


}
