/*
 * Sends the delete request with AdapterAlarmPmEdit.paramsdelete on a worker thread. It then posts
 * a DeleteResultTask to the handler so the adapter is changed on the handler's thread.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.widget.ArrayAdapter;

class DeleteTask implements Runnable {
    final DeleteConfirmListener owner;
    private final Handler mHandler;
    private final ArrayAdapter adapter;
    private final StructMatn item;

    DeleteTask(DeleteConfirmListener owner, Handler mHandler, ArrayAdapter adapter, StructMatn item) {
        this.owner = owner;

        this.mHandler = mHandler;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {

        Commands.deletepm(AdapterAlarmPmEdit.paramsdelete);
        // Posted only after deletepm returns, so the result task reads Commands.resultdeletepm
        // once the request call has finished.
        mHandler.post(new DeleteResultTask(this, adapter, item));
    }
}
