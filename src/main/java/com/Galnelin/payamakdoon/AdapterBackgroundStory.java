/*
 * Shows a list of purchasable backgrounds and handles buying and choosing them. getView reuses row
 * views through a ViewHolder kept in the view's tag, and fill binds one StructGift to a row and
 * sets its click listeners. The buy button compares G.coin with the item's price and opens either
 * a not-enough-coins dialog or a confirm dialog. On confirmation it sends the purchase on a worker
 * thread, then back on the UI thread deducts the coins, saves the balance to preferences and sets
 * item.typeid. The choose button finishes the screen and writes the chosen background into
 * StorySend's static fields.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

/**
 * Rows are built from R.layout.adapter_background using G.context, so each row depends on G being
 * set up before the adapter is created.
 */
public class AdapterBackgroundStory extends ArrayAdapter<StructGift> {

	/**
	 * Static, so every row overwrites it in fill; it only holds the URL of the row bound most
	 * recently.
	 */
	private static String image_url_back;
	/**
	 * Static and shared by all rows and by later adapters, since each new adapter reloads it and
	 * replaces the previous one.
	 */
	static Animation rotate;

	public AdapterBackgroundStory(ArrayList<StructGift> array) {
		super(G.context, R.layout.adapter_background, array);

		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		// A repeat count of 1 plays the rotation twice per click.
		rotate.setRepeatCount(1);
	}

	static class ViewHolder {
		private AspectRatioImageView backax;
		private TextView coin;
		private TextView price;
		private TextView backgroundbuy;
		private TextView mbuy;
		Button select;
		Button active;
		private SharedPreferences shared;
		Editor editor;

		/**
		 * Caches the row's views and applies fonts and sizes once per inflated row, not on every
		 * bind.
		 */
		public ViewHolder(View view) {
			backax = (AspectRatioImageView) view.findViewById(R.id.backax);
			coin = (TextView) view.findViewById(R.id.coin);
			price = (TextView) view.findViewById(R.id.price);
			backgroundbuy = (TextView) view.findViewById(R.id.background_buy);
			mbuy = (TextView) view.findViewById(R.id.mBuy);
			select = (Button) view.findViewById(R.id.select);
			active = (Button) view.findViewById(R.id.active);
			backgroundbuy.setTypeface(G.sans);
			mbuy.setTypeface(G.sans);
			price.setTypeface(G.sansl);
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			backgroundbuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mbuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			coin.setTypeface(G.sansb);
			coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			select.setTypeface(G.sansm);
			select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			active.setTypeface(G.sansm);
			active.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			// Gets the preferences through G.currentActivity, so that activity must exist when a
			// row is first inflated. The editor is kept so a later purchase can write the new
			// balance.
			shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			editor = shared.edit();

		}

		/**
		 * Runs on every bind, including recycled rows, so labels and listeners are replaced each
		 * time. The listeners capture this item, which keeps a reused row from acting on the old
		 * item.
		 */
		public void fill(final ArrayAdapter<StructGift> adapter,
				final StructGift item, int position) {
			try {
				image_url_back = G.BACKSRC + item.giftsrc;
				G.imgpm.DisplayImage(image_url_back, backax);
				coin.setText(item.coin + " سکه");
				backgroundbuy.setText("" + item.buys);

				// A typeid above 0 means the item is already bought. The red "bought" style is set
				// here and again after a successful purchase.
				if (item.typeid > 0) {
					select.setText("خرید شده");
					select.setBackgroundResource(R.drawable.redbutton);
				} else {
					select.setText("خرید");
					select.setBackgroundResource(G.ButtonBackground);
				}
				active.setText("انتخاب");

				select.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								select.startAnimation(rotate);
								if (item.typeid > 0) {
									G.showCustomToast(
											"پس زمینه خریداری شده است ",R.drawable.ic_launcher);
								} else {

									// Example: with G.coin 50 and item.coin 80, this branch opens
									// the dialog offering to buy coins. With G.coin 100, the
									// confirm dialog opens instead.
									if (G.coin < item.coin) {
										final Dialog dialog01;
										dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);

										TextView txt;
										txt = (TextView) dialog01.findViewById(R.id.txt);
										txt.setText("شما سکه کافی برای خرید این پس زمینه ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										txt.setLineSpacing(10, 1);

										Button btn01, btn02;
										btn01 = (Button) dialog01.findViewById(R.id.btn01);
										btn02 = (Button) dialog01.findViewById(R.id.btn02);

										btn01.setText("انصراف");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});

										btn02.setText("خرید سکه");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn02.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													// The coin screen opens only if a launch intent
													// exists for that store package. Otherwise a toast
													// asks the user to install the store app.
													if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
								
														Intent intent = new Intent(
																G.currentActivity,BuyCoin.class);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														G.currentActivity.startActivity(intent);
														dialog01.dismiss();

													} else {
														G.showCustomToast(
																"برای خرید سکه ، باید برنامه بازار را نصب نمایید !!!",R.drawable.ic_launcher);

													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}
										});

