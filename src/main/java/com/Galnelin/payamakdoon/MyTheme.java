/*
 * Shows a grid of themes fetched from the server with the stored email and password, one page
 * ("part") at a time. onCreate sets up the views and sends the request for part 0. It also
 * installs a scroll listener that asks for the next part and a retry button that starts again from
 * part 0. ThemeData calls Commands.themedata on a worker thread with whatever paramsupport holds
 * at that moment, then posts the response back through a Handler, where theme objects are added to
 * themeData and the adapter is refreshed. The fields part, lastItemPosition and isLoading are
 * shared between the scroll listener and the posted result code, and together they decide whether
 * another page may be requested.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTheme extends ActionBarApplication {
    private TextView textview, storetheme, mytheme;
    private ImageView repeat;
    private GifMovieView loading;
    private GridView themeView;
    private ThemeAdapter themeAdapter;
    private ArrayList<ThemeItem> themeData;
    /**
     * part is the zero-based page index sent as the "part" parameter. lastItemPosition is a
     * threshold that the last visible position must pass before another page is requested, and it
     * is raised far past the list end when a page comes back empty.
     */
    private int part, lastItemPosition;
    private ArrayList<NameValuePair> paramsupport;
    /**
     * isLoading is set by the scroll listener before a page request and cleared only by the posted
     * result code, so at most one scroll-triggered request is pending at a time. The first load
     * and retries do not check it.
     */
    private boolean isLoading = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that any theme it applies is in effect
        // when the layout is inflated.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themeview_gridview);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, MyTheme.this, 1);
        setActionBar2("تم های من");
        loading = (GifMovieView) this.findViewById(R.id.loading);
        loading.setMovieResource(R.drawable.loading);

        textview = (TextView) this.findViewById(R.id.textView);
        textview.setTypeface(G.sansl);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        repeat = (ImageView) this.findViewById(R.id.repeat);

        // All status views start hidden. ThemeData shows the loading animation only for part 0,
        // and the error text and retry button appear only when a response contains "code".
        loading.setVisibility(View.GONE);
        textview.setVisibility(View.GONE);
        repeat.setVisibility(View.GONE);


        mytheme = (TextView) this.findViewById(R.id.mytheme);
        mytheme.setTypeface(G.sansl);
        mytheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        storetheme = (TextView) this.findViewById(R.id.storetheme);
        storetheme.setTypeface(G.sansl);
        storetheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The mytheme tab is hidden on this screen. Tapping storetheme finishes this activity and
        // starts ThemeView with FLAG_ACTIVITY_NEW_TASK in its place.
        mytheme.setVisibility(View.GONE);
        storetheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(MyTheme.this, ThemeView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        themeView = (GridView) this.findViewById(R.id.themeView);
        themeData = new ArrayList<>();
        themeAdapter = new ThemeAdapter(themeData);
        themeView.setAdapter(themeAdapter);

        // Paging starts from an empty list at part 0. paramsupport has to be built before
        // ThemeData, because the worker thread reads the field when it runs.
        themeData.clear();
        lastItemPosition = 0;
        part = 0;
        paramsupport = new ArrayList<>();
        paramsupport.add(new
                BasicNameValuePair("email", G.emails));
        paramsupport.add(new
                BasicNameValuePair("password", G.passwords));
        paramsupport.add(new
                BasicNameValuePair("part", "" + part));
        paramsupport.add(new
                BasicNameValuePair("tag", "1"));

        ThemeData();

        themeView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the previous first visible index, so only a downward scroll (index increasing)
            // can trigger a load.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When scrolling down near the end of the list, request the next page
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    int LastItem = firstVisibleItem + visibleItemCount;
                    // Example: with 30 items loaded, the first visible row at 18 and 6 rows
                    // showing, LastItem is 24, which is above 30 - 9 = 21. If lastItemPosition is
                    // still 0 and nothing is loading, part 1 is requested. A list holding fewer
                    // than 30 items never pages.
                    if (themeAdapter.getCount() >= 30 && LastItem > themeAdapter.getCount() - 9 && !isLoading && LastItem > lastItemPosition) {
                        isLoading = true;
                        textview.setVisibility(View.GONE);
                        repeat.setVisibility(View.GONE);
                        // part is advanced before the request.
                        part = part + 1;
                        // Builds a new parameter list carrying the raised part value, which
                        // ThemeData then sends.
                        paramsupport = new ArrayList<>();
                        paramsupport.add(new
                                BasicNameValuePair("email", G.emails));
                        paramsupport.add(new
                                BasicNameValuePair("password", G.passwords));
                        paramsupport.add(new
                                BasicNameValuePair("part", "" + part));
                        paramsupport.add(new
                                BasicNameValuePair("tag", "1"));
                        ThemeData();
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textview.setVisibility(View.GONE);
                repeat.setVisibility(View.GONE);

                // Retry empties the grid and resets part and lastItemPosition to 0. This also
                // undoes the stop threshold set by an earlier empty page, so paging can resume.
                themeData.clear();
                themeAdapter.notifyDataSetChanged();
                lastItemPosition = 0;
                part = 0;
                paramsupport = new ArrayList<>();
                paramsupport.add(new
                        BasicNameValuePair("email", G.emails));
                paramsupport.add(new
                        BasicNameValuePair("password", G.passwords));
                paramsupport.add(new
                        BasicNameValuePair("part", "" + part));
                paramsupport.add(new
                        BasicNameValuePair("tag", "1"));

                ThemeData();
            }
        });
    }


    /**
     * Shows the full-screen loading view for part 0 and a toast for later parts, then sends
     * paramsupport off the UI thread. The Handler is created on the calling thread, which is the
     * UI thread for every caller here, so the posted Runnable runs there.
     */
    private void ThemeData() {
        try {
            if (part == 0) {
                loading.setVisibility(View.VISIBLE);
            } else {
                G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
            }
            final Handler mHandler = new Handler();
            Thread t = new Thread(new Runnable() {
                public void run() {
                    // Commands.themedata blocks this worker thread. Its result is used only inside
                    // the Runnable posted below.
                    final String result = Commands.themedata(paramsupport);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // These substring checks are independent, so one response can
                                // match more than one of them. An empty page steps part back, so
                                // the next scroll asks for the same part again; for example, an
                                // empty part 3 sets part to 2, and the next trigger raises it back
                                // to 3.
                                if (result.contains("[]")) {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                    // No more pages: push the threshold past the list end to stop paging
                                    lastItemPosition = themeAdapter.getCount() + 25;
                                    if (part > 0) {
                                        part = part - 1;
                                    }
                                }

                                // Only a response containing the escaped "\/Themes\/" path is
                                // parsed as a JSON array. Each object's adrees is prefixed with
                                // G.DOWNLOADTHEME. A JSONException stops the loop, but items
                                // already added stay in themeData.
                                if (result.contains("\\/Themes\\/")) {
                                    try {
                                        JSONArray pm = new JSONArray(result);
                                        for (int i = 0; i < pm.length(); i++) {
                                            JSONObject object = pm.getJSONObject(i);
                                            ThemeItem themeitem = new ThemeItem();
                                            themeitem.id = object.getInt("id");
                                            themeitem.name = object.getString("name");
                                            themeitem.adrees = G.DOWNLOADTHEME + object.getString("adrees");
                                            themeitem.price = object.getInt("price");
                                            themeitem.userbuy = object.getInt("userbuy");
                                            themeitem.active = object.getInt("active");
                                            themeitem.buys = object.getInt("buys");
                                            themeData.add(themeitem);
                                        }
                                        themeAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Any response containing "code" is treated as a failure: it shows
                                // the error text and retry button and steps part back, so the same
                                // part is requested again.
                                if (result.contains("code")) {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                                    textview.setText(text);
                                    if (part > 0) {
                                        part = part - 1;
                                    }
                                }

                                // Runs after every response that reaches this point, clearing
                                // isLoading so scrolling can trigger the next request.
                                loading.setVisibility(View.GONE);
                                isLoading = false;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
