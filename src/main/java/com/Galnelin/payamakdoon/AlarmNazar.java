/*
 * Shows a paged, pull-to-refresh list of StructNazar rows read from a server, including any answer
 * text attached to each row. Every load path (first view, pull-to-refresh, retry icon, scrolling
 * near the end) fills paramsPart and then calls readalarmnazar. readalarmnazar runs
 * Commands.readalarmnazar on a worker thread and handles the reply on the UI thread, appending
 * parsed rows to mail, which the adapter displays. part, lastItemPosition, isLoading and requestId
 * are shared between the listeners and the reply handler to decide when the next page may be
 * requested and to undo a page that brought nothing.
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

public class AlarmNazar extends Fragment {

	private TextView messageView;
	private ImageView repeatView;
	/**
	 * True from a scroll-started load until its reply is handled; blocks a second scroll load
	 * meanwhile.
	 */
	private boolean isLoading;
	/**
	 * Identifies the newest request; a reply with an older captured id is ignored.
	 */
	private int requestId;
	/**
	 * part is the page number sent as "part"; lastItemPosition is the visible end a scroll must
	 * exceed to page again.
	 */
	private int part, lastItemPosition;
	private StructNazar pms;
	private View alarmnazar;
	private PullToRefreshListView lstmail;
	private GifMovieView loading;
	private AdapterAlarmNazar adapter;
	/**
	 * Shared with the adapter; cleared on refresh or retry, appended to by replies.
	 */
	private ArrayList<StructNazar> mail = new ArrayList<StructNazar>();
	private ArrayList<NameValuePair> paramsPart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			alarmnazar = inflater.inflate(R.layout.alarmnazar_frag, container,
					false);

			loading = (GifMovieView) alarmnazar.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			lstmail = (PullToRefreshListView) alarmnazar
					.findViewById(R.id.pull_to_refresh_listnazar);
			adapter = new AdapterAlarmNazar(mail);
			lstmail.setAdapter(adapter);

			// The fragment's fields outlive its view, so a recreated view starts with an empty
			// list.
			mail.clear();
			paramsPart = new ArrayList<NameValuePair>();
			paramsPart.add(new BasicNameValuePair("part", part + ""));
			paramsPart.add(new BasicNameValuePair("nazarid", "0"));
			paramsPart.add(new BasicNameValuePair("password", G.passwords));
			paramsPart.add(new BasicNameValuePair("email", G.emails));
			// Runs before the message views are found; the reply is handled on a later UI-thread
			// turn, after they are assigned.
			readalarmnazar();

			messageView = (TextView) alarmnazar.findViewById(R.id.textView);
			repeatView = (ImageView) alarmnazar.findViewById(R.id.repeat);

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
					paramsPart.add(new BasicNameValuePair("nazarid", "0"));
					paramsPart.add(new BasicNameValuePair("password", G.passwords));
					paramsPart.add(new BasicNameValuePair("email", G.emails));
					readalarmnazar();
					// The refresh indicator is dismissed after 2000 ms regardless of whether the
					// reply has arrived.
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
					// Example: with 15 rows, a visible end of 6 or more (above 15 - 10) starts the
					// next page if nothing is loading and the end is beyond lastItemPosition.
					if (adapter.getCount() >= 15
							&& (lastItem > adapter.getCount() - 10)
							&& !isLoading && (lastItem > lastItemPosition)) {
						isLoading = true;
						messageView.setVisibility(View.GONE);
						repeatView.setVisibility(View.GONE);
						part++;
						int pmidtest = 0;
						// The newest row's id is sent as nazarid so the next page follows it; 0
						// when the list is empty.
						if (mail.size() > 0) {
							StructNazar pmstest = mail.get(mail.size() - 1);
							pmidtest = pmstest.nazarid;
						}
						paramsPart = new ArrayList<NameValuePair>();
						paramsPart.add(new BasicNameValuePair("part", part + ""));
						paramsPart.add(new BasicNameValuePair("nazarid", pmidtest
								+ ""));
						paramsPart.add(new BasicNameValuePair("password", G.passwords));
						paramsPart.add(new BasicNameValuePair("email", G.emails));
						readalarmnazar();
					}
				}
			});

			// Retry resets paging exactly like pull-to-refresh, without the timed spinner close.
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
					paramsPart.add(new BasicNameValuePair("nazarid", "0"));
					paramsPart.add(new BasicNameValuePair("password", G.passwords));
					paramsPart.add(new BasicNameValuePair("email", G.emails));
					readalarmnazar();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarmnazar;
	}

	private void readalarmnazar() {
		try {
			// Only the first page uses the loading animation; later pages show a toast.
			if (part == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...",
						R.drawable.ic_launcher);
			}

			// Bound to the UI thread that calls this, so the reply runnable may touch views.
			final Handler mHandler = new Handler();
			// Every call, including a refresh while a page is pending, takes a fresh id and makes
			// earlier replies stale.
			final int request = ++requestId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Blocks the worker thread until the server reply string is returned.
					final String result = Commands.readalarmnazar(paramsPart);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;
							try {
								// Text checks, not parsing, classify the reply; an empty array
								// sets lastItemPosition to count + 25 (20 rows gives 45), blocking
								// scroll paging until a refresh resets it, and steps part back.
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
								if (result
										.contains("userid")) {
									// Set to the count before appending, so the next scroll page
									// needs the visible end to pass the old list end.
									lastItemPosition = adapter.getCount();
									try {
										// On a JSONException the loop stops; rows already parsed
										// remain in the list.
										JSONArray pm = new JSONArray(
												result);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm
													.getJSONObject(i);
											pms = new StructNazar();

											pms.nazarid = object
													.getInt("nazarid");
											pms.pmid = 0;
											pms.userid = object.getInt("userid");
											pms.username = object
													.getString("username");
											pms.imageuser = object
													.getString("imageuser");
											pms.nazarmatn = object
													.getString("nazarmatn");
											pms.datesend = object
													.getString("datesend");
											pms.datenow = object
													.getString("datenow");
											pms.lastlogin = object
													.getString("lastlogin");
											// The answer fields are read as well; a row missing
											// any of them throws and ends parsing there.
											pms.answerid = object
													.getInt("answerid");
											pms.answermatn = object
													.getString("answermatn");
											pms.karbarname = object
													.getString("answername");
											mail.add(pms);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									adapter.notifyDataSetChanged();
								}
								// An error reply shows the retry message and icon and steps part
								// back so the same page is requested again.
								if (result
										.contains("code")) {
									messageView.setVisibility(View.VISIBLE);
									repeatView.setVisibility(View.VISIBLE);
									CharSequence text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									messageView.setText(text);
									if (part > 0) {
										part--;
									}
								}
								// Skipped if a check above throws, which leaves isLoading set and
								// blocks scroll paging.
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
