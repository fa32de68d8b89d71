package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.MediaStore;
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

public class Buys extends ActionBarApplication {

    private LinearLayout post , support , sendphoto ;
    private TextView tab01 , tab03;
    private SharedPreferences.Editor editor;

    private ArrayList<NameValuePair> paramsmusic;
    private ArrayList<NameValuePair> paramsvoice;
    private static ProgressDialog dialog;

    /**
     * Dialog for a music subscription that is already active. It shows the end date from
     * G.end_music and offers two ways to supply music: pick a file from the phone, or send a link.
     * A link must have a listed audio or video extension and pass exists() before it is sent to
     * the server.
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
                dialog01.dismiss();
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                // Request code 10 identifies this pick when the result returns to the activity.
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
                if (link.getText().toString().length() > 0) {

                    final String musicPath = link.getText().toString();
                    // Takes the text after the last dot as the extension. With no dot, lastIndexOf
                    // gives -1, so the whole link is tested as the extension and usually fails the
                    // format check.
                    String tip = musicPath.substring(musicPath.lastIndexOf('.') + 1);
                    // Lower-cased, so "MP3" and "mp3" both pass. The single | does not
                    // short-circuit, so every comparison runs, but the result is the same as with
                    // ||.
                    if (tip.toLowerCase().equals("mp3") | tip.toLowerCase().equals("amr") | tip.toLowerCase().equals("mp4")
                            | tip.toLowerCase().equals("m4a") | tip.toLowerCase().equals("aac") | tip.toLowerCase().equals("ts")
                            | tip.toLowerCase().equals("flac") | tip.toLowerCase().equals("mid") | tip.toLowerCase().equals("xmf")
                            | tip.toLowerCase().equals("mxmf") | tip.toLowerCase().equals("rtttl") | tip.toLowerCase().equals("rtx")
                            | tip.toLowerCase().equals("ota") | tip.toLowerCase().equals("imy") | tip.toLowerCase().equals("mkv")
                            | tip.toLowerCase().equals("wav") | tip.toLowerCase().equals("ogg")) {
                        // Kept in the static field so the nested runnables below can dismiss it. A
                        // second upload started before this one ends replaces the reference, and
                        // only the newest progress dialog is then dismissed.
                        dialog = ProgressDialog.show(G.currentActivity, "",
                                "در حال ارسال اطلاعات به سرور\n" + "لطفا صبور باشید ... ", true);
                        // Created on the thread that runs onClick (the UI thread), so posts
                        // through it run there. The worker thread below uses it to get back to the
                        // UI.
                        final Handler mHandler = new Handler();

                        new Thread(new Runnable() {
                            private boolean bResponse;

                            @Override
                            public void run() {
                                // Runs on the worker thread. Its result is copied into bResponse
                                // before the post, so the UI runnable reads a value that is
                                // already set.
                                bResponse = exists(musicPath);
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            if (bResponse) {
                                                // Created inside a runnable posted to the outer
                                                // handler, so it is bound to the same UI looper. It
                                                // shadows the outer mHandler.
                                                final Handler mHandler = new Handler();
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Each send builds a fresh parameter list from the
                                                        // current G.emails and G.passwords, so it never
                                                        // reuses paramsmusic.
                                                        ArrayList<NameValuePair> paramssend = new ArrayList<NameValuePair>();
                                                        paramssend.add(new BasicNameValuePair("email", G.emails));
                                                        paramssend.add(new BasicNameValuePair("password", G.passwords));
                                                        paramssend.add(new BasicNameValuePair("musicname", musicPath));
                                                        Commands.actmusic(paramssend);
                                                        try {
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // The "actmusicok" and "code" checks are
                                                                        // independent. A reply holding neither shows no
                                                                        // toast, and one holding both shows both.
                                                                        if (Commands.resultactmusic.contains("actmusicok")) {
                                                                            // The link dialog closes only on success, so the
                                                                            // user can retry after a "code" reply without typing
                                                                            // the link again.
                                                                            dialog01.dismiss();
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
                                                                        // The progress dialog is dismissed on every reply,
                                                                        // whatever the two checks above found.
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
                                                // Already on the UI thread here, so runOnUiThread
                                                // runs the toast at once.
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
     * Sends paramsmusic to the server on a worker thread and handles the reply on the UI thread.
     * Call it from the UI thread, after paramsmusic and editor are set, because the handler binds
     * to the calling thread. coin is the balance to store once the server confirms.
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
                                // A reply containing "-" is taken as success and is itself the new
                                // end value. musicok() later passes it to G.timeset for display.
                                if (Commands.resultfinalmusic.contains("-")) {
                                    try {
                                        // The balance is set in memory before encryption. If
                                        // armorEncrypt throws, G.coin is still updated but the
                                        // stored value under "kjkj" is not, and the code goes on
                                        // to activate music anyway.
                                        G.coin = coin;
                                        // The balance is stored encrypted under "kjkj", so any
                                        // reader must decrypt it with G.crypto.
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
                                    tab03.setText("ارسال و پخش (فعال)");
                                    // Opens the music dialog right away so the user can finish
                                    // choosing music in the same flow.
                                    musicok();
                                } else {
                                    // Any reply without "-" leaves G.coin, the stored balance and
                                    // G.end_music unchanged.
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
     * Voice counterpart of finalmusic, with the same threading, success rule and balance handling.
     * It sends paramsvoice and records the reply in G.end_voice.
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
                                // As in finalmusic, "-" in the reply marks success, and the reply
                                // is kept as the end value.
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
     * Info-only dialog explaining the cost and effect of supporting a post. It makes no server
     * call and charges no coins.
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
     * Info-only dialog explaining how to send media in private messages. Its only button closes
     * it.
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
}
