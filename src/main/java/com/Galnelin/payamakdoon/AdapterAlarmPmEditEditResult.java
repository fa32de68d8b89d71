/*
 * Result half of the AdapterAlarmPmEdit edit flow, built by AdapterAlarmPmEditEditRequest after
 * Commands.neweditpm returns and run through that request's Handler. It checks
 * Commands.resulteditpm for a series of substrings, each of which raises its own toast. On
 * "editok" it writes the dialog's text, attachment removals, hashtag and link into the shared
 * StructMatn and sets the matching row views. The row views are reached through
 * thread.submitListener.listener.holder, so that chain must be set before this runs.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * Runs on the UI thread after the edit request returns and reports the server's answer. When the
 * answer contains "editok", it copies the edited values into the list item and its row.
 */
class AdapterAlarmPmEditEditResult implements Runnable {
    private final StructMatn item;
    private final EditText pmmatn;
    private final ToggleButton pmimage;
    private final ToggleButton pmmusic;
    private final ToggleButton pmfilm;
    private final EditText pmhashtag;
    private final EditText pmlink;
    /**
     * Back-reference used only to reach submitListener, and through it the row holder, comm and
     * the stored ids.
     */
    final AdapterAlarmPmEditEditRequest thread;

        /**
         * Receives the same widget references as the request, so the text and toggle states are
         * read when run() executes, not when the request was sent.
         */
        AdapterAlarmPmEditEditResult(AdapterAlarmPmEditEditRequest thread, StructMatn item, EditText pmmatn, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, EditText pmhashtag, EditText pmlink)
        {
                this.thread = thread;
                this.item = item;
                this.pmmatn = pmmatn;
                this.pmimage = pmimage;
                this.pmmusic = pmmusic;
                this.pmfilm = pmfilm;
                this.pmhashtag = pmhashtag;
                this.pmlink = pmlink;
        }

        @Override
        public void run()
        {
                // These checks use contains() and are independent, so one response can trigger
                // several toasts. "notkhatab" also matches inside "notfollowkhatab", and "notlink"
                // inside "notfollowlink".
                if (Commands.resulteditpm.contains("code")) {
                        // The later checks still run after this one, so a reply holding both
                        // "code" and "editok" would still apply the edit.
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
                if (Commands.resulteditpm.contains("notkhatab")) {
                        G.showCustomToast(" امکان ارسال خطاب برای کاربر وجود ندارد !!!", R.drawable.ic_launcher);
                }
                if (Commands.resulteditpm.contains("notfollowlink")) {
                        G.showCustomToast("امکان لینک به پست برای دنبال شوندگان کاربر وجود دارد !!!", R.drawable.ic_launcher);
                }
                if (Commands.resulteditpm.contains("notlink")) {
                        G.showCustomToast(" کاربر امکان لینک به پست را محدود کرده است !!!", R.drawable.ic_launcher);
                }
                // The item and the row views change only on success. On any other answer the item
                // keeps its old values and the dialog is already closed.
                if (Commands.resulteditpm.contains("editok")) {
                        // Stored exactly as typed, with no trimming, so an empty field replaces
                        // the old body with "".
                        item.pmmatn = pmmatn.getText().toString();
                        thread.submitListener.listener.holder.txtMatn.setText(item.pmmatn);
                        // A checked toggle means the attachment was removed. It blanks the field
                        // before the visibility test, so the row hides the icon too.
                        if (pmimage.isChecked()) {
                                item.pmimage = "";
                        }
                        // The icon is shown only for a non-empty image name. A null pmimage would
                        // throw here.
                        if (!item.pmimage.equals("")) {
                                thread.submitListener.listener.holder.pmax.setVisibility(View.VISIBLE);
                        }else{
                                thread.submitListener.listener.holder.pmax.setVisibility(View.GONE);
                        }
                        if (pmmusic.isChecked()) {
                                // Same rule as the image: a checked music toggle blanks
                                // item.music, and the icon then follows the stored value.
                                item.music = "";
                        }
                        if (!item.music.equals("")) {
                                thread.submitListener.listener.holder.music.setVisibility(View.VISIBLE);
                        }else{
                                thread.submitListener.listener.holder.music.setVisibility(View.GONE);
                        }
                        if (pmfilm.isChecked()) {
                                // Example: videoid 42 with the toggle checked becomes 0 and the
                                // video icon is hidden; unchecked, 42 keeps it visible.
                                item.videoid = 0;
                        }
                        // Video is treated as present only for positive ids. Zero, which the film
                        // toggle sets, hides it.
                        if (item.videoid > 0) {
                                thread.submitListener.listener.holder.video.setVisibility(View.VISIBLE);
                        }else{
                                thread.submitListener.listener.holder.video.setVisibility(View.GONE);
                        }
                        item.hashtag = pmhashtag.getText().toString();
                        // The hashtag row appears only if the text has a '#' somewhere. Plain
                        // words are saved but stay hidden.
                        if (item.hashtag.contains("#")) {
                                thread.submitListener.listener.holder.hashtag.setVisibility(View.VISIBLE);
                                thread.submitListener.listener.holder.hashtag.setText(item.hashtag);
                        }else{
                                thread.submitListener.listener.holder.hashtag.setVisibility(View.GONE);
                        }
                        // Example: "site.com" shows both the label and the link view, while
                        // "localhost" is saved to the item but hides both.
                        item.link = pmlink.getText().toString();
                        // The link row appears only if the text has at least one '.'.
                        if (item.link.contains(".")) {
                                thread.submitListener.listener.holder.tlink.setVisibility(View.VISIBLE);
                                thread.submitListener.listener.holder.link.setVisibility(View.VISIBLE);
                                thread.submitListener.listener.holder.link.setText(item.link);
                        }else{
                                thread.submitListener.listener.holder.tlink.setVisibility(View.GONE);
                                thread.submitListener.listener.holder.link.setVisibility(View.GONE);
                        }
                        // These three values come from the click listener, not from the dialog
                        // fields. They match what was sent in the request.
                        item.karbar = thread.submitListener.idkarbar;
                        item.post = thread.submitListener.postid;
                        item.command = thread.submitListener.listener.comm;
                        // Shown only after every row view has been updated, as the last step of
                        // the success branch.
                        G.showCustomToast(" تلگراف ویرایش گردید .", R.drawable.ic_launcher);
                }
        }
}
