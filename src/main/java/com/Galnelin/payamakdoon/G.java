/*
 * Holds the process-wide state that screens read and write as statics: server URLs, typefaces,
 * theme values, the signed-in user's profile, cached message lists with their counters, image
 * loaders, system services and device details. onCreate runs once when the process starts and
 * fills these in order. It sets the context and inflater first, then builds Crypto, because the
 * stored user id, coin, active and register values are decrypted with it. After that come the
 * URLs, typefaces, saved preferences and theme, loaders and device details. The static time
 * helpers all compare server stamps in one yyyy-MM-dd-HH-mm-ss format, and the toast and link
 * helpers run on the application context.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galnelin.imageloadercashe.ImageLoader;
import com.Galnelin.imageloadercashe.ImageLoaderLarge;
import com.Galnelin.imageloadercashe.ImageLoaderSmall;
import com.Galnelin.imageloadercashe.ImageLoaderSticker;
import com.mainclass.cryotuncrypt.Crypto;
import com.mainclass.cryotuncrypt.KeyManager;
import com.newprodaction.chichack.ProCedure;
import com.newprodaction.chichack.ProducterNew;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * The application: globals that every screen reads, set up once at start.
 */
public class G extends Application {

	/**
	 * Set in onCreate to the application context, so static helpers can use it without an
	 * activity; it is null until onCreate has run.
	 */
	public static Context context;
	public static ActivityEnhanced currentActivity;
	public static LayoutInflater inflater;
	/**
	 * Decrypts the preference values that are stored encrypted here, and other screens use it to
	 * encrypt or decrypt contact fields.
	 */
	public static Crypto crypto;

	/**
	 * Every one of these is assigned in setServer; all start with the base address except avatar,
	 * which holds only the file suffix.
	 */
	public static String SERVICENAME, CALENDAR, URLNazar, UPLOADMUSIC, DOWNLOADMUSIC, DOWNLOADUSER, USERPIC,
			DOWNLOADPROFILE, PROFILEPIC, LEVELPIC, DOWNLOADSTICKER, GIFTBASE, GIFTSRC, BACKSRC, DOWNLOADGROUP,
			DOWNLOADPV, WRITEPV2, DOWNLOADTHEME, DOWNLOADCOIN, STOREPIC, HELPPIC, MAINHOST01, DIRAVATARS, avatar,
			pathcolor, ACT, WEBACT, UPLOADPV, UPLOADSTORY, DOWNLOADSTORY;

	public static Typeface sansl, sans, sansm, sansb, sansle, sansu, mitra, homa, kodak, yekan, vazir, sogand, sultan,
			goldan, entezar, entezar2, afsaneh, jihoon, mehrab, mosalas, nas, kohneh;

	public static int THEME, theme, DefaultTheme, DefaultText, DefaultDark, DefaultDark_2, Background, Matn,
			ButtonBackground, Border, BACK;

	/**
	 * The signed-in user's profile, loaded from "Prefs" in onCreate; userids stays 0 when no id is
	 * stored, and Main treats 0 as signed out.
	 */
	public static int userids, points, sends, follows, followers, admins, coin, cbox, ctxt, sco, font, act_rooh;
	public static String usernames, passwords, emails, descs, imageusers, imageprofiles, mobiles, active, register;
	public static String end_rooh = "", end_music = "", end_voice = "";

	/**
	 * Cached lists shared across screens so their contents outlive any one screen; each starts
	 * empty and is created once with the class.
	 */
	public static ArrayList<StructMatn> newpm = new ArrayList<StructMatn>(), newmypm = new ArrayList<StructMatn>(),
			newmepm = new ArrayList<StructMatn>(), daypm = new ArrayList<StructMatn>(),
			bestpmday = new ArrayList<StructMatn>(), bestpmweek = new ArrayList<StructMatn>(),
			bestpmmounth = new ArrayList<StructMatn>(), bestpmfirst = new ArrayList<StructMatn>(),
			bestpmnew = new ArrayList<StructMatn>(), bestpmnewuser = new ArrayList<StructMatn>(),
			bestpmolduser = new ArrayList<StructMatn>(), bestpmactiveuser = new ArrayList<StructMatn>();
	public static ArrayList<StructNazar> onlineuser = new ArrayList<StructNazar>(),
			newuser = new ArrayList<StructNazar>(), olduser = new ArrayList<StructNazar>(),
			activeuser = new ArrayList<StructNazar>(), vijeuser = new ArrayList<StructNazar>(),
			newst = new ArrayList<StructNazar>(), newmyst = new ArrayList<StructNazar>();

