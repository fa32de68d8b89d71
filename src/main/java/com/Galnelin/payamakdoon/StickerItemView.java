/*
 * Shows one sticker pack, with its name, count, price and cover image, above a grid of every
 * sticker in it; all of this comes from the extras of the launching intent. Two buttons send
 * server requests on a background thread. One turns the pack on or off, and only for a bought
 * pack; the other buys it after a coin check and a confirmation dialog. Each reply is read back on
 * the main thread through a Handler. Only a reply containing the expected marker changes the
 * shared active and userbuy fields, the button labels and, after a purchase, the coin balance in G
 * and in preferences.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StickerItemView extends ActionBarApplication {
	
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	private GridView stickerView;
	private TextView name,number,price;
	private ImageView image;
	private Button b01,b02;
	
	private ArrayList<StickerItem> stickerData;
	private StickerItemAdapter stickerAdapter;
	
	private GifMovieView loading;
	/**
	 * active is 1 when the pack is on, and userbuy above zero marks it as bought; both start from
	 * the intent extras and are rewritten only by the request callbacks, which run on the main
	 * thread.
	 */
	private int active,userbuy;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, since a theme only affects views inflated
		// after it is set.
		Utils.onActivityCreateSetTheme(this,G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickeritem_gridview);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark,StickerItemView.this,1);             

        // All pack data comes from the launching intent; the price appears twice, as a display
        // string under pprice and as the integer cost under price that the coin check uses.
        Bundle extras = getIntent().getExtras();
        loading=(GifMovieView)findViewById(R.id.loading);
   		loading.setMovieResource(R.drawable.loading);
           
        final int id_sticker=extras.getInt("id");
        String name_sticker=extras.getString("name");
        String adrees_sticker=extras.getString("adrees");
        String price_sticker=extras.getString("pprice");
        final int price_buy=extras.getInt("price");
        final int number_sticker=extras.getInt("number");
        userbuy=extras.getInt("userbuy");
        active=extras.getInt("active");
        
        setActionBar2(name_sticker);   
        
        stickerView=(GridView)findViewById(R.id.gridView);
        name=(TextView)findViewById(R.id.sticker_name);
        image=(ImageView)findViewById(R.id.sticker_image);
        number=(TextView)findViewById(R.id.sticker_number);
        price=(TextView)findViewById(R.id.sticker_price);
        b01=(Button)findViewById(R.id.b01);
        b02=(Button)findViewById(R.id.b02);
        
        // The editor is made once here and reused later by the purchase callback to store the
        // lowered coin balance.
        shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);   
        editor = shared.edit();   
        
        name.setTypeface(G.sansb);
        number.setTypeface(G.sansm);
        price.setTypeface(G.sansm);
 		b01.setTypeface(G.sansl);
 		b02.setTypeface(G.sansl);
 		name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
 		number.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
 		price.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
 		b01.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
 		b02.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
 		
 		// These labels reflect the extras at start; the callbacks below rewrite them after a
 		// successful request.
 		if(userbuy>0){
 			b02.setText("خرید شده");
			b02.setBackgroundResource(R.drawable.redbutton);
 		}
 		else{
 			b02.setText("خرید");
			b02.setBackgroundResource(G.ButtonBackground);
 		}
 		
 		if(active==1){
 			b01.setText("فعال شده");
			b01.setBackgroundResource(R.drawable.redbutton);
 		}
 		else{
 			b01.setText("فعال");
			b01.setBackgroundResource(G.ButtonBackground);
 		}
    		
        // The adapter wraps this same list, so items added below appear once notifyDataSetChanged
        // is called.
        stickerData = new ArrayList<StickerItem>();
        stickerAdapter = new StickerItemAdapter(stickerData);
        stickerView.setAdapter(stickerAdapter);

        
        name.setText(name_sticker);
        number.setText(number_sticker+" عدد");
        price.setText(price_sticker);
        // The first image of the pack doubles as its cover, so a base address A gives the cover
        // A1.png.
        String image_sticker=adrees_sticker+ "1.png";
	   	G.imgsticker.DisplayImage(image_sticker,image);
	
		// Sticker images are numbered from 1 to number_sticker, so a count of 3 adds A1.png,
		// A2.png and A3.png. The loading animation is hidden on the last pass; with a count of
		// zero the body never runs and it stays shown.
		for(int i=1; i<=number_sticker;i++){
			StickerItem stickeritem=new StickerItem();		
			stickeritem.iditem=i;			
			stickeritem.imageitem=adrees_sticker+i+".png";
			stickerData.add(stickeritem);    					
			stickerAdapter.notifyDataSetChanged();
			
			if(i==number_sticker){	
				// 8 is View.GONE, so the animation also stops taking up layout space.
				loading.setVisibility(8);				
	        } 	
		}  
		
		b01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Turning the pack on or off is only offered once it is bought; userbuy is 0 for a
				// pack not yet bought.
				if(userbuy==0){
					G.showCustomToast("ابتدا استیکر را خریداری نمایید ",R.drawable.ic_launcher);
				}
				else{
		            try {			            							            	
		            	
		            	final int activesend;
		            	
		            	// The request asks for the opposite of the current state: active 1 sends
		            	// 0, and any other value sends 1.
		            	if(active==1)
		            		activesend=0;
		            	else
		            		activesend=1;
		            	
						final ArrayList<NameValuePair> paramsupport = new ArrayList<NameValuePair>();
						paramsupport.add(new BasicNameValuePair("email", G.emails));
						paramsupport.add(new BasicNameValuePair("password", G.passwords));
						paramsupport.add(new BasicNameValuePair("id", id_sticker+""));
						paramsupport.add(new BasicNameValuePair("activesend", activesend+""));

			            try {  
		
							// Created on the main thread inside the click, so the runnable posted
							// to it runs there and may safely change the buttons.
							final Handler mHandler = new Handler();  
							Thread mThread = new Thread(new Runnable() {  
								public void run() {  
									
									// The network call runs off the main thread; its reply is read
									// afterwards from the static Commands.resultactivesticker.
									Commands.activesticker(paramsupport);							
									
								    mHandler.post(new Runnable() {  
										public void run() {    
											try {
												if(Commands.resultactivesticker.contains("activestickerok")){											
													
													// Local state changes only when the reply contains
													// the success marker; any other reply leaves active
													// as it was and shows a retry toast.
													active=activesend;
													
													if(active==1){
											 			b01.setText("فعال");
														b01.setBackgroundResource(R.drawable.redbutton);
														G.showCustomToast(" استیکر فعال گردید ...",R.drawable.ic_launcher);
											 		}
											 		else{
											 			b01.setText("غیر فعال");
														b01.setBackgroundResource(G.ButtonBackground);
														G.showCustomToast(" استیکر غیر فعال گردید ...",R.drawable.ic_launcher);
											 		}	
													
											 	}												
												else 
													G.showCustomToast("خرید استیکر نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);							
											 				 					
												
											} catch (Exception e1) {e1.printStackTrace();}
										}  
									});  
								}  
							});  
							mThread.start();  
						} catch (Exception e) {e.printStackTrace();}
					} catch (Exception e1) {e1.printStackTrace();}
				}
				
			}
		});
		
		b02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// A pack already bought only gets a toast; no dialog opens and no request is sent.
				if(userbuy>0){
					G.showCustomToast("این استیکر قبلا خریداری شده است ",R.drawable.ic_launcher);
				}	 		
		 		else{
		 			// The cost is checked against the balance in G.coin, and an equal balance is
		 			// enough, so 50 coins can buy a pack priced 50.
		 			if(G.coin<price_buy){

		 				// Both dialogs are built on G.currentActivity and use the two-button
		 				// custom_dialog2 layout, where btn01 always just closes the dialog.
		 				final Dialog dialog01 = new Dialog(G.currentActivity);
		        		dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        		dialog01.setContentView(R.layout.custom_dialog2);
		        		TextView txt = (TextView) dialog01.findViewById(R.id.txt);
		        		txt.setText("شما سکه کافی برای خرید استیکر ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
		        		txt.setTypeface(G.sans);
		        		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		        		txt.setLineSpacing(10, 1);
		        		final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
		        		final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
		        		
		        		btn01.setText("انصراف");
		        		btn01.setTypeface(G.sansl);
		        		btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		        		btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {		
								try {
									dialog01.dismiss();
		            			} catch (Exception e) {e.printStackTrace();}
							}
						});
		        		btn02.setText("خرید سکه");
		        		btn02.setTypeface(G.sansl);
		        		btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		        		btn02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {	
								try {
									// BuyCoin opens only when the checked store package has a
									// launch intent; otherwise only a toast is shown. The dialog
									// closes either way.
									if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null){
										Intent intent=new Intent(G.context,BuyCoin.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										G.currentActivity.startActivity(intent);
									}
									else	
										G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!",R.drawable.ic_launcher);
									
									dialog01.dismiss();
		            			} catch (Exception e) {e.printStackTrace();}
							}
						});
		        		dialog01.show(); 
		 				
		 			}
		 			else{
		 				Dialog dialog01 = new Dialog(G.currentActivity);
		        		dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        		dialog01.setContentView(R.layout.custom_dialog2);
		        		TextView txt = (TextView) dialog01.findViewById(R.id.txt);
		        		txt.setText("موجودی سکه شما : " + G.coin +" \nآیا خرید استیکر " + name_sticker + " را تایید می نمایید ؟ ");
		        		txt.setTypeface(G.sans);
		        		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		        		txt.setLineSpacing(10, 1); 
		        		final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
		        		final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
		        		
		        		btn01.setText("انصراف");
		        		btn01.setTypeface(G.sansl);
		        		btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		        		btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {		
								try {
									dialog01.dismiss();
		            			} catch (Exception e) {e.printStackTrace();}
							}
						});
		        		btn02.setText("خرید استیکر");
		        		btn02.setTypeface(G.sansl);
		        		btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		        		btn02.setOnClickListener(new View.OnClickListener() {
		        			// This list is rebuilt on every confirm click, so each request carries
		        			// a fresh token from G.RandomCode().
		        			private ArrayList<NameValuePair> paramsupport;
							@Override
							public void onClick(View v) {					
								try {
									// The dialog closes before the request starts, so this dialog
									// cannot send a second confirm.
									dialog01.dismiss();
																				
									paramsupport = new ArrayList<NameValuePair>();
									paramsupport.add(new BasicNameValuePair("email", G.emails));
									paramsupport.add(new BasicNameValuePair("password", G.passwords));
									paramsupport.add(new BasicNameValuePair("token",  G.RandomCode() + ""));
									paramsupport.add(new BasicNameValuePair("sku", "Buy_Sticker" + ""));
									paramsupport.add(new BasicNameValuePair("id", id_sticker + ""));
									paramsupport.add(new BasicNameValuePair("price", price_buy + ""));
									paramsupport.add(new BasicNameValuePair("desc", "خرید استیکر " + name_sticker + ""));

						            try {  

										final Handler mHandler = new Handler();  
										Thread mThread = new Thread(new Runnable() {  
											public void run() {  
												
												// Runs off the main thread; the reply is read
												// afterwards from the static
												// Commands.resultbuysticker.
												Commands.buysticker(paramsupport);							
												
											    mHandler.post(new Runnable() {  
													public void run() {   
														try {
															if(Commands.resultbuysticker.contains("buystickerok")){
																G.showCustomToast("خرید استیکر با موفقیت انجام گردید ...",R.drawable.ic_launcher);
																// The balance is lowered locally only after a
																// successful reply, so 120 coins and a price of 50
																// leave 70, which is then saved under kjkj.
																G.coin-=price_buy;	
																// the coin balance is stored encrypted
																try {
																	editor.putString("kjkj", G.crypto.armorEncrypt(G.coin+""));
																} catch (InvalidKeyException e) {e.printStackTrace();} 
																catch (NoSuchAlgorithmException e) {e.printStackTrace();} 
																catch (NoSuchPaddingException e) {e.printStackTrace();} 
																catch (IllegalBlockSizeException e) {e.printStackTrace();} 
																catch (BadPaddingException e) {e.printStackTrace();} 
																catch (InvalidAlgorithmParameterException e) {e.printStackTrace(); }	
																// apply writes in the background. It also runs when
																// encryption threw, in which case putString never
																// ran and the new balance is not stored.
																editor.apply();  
																// A fresh purchase counts as turned on, so both
																// fields become 1 and both buttons take the red
																// background.
																active=userbuy=1;
														 		b02.setText("خرید شده");
																b02.setBackgroundResource(R.drawable.redbutton);
																
																b01.setText("فعال");
																b01.setBackgroundResource(R.drawable.redbutton);
														 	}												
															else 
																G.showCustomToast("خرید استیکر نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);							
														 				 					
														} 
														catch (Exception e1) {e1.printStackTrace();}
													}  
												});  
											}  
										});  
										
										mThread.start();  
									} 
									catch (Exception e) {e.printStackTrace();}
		            			} catch (Exception e) {e.printStackTrace();}
							}
						});
		        		dialog01.show(); 
		        		
		 			}
		 		}								
			}
		});
     
    }


}
