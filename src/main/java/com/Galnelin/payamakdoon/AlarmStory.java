/*
 * Shows a paged list of entries that a background request fetches, and supports pull-to-refresh,
 * loading more by scrolling, and a retry button. Each trigger sets partnewpm, rebuilds paramspart
 * from the part number, G.emails and G.passwords, and calls alarmpm. That method runs
 * Commands.alarmstory on a new thread and posts the reply to the main thread. There, matching JSON
 * entries are appended to alarmpm, the list behind the adapter. lastItemPosition, isLoading and
 * requestId coordinate the scroll listener with the reply handler, so stale or overlapping loads
 * are ignored.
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

public class AlarmStory extends Fragment {

    private View rootView;
    private GifMovieView loading;
    private PullToRefreshListView lstContent;
    private TextView textview;
    private ImageView repeat;
    private StructMatn currentMessage;
    /**
     * Holds the AdapterAlarmStory built over alarmpm; the list is changed in place and then the
     * adapter is notified.
     */
    private ArrayAdapter adapter;
    private ArrayList<NameValuePair> paramspart;
    /**
     * Index of the part last requested; it is stepped back when a reply is empty or an error, so
     * that part is asked for again.
     */
    private int partnewpm;
    /**
     * Scroll paging fires only once the last visible position passes this value.
     */
    private int lastItemPosition=0;
    /**
     * Blocks a second scroll-triggered request until the current reply has been handled.
     */
    private boolean isLoading=false;
    /**
     * Raised for each request, so only the reply to the newest one is applied.
     */
    private int requestId;
    private ArrayList<StructMatn> alarmpm=new ArrayList<StructMatn>();

    public AlarmStory()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        try
        {
            rootView=inflater.inflate(R.layout.alarmpm_frag, container, false);
            loading=(GifMovieView)rootView.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);
            lstContent=(PullToRefreshListView)rootView.findViewById(R.id.pull_to_refresh_listview);

            adapter=new AdapterAlarmStory(alarmpm);
            lstContent.setAdapter(adapter);
            alarmpm.clear();
            lastItemPosition=0;
            partnewpm=0;
            paramspart = new ArrayList<NameValuePair>();
            paramspart.add(new BasicNameValuePair("part",""+partnewpm));
            paramspart.add(new BasicNameValuePair("email",""+G.emails));
            paramspart.add(new BasicNameValuePair("password",""+G.passwords));
            // The request starts before textview and repeat are looked up. Its reply is posted to
            // the main thread, so it runs only after onCreateView has finished and both are set.
            alarmpm();

            textview=(TextView)rootView.findViewById(R.id.textView);
            repeat=(ImageView)rootView.findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            // A refresh clears the list and restarts from part 0. The indicator closes after a
            // fixed 2 seconds rather than when the reply arrives.
            lstContent.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition=0;
                    partnewpm=0;
                    paramspart = new ArrayList<NameValuePair>();
                    paramspart.add(new BasicNameValuePair("part",""+partnewpm));
                    paramspart.add(new BasicNameValuePair("email",""+G.emails));
                    paramspart.add(new BasicNameValuePair("password",""+G.passwords));
                    alarmpm();
                    lstContent.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            lstContent.onRefreshComplete();
                        }
                    }, 2000);
                }
            });

            lstContent.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,final int totalItemCount)
                {
                    // Load the next part when the list is scrolled near its end
                    int lastItem=firstVisibleItem + visibleItemCount;
                    // Fires on any scroll, up or down. Example: with 15 items, first visible 3 and
                    // 10 visible, lastItem 13 exceeds 15 - 10 = 5. That loads the next part if
                    // idle and past lastItemPosition.
                    if (adapter.getCount()>=15 && lastItem>(adapter.getCount()-10) && !isLoading && lastItem>lastItemPosition)
                    {
                        isLoading=true;
                        textview.setVisibility(View.GONE);
                        repeat.setVisibility(View.GONE);
                        // Later parts are identified only by their number; no id of the last
                        // loaded entry is sent.
                        partnewpm=partnewpm+1;
                        paramspart = new ArrayList<NameValuePair>();
                        paramspart.add(new BasicNameValuePair("part","" + partnewpm));
                        paramspart.add(new BasicNameValuePair("email","" + G.emails));
                        paramspart.add(new BasicNameValuePair("password","" + G.passwords));
                        alarmpm();
                    }
                }
            });

            // Retry after a failure clears the list and reloads part 0.
            repeat.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    alarmpm.clear();
                    adapter.notifyDataSetChanged();
                    lastItemPosition=0;
                    partnewpm=0;
                    paramspart = new ArrayList<NameValuePair>();
                    paramspart.add(new BasicNameValuePair("part",""+partnewpm));
                    paramspart.add(new BasicNameValuePair("email",""+G.emails));
                    paramspart.add(new BasicNameValuePair("password",""+G.passwords));
                    alarmpm();
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return rootView;
    }

    private void alarmpm()
    {
        try
        {
            // Part 0 shows the loading animation; later parts show only a toast.
            if(partnewpm==0)
            {
                loading.setVisibility(View.VISIBLE);
            }
            else
            {
                G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
            }
            // Bound to the main thread's looper, because alarmpm is called from UI callbacks, so
            // the posted code can update views.
            final Handler mHandler=new Handler();
            // A reply is applied only while its captured id still equals requestId, that is, when
            // no later request has been made.
            final int request=++requestId;
            new Thread(new Runnable()
            {
                public void run()
                {
                    // Blocking network call on the worker thread; the reply is handled on the main
                    // thread below.
                    final String result = Commands.alarmstory(AlarmStory.this.paramspart);
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A reply to a request that a newer one has replaced is dropped.
                            if(request!=requestId)
                                return;
                            try
                            {
                                // An empty array ends paging: the threshold moves 25 past the
                                // count, for example 20 items gives 45, which scrolling cannot
                                // reach until a reset.
                                if(result.contains("[]"))
                                {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
                                    lastItemPosition=adapter.getCount()+25;
                                    if(partnewpm>0)
                                    {
                                        partnewpm=partnewpm-1;
                                    }
                                }
                                // Any reply containing the letter "u" enters parsing; one that is
                                // not a JSON array fails in the JSONArray constructor, and the
                                // exception is only printed.
                                if(result.contains("u"))
                                {
                                    // Set to the count before appending, so a further load needs a
                                    // scroll beyond the previous end of the list.
                                    lastItemPosition=adapter.getCount();
                                    try
                                    {
                                        JSONArray pm = new JSONArray(result);
                                        for(int i=0;i<pm.length();i++)
                                        {
                                            JSONObject object = pm.getJSONObject(i);
                                                currentMessage=new StructMatn();
                                                currentMessage.userid=object.getInt("u");
                                                currentMessage.username=object.getString("un");
                                                currentMessage.imageuser=object.getString("iu");
                                                currentMessage.pmid=object.getInt("p");
                                                currentMessage.pmimage=object.getString("pi");
                                                currentMessage.datenow=(object.getString("dn"));
                                                currentMessage.datesend=object.getString("ds");
                                                currentMessage.lastlogin=object.getString("ll");
                                                alarmpm.add(currentMessage);
                                        }
                                        // Notified only after the whole array has parsed; if
                                        // parsing stops part way, entries added so far are in the
                                        // list but no notification is made here.
                                        adapter.notifyDataSetChanged();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                                // A reply containing "code" shows the error text with the retry
                                // button and steps the part back.
                                if(result.contains("code"))
                                {
                                    textview.setVisibility(TextView.VISIBLE);
                                    repeat.setVisibility(ImageView.VISIBLE);
                                    String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(text);
                                    if(partnewpm>0)
                                    {
                                        partnewpm=partnewpm-1;
                                    }
                                }
                                // Reached for each non-stale reply unless something above throws;
                                // clears the busy flag so scrolling can trigger the next part.
                                loading.setVisibility(View.GONE);
                                isLoading=false;
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
