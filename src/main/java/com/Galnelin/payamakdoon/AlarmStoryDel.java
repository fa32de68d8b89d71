/*
 * Shows a paged, pull-to-refresh list of rows fetched in the background by Commands.alarmstorydel,
 * with a numeric search box and a manage button. Every trigger (first display, pull, scroll near
 * the end, retry, search, manage) rebuilds paramspartdel with part, email, password and search,
 * then calls alarmpmdel. alarmpmdel runs the request on a new thread and posts the reply back
 * through a Handler. The reply handler parses JSON rows into alarmpm, the list the adapter shares,
 * and updates the paging fields lastItemPosition, partpmdel and isLoading that the scroll listener
 * reads.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmStoryDel extends Fragment {
	private View pmdel;
	private GifMovieView loading;
	private TextView textview;
	private ImageView repeat;
	/**
	 * Backing list handed to the adapter in onCreateView; it is only cleared and appended in
	 * place, never reassigned, so each change needs just notifyDataSetChanged.
	 */
	private ArrayList<StructMatn> alarmpm;
	private PullToRefreshListView lstContent;
	private ArrayAdapter adapter;
	/**
	 * Row count at the last page that returned rows; scrolling must pass it before another page is
	 * requested, and an empty reply pushes it 25 beyond the count to stop paging.
	 */
	private int lastItemPosition = 0;
	/**
	 * Set only by the scroll listener and cleared by the reply to the latest request, so at most
	 * one scroll-triggered page load is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Zero-based page index sent as part; zero means the list is being rebuilt from the start.
	 */
	private int partpmdel;
	private StructMatn pms;
	private ArrayList<NameValuePair> paramspartdel;
	private LinearLayout srch;
	private ImageView search;
	private ImageView manage;
	private EditText s01;
	/**
	 * Kept as an integer string so every request can send Integer.parseInt(searchtxt) / 5; for
	 * example 12 sends 2 and 4 sends 0.
	 */
	private String searchtxt;
	/**
	 * Raised by each alarmpmdel call so a reply can tell whether it belongs to the latest request.
	 */
	private int requestId = 0;

	public AlarmStoryDel() {
		alarmpm = new ArrayList<StructMatn>();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			pmdel = inflater.inflate(R.layout.alarmpmdel_frag, container, false);

			srch = (LinearLayout) pmdel.findViewById(R.id.srch);
			srch.setVisibility(View.VISIBLE);

			search = (ImageView) pmdel.findViewById(R.id.search);
			manage = (ImageView) pmdel.findViewById(R.id.manage);

			s01 = (EditText) pmdel.findViewById(R.id.s01);
			s01.setTypeface(G.sansl);
			s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			loading = (GifMovieView) pmdel.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);

			loading.setVisibility(View.GONE);

			lstContent = (PullToRefreshListView) pmdel
					.findViewById(R.id.pull_to_refresh_listview);
			adapter = new AdapterAlarmStoryDel(alarmpm);
			lstContent.setAdapter(adapter);

			// Initial state: search 0 sends 0, and part 0 makes alarmpmdel show the spinner rather
			// than a toast.
			searchtxt = "0";
			alarmpm.clear();
			lastItemPosition = 0;
			partpmdel = 0;
			paramspartdel = new ArrayList<NameValuePair>();
			paramspartdel
					.add(new BasicNameValuePair("part", "" + partpmdel + ""));
			paramspartdel.add(new BasicNameValuePair("email", "" + G.emails
					+ ""));
			paramspartdel.add(new BasicNameValuePair("password", ""
					+ G.passwords + ""));
			paramspartdel.add(new BasicNameValuePair("search", ""
					+ (Integer.parseInt(searchtxt) / 5) + ""));
			// Called before textview and repeat are looked up; that works because the reply is
			// posted to the UI thread and runs only after onCreateView returns.
			alarmpmdel();

			textview = (TextView) pmdel.findViewById(R.id.textView);
			repeat = (ImageView) pmdel.findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			lstContent
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							alarmpm.clear();
							adapter.notifyDataSetChanged();
							lastItemPosition = 0;
							partpmdel = 0;
							paramspartdel = new ArrayList<NameValuePair>();
							paramspartdel.add(new BasicNameValuePair("part", ""
									+ partpmdel + ""));
							paramspartdel.add(new BasicNameValuePair("email",
									"" + G.emails + ""));
							paramspartdel.add(new BasicNameValuePair(
									"password", "" + G.passwords + ""));
							paramspartdel.add(new BasicNameValuePair("search",
									""
											+ (Integer.parseInt(searchtxt) / 5)
											+ ""));
							alarmpmdel();

							// The refresh indicator closes after a fixed 2000 ms whether or not
							// the reply has arrived.
							lstContent.postDelayed(new Runnable() {
								@Override
								public void run() {
									lstContent.onRefreshComplete();
								}
							}, 2000);
						}
					});

			lstContent.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
					// Example: first visible 8 with 5 visible gives lastItem 13; with 20 rows, 13
					// > 10, so a page loads if none is pending and 13 exceeds lastItemPosition.
					final int lastItem = firstVisibleItem + visibleItemCount;
					// Lists with fewer than 15 rows never request further parts.
					if (adapter.getCount() >= 15) {
						if (lastItem > adapter.getCount() - 10) {
							if (!isLoading
									&& (lastItem > lastItemPosition)) {
								isLoading = true;

								textview.setVisibility(View.GONE);
								repeat.setVisibility(View.GONE);

								// The reply steps this back on an empty array or error code, so
								// the next scroll asks for the same part again.
								partpmdel = partpmdel + 1;
								paramspartdel = new ArrayList<NameValuePair>();
								paramspartdel.add(new BasicNameValuePair(
										"part", "" + partpmdel + ""));
								paramspartdel.add(new BasicNameValuePair(
										"email", "" + G.emails + ""));
								paramspartdel.add(new BasicNameValuePair(
										"password", "" + G.passwords + ""));
								paramspartdel.add(new BasicNameValuePair(
										"search",
										""
												+ (Integer
														.parseInt(searchtxt) / 5)
												+ ""));
								alarmpmdel();

							}
						}
					}
				}
			});

			// Retry reloads from part 0 with the current search value.
			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					alarmpm.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					partpmdel = 0;
					paramspartdel = new ArrayList<NameValuePair>();
					paramspartdel
							.add(new BasicNameValuePair("part", "" + partpmdel
									+ ""));
					paramspartdel.add(new BasicNameValuePair("email", ""
							+ G.emails + ""));
					paramspartdel.add(new BasicNameValuePair("password", ""
							+ G.passwords + ""));
					paramspartdel.add(new BasicNameValuePair("search", ""
							+ (Integer.parseInt(searchtxt) / 5) + ""));
					alarmpmdel();
				}
			});

			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					alarmpm.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					partpmdel = 0;
					// Empty or non-integer input falls back to 0, so the parseInt calls below
					// cannot throw.
					searchtxt = s01.getText().toString();
					if (searchtxt.equals(""))
						searchtxt = "0";
					try {
						Integer.parseInt(searchtxt);
					} catch (NumberFormatException e) {
						searchtxt = "0";
					}
					paramspartdel = new ArrayList<NameValuePair>();
					paramspartdel
							.add(new BasicNameValuePair("part", "" + partpmdel
									+ ""));
					paramspartdel.add(new BasicNameValuePair("email", ""
							+ G.emails + ""));
					paramspartdel.add(new BasicNameValuePair("password", ""
							+ G.passwords + ""));
					paramspartdel.add(new BasicNameValuePair("search", ""
							+ (Integer.parseInt(searchtxt) / 5) + ""));
					alarmpmdel();
				}
			});

			manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					alarmpm.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					partpmdel = 0;
					// Sends -200000 (-1000000 / 5) as search, and later pages and retries keep
					// that value until search is pressed.
					searchtxt = "-1000000";
					paramspartdel = new ArrayList<NameValuePair>();
					paramspartdel
							.add(new BasicNameValuePair("part", "" + partpmdel
									+ ""));
					paramspartdel.add(new BasicNameValuePair("email", ""
							+ G.emails + ""));
					paramspartdel.add(new BasicNameValuePair("password", ""
							+ G.passwords + ""));
					paramspartdel.add(new BasicNameValuePair("search", ""
							+ (Integer.parseInt(searchtxt) / 5) + ""));
					alarmpmdel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned as inflated even if a later step inside the try threw.
		return pmdel;
	}

	private void alarmpmdel() {
		try {
			// The first page shows the spinner; later pages show a toast instead.
			if (partpmdel == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...",
						R.drawable.ic_launcher);
			}
			// Created on the calling UI thread, so the posted reply runs there and may touch views
			// and the shared fields.
			final Handler mHandler = new Handler();
			// Captured before the thread starts; any later call raises requestId and makes this
			// reply stale.
			final int request = ++requestId;
			Thread mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread; paramspartdel is read from the field when the thread
					// reaches this line, not when alarmpmdel was called.
					final String result = Commands.alarmstorydel(paramspartdel);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// A reply to a request that a newer one has replaced is dropped.
								if (request != requestId)
									return;
								// Empty result: everything has been loaded, so stop paging further
								if (result.contains("[]")) {
									G.showCustomToast(
											"کل اطلاعات دریافت گردید ...",
											R.drawable.ic_launcher);
									// Example: with 40 rows it becomes 65, beyond where lastItem
									// gets, so scrolling stops requesting parts until a reset sets
									// it back to 0.
									lastItemPosition = adapter.getCount() + 25;
									if (partpmdel > 0)
										partpmdel = partpmdel - 1;
								}
								// Any reply containing the letter u is parsed as a JSON array of
								// objects with keys u, un, mn, iu, p, pi, dn, ds and ll;
								// lastItemPosition takes the count before the new rows are
								// appended.
								if (result.contains("u")) {
									lastItemPosition = adapter.getCount();
									JSONObject object;
									try {
										JSONArray pm = new JSONArray(
												result);
										for (int i = 0; i < pm.length(); i++) {
											object = pm.getJSONObject(i);
											// A fresh object for each row, because alarmpm keeps
											// the reference that is added.
											pms = new StructMatn();
											pms.userid = object.getInt("u");
											pms.username = object
													.getString("un");
											pms.kusername = object
													.getString("mn");
											pms.imageuser = object
													.getString("iu");
											pms.pmid = object.getInt("p");
											pms.pmimage = object.getString("pi");
											pms.datenow = object.getString("dn");
											pms.datesend = object
													.getString("ds");
											pms.lastlogin = object
													.getString("ll");
											alarmpm.add(pms);
										}

										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// An error code shows the failure message and the retry button,
								// and steps part back so the next scroll retries the same page.
								if (result
										.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if (partpmdel > 0)
										partpmdel = partpmdel - 1;
								}

								loading.setVisibility(View.GONE);
								// Cleared after every response to the latest request, whether it
								// held rows, an empty array or an error code, so the next page can load.
								isLoading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
