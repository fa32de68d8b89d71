/*
 * A click while signed in builds a fresh edit dialog. Its radio listeners record the chosen
 * command in comm. The submit listener checks the text length, turns the user and post fields into
 * numbers and fills the static AdapterAlarmPmDel.paramsedit. A worker thread sends that list with
 * Commands.neweditpm and posts back to a Handler made on the UI thread. There the markers in
 * Commands.resulteditpm pick the toasts and, on success, the item and the holder's views are
 * rewritten from the dialog's fields and toggles. The dialog closes right after sending, before
 * any reply arrives.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Click handler for the edit action on one row. It opens a dialog prefilled from the row's
 * StructMatn, sends the edited fields to the server on a worker thread and, if the edit succeeds,
 * updates both the item and the row's views.
 */
class AdapterAlarmPmDelEditClickListener implements View.OnClickListener {


    /**
     * Views of the row this listener was built for. They are written only inside the success
     * runnable, never while the dialog is open.
     */
    final AdapterAlarmPmDel.ViewHolder holder;
    /**
     * The source of every prefilled field and of the values sent back unchanged, such as the media
     * names and video fields when their toggles stay off.
     */
    private final StructMatn item;



    /**
     * The holder is kept so the row's views can be refreshed after a successful edit. The item is
     * the record that gets overwritten.
     */
    AdapterAlarmPmDelEditClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn matn) {
        this.holder = holder;
        item = matn;
    }


    /**
     * This is the selected command value. It is a field rather than a local so the radio listeners
     * can write to it and the submit handler can read it. It is reset from item.command each time
     * the dialog opens.
     */
    int comm;

    /**
     * Every click builds a new Dialog, Handler and set of listeners. Nothing carries over between
     * clicks except the comm field on this object, which is overwritten before use.
     */
    @Override
    public void onClick(View v) {

        // A userids of 0 is treated as signed out. In that case no dialog is shown, only the
        // sign-in toast.
        if (G.userids != 0) {

            // The Handler is created here on the UI thread, so the runnables the worker thread
            // posts to it run on the UI thread. Only there can the toasts and row views be
            // touched.
            final Handler mHandler = new Handler();


            // The dialog is attached to whatever activity G.currentActivity holds at click time.
            final Dialog dialog = new Dialog(G.currentActivity);
            dialog.setTitle("ویرایش تلگراف ...       ");


            // custom_dialog10 must contain every id looked up below. findViewById returns null for
            // a missing id, and the setTypeface calls that follow would then throw.
            dialog.setContentView(R.layout.custom_dialog10);


            // These five fields are read again on submit. The text, hashtag and link fields are
            // read once more in the success runnable.
            final EditText pmmatn = (EditText) dialog.findViewById(R.id.pmmatn);
            final EditText pmlink = (EditText) dialog.findViewById(R.id.pmlink);
            final EditText pmlinkpost = (EditText) dialog.findViewById(R.id.pmlinkpost);
            final EditText pmhashtag = (EditText) dialog.findViewById(R.id.pmhashtag);
            final EditText pmkarbar = (EditText) dialog.findViewById(R.id.pmkarbar);

            // Each media kind has a container, a label and a toggle. The container's visibility
            // comes from the item, and the toggle is read both when building the request and again
            // in the success runnable.
            final LinearLayout delpic = (LinearLayout) dialog.findViewById(R.id.delpic);
            final TextView tdelpic = (TextView) dialog.findViewById(R.id.tdelpic);
            final ToggleButton pmimage = (ToggleButton) dialog.findViewById(R.id.pmimage);

            final LinearLayout delfilm = (LinearLayout) dialog.findViewById(R.id.delfilm);
            final TextView tdelfilm = (TextView) dialog.findViewById(R.id.tdelfilm);
            final ToggleButton pmfilm = (ToggleButton) dialog.findViewById(R.id.pmfilm);

            final LinearLayout delmusic = (LinearLayout) dialog.findViewById(R.id.delmusic);
            final TextView tdelmusic = (TextView) dialog.findViewById(R.id.tdelmusic);
            final ToggleButton pmmusic = (ToggleButton) dialog.findViewById(R.id.pmmusic);


            // tdelcomment labels the three command radio buttons. Their mapping to command values
            // is set further down.
            final TextView tdelcomment = (TextView) dialog.findViewById(R.id.tdelcomment);
            final RadioButton setcom01 = (RadioButton) dialog.findViewById(R.id.setcom01);
            final RadioButton setcom02 = (RadioButton) dialog.findViewById(R.id.setcom02);
            final RadioButton setcom03 = (RadioButton) dialog.findViewById(R.id.setcom03);

            // This must be set before the radio buttons are checked below, because the initial
            // selection is chosen from comm.
            comm = item.command;

            Button btn01 = (Button) dialog.findViewById(R.id.btn01);
            Button btn02 = (Button) dialog.findViewById(R.id.btn02);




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



            // Every text view and toggle uses 14sp. The buttons get the same size with the sansl
            // typeface further down.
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

            // Because the fields start from the item, an untouched submit sends the current text,
            // link, post and hashtag back as they are.
            pmmatn.setText(item.pmmatn);
            pmlink.setText(item.link);
            // post is numeric, so an item with no post id shows "0" in the field rather than
            // staying empty.
            pmlinkpost.setText("" + item.post);
            pmhashtag.setText(item.hashtag);

            // The user field is filled only when the item has a kusername. It shows the stored id
            // multiplied by 5, so karbar 7 appears as "35". Submit divides by 5 again.
            if(item.kusername.length() > 0){

                pmkarbar.setText("" + 5 * (item.karbar));
            }


            // The remove-picture option is offered only when the item has an image. The same rule
            // applies to music below, and to film when videoid is above 0.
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


            if (item.videoid > 0) {
                delfilm.setVisibility(View.VISIBLE);
            } else {
                delfilm.setVisibility(View.GONE);
            }



            // The radio buttons are not in numeric order. Command 0 maps to setcom01, 1 to
            // setcom03 and 2 to setcom02. The listeners below use the same mapping, so a reorder
            // must change both places.
            if (comm == 0) {
                setcom01.setChecked(true);
            } else if (comm == 1) {
                setcom03.setChecked(true);
            } else if (comm == 2) {
                setcom02.setChecked(true);
            }


            // The listeners are attached after the initial check, so prefilling does not call
            // them. Each one writes comm only when its button becomes checked, and an uncheck
            // event is ignored. A command outside 0 to 2 checks no button, and comm keeps that
            // value until the user picks one.
            setcom01.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                    if (isChecked) {
                        comm = 0;
                    }

                }
            });

            setcom02.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        comm = 2;
                    }

                }
            });


            setcom03.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        comm = 1;
                    }

                }
            });


            btn01.setText(" بی خیال !!! ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Cancel only dismisses. Nothing is sent and the item keeps its values, even if a
            // radio button already changed comm.
            btn01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    dialog.dismiss();
                }

            });


            btn02.setText("  ویرایش  ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // A new instance of this listener is made for each dialog. Its fields therefore start
            // fresh per dialog and are shared by every submit pressed in it.
            btn02.setOnClickListener(new View.OnClickListener() {


                // These values live on the listener so the success runnable, which runs later on
                // the UI thread, can read what was sent.
                int idkarbar;
                int postid = 0;


                // Holds the raw post text, or null when the field is empty.
                private String postset;



                @Override
                public void onClick(View view) {


                    // The text must be 1 to 1000 characters. Outside that range a toast is shown,
                    // nothing is sent and the dialog stays open.
                    if (pmmatn.getText().toString().length() > 1000) {

                        // The limit counts UTF-16 units, as String.length does, so 1000 units pass
                        // and 1001 fail.
                        G.showCustomToast(" اندازه تلگراف بیش از 1000 کاراکتر است !!!", R.drawable.ic_launcher);

                    } else if (pmmatn.getText().toString().length() == 0) {

                        // Either toast returns before any parsing, so idkarbar, postid and
                        // paramsedit keep their previous values and no thread starts.
                        G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);

                    } else {

                        // Reset on every valid submit, so a field that fails the check below sends
                        // 0.
                        idkarbar = 0;

                        // id1 keeps any fraction from a floating-point division, while id2 uses
                        // integer division widened to double. They match only for whole multiples
                        // of 5.
                        double id1 = 0, id2;

                        id1 = 0;
                        id2 = 0;

                        // the user field holds the user id times 5; it is accepted only when it divides evenly
                        if (pmkarbar.getText().toString().length() > 0) {

                            try {
                                // If parseDouble throws, parseInt is never reached and both stay
                                // 0. "35.0" gives id1 7.0 but makes parseInt throw, which leaves
                                // id2 at 0, so idkarbar stays 0.
                                id1 = Double.parseDouble(pmkarbar.getText().toString()) / 5;
                                id2 = (Integer.parseInt(pmkarbar.getText().toString())) / 5;
                            } catch (NumberFormatException e) {
                            }

                        }
                        // When the field divides evenly, both values agree: "35" gives 7.0 and 7,
                        // so idkarbar is 7. "36" gives 7.2 and 7, so idkarbar stays 0. An empty
                        // field leaves both at 0, which also sends 0.
                        if (id1 == id2) {
                            idkarbar = (int) id2;

                        }



                        if (pmlinkpost.getText().toString().length() > 0) {

                            postset = pmlinkpost.getText().toString();

                        } else {

                            postset = null;
                        }


                        // An empty post field leaves postid at its current value, which is 0 on a
                        // first submit.
                        if (postset != null && postset.length() > 0) {
                            try {
                                // Text that is not an int, such as "12a" or a number past the int
                                // range, leaves postid unchanged.
                                postid = Integer.parseInt(postset);
                            } catch (NumberFormatException e) {
                            }
                        }


                        // paramsedit is a static list that is replaced with a new one on every
                        // submit. The worker thread reads it through the static field, not through
                        // a local copy.
                        AdapterAlarmPmDel.paramsedit = new ArrayList<>();
                        // pmid names the post being edited, and the signed-in user's id, email and
                        // password from G go with every request. The edited fields follow.
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("pmid", "" + item.pmid));
                        // The text is sent exactly as typed; only its length was checked above.
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("pmmatn", pmmatn.getText().toString()));
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("userid", "" + G.userids));
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("email", "" + G.emails));
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("password", "" + G.passwords));
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("hashtag", pmhashtag.getText().toString()));
                        // The server receives idkarbar, so "35" in the field is sent as 7.
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("karbar", "" + idkarbar));
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("post", "" + postid));
                        // comm holds whatever the last checked radio button set, or item.command
                        // if none was changed.
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("command", "" + comm));

                        // The link is sent as typed, with no check for "."; that check only
                        // decides visibility on success.
                        AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("link", pmlink.getText().toString()));

                        // A checked toggle means remove the picture, so an empty name is sent.
                        // Otherwise the existing name is sent back unchanged. Music and film
                        // follow the same rule.
                        if (pmimage.isChecked()) {

                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("pmimage", ""));

                        } else {

                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("pmimage", item.pmimage));

                        }


                        if (pmmusic.isChecked()) {

                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("music", ""));

                        } else {

                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("music", item.music));

                        }


                        // Removing the film clears every video field. Numeric fields are sent as
                        // "0" and text fields as empty.
                        if (pmfilm.isChecked()) {

                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoid", "0"));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videotitle", ""));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoposter", ""));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoframe", ""));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoduration", "0"));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videosize", "0"));

                        } else {

                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoid", "" + item.videoid));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videotitle", item.videotitle));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoposter", item.videoposter));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoframe", item.videoframe));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videoduration", "" + item.videoduration));
                            AdapterAlarmPmDel.paramsedit.add(new BasicNameValuePair("videosize", "" + item.videosize));


                        }


                        // Exceptions thrown inside neweditpm or the posted runnable happen on
                        // other threads, so this try does not catch them.
                        try {

                            // A new thread is made for each valid submit. Nothing waits for it,
                            // and it touches no views itself.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // This call runs off the UI thread. Its reply is read from
                                    // Commands.resulteditpm afterwards, inside the posted
                                    // runnable.
                                    Commands.neweditpm(AdapterAlarmPmDel.paramsedit);

                                    // The runnable is posted only after neweditpm returns, so the
                                    // marker checks run once that call is over.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each marker is tested with contains, independently
                                            // of the others. A reply holding several markers shows
                                            // several toasts, and no branch stops the later ones.
                                            if (Commands.resulteditpm.contains("code")) {

                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                            }
                                            if (Commands.resulteditpm.contains("khali")) {

                                                G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                            }
                                            if (Commands.resulteditpm.contains("blockkhatab")) {

                                                G.showCustomToast("شما در لیست سیاه کاربر قرار دارید و امکان خطاب وجود ندارد !!!", R.drawable.ic_launcher);
                                            }
                                            if (Commands.resulteditpm.contains("blocklink")) {

                                                G.showCustomToast("شما در لیست سیاه کاربر قرار دارید و امکان لینک به پست وجود ندارد !!!", R.drawable.ic_launcher);
                                            }
                                            if (Commands.resulteditpm.contains("notfollowkhatab")) {

                                                G.showCustomToast("امکان ارسال خطاب برای دنبال شوندگان کاربر وجود دارد !!!", R.drawable.ic_launcher);
                                            }
                                            // "notkhatab" and "notfollowkhatab" are separate
                                            // markers. Neither string contains the other, so each
                                            // shows only its own toast; the same holds for
                                            // "notlink" and "notfollowlink".
                                            if (Commands.resulteditpm.contains("notkhatab")) {

                                                G.showCustomToast(" امکان ارسال خطاب برای کاربر وجود ندارد !!!", R.drawable.ic_launcher);
                                            }
                                            if (Commands.resulteditpm.contains("notfollowlink")) {

                                                G.showCustomToast("امکان لینک به پست برای دنبال شوندگان کاربر وجود دارد !!!", R.drawable.ic_launcher);
                                            }

                                            if (Commands.resulteditpm.contains("notlink")) {

                                                G.showCustomToast(" کاربر امکان لینک به پست را محدود کرده است !!!", R.drawable.ic_launcher);
                                            }

                                            // The item and the row are changed only on "editok".
                                            // Any other reply leaves the local data as it was,
                                            // even though the dialog has already closed.
                                            if (Commands.resulteditpm.contains("editok")) {

                                                // The dialog's views can still be read here after
                                                // dismiss, because the runnable keeps references to
                                                // them.
                                                item.pmmatn = pmmatn.getText().toString();
                                                holder.txtMatn.setText(item.pmmatn);


                                                // A removed picture is cleared locally, and the
                                                // row's icon then follows the item. The same is done
                                                // for music and for the video, where videoid set to
                                                // 0 hides it.
                                                if (pmimage.isChecked()) {

                                                    item.pmimage = "";
                                                }


                                                // With the toggle off, this recomputes the icon from
                                                // the unchanged item.pmimage, so the row stays in
                                                // step with the item.
                                                if (!item.pmimage.equals("")) {
                                                    holder.pmax.setVisibility(View.VISIBLE);
                                                } else {
                                                    holder.pmax.setVisibility(View.GONE);
                                                }


                                                if (pmmusic.isChecked()) {

                                                    item.music = "";
                                                }
                                                if (!item.music.equals("")) {
                                                    holder.music.setVisibility(View.VISIBLE);
                                                } else {
                                                    holder.music.setVisibility(View.GONE);
                                                }


                                                if (pmfilm.isChecked()) {

                                                    item.videoid = 0;
                                                }

                                                // videoid decides the video icon the same way it
                                                // decided whether the dialog offered the film
                                                // option.
                                                if (item.videoid > 0) {
                                                    holder.video.setVisibility(View.VISIBLE);
                                                } else {
                                                    holder.video.setVisibility(View.GONE);
                                                }



                                                // Like the text, this is read from the closed dialog
                                                // and matches what was sent as "hashtag".
                                                item.hashtag = pmhashtag.getText().toString();

                                                // The hashtag line is shown only when the text
                                                // contains "#". Otherwise it is hidden, but the text
                                                // is still stored on the item.
                                                if (item.hashtag.contains("#")) {

                                                    holder.hashtag.setVisibility(View.VISIBLE);
                                                    holder.hashtag.setText(item.hashtag);
                                                } else {
                                                    holder.hashtag.setVisibility(View.GONE);
                                                }


                                                // The link is stored before the visibility check, so
                                                // the item holds it even when the row hides it.
                                                item.link = pmlink.getText().toString();

                                                // A link is shown only when it contains a ".";
                                                // anything else hides both the label and the link.
                                                if (!item.link.contains(".")) {

                                                    holder.tlink.setVisibility(View.GONE);
                                                    holder.link.setVisibility(View.GONE);

                                                } else {

                                                    holder.tlink.setVisibility(View.VISIBLE);
                                                    holder.link.setVisibility(View.VISIBLE);
                                                    holder.link.setText(item.link);

                                                }



                                                // The item stores the plain user id, not the value
                                                // multiplied by 5 that the field shows.
                                                item.karbar = idkarbar;
                                                // postid is stored even when the post field did not
                                                // parse. In that case it holds the listener's
                                                // previous value.
                                                item.post = postid;
                                                // Storing comm here means the next edit dialog for
                                                // this row opens with this command checked.
                                                item.command = comm;

                                                // The success toast comes last, after the item and
                                                // every row view have been updated.
                                                G.showCustomToast(" تلگراف ویرایش گردید .", R.drawable.ic_launcher);

                                            }
                                        }
                                    });

                                }
                            });
                            // Starting the thread does not wait for the reply. The dismiss below
                            // runs right away, and the outcome arrives later through mHandler.
                            thread.start();

                        } catch (ActivityNotFoundException e) {
                        } catch (Exception ex) {
                        }

                        // The dialog closes as soon as a valid submit is sent, whatever the server
                        // answers. Only the length checks above keep it open.
                        dialog.dismiss();



                    }

                }

            });// پایان کلیک ثبت تلگراف


            // The dialog is shown only after all prefills and listeners are set, so the first
            // interaction already finds them in place.
            dialog.show();


        } else {


            // This message asks the user to sign in before editing.
            G.showCustomToast("برای ویرایش تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);


        }

    }//پایان کلیک منو تلگراف

}
