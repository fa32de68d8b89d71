/*
 * Runnable meant for a background thread. It sends Buys.paramsactrooh through Commands.actrooh,
 * then posts to the given Handler to apply the result. On a reply containing "actroohok", it
 * stores value in G.act_rooh and, for 1 or 0, shows a toast and relabels Buys.tab02. Any other
 * reply shows an error toast and leaves G.act_rooh unchanged.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;

class RoohUpdater implements Runnable {
    private final Handler handler;
    private final int value;

    RoohUpdater(Handler handler, int value) {
        this.handler = handler;
        this.value = value;
    }

    @Override
    public void run() {

        Commands.actrooh(Buys.paramsactrooh);
        handler.post(new Runnable() {
            public void run() {
                try {
                    if (Commands.resultactrooh.contains("actroohok")) {
                        G.act_rooh = value;

                        // Values other than 1 and 0 are still stored but produce no toast or label
                        // change.
                        if (value == 1) {
                            G.showCustomToast(" حالت روح فعال شد ...", R.drawable.ic_launcher);
                            Buys.tab02.setText("ورود پنهان (فعال)");
                        }
                        if (value == 0) {
                            G.showCustomToast(" حالت روح غیر فعال شد ...", R.drawable.ic_launcher);
                            Buys.tab02.setText("ورود پنهان (غیرفعال)");
                        }
                    } else G.showCustomToast("خطا در انجام عملیات ، درخواست تکرار شود", R.drawable.ic_launcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
