/*
 * Confirms a font purchase by closing the dialog, building the form parameters for the request and
 * starting a background thread that runs BuyFontRunnable. The Handler is created here on the
 * clicking thread, so the runnable can post its result back to that thread.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class BuyFontClickListener implements OnClickListener
{
	final BuyClickListener buyListener;
	private final Dialog dialog;

	private final StructNazar item;
	/**
	 * This list is rebuilt on each click and read by BuyFontRunnable on the worker thread, so it
	 * must be filled before the thread starts.
	 */
	ArrayList<NameValuePair> paramsupport;

	BuyFontClickListener(BuyClickListener buyListener, Dialog dialog, StructNazar item)
	{
		this.buyListener = buyListener;
		this.dialog = dialog;

		this.item = item;

	}

	@Override
	public void onClick(View v)
	{
		try
		{
			dialog.dismiss();

			paramsupport = new ArrayList<NameValuePair>();
			paramsupport.add(new BasicNameValuePair("email", G.emails));
			paramsupport.add(new BasicNameValuePair("password", G.passwords));
			paramsupport.add(new BasicNameValuePair("token", "" + G.RandomCode()));
			paramsupport.add(new BasicNameValuePair("sku", "Buy_Font"));
			paramsupport.add(new BasicNameValuePair("id", "" + item.idfont));
			paramsupport.add(new BasicNameValuePair("desc", "خرید افکت فونت کد " + item.idfont));

			try
			{
				final Handler handler = new Handler();
				Thread thread = new Thread(new BuyFontRunnable(this, handler, item));
				thread.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
