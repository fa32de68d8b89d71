/*
 * Tests the story tab, the story editor and the purchases made from it against the local server
 * store. The set-up signs in three accounts, the last one as the current user. The current user
 * follows one of the other two, who posts two stories, one of them already viewed by the current
 * user. Tests then read the tab's grid, drive the editor through its font, background, sticker,
 * mask and music screens, and check the story saved on the server. G's static counters and lists
 * carry state between screens, so several tests reset or compare them directly.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class StoriesTest extends AppTest {
	private Store.User reza, nima, me;

	@Before
	public void people() throws Exception {
		// Zeroing these G counters makes the tab load its lists fresh, and starts the user with 0
		// points.
		G.firstst = G.firstmyst = G.points = 0;
		reza = signIn("reza");
		nima = signIn("nima");
		me = signIn("sara");
		// Only this followed user's stories appear in the followed-only view.
		server.store.following(me.id).add(reza.id);
		story(nima);
		// Story ids are assigned 1, 2, 3 in this order; the current user has already seen story 2.
		story(reza).views.add(me.id);
		story(reza);
	}

	/**
	 * Adds a plain story directly to the server store. Its id is the current count plus one, it
	 * has type "none", one level picture for both image and layer, and a 10-second duration.
	 */
	private Store.Story story(Store.User u) {
		Store.Story x = new Store.Story();
		x.id = server.store.stories.size() + 1;
		x.user = u.id;
		x.type = "none";
		x.image = x.layer = G.LEVELPIC + "level01.png";
		x.duration = 10000;
		server.store.stories.add(x);
		return x;
	}

	/**
	 * Kept so tests can pause, resume or destroy Main after tab() has built it.
	 */
	private ActivityController<Main> main;

	// Main on its Story tab, and the tab's grid once it holds count rows.
	private AdapterView<?> tab(int count) throws Exception {
		main = Robolectric.buildActivity(Main.class).setup();
		// Tab index 3 is the story tab.
		main.get().getSupportActionBar().getTabAt(3).select();
		AdapterView<?> grid = (AdapterView<?>) main.get().findViewById(R.id.pull_to_refresh_listst);
		// Waits until the grid holds exactly count rows, since the list arrives asynchronously.
		waitFor(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	@Test
	public void theTabShowsEveryonesAndMyFollowedStoriesAndOpensTheViewer() throws Exception {
		AdapterView<?> grid = tab(2);
		assertEquals(reza.id, G.newst.get(0).userid);
		assertEquals("1", text(row(grid, 0), R.id.ted));
		assertEquals("1", text(row(grid, 1), R.id.ted));

		// stmy switches the grid to followed authors only, leaving one row.
		main.get().findViewById(R.id.stmy).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(reza.id, G.newmyst.get(0).userid);
		row(grid, 0).findViewById(R.id.profile).performClick();
		Intent viewer = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(StoryViewFinaL.class.getName(), viewer.getComponent().getClassName());
		// num 2 is the number of stories opened for that author; position 0 is the row tapped.
		assertEquals(2, viewer.getIntExtra("num", 0));
		assertEquals(0, viewer.getIntExtra("position", -1));
		Robolectric.buildActivity(StoryViewFinaL.class, viewer).setup();
		// Building the viewer marks the unseen story (index 2, id 3) as viewed on the server.
		waitFor(() -> server.store.stories.get(2).views.contains(me.id));
		main.pause().resume();
		// After a resume, the followed list is reloaded and its entry's admin value reads 2; the
		// unseen count on the row is then hidden.
		waitFor(() -> G.newmyst.size() == 1 && G.newmyst.get(0).admin == 2);
		assertEquals(View.GONE, row(grid, 0).findViewById(R.id.ted).getVisibility());
	}

	@Test
	public void makeAndSendAStoryWithAFontABackgroundAStickerAMaskAndMusic() throws Exception {
		me.point = G.points = 300000;
		me.coin = G.coin = 500;
		me.stickers.add(1);
		me.activeStickers.add(1);
		tab(2);
		main.get().findViewById(R.id.newst).performClick();
		ActivityController<StorySend> editor = Robolectric.buildActivity(StorySend.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		StorySend s = editor.get();
		StorySend.txtStory.setText("سلام");

		s.findViewById(R.id.font).performClick();
		EffectFontStory fonts = open(EffectFontStory.class, s);
		AdapterView<?> list = (AdapterView<?>) fonts.findViewById(R.id.pull_to_refresh_effectfont);
		// The font list is complete at 221 rows; row index 17 holds font 18.
		waitFor(() -> list.getAdapter().getCount() == 221);
		View font18 = row(list, 17);
		font18.findViewById(R.id.b02).performClick();
		confirm();
		// b02 buys the font; after confirmation its label changes to the bought state, and only
		// then does b01 select it and close the list.
		waitFor(() -> text(font18, R.id.b02).equals("خرید شده"));
		font18.findViewById(R.id.b01).performClick();
		assertEquals(18, StorySend.FONTID);
		assertTrue(fonts.isFinishing());

		s.findViewById(R.id.backg).performClick();
		MyBackgroundStory mine = open(MyBackgroundStory.class, s);
		mine.findViewById(R.id.storebackground).performClick();
		BackgroundStory store = open(BackgroundStory.class, mine);
		AdapterView<?> backs = (AdapterView<?>) store.findViewById(R.id.pull_to_refresh_viewbackground);
		// The background store shows three backgrounds. The first is bought and activated, so
		// BACKID becomes 1. Together with the font, purchases take the balance from 500 to 350.
		waitFor(() -> backs.getAdapter().getCount() == 3);
		View first = row(backs, 0);
		first.findViewById(R.id.select).performClick();
		confirm();
		waitFor(() -> text(first, R.id.select).equals("خرید شده"));
		first.findViewById(R.id.active).performClick();
		assertEquals(1, StorySend.BACKID);
		assertEquals(350, me.coin);

		s.findViewById(R.id.sticker_btn).performClick();
		HorizontalListView packs = (HorizontalListView) s.findViewById(R.id.stickerList);
		// One pack is listed because the user owns and has activated only sticker pack 1.
		waitFor(() -> packs.getAdapter().getCount() == 1);
		packs.getAdapter().getView(0, null, packs).findViewById(R.id.sticker_image).performClick();
		AdapterView<?> stickers = (AdapterView<?>) s.findViewById(R.id.stickerItem);
		row(stickers, 2).findViewById(R.id.sticker_image).performClick();
		FrameLayout layer = (FrameLayout) s.findViewById(R.id.layer);
		// Placing the third sticker brings the layer to four children.
		assertEquals(4, layer.getChildCount());
		s.findViewById(R.id.maskkey).performClick();
		// Choosing the mask at index 4 makes the mask view visible.
		row((AdapterView<?>) s.findViewById(R.id.maskItem), 4).findViewById(R.id.sticker_image).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.mask).getVisibility());

		// Every file the MediaPlayer shadow opens reports a length of 50000 ms, so the 1000-byte
		// file counts as a 50-second track.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(50000, 0));
		File song = new File(s.getCacheDir(), "song.mp3");
		Files.write(song.toPath(), new byte[1000]);
		s.findViewById(R.id.music).performClick();
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
		// StorySend sets cntr_aCounter once it has accepted the track. The toast says only 40
		// seconds are played, so the stored duration is 40000, not 50000.
		waitFor(() -> StorySend.cntr_aCounter != null);
		assertEquals("در نمایش استوری فقط 40 ثانیه پخش میشود !!!", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.send).performClick();
		StoryTest preview = open(StoryTest.class, s);
		// Leaving the StoryTest preview and confirming triggers the send; the editor's resume then
		// lets the upload finish.
		preview.onBackPressed();
		confirm();
		editor.pause().resume();
		waitFor(() -> server.store.stories.size() == 4);
		Store.Story x = server.store.stories.get(3);
		assertEquals(me.id, x.user);
		assertEquals(G.BACKSRC + "1.jpg", x.background);
		assertEquals(40000, x.duration);
		// Each stored URL starts with G.DOWNLOADSTORY; the rest of it must name a file saved under
		// uploads/story.
		for (String url : new String[] {x.image, x.layer, x.voice})
			assertTrue(new File(server.uploads, "story/" + url.substring(G.DOWNLOADSTORY.length())).isFile());
		waitFor(s::isFinishing);

		main.pause().resume();
		// After Main resumes, the new story makes three rows, with the current user's row first.
		waitFor(() -> G.newst.size() == 3 && G.newst.get(0).userid == me.id);
	}

	@Test
	public void aPostsMenuMakesAStoryOfItsText() throws Exception {
		// G.firstpm is zeroed so Main loads the feed holding this one post.
		server.store.addPost(reza.id, "شعر امروز");
		G.firstpm = 0;
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		ListView feed = (ListView) m.findViewById(R.id.pull_to_refresh_listview);
		waitFor(() -> feed.getChildCount() == 1);
		((Spinner) feed.getChildAt(0).findViewById(R.id.menupost)).setSelection(6);
		ActivityController<StorySend> editor = Robolectric.buildActivity(StorySend.class, shadowOf(m).getNextStartedActivity()).setup();
		assertEquals("شعر امروز", StorySend.txtStory.getText().toString());
		editor.get().findViewById(R.id.send).performClick();
		open(StoryTest.class, editor.get()).onBackPressed();
		confirm();
		editor.pause().resume();
		waitFor(() -> server.store.stories.size() == 4);
		// A text-only story is stored with type "none".
		assertEquals("none", server.store.stories.get(3).type);
	}

	@Test
	public void aFontNeedsEnoughCoins() throws Exception {
		me.coin = G.coin = 50;
		StorySend s = Robolectric.buildActivity(StorySend.class, new Intent().putExtra("mimeType", "none").putExtra("mimeId", "0")).setup().get();
		s.findViewById(R.id.font).performClick();
		EffectFontStory fonts = open(EffectFontStory.class, s);
		AdapterView<?> list = (AdapterView<?>) fonts.findViewById(R.id.pull_to_refresh_effectfont);
		waitFor(() -> list.getAdapter().getCount() == 221);
		View font30 = row(list, 29);
		font30.findViewById(R.id.b01).performClick();
		assertEquals("پس از خرید افکت امکان انتخاب وجود دارد . ", ShadowToast.getTextOfLatestToast());
		font30.findViewById(R.id.b02).performClick();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString().startsWith("شما سکه کافی برای خرید فونت ندارید"));
		confirm();
		assertEquals("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", ShadowToast.getTextOfLatestToast());

		// Only the client balance is raised, so the app tries the purchase and the server, still
		// at 50 coins, refuses. The server's coins and fonts stay unchanged, and FONTID stays 1.
		G.coin = 500;
		font30.findViewById(R.id.b02).performClick();
		confirm();
		waitFor(() -> "خرید افکت فونت نا موفق بود ، درخواست تکرار شود".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(50, me.coin);
		assertTrue(me.fonts.isEmpty());
		assertEquals(1, StorySend.FONTID);
	}

	@Test
	public void sendingAStoryNeedsASignInAnd300000Points() throws Exception {
		tab(2);
		main.get().findViewById(R.id.newst).performClick();
		assertEquals(" حداقل امتیاز برای ارسال استوری ، همراه کافه تلگراف (300000) میباشد  !!!", ShadowToast.getTextOfLatestToast());
		G.emails = G.passwords = "";
		main.get().findViewById(R.id.newst).performClick();
		assertEquals("برای ارسال استوری ، وارد حساب کاربری خود شوید !!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void withoutTheServerTheTabShowsTheLastListAndARetry() throws Exception {
		// The first load fills G.newst. The server is then stopped and firstst zeroed, so the
		// rebuilt tab must try again without a server.
		tab(2);
		main.destroy();
		server.stop();
		G.firstst = 0;
		// The new tab(2) is satisfied at once by the two stories still held in G.newst.
		View tab = (View) tab(2).getParent();
		// Switching away and back starts a reload. The retry view is hidden while that request
		// runs and becomes visible once it fails, while the old two-row list stays in place.
		main.get().getSupportActionBar().getTabAt(2).select();
		main.get().getSupportActionBar().getTabAt(3).select();
		assertEquals(View.GONE, tab.findViewById(R.id.repeat).getVisibility());
		waitFor(() -> tab.findViewById(R.id.repeat).getVisibility() == View.VISIBLE);
		assertEquals(2, G.newst.size());
		assertEquals("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", text(tab, R.id.textView));
	}
}
