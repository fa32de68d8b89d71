package com.Galnelin.payamakdoon;

import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Background worker for one like click: sends the request, then hands UI rollback to the handler's
 * thread.
 */
class LikeRequestThread implements Runnable {
    final LikeClickListener listener;
    private final Handler mHandler;
    private final StructMatn item;
    // Taken when the click creates this worker, so a newer click's list is not sent for this item.
    private final ArrayList<NameValuePair> params = AdapterAlarmPmDel.paramslike;

    LikeRequestThread(LikeClickListener listener, Handler handler, StructMatn item) {
        this.listener = listener;
        mHandler = handler;
        this.item = item;
    }

    @Override
    public void run() {
        final String result = Commands.like(params);

        // Posted back because views may only be touched on the thread that owns them.
        mHandler.post(new LikeUiUpdater(this, item, result));
    }
}
