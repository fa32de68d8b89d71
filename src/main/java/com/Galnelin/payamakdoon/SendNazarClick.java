/*
 * Handles a tap that sends a comment, optionally as an answer to comment nazarId. The text in
 * LinkPost.txtsend must be 1 to 300 characters. It then builds the request in
 * LinkPost.paramsnazar, inserts a pending StructNazar at index 0 of LinkPost.nazar, raises the
 * comment count and clears the input. Last, it starts SendNazarThread. The order matters because
 * that thread reads the static paramsnazar, and SendNazarResult later either fills in the server
 * id of entry 0 or removes it.
 */
package com.Galnelin.payamakdoon;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

class SendNazarClick implements View.OnClickListener {
    /**
     * Sent as answerid and copied into the pending entry; userNazarId is sent as userid2.
     */
    private final int nazarId;
    private final int userNazarId;
    private final String nazarMatn;
    private final String karbar;

    SendNazarClick(int i,int i1,String s,String s1){
         nazarId=i;
         userNazarId=i1;
         nazarMatn=s;
         karbar=s1;
    }
    public void onClick(View v) {
        // Exactly 300 characters still passes, and whitespace-only text passes the empty check
        // because only length is tested.
        if (LinkPost.txtsend.getText().toString().length() > 300) {
            G.showCustomToast(" اندازه نظر بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
        }
        else if (LinkPost.txtsend.getText().toString().length() == 0) {
            G.showCustomToast(" متن نظر خالی است !!!", R.drawable.ic_launcher);
        }
        else {
            // backback1 stays visible while the request runs; the result handler switches back to
            // backback2 on failure.
            LinkPost.backback1.setVisibility(View.VISIBLE);
            LinkPost.backback2.setVisibility(View.GONE);
            LinkPost.lans.setVisibility(View.GONE);
            // A fresh list is built on each send from the LinkPost values current at tap time.
            LinkPost.paramsnazar = new ArrayList<>();
            LinkPost.paramsnazar.add(new BasicNameValuePair("password", LinkPost.my_passwords));
            LinkPost.paramsnazar.add(new BasicNameValuePair("email", LinkPost.my_emails));
            LinkPost.paramsnazar.add(new BasicNameValuePair("nazarmatn", LinkPost.txtsend.getText().toString()));
            LinkPost.paramsnazar.add(new BasicNameValuePair("pmid", "" + LinkPost.to_pmid));
            LinkPost.paramsnazar.add(new BasicNameValuePair("userid", "" + LinkPost.my_userid));
            LinkPost.paramsnazar.add(new BasicNameValuePair("targetid", "" + LinkPost.to_userid));
            LinkPost.paramsnazar.add(new BasicNameValuePair("answerid", "" + nazarId));
            LinkPost.paramsnazar.add(new BasicNameValuePair("userid2", "" + userNazarId));
            LinkPost.paramsnazar.add(new BasicNameValuePair("sticker", ""));
            LinkPost.paramsnazar.add(new BasicNameValuePair("commpm", "" + LinkPost.to_command));
            // Each field is zero-padded and dash-separated, so 9:05:07 ends in "09-05-07"; the
            // same string fills datesend, datenow and usually lastlogin.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String date = sdf.format(new Date());
            // The text is captured before txtsend is cleared below, so the thread and a failed
            // send can still use it.
            final String sndmatn = LinkPost.txtsend.getText().toString();
            LinkPost.to_pms = new StructNazar();
            // nazarid 0 marks the entry as pending until the server's id is written into it.
            LinkPost.to_pms.nazarid = 0;
            LinkPost.to_pms.pmid = LinkPost.to_pmid;
            LinkPost.to_pms.userid = LinkPost.my_userid;
            LinkPost.to_pms.username = G.usernames;
            LinkPost.to_pms.imageuser = G.imageusers;
            LinkPost.to_pms.nazarmatn = sndmatn;
            LinkPost.to_pms.datesend = date;
            LinkPost.to_pms.datenow = date;
            // The single & evaluates G.timecheck even when act_rooh is not 1; only when both hold
            // does lastlogin get the fixed timestamp instead of the current date.
            if (G.act_rooh == 1 & G.timecheck(G.end_rooh)) {
                LinkPost.to_pms.lastlogin = "2010-01-01-00-00-00";
            } else {
                LinkPost.to_pms.lastlogin = date;
            }
            LinkPost.to_pms.answerid = nazarId;
            LinkPost.to_pms.answermatn = nazarMatn;
            LinkPost.to_pms.karbarname = karbar;
            LinkPost.to_pms.colorbox = G.cbox;
            LinkPost.to_pms.colortxt = G.ctxt;
            LinkPost.to_pms.idfont = G.font;
            LinkPost.to_pms.pvimage="";
            // Index 0 is where both result handlers look, so the pending entry must go first.
            LinkPost.nazar.add(0,LinkPost.to_pms);
            LinkPost.to_adapter.notifyDataSetChanged();
            // This increment is undone on "code" or "khali" replies.
            LinkPost.to_pmnazar = LinkPost.to_pmnazar + 1;
            LinkPost.comnum.setText("" + LinkPost.to_pmnazar);
            LinkPost.txtsend.setText("");
            if (LinkPost.popup.isShowing()) {
                LinkPost.popup.dismiss();
            }
            // The captured text is passed along so a failed send can restore it.
            new Thread(new SendNazarThread(this,sndmatn)).start();
        }
    }
}
