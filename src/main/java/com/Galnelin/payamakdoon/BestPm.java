/*
 * Shows one of eight server lists of messages in a pull-to-refresh list, chosen with eight tab
 * buttons whose choice is kept in the "Prefs" preferences as eight 0/1 flags. Each list's items,
 * page counter and loaded-once flag are kept in G fields, and an AdapterPm over the chosen list
 * feeds the view. Every load sets the flags and tagbest, builds paramspartBestpm, then calls
 * bestpm(), which fetches on a worker thread and applies the reply on the UI thread. Replies are
 * appended to the list and spliced into a JSON text cache in preferences, which is replayed into
 * an empty list when a request fails. Reloads bump requestId per category in reloadIds, so older
 * replies of that category are dropped.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields are shared by the creation code, the tab, refresh, scroll and button
 * listeners and the reply handler in bestpm(). All of these run on the UI thread, because bestpm()
 * posts its reply back through a Handler. So the fields need no locking, but any of them can
 * change between a request starting and its reply arriving. That is why bestpm() copies the flags,
 * tag and adapter it needs when the request starts.
 */
public class BestPm extends Fragment {

	/**
	 * The pull-to-refresh list. Its adapter is swapped whenever a tab is chosen. Its refresh
	 * listener reloads the chosen category from part 0, and its scroll listener pages in further
	 * parts and hides or shows the floating views.
	 */
	private PullToRefreshListView lstBestpm;

	/**
	 * AdapterPm over the list of the chosen category, replaced on every tab choice. bestpm()
	 * captures the adapter that is current when a request starts and uses it for item counts. Each
	 * added item notifies whichever adapter is current when it arrives.
	 */
	private ArrayAdapter adapterBestpm;
	/**
	 * Request parameters for the next bestpm() call. bestpm() hands them to its worker thread, so
	 * they must be fully built before bestpm() is called.
	 */
	private ArrayList<NameValuePair> paramspartBestpm;
	/**
	 * Preferences named "Prefs", opened in mode 0, which is Context.MODE_PRIVATE. They hold the
	 * eight selection flags, one JSON text cache per category under the lastBest...pm keys, and
	 * the part number that cache reaches under the lastBest...pmpart keys.
	 */
	private SharedPreferences shared;

	/**
	 * The eight tab buttons. The selected one gets a DefaultDark background and DefaultText text.
	 * The others get a DefaultText background and DefaultTheme text, so the two colours swap roles
	 * on the chosen tab.
	 */
	private TextView firstpm, mounthpm, weekpm, daypm , newuserpm , newpm , activeuserpm , olduserpm;
	/**
	 * Root view inflated in onCreateView and returned from it; every view lookup in this class
	 * goes through it.
	 */
	private View bestpm;
	/**
	 * Selection flags, one per tab. Each tap writes all eight to preferences with exactly one set
	 * to 1. Every branch in this class tests each flag against 1 on its own, so the single 1
	 * decides which list, counter and cache a step uses.
	 */
	private int ifirstpm,idaypm, iweekpm, imounthpm ,inewuserpm , iolduserpm , iactiveuserpm , inewpm;

	/**
	 * Cached reply text per category, mirrored in preferences. It is a JSON array: a page-0 reply
	 * replaces it, and each later page is spliced onto its end.
	 */
	private String lastBestfirstpm, lastBestmounthpm, lastBestdaypm, lastBestweekpm, lastBestnewuserpm, lastBestolduserpm, lastBestactiveuserpm, lastBestnewpm;

	/**
	 * Paging thresholds, one per category; two more are declared further down. A scroll-triggered
	 * load of a category starts only once the last visible position passes its threshold. A page
	 * reply sets it to the item count before appending. An empty reply sets it to the count plus
	 * 25, which keeps scroll loads off until the position passes that or a reload resets it to 0.
	 */
	private int lastItemPositionday = 0;
	private int lastItemPositionweek = 0;
	private int lastItemPositionmounth = 0;
	private int lastItemPositionfirst = 0;
	private int lastItemPositionnewuser = 0;
	private int lastItemPositionnew = 0;

	private SharedPreferences.Editor editor;
	/**
	 * Zoom animations shared by bestpmkey, repeat2 and srch. Each is set to repeat once, so every
	 * start plays it twice in a row.
	 */
	private Animation zoomin, zoomout;
	/**
	 * bestpmkey opens SendPm. repeat2 is a floating reload button. repeat is the retry button,
	 * shown beside textview when a reply reports failure.
	 */
	private ImageView bestpmkey, repeat2, repeat;
	/**
	 * Message line shown on a failed reply. Every reload and every scroll-triggered load hides it
	 * again.
	 */
	private TextView textview;

	/**
	 * User id read from G.userids at creation and sent as the userid parameter of every request.
	 */
	private int myid;

	/**
	 * Key of the chosen category, one of day, week, mounth, first, newuser, olduser, activeuser or
	 * new. It is sent as the tagbest parameter and used as the reloadIds key, and it stays "" if
	 * no flag is 1 at creation.
	 */
	private String tagbest;

	/**
	 * Item being filled while a reply is parsed. A new StructMatn is made for each array element,
	 * so only the field reference is reused between elements.
	 */
	private StructMatn Bestpms;

	/**
	 * Latches that make the hide and show animations play once per transition. Hiding sets tagoff
	 * to 1 and tagon to 0, and showing does the reverse. Each animation starts only while its own
	 * latch is 0, so repeated scroll callbacks don't restart it.
	 */
	private int tagon = 0,tagoff = 0;

	/**
	 * Third floating view, hidden and shown together with bestpmkey and repeat2.
	 */
	private LinearLayout srch;

	/**
	 * True from the start of a scroll-triggered load until a reply that passes the stale check is
	 * handled. It keeps onScroll from starting a second page load in the meantime. Reloads neither
	 * check it nor set it.
	 */
	private boolean isLoading = false;
	/**
	 * Reload counter. Each reload increments it before calling bestpm(), and every bestpm() call
	 * records its value at that moment. Scroll loads don't increment it, so they carry the id of
	 * the last reload.
	 */
	private int requestId;
	/** The requestId of the last reload of each category, keyed by tagbest. */
	private HashMap<String, Integer> reloadIds = new HashMap<String, Integer>();

	/**
	 * Animated spinner. bestpm() shows it only for part-0 requests, and it is hidden when a reply
	 * is handled.
	 */
	private GifMovieView loading;

	/**
	 * Set to 1 when repeat2 hides itself on a tap. The next handled reply shows repeat2 again and
	 * resets this to 0.
	 */
	private int viewrep2 = 0;

	/**
	 * Paging threshold of the activeuser category, with the same rules as the thresholds above.
	 */
	private int lastItemPositionactiveuser = 0;

	/**
	 * Paging threshold of the olduser category, with the same rules as the thresholds above.
	 */
	private int lastItemPositionolduser = 0;

