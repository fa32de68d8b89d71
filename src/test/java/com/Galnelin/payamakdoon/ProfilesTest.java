/*
 * Robolectric tests that open the profile, post, gift, public-wall and story screens against the
 * in-process server and check both the screen text and the records in server.store. Each test
 * clicks views, confirms dialogs through btn02, and then polls with waitFor until the server state
 * or the UI catches up. The helpers share one sequence: users() signs in ali and then sara, and
 * sara acts until as(...) switches the user. later() resets the rate-limit timestamp before a
 * rate-limited click, and open, profile, post and story build activities or store records for the
 * tests.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class ProfilesTest extends AppTest {
	/**
	 * me is sara, whose follows, likes and reports are checked in the store, and ali owns most of
	 * the profiles, posts and stories the tests open.
	 */
	private Store.User me, ali;

	@Before
	public void users() throws Exception {
		ali = signIn("ali");
		me = signIn("sara");
		G.act_rooh = 0;
		Robolectric.buildActivity(Main.class).setup();
	}

	// Lets the next follow, block or like through the one-second limit between two of them.
	private static void later() {
		// commit() writes synchronously, so the old lastlike value is already stored when the very
		// next click reads it.
		G.context.getSharedPreferences("Prefs", 0).edit().putString("lastlike", "2016-00-00-00-00-00").commit();
	}

	// A profile, opened as a user row opens it (Main underneath, as always).
	private ViewProfile open(Store.User u) {
		// The extras carry only the id and name, with empty images and description, so everything
		// else shown must come from the server load.
		Intent i = new Intent(G.context, ViewProfile.class).putExtra("userid", u.id).putExtra("username", u.username)
				.putExtra("userimage", "").putExtra("profileimage", "").putExtra("desc", "");
		return Robolectric.buildActivity(ViewProfile.class, i).setup().get();
	}

	private ViewProfile profile(Store.User u) throws Exception {
		ViewProfile a = open(u);
		// The dialog alternative lets profile() also return when the load ends in the blocked-user
		// dialog instead of the user details.
		waitFor(() -> a.findViewById(R.id.luserid).getVisibility() == View.VISIBLE || dialog() != null && dialog().isShowing());
		return a;
	}

	/**
	 * later() runs before every menu action, so two toggles in a row, such as follow and then
	 * unfollow, are both accepted.
	 */
	private void menu(ViewProfile a, int item) throws Exception {
		later();
		a.findViewById(R.id.menuuser).performClick();
		a.findViewById(item).performClick();
	}

	@Test
	public void profileShowsTheUserAndFollowsBlocksReports() throws Exception {
		// The description is stored armored-encrypted, and the screen must show it decrypted as
		// the plain text.
		ali.desc = G.crypto.armorEncrypt("سلام");
		ali.point = 900;
		ali.music = G.MAINHOST01 + "/files/music/song.mp3";
		// endMusic lies a day ahead, so the music is still active and its title shows the file
		// name taken from the URL.
		ali.endMusic = Store.later(Store.now(), Store.DAY);
		server.store.addPost(ali.id, "متن");
		ViewProfile a = profile(ali);
		assertEquals("ali", text(a, R.id.headtitr));
		assertEquals("سلام", text(a, R.id.desc));
		// The shown user id is the real id times 5, and the shared link at the end uses the same
		// value.
		assertEquals("" + ali.id * 5, text(a, R.id.userid));
		assertEquals("تلگراف :\n1", text(a, R.id.send));
		assertEquals("1", text(a, R.id.visit));
		assertEquals("موزیک پروفایل : song.mp3", text(a, R.id.titlemusic));

		// The newpm menu item toggles following: the first use adds ali to sara's following list
		// and the follower count goes to 1, and the second removes him and the count returns to 0.
		menu(a, R.id.newpm);
		waitFor(() -> server.store.following(me.id).contains(ali.id));
		assertEquals("پیرو :\n1", text(a, R.id.follower));
		menu(a, R.id.newpm);
		waitFor(() -> !server.store.following(me.id).contains(ali.id));
		assertEquals("پیرو :\n0", text(a, R.id.follower));

		// blockuser toggles the same way, adding ali to sara's blocking list and then leaving that
		// list empty.
		menu(a, R.id.blockuser);
		waitFor(() -> server.store.blocking(me.id).contains(ali.id));
		menu(a, R.id.blockuser);
		waitFor(() -> server.store.blocking(me.id).isEmpty());

		menu(a, R.id.ekhtaruser);
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.userReports.containsKey(ali.id));

		// The link item both copies the link to the clipboard and starts an activity whose data is
		// that same link.
		menu(a, R.id.linkuser);
		String link = G.MAINHOST01 + "/ru.php?userid=" + ali.id * 5;
		assertEquals(link, ((ClipboardManager) G.context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void dailyCheckInOnceADay() throws Exception {
		ViewProfile a = profile(me);
		// The first tap awards 200 points. The second tap on the same day only shows the toast,
		// and me.point in the store stays at 200.
		a.findViewById(R.id.btn_bell).performClick();
		waitFor(() -> text(a, R.id.point).equals("امتیاز :\n200"));
		a.findViewById(R.id.btn_bell).performClick();
		waitFor(() -> "حاضری امروز ثبت شده است !!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, me.point);
	}

	@Test
	public void aBlockedUserIsTurnedAway() throws Exception {
		// Ali has blocked sara, so his profile opens the blacklist dialog, and a like on his post
		// is refused with a toast, leaving the count at 0 and the store empty.
		server.store.blocking(ali.id).add(me.id);
		profile(ali);
		assertEquals("متاسفانه شما در لیست سیاه کاربر قرار دارید . ", text(dialog().getWindow().getDecorView(), R.id.txt));

		Store.Post p = server.store.addPost(ali.id, "متن");
		LinkPost a = post(p);
		later();
		a.findViewById(R.id.like).performClick();
		waitFor(() -> "شما در لیست سیاه کاربر قرار دارید !!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(a, R.id.likenum));
		assertTrue(p.likes.isEmpty());
	}

	@Test
	public void aProfileThatFailsToLoadOffersARetry() throws Exception {
		// With the server stopped before the screen opens, the load fails and the repeat button
		// appears with the retry message.
		server.stop();
		ViewProfile a = open(ali);
		waitFor(() -> a.findViewById(R.id.repeat).getVisibility() == View.VISIBLE);
		assertEquals("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", text(a, R.id.textView));
	}

	@Test
	public void followsFollowersVisitorsAndBlackList() throws Exception {
		// Ali follows bob and bob follows ali, so bob appears in both of ali's lists. Sara blocks
		// bob, so he also appears in her black list.
		Store.User bob = signIn("bob");
		server.store.following(ali.id).add(bob.id);
		server.store.following(bob.id).add(ali.id);
		server.store.blocking(me.id).add(bob.id);
		as(me);
		ViewProfile a = profile(ali);
		a.findViewById(R.id.btn_follow).performClick();
		Follow follow = next(Follow.class);
		assertEquals("bob", text(row(follow, R.id.pull_to_refresh_followuser, 0), R.id.userpm));
		// pulled to refresh, the list knows at once that its rows are gone (a layout or a tap on a row
		// it still counts would throw)
		ListView follows = (ListView) follow.findViewById(R.id.pull_to_refresh_followuser);
		// Right after the pull the list reports zero rows. Once the reload finishes, the adapter
		// holds bob's row again.
		pull(follows);
		assertEquals(0, follows.getCount());
		waitFor(() -> follows.getAdapter().getCount() == 1);
		a.findViewById(R.id.btn_follower).performClick();
		assertEquals("bob", text(row(next(Follower.class), R.id.pull_to_refresh_followeruser, 0), R.id.userpm));
		a.findViewById(R.id.btn_view).performClick();
		// Opening ali's profile recorded sara as a visitor, which is why her name appears in the
		// visitors list.
		assertEquals("sara", text(row(next(LastVisit.class), R.id.pull_to_refresh_lastvisituser, 1), R.id.userpm));

		profile(me).findViewById(R.id.btn_blacklist).performClick();
		View blocked = row(next(BlockUser.class), R.id.pull_to_refresh_blockuser, 0);
		assertEquals("bob", text(blocked, R.id.userpm));
		later();
		// The unblock click is rate-limited like a follow, so later() runs first. The click then
		// empties sara's blocking list.
		blocked.findViewById(R.id.fallow).performClick();
		waitFor(() -> server.store.blocking(me.id).isEmpty());
	}

	private LinkPost post(Store.Post p) throws Exception {
		LinkPost a = Robolectric.buildActivity(LinkPost.class, new Intent(G.context, LinkPost.class).putExtra("pmid", p.id)).setup().get();
		// Waiting for the post text to appear ensures the post finished loading before the caller
		// clicks anything.
		waitFor(() -> text(a, R.id.txtMatn).equals(p.text));
		return a;
	}

	@Test
	public void postPageLikesCommentsAndReports() throws Exception {
		Store.Post p = server.store.addPost(ali.id, "متن تلگراف");
		LinkPost a = post(p);
		later();
		// A like is stored under me.id and the count on screen becomes 1.
		a.findViewById(R.id.like).performClick();
		waitFor(() -> p.likes.contains(me.id));
		assertEquals("1", text(a, R.id.likenum));

		a.findViewById(R.id.newpm).performClick();
		((EditText) a.findViewById(R.id.txtsend)).setText("نظر من");
		a.findViewById(R.id.send).performClick();
		// p.comments counts stored comments for the post, and the text lands in
		// server.store.nazars.
		waitFor(() -> p.comments == 1);
		assertEquals("نظر من", server.store.nazars.get(0).text);

		// The post is reopened so that its comment list is loaded with the new comment at row 1.
		a = post(p);
		View row = row(a, R.id.pull_to_refresh_listnazar, 1);
		assertEquals("نظر من", text(row, R.id.txtMatn));
		// A long press opens the row's menu. Edit changes the stored text in place, and delete
		// brings p.comments back to 0.
		longPress(row).findViewById(R.id.edit).performClick();
		((EditText) dialog().findViewById(R.id.txt)).setText("نظر تازه");
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.nazars.get(0).text.equals("نظر تازه"));
		longPress(row).findViewById(R.id.delete).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> p.comments == 0);

		a.findViewById(R.id.ekhtar).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> p.reports.contains(me.id));
	}

	@Test
	public void aLinkedPostOpensOnTopAndTheFirstPostKeepsItsComments() throws Exception {
		Store.Post linked = server.store.addPost(ali.id, "پیوند"), p = server.store.addPost(ali.id, "متن");
		// Setting p.post links p to the other post, so the post view in p's screen opens the
		// linked one.
		p.post = linked.id;
		ActivityController<LinkPost> first = Robolectric.buildActivity(LinkPost.class, new Intent(G.context, LinkPost.class).putExtra("pmid", p.id)).setup();
		LinkPost a = first.get();
		waitFor(() -> text(a, R.id.txtMatn).equals(p.text));
		a.findViewById(R.id.post).performClick();
		// The first screen is stopped as it would be under the new one. The second is built from
		// the intent the click started, and it is destroyed before the first comes back.
		first.pause().stop();
		ActivityController<LinkPost> second = Robolectric.buildActivity(LinkPost.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		waitFor(() -> text(second.get(), R.id.txtMatn).equals(linked.text));
		second.pause().stop().destroy();
		first.restart().start().resume();
		// Idling the main looper runs the work queued by the resume before the test checks that
		// the first screen shows p again.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> text(first.get(), R.id.txtMatn).equals(p.text));
		first.get().findViewById(R.id.newpm).performClick();
		((EditText) first.get().findViewById(R.id.txtsend)).setText("نظر");
		first.get().findViewById(R.id.send).performClick();
		// The comment sent from the resumed first screen must be counted on p, and linked must
		// stay at zero comments.
		waitFor(() -> p.comments == 1);
		assertEquals(0, linked.comments);
	}

	@Test
	public void aPostThatFailedToLoadIsReadAgainOnRetry() throws Exception {
		Store.Post p = server.store.addPost(ali.id, "متن");
		// Port 1 on localhost refuses the connection, so the first load fails. The real port is
		// restored before the repeat click reads the post again.
		G.setServer("http://127.0.0.1:1/");
		LinkPost a = Robolectric.buildActivity(LinkPost.class, new Intent(G.context, LinkPost.class).putExtra("pmid", p.id)).setup().get();
		waitFor(() -> a.findViewById(R.id.repeat).getVisibility() == View.VISIBLE);
		G.setServer("http://127.0.0.1:" + server.port() + "/");
		a.findViewById(R.id.repeat).performClick();
		waitFor(() -> text(a, R.id.txtMatn).equals(p.text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pull_to_refresh_listnazar).getVisibility());
	}

	@Test
	public void commentsForFriendsOnly() throws Exception {
		Store.Post p = server.store.addPost(ali.id, "متن");
		// With command 2 the first send is refused with a toast. Nothing is stored, LinkPost.nazar
		// stays empty, and the typed text stays in the field.
		p.command = 2;
		LinkPost a = post(p);
		a.findViewById(R.id.newpm).performClick();
		((EditText) a.findViewById(R.id.txtsend)).setText("نظر");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> " امکان ارسال نظر برای دنبال شوندگان کاربر فعال است !!!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(LinkPost.nazar.isEmpty());
		assertEquals("0", text(a, R.id.comnum));
		assertEquals("نظر", text(a, R.id.txtsend));
		assertTrue(server.store.nazars.isEmpty());
		// Once sara is in ali's following list, the same send is accepted and p.comments becomes
		// 1.
		server.store.following(ali.id).add(me.id);
		((EditText) a.findViewById(R.id.txtsend)).setText("نظر");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> p.comments == 1);
	}

	@Test
	public void receivedGiftsDeleteAndReport() throws Exception {
		for (String t : new String[] {"تولدت مبارک", "هدیه"}) {
			Store.Gift g = new Store.Gift();
			// Ids run 1 and 2 from the list size. Each gift goes from ali to sara.
			g.id = server.store.gifts.size() + 1;
			g.from = ali.id;
			g.to = me.id;
			g.text = t;
			g.image = "03.jpg";
			server.store.gifts.add(g);
		}
		profile(me).findViewById(R.id.btn_gift).performClick();
		Gift a = next(Gift.class);
		// Row 1 shows the first gift added, so deleting it must set deletedBy on gifts.get(0).
		View row = row(a, R.id.pull_to_refresh_listprofile, 1);
		assertEquals("تولدت مبارک", text(row, R.id.txtMatn));
		row.findViewById(R.id.ekhtar).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> " اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.delete).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.gifts.get(0).deletedBy == me.id);
	}

	@Test
	public void publicWallWriteStickerEditDeleteReport() throws Exception {
		// Sara owns and activates sticker pack 1, so the pack list has exactly one entry to open.
		me.stickers.add(1);
		me.activeStickers.add(1);
		ViewProfile p = profile(ali);
		p.findViewById(R.id.btn_public).performClick();
		Omomi a = next(Omomi.class);
		a.findViewById(R.id.newpm).performClick();
		((EditText) a.findViewById(R.id.txtsend)).setText("سلام علی");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> server.store.mails.size() == 1);
		AdapterView<?> packs = (AdapterView<?>) a.findViewById(R.id.stickerList);
		waitFor(() -> packs.getAdapter().getCount() == 1);
		packs.getAdapter().getView(0, null, packs).findViewById(R.id.sticker_image).performClick();
		// Choosing a sticker and confirming sends a second mail whose sticker path ends in 1.png.
		row(a, R.id.stickerItem, 0).findViewById(R.id.sticker_image).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.mails.size() == 2);
		assertTrue(server.store.mails.get(1).sticker.endsWith("1.png"));

		p.findViewById(R.id.btn_public).performClick();
		a = next(Omomi.class);
		// After reopening, row 1 is the first mail, the text one. Edit, report and delete all act
		// on mails.get(0).
		View row = row(a, R.id.pull_to_refresh_mail, 1);
		assertEquals("سلام علی", text(row, R.id.txtMatn));
		longPress(row).findViewById(R.id.edit).performClick();
		((EditText) dialog().findViewById(R.id.txt)).setText("سلام دوباره");
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.mails.get(0).text.equals("سلام دوباره"));
		longPress(row).findViewById(R.id.ekhtar).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.mails.get(0).reports.contains(me.id));
		longPress(row).findViewById(R.id.delete).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> server.store.mails.get(0).deletedBy == me.id);
	}

	private Store.Story story(Store.User u) {
		Store.Story x = new Store.Story();
		// Story ids run from the list size plus one, so the first story is 1 and the second is 2.
		// image and layer share one picture, and duration is 5000.
		x.id = server.store.stories.size() + 1;
		x.user = u.id;
		x.image = x.layer = G.LEVELPIC + "level01.png";
		x.duration = 5000;
		server.store.stories.add(x);
		return x;
	}

	@Test
	public void storiesPlayLikeReportAndShowWhoViewed() throws Exception {
		Store.Story one = story(ali), two = story(ali);
		ViewProfile p = profile(ali);
		waitFor(() -> p.findViewById(R.id.circular_story_view).getVisibility() == View.VISIBLE);
		// Tapping the user image while stories exist opens the viewer on the first story. Just
		// opening it records sara in one.views.
		p.findViewById(R.id.userimage).performClick();
		StoryViewFinaL v = next(StoryViewFinaL.class);
		waitFor(() -> one.views.contains(me.id));
		v.findViewById(R.id.likes).performClick();
		waitFor(() -> one.likes.contains(me.id));
		v.findViewById(R.id.ekhtars).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> one.reports.contains(me.id));

		p.findViewById(R.id.btn_story).performClick();
		StoryList l = next(StoryList.class);
		// Row 0 of the story list opens the second story on its own and records sara's view there.
		row(l, R.id.storylist, 0).findViewById(R.id.pmax).performClick();
		next(StoryViewOne.class);
		waitFor(() -> two.views.contains(me.id));

		// As ali, the likes list shows sara at row 1. Ali's own story shows its delete button, and
		// deleting it sets deletedBy so that stories(ali.id) keeps only the first.
		as(ali);
		StoryLike likes = Robolectric.buildActivity(StoryLike.class, new Intent(G.context, StoryLike.class).putExtra("tag", "like").putExtra("storyid", one.id)).setup().get();
		assertEquals("sara", text(row(likes, R.id.pull_to_refresh_userlike, 1), R.id.userpm));
		StoryViewOne mine = Robolectric.buildActivity(StoryViewOne.class, new Intent(G.context, StoryViewOne.class).putExtra("storyid", two.id)).setup().get();
		waitFor(() -> text(mine, R.id.likenums).length() > 0 && mine.findViewById(R.id.deletes).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.deletes).performClick();
		dialog().findViewById(R.id.btn02).performClick();
		waitFor(() -> two.deletedBy == ali.id);
		assertEquals(List.of(one), server.store.stories(ali.id));
	}

	@Test
	public void storyButtonsWaitForTheStoriesOffline() throws Exception {
		story(ali);
		ViewProfile p = profile(ali);
		waitFor(() -> p.findViewById(R.id.circular_story_view).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.userimage).performClick();
		// The server is switched to an unreachable address after the tap, so the viewer's like,
		// report and comment taps open no dialog, and only the failure toast appears.
		G.setServer("http://127.0.0.1:1/");
		StoryViewFinaL v = next(StoryViewFinaL.class);
		for (int id : new int[] {R.id.likes, R.id.ekhtars, R.id.comments})
			v.findViewById(id).performClick();
		assertTrue(dialog() == null || !dialog().isShowing());
		waitFor(() -> "عدم دریافت اطلاعات !!!".equals(toast()));
	}

	@Test
	public void aStoryViewerIsCountedOnceAndHiddenViewsAreNotListed() throws Exception {
		Store.Story x = story(ali);
		Store.User bob = signIn("bob");
		// Sara views twice and bob once with act_rooh set. Each pass waits until the viewer's id
		// is in x.views.
		for (Store.User u : new Store.User[] {me, me, bob}) {
			as(u);
			G.act_rooh = u == bob ? 1 : 0;
			G.end_rooh = Store.later(Store.now(), Store.DAY);
			StoryViewOne v = Robolectric.buildActivity(StoryViewOne.class, new Intent(G.context, StoryViewOne.class).putExtra("storyid", x.id)).setup().get();
			waitFor(() -> x.views.contains(u.id));
		}
		G.act_rooh = 0;
		// Two views for three openings means sara's second view was not counted again.
		assertEquals(2, x.views.size());
		as(ali);
		StoryLike viewers = Robolectric.buildActivity(StoryLike.class, new Intent(G.context, StoryLike.class).putExtra("tag", "view").putExtra("storyid", x.id)).setup().get();
		assertEquals("sara", text(row(viewers, R.id.pull_to_refresh_userlike, 1), R.id.userpm));
		// The viewer list has two rows with sara at row 1. Bob's view, although recorded in
		// x.views, is not among the listed viewers.
		assertEquals(2, ((AdapterView<?>) viewers.findViewById(R.id.pull_to_refresh_userlike)).getAdapter().getCount());
		// Viewing a story never removes it from ali's stories.
		assertFalse(server.store.stories(ali.id).isEmpty());
	}
}
