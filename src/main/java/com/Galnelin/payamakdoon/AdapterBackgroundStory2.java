/*
 * Binds each StructGift in a list to a row that shows a background image, its coin cost and its
 * purchase count, with a buy button and a choose button. getView inflates a row or reuses a
 * recycled one, and the ViewHolder kept in the row's tag refills it and rebinds both click
 * listeners to the current item. Buying checks the item's typeid and the global coin balance in G,
 * asks for confirmation in a dialog, sends the purchase through Commands on a worker thread, and
 * handles the reply back on the UI thread by deducting coins and saving the encrypted balance.
 * Choosing a bought background closes BackgroundStory's activity and stores the choice in
 * StorySend's static fields.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

public class AdapterBackgroundStory2 extends ArrayAdapter<StructGift> {

	/**
	 * Holds the row's views, looked up once per inflated row, plus a preferences editor used to
	 * persist the coin balance after a successful purchase.
	 */
	static class ViewHolder {
		private AspectRatioImageView backax;
		private TextView coin;
		private TextView price;
		private TextView backgroundbuy;
		private TextView mbuy;
		Button select;
		Button active;
		private SharedPreferences shared;
		SharedPreferences.Editor editor;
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
			// Mode 0 is private mode, and each holder opens its own editor on the same Prefs file.
			shared = G.currentActivity.getSharedPreferences("Prefs", 0);
			editor = shared.edit();
		}


		/**
		 * Runs on every getView, including for recycled rows, so every text, background and
		 * listener is reset here. The listeners capture the current item, which is why they are
		 * replaced on each call rather than set once in the constructor. Any exception is only
		 * printed, which leaves the row partly filled.
		 */
		public void fill(ArrayAdapter<StructGift> adapter, final  StructGift item, int position) {
			try {

				// image_url_back is a static field shared by all holders, and it is written and
				// then read immediately on the UI thread.
				image_url_back = G.BACKSRC + item.giftsrc;
				G.imgpm.DisplayImage(image_url_back, backax);
				coin.setText(item.coin + " سکه");
				backgroundbuy.setText(item.buys + "");

				// A typeid greater than zero marks an owned background, which shows the purchased
				// label on the red drawable. Otherwise the row shows the buy label on the app's
				// standard button background.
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

						// There are three outcomes: an owned item only shows a toast, too few
						// coins offers a coin purchase, and otherwise the user is asked to
						// confirm. For example, with G.coin at 50 and a cost of 80 the second
						// branch runs, while with G.coin at 100 the confirmation dialog opens.
						if (item.typeid > 0) {

							G.showCustomToast("پس زمینه خریداری شده است ",R.drawable.ic_launcher);

						} else if (G.coin < item.coin) {

							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("شما سکه کافی برای خرید این پس زمینه ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText("انصراف");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {

								@Override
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
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new OnClickListener() {


								@Override
								public void onClick(View view) {
									try {
										// Coin purchase requires the Bazaar store app to be installed
										PackageManager pm = G.context.getPackageManager();
										// getLaunchIntentForPackage returns null when the package
										// is not installed or has no launch activity, so a null
										// result is the test for the store app.
										Intent findIntent=pm.getLaunchIntentForPackage("com.farsitel.bazaar");
										if (findIntent !=null)
										{
											Intent i = new Intent(G.currentActivity, BuyCoin.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											G.currentActivity.startActivity(i);
											dialog01.dismiss();
										}
										else
										{
											// The dialog stays open in this case, so the user can
											// still cancel it.
											G.showCustomToast("برای خرید سکه ، باید برنامه بازار را نصب نمایید !!!",R.drawable.ic_launcher);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							dialog01.show();

						} else {

							final Dialog dialog01 = new Dialog(G.currentActivity );
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("موجودی سکه شما : " + G.coin+" \n" + "آیا خرید پس زمینه کد "+ item.giftid+" را تایید می نمایید ؟ ");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);
							final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText("انصراف");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View view) {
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
							btn02.setOnClickListener(new OnClickListener() {

								// Rebuilt on each tap and read by the worker thread started below.
								ArrayList<NameValuePair> paramsupport;

								@Override
								public void onClick(View view) {
									try {
										// The dialog is closed before the request starts, so the
										// outcome is reported only through a toast and the row's
										// buy button.
										dialog01.dismiss();

										paramsupport = new ArrayList<NameValuePair>();

										paramsupport.add(new BasicNameValuePair("email", G.emails));
										paramsupport.add(new BasicNameValuePair("password", G.passwords));
										// Each request carries a fresh random code from G as its
										// token.
										paramsupport.add(new BasicNameValuePair("token", ""+ G.RandomCode()));
										paramsupport.add(new BasicNameValuePair("sku", "Buy_BackGround"));
										paramsupport.add(new BasicNameValuePair("id", "" + item.giftid));
										paramsupport.add(new BasicNameValuePair("price", "" + item.coin));
										paramsupport.add(new BasicNameValuePair("desc", "خرید پس زمینه کد " + item.giftid));
										try {

											// Created here on the UI thread, so it is bound to the
											// main looper and the posted Runnable runs where views
											// may be changed.
											final Handler mHandler = new Handler();
											// Send the purchase request off the UI thread, then report the result on it
											new Thread(new Runnable()

											{
												public void run() {

													// Blocks the worker thread and leaves the reply in
													// Commands.resultbuybackground, which the posted
													// Runnable then reads.
													Commands.buybackground(paramsupport);
													mHandler.post(new Runnable()

													{
														public void run() {

															try {

																// Success is any reply that contains the marker
																// text. Any other reply counts as failure and
																// changes nothing.
																if (Commands.resultbuybackground.contains("buybackgroundok"))

																{
																	G.showCustomToast("خرید پس زمینه با موفقیت انجام گردید ...",R.drawable.ic_launcher);
																	// Coins are deducted locally only after the server
																	// accepts. For example, 100 coins minus a cost of 80
																	// leaves 20, which is then encrypted and stored
																	// under the key kjkj.
																	G.coin -= item.coin;

																	try {
																		editor.putString("kjkj", G.crypto.armorEncrypt("" + G.coin));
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
																	// apply writes asynchronously. If encryption threw,
																	// nothing new was put, so the previously stored
																	// balance stays.
																	editor.apply();

																	select.setText("خرید شده");
																	// Setting typeid on the shared item makes later fill
																	// calls for this row show the owned state and lets
																	// the choose button work.
																	item.typeid = 1;
																	select.setBackgroundResource(R.drawable.redbutton);



																}

																else

																{
																	G.showCustomToast("خرید پس زمینه نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);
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
				});


				active.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						try {

							// Only owned backgrounds, those whose typeid is not zero, can be
							// chosen.
							if (item.typeid == 0) {
								
								G.showCustomToast("ابتدا پس زمینه را خریداری نمایید ",R.drawable.ic_launcher);

							} else {

								((Activity) BackgroundStory.cont).finish();
								// finish only schedules the activity to close, so these lines
								// still run and record the full image URL and id in StorySend.
								StorySend.BACKG = G.BACKSRC + item.giftsrc;
								StorySend.BACKID = item.giftid;
								G.showCustomToast("پس زمینه انتخاب گردید",R.drawable.ic_launcher);

								active.setBackgroundResource(R.drawable.redbutton);

							}

						} catch (Exception e) {

							e.printStackTrace();

						}

					}

				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	private static Animation rotate ;
	private static String image_url_back;

	/**
	 * The given list becomes the adapter's data. The rotate animation goes into a static field
	 * that each new adapter replaces.
	 */
	public AdapterBackgroundStory2(ArrayList<StructGift> gift) {
		super(G.context, R.layout.adapter_background, gift);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StructGift item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with attachToRoot false so the list can attach the row itself. The new
			// holder is kept in the view's tag for reuse.
			convertView = G.inflater.inflate(R.layout.adapter_background, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Refills both newly inflated and recycled rows with the item at this position.
		holder.fill(this, item, position);

		return convertView;

	}

}
