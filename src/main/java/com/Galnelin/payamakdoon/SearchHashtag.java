/*
 * Searches hashtags on a server page by page and shows them in a list. onCreateView sends a first
 * request for part 0 with the text the edit box starts with. After that, scrolling near the end
 * asks for the next part, the retry icon restarts from part 0, and the search icon starts a new
 * search for the typed text. readsearchhashtag runs Commands.readsearchhashtag on a worker thread
 * and applies the reply on the UI thread. The listeners and readsearchhashtag share pl_part,
 * pl_isLoading, pl_lastItemPosition, searchtxt and pmsv.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHashtag extends Fragment
{
    private View searchhashtag;
    /**
     * A field initializer runs when the fragment is constructed, so G.currentActivity must already
     * be set by then.
     */
    private SharedPreferences shared =  G.currentActivity.getSharedPreferences("Prefs",0);
    private int cactions;
    private ListView lstsearchhashtag;
    private LinearLayout nof,srch;
    private ImageView repeat,search;
    private GifMovieView loading;
    /**
     * mLastFirstVisibleItem holds the first visible index from the previous onScroll call and is
     * used to detect downward scrolling. pl_part is the zero-based page number sent as "part".
     */
    private int mLastFirstVisibleItem = 0,myid=0,pl_part;
    private boolean pl_isLoading = false;
    /**
     * Each call to readsearchhashtag increments this counter, and a reply is applied only if it
     * still matches the current value.
     */
    private int requestId;
    /**
     * Scroll loading needs the last visible item to pass this mark. When the server returns no
     * rows, the mark is set to 25 past the row count. For example, with 40 rows it becomes 65,
     * which lastItem cannot reach, so no further pages are requested until a search or retry
     * resets it to 0.
     */
    private int pl_lastItemPosition = 0;
    private AdapterHashtag adapter;
    /**
     * This is the adapter's backing list. It is cleared and appended to in place so the adapter
     * keeps the same list object.
     */
    private ArrayList<StructList> pmsv = new ArrayList<>();
    private StructList pms;
    private ArrayList<NameValuePair> paramssearchhashtag ;
    private TextView textview;
    private EditText s01;
    String searchtxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        try
        {
            searchhashtag = inflater.inflate(R.layout.searchhashtag_frag, container, false);
            // A stored caction of 0 is treated as unset, and the default theme colour is used
            // instead.
            cactions = shared.getInt("caction",0);
            srch = (LinearLayout) searchhashtag.findViewById(R.id.srch);
            if(cactions!=0){srch.setBackgroundColor(cactions);}
            else{srch.setBackgroundColor(G.DefaultTheme);}
            srch.setVisibility(View.VISIBLE);
            search = (ImageView) searchhashtag.findViewById(R.id.search);
            s01 = (EditText) searchhashtag.findViewById(R.id.hashtag);
            s01.setTypeface(G.sans);s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nof = (LinearLayout) searchhashtag.findViewById(R.id.nof);
            TextView titr = (TextView) searchhashtag.findViewById(R.id.titr);
            titr.setTypeface(G.sansm);titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titr.setText("هشتگ با این عنوان یافت نگردید ...");
            myid=G.userids;
            loading = (GifMovieView) searchhashtag.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);
            textview = (TextView) searchhashtag.findViewById(R.id.textView);
            repeat = (ImageView) searchhashtag.findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);
            lstsearchhashtag = (ListView)searchhashtag.findViewById(R.id.listsearchhashtag);
            adapter = new AdapterHashtag(pmsv);
            lstsearchhashtag.setAdapter(adapter);
            // The first request uses the edit box's initial text, before the user has typed
            // anything.
            searchtxt=s01.getText().toString();
            pmsv.clear();
            pl_lastItemPosition=0;
            pl_part=0;
            // Every request is built from the same four pairs. Between pages of one search, only
            // "part" changes.
            paramssearchhashtag= new ArrayList<NameValuePair>();
            paramssearchhashtag.add(new BasicNameValuePair("part",""+pl_part));
            paramssearchhashtag.add(new BasicNameValuePair("search",""+searchtxt));
            paramssearchhashtag.add(new BasicNameValuePair("userid",""+myid));
            paramssearchhashtag.add(new BasicNameValuePair("okid","ok"));
            readsearchhashtag();
            lstsearchhashtag.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState){}

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // Only a downward scroll can start loading, because it requires the first
                    // visible index to grow.
                    if (mLastFirstVisibleItem < firstVisibleItem)
                    {
                        final int lastItem = firstVisibleItem + visibleItemCount;

                        // Loading needs at least 15 rows and the view within 10 rows of the end.
                        // For example, with 25 rows, first visible 10 and 8 visible, lastItem is
                        // 18, which is over 15, so the next part is requested.
                        if (adapter.getCount() >= 15 && lastItem > (adapter.getCount() - 10))
                        {
                            if (!pl_isLoading)
                            {
                                if (lastItem > pl_lastItemPosition)
                                {
                                    //show loading
                                    pl_isLoading = true;
                                    textview.setVisibility(View.GONE);
                                    repeat.setVisibility(View.GONE);
                                    // The page number advances before the parameters are rebuilt,
                                    // so the request asks for the next part.
                                    pl_part=pl_part+1;
                                    paramssearchhashtag= new ArrayList<NameValuePair>();
                                    paramssearchhashtag.add(new BasicNameValuePair("part",""+pl_part));
                                    paramssearchhashtag.add(new BasicNameValuePair("search",""+searchtxt));
                                    paramssearchhashtag.add(new BasicNameValuePair("userid",""+myid));
                                    paramssearchhashtag.add(new BasicNameValuePair("okid","ok"));
                                    readsearchhashtag();
                                }
                            }
                        }
                    }
                    // This is updated on every callback, including upward scrolls, so the next
                    // comparison uses the latest position.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });
            // Retry clears the list and asks again from part 0 with the last searched text, not
            // with whatever is in the edit box now.
            repeat.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View arg0) {
                textview.setVisibility(View.GONE);
                repeat.setVisibility(View.GONE);
                nof.setVisibility(View.GONE);
                pmsv.clear();
                adapter.notifyDataSetChanged();
                pl_lastItemPosition=0;
                pl_part=0;
                paramssearchhashtag= new ArrayList<NameValuePair>();
                paramssearchhashtag.add(new BasicNameValuePair("part",""+pl_part));
                paramssearchhashtag.add(new BasicNameValuePair("search",""+searchtxt));
                paramssearchhashtag.add(new BasicNameValuePair("userid",""+myid));
                paramssearchhashtag.add(new BasicNameValuePair("okid","ok"));
                readsearchhashtag();}});
            search.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View arg0)
            {
                // The search text must be at least two characters long; shorter input only shows a
                // toast.
                if(s01.getText().toString().length()>1)
                {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    // The text is captured here so that later scroll pages and retries reuse this
                    // search even if the edit box changes.
                    searchtxt=s01.getText().toString();
                    pmsv.clear();
                    adapter.notifyDataSetChanged();
                    pl_lastItemPosition=0;
                    pl_part=0;
                    nof.setVisibility(View.GONE);
                    paramssearchhashtag= new ArrayList<NameValuePair>();
                    paramssearchhashtag.add(new BasicNameValuePair("part",""+pl_part));
                    paramssearchhashtag.add(new BasicNameValuePair("search",""+searchtxt));
                    paramssearchhashtag.add(new BasicNameValuePair("userid",""+myid));
                    paramssearchhashtag.add(new BasicNameValuePair("okid","ok"));
                    readsearchhashtag();
                }
                else
                {
                    G.showCustomToast("متن مورد جستجو حداقل دو حرف باشد ...",R.drawable.ic_launcher);
                }
            }});
        }
        catch (Exception e){e.printStackTrace();}
        return searchhashtag;
    }
    private void readsearchhashtag()
    {
        try
        {
            // The first page shows the GIF indicator, and later pages show a toast instead.
            if(pl_part==0){loading.setVisibility(View.VISIBLE);}else{G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);}
            // The Handler is bound to the looper of the calling thread, which is the UI thread for
            // these callers, so the posted runnable can update views.
            final Handler mHandler = new Handler();
            // The request number is captured so the reply can be checked against requestId once it
            // arrives.
            final int request = ++requestId;
            new Thread(new Runnable() {@Override public void run() {
                final String result = Commands.readsearchhashtag(paramssearchhashtag);
                mHandler.post(new Runnable()
                {@Override public void run() {
                    // A reply to a request that a newer one has replaced is dropped.
                    if (request != requestId)
                        return;
                    try
                    {
                        // The three checks are independent substring tests on the raw reply. "[]"
                        // means no rows. If rows are already shown, the part is stepped back so
                        // the same part is asked for again later; otherwise the not-found panel is
                        // shown.
                        if(result.contains("[]"))
                        {
                            pl_lastItemPosition = adapter.getCount()+25;
                            if(pmsv.size()>0)
                            {
                                G.showCustomToast("کل اطلاعات دریافت گردید ...",R.drawable.ic_launcher);
                                if(pl_part>0){pl_part=pl_part-1;}
                            }
                            else {nof.setVisibility(View.VISIBLE);}
                        }
                        // A reply containing "hashtag" is parsed as a JSON array of objects, and
                        // each object's hashtag value becomes a StructList title. The mark is set
                        // to the count before the append, so scroll loading opens again once the
                        // user moves past the old end.
                        if(result.contains("hashtag"))
                        {
                            pl_lastItemPosition = adapter.getCount();
                            try
                            {
                                JSONObject jsonObject=null;
                                JSONArray pm = new JSONArray(result);
                                for(int i = 0; i<pm.length(); i++)
                                {
                                    jsonObject= pm.getJSONObject(i);
                                    pms = new StructList();
                                    pms.title = jsonObject.getString("hashtag");
                                    pmsv.add(pms);
                                }
                            }
                            catch (JSONException e){e.printStackTrace();}
                            adapter.notifyDataSetChanged();
                        }
                        // A reply containing "code" shows the error text and retry icon. It also
                        // steps pl_part back so the failed part is asked for again on the next
                        // scroll.
                        if(result.contains("code"))
                        {
                            textview.setVisibility(View.VISIBLE);repeat.setVisibility(View.VISIBLE);
                            String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                            textview.setText(text);
                            if(pl_part>0){pl_part=pl_part-1;}
                        }
                        // The indicator and the busy flag are cleared after any branch, which lets
                        // scrolling start the next request.
                        loading.setVisibility(View.GONE);
                        pl_isLoading=false;
                    }
                    catch(Exception e){e.printStackTrace();}
                }
                });
            }}).start();
        }catch(Exception e){e.printStackTrace();}
    }
}
