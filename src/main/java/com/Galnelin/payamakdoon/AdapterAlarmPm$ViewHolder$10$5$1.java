package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * Background worker: posts the edit request off the UI thread, then hands the reply handling back
 * to the UI thread.
 */
class AdapterAlarmPm$ViewHolder$10$5$1 implements Runnable {


	final AdapterAlarmPm$ViewHolder$10$5 clickListener;
	private final Handler mHandler;
	private final StructMatn item;
	private final EditText pmmatn;
	private final ToggleButton pmimage;
	private final ToggleButton pmmusic;
	private final ToggleButton pmfilm;
	private final EditText pmhashtag;
	private final EditText pmlink;

	AdapterAlarmPm$ViewHolder$10$5$1(
			AdapterAlarmPm$ViewHolder$10$5 clickListener, Handler mHandler, StructMatn item, EditText pmmatn, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, EditText pmhashtag, EditText pmlink) {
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
		mHandler.post(new AdapterAlarmPm$ViewHolder$10$5$1$1(this,item, pmmatn, pmimage, pmmusic , pmfilm, pmhashtag, pmlink));

	}


}
