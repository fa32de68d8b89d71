/*
 * Save handler for the AdapterAlarmPmEdit edit dialog. It rejects text that is empty or longer
 * than 1000 characters, turns the user field back into an id, and parses the post field into
 * postid. It then fills the static AdapterAlarmPmEdit.paramsedit with the message, credentials,
 * command, link and attachment fields. The command comes from the opening listener's comm, and the
 * image, music and video toggles decide whether each attachment is cleared or sent again
 * unchanged. Finally it starts AdapterAlarmPmEditEditRequest on a new thread with the UI-thread
 * handler passed in, and dismisses the dialog.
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
 * Save button of the edit dialog. It validates the text, builds the request parameters and starts
 * the background send.
 */
class AdapterAlarmPmEditEditConfirmListener implements View.OnClickListener {
    /**
     * User id sent as karbar, recomputed on each click that passes validation. It is 0 when the
     * field is empty, not numeric, or not an exact multiple of five.
     */
    int idkarbar;
    /**
     * Set to 0 by the constructor and overwritten only when the post field parses, so later clicks
     * on the same listener keep the last parsed value.
     */
    int postid;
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
    /**
     * Post field text for the current click, or null when the field is empty.
     */
    private String postset;
    /**
     * The opening listener, read only for its comm value when the command parameter is built.
     */
    final AdapterAlarmPmEditEditClickListener listener;

        AdapterAlarmPmEditEditConfirmListener(
                AdapterAlarmPmEditEditClickListener listener,
                EditText pmmatn,
                EditText pmkarbar,
                EditText pmlinkpost,
                StructMatn item,
                EditText pmhashtag,
                EditText pmlink,
                ToggleButton pmimage,
                ToggleButton pmmusic,
                ToggleButton pmfilm,
                Dialog dialog,
                Handler mHandler) {

            this.listener = listener;
            this.postid = 0;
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

        @Override
        public void onClick(View view) {
            // The text must be 1 to 1000 characters. Either failure shows a toast and leaves the
            // dialog open.
            if (pmmatn.getText().toString().length() > 1000) {
                G.showCustomToast(" اندازه تلگراف بیش از 1000 کاراکتر است !!!", R.drawable.ic_launcher);
            }else if (pmmatn.getText().toString().length() == 0) {
                G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);
            }else {
                double id1 = 0.0D;
                int id2 = 0;
                // A reused listener resets idkarbar on each click. postid is not reset, so an
                // emptied post field resends the previous post id.
                idkarbar = 0;
                if (pmkarbar.getText().toString().length() > 0) {
                    // The field shows karbar*5, so dividing by 5 recovers the id. The id is kept
                    // only if the division is exact: "35" gives 7, "36" gives 0. A non-numeric or
                    // decimal entry leaves the id at 0.
                    try {
                        id1 = Double.parseDouble(pmkarbar.getText().toString()) / 5.0D;
                        id2 = Integer.parseInt(pmkarbar.getText().toString()) / 5;
                    } catch (NumberFormatException e) {
                        id1 = 0.0D;
                        id2 = 0;
                    }
                }
                // With an empty field both values are 0, so idkarbar stays 0.
                if (id1 == id2) {
                    // A negative multiple also passes: "-35" gives -7. "35.0" parses as a double
                    // but fails parseInt, so both reset to 0.
                    idkarbar = id2;
                }
                if (pmlinkpost.getText().toString().length() > 0) {
                    postset = pmlinkpost.getText().toString();
                }else{
                    postset = null;
                }
                // postset is null when the field is empty, so parseInt is never given an empty
                // string. A non-numeric or over-long entry leaves postid as it was.
                if ((postset != null) && (postset.length() > 0)) {
                    try {
                        postid = Integer.parseInt(postset);
                    } catch (NumberFormatException e) {
                    }
                }
                // This is a new static list each click; the background thread reads the same
                // static.
                AdapterAlarmPmEdit.paramsedit = new ArrayList<>();
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("pmid", "" + item.pmid));
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("pmmatn", pmmatn.getText().toString()));
                // The user id and credentials come from the G globals at click time, so they
                // belong to whoever is logged in then, not to item.
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("userid", "" + G.userids));
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("email", "" + G.emails));
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("password", "" + G.passwords));
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("hashtag", pmhashtag.getText().toString()));
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("karbar", ""+idkarbar));
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("post", ""+postid));
                // comm is whatever the radio listeners last left on the opening listener, starting
                // from item.command.
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("command", ""+listener.comm));
                AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("link", pmlink.getText().toString()));
                // A checked toggle sends an empty value or 0 to clear the attachment. Otherwise
                // the stored value is sent again unchanged.
                if (pmimage.isChecked()) {
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("pmimage", ""));
                }else{
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("pmimage", item.pmimage));
                }
                if (pmmusic.isChecked()) {
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("music", ""));
                }else{
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("music", item.music));
                }
                // All six video fields are sent together, cleared or kept as a set.
                if (pmfilm.isChecked()) {
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoid", "0"));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videotitle", ""));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoposter", ""));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoframe", ""));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoduration", "0"));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videosize", "0"));
                }else{
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoid", "" + item.videoid));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videotitle", item.videotitle));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoposter", item.videoposter));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoframe", item.videoframe));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videoduration", "" + item.videoduration));
                    AdapterAlarmPmEdit.paramsedit.add(new BasicNameValuePair("videosize", "" + item.videosize));
                }
                try
                {
                    // The worker receives this listener, the UI-thread handler, the item and the
                    // views. Any exception while starting the thread is swallowed, and the dialog
                    // still closes below.
                    new Thread(new AdapterAlarmPmEditEditRequest(this, mHandler, item, pmmatn, pmimage, pmmusic, pmfilm, pmhashtag, pmlink)).start();
                }
                catch (ActivityNotFoundException ignored) {} catch (Exception ignored) {}
                // The dialog closes right away, before the server replies. Results arrive only as
                // toasts and row updates.
                dialog.dismiss();
            }
        }
}
