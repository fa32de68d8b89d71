/*
 * Shows one theme's detail screen from the values passed in the launching Intent, fills a grid
 * with thirteen preview images, and offers two actions: activate and buy. Activating writes the
 * theme id to G.THEME and to shared preferences, then relaunches the app's launch activity. Buying
 * compares G.coin with the theme's price. If coins are short it sends the user to the coin
 * purchase screen; otherwise it sends the purchase request on a background thread and posts the
 * result back to the UI thread through a Handler. The click listeners share the userbuy field and
 * the preferences editor with onCreate, so a successful purchase changes what later clicks on
 * either button do.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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

public class ThemeItemView extends ActionBarApplication {

	private GridView themeView;
	private TextView name, price ;
    private ImageView image;
	private Button b01 , b02;
	private ThemeItemAdapter themeAdapter ;
    private GifMovieView loading;
	private ArrayList<ThemeItem> themeData ;
	/**
	 * Starts from the "userbuy" extra, where a value above zero means the theme is owned. It is
	 * set to 1 after a successful purchase, so the buy button then refuses a second purchase and
	 * the activate button allows activation without reopening the screen.
	 */
	private int userbuy ;
    /**
     * Opened from G.currentActivity's private "Prefs" file. The single editor is reused by both
     * the activation handler and the purchase handler, and each of them calls apply on it.
     */
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so a theme chosen here can take effect
		// when the layout is inflated.
		Utils.onActivityCreateSetTheme(this,G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themeitem_gridview);
		
		G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark, this, 1);
        
		// The caller must supply the extras "id", "name", "adrees", "pprice", "price" and
		// "userbuy". "pprice" is only the text shown on screen, while the integer "price" is what
		// is compared with and subtracted from G.coin.
		Bundle bundle = getIntent().getExtras() ;


        loading = (GifMovieView)findViewById(R.id.loading);
        loading.setMovieResource(R.drawable.loading);
        
		/*** BUNDLE ***/
		final int id_theme = bundle.getInt("id") ;
		final String name_theme = bundle.getString("name") ;
		final String adrees_theme = bundle.getString("adrees") ; 
		final String price_theme = bundle.getString("pprice") ;
		final int price_buy = bundle.getInt("price") ;
		userbuy = bundle.getInt("userbuy") ;
		
		/*** ACTION BAR ***/
        setActionBar2(name_theme);
		
		/*** REFERENCE ***/
		themeView = (GridView)findViewById(R.id.gridView) ;
		name = (TextView)findViewById(R.id.theme_name) ;
        image = (ImageView)findViewById(R.id.theme_image) ;
        price = (TextView)findViewById(R.id.theme_price) ;
        b01 = (Button)findViewById(R.id.b01) ;
        b02 = (Button)findViewById(R.id.b02) ;

        shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = shared.edit();

        /**** TYPE FACE ******/
        name.setTypeface(G.sansb);
        price.setTypeface(G.sansm);
        b01.setTypeface(G.sansl);
        b02.setTypeface(G.sansl);

        /*** TEXT SIZE ****/
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        b01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        b02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        /*** CHECK BUY OR NO ***/
        if (userbuy<=0 && id_theme!=1){
            b02.setText("خرید");
            b02.setBackgroundResource(G.ButtonBackground);
        }else {
            b02.setText("خرید شده");
            b02.setBackgroundResource(R.drawable.redbutton);
        }

        /*** CHECK ACIVE OR NO ***/
        if (G.THEME == id_theme){
            b01.setText("فعال شده");
            b01.setBackgroundResource(R.drawable.redbutton);
        }else {
            b01.setText("فعال");
            b01.setBackgroundResource(G.ButtonBackground);
        }
		
		/*** GRIDVIEW ***/
		themeData = new ArrayList<ThemeItem>();
		themeAdapter = new ThemeItemAdapter(themeData) ;
		themeView.setAdapter(themeAdapter) ;


		/*** SET NAME IMAGE PRICE ***/
		name.setText(name_theme) ;
		price.setText(price_theme) ;
        // The poster reuses the first preview image, adrees plus "1.png", which is the same URL
        // the first grid item gets below.
        String image_theme = adrees_theme+"1.png";
		G.imgposter.DisplayImage(image_theme, image);
		
		/*** LOAD IMAGE ***/
		for (int i=1;i<=13;i++){
			ThemeItem themeitem = new ThemeItem();
			themeitem.iditem = i ;
			themeitem.imageitem = adrees_theme+i+".png" ;
			themeData.add(themeitem);
			themeAdapter.notifyDataSetChanged() ;
            if (i==10) {
                loading.setVisibility(View.GONE);
            }
		}
		
		b01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A theme that is not bought and is not id 1 only gets a toast. Otherwise
				// activation goes ahead, unless this theme is already the active one.
				if (userbuy==0 && id_theme!=1) {
					G.showCustomToast("ابتدا تم را خریداری نمایید ", R.drawable.ic_launcher);
				}else {
					try {
                        if (G.THEME==id_theme){
                            G.showCustomToast("تم در حال حاضر فعال می باشد !!!",R.drawable.ic_launcher);
                        }else {
                            // The confirmation dialog is built on G.currentActivity, not on this
                            // activity's own reference.
                            final Dialog dialog01 = new Dialog(G.currentActivity);
                            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog01.setContentView(R.layout.custom_dialog2);

                            TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                            txt.setText("آیا برای فعالسازی این تم اطمینان دارید ؟" + "\n\n" +
                                    "تذکر : برای مشاهده کلیه تغییرات فعالسازی تم ، یکبار از کافه تلگراف خارج و مجددا وارد برنامه شوید ."
                            );

                            txt.setTypeface(G.sans);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            txt.setLineSpacing(10, 1);

                            Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                            Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

                            btn01.setText("انصراف");
                            btn01.setTypeface(G.sansl);
                            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            btn01.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        dialog01.dismiss() ;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });

                            btn02.setText("فعالسازی");
                            btn02.setTypeface(G.sansl);
                            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            btn02.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    try {

                                        // The in-memory G.THEME and the stored "theme" value are
                                        // changed together. "caction" and "back" are reset to 0 in
                                        // storage, and G.BACK is set to match. apply writes to
                                        // disk asynchronously.
                                        G.THEME = id_theme ;
                                        editor.putInt("theme", id_theme);
                                        editor.putInt("caction", 0);
                                        editor.putInt("back", 0);
                                        editor.apply();
                                        G.BACK = 0 ;

                                        // restart the app so the new theme is applied
                                        Utils.onActivityCreateSetTheme(null,G.THEME);
                                        // This screen is finished first. The app is then restarted
                                        // from its own launch intent with
                                        // FLAG_ACTIVITY_CLEAR_TASK, so its screens are recreated
                                        // under the newly stored theme.
                                        finish();
                                        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });

                            dialog01.show () ;
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});


		b02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Uses the same ownership rule as the label set in onCreate: not bought and not id
				// 1.
				if (userbuy<=0 && id_theme!=1) {

						// The check is strictly less-than. With G.coin 40 and price 50, the
						// not-enough-coins dialog appears. With G.coin 50 and price 50, the
						// confirmation dialog appears instead.
						if (G.coin<price_buy) {

							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);

							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("شما سکه کافی برای خرید تم ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");

							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);

							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

							btn01.setText("انصراف");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new View.OnClickListener() {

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
							btn02.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {

										// buying coins requires the Bazaar store app
										PackageManager pm = G.context.getPackageManager();
										Intent sendIntent = pm.getLaunchIntentForPackage("com.farsitel.bazaar");

										if (sendIntent != null) {
											Intent intent2 = new Intent(G.context, BuyCoin.class);
											intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											G.currentActivity.startActivity(intent2);
										} else {
											G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);
										}

										dialog01.dismiss() ;
									} catch (Exception e) {
										e.printStackTrace();
									}


								}
							});

							dialog01.show();
						}else {

							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);


							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							// The confirmation text shows the current balance and the theme name,
							// so the user sees what the purchase will draw from.
							txt.setText("موجودی سکه شما : " + G.coin + " " + "\n" + "آیا خرید تم "+ name_theme+" را تایید می نمایید ؟ ");

							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);

							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

							btn01.setText("انصراف");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										dialog01.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							btn02.setText("خرید تم");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new View.OnClickListener() {
                                // Kept as a field of the listener so the background Runnable can
                                // read it. It is rebuilt on every click.
                                private ArrayList<NameValuePair> paramsupport ;
                                @Override
								public void onClick(View v) {

									try {

										// The dialog is closed before the request is built, so it
										// is already gone while the network call runs.
										dialog01.dismiss();

										paramsupport = new ArrayList<NameValuePair>();
									    paramsupport.add(new BasicNameValuePair("email", G.emails));
										paramsupport.add(new BasicNameValuePair("password", G.passwords));
										// Each request carries a fresh G.RandomCode() token, the
										// fixed sku "Buy_Theme", the theme id, the integer price
										// and a description that includes the theme name.
										paramsupport.add(new BasicNameValuePair("token", "" + G.RandomCode()));
										paramsupport.add(new BasicNameValuePair("sku", "Buy_Theme"));
										paramsupport.add(new BasicNameValuePair("id", "" + id_theme));
										paramsupport.add(new BasicNameValuePair("price", ""+price_buy));
										paramsupport.add(new BasicNameValuePair("desc", "خرید تم "+name_theme));

										try {
											// The Handler is created inside a click callback,
											// which runs on the main thread, so the Runnable it
											// posts later runs on the UI thread and may touch the
											// views.
											final Handler mHandler = new Handler();
											Thread mThread = new Thread(new Runnable() {
												public void run() {

													// The worker thread blocks on this call. The
													// server's reply is then read from the static
													// Commands.resultbuytheme, and only a reply
													// containing "buythemeok" counts as success.
													Commands.buytheme(paramsupport);

													mHandler.post(new Runnable()  {
														public void run() {
															try {
																if (Commands.resultbuytheme.contains("buythemeok")) {
																	G.showCustomToast("خرید تم با موفقیت انجام گردید ...",R.drawable.ic_launcher);

                                                                    // The balance is reduced locally only after the
                                                                    // server reports success. For example, 120 coins and
                                                                    // a price of 50 leave 70, which is encrypted with
                                                                    // G.crypto.armorEncrypt and stored under "kjkj". If
                                                                    // encryption throws, "kjkj" keeps its old value, but
                                                                    // G.coin stays reduced and apply still runs.
                                                                    G.coin = G.coin - price_buy ;
                                                                    try {
                                                                        editor.putString("kjkj", G.crypto.armorEncrypt(""+ G.coin));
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
                                                                    editor.apply();

                                                                    // Updating both the label and userbuy means the next
                                                                    // click on b02 shows the already-bought toast, and
                                                                    // b01 now allows activation.
                                                                    b02.setText("خرید شده");
                                                                    userbuy = 1 ;
                                                                    b02.setBackgroundResource(R.drawable.redbutton);

																}else {
																	G.showCustomToast("خرید تم نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);
																}

															}
															catch (Exception ex) {
																ex.printStackTrace();
															}
														}
													});
												}
											});
											mThread.start();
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

				}else {
                    // Reached for id 1 or for any theme with userbuy above zero, including one
                    // bought earlier on this same screen.
                    G.showCustomToast("این تم قبلا خریداری شده است ",R.drawable.ic_launcher);
                }
				
				
			}
		});
		
		
	}

}
