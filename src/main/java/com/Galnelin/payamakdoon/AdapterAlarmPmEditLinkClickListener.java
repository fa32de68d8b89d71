/*
 * Opens a message's attached link in whatever app handles ACTION_VIEW for it, after making sure
 * the address carries a web scheme.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditLinkClickListener implements View.OnClickListener
{

	private final StructMatn item;
	AdapterAlarmPmEditLinkClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}
		final ViewHolder holder;

		@Override
		public void onClick(View v)
		{
			String url = item.link;
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));			
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			G.currentActivity.startActivity(browserIntent);


		}
	
}
