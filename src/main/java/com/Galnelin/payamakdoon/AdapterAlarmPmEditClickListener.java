/*
 * Edit action for rows of AdapterAlarmPm. For a logged-in user it builds a fresh custom_dialog10
 * dialog and fills its fields from the item. It shows remove toggles only for attachments that
 * exist and checks the radio button that matches item.command. The radio listeners write the comm
 * field of this object, and AdapterAlarmPmEditConfirmListener later reads it through its listener
 * reference, so comm is the state the two share. Cancel only dismisses the dialog. Save gets the
 * views, the item, the dialog and a UI-thread handler, and reads their values when it is pressed.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Click handler of a row's edit action: opens the edit dialog filled from the item, for logged-in
 * users only.
 */
class AdapterAlarmPmEditClickListener implements
		View.OnClickListener {

	/**
	 * Command choice for the edit; starts as item.command and follows the radio buttons. Their
	 * mapping is not in order: setcom01 is 0, setcom02 is 2, setcom03 is 1.
	 */
	int comm;
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;

	AdapterAlarmPmEditClickListener(
			AdapterAlarmPm.ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {


		// only a logged-in user may edit
		if (G.userids != 0) { 

			// Made on the UI thread so the worker's posted reply handling runs there.
			final Handler mHandler = new Handler();

			// Every click builds a new dialog and new views, so nothing from an earlier edit
			// carries over except comm, which is reset from item below.
			final Dialog dialog = new Dialog(G.currentActivity);
			dialog.setTitle("ویرایش تلگراف "
					+ "...       ");
			dialog.setContentView(R.layout.custom_dialog10);
			
			// The other edit dialog in this package uses the same custom_dialog10 layout and view
			// ids.
			final EditText pmmatn = (EditText) dialog.findViewById(R.id.pmmatn);
			final EditText pmlink = (EditText) dialog.findViewById(R.id.pmlink);
			final EditText pmlinkpost = (EditText) dialog.findViewById(R.id.pmlinkpost);
			final EditText pmhashtag = (EditText) dialog.findViewById(R.id.pmhashtag);
			final EditText pmkarbar = (EditText) dialog.findViewById(R.id.pmkarbar);
			LinearLayout delpic = (LinearLayout) dialog.findViewById(R.id.delpic);
			TextView tdelpic = (TextView) dialog.findViewById(R.id.tdelpic);
			
			ToggleButton pmimage = (ToggleButton) dialog.findViewById(R.id.pmimage);

			LinearLayout delfilm = (LinearLayout) dialog.findViewById(R.id.delfilm);
			TextView tdelfilm = (TextView) dialog.findViewById(R.id.tdelfilm);
			ToggleButton pmfilm = (ToggleButton) dialog.findViewById(R.id.pmfilm);
		
			LinearLayout delmusic = (LinearLayout) dialog.findViewById(R.id.delmusic);
			TextView tdelmusic = (TextView) dialog.findViewById(R.id.tdelmusic);
			ToggleButton pmmusic = (ToggleButton) dialog.findViewById(R.id.pmmusic);
			
			TextView tdelcomment = (TextView) dialog.findViewById(R.id.tdelcomment);
			RadioButton setcom01 = (RadioButton) dialog.findViewById(R.id.setcom01);
			RadioButton setcom02 = (RadioButton) dialog.findViewById(R.id.setcom02);
			RadioButton setcom03 = (RadioButton) dialog.findViewById(R.id.setcom03);
			// Resetting comm on each open drops a radio choice made in an earlier dialog that was
			// closed without saving.
			comm = item.command; 
			
			 Button btn01 = (Button) dialog.findViewById(R.id.btn01);
			 Button btn02 = (Button) dialog.findViewById(R.id.btn02);

			// set Typeface
				pmmatn.setTypeface(G.sans);
				pmlink.setTypeface(G.sans);
				pmlinkpost.setTypeface(G.sans);
				pmhashtag.setTypeface(G.sans);

				pmkarbar.setTypeface(G.sans);

				pmmatn.setTypeface(G.sans);

				tdelpic.setTypeface(G.sans);
				pmimage.setTypeface(G.sans);
			
				tdelfilm.setTypeface(G.sans);
				pmfilm.setTypeface(G.sans);
				tdelmusic.setTypeface(G.sans);
				pmmusic.setTypeface(G.sans);
				
				tdelcomment.setTypeface(G.sans); 
				setcom01.setTypeface(G.sans);
				setcom02.setTypeface(G.sans);
				setcom03.setTypeface(G.sans);
				

		// set font size
			pmmatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			pmlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			pmlinkpost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			pmhashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			pmkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			tdelpic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			pmimage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			tdelfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			pmfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			tdelmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			pmmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			tdelcomment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setcom01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setcom02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setcom03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			pmmatn.setLineSpacing(10, 1);
			
		// assign variable
			pmmatn.setText(item.pmmatn);
			 // These are only the starting values. The confirm listener reads the views again when
			 // save is pressed, so the user's edits are what get sent.
			 pmlink.setText(item.link);
			 // A post value of zero shows as "0" in the field and is parsed back as zero on send.
			 pmlinkpost.setText(item.post+"");
				
			pmhashtag.setText(item.hashtag);

			// The user field shows karbar times five, the reverse of the division by five on send;
			// with no kusername it stays blank and is sent as 0.
			if (item.kusername.length() > 0)
				pmkarbar.setText(""
						+ item.karbar * 5);
	

			// The remove toggles are offered only for attachments that exist, with the same
			// empty-string and above-zero tests used after the edit.
			if (!item.pmimage.equals("")) {
				delpic.setVisibility(View.VISIBLE);
			} else {
				delpic.setVisibility(View.GONE);
			}
			
			
			if (!item.music.equals("")) {
				delmusic.setVisibility(View.VISIBLE);
			} else {
				delmusic.setVisibility(View.GONE);
			}
			
			
			if (item.videoid >0) {
				delfilm.setVisibility(View.VISIBLE);
			} else {
				delfilm.setVisibility(View.GONE);
			}


			// Any other command value leaves all three radio buttons unchecked while comm keeps
			// that value.
			if (comm==0)
				setcom01.setChecked(true);
				else if (comm==1)
					setcom03.setChecked(true);
					else if (comm==2)
						setcom02.setChecked(true);
						
			
			// The listeners are attached after the starting button is checked, so that initial
			// check does not run through them, and comm already holds that value.
			setcom01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Events with isChecked false are ignored, so comm changes only when a button
					// becomes checked.
					if (isChecked)
						comm = 0;
						
				}
				
			});

			setcom02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked)
						comm = 2;
						
				}
				
			});

			setcom03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked)
						comm = 1;
						
				}
				
			});

					btn01.setText( " بی خیال !!! ");
					btn01.setTypeface(G.sansl);
					btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					// Cancel leaves item untouched. A new radio choice may already be in comm, but
					// it is reset the next time the dialog opens.
					btn01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			btn02.setText("  ویرایش  ");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// The confirm handler receives this listener so it can read comm and the holder when
			// sending and updating the row.
			btn02.setOnClickListener(new AdapterAlarmPmEditConfirmListener(this, pmmatn, pmkarbar, pmlinkpost, item, pmhashtag, pmlink, pmimage, pmmusic, pmfilm, dialog, mHandler));

			// The dialog is shown last, after every value, visibility and listener has been set.
			dialog.show();

		} else {
			G.showCustomToast( "برای ویرایش تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
		}

	}

}
