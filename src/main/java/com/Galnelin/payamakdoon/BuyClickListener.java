/*
 * Handles a tap on a font row's buy button by playing the shared rotate animation, then branching
 * on ownership and on the coin balance. An owned font (pmid 1) only shows a toast. A balance below
 * the price opens a dialog offering to buy coins. Otherwise a confirmation dialog shows the
 * balance and font id and hands the purchase to BuyFontClickListener. Both dialogs use the
 * custom_dialog2 layout, where btn01 cancels and btn02 proceeds, and each child listener receives
 * this object so it can reach the row's holder.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.Galnelin.payamakdoon.AdapterFontStory.ViewHolder;

class BuyClickListener implements OnClickListener
{
	final ViewHolder holder;
	private final StructNazar item;

	BuyClickListener(ViewHolder holder, StructNazar item)
	{
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		holder.buy.startAnimation(AdapterFontStory.rotate);

		if (item.pmid == 1)
		{
			G.showCustomToast("این افکت قبلا خریداری شده است ", R.drawable.ic_launcher);
		}
		else
		{
			// The strict less-than means an exact balance is enough. For example, 30 coins can buy
			// a 30-point font, which goes to the confirm branch.
			if (G.coin < item.points)
			{
				final Dialog dialog = new Dialog(G.currentActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_dialog2);

				TextView txt = (TextView) dialog.findViewById(R.id.txt);
				txt.setText("شما سکه کافی برای خرید فونت ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
				txt.setTypeface(G.sans);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt.setLineSpacing(10, 1);
				Button btn01 = (Button) dialog.findViewById(R.id.btn01);
				Button btn02 = (Button) dialog.findViewById(R.id.btn02);

				btn01.setText("انصراف");
				btn01.setTypeface(G.sansl);
				btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// This button only dismisses the dialog, while btn02 below leads to the coin
				// purchase flow.
				btn01.setOnClickListener(new DismissDialogListener(this, dialog));

				btn02.setText("خرید سکه");
				btn02.setTypeface(G.sansl);
				btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				btn02.setOnClickListener(new BuyCoinListener(this, dialog));

				dialog.show();

			}
			else
			{
				final Dialog dialog = new Dialog(G.currentActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_dialog2);

				TextView txt = (TextView) dialog.findViewById(R.id.txt);
				txt.setText("موجودی سکه شما : " + G.coin + " \nآیا خرید فونت کد " + item.idfont + " را تایید می نمایید ؟ ");
				txt.setTypeface(G.sans);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt.setLineSpacing(10, 1);
				Button btn01 = (Button) dialog.findViewById(R.id.btn01);
				Button btn02 = (Button) dialog.findViewById(R.id.btn02);

				btn01.setText("انصراف");
				btn01.setTypeface(G.sansl);
				btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				btn01.setOnClickListener(new CancelDialogListener(this, dialog));

				btn02.setText("خرید فونت");
				btn02.setTypeface(G.sansl);
				btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// The item is passed on so the buy request and the later result can use its id and
				// points.
				btn02.setOnClickListener(new BuyFontClickListener(this, dialog, item));

				dialog.show();

			}
		}
	}

}
