/*
 * Validates and submits an edit from the item dialog. On a click it checks the text length and
 * parses the optional user and post fields, returning early with the dialog still open on bad
 * input. It then fills the shared static list AdapterPm.paramsedit and starts a SendRunnable,
 * which reads that list on a worker thread. SendDoneRunnable later reads idkarbar, postid and
 * parent.comm back through this listener to update the item, so those fields must keep their
 * values after the click.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SendOnClickListener implements View.OnClickListener {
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
    private final Handler handler;
    final PmItemSelectListener parent;
    /**
     * This is set on each click, and SendDoneRunnable reads it later as the item's new karbar.
     */
    int idkarbar;
    private String  postset;
    /**
     * This starts at 0 and is assigned only when the post field parses. An empty field therefore
     * leaves the value from an earlier click on this same listener.
     */
    int postid;

    SendOnClickListener(PmItemSelectListener parent, EditText pmmatn, EditText pmkarbar, EditText pmlinkpost, StructMatn item, EditText pmhashtag, EditText pmlink, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, Dialog dialog, Handler handler) {
        this.parent = parent;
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
        this.handler = handler;
        this.postid = 0;
    }

    @Override
    public void onClick(View v) {
        // The limit is inclusive: 1000 characters pass and 1001 are rejected with a toast. Empty
        // text is rejected next. Neither case sends anything or closes the dialog.
        if (pmmatn.getText().toString()
                .length() > 1000) {
            G.showCustomToast(" اندازه تلگراف بیش از 1000 کاراکتر است !!!", R.drawable.ic_launcher);
        } else if (pmmatn.getText().toString().length() == 0) {
            G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);
        } else {
            // Resetting here means an empty user field sends karbar 0.
            idkarbar = 0;
            double id1 = 0;
            int id2 = 0;
            if (pmkarbar.getText()
                    .toString()
                    .length() > 0) {
                try {
                    // Both parses read the same text. The double keeps any fraction, while the int
                    // division truncates it. For "15" both give 3; for "17" they give 3.4 and 3.
                    id1 = Double.parseDouble(pmkarbar
                            .getText()
                            .toString()) / 5;
                    id2 = Integer.parseInt(pmkarbar
                            .getText()
                            .toString()) / 5;
                } catch (NumberFormatException e) {
                    // Text that parseDouble accepts but parseInt rejects, such as "15.0", ends up
                    // here. The click is then dropped silently and the dialog stays open.
                    return;
                }
            }
            // the entered user code is accepted only when it divides evenly by 5
            if (id1 == id2) idkarbar = id2;
            // An empty post field gives a null postset, so the parse below is skipped.
            if (pmlinkpost.getText()
                    .toString()
                    .length() > 0) {
                postset = pmlinkpost
                        .getText()
                        .toString();
            } else {
                postset = null;
            }
            if ((postset) != null && (postset).length() > 0) {
                try {
                    postid = Integer.parseInt((postset));
                } catch (NumberFormatException e) {
                    // A non-numeric post id also aborts silently, before any parameters are built.
                    return;
                }
            }

            // A new list replaces the previous one. It must be complete before the thread starts,
            // because SendRunnable reads the same static field.
            AdapterPm.paramsedit = new ArrayList<>();
            AdapterPm.paramsedit.add(new BasicNameValuePair("pmid", "" + (item.pmid)));
            AdapterPm.paramsedit.add(new BasicNameValuePair("pmmatn", pmmatn
                    .getText()
                    .toString()));
            AdapterPm.paramsedit.add(new BasicNameValuePair("userid", "" + (G.userids)));
            AdapterPm.paramsedit.add(new BasicNameValuePair("email", "" + (G.emails)));
            AdapterPm.paramsedit.add(new BasicNameValuePair("password", "" + (G.passwords)));
            AdapterPm.paramsedit.add(new BasicNameValuePair("hashtag", pmhashtag
                    .getText()
                    .toString()));
            AdapterPm.paramsedit.add(new BasicNameValuePair("karbar", "" + (idkarbar)));
            AdapterPm.paramsedit.add(new BasicNameValuePair("post", "" + (postid)));
            AdapterPm.paramsedit.add(new BasicNameValuePair("command", "" + (parent.comm)));
            AdapterPm.paramsedit.add(new BasicNameValuePair("link", pmlink
                    .getText()
                    .toString()));
            // A checked toggle sends an empty value to remove the image. Otherwise the item's
            // current image is sent back unchanged.
            if (pmimage.isChecked()) {
                AdapterPm.paramsedit.add(new BasicNameValuePair("pmimage", ""));
            } else {
                AdapterPm.paramsedit.add(new BasicNameValuePair("pmimage", item.pmimage));
            }
            if (pmmusic.isChecked()) {
                AdapterPm.paramsedit.add(new BasicNameValuePair("music", ""));
            } else {
                AdapterPm.paramsedit.add(new BasicNameValuePair("music", item.music));
            }
            // When the film toggle is checked, all six video fields are zeroed or emptied
            // together. Otherwise the item's stored video data is resent as it is.
            if (pmfilm.isChecked()) {
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoid", "" + (0)));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videotitle", ""));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoposter", ""));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoframe", ""));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoduration", "" + (0)));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videosize", "" + (0)));
            } else {
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoid", "" + (item.videoid)));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videotitle", item.videotitle));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoposter", item.videoposter));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoframe", item.videoframe));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videoduration", "" + (item.videoduration)));
                AdapterPm.paramsedit.add(new BasicNameValuePair("videosize", "" + (item.videosize)));
            }

            // Only thread creation and start are guarded. Anything that fails inside the request
            // happens later on the worker thread.
            try {
                Thread thread = new Thread(new SendRunnable(this, handler, item, pmmatn, pmimage, pmmusic, pmfilm, pmhashtag, pmlink));
                thread.start();
            } catch (android.content.ActivityNotFoundException error) {
            } catch (Exception e) {
            }
            // The dialog closes right after the thread starts, before the server answers.
            dialog.dismiss();
        }
    }
}
