/*
 * Reads every row of table id_0 from the G.sms database, ordered by id, into two parallel lists
 * and shows the titles. A tap hands the chosen id and title to List through the static fields
 * before starting it, so List reads them when it starts. The footer fragment goes into the
 * container last.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The offline text bank: lists the categories of table id_0; choosing one stores it in Level and
 * Header and opens List, which shows that category's groups.
 */
public class BankPm extends ActionBarApplication {
	/**
	 * These statics carry the last tapped row to List. They keep their values after this screen is
	 * gone.
	 */
	static int Level;
	static String Header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the layout is inflated with it.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentlist);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		setActionBar2("تلگراف آفلاین");
		// The two lists share indexes, so an adapter position picks both the id and the title of
		// the same row.
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		final ArrayList<String> titles = new ArrayList<String>();
		SQLiteDatabase mysms = G.sms.getReadableDatabase();
		Cursor cursor = mysms.rawQuery("SELECT id_0,title_0 FROM id_0 order by id_0", null);
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
			titles.add(cursor.getString(1));
		}
		cursor.close();
		// The database is closed as soon as the rows are copied. The lists keep the data for the
		// click handler.
		mysms.close();
		ListView lstContent = (ListView) findViewById(R.id.lstContent);
		lstContent.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		lstContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Level = ids.get(position);
				Header = titles.get(position);
				startActivity(new Intent(BankPm.this, List.class));
			}
		});
		// Puts the name-and-version footer into the layout's container.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Fragment_Matn()).commit();
	}
}
