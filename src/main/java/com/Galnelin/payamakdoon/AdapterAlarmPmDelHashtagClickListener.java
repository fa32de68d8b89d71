/*
 * Click handler that starts the ViewHashtag activity with the clicked item's hashtag as the
 * "hashtag" extra, launched from G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

/**
 * Opens the hashtag screen for this item's hashtag string.
 */
class AdapterAlarmPmDelHashtagClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    AdapterAlarmPmDelHashtagClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent IntenHashtag = new Intent(G.currentActivity,
                ViewHashtag.class);
        // The hashtag is read from item when the click happens, not when the listener is built.
        IntenHashtag.putExtra("hashtag", item.hashtag);

        // Required because the start goes through the global current activity.
        IntenHashtag.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(IntenHashtag);
    }
}
