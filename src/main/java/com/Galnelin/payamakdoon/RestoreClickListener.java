/*
 * Handles a click on a row's restore control for a deleted StructMatn item. When a user id is set,
 * it rebuilds the static AdapterAlarmPmEdit.paramsekhtar list from the item's pmid and the user
 * id. It then builds a titleless dialog from custom_dialog2, gives btn01 a RestoreCancelListener
 * and btn02 a RestoreConfirmListener, and shows it. Each click replaces the static list, so it
 * always holds the most recent click's item.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Opens a confirmation dialog for restoring a deleted item; the confirm button starts the network
 * call and the cancel button only closes the dialog.
 */
class RestoreClickListener implements View.OnClickListener {

    private final ArrayAdapter adapter;
    final AdapterAlarmPmEdit.ViewHolder holder;
    private final StructMatn item;

    RestoreClickListener(AdapterAlarmPmEdit.ViewHolder holder, StructMatn item, ArrayAdapter adapter) {

        this.holder = holder;
        this.item = item;
        this.adapter = adapter;

    }

    @Override
    public void onClick(View arg0) {


        // A zero user id is treated as not logged in, so no dialog is built and only a toast is
        // shown.
        if (G.userids!=0) {

            //  creating Dialog and handler and controls

            final Dialog dialog01;
            final Handler mHandler;
            final Button btn01;
            final Button btn02;
            final TextView txt;
            // The Handler is made here, on the UI thread, so that results posted from the worker
            // thread run on that thread.
            mHandler = new Handler();

            //  setting data and params
            AdapterAlarmPmEdit.paramsekhtar = new ArrayList<NameValuePair>();
            // Only pmid and userid are sent here, with no email or password. Each value becomes a
            // string by concatenation, so a user id of 7 is sent as "7".
            AdapterAlarmPmEdit.paramsekhtar.add(new BasicNameValuePair("pmid", "" + item.pmid));
            AdapterAlarmPmEdit.paramsekhtar.add(new BasicNameValuePair("userid", "" + G.userids));


            // The dialog is bound to G.currentActivity rather than to the clicked view's context.
            dialog01 = new Dialog(G.currentActivity);
            // The title feature has to be requested before setContentView, because Android throws
            // if a window feature is requested after content has been added.
            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog01.setContentView(R.layout.custom_dialog2);

            // The lookup searches the dialog's content, so it only works after setContentView has
            // loaded custom_dialog2.
            txt = (TextView) dialog01.findViewById(R.id.txt);
            txt.setText("آیا تلگراف حذف شده ، بازیابی گردد ؟");
            txt.setTypeface(G.sansl);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Adds 10 pixels of extra space between lines and keeps the multiplier at 1.
            txt.setLineSpacing(10, 1);

            btn01 = (Button) dialog01.findViewById(R.id.btn01);
            btn02 = (Button) dialog01.findViewById(R.id.btn02);

            //  btn01
            btn01.setText(" انصراف ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // By this point paramsekhtar has already been replaced, so it holds this item's values
            // even if the user cancels.
            btn01.setOnClickListener(new RestoreCancelListener(this, dialog01));



            //  btn02
            btn02.setText(" بازیابی ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // The confirm listener gets the same handler, adapter and item so the result can
            // update this row.
            btn02.setOnClickListener(new RestoreConfirmListener(this, dialog01, mHandler, adapter, item));

            //  show dialog
            dialog01.show();

        }else{
            G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
        }


    }

} // end of clicklistener
