package com.Galnelin.payamakdoon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.Server;
import server.Store;

// Base of the jobs' tests: the stand-in server in-process on a free port, G pointed at it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0);
		G.setServer("http://127.0.0.1:" + server.port() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// A signed-in user, as the app keeps one after sign-up: the server's opaque credentials in G.
	protected Store.User signIn(String name) throws Exception {
		Store.User u = server.store.add(G.crypto.armorEncrypt(name + "@mail.example"), G.crypto.armorEncrypt("pw-" + name));
		u.username = G.crypto.armorEncrypt(name);
		u.active = u.register = "1";
		G.userids = u.id;
		G.usernames = u.username;
		G.emails = u.email;
		G.passwords = u.password;
		G.active = "1";
		return u;
	}

	// Runs the main looper until the condition holds (background requests post their results there).
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
