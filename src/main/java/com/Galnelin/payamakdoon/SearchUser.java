/*
 * Shows a searchable, paged list of users in a fragment, filled from replies to
 * `Commands.readsearchuser`. Each request builds `paramssearchuser` first, then calls
 * `readsearchuser`, which runs the call on a background thread. The reply is posted back through a
 * `Handler`, parsed, and appended to `pmsv`, the list behind the adapter. Scrolling near the end
 * asks for the next `part`. A new search or a retry clears the list and starts again at part 0.
 * `requestId` lets only the newest request's reply touch the list.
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

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUser extends Fragment{
/**
 * Holds the first visible row from the previous scroll callback, so paging only starts when the
 * list moves downward.
 */
private int mLastFirstVisibleItem = 0;
    private AdapterBestUser adapterpl;
    private StructNazar pms;
    private LinearLayout nof;
    /**
     * Set true only on the scroll path and cleared once a reply is handled, so further scroll
     * events don't request the same next page again.
     */
    private boolean pl_isLoading = false;
    /**
     * Raised by one for each request; the reply handler compares its own captured value with this
     * one to find stale replies.
     */
    private int requestId;
    /**
     * The last visible row must pass this value before the next page is requested; reply handling
     * moves it to gate or block paging.
     */
    private int pl_lastItemPosition = 0;
    private View searchuser;
    private EditText s01;
    private LinearLayout srch;
    private GifMovieView loading;
    private ListView lstsearchuser;
    /**
     * Holds the rows the adapter shows; a new search or a retry clears it, and each reply with
     * users appends to it.
     */
    private ArrayList<StructNazar> pmsv = new ArrayList<StructNazar>();
    private int myid;
    /**
     * Zero-based page index sent as "part"; it goes up before a scroll request and back down when
     * that page comes back empty or with an error.
     */
    private int pl_part;
    /**
     * Rebuilt before every `readsearchuser` call; the background thread reads this field when it
     * runs.
     */
    private ArrayList<NameValuePair> paramssearchuser;
    private ImageView search;
    private TextView textview;
    private ImageView repeat;
    /**
     * Holds the encrypted search term, empty until a search is made; paging and retry send it
     * again unchanged.
     */
    String searchtxt;
    /**
     * This field initializer runs when the fragment is constructed, so `G.currentActivity` must
     * already be set by then.
     */
    private SharedPreferences shared = G.currentActivity.getSharedPreferences("Prefs",0);
    private int cactions;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            searchuser = inflater.inflate(R.layout.searchuser_frag, container, false);



            // A stored value of 0 means no color was saved, so the bar falls back to
            // `G.DefaultTheme`.
            cactions = shared.getInt("caction", 0);

            srch = (LinearLayout)searchuser.findViewById(R.id.srch);


            if(cactions !=0) {

                srch.setBackgroundColor(cactions);

            }
            else{
                srch.setBackgroundColor(G.DefaultTheme);
            }
            srch.setVisibility(View.VISIBLE);

            search = (ImageView) searchuser.findViewById(R.id.search);
            s01 = (EditText) searchuser.findViewById(R.id.s01);
            s01.setTypeface(G.sans);
            s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nof = (LinearLayout)searchuser.findViewById(R.id.nof);

            TextView titr = (TextView)searchuser.findViewById(R.id.titr);
            titr.setTypeface(G.sansm);
            titr.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            titr.setText("کاربری با این نام یافت نگردید ...");


            myid = G.userids;
            G.tagAdapter = 2;

            loading = (GifMovieView)searchuser.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);
            textview = (TextView) searchuser.findViewById(R.id.textView);
            repeat = (ImageView)searchuser.findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);
            lstsearchuser = (ListView) searchuser.findViewById(R.id.listsearchuser);
            // The adapter wraps `pmsv` itself, so changes to that list appear after
            // `notifyDataSetChanged`.
            adapterpl = new AdapterBestUser(pmsv);
            lstsearchuser.setAdapter(adapterpl);
            // The first load asks for part 0 with an empty search term, before the user has typed
            // anything.
            searchtxt = "";
            pmsv.clear();
            pl_lastItemPosition = 0;
            pl_part = 0;
            paramssearchuser = new ArrayList<NameValuePair>();
            paramssearchuser.add(new BasicNameValuePair("part", "" + pl_part));
            paramssearchuser.add(new BasicNameValuePair("search", ""+searchtxt));
            paramssearchuser.add(new BasicNameValuePair("userid", "" + myid));
            paramssearchuser.add(new BasicNameValuePair("okid", "ok"));

            readsearchuser();
            lstsearchuser.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    // Only a larger first visible index than last time counts as scrolling down;
                    // scrolling up never triggers paging.
                    if(mLastFirstVisibleItem<firstVisibleItem) {
                        // Example: with 20 rows, first visible 8 and 5 visible, lastItem is 13,
                        // which is above 20 - 10 = 10, so part 1 is requested if
                        // `pl_lastItemPosition` is below 13.
                        int lastItem = firstVisibleItem + visibleItemCount;
                        // Lists shorter than 15 rows never page, so a short first result is
                        // treated as complete.
                        if (adapterpl.getCount() >= 15) {
                            if (lastItem > adapterpl.getCount() - 10) {
                                if (!pl_isLoading) {
                                    if (lastItem > pl_lastItemPosition) {
                                        pl_isLoading = true;
                                        textview.setVisibility(View.GONE);
                                        repeat.setVisibility(View.GONE);
                                        pl_part++;
                                        paramssearchuser = new ArrayList<NameValuePair>();
                                        paramssearchuser.add(new BasicNameValuePair("part", "" + pl_part));
                                        paramssearchuser.add(new BasicNameValuePair("search", ""+searchtxt));
                                        paramssearchuser.add(new BasicNameValuePair("userid", "" + myid));
                                        paramssearchuser.add(new BasicNameValuePair("okid", "ok"));
                                        readsearchuser();
                                    }
                                }
                            }
                        }
                    }
                    mLastFirstVisibleItem=firstVisibleItem;
                }
            });

            // Retry clears the list and reloads from part 0 with the same `searchtxt` that failed.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    nof.setVisibility(View.GONE);
                    pmsv.clear();
                    adapterpl.notifyDataSetChanged();
                    pl_lastItemPosition = 0;
                    pl_part = 0;
                    paramssearchuser = new ArrayList<NameValuePair>();
                    paramssearchuser.add(new BasicNameValuePair("part", "" + pl_part));
                    paramssearchuser.add(new BasicNameValuePair("search", ""+searchtxt));
                    paramssearchuser.add(new BasicNameValuePair("userid", "" + myid));
                    paramssearchuser.add(new BasicNameValuePair("okid", "ok"));
                    readsearchuser();
                }
            });

            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The term must have at least two characters; otherwise only a toast is shown
                    // and no request is sent.
                    if(s01.getText().toString().length()>1){
                        try {


                            textview.setVisibility(View.GONE);
                            repeat.setVisibility(View.GONE);
                            pmsv.clear();
                            adapterpl.notifyDataSetChanged();
                            pl_lastItemPosition = 0;
                            pl_part = 0;
                            nof.setVisibility(View.GONE);
                            // The typed text is encrypted before it is sent and kept in
                            // `searchtxt` for later pages and retries.
                            searchtxt = (G.crypto.armorEncrypt(s01.getText().toString()));
                            paramssearchuser = new ArrayList<NameValuePair>();
                            paramssearchuser.add(new BasicNameValuePair("part", "" + pl_part));
                            paramssearchuser.add(new BasicNameValuePair("search", ""+searchtxt));
                            paramssearchuser.add(new BasicNameValuePair("userid", "" + myid));
                            paramssearchuser.add(new BasicNameValuePair("okid", "ok"));

                            readsearchuser();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        } catch (InvalidAlgorithmParameterException e) {
                            e.printStackTrace();
                        }
                    }else{
                        G.showCustomToast("متن مورد جستجو حداقل دو حرف باشد ...",R.drawable.ic_launcher);
                    }
                }
            });
        }
        catch (Exception e){
e.printStackTrace();
        }
        return searchuser;
    }

    // search user
    private void readsearchuser() {
        try {
            // The first page shows the loading animation, while later pages only show a toast,
            // leaving the current rows visible.
            if(pl_part==0) {
                loading.setVisibility(View.VISIBLE);
            }
            else{
                G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
            }
            // Created on the calling thread, which is the UI thread for every caller here, so the
            // posted reply handler runs where views can be changed.
            final Handler mHandler = new Handler();
            // Captures this request's number before the thread starts, so the reply can be checked
            // against the newest request.
            final int request = ++requestId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The call returns this request's own reply, which overlapping requests from
                    // other screens cannot overwrite.
                    final String result = Commands.readsearchuser(paramssearchuser);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply to a request that a newer one has replaced is dropped.
                            if (request != requestId)
                                return;
                            try {

                                // An empty array means there are no more rows. Setting the
                                // threshold 25 past the row count makes `lastItem`, which can't
                                // exceed the count, never pass it, so paging stops. Example: with
                                // 40 rows the threshold becomes 65.
                                if (result.contains("[]")) {
                                    pl_lastItemPosition = adapterpl.getCount() + 25;
                                    if (pmsv.size() > 0) {
                                        G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                        // The page number is moved back so it again matches the
                                        // last page that returned rows.
                                        if (pl_part > 0) {
                                            pl_part--;
                                        }
                                    } else {
                                        // No rows at all, even on the first page, shows the "no
                                        // user found" panel.
                                        nof.setVisibility(View.VISIBLE);
                                    }
                                }if (result.contains("u")) {
                                    // The threshold is set to the count before the new rows are
                                    // added. Example: with 20 rows it becomes 20, so the next page
                                    // waits until `lastItem` passes 20.
                                    pl_lastItemPosition = adapterpl.getCount();
                                    try {
                                        JSONArray pm = new JSONArray(result);
                                        for (int i = 0; i < pm.length(); i++) {
                                            JSONObject object = pm.getJSONObject(i);
                                            pms = new StructNazar();
                                            pms.userid = object.getInt("u");
                                            pms.username = object.getString("un");
                                            pms.imageuser = object.getString("iu");
                                            pms.followid = object.getInt("f");
                                            pms.lastlogin = object.getString("ll");
                                            pms.datesend = object.getString("ds");
                                            pms.datenow = object.getString("dn");
                                            pms.colorbox = object.getInt("cb");
                                            pms.colortxt = object.getInt("ct");
                                            pms.idfont = object.getInt("ef");
                                            pms.storyid = object.getInt("si");
                                            pms.dateexp = object.getString("dep");
                                            pmsv.add(pms);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    adapterpl.notifyDataSetChanged();
                                }
                                // An error reply shows the retry button and message, and moves the
                                // page number back so that page is requested again.
                                if (result.contains("code")) {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(text);
                                    if (pl_part > 0) {
                                        pl_part--;
                                    }
                                }


                                // Hides the loading animation and clears the paging flag after the
                                // branches run; an exception before this point skips both steps.
                                loading.setVisibility(View.GONE);
                                pl_isLoading = false;
                            } catch (Exception e) {
                            e.printStackTrace();                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
