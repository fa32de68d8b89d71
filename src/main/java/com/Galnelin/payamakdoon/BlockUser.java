/*
 * Shows the user's block list as a pull-to-refresh list loaded page by page from the server, with
 * the user's picture loaded into userax. onCreate reads the picture name from the intent, sets up
 * the views and asks for page 0. The refresh gesture, scrolling near the end and the retry icon
 * each rebuild paramspartBlock and call blockuser. blockuser runs Commands.blockuser on a worker
 * thread and, on the UI thread, parses the reply into StructNazar entries appended to pmsblocks,
 * the adapter's list. partBlock, lastItemPosition, isLoading and requestId are shared by these
 * paths and decide the next page and whether a reply still applies.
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

public class BlockUser extends ActionBarApplication {

    private PullToRefreshListView lstBlock;
    /**
     * List behind adapterBlock; it is changed only on the UI thread, each time followed by
     * notifyDataSetChanged.
     */
    private ArrayList<StructNazar> pmsblocks = new ArrayList<>();
    private StructNazar pmsblock;
    /**
     * partBlock is the zero-based page sent as "part"; lastItemPosition is what the last visible
     * position must exceed before the next page is fetched.
     */
    private int lastItemPosition = 0, partBlock = 0;
    /**
     * Raised on each blockuser call so a reply can tell whether a newer request has replaced it.
     */
    private int requestId = 0;
    /**
     * True from a scroll-started request until its reply is handled, which stops page loads from
     * overlapping.
     */
    private boolean isLoading = false;
    private GifMovieView loading;
    private TextView textview;
    private ImageView repeat;
    private ArrayList<NameValuePair> paramspartBlock;
    private ArrayAdapter adapterBlock;
    private String imageusers, image_url;
    private ImageLoaderSmall imguser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_frag);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, BlockUser.this,1);
        try {

            boolean notimg, notimgs;
            Bundle bundle = getIntent().getExtras();
            // Reads the "userimage" extra from the intent; the bundle must be present.
            notimg = bundle.getString("userimage") != null;
            // Because "".equals(null) is false, this test alone would accept a missing extra, so
            // it is combined with the null check and both must hold for the extra to be used.
            notimgs = !"".equals(bundle.getString("userimage"));
            if (notimg & notimgs) {
                imageusers = bundle.getString("userimage");
            } else {
                imageusers = "";
            }
            setActionBar3("لیست سیاه");
            imguser = new ImageLoaderSmall(G.currentActivity);

            // A non-empty picture name is appended to G.DOWNLOADUSER; otherwise the fixed
            // G.USERPIC address is loaded.
            if (!imageusers.equals("")) {
                image_url = G.DOWNLOADUSER + imageusers;
                imguser.DisplayImage(image_url, userax);
            } else {
                image_url = G.USERPIC;
                imguser.DisplayImage(image_url, userax);
            }
            loading = (GifMovieView) findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            // Stays hidden until blockuser asks for page 0.
            loading.setVisibility(View.GONE);

            lstBlock = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_blockuser);
            adapterBlock = new AdapterBlock(pmsblocks);
            lstBlock.setAdapter(adapterBlock);
            textview = (TextView) findViewById(R.id.textView);
            repeat = (ImageView) findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            pmsblocks.clear();
            lastItemPosition = 0;
            partBlock = 0;
            // Page 0 request with the stored email and password; each later request replaces this
            // list before calling blockuser, whose worker thread reads the field when it runs.
            paramspartBlock = new ArrayList<>();
            paramspartBlock.add(new BasicNameValuePair("part", "" + partBlock));
            paramspartBlock.add(new BasicNameValuePair("email", "" + G.emails));
            paramspartBlock.add(new BasicNameValuePair("password", "" + G.passwords));
            blockuser();

            lstBlock.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A refresh empties the list and restarts at page 0; the refresh spinner ends
                    // after a fixed 2000 ms, not when the reply comes back.
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmsblocks.clear();
                    adapterBlock.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partBlock = 0;
                    paramspartBlock = new ArrayList<>();
                    paramspartBlock.add(new BasicNameValuePair("part", "" + partBlock));
                    paramspartBlock.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartBlock.add(new BasicNameValuePair("password", "" + G.passwords));
                    blockuser();

                    lstBlock.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            lstBlock.onRefreshComplete();
                        }
                    }, 2000);
                }
            });
            lstBlock.setOnScrollListener(new AbsListView.OnScrollListener() {

                private int mLastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Only a downward scroll, where the first visible position has grown since the
                    // previous callback, can start a load.
                    if (mLastFirstVisibleItem < firstVisibleItem) {

                        final int lastItem = firstVisibleItem + visibleItemCount;
                        // A load needs at least 15 rows, the position after the last visible row
                        // past count minus 10, and no load already running. Example: 15 rows,
                        // first visible 4 and 8 visible give 12 > 5, so partBlock goes from 0 to
                        // 1.
                        if (adapterBlock.getCount() >= 15
                                && (lastItem > (adapterBlock.getCount() - 10) && !isLoading)) {
                            // After a reply with rows, lastItemPosition holds the count before the
                            // new rows; after an empty reply it is count plus 25, which stops
                            // paging until a refresh or retry sets it back to 0.
                            if (lastItem > lastItemPosition) {
                                isLoading = true;
                                textview.setVisibility(View.GONE);
                                repeat.setVisibility(View.GONE);
                                partBlock++;
                                paramspartBlock = new ArrayList<>();
                                paramspartBlock.add(new BasicNameValuePair("part", "" + partBlock));
                                paramspartBlock.add(new BasicNameValuePair("email", "" + G.emails));
                                paramspartBlock.add(new BasicNameValuePair("password", "" + G.passwords));
                                blockuser();
                            }
                        }
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });

            // The retry icon, shown after a failed reply, restarts from page 0 like a refresh.
            repeat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    pmsblocks.clear();
                    adapterBlock.notifyDataSetChanged();
                    lastItemPosition = 0;
                    partBlock = 0;
                    paramspartBlock = new ArrayList<>();
                    paramspartBlock.add(new BasicNameValuePair("part", "" + partBlock));
                    paramspartBlock.add(new BasicNameValuePair("email", "" + G.emails));
                    paramspartBlock.add(new BasicNameValuePair("password", "" + G.passwords));
                    blockuser();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void blockuser() {
        try {
            // Page 0 shows the full-screen animation; later pages show only a toast.
            if (partBlock == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }
            // The Handler binds to the calling thread's looper, so blockuser must be called on the
            // UI thread for the reply code to touch views there.
            final Handler mHandler = new Handler();
            final int request = ++requestId;
            new Thread(new Runnable() {
                public void run() {

                    final String result = Commands.blockuser(paramspartBlock);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // a reply to a request that a newer one has replaced is dropped
                            if (request != requestId) {
                                return;
                            }
                            // An empty array "[]" ends paging: lastItemPosition moves 25 past the
                            // count, so 30 rows give 55, and partBlock steps back to the last page
                            // that had rows.
                            if (result.contains("[]")) {
                                G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                lastItemPosition = adapterBlock.getCount() + 25;
                                if (partBlock > 0) {
                                    partBlock--;
                                }
                            }
                            // Any reply containing the letter "u" is parsed as a JSON array; if
                            // parsing fails, the JSONException is caught and nothing is added, and
                            // the reply still goes on to the "code" check below.
                            if (result.contains("u")) {
                                lastItemPosition = adapterBlock.getCount();

                                JSONArray pm;
                                try {
                                    pm = new JSONArray(result);
                                    for (int i = 0; i < pm.length(); i++) {
                                        JSONObject object = pm.getJSONObject(i);
                                        // Each key of the element is copied into a fresh
                                        // StructNazar; getInt and getString throw JSONException if
                                        // a key is absent, which ends the loop.
                                        pmsblock = new StructNazar();

                                        pmsblock.userid = object.getInt("u");
                                        pmsblock.username = object.getString("un");
                                        pmsblock.imageuser = object.getString("iu");
                                        pmsblock.datenow = object.getString("dn");
                                        pmsblock.lastlogin = object.getString("ll");
                                        pmsblock.colorbox = object.getInt("cb");
                                        pmsblock.colortxt = object.getInt("ct");
                                        pmsblock.idfont = object.getInt("ef");
                                        pmsblock.storyid = object.getInt("si");
                                        pmsblock.dateexp = object.getString("dep");

                                        pmsblocks.add(pmsblock);
                                    }
                                    adapterBlock.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A reply containing "code" counts as a failure: the message and retry
                            // icon show, and partBlock is rolled back so the same page is
                            // requested again.
                            if (result.contains("code")) {
                                textview.setVisibility(View.VISIBLE);
                                repeat.setVisibility(View.VISIBLE);
                                String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                textview.setText(text);
                                if (partBlock > 0) {
                                    partBlock--;
                                }
                            }
                            // Runs after every handled reply, so the animation hides and paging
                            // reopens whichever branch matched.
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without running the default handling.
        finish();
    }
}
