/*
 * Shows the signed-in user's backgrounds as a paged, pull-to-refresh list fetched from a server,
 * with links to a store screen and a control that resets the active background to the default.
 * onCreate inflates the views and wires the refresh, scroll and retry listeners; each one sets
 * `part` and rebuilds `paramspart` before calling readbackground. readbackground runs
 * Commands.readbackground on a worker thread and posts the reply back through a Handler, where
 * JSON entries become StructGift items appended to the list behind the adapter. `requestId` lets
 * only the newest reply apply, while `isLoading` and `lastItemPosition` gate scroll-triggered
 * paging.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class MyBackground extends ActionBarApplication {

	private PullToRefreshListView lstbackground;
	private ImageView repeat ;
	private TextView mybackground,storebackground,textview;
	private StructGift pmsbackground ;
	private ImageButton deleteback ;
	/**
	 * `part` is the zero-based page index sent as "part". `lastItemPosition` holds the adapter
	 * count from before the last page was appended, or that count plus 25 after an empty reply,
	 * which keeps scrolling from asking for more until a refresh or retry resets it to 0.
	 */
	private int lastItemPosition = 0, part = 0;
	/**
	 * Rebuilt before every readbackground call, because the worker thread reads this field when it
	 * runs and not a copy.
	 */
	private ArrayList<NameValuePair> paramspart;
	private ArrayAdapter adapter;
	/**
	 * Set only by the scroll path and cleared when the current reply is handled, so no second page
	 * request starts while one is in flight.
	 */
	private boolean isLoading = false;
	private int requestId = 0;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private GifMovieView loading;
	/**
	 * The same list instance the adapter wraps; it is changed only on the UI thread and followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<StructGift> pmsbackgrounds = new ArrayList<StructGift>();

	@Override
	protected void onDestroy() {
		// Calls finish before handing off to the superclass teardown.
		finish();
		super.onDestroy();
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // The theme is applied before super.onCreate and setContentView so that the inflated views
	    // pick it up.
	    Utils.onActivityCreateSetTheme(this,G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewbackground);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark, MyBackground.this,1);
		try{
			lstbackground = (PullToRefreshListView)MyBackground.this.findViewById(R.id.pull_to_refresh_viewbackground);
			adapter = new AdapterBackground(pmsbackgrounds);
			lstbackground.setAdapter(adapter);
			// Clearing after the adapter is built still takes effect, because the adapter holds
			// this same list.
			pmsbackgrounds.clear();
			setActionBar2("پس زمینه های من");	
			
			shared = MyBackground.this.getSharedPreferences("Prefs",MODE_PRIVATE);
			editor = shared.edit();

			loading = (GifMovieView)findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			
			textview = (TextView)MyBackground.this.findViewById(R.id.textView);
			textview.setTypeface(G.sansl);textview.setTextSize(2, 12);
			repeat = (ImageView)MyBackground.this.findViewById(R.id.repeat);	

			// Spinner, error text and retry icon stay hidden until readbackground decides which
			// one to show.
			loading.setVisibility(View.GONE);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			mybackground = (TextView)MyBackground.this.findViewById(R.id.mybackground);
			mybackground.setTypeface(G.sansl);mybackground.setTextSize(2, 14);
			
			storebackground = (TextView)MyBackground.this.findViewById(R.id.storebackground);
			storebackground.setTypeface(G.sansl);storebackground.setTextSize(2, 14);

			mybackground.setVisibility(View.GONE);

			storebackground.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View arg0) {
					finish();
					Intent myIntent = new Intent(MyBackground.this,BackgroundView .class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(myIntent);
				}
			});

			deleteback = (ImageButton)findViewById(R.id.deleteback);
			deleteback.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// When G.userids is 0 the click does nothing and no dialog appears.
					if(G.userids!=0){
						final Handler mHandler = new Handler();
						final Dialog dialog01 = new Dialog(G.currentActivity);
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog2);
						TextView txt = (TextView)dialog01.findViewById(R.id.txt);
						txt.setText("با تایید شما پس زمینه فعال حذف و پس زمینه پیش فرض جایگزین آن میشود . آیا مطمئن هستید ؟ ");
						txt.setTypeface(G.sans);txt.setTextSize(2, 14);txt.setLineSpacing(10, 1);
						Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
						Button btn02 = (Button)dialog01.findViewById(R.id.btn02);
						btn01.setText(" انصراف ");
						btn01.setTypeface(G.sansl);btn01.setTextSize(2, 14);
						btn01.setOnClickListener(new OnClickListener() {
							@Override public void onClick(View v) {dialog01.dismiss();}
						});
						btn02.setText("  تایید  ");
						btn02.setTypeface(G.sansl);btn02.setTextSize(2, 14);
						btn02.setOnClickListener(new OnClickListener() {
							@Override public void onClick(View v) {
								// Writes 0 both to G.BACK and to the "back" preference, so the
								// in-memory and stored values stay in step.
								G.BACK= 0;editor.putInt("back", 0);editor.apply();
								G.showCustomToast("پس زمینه پیش فرض فعال گردید", R.drawable.ic_launcher);
								dialog01.dismiss();
							}
						});
						dialog01.show();
					}
				}
			});

			// First load, for page 0 with tag "1".
			lastItemPosition = 0;part = 0;paramspart = new ArrayList<NameValuePair>();paramspart.add(new BasicNameValuePair("email", G.emails));paramspart.add(new BasicNameValuePair("password",G.passwords));paramspart.add(new BasicNameValuePair("part", "" + part));paramspart.add(new BasicNameValuePair("tag", "1"));	
			readbackground();
			textview = (TextView)MyBackground.this.findViewById(R.id.textView);
			repeat = (ImageView)MyBackground.this.findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);textview.setTextSize(2, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
				lstbackground.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override public void onRefresh() {
						textview.setVisibility(View.GONE);repeat.setVisibility(View.GONE);
						// A pull-to-refresh drops all items and restarts paging at page 0.
						pmsbackgrounds.clear();adapter.notifyDataSetChanged();	lastItemPosition = 0;part = 0;
						paramspart = new ArrayList<NameValuePair>();paramspart.add(new BasicNameValuePair("email", G.emails));paramspart.add(new BasicNameValuePair("password",G.passwords));paramspart.add(new BasicNameValuePair("part", "" + part));paramspart.add(new BasicNameValuePair("tag", "1"));	
						readbackground();
						// The refresh indicator is closed after a fixed 2000 ms, whether or not
						// the reply has arrived by then.
						lstbackground.postDelayed(new Runnable() {
							@Override public void run() { lstbackground.onRefreshComplete();}
						}, 2000);
					}
				});
				lstbackground.setOnScrollListener(new OnScrollListener() {
					private int mLastFirstVisibleItem;

					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
						// Acts only when the first visible index has grown since the last
						// callback, meaning the user is scrolling down.
						if (mLastFirstVisibleItem < firstVisibleItem) {
							//swipe up Scroll down
							int lastItem = firstVisibleItem + visibleItemCount;
							// Example: page 0 returned 20 items, so lastItemPosition is 0; with
							// firstVisibleItem 5 and 6 visible, lastItem is 11, which is above 20
							// - 10 = 10 and above 0, so part becomes 1 and the next page is
							// requested.
							if (adapter.getCount() >= 15)
								if (lastItem > (adapter.getCount() - 10))
									if(isLoading == false)
										if(lastItem > lastItemPosition){
											isLoading=true;
											textview.setVisibility(View.GONE);repeat.setVisibility(View.GONE);
											part++;paramspart = new ArrayList<NameValuePair>();paramspart.add(new BasicNameValuePair("email", G.emails));paramspart.add(new BasicNameValuePair("password",G.passwords));paramspart.add(new BasicNameValuePair("part", "" + part));paramspart.add(new BasicNameValuePair("tag", "1"));	
											readbackground();
										}
						}this.mLastFirstVisibleItem = firstVisibleItem;
					}
				});
				// Retry after an error restarts from page 0 with an empty list, like a refresh.
				repeat.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View arg0) {					
					textview.setVisibility(View.GONE);	repeat.setVisibility(View.GONE);
					pmsbackgrounds.clear();adapter.notifyDataSetChanged();lastItemPosition = 0;part = 0;
					paramspart = new ArrayList<NameValuePair>();paramspart.add(new BasicNameValuePair("email", G.emails));paramspart.add(new BasicNameValuePair("password",G.passwords));paramspart.add(new BasicNameValuePair("part", "" + part));paramspart.add(new BasicNameValuePair("tag", "1"));	
					readbackground();
				}
			});
		}catch(Exception exception){exception.printStackTrace();}
	}

	private void readbackground()
	{
		try{
			// The first page shows the full spinner, and later pages show only a toast.
			if(part==0){loading.setVisibility(View.VISIBLE);}
			else{G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);}
			final Handler mHandler = new Handler();
			// The counter is bumped here on the UI thread, so any reply that is still outstanding
			// from an earlier call no longer matches.
			final int request = ++requestId;
			new Thread(new Runnable() {
				@Override public void run() {
					// The network call runs off the UI thread. mHandler was created on the calling
					// UI thread, so the posted block below runs there.
					final String result = Commands.readbackground(paramspart);
					mHandler.post(new Runnable() {
						@Override public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestId){return;}
							try{
								// The three substring checks are not exclusive, so one reply can
								// hit more than one branch. An empty page "[]" sets
								// lastItemPosition past any reachable lastItem and steps part
								// back, so the same page index is used again next time.
								if(result.contains("[]")){G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);lastItemPosition = adapter.getCount() + 25;if(part>0){part--;}}

								// Records the count from before appending, so the next scroll
								// request needs lastItem beyond where this page began.
								if(result.contains(".jpg")){
									lastItemPosition = adapter.getCount();
									try {
										JSONArray pm = new JSONArray(result);
										for(int i=0;i<pm.length();i++){
											JSONObject object = pm.getJSONObject(i);
											pmsbackground = new StructGift();
											pmsbackground.giftid = object.getInt("id");
											pmsbackground.giftsrc = object.getString("src");
											pmsbackground.coin = object.getInt("coin");
											pmsbackground.typeid = object.getInt("userby");
											pmsbackground.buys = object.getInt("buys");
											pmsbackgrounds.add(pmsbackground);
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {e.printStackTrace();}
								}

								// A reply containing "code" counts as a failure: the error text
								// and retry icon are shown, and part is stepped back so that page
								// can be fetched again.
								if(result.contains("code")){textview.setVisibility(View.VISIBLE);repeat.setVisibility(View.VISIBLE);
									final String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);if(part>0){part--;}
								}

								// Runs after every branch and clears isLoading, which lets
								// scrolling request the next page.
								loading.setVisibility(View.GONE);
								isLoading=false;
							}catch(Exception exception){exception.printStackTrace();}
						}	
					});
				}
			}).start();
		}catch(Exception exception){exception.printStackTrace();}
		
	}
	
	@Override
	public void onBackPressed()
	{
		// Finishes without calling super.onBackPressed, so the activity closes directly.
		finish();
	}



}
