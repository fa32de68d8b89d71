/*
 * Binds each comment record (StructNazar) to a row of R.layout.adapter_nazar and wires that row's
 * actions. getView reuses rows through a ViewHolder kept in the view tag, and ViewHolder.fill
 * decrypts the poster's name with G.crypto, picks one of two name views by font id, applies
 * optional per-user colours, shows either text or a sticker, and installs listeners for profile,
 * reply, delete, edit and report. Delete, edit and report build request parameters in static
 * fields, run a Commands call on a new thread, then post back through a Handler to read the
 * matching Commands result string and show a toast. The rotate animation used by the row icons is
 * loaded in the constructor.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All working state is static, so every instance of this adapter shares the most recently loaded
 * rotate animation, the last image URLs and the last-built request parameter lists.
 */
public class AdapterNazarOld extends ArrayAdapter<StructNazar> {
	private static String image_url;
	private static String image_urlsticker;
	static Animation rotate;
	/**
	 * Request lists for the delete, edit and report calls; delete and report fill theirs when the
	 * dialog opens, edit fills its list only on a valid confirm, and the worker thread started
	 * from the dialog reads whichever list is current when it runs.
	 */
	static ArrayList<NameValuePair> paramsdelete;
	static ArrayList<NameValuePair> paramsedit;
	static ArrayList<NameValuePair> paramsekhtarnazar;

	/**
	 * Caches a row's child views once per inflated row so recycled rows skip findViewById; the
	 * viewcolor preference is read here at construction, so a later change to it reaches only rows
	 * created afterward.
	 */
	static class ViewHolder {

		private EffectTextView userpm;
		private LinearLayout profile;
		private LinearLayout answer;
		private ImageView useronoff;
		private ImageView userax;
		private ImageView sticker;
		private TextView time;
		private TextView karbarname;
		private TextView tanswer;
		ImageView ekhtar;
		ImageView delete;
		ImageView edit;
		ImageView comment;
		EmojiconTextView txtMatn;
		private boolean viewcolors;
		private RainbowTextView userpm2;
		private SharedPreferences shared;

		/**
		 * Looks up the row's child views and fixes their typefaces and sizes; the message text
		 * takes font, size and line spacing from Main's static settings as they stand when the row
		 * is created.
		 */
		public ViewHolder(View view) {

			profile = (LinearLayout) view.findViewById(R.id.profile);
			answer = (LinearLayout) view.findViewById(R.id.answer);
			userpm = (EffectTextView) view.findViewById(R.id.userpm);
			userpm2 = (RainbowTextView) view.findViewById(R.id.userpm2);
			userax = (ImageView) view.findViewById(R.id.userax);
			useronoff = (ImageView) view.findViewById(R.id.useronoff);
			time = (TextView) view.findViewById(R.id.time);
			karbarname = (TextView) view.findViewById(R.id.karbarname);
			tanswer = (TextView) view.findViewById(R.id.tanswer);
			time.setTypeface(G.sansl);
			karbarname.setTypeface(G.sansm);
			tanswer.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			txtMatn = (EmojiconTextView) view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
			ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
			delete = (ImageView) view.findViewById(R.id.delete);
			edit = (ImageView) view.findViewById(R.id.edit);
			comment = (ImageView) view.findViewById(R.id.comment);
			// Preferences come through G.currentActivity in mode 0 (private); viewcolor defaults
			// to false, which sends fill to its plain-theme branch.
			shared = G.currentActivity.getSharedPreferences("Prefs", 0);
			viewcolors = shared.getBoolean("viewcolor", false);
			sticker = (ImageView) view.findViewById(R.id.sticker);
		}

