/*
 * Binds gift entries (StructMatn) to list rows, reusing inflated rows through a ViewHolder stored
 * as the view's tag. For each row, fill sets the sender name, avatar, optional gift image, story
 * ring, send time, message text and online marker, then picks fonts and colors from the item when
 * the "viewcolor" preference is on. The delete and report buttons open a confirmation dialog, run
 * the request on a background thread, and post the outcome back through a Handler that shows a
 * toast; a successful delete also removes the item from the adapter. Every holder shares the
 * static request lists and the rotate animation.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

public class AdapterReadGift extends ArrayAdapter<StructMatn> {

	/**
	 * Static, so every row shares these; each is assigned just before use inside fill, so no row
	 * depends on a value left by another.
	 */
	private static String image_url,image_url_pm;
	/**
	 * Rebuilt on each delete or report tap before the worker thread starts; the thread reads the
	 * static field, not a local copy.
	 */
	static ArrayList<NameValuePair> paramsdelete,paramsekhtar ;
	static Animation rotate;

	public AdapterReadGift(ArrayList<StructMatn> pishfarz) {
		super(G.context, R.layout.adapter_view_gift,pishfarz);
	  	// Reloaded whenever an adapter is built; a repeat count of 1 makes the icon run the
	  	// animation twice per tap.
	  	rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
	  	rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StructMatn item = getItem(position);

		ViewHolder holder;
		// A row is inflated only when the list offers no old view, and the holder is cached in the
		// tag so the findViewById lookups run once per inflated row.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_view_gift,parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every view of the row is rewritten here, because a recycled view still shows the
		// previous item.
		holder.fill(this, item, position);
	    return convertView;
	}

	static class ViewHolder {
		private LinearLayout profile;
		private EffectTextView userpm;
		private RainbowTextView userpm2;
		private ImageView userax;
		ImageView delete, ekhtar;
		private TextView time,txtMatn;
		private AspectRatioImageView giftax;
		private ImageView useronoff;
		private SharedPreferences shared;
		private boolean viewcolors;
		private CircularStoryView circularStoryView;

		public ViewHolder(View view) {
			profile = (LinearLayout) view.findViewById(R.id.profile);
			userpm = (EffectTextView) view.findViewById(R.id.userpm);
			userpm2 = (RainbowTextView) view.findViewById(R.id.userpm2);
			userax = (ImageView) view.findViewById(R.id.userax);
			delete = (ImageView) view.findViewById(R.id.delete);
			ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
			time = (TextView) view.findViewById(R.id.time);
			giftax = (AspectRatioImageView) view.findViewById(R.id.giftax);
			time.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			useronoff = (ImageView) view.findViewById(R.id.useronoff);
			txtMatn = (TextView) view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
			// Read once per holder, so a change to "viewcolor" reaches only rows inflated
			// afterwards.
			shared = G.currentActivity.getSharedPreferences("Prefs", 0);
			viewcolors = shared.getBoolean("viewcolor", true);
			viewcolors = shared.getBoolean("viewcolor", false);
			circularStoryView = (CircularStoryView) view.findViewById(R.id.circular_story_view);
		}
		
		public void fill(final ArrayAdapter<StructMatn> adapter, final StructMatn item, final int position) {

			// The outer catch prints any failure for the row and returns; views after the failing
			// step keep whatever the recycled row last showed.
			try {
				try {
					// Font ids up to 85 use the EffectTextView and higher ids the RainbowTextView,
					// e.g. idfont 86 shows userpm2 and hides userpm. The else branch fills both,
					// so the text is present if the color block below switches back to userpm.
					if (item.idfont <= 85) {
						userpm.setVisibility(View.VISIBLE);
						userpm2.setVisibility(View.GONE);
	                    userpm.setText(G.crypto.armorDecrypt(item.username));
					} else {
	                    userpm2.setVisibility(View.VISIBLE);
	                    userpm.setVisibility(View.GONE);
	                    userpm.setText(G.crypto.armorDecrypt(item.username));
	                    userpm2.setText(G.crypto.armorDecrypt(item.username));
	                }

					// An empty imageuser falls back to G.USERPIC; otherwise the decrypted value is
					// appended to G.DOWNLOADUSER.
					if (!(item.imageuser).equals("")) {
						image_url = G.DOWNLOADUSER
								+ G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					} else {
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					}
					
					// pmimage is appended as stored, without decryption; an empty value hides the
					// gift image so the row collapses.
					if (!(item.pmimage).equals("")) {

						giftax.setVisibility(View.VISIBLE);
						image_url_pm = G.GIFTSRC + item.pmimage;
						G.imgpm.DisplayImage(image_url_pm, giftax);
					} else {
						giftax.setVisibility(View.GONE);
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

				// The ring shows only when storyid is above zero and G.timecheck accepts dateexp,
				// drawn as a single portion in a fixed red.
				if (item.storyid > 0) {
					if (G.timecheck(item.dateexp)) {
						circularStoryView.setVisibility(View.VISIBLE);
						circularStoryView.setPortionsCount(1);
						circularStoryView.setPortionsColor(Color
								.parseColor("#FA1441"));
					} else {
						circularStoryView.setVisibility(View.GONE);
					}
				} else {
					circularStoryView.setVisibility(View.GONE);
				}

				time.setText(G.timepm(item.datesend, item.datenow));
				// Empty text hides the view; a null pmmatn would throw here and end fill through
				// the outer catch.
				if(item.pmmatn.length() > 0){
					txtMatn.setVisibility(View.VISIBLE);
					txtMatn.setText(item.pmmatn);
				}else{
					txtMatn.setVisibility(View.GONE);
				}

				if (G.timeless(item.lastlogin, item.datenow)) {
	                useronoff.setVisibility(View.VISIBLE);
	                useronoff.setImageResource(R.drawable.useronline);
	            } else {
	                useronoff.setVisibility(View.GONE);
	            }

				// Delete shows when userid matches G.userids, G.admins is above zero, or karbar
				// matches G.userids; the report button's visibility is not changed in fill.
				if ((item.userid == G.userids) | (G.admins > 0)
						| (item.karbar == G.userids)) {
					delete.setVisibility(View.VISIBLE);

				} else {
					delete.setVisibility(View.GONE);
				}

				// Listeners are replaced on every fill, so a tap acts on the item last bound to
				// this row, captured through the final parameters.
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						delete.startAnimation(rotate);
						// A zero G.userids skips the request and only shows a toast.
						if (G.userids != 0) {

							paramsdelete = new ArrayList<NameValuePair>();
							paramsdelete.add(new BasicNameValuePair("giftid",
									item.pmid + ""));
							paramsdelete.add(new BasicNameValuePair("email",
									G.emails + ""));
							paramsdelete.add(new BasicNameValuePair("password",
									G.passwords + ""));

							// Created during the click on the UI thread, so runnables posted to it
							// from the worker run on the UI thread, where the adapter may be
							// changed.
							final Handler mHandler = new Handler();

							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("اخطار : آیا برای حذف هدیه مطمئن هستید ؟ ");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							// The cancel button only closes the dialog; nothing is sent.
							btn01.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							btn02.setText("  حذف  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							// The dialog is dismissed right after the thread starts, without
							// waiting for the server's reply.
							btn02.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {

												// Blocks this worker thread; the reply is then read
												// from Commands.resultdeletegift on the UI thread.
												Commands.deletegift(paramsdelete);
												// here can't work with UI thread directly !
												mHandler.post(new Runnable() {
													@Override
													public void run() {

														// The three checks are independent substring tests,
														// so a reply holding several markers shows several
														// toasts and one holding none shows nothing.
														if (Commands.resultdeletegift
																.contains("code")) {
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultdeletegift
																.contains("khali")) {
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultdeletegift
																.contains("deleteok")) {
															G.showCustomToast(" هدیه حذف گردید .", R.drawable.ic_launcher);
															// ArrayAdapter.remove drops the item and, with the
															// default notify setting, refreshes the list so the
															// row disappears.
															adapter.remove(item);
														}
													}
												});
											}
										});
										thread.start();
									} catch (final ActivityNotFoundException anfe) {
		                            } catch (final Exception e) {
		                            }

									dialog01.dismiss();
								}
							});
							dialog01.show();
						} else {
							G.showCustomToast("برای حذف هدیه ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});

				// Same flow as delete, but it calls Commands.ekhtargift, looks for "ekhtargiftok"
				// in the reply and never changes the adapter.
				ekhtar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ekhtar.startAnimation(rotate);
						if (G.userids != 0) {

							paramsekhtar = new ArrayList<NameValuePair>();
							paramsekhtar.add(new BasicNameValuePair("giftid", item.pmid + ""));
							paramsekhtar.add(new BasicNameValuePair("email", G.emails + ""));
							paramsekhtar.add(new BasicNameValuePair("password", G.passwords + ""));
							final Handler mHandler = new Handler();
							
							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه متن این هدیه "
									+ "فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							btn02.setText("  گزارش  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {

												Commands.ekhtargift(paramsekhtar);
												// here can't work with UI thread directly !
												mHandler.post(new Runnable() {
													@Override
													public void run() {

														if (Commands.resultekhtargift
																.contains("code")) {
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultekhtargift
																.contains("khali")) {
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultekhtargift
																.contains("ekhtargiftok")) {
															G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);
														}
													}
												});
											}
										});
										thread.start();

									} catch (final ActivityNotFoundException anfe) {
									} catch (final Exception e) {
									}

									dialog01.dismiss();
								}
							});
							dialog01.show();
						} else {
							G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});

				// Colors cascade: colortxt when nonzero, else white when colorbox is set, else the
				// default theme colors. Example: colortxt 0 with a nonzero colorbox gives white
				// name and time on the box color.
				if (viewcolors) {
					if (item.colorbox != 0) {
						profile.setBackgroundColor(item.colorbox);
					} else {
						profile.setBackgroundColor(G.Background);
					}

					// Uses the same 85 threshold as above, so the colored view is the one made
					// visible earlier.
					if (item.idfont <= 85) {
						if (item.colortxt != 0) {
							userpm.setFontId(item.idfont, item.colortxt,
									item.colorbox);
							time.setTextColor(item.colortxt);
						} else {
							if (item.colorbox != 0) {
								userpm.setFontId(item.idfont, Color.WHITE,
										item.colorbox);
								time.setTextColor(Color.WHITE);
							} else {
								userpm.setFontId(item.idfont,
										G.DefaultTheme,
										G.DefaultText);
								time.setTextColor(G.DefaultDark_2);
							}
						}
					} else {
						if (item.colortxt != 0) {
							// The RainbowTextView variant of setFontId takes no box color.
							userpm2.setFontId(item.idfont, item.colortxt);
							time.setTextColor(item.colortxt);
						} else {
							if (item.colorbox != 0) {
								userpm2.setFontId(item.idfont, Color.WHITE);
								time.setTextColor(Color.WHITE);
							} else {
								userpm2.setFontId(item.idfont,
										G.DefaultTheme);
								time.setTextColor(G.DefaultDark_2);
							}
						}
					}
				} else {

					// With colors off every row uses userpm with font id 1 and default colors,
					// even for font ids above 85.
					userpm.setVisibility(View.VISIBLE);
					userpm2.setVisibility(View.GONE);
					userpm.setFontId(1, G.DefaultTheme, 0);
                    profile.setBackgroundColor(G.Background);
                    time.setTextColor(G.DefaultDark_2);
				}

				// username and imageuser are passed as stored on the item, not decrypted; the
				// remaining extras are zero or empty.
				profile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
	                	Intent i = new Intent(G.currentActivity, 
	                			ViewProfile.class);
	                	i.putExtra("userid",item.userid);
	                	i.putExtra("username",item.username);
		                i.putExtra("userimage",item.imageuser);
		                i.putExtra("profileimage", "");
		                i.putExtra("desc", "");
		                i.putExtra("point",0);
		                i.putExtra("send",0);
		                i.putExtra("follow",0);
		                i.putExtra("follower",0);
		                i.putExtra("admin",0);
		                i.putExtra("tagtab",0);
	                	// Needed for startActivity when the context used is not an activity.
	                	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	G.currentActivity.startActivity(i);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
