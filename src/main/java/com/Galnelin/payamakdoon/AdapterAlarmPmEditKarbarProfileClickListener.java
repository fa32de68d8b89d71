/*
 * Opens ViewProfile for the user held in the item's karbar fields: karbar, kusername and
 * kimageuser. The profile listener instead uses userid, username and imageuser.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditKarbarProfileClickListener implements View.OnClickListener
{
	final ViewHolder holder;
	private final StructMatn item;

	AdapterAlarmPmEditKarbarProfileClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view)
	{

		Intent intent = new Intent(G.currentActivity, ViewProfile.class);
		// Only the id, name and image come from the item. Every other extra is fixed at an empty
		// string or zero.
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
