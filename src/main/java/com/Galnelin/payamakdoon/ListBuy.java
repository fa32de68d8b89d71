/*
 * Shows a paged list of StructBuy records for the account in G.emails, under a header with the
 * coin balance. onCreate builds the views and asks for page 0; pull-to-refresh, the repeat button
 * and scrolling near the end of the list each rebuild paramspartlistbuy and call listbuyuser. That
 * method runs Commands.listbuyuser on a new thread and posts the reply to the UI thread, where it
 * appends rows, ends paging or shows a retry prompt. The page counter, the scroll threshold, the
 * loading flag and the request id are shared by all these paths and are changed only in UI-thread
 * callbacks.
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

public class ListBuy extends ActionBarApplication{
	private ArrayAdapter adapterlistbuy;
	private PullToRefreshListView lstlistbuy;
	
	private TextView textview;
	private ImageView repeat;
	private GifMovieView loading;
	
	/**
	 * Row count recorded when a page of rows arrives; a scroll load needs the visible end past it,
	 * and an empty reply sets it 25 past the count so no further scroll load starts until the list
	 * is reset.
	 */
	private int lastItemPosition = 0;
	/**
	 * Zero-based page index sent as "part"; it is raised before a scroll load and lowered again
	 * after an empty or error reply, so the same page is asked for next time.
	 */
	private int partlistbuy = 0;
	
	/**
	 * Set only by the scroll listener and cleared when a current reply is handled, so scrolling
	 * starts at most one page load at a time; refresh and repeat do not check it.
	 */
	private boolean isLoading = false;
	/**
	 * Raised for each request; a reply whose captured value differs is dropped, so after a refresh
	 * a slower earlier reply cannot add its rows to the new list.
	 */
	private int requestId = 0;
	
	/**
	 * Parameters for the next request; replaced before every listbuyuser call, and the worker
	 * thread reads this field when it runs.
	 */
	private ArrayList<NameValuePair> paramspartlistbuy;
	
	private StructBuy pmslistbuy;
	private ArrayList<StructBuy> pmslistbuys = new ArrayList<StructBuy>();
	
	 @Override 
	 protected void onDestroy() { 
	  finish();
	  super.onDestroy(); 
	  } 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is applied before super.onCreate and setContentView so the inflated layout
			// uses it.
			Utils.onActivityCreateSetTheme(this, G.THEME);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.listbuy_frag);
	        G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark, this,1);
	        try {
				setActionBar2("تراکنش ها");
				final TextView maincoin = (TextView) findViewById(R.id.index00);
				TextView tab00 = (TextView) findViewById(R.id.tab00);
				
				
				maincoin.setTypeface(G.sansm);
				tab00.setTypeface(G.sansl);
				
				maincoin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tab00.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);			
				
				maincoin.setText(""+G.coin);
				
				TextView desc = (TextView) findViewById(R.id.desc);
				TextView bb = (TextView) findViewById(R.id.bb);
				TextView kol = (TextView) findViewById(R.id.kol);
				
				desc.setTypeface(G.sans);
				bb.setTypeface(G.sansm);
				kol.setTypeface(G.sansm);
				
				desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				bb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				kol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				
				loading = (GifMovieView)findViewById(R.id.loading);
				loading.setMovieResource(R.drawable.loading);
				// Hidden until listbuyuser asks for page 0; later pages show a toast instead.
				loading.setVisibility(View.GONE);
				
				lstlistbuy = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listbuy);
		    	// The adapter draws from pmslistbuys; the reply handler appends to that list and
		    	// then calls notifyDataSetChanged.
		    	adapterlistbuy = new AdapterBuy(pmslistbuys);
		    	lstlistbuy.setAdapter(adapterlistbuy);  
		    	
				textview = (TextView) findViewById(R.id.textView);
				repeat = (ImageView) findViewById(R.id.repeat);
				
				textview.setTypeface(G.sansl);
				textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);

				pmslistbuys.clear();
				lastItemPosition = 0;
				partlistbuy = 0;

				paramspartlistbuy = new ArrayList<NameValuePair>();
				paramspartlistbuy.add(new BasicNameValuePair("part", ""+partlistbuy));
				paramspartlistbuy.add(new BasicNameValuePair("email", ""+G.emails));
				paramspartlistbuy.add(new BasicNameValuePair("password", ""+G.passwords));
				listbuyuser();			        	
		    	// Refresh restarts from page 0 with an empty list; the header is closed after a
		    	// fixed 2000 ms, whether or not the reply has come.
		    	lstlistbuy.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						
						pmslistbuys.clear();
						adapterlistbuy.notifyDataSetChanged();
						lastItemPosition = 0;
						partlistbuy = 0;

						paramspartlistbuy = new ArrayList<NameValuePair>();
						paramspartlistbuy.add(new BasicNameValuePair("part", ""+partlistbuy));
						paramspartlistbuy.add(new BasicNameValuePair("email", ""+G.emails));
						paramspartlistbuy.add(new BasicNameValuePair("password", ""+G.passwords));
						listbuyuser();
						lstlistbuy.postDelayed(new Runnable() { 
					      	    @Override  
					      	    public void run() { 
					      	    	lstlistbuy.onRefreshComplete();  
					      	    } 
					      	}, 2000); 
					}
				});
		    	
		    	// load the next page when scrolling down near the end of the list
		    	lstlistbuy.setOnScrollListener(new OnScrollListener() {
					// First visible index from the previous callback; loading is considered only
					// when it grows, that is when the user scrolls down.
					private int mLastFirstVisibleItem;
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						if (mLastFirstVisibleItem < firstVisibleItem) {
							final int lastItem = firstVisibleItem + visibleItemCount;
					       	// Example: with 30 rows and items 18 to 25 visible, lastItem is 26,
					       	// above 30-10=20; if nothing is loading and 26 exceeds
					       	// lastItemPosition (15 after the second page), page 2 is asked for.
					       	// Lists under 15 rows never load more.
					       	if(adapterlistbuy.getCount()>=15){
					       		if (lastItem > adapterlistbuy.getCount()-10) {
					       			if(!isLoading){
				       					if(lastItem > lastItemPosition){
				       						isLoading = true;
					       					textview.setVisibility(View.GONE);
												repeat.setVisibility(View.GONE);
												partlistbuy++;
												
												paramspartlistbuy = new ArrayList<NameValuePair>();
												paramspartlistbuy.add(new BasicNameValuePair("part", ""+partlistbuy));
												paramspartlistbuy.add(new BasicNameValuePair("email", ""+G.emails));
												paramspartlistbuy.add(new BasicNameValuePair("password", ""+G.passwords));
												listbuyuser();
					       					}
					       				}
					       			}
					       		}
					        }
							mLastFirstVisibleItem = firstVisibleItem;
					}
				});
		    	
		    	// The repeat button is shown only after an error reply; it clears the list and
		    	// reloads from page 0.
		    	repeat.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						
						pmslistbuys.clear();
						adapterlistbuy.notifyDataSetChanged();
						lastItemPosition = 0;
						partlistbuy = 0;

						paramspartlistbuy = new ArrayList<NameValuePair>();
						paramspartlistbuy.add(new BasicNameValuePair("part", ""+partlistbuy));
						paramspartlistbuy.add(new BasicNameValuePair("email", ""+G.emails));
						paramspartlistbuy.add(new BasicNameValuePair("password", ""+G.passwords));
						listbuyuser();		
					}
				});
		    	
			} catch (Exception e) {
				// Setup errors are only logged, leaving the views set up so far in place.
				e.printStackTrace();
			}
	}
		private void listbuyuser(){
			try {
				
				// The list stays visible while later pages load, since only page 0 shows the
				// spinner.
				if (partlistbuy == 0) {
					loading.setVisibility(View.VISIBLE);
				} else {
					G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
				}

				// Created on the calling thread, the UI thread for every caller here, so the
				// posted runnable runs there and may touch views.
				final Handler mHandler = new Handler();
				// Captured per request and compared with requestId when the reply arrives.
				final int request = ++requestId;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Blocking call on the worker thread; it reads paramspartlistbuy at this
						// moment.
						final String result = Commands.listbuyuser(paramspartlistbuy);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// a reply to a request that a newer one has replaced is dropped
								if (request != requestId) {
									// A dropped reply leaves isLoading and the spinner for the
									// newer request's reply to clear.
									return;
								}
								try {
									// an empty array means there are no more pages
									if(result.contains("[]") == true){
										G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
										// Pushing the threshold 25 rows past the count, e.g. 65
										// for 40 rows, keeps scrolling from asking again.
										lastItemPosition = adapterlistbuy.getCount()+25; 
										
										// The empty page is stepped back so partlistbuy again
										// names the last page received.
										if (partlistbuy > 0){
											partlistbuy--;
										}
									}
									// The tests are substring matches on the raw reply, so one
									// reply can enter more than one branch.
									if(result.contains("userid") == true){
										// Recorded before this page's rows are appended, so with
										// 15 rows already shown it becomes 15.
										lastItemPosition = adapterlistbuy.getCount();
										JSONArray pm = null;
										try {
											// A missing or mistyped key throws JSONException,
											// which ends the loop with earlier rows kept but skips
											// notifyDataSetChanged.
											pm = new JSONArray(result);
											for(int i=0;i<pm.length();i++){
												JSONObject object = pm.getJSONObject(i);
												pmslistbuy = new StructBuy();
												pmslistbuy.userid = object.getInt("userid");
												pmslistbuy.bed = object.getInt("bed");
												pmslistbuy.bes = object.getInt("bes");
												pmslistbuy.desc = object.getString("desc");
												pmslistbuy.date = object.getString("date");
												pmslistbuy.kol = object.getInt("kol");
												pmslistbuys.add(pmslistbuy);
											}
											adapterlistbuy.notifyDataSetChanged();
										} catch (JSONException e) {e.printStackTrace();}
									}
									// A reply containing "code" is shown as a failure with the
									// retry prompt, and the page counter is stepped back.
									if(result.contains("code") == true){
										textview.setVisibility(View.VISIBLE);
										repeat.setVisibility(View.VISIBLE);
										String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
										textview.setText(text);
										
										if (partlistbuy > 0)
											partlistbuy--;
										
									}
									// Reached by every current reply that does not throw, so the
									// spinner hides and scroll loading is allowed again.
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
	  @Override
	  public void onBackPressed() {
		  finish();
	  }
}
