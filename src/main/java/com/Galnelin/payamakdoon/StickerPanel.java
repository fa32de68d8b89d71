/*
 * Wires an existing sticker layout under the given root: one grid shows the recent stickers or one
 * pack's items, a horizontal list shows the packs, and buttons toggle or close the panel or open
 * the sticker manager. The grid and recent lists belong to the caller and are filled here. Recent
 * stickers are read from preferences during construction and written back by save, while load
 * fetches the packs from the server. setPacks must be called before a load result arrives, because
 * that result notifies packAdapter.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sticker panel of Private, GroupChat, GapManage and StorySend: the user's packs, one pack's
 * stickers and the recent ones (kept under "lastst" like Omomi's).
 */
class StickerPanel {

	final View view;
	final ArrayList<StickerItem> packs = new ArrayList<StickerItem>();
	/**
	 * grid is the list the grid adapter shows; recent is the caller's list of last-used stickers,
	 * and its contents are what save stores.
	 */
	private final ArrayList<StickerItem> grid, recent;
	private final ArrayAdapter<StickerItem> gridAdapter;
	private ArrayAdapter<StickerItem> packAdapter;

	StickerPanel(View root, ArrayList<StickerItem> grid, ArrayAdapter<StickerItem> gridAdapter, ArrayList<StickerItem> recent) {
		this.grid = grid;
		this.gridAdapter = gridAdapter;
		this.recent = recent;
		view = root.findViewById(R.id.sticker_view);
		((GridView) view.findViewById(R.id.stickerItem)).setAdapter(gridAdapter);
		view.findViewById(R.id.sticker_recent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recent();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
			}
		});
		view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(G.context, MySticker.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				G.context.startActivity(i);
			}
		});
		// sticker_btn lies outside the panel view, so it is looked up from root.
		root.findViewById(R.id.sticker_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		try {
			// A missing key gives an empty array; a malformed value stops reading at the error and
			// keeps the entries already added.
			JSONArray a = new JSONArray(G.context.getSharedPreferences("Prefs", 0).getString("lastst", "[]"));
			for (int i = 0; i < a.length(); i++) {
				StickerItem s = new StickerItem();
				s.imageitem = a.getJSONObject(i).getString("imageitem");
				recent.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The grid starts on the recent stickers.
		recent();
	}

	void setPacks(ArrayAdapter<StickerItem> adapter) {
		packAdapter = adapter;
		((HorizontalListView) view.findViewById(R.id.stickerList)).setAdapter(adapter);
	}

	void recent() {
		grid.clear();
		// Copies rather than shares, so later changes to recent show only after the next call.
		grid.addAll(recent);
		gridAdapter.notifyDataSetChanged();
	}

	void save() {
		// Stored as Gson JSON of each item's fields; reading it back in the constructor uses only
		// imageitem.
		G.context.getSharedPreferences("Prefs", 0).edit().putString("lastst", new Gson().toJson(recent)).apply();
	}

	void load() {
		final ArrayList<NameValuePair> p = EventsDialog.params();
		// Handler() takes the calling thread's looper, so load must be called from the UI thread.
		final Handler h = new Handler();
		new Thread(new Runnable() {
			public void run() {
				Commands.stickeruser(p);
				final String r = "" + Commands.resultstickeruser;
				h.post(new Runnable() {
					public void run() {
						// Replies without the JSON-escaped /Stikers/ path are ignored, and the old
						// packs stay.
						if (!r.contains("\\/Stikers\\/"))
							return;
						try {
							JSONArray a = new JSONArray(r);
							// Cleared only after the reply parsed as an array, so a bad reply
							// keeps the old list, though an error partway through the loop leaves
							// it partly filled.
							packs.clear();
							for (int i = 0; i < a.length(); i++) {
								JSONObject o = a.getJSONObject(i);
								StickerItem s = new StickerItem();
								s.adrees = o.getString("adrees");
								s.number = o.getInt("number");
								packs.add(s);
							}
							packAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}
}
