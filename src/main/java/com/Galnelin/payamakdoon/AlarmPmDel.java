/*
 * Shows a paged list of message records fetched from the server by Commands.alarmpmdel, parsed
 * from JSON into StructMatn objects and displayed through AdapterAlarmPmDel. Every reload path
 * does the same reset and then calls alarmpmdel: first creation, pull-to-refresh, the repeat
 * button, search and manage. The reset clears alarmpm, sets the part counter to zero, rebuilds
 * paramspartdel with part, email, password and search, and re-arms scroll paging. Scrolling near
 * the end of the list raises the part and asks for the next page. alarmpmdel runs the request on a
 * worker thread and posts the reply back through a Handler, where requestId lets only the newest
 * request's reply change the list.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;
import eu.erikw.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPmDel extends Fragment
{
    private View pmdel;
    private PullToRefreshListView lstContent;
    private GifMovieView loading;
    private TextView textview;
    private ImageView repeat,search,manage;
    private EditText s01;
    private LinearLayout srch;
    /**
     * Scroll paging threshold: a new page is requested only when the last visible position passes
     * it. It is set to the row count before each page is appended, pushed past the count when the
     * server has nothing more, and reset to 0 by every reload path.
     */
    private int lastItemPosition = 0;
    /**
     * Set only by the scroll path and cleared at the end of handling a reply, so one
     * scroll-triggered page is in flight at a time.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page index sent as "part". Scrolling raises it before the request, and an empty
     * or failed reply lowers it again, so the next attempt asks for the same page.
     */
    private int partpmdel;
    /**
     * Rebuilt before every alarmpmdel call, because the worker thread reads this field when it
     * sends the request.
     */
    private ArrayList<NameValuePair> paramspartdel;
    private ArrayAdapter adapter;
    /**
     * Backing list shared with the adapter. Only UI-thread code clears it or appends to it, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<StructMatn> alarmpm = new ArrayList<StructMatn>();
    private StructMatn pms;
    /**
     * Always kept as a string that Integer.parseInt accepts, because every parameter build parses
     * it and sends the value divided by 5 with integer division, e.g. "23" becomes 4.
     */
    private String searchtxt;
    /**
     * Counts alarmpmdel calls. Each call captures its own number, so a reply can tell whether a
     * newer request has replaced it.
     */
    private int requestId = 0;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            pmdel = inflater.inflate(R.layout.alarmpmdel_frag, container, false);
            srch = (LinearLayout)pmdel.findViewById(R.id.srch);
            srch.setVisibility(View.VISIBLE);
            search = (ImageView)pmdel.findViewById(R.id.search);
            manage = (ImageView)pmdel.findViewById(R.id.manage);
            s01 = (EditText)pmdel.findViewById(R.id.s01);
            s01.setTypeface(G.sansl);
            s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            loading = (GifMovieView)pmdel.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);
            lstContent = (PullToRefreshListView)pmdel.findViewById(R.id.pull_to_refresh_listview);
            // create the Adapter
            adapter = new AdapterAlarmPmDel(alarmpm);
            lstContent.setAdapter(adapter);
            // The default search "0" sends search 0 (0/5).
            searchtxt = "0";
            alarmpm.clear();
            lastItemPosition = 0;
            partpmdel = 0;
            paramspartdel = new ArrayList<NameValuePair>();
            paramspartdel.add(new BasicNameValuePair("part", "" + partpmdel));
            paramspartdel.add(new BasicNameValuePair("email", "" + G.emails));
            paramspartdel.add(new BasicNameValuePair("password", "" + G.passwords));
            paramspartdel.add(new BasicNameValuePair("search", "" + Integer.parseInt(searchtxt)/5));
            // Part is 0 here, so the first load shows the loading animation instead of a toast.
            alarmpmdel();
            // These views are found after alarmpmdel starts, which still works. The reply is
            // posted to this same UI thread, so it cannot run before onCreateView returns.
            textview = (TextView)pmdel.findViewById(R.id.textView);
            repeat = (ImageView)pmdel.findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            // Set a listener to be invoked when the list should be refreshed.
            lstContent.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partpmdel = 0;
                    paramspartdel = new ArrayList<NameValuePair>();
                    paramspartdel.add(new BasicNameValuePair("part", "" + partpmdel));
                    paramspartdel.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartdel.add(new BasicNameValuePair("password", "" + G.passwords));
                    paramspartdel.add(new BasicNameValuePair("search", "" + Integer.parseInt(searchtxt)/5));
                    alarmpmdel();
                    // End the pull-to-refresh animation after a fixed delay
                    lstContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lstContent.onRefreshComplete();
                        }
                    }, 2000);
                }
            });

            lstContent.setOnScrollListener(new OnScrollListener(){
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                    // Load the next part when the end of the list comes near
                    int lastItem = firstVisibleItem + visibleItemCount;
                    // With fewer than 15 rows paging never starts, so a short first page is
                    // treated as the whole list.
                    if(adapter.getCount()>=15)
                    {
                        if(lastItem > (adapter.getCount() - 10))
                        {
                            if(!isLoading)
                            {
                                // This stops the same scroll position from asking again for a page
                                // that is already loaded.
                                if (lastItem > lastItemPosition) {
                                    isLoading = true;
                                    textview.setVisibility(View.GONE);
                                    repeat.setVisibility(View.GONE);
                                    // The part is raised before the request; the reply handler
                                    // lowers it on "[]" or "code".
                                    partpmdel++;
                                    paramspartdel = new ArrayList<NameValuePair>();
                                    paramspartdel.add(new BasicNameValuePair("part", "" + partpmdel));
                                    paramspartdel.add(new BasicNameValuePair("email", "" + G.emails));
                                    paramspartdel.add(new BasicNameValuePair("password", "" + G.passwords));
                                    paramspartdel.add(new BasicNameValuePair("search", "" + Integer.parseInt(searchtxt)/5));
                                    alarmpmdel();
                                }
                            }
                        }
                    }
                }
            });

            // Retry restarts from part 0 but keeps the current searchtxt, so it repeats the last
            // search or manage query.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partpmdel = 0;
                    paramspartdel = new ArrayList<NameValuePair>();
                    paramspartdel.add(new BasicNameValuePair("part", "" + partpmdel));
                    paramspartdel.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartdel.add(new BasicNameValuePair("password", "" + G.passwords));
                    paramspartdel.add(new BasicNameValuePair("search", "" + Integer.parseInt(searchtxt)/5));
                    alarmpmdel();
                }
            });


            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partpmdel = 0;
                    // Empty input and any text that is not a valid int both fall back to "0". This
                    // keeps the later parseInt calls from throwing.
                    searchtxt = s01.getText().toString();
                    if(searchtxt.equals(""))
                    {
                        searchtxt = "0";
                    }
                    try
                    {
                        Integer.parseInt(searchtxt);
                    }
                    catch (NumberFormatException e)
                    {
                        searchtxt = "0";
                    }
                    paramspartdel = new ArrayList<NameValuePair>();
                    paramspartdel.add(new BasicNameValuePair("part", "" + partpmdel));
                    paramspartdel.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartdel.add(new BasicNameValuePair("password", "" + G.passwords));
                    paramspartdel.add(new BasicNameValuePair("search", "" + Integer.parseInt(searchtxt)/5));
                    alarmpmdel();
                }
            });

            manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partpmdel = 0;
                    // Manage uses a fixed value, which is sent as -200000 after the division by 5.
                    searchtxt = "-1000000";
                    paramspartdel = new ArrayList<NameValuePair>();
                    paramspartdel.add(new BasicNameValuePair("part", "" + partpmdel));
                    paramspartdel.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartdel.add(new BasicNameValuePair("password", "" + G.passwords));
                    paramspartdel.add(new BasicNameValuePair("search", "" + Integer.parseInt(searchtxt)/5));
                    alarmpmdel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pmdel;
    }
    
    private void alarmpmdel()
    {
        try
        {
            // The first page shows the full loading animation; later pages only show a toast, so
            // rows already on screen stay visible.
            if(partpmdel==0)
            {
                loading.setVisibility(View.VISIBLE);
            }
            else
            {
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }
            // The Handler binds to the calling thread's Looper. Every caller runs on the UI
            // thread, so posted replies may touch views.
            final Handler mHandler = new Handler();
            // Each request captures its own number here, before the worker starts.
            final int request = ++requestId;
            Thread mThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    // The network call runs off the UI thread. Its result is handled only inside
                    // the posted Runnable.
                    final String result = Commands.alarmpmdel(paramspartdel);
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            try
                            {
                                // A reply to a request that a newer one has replaced is dropped.
                                if(request != requestId)
                                {
                                    return;
                                }
                                // A reply containing "[]" means no more rows. Setting the
                                // threshold 25 above the row count means lastItem, which cannot
                                // exceed the count, never passes it, e.g. 40 rows gives 65. This
                                // stops paging until a reload resets it to 0.
                                if(result.contains("[]"))
                                {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                    lastItemPosition = adapter.getCount() + 25;
                                    // The guard keeps the part at 0 or above when the first page
                                    // itself is empty.
                                    if(partpmdel>0)
                                    {
                                        partpmdel--;
                                    }
                                }
                                // These three substring checks are independent ifs, so one reply
                                // can take more than one branch.
                                if(result.contains("u"))
                                {
                                    // Records the row count before appending. The next scroll load
                                    // then needs lastItem to pass where this page began.
                                    lastItemPosition = adapter.getCount();
                                    try
                                    {
                                        // Get the top level JSON Array
                                        JSONArray pm = new JSONArray(result);
                                        // Go through the Array and parse the messages
                                        for (int i = 0; i < pm.length(); i++)
                                        {
                                            JSONObject object = pm.getJSONObject(i);
                                            // A fresh object is needed for each row, because the
                                            // list keeps a reference to each one added.
                                            pms = new StructMatn();
                                            pms.userid = object.getInt("u");
                                            pms.username = object.getString("un");
                                            pms.imageuser = object.getString("iu");
                                            pms.pmid = object.getInt("p");
                                            pms.pmmatn = object.getString("pm");
                                            pms.hashtag = object.getString("h");
                                            pms.karbar = object.getInt("k");
                                            pms.link = object.getString("l");
                                            pms.datesend = object.getString("ds");
                                            pms.datenow = object.getString("dn");
                                            pms.pmimage = object.getString("pi");
                                            pms.pmlike = object.getInt("pl");
                                            pms.pmnazar = object.getInt("pn");
                                            pms.islike = object.getString("il");
                                            pms.kusername = object.getString("ku");
                                            pms.kimageuser = object.getString("ki");
                                            pms.lastlogin = object.getString("ll");
                                            pms.klastlogin = object.getString("kl");
                                            pms.plastlogin = object.getString("pl");
                                            pms.colorbox = object.getInt("cb");
                                            pms.colortxt = object.getInt("ct");
                                            pms.kcolorbox = object.getInt("kcb");
                                            pms.kcolortxt = object.getInt("kct");
                                            pms.command = object.getInt("c");
                                            pms.videoid = object.getInt("v");
                                            pms.videotitle = object.getString("vt");
                                            pms.videoposter = object.getString("vp");
                                            pms.videoframe = object.getString("vf");
                                            pms.videoduration = object.getInt("vd");
                                            pms.videosize = object.getInt("vs");
                                            pms.post = object.getInt("po");
                                            pms.pusername = object.getString("pu");
                                            pms.pimageuser = object.getString("piu");
                                            pms.ppost = object.getString("pp");
                                            pms.pcolorbox = object.getInt("pcb");
                                            pms.pcolortxt = object.getInt("pct");
                                            pms.music = object.getString("m");
                                            pms.usernamedel = object.getString("und");
                                            alarmpm.add(pms);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                // An error reply shows the message and the retry button, and rolls
                                // the part back so a scroll or retry asks for the same page again.
                                if(result.contains("code"))
                                {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(text);
                                    if(partpmdel>0)
                                    {
                                        partpmdel--;
                                    }
                                }
                                // Reached for every reply that is not dropped, whatever branches
                                // matched, so the animation is hidden and paging is unblocked.
                                loading.setVisibility(View.GONE);
                                isLoading = false;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }});
                }});
            // The thread is never cancelled. A reply that arrives after a newer request is
            // discarded by the requestId check instead.
            mThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
