/*
 * Runs the same comment send and response handling as the worker thread inside
 * SendNazarClickListener, as a standalone Runnable. The caller must fill Nazar.paramsnazar and
 * insert the pending StructNazar at index 0 of Nazar.nazar before run. run calls
 * Commands.sendnazar on whatever thread executes it, and applies Commands.resultnazar on
 * Nazar.mHandler's thread. Unlike the listener, the "code" and "khali" branches clear txtsend
 * instead of restoring the sent text.
 */
package com.Galnelin.payamakdoon;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendNazarTask implements Runnable {
    @Override
    public void run() {
        // The posted Runnable reads Commands.resultnazar, so it is posted only after sendnazar has
        // returned.
        Commands.sendnazar(Nazar.paramsnazar);

        Nazar.mHandler.post(new Runnable() {
            public void run() {
                // On a response containing "sendnazarok", the nazarid from the first element of
                // the returned array replaces the placeholder id of the entry at index 0.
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
                    // These failure checks are independent substring tests. A response containing
                    // none of "code", "khali", "block" or "notfollow" leaves the pending entry and
                    // the raised count as they are.
                    if (Commands.resultnazar.contains("code")) {
                        Nazar.nazar.remove(0);
                        Nazar.to_adapter.notifyDataSetChanged();
                        Nazar.backback2.setVisibility(View.VISIBLE);
                        Nazar.backback1.setVisibility(View.GONE);
                        Nazar.to_pmnazar = Nazar.to_pmnazar - 1;
                        Nazar.comnum.setText("" + Nazar.to_pmnazar);
                        Nazar.txtsend.setText("");
                        G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                    }

                    if (Commands.resultnazar.contains("khali")) {
                        Nazar.nazar.remove(0);
                        Nazar.to_adapter.notifyDataSetChanged();
                        Nazar.backback2.setVisibility(View.VISIBLE);
                        Nazar.backback1.setVisibility(View.GONE);
                        Nazar.to_pmnazar = Nazar.to_pmnazar - 1;
                        Nazar.comnum.setText("" + Nazar.to_pmnazar);
                        Nazar.txtsend.setText("");
                        G.showCustomToast("اطلاعات کاربری شما تایید نگردید و نظر ارسال نشد !!!", R.drawable.ic_launcher);
                    }

                    // A rejected comment is removed and the comment counter lowered again.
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
}
