/*
 * Runs the final sign-up screen, where the user enters an activation code, user name, password and
 * either an email or a phone number before a countdown expires. onCreate fills and locks the
 * contact field passed in the launching intent and starts the countdown runnable on customHandler.
 * The send button checks the inputs in a fixed order and, once all pass, builds paramsactive and
 * calls senddata. senddata sends the request on a worker thread, then back on the UI thread reads
 * Commands.resultsabtname. On success it stores the returned profile in shared preferences and in
 * G, resets counters, and relaunches the app.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertUser extends ActionBarApplication {
	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops the countdown from firing finish() and updating a
		// view after the activity is gone.
		customHandler.removeCallbacks(updateTimerThread);
		finish();
		super.onDestroy();
	}
	
	private TextView timerValue;
    private GifMovieView loading;
    private String mailwell = "سلام ، خوش آمدی . \nلطفا برای هر چه بهتر شدن و پر بار تر شدن کافه تلگراف ، آنرا به دوستان خود معرفی کنید .\n"+
                              " همچنین برای استفاده کامل از این نرم افزار ، راهنمای استفاده از نرم افزار را در منوی اصلی مشاهده فرمایید . \n"+
    		                  "اگر نسخه اندروید شما بیش از 6 هست قسمت آخر راهنما برای مشاهده عکسها و تصاویر به شما کمک می کند . \n"+
                              ". لطفا فعال باشید \n" +
                              "با تشکر \n"+
                              "\n"+
                              "روابط عمومی کافه تلگراف ";
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	private long timeInMilliseconds = 0L;
	/**
	 * Total time allowed, in milliseconds: 301000 ms is 5 minutes 1 second, so the label starts at
	 * 05:00 once the first second has passed.
	 */
	private long timeSwapBuff = 301000L;
	private long updatedTime = 0L;
	/**
	 * Contact values from the launching intent, read in onCreate; an empty string means that
	 * contact type was not supplied.
	 */
	private String emails, mobiles;
	private EditText username, password, email, phone, accode;
	/**
	 * Filled by the send button's click handler just before senddata, and read from senddata's
	 * worker thread.
	 */
	private ArrayList<NameValuePair> paramsactive;
	private LinearLayout keysedit;

	// Counts down the time left to enter the activation code; closes the screen when it runs out
	private Runnable updateTimerThread = new Runnable() {

		public void run() {

			// Elapsed time since onCreate recorded startTime, using uptime so wall-clock changes
			// do not affect it.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			// Remaining time, for example 301000 - 61500 = 239500 ms after 61.5 s.
			updatedTime = timeSwapBuff - timeInMilliseconds;

			// Integer division drops the partial second: 239500 ms gives 239 s, that is 3 minutes
			// and 59 seconds, shown as "03:59".
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			timerValue.setText("" + String.format("%02d", mins) + ":"
					+ String.format("%02d", secs));
			// Reposting with zero delay refreshes the label on every pass of the main message loop
			// until the time is used up.
			if (updatedTime > 0)
				customHandler.postDelayed(this, 0);
			else{
				customHandler.removeCallbacks(updateTimerThread);
				G.showCustomToast("زمان شما به پایان رسید !!!", R.drawable.ic_launcher);
				finish();
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.insertuser);
		setActionBar2("تکمیل ثبت نام");
		Bundle extras = getIntent().getExtras();
		// Both extras must be present, because their length() is read below and a missing one
		// would throw.
		emails = extras.getString("email");
		mobiles = extras.getString("mobile");

		keysedit = (LinearLayout) findViewById(R.id.keysedit);
		accode = (EditText) findViewById(R.id.accode);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		Button senddata = (Button) findViewById(R.id.senddata);
        accode.setTypeface(G.sansle);
		username.setTypeface(G.sansle);
		password.setTypeface(G.sansle);
		phone.setTypeface(G.sansle);
		email.setTypeface(G.sansle);
		senddata.setTypeface(G.sans);

        accode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		senddata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);

		timerValue = (TextView) findViewById(R.id.timerValue);
		timerValue.setTypeface(G.sansb);
		timerValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		startTime = SystemClock.uptimeMillis();
		// The countdown keeps running during the network request and is only removed on a
		// successful registration, on back press or on destroy.
		customHandler.postDelayed(updateTimerThread, 0);

		email.setText(emails);
		phone.setText(mobiles);
		// Setting visibility to 8 (View.GONE) hides the other contact field, so the user completes
		// sign-up with the contact already given. If both extras are non-empty, both fields end up
		// hidden.
		if(emails.length() > 0){
			email.setEnabled(false);
			phone.setVisibility(8);
		}
		if(mobiles.length() > 0){
			phone.setEnabled(false);
			email.setVisibility(8);
		}

        loading = (GifMovieView) findViewById(R.id.loading);
        loading.setMovieResource(R.drawable.loading);
        // 8 is View.GONE; the loading animation is shown only while senddata waits for the server.
        loading.setVisibility(8);

        TextView tab01 = (TextView) findViewById(R.id.tab01);
        TextView tab02 = (TextView) findViewById(R.id.tab02);
        TextView tab03 = (TextView) findViewById(R.id.tab03);
        tab01.setTypeface(G.sansl);
        tab02.setTypeface(G.sansm);
        tab03.setTypeface(G.sansl);
        tab01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        final CheckBox ganon = (CheckBox) findViewById(R.id.ganon);
        ganon.setTypeface(G.sans);
        ganon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Checking the box opens the Ganon screen; unchecking does nothing. The box's checked
        // state is also required by the send button.
        ganon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(ganon.isChecked()) {
                    Intent intent = new Intent(InsertUser.this, Ganon.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

		senddata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Checks run in order and only the first failing one shows its toast, so each
					// press reports one problem at most.
					if(accode.getText().toString().length() != 5){
				        G.showCustomToast("کد فعالسازی صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
					}
					else if(phone.length()>0 & phone.length()!=11){
				        G.showCustomToast(" شماره تلفن صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);					
					}
					else if(phone.length()>1 & !(phone.getText().toString()+"1").substring(0, 1).equals("0")){
				        G.showCustomToast(" شماره تلفن صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);					
					}
					else if(G.crypto.armorEncrypt(email.getText().toString()).length() > 100){
				        G.showCustomToast(" تعداد کاراکتر ایمیل بیش از حد مجاز است !!!", R.drawable.ic_launcher);					
					}
					else if(email.length()>0 & !isValidEmail(email.getText().toString())){
				        G.showCustomToast(" لطفا ایمیل صحیح وارد نمایید !!!", R.drawable.ic_launcher);					
					}
					else if(G.crypto.armorEncrypt(username.getText().toString()).length() > 100){
				        G.showCustomToast(" تعداد کاراکتر نام کاربری بیش از حد مجاز است !!!", R.drawable.ic_launcher);					
					}
					else if(username.getText().toString().length()==0){
				        G.showCustomToast(" نام کاربری وارد گردد !!!", R.drawable.ic_launcher);					
					}
					else if(G.crypto.armorEncrypt(password.getText().toString()).length() > 100){
				        G.showCustomToast(" تعداد کاراکتر کلمه عبور بیش از حد مجاز است !!!", R.drawable.ic_launcher);					
					}
					else if(password.getText().toString().length()<4){
				        G.showCustomToast(" کلمه عبور حداقل 4 کاراکتر باشد !!!", R.drawable.ic_launcher);					
					}
					else if(!ganon.isChecked()){
				        G.showCustomToast(" لطفا قوانین کاربری را مطالعه و انتخاب نمایید !!!", R.drawable.ic_launcher);					
					}
					else{
						String emailss, mobiless;
						// With no email entered, the phone number is sent as the email value, so
						// the email parameter is never empty once validation passes.
						if(email.length() == 0)
							emailss = phone.getText().toString();
						else
							emailss = email.getText().toString();
						// mobiless stays empty when only an email was given; it is still encrypted
						// and sent.
						if(phone.length() == 0)
							mobiless = "";
						else
							mobiless = phone.getText().toString();
						// Each field is sent both encrypted and as plain text under an "undec"
						// name, together with device details held in G.
						paramsactive = new ArrayList<NameValuePair>();
						paramsactive.add(new BasicNameValuePair("accode", accode
								.getText().toString()));
						paramsactive.add(new BasicNameValuePair("username",
								G.crypto.armorEncrypt(username.getText().toString())));
						paramsactive.add(new BasicNameValuePair("usernameundec",
								username.getText().toString()));
						paramsactive.add(new BasicNameValuePair("password",
								G.crypto.armorEncrypt(password.getText().toString())));
						paramsactive.add(new BasicNameValuePair("email",
								G.crypto.armorEncrypt(emailss)));
						paramsactive.add(new BasicNameValuePair("mobile",
								G.crypto.armorEncrypt(mobiless)));
						paramsactive.add(new BasicNameValuePair("emailundec", emailss));
						paramsactive.add(new BasicNameValuePair("mobileundec", mobiless));
						paramsactive.add(new BasicNameValuePair("mailwell", mailwell));
						paramsactive.add(new BasicNameValuePair("macid", G.macwifi));
						paramsactive.add(new BasicNameValuePair("ipaddress", G.ipaddress));
						paramsactive.add(new BasicNameValuePair("version", G.version));
						paramsactive.add(new BasicNameValuePair("and_ver", ""+G.androidOS));
						paramsactive.add(new BasicNameValuePair("device_model", ""+G.device_model));
						// Only reached when every check above has passed.
						senddata();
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
			}
		});

	}
    @Override
    public void onBackPressed() {
        // Stops the countdown and closes the screen without calling the superclass.
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

	/**
	 * Hides the form and shows the loading animation, then performs the request off the UI thread
	 * and handles the reply on it.
	 */
	private void senddata() {
		try {
			// Created on the UI thread because senddata is called from a click handler, so work
			// posted to it runs on the main thread where views can be changed.
			final Handler mHandler = new Handler();
            loading.setVisibility(0);
            keysedit.setVisibility(8);
			new Thread(new Runnable() {
				public void run() {
					// Commands.insertuser is expected to leave the server reply in
					// Commands.resultsabtname, which the posted runnable reads next.
					Commands.insertuser(paramsactive);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								// The markers below are tested with separate ifs, so a reply
								// containing several of them would show several toasts.
								if (Commands.resultsabtname.contains("userid")) {
									customHandler.removeCallbacks(updateTimerThread);
									try {
										// A successful reply is a JSON array whose first object
										// holds the new user's profile.
										JSONObject jsonObject = new JSONArray(
												Commands.resultsabtname)
												.getJSONObject(0);
										StructUser struser = new StructUser();
										// userid, coin, active and register are stored in
										// encrypted form; the other fields are stored as received.
										struser.userid = G.crypto.armorEncrypt(jsonObject
												.getString("userid"));
										struser.username = jsonObject.getString("username");
										struser.password = jsonObject.getString("password");
										struser.email = jsonObject.getString("email");
										struser.desc = jsonObject.getString("desc");
										struser.imageuser = jsonObject
												.getString("imageuser");
										struser.imageprofile = jsonObject
												.getString("imageprofile");
										struser.mobile = jsonObject.getString("mobile");
										struser.point = jsonObject.getInt("point");
										struser.send = jsonObject.getInt("send");
										struser.follower = jsonObject.getInt("follower");
										struser.follow = jsonObject.getInt("follow");
										struser.admin = jsonObject.getInt("admin");
										struser.coin = G.crypto.armorEncrypt(jsonObject.getString("coin"));
										struser.active = G.crypto.armorEncrypt(jsonObject.getString("active"));
										struser.register = G.crypto.armorEncrypt(jsonObject.getString("register"));

										// Saves the profile under short preference keys that other
										// screens must use to read it back.
										SharedPreferences prefs = getSharedPreferences("Prefs", 0);
										SharedPreferences.Editor editor = prefs.edit();
										editor.putString("bbb", struser.userid);
										editor.putString("aaa", struser.username);
										editor.putString("eee", struser.password);
										editor.putString("ccc", struser.email);
										editor.putString("ggg", struser.desc);
										editor.putString("hhh", struser.imageuser);
										editor.putString("fff", struser.imageprofile);
										editor.putString("ddd", struser.mobile);
										editor.putInt("iii", struser.point);
										editor.putInt("jjj", struser.send);
										// Note the cross pairing: "kkk" holds follow and "lll"
										// holds follower.
										editor.putInt("kkk", struser.follow);
										editor.putInt("lll", struser.follower);
										editor.putInt("mmm", struser.admin);
										editor.putString("kjkj", struser.coin);
										editor.putString("ooo", struser.active);
										editor.putString("ppp", struser.register);
										editor.apply();

										// In memory, userid and coin are kept as parsed ints, not
										// the encrypted strings saved above.
										G.userids = jsonObject.getInt("userid");
										G.usernames = struser.username;
										G.passwords = struser.password;
										G.emails = struser.email;
										G.descs = struser.desc;
										G.imageusers = struser.imageuser;
										G.imageprofiles = struser.imageprofile;
										G.mobiles = struser.mobile;
										G.points = struser.point;
										G.sends = struser.send;
										G.follows = struser.follow;
										G.followers = struser.follower;
										G.admins = struser.admin;
									
										// getInt fails with a JSONException if coin is not
										// numeric, which skips the rest of this block after the
										// preferences have already been saved.
										G.coin = jsonObject.getInt("coin");
										G.active =  jsonObject.getString("active");
										G.register = jsonObject.getString("register");
										G.end_rooh = "";
										G.act_rooh = 0;
										G.end_music = "";
										G.end_voice = "";
		
										G.showCustomToast("ایجاد حساب کاربری با موفقیت صورت گرفت .", R.drawable.ic_launcher);
											
											// Zeroes the in-memory paging and list position
											// counters so the new account's lists load from the
											// start.
											G.pmidvije = 0; G.partbestpmday = 0;G.partbestpmweek = 0;G.partbestpmmounth = 0;G.partbestpmfirst = 0;
											G.firstBestpmday = 0;G.firstBestpmweek = 0;
											G.firstBestpmmounth = 0;G.firstBestpmfirst = 0;
											G.partnewuser = 0;
											G.partvijeuser = 0;
											G.partonlineuser = 0;
											G.firstding = 0;
											G.firstpm = 0;G.firstmypm = 0;G.firstmepm = 0;G.pmidme = 0;
								            G.pmidmy = 0;
								            G.pmidnew = 0;G.firstdaypm = 0;
								            G.firstnew = 0;
								            G.firstvije = 0;

								            // Main.tagonline is set before relaunch so Main sees
								            // it when it starts.
								            Main.tagonline = 1;
								            Intent i = getBaseContext().getPackageManager()
							                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
							                // FLAG_ACTIVITY_CLEAR_TASK removes the existing
							                // activities, including this one, from the task so the
							                // app restarts under the new account.
							                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							                startActivity(i);

						                    // The welcome screen is started after the relaunch
						                    // intent so it opens on top of the fresh main screen,
						                    // with runactivity set to 0.
						                    Intent intent = new Intent(InsertUser.this, Wellcome.class);
						                    intent.putExtra("runactivity", 0);
						                    startActivity(intent);										
										
									} catch (JSONException e) {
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
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
								// Server markers for a wrong activation code and for an email or
								// phone number already registered are matched as substrings.
								if (Commands.resultsabtname.contains("notfounde"))
							        G.showCustomToast("کد تایید اشتباه ثبت گردیده است !!!", R.drawable.ic_launcher);
								if (Commands.resultsabtname.contains("tekraremail"))
							        G.showCustomToast("با این ایمیل قبلا ثبت نام صورت گرفته است !!!", R.drawable.ic_launcher);
								if (Commands.resultsabtname.contains("tekrarmobile"))
							        G.showCustomToast("با این شماره تلفن قبلا ثبت نام صورت گرفته است !!!", R.drawable.ic_launcher);
								// Unlike the other markers, "code" must be the entire reply; it
								// triggers the message that the server could not be reached.
								if (Commands.resultsabtname.equals("code"))
							        G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
								// Restores the form after any reply, so the user can correct the
								// input and resend while time remains.
								loading.setVisibility(8);
								keysedit.setVisibility(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns false for null or empty text; otherwise the whole text must match Android's built-in
	 * email address pattern.
	 */
	public final boolean isValidEmail(CharSequence target) {
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
}
