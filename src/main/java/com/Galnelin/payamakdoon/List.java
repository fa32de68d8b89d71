/*
 * Shows the rows of table id_1 whose id_0 equals BankPm.Level and places a Fragment_Matn in the
 * fragment container. onCreate applies the theme, action bar header and optional keep-screen-on
 * flag, then copies the level into lvl and calls UpdateList. UpdateList reads the matching rows
 * into lists, the same list the adapter wraps, so refilling it and notifying the adapter redraws
 * lstContent.
 */
package com.Galnelin.payamakdoon;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class List extends ActionBarApplication {
    private ArrayList<StructList> lists = new ArrayList<StructList>();
    private int lvl;
    private String id;
    private String title;
    private SQLiteDatabase mysms;
    private Cursor cursor;
    private ArrayAdapter adapter;

    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentlist);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
        try {
            setActionBar2(BankPm.Header);

            if (Main.walks) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // lvl must be set before UpdateList, because the query filters on it.
            lvl = BankPm.Level;
            UpdateList();
            Fragment_Matn Fragment=new Fragment_Matn();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, Fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void UpdateList() {
        try {
            final ListView lstContent = (ListView) findViewById(R.id.lstContent);

            mysms = G.sms.getReadableDatabase();
            // The adapter wraps the lists object itself, so clearing and refilling that list is
            // enough for notifyDataSetChanged to show the new rows.
            adapter = new AdapterList(lists);
            lists.clear();
            lstContent.setAdapter(adapter);
            try {
                // With lvl 3 this selects only rows having id_0=3, ordered by id_1.
                cursor = mysms.rawQuery("SELECT id_1,title_1 FROM id_1 WHERE id_0=" + lvl + " order by id_1", null);
            } catch (SQLException sqle) {
                throw sqle;
            }

            // moveToFirst returns false on an empty result, so lists stays empty and the view
            // shows no rows.
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(0);
                    title = cursor.getString(1);
                    final StructList note = new StructList();
                    // A non-numeric id throws NumberFormatException, which jumps to the catch
                    // below and skips the remaining rows, the closes and the adapter refresh.
                    note.id = Integer.parseInt(id);
                    note.title = title;
                    lists.add(note);
                } while (cursor.moveToNext());
            }
            cursor.close();
            mysms.close();
            adapter.notifyDataSetChanged();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


}
