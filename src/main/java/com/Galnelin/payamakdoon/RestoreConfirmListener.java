/*
 * Confirms a restore. On click it starts a background thread that runs RestoreTask with the
 * handler, adapter and item, then dismisses the confirmation dialog.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

class RestoreConfirmListener implements View.OnClickListener {

    final RestoreClickListener owner;
    private final Dialog dialog01;
    private final Handler mHandler;
    private final ArrayAdapter adapter;
    private final StructMatn item;

    RestoreConfirmListener(RestoreClickListener owner, Dialog dialog01, Handler mHandler, ArrayAdapter adapter, StructMatn item) {

        this.owner = owner;
        this.dialog01 = dialog01;
        this.mHandler = mHandler;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {

            new Thread(new RestoreTask(this, mHandler, adapter, item)).start();

        } catch (ActivityNotFoundException anfe) {
        } catch (Exception e) {
        }

        // Runs as soon as the thread has started, without waiting for the server call, so the
        // dialog closes while the restore may still be in progress.
        dialog01.dismiss();
    }
  }
