/*
 * Tests the coin shop. fromShop opens Buys, waits for its first answer from the server, taps a
 * tile and builds the catalogue screen that tile starts. Each test buys through the confirm
 * dialog, checks that both the store's coins and G.coin drop by the price, then applies the item
 * and looks for it where it shows: the theme after a restart through Logo, sticker packs in the
 * picker of wall(), a font on the user's posts in Main's feed, and a background on the wall. The
 * last tests check refusals when coins run short, when a pack is bought twice, and for the free
 * default theme.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class CatalogTest extends AppTest {
	private Store.User me;

	@Before
	public void shopper() throws Exception {
		me = signIn("sara");
		// Both the store account and G start at 1000, so each price follows from the balance after
		// a buy: 900 after a theme or font, 950 after a sticker pack or the first background.
		me.coin = G.coin = 1000;
	}

	// The shop (Buys) and the catalogue screen that its tile opens.
	private <T extends Activity> T fromShop(int tile, Class<T> type) throws Exception {
		Buys b = Robolectric.buildActivity(Buys.class).setup().get();
		// Buys.tab02 keeps its initial text until the server answers, so the tile is tapped only
		// after the shop has loaded.
		waitFor(() -> !Buys.tab02.getText().toString().equals("در حال استعلام"));
		b.findViewById(tile).performClick();
		return open(type, b);
	}

	// Row i of the list once it holds count rows.
	private static View row(Activity a, int list, int count, int i) throws Exception {
		AdapterView<?> l = a.findViewById(list);
		waitFor(() -> l.getAdapter().getCount() == count);
		return l.getAdapter().getView(i, null, l);
	}

	/**
	 * Being static, this hides AppTest's text(Activity, int) and looks the view up on the activity
	 * itself rather than on its window's decor view.
	 */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// My public wall (as my profile opens it), whose sticker picker offers my active packs.
	private Omomi wall() {
		// The extras are the ones a profile sends: userid, username and an empty userimage.
		return Robolectric.buildActivity(Omomi.class, new Intent().putExtra("userid", me.id).putExtra("username", me.username).putExtra("userimage", "")).setup().get();
	}

	@Test
	public void buyAndApplyATheme() throws Exception {
		ThemeView store = fromShop(R.id.theme, ThemeView.class);
		// Row 1 of the three themes; its item screen shows 13 grid entries.
		row(store, R.id.themeView, 3, 1).findViewById(R.id.theme).performClick();
		ThemeItemView red = open(ThemeItemView.class, store);
		assertEquals(13, ((AdapterView<?>) red.findViewById(R.id.gridView)).getAdapter().getCount());
		red.findViewById(R.id.b02).performClick();
		confirm();
		waitFor(() -> text(red, R.id.b02).equals("خرید شده"));
		assertEquals(900, me.coin);
		assertEquals(900, G.coin);

		// Applying sets G.THEME to 2 and restarts the app through Logo. MyTheme then shows the new
		// header color and lists two themes, the free default and the bought one.
		red.findViewById(R.id.b01).performClick();
		confirm();
		assertEquals(2, G.THEME);
		assertEquals(Logo.class.getName(), shadowOf(red).getNextStartedActivity().getComponent().getClassName());
		MyTheme mine = Robolectric.buildActivity(MyTheme.class).setup().get();
		assertEquals(0xFFD32F2F, ((ColorDrawable) mine.actionBar.getCustomView().findViewById(R.id.headact02).getBackground()).getColor());
		row(mine, R.id.themeView, 2, 1);
	}

	@Test
	public void buyAStickerPackThatShowsInThePickerWhileActive() throws Exception {
		StickerView store = fromShop(R.id.stiker, StickerView.class);
		row(store, R.id.stickerView, 3, 1).findViewById(R.id.sticker).performClick();
		StickerItemView pack = open(StickerItemView.class, store);
		assertEquals(4, ((AdapterView<?>) pack.findViewById(R.id.gridView)).getAdapter().getCount());
		pack.findViewById(R.id.b02).performClick();
		confirm();
		waitFor(() -> text(pack, R.id.b02).equals("خرید شده"));
		assertEquals(950, me.coin);
		HorizontalListView packs = (HorizontalListView) wall().findViewById(R.id.stickerList);
		// The picker lists only active packs, one after this buy. Tapping it loads the pack's
		// stickers into Omomi.stickerNew, and the fourth of them is checked.
		waitFor(() -> packs.getAdapter().getCount() == 1);
		packs.getAdapter().getView(0, null, packs).findViewById(R.id.sticker_image).performClick();
		assertEquals("store/Stikers/2/4.png", Omomi.stickerNew.get(3).imageitem);

		store.findViewById(R.id.mysticker).performClick();
		MySticker mine = open(MySticker.class, store);
		row(mine, R.id.stickerView, 1, 0).findViewById(R.id.sticker).performClick();
		StickerItemView own = open(StickerItemView.class, mine);
		// b01 toggles the pack off. Once it is inactive the picker's list is empty, which shows in
		// resultstickeruser answering "[]".
		own.findViewById(R.id.b01).performClick();
		waitFor(() -> text(own, R.id.b01).equals("غیر فعال"));
		HorizontalListView none = (HorizontalListView) wall().findViewById(R.id.stickerList);
		waitFor(() -> Commands.resultstickeruser.equals("[]"));
		assertEquals(0, none.getAdapter().getCount());
	}

	@Test
	public void buyAndChooseAFontThatMyPostsShow() throws Exception {
		server.store.addPost(me.id, "salam");
		EffectFont fonts = fromShop(R.id.effectfont, EffectFont.class);
		// There are 221 fonts, and index 19 is the 20th, which is why me.font becomes 20 after
		// b01.
		View font20 = row(fonts, R.id.pull_to_refresh_effectfont, 221, 19);
		font20.findViewById(R.id.b02).performClick();
		confirm();
		waitFor(() -> ((TextView) font20.findViewById(R.id.b02)).getText().toString().equals("خرید شده"));
		assertEquals(900, me.coin);
		font20.findViewById(R.id.b01).performClick();
		waitFor(() -> me.font == 20);

		// viewcolor is switched on and G.firstpm reset before Main is built. The feed's single
		// post then shows sara's name with the bought font: typeface G.kodak and a shadow radius
		// of 7.
		G.context.getSharedPreferences("Prefs", 0).edit().putBoolean("viewcolor", true).commit();
		G.firstpm = 0;
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		NewPm feed = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof NewPm)
				feed = (NewPm) f;
		ListView list = feed.getView().findViewById(R.id.pull_to_refresh_listview);
		waitFor(() -> list.getChildCount() == 1);
		EffectTextView name = list.getChildAt(0).findViewById(R.id.userpm);
		assertEquals("sara", name.getText().toString());
		assertEquals(G.kodak, name.getTypeface());
		assertEquals(7f, name.getShadowRadius(), 0);
	}

	@Test
	public void buyAndChooseABackgroundThatMyWallShows() throws Exception {
		BackgroundView store = fromShop(R.id.background, BackgroundView.class);
		View first = row(store, R.id.pull_to_refresh_viewbackground, 3, 0);
		first.findViewById(R.id.select).performClick();
		confirm();
		waitFor(() -> ((TextView) first.findViewById(R.id.select)).getText().toString().equals("خرید شده"));
		assertEquals(950, me.coin);
		// Activation asks for confirmation and sets G.BACK to 1 at once, with no waiting.
		first.findViewById(R.id.active).performClick();
		confirm();
		assertEquals(1, G.BACK);

		store.findViewById(R.id.mybackground).performClick();
		// MyBackground lists the one bought background, and the wall then shows its background
		// view.
		row(open(MyBackground.class, store), R.id.pull_to_refresh_viewbackground, 1, 0);
		View back = wall().findViewById(R.id.background);
		waitFor(() -> back.getVisibility() == View.VISIBLE);
	}

	@Test
	public void tooFewCoinsBuyNothing() throws Exception {
		me.coin = G.coin = 200;
		BackgroundView store = fromShop(R.id.background, BackgroundView.class);
		View dear = row(store, R.id.pull_to_refresh_viewbackground, 3, 2);
		dear.findViewById(R.id.select).performClick();
		// At 200 coins the app shows the not-enough-coins text instead of a buy confirmation.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString().startsWith("شما سکه کافی"));

		// Only G.coin is raised. The app lets the buy through, but the server still sees 200 and
		// refuses it, so nothing changes on either side and G.coin stays at 500.
		G.coin = 500;
		dear.findViewById(R.id.select).performClick();
		confirm();
		waitFor(() -> "خرید پس زمینه نا موفق بود ، درخواست تکرار شود".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, me.coin);
		assertEquals(500, G.coin);
		assertTrue(me.backgrounds.isEmpty() && server.store.buys.isEmpty());
	}

	@Test
	public void aPackIsBoughtOnce() throws Exception {
		StickerView store = fromShop(R.id.stiker, StickerView.class);
		View row = row(store, R.id.stickerView, 3, 2);
		row.findViewById(R.id.sticker).performClick();
		StickerItemView first = open(StickerItemView.class, store);
		// Both screens are opened on the same pack before either buys, so second still offers the
		// buy.
		row.findViewById(R.id.sticker).performClick();
		StickerItemView second = open(StickerItemView.class, store);
		first.findViewById(R.id.b02).performClick();
		confirm();
		waitFor(() -> text(first, R.id.b02).equals("خرید شده"));
		// Once the pack is bought, b02 only shows a toast and opens no dialog.
		first.findViewById(R.id.b02).performClick();
		assertEquals("این استیکر قبلا خریداری شده است ", ShadowToast.getTextOfLatestToast());

		// second's buy reaches the server, which refuses it: the store keeps one buy and the coins
		// stay at 900.
		second.findViewById(R.id.b02).performClick();
		confirm();
		waitFor(() -> "خرید استیکر نا موفق بود ، درخواست تکرار شود".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(900, me.coin);
		assertEquals(900, G.coin);
		assertEquals(1, server.store.buys.size());
	}

	@Test
	public void theDefaultThemeIsEveryonesForFree() throws Exception {
		ThemeView store = fromShop(R.id.theme, ThemeView.class);
		// Row 2 is a theme that is not owned yet, so applying it is refused with a toast.
		row(store, R.id.themeView, 3, 2).findViewById(R.id.theme).performClick();
		ThemeItemView green = open(ThemeItemView.class, store);
		green.findViewById(R.id.b01).performClick();
		assertEquals("ابتدا تم را خریداری نمایید ", ShadowToast.getTextOfLatestToast());

		store.findViewById(R.id.mytheme).performClick();
		MyTheme mine = open(MyTheme.class, store);
		// MyTheme lists only the default theme, which is free and already active. Buying it again
		// is refused, and G.THEME and the coins stay as they were.
		row(mine, R.id.themeView, 1, 0).findViewById(R.id.theme).performClick();
		ThemeItemView first = open(ThemeItemView.class, mine);
		assertEquals("رایگان", text(first, R.id.theme_price));
		assertEquals("فعال شده", text(first, R.id.b01));
		first.findViewById(R.id.b02).performClick();
		assertEquals("این تم قبلا خریداری شده است ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, G.THEME);
		assertEquals(1000, me.coin);
	}
}