		/**
		 * Rebinds content and listeners for item each time the row is shown; because rows are
		 * recycled, the visibility checks set both arms so nothing from a previous item stays
		 * visible. Listeners capture item and adapter as final locals, so a tap acts on the item
		 * bound by the latest fill. The outer try only prints a stack trace, leaving the row
		 * partly filled if something throws midway.
		 */
		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, int position) {
			try {

				try {
					// Font ids up to 85 use the EffectTextView userpm, larger ids switch to the
					// RainbowTextView userpm2; for example idfont 85 shows userpm and 86 shows
					// userpm2. The username arrives encrypted and is shown only after
					// armorDecrypt.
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
					// An empty imageuser falls back to G.USERPIC; otherwise the decrypted file
					// name is appended to G.DOWNLOADUSER and handed to G.imguser.DisplayImage for
					// the avatar view.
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
				// Both the time label and the online marker compare against datenow carried in the
				// item rather than the device clock.
				time.setText(G.timepm(item.datesend, item.datenow));
				if (G.timeless(item.lastlogin, item.datenow)) {
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				} else {
					useronoff.setVisibility(View.GONE);
				}
				txtMatn.setText(item.nazarmatn);

				// With colours enabled, zero means unset: a zero colorbox falls back to
				// G.Background, and a zero colortxt gives white on a custom box or the default
				// theme colours on a plain one. Example: colortxt 0 with a nonzero colorbox yields
				// a white name and white time over that box.
				if (viewcolors) {
					if (item.colorbox != 0) {
						profile.setBackgroundColor(item.colorbox);
					} else {
						profile.setBackgroundColor(G.Background);
					}
					if (item.idfont <= 85) {
						if (item.colortxt != 0) {
							userpm.setFontId(item.idfont, item.colortxt, item.colorbox);
							time.setTextColor(item.colortxt);
						} else {
							if (item.colorbox != 0) {
								userpm.setFontId(item.idfont, Color.WHITE, item.colorbox);
								time.setTextColor(Color.WHITE);
							} else {
								userpm.setFontId(item.idfont, G.DefaultTheme, G.DefaultText);
								time.setTextColor(G.DefaultDark_2);
							}
						}
					} else {
						if (item.colortxt != 0) {
							userpm2.setFontId(item.idfont, item.colortxt);
							time.setTextColor(item.colortxt);
						} else {
							if (item.colorbox != 0) {
								userpm2.setFontId(item.idfont, Color.WHITE);
								time.setTextColor(Color.WHITE);
							} else {
								userpm2.setFontId(item.idfont, G.DefaultTheme);
								time.setTextColor(G.DefaultDark_2);
							}
						}
					}
				} else {
					// Colours disabled: the EffectTextView is forced visible with font 1 and theme
					// colours, overriding the font-id choice made earlier in this method.
					userpm.setVisibility(View.VISIBLE);
					userpm2.setVisibility(View.GONE);
					userpm.setFontId(1, G.DefaultTheme, 0);
					profile.setBackgroundColor(G.Background);
					time.setTextColor(G.DefaultDark_2);
				}
				// Opens ViewProfile for the poster with the still-encrypted username and image
				// name, filling counts and descriptions with zeros or empty strings, and sets
				// FLAG_ACTIVITY_NEW_TASK on the intent.
				profile.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(G.currentActivity, ViewProfile.class);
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

				comment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						comment.startAnimation(rotate);
						// Replying needs a logged-in user (G.userids nonzero) whose G.active
						// string contains "1"; each failed condition shows its own toast, and
						// Nazar.sndnazar receives the item's username as stored, still encrypted.
						if (G.userids != 0) {
							if (!(G.active.contains("1"))) {
								G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);
							} else {
								Nazar.sndnazar(item.nazarid, item.userid, item.nazarmatn, item.username);
							}
						} else {
							G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});

				// Delete is shown to the poster, to any admin, or when the current user equals
				// Nazar.to_userid; edit below drops that last case. The single | evaluates every
				// comparison but gives the same result as ||.
				boolean c = ((item.userid == G.userids) | (G.admins > 0) | (Nazar.to_userid == G.userids));
				if (c) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.GONE);
				}
				boolean c1 = ((item.userid == G.userids) | (G.admins > 0));
				if (c1) {
					edit.setVisibility(View.VISIBLE);
				} else {
					edit.setVisibility(View.GONE);
				}
				// A positive answerid marks this comment as a reply; the quoted name is decrypted
				// and the quoted text is cut to 25 characters plus " ..." only when longer than
				// 26. Example: 30 characters show the first 25 and the ellipsis, while exactly 26
				// are shown whole.
				if (item.answerid > 0) {
					answer.setVisibility(View.VISIBLE);
					try {
						karbarname.setText(G.crypto.armorDecrypt(item.karbarname));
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

					if (item.answermatn.length() > 26) {
						tanswer.setText(item.answermatn.substring(0, 25) + " ...");
					} else {
						tanswer.setText(item.answermatn);
					}

				} else {
					answer.setVisibility(View.GONE);
				}

				// set sticker
				boolean ch = !item.pvimage.equals("") & !item.pvimage.equals("null") & !item.pvimage.equals(null);
				// A sticker name other than empty or the literal "null" hides the text view and
				// loads G.DOWNLOADSTICKER plus that name into the sticker view through G.imgpm.
				if (ch) {
					String image = item.pvimage;
					txtMatn.setVisibility(View.GONE);
					sticker.setVisibility(View.VISIBLE);
					image_urlsticker = G.DOWNLOADSTICKER + image;
					G.imgpm.DisplayImage(image_urlsticker, sticker);
				} else {
					txtMatn.setVisibility(View.VISIBLE);
					sticker.setVisibility(View.GONE);
				}

				// Deleting requires login; the parameters are captured when the dialog opens, and
				// confirming removes the item from the adapter before the request starts, so the
				// row disappears whatever the server answers.
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						delete.startAnimation(rotate);
						if (G.userids != 0) {
							paramsdelete = new ArrayList<NameValuePair>();
							paramsdelete.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
							paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
							paramsdelete.add(new BasicNameValuePair("email", "" + G.emails));
							paramsdelete.add(new BasicNameValuePair("password", "" + G.passwords));

							// The Handler is created on the UI thread inside the click, so
							// mHandler.post brings the result check back to that thread, where
							// toasts may be shown.
							final Handler mHandler = new Handler();
							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("اخطار : در صورت حذف نظر امتیاز مربوطه کسر و به هیچ عنوان قابل برگشت نیست . آیا برای حذف نظر مطمئن هستید ؟ ");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							btn02.setText("  حذف  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// The try only guards starting the thread; failures inside
										// the worker thread are not caught here, and the dialog is
										// dismissed in every case after the try.
										adapter.remove(item);
										new Thread(new Runnable() {
											@Override
											public void run() {
												Commands.deletenazar(paramsdelete);
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														// The posted check reads Commands.resultdeletenazar
														// after deletenazar returns; the three contains
														// tests are independent, so a response holding more
														// than one marker shows more than one toast.
														if (Commands.resultdeletenazar.contains("code")) {
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultdeletenazar.contains("khali")) {
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultdeletenazar.contains("deleteok")) {
															G.showCustomToast(" نظر حذف گردید .", R.drawable.ic_launcher);
														}
													}
												});
											}
										}).start();
									} catch (ActivityNotFoundException e) {

									} catch (Exception e) {

									}
									dialog01.dismiss();
								}
							});

							dialog01.show();
						} else {
							G.showCustomToast("برای حذف نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}

					}
				});

				// The edit dialog is prefilled with the current text and only opens for a
				// logged-in user.
				edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						edit.startAnimation(rotate);
						if (G.userids != 0) {
							final Handler mHandler = new Handler();
							final Dialog dialog = new Dialog(G.currentActivity);
							dialog.setTitle("ویرایش تلگراف ...       ");
							dialog.setContentView(R.layout.custom_dialog3);
							final EditText txt = (EditText) dialog.findViewById(R.id.txt);
							final Button btn01 = (Button) dialog.findViewById(R.id.btn01);
							final Button btn02 = (Button) dialog.findViewById(R.id.btn02);
							txt.setTypeface(G.sansl);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							txt.setText(item.nazarmatn);
							btn01.setText(" بی خیال !!! ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							btn02.setText("  موافقم  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									// Confirming accepts 1 to 500 characters; out-of-range input
									// shows a toast and leaves the dialog open so the text can be
									// corrected. Example: 501 characters or an empty field keep
									// the dialog, 500 proceed.
									if (txt.getText().toString().length() > 500) {
										G.showCustomToast(" اندازه تلگراف بیش از 500 کاراکتر است !!!", R.drawable.ic_launcher);
									} else if (txt.getText().toString().length() == 0) {
										G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);
									} else {
										// paramsedit is built only after validation, so it carries
										// the accepted text together with the current user id and
										// login details.
										paramsedit = new ArrayList<NameValuePair>();
										paramsedit.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
										paramsedit.add(new BasicNameValuePair("nazarmatn", txt.getText().toString()));
										paramsedit.add(new BasicNameValuePair("userid", "" + G.userids));
										paramsedit.add(new BasicNameValuePair("email", "" + G.emails));
										paramsedit.add(new BasicNameValuePair("password", "" + G.passwords));
										// Writing item.nazarmatn before the request means the new
										// text is shown at once and survives row recycling, since
										// fill reads the text from item; it is not rolled back if
										// the server reports a failure.
										item.nazarmatn = txt.getText().toString();
										txtMatn.setText(item.nazarmatn);
										try {
											new Thread(new Runnable() {
												@Override
												public void run() {
													Commands.editnazar(paramsedit);
													mHandler.post(new Runnable() {
														@Override
														public void run() {
															// Same independent marker checks as delete, against
															// Commands.resulteditnazar and the editnazarok
															// marker.
															if (Commands.resulteditnazar.contains("code")) {
																G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
															}
															if (Commands.resulteditnazar.contains("khali")) {
																G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
															}
															if (Commands.resulteditnazar.contains("editnazarok")) {
																G.showCustomToast(" نظر ویرایش گردید .", R.drawable.ic_launcher);
															}
														}
													});
												}
											}).start();
										} catch (ActivityNotFoundException e) {

										} catch (Exception e) {

										}
										dialog.dismiss();
									}
								}
							});
							dialog.show();
						} else {
							G.showCustomToast("برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}

					}
				});
				// Reporting needs only login, with no ownership or admin check, and unlike delete
				// it leaves the list unchanged.
				ekhtar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ekhtar.startAnimation(rotate);
						if (G.userids == 0) {

							G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						} else {
							// The report parameters are captured when the dialog opens, before the
							// user confirms or cancels.
							paramsekhtarnazar = new ArrayList<NameValuePair>();
							paramsekhtarnazar.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
							paramsekhtarnazar.add(new BasicNameValuePair("email", "" + G.emails));
							paramsekhtarnazar.add(new BasicNameValuePair("password", "" + G.passwords));
							final Handler mHandler = new Handler();
							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این نظر فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							btn02.setText("  گزارش  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										new Thread(new Runnable() {
											@Override
											public void run() {
												Commands.ekhtarnazar(paramsekhtarnazar);
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														// Toasts depend on the markers in
														// Commands.resultekhtarnazar, checked independently
														// after ekhtarnazar returns.
														if (Commands.resultekhtarnazar.contains("code")) {
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultekhtarnazar.contains("khali")) {
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if (Commands.resultekhtarnazar.contains("ekhtarnazarok")) {

															G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);
														}
													}
												});
											}
										}).start();
									} catch (ActivityNotFoundException e) {

									} catch (Exception e) {

									}
									dialog01.dismiss();
								}
							});

							dialog01.show();
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rows are built over G.context; the constructor reloads the static rotate animation and sets
	 * repeat count 1, so a tapped icon runs the animation twice, the first run plus one repeat.
	 */
	public AdapterNazarOld(ArrayList<StructNazar> nazars) {
		super(G.context, R.layout.adapter_nazar, nazars);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and tagged only when no recycled view is passed in; otherwise the
		// ViewHolder comes from the tag, which holds because every row of this adapter is created
		// here.
		final StructNazar item = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_nazar, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// fill runs on every bind, replacing the row's listeners so they refer to the item now at
		// this position.
		viewHolder.fill(this, item, position);
		return convertView;
	}
}
