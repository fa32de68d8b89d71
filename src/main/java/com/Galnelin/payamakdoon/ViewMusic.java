/*
 * Shows a paged pull-to-refresh feed of posts fetched for the current user id through
 * Commands.readmusic. A load starts from onCreate, pull-to-refresh, the repeat button, or
 * scrolling near the end. Each trigger rebuilds paramspart with a page number, and readmusic()
 * fetches it on a worker thread. The reply is handled on the main thread, where a JSON array
 * becomes StructMatn rows appended to pmshashtags for AdapterPm. Scroll loads also send the pmid
 * of the last row held, while resets send 0. requestId discards replies that a newer request has
 * replaced, and isLoading with lastItemPosition keep scroll loads to one at a time.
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

public class ViewMusic extends ActionBarApplication {

    /**
     * User id read once in onCreate and sent with every request.
     */
    private int myid;
    /**
     * Zero-based page number sent as "part"; stepped back after an empty or failed reply.
     */
    private int part = 0;
    /**
     * The last visible position must exceed this value before a scroll load starts. It is set to
     * the item count before a page is appended, or to count + 25 when an empty array arrives,
     * which stops scroll paging until a reset sets it to 0.
     */
    private int lastItemPosition = 0;
    /**
     * True from the start of a scroll-triggered load until its reply is handled, so no second page
     * request starts in between.
     */
    private boolean isLoading = false;
    /**
     * Incremented per request; replies carrying an older number are dropped.
     */
    private int requestId;
    private TextView textview;
    private StructMatn pmshashtag;
    private ArrayList<StructMatn> pmshashtags = new ArrayList<>();
    private PullToRefreshListView lsthashtag;
    private GifMovieView loading;
    /**
     * Read by the worker thread when it runs; every trigger assigns a fresh list.
     */
    private ArrayList<NameValuePair> paramspart;
    private ArrayAdapter adapter;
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
        setContentView(R.layout.vijeuser_frag);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
        try {
            setActionBar2("تلگراف با موزیک");
            loading = (GifMovieView) findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);

            lsthashtag = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_userlike);
            // AdapterPm displays pmshashtags, so every change to that list is followed by
            // notifyDataSetChanged().
            adapter = new AdapterPm(pmshashtags);
            lsthashtag.setAdapter(adapter);
            pmshashtags.clear();
            myid = G.userids;
            lastItemPosition = 0;
            part = 0;
            paramspart = new ArrayList<>();
            paramspart.add(new BasicNameValuePair("part", "" + part));
            paramspart.add(new BasicNameValuePair("userid", "" + myid));
            paramspart.add(new BasicNameValuePair("okid", "ok"));
            // Resets and the first load send pmid 0; scroll loads replace it with the last row's
            // pmid.
            paramspart.add(new BasicNameValuePair("pmid", "0"));
            // Started before textview and repeat are looked up below. The reply is posted to the
            // main thread and cannot run until onCreate returns, so both are assigned by the time
            // it touches them.
            readmusic();

            textview = (TextView) findViewById(R.id.textView);
            repeat = (ImageView) findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the message is 12sp.
            textview.setTextSize(2, 12.0F);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            // pull to refresh reloads the list from the first part
            lsthashtag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmshashtags.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    part = 0;
                    paramspart = new ArrayList<>();
                    paramspart.add(new BasicNameValuePair("part", "" + part));
                    paramspart.add(new BasicNameValuePair("userid", "" + myid));
                    paramspart.add(new BasicNameValuePair("okid", "ok"));
                    paramspart.add(new BasicNameValuePair("pmid", "0"));
                    readmusic();
                    // The indicator is closed after a fixed two seconds, independent of the reply.
                    lsthashtag.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Call onRefreshComplete when the list has been refreshed.
                            lsthashtag.onRefreshComplete();
                        }
                    }, 2000);
                }
            });

            lsthashtag.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem,
                                     final int visibleItemCount, final int totalItemCount) {
                    // Only a downward scroll since the previous callback can trigger a load.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        final int lastItem = firstVisibleItem + visibleItemCount;
                        // With fewer than 15 rows no further page is requested by scrolling.
                        if (adapter.getCount() >= 15) {
                            // Example: with 30 rows, firstVisibleItem 18 and 4 visible give
                            // lastItem 22, which is past 30 - 10 = 20, so a load starts if none is
                            // running and 22 exceeds lastItemPosition.
                            if (lastItem > adapter.getCount() - 10 && !isLoading) {
                                if (lastItem > lastItemPosition) {
                                    //loading data here
                                    isLoading = true;
                                    textview.setVisibility(View.GONE);
                                    repeat.setVisibility(View.GONE);
                                    // Advanced before the request; the reply handler steps it back
                                    // on an empty or failed page.
                                    part = part + 1;
                                    int pmidtest;
                                    // Sends the pmid of the last row held; a last row with pmid
                                    // 512 gives pmid=512, and an empty list sends 0 as a reset
                                    // does.
                                    if (pmshashtags.size() > 0) {
                                        StructMatn pmshashtagtest = pmshashtags.get(pmshashtags.size() - 1);
                                        pmidtest = pmshashtagtest.pmid;
                                    } else {
                                        pmidtest = 0;
                                    }
                                    paramspart = new ArrayList<>();
                                    paramspart.add(new BasicNameValuePair("part", "" + part));
                                    paramspart.add(new BasicNameValuePair("userid", "" + myid));
                                    paramspart.add(new BasicNameValuePair("okid", "ok"));
                                    paramspart.add(new BasicNameValuePair("pmid", "" + pmidtest));
                                    readmusic();
                                }
                            }
                        }
                    }
                    // Stored on every callback so the next call compares against it.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });

            // Visible only after a failed reply; reloads from page 0 with pmid 0.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmshashtags.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    part = 0;
                    paramspart = new ArrayList<>();
                    paramspart.add(new BasicNameValuePair("part", "" + part));
                    paramspart.add(new BasicNameValuePair("userid", "" + myid));
                    paramspart.add(new BasicNameValuePair("okid", "ok"));
                    paramspart.add(new BasicNameValuePair("pmid", "0"));
                    readmusic();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void readmusic() {
        try {
            // The first page shows the full-screen spinner; later pages show a toast.
            if (part == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }
            // Created on the main thread, the only caller here, so the reply is processed there.
            final Handler mHandler = new Handler();
            // Captures this request's number; a later readmusic() call makes this reply stale.
            final int request = ++requestId;
            Thread routineThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network call runs on a worker thread; its reply is processed on the main
                    // thread through mHandler.
                    final String result = Commands.readmusic(paramspart);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply to a request that a newer one has replaced is dropped.
                            if (request != requestId)
                                return;
                            try {
                                // An empty array ends scroll paging by putting lastItemPosition 25
                                // beyond the count, and the page counter is stepped back.
                                if (result.contains("[]")) {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                    lastItemPosition = adapter.getCount() + 25;
                                    if (part > 0) {
                                        part = part - 1;
                                    }
                                }
                                // A reply containing the letter u is parsed as rows, since every
                                // row has key "u". lastItemPosition takes the count before
                                // appending, so the next scroll load needs lastItem past both that
                                // count and the new count minus 10.
                                if (result.contains("u")) {
                                    lastItemPosition = adapter.getCount();
                                    JSONArray pm;
                                    try {
                                        pm = new JSONArray(result);
                                        for (int i = 0; i < pm.length(); i++) {
                                            JSONObject c = pm.getJSONObject(i);
                                            pmshashtag = new StructMatn();
                                            pmshashtag.userid = c.getInt("u");
                                            pmshashtag.username = c.getString("un");
                                            pmshashtag.imageuser = c.getString("iu");
                                            // This pmid is what a later scroll load sends back
                                            // when this row is last in the list.
                                            pmshashtag.pmid = c.getInt("p");
                                            pmshashtag.pmmatn = c.getString("pm");
                                            pmshashtag.hashtag = c.getString("h");
                                            pmshashtag.karbar = c.getInt("k");
                                            pmshashtag.link = c.getString("l");
                                            pmshashtag.datesend = c.getString("ds");
                                            pmshashtag.datenow = c.getString("dn");
                                            pmshashtag.pmimage = c.getString("pi");
                                            pmshashtag.pmlike = c.getInt("pl");
                                            pmshashtag.pmnazar = c.getInt("pn");
                                            pmshashtag.islike = c.getString("il");
                                            pmshashtag.kusername = c.getString("ku");
                                            pmshashtag.kimageuser = c.getString("ki");
                                            pmshashtag.lastlogin = c.getString("ll");
                                            pmshashtag.klastlogin = c.getString("kl");
                                            pmshashtag.plastlogin = c.getString("pl");
                                            pmshashtag.colorbox = c.getInt("cb");
                                            pmshashtag.colortxt = c.getInt("ct");
                                            pmshashtag.kcolorbox = c.getInt("kcb");
                                            pmshashtag.kcolortxt = c.getInt("kct");
                                            pmshashtag.command = c.getInt("c");
                                            pmshashtag.videoid = c.getInt("v");
                                            pmshashtag.videotitle = c.getString("vt");
                                            pmshashtag.videoposter = c.getString("vp");
                                            pmshashtag.videoframe = c.getString("vf");
                                            pmshashtag.videoduration = c.getInt("vd");
                                            pmshashtag.videosize = c.getInt("vs");
                                            pmshashtag.post = c.getInt("po");
                                            pmshashtag.pusername = c.getString("pu");
                                            pmshashtag.pimageuser = c.getString("piu");
                                            pmshashtag.ppost = c.getString("pp");
                                            pmshashtag.pcolorbox = c.getInt("pcb");
                                            pmshashtag.pcolortxt = c.getInt("pct");
                                            pmshashtag.idfont = c.getInt("ef");
                                            pmshashtag.music = c.getString("m");
                                            pmshashtag.storyid = c.getInt("si");
                                            pmshashtag.dateexp = c.getString("dep");
                                            pmshashtags.add(pmshashtag);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // A reply containing "code" shows the error text and the repeat
                                // button, and steps the page back so a later scroll load requests
                                // it again.
                                if (result.contains("code")) {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String font = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(font);
                                    if (part > 0) {
                                        part = part - 1;
                                    }
                                }
                                // Runs for every reply that is not stale, whichever branches
                                // matched, which lets the next scroll load start.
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
        // Back closes this activity directly instead of using the default back handling.
        finish();
    }

}
