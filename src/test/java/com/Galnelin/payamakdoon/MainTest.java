/*
 * Tests Main itself: its tab bar on first and later starts, the options and alarm menus, and the
 * music bar. opens() fills a menu through Main's own prepare callback, checks the item count, then
 * picks each item and compares the started screen with the expected class. The expected list
 * changes with the signed-out, signed-in and admin states held in G.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import server.Store;

public class MainTest extends AppTest {
	@Test
	public void logoOpensMainWithItsTabsAndThePosts() throws Exception {
		G.firstpm = 0; // a fresh start: another test's Main may have loaded the feed into G already
		Store.User u = signIn("ali");
		server.store.addPost(u.id, "سلام از کافه");
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final Main main = Robolectric.buildActivity(Main.class, shadowOf(logo).getNextStartedActivity()).setup().get();
		ActionBar bar = main.getSupportActionBar();
		// the first start shows the help page (Hello) as a fifth tab and opens on the posts
		assertEquals(5, bar.getTabCount());
		assertEquals("تلگراف ها", bar.getSelectedTab().getText());
		waitFor(() -> shows(main.getWindow().getDecorView(), "سلام از کافه"));
		// A later start of Main no longer adds the help tab, so it has 4 tabs.
		assertEquals(4, Robolectric.buildActivity(Main.class).setup().get().getSupportActionBar().getTabCount());
	}

	@Test
	public void menusOpenTheirScreens() throws Exception {
		// A zero user id means signed out, so the menu offers sign-up and recovery, which show a
		// dialog instead of a screen.
		G.userids = 0;
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Position 3 of the alarm spinner opens the alarm list with that position passed as
		// tagalarm.
		Main.alarm.setSelection(3);
		Intent alarm = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewAlarm.class.getName(), alarm.getComponent().getClassName());
		assertEquals(3, alarm.getIntExtra("tagalarm", 0));
		assertTrue(alarm.getStringExtra("title").startsWith("اعلانات پیام عمومی"));

		opens(main, null, null, Search.class, Like.class, BankPm.class, PmDay.class, RandomView.class,
				ViewFilm.class, ViewMusic.class, Help.class, Resource.class, AboutApp.class, AboutDev.class);
		signIn("ali");
		opens(main, ViewProfile.class, ActiveCode.class, PictureAlbum.class, Buys.class, GroupView.class, Search.class, Like.class,
				BankPm.class, PmDay.class, RandomView.class, ViewFilm.class, ViewMusic.class, Help.class, Resource.class, AboutApp.class, AboutDev.class);
		// Admin status adds Manage after GroupView.
		G.admins = 1;
		opens(main, ViewProfile.class, ActiveCode.class, PictureAlbum.class, Buys.class, GroupView.class, Manage.class, Search.class,
				Like.class, BankPm.class, PmDay.class, RandomView.class, ViewFilm.class, ViewMusic.class, Help.class, Resource.class, AboutApp.class,
				AboutDev.class);
	}

	@Test
	public void playsTheStoredTrack() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		String track = G.DOWNLOADMUSIC + "a.mp3";
		// The track is given a 10000 ms length so the seek bar can be checked against time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(10000, 0));
		main.getSharedPreferences("Prefs", 0).edit().putString("pathmusic", track).apply();
		Main.playmusic();
		waitFor(() -> shadowOf(Main.play.getDrawable()).getCreatedFromResId() == R.drawable.icn_pause); // started and the seek bar running
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After 5 of 10 seconds the bar reads 50, so progress runs from 0 to 100 in proportion to
		// the track.
		assertEquals(50, Main.seekbar.getProgress());
		// The play button toggles between pause and play.
		Main.play.performClick();
		assertFalse(Main.mediaPlayer.isPlaying());
		Main.play.performClick();
		assertTrue(Main.mediaPlayer.isPlaying());
	}

	private static void opens(Main main, Class<?>... screens) {
		// The PopupMenu only supplies an empty Menu for onPrepareOptionsMenu to fill.
		Menu menu = new PopupMenu(main, Main.play).getMenu();
		main.onPrepareOptionsMenu(menu);
		assertEquals(screens.length, menu.size());
		for (int i = 0; i < screens.length; i++) {
			main.onOptionsItemSelected(menu.getItem(i));
			Intent next = shadowOf(main).getNextStartedActivity();
			// A null entry expects no new screen and the dialog asking where to send the code.
			if (screens[i] == null) // sign-up and recovery first ask where to send the code
				assertTrue(next == null && ShadowDialog.getLatestDialog().findViewById(R.id.txt).isShown());
			else
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	/**
	 * True when a shown TextView in the tree contains the text; hidden views do not count.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}
}
