/*
 * Shows a paged, pull-to-refreshable list of gifts of one type, with the screen title and type id
 * taken from the launching Intent. Page 0 is loaded from onCreate, pull-to-refresh and the retry
 * button; a downward scroll near the end loads the next page. Each load rebuilds paramspart and
 * calls readgift, which fetches on a background thread and applies the reply on the main thread
 * through a Handler. Paging is driven only by part and typeid, and part, lastItemPosition,
 * isLoading and requestId carry the state between callbacks.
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

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewGift  extends ActionBarApplication {
	private String title;
	/**
	 * Taken from the "id" extra and sent as "typeid" with every page request.
	 */
	private int typeid;
	private GifMovieView loading;
	private TextView textview;
	private ImageView repeat;
	private PullToRefreshListView lstgift;
	private ArrayAdapter adapter;
	private StructGift pmsgift;
	/**
	 * The list the adapter shows. Replies append to it; refresh and retry clear it before
	 * reloading.
	 */
	private ArrayList<StructGift> pmsgifts = new ArrayList<StructGift>();
	/**
	 * Set to the adapter count before a page is appended; a scroll load needs a bottom row beyond
	 * it.
	 */
	private int lastItemPosition=0;
	private int part=0;
	private ArrayList<NameValuePair> paramspart;
	private boolean isLoading =false;
	/**
	 * Incremented by each readgift call so replies to requests that a newer one replaced are
	 * ignored.
	 */
	private int requestId;

	@Override
    protected void onDestroy()
    {
		finish();
    	super.onDestroy();
    }	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this,G.THEME);
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.viewgift);		
    	G.setStatusBarColor ((View) findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);		
		try{
			// Missing extras make this throw. The catch below prints the exception and leaves the
			// list, listeners and title unset.
			Bundle bun = getIntent().getExtras();
	        title = bun.getString("title");
	        typeid = bun.getInt("id");
			setActionBar2(title);
	        loading = (GifMovieView)findViewById(R.id.loading);
	        loading.setMovieResource(R.drawable.loading);
	    	loading.setVisibility(View.GONE);
	    	lstgift = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_viewgift);
	    	adapter = new com.Galnelin.payamakdoon.AdapterGift(pmsgifts);
	    	lstgift.setAdapter(adapter);
    		pmsgifts.clear();
	    	lastItemPosition = 0;
	    	part = 0;
	    	paramspart = new ArrayList<NameValuePair>();
	    	paramspart.add(new BasicNameValuePair("part", ""+part));
	    	paramspart.add(new BasicNameValuePair("okid", "ok"));
	    	paramspart.add(new BasicNameValuePair("typeid", ""+typeid));
	        // The reply that uses textview and repeat runs as a later main-thread message, after
	        // they are assigned below.
	        readgift();
	        textview = (TextView)findViewById(R.id.textView);
	        repeat = (ImageView)findViewById(R.id.repeat);
	        textview.setTypeface(G.sansl);
	        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	        textview.setVisibility(View.GONE);
	        repeat.setVisibility(View.GONE);
	           
	        lstgift.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

	            @Override
	            public void onRefresh() {
	            	textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsgifts.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
			    	part = 0;
			    	paramspart = new ArrayList<NameValuePair>();
			    	paramspart.add(new BasicNameValuePair("part", ""+part));
			    	paramspart.add(new BasicNameValuePair("okid", "ok"));
			    	paramspart.add(new BasicNameValuePair("typeid", ""+typeid));
			        readgift();
	        	
	            	// The refresh indicator is closed after a fixed 2000 ms, independent of the
	            	// reply.
	            	lstgift.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	lstgift.onRefreshComplete();
	                    }
	                }, 2000);
	                
	            }
	        });

	        
	        lstgift.setOnScrollListener(
	        		new AbsListView.OnScrollListener() 
	        {
	        	
	            private int mLastFirstVisibleItem;

	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {

	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                // only when scrolling down: load the next part near the end of the list
	                if(mLastFirstVisibleItem<firstVisibleItem)
	                {
	                	int top = firstVisibleItem + visibleItemCount;
	                	// Example: 30 rows, first visible 18, 6 visible gives a top of 24, which
	                	// is greater than 20. The load runs if not already loading and 24 exceeds
	                	// lastItemPosition.
	                	if (adapter.getCount()>=15 && top > adapter.getCount()-10 && isLoading==false && top>lastItemPosition){
	                		isLoading = true;
	                		textview.setVisibility(View.GONE);
	        				repeat.setVisibility(View.GONE);
	                		// Unlike the film list, no cursor of the last entry is sent; the page
	                		// index alone selects the next page.
	                		part++;
					    	paramspart = new ArrayList<NameValuePair>();
					    	paramspart.add(new BasicNameValuePair("part", ""+part));
					    	paramspart.add(new BasicNameValuePair("okid", "ok"));
					    	paramspart.add(new BasicNameValuePair("typeid", ""+typeid));
					    	readgift();
	                    }
	                }
	                mLastFirstVisibleItem=firstVisibleItem;
	            }
	        });
	        
	        // Retry repeats the full page-0 reset used by pull-to-refresh.
	        repeat.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsgifts.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
			    	part = 0;
			    	paramspart = new ArrayList<NameValuePair>();
			    	paramspart.add(new BasicNameValuePair("part", ""+part));
			    	paramspart.add(new BasicNameValuePair("okid", "ok"));
			    	paramspart.add(new BasicNameValuePair("typeid", ""+typeid));
			        readgift();
				}
	        	
	        });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
    private void readgift()
    {
    	 try{
    		 // Page 0 shows the loading animation; later pages show a toast.
    		 if (part == 0) {
    			 loading.setVisibility(View.VISIBLE);
    		 }
    		 else 
    		 {
    			 G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
    		 }
    		
    		 
    		 // Created on the calling main thread, so the posted reply runs there.
    		 final Handler mHandler = new Handler();
    		 final int request = ++requestId;
    		 new Thread(new Runnable()
    		 {
    			 public void run()
    			 {

    				 
    				 // Blocking network call. It returns its own reply.
    				 final String result = Commands.readgift(paramspart);
    				 mHandler.post(new Runnable()
    				 {
    					 
    					 public void run()
    					 {
    						 // A reply to a request that a newer one has replaced is dropped.
    						 if (request != requestId)
    							 return;
    						 try{
    	    			    	  
    	    			    	  
    	    			    	  if (result.contains("[]")) {
    	    			    		  // nothing more to load
    	    			    		  G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
    	    			    		  // Puts lastItemPosition beyond reachable rows so scroll
    	    			    		  // paging stops until refresh or retry resets it to 0.
    	    			    		  lastItemPosition = adapter.getCount()+25;
    	    			    		  if (part>0)
    	    			    		  {
    	    			    			  part--;
    	    			    		  }
    	        				 } 
    	    			    	  // A reply containing "gift" is parsed as a JSON array; each
    	    			    	  // object needs giftid, typeid, giftsrc and coin, or the loop
    	    			    	  // ends with JSONException.
    	    			    	  if (result.contains("gift")) {
    	    			    		  lastItemPosition = adapter.getCount();
        	        			    	  try {
    									JSONArray pm = new JSONArray(result);
    									for(int i =0; i<pm.length(); i++){
    										JSONObject object = pm.getJSONObject(i);
    										pmsgift = new StructGift();
    							    		pmsgift.giftid = object.getInt("giftid");
    							    		pmsgift.typeid = object.getInt("typeid");
    							    		pmsgift.giftsrc = object.getString("giftsrc");
    							    		pmsgift.coin = object.getInt("coin");
    										pmsgifts.add(pmsgift);
    									}
    									adapter.notifyDataSetChanged();
    							
    								} 
        	        			    catch (JSONException e) {
        	        			    	e.printStackTrace();
    								}
    	    			      }
    	    			    	  // A failure reply shows the retry prompt and steps part back so
    	    			    	  // the same page is requested again.
    	    			    	  if (result.contains("code")) {
    	    			    		  // request failed: offer a retry
    	    			    		  textview.setVisibility(View.VISIBLE);
    	    			    		  repeat.setVisibility(View.VISIBLE);
    	    			    		  String text;
    	    			    		  text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
    	    			    		  textview.setText(text);
    	    			    		  if (part>0)
        	    			    	  {
        	    			    		  part--;
        	    			    	  }
    	        				 }
    							  // Runs after every branch: hides the animation and re-enables
    							  // scroll loading.
    							  loading.setVisibility(View.GONE);
    							  isLoading = false;
    	    			     }
     	    				catch(Exception ex)
     	    				{
     	    					ex.printStackTrace();  
     	    				}				
    					 }
    					 
    				 } );
    		       
    			 }
    		 }).start();
     	} catch(Exception ex){
     		ex.printStackTrace();  
     	} 
    }
    @Override
    public void onBackPressed() {
    	
        // Closes the screen without calling the superclass method.
        finish();
        
    }
}
