/*
 * Handles a tap on a row's delete control. When a user id is set, it fills the static
 * AdapterAlarmPm.paramsdelete list with the message id and account fields and opens a two-button
 * confirmation dialog; otherwise it shows a toast. The confirm button hands the dialog, a Handler,
 * the adapter and the item to AdapterAlarmPmConfirmDeleteListener, which starts the delete worker.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class AdapterAlarmPmDeleteClickListener implements View.OnClickListener
{
    private final StructMatn item;
    final AdapterAlarmPm.ViewHolder holder;
    private final ArrayAdapter adapter;

    AdapterAlarmPmDeleteClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item, ArrayAdapter adapter)
    {
        this.holder = holder;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // A user id of zero counts as not signed in, so no dialog is built and only the toast is
        // shown.
        if (G.userids != 0) {

            // The list is a static field, so each tap replaces it; if two dialogs were opened, the
            // later tap's item would define the parameters.
            AdapterAlarmPm.paramsdelete = new ArrayList<>();
            AdapterAlarmPm.paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
            AdapterAlarmPm.paramsdelete.add(new BasicNameValuePair("userid", "" + G.userids));
            AdapterAlarmPm.paramsdelete.add(new BasicNameValuePair("email", "" + G.emails));
            AdapterAlarmPm.paramsdelete.add(new BasicNameValuePair("password", "" + G.passwords));

            // Created inside onClick, which runs on the UI thread, so the worker can post UI
            // updates back to that thread through it.
            Handler mHandler = new Handler();

            // The dialog is attached to G.currentActivity rather than the clicked view's context.
            final Dialog dialog01 = new Dialog(G.currentActivity);
            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog01.setContentView(R.layout.custom_dialog2);
            TextView txt = dialog01.findViewById(R.id.txt);
            txt.setText("اخطار : در صورت حذف تلگراف ، تلگراف ، کلیه نظرات و کلیه لایکهای آن حذف و امتیاز شما کسر میگردد و به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
            txt.setTypeface(G.sansl);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setLineSpacing(10, 1);
            Button btn01 = dialog01.findViewById(R.id.btn01);
            Button btn02 = dialog01.findViewById(R.id.btn02);
            btn01.setText(" انصراف ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Cancel only closes the dialog; the parameters already stored in paramsdelete stay in
            // place.
            btn01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog01.dismiss();
                }
            });
            btn02.setText("  حذف  ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Passing this lets the confirm listener keep a reference back to this click listener
            // and its view holder.
            btn02.setOnClickListener(new AdapterAlarmPmConfirmDeleteListener(this, dialog01, mHandler, adapter, item));
            dialog01.show();

        }
        else{
            G.showCustomToast("برای حذف تلگراف ، وارد حساب کاربری خود شوید !!!" , R.drawable.ic_launcher);
        }
    }
}
