/*
 * Shows a paged, pull-to-refresh list of messages fetched by Commands.alarmpmedit, with a numeric
 * search box, a manage button and a retry button. Every trigger rebuilds the shared paramspartedit
 * list of part, email, password and search, then calls alarmpmedit. The triggers are the first
 * display, pull-to-refresh, retry, search, manage and scrolling near the end. alarmpmedit runs the
 * request on a background thread and posts the reply back to the main thread, where JSON objects
 * become StructMatn items appended to alarmpm, the list the adapter shows. partpmedit,
 * lastItemPosition, isLoading and requestId are shared state that coordinate paging and drop
 * replies from superseded requests.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPmEdit extends Fragment {
	private View pmedit;
	private LinearLayout srch;
	private ImageView search,manage , repeat;
	private EditText s01;
	/**
	 * Kept as a string holding an int, because every request sends Integer.parseInt(searchtxt)/5
	 * and so it must always parse. It starts as "0", the search click falls back to "0", and
	 * manage sets "-1000000".
	 */
	private String searchtxt;
	private TextView textview;
    private GifMovieView loading;
    private PullToRefreshListView lstContent;
    /**
     * Built over alarmpm; the code calls notifyDataSetChanged after each clear of or append to
     * alarmpm.
     */
    private ArrayAdapter adapter;
    /**
     * Adapter count at which the last page was appended; a scroll load fires only when the last
     * visible position passes it. Resets set it to 0, and an empty reply sets it to count plus 10,
     * so scrolling cannot load more until the next reset.
     */
    private int lastItemPosition = 0;
    /**
     * Blocks overlapping scroll loads; it is set just before a scroll load and cleared only when a
     * reply for the newest request is handled.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page number sent as "part". Every refresh, retry, search and manage resets it to
     * 0, and each scroll load raises it by one. An empty or error reply lowers it back by one so
     * the same page is asked for again.
     */
    private int partpmedit;
    /**
     * Read by the background thread in alarmpmedit; each trigger replaces it with a fresh list
     * before the call.
     */
    private ArrayList<NameValuePair> paramspartedit ;
    /**
     * Reused reference; each loop pass assigns a new StructMatn, so list entries are distinct
     * objects.
     */
    private StructMatn pms;
    private ArrayList<StructMatn> alarmpm = new ArrayList<StructMatn>();
    /**
     * Incremented on each call to alarmpmedit; a reply is applied only if its captured number
     * still equals this field.
     */
    private int requestId = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// If inflation throws, the catch below swallows it and null is returned; a failure
			// after inflation returns a partly wired view.
			pmedit = inflater.inflate(R.layout.alarmpmedit_frag, container, false);
			srch = (LinearLayout) pmedit.findViewById(R.id.srch);
			srch.setVisibility(View.VISIBLE);
			search = (ImageView) pmedit.findViewById(R.id.search);
			manage = (ImageView) pmedit.findViewById(R.id.manage);
			s01 = (EditText) pmedit.findViewById(R.id.s01);
			s01.setTypeface(G.sansl);
			s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			loading = (GifMovieView)  pmedit.findViewById(R.id.loading);
	        loading.setMovieResource(R.drawable.loading);
	        loading.setVisibility(View.GONE);
	        lstContent = (PullToRefreshListView) pmedit.findViewById(R.id.pull_to_refresh_listview);
	        adapter = new AdapterAlarmPmEdit(alarmpm);
	        lstContent.setAdapter(adapter);
	        // Initial load: page 0 with search 0/5 = 0.
	        searchtxt="0";
            alarmpm.clear();
            lastItemPosition = 0;
            partpmedit=0;
            paramspartedit = new ArrayList<NameValuePair>();
            paramspartedit.add(new BasicNameValuePair("part", "" + partpmedit));
            paramspartedit.add(new BasicNameValuePair("email", "" + G.emails));
            paramspartedit.add(new BasicNameValuePair("password", "" + G.passwords));
			paramspartedit.add(new BasicNameValuePair("search", "" + (Integer.parseInt(searchtxt)/5) ));
            // Called before textview and repeat are looked up. The reply touches them only in a
            // Runnable posted to the main thread, which cannot run until onCreateView has
            // returned.
            alarmpmedit();
            textview = (TextView) pmedit.findViewById(R.id.textView);
            repeat = (ImageView) pmedit.findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
	        lstContent.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	                @Override
	                public void onRefresh() {
	    				textview.setVisibility(View.GONE);
	    				repeat.setVisibility(View.GONE);
	                    // Clearing the list and zeroing lastItemPosition and partpmedit restarts
	                    // paging from page 0 with the current searchtxt.
	                    alarmpm.clear();
	                    adapter.notifyDataSetChanged();
	                    lastItemPosition = 0;
	                    partpmedit=0;
	        			paramspartedit = new ArrayList<NameValuePair>();
	        			paramspartedit.add(new BasicNameValuePair("part", "" + partpmedit));
	        			paramspartedit.add(new BasicNameValuePair("email", "" + G.emails));
	        			paramspartedit.add(new BasicNameValuePair("password", "" + G.passwords));
	        			paramspartedit.add(new BasicNameValuePair("search", "" + (Integer.parseInt(searchtxt)/5) ));
	        			alarmpmedit();
	                    lstContent.postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                            // hide the refresh indicator after a fixed delay
	                            lstContent.onRefreshComplete();
	                        }
	                    }, 2000);
	                }
	        });
	        lstContent.setOnScrollListener(new AbsListView.OnScrollListener() {

	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {

	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                // Example: with 20 items, first visible 8 and 5 visible, lastItem is 13. Since
	                // 13 > 20 - 10, if no load is running and lastItemPosition is below 13, page
	                // partpmedit+1 is requested.
	                int lastItem = firstVisibleItem + visibleItemCount;
	                if (adapter.getCount() >= 10)//load the next part only once the list has items
	                {
	                    if (lastItem > adapter.getCount() - 10 && !isLoading) {
	                        // Stops repeat requests while the user lingers near the end of the
	                        // page already loaded; lastItemPosition moves only when a reply
	                        // appends items or reports none.
	                        if (lastItem > lastItemPosition) {
	                            isLoading = true;
	                			textview.setVisibility(View.GONE);
	                			repeat.setVisibility(View.GONE);
	                			partpmedit+=1;
	                			paramspartedit = new ArrayList<NameValuePair>();
	                			paramspartedit.add(new BasicNameValuePair("part", "" + partpmedit));
	                			paramspartedit.add(new BasicNameValuePair("email", "" + G.emails));
	                			paramspartedit.add(new BasicNameValuePair("password", "" + G.passwords));
	                			paramspartedit.add(new BasicNameValuePair("search", "" + (Integer.parseInt(searchtxt)/5) ));
	                			alarmpmedit();
	                        }
	                    }
	                }
	            }
	        });
			// Retry restarts at page 0 rather than at the failed page, and keeps the current
			// searchtxt.
			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partpmedit=0;
        			paramspartedit = new ArrayList<NameValuePair>();
        			paramspartedit.add(new BasicNameValuePair("part", "" + partpmedit));
        			paramspartedit.add(new BasicNameValuePair("email", "" + G.emails));
        			paramspartedit.add(new BasicNameValuePair("password", "" + G.passwords));
					paramspartedit.add(new BasicNameValuePair("search", "" + (Integer.parseInt(searchtxt)/5) ));
					alarmpmedit();
				}
			});
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partpmedit=0;
					// Parsing below uses Integer.parseInt, so non-numeric or overflowing input
					// falls back to "0" before it is stored and sent.
					searchtxt=s01.getText().toString(); //get searchtxt from search edit text
					if(searchtxt.equals(""))
					{
						searchtxt = "0";
					}
					try { Integer.parseInt(searchtxt); } catch (NumberFormatException e) { searchtxt = "0"; }
        			paramspartedit = new ArrayList<NameValuePair>();
        			paramspartedit.add(new BasicNameValuePair("part", "" + partpmedit));
        			paramspartedit.add(new BasicNameValuePair("email", "" + G.emails));
        			paramspartedit.add(new BasicNameValuePair("password", "" + G.passwords));
					// Integer division truncates toward zero: "23" sends 4, "4" sends 0, "-7"
					// sends -1.
					paramspartedit.add(new BasicNameValuePair("search", "" + (Integer.parseInt(searchtxt)/5) ));
					alarmpmedit();
				}
			});
			manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partpmedit=0;
					// Stays in searchtxt, so later refreshes, retries and scroll loads keep
					// sending -1000000/5 = -200000 until the search button replaces it.
					searchtxt="-1000000"; 
        			paramspartedit = new ArrayList<NameValuePair>();
        			paramspartedit.add(new BasicNameValuePair("part", "" + partpmedit));
        			paramspartedit.add(new BasicNameValuePair("email", "" + G.emails));
        			paramspartedit.add(new BasicNameValuePair("password", "" + G.passwords));
					paramspartedit.add(new BasicNameValuePair("search", "" + (Integer.parseInt(searchtxt)/5) ));
					alarmpmedit();
				}
			});
		} catch (Exception ex) {ex.printStackTrace();}
		return pmedit;
	}
    private void alarmpmedit() {
		try {
            // Page 0 shows the full-screen loading animation, later pages only a toast; loading is
            // hidden again when a current reply is handled.
            if(partpmedit==0){
                loading.setVisibility(View.VISIBLE);
            }else{
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }
            // Created on the calling thread, which is the main thread for every caller in this
            // class, so the posted reply runs where views may be changed.
            final Handler mHandler = new Handler();
            // Captured per call so the posted Runnable can compare it with requestId after the
            // network round trip.
            final int request = ++requestId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Commands.alarmpmedit returns this request's own reply, and only the latest
					// request updates the list.
					final String result = Commands.alarmpmedit(paramspartedit);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try{ // update ui
								// A reply to a request that a newer one has replaced is dropped.
								if (request != requestId)
									return;
					            // An empty array means there are no more items. Setting
					            // lastItemPosition past the count blocks further scroll loads, and
					            // the page counter is stepped back.
					            if (result.contains("[]"))
					            {
					                G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
					                lastItemPosition = adapter.getCount() + 10;
					                if(partpmedit>0){
					                    partpmedit-=1;
					                }
					            }
					            // Every item object carries the "u" key, so this serves as the
					            // non-empty check. lastItemPosition is taken before appending:
					            // with 20 items and 20 more arriving, it becomes 20 and the count
					            // becomes 40.
					            if (result.contains("u")){
                                    lastItemPosition = adapter.getCount();
                                    try{
                                        // A missing or mistyped key throws JSONException out of
                                        // the loop, leaving any earlier items of this reply in
                                        // alarmpm.
                                        JSONArray jsonArray = new JSONArray(result);
                                        for (int i = 0 ; i < jsonArray.length() ; i++) {
                                            JSONObject c = jsonArray.getJSONObject(i);
                                            pms = new StructMatn();
                                            pms.userid=c.getInt("u");
                                            pms.username=c.getString("un");
                                            pms.imageuser=c.getString("iu");
                                            pms.pmid=c.getInt("p");
                                            pms.pmmatn=c.getString("pm");
                                            pms.hashtag=c.getString("h");
                                            pms.karbar=c.getInt("k");
                                            pms.link=c.getString("l");
                                            pms.datesend=c.getString("ds");
                                            pms.datenow=c.getString("dn");
                                            pms.pmimage=c.getString("pi");
                                            pms.pmlike=c.getInt("pl");
                                            pms.pmnazar=c.getInt("pn");
                                            pms.islike=c.getString("il");
                                            pms.kusername=c.getString("ku");
                                            pms.kimageuser=c.getString("ki");
                                            pms.lastlogin=c.getString("ll");
                                            pms.klastlogin=c.getString("kl");
                                            // Reads key "pl" again, the same key as pmlike, this
                                            // time as a string.
                                            pms.plastlogin=c.getString("pl");
                                            pms.colorbox=c.getInt("cb");
                                            pms.colortxt=c.getInt("ct");
                                            pms.kcolorbox=c.getInt("kcb");
                                            pms.kcolortxt=c.getInt("kct");
                                            pms.command=c.getInt("c");
                                            pms.videoid=c.getInt("v");
                                            pms.videotitle=c.getString("vt");
                                            pms.videoposter=c.getString("vp");
                                            pms.videoframe=c.getString("vf");
                                            pms.videoduration=c.getInt("vd");
                                            pms.videosize=c.getInt("vs");
                                            pms.post=c.getInt("po");
                                            pms.pusername=c.getString("pu");
                                            pms.pimageuser=c.getString("piu");
                                            pms.ppost=c.getString("pp");
                                            pms.pcolorbox=c.getInt("pcb");
                                            pms.pcolortxt=c.getInt("pct");
                                            pms.music=c.getString("m");
                                            pms.usernamedel=c.getString("und");
                                            alarmpm.add(pms);// add new item
                                        }
                                        adapter.notifyDataSetChanged();
                                    }catch (JSONException e){e.printStackTrace();}
							     }
					            // Error reply: shows the retry text and button, and steps
					            // partpmedit back so the next scroll load asks for the same page.
					            if (result.contains("code"))
					            {
		        					textview.setVisibility(View.VISIBLE);
		        					repeat.setVisibility(View.VISIBLE);
		        					String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
		        					textview.setText(text);
		        		            if(partpmedit>0){
		        		                partpmedit-=1;
		        		            }
					            }
                                // Runs after the branches for any current reply that raised no
                                // exception, releasing the spinner and the scroll guard.
                                loading.setVisibility(View.GONE);
                                isLoading = false;
							} catch (Exception ex) {ex.printStackTrace();}
						}
					});
				}
			}).start();
		} catch (Exception ex) {ex.printStackTrace();}
	}
}
