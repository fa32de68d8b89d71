/*
 * Sets up the admins' chat page by building a ChatRoom with group id 0 on chat_frag, then copies
 * the room's input box, reply preview and reply bar into statics so other classes can reach them.
 * Both the send button and sendsticker go through the static send. It hands the pending reply
 * fields to the room and clears answerid afterwards.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Manage's page "گروه مدیران": the admins' group chat. AdapterAdminChat writes the message to
 * answer into the static fields.
 */
public class GapManage extends Fragment {

	/**
	 * A value of 0 means no reply is pending; it is reset when the view is created, when the reply
	 * is cancelled and after every send.
	 */
	static int answerid;
	static String karbarname = "", answermatn = "";
	static EditText txtsendchat;
	static TextView answer;
	static View lans;
	static ArrayList<StickerItem> stickerNew, laststicker;
	static StickerAdminChatAdapter stickerAdapterNew;
	private static ChatRoom room;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chat_frag, container, false);
		stickerNew = new ArrayList<StickerItem>();
		laststicker = new ArrayList<StickerItem>();
		stickerAdapterNew = new StickerAdminChatAdapter(stickerNew);
		room = new ChatRoom(v, 0, stickerNew, stickerAdapterNew, laststicker);
		room.panel.setPacks(new StickerAdminAdapter(room.panel.packs));
		room.show(new AdapterAdminChat(room.list));
		txtsendchat = room.txtsend;
		answer = room.answer;
		lans = room.lans;
		answerid = 0;
		v.findViewById(R.id.cancelans).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View x) {
				answerid = 0;
				room.cancel();
			}
		});
		v.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View x) {
				String matn = room.text();
				if (matn != null)
					send(matn, "");
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sticker panel is loaded on resume and saved before pause, so its state survives
		// leaving the page.
		room.panel.load();
	}

	@Override
	public void onPause() {
		room.panel.save();
		super.onPause();
	}

	public static void sendsticker(String imageitem) {
		send("", imageitem);
	}

	private static void send(String matn, String image) {
		room.send(matn, image, answerid, answermatn, karbarname);
		answerid = 0;
	}
}
