/*
 * Shows a grid of store stickers that is filled page by page from server requests. onCreate wires
 * the views and sends the first request with part 0. The grid's scroll listener asks for the next
 * part when the user nears the end, and the retry icon clears the list and starts again from part
 * 0. Every request goes through StickerData, which calls Commands.stickerdata on a worker thread
 * and handles the reply back on the main thread. The fields part, isLoading and lastItemPosition
 * are shared by these paths and decide whether another page may be requested.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerView extends ActionBarApplication
{
	private GridView stickerView;
	/**
	 * Set before a page request and cleared when its reply is handled, so scrolling cannot start a
	 * second request while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * A new page is requested only when the last visible position passes this value; it is raised
	 * past the list end once the server returns an empty page.
	 */
	private int lastItemPosition;
	private ArrayList<StickerItem> stickerData;
	private StickerAdapter stickerAdapter;
	private GifMovieView loading;
	private ImageView repeat;
	private TextView textview;
	/**
	 * Zero-based page index sent as the part parameter; it is incremented before each scroll load
	 * and stepped back when that page comes back empty or failed.
	 */
	private int part;
	/**
	 * Form parameters of the next request; a fresh list is built for each request instead of
	 * editing this one, because the worker thread reads it.
	 */
	private ArrayList<NameValuePair> paramsupport;
	private TextView mysticker, storesticker;
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so the inflated layout
		// uses it.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickerview_gridview);
		
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		
		setActionBar2("فروشگاه استیکر");
		
		loading = (GifMovieView) findViewById(R.id.loading);
		loading.setMovieResource(R.drawable.loading);
		
		textview = (TextView) findViewById(R.id.textView);
		textview.setTypeface(G.sansl);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		repeat = (ImageView) findViewById(R.id.repeat);
		
		// These stay hidden until a request is running or has failed.
		loading.setVisibility(View.GONE);
		textview.setVisibility(View.GONE);
		repeat.setVisibility(View.GONE);
		
		mysticker = (TextView) findViewById(R.id.mysticker);
		mysticker.setTypeface(G.sansl);
		mysticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		
		storesticker = (TextView) findViewById(R.id.storesticker);
		storesticker.setTypeface(G.sansl);
		storesticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		storesticker.setVisibility(View.GONE);
		
		mysticker.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Closes this screen and starts the MySticker activity in its place.
				finish();
				Intent intent = new Intent(StickerView.this, MySticker.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		stickerView = (GridView) findViewById(R.id.stickerView);
		stickerData = new ArrayList<StickerItem>();
		stickerAdapter = new StickerAdapter(stickerData);
		stickerView.setAdapter(stickerAdapter);
		stickerData.clear();
		lastItemPosition = 0;
		part = 0;
		
		paramsupport = new ArrayList<NameValuePair>();
		
		paramsupport.add(new BasicNameValuePair("email", G.emails));
		paramsupport.add(new BasicNameValuePair("password", G.passwords));
		paramsupport.add(new BasicNameValuePair("part", "" + part));
		paramsupport.add(new BasicNameValuePair("tag", "0"));
		
		StickerData();
		stickerView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int mLastFirstVisibleItem;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
			
			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				
				// Only a forward scroll, where the first visible item has moved down, can trigger
				// a load.
				if (mLastFirstVisibleItem < firstVisibleItem)
				{
					int lastItem = firstVisibleItem + visibleItemCount;
					// More pages load only once at least 30 items are in the grid, so a shorter
					// first page never triggers further requests.
					if (stickerAdapter.getCount() >= 30)
					{
						// Example: with 30 items, first visible 20 and 6 visible, lastItem is 26,
						// which is above 21, so the next part is requested unless a load is
						// running or 26 does not exceed lastItemPosition.
						if (lastItem > stickerAdapter.getCount() - 9 && !isLoading && lastItem > lastItemPosition)
						{
							isLoading = true;
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							part++;
							paramsupport = new ArrayList<NameValuePair>();
							paramsupport.add(new BasicNameValuePair("email", G.emails));
							paramsupport.add(new BasicNameValuePair("password", G.passwords));
							paramsupport.add(new BasicNameValuePair("part", "" + part));
							paramsupport.add(new BasicNameValuePair("tag", "0"));
							StickerData();
						}
					}
				}
				mLastFirstVisibleItem = firstVisibleItem;
				
			}
		});
		repeat.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				// Starts over by resetting the list, threshold and page index, so the request
				// fetches part 0 and shows the full-screen loading animation.
				stickerData.clear();
				stickerAdapter.notifyDataSetChanged();
				lastItemPosition = 0;
				part = 0;
				paramsupport = new ArrayList<NameValuePair>();
				paramsupport.add(new BasicNameValuePair("email", G.emails));
				paramsupport.add(new BasicNameValuePair("password", G.passwords));
				paramsupport.add(new BasicNameValuePair("part", "" + part));
				paramsupport.add(new BasicNameValuePair("tag", "0"));
				// ارسال اطلاعات برای دریافت اطلاعات جدید
				StickerData();
				
			}
		});
	}
	
	private void StickerData()
	{
		try
		{
			// The first page shows the loading animation; later pages only show a toast so the
			// grid stays usable.
			if (part == 0)
			{
				loading.setVisibility(View.VISIBLE);
			}
			else
			{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}
			
			// Created on the calling main thread, so the posted reply handler runs there and may
			// update the views.
			final Handler mHandler = new Handler();
			Thread mThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Blocking network call, run on the worker thread.
					final String result = Commands.stickerdata(paramsupport);
					
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// An empty array means no more pages. The threshold is set 25 past
								// the item count, for example 40 items gives 65, which lastItem,
								// at most the count, never exceeds, so scrolling stops requesting
								// until retry resets it. Part is stepped back to the last page
								// that had data.
								if (result.contains("[]"))
								{
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = stickerAdapter.getCount() + 25;
									if (part > 0)
									{
										part--;
									}
								}
								
								// Replies holding sticker paths are parsed as a JSON array; each
								// object becomes a StickerItem appended after the items already
								// shown, with the download base prefixed to its adrees value.
								if (result.contains("\\/Stikers\\/"))
								{
									try
									{
										final JSONArray pm = new JSONArray(result);
										for (int i = 0; i < pm.length(); i++)
										{
											final JSONObject object = pm.getJSONObject(i);
											StickerItem stickeritem = new StickerItem();
											stickeritem.id = object.getInt("id");
											stickeritem.name = object.getString("name");
											stickeritem.adrees = G.DOWNLOADSTICKER + object.getString("adrees");
											stickeritem.number = object.getInt("number");
											stickeritem.price = object.getInt("price");
											stickeritem.userbuy = object.getInt("userbuy");
											stickeritem.active = object.getInt("active");
											stickeritem.buys = object.getInt("buys");
											stickerData.add(stickeritem);
										}
										stickerAdapter.notifyDataSetChanged();
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
								// A reply containing code is treated as a failed download and
								// shows the message with the retry icon.
								if (result.contains("code"))
								{
									// خطا در دریافت اطلاعات اینترنت
									
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									// Undo the increment made before the request, so the next
									// scroll asks for the failed part again.
									if (part > 0)
									{
										part--;
									}
									
								}
								
								// Runs for every reply that reaches this point, so a later scroll
								// may load again.
								loading.setVisibility(View.GONE);
								isLoading = false;
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			});
			mThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
