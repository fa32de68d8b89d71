/*
 * Opens the LinkPost activity for a message item when clicked. The item's own pmid is sent as the
 * "pmid" extra, and the activity starts from G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

class OpenPostClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    OpenPostClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent post = new Intent(G.currentActivity, LinkPost.class);
        post.putExtra("pmid", item.pmid);
        post.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(post);
    }
}
