/*
 * Handles the delete action on one row. When a user is signed in, it fills the shared delete
 * parameters, asks for confirmation in a dialog and, on confirmation, calls the server on a new
 * thread. The reply in Commands.resultdeletepm is checked on the UI thread through a Handler. Only
 * a reply containing "deleteok" removes the item from the adapter. Signed-out users get only a
 * toast.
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

class AdapterAlarmPmDelDeleteClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;
    /**
     * The list's adapter, from which the item is removed after a successful delete.
     */
    private final ArrayAdapter adapter;

    AdapterAlarmPmDelDeleteClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item, ArrayAdapter adapter) {
        this.holder = holder;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        // A userids of 0 counts as signed out, and then only the toast at the end is shown.
        if (G.userids != 0) {
            // paramsdelete is a static list, replaced on every click before the dialog opens. The
            // worker thread reads it through the static field when it runs, not through a copy
            // taken here.
            AdapterAlarmPmDel.paramsdelete = new ArrayList<>();
            AdapterAlarmPmDel.paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
            AdapterAlarmPmDel.paramsdelete.add(new BasicNameValuePair("userid", "" + G.userids));
            AdapterAlarmPmDel.paramsdelete.add(new BasicNameValuePair("email", "" + G.emails));
            AdapterAlarmPmDel.paramsdelete.add(new BasicNameValuePair("password", "" + G.passwords));
            // Created here on the UI thread, so the result runnable posted to it runs there and
            // may show toasts and change the adapter.
            final Handler mHandler = new Handler();
            final Dialog dialog01 = new Dialog(G.currentActivity);
            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog01.setContentView(R.layout.custom_dialog2);
            final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
            // The message warns that deleting also removes the post's comments and likes, lowers
            // the user's score and cannot be undone.
            txt.setText("اخطار : در صورت حذف تلگراف ، تلگراف ، کلیه نظرات و کلیه لایکهای آن حذف و امتیاز شما کسر میگردد و به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
            txt.setTypeface(G.sansl);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setLineSpacing(10, 1);
            final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
            final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
            btn01.setText(" انصراف ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Cancel only closes the dialog; nothing is sent.
            btn01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog01.dismiss();
                }

            });
            btn02.setText("  حذف  ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Server call runs off the UI thread; the result is handled back on it
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Commands.deletepm(AdapterAlarmPmDel.paramsdelete);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each marker is tested independently with contains.
                                        // "code" and "khali" show failure toasts and leave the
                                        // list unchanged.
                                        if (Commands.resultdeletepm.contains("code")) {
                                            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                        }
                                        if (Commands.resultdeletepm.contains("khali")) {
                                            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                        }
                                        if (Commands.resultdeletepm.contains("deleteok")) {
                                            G.showCustomToast(" تلگراف حذف گردید .", R.drawable.ic_launcher);
                                            // ArrayAdapter.remove also refreshes the list by
                                            // default, and it runs here on the UI thread.
                                            adapter.remove(item);
                                        }
                                    }
                                });
                            }
                        });
                        thread.start();
                    } catch (ActivityNotFoundException e) {
                    } catch (Exception e) {
                    }
                    // The dialog closes right after the thread starts, before any reply, so the
                    // outcome shows only through the toasts.
                    dialog01.dismiss();
                }

            });

            dialog01.show();
        } else {
            // No parameters are built and no dialog opens; the toast asks the user to sign in.
            G.showCustomToast("برای حذف تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
        }
    }


}
