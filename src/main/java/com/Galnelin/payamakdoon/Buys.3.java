package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

@SuppressWarnings("deprecation")
public class Buys extends ActionBarApplication {

    private LinearLayout post;
    private SharedPreferences.Editor editor;

    private ArrayList<NameValuePair> paramsrooh;

    /**
     * Shows the ghost-mode status dialog with its end date and a single on or off button matching
     * the current state.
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
        // The shared custom_dialog2 layout has a middle text that this dialog does not use.
        vasat.setVisibility(View.GONE);
        boolean act_rooh = G.act_rooh == 1;
        txt.setText("حالت روح تا تاریخ " + G.timeset(G.end_rooh) + " برای شما فعال می باشد . برای روشن یا خاموش نمودن آن از گزینه های زیر استفاده نمایید .");
        txt.setTypeface(G.sans);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setLineSpacing(10, 1f);
        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
        Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

        // Uses the non-short-circuit &, so G.timecheck always runs. The "off" button shows only
        // when the mode is on and the check passes. In every other case only the "on" button
        // shows.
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
                    // The dialog is dismissed before the state changes, so it closes even if
                    // act_rooh throws. Such exceptions are only printed.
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
     * Information-only dialog with the voice feature's end date and one acknowledge button.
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
        // Only the single acknowledge button is needed here.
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

    private void finalrooh(final int coins, final int time) {
        try {
            // new Handler() binds to the calling thread's looper. This method must therefore be
            // called from a looper thread, normally the UI thread, where the dialog and toast work
            // below then runs.
            final Handler mHandler = new Handler();
            Thread thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This blocking request runs off the UI thread. It reads paramsrooh, which
                    // must be filled before this method is called.
                    Commands.finalrooh(paramsrooh);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A result containing "-" counts as success. The same string
                                // becomes G.end_rooh and is later passed to G.timeset as the end
                                // date. Any other reply shows the retry toast.
                                if (Commands.resultfinalrooh.contains("-")) {
                                    try {
                                        // coins is the balance after the purchase, not an amount
                                        // to subtract. Memory is updated first, so if encryption
                                        // throws, G.coin changes but the stored "kjkj" value keeps
                                        // the old balance.
                                        G.coin = coins;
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

                                    // end_rooh is set before roohok() runs, because the dialog
                                    // reads it for both its text and its button choice.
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

}
