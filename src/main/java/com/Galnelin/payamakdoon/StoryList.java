/*
 * Shows a paged grid of story entries for one target user. Each page is fetched on a background
 * thread, and the parsed results are appended to the list on the main thread. onCreate builds the
 * request for part 0, the scroll listener builds the next part's request as the user nears the
 * end, and the retry button clears the list and restarts from part 0. All three set paramspart
 * before calling alarmpm, whose worker thread reads it. isLoading and lastItemPosition stop the
 * scroll listener from firing while a request is pending or after the last page.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryList extends ActionBarApplication {

	private GridView lstContent;
	private ArrayAdapter adapter;
	/**
	 * A further page is requested only once the visible end passes this value; it is pushed past
	 * the item count after an empty page so that paging stops.
	 */
	private int lastItemPosition = 0;
	private boolean isLoading = false;
	private GifMovieView loading;
	/**
	 * Zero-based page index sent as "part"; it is rolled back by one when a later page comes back
	 * empty or failed, so the next scroll asks for the same page again.
	 */
	private int partnewpm;
	private ArrayList<NameValuePair> paramspart;
	private StructMatn pms;
	private ArrayList<StructMatn> storylist = new ArrayList<StructMatn>();
	private TextView textview;
	private ImageView repeat;
	private String imageusers;
	private ImageLoaderSmall imguser;
	private String image_url;
	private int targetid;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storylist);
		G.setStatusBarColor(
				findViewById(R.id.statusBarBackground), G.DefaultDark,
				this, 1);
		try {
			Bundle extras = getIntent().getExtras();
			// Requires extras; if they are missing, the exception is caught below and none of the
			// remaining views or listeners are set up.
			targetid = extras.getInt("userid");
			// A missing or empty image name falls back to the default picture below.
			if (extras.getString("userimage") != null
					&& !extras.getString("userimage").equals("")) {
				imageusers = extras.getString("userimage");
			} else {
				imageusers = "";
			}
			setActionBar3("استوری های فعال");
			imguser = new ImageLoaderSmall(G.currentActivity);
			if (!imageusers.equals("")) {
				image_url = G.DOWNLOADUSER
						+ imageusers;
				imguser.DisplayImage(image_url, userax);
			} else {
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			lstContent = (GridView) findViewById(R.id.storylist);
			adapter = new AdapterListStory(storylist);
			lstContent.setAdapter(adapter);
			storylist.clear();
			lastItemPosition = 0;
			partnewpm = 0;
			paramspart = new ArrayList<NameValuePair>();
			paramspart
					.add(new BasicNameValuePair("part", "" + String.valueOf(partnewpm)));
			paramspart.add(new BasicNameValuePair("targetid", "" + targetid));
			paramspart.add(new BasicNameValuePair("email", "" + G.emails));
			paramspart.add(new BasicNameValuePair("password",
					"" + G.passwords));
			// The response handler is posted to this thread's Handler, so it runs only after
			// onCreate returns, by which time textview and repeat below have been looked up.
			alarmpm();
			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			// Request the next page when scrolling near the end of the list
			lstContent.setOnScrollListener(new OnScrollListener() {
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: with 20 loaded items, firstVisibleItem 8 and 4 visible,
					// lastInScreen is 12, above 20 - 10 = 10, so part 1 is requested if nothing is
					// loading and 12 exceeds lastItemPosition. Fewer than 15 items never triggers
					// paging.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if (adapter.getCount() >= 15
							&& lastInScreen > (adapter.getCount() - 10)
							&& !isLoading
							&& lastInScreen > lastItemPosition) {
						isLoading = true;
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						partnewpm = partnewpm + 1;
						paramspart = new ArrayList<NameValuePair>();
						paramspart.add(new BasicNameValuePair("part",
								"" + String.valueOf(partnewpm)));
						paramspart.add(new BasicNameValuePair("targetid", ""
								+ targetid));
						paramspart.add(new BasicNameValuePair("email", ""
								+ G.emails));
						paramspart.add(new BasicNameValuePair("password", ""
								+ G.passwords));
						alarmpm();
					}
				}
			});
			repeat.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					// The list is cleared before the request is sent, but the adapter is told of
					// the change only when the response is handled.
					storylist.clear();
					lastItemPosition = 0;
					partnewpm = 0;
					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("part",
							"" + String.valueOf(partnewpm)));
					paramspart.add(new BasicNameValuePair("targetid", ""
							+ targetid));
					paramspart.add(new BasicNameValuePair("email", ""
							+ G.emails));
					paramspart.add(new BasicNameValuePair("password", ""
							+ G.passwords));
					alarmpm();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls Commands.liststory with the current paramspart on a new thread, then posts response
	 * handling to a Handler created here, so this must run on a thread with a Looper. Part 0 shows
	 * the loading animation; later parts show a toast instead.
	 */
	private void alarmpm() {
		try {
			if (partnewpm == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G
						.showCustomToast("در حال دریافت اطلاعات ...",	R.drawable.ic_launcher);
			}
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Commands.liststory(paramspart);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// The three checks are independent, not exclusive: "[]" means no
								// more stories, so the threshold is pushed 25 past the count and
								// the page index is rolled back.
								if (Commands.resultliststory.contains("[]")) {
									G
											.showCustomToast(
													"کل اطلاعات دریافت گردید ...",
												R.drawable.ic_launcher);
									lastItemPosition = adapter.getCount() + 25;
									if (partnewpm > 0) {
										partnewpm = partnewpm - 1;
									}
								}
								// A response containing "u" is parsed as a JSON array of stories;
								// the threshold is set to the count before appending, so the next
								// request waits until the view passes the old end.
								if (Commands.resultliststory.contains("u")) {
									lastItemPosition = adapter.getCount();
									try {
										JSONArray pm = new JSONArray(
												Commands.resultliststory);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject obj = pm.getJSONObject(i);
											pms = new StructMatn();
											pms.userid = obj.getInt("u");
											pms.username = obj.getString("un");
											pms.imageuser = obj.getString("iu");
											pms.pmid = obj.getInt("p");
											pms.pmimage = obj.getString("pi");
											pms.datenow = obj.getString("dn");
											pms.datesend = obj.getString("ds");
											pms.lastlogin = obj.getString("ll");
											storylist.add(pms);
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// A response containing "code" counts as a failure: the retry
								// views appear and the page index is rolled back so the same page
								// is fetched again.
								if (Commands.resultliststory.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String txt = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(txt);
									if (partnewpm > 0) {
										partnewpm = partnewpm - 1;
									}
								}
								loading.setVisibility(View.GONE);
								// Cleared after handling so that the scroll listener may request
								// again.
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
