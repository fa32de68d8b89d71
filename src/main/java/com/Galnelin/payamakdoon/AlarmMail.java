/*
 * Shows a paged list of mail rows fetched from a server in a pull-to-refresh list. Each load path
 * (first view, pull-to-refresh, retry icon, scrolling near the end) fills paramsPart and then
 * calls readalarmnazar. readalarmnazar passes paramsPart to Commands.readalarmmail on a worker
 * thread and, back on the UI thread, parses the JSON reply into StructNazar rows appended to mail,
 * the list the adapter shows. The fields part, lastItemPosition, isLoading and requestId are
 * shared between the listeners and the reply handler to gate page loads and to step them back.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;
import eu.erikw.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmMail extends Fragment {

	private TextView messageView;
	private ImageView repeatView;
	/**
	 * Set when a scroll starts a page load and cleared when a current reply has been handled, so
	 * onScroll does not start a second page while one is pending.
	 */
	private boolean isLoading;
	/**
	 * Bumped by every readalarmnazar call; each reply compares the value it captured against this
	 * one.
	 */
	private int requestId;
	/**
	 * part is the page index sent to the server, 0 for the first page; lastItemPosition is the
	 * visible end a scroll must pass before another page is requested.
	 */
	private int part, lastItemPosition;
	private StructNazar pms;
	private View alarmmail;
	private PullToRefreshListView lstmail;
	private GifMovieView loading;
	private AdapterAlarmMail adapter;
	/**
	 * The adapter receives this same list object, so changes here appear once notifyDataSetChanged
	 * is called.
	 */
	private ArrayList<StructNazar> mail = new ArrayList<StructNazar>();
	private ArrayList<NameValuePair> paramsPart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			alarmmail = inflater.inflate(R.layout.alarmmail_frag, container,
					false);

			loading = (GifMovieView) alarmmail.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			lstmail = (PullToRefreshListView) alarmmail
					.findViewById(R.id.pull_to_refresh_listnazar);
			adapter = new AdapterAlarmMail(mail);
			lstmail.setAdapter(adapter);

			// Fields outlive the view, so a recreated view starts from an empty list before the
			// first page is fetched.
			mail.clear();
			paramsPart = new ArrayList<NameValuePair>();
			paramsPart.add(new BasicNameValuePair("part", part + ""));
			paramsPart.add(new BasicNameValuePair("mailid", "0"));
			paramsPart.add(new BasicNameValuePair("password", G.passwords));
			paramsPart.add(new BasicNameValuePair("email", G.emails));
			// Called before messageView and repeatView are looked up; the reply is posted to the
			// UI thread and handled only after onCreateView returns, so they are set by then.
			readalarmnazar();

			messageView = (TextView) alarmmail.findViewById(R.id.textView);
			repeatView = (ImageView) alarmmail.findViewById(R.id.repeat);

			messageView.setTypeface(G.sansl);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			messageView.setVisibility(View.GONE);
			repeatView.setVisibility(View.GONE);

			lstmail.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					messageView.setVisibility(View.GONE);
					repeatView.setVisibility(View.GONE);
					mail.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					part = 0;
					paramsPart = new ArrayList<NameValuePair>();
					paramsPart.add(new BasicNameValuePair("part", part + ""));
					paramsPart.add(new BasicNameValuePair("mailid", "0"));
					paramsPart.add(new BasicNameValuePair("password", G.passwords));
					paramsPart.add(new BasicNameValuePair("email", G.emails));
					readalarmnazar();
					// The refresh spinner closes after a fixed 2000 ms, not when the reply
					// arrives.
					lstmail.postDelayed(new Runnable() {
						@Override
						public void run() {
							lstmail.onRefreshComplete();
						}
					}, 2000);
				}
			});

			lstmail.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int lastItem = firstVisibleItem + visibleItemCount;
					// Example: with 20 rows, a visible end above 10 (20 - 10) qualifies, but only
					// with at least 15 rows, no load pending, and the end past lastItemPosition.
					if (adapter.getCount() >= 15
							&& (lastItem > adapter.getCount() - 10)
							&& !isLoading && (lastItem > lastItemPosition)) {
						isLoading = true;
						messageView.setVisibility(View.GONE);
						repeatView.setVisibility(View.GONE);
						part++;
						int pmidtest = 0;
						// The last row's id goes out as mailid so the server can continue after
						// it; with an empty list it stays 0.
						if (mail.size() > 0) {
							StructNazar pmstest = mail.get(mail.size() - 1);
							pmidtest = pmstest.nazarid;
						}
						paramsPart = new ArrayList<NameValuePair>();
						paramsPart.add(new BasicNameValuePair("part", part + ""));
						paramsPart.add(new BasicNameValuePair("mailid", pmidtest + ""));
						paramsPart.add(new BasicNameValuePair("password", G.passwords));
						paramsPart.add(new BasicNameValuePair("email", G.emails));
						readalarmnazar();
					}
				}
			});

			// Same reset as pull-to-refresh, without the spinner timer.
			repeatView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					messageView.setVisibility(View.GONE);
					repeatView.setVisibility(View.GONE);
					mail.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					part = 0;
					paramsPart = new ArrayList<NameValuePair>();
					paramsPart.add(new BasicNameValuePair("part", part + ""));
					paramsPart.add(new BasicNameValuePair("mailid", "0"));
					paramsPart.add(new BasicNameValuePair("password", G.passwords));
					paramsPart.add(new BasicNameValuePair("email", G.emails));
					readalarmnazar();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarmmail;
	}

	private void readalarmnazar() {
		try {
			// Page 0 shows the loading animation; later pages only show a toast.
			if (part == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...",
						R.drawable.ic_launcher);
			}

			// Created on the calling UI thread, so the posted reply runs where views may be
			// changed.
			final Handler mHandler = new Handler();
			// Pre-increment makes the first id 1, and any later call, such as a refresh during a
			// pending page, supersedes all earlier replies.
			final int request = ++requestId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Blocking network call on the worker thread; it returns this request's own reply.
					final String result = Commands.readalarmmail(paramsPart);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;
							try {
								// A reply holding an empty array pushes lastItemPosition 25 past
								// the count and steps part back; with 30 rows it becomes 55, so
								// scroll paging stays blocked until a refresh or retry resets it
								// to 0.
								if (result
										.contains("[]")) {
									lastItemPosition = adapter.getCount() + 25;
									G.showCustomToast(
											"پیام برای نمایش وجود ندارد ...",
											R.drawable.ic_launcher);
									if (part > 0) {
										part--;
									}
								}
								// The three checks are independent, so one reply can match more
								// than one; the old count is stored before rows are added.
								if (result
										.contains("userid")) {
									lastItemPosition = adapter.getCount();
									try {
										// A JSONException stops the loop midway; rows already
										// added stay and are still shown.
										JSONArray pm = new JSONArray(
												result);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm
													.getJSONObject(i);
											pms = new StructNazar();

											pms.nazarid = object.getInt("mailid");
											pms.pmid = 0;
											pms.userid = object.getInt("userid");
											pms.username = object.getString("username");
											pms.imageuser = object.getString("imageuser");
											pms.nazarmatn = object.getString("mailmatn");
											pms.datesend = object.getString("datesend");
											pms.datenow = object.getString("datenow");
											pms.lastlogin = object.getString("lastlogin");
											mail.add(pms);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									adapter.notifyDataSetChanged();
								}
								// An error reply shows the retry message and icon and steps part
								// back, so the next scroll asks for the same page again.
								if (result.contains("code")) {
									messageView.setVisibility(View.VISIBLE);
									repeatView.setVisibility(View.VISIBLE);
									CharSequence text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									messageView.setText(text);
									if (part > 0) {
										part--;
									}
								}
								// Reached unless a check throws, which would leave isLoading set
								// and block scroll paging.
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
}
