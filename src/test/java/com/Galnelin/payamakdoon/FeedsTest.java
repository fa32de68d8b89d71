/*
 * Runs the main screen's tabs against the in-process store. It covers the newest feed with paging
 * and pull, sending a post, every action of a post row's menu and buttons, and the hashtag and
 * profile lists. It also covers online and best users with following, the best and day tabs, a
 * cached best list shown offline, and the empty and failed feed states. The setup zeroes the
 * static G.first* fields and G.newpost, which outlive a single test, so each Main starts from the
 * same state. row, menu and click run the main looper or search the view tree, so a test acts on a
 * row as a person would.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Store;

public class FeedsTest extends AppTest {
	private Store.User ali;

	@Before
	public void freshFeeds() throws Exception {
		G.firstpm = G.firstmypm = G.firstmepm = G.firstdaypm = G.firstBestpmnew = G.firstBestpmday = 0;
		G.firstnew = G.firstvije = G.firstold = G.firstactive = G.newpost = 0;
		ali = signIn("ali");
	}

	private Store.Post post(Store.User u, String text, String hashtag) {
		Store.Post p = server.store.addPost(u.id, text);
		p.hashtag = hashtag;
		return p;
	}

	private Main main() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T tab(Main main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return (T) f;
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static ListView list(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	// The row of item i, scrolled into view.
	private static View row(ListView list, int i) {
		list.setSelection(i);
		// Lets the selection lay out before the child is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Children are numbered from the first visible row: with row 10 first, item 12 is child 2.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	// Picks an entry of a post row's menu (AdapterPm's spinner).
	private static void menu(View row, int position) {
		((Spinner) row.findViewById(R.id.menupost)).setSelection(position);
		// Runs the menu's selection handler, which the spinner delivers through the looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first, clicks the first TextView whose trimmed text equals label and returns what
	 * performClick returns. Returns false if none matches.
	 */
	private static boolean click(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(label))
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (click(((ViewGroup) v).getChildAt(i), label))
				return true;
		return false;
	}

	@Test
	public void newestFeedPagesOlderOnScrollAndNewerOnPull() throws Exception {
		for (int i = 1; i <= 20; i++)
			post(ali, "post " + i, "");
		signIn("sara");
		NewPm feed = tab(main(), NewPm.class);
		// The first page holds 15 of the 20 posts.
		waitFor(() -> G.newpm.size() == 15);
		ListView list = feed.getView().findViewById(R.id.pull_to_refresh_listview);
		assertEquals("post 20", text(list.getChildAt(0), R.id.txtMatn));

		// Selecting a row near the page's end loads the next page.
		list.setSelection(12);
		waitFor(() -> G.newpm.size() == 20);
		for (int i = 0; i < 20; i++)
			assertEquals("post " + (20 - i), G.newpm.get(i).pmmatn);

		post(ali, "post 21", "");
		// Refresh fetches the one newer post, puts it on top, and the banner counts it.
		feed.onRefresh();
		waitFor(() -> G.newpm.size() == 21);
		assertEquals("post 21", G.newpm.get(0).pmmatn);
		assertEquals("1 تلگراف جدید رسید ...", text(feed.getView(), R.id.newpost));
	}

	@Test
	public void newPostIsSentAndShowsInTheFeed() throws Exception {
		Store.User sara = signIn("sara");
		Main main = main();
		NewPm feed = tab(main, NewPm.class);
		waitFor(() -> feed.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
		feed.getView().findViewById(R.id.newpm).performClick();
		SendPm send = Robolectric.buildActivity(SendPm.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) send.findViewById(R.id.pmmatn)).setText("سلام به همه");
		((EditText) send.findViewById(R.id.pmhashtag)).setText("#سلام");
		send.findViewById(R.id.btn02).performClick();
		// The send screen closes itself once the server has taken the post.
		waitFor(send::isFinishing);
		Store.Post p = server.store.posts.get(0);
		assertEquals(sara.id, p.user);
		assertEquals("#سلام", p.hashtag);

		feed.onRefresh();
		waitFor(() -> G.newpm.size() == 1);
		assertEquals("سلام به همه", G.newpm.get(0).pmmatn);
	}

	@Test
	public void postMenuLikesReportsEditsDeletesAndSupports() throws Exception {
		Store.Post his = post(ali, "his", "");
		his.image = G.HELPPIC + "help01.jpg";
		his.music = G.DOWNLOADMUSIC + "song.mp3";
		his.videoid = 1;
		his.videoframe = "aB3dE"; // shorter than 10: an Aparat hash
		Store.User sara = signIn("sara");
		Store.Post mine = post(sara, "mine", "");
		// The store and the app's G.coin both start at 40.
		sara.coin = G.coin = 40;
		Main main = main();
		NewPm feed = tab(main, NewPm.class);
		waitFor(() -> G.newpm.size() == 2);
		ListView list = list(feed, R.id.pull_to_refresh_listview);
		// sara's own post, the newest, sits in row 0, and its menu has 9 entries against 7 on
		// ali's. Entries 7 and 8, edit and delete, are used below only on row 0.
		assertEquals(9, ((Spinner) row(list, 0).findViewById(R.id.menupost)).getAdapter().getCount());
		assertEquals(7, ((Spinner) row(list, 1).findViewById(R.id.menupost)).getAdapter().getCount());

		row(list, 1).findViewById(R.id.like).performClick();
		waitFor(() -> his.likes.contains(sara.id));
		assertEquals("1", text(row(list, 1), R.id.likenum));
		// A second tap on a liked post opens a notice instead of unliking, and the like count
		// stays 1.
		row(list, 1).findViewById(R.id.like).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "فهمیدم"));
		assertEquals(1, his.likes.size());

		row(list, 1).findViewById(R.id.pmax).performClick();
		assertEquals(his.image, shadowOf(main).getNextStartedActivity().getStringExtra("img"));
		row(list, 1).findViewById(R.id.music).performClick();
		Intent music = shadowOf(main).getNextStartedService();
		// Other services may start first, so the queue is read until the music service's intent
		// turns up.
		while (!music.getComponent().getClassName().endsWith("ServiceM"))
			music = shadowOf(main).getNextStartedService();
		assertEquals(his.music, music.getStringExtra("musicpatch"));
		row(list, 1).findViewById(R.id.poster).performClick();
		assertEquals("http://www.aparat.com/v/aB3dE", shadowOf(main).getNextStartedActivity().getDataString());
		// Entry 3 copies the post to the clipboard, prefixed with its author.
		menu(row(list, 1), 3);
		String copy = G.clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copy.startsWith("نویسنده: ali") && copy.contains("his"));

		menu(row(list, 1), 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> his.reports.contains(sara.id));

		menu(row(list, 0), 7);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.pmmatn)).setText("mine, edited");
		edit.findViewById(R.id.btn02).performClick();
		waitFor(() -> "mine, edited".equals(text(row(list, 0), R.id.txtMatn)));
		assertEquals("mine, edited", mine.text);

		menu(row(list, 0), 8);
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "بله"));
		// After the delete only ali's post is left, so row 0 below is his.
		waitFor(() -> mine.deletedBy == sara.id && G.newpm.size() == 1);

		// Entry 5, support, takes coins from 40 to 10 here and lifts ali's post's rank above the
		// deleted one's.
		menu(row(list, 0), 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> G.coin == 10);
		assertEquals(10, sara.coin);
		assertTrue(his.rank > mine.rank);
	}

	@Test
	public void hashtagAndUserPagesListTheirPosts() throws Exception {
		post(ali, "با برچسب", "#خبر");
		post(ali, "بی برچسب", "");
		Store.User sara = signIn("sara");
		post(sara, "از سارا #خبر", "");
		Main main = main();
		waitFor(() -> G.newpm.size() == 3);
		// Row 2 is the oldest post, ali's tagged one, and its hashtag view opens the tag page.
		row(list(tab(main, NewPm.class), R.id.pull_to_refresh_listview), 2).findViewById(R.id.hashtag).performClick();
		ViewHashtag tag = Robolectric.buildActivity(ViewHashtag.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView tagged = (ListView) tag.findViewById(R.id.pull_to_refresh_viewhashtag);
		// Both posts are listed, newest first: the one with the tag in its hashtag field and
		// sara's with the tag only in its text.
		waitFor(() -> tagged.getAdapter().getCount() == 2);
		assertEquals("از سارا #خبر", text(row(tagged, 0), R.id.txtMatn));
		assertEquals("با برچسب", text(row(tagged, 1), R.id.txtMatn));

		Intent profile = new Intent(main, UserProfile.class).putExtra("userid", ali.id).putExtra("username", ali.username).putExtra("userimage", "");
		UserProfile user = Robolectric.buildActivity(UserProfile.class, profile).setup().get();
		ListView his = (ListView) user.findViewById(R.id.pull_to_refresh_listprofile);
		// ali's profile lists his two posts, newest first.
		waitFor(() -> his.getAdapter().getCount() == 2);
		assertEquals("بی برچسب", text(row(his, 0), R.id.txtMatn));
	}

	@Test
	public void userTabsShowOnlineAndBestUsersAndFollow() throws Exception {
		// Both users last logged in now, so the online tab counts 2. ali's 500 points put him
		// first among the best users.
		ali.lastlogin = Store.now();
		ali.point = 500;
		post(ali, "دنبال شده", "");
		Store.User sara = signIn("sara");
		sara.lastlogin = ali.lastlogin;
		Main main = main();
		main.getSupportActionBar().setSelectedNavigationItem(0);
		OnLineUser users = tab(main, OnLineUser.class);
		waitFor(() -> G.onlineuser.size() == 2);
		waitFor(() -> text(users.getView(), R.id.nkarbar).equals(" کاربر : 2"));

		users.getView().findViewById(R.id.bestuser).performClick();
		waitFor(() -> G.vijeuser.size() == 2);
		View best = list(users, R.id.pull_to_refresh_onlineuser).getChildAt(0);
		assertEquals(ali.id, G.vijeuser.get(0).userid);
		best.findViewById(R.id.fallow).performClick();
		waitFor(() -> server.store.following(sara.id).contains(ali.id));
		main.getSupportActionBar().setSelectedNavigationItem(2);
		// Tab 2 is the newest feed; chmy switches it to followed users' posts, which now include
		// ali's.
		tab(main, NewPm.class).getView().findViewById(R.id.chmy).performClick();
		waitFor(() -> G.newmypm.size() == 1);
		assertEquals("دنبال شده", G.newmypm.get(0).pmmatn);
	}

	@Test
	public void bestDayAndHelloTabs() throws Exception {
		Store.Post one = post(ali, "یک لایک", ""), two = post(ali, "دو لایک", ""), old = post(ali, "کهنه", "");
		one.likes.add(1);
		two.likes.add(1);
		two.likes.add(2);
		old.likes.add(1);
		// A long-past date keeps this post out of the day list, while it still counts in the
		// newest best list.
		old.date = "2020-01-01-00-00-00";
		signIn("sara");
		Main main = main();
		BestPm best = tab(main, BestPm.class);
		waitFor(() -> G.bestpmnew.size() == 3);
		best.getView().findViewById(R.id.day).performClick();
		waitFor(() -> G.bestpmday.size() == 2);
		// The day list is ordered by likes, two before one.
		assertEquals("دو لایک", G.bestpmday.get(0).pmmatn);
		assertEquals("یک لایک", G.bestpmday.get(1).pmmatn);

		main.getSupportActionBar().setSelectedNavigationItem(4);
		assertEquals("راهنمای کافه تلگراف", text(tab(main, Hello.class).getView(), R.id.t01));
	}

	@Test
	public void aCachedBestListShownOfflineGoesOnFromThePageAfterIt() throws Exception {
		for (int i = 1; i <= 20; i++)
			post(ali, "post " + i, "");
		signIn("sara");
		tab(main(), BestPm.class);
		waitFor(() -> G.bestpmnew.size() == 15);

		// the next start, with the server out of reach, shows the cached page
		G.firstBestpmnew = 0;
		// Port 1 on the local host gets no answer here, so the load fails. The tab falls back to
		// the cached 15 rows and shows its retry view.
		G.setServer("http://127.0.0.1:1/");
		BestPm best = tab(main(), BestPm.class);
		waitFor(() -> best.getView().findViewById(R.id.repeat).getVisibility() == View.VISIBLE && G.bestpmnew.size() == 15);
		G.setServer("http://127.0.0.1:" + server.port() + "/");
		list(best, R.id.pull_to_refresh_bestpm).setSelection(12);
		waitFor(() -> G.bestpmnew.size() == 20);
		// The first page held posts 20 down to 6, so the next page starts at post 5, index 15.
		assertEquals("post 5", G.bestpmnew.get(15).pmmatn);
	}

	@Test
	public void dayTabListsTodaysPostsWhenTurnedOn() throws Exception {
		post(ali, "امروز", "");
		post(ali, "دیروز", "").date = "2020-01-01-00-00-00";
		// The "dayfal" preference turns the day tab on before Main is built.
		G.context.getSharedPreferences("Prefs", 0).edit().putBoolean("dayfal", true).apply();
		signIn("sara");
		main();
		waitFor(() -> G.daypm.size() == 1);
		assertEquals("امروز", G.daypm.get(0).pmmatn);
	}

	@Test
	public void emptyFeedEndsAndFailedFeedOffersRetry() throws Exception {
		signIn("sara");
		NewPm feed = tab(main(), NewPm.class);
		// With no posts, the feed ends with the all-received toast and stays empty.
		waitFor(() -> ShadowToast.showedToast("کل اطلاعات دریافت گردید ..."));
		assertEquals(0, G.newpm.size());

		post(ali, "بعد از خطا", "");
		G.setServer("http://127.0.0.1:1/");
		// repeat2 retries while the server is unreachable, which shows the retry view and the
		// error text. repeat then loads the post once the server is back.
		feed.getView().findViewById(R.id.repeat2).performClick();
		waitFor(() -> feed.getView().findViewById(R.id.repeat).getVisibility() == View.VISIBLE);
		assertEquals("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", text(feed.getView(), R.id.textView));

		G.setServer("http://127.0.0.1:" + server.port() + "/");
		feed.getView().findViewById(R.id.repeat).performClick();
		waitFor(() -> G.newpm.size() == 1);
	}

	@Test
	public void rejectedPostAndOthersPostStayUntouched() throws Exception {
		Store.Post his = post(ali, "his", "");
		signIn("sara");
		// With a wrong password the server rejects the send, so the store keeps only ali's post.
		G.passwords = "wrong";
		SendPm send = Robolectric.buildActivity(SendPm.class).setup().get();
		((EditText) send.findViewById(R.id.pmmatn)).setText("نباید برسد");
		send.findViewById(R.id.btn02).performClick();
		waitFor(() -> ShadowToast.showedToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!"));
		assertEquals(1, server.store.posts.size());

		signIn("sara2");
		// sara2's own hand-built credentials cannot delete ali's post: the server answers "khali"
		// and deletedBy stays 0.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pmid", "" + his.id));
		params.add(new BasicNameValuePair("userid", "" + G.userids));
		params.add(new BasicNameValuePair("email", G.emails));
		params.add(new BasicNameValuePair("password", G.passwords));
		Commands.deletepm(params);
		assertTrue(Commands.resultdeletepm.contains("khali"));
		assertEquals(0, his.deletedBy);
	}
}
