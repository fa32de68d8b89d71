/*
 * Opens LinkPost for the post an item refers to. The item's post field, not its own pmid, goes
 * under the "pmid" extra, and the screen starts from G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditPostClickListener implements View.OnClickListener
{
	private final StructMatn item;

	AdapterAlarmPmEditPostClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}
	final ViewHolder holder;

	@Override
	public void onClick(View arg0)
	{

		Intent intent = new Intent(G.currentActivity, LinkPost.class);
		intent.putExtra("pmid", item.post);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);

	}
}
