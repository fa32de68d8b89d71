/*
 * Handles a click on a row's delete control for one StructMatn item. When a user id is set, it
 * rebuilds the static AdapterAlarmPmEdit.paramsdelete list from the item and the credentials held
 * in G. It then builds a titleless dialog from custom_dialog2, gives btn01 a DeleteCancelListener
 * and btn02 a DeleteConfirmListener, and shows it. Because the list is static, each click replaces
 * whatever the previous click left there.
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
 * Opens a confirmation dialog for deleting an item; the confirm button starts the delete request.
 */
class DeleteClickListener implements View.OnClickListener {

    private final ArrayAdapter adapter;
    final AdapterAlarmPmEdit.ViewHolder holder;
    private final StructMatn item;

    DeleteClickListener(AdapterAlarmPmEdit.ViewHolder holder, StructMatn item, ArrayAdapter adapter) {

        this.holder = holder;
        this.item = item;
        this.adapter = adapter;

    }

    @Override
    public void onClick(View arg0) {

        // A zero user id means not logged in; only a toast is shown.
        if (G.userids!=0) {

            final Handler mHandler;

            //  setting data and params
            AdapterAlarmPmEdit.paramsdelete = new ArrayList<NameValuePair>();
            // Each value becomes a string by concatenation with an empty string, so a pmid of 42
            // is sent as "42".
            AdapterAlarmPmEdit.paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
            AdapterAlarmPmEdit.paramsdelete.add(new BasicNameValuePair("userid", "" + G.userids));
            // If G.emails or G.passwords is null, the concatenation yields the text "null" instead
            // of throwing.
            AdapterAlarmPmEdit.paramsdelete.add(new BasicNameValuePair("email", "" + G.emails));
            AdapterAlarmPmEdit.paramsdelete.add(new BasicNameValuePair("password", "" + G.passwords));
            // Created on the UI thread so that DeleteResultTask runs there.
            mHandler = new Handler();

            //  creating Dialog and handler and controls
            final Dialog dialog01;

            // The dialog is attached to G.currentActivity.
            dialog01 = new Dialog(G.currentActivity);
            // The title feature has to be requested before setContentView, because Android throws
            // if a window feature is requested after content has been added.
            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog01.setContentView(R.layout.custom_dialog2);

            final Button btn01;
            final Button btn02;
            final TextView txt;

            // The lookup searches the dialog's own content, so it only works after setContentView
            // has loaded custom_dialog2.
            txt = (TextView) dialog01.findViewById(R.id.txt);
            txt.setText("اخطار : در صورت حذف تلگراف ، تلگراف ، کلیه نظرات و کلیه لایکهای آن حذف و امتیاز شما کسر میگردد و به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
            txt.setTypeface(G.sansl);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Adds 10 pixels of extra space between lines and keeps the multiplier at 1, which
            // spaces out the long warning text.
            txt.setLineSpacing(10, 1);

            btn01 = (Button) dialog01.findViewById(R.id.btn01);
            btn02 = (Button) dialog01.findViewById(R.id.btn02);

            //  btn01
            btn01.setText(" انصراف ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // By this point paramsdelete has already been replaced, so it holds this item's values
            // even if the user cancels.
            btn01.setOnClickListener(new DeleteCancelListener(this, dialog01));


            //  btn02
            btn02.setText("  حذف  ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // The confirm listener receives the handler, adapter and item needed to remove the row
            // after success.
            btn02.setOnClickListener(new DeleteConfirmListener(this, dialog01, mHandler, adapter, item));

            //  show dialog
            dialog01.show();

        }else{
            G.showCustomToast("برای حذف تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
        }

    }

} // end of ClickListener
