/*
 * Shows a paged list of alarm entries for one tagalarm category, fetched from a server on worker
 * threads and appended to a list that backs an AdapterAlarm. The first page is requested with
 * datealarm "0" on create, on pull-to-refresh and from the repeat image; later pages are requested
 * while scrolling forward near the end, passing the datealarm of the last loaded item. Each reply
 * is posted back to the UI thread, and only the reply to the newest request is applied. On
 * destroy, the datealarm values of the first and last loaded items go to setalarm, which on
 * success rebuilds Main's alarm menu labels and badge and stores values from the server's reply.
 * The delete button asks for confirmation, sends the first item's datealarm, and clears the list
 * if the server confirms.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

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

public class ViewAlarm extends ActionBarApplication {

    /**
     * Animated spinner, shown only while the first page (partviewalarm 0) loads and hidden after
     * every reply that passes the requestId check.
     */
    private GifMovieView loading;
    private SharedPreferences shared;
    /**
     * Opened on "Prefs" in onCreate and handed to setalarm from onDestroy, which writes to it only
     * after the server replies, on the UI thread.
     */
    private SharedPreferences.Editor editor;
    private ImageButton deletealarm;
    private PullToRefreshListView lstviewalarm;
    /**
     * Wraps pmsviewalarms; every change to that list here is followed by notifyDataSetChanged on
     * the UI thread so the view matches it.
     */
    private ArrayAdapter adapterviewalarm;
    /**
     * Scratch reference reused for each parsed row in viewalarm; the list keeps each new object,
     * so overwriting this field loses nothing.
     */
    private StructMatn pmsviewalarm;
    private TextView textview;
    private ImageView repeat;
    /**
     * Pages received beyond the first. 0 selects the spinner rather than a toast in viewalarm. It
     * is raised before a scroll load and lowered again when the reply is empty or contains "code",
     * so it counts only pages that brought data.
     */
    private int partviewalarm = 0;
    /**
     * Category read from the intent extras and sent with every view, delete and setalarm request.
     */
    private int tagalarm;
    /**
     * Scroll threshold: more data loads only when the last visible position exceeds it. It stays 0
     * during normal paging and is raised past the item count when the server returns "[]", which
     * stops further loads until a reset sets it back to 0.
     */
    private int lastItemPosition = 0;
    /**
     * Blocks a second scroll-triggered load while one is in flight; set in onScroll and cleared by
     * the matching reply.
     */
    private boolean isLoading = false;
    /**
     * Number of the latest viewalarm request. A result whose number no longer matches is dropped.
     */
    private int requestId = 0;
    /**
     * Backing list in server order. Index 0 and the last index supply the datealarm values used as
     * paging cursor, delete key and the range sent on destroy.
     */
    private ArrayList<StructMatn> pmsviewalarms = new ArrayList<StructMatn>();
    /**
     * Parameters for the next viewalarm call, rebuilt as a new list before each call. The worker
     * thread reads this field when it runs, so it must be set before viewalarm is called.
     */
    private ArrayList<NameValuePair> paramspartviewalarm;

    @Override
    protected void onDestroy() {
        // The badge is hidden at once; setalarm shows it again only if its reply reports a count
        // above 0.
        Main.alarmtext.setVisibility(View.GONE);
        String datealarm1 = "";
        String datealarm2 = "";
        // With an empty list both dates go out as empty strings. With three items, datealarm1
        // comes from index 0 and datealarm2 from index 2.
        if (pmsviewalarms.size() > 0) {
            StructMatn first = pmsviewalarms.get(0);
            StructMatn last = pmsviewalarms.get(pmsviewalarms.size() - 1);
            datealarm1 = first.datealarm;
            datealarm2 = last.datealarm;
        }
        // The request is started here and finishes after the activity is gone, so its reply
        // updates Main and the prefs editor rather than this screen.
        setalarm(datealarm1, datealarm2, tagalarm, editor);
        this.finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views take it.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewalarm);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
        // The launching intent must carry extras, or getExtras returns null and this line throws
        // before the try block. A missing "tagalarm" reads as 0.
        Bundle recd = getIntent().getExtras();
        String title = recd.getString("title");
        tagalarm = recd.getInt("tagalarm");
        setActionBar2(title);
        this.shared = getSharedPreferences("Prefs", 0);
        this.editor = shared.edit();
        // Every view is wired inside this block; an exception stops the wiring at that point and
        // is only printed, leaving later listeners unset.
        try {
            deletealarm = (ImageButton) findViewById(R.id.deletealarm);
            deletealarm.setOnClickListener(new View.OnClickListener() {
                private ArrayList<NameValuePair> paramsdelete;

                @Override
                public void onClick(View v) {
                    if (G.userids != 0) {
                        // Created in the click handler on the UI thread, so runnables posted to it
                        // from the worker thread run on the UI thread.
                        final Handler mHandler = new Handler();
                        final Dialog dialog01 = new Dialog(G.currentActivity);
                        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog01.setContentView(R.layout.custom_dialog2);
                        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                        // Confirmation text and button labels are fixed strings; btn01 only closes
                        // the dialog and btn02 performs the delete.
                        txt.setText("\u0627\u062e\u0637\u0627\u0631  : \u06a9\u0644\u06cc\u0647 \u0627\u0639\u0644\u0627\u0646\u0627\u062a \u0634\u0645\u0627 \u062d\u0630\u0641 \u0645\u06cc \u06af\u0631\u062f\u062f . \u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f \u061f ");
                        txt.setTypeface(G.sans);
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        txt.setLineSpacing(10, 1);
                        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                        Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
                        btn01.setText(" \u0627\u0646\u0635\u0631\u0627\u0641 ");
                        btn01.setTypeface(G.sansl);
                        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        btn01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog01.dismiss();
                            }
                        });
                        btn02.setText("  \u062d\u0630\u0641 \u0627\u0639\u0644\u0627\u0646\u0627\u062a  ");
                        btn02.setTypeface(G.sansl);
                        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        btn02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The delete is keyed by the first item's datealarm. With an empty
                                // list get(0) throws, the catch below swallows it, no request is
                                // sent, and the dialog stays open because dismiss is never
                                // reached.
                                try {
                                    StructMatn first = pmsviewalarms.get(0);
                                    String datekhabar = first.datealarm;
                                    paramsdelete = new ArrayList<NameValuePair>();
                                    paramsdelete.add(new BasicNameValuePair("datealarm", datekhabar));
                                    paramsdelete.add(new BasicNameValuePair("email", G.emails + ""));
                                    paramsdelete.add(new BasicNameValuePair("password", G.passwords + ""));
                                    paramsdelete.add(new BasicNameValuePair("tagalarm", tagalarm + ""));
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs off the UI thread; the reply is then read from
                                            // the static Commands.resultdeletealarm after posting
                                            // back.
                                            Commands.deletealarm(paramsdelete);
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The three checks are independent substring tests,
                                                    // so a reply could match more than one. "code" and
                                                    // "khali" only show a toast; only "deletealarmok"
                                                    // changes the list.
                                                    if (Commands.resultdeletealarm.contains("code")) {
                                                        G.showCustomToast("\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!", R.drawable.ic_launcher);
                                                    }
                                                    if (Commands.resultdeletealarm.contains("khali")) {
                                                        G.showCustomToast("\u0639\u062f\u0645 \u062a\u0627\u06cc\u06cc\u062f \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u0628\u0631\u06cc !!!", R.drawable.ic_launcher);
                                                    }
                                                    if (Commands.resultdeletealarm.contains("deletealarmok")) {
                                                        G.showCustomToast(" \u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062d\u0630\u0641 \u06af\u0631\u062f\u06cc\u062f .", R.drawable.ic_launcher);
                                                        // Empties the local list and redraws it; the paging
                                                        // fields keep their values.
                                                        pmsviewalarms.clear();
                                                        adapterviewalarm.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    thread.start();
                                    dialog01.dismiss();
                                } catch (ActivityNotFoundException anf) {
                                } catch (Exception e) {
                                }
                            }
                        });
                        dialog01.show();
                    }
                }
            });
            this.loading = (GifMovieView) findViewById(R.id.loading);
            this.loading.setMovieResource(R.drawable.loading);
            this.loading.setVisibility(View.GONE);

            lstviewalarm = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_viewalarm);
            adapterviewalarm = new AdapterAlarm(pmsviewalarms);
            lstviewalarm.setAdapter(adapterviewalarm);
            textview = (TextView) findViewById(R.id.textView);
            repeat = (ImageView) findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);
            // Resets the paging state for a first-page request: empty list, no threshold, page 0,
            // and datealarm "0" as the cursor in place of a real item date.
            pmsviewalarms.clear();
            lastItemPosition = 0;
            partviewalarm = 0;
            paramspartviewalarm = new ArrayList<NameValuePair>();
            paramspartviewalarm.add(new BasicNameValuePair("datealarm", "0"));
            paramspartviewalarm.add(new BasicNameValuePair("email", G.emails + ""));
            paramspartviewalarm.add(new BasicNameValuePair("password", G.passwords + ""));
            paramspartviewalarm.add(new BasicNameValuePair("tagalarm", tagalarm + ""));
            // Starts the first load; the spinner shows because partviewalarm is 0.
            viewalarm();

            // Pull-to-refresh repeats the first-page reset and reload, so the list is rebuilt from
            // scratch rather than merged.
            lstviewalarm.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmsviewalarms.clear();
                    // The list was just cleared, so the adapter must redraw before the new reply
                    // arrives.
                    adapterviewalarm.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partviewalarm = 0;
                    paramspartviewalarm = new ArrayList<NameValuePair>();
                    paramspartviewalarm.add(new BasicNameValuePair("datealarm", "0"));
                    paramspartviewalarm.add(new BasicNameValuePair("email", G.emails + ""));
                    paramspartviewalarm.add(new BasicNameValuePair("password", G.passwords + ""));
                    paramspartviewalarm.add(new BasicNameValuePair("tagalarm", tagalarm + ""));
                    viewalarm();
                    // The refresh header is closed after a fixed 2000 ms, whether or not the reply
                    // has arrived by then.
                    lstviewalarm.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lstviewalarm.onRefreshComplete();
                        }
                    }, 2000);
                }
            });

            lstviewalarm.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only a forward scroll (first visible position larger than on the last call)
                    // can trigger a load; scrolling back up never does.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        final int lastItem = firstVisibleItem + visibleItemCount;
                        // Needs at least 15 loaded items and the last visible position within 10
                        // of the end. Example: 20 items with positions 8 to 12 visible gives
                        // lastItem 13, which is above 20 - 10 = 10, so with isLoading false and
                        // lastItemPosition 0 a load starts.
                        if (adapterviewalarm.getCount() >= 15) {
                            if (lastItem > adapterviewalarm.getCount() - 10) {
                                if (isLoading == false) {
                                    if (lastItem > lastItemPosition) {
                                        isLoading = true;
                                        textview.setVisibility(View.GONE);
                                        repeat.setVisibility(View.GONE);
                                        // The page count is raised before the request; viewalarm
                                        // lowers it again if the reply is empty or an error.
                                        partviewalarm = partviewalarm + 1;
                                        String datepm = "";
                                        // The last item's datealarm is the cursor for the next
                                        // page; an empty list would send "".
                                        if (pmsviewalarms.size() > 0) {
                                            StructMatn last = pmsviewalarms.get(pmsviewalarms.size() - 1);
                                            datepm = last.datealarm;
                                        }
                                        paramspartviewalarm = new ArrayList<NameValuePair>();
                                        paramspartviewalarm.add(new BasicNameValuePair("datealarm", datepm));
                                        paramspartviewalarm.add(new BasicNameValuePair("email", G.emails + ""));
                                        paramspartviewalarm.add(new BasicNameValuePair("password", G.passwords + ""));
                                        paramspartviewalarm.add(new BasicNameValuePair("tagalarm", tagalarm + ""));
                                        viewalarm();
                                    }
                                }
                            }
                        }
                    }
                    // Stored on every call, including ones that load nothing, so the direction
                    // test compares consecutive scroll events.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });

            // The retry image is shown only after a "code" reply; tapping it hides the error again
            // and repeats the first-page reset and reload.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmsviewalarms.clear();
                    adapterviewalarm.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partviewalarm = 0;
                    paramspartviewalarm = new ArrayList<NameValuePair>();
                    paramspartviewalarm.add(new BasicNameValuePair("datealarm", "0"));
                    paramspartviewalarm.add(new BasicNameValuePair("email", G.emails + ""));
                    paramspartviewalarm.add(new BasicNameValuePair("password", G.passwords + ""));
                    paramspartviewalarm.add(new BasicNameValuePair("tagalarm", tagalarm + ""));
                    viewalarm();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void viewalarm() {

        try {
            // A first page shows the spinner; later pages show a toast instead, leaving the list
            // visible.
            if (partviewalarm == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {
                G.showCustomToast("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a ...", R.drawable.ic_launcher);
            }
            final Handler mHandler = new Handler();
            // The number is captured before the thread starts; a later call raises requestId, so
            // this reply fails the check below and is ignored.
            final int request = ++requestId;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking network call on the worker thread; the result is handed to the UI
                    // thread as a final local.
                    final String result = Commands.viewalarm(paramspartviewalarm);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply to a request that a newer one has replaced is dropped.
                            if (request != requestId) {
                                return;
                            }
                            try {
                                // "[]" means no more entries. The threshold is set 25 past the
                                // item count, which a scroll cannot reach: with 40 items it
                                // becomes 65 while lastItem can be at most 40, so loading stops
                                // until a reset.
                                if (result.contains("[]")) {
                                    G.showCustomToast("\u06a9\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u06af\u0631\u062f\u06cc\u062f ...", R.drawable.ic_launcher);
                                    lastItemPosition = adapterviewalarm.getCount() + 25;
                                    if (partviewalarm > 0) {
                                        partviewalarm = partviewalarm - 1;
                                    }
                                }
                                // Any reply containing "u" is parsed as a JSON array, and each
                                // object's short keys are copied into a new StructMatn appended in
                                // order. A JSONException on any object stops the loop: objects
                                // already appended stay, but notifyDataSetChanged is skipped.
                                if (result.contains("u")) {
                                    JSONArray jjj;
                                    try {
                                        jjj = new JSONArray(result);
                                        for (int e = 0; e < jjj.length(); e++) {
                                            JSONObject jj = jjj.getJSONObject(e);
                                            pmsviewalarm = new StructMatn();
                                            pmsviewalarm.userid = jj.getInt("u");
                                            pmsviewalarm.username = jj.getString("un");
                                            pmsviewalarm.imageuser = jj.getString("iu");
                                            pmsviewalarm.karbar = jj.getInt("k");
                                            pmsviewalarm.kusername = jj.getString("ku");
                                            pmsviewalarm.kimageuser = jj.getString("ki");
                                            pmsviewalarm.pmid = jj.getInt("p");
                                            pmsviewalarm.tagid = jj.getInt("t");
                                            pmsviewalarm.datealarm = jj.getString("d");
                                            pmsviewalarm.datenow = jj.getString("dn");
                                            pmsviewalarm.lastlogin = jj.getString("ll");
                                            pmsviewalarm.colorbox = jj.getInt("cb");
                                            pmsviewalarm.colortxt = jj.getInt("ct");
                                            pmsviewalarm.storyid = jj.getInt("si");
                                            pmsviewalarm.dateexp = jj.getString("dep");
                                            pmsviewalarm.view = jj.getInt("v");
                                            pmsviewalarms.add(pmsviewalarm);
                                        }
                                        adapterviewalarm.notifyDataSetChanged();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // A "code" reply shows the error text with the retry image and
                                // undoes the page increment from onScroll, so the next scroll asks
                                // for the same page.
                                if (result.contains("code")) {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String str = "\u0639\u062f\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!";
                                    textview.setText(str);
                                    if (partviewalarm > 0) {
                                        partviewalarm = partviewalarm - 1;
                                    }
                                }
                                // Runs for every reply that passes the requestId check, whatever
                                // its content, so the spinner and the scroll lock are always
                                // released; an exception earlier in this block skips it.
                                loading.setVisibility(View.GONE);
                                isLoading = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the seen range and, on "setalarmok", refreshes Main's cached counters, coin value,
     * menu labels and badge from the first object of the returned array. Main sends it too when it
     * opens, with no range, to show the counts.
     */
    static void setalarm(String datealarm1, String datealarm2, int tagalarm, final SharedPreferences.Editor editor) {
        // Final so the worker thread can read it; the two dates mark the range of loaded items,
        // and both are empty when nothing was loaded.
        final ArrayList<NameValuePair> paramssetalarm = new ArrayList<NameValuePair>();
        paramssetalarm.add(new BasicNameValuePair("email", G.emails + ""));
        paramssetalarm.add(new BasicNameValuePair("password", G.passwords + ""));
        paramssetalarm.add(new BasicNameValuePair("datealarm1", datealarm1));
        paramssetalarm.add(new BasicNameValuePair("datealarm2", datealarm2));
        paramssetalarm.add(new BasicNameValuePair("tagalarm", tagalarm + ""));
        try {
            // Bound to the calling thread's Looper, so setalarm must be called from a thread that
            // has one, as onDestroy does on the UI thread.
            final Handler mHandler = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reply is read afterwards from the static Commands.resultsetalarm on the
                    // UI thread, not returned by this call.
                    Commands.setalarm(paramssetalarm);
                    mHandler.post(new Runnable() {
                        private String co;
                        @Override
                        public void run() {
                            try {
                                if (Commands.resultsetalarm.contains("setalarmok")) {
                                    Main.tagviewalarm = 1;
                                    JSONArray jjj = null;
                                    try {
                                        jjj = new JSONArray(Commands.resultsetalarm);
                                        JSONObject jj = jjj.getJSONObject(0);
                                        // The twelve counts come from keys t0 to t11 of the first
                                        // array object. If any key is missing, getInt throws, and
                                        // everything below, including the prefs writes and the
                                        // menu rebuild, is skipped.
                                        int kol = jj.getInt("t0");
                                        int nazarCount = jj.getInt("t1");
                                        int direct = jj.getInt("t2");
                                        int bardasht = jj.getInt("t3");
                                        int blockCount = jj.getInt("t4");
                                        int followCount = jj.getInt("t5");
                                        int likeCount = jj.getInt("t6");
                                        int khatabCount = jj.getInt("t7");
                                        int linkCount = jj.getInt("t8");
                                        int money = jj.getInt("t9");
                                        int madadh = jj.getInt("t10");
                                        int hodie = jj.getInt("t11");
                                        try {
                                            // If armorEncrypt or reading "co" throws, the
                                            // exception is printed and co keeps its value, which
                                            // is null because each posted runnable is a new
                                            // instance.
                                            co = G.crypto.armorEncrypt(jj.getString("co"));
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
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Both values are staged on the editor from onDestroy;
                                        // apply writes them to disk in the background.
                                        editor.putInt("mmm", jj.getInt("ad"));
                                        editor.putString("kjkj", co);
                                        editor.apply();
                                        G.coin = jj.getInt("co");
                                        G.end_rooh = jj.getString("er");
                                        G.act_rooh = jj.getInt("ar");
                                        G.admins = jj.getInt("ad");
                                        // The single & evaluates both sides, so G.timecheck runs
                                        // even when act_rooh is not 1. The logo changes only when
                                        // both sides are true.
                                        if (G.act_rooh == 1 & G.timecheck(G.end_rooh)) {
                                            Main.logomainpage.setImageResource(R.drawable.icn_rooh);
                                        } else {
                                            Main.logomainpage.setImageResource(R.drawable.ic_launcher);
                                        }
                                        // removeAll with the list itself empties it; the twelve
                                        // labels are then rebuilt in t0 to t11 order, each with
                                        // its count in parentheses, and the adapter is set again
                                        // so the menu redraws.
                                        Main.menualarm.removeAll(Main.menualarm);
                                        Main.menualarm.add("\u0645\u0634\u0627\u0647\u062f\u0647 \u0647\u0645\u0647 \u0627\u0639\u0644\u0627\u0646\u0627\u062a  (" + kol + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u0646\u0638\u0631 \u0628\u0647 \u062a\u0644\u06af\u0631\u0627\u0641  (" + nazarCount + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u067e\u06cc\u0627\u0645 \u062e\u0635\u0648\u0635\u06cc  (" + direct + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u067e\u06cc\u0627\u0645 \u0639\u0645\u0648\u0645\u06cc  (" + bardasht + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u0644\u06cc\u0633\u062a \u0633\u06cc\u0627\u0647  (" + blockCount + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u067e\u06cc\u0631\u0648\u06cc  (" + followCount + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u0644\u0627\u06cc\u06a9  (" + likeCount + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062e\u0637\u0627\u0628  (" + khatabCount + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u0644\u06cc\u0646\u06a9 \u0628\u0647 \u062a\u0644\u06af\u0631\u0627\u0641  (" + linkCount + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0633\u06a9\u0647  (" + money + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062d\u0645\u0627\u06cc\u062a \u0627\u0632 \u067e\u0633\u062a  (" + madadh + ")");
                                        Main.menualarm.add("\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0647\u062f\u06cc\u0647  (" + hodie + ")");
                                        Main.alarm.setAdapter(Main.itemalarm);
                                        // Badge rule: a count of 0 or below hides it, 1 to 999
                                        // shows the number, and anything larger shows "+999". For
                                        // example, kol 1500 gives "+999" and kol 7 gives "7".
                                        if (kol <= 999) {
                                            if (kol > 0) {
                                                Main.alarmtext.setVisibility(View.VISIBLE);
                                                Main.alarmtext.setText(kol + "");
                                            } else {
                                                Main.alarmtext.setVisibility(View.GONE);
                                            }
                                        } else {
                                            Main.alarmtext.setVisibility(View.VISIBLE);
                                            Main.alarmtext.setText("+999");
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes directly without calling super; onDestroy still runs afterwards and reports the
     * loaded range through setalarm.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }
}
