/*
 * Runs a shop screen where coins are spent on timed features, converted into points or sent to
 * another user, and where a profile music file or link is handed to the server. onCreate fills
 * paramscheck and starts usercheck. Its result, posted back to the UI thread, sets est, the three
 * status labels and the G.end_* values. The rooh, music and voice dialogs read those values. Each
 * purchase fills an instance parameter list, runs a Commands call on a new thread, and posts the
 * outcome through a Handler made on the UI thread; G.coin and the encrypted "kjkj" preference then
 * change through the shared editor. The file upload goes musicok, then picker, then
 * onActivityResult (which sets fileName and toFile), then UploadTask, whose onPostExecute passes
 * the uploaded name to Commands.actmusic.
 */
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen offering paid options; the methods shown build dialogs on G.currentActivity and react to
 * the coin balance in G.coin.
 *
 * Screen for coin transfers between users. The editor must be set before send() runs, because the
 * success paths write the balance through it.
 */
@SuppressWarnings("deprecation")
public class Buys extends ActionBarApplication
{

    /**
     * Progress dialog of the link path in musicok. It is shown before the HEAD check in exists()
     * and dismissed after a failed check or after the actmusic result has been handled. The local
     * Dialog named dialog in freepoint hides this field inside that method.
     */
    private static ProgressDialog dialog;
    /**
     * Status label for the rooh feature. usercheck writes it, and it stays on its pending-inquiry
     * text until that result arrives.
     */
    static TextView tab02;
    /**
     * HTTP status of the last upload. uploadFile writes it from the worker thread and
     * onPostExecute compares it with 200. onActivityResult resets it to 0 before each upload so
     * that an earlier success does not carry over.
     */
    private static int serverResponseCode = 0;
    /**
     * Upload progress dialog shared by UploadMusic and every UploadTask callback. It must be
     * created before execute() runs, because onPreExecute shows it straight away.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Balance label. onCreate fills it once and onResume refreshes it from G.coin each time the
     * screen returns to the foreground.
     */
    public static TextView maincoin;

    /**
     * Editor taken from the "Prefs" preferences in onCreate. finalrooh, finalmusic, finalvoice,
     * freepoint and send all store the new balance under "kjkj" through it. The two checkuser
     * results in freepoint and send also store "iii" through it.
     */
    private android.content.SharedPreferences.Editor editor;
    private SharedPreferences shared;
    /**
     * Tappable tiles of the shop. onCreate looks each one up and routes its click to a method or
     * an activity.
     */
    private LinearLayout rooh, music, theme, support, send, convert, gift,
            stiker, profile, post, sendphoto, sendvoice, effectfont,
            background;
    /**
     * Parameter list for the rooh on/off request. It is static and rebuilt by act_rooh on every
     * call.
     */
    static ArrayList<NameValuePair> paramsactrooh;
    /**
     * Shared by freepoint and send. Each flow assigns a fresh list just before starting the thread
     * that passes it to Commands.
     */
    private ArrayList<NameValuePair> paramsbuyuser;
    /**
     * Credentials and device fields for Commands.checkuser. onCreate, freepoint and send each
     * rebuild it with the current values before starting their inquiry thread.
     */
    private ArrayList<NameValuePair> paramscheck;
    private ArrayList<NameValuePair> paramsmusic;
    private ArrayList<NameValuePair> paramsrooh;
    private ArrayList<NameValuePair> paramsvoice;
    /**
     * The bed* fields hold the price of the chosen tier and the coin* fields hold G.coin minus
     * that price. For example, a balance of 450 and the 300-coin rooh tier give bedrooh 300 and
     * coinrooh 150.
     */
    private int bedmusic;
    private int bedrooh;
    private int bedvoice;
    private int coinmusic;
    private int coinrooh;
    private int coinvoice;
    /**
     * Set by onActivityResult. toFile is the renamed file that UploadTask sends, and fileName is
     * its last path segment, which onPostExecute appends to G.DOWNLOADMUSIC.
     */
    private String fileName;
    private File toFile;
    private TextView tab01;
    private TextView tab03;
    /**
     * True only after usercheck has parsed a user record. rooh, music and sendvoice show the
     * connection-problem dialog while it is false, which includes the time before the first
     * inquiry answers.
     */
    private boolean est = false;

    @Override
    protected void onDestroy()
    {

        finish();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {

        // maincoin is static and is assigned inside onCreate's try block. The catch keeps onResume
        // running if that assignment never happened and setText fails.
        try
        {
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
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buys);

        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);

        try
        {

            setActionBar2("فروشگاه کافه تلگراف");

            // One editor is taken here and reused by every later preference write on this screen,
            // so those writes depend on onCreate having reached this line.
            shared = getSharedPreferences("Prefs", MODE_PRIVATE);
            editor = shared.edit();

            // Check
            paramscheck = new ArrayList<NameValuePair>();
            paramscheck.add(new BasicNameValuePair("password", G.passwords));
            paramscheck.add(new BasicNameValuePair("email", G.emails));
            paramscheck.add(new BasicNameValuePair("macid", G.macwifi));
            paramscheck.add(new BasicNameValuePair("ipaddress", G.ipaddress));
            paramscheck.add(new BasicNameValuePair("version", G.version));
            paramscheck.add(new BasicNameValuePair("and_ver", "" + G.androidOS));
            paramscheck.add(new BasicNameValuePair("device_model", "" + G.device_model));

            // usercheck is started before tab01 to tab03 are looked up below. Its result is posted
            // through a Handler bound to this UI thread, so it cannot run until onCreate has
            // returned and those fields are set.
            usercheck();

            // maincoin is assigned only here, after the inquiry has started. onResume relies on it
            // through its own try block.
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

            // Both tiles are hidden. Their click handlers further down only show a toast.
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

            // Each ImageView gets a file under G.STOREPIC. img01 takes buy15.png, while img02 to
            // img14 take the matching numbers buy02 to buy14.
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

            // The balance is shown at once. The three tab labels keep this pending text until
            // usercheck's result replaces it with an active or inactive state, or with a retry
            // text on failure.
            maincoin.setText("" + G.coin);
            tab01.setText("در حال استعلام");
            tab02.setText("در حال استعلام");
            tab03.setText("در حال استعلام");

            // دکمه خرید:
            buy.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // BuyCoin opens only when the package manager returns a launch intent for the
                    // store package named here. Otherwise a toast is shown. The same test is
                    // repeated in every buy-coin button of the insufficient-coins dialogs below.
                    if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null)
                    {
                        Intent intent = new Intent(G.context, BuyCoin.class);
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
                    // Opens the ListBuy activity. The intent is built from G.context and carries
                    // FLAG_ACTIVITY_NEW_TASK, like the other tiles that open activities.
                    Intent intent = new Intent(G.context, ListBuy.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            convert.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the convert tile starts the coins-to-points flow in freepoint.
                    freepoint();
                }
            });

