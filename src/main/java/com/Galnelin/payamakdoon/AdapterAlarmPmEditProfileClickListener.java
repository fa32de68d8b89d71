/*
 * Opens ViewProfile for the message's author, taken from item.userid, username and imageuser. The
 * karbar listener uses the item's karbar fields instead.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditProfileClickListener implements View.OnClickListener
{
	final ViewHolder holder;

	private final StructMatn item;

	AdapterAlarmPmEditProfileClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view)
	{

		Intent intent = new Intent(G.currentActivity, ViewProfile.class);
		intent.putExtra("userid", item.userid);
		intent.putExtra("username", item.username);
		intent.putExtra("userimage", item.imageuser);
		// Profile image, description and all counters are sent as empty strings or zero rather
		// than read from the item.
		intent.putExtra("profileimage", "");
		intent.putExtra("desc", "");
		intent.putExtra("point", 0);
		intent.putExtra("send", 0);
		intent.putExtra("follow", 0);
		intent.putExtra("follower", 0);
		intent.putExtra("admin", 0);
		intent.putExtra("tagtab", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		G.currentActivity.startActivity(intent);

	}
}
