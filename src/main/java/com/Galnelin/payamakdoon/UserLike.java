/*
 * Lists the users that the server returns for one message id (the "pmid" extra) in a
 * pull-to-refresh list, one page at a time. onCreate sets up the views and calls userlike for page
 * zero. Pull-to-refresh and the repeat button clear the list and start over at page zero, and
 * scrolling near the end requests the next page. userlike runs Commands.userlike on a worker
 * thread and applies the reply on the UI thread. Each call takes a new requestId, so a reply whose
 * request has since been replaced is ignored.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLike extends ActionBarApplication {
	/**
	 * Taken from the "pmid" extra and sent with every page request. getInt gives 0 when the key is
	 * absent.
	 */
	private int pmid;
	private ArrayList<NameValuePair> paramspartlike;
	/**
	 * Zero-based page number sent as "part". It is raised before each next-page request and
	 * lowered again after an empty or error reply.
	 */
	private int partuserlike;
	private StructNazar pmslike;
	/**
	 * The last visible position must pass this before paging. It is set to the row count just
	 * before each parsed page is added, or to the count plus 25 when the server reports no more
	 * rows.
	 */
	private int lastItemPosition = 0;
	private ArrayAdapter adapterlike;
	private PullToRefreshListView lstlike;
	private ArrayList<StructNazar> pmslikeusers = new ArrayList<StructNazar>();
	private TextView tuserlike;
	private ImageView repeat;
	private TextView textview;
	private GifMovieView loading;
	private boolean isLoading = false;
	/**
	 * Raised by every userlike call; each reply compares the value it captured with it. Example:
	 * page 2 is sent as request 3 and a refresh then sends request 4, so the reply to request 3 is
	 * dropped.
	 */
	private int requestId;

	public UserLike() {
	}

	
	@Override
    protected void onDestroy() {
    	this.finish();
    	super.onDestroy();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlike);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this,1);
		
		try {
			setActionBar2("پسند کرده ها");
			
			// With no extras getExtras returns null and the call throws; the outer catch then
			// skips the rest of the setup.
			pmid = getIntent().getExtras().getInt("pmid");
			
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			
			LayoutInflater inflater = getLayoutInflater();
			ViewGroup header = (ViewGroup) inflater.inflate(
					R.layout.headeruserlike, lstlike, false);
			tuserlike = (TextView) header.findViewById(R.id.tuserlike);
			tuserlike.setTypeface(G.sans);
			tuserlike.setTextSize(2, 13.0F);
			
			lstlike = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_userlike);
			// The adapter is built on pmslikeusers itself, so adding rows and then calling
			// notifyDataSetChanged updates the list.
			adapterlike = new AdapterUser(pmslikeusers);
			// The header is added before setAdapter, which older ListView versions require.
			// Passing false keeps the header from being selectable.
			lstlike.addHeaderView(header, null, false);
			lstlike.setAdapter(adapterlike);
			
			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(2, 12.0F);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			
			pmslikeusers.clear();
			partuserlike = 0;
			lastItemPosition = 0;
			// Every request sends page number, the current user id, the message id and okid "ok".
			// The list is rebuilt for each request because the values are copied in as text.
			paramspartlike = new ArrayList<NameValuePair>();
			paramspartlike
					.add(new BasicNameValuePair("part", "" + partuserlike));
			paramspartlike.add(new BasicNameValuePair("userid", ""
					+ G.userids));
			paramspartlike.add(new BasicNameValuePair("pmid", "" + pmid));
			paramspartlike.add(new BasicNameValuePair("okid", "ok"));
			userlike();
			
			lstlike.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmslikeusers.clear();
					adapterlike.notifyDataSetChanged();
					lastItemPosition = 0;
					partuserlike = 0;
					paramspartlike = new ArrayList<NameValuePair>();
					paramspartlike.add(new BasicNameValuePair("part", ""
							+ partuserlike));
					paramspartlike.add(new BasicNameValuePair("userid", ""
							+ G.userids));
					paramspartlike.add(new BasicNameValuePair("pmid", "" + pmid));
					paramspartlike.add(new BasicNameValuePair("okid", "ok"));
					userlike();
					// The refresh indicator is hidden after a fixed 2000 ms, whether or not the
					// reply has arrived.
					lstlike.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	lstlike.onRefreshComplete();
		                }
		            }, 2000);
				}
			});
			
			lstlike.setOnScrollListener(new AbsListView.OnScrollListener() {
	    		private int mLastFirstVisibleItem;
	    		@Override
	    		public void onScrollStateChanged(AbsListView arg0 , int arg1) {
	    		}
	    	
	    		@Override
	    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
	    			// when scrolling down near the end of the list, request the next page
	    			if (mLastFirstVisibleItem < firstVisibleItem) {
	    		     int currentLastItem = firstVisibleItem + visibleItemCount;
	    		     // Paging starts only once 15 rows are loaded. With 15 rows the first bound is
	    		     // 5. After page one lastItemPosition is 0, so a currentLastItem of 6 triggers
	    		     // page one.
	    		     if(adapterlike.getCount() >= 15){
		    			 if (currentLastItem > adapterlike.getCount()-10 & isLoading == false & currentLastItem > lastItemPosition) {
		    				 isLoading = true;
		    				 textview.setVisibility(View.GONE);
		    			 	 repeat.setVisibility(View.GONE);
		    				 partuserlike++;
		    				paramspartlike = new ArrayList<NameValuePair>();
		    				paramspartlike.add(new BasicNameValuePair("part", ""
		    						+ partuserlike));
		    				paramspartlike.add(new BasicNameValuePair("userid", ""
		    						+ G.userids));
		    				paramspartlike.add(new BasicNameValuePair("pmid", "" + pmid));
		    				paramspartlike.add(new BasicNameValuePair("okid", "ok"));
		    				userlike();
		    			 }
	    		     }
	    			}
	    			// Kept so that only downward scrolls, where the first visible index grows, can
	    			// trigger paging.
	    			mLastFirstVisibleItem = firstVisibleItem;
	    		}
	    	});
			
			// Retry resets the list and paging state exactly as pull-to-refresh does, then loads
			// page zero.
			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmslikeusers.clear();
					adapterlike.notifyDataSetChanged();
					lastItemPosition = 0;
					partuserlike = 0;
					paramspartlike = new ArrayList<NameValuePair>();
					paramspartlike.add(new BasicNameValuePair("part", ""
							+ partuserlike));
					paramspartlike.add(new BasicNameValuePair("userid", ""
							+ G.userids));
					paramspartlike.add(new BasicNameValuePair("pmid", "" + pmid));
					paramspartlike.add(new BasicNameValuePair("okid", "ok"));
					userlike();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userlike() {
		try {
			if (partuserlike == 0) {
				// The first page shows the full-screen loading animation; later pages only show a
				// toast.
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...",
						R.drawable.ic_launcher);
			}
			final Handler mHandler = new Handler();
			// The id is captured in a final local, so the posted Runnable can compare it with the
			// field once the reply arrives.
			final int request = ++requestId;
			Thread thuserlike = new Thread(new Runnable() {
				@Override
				public void run() {
					final String result = Commands.userlike(paramspartlike);
					mHandler.post(new Runnable() {
						public void run() {
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;
							try {
								// An empty array ends paging: the count plus 25 is out of reach
								// for currentLastItem. The page number falls back to the last page
								// that had rows.
								if (result.contains("[]")) {
									G.showCustomToast(
											"کل اطلاعات دریافت گردید ...",
											R.drawable.ic_launcher);
									lastItemPosition = adapterlike.getCount() + 25;
									if (partuserlike > 0) {
										partuserlike--;
									}
								}
								if (result.contains("u")) {
									// Set before the new rows are added. With 15 rows loaded and
									// 15 more arriving, it becomes 15 and the list grows to 30, so
									// the next trigger needs currentLastItem above both 20 and 15.
									lastItemPosition = adapterlike.getCount();
									try {
										JSONArray pm = new JSONArray(
												result);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm
													.getJSONObject(i);
											pmslike = new StructNazar();
											pmslike.userid = object.getInt("u");
											pmslike.username = object
													.getString("un");
											pmslike.imageuser = object
													.getString("iu");
											pmslike.datenow = object
													.getString("dn");
											pmslike.followid = object
													.getInt("f");
											pmslike.lastlogin = object
													.getString("ll");
											pmslike.colorbox = object.getInt("cb");
											pmslike.colortxt = object.getInt("ct");
											pmslike.idfont = object.getInt("ef");
											pmslike.storyid = object.getInt("si");
											pmslike.dateexp = object.getString("dep");
											pmslikeusers.add(pmslike);
										}
										adapterlike.notifyDataSetChanged();

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// A reply containing "code" is a failure: show the retry prompt
								// and roll back the page number.
								if (result.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if (partuserlike > 0) {
										partuserlike--;
									}
								}
								// Runs after all three checks unless one of them throws, and lets
								// scrolling start the next page again.
								loading.setVisibility(View.GONE);
								isLoading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			thuserlike.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
	  	// Back only finishes this activity.
	  	this.finish();
	}
}
