/*
 * Copies a message item's text to the device clipboard when its view is clicked, then shows a
 * confirmation toast.
 */
package com.Galnelin.payamakdoon;

import android.content.ClipData;
import android.view.View;

class CopyTextClickListener implements View.OnClickListener
{
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    CopyTextClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View arg0) {
        // ClipData exists only from API level 11, so newer versions build a plain-text clip in the
        // adapter's shared Clip field, while older ones call setText on the legacy clipboard.
        if (G.currentapiVersion >= 11) {
            AdapterAlarmPmDel.Clip = ClipData.newPlainText(
                    "text", item.pmmatn);
            G.Clipboard_sdk1.setPrimaryClip(AdapterAlarmPmDel.Clip);

        } else {
            G.Clipboard_sdk2.setText(item.pmmatn);
        }

        G.showCustomToast(
                "متن در حافظه کپی گردید ...",
                R.drawable.ic_launcher);
    }

}
