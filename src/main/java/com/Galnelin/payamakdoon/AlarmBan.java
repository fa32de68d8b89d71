/*
 * Shows a paged, searchable list of users fetched from the server through Commands.readuserban,
 * sending the credentials held in G with each request. onCreateView wires the views, builds the
 * request parameters and starts the first load. The scroll listener, the retry image and the
 * search image each rebuild paramssearchbar and call readuserban again. readuserban runs the
 * blocking call on a new thread and posts the reply back through a Handler. There it is checked
 * against requestId, parsed into StructUser items appended to pmsv, and shown through
 * AdapterAlarmBan. pl_part, pl_lastItemPosition and pl_isLoading carry the paging state between
 * these calls.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class AlarmBan extends Fragment {
	
	private LinearLayout nof,srch;
	private TextView textview;
	private ImageView repeat,search;
	private EditText s01;
	private StructUser pms;
	/**
	 * Page index sent as "part". It is 0 after every reset, grows by one per scroll load, and
	 * steps back by one when a later page comes back empty or failed, so the same page is asked
	 * for again.
	 */
	private int pl_part;
	/**
	 * First visible row seen by the previous onScroll call; paging only runs while this value is
	 * rising, that is, while the user scrolls down.
	 */
	private int mLastFirstVisibleItem = 0;
	private ListView lstsearchban;
	private AdapterAlarmBan adapterpl;
	private View searchban;
	private GifMovieView loading;
	/**
	 * True from the moment a scroll load is started until its reply has been handled, so onScroll
	 * cannot start a second one meanwhile.
	 */
	private boolean pl_isLoading = false ;
	/**
	 * Counter of issued requests; each reply carries the value it was started with and is ignored
	 * once a newer request has raised it.
	 */
	private int requestId;
	/**
	 * Row count the list must scroll past before another page is requested. It is set to the
	 * adapter count when a page arrives, and to count + 25 after an empty reply, which stops
	 * paging until a reset sets it back to 0.
	 */
	private int pl_lastItemPosition = 0;
	/**
	 * Backing list shared with AdapterAlarmBan; every change must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private ArrayList<StructUser> pmsv = new ArrayList<StructUser>();
	/**
	 * Parameters for the next readuserban call; it is replaced, not edited, before each request,
	 * and the background thread reads whichever list is current when it runs.
	 */
	private ArrayList<NameValuePair> paramssearchbar;
	private int myid;
	String searchtxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			searchban = inflater.inflate(R.layout.alarmuser_frag, container,false);

			srch = (LinearLayout) searchban.findViewById(R.id.srch);
			srch.setVisibility(View.VISIBLE);

			search = (ImageView) searchban.findViewById(R.id.search);
			s01 = (EditText) (searchban.findViewById(R.id.s01));
			s01.setTypeface(G.sansl);
			s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			nof = (LinearLayout) searchban.findViewById(R.id.nof);
			
			TextView titr = (TextView) searchban.findViewById(R.id.titr);
			titr.setTypeface(G.sansl);
			titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			String title = "کاربری با این شناسه یافت نگردید ...";
			titr.setText(title);
			
			myid = G.userids;

			loading = (GifMovieView) searchban.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			textview = (TextView) searchban.findViewById(R.id.textView);
			repeat = (ImageView) searchban.findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			lstsearchban = (ListView) searchban.findViewById(R.id.listsearchuser);
			// The adapter holds pmsv itself, so clearing or appending to pmsv changes what the
			// list shows after a notify.
			adapterpl = new AdapterAlarmBan(pmsv);
			lstsearchban.setAdapter(adapterpl);

			// The first load has no typed text, so "0" is used and the server receives search 0.
			searchtxt = "0";
			
			pmsv.clear();
			pl_lastItemPosition = 0;
			pl_part = 0;
			paramssearchbar  = new ArrayList<NameValuePair>();
			paramssearchbar.add(new BasicNameValuePair("part", ""+pl_part));
			// The search text is divided by 5 with integer division before sending, e.g. "23" is
			// sent as 4 and "4" as 0.
			paramssearchbar.add(new BasicNameValuePair("search", ""+Integer.parseInt(searchtxt)/5));
			paramssearchbar.add(new BasicNameValuePair("userid", ""+myid));
			paramssearchbar.add(new BasicNameValuePair("password", G.passwords));
			paramssearchbar.add(new BasicNameValuePair("email", G.emails));	
			paramssearchbar.add(new BasicNameValuePair("okid", "ok"));	
			readuserban();
			
			lstsearchban.setOnScrollListener(new AbsListView.OnScrollListener() {

							@Override
							public void onScrollStateChanged(AbsListView view,int scrollState) {
							}

							@Override
							public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {

								// Only a downward scroll can trigger paging; the field is updated
								// at the end of every call, whatever branch runs.
								if (mLastFirstVisibleItem < firstVisibleItem) {
									int lastItem = firstVisibleItem + visibleItemCount;

									// Needs at least 15 rows, the last visible row within 10 of
									// the end, and no load running. For example, with 25 rows,
									// firstVisibleItem 12 and visibleItemCount 5, lastItem is 17,
									// which is greater than 15, so the next page is loaded.
									if (adapterpl.getCount() >= 15 && lastItem > (adapterpl.getCount() - 10) && pl_isLoading == false) {
										if (lastItem > pl_lastItemPosition) {
											pl_isLoading = true;
											textview.setVisibility(View.GONE);
											repeat.setVisibility(View.GONE);
											pl_part = pl_part + 1;

											paramssearchbar = new ArrayList<NameValuePair>();
											paramssearchbar.add(new BasicNameValuePair("part", ""+pl_part));
											paramssearchbar.add(new BasicNameValuePair("search", ""+Integer.parseInt(searchtxt)/5));
											paramssearchbar.add(new BasicNameValuePair("userid", ""+myid));
											paramssearchbar.add(new BasicNameValuePair("okid", "ok"));	
											paramssearchbar.add(new BasicNameValuePair("password", G.passwords));
											paramssearchbar.add(new BasicNameValuePair("email", G.emails));
											readuserban();
										}
									}
								}
								mLastFirstVisibleItem = firstVisibleItem;
							}
						});

			// Retry clears the list and reloads page 0 with the current searchtxt.
			repeat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					nof.setVisibility(View.GONE);
					pmsv.clear();
					adapterpl.notifyDataSetChanged();
					pl_lastItemPosition = 0;
					pl_part = 0;

					paramssearchbar  = new ArrayList<NameValuePair>();
					paramssearchbar.add(new BasicNameValuePair("part", ""+pl_part));
					paramssearchbar.add(new BasicNameValuePair("search", ""+Integer.parseInt(searchtxt)/5));
					paramssearchbar.add(new BasicNameValuePair("userid", ""+myid));
					paramssearchbar.add(new BasicNameValuePair("okid", "ok"));	
					paramssearchbar.add(new BasicNameValuePair("password", G.passwords));
					paramssearchbar.add(new BasicNameValuePair("email", G.emails));
					readuserban();
				}
			});

			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsv.clear();
					adapterpl.notifyDataSetChanged();
					pl_lastItemPosition = 0;
					pl_part = 0;
					nof.setVisibility(View.GONE);

					// Empty or non-numeric text, including a number too large for an int, falls
					// back to "0". The parse in the parameters below therefore cannot throw.
					searchtxt = s01.getText().toString();
					if (searchtxt.equals("")){
						searchtxt ="0";}
					try { Integer.parseInt(searchtxt); } catch (NumberFormatException e) { searchtxt = "0"; }

					paramssearchbar  = new ArrayList<NameValuePair>();
					paramssearchbar.add(new BasicNameValuePair("part", ""+pl_part));
					paramssearchbar.add(new BasicNameValuePair("search", ""+Integer.parseInt(searchtxt)/5));
					paramssearchbar.add(new BasicNameValuePair("userid", ""+myid));
					paramssearchbar.add(new BasicNameValuePair("okid", "ok"));	
					paramssearchbar.add(new BasicNameValuePair("password", G.passwords));
					paramssearchbar.add(new BasicNameValuePair("email", G.emails));
					readuserban();
				}
			});
		} catch (NumberFormatException e) {e.printStackTrace();}
			return searchban;
	}
	
	private void readuserban(){
		
		try {
			// A full spinner is shown only for the first page; later pages show a toast instead.
			if (pl_part==0){loading.setVisibility(View.VISIBLE);
			}else {G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);}
			
			/**	إرسال داده ها و إستقبال النتائج	*/
			final Handler mHandler = new Handler();
			// Taken on the main thread before the worker starts, so the reply can tell whether it
			// is still the latest request.
			final int request = ++requestId;
			new Thread(new Runnable()
			{
				public void run()
				{
					// Blocks on the background thread and returns this request's own reply.
					final String result = Commands.readuserban(paramssearchbar);
					// The Handler was created on the thread that called readuserban, so the reply
					// is handled there and may touch views and pmsv.
					mHandler.post(new Runnable()
					{
						public void run()
						{
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;
							// The reply is tested for "[]", "userid" and "code" separately, so
							// more than one of these blocks can run for the same reply.
							if (result.contains("[]")) {
							   pl_lastItemPosition = adapterpl.getCount() + 25;
							  
							   // With rows already shown, an empty page means the end was reached,
							   // and the page counter steps back. With no rows at all, the "nof"
							   // panel is shown instead.
							   if(pmsv.size()>0){
								   G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
								   if (pl_part>0)pl_part --;
							   }
							   else{nof.setVisibility(View.VISIBLE);}
							}
							
							if (result.contains("userid")) {
								pl_lastItemPosition = adapterpl.getCount();
								try {
									// A JSON or crypto exception stops the loop where it fails;
									// rows added before it stay in pmsv and are still shown by the
									// notify below.
									JSONArray pm = new JSONArray(result);

									for (int i = 0; i < pm.length(); i++) {
										JSONObject object = pm.getJSONObject(i);

										pms = new StructUser();
										// The user id is stored encrypted by G.crypto, not as the
										// plain value from the reply.
										pms.userid = G.crypto.armorEncrypt(object.getString("userid"));
										pms.username = object.getString("username");
										pms.desc = object.getString("desc");
										pms.imageuser = object.getString("imageuser");
										pms.imageprofile = object.getString("imageprofile");
										pms.mobile = object.getString("mobile");
										pms.point = object.getInt("point");
										pms.send = object.getInt("send");
										pms.follower = object.getInt("follower");
										pms.follow = object.getInt("follow");										
										pms.admin = object.getInt("admin");
										pms.active = object.getString("active");
										// Several fields read keys with other names (dyne from
										// managename, cboxuser from tool, city from descunactive,
										// country from dateunactive), and changing either side
										// must keep this mapping.
										pms.dyne = object.getString("managename");
										pms.cboxuser = object.getInt("tool");										
										pms.city = object.getString("descunactive");										
										pms.country = object.getString("dateunactive");										
			
										pmsv.add(pms);
									}
									
								} catch (JSONException e1) {e1.printStackTrace();} 
								  catch (InvalidKeyException e) {e.printStackTrace();}
								  catch (NoSuchAlgorithmException e) {e.printStackTrace();}
								  catch (NoSuchPaddingException e) {e.printStackTrace();}
								  catch (IllegalBlockSizeException e) {e.printStackTrace();}
								  catch (BadPaddingException e) {e.printStackTrace();}
								  catch (InvalidAlgorithmParameterException e) {e.printStackTrace();}
								
								adapterpl.notifyDataSetChanged();
							}

							// An error reply shows the message with the retry image and steps the
							// page counter back so that the failed page is requested again.
							if (result.contains("code")) {
								
								textview.setVisibility(View.VISIBLE);
								repeat.setVisibility(View.VISIBLE);
								
								String statusmsg = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
								textview.setText(statusmsg);
								
								if (pl_part>0)pl_part --;
							}
							// Runs for every reply that was not dropped, ending the spinner and
							// allowing the next scroll load.
							loading.setVisibility(View.GONE);	
							pl_isLoading = false;
						}
					});
				}
			}).start();
		} catch (final Exception e) {e.printStackTrace();} 
	}
}
