/*
 * Opens one group's chat: the title and header image come from the intent extras, and a ChatRoom
 * for the groupid extra is built on chat_frag with the user sticker adapters. Its statics work as
 * GapManage's do, so only the most recently created GroupChat's room is reachable. The static send
 * hands the pending reply to that room and then clears answerid.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One group's chat (extras groupid, groupname and groupimage, a full URL). AdapterChat writes
 * the message to answer into the static fields.
 */
public class GroupChat extends ActionBarApplication {

	static int answerid;
	static String karbarname = "", answermatn = "";
	static EditText txtsendchat;
	static TextView answer;
	static View lans;
	static ArrayList<StickerItem> stickerNew, laststicker;
	static StickerChatAdapter stickerAdapterNew;
	private static ChatRoom room;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, or it does not apply to
		// this window.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_frag);
		// The extras are used without a null check, so the intent must carry them; a missing
		// groupid gives 0.
		Bundle bun = getIntent().getExtras();
		setActionBar3("" + bun.getString("groupname", ""));
		if (userax != null)
			G.imguser.DisplayImage(bun.getString("groupimage", G.PROFILEPIC), userax);
		stickerNew = new ArrayList<StickerItem>();
		laststicker = new ArrayList<StickerItem>();
		stickerAdapterNew = new StickerChatAdapter(stickerNew);
		room = new ChatRoom(findViewById(android.R.id.content), bun.getInt("groupid"), stickerNew, stickerAdapterNew, laststicker);
		room.panel.setPacks(new StickerUserChatAdapter(room.panel.packs));
		room.show(new AdapterChat(room.list));
		txtsendchat = room.txtsend;
		answer = room.answer;
		lans = room.lans;
		answerid = 0;
		findViewById(R.id.cancelans).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerid = 0;
				room.cancel();
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String matn = room.text();
				if (matn != null)
					send(matn, "");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		room.panel.load();
	}

	@Override
	protected void onPause() {
		room.panel.save();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// When room.back() returns false, nothing in the room handled the key, so the screen
		// closes.
		if (!room.back())
			finish();
	}

	public static void sendsticker(String imageitem) {
		send("", imageitem);
	}

	private static void send(String matn, String image) {
		room.send(matn, image, answerid, answermatn, karbarname);
		answerid = 0;
	}
}
