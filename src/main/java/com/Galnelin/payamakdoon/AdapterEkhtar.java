/*
 * Binds a list of StructNazar warning records to rows of R.layout.adapter_khatere, each row
 * showing the record text with delete, edit and send icons. Each icon opens a dialog. Confirming a
 * dialog fills a NameValuePair list with the record data and the stored G.emails and G.passwords,
 * then runs a Commands call on a new thread. The result is posted back through a Handler, where
 * the matching Commands result string is read and a toast is shown. A successful delete removes
 * the record from the adapter and a successful edit rewrites its text in place, while sending
 * first looks up a user id through Commands.finduser, decrypts the returned name with G.crypto,
 * asks for confirmation and then submits encrypted text through Commands.sendekhtar.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row adapter whose rows act on the server copy of each record as well as displaying it; the list
 * passed in is the backing list, so removals through remove() change what the ListView shows.
 */
public class AdapterEkhtar extends ArrayAdapter<StructNazar> {

	/**
	 * Request parameter lists are static, so every row and every adapter instance shares them, and
	 * each click replaces the list before its background thread reads it back through the field.
	 */
	static ArrayList<NameValuePair> paramsdelete;
	static ArrayList<NameValuePair> paramsedit;
	static ArrayList<NameValuePair> paramsend;
	/**
	 * One animation instance shared by all icons of all rows; it is reloaded whenever a new
	 * adapter is built.
	 */
	static Animation rotate;

