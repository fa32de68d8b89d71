/*
 * Opens the LinkPost activity for the post a message item refers to when clicked, starting it from
 * G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

class PostClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    PostClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent postkarbar = new Intent(G.currentActivity, LinkPost.class);
        // The "pmid" extra carries the item's post field here, not its pmid as in
        // OpenPostClickListener.
        postkarbar.putExtra("pmid", item.post);
        postkarbar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(postkarbar);
    }
}
