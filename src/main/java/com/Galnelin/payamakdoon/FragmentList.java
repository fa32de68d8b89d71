/*
 * Lists the rows of local table id_1 whose id_0 equals the level read from BankPm.Level when the
 * view is made, ordered by id_1. UpdateList rebuilds the adapter over the lists field and refills
 * that list from a cursor.
 */
package com.Galnelin.payamakdoon;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentList extends Fragment {
	private ArrayList<StructList> lists = new ArrayList<StructList>();
	SQLiteDatabase mysms;
	Cursor C;
	View view;
	int lvl;
	ArrayAdapter adapter;
	String id, title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			view = inflater.inflate(R.layout.fragmentlist, container, false);
			// The level is read once, so a later change shows only when the view is created again.
			lvl = BankPm.Level;
			UpdateList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public void UpdateList() {
		try {
			final ListView lstContent = (ListView) view.findViewById(R.id.lstContent);
			mysms = G.sms.getReadableDatabase();

			adapter = new AdapterList(lists);
			lists.clear();
			lstContent.setAdapter(adapter);
			try {
				C = mysms
						.rawQuery(
								"SELECT id_1,title_1 FROM id_1 WHERE id_0="
										+ lvl + " order by id_1", null);
			} catch (SQLException sqle) {
				throw sqle;
			}
			// Populate Our list with Cursor
			if (C.moveToFirst()) {
				do {
					id = C.getString(0);
					title = C.getString(1);
					StructList note = new StructList();
					// A non-numeric id_1 stops filling with a NumberFormatException, which is
					// caught below.
					note.id = Integer.parseInt(id);
					note.title = title;
					lists.add(note);
				} while (C.moveToNext());
			}
			C.close();
			mysms.close();
			adapter.notifyDataSetChanged();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
