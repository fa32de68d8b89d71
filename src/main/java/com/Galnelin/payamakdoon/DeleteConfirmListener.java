/*
 * Confirms a delete. On click it starts a background thread that runs DeleteTask with the handler,
 * adapter and item, then dismisses the confirmation dialog.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

class DeleteConfirmListener implements View.OnClickListener {

    final DeleteClickListener owner;
    private final Dialog dialog01;
    private final Handler mHandler;
    private final ArrayAdapter adapter;
    private final StructMatn item;

    DeleteConfirmListener(DeleteClickListener owner, Dialog dialog01, Handler mHandler, ArrayAdapter adapter, StructMatn item) {

        this.owner = owner;
        this.dialog01 = dialog01;
        this.mHandler = mHandler;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {

            new Thread(new DeleteTask(this, mHandler, adapter, item)).start();

        } catch (ActivityNotFoundException anfe) {
        } catch (Exception e) {
        }

        // Runs as soon as the thread has started, without waiting for the server call, so the
        // dialog closes while the delete may still be in progress.
        dialog01.dismiss();
    }
}
