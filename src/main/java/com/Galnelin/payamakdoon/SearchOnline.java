/*
 * Searches message texts on a server and shows the results in a paged list. The search button
 * (which needs at least two characters) and the retry icon each clear the list and ask for page
 * zero, while scrolling down near the end of the list asks for the next page along with the id of
 * the last shown item. readsearch runs the network call on a background thread and posts the reply
 * back to the UI thread, where a request counter drops outdated replies. The reply text then
 * decides whether rows are appended, the end is marked, or a retry prompt appears. The backing
 * list, page number, loading flag and last-load position are shared by all these paths.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOnline extends Fragment 
{
	private View searchon;
	private int myid;
	private EditText s01;
	private LinearLayout srch,nof;
	private ImageView search,repeat;
	/**
	 * Backs adapterpl and is changed only on the UI thread: cleared in the click handlers and
	 * appended in the posted reply handler.
	 */
	private ArrayList<StructMatn> pmsv=new ArrayList<StructMatn>();
	private AdapterPm adapterpl;
	private ListView lstsearchon;
	private TextView textview;
	private GifMovieView loading;
	private ArrayList<NameValuePair> paramssearchon;
	/**
	 * Lets onScroll consider paging only when the first visible index has grown, meaning the user
	 * is scrolling down.
	 */
	private int mLastFirstVisibleItem = 0;
	/**
	 * Set when a scroll-triggered page request starts and cleared once its reply is handled, so
	 * one scroll can't fire overlapping page loads.
	 */
	private boolean pl_isLoading=false;
	/**
	 * Incremented by each readsearch call; a reply whose captured number no longer matches is
	 * ignored.
	 */
	private int requestId;
	private StructMatn pms;
	/**
	 * pl_part is the page number sent as "part". pl_lastItemPosition is the adapter count when the
	 * last reply arrived, and paging fires only past it.
	 */
	private int pl_part,pl_lastItemPosition=0,cactions;
	/**
	 * Read when the fragment is constructed, so G.currentActivity must already be set by then.
	 */
	private SharedPreferences shared=G.currentActivity.getSharedPreferences("Prefs",Context.MODE_PRIVATE); 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		try
		{
			searchon=inflater.inflate(R.layout.search0nline_frag, container, false);
			cactions       =shared.getInt("caction", 0);
			srch=(LinearLayout)searchon.findViewById(R.id.srch);
			// A stored colour of 0 means nothing was saved, so the default theme colour is used.
			if (cactions!=0){srch.setBackgroundColor(cactions);}
			else{srch.setBackgroundColor(G.DefaultTheme);}
			srch.setVisibility(View.VISIBLE);
			
			search=(ImageView)searchon.findViewById(R.id.search);
			s01=(EditText)searchon.findViewById(R.id.s01); 
			s01.setTypeface(G.sans);
			s01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			nof=(LinearLayout)searchon.findViewById(R.id.nof);
			TextView titr=(TextView)searchon.findViewById(R.id.titr); 
			titr.setTypeface(G.sansm);
			titr.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			String nofpm="متن مورد جستجو یافت نگردید ...";
			titr.setText(nofpm);
			myid=G.userids;
			loading =(GifMovieView)searchon.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			textview=(TextView)searchon.findViewById(R.id.textView);
	        repeat=(ImageView)searchon.findViewById(R.id.repeat);
	        textview.setTypeface(G.sansl);
	        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			textview.setVisibility(View.GONE);
	        repeat.setVisibility(View.GONE);
	        lstsearchon=(ListView)searchon.findViewById(R.id.listsearchon);
	        adapterpl=new AdapterPm(pmsv);
	        lstsearchon.setAdapter(adapterpl);    
	        lstsearchon.setOnScrollListener(new AbsListView.OnScrollListener() 
	        {
			 	@Override public void onScrollStateChanged(AbsListView view, int scrollState){}
			 	@Override public void onScroll(AbsListView view, 
			            int firstVisibleItem, int visibleItemCount, int totalItemCount)
			 	{
				 	if(mLastFirstVisibleItem<firstVisibleItem)
				 	{ 
						 final int lastItem = firstVisibleItem + visibleItemCount;
						 // A list shorter than 15 rows never pages, so a small first result
						 // doesn't trigger loads. With 20 rows, paging needs lastItem above 10.
						 if(adapterpl.getCount()>=15){
							 if(lastItem > adapterpl.getCount() - 10) {
								    if(! pl_isLoading){
								    	// After an empty reply this bound is count+25, and
								    	// lastItem can never exceed the count, so paging stays off
								    	// until a new search resets it to 0.
								    	if(lastItem > pl_lastItemPosition) {
										   	pl_isLoading = true;
											textview.setVisibility(View.GONE);
											repeat.setVisibility(View.GONE);
											// Advanced before the request. The reply handler rolls
											// it back on an empty or error reply, so the next
											// attempt asks for the same page again.
											pl_part = pl_part + 1; 
											// The last row's pmid is sent, or 0 when the list is
											// empty.
											int pmidtest=0;
											if(pmsv.size()>0){StructMatn pmstest =new StructMatn();
											pmstest =pmsv.get(pmsv.size() - 1);
											pmidtest=pmstest.pmid;}
											paramssearchon = new ArrayList<NameValuePair>();
											paramssearchon.add(new BasicNameValuePair("part",pl_part+""));
											paramssearchon.add(new BasicNameValuePair("search",s01.getText().toString()+""));
											paramssearchon.add(new BasicNameValuePair("myid",myid+""));
											paramssearchon.add(new BasicNameValuePair("pmid",pmidtest+""));
											readsearch();}
								    }
							    }
						 }
				 	}
				    mLastFirstVisibleItem = firstVisibleItem;	
				}
			});
			// Unlike the search button, retry doesn't check the text length. It restarts from page
			// 0 with the current text.
			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					nof.setVisibility(View.GONE);
					pmsv.clear();
					adapterpl.notifyDataSetChanged();
					pl_lastItemPosition=0;
				    pl_part=0;
				    paramssearchon = new ArrayList<NameValuePair>();
			    	paramssearchon.add(new BasicNameValuePair("part",pl_part+""));
			    	paramssearchon.add(new BasicNameValuePair("search",s01.getText().toString()+""));
					paramssearchon.add(new BasicNameValuePair("myid",myid+""));
					paramssearchon.add(new BasicNameValuePair("pmid",0+""));
				    readsearch();
				}
			});
			search.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View views)
	            {
	            	// Fewer than two characters only shows a toast and sends nothing.
	            	if(s01.getText().toString().length()>1)
	            	{
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						pmsv.clear();
						adapterpl.notifyDataSetChanged();
						pl_lastItemPosition=0;
					    pl_part=0;
					    nof.setVisibility(View.GONE);
					    paramssearchon = new ArrayList<NameValuePair>();
				    	paramssearchon.add(new BasicNameValuePair("part",pl_part+""));
				    	paramssearchon.add(new BasicNameValuePair("search",s01.getText().toString()+""));
						paramssearchon.add(new BasicNameValuePair("myid",myid+""));
						paramssearchon.add(new BasicNameValuePair("pmid",0+""));
					    readsearch();
	            	}
		        	else
		        	{
		            	String ts="متن مورد جستجو حداقل دو حرف باشد ...";
		    			G.showCustomToast(ts, R.drawable.ic_launcher);
		        	}
				}
	        });
		}
		catch (Exception e) {e.printStackTrace();}
		return searchon;
	}
	private void readsearch()
	{
		try 
		{  
			// The first page shows the spinner and later pages only show a toast. The spinner is
			// hidden again when the reply is handled.
			if(pl_part==0){loading.setVisibility(View.VISIBLE);}
			else {String tss="در حال دریافت اطلاعات ...";G.showCustomToast(tss, R.drawable.ic_launcher);}
			final Handler mHandler = new Handler();
			// Captured per call so the posted runnable can compare it with the current requestId.
			final int request = ++requestId;
			Thread mThread = new Thread(new Runnable() 
			{
				@Override public void run() 
				{
					// Runs off the UI thread and reads paramssearchon as the field stands when the
					// thread runs.
					final String result = Commands.readsearch(paramssearchon);
					mHandler.post(new Runnable() 
					{
						@Override public void run() 
						{
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;
							try
							{
								// The three checks below are independent substring tests run in
								// order, so a single reply can match more than one of them.
								if(result.contains("[]"))
								{
									// no more results: keep paging from triggering again
									pl_lastItemPosition=(adapterpl.getCount()+25);
									if(pmsv.size()>0)
									{
										String tss="کل اطلاعات دریافت گردید ...";
										G.showCustomToast(tss, R.drawable.ic_launcher);
										// Keeps pl_part on the last page that actually returned
										// rows.
										if(pl_part>0){pl_part=pl_part-1;}
									}
									else
									{
										// An empty reply with no rows yet shows the not-found
										// panel.
										nof.setVisibility(View.VISIBLE);
									}
								}
								// The presence of "u" is taken to mean the reply holds result
								// objects.
								if(result.contains("u"))
								{
									// Records the count before appending. For example, with 20 old
									// rows and 20 new ones, the next page loads once lastItem
									// passes 30.
									pl_lastItemPosition=adapterpl.getCount();
									try 
									{
										// A JSONException stops parsing at the failing item, but
										// rows added before it stay and the adapter is still
										// notified.
										JSONArray pm = new JSONArray(result);
							            for(int i=0;i<pm.length();i++)
							            {
							            	JSONObject object=pm.getJSONObject(i);
							            	// A new object is created for each item so that each
							            	// row in pmsv is distinct.
							            	pms=new StructMatn();
							            	pms.userid=object.getInt("u");
							            	pms.username=object.getString("un");
						        			pms.imageuser=object.getString("iu");
						        			pms.pmid=object.getInt("p");
						        			pms.pmmatn=object.getString("pm");
						        			pms.hashtag=object.getString("h");
						        			pms.karbar=object.getInt("k");
						        			pms.link=object.getString("l");
						        			pms.datesend=object.getString("ds");
						        			pms.datenow=object.getString("dn");
						        			pms.pmimage=object.getString("pi");
						        			pms.pmlike=object.getInt("pl");
						        			pms.pmnazar=object.getInt("pn");
						        			pms.islike=object.getString("il");
						        			pms.kusername=object.getString("ku");
						        			pms.kimageuser=object.getString("ki");
						        			pms.lastlogin=object.getString("ll");
						        			pms.klastlogin=object.getString("kl");
						        			pms.plastlogin=object.getString("pl");
						        			pms.colorbox=object.getInt("cb");
						        			pms.colortxt=object.getInt("ct");
						        			pms.kcolorbox=object.getInt("kcb");
						        			pms.kcolortxt=object.getInt("kct");
						        			pms.command=object.getInt("c");
						        			pms.videoid=object.getInt("v");
						        			pms.videotitle=object.getString("vt");
						        			pms.videoposter=object.getString("vp");
						        			pms.videoframe=object.getString("vf");
						        			pms.videoduration=object.getInt("vd");
						        			pms.videosize=object.getInt("vs");
						        			pms.post=object.getInt("po");
						        			pms.pusername=object.getString("pu");
						        			pms.pimageuser=object.getString("piu");
						        			pms.ppost=object.getString("pp");
						        			pms.pcolorbox=object.getInt("pcb");
						        			pms.pcolortxt=object.getInt("pct");
						        			pms.music=object.getString("m");
						        			pms.idfont=object.getInt("ef");
						        			pms.storyid=object.getInt("si");
						        			pms.dateexp=object.getString("dep");
						            	    pmsv.add(pms);
							            }
							        }
									catch (JSONException e) {e.printStackTrace();}
									adapterpl.notifyDataSetChanged();
								}	
								// An error reply shows the retry prompt and rolls back pl_part, so
								// scrolling again asks for the same page.
								if(result.contains("code"))
								{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String ts="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(ts);
									if(pl_part>0){pl_part=pl_part-1;}
								}
								// Runs after all three checks, re-enabling scroll paging whatever
								// the reply contained.
								loading.setVisibility(View.GONE);
								pl_isLoading=false;
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}	
						}
					});
				}
			});
			// The thread is started with no reference kept, so requestId is the only way a newer
			// search can supersede it.
			mThread.start();
    	} 
	    catch (Exception e) {e.printStackTrace();}
	}	
}
