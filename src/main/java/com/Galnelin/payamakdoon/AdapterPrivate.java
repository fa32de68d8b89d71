/*
 * Shows the rows of a private-message conversation in a list, one StructPv per row, and wires each
 * row's clicks. getView inflates or reuses a row and hands it to ViewHolder.fill, which works out
 * whose message the row is, loads avatars and media, formats the time, duration and size, and sets
 * what is visible. Row state is reset on every fill because rows are recycled. Static fields are
 * shared by every row and by every adapter instance: the current user's id and avatar, the last
 * computed URLs, and the rotate animation. A long press copies the message text into the static
 * fields of Clipboard, may start ClipServices or EventsDialog, and opens the message-actions
 * dialog.
 */
package com.Galnelin.payamakdoon;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;

/**
 * ArrayAdapter over StructPv messages; the rows' look and behaviour are set by ViewHolder.fill.
 */
public class AdapterPrivate extends ArrayAdapter<StructPv> {
	
	/**
	 * Scratch values shared by every row; each fill overwrites them before use, so they only hold
	 * the last row bound.
	 */
	private static String myax, image_urlfrom,image_url_pv,image_url_poster;
	 static ArrayList<NameValuePair> paramsedit, paramsekhtarpv,paramsdelete;	
     /**
      * Loaded only by the ArrayList constructor; it plays on the image view when a message picture
      * is tapped.
      */
     static Animation rotate;
     @SuppressWarnings("deprecation")
	static ClipData Clip;  //برای کپی کردن متن
	/**
	 * Copied from G.userids at the start of every fill and compared with each item's pmid to tell
	 * own messages from the other user's.
	 */
	static int myid;

	

	/**
	 * Holds one inflated row's views so findViewById and font setup run once per row, not once per
	 * bind. The String fields carry per-bind values, and the long-press listener reads matn from
	 * here when it fires.
	 */
	static class ViewHolder {
		
		private RelativeLayout me, you;
		private ImageView axme, axyou,youonoff, sticker;
		ImageView keyanswer, delete, edit,ekhtar, copy;
		private TextView time, sizemusic, durationmusic, tsizemusic, tdurationmusic, sizefilm, durationfilm, tsizefilm,tdurationfilm, karbarname, tanswer;
		private LinearLayout back, video, answer;
		LinearLayout music;
		private String karbarans;
		String matn,email,password;
		AspectRatioImageView pvimage, poster;
		EmojiconTextView txtPvMatn;
		
