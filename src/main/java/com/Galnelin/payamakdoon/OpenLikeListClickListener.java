/*
 * Opens the UserLike activity for a message item when clicked. The item's pmid is passed as the
 * "pmid" extra, and the activity is started from G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

class OpenLikeListClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    OpenLikeListClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent listlike = new Intent(G.currentActivity, UserLike.class);
        listlike.putExtra("pmid", item.pmid);
        listlike.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(listlike);
    }
}
