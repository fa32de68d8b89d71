/*
 * Binds each StructMatn in a list to a row of adapter_story_alarm and wires the row's icons to
 * server actions. getView reuses rows through ViewHolder, whose fill decrypts the user name and
 * image path through G.crypto, loads images through G's loaders, and sets the time, online marker
 * and id text. Two icons open a confirm dialog. Confirming runs a Commands call on a new thread,
 * then posts back to the main thread to read the matching Commands result string, show a toast
 * and, on success, remove the item from the adapter. The static duratin and rond helpers are
 * standalone number formatters.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
 * Row data comes only from the list given to the constructor. Context, inflater, fonts, image
 * loaders and login fields are all read from G's statics.
 */
public class AdapterAlarmStory extends ArrayAdapter<StructMatn> {
    /**
     * These are shared statics: each click builds a new list and overwrites the last one. The
     * alarm worker thread reads its field when it runs, so two quick alarm clicks on different rows
     * can send the latest row's parameters for both.
     */
    static ArrayList<NameValuePair> paramsdelete;
    static ArrayList<NameValuePair> paramsekhtar;
    private static Animation rotate;
    /**
     * Shared by every holder, but each fill writes and then reads these on the same call, so no
     * value is carried from one row to the next.
     */
    private static String image_url;
    private static String image_url_pm;

