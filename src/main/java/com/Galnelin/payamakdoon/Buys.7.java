package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.json.JSONObject;

public class Buys extends ActionBarApplication{
    private SharedPreferences.Editor editor;
    private LinearLayout convert;
    private LinearLayout post;

    private ArrayList<NameValuePair> paramsbuyuser;
    private ArrayList<NameValuePair> paramscheck;

    /**
     * Shows the coin-to-point offer dialog. If the user confirms, it opens a second dialog that
     * first fetches the user's current balance from the server and only then enables conversion.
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
                    // This field is rebuilt on every confirm tap, so each check sends the current
                    // global credentials and device data.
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
                                // The server call runs on a worker thread. Its result is read
                                // through the static Commands.resultcheckuser field, so it must be
                                // read only after this call returns, which is why the read happens
                                // in the posted Runnable.
                                Commands.checkuser(paramscheck);
                                // This Handler was created in onClick on the UI thread, so the
                                // posted block runs there and may touch the dialog views.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            // A response containing "userid" is treated as a JSON
                                            // array whose first element carries the user's point
                                            // and coin values.
                                            if (Commands.resultcheckuser.contains("userid")) {
                                                loadinglogin.setVisibility(View.GONE);
                                                JSONArray usersss = new JSONArray(Commands.resultcheckuser);
                                                JSONObject users = usersss.getJSONObject(0);
                                                StructUser info = new StructUser();
                                                info.point = users.getInt("point");
                                                // The coin value is stored encrypted under "kjkj"
                                                // and points are stored under "iii". Any code
                                                // reading these preferences must use the same keys
                                                // and decrypt "kjkj".
                                                info.coin = G.crypto.armorEncrypt(users.getString("coin"));
                                                editor.putInt("iii",info.point); editor.putString("kjkj",info.coin);
                                                editor.apply();
                                                G.points= info.point;
                                                // The in-memory G.coin keeps the plain integer. The
                                                // encrypted copy exists only in preferences.
                                                G.coin= users.getInt("coin");
                                                point.setText("سکه شما : " + G.coin);
                                                // Each coin is worth 100 points, matching the offer
                                                // text. For example, 3 coins give a ceiling of 300
                                                // points.
                                                final int hipoint= G.coin *100;
                                                hi.setText("حداکثر امتیاز قابل دریافت : " + hipoint);
                                                // The convert button gets its listener only after a
                                                // successful check, so before that, or after a
                                                // failed check, tapping it does nothing.
                                                convert.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (coin.getText().toString().length() > 0) {
                                                            // The field holds the requested points, not coins.
                                                            // Integer division drops the remainder, so 250
                                                            // becomes 2 coins and the user is charged for 200
                                                            // points only. Only non-empty text reaches parseInt.
                                                            // Text that is not an int throws
                                                            // NumberFormatException here.
                                                            int coinconvert= Integer.parseInt(coin.getText().toString())/100 ;
                                                            final int pointconvert= coinconvert*100;
                                                            // Checked against the balance fetched when the
                                                            // dialog opened, not a fresh one. With 3 coins,
                                                            // hipoint is 300, so 300 passes and 400 is refused.
                                                            if (pointconvert >hipoint){
                                                                G.showCustomToast(" مقدار امتیاز درخواستی بیشتر از سکه موجود است !!!", R.drawable.ic_launcher);
                                                            }
                                                            else {
                                                                paramsbuyuser = new ArrayList<NameValuePair>();
                                                                paramsbuyuser.add(new BasicNameValuePair("email", G.emails));
                                                                paramsbuyuser.add(new BasicNameValuePair("password", G.passwords));
                                                                // Each conversion request carries a freshly
                                                                // generated token from G.RandomCode().
                                                                paramsbuyuser.add(new BasicNameValuePair("token", G.RandomCode()));
                                                                paramsbuyuser.add(new BasicNameValuePair("coin", "" + coinconvert ));
                                                                paramsbuyuser.add(new BasicNameValuePair("sku", "Convert_Coin"));
                                                                paramsbuyuser.add(new BasicNameValuePair("desc", "تبدیل سکه به " + pointconvert+" امتیاز"));
                                                                try {
                                                                    final Handler mHandler = new Handler();
                                                                    // The buttons are hidden while the conversion
                                                                    // request is in flight, so no second request can
                                                                    // start from this dialog until a response arrives.
                                                                    loadinglogin.setVisibility(View.VISIBLE);
                                                                    keyslogin.setVisibility(View.GONE);
                                                                    new Thread(new Runnable() {
                                                                        public void run() {
                                                                            // This is the same worker-then-Handler pattern as
                                                                            // the check. The outcome is read from the static
                                                                            // Commands.resultconvertcoin after the call returns.
                                                                            Commands.convertcoin(paramsbuyuser);
                                                                            mHandler.post(new Runnable() {
                                                                                public void run() {
                                                                                    try {
                                                                                        // Only a response containing "convertcoinok" counts
                                                                                        // as success. Any other text takes the failure
                                                                                        // branch and leaves the local balances unchanged.
                                                                                        if (Commands.resultconvertcoin.contains("convertcoinok")) {
                                                                                            loadinglogin.setVisibility(View.GONE);
                                                                                            keyslogin.setVisibility(View.VISIBLE);
                                                                                            G.showCustomToast("تبدیل "+pointconvert+" امتیاز با موفقیت انجام شد .", R.drawable.ic_launcher);
                                                                                            // Local balances are adjusted by the same values
                                                                                            // that were sent. For example, 5 coins minus 2
                                                                                            // leaves 3, and points grow by 200.
                                                                                            G.coin= G.coin - coinconvert;
                                                                                            G.points= G.points + pointconvert;
                                                                                            // The new coin count is re-encrypted before saving
                                                                                            // so "kjkj" keeps the same encrypted form written at
                                                                                            // line 107. If encryption fails, the old stored
                                                                                            // value remains but apply still runs.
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

                                            // These response checks are independent ifs. Each one
                                            // handles its own marker, and a response matching none
                                            // of them leaves the dialog open with the loading
                                            // animation showing.
                                            if (Commands.resultcheckuser.contains("khali")) {
                                                loadinglogin.setVisibility(View.GONE);
                                                G.showCustomToast("اطلاعات کاربری تایید نگردید ...", R.drawable.ic_launcher);
                                                dialoglogin.dismiss();
                                            }
                                            // Here equals is used rather than contains, so only a
                                            // response that is exactly "code" is handled as a
                                            // connection failure.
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
                    // The dialog is shown immediately while the check is still running. The
                    // loading animation stays visible until one of the branches above hides it.
                    dialoglogin.show();
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The confirmation dialog closes as soon as the conversion dialog has been shown,
                // so only one of them is on screen at a time.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
