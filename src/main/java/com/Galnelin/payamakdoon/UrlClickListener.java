/*
 * Opens item.link with ACTION_VIEW, adding a scheme first when the link has none.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class UrlClickListener implements OnClickListener {
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;

	UrlClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		String url = item.link;
		if (!url.startsWith("http://") & !url.startsWith("https://"))
			url = "http://" + url;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(browserIntent);

	}
}
