/*
 * Shows a paged list of StructMatn entries fetched through Commands.alarmpm and rendered by
 * AdapterAlarmPm. onCreateView loads part 0. Pull-to-refresh and the repeat image empty the list
 * and start again from part 0. Scrolling near the end requests the next part. Each request runs on
 * a background thread, and its reply is posted back through a Handler. There, requestId drops
 * stale replies, and substring checks choose between ending the paging, appending parsed entries
 * and showing the retry prompt. The shared state is alarmpm, partnewpm, lastItemPosition and
 * isLoading.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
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

public class AlarmPm extends Fragment {

	private View 							  newpm;
	private PullToRefreshListView			  lstContent;
	private ArrayAdapter					  adapter;
	/**
	 * Backing list handed to the adapter. It is cleared and appended in place, so the adapter only
	 * needs notifyDataSetChanged.
	 */
	private ArrayList<StructMatn>			  alarmpm = new ArrayList<StructMatn>();
	/**
	 * Blocks further scroll-triggered loads until the current reply has been handled.
	 */
	private boolean 						  isLoading = false;
	/**
	 * Incremented per request. Only the reply carrying the latest number is applied.
	 */
	private int								  requestId;
	/**
	 * Scroll loads require the last visible position to pass this. An empty reply sets it to count
	 * plus 25, so 40 entries give 65, which blocks paging until a reset sets it back to 0.
	 */
	private int								  lastItemPosition = 0;
	private StructMatn 	 					  pms;
	private GifMovieView 					  loading;
	private TextView						  textview;
	private ImageView						  repeat;
	/**
	 * Page index sent as "part". It is raised before a scroll load and lowered again on an empty
	 * or error reply, so a retry asks for the same page.
	 */
	private int								  partnewpm;
	private ArrayList<NameValuePair> 		  paramspart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		try{
			newpm = inflater.inflate(R.layout.alarmpm_frag,container,false);
			
			loading = (GifMovieView)newpm.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			
			lstContent = (PullToRefreshListView)newpm.findViewById(R.id.pull_to_refresh_listview);
			adapter = new AdapterAlarmPm(alarmpm);
			lstContent.setAdapter(adapter);
			
			// A recreated view reuses this instance's list, so it is emptied before the first
			// load.
			alarmpm.clear();
			lastItemPosition = 0;
			partnewpm = 0;
			
			paramspart = new ArrayList<NameValuePair>();
			// Request keys are part, email and password. Unlike the private panel, no cursor id is
			// sent.
			paramspart.add(new BasicNameValuePair("part",""+partnewpm));
			paramspart.add(new BasicNameValuePair("email",""+G.emails));
			paramspart.add(new BasicNameValuePair("password",""+G.passwords));
						
			// The first request starts before textview and repeat are looked up. Its reply is
			// posted to this thread's queue and runs only after onCreateView returns, by which
			// time both are set.
			alarmpm();
		
			// -->  Refresh Data 
			textview = (TextView)newpm.findViewById(R.id.textView);
			repeat = (ImageView)newpm.findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			
			lstContent.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		        @Override
		        public void onRefresh() {
		        	
		        	textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					
		        	alarmpm.clear();
		        	adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					partnewpm = 0;
			        paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("part",""+partnewpm));
					paramspart.add(new BasicNameValuePair("email",""+G.emails));
					paramspart.add(new BasicNameValuePair("password",""+G.passwords));
					
					alarmpm();

		            // The refresh indicator closes after a fixed 2000 ms, independent of the
		            // reply.
		            lstContent.postDelayed(new Runnable() {
		                
		                @Override
		                public void run() {
		                	lstContent.onRefreshComplete();
		                }
		            }, 2000);
		        }
		    });
			// <--  Refresh Data
		
			// --> Load more data at the time of displaying the last record
			lstContent.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					// No scroll-direction check here, so upward scrolling near the end can also
					// start a load.
					int lastItem = firstVisibleItem + visibleItemCount;
					
					// Example: with 25 entries, first visible 12 and 6 visible, lastItem is 18,
					// which exceeds 15. A load then starts if none is running and 18 is past
					// lastItemPosition.
					if(adapter.getCount() >= 15 && lastItem > (adapter.getCount() - 10) && !isLoading){
						if(lastItem > (lastItemPosition)) {
							isLoading = true;
							
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							
							partnewpm ++;
							
							paramspart = new ArrayList<NameValuePair>();
							paramspart.add(new BasicNameValuePair("part",""+partnewpm));
							paramspart.add(new BasicNameValuePair("email",""+G.emails));
							paramspart.add(new BasicNameValuePair("password",""+G.passwords));
							
							alarmpm();
						}
					}
				}
			});
			// <-- Load more data at the time of displaying the last record
			
			repeat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					
					alarmpm.clear();
					adapter.notifyDataSetChanged();
					lastItemPosition = 0;
					partnewpm = 0;
					
			        paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("part",""+partnewpm));
					paramspart.add(new BasicNameValuePair("email",""+G.emails));
					paramspart.add(new BasicNameValuePair("password",""+G.passwords));
					
					alarmpm();
				}
			});
		}
		
		catch(Exception ex){
			ex.printStackTrace();
		}
		return newpm;
	}

	private void alarmpm(){
		try{
			// Part 0 shows the loading animation, while later parts only show a toast.
			if(partnewpm == 0){
				loading.setVisibility(View.VISIBLE);
			}
			else{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);		
			}
			// Created on the calling UI thread, so the reply runnable runs there and may update
			// views.
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			Thread nThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					final String result = Commands.alarmpm(paramspart);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;
							
							try{
								// The three checks are independent ifs, so one reply can match
								// several of them.
								if(result.contains("[]")){
									
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = (adapter.getCount()+25);
									if(partnewpm > 0){
										partnewpm--;
									}
								}
								
								// A reply containing the character u is parsed as an array of
								// entries. lastItemPosition is first set to the old count, so the
								// next load needs a position past it.
								if(result.contains("u")){
									
									lastItemPosition = adapter.getCount();
									
									try{
										JSONArray pm = new JSONArray(result);
										
										for(int i = 0; i < pm.length(); i++){
											JSONObject object = pm.getJSONObject(i);
											pms = new StructMatn();
											
											pms.userid = object.getInt("u");			// UserId
											pms.username = object.getString("un");		// UserName
											pms.imageuser = object.getString("iu");		// Image
											pms.pmid = object.getInt("p");				// Content ID
											pms.pmmatn = object.getString("pm");		// Content PostText
											pms.hashtag = object.getString("h");		// Hashtag
											pms.karbar = object.getInt("k");
											pms.link = object.getString("l");			// Link
											pms.datesend = object.getString("ds");		// Date Sends
											pms.datenow = object.getString("dn");		// Date Now
											pms.pmimage = object.getString("pi"); 		// Content Image
											pms.pmlike = object.getInt("pl");			// Content Like
											pms.pmnazar = object.getInt("pn");
											pms.islike = object.getString("il");		// Like The Content or Not
										
											pms.kusername = object.getString("ku");
											pms.kimageuser = object.getString("ki");
											pms.lastlogin = object.getString("ll");		// Last Time Log In
											pms.klastlogin = object.getString("kl");	// Last Time Log In
											pms.plastlogin = object.getString("pl");	// Last Time Log In
											
											pms.colorbox = object.getInt("cb");
											pms.colortxt = object.getInt("ct");
											pms.kcolorbox = object.getInt("kcb");
											pms.kcolortxt = object.getInt("kct");
											pms.command = object.getInt("c");
											
											pms.videoid = object.getInt("v");
											pms.videotitle = object.getString("vt");
											pms.videoposter = object.getString("vp");
											pms.videoframe = object.getString("vf");
											pms.videoduration = object.getInt("vd");
											pms.videosize = object.getInt("vs");
											
											pms.post = object.getInt("po");
											pms.pusername = object.getString("pu");
											pms.pimageuser = object.getString("piu");
											pms.ppost = object.getString("pp");
											pms.pcolorbox = object.getInt("pcb");
											pms.pcolortxt = object.getInt("pct");
											
											pms.music = object.getString("m");
											
											alarmpm.add(pms);
										}
										// Reached only if every entry parsed. A JSONException
										// skips this notify, though entries already appended
										// remain in the list.
										adapter.notifyDataSetChanged();
									}
									catch(JSONException e){
										e.printStackTrace();
									}
								}
								
								// An error reply shows the retry prompt and undoes the part
								// increment.
								if(result.contains("code")){
									
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									
									if(partnewpm > 0){
										partnewpm--;
									}
								}
								
								// Ends the loading state for the current reply, re-enabling scroll
								// loads.
								loading.setVisibility(View.GONE);
								isLoading = false;	
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
			});
			nThread.start();	
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
