/*
 * Shows a paged, pull-to-refreshable list of video posts fetched from the server for the current
 * user. Page 0 is loaded from onCreate, the pull-to-refresh gesture and the retry button; a
 * downward scroll near the end of the list loads the next page. Each load rebuilds paramspart and
 * calls readfilm, which runs the request on a background thread and hands the reply to the main
 * thread through a Handler. The reply is parsed into StructMatn entries that are appended to the
 * list the adapter shows. The fields part, lastItemPosition, isLoading and requestId carry the
 * paging state between these callbacks.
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

public class ViewFilm extends com.Galnelin.payamakdoon.ActionBarApplication {
	
	private GifMovieView loading;
	private TextView textview;
	private ImageView repeat;
	private PullToRefreshListView lsthashtag;
	private ArrayAdapter adapter;
	private StructMatn pmshashtag;
	/**
	 * The list the adapter shows. The reply handler appends to it; refresh and retry clear it, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<StructMatn> pmshashtags = new ArrayList<StructMatn>();
	/**
	 * Set to the adapter count before a page's items are appended, so a scroll load needs a bottom
	 * row past where the last page began. For example, after pages of 20 and 20 it is 20.
	 */
	private int lastItemPosition=0;
	/**
	 * Page index sent as "part". A scroll load increments it, and an empty or failed reply
	 * decrements it so the next attempt asks for the same page again.
	 */
	private int part=0;
	private int myid;
	/**
	 * Rebuilt before every readfilm call and read by the background thread when it sends the
	 * request.
	 */
	private ArrayList<NameValuePair> paramspart;
	/**
	 * Set when a scroll load starts and cleared when its reply is handled, so a second scroll load
	 * cannot start while one is pending.
	 */
	private boolean isLoading =false;
	/**
	 * Incremented by each readfilm call; a reply whose captured number no longer matches is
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
    	setContentView(R.layout.vijeuser_frag);		
    	G.setStatusBarColor ((View) findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);		
		// An exception anywhere in setup is printed and stops the setup, so the views and
		// listeners after that point are left unset.
		try{
			setActionBar2("تلگراف با فیلم");
	        loading = (GifMovieView)findViewById(R.id.loading);
	        loading.setMovieResource(R.drawable.loading);
	    	loading.setVisibility(View.GONE);
	    	lsthashtag = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_userlike);
	    	adapter = new com.Galnelin.payamakdoon.AdapterPm(pmshashtags);
	    	lsthashtag.setAdapter(adapter);
    		pmshashtags.clear();
	        // Sent as "userid" with every page request.
	        myid = G.userids;
	    	lastItemPosition = 0;
	    	part = 0;
	    	paramspart = new ArrayList<NameValuePair>();
	    	paramspart.add(new BasicNameValuePair("part", ""+part));
	    	paramspart.add(new BasicNameValuePair("userid",""+myid));
	    	paramspart.add(new BasicNameValuePair("okid", "ok"));
	    	paramspart.add(new BasicNameValuePair("pmid", "0"));
	        // The load starts before textview and repeat are looked up. The reply handler that
	        // uses them runs as a later main-thread message, so it runs only after onCreate has
	        // returned.
	        readfilm();
	        textview = (TextView)findViewById(R.id.textView);
	        repeat = (ImageView)findViewById(R.id.repeat);
	        textview.setTypeface(G.sansl);
	        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	        textview.setVisibility(View.GONE);
	        repeat.setVisibility(View.GONE);
	        
	        // Refresh clears the list and all paging state, then reloads page 0 with pmid 0.
	        lsthashtag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

	            @Override
	            public void onRefresh() {
	            	textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmshashtags.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
			    	part = 0;
			    	paramspart = new ArrayList<NameValuePair>();
			    	paramspart.add(new BasicNameValuePair("part", ""+part));
			    	paramspart.add(new BasicNameValuePair("userid",""+myid));
			    	paramspart.add(new BasicNameValuePair("okid", "ok"));
			    	paramspart.add(new BasicNameValuePair("pmid", "0"));
			        readfilm();
	            	// The refresh indicator is closed after a fixed 2000 ms, whether or not the
	            	// reply has arrived.
	            	lsthashtag.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	lsthashtag.onRefreshComplete();
	                    }
	                }, 2000);
	                
	            }
	        });

	        
	        lsthashtag.setOnScrollListener(
	        		new AbsListView.OnScrollListener() 
	        {
	        	
	            // First visible row seen on the previous callback; only an increase counts as
	            // scrolling down.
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
	                	// Example: with 20 rows, first visible 8 and 5 visible, top is 13, which
	                	// is greater than 20 - 10 = 10. The load runs if nothing is loading and
	                	// lastItemPosition is below 13. Lists shorter than 15 rows never page.
	                	if (adapter.getCount()>=15 && top > adapter.getCount()-10 && isLoading==false && top>lastItemPosition){
	                		isLoading = true;
	                		textview.setVisibility(View.GONE);
	        				repeat.setVisibility(View.GONE);
	                		part++;
							// The pmid of the last loaded entry goes with the request, or 0 when
							// the list is empty.
							int pmidtest=0;
							if (pmshashtags.size()>0){
								StructMatn pmshashtagtest = pmshashtags.get(pmshashtags.size() - 1);
								pmidtest = pmshashtagtest.pmid;
							}
	    					paramspart = new ArrayList<NameValuePair>();
	    					paramspart.add(new BasicNameValuePair("part", ""+part));
	    					paramspart.add(new BasicNameValuePair("userid",""+myid));
	    					paramspart.add(new BasicNameValuePair("okid", "ok"));
	    					paramspart.add(new BasicNameValuePair("pmid", ""+pmidtest));
	    					readfilm();
	                    }
	                }
	                mLastFirstVisibleItem=firstVisibleItem;
	            }
	        });
	        
	        // Retry does the same reset and page-0 reload as pull-to-refresh.
	        repeat.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmshashtags.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
			    	part = 0;
			    	paramspart = new ArrayList<NameValuePair>();
			    	paramspart.add(new BasicNameValuePair("part", ""+part));
			    	paramspart.add(new BasicNameValuePair("userid",""+myid));
			    	paramspart.add(new BasicNameValuePair("okid", "ok"));
			    	paramspart.add(new BasicNameValuePair("pmid", "0"));
			        readfilm();
				}
	        	
	        });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
    /**
     * Shows progress, then fetches the page described by paramspart off the main thread. The reply
     * is applied to the list on the thread that called this method; every caller here is a
     * main-thread callback.
     */
    private void readfilm()
    {
    	 try{
    		 // The first page shows the full loading animation; later pages only show a toast.
    		 if (part == 0) {
    			 loading.setVisibility(View.VISIBLE);
    		 }
    		 else 
    		 {
    			 G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
    		 }
    		
    		 
    		 // The Handler binds to the calling thread's looper, which is how the reply gets back
    		 // to the main thread.
    		 final Handler mHandler = new Handler();
    		 final int request = ++requestId;
    		 new Thread(new Runnable()
    		 {
    			 public void run()
    			 {

    				 
    				 // Blocking network call. It must stay off the UI thread. It returns its own reply.
    				 final String result = Commands.readfilm(paramspart);
    				 mHandler.post(new Runnable()
    				 {
    					 
    					 public void run()
    					 {
    						 // A reply to a request that a newer one has replaced is dropped.
    						 if (request != requestId)
    							 return;
    						 try{
    	    			    	  
    	    			    	  
    	    			    	  // The three content checks are separate ifs, so one reply can
    	    			    	  // take more than one branch.
    	    			    	  if (result.contains("[]")) {
    	    			    		  // nothing more to load
    	    			    		  G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
    	    			    		  // Adding 25 to the count puts lastItemPosition beyond any
    	    			    		  // bottom row the list can reach, so scrolling stops paging
    	    			    		  // until refresh or retry sets it back to 0.
    	    			    		  lastItemPosition = adapter.getCount()+25;
    	    			    		  if (part>0)
    	    			    		  {
    	    			    			  part--;
    	    			    		  }
    	        				 } 
    	    			    	  // Any reply containing "u" is parsed as a JSON array of objects,
    	    			    	  // each becoming one StructMatn. Text that is not such an array
    	    			    	  // ends in JSONException, which is printed.
    	    			    	  if (result.contains("u")) {
    	    			    		  lastItemPosition = adapter.getCount();
    	        			    	  try {
    									JSONArray pm = new JSONArray(result);
    									// A missing or wrongly typed key throws JSONException and
    									// ends the loop; objects added before it stay in the list.
    									for(int i =0; i<pm.length(); i++){
    										JSONObject object = pm.getJSONObject(i);
    										pmshashtag = new StructMatn();
    										pmshashtag.userid = object.getInt("u");
    							    		pmshashtag.username = object.getString("un");
    							    		pmshashtag.imageuser = object.getString("iu");
    							    		pmshashtag.pmid = object.getInt("p");
    							    		pmshashtag.pmmatn = object.getString("pm");
    							    		pmshashtag.hashtag = object.getString("h");
    							    		pmshashtag.karbar = object.getInt("k");
    							    		pmshashtag.link = object.getString("l");
    							    		pmshashtag.datesend = object.getString("ds");
    							    		pmshashtag.datenow = object.getString("dn");
    							    		pmshashtag.pmimage = object.getString("pi");
    							    		pmshashtag.pmlike = object.getInt("pl");
    							    		pmshashtag.pmnazar = object.getInt("pn");
    							    		pmshashtag.islike = object.getString("il");
    							    		pmshashtag.kusername = object.getString("ku");
    							    		pmshashtag.kimageuser = object.getString("ki");
    							    		pmshashtag.lastlogin = object.getString("ll");
    							    		pmshashtag.klastlogin = object.getString("kl");
    							    		pmshashtag.plastlogin = object.getString("pl");
    							    		pmshashtag.colorbox = object.getInt("cb");
    							    		pmshashtag.colortxt = object.getInt("ct");
    							    		pmshashtag.kcolorbox = object.getInt("kcb");
    							    		pmshashtag.kcolortxt = object.getInt("kct");
    							    		pmshashtag.command = object.getInt("c");
    							    		pmshashtag.videoid = object.getInt("v");
    							    		pmshashtag.videotitle = object.getString("vt");
    							    		pmshashtag.videoposter = object.getString("vp");
    							    		pmshashtag.videoframe = object.getString("vf");
    							    		pmshashtag.videoduration = object.getInt("vd");
    							    		pmshashtag.videosize = object.getInt("vs");
    							    		pmshashtag.post = object.getInt("po");
    							    		pmshashtag.pusername = object.getString("pu");
    							    		pmshashtag.pimageuser = object.getString("piu");
    							    		pmshashtag.ppost = object.getString("pp");
    							    		pmshashtag.pcolorbox = object.getInt("pcb");
    							    		pmshashtag.pcolortxt = object.getInt("pct");
    							    		pmshashtag.music = object.getString("m");
    							    		pmshashtag.idfont = object.getInt("ef");
    							    		pmshashtag.storyid = object.getInt("si");
    							    		pmshashtag.dateexp = object.getString("dep");
    										pmshashtags.add(pmshashtag);
    									}
    									adapter.notifyDataSetChanged();
    							
    								} 
        	        			    catch (JSONException e) {
        	        			    	e.printStackTrace();
    								}
    	    			      }
    	    			    	  // A reply containing "code" shows the message and the retry
    	    			    	  // button. Stepping part back makes the next scroll load ask for
    	    			    	  // the failed page again.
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
    							  // Runs after every branch, so the loading animation is hidden
    							  // and scroll paging is re-enabled whatever the reply held.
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
    	
        // Closes the screen directly instead of calling the superclass method.
        finish();
        
    }
}
