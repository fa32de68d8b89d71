/*
 * Toggles a post row's like on tap: the icon, count and item change at once, then the like goes to
 * the server on a worker thread. If the reply reports failure, a Handler on the tapping thread
 * undoes the toggle. The heart view's plain tag holds the shown icon's resource id, and that is
 * the like state a tap reads. The item's islike, "ok" or empty, is the state the undo reads.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class AdapterAlarmPmLikeClickListener implements OnClickListener {
	final AdapterAlarmPm.ViewHolder holder;
	private final StructMatn item;

	AdapterAlarmPmLikeClickListener(AdapterAlarmPm.ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View arg0) {

		// A user id of 0 means nobody is signed in, so only a toast is shown and nothing is sent.
		if (G.userids != 0) {

			// Example: tag icn_like01 with pmlike 4 becomes icn_like02, pmlike 5 and islike "ok".
			// Any other tag takes the unlike branch.
			if ((int) holder.like.getTag() == R.drawable.icn_like01) {

				holder.like.setImageResource(R.drawable.icn_like02);
				holder.like.setTag(R.drawable.icn_like02);
				item.pmlike = item.pmlike + 1;
				item.islike = "ok";
				holder.likenum.setText("" + item.pmlike);

			} else {

				holder.like.setImageResource(R.drawable.icn_like01);
				holder.like.setTag(R.drawable.icn_like01);
				item.pmlike = item.pmlike - 1;
				item.islike = "";
				holder.likenum.setText("" + item.pmlike);
			}

			AdapterAlarmPm.paramslike = new ArrayList<NameValuePair>();

			AdapterAlarmPm.paramslike.add(new BasicNameValuePair("pmid", ""+ item.pmid));
			AdapterAlarmPm.paramslike.add(new BasicNameValuePair("userid", "" + G.userids));
			AdapterAlarmPm.paramslike.add(new BasicNameValuePair("targetid", "" + item.userid));
			// Made here on the tapping thread, so the undo posted to it runs there and may touch
			// the views.
			final Handler mHandler = new Handler();
			// this click's own list: a newer click replaces the static one
			final ArrayList<NameValuePair> params = AdapterAlarmPm.paramslike;

			Thread thread = new Thread(new Runnable() {
			public void run() {
				final String result = Commands.like(params); 
				mHandler.post(new Runnable() {
					public void run() {

						// On failure, toggle this item's like state back, and the row's views
						// while the row still shows it
						if (result.contains("code") ) {
							// Reached only when the reply contains "code", which counts as
							// failure.
							G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

								// Reads islike rather than the tag, because the row's views may by
								// now show another item. Example: a like took pmlike from 0 to 1
								// with "ok"; on failure the else branch sets 0 and "".
								if (!item.islike.equals("ok")) {

									item.pmlike = item.pmlike + 1;
									item.islike = "ok";

								} else { 

									item.pmlike = item.pmlike - 1;
									item.islike = "";
								}
								if (holder.like.getTag(R.id.like) == item) {
									int icon = item.islike.equals("ok") ? R.drawable.icn_like02 : R.drawable.icn_like01;
									holder.like.setImageResource(icon);
									holder.like.setTag(icon);
									holder.likenum.setText("" + item.pmlike);
								}
						}
						
					}

				});
			}

		});
		thread.start();

		} else {
			G.showCustomToast("برای ثبت لایک ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
		}

	}
}
