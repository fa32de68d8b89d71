/*
 * Changes the row's like icon, its tag, the item's pmlike count and its islike flag together, then
 * fills the static AdapterAlarmPmDel.paramslike list and starts a LikeRequestThread with a Handler
 * created on the click thread. The icon, the tag and the item's fields must stay in step, because
 * the next click picks its branch from the tag alone.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Toggles a post's like state in the UI before the server answers, then sends the request off the
 * UI thread.
 */
class LikeClickListener implements View.OnClickListener {
    /**
     * Row views that are rewritten on click; the like view's tag must hold an Integer drawable id,
     * or the cast in onClick fails.
     */
    final AdapterAlarmPmDel.ViewHolder holder;
    private final StructMatn item;

    LikeClickListener(AdapterAlarmPmDel.ViewHolder holder, StructMatn item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View arg0) {
        // A user id of zero means not signed in, so nothing is toggled or sent.
        if (G.userids != 0) {
            // The view tag mirrors the icon shown; icn_like01 means not yet liked, so this branch
            // likes and adds one.
            if ((Integer) holder.like.getTag() == R.drawable.icn_like01) {
                holder.like.setImageResource(R.drawable.icn_like02);
                holder.like.setTag(R.drawable.icn_like02);
                // Example: a post with pmlike 4 shows 5 after liking, and a second click takes it
                // back to 4.
                item.pmlike += 1;
                // islike "ok" marks the post as liked; the unlike branch sets it back to the empty
                // string.
                item.islike = "ok";
                holder.likenum.setText(item.pmlike + "");
            } else {
                holder.like.setImageResource(R.drawable.icn_like01);
                holder.like.setTag(R.drawable.icn_like01);
                item.pmlike -= 1;
                item.islike = "";
                holder.likenum.setText(item.pmlike + "");
            }

            // A fresh list replaces the shared static one on each click rather than appending to
            // the previous request.
            AdapterAlarmPmDel.paramslike = new ArrayList<>();
            // targetid is the post author's userid, which differs from the clicking user's
            // G.userids.
            AdapterAlarmPmDel.paramslike.add(new BasicNameValuePair("pmid", "" + item.pmid));
            AdapterAlarmPmDel.paramslike.add(new BasicNameValuePair("userid", "" + G.userids));
            AdapterAlarmPmDel.paramslike.add(new BasicNameValuePair("targetid", "" + item.userid));

            // Created here on the click (UI) thread so posts from the worker run on that thread.
            final Handler mHandler = new Handler();

            // The request parameters are not passed to the thread; they travel only in the static
            // paramslike list set just above.
            new Thread(new LikeRequestThread(LikeClickListener.this, mHandler, item))
                    .start();

        } else {
            G.showCustomToast(
                    "برای ثبت لایک ، وارد حساب کاربری خود شوید !!!",
                    R.drawable.ic_launcher);
        }
    }
}
