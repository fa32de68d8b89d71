/*
 * Fills each row of a user list with data from a StructNazar item and wires the row's profile and
 * follow taps. getView reuses recycled rows through a ViewHolder kept in the view's tag, and fill
 * decrypts the name and image path, then sets the story ring, time, online mark, follow icon and
 * colours. A follow tap checks login, activation and a stored last-follow stamp. It then flips the
 * icon at once, sends the request on a worker thread, and flips the icon back on the UI thread if
 * the reply signals failure. Several static fields are shared by every row and every adapter
 * instance.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Adapter over StructNazar items using the adapter_user layout, with G.context as its context.
 */
public class AdapterUser extends ArrayAdapter<StructNazar> {
	/**
	 * Request parameters for the latest follow tap, rebuilt on each tap and read by the worker
	 * thread that tap starts.
	 */
	static ArrayList<NameValuePair> paramsfollow;
	private static String image_url;
	/**
	 * Copied from G.userids at the start of every fill; 0 takes the branch where the row shows the
	 * add icon with no tag.
	 */
	private static int myid;
	static Animation rotate;

	public AdapterUser(ArrayList<StructNazar> arrayListNazar) {
		super(G.context, R.layout.adapter_user, arrayListNazar);
		// Loaded once per adapter and stored statically, so all holders share one animation; a
		// repeat count of 1 makes it play twice.
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StructNazar item = getItem(position);
		ViewHolder holder;
		// Inflate and cache child views only for a new row; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_user, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fill(this, item, position);
		return convertView;
	}

	static class ViewHolder {
		private EffectTextView userpm;
		private RainbowTextView userpm2;
		private ImageView userax, useronoff, follow;
		private TextView time;
		private LinearLayout profile;
		private boolean viewcolors;
		SharedPreferences shared;
		SharedPreferences.Editor editor;
		SimpleDateFormat likenow;
		String lastlikes, clikenow;
		CircularStoryView circularStoryView;