            // پیامک شارژ:
            send.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the send tile starts the coin transfer flow, which opens with the
                    // 30-coin fee dialog.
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
                    // The profile and post tiles are hidden above, so this toast is reached only
                    // if their visibility is changed.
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
        // The music picker result is handled only when G.mPn is not null. The superclass receives
        // the result only when G.mPn.handleActivityResult returns false, and the request code 10
        // branch below runs in both cases.
        if (G.mPn != null)
        {
            if (G.mPn.handleActivityResult(requestcode, resultcode, detail))
            {

            } else
            {
                super.onActivityResult(requestcode, resultcode, detail);
            }

            long sizefile;
            // Request code 10 is the audio pick started by musicok. The non-short-circuit &
            // evaluates both sides, and a null detail skips the branch.
            if (detail != null & requestcode == 10)
            {
                Uri selectedmusic = detail.getData();
                String[] filePathColumn = { MediaStore.Audio.Media.DATA };

                // The picked item is resolved to a filesystem path through its DATA column.
                // A missing cursor, an empty result or a missing path ends with the selection-error
                // toast.
                Cursor cursor = G.currentActivity.getContentResolver().query(selectedmusic, filePathColumn,
                        null, null, null);
                String musicPath = null;
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0)
                        {
                            musicPath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                if (musicPath == null)
                {
                    G.showCustomToast("اشکال در انتخاب فایل !!!", R.drawable.ic_launcher);
                    return;
                }
                // The path from the DATA column must name an existing file. Otherwise the same
                // selection-error toast as for a missing path is shown.
                File fromFile = new File(musicPath);
                if (fromFile.exists())
                {
                    // The size is read from the provider's SIZE column for the same picked item,
                    // not from the File object.
                    String[] proj = { MediaStore.Audio.Media.SIZE };
                    Cursor cursors = G.currentActivity.getContentResolver().query(selectedmusic, proj, null, null, null);
                    sizefile = -1;
                    if (cursors != null)
                    {
                        if (cursors.moveToFirst())
                        {
                            int size_index = cursors.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                            String siz = cursors.getString(size_index);
                            // The SIZE column is parsed as a long. A missing or non-numeric value
                            // leaves sizefile at -1.
                            try
                            {
                                sizefile = Long.parseLong(siz);
                            } catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        cursors.close();
                    }
                    if (sizefile < 0)
                    {
                        G.showCustomToast("اشکال در انتخاب فایل !!!", R.drawable.ic_launcher);
                        return;
                    }
                    // 15 MB upload limit
                    if (sizefile < 15728640)
                    {
                        // The extension is everything after the last dot of the original path. A
                        // path with no dot gives lastIndexOf -1, so substring(0) returns the whole
                        // path, which matches no accepted extension and ends with the format
                        // toast.
                        String tip = musicPath.substring(musicPath.lastIndexOf('.') + 1);
                        // Spaces become underscores and percent signs are dropped. For example,
                        // /sdcard/Music/My Song%1.mp3 becomes /sdcard/Music/My_Song1.mp3, and
                        // fileName keeps only My_Song1.mp3.
                        fileName = musicPath.replace(" ", "_");
                        fileName = fileName.replace("%", "");
                        toFile = new File(fileName);
                        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                        // The file is moved to the cleaned path so that the file UploadTask reads
                        // from toFile matches the name later sent with G.DOWNLOADMUSIC. The move
                        // happens before the extension test, so it also applies to files that test
                        // then refuses.
                        fromFile.renameTo(toFile);
                        // Reset so that onPostExecute judges only the status of the upload about
                        // to start.
                        serverResponseCode = 0;

                        // Each test lowercases tip, so MP3 and mp3 both pass. The 17 accepted
                        // extensions here are the same list that musicok checks for typed links.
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
                            // Starts the progress dialog and the UploadTask, which reads the
                            // toFile and fileName values set just above.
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


    /**
     * Shows the rooh options, or the management dialog when a rooh period is already running, or a
     * connection-problem dialog when the user inquiry has not succeeded.
     */
    private void rooh()
	{
		try {
			// While est is false, the only outcome is a one-button dialog whose button just
			// dismisses it. No purchase can start.
			if(!est)
			{
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			TextView tvasat = (TextView) dialog01.findViewById(R.id.vasat);
			// The vasat view and the second button are hidden, so custom_dialog2 shows only the
			// message and one button.
			tvasat.setVisibility(View.GONE);
			txt.setText("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u061b \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u060c \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u06cc\u06a9\u0628\u0627\u0631 \u0627\u0632 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u062e\u0627\u0631\u062c \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn02.setVisibility(View.GONE);
			btn01.setText("\u0628\u0627\u0634\u0647");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();

					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
			}
			else
			{
				// The & operators evaluate every part. When end_rooh is non-empty, is not the text
				// "null" and passes G.timecheck, the management dialog opens instead of the price
				// list.
				if((!G.end_rooh.equals("")
						& !G.end_rooh.equals(null)
						& !G.end_rooh.equals("null"))
						& G.timecheck(G.end_rooh))
				{
					roohok();
				}
				else
				{
			final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// custom_dialog14 gives three buttons. btn01 is the 30-day tier for 300 coins, btn02
			// the 7-day tier for 100 and btn03 the 1-day tier for 30.
			dialog01.setContentView(R.layout.custom_dialog14);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0628\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u062d\u0627\u0644\u062a \u0631\u0648\u062d \u060c \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 \u0628\u0647 \u06a9\u0627\u0641\u0647 \u062a\u0644\u06af\u0631\u0627\u0641 \u0631\u0627 \u062a\u062c\u0631\u0628\u0647 \u06a9\u0646\u06cc\u062f . \u062f\u0631 \u0627\u06cc\u0646 \u0635\u0648\u0631\u062a \u0686\u0631\u0627\u063a \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0631\u0648\u0634\u0646 \u0646\u062e\u0648\u0627\u0647\u062f \u0634\u062f \u0648 \u0628\u0627\u0632\u062f\u06cc\u062f \u0634\u0645\u0627 \u0627\u0632 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u062b\u0628\u062a \u0646\u062e\u0648\u0627\u0647\u062f \u06af\u0631\u062f\u06cc\u062f .\n" +
					"\u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc : \u062f\u0631 \u0635\u0648\u0631\u062a \u0641\u0639\u0627\u0644 \u0628\u0648\u062f\u0646 \u062d\u0627\u0644\u062a \u0631\u0648\u062d \u060c \u0644\u0648\u06af\u0648\u06cc \u06a9\u0627\u0641\u0647 \u062a\u0644\u06af\u0631\u0627\u0641 \u062f\u0631 \u0635\u0641\u062d\u0647 \u0627\u0635\u0644\u06cc \u0628\u0647 \u0634\u06a9\u0644 \u0631\u0648\u062d \u062e\u0648\u0627\u0647\u062f \u0634\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			Button btn03 = (Button) dialog01.findViewById(R.id.btn03);
			btn01.setText("30 \u0631\u0648\u0632\u0647\n300 \u0633\u06a9\u0647");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// The price list closes first. The tier then either shows the
						// insufficient-coins dialog or starts the request.
						dialog01.dismiss();
				
						// The balance is checked before any request is built. With exactly 300
						// coins the purchase proceeds and the stored balance becomes 0.
						if(G.coin<300)
						{
				// This dialog01 hides the outer one for the rest of the block. The dismiss calls
				// in its buttons close the insufficient-coins dialog, not the price list.
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u062d\u0627\u0644\u062a \u0631\u0648\u062d 30 \u0631\u0648\u0632\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PackageManager pm = G.context.getPackageManager();
						Intent haveIntent = pm.getLaunchIntentForPackage("com.farsitel.bazaar"); 
						if (haveIntent != null) 
						{
							// When the store launch intent exists, BuyCoin opens. Otherwise a
							// toast explains why. In both cases the insufficient-coins dialog is
							// dismissed afterwards.
							Intent i = new Intent(G.context, BuyCoin.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						else
						{
							G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);
						}
						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
						}
						else
						{
							// For example, a balance of 450 gives coinrooh 150. G.coin itself
							// stays unchanged until finalrooh sees a successful result.
							bedrooh=300;
							coinrooh=G.coin-bedrooh;
				    		// A new list replaces the previous one, so the worker thread in
				    		// finalrooh sends only this tier's sku, desc and type. G.RandomCode()
				    		// is called afresh for each request's token.
				    		paramsrooh = new ArrayList<NameValuePair>();
				       		paramsrooh.add(new BasicNameValuePair("email", G.emails));
						   	paramsrooh.add(new BasicNameValuePair("password", G.passwords));
						   	paramsrooh.add(new BasicNameValuePair("token", "" + G.RandomCode()));
						   	paramsrooh.add(new BasicNameValuePair("sku", "Hidden_Input_30Day"));
						   	paramsrooh.add(new BasicNameValuePair("desc", "\u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 30 \u0631\u0648\u0632\u0647 "));
						   	// The type value follows the tier: 3 for 30 days, 2 for 7 days and 1
						   	// for 1 day. The 7-day and 1-day branches below set it the same way.
						   	paramsrooh.add(new BasicNameValuePair("type", "3"));
		    				// finalrooh receives the balance that was computed before the request.
		    				// On success it becomes G.coin and is stored under "kjkj".
		    				finalrooh(coinrooh,bedrooh);
						}
			
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			// Same flow as the 30-day tier, with a price of 100, the Hidden_Input_7Day sku and
			// type 2.
			btn02.setText("7 \u0631\u0648\u0632\u0647\n100 \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
				
						
				
						if(G.coin<100)
						{
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u062d\u0627\u0644\u062a \u0631\u0648\u062d 7 \u0631\u0648\u0632\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PackageManager pm = G.context.getPackageManager();
						Intent haveIntent = pm.getLaunchIntentForPackage("com.farsitel.bazaar"); 
						if (haveIntent != null) 
						{
							Intent i = new Intent(G.context, BuyCoin.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						else
						{
							G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);
						}
						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
						}
						else
						{
							// For example, a balance of 120 gives coinrooh 20 after the 100-coin
							// tier succeeds.
							bedrooh=100;
							coinrooh=G.coin-bedrooh;
							
				    		paramsrooh = new ArrayList<NameValuePair>();
				       		paramsrooh.add(new BasicNameValuePair("email", G.emails));
						   	paramsrooh.add(new BasicNameValuePair("password", G.passwords));
						   	paramsrooh.add(new BasicNameValuePair("token", "" + G.RandomCode()));
						   	paramsrooh.add(new BasicNameValuePair("sku", "Hidden_Input_7Day"));
						   	paramsrooh.add(new BasicNameValuePair("desc", "\u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 7 \u0631\u0648\u0632\u0647 "));
						   	paramsrooh.add(new BasicNameValuePair("type", "2"));
		    				finalrooh(coinrooh,bedrooh);
						}
			
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			// Same flow with a price of 30, the Hidden_Input_1Day sku and type 1. A balance of 29
			// gets the insufficient-coins dialog, while 30 proceeds.
			btn03.setText("\u06cc\u06a9 \u0631\u0648\u0632\u0647\n30 \u0633\u06a9\u0647");
			btn03.setTypeface(G.sansl);
			btn03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn03.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
				
						
				
						if(G.coin<30)
						{
				final Dialog dialog01 = new Dialog(G.currentActivity);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u062d\u0627\u0644\u062a \u0631\u0648\u062d \u06cc\u06a9 \u0631\u0648\u0632\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txt.setLineSpacing(10, 1.0f);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						PackageManager pm = G.context.getPackageManager();
						Intent haveIntent = pm.getLaunchIntentForPackage("com.farsitel.bazaar"); 
						if (haveIntent != null) 
						{
							Intent i = new Intent(G.context, BuyCoin.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						else
						{
							G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);
						}
						dialog01.dismiss();
					
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
						}
						else
						{
							bedrooh=30;
							coinrooh=G.coin-bedrooh;
							
				    		paramsrooh = new ArrayList<NameValuePair>();
				       		paramsrooh.add(new BasicNameValuePair("email", G.emails));
						   	paramsrooh.add(new BasicNameValuePair("password", G.passwords));
						   	paramsrooh.add(new BasicNameValuePair("token", "" + G.RandomCode()));
						   	paramsrooh.add(new BasicNameValuePair("sku", "Hidden_Input_1Day"));
						   	paramsrooh.add(new BasicNameValuePair("desc", "\u0648\u0631\u0648\u062f \u067e\u0646\u0647\u0627\u0646 \u06cc\u06a9 \u0631\u0648\u0632\u0647 "));
						   	paramsrooh.add(new BasicNameValuePair("type", "1"));
		    				finalrooh(coinrooh,bedrooh);
						}
			
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
			dialog01.show();
			}
				}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * Reports the rooh end date through G.timeset and offers only the switch that changes the
     * current state.
     */
    private void roohok() {
// Custom Dialog
        final Dialog dialog01 = new Dialog(G.currentActivity);
// Cancel Default Title
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
// Set Custom Layout
        dialog01.setContentView(R.layout.custom_dialog2);
// Customize Layout Content
        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
        TextView vasat = (TextView) dialog01.findViewById(R.id.vasat);
        vasat.setVisibility(View.GONE);
        // G.act_rooh is read once when the dialog is built, so the visible button reflects the
        // state at that moment.
        boolean act_rooh = G.act_rooh == 1;
        txt.setText("حالت روح تا تاریخ " + G.timeset(G.end_rooh) + " برای شما فعال می باشد . برای روشن یا خاموش نمودن آن از گزینه های زیر استفاده نمایید .");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setLineSpacing(10, 1f);
        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
        Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

        // When the mode is on (act_rooh is 1) and G.timecheck accepts end_rooh, only btn01
        // remains, which sends 0. In every other case only btn02 remains, which sends 1.
        if ((act_rooh) & G.timecheck(G.end_rooh))
            btn02.setVisibility(View.GONE);
        else
            btn01.setVisibility(View.GONE);

        btn01.setText("خاموش");
        btn01.setTypeface(G.sansl);
        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The dialog closes before act_rooh starts its background request. Nothing in
                    // this method waits for that request or shows its result.
                    dialog01.dismiss();
                    act_rooh(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btn02.setText("روشن");
        btn02.setTypeface(G.sansl);
        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    dialog01.dismiss();
                    act_rooh(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog01.show();
    }

    /**
     * One-button notice with the voice end date from G.timeset. It is opened by sendvoice for an
     * active period and by finalvoice after a purchase.
     */
    private void voiceok() {
// Custom Dialog
        final Dialog dialog01 = new Dialog(G.currentActivity);
// Cancel Default Title
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
// Set Custom Layout
        dialog01.setContentView(R.layout.custom_dialog2);
// Customize Layout Content
        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
        TextView vasat = (TextView) dialog01.findViewById(R.id.vasat);
        vasat.setVisibility(View.GONE);
        txt.setText("امکان ضبط و ارسال صدا در پیام خصوصی تا تاریخ " + G.timeset(G.end_voice) + " برای شما فعال می باشد .");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setLineSpacing(10, 1f);
        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
        Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
        // Only btn01 is shown, and it just dismisses the notice.
        btn02.setVisibility(View.GONE);

        btn01.setText("باشه");
        btn01.setTypeface(G.sansl);
        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    dialog01.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog01.show();
    }

    /**
     * Sends paramsrooh through Commands.finalrooh on a new thread, then handles the answer on the
     * thread that called this method. coins is the balance to store on success.
     */
    private void finalrooh(final int coins, final int time) {
        try {
            // The Handler is created on the calling thread, which is the UI thread when a tier
            // button calls this. The posted runnable can therefore touch views and open roohok.
            final Handler mHandler = new Handler();
            Thread thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Commands.finalrooh runs on the worker thread with whatever paramsrooh holds
                    // at that moment. The result is read from Commands.resultfinalrooh only after
                    // the call has returned.
                    Commands.finalrooh(paramsrooh);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any result text containing a hyphen counts as success, and that
                                // same text becomes the new end_rooh. Any other text, including an
                                // empty one, shows the retry toast and changes neither G.coin nor
                                // the preferences.
                                if (Commands.resultfinalrooh.contains("-")) {
                                    try {
                                        // The balance becomes the value fixed when the tier was
                                        // chosen, for example 450 − 300 = 150, rather than G.coin
                                        // minus the price at this moment.
                                        G.coin = coins;
                                        // The new balance is stored as armorEncrypt output under
                                        // "kjkj". If encryption throws, the exception is printed
                                        // and nothing is stored, although G.coin has already
                                        // changed.
                                        editor.putString("kjkj", G.crypto.armorEncrypt("" + coins));
                                        editor.apply();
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

                                    // end_rooh is set before roohok runs, because roohok builds
                                    // its date text and button choice from it.
                                    G.end_rooh = Commands.resultfinalrooh;
                                    roohok();
                                } else {
                                    G.showCustomToast("خطا در فعالسازی حالت روح ، درخواست تکرار شود", R.drawable.ic_launcher);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	// Profile-music purchase flow: offers 1-year, 6-month and 1-month plans paid in coins.
	private void music() {

		try {
			// Same gate as in rooh: until usercheck has set est, only the connection-problem
			// dialog appears.
			if(est == false)
			{
				final Dialog dialog01 = new Dialog(G.currentActivity);
				dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog01.setContentView(R.layout.custom_dialog2);
				TextView txt = (TextView) dialog01.findViewById(R.id.txt);
				TextView v = (TextView) dialog01.findViewById(R.id.vasat);
				v.setVisibility(View.GONE);
				txt.setText("کاربر گرامی ؛ به دلیل عدم برقراری ارتباط با سرور ، ارتباط اینترنت خود را بررسی و یکبار از فروشگاه خارج و دوباره وارد شوید .");
				txt.setTypeface(G.sans);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt.setLineSpacing(10, 1);
				Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
				Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
				btn02.setVisibility(View.GONE);
				btn01.setText("باشه");
				btn01.setTypeface(G.sansl);
				btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				btn01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							dialog01.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				dialog01.show();
			}
			else
			{
				// Every condition is evaluated because & is used. An active music period skips the
				// price list and goes straight to musicok, where the file or link is submitted.
				if (!G.end_music.equals("") & !G.end_music.equals(null) & !G.end_music.equals("null") & G.timecheck(G.end_music)) {
					musicok();
				} else {
					final Dialog dialog01 = new Dialog(G.currentActivity);
					dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// The three buttons offer 1 year for 1000 coins, 6 months for 500 and 1 month
					// for 100. Each closes the list before checking the balance.
					dialog01.setContentView(R.layout.custom_dialog14);
					TextView txt = (TextView) dialog01.findViewById(R.id.txt);
					txt.setText("با فعالسازی موزیک پروفایل ، میتوانید برای پروفایل خود آهنگ اختصاصی به سرور ارسال نمایید . در این صورت هنگام بازدید کاربران از پروفایل شما ، آهنگ پروفایل پخش میگردد .");
					txt.setTypeface(G.sans);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					txt.setLineSpacing(10, 1);
					Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
					Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
					Button btn03 = (Button) dialog01.findViewById(R.id.btn03);
					btn01.setText("یک سال\n1000 سکه");
					btn01.setTypeface(G.sansl);
					btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					btn01.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								dialog01.dismiss();

								// Below the price, a separate dialog0 offers cancel or the
								// buy-coin path. With enough coins the purchase request is built
								// instead.
								if (G.coin < 1000) {
									final Dialog dialog0 = new Dialog(G.currentActivity);
									dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog0.setContentView(R.layout.custom_dialog2);
									TextView txt0 = (TextView) dialog0.findViewById(R.id.txt);
									txt0.setText("شما سکه کافی برای فعالسازی موزیک پروفایل یک ساله ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
									txt0.setTypeface(G.sans);
									txt0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									txt0.setLineSpacing(10, 1);
									Button btn0 = (Button) dialog0.findViewById(R.id.btn01);
									Button btn1 = (Button) dialog0.findViewById(R.id.btn02);
									btn0.setText("انصراف");
									btn0.setTypeface(G.sansl);
									btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn0.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									btn1.setText("خرید سکه");
									btn1.setTypeface(G.sansl);
									btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
													Intent intent = new Intent(G.context, BuyCoin.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												} else {
													G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
												}
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									dialog0.show();
								} else {
									// For example, a balance of 1200 gives coinmusic 200, which
									// finalmusic stores only if the server's answer contains a
									// hyphen.
									bedmusic = 1000;
									coinmusic = G.coin - bedmusic;
									paramsmusic = new ArrayList<NameValuePair>();
									paramsmusic.add(new BasicNameValuePair("email", G.emails));
									paramsmusic.add(new BasicNameValuePair("password", G.passwords));
									paramsmusic.add(new BasicNameValuePair("token", "" + G.RandomCode()));
									// The sku and type identify the tier: MUSIC_12MOUNTH with type
									// 3, MUSIC_6MOUNTH with type 2 and MUSIC_1MOUNTH with type 1.
									// The list is rebuilt on each tap.
									paramsmusic.add(new BasicNameValuePair("sku", "MUSIC_12MOUNTH"));
									paramsmusic.add(new BasicNameValuePair("desc", "موزیک پروفایل 12 ماه "));
									paramsmusic.add(new BasicNameValuePair("type", "3"));
									finalmusic(coinmusic, bedmusic);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					btn02.setText("6 ماه\n500 سکه");
					btn02.setTypeface(G.sansl);
					btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					btn02.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								dialog01.dismiss();

								if (G.coin < 500) {
									final Dialog dialog0 = new Dialog(G.currentActivity);
									dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog0.setContentView(R.layout.custom_dialog2);
									TextView txt0 = (TextView) dialog0.findViewById(R.id.txt);
									txt0.setText("شما سکه کافی برای فعالسازی موزیک پروفایل 6 ماهه ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
									txt0.setTypeface(G.sans);
									txt0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									txt0.setLineSpacing(10, 1);
									Button btn0 = (Button) dialog0.findViewById(R.id.btn01);
									Button btn1 = (Button) dialog0.findViewById(R.id.btn02);
									btn0.setText("انصراف");
									btn0.setTypeface(G.sansl);
									btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn0.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									btn1.setText("خرید سکه");
									btn1.setTypeface(G.sansl);
									btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
													Intent intent = new Intent(G.context, BuyCoin.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												} else {
													G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
												}
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									dialog0.show();
								} else {
									// For example, a balance of 640 leaves coinmusic 140 after the
									// 6-month tier.
									bedmusic = 500;
									coinmusic = G.coin - bedmusic;
									paramsmusic = new ArrayList<NameValuePair>();
									paramsmusic.add(new BasicNameValuePair("email", G.emails));
									paramsmusic.add(new BasicNameValuePair("password", G.passwords));
									paramsmusic.add(new BasicNameValuePair("token", "" + G.RandomCode()));
									paramsmusic.add(new BasicNameValuePair("sku", "MUSIC_6MOUNTH"));
									paramsmusic.add(new BasicNameValuePair("desc", "موزیک پروفایل 6 ماه "));
									paramsmusic.add(new BasicNameValuePair("type", "2"));
									finalmusic(coinmusic, bedmusic);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					btn03.setText("یک ماه\n100 سکه");
					btn03.setTypeface(G.sansl);
					btn03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					btn03.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								dialog01.dismiss();

								if (G.coin < 100) {
									final Dialog dialog0 = new Dialog(G.currentActivity);
									dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog0.setContentView(R.layout.custom_dialog2);
									TextView txt0 = (TextView) dialog0.findViewById(R.id.txt);
									txt0.setText("شما سکه کافی برای فعالسازی موزیک پروفایل یک ماهه ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
									txt0.setTypeface(G.sans);
									txt0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									txt0.setLineSpacing(10, 1);
									Button btn0 = (Button) dialog0.findViewById(R.id.btn01);
									Button btn1 = (Button) dialog0.findViewById(R.id.btn02);
									btn0.setText("انصراف");
									btn0.setTypeface(G.sansl);
									btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn0.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									btn1.setText("خرید سکه");
									btn1.setTypeface(G.sansl);
									btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
													Intent intent = new Intent(G.context, BuyCoin.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												} else {
													G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
												}
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									dialog0.show();
								} else {
									// The 1-month tier needs 100 coins. A balance of exactly 100
									// leaves coinmusic 0.
									bedmusic = 100;
									coinmusic = G.coin - bedmusic;
									paramsmusic = new ArrayList<NameValuePair>();
									paramsmusic.add(new BasicNameValuePair("email", G.emails));
									paramsmusic.add(new BasicNameValuePair("password", G.passwords));
									paramsmusic.add(new BasicNameValuePair("token", "" + G.RandomCode()));
									paramsmusic.add(new BasicNameValuePair("sku", "MUSIC_1MOUNTH"));
									paramsmusic.add(new BasicNameValuePair("desc", "موزیک پروفایل یک ماه "));
									paramsmusic.add(new BasicNameValuePair("type", "1"));
									finalmusic(coinmusic, bedmusic);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					dialog01.show();
				}
			}





		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Voice-sending purchase. It has the same shape as music: a connection gate, a notice for an
	 * active period, or three priced tiers.
	 */
	private void sendvoice() {	
		try {							
			// Without a successful inquiry (est false), only the one-button connection dialog
			// appears.
			if(!est){
				final Dialog dialog01 = new Dialog(G.currentActivity);
				dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog01.setContentView(R.layout.custom_dialog2);
				TextView txt = (TextView)dialog01.findViewById(R.id.txt);					
				TextView vasat = (TextView)dialog01.findViewById(R.id.vasat);
				vasat.setVisibility(View.GONE);
				txt.setText("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u061b \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u060c \u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u06cc\u06a9\u0628\u0627\u0631 \u0627\u0632 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u062e\u0627\u0631\u062c \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f .");
				txt.setTypeface(G.sans);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
				txt.setLineSpacing(10, 1);
				Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
				Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
				btn02.setVisibility(View.GONE);
				btn01.setText("\u0628\u0627\u0634\u0647");
				btn01.setTypeface(G.sansl);
				btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				btn01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							dialog01.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}				
					}
				});
				dialog01.show();
			}else{
					// voice sending is already active and not expired
					if(!G.end_voice.equals("") & !G.end_voice.equals(null) & !G.end_voice.equals("null") & !G.end_voice.equals("0") & G.timecheck(G.end_voice)){
						voiceok();
					}else{
						final Dialog dialog01 = new Dialog(G.currentActivity);
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog14);
						TextView txt = (TextView)dialog01.findViewById(R.id.txt);						
						txt.setText("\u0628\u0627 \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0645\u06a9\u0627\u0646 \u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u060c \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u062f\u0631 \u067e\u06cc\u0627\u0645 \u062e\u0635\u0648\u0635\u06cc \u0628\u0631\u0627\u06cc \u062f\u0648\u0633\u062a\u0627\u0646 \u062e\u0648\u062f \u0628\u0647 \u0631\u0627\u062d\u062a\u06cc \u0635\u062f\u0627 \u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0646\u0645\u0627\u06cc\u06cc\u062f . ");
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
						txt.setLineSpacing(10, 1);
						Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
						Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
						// btn01 sells 1 year for 3000 coins, btn02 6 months for 1800 and btn03 1
						// month for 350.
						Button btn03 = (Button)dialog01.findViewById(R.id.btn03);
						btn01.setText("\u06cc\u06a9 \u0633\u0627\u0644\n3000 \u0633\u06a9\u0647");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog01.dismiss();
									if(G.coin < 3000){
										// This dialog01 hides the outer tier list, so its cancel
										// and buy buttons close only the insufficient-coins
										// dialog.
										final Dialog dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView)dialog01.findViewById(R.id.txt);								
										txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u06cc\u06a9 \u0633\u0627\u0644\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
										Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
										btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn02.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {		
													if(G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null){									
														Intent intent = new Intent(G.context, BuyCoin.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent );
													}else{							
														G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!", R.drawable.ic_launcher);
													}
													dialog01.dismiss();										
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										dialog01.show();
									}else{
										// For example, a balance of 3500 gives coinvoice 500.
										// finalvoice stores its first argument as the new balance
										// on success.
										bedvoice = 3000;
										coinvoice = G.coin - bedvoice;
										paramsvoice = new ArrayList<NameValuePair>();
										paramsvoice.add(new BasicNameValuePair("email", G.emails));		
										paramsvoice.add(new BasicNameValuePair("password", G.passwords));
										paramsvoice.add(new BasicNameValuePair("token", ""+G.RandomCode()));
										// The sku and type go with the tier: VOICE_12MOUNTH with
										// type 3, VOICE_6MOUNTH with type 2 and VOICE_1MOUNTH with
										// type 1.
										paramsvoice.add(new BasicNameValuePair("sku","VOICE_12MOUNTH"));
										paramsvoice.add(new BasicNameValuePair("desc","\u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 12 \u0645\u0627\u0647 "));
										paramsvoice.add(new BasicNameValuePair("type", "3"));
										finalvoice(coinvoice,coinvoice);
									}																						
								} catch (Exception e) {
									e.printStackTrace();
								}				
							}
						});
						btn02.setText("6 \u0645\u0627\u0647\n1800 \u0633\u06a9\u0647");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog01.dismiss();
									if(G.coin < 1800){
										final Dialog dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView)dialog01.findViewById(R.id.txt);								
										txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 6 \u0645\u0627\u0647\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
										Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
										btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn02.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													if(G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null){									
														Intent intent = new Intent(G.context, BuyCoin.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent );
													}else{							
														G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!", R.drawable.ic_launcher);
													}
													dialog01.dismiss();												
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										dialog01.show();
									}else{
										// For example, a balance of 2000 leaves coinvoice 200
										// after the 6-month tier.
										bedvoice = 1800;
										coinvoice = G.coin - bedvoice;
										paramsvoice = new ArrayList<NameValuePair>();
										paramsvoice.add(new BasicNameValuePair("email", G.emails));		
										paramsvoice.add(new BasicNameValuePair("password", G.passwords));
										paramsvoice.add(new BasicNameValuePair("token", ""+G.RandomCode()));
										paramsvoice.add(new BasicNameValuePair("sku","VOICE_6MOUNTH"));
										paramsvoice.add(new BasicNameValuePair("desc","\u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 6 \u0645\u0627\u0647 "));
										paramsvoice.add(new BasicNameValuePair("type", "2"));
										finalvoice(coinvoice,coinvoice);
									}																						
								} catch (Exception e) {
									e.printStackTrace();
								}				
							}
						});
						btn03.setText("\u06cc\u06a9 \u0645\u0627\u0647\n350 \u0633\u06a9\u0647");
						btn03.setTypeface(G.sansl);
						btn03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn03.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									dialog01.dismiss();
									if(G.coin < 350){
										final Dialog dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView)dialog01.findViewById(R.id.txt);								
										txt.setText("\u0634\u0645\u0627 \u0633\u06a9\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u06cc\u06a9 \u0645\u0627\u0647\u0647 \u0646\u062f\u0627\u0631\u06cc\u062f . \u062f\u0631 \u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0646\u0633\u0628\u062a \u0628\u0647 \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);			
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
										Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
										btn01.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										btn02.setText("\u062e\u0631\u06cc\u062f \u0633\u06a9\u0647");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn02.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													if(G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null){									
														Intent intent = new Intent(G.context, BuyCoin.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent );
													}else{							
														G.showCustomToast("\u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062e\u0631\u06cc\u062f \u0633\u06a9\u0647 \u060c \u0628\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u0627\u0631 \u0631\u0627 \u0646\u0635\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!", R.drawable.ic_launcher);
													}
													dialog01.dismiss();												
												} catch (Exception e) {
													e.printStackTrace();
												}				
											}
										});
										dialog01.show();
									}else{
										// The 1-month tier costs 350. A balance of 349 gets the
										// insufficient-coins dialog instead.
										bedvoice = 350;
										coinvoice = G.coin - bedvoice;
										paramsvoice = new ArrayList<NameValuePair>();
										paramsvoice.add(new BasicNameValuePair("email", G.emails));		
										paramsvoice.add(new BasicNameValuePair("password", G.passwords));
										paramsvoice.add(new BasicNameValuePair("token", ""+G.RandomCode()));
										paramsvoice.add(new BasicNameValuePair("sku","VOICE_1MOUNTH"));
										paramsvoice.add(new BasicNameValuePair("desc","\u0636\u0628\u0637 \u0648 \u0627\u0631\u0633\u0627\u0644 \u0635\u062f\u0627 \u06cc\u06a9 \u0645\u0627\u0647 "));
										paramsvoice.add(new BasicNameValuePair("type", "1"));
										finalvoice(coinvoice,coinvoice);
									}																						
								} catch (Exception e) {
									e.printStackTrace();
								}				
							}
						});
						dialog01.show();
					}	
				}		
		} catch (Exception e) {
			e.printStackTrace();
		}						
	}

    /**
     * Lets a user with an active music period either pick an audio file, which leads to
     * onActivityResult and UploadTask, or type a link that is checked with a HEAD request and then
     * passed to Commands.actmusic.
     */
    private void musicok() {
        //custom dialog
        final Dialog dialog01;
        dialog01 = new Dialog(G.currentActivity);
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog01.setContentView(R.layout.custom_dialog15);
        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
        final EditText link = (EditText) dialog01.findViewById(R.id.link);

        txt.setText("موزیک پروفایل تا تاریخ " + G.timeset(G.end_music) + " برای شما فعال می باشد .\n" +
                "جهت تکمیل عملیات ، نسبت به انتخاب آهنگ از گوشی یا ورود لینک موزیک و ارسال آن به سرور اقدام نمایید .");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        link.setTypeface(G.sans);
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt.setLineSpacing(10, 1);

        Button btn = (Button) dialog01.findViewById(R.id.btn02);
        btn.setText(" انتخاب موزیک \n" +
                "از گوشی و ارسال");
        btn.setTypeface(G.sansl);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the picker opens. The pick returns to onActivityResult
                // with request code 10, which is the only code that method handles for music.
                dialog01.dismiss();
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 10);
            }
        });

        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
        btn01.setText("ارسال لینک \n" +
                "موزیک");
        btn01.setTypeface(G.sansl);
        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gives a toast, and the dialog stays open so the link can be
                // typed.
                if (link.getText().toString().length() > 0) {

                    final String musicPath = link.getText().toString();
                    // The extension is the text after the last dot of the whole link. A link whose
                    // extension is followed by a query, such as one ending in mp3?dl=1, yields
                    // mp3?dl=1 and is refused as an unsupported format.
                    String tip = musicPath.substring(musicPath.lastIndexOf('.') + 1);
                    if (tip.toLowerCase().equals("mp3") | tip.toLowerCase().equals("amr") | tip.toLowerCase().equals("mp4")
                            | tip.toLowerCase().equals("m4a") | tip.toLowerCase().equals("aac") | tip.toLowerCase().equals("ts")
                            | tip.toLowerCase().equals("flac") | tip.toLowerCase().equals("mid") | tip.toLowerCase().equals("xmf")
                            | tip.toLowerCase().equals("mxmf") | tip.toLowerCase().equals("rtttl") | tip.toLowerCase().equals("rtx")
                            | tip.toLowerCase().equals("ota") | tip.toLowerCase().equals("imy") | tip.toLowerCase().equals("mkv")
                            | tip.toLowerCase().equals("wav") | tip.toLowerCase().equals("ogg")) {
                        // The static dialog field holds this progress dialog. Both the failure
                        // branch and the result runnable dismiss it.
                        dialog = ProgressDialog.show(G.currentActivity, "",
                                "در حال ارسال اطلاعات به سرور\n" + "لطفا صبور باشید ... ", true);
                        final Handler mHandler = new Handler();

                        // exists() performs a blocking HEAD request, so it runs on a new thread.
                        // Its answer is posted back to the UI thread through mHandler.
                        new Thread(new Runnable() {
                            private boolean bResponse;

                            @Override
                            public void run() {
                                // bResponse is a field of this Runnable, so the posted runnable
                                // below can read the value that the worker thread wrote.
                                bResponse = exists(musicPath);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            if (bResponse) {
                                                // This Handler is created inside a runnable that
                                                // already runs on the UI thread, so the actmusic
                                                // result is also handled there.
                                                final Handler mHandler = new Handler();
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ArrayList<NameValuePair> paramssend = new ArrayList<NameValuePair>();
                                                        paramssend.add(new BasicNameValuePair("email", G.emails));
                                                        paramssend.add(new BasicNameValuePair("password", G.passwords));
                                                        // The link is sent exactly as typed. The file path
                                                        // instead sends G.DOWNLOADMUSIC followed by
                                                        // fileName.
                                                        paramssend.add(new BasicNameValuePair("musicname", musicPath));
                                                        Commands.actmusic(paramssend);
                                                        try {
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // On actmusicok the link dialog closes. On a result
                                                                        // containing "code" it stays open with a retry
                                                                        // toast. The progress dialog is dismissed afterwards
                                                                        // in both cases, and for any other text as well.
                                                                        if (Commands.resultactmusic.contains("actmusicok")) {
                                                                            dialog01.dismiss();
                                                                            // This code already runs on the UI thread, so
                                                                            // runOnUiThread executes the toast at once instead
                                                                            // of queueing it.
                                                                            G.currentActivity.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    G.showCustomToast("لینک موزیک به سرور ارسال گردید ...", R.drawable.ic_launcher);
                                                                                }
                                                                            });
                                                                        }
                                                                        if (Commands.resultactmusic.contains("code")) {
                                                                            G.currentActivity.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                                }
                                                                            });

                                                                        }
                                                                        dialog.dismiss();
                                                                    } catch (NumberFormatException e) {
                                                                        e.printStackTrace();

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();

                                                                    }

                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }

                                                    }
                                                }).start();
                                            } else {
                                                // A link that does not answer HEAD with 200 gets
                                                // this toast, and the link dialog stays open so it
                                                // can be corrected.
                                                G.currentActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        G.showCustomToast(" لینک موزیک اشتباه می باشد !!!", R.drawable.ic_launcher);
                                                        dialog.dismiss();
                                                    }
                                                });

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                });


                            }
                        }).start();
                    } else {
                        G.showCustomToast(" فرمت فایل انتخابی پشتیبانی نمی گردد!!!", R.drawable.ic_launcher);
                    }


                } else {
                    G.showCustomToast(" لینک آهنگ وارد نگردیده است !!!", R.drawable.ic_launcher);
                }
            }
        });
        dialog01.show();
    }

    /**
     * Sends paramsmusic through Commands.finalmusic on a new thread and handles the answer through
     * a Handler made on the calling UI thread. coin is the balance to store on success.
     */
    private void finalmusic(final int coin, final int price) {

        try {
            final Handler mHandler = new Handler();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Commands.finalmusic(paramsmusic);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                // As in finalrooh, a hyphen anywhere in the answer counts as
                                // success, and the whole answer becomes end_music.
                                if (Commands.resultfinalmusic.contains("-")) {
                                    try {
                                        // The precomputed balance replaces G.coin and is stored
                                        // encrypted under "kjkj". A crypto exception leaves the
                                        // preference untouched but G.coin already updated.
                                        G.coin = coin;
                                        editor.putString("kjkj", G.crypto.armorEncrypt("" + coin));
                                        editor.apply();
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
                                    G.end_music = Commands.resultfinalmusic;
                                    // tab03 is updated directly, so the label matches without a
                                    // new inquiry. musicok then opens so the file or link can be
                                    // given straight away.
                                    tab03.setText("ارسال و پخش (فعال)");
                                    musicok();
                                } else {
                                    G.showCustomToast("خطا در فعالسازی موزیک ، درخواست تکرار شود", R.drawable.ic_launcher);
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

    /**
     * Sends paramsvoice through Commands.finalvoice on a new thread. On success it stores the
     * first argument as G.coin and in "kjkj", sets end_voice and tab01, and opens voiceok.
     */
    private void finalvoice(final int coin, final int price) {

        try {
            final Handler mHandler = new Handler();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Commands.finalvoice(paramsvoice);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                // A hyphen in the answer is the success test. Any other answer
                                // leaves G.coin, the preferences and tab01 unchanged and shows the
                                // retry toast.
                                if (Commands.resultfinalvoice.contains("-")) {
                                    try {
                                        G.coin = coin;
                                        editor.putString("kjkj", G.crypto.armorEncrypt("" + coin));
                                        editor.apply();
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

                                    // end_voice must be set before voiceok, which formats it with
                                    // G.timeset for its message.
                                    G.end_voice = Commands.resultfinalvoice;
                                    tab01.setText("از طریق پیام خصوصی (فعال)");
                                    voiceok();
                                } else {
                                    G.showCustomToast("خطا در فعالسازی ارسال صدا ، درخواست تکرار شود", R.drawable.ic_launcher);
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

    /**
     * Information dialog about the 30-coin support fee, built on custom_dialog with a single
     * button that only dismisses it. No request is sent.
     */
    private void support() {
        //custom dialog
        final Dialog dialog01;
        dialog01 = new Dialog(G.currentActivity);
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog01.setContentView(R.layout.custom_dialog);
        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
        txt.setText(" کاربر گرامی ، هزینه هر حمایت 30 سکه می باشد . پس از حمایت از پست ، پست انتخابی شما به ابتدای لیستهای تلگرافخانه و تلگراف ویژه منتقل میشود و در دسترس مجدد کاربران قرار گرفته و شانس مجدد افزایش بازدید و لایک را دارد . جهت حمایت از پست ، از منوی انتخابی بالای هر پست ، گزینه حمایت از پست را انتخاب نمایید .");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setLineSpacing(10, 1);
        Button btn = (Button) dialog01.findViewById(R.id.btn);
        btn.setText("خب");
        btn.setTypeface(G.sansl);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog01.dismiss();
            }
        });
        dialog01.show();
    }


    /**
     * Information dialog on sending media in private messages. Like support, it only shows text
     * and closes on its one button.
     */
    private void sendphoto() {
        //custom dialog
        final Dialog dialog01;
        dialog01 = new Dialog(G.currentActivity);
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog01.setContentView(R.layout.custom_dialog);
        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
        txt.setText(" کاربر گرامی ، شما می توانید از طریق پیام خصوصی برای سایر کاربران ؛ عکس ، فیلم و موزیک ارسال نمایید . لازم به ذکر است کاربر دریافت کننده می تواند اطلاعات دریافتی شما را ذخیره نماید . بنابر این مسئولیت ارسال با کاربر ارسال کننده می باشد . \n" +
                "برای ارسال موارد فوق در بخش پیام خصوصی بر روی تصویر گیره کلیک نمایید و نسبت به ارسال مالتی مدیا اقدام نمایید .");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setLineSpacing(10, 1);
        Button btn = (Button) dialog01.findViewById(R.id.btn);
        btn.setText("خب");
        btn.setTypeface(G.sansl);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog01.dismiss();
            }
        });
        dialog01.show();
    }

    /**
     * Converts coins to points at 100 points per coin. A confirmation dialog leads to a converter
     * dialog, which first re-reads the account through Commands.checkuser and then sends
     * Commands.convertcoin.
     */
    private void freepoint() {
        final Dialog dialog = new Dialog(G.currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog2);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText("کاربر گرامی ؛ به ازای هر یک سکه 100 امتیاز به شما تعلق می گیرد . در صورت تایید گزینه مربوطه را انتخاب نمایید . ");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        txt.setLineSpacing(10.0f, 1.0f);
        Button btn01 = (Button) dialog.findViewById(R.id.btn01);
        btn01.setText("انصراف");
        btn01.setTypeface(G.sansl);
        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        btn01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btn02 = (Button) dialog.findViewById(R.id.btn02);
        btn02.setText("تبدیل سکه به امتیاز");
        btn02.setTypeface(G.sansl);
        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        btn02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The list is rebuilt with the current values, so this inquiry does not depend
                    // on the one that onCreate started.
                    paramscheck = new ArrayList<NameValuePair>();
                    paramscheck.add(new BasicNameValuePair("password", G.passwords));
                    paramscheck.add(new BasicNameValuePair("email", G.emails));
                    paramscheck.add(new BasicNameValuePair("macid", G.macwifi));
                    paramscheck.add(new BasicNameValuePair("ipaddress", G.ipaddress));
                    paramscheck.add(new BasicNameValuePair("version", G.version));
                    paramscheck.add(new BasicNameValuePair("and_ver", "" + G.androidOS));
                    paramscheck.add(new BasicNameValuePair("device_model", "" + G.device_model));
                    final Dialog dialoglogin = new Dialog(G.currentActivity);
                    dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialoglogin.setContentView(R.layout.custom_dialog13);
                    final TextView point = (TextView) dialoglogin.findViewById(R.id.point);
                    final TextView hi = (TextView) dialoglogin.findViewById(R.id.hi);
                    final EditText coin = (EditText) dialoglogin.findViewById(R.id.coin);
                    final Button convert = (Button) dialoglogin.findViewById(R.id.convert);
                    final Button esc = (Button) dialoglogin.findViewById(R.id.esc);
                    final LinearLayout keyslogin = (LinearLayout) dialoglogin.findViewById(R.id.keyslogin);
                    final GifMovieView loadinglogin = (GifMovieView) dialoglogin.findViewById(R.id.loading);
                    // The GIF loading view shows while checkuser runs. It is hidden when the user
                    // record arrives, and shown again (with the keys hidden) during the conversion
                    // request.
                    loadinglogin.setMovieResource(R.drawable.loading);
                    point.setTypeface(G.sansm);
                    hi.setTypeface(G.sansm);
                    coin.setTypeface(G.sansm);
                    convert.setTypeface(G.sansm);
                    esc.setTypeface(G.sansm);
                    point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    hi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                    coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    convert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    coin.setHint("مقدار امتیاز درخواستی وارد شود");
                    try {
                        final Handler mHandler = new Handler();
                        new Thread(new Runnable() {
                            public void run() {
                                // The worker thread only makes the request. The JSON parsing and
                                // every view change happen in the runnable posted to mHandler on
                                // the UI thread.
                                Commands.checkuser(paramscheck);
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            // A result containing "userid" is treated as a user
                                            // record. The converter's buttons get listeners only
                                            // in this branch, so they do nothing for other
                                            // results.
                                            if (Commands.resultcheckuser.contains("userid")) {
                                                loadinglogin.setVisibility(View.GONE);
                                                // The answer is parsed as a JSON array, and only its
                                                // first object is read for point and coin.
                                                JSONArray usersss = new JSONArray(Commands.resultcheckuser);
                                                JSONObject users = usersss.getJSONObject(0);
                                                StructUser info = new StructUser();
                                                info.point = users.getInt("point");
                                                // The coin value from the server is stored encrypted
                                                // under "kjkj" and the points are stored as an int
                                                // under "iii". G.coin and G.points are set from the
                                                // same object, replacing any local values.
                                                info.coin = G.crypto.armorEncrypt(users.getString("coin"));
                                                editor.putInt("iii",info.point); editor.putString("kjkj",info.coin);
                                                editor.apply();
                                                G.points= info.point;
                                                G.coin= users.getInt("coin");
                                                point.setText("سکه شما : " + G.coin);
                                                // The limit is coins × 100. For example, 7 coins
                                                // allow at most 700 points.
                                                final int hipoint= G.coin *100;
                                                hi.setText("حداکثر امتیاز قابل دریافت : " + hipoint);
                                                convert.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (coin.getText().toString().length() > 0) {
                                                            // The typed points are divided by 100 with integer
                                                            // truncation. Typing 250 gives 2 coins and 200
                                                            // points, so only whole hundreds are ever converted.
                                                            int coinconvert= Integer.parseInt(coin.getText().toString())/100 ;
                                                            final int pointconvert= coinconvert*100;
                                                            // Compares the rounded points with the limit. With 7
                                                            // coins, 799 rounds to 700 and passes, while 800 is
                                                            // refused.
                                                            if (pointconvert >hipoint){
                                                                G.showCustomToast(" مقدار امتیاز درخواستی بیشتر از سکه موجود است !!!", R.drawable.ic_launcher);
                                                            }
                                                            else {
                                                                paramsbuyuser = new ArrayList<NameValuePair>();
                                                                paramsbuyuser.add(new BasicNameValuePair("email", G.emails));
                                                                paramsbuyuser.add(new BasicNameValuePair("password", G.passwords));
                                                                // Each conversion request gets a fresh
                                                                // G.RandomCode() token. coin carries the coin count,
                                                                // not the points typed.
                                                                paramsbuyuser.add(new BasicNameValuePair("token", G.RandomCode()));
                                                                paramsbuyuser.add(new BasicNameValuePair("coin", "" + coinconvert ));
                                                                paramsbuyuser.add(new BasicNameValuePair("sku", "Convert_Coin"));
                                                                paramsbuyuser.add(new BasicNameValuePair("desc", "تبدیل سکه به " + pointconvert+" امتیاز"));
                                                                try {
                                                                    final Handler mHandler = new Handler();
                                                                    // The buttons are hidden while the request runs,
                                                                    // which keeps the converter from being tapped again
                                                                    // until an answer arrives.
                                                                    loadinglogin.setVisibility(View.VISIBLE);
                                                                    keyslogin.setVisibility(View.GONE);
                                                                    new Thread(new Runnable() {
                                                                        public void run() {
                                                                            Commands.convertcoin(paramsbuyuser);
                                                                            mHandler.post(new Runnable() {
                                                                                public void run() {
                                                                                    try {
                                                                                        // On convertcoinok the local balance drops by the
                                                                                        // coins converted and the points rise by
                                                                                        // pointconvert. For example, 7 coins and 300 points
                                                                                        // typed give 4 coins and 300 more points.
                                                                                        if (Commands.resultconvertcoin.contains("convertcoinok")) {
                                                                                            loadinglogin.setVisibility(View.GONE);
                                                                                            keyslogin.setVisibility(View.VISIBLE);
                                                                                            G.showCustomToast("تبدیل "+pointconvert+" امتیاز با موفقیت انجام شد .", R.drawable.ic_launcher);
                                                                                            G.coin= G.coin - coinconvert;
                                                                                            G.points= G.points + pointconvert;
                                                                                            // Only the coin entry "kjkj" is rewritten here.
                                                                                            // G.points is updated in memory and "iii" keeps the
                                                                                            // value stored by the inquiry.
                                                                                            try {editor.putString("kjkj", G.crypto.armorEncrypt(G.coin+""));} catch (InvalidKeyException e) {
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
                                                                                            editor.apply();
                                                                                            dialoglogin.dismiss();
                                                                                        }
                                                                                        else {
                                                                                            // Any answer other than convertcoinok restores the
                                                                                            // buttons, shows the failure toast and closes the
                                                                                            // converter without changing the balance.
                                                                                            loadinglogin.setVisibility(View.GONE);
                                                                                            keyslogin.setVisibility(View.VISIBLE);
                                                                                            G.showCustomToast("تبدیل " + pointconvert + " امتیاز نا موفق بود ، درخواست تکرار شود", R.drawable.ic_launcher);
                                                                                            dialoglogin.dismiss();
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
                                                        }
                                                    }
                                                });
                                                esc.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialoglogin.dismiss();
                                                    }
                                                });

                                            }

                                            // A result containing "khali" means the credentials
                                            // were not accepted. The converter closes with a
                                            // toast.
                                            if (Commands.resultcheckuser.contains("khali")) {
                                                loadinglogin.setVisibility(View.GONE);
                                                G.showCustomToast("اطلاعات کاربری تایید نگردید ...", R.drawable.ic_launcher);
                                                dialoglogin.dismiss();
                                            }
                                            // Only a result that is exactly "code" counts as a
                                            // connection failure here, unlike the contains checks
                                            // used for the other answers.
                                            if (Commands.resultcheckuser.equals("code")) {
                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                loadinglogin.setVisibility(View.GONE);
                                                dialoglogin.dismiss();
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
                    dialoglogin.show();
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The confirmation closes right after the converter is shown, without waiting for
                // the inquiry.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    // Coin-sending flow: the fee notice, the recipient lookup, and the final transfer with its result messages.
    private void send() {

        // The first dialog only announces the 30-coin fee. The balance is checked after the
        // inquiry that btn02 starts.
        final Dialog dialog01 = new Dialog(G.currentActivity);
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog01.setContentView(R.layout.custom_dialog2);
        final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
        txt.setText(" کاربر گرامی ، هزینه ارسال سکه به سایر کاربران 30 سکه می باشد . در صورت تایید گزینه ارسال سکه را انتخاب نمایید .");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        txt.setLineSpacing(10.0f, 1.0f);
        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
        btn01.setText("انصراف");
        btn01.setTypeface(G.sansl);
        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog01.dismiss();
            }
        });
        Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
        btn02.setText("ارسال سکه");
        btn02.setTypeface(G.sansl);
        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Rebuilt so that this inquiry sends the current credentials and device
                    // fields.
                    paramscheck = new ArrayList<NameValuePair>();
                    paramscheck.add(new BasicNameValuePair("password", G.passwords));
                    paramscheck.add(new BasicNameValuePair("email", G.emails));
                    paramscheck.add(new BasicNameValuePair("macid", G.macwifi));
                    paramscheck.add(new BasicNameValuePair("ipaddress", G.ipaddress));
                    paramscheck.add(new BasicNameValuePair("version", G.version));
                    paramscheck.add(new BasicNameValuePair("and_ver", "" + G.androidOS));
                    paramscheck.add(new BasicNameValuePair("device_model", "" + G.device_model));

                    try {
                        final Dialog dialoglogin = new Dialog(G.currentActivity);
                        dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // custom_dialog16 adds the recipient field useridsend to the amount field,
                        // both read when convert is tapped.
                        dialoglogin.setContentView(R.layout.custom_dialog16);
                        final TextView point = (TextView) dialoglogin.findViewById(R.id.point);
                        final TextView hi = (TextView) dialoglogin.findViewById(R.id.hi);
                        final EditText coin = (EditText) dialoglogin.findViewById(R.id.coin);
                        final EditText useridsend = (EditText) dialoglogin.findViewById(R.id.useridsend);
                        final Button convert = (Button) dialoglogin.findViewById(R.id.convert);
                        final Button esc = (Button) dialoglogin.findViewById(R.id.esc);
                        final LinearLayout keyslogin = (LinearLayout) dialoglogin.findViewById(R.id.keyslogin);
                        final GifMovieView loadinglogin = (GifMovieView) dialoglogin.findViewById(R.id.loading);
                        loadinglogin.setMovieResource(R.drawable.loading);
                        point.setTypeface(G.sansm);
                        hi.setTypeface(G.sansm);
                        coin.setTypeface(G.sansm);
                        useridsend.setTypeface(G.sansm);
                        convert.setTypeface(G.sansm);
                        esc.setTypeface(G.sansm);
                        point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                        hi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                        coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        useridsend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        convert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                        esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);

                        try {
                            final android.os.Handler mHandler = new android.os.Handler();
                            new Thread(new Runnable() {
                                public void run() {
                                    // The inquiry runs on the worker thread. Everything below runs
                                    // on the UI thread through mHandler, including the updates to
                                    // the "kjkj" and "iii" preferences.
                                    Commands.checkuser(paramscheck);
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            try {
                                                if (Commands.resultcheckuser.contains("userid")) {
                                                    loadinglogin.setVisibility(View.GONE);
                                                    JSONArray MainJsonArrays = null;
                                                    JSONObject JsonObjects = null;
                                                    MainJsonArrays = new JSONArray(Commands.resultcheckuser);
                                                    JsonObjects = MainJsonArrays.getJSONObject(0);
                                                    StructUser users = new StructUser();
                                                    users.point = JsonObjects.getInt("point");
                                                    users.coin = G.crypto.armorEncrypt(JsonObjects.getString("coin"));
                                                    editor.putInt("iii", users.point);
                                                    editor.putString("kjkj", users.coin);
                                                    editor.apply();
                                                    G.points = users.point;
                                                    G.coin = JsonObjects.getInt("coin");
                                                    point.setText("سکه شما : " + G.coin);
                                                    // The amount that can be sent is the balance minus
                                                    // the 30-coin fee. For example, 100 coins allow 70,
                                                    // and 30 coins give 0, which hides the amount field,
                                                    // the recipient field and the send button.
                                                    int hipoint = G.coin - 30;
                                                    if (hipoint > 0) {
                                                        hi.setText("حداکثر سکه قابل ارسال : " + hipoint);
                                                    } else {
                                                        hi.setText(" شما سکه کافی برای ارسال ندارید !!!");
                                                        convert.setVisibility(View.GONE);
                                                        coin.setVisibility(View.GONE);
                                                        useridsend.setVisibility(View.GONE);
                                                    }
                                                    convert.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Both fields must be non-empty. Otherwise the toast
                                                            // at the end of this listener asks for complete
                                                            // input.
                                                            boolean checkfild = (coin.getText().toString().length() > 0) & (useridsend.getText().toString().length() > 0);

                                                            if (checkfild) {
                                                                // The amount is parsed as a whole number of coins
                                                                // before any other check.
                                                                int coinconvert = Integer.parseInt(coin.getText().toString());
                                                                float useridsending01;
                                                                final int useridsending;
                                                                try {
                                                                    // The typed ID is divided by 5 both as a float and
                                                                    // as an int, and the two results must match. For
                                                                    // example, 15 gives 3.0 and 3 and is accepted, while
                                                                    // 17 gives 3.4 and 3 and is refused. Text that is
                                                                    // not a whole number, such as 15.5, throws and
                                                                    // returns with a toast.
                                                                    useridsending01 = Float.parseFloat(useridsend.getText().toString()) / Float.parseFloat("5");
                                                                    useridsending = Integer.parseInt(useridsend.getText().toString()) / Integer.parseInt("5");
                                                                } catch (NumberFormatException e) {
                                                                    G.showCustomToast(" شناسه کاربری صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                                                                    return;
                                                                }
                                                                // The three checks are combined with the
                                                                // non-short-circuit |. Each failing check then shows
                                                                // its own toast, so one tap can show more than one.
                                                                boolean checksending = (useridsending01 != useridsending
                                                                        | coinconvert > hipoint
                                                                        | useridsending01 == G.userids);

                                                                if (checksending) {
                                                                    if (coinconvert > hipoint) {
                                                                        G.showCustomToast(" سکه درخواستی بیشتر از سکه قابل ارسال است !!!", R.drawable.ic_launcher);
                                                                    }
                                                                    if (useridsending01 != useridsending) {
                                                                        G.showCustomToast(" شناسه کاربری صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
                                                                    }

                                                                    // The comparison uses the divided ID, so typing five
                                                                    // times G.userids is caught as sending to oneself.
                                                                    if (useridsending01 == G.userids) {
                                                                        G.showCustomToast(" ارسال سکه به خود بی معناست !!!", R.drawable.ic_launcher);
                                                                    }

                                                                } else {

                                                                    try {

                                                                        final ArrayList<NameValuePair> paramsuser = new ArrayList<NameValuePair>();
                                                                        // The recipient lookup sends the ID after division
                                                                        // by 5, the same value that later goes into the
                                                                        // transfer's userid.
                                                                        paramsuser.add(new BasicNameValuePair("userid", "" + useridsending));
                                                                        final android.os.Handler mHandler = new android.os.Handler();
                                                                        loadinglogin.setVisibility(View.VISIBLE);
                                                                        keyslogin.setVisibility(View.GONE);
                                                                        new Thread(new Runnable() {
                                                                            public void run() {
                                                                                Commands.finduser(paramsuser);
                                                                                mHandler.post(new Runnable() {
                                                                                    private Object useridname;

                                                                                    public void run() {
                                                                                        try {
                                                                                            // A found user closes the input dialog. The username
                                                                                            // from the record goes through armorDecrypt before
                                                                                            // being shown. If decryption throws, useridname
                                                                                            // stays null.
                                                                                            if (Commands.resultfinduser.contains("userid")) {
                                                                                                dialoglogin.dismiss();
                                                                                                JSONArray MainJsonArrays = null;
                                                                                                JSONObject JsonObjects = null;
                                                                                                MainJsonArrays = new JSONArray(Commands.resultfinduser);
                                                                                                JsonObjects = MainJsonArrays.getJSONObject(0);
                                                                                                StructUser users = new StructUser();
                                                                                                users.username = JsonObjects.getString("username");
                                                                                                useridname = null;
                                                                                                try {
                                                                                                    useridname = G.crypto.armorDecrypt(users.username);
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

                                                                                                final Dialog dialog02 = new Dialog(G.currentActivity);
                                                                                                dialog02.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                                                dialog02.setContentView(R.layout.custom_dialog2);
                                                                                                final TextView txt = (TextView) dialog02.findViewById(R.id.txt);
                                                                                                // The confirmation names the amount and the
                                                                                                // decrypted name. Nothing is sent until its second
                                                                                                // button is tapped.
                                                                                                txt.setText(" کاربر گرامی ، ارسال " + coinconvert + " سکه را به " + useridname + " تایید مینمایید ؟");
                                                                                                txt.setTypeface(G.sans);
                                                                                                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                                                                                txt.setLineSpacing(10.0f, 1.0f);
                                                                                                Button btn01 = (Button) dialog02.findViewById(R.id.btn01);
                                                                                                btn01.setText("انصراف");
                                                                                                btn01.setTypeface(G.sansl);
                                                                                                btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                                                                                btn01.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View v) {
                                                                                                        dialog02.dismiss();
                                                                                                    }
                                                                                                });
                                                                                                Button btn02 = (Button) dialog02.findViewById(R.id.btn02);
                                                                                                btn02.setText("تایید ارسال");
                                                                                                btn02.setTypeface(G.sansl);
                                                                                                btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                                                                                btn02.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View v) {
                                                                                                        dialog02.dismiss();

                                                                                                        // The transfer sends two tokens, skus and
                                                                                                        // descriptions, one for the sender's record and one
                                                                                                        // for the recipient's.
                                                                                                        paramsbuyuser = new ArrayList<NameValuePair>();
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("email", G.emails));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("password", G.passwords));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("userid", "" + useridsending));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("coin", "" + coinconvert));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("token1", G.RandomCode()));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("token2", G.RandomCode()));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("sku1", "Send_Coin"));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("sku2", "Resive_Coin"));
                                                                                                        // desc1 uses the ID as typed. desc2 uses G.userids ×
                                                                                                        // 5, the reverse of the division applied to typed
                                                                                                        // IDs, so both descriptions show IDs in the same
                                                                                                        // form a user types.
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("desc1", "ارسال " + coinconvert + " سکه به شناسه کاربری " + useridsend.getText().toString()));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("desc2", "دریافت " + coinconvert + " سکه از شناسه کاربری " + G.userids * 5));
                                                                                                        try {
                                                                                                            final android.os.Handler mHandler = new android.os.Handler();
                                                                                                            loadinglogin.setVisibility(View.VISIBLE);
                                                                                                            keyslogin.setVisibility(View.GONE);
                                                                                                            new Thread(new Runnable() {
                                                                                                                public void run() {
                                                                                                                    Commands.finalsend(paramsbuyuser);
                                                                                                                    mHandler.post(new Runnable() {
                                                                                                                        public void run() {
                                                                                                                            try {
                                                                                                                                // finalsendnotok does not contain finalsendok, so
                                                                                                                                // the success and failure branches cannot both run.
                                                                                                                                // An answer containing "code" gets the connection
                                                                                                                                // toast.
                                                                                                                                if (Commands.resultfinalsend.contains("finalsendok")) {
                                                                                                                                    loadinglogin.setVisibility(View.GONE);
                                                                                                                                    keyslogin.setVisibility(View.VISIBLE);
                                                                                                                                    G.showCustomToast("ارسال سکه به " + useridname + " با موفقیت انجام شد .", R.drawable.ic_launcher);
                                                                                                                                    // The fee is taken locally together with the amount.
                                                                                                                                    // Sending 50 from a balance of 200 leaves 120, which
                                                                                                                                    // is then stored encrypted under "kjkj".
                                                                                                                                    G.coin = G.coin - coinconvert - 30;
                                                                                                                                    try {
                                                                                                                                        editor.putString("kjkj", G.crypto.armorEncrypt("" + G.coin));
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
                                                                                                                                    editor.apply();
                                                                                                                                    dialog02.dismiss();
                                                                                                                                }

                                                                                                                                if (Commands.resultfinalsend.contains("finalsendnotok")) {
                                                                                                                                    loadinglogin.setVisibility(View.GONE);
                                                                                                                                    loadinglogin.setVisibility(View.GONE);
                                                                                                                                    keyslogin.setVisibility(View.VISIBLE);
                                                                                                                                    G.showCustomToast("خطا در ارسال سکه ، دوباره تلاش فرمایید ...", R.drawable.ic_launcher);
                                                                                                                                    dialog02.dismiss();
                                                                                                                                }

                                                                                                                                if (Commands.resultfinalsend.contains("code")) {
                                                                                                                                    loadinglogin.setVisibility(View.GONE);
                                                                                                                                    loadinglogin.setVisibility(View.GONE);
                                                                                                                                    keyslogin.setVisibility(View.VISIBLE);
                                                                                                                                    G.showCustomToast("عدم ارتباط با سرور ...", R.drawable.ic_launcher);
                                                                                                                                    dialog02.dismiss();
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
                                                                                                });
                                                                                                dialog02.show();
                                                                                            }
                                                                                            // A lookup answer containing "notuser" closes the
                                                                                            // input dialog with a toast. Nothing is charged,
                                                                                            // because the transfer has not been sent.
                                                                                            if (Commands.resultfinduser.contains("notuser")) {
                                                                                                loadinglogin.setVisibility(View.GONE);
                                                                                                keyslogin.setVisibility(View.VISIBLE);
                                                                                                G.showCustomToast("شناسه کاربری صحیح وارد نگردیده است ...", R.drawable.ic_launcher);
                                                                                                dialoglogin.dismiss();
                                                                                            }

                                                                                            if (Commands.resultfinduser.contains("code")) {
                                                                                                loadinglogin.setVisibility(View.GONE);
                                                                                                loadinglogin.setVisibility(View.GONE);
                                                                                                keyslogin.setVisibility(View.VISIBLE);
                                                                                                G.showCustomToast("عدم ارتباط با سرور ...", R.drawable.ic_launcher);
                                                                                                dialoglogin.dismiss();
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

                                                            } else {
                                                                G.showCustomToast("اطلاعات درخواستی به درستی ثبت نشده است ...", R.drawable.ic_launcher);
                                                            }
                                                        }
                                                    });
                                                    esc.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialoglogin.dismiss();

                                                        }
                                                    });
                                                }

                                                // Same credential and connection answers as in
                                                // freepoint: "khali" is matched with contains and
                                                // "code" only as the exact text.
                                                if (Commands.resultcheckuser.contains("khali")) {
                                                    loadinglogin.setVisibility(View.GONE);
                                                    G.showCustomToast("اطلاعات کاربری تایید نگردید ...", R.drawable.ic_launcher);
                                                    dialoglogin.dismiss();
                                                }
                                                if (Commands.resultcheckuser.equals("code")) {
                                                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                    loadinglogin.setVisibility(View.GONE);
                                                    dialoglogin.dismiss();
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

                        dialoglogin.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fee dialog closes right after the input dialog is shown, while the inquiry
                // is still running.
                dialog01.dismiss();
            }
        });


        dialog01.show();

    }

	/**
	 * Sends the account credentials and the requested actrooh flag to RoohUpdater on a background
	 * thread. The Handler is created on the calling thread, so this must be called from a thread
	 * with a Looper, normally the UI thread. paramsactrooh is static and rebuilt on every call, so
	 * a second call replaces the list the first one filled.
	 */
	public static void act_rooh(final int actRooh) {
		paramsactrooh = new ArrayList<NameValuePair>();
		paramsactrooh.add(new BasicNameValuePair("email",G.emails));		
    	paramsactrooh.add(new BasicNameValuePair("password",G.passwords));
		paramsactrooh.add(new BasicNameValuePair("actrooh",actRooh+""));		
        try {
    		Handler mHandler = new Handler();
            // The thread is started and not joined, so act_rooh returns before RoohUpdater has
            // done anything.
            Thread checktimerooh = new Thread(new RoohUpdater(mHandler,actRooh));
			checktimerooh.start();
        } catch (Exception eeeerooh) {
        	eeeerooh.printStackTrace();
		}
	}

	/**
	 * Tells whether a URL answers a HEAD request with status 200. Any exception, including a
	 * malformed URL or a network error, gives false. It blocks, so the caller runs it on a worker
	 * thread.
	 */
	public static boolean exists(String URLName){
	    // This local est hides the instance field of the same name. The method is static and never
	    // touches the field.
	    boolean est = false;
	    try {
	    	// setFollowRedirects is static in HttpURLConnection, so this turns off automatic
	    	// redirects for connections opened afterwards in the whole process. A link that
	    	// answers with a 301 or 302 therefore returns false here.
	    	HttpURLConnection.setFollowRedirects(false);
	    	HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
	        // HEAD asks only for headers, so the check does not download the audio body.
	        con.setRequestMethod("HEAD");
	        est = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
	    } catch(Exception ee) {
	    	ee.printStackTrace();
	    }
	    return est;
	}

	/**
	 * Creates the shared progress dialog and then starts UploadTask, whose onPreExecute shows it.
	 * The dialog must exist before execute(), which is why it is built first.
	 */
	private void UploadMusic() {		
		Buys.mProgressDialog = new ProgressDialog(G.currentActivity);
		mProgressDialog.setMessage("در حال ارسال موزیک به سرور ..."+"\n"+"لطفا تا پایان مرحله ارسال فایل ، صبور باشید .");
		// The bar stays indeterminate until the first progress update, because totalSize is only
		// known once the entity is built.
		mProgressDialog.setIndeterminate(true);		
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		final UploadTask uploadTask = new UploadTask();
		// execute() is given no arguments. uploadFile ignores its parameter and sends the file in
		// toFile.
		uploadTask.execute();
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				uploadTask.cancel(true);
			}
		});		
	}

	/**
	 * Uploads toFile as multipart field uploaded_file to G.UPLOADMUSIC, reports the percentage
	 * through publishProgress, and on HTTP 200 passes G.DOWNLOADMUSIC plus fileName to
	 * Commands.actmusic.
	 */
	private class UploadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Byte length of the whole multipart entity, used as the denominator for the progress
		 * percentage.
		 */
		private long totalSize = 0;
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and shows the dialog created by
			// UploadMusic at 0.
			mProgressDialog.setProgress(0);
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// The first update switches the bar from indeterminate to a real percentage.
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected String doInBackground(String... musicPath) {
			// Runs on the worker thread. The returned string reaches onPostExecute as its result.
			return uploadFile(musicPath);
		}

		/**
		 * Sends the file and records the HTTP status in serverResponseCode. The return value is
		 * null unless a ClientProtocolException or IOException is thrown, in which case it is the
		 * exception text.
		 */
		@SuppressWarnings("deprecation")
		private String uploadFile(String[] musicPath) {
			String responseString = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(G.UPLOADMUSIC);
			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						// The callback gives bytes sent so far. For example, 5242880 of a
						// 15728640-byte entity gives 0.333 × 100, cast to 33.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});
				// toFile is the renamed file chosen in onActivityResult, so this task must start
				// only after that method has set it.
				entity.addPart("uploaded_file", new FileBody(toFile));
				// The length is read before the request runs, so the progress callback divides by
				// a known, non-zero size.
				totalSize = entity.getContentLength();
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
			    // Only the status code is kept. The response body is not read.
			    serverResponseCode = response.getStatusLine().getStatusCode();
			} catch (ClientProtocolException ee) {
				responseString = ee.toString();
			} catch (IOException eee) {
				responseString = eee.toString();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success depends only on the status code, which is 200 when the server accepted the
			// upload. Any other code, or the 0 left by a thrown exception, takes the failure
			// branch.
			if (serverResponseCode==200){
				// onPostExecute runs on the UI thread, so this Handler posts the actmusic result
				// back there.
				Handler mHandler = new Handler();	
				Thread actms = new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<NameValuePair> paramssend = new ArrayList<NameValuePair>();	
						paramssend.add(new BasicNameValuePair("email",G.emails));
						paramssend.add(new BasicNameValuePair("password",G.passwords));
						// The server is told the file's name under G.DOWNLOADMUSIC, using the
						// cleaned fileName computed in onActivityResult.
						paramssend.add(new BasicNameValuePair("musicname",G.DOWNLOADMUSIC+fileName));							
				    	Commands.actmusic(paramssend);
						try {
							mHandler.post(new Runnable() {
								@Override	
								public void run() {
									try {
										// actmusicok gives the success toast and a result
										// containing "code" gives the connection toast. The
										// progress dialog is dismissed afterwards whatever the
										// text.
										if (Commands.resultactmusic.contains("actmusicok")) {									
											G.currentActivity.runOnUiThread(new Runnable() {
											     public void run() {
											    	 G.showCustomToast("موزیک با موفقیت به سرور ارسال گردید ...", R.drawable.ic_launcher);
											     }
											});
										}

										if (Commands.resultactmusic.contains("code")) {									
											G.currentActivity.runOnUiThread(new Runnable() {
											     public void run() {
											    	 G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
											     }
											});
										}

										mProgressDialog.dismiss();
									} catch (NumberFormatException mmmwww) {	
										mmmwww.printStackTrace();		
									} catch (Exception mmm) {	
										mmm.printStackTrace();
									}
								}
							});
						} catch (Exception mmmsmsm) {
							mmmsmsm.printStackTrace();
						}

					}
				});
				actms.start();		
			}else{
				// The error toast appends result, which holds the exception text when the upload
				// threw one.
				mProgressDialog.dismiss();
				Toast.makeText(G.context,"ارسال فایل با خطا مواجه شد !!!"+"\n\n"+result, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Asks the server for the user record, then on the UI thread sets est, the G.end_* values,
	 * G.act_rooh and the three tab labels. rooh, music and sendvoice rely on what it sets.
	 */
	private void usercheck() {
		try {
			Handler mHandler = new Handler();		
			Thread check = new Thread(new Runnable() {
				@Override
				public void run() {
					Commands.checkuser(paramscheck);
					mHandler.post(new Runnable() {						
						@Override
						public void run() {
							try {
								// Any result without "userid" is a failure. It clears est and the
								// end dates and sets act_rooh to 0, so the purchase dialogs show
								// the connection-problem notice.
								if (!Commands.resultcheckuser.contains("userid")) {
									tab01.setText("استعلام مجدد!!!");
									tab02.setText("استعلام مجدد!!!");
									tab03.setText("استعلام مجدد!!!");
									est = false;
									G.end_rooh="";
									G.act_rooh=0;
									G.end_music="";
									G.end_voice="";
									G.currentActivity.runOnUiThread(new Runnable() {
									     public void run() {
									    	 G.showCustomToast("عدم ارتباط با سرور،از فروشگاه خارج و دوباره وارد شوید !!!", R.drawable.ic_launcher);
									     }
									});
								}else if (Commands.resultcheckuser.contains("userid")){
									try {
										// The record is the first object of a JSON array. If a
										// field is missing, JSONException stops the parse before
										// est becomes true.
										JSONArray jArray = new JSONArray(Commands.resultcheckuser);
										JSONObject json_data = jArray.getJSONObject(0);
										StructUser User = new StructUser();
										User.end_rooh= json_data.getString("end_rooh");
										User.end_music= json_data.getString("end_music");
										// end_voice is filled from the record's theme_nighit
										// field. The voice label and sendvoice read it from
										// G.end_voice.
										User.end_voice= json_data.getString("theme_nighit");
										User.act_rooh= json_data.getInt("act_rooh");

										G.end_rooh=User.end_rooh;
										G.end_music=User.end_music;
										G.end_voice=User.end_voice;
										G.act_rooh=User.act_rooh;										

										// est is set only after all four fields have been read, so
										// a partly parsed record leaves the purchase dialogs
										// gated.
										est = true;
										
										// The rooh label counts as active only when the end date
										// passes G.timecheck and act_rooh is 1. A valid period
										// that is switched off shows the inactive text.
										if ((!G.end_rooh.equals("")&!G.end_rooh.equals(null)&!G.end_rooh.equals("null"))&G.timecheck(G.end_rooh)&G.act_rooh==1) {
											tab02.setText("ورود پنهان (فعال)");
										}else{
											tab02.setText("ورود پنهان (غیرفعال)");
										}

										// The music label has no on/off flag. A non-empty end date
										// that passes G.timecheck is enough.
										if ((!G.end_music.equals("")&!G.end_music.equals(null)&!G.end_music.equals("null"))&G.timecheck(G.end_music)) {
											tab03.setText("ارسال و پخش (فعال)");
										}else{
											tab03.setText("ارسال و پخش (غیرفعال)");
										}
										
										// The voice label also treats the text "0" as no period,
										// the same rule sendvoice uses before opening voiceok.
										if ((!G.end_voice.equals("")&!G.end_voice.equals(null)&!G.end_voice.equals("null"))&(!G.end_voice.equals("0"))&G.timecheck(G.end_voice)) {
											tab01.setText("پیام خصوصی (فعال)");
										}else{
											tab01.setText("پیام خصوصی (غیرفعال)");
										}

									} catch (JSONException eee) {
										eee.printStackTrace();
									}
								}
							} catch (Exception eeee) {
								eeee.printStackTrace();
							}
						}
					});
				}				
			});			
			check.start();
		} catch (Exception eee) {
			eee.printStackTrace();
		}
	}	
}
