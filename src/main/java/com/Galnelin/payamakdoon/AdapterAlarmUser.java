/*
 * Shows users as list rows that an admin can act on. Each row shows the decrypted username, an
 * avatar and an active or inactive label. Tapping the row opens the user's profile; tapping the
 * alarm icon opens an action dialog. getView reuses rows through ViewHolder, whose fill rebinds
 * text, image and click listeners for the current StructUser on every call. Most dialog buttons
 * build a parameter list, run a Commands call on a background thread, then post back to the main
 * thread to read the matching Commands result string and show a toast. The others start an
 * activity or open a details dialog. Shared state comes from G (context, crypto, fonts, colors,
 * logged-in id and credentials, admin level) and from this class's static fields.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Adapter over StructUser rows. Every field of a row is bound in ViewHolder.fill, so a recycled
 * row never keeps data from the item it showed before.
 */
public class AdapterAlarmUser extends ArrayAdapter<StructUser> {
    /**
     * One static URL shared by every holder and every adapter instance. Each fill overwrites it
     * and reads it back at once, so it only holds the value for the row being bound.
     */
    private static String image_url;
    /**
     * Static, so building a new adapter reloads the animation and replaces the one every existing
     * adapter sees.
     */
    private static Animation rotate;

    public AdapterAlarmUser(ArrayList<StructUser> users) {
        // The layout id given to ArrayAdapter is the same one getView inflates. getView is
        // overridden, so ArrayAdapter never builds rows itself.
        super(G.context, R.layout.adapter_alarmuser, users);
        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        // A repeat count of 1 means that once started, the animation runs once and then repeats
        // once: two runs in all.
        rotate.setRepeatCount(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Takes the StructUser at this index from the list passed to the constructor.
        StructUser user = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        // convertView is null only when the list has no recycled row to offer. With attachToRoot
        // false the row gets the parent's layout params, and the ListView adds the row itself.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_alarmuser, parent, false);
            viewHolder = new ViewHolder(convertView);
            // Every inflated row gets its holder here, so any row later handed back as convertView
            // carries a ViewHolder in its tag.
            convertView.setTag(viewHolder);
        } else {
            // The cast holds because every row this adapter creates was tagged at inflation.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // fill runs for new and recycled rows alike, so each text, color and listener it sets
        // replaces whatever the previous item left on this row.
        viewHolder.fill(this, user, position);
        return convertView;
    }

    /**
     * Static nested class, so it holds no reference to the adapter; fill receives the adapter as a
     * parameter. It caches the row's view lookups and also holds the request parameter lists built
     * by the dialog buttons.
     */
    static class ViewHolder {

        private LinearLayout profile;
        private TextView userpm;
        private TextView time;
        private ImageView userax, alarm;
        /**
         * These lists are holder fields rather than locals. A click handler can assign one inside
         * a try block, and the background Runnable started afterwards can still read it. Each
         * click replaces the list, and a holder reused for another row keeps whatever list was
         * built last.
         */
        ArrayList<NameValuePair> paramsunsign, paramssign, paramsekhtar, paramsunactive, paramsactive;

        public ViewHolder(View itemView) {

            // The findViewById lookups run once per inflated row, not on every bind.
            profile = (LinearLayout) itemView.findViewById(R.id.profile);
            userpm = (TextView) itemView.findViewById(R.id.userpm);
            userax = (ImageView) itemView.findViewById(R.id.userax);
            alarm = (ImageView) itemView.findViewById(R.id.alarm);

            userpm.setTypeface(G.sansm);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the username is drawn at 16 scaled pixels
            // and follows the system font scale. Font and size are set once here because fill
            // never changes them.
            userpm.setTextSize(2, 16f);

            time = (TextView) itemView.findViewById(R.id.time);

            time.setTypeface(G.sansl);
            // The status line uses the light font at 10sp, smaller than the username.
            time.setTextSize(2, 10f);

        }

        /**
         * Binds item to this holder's views and installs fresh click listeners. The listeners
         * capture item, which is final, so a later click always refers to the user shown at bind
         * time.
         */
        public void fill(final ArrayAdapter<StructUser> adapter, final StructUser item, final int position) {
            try {
                // This inner try catches only the six crypto exceptions. On one of those, the rest
                // of the text setup is skipped but the colors and listeners below are still
                // installed. A NumberFormatException from parseInt, or a NullPointerException from
                // a null field, goes to the outer catch instead and skips everything after it,
                // including the listeners.
                try {
                    // The username is stored encrypted and is decrypted on every bind.
                    userpm.setText(G.crypto.armorDecrypt(item.username));
                    // An empty imageuser means no own picture, and the default G.USERPIC is
                    // loaded. Otherwise the decrypted file name is appended to G.DOWNLOADUSER; a
                    // decrypted name "a.jpg" gives G.DOWNLOADUSER + "a.jpg".
                    if (!item.imageuser.equals("")) {
                        image_url = (G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser));
                        // The loader gets the target ImageView, so whatever image it resolves for
                        // the URL is shown in this row's avatar.
                        G.imguser.DisplayImage(image_url, userax);
                    } else {
                        image_url = G.USERPIC;
                        G.imguser.DisplayImage(image_url, userax);
                    }
                    // dyne is compared with the four-letter text "null", not with Java null. When
                    // it equals that text, only the status label is shown. Otherwise the label is
                    // followed by the decrypted dyne value.
                    if (!item.dyne.equals("null")) {
                        // active is parsed as an integer, and only exactly 1 gets the active
                        // label. "0" or "2" gets the inactive one, and non-numeric text throws
                        // into the outer catch.
                        if (Integer.parseInt(item.active) == 1) {
                            time.setText("فعال : " + G.crypto.armorDecrypt((item.dyne)));
                        } else {
                            time.setText("غیر فعال : " + G.crypto.armorDecrypt((item.dyne)));
                        }
                    } else {
                        // Same active test as above, without the decrypted suffix.
                        if (Integer.parseInt(item.active) == 1) {
                            time.setText("فعال");
                        } else {
                            time.setText("غیر فعال");
                        }
                    }
                } catch (InvalidKeyException e1) {
                    // Crypto failures are only printed. The row keeps whatever text the failed
                    // step had not yet replaced, which on a recycled row can be the previous
                    // user's.
                    e1.printStackTrace();
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                } catch (NoSuchPaddingException e1) {
                    e1.printStackTrace();
                } catch (IllegalBlockSizeException e1) {
                    e1.printStackTrace();
                } catch (BadPaddingException e1) {
                    e1.printStackTrace();
                } catch (InvalidAlgorithmParameterException e1) {
                    e1.printStackTrace();
                }
                // The colors are set after the inner try, so they are applied even when a
                // decryption above failed.
                userpm.setTextColor(G.DefaultTheme);
                profile.setBackgroundColor(G.Background);
                time.setTextColor(G.DefaultDark_2);

                // A new listener replaces the previous one on every bind, so tapping the row opens
                // the profile of the user now shown.
                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(G.currentActivity, ViewProfile.class);
                            // Only the user id is decrypted and parsed to an int. The other extras
                            // are passed exactly as stored in StructUser, so ViewProfile receives
                            // those strings still encrypted.
                            intent.putExtra("userid", Integer.parseInt(G.crypto.armorDecrypt(item.userid)));
                            intent.putExtra("username", item.username);
                            intent.putExtra("userimage", item.imageuser);
                            intent.putExtra("profileimage", item.imageprofile);
                            intent.putExtra("desc", item.desc);
                            intent.putExtra("point", item.point);
                            intent.putExtra("send", item.send);
                            intent.putExtra("follow", item.follow);
                            intent.putExtra("follower", item.follower);
                            intent.putExtra("admin", item.admin);
                            // tagtab is always 0 from this list.
                            intent.putExtra("tagtab", 0);
                            // The activity is started through G.currentActivity rather than the
                            // adapter's context, so the current G.currentActivity must be set and
                            // running when the row is tapped.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            G.currentActivity.startActivity(intent);
                        } catch (NumberFormatException e) {
                            // A decrypted id that is not numeric ends here, and no activity is
                            // started.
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
                    }
                });
                // The alarm icon opens the action dialog, or shows a toast when the check below
                // fails.
                alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The single & does not short-circuit, so the id is decrypted and
                            // parsed even when G.userids is 0; a failure there lands in the
                            // catches below, and neither dialog nor toast appears. The dialog
                            // opens only when G.userids is not 0 and the decrypted row id is not
                            // 100. Otherwise the toast at the end is shown.
                            if ((G.userids != 0) & (Integer.parseInt(G.crypto.armorDecrypt(item.userid)) != 100)) {
                                // A fresh dialog is built on every tap, so the listeners below
                                // always capture the current item.
                                final Dialog dialog01 = new Dialog(G.currentActivity);
                                dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog01.setContentView(R.layout.custom_dialog11);
                                Button btn01 = (Button) dialog01.findViewById(R.id.galery);
                                Button btn02 = (Button) dialog01.findViewById(R.id.camera);
                                final Button btn03 = (Button) dialog01.findViewById(R.id.delpic);
                                final Button btn04 = (Button) dialog01.findViewById(R.id.unmacid);
                                final Button btn05 = (Button) dialog01.findViewById(R.id.macidok);
                                final Button btn06 = (Button) dialog01.findViewById(R.id.fulldata);
                                final Button btn07 = (Button) dialog01.findViewById(R.id.edit);
                                final Button btn08 = (Button) dialog01.findViewById(R.id.macfake);
                                // Unless G.admins is 3 or 4, buttons 04, 05, 06 and 08 are hidden;
                                // 01, 02, 03 and 07 are always visible. With G.admins 2, four
                                // buttons are hidden; with 4, all eight show.
                                if ((G.admins != 3) & (G.admins != 4)) {
                                    btn04.setVisibility(View.GONE);
                                    btn05.setVisibility(View.GONE);
                                    btn06.setVisibility(View.GONE);
                                    btn08.setVisibility(View.GONE);
                                }

                                // The layout ids of the buttons do not match their labels. Each
                                // button's job is set only by the text and listener given here.
                                btn07.setText(" ویرایش پروفایل ");
                                btn07.setTypeface(G.sansl);
                                btn07.setTextSize(2, 14f);

                                // Dismisses the action dialog first, then opens EditProfile with
                                // adminedit 1. The dialog closes even if the id decryption below
                                // fails and no activity starts.
                                btn07.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog01.dismiss();
                                        try {
                                            Intent intent = new Intent(G.currentActivity, EditProfile.class);
                                            intent.putExtra("adminedit", 1);
                                            // As in the profile tap, only the id is decrypted and
                                            // parsed; every other extra is forwarded as stored.
                                            intent.putExtra("userid", Integer.parseInt(G.crypto.armorDecrypt(item.userid)));
                                            intent.putExtra("username", item.username);
                                            intent.putExtra("userimage", item.imageuser);
                                            intent.putExtra("profileimage", item.imageprofile);
                                            intent.putExtra("desc", item.desc);
                                            intent.putExtra("mobile", item.mobile);
                                            intent.putExtra("email", item.email);
                                            // The password extra is item.password exactly as
                                            // stored in StructUser.
                                            intent.putExtra("password", item.password);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            G.currentActivity.startActivity(intent);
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

                                btn01.setText(" اخطار کاربر حذف گردد ");
                                btn01.setTypeface(G.sansl);
                                btn01.setTextSize(2, 14f);
                                // Asks the server to delete the warning on this user through
                                // Commands.delekhtaruser, then closes the dialog.
                                btn01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A Handler built with no arguments binds to the Looper of
                                        // the thread that creates it. onClick runs on the main
                                        // thread, so the Runnable posted later runs there too,
                                        // where toasts may be shown.
                                        final Handler mHandler = new Handler();
                                        try {
                                            // A new list is assigned before any add. If decrypting
                                            // the target id throws, the list stays empty and is
                                            // still sent below.
                                            paramsekhtar = new ArrayList<NameValuePair>();
                                            paramsekhtar.add(new BasicNameValuePair("useralarmid", G.crypto.armorDecrypt(item.userid)));
                                            // useralarmid is the target row's decrypted id, while
                                            // userid is the logged-in G.userids. G.passwords and
                                            // G.emails are added as they are held in G.
                                            paramsekhtar.add(new BasicNameValuePair("userid", "" + G.userids));
                                            paramsekhtar.add(new BasicNameValuePair("password", G.passwords));
                                            paramsekhtar.add(new BasicNameValuePair("email", G.emails));
                                        } catch (InvalidKeyException e1) {
                                            e1.printStackTrace();
                                        } catch (NoSuchAlgorithmException e1) {
                                            e1.printStackTrace();
                                        } catch (NoSuchPaddingException e1) {
                                            e1.printStackTrace();
                                        } catch (IllegalBlockSizeException e1) {
                                            e1.printStackTrace();
                                        } catch (BadPaddingException e1) {
                                            e1.printStackTrace();
                                        } catch (InvalidAlgorithmParameterException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            // The network call runs off the main thread.
                                            // Commands.resultdelekhtaruser is read only inside the
                                            // posted Runnable, after delekhtaruser has returned on
                                            // the worker thread.
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    Commands.delekhtaruser(paramsekhtar);
                                                    mHandler.post(new Runnable() {
                                                        public void run() {
                                                            // The three contains checks are independent. A
                                                            // response containing none of the markers shows no
                                                            // toast, and one containing several shows several.
                                                            if (Commands.resultdelekhtaruser.contains("code")) {
                                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                            }
                                                            if (Commands.resultdelekhtaruser.contains("khali")) {
                                                                G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                            }
                                                            if (Commands.resultdelekhtaruser.contains("delekhtarok")) {
                                                                G.showCustomToast(" اخطار حذف گردید .", R.drawable.ic_launcher);
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        } catch (ActivityNotFoundException e) {
                                        } catch (Exception e) {
                                        }
                                        // The dialog is dismissed right after the thread starts,
                                        // without waiting; the result toast appears later.
                                        dialog01.dismiss();
                                    }
                                });

                                // Deactivates the account. This button opens a second dialog
                                // asking for a reason and a number of days, and sends the request
                                // only when both are filled in.
                                btn02.setText(" حساب کاربری غیر فعال شود ");
                                btn02.setTypeface(G.sansl);
                                btn02.setTextSize(2, 14f);

                                btn02.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // The action dialog closes before the input dialog is
                                            // built, so only one dialog is ever on screen.
                                            dialog01.dismiss();
                                            final Dialog dialoglogin = new Dialog(G.currentActivity);
                                            dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialoglogin.setContentView(R.layout.custom_dialog17);
                                            final EditText desc = (EditText) dialoglogin.findViewById(R.id.desc);
                                            final EditText useridsend = (EditText) dialoglogin.findViewById(R.id.useridsend);
                                            final Button convert = (Button) dialoglogin.findViewById(R.id.convert);
                                            final Button esc = (Button) dialoglogin.findViewById(R.id.esc);
                                            // The loading animation is set up but starts hidden,
                                            // and no line here makes it visible again.
                                            GifMovieView loadinglogin = (GifMovieView) dialoglogin.findViewById(R.id.loading);
                                            loadinglogin.setMovieResource(R.drawable.loading);
                                            loadinglogin.setVisibility(View.GONE);
                                            desc.setTypeface(G.sans);
                                            useridsend.setTypeface(G.sansm);
                                            convert.setTypeface(G.sansm);
                                            esc.setTypeface(G.sansm);
                                            desc.setTextSize(2, 12f);
                                            useridsend.setTextSize(2, 12f);
                                            convert.setTextSize(2, 14f);
                                            esc.setTextSize(2, 14f);
                                            // Hints name the two inputs: desc takes the reason,
                                            // useridsend takes the number of days.
                                            desc.setHint("دلیل مسدود شدن کاربر...");
                                            useridsend.setHint("مدت مسدودی به روز...");
                                            convert.setText("غیر فعال");
                                            convert.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Input is accepted when the days field is not empty
                                                    // and the reason has 1 to 199 characters. A
                                                    // 150-character reason with "7" days is sent; a
                                                    // 250-character reason gets the length toast; an
                                                    // empty field gets the last toast.
                                                    if ((useridsend.getText().toString().length() > 0) & (desc.getText().toString().length() > 0) & (!(desc.getText().toString().length() >= 200))) {
                                                        // The input dialog closes only on accepted input;
                                                        // when rejected it stays open so both fields can be
                                                        // corrected.
                                                        dialoglogin.dismiss();
                                                        final Handler mHandler = new Handler();
                                                        try {
                                                            paramsunactive = new ArrayList<NameValuePair>();
                                                            // Like the other requests, a decryption failure here
                                                            // leaves the list without entries, and it is still
                                                            // sent.
                                                            paramsunactive.add(new BasicNameValuePair("userunactiveid", G.crypto.armorDecrypt(item.userid)));
                                                            paramsunactive.add(new BasicNameValuePair("userid", "" + G.userids));
                                                            // tool is the days text exactly as typed; nothing
                                                            // here parses it as a number.
                                                            paramsunactive.add(new BasicNameValuePair("tool", "" + useridsend.getText().toString()));
                                                            paramsunactive.add(new BasicNameValuePair("desc", desc.getText().toString()));
                                                            paramsunactive.add(new BasicNameValuePair("password", G.passwords));
                                                            paramsunactive.add(new BasicNameValuePair("email", G.emails));
                                                        } catch (InvalidKeyException e1) {
                                                            e1.printStackTrace();
                                                        } catch (NoSuchAlgorithmException e1) {
                                                            e1.printStackTrace();
                                                        } catch (NoSuchPaddingException e1) {
                                                            e1.printStackTrace();
                                                        } catch (IllegalBlockSizeException e1) {
                                                            e1.printStackTrace();
                                                        } catch (BadPaddingException e1) {
                                                            e1.printStackTrace();
                                                        } catch (InvalidAlgorithmParameterException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        try {
                                                            new Thread(new Runnable() {
                                                                public void run() {
                                                                    // Commands.resultunactiveuser is read on the main
                                                                    // thread only after unactiveuser has returned.
                                                                    Commands.unactiveuser(paramsunactive);
                                                                    mHandler.post(new Runnable() {
                                                                        public void run() {
                                                                            // Same independent marker checks as the other
                                                                            // requests.
                                                                            if (Commands.resultunactiveuser.contains("code")) {
                                                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                            }
                                                                            if (Commands.resultunactiveuser.contains("khali")) {
                                                                                G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                            }
                                                                            if (Commands.resultunactiveuser.contains("unactiveok")) {
                                                                                G.showCustomToast(" کاربر غیر فعال گردید .", R.drawable.ic_launcher);
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }).start();
                                                        } catch (ActivityNotFoundException e) {
                                                        } catch (Exception e) {
                                                        }

                                                    } else if (desc.getText().toString().length() > 200) {
                                                        // Shown only when the reason is longer than 200
                                                        // characters.
                                                        G.showCustomToast("توضیحات حداکثر 200 کاراکتر ...", R.drawable.ic_launcher);
                                                    } else {
                                                        // Shown when the days field or the reason is empty.
                                                        G.showCustomToast("تمام اطلاعات درخواستی ثبت گردد ...", R.drawable.ic_launcher);
                                                    }
                                                }
                                            });
                                            // Cancel closes the input dialog without sending
                                            // anything.
                                            esc.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialoglogin.dismiss();
                                                }
                                            });
                                            // The input dialog is shown only after both buttons
                                            // are wired.
                                            dialoglogin.show();
                                        } catch (Exception e) {
                                            // Any exception while building the input dialog is
                                            // printed, and the dialog is not shown.
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Reactivates the account with the same pattern as the warning
                                // button: build parameters, call Commands.activeuser on a worker
                                // thread, then report through a toast.
                                btn03.setText(" حساب کاربری فعال شود ");
                                btn03.setTypeface(G.sansl);
                                btn03.setTextSize(2, 14f);
                                btn03.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Created on the main thread so the result Runnable is
                                        // posted back to it.
                                        final Handler mHandler = new Handler();
                                        try {
                                            paramsactive = new ArrayList<NameValuePair>();
                                            // The target id goes under useractiveid, while userid
                                            // again carries the logged-in G.userids.
                                            paramsactive.add(new BasicNameValuePair("useractiveid", G.crypto.armorDecrypt(item.userid)));
                                            paramsactive.add(new BasicNameValuePair("userid", "" + G.userids));
                                            paramsactive.add(new BasicNameValuePair("password", G.passwords));
                                            paramsactive.add(new BasicNameValuePair("email", G.emails));
                                        } catch (InvalidKeyException e) {
                                        } catch (NoSuchAlgorithmException e1) {
                                            e1.printStackTrace();
                                        } catch (NoSuchPaddingException e1) {
                                            e1.printStackTrace();
                                        } catch (IllegalBlockSizeException e1) {
                                            e1.printStackTrace();
                                        } catch (BadPaddingException e1) {
                                            e1.printStackTrace();
                                        } catch (InvalidAlgorithmParameterException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    // Commands.resultactiveuser is read on the main
                                                    // thread only after activeuser has returned.
                                                    Commands.activeuser(paramsactive);
                                                    mHandler.post(new Runnable() {
                                                        public void run() {
                                                            // Same independent marker checks; no toast when none
                                                            // of them match.
                                                            if (Commands.resultactiveuser.contains("code")) {
                                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                            }
                                                            if (Commands.resultactiveuser.contains("khali")) {
                                                                G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                            }
                                                            if (Commands.resultactiveuser.contains("activeok")) {
                                                                G.showCustomToast(" کاربر فعال گردید .", R.drawable.ic_launcher);
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        } catch (ActivityNotFoundException e) {
                                        } catch (Exception e) {
                                        }
                                        // Closes the dialog as soon as the request thread has
                                        // started.
                                        dialog01.dismiss();
                                    }
                                });
                                // Disables sign-up for the device identifier held in item.car,
                                // through Commands.unsignuser.
                                btn04.setText(" ثبت نام کاربر غیر فعال شود ");
                                btn04.setTypeface(G.sansl);
                                btn04.setTextSize(2, 14f);
                                btn04.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The null test comes first and && short-circuits, so
                                        // equals is never called on a null car. A null or empty
                                        // car sends no request and shows a toast.
                                        if ((item.car != null) && (!item.car.equals(""))) {
                                            final Handler mHandler = new Handler();
                                            paramsunsign = new ArrayList<NameValuePair>();
                                            // item.car is sent as stored. Unlike the user id, it
                                            // is never decrypted before use.
                                            paramsunsign.add(new BasicNameValuePair("macid", item.car));
                                            // This request carries only the identifier and G's
                                            // credentials, with no user id.
                                            paramsunsign.add(new BasicNameValuePair("password", G.passwords));
                                            paramsunsign.add(new BasicNameValuePair("email", G.emails));
                                            try {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        // Commands.resultunsignuser is read on the main
                                                        // thread only after unsignuser has returned.
                                                        Commands.unsignuser(paramsunsign);
                                                        mHandler.post(new Runnable() {
                                                            public void run() {
                                                                // Same independent marker checks as the other
                                                                // requests.
                                                                if (Commands.resultunsignuser.contains("code")) {
                                                                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                }
                                                                if (Commands.resultunsignuser.contains("khali")) {
                                                                    G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                }
                                                                if (Commands.resultunsignuser.contains("unsignok")) {
                                                                    G.showCustomToast(" ثبت نام کاربر غیر فعال گردید .", R.drawable.ic_launcher);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }).start();
                                            } catch (ActivityNotFoundException e) {
                                            } catch (Exception e) {
                                            }

                                        } else {
                                            // Shown instead of a request when item.car is null or
                                            // empty.
                                            G.showCustomToast("امکان غیر فعال کردن ثبت نام کاربر وجود ندارد", R.drawable.ic_launcher);
                                        }
                                        // The dialog is dismissed in both branches.
                                        dialog01.dismiss();
                                    }
                                });

                                // Re-enables sign-up for item.car, through Commands.signuser, with
                                // the same guard and flow as button 04.
                                btn05.setText(" ثبت نام کاربر فعال شود ");
                                btn05.setTypeface(G.sansl);
                                btn05.setTextSize(2, 14f);
                                btn05.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The same null-then-empty guard on item.car as button 04.
                                        if ((item.car != null) && (!item.car.equals(""))) {
                                            final Handler mHandler = new Handler();
                                            paramssign = new ArrayList<NameValuePair>();
                                            paramssign.add(new BasicNameValuePair("macid", item.car));
                                            paramssign.add(new BasicNameValuePair("password", G.passwords));
                                            paramssign.add(new BasicNameValuePair("email", G.emails));
                                            try {
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        // Commands.resultsignuser is read on the main thread
                                                        // only after signuser has returned.
                                                        Commands.signuser(paramssign);
                                                        mHandler.post(new Runnable() {
                                                            public void run() {
                                                                // Same independent marker checks as the other
                                                                // requests.
                                                                if (Commands.resultsignuser.contains("code")) {
                                                                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                }
                                                                if (Commands.resultsignuser.contains("khali")) {
                                                                    G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                }
                                                                if (Commands.resultsignuser.contains("signok")) {
                                                                    G.showCustomToast(" ثبت نام کاربر فعال گردید .", R.drawable.ic_launcher);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }).start();
                                            } catch (ActivityNotFoundException e) {
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            // Shown instead of a request when item.car is null or
                                            // empty.
                                            G.showCustomToast("ثبت نام کاربر فعال است!!!", R.drawable.ic_launcher);
                                        }
                                        // The dialog closes whether or not a request was sent.
                                        dialog01.dismiss();
                                    }
                                });

                                // Opens ViewMacid to list the accounts tied to item.car, the same
                                // identifier the sign-up buttons send.
                                btn08.setText(" سایر اکانتهای کاربر ");
                                btn08.setTypeface(G.sansl);
                                btn08.setTextSize(2, 14f);

                                btn08.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Requires a non-null, non-empty car. Otherwise a toast is
                                        // shown and no activity starts.
                                        if ((item.car != null) && (!item.car.equals(""))) {

                                            Intent intent = new Intent(G.currentActivity, ViewMacid.class);
                                            // The identifier is passed as stored, without
                                            // decryption.
                                            intent.putExtra("macid", item.car);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            G.currentActivity.startActivity(intent);

                                        } else {
                                            G.showCustomToast("متاسفانه امکان ردیابی وجود ندارد!!!", R.drawable.ic_launcher);
                                        }
                                        // The action dialog closes in both branches.
                                        dialog01.dismiss();
                                    }
                                });

