/*
 * Runs the edit request on a worker thread. It passes the shared static AdapterPm.paramsedit,
 * which SendOnClickListener has just filled, to Commands.neweditpm. Then it hands the item and
 * dialog widgets to a SendDoneRunnable posted to the handler.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.widget.EditText;
import android.widget.ToggleButton;

class SendRunnable implements Runnable {
    private final Handler handler;
    private final StructMatn item;
    private final EditText pmmatn;
    private final ToggleButton pmimage;
    private final ToggleButton pmmusic;
    private final ToggleButton pmfilm;
    private final EditText pmhashtag;
    private final EditText pmlink;
    final SendOnClickListener listener;

    SendRunnable(SendOnClickListener listener, Handler handler, StructMatn item, EditText pmmatn, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, EditText pmhashtag, EditText pmlink) {
        this.listener = listener;
        this.handler = handler;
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
        Commands.neweditpm(AdapterPm.paramsedit);
        // The result handling is posted through the handler, so the widgets and row views are
        // touched on the handler's thread and not on this worker thread.
        handler.post(new SendDoneRunnable(this, item, pmmatn, pmimage, pmmusic, pmfilm, pmhashtag, pmlink));
    }
}
