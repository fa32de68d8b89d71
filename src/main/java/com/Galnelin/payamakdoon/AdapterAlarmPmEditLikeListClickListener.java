/*
 * Opens the UserLike screen for a message when tapped. It passes item.pmid as the "pmid" extra and
 * starts the screen from G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditLikeListClickListener implements View.OnClickListener
{
	final ViewHolder holder;

	private final StructMatn item;

	AdapterAlarmPmEditLikeListClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override

	public void onClick(View view)
	{
		Intent intent = new Intent(G.currentActivity, UserLike.class);
		intent.putExtra("pmid", item.pmid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);

	}
}
