/*
 * Covers private messages, the group page and chat, and the diary against the in-process store.
 * The setup signs in ali and then sara, and builds Main once. Message texts and media paths are
 * stored armored with G.crypto, so checks decode them through plain, and pv writes a message into
 * the store the same way. Screens open as the app opens them, through profile buttons or intents
 * carrying the extras the receiving activity reads. next, row, dialog and toast then read what
 * those screens produced, while as switches the user the app acts for, so one test can play both
 * sides.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Store;

public class MessagesTest extends AppTest {
	private Store.User ali, me;

	@Before
	public void users() throws Exception {
		ali = signIn("ali");
		me = signIn("sara");
		Robolectric.buildActivity(Main.class).setup();
	}

	private static String plain(String enc) throws Exception {
		return G.crypto.armorDecrypt(enc);
	}

	private static int count(Activity a, int list) {
		return ((AdapterView<?>) a.findViewById(list)).getAdapter().getCount();
	}

	// A private message as another phone sends it.
	private Store.Pv pv(Store.User from, Store.User to, String text) throws Exception {
		Store.Pv x = new Store.Pv();
		// Ids follow the list size, so they run 1, 2, ... in insertion order.
		x.id = server.store.pvs.size() + 1;
		x.from = from.id;
		x.to = to.id;
		// Stored armored, the way the app sends text.
		x.text = G.crypto.armorEncrypt(text);
		server.store.pvs.add(x);
		return x;
	}

	// A profile, as Main's menu (one's own) or a user row opens it.
	private static ViewProfile profile(Store.User u) {
		Intent i = new Intent(G.context, ViewProfile.class).putExtra("userid", u.id).putExtra("username", u.username).putExtra("userimage", "")
				.putExtra("profileimage", "").putExtra("desc", "");
		return Robolectric.buildActivity(ViewProfile.class, i).setup().get();
	}

	// The conversation with u, opened as a row of the conversation list opens it.
	private static Private chat(Store.User u) throws Exception {
		Intent i = new Intent(G.context, Private.class).putExtra("userid", u.id).putExtra("username", u.username).putExtra("userimage", "");
		Private a = Robolectric.buildActivity(Private.class, i).setup().get();
		// Waits for the first load to finish so rows can be read.
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		return a;
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.txtsend)).setText(text);
		a.findViewById(R.id.send).performClick();
	}

	protected static Dialog longPress(View row) {
		// The menu opens on a long press of the row's back view. Idling the looper lets the dialog
		// show before it is returned.
		row.findViewById(R.id.back).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog();
	}

	@Test
	public void conversationsListReadSendTextAndStickerAndNewerArrive() throws Exception {
		me.stickers.add(1);
		me.activeStickers.add(1);
		pv(ali, me, "سلام سارا");
		profile(me).findViewById(R.id.btn_private).performClick();
		PrivateTed list = next(PrivateTed.class);
		View conversation = row(list, R.id.pull_to_refresh_privateted, 0);
		assertEquals("ali", text(conversation, R.id.userpm));
		// One message from ali makes one conversation with a count of 1.
		assertEquals("تعداد پیام : 1", text(conversation, R.id.time));
		conversation.findViewById(R.id.profile).performClick();
		Private a = next(Private.class);
		assertEquals("سلام سارا", text(row(a, R.id.pull_to_refresh_chat, 0), R.id.txtMatn));

		type(a, "سلام علی");
		waitFor(() -> server.store.pvs.size() == 2 && Private.pv.get(0).pvid == 2);
		Store.Pv sent = server.store.pvs.get(1);
		assertEquals(me.id, sent.from);
		// The stored text must not hold the plain words, yet it decodes back to them.
		assertFalse(sent.text.contains("سلام"));
		assertEquals("سلام علی", plain(sent.text));

		AdapterView<?> packs = (AdapterView<?>) a.findViewById(R.id.stickerList);
		waitFor(() -> packs.getAdapter().getCount() == 1);
		packs.getAdapter().getView(0, null, packs).findViewById(R.id.sticker_image).performClick();
		row(a, R.id.stickerItem, 0).findViewById(R.id.sticker_image).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.pvs.size() == 3);
		assertEquals("store/Stikers/1/1.png", plain(server.store.pvs.get(2).image));
		// The newest row, the sticker just sent, shows its sticker view.
		assertEquals(View.VISIBLE, row(a, R.id.pull_to_refresh_chat, 0).findViewById(R.id.sticker).getVisibility());

		pv(ali, me, "خوبی؟");
		pull(a.findViewById(R.id.pull_to_refresh_chat));
		// The pull adds ali's new message, making 4 rows with it on top.
		waitFor(() -> count(a, R.id.pull_to_refresh_chat) == 4);
		assertEquals("خوبی؟", text(row(a, R.id.pull_to_refresh_chat, 0), R.id.txtMatn));

		// Confirmed, this conversation-row button deletes the whole conversation for sara, marking
		// every message as deleted by her.
		conversation.findViewById(R.id.fallow).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> count(list, R.id.pull_to_refresh_privateted) == 0);
		assertTrue(server.store.pvs.stream().allMatch(x -> x.deletedBy == me.id));
	}

	@Test
	public void longPressCopiesAnswersEditsDeletesAndReports() throws Exception {
		Store.Pv his = pv(ali, me, "پیام علی"), mine = pv(me, ali, "پیام من");
		Private a = chat(ali);
		// Newest first: row 0 is sara's message and row 1 is ali's.
		View myRow = row(a, R.id.pull_to_refresh_chat, 0), hisRow = row(a, R.id.pull_to_refresh_chat, 1);
		ClipboardManager clip = (ClipboardManager) G.context.getSystemService(Context.CLIPBOARD_SERVICE);
		Dialog d = longPress(hisRow);
		// Edit is hidden on someone else's message.
		assertEquals(View.GONE, d.findViewById(R.id.edit).getVisibility());
		d.findViewById(R.id.ekhtar).performClick();
		waitFor(() -> his.reports.contains(me.id));

		longPress(myRow).findViewById(R.id.icopy).performClick();
		assertEquals("پیام من", clip.getPrimaryClip().getItemAt(0).getText().toString());
		longPress(hisRow).findViewById(R.id.answer).performClick();
		assertEquals("پیام علی", text(a.findViewById(R.id.lans), R.id.answer));
		type(a, "جواب");
		waitFor(() -> server.store.pvs.size() == 3);
		// The reply records the id of the message it answers.
		assertEquals(his.id, server.store.pvs.get(2).answer);
		a = chat(ali);
		// In the reopened chat, the reply is row 0 and shows the quoted text, so sara's message is
		// now row 1.
		assertEquals("پیام علی", text(row(a, R.id.pull_to_refresh_chat, 0), R.id.tanswer));

		longPress(row(a, R.id.pull_to_refresh_chat, 1)).findViewById(R.id.edit).performClick();
		((EditText) dialog().findViewById(R.id.txt)).setText("پیام تازه");
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> "پیام ویرایش گردید .".equals(toast()));
		assertEquals("پیام تازه", plain(mine.text));
		assertEquals("پیام تازه", text(row(a, R.id.pull_to_refresh_chat, 1), R.id.txtMatn));
		longPress(row(a, R.id.pull_to_refresh_chat, 1)).findViewById(R.id.delete).performClick();
		// a was reassigned above, so the lambda reads this final copy.
		Private shown = a;
		waitFor(() -> mine.deletedBy == me.id && count(shown, R.id.pull_to_refresh_chat) == 2);
	}

	// The type of a picked file, as the phone's picker tells it.
	public static class Picked extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns the uri's "type" query parameter, so a test uri names its own MIME type. The
		 * other methods do nothing.
		 */
		public String getType(Uri uri) {
			return uri.getQueryParameter("type");
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static void pick(Private a, String type) throws Exception {
		a.findViewById(R.id.attach).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		Uri uri = Uri.parse("content://picked/file?type=" + type);
		// The picked file is 2048 zero bytes, and the server records that as the message length.
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[2048]));
		// Delivers the picker's result as if the file had been chosen.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void voiceMusicAndVideoAreUploadedSentAndPlayed() throws Exception {
		Robolectric.setupContentProvider(Picked.class, "picked");
		// Set to one day after now before the voice button is used.
		G.end_voice = Store.later(Store.now(), Store.DAY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Private a = chat(ali);
		a.findViewById(R.id.voice).performClick();
		Field voice = Private.class.getDeclaredField("voice");
		voice.setAccessible(true);
		// No real recording happens, so 512 bytes are written into the private voice file between
		// the start and stop taps. The uploaded file must have that size.
		Files.write(((File) voice.get(a)).toPath(), new byte[512]);
		a.findViewById(R.id.voice).performClick();
		waitFor(() -> server.store.pvs.size() == 1);
		Store.Pv v = server.store.pvs.get(0);
		assertTrue(v.music.endsWith(".m4a"));
		assertEquals(512, new File(server.uploads, "pv/" + v.music).length());

		pick(a, "audio/mpeg");
		waitFor(() -> server.store.pvs.size() == 2);
		assertEquals(2048, server.store.pvs.get(1).length);
		View music = row(a, R.id.pull_to_refresh_chat, 0);
		assertEquals(View.VISIBLE, music.findViewById(R.id.music).getVisibility());
		music.findViewById(R.id.music).performClick();
		// Playing a music message saves its download path under "pathmusic".
		assertEquals(G.DOWNLOADPV + server.store.pvs.get(1).music, G.context.getSharedPreferences("Prefs", 0).getString("pathmusic", ""));

		pick(a, "video/mp4");
		waitFor(() -> server.store.pvs.size() == 3);
		String film = plain(server.store.pvs.get(2).film);
		// The decoded film path starts with G.DOWNLOADPV, and the rest is the upload's name under
		// pv/.
		assertTrue(new File(server.uploads, "pv/" + film.substring(G.DOWNLOADPV.length())).isFile());
		row(a, R.id.pull_to_refresh_chat, 0).findViewById(R.id.poster).performClick();
		assertEquals(film, next(ViewVideo.class).getIntent().getStringExtra("videopath"));
	}

	@Test
	public void aMessageReachesOnlyItsTwoUsersAndOnlyItsAuthorEditsIt() throws Exception {
		Store.Pv his = pv(ali, me, "فقط برای سارا");
		Store.User bob = signIn("bob");
		Private a = chat(ali);
		// bob signed in last, so the chat with ali shows none of the message meant for sara.
		assertEquals(0, count(a, R.id.pull_to_refresh_chat));
		profile(bob).findViewById(R.id.btn_private).performClick();
		PrivateTed list = next(PrivateTed.class);
		waitFor(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(0, count(list, R.id.pull_to_refresh_privateted));

		as(me);
		ArrayList<NameValuePair> p = EventsDialog.params();
		p.add(new BasicNameValuePair("matn", G.crypto.armorEncrypt("عوض شد")));
		p.add(new BasicNameValuePair("pvid", "" + his.id));
		// sara tries to change ali's message directly; the server answers "khali" and the text
		// stays the same.
		assertEquals("khali", Commands.readUrl(G.WRITEPV2, p));
		assertEquals("فقط برای سارا", plain(his.text));
	}

	@Test
	public void aBlockedOrEmptyMessageIsNotSent() throws Exception {
		server.store.blocking(ali.id).add(me.id);
		Private a = chat(ali);
		// Blank text is stopped in the app with a toast; the blocked send is then refused by the
		// server.
		type(a, "  ");
		assertEquals("متن پیام خالی یا بیش از 300 کاراکتر است !!!", toast());
		type(a, "سلام");
		waitFor(() -> "شما توسط این کاربر مسدود شده اید !!!".equals(toast()));
		assertTrue(server.store.pvs.isEmpty());
		assertEquals(0, count(a, R.id.pull_to_refresh_chat));
	}

	@Test
	public void olderMessagesLoadPageByPage() throws Exception {
		for (int i = 1; i <= 25; i++)
			pv(i % 2 == 0 ? ali : me, i % 2 == 0 ? me : ali, "پیام " + i);
		Private a = chat(ali);
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.pull_to_refresh_chat);
		// The first page holds 20 of the 25 messages.
		waitFor(() -> list.getAdapter().getCount() == 20);
		list.setSelection(19);
		waitFor(() -> list.getAdapter().getCount() == 25);
		// Loaded texts stay armored, and the oldest message ends the list at index 24.
		assertEquals("پیام 1", plain(Private.pv.get(24).pvmatn));
	}

	private static GroupView group() throws Exception {
		GroupView a = fromMain(GroupView.class, 6);
		// Waits until the group's title has loaded before the page is used.
		waitFor(() -> text(a, R.id.Titr).equals("گروه کتاب"));
		return a;
	}

	@Test
	public void groupPageMembersChatAndReports() throws Exception {
		Store.Group g = server.store.groups.get(0);
		g.name = "گروه کتاب";
		g.desc = "کتابخوانها";
		as(ali);
		// ali joins the group chat and writes first, so sara later sees his message as row 0 with
		// id 1.
		group().findViewById(R.id.login_group).performClick();
		type(next(GroupChat.class), "سلام به همه");
		waitFor(() -> server.store.chats.size() == 1);

		as(me);
		GroupView page = group();
		assertEquals("کتابخوانها", text(page, R.id.desc));
		page.findViewById(R.id.login_group).performClick();
		GroupChat chat = next(GroupChat.class);
		View his = row(chat, R.id.pull_to_refresh_chat, 0);
		assertEquals("سلام به همه", text(his, R.id.txtMatn));
		longPress(his).findViewById(R.id.answer).performClick();
		type(chat, "سلام علی");
		waitFor(() -> server.store.chats.size() == 2);
		// The reply answers message 1.
		assertEquals(1, server.store.chats.get(1).answer);
		longPress(his);
		assertEquals(View.GONE, dialog().findViewById(R.id.edit).getVisibility());
		dialog().findViewById(R.id.ekhtar).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.chats.get(0).reports.contains(me.id));

		page.findViewById(R.id.user_group).performClick();
		GroupUser members = next(GroupUser.class);
		// Both ali and sara count as members; ali is entry 1.
		waitFor(() -> text(members, R.id.tuserlike).equals("تعداد اعضای گروه : 2 نفر"));
		assertEquals("ali", text(row(members, R.id.pull_to_refresh_followuser, 1), R.id.userpm));
		page.findViewById(R.id.ekhtar_group).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> g.reports.contains(me.id));
	}

	private static Khatere diary(Store.User u) throws Exception {
		profile(u).findViewById(R.id.btn_khaterat).performClick();
		Khatere a = next(Khatere.class);
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		// Advances the main looper one second so delayed posts run before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	@Test
	public void diaryWriteEditDeleteAndReport() throws Exception {
		Khatere a = diary(me);
		assertEquals(View.VISIBLE, a.findViewById(R.id.newpm).getVisibility());
		a.findViewById(R.id.newpm).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		// Confirming an empty entry only shows a toast.
		assertEquals("متن پیام خالی است !!!", toast());
		((EditText) dialog().findViewById(R.id.txt)).setText("امروز روز خوبی بود");
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> count(a, R.id.pull_to_refresh_mail) == 1);
		Store.Comment k = server.store.khateres.get(0);
		View entry = row(a, R.id.pull_to_refresh_mail, 0);
		assertEquals("امروز روز خوبی بود", text(entry, R.id.txtMatn));

		entry.findViewById(R.id.edit).performClick();
		((EditText) dialog().findViewById(R.id.txt)).setText("روز خیلی خوبی بود");
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> k.text.equals("روز خیلی خوبی بود"));

		as(ali);
		Khatere his = diary(me);
		// On another user's diary the new button is invisible and edit is gone, but report
		// remains.
		assertEquals(View.INVISIBLE, his.findViewById(R.id.newpm).getVisibility());
		View seen = row(his, R.id.pull_to_refresh_mail, 0);
		assertEquals(View.GONE, seen.findViewById(R.id.edit).getVisibility());
		seen.findViewById(R.id.ekhtar).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> k.reports.contains(ali.id));

		as(me);
		// Reuses the entry view from sara's first diary screen after switching back to her.
		entry.findViewById(R.id.delete).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> k.deletedBy == me.id && count(a, R.id.pull_to_refresh_mail) == 0);
	}
}
