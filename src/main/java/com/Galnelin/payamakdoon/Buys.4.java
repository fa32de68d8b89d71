package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Buys extends ActionBarApplication {

	private LinearLayout music;
	private boolean est = false;
	private int bedmusic, coinmusic;

	private ArrayList<NameValuePair> paramsmusic;

	// Profile-music purchase flow: offers 1-year, 6-month and 1-month plans paid in coins.
	private void music() {

		try {
			if(est == false)
			{
				final Dialog dialog01 = new Dialog(G.currentActivity);
				dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog01.setContentView(R.layout.custom_dialog2);
				TextView txt = (TextView) dialog01.findViewById(R.id.txt);
				TextView v = (TextView) dialog01.findViewById(R.id.vasat);
				v.setVisibility(View.GONE);
				txt.setText("کاربر گرامی ؛ به دلیل عدم برقراری ارتباط با سرور ، ارتباط اینترنت خود را بررسی و یکبار از فروشگاه خارج و دوباره وارد شوید .");
				txt.setTypeface(G.sans);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt.setLineSpacing(10, 1);
				Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
				Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
				btn02.setVisibility(View.GONE);
				btn01.setText("باشه");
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
				dialog01.show();
			}
			else
			{
				if (!G.end_music.equals("") & !G.end_music.equals(null) & !G.end_music.equals("null") & G.timecheck(G.end_music)) {
					musicok();
				} else {
					final Dialog dialog01 = new Dialog(G.currentActivity);
					dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog01.setContentView(R.layout.custom_dialog14);
					TextView txt = (TextView) dialog01.findViewById(R.id.txt);
					txt.setText("با فعالسازی موزیک پروفایل ، میتوانید برای پروفایل خود آهنگ اختصاصی به سرور ارسال نمایید . در این صورت هنگام بازدید کاربران از پروفایل شما ، آهنگ پروفایل پخش میگردد .");
					txt.setTypeface(G.sans);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					txt.setLineSpacing(10, 1);
					Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
					Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
					Button btn03 = (Button) dialog01.findViewById(R.id.btn03);
					btn01.setText("یک سال\n1000 سکه");
					btn01.setTypeface(G.sansl);
					btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					btn01.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								dialog01.dismiss();

								if (G.coin < 1000) {
									final Dialog dialog0 = new Dialog(G.currentActivity);
									dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog0.setContentView(R.layout.custom_dialog2);
									TextView txt0 = (TextView) dialog0.findViewById(R.id.txt);
									txt0.setText("شما سکه کافی برای فعالسازی موزیک پروفایل یک ساله ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
									txt0.setTypeface(G.sans);
									txt0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									txt0.setLineSpacing(10, 1);
									Button btn0 = (Button) dialog0.findViewById(R.id.btn01);
									Button btn1 = (Button) dialog0.findViewById(R.id.btn02);
									btn0.setText("انصراف");
									btn0.setTypeface(G.sansl);
									btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn0.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									btn1.setText("خرید سکه");
									btn1.setTypeface(G.sansl);
									btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
													Intent intent = new Intent(G.context, BuyCoin.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												} else {
													G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
												}
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									dialog0.show();
								} else {
									bedmusic = 1000;
									coinmusic = G.coin - bedmusic;
									paramsmusic = new ArrayList<NameValuePair>();
									paramsmusic.add(new BasicNameValuePair("email", G.emails));
									paramsmusic.add(new BasicNameValuePair("password", G.passwords));
									paramsmusic.add(new BasicNameValuePair("token", "" + G.RandomCode()));
									paramsmusic.add(new BasicNameValuePair("sku", "MUSIC_12MOUNTH"));
									paramsmusic.add(new BasicNameValuePair("desc", "موزیک پروفایل 12 ماه "));
									paramsmusic.add(new BasicNameValuePair("type", "3"));
									finalmusic(coinmusic, bedmusic);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					btn02.setText("6 ماه\n500 سکه");
					btn02.setTypeface(G.sansl);
					btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					btn02.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								dialog01.dismiss();

								if (G.coin < 500) {
									final Dialog dialog0 = new Dialog(G.currentActivity);
									dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog0.setContentView(R.layout.custom_dialog2);
									TextView txt0 = (TextView) dialog0.findViewById(R.id.txt);
									txt0.setText("شما سکه کافی برای فعالسازی موزیک پروفایل 6 ماهه ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
									txt0.setTypeface(G.sans);
									txt0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									txt0.setLineSpacing(10, 1);
									Button btn0 = (Button) dialog0.findViewById(R.id.btn01);
									Button btn1 = (Button) dialog0.findViewById(R.id.btn02);
									btn0.setText("انصراف");
									btn0.setTypeface(G.sansl);
									btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn0.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									btn1.setText("خرید سکه");
									btn1.setTypeface(G.sansl);
									btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
													Intent intent = new Intent(G.context, BuyCoin.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												} else {
													G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
												}
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									dialog0.show();
								} else {
									bedmusic = 500;
									coinmusic = G.coin - bedmusic;
									paramsmusic = new ArrayList<NameValuePair>();
									paramsmusic.add(new BasicNameValuePair("email", G.emails));
									paramsmusic.add(new BasicNameValuePair("password", G.passwords));
									paramsmusic.add(new BasicNameValuePair("token", "" + G.RandomCode()));
									paramsmusic.add(new BasicNameValuePair("sku", "MUSIC_6MOUNTH"));
									paramsmusic.add(new BasicNameValuePair("desc", "موزیک پروفایل 6 ماه "));
									paramsmusic.add(new BasicNameValuePair("type", "2"));
									finalmusic(coinmusic, bedmusic);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					btn03.setText("یک ماه\n100 سکه");
					btn03.setTypeface(G.sansl);
					btn03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					btn03.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								dialog01.dismiss();

								if (G.coin < 100) {
									final Dialog dialog0 = new Dialog(G.currentActivity);
									dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog0.setContentView(R.layout.custom_dialog2);
									TextView txt0 = (TextView) dialog0.findViewById(R.id.txt);
									txt0.setText("شما سکه کافی برای فعالسازی موزیک پروفایل یک ماهه ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
									txt0.setTypeface(G.sans);
									txt0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									txt0.setLineSpacing(10, 1);
									Button btn0 = (Button) dialog0.findViewById(R.id.btn01);
									Button btn1 = (Button) dialog0.findViewById(R.id.btn02);
									btn0.setText("انصراف");
									btn0.setTypeface(G.sansl);
									btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn0.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									btn1.setText("خرید سکه");
									btn1.setTypeface(G.sansl);
									btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
									btn1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
													Intent intent = new Intent(G.context, BuyCoin.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
												} else {
													G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
												}
												dialog0.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
									dialog0.show();
								} else {
									bedmusic = 100;
									coinmusic = G.coin - bedmusic;
									paramsmusic = new ArrayList<NameValuePair>();
									paramsmusic.add(new BasicNameValuePair("email", G.emails));
									paramsmusic.add(new BasicNameValuePair("password", G.passwords));
									paramsmusic.add(new BasicNameValuePair("token", "" + G.RandomCode()));
									paramsmusic.add(new BasicNameValuePair("sku", "MUSIC_1MOUNTH"));
									paramsmusic.add(new BasicNameValuePair("desc", "موزیک پروفایل یک ماه "));
									paramsmusic.add(new BasicNameValuePair("type", "1"));
									finalmusic(coinmusic, bedmusic);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					dialog01.show();
				}
			}





		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
