/*
 * Applies the result of an edit request on the Handler's thread. SendRunnable posts it after
 * Commands.neweditpm returns. It shows a toast for each marker word found in the shared string
 * Commands.resulteditpm. Only on "editok" does it copy the dialog's inputs into the StructMatn
 * item and refresh the row views held by the parent listener's holder, so any failure leaves both
 * the item and the row as they were.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

class SendDoneRunnable implements Runnable {
    private final StructMatn item;
    private final EditText pmmatn;
    private final ToggleButton pmimage;
    private final ToggleButton pmmusic;
    private final ToggleButton pmfilm;
    private final EditText pmhashtag;
    private final EditText pmlink;
    final SendRunnable runnable;

    SendDoneRunnable(SendRunnable runnable, StructMatn item, EditText pmmatn, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, EditText pmhashtag, EditText pmlink) {
        this.runnable = runnable;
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
        // Every marker is tested on its own, so one result string can trigger several toasts.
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
        if (Commands.resulteditpm.contains("notkhatab")) {
            G.showCustomToast(" امکان ارسال خطاب برای کاربر وجود ندارد !!!", R.drawable.ic_launcher);
        }
        if (Commands.resulteditpm.contains("notfollowlink")) {
            G.showCustomToast("امکان لینک به پست برای دنبال شوندگان کاربر وجود دارد !!!", R.drawable.ic_launcher);
        }
        if (Commands.resulteditpm.contains("notlink")) {
            G.showCustomToast(" کاربر امکان لینک به پست را محدود کرده است !!!", R.drawable.ic_launcher);
        }
        // The item and the row are changed only here. For example, a result holding "blockkhatab"
        // but not "editok" only shows a toast.
        if (Commands.resulteditpm.contains("editok")) {
            item.pmmatn = (pmmatn.getText().toString());
            runnable.listener.parent.holder.txtMatn.setText(item.pmmatn);
            // A checked image toggle means the image was removed, which matches the empty pmimage
            // value that SendOnClickListener sent.
            if (pmimage
                    .isChecked()) item.pmimage = "";
            // The image view shows only when the image is non-empty and holder.viewpics is true.
            // The single & evaluates both sides, but the outcome matches &&.
            if (!(item.pmimage).equals("") & runnable.listener.parent.holder.viewpics)
                runnable.listener.parent.holder.pmax.setVisibility(View.VISIBLE);
            else runnable.listener.parent.holder.pmax.setVisibility(View.GONE);
            // A checked music toggle clears the stored music the same way, and the music view is
            // hidden when the value is empty.
            if (pmmusic
                    .isChecked()) item.music = "";
            if (!(item.music).equals(""))
                runnable.listener.parent.holder.music.setVisibility(View.VISIBLE);
            else runnable.listener.parent.holder.music.setVisibility(View.GONE);
            // A checked film toggle sets videoid to 0, and the video view shows only for ids above
            // 0. For example, id 42 stays visible unless the toggle was on.
            if (pmfilm
                    .isChecked()) item.videoid = 0;
            if (item.videoid > 0)
                runnable.listener.parent.holder.video.setVisibility(View.VISIBLE);
            else runnable.listener.parent.holder.video.setVisibility(View.GONE);
            // The hashtag text is always stored, but it is shown only if it contains "#". So
            // "news" is kept in the item while its view is hidden.
            item.hashtag = (pmhashtag.getText().toString());
            if ((item.hashtag).contains("#")) {
                runnable.listener.parent.holder.hashtag.setVisibility(View.VISIBLE);
                runnable.listener.parent.holder.hashtag.setText(item.hashtag);
            } else {
                runnable.listener.parent.holder.hashtag.setVisibility(View.GONE);
            }
            // The link is stored as typed, and the link label and text show only if it contains a
            // dot. So "site.com" is shown, while "site" is hidden.
            item.link = (pmlink.getText().toString());
            if ((item.link).contains(".")) {
                runnable.listener.parent.holder.tlink.setVisibility(View.VISIBLE);
                runnable.listener.parent.holder.link.setVisibility(View.VISIBLE);
                runnable.listener.parent.holder.link.setText(item.link);
            } else {
                runnable.listener.parent.holder.tlink.setVisibility(View.GONE);
                runnable.listener.parent.holder.link.setVisibility(View.GONE);
            }
            // These copy the user id, post id and command that SendOnClickListener worked out and
            // sent in the request, so the item matches what the server received.
            item.karbar = runnable.listener.idkarbar;
            item.post = runnable.listener.postid;
            item.command = runnable.listener.parent.comm;
            G.showCustomToast(" تلگراف ویرایش گردید .", R.drawable.ic_launcher);
        }
    }
}