										dialog01.show();

									} else {

										final Dialog dialog01;
										dialog01 = new Dialog(G.currentActivity);
										dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog01.setContentView(R.layout.custom_dialog2);

										TextView txt;
										txt = (TextView) dialog01.findViewById(R.id.txt);
										txt.setText("موجودی سکه شما : " + G.coin
														+ " \nآیا خرید پس زمینه کد "
														+ item.giftid + " را تایید می نمایید ؟ ");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										txt.setLineSpacing(10, 1);

										Button btn01, btn02;
										btn01 = (Button) dialog01.findViewById(R.id.btn01);
										btn02 = (Button) dialog01.findViewById(R.id.btn02);

										btn01.setText("انصراف");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});

										btn02.setText("خرید");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

										// The dialog closes first, before the request is made. The
										// request carries the user's credentials, a random token,
										// the fixed sku "Buy_BackGround", the item id, its price
										// and a description.
										btn02.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													dialog01.dismiss();

													final ArrayList<NameValuePair> paramsupport;
													paramsupport = new ArrayList<NameValuePair>();
													paramsupport.add(new BasicNameValuePair("email",
																	G.emails));
													paramsupport.add(new BasicNameValuePair("password",
																	G.passwords));
													paramsupport.add(new BasicNameValuePair("token", ""
																	+ G.RandomCode()));
													paramsupport.add(new BasicNameValuePair("sku",
																	"Buy_BackGround"));
													paramsupport.add(new BasicNameValuePair("id",
																	"" + item.giftid));
													paramsupport.add(new BasicNameValuePair("price",
																	"" + item.coin));
													paramsupport.add(new BasicNameValuePair("desc",
																	"خرید پس زمینه کد " + item.giftid));

													try {
														// The handler is created in onClick on the UI
														// thread. Posting to it therefore brings the result
														// back to that thread, so views can be touched after
														// the network call on the worker thread.
														final Handler handler = new Handler();
														new Thread(new Runnable() {

															@Override
															public void run() {
																Commands.buybackground(paramsupport);
																handler.post(new Runnable() {
																	@Override
																	public void run() {
																		try {
																			// The reply is read from
																			// Commands.resultbuybackground after buybackground
																			// returns. It counts as success only if the text
																			// contains "buybackgroundok"; any other reply shows
																			// the failure toast and changes nothing.
																			if (Commands.resultbuybackground.contains("buybackgroundok")) {

																				G.showCustomToast(
																								"خرید پس زمینه با موفقیت انجام گردید ...",R.drawable.ic_launcher);
																				// Example: G.coin 100 minus item.coin 30 leaves 70,
																				// and this value is what gets stored.
																				G.coin = G.coin - item.coin;
																				// store the new coin balance encrypted
																				try {
																					editor.putString("kjkj", G.crypto.armorEncrypt(""
																									+ G.coin));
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
																				// apply is called even if encryption threw, in which
																				// case the "kjkj" entry is not updated in the saved
																				// preferences.
																				editor.apply();
																				select.setText("خرید شده");
																				// This sets the flag on the shared StructGift so the
																				// row stays "bought" when it is bound again. The
																				// choose button checks this flag.
																				item.typeid = 1;
																				select.setBackgroundResource(R.drawable.redbutton);

																			} else {
																				G.showCustomToast(
																								"خرید پس زمینه نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);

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

												} catch (Exception e) {
													e.printStackTrace();

												}
											}
										});

										dialog01.show();
									}
								}
							}
						});

				// This listener starts the animation on the buy button, not on the choose button.
				active.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						select.startAnimation(rotate);
						try {
							// A typeid of 0 means not bought, so the user is asked to buy first.
							// Any other value finishes the screen held in MyBackgroundStory.cont
							// and stores the full background URL and id in StorySend.
							if (item.typeid == 0) {
								G.showCustomToast(
										"ابتدا پس زمینه را خریداری نمایید ",R.drawable.ic_launcher);
							} else {
								((Activity) MyBackgroundStory.cont).finish();
								StorySend.BACKG = G.BACKSRC+ item.giftsrc;
								StorySend.BACKID = item.giftid;
								G.showCustomToast("پس زمینه انتخاب گردید",R.drawable.ic_launcher);
								active.setBackgroundResource(R.drawable.redbutton);

							}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the holder is chosen, so a recycled row is always rebound to its
		// current position.
		final StructGift item = getItem(position);
		ViewHolder holder;
		// A new view is inflated only when there is nothing to recycle, and its holder is stored
		// as the tag so later calls can reuse it.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_background, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fill(this, item, position);
		return convertView;
	}
}
