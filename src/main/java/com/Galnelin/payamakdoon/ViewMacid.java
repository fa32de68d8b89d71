/*
 * Shows, in a pull-to-refresh list, the user accounts the server returns for the "macid" string
 * passed in the launching intent, and loads them page by page. Four triggers start a load:
 * onCreate, pull-to-refresh, the repeat button, and scrolling near the end. Each one rebuilds
 * paramspartviewmac with the page number in partuserviewmac and calls userviewmac(), which sends
 * the request on a worker thread and handles the reply on the main thread. A reply is parsed as a
 * JSON array of StructNazar rows, which are appended to pmsviewmacusers for AdapterUser to
 * display. requestId lets only the newest reply change state, and isLoading with lastItemPosition
 * limit the scroll-driven loads.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMacid extends ActionBarApplication {

    /**
     * Scroll paging starts only when the last visible position passes this value. The reply
     * handler sets it to the item count before a page is appended, or to count + 25 once an empty
     * array arrives, which blocks paging until a reset puts it back to 0.
     */
    private int lastItemPosition = 0;
    /**
     * Set when a scroll-triggered load starts and cleared when its reply is handled, so onScroll
     * starts no second page request in between.
     */
    private boolean isLoading = false;
    /**
     * Incremented for each request; a reply whose captured number differs from it is ignored.
     */
    private int requestId;
    private StructNazar pmsviewmac;
    /**
     * Backing list of AdapterUser; cleared on every reset and appended to only by the reply
     * handler.
     */
    private ArrayList<StructNazar> pmsviewmacusers = new ArrayList<>();
    private PullToRefreshListView lstviewmac;
    private GifMovieView loading;
    private ArrayAdapter adapterviewmac;
    /**
     * Read by the worker thread when it runs; every trigger assigns a new list instead of editing
     * the old one.
     */
    private ArrayList<NameValuePair> paramspartviewmac;
    /**
     * Zero-based page number sent as "part"; it is stepped back after an empty or failed reply so
     * the same page can be asked for again.
     */
    private int partuserviewmac;
    private TextView textview;
    private String macid;
    private ImageView repeat;

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlike);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
        try {
            setActionBar2("سایر اکانتهای کاربر");
            // If the intent has no extras this throws, and the catch below only prints the trace,
            // leaving the rest of the setup undone.
            macid = this.getIntent().getExtras().getString("macid");
            loading = (GifMovieView) findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            // Hidden here; userviewmac() shows it only while page 0 loads.
            loading.setVisibility(View.GONE);

            lstviewmac = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_userlike);
            adapterviewmac = new AdapterUser(pmsviewmacusers);
            lstviewmac.setAdapter(adapterviewmac);
            textview = (TextView) findViewById(R.id.textView);
            repeat = (ImageView) findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the message is drawn at 12sp.
            textview.setTextSize(2, 12.0F);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);
            // Starts from page 0 with an empty list; pull-to-refresh and the repeat button perform
            // the same reset.
            pmsviewmacusers.clear();
            partuserviewmac = 0;
            lastItemPosition = 0;
            paramspartviewmac = new ArrayList<>();
            paramspartviewmac.add(new BasicNameValuePair("part", "" + partuserviewmac));
            paramspartviewmac.add(new BasicNameValuePair("email", "" + G.emails));
            paramspartviewmac.add(new BasicNameValuePair("password", "" + G.passwords));
            paramspartviewmac.add(new BasicNameValuePair("macid", "" + macid));
            paramspartviewmac.add(new BasicNameValuePair("okid", "ok"));
            // The reply is posted to this thread's queue, so it cannot run before onCreate returns
            // and the listeners below are in place.
            userviewmac();

            // pull to refresh reloads the list from the first part
            lstviewmac.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmsviewmacusers.clear();
                    adapterviewmac.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partuserviewmac = 0;
                    paramspartviewmac = new ArrayList<NameValuePair>();
                    paramspartviewmac.add(new BasicNameValuePair("part", "" + partuserviewmac));
                    paramspartviewmac.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartviewmac.add(new BasicNameValuePair("password", "" + G.passwords));
                    paramspartviewmac.add(new BasicNameValuePair("macid", "" + macid));
                    paramspartviewmac.add(new BasicNameValuePair("okid", "ok"));
                    userviewmac();
                    // The refresh indicator closes after a fixed two seconds, whether or not the
                    // reply has arrived.
                    lstviewmac.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Call onRefreshComplete when the list has been refreshed.
                            lstviewmac.onRefreshComplete();
                        }
                    }, 2000);
                }
            });

            lstviewmac.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem,
                                     final int visibleItemCount, final int totalItemCount) {
                    // Only downward scrolling, where the first visible index grew since the
                    // previous callback, can trigger a load.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        final int lastItem = firstVisibleItem + visibleItemCount;
                        // A list with fewer than 15 rows never pages further by scrolling.
                        if (adapterviewmac.getCount() >= 15) {
                            // Example: with 20 rows, firstVisibleItem 8 and visibleItemCount 5
                            // give lastItem 13, which is past 20 - 10 = 10, so the next page is
                            // fetched if no load is running and 13 exceeds lastItemPosition.
                            if (lastItem > adapterviewmac.getCount() - 10 && !isLoading) {
                                if (lastItem > lastItemPosition) {
                                    //loading data here
                                    isLoading = true;
                                    textview.setVisibility(View.GONE);
                                    repeat.setVisibility(View.GONE);
                                    // The page advances before the params are built; the reply
                                    // handler undoes this when the page is empty or failed.
                                    partuserviewmac = partuserviewmac + 1;
                                    paramspartviewmac = new ArrayList<NameValuePair>();
                                    paramspartviewmac.add(new BasicNameValuePair("part", "" + partuserviewmac));
                                    paramspartviewmac.add(new BasicNameValuePair("email", "" + G.emails));
                                    paramspartviewmac.add(new BasicNameValuePair("password", "" + G.passwords));
                                    paramspartviewmac.add(new BasicNameValuePair("macid", "" + macid));
                                    paramspartviewmac.add(new BasicNameValuePair("okid", "ok"));
                                    userviewmac();
                                }
                            }
                        }
                    }
                    // Recorded on every callback, so direction is always measured against the
                    // previous one.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });

            // Becomes visible only after a reply containing "code"; it reloads from page 0.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmsviewmacusers.clear();
                    adapterviewmac.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partuserviewmac = 0;
                    paramspartviewmac = new ArrayList<NameValuePair>();
                    paramspartviewmac.add(new BasicNameValuePair("part", "" + partuserviewmac));
                    paramspartviewmac.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartviewmac.add(new BasicNameValuePair("password", "" + G.passwords));
                    paramspartviewmac.add(new BasicNameValuePair("macid", "" + macid));
                    paramspartviewmac.add(new BasicNameValuePair("okid", "ok"));
                    userviewmac();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void userviewmac() {
        try {
            // Page 0 shows the full-screen spinner, and later pages show a toast instead.
            if (partuserviewmac == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }
            // Bound to the calling thread's looper; every caller here runs on the main thread, so
            // the posted reply runs there too.
            final Handler mHandler = new Handler();
            // Captures this request's number; any later call to userviewmac() makes it stale.
            final int request = ++requestId;
            Thread routineThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs the request off the main thread; its reply is handled on the main thread
                    // through mHandler, which is bound to the calling thread's looper.
                    final String result = Commands.userviewmac(paramspartviewmac);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply to a request that a newer one has replaced is dropped.
                            if (request != requestId)
                                return;
                            try {
                                // An empty array means no more rows. lastItemPosition is set 25
                                // past the current count, which no visible position can reach, and
                                // the page counter is stepped back.
                                if (result.contains("[]")) {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                    lastItemPosition = adapterviewmac.getCount() + 25;
                                    if (partuserviewmac > 0) {
                                        partuserviewmac = partuserviewmac - 1;
                                    }
                                }
                                // A reply containing the letter u is treated as a row array, since
                                // every row has key "u". lastItemPosition takes the count before
                                // appending: with 15 rows held, the next scroll load needs
                                // lastItem past 15 as well as past the new count minus 10.
                                if (result.contains("u")) {
                                    lastItemPosition = adapterviewmac.getCount();
                                    JSONArray pm;
                                    try {
                                        pm = new JSONArray(result);
                                        for (int i = 0; i < pm.length(); i++) {
                                            JSONObject c = pm.getJSONObject(i);
                                            pmsviewmac = new StructNazar();
                                            pmsviewmac.userid = c.getInt("u");
                                            pmsviewmac.username = c.getString("un");
                                            pmsviewmac.imageuser = c.getString("iu");
                                            pmsviewmac.datenow = c.getString("dn");
                                            pmsviewmac.followid = c.getInt("f");
                                            pmsviewmac.lastlogin = c.getString("ll");
                                            pmsviewmac.colorbox = c.getInt("cb");
                                            pmsviewmac.colortxt = c.getInt("ct");
                                            pmsviewmac.idfont = c.getInt("ef");
                                            pmsviewmacusers.add(pmsviewmac);
                                        }
                                        adapterviewmac.notifyDataSetChanged();
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // A reply containing "code" shows the error text and the repeat
                                // button, and steps the page back so the next scroll load asks for
                                // the same page.
                                if (result.contains("code")) {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String font = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(font);
                                    if (partuserviewmac > 0) {
                                        partuserviewmac = partuserviewmac - 1;
                                    }
                                }
                                // Runs for every reply that is not stale, whichever branches
                                // matched, so scrolling can start the next load.
                                loading.setVisibility(View.GONE);
                                isLoading = false;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            });
            routineThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly, without the default back handling.
        finish();
    }
}
