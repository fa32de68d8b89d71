/*
 * Shares a message's text through the system chooser as a plain-text ACTION_SEND, with a Persian
 * chooser title.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditShareClickListener implements View.OnClickListener
{
	private final StructMatn item;

	AdapterAlarmPmEditShareClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}
	final ViewHolder holder;


	@Override
	public void onClick(View view)
	{
		// Any exception thrown while building or starting the chooser is caught and dropped, so a
		// failed share ends with no message to the user.
		try
		{


			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String my_string = item.pmmatn;

			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, my_string);
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			G.currentActivity.startActivity(Intent.createChooser(sharingIntent, "ارسال متن از طریق :"));
		}
		catch (Exception e)
		{
		}

	}
}
