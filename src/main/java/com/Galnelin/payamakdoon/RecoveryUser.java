/*
 * Runs the account recovery screen: it shows the email or mobile passed in by the launching
 * intent, starts a five-minute countdown that closes the screen when it runs out, and on a button
 * press sends the five-character code with encrypted and plain contact values and device details.
 * The request runs on a background thread through Commands.recoveryuser, and the reply in
 * Commands.resultrecoveryuser is handled back on the main thread. A reply containing userid stops
 * the countdown, stores the user in SharedPreferences and in G, resets list paging state and
 * relaunches the app. Other replies show a toast and restore the form.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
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

public class RecoveryUser extends ActionBarApplication {

    private EditText accode, phone, email;
    private LinearLayout keysedit;
    /**
     * Request parameters built by the click listener and read by the background thread in
     * senddata; a new list replaces it on every valid press.
     */
    private ArrayList<NameValuePair> paramsactive;
    private GifMovieView loading;
    /**
     * Contact values taken from the launching intent; an empty one means that channel is not in
     * use, and its field is hidden when the other is non-empty.
     */
    private String
            emails, mobiles;
    private TextView timerValue;
    /**
     * Uptime at which the countdown began, set in onCreate; SystemClock.uptimeMillis does not
     * advance during deep sleep, so time asleep is not counted against the limit.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    private long timeInMilliseconds = 0L;
    /**
     * Countdown budget in milliseconds: 5 * 60 * 1000 + 1000 = 301,000, so the first tick shows
     * 05:01 and the label reads 00:00 during the last second before the screen closes.
     */
    private long timeSwapBuff = 5 * 60 * 1000 + 1000;
    private long updatedTime = 0L;
    /**
     * Tick task created in the constructor; onCreate posts it, and onDestroy, onBackPressed and a
     * successful reply remove it.
     */
    private Runnable updateTimerThread;

    public RecoveryUser() {
        updateTimerThread = new Runnable() {
            public void run() {
                // Remaining time is the budget minus elapsed uptime; for example 61,500 ms elapsed
                // leaves 239,500 ms, which is 239 s, giving 3 min 59 s and the text 03:59.
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                updatedTime = timeSwapBuff - timeInMilliseconds;
                int secs = (int) (updatedTime / 1000);
                int mins = secs / 60;
                secs = secs % 60;
                timerValue.setText("" + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs));
                // The task reposts itself with no delay while time remains, so the label is
                // refreshed on each pass through the main looper until the budget is used up.
                if (updatedTime > 0)
                    customHandler.postDelayed(this, 0);
                else {
                    // At zero or below it stops reposting, shows a time-up toast and closes the
                    // screen.
                    customHandler.removeCallbacks(this);
                    G.showCustomToast("زمان شما به پایان رسید !!!", R.drawable.ic_launcher);
                    finish();
                }
            }
        };
    }

    /**
     * Cancels the pending tick so it does not keep running against this activity after it is
     * destroyed.
     */
    protected void onDestroy() {
        this.customHandler.removeCallbacks(this.updateTimerThread);
        finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recoveryuser);
        setActionBar2("بازیابی حساب کاربری");
        // The launching intent must carry both email and mobile string extras, since each is read
        // with length() further down.
        Bundle extras = getIntent().getExtras();
        this.emails = extras.getString("email");
        this.mobiles = extras.getString("mobile");
        this.keysedit = ((LinearLayout) findViewById(R.id.keysedit));
        this.accode = ((EditText) findViewById(R.id.accode));
        this.phone = ((EditText) findViewById(R.id.phone));
        this.email = ((EditText) findViewById(R.id.email));
        Button senddata = (Button) findViewById(R.id.senddata);
        this.accode.setTypeface(G.sansle);
        this.phone.setTypeface(G.sansle);
        this.email.setTypeface(G.sansle);
        senddata.setTypeface(G.sans);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so these sizes follow the user's font scale.
        this.accode.setTextSize(2, 13.0F);
        this.email.setTextSize(2, 13.0F);
        this.phone.setTextSize(2, 13.0F);
        senddata.setTextSize(2, 13.0F);
        this.timerValue = ((TextView) findViewById(R.id.timerValue));
        this.timerValue.setTypeface(G.sansb);
        this.timerValue.setTextSize(2, 18.0F);
        // The countdown starts as soon as the screen is created, before any input is entered.
        this.startTime = SystemClock.uptimeMillis();
        this.customHandler.postDelayed(this.updateTimerThread, 0L);
        this.email.setText(this.emails);
        this.phone.setText(this.mobiles);
        // The channel that was passed in is shown locked and the other field is removed from the
        // layout; visibility 8 is View.GONE.
        if (this.emails.length() > 0) {
            this.email.setEnabled(false);
            this.phone.setVisibility(8);
        }
        if (this.mobiles.length() > 0) {
            this.phone.setEnabled(false);
            this.email.setVisibility(8);
        }
        // The loading animation stays hidden until senddata shows it.
        this.loading = ((GifMovieView) findViewById(R.id.loading));
        this.loading.setMovieResource(R.drawable.loading);
        this.loading.setVisibility(8);
        TextView tab01 = (TextView) findViewById(R.id.tab01);
        TextView tab02 = (TextView) findViewById(R.id.tab02);
        tab01.setTypeface(G.sansm);
        tab02.setTypeface(G.sansl);
        tab01.setTextSize(2, 12.0F);
        tab02.setTextSize(2, 12.0F);
        senddata.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Only a code of exactly five characters is accepted; anything else shows a
                    // toast and nothing is built or sent.
                    if (accode.getText().toString().length() != 5) {
                        G.showCustomToast("کد فعالسازی صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                    } else {
                        paramsactive = new ArrayList();
                        String emailss, mobiless;
                        // A hidden field still holds the value set from the extras, so this checks
                        // the field text, not its visibility; an empty field is sent as an empty
                        // string.
                        if (email.length() == 0) {
                            emailss = "";
                        } else {
                            emailss = email.getText().toString();
                        }
                        if (phone.length() == 0) {
                            mobiless = "";
                        } else {
                            mobiless = phone.getText().toString();
                        }

                        // Each contact value goes out twice, once passed through
                        // G.crypto.armorEncrypt and once as entered, alongside device and app
                        // details held in G.
                        paramsactive.add(new BasicNameValuePair("accode", accode.getText().toString()));
                        paramsactive.add(new BasicNameValuePair("email", G.crypto.armorEncrypt(emailss)));
                        paramsactive.add(new BasicNameValuePair("mobile", G.crypto.armorEncrypt(mobiless)));
                        paramsactive.add(new BasicNameValuePair("emailundec", emailss));
                        paramsactive.add(new BasicNameValuePair("mobileundec", mobiless));
                        paramsactive.add(new BasicNameValuePair("macid", G.macwifi));
                        paramsactive.add(new BasicNameValuePair("ipaddress", G.ipaddress));
                        paramsactive.add(new BasicNameValuePair("version", G.version));
                        paramsactive.add(new BasicNameValuePair("and_ver", "" + G.androidOS));
                        paramsactive.add(new BasicNameValuePair("device_model", "" + G.device_model));
                        // senddata hands paramsactive to another thread, so the list must be
                        // complete before this call.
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

    /**
     * Back stops the countdown and closes the screen without calling super.onBackPressed.
     */
    public void onBackPressed() {
        this.customHandler.removeCallbacks(this.updateTimerThread);
        finish();
    }

    /**
     * Swaps the form for the loading animation, runs Commands.recoveryuser on a new thread and
     * then posts the reply handling to a Handler created here; because senddata is called from the
     * click listener, that Handler is bound to the main thread, so the posted task may change
     * views.
     */
    private void senddata() {
        try {
            final Handler mHandler;
            mHandler = new Handler();
            loading.setVisibility(View.VISIBLE);
            keysedit.setVisibility(View.GONE);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    Commands.recoveryuser(paramsactive);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A reply containing userid counts as success; the countdown is
                                // cancelled first so it cannot close the screen while the user is
                                // being set up, and it stays cancelled even if parsing below
                                // fails.
                                if (Commands.resultrecoveryuser.contains("userid")) {
                                    customHandler.removeCallbacks(updateTimerThread);
                                    try {
                                        // The reply is a JSON array whose first object holds the
                                        // user record; a missing key or wrong type throws
                                        // JSONException and skips the remaining success steps.
                                        JSONObject jsonObject =
                                                new JSONArray(Commands.resultrecoveryuser).getJSONObject(0);
                                        StructUser users = new StructUser();
                                        // userid, coin, active and register are kept only in
                                        // armorEncrypt form in StructUser and in preferences,
                                        // while the other fields are copied as received.
                                        users.userid = G.crypto.armorEncrypt(jsonObject.getString("userid"));
                                        users.username = jsonObject.getString("username");
                                        users.password = jsonObject.getString("password");
                                        users.email = jsonObject.getString("email");
                                        users.desc = jsonObject.getString("desc");
                                        users.imageuser = jsonObject.getString("imageuser");
                                        users.imageprofile = jsonObject.getString("imageprofile");
                                        users.mobile = jsonObject.getString("mobile");
                                        users.point = jsonObject.getInt("point");
                                        users.send = jsonObject.getInt("send");
                                        users.follower = jsonObject.getInt("follower");
                                        users.follow = jsonObject.getInt("follow");
                                        users.admin = jsonObject.getInt("admin");
                                        users.cboxuser = jsonObject.getInt("colorbox");
                                        users.ctxtuser = jsonObject.getInt("colortxt");
                                        users.coin = G.crypto.armorEncrypt(jsonObject.getString("coin"));
                                        users.active = G.crypto.armorEncrypt(jsonObject.getString("active"));
                                        users.register = G.crypto.armorEncrypt(jsonObject.getString("register"));
                                        users.end_rooh = jsonObject.getString("end_rooh");
                                        users.end_music = jsonObject.getString("end_music");
                                        users.end_voice = jsonObject.getString("theme_nighit");
                                        users.act_rooh = jsonObject.getInt("act_rooh");

                                        // Mode 0 is Context.MODE_PRIVATE; the record goes into the
                                        // Prefs file under the short keys below, and apply writes
                                        // it in the background.
                                        SharedPreferences reg05 = getSharedPreferences("Prefs", 0);
                                        SharedPreferences.Editor setreg05 = reg05.edit();
                                        setreg05.putString("bbb", users.userid);
                                        setreg05.putString("aaa", users.username);
                                        setreg05.putString("eee", users.password);
                                        setreg05.putString("ccc", users.email);
                                        setreg05.putString("ggg", users.desc);
                                        setreg05.putString("hhh", users.imageuser);
                                        setreg05.putString("fff", users.imageprofile);
                                        setreg05.putString("ddd", users.mobile);

                                        setreg05.putInt("iii", users.point);
                                        setreg05.putInt("jjj", users.send);
                                        setreg05.putInt("kkk", users.follow);
                                        setreg05.putInt("lll", users.follower);
                                        setreg05.putInt("mmm", users.admin);
                                        setreg05.putString("ooo", users.active);
                                        setreg05.putString("ppp", users.register);
                                        setreg05.putInt("colorbox", users.cboxuser);
                                        setreg05.putInt("colortxt", users.ctxtuser);
                                        setreg05.putString("kjkj", users.coin);
                                        setreg05.apply();

                                        // The globals take userid, active, register and coin
                                        // straight from the JSON rather than from the encrypted
                                        // copies, and getInt requires userid and coin to be
                                        // numeric in the reply.
                                        G.userids = jsonObject.getInt("userid");
                                        G.active = jsonObject.getString("active");
                                        G.register = jsonObject.getString("register");
                                        G.usernames = users.username;
                                        G.passwords = users.password;
                                        G.emails = users.email;
                                        G.descs = users.desc;
                                        G.imageusers = users.imageuser;
                                        G.imageprofiles = users.imageprofile;
                                        G.mobiles = users.mobile;
                                        G.points = users.point;
                                        G.sends = users.send;
                                        G.follows = users.follow;
                                        G.followers = users.follower;
                                        G.admins = users.admin;
                                        G.cbox = users.cboxuser;
                                        G.ctxt = users.ctxtuser;
                                        G.coin = jsonObject.getInt("coin");
                                        G.end_rooh = users.end_rooh;
                                        G.act_rooh = users.act_rooh;
                                        G.end_music = users.end_music;
                                        G.end_voice = users.end_voice;
                                        // reset paging state of the lists
                                        G.pmidvije = 0;
                                        G.partbestpmday = 0;
                                        G.partbestpmweek = 0;
                                        G.partbestpmmounth = 0;
                                        G.partbestpmfirst = 0;

                                        G.firstBestpmday = 0;
                                        G.firstBestpmweek = 0;
                                        G.firstBestpmmounth = 0;
                                        G.firstBestpmfirst = 0;

                                        G.partnewuser = 0;
                                        G.partvijeuser = 0;
                                        G.partonlineuser = 0;

                                        G.firstding = 0;

                                        G.firstpm = 0;
                                        G.firstmypm = 0;
                                        G.firstmepm = 0;

                                        G.pmidme = 0;
                                        G.pmidmy = 0;
                                        G.pmidnew = 0;

                                        G.firstdaypm = 0;

                                        G.firstnew = 0;
                                        G.firstvije = 0;

                                        // Main.tagonline is set to 1 before the restart, for code
                                        // in Main to read.
                                        Main.tagonline = 1;

                                        // Relaunches the app from its launcher entry with
                                        // FLAG_ACTIVITY_CLEAR_TASK, then opens WellcomeRecovery on
                                        // top with runactivity set to 0.
                                        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(mStartActivity);
                                        Intent cv1 = new Intent(RecoveryUser.this, WellcomeRecovery.class);
                                        cv1.putExtra("runactivity", 0);
                                        startActivity(cv1);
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
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // These checks are independent: notfounde means a wrong code, the
                                // exact text code means the server could not be reached, and any
                                // other reply without userid shows nothing.
                                if (Commands.resultrecoveryuser.contains("notfounde")) {
                                    G.showCustomToast("کد تایید اشتباه ثبت گردیده است !!!", R.drawable.ic_launcher);
                                }
                                if (Commands.resultrecoveryuser.equals("code")) {
                                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                }
                                // The form comes back after every reply, and the countdown keeps
                                // running after failed attempts, so the user can retry until time
                                // is up.
                                loading.setVisibility(View.GONE);
                                keysedit.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