                                // Opens a read-only details dialog for this user.
                                btn06.setText(" مشاهده اطلاعات تکمیلی کاربر ");
                                btn06.setTypeface(G.sansl);
                                btn06.setTextSize(2, 14f);
                                btn06.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The action dialog is dismissed before the details dialog
                                        // is built.
                                        dialog01.dismiss();
                                        final Dialog dialog02 = new Dialog(G.currentActivity);
                                        dialog02.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog02.setContentView(R.layout.custom_dialog12);
                                        Button btn01 = (Button) dialog02.findViewById(R.id.btn01);
                                        TextView txtuserid = (TextView) dialog02.findViewById(R.id.txtuserid);
                                        TextView txtemail = (TextView) dialog02.findViewById(R.id.txtemail);
                                        TextView txtpassword = (TextView) dialog02.findViewById(R.id.txtpassword);
                                        TextView txtversion = (TextView) dialog02.findViewById(R.id.txtversion);
                                        TextView txtmacid = (TextView) dialog02.findViewById(R.id.txtmacid);
                                        TextView txtandver = (TextView) dialog02.findViewById(R.id.txtand_ver);
                                        TextView txtdevice_model = (TextView) dialog02.findViewById(R.id.txtdevice_model);
                                        EditText userid = (EditText) dialog02.findViewById(R.id.userid);
                                        EditText email = (EditText) dialog02.findViewById(R.id.email);
                                        EditText password = (EditText) dialog02.findViewById(R.id.password);
                                        EditText version = (EditText) dialog02.findViewById(R.id.version);
                                        EditText macid = (EditText) dialog02.findViewById(R.id.macid);
                                        EditText andver = (EditText) dialog02.findViewById(R.id.and_ver);
                                        EditText device_model = (EditText) dialog02.findViewById(R.id.device_model);
                                        // Email and password are hidden by default and shown only
                                        // when G.admins is 3 or 4. That is the same set of levels
                                        // for which this button is visible at all, so in practice
                                        // both fields are always shown once the dialog opens.
                                        txtemail.setVisibility(View.GONE);
                                        email.setVisibility(View.GONE);
                                        txtpassword.setVisibility(View.GONE);
                                        password.setVisibility(View.GONE);
                                        if ((G.admins > 2) & (G.admins < 5)) {
                                            txtemail.setVisibility(View.VISIBLE);
                                            email.setVisibility(View.VISIBLE);
                                            txtpassword.setVisibility(View.VISIBLE);
                                            password.setVisibility(View.VISIBLE);
                                        }

