/*
 * Shows the rows of the pmday table in a list. onCreate applies the theme, cancels the PmService
 * notification, shows a blocking progress dialog, binds an adapter to the matn list, starts
 * CheckUpdate and places Fragment_Matn in fragment_container. CheckUpdate opens the database on
 * the UI thread, reads every row in the background into its own list, then on the UI thread
 * appends that list to matn, closes the database, refreshes the adapter and dismisses the dialog.
 * onResume reloads font and spacing settings into static fields for other screens to read.
 */
package com.Galnelin.payamakdoon;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class PmDay extends ActionBarApplication {


    // for notification

    private SQLiteDatabase mysms;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private ProgressDialog rpDialog;
    private ListView lstContent;
    private ArrayAdapter adapter;
    /**
     * The list behind the adapter; in this class it is only changed on the UI thread (cleared in
     * onCreate, filled in onPostExecute).
     */
    private ArrayList<StructList> matn = new ArrayList<StructList>();
    /**
     * Scratch fields overwritten for every row in doInBackground; after loading they hold the
     * values of the last row read.
     */
    private String title_0;
    private String title_1;
    private String title_2;
    private int id_2;
    private int like;
    private int delete;

    /**
     * Static so other classes can read the display settings after doFoundFont has run; they are
     * reloaded on every onResume.
     */
    public static int sizes;
    public static int faseles;
    public static Typeface font;
    private  String fonts;
    public static boolean walks;


    @Override
    protected void onDestroy() {
        finish();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try {
            G.currentActivity = PmDay.this;
            doFoundFont();
        super.onResume();
            // adapter stays null if onCreate threw before it was built, so the null check keeps
            // onResume from failing in that case.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView, because views take
        // their styling from the theme when they are inflated.
        Utils.onActivityCreateSetTheme(PmDay.this, G.THEME);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.matn);

        try {
            // Reads Main.walks, not this class's walks field, which is only loaded later in
            // onResume.
            if (Main.walks)
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            setActionBar2("تلگراف روزانه");
            // cancel the notification
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Uses the same id PmService posts under, so opening this screen clears that
            // notification.
            mNotificationManager.cancel(PmService.NOTIID);
            // The dialog is not cancelable; CheckUpdate.onPreExecute calls show on it again and
            // onPostExecute dismisses it once the rows are in.
            rpDialog = ProgressDialog.show(PmDay.this, null,
                    "در حال بارگذاری اطلاعات ...", true);
            rpDialog.setCancelable(false);
            lstContent = (ListView) findViewById(R.id.lstContent);
            adapter = new AdapterMatn(matn);
            // The adapter holds matn itself, so clearing it here drops leftover rows before the
            // new load is appended.
            matn.clear();

            lstContent.setAdapter(adapter);


            // Started only after the adapter is attached, because onPostExecute calls
            // notifyDataSetChanged on it.
            new CheckUpdate().execute();

            Fragment_Matn fragment = new Fragment_Matn();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // class to load the data from database
    private class CheckUpdate extends AsyncTask<String, Void, String> {
        /**
         * Filled on the background thread and merged into matn only in onPostExecute, so the
         * adapter's list is not touched off the UI thread.
         */
        private ArrayList<StructList> loaded = new ArrayList<StructList>();

        @Override
        protected void onPreExecute() {

            try {
                super.onPreExecute();

                rpDialog.show();
                // load the latest from database
                G.sms = new MyDatabase(G.context);
                mysms = G.sms.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Cursor c = mysms.rawQuery(
                        "SELECT  title_0, title_1,id_2,title_2,like,del FROM pmday", null);

                // moveToFirst is false on an empty table, so loaded stays empty and matn ends up
                // empty after the clear in onCreate.
                if (c.moveToFirst()) {
                    do {
                        title_0= c.getString(0);
                        title_1= c.getString(1);
                        // id, like and del are read as text and parsed; a non-numeric value ends
                        // the loop at that row, and rows read before it stay in loaded.
                        id_2= Integer.parseInt(c.getString(2));
                        title_2= c.getString(3);
                        like= Integer.parseInt(c.getString(4));
                        delete=Integer.parseInt(c.getString(5));

                        StructList mockInfoObj = new StructList();
                        mockInfoObj.title0 = title_0;
                        mockInfoObj.title1 = title_1;
                        mockInfoObj.id = id_2;
                        mockInfoObj.title2 = title_2;
                        mockInfoObj.like = like;
                        mockInfoObj.delete = delete;


                        loaded.add(mockInfoObj);

                    } while (c.moveToNext()); // if there is rows more

                }
                c.close();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                super.onPostExecute(result);

                matn.addAll(loaded);

                // Closed only here, after the background query has finished with it.
                mysms.close();

                adapter.notifyDataSetChanged();
                rpDialog.dismiss();

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

    }

    /**
     * Reads font name, text size, spacing and the keep-awake flag from the "Prefs" file. The font
     * name is matched against fixed keys; an unset key defaults to "G.sansl" and gives G.sansl, a
     * stored "G.homa" gives G.homa, and any name not listed falls back to G.sansu.
     */
    public void doFoundFont() {
        try {
            shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);

            editor = shared.edit();

            fonts = shared.getString("font", "G.sansl");
            sizes = shared.getInt("size", 14);
            faseles = shared.getInt("fasele", 12);
            walks = shared.getBoolean("walk", true);

            editor.apply();
            if (fonts.equals("G.mitra"))

                font = G.mitra;

            else if (fonts.equals("G.homa"))

                font = G.homa;

            else if (fonts.equals("G.kodak"))

                font = G.kodak;

            else if (fonts.equals("G.yekan"))

                font = G.yekan;

            else if (fonts.equals("G.sansl"))

                font = G.sansl;

            else if (fonts.equals("G.vazir"))

                font = G.vazir;

            else
                font = G.sansu;

        }catch (Exception e)

        {
            e.printStackTrace();

        }
    }

}
