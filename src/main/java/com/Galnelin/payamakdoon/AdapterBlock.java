/*
 * Binds a list of users to rows that show a decrypted name, an avatar, a story ring, last-seen
 * time with an online dot, and a block toggle. getView reuses rows through a ViewHolder kept in
 * each row's tag, and ViewHolder.fill rebinds every view for the current item. A tap on the row
 * opens ViewProfile for that user. A tap on the block icon flips the icon at once, sends
 * Commands.block on a worker thread, and flips it back through a main-thread Handler if the reply
 * reports failure. The rotate animation, the request parameters and the last image URL are static
 * fields shared by all rows.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdapterBlock extends ArrayAdapter<StructNazar> {

	/**
	 * Overwritten on every fill, so it only holds the URL of the most recently bound row.
	 */
	private static String image_url;
	/**
	 * Rebuilt on each accepted block tap and then read by the worker thread started in that same
	 * tap.
	 */
	static ArrayList<NameValuePair> paramsfollow;
	static Animation rotate;
	
	public AdapterBlock(ArrayList<StructNazar> msgs) {
		super(G.context, R.layout.adapter_user, msgs);
		
		// Reloaded by each adapter constructor; a repeat count of 1 makes the spin play twice per
		// tap, the first run plus one repeat.
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StructNazar msg = getItem(position);
		ViewHolder holder;
		// A row is inflated and its holder built only when there is no recycled view; later reuse
		// reads the holder from the tag and skips the findViewById lookups.
		if (convertView == null) {
			convertView = G.inflater.inflate(
					R.layout.adapter_user, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view is reset here, because a recycled row still carries the previous item's text,
		// colours, visibility and listeners.
		holder.fill(this, msg, position);
		return convertView;
	}

	static class ViewHolder{

		private EffectTextView userpm;
    	private RainbowTextView userpm2;
		private ImageView userax,useronoff;
		private LinearLayout profile;
		private TextView time;
		private CircularStoryView circularStoryView;
		ImageView block;
		/**
		 * Timestamps in yyyy-MM-dd-HH-mm-ss form, used to space out block taps.
		 */
		String clikenow,lastlikes;
		SimpleDateFormat likenow;
		SharedPreferences shared;
		SharedPreferences.Editor editor;
		
		private boolean viewcolors;

		public ViewHolder(View row) {

			
			profile = (LinearLayout) row.findViewById(R.id.profile);
			userpm = (EffectTextView) row.findViewById(R.id.userpm);
			userpm2 = (RainbowTextView) row.findViewById(R.id.userpm2);
			userax = (ImageView) row.findViewById(R.id.userax);
			useronoff = (ImageView) row.findViewById(R.id.useronoff);
			time = (TextView) row.findViewById(R.id.time);
			block = (ImageView) row.findViewById(R.id.fallow);
			
			time.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			
			// Mode 0 is private mode; the "lastlike" key written below lives in this same file.
			shared = G.currentActivity.getSharedPreferences("Prefs", 0);
	        editor = shared.edit();
	        
	        // Read once when the holder is built, so a later change to "viewcolor" only affects
	        // rows inflated after that.
	        viewcolors = shared.getBoolean("viewcolor", false);
	        
			circularStoryView = (CircularStoryView) row.findViewById(R.id.circular_story_view);
		}

		public void fill(ArrayAdapter<StructNazar> adapter,
				final StructNazar msg, int position) {
			try {
				
		        try {
		        	
		        	
					// An idfont of 85 or less uses the EffectTextView and anything above uses the
					// RainbowTextView; the other view is hidden because a recycled row may have
					// shown it.
					if(msg.idfont <= 85){
			        	userpm.setVisibility(View.VISIBLE);
			    		userpm2.setVisibility(View.GONE);
						userpm.setText(G.crypto.armorDecrypt(msg.username));
			    	}
			    	else{
			    		userpm2.setVisibility(View.VISIBLE);
			    		userpm.setVisibility(View.GONE);
			        	userpm.setText(G.crypto.armorDecrypt(msg.username));
			        	userpm2.setText(G.crypto.armorDecrypt(msg.username));
			    	}
		        	
		        	// An empty image name falls back to the default picture; otherwise the
		        	// decrypted name is appended to the download base URL.
		        	if(!msg.imageuser.equals("")){
		        		image_url = G.DOWNLOADUSER+G.crypto.armorDecrypt(msg.imageuser);
		        		G.imguser.DisplayImage(image_url, userax);
		        	}
		        	else{
		        		image_url = G.USERPIC;
		        		G.imguser.DisplayImage(image_url, userax);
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
				
				// The single red ring portion shows only when storyid is positive and G.timecheck
				// accepts dateexp; every other case hides the ring.
				if(msg.storyid > 0){
					if(G.timecheck(msg.dateexp)){
						circularStoryView.setVisibility(View.VISIBLE);
						circularStoryView.setPortionsCount(1);
						circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
					}
				  else
						circularStoryView.setVisibility(View.GONE);
				}
				else
					circularStoryView.setVisibility(View.GONE);
				
				time.setText(G.timepm(msg.lastlogin,msg.datenow));
	        	
	        	// The online dot depends on G.timeless comparing lastlogin with datenow and is
	        	// hidden otherwise.
	        	if(G.timeless(msg.lastlogin,msg.datenow)){
	        		useronoff.setVisibility(View.VISIBLE);
	        		useronoff.setImageResource(R.drawable.useronline);
	        	}
	        	else
	        		useronoff.setVisibility(View.GONE);
	        	
	        	// Each bind resets the icon to the unblocked state, and the tag stores the
	        	// drawable id so the click handlers can read the current state back with getTag.
	        	block.setImageResource(R.drawable.icn_blockuserok);
	        	block.setTag(R.drawable.icn_blockuserok);
        	
	        	// Text colour precedence is colortxt, then white when only colorbox is set, then
	        	// the theme defaults. For example, colortxt 0 and colorbox red give white name and
	        	// time on a red row.
	        	if(viewcolors){
		        	if(msg.colorbox != 0 ){
		        		profile.setBackgroundColor(msg.colorbox);
		        	}
		        	else
		        		profile.setBackgroundColor(G.Background);
		        	
		        	if(msg.idfont <= 85){
			    		
			    		if(msg.colortxt != 0){
			    			userpm.setFontId(msg.idfont,msg.colortxt,msg.colorbox);
			    			time.setTextColor(msg.colortxt);
			    		}
			    		else if(msg.colorbox != 0){
			    			userpm.setFontId(msg.idfont,Color.WHITE,msg.colorbox);
			    			time.setTextColor(Color.WHITE);
			    		}
			    		else{
			    			userpm.setFontId(msg.idfont,G.DefaultTheme,G.DefaultText);
			    			time.setTextColor(G.DefaultDark_2);
			    		}
			    		
			    	}
			    	else{
	        		
			    		if(msg.colortxt != 0){
			    			userpm2.setFontId(msg.idfont,msg.colortxt);
			    			time.setTextColor(msg.colortxt);
			    		}
			    		else if(msg.colorbox != 0){
			    			userpm2.setFontId(msg.idfont,Color.WHITE);
			    			time.setTextColor(Color.WHITE);
			    		}
			    		else{
			    			userpm2.setFontId(msg.idfont,G.DefaultTheme);
			    			time.setTextColor(G.DefaultDark_2);
			    		}
				  }
				}//end for viewcolor
	        	else{
	        		userpm.setVisibility(View.VISIBLE);
		    		userpm2.setVisibility(View.GONE);
		    		userpm.setFontId(1,G.DefaultTheme,0);
		    		profile.setBackgroundColor(G.Background);
		    		time.setTextColor(G.DefaultDark_2);
	        	}
	        	
	        	// Passes username and imageuser exactly as stored in msg, without decrypting them,
	        	// and zeros or empty strings for the remaining profile fields.
	        	profile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent registerIntent = new Intent(G.currentActivity, ViewProfile.class);
						
						registerIntent.putExtra("userid", msg.userid);
						registerIntent.putExtra("username", msg.username);
						registerIntent.putExtra("userimage", msg.imageuser);
						registerIntent.putExtra("profileimage", "");
						registerIntent.putExtra("desc", "");
						registerIntent.putExtra("point", 0);
						registerIntent.putExtra("send", 0);
						registerIntent.putExtra("follow", 0);
						registerIntent.putExtra("follower", 0);
						registerIntent.putExtra("admin", 0);
						registerIntent.putExtra("tagtab", 0);
						
						registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						G.currentActivity.startActivity(registerIntent);
					}
				});
	        	
	        	block.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The spin runs on every tap, even when the checks below stop the request.
						block.startAnimation(rotate);
						
						// i and j are 1 only for a non-empty email and password, so (i & j) is
						// non-zero only when both are present.
						int i = 0,j = 0;
						i = !G.emails.equals("") ? 1 : 0;
						j = !G.passwords.equals("")? 1 : 0;

						if ((i & j ) != 0){
							
							if(G.active.contains("1")){
							
							lastlikes = shared.getString("lastlike", "2016-00-00-00-00-00");

							likenow = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
							clikenow = likenow.format(new Date());

							// When G.timelike judges the previous stored tap too recent, only a
							// toast is shown and nothing is sent.
							if(G.timelike(lastlikes,clikenow))
								G.showCustomToast(" فاصله بین دو لیست سیاه : 1 ثانیه !!!",R.drawable.ic_launcher);
							else{

							// The timestamp is saved before the request, so a tap whose request
							// later fails still counts toward the interval.
							editor.putString("lastlike", clikenow);
							editor.apply();
								
							
								// The icon flips before the server answers; the posted runnable
								// below flips it back on failure.
								if((int) block.getTag() == R.drawable.icn_blockuserok){
									block.setImageResource(R.drawable.icn_blockuser);
									block.setTag(R.drawable.icn_blockuser);
								}
								else{
									block.setImageResource(R.drawable.icn_blockuserok);
									block.setTag(R.drawable.icn_blockuserok);
								}
								
								// Created on the main thread inside onClick, so runnables posted
								// to it run on the main thread and may touch the views.
								final Handler mHandler = new Handler();

								paramsfollow = new ArrayList<NameValuePair>();
								paramsfollow.add(new BasicNameValuePair("email", ""+G.emails));
								paramsfollow.add(new BasicNameValuePair("password",""+G.passwords));
								paramsfollow.add(new BasicNameValuePair("userid", ""+msg.userid));
								
								// Commands.block does the network work off the main thread; its
								// reply is read afterwards from Commands.resultblock.
								new Thread(new Runnable() {
									public void run() {
									//-----------get data from net---------------//
									Commands.block(paramsfollow);
									
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											
											// request failed: revert the toggled icon
											if(Commands.resultblock.contains("code")){
												G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
												
												// Flipping again restores the icon that was shown
												// before the tap, provided the icon was not toggled
												// in the meantime.
												if((int) block.getTag() == R.drawable.icn_blockuserok){
													block.setImageResource(R.drawable.icn_blockuser);
													block.setTag(R.drawable.icn_blockuser);
												}
												else{
													block.setImageResource(R.drawable.icn_blockuserok);
													block.setTag(R.drawable.icn_blockuserok);
												}
												
											}
										}
									});
								 }
								}).start();
							}
						}//end for active
						else
							G.showCustomToast("برای بلاک/آنبلاک ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
						}
						else
							G.showCustomToast("برای پیگیری دوستان ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
					}
				});
			
			} catch (Exception e) {
				// Any other exception is logged and swallowed, so getView still returns the row,
				// possibly only partly bound.
				e.printStackTrace();
			}
		}
	};
}
