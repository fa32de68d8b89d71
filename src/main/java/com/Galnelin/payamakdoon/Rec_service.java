/*
 * Starts PmService whenever this receiver gets any broadcast, ignoring the intent's action and
 * extras.
 */
package com.Galnelin.payamakdoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Rec_service extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent serviceIntent = new Intent(context , PmService.class);
        context.startService(serviceIntent);

    }


}
