/*
 * Opens the Matn activity for a tapped list row, passing the item's id as id_1 and its title as
 * matn. Both extras come from the item captured when the row was bound.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.Galnelin.payamakdoon.AdapterList.ViewHolder;

class ListClickListener implements OnClickListener
{
	final ViewHolder holder;
	private final StructList item;

	ListClickListener(ViewHolder holder, StructList item)
	{
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		Intent chat = new Intent(G.currentActivity, Matn.class);
		chat.putExtra("id_1", item.id);
		chat.putExtra("matn", item.title);
		chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(chat);
	}
}
