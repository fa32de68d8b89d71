/*
 * Activity that lists, page by page, the users followed by the user whose id arrives in the
 * launching intent, and shows that user's picture in the bar. Every load (the first one,
 * pull-to-refresh, the retry button, and scrolling near the end) rebuilds paramspartFollow and
 * calls followuser. followuser fetches the page on a worker thread and handles the reply on the UI
 * thread through a Handler. Replies append parsed rows to pmsfollows, which the adapter displays;
 * refresh and retry clear it and restart at page 0. A request counter lets only the newest load's
 * reply count, and isLoading together with lastItemPosition gates scroll-triggered paging.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Follow extends ActionBarApplication {
    private PullToRefreshListView lstFollow;
    /**
     * Backing list shared with the adapter; replies append to it, and refresh or retry empty it.
     */
    private ArrayList<StructNazar> pmsfollows = new ArrayList<StructNazar>(); //pms zakhire mishavad
    /**
     * Request parameters read by the worker thread. Every load rebuilds this list with the current
     * part, the shown user's id and the signed-in user's id.
     */
    private ArrayList<NameValuePair> paramspartFollow;
    private ArrayAdapter adapterFollow;
    private StructNazar pmsfollow;
    private int myid ;
    private ImageLoaderSmall imguser;
    private String imageusers, image_url;
    private ImageView repeat;
    private TextView textview;
    private int targetid;
    private GifMovieView loading;
    /**
     * Adapter count that the last visible row must pass before another page is fetched. It is set
     * to the count before each page is appended, pushed 25 past the count once an empty page
     * arrives, and reset to 0 by refresh or retry.
     */
    private int lastItemPosition = 0;
    /**
     * Zero-based page index sent as "part"; page 0 also selects the full-screen loading animation.
     */
    private int partFollow = 0;
    /**
     * Set only by the scroll path and cleared when a current reply is handled, so at most one
     * scroll-triggered load is pending at a time.
     */
    private boolean isLoading = false;
    /**
     * Incremented by every load; a reply whose captured number no longer matches this value is
     * ignored.
     */
    private int requestId = 0;

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_frag);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);

        // Any exception during setup, such as absent extras, is printed, and the rest of the setup
        // is skipped.
        try {

            Bundle extras = getIntent().getExtras();

            targetid = extras.getInt("userid");
            boolean checkimageuser = extras.getString("userimage") == null;
            boolean checkimageuser2 = "".equals(extras.getString("userimage"));

            // The extra is used only when it is present and non-empty; otherwise the empty string
            // selects the default picture below.
            if ((!checkimageuser & !checkimageuser2)) {
                imageusers = extras.getString("userimage");
            } else {
                imageusers = "";
            }

            setActionBar3("دنبال شده ها");
            imguser = new ImageLoaderSmall(G.currentActivity);
            if (!imageusers.equals("")) {
                image_url = G.DOWNLOADUSER + imageusers;
                imguser.DisplayImage(image_url, userax);
            } else {
                image_url = G.USERPIC;
                imguser.DisplayImage(image_url, userax);
            }

            myid = G.userids;

            loading = (GifMovieView) findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);

            lstFollow = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_followuser);
            adapterFollow = new AdapterUser(pmsfollows);
            lstFollow.setAdapter(adapterFollow);

            textview = (TextView) findViewById(R.id.textView);
            repeat = (ImageView) findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            // The first load always starts from page 0 with an empty list.
            pmsfollows.clear();
            lastItemPosition=0;
            partFollow=0;
            paramspartFollow = new ArrayList<NameValuePair>();
            paramspartFollow.add(new BasicNameValuePair("part", partFollow + ""));
            paramspartFollow.add(new BasicNameValuePair("userid", targetid + ""));
            paramspartFollow.add(new BasicNameValuePair("myid", myid + ""));
            followuser();


            lstFollow.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh restarts from page 0. Any older pending reply is dropped by
                    // the request counter, because followuser bumps requestId.
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);

                    pmsfollows.clear(); // drop all loaded follows
                    adapterFollow.notifyDataSetChanged();
                    lastItemPosition=0;
                    partFollow=0;
                    paramspartFollow = new ArrayList<NameValuePair>();
                    paramspartFollow.add(new BasicNameValuePair("part", partFollow + ""));
                    paramspartFollow.add(new BasicNameValuePair("userid", targetid + ""));
                    paramspartFollow.add(new BasicNameValuePair("myid", myid + ""));
                    followuser();

                    // The refresh indicator is hidden after a fixed 2000 ms, whether or not the
                    // reply has arrived by then.
                    lstFollow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lstFollow.onRefreshComplete();
                        }
                    }, 2000);

                }

            });

            lstFollow.setOnScrollListener(new AbsListView.OnScrollListener() {
                // First visible position seen in the previous callback, so paging reacts only
                // while the list moves down.
                private int mLastFirstVisibleItem;
                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {

                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                    // Only a downward scroll, where the first visible row grew, can trigger
                    // paging.
                    if(mLastFirstVisibleItem<firstVisibleItem)
                    {


                        // The next page is fetched only when the list holds at least 15 rows, the
                        // last visible row is within 10 of the end, no scroll load is pending, and
                        // that row is past lastItemPosition. Example: with 20 rows, first visible
                        // 8 and 5 visible, lastItem is 13, which is greater than 10, so part is
                        // incremented if 13 > lastItemPosition.
                        final int lastItem = firstVisibleItem + visibleItemCount;
                        if(adapterFollow.getCount() >= 15)
                        if(lastItem > adapterFollow.getCount()-10  )
                            if(!isLoading) {
                                if (lastItem > lastItemPosition) {
                                    isLoading=true;
                                    textview.setVisibility(View.GONE);
                                    repeat.setVisibility(View.GONE);
                                    partFollow++;
                                    paramspartFollow = new ArrayList<NameValuePair>();
                                    paramspartFollow.add(new BasicNameValuePair("part", partFollow + ""));
                                    paramspartFollow.add(new BasicNameValuePair("userid", targetid + ""));
                                    paramspartFollow.add(new BasicNameValuePair("myid", myid + ""));
                                    followuser();

                                }
                            }

                    }
                    mLastFirstVisibleItem=firstVisibleItem;
                }

            });

            // Retry button, shown after a failed reply; it restarts from page 0 like refresh but
            // has no delayed indicator reset.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);

                    pmsfollows.clear(); // drop all loaded follows
                    adapterFollow.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partFollow = 0;
                    paramspartFollow = new ArrayList<NameValuePair>();
                    paramspartFollow.add(new BasicNameValuePair("part", partFollow + ""));
                    paramspartFollow.add(new BasicNameValuePair("userid", targetid + ""));
                    paramspartFollow.add(new BasicNameValuePair("myid", myid + ""));
                    followuser();
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void followuser() {
        try {
            // Page 0 shows the loading animation over the empty list; later pages only show a
            // toast.
            if (partFollow == 0)
                loading.setVisibility(View.VISIBLE);
            else
            {
                G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
            }
            // Created on the calling UI thread, so the posted reply handling runs there and may
            // touch views and the adapter.
            final Handler mHandler = new Handler();
            // Captured before the thread starts; any later load bumps requestId, and this reply is
            // then discarded.
            final int request = ++requestId;
            //----- send to service
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Blocking network call kept off the UI thread; it reads paramspartFollow as
                    // the field stands when this line runs.
                    final String result = Commands.followuser(paramspartFollow);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // a reply to a request that a newer one has replaced is dropped
                            if (request != requestId) {
                                return;
                            }
                            try {

                                // The checks are plain substring tests and are not exclusive, so
                                // one reply can enter more than one branch. An empty array ends
                                // paging: lastItemPosition moves 25 past the count, which the
                                // scroll test cannot exceed, and part steps back to the last page
                                // that had rows.
                                if (result.contains("[]")) // no more items
                                {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
                                    lastItemPosition = adapterFollow.getCount() + 25;
                                    if (partFollow > 0)
                                        partFollow--;
                                }

                                if (result.contains("u")) // has followuser
                                {
                                    // Set to the count before appending, so the next fetch needs
                                    // the last visible row to pass the old end of the list.
                                    lastItemPosition = adapterFollow.getCount();
                                    JSONArray pm = null;
                                    try {
                                        // Any reply containing the letter u is parsed as an array
                                        // of follow objects. A body that is not an array throws
                                        // JSONException, which is printed and leaves the list
                                        // unchanged. A missing key stops the loop at that object
                                        // and keeps the rows added before it.
                                        pm = new JSONArray(result);
                                        for (int i = 0; i < pm.length(); i++) {

                                            JSONObject object = pm.getJSONObject(i);
                                            pmsfollow = new StructNazar();

                                            pmsfollow.userid = object.getInt("u");
                                            pmsfollow.username = object.getString("un");
                                            pmsfollow.imageuser = object.getString("iu");
                                            pmsfollow.datenow = object.getString("dn");
                                            pmsfollow.followid = object.getInt("f");
                                            pmsfollow.lastlogin = object.getString("ll");
                                            pmsfollow.colorbox = object.getInt("cb");
                                            pmsfollow.colortxt = object.getInt("ct");
                                            pmsfollow.idfont = object.getInt("ef");
                                            pmsfollow.storyid = object.getInt("si");
                                            pmsfollow.dateexp = object.getString("dep");

                                            pmsfollows.add(pmsfollow);

                                        }
                                        adapterFollow.notifyDataSetChanged();

                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }


                                // A body containing "code" shows the retry prompt and steps part
                                // back, so the failed page is the one requested again.
                                if (result.contains("code")) { // request failed
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String txt = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(txt);
                                    if (partFollow > 0)
                                        partFollow--;
                                }

                                // Reached for every current reply that gets this far, so the
                                // spinner hides and scroll paging opens again.
                                loading.setVisibility(View.GONE);
                                isLoading=false;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });

                }
            });
            mThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // Back only finishes the activity, without calling the superclass method.
        finish();

    }
}
