package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen offering paid options; the methods shown build dialogs on G.currentActivity and react to
 * the coin balance in G.coin.
 */
public class Buys extends ActionBarApplication

{	 
	 

	/**
	 * Price in coins of the option picked last: 300, 100 or 30. It is set just before finalrooh is
	 * called.
	 */
	private int bedrooh;

	/**
	 * Coin balance left after paying bedrooh, computed from G.coin at click time.
	 */
	private int coinrooh;

	/**
	 * Request fields for the option picked last. The list is rebuilt on every purchase click, so
	 * earlier values never carry over.
	 */
	private ArrayList<NameValuePair> paramsrooh;

	private LinearLayout rooh;

	/**
	 * Starts false, so rooh shows only the single-button message dialog until something sets it to
	 * true.
	 */
	private boolean est=false;

    /**
     * Entry point for the paid option. When est is false it shows a one-button message. When est
     * is true and G.end_rooh holds a time that passes G.timecheck, it goes straight to roohok.
     * Otherwise it shows three priced choices.
     */
    private void rooh()
	{
		try {
			// This branch reuses custom_dialog2 with the second text view and second button
			// hidden, leaving one dismiss button.
			if(!est)
			{
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			TextView tvasat = (TextView) dialog01.findViewById(R.id.vasat);
			tvasat.setVisibility(View.GONE);
			txt.setText("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u061b \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u060c \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u06cc\u06a9\u0628\u0627\u0631 \u0627\u0632 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u062e\u0627\u0631\u062c \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn02.setVisibility(View.GONE);
			btn01.setText("\u0628\u0627\u0634\u0647");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();

					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
			}
			else
			{
				// The single & evaluates every operand, so G.timecheck runs even when end_rooh is
				// empty or "null". The literal string "null" is treated like no value. If
				// G.end_rooh is null, the first equals call throws, and the outer catch ends the
				// method with no dialog shown.
				if((!G.end_rooh.equals("")
						& !G.end_rooh.equals(null)
						& !G.end_rooh.equals("null"))
						& G.timecheck(G.end_rooh))
				{
					roohok();
				}
				else
				{
			final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// custom_dialog14 must provide btn01, btn02 and btn03. Each button is one duration and
			// price pair: btn01 is 30 days for 300, btn02 is 7 days for 100, btn03 is 1 day for
			// 30.
			dialog01.setContentView(R.layout.custom_dialog14);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0628\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u062d\u0627\u0644\u062a \u0631\u0648\u062d \u060c \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 \u0628\u0647 \u06a9\u0627\u0641\u0647 \u062a\u0644\u06af\u0631\u0627\u0641 \u0631\u0627 \u062a\u062c\u0631\u0628\u0647 \u06a9\u0646\u06cc\u062f . \u062f\u0631 \u0627\u06cc\u0646 \u0635\u0648\u0631\u062a \u0686\u0631\u0627\u063a \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0631\u0648\u0634\u0646 \u0646\u062e\u0648\u0627\u0647\u062f \u0634\u062f \u0648 \u0628\u0627\u0632\u062f\u06cc\u062f \u0634\u0645\u0627 \u0627\u0632 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u062b\u0628\u062a \u0646\u062e\u0648\u0627\u0647\u062f \u06af\u0631\u062f\u06cc\u062f .\n" +
					"\u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc : \u062f\u0631 \u0635\u0648\u0631\u062a \u0641\u0639\u0627\u0644 \u0628\u0648\u062f\u0646 \u062d\u0627\u0644\u062a \u0631\u0648\u062d \u060c \u0644\u0648\u06af\u0648\u06cc \u06a9\u0627\u0641\u0647 \u062a\u0644\u06af\u0631\u0627\u0641 \u062f\u0631 \u0635\u0641\u062d\u0647 \u0627\u0635\u0644\u06cc \u0628\u0647 \u0634\u06a9\u0644 \u0631\u0648\u062d \u062e\u0648\u0627\u0647\u062f \u0634\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			Button btn03 = (Button) dialog01.findViewById(R.id.btn03);
			btn01.setText("30 \u0631\u0648\u0632\u0647\n300 \u0633\u06a9\u0647");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// The choice dialog closes first in every case, so exactly one dialog
						// stays on screen, either the shortage notice or none before finalrooh.
						dialog01.dismiss();
				
						// The threshold must equal the bedrooh set in the else branch; otherwise
						// the balance could go negative or a payable choice would be refused.
						if(G.coin<300)
						{
				// This local dialog01 shadows the outer one. Inside the nested listeners, dialog01
				// means this shortage dialog, not the choice dialog.
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u062d\u0627\u0644\u062a \u0631\u0648\u062d 30 \u0631\u0648\u0632\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PackageManager pm = G.context.getPackageManager();
						// A null launch intent means the package has no launchable activity here.
						// In that case a toast is shown instead of opening BuyCoin.
						Intent haveIntent = pm.getLaunchIntentForPackage("com.farsitel.bazaar"); 
						if (haveIntent != null) 
						{
							Intent i = new Intent(G.context, BuyCoin.class);
							// NEW_TASK is set because the intent is built from G.context, which
							// need not be an Activity.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						else
						{
							G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);
						}
						// This runs on both paths, so the shortage dialog closes whether BuyCoin
						// opened or the toast was shown.
						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
						}
						else
						{
							// Worked numbers: with G.coin = 450, bedrooh = 300 and coinrooh = 150.
							// The guard above keeps coinrooh at zero or more.
							bedrooh=300;
							coinrooh=G.coin-bedrooh;
				    		paramsrooh = new ArrayList<NameValuePair>();
				       		paramsrooh.add(new BasicNameValuePair("email", G.emails));
						   	paramsrooh.add(new BasicNameValuePair("password", G.passwords));
						   	// A new G.RandomCode value is taken on every click, so two submissions
						   	// never share a token from this code.
						   	paramsrooh.add(new BasicNameValuePair("token", "" + G.RandomCode()));
						   	// The sku, desc and type values go together: Hidden_Input_30Day with
						   	// type 3, 7Day with type 2, and 1Day with type 1. Change them as a
						   	// set.
						   	paramsrooh.add(new BasicNameValuePair("sku", "Hidden_Input_30Day"));
						   	paramsrooh.add(new BasicNameValuePair("desc", "\u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 30 \u0631\u0648\u0632\u0647 "));
						   	paramsrooh.add(new BasicNameValuePair("type", "3"));
		    				// paramsrooh is filled before this call and is not passed as an
		    				// argument, so it has to be assigned first.
		    				finalrooh(coinrooh,bedrooh);
						}
			
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn02.setText("7 \u0631\u0648\u0632\u0647\n100 \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
				
						
				
						if(G.coin<100)
						{
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u062d\u0627\u0644\u062a \u0631\u0648\u062d 7 \u0631\u0648\u0632\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PackageManager pm = G.context.getPackageManager();
						Intent haveIntent = pm.getLaunchIntentForPackage("com.farsitel.bazaar"); 
						if (haveIntent != null) 
						{
							Intent i = new Intent(G.context, BuyCoin.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						else
						{
							G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);
						}
						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
						}
						else
						{
							bedrooh=100;
							// Worked numbers: with G.coin = 100, coinrooh = 0, which is allowed
							// because the guard only rejects balances below 100.
							coinrooh=G.coin-bedrooh;
							
				    		paramsrooh = new ArrayList<NameValuePair>();
				       		paramsrooh.add(new BasicNameValuePair("email", G.emails));
						   	paramsrooh.add(new BasicNameValuePair("password", G.passwords));
						   	paramsrooh.add(new BasicNameValuePair("token", "" + G.RandomCode()));
						   	paramsrooh.add(new BasicNameValuePair("sku", "Hidden_Input_7Day"));
						   	paramsrooh.add(new BasicNameValuePair("desc", "\u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 7 \u0631\u0648\u0632\u0647 "));
						   	paramsrooh.add(new BasicNameValuePair("type", "2"));
		    				finalrooh(coinrooh,bedrooh);
						}
			
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn03.setText("\u06cc\u06a9 \u0631\u0648\u0632\u0647\n30 \u0633\u06a9\u0647");
			btn03.setTypeface(G.sansl);
			btn03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn03.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
				
						
				
						if(G.coin<30)
						{
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u062d\u0627\u0644\u062a \u0631\u0648\u062d \u06cc\u06a9 \u0631\u0648\u0632\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PackageManager pm = G.context.getPackageManager();
						Intent haveIntent = pm.getLaunchIntentForPackage("com.farsitel.bazaar"); 
						if (haveIntent != null) 
						{
							Intent i = new Intent(G.context, BuyCoin.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						else
						{
							G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);
						}
						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
						}
						else
						{
							bedrooh=30;
							// Worked numbers: with G.coin = 45, bedrooh = 30 and coinrooh = 15.
							coinrooh=G.coin-bedrooh;
							
				    		paramsrooh = new ArrayList<NameValuePair>();
				       		paramsrooh.add(new BasicNameValuePair("email", G.emails));
						   	paramsrooh.add(new BasicNameValuePair("password", G.passwords));
						   	paramsrooh.add(new BasicNameValuePair("token", "" + G.RandomCode()));
						   	paramsrooh.add(new BasicNameValuePair("sku", "Hidden_Input_1Day"));
						   	paramsrooh.add(new BasicNameValuePair("desc", "\u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 \u06cc\u06a9 \u0631\u0648\u0632\u0647 "));
						   	paramsrooh.add(new BasicNameValuePair("type", "1"));
		    				finalrooh(coinrooh,bedrooh);
						}
			
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
			}
				}
		}
		catch(Exception ex)
		{
			// Any exception while building a dialog is only printed, so the user may see no dialog
			// at all.
			ex.printStackTrace();
		}
	}
}