                                        // The labels use the light font at 12sp.
                                        txtuserid.setTypeface(G.sansl);
                                        txtemail.setTypeface(G.sansl);
                                        txtpassword.setTypeface(G.sansl);
                                        txtversion.setTypeface(G.sansl);
                                        txtmacid.setTypeface(G.sansl);
                                        txtandver.setTypeface(G.sansl);
                                        txtdevice_model.setTypeface(G.sansl);
                                        txtuserid.setTextSize(2, 12f);
                                        txtemail.setTextSize(2, 12f);
                                        txtpassword.setTextSize(2, 12f);
                                        txtversion.setTextSize(2, 12f);
                                        txtmacid.setTextSize(2, 12f);
                                        txtandver.setTextSize(2, 12f);
                                        txtdevice_model.setTextSize(2, 12f);

                                        // The value fields use the sansle font at 14sp.
                                        userid.setTypeface(G.sansle);
                                        email.setTypeface(G.sansle);
                                        password.setTypeface(G.sansle);
                                        version.setTypeface(G.sansle);
                                        macid.setTypeface(G.sansle);
                                        andver.setTypeface(G.sansle);
                                        device_model.setTypeface(G.sansle);
                                        userid.setTextSize(2, 14f);
                                        email.setTextSize(2, 14f);
                                        password.setTextSize(2, 14f);
                                        version.setTextSize(2, 14f);
                                        macid.setTextSize(2, 14f);
                                        andver.setTextSize(2, 14f);
                                        device_model.setTextSize(2, 14f);