	/**
	 * None of these counters is set here, so each starts at 0 until a screen assigns it.
	 */
	public static int pmidnew, pmidmy, pmidme, pmidvije;
	public static int partbestpmday, partbestpmweek, partbestpmmounth, partbestpmfirst, partbestpmnew,
			partbestpmnewuser, partbestpmolduser, partbestpmactiveuser, partnewuser, partvijeuser, partonlineuser,
			partolduser, partactiveuser, partstorytedkol, partstorytedmy;
	public static int firstpm, firstmypm, firstmepm, firstdaypm, firstnew, firstvije, firstold, firstactive, firstst,
			firstmyst, firstBestpmday, firstBestpmweek, firstBestpmmounth, firstBestpmfirst, firstBestpmnew,
			firstBestpmnewuser, firstBestpmolduser, firstBestpmactiveuser, firstding;
	public static int tagAdapter, mode, method, newpost;

	public static ImageLoaderLarge imgpm, imgposter;
	public static ImageLoaderSmall imguser, imgkarbar, imgpuser;
	public static ImageLoaderSticker imgsticker;
	public static ImageLoader imguserprf, imgprofileprf, imgst;
	public static ClipboardManager Clipboard_sdk1, clipboard;
	public static android.text.ClipboardManager Clipboard_sdk2;
	public static MyDatabase sms;
	public static ProducterNew mPn = new ProducterNew();
	public static AlertDialogFactory old = new AlertDialogFactory();
	public static int fadeIn = R.anim.fadein, fadeOut = R.anim.fadeout;
	public static Ringtone mp;
	public static HttpClient httpclient;
	public static ArrayList<String> params2 = new ArrayList<String>();

	/**
	 * Filled at the end of onCreate; ipaddress stays null when no non-loopback IPv4 address
	 * exists, and macwifi holds the ANDROID_ID value, not a hardware address.
	 */
	public static String version, ipaddress, macwifi, device_model, androidOS;
	public static int currentapiVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context lives as long as the process, so holding it statically keeps no
		// activity alive.
		context = getApplicationContext();
		inflater = LayoutInflater.from(context);
		// KeyManager is given its IV and key bytes before Crypto is constructed, and Crypto is
		// ready before any stored value is decrypted below.
		KeyManager km = new KeyManager(context);
		km.setIv("REPLACE_WITH_IV_".getBytes());
		km.setId("REPLACE_WITH_32_CHAR_SECRET_KEY_".getBytes());
		crypto = new Crypto(context);
		// The base must end in "/", because setServer builds paths by appending to it and drops
		// its last character for MAINHOST01.
		setServer(getString(R.string.server_url));

		// Every named typeface is a system font family with a style; Main.typeface picks some of
		// these by a stored "G.name" setting.
		sans = Typeface.create("sans-serif", Typeface.NORMAL);
		sansl = Typeface.create("sans-serif-light", Typeface.NORMAL);
		sansm = Typeface.create("sans-serif-medium", Typeface.NORMAL);
		sansb = Typeface.create("sans-serif", Typeface.BOLD);
		sansle = Typeface.create("monospace", Typeface.NORMAL);
		sansu = Typeface.create("sans-serif-thin", Typeface.NORMAL);
		mitra = Typeface.create("serif", Typeface.NORMAL);
		homa = Typeface.create("serif", Typeface.BOLD);
		kodak = Typeface.create("casual", Typeface.NORMAL);
		yekan = Typeface.create("sans-serif-black", Typeface.NORMAL);
		vazir = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		sogand = Typeface.create("cursive", Typeface.NORMAL);
		sultan = Typeface.create("serif", Typeface.BOLD_ITALIC);
		goldan = Typeface.create("serif", Typeface.ITALIC);
		entezar = Typeface.create("casual", Typeface.BOLD);
		entezar2 = Typeface.create("cursive", Typeface.BOLD);
		afsaneh = Typeface.create("sans-serif-smallcaps", Typeface.NORMAL);
		jihoon = Typeface.create("serif-monospace", Typeface.NORMAL);
		mehrab = Typeface.create("sans-serif-black", Typeface.ITALIC);
		mosalas = Typeface.create("monospace", Typeface.BOLD);
		nas = Typeface.create("sans-serif-thin", Typeface.ITALIC);
		kohneh = Typeface.create("sans-serif-condensed", Typeface.ITALIC);

