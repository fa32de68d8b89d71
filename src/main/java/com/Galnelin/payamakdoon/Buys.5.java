package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Buys extends ActionBarApplication {
	private ArrayList<NameValuePair> paramsvoice;
	private int bedvoice, coinvoice;
	private LinearLayout sendvoice;
    private boolean est = false;

	private void sendvoice() {	
		try {							
			if(!est){
				final Dialog dialog01 = new Dialog(G.currentActivity);
				dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog01.setContentView(R.layout.custom_dialog2);
				TextView txt = (TextView)dialog01.findViewById(R.id.txt);					
				TextView vasat = (TextView)dialog01.findViewById(R.id.vasat);
				vasat.setVisibility(View.GONE);
				txt.setText("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u061b \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u060c \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u06cc\u06a9\u0628\u0627\u0631 \u0627\u0632 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u062e\u0627\u0631\u062c \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f .");
				txt.setTypeface(G.sans);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
				txt.setLineSpacing(10, 1);
				Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
				Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
				btn02.setVisibility(View.GONE);
				btn01.setText("\u0628\u0627\u0634\u0647");
				btn01.setTypeface(G.sansl);
				btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				btn01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							dialog01.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}				
					}
				});
				dialog01.show();
			}else{
					// voice sending is already active and not expired
					if(!G.end_voice.equals("") & !G.end_voice.equals(null) & !G.end_voice.equals("null") & !G.end_voice.equals("0") & G.timecheck(G.end_voice)){
						voiceok();
					}else{
						final Dialog dialog01 = new Dialog(G.currentActivity);
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog14);
						TextView txt = (TextView)dialog01.findViewById(R.id.txt);						
						txt.setText("\u0628\u0627 \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0645\u06a9\u0627\u0646 \u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u060c \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u062f\u0631 \u067e\u06cc\u0627\u0645 \u062e\u0635\u0648\u0635\u06cc \u0628\u0631\u0627\u06cc \u062f\u0648\u0633\u062a\u0627\u0646 \u062e\u0648\u062f \u0628\u0647 \u0631\u0627\u062d\u062a\u06cc \u0635\u062f\u0627 \u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f . ");
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
						txt.setLineSpacing(10, 1);
						Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
						Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
						Button btn03 = (Button)dialog01.findViewById(R.id.btn03);
						btn01.setText("\u06cc\u06a9 \u0633\u0627\u0644\n3000 \u0633\u06a9\u0647");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog01.dismiss();
									if(G.coin < 3000){
										final Dialog dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView)dialog01.findViewById(R.id.txt);								
										txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u06cc\u06a9 \u0633\u0627\u0644\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
										Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
										btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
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
													if(G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null){									
														Intent intent = new Intent(G.context, BuyCoin.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent );
													}else{							
														G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!", R.drawable.ic_launcher);
													}
													dialog01.dismiss();										
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										dialog01.show();
									}else{
										bedvoice = 3000;
										coinvoice = G.coin - bedvoice;
										paramsvoice = new ArrayList<NameValuePair>();
										paramsvoice.add(new BasicNameValuePair("email", G.emails));		
										paramsvoice.add(new BasicNameValuePair("password", G.passwords));
										paramsvoice.add(new BasicNameValuePair("token", ""+G.RandomCode()));
										paramsvoice.add(new BasicNameValuePair("sku","VOICE_12MOUNTH"));
										paramsvoice.add(new BasicNameValuePair("desc","\u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 12 \u0645\u0627\u0647 "));
										paramsvoice.add(new BasicNameValuePair("type", "3"));
										finalvoice(coinvoice,coinvoice);
									}																						
								} catch (Exception e) {
									e.printStackTrace();
								}				
							}
						});
						btn02.setText("6 \u0645\u0627\u0647\n1800 \u0633\u06a9\u0647");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog01.dismiss();
									if(G.coin < 1800){
										final Dialog dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView)dialog01.findViewById(R.id.txt);								
										txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 6 \u0645\u0627\u0647\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
										Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
										btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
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
													if(G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null){									
														Intent intent = new Intent(G.context, BuyCoin.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent );
													}else{							
														G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!", R.drawable.ic_launcher);
													}
													dialog01.dismiss();												
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										dialog01.show();
									}else{
										bedvoice = 1800;
										coinvoice = G.coin - bedvoice;
										paramsvoice = new ArrayList<NameValuePair>();
										paramsvoice.add(new BasicNameValuePair("email", G.emails));		
										paramsvoice.add(new BasicNameValuePair("password", G.passwords));
										paramsvoice.add(new BasicNameValuePair("token", ""+G.RandomCode()));
										paramsvoice.add(new BasicNameValuePair("sku","VOICE_6MOUNTH"));
										paramsvoice.add(new BasicNameValuePair("desc","\u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 6 \u0645\u0627\u0647 "));
										paramsvoice.add(new BasicNameValuePair("type", "2"));
										finalvoice(coinvoice,coinvoice);
									}																						
								} catch (Exception e) {
									e.printStackTrace();
								}				
							}
						});
						btn03.setText("\u06cc\u06a9 \u0645\u0627\u0647\n350 \u0633\u06a9\u0647");
						btn03.setTypeface(G.sansl);
						btn03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn03.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog01.dismiss();
									if(G.coin < 350){
										final Dialog dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView)dialog01.findViewById(R.id.txt);								
										txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u06cc\u06a9 \u0645\u0627\u0647\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
										Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
										btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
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
													if(G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null){									
														Intent intent = new Intent(G.context, BuyCoin.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent );
													}else{							
														G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!", R.drawable.ic_launcher);
													}
													dialog01.dismiss();												
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										dialog01.show();
									}else{
										bedvoice = 350;
										coinvoice = G.coin - bedvoice;
										paramsvoice = new ArrayList<NameValuePair>();
										paramsvoice.add(new BasicNameValuePair("email", G.emails));		
										paramsvoice.add(new BasicNameValuePair("password", G.passwords));
										paramsvoice.add(new BasicNameValuePair("token", ""+G.RandomCode()));
										paramsvoice.add(new BasicNameValuePair("sku","VOICE_1MOUNTH"));
										paramsvoice.add(new BasicNameValuePair("desc","\u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u06cc\u06a9 \u0645\u0627\u0647 "));
										paramsvoice.add(new BasicNameValuePair("type", "1"));
										finalvoice(coinvoice,coinvoice);
									}																						
								} catch (Exception e) {
									e.printStackTrace();
								}				
							}
						});
						dialog01.show();
					}	
				}		
		} catch (Exception e) {
			e.printStackTrace();
		}						
	}
	}
