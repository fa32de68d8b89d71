/*
 * Click handler that starts ViewProfile for the clicked item's author. It fills the intent from
 * the StructMatn it was built with and starts it through G.currentActivity in a new task.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;

/**
 * Opens the author's profile with only id, name and image; the other extras are sent as empty
 * strings or zeros.
 */
class AdapterAlarmPmDelProfileClickListener implements View.OnClickListener {
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    AdapterAlarmPmDelProfileClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent Profile = new Intent(G.currentActivity,
                ViewProfile.class);
        // Only userid, username and imageuser come from the item; every other extra below is a
        // fixed empty string or zero.
        Profile.putExtra("userid", item.userid);
        Profile.putExtra("username", item.username);
        Profile.putExtra("userimage", item.imageuser);
        // Placeholder values so the profile screen always finds every extra it reads.
        Profile.putExtra("profileimage", "");
        Profile.putExtra("desc", "");
        Profile.putExtra("point", 0);
        Profile.putExtra("send", 0);
        Profile.putExtra("follow", 0);
        Profile.putExtra("follower", 0);
        Profile.putExtra("admin", 0);
        Profile.putExtra("tagtab", 0);
        // This is the same new-task flag the hashtag listener uses when starting through the
        // global current activity.
        Profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(Profile);

    }
}
