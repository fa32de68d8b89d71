/*
 * Runs as a posted callback on LinkPost.mHandler after SendNazarThread has sent a comment, reading
 * the server reply in Commands.resultnazar. On "sendnazarok" it shows a success toast and writes
 * the returned nazarid over the 0 placeholder that SendNazarClick gave entry 0 of LinkPost.nazar.
 * Otherwise each error marker removes that entry and switches backback2 back on, and the "code"
 * and "khali" cases also put the sent text back in txtsend for a retry.
 */
package com.Galnelin.payamakdoon;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendNazarResult implements Runnable {
    final SendNazarThread outer;
    private final String sendText;

    SendNazarResult(SendNazarThread o, String s){
        outer = o;
        sendText = s;
    }
    public void run() {
        // Success is tested first by substring, so an error word inside a successful reply is
        // ignored.
        if (Commands.resultnazar.contains("sendnazarok")) {
            G.showCustomToast("نظر شما ارسال گردید !!!", R.drawable.ic_launcher);
            try {
                // A JSON parse failure leaves the entry with nazarid 0.
                final JSONArray jArray = new JSONArray(Commands.resultnazar);
                final JSONObject json_data = jArray.getJSONObject(0);
                LinkPost.nazar.get(0).nazarid = json_data.getInt("nazarid");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        } else {
            // The checks are separate ifs, so a reply holding two markers removes two entries; a
            // reply with no marker leaves the pending entry and backback1 as they are.
            if (Commands.resultnazar.contains("code")) {
                LinkPost.nazar.remove(0);
                LinkPost.backback2.setVisibility(View.VISIBLE);
                LinkPost.backback1.setVisibility(View.GONE);
                LinkPost.to_pmnazar = LinkPost.to_pmnazar - 1;
                LinkPost.comnum.setText("" + LinkPost.to_pmnazar);
                // The sent text is restored so the user can resend without retyping.
                LinkPost.txtsend.setText(sendText);
                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
            }
            if (Commands.resultnazar.contains("khali")) {
                LinkPost.nazar.remove(0);
                LinkPost.backback2.setVisibility(View.VISIBLE);
                LinkPost.backback1.setVisibility(View.GONE);
                LinkPost.to_pmnazar = LinkPost.to_pmnazar - 1;
                LinkPost.comnum.setText("" + LinkPost.to_pmnazar);
                LinkPost.txtsend.setText(sendText);
                G.showCustomToast("اطلاعات کاربری شما تایید نگردید و نظر ارسال نشد !!!", R.drawable.ic_launcher);
            }
            // "block" and "notfollow" remove the entry but keep the count in comnum and leave
            // txtsend empty.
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
