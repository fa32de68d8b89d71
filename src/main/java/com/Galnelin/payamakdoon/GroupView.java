/*
 * Shows one group's profile screen: onCreate reads the group id from the launching intent, wires
 * up the views and calls readgroup. readgroup fetches the group on a worker thread, then fills the
 * title, description and images on the UI thread through a Handler. The name and image URL that
 * readgroup stores are later sent as extras when the enter or members buttons open GroupChat or
 * GroupUser, so before a reply is parsed those extras are null. A scroll listener fades a compact
 * header in and out around a pixel threshold. The report button sends a report through Commands
 * after a confirmation dialog.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupView extends Activity {
	/**
	 * True while the compact header is shown; it lets the scroll listener run each fade only once
	 * per crossing of heidis instead of on every scroll event.
	 */
	private boolean flag;
	private LinearLayout imgContainer;
	private LinearLayout cover;
	private Animation fadein;
	private Animation fadeout;
	private Animation rotate;
	private ObservableScrollView mScrollView;
	/**
	 * Scroll offset in pixels past which the compact header is shown, set in onCreate from the
	 * screen height.
	 */
	private int heidis;
	private AspectRatioImageView profileimage;
	private AspectRatioImageView groupimage;
	private TextView desc;
	private ImageView headax;
	private String descs;
	private TextView headtitr, titr;
	private ImageView repeat;
	private TextView textview;
	private GifMovieView loading;
	private int groupid;
	private ImageLoaderSmall groupax;
	/**
	 * Either G.DOWNLOADGROUP plus the reply's image name or G.PROFILEPIC; it is set only by
	 * readgroup and is passed on as the groupimage extra.
	 */
	private String image_url;
	private String groupnames;
	/**
	 * Filled by readgroup from the parsed reply and sent as the groupname extra; it stays null
	 * until a reply is parsed.
	 */
	private String groupname;
	/**
	 * Copied once from G in onCreate; every button handler tests both for the empty string before
	 * acting, so a login made after this screen opened is not seen here.
	 */
	private String emails;
	private String passwords;
	private String imagegroup;
	private ImageView ekhtargroup , usergroup, input;
	private ArrayList<NameValuePair> paramsinput = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> paramsview = new ArrayList<NameValuePair>();
	private ImageView back;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // The theme is applied before super.onCreate and setContentView so that the inflated views
	    // pick it up.
	    Utils.onActivityCreateSetTheme(this,G.THEME);
		super.onCreate(savedInstanceState);
		//----------------------------------------------------------------------
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//-------------------------------------------------------------------------------
		setContentView(R.layout.viewgroup);
		//-------------------------------------------------------------------------------
		G . setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark,GroupView.this,0);
		try {
			// getInt returns 0 when the extras lack a groupid key, and that 0 is then sent to the
			// server as is.
			groupid = getIntent().getExtras().getInt("groupid");
			//----------------------------------------------------------------------
			headtitr = (TextView) findViewById(R.id.headtitr);
			headax = (ImageView) findViewById(R.id.headax);
			headtitr.setTypeface(G.sansm);
			headtitr.setText(groupnames);
			headtitr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			back = (ImageView) findViewById(R.id.back);
			//----------------------------------------------------------------------
			titr = (TextView) findViewById(R.id.Titr);
			desc = (TextView) findViewById(R.id.desc);
			profileimage =(AspectRatioImageView) findViewById(R.id.profileimage) ;
			// Title, header title and description stay hidden until readgroup has a parsed reply
			// to show.
			headtitr.setVisibility(View.GONE);
			titr.setVisibility(View.GONE);
			desc.setVisibility(View.GONE);
			//----------------------------------------------------------------------
			titr.setTypeface(G.sansb);
			desc.setTypeface(G.sansm);
			titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			//----------------------------------------------------------------------
			ekhtargroup = (ImageView) findViewById(R.id.ekhtar_group);
			usergroup = (ImageView) findViewById(R.id.user_group);
			input = (ImageView) findViewById(R.id.login_group);
			//----------------------------------------------------------------------
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			// The loading animation and the error text with its retry button start hidden;
			// readgroup toggles them.
			loading.setVisibility(View.GONE);
			//----------------------------------------------------------------------
			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			//----------------------------------------------------------------------
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			//----------------------------------------------------------------------
			DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
			// header appears once scrolled past 80% of the screen height
			heidis = (int)((metrics.heightPixels) * 0.8);
			//----------------------------------------------------------------------
			flag = false;
			fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
			// A repeat count of 1 plays each animation twice in all.
			fadein.setRepeatCount(1);
			fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
			fadeout.setRepeatCount(1);
			rotate =  AnimationUtils.loadAnimation(this, R.anim.rotatem);
			rotate.setRepeatCount(1);
			//----------------------------------------------------------------------
			cover = (LinearLayout) findViewById(R.id.cover);
			imgContainer = (LinearLayout) findViewById(R.id.header);
			// INVISIBLE rather than GONE keeps the header's space in the layout, so showing it
			// does not shift other views.
			imgContainer.setVisibility(View.INVISIBLE);

			mScrollView = (ObservableScrollView) findViewById(R.id.sv);
			mScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {

				@Override
				public void onScrollChanged(int deltaX, int deltaY) {
					int scrollY = mScrollView.getScrollY();
					// With heidis at 1536, scrolling from 1500 to 1600 fades the header in and
					// sets flag; later events above 1536 skip both branches until the offset drops
					// to 1536 or below, which fades it out and clears flag.
					if (scrollY > heidis & !flag) {
						imgContainer.startAnimation(fadein);
						imgContainer.setVisibility(View.VISIBLE);
						flag = true;
					}
					if(scrollY <= heidis & flag){
						imgContainer.startAnimation(fadeout);
						imgContainer.setVisibility(View.INVISIBLE);
						flag = false;
					}
				}
			});
			//----------------------------------------------------------------------
			emails = G.emails;
			passwords = G.passwords;
			back.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}});
			// First fetch; the retry handler below repeats it after hiding the error views.
			readgroup();
			repeat.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					readgroup();
				}});
			input.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					input.startAnimation(rotate);
					// Entering needs stored credentials and G.active containing "1"; otherwise
					// G.showCustomToast is called with a message and nothing opens.
					if(!emails.equals("") & !passwords.equals("")){
						if(G.active.contains("1")){
							// Passes groupid, groupname and image_url; the latter two are null if
							// readgroup has not yet parsed a reply.
							Intent i = new Intent(GroupView.this, GroupChat.class);
							i.putExtra("groupid", groupid);
							i.putExtra("groupname", groupname);
							i.putExtra("groupimage", image_url);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                 startActivity(i);

						}else{
							G . showCustomToast ("برای ورود به گروه ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
						}
					}else{
						G . showCustomToast ("برای ورود به گروه ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
					}
				}});
			usergroup.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					usergroup.startAnimation(rotate);
					// Only the credentials are checked here, not G.active.
					if(!emails.equals("") & !passwords.equals("")){
						Intent i = new Intent(GroupView.this, GroupUser.class);
						i.putExtra("groupid", groupid);
						i.putExtra("groupname", groupname);
						i.putExtra("groupimage", image_url);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                 startActivity(i);

						
					}else{
						G . showCustomToast ("برای مشاهده اعضای گروه ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
					}
				}
			});
			ekhtargroup.setOnClickListener(new OnClickListener(){

				private ArrayList<NameValuePair> paramsekhtargroup;

				@Override
				public void onClick(View v) {
					ekhtargroup.startAnimation(rotate);
					if(!emails.equals("") & !passwords.equals("")){
						// Created on the UI thread where onClick runs, so the result check posted
						// from the worker thread runs back on that thread and can touch views.
						final Handler mHandler = new Handler();
						paramsekhtargroup = new ArrayList<NameValuePair>();
						paramsekhtargroup.add(new BasicNameValuePair("email", "" + emails));
						paramsekhtargroup.add(new BasicNameValuePair("password", "" + passwords));
						// Credentials and the group id are bound now; the dialog's report button
						// sends this list.
						paramsekhtargroup.add(new BasicNameValuePair("groupid", "" + groupid));
						//------------------------------------------------------------------------
						final Dialog dialog01 = new Dialog(GroupView.this);
			 			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 			dialog01.setContentView(R.layout.custom_dialog2);
			 			//------------------------------------------------------------------
			 			TextView txt = (TextView)dialog01.findViewById(R.id.txt);
			 			txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این گروه فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
				 		txt.setTypeface(G.sans);
				 		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				 		txt.setLineSpacing(10f, 1f);					 			
			 			//-------------------------------------------------------------------------
			 			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
						Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
						btn01.setText(" انصراف ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn01.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog01.dismiss();
							}
						});
						btn02.setText("  گزارش  ");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn02.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The network call runs off the UI thread; the reply in
									// Commands.resultekhtargroup is matched against three markers,
									// each giving its own message, and a reply with none of them
									// produces no message.
									new Thread(new Runnable() {
										public void run() {
										     	Commands.ekhtargroup(paramsekhtargroup);
										    	mHandler.post(new Runnable() {
										    		public void run() {
										    			if (Commands.resultekhtargroup.contains("code")) {
															G . showCustomToast ("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
														}
														if (Commands.resultekhtargroup.contains("khali")) {
															G . showCustomToast ("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
														}
														if (Commands.resultekhtargroup.contains("ekhtargroupok")) {
															G . showCustomToast (" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .",R.drawable.ic_launcher);
														}
										    		}
										    	});
									    	}
								    	}).start();
									} catch (ActivityNotFoundException e) {
								}catch (Exception e) {
							    }
								// Dismissed right after the thread starts, so the dialog closes
								// without waiting for the reply.
								dialog01.dismiss();
								}
					    	});
						dialog01.show();
					}else{
						G . showCustomToast ("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
					}
				}});
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
			}
		}
	/**
	 * Fetches the group by groupid on a new thread and applies the reply on the UI thread through
	 * a Handler created here, so it must be called from the UI thread, as onCreate and the retry
	 * handler do.
	 */
	private void readgroup() {
		
		try {
			
			loading.setVisibility(View.VISIBLE);
			
			paramsview.add(new BasicNameValuePair("groupid", "" + groupid));
			
			final Handler mHandler = new Handler();
 	    	new Thread(new Runnable() {
 		    	public void run() {
 		    		Commands.readgroup(paramsview);
 		    		mHandler.post(new Runnable() {
 		    			private StructGroup profiles;
						public void run() {
 		    				try {
								// A reply containing "gi" is parsed as a JSON array whose first
								// object holds the fields; any other reply shows the error text
								// and retry button.
								if (Commands.resultreadgroup.contains("gi")) {
								    try {
								 		JSONArray jArray = new JSONArray(Commands.resultreadgroup);
								 		JSONObject jObj = jArray.getJSONObject(0);
								 		profiles = new StructGroup();  
								 		profiles.groupid = jObj.getString("gi");
								 		profiles.groupname = jObj.getString("gn");
								 		profiles.desc = jObj.getString("d");
								 		profiles.imagegroup = jObj.getString("ig");
								 		profiles.manage = jObj.getInt("m");
								 		profiles.number = jObj.getInt("n");
								 		profiles.view = jObj.getInt("v");
								 		
								 		headtitr.setVisibility(View.VISIBLE);
										//----------------------------------------------------------------------
										titr.setVisibility(View.VISIBLE);
																		headtitr.setText(profiles.groupname);
										titr.setText(profiles.groupname);
										
										groupname=profiles.groupname;
										// An empty description hides the desc view instead of
										// leaving a blank line.
										if(!profiles.desc.equals("") & !profiles.desc.equals(null)){
											desc.setVisibility(View.VISIBLE);
											desc.setText(profiles.desc);
										}else{
											desc.setVisibility(View.GONE);
										}
										//----------------------------------------------------------------------
										if(!profiles.imagegroup.equals("")){
											image_url = G.DOWNLOADGROUP + profiles.imagegroup;
											G.imgprofileprf.DisplayImage(image_url, profileimage);
											G.imgpuser.DisplayImage(image_url, headax);
										}else{
											image_url = G.PROFILEPIC;
											G.imgprofileprf.DisplayImage(image_url, profileimage);
											G.imgpuser.DisplayImage(image_url, headax);
										}
										
								    } catch (JSONException e) {
								        e.printStackTrace();
								    }				    
									//----------------------------------------------------------------------
								}else{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);				
								}
								// Runs after both branches and after a logged JSON error, so a
								// malformed reply still hides the loading animation.
								loading.setVisibility(View.GONE);
							}catch (Exception e) {
								e.printStackTrace();
							}
 		    			}
 		    		});	
 		    	}
 	    	}).start();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super.onBackPressed.
		finish();
	}

}
