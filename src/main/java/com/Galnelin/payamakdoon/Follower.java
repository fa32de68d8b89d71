/*
 * Shows a paged list of the followers of one user, fetched from the server in numbered parts.
 * onCreate reads the target user id from the intent, ties the list adapter to pmsfollowers and
 * asks for part 0. Pull-to-refresh and the retry icon start over from part 0, and scrolling near
 * the end asks for the next part. followeruser sends the current paramspartFollower on a worker
 * thread and hands the reply back to the main thread, where rows are appended and partFollower,
 * lastItemPosition and isLoading are updated. The listeners and the reply handler share these
 * fields, and all of them run on the main thread.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Follower extends ActionBarApplication {
	private PullToRefreshListView lstFollower;
	/**
	 * Row count the scroll trigger must pass before asking for another part; it is set to the
	 * count before each append, and pushed 25 past the count when the server reports no more rows.
	 */
	private int lastItemPosition = 0;
	private int targetid;
	private ArrayList<NameValuePair> paramspartFollower;
	private TextView textview;
	private ImageView repeat;
	private int myid;
	/**
	 * Number of the page sent as "part"; it is raised before a scroll request and stepped back
	 * when a reply is empty or an error, so the same part is asked for again later.
	 */
	private int partFollower = 0;
	/**
	 * Set only by the scroll path and cleared after each handled reply, so a second scroll request
	 * cannot start while one is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Counts requests; only the reply whose number still matches is handled.
	 */
	private int requestId = 0;
	private String imageusers;
	private ArrayList<StructNazar> pmsfollowers = new ArrayList<StructNazar>();
	private StructNazar pmsfollower;
	private ArrayAdapter adapterFollower;
	private String image_url;
	private ImageLoaderSmall imguser;

	private GifMovieView loading;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follower_frag);
		G.setStatusBarColor(
				findViewById(R.id.statusBarBackground),
				G.DefaultDark, this, 1);
		try {
			Bundle bundle = getIntent().getExtras();
			targetid = bundle.getInt("userid");
			// A missing or empty image name falls back to the default picture URL below.
			if (bundle.getString("userimage") != null
					&& !bundle.getString("userimage").equals("")) {
				imageusers = bundle.getString("userimage");
			} else {
				imageusers = "";
			}
			setActionBar3("دنبال کننده ها");

			imguser = new ImageLoaderSmall(G.currentActivity);
			if (!imageusers.equals("")) {
				image_url = G.DOWNLOADUSER + imageusers;
				imguser.DisplayImage(image_url, userax);
			} else {
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}
			myid = G.userids;
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			lstFollower = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_followeruser);
			adapterFollower = new AdapterUser(pmsfollowers);
			lstFollower.setAdapter(adapterFollower);
			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			pmsfollowers.clear();
			lastItemPosition = 0;
			partFollower = 0;
			paramspartFollower = new ArrayList<NameValuePair>();
			paramspartFollower.add(new BasicNameValuePair("part", ""
					+ partFollower));
			paramspartFollower.add(new BasicNameValuePair("userid", ""
					+ targetid));
			paramspartFollower.add(new BasicNameValuePair("myid", "" + myid));
			// First page, part 0, which shows the full-screen loading animation instead of a
			// toast.
			followeruser();
			lstFollower
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							pmsfollowers.clear();
							adapterFollower.notifyDataSetChanged();
							lastItemPosition = 0;
							partFollower = 0;
							paramspartFollower = new ArrayList<NameValuePair>();
							paramspartFollower.add(new BasicNameValuePair(
									"part", "" + partFollower));
							paramspartFollower.add(new BasicNameValuePair(
									"userid", "" + targetid));
							paramspartFollower.add(new BasicNameValuePair(
									"myid", "" + myid));
							followeruser();
							// The refresh header is closed after two seconds whether or not the
							// reply has arrived.
							lstFollower.postDelayed(new Runnable() {

								@Override
								public void run() {
									lstFollower.onRefreshComplete();
								}
							}, 2000);
						}
					});
			lstFollower.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int mLastFirstVisibleItem;

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// Only forward scrolling, where the first visible row has moved down, can ask
					// for more.
					if (mLastFirstVisibleItem < firstVisibleItem) {
						int startupIndex = firstVisibleItem + visibleItemCount;
						// Example: with 20 rows, first visible 8 and 5 visible, startupIndex is
						// 13, which is above 20 - 10; if nothing is loading and 13 passes
						// lastItemPosition (0 after the first page), part 1 is requested. Lists
						// under 15 rows never page.
						if (adapterFollower.getCount() >= 15
								&& startupIndex > adapterFollower.getCount()
										- 10
								&& !isLoading
								&& startupIndex > lastItemPosition) {
							isLoading = true;
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							partFollower = partFollower + 1;
							paramspartFollower = new ArrayList<NameValuePair>();
							paramspartFollower.add(new BasicNameValuePair(
									"part", "" + partFollower));
							paramspartFollower.add(new BasicNameValuePair(
									"userid", "" + targetid));
							paramspartFollower.add(new BasicNameValuePair(
									"myid", "" + myid));
							followeruser();
						}
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});
			// Retry resets the same state as pull-to-refresh but has no refresh header to close.
			repeat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsfollowers.clear();
					adapterFollower.notifyDataSetChanged();
					lastItemPosition = 0;
					partFollower = 0;
					paramspartFollower = new ArrayList<NameValuePair>();
					paramspartFollower.add(new BasicNameValuePair("part", ""
							+ partFollower));
					paramspartFollower.add(new BasicNameValuePair("userid", ""
							+ targetid));
					paramspartFollower.add(new BasicNameValuePair("myid", ""
							+ myid));
					followeruser();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void followeruser() {
		try {

			// Part 0 shows the loading animation, which each handled reply hides again; later
			// parts show a toast instead.
			if (partFollower == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast(
						"در حال دریافت اطلاعات ...",
						R.drawable.ic_launcher);
			}

			// Created on the calling main thread, so the posted reply work runs there and may
			// touch the views.
			final Handler mHandler = new Handler();
			// Taking a new number here makes any reply still pending from an earlier call stale.
			final int request = ++requestId;
			Thread mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Blocking network call on the worker thread; it reads paramspartFollower as
					// the field stands at this moment.
					final String result = Commands.followeruser(paramspartFollower);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId) {
								return;
							}
							try {
								// An empty array means the previous part was the last: the trigger
								// moves 25 rows beyond the current count so further scrolling over
								// the same rows does not ask again, and the part number is stepped
								// back.
								if (result.contains("[]")) {
									G.showCustomToast(
											"کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = adapterFollower
											.getCount() + 25;
									if (partFollower > 0) {
										partFollower = partFollower - 1;
									}
								}
								// Any reply containing the letter u, the key of each row's user
								// id, is parsed as an array of follower rows. lastItemPosition
								// first takes the count before the append, so after 20 rows it is
								// 20, and once the count reaches 40 the next trigger needs
								// startupIndex above 20 and above 40 - 10.
								if (result.contains("u")) {
									lastItemPosition = adapterFollower
											.getCount();
									try {
										JSONArray myJsonArray = new JSONArray(result);
										for (int i = 0; i < myJsonArray
												.length(); i++) {
											JSONObject jsonobject = myJsonArray
													.getJSONObject(i);
											// Each row gets a new object because the list keeps
											// the reference; one missing key stops the loop and
											// leaves the rows already added in the list.
											pmsfollower = new StructNazar();
											pmsfollower.userid = jsonobject
													.getInt("u");
											pmsfollower.username = jsonobject
													.getString("un");
											pmsfollower.imageuser = jsonobject
													.getString("iu");
											pmsfollower.datenow = jsonobject
													.getString("dn");
											pmsfollower.followid = jsonobject
													.getInt("f");
											pmsfollower.lastlogin = jsonobject
													.getString("ll");
											pmsfollower.colorbox = jsonobject
													.getInt("cb");
											pmsfollower.colortxt = jsonobject
													.getInt("ct");
											pmsfollower.idfont = jsonobject
													.getInt("ef");
											pmsfollower.storyid = jsonobject
													.getInt("si");
											pmsfollower.dateexp = jsonobject
													.getString("dep");
											pmsfollowers.add(pmsfollower);
										}
										adapterFollower.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// A reply carrying an error code shows the retry text and icon and
								// steps the part back.
								if (result.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String tag = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(tag);
									if (partFollower > 0) {
										partFollower = partFollower - 1;
									}
								}
								// Reached for every reply that passes the request check, whatever
								// its content.
								loading.setVisibility(View.GONE);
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

	/**
	 * Back closes the screen directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
