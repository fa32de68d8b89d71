/*
 * Binds a list of user records to rows that show each user's name, picture and status text. Each
 * row also gets two click handlers. Tapping the profile area opens ViewProfile with the record's
 * fields as extras. Tapping the alarm icon opens a dialog with the record's details; confirming it
 * sends an activation request on a worker thread, and the reply is handled on the UI thread
 * through a Handler. A reply containing "activeok" removes the record from the adapter.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

public class AdapterAlarmBan extends ArrayAdapter<StructUser> {

	/**
	 * Static, so every adapter instance shares one animation, and each constructor call reloads
	 * it; a repeat count of 1 makes it play twice in total.
	 */
	private static Animation rotate;
	/**
	 * Static and shared by all rows; each fill overwrites it before passing it to DisplayImage, so
	 * it only holds the URL of the most recently bound row.
	 */
	private static String image_url;

	public AdapterAlarmBan(ArrayList<StructUser> users) {
		super(G.context, R.layout.adapter_alarmuser, users);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StructUser item = getItem(position);
		ViewHolder holder;

		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored in the tag; recycled rows reuse the holder already in their tag.
		if (convertView == null) {

			convertView = G.inflater.inflate(R.layout.adapter_alarmuser, parent, false);

			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, including for recycled rows, so text, image and both click listeners
		// are replaced with ones that refer to this item.
		holder.fill(this, item, position);

		return convertView;
	}

	/**
	 * Caches the row's child views and applies fonts and sizes once per inflated row rather than
	 * on every bind.
	 */
	static class ViewHolder {
		
		private TextView userpm;
		private ImageView userax, alarm;
		private LinearLayout profile;
		private TextView time;
		/**
		 * Rebuilt on each confirm click and read by the worker thread that sends the request.
		 */
		ArrayList<NameValuePair> paramsactive;

		public ViewHolder(View itemView) {
			profile =  (LinearLayout) itemView.findViewById(R.id.profile);
			userpm = (TextView) itemView.findViewById(R.id.userpm);
			userax = (ImageView) itemView.findViewById(R.id.userax);
			alarm = (ImageView) itemView.findViewById(R.id.alarm);
			
			userpm.setTypeface(G.sansm);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			time = (TextView) itemView.findViewById(R.id.time);
			time.setTypeface(G.sansl);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		}

		public void fill(final ArrayAdapter<StructUser> adapter, final StructUser item, final int position) {

			try {

				// Only armorDecrypt failures are caught here, so colors and click listeners are
				// still set when a field cannot be read.
				try {
					
					userpm.setText(G.crypto.armorDecrypt(item.username));
					// An empty imageuser selects the default picture URL instead of one built from
					// the decrypted image name.
					if (!item.imageuser.equals("")) {
							
						image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);	
					}else{
														
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url , userax);
						
					}
					
					// The literal text "null" in dyne means there is no value to show, so only the
					// status word appears. active is parsed as an integer, where 1 gives the first
					// label and any other number gives the second. Non-numeric text throws
					// NumberFormatException, which the outer catch handles, skipping the rest of
					// the binding.
					if (!item.dyne.equals("null")) {
						if(Integer.parseInt(item.active) == 1)
						time.setText("فعال : "+G.crypto.armorDecrypt(item.dyne));
						else time.setText("غیر فعال : "+G.crypto.armorDecrypt(item.dyne));
					} else if(Integer.parseInt(item.active) == 1)
						time.setText("فعال");
						else time.setText("غیر فعال");
					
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
				
				userpm.setTextColor(G.DefaultTheme);
				profile.setBackgroundColor(G.Background);
				time.setTextColor(G.DefaultDark_2);
				
				profile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						try {
							Intent intent = new Intent(G.currentActivity, ViewProfile.class);
							// Only userid is decrypted and parsed into an int; the other extras
							// are passed exactly as stored on the item, without armorDecrypt.
							intent.putExtra("userid", Integer.parseInt(G.crypto.armorDecrypt(item.userid)));
							intent.putExtra("username", item.username);
							intent.putExtra("userimage", item.imageuser);
							intent.putExtra("profileimage", item.imageprofile);
							intent.putExtra("desc", item.desc);
							intent.putExtra("point", item.point);
							intent.putExtra("send", item.send);
							intent.putExtra("follow", item.follow);
							intent.putExtra("follower", item.follower);
							intent.putExtra("admin", item.admin);
							intent.putExtra("tagtab", 0);
							// Needed because the context used to start the activity may not be an
							// activity's own task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intent);

						} catch (NumberFormatException e) {
							e.printStackTrace();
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
				
				alarm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try {
									Dialog dialoglogin = new Dialog(G.currentActivity);
									dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
									
									dialoglogin.setContentView(R.layout.custom_dialog2);
									TextView txt = (TextView) dialoglogin.findViewById(R.id.txt); 
						            Button convert = (Button) dialoglogin.findViewById(R.id.btn02);
						            Button esc = (Button) dialoglogin.findViewById(R.id.btn01);
						            
						            txt.setTypeface(G.sans);
						            convert.setTypeface(G.sansm);
						            esc.setTypeface(G.sansm);
						            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP , 12);
						            convert.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						            esc.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						            // The dialog text reuses record fields: cboxuser is shown as
						            // the ban length in days, country is passed through timeset to
						            // give the date, and city is shown as the reason.
						            int tool = item.cboxuser;
									String date = G.timeset(item.country);
									String desc = item.city;
									// Uses the same "null" check as the row text, so a missing
									// value shows as an empty string.
									String  manege = item.dyne.equals("null") ? "" : G.crypto.armorDecrypt(item.dyne);
									String descun = "مدیر : "+ manege + "\nتاریخ :"+ date + "\n" + "دوره مسدودی(روز):" + tool + "\nدلیل : " +desc;
						            txt.setText(descun);
						            convert.setText(" فعال");
						            esc.setText(" انصراف");
						            
						            convert.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											

											// The dialog is closed before the request starts, so
											// the user gets no feedback until a toast appears.
											dialoglogin.dismiss();
											// Created inside a click handler on the UI thread, so
											// the Runnable posted to it from the worker thread
											// runs on the UI thread and can touch views and the
											// adapter.
											final Handler mHandler = new Handler();

												try {
													// If armorDecrypt throws on the first add, the list
													// stays empty and the request is still sent with
													// that empty list.
													paramsactive = new ArrayList<NameValuePair>();
													paramsactive.add(new BasicNameValuePair("useractiveid", G.crypto.armorDecrypt(item.userid)));
													paramsactive.add(new BasicNameValuePair("userid", ""+G.userids));
													paramsactive.add(new BasicNameValuePair("password", G.passwords));
													paramsactive.add(new BasicNameValuePair("email", G.emails));
												} catch (InvalidKeyException e) {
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

													
												try {

													// Send the activation request off the UI thread, then report on it
													new Thread(new Runnable() {
														public void run() {

															// The reply is read from Commands.resultactiveuser
															// after activeuser returns, which keeps the network
															// work off the UI thread.
															Commands.activeuser(paramsactive);

															mHandler.post(new Runnable() {
																public void run() {

																	
																	// The three substring checks are independent, so a
																	// reply can trigger more than one toast. Only
																	// "activeok" calls remove, and ArrayAdapter's remove
																	// refreshes the list by default.
																	if(Commands.resultactiveuser.contains("code")){
																		G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",
																				R.drawable.ic_launcher);
																	}
																	if(Commands.resultactiveuser.contains("khali")){
																		G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",
																				R.drawable.ic_launcher);
																	}
																	if(Commands.resultactiveuser.contains("activeok")){
																		G.showCustomToast(" کاربر فعال گردید .", R.drawable.ic_launcher);
																		adapter.remove(item);
																	}
																}
															});

														}
													}).start();

												} catch (ActivityNotFoundException e) {
													
												}catch (Exception e) {
												}
											
										}
									});
						            // Cancel only closes the dialog; no request is built.
						            esc.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											dialoglogin.dismiss();
										}
									});
									
									dialoglogin.show();
								
								
						} catch (Exception e) {
									e.printStackTrace();
						}
						
					}
				});
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
