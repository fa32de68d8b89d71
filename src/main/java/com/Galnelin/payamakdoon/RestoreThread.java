/*
 * The worker half of a restore: run on a background thread, it calls Commands.recavery and then
 * posts a RestoreResultTask, carrying the same adapter and row, to the handler.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

/**
 * Sends the recovery request off the UI thread, then reports the result through the handler.
 */
class RestoreThread implements Runnable {
    final View.OnClickListener outer;
    /**
     * This must be a handler on the UI thread's looper, since the posted task changes the adapter.
     */
    private final Handler handler;
    private final ArrayAdapter adapter;
    private final StructMatn item;

    RestoreThread(View.OnClickListener listener, Handler handler, ArrayAdapter adapter, StructMatn item) {
        outer = listener;
        this.handler = handler;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        // Uses the shared static paramsekhtar, so it must be filled before this runs, and a later
        // click can overwrite it.
        Commands.recavery(AdapterAlarmPmDel.paramsekhtar);
        // Report the result on the handler's thread
        handler.post(new RestoreResultTask(this, adapter, item));
    }
}
