/*
 * Restore action for a deleted message row. For a logged-in user it fills the static
 * AdapterAlarmPmDel.paramsekhtar with the message id and the stored credentials, then shows a
 * confirm dialog. Cancel is handled by RestoreCancelListener. The restore button starts
 * RestoreThread with a UI-thread handler, the adapter and the item, then closes the dialog. A user
 * who is not logged in gets only a toast.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the row's item and its adapter, which are handed on to RestoreThread when the user
 * confirms.
 */
class AdapterAlarmPmDelRestoreClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;
    private final ArrayAdapter adapter;

    AdapterAlarmPmDelRestoreClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item, ArrayAdapter adapter) {
        this.holder = holder;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        // A G.userids of 0 means no one is logged in, so no parameters are built and no dialog
        // opens.
        if (G.userids != 0) {
            // The handler is built here on the UI thread, so anything RestoreThread posts to it
            // runs on the UI thread.
            final Handler mHandler = new Handler();
            // The static list is replaced before the dialog is shown. Opening another row's
            // restore dialog replaces it again, even while this dialog is still open.
            AdapterAlarmPmDel.paramsekhtar = new ArrayList<>();
            AdapterAlarmPmDel.paramsekhtar.add(new BasicNameValuePair("pmid", "" + item.pmid));
            AdapterAlarmPmDel.paramsekhtar.add(new BasicNameValuePair("email", "" + G.emails));
            AdapterAlarmPmDel.paramsekhtar.add(new BasicNameValuePair("password", "" + G.passwords));
            final Dialog dialog01 = new Dialog(G.currentActivity);
            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog01.setContentView(R.layout.custom_dialog2);
            final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
            txt.setText("آیا تلگراف حذف شده ، بازیابی گردد ؟");
            txt.setTypeface(G.sansl);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setLineSpacing(10, 1);
            final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
            final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
            btn01.setText(" انصراف ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn01.setOnClickListener(new RestoreCancelListener(this, dialog01));
            btn02.setText(" بازیابی ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while starting the thread is swallowed. The dialog is
                    // dismissed either way, before the restore has finished.
                    try {
                        // Inside this anonymous listener, this is the button's listener, not the
                        // outer restore listener, and that is what RestoreThread receives.
                        Thread thread = new Thread(new RestoreThread(this, mHandler, adapter, item));
                        thread.start();
                    } catch (ActivityNotFoundException e) {
                    } catch (Exception e) {
                    }
                    dialog01.dismiss();
                }

            });
            dialog01.show();
        } else {
            G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
        }
    }

}
