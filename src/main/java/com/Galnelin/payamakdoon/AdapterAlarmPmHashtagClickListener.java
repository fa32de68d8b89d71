/*
 * Click handler for a row's hashtag view: it opens ViewHashtag with item.hashtag under the
 * "hashtag" extra, started from G.currentActivity as a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class AdapterAlarmPmHashtagClickListener implements OnClickListener {
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;

	AdapterAlarmPmHashtagClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(G.currentActivity, ViewHashtag.class);
		// Read at click time, so a hashtag saved by an earlier edit is the one opened.
		intent.putExtra("hashtag", item.hashtag);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);

	}
}
