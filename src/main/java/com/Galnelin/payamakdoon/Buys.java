package com.Galnelin.payamakdoon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Buys extends ActionBarApplication
{

    private static ProgressDialog dialog;
    static TextView tab02;
    private static int serverResponseCode = 0;
    private static ProgressDialog mProgressDialog;
    public static TextView maincoin;

    private android.content.SharedPreferences.Editor editor;
    private SharedPreferences shared;
    private LinearLayout rooh, music, theme, support, send, convert, gift,
            stiker, profile, post, sendphoto, sendvoice, effectfont,
            background;
    static ArrayList<NameValuePair> paramsactrooh;
    private ArrayList<NameValuePair> paramsbuyuser;
    private ArrayList<NameValuePair> paramscheck;
    private ArrayList<NameValuePair> paramsmusic;
    private ArrayList<NameValuePair> paramsrooh;
    private ArrayList<NameValuePair> paramsvoice;
    private int bedmusic;
    private int bedrooh;
    private int bedvoice;
    private int coinmusic;
    private int coinrooh;
    private int coinvoice;
    private String fileName;
    private File toFile;
    private TextView tab01;
    private TextView tab03;
    private boolean est = false;

    @Override
    protected void onDestroy()
    {

        // finish() is called from inside onDestroy, just before super.onDestroy.
        finish();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {

        try
        {
            // The coin text is refreshed on every resume, so a balance changed on another screen
            // shows up on return. The try guards the case where maincoin was never assigned
            // because onCreate stopped early.
            maincoin.setText("" + G.coin);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it. If this call is moved after either of them, the theme does not reach this
        // screen's views.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buys);

        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);

        // Everything from here to the end of onCreate shares one catch. If any lookup or call
        // throws, all the steps after it are skipped, including the listener registrations, and
        // the screen stays partly wired.
        try
        {

            setActionBar2("فروشگاه کافه تلگراف");

            shared = getSharedPreferences("Prefs", MODE_PRIVATE);
            editor = shared.edit();

            // Check
            paramscheck = new ArrayList<NameValuePair>();
            // This list is filled before usercheck() is called, so it is complete by the time
            // usercheck runs. Its values are read from G at this moment and are not refreshed
            // later.
            paramscheck.add(new BasicNameValuePair("password", G.passwords));
            paramscheck.add(new BasicNameValuePair("email", G.emails));
            paramscheck.add(new BasicNameValuePair("macid", G.macwifi));
            paramscheck.add(new BasicNameValuePair("ipaddress", G.ipaddress));
            paramscheck.add(new BasicNameValuePair("version", G.version));
            paramscheck.add(new BasicNameValuePair("and_ver", "" + G.androidOS));
            paramscheck.add(new BasicNameValuePair("device_model", "" + G.device_model));

            usercheck();

            // maincoin is static, so onResume can still reach it. It is assigned only after
            // usercheck() returns.
            maincoin = (TextView) findViewById(R.id.index00);
            TextView index01 = (TextView) findViewById(R.id.index01);
            TextView index02 = (TextView) findViewById(R.id.index02);
            TextView index03 = (TextView) findViewById(R.id.index03);
            TextView index04 = (TextView) findViewById(R.id.index04);
            TextView index05 = (TextView) findViewById(R.id.index05);
            TextView index06 = (TextView) findViewById(R.id.index06);
            TextView index07 = (TextView) findViewById(R.id.index07);
            TextView index08 = (TextView) findViewById(R.id.index08);
            TextView index09 = (TextView) findViewById(R.id.index09);
            TextView index10 = (TextView) findViewById(R.id.index10);
            TextView index11 = (TextView) findViewById(R.id.index11);
            TextView index12 = (TextView) findViewById(R.id.index12);
            TextView index13 = (TextView) findViewById(R.id.index13);
            TextView index14 = (TextView) findViewById(R.id.index14);
            TextView tab00 = (TextView) findViewById(R.id.tab00);
            tab01 = (TextView) findViewById(R.id.tab01);
            tab02 = (TextView) findViewById(R.id.tab02);
            tab03 = (TextView) findViewById(R.id.tab03);

            TextView tab04 = (TextView) findViewById(R.id.tab04);
            TextView tab05 = (TextView) findViewById(R.id.tab05);
            TextView tab06 = (TextView) findViewById(R.id.tab06);
            TextView tab07 = (TextView) findViewById(R.id.tab07);
            TextView tab08 = (TextView) findViewById(R.id.tab08);
            TextView tab09 = (TextView) findViewById(R.id.tab09);
            TextView tab10 = (TextView) findViewById(R.id.tab10);
            TextView tab11 = (TextView) findViewById(R.id.tab11);
            TextView tab12 = (TextView) findViewById(R.id.tab12);
            TextView tab13 = (TextView) findViewById(R.id.tab13);
            TextView tab14 = (TextView) findViewById(R.id.tab14);
            Button buy = (Button) findViewById(R.id.buy);
            Button trn = (Button) findViewById(R.id.trn);
            rooh = (LinearLayout) findViewById(R.id.rooh);
            music = (LinearLayout) findViewById(R.id.music);
            support = (LinearLayout) findViewById(R.id.support);
            theme = (LinearLayout) findViewById(R.id.theme);
            sendphoto = (LinearLayout) findViewById(R.id.sendphoto);
            sendvoice = (LinearLayout) findViewById(R.id.sendvoice);
            convert = (LinearLayout) findViewById(R.id.convert);
            send = (LinearLayout) findViewById(R.id.send);
            gift = (LinearLayout) findViewById(R.id.gift);
            stiker = (LinearLayout) findViewById(R.id.stiker);
            profile = (LinearLayout) findViewById(R.id.profile);
            post = (LinearLayout) findViewById(R.id.post);
            effectfont = (LinearLayout) findViewById(R.id.effectfont);
            background = (LinearLayout) findViewById(R.id.background);

            // These two panels are hidden from the start. Their listeners below are still
            // registered, and they only show a toast.
            profile.setVisibility(View.GONE);
            post.setVisibility(View.GONE);

            // اشراف ظاهر:
            index01.setTypeface(G.sansm);
            index02.setTypeface(G.sansm);
            index03.setTypeface(G.sansm);
            index04.setTypeface(G.sansm);
            index05.setTypeface(G.sansm);
            index06.setTypeface(G.sansm);
            index07.setTypeface(G.sansm);
            index08.setTypeface(G.sansm);
            index09.setTypeface(G.sansm);
            index10.setTypeface(G.sansm);
            index11.setTypeface(G.sansm);
            index12.setTypeface(G.sansm);
            index13.setTypeface(G.sansm);
            index14.setTypeface(G.sansm);
            maincoin.setTypeface(G.sansm);
            buy.setTypeface(G.sansm);
            trn.setTypeface(G.sansm);
            tab01.setTypeface(G.sansl);
            tab02.setTypeface(G.sansl);
            tab03.setTypeface(G.sansl);
            tab04.setTypeface(G.sansl);
            tab05.setTypeface(G.sansl);
            tab06.setTypeface(G.sansl);
            tab07.setTypeface(G.sansl);
            tab08.setTypeface(G.sansl);
            tab09.setTypeface(G.sansl);
            tab10.setTypeface(G.sansl);
            tab11.setTypeface(G.sansl);
            tab12.setTypeface(G.sansl);
            tab13.setTypeface(G.sansl);
            tab14.setTypeface(G.sansl);
            tab00.setTypeface(G.sansl);

            index01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            index14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            maincoin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            buy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            trn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab00.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            ImageView img01 = (ImageView) findViewById(R.id.img01);
            ImageView img02 = (ImageView) findViewById(R.id.img02);
            ImageView img03 = (ImageView) findViewById(R.id.img03);
            ImageView img04 = (ImageView) findViewById(R.id.img04);
            ImageView img05 = (ImageView) findViewById(R.id.img05);
            ImageView img06 = (ImageView) findViewById(R.id.img06);
            ImageView img07 = (ImageView) findViewById(R.id.img07);
            ImageView img08 = (ImageView) findViewById(R.id.img08);
            ImageView img09 = (ImageView) findViewById(R.id.img09);
            ImageView img10 = (ImageView) findViewById(R.id.img10);
            ImageView img11 = (ImageView) findViewById(R.id.img11);
            ImageView img12 = (ImageView) findViewById(R.id.img12);
            ImageView img13 = (ImageView) findViewById(R.id.img13);
            ImageView img14 = (ImageView) findViewById(R.id.img14);

            // Each image URL is the base from G.STOREPIC plus a fixed file name. img01 loads
            // buy15.png, while img02 through img14 load the file with the matching number.
            String store_url = G.STOREPIC;
            String image_url = store_url + "buy15.png";
            G.imgpm.DisplayImage(image_url, img01);
            image_url = store_url + "buy02.png";
            G.imgpm.DisplayImage(image_url, img02);
            image_url = store_url + "buy03.png";
            G.imgpm.DisplayImage(image_url, img03);
            image_url = store_url + "buy04.png";
            G.imgpm.DisplayImage(image_url, img04);
            image_url = store_url + "buy05.png";
            G.imgpm.DisplayImage(image_url, img05);
            image_url = store_url + "buy06.png";
            G.imgpm.DisplayImage(image_url, img06);
            image_url = store_url + "buy07.png";
            G.imgpm.DisplayImage(image_url, img07);
            image_url = store_url + "buy08.png";
            G.imgpm.DisplayImage(image_url, img08);
            image_url = store_url + "buy09.png";
            G.imgpm.DisplayImage(image_url, img09);
            image_url = store_url + "buy10.png";
            G.imgpm.DisplayImage(image_url, img10);
            image_url = store_url + "buy11.png";
            G.imgpm.DisplayImage(image_url, img11);
            image_url = store_url + "buy12.png";
            G.imgpm.DisplayImage(image_url, img12);
            image_url = store_url + "buy13.png";
            G.imgpm.DisplayImage(image_url, img13);
            image_url = store_url + "buy14.png";
            G.imgpm.DisplayImage(image_url, img14);

            maincoin.setText("" + G.coin);
            // These three tabs show a placeholder until something else writes to them. tab02 is
            // static, so code outside this instance can reach it.
            tab01.setText("در حال استعلام");
            tab02.setText("در حال استعلام");
            tab03.setText("در حال استعلام");

            // دکمه خرید:
            buy.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The coin purchase screen opens only if the launch intent for that specific
                    // package resolves. Otherwise a toast asks the user to install it.
                    if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null)
                    {
                        Intent intent = new Intent(G.context, BuyCoin.class);
                        // Each launch below builds its intent from G.context rather than the
                        // activity, and sets FLAG_ACTIVITY_NEW_TASK on it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else
                    {
                        G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
                    }

                }
            });

            // دکمه مبادلات:
            trn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(G.context, ListBuy.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            // The convert, send, support, photo, rooh, music and voice panels call methods on this
            // class rather than opening a screen directly.
            convert.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    freepoint();
                }
            });

            // پیامک شارژ:
            send.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    send();
                }
            });

            // هدیه:
            gift.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(G.context, SelectGift.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            // استیکر:
            stiker.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(G.context, StickerView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            // پس زمینه:
            background.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(G.context, BackgroundView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            // جلوه های فونت:
            effectfont.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(G.context, EffectFont.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            // خدمات پشتیبانی:
            support.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    support();
                }
            });

            // ارسال تصویر:
            sendphoto.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sendphoto();
                }
            });

            // خرید روح:
            rooh.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    rooh();
                }
            });

            // خرید موزیک:
            music.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    music();
                }
            });

            // خرید وویس:
            sendvoice.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sendvoice();
                }
            });

            // حساب کاربری:
            profile.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    G.showCustomToast("این بخش در نسخه های بعدی راه اندازی میگردد ...", R.drawable.ic_launcher);
                }
            });

            // پست ها:
            post.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    G.showCustomToast("این بخش در نسخه های بعدی راه اندازی میگردد ...", R.drawable.ic_launcher);
                }
            });

            // قالب:
            theme.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(G.context, ThemeView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent detail)
    {
        // All of the handling below sits under this null check. When G.mPn is null, nothing here
        // runs: neither super.onActivityResult nor the file handling.
        if (G.mPn != null)
        {
            // A true result means G.mPn has consumed this result, so the superclass is skipped.
            // Either way, the file handling below still runs whenever request code 10 arrives with
            // data.
            if (G.mPn.handleActivityResult(requestcode, resultcode, detail))
            {

            } else
            {
                super.onActivityResult(requestcode, resultcode, detail);
            }

            long sizefile;
            // Both sides of this test are always evaluated, because the single & does not
            // short-circuit. That is harmless here only because neither side dereferences detail.
            // The block runs only for request code 10 and only when the result carries data.
            if (detail != null & requestcode == 10)
            {
                Uri selectedmusic = detail.getData();
                String[] filePathColumn = { MediaStore.Audio.Media.DATA };

                // The picked item is resolved to a filesystem path through its DATA column.
                // moveToFirst is not checked, so the URI is expected to match at least one row.
                Cursor cursor = G.currentActivity.getContentResolver().query(selectedmusic, filePathColumn,
                        null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String musicPath = cursor.getString(columnIndex);
                cursor.close();
                File fromFile = new File(musicPath);
                // The size is read only after the path is known to exist on disk. A path that
                // points nowhere falls through to the selection-error toast.
                if (fromFile.exists())
                {
                    String[] proj = { MediaStore.Audio.Media.SIZE };
                    Cursor cursors = G.currentActivity.getContentResolver().query(selectedmusic, proj, null, null, null);
                    cursors.moveToFirst();
                    int size_index = cursors.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    String siz = cursors.getString(size_index);
                    // The SIZE column is parsed as a long. A non-numeric value there throws, and
                    // nothing in this method catches it.
                    sizefile = Long.parseLong(siz);
                    cursors.close();
                    // 15 MB upload limit
                    if (sizefile < 15728640)
                    {
                        // The extension is taken from the original path, before any renaming. If
                        // the path has no dot, lastIndexOf returns -1, so substring(0) yields the
                        // whole path. That whole path then fails the format check below.
                        String tip = musicPath.substring(musicPath.lastIndexOf('.') + 1);
                        // Spaces become underscores and percent signs are removed. toFile keeps
                        // the full sanitized path, and only afterwards is fileName cut down to the
                        // part after the last slash. Swapping these steps would build toFile from
                        // the bare name.
                        fileName = musicPath.replace(" ", "_");
                        fileName = fileName.replace("%", "");
                        toFile = new File(fileName);
                        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                        // The file on disk is renamed to the sanitized path before the upload
                        // starts. The boolean result of renameTo is not checked, so the code goes
                        // on even if the rename did not happen.
                        fromFile.renameTo(toFile);
                        // The shared static response code is reset before every upload attempt, so
                        // a value from an earlier upload does not carry over.
                        serverResponseCode = 0;

                        // The comparison is case-insensitive, because each side is lowercased
                        // first. The single | operators evaluate every comparison rather than
                        // stopping at the first match. Only the listed extensions reach
                        // UploadMusic.
                        if (tip.toLowerCase().equals("mp3") | tip.toLowerCase().equals("amr")
                                | tip.toLowerCase().equals("mp4") | tip.toLowerCase().equals("m4a")
                                | tip.toLowerCase().equals("aac") | tip.toLowerCase().equals("ts")
                                | tip.toLowerCase().equals("flac") | tip.toLowerCase().equals("mid")
                                | tip.toLowerCase().equals("xmf") | tip.toLowerCase().equals("mxmf")
                                | tip.toLowerCase().equals("rtttl") | tip.toLowerCase().equals("rtx")
                                | tip.toLowerCase().equals("ota") | tip.toLowerCase().equals("imy")
                                | tip.toLowerCase().equals("mkv") | tip.toLowerCase().equals("wav")
                                | tip.toLowerCase().equals("ogg"))
                        {
                            UploadMusic();
                        } else
                        {
                            G.showCustomToast("فرمت فایل انتخابی پشتیبانی نمی گردد !!!", R.drawable.ic_launcher);
                        }
                    } else
                    {
                        G.showCustomToast("حجم فایل کمتر از 15 مگابایت مورد قبول است !!!", R.drawable.ic_launcher);
                    }
                } else
                {
                    G.showCustomToast("اشکال در انتخاب فایل !!!", R.drawable.ic_launcher);
                }
            }
        }

    }

}
