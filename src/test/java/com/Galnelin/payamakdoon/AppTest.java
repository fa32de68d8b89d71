/*
 * Every UI test extends this base: before each test it starts server.Server on a free port and
 * points G at it, and after each test it stops the server. JUnit runs this class's @Before ahead
 * of a subclass's, so subclass setups can already call signIn and use server.store. The helpers
 * wrap Robolectric: waitFor runs the main looper until background results arrive, form builds the
 * request list the Commands methods take, and the rest find views, the latest dialog or toast, and
 * start the next activity from a recorded intent.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.Server;
import server.Store;

// Base of the jobs' tests: the stand-in server in-process on a free port, G pointed at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Server server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server choose a free port; the URL is then built from server.port().
		server = Server.start(0);
		G.setServer("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() throws InterruptedException {
		server.stop();
		// a picture still loading posts to the screen now, while this test's looper still takes it
		Thread.sleep(50);
	}

	// A signed-in user, as the app keeps one after sign-up: the server's opaque credentials in G.
	protected Store.User signIn(String name) throws Exception {
		// Email and password are stored as armorEncrypt output and the same values go into G, so
		// the app sends exactly what the store holds.
		Store.User u = server.store.add(G.crypto.armorEncrypt(name + "@mail.example"), G.crypto.armorEncrypt("pw-" + name));
		u.username = G.crypto.armorEncrypt(name);
		u.active = u.register = "1";
		// The last signIn wins, because G keeps only one user; subclasses therefore sign in the
		// acting user last.
		G.userids = u.id;
		G.usernames = u.username;
		G.emails = u.email;
		G.passwords = u.password;
		G.active = "1";
		return u;
	}

	// Runs the main looper until the condition holds (background requests post their results there).
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 500 rounds of idle plus a 20 ms sleep, about 10 s of sleeping, and checks
		// the condition before each round.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle runs results posted during the last sleep before the final check.
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/**
	 * Switches G to u without changing G.active or anything on the server.
	 */
	protected static void as(Store.User u) {
		G.userids = u.id;
		G.usernames = u.username;
		G.emails = u.email;
		G.passwords = u.password;
	}

	// A form as the app sends it for the signed-in user u.
	protected static ArrayList<NameValuePair> form(Store.User u, Object... kv) {
		ArrayList<NameValuePair> l = new ArrayList<>();
		// Email comes first and password second; tests that replace index 0 rely on this order.
		l.add(new BasicNameValuePair("email", u.email));
		l.add(new BasicNameValuePair("password", u.password));
		// Keys and values go through "" +, so numbers are accepted and a null value becomes the
		// text null.
		for (int i = 0; i < kv.length; i += 2)
			l.add(new BasicNameValuePair("" + kv[i], "" + kv[i + 1]));
		return l;
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		// With no toast yet the result is "null" rather than an exception, so waitFor conditions
		// can compare it before any toast appears.
		return ("" + ShadowToast.getTextOfLatestToast()).trim();
	}

	protected static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
	}

	// The dialog of a comment or wall message (a long press on it).
	protected static Dialog longPress(View row) {
		row.findViewById(R.id.back).performLongClick();
		return dialog();
	}

	// Opens a screen from Main's menu, as the user does.
	protected static <T extends Activity> T fromMain(Class<T> screen, int item) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(item);
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type, Activity from) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	// The screen the last click started.
	protected static <T extends Activity> T next(Class<T> type) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	// Pulls a list down at its top, as a finger does to refresh it.
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// Goes down at y 10, moves to 100, 110 and 400, and goes up at 400, all at x 50 with the
		// same timestamps: a drag of 390 pixels from near the top.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 110}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	protected static View row(AdapterView<?> l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	// Item i of a list (after its header, if any), as the list shows it.
	protected static View row(Activity a, int list, int i) throws Exception {
		AdapterView<?> l = a.findViewById(list);
		// Waits for more than i rows, so that index i exists; CatalogTest waits for an exact count
		// instead.
		waitFor(() -> l.getAdapter().getCount() > i);
		return l.getAdapter().getView(i, null, l);
	}
}
