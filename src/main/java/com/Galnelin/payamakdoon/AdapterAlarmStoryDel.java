/*
 * A list adapter that shows stories as rows, with the poster's decrypted name and avatar, an
 * optional story image, the send time, an online marker, and a caption naming the remover and the
 * story id. getView reuses inflated rows through a ViewHolder kept in the view tag, and
 * ViewHolder.fill binds each StructMatn and wires its click handlers. A tap on the profile area
 * opens ViewProfile. A tap on the ekhtar icon, when a user is logged in, asks for confirmation,
 * then runs Commands.recaverystory on a worker thread, posts the outcome back through a Handler,
 * and drops the row on success.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdapterAlarmStoryDel extends ArrayAdapter<StructMatn> {

	/**
	 * Static, so all adapters and rows share them. fill overwrites them for each row it binds and
	 * reads them straight back, so they act only as scratch values.
	 */
	private static String image_url, image_url_pm;
	/**
	 * Each new adapter reloads this shared animation and replaces the one a previous adapter
	 * created.
	 */
	private static Animation rotate;
	/**
	 * Rebuilt on every confirmed tap and read later by the worker thread, so it holds whatever the
	 * most recent tap put in it.
	 */
	static ArrayList<NameValuePair> paramsekhtar;

	public AdapterAlarmStoryDel(ArrayList<StructMatn> listdata) {
		super(G.context, R.layout.adapter_story_alarm, listdata);
		rotate = AnimationUtils.loadAnimation(G.context,
				R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StructMatn item = getItem(position);
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its holder
		// stored in the tag. Otherwise the cached holder is reused, which avoids repeating the
		// findViewById calls.
		if (convertView == null) {
			convertView = G.inflater.inflate(
					R.layout.adapter_story_alarm, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fill(this, item, position);
		return convertView;
	}

	// ------- format seconds as a duration string -----------------
	public static String duratin(int sec) {
		String time = null;
		try {
			if (sec < 60) {
				time = sec + "";
			} else if (sec < 3600) {
				int m = sec / 60;
				int S = sec - (m * 60);
				if (S < 10) {
					time = m + "':0" + S + "''";
				} else {
					time = m + "':" + S + "''";
				}
			} else {
				int H = sec / 3600;
				int M = (sec - H * 3600) / 60;
				String Mm;
				if (M < 10) {
					Mm = "0" + M;
				} else {
					Mm = "" + M;
				}
				int S = sec - H * 3600 - (M * 60);
				String SS;
				if (S < 10) {
					SS = "0" + S;
				} else {
					SS = "" + S;
				}
				time = H + ":" + Mm + "':" + SS + "''";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Divides by one million and truncates, not rounds, to two decimals. For example, 1234567
	 * gives 1.234567, then 123.4567, then an int of 123, then 1.23. The float division can shift
	 * the last digit.
	 */
	public static double rond(int size) {
		float m = size / 1E06F;
		int N = 2;
		double resultat = 0.0;
		try {
			resultat = (int) (m * Math.pow(10.0, N)) / Math.pow(10.0, N);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultat;
	}

	static class ViewHolder {
		private LinearLayout profile;
		private TextView userpm, time, pmid;
		private AspectRatioImageView pmax;
		private ImageView userax, useronoff, ekhtar, delete;

		public ViewHolder(View root) {
			profile = (LinearLayout) root.findViewById(R.id.profile);
			userpm = (TextView) root.findViewById(R.id.userpm);
			userax = (ImageView) root.findViewById(R.id.userax);
			time = (TextView) root.findViewById(R.id.time);
			pmid = (TextView) root.findViewById(R.id.pmid);

			// Fonts and sizes are set once per inflated row, not on every bind.
			userpm.setTypeface(G.sansm);
			time.setTypeface(G.sansl);
			pmid.setTypeface(G.sansl);

			pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

			pmax = (AspectRatioImageView) root.findViewById(R.id.pmax);

			useronoff = (ImageView) root.findViewById(R.id.useronoff);

			ekhtar = (ImageView) root.findViewById(R.id.ekhtar);
			delete = (ImageView) root.findViewById(R.id.delete);
		}

		/**
		 * Any exception not caught by the inner handlers jumps to the outer catch. That skips the
		 * remaining bindings and listeners for this row, for example a null imageuser or pmimage,
		 * or a decrypt failure in the pmid caption.
		 */
		public void fill(final ArrayAdapter<StructMatn> adapter,
				final StructMatn item, int position) {
			try {
				try {
					// A crypto failure here skips the avatar and story image but still lets time,
					// status and listeners be set below.
					userpm.setText(G.crypto
							.armorDecrypt(item.username));
					// An empty stored name falls back to the default G.USERPIC. Otherwise the
					// decrypted file name is appended to the G.DOWNLOADUSER base.
					if (!item.imageuser.equals("")) {
						image_url = G.DOWNLOADUSER
								+ G.crypto
										.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					} else {
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					}

					// pmimage is used as stored, without decryption. Setting it to GONE when empty
					// stops a recycled row from showing the previous item's image.
					if (!item.pmimage.equals("")) {
						image_url_pm = item.pmimage;
						pmax.setVisibility(View.VISIBLE);
						G.imgpm.DisplayImage(image_url_pm, pmax);
					} else {
						pmax.setVisibility(View.GONE);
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
				time.setText(G.timepm(item.datesend, item.datenow));
				// The online marker is shown only when G.timeless judges lastlogin recent relative
				// to datenow. It is hidden otherwise, which again clears recycled rows.
				if (G.timeless(item.lastlogin, item.datenow)) {
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				} else {
					useronoff.setVisibility(View.GONE);
				}
				pmid.setText("  حذف کننده : "
						+ G.crypto.armorDecrypt(item.kusername) + "- شناسه تلگراف : "
						+ item.pmid);
				profile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The still-encrypted username and imageuser are passed on. The remaining
						// extras are zero or empty placeholders.
						Intent intent = new Intent(G.currentActivity,
								ViewProfile.class);
						intent.putExtra("userid", item.userid);
						intent.putExtra("username", item.username);
						intent.putExtra("userimage", item.imageuser);
						intent.putExtra("profileimage", "");
						intent.putExtra("desc", "");
						intent.putExtra("point", 0);
						intent.putExtra("send", 0);
						intent.putExtra("follow", 0);
						intent.putExtra("follower", 0);
						intent.putExtra("admin", 0);
						intent.putExtra("tagtab", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						G.currentActivity.startActivity(intent);
					}
				});
				// -------------اختار----------------------------
				ekhtar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A userids value of 0 is treated as logged out and only shows a toast.
						if (G.userids != 0) {
							// The Handler is created inside onClick on the UI thread, so the
							// Runnable posted from the worker runs on that thread, where toasts
							// and adapter changes are allowed.
							final Handler mHandler = new Handler();
							paramsekhtar = new ArrayList<NameValuePair>();
							paramsekhtar.add(new BasicNameValuePair("storyid", item.pmid + ""));
							paramsekhtar.add(new BasicNameValuePair("email", G.emails + ""));
							paramsekhtar.add(new BasicNameValuePair("password",	G.passwords + ""));
							final Dialog dialog01 = new Dialog(
									G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("آیا استوری حذف شده ، بازیابی گردد ؟");
							txt.setTypeface(G.sansl);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10f, 1f);
							final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {
								// ------- انصراف ---------------
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							btn02.setText(" بازیابی ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									// ---- بازیابی --------------------
									try {
										// The network call runs off the UI thread. The dialog
										// closes right after start, without waiting for the reply.
										new Thread(new Runnable() {
											public void run() {
												Commands.recaverystory(paramsekhtar);
												mHandler.post(new Runnable() {
													public void run() {
														// The three checks are independent substring tests,
														// so a reply containing several markers shows
														// several toasts. A reply matching none shows
														// nothing.
														if (Commands.resultrecaverystory
																.contains("khali")) {
															
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
														}
														if (Commands.resultrecaverystory
																.contains("code")) {
															
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
														}
														if (Commands.resultrecaverystory
																.contains("recaveryok")) {
															
															G.showCustomToast(" استوری بازیابی گردید .",R.drawable.ic_launcher);
															// Removing the item makes the ArrayAdapter notify
															// the list, so the restored story disappears from
															// this view.
															adapter.remove(item);
														}
													}
												});
											}
										}).start();
									} catch (ActivityNotFoundException e) {
									} catch (Exception e2) {
									}
									dialog01.dismiss();
								}
							});
							dialog01.show();
						} else {
							G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
						}
					}
				});
				// The delete icon is hidden for every row.
				delete.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