	/**
	 * Loads the rotation used as click feedback on the row icons; with a repeat count of 1 the
	 * animation plays twice, the first run plus one repeat.
	 */
	public AdapterEkhtar(ArrayList<StructNazar> list) {
		super(G.context, R.layout.adapter_khatere, list);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StructNazar item = getItem(position);

		ViewHolder holder;

		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored as the tag; otherwise the holder saved earlier is reused.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_khatere, parent, false);
			holder = new ViewHolder(convertView);
			// Set holder as tag on convertView
			convertView.setTag(holder);
		} else {
			// Get holder back
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinding on every call is required because a recycled holder still carries listeners
		// that captured the previous row's item.
		holder.fill(this, item, position);
		return convertView;
	}

	/**
	 * Caches the child views of one row; the time, time icon, share icon and warning icon are
	 * looked up only so they can be hidden.
	 */
	static class ViewHolder {
		private TextView time;
		private ImageView timelogo;
		private ImageView shair;
		private ImageView ekhtar;
		ImageView answer;
		ImageView delete;
		ImageView edit;
		TextView txtMatn;

		/**
		 * Applies the font, size in sp and extra line spacing taken from Main to the text view
		 * once per inflated row, so later changes to those Main values reach only newly inflated
		 * rows.
		 */
		public ViewHolder(View view) {
			txtMatn = (TextView) view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1f);
			delete = (ImageView) view.findViewById(R.id.delete);
			edit = (ImageView) view.findViewById(R.id.edit);
			answer = (ImageView) view.findViewById(R.id.answer);
			timelogo = (ImageView) view.findViewById(R.id.timelogo);
			shair = (ImageView) view.findViewById(R.id.shair);
			ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
			time = (TextView) view.findViewById(R.id.time);
			// These four views are hidden here and never made visible again by this adapter, so
			// the layout shows only the text and the three action icons.
			time.setVisibility(View.GONE);
			ekhtar.setVisibility(View.GONE);
			shair.setVisibility(View.GONE);
			timelogo.setVisibility(View.GONE);

		}

		/**
		 * Sets the row text and installs three click listeners that capture this item and adapter,
		 * so each dialog acts on the record shown at bind time; the position argument is not read.
		 */
		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int i) {
			// Any exception while binding is printed and swallowed, leaving the row partly bound
			// rather than failing getView.
			try {

				txtMatn.setText(item.nazarmatn);

				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						delete.startAnimation(rotate);
						// A user id of 0 is treated as not logged in; deleting and editing are
						// refused with a toast in that case.
						if (G.userids != 0) {
							paramsdelete = new ArrayList<NameValuePair>();
							paramsdelete.add(new BasicNameValuePair("ekhid", "" + item.nazarid));
							paramsdelete.add(new BasicNameValuePair("email", ""+G.emails));
							paramsdelete.add(new BasicNameValuePair("password", ""+G.passwords));

							// The Handler is created inside a click callback, which runs on the UI
							// thread, so runnables posted to it from the worker thread run on the
							// UI thread where views and the adapter may be touched.
							final Handler mHandler = new Handler();
							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("اخطار : آیا برای حذف اخطار مطمئن هستید ؟ ");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10f, 1f);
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
												// The network call runs off the UI thread; the
												// dialog is dismissed right after the thread starts,
												// without waiting for the reply.
												new Thread(new Runnable() {
													@Override
													public void run() {
														Commands.deleteekhtar(paramsdelete);
														mHandler.post(new Runnable() {
															@Override
															public void run() {
																 // The reply is matched by substring, so the three
																 // checks are independent: none fires on an
																 // unexpected reply, and more than one toast appears
																 // if a reply contains several markers.
																 if (Commands.resultdeleteekhtar.contains("code")) {
																	  G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																  }
																  if (Commands.resultdeleteekhtar.contains("khali")) {
																	  G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																  }
																  if (Commands.resultdeleteekhtar.contains("deleteok")) {
																	  G.showCustomToast(" اخطار حذف گردید .", R.drawable.ic_launcher);
																	  // Removing through the adapter deletes the item from
																	  // the backing list and refreshes the list view in
																	  // one step.
																	  adapter.remove(item);
																  }

															}
														});
													}
												}).start();
											} catch (ActivityNotFoundException ex) {
											
											} catch (Exception e) {
											}
											dialog01.dismiss();
										}
									});
							dialog01.show();
						} else {
							G.showCustomToast("برای حذف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});

				// The edit dialog is prefilled with the current text; confirming sends the record
				// id and new text with the stored credentials.
				edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						edit.startAnimation(rotate);
						if (G.userids != 0) {
							final Handler mHandler = new Handler();
							final Dialog dialog = new Dialog(G.currentActivity);
							dialog.setTitle("ویرایش ...       ");

							dialog.setContentView(R.layout.custom_dialog3);
							final EditText txt = (EditText) dialog.findViewById(R.id.txt);

							Button btn01 = (Button) dialog.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog.findViewById(R.id.btn02);
							txt.setTypeface(G.sansl);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10f, 1f);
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
											// Accepted text is 1 to 300 characters long; for
											// example, 300 characters passes and 301 is refused,
											// and in both refusal cases the dialog stays open.
											if (txt.getText().toString().length() > 300) {
												  G.showCustomToast(" اندازه اخطار بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
											} else if (txt.getText().toString().length() == 0) {
												 G.showCustomToast(" متن اخطار خالی است !!!", R.drawable.ic_launcher);
											} else {
												paramsedit = new ArrayList<NameValuePair>();
												paramsedit.add(new BasicNameValuePair("ekhid", "" + item.nazarid));
												paramsedit.add(new BasicNameValuePair("ekhmatn", txt.getText().toString()));
												paramsedit.add(new BasicNameValuePair("email", ""+G.emails));
												paramsedit.add(new BasicNameValuePair("password", ""+G.passwords));
												try {
													new Thread(new Runnable() {
														@Override
														public void run() {
															Commands.editekhtar(paramsedit);
															mHandler.post(new Runnable() {
																@Override
																public void run() {

																	 if (Commands.resulteditekhtar.contains("code")) {
																		  G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																	  }
																	  if (Commands.resulteditekhtar.contains("khali")) {
																		  G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																	  }
																	  if (Commands.resulteditekhtar.contains("editekhtarok")) {
																		  G.showCustomToast(" اخطار ویرایش گردید .", R.drawable.ic_launcher);
																		  // Only on the success marker are the model field and
																		  // the row text updated, so a failed edit leaves the
																		  // old text on screen.
																		  item.nazarmatn = txt.getText().toString();
																		  txtMatn.setText(item.nazarmatn);
																	  }

																}
															});
														}
													}).start();
												} catch (ActivityNotFoundException ex) {
												
												} catch (Exception e) {
												}
												// The dialog closes as soon as the request starts,
												// so any validation failure above is the only case
												// in which it remains open.
												dialog.dismiss();
											}

										}
									});

							dialog.show();
						} else {
							 G.showCustomToast("برای ویرایش ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});

				// Unlike delete and edit, this flow does not check G.userids before opening; the
				// dialog lets the text be changed and asks for a target user id.
				answer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						answer.startAnimation(rotate);
						try {
							final Dialog dialoglogin = new Dialog(G.currentActivity);
							dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialoglogin.setContentView(R.layout.custom_dialog17);
							final EditText desc = (EditText) dialoglogin.findViewById(R.id.desc);
							final EditText useridsend = (EditText) dialoglogin.findViewById(R.id.useridsend);
							Button convert = (Button) dialoglogin.findViewById(R.id.convert);
							Button esc = (Button) dialoglogin.findViewById(R.id.esc);
							final LinearLayout keyslogin = (LinearLayout) dialoglogin.findViewById(R.id.keyslogin);
							final GifMovieView loadinglogin = (GifMovieView) dialoglogin.findViewById(R.id.loading);
							loadinglogin.setMovieResource(R.drawable.loading);
							loadinglogin.setVisibility(View.GONE);
							desc.setTypeface(G.sans);
							useridsend.setTypeface(G.sansm);
							convert.setTypeface(G.sansm);
							esc.setTypeface(G.sansm);
							desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							useridsend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							convert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							desc.setText(item.nazarmatn);
							convert.setText("ارسال اخطار");
							convert.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											// An empty id field gets its own toast; a non-empty
											// one is parsed twice, once as float and once as
											// integer, both divided by 5.
											if (useridsend.getText().toString().length() > 0) {
												// the entered id must be a multiple of 5
												float useridsending01;
												final int useridsending;
												try {
													useridsending01 = Float.parseFloat(useridsend.getText().toString()) / 5f;
													useridsending = Integer.parseInt(useridsend.getText().toString()) / 5;
												} catch (NumberFormatException e) {
													G.showCustomToast(" شناسه کاربری صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
													return;
												}
												// The check compares float and integer division:
												// "15" gives 3.0 and 3, which are equal and
												// accepted, while "17" gives 3.4 and 3 and is
												// refused. Input such as "1.5" is refused earlier,
												// because Integer.parseInt throws.
												if (useridsending01 != useridsending) {
													 G.showCustomToast(" شناسه کاربری صحیح وارد نگردیده است !!!", R.drawable.ic_launcher);
												} else {
													final ArrayList<NameValuePair> paramsuser = new ArrayList<NameValuePair>();
													// The value sent is the entered number divided by 5,
													// so entering 15 looks up user 3.
													paramsuser.add(new BasicNameValuePair("userid", "" + useridsending));
													try {
														// The loading animation replaces the button row
														// while the lookup runs; the notuser and code
														// branches below restore the buttons.
														final Handler mHandler = new Handler();
														loadinglogin.setVisibility(View.VISIBLE);
														keyslogin.setVisibility(View.GONE);
														new Thread(new Runnable() {
															@Override
															public void run() {
																Commands.finduser(paramsuser);
																mHandler.post(new Runnable() {
																	Object useridname;

																	@Override
																	public void run() {
																		try {
																			// A reply containing "userid" is taken as a found
																			// user; the input dialog is closed before the reply
																			// is parsed.
																			if (Commands.resultfinduser.contains("userid")) {

																				dialoglogin.dismiss();

																				// The reply is parsed as a JSON array, and only the
																				// first object's username field is used.
																				JSONArray jsonarray = new JSONArray(Commands.resultfinduser);
																				JSONObject jsonobject = jsonarray.getJSONObject(0);
																				StructUser user = new StructUser();
																				user.username = jsonobject.getString("username");

																				useridname = null;
																				try {
																					// The username arrives encrypted and is decrypted
																					// for display; if decryption throws, the trace is
																					// printed and the name stays null for the prompt and
																					// the success toast.
																					useridname = G.crypto.armorDecrypt(user.username);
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

																				final Dialog dialog02 = new Dialog(G.currentActivity);
																				dialog02.requestWindowFeature(Window.FEATURE_NO_TITLE);
																				dialog02.setContentView(R.layout.custom_dialog2);
																				TextView txt = (TextView) dialog02.findViewById(R.id.txt);
																				// Method calls bind tighter than string
																				// concatenation, so replace runs only on the final
																				// literal and not on the decrypted name.
																				txt.setText(" مدیر گرامی ، ارسال اخطار به " + useridname + " تایید مینماییید ؟".replace("مینماییید", "مینمایید"));
																				txt.setTypeface(G.sans);
																				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
																				txt.setLineSpacing(10f, 1f);
																				Button btn01 = (Button) dialog02.findViewById(R.id.btn01);
																				btn01.setText("انصراف");
																				btn01.setTypeface(G.sansl);
																				btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
																				btn01.setOnClickListener(new OnClickListener() {
																							@Override
																							public void onClick(View v) {
																								dialog02.dismiss();
																							}
																						});
																				Button btn02 = (Button) dialog02.findViewById(R.id.btn02);
																				btn02.setText("ثبت اخطار");
																				btn02.setTypeface(G.sansl);
																				btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
																				// The confirm button builds the send request from
																				// the stored credentials, the integer id computed
																				// above and the encrypted message.
																				btn02.setOnClickListener(new OnClickListener() {
																							@Override
																							public void onClick(View v) {
																								dialog02.dismiss();
																								try {
																									paramsend = new ArrayList<NameValuePair>();
																									paramsend.add(new BasicNameValuePair("email", G.emails));
																									paramsend.add(new BasicNameValuePair("password", G.passwords));
																									paramsend.add(new BasicNameValuePair("userid", "" + useridsending));
																									// The plaintext is the dialog text, a newline, a
																									// label, the last three characters of one
																									// G.RandNums() result, G.userids times 2 and the
																									// last three characters of a second G.RandNums()
																									// call. For a user id of 7 the middle part is 14,
																									// and the whole string is then encrypted with
																									// armorEncrypt.
																									paramsend.add(new BasicNameValuePair("ekhmatn", G.crypto.armorEncrypt(desc
																											.getText().toString()
																											+ "\n"+"کد:"
																											+ G.RandNums().substring(G.RandNums().length() - 3)
																											+ (G.userids * 2)
																											+ G.RandNums().substring(G.RandNums().length() - 3))));
																								} catch (InvalidKeyException e1) {
																									e1.printStackTrace();
																								} catch (NoSuchAlgorithmException e1) {
																									e1.printStackTrace();
																								} catch (NoSuchPaddingException e1) {
																									e1.printStackTrace();
																								} catch (IllegalBlockSizeException e1) {
																									e1.printStackTrace();
																								} catch (BadPaddingException e1) {
																									e1.printStackTrace();
																								} catch (InvalidAlgorithmParameterException e1) {
																									e1.printStackTrace();
																								}
																								try {
																									// A fresh Handler is created in this click callback
																									// for the same reason as above: the posted result
																									// handling must run on the UI thread.
																									final Handler mHandler = new Handler();
																									loadinglogin.setVisibility(View.VISIBLE);
																									keyslogin.setVisibility(View.GONE);
																									new Thread(new Runnable() {
																										@Override
																										public void run() {
																											Commands.sendekhtar(paramsend);
																											mHandler.post(new Runnable() {
																												@Override
																												public void run() {
																													try {
																														// Each send outcome restores the button row, shows a
																														// toast naming the outcome and closes the
																														// confirmation dialog. A reply matching none of the
																														// three markers leaves the loading view showing and
																														// the dialog open.
																														if (Commands.resultsendekhtar.contains("sendekhtarok")) {
																															loadinglogin.setVisibility(View.GONE);
																															keyslogin.setVisibility(View.VISIBLE);
																															
																															 G.showCustomToast("ارسال اخطار به " + useridname + " با موفقیت انجام شد .",
																																	R.drawable.ic_launcher);
																															dialog02.dismiss();
																														}
																														if (Commands.resultsendekhtar.contains("sendekhtarnotok")) {
																															loadinglogin.setVisibility(View.GONE);
																															loadinglogin.setVisibility(View.GONE);
																															keyslogin.setVisibility(View.VISIBLE);
																															G.showCustomToast("مشخصات کاربری شما تایید نگردید ...",
																																	R.drawable.ic_launcher);
																															dialog02.dismiss();
																														}
																														if (Commands.resultsendekhtar.contains("code")) {
																															loadinglogin.setVisibility(View.GONE);
																															loadinglogin.setVisibility(View.GONE);
																															keyslogin.setVisibility(View.VISIBLE);
																															G.showCustomToast("عدم ارتباط با سرور ...",
																																	R.drawable.ic_launcher);
																															dialog02.dismiss();
																														}
																													} catch (Exception e) {
																														e.printStackTrace();
																													}
																												}
																											});
																										}
																									}).start();

																								} catch (Exception e) {
																									e.printStackTrace();
																								}

																							}
																						});

																				dialog02.show();

																			}
																			// The notuser and code branches restore the buttons
																			// and close the input dialog; as before, a reply
																			// matching none of the markers leaves the loading
																			// view showing.
																			if (Commands.resultfinduser.contains("notuser")) {
																				loadinglogin.setVisibility(View.GONE);
																				keyslogin.setVisibility(View.VISIBLE);
																				G.showCustomToast("شناسه کاربری صحیح وارد نگردیده است ...",
																						R.drawable.ic_launcher);

																				dialoglogin.dismiss();
																			}
																			if (Commands.resultfinduser.contains("code")) {
																				loadinglogin.setVisibility(View.GONE);
																				loadinglogin.setVisibility(View.GONE);
																				keyslogin.setVisibility(View.VISIBLE);
																				G.showCustomToast("عدم ارتباط با سرور ...",
																						R.drawable.ic_launcher);
																				dialoglogin.dismiss();
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																});

															}
														}).start();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} else {
												// Reached only when the id field is empty; the input
												// dialog stays open so the value can be entered.
												G.showCustomToast("اطلاعات درخواستی به درستی ثبت نشده است ...", R.drawable.ic_launcher);
											}

										}
									});
							esc.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialoglogin.dismiss();
								}
							});
							dialoglogin.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
