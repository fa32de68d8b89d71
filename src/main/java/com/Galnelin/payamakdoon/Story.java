/*
 * Shows a grid of story entries in one of two tabs, each backed by a shared list in G (G.newst or
 * G.newmyst), and keeps the chosen tab in the "Prefs" preferences under "stkol" and "stmy".
 * Loading goes through newst() or myst(): a background thread sends paramsstory to Commands, then
 * a Handler posts parsing of the raw reply string back to the main thread, which appends rows,
 * caches the reply and, on an error reply, shows a retry button and the cached rows. The fields
 * size, index and top carry a reload in place from onResume to that posted callback, which drops
 * the old rows, restores the scroll position and resets size to 0. The first load of each list is
 * gated by G.firstst and G.firstmyst, so tab switches reuse rows already held in G.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows live in G rather than in the fragment, so a recreated view shows them again without a
 * request once G.firstst or G.firstmyst has been set.
 */
public class Story extends Fragment {

    /**
     * Root view inflated in onCreateView and returned from it; it stays null if inflation throws.
     */
    private View newst;
    /**
     * Scratch row used by the parsing loops; each JSON element gets a fresh instance before it is
     * added, so rows already in the list are not overwritten.
     */
    private StructNazar pmsstory;
    private TextView stkol,stmy;
    private int myid;

    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    /**
     * Raw JSON text of the last successfully parsed reply per tab, mirrored in preferences under
     * lastviewst and lastviewmyst and reread as the fallback on an error reply.
     */
    private String lastviewnew,lastviewmy;
    private GridView lstContent;

    /**
     * Tab flags where 1 marks the active tab. The click listeners always set one to 1 and the
     * other to 0 and persist both; onCreateView reads them with defaults 1 and 0, so a first run
     * opens the first tab.
     */
    private int istkol = 0;
    private int istmy = 0;

    /**
     * repeat is the retry button shown together with textview on an error reply; newstkey starts
     * the story sending screen.
     */
    private ImageView repeat, newstkey;
    private TextView textview;
    /**
     * Loading indicator; the code here only ever hides it, at setup, on retry and after each
     * reply.
     */
    private GifMovieView loading;

