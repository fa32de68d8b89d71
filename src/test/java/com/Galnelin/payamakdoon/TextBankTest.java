/*
 * Tests the offline text bank stored in G.sms: browsing categories, groups and texts; copy, share
 * and like; random texts and texts of the day; offline search; and the about, help, resource and
 * developer-message screens. Most screens are opened with fromMain and their list is read through
 * the shared lstContent helper. Likes are checked by querying the bank's table directly, so a test
 * can see what was written and not just what a view shows. The developer-message tests run against
 * the local server store, and the sign-in state lives in G.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TextBankTest extends AppTest {
	/**
	 * Most bank screens show their rows in a ListView with this id.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lstContent);
	}

	/**
	 * title2 holds the text itself in each StructList row.
	 */
	private static String text(ListAdapter a, int i) {
		return ((StructList) a.getItem(i)).title2;
	}

	/**
	 * Reads the stored like count for a text id straight from table id_2, so a test checks what
	 * was written to the database.
	 */
	private static int like(int id) {
		Cursor c = G.sms.getReadableDatabase().rawQuery("SELECT like FROM id_2 WHERE id_2=?", new String[] {"" + id});
		c.moveToFirst();
		int l = c.getInt(0);
		c.close();
		return l;
	}

	/**
	 * Builds Matn from the given intent and waits until its list has loaded at least one text.
	 */
	private static Matn openMatn(Intent i) throws Exception {
		Matn m = Robolectric.buildActivity(Matn.class, i).setup().get();
		waitFor(() -> list(m).getAdapter().getCount() > 0);
		return m;
	}

	@Test
	public void bankCategoryTextsCopyShareLike() throws Exception {
		BankPm bank = fromMain(BankPm.class, 10);
		ListView cats = list(bank);
		assertEquals(5, cats.getAdapter().getCount());
		cats.performItemClick(null, 2, 0);
		// This List is the app's activity, not java.util.List.
		List groups = Robolectric.buildActivity(List.class, shadowOf(bank).getNextStartedActivity()).setup().get();
		assertEquals(2, list(groups).getAdapter().getCount());
		row(list(groups), 0).findViewById(R.id.layoutRoot).performClick();
		Intent open = shadowOf(groups).getNextStartedActivity();
		assertEquals("دوست خوب", open.getStringExtra("matn"));

		Matn matn = openMatn(open);
		ListView texts = list(matn);
		assertEquals(3, texts.getAdapter().getCount());
		StructList t = (StructList) texts.getAdapter().getItem(1);
		View r = row(texts, 1);
		assertEquals(t.title2, ((TextView) r.findViewById(R.id.txtMatn)).getText().toString());
		r.findViewById(R.id.copy).performClick();
		ClipboardManager clip = (ClipboardManager) G.context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(t.title2, clip.getPrimaryClip().getItemAt(0).getText().toString());
		r.findViewById(R.id.shair).performClick();
		// Sharing starts a chooser; the text travels in the inner intent carried in EXTRA_INTENT.
		Intent share = shadowOf(matn).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(t.title2, share.getStringExtra(Intent.EXTRA_TEXT));
		r.findViewById(R.id.like).performClick();
		// One tap on like stores 1 for that text.
		assertEquals(1, like(t.id));
	}

	@Test
	public void likeIsKeptInTheBank() throws Exception {
		Intent i = new Intent(G.context, Matn.class).putExtra("id_1", 9).putExtra("matn", "لبخند");
		Matn matn = openMatn(i);
		StructList t = (StructList) list(matn).getAdapter().getItem(0);
		row(list(matn), 0).findViewById(R.id.like).performClick();
		matn.finish();
		StructList again = (StructList) list(openMatn(i)).getAdapter().getItem(0);
		assertEquals(t.id, again.id);
		assertEquals(1, again.like);
	}

	@Test
	public void randomTextsThenTextsOfTheDay() throws Exception {
		// Three texts with only category 4 chosen: every random pick must share one title0. PmDay
		// then shows the same three texts in the same order.
		G.context.getSharedPreferences("Prefs", 0).edit().putInt("ted", 3).putBoolean("ckb1", false).putBoolean("ckb2", false)
				.putBoolean("ckb3", false).putBoolean("ckb4", true).apply();
		RandomView random = fromMain(RandomView.class, 12);
		waitFor(() -> list(random).getAdapter().getCount() == 3);
		ListAdapter picked = list(random).getAdapter();
		for (int i = 0; i < 3; i++)
			assertEquals("طنز", ((StructList) picked.getItem(i)).title0);
		PmDay day = fromMain(PmDay.class, 11);
		waitFor(() -> list(day).getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++)
			assertEquals(text(picked, i), text(list(day).getAdapter(), i));
	}

	@Test
	public void noCategoryChosenLoadsNoRandomTexts() throws Exception {
		// With all five categories switched off, nothing is picked. The test waits for the loading
		// dialog to close and expects an empty list.
		G.context.getSharedPreferences("Prefs", 0).edit().putBoolean("ckb1", false).putBoolean("ckb2", false)
				.putBoolean("ckb3", false).putBoolean("ckb4", false).putBoolean("ckb5", false).apply();
		RandomView random = fromMain(RandomView.class, 12);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list(random).getAdapter().getCount());
	}

	/**
	 * Search hosts its tabs as fragments, so the looper is idled until they attach; then the
	 * SearchOffLine fragment's view is returned.
	 */
	private View searchOffline() throws Exception {
		Search search = fromMain(Search.class, 8);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Fragment f : search.getSupportFragmentManager().getFragments())
			if (f instanceof SearchOffLine)
				return f.getView();
		throw new AssertionError("no offline tab");
	}

	@Test
	public void searchTheBankOffline() throws Exception {
		View v = searchOffline();
		ListView found = (ListView) v.findViewById(R.id.lstsearchoff);
		((EditText) v.findViewById(R.id.s01)).setText("لبخند");
		v.findViewById(R.id.search).performClick();
		waitFor(() -> found.getAdapter().getCount() == 2);
		assertTrue(text(found.getAdapter(), 0).contains("لبخند"));
		assertEquals(View.GONE, v.findViewById(R.id.nof).getVisibility());
	}

	@Test
	public void searchWithNoMatchOrTooShort() throws Exception {
		View v = searchOffline();
		EditText s01 = (EditText) v.findViewById(R.id.s01);
		s01.setText("ب");
		v.findViewById(R.id.search).performClick();
		assertEquals("متن مورد جستجو حداقل دو حرف باشد ...", ShadowToast.getTextOfLatestToast());
		s01.setText("هیچ‌جا نیست");
		v.findViewById(R.id.search).performClick();
		waitFor(() -> v.findViewById(R.id.nof).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) v.findViewById(R.id.lstsearchoff)).getAdapter().getCount());
	}

	@Test
	public void aboutApp() {
		AboutApp a = fromMain(AboutApp.class, 17);
		// The about text must include G.version.
		assertTrue(((TextView) a.findViewById(R.id.Tashrih01)).getText().toString().contains("Version : " + G.version));
	}

	/**
	 * Opens the developer page and taps its first profile; returns the latest dialog, which is
	 * null when none was shown.
	 */
	private Dialog supportDialog() {
		AboutDev a = fromMain(AboutDev.class, 18);
		a.findViewById(R.id.lprofile1).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void messageToTheDeveloper() throws Exception {
		signIn("sara");
		Dialog d = supportDialog();
		((EditText) d.findViewById(R.id.txt)).setText("برنامه عالی است");
		d.findViewById(R.id.btn02).performClick();
		waitFor(() -> !d.isShowing());
		assertEquals(1, server.store.support.size());
		assertEquals("برنامه عالی است", G.crypto.armorDecrypt(server.store.support.get(0).text));
		assertEquals(20, server.store.support.get(0).to);
		assertEquals("پیام شما به تیم پشتیبانی ارسال گردید !!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageToTheDeveloperRules() throws Exception {
		G.emails = G.passwords = "";
		assertNull(supportDialog());
		assertEquals("برای ارسال پیام وارد حساب کاربری خود گردید !!!", ShadowToast.getTextOfLatestToast());
		signIn("sara");
		Dialog d = supportDialog();
		d.findViewById(R.id.btn02).performClick();
		assertEquals(" متن پیام خالی است !!!", ShadowToast.getTextOfLatestToast());
		G.passwords = G.crypto.armorEncrypt("wrong");
		((EditText) d.findViewById(R.id.txt)).setText("سلام");
		d.findViewById(R.id.btn02).performClick();
		waitFor(() -> d.findViewById(R.id.keyslogin).getVisibility() == View.VISIBLE && ShadowToast.getTextOfLatestToast().startsWith("اطلاعات"));
		assertTrue(d.isShowing());
		assertEquals(0, server.store.support.size());
	}

	@Test
	public void helpShowsItsPictures() throws Exception {
		Help h = fromMain(Help.class, 15);
		ImageView first = (ImageView) h.findViewById(R.id.i02);
		waitFor(() -> first.getDrawable() != null);
		assertEquals(View.GONE, h.findViewById(R.id.t01).getVisibility());
	}

	@Test
	public void resourceAndRules() {
		Resource r = fromMain(Resource.class, 16);
		TextView titr = (TextView) r.findViewById(R.id.titr);
		assertTrue(titr.getText().toString().contains("http://www.4jok.com"));
		assertEquals(1, titr.getUrls().length);
		Ganon g = Robolectric.buildActivity(Ganon.class).setup().get();
		assertFalse(((TextView) g.findViewById(R.id.tab01)).getText().toString().isEmpty());
	}
}
