/*
 * Starts the app the way a device would. The server runs on the port taken from the server_url
 * resource, and Logo is launched until it hands over to Main. After the start screens settle, the
 * test prints every visible, non-empty text and draws the main screen into a PNG file for
 * inspection. The @Config qualifiers set a 360×640 dp screen at hdpi, which gives 540×960 pixels
 * at density 1.5 when measured below.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.Server;

/** The start command: the stand-in server on the port of the server setting, then the program from Logo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartProgram {
	@Test
	public void start() throws Exception {
		// The port comes from the same string resource the app connects to, so no other address
		// setting is needed.
		Server server = Server.start(Uri.parse(G.context.getString(R.string.server_url)).getPort());
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		Intent next = null;
		// Advances the main looper's clock by 100 ms at a time, up to 100 times (10 seconds),
		// until Logo's delayed start of Main appears.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(logo).getNextStartedActivity();
		}
		assertNotNull("Logo did not open Main", next);
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		// Real sleeps alternate with idling the looper, because server replies come in on
		// background threads in real time and their results are posted to the main looper.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = main.getWindow().getDecorView();
		print(screen);
		// Measures the decor view exactly at the display size, because a view built outside a real
		// window has no size until it is measured and laid out.
		screen.measure(View.MeasureSpec.makeMeasureSpec(main.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(main.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/StartProgram.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Depth-first walk of the view tree, printing each TextView that is shown and has text, in
	 * layout order.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
