/*
 * Runs as a posted callback on LinkPost.mHandler after NazarSendTask sends a comment, and reads
 * the server reply left in Commands.resultnazar. A reply containing "sendnazarok" shows a success
 * toast and stores the returned nazarid into entry 0 of LinkPost.nazar, where SendNazarClick
 * inserts a pending comment. Other replies are matched against error markers that remove that
 * entry, switch backback2 back on and show the matching toast.
 */
package com.Galnelin.payamakdoon;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NazarResultHandler implements Runnable {
    final NazarSendTask outer;

    NazarResultHandler(NazarSendTask o){
        outer = o;
    }
    @Override
    public void run() {
        // Matching is by substring; success is tested first, so an error word inside a successful
        // reply is ignored.
        if (Commands.resultnazar.contains("sendnazarok")) {
            G.showCustomToast("نظر شما ارسال گردید !!!", R.drawable.ic_launcher);
            try {
                // The reply is read as a JSON array whose first object holds nazarid; if parsing
                // fails the entry keeps its earlier nazarid.
                final JSONArray jArray = new JSONArray(Commands.resultnazar);
                final JSONObject json_data = jArray.getJSONObject(0);
                LinkPost.nazar.get(0).nazarid= json_data.getInt("nazarid");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        } else {
            // The four checks are separate ifs, not else-if, so a reply holding two markers
            // removes two entries. A reply with no marker changes nothing, and backback1 stays as
            // it was.
            if (Commands.resultnazar.contains("code")) {
                LinkPost.nazar.remove(0);
                LinkPost.backback2.setVisibility(View.VISIBLE);
                LinkPost.backback1.setVisibility(View.GONE);
                // Only the "code" and "khali" cases lower the count shown in comnum; "block" and
                // "notfollow" leave it.
                LinkPost.to_pmnazar=LinkPost.to_pmnazar-1;
                LinkPost.comnum.setText(""+LinkPost.to_pmnazar);
                // The input is cleared here, while SendNazarResult puts the sent text back
                // instead.
                LinkPost.txtsend.setText("");
                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
            }
            if (Commands.resultnazar.contains("khali")) {
                LinkPost.nazar.remove(0);
                LinkPost.backback2.setVisibility(View.VISIBLE);
                LinkPost.backback1.setVisibility(View.GONE);
                LinkPost.to_pmnazar=LinkPost.to_pmnazar-1;
                LinkPost.comnum.setText(""+LinkPost.to_pmnazar);
                LinkPost.txtsend.setText("");
                G.showCustomToast("اطلاعات کاربری شما تایید نگردید و نظر ارسال نشد !!!", R.drawable.ic_launcher);
             }
             if (Commands.resultnazar.contains("block")) {
                 LinkPost.nazar.remove(0);
                 LinkPost.backback2.setVisibility(View.VISIBLE);
                 LinkPost.backback1.setVisibility(View.GONE);
                 G.showCustomToast("شما در لیست سیاه کاربر بوده و امکان ارسال نظر ندارید !!!", R.drawable.ic_launcher);
              }
             if (Commands.resultnazar.contains("notfollow")) {
                 LinkPost.nazar.remove(0);
                 LinkPost.backback2.setVisibility(View.VISIBLE);
                 LinkPost.backback1.setVisibility(View.GONE);
                 G.showCustomToast(" امکان ارسال نظر برای دنبال شوندگان کاربر فعال است !!!", R.drawable.ic_launcher);
            }
        }


    }
}
