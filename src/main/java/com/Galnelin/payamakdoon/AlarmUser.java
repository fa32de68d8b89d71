/*
 * Shows a paged, scrollable list of users fetched from a server, filtered by a number typed into a
 * search box. onCreateView wires the views, builds the request parameters and loads page 0. The
 * scroll listener, the retry button and the search button each rebuild the parameter list and call
 * readalarmuser. readalarmuser runs the request on a worker thread and posts the reply back
 * through a Handler. The fields pl_part, pl_lastItemPosition, pl_isLoading and requestId are
 * shared between these paths and govern which page is requested next and whether a reply is still
 * wanted.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmUser extends Fragment{
	/**
	 * Holds the first visible row from the previous onScroll call, so the listener can tell a
	 * downward scroll from an upward one.
	 */
	private int mLastFirstVisibleItem = 0;
	private ArrayList<NameValuePair> paramssearchuser;
	String searchtxt;
	private ArrayList<StructUser> pmsv=new ArrayList<StructUser>();
	/**
	 * Set before a scroll-triggered load and cleared when its reply is handled, so only one
	 * next-page request is outstanding at a time.
	 */
	private boolean pl_isLoading=false;
	private int requestId;
	/**
	 * The scroll listener loads another page only when the last visible row passes this threshold.
	 * A reply with rows sets it to the row count, and an empty reply sets it to the count plus 25.
	 */
	private int pl_lastItemPosition=0;
	/**
	 * Zero-based page index sent as "part". It is raised before a next-page request and lowered
	 * again when that page comes back empty or failed.
	 */
	private int pl_part;
	private ImageView search,repeat;
	private LinearLayout nof,srch;
	private EditText s01;
	private GifMovieView loading;
	private TextView textview;
	private View searchuser;
	private int myid;
	private ListView lstsearchuser;
	private AdapterAlarmUser adapterpl;
	private StructUser pms;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			searchuser =inflater.inflate(R.layout.alarmuser_frag, container, false);
			srch=(LinearLayout)searchuser.findViewById(R.id.srch);srch.setVisibility(View.VISIBLE);
			search=(ImageView)searchuser.findViewById(R.id.search);
			s01=(EditText)searchuser.findViewById(R.id.s01);s01.setTypeface(G.sansl);s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			nof=(LinearLayout)searchuser.findViewById(R.id.nof);
			TextView titr=(TextView)searchuser.findViewById(R.id.titr);titr.setTypeface(G.sansl);titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);titr.setText("کاربری با این شناسه یافت نگردید ...");
			myid=G.userids;
			loading=(GifMovieView)searchuser.findViewById(R.id.loading);loading.setMovieResource(R.drawable.loading);loading.setVisibility(ProgressBar.GONE);
			textview=(TextView)searchuser.findViewById(R.id.textView);repeat=(ImageView)searchuser.findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textview.setVisibility(View.GONE);repeat.setVisibility(View.GONE);
			

			lstsearchuser=(ListView)searchuser.findViewById(R.id.listsearchuser);
			adapterpl=new AdapterAlarmUser(pmsv);
			lstsearchuser.setAdapter(adapterpl);
			// Starting from "0" makes the first load a search for 0 and keeps every later
			// Integer.parseInt call from throwing.
			searchtxt="0";
			pmsv.clear();pl_lastItemPosition=0;pl_part=0;
			paramssearchuser = new ArrayList<NameValuePair>();
			paramssearchuser.add(new BasicNameValuePair("part",""+pl_part));
			// The typed number is sent divided by 5 using integer division, so "23" sends 4 and
			// "4" sends 0.
			paramssearchuser.add(new BasicNameValuePair("search",""+((int)Integer.parseInt(searchtxt)/5)));
			paramssearchuser.add(new BasicNameValuePair("userid",""+myid));
			paramssearchuser.add(new BasicNameValuePair("password",G.passwords));
			paramssearchuser.add(new BasicNameValuePair("email",G.emails));
			paramssearchuser.add(new BasicNameValuePair("okid","ok"));
			readalarmuser();
			lstsearchuser.setOnScrollListener( new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Paging is considered only while the first visible row is moving down the
					// list.
					if(mLastFirstVisibleItem<firstVisibleItem)
					{
						final int lastItem = firstVisibleItem + visibleItemCount;
						// This needs at least 15 rows and the last visible row within 10 of the
						// end. For example, with 20 rows, first visible 8 and 5 visible, lastItem
						// is 13, which is more than 10, so a load is considered.
						if(adapterpl.getCount()>=15 && lastItem>adapterpl.getCount()-10)
						{
							if(!pl_isLoading)
							{
								// After an empty page, the threshold of count plus 25 can never be
								// passed, so automatic paging stops until a search or retry resets
								// it.
								if (lastItem > pl_lastItemPosition) 
								{
									pl_isLoading=true;
									textview.setVisibility(View.GONE);repeat.setVisibility(View.GONE);
									// The page is advanced before the request. readalarmuser
									// undoes this when the reply is empty or an error.
									pl_part=pl_part+1;
									paramssearchuser = new ArrayList<NameValuePair>();
									paramssearchuser.add(new BasicNameValuePair("part",""+pl_part));
									paramssearchuser.add(new BasicNameValuePair("search",""+((int)Integer.parseInt(searchtxt)/5)));
									paramssearchuser.add(new BasicNameValuePair("userid",""+myid));
									paramssearchuser.add(new BasicNameValuePair("okid","ok"));
									paramssearchuser.add(new BasicNameValuePair("password",G.passwords));
									paramssearchuser.add(new BasicNameValuePair("email",G.emails));
									readalarmuser();
								}
							}
						}
					}
					mLastFirstVisibleItem=firstVisibleItem;
				}
			});
			repeat.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Retry clears the list and reloads from page 0 with the current search text.
					textview.setVisibility(View.GONE);repeat.setVisibility(View.GONE);nof.setVisibility(View.GONE);pmsv.clear();adapterpl.notifyDataSetChanged();pl_lastItemPosition=0;pl_part=0;
					paramssearchuser = new ArrayList<NameValuePair>();
					paramssearchuser.add(new BasicNameValuePair("part",""+pl_part));
					paramssearchuser.add(new BasicNameValuePair("search",""+((int)Integer.parseInt(searchtxt)/5)));
					paramssearchuser.add(new BasicNameValuePair("userid",""+myid));
					paramssearchuser.add(new BasicNameValuePair("okid","ok"));
					paramssearchuser.add(new BasicNameValuePair("password",G.passwords));
					paramssearchuser.add(new BasicNameValuePair("email",G.emails));
					readalarmuser();
				}
			});
			search.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					textview.setVisibility(View.GONE);repeat.setVisibility(View.GONE);pmsv.clear();adapterpl.notifyDataSetChanged();pl_lastItemPosition=0;pl_part=0;nof.setVisibility(View.GONE);
					// Empty or non-numeric input falls back to "0", so "abc" searches as 0 and the
					// later parseInt cannot fail.
					searchtxt=s01.getText().toString();if(searchtxt.equals("")){searchtxt="0";}
					try {Integer.parseInt(searchtxt);} catch (NumberFormatException e) {searchtxt="0";}
					paramssearchuser = new ArrayList<NameValuePair>();
					paramssearchuser.add(new BasicNameValuePair("part",""+pl_part));
					paramssearchuser.add(new BasicNameValuePair("search",""+((int)Integer.parseInt(searchtxt)/5)));
					paramssearchuser.add(new BasicNameValuePair("userid",""+myid));
					paramssearchuser.add(new BasicNameValuePair("okid","ok"));
					paramssearchuser.add(new BasicNameValuePair("password",G.passwords));
					paramssearchuser.add(new BasicNameValuePair("email",G.emails));
					readalarmuser();
				}
			});
		} catch (NumberFormatException e) {e.printStackTrace();}
		return searchuser;
	}
	private void readalarmuser() {
		try {
			// The first page shows the animated loading view, while later pages show only a toast.
			if(pl_part==0){loading.setVisibility(ProgressBar.VISIBLE);}else{G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);}
			final Handler mHandler = new Handler();
			// Each call takes a new number on the UI thread. The posted reply compares it against
			// the latest number, so only the newest request's reply is applied.
			final int request = ++requestId;
			Thread mThread = new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	
			    	// The network call runs off the UI thread and reads paramssearchuser as it
			    	// stands when the thread runs.
			    	final String result = Commands.readalarmuser(paramssearchuser);

			    	// The Handler was created on the calling thread, so the reply is handled on
			    	// that thread, where touching the views and the adapter's list is allowed.
			    	mHandler.post(new Runnable() {
			            @Override
			            public void run() {
			            	// A reply to a request that a newer one has replaced is dropped.
			            	if (request != requestId)
			            		return;
			            	// The three checks below are independent ifs rather than else
			            	// branches, so one reply can trigger more than one of them.
			            	if (result.contains("[]")){
			            		pl_lastItemPosition = adapterpl.getCount()+25;
			            		// If rows already exist, the list is complete: a toast is shown
			            		// and the page is rolled back. If there are none, the "no user
			            		// found" panel is shown.
			            		if(pmsv.size()>0){G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);if(pl_part>0){pl_part=pl_part-1;}}
			            		else{nof.setVisibility(View.VISIBLE);}
			            	}
			            	// The threshold is set to the current count before rows are appended.
			            	// The next page can then load once scrolling passes the old end.
			            	if (result.contains("userid")) {
			            		pl_lastItemPosition = adapterpl.getCount();
			        			try {
			        				JSONArray pm = new JSONArray(result);
			        				for (int i = 0; i < pm.length(); i++) {
										JSONObject object = pm.getJSONObject(i);
										pms=new StructUser();
			        					// Only userid is encrypted with G.crypto before being
			        					// stored; the other fields are copied as received.
			        					pms.userid=G.crypto.armorEncrypt(object.getString("userid"));
			        					pms.username=object.getString("username");
			        					pms.password=object.getString("password");
			        					pms.email=object.getString("email");
			        					pms.desc=object.getString("desc");
			        					pms.imageuser=object.getString("imageuser");
			        					pms.imageprofile=object.getString("imageprofile");
			        					pms.mobile=object.getString("mobile");
			        					pms.point=object.getInt("point");
			        					pms.send=object.getInt("send");
			        					pms.follower=object.getInt("follower");
			        					pms.follow=object.getInt("follow");
			        					pms.admin=object.getInt("admin");
			        					pms.active=object.getString("active");
			        					pms.city=object.getString("version");
			        					pms.car=object.getString("macid");
			        					pms.country=object.getString("and_ver");
			        					pms.degree=object.getString("device_model");
			        					pms.dyne=object.getString("managename");
			        					// Rows are appended, not replaced, so each page extends
			        					// the list.
			        					pmsv.add(pms);
			        				}
			        			} catch (JSONException e) {
			        				e.printStackTrace();
			        			} catch (InvalidKeyException e) {
			        				e.printStackTrace();
			        			} catch (NoSuchAlgorithmException e) {
			        				e.printStackTrace();
			        			} catch (NoSuchPaddingException e) {
			        				e.printStackTrace();
			        			} catch (IllegalBlockSizeException e) {
			        				e.printStackTrace();
			        			} catch (BadPaddingException e) {
			        				e.printStackTrace();
			        			} catch (InvalidAlgorithmParameterException e) {
			        				e.printStackTrace();
			        			}
			            		adapterpl.notifyDataSetChanged();
			            	}
			            	// A reply containing "code" shows the retry controls and rolls back
			            	// the page, so the next attempt asks for the same page again.
			            	if (result.contains("code")){
			            		textview.setVisibility(View.VISIBLE);repeat.setVisibility(View.VISIBLE);
			            		String txt="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";textview.setText(txt);
			            		if(pl_part>0){pl_part=pl_part-1;}
			            	}
			            	// This runs for every reply that is still current, even one matching
			            	// none of the checks, so the loading flag is always released.
			            	loading.setVisibility(ProgressBar.GONE);pl_isLoading=false;
			            }
			    	});
			    }
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
