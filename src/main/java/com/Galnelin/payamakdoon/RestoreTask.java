/*
 * Sends the restore request with AdapterAlarmPmEdit.paramsekhtar on a worker thread. It then posts
 * a RestoreResultTask carrying the same adapter and item to the handler.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.widget.ArrayAdapter;

class RestoreTask implements Runnable {
    final RestoreConfirmListener owner;
    private final Handler mHandler;
    private final ArrayAdapter adapter;
    private final StructMatn item;

    RestoreTask(RestoreConfirmListener owner, Handler mHandler, ArrayAdapter adapter, StructMatn item) {
        this.owner = owner;

        this.mHandler = mHandler;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {

        Commands.recavery(AdapterAlarmPmEdit.paramsekhtar);
        // Posted only after recavery returns, so the result task runs on the handler's thread once
        // the request call has finished.
        mHandler.post(new RestoreResultTask(this, adapter, item));
    }
}
