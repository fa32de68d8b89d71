/*
 * Opens the ViewHashtag screen for a tapped hashtag row, passing the item's title under the
 * "hashtag" extra.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.Galnelin.payamakdoon.AdapterHashtag.ViewHolder;

class HashtagClickListener implements OnClickListener
{
	/**
	 * Stored with the listener, but onClick reads only item.
	 */
	final ViewHolder holder;
	private final StructList item;

	HashtagClickListener(ViewHolder holder, StructList item)
	{
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		// Starts from G.currentActivity rather than the clicked view's context, so the launch uses
		// whatever that reference holds at click time.
		Intent chat = new Intent(G.currentActivity, ViewHashtag.class);
		chat.putExtra("hashtag", item.title);
		chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(chat);
	}
}
