/*
 * Fragment that lists StructNazar user entries page by page. onCreateView inflates the layout and
 * asks for page 0; scrolling near the end of the list asks for the next page and the repeat button
 * restarts from page 0, each by rebuilding paramsmanagelist and calling readmanagelist. That
 * method runs Commands.readmanagelist on a new thread, then on the UI thread reads the reply from
 * the static Commands.resultreadmanagelist and appends rows, ends paging or shows the retry
 * prompt. Requests carry no id, so every reply is applied when it arrives.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListManage extends Fragment{
	private View managelist;
	private PullToRefreshListView lstmanagelist;
	private TextView textview;
	private ImageView repeat;
	private GifMovieView loading;
	
	/**
	 * Previous first visible index; only a larger one, a downward scroll, can start a load.
	 */
	private int mLastFirstVisibleItem = 0;
	/**
	 * Set when a scroll load starts and cleared after any reply, so scrolling starts one page load
	 * at a time.
	 */
	private boolean pl_isLoading = false;
	/**
	 * Row count when the last page arrived; the visible end must pass it to load again, and an
	 * empty reply puts it 25 rows past the count.
	 */
	private int pl_lastItemPosition = 0;
	/**
	 * Zero-based page index sent as "part"; stepped back after an error or empty reply.
	 */
	private int pl_part;
	private AdapterUser adapterlist;
	private ArrayList<NameValuePair> paramsmanagelist;
	
	private StructNazar pmsml;
	private ArrayList<StructNazar> pmsmlv = new ArrayList<StructNazar>();
	
	@Override 
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{
			managelist = inflater.inflate(R.layout.managelist_frag, container, false);	
			
			loading = (GifMovieView)managelist.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			
			textview = (TextView) managelist.findViewById(R.id.textView);
			repeat = (ImageView) managelist.findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			
			lstmanagelist = (PullToRefreshListView) managelist.findViewById(R.id.pull_to_refresh_followuser);
			// Rows come from pmsmlv, which the reply handler appends to before
			// notifyDataSetChanged.
			adapterlist = new AdapterUser(pmsmlv);
			lstmanagelist.setAdapter(adapterlist);
			
			pmsmlv.clear();
			pl_lastItemPosition = 0;
			pl_part = 0;
			
			paramsmanagelist = new ArrayList<NameValuePair>();
			paramsmanagelist.add(new BasicNameValuePair("part", ""+pl_part));
			paramsmanagelist.add(new BasicNameValuePair("password", G.passwords));
			paramsmanagelist.add(new BasicNameValuePair("email", G.emails));
			readmanagelist();
			
			// load the next page when scrolling down near the end of the list
			lstmanagelist.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: with 30 rows and items 20 to 27 visible, lastItem is 28, above
					// 30-10=20; if idle and 28 exceeds pl_lastItemPosition, pl_part goes up and
					// the next page is asked for. Fewer than 15 rows never loads more.
					if (mLastFirstVisibleItem < firstVisibleItem) {
						final int lastItem = firstVisibleItem + visibleItemCount;
						if(adapterlist.getCount()>=15){
							if (lastItem > adapterlist.getCount()-10) {
								if(!pl_isLoading){
									if(lastItem > pl_lastItemPosition){
										pl_isLoading = true;
										textview.setVisibility(View.GONE);
										repeat.setVisibility(View.GONE);
										pl_part++;

										paramsmanagelist = new ArrayList<NameValuePair>();
										paramsmanagelist.add(new BasicNameValuePair("part", ""+pl_part));
										paramsmanagelist.add(new BasicNameValuePair("password", G.passwords));
										paramsmanagelist.add(new BasicNameValuePair("email", G.emails));
										readmanagelist();
									}
								}
							}
						}
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});
			
			// Shown only after an error reply; clears the rows and reloads from page 0.
			repeat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					pmsmlv.clear();
					adapterlist.notifyDataSetChanged();
					pl_lastItemPosition = 0;
					pl_part = 0;

					paramsmanagelist = new ArrayList<NameValuePair>();
					paramsmanagelist.add(new BasicNameValuePair("part", ""+pl_part));
					paramsmanagelist.add(new BasicNameValuePair("password", G.passwords));
					paramsmanagelist.add(new BasicNameValuePair("email", G.emails));
					readmanagelist();
				}
			});
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	    return managelist;
	}
	private void readmanagelist(){
		try {
			if (pl_part == 0) {
				loading.setVisibility(View.VISIBLE);
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
			}

			// Created on the UI thread that calls this, so the posted reply handling can update
			// views.
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The reply is not returned; it is read afterwards from
					// Commands.resultreadmanagelist, a static field shared by all calls.
					Commands.readmanagelist(paramsmanagelist);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The raw reply is tested by substrings; any reply containing "u" is
							// parsed as a JSON array of rows with short keys.
							if(Commands.resultreadmanagelist.contains("u") == true){
								// Recorded before appending, so it is the row count before this
								// page.
								pl_lastItemPosition = adapterlist.getCount();
								JSONArray pm = null;
								try {
									pm = new JSONArray(Commands.resultreadmanagelist);
									for(int i=0;i<pm.length();i++){
										JSONObject object = pm.getJSONObject(i);
										pmsml = new StructNazar();
										pmsml.userid = object.getInt("u");
										pmsml.username = object.getString("un");
										pmsml.imageuser = object.getString("iu");
										pmsml.datenow = object.getString("dn");
										pmsml.followid = object.getInt("f");
										pmsml.lastlogin = object.getString("ll");
										pmsml.colorbox = object.getInt("cb");
										pmsml.colortxt = object.getInt("ct");
										pmsml.idfont = object.getInt("ef");
										pmsml.points = object.getInt("p");
										pmsml.admin = object.getInt("a");
										pmsmlv.add(pmsml);
									}
								} catch (JSONException e) {e.printStackTrace();}
								// Outside the inner try, so rows parsed before a JSONException are
								// still shown.
								adapterlist.notifyDataSetChanged();
							}
							if(Commands.resultreadmanagelist.contains("code") == true){
								textview.setVisibility(View.VISIBLE);
								repeat.setVisibility(View.VISIBLE);
								String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
								textview.setText(text);

								if (pl_part > 0)
									pl_part--;
							}
							// an empty array means there are no more pages
							if(Commands.resultreadmanagelist.contains("[]") == true){
								G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
								// Example: with 40 rows the threshold becomes 65, which stops
								// scroll loading until the list is reset.
								pl_lastItemPosition = adapterlist.getCount()+25; 

								if (pl_part > 0){
									pl_part--;
								}
							}
							// Runs for every reply, so the spinner hides and scroll loading can
							// start again.
							loading.setVisibility(View.GONE);
							pl_isLoading = false;
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
