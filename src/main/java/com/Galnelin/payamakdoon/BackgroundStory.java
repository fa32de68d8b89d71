/*
 * Shows a paged list of backgrounds fetched from a server, with pull-to-refresh, loading of
 * further parts while scrolling, and a retry button. onCreate builds the request parameters
 * (credentials, part number, tag) and calls readbackground. readbackground runs the server call on
 * a worker thread and posts the reply back through a Handler created on the calling thread. The
 * refresh, scroll and retry handlers share part, paramspart, lastItemPosition and isLoading, and
 * each replaces paramspart before calling readbackground. Replies are checked as text for an empty
 * array, a .jpg entry or an error code.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * The list data lives in pmsbackgrounds, which the adapter reads, so every change to it is
 * followed by notifyDataSetChanged.
 */
public class BackgroundStory extends ActionBarApplication {

	private TextView textview, mybackground, storebackground;
	private ArrayAdapter adapter;
	private ImageButton deleteback;
	private ImageView repeat;
	private PullToRefreshListView lstbackground;
	private GifMovieView loading;
	public static Context cont = null;
	private ArrayList<NameValuePair> paramspart;
	/**
	 * The scroll listener loads more only once the visible positions pass this value; it is set to
	 * the item count after each page, or count plus 25 when the server has no more.
	 */
	private int lastItemPosition = 0;
	private StructGift pmsbackground;
	/**
	 * Zero-based page index sent as "part"; it is raised before a scroll load and lowered again on
	 * an empty or error reply, so the same page is asked for next time.
	 */
	private int part = 0;
	private ArrayList<StructGift> pmsbackgrounds = new ArrayList<StructGift>();
	/**
	 * Set only by the scroll listener and cleared when a reply is handled, so at most one
	 * scroll-triggered load is pending at a time.
	 */
	private boolean isLoading = false;
	/**
	 * Raised on every readbackground call; a reply is applied only if its captured value still
	 * matches.
	 */
	private int requestId = 0;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so it applies when the layout
		// is inflated.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewbackground);
		G.setStatusBarColor(	findViewById(R.id.statusBarBackground),G.DefaultDark,this,1);		

		cont = BackgroundStory.this;
		try {
			lstbackground = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_viewbackground);

			adapter = new AdapterBackgroundStory2(pmsbackgrounds);
			lstbackground.setAdapter(adapter);
			pmsbackgrounds.clear();

			setActionBar2("فروشگاه پس زمینه");



			shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			editor = shared.edit();

			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);

			textview = (TextView) findViewById(R.id.textView);
			textview.setTypeface(G.sansl);
			textview.setTextSize(2, 12);
			repeat = (ImageView) findViewById(R.id.repeat);

			loading.setVisibility(View.GONE);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			mybackground = (TextView) findViewById(R.id.mybackground);
			mybackground.setTypeface(G.sansl);
			mybackground.setTextSize(2, 14);

			storebackground = (TextView) findViewById(R.id.storebackground);
			storebackground.setTypeface(G.sansl);
			storebackground.setTextSize(2, 14);
			storebackground.setVisibility(View.GONE);

			// Leaves this screen for MyBackgroundStory, finishing this activity before starting
			// the other one.
			mybackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();

					Intent in = new Intent(BackgroundStory.this,
							MyBackgroundStory.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
				}

			});

			deleteback = (ImageButton) findViewById(R.id.deleteback);
			deleteback.setVisibility(View.GONE);

			// The first request asks for part 0 with tag 0, the same values a refresh or retry
			// uses.
			lastItemPosition = 0;
			part = 0;
			paramspart = new ArrayList<NameValuePair>();
			paramspart.add(new BasicNameValuePair("email", G.emails));
			paramspart.add(new BasicNameValuePair("password",
					G.passwords));
			paramspart.add(new BasicNameValuePair("part", part + ""));
			paramspart.add(new BasicNameValuePair("tag", 0 + ""));

			readbackground();

			lstbackground
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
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
							paramspart.add(new BasicNameValuePair("part", part
									+ ""));
							paramspart
									.add(new BasicNameValuePair("tag", 0 + ""));
							readbackground();
							// The refresh indicator is closed after a fixed two seconds, not when
							// the reply arrives.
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
				public void onScroll(final AbsListView view,
						final int firstVisibleItem,
						final int visibleItemCount, final int totalItemCount) {
					// load the next part when scrolling down near the end of the list
					if (mLastFirstVisibleItem < firstVisibleItem) {

						// Loads the next part only when scrolling down with at least 15 items,
						// near the end and past lastItemPosition; e.g. with 20 items and
						// lastItemPosition 20, first plus visible must exceed both 10 and 20.
						if (adapter.getCount() >= 15) {
							if (firstVisibleItem + visibleItemCount > adapter
									.getCount() - 10) {
								if (!isLoading) {
									if (firstVisibleItem + visibleItemCount > lastItemPosition) {

										isLoading = true;

										textview.setVisibility(View.GONE);
										repeat.setVisibility(View.GONE);

										BackgroundStory.this.part = BackgroundStory.this.part + 1;

										paramspart = new ArrayList<NameValuePair>();
										paramspart.add(new BasicNameValuePair(
												"email", G.emails));
										paramspart.add(new BasicNameValuePair(
												"password",
												G.passwords));
										paramspart
												.add(new BasicNameValuePair(
														"part",
														BackgroundStory.this.part
																+ ""));
										paramspart.add(new BasicNameValuePair(
												"tag", 0 + ""));

										readbackground();
									}
								}
							}
						}
					}
					// Kept for the next call so that only downward scrolling can trigger a load.
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			// Retry starts over from part 0 with an empty list rather than repeating only the
			// failed part.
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
					paramspart.add(new BasicNameValuePair("email",
							G.emails));
					paramspart.add(new BasicNameValuePair("password",
							G.passwords));
					paramspart.add(new BasicNameValuePair("part", part + ""));
					paramspart.add(new BasicNameValuePair("tag", 0 + ""));
					readbackground();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readbackground() {
		try {
			// The first page shows the full-screen spinner; later parts show only a toast, so the
			// list stays visible.
			if (part == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}

			final Handler mHandler = new Handler();
			// Captured on the UI thread so the posted reply can be compared with the newest
			// request.
			final int request = ++requestId;
			new Thread(new Runnable() {
				@Override  
				public void run() {

					// The server call runs on this worker thread; only the runnable posted to
					// mHandler touches views and fields used by the UI.
					final String result = Commands.readbackground(paramspart);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId) {
								return;
							}
							try {

								// Matched as text, so any reply containing "[]" is taken to mean
								// there are no more entries.
								if (result.contains("[]")) {
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									// nothing more to load; keep the scroll listener from requesting again
									lastItemPosition = adapter.getCount() + 25;

									// Steps back so the page that came back empty is the one asked
									// for again later.
									if (part > 0) {
										part = part - 1;
									}
								}

								// The threshold is set to the count before the new entries are
								// added, so it marks the old end of the list.
								if (result.contains(".jpg")) {

									lastItemPosition = adapter.getCount();

									try {
										JSONArray pm = new JSONArray(result);
										for (int t = 0; t < pm.length(); t++) {
											JSONObject o = pm.getJSONObject(t);
											pmsbackground = new StructGift();
											pmsbackground.giftid = o
													.getInt("id");
											pmsbackground.giftsrc = o
													.getString("src");
											pmsbackground.coin = o
													.getInt("coin");
											// The server's "userby" value is stored in typeid.
											pmsbackground.typeid = o
													.getInt("userby");
											pmsbackground.buys = o
													.getInt("buys");
											pmsbackgrounds.add(pmsbackground);
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// A reply containing "code" is treated as a failure: the retry
								// text and button appear and part steps back.
								if (result.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);

									String s = "عدم دریافت اطلاعات"
											+ " . دوباره تلاش نمایید !!!";
									textview.setText(s);

									if (part > 0) {
										part = part - 1;
									}
								}

								// Reached whenever the checks above do not throw, so the spinner
								// is hidden and scroll loading is allowed again.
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

	/**
	 * Back closes this activity directly without any other step.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

}