		public ViewHolder(View v) {
			profile = (LinearLayout) v.findViewById(R.id.profile);
			userpm = (EffectTextView) v.findViewById(R.id.userpm);
			userpm2 = (RainbowTextView) v.findViewById(R.id.userpm2);
			userax = (ImageView) v.findViewById(R.id.userax);
			useronoff = (ImageView) v.findViewById(R.id.useronoff);
			time = (TextView) v.findViewById(R.id.time);
			follow = (ImageView) v.findViewById(R.id.fallow);
			time.setTypeface(G.sansl);
			// Unit 2 is scaled pixels, so text follows the user's font size setting.
			userpm.setTextSize(2, 16.0F);
			userpm2.setTextSize(2, 16.0F);
			time.setTextSize(2, 10.0F);
			// Mode 0 is private; the viewcolor flag is read only when a holder is built, so a
			// change shows only on newly inflated rows.
			shared = G.currentActivity.getSharedPreferences("Prefs", 0);
			editor = shared.edit();
			viewcolors = shared.getBoolean("viewcolor", false);
			circularStoryView = (CircularStoryView) v.findViewById(R.id.circular_story_view);
		}

		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int position) {
			try {
				try {
					myid = G.userids;
					// Font ids up to 85 use EffectTextView and higher ones RainbowTextView, e.g.
					// 85 shows userpm and 86 shows userpm2.
					if (item.idfont <= 85) {
						userpm.setVisibility(View.VISIBLE);
						userpm2.setVisibility(View.GONE);
						userpm.setText(G.crypto.armorDecrypt(item.username));
					} else {
						userpm2.setVisibility(View.VISIBLE);
						userpm.setVisibility(View.GONE);
						userpm.setText(G.crypto.armorDecrypt(item.username));
						userpm2.setText(G.crypto.armorDecrypt(item.username));
					}

					// An empty image name falls back to the shared default picture URL instead of
					// a download path.
					if (!item.imageuser.equals("")) {
						image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					} else {
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					}
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				}

				// The story ring shows only for a positive story id whose expiry date G.timecheck
				// accepts.
				if (item.storyid > 0) {
					if (G.timecheck(item.dateexp)) {
						circularStoryView.setVisibility(View.VISIBLE);
						circularStoryView.setPortionsCount(1);
						circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
					} else
						circularStoryView.setVisibility(View.GONE);
				} else
					circularStoryView.setVisibility(View.GONE);

				// Send date is preferred for the time label, with last login as the fallback.
				if (item.datesend != null)
					time.setText(G.timepm(item.datesend, item.datenow));
				else
					time.setText(G.timepm(item.lastlogin, item.datenow));

				if (G.timeless(item.lastlogin, item.datenow)) {
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				} else
					useronoff.setVisibility(View.GONE);

				if (myid != 0) {
					if (item.userid == myid)
						follow.setVisibility(View.INVISIBLE);
					else {
						follow.setVisibility(View.VISIBLE);
						// A followid equal to the row's userid means followed; the drawable id is
						// stored as the tag so the click handler can read the current state.
						if (item.followid == item.userid) {
							follow.setImageResource(R.drawable.icn_adduserok);
							follow.setTag(R.drawable.icn_adduserok);
						} else {
							follow.setImageResource(R.drawable.icn_adduser);
							follow.setTag(R.drawable.icn_adduser);
						}
					}
				} else {
					follow.setVisibility(View.VISIBLE);
					follow.setImageResource(R.drawable.icn_adduser);
				}

				if (viewcolors) {
					if (item.colorbox != 0)
						profile.setBackgroundColor(item.colorbox);
					else
						profile.setBackgroundColor(G.Background);
					// Text colour falls back in order: item text colour, then white (-1) when only
					// a box colour is set, then theme defaults.
					if (item.idfont <= 85) {
						if (item.colortxt != 0) {
							userpm.setFontId(item.idfont, item.colortxt, item.colorbox);
							time.setTextColor(item.colortxt);
						} else if (item.colorbox != 0) {
							userpm.setFontId(item.idfont, -1, item.colorbox);
							time.setTextColor(-1);
						} else {
							userpm.setFontId(item.idfont, G.DefaultTheme, G.DefaultText);
							time.setTextColor(G.DefaultDark_2);
						}
					} else {
						if (item.colortxt != 0) {
							userpm2.setFontId(item.idfont, item.colortxt);
							time.setTextColor(item.colortxt);
						} else if (item.colorbox != 0) {
							userpm2.setFontId(item.idfont, -1);
							time.setTextColor(-1);
						} else {
							userpm2.setFontId(item.idfont, G.DefaultTheme);
							time.setTextColor(G.DefaultDark_2);
						}
					}
				} else {
					// With colours off, every row uses EffectTextView with font 1 and theme
					// colours, whatever idfont is.
					userpm.setVisibility(View.VISIBLE);
					userpm2.setVisibility(View.GONE);
					userpm.setFontId(1, G.DefaultTheme, 0);
					profile.setBackgroundColor(G.Background);
					time.setTextColor(G.DefaultDark_2);
				}

				// Listeners are reattached on every fill so they capture the item now shown;
				// username and image are passed still encrypted.
				profile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(G.currentActivity, ViewProfile.class);
						i.putExtra("userid", item.userid);
						i.putExtra("username", item.username);
						i.putExtra("userimage", item.imageuser);
						i.putExtra("profileimage", "");
						i.putExtra("desc", "");
						i.putExtra("point",0);
						i.putExtra("send",0);
						i.putExtra("follow",0);
						i.putExtra("follower",0);
						i.putExtra("admin",0);
						i.putExtra("tagtab", 0);
						// NEW_TASK is set because the activity is started from a listener through
						// the static current activity.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						G.currentActivity.startActivity(i);
					}
				});

				follow.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("null")
					@Override
					public void onClick(View v) {
						follow.startAnimation(rotate);
						// Following requires both a stored email and a stored password.
						boolean h1 = !G.emails.equals("");
						boolean h2 = !G.passwords.equals("");
						if (h1 & h2) {
							// The account must also be active, tested as G.active containing "1".
							if (G.active.contains("1")) {
								// The default stamp is used when no follow has been stored yet;
								// G.timelike compares it with the current time in the same
								// pattern.
								lastlikes = shared.getString("lastlike", "2016-00-00-00-00-00");
								likenow = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
								clikenow = likenow.format(new Date());
								if (G.timelike(lastlikes, clikenow))
									G.showCustomToast(" فاصله بین دو پیروی : " + 1 + " ثانیه !!!", R.drawable.ic_launcher);
								else {
									// The stamp is saved before the request, so a failed request
									// still counts toward the wait between follows.
									editor.putString("lastlike", clikenow);
									editor.apply();
									// Optimistic toggle: the icon, tag and item.followid flip
									// before the server answers, so a recycled row redrawn from
									// this item shows the new state.
									if ((int) follow.getTag() == R.drawable.icn_adduser) {
										follow.setImageResource(R.drawable.icn_adduserok);
										follow.setTag(R.drawable.icn_adduserok);
										item.followid = item.userid;
									} else {
										follow.setImageResource(R.drawable.icn_adduser);
										follow.setTag(R.drawable.icn_adduser);
										item.followid = 0;
									}
									// The no-argument Handler binds to the thread running onClick,
									// the UI thread, so the result check below runs there.
									final Handler mHandler = new Handler();
									paramsfollow = new ArrayList<NameValuePair>();
									paramsfollow.add(new BasicNameValuePair("email", G.emails + ""));
									paramsfollow.add(new BasicNameValuePair("password", G.passwords + ""));
									paramsfollow.add(new BasicNameValuePair("userid", item.userid + ""));
									// The network call runs on a separate thread and then reads
									// the static Commands.resultfollow it leaves behind.
									new Thread(new Runnable() {
										public void run() {
											Commands.follow(paramsfollow);
											mHandler.post(new Runnable() {
												public void run() {
													// On failure, revert the optimistic follow state
													if (Commands.resultfollow.contains("code")) {
														G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														// The revert flips whatever state the tag holds now,
														// undoing the optimistic toggle above.
														if ((int) follow.getTag() == R.drawable.icn_adduser) {
															follow.setImageResource(R.drawable.icn_adduserok);
															follow.setTag(R.drawable.icn_adduserok);
															item.followid = item.userid;
														} else {
															follow.setImageResource(R.drawable.icn_adduser);
															follow.setTag(R.drawable.icn_adduser);
															item.followid = 0;
														}
													}
												}
											});
										}
									}).start();
								}
							} else
								G.showCustomToast("برای فالو/آنفالو ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);
						} else
							G.showCustomToast("برای پیگیری دوستان ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
					}
				});
			} catch (Exception e) {
				// Any other exception is printed, leaving the row filled only up to the failing
				// step.
				e.printStackTrace();
			}
		}
	}
}
