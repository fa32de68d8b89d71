/*
 * Lists giftable items, each row showing an image, a coin cost and a select button, and runs the
 * whole send-a-gift flow from that button. getView recycles rows through a ViewHolder kept in the
 * view tag, and fill binds one StructGift and attaches the click handler. A click opens a
 * buy-coins prompt when G.coin is below the gift's cost, or otherwise a form taking a recipient id
 * and a message. The form checks the id, looks the user up on a background thread, and asks for
 * confirmation with the decrypted username. It then sends the gift on a second thread and, on a
 * success marker in the reply, lowers G.coin and stores the new balance encrypted in shared
 * preferences. Network replies come back through the static strings Commands.resultfinduser and
 * Commands.resultfinalgift, which Handler posts read on the main thread.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class AdapterGift extends ArrayAdapter<StructGift> {

	/**
	 * Scratch holder for the full image URL built in fill; being static, all rows share it and it
	 * holds whichever row was bound last.
	 */
	private static String image_url_gift;
	/**
	 * Request body for the final gift call, rebuilt on each confirmation tap and read by the
	 * worker thread that sends it.
	 */
	static ArrayList<NameValuePair> paramsend;
	/**
	 * Static, so each new adapter replaces the animation loaded by the previous one; a repeat
	 * count of 1 makes it play twice.
	 */
	private static Animation rotate;

	/**
	 * Binds the row layout to the given list using the global G.context rather than a
	 * caller-supplied context, then loads the rotation animation.
	 */
	public AdapterGift(ArrayList<StructGift> gifts) {

		super(G.context, R.layout.adapter_gift, gifts);
		rotate = AnimationUtils.loadAnimation(G.context,
				R.anim.rotatem);
		rotate.setRepeatCount(1);

	}

	/**
	 * A row is inflated and gets a ViewHolder in its tag only when convertView is null; a recycled
	 * row reuses the holder from its tag. fill then rebinds it to the item at position, replacing
	 * the click listener left by the previous item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		StructGift obj = getItem(position);

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_gift,
					parent, false);

			holder = new ViewHolder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.fill(this, obj, position);

		return convertView;
	}

	/**
	 * Caches a row's child views and a preferences editor so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	static class ViewHolder {

		private AspectRatioImageView giftax;
		private TextView coin, price;
		private Button select;
		/**
		 * Opened from G.currentActivity in private mode (0); the editor below is kept to write the
		 * balance after a gift succeeds.
		 */
		private SharedPreferences shared;
		SharedPreferences.Editor editor;

		public ViewHolder(View view) {

			giftax = (AspectRatioImageView) view.findViewById(R.id.giftax);
			coin = (TextView) view.findViewById(R.id.coin);
			price = (TextView) view.findViewById(R.id.price);
			select = (Button) view.findViewById(R.id.select);
			price.setTypeface(G.sansl);
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			coin.setTypeface(G.sansb);
			coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			select.setTypeface(G.sansm);
			select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			shared = G.currentActivity.getSharedPreferences("Prefs",
					0);
			editor = shared.edit();
		}

		/**
		 * Loads the gift image from G.GIFTSRC followed by item.giftsrc, shows the coin cost, and
		 * installs a select listener that captures this item. Any exception while binding is
		 * printed, and the row keeps whatever it showed before.
		 */
		public void fill(ArrayAdapter<StructGift> adapter,
				final StructGift item, final int position) {

			try {

				image_url_gift = G.GIFTSRC + item.giftsrc;

				G.imgpm.DisplayImage(image_url_gift, giftax);

				coin.setText(item.coin + " سکه");

				select.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only the in-memory G.coin balance is checked; with equal amounts, such
						// as 50 coins for a 50-coin gift, the send form opens.
						if (G.coin < item.coin) {

							final Dialog dialog01 = new Dialog(
									G.currentActivity);
							// Feature 1 is Window.FEATURE_NO_TITLE, so the dialog shows only its
							// custom layout.
							dialog01.requestWindowFeature(1);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01
									.findViewById(R.id.txt);
							txt.setText("شما سکه کافی برای ارسال این هدیه ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
							txt.setTypeface(G.sans);
							// Unit 2 is TypedValue.COMPLEX_UNIT_SP, the same unit the row views
							// use.
							txt.setTextSize(2, 14);
							txt.setLineSpacing(10, 1);
							Button btn01 = (Button) dialog01
									.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01
									.findViewById(R.id.btn02);
							btn01.setText("انصراف");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(2, 14);
							btn01.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {

									try {
										dialog01.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
							btn02.setText("خرید سکه");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(2, 14);
							btn02.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {

									try {
										// The buy-coins screen opens only when this store package
										// has a launch intent, meaning it is installed; otherwise
										// a toast asks for it to be installed and the dialog stays
										// open.
										if (G.context
												.getPackageManager()
												.getLaunchIntentForPackage(
														"com.farsitel.bazaar") != null) {
											final Intent mIntent = new Intent(
													G.currentActivity,
													BuyCoin.class);
											mIntent.setFlags(
													Intent.FLAG_ACTIVITY_NEW_TASK);
											G.currentActivity
													.startActivity(mIntent);
											dialog01.dismiss();
											return;
										} else {
											G.showCustomToast(
													"برای فعالسازی خرید سکه "
															+ "،"
															+ " باید"
															+ " برنامه بازار را نصب نمایید"
															+ " !!!",
													R.drawable.ic_launcher);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							dialog01.show();

						} else {
							// Enough coins: open the send form, where keyslogin holds the buttons
							// and the loading gif replaces them while a request runs; the gif
							// starts hidden.
							try {
								final Dialog dialoglogin = new Dialog(
										G.currentActivity);
								dialoglogin.requestWindowFeature(1);
								dialoglogin
										.setContentView(R.layout.custom_dialog17);
								final EditText desc = (EditText) dialoglogin
										.findViewById(R.id.desc);
								final EditText useridsend = (EditText) dialoglogin
										.findViewById(R.id.useridsend);
								Button convert = (Button) dialoglogin
										.findViewById(R.id.convert);
								Button esc = (Button) dialoglogin.findViewById(R.id.esc);
								final LinearLayout keyslogin = (LinearLayout) dialoglogin
										.findViewById(R.id.keyslogin);
								final GifMovieView loadinglogin = (GifMovieView) dialoglogin
										.findViewById(R.id.loading);
								loadinglogin.setMovieResource(R.drawable.loading);
								loadinglogin.setVisibility(View.GONE);

								desc.setTypeface(G.sans);
								useridsend.setTypeface(G.sansm);
								convert.setTypeface(G.sansm);
								esc.setTypeface(G.sansm);
								desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										12);
								useridsend
										.setTextSize(
												TypedValue.COMPLEX_UNIT_SP,
												12);
								convert.setTextSize(
										TypedValue.COMPLEX_UNIT_SP,
										14);
								esc.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 14);

								convert
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View view) {

												// An empty id field only shows a toast; nothing is
												// parsed or sent.
												if (useridsend.getText()
														.toString().length() > 0) {

													// Both quotients are needed for the multiple-of-5
													// test below; a NumberFormatException from either
													// parse shows the invalid-id toast and stops.
													float useridsending01;
													final int useridsending;
													try {
													// a valid user id is a multiple of 5
													useridsending01 = Float
															.parseFloat(useridsend
																	.getText()
																	.toString()) / (float) 5;
													// Only the integer quotient goes to the server in
													// both requests. Text that parses as a float but not
													// as an int, such as "15.0", is rejected here.
													useridsending = Integer
															.parseInt(useridsend
																	.getText()
																	.toString()) / 5;
													} catch (NumberFormatException e) {
														G
																.showCustomToast(
																		" شناسه کاربری صحیح وارد نگردیده است !!!",
																		R.drawable.ic_launcher);
														return;
													}
													// The float quotient keeps a fraction that the
													// integer quotient drops, so for ordinary ids they
													// differ when the id is not a multiple of 5: "23"
													// gives 4.6 against 4 and is refused, while "20"
													// gives 4.0 against 4 and passes. The second test
													// refuses the signed-in user's own id. Both sides of
													// | are evaluated, and each failing test shows its
													// own toast.
													if (((useridsending01 != useridsending) | (useridsending01 == G.userids))) {

														if (useridsending01 != useridsending) {
															G
																	.showCustomToast(
																			" شناسه کاربری صحیح وارد نگردیده است !!!",
																			R.drawable.ic_launcher);
														}
														// Turning the float into a string and parsing it
														// back yields the same value, so this is the same
														// self-send test as above.
														if (Float
																.parseFloat(useridsending01 + "") == G.userids) {
															G
																	.showCustomToast(
																			" ارسال هدیه به خود بی معناست !!!",
																			R.drawable.ic_launcher);

														}
													} else {

														// The lookup sends only the integer quotient, for
														// example 4 for an entered 20.
														final ArrayList<NameValuePair> paramsuser = new ArrayList<NameValuePair>();
														paramsuser
																.add(new BasicNameValuePair(
																		"userid",
																		"" + useridsending));

														try {

															// The Handler is created on the main thread inside
															// the click, so the posted Runnable runs there and
															// may touch dialog views. The blocking
															// Commands.finduser call runs on the new thread and
															// leaves its reply in Commands.resultfinduser.
															final Handler mHandler = new Handler();
															loadinglogin
																	.setVisibility(View.VISIBLE);
															keyslogin
																	.setVisibility(View.GONE);
															new Thread(
																	new Runnable() {
																		public void run() {
																			Commands.finduser(paramsuser);

																			mHandler
																					.post(new Runnable() {
																						// A field of the posted Runnable so that the
																						// confirmation and success messages can both read
																						// the decrypted name; it stays null if armorDecrypt
																						// throws, and the text then shows null.
																						Object useridname;

																						public void run() {

																							try {

																								// The three checks are independent substring tests
																								// on the raw reply, not else branches, so a reply
																								// containing several markers runs each matching
																								// block, and a reply with none of them changes
																								// nothing on screen.
																								if (Commands.resultfinduser
																										.contains("userid")) {

																									dialoglogin
																											.dismiss();
																									// A found user arrives as a JSON array whose first
																									// object holds the encrypted username; the form is
																									// closed before this parse and before confirmation
																									// is asked.
																									final JSONObject json = new JSONArray(
																											Commands.resultfinduser)
																											.getJSONObject(0);
																									StructUser users = new StructUser();
																									users.username = json
																											.getString("username");
																									useridname = null;

																									try {
																										useridname = G.crypto
																												.armorDecrypt(users.username);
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

																									// The confirmation dialog reuses the two-button
																									// layout of the low-coin prompt.
																									final Dialog dialog02 = new Dialog(
																											G.currentActivity);
																									dialog02.requestWindowFeature(1);
																									dialog02.setContentView(R.layout.custom_dialog2);
																									TextView txt = (TextView) dialog02
																											.findViewById(R.id.txt);
																									txt.setText(" کاربر گرامی ، ارسال هدیه +به "
																											+ useridname
																											+ " تایید مینمایید ؟");
																									txt.setTypeface(G.sans);
																									txt.setTextSize(2, 14);
																									txt.setLineSpacing(10, 1);
																									Button btn01 = (Button) dialog02
																											.findViewById(R.id.btn01);

																									btn01.setText("انصراف");
																									btn01.setTypeface(G.sansl);
																									btn01.setTextSize(2, 14);
																									btn01.setOnClickListener(new View.OnClickListener() {
																										public void onClick(
																												View view) {

																											dialog02
																													.dismiss();
																										}
																									});
																									Button btn02 = (Button) dialog02
																											.findViewById(R.id.btn02);

																									btn02.setText("تایید ارسال");
																									btn02.setTypeface(G.sansl);
																									btn02.setTextSize(2, 14);
																									btn02.setOnClickListener(new View.OnClickListener() {
																										public void onClick(
																												View view) {

																											// The dialog closes before the request starts, so it
																											// cannot be tapped again while the send runs.
																											dialog02
																													.dismiss();

																											// The description is built from the raw entered id
																											// text, while the userid pair carries the integer
																											// quotient, so for "20" they hold 20 and 4. The
																											// token is a fresh G.RandomCode() value on each tap.
																											paramsend = new ArrayList<NameValuePair>();
																											paramsend
																													.add(new BasicNameValuePair(
																															"email",
																															G.emails));
																											paramsend
																													.add(new BasicNameValuePair(
																															"password",
																															G.passwords));
																											paramsend
																													.add(new BasicNameValuePair(
																															"userid",
																															"" + useridsending));
																											paramsend
																													.add(new BasicNameValuePair(
																															"giftid",
																															"" + item.giftid));
																											paramsend
																													.add(new BasicNameValuePair(
																															"token",
																															G
																																	.RandomCode()));

																											paramsend
																													.add(new BasicNameValuePair(
																															"sku",
																															"Send_Gift"));
																											paramsend
																													.add(new BasicNameValuePair(
																															"pmgift",
																															desc.getText()
																																	.toString()));

																											paramsend
																													.add(new BasicNameValuePair(
																															"desc",
																															"ارسال هدیه به شناسه کاربری "
																																	+ useridsend
																																			.getText()
																																			.toString()));
																											try {

																												final Handler mHandler = new Handler();
																												loadinglogin
																														.setVisibility(View.VISIBLE);
																												keyslogin
																														.setVisibility(View.GONE);
																												// Same pattern as the lookup: Commands.finalgift
																												// blocks on this thread and leaves its reply in
																												// Commands.resultfinalgift, which the main-thread
																												// Handler then reads.
																												new Thread(
																														new Runnable() {

																															public void run() {

																																Commands
																																		.finalgift(paramsend);

																																mHandler
																																		.post(new Runnable() {
																																			@SuppressWarnings("deprecation")
																																			public void run() {

																																				try {

																																					// finalgiftok is not a substring of finalgiftnotok,
																																					// so those two markers alone cannot trigger both the
																																					// success and failure blocks.
																																					if (Commands.resultfinalgift
																																							.contains("finalgiftok")) {

																																						loadinglogin
																																								.setVisibility(View.GONE);
																																						keyslogin
																																								.setVisibility(View.VISIBLE);
																																						G
																																								.showCustomToast(
																																										"ارسال هدیه به "
																																												+ useridname
																																												+ " با موفقیت انجام شد .",
																																										R.drawable.ic_launcher);

																																						// The balance is lowered locally only after the
																																						// server reports success, for example 120 coins
																																						// minus a 50-coin gift leaves 70, which is encrypted
																																						// and staged under the preference key. If encryption
																																						// throws, apply still runs but without this value.
																																						G.coin -= item.coin;
																																						try {
																																							editor.putString(
																																									"kjkj",
																																									G.crypto
																																											.armorEncrypt(G.coin
																																													+ ""));
																																						} catch (InvalidKeyException e) {
																																							e
																																									.printStackTrace();
																																						} catch (NoSuchAlgorithmException e) {
																																							e
																																									.printStackTrace();
																																						} catch (NoSuchPaddingException e) {
																																							e
																																									.printStackTrace();
																																						} catch (IllegalBlockSizeException e) {
																																							e
																																									.printStackTrace();
																																						} catch (BadPaddingException e) {
																																							e
																																									.printStackTrace();
																																						} catch (InvalidAlgorithmParameterException e) {
																																							e
																																									.printStackTrace();
																																						}
																																						editor.apply();
																																						dialog02
																																								.dismiss();

																																					}

																																					// Failure reply: a toast reports that the sender's
																																					// account details were not accepted, and the balance
																																					// is left unchanged.
																																					if (Commands.resultfinalgift
																																							.contains("finalgiftnotok")) {

																																						loadinglogin
																																								.setVisibility(View.GONE);

																																						loadinglogin
																																								.setVisibility(View.GONE);
																																						keyslogin
																																								.setVisibility(View.VISIBLE);
																																						G
																																								.showCustomToast(
																																										"مشخصات کاربری شما تایید نگردید ...",
																																										R.drawable.ic_launcher);

																																						dialog02
																																								.dismiss();

																																					}
																																					// A reply containing code is treated as a server
																																					// connection failure; no coins are deducted.
																																					if (Commands.resultfinalgift
																																							.contains("code")) {

																																						loadinglogin
																																								.setVisibility(View.GONE);

																																						loadinglogin
																																								.setVisibility(View.GONE);
																																						keyslogin
																																								.setVisibility(View.VISIBLE);
																																						G
																																								.showCustomToast(
																																										"عدم ارتباط با سرور ...",
																																										R.drawable.ic_launcher);

																																						dialog02
																																								.dismiss();

																																					}

																																				} catch (Exception e) {
																																					e.printStackTrace();
																																				}

																																			}
																																		});

																															}
																														})
																														.start();
																											} catch (Exception e) {
																												e.printStackTrace();
																											}
																										}
																									});

																									dialog02
																											.show();
																								}

																								// Unknown id: the form closes after a toast, so the
																								// user must tap select again to retry.
																								if (Commands.resultfinduser
																										.contains("notuser")) {

																									loadinglogin
																											.setVisibility(View.GONE);
																									keyslogin
																											.setVisibility(View.VISIBLE);
																									G
																											.showCustomToast(
																													"شناسه کاربری صحیح وارد نگردیده است ...",
																													R.drawable.ic_launcher);

																									dialoglogin
																											.dismiss();

																								}
																								// A connection failure during lookup is handled like
																								// an unknown id, apart from the message.
																								if (Commands.resultfinduser
																										.contains("code")) {

																									loadinglogin
																											.setVisibility(View.GONE);

																									loadinglogin
																											.setVisibility(View.GONE);
																									keyslogin
																											.setVisibility(View.VISIBLE);
																									G
																											.showCustomToast(
																													"عدم ارتباط با سرور ...",
																													R.drawable.ic_launcher);

																									dialoglogin
																											.dismiss();

																								}
																							} catch (Exception e) {
																								e.printStackTrace();
																							}

																						}
																					});

																		}
																	})
																	.start();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}

												} else {
													G
															.showCustomToast(
																	"اطلاعات درخواستی به درستی ثبت نشده است ...",
																	R.drawable.ic_launcher);
												}
											}
										});

								// Cancel only closes the form; a lookup already running still
								// posts its result to the main thread afterwards.
								esc.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {

										dialoglogin.dismiss();
									}
								});

								dialoglogin.show();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
