/*
 * Robolectric tests for the search tabs (hashtag, user and online post search), the two tabs of
 * liked items, the music and film post lists, the admin lookup of accounts sharing one phone, and
 * the picture album. Each screen is opened from Main with fromMain. For tabbed screens, page
 * selects a tab and waits until its fragment has finished the first load. search then types a
 * query, presses search and waits again. count, item and nof read the resulting adapter and the
 * not-found view, while the posts are created in the server store under ali.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Store;

public class SearchTest extends AppTest {
	/**
	 * ali signs in first and owns every post the tests create.
	 */
	private Store.User ali;

	@Before
	public void people() throws Exception {
		ali = signIn("ali");
	}

	private Store.Post post(String text, String hashtag) {
		Store.Post p = server.store.addPost(ali.id, text);
		p.hashtag = hashtag;
		return p;
	}

	/**
	 * Returns the first attached fragment of the given type, or null before it is attached. That
	 * is why the waits check for null before reading its view.
	 */
	private static Fragment find(ActionBarApplication a, Class<? extends Fragment> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f;
		return null;
	}

	// The page of a tabbed screen (Search, Like) on tab i, once its first load is done.
	private static View page(ActionBarApplication a, int i, Class<? extends Fragment> type) throws Exception {
		a.getSupportActionBar().getTabAt(i).select();
		// A fragment's loading view going GONE marks the end of its load.
		waitFor(() -> find(a, type) != null && find(a, type).getView().findViewById(R.id.loading).getVisibility() == View.GONE);
		return find(a, type).getView();
	}

	// Types text into the page's search field and searches; waits for the reply.
	private static void search(View v, int field, String text) throws Exception {
		((EditText) v.findViewById(field)).setText(text);
		v.findViewById(R.id.search).performClick();
		waitFor(() -> v.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	private static int count(View v, int list) {
		return ((AdapterView<?>) v.findViewById(list)).getAdapter().getCount();
	}

	private static Object item(View v, int list, int i) {
		return ((AdapterView<?>) v.findViewById(list)).getAdapter().getItem(i);
	}

	/**
	 * The visibility of the not-found view, which is VISIBLE when a search returns nothing.
	 */
	private static int nof(View v) {
		return v.findViewById(R.id.nof).getVisibility();
	}

	@Test
	public void hashtagsAreSearchedAndOpened() throws Exception {
		post("a", "#سلام");
		post("b", "#سلامتی");
		post("c", "#سلام");
		post("d", "");
		post("e", "#ورزش");
		Search s = fromMain(Search.class, 8);
		View v = page(s, 0, SearchHashtag.class);
		// Five posts carry three distinct non-empty hashtags. The repeated #سلام is listed once,
		// and the post without a hashtag adds nothing.
		assertEquals(3, count(v, R.id.listsearchhashtag));
		search(v, R.id.hashtag, "سلام");
		// The query matches hashtags that contain it: #سلام and #سلامتی give 2 results, with #سلام
		// first.
		assertEquals(2, count(v, R.id.listsearchhashtag));
		assertEquals("#سلام", ((StructList) item(v, R.id.listsearchhashtag, 0)).title);
		ListView l = v.findViewById(R.id.listsearchhashtag);
		// Tapping row 1 (#سلامتی) opens ViewHashtag with that hashtag as an extra.
		l.getAdapter().getView(1, null, l).findViewById(R.id.layoutRoot).performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(ViewHashtag.class.getName(), open.getComponent().getClassName());
		assertEquals("#سلامتی", open.getStringExtra("hashtag"));

		search(v, R.id.hashtag, "فوتبال");
		assertEquals(0, count(v, R.id.listsearchhashtag));
		assertEquals(View.VISIBLE, nof(v));
	}

	@Test
	public void usersAreFoundByTheirExactName() throws Exception {
		Store.User sara = signIn("sara");
		signIn("sarah");
		View v = page(fromMain(Search.class, 8), 1, SearchUser.class);
		// Before any search, all three accounts (ali, sara, sarah) are listed.
		assertEquals(3, count(v, R.id.listsearchuser));
		search(v, R.id.s01, "sara");
		// Only an exact name matches: "sara" finds sara but not sarah, and "sar" finds no one.
		assertEquals(1, count(v, R.id.listsearchuser));
		assertEquals(sara.id, ((StructNazar) item(v, R.id.listsearchuser, 0)).userid);
		ListView l = v.findViewById(R.id.listsearchuser);
		assertEquals("sara", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.userpm)).getText().toString());

		search(v, R.id.s01, "sar");
		assertEquals(0, count(v, R.id.listsearchuser));
		assertEquals(View.VISIBLE, nof(v));
	}

	@Test
	public void postsAreSearchedOnlineInPages() throws Exception {
		for (int i = 1; i <= 20; i++)
			post("گل " + i, "");
		post("باران", "");
		View v = page(fromMain(Search.class, 8), 2, SearchOnline.class);
		search(v, R.id.s01, "گل");
		// The 20 matching posts arrive 15 at a time. "باران" does not match.
		assertEquals(15, count(v, R.id.listsearchon));
		ListView l = v.findViewById(R.id.listsearchon);
		// Scrolling near the end loads the remaining 5, with the newest first: item i is "گل
		// (20-i)", so item 0 is "گل 20".
		l.setSelection(12);
		waitFor(() -> count(v, R.id.listsearchon) == 20);
		for (int i = 0; i < 20; i++)
			assertEquals("گل " + (20 - i), ((StructMatn) item(v, R.id.listsearchon, i)).pmmatn);
		l.setSelection(19);
		// Scrolling to the end once nothing is left gives the all-received toast, and the count
		// stays at 20.
		waitFor(() -> "کل اطلاعات دریافت گردید ...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, count(v, R.id.listsearchon));

		search(v, R.id.s01, "برف");
		assertEquals(0, count(v, R.id.listsearchon));
		assertEquals(View.VISIBLE, nof(v));
	}

	@Test
	public void likedPostsAndLikedBankTexts() throws Exception {
		Store.Post a = post("اول", ""), b = post("دوم", "");
		post("سوم", "");
		a.likes.add(ali.id);
		b.likes.add(ali.id);
		// Marks bank text 2 as liked in the local SMS database, which the offline tab reads.
		G.sms.getWritableDatabase().execSQL("UPDATE id_2 SET like=1 WHERE id_2=?", new Object[] {2});
		Like like = fromMain(Like.class, 9);
		View off = page(like, 1, LikeOff.class);
		assertEquals(1, count(off, R.id.lstlikeoff)); // the bank ships no text liked
		assertEquals(2, ((StructList) item(off, R.id.lstlikeoff, 0)).id);

		View on = page(like, 0, LikeOn.class);
		// ali liked the first two posts, and they come newest first, so "دوم" leads. Each item is
		// marked "ok" as liked.
		assertEquals(2, count(on, R.id.listlikeon));
		assertEquals("دوم", ((StructMatn) item(on, R.id.listlikeon, 0)).pmmatn);
		assertEquals("ok", ((StructMatn) item(on, R.id.listlikeon, 1)).islike);
	}

	@Test
	public void nothingLikedShowsNotFound() throws Exception {
		// The like is ali's. sara signs in afterwards, has liked nothing, and gets the not-found
		// view.
		post("اول", "").likes.add(ali.id);
		signIn("sara");
		View on = page(fromMain(Like.class, 9), 0, LikeOn.class);
		assertEquals(0, count(on, R.id.listlikeon));
		assertEquals(View.VISIBLE, nof(on));
	}

	@Test
	public void musicPostsAndFilmPosts() throws Exception {
		post("ساده", "");
		// Only the post with music is listed. Its title is the file name with %20 shown as a
		// space, giving "my song.mp3".
		post("آهنگ", "").music = G.DOWNLOADMUSIC + "my%20song.mp3";
		Store.Post film = post("فیلم", "");
		film.videoid = 7;
		film.videotitle = "film";
		ViewMusic music = fromMain(ViewMusic.class, 14);
		ListView l = (ListView) music.findViewById(R.id.pull_to_refresh_userlike);
		waitFor(() -> l.getAdapter().getCount() == 1);
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("آهنگ", ((TextView) row.findViewById(R.id.txtMatn)).getText().toString());
		assertEquals("my song.mp3", ((TextView) row.findViewById(R.id.titlemusic)).getText().toString());

		ViewFilm films = fromMain(ViewFilm.class, 13);
		ListView f = (ListView) films.findViewById(R.id.pull_to_refresh_userlike);
		waitFor(() -> f.getAdapter().getCount() == 1);
		// The film list holds only the post with a videoid, and its row shows the video view.
		assertEquals(7, ((StructMatn) f.getAdapter().getItem(0)).videoid);
		assertEquals(View.VISIBLE, f.getAdapter().getView(0, null, f).findViewById(R.id.video).getVisibility());
	}

	@Test
	public void adminSeesTheAccountsOfOnePhone() throws Exception {
		Store.User sara = signIn("sara"), admin = signIn("admin");
		// ali and sara share one macid, and the admin's differs.
		ali.macid = sara.macid = "phone-1";
		admin.macid = "phone-2";
		// The admin level is set both on the store user and in G.admins, and G.admins is reset at
		// the end.
		admin.admin = G.admins = 3;
		Manage manage = fromMain(Manage.class, 7);
		manage.getSupportActionBar().getTabAt(8).select();
		waitFor(() -> find(manage, AlarmUser.class) != null);
		View v = find(manage, AlarmUser.class).getView();
		// The search uses sara's displayed id, which is her store id times five.
		search(v, R.id.s01, "" + sara.id * 5);
		ListView l = v.findViewById(R.id.listsearchuser);
		waitFor(() -> l.getAdapter().getCount() == 1);
		l.getAdapter().getView(0, null, l).findViewById(R.id.alarm).performClick();
		// The macfake action opens ViewMacid for sara's macid. That screen lists the two accounts
		// on that phone, ali then sara.
		ShadowDialog.getLatestDialog().findViewById(R.id.macfake).performClick();
		Intent open = shadowOf(manage).getNextStartedActivity();
		assertEquals("phone-1", open.getStringExtra("macid"));
		ViewMacid accounts = Robolectric.buildActivity(ViewMacid.class, open).setup().get();
		ListView m = (ListView) accounts.findViewById(R.id.pull_to_refresh_userlike);
		waitFor(() -> m.getAdapter().getCount() == 2);
		assertEquals(ali.id, ((StructNazar) m.getAdapter().getItem(0)).userid);
		assertEquals(sara.id, ((StructNazar) m.getAdapter().getItem(1)).userid);
		G.admins = 0;
	}

	@Test
	public void albumShowsTheUsersPicture() throws Exception {
		PictureAlbum album = fromMain(PictureAlbum.class, 4);
		// The album shows its notice toast as soon as it opens, then loads the user's picture into
		// userax.
		assertEquals(" در نسخه بعدی ، بخش آلبوم تصاویر ، راه اندازی میگردد .", ShadowToast.getTextOfLatestToast());
		ImageView picture = album.userax;
		waitFor(() -> picture.getDrawable() != null);
	}
}
