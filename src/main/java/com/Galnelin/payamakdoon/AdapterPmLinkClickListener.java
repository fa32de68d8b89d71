/*
 * Click handler for a row's link view in the AdapterPm list: it opens LinkPost for the post this
 * item points to, started from G.currentActivity as a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

/**
 * Opens the post that this item links to; note it passes item.post, not the item's own pmid, under
 * the "pmid" key.
 */
class AdapterPmLinkClickListener implements View.OnClickListener
{
    final AdapterPm.ViewHolder holder;
	private final StructMatn item;
	
	
    AdapterPmLinkClickListener(AdapterPm.ViewHolder holder, StructMatn item) {
        this.holder=holder;
		this.item = item;
    }

	@Override
	public void onClick(final View view) {
		
		// Built at click time, so it uses whatever item.post holds when the row is tapped.
		final Intent intent = new Intent(G.currentActivity, LinkPost.class);
		// The extra is named pmid but carries the linked post id.
		intent.putExtra("pmid", item.post);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);
	}
}
