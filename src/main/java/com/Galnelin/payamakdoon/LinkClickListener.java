/*
 * Opens a message item's link in a browser, through an ACTION_VIEW intent started from
 * G.currentActivity, when its view is clicked.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    LinkClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String url = item.link;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(browserIntent);
    }
}
