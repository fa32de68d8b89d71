/*
 * Drives the admin screens of Manage end to end against the in-process server. Each test seeds
 * server.store directly with users, comments, private messages or reports, opens a tab through
 * tab(), presses a row's button and answers the dialog that follows through answer(), then checks
 * the toast and the changed store objects. The @Before signs in ali, sara and admin in that order,
 * so admin's credentials are the ones the app sends, and gives both admin and G.admins the level
 * 1. staff() fills the store up to account 25 when a test needs the support and observer accounts.
 * The last tests call the Commands methods directly with form() to check the server's refusals
 * without the UI.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.Store;

public class AdminUsersTest extends AppTest {
	private Store.User ali, sara, admin;
	/**
	 * JUnit builds a fresh instance for every test, so manage starts null each time and tab()
	 * builds the activities anew.
	 */
	private Manage manage;

	@Before
	public void people() throws Exception {
		// Order matters: signIn leaves the last user's credentials in G, so admin, signed in last,
		// is the one every screen acts as.
		ali = signIn("ali");
		sara = signIn("sara");
		admin = signIn("admin");
		// The account's admin value and the app's G.admins are set together, so server and client
		// agree on the level; userFoundByCode raises both to 3.
		admin.admin = G.admins = 1;
	}

	// Accounts up to id 25, so that the staff accounts support (20) and observer (25) exist.
	private void staff() throws Exception {
		// Starts at the next free position: with the three users from people(), i runs from 4 to
		// 25 and adds 22 accounts. Only i == 20 gets the first name and all the others get the
		// second; with 25 or more users the loop adds nothing.
		for (int i = server.store.users.size() + 1; i <= 25; i++)
			server.store.add("e" + i, "p" + i).username = G.crypto.armorEncrypt(i == 20 ? "پشتیبانی" : "ناظر");
	}

	/**
	 * Appends a comment to any of the store's comment lists (nazars, mails, chats). The id is the
	 * list size plus one, so the first comment on an empty list gets id 1. A null reporter leaves
	 * the comment unreported, which keeps it off the report tabs.
	 */
	private static Store.Comment comment(List<Store.Comment> l, int on, Store.User u, String text, Store.User reporter) {
		Store.Comment c = new Store.Comment();
		c.id = l.size() + 1;
		c.on = on;
		c.user = u.id;
		c.text = text;
		if (reporter != null)
			c.reports.add(reporter.id);
		l.add(c);
		return c;
	}

	/**
	 * Adds to server.store.pvs with the next 1-based id; the text is stored through armorEncrypt,
	 * which is why checks on an edited message's text go through armorDecrypt.
	 */
	private Store.Pv pv(Store.User from, int to, String text) throws Exception {
		Store.Pv x = new Store.Pv();
		x.id = server.store.pvs.size() + 1;
		x.from = from.id;
		x.to = to;
		x.text = G.crypto.armorEncrypt(text);
		server.store.pvs.add(x);
		return x;
	}

	/**
	 * Returns the first attached fragment of that type, or null while the tab's page has not been
	 * added yet; tab() waits for it to be non-null.
	 */
	private Fragment page(Class<?> type) {
		for (Fragment f : manage.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f;
		return null;
	}

	// Manage on tab i, and that page's list (id list) once it has loaded count rows.
	private AdapterView<?> tab(int i, Class<? extends Fragment> type, int list, int count) throws Exception {
		// Main is built and set up before Manage, and both happen only on the first call in a
		// test, so later calls just switch tabs on the same Manage.
		if (manage == null) {
			Robolectric.buildActivity(Main.class).setup();
			manage = Robolectric.buildActivity(Manage.class).setup().get();
		}
		manage.getSupportActionBar().getTabAt(i).select();
		waitFor(() -> page(type) != null);
		View v = page(type).getView();
		AdapterView<?> l = v.findViewById(list);
		// Waits for the exact row count, not a minimum: passing 0 waits for a loaded empty list,
		// and a count that never appears ends in waitFor's timeout.
		waitFor(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE && l.getAdapter().getCount() == count);
		return l;
	}

	// Clicks button id of the dialog open now, after typing text into its field (if given).
	private static void answer(int id, int field, String text) {
		Dialog d = dialog();
		// A field of 0 means the dialog is only confirmed and no text is typed.
		if (field != 0)
			((EditText) d.findViewById(field)).setText(text);
		d.findViewById(id).performClick();
	}

	@Test
	public void commentReportIsReadEditedAndDropped() throws Exception {
		Store.Post post = server.store.addPost(sara.id, "پست");
		// Only this comment carries a report, so the report tab lists one row although the post
		// has two comments.
		Store.Comment c = comment(server.store.nazars, post.id, ali, "نظر بد", sara);
		comment(server.store.nazars, post.id, ali, "نظر خوب", null);
		AdapterView<?> l = tab(5, AlarmNazar.class, R.id.pull_to_refresh_listnazar, 1);
		View r = row(l, 0);
		assertEquals("ali", text(r, R.id.userpm));
		assertEquals("نظر بد", text(r, R.id.txtMatn));
		// The same row view r is clicked again after the edit; it still carries the listeners the
		// adapter gave it.
		r.findViewById(R.id.edit).performClick();
		answer(R.id.btn02, R.id.txt, "نظر ویرایش شده");
		waitFor(() -> "نظر ویرایش گردید .".equals(toast()));
		assertEquals("نظر ویرایش شده", c.text);
		r.findViewById(R.id.ekhtar).performClick();
		// Dropping the report with ekhtar and btn02 empties the list but leaves deletedBy at 0, so
		// the comment itself stays.
		answer(R.id.btn02, 0, null);
		waitFor(() -> l.getAdapter().getCount() == 0);
		assertTrue(c.reports.isEmpty());
		assertEquals(0, c.deletedBy);
	}

	@Test
	public void wallAndGroupChatReportsAreDeletedAndDropped() throws Exception {
		Store.Comment m = comment(server.store.mails, sara.id, ali, "پیام دیوار", sara);
		// Both chat messages are reported, each by the other's author, so the chat tab shows two
		// rows with the newest first: row 0 is last.
		Store.Comment old = comment(server.store.chats, 1, ali, "پیام گروه", sara), last = comment(server.store.chats, 1, sara, "پیام دوم", ali);
		AdapterView<?> l = tab(6, AlarmMail.class, R.id.pull_to_refresh_listnazar, 1);
		assertEquals("پیام دیوار", text(row(l, 0), R.id.txtMatn));
		row(l, 0).findViewById(R.id.delete).performClick();
		answer(R.id.btn02, 0, null);
		waitFor(() -> "پیام حذف گردید .".equals(toast()));
		assertEquals(admin.id, m.deletedBy);
		assertEquals(0, l.getAdapter().getCount());

		AdapterView<?> c = tab(15, AlarmChat.class, R.id.pull_to_refresh_listnazar, 2);
		assertEquals("پیام دوم", text(row(c, 0), R.id.txtMatn));
		row(c, 0).findViewById(R.id.ekhtar).performClick();
		// row(c, 1) is read after the report on the newer message is dropped, and the count only
		// has to fall to 1 after the delete below.
		answer(R.id.btn02, 0, null);
		waitFor(() -> "اخطار حذف گردید .".equals(toast()));
		assertTrue(last.reports.isEmpty());
		row(c, 1).findViewById(R.id.delete).performClick();
		answer(R.id.btn02, 0, null);
		waitFor(() -> c.getAdapter().getCount() == 1);
		assertEquals(admin.id, old.deletedBy);
	}

	@Test
	public void privateMessageReportIsEditedDroppedAndDeleted() throws Exception {
		// Both messages are reported. b was added after a and the list shows it first, so a is row
		// 1.
		Store.Pv a = pv(ali, sara.id, "پیام زشت"), b = pv(sara, ali.id, "پیام دیگر");
		a.reports.add(sara.id);
		b.reports.add(ali.id);
		AdapterView<?> l = tab(7, AlarmPv.class, R.id.pull_to_refresh_private, 2);
		View r = row(l, 1);
		assertEquals(" از : ali", text(r, R.id.userfrom));
		assertEquals(" به : sara", text(r, R.id.userto));
		r.findViewById(R.id.edit).performClick();
		// The edited text reaches the store encrypted, hence the decrypt in the check below.
		answer(R.id.btn02, R.id.txt, "پیام پاک");
		waitFor(() -> "پیام ویرایش گردید .".equals(toast()));
		assertEquals("پیام پاک", G.crypto.armorDecrypt(a.text));
		r.findViewById(R.id.ekhtar).performClick();
		answer(R.id.btn02, 0, null);
		// Dropping a's report removes its row, so b moves up to row 0 for the delete.
		waitFor(() -> l.getAdapter().getCount() == 1);
		assertTrue(a.reports.isEmpty());
		row(l, 0).findViewById(R.id.delete).performClick();
		answer(R.id.btn02, 0, null);
		waitFor(() -> "پیام حذف گردید .".equals(toast()));
		assertEquals(admin.id, b.deletedBy);
		assertEquals(0, l.getAdapter().getCount());
	}

	@Test
	public void reportedUserIsDeactivatedThenActivatedFromTheBanList() throws Exception {
		// A user report is a map entry from the reported id to the set of reporter ids;
		// computeIfAbsent creates ali's set on first use.
		server.store.userReports.computeIfAbsent(ali.id, k -> new java.util.HashSet<>()).add(sara.id);
		AdapterView<?> l = tab(8, AlarmUser.class, R.id.listsearchuser, 1);
		View r = row(l, 0);
		assertEquals("ali", text(r, R.id.userpm));
		assertEquals("فعال", text(r, R.id.time));
		r.findViewById(R.id.alarm).performClick();
		// camera leads to the deactivation dialog, where the number of days is typed into
		// useridsend and the reason into desc before convert; the store then holds active "0" and
		// banDays 3.
		answer(R.id.camera, 0, null);
		((EditText) dialog().findViewById(R.id.useridsend)).setText("3");
		answer(R.id.convert, R.id.desc, "توهین");
		waitFor(() -> "کاربر غیر فعال گردید .".equals(toast()));
		assertEquals("0", ali.active);
		assertEquals(3, ali.banDays);
		r.findViewById(R.id.alarm).performClick();
		// galery drops the report on ali without undoing his deactivation, so ali leaves
		// userReports but still appears on the ban list.
		answer(R.id.galery, 0, null);
		waitFor(() -> "اخطار حذف گردید .".equals(toast()));
		assertFalse(server.store.userReports.containsKey(ali.id));

		// The ban tab loads nothing until its search button is pressed, hence count 0 here and 1
		// after the click.
		AdapterView<?> bans = tab(9, AlarmBan.class, R.id.listsearchuser, 0);
		page(AlarmBan.class).getView().findViewById(R.id.search).performClick();
		waitFor(() -> bans.getAdapter().getCount() == 1);
		r = row(bans, 0);
		assertEquals("غیر فعال : admin", text(r, R.id.time));
		r.findViewById(R.id.alarm).performClick();
		// The ban's dialog shows the reason typed into desc above; btn02 then reactivates the user
		// and removes the row.
		assertTrue(text(dialog().getWindow().getDecorView(), R.id.txt).contains("دلیل : توهین"));
		answer(R.id.btn02, 0, null);
		waitFor(() -> bans.getAdapter().getCount() == 0);
		assertEquals("1", ali.active);
	}

	@Test
	public void userFoundByCodeIsUnsignedAndSignedAgain() throws Exception {
		// This test reaches the macid buttons with level 3 set on both the account and the app.
		admin.admin = G.admins = 3;
		ali.macid = "phone-ali";
		AdapterView<?> l = tab(8, AlarmUser.class, R.id.listsearchuser, 0);
		// The search field s01 takes ali.id times 5, not the id itself; the warning test types the
		// same form into useridsend.
		View v = page(AlarmUser.class).getView();
		((EditText) v.findViewById(R.id.s01)).setText("" + ali.id * 5);
		v.findViewById(R.id.search).performClick();
		waitFor(() -> l.getAdapter().getCount() == 1);
		View r = row(l, 0);
		r.findViewById(R.id.alarm).performClick();
		answer(R.id.fulldata, 0, null);
		assertEquals("phone-ali", text(dialog().getWindow().getDecorView(), R.id.macid));
		r.findViewById(R.id.alarm).performClick();
		answer(R.id.unmacid, 0, null);
		waitFor(() -> "ثبت نام کاربر غیر فعال گردید .".equals(toast()));
		assertTrue(server.store.unsigned.contains("phone-ali"));

		// This is sara's form with the blocked macid. form puts email at index 0, so replacing
		// that entry makes the sign-up use a fresh email while keeping sara's password.
		ArrayList<NameValuePair> signUp = form(sara, "accode", server.store.code("09120000000"), "mobileundec", "09120000000", "emailundec", "",
				"macid", "phone-ali");
		signUp.set(0, new BasicNameValuePair("email", "new"));
		Commands.insertuser(signUp);
		// The refused sign-up answers khali, and the store still holds only the three users from
		// people().
		assertEquals("khali", Commands.resultsabtname);
		assertEquals(3, server.store.users.size());

		r.findViewById(R.id.alarm).performClick();
		// macidok takes the macid off the unsigned set, so a sign-up from that phone is no longer
		// refused.
		answer(R.id.macidok, 0, null);
		waitFor(() -> "ثبت نام کاربر فعال گردید .".equals(toast()));
		assertFalse(server.store.unsigned.contains("phone-ali"));
	}

	@Test
	public void warningIsWrittenEditedSentReadAndDeleted() throws Exception {
		// The warning is sent from account 25, so that account must exist.
		staff();
		AdapterView<?> l = tab(10, AlarmTo.class, R.id.pull_to_refresh_mail, 0);
		// The new-warning button is checked only after the main looper has run one second of
		// delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View add = page(AlarmTo.class).getView().findViewById(R.id.newpm);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		answer(R.id.btn02, R.id.txt, "رعایت ادب");
		waitFor(() -> l.getAdapter().getCount() == 1);
		row(l, 0).findViewById(R.id.edit).performClick();
		answer(R.id.btn02, R.id.txt, "رعایت ادب لازم است");
		waitFor(() -> "اخطار ویرایش گردید .".equals(toast()));
		View r = row(l, 0);
		assertEquals("رعایت ادب لازم است", text(r, R.id.txtMatn));

		r.findViewById(R.id.answer).performClick();
		Dialog send = dialog();
		// The first dialog takes the recipient as ali.id times 5. Sending it opens a second
		// dialog, told apart from the first by identity, which names the recipient before btn02
		// sends.
		answer(R.id.convert, R.id.useridsend, "" + ali.id * 5);
		waitFor(() -> dialog() != send);
		assertTrue(text(dialog().getWindow().getDecorView(), R.id.txt).contains("ali"));
		answer(R.id.btn02, 0, null);
		waitFor(() -> toast().startsWith("ارسال اخطار به ali"));
		// pvs was empty, so index 0 is the warning, sent from account 25 to ali.
		Store.Pv w = server.store.pvs.get(0);
		assertEquals(25, w.from);
		assertEquals(ali.id, w.to);

		// r still refers to the warning row; deleting the template leaves the sent message in pvs,
		// where ali reads it below.
		r.findViewById(R.id.delete).performClick();
		answer(R.id.btn02, 0, null);
		waitFor(() -> l.getAdapter().getCount() == 0);

		// Switches the app to ali by hand, so that PrivateTed and Private load his conversations.
		G.userids = ali.id;
		G.emails = ali.email;
		G.passwords = ali.password;
		Intent i = new Intent(G.context, PrivateTed.class).putExtra("userid", ali.id).putExtra("username", ali.username).putExtra("userimage", "");
		PrivateTed list = Robolectric.buildActivity(PrivateTed.class, i).setup().get();
		AdapterView<?> talks = (AdapterView<?>) list.findViewById(R.id.pull_to_refresh_privateted);
		waitFor(() -> talks.getAdapter().getCount() == 1);
		row(talks, 0).findViewById(R.id.profile).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Private chat = Robolectric.buildActivity(Private.class, open).setup().get();
		AdapterView<?> pvs = (AdapterView<?>) chat.findViewById(R.id.pull_to_refresh_chat);
		waitFor(() -> pvs.getAdapter().getCount() == 1);
		// The delivered text is the edited warning followed by a newline and a code suffix.
		assertTrue(text(row(pvs, 0), R.id.txtMatn).startsWith("رعایت ادب لازم است\nکد:"));
	}

	@Test
	public void supportAndObserverInboxesAreAnsweredAndCleaned() throws Exception {
		staff();
		// ali writes to account 20 through the same command the app uses, so pvs gets that message
		// first and toObserver second.
		Commands.sendprivatesup(form(ali, "mailmatn", G.crypto.armorEncrypt("برنامه کار نمی کند"), "fromid", ali.id, "toid", 20));
		Store.Pv toObserver = pv(sara, 25, "چرا اخطار؟");
		AdapterView<?> l = tab(12, Support.class, R.id.pull_to_refresh_private, 1);
		View r = row(l, 0);
		assertEquals(" به : پشتیبانی", text(r, R.id.userto));
		assertEquals("برنامه کار نمی کند", text(r, R.id.txtMatn));
		r.findViewById(R.id.answer).performClick();
		answer(R.id.btn02, R.id.txt, "به روز کنید");
		waitFor(() -> "پیام شما به کاربر ارسال گردید !!!".equals(toast()));
		// Index 2: after ali's support message and the message to account 25, the reply is the
		// third entry.
		Store.Pv reply = server.store.pvs.get(2);
		assertEquals(20, reply.from);
		assertEquals(ali.id, reply.to);
		// The reply is stored encrypted and carries the same code suffix as warnings.
		assertTrue(G.crypto.armorDecrypt(reply.text).startsWith("به روز کنید\nکد:"));

		// Tab 11 lists messages sent to account 25, and only toObserver qualifies.
		AdapterView<?> panel = tab(11, AlarmPanal.class, R.id.pull_to_refresh_private, 1);
		assertEquals("چرا اخطار؟", text(row(panel, 0), R.id.txtMatn));
		row(panel, 0).findViewById(R.id.delete).performClick();
		answer(R.id.btn02, 0, null);
		waitFor(() -> "پیام حذف گردید .".equals(toast()));
		assertEquals(admin.id, toObserver.deletedBy);
	}

	@Test
	public void adminListAndAdminsGroupChat() throws Exception {
		sara.admin = 2;
		// Tab 14 lists only chats with on 0; the one on 1 stays out, so the count is 1.
		comment(server.store.chats, 0, sara, "جلسه فردا", null);
		comment(server.store.chats, 1, ali, "پیام گروه عمومی", null);
		AdapterView<?> chat = tab(14, GapManage.class, R.id.pull_to_refresh_chat, 1);
		assertEquals("جلسه فردا", text(row(chat, 0), R.id.txtMatn));
		View v = page(GapManage.class).getView();
		((EditText) v.findViewById(R.id.txtsend)).setText("حاضرم");
		v.findViewById(R.id.send).performClick();
		// Sending appends to server.store.chats, so the third entry is the new message, posted
		// with on 0 and admin as its user.
		waitFor(() -> server.store.chats.size() == 3);
		Store.Comment sent = server.store.chats.get(2);
		assertEquals(0, sent.on);
		assertEquals(admin.id, sent.user);

		// Only sara and admin have an admin value, and the list shows sara first.
		AdapterView<?> admins = tab(13, ListManage.class, R.id.pull_to_refresh_followuser, 2);
		assertEquals("sara", text(row(admins, 0), R.id.userpm));
		assertEquals("admin", text(row(admins, 1), R.id.userpm));
	}

	@Test
	public void nonAdminIsRefusedAndAdminsAnswerOnlyAsStaff() throws Exception {
		staff();
		// ali has no admin value, so each admin command answers with its refusal (khali, or
		// sendekhtarnotok for a warning) and changes nothing, as the checks at the end show.
		Commands.readsupport(form(ali, "part", 0, "pvid", 0));
		assertEquals("khali", Commands.resultviewsupport);
		Commands.sendekhtar(form(ali, "userid", sara.id, "ekhmatn", "x"));
		assertEquals("sendekhtarnotok", Commands.resultsendekhtar);
		Commands.unactiveuser(form(ali, "userunactiveid", sara.id, "tool", 3, "desc", "x"));
		assertEquals("khali", Commands.resultunactiveuser);
		Commands.readadminchat(form(ali, "chatid", 0));
		assertEquals("khali", Commands.resultreadadminchat);
		// Even admin is refused when sending with fromid set to sara, who is not a staff account;
		// pvs stays empty.
		Commands.sendprivatekhas(form(admin, "mailmatn", "x", "fromid", sara.id, "toid", ali.id));
		assertEquals("khali", Commands.resultprivatekhas);
		assertTrue(server.store.pvs.isEmpty());
		assertEquals("1", sara.active);
	}

	@Test
	public void deactivatedUserIsRefusedUntilTheBanRunsOut() throws Exception {
		// tool is the number of days, 2 here.
		Commands.unactiveuser(form(admin, "userunactiveid", ali.id, "tool", 2, "desc", "x"));
		assertEquals("unactiveok", Commands.resultunactiveuser);
		Commands.hazeri(form(ali));
		assertEquals("khali", Commands.resulthazeri);
		Commands.readuserban(form(admin, "part", 0, "search", 0));
		assertTrue(Commands.resultuserban.contains("\"userid\":" + ali.id));
		// Moving banDate three days back puts the end of the two-day ban one day in the past, so
		// hazeri succeeds and the ban list comes back as an empty JSON array.
		ali.banDate = Store.later(Store.now(), -3 * Store.DAY);
		Commands.hazeri(form(ali));
		assertEquals("hazeriok", Commands.resulthazeri);
		Commands.readuserban(form(admin, "part", 0, "search", 0));
		assertEquals("[]", Commands.resultuserban);
	}
}
