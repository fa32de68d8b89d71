/*
 * Shows one of five user lists in a pull-to-refresh list, picked with five tab labels, with a
 * header bar above it that gives online counts. The chosen tab is saved in SharedPreferences as
 * five 0/1 ints. onCreateView restores it and calls the matching set* method, which binds an
 * adapter over a list held in G and installs the refresh, scroll-paging and retry listeners. Every
 * fetch builds a parameter list with part, userid and okid, runs a blocking Commands call on a new
 * thread, and posts the reply back through a Handler, where it is parsed into StructNazar entries
 * appended to the G list. Part counters in G, together with isLoading and lastItemPosition, pace
 * the paging, and static request ids discard replies that a newer request has replaced. Four of
 * the lists also save the concatenated JSON of their pages, so a failed first load can show the
 * saved rows instead.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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

public class OnLineUser extends Fragment
{
	/**
	 * One condition of the paging test shared by all five scroll listeners: a page is fetched only
	 * when the last visible position passes it. Each tab switch, refresh or retry resets it to 0.
	 * A page that arrives sets it to the adapter count taken before the rows are appended. An
	 * empty page sets it to count + 25.
	 */
	private int					lastItemPosition	= 0;
	/**
	 * Set to true when a scroll starts a page fetch and back to false once a reply has been
	 * handled, so a burst of onScroll calls asks for one page only; loads started from a tab,
	 * refresh or retry do not set it.
	 */
	private boolean				isLoading			= false;
	// Latest request number of each list, static so an older fragment's reply is dropped too.
	private static int			requestIdOnline, requestIdVije, requestIdActive, requestIdOld, requestIdNew;
	/**
	 * Recreated with shared.edit() before every write and committed with apply(), which writes to
	 * disk asynchronously.
	 */
	private SharedPreferences.Editor	editor;
	/**
	 * The "Prefs" store holds the selected tab as five 0/1 ints and, for four of the lists, the
	 * accumulated JSON text of the pages fetched so far.
	 */
	private SharedPreferences	shared;

	private PullToRefreshListView	lstOnlineUser;

	/**
	 * Replaced by every set* method; its getCount drives the paging test and the lastItemPosition
	 * updates in the reply handlers, so it must be the adapter over the list currently being
	 * filled.
	 */
	private ArrayAdapter adapterOnLineUser;
	private GifMovieView	loading;
	private Animation		zoomin, zoomout;

	/**
	 * Scratch reference to the entry being parsed; each loop pass creates a new StructNazar before
	 * filling it, so entries already added to a list are not overwritten.
	 */
	private StructNazar			pmsOnline;
	/**
	 * Tab flags, one per list: each click handler sets exactly one of them to 1 and stores all
	 * five, and onCreateView reads them back with online defaulting to 1.
	 */
	private int					iactiveuser, ibestuser, iolduser, ionlineuser, inewuser;
	private TextView			activeuser, onlineuser, olduser, bestuser, newuser;
	/**
	 * Shared by all scroll listeners so the zoom-out plays once per downward run and the zoom-in
	 * once per upward run; each direction change flips both flags.
	 */
	private int					tagon = 0, tagoff = 0;
	/**
	 * Cached JSON text of whichever of the four cached lists is shown; each set* method loads it
	 * from that list's key and the reply handlers extend it, so it must hold a bracketed array
	 * before a later page is spliced onto it.
	 */
	private String				lastviewVije;
	private TextView			textview;
	private ImageView			repeat;
	/**
	 * Copied from G.userids when the view is built and sent as "userid" by the active, old, new
	 * and vije lists; the online list reads G.userids directly at each request.
	 */
	private int					myid;
	/**
	 * Rebuilt before every fetch and read by the worker thread whenever it runs; paramssearchuser
	 * belongs to the new-user list.
	 */
	private ArrayList<NameValuePair>	paramspartOnline, paramspartVije, paramsolduser, paramssearchuser, paramsactiveuser;
	private LinearLayout		srch;
	/**
	 * Header labels; koluser overwrites their placeholder captions once its reply arrives.
	 */
	private TextView			nonlineuser, nkarbar, nmehman, nmaxuser;
	/**
	 * Header counts from koluser; the online label shows nowuser + nowmehman.
	 */
	private int					nowuser, nowmehman, maxuser;
	private String				maxdate;
	/**
	 * Root of the inflated layout, returned from onCreateView even when setup throws partway
	 * through.
	 */
	private View				online;

	/**
	 * Builds the view, restores the saved tab and wires the five tab labels; all setup runs in one
	 * try block, so an exception skips the rest of the setup, but the root view is still returned.
	 */
	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		try
		{
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			online = inflater.inflate(R.layout.onlineuser_frag, container, false);

			// Mode 0 is MODE_PRIVATE.
			shared = getActivity().getSharedPreferences("Prefs", 0);
			zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
			// A repeat count of 1 makes each zoom animation play twice every time it is started.
			zoomin.setRepeatCount(1);
			zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
			zoomout.setRepeatCount(1);

			loading = (GifMovieView) online.findViewById(R.id.loading);
			// The spinner gets its GIF now but stays hidden until a first-page fetch shows it;
			// later pages show a toast instead.
			loading.setMovieResource(R.drawable.loading);

			loading.setVisibility(View.GONE);

			lstOnlineUser = (PullToRefreshListView) online.findViewById(R.id.pull_to_refresh_onlineuser);

			srch = (LinearLayout) online.findViewById(R.id.srch);

			nonlineuser = (TextView) online.findViewById(R.id.nonlineuser);
			nkarbar = (TextView) online.findViewById(R.id.nkarbar);
			nmehman = (TextView) online.findViewById(R.id.nmehman);
			nmaxuser = (TextView) online.findViewById(R.id.nmaxuser);

			nonlineuser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
			nkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
			nmehman.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
			nmaxuser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);

			nonlineuser.setTypeface(G.sans);
			nkarbar.setTypeface(G.sans);
			nmehman.setTypeface(G.sans);
			nmaxuser.setTypeface(G.sans);

			// Placeholder captions; koluser replaces them with the same captions followed by the
			// counts.
			nonlineuser.setText("آنلاین : ");
			nkarbar.setText("کاربر : ");
			nmehman.setText("مهمان : ");
			nmaxuser.setText("بیشترین آنلاین : ");
			nonlineuser.setBackgroundColor(G.DefaultText);
			nkarbar.setBackgroundColor(G.DefaultText);
			nmehman.setBackgroundColor(G.DefaultText);
			nmaxuser.setBackgroundColor(G.DefaultText);

			// Starts the header-count fetch before any list is chosen; its worker reads
			// paramspartOnline whenever it runs, which may be before or after setonlineuser
			// further down builds it.
			koluser();

			textview = (TextView) online.findViewById(R.id.textView);
			repeat = (ImageView) online.findViewById(R.id.repeat);

			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			// Must be set before any set* method below runs, because the active, old, new and vije
			// requests put it in their parameters.
			myid = G.userids;

			activeuser = (TextView) online.findViewById(R.id.activeuser);
			olduser = (TextView) online.findViewById(R.id.olduser);
			bestuser = (TextView) online.findViewById(R.id.bestuser);
			onlineuser = (TextView) online.findViewById(R.id.onlineuser);
			newuser = (TextView) online.findViewById(R.id.newuser);

			activeuser.setTypeface(G.sans);
			activeuser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
			olduser.setTypeface(G.sans);
			olduser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
			bestuser.setTypeface(G.sans);
			bestuser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
			onlineuser.setTypeface(G.sans);
			onlineuser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
			newuser.setTypeface(G.sans);
			newuser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);

			// On first launch no keys exist, so the online flag reads 1 and the other four read 0,
			// which opens the online tab.
			ionlineuser = shared.getInt("onlineuser", 1);
			ibestuser = shared.getInt("bestuser", 0);
			iolduser = shared.getInt("olduser", 0);
			iactiveuser = shared.getInt("activeuser", 0);
			inewuser = shared.getInt("newuser", 0);

			// Every tab is first drawn unselected; the checks below then invert the colours of the
			// saved one.
			onlineuser.setBackgroundColor(G.DefaultText);
			bestuser.setBackgroundColor(G.DefaultText);
			olduser.setBackgroundColor(G.DefaultText);
			activeuser.setBackgroundColor(G.DefaultText);
			newuser.setBackgroundColor(G.DefaultText);

			onlineuser.setTextColor(G.DefaultTheme);
			bestuser.setTextColor(G.DefaultTheme);
			olduser.setTextColor(G.DefaultTheme);
			activeuser.setTextColor(G.DefaultTheme);
			newuser.setTextColor(G.DefaultTheme);

			// One-shot one-second timer: onTick does nothing, and onFinish zooms the header bar in
			// and shows it.
			new CountDownTimer(1000, 1000)
			{
				@Override public void onTick(final long millisUntilFinished)
				{
				}

				@Override public void onFinish()
				{
					srch.startAnimation(zoomin);
					srch.setVisibility(View.VISIBLE);
				}
			}.start();

			// Each flag is tested on its own; the click handlers only ever store a single 1, so
			// one list is highlighted and loaded here.
			if(ionlineuser == 1)
			{
				onlineuser.setBackgroundColor(G.DefaultDark);
				onlineuser.setTextColor(G.DefaultText);
				setonlineuser();
			}

			if(ibestuser == 1)
			{
				bestuser.setBackgroundColor(G.DefaultDark);
				bestuser.setTextColor(G.DefaultText);
				setbestuser();
			}

			if(iolduser == 1)
			{
				olduser.setBackgroundColor(G.DefaultDark);
				olduser.setTextColor(G.DefaultText);
				setolduser();
			}

			if(iactiveuser == 1)
			{
				activeuser.setBackgroundColor(G.DefaultDark);
				activeuser.setTextColor(G.DefaultText);
				setactiveuser();
			}

			if(inewuser == 1)
			{
				newuser.setBackgroundColor(G.DefaultDark);
				newuser.setTextColor(G.DefaultText);
				setnewuser();
			}

			// Tab click: highlight this label, store its flag as the only 1 so the same tab
			// reopens next time, then load its list.
			onlineuser.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(final View v)
				{
					onlineuser.setBackgroundColor(G.DefaultDark);
					bestuser.setBackgroundColor(G.DefaultText);
					olduser.setBackgroundColor(G.DefaultText);
					activeuser.setBackgroundColor(G.DefaultText);
					newuser.setBackgroundColor(G.DefaultText);

					onlineuser.setTextColor(G.DefaultText);
					bestuser.setTextColor(G.DefaultTheme);
					olduser.setTextColor(G.DefaultTheme);
					activeuser.setTextColor(G.DefaultTheme);
					newuser.setTextColor(G.DefaultTheme);

					ionlineuser = 1;
					ibestuser = 0;
					inewuser = 0;
					iolduser = 0;
					iactiveuser = 0;

					// All five keys go through one editor and one apply(), so the stored flags
					// change together.
					editor = shared.edit();
					editor.putInt("onlineuser", ionlineuser);
					editor.putInt("bestuser", ibestuser);
					editor.putInt("newuser", inewuser);
					editor.putInt("olduser", iolduser);
					editor.putInt("activeuser", iactiveuser);
					editor.apply();

					setonlineuser();
				}
			});

			// Same pattern for the vije list, loaded by setbestuser.
			bestuser.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(final View v)
				{
					onlineuser.setBackgroundColor(G.DefaultText);
					bestuser.setBackgroundColor(G.DefaultDark);
					olduser.setBackgroundColor(G.DefaultText);
					activeuser.setBackgroundColor(G.DefaultText);
					newuser.setBackgroundColor(G.DefaultText);

					onlineuser.setTextColor(G.DefaultTheme);
					bestuser.setTextColor(G.DefaultText);
					olduser.setTextColor(G.DefaultTheme);
					activeuser.setTextColor(G.DefaultTheme);
					newuser.setTextColor(G.DefaultTheme);

					ibestuser = 1;
					ionlineuser = 0;
					iolduser = 0;
					inewuser = 0;
					iactiveuser = 0;

					editor = shared.edit();
					editor.putInt("onlineuser", ionlineuser);
					editor.putInt("bestuser", ibestuser);
					editor.putInt("newuser", inewuser);
					editor.putInt("olduser", iolduser);
					editor.putInt("activeuser", iactiveuser);
					editor.apply();

					setbestuser();
				}
			});

			// Same pattern for the new-user list, loaded by setnewuser.
			newuser.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(final View v)
				{
					onlineuser.setBackgroundColor(G.DefaultText);
					bestuser.setBackgroundColor(G.DefaultText);
					olduser.setBackgroundColor(G.DefaultText);
					activeuser.setBackgroundColor(G.DefaultText);
					newuser.setBackgroundColor(G.DefaultDark);

					onlineuser.setTextColor(G.DefaultTheme);
					bestuser.setTextColor(G.DefaultTheme);
					olduser.setTextColor(G.DefaultTheme);
					activeuser.setTextColor(G.DefaultTheme);
					newuser.setTextColor(G.DefaultText);

					ibestuser = 0;
					iolduser = 0;
					ionlineuser = 0;
					inewuser = 1;
					iactiveuser = 0;

					editor = shared.edit();
					editor.putInt("onlineuser", ionlineuser);
					editor.putInt("bestuser", ibestuser);
					editor.putInt("newuser", inewuser);
					editor.putInt("olduser", iolduser);
					editor.putInt("activeuser", iactiveuser);
					editor.apply();

					setnewuser();
				}
			});

			// Same pattern for the old-user list, loaded by setolduser.
			olduser.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(final View v)
				{
					onlineuser.setBackgroundColor(G.DefaultText);
					bestuser.setBackgroundColor(G.DefaultText);
					olduser.setBackgroundColor(G.DefaultDark);
					activeuser.setBackgroundColor(G.DefaultText);
					newuser.setBackgroundColor(G.DefaultText);

					onlineuser.setTextColor(G.DefaultTheme);
					bestuser.setTextColor(G.DefaultTheme);
					olduser.setTextColor(G.DefaultText);
					activeuser.setTextColor(G.DefaultTheme);
					newuser.setTextColor(G.DefaultTheme);

					ibestuser = 0;
					iolduser = 1;
					ionlineuser = 0;
					inewuser = 0;
					iactiveuser = 0;

					editor = shared.edit();
					editor.putInt("onlineuser", ionlineuser);
					editor.putInt("bestuser", ibestuser);
					editor.putInt("newuser", inewuser);
					editor.putInt("olduser", iolduser);
					editor.putInt("activeuser", iactiveuser);
					editor.apply();

					setolduser();
				}
			});

			// Same pattern for the active-user list, loaded by setactiveuser.
			activeuser.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(final View v)
				{
					onlineuser.setBackgroundColor(G.DefaultText);
					bestuser.setBackgroundColor(G.DefaultText);
					olduser.setBackgroundColor(G.DefaultText);
					activeuser.setBackgroundColor(G.DefaultDark);
					newuser.setBackgroundColor(G.DefaultText);

					onlineuser.setTextColor(G.DefaultTheme);
					bestuser.setTextColor(G.DefaultTheme);
					olduser.setTextColor(G.DefaultTheme);
					activeuser.setTextColor(G.DefaultText);
					newuser.setTextColor(G.DefaultTheme);

					ibestuser = 0;
					iolduser = 0;
					ionlineuser = 0;
					inewuser = 0;
					iactiveuser = 1;

					editor = shared.edit();
					editor.putInt("onlineuser", ionlineuser);
					editor.putInt("bestuser", ibestuser);
					editor.putInt("newuser", inewuser);
					editor.putInt("olduser", iolduser);
					editor.putInt("activeuser", iactiveuser);
					editor.apply();

					setactiveuser();
				}
			});
		}
		catch(final Exception e)
		{
			// A failure anywhere in setup, such as a view that is missing or of the wrong type, is
			// only printed; the partly set-up view is still returned.
			e.printStackTrace();
		}

		return online;
	}

	/**
	 * Shows the active-user list: binds an adapter over G.activeuser, fetches part 0 only on the
	 * first visit in the process, and replaces the refresh, scroll and retry listeners left by the
	 * previously shown list.
	 */
	public void setactiveuser()
	{
		// Each AdapterBestUser list stores its own G.tagAdapter value (1 vije, 2 new, 3 old, 4
		// active) before building its adapter; setonlineuser stores none.
		G.tagAdapter = 4;

		adapterOnLineUser = new AdapterBestUser(G.activeuser);
		lstOnlineUser.setAdapter(adapterOnLineUser);

		// Loads this list's saved text so the next page is spliced onto this cache rather than
		// onto another list's.
		lastviewVije = shared.getString("lastactive", "");
		// Reset so that paging works again even if an earlier empty reply had raised it to count +
		// 25.
		lastItemPosition = 0;
		// G.firstactive lives in G, so returning to this tab later, even in a new fragment, reuses
		// the rows already in G.activeuser without any network call.
		if(G.firstactive == 0)
		{
			G.firstactive = 1;
			G.activeuser.clear();
			lastItemPosition = 0;
			G.partactiveuser = 0;

			// The worker reads this list when it runs, so it must be built before readactiveuser
			// starts the thread.
			paramsactiveuser = new ArrayList<NameValuePair>();
			paramsactiveuser.add(new BasicNameValuePair("part", G.partactiveuser + ""));
			paramsactiveuser.add(new BasicNameValuePair("userid", myid + ""));
			paramsactiveuser.add(new BasicNameValuePair("okid", "ok"));

			readactiveuser();
		}

		// Pull-to-refresh restarts from part 0; the indicator closes after two seconds whether or
		// not the reply has arrived.
		lstOnlineUser.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override public void onRefresh()
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.activeuser.clear();
				lastItemPosition = 0;
				G.partactiveuser = 0;

				paramsactiveuser = new ArrayList<NameValuePair>();
				paramsactiveuser.add(new BasicNameValuePair("part", G.partactiveuser + ""));
				paramsactiveuser.add(new BasicNameValuePair("userid", myid + ""));
				paramsactiveuser.add(new BasicNameValuePair("okid", "ok"));

				readactiveuser();

				lstOnlineUser.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						lstOnlineUser.onRefreshComplete();
					}
				}, 2000);
			}
		});

		lstOnlineUser.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			// Starts at 0 for each new listener, so the first onScroll with a first visible row
			// above 0 counts as scrolling down.
			private int	mLastFirstVisibleItem;

			@Override public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{

			}

			@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				// Scrolling down hides the header bar, animating only on the first step of a
				// downward run, and then tests whether to page.
				if(mLastFirstVisibleItem < firstVisibleItem)
				{
					if(tagoff == 0)
					{
						tagoff = 1;
						tagon = 0;
						srch.startAnimation(zoomout);
					}
					srch.setVisibility(View.INVISIBLE);
					final int lastItem = firstVisibleItem + visibleItemCount;
					// Paging needs at least 15 rows, the last visible position inside the final 10
					// rows, no page in flight, and a position past lastItemPosition. Example: with
					// 30 rows, first visible 18 and 5 visible, the position is 23, which is more
					// than 20; with lastItemPosition at 15 the next part is requested.
					if(adapterOnLineUser.getCount() >= 15 && lastItem > adapterOnLineUser.getCount() - 10 && !isLoading && lastItem > lastItemPosition)
					{
						isLoading = true;
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						// The part counter moves forward before the request; the reply handler
						// moves it back after an empty or error reply, so the same part is
						// requested again.
						G.partactiveuser++;

						paramsactiveuser = new ArrayList<NameValuePair>();
						paramsactiveuser.add(new BasicNameValuePair("part", G.partactiveuser + ""));
						paramsactiveuser.add(new BasicNameValuePair("userid", myid + ""));
						paramsactiveuser.add(new BasicNameValuePair("okid", "ok"));

						readactiveuser();
					}
				}
				// Scrolling up shows the bar again and plays the zoom-in only once per upward run.
				if(mLastFirstVisibleItem > firstVisibleItem)
				{
					srch.setVisibility(View.VISIBLE);
					if(tagon == 0)
					{
						tagon = 1;
						tagoff = 0;
						srch.startAnimation(zoomin);
					}
				}
				// Saved for the next call's direction test; an unchanged first position neither
				// hides nor shows the bar.
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		// The retry icon appears only after an error reply; tapping it clears the list and reloads
		// from part 0 like a refresh, without the refresh indicator.
		repeat.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(final View view)
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.activeuser.clear();
				lastItemPosition = 0;
				G.partactiveuser = 0;

				paramsactiveuser = new ArrayList<NameValuePair>();
				paramsactiveuser.add(new BasicNameValuePair("part", G.partactiveuser + ""));
				paramsactiveuser.add(new BasicNameValuePair("userid", myid + ""));
				paramsactiveuser.add(new BasicNameValuePair("okid", "ok"));

				readactiveuser();
			}
		});
	}

	/**
	 * Old-user version of setactiveuser: the same first-visit guard, listeners and paging
	 * thresholds, over G.olduser, with cache key "lastold" and fetches through readolduser.
	 */
	public void setolduser()
	{
		// Value 3 marks the old-user list for code that reads G.tagAdapter.
		G.tagAdapter = 3;

		adapterOnLineUser = new AdapterBestUser(G.olduser);
		lstOnlineUser.setAdapter(adapterOnLineUser);

		lastviewVije = shared.getString("lastold", "");
		lastItemPosition = 0;
		// First visit only; later visits show the rows already in G.olduser, while refresh and
		// retry always reload.
		if(G.firstold == 0)
		{
			G.firstold = 1;
			G.olduser.clear();
			lastItemPosition = 0;
			G.partolduser = 0;

			paramsolduser = new ArrayList<NameValuePair>();
			paramsolduser.add(new BasicNameValuePair("part", G.partolduser + ""));
			paramsolduser.add(new BasicNameValuePair("userid", myid + ""));
			paramsolduser.add(new BasicNameValuePair("okid", "ok"));

			readolduser();
		}

		// Refresh clears G.olduser and restarts from part 0; the indicator closes after a fixed
		// two seconds.
		lstOnlineUser.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override public void onRefresh()
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.olduser.clear();
				lastItemPosition = 0;
				G.partolduser = 0;

				paramsolduser = new ArrayList<NameValuePair>();
				paramsolduser.add(new BasicNameValuePair("part", G.partolduser + ""));
				paramsolduser.add(new BasicNameValuePair("userid", myid + ""));
				paramsolduser.add(new BasicNameValuePair("okid", "ok"));

				readolduser();

				lstOnlineUser.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						lstOnlineUser.onRefreshComplete();
					}
				}, 2000);
			}
		});

		lstOnlineUser.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int	mLastFirstVisibleItem;

			@Override public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{

			}

			@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				if(mLastFirstVisibleItem < firstVisibleItem)
				{
					if(tagoff == 0)
					{
						tagoff = 1;
						tagon = 0;
						srch.startAnimation(zoomout);
					}
					srch.setVisibility(View.INVISIBLE);
					final int lastItem = firstVisibleItem + visibleItemCount;
					// Same test as the other lists: 15 or more rows, last position inside the
					// final 10, no page in flight, and past lastItemPosition.
					if(adapterOnLineUser.getCount() >= 15 && lastItem > adapterOnLineUser.getCount() - 10 && !isLoading && lastItem > lastItemPosition)
					{
						isLoading = true;
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						// Moved back by readolduser if this part returns empty or with an error.
						G.partolduser++;

						paramsolduser = new ArrayList<NameValuePair>();
						paramsolduser.add(new BasicNameValuePair("part", G.partolduser + ""));
						paramsolduser.add(new BasicNameValuePair("userid", myid + ""));
						paramsolduser.add(new BasicNameValuePair("okid", "ok"));

						readolduser();
					}
				}
				if(mLastFirstVisibleItem > firstVisibleItem)
				{
					srch.setVisibility(View.VISIBLE);
					if(tagon == 0)
					{
						tagon = 1;
						tagoff = 0;
						srch.startAnimation(zoomin);
					}
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		// Retry after an error reply: clear the rows and reload from part 0.
		repeat.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(final View view)
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.olduser.clear();
				lastItemPosition = 0;
				G.partolduser = 0;

				paramsolduser = new ArrayList<NameValuePair>();
				paramsolduser.add(new BasicNameValuePair("part", G.partolduser + ""));
				paramsolduser.add(new BasicNameValuePair("userid", myid + ""));
				paramsolduser.add(new BasicNameValuePair("okid", "ok"));

				readolduser();
			}
		});
	}

	/**
	 * New-user version of setactiveuser: over G.newuser, with cache key "lastnew", parameters in
	 * paramssearchuser, and fetches through readsearchuser.
	 */
	public void setnewuser()
	{
		G.tagAdapter = 2;

		adapterOnLineUser = new AdapterBestUser(G.newuser);
		lstOnlineUser.setAdapter(adapterOnLineUser);

		lastviewVije = shared.getString("lastnew", "");
		lastItemPosition = 0;
		// First visit only; G.firstnew lives in G, so later visits reuse G.newuser as it stands.
		if(G.firstnew == 0)
		{
			G.firstnew = 1;
			G.newuser.clear();
			lastItemPosition = 0;
			G.partnewuser = 0;

			paramssearchuser = new ArrayList<NameValuePair>();
			paramssearchuser.add(new BasicNameValuePair("part", G.partnewuser + ""));
			paramssearchuser.add(new BasicNameValuePair("userid", myid + ""));
			paramssearchuser.add(new BasicNameValuePair("okid", "ok"));

			readsearchuser();
		}

		// Refresh clears G.newuser and restarts from part 0; the indicator closes after two
		// seconds.
		lstOnlineUser.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override public void onRefresh()
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.newuser.clear();
				lastItemPosition = 0;
				G.partnewuser = 0;

				paramssearchuser = new ArrayList<NameValuePair>();
				paramssearchuser.add(new BasicNameValuePair("part", G.partnewuser + ""));
				paramssearchuser.add(new BasicNameValuePair("userid", myid + ""));
				paramssearchuser.add(new BasicNameValuePair("okid", "ok"));

				readsearchuser();

				lstOnlineUser.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						lstOnlineUser.onRefreshComplete();
					}
				}, 2000);
			}
		});

		lstOnlineUser.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int	mLastFirstVisibleItem;

			@Override public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{

			}

			@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				if(mLastFirstVisibleItem < firstVisibleItem)
				{
					if(tagoff == 0)
					{
						tagoff = 1;
						tagon = 0;
						srch.startAnimation(zoomout);
					}
					srch.setVisibility(View.INVISIBLE);
					final int lastItem = firstVisibleItem + visibleItemCount;
					// Example: with 20 rows and positions 12 to 17 visible, the position is 18,
					// which is more than 10; paging then happens only if lastItemPosition is below
					// 18 and no page is in flight.
					if(adapterOnLineUser.getCount() >= 15 && lastItem > adapterOnLineUser.getCount() - 10 && !isLoading && lastItem > lastItemPosition)
					{
						isLoading = true;
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						// readsearchuser moves this back after an empty or error reply.
						G.partnewuser++;

						paramssearchuser = new ArrayList<NameValuePair>();
						paramssearchuser.add(new BasicNameValuePair("part", G.partnewuser + ""));
						paramssearchuser.add(new BasicNameValuePair("userid", myid + ""));
						paramssearchuser.add(new BasicNameValuePair("okid", "ok"));

						readsearchuser();
					}
				}
				if(mLastFirstVisibleItem > firstVisibleItem)
				{
					srch.setVisibility(View.VISIBLE);
					if(tagon == 0)
					{
						tagon = 1;
						tagoff = 0;
						srch.startAnimation(zoomin);
					}
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		// Retry clears G.newuser and reloads part 0.
		repeat.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(final View view)
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.newuser.clear();
				lastItemPosition = 0;
				G.partnewuser = 0;

				paramssearchuser = new ArrayList<NameValuePair>();
				paramssearchuser.add(new BasicNameValuePair("part", G.partnewuser + ""));
				paramssearchuser.add(new BasicNameValuePair("userid", myid + ""));
				paramssearchuser.add(new BasicNameValuePair("okid", "ok"));

				readsearchuser();
			}
		});
	}

	/**
	 * Vije version of setactiveuser: over G.vijeuser, with cache key "lastvije", parameters in
	 * paramspartVije, and fetches through vijeuser.
	 */
	public void setbestuser()
	{
		// Value 1 marks the vije list for code that reads G.tagAdapter.
		G.tagAdapter = 1;

		adapterOnLineUser = new AdapterBestUser(G.vijeuser);
		lstOnlineUser.setAdapter(adapterOnLineUser);

		lastviewVije = shared.getString("lastvije", "");
		lastItemPosition = 0;
		// First visit only; G.firstvije lives in G, so later visits reuse G.vijeuser.
		if(G.firstvije == 0)
		{
			G.firstvije = 1;
			G.vijeuser.clear();
			lastItemPosition = 0;
			G.partvijeuser = 0;

			paramspartVije = new ArrayList<NameValuePair>();
			paramspartVije.add(new BasicNameValuePair("part", G.partvijeuser + ""));
			paramspartVije.add(new BasicNameValuePair("userid", myid + ""));
			paramspartVije.add(new BasicNameValuePair("okid", "ok"));

			vijeuser();
		}

		// Refresh clears G.vijeuser and restarts from part 0; the indicator closes after two
		// seconds.
		lstOnlineUser.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override public void onRefresh()
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.vijeuser.clear();
				lastItemPosition = 0;
				G.partvijeuser = 0;

				paramspartVije = new ArrayList<NameValuePair>();
				paramspartVije.add(new BasicNameValuePair("part", G.partvijeuser + ""));
				paramspartVije.add(new BasicNameValuePair("userid", myid + ""));
				paramspartVije.add(new BasicNameValuePair("okid", "ok"));

				vijeuser();

				lstOnlineUser.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						lstOnlineUser.onRefreshComplete();
					}
				}, 2000);
			}
		});

		lstOnlineUser.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int	mLastFirstVisibleItem;

			@Override public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{

			}

			@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				if(mLastFirstVisibleItem < firstVisibleItem)
				{
					if(tagoff == 0)
					{
						tagoff = 1;
						tagon = 0;
						srch.startAnimation(zoomout);
					}
					srch.setVisibility(View.INVISIBLE);
					final int lastItem = firstVisibleItem + visibleItemCount;
					if(adapterOnLineUser.getCount() >= 15 && lastItem > adapterOnLineUser.getCount() - 10 && !isLoading && lastItem > lastItemPosition)
					{
						isLoading = true;
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						// vijeuser moves this back after an empty or error reply.
						G.partvijeuser++;

						paramspartVije = new ArrayList<NameValuePair>();
						paramspartVije.add(new BasicNameValuePair("part", G.partvijeuser + ""));
						paramspartVije.add(new BasicNameValuePair("userid", myid + ""));
						paramspartVije.add(new BasicNameValuePair("okid", "ok"));

						vijeuser();
					}
				}
				if(mLastFirstVisibleItem > firstVisibleItem)
				{
					srch.setVisibility(View.VISIBLE);
					if(tagon == 0)
					{
						tagon = 1;
						tagoff = 0;
						srch.startAnimation(zoomin);
					}
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		// Retry clears G.vijeuser and reloads part 0.
		repeat.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(final View view)
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.vijeuser.clear();
				lastItemPosition = 0;
				G.partvijeuser = 0;

				paramspartVije = new ArrayList<NameValuePair>();
				paramspartVije.add(new BasicNameValuePair("part", G.partvijeuser + ""));
				paramspartVije.add(new BasicNameValuePair("userid", myid + ""));
				paramspartVije.add(new BasicNameValuePair("okid", "ok"));

				vijeuser();
			}
		});
	}

	/**
	 * Online list: unlike the other four it has no first-visit guard and no cache, so every
	 * selection clears G.onlineuser and refetches part 0; it binds an AdapterUser and leaves
	 * G.tagAdapter at whatever the last list stored.
	 */
	public void setonlineuser()
	{
		adapterOnLineUser = new AdapterUser(G.onlineuser);
		lstOnlineUser.setAdapter(adapterOnLineUser);

		// Cleared on every selection, so rows from an earlier visit are dropped before part 0 is
		// requested.
		G.onlineuser.clear();
		lastItemPosition = 0;
		G.partonlineuser = 0;

		paramspartOnline = new ArrayList<NameValuePair>();
		paramspartOnline.add(new BasicNameValuePair("part", G.partonlineuser + ""));
		// Reads G.userids at request time rather than the copy in myid.
		paramspartOnline.add(new BasicNameValuePair("userid", G.userids + ""));
		paramspartOnline.add(new BasicNameValuePair("okid", "ok"));

		onlineuser();

		// Refresh repeats the same reset and refetch; the indicator closes after two seconds.
		lstOnlineUser.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override public void onRefresh()
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.onlineuser.clear();
				lastItemPosition = 0;
				G.partonlineuser = 0;
				paramspartOnline = new ArrayList<NameValuePair>();
				paramspartOnline.add(new BasicNameValuePair("part", G.partonlineuser + ""));
				paramspartOnline.add(new BasicNameValuePair("userid", G.userids + ""));
				paramspartOnline.add(new BasicNameValuePair("okid", "ok"));
				onlineuser();
				lstOnlineUser.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						lstOnlineUser.onRefreshComplete();
					}
				}, 2000);
			}
		});

		lstOnlineUser.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int	mLastFirstVisibleItem;

			@Override public void onScrollStateChanged(final AbsListView view, final int scrollState)
			{

			}

			@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
			{
				if(mLastFirstVisibleItem < firstVisibleItem)
				{
					if(tagoff == 0)
					{
						tagoff = 1;
						tagon = 0;
						srch.startAnimation(zoomout);
					}
					srch.setVisibility(View.INVISIBLE);
					final int lastItem = firstVisibleItem + visibleItemCount;
					// Same paging test as the other lists; onlineuser moves the part back after an
					// empty or error reply.
					if(adapterOnLineUser.getCount() >= 15 && lastItem > adapterOnLineUser.getCount() - 10 && !isLoading && lastItem > lastItemPosition)
					{
						isLoading = true;
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						G.partonlineuser++;

						paramspartOnline = new ArrayList<NameValuePair>();
						paramspartOnline.add(new BasicNameValuePair("part", G.partonlineuser + ""));
						paramspartOnline.add(new BasicNameValuePair("userid", G.userids + ""));
						paramspartOnline.add(new BasicNameValuePair("okid", "ok"));

						onlineuser();
					}
				}
				if(mLastFirstVisibleItem > firstVisibleItem)
				{
					srch.setVisibility(View.VISIBLE);
					if(tagon == 0)
					{
						tagon = 1;
						tagoff = 0;
						srch.startAnimation(zoomin);
					}
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

		// Retry after an error reply clears G.onlineuser and reloads part 0.
		repeat.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(final View view)
			{
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				G.onlineuser.clear();
				lastItemPosition = 0;
				G.partonlineuser = 0;

				paramspartOnline = new ArrayList<NameValuePair>();
				paramspartOnline.add(new BasicNameValuePair("part", G.partonlineuser + ""));
				paramspartOnline.add(new BasicNameValuePair("userid", G.userids + ""));
				paramspartOnline.add(new BasicNameValuePair("okid", "ok"));

				onlineuser();
			}
		});
	}

	/**
	 * Fetches one part of the online list off the main thread. The reply returned by
	 * Commands.onlineuser is handled through a Handler created on the calling thread. This
	 * list keeps no offline cache.
	 */
	private void onlineuser()
	{
		try
		{
			// Part 0 shows the full-screen spinner; later parts only show a toast, so the rows
			// already loaded stay visible.
			if(G.partonlineuser == 0)
			{
				loading.setVisibility(View.VISIBLE);
			}
			else
			{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}

			// Bound to the calling thread's looper, which is the main thread for the UI callbacks
			// that call this, so the posted handler can update views.
			final Handler mHandler = new Handler();
			// Taken before the thread starts, so any later call for this list, whether for another
			// part, a refresh or a tab reload, makes this reply stale.
			final int request = ++requestIdOnline;
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					// Blocking network call on the worker thread; the result string is passed to
					// the Handler unchanged.
					final String result = Commands.onlineuser(paramspartOnline);
					mHandler.post(new Runnable()
					{
						@Override public void run()
						{
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestIdOnline)
							{
								return;
							}
							try
							{
								// Replies are told apart by substring only; "[]" means the server
								// has no more rows for this part.
								if(result.contains("[]"))
								{
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);

									// count + 25 keeps the scroll test failing until the list
									// grows or is reset; for example, 40 rows then need a last
									// position above 65.
									lastItemPosition = adapterOnLineUser.getCount() + 25;
									// Moved back so that the empty part is requested again later;
									// part 0 stays 0.
									if(G.partonlineuser > 0)
									{
										G.partonlineuser--;
									}
								}

								// A reply containing "u" is treated as a page of rows, since every
								// entry carries a "u" key; text that is not a JSON array then
								// throws JSONException here and adds nothing.
								if(result.contains("u"))
								{
									// Taken before appending: with 20 rows and a 15-row page it
									// becomes 20 while the list grows to 35, so the next page
									// waits until the last visible position passes 25.
									lastItemPosition = adapterOnLineUser.getCount();
									try
									{
										final JSONArray pm = new JSONArray(result);
										for(int i = 0; i < pm.length(); i++)
										{
											// getInt and getString throw on a missing key, which
											// ends the loop; entries added before that point stay
											// in G.onlineuser.
											final JSONObject object = pm.getJSONObject(i);
											pmsOnline = new StructNazar();
											pmsOnline.userid = object.getInt("u");
											pmsOnline.username = object.getString("un");
											pmsOnline.imageuser = object.getString("iu");
											pmsOnline.datenow = object.getString("dn");
											pmsOnline.followid = object.getInt("f");

											pmsOnline.lastlogin = object.getString("ll");
											pmsOnline.colorbox = object.getInt("cb");
											pmsOnline.colortxt = object.getInt("ct");
											pmsOnline.idfont = object.getInt("ef");
											pmsOnline.storyid = object.getInt("si");
											pmsOnline.dateexp = object.getString("dep");
											// Appended, never replaced, so the parts pile up in
											// the order their replies arrive.
											G.onlineuser.add(pmsOnline);
										}
										adapterOnLineUser.notifyDataSetChanged();
									}
									catch(final JSONException e)
									{
										e.printStackTrace();
									}
								}

								// A reply containing "code" is an error: show the message and the
								// retry icon, and move the part back so the next scroll asks for
								// it again.
								if(result.contains("code"))
								{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if(G.partonlineuser > 0)
									{
										G.partonlineuser--;
									}
								}

								// Reached for every current reply whose handling did not throw; it
								// hides the spinner and lets the scroll listener page again.
								loading.setVisibility(View.GONE);
								isLoading = false;
							}
							catch(final Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the header counts on a worker thread; unlike the list fetches it keeps no request
	 * id, so every reply that arrives is applied.
	 */
	private void koluser()
	{
		try
		{
			final Handler mHandler = new Handler();
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					// The return value is not used; the posted block reads the static
					// Commands.resultkoluser once this call has returned.
					Commands.koluser(paramspartOnline);
					mHandler.post(new Runnable()
					{
						@Override public void run()
						{
							try
							{
								// Only a reply containing "koluser" is parsed; any other reply
								// leaves the placeholder captions in place.
								if(Commands.resultkoluser.contains("koluser"))
								{
									try
									{
										final JSONArray pm = new JSONArray(Commands.resultkoluser);
										// Only the first object of the array is read.
										final JSONObject pmConnect = pm.getJSONObject(0);
										nowuser = pmConnect.getInt("nowuser");
										nowmehman = pmConnect.getInt("nowmehman");
										maxuser = pmConnect.getInt("maxuser");
										maxdate = pmConnect.getString("maxdate");

										// The online total is members plus guests; for example, 12
										// and 30 show 42.
										nonlineuser.setText(" آنلاین : " + (nowuser + nowmehman));
										nkarbar.setText(" کاربر : " + nowuser);
										nmehman.setText(" مهمان : " + nowmehman);
										// maxdate goes through G.timeset before it is shown.
										nmaxuser.setText("بیشترین آنلاین : " + maxuser + " نفر در " + G.timeset(maxdate));
									}
									catch(final JSONException e)
									{
										e.printStackTrace();
									}
								}
							}
							catch(final Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one part of the vije list the way onlineuser does, and also keeps the concatenated
	 * JSON of every part received under "lastvije" for the fallback below.
	 */
	private void vijeuser()
	{
		try
		{
			if(G.partvijeuser == 0)
			{
				loading.setVisibility(View.VISIBLE);
			}
			else
			{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}

			final Handler mHandler = new Handler();
			// Stale replies are dropped by comparing against this id, as in onlineuser.
			final int request = ++requestIdVije;
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					// Blocking network call on the worker thread; paramspartVije must already hold
					// the part to fetch.
					final String result = Commands.vijeuser(paramspartVije);
					mHandler.post(new Runnable()
					{
						@Override public void run()
						{
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestIdVije)
							{
								return;
							}
							try
							{
								if(result.contains("[]"))
								{
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);

									// count + 25 stops further paging until the list grows or is
									// reset by refresh, retry or a tab switch.
									lastItemPosition = adapterOnLineUser.getCount() + 25;
									if(G.partvijeuser > 0)
									{
										G.partvijeuser--;
									}
								}

								if(result.contains("u"))
								{
									// Taken before the new rows are appended, so the next page
									// waits for the user to scroll into the new rows.
									lastItemPosition = adapterOnLineUser.getCount();
									try
									{
										final JSONArray pm = new JSONArray(result);
										// Part 0 replaces the cache with the reply. A later part
										// is spliced in by dropping the cache's closing bracket
										// and the reply's opening bracket: "[{a}]" plus "[{b}]"
										// gives "[{a},{b}]". Both strings must be bracketed
										// arrays, and the cache must not be empty, or substring
										// throws.
										if(G.partvijeuser == 0)
										{
											lastviewVije = result;
										}
										else
										{
											lastviewVije = lastviewVije.substring(0, lastviewVije.length() - 1) + "," + result.substring(1, result.length());
										}
										// The whole accumulated text is rewritten after each page,
										// so the saved cache grows with every part fetched.
										editor = shared.edit();
										editor.putString("lastvije", lastviewVije);
										editor.apply();

										for(int i = 0; i < pm.length(); i++)
										{
											final JSONObject object = pm.getJSONObject(i);
											pmsOnline = new StructNazar();
											pmsOnline.userid = object.getInt("u");
											pmsOnline.username = object.getString("un");
											pmsOnline.imageuser = object.getString("iu");
											// Vije entries also carry "p" for points and "a" for
											// admin, which the online list does not read.
											pmsOnline.points = object.getInt("p");
											pmsOnline.admin = object.getInt("a");
											pmsOnline.followid = object.getInt("f");

											pmsOnline.lastlogin = object.getString("ll");
											pmsOnline.datenow = object.getString("dn");
											pmsOnline.colorbox = object.getInt("cb");
											pmsOnline.colortxt = object.getInt("ct");
											pmsOnline.idfont = object.getInt("ef");
											pmsOnline.storyid = object.getInt("si");
											pmsOnline.dateexp = object.getString("dep");
											// Appended to the shared G.vijeuser, which the adapter
											// bound in setbestuser reads.
											G.vijeuser.add(pmsOnline);
										}
										adapterOnLineUser.notifyDataSetChanged();
									}
									catch(final JSONException e)
									{
										e.printStackTrace();
									}
								}

								if(result.contains("code"))
								{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if(G.partvijeuser > 0)
									{
										G.partvijeuser--;
									}
									// Reloads the saved text, discarding the in-memory copy, so
									// the fallback below shows what was last saved.
									lastviewVije = shared.getString("lastvije", "");
									boolean ok = false;
									if(lastviewVije != null)
									{
										ok = true;
									}
									// Fall back to the cached list when the first page failed
									if(G.partvijeuser == 0 & ok & G.vijeuser.isEmpty())
									{
										// The counter moves to 1 because the cache stands in for
										// part 0; the next scroll fetch then advances it and asks
										// for part 2.
										G.partvijeuser++;
										try
										{
											// An empty saved string cannot be parsed as an array,
											// so when nothing has been saved the list stays empty
											// and the error message stays shown.
											final JSONArray pm = new JSONArray(lastviewVije);
											for(int i = 0; i < pm.length(); i++)
											{
												final JSONObject object = pm.getJSONObject(i);
												pmsOnline = new StructNazar();
												pmsOnline.userid = object.getInt("u");
												pmsOnline.username = object.getString("un");
												pmsOnline.imageuser = object.getString("iu");
												pmsOnline.points = object.getInt("p");
												pmsOnline.admin = object.getInt("a");
												pmsOnline.followid = object.getInt("f");
												pmsOnline.lastlogin = object.getString("ll");
												pmsOnline.datenow = object.getString("dn");
												pmsOnline.colorbox = object.getInt("cb");
												pmsOnline.colortxt = object.getInt("ct");
												pmsOnline.idfont = object.getInt("ef");
												pmsOnline.storyid = object.getInt("si");
												pmsOnline.dateexp = object.getString("dep");
												G.vijeuser.add(pmsOnline);
											}
											adapterOnLineUser.notifyDataSetChanged();
										}
										catch(final JSONException e)
										{
											e.printStackTrace();
										}
									}
								}

								// Runs after every reply kind, including the fallback path, to end
								// both the spinner and the in-flight state.
								loading.setVisibility(View.GONE);
								isLoading = false;
							}
							catch(final Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Active-user version of vijeuser, using paramsactiveuser and cache key "lastactive"; fresh
	 * pages also fill pmid from "s".
	 */
	private void readactiveuser()
	{
		try
		{
			if(G.partactiveuser == 0)
			{
				loading.setVisibility(View.VISIBLE);
			}
			else
			{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}

			final Handler mHandler = new Handler();
			// Stale replies are dropped by comparing against this id.
			final int request = ++requestIdActive;
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					// Blocking network call on the worker thread; reads paramsactiveuser as it is
					// when the thread runs.
					final String result = Commands.readactiveuser(paramsactiveuser);
					mHandler.post(new Runnable()
					{
						@Override public void run()
						{
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestIdActive)
							{
								return;
							}
							try
							{
								if(result.contains("[]"))
								{
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);

									// Blocks paging until the list grows past its current size
									// plus 25 or is reset.
									lastItemPosition = adapterOnLineUser.getCount() + 25;
									if(G.partactiveuser > 0)
									{
										G.partactiveuser--;
									}
								}

								if(result.contains("u"))
								{
									lastItemPosition = adapterOnLineUser.getCount();
									try
									{
										final JSONArray pm = new JSONArray(result);
										// Same splice as in vijeuser: part 0 replaces the cache,
										// and later parts join the two arrays at their brackets.
										if(G.partactiveuser == 0)
										{
											lastviewVije = result;
										}
										else
										{
											lastviewVije = lastviewVije.substring(0, lastviewVije.length() - 1) + "," + result.substring(1, result.length());
										}
										// Saved under "lastactive", which setactiveuser reads back
										// into lastviewVije.
										editor = shared.edit();
										editor.putString("lastactive", lastviewVije);
										editor.apply();

										for(int i = 0; i < pm.length(); i++)
										{
											final JSONObject object = pm.getJSONObject(i);
											pmsOnline = new StructNazar();
											pmsOnline.userid = object.getInt("u");
											pmsOnline.username = object.getString("un");
											pmsOnline.imageuser = object.getString("iu");
											pmsOnline.points = object.getInt("p");
											pmsOnline.admin = object.getInt("a");
											pmsOnline.followid = object.getInt("f");
											pmsOnline.lastlogin = object.getString("ll");
											pmsOnline.datenow = object.getString("dn");
											pmsOnline.colorbox = object.getInt("cb");
											pmsOnline.colortxt = object.getInt("ct");
											// Only the active-user list reads the "s" key into
											// pmid.
											pmsOnline.pmid = object.getInt("s");
											pmsOnline.idfont = object.getInt("ef");
											pmsOnline.storyid = object.getInt("si");
											pmsOnline.dateexp = object.getString("dep");
											G.activeuser.add(pmsOnline);
										}
										adapterOnLineUser.notifyDataSetChanged();
									}
									catch(final JSONException e)
									{
										e.printStackTrace();
									}
								}

								if(result.contains("code"))
								{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if(G.partactiveuser > 0)
									{
										G.partactiveuser--;
									}
									// Reloads the last saved text before the fallback test.
									lastviewVije = shared.getString("lastactive", "");
									boolean ok = false;
									if(lastviewVije != null)
									{
										ok = true;
									}
									// Fall back to the cached list when the first page failed
									if(G.partactiveuser == 0 & ok & G.activeuser.isEmpty())
									{
										// Part 1 now stands for the cached rows; the next scroll
										// fetch asks for part 2.
										G.partactiveuser++;
										try
										{
											final JSONArray pm = new JSONArray(lastviewVije);
											for(int i = 0; i < pm.length(); i++)
											{
												final JSONObject object = pm.getJSONObject(i);
												pmsOnline = new StructNazar();
												pmsOnline.userid = object.getInt("u");
												pmsOnline.username = object.getString("un");
												pmsOnline.imageuser = object.getString("iu");
												pmsOnline.points = object.getInt("p");
												pmsOnline.admin = object.getInt("a");
												pmsOnline.followid = object.getInt("f");
												pmsOnline.lastlogin = object.getString("ll");
												pmsOnline.datenow = object.getString("dn");
												pmsOnline.colorbox = object.getInt("cb");
												pmsOnline.colortxt = object.getInt("ct");
												pmsOnline.idfont = object.getInt("ef");
												pmsOnline.storyid = object.getInt("si");
												pmsOnline.dateexp = object.getString("dep");
												G.activeuser.add(pmsOnline);
											}
											adapterOnLineUser.notifyDataSetChanged();
										}
										catch(final JSONException e)
										{
											e.printStackTrace();
										}
									}
								}

								// Clears the spinner and the in-flight state for every current
								// reply.
								loading.setVisibility(View.GONE);
								isLoading = false;
							}
							catch(final Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Old-user version of vijeuser, using paramsolduser and cache key "lastold"; fresh pages also
	 * read "ds" into datesend.
	 */
	private void readolduser()
	{
		try
		{
			if(G.partolduser == 0)
			{
				loading.setVisibility(View.VISIBLE);
			}
			else
			{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}

			final Handler mHandler = new Handler();
			// Stale replies are dropped by comparing against this id.
			final int request = ++requestIdOld;
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					// Blocking network call on the worker thread.
					final String result = Commands.readolduser(paramsolduser);
					mHandler.post(new Runnable()
					{
						@Override public void run()
						{
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestIdOld)
							{
								return;
							}
							try
							{
								if(result.contains("[]"))
								{
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);

									// Same end-of-list handling as the other lists: the gate is
									// raised above the current count and the part is moved back.
									lastItemPosition = adapterOnLineUser.getCount() + 25;
									if(G.partolduser > 0)
									{
										G.partolduser--;
									}
								}

								if(result.contains("u"))
								{
									lastItemPosition = adapterOnLineUser.getCount();
									try
									{
										final JSONArray pm = new JSONArray(result);
										// Part 0 replaces the cached text; later parts are spliced
										// onto it at the brackets.
										if(G.partolduser == 0)
										{
											lastviewVije = result;
										}
										else
										{
											lastviewVije = lastviewVije.substring(0, lastviewVije.length() - 1) + "," + result.substring(1, result.length());
										}
										// Saved under "lastold", which setolduser reads back into
										// lastviewVije.
										editor = shared.edit();
										editor.putString("lastold", lastviewVije);
										editor.apply();

										for(int i = 0; i < pm.length(); i++)
										{
											final JSONObject object = pm.getJSONObject(i);
											pmsOnline = new StructNazar();
											pmsOnline.userid = object.getInt("u");
											pmsOnline.username = object.getString("un");
											pmsOnline.imageuser = object.getString("iu");
											pmsOnline.points = object.getInt("p");
											pmsOnline.admin = object.getInt("a");
											pmsOnline.followid = object.getInt("f");

											pmsOnline.lastlogin = object.getString("ll");
											// Old-user entries also read the "ds" key into
											// datesend.
											pmsOnline.datesend = object.getString("ds");
											pmsOnline.datenow = object.getString("dn");
											pmsOnline.colorbox = object.getInt("cb");
											pmsOnline.colortxt = object.getInt("ct");
											pmsOnline.idfont = object.getInt("ef");
											pmsOnline.storyid = object.getInt("si");
											pmsOnline.dateexp = object.getString("dep");
											G.olduser.add(pmsOnline);
										}
										adapterOnLineUser.notifyDataSetChanged();
									}
									catch(final JSONException e)
									{
										e.printStackTrace();
									}
								}

								if(result.contains("code"))
								{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if(G.partolduser > 0)
									{
										G.partolduser--;
									}
									// Reloads the last saved old-user text before the fallback
									// test.
									lastviewVije = shared.getString("lastold", "");
									boolean ok = false;
									if(lastviewVije != null)
									{
										ok = true;
									}
									// Fall back to the cached list when the first page failed
									if(G.partolduser == 0 & ok & G.olduser.isEmpty())
									{
										// Part 1 now stands for the cached rows; the next scroll
										// fetch asks for part 2.
										G.partolduser++;
										try
										{
											final JSONArray pm = new JSONArray(lastviewVije);
											for(int i = 0; i < pm.length(); i++)
											{
												final JSONObject object = pm.getJSONObject(i);
												pmsOnline = new StructNazar();
												pmsOnline.userid = object.getInt("u");
												pmsOnline.username = object.getString("un");
												pmsOnline.imageuser = object.getString("iu");
												pmsOnline.points = object.getInt("p");
												pmsOnline.admin = object.getInt("a");
												pmsOnline.followid = object.getInt("f");
												pmsOnline.lastlogin = object.getString("ll");
												pmsOnline.datenow = object.getString("dn");
												pmsOnline.colorbox = object.getInt("cb");
												pmsOnline.colortxt = object.getInt("ct");
												pmsOnline.idfont = object.getInt("ef");
												pmsOnline.storyid = object.getInt("si");
												pmsOnline.dateexp = object.getString("dep");
												G.olduser.add(pmsOnline);
											}
											adapterOnLineUser.notifyDataSetChanged();
										}
										catch(final JSONException e)
										{
											e.printStackTrace();
										}
									}
								}

								// Clears the spinner and the in-flight state for every current
								// reply.
								loading.setVisibility(View.GONE);
								isLoading = false;
							}
							catch(final Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one part of the new-user list into G.newuser, using paramssearchuser and cache key
	 * "lastnew"; its parsing matches readolduser, including "ds".
	 */
	private void readsearchuser()
	{
		try
		{
			if(G.partnewuser == 0)
			{
				loading.setVisibility(View.VISIBLE);
			}
			else
			{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}

			final Handler mHandler = new Handler();
			// Stale replies are dropped by comparing against this id.
			final int request = ++requestIdNew;
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					// Blocking network call on the worker thread; reads paramssearchuser as it is
					// when the thread runs.
					final String result = Commands.readsearchuser(paramssearchuser);
					mHandler.post(new Runnable()
					{
						@Override public void run()
						{
							// a reply to a request that a newer one has replaced is dropped
							if(request != requestIdNew)
							{
								return;
							}
							try
							{
								if(result.contains("[]"))
								{
									G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);

									// Same end-of-list handling: the gate is raised above the
									// current count and the part is moved back.
									lastItemPosition = adapterOnLineUser.getCount() + 25;
									if(G.partnewuser > 0)
									{
										G.partnewuser--;
									}
								}

								if(result.contains("u"))
								{
									lastItemPosition = adapterOnLineUser.getCount();
									try
									{
										final JSONArray pm = new JSONArray(result);
										// Part 0 replaces the cached text; later parts are spliced
										// onto it at the brackets.
										if(G.partnewuser == 0)
										{
											lastviewVije = result;
										}
										else
										{
											lastviewVije = lastviewVije.substring(0, lastviewVije.length() - 1) + "," + result.substring(1, result.length());
										}
										editor = shared.edit();
										// Saved under "lastnew", which setnewuser reads back into
										// lastviewVije.
										editor.putString("lastnew", lastviewVije);
										editor.apply();

										for(int i = 0; i < pm.length(); i++)
										{
											final JSONObject object = pm.getJSONObject(i);
											pmsOnline = new StructNazar();
											pmsOnline.userid = object.getInt("u");
											pmsOnline.username = object.getString("un");
											pmsOnline.imageuser = object.getString("iu");
											pmsOnline.points = object.getInt("p");
											pmsOnline.admin = object.getInt("a");
											pmsOnline.followid = object.getInt("f");

											pmsOnline.lastlogin = object.getString("ll");
											pmsOnline.datesend = object.getString("ds");
											pmsOnline.datenow = object.getString("dn");
											pmsOnline.colorbox = object.getInt("cb");
											pmsOnline.colortxt = object.getInt("ct");
											pmsOnline.idfont = object.getInt("ef");
											pmsOnline.storyid = object.getInt("si");
											pmsOnline.dateexp = object.getString("dep");
											G.newuser.add(pmsOnline);
										}
										adapterOnLineUser.notifyDataSetChanged();
									}
									catch(final JSONException e)
									{
										e.printStackTrace();
									}
								}

								if(result.contains("code"))
								{
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
									if(G.partnewuser > 0)
									{
										G.partnewuser--;
									}
									// Reloads the last saved new-user text before the fallback
									// test.
									lastviewVije = shared.getString("lastnew", "");
									boolean ok = false;
									if(lastviewVije != null)
									{
										ok = true;
									}
									// Fall back to the cached list when the first page failed
									if(G.partnewuser == 0 & ok & G.newuser.isEmpty())
									{
										// Part 1 now stands for the cached rows; the next scroll
										// fetch asks for part 2.
										G.partnewuser++;
										try
										{
											final JSONArray pm = new JSONArray(lastviewVije);
											for(int i = 0; i < pm.length(); i++)
											{
												final JSONObject object = pm.getJSONObject(i);
												pmsOnline = new StructNazar();
												pmsOnline.userid = object.getInt("u");
												pmsOnline.username = object.getString("un");
												pmsOnline.imageuser = object.getString("iu");
												pmsOnline.points = object.getInt("p");
												pmsOnline.admin = object.getInt("a");
												pmsOnline.followid = object.getInt("f");
												pmsOnline.lastlogin = object.getString("ll");
												pmsOnline.datenow = object.getString("dn");
												pmsOnline.colorbox = object.getInt("cb");
												pmsOnline.colortxt = object.getInt("ct");
												pmsOnline.idfont = object.getInt("ef");
												pmsOnline.storyid = object.getInt("si");
												pmsOnline.dateexp = object.getString("dep");
												G.newuser.add(pmsOnline);
											}
											adapterOnLineUser.notifyDataSetChanged();
										}
										catch(final JSONException e)
										{
											e.printStackTrace();
										}
									}
								}

								// Clears the spinner and the in-flight state for every current
								// reply, so the scroll listener can page again.
								loading.setVisibility(View.GONE);
								isLoading = false;
							}
							catch(final Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
}
