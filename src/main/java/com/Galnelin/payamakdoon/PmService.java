/*
 * Polls the server on a timer for notification counts and shows them in a custom notification.
 * onStartCommand loads the user id (decrypted from "bbb") and the stored credentials, then posts a
 * Runnable on a main-thread Handler that reposts itself every notitime minutes. On each tick, when
 * Main.tagonline is 0, notifications are on and the user id is nonzero, it builds the email and
 * password parameters and calls alarmuser, which runs the request on a worker thread and parses
 * the reply back on the main thread into the t0..t7 counts. If a selected category has a positive
 * count, runNotification draws each count as a bitmap into a RemoteViews layout and posts it under
 * NOTIID, which PmDay cancels.
 */
package com.Galnelin.payamakdoon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.mainclass.cryotuncrypt.Crypto;
import com.mainclass.cryotuncrypt.KeyManager;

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

public class PmService extends Service {
    private Context context;
    private SharedPreferences shared;
    private RemoteViews mcontentview;
    /**
     * Shared with PmDay; posting again under the same id replaces the earlier notification instead
     * of adding one.
     */
    static final int NOTIID = 1;
    private ArrayList<NameValuePair> paramsalarm;
    private Handler mHandler;
    /**
     * Cleared in onDestroy so the next pending tick returns without reposting itself, which ends
     * the polling loop.
     */
    private boolean continue_or_stop;
    private int timecheck;
    private Crypto crypto;
    private int userids;
    /**
     * t0 is the total and t1, t2, t3, t7 are per-category counts; the remaining "other" count is
     * always computed as t0 minus those four.
     */
    private int t0 = 0, t1 = 0, t2 = 0, t3 = 0, t7 = 0;
    private boolean notisets;
    /**
     * Total for which sound and vibration were last requested; starts at 0, so a first reply with
     * t0 of 0 does not count as a change.
     */
    private int lastnoti = 0;
    private String emails;
    private String passwords;
    private int notitimes;
    private boolean tn0s;
    private boolean tn1s;
    private boolean tn2s;
    private boolean tn3s;
    private boolean tn4s;
    private boolean tn5s;
    private boolean ns1s;
    private boolean ns2s;
    private boolean ns3s;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean stats = true;
        context = getApplicationContext();
        shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        crypto = new Crypto(context);
        String myKey = "REPLACE_WITH_32_CHAR_SECRET_KEY_";
        String myvec = "REPLACE_WITH_IV_";

        // The key manager gets its iv and id bytes here, before crypto.armorDecrypt is called
        // below.
        KeyManager km = new KeyManager(context);
        km.setIv(myvec.getBytes());
        km.setId(myKey.getBytes());

