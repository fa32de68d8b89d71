/*
 * Drives the admin Manage screen against the in-process server store. Tabs 0 to 4 list reported
 * posts, reported stories, deleted posts, deleted stories and edited posts. Each row's buttons
 * open, clear, delete, restore or re-edit the item, and the store is checked afterwards. The setup
 * signs in ali, sara and admin in that order, and the store credits admin with the admin actions,
 * so the app acts for the last user signed in. tab builds one Manage per test and keeps it in
 * manage, and opened reads the activities that instance started, so both depend on it.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import server.Store;

public class AdminPostsTest extends AppTest {
	private Store.User ali, sara, admin;

	@Before
	public void people() throws Exception {
		ali = signIn("ali");
		sara = signIn("sara");
		admin = signIn("admin");
		// The server's user record and the app's G.admins both get 3. notAdmin puts G.admins back
		// to 0 so later tests do not run with admin rights.
		admin.admin = G.admins = 3;
	}

	@After
	public void notAdmin() {
		G.admins = 0;
	}

	private Store.Story story(Store.User u) {
		Store.Story x = new Store.Story();
		// Ids follow the list size, so they run 1, 2, ... only while stories are only appended.
		x.id = server.store.stories.size() + 1;
		x.user = u.id;
		x.image = G.HELPPIC + "help01.jpg";
		server.store.stories.add(x);
		return x;
	}

	// Manage on tab i, and that tab's list once it holds count rows.
	private Manage manage;
	/**
	 * The fragment found by the last tab call. The deleted-posts test reaches its search box
	 * through it.
	 */
	private Fragment shown;

	private ListView tab(int i, Class<? extends Fragment> type, int count) throws Exception {
		if (manage == null)
			manage = Robolectric.buildActivity(Manage.class).setup().get();
		manage.getSupportActionBar().getTabAt(i).select();
		// The fragment may be attached only after the tab is selected, so its presence is awaited
		// before it is looked up.
		waitFor(() -> manage.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
		Fragment f = shown = manage.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
		ListView l = f.getView().findViewById(R.id.pull_to_refresh_listview);
		// Waiting for the row count as well as the hidden spinner keeps a list that is still
		// filling from being read early.
		waitFor(() -> f.getView().findViewById(R.id.loading).getVisibility() == View.GONE && l.getAdapter().getCount() == count);
		return l;
	}

	private Intent opened(Class<? extends Activity> type) {
		// Takes the next started activity off the shadow's queue, so each call checks one later
		// start.
		Intent i = shadowOf(manage).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void confirm(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void reportedPostsAndStoriesAreOpenedClearedOrDeleted() throws Exception {
		// Only first and second are reported below, so the reports tab must show exactly 2 rows,
		// newest first.
		Store.Post first = server.store.addPost(ali.id, "first"), second = server.store.addPost(ali.id, "second");
		server.store.addPost(ali.id, "not reported");
		Store.Story st1 = story(ali), st2 = story(ali);
		for (int id : new int[] {first.id, second.id})
			Commands.ekhtar(form(sara, "pmid", id));
		for (int id : new int[] {st1.id, st2.id})
			Commands.ekhtarstory(form(sara, "storyid", id));

		ListView posts = tab(0, AlarmPm.class, 2);
		assertEquals("second", text(row(posts, 0), R.id.txtMatn));
		row(posts, 0).findViewById(R.id.body).performClick();
		assertEquals(second.id, opened(LinkPost.class).getIntExtra("pmid", 0));
		// On an admin row, the report button clears the item's reports instead of adding one, so
		// the row leaves the list.
		row(posts, 0).findViewById(R.id.ekhtar).performClick();
		confirm(R.id.btn02);
		waitFor(() -> posts.getAdapter().getCount() == 1);
		assertTrue(second.reports.isEmpty());
		row(posts, 0).findViewById(R.id.delete).performClick();
		confirm(R.id.btn02);
		waitFor(() -> posts.getAdapter().getCount() == 0);
		assertEquals(admin.id, first.deletedBy);

		ListView stories = tab(1, AlarmStory.class, 2);
		assertEquals("ali", text(row(stories, 0), R.id.userpm));
		row(stories, 0).findViewById(R.id.body).performClick();
		assertEquals(st2.id, opened(StoryViewOne.class).getIntExtra("storyid", 0));
		row(stories, 0).findViewById(R.id.ekhtar).performClick();
		confirm(R.id.btn02);
		waitFor(() -> stories.getAdapter().getCount() == 1);
		assertTrue(st2.reports.isEmpty());
		row(stories, 0).findViewById(R.id.delete).performClick();
		confirm(R.id.btn02);
		waitFor(() -> stories.getAdapter().getCount() == 0);
		assertEquals(admin.id, st1.deletedBy);
	}

	@Test
	public void aFailedLikeIsTakenBackOnItsOwnPostAfterItsRowShowsAnother() throws Exception {
		for (Store.Post p : new Store.Post[] {server.store.addPost(ali.id, "first"), server.store.addPost(ali.id, "second")})
			Commands.ekhtar(form(sara, "pmid", p.id));
		ListView posts = tab(0, AlarmPm.class, 2);
		StructMatn liked = (StructMatn) posts.getAdapter().getItem(0);
		View v = row(posts, 0);
		G.setServer("http://127.0.0.1:1/");
		v.findViewById(R.id.like).performClick();
		// Rebinds the same row view to item 1 before the failed reply is handled. The undo must
		// then restore item 0's numbers but leave the view alone, since it now shows item 1 with
		// no like.
		posts.getAdapter().getView(1, v, posts);
		waitFor(() -> "عملیات ناموفق . دوباره تلاش کنید !!!".equals(toast()));
		assertEquals(0, liked.pmlike);
		assertEquals("", liked.islike);
		assertEquals(R.drawable.icn_like01, v.findViewById(R.id.like).getTag());
		assertEquals("0", text(v, R.id.likenum));
	}

	@Test
	public void deletedPostsAndStoriesAreRestored() throws Exception {
		Store.Post mine = server.store.addPost(sara.id, "sara's"), his = server.store.addPost(ali.id, "ali's");
		Store.Story st = story(ali);
		Commands.deletepm(form(sara, "pmid", mine.id));
		Commands.deletepm(form(ali, "pmid", his.id));
		Commands.deletest(form(ali, "storyid", st.id));

		ListView posts = tab(2, AlarmPmDel.class, 2);
		// a code too long for an int searches as none
		((EditText) shown.getView().findViewById(R.id.s01)).setText("99999999999");
		shown.getView().findViewById(R.id.search).performClick();
		waitFor(() -> shown.getView().findViewById(R.id.loading).getVisibility() == View.GONE && posts.getAdapter().getCount() == 2);
		((EditText) shown.getView().findViewById(R.id.s01)).setText("" + ali.id * 5);
		// Searching by ali.id * 5 narrows the list to the post ali deleted; sara's own deleted
		// post drops out.
		shown.getView().findViewById(R.id.search).performClick();
		waitFor(() -> posts.getAdapter().getCount() == 1);
		assertTrue(text(row(posts, 0), R.id.pmid).startsWith("  حذف کننده : ali"));
		row(posts, 0).findViewById(R.id.ekhtar).performClick();
		// Restoring clears deletedBy on ali's post only; sara's stays deleted.
		confirm(R.id.btnok);
		waitFor(() -> posts.getAdapter().getCount() == 0);
		assertEquals(0, his.deletedBy);
		assertEquals(sara.id, mine.deletedBy);

		ListView stories = tab(3, AlarmStoryDel.class, 1);
		assertTrue(text(row(stories, 0), R.id.pmid).startsWith("  حذف کننده : ali"));
		row(stories, 0).findViewById(R.id.ekhtar).performClick();
		confirm(R.id.btn02);
		waitFor(() -> stories.getAdapter().getCount() == 0);
		assertEquals(0, st.deletedBy);
	}

	@Test
	public void editedPostsAreReadAndEditedAgain() throws Exception {
		Store.Post p = server.store.addPost(ali.id, "hello");
		server.store.addPost(ali.id, "never edited");
		// Recording ali's edit puts the post on the edits tab with the edited text. The other post
		// never appears there.
		Commands.neweditpm(form(ali, "pmid", p.id, "pmmatn", "bad words"));

		ListView edits = tab(4, AlarmPmEdit.class, 1);
		View row = row(edits, 0);
		assertEquals("bad words", text(row, R.id.txtMatn));
		assertTrue(text(row, R.id.pmid).contains("ویرایش کننده : ali"));
		row.findViewById(R.id.edit).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pmmatn)).setText("kind words");
		confirm(R.id.btn02);
		waitFor(() -> text(row, R.id.txtMatn).equals("kind words"));
		assertEquals("kind words", p.text);
		assertEquals(admin.id, p.editedBy);
	}

	@Test
	public void aNonAdminIsRefused() throws Exception {
		Store.Post p = server.store.addPost(ali.id, "reported");
		Commands.ekhtar(form(sara, "pmid", p.id));
		// Dropped before nima signs in, so the reports tab loads empty even though a report
		// exists.
		G.admins = 0;
		signIn("nima");
		tab(0, AlarmPm.class, 0);
		// The clear and restore calls below are built for sara and refused with "khali". ali's
		// delete of his own post still goes through.
		Commands.delekhtar(form(sara, "pmid", p.id));
		assertEquals("khali", Commands.resultdelekhtar);
		Commands.deletepm(form(ali, "pmid", p.id));
		Commands.recavery(form(sara, "pmid", p.id));
		assertEquals("khali", Commands.resultrecavery);
		assertEquals(1, p.reports.size());
		assertEquals(ali.id, p.deletedBy);
	}

	@Test
	public void aRestoredPostShowsAgainInTheFeed() throws Exception {
		G.firstpm = 0;
		Store.Post p = server.store.addPost(ali.id, "back again");
		Commands.deletepm(form(ali, "pmid", p.id));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		NewPm feed = (NewPm) main.getSupportFragmentManager().getFragments().stream().filter(NewPm.class::isInstance).findFirst().get();
		waitFor(() -> feed.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
		// The deleted post stays out of the feed until admin restores it and the feed is
		// refreshed.
		assertEquals(0, G.newpm.size());
		Commands.recavery(form(admin, "pmid", p.id));
		feed.onRefresh();
		waitFor(() -> G.newpm.size() == 1);
		assertEquals("back again", G.newpm.get(0).pmmatn);
	}
}