		// Mode 0 is MODE_PRIVATE; on first run the fallbacks apply: empty strings, 0 for counters,
		// 1 for font and THEME.
		SharedPreferences shared = getSharedPreferences("Prefs", 0);
		usernames = shared.getString("aaa", "");
		passwords = shared.getString("eee", "");
		emails = shared.getString("ccc", "");
		descs = shared.getString("ggg", "");
		imageusers = shared.getString("hhh", "");
		imageprofiles = shared.getString("fff", "");
		mobiles = shared.getString("ddd", "");
		points = shared.getInt("iii", 0);
		sends = shared.getInt("jjj", 0);
		follows = shared.getInt("kkk", 0);
		followers = shared.getInt("lll", 0);
		admins = shared.getInt("mmm", 0);
		cbox = shared.getInt("colorbox", 0);
		ctxt = shared.getInt("colortxt", 0);
		font = shared.getInt("idfont", 1);
		BACK = shared.getInt("back", 0);
		THEME = shared.getInt("theme", 1);
		// Set before decryption so both are never null, even when nothing is stored or a decrypt
		// fails.
		active = register = "";
		// One failing decrypt or parse ends the whole block, so every later value keeps its
		// default; a corrupt "bbb", for example, leaves userids, coin, active and register all
		// unchanged.
		try {
			if (!shared.getString("bbb", "").equals(""))
				userids = Integer.parseInt(crypto.armorDecrypt(shared.getString("bbb", "")));
			if (!shared.getString("kjkj", "").equals(""))
				coin = Integer.parseInt(crypto.armorDecrypt(shared.getString("kjkj", "")));
			if (!shared.getString("ooo", "").equals(""))
				active = crypto.armorDecrypt(shared.getString("ooo", ""));
			if (!shared.getString("ppp", "").equals(""))
				register = crypto.armorDecrypt(shared.getString("ppp", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utils.onActivityCreateSetTheme(null, THEME);

		imgpm = new ImageLoaderLarge(context);
		imgposter = new ImageLoaderLarge(context);
		imguser = new ImageLoaderSmall(context);
		imgkarbar = new ImageLoaderSmall(context);
		imgpuser = new ImageLoaderSmall(context);
		imgsticker = new ImageLoaderSticker(context);
		imguserprf = new ImageLoader(context);
		imgprofileprf = new ImageLoader(context);
		imgst = new ImageLoader(context);
		// All three names refer to the one system clipboard service; the android.content type
		// extends android.text.ClipboardManager, so the next assignment needs no cast.
		Clipboard_sdk1 = clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Clipboard_sdk2 = Clipboard_sdk1;
		sms = new MyDatabase(context);
		// Plays the device's default notification sound; getRingtone can return null when no such
		// sound is available.
		mp = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		httpclient = new DefaultHttpClient();

		try {
			// A failure in the package lookup or the interface listing skips the rest of this
			// block, and ipaddress keeps whatever was found before the failure.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// Each match overwrites the previous one, so the address kept is the last non-loopback
			// IPv4 address on the last interface that has one.
			for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(n.getInetAddresses()))
					if (!a.isLoopbackAddress() && a instanceof Inet4Address)
						ipaddress = a.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		macwifi = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		device_model = Build.MODEL;
		androidOS = Build.VERSION.RELEASE;
		currentapiVersion = Build.VERSION.SDK_INT;
	}

	/** Builds every server URL from one base address (ends with "/"). */
	public static void setServer(String base) {
		// For a base written B/, SERVICENAME is B/api/, DOWNLOADPV is B/files/pv/, MAINHOST01 is B
		// and WEBACT is B/rp.php?pmid=, to which a message id is appended.
		SERVICENAME = base + "api/";
		CALENDAR = base + "api/getdate";
		URLNazar = base + "api/sendnazar";
		UPLOADMUSIC = base + "upload/music";
		UPLOADPV = base + "upload/pv";
		UPLOADSTORY = base + "upload/story";
		WRITEPV2 = base + "api/writepv";
		String files = base + "files/";
		// Paired names share one value: DOWNLOADUSER with DIRAVATARS, and GIFTBASE with GIFTSRC.
		DOWNLOADUSER = DIRAVATARS = files + "user/";
		DOWNLOADPROFILE = files + "profile/";
		LEVELPIC = files + "level/";
		DOWNLOADSTICKER = files + "sticker/";
		GIFTBASE = GIFTSRC = files + "gift/";
		BACKSRC = files + "background/";
		DOWNLOADGROUP = files + "group/";
		DOWNLOADPV = files + "pv/";
		DOWNLOADSTORY = files + "story/";
		DOWNLOADTHEME = files + "theme/";
		// The files root itself, with no subfolder.
		DOWNLOADCOIN = files;
		STOREPIC = files + "store/";
		HELPPIC = files + "help/";
		DOWNLOADMUSIC = files + "music/";
		avatar = ".png";
		USERPIC = files + "default/user.png";
		PROFILEPIC = files + "default/profile.png";
		pathcolor = files + "default/color.png";
		// Drops the trailing "/"; an empty base throws here, because substring(0, -1) is out of
		// range.
		MAINHOST01 = base.substring(0, base.length() - 1);
		ACT = base;
		WEBACT = MAINHOST01 + "/rp.php?pmid=";
	}

	/**
	 * Builds the toast view by hand: a 64x64 icon followed by white sans text on a box coloured
	 * DefaultTheme. setView replaces the text layout that makeText would show, and the toast uses
	 * the long duration.
	 */
	public static void showCustomToast(String text, int icon) {
		LinearLayout box = new LinearLayout(context);
		box.setBackgroundColor(DefaultTheme);
		box.setPadding(20, 20, 20, 20);
		ImageView image = new ImageView(context);
		image.setImageResource(icon);
		box.addView(image, new LinearLayout.LayoutParams(64, 64));
		TextView txt = new TextView(context);
		txt.setText(text);
		txt.setTextColor(Color.WHITE);
		txt.setTypeface(sans);
		txt.setPadding(20, 0, 20, 0);
		box.addView(txt);
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setView(box);
		toast.show();
	}

	public static void setStatusBarColor(View statusBar, int color, Activity act, int mode) {
		// The given view is always painted; the window's own status bar is coloured as well only
		// on API 21 and up, where Window.setStatusBarColor exists.
		statusBar.setBackgroundColor(color);
		if (Build.VERSION.SDK_INT >= 21)
			act.getWindow().setStatusBarColor(color);
	}

	private static long date(String s) throws Exception {
		// Parses stamps in the device's default time zone; both sides of every comparison below go
		// through here, so the zone cancels out. Any other shape throws, and each caller turns
		// that into its fallback.
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(s).getTime();
	}

	/** True when the last login is at most five minutes before the server's now. */
	public static boolean timeless(String lastlogin, String datenow) {
		try {
			// For example, 12:00:00 against 12:05:00 is 300000 ms, which is still true, and one
			// more second makes it false; a last login later than now gives a negative difference,
			// which is also true.
			return date(datenow) - date(lastlogin) <= 5 * 60 * 1000;
		} catch (Exception e) {
			return false;
		}
	}

	public static String timepm(String datesend, String datenow) {
		try {
			// Whole minutes, truncated: 59 s gives 0 and the just-now text. 150 minutes reaches
			// the hour branch and shows 150/60 = 2. 3000 minutes shows 2 days. From 30 days on,
			// the absolute time from timeset is shown, and an unparseable stamp is returned as it
			// came.
			long m = (date(datenow) - date(datesend)) / 60000;
			if (m < 1)
				return "لحظاتی پیش";
			if (m < 60)
				return m + " دقیقه پیش";
			if (m < 24 * 60)
				return m / 60 + " ساعت پیش";
			if (m < 30 * 24 * 60)
				return m / (24 * 60) + " روز پیش";
			return timeset(datesend);
		} catch (Exception e) {
			return datesend;
		}
	}

	/** True while the date has not passed yet. */
	public static boolean timecheck(String date) {
		try {
			// Compares against the device clock, not a server time; an unparseable date counts as
			// already passed.
			return date(date) > System.currentTimeMillis();
		} catch (Exception e) {
			return false;
		}
	}

	public static String timeset(String date) {
		try {
			// Reformats a server stamp for display; if it cannot be parsed, the input is shown
			// unchanged.
			return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(date(date)));
		} catch (Exception e) {
			return date;
		}
	}

	/** True (too soon) when less than a second has passed since the last like. */
	public static boolean timelike(String last, String now) {
		try {
			// Likes 999 ms apart are too soon, and 1000 ms apart are not; a bad stamp gives false,
			// so the like is allowed.
			return date(now) - date(last) < 1000;
		} catch (Exception e) {
			return false;
		}
	}

	public static void clicklink(String s) {
		if (!s.startsWith("http://") && !s.startsWith("https://"))
			s = "http://" + s;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		// NEW_TASK is required because the browser is started from the application context, not
		// from an activity.
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(browserIntent);
	}

	public static String RandNums() {
		// nextInt(900000) gives 0 to 899999, so the result is always six digits, from 100000 to
		// 999999.
		return "" + (100000 + new Random().nextInt(900000));
	}

	public static String RandomCode() {
		// Long.toHexString treats the value as unsigned, giving 1 to 16 lowercase hex digits, with
		// 16 for any negative long.
		return Long.toHexString(new Random().nextLong());
	}

	/** The purchase must carry the payload sent for this user (userids + "_" + time). */
	public static boolean verifyDeveloperPayload(ProCedure p) {
		// Only the prefix is checked; the underscore keeps user 42 from matching a payload that
		// starts "420_".
		return p.getDeveloperPayload().startsWith(userids + "_");
	}
}
