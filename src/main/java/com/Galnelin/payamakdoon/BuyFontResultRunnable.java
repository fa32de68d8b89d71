/*
 * Runs on the handler's thread after the purchase request and reads Commands.resultbuyfont. When
 * the result contains buyfontok, it deducts the price from G.coin, stores the new balance through
 * the row holder's preferences editor, marks the item owned and updates the buy button. Any other
 * result only shows a failure toast.
 */
package com.Galnelin.payamakdoon;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class BuyFontResultRunnable implements Runnable
{
	final BuyFontRunnable outer;
	private final StructNazar item;

	BuyFontResultRunnable(BuyFontRunnable outer, StructNazar item)
	{
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void run()
	{
		try
		{	
			if (Commands.resultbuyfont.contains("buyfontok"))
			{
				G.showCustomToast("خرید افکت فونت با موفقیت انجام گردید ...", R.drawable.ic_launcher);					
				// The balance is reduced locally, so a balance of 100 and a 30-point font leaves
				// 70, which is the value encrypted and written.
				G.coin-=item.points;
				try
				{
					// store the new coin balance encrypted
					outer.clickListener.buyListener.holder.editor.putString("kjkj", G.crypto.armorEncrypt("" + G.coin));
				}
				catch (InvalidKeyException e1)
				{

					e1.printStackTrace();
				}
				catch (NoSuchAlgorithmException e1)
				{

					e1.printStackTrace();
				}
				catch (NoSuchPaddingException e1)
				{

					e1.printStackTrace();
				}
				catch (IllegalBlockSizeException e1)
				{

					e1.printStackTrace();
				}
				catch (BadPaddingException e1)
				{

					e1.printStackTrace();
				}
				catch (InvalidAlgorithmParameterException e1)
				{

					e1.printStackTrace();
				}
				// apply is reached even when encryption threw, in which case no new value was put
				// for the key.
				outer.clickListener.buyListener.holder.editor.apply();
				// Setting pmid to 1 makes later binds of this item and later buy clicks treat the
				// font as owned.
				item.pmid = 1;
				outer.clickListener.buyListener.holder.buy.setText("خرید شده");
				outer.clickListener.buyListener.holder.buy.setBackgroundResource(R.drawable.redbutton);
			}
			else
			{
				G.showCustomToast("خرید افکت فونت نا موفق بود ، درخواست تکرار شود", R.drawable.ic_launcher);				

			}
			
			
		}		
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
