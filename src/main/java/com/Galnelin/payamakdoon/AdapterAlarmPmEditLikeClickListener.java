/*
 * Toggles a message's like on tap. The row's icon, the count and the item's like state change at
 * once. A background thread then reports the like to the server, and on failure the change is
 * reversed on the UI thread. A user whose G.userids is 0 only gets a toast asking them to sign in.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.Galnelin.payamakdoon.AdapterAlarmPmEdit.ViewHolder;

class AdapterAlarmPmEditLikeClickListener implements View.OnClickListener
{
	
	private final StructMatn item;
	
	AdapterAlarmPmEditLikeClickListener(ViewHolder holder, StructMatn item) {
		this.holder = holder;
		this.item = item;
	}
	final ViewHolder holder;
	
	@Override
	public void onClick(View view)
	{

		if (G.userids != 0)
		{

			// The unkeyed tag holds the drawable id now shown, and that id picks the direction.
			// For example, a count of 5 with icn_like01 becomes 6 with icn_like02, and islike
			// becomes "ok".
			if ((Integer) holder.like.getTag() == R.drawable.icn_like01)
			{
				holder.like.setImageResource(R.drawable.icn_like02);
				holder.like.setTag(R.drawable.icn_like02);
				item.pmlike = item.pmlike + 1;
				item.islike = "ok";
				holder.likenum.setText("" + item.pmlike);
			}
			else
			{
				holder.like.setImageResource(R.drawable.icn_like01);
				holder.like.setTag(R.drawable.icn_like01);
				item.pmlike = item.pmlike - 1;
				item.islike = "";
				holder.likenum.setText("" + item.pmlike);
			}
			// Kept in a static field shared by the adapter; the thread sends this click's own list.
			AdapterAlarmPmEdit.paramslike = new ArrayList<>();
			AdapterAlarmPmEdit.paramslike.add(new BasicNameValuePair("pmid", "" + item.pmid));
			AdapterAlarmPmEdit.paramslike.add(new BasicNameValuePair("userid", "" + G.userids));
			AdapterAlarmPmEdit.paramslike.add(new BasicNameValuePair("targetid", "" + item.userid));
			// The Handler is created here on the click's thread, so the result handling posted to
			// it runs back on the UI thread, where views may be touched.
			final Handler mHandler = new Handler();
			final ArrayList<NameValuePair> params = AdapterAlarmPmEdit.paramslike;
			new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// The request runs on this worker thread. Any reply containing "code" is
						// treated as a failure below.
						final String result = Commands.like(params);
						mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{

									// the server reported an error: undo this item's optimistic like
									// toggle, and the row's views while the row still shows it
									if (result.contains("code"))
									{
										G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
										// The earlier toggle is reversed from the item's current
										// state. An item left at 6 with "ok" returns to 5 with an
										// empty islike.
										if (!item.islike.equals("ok"))
										{
											item.pmlike = item.pmlike + 1;
											item.islike = "ok";
										}
										else
										{
											item.pmlike = item.pmlike - 1;
											item.islike = "";
										}
										// The keyed tag under R.id.like is compared by identity. A
										// recycled row now bound to another message therefore
										// keeps its own icon and count.
										if (holder.like.getTag(R.id.like) == item)
										{
											int icon = item.islike.equals("ok") ? R.drawable.icn_like02 : R.drawable.icn_like01;
											holder.like.setImageResource(icon);
											holder.like.setTag(icon);
											holder.likenum.setText("" + item.pmlike);
										}
									}

								}
							});
					}
				}).start();
		}
		else
		{
			G.showCustomToast("برای ثبت لایک ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);

		}

	}
}
