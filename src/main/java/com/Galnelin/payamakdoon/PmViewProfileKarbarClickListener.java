/*
 * Click handler that opens ViewProfile like PmViewProfileClickListener, but for the item's karbar
 * user. It takes karbar, kusername and kimageuser instead of userid, username and imageuser, and
 * the remaining extras are blank or zero.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

class PmViewProfileKarbarClickListener implements View.OnClickListener {

    final AdapterPm.ViewHolder holder;
    private final StructMatn item;

    PmViewProfileKarbarClickListener(AdapterPm.ViewHolder holder, StructMatn txt) {
        this.holder = holder;
        item = txt;
    }
    @Override
    public void onClick(View v) {

        Intent i=new Intent(G.currentActivity,ViewProfile.class);

        // The karbar value goes under the same "userid" key, so ViewProfile reads it like any
        // other user id.
        i.putExtra("userid", item.karbar);
        i.putExtra("username", item.kusername);
        i.putExtra("userimage", item.kimageuser);
        i.putExtra("profileimage", "");
        i.putExtra("desc", "");
        i.putExtra("point", 0);
        i.putExtra("send", 0);
        i.putExtra("follow", 0);
        i.putExtra("follower", 0);
        i.putExtra("admin", 0);
        i.putExtra("tagtab", 0);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        G.currentActivity.startActivity(i);

    }
}
