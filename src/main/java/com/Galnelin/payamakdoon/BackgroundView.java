/*
 * Shows a pull-to-refresh list of background items loaded page by page from the server, plus a
 * button that resets the active background to the default. onCreate builds the views and sends the
 * first request. The refresh gesture, scrolling near the end and the retry icon each rebuild the
 * paramspart request list and call readbackground. readbackground runs Commands.readbackground off
 * the UI thread and, back on it, appends parsed StructGift items to pmsbackgrounds, the list
 * behind the adapter. The fields part, lastItemPosition, isLoading and requestId are shared by
 * these paths and decide which page is asked for next and whether a reply still applies.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundView extends ActionBarApplication {

	/**
	 * part is the zero-based page number sent to the server; lastItemPosition is the position the
	 * last visible item must pass before another page is requested.
	 */
	private int lastItemPosition = 0, part = 0;
	/**
	 * Set by the scroll listener when a page request starts and cleared when its reply is handled,
	 * so a second scroll-triggered request cannot start in between.
	 */
	private boolean isLoading = false;
	/**
	 * Raised on every readbackground call; a reply is applied only if the number it captured still
	 * equals this field.
	 */
	private int requestId = 0;
	private PullToRefreshListView lstbackground;
	/**
	 * List behind the adapter; it is changed only on the UI thread, each time followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<StructGift> pmsbackgrounds = new ArrayList<StructGift>();
	private StructGift pmsbackground;
	/**
	 * Form fields for the next request, replaced as a whole before each readbackground call
	 * because the worker thread reads this field when it runs.
	 */
	private ArrayList<NameValuePair> paramspart;
	private ArrayAdapter adapter;
	private GifMovieView loading;
	private TextView textview, mybackground, storebackground;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private ImageView repeat;
	private ImageButton deleteback;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewbackground);
		G.setStatusBarColor(
				findViewById(R.id.statusBarBackground),
				G.DefaultDark, BackgroundView.this, 1);
		try {

			lstbackground = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_viewbackground);
			adapter = new AdapterBackground(pmsbackgrounds);
			lstbackground.setAdapter(adapter);
			pmsbackgrounds.clear();

			setActionBar2("فروشگاه پس زمینه");

			// Mode 0 is MODE_PRIVATE; the editor is kept so the confirm button can store the
			// chosen background under the "back" key.
			shared = getSharedPreferences("Prefs", 0);
			editor = shared.edit();

			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			textview = (TextView) findViewById(R.id.textView);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			repeat = (ImageView) findViewById(R.id.repeat);
			// The loading animation, error text and retry icon start hidden; readbackground shows
			// whichever one applies.
			loading.setVisibility(View.GONE);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			mybackground = (TextView) findViewById(R.id.mybackground);
			mybackground.setTypeface(G.sansl);
			mybackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			storebackground = (TextView) findViewById(R.id.storebackground);
			storebackground.setTypeface(G.sansl);
			storebackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			storebackground.setVisibility(View.GONE);

			mybackground.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This screen is closed before MyBackground starts, so going back from there
					// does not return here.
					finish();
					Intent inn = new Intent(BackgroundView.this,
							MyBackground.class);
					inn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(inn);
				}
			});
			deleteback = (ImageButton) findViewById(R.id.deleteback);
			deleteback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirmation dialog is offered only when G.userids is non-zero;
					// otherwise the tap does nothing.
					if (G.userids != 0) {
						new Handler();
						final Dialog dialog01 = new Dialog(
								G.currentActivity);
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog2);
						TextView txt = (TextView) dialog01.findViewById(R.id.txt);
						txt.setText("با تایید شما پس زمینه فعال حذف و پس زمینه پیش فرض جایگزین آن میشود . آیا مطمئن هستید ؟ ");
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						txt.setLineSpacing(10, 1);
						Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
						Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

						btn01.setText(" انصراف ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog01.dismiss();
							}
						});
						btn02.setText("  تایید  ");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming sets both the in-memory G.BACK and the stored "back"
								// preference to 0, keeping the two in step.
								G.BACK = 0;
								editor.putInt("back", 0);
								editor.apply();
								G.showCustomToast(
										"پس زمینه پیش فرض فعال گردید",
										R.drawable.ic_launcher);
								dialog01.dismiss();
							}
						});

						dialog01.show();
					}
				}
			});

			// First page request: part 0 with the stored email and password and tag 0.
			lastItemPosition = 0;
			part = 0;
			paramspart = new ArrayList<NameValuePair>();
			paramspart.add(new BasicNameValuePair("email", G.emails));
			paramspart.add(new BasicNameValuePair("password",
					G.passwords));
			paramspart.add(new BasicNameValuePair("part", "" + part));
			paramspart.add(new BasicNameValuePair("tag", "0"));

			readbackground();

			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			lstbackground.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					// A refresh drops every loaded item and restarts from page 0; the refresh
					// spinner is stopped after a fixed 2000 ms, not when the reply arrives.
					pmsbackgrounds.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					part = 0;

					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("email",
							G.emails));
					paramspart.add(new BasicNameValuePair("password",
							G.passwords));
					paramspart.add(new BasicNameValuePair("part", "" + part));
					paramspart.add(new BasicNameValuePair("tag", "0"));
					readbackground();

					lstbackground.postDelayed(new Runnable() {

						@Override
						public void run() {

							lstbackground.onRefreshComplete();
						}
					}, 2000);
				}
			});
			lstbackground.setOnScrollListener(new AbsListView.OnScrollListener() {

				private int mLastFirstVisibleItem;

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Only downward scrolling counts: the first visible position must have grown
					// since the previous callback.
					if (mLastFirstVisibleItem < firstVisibleItem) {

						final int lastItem = firstVisibleItem + visibleItemCount;
						// With at least 15 items, a new page is requested once the position after
						// the last visible item exceeds count minus 10 and nothing is loading.
						// Example: 20 items, first visible 8 and 5 visible give lastItem 13 > 10,
						// so part goes from 0 to 1.
						if (adapter.getCount() >= 15
								&& (lastItem > (adapter.getCount() - 10) && !isLoading)) {
							// lastItemPosition blocks repeats: after a page of items it holds the
							// old count, and after an empty reply it is count plus 25, beyond any
							// reachable lastItem until a refresh or retry resets it to 0.
							if (lastItem > lastItemPosition) {
								isLoading = true;
								textview.setVisibility(View.GONE);
								repeat.setVisibility(View.GONE);
								part++;
								paramspart = new ArrayList<NameValuePair>();
								paramspart.add(new BasicNameValuePair("email",
										G.emails));
								paramspart.add(new BasicNameValuePair(
										"password", G.passwords));
								paramspart.add(new BasicNameValuePair("part", ""
										+ part));
								paramspart.add(new BasicNameValuePair("tag", "0"));
								readbackground();
							}
						}
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			// The retry icon, shown after a failed reply, restarts from page 0 like a refresh but
			// without the refresh spinner.
			repeat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsbackgrounds.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					part = 0;

					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("email",
							G.emails));
					paramspart.add(new BasicNameValuePair("password",
							G.passwords));
					paramspart.add(new BasicNameValuePair("part", "" + part));
					paramspart.add(new BasicNameValuePair("tag", "0"));
					readbackground();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs Commands.readbackground on a worker thread, then handles the reply on the UI thread
	 * via a Handler created here, so this must be called from the UI thread.
	 */
	private void readbackground() {
		try {
			// The first page shows the full-screen animation; later pages only show a toast.
			if (part == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...",
						R.drawable.ic_launcher);
			}
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			new Thread(new Runnable() {
				public void run() {

					final String result = Commands.readbackground(paramspart);
					mHandler.post(new Runnable() {
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId) {
								return;
							}
							try {
								// A reply containing "[]" means there are no more items:
								// lastItemPosition is pushed 25 past the current count to stop
								// further paging, and part steps back to the last page that had
								// data.
								if (result.contains("[]")) {
									G.showCustomToast(
											"کل اطلاعات دریافت گردید ...",
											R.drawable.ic_launcher);
									lastItemPosition = adapter.getCount() + 25;
									if (part > 0) {
										part--;
									}
								}
								// A reply containing ".jpg" is parsed as a JSON array;
								// lastItemPosition is set to the count before appending, so 15
								// items plus 15 new ones leave it at 15 while the list holds 30.
								if (result.contains(".jpg")) {
									lastItemPosition = adapter.getCount();

									JSONArray pm;
									try {
										pm = new JSONArray(result);
										for (int i = 0; i < pm.length(); i++) {

											JSONObject object = pm
													.getJSONObject(i);
											// A new StructGift is made for each element, since
											// every one is added to the list by reference.
											pmsbackground = new StructGift();
											pmsbackground.giftid = object
													.getInt("id");
											pmsbackground.giftsrc = object
													.getString("src");
											pmsbackground.coin = object
													.getInt("coin");
											pmsbackground.typeid = object
													.getInt("userby");
											pmsbackground.buys = object
													.getInt("buys");
											pmsbackgrounds.add(pmsbackground);
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// A reply containing "code" counts as a failure: the message and
								// retry icon appear, and part is rolled back so the next scroll
								// asks for the same page again.
								if (result.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if (part > 0) {
										part--;
									}
								}
								// Reached for every handled reply, so the animation hides and
								// paging is allowed again whichever branch ran.
								loading.setVisibility(View.GONE);
								isLoading = false;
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

	@Override
	public void onBackPressed() {
		// Back closes the screen directly instead of running the default handling.
		finish();
	}

}
