/*
 * Shows a pull-to-refresh list of support messages for the signed-in user, which the server
 * returns in numbered parts. onCreateView builds the views and makes the first request.
 * Pull-to-refresh, the retry icon and scrolling near the bottom each rebuild paramsprivate and
 * call readsupport. readsupport calls Commands.readsupport on a worker thread and posts the reply
 * back through a Handler. There the reply is parsed into StructNazar items appended to pv, the
 * list the adapter shows. zn_part, zn_lastItemPosition, zn_isLoading and requestId are shared by
 * these callbacks and decide when another part may be requested.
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

public class Support extends Fragment {
    private View privat;
    private PullToRefreshListView lstprivate;
    /**
     * User id sent as "privateid" with every request; copied from G.userids once, when the view is
     * created.
     */
    private int privateid;
    private StructNazar zn_pms;
    private AdapterAlarmPrivate zn_adapter;
    private GifMovieView loading;
    /**
     * Backing list handed to the adapter, so every add or clear must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<StructNazar> pv = new ArrayList<StructNazar>();
    /**
     * Request parameters for the next readsupport call; the worker thread reads this field when it
     * runs, so it is replaced with a fresh list before each call.
     */
    private ArrayList<NameValuePair> paramsprivate;
    /**
     * Scroll threshold: another part loads only once the last visible row passes this position.
     */
    private int zn_lastItemPosition;
    private TextView zn_textview;
    /**
     * True while a paged load started by scrolling is waiting for its reply, so repeated onScroll
     * events do not start a second one.
     */
    private boolean zn_isLoading;
    /**
     * Increases on each readsupport call so that a reply can tell whether it belongs to the newest
     * request.
     */
    private int requestId;
    /**
     * Index of the part being requested: 0 for the first page, and 1 higher for each page added by
     * scrolling.
     */
    private int zn_part;
    private ImageView zn_repeat;
    /**
     * First visible row from the previous onScroll call, used to tell downward scrolling from
     * upward.
     */
    private int mLastFirstVisibleItem;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        try {
            privat = inflater.inflate(R.layout.alarmpv_frag,container,false);
            loading = (GifMovieView) privat.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            // Hidden until readsupport shows it, which it does only for part 0.
            loading.setVisibility(View.GONE);
            lstprivate = (PullToRefreshListView) privat.findViewById(R.id.pull_to_refresh_private);
            zn_adapter = new AdapterAlarmPrivate (pv);
            lstprivate.setAdapter(zn_adapter);
            privateid = G.userids;
            zn_textview = (TextView) privat.findViewById(R.id.textView);
            zn_repeat = (ImageView) privat.findViewById(R.id.repeat);
            zn_textview.setTypeface(G.sansl);
            zn_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            zn_textview.setVisibility(View.GONE);
            zn_repeat.setVisibility(View.GONE);
            zn_lastItemPosition = 0;
            zn_part = 0;
            // The list starts empty, so the first reply fills it from the top.
            pv.clear();
            // Part 0 with pvid 0 asks for the first page; the refresh, retry and scroll handlers
            // build the same five parameters in the same order.
            paramsprivate = new ArrayList<NameValuePair>();
            paramsprivate.add(new BasicNameValuePair("part", "" + zn_part));
            paramsprivate.add(new BasicNameValuePair("privateid", "" + privateid));
            paramsprivate.add(new BasicNameValuePair("password", G.passwords));
            paramsprivate.add(new BasicNameValuePair("email", G.emails));
            paramsprivate.add(new BasicNameValuePair("pvid", "" + 0));
            readsupport();
            lstprivate.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    zn_textview.setVisibility(View.GONE);
                    zn_repeat.setVisibility(View.GONE);
                    // The list is cleared and the adapter notified before the reload, so old rows
                    // vanish at once and fresh ones are not appended after them.
                    pv.clear();
                    zn_adapter.notifyDataSetChanged();
                    zn_lastItemPosition = 0;
                    zn_part = 0;
                    paramsprivate = new ArrayList<NameValuePair>();
                    paramsprivate.add(new BasicNameValuePair("part", "" + zn_part));
                    paramsprivate.add(new BasicNameValuePair("privateid", "" + privateid));
                    paramsprivate.add(new BasicNameValuePair("password", G.passwords));
                    paramsprivate.add(new BasicNameValuePair("email", G.emails));
                    paramsprivate.add(new BasicNameValuePair("pvid", "" + 0));
                    readsupport();
                    // The refresh header is closed after a fixed 2000 ms, whether or not the reply
                    // has arrived by then.
                    lstprivate.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lstprivate.onRefreshComplete();
                        }
                    }, 2000);
                }
            });
            lstprivate.setOnScrollListener(new AbsListView.OnScrollListener() {
                //======================= Scroll View ======================================================
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int zn_firstVisibleItem, int zn_visibleItemCount, int zn_totalItemCount) {
                    // Loads more only while scrolling down, which is when the first visible row
                    // grows.
                    if (mLastFirstVisibleItem < zn_firstVisibleItem) {
                        int zn_lastInScreen = zn_firstVisibleItem + zn_visibleItemCount;
                        if (zn_adapter.getCount() >= 15) {
                            // Example with 30 items: the load starts when the last row on screen
                            // passes 20, no load is pending and it is beyond zn_lastItemPosition.
                            // After an empty reply that threshold is count+25, so scrolling alone
                            // stays below it until refresh or retry resets it to 0.
                            if ((zn_lastInScreen > zn_adapter.getCount() - 10) && (!zn_isLoading) && zn_lastInScreen > zn_lastItemPosition) {
                                // Set before the request so the onScroll calls that follow do not
                                // start the same part again.
                                zn_isLoading = true;
                                zn_textview.setVisibility(View.GONE);
                                zn_repeat.setVisibility(View.GONE);
                                // Advanced before the reply comes; readsupport steps it back if
                                // the reply is empty or an error.
                                zn_part = zn_part + 1;
                                int pmidtest;
                                // pvid is the id of the last message shown, taken from the "pvid"
                                // field of the earlier reply, so the server can continue after it;
                                // with an empty list it falls back to 0.
                                if (pv.size() > 0) {
                                    StructNazar pmstest = pv.get(pv.size() - 1);
                                    pmidtest = pmstest.nazarid;
                                } else {
                                    pmidtest = 0;
                                }
                                paramsprivate = new ArrayList<NameValuePair>();
                                paramsprivate.add(new BasicNameValuePair("part", "" + zn_part));
                                paramsprivate.add(new BasicNameValuePair("privateid", "" + privateid));
                                paramsprivate.add(new BasicNameValuePair("password", G.passwords));
                                paramsprivate.add(new BasicNameValuePair("email", G.emails));
                                paramsprivate.add(new BasicNameValuePair("pvid", "" + pmidtest));
                                readsupport();
                            }
                        }
                    }
                    // Stored on every call, including upward scrolls, so the direction test
                    // compares neighbouring events.
                    mLastFirstVisibleItem = zn_firstVisibleItem;
                }
            });
            // Retry does what pull-to-refresh does, but has no header to close.
            zn_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zn_textview.setVisibility(View.GONE);
                    zn_repeat.setVisibility(View.GONE);
                    pv.clear();
                    zn_adapter.notifyDataSetChanged();
                    zn_lastItemPosition = 0;
                    zn_part = 0;
                    paramsprivate = new ArrayList<NameValuePair>();
                    paramsprivate.add(new BasicNameValuePair("part", "" + zn_part));
                    paramsprivate.add(new BasicNameValuePair("privateid", "" + privateid));
                    paramsprivate.add(new BasicNameValuePair("password", G.passwords));
                    paramsprivate.add(new BasicNameValuePair("email", G.emails));
                    paramsprivate.add(new BasicNameValuePair("pvid", "" + 0));
                    readsupport();
                }
            });
        }catch (Exception ex){
        ex.printStackTrace();
       }
        // Stays null if inflating the layout threw.
        return privat;
    }

    /**
     * Starts one background fetch with the current paramsprivate. The reply is handled on the
     * thread that called this method, which is the UI thread in every caller here.
     */
    private void readsupport() {
        try {
            // The first page shows the full spinner; later pages show only a "receiving data"
            // toast, so the list stays visible.
            if (zn_part==0) {
                loading.setVisibility(View.VISIBLE);
            }else{
                G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
            }
            // Created on the calling thread, so the posted Runnable runs there and may touch
            // views.
            final Handler mHandler = new Handler();
            // Each call takes the next number; the reply handler compares it with requestId to see
            // whether a newer call has started since.
            final int request = ++requestId;
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final String result = Commands.readsupport(paramsprivate);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // a reply to a request that a newer one has replaced is dropped
                            if (request != requestId) {
                                return;
                            }

                            // An empty JSON array means nothing more to show. The threshold is
                            // pushed 25 past the current count to stop paging, and the part
                            // counter steps back so a later attempt asks for the same part.
                            if (result.contains("[]")){
                                G.showCustomToast("پیام خصوصی برای نمایش وجود ندارد ...",R.drawable.ic_launcher);
                                zn_lastItemPosition = zn_adapter.getCount()+25;
                                if (zn_part>0) {
                                    zn_part =zn_part-1;
                                }
                            }
                            // A reply holding "pvid" is treated as message data and appended after
                            // the rows already shown.
                            if (result.contains("pvid")){
                                // Uses the count before appending, so the next scroll load needs
                                // the user to move past the rows that were already there.
                                zn_lastItemPosition = zn_adapter.getCount();

                                //====کد مربوط به دریافت اطلاعات ======================

                                JSONArray pm = null;
                                try {
                                    // If one element is malformed, the exception ends the loop;
                                    // elements parsed before it stay in pv and are still shown.
                                    pm = new JSONArray(result);
                                    for (int i = 0; i < pm.length(); i++) {
                                        JSONObject localJSONObject = pm.getJSONObject(i);
                                        // A new object for each element, because pv keeps a
                                        // reference to every item added.
                                        zn_pms = new StructNazar();
                                        zn_pms.nazarid = localJSONObject.getInt("pvid");
                                        zn_pms.pmid = localJSONObject.getInt("fromid");
                                        zn_pms.userid = localJSONObject.getInt("toid");
                                        zn_pms.username = localJSONObject.getString("userfrom");
                                        zn_pms.imageuser = localJSONObject.getString("imagefrom");
                                        zn_pms.nazarmatn = localJSONObject.getString("mailmatn");
                                        zn_pms.datesend = localJSONObject.getString("datesend");
                                        zn_pms.datenow = localJSONObject.getString("datenow");
                                        zn_pms.descs = localJSONObject.getString("userto");
                                        zn_pms.lastlogin = localJSONObject.getString("imageto");

                                        pv.add(zn_pms);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                zn_adapter.notifyDataSetChanged();
                            }
                            // These checks are separate substring tests rather than else-if, so
                            // one reply can match more than one. An error reply shows the retry
                            // message and icon, and steps the part back.
                            if (result.contains("code")){
                                zn_textview.setVisibility(View.VISIBLE);
                                zn_repeat.setVisibility(View.VISIBLE);
                                String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                zn_textview.setText(text);
                                if (zn_part>0) {
                                    zn_part =zn_part-1;
                                }
                            }
                            // Credentials were not accepted: shows the retry controls with a "user
                            // information not verified" message and steps the part back.
                            if (result.contains("khali")){
                                zn_textview.setVisibility(View.VISIBLE);
                                zn_repeat.setVisibility(View.VISIBLE);
                                String text="اطلاعات کاربری شما تایید نگردید !!!";
                                zn_textview.setText(text);
                                if (zn_part>0) {
                                    zn_part =zn_part-1;
                                }
                            }

                            // Runs for every current reply whatever it held, hiding the spinner
                            // and allowing the next scroll load.
                            loading.setVisibility(View.GONE);
                            zn_isLoading = false;
                        }
                    });
                }
            });
            mThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
