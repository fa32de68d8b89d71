/*
 * Shows the users who liked or viewed one story in a pull-to-refresh list that loads its rows page
 * by page from the server. onCreate reads the tag and story id from the intent, builds the list
 * with its header, and fetches page 0. Pull-to-refresh and the retry icon clear the list and fetch
 * page 0 again, while scrolling down near the end fetches the next page. userlike and userview
 * differ only in the Commands call: each runs the request on a new thread, then handles the reply
 * on the UI thread, where it appends parsed rows, marks the end of the data or shows a retry
 * message. The page counter, parameter list, loading flag, threshold and request counter are
 * fields shared by all these paths.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class StoryLike extends ActionBarApplication{

    private PullToRefreshListView lstlike;
    private ArrayAdapter adapterlike;
    private TextView textview;
    private ImageView repeat;
    private GifMovieView loading;
    /**
     * Scroll-load threshold: a page is fetched only when the last visible position passes it. It
     * is set to the row count before each parsed page is added, to 25 past the count once the
     * server sends an empty page, and to 0 on every reset.
     */
    private int lastItemPosition = 0;
    /**
     * Set only by the scroll listener before a page fetch and cleared when a current reply has
     * been handled, so further scrolling cannot start overlapping page loads.
     */
    private boolean isLoading = false;
    /**
     * Incremented by every fetch. A reply whose captured number no longer matches it is ignored.
     */
    private int requestId;
    private TextView tuserlike;

    /**
     * Scratch slot for the row being parsed. Each row gets a new instance before it is added, so
     * rows in the list never share an object.
     */
    private StructNazar pmslike;
    /**
     * Backing list of the adapter. Rows are added only on the UI thread, inside the reply
     * handlers.
     */
    private ArrayList<StructNazar> pmslikeusers = new ArrayList<StructNazar>();
    /**
     * Form parameters for the next request, rebuilt before every fetch because the part value
     * changes. The worker thread reads this field when it runs.
     */
    private ArrayList<NameValuePair> paramspartlike;
    /**
     * Zero-based page number sent as part. It is rolled back by one when a page comes back empty
     * or with an error, so the next scroll asks for the same page again.
     */
    private int partuserlike;
    /**
     * Any tag containing like selects the like list and its texts; every other tag selects the
     * view list.
     */
    private String tag;
    private int storyid;





    @Override
    protected void onDestroy() {

        finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlike);

        G.setStatusBarColor(findViewById(R.id.statusBarBackground),
                G.DefaultDark, this,1);

        try
        {

            // If the extras bundle or the tag is missing, the calls below throw. The catch at the
            // end only prints the error, which leaves the rest of the screen unset.
            Bundle extras = getIntent().getExtras();
            this.tag = extras.getString("tag");
            this.storyid = extras.getInt("storyid");

            if (tag.contains("like"))
            {
                setActionBar2("پسند کرده ها");
            }
            else
            {
                setActionBar2("مشاهده کرده ها");
            }


            loading = (GifMovieView) this.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            // Stays hidden until a page-0 fetch shows it.
            loading.setVisibility(View.GONE);

            LayoutInflater inflater = getLayoutInflater();
            // Inflated with attachToRoot false, because it is added below as a non-selectable list
            // header rather than as a child view.
            ViewGroup header = (ViewGroup)inflater.inflate(R.layout.headeruserlike,lstlike,false);

            tuserlike = (TextView) header.findViewById(R.id.tuserlike);
            if (tag.contains("like"))
            {
                tuserlike.setText("کاربران زیر این استوری را پسندیده اند");
            }
            else
            {
                tuserlike.setText("کاربران زیر این استوری را دیده اند");
            }

            tuserlike.setTypeface(G.sans);
            tuserlike.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            lstlike = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_userlike);
            adapterlike = new AdapterUser(pmslikeusers);
            // The header is added before setAdapter, which older ListView versions require.
            // Passing isSelectable false keeps the header from being clicked.
            lstlike.addHeaderView(header, null, false);
            lstlike.setAdapter(adapterlike);
            textview = (TextView) this.findViewById(R.id.textView);
            repeat = (ImageView) this.findViewById(R.id.repeat);

            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // The retry text and icon stay hidden until a reply carries an error.
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

                // Initial state: empty rows, page 0 and threshold 0. The parameters for page 0 are
                // then built and the fetch that matches the tag starts.
                pmslikeusers.clear();
                partuserlike=0;
                lastItemPosition = 0;

                paramspartlike= new ArrayList<NameValuePair>();
                paramspartlike.add(new BasicNameValuePair("part", "" + partuserlike));
                paramspartlike.add(new BasicNameValuePair("userid", "" + G.userids));
                paramspartlike.add(new BasicNameValuePair("storyid", "" + storyid));
                paramspartlike.add(new BasicNameValuePair("okid", "ok"));

                if (tag.contains("like"))
                {
                    userlike();
                }
                else
                {
                    userview();
                }



            // A pull resets the list to page 0 in the same way as the first load.
            lstlike.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);

                        pmslikeusers.clear();
                        // Notifies the adapter at once so the cleared list is shown before the
                        // reply arrives.
                        adapterlike.notifyDataSetChanged();
                        lastItemPosition = 0;
                        partuserlike = 0;

                        paramspartlike= new ArrayList<NameValuePair>();
                        paramspartlike.add(new BasicNameValuePair("part", "" + partuserlike));
                        paramspartlike.add(new BasicNameValuePair("userid", "" + G.userids));
                        paramspartlike.add(new BasicNameValuePair("storyid", "" + storyid));
                        paramspartlike.add(new BasicNameValuePair("okid", "ok"));

                        if (tag.contains("like"))
                        {
                            userlike();
                        }
                        else
                        {
                            userview();
                        }


                    // The refresh spinner closes after a fixed two seconds, whether or not the
                    // reply has been handled.
                    lstlike.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lstlike.onRefreshComplete();

                        }
                    }, 2000);

                }
            });

            lstlike.setOnScrollListener(new AbsListView.OnScrollListener() {
                // First visible position from the previous callback. Comparing against it detects
                // downward scrolling.
                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads are considered only while scrolling down. Scrolling up or a stationary
                    // callback just records the position.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        int currentLastItem = firstVisibleItem + visibleItemCount;

                        //where we want load more data
                        if (adapterlike.getCount()>=15)
                        {
                            // Worked example: with 40 rows the position must exceed 30. If
                            // firstVisibleItem is 28 and visibleItemCount is 5, then
                            // currentLastItem is 33, and the load starts when no load is running
                            // and 33 is also above lastItemPosition.
                            if (currentLastItem > adapterlike.getCount() - 10 && !isLoading) {

                                // After a page is parsed, lastItemPosition holds the count from
                                // before that page, for example 20 when a page lifts the count
                                // from 20 to 40. After an empty page it sits 25 past the count, so
                                // this test stops further loads until a reset sets it back to 0.
                                if (currentLastItem > lastItemPosition) {

                                    isLoading = true;
                                    textview.setVisibility(View.GONE);
                                    repeat.setVisibility(View.GONE);
                                    // Requests the page after the last one fetched.
                                    partuserlike = partuserlike + 1;

                                    paramspartlike= new ArrayList<NameValuePair>();
                                    paramspartlike.add(new BasicNameValuePair("part", "" + partuserlike));
                                    paramspartlike.add(new BasicNameValuePair("userid", "" + G.userids));
                                    paramspartlike.add(new BasicNameValuePair("storyid", "" + storyid));
                                    paramspartlike.add(new BasicNameValuePair("okid", "ok"));

                                    if (tag.contains("like"))
                                    {
                                        userlike();
                                    }
                                    else
                                    {
                                        userview();
                                    }


                                }
                            }
                        }


                    }
                    // Recorded on every callback, including ones that start no load.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });


            // Retry performs the same reset to page 0 as a pull-to-refresh, without the refresh
            // spinner.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);

                        pmslikeusers.clear();
                        adapterlike.notifyDataSetChanged();
                        lastItemPosition = 0;
                        partuserlike = 0;

                        paramspartlike= new ArrayList<NameValuePair>();
                        paramspartlike.add(new BasicNameValuePair("part", "" + partuserlike));
                        paramspartlike.add(new BasicNameValuePair("userid", "" + G.userids));
                        paramspartlike.add(new BasicNameValuePair("storyid", "" + storyid));
                        paramspartlike.add(new BasicNameValuePair("okid", "ok"));

                        if (tag.contains("like"))
                        {
                            userlike();
                        }
                        else
                        {
                            userview();
                        }

                }
            });


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void userlike()
    {
        try
        {

            // Page 0 shows the full loading view; later pages show only a toast.
            if (partuserlike == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {

                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }

            // The Handler binds to the calling thread's looper. Every caller here is onCreate or a
            // UI listener, so the reply handling below runs on the UI thread.
            final Handler mHandler = new Handler();
            // The number of this request, compared when its reply arrives.
            final int request = ++requestId;

            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // A blocking network call, made off the UI thread.
                    final String result = Commands.userlikestory(paramspartlike);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // A reply to a request that a newer one has replaced is dropped.
                            if (request != requestId)
                                return;
                            try{


                                // An empty array marks the end of the data. The threshold moves 25
                                // past the count (40 rows gives 65) and the page number steps
                                // back, e.g. from 3 to 2.
                                if (result.contains("[]")) {

                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);

                                    lastItemPosition = adapterlike.getCount() + 25;
                                    if (partuserlike > 0) {
                                        partuserlike = partuserlike - 1;
                                    }

                                }

                                // parse the returned users into the list
                                if (result.contains("u")) {

                                    // Recorded before the new rows are added, so it holds the old
                                    // count.
                                    lastItemPosition = adapterlike.getCount();

                                    try {

                                        // Any reply containing the letter u is parsed as a JSON
                                        // array. If parsing fails, the JSONException is caught and
                                        // printed, and the rows stay as they were.
                                        JSONArray pm = new JSONArray(result);
                                        int lenth = pm.length();
                                        for (int i=0; i<lenth; i++)
                                        {

                                            // A missing key also throws JSONException. The rows
                                            // already added from this page stay in the list, but
                                            // the notify below is skipped.
                                            JSONObject object = pm.getJSONObject(i);

                                            pmslike = new StructNazar();

                                            pmslike.userid = object.getInt("u");
                                            pmslike.username = object.getString("un");
                                            pmslike.imageuser = object.getString("iu");
                                            pmslike.datenow = object.getString("dn");
                                            pmslike.followid = object.getInt("f");
                                            pmslike.lastlogin = object.getString("ll");
                                            pmslike.colorbox = object.getInt("cb");
                                            pmslike.colortxt = object.getInt("ct");
                                            pmslike.idfont = object.getInt("ef");

                                            pmslikeusers.add(pmslike);


                                        }

                                        // The adapter is notified once, after the whole page has
                                        // been added.
                                        adapterlike.notifyDataSetChanged();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                //Error
                                if (result.contains("code")) {

                                    // A reply containing code is treated as an error. It shows the
                                    // message and the retry icon and steps the page number back so
                                    // the page can be fetched again.
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String resultu = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(resultu);

                                    if (partuserlike > 0) {
                                        partuserlike = partuserlike - 1;
                                    }


                                }

                                // Reached after the three substring checks, which are independent,
                                // so one reply can match more than one of them.
                                loading.setVisibility(View.GONE);
                                isLoading = false;

                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });

            // A new thread is started for every fetch. Stale replies are filtered by the request
            // number rather than by stopping the thread.
            mThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as userlike, except that the parameters go through Commands.userviewstory. Changes
     * to the reply handling must be made in both methods.
     */
    private void userview()
    {
        try
        {

            if (partuserlike == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {

                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }

            final Handler mHandler = new Handler();
            // Shares the request counter with userlike, so a view fetch also supersedes any
            // pending like fetch.
            final int request = ++requestId;

            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    final String result = Commands.userviewstory(paramspartlike);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // A reply to a request that a newer one has replaced is dropped.
                            if (request != requestId)
                                return;
                            try {


                                // Empty array: end of the data. The threshold moves 25 past the
                                // count and the page number steps back.
                                if (result.contains("[]")) {

                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);

                                    lastItemPosition = adapterlike.getCount() + 25;
                                    if (partuserlike > 0) {
                                        partuserlike = partuserlike - 1;
                                    }

                                }


                                // parse the returned users into the list
                                if (result.contains("u")) {

                                    // Holds the count from before this page is added, so the next
                                    // scroll load waits until the position passes it.
                                    lastItemPosition = adapterlike.getCount();

                                    try {

                                        JSONArray pm = new JSONArray(result);
                                        int lenth = pm.length();
                                        for (int i=0; i<lenth; i++)
                                        {

                                            JSONObject object = pm.getJSONObject(i);

                                            pmslike = new StructNazar();

                                            pmslike.userid = object.getInt("u");
                                            pmslike.username = object.getString("un");
                                            pmslike.imageuser = object.getString("iu");
                                            pmslike.datenow = object.getString("dn");
                                            pmslike.followid = object.getInt("f");
                                            pmslike.lastlogin = object.getString("ll");
                                            pmslike.colorbox = object.getInt("cb");
                                            pmslike.colortxt = object.getInt("ct");
                                            pmslike.idfont = object.getInt("ef");

                                            pmslikeusers.add(pmslike);


                                        }

                                        adapterlike.notifyDataSetChanged();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                //Error
                                if (result.contains("code")) {

                                    // Error reply: shows the retry message and icon and steps the
                                    // page number back.
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String resultu = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(resultu);

                                    if (partuserlike > 0) {
                                        partuserlike = partuserlike - 1;
                                    }


                                }

                                // Hides the page-0 loading view and allows scroll loads again.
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



    /**
     * Finishes the activity directly, without calling super.
     */
    @Override public void onBackPressed() {

        finish();
    }
}