    public AdapterAlarmStory(ArrayList<StructMatn> par) {
        super(G.context, R.layout.adapter_story_alarm, par);
        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        rotate.setRepeatCount(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StructMatn item = getItem(position);
        final ViewHolder holder;
        // A null convertView means the list has no row to reuse. A new one is inflated without
        // attaching it to the parent, because the ListView attaches rows itself. Its holder is
        // kept as the view's tag for later reuse.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_story_alarm, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // fill runs for new and recycled rows alike. Every view whose state depends on the item
        // must therefore be set in both branches, or a recycled row keeps the previous item's
        // state.
        holder.fill(this, item, position);

        return convertView;
    }

    /**
     * Plain seconds under a minute, minutes and padded seconds under an hour, otherwise hours with
     * padded minutes and seconds. For example, 45 gives "45", 125 gives "2':05''", and 3725 gives
     * 1 hour, (3725-3600)/60 = 2 minutes and 125-120 = 5 seconds, so "1:02':05''". Negative input
     * falls into the first branch, so -5 gives "-5".
     */
    public static String duratin(int duration) {
        try {
            String result = null;
            if (duration < 60) {
                result = duration + "";
            } else if (duration < 3600) {
                int mind = duration / 60;
                int secd = duration - mind * 60;
                if (secd < 10) {
                    result = mind + "':0" + secd + "''";
                } else {
                    result = mind + "':" + secd + "''";
                }
            } else {
                int hd = duration / 3600;
                int mind1 = (duration - hd * 3600) / 60;
                String mind;
                if (mind1 < 10) {
                    mind = "0" + mind1;
                } else {
                    mind = mind1 + "";
                }
                // Whatever is left after removing whole hours and minutes, always in 0..59.
                int secd1 = duration - hd * 3600 - mind1 * 60;
                String secd;
                if (secd1 < 10) {
                    secd = "0" + secd1;
                } else {
                    secd = secd1 + "";
                }
                result = hd + ":" + mind + "':" + secd + "''";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Divides rate by one million in float, then keeps two decimals by scaling by 100, cutting and
     * scaling back. For example, 1234567 gives 1.234567, then 123.4567, then 123, then 1.23. The
     * result is 0.0 if anything in the try block throws.
     */
    public static double rond(int rate) {
        float rateper = (float) rate / 1000000;
        double r1 = rateper;
        int dor = 2;
        double rund = 0.0;
        try {
            r1 = r1 * Math.pow(10, dor);
            // The int cast drops the fraction toward zero instead of rounding, so 1.239 becomes
            // 1.23 and -1.239 becomes -1.23.
            int rund1 = (int) r1;
            rund = rund1 / Math.pow(10, dor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rund;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so that reusing the
     * row skips findViewById.
     */
    static class ViewHolder {
        private LinearLayout body;
        private TextView userpm;
        private TextView time;
        private TextView pmid;
        private ImageView userax;

        private AspectRatioImageView pmax;
        private ImageView ekhtar;
        private ImageView delete;
        private ImageView useronoff;
        private LinearLayout profile;

        public ViewHolder(View view) {
            profile = (LinearLayout) view.findViewById(R.id.profile);
            body = (LinearLayout) view.findViewById(R.id.body);
            userpm = (TextView) view.findViewById(R.id.userpm);
            userax = (ImageView) view.findViewById(R.id.userax);
            time = (TextView) view.findViewById(R.id.time);
            pmid = (TextView) view.findViewById(R.id.pmid);

            // Fonts and sizes do not depend on the item, so they are set once here instead of on
            // every fill.
            userpm.setTypeface(G.sansm);
            time.setTypeface(G.sansl);
            pmid.setTypeface(G.sansl);
            pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            pmax = (AspectRatioImageView) view.findViewById(R.id.pmax);
            useronoff = (ImageView) view.findViewById(R.id.useronoff);
            ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
            delete = (ImageView) view.findViewById(R.id.delete);
        }

        /**
         * Fills the row in order: decrypted name and images, then time, online marker and id, then
         * the four click listeners. The listeners capture this call's item and adapter, and they
         * replace whatever listeners a recycled row had.
         */
        public void fill(final ArrayAdapter<StructMatn> adapter, final StructMatn item, int pos) {
            try {
                try {
                    // A crypto exception from armorDecrypt is caught by the inner block. That
                    // skips the rest of the name and image setup but still lets time, marker, id
                    // and listeners be set.
                    userpm.setText(G.crypto.armorDecrypt(item.username));

                    // An empty imageuser loads the default G.USERPIC. Otherwise the decrypted path
                    // is appended to G.DOWNLOADUSER.
                    if (!item.imageuser.equals("")) {
                        image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
                        G.imguser.DisplayImage(image_url, userax);
                    } else {
                        image_url = G.USERPIC;
                        G.imguser.DisplayImage(image_url, userax);
                    }
                    // pmimage is used as stored, without decryption. The view is hidden when the
                    // field is empty, and made visible again otherwise, because recycled rows may
                    // arrive hidden.
                    if (!item.pmimage.equals("")) {
                        image_url_pm = item.pmimage;
                        pmax.setVisibility(View.VISIBLE);
                        G.imgpm.DisplayImage(image_url_pm, pmax);
                    } else {
                        pmax.setVisibility(View.GONE);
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
                // Both timestamps come from the item, so the text is relative to the item's
                // datenow and not to the device clock.
                time.setText(G.timepm(item.datesend, item.datenow));
                // The marker shows only when G.timeless is true for lastlogin against datenow. It
                // is set to GONE otherwise so a recycled row does not keep it.
                if (G.timeless(item.lastlogin, item.datenow)) {
                    useronoff.setVisibility(View.VISIBLE);
                    useronoff.setImageResource(R.drawable.useronline);
                } else {
                    useronoff.setVisibility(View.GONE);
                }
                pmid.setText("  شناسه تلگراف : " + item.pmid);

                profile.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // username and imageuser go out in the same form as stored in the item,
                        // not as the decrypted text shown in the row. The count and flag extras
                        // are all zero.
                        Intent intent = new Intent(G.currentActivity, ViewProfile.class);
                        intent.putExtra("userid", item.userid);
                        intent.putExtra("username", item.username);
                        intent.putExtra("userimage", item.imageuser);
                        intent.putExtra("profileimage", "");
                        intent.putExtra("desc", "");
                        intent.putExtra("point", 0);
                        intent.putExtra("send", 0);
                        intent.putExtra("follow", 0);
                        intent.putExtra("follower", 0);
                        intent.putExtra("admin", 0);
                        intent.putExtra("tagtab", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        G.currentActivity.startActivity(intent);
                    }
                });
                ekhtar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // A zero G.userids takes the else branch, which only shows a toast. No
                        // request or dialog is built.
                        if (G.userids != 0) {
                            // Created on the click's thread, which is the main thread. Runnables
                            // posted to it from the worker therefore run where views and the
                            // adapter may be touched.
                            final Handler mHandler = new Handler();
                            paramsekhtar = new ArrayList<NameValuePair>();
                            paramsekhtar.add(new BasicNameValuePair("storyid", item.pmid + ""));
                            paramsekhtar.add(new BasicNameValuePair("email", G.emails + ""));
                            paramsekhtar.add(new BasicNameValuePair("password", G.passwords + ""));
                            final Dialog dialog01 = new Dialog(G.currentActivity);
                            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog01.setContentView(R.layout.custom_dialog2);
                            TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                            txt.setText("در صورتیکه اخطار این استوری بدون دلیل ثبت شده است ، اخطار حذف گردد  .");
                            txt.setTypeface(G.sansl);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            txt.setLineSpacing(10, 1);
                            Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                            Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
                            btn01.setText(" انصراف ");
                            btn01.setTypeface(G.sansl);
                            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            btn01.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog01.dismiss();
                                }
                            });
                            btn02.setText(" حذف اخطار ");
                            btn02.setTypeface(G.sansl);
                            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            btn02.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        // The network call runs off the main thread. Its result is
                                        // read only after delekhtarstory returns, inside the
                                        // posted runnable.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Commands.delekhtarstory(paramsekhtar);
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Each marker is tested separately with contains. A
                                                        // result holding several markers shows several
                                                        // toasts, and one holding none shows nothing and
                                                        // keeps the row.
                                                        if (Commands.resultdelekhtarstory.contains("khali")) {
                                                            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                        }
                                                        if (Commands.resultdelekhtarstory.contains("code")) {
                                                            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                        }
                                                        if (Commands.resultdelekhtarstory.contains("delekhtarok")) {
                                                            G.showCustomToast(" اخطار حذف گردید .", R.drawable.ic_launcher);
                                                            // Removing the item from the adapter runs on the
                                                            // main thread and makes the list redraw without this
                                                            // row.
                                                            adapter.remove(item);
                                                        }
                                                    }
                                                });
                                            }
                                        }).start();
                                    } catch (ActivityNotFoundException e) {
                                    } catch (Exception e) {/* some other exception occur*/}
                                    // The dialog closes as soon as the thread starts, without
                                    // waiting for the server's answer.
                                    dialog01.dismiss();
                                }
                            });
                            dialog01.show();
                        } else {
                            G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                        }
                    }
                });
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (G.userids != 0) {

                            // The delete request carries userid in addition to the fields sent for
                            // ekhtar.
                            paramsdelete = new ArrayList<NameValuePair>();
                            paramsdelete.add(new BasicNameValuePair("storyid", item.pmid + ""));
                            paramsdelete.add(new BasicNameValuePair("userid", G.userids + ""));
                            paramsdelete.add(new BasicNameValuePair("email", G.emails + ""));
                            paramsdelete.add(new BasicNameValuePair("password", G.passwords + ""));
                            // Keeps this click's list in a local, so the worker thread sends it
                            // even if another click has since replaced the static paramsdelete.
                            final ArrayList<NameValuePair> rowParamsDelete = paramsdelete;
                            final Handler mHandler = new Handler();
                            final Dialog dialog01 = new Dialog(G.currentActivity);
                            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog01.setContentView(R.layout.custom_dialog2);
                            TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                            txt.setText(" آیا برای حذف استوری مطمئن هستید ؟ ");
                            txt.setTypeface(G.sansl);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            txt.setLineSpacing(10, 1);
                            Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                            Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
                            btn01.setText(" انصراف ");
                            btn01.setTypeface(G.sansl);
                            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            btn01.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog01.dismiss();
                                }
                            });
                            btn02.setText("  حذف  ");
                            btn02.setTypeface(G.sansl);
                            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            btn02.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the worker thread. The result is read on
                                                // the main thread only after deletest returns.
                                                Commands.deletest(rowParamsDelete);
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (Commands.resultdeletest.contains("code")) {
                                                            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                        }
                                                        if (Commands.resultdeletest.contains("khali")) {
                                                            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                        }
                                                        // Only a result containing "deleteok" removes the
                                                        // row. The other markers just show a toast.
                                                        if (Commands.resultdeletest.contains("deleteok")) {
                                                            G.showCustomToast(" استوری حذف گردید .", R.drawable.ic_launcher);
                                                            adapter.remove(item);
                                                        }
                                                    }
                                                });
                                            }
                                        }).start();
                                    } catch (ActivityNotFoundException e) {
                                    } catch (Exception e) {/* some other exception occur*/}
                                    // The dialog closes right after the thread starts. The row
                                    // stays until the posted result check removes it.
                                    dialog01.dismiss();
                                }
                            });
                            dialog01.show();
                        } else {
                            G.showCustomToast("برای حذف تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                        }
                    }
                });

                body.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        Intent intent = new Intent(G.currentActivity, StoryViewOne.class);
                        // Only the pmid is passed. StoryViewOne receives it under the key
                        // "storyid".
                        intent.putExtra("storyid", item.pmid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        G.currentActivity.startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // Any runtime exception in fill, such as a null item field reaching equals, ends
                // fill here. The steps after it are skipped, so the row can keep views and
                // listeners from the item it showed before.
                e.printStackTrace();
            }
        }
    }
}
