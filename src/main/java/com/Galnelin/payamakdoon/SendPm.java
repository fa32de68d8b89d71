/*
 * Gathers a post's text, hashtag, link, linked post number, addressed user and comment switch,
 * checks them and posts them through Commands.sendpm on a worker thread. The reply in
 * Commands.resultsendpm is read back on the UI thread: success closes the activity, otherwise each
 * marker found in it shows its message. The send button stays disabled while a request is in
 * flight, so a tap cannot start a second send.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Writes and sends a new post with the fields of the post edit dialog; the feeds that start it
 * show the post once the server has stored it.
 */
public class SendPm extends ActionBarApplication {
	private EditText pmmatn, pmhashtag, pmlink, pmlinkpost, pmkarbar;
	private CheckBox setcom;
	private Button btn02;
	/**
	 * Marker and message pairs, checked in this order; every marker contained in the reply shows
	 * its toast, so several toasts can appear for one reply.
	 */
	private static final String[][] replies = {
			{"code", "عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!"},
			{"khali", "اشکال در انجام عملیات . دوباره تلاش کنید !!!"},
			{"blockkhatab", "شما در لیست سیاه کاربر قرار دارید و امکان خطاب وجود ندارد !!!"},
			{"blocklink", "شما در لیست سیاه کاربر قرار دارید و امکان لینک به پست وجود ندارد !!!"},
			{"notfollowkhatab", "امکان ارسال خطاب برای دنبال شوندگان کاربر وجود دارد !!!"},
			{"notkhatab", " امکان ارسال خطاب برای کاربر وجود ندارد !!!"},
			{"notfollowlink", "امکان لینک به پست برای دنبال شوندگان کاربر وجود دارد !!!"},
			{"notlink", " کاربر امکان لینک به پست را محدود کرده است !!!"}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendpm);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		setActionBar2("ارسال تلگراف");
		pmmatn = (EditText) findViewById(R.id.pmmatn);
		pmhashtag = (EditText) findViewById(R.id.pmhashtag);
		pmlink = (EditText) findViewById(R.id.pmlink);
		pmlinkpost = (EditText) findViewById(R.id.pmlinkpost);
		pmkarbar = (EditText) findViewById(R.id.pmkarbar);
		setcom = (CheckBox) findViewById(R.id.setcom);
		btn02 = (Button) findViewById(R.id.btn02);
		pmmatn.setTypeface(G.sans);
		pmmatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		pmmatn.setLineSpacing(10, 1);
		setcom.setTypeface(G.sans);
		btn02.setTypeface(G.sansl);
		btn02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * Checks the text as the edit dialog does (1 to 1000 characters, a user code that divides by
	 * 5) and sends the post on a worker thread.
	 */
	private void send() {
		String matn = pmmatn.getText().toString();
		if (matn.length() > 1000) {
			G.showCustomToast(" اندازه تلگراف بیش از 1000 کاراکتر است !!!", R.drawable.ic_launcher);
			return;
		}
		if (matn.length() == 0) {
			G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);
			return;
		}
		int karbar = 0, post = 0;
		try {
			// The user code counts only when it is a multiple of 5, and the id sent is the code
			// divided by 5: 35 sends 7, and 36 sends 0.
			if (pmkarbar.length() > 0 && Integer.parseInt(pmkarbar.getText().toString()) % 5 == 0)
				karbar = Integer.parseInt(pmkarbar.getText().toString()) / 5;
			if (pmlinkpost.length() > 0)
				post = Integer.parseInt(pmlinkpost.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pmmatn", matn));
		params.add(new BasicNameValuePair("userid", "" + G.userids));
		params.add(new BasicNameValuePair("email", G.emails));
		params.add(new BasicNameValuePair("password", G.passwords));
		params.add(new BasicNameValuePair("hashtag", pmhashtag.getText().toString()));
		params.add(new BasicNameValuePair("karbar", "" + karbar));
		params.add(new BasicNameValuePair("post", "" + post));
		params.add(new BasicNameValuePair("command", setcom.isChecked() ? "1" : "0"));
		params.add(new BasicNameValuePair("link", pmlink.getText().toString()));
		btn02.setEnabled(false);
		// Created on the UI thread, so the posted result runs there.
		final Handler mHandler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				Commands.sendpm(params);
				mHandler.post(new Runnable() {
					public void run() {
						// Enabled again before the checks, so a failed send can be retried.
						btn02.setEnabled(true);
						if (Commands.resultsendpm.contains("sendpmok")) {
							G.showCustomToast(" تلگراف ارسال گردید .", R.drawable.ic_launcher);
							finish();
							// Returning here keeps the marker loop from running after a success.
							return;
						}
						for (String[] reply : replies)
							if (Commands.resultsendpm.contains(reply[0]))
								G.showCustomToast(reply[1], R.drawable.ic_launcher);
					}
				});
			}
		}).start();
	}
}
