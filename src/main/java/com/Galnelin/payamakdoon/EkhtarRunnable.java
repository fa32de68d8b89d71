/*
 * Runs on a worker thread. It sends the report request built from the shared static
 * AdapterPm.paramsekhtar, then posts an EkhtarDoneRunnable to the handler so the result is shown
 * on the handler's thread.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;

class EkhtarRunnable implements Runnable {
    private final Handler handler;
    final EkhtarOnClickListener listener;

    EkhtarRunnable(EkhtarOnClickListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        Commands.ekhtar(AdapterPm.paramsekhtar);
        handler.post(new EkhtarDoneRunnable(this));
    }
}
