/*
 * Responds to the buy-coin button of the insufficient-coins dialog. It starts the BuyCoin activity
 * when a specific store package is installed and shows a toast otherwise, and the dialog is
 * dismissed in both cases.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;

class BuyCoinListener implements OnClickListener
{
	final BuyClickListener buyListener;
	private final Dialog dialog;

	BuyCoinListener(BuyClickListener buyListener, Dialog dialog)
	{
		this.buyListener = buyListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// coin purchase requires the Bazaar store app to be installed
			PackageManager packageManager = G.context.getPackageManager();
			// getLaunchIntentForPackage returns null when that package is absent or has no
			// launcher entry. This null check is the only installation test made.
			Intent intbzr = packageManager.getLaunchIntentForPackage("com.farsitel.bazaar");

			if (intbzr != null)
			{
				Intent chat = new Intent(G.context, BuyCoin.class);
				chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				G.currentActivity.startActivity(chat);

			}
			else
			{
				G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
			}
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
