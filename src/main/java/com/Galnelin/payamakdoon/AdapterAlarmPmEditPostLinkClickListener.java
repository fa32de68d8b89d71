/*
 * Opens LinkPost for the message itself, passing its own item.pmid under "pmid". The post listener
 * passes the referenced item.post instead. The screen starts from G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditPostLinkClickListener implements View.OnClickListener
{
	private final StructMatn item;

	AdapterAlarmPmEditPostLinkClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}
	final ViewHolder holder;

	@Override
	public void onClick(View arg0)
	{

		Intent intent = new Intent(G.currentActivity, LinkPost.class);
		intent.putExtra("pmid", item.pmid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);

	}
}
