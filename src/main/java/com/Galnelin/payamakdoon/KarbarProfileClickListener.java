/*
 * Opens the ViewProfile activity for a message item's author when its view is clicked. The user
 * id, username and user image come from the item. Every other profile extra is sent as a blank or
 * zero value.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

class KarbarProfileClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    KarbarProfileClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent profile_karbar = new Intent(G.currentActivity,
                ViewProfile.class);
        profile_karbar.putExtra("userid", item.karbar);
        profile_karbar.putExtra("username", item.kusername);
        profile_karbar.putExtra("userimage", item.kimageuser);
        // From here on no extra is read from the item. Description and profile image are empty
        // strings, and the counts, admin and tagtab are all 0.
        profile_karbar.putExtra("profileimage", "");
        profile_karbar.putExtra("desc", "");
        profile_karbar.putExtra("point", 0);
        profile_karbar.putExtra("send", 0);
        profile_karbar.putExtra("follow", 0);
        profile_karbar.putExtra("follower", 0);
        profile_karbar.putExtra("admin", 0);
        profile_karbar.putExtra("tagtab", 0);
        profile_karbar.putExtra("tagtab", 0);

        // The intent is started from G.currentActivity rather than from the clicked view's
        // context, with FLAG_ACTIVITY_NEW_TASK set.
        profile_karbar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(profile_karbar);
    }
}
