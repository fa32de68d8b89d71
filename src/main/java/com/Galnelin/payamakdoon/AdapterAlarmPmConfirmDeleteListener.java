/*
 * Confirms deletion of one message from a list row: on the confirm click it starts a background
 * AdapterAlarmPmDeleteRunnable and closes the confirmation dialog built by
 * AdapterAlarmPmDeleteClickListener.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

class AdapterAlarmPmConfirmDeleteListener implements View.OnClickListener
{
    private final StructMatn item;
    private final Dialog dialog;
    private final Handler handler;
    final AdapterAlarmPmDeleteClickListener outer;
    private final ArrayAdapter adapter;

    /**
     * The handler and dialog come from the click listener that built the dialog, so this listener
     * only starts the worker and closes that dialog.
     */
    AdapterAlarmPmConfirmDeleteListener(AdapterAlarmPmDeleteClickListener outer, Dialog dialog, Handler handler, ArrayAdapter adapter, StructMatn item)
    {
        this.outer = outer;
        this.dialog = dialog;
        this.handler = handler;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // The worker sends the delete request, then shows the result and removes the row on
            // the UI thread through the handler.
            Thread thread = new Thread(new AdapterAlarmPmDeleteRunnable(this, handler, adapter, item));

            thread.start();
        } catch (ActivityNotFoundException e) { } catch (Exception e) { }


        // This runs right after start(), before the request finishes, so any result reaches the
        // user only through the handler.
        dialog.dismiss();
    }
}
