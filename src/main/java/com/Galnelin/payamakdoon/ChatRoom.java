/*
 * Pages chat messages in from the server on worker threads and merges them into list, which the
 * host's adapter shows. show loads the first page; scrolling to the bottom loads older messages
 * and pulling down loads newer ones. load uses the smallest or largest known idchat as the server
 * cursor, and groupid picks between the group commands and the admin commands. send adds a message
 * locally before posting it and takes it out again if the server refuses it. The busy flag keeps
 * only one load in flight.
 */
package com.Galnelin.payamakdoon;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat of GroupChat (group groupid) and of GapManage (the admins' group, groupid 0): the
 * list, newest first, the reply bar, the sticker panel and the send box.
 */
class ChatRoom {

	/**
	 * Index 0 is the top row. Locally sent messages keep their initial idchat until the server
	 * answers, so load skips them when it picks its cursor.
	 */
	final ArrayList<StructChat> list = new ArrayList<StructChat>();
	final EditText txtsend;
	final TextView answer;
	final View lans;
	final StickerPanel panel;
	private ArrayAdapter<StructChat> adapter;
	private final PullToRefreshListView lst;
	private final GifMovieView loading;
	private final int groupid;
	/**
	 * The Handler is created on the constructing thread, so worker results are posted back there.
	 */
	private final Handler h = new Handler();
	/**
	 * busy blocks overlapping loads. end is set once a request for older messages comes back
	 * empty, and from then on scrolling stops loading.
	 */
	private boolean busy, end;

	ChatRoom(View root, int groupid, ArrayList<StickerItem> stickerNew, ArrayAdapter<StickerItem> grid, ArrayList<StickerItem> recent) {
		this.groupid = groupid;
		loading = (GifMovieView) root.findViewById(R.id.loading);
		loading.setMovieResource(R.drawable.loading);
		lst = (PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_chat);
		lst.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(true);
			}
		});
		lst.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView v, int state) {}

			public void onScroll(AbsListView v, int first, int count, int total) {
				// Loads older messages when the last row shows, but only once the list holds more
				// than 15 rows.
				if (!end && total > 15 && first + count >= total)
					load(false);
			}
		});
		txtsend = (EditText) root.findViewById(R.id.txtsend);
		answer = (TextView) root.findViewById(R.id.answer);
		lans = root.findViewById(R.id.lans);
		panel = new StickerPanel(root, stickerNew, grid, recent);
	}

	/**
	 * Must run before any load or send, because both call notifyDataSetChanged on this adapter.
	 */
	void show(ArrayAdapter<StructChat> adapter) {
		this.adapter = adapter;
		lst.setAdapter(adapter);
		load(false);
	}

	/**
	 * Returns whether the sticker panel was open, so the caller can treat a back press as used up.
	 * The panel is hidden either way.
	 */
	boolean back() {
		boolean open = panel.view.getVisibility() == View.VISIBLE;
		panel.view.setVisibility(View.GONE);
		return open;
	}

	void cancel() {
		lans.setVisibility(View.GONE);
		txtsend.setHint(R.string.c2_hint);
	}

	/**
	 * The typed text, taken out of the box; null (with a toast) when empty or over 300 characters.
	 */
	String text() {
		return text(txtsend);
	}

	/**
	 * The same for any send box (Private's too).
	 */
	static String text(EditText txtsend) {
		String matn = txtsend.getText().toString();
		// Text of only spaces is refused, but accepted text keeps its surrounding spaces. The box
		// is cleared only on success.
		if (matn.trim().length() == 0 || matn.length() > 300) {
			G.showCustomToast(" متن پیام خالی یا بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
			return null;
		}
		txtsend.setText("");
		return matn;
	}

	private ArrayList<NameValuePair> params() {
		ArrayList<NameValuePair> p = EventsDialog.params();
		// The admin chat (groupid 0) sends only the credentials.
		if (groupid > 0)
			p.add(new BasicNameValuePair("groupid", "" + groupid));
		return p;
	}

	private void load(boolean up) {
		if (busy)
			return;
		busy = true;
		// The cursor is the newest idchat for a pull-down and the oldest otherwise. Example: ids
		// 9, 7, 5 give 9 going up and 5 going down. With no server ids yet it stays 0.
		int id = 0;
		for (StructChat c : list)
			if (c.idchat > 0 && (id == 0 || (up ? c.idchat > id : c.idchat < id)))
				id = c.idchat;
		// A pull-down on a list with no server ids has no cursor, so it falls back to an ordinary
		// older-page load.
		final boolean u = up && id > 0;
		final ArrayList<NameValuePair> p = params();
		p.add(new BasicNameValuePair("chatid", "" + id));
		// The spinner appears only while the list is empty.
		if (list.size() == 0)
			loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				String r;
				if (groupid > 0) {
					if (u)
						Commands.readchatup(p);
					else
						Commands.readchat(p);
					// Each result is read from a static field of Commands right after its call
					// returns on this worker thread.
					r = u ? Commands.resultreadchatup : Commands.resultreadchat;
				} else {
					if (u)
						Commands.readadminchatup(p);
					else
						Commands.readadminchat(p);
					r = u ? Commands.resultreadadminchatup : Commands.resultreadadminchat;
				}
				// Concatenation turns a null result into the text "null", which fails JSON parsing
				// and ends in the error toast.
				final String reply = "" + r;
				h.post(new Runnable() {
					public void run() {
						// busy is cleared before parsing so a bad reply can't block later loads.
						busy = false;
						loading.setVisibility(View.GONE);
						lst.onRefreshComplete();
						try {
							JSONArray a = new JSONArray(reply);
							// Only an empty page of older messages marks the end. An empty
							// pull-down does not.
							end |= !u && a.length() == 0;
							for (int i = 0; i < a.length(); i++) {
								JSONObject o = a.getJSONObject(i);
								StructChat c = new StructChat();
								c.idchat = o.getInt("c");
								c.userid = o.getInt("u");
								c.username = o.getString("un");
								c.imageuser = o.getString("iu");
								c.chmatn = o.getString("cm");
								c.chimage = o.getString("ci");
								c.answerid = o.getInt("a");
								c.answermatn = o.getString("am");
								c.karbarname = o.getString("an");
								c.datesend = o.getString("ds");
								c.datenow = o.getString("dn");
								c.lastlogin = o.getString("ll");
								// Newer rows go to the top in the order received, and older rows
								// are appended at the bottom. Example: a newer page a,b lands at
								// indexes 0 and 1, ahead of the old first row.
								list.add(u ? i : list.size(), c);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							G.showCustomToast("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", R.drawable.ic_launcher);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Shows the message at once at index 0 and sends it; a message it answers (answerid > 0)
	 * brings its text and its author's (encrypted) name.
	 */
	void send(String matn, String image, int answerid, String answermatn, String karbarname) {
		panel.view.setVisibility(View.GONE);
		cancel();
		final StructChat c = new StructChat();
		c.idgroup = groupid;
		c.userid = G.userids;
		c.username = G.usernames;
		c.imageuser = G.imageusers;
		c.chmatn = matn;
		c.chimage = image;
		c.answerid = answerid;
		// The reply fields are blanked when the message answers nothing.
		c.answermatn = answerid > 0 ? answermatn : "";
		c.karbarname = answerid > 0 ? karbarname : "";
		// All three dates get the local time, in yyyy-MM-dd-HH-mm-ss form.
		c.datesend = c.datenow = c.lastlogin = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
		final ArrayList<NameValuePair> p = params();
		p.add(new BasicNameValuePair("chatmatn", matn));
		p.add(new BasicNameValuePair("chimage", image));
		p.add(new BasicNameValuePair("answerid", "" + answerid));
		// The row is shown before the request is made. It has no server id until the reply
		// arrives.
		list.add(0, c);
		adapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			public void run() {
				if (groupid > 0)
					Commands.sendchatnew(p);
				else
					Commands.sendadminchatnew(p);
				final String r = "" + (groupid > 0 ? Commands.resultchat : Commands.resultadminchat);
				h.post(new Runnable() {
					public void run() {
						try {
							// Success needs sendchatok in the reply and a JSON array whose first
							// object has chatid. Anything else falls through to removal.
							if (r.contains("sendchatok")) {
								c.idchat = new JSONArray(r).getJSONObject(0).getInt("chatid");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Removes the row added above, wherever newer loads have since moved it.
						list.remove(c);
						adapter.notifyDataSetChanged();
						// A reply containing khali gets the credentials message. Every other
						// failure is reported as a connection problem.
						G.showCustomToast(r.contains("khali") ? "اطلاعات کاربری شما تایید نگردید و پیام ارسال نشد !!!" : "عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
					}
				});
			}
		}).start();
	}
}
