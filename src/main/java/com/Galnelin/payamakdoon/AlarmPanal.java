/*
 * Shows a paged list of entries fetched through Commands.readalarmpanel, parsed into StructNazar
 * objects and shown by AdapterAlarmPrivate. onCreateView builds the view and loads part 0.
 * Pull-to-refresh and the repeat image both restart from part 0 with an emptied list. Scrolling
 * down near the end asks for the next part, sending the last entry's pvid. readalarmpanel runs
 * each request on a background thread and posts the reply back through a Handler, where stale
 * replies are dropped and the text is classified by substrings. The shared state is pv, zn_part,
 * zn_lastItemPosition and zn_isLoading.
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
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPanal extends Fragment {

	private View 							  privat;
	private PullToRefreshListView 			  lstprivate;
	private TextView						  zn_textview;
	private ImageView						  zn_repeat;
	private AdapterAlarmPrivate   			  zn_adapter;
	/**
	 * Backing list handed to the adapter. It is only cleared and appended in place, never
	 * replaced, so the adapter sees the changes once notifyDataSetChanged is called.
	 */
	private ArrayList<StructNazar> 			  pv = new ArrayList<StructNazar>();
	/**
	 * Set when a scroll-triggered load starts and cleared when the current reply is handled, so
	 * further scroll events cannot start a second page request meanwhile.
	 */
	private boolean 						  zn_isLoading;
	/**
	 * Incremented for each request. A reply is applied only if the number it captured still equals
	 * this value.
	 */
	private int								  requestId;
	/**
	 * A scroll load needs the last visible position to exceed this. It becomes the adapter count
	 * when a page arrives, or count plus 25 on an empty reply. With 30 entries that gives 55,
	 * which the visible positions cannot pass, so paging stops until a reset sets it back to 0.
	 */
	private int								  zn_lastItemPosition;
	private StructNazar 					  zn_pms;
	private GifMovieView 					  loading;
	private int 							  privateid;
	/**
	 * Page index sent as "part". It is raised before a scroll load and lowered again on an empty
	 * or failed reply, so the next attempt asks for the same page.
	 */
	private int								  zn_part;
	private ArrayList<NameValuePair>		  paramsprivate;
	/**
	 * First visible index from the previous scroll callback. Loads start only when it has grown,
	 * meaning the list is scrolling down.
	 */
	private int 							  mLastFirstVisibleItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try{
			privat = inflater.inflate(R.layout.alarmpv_frag,container,false);
			
			loading = (GifMovieView)privat.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
	
			lstprivate = (PullToRefreshListView)privat.findViewById(R.id.pull_to_refresh_private);
			zn_adapter = new AdapterAlarmPrivate(pv);
			lstprivate.setAdapter(zn_adapter);
	        privateid = G.userids;
	        
	        zn_textview = (TextView)privat.findViewById(R.id.textView);
	        zn_repeat = (ImageView)privat.findViewById(R.id.repeat);
	        
	        zn_textview.setTypeface(G.sansl);
	        zn_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	
	        zn_textview.setVisibility(View.GONE);
	        zn_repeat.setVisibility(View.GONE);
	        
	        zn_lastItemPosition = 0;
	        zn_part = 0;
	        
	        // onCreateView can run again for the same fragment instance, so the list kept from an
	        // earlier view is emptied before the first load.
	        pv.clear();
	        paramsprivate = new ArrayList<NameValuePair>();
	        // Request keys are part, privateid, password, email and pvid. pvid is 0 for a fresh
	        // start and the last entry's nazarid when paging.
	        paramsprivate.add(new BasicNameValuePair("part",""+zn_part));
	  	    paramsprivate.add(new BasicNameValuePair("privateid",""+privateid));
	  	    paramsprivate.add(new BasicNameValuePair("password",G.passwords));
	  	    paramsprivate.add(new BasicNameValuePair("email",G.emails));
	  	    paramsprivate.add(new BasicNameValuePair("pvid","0"));
	  	    
	  	    readalarmpanel();
	  	    
		    lstprivate.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		        
				public void onRefresh() {

					zn_textview.setVisibility(View.GONE);
					zn_repeat.setVisibility(View.GONE);
					
					// Clearing and notifying before the request empties the visible list at once
					// rather than when the reply comes.
					pv.clear();
					zn_adapter.notifyDataSetChanged();
			        zn_lastItemPosition = 0;
			        zn_part = 0;
			        
			        paramsprivate = new ArrayList<NameValuePair>();
			        paramsprivate.add(new BasicNameValuePair("part",""+ zn_part));
			  	    paramsprivate.add(new BasicNameValuePair("privateid",""+ privateid));
			  	    paramsprivate.add(new BasicNameValuePair("password",G.passwords));
			  	    paramsprivate.add(new BasicNameValuePair("email",G.emails));
			  	    paramsprivate.add(new BasicNameValuePair("pvid","0"));
			  	    
			        readalarmpanel();
			        // The refresh indicator is dismissed after a fixed 2000 ms, whether or not the
			        // reply has arrived.
			        lstprivate.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							lstprivate.onRefreshComplete();
						}
					}, 2000);
				}
		    });
		    
		    lstprivate.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					if (mLastFirstVisibleItem < firstVisibleItem) {

						int lastItem = firstVisibleItem + visibleItemCount;
						// Example: with 20 entries, first visible 5 and 8 visible, lastItem is 13,
						// which exceeds 20 - 10. A load then starts if none is running and 13 is
						// past zn_lastItemPosition.
						if (zn_adapter.getCount() >= 15 && lastItem > (zn_adapter.getCount() - 10) && !zn_isLoading) {
							
							if(lastItem > zn_lastItemPosition) {
								
								zn_isLoading = true;
								
								zn_textview.setVisibility(View.GONE);
								zn_repeat.setVisibility(View.GONE);
								
								zn_part ++;
								int pmidtest = 0;
								
								if (pv.size() > 0) {
									StructNazar pmstest = pv.get(pv.size() - 1);
									pmidtest = pmstest.nazarid;
								}
								
								paramsprivate = new ArrayList<NameValuePair>();
						        paramsprivate.add(new BasicNameValuePair("part",""+ zn_part));
						  	    paramsprivate.add(new BasicNameValuePair("privateid",""+ privateid));
						  	    paramsprivate.add(new BasicNameValuePair("password",G.passwords));
						  	    paramsprivate.add(new BasicNameValuePair("email",G.emails));
						  	    paramsprivate.add(new BasicNameValuePair("pvid",""+pmidtest));
						  	    
								readalarmpanel();
							}
						}
					}
						// Updated on every callback, including ones that start no load, so the
						// direction check always compares consecutive positions.
						mLastFirstVisibleItem = firstVisibleItem;
				}
			});
		    
			zn_repeat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					zn_textview.setVisibility(View.GONE);
					zn_repeat.setVisibility(View.GONE);
					
					pv.clear();
					zn_adapter.notifyDataSetChanged();
			        zn_lastItemPosition = 0;
			        zn_part = 0;
			        
			        paramsprivate = new ArrayList<NameValuePair>();
			        paramsprivate.add(new BasicNameValuePair("part",""+ zn_part));
			  	    paramsprivate.add(new BasicNameValuePair("privateid",""+ privateid));
			  	    paramsprivate.add(new BasicNameValuePair("password",G.passwords));
			  	    paramsprivate.add(new BasicNameValuePair("email",G.emails));
			  	    paramsprivate.add(new BasicNameValuePair("pvid","0"));
			        
			        readalarmpanel();
				}
			});
		}
		
		catch(Exception ex){
			ex.printStackTrace();
		}
		return privat;
		
	}
	
	private void readalarmpanel(){
		try{
			// Part 0 shows the full loading animation, while later parts only show a toast.
			if(zn_part == 0){
				loading.setVisibility(View.VISIBLE);
			}
			else{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);	        		
			}
			
			// Created on the calling thread, the UI thread for every caller here. The posted
			// runnable therefore runs there and may touch views.
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			Thread nThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					final String result = Commands.readalarmpanel(paramsprivate);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;

							// These checks are separate ifs, not else branches, so one reply can
							// trigger more than one of them.
							if(result.contains("[]")){
								
								G.showCustomToast("پیام خصوصی برای نمایش وجود ندارد ...", R.drawable.ic_launcher);
								zn_lastItemPosition = (zn_adapter.getCount()+25);
								if(zn_part > 0){
									zn_part--;
								}
							}
							
							// zn_lastItemPosition is set to the count before the new entries are
							// appended, so the next scroll load needs a position beyond the old
							// end.
							if(result.contains("pvid")){
									
								zn_lastItemPosition = zn_adapter.getCount();
								
								try{
									JSONArray pm = new JSONArray(result);
									
									for(int i = 0; i < pm.length(); i++){
										JSONObject object = pm.getJSONObject(i);
										zn_pms = new StructNazar();
										
										// nazarid holds pvid, which the scroll listener sends back
										// as the paging cursor.
										zn_pms.nazarid = object.getInt("pvid");
										zn_pms.pmid = object.getInt("fromid");			// fromid
										zn_pms.userid = object.getInt("toid");			// toid
									
										zn_pms.username = object.getString("userfrom");
										zn_pms.imageuser = object.getString("imagefrom");
										zn_pms.nazarmatn = object.getString("mailmatn");
										zn_pms.datesend =  object.getString("datesend");
										zn_pms.datenow =  object.getString("datenow");
										
										zn_pms.descs = object.getString("userto");
										zn_pms.lastlogin = object.getString("imageto");
										
										pv.add(zn_pms);
									}
								}
								catch(JSONException e){
									e.printStackTrace();
								}
								
								zn_adapter.notifyDataSetChanged();
							}
							
							// An error reply shows the retry text and the repeat image, and the
							// part increment is undone.
							if(result.contains("code")){
								
								zn_textview.setVisibility(View.VISIBLE);
								zn_repeat.setVisibility(View.VISIBLE);
								String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
								zn_textview.setText(text);
								
								if(zn_part > 0){
									zn_part--;
								}
							}
							
							if(result.contains("khali")){
								
								zn_textview.setVisibility(View.VISIBLE);
								zn_repeat.setVisibility(View.VISIBLE);
								String text1 = "اطلاعات کاربری شما تایید نگردید !!!";
								zn_textview.setText(text1);
								
								if(zn_part > 0){
									zn_part--;
								}
							}
							
							// Reached for every current reply whatever it contained, which ends
							// the loading state and unblocks scroll loads.
							loading.setVisibility(View.GONE);
							zn_isLoading = false;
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
