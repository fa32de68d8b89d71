package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.SharedPreferences;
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
import org.json.JSONObject;

/**
 * Screen for coin transfers between users. The editor must be set before send() runs, because the
 * success paths write the balance through it.
 */
public class Buys extends ActionBarApplication {
    private LinearLayout send, convert, post;
    private ArrayList<NameValuePair> paramscheck;
    private ArrayList<NameValuePair> paramsbuyuser;
    private SharedPreferences.Editor editor;

    // Coin-sending flow: the fee notice, the recipient lookup, and the final transfer with its result messages.
    private void send() {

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
        // Confirming the notice builds the credentials and opens the transfer dialog. The notice
        // itself is dismissed once the transfer dialog is shown.
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The balance is fetched fresh from the server on every confirmation, so the
                    // limit below never relies on a stale local value.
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
                            // This Handler is created here on the UI thread, so the posted
                            // Runnable can touch the dialog's views.
                            final android.os.Handler mHandler = new android.os.Handler();
                            new Thread(new Runnable() {
                                public void run() {
                                    // This is a blocking network call. It fills
                                    // Commands.resultcheckuser, which the posted Runnable reads
                                    // afterwards.
                                    Commands.checkuser(paramscheck);
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            try {
                                                // Any reply containing "userid" is treated as a user
                                                // record. The reply is a JSON array, and only its
                                                // first object is read.
                                                if (Commands.resultcheckuser.contains("userid")) {
                                                    loadinglogin.setVisibility(View.GONE);
                                                    JSONArray MainJsonArrays = null;
                                                    JSONObject JsonObjects = null;
                                                    MainJsonArrays = new JSONArray(Commands.resultcheckuser);
                                                    JsonObjects = MainJsonArrays.getJSONObject(0);
                                                    StructUser users = new StructUser();
                                                    users.point = JsonObjects.getInt("point");
                                                    // The coin balance is stored encrypted under "kjkj"
                                                    // and the points are stored plain under "iii".
                                                    // G.coin keeps the unencrypted number for display
                                                    // and limits.
                                                    users.coin = G.crypto.armorEncrypt(JsonObjects.getString("coin"));
                                                    editor.putInt("iii", users.point);
                                                    editor.putString("kjkj", users.coin);
                                                    editor.apply();
                                                    G.points = users.point;
                                                    G.coin = JsonObjects.getInt("coin");
                                                    point.setText("سکه شما : " + G.coin);
                                                    // Each transfer costs a fixed fee of 30 coins on top
                                                    // of the amount sent. For example, a balance of 100
                                                    // allows at most 70 to be sent. A result of zero or
                                                    // less hides the inputs and the send button.
                                                    int hipoint = G.coin - 30;
                                                    if (hipoint > 0) {
                                                        hi.setText("حداکثر سکه قابل ارسال : " + hipoint);
                                                    } else {
                                                        hi.setText(" شما سکه کافی برای ارسال ندارید !!!");
                                                        convert.setVisibility(View.GONE);
                                                        coin.setVisibility(View.GONE);
                                                        useridsend.setVisibility(View.GONE);
                                                    }
                                                    // The send and cancel listeners are attached only
                                                    // after a "userid" reply arrives. Until then,
                                                    // neither button reacts.
                                                    convert.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The non-bitwise & and | operators evaluate every
                                                            // operand. That is harmless here because none of
                                                            // them has side effects.
                                                            boolean checkfild = (coin.getText().toString().length() > 0) & (useridsend.getText().toString().length() > 0);

                                                            if (checkfild) {
                                                                int coinconvert = Integer.parseInt(coin.getText().toString());
                                                                // The typed user ID is the displayed ID, which is
                                                                // the internal ID times 5. If the float and integer
                                                                // quotients differ, the input was not a multiple of
                                                                // 5. For example, 35 gives 7 and 7.0 and passes,
                                                                // while 36 gives 7 and 7.2 and fails.
                                                                float useridsending01 = Float.parseFloat(useridsend.getText().toString()) / Float.parseFloat("5");
                                                                int useridsending = Integer.parseInt(useridsend.getText().toString()) / Integer.parseInt("5");
                                                                // All three checks are evaluated, and each one that
                                                                // fails shows its own toast below. More than one
                                                                // toast can appear at once.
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

                                                                    if (useridsending01 == G.userids) {
                                                                        G.showCustomToast(" ارسال سکه به خود بی معناست !!!", R.drawable.ic_launcher);
                                                                    }

                                                                } else {

                                                                    try {

                                                                        final ArrayList<NameValuePair> paramsuser = new ArrayList<NameValuePair>();
                                                                        // The recipient lookup uses the internal ID, which
                                                                        // is the typed value divided by 5.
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
                                                                                            // "userid" in the reply means the recipient exists.
                                                                                            // The transfer dialog closes, and a confirmation
                                                                                            // dialog takes its place.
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
                                                                                                    // Usernames arrive encrypted. If decryption throws,
                                                                                                    // useridname remains null when it is used in the
                                                                                                    // texts below.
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

                                                                                                        paramsbuyuser = new ArrayList<NameValuePair>();
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("email", G.emails));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("password", G.passwords));
                                                                                                        // The same internal ID that was used for the lookup
                                                                                                        // is sent as the transfer target.
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("userid", "" + useridsending));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("coin", "" + coinconvert));
                                                                                                        // Each transfer gets fresh random tokens, one for
                                                                                                        // the sender's record and one for the receiver's.
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("token1", G.RandomCode()));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("token2", G.RandomCode()));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("sku1", "Send_Coin"));
                                                                                                        paramsbuyuser.add(new BasicNameValuePair("sku2", "Resive_Coin"));
                                                                                                        // desc1 names the recipient by the ID as typed.
                                                                                                        // desc2 names the sender by the displayed ID, which
                                                                                                        // is G.userids times 5.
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
                                                                                                                                // The replies "finalsendok", "finalsendnotok" and
                                                                                                                                // "code" are each checked with contains. The order
                                                                                                                                // of these checks matters because "finalsendnotok"
                                                                                                                                // does not contain "finalsendok", so at most one of
                                                                                                                                // the first two branches runs.
                                                                                                                                if (Commands.resultfinalsend.contains("finalsendok")) {
                                                                                                                                    loadinglogin.setVisibility(View.GONE);
                                                                                                                                    keyslogin.setVisibility(View.VISIBLE);
                                                                                                                                    G.showCustomToast("ارسال سکه به " + useridname + " با موفقیت انجام شد .", R.drawable.ic_launcher);
                                                                                                                                    // The local balance drops by the amount plus the
                                                                                                                                    // 30-coin fee. For example, 100 - 50 - 30 = 20. The
                                                                                                                                    // new balance is stored encrypted, just like the
                                                                                                                                    // server value stored earlier.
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
                                                                                                                                    // The editor is applied even when encryption threw.
                                                                                                                                    // In that case, any earlier pending edits are still
                                                                                                                                    // committed.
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
                                                                                            // "notuser" means no account has that internal ID.
                                                                                            // The whole transfer dialog is closed.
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

                                                // "khali" means the server rejected the stored
                                                // credentials.
                                                if (Commands.resultcheckuser.contains("khali")) {
                                                    loadinglogin.setVisibility(View.GONE);
                                                    G.showCustomToast("اطلاعات کاربری تایید نگردید ...", R.drawable.ic_launcher);
                                                    dialoglogin.dismiss();
                                                }
                                                // Here the whole reply must equal "code", while the
                                                // other handlers only require it to be contained.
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
                // This runs right after the transfer dialog is shown, whether or not the setup
                // above threw.
                dialog01.dismiss();
            }
        });


        dialog01.show();

    }

}
