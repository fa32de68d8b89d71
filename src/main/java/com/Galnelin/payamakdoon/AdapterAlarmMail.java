/*
 * Turns a list of StructNazar messages into rows of the adapter_nazar_old layout, each showing the
 * sender's decrypted name and picture, the send time and the message text. getView reuses rows
 * through a ViewHolder stored as the view's tag and calls fill, which binds the data and sets
 * listeners for opening the sender's profile, editing, deleting and removing a warning. Each of
 * those three actions confirms through a Dialog, sends name-value pairs through Commands on a new
 * Thread, then posts back through a Handler to show a toast and update or remove the item. Delete
 * passes its parameters to delete() through the static paramsdelete field.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

@SuppressWarnings("deprecation")
public class AdapterAlarmMail extends ArrayAdapter<StructNazar> {

	/**
	 * Shared by every row; fill writes it and passes it straight to DisplayImage, so its value
	 * only matters within that call.
	 */
	private static String image_url;
	/**
	 * Request parameters built by the click listeners: paramsdelete is read by delete() when it is
	 * called, paramsedit by the edit worker thread. Being static, each is reassigned by the next
	 * click on any row.
	 */
	static ArrayList<NameValuePair> paramsdelete, paramsedit;

	/**
	 * The list passed in is the adapter's backing list, so remove() on this adapter changes it and
	 * refreshes the rows.
	 */
	public AdapterAlarmMail(final ArrayList<StructNazar> items) {
		super(G.context, R.layout.adapter_nazar_old, items);
	}

	// ViewHolder Pattern
	static class ViewHolder {

		/**
		 * Looked up once per inflated row so that recycled rows skip findViewById.
		 */
		private LinearLayout profile;
		private TextView userpm;
		private ImageView userax;
		private TextView time;
		private LinearLayout answer;
		private ImageView comment;
		private TextView karbarname;
		private TextView tkarbar;
		private TextView tanswer;
		TextView txtMatn;
		private ImageView ekhtar, delete, edit;

		/**
		 * Hides the answer, comment, karbarname, tkarbar and tanswer views; fill never shows them
		 * again, so each row uses only the profile, time, text and action icons.
		 */
		public ViewHolder(View view) {

			profile = (LinearLayout) view.findViewById(R.id.profile);
			answer = (LinearLayout) view.findViewById(R.id.answer);
			userpm = (TextView) view.findViewById(R.id.userpm);
			userax = (ImageView) view.findViewById(R.id.userax);
			comment = (ImageView) view.findViewById(R.id.comment);
			time = (TextView) view.findViewById(R.id.time);
			karbarname = (TextView) view.findViewById(R.id.karbarname);
			tkarbar = (TextView) view.findViewById(R.id.tkarbar);
			tanswer = (TextView) view.findViewById(R.id.tanswer);

			answer.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			karbarname.setVisibility(View.GONE);
			tkarbar.setVisibility(View.GONE);
			tanswer.setVisibility(View.GONE);
			userpm.setTypeface(G.sansm);
			time.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

			// Main.font, Main.sizes and Main.faseles are read only here, when the holder is
			// created, so a recycled row keeps the text style it was built with.
			txtMatn = (TextView) view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
			ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
			delete = (ImageView) view.findViewById(R.id.delete);
			edit = (ImageView) view.findViewById(R.id.edit);
		}

		/**
		 * Binds one item to this holder's views and replaces every listener, so a recycled row
		 * acts on the item it now shows. Any exception not caught inside is printed by the outer
		 * catch, and the rest of the binding is skipped.
		 */
		public void fill(final ArrayAdapter<StructNazar> adapter,
				final StructNazar item, final int position) {

			try {

				// If decryption throws one of the crypto exceptions below, the trace is printed,
				// the name and picture keep what the row showed before, and binding goes on with
				// time and text.
				try {
					userpm.setText(G.crypto.armorDecrypt(item.username));
					// An empty imageuser falls back to G.USERPIC; otherwise the picture path is
					// G.DOWNLOADUSER followed by the decrypted imageuser. A null imageuser throws
					// here and ends up in the outer catch.
					if (!item.imageuser.equals("")) {
						image_url = G.DOWNLOADUSER
								+ G.crypto
										.armorDecrypt(item.imageuser);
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
				time.setText(G.timeset(item.datesend));
				txtMatn.setText(item.nazarmatn);

				// Opens ViewProfile with the raw username and imageuser values, not the decrypted
				// text; the other extras are sent empty or zero.
				profile.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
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
						intent.putExtra("tagtab", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // for
																		// application
						// context
						G.currentActivity.startActivity(intent);
					}
				});

				// The delete and edit icons show when the viewer wrote the message, when item.pmid
				// equals the viewer's id, or when G.admins > 0. For example, with G.userids 5,
				// item.userid 7, item.pmid 5 and G.admins 0, both icons are visible.
				if ((item.userid == G.userids)
						|| (item.pmid == G.userids)
						| (G.admins > 0))
					delete.setVisibility(View.VISIBLE);
				else
					delete.setVisibility(View.GONE);

				if ((item.userid == G.userids)
						|| (item.pmid == G.userids)
						| (G.admins > 0))
					edit.setVisibility(View.VISIBLE);
				else
					edit.setVisibility(View.GONE);

				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A G.userids of 0 means no one is logged in, so only a toast is shown and
						// nothing is sent.
						if (G.userids != 0) {
							paramsdelete = new ArrayList<NameValuePair>();
							paramsdelete.add(new BasicNameValuePair("mailid", ""
									+ item.nazarid));
							paramsdelete.add(new BasicNameValuePair("userid", ""
									+ G.userids));
							paramsdelete.add(new BasicNameValuePair("email", ""
									+ G.emails));
							paramsdelete.add(new BasicNameValuePair(
									"password", "" + G.passwords));
							// paramsdelete has to be filled before this call, because delete()
							// reads it straight away.
							delete(G.currentActivity, adapter, item);
						} else {
							G.showCustomToast(
									"برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!",
									R.drawable.ic_launcher);
						}
					}
				});

				// Opens custom_dialog3, prefilled with the current text, so the message can be
				// edited and sent.
				edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (G.userids != 0) {
							final Dialog dialog = new Dialog(
									G.currentActivity);
							dialog.setTitle("ویرایش پیام ...       ");
							dialog.setContentView(R.layout.custom_dialog3);
							final EditText txt = (EditText) dialog
									.findViewById(R.id.txt);
							Button btn01 = (Button) dialog
									.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog
									.findViewById(R.id.btn02);
							txt.setTypeface(G.sans);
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
									// Lengths from 1 to 300 are accepted: 300 characters pass, 301
									// are rejected with a toast, and an empty text is rejected
									// with a different toast.
									if (txt.getText().toString().length() > 300)
										G
												.showCustomToast(
														" اندازه پیام بیش از 300 کاراکتر است !!!",
														R.drawable.ic_launcher);
									else if (txt.getText().toString().length() == 0)
										G
												.showCustomToast(
														" متن پیام خالی است !!!",
														R.drawable.ic_launcher);
									else {
										paramsedit = new ArrayList<NameValuePair>();
										paramsedit.add(new BasicNameValuePair(
												"mailid", "" + item.nazarid));
										paramsedit.add(new BasicNameValuePair(
												"mailmatn", txt.getText()
														.toString()));
										paramsedit.add(new BasicNameValuePair(
												"userid", ""
														+ G.userids));
										paramsedit.add(new BasicNameValuePair(
												"email", ""
														+ G.emails));
										paramsedit.add(new BasicNameValuePair(
												"password", ""
														+ G.passwords));
										// Created inside onClick, so it is bound to the UI thread,
										// and the posted reply handler can safely touch views and
										// the adapter.
										final Handler mHandler = new Handler();
										// Captured before the thread starts, so on success the row
										// shows exactly the text that was sent.
										final String newMatn = txt.getText().toString();
										try {
											new Thread(new Runnable() {
												@Override
												public void run() {
													// Runs on the worker thread; resulteditmail is read
													// only after this call returns.
													Commands.editmail(paramsedit);
													mHandler.post(new Runnable() {
														@Override
														public void run() {
															// The item and its row are updated only on "editmailok".
															if (Commands.resulteditmail.contains("editmailok")) {
																// Only a success closes the dialog. A khali reply or
																// any other reply leaves it open with the typed
																// text, so the user can try again.
																G.showCustomToast(" پیام ویرایش گردید .", R.drawable.ic_launcher);
																dialog.dismiss();
																item.nazarmatn = newMatn;
																txtMatn.setText(item.nazarmatn);
																adapter.notifyDataSetChanged();
															} else if (Commands.resulteditmail.contains("khali")) {
																G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
															} else {
																G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
															}
														}
													});
												}
											}).start();

										} catch (ActivityNotFoundException e) {
										} catch (Exception e) {
										}
									}
								}
							});
							dialog.show();
						} else {
							G
									.showCustomToast(
											"برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!",
											R.drawable.ic_launcher);
						}

					}
				});

				// paramsekhtar belongs to this listener instance and is rebuilt on each click. It
				// sends mailid, email and password but no userid.
				ekhtar.setOnClickListener(new OnClickListener() {
					ArrayList<NameValuePair> paramsekhtar;

					@Override
					public void onClick(View arg0) {
						if (G.userids != 0) {
							final Handler mHandler = new Handler();
							paramsekhtar = new ArrayList<NameValuePair>();
							paramsekhtar.add(new BasicNameValuePair("mailid", ""
									+ item.nazarid));
							paramsekhtar.add(new BasicNameValuePair("email", ""
									+ G.emails));
							paramsekhtar.add(new BasicNameValuePair(
									"password", "" + G.passwords));

							// Untitled confirmation dialog; the request is sent only from btn02.
							final Dialog dialog01 = new Dialog(
									G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01
									.findViewById(R.id.txt);
							txt.setText("در صورتیکه اخطار این پیام بدون دلیل ثبت شده است ، اخطار حذف گردد  .");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							Button btn01 = (Button) dialog01
									.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01
									.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									14);
							btn01.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							btn02.setText(" حذف اخطار ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									14);
							btn02.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										new Thread(new Runnable() {
											@Override
											public void run() {
												Commands.delekhtarmail(paramsekhtar);
												mHandler.post(new Runnable() {

													@Override
													public void run() {
														// These three checks are independent, so a reply
														// containing more than one marker shows more than
														// one toast. Only delekhtarok changes the list.
														if (Commands.resultdelekhtarmail
																.contains("code"))
															G
																	.showCustomToast(
																			"عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",
																			R.drawable.ic_launcher);
														if (Commands.resultdelekhtarmail
																.contains("khali"))
															G
																	.showCustomToast(
																			"اشکال در انجام عملیات . دوباره تلاش کنید !!!",
																			R.drawable.ic_launcher);
														if (Commands.resultdelekhtarmail
																.contains("delekhtarok")) {
															G
																	.showCustomToast(
																			" اخطار حذف گردید .",
																			R.drawable.ic_launcher);
															// Removing the warning also removes the message from
															// this adapter's list.
															adapter.remove(item);
														}
													}
												});
											}
										}).start();

									} catch (ActivityNotFoundException e) {
									} catch (Exception e) {
									}
									// Closes right after the thread starts, without waiting for
									// the server's reply.
									dialog01.dismiss();
								}
							});
							dialog01.show();
						} else {
							G
									.showCustomToast(
											"برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!",
											R.drawable.ic_launcher);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a row only when convertView is null; otherwise it reuses the holder stored in the
	 * tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		@SuppressWarnings("static-access")
		final StructNazar item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = G.inflater.inflate(
					R.layout.adapter_nazar_old, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder); // Tagging the View
		} else {

			holder = (ViewHolder) convertView.getTag(); // Get tagged
														// ViewHolder
		}
		// Called for new and recycled rows alike, so every row is rebound to the item at its
		// current position.
		holder.fill(this, item, position);
		return convertView;
	}

	/**
	 * Shows a confirmation dialog for deleting item. On confirm, the stored parameters are sent on
	 * a worker thread and the reply is handled on the thread that clicked. Any failure while
	 * building the dialog is printed, and no dialog appears.
	 */
	public static void delete(Context con,
			final ArrayAdapter<StructNazar> adapter, final StructNazar item) {
		try {
			final ArrayList<NameValuePair> params = paramsdelete;
			final Dialog dialog01 = new Dialog(con);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("اخطار : در صورت حذف پیام عمومی ، به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
			txt.setTypeface(G.sansl);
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
						// Made inside onClick on the UI thread, so adapter.remove below runs where
						// the list may be changed.
						final Handler mHandler = new Handler();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// This sends the list paramsdelete held when delete() was called.
								// The delete icon's listener fills it just before calling delete(),
								// so delete() must not be called without filling it first.
								Commands.deletemail(params);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Only a deleteok reply removes the item; khali and any
										// other reply keep it and show a retry toast.
										if (Commands.resultdeletemail.contains("deleteok")) {
											G.showCustomToast(" پیام حذف گردید .", R.drawable.ic_launcher);
											adapter.remove(item);
										} else if (Commands.resultdeletemail.contains("khali")) {
											G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
										} else {
											G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
										}
									}
								});
							}
						}).start();

					} catch (ActivityNotFoundException e) {
					} catch (Exception e) {
					}
					// Dismissed at once, so the result arrives later only as a toast.
					dialog01.dismiss();
				}
			});
			dialog01.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
