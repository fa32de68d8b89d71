/*
 * Shows a paged list of entries fetched from a server, with the user's image from the intent, or a
 * default one, in the action bar. onCreate wires the views and requests page 0. Pull-to-refresh
 * and the retry button clear the list and request page 0 again, while scrolling near the end
 * requests the next page. Each request goes through privateteduser, which calls
 * Commands.privateted on a worker thread and applies the reply on the main thread through a
 * Handler. The fields partprivateted, paramspartprivateted, lastItemPosition, isLoading and
 * requestId are shared by all these paths and are updated together.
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

public class PrivateTed extends ActionBarApplication {
	
	private PullToRefreshListView lstprivateted;

	private ArrayAdapter adapterprivateted;

	private StructNazar pmsprivateted;

	private String image_url, imageusers;

	private ImageLoaderSmall imguser;

	private TextView textview;
	private ImageView repeat;
	
	private GifMovieView loading;

	/**
	 * partprivateted is the page number sent as "part". lastItemPosition is a row count that the
	 * visible end must pass before another page is requested; an empty reply pushes it past the
	 * list end to stop paging until a reset.
	 */
	private int lastItemPosition = 0, partprivateted = 0;;
	private boolean isLoading = false;
	/**
	 * Bumped for every request, and a reply is applied only while it still matches, so only the
	 * latest request's reply is applied.
	 */
	private int requestId = 0;

	/**
	 * Rows shown by the adapter, which is built on this same list; rows are appended only on the
	 * main thread.
	 */
	private ArrayList<StructNazar> pmsprivateteds = new ArrayList<StructNazar>();
	/**
	 * Request parameters, rebuilt as a new list before each privateteduser call; the worker thread
	 * reads this field when it runs.
	 */
	private ArrayList<NameValuePair> paramspartprivateted;

	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privateted_frag);
		
		
		
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, PrivateTed.this,1);
		
		try {
			Bundle bundle = getIntent().getExtras();
			// A missing or empty "userimage" extra leaves imageusers empty, which selects
			// G.USERPIC below instead of a URL under G.DOWNLOADUSER. If the intent carries no
			// extras at all, bundle is null and the outer catch skips the rest of the setup.
			if (bundle.getString("userimage") != null && !bundle.getString("userimage").equals("")) {
				imageusers = bundle.getString("userimage");
			} else {
				imageusers = "";
			}

			setActionBar3("پیام خصوصی");
			imguser = new ImageLoaderSmall(G.currentActivity);
			if (!imageusers.equals("")) {
				image_url = G.DOWNLOADUSER + imageusers;
				imguser.DisplayImage(image_url, userax);
			} else {
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}
			
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			// The GIF is shown only while page 0 is loading; privateteduser turns it on, and each
			// reply that is kept turns it off.
			loading.setVisibility(View.GONE);
			
			lstprivateted = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_privateted);
			adapterprivateted = new AdapterPrivateTed(pmsprivateteds);
			lstprivateted.setAdapter(adapterprivateted);
			
			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			
			pmsprivateteds.clear();

			lastItemPosition = 0;
			
			partprivateted = 0;
			paramspartprivateted = new ArrayList<NameValuePair>();

			paramspartprivateted.add(new BasicNameValuePair("part", "" + partprivateted));
			paramspartprivateted.add(new BasicNameValuePair("okid", "ok"));
			paramspartprivateted.add(new BasicNameValuePair( "email", ""+ G.emails));
			paramspartprivateted.add(new BasicNameValuePair("password", "" + G.passwords));
			
			privateteduser();

			lstprivateted.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					
					pmsprivateteds.clear();
					// Notified right after clearing so the list does not draw rows that were
					// removed.
					adapterprivateted.notifyDataSetChanged();

					lastItemPosition = 0;
					
					partprivateted = 0;
					paramspartprivateted = new ArrayList<NameValuePair>();

					paramspartprivateted.add(new BasicNameValuePair("part","" + partprivateted));
					paramspartprivateted.add(new BasicNameValuePair( "email", ""+ G.emails));
					paramspartprivateted.add(new BasicNameValuePair("password", "" + G.passwords));
					paramspartprivateted.add(new BasicNameValuePair("okid", "ok"));

					privateteduser();

					// The refresh indicator is closed after a fixed two seconds, whether or not
					// the reply has arrived.
					lstprivateted.postDelayed(new Runnable() {
						@Override
						public void run() {
							lstprivateted.onRefreshComplete();
						}
					}, 2000);
				}
			});

			lstprivateted.setOnScrollListener(new AbsListView.OnScrollListener() {
				// First visible row from the previous callback, so paging reacts only to downward
				// scrolling.
				private int mLastFirstVisibleItem;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (mLastFirstVisibleItem < firstVisibleItem) {
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if (adapterprivateted.getCount() >= 15) {
							// Example: with 20 rows, lastItemPosition 0 and rows 8 to 12 visible,
							// lastInScreen is 13, above 20 - 10 = 10, so page 1 is requested. A
							// list with fewer than 15 rows never pages from scrolling.
							if ((lastInScreen > (adapterprivateted.getCount() - 10))	& !(isLoading) & (lastInScreen > lastItemPosition)) {
								isLoading = true;
								
								textview.setVisibility(View.GONE);
								repeat.setVisibility(View.GONE);

								// Advanced before the request; an empty or error reply steps it
								// back so the next scroll asks for the same page again.
								partprivateted++;
								paramspartprivateted = new ArrayList<NameValuePair>();

								paramspartprivateted.add(new BasicNameValuePair("part", ""+ partprivateted));
								paramspartprivateted.add(new BasicNameValuePair("email", "" + G.emails));
								paramspartprivateted.add(new BasicNameValuePair("password", "" + G.passwords));
								paramspartprivateted.add(new BasicNameValuePair("okid", "ok"));
								
								privateteduser();
							}
						}
					}
					// Stored on every callback, including ones that start no load.
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});
			
			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					
					pmsprivateteds.clear();
					adapterprivateted.notifyDataSetChanged();

					lastItemPosition = 0;
					
					partprivateted = 0;
					paramspartprivateted = new ArrayList<NameValuePair>();

					paramspartprivateted.add(new BasicNameValuePair("part","" + partprivateted));
					paramspartprivateted.add(new BasicNameValuePair("email", ""+ G.emails));
					paramspartprivateted.add(new BasicNameValuePair( "password", ""+ G.passwords));
					paramspartprivateted.add(new BasicNameValuePair("okid", "ok"));
					
					privateteduser();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/****************************************************
	 * 
	 * Server Connection
	 * 
	 ****************************************************/
	
	private void privateteduser() {
		try {
			// The first page shows the full-screen GIF; later pages only show a toast.
			if (partprivateted == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}
			
			// Created on the calling thread, which is the main thread for every caller here, so
			// the posted block can touch views.
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This runs off the main thread; the posted block below reads this request's
					// own reply.
					final String result = Commands.privateted(paramspartprivateted);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId) {
								return;
							}
							try {
								if (result.contains("[]")) {
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									// Example: with 40 rows this becomes 65, which lastInScreen
									// cannot pass, so scrolling stops requesting until a refresh
									// or retry resets it to 0.
									lastItemPosition = adapterprivateted.getCount() + 25;
									if (partprivateted > 0) {
										partprivateted--;
									}
								}
								
								// Any reply containing the letter u is parsed as a JSON array of
								// rows; a parse failure is printed and adds nothing.
								if (result.contains("u")) {
									// Set to the count before appending, so going from 20 rows to
									// 40 the next page needs lastInScreen above 20 as well as
									// above 40 - 10 = 30.
									lastItemPosition = adapterprivateted.getCount();

									try {
										JSONArray jsonArrayTask = new JSONArray(result);

										for (int i = 0; i < jsonArrayTask.length(); i++) {
											JSONObject json = jsonArrayTask.getJSONObject(i);

											// A new object per row, since the list keeps a
											// reference to each one.
											pmsprivateted = new StructNazar();
											
											pmsprivateted.userid = json.getInt("u");
											pmsprivateted.username = json.getString("un");
											pmsprivateted.imageuser = json.getString("iu");
											pmsprivateted.datesend = json.getString("ds");
											pmsprivateted.datenow = json.getString("dn");
											pmsprivateted.followid = json.getInt("f");
											pmsprivateted.lastlogin = json.getString("ll");
											pmsprivateted.colorbox = json.getInt("cb");
											pmsprivateted.colortxt = json.getInt("ct");
											pmsprivateted.idfont = json.getInt("ef");
											pmsprivateted.storyid = json.getInt("si");
											pmsprivateted.dateexp = json.getString("dep");
											
											pmsprivateteds.add(pmsprivateted);
										}
										adapterprivateted.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// A reply containing "code" is treated as a failure: the message
								// and retry button are shown.
								if (result.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);

									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);

									if (partprivateted > 0) {
										partprivateted--;
									}
								}
								
								loading.setVisibility(View.GONE);
								// isLoading is cleared on every reply that is kept, including errors
								// and empty pages. It is only set by the scroll path; a refresh or
								// retry that overlaps a request in flight drops that request's reply.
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
		finish();
	}
}