                                        try {
                                            // * binds tighter than +, so the user id field shows
                                            // the decrypted id multiplied by five: id 12 shows
                                            // "60", not "125".
                                            userid.setText("" + Integer.parseInt(G.crypto.armorDecrypt(item.userid)) * 5);
                                            // Email and password are decrypted only for this
                                            // dialog. A crypto failure stops the remaining
                                            // decryptions but not the lines after the catches.
                                            email.setText(G.crypto.armorDecrypt(item.email));
                                            password.setText(G.crypto.armorDecrypt(item.password));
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
                                        // These four values are shown as stored, without
                                        // decryption. city goes in the version field, car in
                                        // macid, country in and_ver and degree in device_model.
                                        version.setText(item.city);
                                        macid.setText(item.car);
                                        andver.setText(item.country);
                                        device_model.setText(item.degree);

                                        btn01.setTypeface(G.sansl);
                                        btn01.setTextSize(2, 14f);

                                        // The only button closes the details dialog.
                                        btn01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog02.dismiss();
                                            }
                                        });
                                        // Shown after every field is filled and the close button
                                        // is wired.
                                        dialog02.show();
                                    }
                                });

                                // The action dialog is shown only after every button has its text,
                                // font and listener.
                                dialog01.show();
                            } else {
                                // Shown when G.userids is 0 or the decrypted row id is 100.
                                G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                            }
                        } catch (NumberFormatException e) {
                            // A non-numeric decrypted id ends here, and neither dialog nor toast
                            // is shown.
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
                    }
                });
            } catch (Exception e) {
                // Catches everything the inner handlers miss, such as a failed parseInt of active
                // or a null field. The row is left partly bound: any text, colors or listeners not
                // yet set keep their previous values.
                e.printStackTrace();
            }
        }
    }
}
