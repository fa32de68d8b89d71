/*
 * A signed-in user gets a two-button confirm dialog. Confirming runs Commands.delekhtar on a new
 * thread with pmid, email and password held in the static AdapterAlarmPm.paramsekhtar list.
 * mHandler then checks Commands.resultdelekhtar on the click thread to pick a toast and, on
 * success, removes the item from the list adapter. A user with G.userids of zero gets only a toast
 * and no dialog.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ReportClickListener implements OnClickListener {
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;
	/**
	 * Adapter the item is removed from after a successful delete; its raw type is why onClick
	 * suppresses unchecked warnings.
	 */
	private final ArrayAdapter adapter;

	ReportClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item, ArrayAdapter nestedAdapter) {
		this.holder = holder;
		this.item = item;
		this.adapter = nestedAdapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View arg0) {

		if (G.userids != 0) {

			// Created on the click thread, so the result checks posted through it run on that same
			// thread.
			final Handler mHandler = new Handler();

			// Filled before the dialog opens, so confirm sends this row's values unless another
			// row's click replaces the static list first.
			AdapterAlarmPm.paramsekhtar = new ArrayList<NameValuePair>();
			AdapterAlarmPm.paramsekhtar.add(new BasicNameValuePair("pmid", "" + item.pmid));
			AdapterAlarmPm.paramsekhtar.add(new BasicNameValuePair("email", "" + G.emails));
			AdapterAlarmPm.paramsekhtar.add(new BasicNameValuePair("password", "" + G.passwords));

			final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);

			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("در صورتیکه اخطار این تلگراف بدون دلیل ثبت شده است ، اخطار حذف گردد " + " .");
			txt.setTypeface(G.sansl);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10f, 1f);

			// btn01 cancels and btn02 confirms; both come from the custom_dialog2 layout.
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

			btn01.setText(" انصراف ");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			btn01.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog01.dismiss();
				}

			});

			btn02.setText(" حذف اخطار ");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			btn02.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// Only Commands.delekhtar runs off the click thread; the toasts and the
						// adapter change are posted back through mHandler.
						Thread thread = new Thread(new Runnable() {
							public void run() {
								Commands.delekhtar(AdapterAlarmPm.paramsekhtar);
								mHandler.post(new Runnable() {
									public void run() {
										// The three checks are separate substring tests, so a
										// reply holding several markers shows several toasts, and
										// a reply holding none shows nothing.
										if (Commands.resultdelekhtar.contains("khali") ) {
											G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
										}

										if (Commands.resultdelekhtar.contains("code") ) {
											G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
										}

										if (Commands.resultdelekhtar.contains("delekhtarok") ) {
											G.showCustomToast(" اخطار حذف گردید .", R.drawable.ic_launcher);
											// The row leaves the list only on the delekhtarok
											// marker, and this runs on the click thread.
											adapter.remove(item);

										}

									}
								});
							}
						});
						thread.start();

					} catch (ActivityNotFoundException anfe) {
					} catch (Exception e) {
					}

					// The dialog closes right after the thread starts, without waiting for the
					// result.
					dialog01.dismiss();
				}

			});

			dialog01.show();
		} else {
			G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
		}

	}
}
