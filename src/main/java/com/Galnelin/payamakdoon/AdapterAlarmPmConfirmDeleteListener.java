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
            // The worker thread does nothing itself; it only posts the removal back through the
            // UI-thread handler.
            Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Update the list on the UI thread
                        handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // ArrayAdapter must be changed on the UI thread, which is
                                        // why this runs inside the posted runnable.
                                        adapter.remove(item);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                        );
                    }
                }
            );

            thread.start();
        } catch (ActivityNotFoundException e) { } catch (Exception e) { }


        // Runs whether or not starting the thread threw, so the dialog always closes.
        dialog.dismiss();
    }
}