    /**
     * Request parameters part, okid and userid. They are rebuilt before every load and read by the
     * background thread, so they must be assigned before newst() or myst() is called.
     */
    private ArrayList<NameValuePair> paramsstory;
    /**
     * Adapter over whichever G list the active tab uses; it is replaced on every tab switch, and
     * the load callbacks notify whichever adapter is current when they run.
     */
    private ArrayAdapter adapter;
    /**
     * size is the row count before a reload in place (0 means a plain append load); index and top
     * are the first visible position and its pixel offset taken before that reload. The load
     * callback uses all three and then sets size back to 0.
     */
    private int size = 0, index = 0, top = 0;

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        //جهت بروزرسانی مجدد وقتی به کاربر نمایش داده میشود
        if (isFragmentVisible_ && this.isResumed()) {
            // Calls onResume directly so the refresh also runs when visibility changes while the
            // fragment is already resumed; the hint check inside onResume then lets it through.
            this.onResume();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, so a fragment resumed off screen sends no request;
        // setUserVisibleHint calls back in once it becomes visible.
        if (this.getUserVisibleHint()) {
            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            // Scroll position is captured before the reload so the callback can return to the same
            // row. top is the first child's offset below the padding, or 0 when no child is laid
            // out.
            index = lstContent.getFirstVisiblePosition();
            View v = lstContent.getChildAt(0);
            top = (v == null) ? 0 : (v.getTop() - lstContent.getPaddingTop());

            // Only a list that already has rows is reloaded. size records that count so the
            // callback drops exactly those old rows after appending the fresh first page; an empty
            // list is left to vazifekol or the retry button.
            if (istkol == 1){
                size = G.newst.size();
                if (size > 0){
                    // The part counter goes back to 0 so the request fetches the first page again.
                    G.partstorytedkol = 0;
                    paramsstory = new ArrayList<NameValuePair>();
                    paramsstory.add(new BasicNameValuePair("part", "" + G.partstorytedkol));
                    paramsstory.add(new BasicNameValuePair("okid", "ok"));
                    paramsstory.add(new BasicNameValuePair("userid", "" + myid));
                    newst();
                }
            }
            // Checked separately from the first tab; because the listeners keep one flag at 1,
            // normally only one branch runs and size ends up as that tab's row count.
            if (istmy == 1){
                size = G.newmyst.size();
                if (size > 0){
                    G.partstorytedmy = 0;
                    paramsstory = new ArrayList<NameValuePair>();
                    paramsstory.add(new BasicNameValuePair("part", "" + G.partstorytedmy));
                    paramsstory.add(new BasicNameValuePair("okid", "ok"));
                    paramsstory.add(new BasicNameValuePair("userid", "" + myid));
                    myst();
                }
            }

            // size still holds the count set above, since the callback that resets it is posted
            // later on this same thread, so the toast shows only when a reload was actually
            // started.
            if (size > 0)
                G.showCustomToast("لیست داستان بروزرسانی گردید",R.drawable.ic_launcher);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups and listener setup share one try; any exception is printed and the
        // method still returns newst, which is null if inflation failed and otherwise a view whose
        // setup may be partial.
        try {
            newst = inflater.inflate(R.layout.story_frag, container, false);

            stkol = (TextView)newst.findViewById(R.id.stkol);
            stmy = (TextView)newst.findViewById(R.id.stmy);

            stkol.setTypeface(G.sansm);
            stkol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            stmy.setTypeface(G.sansm);
            stmy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // Same preferences file that the load callbacks write the cached replies into.
            shared = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            // myid is copied once here; a later change to G.userids is not seen by requests from
            // this view.
            myid = G.userids;
            lastviewnew = shared.getString("lastviewst", "");
            lastviewmy = shared.getString("lastviewmyst", "");

            lstContent = (GridView) newst.findViewById(R.id.pull_to_refresh_listst);
            istkol = shared.getInt("stkol", 1);
            istmy = shared.getInt("stmy", 0);

            textview = (TextView) newst.findViewById(R.id.textView);
            repeat = (ImageView) newst.findViewById(R.id.repeat);
            newstkey = (ImageView) newst.findViewById(R.id.newst);

            textview.setTypeface(G.sansl);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);

            loading = (GifMovieView) newst.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);

            // Both tabs are first painted as inactive, then the branch for the active one repaints
            // it dark with light text.
            stkol.setBackgroundColor(G.DefaultText);
            stmy.setBackgroundColor(G.DefaultText);
            stkol.setTextColor(G.DefaultTheme);
            stmy.setTextColor(G.DefaultTheme);

            if (istkol == 1)
            {
                stkol.setBackgroundColor(G.DefaultDark);
                stmy.setBackgroundColor(G.DefaultText);
                stkol.setTextColor(G.DefaultText);
                stmy.setTextColor(G.DefaultTheme);
                // adapter is attached to the grid only after vazifekol may start a load; that
                // still precedes any reply handling, since the callback is posted to this same
                // main thread and cannot run until onCreateView returns.
                adapter = new AdapterStoryTed(G.newst);

                // Resetting size to 0 marks any load started here as a plain append, not a reload
                // in place.
                size = 0;
                index = 0;
                top = 0;
                vazifekol();
            }

            if (istmy == 1)
            {
                stkol.setBackgroundColor(G.DefaultText);
                stmy.setBackgroundColor(G.DefaultDark);
                stmy.setTextColor(G.DefaultText);
                stkol.setTextColor(G.DefaultTheme);
                adapter = new AdapterStoryTed(G.newmyst);

                size = 0;
                index = 0;
                top = 0;
                vazifemy();
            }

            // Attaching after both branches gives the grid whichever adapter the active tab chose.
            lstContent.setAdapter(adapter);

            stkol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stkol.setBackgroundColor(G.DefaultDark);
                    stmy.setBackgroundColor(G.DefaultText);
                    stkol.setTextColor(G.DefaultText);
                    stmy.setTextColor(G.DefaultTheme);
                    // Exactly one tab flag is set and both are written, so the next onCreateView
                    // restores this tab.
                    istkol = 1;
                    istmy = 0;
                    // apply writes asynchronously; the in-memory flags are already set, so this
                    // view does not depend on the write finishing.
                    editor = shared.edit();
                    editor.putInt("stkol", istkol);
                    editor.putInt("stmy", istmy);
                    editor.apply();
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    // A new adapter over the first tab's G list is attached before any load, so
                    // rows already held in G show at once.
                    adapter = new AdapterStoryTed(G.newst);
                    lstContent.setAdapter(adapter);
                    size = 0;
                    index = 0;
                    top = 0;
                    // Loads only if this list has never been loaded; otherwise the held rows stay
                    // and no request goes out.
                    vazifekol();
                }
            });

            // Mirror of the first tab's listener for G.newmyst and vazifemy.
            stmy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    stkol.setBackgroundColor(G.DefaultText);
                    stmy.setBackgroundColor(G.DefaultDark);
                    stmy.setTextColor(G.DefaultText);
                    stkol.setTextColor(G.DefaultTheme);
                    istkol = 0;
                    istmy = 1;
                    editor = shared.edit();
                    editor.putInt("stkol", istkol);
                    editor.putInt("stmy", istmy);
                    editor.apply();
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    adapter = new AdapterStoryTed(G.newmyst);
                    lstContent.setAdapter(adapter);
                    size = 0;
                    index = 0;
                    top = 0;
                    vazifemy();
                }
            });

            // Retry clears the active list and part counter so the reload starts from the first
            // page with size 0, which also lets the error path fall back to the cached reply.
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    textview.setVisibility(View.GONE);
                    repeat.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    size = 0;
                    index = 0;
                    top = 0;

                    if (istkol == 1){
                        // Clearing before the request leaves the grid empty until the reply
                        // arrives, instead of trimming old rows afterwards.
                        G.newst.clear();
                        G.partstorytedkol = 0;
                        paramsstory = new ArrayList<NameValuePair>();
                        paramsstory.add(new BasicNameValuePair("part", "" + G.partstorytedkol));
                        paramsstory.add(new BasicNameValuePair("okid", "ok"));
                        paramsstory.add(new BasicNameValuePair("userid", "" + myid));
                        newst();
                    }
                    if (istmy == 1){
                        G.newmyst.clear();
                        G.partstorytedmy = 0;
                        paramsstory = new ArrayList<NameValuePair>();
                        paramsstory.add(new BasicNameValuePair("part", "" + G.partstorytedmy));
                        paramsstory.add(new BasicNameValuePair("okid", "ok"));
                        paramsstory.add(new BasicNameValuePair("userid", "" + myid));
                        myst();
                    }
                }
            });

            //جایی که با دکمه کلیک داستان جدید اول صفحه هست //
            newstkey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //اگر کاربر کاربر وارد حساب کاربری خود شده باشد //
                    if (((G.emails.equals("") ? false : true) & (G.passwords.equals("") ? false : true))){

                        //بررسی حداقل امتیاز برای ارسال استوری //
                        if (G.points >= 300000){
                            // Reached only when both G.emails and G.passwords are non-empty (the
                            // non-short-circuit & evaluates both equals calls, so neither may be
                            // null) and G.points is at least 300000; for example 299999 shows the
                            // minimum-points toast instead.
                            Intent newstory = new Intent(getActivity(),StorySend.class);
                            newstory.putExtra("mimeType","none");
                            newstory.putExtra("mimeId","0");
                            newstory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(newstory);
                        }
                        else
                            G.showCustomToast(" حداقل امتیاز برای ارسال استوری ، همراه کافه تلگراف ("+300000+") میباشد  !!!",R.drawable.ic_launcher);
                    }
                    else
                        G.showCustomToast("برای ارسال استوری ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newst;
    }

    /**
     * Gates the first tab's first load on the global G.firstst flag, which is set before the
     * request, so later views and tab switches reuse G.newst instead of reloading, even if that
     * first request fails.
     */
    private void vazifekol(){
        // only loaded on first display of this list
        if (G.firstst == 0) {
            G.firstst = 1;
            // The list and the part counter are reset together, so the request asks for part 0 and
            // its rows start an empty list.
            G.newst.clear();
            G.partstorytedkol = 0;
            paramsstory = new ArrayList<NameValuePair>();
            paramsstory.add(new BasicNameValuePair("part", "" + G.partstorytedkol));
            paramsstory.add(new BasicNameValuePair("okid", "ok"));
            paramsstory.add(new BasicNameValuePair("userid", "" + myid));
            newst();
        }
    }

    /**
     * Same gate for the second tab, using G.firstmyst, G.newmyst and G.partstorytedmy.
     */
    private void vazifemy(){
        // only loaded on first display of this list
        if (G.firstmyst == 0) {
            G.firstmyst = 1;
            G.newmyst.clear();
            G.partstorytedmy = 0;
            paramsstory = new ArrayList<NameValuePair>();
            paramsstory.add(new BasicNameValuePair("part", "" + G.partstorytedmy));
            paramsstory.add(new BasicNameValuePair("okid", "ok"));
            paramsstory.add(new BasicNameValuePair("userid", "" + myid));
            myst();
        }
    }

    /**
     * Requests the current paramsstory page for the first tab off the main thread and applies the
     * reply to G.newst on the main thread.
     */
    private void newst(){

        // Bound to the calling thread's Looper; every caller here runs on the main thread, so the
        // posted parsing touches views there.
        final Handler mHandler = new Handler();

        try {
            //جهت بروزرسانی در پس زمینه است
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks this worker thread until Commands has a reply; the result is read
                    // from the static Commands.resultreadst rather than returned, so it holds the
                    // reply of the most recent readst call.
                    Commands.readst(paramsstory);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object;
                            JSONArray pm;

                            try {

                                // Outcomes are tested by substring and are not exclusive: "[]"
                                // gives the end-of-data toast, any reply containing "u" is parsed
                                // as rows and any containing "code" takes the error path, so one
                                // reply can match more than one.
                                if (Commands.resultreadst.contains("[]")) {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                }

                                if (Commands.resultreadst.contains("u")) {
                                    try {
                                        // Parsing comes before the cache write, so a reply that
                                        // contains "u" but is not a JSON array throws here and
                                        // leaves the saved copy untouched.
                                        pm = new JSONArray(Commands.resultreadst);

                                        // Each parsed page overwrites the cache, so it holds only
                                        // the most recently received page, not the whole list.
                                        lastviewnew = Commands.resultreadst;
                                        editor = shared.edit();
                                        editor.putString("lastviewst", lastviewnew);
                                        editor.apply();

                                        // Each element becomes one StructNazar; a missing key
                                        // throws JSONException, which ends the loop with the rows
                                        // before it already added.
                                        for (int k = 0; k < pm.length(); k++) {
                                            object = pm.getJSONObject(k);
                                            pmsstory = new StructNazar();
                                            pmsstory.userid = object.getInt("u");
                                            pmsstory.username = object.getString("un");
                                            pmsstory.imageuser = object.getString("iu");
                                            pmsstory.datesend = object.getString("ds");
                                            pmsstory.datenow = object.getString("dn");
                                            pmsstory.followid = object.getInt("f");
                                            pmsstory.lastlogin = object.getString("ll");
                                            pmsstory.colorbox = object.getInt("cb");
                                            pmsstory.colortxt = object.getInt("ct");
                                            pmsstory.idfont = object.getInt("ef");
                                            pmsstory.points = object.getInt("st");
                                            pmsstory.admin = object.getInt("sv");
                                            // pmid 1 tags rows from this tab; myst tags its rows
                                            // 2.
                                            pmsstory.pmid = 1;
                                            G.newst.add(pmsstory);
                                            adapter.notifyDataSetChanged();
                                        }

                                        // size > 0 means a reload in place from onResume: the
                                        // fresh page was appended after the old rows, so removing
                                        // the first size rows leaves only the fresh ones. Example:
                                        // 20 old rows plus 25 fresh gives 45, and 20 removals
                                        // leave 25.
                                        if (size > 0){
                                            for (int k = 0; k < size; k++){
                                                G.newst.remove(0);
                                                adapter.notifyDataSetChanged();
                                            }

                                            // suzi is how much the list grew or shrank. With the
                                            // example above, 25 - 20 = 5, so first visible
                                            // position 10 is restored as 15; with only 5 fresh
                                            // rows suzi is -15, index 3 would give -12, so suzi
                                            // becomes 0 and position 3 is kept.
                                            int suzi;
                                            int index_toosh = G.newst.size();
                                            suzi = index_toosh - size;

                                            if (index + suzi < 0)
                                                suzi = 0;

                                            // API 21 and up restore the shifted position together
                                            // with its pixel offset top; older versions restore
                                            // the unshifted index with no offset. The else
                                            // branches apply only when index exceeds the old row
                                            // count.
                                            if (Build.VERSION.SDK_INT >= 21) {
                                                /** VERSION >= 21
                                                 * IF TRUE RESTORE PREVIOUS SCROLL POSITION
                                                 * IF FALSE RETURN TO TOP
                                                 */
                                                if (size >= index)
                                                    lstContent.setSelectionFromTop(index + suzi, top);
                                                else
                                                    lstContent.setSelectionFromTop(0, 0);
                                            }else{
                                                /** VERSION < 21
                                                 * IF TRUE RESTORE PREVIOUS SCROLL POSITION
                                                 * IF FALSE RETURN TO TOP
                                                 */
                                                if (size >= index)
                                                    lstContent.setSelection(index);
                                                else
                                                    lstContent.setSelection(0);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The error text and retry button stay visible until a tab click,
                                // a retry or onResume hides them again.
                                if (Commands.resultreadst.contains("code")) {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    textview.setText("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!");
                                    // On an error reply, the last saved list for this tab is shown
                                    // instead. This happens only when the part counter is 0,
                                    // meaning a first page, and no reload in place keeps the old
                                    // rows, so cached rows are never appended after other rows.
                                    lastviewnew = shared.getString("lastviewst", "");

                                    if ((lastviewnew != null) & (G.partstorytedkol == 0) & (size == 0)){
                                        try {
                                            // Cached rows get the same field mapping and pmid as
                                            // fresh ones and are not written back to the cache.
                                            pm = new JSONArray(lastviewnew);

                                            for (int m = 0; m < pm.length(); m++) {
                                                object = pm.getJSONObject(m);
                                                pmsstory = new StructNazar();
                                                pmsstory.userid = object.getInt("u");
                                                pmsstory.username = object.getString("un");
                                                pmsstory.imageuser = object.getString("iu");
                                                pmsstory.datesend = object.getString("ds");
                                                pmsstory.datenow = object.getString("dn");
                                                pmsstory.followid = object.getInt("f");
                                                pmsstory.lastlogin = object.getString("ll");
                                                pmsstory.colorbox = object.getInt("cb");
                                                pmsstory.colortxt = object.getInt("ct");
                                                pmsstory.idfont = object.getInt("ef");
                                                pmsstory.points = object.getInt("st");
                                                pmsstory.admin = object.getInt("sv");
                                                pmsstory.pmid = 1;
                                                G.newst.add(pmsstory);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Reached for every reply handled above without an uncaught
                                // exception; resetting size here ends any reload in place so later
                                // loads append.
                                loading.setVisibility(View.GONE);
                                size = 0;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of newst for the second tab: the same request flow through Commands.readmyst and
     * Commands.resultreadmyst, with rows going to G.newmyst tagged pmid 2 and the cache kept under
     * lastviewmyst.
     */
    private void myst(){

        final Handler mHandler = new Handler();

        try {
            //جهت بروزرسانی در پس زمینه است
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // As with readst, the reply lands in a static field that the callback reads
                    // after this call returns.
                    Commands.readmyst(paramsstory);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object;
                            JSONArray pm;

                            try {

                                // Same non-exclusive substring tests as in newst.
                                if (Commands.resultreadmyst.contains("[]")) {
                                    G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
                                }

                                if (Commands.resultreadmyst.contains("u")) {
                                    try {
                                        pm = new JSONArray(Commands.resultreadmyst);

                                        // Saved only after the array parsed, replacing the
                                        // previously cached page.
                                        lastviewmy = Commands.resultreadmyst;
                                        editor = shared.edit();
                                        editor.putString("lastviewmyst", lastviewmy);
                                        editor.apply();

                                        for (int k = 0; k < pm.length(); k++) {
                                            object = pm.getJSONObject(k);
                                            pmsstory = new StructNazar();
                                            pmsstory.userid = object.getInt("u");
                                            pmsstory.username = object.getString("un");
                                            pmsstory.imageuser = object.getString("iu");
                                            pmsstory.datesend = object.getString("ds");
                                            pmsstory.datenow = object.getString("dn");
                                            pmsstory.followid = object.getInt("f");
                                            pmsstory.lastlogin = object.getString("ll");
                                            pmsstory.colorbox = object.getInt("cb");
                                            pmsstory.colortxt = object.getInt("ct");
                                            pmsstory.idfont = object.getInt("ef");
                                            pmsstory.points = object.getInt("st");
                                            pmsstory.admin = object.getInt("sv");
                                            // pmid 2 separates these rows from the first tab's
                                            // rows, which carry 1.
                                            pmsstory.pmid = 2;
                                            G.newmyst.add(pmsstory);
                                            adapter.notifyDataSetChanged();
                                        }

                                        // Same reload-in-place trim as newst: the old size rows at
                                        // the front are removed one at a time, each followed by a
                                        // notify so the grid stays in step with G.newmyst.
                                        if (size > 0){
                                            for (int k = 0; k < size; k++){
                                                G.newmyst.remove(0);
                                                adapter.notifyDataSetChanged();
                                            }

                                            // Same shift rule: with 8 old rows and 12 fresh ones,
                                            // suzi is 12 - 8 = 4, so index 2 is restored as 6.
                                            int suzi;
                                            int index_toosh = G.newmyst.size();
                                            suzi = index_toosh - size;

                                            if (index + suzi < 0)
                                                suzi = 0;

                                            if (Build.VERSION.SDK_INT >= 21) {
                                                /** VERSION >= 21
                                                 * IF TRUE RESTORE PREVIOUS SCROLL POSITION
                                                 * IF FALSE RETURN TO TOP
                                                 */
                                                if (size >= index)
                                                    lstContent.setSelectionFromTop(index + suzi, top);
                                                else
                                                    lstContent.setSelectionFromTop(0, 0);
                                            }else{
                                                /** VERSION < 21
                                                 * IF TRUE RESTORE PREVIOUS SCROLL POSITION
                                                 * IF FALSE RETURN TO TOP
                                                 */
                                                if (size >= index)
                                                    lstContent.setSelection(index);
                                                else
                                                    lstContent.setSelection(0);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Error path mirrors newst; the cache is reread from preferences,
                                // so it reflects the last write by any instance of this fragment.
                                if (Commands.resultreadmyst.contains("code")) {
                                    textview.setVisibility(View.VISIBLE);
                                    repeat.setVisibility(View.VISIBLE);
                                    textview.setText("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!");
                                    lastviewmy = shared.getString("lastviewmyst", "");
                                    // Shows the cached copy only for the first page (part 0) of
                                    // a load that is not a reload in place.
                                    if ((lastviewmy != null) & (G.partstorytedmy == 0) & (size == 0)){
                                        try {
                                            pm = new JSONArray(lastviewmy);

                                            for (int m = 0; m < pm.length(); m++) {
                                                object = pm.getJSONObject(m);
                                                pmsstory = new StructNazar();
                                                pmsstory.userid = object.getInt("u");
                                                pmsstory.username = object.getString("un");
                                                pmsstory.imageuser = object.getString("iu");
                                                pmsstory.datesend = object.getString("ds");
                                                pmsstory.datenow = object.getString("dn");
                                                pmsstory.followid = object.getInt("f");
                                                pmsstory.lastlogin = object.getString("ll");
                                                pmsstory.colorbox = object.getInt("cb");
                                                pmsstory.colortxt = object.getInt("ct");
                                                pmsstory.idfont = object.getInt("ef");
                                                pmsstory.points = object.getInt("st");
                                                pmsstory.admin = object.getInt("sv");
                                                pmsstory.pmid = 2;
                                                G.newmyst.add(pmsstory);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // size returns to 0 here, ending the reload in place that onResume
                                // started.
                                loading.setVisibility(View.GONE);
                                size = 0;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
