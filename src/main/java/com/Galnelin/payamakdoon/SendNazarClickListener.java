/*
 * Sends a comment typed into Nazar.txtsend for the post held in Nazar's static fields, linked to
 * another comment through answerid and userid2. On a click it checks the text length, builds
 * Nazar.paramsnazar, puts a local StructNazar at index 0 of Nazar.nazar, raises the comment count
 * and clears the input. It then calls Commands.sendnazar on a worker thread and handles
 * Commands.resultnazar through Nazar.mHandler. A success response writes the server's nazarid into
 * the entry at index 0; the recognised failure responses remove that entry and restore the count.
 * All of this works through Nazar's static state, and the response code assumes index 0 is still
 * the entry inserted by this click.
 */
package com.Galnelin.payamakdoon;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendNazarClickListener implements View.OnClickListener {
    /**
     * These values are fixed for each listener. nazarId and userNazarId are sent as answerid and
     * userid2, and nazarMatn and karbar are copied into the local entry as answermatn and
     * karbarname.
     */
    private final int nazarId;
    private final int userNazarId;
    private final String nazarMatn;
    private final String karbar;

    SendNazarClickListener(int nazarId, int userNazarId, String nazarMatn, String karbar) {
        this.nazarId = nazarId;
        this.userNazarId = userNazarId;
        this.nazarMatn = nazarMatn;
        this.karbar = karbar;
    }

    @Override
    public void onClick(View v) {
        // Lengths from 1 to 300 characters are accepted: 301 is rejected and empty text is
        // rejected. Text made only of spaces passes both checks.
        if (Nazar.txtsend.getText().toString().length() > 300) {
            G.showCustomToast(" اندازه نظر بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
        } else if (Nazar.txtsend.getText().toString().length() == 0) {

            G.showCustomToast(" متن نظر خالی است !!!", R.drawable.ic_launcher);
        } else {

            // backback1 is shown and backback2 and lans are hidden while the send is pending. Each
            // failure branch below swaps backback1 and backback2 back.
            Nazar.backback1.setVisibility(View.VISIBLE);
            Nazar.backback2.setVisibility(View.GONE);
            Nazar.lans.setVisibility(View.GONE);

            // A new list replaces Nazar.paramsnazar; the worker thread passes that static field to
            // Commands.sendnazar.
            Nazar.paramsnazar = new ArrayList<>();
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("password", Nazar.my_passwords));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("email", Nazar.my_emails));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("nazarmatn", Nazar.txtsend.getText().toString()));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("pmid", "" + Nazar.to_pmid));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("userid", "" + Nazar.my_userid));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("targetid", "" + Nazar.to_userid));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("answerid", "" + nazarId));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("userid2", "" + userNazarId));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("commpm", "" + Nazar.to_command));
            Nazar.paramsnazar.add(new
                    BasicNameValuePair("sticker", ""));

            // Produces hyphen-separated fields from year to second. The same string is used for
            // datesend, datenow and, in the else branch, lastlogin.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String datenow = sdf.format(new Date());
            // The text is captured before txtsend is cleared, so the "code" and "khali" failure
            // branches can put it back.
            final String sndmatn = Nazar.txtsend.getText().toString();

            Nazar.to_pms = new StructNazar();
            // Stays 0 until a success response supplies the real nazarid.
            Nazar.to_pms.nazarid = 0;
            Nazar.to_pms.pmid = Nazar.to_pmid;
            Nazar.to_pms.userid = Nazar.my_userid;
            Nazar.to_pms.username = G.usernames;
            Nazar.to_pms.imageuser = G.imageusers;
            Nazar.to_pms.nazarmatn = sndmatn;
            Nazar.to_pms.datesend = datenow;
            Nazar.to_pms.datenow = datenow;

            // With the non-short-circuit &, G.timecheck is always called. When both conditions
            // hold, lastlogin gets a fixed earlier timestamp instead of the current time.
            if (G.act_rooh == 1 & G.timecheck(G.end_rooh)) {
                Nazar.to_pms.lastlogin = "2010-01-01-00-00-00";
            } else {
                Nazar.to_pms.lastlogin = datenow;
            }
            Nazar.to_pms.answerid = nazarId;
            Nazar.to_pms.answermatn = nazarMatn;
            Nazar.to_pms.karbarname = karbar;
            Nazar.to_pms.colorbox = G.cbox;
            Nazar.to_pms.colortxt = G.ctxt;
            Nazar.to_pms.idfont = G.font;
            Nazar.to_pms.pvimage = "";

            // Inserted at index 0 because the response code reads get(0) and calls remove(0).
            Nazar.nazar.add(0, Nazar.to_pms);
            Nazar.to_adapter.notifyDataSetChanged();

            // The counter is raised now and lowered again on each failure below.
            Nazar.to_pmnazar = Nazar.to_pmnazar + 1;
            Nazar.comnum.setText("" + Nazar.to_pmnazar);
            Nazar.txtsend.setText("");

            if (Nazar.popup.isShowing()) {
                Nazar.popup.dismiss();
            }

            Thread t = new Thread(new Runnable() {
                public void run() {
                    Commands.sendnazar(Nazar.paramsnazar);

                    Nazar.mHandler.post(new Runnable() {
                        public void run() {
                            // Success is any response containing "sendnazarok"; the nazarid from
                            // the first array element is copied into the entry at index 0.
                            // Otherwise the four checks below are independent. Each matching one
                            // removes the entry and lowers the count, and only "code" and "khali"
                            // put the typed text back. A response matching none of them leaves the
                            // entry shown.
                            if (Commands.resultnazar.contains("sendnazarok")) {
                                G.showCustomToast("نظر شما ارسال گردید !!!", R.drawable.ic_launcher);
                                try {
                                    JSONArray results = new JSONArray(Commands.resultnazar);
                                    JSONObject object = results.getJSONObject(0);
                                    Nazar.nazar.get(0).nazarid = object.getInt("nazarid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (Commands.resultnazar.contains("code")) {
                                    Nazar.nazar.remove(0);
                                    Nazar.to_adapter.notifyDataSetChanged();
                                    Nazar.backback2.setVisibility(View.VISIBLE);
                                    Nazar.backback1.setVisibility(View.GONE);
                                    Nazar.to_pmnazar = Nazar.to_pmnazar - 1;
                                    Nazar.comnum.setText("" + Nazar.to_pmnazar);
                                    Nazar.txtsend.setText(sndmatn);
                                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                }

                                if (Commands.resultnazar.contains("khali")) {
                                    Nazar.nazar.remove(0);
                                    Nazar.to_adapter.notifyDataSetChanged();
                                    Nazar.backback2.setVisibility(View.VISIBLE);
                                    Nazar.backback1.setVisibility(View.GONE);
                                    Nazar.to_pmnazar = Nazar.to_pmnazar - 1;
                                    Nazar.comnum.setText("" + Nazar.to_pmnazar);
                                    Nazar.txtsend.setText(sndmatn);
                                    G.showCustomToast("اطلاعات کاربری شما تایید نگردید و نظر ارسال نشد !!!", R.drawable.ic_launcher);
                                }

                                if (Commands.resultnazar.contains("block")) {
                                    Nazar.nazar.remove(0);
                                    Nazar.to_adapter.notifyDataSetChanged();
                                    Nazar.backback2.setVisibility(View.VISIBLE);
                                    Nazar.backback1.setVisibility(View.GONE);
                                    Nazar.to_pmnazar = Nazar.to_pmnazar - 1;
                                    Nazar.comnum.setText("" + Nazar.to_pmnazar);
                                    G.showCustomToast("شما در لیست سیاه کاربر بوده و امکان ارسال نظر ندارید !!!", R.drawable.ic_launcher);
                                }

                                if (Commands.resultnazar.contains("notfollow")) {
                                    Nazar.nazar.remove(0);
                                    Nazar.to_adapter.notifyDataSetChanged();
                                    Nazar.backback2.setVisibility(View.VISIBLE);
                                    Nazar.backback1.setVisibility(View.GONE);
                                    Nazar.to_pmnazar = Nazar.to_pmnazar - 1;
                                    Nazar.comnum.setText("" + Nazar.to_pmnazar);
                                    G.showCustomToast(" امکان ارسال نظر برای دنبال شوندگان کاربر فعال است !!!", R.drawable.ic_launcher);
                                }
                            }
                        }
                    });
                }
            });
            t.start();
        }
    }
}
