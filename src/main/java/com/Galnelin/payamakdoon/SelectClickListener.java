/*
 * Handles the select button of a font row. A free or owned font finishes the font screen, stores
 * its id in StorySend.FONTID and applies it to StorySend.txtStory, while any other font only gets
 * a toast.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.Galnelin.payamakdoon.AdapterFontStory.ViewHolder;

class SelectClickListener implements OnClickListener
{
	final ViewHolder holder;
	private final StructNazar item;

	SelectClickListener(ViewHolder holder, StructNazar item)
	{
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		holder.select.startAnimation(AdapterFontStory.rotate);

		// free or already purchased fonts can be selected
		if (item.points == 0 | item.pmid == 1)
		{
			((Activity) EffectFontStory.cont).finish();
			StorySend.FONTID = item.idfont;

			G.showCustomToast("افکت فونت انتخاب گردید", R.drawable.ic_launcher);

			holder.select.setBackgroundResource(R.drawable.redbutton);
			// The same 85 boundary used by the adapter picks between the two setters, and the
			// effect path reuses the row's stored colors.
			if (item.idfont <= 85)
			{
				StorySend.txtStory.setFontId(item.idfont, holder.color, holder.color1);
			}
			else
			{
				StorySend.txtStory.setFontId1(holder.id, holder.color);
			}

		}
		else
		{
			G.showCustomToast("پس از خرید افکت امکان انتخاب وجود دارد . ", R.drawable.ic_launcher);
		}
	}
}
