/*
 * Closes the purchase confirmation dialog from its cancel button, leaving the coins and the item
 * unchanged. Any exception from dismiss is printed rather than thrown.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class CancelDialogListener implements OnClickListener
{
	final BuyClickListener buyListener;
	private final Dialog dialog;

	CancelDialogListener(BuyClickListener buyListener, Dialog dialog)
	{
		this.buyListener = buyListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
