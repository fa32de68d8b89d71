/*
 * Background task that sends the delete request with the static AdapterAlarmPm.paramsdelete. It
 * then posts back to the handler to read Commands.resultdeletepm, show a toast, and remove the
 * item from the adapter when the reply reports success.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.widget.ArrayAdapter;

class AdapterAlarmPmDeleteRunnable implements Runnable {

	private final Handler handler;
	private final ArrayAdapter adapter;
	private final StructMatn item;

	AdapterAlarmPmDeleteRunnable(AdapterAlarmPmConfirmDeleteListener owner, Handler handler, ArrayAdapter nestedAdapter, StructMatn nestedItem) {
		this.handler = handler;
		this.adapter = nestedAdapter;
		this.item = nestedItem;
	}

	@Override
	public void run() {
		// The request runs on the worker thread. The reply is checked only inside the posted
		// runnable, so the toasts and adapter.remove run on the handler's thread.
		Commands.deletepm(AdapterAlarmPm.paramsdelete);
		handler.post(new Runnable() {
			public void run() {
				// The three checks are independent, so a reply holding several markers shows
				// several toasts, and a reply with none does nothing.
				if (Commands.resultdeletepm.contains("code") ) {
					G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
				}

				if (Commands.resultdeletepm.contains("khali") ) {
					G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
				}

				if (Commands.resultdeletepm.contains("deleteok") ) {
					G.showCustomToast(" تلگراف حذف گردید .", R.drawable.ic_launcher);
					adapter.remove(item);

				}
			}
		});
	}

}