	/**
	 * Inflates the layout and restores the selected tab from preferences. It fetches the first
	 * page of that category only if its G loaded-once flag is still 0, then wires the tab,
	 * refresh, scroll and button listeners. All of this runs inside one try. An exception is
	 * printed and the bestpm field is returned as it stands, so any listener not yet wired stays
	 * unset.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			bestpm = Inflater.inflate(R.layout.bestpm_frag, container, false);

			// The spinner starts hidden; bestpm() makes it visible only while part 0 of a category
			// is being fetched.
			loading = (GifMovieView) bestpm.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			srch = (LinearLayout)bestpm.findViewById(R.id.srch);
			lstBestpm = (PullToRefreshListView)bestpm.findViewById(R.id.pull_to_refresh_bestpm);

			shared = getActivity().getSharedPreferences("Prefs", 0);

			myid = G.userids;

			// Cached texts are read into the fields so that later pages can be spliced onto them.
			// The failure fallback in bestpm() reads them from preferences again before it uses
			// them.
			lastBestdaypm=shared.getString("lastBestdaypm", "");
			lastBestweekpm=shared.getString("lastBestweekpm", "");
			lastBestmounthpm=shared.getString("lastBestmounthpm", "");
			lastBestfirstpm=shared.getString("lastBestfirstpm", "");
			
			lastBestnewpm=shared.getString("lastBestnewpm", "");
			lastBestnewuserpm=shared.getString("lastBestnewuserpm", "");
			lastBestolduserpm=shared.getString("lastBestolduserpm", "");
			lastBestactiveuserpm=shared.getString("lastBestactiveuserpm", "");

			firstpm = (TextView)bestpm.findViewById(R.id.first);
			mounthpm = (TextView)bestpm.findViewById(R.id.mounth);
			weekpm = (TextView)bestpm.findViewById(R.id.week);
			daypm = (TextView)bestpm.findViewById(R.id.day);
			newuserpm = (TextView)bestpm.findViewById(R.id.newuser);
			newpm = (TextView)bestpm.findViewById(R.id.news);
			activeuserpm = (TextView)bestpm.findViewById(R.id.activeuser);
			olduserpm = (TextView)bestpm.findViewById(R.id.olduser);

			textview = (TextView)bestpm.findViewById(R.id.textView);
			repeat = (ImageView)bestpm.findViewById(R.id.repeat);
			repeat2 = (ImageView)bestpm. findViewById(R.id.repeat2);
			bestpmkey = (ImageView)bestpm.findViewById(R.id.bestpm);

			// The three floating views start hidden, and the one-second timer set below zooms them
			// in.
			repeat2.setVisibility(View.INVISIBLE);
			bestpmkey.setVisibility(View.INVISIBLE);
			srch.setVisibility(View.INVISIBLE);

			// The error line gets its typeface and its 12sp size once, here. It stays hidden until
			// a reply reports failure.
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);

			repeat.setVisibility(View.GONE);

			// Both animations are loaded once and shared by the three floating views.
			zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
			zoomin.setRepeatCount(1);
			zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
			zoomout.setRepeatCount(1);

			// All tab labels use the G.sans typeface at 11sp, and only their colours change when
			// one is selected.
			firstpm.setTypeface(G.sans);
			firstpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			mounthpm.setTypeface(G.sans);
			mounthpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			weekpm.setTypeface(G.sans);
			weekpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			daypm.setTypeface(G.sans);
			daypm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			newuserpm.setTypeface(G.sans);
			newuserpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			newpm.setTypeface(G.sans);
			newpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			activeuserpm.setTypeface(G.sans);
			activeuserpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			olduserpm.setTypeface(G.sans);
			olduserpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

			// Saved flags. newpm defaults to 1 and every other flag to 0, so with nothing saved
			// the "new" category is shown.
			imounthpm = shared.getInt("mounthpm", 0);
			ifirstpm = shared.getInt("firstpm", 0);
			iweekpm = shared.getInt("weekpm", 0);
			inewuserpm = shared.getInt("newuserpm", 0);
			idaypm = shared.getInt("daypm", 0);
			inewpm = shared.getInt("newpm", 1);
			iactiveuserpm = shared.getInt("activeuserpm", 0);
			iolduserpm = shared.getInt("olduserpm", 0);

			// Stays "" only when no flag is 1. In that case no block below runs and no request is
			// made.
			tagbest = "";

			// All tabs are first painted as unselected, and the matching block below repaints the
			// chosen one.
			firstpm.setBackgroundColor(G.DefaultText);
			mounthpm.setBackgroundColor(G.DefaultText);
			weekpm.setBackgroundColor(G.DefaultText);
			daypm.setBackgroundColor(G.DefaultText);
			newuserpm.setBackgroundColor(G.DefaultText);
			newpm.setBackgroundColor(G.DefaultText);
			activeuserpm.setBackgroundColor(G.DefaultText);
			olduserpm.setBackgroundColor(G.DefaultText);

			firstpm.setTextColor(G.DefaultTheme);
			mounthpm.setTextColor(G.DefaultTheme);
			weekpm.setTextColor(G.DefaultTheme);
			daypm.setTextColor(G.DefaultTheme);
			newuserpm.setTextColor(G.DefaultTheme);
			newpm.setTextColor(G.DefaultTheme);
			activeuserpm.setTextColor(G.DefaultTheme);
			olduserpm.setTextColor(G.DefaultTheme);

			// The blocks run in the order day, week, mounth, first, newuser, olduser, activeuser,
			// new, with no else between them. So if several flags were 1, the last matching
			// block's adapter and tagbest win.
			if(idaypm == 1){
				firstpm.setBackgroundColor(G.DefaultText);
				mounthpm.setBackgroundColor(G.DefaultText);
				weekpm.setBackgroundColor(G.DefaultText);
				daypm.setBackgroundColor(G.DefaultDark);
				newuserpm.setBackgroundColor(G.DefaultText);
				newpm.setBackgroundColor(G.DefaultText);
				activeuserpm.setBackgroundColor(G.DefaultText);
				olduserpm.setBackgroundColor(G.DefaultText);

				firstpm.setTextColor(G.DefaultTheme);
				mounthpm.setTextColor(G.DefaultTheme);
				weekpm.setTextColor(G.DefaultTheme);
				daypm.setTextColor(G.DefaultText);
				newuserpm.setTextColor(G.DefaultTheme);
				newpm.setTextColor(G.DefaultTheme);
				activeuserpm.setTextColor(G.DefaultTheme);
				olduserpm.setTextColor(G.DefaultTheme);

				tagbest = "day";

				// The adapter is made before any request so that bestpm() captures it. It is
				// attached to the list only after all the blocks have run.
				adapterBestpm = new AdapterPm(G.bestpmday);
				// G.firstBestpmday is set to 1 here, and nothing in this class sets it back to 0.
				// So this path fetches page 0 only while it is 0, and it otherwise reuses the
				// items already in G.bestpmday.
				if(G.firstBestpmday == 0){	
					G.firstBestpmday	 = 1;
					// The list is cleared and the threshold and part counter are reset. The reply
					// is then handled as page 0, which replaces the cache instead of extending it.
					G.bestpmday.clear();

					lastItemPositionday = 0;

					G.partbestpmday = 0;
					// part is the page number sent as decimal text, and okid is "ok" on every
					// request built in this class.
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmday));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}
			// Week block, with the same steps using the week list, counter and loaded-once flag.
			if(iweekpm == 1){
				firstpm.setBackgroundColor(G.DefaultText);
				mounthpm.setBackgroundColor(G.DefaultText);
				weekpm.setBackgroundColor(G.DefaultDark);
				daypm.setBackgroundColor(G.DefaultText);
				newuserpm.setBackgroundColor(G.DefaultText);
				newpm.setBackgroundColor(G.DefaultText);
				activeuserpm.setBackgroundColor(G.DefaultText);
				olduserpm.setBackgroundColor(G.DefaultText);

				firstpm.setTextColor(G.DefaultTheme);
				mounthpm.setTextColor(G.DefaultTheme);
				weekpm.setTextColor(G.DefaultText);
				daypm.setTextColor(G.DefaultTheme);
				newuserpm.setTextColor(G.DefaultTheme);
				newpm.setTextColor(G.DefaultTheme);
				activeuserpm.setTextColor(G.DefaultTheme);
				olduserpm.setTextColor(G.DefaultTheme);

				tagbest = "week";

				adapterBestpm = new AdapterPm(G.bestpmweek);
				// Only runs while G.firstBestpmweek is 0; otherwise the week items already held
				// are shown without a request.
				if(G.firstBestpmweek == 0){
					G.firstBestpmweek = 1;
					G.bestpmweek.clear();

					lastItemPositionweek = 0;

					G.partbestpmweek = 0;
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmweek));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}
			// Mounth block, with the same steps using the mounth list, counter and loaded-once
			// flag.
			if(imounthpm == 1){	
				firstpm.setBackgroundColor(G.DefaultText);
				mounthpm.setBackgroundColor(G.DefaultDark);
				weekpm.setBackgroundColor(G.DefaultText);
				daypm.setBackgroundColor(G.DefaultText);
				newuserpm.setBackgroundColor(G.DefaultText);
				newpm.setBackgroundColor(G.DefaultText);
				activeuserpm.setBackgroundColor(G.DefaultText);
				olduserpm.setBackgroundColor(G.DefaultText);

				firstpm.setTextColor(G.DefaultTheme);
				mounthpm.setTextColor(G.DefaultText);
				weekpm.setTextColor(G.DefaultTheme);
				daypm.setTextColor(G.DefaultTheme);
				newuserpm.setTextColor(G.DefaultTheme);
				newpm.setTextColor(G.DefaultTheme);
				activeuserpm.setTextColor(G.DefaultTheme);
				olduserpm.setTextColor(G.DefaultTheme);

				tagbest = "mounth";

				adapterBestpm = new AdapterPm(G.bestpmmounth);
				if(G.firstBestpmmounth == 0){
					G.firstBestpmmounth = 1;
					G.bestpmmounth.clear();

					lastItemPositionmounth = 0;

					G.partbestpmmounth = 0;
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmmounth));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}
			// First block, with the same steps using the first list, counter and loaded-once flag.
			if(ifirstpm == 1){
				firstpm.setBackgroundColor(G.DefaultDark);
				mounthpm.setBackgroundColor(G.DefaultText);
				weekpm.setBackgroundColor(G.DefaultText);
				daypm.setBackgroundColor(G.DefaultText);
				newuserpm.setBackgroundColor(G.DefaultText);
				newpm.setBackgroundColor(G.DefaultText);
				activeuserpm.setBackgroundColor(G.DefaultText);
				olduserpm.setBackgroundColor(G.DefaultText);

				firstpm.setTextColor(G.DefaultText);
				mounthpm.setTextColor(G.DefaultTheme);
				weekpm.setTextColor(G.DefaultTheme);
				daypm.setTextColor(G.DefaultTheme);
				newuserpm.setTextColor(G.DefaultTheme);
				newpm.setTextColor(G.DefaultTheme);
				activeuserpm.setTextColor(G.DefaultTheme);
				olduserpm.setTextColor(G.DefaultTheme);

				tagbest = "first";

				adapterBestpm = new AdapterPm(G.bestpmfirst);
				if(G.firstBestpmfirst == 0){
					G.firstBestpmfirst = 1;
					G.bestpmfirst.clear();

					lastItemPositionfirst = 0;

					G.partbestpmfirst = 0;
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmfirst));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}
			// Newuser block, with the same steps using the newuser list, counter and loaded-once
			// flag.
			if(inewuserpm == 1){	
				firstpm.setBackgroundColor(G.DefaultText);
				mounthpm.setBackgroundColor(G.DefaultText);
				weekpm.setBackgroundColor(G.DefaultText);
				daypm.setBackgroundColor(G.DefaultText);
				newuserpm.setBackgroundColor(G.DefaultDark);
				newpm.setBackgroundColor(G.DefaultText);
				activeuserpm.setBackgroundColor(G.DefaultText);
				olduserpm.setBackgroundColor(G.DefaultText);

				firstpm.setTextColor(G.DefaultTheme);
				mounthpm.setTextColor(G.DefaultTheme);
				weekpm.setTextColor(G.DefaultTheme);
				daypm.setTextColor(G.DefaultTheme);
				newuserpm.setTextColor(G.DefaultText);
				newpm.setTextColor(G.DefaultTheme);
				activeuserpm.setTextColor(G.DefaultTheme);
				olduserpm.setTextColor(G.DefaultTheme);

				tagbest = "newuser";

				adapterBestpm = new AdapterPm(G.bestpmnewuser);
				if(G.firstBestpmnewuser == 0){
					G.firstBestpmnewuser = 1;
					G.bestpmnewuser.clear();

					lastItemPositionnewuser = 0;

					G.partbestpmnewuser = 0;
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnewuser));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}
			// Olduser block, with the same steps using the olduser list, counter and loaded-once
			// flag.
			if(iolduserpm == 1){
				firstpm.setBackgroundColor(G.DefaultText);
				mounthpm.setBackgroundColor(G.DefaultText);
				weekpm.setBackgroundColor(G.DefaultText);
				daypm.setBackgroundColor(G.DefaultText);
				newuserpm.setBackgroundColor(G.DefaultText);
				newpm.setBackgroundColor(G.DefaultText);
				activeuserpm.setBackgroundColor(G.DefaultText);
				olduserpm.setBackgroundColor(G.DefaultDark);

				firstpm.setTextColor(G.DefaultTheme);
				mounthpm.setTextColor(G.DefaultTheme);
				weekpm.setTextColor(G.DefaultTheme);
				daypm.setTextColor(G.DefaultTheme);
				newuserpm.setTextColor(G.DefaultTheme);
				newpm.setTextColor(G.DefaultTheme);
				activeuserpm.setTextColor(G.DefaultTheme);
				olduserpm.setTextColor(G.DefaultText);

				tagbest = "olduser";

				adapterBestpm = new AdapterPm(G.bestpmolduser);
				if(G.firstBestpmolduser == 0){
					G.firstBestpmolduser = 1;
					G.bestpmolduser.clear();

					lastItemPositionolduser = 0;

					G.partbestpmolduser = 0;
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmolduser));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}
			// Activeuser block, with the same steps using the activeuser list, counter and
			// loaded-once flag.
			if(iactiveuserpm == 1){	
				firstpm.setBackgroundColor(G.DefaultText);
				mounthpm.setBackgroundColor(G.DefaultText);
				weekpm.setBackgroundColor(G.DefaultText);
				daypm.setBackgroundColor(G.DefaultText);
				newuserpm.setBackgroundColor(G.DefaultText);
				newpm.setBackgroundColor(G.DefaultText);
				activeuserpm.setBackgroundColor(G.DefaultDark);
				olduserpm.setBackgroundColor(G.DefaultText);

				firstpm.setTextColor(G.DefaultTheme);
				mounthpm.setTextColor(G.DefaultTheme);
				weekpm.setTextColor(G.DefaultTheme);
				daypm.setTextColor(G.DefaultTheme);
				newuserpm.setTextColor(G.DefaultTheme);
				newpm.setTextColor(G.DefaultTheme);
				activeuserpm.setTextColor(G.DefaultText);
				olduserpm.setTextColor(G.DefaultTheme);

				tagbest = "activeuser";

				adapterBestpm = new AdapterPm(G.bestpmactiveuser);
				if(G.firstBestpmactiveuser == 0){	
					G.firstBestpmactiveuser	 = 1;
					G.bestpmactiveuser.clear();

					lastItemPositionactiveuser = 0;

					G.partbestpmactiveuser = 0;
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmactiveuser));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}
			// New block. It is checked last, so it wins if several flags are 1, and it is the
			// block that runs when nothing was saved, because newpm defaults to 1.
			if(inewpm == 1){
				firstpm.setBackgroundColor(G.DefaultText);
				mounthpm.setBackgroundColor(G.DefaultText);
				weekpm.setBackgroundColor(G.DefaultText);
				daypm.setBackgroundColor(G.DefaultText);
				newuserpm.setBackgroundColor(G.DefaultText);
				newpm.setBackgroundColor(G.DefaultDark);
				activeuserpm.setBackgroundColor(G.DefaultText);
				olduserpm.setBackgroundColor(G.DefaultText);

				firstpm.setTextColor(G.DefaultTheme);
				mounthpm.setTextColor(G.DefaultTheme);
				weekpm.setTextColor(G.DefaultTheme);
				daypm.setTextColor(G.DefaultTheme);
				newuserpm.setTextColor(G.DefaultTheme);
				newpm.setTextColor(G.DefaultText);
				activeuserpm.setTextColor(G.DefaultTheme);
				olduserpm.setTextColor(G.DefaultTheme);

				tagbest = "new";

				adapterBestpm = new AdapterPm(G.bestpmnew);
				if(G.firstBestpmnew == 0){
					G.firstBestpmnew = 1;
					G.bestpmnew.clear();

					lastItemPositionnew = 0;

					G.partbestpmnew = 0;
					paramspartBestpm = new ArrayList<NameValuePair>();
					paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnew));
					paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
					paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
					paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
					bestpm();

				}
			}

			// Attached after all the blocks, so the list shows the adapter of the last matching
			// category.
			lstBestpm.setAdapter(adapterBestpm);

			// Day tab. It repaints the tabs, stores day as the only flag set to 1, picks the day
			// list, and fetches page 0 only if G.firstBestpmday is still 0. Unlike creation, the
			// adapter goes on the list before the request, so the items already held show at once.
			daypm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultText);
					mounthpm.setBackgroundColor(G.DefaultText);
					weekpm.setBackgroundColor(G.DefaultText);
					daypm.setBackgroundColor(G.DefaultDark);
					newuserpm.setBackgroundColor(G.DefaultText);
					newpm.setBackgroundColor(G.DefaultText);
					activeuserpm.setBackgroundColor(G.DefaultText);
					olduserpm.setBackgroundColor(G.DefaultText);

					firstpm.setTextColor(G.DefaultTheme);
					mounthpm.setTextColor(G.DefaultTheme);
					weekpm.setTextColor(G.DefaultTheme);
					daypm.setTextColor(G.DefaultText);
					newuserpm.setTextColor(G.DefaultTheme);
					newpm.setTextColor(G.DefaultTheme);
					activeuserpm.setTextColor(G.DefaultTheme);
					olduserpm.setTextColor(G.DefaultTheme);

					// All eight flags are rewritten, not just the new one. That keeps exactly one
					// flag at 1 for the branches in bestpm() and for the next creation.
					idaypm = 1;
					iweekpm = 0;
					imounthpm = 0;
					ifirstpm = 0;
					inewuserpm = 0;
					iolduserpm = 0;
					iactiveuserpm = 0;
					inewpm = 0;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					// apply() writes in the background. The fields already hold the new state, so
					// nothing here waits for the write.
					editor.apply();

					tagbest = "day";

					adapterBestpm = new AdapterPm(G.bestpmday);
					lstBestpm.setAdapter(adapterBestpm);
					// On the first tap of day, G.firstBestpmday goes from 0 to 1, the list is
					// cleared and part 0 is requested. Any later tap only swaps the adapter and
					// shows what G.bestpmday already holds.
					if(G.firstBestpmday == 0){	
						G.firstBestpmday	 = 1;
						G.bestpmday.clear();

						lastItemPositionday = 0;

						G.partbestpmday = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmday));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// Week tab, with the same steps as the day tab using the week flag, list and counter.
			weekpm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultText);
					mounthpm.setBackgroundColor(G.DefaultText);
					weekpm.setBackgroundColor(G.DefaultDark);
					daypm.setBackgroundColor(G.DefaultText);
					newuserpm.setBackgroundColor(G.DefaultText);
					newpm.setBackgroundColor(G.DefaultText);
					activeuserpm.setBackgroundColor(G.DefaultText);
					olduserpm.setBackgroundColor(G.DefaultText);

					firstpm.setTextColor(G.DefaultTheme);
					mounthpm.setTextColor(G.DefaultTheme);
					weekpm.setTextColor(G.DefaultText);
					daypm.setTextColor(G.DefaultTheme);
					newuserpm.setTextColor(G.DefaultTheme);
					newpm.setTextColor(G.DefaultTheme);
					activeuserpm.setTextColor(G.DefaultTheme);
					olduserpm.setTextColor(G.DefaultTheme);

					idaypm = 0;
					iweekpm = 1;
					imounthpm = 0;
					ifirstpm = 0;
					inewuserpm = 0;
					iolduserpm = 0;
					iactiveuserpm = 0;
					inewpm = 0;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					editor.apply();

					tagbest = "week";

					adapterBestpm = new AdapterPm(G.bestpmweek);
					lstBestpm.setAdapter(adapterBestpm);
					// If a page of another category is still in flight, its reply is still filed
					// under that category's list, because bestpm() captured the flags when it
					// started.
					if(G.firstBestpmweek == 0){
						G.firstBestpmweek = 1;
						G.bestpmweek.clear();

						lastItemPositionweek = 0;

						G.partbestpmweek = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmweek));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// Mounth tab, with the same steps as the day tab using the mounth flag, list and
			// counter.
			mounthpm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultText);
					mounthpm.setBackgroundColor(G.DefaultDark);
					weekpm.setBackgroundColor(G.DefaultText);
					daypm.setBackgroundColor(G.DefaultText);
					newuserpm.setBackgroundColor(G.DefaultText);
					newpm.setBackgroundColor(G.DefaultText);
					activeuserpm.setBackgroundColor(G.DefaultText);
					olduserpm.setBackgroundColor(G.DefaultText);

					firstpm.setTextColor(G.DefaultTheme);
					mounthpm.setTextColor(G.DefaultText);
					weekpm.setTextColor(G.DefaultTheme);
					daypm.setTextColor(G.DefaultTheme);
					newuserpm.setTextColor(G.DefaultTheme);
					newpm.setTextColor(G.DefaultTheme);
					activeuserpm.setTextColor(G.DefaultTheme);
					olduserpm.setTextColor(G.DefaultTheme);

					idaypm = 0;
					iweekpm = 0;
					imounthpm = 1;
					ifirstpm = 0;
					inewuserpm = 0;
					iolduserpm = 0;
					iactiveuserpm = 0;
					inewpm = 0;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					editor.apply();

					tagbest = "mounth";

					adapterBestpm = new AdapterPm(G.bestpmmounth);
					lstBestpm.setAdapter(adapterBestpm);
					if(G.firstBestpmmounth == 0){
						G.firstBestpmmounth = 1;
						G.bestpmmounth.clear();

						lastItemPositionmounth = 0;

						G.partbestpmmounth = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmmounth));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// First tab, with the same steps as the day tab using the first flag, list and
			// counter.
			firstpm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultDark);
					mounthpm.setBackgroundColor(G.DefaultText);
					weekpm.setBackgroundColor(G.DefaultText);
					daypm.setBackgroundColor(G.DefaultText);
					newuserpm.setBackgroundColor(G.DefaultText);
					newpm.setBackgroundColor(G.DefaultText);
					activeuserpm.setBackgroundColor(G.DefaultText);
					olduserpm.setBackgroundColor(G.DefaultText);

					firstpm.setTextColor(G.DefaultText);
					mounthpm.setTextColor(G.DefaultTheme);
					weekpm.setTextColor(G.DefaultTheme);
					daypm.setTextColor(G.DefaultTheme);
					newuserpm.setTextColor(G.DefaultTheme);
					newpm.setTextColor(G.DefaultTheme);
					activeuserpm.setTextColor(G.DefaultTheme);
					olduserpm.setTextColor(G.DefaultTheme);

					idaypm = 0;
					iweekpm = 0;
					imounthpm = 0;
					ifirstpm = 1;
					inewuserpm = 0;
					iolduserpm = 0;
					iactiveuserpm = 0;
					inewpm = 0;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					editor.apply();

					tagbest = "first";

					adapterBestpm = new AdapterPm(G.bestpmfirst);
					lstBestpm.setAdapter(adapterBestpm);
					if(G.firstBestpmfirst == 0){	
						G.firstBestpmfirst = 1;
						G.bestpmfirst.clear();

						lastItemPositionfirst = 0;

						G.partbestpmfirst = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmfirst));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// Newuser tab, with the same steps as the day tab using the newuser flag, list and
			// counter.
			newuserpm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultText);
					mounthpm.setBackgroundColor(G.DefaultText);
					weekpm.setBackgroundColor(G.DefaultText);
					daypm.setBackgroundColor(G.DefaultText);
					newuserpm.setBackgroundColor(G.DefaultDark);
					newpm.setBackgroundColor(G.DefaultText);
					activeuserpm.setBackgroundColor(G.DefaultText);
					olduserpm.setBackgroundColor(G.DefaultText);

					firstpm.setTextColor(G.DefaultTheme);
					mounthpm.setTextColor(G.DefaultTheme);
					weekpm.setTextColor(G.DefaultTheme);
					daypm.setTextColor(G.DefaultTheme);
					newuserpm.setTextColor(G.DefaultText);
					newpm.setTextColor(G.DefaultTheme);
					activeuserpm.setTextColor(G.DefaultTheme);
					olduserpm.setTextColor(G.DefaultTheme);

					idaypm = 0;
					iweekpm = 0;
					imounthpm = 0;
					ifirstpm = 0;
					inewuserpm = 1;
					iolduserpm = 0;
					iactiveuserpm = 0;
					inewpm = 0;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					editor.apply();

					tagbest = "newuser";

					adapterBestpm = new AdapterPm(G.bestpmnewuser);
					lstBestpm.setAdapter(adapterBestpm);
					if(G.firstBestpmnewuser == 0){
						G.firstBestpmnewuser = 1;
						G.bestpmnewuser.clear();

						lastItemPositionnewuser = 0;

						G.partbestpmnewuser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnewuser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// New tab, with the same steps as the day tab using the new flag, list and counter.
			newpm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultText);
					mounthpm.setBackgroundColor(G.DefaultText);
					weekpm.setBackgroundColor(G.DefaultText);
					daypm.setBackgroundColor(G.DefaultText);
					newuserpm.setBackgroundColor(G.DefaultText);
					newpm.setBackgroundColor(G.DefaultDark);
					activeuserpm.setBackgroundColor(G.DefaultText);
					olduserpm.setBackgroundColor(G.DefaultText);

					firstpm.setTextColor(G.DefaultTheme);
					mounthpm.setTextColor(G.DefaultTheme);
					weekpm.setTextColor(G.DefaultTheme);
					daypm.setTextColor(G.DefaultTheme);
					newuserpm.setTextColor(G.DefaultTheme);
					newpm.setTextColor(G.DefaultText);
					activeuserpm.setTextColor(G.DefaultTheme);
					olduserpm.setTextColor(G.DefaultTheme);

					idaypm = 0;
					iweekpm = 0;
					imounthpm = 0;
					ifirstpm = 0;
					inewuserpm = 0;
					iolduserpm = 0;
					iactiveuserpm = 0;
					inewpm = 1;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					editor.apply();

					tagbest = "new";

					adapterBestpm = new AdapterPm(G.bestpmnew);
					lstBestpm.setAdapter(adapterBestpm);
					if(G.firstBestpmnew == 0){	
						G.firstBestpmnew = 1;
						G.bestpmnew.clear();

						lastItemPositionnew = 0;

						G.partbestpmnew = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnew));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// Olduser tab, with the same steps as the day tab using the olduser flag, list and
			// counter.
			olduserpm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultText);
					mounthpm.setBackgroundColor(G.DefaultText);
					weekpm.setBackgroundColor(G.DefaultText);
					daypm.setBackgroundColor(G.DefaultText);
					newuserpm.setBackgroundColor(G.DefaultText);
					newpm.setBackgroundColor(G.DefaultText);
					activeuserpm.setBackgroundColor(G.DefaultText);
					olduserpm.setBackgroundColor(G.DefaultDark);

					firstpm.setTextColor(G.DefaultTheme);
					mounthpm.setTextColor(G.DefaultTheme);
					weekpm.setTextColor(G.DefaultTheme);
					daypm.setTextColor(G.DefaultTheme);
					newuserpm.setTextColor(G.DefaultTheme);
					newpm.setTextColor(G.DefaultTheme);
					activeuserpm.setTextColor(G.DefaultTheme);
					olduserpm.setTextColor(G.DefaultText);

					idaypm = 0;
					iweekpm = 0;
					imounthpm = 0;
					ifirstpm = 0;
					inewuserpm = 0;
					iolduserpm = 1;
					iactiveuserpm = 0;
					inewpm = 0;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					editor.apply();

					tagbest = "olduser";

					adapterBestpm = new AdapterPm(G.bestpmolduser);
					lstBestpm.setAdapter(adapterBestpm);
					if(G.firstBestpmolduser == 0){
						G.firstBestpmolduser = 1;
						G.bestpmolduser.clear();

						lastItemPositionolduser = 0;

						G.partbestpmolduser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmolduser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// Activeuser tab, with the same steps as the day tab using the activeuser flag, list
			// and counter.
			activeuserpm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					firstpm.setBackgroundColor(G.DefaultText);
					mounthpm.setBackgroundColor(G.DefaultText);
					weekpm.setBackgroundColor(G.DefaultText);
					daypm.setBackgroundColor(G.DefaultText);
					newuserpm.setBackgroundColor(G.DefaultText);
					newpm.setBackgroundColor(G.DefaultText);
					activeuserpm.setBackgroundColor(G.DefaultDark);
					olduserpm.setBackgroundColor(G.DefaultText);

					firstpm.setTextColor(G.DefaultTheme);
					mounthpm.setTextColor(G.DefaultTheme);
					weekpm.setTextColor(G.DefaultTheme);
					daypm.setTextColor(G.DefaultTheme);
					newuserpm.setTextColor(G.DefaultTheme);
					newpm.setTextColor(G.DefaultTheme);
					activeuserpm.setTextColor(G.DefaultText);
					olduserpm.setTextColor(G.DefaultTheme);

					idaypm = 0;
					iweekpm = 0;
					imounthpm = 0;
					ifirstpm = 0;
					inewuserpm = 0;
					iolduserpm = 0;
					iactiveuserpm = 1;
					inewpm = 0;

					editor = shared.edit();
					editor.putInt("daypm", idaypm);
					editor.putInt("weekpm",iweekpm);
					editor.putInt("mounthpm",imounthpm);
					editor.putInt("firstpm",ifirstpm);
					editor.putInt("newuserpm",inewuserpm);
					editor.putInt("newpm",inewpm);
					editor.putInt("olduserpm",iolduserpm);
					editor.putInt("activeuserpm",iactiveuserpm);
					editor.apply();

					tagbest = "activeuser";

					adapterBestpm = new AdapterPm(G.bestpmactiveuser);
					lstBestpm.setAdapter(adapterBestpm);
					if(G.firstBestpmactiveuser == 0){	
						G.firstBestpmactiveuser = 1;
						G.bestpmactiveuser.clear();

						lastItemPositionactiveuser = 0;

						G.partbestpmactiveuser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmactiveuser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
				}
			});

			// One-shot timer of one second. onTick does nothing, and onFinish zooms in the three
			// floating views that were hidden above.
			new CountDownTimer(1000, 1000) { 

				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					bestpmkey.startAnimation(zoomin);
					bestpmkey.setVisibility(View.VISIBLE);
					repeat2.startAnimation(zoomin);
					repeat2.setVisibility(View.VISIBLE);
					srch.startAnimation(zoomin);
					srch.setVisibility(View.VISIBLE);

				}
			}.start();

			// Pull-to-refresh reloads the chosen category from part 0, even when its items are
			// already held.
			lstBestpm.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// The id is stored before bestpm() runs, so the new request captures the same
					// value and passes the stale check. For example, requestId 4 becomes 5 and
					// reloadIds for this tag becomes 5. A request for this tag that captured 4 is
					// then dropped on arrival, and the new one carrying 5 is kept.
					reloadIds.put(tagbest, ++requestId);
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					if(idaypm == 1){

						// The list is cleared before the request, so the view empties at once, and
						// the reply replaces the cache as page 0.
						G.bestpmday.clear();

						lastItemPositionday = 0;

						G.partbestpmday = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmday));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(iweekpm == 1){

						G.bestpmweek.clear();

						lastItemPositionweek = 0;

						G.partbestpmweek = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmweek));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(imounthpm == 1){

						G.bestpmmounth.clear();

						lastItemPositionmounth = 0;

						G.partbestpmmounth = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmmounth));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(ifirstpm == 1){

						G.bestpmfirst.clear();

						lastItemPositionfirst = 0;

						G.partbestpmfirst = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmfirst));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(inewuserpm == 1){

						G.bestpmnewuser.clear();

						lastItemPositionnewuser = 0;

						G.partbestpmnewuser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnewuser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(iolduserpm == 1){

						G.bestpmolduser.clear();

						lastItemPositionolduser = 0;

						G.partbestpmolduser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmolduser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(iactiveuserpm == 1){

						G.bestpmactiveuser.clear();

						lastItemPositionactiveuser = 0;

						G.partbestpmactiveuser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmactiveuser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(inewpm == 1){

						G.bestpmnew.clear();

						lastItemPositionnew = 0;

						G.partbestpmnew = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnew));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}


					// The refresh indicator closes after one second whatever state the reply is
					// in. The spinner shown by bestpm() covers the load itself.
					lstBestpm.postDelayed(new Runnable() {

						@Override
						public void run() {
							lstBestpm.onRefreshComplete();
						}

					}, 1000);

				}
			});

			// Hides the floating views while the first visible item changes and shows them after a
			// second without change. It also pages in the next part when the list is scrolled down
			// near its end.
			lstBestpm.setOnScrollListener(new AbsListView.OnScrollListener() {
				// First visible position seen in the previous callback; it starts at 0.
				private int mLastFirstVisibleItem;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// The first visible position grew, so the list moved down; this is the only
					// branch that pages.
					if (mLastFirstVisibleItem < firstVisibleItem)
					{
						// The zoom-out plays only on the first callback of a scroll, while tagoff
						// is still 0.
						if(tagoff == 0){
							tagoff = 1;
							tagon = 0;
							bestpmkey.startAnimation(zoomout);
							repeat2.startAnimation(zoomout);
							srch.startAnimation(zoomout);
						}
						// Visibility is set on every such callback, even when the animation was
						// skipped, so the views stay hidden for the whole scroll.
						bestpmkey.setVisibility(View.INVISIBLE);
						repeat2.setVisibility(View.INVISIBLE);
						srch.setVisibility(View.INVISIBLE);

						// One past the last visible position. For example, a first visible
						// position of 8 with 6 items visible gives 14.
						int lastItem = firstVisibleItem + visibleItemCount;

						// load the next part when the end of the list comes near
						if(adapterBestpm.getCount() >= 15){

							// This runs only when the adapter holds 15 or more items, so a shorter
							// list never pages from scrolling. For example, with 20 items a
							// lastItem of 14 is above 20 - 10 = 10, so a load starts if none is
							// running and the category threshold is below 14.
							if(lastItem > adapterBestpm.getCount()-10 && !isLoading){

								// The part counter is raised before the parameters are built, so
								// the request asks for the next page. A failed or empty reply
								// lowers it again.
								if(idaypm == 1 && (lastItem > lastItemPositionday)){
									// Set before bestpm(), so further onScroll calls skip loading
									// until a reply is handled.
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmday ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmday));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
								// Week paging, with the same threshold test and counter step.
								if(iweekpm == 1 && (lastItem > lastItemPositionweek)){
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmweek ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmweek));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
								// Mounth paging, with the same threshold test and counter step.
								if(imounthpm == 1 && (lastItem > lastItemPositionmounth)){
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmmounth ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmmounth));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
								// First paging, with the same threshold test and counter step.
								if(ifirstpm == 1 && (lastItem > lastItemPositionfirst)){
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmfirst ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmfirst));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
								// Newuser paging, with the same threshold test and counter step.
								if(inewuserpm == 1 && (lastItem > lastItemPositionnewuser)){
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmnewuser ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnewuser));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
								// Olduser paging, with the same threshold test and counter step.
								if(iolduserpm == 1 && (lastItem > lastItemPositionolduser)){
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmolduser ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmolduser));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
								// Activeuser paging, with the same threshold test and counter
								// step.
								if(iactiveuserpm == 1 && (lastItem > lastItemPositionactiveuser)){
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmactiveuser ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmactiveuser));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
								// New paging, with the same threshold test and counter step.
								if(inewpm == 1 && (lastItem > lastItemPositionnew)){
									isLoading = true;

									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									G.partbestpmnew ++;
									paramspartBestpm = new ArrayList<NameValuePair>();
									paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnew));
									paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
									paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
									paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
									bestpm();

								}
							}
						}
					}
					// The list moved up. It hides the floating views the same way but never starts
					// a load.
					if (mLastFirstVisibleItem > firstVisibleItem)
					{
						if(tagoff == 0){
							tagoff = 1;
							tagon = 0;
							bestpmkey.startAnimation(zoomout);
							repeat2.startAnimation(zoomout);
							srch.startAnimation(zoomout);
						}
						bestpmkey.setVisibility(View.INVISIBLE);
						repeat2.setVisibility(View.INVISIBLE);
						srch.setVisibility(View.INVISIBLE);
					}

					// show the buttons again once scrolling has stopped for a second
					if(mLastFirstVisibleItem == firstVisibleItem){
						// Captured so that the timer can tell whether the list moved during the
						// following second.
						final int mlast=mLastFirstVisibleItem;
						// A timer is started on every callback that sees no change. Each one shows
						// the views only if the first visible position still equals the value it
						// captured.
						new CountDownTimer(1000, 1000) { 

							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								if(mlast == mLastFirstVisibleItem){
									bestpmkey.setVisibility(View.VISIBLE);
									repeat2.setVisibility(View.VISIBLE);
									srch.setVisibility(View.VISIBLE);
									// The zoom-in plays once per show, and it also re-arms the
									// hide animation by clearing tagoff.
									if(tagon == 0){
										tagon = 1;
										tagoff = 0;
										bestpmkey.startAnimation(zoomin);
										repeat2.startAnimation(zoomin);
										srch.startAnimation(zoomin);
									}
								}

							}
						}.start();

					}
					// Stored last, so the comparisons above always use the previous callback's
					// position.
					mLastFirstVisibleItem = firstVisibleItem;

				}
			});

			// Retry button, shown after a failed reply. It runs the same reload as
			// pull-to-refresh, without the indicator step.
			repeat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// As in onRefresh, the id is stored before bestpm(), so replies to older
					// requests of this tag are dropped.
					reloadIds.put(tagbest, ++requestId);
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					if(idaypm == 1){

						G.bestpmday.clear();

						lastItemPositionday = 0;

						G.partbestpmday = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmday));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(iweekpm == 1){

						G.bestpmweek.clear();

						lastItemPositionweek = 0;

						G.partbestpmweek = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmweek));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(imounthpm == 1){

						G.bestpmmounth.clear();

						lastItemPositionmounth = 0;

						G.partbestpmmounth = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmmounth));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(ifirstpm == 1){

						G.bestpmfirst.clear();

						lastItemPositionfirst = 0;

						G.partbestpmfirst = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmfirst));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(inewuserpm == 1){

						G.bestpmnewuser.clear();

						lastItemPositionnewuser = 0;

						G.partbestpmnewuser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnewuser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(iolduserpm == 1){

						G.bestpmolduser.clear();

						lastItemPositionolduser = 0;

						G.partbestpmolduser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmolduser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(iactiveuserpm == 1){

						G.bestpmactiveuser.clear();

						lastItemPositionactiveuser = 0;

						G.partbestpmactiveuser = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmactiveuser));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}
					if(inewpm == 1){

						G.bestpmnew.clear();

						lastItemPositionnew = 0;

						G.partbestpmnew = 0;
						paramspartBestpm = new ArrayList<NameValuePair>();
						paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnew));
						paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
						paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
						paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
						bestpm();

					}

				}
			});

			// Floating reload button. It works like the retry button, but it also hides itself
			// until the reply comes back.
			repeat2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Any exception during the reload is printed, and the tap does nothing more.
					try{
						reloadIds.put(tagbest, ++requestId);
						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						repeat2.setVisibility(View.GONE);

						// Tells the reply handler to show repeat2 again once it is done.
						viewrep2 = 1;

						if(idaypm == 1){

							G.bestpmday.clear();

							lastItemPositionday = 0;

							G.partbestpmday = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmday));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}
						if(iweekpm == 1){

							G.bestpmweek.clear();

							lastItemPositionweek = 0;

							G.partbestpmweek = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmweek));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}
						if(imounthpm == 1){

							G.bestpmmounth.clear();

							lastItemPositionmounth = 0;

							G.partbestpmmounth = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmmounth));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}
						if(ifirstpm == 1){

							G.bestpmfirst.clear();

							lastItemPositionfirst = 0;

							G.partbestpmfirst = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmfirst));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}
						if(inewuserpm == 1){

							G.bestpmnewuser.clear();

							lastItemPositionnewuser = 0;

							G.partbestpmnewuser = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnewuser));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}
						if(iolduserpm == 1){

							G.bestpmolduser.clear();

							lastItemPositionolduser = 0;

							G.partbestpmolduser = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmolduser));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}
						if(iactiveuserpm == 1){

							G.bestpmactiveuser.clear();

							lastItemPositionactiveuser = 0;

							G.partbestpmactiveuser = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmactiveuser));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}
						if(inewpm == 1){

							G.bestpmnew.clear();

							lastItemPositionnew = 0;

							G.partbestpmnew = 0;
							paramspartBestpm = new ArrayList<NameValuePair>();
							paramspartBestpm.add(new BasicNameValuePair("part", ""+G.partbestpmnew));
							paramspartBestpm.add(new BasicNameValuePair("userid", ""+myid));
							paramspartBestpm.add(new BasicNameValuePair("tagbest", ""+tagbest));
							paramspartBestpm.add(new BasicNameValuePair("okid", "ok"));
							bestpm();

						}

					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});

			// Opens SendPm only when G.emails and G.passwords are both non-empty; otherwise it
			// shows a toast and starts nothing.
			bestpmkey.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(G.emails.equals("") | G.passwords.equals("")){
						G.showCustomToast("برای ارسال تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
					}else{
						Intent fm = new Intent(getActivity() , SendPm.class);
						// The flag asks Android to start SendPm in a new task.
						fm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(fm);

					}

				}
			});

		}catch(Resources.NotFoundException e){
			// A missing resource during setup is printed, and the partly built view is returned.
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		// Returned even after an exception above, so the host always receives the bestpm field.
		return bestpm;
	}

	/**
	 * Sends paramspartBestpm on a background thread through Commands.readbestpmnew, then handles
	 * Commands.resultreadbestpm on the UI thread. The response is filed under whichever category
	 * flag was 1 when the request started.
	 */
	private void bestpm(){
		// The whole setup, including starting the thread, is in one try. If it throws before the
		// thread starts, the error is printed and no request is made.
		try{

			// Created on the calling thread. Every caller here is a UI callback, so the reply is
			// posted to the UI thread, where views and fields may be touched.
			final Handler mHandler = new Handler();
			// Request id as of this call, compared with reloadIds when the reply arrives.
			final int request = requestId;

			// The category and adapter selected when the request starts. The response is filed
			// under them even if another tab is selected before it arrives.
			final int rday = idaypm, rweek = iweekpm, rmounth = imounthpm, rfirst = ifirstpm, rnewuser = inewuserpm, rolduser = iolduserpm, ractiveuser = iactiveuserpm, rnew = inewpm;
			final ArrayAdapter radapter = adapterBestpm;
			final String rtag = tagbest;
			// The list object given to this call. Later loads assign a new list to the field
			// rather than change this one, so the worker sends exactly these parameters.
			final ArrayList<NameValuePair> params = paramspartBestpm;

			// Part 0 shows the full spinner, and later parts show only a toast, so paging doesn't
			// cover the list already shown.
			if(idaypm == 1){
				if(G.partbestpmday==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}
			if(iweekpm == 1){
				if(G.partbestpmweek==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}
			if(imounthpm == 1){
				if(G.partbestpmmounth==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}
			if(ifirstpm == 1){
				if(G.partbestpmfirst==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}
			if(inewuserpm == 1){
				if(G.partbestpmnewuser==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}
			if(iolduserpm == 1){
				if(G.partbestpmolduser==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}
			if(iactiveuserpm == 1){
				if(G.partbestpmactiveuser==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}
			if(inewpm == 1){
				if(G.partbestpmnew==0){
					loading.setVisibility(View.VISIBLE);
				}else{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			}

			// Worker thread. It touches no views and only posts the result back through mHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs the network call off the UI thread; it returns this request's own reply.
					final String result = Commands.readbestpmnew(params);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// a reply to a request that a newer reload of its category has
							// replaced is dropped
							Integer reload = reloadIds.get(rtag);
							// With no entry the category was never reloaded, so nothing is
							// dropped. Scroll loads carry the last reload's id, so they pass
							// unless a reload has happened since they started.
							if(reload != null && request < reload)
								return;
							// These locals shadow the fields with the values captured at request
							// time. Every branch below therefore files the reply under the
							// request's category, even if the tab changed meanwhile.
							int idaypm = rday, iweekpm = rweek, imounthpm = rmounth, ifirstpm = rfirst, inewuserpm = rnewuser, iolduserpm = rolduser, iactiveuserpm = ractiveuser, inewpm = rnew;
							// The request's adapter supplies the item counts used for the
							// thresholds below.
							ArrayAdapter adapterBestpm = radapter;

							JSONArray pm;
							// an empty array means every item has been received
							if(result.contains("[]")){
								G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
								if(idaypm == 1){
									// For example, 45 items and an empty reply set the threshold
									// to 70 and take the part counter from 3 back to 2, the last
									// page that held items.
									lastItemPositionday = adapterBestpm.getCount() + 25;
									if(G.partbestpmday > 0){
										G.partbestpmday --;
									}
								}
								if(iweekpm == 1){
									lastItemPositionweek = adapterBestpm.getCount() + 25;
									if(G.partbestpmweek > 0){
										G.partbestpmweek --;
									}
								}
								if(imounthpm == 1){
									lastItemPositionmounth = adapterBestpm.getCount() + 25;
									if(G.partbestpmmounth > 0){
										G.partbestpmmounth --;
									}
								}
								if(ifirstpm == 1){
									lastItemPositionfirst = adapterBestpm.getCount() + 25;
									if(G.partbestpmfirst > 0){
										G.partbestpmfirst --;
									}
								}
								if(inewuserpm == 1){
									lastItemPositionnewuser = adapterBestpm.getCount() + 25;
									if(G.partbestpmnewuser > 0){
										G.partbestpmnewuser --;
									}
								}
								if(iolduserpm == 1){
									lastItemPositionolduser = adapterBestpm.getCount() + 25;
									if(G.partbestpmolduser > 0){
										G.partbestpmolduser --;
									}
								}
								if(iactiveuserpm == 1){
									lastItemPositionactiveuser = adapterBestpm.getCount() + 25;
									if(G.partbestpmactiveuser > 0){
										G.partbestpmactiveuser --;
									}
								}
								if(inewpm == 1){
									lastItemPositionnew = adapterBestpm.getCount() + 25;
									if(G.partbestpmnew > 0){
										G.partbestpmnew --;
									}
								}

							}

							// Any reply whose text contains "u" is handled as a page; every item
							// object has it through its "u" key. Thresholds are set to the count
							// before appending. For example, with 15 items the threshold becomes
							// 15. After 15 more arrive, the next load starts once the last visible
							// position passes 15 and 30 - 10 = 20.
							if(result.contains("u")){
								try{
									if(inewpm == 1){
										lastItemPositionnew = adapterBestpm.getCount();
									}
									if(inewuserpm == 1){
										lastItemPositionnewuser = adapterBestpm.getCount();
									}
									if(iolduserpm == 1){
										lastItemPositionolduser = adapterBestpm.getCount();
									}
									if(iactiveuserpm == 1){
										lastItemPositionactiveuser = adapterBestpm.getCount();
									}
									if(idaypm == 1){
										lastItemPositionday = adapterBestpm.getCount();
									}
									if(iweekpm == 1){
										lastItemPositionweek = adapterBestpm.getCount();
									}
									if(imounthpm == 1){
										lastItemPositionmounth = adapterBestpm.getCount();
									}
									if(ifirstpm == 1){
										lastItemPositionfirst = adapterBestpm.getCount();
									}
									// Parsed before the cache is touched. Text that is not a JSON
									// array throws here, so neither the cache nor the list
									// changes.
									pm = new JSONArray(result);
									editor = shared.edit();
									if(idaypm == 1){
										if(G.partbestpmday == 0){
											// Page 0 replaces the cache, so a reload drops all the
											// earlier pages from it.
											lastBestdaypm=result;
										}else{
											// Drops the cache's closing "]", adds ",", then
											// appends the reply without its opening "[". For
											// example, "[A,B]" and "[C]" give "[A,B,C]".
											lastBestdaypm = lastBestdaypm.substring(0,lastBestdaypm.length()-1)+","+result.substring(1,result.length());
										}
										editor.putString("lastBestdaypm", lastBestdaypm);
										// The part number is saved with the text, so the fallback
										// knows which page the cache reaches.
										editor.putInt("lastBestdaypmpart", G.partbestpmday);
									}
									if(iweekpm == 1){
										if(G.partbestpmweek == 0){
											lastBestweekpm=result;
										}else{
											lastBestweekpm = lastBestweekpm.substring(0,lastBestweekpm.length()-1)+","+result.substring(1,result.length());
										}
										editor.putString("lastBestweekpm", lastBestweekpm);
										editor.putInt("lastBestweekpmpart", G.partbestpmweek);
									}
									if(imounthpm == 1){
										if(G.partbestpmmounth == 0){
											lastBestmounthpm=result;
										}else{
											lastBestmounthpm = lastBestmounthpm.substring(0,lastBestmounthpm.length()-1)+","+result.substring(1,result.length());	
										}
										editor.putString("lastBestmounthpm", lastBestmounthpm);
										editor.putInt("lastBestmounthpmpart", G.partbestpmmounth);
									}
									if(ifirstpm == 1){
										if(G.partbestpmfirst == 0){
											lastBestfirstpm=result;
										}else{
											lastBestfirstpm = lastBestfirstpm.substring(0,lastBestfirstpm.length()-1)+","+result.substring(1,result.length());
										}
										editor.putString("lastBestfirstpm", lastBestfirstpm);
										editor.putInt("lastBestfirstpmpart", G.partbestpmfirst);
									}
									if(inewuserpm == 1){
										if(G.partbestpmnewuser == 0){
											lastBestnewuserpm=result;
										}else{
											lastBestnewuserpm = lastBestnewuserpm.substring(0,lastBestnewuserpm.length()-1)+","+result.substring(1,result.length());
										}
										editor.putString("lastBestnewuserpm", lastBestnewuserpm);
										editor.putInt("lastBestnewuserpmpart", G.partbestpmnewuser);
									}
									if(iolduserpm == 1){
										if(G.partbestpmolduser == 0){
											lastBestolduserpm=result;
										}else{
											lastBestolduserpm = lastBestolduserpm.substring(0,lastBestolduserpm.length()-1)+","+result.substring(1,result.length());
										}
										editor.putString("lastBestolduserpm", lastBestolduserpm);
										editor.putInt("lastBestolduserpmpart", G.partbestpmolduser);
									}
									if(iactiveuserpm == 1){
										if(G.partbestpmactiveuser == 0){
											lastBestactiveuserpm=result;
										}else{
											lastBestactiveuserpm = lastBestactiveuserpm.substring(0,lastBestactiveuserpm.length()-1)+","+result.substring(1,result.length());	
										}
										editor.putString("lastBestactiveuserpm", lastBestactiveuserpm);
										editor.putInt("lastBestactiveuserpmpart", G.partbestpmactiveuser);
									}
									if(inewpm == 1){
										if(G.partbestpmnew == 0){
											lastBestnewpm=result;
										}else{
											lastBestnewpm = lastBestnewpm.substring(0,lastBestnewpm.length()-1)+","+result.substring(1,result.length());
										}
										editor.putString("lastBestnewpm", lastBestnewpm);
										editor.putInt("lastBestnewpmpart", G.partbestpmnew);
									}
									// All cache writes go out in one apply, before any item is
									// added to the list.
									editor.apply();

									// Each element becomes a new StructMatn. getInt and getString
									// throw JSONException on a missing key, and getInt also throws
									// on a value it can't read as a number. That ends the loop,
									// and the items added before it stay.
									for(int i=0;i<pm.length();i++){
										JSONObject Matn = pm.getJSONObject(i);
										Bestpms = new StructMatn();
										Bestpms.userid = Matn.getInt("u");							
										Bestpms.username = Matn.getString("un");	 
										Bestpms.imageuser = Matn.getString("iu");	 
										Bestpms.pmid = Matn.getInt("p");	 
										Bestpms.pmmatn = Matn.getString("pm");	 
										Bestpms.hashtag = Matn.getString("h");	
										Bestpms.karbar = Matn.getInt("k");	
										Bestpms.link = Matn.getString("l");	
										Bestpms.datesend = Matn.getString("ds");	
										Bestpms.datenow = Matn.getString("dn");	
										Bestpms.pmimage = Matn.getString("pi");	
										Bestpms.pmlike = Matn.getInt("pl");
										Bestpms.pmnazar = Matn.getInt("pn");
										Bestpms.islike = Matn.getString("il");
										Bestpms.kusername = Matn.getString("ku");
										Bestpms.kimageuser = Matn.getString("ki");
										Bestpms.lastlogin = Matn.getString("ll");
										Bestpms.klastlogin = Matn.getString("kl");
										Bestpms.plastlogin = Matn.getString("pll");
										Bestpms.colorbox = Matn.getInt("cb");
										Bestpms.colortxt = Matn.getInt("ct");
										Bestpms.kcolorbox = Matn.getInt("kcb");
										Bestpms.kcolortxt = Matn.getInt("kct");
										Bestpms.command = Matn.getInt("c");
										Bestpms.videoid = Matn.getInt("v");
										Bestpms.videotitle = Matn.getString("vt");
										Bestpms.videoposter = Matn.getString("vp");
										Bestpms.videoframe = Matn.getString("vf");
										Bestpms.videoduration = Matn.getInt("vd");
										Bestpms.videosize = Matn.getInt("vs");
										Bestpms.post = Matn.getInt("po");
										Bestpms.pusername = Matn.getString("pu");
										Bestpms.pimageuser = Matn.getString("piu");
										Bestpms.ppost = Matn.getString("pp");
										Bestpms.pcolorbox = Matn.getInt("pcb");
										Bestpms.pcolortxt = Matn.getInt("pct");
										Bestpms.idfont = Matn.getInt("ef");
										Bestpms.music = Matn.getString("m");
										Bestpms.storyid = Matn.getInt("si");
										Bestpms.dateexp = Matn.getString("dep");
										// Only the request's category list receives the item,
										// decided by the captured flags.
										if(idaypm == 1){
											G.bestpmday.add(Bestpms);
										}
										if(iweekpm == 1){
											G.bestpmweek.add(Bestpms);
										}
										if(imounthpm == 1){
											G.bestpmmounth.add(Bestpms);
										}
										if(ifirstpm == 1){
											G.bestpmfirst.add(Bestpms);
										}
										if(inewuserpm == 1){
											G.bestpmnewuser.add(Bestpms);
										}
										if(iolduserpm == 1){
											G.bestpmolduser.add(Bestpms);
										}
										if(iactiveuserpm == 1){
											G.bestpmactiveuser.add(Bestpms);
										}
										if(inewpm == 1){
											G.bestpmnew.add(Bestpms);
										}
										// Notifies once per item. The list updates as the items
										// are appended, not only after the loop. The adapter the
										// list shows now is notified: a tab tapped again while the
										// page loaded put a new one over the same list.
										BestPm.this.adapterBestpm.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {

									e.printStackTrace();
								}
							}
							// request failed: show the retry button and fall back to the cached list
							if(result.contains("code")){
								// The message and retry button appear whether the failed load was
								// a reload or a page.
								textview.setVisibility(View.VISIBLE);
								repeat.setVisibility(View.VISIBLE);
								textview.setText("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!");
								// The counter is lowered so the next scroll asks for the same page
								// again, while part 0 stays 0. For example, a failed load of part
								// 3 leaves the counter at 2.
								if(idaypm == 1){
									if(G.partbestpmday>0)
										G.partbestpmday--;
								}
								if(iweekpm == 1){
									if(G.partbestpmweek>0)
										G.partbestpmweek--;
								}
								if(imounthpm == 1){
									if(G.partbestpmmounth>0)
										G.partbestpmmounth--;
								}
								if(ifirstpm == 1){
									if(G.partbestpmfirst>0)
										G.partbestpmfirst--;
								}
								if(inewuserpm == 1){
									if(G.partbestpmnewuser>0)
										G.partbestpmnewuser--;
								}
								if(iolduserpm == 1){
									if(G.partbestpmolduser>0)
										G.partbestpmolduser--;
								}
								if(iactiveuserpm == 1){
									if(G.partbestpmactiveuser>0)
										G.partbestpmactiveuser--;
								}
								if(inewpm == 1){
									if(G.partbestpmnew>0)
										G.partbestpmnew--;
								}

								// Fallback: when the selected category is back at part 0 with an
								// empty list, its cached JSON is loaded into the list, and the part
								// counter is set to the last page the cache holds, so the next scroll
								// asks for the page after it.
								try {
									// Cleared so that only an array chosen below is replayed.
									pm=null;
									if(idaypm == 1){
										// The field is refreshed from preferences before the test
										// and the parse.
										lastBestdaypm=shared.getString("lastBestdaypm", "");
										// Only when the counter is at 0 and the list is empty, as
										// after a failed first load. A failed later page keeps the
										// items already shown.
										if(lastBestdaypm!=null & G.partbestpmday == 0 & G.bestpmday.isEmpty()){
											// Restores the page number the cache reaches, so the
											// next scroll load asks for the page after it.
											G.partbestpmday = shared.getInt("lastBestdaypmpart", 0);
											pm = new JSONArray(lastBestdaypm);
										}
									}
									if(iweekpm == 1){
										lastBestweekpm=shared.getString("lastBestweekpm", "");
										if(lastBestweekpm!=null & G.partbestpmweek == 0 & G.bestpmweek.isEmpty()){
											G.partbestpmweek = shared.getInt("lastBestweekpmpart", 0);
											pm = new JSONArray(lastBestweekpm);
										}
									}
									if(imounthpm == 1){
										lastBestmounthpm=shared.getString("lastBestmounthpm", "");
										if(lastBestmounthpm!=null & G.partbestpmmounth == 0 & G.bestpmmounth.isEmpty()){
											G.partbestpmmounth = shared.getInt("lastBestmounthpmpart", 0);
											pm = new JSONArray(lastBestmounthpm);
										}
									}
									if(ifirstpm == 1){
										lastBestfirstpm=shared.getString("lastBestfirstpm", "");
										if(lastBestfirstpm!=null & G.partbestpmfirst == 0 & G.bestpmfirst.isEmpty()){
											G.partbestpmfirst = shared.getInt("lastBestfirstpmpart", 0);
											pm = new JSONArray(lastBestfirstpm);
										}
									}
									if(inewuserpm == 1){
										lastBestnewuserpm=shared.getString("lastBestnewuserpm", "");
										if(lastBestnewuserpm!=null & G.partbestpmnewuser == 0 & G.bestpmnewuser.isEmpty()){
											G.partbestpmnewuser = shared.getInt("lastBestnewuserpmpart", 0);
											pm = new JSONArray(lastBestnewuserpm);
										}
									}
									if(iolduserpm == 1){
										lastBestolduserpm=shared.getString("lastBestolduserpm", "");
										if(lastBestolduserpm!=null & G.partbestpmolduser == 0 & G.bestpmolduser.isEmpty()){
											G.partbestpmolduser = shared.getInt("lastBestolduserpmpart", 0);
											pm = new JSONArray(lastBestolduserpm);
										}
									}
									if(iactiveuserpm == 1){
										lastBestactiveuserpm=shared.getString("lastBestactiveuserpm", "");
										if(lastBestactiveuserpm!=null & G.partbestpmactiveuser == 0 & G.bestpmactiveuser.isEmpty()){
											G.partbestpmactiveuser = shared.getInt("lastBestactiveuserpmpart", 0);
											pm = new JSONArray(lastBestactiveuserpm);
										}
									}
									if(inewpm == 1){
										lastBestnewpm=shared.getString("lastBestnewpm", "");
										if(lastBestnewpm!=null & G.partbestpmnew == 0 & G.bestpmnew.isEmpty()){
											G.partbestpmnew = shared.getInt("lastBestnewpmpart", 0);
											pm = new JSONArray(lastBestnewpm);
										}
									}

									// Same mapping as the page loop above, with items going to the
									// request's category list.
									for(int i=0;i<pm.length();i++){
										JSONObject Matn = pm.getJSONObject(i);
										Bestpms = new StructMatn();
										Bestpms.userid = Matn.getInt("u");							
										Bestpms.username = Matn.getString("un");	 
										Bestpms.imageuser = Matn.getString("iu");	 
										Bestpms.pmid = Matn.getInt("p");	 
										Bestpms.pmmatn = Matn.getString("pm");	 
										Bestpms.hashtag = Matn.getString("h");	
										Bestpms.karbar = Matn.getInt("k");	
										Bestpms.link = Matn.getString("l");	
										Bestpms.datesend = Matn.getString("ds");	
										Bestpms.datenow = Matn.getString("dn");	
										Bestpms.pmimage = Matn.getString("pi");	
										Bestpms.pmlike = Matn.getInt("pl");
										Bestpms.pmnazar = Matn.getInt("pn");
										Bestpms.islike = Matn.getString("il");
										Bestpms.kusername = Matn.getString("ku");
										Bestpms.kimageuser = Matn.getString("ki");
										Bestpms.lastlogin = Matn.getString("ll");
										Bestpms.klastlogin = Matn.getString("kl");
										Bestpms.plastlogin = Matn.getString("pll");
										Bestpms.colorbox = Matn.getInt("cb");
										Bestpms.colortxt = Matn.getInt("ct");
										Bestpms.kcolorbox = Matn.getInt("kcb");
										Bestpms.kcolortxt = Matn.getInt("kct");
										Bestpms.command = Matn.getInt("c");
										Bestpms.videoid = Matn.getInt("v");
										Bestpms.videotitle = Matn.getString("vt");
										Bestpms.videoposter = Matn.getString("vp");
										Bestpms.videoframe = Matn.getString("vf");
										Bestpms.videoduration = Matn.getInt("vd");
										Bestpms.videosize = Matn.getInt("vs");
										Bestpms.post = Matn.getInt("po");
										Bestpms.pusername = Matn.getString("pu");
										Bestpms.pimageuser = Matn.getString("piu");
										Bestpms.ppost = Matn.getString("pp");
										Bestpms.pcolorbox = Matn.getInt("pcb");
										Bestpms.pcolortxt = Matn.getInt("pct");
										Bestpms.music = Matn.getString("m");
										Bestpms.idfont = Matn.getInt("ef");
										Bestpms.storyid = Matn.getInt("si");
										Bestpms.dateexp = Matn.getString("dep");
										if(idaypm == 1){
											G.bestpmday.add(Bestpms);
										}
										if(iweekpm == 1){
											G.bestpmweek.add(Bestpms);
										}
										if(imounthpm == 1){
											G.bestpmmounth.add(Bestpms);
										}
										if(ifirstpm == 1){
											G.bestpmfirst.add(Bestpms);
										}
										if(inewuserpm == 1){
											G.bestpmnewuser.add(Bestpms);
										}
										if(iolduserpm == 1){
											G.bestpmolduser.add(Bestpms);
										}
										if(iactiveuserpm == 1){
											G.bestpmactiveuser.add(Bestpms);
										}
										if(inewpm == 1){
											G.bestpmnew.add(Bestpms);
										}
										// Notifies the adapter current now, as in the page loop.
										BestPm.this.adapterBestpm.notifyDataSetChanged();
									}
								} catch (JSONException e) {

									e.printStackTrace();
								} catch (Exception e) {

									e.printStackTrace();
								}
							}

							// Reached by every reply that passes the stale check, whatever its
							// content. A dropped reply leaves the spinner and isLoading for the
							// newer reload's reply to reset.
							loading.setVisibility(View.GONE);
							// Clearing this lets onScroll start the next page load.
							isLoading = false;

							// Brings back the floating reload button that hid itself on its tap.
							if(viewrep2 == 1){
								repeat2.setVisibility(View.VISIBLE);
								viewrep2 = 0;
							}

						}
					});
				}
			}).start();
		}catch(Exception e){
			// An error before the thread starts is printed, and the spinner or toast shown above
			// stays as it is.
			e.printStackTrace();
		}
	}

}
