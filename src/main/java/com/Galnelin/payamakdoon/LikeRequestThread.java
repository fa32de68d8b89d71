package com.Galnelin.payamakdoon;

import android.os.Handler;

/**
 * Background worker for one like click: sends the request, then hands UI rollback to the handler's
 * thread.
 */
class LikeRequestThread implements Runnable {
    final LikeClickListener listener;
    private final Handler mHandler;
    private final StructMatn item;

    LikeRequestThread(LikeClickListener listener, Handler handler, StructMatn item) {
        this.listener = listener;
        mHandler = handler;
        this.item = item;
    }

    @Override
    public void run() {
        // Reads the shared static parameter list, so a newer click that replaces it before this
        // line runs sends the newer parameters.
        Commands.like(AdapterAlarmPmDel.paramslike);

        // Posted back because views may only be touched on the thread that owns them.
        mHandler.post(new LikeUiUpdater(this, item));
    }
}
