/*
 * Settings live in static fields shared with EditSettingProfile. load copies them out of the Prefs
 * SharedPreferences, the settings page edits them in memory, and save writes them all back and
 * pushes the text ones into Main. The fragment shows the decrypted username and description. save
 * compares the edited description with the shown one; if it changed and a user is signed in, save
 * sends it encrypted. On success it is cached in G.descs and the preferences. load must run before
 * either page reads the fields.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The profile page of EditProfile. Its statics hold every setting that EditSettingProfile shows
 * and changes; save() writes them to "Prefs" and sends a changed description to the server.
 */
public class EditViewProfile extends Fragment {
	static String fonts;
	static int sizes, faseles, teds, notitimes, cactions;
	static boolean viewpics, viewcolors, refreshlists, walks, dings, notisets;
	static boolean ckb1s, ckb2s, ckb3s, ckb4s, ckb5s, ns1s, ns2s, ns3s;
	static boolean tn0s, tn1s, tn2s, tn3s, tn4s, tn5s;
	/**
	 * These are static so save can reach the page's box and shown text without the fragment. desc
	 * stays null until the page is first created.
	 */
	private static EditText desc;
	private static String descs;

	/**
	 * Reads the stored settings, with the defaults their other readers use.
	 */
	static void load() {
		SharedPreferences shared = G.context.getSharedPreferences("Prefs", 0);
		fonts = shared.getString("font", "G.sansl");
		sizes = shared.getInt("size", 14);
		faseles = shared.getInt("fasele", 12);
		teds = shared.getInt("ted", 15);
		notitimes = shared.getInt("notitime", 5);
		cactions = shared.getInt("caction", 0);
		viewpics = shared.getBoolean("viewpic", true);
		viewcolors = shared.getBoolean("viewcolor", false);
		refreshlists = shared.getBoolean("refreshlist", true);
		walks = shared.getBoolean("walk", true);
		dings = shared.getBoolean("ding", false);
		notisets = shared.getBoolean("notiset", true);
		ckb1s = shared.getBoolean("ckb1", true);
		ckb2s = shared.getBoolean("ckb2", true);
		ckb3s = shared.getBoolean("ckb3", true);
		ckb4s = shared.getBoolean("ckb4", false);
		ckb5s = shared.getBoolean("ckb5", false);
		ns1s = shared.getBoolean("ns1", true);
		ns2s = shared.getBoolean("ns2", false);
		ns3s = shared.getBoolean("ns3", false);
		tn0s = shared.getBoolean("tn0", true);
		tn1s = shared.getBoolean("tn1", false);
		tn2s = shared.getBoolean("tn2", false);
		tn3s = shared.getBoolean("tn3", false);
		tn4s = shared.getBoolean("tn4", false);
		tn5s = shared.getBoolean("tn5", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.editviewprofile, container, false);
		TextView username = (TextView) view.findViewById(R.id.username);
		TextView tdesc = (TextView) view.findViewById(R.id.tdesc);
		desc = (EditText) view.findViewById(R.id.desc);
		username.setTypeface(G.sansm);
		tdesc.setTypeface(G.sans);
		desc.setTypeface(G.sans);
		username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tdesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Reset on every view creation, so save compares against what this page shows.
		descs = "";
		try {
			// A userids of 0 means no signed-in user. The description box is then disabled and
			// left empty.
			if (G.userids != 0) {
				username.setText(G.crypto.armorDecrypt(G.usernames));
				// An empty stored description is left empty rather than decrypted.
				if (!G.descs.equals(""))
					descs = G.crypto.armorDecrypt(G.descs);
			} else {
				username.setText("برای ویرایش پروفایل ، وارد حساب کاربری خود شوید !!!");
				desc.setEnabled(false);
			}
		} catch (Exception e) {
			// If decryption fails, the page still shows, with descs left empty.
			e.printStackTrace();
		}
		desc.setText(descs);
		return view;
	}

	/**
	 * Stores the settings, applies the text ones to Main at once, and sends the description when
	 * it was changed.
	 */
	static void save() {
		// All keys are written in one apply. It reaches disk asynchronously but is visible at once
		// to readers of the same preferences.
		G.context.getSharedPreferences("Prefs", 0).edit()
				.putString("font", fonts).putInt("size", sizes).putInt("fasele", faseles)
				.putInt("ted", teds).putInt("notitime", notitimes).putInt("caction", cactions)
				.putBoolean("viewpic", viewpics).putBoolean("viewcolor", viewcolors)
				.putBoolean("refreshlist", refreshlists).putBoolean("walk", walks)
				.putBoolean("ding", dings).putBoolean("notiset", notisets)
				.putBoolean("ckb1", ckb1s).putBoolean("ckb2", ckb2s).putBoolean("ckb3", ckb3s)
				.putBoolean("ckb4", ckb4s).putBoolean("ckb5", ckb5s)
				.putBoolean("ns1", ns1s).putBoolean("ns2", ns2s).putBoolean("ns3", ns3s)
				.putBoolean("tn0", tn0s).putBoolean("tn1", tn1s).putBoolean("tn2", tn2s)
				.putBoolean("tn3", tn3s).putBoolean("tn4", tn4s).putBoolean("tn5", tn5s).apply();
		// Copying into Main makes the new size, spacing, walk flag and font take effect without
		// rereading the preferences.
		Main.sizes = sizes;
		Main.faseles = faseles;
		Main.walks = walks;
		Main.font = Main.typeface(fonts);
		G.showCustomToast("تنظیمات ذخیره شد .", R.drawable.ic_launcher);
		// Returns before any network work when the page was never shown, nobody is signed in, or
		// the text is unchanged.
		if (desc == null || G.userids == 0 || desc.getText().toString().equals(descs))
			return;
		try {
			// The encrypted string is both sent and, on success, stored in G.descs and under ggg.
			final String newdesc = G.crypto.armorEncrypt(desc.getText().toString());
			final ArrayList<NameValuePair> params = EventsDialog.params();
			params.add(new BasicNameValuePair("desc", newdesc));
			// send builds its Handler on the calling thread, so save must run on a looper thread,
			// such as the UI thread, for this callback to arrive.
			EventsDialog.send(new Runnable() {
				public void run() {
					// Runs only on an updateuserok reply. Updating descs means a second save
					// without edits sends nothing.
					G.descs = newdesc;
					descs = desc.getText().toString();
					G.context.getSharedPreferences("Prefs", 0).edit().putString("ggg", newdesc).apply();
				}
			}, new EventsDialog.Call() {
				public String run() {
					Commands.updateuser(params);
					return Commands.resultupdateuser;
				}
			}, "updateuserok", "پروفایل ذخیره شد .");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
