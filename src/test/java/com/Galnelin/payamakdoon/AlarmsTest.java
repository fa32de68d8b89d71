/*
 * Checks sara's alarms. ali's actions are applied straight to the server's handlers. Main then
 * shows per-kind unseen counts in Main.menualarm and the Main.alarmtext badge, and ViewAlarm lists
 * one kind and marks it seen when it closes. The last two tests drive PmService on the main
 * looper's clock: after a boot it posts one notification within five minutes, and it posts none
 * while Main is in front or after notifications are turned off in EditProfile.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class AlarmsTest extends AppTest {
	private Store.User ali, me;
	private Store.Post post;
	private Application app;
	private NotificationManager nm;

	@Before
	public void users() throws Exception {
		ali = signIn("ali");
		me = signIn("sara");
		post = server.store.addPost(me.id, "سلام");
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// what sign-up keeps for the background service
		app.getSharedPreferences("Prefs", 0).edit().putString("bbb", G.crypto.armorEncrypt("" + me.id))
				.putString("ccc", me.email).putString("eee", me.password).commit();
		// menualarm is static, so it is emptied before Main fills it and the suffix checks only
		// see this test's counts.
		Main.menualarm.clear();
	}

	// ali does something on the server, as from his own phone.
	private void ali(String method, String... kv) throws Exception {
		// Map.of gives an immutable map, so it is copied into a HashMap before the extra pairs are
		// put. A kv key equal to email or password replaces ali's credential, and an odd-length kv
		// fails on the missing value.
		Map<String, String> p = new HashMap<>(Map.of("email", ali.email, "password", ali.password));
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		// Calls the handler in-process, without HTTP, so the change is in the store before the app
		// asks for it.
		server.handlers.get(method).handle(p);
	}

	// Entry n of Main's alarm menu, opened.
	private static ActivityController<ViewAlarm> open(Main main, int n) {
		// Selecting entry n makes Main start ViewAlarm; that intent is taken from Main's shadow
		// and built into a live activity.
		Main.alarm.setSelection(n);
		return Robolectric.buildActivity(ViewAlarm.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void alarmMenuShowsTheCountsAndEachEntryItsList() throws Exception {
		ali("sendnazar", "pmid", "" + post.id, "nazarmatn", "عالی");
		ali("follow", "userid", "" + me.id);
		ali("like", "pmid", "" + post.id);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Entry 1 lists comments; ali's follow and like go to other entries.
		ActivityController<ViewAlarm> comments = open(main, 1);
		ListView list = (ListView) comments.get().findViewById(R.id.pull_to_refresh_viewalarm);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("ali برای پست تو نظر داد .", ((TextView) row.findViewById(R.id.userpm)).getText().toString());
		row.findViewById(R.id.profile01).performClick();
		assertEquals(post.id, shadowOf(app).getNextStartedActivity().getIntExtra("pmid", 0));
		// closing it marks the comment seen; the menu and the badge show what is left
		comments.pause().stop().destroy();
		// One of the three events is now seen. Entry 0 totals the other two, entry 5 holds the
		// follow, entry 6 holds the like, and the badge shows 2.
		waitFor(() -> Main.menualarm.get(1).endsWith("(0)"));
		assertTrue(Main.menualarm.get(0).endsWith("(2)"));
		assertTrue(Main.menualarm.get(5).endsWith("(1)"));
		assertTrue(Main.menualarm.get(6).endsWith("(1)"));
		assertEquals("2", Main.alarmtext.getText().toString());
		assertEquals(View.VISIBLE, Main.alarmtext.getVisibility());
	}

	@Test
	public void mainOpensWithTheUnseenCounts() throws Exception {
		ali("sendnazar", "pmid", "" + post.id, "nazarmatn", "عالی");
		ali("like", "pmid", "" + post.id);
		Robolectric.buildActivity(Main.class).setup();
		// No entry has been opened, so the badge counts both events as soon as Main has loaded
		// them.
		waitFor(() -> Main.alarmtext.isShown() && Main.alarmtext.getText().toString().equals("2"));
		assertTrue(Main.menualarm.get(0).endsWith("(2)"));
		assertTrue(Main.menualarm.get(1).endsWith("(1)"));
		assertTrue(Main.menualarm.get(6).endsWith("(1)"));
	}

	@Test
	public void aClearedKindShowsZeroAndNoRows() throws Exception {
		ali("like", "pmid", "" + post.id);
		// A second like takes the first back. Both count as events, so the likes list shows two
		// rows, with the newer one, the unlike, first.
		ali("like", "pmid", "" + post.id);
		ali("block", "userid", "" + me.id);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ActivityController<ViewAlarm> likes = open(main, 6);
		ListView list = (ListView) likes.get().findViewById(R.id.pull_to_refresh_viewalarm);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("ali لایک پست تو را برداشت .",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.userpm)).getText().toString());
		// deletealarm asks for confirmation; btn02 clears this kind and the list empties.
		likes.get().findViewById(R.id.deletealarm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		likes.pause().stop().destroy();
		waitFor(() -> Main.menualarm.get(6).endsWith("(0)"));
		// The cleared likes no longer count: only the block remains, in entry 4 and in the total.
		assertTrue(Main.menualarm.get(4).endsWith("(1)"));
		assertTrue(Main.menualarm.get(0).endsWith("(1)"));
		open(main, 6);
		// Reopening the cleared kind ends with the toast the list shows when nothing is left to
		// load.
		waitFor(() -> "کل اطلاعات دریافت گردید ...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void afterBootTheServiceNotifiesOnItsTimer() throws Exception {
		Main.tagonline = 0; // the program has not run since the boot
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PmService.class.getName(), service.getComponent().getClassName());
		// startCommand is called with flags 0 and start id 1.
		Robolectric.buildService(PmService.class, service).create().startCommand(0, 1);
		ali("sendprivate", "toid", "" + me.id, "mailmatn", "سلام");
		// Four minutes of looper time pass without a notification and the fifth brings one, so the
		// service's timer fires between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertEquals(0, shadowOf(nm).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(() -> shadowOf(nm).size() == 1);
		// The notification is posted with id 1, uses the pushnotification layout and opens Logo.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(R.layout.pushnotification, n.contentView.getLayoutId());
		assertEquals(Logo.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNotificationWhileTheAppIsInFrontOrWhenTurnedOff() throws Exception {
		ali("sendprivate", "toid", "" + me.id, "mailmatn", "سلام");
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// Main starts PmService when it is set up, and the service is built from that start
		// intent.
		ServiceController<PmService> pm = Robolectric.buildService(PmService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		noNotificationIn(5);
		EditProfile settings = Robolectric.buildActivity(EditProfile.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow application only records the stop, so pm.destroy() runs the service's
		// teardown before the quiet period is checked.
		settings.findViewById(R.id.notiset).performClick();
		assertEquals(PmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		pm.destroy();
		main.pause().stop().destroy();
		noNotificationIn(15);
	}

	/**
	 * Advances the looper's clock, then sleeps 300 ms so background requests can post their
	 * results, and idles again to run them before counting.
	 */
	private void noNotificationIn(int minutes) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
	}
}
