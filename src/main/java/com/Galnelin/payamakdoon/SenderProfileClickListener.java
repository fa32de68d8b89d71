/*
 * Opens ViewProfile for the user in the row's karbar fields, passing item.karbar, kusername and
 * kimageuser; every other extra is a fixed empty string or zero.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SenderProfileClickListener implements OnClickListener {
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;

	SenderProfileClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(G.currentActivity, ViewProfile.class);
		// Same keys as ProfileClickListener, but the values come from karbar, kusername and
		// kimageuser rather than userid, username and imageuser.
		intent.putExtra("userid", item.karbar);
		intent.putExtra("username", item.kusername);
		intent.putExtra("userimage", item.kimageuser);
		intent.putExtra("profileimage", "");
		intent.putExtra("desc", "");
		intent.putExtra("point", 0);
		intent.putExtra("send", 0);
		intent.putExtra("follow", 0);
		intent.putExtra("follower", 0);
		intent.putExtra("admin", 0);
		intent.putExtra("tagtab", 0);
		intent.putExtra("tagtab", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);

	}
}
