/*
 * Opens ViewProfile for the row's author. userid, username and the user image come from the item,
 * and every other extra gets a fixed empty string or zero.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ProfileClickListener implements OnClickListener {
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;

	ProfileClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		// SenderProfileClickListener fills the same extras from item.karbar, kusername and
		// kimageuser instead.
		Intent intent = new Intent(G.currentActivity, ViewProfile.class);
		intent.putExtra("userid", item.userid);
		intent.putExtra("username", item.username);
		intent.putExtra("userimage", item.imageuser);
		// From here on nothing comes from the item: the profile image and description are always
		// empty, and the counters and flags are always zero.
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