        // An empty "bbb" means no stored user, giving userids 0, which turns the server check off
        // at each tick. If decryption or parsing throws, userids keeps its earlier value, which is
        // 0 on the first start.
        if (!shared.getString("bbb", "").equals("")) {

            try {
                userids = Integer
                        .parseInt(crypto
                                .armorDecrypt(shared.getString("bbb", "")));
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
        } else {
            userids = 0;
        }
        emails = shared.getString("ccc", "");
        passwords = shared.getString("eee", "");

        // Minutes to milliseconds: the default 5 gives 5 * 60 * 1000 = 300000 ms. The product is
        // an int, so 35792 minutes or more overflows.
        notitimes = shared.getInt("notitime", 5);
        timecheck = notitimes * 60 * 1000;

        try {
            // Created on the thread that calls onStartCommand, the main thread, so every tick and
            // the state it touches run there.
            mHandler = new Handler();
            continue_or_stop = true;
                            // The first tick runs only after one full interval, not at once.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (!continue_or_stop)
                                        return;
                                    notisets = shared.getBoolean("notiset",
                                            true);
                                    // All three tests must pass: Main.tagonline equal to 0, the
                                    // "notiset" switch on (default true), and a known user id.
                                    if (Main.tagonline == 0 & notisets
                                            & userids != 0)
                                    {
                                        // The interval is read again on each tick, so a changed
                                        // setting takes effect at the next repost; the email and
                                        // password keep the values read at start.
                                        notitimes = shared.getInt("notitime", 5);
                                        timecheck = notitimes * 60 * 1000;
                                        paramsalarm = new ArrayList<NameValuePair>();
                                        paramsalarm
                                                .add(new BasicNameValuePair(
                                                        "email",
                                                        emails));
                                        paramsalarm
                                                .add(new BasicNameValuePair(
                                                        "password",
                                                        passwords));
                                        alarmuser();
                                    }
                                    // Reposted whether or not the check ran, so polling continues
                                    // until continue_or_stop is cleared.
                                    mHandler.postDelayed(this, timecheck);
                                }
                            }, timecheck);
        } catch (Exception e) {
            e.printStackTrace();
            stats = false;
        }
        // START_STICKY normally; START_STICKY_COMPATIBILITY only when setting up the handler
        // threw.
        return stats ? START_STICKY : START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        continue_or_stop = false;
        super.onDestroy();
    }

    private void alarmuser() {

        try {
            // This local Handler hides the field; it is made on the calling main thread, so the
            // reply is handled there after the worker thread finishes.
            Handler mHandler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking call on the worker thread; its reply is then read from the static
                    // Commands.resultalarmnotification.
                    Commands.alarmnotification(paramsalarm);
                    // update ui after complete
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Only replies containing "t0" are parsed. The reply is read as a
                                // JSON array whose first object holds t0, t1, t2, t3 and t7; a
                                // missing key throws JSONException after the earlier keys were
                                // already stored.
                                if (Commands.resultalarmnotification
                                        .contains("t0")) {
                                    // update ui with result
                                    JSONObject object;
                                    try {
                                        object = new JSONArray(
                                                Commands.resultalarmnotification)
                                                .getJSONObject(0);
                                        t0 = object.getInt("t0");
                                        t1 = object.getInt("t1");
                                        t2 = object.getInt("t2");
                                        t3 = object.getInt("t3");
                                        t7 = object.getInt("t7");
                                        tn0s = shared.getBoolean("tn0",
                                                true);
                                        tn1s = shared.getBoolean("tn1",
                                                false);
                                        tn2s = shared.getBoolean("tn2",
                                                false);
                                        tn3s = shared.getBoolean("tn3",
                                                false);
                                        tn4s = shared.getBoolean("tn4",
                                                false);
                                        tn5s = shared.getBoolean("tn5",
                                                false);
                                        // If no category is chosen, "all" is used, so at least one
                                        // category is always checked.
                                        if (!tn0s & !tn1s & !tn2s
                                                & !tn3s & !tn4s & !tn5s)
                                            tn0s = true;
                                        // tn1 goes with t2 and tn2 with t1, the same pairing the
                                        // rows use in runNotification. For example, with tn5 on
                                        // and t0 10, t1 2, t2 3, t3 1, t7 1, the other count is 10
                                        // - 2 - 3 - 1 - 1 = 3, so the notification is shown.
                                        if ((tn0s & t0 > 0)
                                                | (tn1s & t2 > 0)
                                                | (tn2s & t1 > 0)
                                                | (tn3s & t3 > 0)
                                                | (tn4s & t7 > 0)
                                                | (tn5s
                                                & (t0 - t1 - t2
                                                - t3 - t7 > 0)))
                                            runNotification();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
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

    private void runNotification() {
        // Sound, vibration and light switches are read each time a notification is built, so
        // changes apply to the next one.
        ns1s = shared.getBoolean("ns1", true);
        ns2s = shared.getBoolean("ns2", false);
        ns3s = shared.getBoolean("ns3", false);

        mcontentview = new RemoteViews(this.getPackageName(),
                R.layout.pushnotification);
        mcontentview.setImageViewResource(R.id.image,
                R.drawable.ic_launcher);
        // Each row is drawn as a bitmap in G.sans at size 40 and colour G.DefaultTheme, and the
        // image is placed in the layout instead of text.
        mcontentview.setImageViewBitmap(R.id.all,
                textAsBitmap(context, "کل اعلانات : " + t0, 40,
                        G.sans, G.DefaultTheme));
        mcontentview.setImageViewBitmap(R.id.khososi,
                textAsBitmap(context, "پیام خصوصی : " + t2, 40,
                        G.sans, G.DefaultTheme));
        mcontentview.setImageViewBitmap(R.id.comment,
                textAsBitmap(context, "نظرات : " + t1, 40,
                        G.sans, G.DefaultTheme));
        mcontentview.setImageViewBitmap(R.id.ommomi,
                textAsBitmap(context, "پیام عمومی : " + t3, 40,
                        G.sans, G.DefaultTheme));
        mcontentview.setImageViewBitmap(R.id.khatab,
                textAsBitmap(context, "خطاب : " + t7, 40, G.sans,
                        G.DefaultTheme));
        mcontentview.setImageViewBitmap(R.id.etc,
                textAsBitmap(context, "سایر : " + (t0 - t1 - t2 - t3 - t7), 40,
                        G.sans, G.DefaultTheme));

        // With "all" chosen every row is shown; otherwise the "all" row is hidden and each other
        // row follows its own flag.
        if (tn0s) {
            mcontentview.setViewVisibility(R.id.all, View.VISIBLE);
            mcontentview.setViewVisibility(R.id.khososi, View.VISIBLE);
            mcontentview.setViewVisibility(R.id.comment, View.VISIBLE);
            mcontentview.setViewVisibility(R.id.ommomi, View.VISIBLE);
            mcontentview.setViewVisibility(R.id.khatab, View.VISIBLE);
            mcontentview.setViewVisibility(R.id.etc, View.VISIBLE);
        } else {
            mcontentview.setViewVisibility(R.id.all, View.GONE);
            if (tn1s)
                mcontentview.setViewVisibility(R.id.khososi, View.VISIBLE);
            else
                mcontentview.setViewVisibility(R.id.khososi, View.GONE);
            if (tn2s)
                mcontentview.setViewVisibility(R.id.comment, View.VISIBLE);
            else
                mcontentview.setViewVisibility(R.id.comment, View.GONE);
            if (tn3s)
                mcontentview.setViewVisibility(R.id.ommomi, View.VISIBLE);
            else
                mcontentview.setViewVisibility(R.id.ommomi, View.GONE);
            if (tn4s)
                mcontentview.setViewVisibility(R.id.khatab, View.VISIBLE);
            else
                mcontentview.setViewVisibility(R.id.khatab, View.GONE);
            if (tn5s)
                mcontentview.setViewVisibility(R.id.etc, View.VISIBLE);
            else
                mcontentview.setViewVisibility(R.id.etc, View.GONE);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        // Tapping opens Logo with its parent activities rebuilt as the back stack;
        // FLAG_UPDATE_CURRENT updates a pending intent already held under request code 0 instead
        // of making a new one.
        Intent resultIntent = new Intent(this, Logo.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Logo.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Sound and vibration are added only when the total differs from the last alerted one: t0
        // staying 4 across ticks reposts silently, while a move to 5 (or down to 3) alerts again.
        if(t0!=lastnoti) {
            lastnoti=t0;


            if (ns1s) {
                mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }

            if (ns2s) {
                // The first value is the delay before vibrating and the second the vibration
                // length, so this waits one second and then vibrates for one second.
                long[] pattern = {1000, 1000};
                mBuilder.setVibrate(pattern);
            }
        }
        // Unlike sound and vibration, the light is set on every post, whether or not the total
        // changed.
        if (ns3s) {
            int argb = 0xff00ff00;
            int onMs = 2000;
            int offMs = 2000;
            mBuilder.setLights(argb, onMs, offMs);
        }


        Notification mBuilderAlarm = mBuilder
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText("اعلانات کافه تلگراف").setAutoCancel(true)
                .build();

        // Set after build so the custom layout replaces the standard content view of the built
        // notification.
        mBuilderAlarm.contentView = mcontentview;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIID, mBuilderAlarm);
    }

    /**
     * Draws one line of text into a bitmap just large enough to hold it. The baseline is the
     * negated ascent, so glyph tops sit at y 0; the height adds the descent plus 20 pixels. For
     * example, an ascent of -37 and a descent of 10 give baseline 37, height 67, and the width is
     * the measured text width rounded to the nearest pixel.
     */
    public static Bitmap textAsBitmap(Context context, String text,
                                      int textsize, Typeface tfs, int color) {
        float textSize = textsize;
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(tfs);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float baseline = -textPaint.ascent();
        int width = (int) (textPaint.measureText(text) + 0.5f);
        int height = (int) (baseline + textPaint.descent() + 20f);
        Bitmap image = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }
}
