/*
 * Shows the about-the-developer screen with two ways to reach support: an in-app message and an
 * email sent through the system chooser. The in-app path opens a dialog from support() that
 * collects up to 300 characters and packs the stored credentials, the encrypted text and the user
 * id into paramsupport. sendprivateok() then sends the request on a worker thread and returns to
 * the UI thread through a Handler to read Commands.resultprivatesup. The fields carry the dialog,
 * its button row and its loading view from the dialog step to the send step.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AboutDev extends ActionBarApplication {
	
	/**
	 * Request parameters built by the send button and read by the worker thread in
	 * sendprivateok(); a new list is built on every send.
	 */
	private ArrayList<NameValuePair> paramsupport;
	private Dialog dialoglogin;
	private LinearLayout keyslogin;
	private GifMovieView loadingsend;
	private String image_url;
	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutdev);
		
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this,1);
		
		setActionBar2("درباره برنامه نویس");

		try {

			TextView Tashrih00 = (TextView) this.findViewById(R.id.Tashrih00);

			Tashrih00.setTypeface(G.sans);

			Tashrih00.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			LinearLayout lprofile1 = (LinearLayout) this.findViewById(R.id.lprofile1);
			LinearLayout lprofile2 = (LinearLayout) this.findViewById(R.id.lprofile2);
			TextView userpm1 = (TextView) this.findViewById(R.id.userpm1);
			TextView userpm2 = (TextView) this.findViewById(R.id.userpm2);

			userpm1.setTypeface(G.sans);
			userpm1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			userpm1.setTextColor(G.DefaultTheme);

			userpm2.setTypeface(G.sans);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			userpm2.setTextColor(G.DefaultTheme);

			userpm1.setText("ارسال پیام به تیم پشتیبانی");
			userpm2.setText("ارسال ایمیل به تیم پشتیبانی");

			lprofile1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An in-app message needs a logged-in user: both the stored email and the
					// stored password must be non-empty, otherwise a toast asks the user to log
					// in.
					boolean startcust0 = !G.emails.equals("");
					boolean startcust1 = !G.passwords.equals("");

					if (startcust0 & startcust1) {
						support();

					} else {
						G.showCustomToast("برای ارسال پیام وارد حساب کاربری خود گردید !!!",R.drawable.ic_launcher);

					}

				}
			});

			lprofile2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The message/rfc822 type limits the chooser to apps that handle email; the
					// recipient, subject and a greeting line are prefilled.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mailbox.example" });
					i.putExtra(Intent.EXTRA_SUBJECT, "For Support Team ...");
					i.putExtra(Intent.EXTRA_TEXT, "با سلام ..." + "\n");
					
					try {
						startActivity(Intent.createChooser(i, "ارسال ایمیل از طریق :"));
					} catch (ActivityNotFoundException ex) {

					}

				}
			});

			Fragment_Matn Fragment = new Fragment_Matn();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, Fragment).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void support(){
		
		try{
			
			dialoglogin = new Dialog(AboutDev.this);
			dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialoglogin.setContentView(R.layout.custom_dialog8);
			
			final EditText txt = (EditText) dialoglogin.findViewById(R.id.txt);
			final TextView counter = (TextView) dialoglogin.findViewById(R.id.counter);
			Button send = (Button) dialoglogin.findViewById(R.id.btn02);
			TextView userfrom  = (TextView) dialoglogin.findViewById(R.id.userfrom);
			ImageView  axfrom = (ImageView) dialoglogin.findViewById(R.id.axfrom);
			userfrom.setTypeface(G.sansm);
			userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			Button esc = (Button) dialoglogin.findViewById(R.id.btn01);
			keyslogin = (LinearLayout) dialoglogin.findViewById(R.id.keyslogin);
			loadingsend = (GifMovieView) dialoglogin.findViewById(R.id.loading);
			loadingsend.setMovieResource(R.drawable.loading);
			// The loading animation starts hidden; sendprivateok swaps it with the keyslogin
			// button row while a request runs.
			loadingsend.setVisibility(View.GONE);
			
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			counter.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			send.setTypeface(G.sansl);
		    send.setText("ارسال");
		    send.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			counter.setTypeface(G.sansl);
		    // The counter reads "( 300 / n )", where n is the current length, and starts at 0.
		    counter.setText("( 300 / "+0+" )");
		    try {
				// The stored username and image name are kept encrypted and are decrypted with
				// G.crypto for display; any crypto exception leaves the header and avatar unset.
				userfrom.setText("پیام دهنده : "+ G.crypto.armorDecrypt(G.usernames));
				  ImageLoaderSmall imgusersender = new ImageLoaderSmall(AboutDev.this);
				  // With a stored image name, the avatar is loaded from G.DOWNLOADUSER plus the
				  // decrypted name; an empty name falls back to the G.USERPIC address.
				  if(!G.imageusers.equals("")){
					   image_url = G.DOWNLOADUSER+G.crypto.armorDecrypt(G.imageusers);
				       imgusersender.DisplayImage(image_url, axfrom); 
				  }else{
					  image_url = G.USERPIC;
					  imgusersender.DisplayImage(image_url, axfrom);
				  }
             } catch (InvalidKeyException e) {
		          e.printStackTrace();
		     } catch (NoSuchAlgorithmException e) {
		          e.printStackTrace();
		     } catch (NoSuchPaddingException e) {
                  e.printStackTrace();
             } catch (IllegalBlockSizeException e) {
                  e.printStackTrace();
             } catch (BadPaddingException e) {
                  e.printStackTrace();
             } catch (InvalidAlgorithmParameterException e) {
                  e.printStackTrace();
             }
		    
		    txt.addTextChangedListener(new TextWatcher(){
		    	@Override
		    	 public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	    	// Runs on every edit and rewrites the counter, so 12 characters gives "(
		    	    	// 300 / 12 )"; the colour changes once the length passes 300.
		    	    	counter.setText("( 300 / "+txt.length()+" )");
		    	    	if(txt.length() > 300){
		    	    		counter.setTextColor(G.DefaultDark_2);
		    	    	}else{ 
		    		        counter.setTextColor(Color.RED);
		    	    	}
		    	}

		    	@Override
		    	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		    	@Override
		    	public void afterTextChanged(Editable s) {}
		    });
		    
		    
			send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A message is sent only when its length is between 1 and 300 characters: 301
					// or more, or 0, shows a toast and stops here.
					if(txt.getText().toString().length() > 300){
						G.showCustomToast(" اندازه پیام پشتیبانی بیش از 300 کاراکتر است !!!",R.drawable.ic_launcher);
					}else if(txt.getText().toString().length() == 0){
						G.showCustomToast(" متن پیام خالی است !!!",R.drawable.ic_launcher);
					}else{
						try{
							// The password and email go as stored, only the message text is
							// encrypted with G.crypto, and toid is fixed at 20.
							paramsupport = new ArrayList<NameValuePair>();
							paramsupport.add(new BasicNameValuePair("password",G.passwords));
							paramsupport.add(new BasicNameValuePair("email",G.emails));
							paramsupport.add(new BasicNameValuePair("mailmatn",G.crypto.armorEncrypt(txt.getText().toString())));
							paramsupport.add(new BasicNameValuePair("fromid",""+G.userids));
							paramsupport.add(new BasicNameValuePair("toid",""+"20"));
						}catch (InvalidKeyException e) {
					          e.printStackTrace();
					     } catch (NoSuchAlgorithmException e) {
					          e.printStackTrace();
					     } catch (NoSuchPaddingException e) {
			                  e.printStackTrace();
			             } catch (IllegalBlockSizeException e) {
			                  e.printStackTrace();
			             } catch (BadPaddingException e) {
			                  e.printStackTrace();
			             } catch (InvalidAlgorithmParameterException e) {
			                  e.printStackTrace();
			             }
						sendprivateok();
					}
				}
			});
			
			esc.setTypeface(G.sansl);
			esc.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			esc.setText("انصراف");
			esc.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog; nothing is sent.
					dialoglogin.dismiss();
					
				}
			});
			
			dialoglogin.show();

		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void sendprivateok(){
		
		try{
			
			// Hiding the button row while loading stops the user from pressing send again before
			// the reply arrives.
			loadingsend.setVisibility(View.VISIBLE);
			keyslogin.setVisibility(View.GONE);

			// The Handler is created here on the UI thread, so the Runnable it posts runs on the
			// UI thread, where views and toasts may be touched.
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
							
					   // Blocks this worker thread for the request; its reply text is read
					   // afterwards from Commands.resultprivatesup.
					   Commands.sendprivatesup(paramsupport);
					   mHandler.post(new Runnable() {
						  @Override
						  public void run() {
							try{
						     // The reply is matched by substring: privateok means sent and closes
						     // the dialog, khali means the credentials were not accepted, and code
						     // means the server could not be reached. The checks are separate ifs,
						     // so a reply holding several markers shows several toasts, and the
						     // dialog stays open for every outcome except privateok.
						     if(Commands.resultprivatesup.contains("privateok")){
						    	  G.showCustomToast("پیام شما به تیم پشتیبانی ارسال گردید !!!",R.drawable.ic_launcher);
							      dialoglogin.dismiss();
							 }
						     if(Commands.resultprivatesup.contains("khali")){
						    	 G.showCustomToast("اطلاعات کاربری شما تایید نگردید و پیام ارسال نشد !!!",R.drawable.ic_launcher); 
						     }
						     if(Commands.resultprivatesup.contains("code")){
						    	 G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
						     }
						     
						     // Restores the button row after every reply so the user can retry or
						     // cancel.
						     loadingsend.setVisibility(View.GONE);
						     keyslogin.setVisibility(View.VISIBLE);
						     
							}catch(Exception e){
								e.printStackTrace();
							}
						  }
					   });
				}
			}).start();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
