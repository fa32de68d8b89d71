/*
 * Worker-thread body of a font purchase. It sends the parameters through Commands.buyfont, then
 * posts a BuyFontResultRunnable to the handler so the result is handled on that thread.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;

class BuyFontRunnable implements Runnable
{
	final BuyFontClickListener clickListener;
	private final Handler handler;
	private final StructNazar item;

	BuyFontRunnable(BuyFontClickListener clickListener, Handler handler, StructNazar item)
	{
		this.clickListener = clickListener;
		this.handler = handler;
		this.item = item;
	}

	@Override
	public void run()
	{
		Commands.buyfont(clickListener.paramsupport);
		handler.post(new BuyFontResultRunnable(this, item));
	}
}
