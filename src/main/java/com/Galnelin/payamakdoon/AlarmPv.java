/*
 * Shows a paged list of private messages that a background request fetches, and lets the user
 * refresh it, load further parts by scrolling, or retry after a failure. Each trigger rebuilds
 * paramsprivate and calls readalarmprivate. That method runs Commands.readalarmpv on a new thread
 * and posts the reply to the main thread. There the reply's JSON entries are appended to messages,
 * the list that the adapter shows. The fields zn_part, zn_lastItemPosition, zn_isLoading and
 * requestId carry paging state between the scroll listener and the reply handler. Every request
 * sends the last loaded message id so the next part follows on from it.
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
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPv extends Fragment
{

    private View privat;
    private GifMovieView loading;
    private PullToRefreshListView lstprivate;
    private TextView zn_textview;
    private ImageView zn_repeat;
    private StructNazar currentMessage;
    private AdapterAlarmPrivate zn_adapter;
    /**
     * zn_lastItemPosition is a threshold: scroll loading fires only when the last visible position
     * passes it. zn_part is the index of the part last requested.
     */
    private int zn_lastItemPosition, zn_part;
    /**
     * Set when a scroll triggers a load and cleared in the reply handler, so a second part is not
     * requested while one is pending.
     */
    private boolean zn_isLoading;
    /**
     * Incremented for every request, so the reply handler can tell whether its request is still
     * the newest.
     */
    private int requestId;
    private ArrayList<StructNazar> messages=new ArrayList<StructNazar>();
    /**
     * Rebuilt before each request and read by the background thread in readalarmprivate.
     */
    private ArrayList<NameValuePair> paramsprivate;
    private int privateid;

    /**
     * First visible position from the previous onScroll callback, used to detect downward
     * scrolling.
     */
    private int mLastFirstVisibleItem;

    public AlarmPv()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        try
        {
            privat=inflater.inflate(R.layout.alarmpv_frag, container, false);
            loading=(GifMovieView)privat.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);

            lstprivate=(PullToRefreshListView)privat.findViewById(R.id.pull_to_refresh_private);
            zn_adapter=new AdapterAlarmPrivate(messages);
            lstprivate.setAdapter(zn_adapter);
            // Copied once when the view is created; later requests reuse this value.
            privateid=G.userids;

            zn_textview=(TextView)privat.findViewById(R.id.textView);
            zn_repeat=(ImageView)privat.findViewById(R.id.repeat);
            zn_textview.setTypeface(G.sansl);
            zn_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            zn_textview.setVisibility(View.GONE);
            zn_repeat.setVisibility(View.GONE);

            zn_lastItemPosition=0;
            zn_part=0;
            messages.clear();

            paramsprivate = new ArrayList<NameValuePair>();
            paramsprivate.add(new BasicNameValuePair("part",""+zn_part));
            paramsprivate.add(new BasicNameValuePair("privateid",""+privateid));
            paramsprivate.add(new BasicNameValuePair("password",G.passwords));
            paramsprivate.add(new BasicNameValuePair("email",G.emails));
            // Part 0 sends pvid 0; later parts send the nazarid of the last loaded message
            // instead.
            paramsprivate.add(new BasicNameValuePair("pvid","0"));

            // The reply is posted to the main thread's queue, so it is handled only after
            // onCreateView has returned.
            readalarmprivate();

            lstprivate.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Pull-to-refresh discards all loaded messages and restarts from part 0 with
                    // the same parameters as the first load.
                    zn_textview.setVisibility(View.GONE);
                    zn_repeat.setVisibility(View.GONE);
                    messages.clear();
                    zn_adapter.notifyDataSetChanged();
                    zn_lastItemPosition=0;
                    zn_part=0;
                    paramsprivate = new ArrayList<NameValuePair>();
                    paramsprivate.add(new BasicNameValuePair("part",""+zn_part));
                    paramsprivate.add(new BasicNameValuePair("privateid",""+privateid));
                    paramsprivate.add(new BasicNameValuePair("password",G.passwords));
                    paramsprivate.add(new BasicNameValuePair("email",G.emails));
                    paramsprivate.add(new BasicNameValuePair("pvid","0"));

                    readalarmprivate();
                    // The refresh indicator is closed after a fixed 2 seconds, whether or not the
                    // reply has arrived.
                    lstprivate.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            lstprivate.onRefreshComplete();
                        }
                    }, 2000);
                }
            });

            lstprivate.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
                    // Load the next part only while scrolling down near the end of the list
                    if (mLastFirstVisibleItem < firstVisibleItem)
                    {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        // Example: with 20 items in the adapter, first visible 8 and 5 visible,
                        // lastItem is 13, which exceeds 20 - 10 = 10. The next part loads if
                        // nothing is pending and 13 is past zn_lastItemPosition. Lists shorter
                        // than 15 items never page.
                        if (zn_adapter.getCount()>=15 && lastItem > (zn_adapter.getCount() - 10) && !zn_isLoading && lastItem>zn_lastItemPosition)
                        {
                            zn_isLoading = true;
                            zn_textview.setVisibility(View.GONE);
                            zn_repeat.setVisibility(View.GONE);
                            // Advanced before the request; the reply handler steps it back on an
                            // empty or error reply, so the same part is asked for again.
                            zn_part = zn_part + 1;
                            int pmidtest = 0;
                            // The id of the last message tells the server where the next part
                            // starts; an empty list sends 0.
                            if (messages.size() > 0) {
                                StructNazar pmstest = messages.get((messages.size() - 1));
                                pmidtest = pmstest.nazarid;
                            }
                            paramsprivate = new ArrayList<NameValuePair>();
                            paramsprivate.add(new BasicNameValuePair("part", "" + zn_part));
                            paramsprivate.add(new BasicNameValuePair("privateid", "" + privateid));
                            paramsprivate.add(new BasicNameValuePair("password", G.passwords));
                            paramsprivate.add(new BasicNameValuePair("email", G.emails));
                            paramsprivate.add(new BasicNameValuePair("pvid", "" + pmidtest));

                            readalarmprivate();
                        }
                    }
                    // Stored on every callback, including upward scrolls, so each call compares
                    // against the position just before it.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });

            // The retry button shown after a failure reloads from scratch, just like a refresh,
            // but without the timed indicator.
            zn_repeat.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    zn_textview.setVisibility(View.GONE);
                    zn_repeat.setVisibility(View.GONE);
                    messages.clear();
                    zn_adapter.notifyDataSetChanged();
                    zn_lastItemPosition=0;
                    zn_part=0;
                    paramsprivate = new ArrayList<NameValuePair>();
                    paramsprivate.add(new BasicNameValuePair("part",""+zn_part));
                    paramsprivate.add(new BasicNameValuePair("privateid",""+privateid));
                    paramsprivate.add(new BasicNameValuePair("password",G.passwords));
                    paramsprivate.add(new BasicNameValuePair("email",G.emails));
                    paramsprivate.add(new BasicNameValuePair("pvid","0"));
                    readalarmprivate();
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return privat;
    }

    private void readalarmprivate()
    {
        try
        {
            // Only the first part shows the full-screen loading animation; later parts show a
            // toast instead.
            if(zn_part==0)
            {
                loading.setVisibility(View.VISIBLE);
            }
            else
            {
                G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
            }
            // Created on the calling thread, the main thread here, so the posted reply code can
            // touch views.
            final Handler mHandler=new Handler();
            // The id is captured per request; any call made later raises requestId and makes this
            // request's reply stale.
            final int request=++requestId;
            new Thread(new Runnable()
            {
                public void run()
                {
                    // The network call runs off the main thread; its result string is checked
                    // below only through substring tests.
                    final String result = Commands.readalarmpv(AlarmPv.this.paramsprivate);
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A reply to a request that a newer one has replaced is dropped.
                            if(request!=requestId)
                                return;
                            // An empty array means no more messages. The threshold is raised to 25
                            // above the current count, which stops scroll paging until a reset.
                            if(result.contains("[]"))
                            {
                                G.showCustomToast("پیام خصوصی برای نمایش وجود ندارد ...",R.drawable.ic_launcher);
                                // Example: with 30 items the threshold becomes 55, and lastItem
                                // cannot exceed 30 while the list still holds 30 items.
                                zn_lastItemPosition=zn_adapter.getCount()+25;
                                if(zn_part>0)
                                {
                                    zn_part=zn_part-1;
                                }
                            }
                            // These checks are separate ifs, not else-ifs, so one reply can match
                            // several of them.
                            if(result.contains("pvid"))
                            {
                                // The threshold moves to the count before new items are added, so
                                // the next load needs a scroll past the old end of the list.
                                zn_lastItemPosition = zn_adapter.getCount();
                                try
                                {
                                    // A JSONException stops parsing part way through. Items
                                    // already added remain, and the adapter is still notified
                                    // below.
                                    JSONArray pm = new JSONArray(result);
                                    for(int i=0;i<pm.length();i++)
                                    {
                                            JSONObject object = pm.getJSONObject(i);
                                            currentMessage=new StructNazar();
                                            currentMessage.nazarid=object.getInt("pvid");
                                            currentMessage.pmid=object.getInt("fromid");
                                            currentMessage.userid=object.getInt("toid");
                                            currentMessage.username=object.getString("userfrom");
                                            currentMessage.imageuser=object.getString("imagefrom");
                                            currentMessage.nazarmatn=(object.getString("mailmatn"));
                                            currentMessage.datesend=object.getString("datesend");
                                            currentMessage.datenow=object.getString("datenow");
                                            currentMessage.descs=object.getString("userto");
                                            currentMessage.lastlogin=object.getString("imageto");

                                            messages.add(currentMessage);
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                zn_adapter.notifyDataSetChanged();
                            }
                            // A reply containing "code" is treated as a failed fetch. The retry
                            // controls are shown and the part is stepped back.
                            if(result.contains("code"))
                            {
                                zn_textview.setVisibility(TextView.VISIBLE);
                                zn_repeat.setVisibility(ImageView.VISIBLE);
                                String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                zn_textview.setText(text);
                                if(zn_part>0)
                                {
                                    zn_part=zn_part-1;
                                }
                            }
                            // A reply containing "khali" shows a different message with the retry
                            // controls, and also steps the part back.
                            if(result.contains("khali"))
                            {
                                zn_textview.setVisibility(TextView.VISIBLE);
                                zn_repeat.setVisibility(ImageView.VISIBLE);
                                String text = "اطلاعات کاربری شما تایید نگردید !!!";
                                zn_textview.setText(text);
                                if(zn_part>0)
                                {
                                    zn_part=zn_part-1;
                                }
                            }
                            // Reached by every non-stale reply that does not throw; it hides the
                            // animation and re-enables scroll paging.
                            loading.setVisibility(View.GONE);
                            zn_isLoading=false;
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
