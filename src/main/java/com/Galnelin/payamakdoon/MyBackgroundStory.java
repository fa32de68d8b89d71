/*
 * Shows a list of items fetched page by page from the server. onCreate wires the views, builds
 * paramspart (email, password, page number part, tag 1) and calls readbackground. Pull-to-refresh
 * and the retry button clear the list and restart at page 0, while scrolling down near the end
 * asks for part+1. readbackground calls Commands.readbackground on a new thread and posts the
 * reply back to the UI thread, where it appends parsed items and updates part, lastItemPosition
 * and isLoading. Each caller rebuilds paramspart first, because the worker reads that field when
 * it runs, not a copy.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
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

public class MyBackgroundStory extends ActionBarApplication {
	/**
	 * Scroll paging starts only while the visible end is past this value. It is set to the item
	 * count before each appended page, or to count+25 once an empty page arrives, which holds off
	 * further requests.
	 */
	private int lastItemPosition = 0;
	/**
	 * Zero-based page number sent as the part parameter. It is rolled back by one after an empty
	 * or error reply, so the same number is asked for again.
	 */
	private int part = 0;
	private ArrayList<NameValuePair> paramspart;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private GifMovieView loading;
	private TextView textview;
	private ImageView repeat;
	private PullToRefreshListView lstbackground;
	private ArrayAdapter adapter;
	/**
	 * Static handle to the latest instance, set in onCreate.
	 */
	public static Context cont = null;
	/**
	 * Set only by the scroll path and cleared when the newest reply is handled, so scrolling
	 * starts no second load while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Bumped on each readbackground call; a reply whose captured value no longer matches is
	 * ignored.
	 */
	private int requestId = 0;
	private TextView mybackground;
	private TextView storebackground;
	private ImageButton deleteback;
	/**
	 * Scratch item reused while parsing; the list keeps each parsed object, not this field.
	 */
	private StructGift pmsbackground;
	private ArrayList<StructGift> pmsbackgrounds = new ArrayList<StructGift>();

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewbackground);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this,1);
		cont = this;
		try {
			lstbackground = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_viewbackground);
			adapter = new AdapterBackgroundStory(pmsbackgrounds);
			lstbackground.setAdapter(adapter);
			// Later loads append to this same list that the adapter was built from, then notify
			// the adapter.
			pmsbackgrounds.clear();
			setActionBar2("پس زمینه های من");
			shared = getSharedPreferences("Prefs", MODE_PRIVATE);
			editor = shared.edit();

			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			textview = (TextView) findViewById(R.id.textView);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			repeat = (ImageView) findViewById(R.id.repeat);
			loading.setVisibility(View.GONE);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			mybackground = (TextView) findViewById(R.id.mybackground);
			mybackground.setTypeface(G.sansl);
			mybackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			storebackground = (TextView) findViewById(R.id.storebackground);
			storebackground.setTypeface(G.sansl);
			storebackground.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mybackground.setVisibility(View.GONE);
			storebackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This screen finishes before the store screen starts, so it is removed from
					// the back stack.
					finish();
					Intent iActivity = new Intent(MyBackgroundStory.this, BackgroundStory.class);
					iActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(iActivity);
				}
			});
			deleteback = (ImageButton) findViewById(R.id.deleteback);
			deleteback.setVisibility(View.GONE);

			// The same four parameters are rebuilt in every load path so that part goes out with
			// its current value.
			lastItemPosition = 0;
			part = 0;
			paramspart = new ArrayList<NameValuePair>();
			paramspart.add(new BasicNameValuePair("email", G.emails));
			paramspart.add(new BasicNameValuePair("password", G.passwords));
			paramspart.add(new BasicNameValuePair("part", part + ""));
			paramspart.add(new BasicNameValuePair("tag", "1"));
			readbackground();

			lstbackground.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsbackgrounds.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					part = 0;
					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("email", G.emails));
					paramspart.add(new BasicNameValuePair("password", G.passwords));
					paramspart.add(new BasicNameValuePair("part", part + ""));
					paramspart.add(new BasicNameValuePair("tag", "1"));
					readbackground();
					// The refresh indicator is dismissed after a fixed 2000 ms, whether or not the
					// reply has arrived.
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
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// load the next part when scrolling down near the end of the list
					if (mLastFirstVisibleItem < firstVisibleItem) {
						// Example: with 20 items, first visible 8 and 5 visible, lastItem is 13,
						// which is above 20-10=10. A load then starts if none is pending and 13
						// exceeds lastItemPosition.
						final int lastItem = firstVisibleItem + visibleItemCount;
						// Lists with fewer than 15 items never page, so a short first page is the
						// last one.
						if (adapter.getCount()>=15) {
							if (lastItem > adapter.getCount() - (10)) {
								if (!isLoading) {
									if (lastItem > lastItemPosition) {
										isLoading = true;
										textview.setVisibility(View.GONE);
										repeat.setVisibility(View.GONE);
										part+=1;
										paramspart = new ArrayList<NameValuePair>();
										paramspart.add(new BasicNameValuePair("email", G.emails));
										paramspart.add(new BasicNameValuePair("password", G.passwords));
										paramspart.add(new BasicNameValuePair("part", part + ""));
										paramspart.add(new BasicNameValuePair("tag", "1"));
										readbackground();
									}
								}
							}
						}
					}
					// Stored on every call so that only downward scrolls (first visible index
					// growing) can trigger a load.
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsbackgrounds.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					part = 0;
					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("email", G.emails));
					paramspart.add(new BasicNameValuePair("password", G.passwords));
					paramspart.add(new BasicNameValuePair("part", part + ""));
					paramspart.add(new BasicNameValuePair("tag", "1"));
					readbackground();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readbackground() {
		try {
			// Page 0 shows the full-screen loading animation; later pages only show a toast.
			if (part == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}
			// Created on the calling UI thread, so posted results run there and may touch views
			// and the adapter.
			final Handler mHandler = new Handler();
			// Captured per call. A refresh or retry during a pending scroll load makes the older
			// reply stale, so its page is not appended to the freshly cleared list.
			final int request = ++requestId;
			Thread readbackgrounds = new Thread(new Runnable() {
				public void run() {
					final String result = Commands.readbackground(paramspart);
					mHandler.post(new Runnable() {
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId) {
								return;
							}
							try {
								// The three substring checks are independent; an empty array marks
								// the end of the data. Example: at 40 items lastItemPosition
								// becomes 65, so scrolling starts no load until lastItem passes
								// 65.
								if (result.contains("[]")) {
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = adapter.getCount() + 25;
									if (part > 0) {
										part-=1;
									}
								}
								if (result.contains(".jpg")) {
									// Recorded before appending, so the next scroll load needs the
									// visible end to pass the old count.
									lastItemPosition = adapter.getCount();
									try {
										JSONArray pm = new JSONArray(result);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm.getJSONObject(i);
											pmsbackground = new StructGift();
											pmsbackground.giftid = object.getInt("id");
											pmsbackground.giftsrc = object.getString("src");
											pmsbackground.coin = object.getInt("coin");
											pmsbackground.typeid = object.getInt("userby");
											pmsbackground.buys = object.getInt("buys");
											pmsbackgrounds.add(pmsbackground);
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// An error reply shows the retry text and button. Rolling part
								// back makes the next scroll ask for the same page again.
								if (result.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String nameString1 = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(nameString1);
									if (part > 0) {
										part-= 1;
									}
								}
								// Reached for every reply that is not stale, whatever it
								// contained, so the animation hides and scroll paging is enabled
								// again.
								loading.setVisibility(View.GONE);
								isLoading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			readbackgrounds.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes this screen.
		MyBackgroundStory.this.finish();
	}
}
