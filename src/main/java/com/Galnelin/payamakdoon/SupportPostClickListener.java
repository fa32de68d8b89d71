/*
 * Starts a post-support request on click. It closes the dialog, removes the item from the list
 * adapter and fills the shared AdapterPm.paramsupport list with credentials and post fields. It
 * then runs SupportPostRunnable on a new thread. The Handler made here carries the result back to
 * the thread that handled the click.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SupportPostClickListener implements View.OnClickListener {
    private final ArrayAdapter adapter;
    private final Dialog dialog;
    private final StructMatn item;
    final PmItemSelectListener outerHolder;

    SupportPostClickListener(PmItemSelectListener o,
                             Dialog dialog,
                             ArrayAdapter adapter,
                             StructMatn item) {
        outerHolder = o;
        this.dialog = dialog;
        this.adapter = adapter;
        this.item = item;

    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            adapter.remove(item);
            // A fresh list replaces the static one on each click; the background runnable reads
            // this field, so it must be complete before the thread starts.
            AdapterPm.paramsupport = new ArrayList<>();
            AdapterPm.paramsupport.add(new BasicNameValuePair("email", G.emails));
            AdapterPm.paramsupport.add(new BasicNameValuePair("password", G.passwords));
            AdapterPm.paramsupport.add(new BasicNameValuePair("token", "" + G.RandomCode()));
            AdapterPm.paramsupport.add(new BasicNameValuePair("sku", "Support_Post"));
            AdapterPm.paramsupport.add(new BasicNameValuePair("pmid", "" + item.pmid));
            AdapterPm.paramsupport.add(new BasicNameValuePair("useridpm", "" + item.userid));
            AdapterPm.paramsupport.add(new BasicNameValuePair("desc", "حمایت از پست " + item.pmid));
            final Handler handler;
            try {
                // new Handler() binds to the calling thread's Looper, which for a click is the UI
                // thread, so SupportResultRunnable runs there.
                handler = new Handler();
                Thread thread = new Thread(new SupportPostRunnable(this, handler, item));
                thread.start();

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
