/*
 * Shows a paged list of texts the current user has liked, fetched from a server through
 * Commands.readlike. onCreateView builds the views, binds an AdapterPm to the shared list pmsv,
 * prepares request parameters for part 0 and calls readlike. A scroll listener requests the next
 * part as the user nears the end, and a retry button clears everything and reloads from part 0.
 * readlike runs the request on a background thread and then, on the main thread, reads
 * Commands.resultlikeon to detect an empty page, parse items, or show an error. pl_part,
 * pl_isLoading, pl_lastItemPosition and paramslikeon are shared between these paths.
 */
package com.Galnelin.payamakdoon;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

/**
 * Fragment whose paging state lives in fields, so it is kept while the fragment instance exists,
 * even when its view is rebuilt.
 */
public class LikeOn extends Fragment {
    private View         likeon;
    private ListView     lstlikeon;
    private TextView     textview;
    private ImageView    repeat;
    private GifMovieView loading;

    /**
     * User id copied from G.userids in onCreateView and sent as "myid" with every request.
     */
    private int myid;
    /**
     * First visible index seen by the previous onScroll call, used to react only to downward
     * scrolling.
     */
    private int mLastFirstVisibleItem = 0;
    /**
     * Page index sent as "part". It is raised before each scroll-triggered load, stepped back when
     * that page is empty or fails so the next attempt asks for it again, and reset to 0 on retry.
     */
    private int pl_part;

    /**
     * Set only by the scroll path before it requests a page and cleared after the response is
     * handled, so a second page request cannot start while one is pending.
     */
    private boolean pl_isLoading      = false;
    /**
     * Scroll threshold: a new page is requested only once the last visible position passes it. It
     * becomes the item count when a page arrives and count + 25 after an empty page.
     */
    private int pl_lastItemPosition = 0;
    private AdapterPm adapterpl;
    /**
     * Rebuilt before every readlike call and read by the background thread.
     */
    private ArrayList<NameValuePair> paramslikeon;
    /**
     * The adapter is built on this same list, so additions or clears appear after
     * notifyDataSetChanged. It is changed only on the main thread.
     */
    private ArrayList<StructMatn> pmsv = new ArrayList<StructMatn>();
    private StructMatn pms;
    private LinearLayout nof;

