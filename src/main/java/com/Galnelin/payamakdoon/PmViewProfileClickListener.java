/*
 * Click handler that opens the ViewProfile screen for a message item's user. It passes that item's
 * userid, username and imageuser, and fills every other profile extra with an empty string or
 * zero.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

class PmViewProfileClickListener implements View.OnClickListener {

    final AdapterPm.ViewHolder holder;
    private final StructMatn item;

    PmViewProfileClickListener(AdapterPm.ViewHolder holder, StructMatn txt) {
        this.holder = holder;
        item = txt;
    }
    @Override
    public void onClick(View view) {

        Intent i=new Intent(G.currentActivity,ViewProfile.class);
        i.putExtra("userid", item.userid);
        i.putExtra("username", item.username);
        i.putExtra("userimage", item.imageuser);
        i.putExtra("profileimage", "");
        i.putExtra("desc", "");
        i.putExtra("point", 0);
        i.putExtra("send", 0);
        i.putExtra("follow", 0);
        i.putExtra("follower", 0);
        i.putExtra("admin", 0);
        i.putExtra("tagtab", 0);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // G.currentActivity must be non-null when the click happens, or this call throws.
        G.currentActivity.startActivity(i);

    }
}
