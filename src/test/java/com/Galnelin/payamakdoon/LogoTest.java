/*
 * Checks the splash screen: it shows the app version and, after a three-second delay on the main
 * looper, starts Main once. Leaving the screen before the delay runs out must keep Main from
 * starting.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoTest {
	@Test
	public void launcherShowsMainAfterThreeSeconds() {
		// The time is read before the build, so the 2900 ms wait is counted from when the splash
		// was created.
		long start = SystemClock.uptimeMillis();
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		assertEquals("نسخه : 1.0", ((TextView) logo.findViewById(R.id.version)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2900 - SystemClock.uptimeMillis()));
		// 100 ms short of three seconds, nothing has been started yet.
		assertNull(shadowOf(logo).getNextStartedActivity());

		// Another 200 ms passes the three-second mark, so Main's intent is now there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		assertTrue(main.findViewById(R.id.logomainpage).isShown());
	}

	@Test
	public void leavingTheSplashStartsNothingLater() {
		ActivityController<Logo> logo = Robolectric.buildActivity(Logo.class).setup();
		// Pausing and stopping before the delay ends means that nothing starts, even after four
		// seconds.
		logo.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(logo.get()).getNextStartedActivity());
	}
}
