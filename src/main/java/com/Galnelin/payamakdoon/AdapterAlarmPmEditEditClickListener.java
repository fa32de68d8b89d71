/*
 * Edit action for rows of AdapterAlarmPmEdit. For a logged-in user it opens custom_dialog10 filled
 * from the item, shows remove toggles only for attachments that exist, and checks the radio button
 * that matches item.command. comm is inherited from CommDialogListener. The three radio listeners
 * receive this object, and AdapterAlarmPmEditEditConfirmListener reads listener.comm, so that
 * field is the state shared across the dialog. Cancel goes to DialogDismissListener. Save gets the
 * views, the item, the dialog and a UI-thread handler so it can build the request when pressed.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Edit click on a row. It opens the edit dialog filled with the item's current values.
 */
class AdapterAlarmPmEditEditClickListener extends CommDialogListener {
    final AdapterAlarmPmEdit.ViewHolder holder;
    private final StructMatn item;

        AdapterAlarmPmEditEditClickListener(AdapterAlarmPmEdit.ViewHolder holder, StructMatn item)
        {
                this.holder = holder;
                this.item = item;
        }

        @Override
        public void onClick(View arg0)
        {

        	// A userids of 0 means not logged in, and no dialog opens.
        	if (G.userids != 0) {
        		// This Handler is built on the UI thread. The background send posts its result
        		// back through it.
        		Handler mHandler = new Handler();
                    // A new dialog and new views are built on every click, so nothing survives
                    // between opens except comm, and comm is reset from item below.
                    Dialog dialog = new Dialog(G.currentActivity);
                    dialog.setTitle("ویرایش تلگراف ...       ");
                    dialog.setContentView(R.layout.custom_dialog10);

                    EditText pmmatn             = (EditText) dialog.findViewById(R.id.pmmatn);
                    EditText pmlink            = (EditText) dialog.findViewById(R.id.pmlink);
                    EditText pmlinkpost         = (EditText) dialog.findViewById(R.id.pmlinkpost);
                    EditText pmhashtag          = (EditText) dialog.findViewById(R.id.pmhashtag);
                    EditText pmkarbar           = (EditText) dialog.findViewById(R.id.pmkarbar);
                    // The del rows hold the remove toggles for the image, video and music. Their
                    // visibility is set further down from the item.
                    LinearLayout delpic          = (LinearLayout) dialog.findViewById(R.id.delpic);
                    TextView tdelpic           = (TextView) dialog.findViewById(R.id.tdelpic);
                    ToggleButton pmimage = (ToggleButton) dialog.findViewById(R.id.pmimage);
                    LinearLayout delfilm         = (LinearLayout) dialog.findViewById(R.id.delfilm);
                    TextView tdelfilm          = (TextView) dialog.findViewById(R.id.tdelfilm);
                    ToggleButton pmfilm = (ToggleButton) dialog.findViewById(R.id.pmfilm);
                    LinearLayout delmusic        = (LinearLayout) dialog.findViewById(R.id.delmusic);
                    TextView tdelmusic         = (TextView) dialog.findViewById(R.id.tdelmusic);
                    ToggleButton pmmusic = (ToggleButton) dialog.findViewById(R.id.pmmusic);
                    TextView tdelcomment       = (TextView) dialog.findViewById(R.id.tdelcomment);
                    RadioButton setcom01   = (RadioButton) dialog.findViewById(R.id.setcom01);
                    RadioButton setcom02   = (RadioButton) dialog.findViewById(R.id.setcom02);
                    RadioButton setcom03   = (RadioButton) dialog.findViewById(R.id.setcom03);
                    // Set before the radio buttons are checked, so the initial selection comes
                    // from the item.
                    comm = item.command;
                    Button btn01                 = (Button) dialog.findViewById(R.id.btn01);
                    Button btn02                 = (Button) dialog.findViewById(R.id.btn02);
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

                    pmmatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    pmlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    pmlinkpost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    pmhashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    pmkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    tdelpic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    pmimage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    tdelfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    pmfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    tdelmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    pmmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    tdelcomment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    setcom01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    setcom02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    setcom03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

                    pmmatn.setLineSpacing(10f, 1);

                    // These are only starting values. Save reads the views again when pressed, so
                    // whatever the user typed is what gets sent.
                    pmmatn.setText(item.pmmatn);
                    pmlink.setText(item.link);
                    // Post id 0 is shown as the text "0". On save, "0" parses back to 0.
                    pmlinkpost.setText("" + item.post);
                    pmhashtag.setText(item.hashtag);
                    // The user id appears multiplied by 5. Save divides by 5 and keeps only exact
                    // multiples, so id 7 shows as "35". The field stays empty when kusername is
                    // empty.
                    if (!item.kusername.isEmpty()) {
                    	pmkarbar.setText("" + item.karbar * 5);
                    }
                    // Each remove-toggle row is shown only when that attachment exists. An empty
                    // image or music name, or videoid <= 0, hides it.
                    if (!item.pmimage.equals("")) {
                    	delpic.setVisibility(View.VISIBLE);
                    }else{
                    	delpic.setVisibility(View.GONE);
                    }
                    if (!item.music.equals("")) {
                    	delmusic.setVisibility(View.VISIBLE);
                    }else{
                    	delmusic.setVisibility(View.GONE);
                    }

                    if (item.videoid > 0) {
                    	delfilm.setVisibility(View.VISIBLE);
                    }else{
                    	delfilm.setVisibility(View.GONE);
                    }
                    // The mapping is not in order: 0 to setcom01, 1 to setcom03, 2 to setcom02.
                    // Any other value leaves all three unchecked.
                    if (comm == 0) {
                            setcom01.setChecked(true);
                    }else
                    if (comm == 1) {
                            setcom03.setChecked(true);
                    }else if (comm == 2) {
                            setcom02.setChecked(true);
                    }
                    // The radio listeners are attached after the initial check, so the starting
                    // selection does not pass through them. Each one receives this object, whose
                    // comm the save button reads.
                    setcom01.setOnCheckedChangeListener(new CommZeroListener(this));
                    setcom02.setOnCheckedChangeListener(new CommTwoListener(this));
                    setcom03.setOnCheckedChangeListener(new CommOneListener(this));
                    btn01.setText(" بی خیال !!! ");
                    btn01.setTypeface(G.sansl);
                    btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    // The cancel path builds no request parameters. Only the save listener fills
                    // AdapterAlarmPmEdit.paramsedit.
                    btn01.setOnClickListener(new DialogDismissListener(this, dialog));

                    btn02.setText("  ویرایش  ");
                    btn02.setTypeface(G.sansl);
                    btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    // The fields are passed as objects, so save reads their values at click time,
                    // not now.
                    btn02.setOnClickListener(new AdapterAlarmPmEditEditConfirmListener(this, pmmatn, pmkarbar, pmlinkpost, item, pmhashtag, pmlink, pmimage, pmmusic, pmfilm, dialog, mHandler));
                    // The dialog is shown only after every field, toggle row and listener has been
                    // set.
                    dialog.show();

        	}else{
                    G.showCustomToast("برای ویرایش تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
            }

        }
}
