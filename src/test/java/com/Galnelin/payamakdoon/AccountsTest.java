/*
 * Drives the sign-up, phone-code, recovery and profile screens under Robolectric, then checks the
 * toasts shown and what landed in server.store, SharedPreferences and G. The helpers pump the main
 * looper until a condition holds, press a button and wait for a new toast, and read started
 * intents in the order they were started. Most tests begin with signIn, and some clear G fields so
 * they act signed out.
 */
package com.Galnelin.payamakdoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class AccountsTest extends AppTest {
	/**
	 * Used both for sign-up and recovery and as the key into server.store.codes.
	 */
	private static final String PHONE = "09121234567";

	// The code screens' countdown reposts itself at once, so the looper runs one message at a time.
	private static void run(BooleanSupplier done) throws InterruptedException {
		// Up to 3000 single tasks with 5 ms pauses, about 15 s in all, before the final assertion
		// fails the test.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// Goes through create, start and resume so the listeners are set before anything is typed.
		return Robolectric.buildActivity(c, i).create().start().resume().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id, String toast) throws InterruptedException {
		// The count is taken before the click so only a new toast ends the wait, even one with
		// repeated text: with 2 toasts already shown, it waits for the third.
		int n = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		run(() -> ShadowToast.shownToastCount() > n);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	// Asks the stand-in for a code to a phone or an address, signed out; it keeps the code in its store.
	private String code(String to) {
		ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
		// An "@" picks the email route, its parameter name and its expected result.
		boolean mail = to.contains("@");
		p.add(new BasicNameValuePair(mail ? "emailundec" : "mobileundec", to));
		if (mail)
			Commands.sendcodeemail(p);
		else
			Commands.sendcodemobile(p);
		assertEquals(mail ? "sendemailok" : "sendmobileok", mail ? Commands.resultsendcodeemail : Commands.resultsendcodemobile);
		return server.store.codes.get(to);
	}

	// Main's sign-up (entry 0) or recovery (entry 1) entry: the phone given there gets the code, and the screen opens with it.
	private static Intent viaMain(int entry, String to) throws InterruptedException {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// PopupMenu on Main.play only supplies an empty Menu for onPrepareOptionsMenu to fill, so
		// entries can be picked by index.
		Menu menu = new PopupMenu(main, Main.play).getMenu();
		main.onPrepareOptionsMenu(menu);
		main.onOptionsItemSelected(menu.getItem(entry));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.txt)).setText(to);
		d.findViewById(R.id.btn02).performClick();
		Intent[] next = new Intent[1];
		// next[0] keeps the first intent found, because getNextStartedActivity hands each intent
		// out once.
		waitFor(() -> next[0] != null || (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		return next[0];
	}

	private static Intent intent(Class<?> c, String email, String mobile) {
		return new Intent(G.context, c).putExtra("email", email).putExtra("mobile", mobile);
	}

	private static String next(Activity a) {
		// Each call takes the next started intent, so repeated calls walk the start order.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void signUpWithPhoneCodeReachesWellcome() throws Exception {
		// A zero user id means signed out.
		G.userids = 0;
		InsertUser a = start(InsertUser.class, viaMain(0, PHONE));
		type(a, R.id.accode, server.store.codes.get(PHONE));
		type(a, R.id.username, "مریم");
		type(a, R.id.password, "secret");
		a.findViewById(R.id.ganon).performClick();
		// Ticking the rules opens Ganon.
		assertEquals(Ganon.class.getName(), next(a));
		click(a, R.id.senddata, "ایجاد حساب کاربری با موفقیت صورت گرفت .");

		// The store held no users, so the new one is the first entry.
		Store.User u = server.store.users.get(0);
		assertEquals(G.crypto.armorEncrypt("مریم"), u.username);
		assertEquals(G.crypto.armorEncrypt(PHONE), u.mobile);
		assertEquals(u.id, G.userids);
		SharedPreferences prefs = a.getSharedPreferences("Prefs", 0);
		// Email and password go into prefs as the server stores them; the id is kept encrypted
		// under "bbb".
		assertEquals(u.email, prefs.getString("ccc", ""));
		assertEquals(u.password, prefs.getString("eee", ""));
		assertEquals("" + u.id, G.crypto.armorDecrypt(prefs.getString("bbb", "")));
		// Wellcome is started before Logo.
		Intent w = shadowOf(a).getNextStartedActivity();
		assertEquals(Wellcome.class.getName(), w.getComponent().getClassName());
		assertEquals(Logo.class.getName(), next(a));
		Wellcome wellcome = Robolectric.buildActivity(Wellcome.class, w).setup().get();
		assertTrue(((TextView) wellcome.findViewById(R.id.txt)).getText().toString().contains("مریم"));
	}

	@Test
	public void signUpByMailChecksFieldsCodeAndDuplicates() throws Exception {
		String code = code("maryam@mail.example");
		InsertUser a = start(InsertUser.class, intent(InsertUser.class, "maryam@mail.example", ""));
		// A code that always differs from the real one: 12345 unless that is the real code.
		type(a, R.id.accode, code.equals("12345") ? "54321" : "12345");
		type(a, R.id.password, "secret");
		// Errors come in this order: username, then rules, then code.
		click(a, R.id.senddata, " نام کاربری وارد گردد !!!");
		type(a, R.id.username, "مریم");
		click(a, R.id.senddata, " لطفا قوانین کاربری را مطالعه و انتخاب نمایید !!!");
		a.findViewById(R.id.ganon).performClick();
		click(a, R.id.senddata, "کد تایید اشتباه ثبت گردیده است !!!");

		// A second account with the same encrypted email makes the address taken.
		server.store.add(G.crypto.armorEncrypt("maryam@mail.example"), "y");
		type(a, R.id.accode, code);
		click(a, R.id.senddata, "با این ایمیل قبلا ثبت نام صورت گرفته است !!!");
		// Only the seeded account exists, so the refused sign-up added none.
		assertEquals(1, server.store.users.size());
		// With the server stopped, the same form gives the connection error.
		server.stop();
		click(a, R.id.senddata, "عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!");
	}

	@Test
	public void activeCodeRegistersPhoneOfSignedInUser() throws Exception {
		Store.User u = signIn("sara");
		// tag 2 with the signed-in user's email and username sets ActiveCode up to add a phone.
		ActiveCode a = start(ActiveCode.class, intent(ActiveCode.class, "sara@mail.example", "").putExtra("tag", 2).putExtra("username", u.username));
		type(a, R.id.phone, PHONE);
		a.findViewById(R.id.ac1).performClick();
		// The phone field is disabled once the code has gone out.
		run(() -> !a.findViewById(R.id.phone).isEnabled());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		type(a, R.id.accode1, server.store.codes.get(PHONE));
		click(a, R.id.senddata, "تبریک،حساب کاربری شما ثبت گردید !!!");
		assertEquals(G.crypto.armorEncrypt(PHONE), u.mobile);
		assertEquals(u.mobile, a.getSharedPreferences("Prefs", 0).getString("ddd", ""));
		assertEquals(u.email, G.emails);
		assertEquals(Logo.class.getName(), next(a));
	}

	@Test
	public void activeCodeRefusesUnsentCodesTakenPhonesAndWrongCodes() throws Exception {
		signIn("sara");
		// Another account already holds PHONE.
		server.store.add("x", "y").mobile = G.crypto.armorEncrypt(PHONE);
		ActiveCode a = start(ActiveCode.class, intent(ActiveCode.class, "sara@mail.example", "").putExtra("tag", 2).putExtra("username", G.usernames));
		// Sending before any code was requested is refused.
		click(a, R.id.senddata, " ارسال کد انجام نگرفته است !!!");
		type(a, R.id.phone, PHONE);
		click(a, R.id.ac1, "این شماره تلفن قبلا ثبت شده است !!!");
		type(a, R.id.phone, "09350000000");
		a.findViewById(R.id.ac1).performClick();
		run(() -> !a.findViewById(R.id.phone).isEnabled());
		type(a, R.id.accode1, server.store.codes.get("09350000000").equals("12345") ? "54321" : "12345");
		click(a, R.id.senddata, "کد تایید اشتباه میباشد !!!");
	}

	@Test
	public void recoveryWithPhoneCodeSignsIn() throws Exception {
		Store.User u = signIn("sara");
		// The account gets PHONE and the local session is cleared, so recovery starts signed out.
		u.mobile = G.crypto.armorEncrypt(PHONE);
		G.userids = 0;
		G.emails = G.passwords = "";
		RecoveryUser a = start(RecoveryUser.class, viaMain(1, PHONE));
		type(a, R.id.accode, server.store.codes.get(PHONE));
		a.findViewById(R.id.senddata).performClick();
		// Signed in again once G.userids equals the account id.
		run(() -> G.userids == u.id);
		assertEquals(u.email, G.emails);
		assertEquals(u.password, a.getSharedPreferences("Prefs", 0).getString("eee", ""));
		assertEquals(WellcomeRecovery.class.getName(), next(a));
		assertEquals(Logo.class.getName(), next(a));
	}

	@Test
	public void recoveryRefusesShortAndWrongCodes() throws Exception {
		signIn("sara").mobile = G.crypto.armorEncrypt(PHONE);
		RecoveryUser a = start(RecoveryUser.class, intent(RecoveryUser.class, "", PHONE));
		// A three-digit code is refused before any code has been requested.
		type(a, R.id.accode, "123");
		click(a, R.id.senddata, "کد فعالسازی صحیح وارد نگردیده است !!!");
		String code = code(PHONE);
		type(a, R.id.accode, code.equals("12345") ? "54321" : "12345");
		click(a, R.id.senddata, "کد تایید اشتباه ثبت گردیده است !!!");
	}

	@Test
	public void editProfileSavesSettingsDescriptionAndCommentMode() throws Exception {
		Store.User u = signIn("sara");
		EditProfile a = Robolectric.buildActivity(EditProfile.class).setup().get();
		// Runs the tasks queued while the screen loads.
		shadowOf(Looper.getMainLooper()).idle();
		((SeekBar) a.findViewById(R.id.SeekSize)).setProgress(20);
		a.findViewById(R.id.rb_mitra).performClick();
		a.findViewById(R.id.notiset).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.notification).getVisibility());
		// a number too long for an int falls back to the default
		type(a, R.id.ted, "99999999999");
		type(a, R.id.notitime, "99999999999");
		assertEquals(15, EditViewProfile.teds);
		assertEquals(15, EditViewProfile.notitimes);
		type(a, R.id.desc, "سلام دنیا");
		a.findViewById(R.id.save).performClick();
		String desc = G.crypto.armorEncrypt("سلام دنیا");
		SharedPreferences prefs = a.getSharedPreferences("Prefs", 0);
		// Both the server and prefs are awaited, since the save reaches them asynchronously.
		waitFor(() -> desc.equals(u.desc) && desc.equals(prefs.getString("ggg", "")));
		assertEquals(20, prefs.getInt("size", 0));
		// The font is stored as the string "G.mitra" and applied to Main.font.
		assertEquals("G.mitra", prefs.getString("font", ""));
		assertFalse(prefs.getBoolean("notiset", true));
		assertEquals(u.desc, prefs.getString("ggg", ""));
		assertEquals(G.mitra, Main.font);

		a.findViewById(R.id.txtsetting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.radio2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn02).performClick();
		Intent s = shadowOf(a).getNextStartedActivity();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, s).setup().get();
		assertEquals(2, G.mode);
		assertTrue(((TextView) setting.findViewById(R.id.txt)).getText().toString().contains("عدم نمایش لایک و نظرات"));
	}

	@Test
	public void editProfileWithStaleCredentialsKeepsDescription() throws Exception {
		Store.User u = signIn("sara");
		// With a stale password the local save still toasts, the server call then fails, and the
		// description stays empty.
		G.passwords = "old";
		EditProfile a = Robolectric.buildActivity(EditProfile.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		type(a, R.id.desc, "سلام");
		click(a, R.id.save, "تنظیمات ذخیره شد .");
		waitFor(() -> "اشکال در انجام عملیات . دوباره تلاش کنید !!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", u.desc);
	}
}
