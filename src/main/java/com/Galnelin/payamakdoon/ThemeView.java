/*
 * Shows a grid of themes fetched from the server one page at a time. onCreate builds the request
 * for page zero and calls ThemeData. ThemeData runs the request on a worker thread and appends the
 * parsed items to themeData on the UI thread. Later pages are requested by the scroll listener,
 * and the repeat button reloads from page zero. All of these rebuild paramsupport first, since the
 * page number is copied into it as a string, and share part, lastItemPosition and isLoading to
 * decide when to fetch more.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeView extends ActionBarApplication{
	private GridView themeView;
	private ArrayList<ThemeItem> themeData;
	private ThemeAdapter themeAdapter;
	/**
	 * Zero-based page number sent as "part". It is raised before each next-page request and
	 * lowered again when the reply is empty or an error, so a later scroll asks for the same page
	 * again.
	 */
	private int part;
	/**
	 * The last visible position must pass this before another page is requested. Setting it to the
	 * item count plus 25 after an empty reply stops paging until the repeat button resets it to
	 * zero.
	 */
	private int lastItemPosition;
	
	private ArrayList<NameValuePair> paramsupport;
	private TextView textview;
	private ImageView repeat;
	private GifMovieView loading;
	/**
	 * True from a scroll-triggered request until its reply is handled, so the scroll listener
	 * cannot start overlapping page requests.
	 */
	private boolean isLoading = false;
	private TextView mytheme;
	private TextView storetheme;
	 
	public ThemeView(){
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.themeview_gridview);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this,1);
		setActionBar2("فروشگاه تم");
		
		loading = (GifMovieView) findViewById(R.id.loading);
		loading.setMovieResource(R.drawable.loading);
	    
	    textview = (TextView) findViewById(R.id.textView);
		textview.setTypeface(G.sansl);
		textview.setTextSize(2, 12.0F);
	    
	    repeat = (ImageView) findViewById(R.id.repeat);
	    
	    // All status views start hidden. ThemeData shows the loading animation for page zero, and
	    // an error reply shows the text and repeat button.
	    loading.setVisibility(View.GONE);
	    textview.setVisibility(View.GONE);
	    repeat.setVisibility(View.GONE);
	    
	    mytheme = (TextView) findViewById(R.id.mytheme);
		mytheme.setTypeface(G.sansl);
		mytheme.setTextSize(2, 14.0F);
		
		storetheme = (TextView) findViewById(R.id.storetheme);
		storetheme.setTypeface(G.sansl);
		storetheme.setTextSize(2, 14.0F);
		storetheme.setVisibility(View.GONE);
		
		mytheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// This activity is finished before MyTheme starts, so leaving MyTheme does not
            	// come back to this screen.
            	finish();
    			Intent myin = new Intent(ThemeView.this, MyTheme.class);
    			myin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(myin);
            }
        });
	    
	    
	    themeView = (GridView) findViewById(R.id.themeView);
		themeData = new ArrayList<ThemeItem>();
		themeAdapter = new ThemeAdapter(themeData);
		themeView.setAdapter(themeAdapter);
		themeData.clear();
        lastItemPosition=0;
	    part=0;
		
	    // Every request sends email, password, page number and tag "0". The list is built anew for
	    // each request because part is copied in as text.
	    paramsupport = new ArrayList<NameValuePair>();
		paramsupport.add(new BasicNameValuePair("email", G.emails));
		paramsupport.add(new BasicNameValuePair("password", G.passwords));
		paramsupport.add(new BasicNameValuePair("part", ""+part));
		paramsupport.add(new BasicNameValuePair("tag", "0"));
		ThemeData();
		
		themeView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastFirstVisibleItem;
			@Override
			public void onScrollStateChanged(AbsListView arg0 , int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

			// when scrolling down near the end of the list, request the next page
			if (mLastFirstVisibleItem < firstVisibleItem) {
			     // One past the last visible index: with first visible 20 and 8 visible, this is
			     // 28.
			     int currentLastItem = firstVisibleItem + visibleItemCount;
			     // No further page is asked for while fewer than 30 themes are loaded.
			     if(themeAdapter.getCount() >= 30){
				     // With 30 themes the bound is 21, so a currentLastItem of 22 triggers a load
				     // if none is running and it is past lastItemPosition.
				     if (currentLastItem > themeAdapter.getCount()-9 & isLoading == false & currentLastItem > lastItemPosition) {
				    	 isLoading = true;
				    	 textview.setVisibility(View.GONE);
						 repeat.setVisibility(View.GONE);
					     part++;
					     paramsupport = new ArrayList<NameValuePair>();
					     paramsupport.add(new BasicNameValuePair("email", G.emails));
					     paramsupport.add(new BasicNameValuePair("password", G.passwords));
					     paramsupport.add(new BasicNameValuePair("part", ""+part));
					     paramsupport.add(new BasicNameValuePair("tag", "0"));
					     ThemeData(); 
					 }
			     }
			}
			// Kept so that only downward scrolls, where the first visible index grows, can trigger
			// paging.
			mLastFirstVisibleItem = firstVisibleItem;
			}
		});
		
		repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	        	textview.setVisibility(View.GONE);
		    	 repeat.setVisibility(View.GONE);
			    // Retry clears the grid and all paging state, then loads page zero as on first
			    // open.
			    themeData.clear();
			    themeAdapter.notifyDataSetChanged();
		        lastItemPosition=0;
			    part=0;
				paramsupport = new ArrayList<NameValuePair>();
				paramsupport.add(new BasicNameValuePair("email", G.emails));
				paramsupport.add(new BasicNameValuePair("password", G.passwords));
				paramsupport.add(new BasicNameValuePair("part", ""+part));
				paramsupport.add(new BasicNameValuePair("tag", "0"));
				ThemeData();
            }
        });
	}

	/**
	 * Sends paramsupport on a worker thread, then handles the reply of that call on the UI
	 * thread through a Handler made here. It must be called from the UI thread so the Handler
	 * binds to the main looper.
	 */
	private void ThemeData() {
		try{
			// The first page shows the full-screen loading animation; later pages only show a
			// toast.
			if(part==0){
		    	 loading.setVisibility(View.VISIBLE);
		     }else{
		    	G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
		     }
			final Handler mHandler = new Handler();
			Thread ththeme = new Thread(new Runnable() {
				@Override
				public void run() {
					final String result = Commands.themedata(paramsupport);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								// An empty array means no more data. Page zero cannot be rolled
								// back, so part stays at zero.
								if (result.contains("[]")) {
									G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
									lastItemPosition=themeAdapter.getCount() + 25;
									if(part>0){
										part--;
									}
								 }
								// Only replies holding the escaped path "\/Themes\/" are parsed as
								// themes. Each object becomes one ThemeItem, with G.DOWNLOADTHEME
								// put in front of its address.
								if (result.contains("\\/Themes\\/")) {
									try {
										JSONArray pm = new JSONArray(result);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm.getJSONObject(i);
											ThemeItem themeitem = new ThemeItem();
											themeitem.id = object.getInt("id");
											themeitem.name = object.getString("name");
											themeitem.adrees = G.DOWNLOADTHEME+object.getString("adrees");
											themeitem.price = object.getInt("price");
											themeitem.userbuy = object.getInt("userbuy");
											themeitem.active = object.getInt("active");
											themeitem.buys = object.getInt("buys");
											themeData.add(themeitem);
										}
										themeAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// A reply containing "code" is treated as a failure: show the
								// retry prompt and roll back the page number.
								if (result.contains("code")) {
										textview.setVisibility(View.VISIBLE);
								    	repeat.setVisibility(View.VISIBLE);
								    	if(part>0){
								    		part--;
								    	}
								    	String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
								    	textview.setText(text);
								}	
								// Runs after all three checks unless one of them throws, and lets
								// scrolling start the next page again.
								loading.setVisibility(View.GONE);
								isLoading =false;
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			    }
			});
			ththeme.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	

}
