/*
 * Shows a paged list of posts for the hashtag named in the launching intent, with pull-to-refresh,
 * loading of further pages while scrolling down, and a retry button after an error. Each load
 * rebuilds the request parameters in paramspart and calls readhashtag. That method fetches on a
 * background thread and posts the reply back through a Handler to the UI thread, where JSON
 * records become StructMatn objects appended to pmshashtags, the list behind the adapter. The
 * listeners and the reply handler share the fields part, lastItemPosition, isLoading and
 * requestId.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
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

public class ViewHashtag extends ActionBarApplication{
	private String hashtag;
	
	private GifMovieView loading;
	private PullToRefreshListView lsthashtag;
	private TextView textview;
	private ImageView repeat;
	/**
	 * Scroll loading stays blocked until the last visible position passes this value. A reply sets
	 * it to the item count before appending, or to 25 past the count when the server reports no
	 * more data.
	 */
	private int lastItemPosition=0;
	private ArrayAdapter adapter;
	
	/**
	 * Zero-based page index sent as "part". Page 0 shows the full-screen loading animation, and
	 * later pages show a toast instead.
	 */
	private int part=0;
	private int myid;
	private ArrayList<NameValuePair> paramspart;
	/**
	 * Set only by scroll-triggered loads and cleared when a current reply is handled, so scrolling
	 * starts at most one load at a time.
	 */
	private boolean isLoading=false;
	/**
	 * Incremented on each readhashtag call. A reply takes effect only if the number it captured
	 * still equals this field.
	 */
	private int requestId;
	private StructMatn pmshashtag;
	/**
	 * The list the adapter displays. Refresh and retry clear it, and each page reply appends to
	 * it.
	 */
	private ArrayList<StructMatn> pmshashtags=new ArrayList<StructMatn>();

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this,G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewhashtag);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		try {
            Bundle bundle = getIntent().getExtras();
            // If the intent has no extras, the exception is caught at the end of onCreate and the
            // rest of the setup, including the listeners, is skipped.
            hashtag=bundle.getString("hashtag");
            setActionBar2(hashtag);
            
            loading=(GifMovieView)findViewById(R.id.loading);
        	loading.setMovieResource(R.drawable.loading);
        	loading.setVisibility(View.GONE);
            lsthashtag=(PullToRefreshListView)findViewById(R.id.pull_to_refresh_viewhashtag);
            // The adapter wraps pmshashtags itself, so calling notifyDataSetChanged after changing
            // the list is enough to update the view.
            adapter=new AdapterPm(pmshashtags);
    		lsthashtag.setAdapter(adapter);   
    		
    		pmshashtags.clear();
        	myid=G.userids;
        	lastItemPosition=0;
            part=0;
            // The first page is requested with part 0 and pmid 0. Later pages send the pmid of the
            // last loaded post.
            paramspart=new ArrayList<NameValuePair>();
			paramspart.add(new BasicNameValuePair("part",""+part));
			paramspart.add(new BasicNameValuePair("userid",""+myid));
			paramspart.add(new BasicNameValuePair("hashtag",hashtag));
			paramspart.add(new BasicNameValuePair("okid","ok"));
			paramspart.add(new BasicNameValuePair("pmid","0"));
			
			// Runs before textview and repeat are assigned. Its reply is posted to this thread's
			// Handler, so it cannot run until onCreate returns and those views are set.
			readhashtag();
			
			textview=(TextView)findViewById(R.id.textView);
        	repeat=(ImageView)findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(2,12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);
	  		lsthashtag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	  			@Override 
	  			public void onRefresh() {
	            	textview.setVisibility(View.GONE);
	            	repeat.setVisibility(View.GONE);
	            	
	            	// The list is emptied and redrawn at once, and lastItemPosition and part are
	            	// reset so scroll loading works again for the fresh first page.
	            	pmshashtags.clear();
	            	adapter.notifyDataSetChanged();
	            	lastItemPosition=0;
	            	part=0;
	            	
	    			paramspart=new ArrayList<NameValuePair>();
	    			paramspart.add(new BasicNameValuePair("part",""+part));
	    			paramspart.add(new BasicNameValuePair("userid",""+myid));
	    			paramspart.add(new BasicNameValuePair("hashtag",hashtag));
	    			paramspart.add(new BasicNameValuePair("okid","ok"));
	    			paramspart.add(new BasicNameValuePair("pmid","0"));
	    			
	    			readhashtag();
	    			
		          	// The refresh indicator is dismissed after a fixed 2000 ms, whether or not the
		          	// reply has arrived.
		          	lsthashtag.postDelayed(new Runnable() {
						@Override
						public void run() {
		                    lsthashtag.onRefreshComplete();            	
						}
					},2000);
	  			}
			});
        	lsthashtag.setOnScrollListener(new AbsListView.OnScrollListener() {	
	    		// First visible index from the previous callback. A load is considered only when
	    		// the first visible index grew, meaning the user scrolled down.
	    		private int mLastFirstVisibleItem;
	    		@Override
	    		public void onScrollStateChanged(AbsListView view, int scrollState) {
	    			
	    		}
	    		@Override
	    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    			if (mLastFirstVisibleItem<firstVisibleItem)
	    		    {
	    		    	int LastitemVisible=firstVisibleItem+visibleItemCount;
	    				if(adapter.getCount()>=15){
		    		    	// Example: after a first page of 20 items, lastItemPosition is 0.
		    		    	// Showing items 8 to 12 gives LastitemVisible 13, which is above 20-10
		    		    	// and above 0, so page 1 is requested. Its reply sets lastItemPosition
		    		    	// to 20 and appends, say, 20 more items, so the next load needs a
		    		    	// position above 30. Lists under 15 items never load more.
		    		    	if (LastitemVisible>adapter.getCount()-10 && !isLoading && LastitemVisible>lastItemPosition) {
		    			        isLoading=true;
		    	            	textview.setVisibility(View.GONE);
		    	            	repeat.setVisibility(View.GONE);
		    	            	
		    			    	// Advanced before the request. The reply steps it back on
		    			    	// end-of-data or error so the same page can be asked for again.
		    			    	part++;
		    			    	int pmidtest=0;
		    			    	// The last loaded post's pmid is sent with the new part, falling
		    			    	// back to 0 on an empty list.
		    			    	if(pmshashtags.size()>0){
		    			    	    StructMatn pmshashtagtest=pmshashtags.get(pmshashtags.size()-1);
		    			    		pmidtest=pmshashtagtest.pmid;
		    			    		}
		    			    	
			    		        paramspart=new ArrayList<NameValuePair>();
			    				paramspart.add(new BasicNameValuePair("part",""+part));
			    				paramspart.add(new BasicNameValuePair("userid",""+myid));
			    				paramspart.add(new BasicNameValuePair("hashtag",hashtag));
			    				paramspart.add(new BasicNameValuePair("okid","ok"));
			    				paramspart.add(new BasicNameValuePair("pmid",""+pmidtest));
			    				
			    			    readhashtag();
		    				}
	    				}
	
	    		    }
	    		    mLastFirstVisibleItem=firstVisibleItem;
	    		}  
	    	});  
            
	    	// Does the same reset and reload as pull-to-refresh, but there is no refresh indicator
	    	// to dismiss.
	    	repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) { 
	            	textview.setVisibility(View.GONE);
	            	repeat.setVisibility(View.GONE); 
	            	
	            	pmshashtags.clear();
	            	adapter.notifyDataSetChanged();
	            	lastItemPosition=0;
	            	part=0;
	            	
	    			paramspart=new ArrayList<NameValuePair>();
	    			paramspart.add(new BasicNameValuePair("part",""+part));
	    			paramspart.add(new BasicNameValuePair("userid",""+myid));
	    			paramspart.add(new BasicNameValuePair("hashtag",hashtag));
	    			paramspart.add(new BasicNameValuePair("okid","ok"));
	    			paramspart.add(new BasicNameValuePair("pmid","0"));
	    			
	    			readhashtag();

				} 
			});
	    	
		} catch (Exception e) {
			e.printStackTrace();
		} 
}
	//read hashtag posts
	private void readhashtag(){
		try {
			if(part==0){
				loading.setVisibility(View.VISIBLE);
			}else{ 
				G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher); 
				}
			
			final Handler mHandler = new Handler();
			// The number is captured here so the posted reply can compare it with requestId after
			// any newer call has incremented it.
			final int request = ++requestId;
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The request runs off the UI thread and returns its own reply.
					final String result = Commands.readhashtag(paramspart);
				     mHandler.post(new Runnable() {
						@Override
						public void run() {
							 // A reply to a request that a newer one has replaced is dropped.
							 if (request != requestId)
								 return;
							 try {
							  // These are independent substring checks on the raw reply, so more
							  // than one branch can run for a single reply. Pushing
							  // lastItemPosition 25 past the count makes the scroll test fail
							  // until a refresh or retry resets it.
							  if (result.contains("[]"))
							  {
								   G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
								   lastItemPosition=adapter.getCount()+25;
								   if(part>0)part--;
							  }
							  if (result.contains("u"))
							  {
								   // Recorded before appending, so it equals the number of items
								   // from earlier pages.
								   lastItemPosition=adapter.getCount();
								   try {
										JSONArray myrecords;
										myrecords = new JSONArray(result);
										for (int i = 0; i < myrecords.length(); i++) {
									    	JSONObject track = myrecords.getJSONObject(i);
									    	// A new object is created for each record, so the list
									    	// entries stay distinct even though the field is
									    	// reused.
									    	pmshashtag=new StructMatn();
									    	pmshashtag.userid=track.getInt("u");
									    	pmshashtag.username=track.getString("un");
									    	pmshashtag.imageuser=track.getString("iu");
									    	pmshashtag.pmid=track.getInt("p");
									    	pmshashtag.pmmatn=track.getString("pm");
									    	pmshashtag.hashtag=track.getString("h");
									    	pmshashtag.karbar=track.getInt("k");
									    	pmshashtag.link=track.getString("l");
									    	pmshashtag.datesend=track.getString("ds");
									    	pmshashtag.datenow=track.getString("dn");
									    	pmshashtag.pmimage=track.getString("pi");
									    	pmshashtag.pmlike=track.getInt("pl");
									    	pmshashtag.pmnazar=track.getInt("pn");
									    	pmshashtag.islike=track.getString("il");
									    	pmshashtag.kusername=track.getString("ku");
									    	pmshashtag.kimageuser=track.getString("ki");
									    	pmshashtag.lastlogin=track.getString("ll");
									    	pmshashtag.klastlogin=track.getString("kl");
									    	pmshashtag.plastlogin=track.getString("pl");
									    	pmshashtag.colorbox=track.getInt("cb");
									    	pmshashtag.colortxt=track.getInt("ct");
									    	pmshashtag.kcolorbox=track.getInt("kcb");
									    	pmshashtag.kcolortxt=track.getInt("kct");
									    	pmshashtag.command=track.getInt("c");
									    	pmshashtag.videoid=track.getInt("v");
									    	pmshashtag.videotitle=track.getString("vt");
									    	pmshashtag.videoposter=track.getString("vp");
									    	pmshashtag.videoframe=track.getString("vf");
									    	pmshashtag.videoduration=track.getInt("vd");
									    	pmshashtag.videosize=track.getInt("vs");
									    	pmshashtag.post=track.getInt("po");
									    	pmshashtag.pusername=track.getString("pu");
									    	pmshashtag.pimageuser=track.getString("piu");
									    	pmshashtag.ppost=track.getString("pp");
									    	pmshashtag.pcolorbox=track.getInt("pcb");
									    	pmshashtag.pcolortxt=track.getInt("pct");
									    	pmshashtag.idfont=track.getInt("ef");
									    	pmshashtag.storyid=track.getInt("si");
									    	pmshashtag.music=track.getString("m");
									    	pmshashtag.dateexp=track.getString("dep");
									    	// If a later record throws JSONException, the records
									    	// already added stay in pmshashtags, but
									    	// notifyDataSetChanged below is skipped.
									    	pmshashtags.add(pmshashtag);
										  }				  						              				  
										adapter.notifyDataSetChanged();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
							    // The error text and the retry button appear, and part steps back
							    // so the next scroll load asks for the same page again.
							    if (result.contains("code"))
							    {

							    	 textview.setVisibility(View.VISIBLE);
							         repeat.setVisibility(View.VISIBLE);
					            	 String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
					            	 textview.setText(text);
								  	if(part>0)part--;
							    }
							    // Runs after whichever branches matched, so the animation is
							    // hidden and scroll loading is re-enabled for every handled
							    // current reply.
							    loading.setVisibility(View.GONE);
							    isLoading=false;
							 } catch (Exception e) {
							     e.printStackTrace();
							 }
						}
					});
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	@Override
	public void onBackPressed() {
		// Closes the activity directly instead of using the default back handling.
		finish();
	}
}
