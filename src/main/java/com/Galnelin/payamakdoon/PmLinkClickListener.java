/*
 * Opens the LinkPost screen for the row's own post, passing item.pmid under the "pmid" extra.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class PmLinkClickListener implements OnClickListener {
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;

	PmLinkClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(G.currentActivity, LinkPost.class);
		// PostLinkClickListener uses the same key but sends item.post, so the two listeners open
		// different posts.
		intent.putExtra("pmid", item.pmid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);

	}
}