		private CircularStoryView circularStoryView;
	
		
		public ViewHolder(View v) {
	
			me = (RelativeLayout) v.findViewById(R.id.me);
			you = (RelativeLayout) v.findViewById(R.id.you);
			axme = (ImageView) v.findViewById(R.id.axme);
			axyou = (ImageView) v.findViewById(R.id.axyou);
			time = (TextView) v.findViewById(R.id.time);
			time.setTypeface(G.sansl);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
			txtPvMatn = (EmojiconTextView) v.findViewById(R.id.txtMatn);
			txtPvMatn.setTypeface(Main.font);
			txtPvMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtPvMatn.setLineSpacing(Main.faseles, 1);
			youonoff = (ImageView) v.findViewById(R.id.youonoff);
			
		
			back = (LinearLayout) v.findViewById(R.id.back);
			

			sticker = (ImageView) v.findViewById(R.id.sticker);

			

			pvimage = (AspectRatioImageView) v.findViewById(R.id.pvimage);

			video = (LinearLayout) v.findViewById(R.id.video);
			tsizefilm = (TextView) v.findViewById(R.id.tsizefilm);
			sizefilm = (TextView) v.findViewById(R.id.sizefilm);
			tdurationfilm = (TextView) v.findViewById(R.id.tdurationfilm);
			durationfilm = (TextView) v.findViewById(R.id.durationfilm);
			poster = (AspectRatioImageView) v.findViewById(R.id.poster);
			tsizefilm.setTypeface(G.sansl);
			sizefilm.setTypeface(G.sans);
			tdurationfilm.setTypeface(G.sansl);
			durationfilm.setTypeface(G.sans);
			tsizefilm.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			sizefilm.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			tdurationfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			durationfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			sizefilm.setTextColor(Color.BLUE);
			durationfilm.setTextColor(Color.BLUE);
			
			music = (LinearLayout) v.findViewById(R.id.music);
			tsizemusic = (TextView) v.findViewById(R.id.tsizemusic);
			sizemusic = (TextView) v.findViewById(R.id.sizemusic);
			tdurationmusic = (TextView) v.findViewById(R.id.tdurationmusic);
			durationmusic = (TextView) v.findViewById(R.id.durationmusic);
			tsizemusic.setTypeface(G.sansl);
			sizemusic.setTypeface(G.sans);
			tdurationmusic.setTypeface(G.sansl);
			durationmusic.setTypeface(G.sans);
			tsizemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			sizemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			tdurationmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			durationmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			sizemusic.setTextColor(Color.BLUE);
			durationmusic.setTextColor(Color.BLUE);

			answer = (LinearLayout) v.findViewById(R.id.answer);
			karbarname = (TextView) v.findViewById(R.id.karbarname);
			tanswer = (TextView) v.findViewById(R.id.tanswer);
			karbarname.setTypeface(G.sansm);
			tanswer.setTypeface(G.sansl);
			karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			circularStoryView= (CircularStoryView) v.findViewById(R.id.circular_story_view);
		}

	
		/**
		 * Binds one message to this holder's views. Every branch sets visibility explicitly,
		 * because a reused row may still show the previous message's sticker, media or reply box.
		 * matn starts as the decrypted text, and each media block may swap it for a placeholder
		 * label when it is empty; the long-press handler copies that final value. If any step
		 * throws, the outer catch only prints the exception, and binding stops at that step.
		 */
		public void fill(final ArrayAdapter<StructPv> adapter,final StructPv item, final int position) {
			

            try {
		   	    // Reads the logged-in user's data from G on each bind, so a change in G shows on
		   	    // the next row bound.
		   	    myid =G.userids;
		   	    myax =G.imageusers;
		   	    email = G.emails;
	 	        password = G.passwords;
              
			//ناحیه کاربر
			
				if (item.pmid == myid) {
					
					try {
						me.setVisibility(View.VISIBLE);
						you.setVisibility(View.GONE);
					    back.setBackgroundResource(R.drawable.msgin);
					    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					    // In RelativeLayout, -1 is the value of RelativeLayout.TRUE, so this turns
					    // the align rule on.
					    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);  // اینجا دقت کنید -1 
					    back.setLayoutParams(params);
					    
						// An empty avatar value falls back to the default picture G.USERPIC;
						// anything else is decrypted and appended to the user-download base URL.
						if (!myax .equals("")) {
							image_urlfrom = G.DOWNLOADUSER + G.crypto.armorDecrypt(myax);
							G.imguser.DisplayImage(image_urlfrom , axme);
						} else {
							image_urlfrom = G.USERPIC;
							G.imguser.DisplayImage(image_urlfrom , axme);
						}
				
						// Opens ViewProfile for the logged-in user, filled entirely from G.
						// FLAG_ACTIVITY_NEW_TASK is set because the launch goes through the global
						// current activity and not through this row's context.
						me.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Intent intent;
								intent = new Intent(G.currentActivity,ViewProfile.class);

								intent.putExtra("userid",G.userids);
								intent.putExtra("username",G.usernames);
								intent.putExtra("userimage",G.imageusers);
								intent.putExtra("profileimage",G.imageprofiles);
								intent.putExtra("desc",G.descs);
								intent.putExtra("point",G.points);
								intent.putExtra("send",G.sends);
								intent.putExtra("follow",G.follows);
								intent.putExtra("follower",G.followers);
								intent.putExtra("admin",G.admins);
								intent.putExtra("tagtab", 0);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								G.currentActivity.startActivity(intent);

							}
						});
						
						
						
						
					} catch (InvalidKeyException e1) {
						e1.printStackTrace();
					} catch (NoSuchAlgorithmException e1) {
						e1.printStackTrace();
					} catch (NoSuchPaddingException e1) {
						e1.printStackTrace();
					} catch (IllegalBlockSizeException e1) {
						e1.printStackTrace();
					} catch (BadPaddingException e1) {
						e1.printStackTrace();
					} catch (InvalidAlgorithmParameterException e1) {
						e1.printStackTrace();
					}

				
				} else { //ناحیه دوستان
					
					try {
						you.setVisibility(View.VISIBLE);
						me.setVisibility(View.GONE);
						back.setBackgroundResource(R.drawable.msgout);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1); 
					    back.setLayoutParams(params);
						// Other user's messages use the same avatar rule, but with the item's own
						// imageuser in place of the logged-in user's.
						if (!item.imageuser.equals("")) {
							image_urlfrom = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
							G.imguser.DisplayImage(image_urlfrom , axyou);
						} else {
							image_urlfrom = G.USERPIC;
							G.imguser.DisplayImage(image_urlfrom , axyou);
						}
						
						//نحوه بررسی یوزر استوری دار و وضعیت استوری
						//================================
						if(item.storyid>0){ //یوزر استوری گذاشته پس دور تصویر را رنگی میکنیم
							
							// The story ring is shown only when storyid is positive and
							// G.timecheck accepts dateexp. Any other case hides it, so a recycled
							// row never keeps a ring.
							if(G.timecheck(item.dateexp)){
							circularStoryView.setVisibility(View.VISIBLE);
							circularStoryView.setPortionsCount(1);
							
							circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
							
							}else{
							circularStoryView.setVisibility(View.GONE);
							}
							
						}else{  //یوزر استوری ندارد
							

							circularStoryView.setVisibility(View.GONE);
						
							
						}
						//***********************************
						
						
						//آنلاین یا آفلاین بودن کاربر
						
						//=======================================
						youonoff.setVisibility(View.VISIBLE);
						// The badge is first set to online and then kept or hidden by G.timeless,
						// which compares the item's lastlogin with datenow.
						youonoff.setImageResource(R.drawable.useronline);
						if(G.timeless(item.lastlogin, item.datenow)){ //اگر به تازگی وارد سایت شده بود آنلاین است
							youonoff.setVisibility(View.VISIBLE);
							youonoff.setImageResource(R.drawable.useronline);
						}else{ // وگرنه آفلاین است
							youonoff.setVisibility(View.GONE);
							
							
						}
						
						//***========================
                      
						
						you.setOnClickListener(new View.OnClickListener() {

							// Tapping another user's message opens ViewProfile with only id, name
							// and avatar. Counts are sent as 0 and texts as empty.
							@Override
							public void onClick(View arg0) {

								Intent intent;
								intent = new Intent(G.currentActivity,ViewProfile.class);

								intent.putExtra("userid",item.pmid);
								intent.putExtra("username",item.username);
								intent.putExtra("userimage",item.imageuser);
								intent.putExtra("profileimage","");
								intent.putExtra("desc","");
								intent.putExtra("point",0);
								intent.putExtra("send",0);
								intent.putExtra("follow",0);
								intent.putExtra("follower",0);
								intent.putExtra("admin",0);
								intent.putExtra("tagtab", 0);
								intent.putExtra("tagtab", 0);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								G.currentActivity.startActivity(intent);

							}
						});
					} catch (InvalidKeyException e1) {
						e1.printStackTrace();
					} catch (NoSuchAlgorithmException e1) {
						e1.printStackTrace();
					} catch (NoSuchPaddingException e1) {
						e1.printStackTrace();
					} catch (IllegalBlockSizeException e1) {
						e1.printStackTrace();
					} catch (BadPaddingException e1) {
						e1.printStackTrace();
					} catch (InvalidAlgorithmParameterException e1) {
						e1.printStackTrace();
					}
				}
                
				// G.timepm formats the send time against the server's datenow carried in the item,
				// not against the device clock.
				time.setText(G.timepm(item.datesend, item.datenow));
                
				
				// The decrypted text is kept in matn. The image, music and film blocks below test
				// it and may replace it with a label.
				matn = G.crypto.armorDecrypt(item.pvmatn);
				txtPvMatn.setText(matn);
                
			
				//نحوه تنظیم نمایش جواب پست
				//=====================================
	
				if(item.answerid > 0  & item.karbarid >0 ){
					
				    // A reply box is shown only when both answerid and karbarid are positive. The
				    // replied-to name is the logged-in user's own name when karbarid equals myid,
				    // and Private.usernamepv otherwise.
				    answer.setVisibility(View.VISIBLE);

					try {
						
						
						if(item.karbarid == myid){
							karbarans = G.crypto.armorDecrypt(G.usernames);
						}else{
							karbarans = Private.usernamepv;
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
					
			
					
					karbarname.setText(karbarans);
					// A decrypted reply of 0 or 1 characters gets a placeholder label. Longer text
					// is clipped: a 30-character reply shows its first 25 characters plus " ...",
					// while one of exactly 26 characters is shown whole.
					String ans = G.crypto.armorDecrypt(item.answermatn);
					 if(ans.length()<=1){ ans = "مالتی مدیا/استیکر";}
					if(ans.length()>26){
					
						tanswer.setText(ans.substring(0,25) + " ...");
					}else{
						
						tanswer.setText(ans);	
					}
					
					
				}else{
					
					answer.setVisibility(View.GONE);

				}
				//***************************************
				
				
				//نحوه نمایش عکس، جیف و استیکر پست
				
				//============================
				if ((!item.pvimage.equals("")) & (!item.pvimage.equals("null")) & (!item.pvimage.equals(null))) {
		
					// The decrypted path decides the kind of media. A path containing "Stikers" is
					// a sticker; one containing "Story" is already a full URL; anything else is
					// relative to G.DOWNLOADPV.
					String image = G.crypto.armorDecrypt(item.pvimage);
					
					// A sticker replaces both the text and the picture. The bubble background
					// becomes hichi only when there is no reply box, so a reply keeps its frame.
					if(image.contains("Stikers")){
						
						pvimage.setVisibility(View.GONE);
						sticker.setVisibility(View.VISIBLE);
						txtPvMatn.setVisibility(View.GONE);
						txtPvMatn.setText("");
						image_url_pv = G.DOWNLOADSTICKER +image;
						G.imgpm.DisplayImage(image_url_pv , sticker);
						
						// A one-character text under a sticker is turned into the sticker label,
						// so the long-press copies that label.
						if(matn.length()==1){matn = "استیکر";}
						if(item.answerid==0){
							back.setBackgroundResource(R.drawable.hichi);
						}
						
					}else{
						
						sticker.setVisibility(View.GONE);
						pvimage.setVisibility(View.VISIBLE);
						
						
						// Text is shown beside a story image only when it is non-empty and not
						// already the image label. Otherwise it is hidden, and the bubble is
						// dropped if there is no reply.
						if(image.contains("Story")){ //یعنی تصویر ارسالی استوری است
							
						   if(matn.length()>0 &  !matn.equals("تصویر")){
							txtPvMatn.setVisibility(View.VISIBLE);}
						   else{
							txtPvMatn.setVisibility(View.GONE);
							txtPvMatn.setText("");
							if(item.answerid==0){
								back.setBackgroundResource(R.drawable.hichi);
							}
						   }	
						   
						   // A story path is shown as it stands, with no base URL in front.
						   image_url_pv = image;
							G.imgpm.DisplayImage(image_url_pv , pvimage);
	
							// Empty text becomes the image label, so a long press on a bare
							// picture still has something to copy.
							if(matn.length()==0){matn = "تصویر" ;}
										
							
														
						}else{ // استوری ارسالی نمیباشد و عکس معمولی است
		
							if(matn.length()>0 &  !matn.equals("تصویر")){
								txtPvMatn.setVisibility(View.VISIBLE);}
							   else{
								txtPvMatn.setVisibility(View.GONE);
								txtPvMatn.setText("");
								if(item.answerid==0){
									back.setBackgroundResource(R.drawable.hichi);
								}
							   }	
							
						   // Ordinary images follow the same text rule but are loaded from
						   // G.DOWNLOADPV plus the decrypted path.
						   image_url_pv = G.DOWNLOADPV +image;
						   G.imgpm.DisplayImage(image_url_pv , pvimage);
	
							if(matn.length()==0){matn = "تصویر" ;}
														
						}
						
						
					}
					
					
					
				}else{
					
					// With no image, the text is shown and both image views are hidden, undoing
					// any state left by a recycled row.
					txtPvMatn.setVisibility(View.VISIBLE); 
					pvimage.setVisibility(View.GONE);
					sticker.setVisibility(View.GONE);
					
				}
                
				// Registered on every bind, whatever the media type, and it decrypts pvimage again
				// when tapped. The same Story rule as the display decides whether G.DOWNLOADPV is
				// put in front of the viewer's img extra.
				pvimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						try{
						 pvimage.startAnimation(rotate);
						 Intent intent = new Intent(G.currentActivity,ViewImage.class);

                          String image = G.crypto.armorDecrypt(item.pvimage);

						if(image.contains("Story")){ //یعنی تصویر ارسالی استوری است

							intent.putExtra("img",image);

						}else{ //استوری ارسالی نمیباشد و عکس معمولی است

							intent.putExtra("img",G.DOWNLOADPV+image);

						}
				
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						G.currentActivity.startActivity(intent);
				               

						
							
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
					}
				});
				//**************************
				
				
				//نحوه نمایش موزیک/صدا
				//=============================
				if ((!item.pvmusic.equals("")) & (!item.pvmusic.equals("null")) & (!item.pvmusic.equals(null))) {
					
					// Music rows show the size and duration block. The text stays visible only if
					// it differs from both music labels, and the bubble is dropped when the text
					// is hidden and there is no reply.
					music.setVisibility(View.VISIBLE);
					
					if(matn.length()>0 & !matn.equals("موزیک") & !matn.equals("صدا")){
						txtPvMatn.setVisibility(View.VISIBLE);}
					else{
					txtPvMatn.setVisibility(View.GONE);
					txtPvMatn.setText("");
					if(item.answerid==0){
						back.setBackgroundResource(R.drawable.hichi);
					}
					}
                    
					// item.length is in bytes and item.duration in seconds; both go through the
					// helpers below.
					sizemusic.setText(rond(item.length)+" Mb");
                    durationmusic.setText(duratin(item.duration));
                    if(matn.length()==0){matn="موزیک/صدا";}
				} else {
					txtPvMatn.setVisibility(View.VISIBLE);
					music.setVisibility(View.GONE);
				}
		
				music.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The music path is used undecrypted, unlike the film path. The type
						// passed on is the text after the last dot: "x/y.mp3" gives "mp3", and a
						// path with no dot gives the whole string, since lastIndexOf returns -1.
						String musicpath = G.DOWNLOADPV + item.pvmusic;
						String tip = musicpath.substring(musicpath.lastIndexOf('.') + 1);
						Private.privatemusic(musicpath, tip);
					}
				});
				//***************************




				//نحوه نمایش فیلم
				//========================
				if ((!item.pvfilm.equals("")) & (!item.pvfilm.equals("null")) & (!item.pvfilm.equals(null))) {
					// Any exception in this block is caught here, so a bad film entry leaves the
					// rest of the row bound.
					try {

						video.setVisibility(View.VISIBLE);

						if(matn.length()>0 & !matn.equals("فیلم") ){
							txtPvMatn.setVisibility(View.VISIBLE);}
						else{
							txtPvMatn.setVisibility(View.GONE);
							txtPvMatn.setText("");
							if(item.answerid==0){
								back.setBackgroundResource(R.drawable.hichi);
							}
						}

						sizefilm.setText(rond(item.length)+" Mb");
						durationfilm.setText(duratin(item.duration));
						if(matn.length()==0){matn="فیلم";}
				        // The poster and the film path are decrypted and used as full URLs. The
				        // extension is worked out once here and captured by the poster's click
				        // listener.
				        image_url_poster = G.crypto.armorDecrypt(item.pvimagefilm);
						G.imgposter.DisplayImage(image_url_poster, poster);

						String videopath = G.crypto.armorDecrypt(item.pvfilm);
						String tip = videopath.substring(videopath.lastIndexOf('.') + 1);
						poster.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Private.privatevideo(videopath, tip);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					txtPvMatn.setVisibility(View.VISIBLE);
					video.setVisibility(View.GONE);
				}

				//**********************************************
				
					back.setOnLongClickListener(new View.OnLongClickListener() {
					

	// Copies the row's final matn and ids into the static fields of Clipboard and grants edit and
	// delete only for own messages. It then makes sure ClipServices and EventsDialog are running
	// and opens the actions dialog. Returning true consumes the press, so no plain click follows.
	public boolean onLongClick(View v) {
		
		FragmentManager fm = G.currentActivity.getSupportFragmentManager();

		Clipboard.matn = matn.toString();
		Clipboard.server_url = G.WRITEPV2;
		Clipboard.param2 = "pmid";
		Clipboard.param3 = "pvid";
		Clipboard.value2 = item.pvid +"" ;
		Clipboard.value3 = item.pvid +"" ;
		Clipboard.value22 = myid+"" ;
		Clipboard.value33 = myid+"" ;
		
		// Edit and delete rights follow the same ownership test used for the bubble side: the
		// item's pmid against myid.
		if (item.pmid == myid) {
			Clipboard.editpermit = true;
			Clipboard.deletepermit = true;
		} else {
			Clipboard.editpermit = false;
			Clipboard.deletepermit = false;
		}

		
		// ClipServices.isrun is set before anything else here, so the dialog block further down
		// sees it as true on this same press.
		if (!ClipServices.isrun) {//اگر ClipServices اجرا نشده بود آنرا اجرا میکنم
			
			ClipServices.isrun = true;
			
			G.method = 2;
			// Devices before Honeycomb take the older clipboard path. Newer ones register a
			// listener that restarts ClipServices only while fromWebService is set.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {// از نسخه 2.3 به پایین
				ClipServices.mClipboard = (ClipboardManager) G.currentActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (ClipServices.mClipboard.equals(Clipboard.retreiveFromClipboard())) {

				} else {
					Clipboard.retreiveFromClipboard();  
					G.currentActivity.startService(new Intent(
							G.context, ClipServices.class));

				}

			} else { //برای نسخه های بالا تر
				ClipServices.mClipboard = (ClipboardManager) G.currentActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipServices.mClipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
							public void onPrimaryClipChanged() {
								if (ClipServices.fromWebService) {
									Clipboard.retreiveFromClipboard();
									G.currentActivity.startService(new Intent(G.context,ClipServices.class));
								}
							}
						});
				// Puts this message's text on the system clipboard under the label "simple text"
				// and then starts ClipServices.
				ClipServices.mClipboard.setPrimaryClip(ClipData
						.newPlainText("simple text", matn));

				G.currentActivity.startService(new Intent(
						G.context, ClipServices.class));
			}
		}
		
		
		
		//========================================
		if (!EventsDialog.isrun) {//اگر EventsDialog اجرا نشده بود
		    
			
		// An empty clipboard starts EventsDialog as a service with G.method 2. Otherwise only
		// G.method is set to 1. Both paths clear fromWebService first.
		if (Clipboard.retreiveFromClipboard().equals("")) { // اگر کلیپورد خالی باشد
																
	
			G.method = 2;
			ClipServices.fromWebService = false;
			G.currentActivity.startService(new Intent(G.context, EventsDialog.class));

		} else { // اگر کلیپورد خالی نباشد

		    
			ClipServices.fromWebService = false;
			G.method = 1;
		}
		}
		//***********************************
	
		
		if (ClipServices.isrun) {

			// Builds the actions dialog from the row's pvid, the clipboard text, the current theme
			// and the same edit and delete rights. After showing it, G.method is set to 1 and
			// EventsDialog is marked as running.
			fm = G.currentActivity.getSupportFragmentManager();
			EventsDialog.mydialog objDialog = new EventsDialog.mydialog();
			objDialog.setCancelable(true);
			Bundle args = new Bundle();
			args.putStringArrayList("params", G.params2);
			args.putString("server_url", G.WRITEPV2);
			args.putString("param1", "matn");
			args.putString("param2", "pmid");
			args.putString("param3", "pvid");
			args.putString("value1", Clipboard.retreiveFromClipboard());
			args.putString("value2", item.pvid + "");
			args.putString("value3", item.pvid + "");
			args.putString("image_url", G.pathcolor);
			
			

			if (item.pmid == myid) {
				args.putBoolean("editpermit", true);
				args.putBoolean("deletepermit", true);
			} else {
				args.putBoolean("editpermit", false);
				args.putBoolean("deletepermit", false);
			}

			args.putString("value22", myid+"");
			args.putString("value33", myid+"");
			args.putInt("theme", G.theme);
			objDialog.setArguments(args);
			objDialog.show(fm, "fragment_dialog");

			G.method = 1;
			EventsDialog.isrun = true;
			

		}
		return true;
	}
});



}catch (Exception e) {
	e.printStackTrace();
}
				

			
				
		}

	}

				/**
				 * Formats a number of seconds with '' after seconds and ' after minutes,
				 * zero-padding the smaller units. For example, 45 gives 45'', 125 gives 2':05''
				 * and 3725 gives 1:02':05''. Values under 60, negatives included, take the first
				 * branch.
				 */
				public static String duratin(int s) {

                 
				try {
   					String durationString;
					
					if (s < 60) {
						durationString = s + "''";

					} else if (s < 3600) {
						// Seconds are worked out by subtracting whole minutes: 125 minus 120
						// leaves 5.
						int mins = s / 60;
						int secs = s - (60 * mins);
                         
						if (secs < 10) {
							durationString = mins + "':0" + secs + "''";
						} else {
						durationString = mins + "':" + secs + "''";
						}
					
						
					} else {
						// Hours come first, then the minutes left over, then the seconds left
						// over. For 3725: hours 1, minutes (3725-3600)/60 = 2, seconds
						// 3725-3600-120 = 5.
						int hours = s / 3600;
						String minu = "";
						int mins = (s - (hours * 3600)) / 60;
						
						if (mins < 10) {
							minu = "0" + mins;
						} else {
							minu = mins + "";
						}
						
						String sec = "";
						int secs = s - (hours * 3600) - (mins * 60);
						
						if (secs < 10) {
							sec = "0" + secs;
						} else {
							sec = secs + "";

						}
						durationString = hours + ":" + minu + "':" + sec + "''";
					}
					return durationString;

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;

			}
				
                /**
                 * Converts a byte count to megabytes (1048576 bytes each), cut to two decimals by
                 * truncation. 1572864 gives 1.5; 1500000 gives 1.4305..., which becomes 143 and
                 * then 1.43.
                 */
                public static double rond(int s){
                	
                	double ro = 0;
                	    try{
                	    
                	     int two = 2;
                 		 int one = 1048576;
                 		 
                	     // The division is done in float, so very large byte counts lose some
                	     // precision before the truncation.
                	     double length =((float)s)/(float)one; 
                	     // The int cast drops everything past the second decimal instead of
                	     // rounding it, and it truncates toward zero.
                	     int aa = (int) (length * (Math.pow(10, two)));    
                	     ro = aa / Math.pow(10, two);
                	     return ro;
                	}catch(Exception e){e.printStackTrace();}
					
					return ro;
                	
                }
	
	/**
	 * Standard view-holder recycling: a new row is inflated and tagged with its holder only when
	 * convertView is null. Otherwise the holder is read back from the tag, and every row is
	 * rebound through fill.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		final ViewHolder holder;
		final StructPv item = (StructPv) this.getItem(position);

		if (v == null) {
			v = G.inflater.inflate(R.layout.adapter_private, parent, false);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

			holder.fill(this, item, position);

		return v;

	}

	/**
	 * Builds the adapter on G.context rather than a caller context. Only this constructor loads
	 * the shared rotate animation and sets it to repeat once.
	 */
	public AdapterPrivate(ArrayList<StructPv> objects) {
		super(G.context, R.layout.adapter_private, objects);
		
		 rotate = AnimationUtils.loadAnimation(G.context,R.anim.rotatem); 
         rotate.setRepeatCount(1);
	
	}

	/**
	 * The context argument is ignored in favour of G.context, and this constructor leaves the
	 * rotate animation as it is.
	 */
	public AdapterPrivate(Context context, StructPv[] objects) {
		super(G.context, R.layout.adapter_private, objects);
	}
	
	



}
