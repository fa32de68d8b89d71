/*
 * Shows a list of messages picked at random from the SQLite database and adds another random batch
 * when the user scrolls near the end. onCreate reads a total count and five category flags from
 * the "Prefs" preferences, works out a per-category row limit and starts a CheckUpdate task behind
 * a progress dialog. Each task refills the scratch table pmday with random rows for every enabled
 * category, reads them into its own batch, then appends that batch to matn, the list the adapter
 * wraps. The pl_isLoading flag makes sure only one task runs from scrolling at a time.
 */
package com.Galnelin.payamakdoon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class RandomView extends ActionBarApplication{
    private String title_0;

    private String title_1;

    /**
     * The title_0 to delete fields are only scratch values, overwritten for each cursor row in
     * doInBackground before being copied into a new StructList.
     */
    private int id_2;

    private String title_2;

    private int like;

    private SQLiteDatabase mysms;

    private int delete;

    private ArrayAdapter adapter;

    private ListView lstContent;

    private ProgressDialog rpDialog;

    /**
     * Total number of rows wanted per batch (default 15), shared out equally among the enabled
     * categories.
     */
    private int teds;

    private boolean ckb1s;

    private boolean ckb2s;

    private boolean ckb3s;

    private boolean ckb4s;

    private boolean ckb5s;

    /**
     * Number of enabled category checkboxes; the per-category limit is divided by this, so with
     * all five unchecked the limit is left at zero and no rows are loaded.
     */
    private int tedckb = 0;

    /**
     * LIMIT used for each category query; for example a total of 15 with the three default
     * categories gives 15/3 = 5 rows each, with integer division dropping any remainder.
     */
    private int lmt = 0;

    private ArrayList<StructList> matn = new ArrayList<>();

    /**
     * First visible index from the previous onScroll call, used to tell scrolling down from
     * scrolling up.
     */
    private int mLastFirstVisibleItem = 0;

    /**
     * Set when a scroll-triggered load starts and cleared in onPostExecute, so rapid onScroll
     * calls can't queue several loads.
     */
    private boolean pl_isLoading = false;

    private int pl_lastItemPosition = 0;

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try{
            G.currentActivity = this;
            // Rebinds the rows from matn on return, because entries may have changed while the
            // activity was paused.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {

        // قرار دادن تم
        Utils.onActivityCreateSetTheme(this, G.THEME);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.matn);

        // تغییر رنگ نوار بالای صفحه
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);

        try{

            if(Main.walks){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            setActionBar2("تلگراف تصادفی");

            lstContent = (ListView) findViewById(R.id.lstContent);



            // The adapter holds matn itself, so rows appended to matn later show up once
            // notifyDataSetChanged is called; clearing it after wrapping is fine for the same
            // reason.
            adapter = new AdapterMatn(matn);
            matn.clear();


            lstContent.setAdapter(adapter);

            rpDialog = ProgressDialog.show(this, null,
                    "در حال تهیه تلگراف تصادفی ...", true);
            rpDialog.setCancelable(false);

            SharedPreferences shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            teds = shared.getInt("ted" , 15);
            ckb1s = shared.getBoolean("ckb1" , true);
            ckb2s = shared.getBoolean("ckb2" , true);
            ckb3s = shared.getBoolean("ckb3" , true);
            ckb4s = shared.getBoolean("ckb4" , false);
            ckb5s = shared.getBoolean("ckb5" , false);


            if(ckb1s){
                tedckb++;
            }

            if(ckb2s){
                tedckb++;
            }

            if(ckb3s){
                tedckb++;
            }

            if(ckb4s){
                tedckb++;
            }

            if(ckb5s){
                tedckb++;
            }

            // items fetched per selected category
            lmt = tedckb > 0 ? teds/tedckb : 0;

            rpDialog.show();
            // execute is called from a new thread, so onPreExecute and its INSERT statements run
            // on that thread and not on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new CheckUpdate().execute();
                }
            }).start();


            lstContent.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                    // Only scrolling down can trigger a load; scrolling up or staying still just
                    // records the position below.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        // Extra batches are requested only once the list already holds at least
                        // one full batch and the user is within three rows of its end.
                        if(adapter.getCount() >= lmt*tedckb && lastItem > (adapter.getCount()-3) && !pl_isLoading){

                            // pl_lastItemPosition stays at its initial 0 in this code, so any
                            // positive lastItem passes this test.
                            if(  lastItem >  pl_lastItemPosition )
                            {

                                // For example, with 3 categories of 5 rows and 15 rows loaded,
                                // first visible 8 and 6 visible give lastItem 14, which is greater
                                // than 12 and starts one load; the flag then blocks further loads
                                // until that batch arrives.
                                pl_isLoading = true;
                                rpDialog.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CheckUpdate().execute();
                                    }
                                }).start();
                            }
                        }
                    }
                    // Updated after the check so the next call compares against this scroll
                    // position.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });





            Fragment_Matn fragment = new Fragment_Matn();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();



        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of using the default back handling.
        finish();
        return;
    }



    private class CheckUpdate extends AsyncTask<String, Void, String> {

        /**
         * Each task fills its own list and hands it to matn only in onPostExecute, so the
         * adapter's list never changes while a query is still running.
         */
        private final ArrayList<StructList> batch = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{

                // A new helper and connection are opened for every batch; onPostExecute closes the
                // connection once the rows are read.
                G.sms = new MyDatabase(G.context);
                mysms = G.sms.getReadableDatabase();

                // pmday is a scratch table holding one batch. Emptying it first means each read
                // returns only this run's sample, because earlier rows are already in matn.
                mysms.execSQL("CREATE TABLE IF NOT EXISTS pmday (title_0 TEXT , title_1 TEXT ," +
                        " id_2 INTEGER , title_2 TEXT ," +
                        " like INTEGER , del INTEGER )");


                mysms.execSQL("DELETE FROM pmday");

                // Each enabled category copies up to lmt random rows whose del is 0, joining each
                // id_2 row to its id_1 parent and id_0 grandparent to get their titles. Separate
                // queries make every enabled category contribute its own share instead of one
                // shared random LIMIT. Each run samples again, so a row shown earlier can come
                // back in a later batch.
                if(ckb1s){
                mysms.execSQL("INSERT INTO pmday " +
                        "SELECT " +
                        " i0.title_0, i1.title_1," +
                        "i2.id_2,i2.title_2,i2.like,i2.del " +
                        "FROM id_2 i2 " +
                        "JOIN id_1 i1 ON i1.id_1=i2.id_1 " +
                        "JOIN id_0 i0 ON i0.id_0=i1.id_0  " +
                        "WHERE i2.del = 0 " +
                        "AND i0.id_0=5 " +
                        "ORDER BY random() " +
                        "LIMIT " + lmt);
                }

                if(ckb2s){
                mysms.execSQL("INSERT INTO pmday " +
                        "SELECT " +
                        " i0.title_0, i1.title_1," +
                        "i2.id_2,i2.title_2,i2.like,i2.del " +
                        "FROM id_2 i2 " +
                        "JOIN id_1 i1 ON i1.id_1=i2.id_1 " +
                        "JOIN id_0 i0 ON i0.id_0=i1.id_0  " +
                        "WHERE i2.del = 0 " +
                        "AND i0.id_0=6 " +
                        "ORDER BY random() " +
                        "LIMIT " + lmt);
                }

                if(ckb3s){
                mysms.execSQL("INSERT INTO pmday " +
                        "SELECT " +
                        " i0.title_0, i1.title_1," +
                        "i2.id_2,i2.title_2,i2.like,i2.del " +
                        "FROM id_2 i2 " +
                        "JOIN id_1 i1 ON i1.id_1=i2.id_1 " +
                        "JOIN id_0 i0 ON i0.id_0=i1.id_0  " +
                        "WHERE i2.del = 0 " +
                        "AND i0.id_0=7 " +
                        "ORDER BY random() " +
                        "LIMIT " + lmt);
                }

                if(ckb4s){
                mysms.execSQL("INSERT INTO pmday " +
                        "SELECT " +
                        " i0.title_0, i1.title_1," +
                        "i2.id_2,i2.title_2,i2.like,i2.del " +
                        "FROM id_2 i2 " +
                        "JOIN id_1 i1 ON i1.id_1=i2.id_1 " +
                        "JOIN id_0 i0 ON i0.id_0=i1.id_0  " +
                        "WHERE i2.del = 0 " +
                        "AND i0.id_0=12 " +
                        "ORDER BY random() " +
                        "LIMIT " + lmt);
                }

                // The fifth option draws from every id_0 not covered by the four queries above, so
                // the five flags together cover all categories.
                if(ckb5s){
                mysms.execSQL("INSERT INTO pmday " +
                        "SELECT " +
                        " i0.title_0, i1.title_1," +
                        "i2.id_2,i2.title_2,i2.like,i2.del " +
                        "FROM id_2 i2 " +
                        "JOIN id_1 i1 ON i1.id_1=i2.id_1 " +
                        "JOIN id_0 i0 ON i0.id_0=i1.id_0  " +
                        "WHERE i2.del = 0 " +
                        "AND i0.id_0<>5 " +
                        " AND i0.id_0<>6 " +
                        " AND i0.id_0<>7 " +
                        " AND i0.id_0<>12 " +
                        "ORDER BY random() " +
                        "LIMIT " + lmt);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        @Override
        protected String doInBackground(String... params) {

            try {

                // Reads back the rows inserted just before; if no category was enabled, pmday is
                // empty, moveToFirst returns false and the batch stays empty.
                Cursor cursor = mysms.rawQuery("SELECT  title_0, title_1," +
                        "id_2,title_2,like,del FROM pmday", null);

                if (cursor.moveToFirst()) {
                    do {


                        title_0 = cursor.getString(0);

                        title_1 = cursor.getString(1);

                        // Numeric columns are read as strings and parsed. A value that fails to
                        // parse ends the loop in the catch below, and rows already added to batch
                        // are still delivered.
                        id_2 = Integer.parseInt(cursor.getString(2));

                        title_2 = cursor.getString(3);

                        like = Integer.parseInt(cursor.getString(4));

                        delete = Integer.parseInt(cursor.getString(5));

                        // ساخت نمونه های جدید
                        StructList note = new StructList();

                        note.title0 = title_0;

                        note.title1 = title_1;

                        note.id = id_2;

                        note.title2 = title_2;

                        note.like = like;

                        note.delete = delete;

                        // افزودن به لیست
                        batch.add(note);

                    } while (cursor.moveToNext());
                }
                cursor.close();


            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The connection is closed here because each task opens its own in onPreExecute.
                mysms.close();
                // Cleared before the rows are added so the next scroll near the new end can start
                // another load.
                pl_isLoading = false;
                // Appends instead of replacing, so earlier batches stay visible above the new
                // rows.
                matn.addAll(batch);
                adapter.notifyDataSetChanged();

                // مخفی کردن پروسس دایلاگ
                rpDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
