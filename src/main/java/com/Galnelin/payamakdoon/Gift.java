/*
 * Shows a paged list of gift entries for the user whose ID arrives in the launching intent,
 * fetching each page on a background thread and appending the parsed rows to the list adapter.
 * onCreate wires the views, builds the request parameters for part 0 and calls readgiftuser.
 * Pull-to-refresh and the retry icon reset the list and part counter and fetch part 0 again, while
 * scrolling down near the end fetches the next part. readgiftuser stamps each request with an
 * increasing requestId so that only the newest reply is applied on the UI thread. That reply
 * decides whether rows are appended, more parts exist, or the error text and retry icon appear.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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

public class Gift extends ActionBarApplication
{
	
	private StructMatn pms;
	/**
	 * Backing list shared with adapterpl; readgiftuser appends rows to it, refresh and retry clear
	 * it, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<StructMatn> pmsv=new ArrayList<StructMatn>();
	private AdapterReadGift adapterpl;
    private GifMovieView loading;
    private TextView textview;
	private ImageView repeat;
	private ImageView newpmkey;
	private PullToRefreshListView lstprofile;
	private Animation zoomin;
	private Animation zoomout;
	
	/**
	 * Zero-based page index sent as "part"; raised by one before a load-more request and lowered
	 * by one when the reply is empty or an error, so that the same part is asked for again next
	 * time.
	 */
	private int pl_part=0;
	/**
	 * tagon and tagoff let each zoom animation play once per change of scroll direction: scrolling
	 * down sets tagoff and clears tagon, and scrolling up does the reverse.
	 */
	private int tagon=0;
	private int tagoff=0;
	
	/**
	 * First visible position from the previous onScroll call, compared with the current one to
	 * tell the scroll direction.
	 */
	private int mLastFirstVisibleItem=0; 
	/**
	 * True while a load-more request started by the scroll handler is pending; cleared once a
	 * reply is handled.
	 */
	private boolean pl_isLoading=false;
	/**
	 * Raised by readgiftuser for every request; a reply whose captured number no longer matches is
	 * ignored.
	 */
	private int requestId=0;
	
	private ArrayList<NameValuePair> paramsprofile;
	/**
	 * The last visible position must pass this before another part is requested. It is set to the
	 * adapter count after rows arrive, or to count+25 after an empty reply. For example, with 40
	 * rows it becomes 65, which lastItem (at most 40) cannot pass, so loading stops until a
	 * refresh resets it to 0.
	 */
	private int pl_lastItemPosition=0;
	
	private int targetid;
	
	private String imageusers;
	private String image_url;
	private ImageLoaderSmall imguser;
	private int myid;
	/**
	 * 1 when G.userids is nonzero and differs from the viewed user, which schedules the send
	 * button to appear; otherwise 0.
	 */
	private int tagid;
	
	@Override
	protected void onDestroy()
	{
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Utils.onActivityCreateSetTheme(Gift.this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_frag);
		
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, Gift.this, 1);
		
		try
		{
			Bundle from = getIntent().getExtras();
			
			targetid = from.getInt("userid");
			// Falls back to an empty string when the extra is missing or empty, so the branch
			// below picks the default picture URL.
			imageusers = (from.getString("userimage") != null) && (!from.getString("userimage").equals("")) ? from.getString("userimage") : "";
				
			setActionBar3("هدایای دریافتی");
			
			imguser=new ImageLoaderSmall(G.currentActivity);
			if(!imageusers.equals(""))
			{
				image_url=G.DOWNLOADUSER+imageusers;
				imguser.DisplayImage(image_url, userax);
			}
			else
			{
				image_url=G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}
			
			if(G.userids!=0)
			{
				tagid=(targetid==G.userids)?0:1;
			}
			else tagid=0;
			

			myid=G.userids;
			loading=(GifMovieView)findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			
			textview= (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			newpmkey = (ImageView) findViewById(R.id.newpm);
			newpmkey.setVisibility(View.INVISIBLE);
			
			textview.setTypeface(G.sansl);
	        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	        
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			
			lstprofile= (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listprofile);
			adapterpl= new AdapterReadGift(pmsv);
			lstprofile.setAdapter(adapterpl);
			
		
			zoomin = AnimationUtils.loadAnimation(Gift.this, R.anim.zoomin);
			zoomin.setRepeatCount(1);
		
			zoomout = AnimationUtils.loadAnimation(Gift.this, R.anim.zoomout);
			zoomout.setRepeatCount(1);
			
			if(tagid==1)
			{
				// show the send-gift button after a short delay
		        new CountDownTimer(1000, 1000) 
		        {
		     	
		        	@Override
		     		public void onFinish() 
		     		{
		     			newpmkey.startAnimation(zoomin);
		     			newpmkey.setVisibility(View.VISIBLE);
		     				   			
		     		}
		     		@Override
		         	public void onTick(long millisUntilFinished) 
		     		{
			    
		     		}
		     	}.start();
			}
			
			// Paging state is reset and paramsprofile is rebuilt before readgiftuser, because the
			// worker thread reads paramsprofile when it runs.
			pl_lastItemPosition=0;
			pl_part=0;
			pmsv.clear();
	        paramsprofile=new ArrayList<NameValuePair>();		
	        paramsprofile.add(new BasicNameValuePair("part",""+pl_part));
	        paramsprofile.add(new BasicNameValuePair("userid",""+targetid));
	        paramsprofile.add(new BasicNameValuePair("okid","ok"));
	        readgiftuser();
	        
			lstprofile.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() 
			{
				@Override
				public void onRefresh() 
				{
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
			        
					pmsv.clear();
					adapterpl.notifyDataSetChanged();
					pl_lastItemPosition=0;
					pl_part=0;
					paramsprofile=new ArrayList<NameValuePair>();
			        paramsprofile.add(new BasicNameValuePair("part",""+pl_part));
			        paramsprofile.add(new BasicNameValuePair("userid",""+targetid));
			        paramsprofile.add(new BasicNameValuePair("okid","ok"));
			        readgiftuser();
			        
							
					// The refresh spinner is closed after a fixed two seconds, whether or not the
					// reply has arrived.
					lstprofile.postDelayed(new Runnable() 
					{
						@Override
						public void run()
						{
							lstprofile.onRefreshComplete();
						}
					}, 2000);
				}
			});
			
			lstprofile.setOnScrollListener(new AbsListView.OnScrollListener() 
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// Scrolling down: hide the send button when viewing another user, and consider
					// loading more.
					if (mLastFirstVisibleItem < firstVisibleItem)
			        {							   	
					    if(myid!=targetid)
					    {
						    if(tagoff==0)
						    {
						    	tagoff=1;
						    	tagon=0;
						    	newpmkey.startAnimation(zoomout);
						    }
						    newpmkey.setVisibility(View.INVISIBLE);
					    }
			            
					    // load the next part when nearing the end of the list
					    final int lastItem = firstVisibleItem + visibleItemCount;
			            // More is requested only once the list has at least 15 rows and the last
			            // visible row is within the last 10. For example, with 30 rows, first
			            // visible 18 and 5 visible, lastItem is 23 > 20, so part+1 is fetched if
			            // nothing is pending and 23 exceeds pl_lastItemPosition.
			            if(adapterpl.getCount()>=15)
			            {
			                if(lastItem>adapterpl.getCount()-10)
			                {
		                		if(!pl_isLoading)
		                		{
		                			if(lastItem>pl_lastItemPosition)
		                			{
		                				pl_isLoading = true;
					    				textview.setVisibility(View.GONE);
				    					repeat.setVisibility(View.GONE);
				    					pl_part+=1;
				    	                paramsprofile=new ArrayList<NameValuePair>();
				    	                paramsprofile.add(new BasicNameValuePair("part",""+pl_part));
				    	                paramsprofile.add(new BasicNameValuePair("userid",""+targetid));
				    	                paramsprofile.add(new BasicNameValuePair("okid","ok"));
				    	                readgiftuser();
				    	                
		    		            
		                			}
		    		            }
			                }
			            }
			        }  
					
					// Scrolling up brings the send button back, animating only on the first upward
					// move after a downward one.
					if (mLastFirstVisibleItem > firstVisibleItem)
			        {
						if(myid!=targetid)
					    {
					    	newpmkey.setVisibility(View.VISIBLE);
					    	if(tagon==0)
					    	{
					    		tagon=1;
					    		tagoff=0;
					    		newpmkey.startAnimation(zoomin);			    	
					    	}
					    }
			        }
			        
				    mLastFirstVisibleItem = firstVisibleItem; 
				}
				
			});
			
			repeat.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
			       
					pmsv.clear();
					adapterpl.notifyDataSetChanged();
					pl_lastItemPosition=0;
					pl_part=0;
					paramsprofile=new ArrayList<NameValuePair>();
			        paramsprofile.add(new BasicNameValuePair("part",""+pl_part));
			        paramsprofile.add(new BasicNameValuePair("userid",""+targetid));
			        paramsprofile.add(new BasicNameValuePair("okid","ok"));
			        readgiftuser();
			        
	            			       
	            }
	        });
			
			newpmkey.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	// Opening the gift picker needs a positive G.userids; otherwise only a toast
	            	// is shown.
	            	if(G.userids>0)
	            	{
		            	Intent send = new Intent(Gift.this, SelectGift.class);
			    	    send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	    startActivity(send);
	            	}
		    		else G.showCustomToast("برای ارسال هدیه به کاربر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
	            }
	        });	
			
			
		} catch (Resources.NotFoundException e1)
		{
			e1.printStackTrace();
		}
				
		
	}
	
	
	private void readgiftuser()
	{
		try
		{
			// The first part shows the full-screen GIF, while later parts only show a toast.
			if(pl_part==0) loading.setVisibility(View.VISIBLE);
	        else G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
	    		    	        	
	    	final Handler mHandler = new Handler();
	    	// The request number is captured at start so the reply can be matched against the
	    	// latest requestId.
	    	final int request=++requestId;
	            
			new Thread(new Runnable()
	    	{
		    	@Override
				public void run() 
		        {			    		
		    		// The network call runs off the UI thread and returns its own reply.
		    		final String result = Commands.readgiftuser(paramsprofile);
		    		
		            mHandler.post(new Runnable() 
		    	    {
		    	    	 @Override
						 public void run()
				    	 {
				    		 // a reply to a request that a newer one has replaced is dropped
				    		 if(request!=requestId) return;
				    		 try
				    		 {				    			 
				    			// A reply containing "[]" means no more parts. The threshold is
				    			// pushed beyond the list and the part counter is stepped back.
				    			if(result.contains("[]"))
								{
					    			pl_lastItemPosition=adapterpl.getCount()+25;
					    			G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);	
					            	if(pl_part>0) pl_part-=1;
								}
				    			
				    			
				            	// Any reply containing "u" is parsed as a JSON array. Each object
				            	// must carry every key read below; a missing key throws
				            	// JSONException, which stops the loop, keeps the rows added so
				            	// far, and still refreshes the adapter.
				            	if(result.contains("u"))
					            {
				            		pl_lastItemPosition=adapterpl.getCount();	
				            		JSONArray pm;
				    		        try
				    		        {
				    		        	pm = new JSONArray(result);
				    		        	for(int i=0;i<pm.length();i++)
				    		        	{
				    						JSONObject e = pm.getJSONObject(i);
				    						// A fresh StructMatn is made for each row so that list
				    						// entries do not share one object.
				    						pms=new StructMatn();
	
				    						pms.userid=e.getInt("u");
				    						pms.username=e.getString("un");
				    						pms.imageuser=e.getString("iu");
				    						pms.pmid=e.getInt("p");
				    						pms.karbar=e.getInt("k");
				    						pms.pmmatn=e.getString("pm");
				    						pms.datesend=e.getString("ds");
				    						pms.datenow=e.getString("dn");
				    						pms.lastlogin=e.getString("ll");
				    						pms.pmimage=e.getString("pi");
				    						pms.colorbox=e.getInt("cb");
				    						pms.colortxt=e.getInt("ct");
				    						pms.idfont=e.getInt("ef");
				    						pms.storyid=e.getInt("si");
				    						pms.dateexp=e.getString("dep");
					    					
				    						pmsv.add(pms);
				    		         	}
				    		        	
				    		        	
				    	            } 
				    	            catch (JSONException e) 
				    	            {
				    	                       		e.printStackTrace();
				    	            }
					            	adapterpl.notifyDataSetChanged();
				            	}
							
							// A reply containing "code" is treated as a failure: the message and
							// retry icon are shown, and the part counter is stepped back so that
							// retry or scrolling repeats the same part.
							if(result.contains("code"))
							{
								textview.setVisibility(View.VISIBLE);
								repeat.setVisibility(View.VISIBLE);
        					
								String str="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
								textview.setText(str);
        						        					
								if(pl_part>0) 
								{
									pl_part-=1;
								}
								
								
							}
							
	    					// Reached after every branch above, so the GIF is hidden and loading
	    					// is re-enabled whatever the reply was.
	    					loading.setVisibility(View.GONE);
			                pl_isLoading = false;
							
				       	} 
				    	catch(Exception e)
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
		// Back closes this screen directly instead of using the default back handling.
		finish();
	}
}
