/*
 * Background work for a support request: sends AdapterPm.paramsupport through
 * Commands.supportpost, then posts SupportResultRunnable to the handler so the outcome is handled
 * on the handler's thread.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;

class SupportPostRunnable implements Runnable {
    private final Handler handler;
    private final StructMatn item;
    final SupportPostClickListener outerListener;

    SupportPostRunnable(SupportPostClickListener listener, Handler handler, StructMatn matn) {
        outerListener = listener;
        this.handler = handler;
        item = matn;
    }

    @Override
    public void run() {
        Commands.supportpost(AdapterPm.paramsupport);
        handler.post(new SupportResultRunnable(this, item));
    }
}
