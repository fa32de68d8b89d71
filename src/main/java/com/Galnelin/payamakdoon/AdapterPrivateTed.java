/*
 * Binds a list of StructNazar entries to rows showing a decrypted user name, an avatar, a story
 * ring, an online marker and a message count, optionally tinted with each entry's own colors.
 * getView reuses one ViewHolder per row through the view's tag. fill rebinds every widget on each
 * call, so a recycled row drops what an earlier entry set. Tapping the row opens Private for that
 * user. Tapping the follow icon while logged in asks for confirmation, sends a delete request on a
 * worker thread, and on a success reply, handled back on the main thread, removes the entry from
 * the adapter.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AdapterPrivateTed extends ArrayAdapter<StructNazar> {

	/**
	 * Shared by every row and reloaded whenever an adapter is constructed; a repeat count of 1
	 * makes the rotation play twice per tap on the follow icon.
	 */
	static Animation rotate;
	/**
	 * Static scratch value written during fill; it only ever holds the URL of the last row bound.
	 */
	private static String image_url;

	public AdapterPrivateTed(ArrayList<StructNazar> array) {
		super(G.context, R.layout.adapter_private_ted, array);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final StructNazar item = getItem(position);
		final ViewHolder holder;
		
		// A null view means there is nothing to recycle, so a row is inflated and its holder is
		// stored in the tag. Otherwise the holder built earlier for that view is reused, which
		// skips the findViewById lookups.
		if (view == null) {
			view = G.inflater.inflate(R.layout.adapter_private_ted, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Passing the adapter lets the delete callback later remove this item from the same list.
		holder.fill(this, item, position);

		return view;

	}

	static class ViewHolder {
		private LinearLayout profile;
		ImageView follow;
		
		private CircularStoryView circularStoryView;
		private EffectTextView userpm;
		private RainbowTextView userpm2;
		private ImageView userax ;
		private ImageView useronoff;
		private ImageView timelogo;
		private TextView time;

		private SharedPreferences shared;
		private boolean viewcolors;

		public ViewHolder(View view) {
			profile = (LinearLayout) view.findViewById(R.id.profile);
			userpm = (EffectTextView) view.findViewById(R.id.userpm);
			userpm2 = (RainbowTextView) view.findViewById(R.id.userpm2);
			userax = (ImageView) view.findViewById(R.id.userax);
			userax = (ImageView) view.findViewById(R.id.userax);
			useronoff = (ImageView) view.findViewById(R.id.useronoff);
			time = (TextView) view.findViewById(R.id.time);
			follow = (ImageView) view.findViewById(R.id.fallow);
			timelogo= (ImageView) view.findViewById(R.id.timelogo);
			
			time.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			
			shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			viewcolors = shared.getBoolean("viewcolor", true);		
		    // When the key is absent this read leaves viewcolors false. That value then decides
		    // between per-user colors and the default theme for every row this holder binds.
		    viewcolors = shared.getBoolean("viewcolor", false);

			circularStoryView = (CircularStoryView) view.findViewById(R.id.circular_story_view);


		}		
		
		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int position) {

			try {

				try {

					// idfont picks the name widget: values up to 85 use the EffectTextView and
					// higher ones use the RainbowTextView. The other view is hidden so a recycled
					// row never shows both; for example, idfont 86 shows userpm2.
					if(item.idfont <= 85){
						userpm.setVisibility(View.VISIBLE);
						userpm2.setVisibility(View.GONE);
						userpm.setText(G.crypto.armorDecrypt(item.username));
					}else{
						userpm2.setVisibility(View.VISIBLE);
						userpm.setVisibility(View.GONE);
						userpm.setText(G.crypto.armorDecrypt(item.username));
						userpm2.setText(G.crypto.armorDecrypt(item.username));
					}

					// An empty encrypted image name falls back to the default picture; otherwise
					// the decrypted name is appended to the download base URL.
					if (!item.imageuser.equals("")) {
						image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					} else {
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					}

				} catch (InvalidKeyException e) {
					// A decryption failure is only logged and binding continues. Widgets not
					// reached keep whatever a recycled row showed before.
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

				// The ring shows only when the entry has a story and G.timecheck accepts its
				// expiry date, and then it is drawn as a single portion. It is hidden in every
				// other case so a recycled row loses an old ring.
				if(item.storyid > 0){

					if(G.timecheck(item.dateexp)){
						circularStoryView.setVisibility(View.VISIBLE);	
						circularStoryView.setPortionsCount(1);
						circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));

					}else{
						circularStoryView.setVisibility(View.GONE);
					}


				}else{ 
					circularStoryView.setVisibility(View.GONE);
				}

				// datesend carries the message count in this list
				timelogo.setVisibility(View.GONE);
				time.setText("تعداد پیام : " + item.datesend);

				// G.timeless compares lastlogin with the entry's datenow to decide whether the
				// online marker is shown.
				if (G.timeless(item.lastlogin , item.datenow)) {			
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				} else {
					useronoff.setVisibility(View.GONE);
				}

				// Zero means no custom color. The box falls back to G.Background, and the text
				// follows colortxt, else white on a custom box, else the default theme. For
				// example, colortxt 0 with a nonzero colorbox gives white text.
				if(viewcolors){
					
					if (item.colorbox != 0) {
						profile.setBackgroundColor(item.colorbox);
					} else {
						profile.setBackgroundColor(G.Background);
					}

					if(item.idfont <= 85){

						if (item.colortxt != 0) {
							// Only the EffectTextView also receives the box color; the rainbow
							// variant below takes just the text color.
							userpm.setFontId(item.idfont, item.colortxt, item.colorbox);
							time.setTextColor(item.colortxt);
						} else if (item.colorbox != 0) {
							userpm.setFontId(item.idfont, Color.WHITE, item.colorbox);
							time.setTextColor(Color.WHITE);
						} else {
							userpm.setFontId(item.idfont, G.DefaultTheme, G.DefaultText);
							time.setTextColor(G.DefaultDark_2);
						}

					}else{

						if (item.colortxt != 0) {
							userpm2.setFontId(item.idfont,item.colortxt);
							time.setTextColor(item.colortxt);
						} else if (item.colorbox != 0) {
							userpm2.setFontId(item.idfont,Color.WHITE);
							time.setTextColor(Color.WHITE);
						} else {
							userpm2.setFontId(item.idfont, G.DefaultTheme);
							time.setTextColor(G.DefaultDark_2);
						}

					}


				}else{
					// With colors disabled the row always uses the EffectTextView with font 1 and
					// default colors, whatever idfont the entry has.
					userpm.setVisibility(View.VISIBLE);
					userpm2.setVisibility(View.GONE);
					userpm.setFontId(1,G.DefaultTheme,0);
					profile.setBackgroundColor(G.Background);
					time.setTextColor(G.DefaultDark_2);
				}

				// Listeners are replaced on every bind, so each one captures the current item
				// rather than one from an earlier use of the recycled row.
				profile.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {

						// The username and image are passed still encrypted, exactly as stored in
						// the item.
						Intent intent = new Intent(G.currentActivity,Private.class);
						intent.putExtra("userid", item.userid);
						intent.putExtra("username", item.username);
						intent.putExtra("userimage", item.imageuser);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
						G.currentActivity.startActivity(intent); 

					}
				});
				follow.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						follow.startAnimation(rotate);

						G.emails.equals("");
						G.passwords.equals("");
						// A userid of 0 means not logged in; then only a toast appears, and no
						// dialog is shown and no request is sent.
						if(G.userids==0){
							G.showCustomToast("برای پیگیری دوستان ، وارد حساب کاربری خود شوید !!!",	R.drawable.ic_launcher);
						}else {
							// Created inside the click, so it is tied to the main thread. Results
							// posted to it from the worker thread therefore run where views may be
							// touched.
							final Handler mHandler = new Handler();
							final Dialog dialog01= new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);						
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);		
							try {
								// If decryption fails, the warning keeps the layout's own text,
								// but the dialog still opens.
								txt.setText("اخطار  : کلیه پیامهای خصوصی \n"+
										G.crypto.armorDecrypt(item.username) +"\n حذف می گردد . آیا مطمئن هستید ؟ ");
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
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);

							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							btn02.setText("  حذف  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try{
										final ArrayList<NameValuePair> paramsdeleteprivate;

										paramsdeleteprivate = new ArrayList<NameValuePair>();
										// The request carries the target user id plus the
										// credentials held in G.
										paramsdeleteprivate.add(new BasicNameValuePair("userid", ""+item.userid));
										paramsdeleteprivate.add(new BasicNameValuePair("password",G.passwords));
										paramsdeleteprivate.add(new BasicNameValuePair("email", G.emails));

										// Runs on the main thread once the request has returned.
										// It matches the reply in Commands.resultdeleteprivate by
										// substring, so one reply can trigger more than one
										// branch.
										final Runnable mUpdateResults = new Runnable() {
											public void run() {

												if(Commands.resultdeleteprivate.contains("code")){
													G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
												}

												if(Commands.resultdeleteprivate.contains("khali")){
													G.showCustomToast("عدم تایید اطلاعات کاربری !!!", R.drawable.ic_launcher);
												}

												if(Commands.resultdeleteprivate.contains("deleteprivateok")){	
													// ArrayAdapter.remove notifies the list by default,
													// so the row disappears before the toast is built.
													adapter.remove(item);
													try {
														G.showCustomToast(" پیامهای خصوصی "+G.crypto.armorDecrypt(item.username)+ " حذف گردید .", R.drawable.ic_launcher);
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
											}
										};

										Thread mSearchThread = new Thread(new Runnable() {
											public void run() {
												// This must have filled resultdeleteprivate before
												// the post below, because the posted runnable reads
												// it straight away.
												Commands.deleteprivate(paramsdeleteprivate);
												mHandler.post(mUpdateResults);
											}
										});
										mSearchThread.start();
										// The dialog closes at once, without waiting for the
										// server's reply.
										dialog01.dismiss();
									} catch (ActivityNotFoundException e) {

									} catch (Exception e) {

									}
								}
							});

							dialog01.show();
						}		
					}
				});			
			} catch (Exception e) {
				// Any other failure while binding is logged, and the row stays partly filled.
				e.printStackTrace();
			}	
		}
	}

}
