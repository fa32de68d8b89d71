/*
 * Opens the ViewHashtag screen for a message's hashtag when tapped. It passes item.hashtag under
 * the "hashtag" extra and starts the screen from G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditHashtagClickListener implements View.OnClickListener
{
	private final StructMatn item;

	AdapterAlarmPmEditHashtagClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}
	final ViewHolder holder;

	@Override
	public void onClick(View v)
	{

		Intent intent = new Intent(G.currentActivity, ViewHashtag.class);
		intent.putExtra("hashtag", item.hashtag);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);
	}

}
