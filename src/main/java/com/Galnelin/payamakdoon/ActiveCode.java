/*
 * Runs a verification screen that has the server send confirmation codes to a phone number and an
 * email address, then submits the entered codes to register or update the account. onCreate reads
 * the mode and the current email, mobile and username from the launching Intent and sets up the
 * views. The ac1 and ac2 buttons validate input, enforce a five-minute gap stored under "tsm" in
 * the "Prefs" preferences, and hand off to sendactivephone or sendactivemail. Those run a Commands
 * call on a new thread and post the handling of its static result string back to the UI thread
 * through a Handler; on success they disable the matching field, which the submit handler later
 * treats as proof that a code was sent, and start the shared countdown. The submit handler checks
 * the five-character codes, sends everything through Commands.sabtuser and, on a reply containing
 * "userid", stores the user, resets G fields and relaunches the app; when the countdown reaches
 * zero the screen closes.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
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

/**
 * Activity whose state lives in the fields below and is shared between the click listeners, the
 * two worker threads' posted callbacks and the countdown runnable, all of which run on the UI
 * thread except the Commands calls themselves.
 */
public class ActiveCode extends ActionBarApplication  {

    /**
     * Values copied from the Intent extras in onCreate; emails and mobiles prefill the fields,
     * usernames is only sent along with the code requests.
     */
    private String emails,mobiles,usernames;
    private EditText accode1,accode2,phone,email;
    private Button ac1,ac2,senddata;
    /**
     * tag picks the mode (1 or 2) and decides which submit listener is attached. tagmail and
     * tagmobile are only assigned when tag is 2: tagmail is 1 when the incoming email was valid
     * and locked, 2 otherwise; tagmobile is 1 when the incoming mobile is exactly 11 characters, 2
     * otherwise. In mode 1 both stay 0.
     */
    private int tag, tagmail,tagmobile;
    /**
     * Built by the ac1 and ac2 click handlers just before sendactivephone or sendactivemail
     * starts, and read by the worker thread those methods launch.
     */
    private ArrayList<NameValuePair> paramsactiveac1;
    private ArrayList<NameValuePair> paramsactiveac2;
    /**
     * Container holding the input controls; hidden while a registration request is running and
     * shown again when its reply has been handled.
     */
    private LinearLayout keysedit;
    private GifMovieView loading;
    /**
     * Created during field initialisation, which happens on the main thread, so the no-argument
     * Handler binds to the main looper and updateTimerThread runs where it may touch timerValue.
     */
    private Handler customHandler = new Handler();
    private TextView timerValue;
    /**
     * Countdown state: startTime is the uptime when the countdown began, timeInMilliseconds the
     * elapsed time since then, timeSwapBuff the total duration and updatedTime the remaining time
     * computed on each tick.
     */
    private long startTime=0;
    private long timeInMilliseconds=0;
    private long timeSwapBuff=0;
    private long updatedTime=0;
    /**
     * Handle to the "Prefs" file; onCreate keeps one editor here, which the send methods use to
     * record the "tsm" send time.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so updateTimerThread cannot run after destruction and
        // call finish or update timerValue.
        customHandler.removeCallbacks(updateTimerThread);
        finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activecode);

        // Extras are required here; getExtras returns null when the Intent carries none, and the
        // next line would then throw. A missing "tag" reads as 0, which matches neither mode, so
        // senddata gets no click listener at all.
        Bundle bundlemail = getIntent().getExtras();
        tag = bundlemail.getInt("tag");
        emails = bundlemail.getString("email");
        mobiles = bundlemail.getString("mobile");
        usernames = bundlemail.getString("username");

        // Three header labels; depending on the mode one of tab02 or tab03 is hidden below.
        TextView tab01 = (TextView) findViewById(R.id.tab01);
        TextView tab02 = (TextView) findViewById(R.id.tab02);
        TextView tab03 = (TextView) findViewById(R.id.tab03);

        tab01.setTypeface(G.sansl);
        tab02.setTypeface(G.sansl);
        tab03.setTypeface(G.sansl);

        tab01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Same preferences file the ac1 and ac2 handlers read "tsm" from, so the five-minute gap
        // survives leaving and reopening this screen.
        shared = getSharedPreferences("Prefs",Context.MODE_PRIVATE);
        editor = shared.edit();

        keysedit=(LinearLayout)findViewById(R.id.keysedit);

        accode1 = (EditText)findViewById(R.id.accode1);
        accode2 = (EditText)findViewById(R.id.accode2);
        phone = (EditText)findViewById(R.id.phone);
        email = (EditText)findViewById(R.id.email);
        senddata = (Button)findViewById(R.id.senddata);
        ac1 = (Button)findViewById(R.id.ac1);
        ac2 = (Button)findViewById(R.id.ac2);


        // Mode 1 uses tab02 and hides tab03; mode 2 below does the opposite. Each mode also sets
        // its own action bar title and submit button label.
        if(tag == 1) {
            setActionBar2("ثبت(فعالسازی) حساب کاربری");
            tab03.setVisibility(View.GONE);
            senddata.setText("ثبت(فعالسازی) حساب کاربری");
        }

        if(tag == 2) {
            setActionBar2("ثبت / تغییر شماره تلفن");
            tab02.setVisibility(View.GONE);
            senddata.setText("ثبت / تغییر شماره تلفن");
        }

        // Typefaces and sizes come from the shared G fonts; they only affect appearance.
        accode1.setTypeface(G.sansle);
        accode2.setTypeface(G.sansle);
        phone.setTypeface(G.sansle);
        email.setTypeface(G.sansle);
        senddata.setTypeface(G.sans);

        ac1.setTypeface(G.sans);
        ac2.setTypeface(G.sans);

        accode1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        accode2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        senddata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ac1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ac2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // The countdown label stays hidden until a code has been sent successfully.
        timerValue = (TextView)findViewById(R.id.timerValue);
        timerValue.setTypeface(G.sansb);
        timerValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        timerValue.setVisibility(View.GONE);

        // The incoming values are shown first; in mode 2 the email may be cleared again just below
        // if it is not a valid address.
        email.setText(emails);
        phone.setText(mobiles);

        // In mode 2 an already valid email is locked and its send button and code box are hidden,
        // so only the phone needs a code; the disabled email field then counts as verified in the
        // submit checks. An invalid email is cleared so the user can enter and verify one.
        if(tag == 2) {
            if (isValidEmail(emails)) {
                email.setEnabled(false);
                ac2.setVisibility(View.GONE);
                accode2.setVisibility(View.GONE);
                tagmail = 1;
            } else {
                email.setText("");
                tagmail = 2;
            }
            // mobiles must be non-null in mode 2 or length() throws. An incoming value with 11
            // characters sets tagmobile to 1, which later lets the phone text be submitted even if
            // no phone code was requested.
            if (mobiles.length() == 11) {
                tagmobile = 1;
            } else {
                tagmobile = 2;
            }
        }

        // Animated spinner shown while any network call is running.
        loading = (GifMovieView) findViewById(R.id.loading);
        loading.setMovieResource(R.drawable.loading);
        loading.setVisibility(View.GONE);

        // Submit handler for mode 1: both fields start enabled, and each one that has been
        // disabled by a successful code send must carry a five-character code.
        if(tag == 1) {
            senddata.setOnClickListener(new View.OnClickListener() {
                // Filled in onClick and read by the worker thread that senddata starts; one list
                // per listener, replaced on every submit.
                private ArrayList<NameValuePair> paramsactivefinal;

                @Override
                public void onClick(View v) {
                    try {
                        // Both fields still enabled means neither sendactivephone nor
                        // sendactivemail succeeded, because only their success branches disable a
                        // field. The non-short-circuit & evaluates both calls, with the same
                        // result as && here.
                        if(phone.isEnabled() & email.isEnabled()){
                            G.showCustomToast(" ارسال کد انجام نگرفته است !!!", R.drawable.ic_launcher);
                        }
                        else {
                            // a disabled field means its code has been sent and must be entered
                            if (!phone.isEnabled() & accode1.getText().toString().length() != 5) {
                                G.showCustomToast("کد تایید شماره تلفن صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                            } else {
                                // Reached only when the phone check passed; a disabled email field
                                // needs a five-character accode2, so for example a three-character
                                // entry shows this toast and nothing is sent.
                                if (!email.isEnabled() & accode2.getText().toString().length() != 5) {
                                    G.showCustomToast("کد تایید ایمیل صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                                } else {
                                    String emailss;
                                    if (email.isEnabled()) {
                                        emailss = phone.getText().toString();
                                    } else {
                                        emailss = email.getText().toString();
                                    }
                                    String mobiless;
                                    // An unverified phone, still enabled, is sent as an empty
                                    // string.
                                    if (phone.isEnabled()) {
                                        mobiless = "";
                                    } else {
                                        mobiless = phone.getText().toString();
                                    }

                                    // Both plain and G.crypto.armorEncrypt forms of email and
                                    // mobile are sent, together with the current G credentials and
                                    // both code fields. If encryption throws, a catch below only
                                    // prints it and senddata is not called, so the screen stays as
                                    // it was.
                                    paramsactivefinal = new ArrayList<NameValuePair>();
                                    paramsactivefinal.add(new BasicNameValuePair("emailold", G.emails));
                                    paramsactivefinal.add(new BasicNameValuePair("password", G.passwords));
                                    paramsactivefinal.add(new BasicNameValuePair("accode1", accode1.getText().toString()));
                                    paramsactivefinal.add(new BasicNameValuePair("accode2", accode2.getText().toString()));
                                    paramsactivefinal.add(new BasicNameValuePair("email", G.crypto.armorEncrypt(emailss)));
                                    paramsactivefinal.add(new BasicNameValuePair("mobile", G.crypto.armorEncrypt(mobiless)));
                                    paramsactivefinal.add(new BasicNameValuePair("emailundec", emailss));
                                    paramsactivefinal.add(new BasicNameValuePair("mobileundec", mobiless));
                                    senddata();
                                }
                            }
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

                // Shows the spinner and hides the inputs, then runs Commands.sabtuser on a new
                // thread. mHandler is created here on the UI thread, because onClick runs there,
                // so the posted runnable handles Commands.resultsabtuser back on the UI thread
                // after the call returns.
                private void senddata(){
                    try {
                        final Handler mHandler = new Handler();
                        loading.setVisibility(View.VISIBLE);
                        keysedit.setVisibility(View.GONE);
                        new Thread(new Runnable() {
                            public void run() {
                                Commands.sabtuser(paramsactivefinal);
                                mHandler.post(new Runnable() {
                                    public void run() {
                                    try {
                                        // A reply containing "userid" counts as success; the reply
                                        // is then parsed as a JSON array and only its first object
                                        // is used.
                                        if (Commands.resultsabtuser.contains("userid")) {
                                            try {
                                                JSONArray jArray = new JSONArray(Commands.resultsabtuser);
                                                JSONObject json_data = jArray.getJSONObject(0);
                                                StructUser users = new StructUser();

                                                // email and mobile are stored as received, while
                                                // active and register pass through armorEncrypt
                                                // before being written to preferences.
                                                users.email = json_data.getString("email");
                                                users.mobile = json_data.getString("mobile");
                                                users.active = G.crypto.armorEncrypt(json_data.getString("active"));
                                                users.register = G.crypto.armorEncrypt(json_data.getString("register"));
                                                // Local shared and editor shadow the fields of the
                                                // same names; both point to the same "Prefs" file.
                                                SharedPreferences shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = shared.edit();
                                                editor.putString("ccc", users.email);
                                                editor.putString("ddd", users.mobile);
                                                editor.putString("ooo", users.active);
                                                editor.putString("ppp", users.register);
                                                // apply writes asynchronously, so the values are
                                                // already in memory for the relaunch that follows.
                                                editor.apply();
                                                // G holds the signed-in user for the rest of the
                                                // app; active and register are kept there
                                                // unencrypted, unlike the stored copies.
                                                G.emails = users.email;
                                                G.mobiles = users.mobile;
                                                G.active = json_data.getString("active");
                                                G.register = json_data.getString("register");

                                                G.showCustomToast("تبریک،حساب کاربری شما ثبت گردید !!!", R.drawable.ic_launcher);

                                                // These G values are reset to zero or empty strings
                                                // before the app is relaunched below.
                                                G.end_rooh = "";
                                                G.act_rooh = 0;
                                                G.end_music = "";
                                                G.end_voice = "";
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

                                                Main.tagonline = 1;

                                                // Restarts the app at this package's launch activity
                                                // with FLAG_ACTIVITY_CLEAR_TASK added. If
                                                // getLaunchIntentForPackage returns null, addFlags
                                                // throws and the general catch below prints it.
                                                Intent i = (getBaseContext()).getPackageManager()
                                                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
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
                                        // These checks are independent ifs, not else-ifs, so a
                                        // reply containing several markers shows several toasts.
                                        // Only a reply that is exactly "code" is reported as a
                                        // failed connection.
                                        if (Commands.resultsabtuser.contains("notfounde")) {
                                            G.showCustomToast("کد تایید اشتباه میباشد !!!", R.drawable.ic_launcher);
                                        }
                                        if (Commands.resultsabtuser.contains("tekraremail")) {
                                            G.showCustomToast("با این ایمیل قبلا ثبت نام صورت گرفته است !!!", R.drawable.ic_launcher);
                                        }
                                        if (Commands.resultsabtuser.contains("tekrarmobile")) {
                                            G.showCustomToast("با این شماره تلفن قبلا ثبت نام صورت گرفته است !!!", R.drawable.ic_launcher);
                                        }

                                        if (Commands.resultsabtuser.equals("code")) {
                                            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                        }

                                          // Runs after every outcome, success included, so the
                                          // form is visible again whenever the handler reaches
                                          // this point.
                                          loading.setVisibility(View.GONE);
                                          keysedit.setVisibility(View.VISIBLE);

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
            });
        }

        // Submit handler for mode 2; the request and reply handling match mode 1, but the checks
        // take into account that the email may already be locked as verified.
        if(tag == 2) {
            senddata.setOnClickListener(new View.OnClickListener() {
                private ArrayList<NameValuePair> paramsactivefinal;

                @Override
                public void onClick(View v) {
                    try {
                        // & binds tighter than |, so this reads (tagmail == 1 and phone enabled)
                        // or (email enabled and phone enabled). With a locked email (tagmail 1) a
                        // phone code must have been sent; with tagmail 2 at least one of the two
                        // codes must have been sent.
                        if(tagmail == 1 & phone.isEnabled() | email.isEnabled() & phone.isEnabled()){
                            G.showCustomToast(" ارسال کد انجام نگرفته است !!!", R.drawable.ic_launcher);
                        }
                        else {
                            if (!phone.isEnabled() & accode1.getText().toString().length() != 5) {
                                G.showCustomToast("کد تایید شماره تلفن صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                            } else {
                                // The email code is only required when tagmail is 2; with tagmail
                                // 1 the email field is disabled from the start and accode2 is
                                // hidden, so its empty text is accepted.
                                if (!email.isEnabled() & accode2.getText().toString().length() != 5 & tagmail == 2) {
                                    G.showCustomToast("کد تایید ایمیل صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                                } else {
                                    String emailss;
                                    if (email.isEnabled()) {
                                        emailss = phone.getText().toString();
                                    } else {
                                        emailss = email.getText().toString();
                                    }
                                    String mobiless;
                                    // The phone text is sent when a phone code was sent, or when
                                    // the incoming mobile already had 11 characters (tagmobile 1).
                                    // For example, phone enabled with tagmobile 1 sends the field
                                    // text; phone enabled with tagmobile 2 sends "".
                                    if (phone.isEnabled() & tagmobile == 2) {
                                        mobiless = "";
                                    } else {
                                        mobiless = phone.getText().toString();
                                    }

                                    // Same parameter set as in mode 1; encryption failures are
                                    // caught below and then senddata is not called.
                                    paramsactivefinal = new ArrayList<NameValuePair>();
                                    paramsactivefinal.add(new BasicNameValuePair("emailold", G.emails));
                                    paramsactivefinal.add(new BasicNameValuePair("password", G.passwords));
                                    paramsactivefinal.add(new BasicNameValuePair("accode1", accode1.getText().toString()));
                                    paramsactivefinal.add(new BasicNameValuePair("accode2", accode2.getText().toString()));
                                    paramsactivefinal.add(new BasicNameValuePair("email", G.crypto.armorEncrypt(emailss)));
                                    paramsactivefinal.add(new BasicNameValuePair("mobile", G.crypto.armorEncrypt(mobiless)));
                                    paramsactivefinal.add(new BasicNameValuePair("emailundec", emailss));
                                    paramsactivefinal.add(new BasicNameValuePair("mobileundec", mobiless));
                                    senddata();
                                }
                            }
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

                // Same sequence as the mode-1 sender: hide the inputs, call Commands.sabtuser on a
                // worker thread, then handle Commands.resultsabtuser on the UI thread through
                // mHandler.
                private void senddata(){
                    try {
                        final Handler mHandler = new Handler();
                        loading.setVisibility(View.VISIBLE);
                        keysedit.setVisibility(View.GONE);
                        new Thread(new Runnable() {
                            public void run() {
                                Commands.sabtuser(paramsactivefinal);
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            // Success is detected by the "userid" substring, and
                                            // the first element of the JSON array carries the user
                                            // fields.
                                            if (Commands.resultsabtuser.contains("userid")) {
                                                try {
                                                    JSONArray jArray = new JSONArray(Commands.resultsabtuser);
                                                    JSONObject json_data = jArray.getJSONObject(0);
                                                    StructUser users = new StructUser();

                                                    users.email = json_data.getString("email");
                                                    users.mobile = json_data.getString("mobile");
                                                    // active and register are encrypted for the
                                                    // preferences copy only; the G copies below use the
                                                    // raw JSON strings.
                                                    users.active = G.crypto.armorEncrypt(json_data.getString("active"));
                                                    users.register = G.crypto.armorEncrypt(json_data.getString("register"));
                                                    SharedPreferences shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = shared.edit();
                                                    editor.putString("ccc", users.email);
                                                    editor.putString("ddd", users.mobile);
                                                    editor.putString("ooo", users.active);
                                                    editor.putString("ppp", users.register);
                                                    // Same keys as in mode 1, so either mode leaves the
                                                    // stored user in one place.
                                                    editor.apply();
                                                    G.emails = users.email;
                                                    G.mobiles = users.mobile;
                                                    G.active = json_data.getString("active");
                                                    G.register = json_data.getString("register");

                                                    G.showCustomToast("تبریک،حساب کاربری شما ثبت گردید !!!", R.drawable.ic_launcher);

                                                    // Same reset of G fields as in mode 1, done before
                                                    // the app is relaunched.
                                                    G.end_rooh = "";
                                                    G.act_rooh = 0;
                                                    G.end_music = "";
                                                    G.end_voice = "";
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

                                                    Main.tagonline = 1;

                                                    // Relaunches the package's launch activity with
                                                    // FLAG_ACTIVITY_CLEAR_TASK, as in mode 1.
                                                    Intent i = (getBaseContext()).getPackageManager()
                                                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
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
                                            // Independent checks: more than one toast can appear,
                                            // and only the exact reply "code" is treated as a
                                            // failed connection.
                                            if (Commands.resultsabtuser.contains("notfounde")) {
                                                G.showCustomToast("کد تایید اشتباه میباشد !!!", R.drawable.ic_launcher);
                                            }
                                            if (Commands.resultsabtuser.contains("tekraremail")) {
                                                G.showCustomToast("با این ایمیل قبلا ثبت نام صورت گرفته است !!!", R.drawable.ic_launcher);
                                            }
                                            if (Commands.resultsabtuser.contains("tekrarmobile")) {
                                                G.showCustomToast("با این شماره تلفن قبلا ثبت نام صورت گرفته است !!!", R.drawable.ic_launcher);
                                            }

                                            if (Commands.resultsabtuser.equals("code")) {
                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                            }

                                            // Restores the form after any outcome that reached
                                            // this point without throwing.
                                            loading.setVisibility(View.GONE);
                                            keysedit.setVisibility(View.VISIBLE);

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
            });
        }

        // Requests a code by SMS. The "tsm" key stores the last successful send in seconds and is
        // shared with ac2, so a phone send also blocks an email send for five minutes.
        ac1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key reads as 0, so on a first run the difference is huge and the
                // request goes ahead.
                long tsm=shared.getLong("tsm", 0);
                long tsLong = System.currentTimeMillis() / 1000;
                // Blocks when the last send was 0 to 299 seconds ago: with tsm 1000, a click at
                // 1200 gives 200 and is refused, while a click at 1300 gives 300 and goes ahead. A
                // stored time later than now gives a negative difference, which is not blocked.
                if(tsLong-tsm >= 0 & tsLong-tsm < 300){
                    G.showCustomToast(" از زمان آخرین پیامک شما کمتر از 5 دقیقه می گذرد . لطفا بعدا اقدام فرمایید !!!",R.drawable.ic_launcher);
                }
                else {
                    if (phone.length() == 0) {
                        G.showCustomToast(" شماره تلفن وارد نگردیده است !!!", R.drawable.ic_launcher);
                    } else {
                        // After the empty check the number must be exactly 11 characters; the
                        // length > 0 part always holds at this point.
                        if (phone.length() > 0 & phone.length() != 11) {
                            G.showCustomToast(" شماره تلفن صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                        } else {

                            // Appending "1" keeps substring(0, 1) from throwing on empty text, and
                            // the first character must be '0'. For example, an 11-character entry
                            // starting with "9" is rejected here.
                            if (phone.length() > 0 & (phone.getText().toString() + "1").substring(0, 1).equals("0") == false) {
                                G.showCustomToast(" شماره تلفن صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                            } else {
                                try {
                                    // Sent to Commands.sendcodemobile: current G credentials, the
                                    // username from the Intent, the phone in plain and
                                    // armorEncrypt form, two fixed text values and G.macwifi.
                                    paramsactiveac1 = new ArrayList<NameValuePair>();
                                    paramsactiveac1.add(new BasicNameValuePair("email", G.emails));
                                    paramsactiveac1.add(new BasicNameValuePair("password", G.passwords));
                                    paramsactiveac1.add(new BasicNameValuePair("username", usernames));
                                    paramsactiveac1.add(new BasicNameValuePair("mobileundec", phone.getText().toString()));
                                    paramsactiveac1.add(new BasicNameValuePair("mobile", G.crypto.armorEncrypt(phone.getText().toString())));
                                    paramsactiveac1.add(new BasicNameValuePair("msg", " - کد تایید فعالسازی کافه تلگراف"));
                                    paramsactiveac1.add(new BasicNameValuePair("name", "کافه تلگراف-تاییدحساب"));
                                    paramsactiveac1.add(new BasicNameValuePair("macid", G.macwifi));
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
                                sendactivephone();
                            }
                        }
                    }
                }
            }
        });

        // Requests a code by email, with the same five-minute gap, read from the same "tsm" key as
        // ac1.
        ac2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long tsm=shared.getLong("tsm", 0);
                long tsLong = System.currentTimeMillis() / 1000;
                if(tsLong-tsm >= 0 & tsLong-tsm < 300){
                    G.showCustomToast(" از زمان آخرین پیامک شما کمتر از 5 دقیقه می گذرد . لطفا بعدا اقدام فرمایید !!!",R.drawable.ic_launcher);
                }
                else {
                    if (email.length() == 0) {
                        G.showCustomToast(" ایمیل وارد نگردیده است !!!", R.drawable.ic_launcher);
                    } else {
                        try {
                            // The 100-character limit applies to the armorEncrypt output, not to
                            // the typed address, and it is checked before the format check.
                            String me = G.crypto.armorEncrypt(email.getText().toString());
                            if (me.length() > 100) {
                                G.showCustomToast(" تعداد کاراکتر ایمیل بیش از حد مجاز است !!!", R.drawable.ic_launcher);
                            } else {
                                // The length > 0 part always holds here because empty input was
                                // rejected above, so only the format decides.
                                if (isValidEmail(email.getText().toString()) == false & email.length() > 0) {
                                    G.showCustomToast(" لطفا ایمیل صحیح وارد نمایید !!!", R.drawable.ic_launcher);
                                } else {
                                    // Unlike the phone request this list has no macid or name
                                    // entry and sends the current email under "emailold".
                                    paramsactiveac2 = new ArrayList<NameValuePair>();
                                    paramsactiveac2.add(new BasicNameValuePair("emailold", G.emails));
                                    paramsactiveac2.add(new BasicNameValuePair("password", G.passwords));
                                    paramsactiveac2.add(new BasicNameValuePair("username", usernames));
                                    paramsactiveac2.add(new BasicNameValuePair("emailundec", email.getText().toString()));
                                    paramsactiveac2.add(new BasicNameValuePair("email", G.crypto.armorEncrypt(email.getText().toString())));
                                    paramsactiveac2.add(new BasicNameValuePair("msg", " - کد تایید فعالسازی کافه تلگراف"));
                                    sendactivemail();
                                }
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
                }
            }
        });
    }

    /**
     * Hides ac1 and shows the spinner, runs Commands.sendcodemobile on a new thread, then posts
     * the handling of Commands.resultsendcodemobile to the UI thread. ac1 becomes visible again
     * only for the failure replies handled below; after a success it stays hidden.
     */
    private void sendactivephone(){
        try {
            final Handler mHandler = new Handler();
            loading.setVisibility(View.VISIBLE);
            ac1.setVisibility(View.GONE);
            new Thread(new Runnable() {
                public void run() {
                    Commands.sendcodemobile(paramsactiveac1);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Success is detected by substring; the failure cases further down use
                            // exact matches except "tekrarmobile".
                            if(Commands.resultsendcodemobile.contains("sendmobileok")){
                                // start a countdown of a little over five minutes
                                startTime = 0;
                                timeInMilliseconds = 0;
                                // 301000 ms is five minutes and one second, so the first tick
                                // shows 301 seconds as "05:01". The email sender resets the same
                                // fields, so whichever send succeeds last restarts the one
                                // countdown.
                                timeSwapBuff = 301000;
                                updatedTime = 0;

                                timerValue.setVisibility(View.VISIBLE);
                                // startTime is taken right before the first post, so the first
                                // tick sees an elapsed time of about zero.
                                startTime = SystemClock.uptimeMillis();
                                customHandler.postDelayed(updateTimerThread, 0);

                                // The dialog is built on G.currentActivity as its context and only
                                // needs its button to close it.
                                final Dialog dialog01 = new Dialog(G.currentActivity);
                                dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog01.setContentView(R.layout.custom_dialog);
                                TextView txt =(TextView) dialog01.findViewById(R.id.txt);
                                String message = "کد تایید ارسال گردید ..." +
                                        "\n"+"نکات مهم :" +
                                        "\n"+"- کد تایید به شماره تلفن همراه شما ارسال گردیده است . آنرا دریافت و در قسمت پایین ثبت کنید . دریافت کد به صورت اتوماتیک صورت نمی گیرد . " +
                                        "\n"+"- دریافت پیامک ممکن است مدت زمانی طول بکشد . " +
                                        "\n"+"پس از اطمینان از عدم دریافت کد تایید (اتمام زمان 5 دقیقه) ، می توانید مجددا اقدام نمایید ." +
                                        "\n"+"- برای دریافت مجدد کد ، حداقل 5 دقیقه باید صبر نمایید .";
                                txt.setText(message);
                                txt.setTypeface(G.sans);
                                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                txt.setLineSpacing(10,1);
                                Button btn01 =(Button) dialog01.findViewById(R.id.btn);
                                btn01.setText(" خــــب ");
                                btn01.setTypeface(G.sansl);
                                btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                btn01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog01.dismiss();
                                    }
                                });
                                dialog01.show();

                                // Stored in seconds, matching the ac1 and ac2 checks, and only
                                // after a successful send, so failed attempts do not start the
                                // five-minute gap.
                                long tsLong = System.currentTimeMillis() / 1000;
                                editor.putLong("tsm", tsLong);
                                editor.apply();
                                // A disabled phone field is what the submit handlers read as
                                // "phone code sent", and it also stops the number from being
                                // changed afterwards.
                                phone.setEnabled(false);
                            }

                            // Failure replies re-show ac1 so the user can try again; a reply
                            // matching none of these leaves ac1 hidden.
                            if(Commands.resultsendcodemobile.contains("tekrarmobile")){
                                G.showCustomToast("این شماره تلفن قبلا ثبت شده است !!!", R.drawable.ic_launcher);
                                ac1.setVisibility(View.VISIBLE);
                            }

                            if (Commands.resultsendcodemobile.equals("sendnotok")) {
                                G.showCustomToast("کد تایید ارسال نشد . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                ac1.setVisibility(View.VISIBLE);
                            }

                            if (Commands.resultsendcodemobile.equals("code")) {
                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                ac1.setVisibility(View.VISIBLE);
                            }

                            // The spinner is hidden whatever the reply was.
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Email counterpart of sendactivephone: same threading and countdown, with
     * Commands.sendcodeemail and its own result string, hiding ac2 while the request runs.
     */
    private void sendactivemail(){
        try {
            final Handler mHandler = new Handler();
            loading.setVisibility(View.VISIBLE);
            ac2.setVisibility(View.GONE);
            new Thread(new Runnable() {
                public void run() {
                    Commands.sendcodeemail(paramsactiveac2);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Success resets the shared countdown to 301000 ms and restarts it
                            // from the current uptime.
                            if(Commands.resultsendcodeemail.contains("sendemailok")){
                                startTime = 0;
                                timeInMilliseconds = 0;
                                timeSwapBuff = 301000;
                                updatedTime = 0;

                                timerValue.setVisibility(View.VISIBLE);
                                startTime = SystemClock.uptimeMillis();
                                customHandler.postDelayed(updateTimerThread, 0);

                                final Dialog dialog01 = new Dialog(G.currentActivity);
                                dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog01.setContentView(R.layout.custom_dialog);
                                TextView txt =(TextView) dialog01.findViewById(R.id.txt);
                                String message = "کد تایید ارسال گردید ..." +
                                        "\n"+"نکات مهم :" +
                                        "\n"+"- کد تایید به شماره تلفن همراه شما ارسال گردیده است . آنرا دریافت و در قسمت مشخص شده ثبت کنید . دریافت کد به صورت اتوماتیک صورت نمی گیرد . " +
                                        "\n"+"- دریافت پیامک ممکن است مدت زمانی طول بکشد . " +
                                        "\n"+"پس از اطمینان از عدم دریافت کد تایید (اتمام زمان 5 دقیقه) ، می توانید مجددا اقدام نمایید ." +
                                        "\n"+"- برای دریافت مجدد کد ، حداقل 5 دقیقه باید صبر نمایید .";
                                txt.setText(message);
                                txt.setTypeface(G.sans);
                                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                txt.setLineSpacing(10,1);
                                Button btn01 =(Button) dialog01.findViewById(R.id.btn);
                                btn01.setText(" خــــب ");
                                btn01.setTypeface(G.sansl);
                                btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                                btn01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog01.dismiss();
                                    }
                                });
                                dialog01.show();
                                // Records the send time under the same "tsm" key, which also
                                // blocks phone sends for five minutes.
                                long tsLong = System.currentTimeMillis() / 1000;
                                editor.putLong("tsm", tsLong);
                                editor.apply();
                                // A disabled email field marks it as sent, so the submit handlers
                                // then require a five-character accode2.
                                email.setEnabled(false);
                            }

                            // Failure replies bring ac2 back for another attempt; only
                            // "tekraremail" is matched by substring.
                            if(Commands.resultsendcodeemail.contains("tekraremail")){
                                G.showCustomToast("این ایمیل قبلا ثبت شده است !!!", R.drawable.ic_launcher);
                                ac2.setVisibility(View.VISIBLE);
                            }

                            if (Commands.resultsendcodeemail.equals("sendnotok")) {
                                G.showCustomToast("کد تایید ارسال نشد . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                ac2.setVisibility(View.VISIBLE);
                            }

                            if (Commands.resultsendcodeemail.equals("code")) {
                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                ac2.setVisibility(View.VISIBLE);
                            }

                            // The spinner is hidden after every reply.
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One countdown tick: remaining = timeSwapBuff - (now - startTime), shown as mm:ss. For
     * example, 61500 ms elapsed gives 239500 ms remaining, 239 seconds, shown as "03:59".
     */
    private Runnable updateTimerThread = new Runnable(){
        public void run(){
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff - timeInMilliseconds;
            // Integer division drops the partial second, and small negative values also truncate
            // to 0, so the last tick shows "00:00".
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            timerValue.setText(String.format("%02d",mins) + ":" + String.format("%02d",secs));
            if(updatedTime > 0L){
                // Reposts itself with no delay, so the label is recomputed from the uptime clock
                // on each pass through the message queue rather than by counting ticks.
                customHandler.postDelayed(this, 0);
            }
            else{
                // Once the time is up the screen closes, whether or not any code has been entered
                // yet.
                customHandler.removeCallbacks(this);
                G.showCustomToast("زمان شما به پایان رسید !!!",R.drawable.ic_launcher);
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Stops the countdown and closes the screen; super.onBackPressed is not called, so this is
        // the whole back behaviour here.
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    /**
     * Null or empty input is rejected first; anything else must match Android's
     * Patterns.EMAIL_ADDRESS across the whole string.
     */
    public final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Shows a password confirmation dialog that cannot be cancelled: the email field shows the
     * decrypted G.emails and is locked, and only the new-password field, login and esc are shown.
     * The dialog closes only when the entry equals the decrypted G.passwords or when esc closes
     * the whole screen.
     */
    public void passload() {
        try {
            final Dialog dialogpass = new Dialog(this);
            dialogpass.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogpass.setContentView(R.layout.custom_dialog7);
            // Back presses and outside touches do not dismiss it, so one of the two buttons must
            // be used.
            dialogpass.setCancelable(false);
            final EditText email = (EditText) dialogpass.findViewById(R.id.email);
            final EditText passold = (EditText) dialogpass.findViewById(R.id.passold);
            final TextView or = (TextView) dialogpass.findViewById(R.id.or);
            final EditText passnew = (EditText) dialogpass.findViewById(R.id.passnew);
            final Button login = (Button) dialogpass.findViewById(R.id.login);
            final Button esc = (Button) dialogpass.findViewById(R.id.esc);
            final GifMovieView loadingpass = (GifMovieView) dialogpass.findViewById(R.id.loading);
            loadingpass.setMovieResource(R.drawable.loading);
            loadingpass.setVisibility(View.GONE);
            or.setVisibility(View.GONE);
            passold.setVisibility(View.GONE);

            passnew.setTypeface(G.sansle);
            email.setTypeface(G.sansle);
            login.setTypeface(G.sansle);
            esc.setTypeface(G.sansle);

            passnew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // armorDecrypt can throw one of the checked exceptions caught at the end; the dialog
            // is then never shown.
            email.setText(G.crypto.armorDecrypt(G.emails));
            email.setEnabled(false);
            login.setText("تائید");
            passnew.setHint("کلمه عبور");

            login.setOnClickListener(new View.OnClickListener() {
                private String passnews;

                @Override
                public void onClick(View v) {
                    passnews = passnew.getText().toString();
                    // An empty entry is refused before any decryption is attempted.
                    if (passnews.length() == 0) {
                        G.showCustomToast(" لطفا رمز وارد گردد !!!", R.drawable.ic_launcher);
                    } else {
                        try {
                            // The entry is compared with the decrypted stored password as plain
                            // text; a match closes only the dialog, not the activity.
                            if (passnews.equals(G.crypto.armorDecrypt(G.passwords))) {
                                dialogpass.dismiss();
                            } else {
                                G.showCustomToast(" رمز اشتباه است !!!", R.drawable.ic_launcher);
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
                }
            });

            esc.setTypeface(G.sansle);
            esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            esc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closes the activity, then dismisses the dialog.
                    finish();
                    dialogpass.dismiss();
                }
            });

            dialogpass.show();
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
}
