/*
 * Sends the delete with Commands.deletepm, then hands a DeleteDoneRunnable to the handler so the
 * follow-up runs on the handler's thread only after the call returns.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;

/**
 * Sends the delete request using the static AdapterPm.paramsdelete and posts the result.
 */
class DeleteRunnable implements Runnable {
    private final Handler handler;
    final DeleteOnClickListener listener;

    DeleteRunnable(DeleteOnClickListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The static list is read when run() executes, not at construction, so it sends whatever
        // the list holds at that moment.
        Commands.deletepm(AdapterPm.paramsdelete);
        handler.post(new DeleteDoneRunnable(this));
    }
}
