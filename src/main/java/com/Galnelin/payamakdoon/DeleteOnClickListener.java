/*
 * Handles the delete button of an item dialog. It removes the item from the list adapter at once,
 * starts a DeleteRunnable on a new thread and gives it the handler so the result can be reported
 * back, then closes the dialog.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

class DeleteOnClickListener implements View.OnClickListener {
    private final ArrayAdapter adapter;
    private final StructMatn item;
    private final Dialog dialog01;
    private final Handler handler;
    final PmItemSelectListener parent;

    DeleteOnClickListener(PmItemSelectListener parent, ArrayAdapter adapter, StructMatn item, Dialog dialog01, Handler handler) {
        this.parent = parent;
        this.adapter = adapter;
        this.item = item;
        this.dialog01 = dialog01;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        try {
            // The row vanishes before the request runs, and nothing here puts it back if the
            // request later fails.
            adapter.remove(item);
            Thread thread = new Thread(new DeleteRunnable(this, handler));
            thread.start();
        } catch (android.content.ActivityNotFoundException error) {
        } catch (Exception e) {
        }
        // This sits outside the try, so the dialog closes even when starting the work throws.
        dialog01.dismiss();
    }
}
