/*
 * Copies a message's text to the system clipboard when tapped, picking the clipboard API by
 * platform level, and then shows a confirmation toast whichever branch ran.
 */
package com.Galnelin.payamakdoon;

import android.content.ClipData;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditCopyClickListener implements View.OnClickListener
{
	private final StructMatn item;

	AdapterAlarmPmEditCopyClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}
	final ViewHolder holder;

	@Override
	public void onClick(View view)
	{

		// API 11 and above store a ClipData in the shared AdapterAlarmPmEdit.Clip and hand it to
		// Clipboard_sdk1. Older levels set plain text on Clipboard_sdk2.
		if (G.currentapiVersion >= 11)
		{
			AdapterAlarmPmEdit. Clip = ClipData.newPlainText("text", item.pmmatn);
			G. Clipboard_sdk1.setPrimaryClip(AdapterAlarmPmEdit. Clip);
		}
		else
		{
			G. Clipboard_sdk2.setText(item.pmmatn);
		}
		G.showCustomToast("متن در حافظه کپی گردید ...", R.drawable.ic_launcher);

	}

}
