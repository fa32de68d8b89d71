/*
 * Tests the in-app shop end to end against a local server store. Each test signs in, enters Buys
 * through Main's options menu, clicks buttons and confirms dialogs, then waits for the
 * asynchronous replies. It checks both the server-side account (the Store.User fields) and the
 * client's copies in G. The two accounts built in the set-up method are shared by every test, and
 * their balances start equal on both sides. Tests that later change only one side are checking
 * which side decides. coinShop must register its launcher entry before it calls shop(), because
 * Buys checks for the store app when the coin button is pressed.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.newprodaction.chichack.ProducterNew;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class ShopTest extends AppTest {
	/**
	 * me is the signed-in buyer; ali is the receiving account for coin transfers and gifts.
	 */
	private Store.User me, ali;

	@Before
	public void shopper() throws Exception {
		me = signIn("sara");
		// The chained assignment gives the server record and the client global the same 1000
		// coins, so every cost below can be read as 1000 minus the price.
		me.coin = G.coin = 1000;
		ali = server.store.add("ali-mail", "ali-pw");
		// The name is stored through G.crypto.armorEncrypt, the same form the app itself uses, so
		// it comes back readable in the transfer confirmation text.
		ali.username = G.crypto.armorEncrypt("ali");
	}

	// The shop, entered from Main's menu; open once its check of the account has come back.
	private ActivityController<Buys> enter() throws Exception {
		// Main.play is used below as the anchor for the PopupMenu, so Main must be fully set up
		// first.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The PopupMenu only supplies an empty Menu; Main fills it through onPrepareOptionsMenu,
		// as the system would.
		Menu menu = new PopupMenu(main, Main.play).getMenu();
		main.onPrepareOptionsMenu(menu);
		// Walks the items and selects the one whose title matches the shop entry, so Main starts
		// Buys with its own intent.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals("فروشگاه کافه تلگراف"))
				main.onOptionsItemSelected(menu.getItem(i));
		// The intent Main recorded as started is replayed into a real Buys controller, because
		// Robolectric does not launch the next activity by itself.
		ActivityController<Buys> c = Robolectric.buildActivity(Buys.class, shadowOf(main).getNextStartedActivity()).setup();
		// tab02 shows its initial label until the account query returns; waiting here keeps later
		// clicks from acting on a shop that is not ready.
		waitFor(() -> !Buys.tab02.getText().toString().equals("در حال استعلام"));
		return c;
	}

	/**
	 * Convenience wrapper for tests that do not need to pause or resume the shop.
	 */
	private Buys shop() throws Exception {
		return enter().get();
	}

	private BuyCoin coinShop() throws Exception {
		// Buys opens the coin shop only where the store app (Bazaar) is installed.
		Intent bazaar = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.farsitel.bazaar");
		ResolveInfo r = new ResolveInfo();
		r.activityInfo = new ActivityInfo();
		r.activityInfo.packageName = "com.farsitel.bazaar";
		r.activityInfo.name = "Main";
		shadowOf(G.context.getPackageManager()).addResolveInfoForIntent(bazaar, r);
		Buys b = shop();
		b.findViewById(R.id.buy).performClick();
		// open returns the activity that b started, built from its next started intent.
		BuyCoin c = open(BuyCoin.class, b);
		// The co_100 tile becomes visible only once BuyCoin has finished loading, so clicks after
		// this point reach a live purchase list.
		waitFor(() -> c.findViewById(R.id.co_100).getVisibility() == View.VISIBLE);
		return c;
	}

	/**
	 * Reads a TextView's text out of a dialog by view id; used with dialog() for the latest dialog
	 * shown.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Fills an EditText inside a dialog, standing in for the user typing.
	 */
	private static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	@Test
	public void hiddenModeForOneDay() throws Exception {
		ActivityController<Buys> c = enter();
		c.get().findViewById(R.id.rooh).performClick();
		dialog().findViewById(R.id.btn03).performClick();
		// The purchase is done once G.end_rooh holds a value with a dash in it; before that it
		// lacks one.
		waitFor(() -> G.end_rooh.contains("-"));
		assertEquals(970, me.coin);
		// The end time saved on the server must pass G.timecheck, and the dialog must show it
		// formatted by G.timeset.
		assertTrue(G.timecheck(me.endRooh));
		assertTrue(text(dialog(), R.id.txt).contains(G.timeset(me.endRooh)));
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> Buys.tab02.getText().toString().equals("ورود پنهان (فعال)"));
		// actRooh 1 on the server confirms the activation, not just the label change on the tab.
		assertEquals(1, me.actRooh);
		// Pausing and resuming makes Buys reload the balance, which must now read the server's
		// 970.
		c.pause().resume();
		assertEquals("970", Buys.maincoin.getText().toString());
	}

	public static class Tunes extends ContentProvider {
		/**
		 * Set by the test before the provider is queried; query reads it for every row it returns.
		 */
		static File file;

		/**
		 * Returns a single row whatever the selection. If the first requested column is
		 * MediaStore.Audio.Media.SIZE it holds the file length as text, for example "4" for the
		 * 4-byte file; otherwise it holds the file's path.
		 */
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] {cols[0].equals(MediaStore.Audio.Media.SIZE) ? "" + file.length() : file.getPath()});
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void profileMusicForAMonthIsUploaded() throws Exception {
		// The space in the name is kept on purpose: the upload is expected under my_tune.mp3, with
		// the space turned into an underscore.
		Tunes.file = new File(Files.createTempDirectory("phone").toFile(), "my tune.mp3");
		Files.write(Tunes.file.toPath(), new byte[] {1, 2, 3, 4});
		// create("tunes") registers the provider under the authority used by the result URI below.
		Robolectric.buildContentProvider(Tunes.class).create("tunes");
		Buys b = shop();
		b.findViewById(R.id.music).performClick();
		dialog().findViewById(R.id.btn03).performClick();
		waitFor(() -> G.end_music.contains("-"));
		assertEquals(900, me.coin);
		dialog().findViewById(R.id.btn02).performClick();
		// The picker is launched for a result, so the test takes that intent and answers it as if
		// a track had been chosen.
		Intent pick = shadowOf(b).getNextStartedActivityForResult().intent;
		shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://tunes/1")));
		// me.music becomes G.DOWNLOADMUSIC plus the stored name only after the upload has
		// finished; the 4-byte length check then confirms the full content arrived.
		waitFor(() -> me.music.equals(G.DOWNLOADMUSIC + "my_tune.mp3"));
		assertEquals(4, new File(server.uploads, "music/my_tune.mp3").length());
	}

	@Test
	public void voiceMessagesForAMonth() throws Exception {
		Buys b = shop();
		b.findViewById(R.id.sendvoice).performClick();
		dialog().findViewById(R.id.btn03).performClick();
		waitFor(() -> G.end_voice.contains("-"));
		assertEquals(650, me.coin);
		assertTrue(text(dialog(), R.id.txt).contains(G.timeset(me.endVoice)));
		assertEquals("از طریق پیام خصوصی (فعال)", ((TextView) b.findViewById(R.id.tab01)).getText().toString());
	}

	@Test
	public void coinsToPointsAndPointsToCoins() throws Exception {
		me.point = 1000;
		BuyCoin c = coinShop();
		c.findViewById(R.id.co_0).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		Dialog d = dialog();
		waitFor(() -> text(d, R.id.hi).equals("حداکثر سکه قابل دریافت : 5"));
		type(d, R.id.coin, "4");
		d.findViewById(R.id.convert).performClick();
		// BuyCoin finishes itself after a successful conversion, which marks the server call as
		// done.
		waitFor(c::isFinishing);
		assertEquals(1004, me.coin);
		assertEquals(200, me.point);

		// A fresh shop is opened for the reverse direction. Typing 250 moves the account from 1004
		// coins and 200 points to 1002 coins and 400 points, and G.coin follows the server.
		shop().findViewById(R.id.convert).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		Dialog e = dialog();
		waitFor(() -> text(e, R.id.point).equals("سکه شما : 1004"));
		type(e, R.id.coin, "250");
		e.findViewById(R.id.convert).performClick();
		waitFor(() -> !e.isShowing());
		assertEquals(1002, me.coin);
		assertEquals(400, me.point);
		assertEquals(1002, G.coin);
	}

	@Test
	public void coinsAreSentWithTheFee() throws Exception {
		shop().findViewById(R.id.send).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		Dialog d = dialog();
		waitFor(() -> text(d, R.id.hi).equals("حداکثر سکه قابل ارسال : 970"));
		type(d, R.id.coin, "100");
		// The recipient is entered as the account id times five, the form this dialog accepts; the
		// confirmation then names the decrypted username.
		type(d, R.id.useridsend, "" + ali.id * 5);
		d.findViewById(R.id.convert).performClick();
		// The send dialog is replaced by a confirmation dialog, so waiting for a different latest
		// dialog means the id lookup has returned.
		waitFor(() -> dialog() != d);
		assertEquals(" کاربر گرامی ، ارسال 100 سکه را به ali تایید مینمایید ؟", text(dialog(), R.id.txt));
		dialog().findViewById(R.id.btn02).performClick();
		// G.coin is updated only after the server accepts, so it is the signal that the transfer
		// finished.
		waitFor(() -> G.coin == 870);
		assertEquals(870, me.coin);
		assertEquals(100, ali.coin);
		assertEquals("ارسال سکه به ali با موفقیت انجام شد .", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void supportAndPhotoPanelsTellHowTheyWork() throws Exception {
		Buys b = shop();
		b.findViewById(R.id.support).performClick();
		assertTrue(text(dialog(), R.id.txt).contains("هزینه هر حمایت 30 سکه"));
		b.findViewById(R.id.sendphoto).performClick();
		assertTrue(text(dialog(), R.id.txt).contains("عکس ، فیلم و موزیک ارسال نمایید"));
	}

	@Test
	public void unpaidPurchaseFailsAndOnePaidPurchaseIsCredited() throws Exception {
		BuyCoin c = coinShop();
		c.findViewById(R.id.co_200).performClick();
		assertEquals("خرید سکه ناموفق ...", ShadowToast.getTextOfLatestToast());
		ProducterNew.allowNextPurchaseForTest();
		c.findViewById(R.id.co_200).performClick();
		// BuyCoin finishes once the credited balance has been applied.
		waitFor(c::isFinishing);
		assertEquals(1220, me.coin);
		assertEquals(1220, G.coin);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خرید 220 سکه با موفقیت انجام شد"));
	}

	@Test
	public void purchaseWithAnotherUsersPayloadIsRefused() throws Exception {
		// The payload names user id G.userids + 1, not the signed-in user, so the purchase must be
		// refused. The balance stays 1000 and server.store.buys records nothing.
		BuyCoin c = coinShop();
		ProducterNew.allowNextPurchaseForTest();
		// Calls the purchase flow directly with a chosen payload, bypassing the coin tiles, so the
		// payload can name another user.
		G.mPn.mPnlPF(c, "100corn", 10001, c.purchaseListener, (G.userids + 1) + "_" + System.currentTimeMillis());
		assertEquals("خرید سکه ناموفق ...", ShadowToast.getTextOfLatestToast());
		assertEquals(1000, me.coin);
		assertTrue(server.store.buys.isEmpty());
	}

	@Test
	public void transactionsAreListedNewestFirst() throws Exception {
		Buys b = shop();
		b.findViewById(R.id.rooh).performClick();
		dialog().findViewById(R.id.btn03).performClick();
		waitFor(() -> G.end_rooh.contains("-"));
		b.findViewById(R.id.trn).performClick();
		ListBuy l = open(ListBuy.class, b);
		ListView list = (ListView) l.findViewById(R.id.pull_to_refresh_listbuy);
		// The list is filled asynchronously, so the test waits for its single row before building
		// the row view.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("ورود پنهان یک روزه ", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		assertEquals("-30", ((TextView) row.findViewById(R.id.bb)).getText().toString());
		assertEquals("970", ((TextView) row.findViewById(R.id.kol)).getText().toString());
	}

	/**
	 * Opens the gift catalogue page for the given tile. It waits for the page's three rows and
	 * returns the middle one (index 1) as an unattached row view.
	 */
	private View gifts(int tile) throws Exception {
		Buys b = shop();
		b.findViewById(R.id.gift).performClick();
		SelectGift s = open(SelectGift.class, b);
		s.findViewById(tile).performClick();
		ViewGift v = open(ViewGift.class, s);
		ListView list = (ListView) v.findViewById(R.id.pull_to_refresh_viewgift);
		waitFor(() -> list.getAdapter().getCount() == 3);
		return list.getAdapter().getView(1, null, list);
	}

	@Test
	public void giftIsPaidAndKeptForTheReceiver() throws Exception {
		View row = gifts(R.id.g_03);
		assertEquals("50 سکه", ((TextView) row.findViewById(R.id.coin)).getText().toString());
		row.findViewById(R.id.select).performClick();
		Dialog d = dialog();
		type(d, R.id.desc, "تولدت مبارک");
		type(d, R.id.useridsend, "" + ali.id * 5);
		d.findViewById(R.id.convert).performClick();
		// The id check swaps the form dialog for a confirmation dialog; btn02 on that dialog sends
		// the gift.
		waitFor(() -> dialog() != d);
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> G.coin == 950);
		assertEquals(950, me.coin);
		Store.Gift g = server.store.gifts.get(0);
		assertEquals(ali.id, g.to);
		assertEquals("تولدت مبارک", g.text);
		assertEquals("03.jpg", g.image);
	}

	@Test
	public void tooFewCoinsAndUnknownUsersAreRefused() throws Exception {
		me.coin = G.coin = 20;
		Buys b = shop();
		b.findViewById(R.id.rooh).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		assertTrue(text(dialog(), R.id.txt).startsWith("شما سکه کافی برای حالت روح 7 روزه ندارید"));
		b.findViewById(R.id.send).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		Dialog d = dialog();
		waitFor(() -> text(d, R.id.hi).equals(" شما سکه کافی برای ارسال ندارید !!!"));
		assertEquals(View.GONE, d.findViewById(R.id.convert).getVisibility());

		// Only the server balance changes here; the send dialog gets its cap from the server,
		// which is why it reads 470.
		me.coin = 500;
		b.findViewById(R.id.send).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		Dialog e = dialog();
		waitFor(() -> text(e, R.id.hi).equals("حداکثر سکه قابل ارسال : 470"));
		type(e, R.id.coin, "100");
		type(e, R.id.useridsend, "50");
		e.findViewById(R.id.convert).performClick();
		waitFor(() -> !e.isShowing());
		assertEquals("شناسه کاربری صحیح وارد نگردیده است ...", ShadowToast.getTextOfLatestToast());
		assertEquals(500, me.coin);
	}

	@Test
	public void giftBeyondTheServersBalanceIsRefused() throws Exception {
		View row = gifts(R.id.g_14);
		me.coin = 10;
		row.findViewById(R.id.select).performClick();
		Dialog d = dialog();
		type(d, R.id.useridsend, "" + ali.id * 5);
		d.findViewById(R.id.convert).performClick();
		waitFor(() -> dialog() != d);
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> "مشخصات کاربری شما تایید نگردید ...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1000, G.coin);
		assertEquals(10, me.coin);
		assertTrue(server.store.gifts.isEmpty());
	}
}
