/*
 * Shows one of three post lists kept in the shared G lists (G.newpm, G.newmypm and G.newmepm),
 * chosen with the chkol, chmy and chme tabs, and stores the chosen tab in the "Prefs" shared
 * preferences. newpm, mypm and mepm fetch one page on a worker thread, using pmid 0 for a first
 * page or the last item's pmid for later ones. On the main thread they parse the JSON array reply
 * into StructMatn items, append them to the list, and keep the raw text as a cache that is shown
 * when the server reports an error. newuppm and myuppm send the first item's pmid instead and
 * insert newer posts at the top. listRefresh starts them from swipe-to-refresh, from a one-minute
 * handler loop that runs between onResume and onPause, and after each finished page load. The
 * scroll listener hides and restores the floating buttons and asks for the next page near the end
 * of the list; isLoading and lastItemPosition gate paging and refresh, and requestId lets a reload
 * discard replies to earlier page requests.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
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

/**
 * A single onRefresh method below serves both refresh-listener interfaces.
 */
public class NewPm extends Fragment implements PullToRefreshListView.OnRefreshListener,
        SwipeRefreshLayout.OnRefreshListener {

	private View newpm;
	private PullToRefreshListView lstContent;
	/**
	 * Rebuilt as an AdapterPm over the G list of the selected tab. The fetch methods call
	 * notifyDataSetChanged on it after each item they add, so it must wrap the same list they
	 * fill.
	 */
	private ArrayAdapter adapter;
	/**
	 * Request parameters built just before each fetch: userid, the constant okid "ok" and the pmid
	 * cursor. newpm, mypm and mepm capture the list reference when they are called, while newuppm
	 * and myuppm read the field again on their worker thread.
	 */
	private ArrayList<NameValuePair> paramspart;
	/**
	 * lastItemPosition is the paging threshold: a next-page request is made only once the last
	 * visible index passes it. pmidnew and pmidmy hold the first item's pmid for listRefresh;
	 * G.pmidnew and G.pmidmy hold the last item's pmid for paging.
	 */
	private int myid, lastItemPosition = 0, pmidnew, pmidmy;
	private StructMatn pms;
	private ImageView newpmkey, repeat, repeat2;
	private TextView textview, txtnewpost;
	private Animation zoomin, zoomout;
	/**
	 * Flip-flop flags that make zoomout play once per hide and zoomin once per show, while
	 * setVisibility is still applied on every scroll event.
	 */
	private int tagon = 0, tagoff = 0;
	private GifMovieView loading;
	/**
	 * Static field, reassigned to the newly inflated layout each time onCreateView runs.
	 */
	private static SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Created on the main thread in onCreateView, so both repeating runnables run there. onResume
	 * and onPause use it, so onCreateView must have reached its creation without throwing.
	 */
	private Handler mHandlerRefresh;
	/**
	 * True from a paging or reload request until its reply has been handled; while it is set, both
	 * listRefresh and the paging test skip.
	 */
	private boolean isLoading = false;
	/**
	 * Only the two reload buttons increment it. newpm, mypm and mepm capture it and drop their
	 * reply if it has changed, so tab switches and paging never make an earlier reply stale.
	 */
	private int requestId;
	private TextView chkol, chmy, chme;
	/**
	 * After any tab click exactly one of these is 1. The reload buttons and listRefresh act on
	 * every tab whose flag is 1.
	 */
	private int ichkol = 0, ichmy = 0, ichme = 0;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 * First visible position from the previous onScroll call; comparing the new position with it
	 * tells a downward scroll, an upward scroll and a pause apart. newuppm and myuppm shift it
	 * when they move the selection.
	 */
	private int mLastFirstVisibleItem;
	/**
	 * Raw JSON array text of every page received for each tab since its last first-page load,
	 * mirrored into preferences under the same keys.
	 */
	private String lastviewnew, lastviewmy, lastviewme;
	private LinearLayout srch;
	/**
	 * Position and pixel offset of the first visible row, captured just before posts are inserted
	 * at the top so the same row can be restored.
	 */
	private int index, top;
	/**
	 * Read from the "refreshlist" preference in onResume with a default of true. It is false until
	 * then, and while it is false listRefresh does nothing.
	 */
	private boolean refreshlists;
	/**
	 * Delay in milliseconds for both repeating runnables: 60000 ms, one minute.
	 */
	private int mInterval = 60000;

	/**
	 * Builds the view, restores the selected tab from preferences, starts a first-page fetch for a
	 * tab that has never loaded, and wires the tab, reload, banner, compose and scroll listeners.
	 * Any exception is printed, and the inflated view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try{
			newpm = inflater.inflate(R.layout.newpm_frag, container, false);
			srch = newpm.findViewById(R.id.srch);
			chkol = newpm.findViewById(R.id.chkol);
			chmy = newpm.findViewById(R.id.chmy);
			chme = newpm.findViewById(R.id.chme);
			chkol.setTypeface(G.sansm);
			chkol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			chmy.setTypeface(G.sansm);
			chmy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			chme.setTypeface(G.sansm);
			chme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			// Besides the three tab flags, this file holds the three list caches and the
			// refreshlist switch.
			shared = getActivity().getSharedPreferences("Prefs", Activity.MODE_PRIVATE);

			// Sent as userid in every request; mepm also sends it as myid.
			myid = G.userids;

			// Empty when nothing has been cached. Later pages are appended to these fields, so
			// they must start from the stored text.
			lastviewnew = shared.getString("lastviewnew","");
			lastviewmy = shared.getString("lastviewmy","");
			lastviewme = shared.getString("lastviewme","");

			// Swipe-to-refresh calls onRefresh below.
			swipeRefreshLayout = newpm.findViewById(R.id.container_items);
			lstContent = newpm.findViewById(R.id.pull_to_refresh_listview);
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setRefreshing(false);

			mHandlerRefresh = new Handler();

			// With nothing stored, chkol is selected and the other two tabs are off.
			ichkol = shared.getInt("chkol",1);
			ichmy = shared.getInt("chmy",0);
			ichme = shared.getInt("chme",0);

			textview = newpm.findViewById(R.id.textView);
			repeat = newpm.findViewById(R.id.repeat);
			repeat2 = newpm.findViewById(R.id.repeat2);
			newpmkey = newpm.findViewById(R.id.newpm);
			// Kept hidden until the one-second timer below zooms them in.
			newpmkey.setVisibility(View.INVISIBLE);
			repeat2.setVisibility(View.INVISIBLE);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			txtnewpost = newpm.findViewById(R.id.newpost);
			txtnewpost.setTypeface(G.sans);
			txtnewpost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			txtnewpost.setBackgroundColor(G.DefaultText);

			// G.newpost counts the posts inserted at the top since the banner was last cleared.
			// Because it lives in G, the banner comes back with its count when this view is
			// rebuilt.
			if(G.newpost > 0){
				txtnewpost.setText(G.newpost + " تلگراف جدید رسید ...");
				txtnewpost.setVisibility(View.VISIBLE);
			}
			else{
				txtnewpost.setVisibility(View.GONE);
			}

			zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
			// A repeat count of 1 makes each animation play twice.
			zoomin.setRepeatCount(1);

			zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
			zoomout.setRepeatCount(1);

			loading = newpm.findViewById(R.id.loading);
			// The spinner is shown only during first-page loads; later pages show a toast instead.
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			// All tabs get neutral colours first; the block for the selected tab below then
			// inverts its own colours.
			chkol.setBackgroundColor(G.DefaultText);
			chmy.setBackgroundColor(G.DefaultText);
			chme.setBackgroundColor(G.DefaultText);
			chkol.setTextColor(G.DefaultTheme);
			chmy.setTextColor(G.DefaultTheme);
			chme.setTextColor(G.DefaultTheme);

			// show the floating buttons after a short delay
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {}

				public void onFinish() {
					newpmkey.startAnimation(zoomin);
					newpmkey.setVisibility(View.VISIBLE);
					repeat2.startAnimation(zoomin);
					repeat2.setVisibility(View.VISIBLE);
					srch.startAnimation(zoomin);
					srch.setVisibility(View.VISIBLE);
				}
			}.start();

			// The three blocks are not exclusive. If more than one stored flag is 1, each of those
			// tabs loads its list if needed, and the adapter of the last matching block is the one
			// attached below.
			if(ichkol==1){
				chkol.setBackgroundColor(G.DefaultDark);
				chmy.setBackgroundColor(G.DefaultText);
				chme.setBackgroundColor(G.DefaultText);
				chkol.setTextColor(G.DefaultText);
				chmy.setTextColor(G.DefaultTheme);
				chme.setTextColor(G.DefaultTheme);

				adapter = new AdapterPm(G.newpm);

				// G.firstpm is never set back to 0 here, so this first-page fetch runs once per
				// process, and later views reuse whatever G.newpm already holds. The list is
				// cleared and the cursor set to 0 so that newpm treats the reply as a first page.
				if(G.firstpm==0){
					G.firstpm = 1;
					G.newpm.clear();
					G.pmidnew = 0;
					lastItemPosition = 0;
					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("userid", "" + myid));
					paramspart.add(new BasicNameValuePair("okid", "ok"));
					paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidnew));
					newpm();
				}
			}
			if(ichmy==1){
				chkol.setBackgroundColor(G.DefaultText);
				chmy.setBackgroundColor(G.DefaultDark);
				chme.setBackgroundColor(G.DefaultText);
				chmy.setTextColor(G.DefaultText);
				chkol.setTextColor(G.DefaultTheme);
				chme.setTextColor(G.DefaultTheme);

				adapter = new AdapterPm(G.newmypm);

				if(G.firstmypm==0){
					G.firstmypm = 1;
					G.newmypm.clear();
					G.pmidmy = 0;
					lastItemPosition = 0;
					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("userid", "" + myid));
					paramspart.add(new BasicNameValuePair("okid", "ok"));
					paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidmy));
					mypm();
				}
			}
			if(ichme==1){
				chkol.setBackgroundColor(G.DefaultText);
				chmy.setBackgroundColor(G.DefaultText);
				chme.setBackgroundColor(G.DefaultDark);
				chme.setTextColor(G.DefaultText);
				chmy.setTextColor(G.DefaultTheme);
				chkol.setTextColor(G.DefaultTheme);

				adapter = new AdapterPm(G.newmepm);

				if(G.firstmepm==0){
					G.firstmepm = 1;
					G.newmepm.clear();
					G.pmidme = 0;
					lastItemPosition = 0;
					paramspart = new ArrayList<NameValuePair>();
					paramspart.add(new BasicNameValuePair("userid", "" + myid));
					paramspart.add(new BasicNameValuePair("okid", "ok"));
					paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidme));
					mepm();
				}
			}

			// One adapter is attached at a time; the tab listeners replace it when the user
			// switches tabs.
			lstContent.setAdapter(adapter);
			
			// Selecting a tab restyles the three buttons and stores the choice. It also hides the
			// error line and the new-posts banner and swaps the adapter to that tab's G list. The
			// paging threshold resets to 0, and a fetch starts only if the tab has never loaded.
			chkol.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					chkol.setBackgroundColor(G.DefaultDark);
					chmy.setBackgroundColor(G.DefaultText);
					chme.setBackgroundColor(G.DefaultText);
					chkol.setTextColor(G.DefaultText);
					chmy.setTextColor(G.DefaultTheme);
					chme.setTextColor(G.DefaultTheme);

					ichkol = 1;
					ichmy = 0;
					ichme = 0;
					editor = shared.edit();
					editor.putInt("chkol",ichkol);
					editor.putInt("chmy",ichmy);
					editor.putInt("chme",ichme);
					// apply writes to disk asynchronously; after this, the fragment reads the
					// in-memory flags above, not the stored ones.
					editor.apply();

					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					// Switching tabs discards the count of new posts.
					G.newpost = 0;
					txtnewpost.setVisibility(View.GONE);

					adapter = new AdapterPm(G.newpm);
					lstContent.setAdapter(adapter);
					lastItemPosition = 0;

					if(G.firstpm==0){
						G.firstpm = 1;
						G.newpm.clear();
						G.pmidnew = 0;
						lastItemPosition = 0;
						paramspart = new ArrayList<NameValuePair>();
						paramspart.add(new BasicNameValuePair("userid", "" + myid));
						paramspart.add(new BasicNameValuePair("okid", "ok"));
						paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidnew));
						newpm();
					}
				}
			});

			// Same steps as the chkol tab, applied to G.newmepm, G.firstmepm and mepm.
			chme.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					chkol.setBackgroundColor(G.DefaultText);
					chmy.setBackgroundColor(G.DefaultText);
					chme.setBackgroundColor(G.DefaultDark);
					chme.setTextColor(G.DefaultText);
					chmy.setTextColor(G.DefaultTheme);
					chkol.setTextColor(G.DefaultTheme);

					ichkol = 0;
					ichmy = 0;
					ichme = 1;
					editor = shared.edit();
					editor.putInt("chkol",ichkol);
					editor.putInt("chmy",ichmy);
					editor.putInt("chme",ichme);
					editor.apply();

					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					G.newpost = 0;
					txtnewpost.setVisibility(View.GONE);

					adapter = new AdapterPm(G.newmepm);
					lstContent.setAdapter(adapter);
					lastItemPosition = 0;

					if(G.firstmepm==0){
						G.firstmepm = 1;
						G.newmepm.clear();
						G.pmidme = 0;
						lastItemPosition = 0;
						paramspart = new ArrayList<NameValuePair>();
						paramspart.add(new BasicNameValuePair("userid", "" + myid));
						paramspart.add(new BasicNameValuePair("okid", "ok"));
						paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidme));
						mepm();
					}
				}
			});

			// Same steps as the chkol tab, applied to G.newmypm, G.firstmypm and mypm.
			chmy.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					chkol.setBackgroundColor(G.DefaultText);
					chmy.setBackgroundColor(G.DefaultDark);
					chme.setBackgroundColor(G.DefaultText);
					chmy.setTextColor(G.DefaultText);
					chkol.setTextColor(G.DefaultTheme);
					chme.setTextColor(G.DefaultTheme);

					ichkol = 0;
					ichmy = 1;
					ichme = 0;
					editor = shared.edit();
					editor.putInt("chkol",ichkol);
					editor.putInt("chmy",ichmy);
					editor.putInt("chme",ichme);
					editor.apply();

					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					G.newpost = 0;
					txtnewpost.setVisibility(View.GONE);

					adapter = new AdapterPm(G.newmypm);
					lstContent.setAdapter(adapter);
					lastItemPosition = 0;

					if(G.firstmypm==0){
						G.firstmypm = 1;
						G.newmypm.clear();
						G.pmidmy = 0;
						lastItemPosition = 0;
						paramspart = new ArrayList<NameValuePair>();
						paramspart.add(new BasicNameValuePair("userid", "" + myid));
						paramspart.add(new BasicNameValuePair("okid", "ok"));
						paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidmy));
						mypm();
					}
				}
			});


			// Drives both the floating buttons and paging from the change in first visible
			// position between calls.
			lstContent.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Downward scroll: the buttons are hidden, animated only on the first hide,
					// and the next page is considered.
					if(mLastFirstVisibleItem<firstVisibleItem){
						if(tagoff==0){
							tagoff = 1;
							tagon = 0;
							newpmkey.startAnimation(zoomout);
							repeat2.startAnimation(zoomout);
							srch.startAnimation(zoomout);
						}
						newpmkey.setVisibility(View.INVISIBLE);
						repeat2.setVisibility(View.INVISIBLE);
						srch.setVisibility(View.INVISIBLE);
						// One past the last visible index. Example: first visible 8 with 5 visible
						// gives 13; with 20 items, 13 > 20 - 10 passes, so the next page is
						// requested if lastItemPosition is below 13 and nothing is loading. Lists
						// shorter than 15 items never page from here.
						final int lastItem = firstVisibleItem + visibleItemCount;
						// near the end of the list: load the next page
						if(adapter.getCount() >= 15 && lastItem > adapter.getCount()-10 && !isLoading && lastItem > lastItemPosition)
						{
							// Set before the request so that further scroll events during the
							// fetch cannot queue a second page; the reply handler clears it.
							isLoading = true;

							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);

							// The cursor for the next page is the pmid of the list's last item. An
							// empty list gives 0, which newpm then treats as a first page.
							if(ichkol==1){
								if(G.newpm.size() > 0){
									StructMatn pmstest = G.newpm.get((G.newpm.size()-1));
									G.pmidnew = pmstest.pmid;

								}
								else
									G.pmidnew = 0;

								paramspart = new ArrayList<NameValuePair>();
								paramspart.add(new BasicNameValuePair("userid", "" + myid));
								paramspart.add(new BasicNameValuePair("okid", "ok"));
								paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidnew));
								newpm();
							}
							if(ichmy==1){
								if(G.newmypm.size() > 0){
									StructMatn pmstest = G.newmypm.get((G.newmypm.size()-1));
									G.pmidmy = pmstest.pmid;
								}
								else
									G.pmidmy = 0;

								paramspart = new ArrayList<NameValuePair>();
								paramspart.add(new BasicNameValuePair("userid", "" + myid));
								paramspart.add(new BasicNameValuePair("okid", "ok"));
								paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidmy));
								mypm();
							}
							// mepm appends a myid parameter to this list before sending it.
							if(ichme==1){
								if(G.newmepm.size() > 0){
									StructMatn pmstest = G.newmepm.get((G.newmepm.size()-1));
									G.pmidme = pmstest.pmid;
								}
								else
									G.pmidme = 0;

								paramspart = new ArrayList<NameValuePair>();
								paramspart.add(new BasicNameValuePair("userid", "" + myid));
								paramspart.add(new BasicNameValuePair("okid", "ok"));
								paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidme));
								mepm();
							}
						}
					}
					// An upward scroll only hides the buttons; paging never starts while scrolling
					// up.
					if(mLastFirstVisibleItem>firstVisibleItem){
						if(tagoff==0){
							tagoff = 1;
							tagon = 0;
							newpmkey.startAnimation(zoomout);
							repeat2.startAnimation(zoomout);
							srch.startAnimation(zoomout);
						}
						newpmkey.setVisibility(View.INVISIBLE);
						repeat2.setVisibility(View.INVISIBLE);
						srch.setVisibility(View.INVISIBLE);
					}
					// Each unchanged call starts its own one-second timer. A timer whose captured
					// position no longer matches when it fires does nothing, so only a full second
					// resting at one position brings the buttons back.
					if(mLastFirstVisibleItem==firstVisibleItem){
						final int mlast = mLastFirstVisibleItem;
						// bring the buttons back once scrolling has stopped for a second
						new CountDownTimer(1000, 1000) {
							public void onTick(long millisUntilFinished) {}

							public void onFinish() {
								if(mlast==mLastFirstVisibleItem){
									newpmkey.setVisibility(View.VISIBLE);
									repeat2.setVisibility(View.VISIBLE);
									srch.setVisibility(View.VISIBLE);
									if(tagon==0){
										tagon = 1;
										tagoff = 0;
										newpmkey.startAnimation(zoomin);
										repeat2.startAnimation(zoomin);
										srch.startAnimation(zoomin);
									}
								}
							}
						}.start();
					}
					// Updated after all three checks, so each call compares against the position
					// from the call before it.
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});


			// The reload button shown with the error text. It bumps requestId so that any pending
			// reply from newpm, mypm or mepm is dropped, then clears the selected tab's list and
			// fetches its first page with cursor 0.
			repeat.setOnClickListener(new OnClickListener() { 

				public void onClick(View v) {
					requestId++;
					// Set here so that listRefresh and paging wait until the new first page has
					// been handled.
					isLoading = true;
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					G.newpost = 0;
					txtnewpost.setVisibility(View.GONE);

					if(ichkol==1){
						G.newpm.clear();
						G.pmidnew = 0;
						lastItemPosition = 0;
						paramspart = new ArrayList<NameValuePair>();
						paramspart.add(new BasicNameValuePair("userid", "" + myid));
						paramspart.add(new BasicNameValuePair("okid", "ok"));
						paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidnew));
						newpm();
					}
					if(ichmy==1){
						G.newmypm.clear();
						G.pmidmy = 0;
						lastItemPosition = 0;
						paramspart = new ArrayList<NameValuePair>();
						paramspart.add(new BasicNameValuePair("userid", "" + myid));
						paramspart.add(new BasicNameValuePair("okid", "ok"));
						paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidmy));
						mypm();
					}
					if(ichme==1){
						G.newmepm.clear();
						G.pmidme = 0;
						lastItemPosition = 0;
						paramspart = new ArrayList<NameValuePair>();
						paramspart.add(new BasicNameValuePair("userid", "" + myid));
						paramspart.add(new BasicNameValuePair("okid", "ok"));
						paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidme));
						mepm();
					}
				}
			});


			// Same reload as the error button; it also hides itself until a first-page reply makes
			// it visible again.
			repeat2.setOnClickListener(new OnClickListener() { 

				public void onClick(View v) {
					try{
						requestId++;
						isLoading = true;
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						repeat2.setVisibility(View.INVISIBLE);

						G.newpost = 0;
						txtnewpost.setVisibility(View.GONE);

						if(ichkol==1){
							G.newpm.clear();
							G.pmidnew = 0;
							lastItemPosition = 0;
							paramspart = new ArrayList<NameValuePair>();
							paramspart.add(new BasicNameValuePair("userid", "" + myid));
							paramspart.add(new BasicNameValuePair("okid", "ok"));
							paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidnew));
							newpm();
						}
						if(ichmy==1){
							G.newmypm.clear();
							G.pmidmy = 0;
							lastItemPosition = 0;
							paramspart = new ArrayList<NameValuePair>();
							paramspart.add(new BasicNameValuePair("userid", "" + myid));
							paramspart.add(new BasicNameValuePair("okid", "ok"));
							paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidmy));
							mypm();
						}
						if(ichme==1){
							G.newmepm.clear();
							G.pmidme = 0;
							lastItemPosition = 0;
							paramspart = new ArrayList<NameValuePair>();
							paramspart.add(new BasicNameValuePair("userid", "" + myid));
							paramspart.add(new BasicNameValuePair("okid", "ok"));
							paramspart.add(new BasicNameValuePair("pmid", "" + G.pmidme));
							mepm();
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});


			// Tapping the banner resets the count of new posts and returns to the top of the list,
			// where the inserted posts are.
			txtnewpost.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					try{
						G.newpost = 0;
                        txtnewpost.setVisibility(View.GONE);
						lstContent.smoothScrollToPosition(0);
						// The posted setSelection(0) runs on a later main-thread pass and places
						// the list directly at position 0.
						lstContent.post(new Runnable() {

							public void run() {
								lstContent.setSelection(0);
							}
						});
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			newpmkey.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A login requires both credentials to be non-empty; equals is called on the G
					// fields, so neither may be null.
					boolean testemail = !G.emails.equals("");
					boolean testpass = !G.passwords.equals("");
					if((testemail & testpass)){
						Intent i = new Intent(getActivity(), SendPm.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
					else{
						G.showCustomToast("برای ارسال تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
					}
				}
			});

		}
		catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
        catch(Exception e){
            e.printStackTrace();
        }

		// Null if inflation itself threw.
		return newpm;
	}


	/**
	 * Starts the one-minute auto-refresh chain, rereads the refresh switch and records the current
	 * scroll position. The runnable is posted on each resume and removed in onPause, so one chain
	 * is pending while the fragment is resumed.
	 */
	@Override
	public void onResume() {
		mHandlerRefresh.postDelayed(mAutoRefreshRunnable, mInterval);
		refreshlists = shared.getBoolean("refreshlist", true);
		// newuppm and myuppm capture both values again right before they insert.
		index = lstContent.getFirstVisiblePosition();
		View v = lstContent.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		super.onResume();
	}

	@Override
	public void onPause() {
		// removeCallbacks drops every pending post of the runnable, which ends the chain because
		// each run reposts itself.
		mHandlerRefresh.removeCallbacks(mAutoRefreshRunnable);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Here only the mStatusChecker chain is stopped; onPause has already removed the
		// auto-refresh chain.
		stopRepeatingTask();
		super.onDestroy();
	}

	/**
	 * Does nothing except repost itself every mInterval. Each startRepeatingTask call restarts the
	 * single chain; stopRepeatingTask removes every pending post of this runnable.
	 */
	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			mHandlerRefresh.postDelayed(mStatusChecker, mInterval);
		}
	};

	// periodically checks for newer posts
	Runnable mAutoRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// listRefresh returns at once while a load runs or the switch is off, but the runnable
			// reposts itself in either case, so checks continue every minute.
			listRefresh();
			mHandlerRefresh.postDelayed(mAutoRefreshRunnable, mInterval);
		}
	};


	void startRepeatingTask() {
		mHandlerRefresh.removeCallbacks(mStatusChecker);
		mStatusChecker.run(); 
	}

	void stopRepeatingTask() {
		mHandlerRefresh.removeCallbacks(mStatusChecker);
	}

	/**
	 * The spinner is hidden as soon as the request starts, not when its reply arrives; newuppm or
	 * myuppm insert the results later.
	 */
	@Override
	public void onRefresh() {
		listRefresh();
		swipeRefreshLayout.setRefreshing(false);
	}
	
	// requests posts newer than the first one in the current list
	private void listRefresh(){
		// Skipped while a page load is running or when refreshlists is false. Only the chkol and
		// chmy tabs have an upward request here, so nothing is sent while chme is selected.
		if(!isLoading && refreshlists){

			// The cursor is the pmid of the first item, the newest shown. It goes into the
			// instance field pmidnew rather than G.pmidnew, which leaves the paging cursor
			// untouched. An empty list sends 0.
			if(ichkol==1){
				if(G.newpm.size() > 0){
					StructMatn pmstest = G.newpm.get(0);
					pmidnew = pmstest.pmid;
				}
				else
					pmidnew = 0;

				paramspart = new ArrayList<NameValuePair>();
				paramspart.add(new BasicNameValuePair("userid", "" + myid));
				paramspart.add(new BasicNameValuePair("okid", "ok"));
				paramspart.add(new BasicNameValuePair("pmid", "" + pmidnew));
				newuppm();
			}
			if(ichmy==1){
				if(G.newmypm.size() > 0){
					StructMatn pmstest = G.newmypm.get(0);
					pmidmy = pmstest.pmid;
				}
				else
					pmidmy = 0;

				paramspart = new ArrayList<NameValuePair>();
				paramspart.add(new BasicNameValuePair("userid", "" + myid));
				paramspart.add(new BasicNameValuePair("okid", "ok"));
				paramspart.add(new BasicNameValuePair("pmid", "" + pmidmy));
				myuppm();
			}
		}
	}

	/**
	 * Fetches one page of the chkol list through Commands.readpm and handles the reply on the main
	 * thread. G.pmidnew sets the mode: 0 means a first page, with spinner, cache replaced and
	 * cache fallback on error; any other value means a later page, with toast, cache extended and
	 * no fallback. Callers must fill paramspart first.
	 */
	private void newpm(){

		// Created on the calling main thread, so the posted runnable runs on the UI thread, where
		// views may be changed.
		Handler mHandler = new Handler();
		// Captured now, so that a reload started before the reply arrives makes this reply stale.
		final int request = requestId;
		// Local copy of the reference, so rebuilding paramspart later does not change what this
		// worker sends.
		final ArrayList<NameValuePair> params = paramspart;
		try{

			if(G.pmidnew==0)
				loading.setVisibility(View.VISIBLE);
            else
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);

			new Thread(new Runnable() {
				public void run() {

					// Runs on the worker thread, off the UI thread; the result is only read inside
					// the posted runnable.
					final String result = Commands.readpm(params);

					mHandler.post(new Runnable() {
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestId)
								return;
							try{
								// An empty array means there are no more items. lastItemPosition
								// is set 25 past the current count, for example 65 for 40 items,
								// which keeps the paging test false until a tab switch or reload
								// resets it to 0.
								if(result.contains("[]")){
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = adapter.getCount() + 25;
								}
								
								// A reply containing the letter u is treated as data, since each
								// item carries a "u" key. These substring checks are not
								// exclusive, so one reply can match more than one of them.
								if(result.contains("u")){
									JSONObject post = null;
									JSONArray pm = null;

									try {
										// Set to the count before this page, so the next page is
										// requested only once the user scrolls past the items
										// added now.
										lastItemPosition = adapter.getCount();
										pm = new JSONArray(result);
									
										// cache the received list (appending further pages)
										if(G.pmidnew==0)
											lastviewnew = result;
										else
											lastviewnew = lastviewnew.substring(0,lastviewnew.length()-1) + "," + result.substring(1,result.length());

										// lastviewnew now holds every page as one array. A cache
										// "[A,B]" plus a page "[C]" gives "[A,B" + "," + "C]" =
										// "[A,B,C]", which the error fallback can parse in one
										// step.
										editor = shared.edit();
										editor.putString("lastviewnew",lastviewnew);
										editor.apply();

										// Items are appended in array order, and the adapter is
										// notified after each add.
										for(int i=0;i<pm.length();i++){
											post = pm.getJSONObject(i);
											pms = new StructMatn();
											// Every key is required: a missing one throws
											// JSONException, which stops the loop and leaves the
											// earlier items in the list and the cache already
											// saved.
											pms.userid = post.getInt("u");
											pms.username = post.getString("un");
											pms.imageuser = post.getString("iu");
											pms.pmid = post.getInt("p");
											pms.pmmatn = post.getString("pm");
											pms.hashtag = post.getString("h");
											pms.karbar = post.getInt("k");
											pms.link = post.getString("l");
											pms.datesend = post.getString("ds");
											pms.datenow = post.getString("dn");
											pms.pmimage = post.getString("pi");
											pms.pmlike = post.getInt("pl");
											pms.pmnazar = post.getInt("pn");
											pms.islike = post.getString("il");
											pms.kusername = post.getString("ku");
											pms.kimageuser = post.getString("ki");
											pms.lastlogin = post.getString("ll");
											pms.klastlogin = post.getString("kl");
											pms.plastlogin = post.getString("pl");
											pms.colorbox = post.getInt("cb");
											pms.colortxt = post.getInt("ct");
											pms.kcolorbox = post.getInt("kcb");
											pms.kcolortxt = post.getInt("kct");
											pms.command = post.getInt("c");
											pms.videoid = post.getInt("v");
											pms.videotitle = post.getString("vt");
											pms.videoposter = post.getString("vp");
											pms.videoframe = post.getString("vf");
											pms.videoduration = post.getInt("vd");
											pms.videosize = post.getInt("vs");
											pms.post = post.getInt("po");
											pms.pusername = post.getString("pu");
											pms.pimageuser = post.getString("piu");
											pms.ppost = post.getString("pp");
											pms.pcolorbox = post.getInt("pcb");
											pms.pcolortxt = post.getInt("pct");
											pms.music = post.getString("m");
											pms.idfont = post.getInt("ef");
											pms.storyid = post.getInt("si");
											pms.dateexp = post.getString("dep");
											G.newpm.add(pms);
											adapter.notifyDataSetChanged();
										}
										// Posted rather than called directly so that it runs after
										// this handler has cleared isLoading; called inline, it
										// would see isLoading still true and return without
										// requesting.
										swipeRefreshLayout.post(new Runnable() {
											@Override
											public void run() {
												listRefresh();
											}
										});

										// Restarts the mStatusChecker chain after every page that
										// parses successfully.
										startRepeatingTask();
									} 
									catch (JSONException e) {
										e.printStackTrace();
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
								// An error reply shows the retry message and the reload button
								// whatever the cursor was.
								if(result.contains("code")){
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);

									final String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);

									// request failed: show the cached list instead
									lastviewnew = shared.getString("lastviewnew","");
									// Only a failed first page falls back to the cache; a failed
									// later page keeps its items and just shows the message. An
									// empty cache makes the JSONArray constructor throw, which is
									// caught below, so nothing is added.
									if(lastviewnew!=null & G.pmidnew==0){
										JSONObject post = null;
										JSONArray pm = null;

										try {
											// Rebuilds the whole list at once, since the cache
											// holds every page concatenated into one array.
											pm = new JSONArray(lastviewnew);
											for(int i=0;i<pm.length();i++){
												post = pm.getJSONObject(i);
												pms = new StructMatn();
												pms.userid = post.getInt("u");
												pms.username = post.getString("un");
												pms.imageuser = post.getString("iu");
												pms.pmid = post.getInt("p");
												pms.pmmatn = post.getString("pm");
												pms.hashtag = post.getString("h");
												pms.karbar = post.getInt("k");
												pms.link = post.getString("l");
												pms.datesend = post.getString("ds");
												pms.datenow = post.getString("dn");
												pms.pmimage = post.getString("pi");
												pms.pmlike = post.getInt("pl");
												pms.pmnazar = post.getInt("pn");
												pms.islike = post.getString("il");
												pms.kusername = post.getString("ku");
												pms.kimageuser = post.getString("ki");
												pms.lastlogin = post.getString("ll");
												pms.klastlogin = post.getString("kl");
												pms.plastlogin = post.getString("pl");
												pms.colorbox = post.getInt("cb");
												pms.colortxt = post.getInt("ct");
												pms.kcolorbox = post.getInt("kcb");
												pms.kcolortxt = post.getInt("kct");
												pms.command = post.getInt("c");
												pms.videoid = post.getInt("v");
												pms.videotitle = post.getString("vt");
												pms.videoposter = post.getString("vp");
												pms.videoframe = post.getString("vf");
												pms.videoduration = post.getInt("vd");
												pms.videosize = post.getInt("vs");
												pms.post = post.getInt("po");
												pms.pusername = post.getString("pu");
												pms.pimageuser = post.getString("piu");
												pms.ppost = post.getString("pp");
												pms.pcolorbox = post.getInt("pcb");
												pms.pcolortxt = post.getInt("pct");
												pms.music = post.getString("m");
												pms.idfont = post.getInt("ef");
												pms.storyid = post.getInt("si");
												pms.dateexp = post.getString("dep");
												G.newpm.add(pms);
												adapter.notifyDataSetChanged();
											}
											// As after a live page, the newer-posts request is
											// posted so that it runs after isLoading is cleared.
											swipeRefreshLayout.post(new Runnable() {
												@Override
												public void run() {
													listRefresh();
												}
											});

											startRepeatingTask();
										} 
										catch (JSONException e) {
											e.printStackTrace();
										}
										catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
							// Runs for every reply that is not stale, including those whose
							// handling threw above, so the spinner is hidden and loading is
							// unlocked.
							loading.setVisibility(View.GONE);
							// The reload button comes back only after a first-page reply, the same
							// case in which repeat2 hid it.
							if(G.pmidnew==0)
								repeat2.setVisibility(View.VISIBLE);
							isLoading = false;
						}
					});
				}
			}).start();	
		} 
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches posts newer than the first chkol item and inserts them at the top. Unlike newpm, it
	 * has no requestId check, leaves isLoading alone and ignores empty or error replies. The reply
	 * text is read from Commands.resultreaduppm after readuppm returns.
	 */
	private void newuppm(){
		
		Handler mHandler = new Handler();
		try{
			new Thread(new Runnable() {
				public void run() {

					// paramspart is read here on the worker thread, not captured when newuppm is
					// called.
					Commands.readuppm(paramspart);

					// This runnable is posted on the main thread, where the list position can be
					// read and changed.
					mHandler.post(new Runnable() {
                        private int pmlengh=0;
						public void run() {
							try{
								if(Commands.resultreaduppm.contains("u")){
									JSONObject post = null;
									JSONArray pm = null;

									try {
										// lastItemPosition becomes the item count before the
										// insert.
										lastItemPosition = adapter.getCount();

										// Captured before any insert so it can be shifted by the
										// number of new rows afterward.
										index = lstContent.getFirstVisiblePosition();
										View v = lstContent.getChildAt(0);
										top = (v == null) ? 0 : v.getTop();

										pm = new JSONArray(Commands.resultreaduppm);

										pmlengh = pm.length();
										for(int i=0;i < pmlengh;i++){
											post = pm.getJSONObject(i);
											pms = new StructMatn();
											pms.userid = post.getInt("u");
											pms.username = post.getString("un");
											pms.imageuser = post.getString("iu");
											pms.pmid = post.getInt("p");
											pms.pmmatn = post.getString("pm");
											pms.hashtag = post.getString("h");
											pms.karbar = post.getInt("k");
											pms.link = post.getString("l");
											pms.datesend = post.getString("ds");
											pms.datenow = post.getString("dn");
											pms.pmimage = post.getString("pi");
											pms.pmlike = post.getInt("pl");
											pms.pmnazar = post.getInt("pn");
											pms.islike = post.getString("il");
											pms.kusername = post.getString("ku");
											pms.kimageuser = post.getString("ki");
											pms.lastlogin = post.getString("ll");
											pms.klastlogin = post.getString("kl");
											pms.plastlogin = post.getString("pl");
											pms.colorbox = post.getInt("cb");
											pms.colortxt = post.getInt("ct");
											pms.kcolorbox = post.getInt("kcb");
											pms.kcolortxt = post.getInt("kct");
											pms.command = post.getInt("c");
											pms.videoid = post.getInt("v");
											pms.videotitle = post.getString("vt");
											pms.videoposter = post.getString("vp");
											pms.videoframe = post.getString("vf");
											pms.videoduration = post.getInt("vd");
											pms.videosize = post.getInt("vs");
											pms.post = post.getInt("po");
											pms.pusername = post.getString("pu");
											pms.pimageuser = post.getString("piu");
											pms.ppost = post.getString("pp");
											pms.pcolorbox = post.getInt("pcb");
											pms.pcolortxt = post.getInt("pct");
											pms.music = post.getString("m");
											pms.idfont = post.getInt("ef");
											pms.storyid = post.getInt("si");
											pms.dateexp = post.getString("dep");
											// Each item goes to index 0, so the array's last
											// element ends up first: a reply [a, b] leaves the
											// list starting b, a.
											G.newpm.add(0,pms);
											adapter.notifyDataSetChanged();
										}

										// keep the visible item in place after inserting at the top
										if(pmlengh > 0){
                                            // The banner count adds up across refreshes until the
                                            // user taps the banner, switches tab or reloads.
                                            G.newpost += pm.length();
                                            txtnewpost.setVisibility(View.VISIBLE);
                                            txtnewpost.setText(G.newpost + " تلگراف جدید رسید ...");
                                            // Example: row 5 at offset -30 with 3 posts arriving
                                            // becomes row 8 at -30, so the same post stays in the
                                            // same place.
                                            lstContent.setSelectionFromTop(index + pmlengh, top);
                                            // Shifted by the same amount so the next onScroll,
                                            // which reports the new position, does not read the
                                            // jump as a downward scroll that would hide the
                                            // buttons or start paging.
                                            mLastFirstVisibleItem = mLastFirstVisibleItem + pmlengh;
                                        }
									} 
									catch (JSONException e) {
										e.printStackTrace();
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
			}).start();	
		} 
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Same flow as newpm for the chme list, using Commands.readuserpm, G.pmidme as the cursor and
	 * the lastviewme cache.
	 */
	private void mepm(){
		
		// Appended to the caller's list before it is captured, so this request carries a myid
		// entry in addition to the three shared parameters.
		paramspart.add(new BasicNameValuePair("myid", "" + myid));
		Handler mHandler = new Handler();
		// Only the reload buttons change requestId, so a tab switch does not make this reply
		// stale.
		final int request = requestId;
		final ArrayList<NameValuePair> params = paramspart;
		try{
			
			if(G.pmidme==0)
				loading.setVisibility(View.VISIBLE);
            else
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			
			new Thread(new Runnable() {
				public void run() {
					
					// The blocking call runs here, and its result is only used in the posted
					// runnable.
					final String result = Commands.readuserpm(params);

					mHandler.post(new Runnable() {
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestId)
								return;
							try{
								if(result.contains("[]")){
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									// The threshold goes 25 past the count, which stops further
									// paging for this list until it is reset.
									lastItemPosition = adapter.getCount() + 25;
								}
								
								if(result.contains("u")){
									JSONObject post = null;
									JSONArray pm = null;

									try {
										lastItemPosition = adapter.getCount();
										pm = new JSONArray(result);
									
										// A first page replaces the cache; a later page is spliced
										// in by dropping the closing bracket of the cache and the
										// opening bracket of the page.
										if(G.pmidme==0)
											lastviewme = result;
										else
											lastviewme = lastviewme.substring(0,lastviewme.length()-1) + "," + result.substring(1,result.length());

										editor = shared.edit();
										editor.putString("lastviewme",lastviewme);
										editor.apply();

										for(int i=0;i<pm.length();i++){
											post = pm.getJSONObject(i);
											pms = new StructMatn();
											pms.userid = post.getInt("u");
											pms.username = post.getString("un");
											pms.imageuser = post.getString("iu");
											pms.pmid = post.getInt("p");
											pms.pmmatn = post.getString("pm");
											pms.hashtag = post.getString("h");
											pms.karbar = post.getInt("k");
											pms.link = post.getString("l");
											pms.datesend = post.getString("ds");
											pms.datenow = post.getString("dn");
											pms.pmimage = post.getString("pi");
											pms.pmlike = post.getInt("pl");
											pms.pmnazar = post.getInt("pn");
											pms.islike = post.getString("il");
											pms.kusername = post.getString("ku");
											pms.kimageuser = post.getString("ki");
											pms.lastlogin = post.getString("ll");
											pms.klastlogin = post.getString("kl");
											pms.plastlogin = post.getString("pl");
											pms.colorbox = post.getInt("cb");
											pms.colortxt = post.getInt("ct");
											pms.kcolorbox = post.getInt("kcb");
											pms.kcolortxt = post.getInt("kct");
											pms.command = post.getInt("c");
											pms.videoid = post.getInt("v");
											pms.videotitle = post.getString("vt");
											pms.videoposter = post.getString("vp");
											pms.videoframe = post.getString("vf");
											pms.videoduration = post.getInt("vd");
											pms.videosize = post.getInt("vs");
											pms.post = post.getInt("po");
											pms.pusername = post.getString("pu");
											pms.pimageuser = post.getString("piu");
											pms.ppost = post.getString("pp");
											pms.pcolorbox = post.getInt("pcb");
											pms.pcolortxt = post.getInt("pct");
											pms.music = post.getString("m");
											pms.idfont = post.getInt("ef");
											pms.storyid = post.getInt("si");
											pms.dateexp = post.getString("dep");
											G.newmepm.add(pms);
											adapter.notifyDataSetChanged();
										}
										// Posted so that it runs after isLoading is cleared at the
										// end of this handler.
										swipeRefreshLayout.post(new Runnable() {
											@Override
											public void run() {
												listRefresh();
											}
										});

										startRepeatingTask();
									} 
									catch (JSONException e) {
										e.printStackTrace();
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
								// Error reply: the message and reload button show, and the cache
								// is used only for a first page.
								if(result.contains("code")){
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);

									final String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);

									lastviewme = shared.getString("lastviewme","");
									// An empty cache throws JSONException in the constructor
									// below, so the list stays empty.
									if(lastviewme!=null & G.pmidme==0){
										JSONObject post = null;
										JSONArray pm = null;

										try {
											pm = new JSONArray(lastviewme);
											for(int i=0;i<pm.length();i++){
												post = pm.getJSONObject(i);
												pms = new StructMatn();
												pms.userid = post.getInt("u");
												pms.username = post.getString("un");
												pms.imageuser = post.getString("iu");
												pms.pmid = post.getInt("p");
												pms.pmmatn = post.getString("pm");
												pms.hashtag = post.getString("h");
												pms.karbar = post.getInt("k");
												pms.link = post.getString("l");
												pms.datesend = post.getString("ds");
												pms.datenow = post.getString("dn");
												pms.pmimage = post.getString("pi");
												pms.pmlike = post.getInt("pl");
												pms.pmnazar = post.getInt("pn");
												pms.islike = post.getString("il");
												pms.kusername = post.getString("ku");
												pms.kimageuser = post.getString("ki");
												pms.lastlogin = post.getString("ll");
												pms.klastlogin = post.getString("kl");
												pms.plastlogin = post.getString("pl");
												pms.colorbox = post.getInt("cb");
												pms.colortxt = post.getInt("ct");
												pms.kcolorbox = post.getInt("kcb");
												pms.kcolortxt = post.getInt("kct");
												pms.command = post.getInt("c");
												pms.videoid = post.getInt("v");
												pms.videotitle = post.getString("vt");
												pms.videoposter = post.getString("vp");
												pms.videoframe = post.getString("vf");
												pms.videoduration = post.getInt("vd");
												pms.videosize = post.getInt("vs");
												pms.post = post.getInt("po");
												pms.pusername = post.getString("pu");
												pms.pimageuser = post.getString("piu");
												pms.ppost = post.getString("pp");
												pms.pcolorbox = post.getInt("pcb");
												pms.pcolortxt = post.getInt("pct");
												pms.music = post.getString("m");
												pms.idfont = post.getInt("ef");
												pms.storyid = post.getInt("si");
												pms.dateexp = post.getString("dep");
												G.newmepm.add(pms);
												adapter.notifyDataSetChanged();
											}
											swipeRefreshLayout.post(new Runnable() {
												@Override
												public void run() {
													listRefresh();
												}
											});

											startRepeatingTask();
										} 
										catch (JSONException e) {
											e.printStackTrace();
										}
										catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
							// Reached for every reply that is not stale, so the spinner is always
							// hidden and loading unlocked.
							loading.setVisibility(View.GONE);
							isLoading = false;
							if(G.pmidme==0)
								repeat2.setVisibility(View.VISIBLE);
						}
					});
				}
			}).start();	
		} 
		catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Same flow as newpm for the chmy list, using Commands.readmypm, G.pmidmy as the cursor and
	 * the lastviewmy cache.
	 */
	private void mypm(){

		Handler mHandler = new Handler();
		final int request = requestId;
		final ArrayList<NameValuePair> params = paramspart;
		try{

			if(G.pmidmy==0)
				loading.setVisibility(View.VISIBLE);
            else
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);

			new Thread(new Runnable() {
				public void run() {

					// The blocking call runs on the worker thread; params is the list captured
					// when mypm was called.
					final String result = Commands.readmypm(params);

					mHandler.post(new Runnable() {
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestId)
								return;
							try{
								// An empty array ends paging for this list by putting the
								// threshold 25 past its count.
								if(result.contains("[]")){
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
									lastItemPosition = adapter.getCount() + 25;
								}
								
								if(result.contains("u")){
									JSONObject post = null;
									JSONArray pm = null;

									try {
										lastItemPosition = adapter.getCount();
										pm = new JSONArray(result);
									
										// First page replaces the cache and later pages extend it;
										// the error fallback relies on this combined array.
										if(G.pmidmy==0)
											lastviewmy = result;
										else
											lastviewmy = lastviewmy.substring(0,lastviewmy.length()-1) + "," + result.substring(1,result.length());

										editor = shared.edit();
										editor.putString("lastviewmy",lastviewmy);
										editor.apply();

										for(int i=0;i<pm.length();i++){
											post = pm.getJSONObject(i);
											pms = new StructMatn();
											pms.userid = post.getInt("u");
											pms.username = post.getString("un");
											pms.imageuser = post.getString("iu");
											pms.pmid = post.getInt("p");
											pms.pmmatn = post.getString("pm");
											pms.hashtag = post.getString("h");
											pms.karbar = post.getInt("k");
											pms.link = post.getString("l");
											pms.datesend = post.getString("ds");
											pms.datenow = post.getString("dn");
											pms.pmimage = post.getString("pi");
											pms.pmlike = post.getInt("pl");
											pms.pmnazar = post.getInt("pn");
											pms.islike = post.getString("il");
											pms.kusername = post.getString("ku");
											pms.kimageuser = post.getString("ki");
											pms.lastlogin = post.getString("ll");
											pms.klastlogin = post.getString("kl");
											pms.plastlogin = post.getString("pl");
											pms.colorbox = post.getInt("cb");
											pms.colortxt = post.getInt("ct");
											pms.kcolorbox = post.getInt("kcb");
											pms.kcolortxt = post.getInt("kct");
											pms.command = post.getInt("c");
											pms.videoid = post.getInt("v");
											pms.videotitle = post.getString("vt");
											pms.videoposter = post.getString("vp");
											pms.videoframe = post.getString("vf");
											pms.videoduration = post.getInt("vd");
											pms.videosize = post.getInt("vs");
											pms.post = post.getInt("po");
											pms.pusername = post.getString("pu");
											pms.pimageuser = post.getString("piu");
											pms.ppost = post.getString("pp");
											pms.pcolorbox = post.getInt("pcb");
											pms.pcolortxt = post.getInt("pct");
											pms.music = post.getString("m");
											pms.idfont = post.getInt("ef");
											pms.storyid = post.getInt("si");
											pms.dateexp = post.getString("dep");
											G.newmypm.add(pms);
											adapter.notifyDataSetChanged();
										}
										// Posted so that listRefresh sees isLoading already
										// cleared, because it runs after this handler finishes.
										swipeRefreshLayout.post(new Runnable() {
											@Override
											public void run() {
												listRefresh();
											}
										});

										startRepeatingTask();
									} 
									catch (JSONException e) {
										e.printStackTrace();
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
								// The error path shows the message; the cached pages load only if
								// the cursor was 0.
								if(result.contains("code")){
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);

									final String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);

									lastviewmy = shared.getString("lastviewmy","");
									// As in newpm, only a failed first page reloads the cache; an
									// empty cache throws and adds nothing.
									if(lastviewmy!=null & G.pmidmy==0){
										JSONObject post = null;
										JSONArray pm = null;

										try {
											pm = new JSONArray(lastviewmy);
											for(int i=0;i<pm.length();i++){
												post = pm.getJSONObject(i);
												pms = new StructMatn();
												pms.userid = post.getInt("u");
												pms.username = post.getString("un");
												pms.imageuser = post.getString("iu");
												pms.pmid = post.getInt("p");
												pms.pmmatn = post.getString("pm");
												pms.hashtag = post.getString("h");
												pms.karbar = post.getInt("k");
												pms.link = post.getString("l");
												pms.datesend = post.getString("ds");
												pms.datenow = post.getString("dn");
												pms.pmimage = post.getString("pi");
												pms.pmlike = post.getInt("pl");
												pms.pmnazar = post.getInt("pn");
												pms.islike = post.getString("il");
												pms.kusername = post.getString("ku");
												pms.kimageuser = post.getString("ki");
												pms.lastlogin = post.getString("ll");
												pms.klastlogin = post.getString("kl");
												pms.plastlogin = post.getString("pl");
												pms.colorbox = post.getInt("cb");
												pms.colortxt = post.getInt("ct");
												pms.kcolorbox = post.getInt("kcb");
												pms.kcolortxt = post.getInt("kct");
												pms.command = post.getInt("c");
												pms.videoid = post.getInt("v");
												pms.videotitle = post.getString("vt");
												pms.videoposter = post.getString("vp");
												pms.videoframe = post.getString("vf");
												pms.videoduration = post.getInt("vd");
												pms.videosize = post.getInt("vs");
												pms.post = post.getInt("po");
												pms.pusername = post.getString("pu");
												pms.pimageuser = post.getString("piu");
												pms.ppost = post.getString("pp");
												pms.pcolorbox = post.getInt("pcb");
												pms.pcolortxt = post.getInt("pct");
												pms.music = post.getString("m");
												pms.idfont = post.getInt("ef");
												pms.storyid = post.getInt("si");
												pms.dateexp = post.getString("dep");
												G.newmypm.add(pms);
												adapter.notifyDataSetChanged();
											}
											swipeRefreshLayout.post(new Runnable() {
												@Override
												public void run() {
													listRefresh();
												}
											});

											startRepeatingTask();
										} 
										catch (JSONException e) {
											e.printStackTrace();
										}
										catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
							// Spinner hidden and loading unlocked for each reply that is not
							// stale, whatever the outcome above.
							loading.setVisibility(View.GONE);
							isLoading = false;
							if(G.pmidmy==0)
								repeat2.setVisibility(View.VISIBLE);
						}
					});
				}
			}).start();	
		} 
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Counterpart of newuppm for the chmy list: it reads Commands.resultreadmyuppm and inserts
	 * into G.newmypm. It has no stale check and does not touch isLoading.
	 */
	private void myuppm(){
		
		Handler mHandler = new Handler();
		try{
			new Thread(new Runnable() {
				public void run() {

					// The reply is left in Commands.resultreadmyuppm and read after this call
					// returns.
					Commands.readmyuppm(paramspart);

					mHandler.post(new Runnable() {
						// A field of the posted runnable, so the loop and the scroll correction
						// share the count.
						private int pmlengh;
						public void run() {
							try{
								if(Commands.resultreadmyuppm.contains("u")){
									JSONObject post = null;
									JSONArray pm = null;

									try {
										// The threshold is the count before insertion, as in
										// newuppm.
										lastItemPosition = adapter.getCount();

										// Captured before inserting so the visible row can be
										// restored afterward.
										index = lstContent.getFirstVisiblePosition();
										View v = lstContent.getChildAt(0);
										top = (v == null) ? 0 : v.getTop();

										pm = new JSONArray(Commands.resultreadmyuppm);

										pmlengh = pm.length();
										for(int i=0;i < pmlengh;i++){
											post = pm.getJSONObject(i);
											pms = new StructMatn();
											pms.userid = post.getInt("u");
											pms.username = post.getString("un");
											pms.imageuser = post.getString("iu");
											pms.pmid = post.getInt("p");
											pms.pmmatn = post.getString("pm");
											pms.hashtag = post.getString("h");
											pms.karbar = post.getInt("k");
											pms.link = post.getString("l");
											pms.datesend = post.getString("ds");
											pms.datenow = post.getString("dn");
											pms.pmimage = post.getString("pi");
											pms.pmlike = post.getInt("pl");
											pms.pmnazar = post.getInt("pn");
											pms.islike = post.getString("il");
											pms.kusername = post.getString("ku");
											pms.kimageuser = post.getString("ki");
											pms.lastlogin = post.getString("ll");
											pms.klastlogin = post.getString("kl");
											pms.plastlogin = post.getString("pl");
											pms.colorbox = post.getInt("cb");
											pms.colortxt = post.getInt("ct");
											pms.kcolorbox = post.getInt("kcb");
											pms.kcolortxt = post.getInt("kct");
											pms.command = post.getInt("c");
											pms.videoid = post.getInt("v");
											pms.videotitle = post.getString("vt");
											pms.videoposter = post.getString("vp");
											pms.videoframe = post.getString("vf");
											pms.videoduration = post.getInt("vd");
											pms.videosize = post.getInt("vs");
											pms.post = post.getInt("po");
											pms.pusername = post.getString("pu");
											pms.pimageuser = post.getString("piu");
											pms.ppost = post.getString("pp");
											pms.pcolorbox = post.getInt("pcb");
											pms.pcolortxt = post.getInt("pct");
											pms.music = post.getString("m");
											pms.idfont = post.getInt("ef");
											pms.storyid = post.getInt("si");
											pms.dateexp = post.getString("dep");
											// Same reversal as newuppm: items later in the array
											// end up higher in the list.
											G.newmypm.add(0,pms);
											adapter.notifyDataSetChanged();
										}

										if(pmlengh > 0){
                                            // G.newpost is shared by both top-insert paths, so the
                                            // banner counts new posts from whichever tab was
                                            // refreshed.
                                            G.newpost += pm.length();
                                            txtnewpost.setVisibility(View.VISIBLE);
                                            txtnewpost.setText(G.newpost + " تلگراف جدید رسید ...");
                                            // Restores the captured row, shifted by the number of
                                            // inserted posts, at its old offset.
                                            lstContent.setSelectionFromTop(index + pmlengh, top);
                                            // Keeps the next onScroll from treating the moved
                                            // selection as a downward scroll.
                                            mLastFirstVisibleItem = mLastFirstVisibleItem + pmlengh;
                                        }
									} 
									catch (JSONException e) {
										e.printStackTrace();
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
			}).start();	
		} 
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
