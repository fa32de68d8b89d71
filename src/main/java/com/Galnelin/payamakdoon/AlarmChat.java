/*
 * Shows a list of chat alerts fetched through Commands.readalarmchat, loaded in pages and reloaded
 * by pull-to-refresh or the retry image. Each trigger rebuilds paramsChat and calls readalarmchat.
 * That method runs the blocking call on a new thread and posts the reply to the main thread
 * through a Handler. There, stale replies are dropped by requestId and the rest are parsed into
 * StructChat items in the chat list backing AdapterAlarmChat. partChat, lastItemPositionChat and
 * isLoadingChat hold the paging state between calls.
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

public class AlarmChat extends Fragment{
	/**
	 * Set when a scroll load starts and cleared once its reply is handled, so only one scroll load
	 * runs at a time.
	 */
	private boolean isLoadingChat;
	private int requestId;
	/**
	 * Row count the list must scroll past before another page is requested; it is raised to count
	 * + 25 after an empty reply, which halts paging until a refresh or retry resets it to 0.
	 */
	private int lastItemPositionChat;
	private int partChat;
	private StructChat pmsChat;
	private ArrayList<StructChat> chat = new ArrayList<StructChat>();
	private PullToRefreshListView lstchat;
	private AdapterAlarmChat adapterChat;
	private GifMovieView loadingChat;
	private TextView textview;
	private ImageView repeat;
	private View alarmchat;
	private ArrayList<NameValuePair> paramsChat;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			alarmchat = inflater.inflate(R.layout.alarmmail_frag, container,false);

			loadingChat = (GifMovieView) alarmchat.findViewById(R.id.loading);
			loadingChat.setMovieResource(R.drawable.loading);
			loadingChat.setVisibility(View.GONE);

			lstchat = (PullToRefreshListView) alarmchat.findViewById(R.id.pull_to_refresh_listnazar);
			adapterChat = new AdapterAlarmChat(chat);
			lstchat.setAdapter(adapterChat);
			
	
			chat.clear();
			
			// The first load sends part 0, since partChat starts at zero, and chatid 0.
			paramsChat = new ArrayList<NameValuePair>();
			paramsChat.add(new BasicNameValuePair("part", ""+partChat));
			paramsChat.add(new BasicNameValuePair("chatid", "0"));//چت لیست
			paramsChat.add(new BasicNameValuePair("password", G.passwords));
			paramsChat.add(new BasicNameValuePair("email", G.emails));
			// The reply handler uses textview and repeat, which are only looked up below. This
			// works because the reply is posted to the main thread and cannot run before
			// onCreateView returns.
			readalarmchat();

			textview = (TextView) alarmchat.findViewById(R.id.textView);
			repeat = (ImageView) alarmchat.findViewById(R.id.repeat);

			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			lstchat.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				public void onRefresh() {

					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					chat.clear();
					adapterChat.notifyDataSetChanged();
					lastItemPositionChat = 0;
					partChat = 0;
					
					paramsChat = new ArrayList<NameValuePair>();
					paramsChat.add(new BasicNameValuePair("part", ""+partChat));
					paramsChat.add(new BasicNameValuePair("chatid", "0"));//چت لیست
					paramsChat.add(new BasicNameValuePair("password", G.passwords));
					paramsChat.add(new BasicNameValuePair("email", G.emails));	
					readalarmchat();

					// The refresh spinner is closed after 2000 ms whether or not the reply has
					// arrived.
					lstchat.postDelayed(new Runnable()
					{
						public void run()
						{
							lstchat.onRefreshComplete();
						}
					}, 2000);
				}
			});

			lstchat.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {}


				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

					// Unlike the user list, there is no scroll-direction check here, so any scroll
					// event near the end can start a load.
					int lastItem = firstVisibleItem + visibleItemCount;

					// Needs at least 15 rows, a last visible row within 10 of the end, and no load
					// running. With 20 rows, first 8 and 5 visible, lastItem 13 is greater than
					// 10, so the next page is requested.
					if (adapterChat.getCount() >= 15 && lastItem > (adapterChat
							.getCount() - 10) && isLoadingChat == false) {
						if (lastItem > lastItemPositionChat) {
							isLoadingChat = true;
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							partChat = partChat + 1;

							// The id of the last loaded chat is sent along with the page number;
							// with an empty list it stays 0.
							int pmidtest = 0;
							if (chat.size() > 0) {
								StructChat pmstest = chat.get(chat.size() - 1);
								pmidtest = pmstest.idchat; }
							
							paramsChat = new ArrayList<NameValuePair>();
							paramsChat.add(new BasicNameValuePair("part", ""+partChat));
							paramsChat.add(new BasicNameValuePair("chatid", ""+pmidtest));//چت لیست
							paramsChat.add(new BasicNameValuePair("password", G.passwords));
							paramsChat.add(new BasicNameValuePair("email", G.emails));
							readalarmchat();
						}
					}
				}
			});

			repeat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					chat.clear();
					adapterChat.notifyDataSetChanged();
					lastItemPositionChat = 0;
					partChat = 0;
					
					paramsChat = new ArrayList<NameValuePair>();
					paramsChat.add(new BasicNameValuePair("part", ""+partChat));
					paramsChat.add(new BasicNameValuePair("chatid", "0"));//چت لیست
					paramsChat.add(new BasicNameValuePair("password", G.passwords));
					paramsChat.add(new BasicNameValuePair("email", G.emails));
					readalarmchat();
				}
			});
		} catch (Exception e) {e.printStackTrace();}
		return alarmchat;
	}
	
	private void readalarmchat(){
		
			try {
				if (partChat==0){loadingChat.setVisibility(View.VISIBLE);
				}else {G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);}
				
				/**	إرسال داده ها و إستقبال النتائج	*/
				final Handler mHandler = new Handler();
				// Each call raises the counter on the main thread; only the reply whose number
				// still matches is applied.
				final int request = ++requestId;
				// The blocking call returns this request's own reply.
				new Thread(new Runnable()
				{
					public void run()
					{
						final String result = Commands.readalarmchat(paramsChat);
						mHandler.post(new Runnable()
						{
							public void run()
							{
								// A reply to a request that a newer one has replaced is dropped.
								if (request != requestId)
									return;
								try {
									// An empty page shows a toast and steps partChat back, even
									// when the list is empty and partChat is already 0, in which
									// case it stays 0.
									if (result.contains("[]")) {
										lastItemPositionChat = adapterChat.getCount() + 25;
										G.showCustomToast("پیام برای نمایش وجود ندارد ...", R.drawable.ic_launcher);
										if (partChat>0)partChat --;
									}

									// The page is appended after the rows already shown; a JSON
									// error stops the loop but keeps the rows already added.
									if (result.contains("userid")) {
										lastItemPositionChat = adapterChat.getCount();
										try {
											
												JSONArray pm = new JSONArray(result);
												for (int i = 0; i < pm.length(); i++) {

													JSONObject object = pm.getJSONObject(i);

													pmsChat = new StructChat();
													pmsChat.idchat = object.getInt("chatid");
													pmsChat.idgroup = object.getInt("groupid");
													pmsChat.userid = object.getInt("userid");
													pmsChat.username = object.getString("username");
													pmsChat.imageuser = object.getString("imageuser");
													pmsChat.chmatn = object.getString("chatmatn");
													pmsChat.datesend = object.getString("datesend");
													pmsChat.datenow= object.getString("datenow");
													pmsChat.lastlogin= object.getString("lastlogin");
													chat.add(pmsChat);
												}
										} catch (JSONException e1) {e1.printStackTrace();} 
										adapterChat.notifyDataSetChanged();
									}

									// An error reply shows the message with the retry image and
									// steps the page counter back, so the page is requested again.
									if (result.contains("code")) {
										
										textview.setVisibility(View.VISIBLE);
										repeat.setVisibility(View.VISIBLE);
										
										String statusmsg = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
										textview.setText(statusmsg);
										
										if (partChat>0)partChat --;
									}
									
									// Hides the first-page spinner and allows the next scroll load
									// once the reply has been handled.
									loadingChat.setVisibility(View.GONE);	
									isLoadingChat = false;
								} catch (Exception e) {e.printStackTrace();} 
							}
						});
					}
				}).start();
			} catch (final Exception e) {e.printStackTrace();} 
	}
}
