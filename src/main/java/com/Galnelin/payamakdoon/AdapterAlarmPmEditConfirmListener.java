/*
 * Save handler for the AdapterAlarmPm edit dialog. It rejects text that is empty or longer than
 * 1000 characters, turns the user field back into an id, and parses the post field into postid. It
 * then fills the static AdapterAlarmPm.paramsedit with the message, credentials, command, link and
 * attachment fields. The command comes from the opening listener's comm, and the three toggles
 * decide whether each attachment is cleared or sent again unchanged. Finally it starts
 * AdapterAlarmPmEditRequest on a new thread with the UI-thread handler and dismisses the dialog.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Click handler of the dialog's edit button: checks the text, builds the request parameters,
 * starts the background send and closes the dialog.
 */
class AdapterAlarmPmEditConfirmListener implements View.OnClickListener {


	/**
	 * Recomputed on every click that passes validation. It is 0 when the user field is empty, not
	 * numeric, or not an exact multiple of five.
	 */
	int idkarbar;
	/**
	 * Holds the post field text for the current click, or null when that field is empty.
	 */
	private String postset;

	final AdapterAlarmPmEditClickListener listener;
	private final EditText pmmatn;
	private final EditText pmkarbar;
	private final EditText pmlinkpost;
	private final StructMatn item;
	private final EditText pmhashtag;
	private final EditText pmlink;
	private final ToggleButton pmimage;
	private final ToggleButton pmmusic;
	private final ToggleButton pmfilm;
	private final Dialog dialog;
	private final Handler mHandler;

	AdapterAlarmPmEditConfirmListener(
			AdapterAlarmPmEditClickListener listener, EditText pmmatn, EditText pmkarbar, EditText pmlinkpost, StructMatn item, EditText pmhashtag, EditText pmlink, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, Dialog dialog, Handler mHandler) {
		this.listener = listener;
		this.pmmatn = pmmatn;
		this.pmkarbar = pmkarbar;
		this.pmlinkpost = pmlinkpost;
		this.item = item;
		this.pmhashtag = pmhashtag;
		this.pmlink = pmlink;
		this.pmimage = pmimage;
		this.pmmusic = pmmusic;
		this.pmfilm = pmfilm;
		this.dialog = dialog;
		this.mHandler = mHandler;
	}

	/**
	 * Keeps its last value between clicks: an empty post field does not reset it to zero.
	 */
	int postid = 0;

	@Override
	public void onClick(View v) {

		// check the message length
		if (pmmatn.getText().toString().length() > 1000) {
			G.showCustomToast( " اندازه تلگراف بیش از 1000 کاراکتر است !!!", R.drawable.ic_launcher);
			return;
		}

		if (pmmatn.getText().toString().length() == 0) {
			G.showCustomToast( " متن تلگراف خالی است !!!",R.drawable.ic_launcher);
			return;
		}

		// the user field holds the id times five; only exact multiples are taken
		idkarbar = 0;
		// Both values start at 0, so an empty user field passes the equality test below and gives
		// idkarbar 0.
		double dKarbar = 0;
		int iKarbar = 0;

		if (pmkarbar.getText().toString().length() > 0) {
			// Example: "35" gives 7.0 and 7, equal, so idkarbar is 7; "36" gives 7.2 and 7,
			// unequal, so idkarbar stays 0, as does a non-integer or non-numeric entry.
			try {
				dKarbar = Double.parseDouble(pmkarbar.getText().toString()) / 5;
				iKarbar = Integer.parseInt(pmkarbar.getText().toString()) / 5;
			} catch (NumberFormatException e) {
				dKarbar = 0;
				iKarbar = 0;
			}
		}

		// A negative multiple also passes: "-35" gives -7.0 and -7, so idkarbar becomes -7. "35.0"
		// parses as a double but fails parseInt, so both reset to 0.
		if (dKarbar == iKarbar)
			idkarbar = iKarbar;

		// linked post id
		if (pmlinkpost.getText().toString().length() > 0) {
			// An empty field gives null here, and the null check below then skips parsing.
			postset = ""
					+ pmlinkpost.getText().toString();
		} else
			postset = null;

		// Non-numeric text in the post field leaves postid as it was.
		if (postset != null && postset.length() > 0) {
			try {
				// A number outside int range also throws and is ignored, leaving postid unchanged.
				postid = Integer.parseInt(postset);
			} catch (NumberFormatException e) {
			}
		}

		// Replaced on every click; the worker reads this static list, so a second click before the
		// first send reads it may send the newer list.
		AdapterAlarmPm.paramsedit = new ArrayList<>();

		// userid, email and password come from the G globals at click time, not from item.
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("pmid", "" + item.pmid));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("pmmatn", 
				pmmatn.getText().toString()));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("userid", "" + G.userids));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("email", "" + G.emails));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("password", "" + G.passwords));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("hashtag", 
				pmhashtag.getText().toString()));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("karbar", "" + idkarbar));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("post", "" + postid));
		// comm holds whatever the opening listener's radio listeners last set, starting from
		// item.command.
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("command", "" + listener.comm));
		AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("link", 
				pmlink.getText().toString()));
		
		// Sending an empty value for a checked toggle tells the server to drop that attachment;
		// the reply handler clears the item the same way.
		if (pmimage.isChecked())
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("pmimage", ""));
			else
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("pmimage", item.pmimage));
		
		if (pmmusic.isChecked())
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("music", ""));
			else
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("music", item.music));
		
		// Removing the video sends zero or empty for all video fields together, so none of the old
		// video data remains.
		if (pmfilm.isChecked()) {
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoid", "" + 0));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videotitle", ""));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoposter", ""));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoframe", ""));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoduration","" + 0));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videosize",
					"" + 0));
		
			} else {
		
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoid",
					"" + item.videoid));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videotitle",
					item.videotitle));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoposter",
					item.videoposter));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoframe",
					item.videoframe));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videoduration",
					"" + item.videoduration));
			AdapterAlarmPm.paramsedit.add(new BasicNameValuePair("videosize",
					"" + item.videosize));

		}

	
		// send the edit in the background
		try {
			// The worker receives this listener, the UI-thread handler, the item and the views.
			// Any exception while starting it is swallowed.
			new Thread(new AdapterAlarmPmEditRequest(this,mHandler,item, pmmatn, pmimage, pmmusic , pmfilm, pmhashtag, pmlink)).start();
		} catch (ActivityNotFoundException anfe) {
		} catch (Exception ex) {
		}
		
		
		// Closed right away, before the server replies; the result only appears through the
		// toasts.
		dialog.dismiss();


	}

	

}
