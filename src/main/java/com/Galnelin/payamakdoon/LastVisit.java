/*
 * Shows a paged list of the users who visited a target user, whose id and picture name come from
 * the intent extras. Each load rebuilds paramspartlastvisit with part, userid and myid, then calls
 * lastvisituser. That method fetches on a worker thread and parses the reply back on the UI
 * thread, appending rows to pmslastvisits behind the adapter. Pull-to-refresh and the retry icon
 * reset to part 0 with an empty list. Scrolling near the end advances part, gated by isLoading and
 * lastItemPosition.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class LastVisit extends ActionBarApplication
{
	private PullToRefreshListView lstlastvisit;
	private ArrayAdapter adapterlastvisit;
	private TextView textview, tlastvisit;
	private int myid;
	private StructNazar pmslastvisit;
	private ImageLoaderSmall imguser;
	private String image_url;
	private int targetid;
	private String imageusers;
	private ImageView repeat;
	private GifMovieView loading;
	/**
	 * Row-count threshold for scroll loading: a new page is asked for only once the last visible
	 * row passes it. Each parsed reply sets it to the count before appending, and an empty reply
	 * pushes it 25 beyond the count.
	 */
	private int lastItemPosition = 0;
	/**
	 * Page index sent as "part"; 0 shows the full-screen loading animation, higher pages show a
	 * toast instead.
	 */
	private int partlastvisit = 0;
	/**
	 * Set only by the scroll trigger and cleared after each handled reply, so two scroll loads
	 * never overlap.
	 */
	private boolean isLoading = false;
	/**
	 * Bumped by every lastvisituser call; each reply keeps the value it was started with and
	 * compares it against this field.
	 */
	private int requestId = 0;
	private ArrayList<StructNazar> pmslastvisits = new ArrayList<StructNazar>();
	/**
	 * The worker thread reads this field when it runs, so it is rebuilt right before every
	 * lastvisituser call.
	 */
	private ArrayList<NameValuePair> paramspartlastvisit;

	@Override
	protected void onDestroy()
	{
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so the layout inflates
		// with it.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lastvisit_frag);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);

		try
		{
			Bundle b = getIntent().getExtras();
			targetid = b.getInt("userid");
			// A missing and an empty picture name both end up as "", so the check below falls back
			// to G.USERPIC.
			if (b.getString("userimage") != null && !b.getString("userimage").equals(""))
			{
				imageusers = b.getString("userimage");
			} else
			{
				imageusers = "";
			}

			setActionBar3("بازدید کننده ها");

			imguser = new ImageLoaderSmall(G.currentActivity);
			// For a name such as "a.jpg" the URL is G.DOWNLOADUSER + "a.jpg"; otherwise the shared
			// default picture is shown.
			if (!imageusers.equals(""))
			{
				image_url = G.DOWNLOADUSER + imageusers;
				imguser.DisplayImage(image_url, userax);
			} else
			{
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}

			myid = G.userids;

			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			LayoutInflater inflater = getLayoutInflater();
			ViewGroup header = (ViewGroup) inflater.inflate(R.layout.headerlastvisit, lstlastvisit, false);
			tlastvisit = (TextView) header.findViewById(R.id.tlastvisit);
			tlastvisit.setTypeface(G.sans);
			tlastvisit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);

			lstlastvisit = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_lastvisituser);

			adapterlastvisit = new AdapterUser(pmslastvisits);

			// The header goes in before setAdapter, which older ListView releases require; passing
			// false keeps the header row from being selectable.
			lstlastvisit.addHeaderView(header, null, false);
			lstlastvisit.setAdapter(adapterlastvisit);

			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			// Starts from a clean state and loads page 0.
			pmslastvisits.clear();
			lastItemPosition = 0;
			partlastvisit = 0;

			paramspartlastvisit = new ArrayList<NameValuePair>();
			paramspartlastvisit.add(new BasicNameValuePair("part", "" + partlastvisit));
			paramspartlastvisit.add(new BasicNameValuePair("userid", "" + targetid));
			paramspartlastvisit.add(new BasicNameValuePair("myid", "" + myid));
			lastvisituser();

			lstlastvisit.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmslastvisits.clear();
					adapterlastvisit.notifyDataSetChanged();
					lastItemPosition = 0;
					partlastvisit = 0;

					paramspartlastvisit = new ArrayList<NameValuePair>();
					paramspartlastvisit.add(new BasicNameValuePair("part", "" + partlastvisit));
					paramspartlastvisit.add(new BasicNameValuePair("userid", "" + targetid));
					paramspartlastvisit.add(new BasicNameValuePair("myid", "" + myid));
					lastvisituser();

					// The refresh indicator is dismissed after a fixed 2000 ms, whether or not the
					// reply has arrived.
					lstlastvisit.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							lstlastvisit.onRefreshComplete();
						}
					}, 2000);
				}
			});

			lstlastvisit.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				private int mLastFirstVisibleItem;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// Only downward scrolling, seen as a larger first visible index than last
					// time, can start a load.
					if (mLastFirstVisibleItem < firstVisibleItem)
					{
						if (adapterlastvisit.getCount() >= 15)
						{
							int lastInScreen = firstVisibleItem + visibleItemCount;
							// Example: 25 rows, first visible 12, 6 visible, lastItemPosition 0
							// gives lastInScreen 18. Since 18 > 25 - 10 and 18 > 0, page 1 is
							// requested.
							if ((lastInScreen > (adapterlastvisit.getCount() - 10)) && !isLoading && (lastInScreen > lastItemPosition))
							{
								isLoading = true;

								textview.setVisibility(View.GONE);
								repeat.setVisibility(View.GONE);

								partlastvisit++;

								paramspartlastvisit = new ArrayList<NameValuePair>();
								paramspartlastvisit.add(new BasicNameValuePair("part", "" + partlastvisit));
								paramspartlastvisit.add(new BasicNameValuePair("userid", "" + targetid));
								paramspartlastvisit.add(new BasicNameValuePair("myid", "" + myid));
								lastvisituser();
							}
						}
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			repeat.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Same reset as pull-to-refresh, without the refresh indicator.
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmslastvisits.clear();
					adapterlastvisit.notifyDataSetChanged();
					lastItemPosition = 0;
					partlastvisit = 0;

					paramspartlastvisit = new ArrayList<NameValuePair>();
					paramspartlastvisit.add(new BasicNameValuePair("part", "" + partlastvisit));
					paramspartlastvisit.add(new BasicNameValuePair("userid", "" + targetid));
					paramspartlastvisit.add(new BasicNameValuePair("myid", "" + myid));
					lastvisituser();
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs Commands.lastvisituser on a background thread with the current paramspartlastvisit,
	 * then parses its reply on the thread that created mHandler.
	 */
	private void lastvisituser()
	{
		try
		{
			if (partlastvisit == 0)
			{
				loading.setVisibility(View.VISIBLE);
			} else
			{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}

			// Created on the calling UI thread, so posted parsing runs where the views and the
			// list may be touched.
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			new Thread(new Runnable()
			{
				public void run()
				{
					final String result = Commands.lastvisituser(paramspartlastvisit);

					mHandler.post(new Runnable()
					{
						public void run()
						{
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId)
							{
								return;
							}
							try
							{
								// "[]" means no more rows. Raising lastItemPosition past anything
								// lastInScreen can reach stops scroll loads until a reset, and
								// stepping part back means the next request repeats this page.
								if (result.contains("[]"))
								{
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = (adapterlastvisit.getCount() + 25);
									if (partlastvisit > 0)
									{
										partlastvisit--;
									}
								}

								// These checks are independent rather than else-if, so one reply
								// can match more than one. A reply containing "u" is parsed as a
								// JSON array of visitor objects.
								if (result.contains("u"))
								{
									lastItemPosition = adapterlastvisit.getCount();
									try
									{
										// A JSONException stops at the failing object; rows added
										// before it stay in the list, but notifyDataSetChanged is
										// skipped.
										JSONArray pm = new JSONArray(result);
										for (int i = 0; i < pm.length(); i++)
										{
											JSONObject json_data = pm.getJSONObject(i);
											pmslastvisit = new StructNazar();
											pmslastvisit.userid = json_data.getInt("u");
											pmslastvisit.username = json_data.getString("un");
											pmslastvisit.imageuser = json_data.getString("iu");
											pmslastvisit.datenow = json_data.getString("dn");
											pmslastvisit.followid = json_data.getInt("f");
											pmslastvisit.datesend = json_data.getString("ds");
											pmslastvisit.lastlogin = json_data.getString("ll");
											pmslastvisit.colorbox = json_data.getInt("cb");
											pmslastvisit.colortxt = json_data.getInt("ct");
											pmslastvisit.idfont = json_data.getInt("ef");
											pmslastvisit.storyid = json_data.getInt("si");
											pmslastvisit.dateexp = json_data.getString("dep");
											pmslastvisits.add(pmslastvisit);
										}
										adapterlastvisit.notifyDataSetChanged();
									} catch (JSONException e)
									{
										e.printStackTrace();
									}
								}

								// A reply containing "code" shows the retry message and icon. Part
								// steps back so the next scroll load repeats the same page.
								if (result.contains("code"))
								{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);

									String w = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(w);

									if (partlastvisit > 0)
									{
										partlastvisit--;
									}
								}

								// Reached for every reply not dropped above, letting the scroll
								// trigger fire again.
								loading.setVisibility(View.GONE);
								isLoading = false;
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
}
