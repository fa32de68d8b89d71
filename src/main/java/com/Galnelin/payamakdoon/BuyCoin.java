/*
 * Presents a grid of coin packages, lets the user buy one through G.mPn or turn earned points into
 * coins, and keeps the coin balance in G.coin and in shared preferences. onCreate hides the twelve
 * package images until CoinData fetches their image list on a worker thread and posts back to the
 * UI thread to show them. A package click calls G.mPn.mPnlPF, whose outcome arrives through
 * onActivityResult and purchaseListener. purchaseListener maps the sku to a coin count, and
 * verifytoken confirms the sku and token with the server. The item is consumed only after a
 * confirmed reply, and consumeListener then credits the coins, while the free-coin image opens
 * freecoin and convertpoint to trade 200 points per coin through the server.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSticker;
import com.newprodaction.chichack.ProCedure;
import com.newprodaction.chichack.ProducterNew;
import com.newprodaction.chichack.ProductionComand;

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
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCoin extends ActionBarApplication {
	private SharedPreferences shared;
	/**
	 * Used by the conversion and purchase callbacks to write the points and the encrypted coin
	 * balance; each group of writes ends with apply().
	 */
	private static SharedPreferences.Editor editor;
 	/**
 	 * paramscheck is filled by freecoin and read later on convertpoint's worker thread;
 	 * paramsbuyuser is rebuilt before every server call, either for a point conversion or for a
 	 * purchase check.
 	 */
 	private ArrayList<NameValuePair> paramsbuyuser,paramscheck;
 	private GifMovieView loading;
	private ImageLoaderSticker imgcn;
	/**
	 * Filled from the server list in reply order; each position feeds one fixed image view, so the
	 * order of the reply matters.
	 */
	private ArrayList<CoinItem> coinData;
	/**
	 * co_0 opens the point conversion dialog; every other view starts one fixed sku, and the sku
	 * is not always the number in the view's name.
	 */
	private ImageView co_0,co_100,co_200,co_300,co_400,co_500,co_1000,co_2000,co_5000,co_10000,co_15000,co_20000;
	private static TextView coinmain;
	private ProgressDialog progressDialog;
	private TextView textview;
	private ImageView repeat;
	/**
	 * coin, getSku, getToken and pce describe the purchase in progress: they are reset on each
	 * package click, set by purchaseListener, and read by verifytoken and consumeListener. A new
	 * click overwrites them, so only one purchase is tracked at a time.
	 */
	private int coin=0;
	private String getSku,getToken;
	private ProCedure pce;
	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// use it.
		Utils.onActivityCreateSetTheme(BuyCoin.this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_coin);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, BuyCoin.this, 1);
		// All setup shares one try block, so an exception at any step leaves the later views
		// without click listeners.
		try {
				setActionBar2("خرید سکه");
			 	shared = getSharedPreferences("Prefs",Context.MODE_PRIVATE);
				editor = shared.edit();
		        loading=(GifMovieView)findViewById(R.id.loading);
		        loading.setMovieResource(R.drawable.loading);
		        // The loading animation, the error text and the retry button start hidden;
		        // CoinData and its failure branch toggle them.
		        loading.setVisibility(View.GONE);
		        textview=(TextView)findViewById(R.id.textView);
		        repeat=(ImageView)findViewById(R.id.repeat);
		        textview.setTypeface(G.sansl);
		        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        textview.setVisibility(View.GONE);
		        repeat.setVisibility(View.GONE);
				coinmain=(TextView)findViewById(R.id.index00);
				TextView tab00=(TextView)findViewById(R.id.tab00);
				tab00.setTypeface(G.sansm);
				tab00.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				coinmain.setTypeface(G.sansm);
				coinmain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// Shows G.coin as it is when the screen opens; successful purchases and
				// conversions close the activity instead of refreshing this label.
				coinmain.setText(G.coin + "");
				co_0=(ImageView)findViewById(R.id.co_0);	
				co_100=(ImageView)findViewById(R.id.co_100);
				co_200=(ImageView)findViewById(R.id.co_200);
				co_300=(ImageView)findViewById(R.id.co_300);
				co_400=(ImageView)findViewById(R.id.co_400);
				co_500=(ImageView)findViewById(R.id.co_500);
				co_1000=(ImageView)findViewById(R.id.co_1000);
				co_2000=(ImageView)findViewById(R.id.co_2000);
				co_5000=(ImageView)findViewById(R.id.co_5000);
				co_10000=(ImageView)findViewById(R.id.co_10000);
				co_15000=(ImageView)findViewById(R.id.co_15000);
				co_20000=(ImageView)findViewById(R.id.co_20000);
				// Package images stay hidden until CoinData has loaded images for them, so nothing
				// can be clicked before the list arrives.
				co_0.setVisibility(View.GONE);	
				co_100.setVisibility(View.GONE);
				co_200.setVisibility(View.GONE);
				co_300.setVisibility(View.GONE);
				co_400.setVisibility(View.GONE);
				co_500.setVisibility(View.GONE);
				co_1000.setVisibility(View.GONE);
				co_2000.setVisibility(View.GONE);
				co_5000.setVisibility(View.GONE);
				co_10000.setVisibility(View.GONE);
				co_15000.setVisibility(View.GONE);
				co_20000.setVisibility(View.GONE);
				imgcn=new ImageLoaderSticker(G.currentActivity);
 				coinData=new ArrayList<CoinItem>();
				coinData.clear();
				// Starts the first fetch; the retry button below repeats it after a failure.
				CoinData();
				repeat.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						textview.setVisibility(View.GONE);
				        repeat.setVisibility(View.GONE);
 				        // Clearing first is needed because CoinData appends and then reads fixed
 				        // positions 0 to 11; leftover entries would be shown in place of the new
 				        // ones.
 				        coinData.clear();
 						CoinData();
					}
				});
				// The free-coin image does not start a purchase; it opens the point conversion
				// dialog.
				co_0.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							 freecoin();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_100.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							// The payload joins the user id and the click time, so user 42
							// clicking at 1700000000000 ms gives "42_1700000000000".
							// purchaseListener later checks it through G.verifyDeveloperPayload.
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							// Clearing these first means a failed or unmatched result cannot reuse
							// the previous purchase's coin count, sku, token or procedure.
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							// Every package uses the same request code 10001, and the result comes
							// back through onActivityResult and then purchaseListener.
							G.mPn.mPnlPF(G.currentActivity, "100corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_200.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							// Same steps as co_100, with the 220corn sku.
							G.mPn.mPnlPF(G.currentActivity, "220corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_300.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							G.mPn.mPnlPF(G.currentActivity, "350corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_400.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							G.mPn.mPnlPF(G.currentActivity, "490corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_500.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							G.mPn.mPnlPF(G.currentActivity, "600corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_1000.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							// The view is co_1000, but the sku, and therefore the credited amount,
							// is 1250 coins.
							G.mPn.mPnlPF(G.currentActivity, "1250corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_2000.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							G.mPn.mPnlPF(G.currentActivity, "2600corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_5000.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							G.mPn.mPnlPF(G.currentActivity, "6500corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_10000.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							G.mPn.mPnlPF(G.currentActivity, "13500corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_15000.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							G.mPn.mPnlPF(G.currentActivity, "20500corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				co_20000.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							long cdt = (System.currentTimeMillis());
							String payload = G.userids+"_"+cdt;
							coin=0;
							getSku="";
							getToken="";
							pce=null;
							// Largest package; purchaseListener credits 27500 coins for this sku.
							G.mPn.mPnlPF(G.currentActivity, "27500corn", 10001, purchaseListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				} catch (Exception e) {
		 			e.printStackTrace();
		}
	}	
	/**
	 * Fetches the package list on a new thread and shows it on the UI thread. Commands.coindata
	 * leaves its reply in the static Commands.resultcoindata, which is read only inside the post.
	 * The Handler is created here, on the UI thread, so the posted code runs there.
	 */
	private void CoinData() {
		try {
			loading.setVisibility(View.VISIBLE);
			final Handler mHandler = new Handler();
            new Thread(new Runnable() {
            	public void run() {
					Commands.coindata(null);
			        mHandler.post(new Runnable() {
					public void run() {
						try {
				           		// Success is recognised by the text \/Coin\/ in the raw reply, a
				           		// path with its slashes escaped as JSON text; a reply without it
				           		// leaves the images hidden.
				           		if (Commands.resultcoindata.contains("\\/Coin\\/")) {
				           			try {
										JSONArray pm = new JSONArray(Commands.resultcoindata);
										for (int i = 0; i < pm.length(); i++){
											JSONObject object = pm.getJSONObject(i);
											CoinItem coinitem=new CoinItem();
											coinitem.id=object.getInt("id");
											coinitem.name=object.getString("name");
											// Each image address is G.DOWNLOADCOIN with the
											// server's path appended.
											coinitem.adrees=G.DOWNLOADCOIN+object.getString("adrees");
											coinData.add(coinitem);
										}
										// The list must hold at least twelve items. If it is
										// shorter, the index reads below throw after the views are
										// already visible, and that exception is caught by the
										// outer catch rather than the JSONException catch.
										co_0.setVisibility(View.VISIBLE);
										co_100.setVisibility(View.VISIBLE);
										co_200.setVisibility(View.VISIBLE);
										co_300.setVisibility(View.VISIBLE);
										co_400.setVisibility(View.VISIBLE);
										co_500.setVisibility(View.VISIBLE);
										co_1000.setVisibility(View.VISIBLE);
										co_2000.setVisibility(View.VISIBLE);
										co_5000.setVisibility(View.VISIBLE);
										co_10000.setVisibility(View.VISIBLE);
										co_15000.setVisibility(View.VISIBLE);
										co_20000.setVisibility(View.VISIBLE);
										// Entries 0 to 10 go to co_100 through co_20000 in order,
										// and entry 11 goes to co_0.
										imgcn.DisplayImage(coinData.get(0).adrees, co_100);	
										imgcn.DisplayImage(coinData.get(1).adrees, co_200);
										imgcn.DisplayImage(coinData.get(2).adrees, co_300); 
										imgcn.DisplayImage(coinData.get(3).adrees, co_400); 
										imgcn.DisplayImage(coinData.get(4).adrees, co_500); 
										imgcn.DisplayImage(coinData.get(5).adrees, co_1000);
										imgcn.DisplayImage(coinData.get(6).adrees, co_2000); 
										imgcn.DisplayImage(coinData.get(7).adrees, co_5000);
										imgcn.DisplayImage(coinData.get(8).adrees, co_10000);
										imgcn.DisplayImage(coinData.get(9).adrees, co_15000);
										imgcn.DisplayImage(coinData.get(10).adrees, co_20000);
										imgcn.DisplayImage(coinData.get(11).adrees, co_0);
									} catch (JSONException e) {
										e.printStackTrace();
									}
				           		}
				           		// A reply containing "code" counts as a failure and reveals the
				           		// retry controls. This check is independent of the success check,
				           		// so a reply matching both triggers both.
				           		if (Commands.resultcoindata.contains("code")) {
				           			textview.setVisibility(View.VISIBLE);
							        repeat.setVisibility(View.VISIBLE);
 				           			String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
				           		}
				        } catch (Exception e) {
								e.printStackTrace();
						}
						// Reached on every path, because all exceptions above are caught, so the
						// loading animation always hides.
						loading.setVisibility(View.GONE);
					}});
				}}).start(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without G.mPn, the result is dropped and is not passed to super either.
		if (G.mPn == null) return;
		// Only results that G.mPn does not handle reach the default handling.
		if (!G.mPn.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Ends the activity directly instead of calling super.onBackPressed.
	 */
	public void onBackPressed(){
		finish();
    } 
	/**
	 * Builds a two-button dialog on G.currentActivity. btn02 collects the stored credentials and
	 * device details into paramscheck and opens convertpoint, while btn01 only shows a notice
	 * toast.
	 */
	private void  freecoin(){
		final Dialog dialog01 =new Dialog(G.currentActivity);
		dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog01.setContentView(R.layout.custom_dialog2);
		TextView txt=(TextView)dialog01.findViewById(R.id.txt);
		txt.setText("کاربر گرامی ؛ به ازای هر 200 امتیاز یک سکه به شما تعلق می گیرد . در صورت تایید گزینه مربوطه را انتخاب نمایید . ");
		txt.setTypeface(G.sans);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		txt.setLineSpacing(10, 1);
		Button btn01=(Button)dialog01.findViewById(R.id.btn01);
		Button btn02=(Button)dialog01.findViewById(R.id.btn02);
		btn02.setText("تبدیل امتیاز به سکه");
		btn02.setTypeface(G.sansl);
		btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		btn02.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					
					// paramscheck must be filled before convertpoint runs, because convertpoint's
					// worker thread sends it to Commands.checkuser.
					paramscheck = new ArrayList<NameValuePair>();
					paramscheck.add(new BasicNameValuePair("password",G.passwords));
					paramscheck.add(new BasicNameValuePair("email",G.emails));
					paramscheck.add(new BasicNameValuePair("macid", G.macwifi));
					paramscheck.add(new BasicNameValuePair("ipaddress",G.ipaddress));
					paramscheck.add(new BasicNameValuePair("version",G.version));
					paramscheck.add(new BasicNameValuePair("and_ver",G.androidOS+""));
					paramscheck.add(new BasicNameValuePair("device_model",G.device_model+""));
					convertpoint();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Dismissed whether or not convertpoint threw.
				dialog01.dismiss();
			}
		});
		btn01.setText("مشاهده تبلیغات");
		btn01.setTypeface(G.sansl);
		btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		btn01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				G.showCustomToast("این بخش در نسخه های بعدی راه اندازی میگردد ...",R.drawable.ic_launcher);
				dialog01.dismiss();
			}
		});
		dialog01.show();
	}
	/**
	 * Opens the conversion dialog, then on a worker thread asks the server for the user's current
	 * points and coins through Commands.checkuser. The reply replaces G.points, G.coin and their
	 * stored copies before the convert button is wired. Inside this method, the local EditText
	 * named coin hides the coin field.
	 */
	public void convertpoint() {
		try {
	    	final Dialog dialoglogin =new Dialog(G.currentActivity);
    	    dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	    dialoglogin.setContentView(R.layout.custom_dialog13);
    	    final TextView point=(TextView)dialoglogin.findViewById(R.id.point);
    	    final TextView hi=(TextView)dialoglogin.findViewById(R.id.hi);
    	    final EditText coin=(EditText)dialoglogin.findViewById(R.id.coin);
    	    Button convert=(Button)dialoglogin.findViewById(R.id.convert);
    	    Button esc=(Button)dialoglogin.findViewById(R.id.esc);
    	    final LinearLayout keyslogin=(LinearLayout)dialoglogin.findViewById(R.id.keyslogin);
    	    final GifMovieView loadinglogin=(GifMovieView)dialoglogin.findViewById(R.id.loading);
    	    loadinglogin.setMovieResource(R.drawable.loading);
			point.setTypeface(G.sansm);
			hi.setTypeface(G.sansm);
			coin.setTypeface(G.sansm);
			convert.setTypeface(G.sansm);
			esc.setTypeface(G.sansm);
	    	point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			hi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			convert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	    	coin.setHint("مقدار سکه درخواستی وارد شود");
	    	try {
				final Handler mHandler = new Handler();
	            new Thread(new Runnable() {
	            	public void run() {
						Commands.checkuser(paramscheck);
				        mHandler.post(new Runnable() {
						public void run() {
							try {
					           		// A reply containing "userid" is a JSON array whose first
					           		// object holds point and coin.
					           		if (Commands.resultcheckuser.contains("userid")) {
					           			loadinglogin.setVisibility(View.GONE);
					           			JSONArray pm = new JSONArray(Commands.resultcheckuser);
								        JSONObject object = pm.getJSONObject(0);
								        final StructUser users =new StructUser();
								        users.point=object.getInt("point");
								        // If encryption throws here, the catch below is reached,
								        // and neither the preferences nor G.points and G.coin are
								        // updated.
								        users.coin = G.crypto.armorEncrypt(object.getString("coin"));
								        // points are stored under "iii", the encrypted coin balance under "kjkj"
								        editor.putInt("iii",users.point);
								        editor.putString("kjkj",users.coin);
								        editor.apply();
								        G.points = object.getInt("point");
								        G.coin = object.getInt("coin");
								        point.setText("امتیاز شما : "+G.points);
								        // Integer division rounds down, so 950 points allow at
								        // most 4 coins.
								        final int hicoin=G.points/200;
								        hi.setText("حداکثر سکه قابل دریافت : "+hicoin);
									    // The convert listener is attached only after the user
									    // check succeeds, so until then the button does nothing.
									    convert.setOnClickListener( new OnClickListener(){   
									    public void onClick(View v) {
									         // Empty input is ignored.
									         if (coin.getText().toString().length() > 0) {
									        	 final int coinconvert=Integer.parseInt(coin.getText().toString());
									        	 // Requests above hicoin are refused locally; with
									        	 // 950 points, a request of 5 is refused and a
									        	 // request of 4 is sent.
									        	 if (coinconvert > hicoin) 
									        		 G.showCustomToast(" مقدار سکه درخواستی بیشتر از امتیاز موجود است !!!",R.drawable.ic_launcher);				
									        	 else {
									    			 paramsbuyuser = new ArrayList<NameValuePair>();
									    			 paramsbuyuser.add(new BasicNameValuePair("email",G.emails));
									    			 paramsbuyuser.add(new BasicNameValuePair("password",G.passwords));
									    			 // Unlike verifytoken, the token here comes from
									    			 // G.RandomCode() and the sku is the fixed text
									    			 // Convert_Point.
									    			 paramsbuyuser.add(new BasicNameValuePair("token",G.RandomCode()));
									    			 paramsbuyuser.add(new BasicNameValuePair("sku","Convert_Point"));
										    		 paramsbuyuser.add(new BasicNameValuePair("desc","تبدیل امتیاز به "+coinconvert+" سکه"));
								    				 paramsbuyuser.add(new BasicNameValuePair("coin",coinconvert+""));
								    				 try {
														 final Handler mHandler = new Handler();
														 // The buttons hide and the loading animation shows
														 // while Commands.finalconvert runs; both branches of
														 // the reply restore them.
														 loadinglogin.setVisibility(View.VISIBLE);
														 keyslogin.setVisibility(View.GONE);
											             new Thread(new Runnable() {
											             public void run() {
														 Commands.finalconvert(paramsbuyuser);
												         mHandler.post(new Runnable() {
														 public void run() {
															 try {
															       // Only a reply containing finalconvertok counts as
															       // success; any other reply, including a connection
															       // failure, goes to the else branch.
															       if (Commands.resultfinalconvert.contains("finalconvertok")) {
											              				loadinglogin.setVisibility(View.GONE);
											              				keyslogin.setVisibility(View.VISIBLE);
											              				G.showCustomToast("تبدیل "+coinconvert+" سکه با موفقیت انجام شد .",R.drawable.ic_launcher);
											              				// The local balances change by the requested amount,
											              				// so converting 3 coins adds 3 to G.coin and takes
											              				// 600 from G.points.
											              				G.coin=G.coin+coinconvert;
											              				G.points=G.points-coinconvert*200;
											              				try {
											          						// If encryption throws, the points write after it is
											          						// skipped too, yet apply() still runs and the
											          						// activity still closes.
											          						editor.putString("kjkj", G.crypto.armorEncrypt(G.coin+""));
											          						editor.putInt("iii", G.points);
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
											          					dialoglogin.dismiss();
											          					finish();
														       		}else {
														       			loadinglogin.setVisibility(View.GONE);
											              				keyslogin.setVisibility(View.VISIBLE);
														       			G.showCustomToast("تبدیل "+coinconvert+" سکه نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);
														       			dialoglogin.dismiss();
														        }
														   } catch (Exception e) {
												              e.printStackTrace();
												           }
												           
										        }
									         });
									       }}).start(); 
								    	 } catch (Exception e) {
									       e.printStackTrace();
								    	 }
									     }
								   }
								}
								});
								esc.setOnClickListener( new OnClickListener(){   
								    public void onClick(View v) {
								    	dialoglogin.dismiss();
								    }
								});
					         }
							 // khali marks a user whom the server did not confirm.
							 if (Commands.resultcheckuser.contains("khali")) {
							     loadinglogin.setVisibility(View.GONE);
					           	 G.showCustomToast("اطلاعات کاربری تایید نگردید ...",R.drawable.ic_launcher);
					           	 dialoglogin.dismiss();
					         }
						     // Unlike the checks above, this one matches only when the whole reply
						     // is exactly "code".
						     if (Commands.resultcheckuser.equals("code")) {
						           G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
						           loadinglogin.setVisibility(View.GONE);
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

      		// Shown immediately; the point and limit texts fill in once the user check returns.
      		dialoglogin.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Receives the outcome of G.mPn.mPnlPF. Three checks must pass before anything is credited:
	 * G.mPn is still set, the result is not a failure, and G.verifyDeveloperPayload accepts the
	 * procedure. Any failed check shows the same toast and stops.
	 */
	ProducterNew.MPnOPFL purchaseListener = new ProducterNew.MPnOPFL() {
			public void mPnIPF(ProductionComand result, ProCedure procedure) {
				if (G.mPn == null)
				{
					G.showCustomToast("خرید سکه ناموفق ...",R.drawable.ic_launcher);
					return;
				}
				if (result.isFailure())
				{
					G.showCustomToast("خرید سکه ناموفق ...",R.drawable.ic_launcher);

					return;
				}
				if (!G.verifyDeveloperPayload(procedure)) {
					G.showCustomToast("خرید سکه ناموفق ...",R.drawable.ic_launcher);
					return;
				}
				// The sku decides the coin count, so 2600corn gives 2600. An sku missing from this
				// list leaves coin at the 0 set on click, but the flow still continues to
				// verifytoken.
				if (procedure.getSku().equals("100corn")) coin=100;
				else if (procedure.getSku().equals("220corn")) coin=220;
				else if (procedure.getSku().equals("350corn")) coin=350;
				else if (procedure.getSku().equals("490corn")) coin=490;
				else if (procedure.getSku().equals("600corn")) coin=600;
				else if (procedure.getSku().equals("1250corn")) coin=1250;
				else if (procedure.getSku().equals("2600corn")) coin=2600;
				else if (procedure.getSku().equals("6500corn")) coin=6500;
				else if (procedure.getSku().equals("13500corn")) coin=13500;
				else if (procedure.getSku().equals("20500corn")) coin=20500;
				else if (procedure.getSku().equals("27500corn")) coin=27500;
				getSku=procedure.getSku();
				getToken=procedure.getToken();
				// pce is kept because verifytoken must pass the same procedure to consumeAsync
				// after the server replies.
				pce=procedure;
				verifytoken(getSku,getToken,coin);
		}
	};
	/**
	 * Sends the sku and token to the server through Commands.buyuser on a worker thread, while a
	 * progress dialog covers the screen. The coin parameter is used only in the description and in
	 * the failure message.
	 */
	public void verifytoken(String sku,String token,int coin) {
		progressDialog = new ProgressDialog(BuyCoin.this);
		progressDialog = ProgressDialog.show(BuyCoin.this, "\u062e\u0631\u064a\u062f","\u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u0644\u062d\u0638\u0647 \u0635\u0628\u0631 \u06a9\u0646\u064a\u062f \u062a\u0627 \u0628\u0631\u0631\u0633\u064a \u0635\u062d\u062a \u062e\u0631\u064a\u062f \u0635\u0648\u0631\u062a \u0628\u06af\u064a\u0631\u062f...");
		paramsbuyuser = new ArrayList<NameValuePair>();
		paramsbuyuser.add(new BasicNameValuePair("email",G.emails));
		paramsbuyuser.add(new BasicNameValuePair("password",G.passwords));
		paramsbuyuser.add(new BasicNameValuePair("token",token+""));
		paramsbuyuser.add(new BasicNameValuePair("sku",sku+""));
		paramsbuyuser.add(new BasicNameValuePair("desc","خرید "+coin+" سکه"));
		try {
				 final Handler mHandler = new Handler();
	             new Thread(new Runnable() {
	             public void run() {
				 Commands.buyuser(paramsbuyuser);
		         mHandler.post(new Runnable() {
				 public void run() {
					 try {
									// Only a confirmed reply consumes the purchase; the coins are
									// added later in consumeListener, not here.
									if (Commands.resultbuyuser.contains("buyuserok")) {
										progressDialog.dismiss();
										G.mPn.consumeAsync(pce, consumeListener);
									}
	           						// Each marker is tested on its own with contains, and the
	           						// progress dialog is dismissed only inside these branches, so
	           						// a reply matching none of them leaves it open.
	           						if (Commands.resultbuyuser.contains("hacked")) {
	           							progressDialog.dismiss();
	           							G.showCustomToast("اخطار هک - ارسال مشخصات برای پلیس فتا ، متاسفم !!!",R.drawable.ic_launcher);
	           						}
	           						if (Commands.resultbuyuser.contains("buyusernotok")) {
	           							progressDialog.dismiss();
						       			G.showCustomToast("خرید "+coin +" سکه نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);
	           						}
	           						if (Commands.resultbuyuser.contains("code")) {
	           							progressDialog.dismiss();
						       			G.showCustomToast("عدم برقراری ارتباط با سرور . درخواست تکرار شود !!!",R.drawable.ic_launcher);
	           						}
		           	   } catch (Exception e) {
						      e.printStackTrace();
					   }
				    }
		         });
		           }}).start(); 
		    	  
			} catch (Exception e) {	       e.printStackTrace();	}
	}
    /**
     * Runs after consumeAsync; on success it credits the coin field set by purchaseListener and
     * closes the activity.
     */
    ProducterNew.MPnOCFL consumeListener = new ProducterNew.MPnOCFL() {
		@Override
		public void onConsumeFinished(ProCedure purchase, ProductionComand result) {
			if (G.mPn == null)
     		{
				G.showCustomToast("خرید "+coin+" سکه نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);
				return;
     		}
     		if (result.isSuccess()) {
     			// After a 600corn purchase, G.coin grows by 600; points are not touched.
     			G.coin=G.coin+coin;
              	try {
 						editor.putString("kjkj", G.crypto.armorEncrypt(G.coin+""));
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
 					// apply() runs even if encryption threw, and in that case the stored balance
 					// stays old while G.coin has already been raised.
 					editor.apply();
 					G.showCustomToast("خرید "+coin+" \u0633\u06a9\u0647 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f \u060c \u0628\u0627 \u062a\u0634\u06a9\u0631 \u0627\u0632 \u0634\u0645\u0627",R.drawable.ic_launcher);
 					finish();
     		}
     		else {
     			// A failed consume leaves G.coin and the stored balance unchanged and keeps the
     			// screen open.
     			G.showCustomToast("خرید "+coin+" سکه نا موفق بود ، درخواست تکرار شود",R.drawable.ic_launcher);
     		}
        }
	};
}
