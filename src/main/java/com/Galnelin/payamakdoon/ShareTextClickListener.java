/*
 * Offers a message item's text to other apps when its view is clicked, through an ACTION_SEND
 * chooser started from G.currentActivity.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

class ShareTextClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    ShareTextClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View arg0) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The text/plain type matches the message text put in EXTRA_TEXT.
            sendIntent.setType("text/plain");
            String my_string = item.pmmatn;
            sendIntent.putExtra(Intent.EXTRA_TEXT, my_string);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // createChooser wraps the send intent, so the user picks the receiving app on each
            // click even when a default app exists.
            G.currentActivity.startActivity(Intent.createChooser(
                    sendIntent, "ارسال متن از طریق :"));

        } catch (Exception e) {

        }
    }
}
