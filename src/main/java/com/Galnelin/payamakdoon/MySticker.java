/*
 * Shows sticker items in a grid that is filled page by page from the server. onCreate wires the
 * views, builds paramsupport (email, password, page number part, tag 1) and calls StickerData. The
 * retry button restarts at page 0, and scrolling down near the end asks for part+1. StickerData
 * calls Commands.stickerdata on a new thread and posts the reply to the UI thread, which parses
 * items into stickerData and updates part, lastItemPosition and isLoading. Callers rebuild
 * paramsupport first, because the worker reads that field when it runs.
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

public class MySticker extends ActionBarApplication{
	private GifMovieView loading;
	private TextView textview;
	private ImageView repeat;
	private GridView stickerView;
	private TextView mysticker;
	private TextView storesticker;
	private StickerAdapter stickerAdapter;
	private ArrayList<StickerItem> stickerData;
	private boolean isLoading = false;
	/**
	 * lastItemPosition gates scroll loads the same way a page threshold does: loads start only
	 * while the visible end is past it. part is the zero-based page number sent to the server.
	 */
	private int lastItemPosition,part = 0;
	/**
	 * Rebuilt before each StickerData call so that part goes out with its current value.
	 */
	private ArrayList<NameValuePair> paramsupport;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickerview_gridview);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this,1);
		setActionBar2("استیکرهای من");
		
		loading = (GifMovieView) findViewById(R.id.loading);
		loading.setMovieResource(R.drawable.loading);
		textview = (TextView) findViewById(R.id.textView);
		textview.setTypeface(G.sansl);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		repeat = (ImageView) findViewById(R.id.repeat);
		loading.setVisibility(View.GONE);
		textview.setVisibility(View.GONE);
		repeat.setVisibility(View.GONE);
		
		mysticker = (TextView) findViewById(R.id.mysticker);
		mysticker.setTypeface(G.sansl);
		mysticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		storesticker = (TextView) findViewById(R.id.storesticker);
		storesticker.setTypeface(G.sansl);
		storesticker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mysticker.setVisibility(View.GONE);
		storesticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This screen finishes before the store screen starts, so it is removed from the
				// back stack.
				finish();
				Intent iActivity = new Intent(MySticker.this, StickerView.class);
				iActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iActivity);
			}
		});
		
		stickerView = (GridView) findViewById(R.id.stickerView);
		stickerData = new ArrayList<StickerItem>();
		// The adapter is built on stickerData, which later replies append to before notifying it.
		stickerAdapter = new StickerAdapter(stickerData);
		stickerView.setAdapter(stickerAdapter);
		stickerData.clear();
		lastItemPosition = 0;
		part = 0;
		paramsupport = new ArrayList<NameValuePair>();
		paramsupport.add(new BasicNameValuePair("email", G.emails));
		paramsupport.add(new BasicNameValuePair("password",G.passwords));
		paramsupport.add(new BasicNameValuePair("part", part + ""));
		paramsupport.add(new BasicNameValuePair("tag", "1"));

		StickerData();

		stickerView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mLastFirstVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// load the next part when scrolling down near the end of the grid
				if (mLastFirstVisibleItem < firstVisibleItem) {
					final int lastItem = firstVisibleItem + visibleItemCount;
					// Grids with fewer than 30 items never page. Example: 40 items, first visible
					// 24, 12 visible gives lastItem 36, above 40-9=31. A load then starts if none
					// is pending and 36 exceeds lastItemPosition.
					if (stickerAdapter.getCount() >=30) {
						if (lastItem > stickerAdapter.getCount() - (9)) {
							if (!isLoading) {
								if (lastItem > lastItemPosition) {
									// Cleared only in the posted reply handler, so no second
									// scroll load starts while one is pending.
									isLoading = true;
									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									part += 1;
									paramsupport = new ArrayList<NameValuePair>();
									paramsupport.add(new BasicNameValuePair("email", G.emails));
									paramsupport.add(new BasicNameValuePair(
											"password", G.passwords));
									paramsupport.add(new BasicNameValuePair("part", part + ""));
									paramsupport.add(new BasicNameValuePair("tag", "1"));
									StickerData();
								}
							}
						}
					}
				}
				// Stored on every call so that only downward scrolls (first visible index growing)
				// can trigger a load.
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				// Retry drops everything already shown and reloads from page 0.
				stickerData.clear();
				stickerAdapter.notifyDataSetChanged();
				lastItemPosition = 0;
				part = 0;
				paramsupport = new ArrayList<NameValuePair>();
				paramsupport.add(new BasicNameValuePair("email", G.emails));
				paramsupport.add(new BasicNameValuePair("password",G.passwords));
				paramsupport.add(new BasicNameValuePair("part", part + ""));
				paramsupport.add(new BasicNameValuePair("tag", "1"));
				StickerData();
			}
		});
	}
	
	private void StickerData() {
		try {
			// Page 0 shows the full-screen loading animation; later pages only show a toast.
			if (part==0) {
				loading.setVisibility(View.VISIBLE);
			}else{
				G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
			}
			// Created on the calling UI thread, so the posted reply handler runs there and may
			// touch views and the adapter.
			final Handler mHandler = new Handler();
			Thread readsticker = new Thread(new Runnable() {
				public void run() {
					final String result = Commands.stickerdata(paramsupport);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								// An empty array marks the end of the data. Example: at 60 items
								// lastItemPosition becomes 85, so scrolling starts no load until
								// lastItem passes 85; part is rolled back.
								if (result.contains("[]")) {
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = stickerAdapter.getCount()+ 25;
									if (part>0) {
										part-=1;
									}
								}
								// The Java literal is \/Stikers\/, which matches forward slashes
								// escaped with a backslash as JSON allows. Its presence marks a
								// reply that carries a page of items.
								if (result.contains("\\/Stikers\\/")) {
									try {
										JSONArray pm=new JSONArray(result);
										for (int i = 0; i <pm.length(); i++) {
											JSONObject object=pm.getJSONObject(i);
											StickerItem stickeritem = new StickerItem();
											stickeritem.id=object.getInt("id");
											stickeritem.name=object.getString("name");
											// The download base is prefixed, so adrees holds the
											// full location rather than the path the server sent.
											stickeritem.adrees=  G.DOWNLOADSTICKER+ object.getString("adrees");
											stickeritem.number=object.getInt("number");
											stickeritem.price=object.getInt("price");
											stickeritem.userbuy=object.getInt("userbuy");
											stickeritem.active=object.getInt("active");
											stickeritem.buys=object.getInt("buys");
											stickerData.add(stickeritem);
										}
										stickerAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// A reply containing "code" shows the retry text and button and rolls
								// back part, so the next scroll asks for the failed page again.
								if(result.contains("code")){
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String nameString1 = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(nameString1);
									if (part>0) {
										part-=1;
									}
								}
								// Runs for every reply whatever it contained, so the animation
								// hides and scroll paging is enabled again.
								loading.setVisibility(View.GONE);
								isLoading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			readsticker.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
