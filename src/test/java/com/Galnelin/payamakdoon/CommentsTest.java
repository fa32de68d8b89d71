/*
 * Exercises the Nazar comment screen on ali's post, opened the way the feed row's comment button
 * opens it, with sara as the signed-in user. It covers paging, sending text, stickers and replies,
 * editing, deleting and reporting, liking the post, the likers list, blocking, and two comment
 * screens open at once. comment writes straight into the store and also bumps post.comments,
 * because the post's count is kept apart from the comment list. The tests read that count to see a
 * send arrive. Rows are built from the static Nazar.to_adapter, and the loaded comments are read
 * from the static Nazar.nazar.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Store;

public class CommentsTest extends AppTest {
	private Store.User ali, me;
	private Store.Post post;

	@Before
	public void users() throws Exception {
		G.firstpm = 0;
		ali = signIn("ali");
		post = server.store.addPost(ali.id, "متن تلگراف");
		me = signIn("sara");
	}

	private Store.Comment comment(Store.User u, String text) {
		Store.Comment c = new Store.Comment();
		// Ids follow the list size, so they run 1, 2, ... in insertion order, and a sent comment
		// gets the next one.
		c.id = server.store.nazars.size() + 1;
		c.on = post.id;
		c.user = u.id;
		c.text = text;
		server.store.nazars.add(c);
		post.comments++;
		return c;
	}

	// The comments of the post, opened as the feed row's comment button opens them.
	private Nazar open() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Waits for the feed to hold the setup's single post, so open suits only tests that add no
		// other post.
		waitFor(() -> G.newpm.size() == 1);
		ListView feed = (ListView) main.findViewById(R.id.pull_to_refresh_listview);
		feed.getAdapter().getView(0, null, feed).findViewById(R.id.comment).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		Nazar a = Robolectric.buildActivity(Nazar.class, i).setup().get();
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		return a;
	}

	private static View row(Nazar a, int i) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(R.id.pull_to_refresh_listnazar);
		return Nazar.to_adapter.getView(i, null, l);
	}

	private static void send(Nazar a, String text) {
		((EditText) a.findViewById(R.id.txtsend)).setText(text);
		a.findViewById(R.id.send).performClick();
	}

	@Test
	public void commentsPageByPageAndSendTextStickerAndReply() throws Exception {
		for (int i = 1; i <= 20; i++)
			comment(ali, "نظر " + i);
		me.stickers.add(1);
		me.activeStickers.add(1);
		Nazar a = open();
		// Only the first page of 15 loads, newest first.
		assertEquals(15, Nazar.nazar.size());
		assertEquals("نظر 20", text(row(a, 0), R.id.txtMatn));
		((ListView) a.findViewById(R.id.pull_to_refresh_listnazar)).setSelection(12);
		// Selecting row 12, near the page's end, asks for the next page, which brings the
		// remaining 5.
		waitFor(() -> Nazar.nazar.size() == 20);
		assertEquals("نظر 1", Nazar.nazar.get(19).nazarmatn);

		a.findViewById(R.id.newpm).performClick();
		send(a, "نظر من");
		// The sent comment gets id 21 and lands on top, and the counter reads 21.
		waitFor(() -> Nazar.nazar.get(0).nazarid == 21);
		assertEquals("21", text(a.getWindow().getDecorView(), R.id.comnum));
		assertEquals(me.id, server.store.nazars.get(20).user);

		a.findViewById(R.id.sticker_btn).performClick();
		AdapterView<?> packs = (AdapterView<?>) a.findViewById(R.id.stickerList), stickers = (AdapterView<?>) a.findViewById(R.id.stickerItem);
		waitFor(() -> packs.getAdapter().getCount() == 1);
		packs.getAdapter().getView(0, null, packs).findViewById(R.id.sticker_image).performClick();
		stickers.getAdapter().getView(0, null, stickers).findViewById(R.id.sticker_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> post.comments == 22);
		assertTrue(server.store.nazars.get(21).sticker.endsWith("1.png"));

		// Rows are now the sticker (22), the text (21), then "نظر 20" with id 20. So row 2 is
		// answered, and the reply stores 20 as its answer.
		longPress(row(a, 2)).findViewById(R.id.answer).performClick();
		assertEquals("نظر 20", text(a.findViewById(R.id.lans), R.id.answer));
		send(a, "پاسخ من");
		waitFor(() -> post.comments == 23);
		assertEquals(20, server.store.nazars.get(22).answer);
	}

	@Test
	public void aPullWhileTheNextPageLoadsShowsOnlyTheFreshFirstPage() throws Exception {
		for (int i = 1; i <= 20; i++)
			comment(ali, "نظر " + i);
		Nazar a = open();
		ListView l = (ListView) a.findViewById(R.id.pull_to_refresh_listnazar);
		// scrolled down, the list asks for the next page; back at the top, a pull asks for the first
		// page again before that reply is handled
		while (l.getFirstVisiblePosition() < 8)
			l.scrollListBy(l.getHeight() / 2);
		// After scrolling down by half screens until row 8 is at the top, it scrolls back until
		// row 0 is first with its top edge uncut, the state a pull needs.
		while (l.getFirstVisiblePosition() > 0 || l.getChildAt(0).getTop() < 0)
			l.scrollListBy(-l.getHeight() / 2);
		pull(l);
		// Leaves time for the stale next-page reply to return. Had that reply been applied, the
		// list would hold 20.
		Thread.sleep(500);
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(15, Nazar.nazar.size());
		assertEquals("نظر 20", Nazar.nazar.get(0).nazarmatn);
	}

	@Test
	public void ownCommentEditedAndDeletedOthersReportedPostLiked() throws Exception {
		Store.Comment his = comment(ali, "نظر علی"), mine = comment(me, "نظر من");
		Nazar a = open();
		// Comments show newest first, so row 0 is sara's own and row 1 is ali's.
		longPress(row(a, 0)).findViewById(R.id.edit).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).setText("نظر تازه");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> mine.text.equals("نظر تازه"));

		longPress(row(a, 1)).findViewById(R.id.ekhtar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> his.reports.contains(me.id));

		longPress(row(a, 0)).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		// After she deletes her own comment, one is left in both the store count and the list.
		waitFor(() -> post.comments == 1 && Nazar.nazar.size() == 1);
		assertEquals(me.id, mine.deletedBy);

		a.findViewById(R.id.like).performClick();
		waitFor(() -> post.likes.contains(me.id));
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.likenum));
	}

	@Test
	public void aSecondCommentsScreenOnTopLeavesTheFirstItsOwnPost() throws Exception {
		Store.Post other = server.store.addPost(ali.id, "دیگر");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(() -> G.newpm.size() == 2);
		ListView feed = (ListView) main.findViewById(R.id.pull_to_refresh_listview);
		// The feed lists newest first, so row 1 is the setup post and row 0 is other.
		feed.getAdapter().getView(1, null, feed).findViewById(R.id.comment).performClick();
		ActivityController<Nazar> first = Robolectric.buildActivity(Nazar.class, shadowOf(main).getNextStartedActivity()).setup();
		first.pause().stop();
		feed.getAdapter().getView(0, null, feed).findViewById(R.id.comment).performClick();
		// A second screen for other is opened and destroyed while the first is stopped. The first
		// must still send to post.
		Robolectric.buildActivity(Nazar.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
		first.restart().start().resume();
		// Runs the work the resume posted before the first screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> first.get().findViewById(R.id.loading).getVisibility() == View.GONE);
		first.get().findViewById(R.id.newpm).performClick();
		send(first.get(), "نظر من");
		waitFor(() -> post.comments == 1);
		assertEquals(0, other.comments);
	}

	@Test
	public void anEmptyCommentIsNotSentAndARejectedOneIsTakenBack() throws Exception {
		// ali blocks sara, so the server refuses her send.
		server.store.blocking(ali.id).add(me.id);
		Nazar a = open();
		a.findViewById(R.id.newpm).performClick();
		// Empty text is stopped in the app with a toast and nothing is sent.
		send(a, "");
		assertEquals(" متن نظر خالی است !!!", ShadowToast.getTextOfLatestToast());
		send(a, "سلام");
		waitFor(() -> "شما در لیست سیاه کاربر بوده و امکان ارسال نظر ندارید !!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Nazar.nazar.size());
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.comnum));
		assertTrue(server.store.nazars.isEmpty());
	}

	@Test
	public void whoLikedThePostAndFollowFromTheList() throws Exception {
		Store.User reza = server.store.add("reza", "reza");
		// Kept armored, as the likers list turns it back into "reza".
		reza.username = G.crypto.armorEncrypt("reza");
		post.likes.add(ali.id);
		post.likes.add(reza.id);
		Nazar a = open();
		a.findViewById(R.id.userlike).performClick();
		UserLike likes = Robolectric.buildActivity(UserLike.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) likes.findViewById(R.id.pull_to_refresh_userlike);
		// The adapter counts three entries for the two likers; entry 1 is reza.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("reza", text(first, R.id.userpm));
		first.findViewById(R.id.fallow).performClick();
		waitFor(() -> server.store.following(G.userids).contains(reza.id));
	}
}