    /**
     * Inflates and styles the layout, starts the first load, and wires scrolling and retry. Any
     * exception is printed and the possibly partial view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            likeon = inflater.inflate(R.layout.like0nline_frag, container, false);

            nof = (LinearLayout) likeon.findViewById(R.id.nof);
            TextView titr = (TextView) likeon.findViewById(R.id.titr);
            titr.setTypeface(G.sans);
            titr.setTextSize(COMPLEX_UNIT_SP, 14);
            titr.setText("متن پسند شده ای یافت نگردید ...");
            myid = G.userids;
            loading = (GifMovieView) likeon.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);

            textview = (TextView) likeon.findViewById(R.id.textView);
            repeat = (ImageView) likeon.findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(COMPLEX_UNIT_SP, 12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            lstlikeon = (ListView) likeon.findViewById(R.id.listlikeon);
            // The adapter wraps pmsv itself rather than a copy.
            adapterpl = new AdapterPm(pmsv);
            lstlikeon.setAdapter(adapterpl);
            // pmsv outlives the view, so clearing here drops items left from an earlier view of
            // this fragment.
            pmsv.clear();
            pl_lastItemPosition = 0;

            pl_part = 0;
            paramslikeon = new ArrayList<NameValuePair>();
            paramslikeon.add(new BasicNameValuePair("part", "" + pl_part));
            paramslikeon.add(new BasicNameValuePair("myid", "" + myid));
            // The first request sends pmid 0 because no item has been loaded yet.
            paramslikeon.add(new BasicNameValuePair("pmid", "0"));

            readlike();

            lstlikeon.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads are considered only when the first visible index grew, which means the
                    // user is scrolling down.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        // Example: with 20 items, first visible 8 and 5 visible, lastItem is 13 >
                        // 10, so a load starts if none is pending and 13 exceeds the threshold.
                        // Lists under 15 items never trigger paging.
                        if (adapterpl.getCount() >= 15 && lastItem > (adapterpl.getCount() - 10) &&
                                !pl_isLoading && lastItem > pl_lastItemPosition) {
                            pl_isLoading = true;
                            textview.setVisibility(View.GONE);
                            repeat.setVisibility(View.GONE);

                            pl_part = pl_part + 1;

                            // The pmid of the last loaded item goes with the request, or 0 if the
                            // list is empty.
                            int pmidtest = 0;
                            if (pmsv.size() > 0) {
                                StructMatn pmstest = pmsv.get(pmsv.size() - 1);
                                pmidtest = pmstest.pmid;
                            }

                            paramslikeon = new ArrayList<NameValuePair>();
                            paramslikeon.add(new BasicNameValuePair("part", "" + pl_part));
                            paramslikeon.add(new BasicNameValuePair("myid", "" + myid));
                            paramslikeon.add(new BasicNameValuePair("pmid", "" + pmidtest));
                            readlike();
                        }
                    }

                    // Updated on every callback so the next call compares against the latest
                    // position.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });

            // Retry shows the loading animation again because pl_part is 0 when readlike runs.
            repeat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    nof.setVisibility(View.GONE);
                    // The retry starts over from part 0 with an empty list.
                    pmsv.clear();
                    // Empties the visible list at once, before the new response arrives.
                    adapterpl.notifyDataSetChanged();
                    pl_lastItemPosition = 0;
                    pl_part = 0;

                    paramslikeon = new ArrayList<NameValuePair>();
                    paramslikeon.add(new BasicNameValuePair("part", "" + pl_part));
                    paramslikeon.add(new BasicNameValuePair("myid", "" + myid));
                    paramslikeon.add(new BasicNameValuePair("pmid", "0"));
                    readlike();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return likeon;
    }

    /**
     * Shows progress, then calls Commands.readlike with the current paramslikeon on a new thread.
     * The response is handled on the thread that called readlike, which is always the main thread
     * here.
     */
    private void readlike() {
        try {
            // The first part uses the full loading animation. Later parts only show a toast.
            if (pl_part == 0)
                loading.setVisibility(View.VISIBLE);
            else
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);

            // A Handler made with no arguments is bound to the current thread's Looper, so the
            // posted block runs on the main thread and may touch views and pmsv.
            final Handler mHandler = new Handler();
            new Thread(new Runnable() {
                public void run() {
                    // Blocking network call. Its result is read afterwards from the static
                    // Commands.resultlikeon.
                    Commands.readlike(paramslikeon);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // The three checks below are separate ifs, so one response can match
                            // more than one of them.
                            if (Commands.resultlikeon.contains("[]")) {
                                // Empty page: push the threshold past the list so scrolling stops requesting more
                                pl_lastItemPosition = adapterpl.getCount() + 25;
                                // An empty page after items were loaded means the end was reached,
                                // so part is stepped back. With no items at all, the "none found"
                                // panel is shown instead.
                                if (pmsv.size() > 0) {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                    if (pl_part > 0) {
                                        pl_part = pl_part - 1;
                                    }
                                } else {
                                    nof.setVisibility(View.VISIBLE);
                                }
                            }

                            // Any response containing "u" is parsed as a JSON array of items.
                            if (Commands.resultlikeon.contains("u")) {
                                // The threshold is the count before appending. With 20 items it
                                // becomes 20, and after 20 more arrive the next load needs
                                // lastItem above both 20 and 30.
                                pl_lastItemPosition = adapterpl.getCount();
                                JSONArray pm;
                                try {

                                    // If parsing fails partway, items already added stay in pmsv
                                    // and the adapter is still notified.
                                    pm = new JSONArray(Commands.resultlikeon);
                                    for (int i = 0; i < pm.length(); i++) {
                                        JSONObject object = pm.getJSONObject(i);
                                        // A new object is made for each element, so list entries
                                        // are never shared.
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
                                        pms.idfont = object.getInt("ef");
                                        pms.music = object.getString("m");
                                        pms.storyid = object.getInt("si");
                                        pms.dateexp = object.getString("dep");
                                        pmsv.add(pms);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                adapterpl.notifyDataSetChanged();
                            }

                            // On a response containing "code", shows the message and retry button
                            // and steps part back so the failed page is asked for again.
                            if (Commands.resultlikeon.contains("code")) {
                                textview.setVisibility(View.VISIBLE);
                                repeat.setVisibility(View.VISIBLE);
                                String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                textview.setText(text);
                                if (pl_part > 0) {
                                    pl_part = pl_part - 1;
                                }
                            }
                            // Runs whatever the response was, so the loading flag is cleared even
                            // after an error.
                            loading.setVisibility(View.GONE);
                            pl_isLoading = false;
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            // Only exceptions from the setup above are caught here. Exceptions inside the thread
            // are not.
            e.printStackTrace();
        }
    }
}
