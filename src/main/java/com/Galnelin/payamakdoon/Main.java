/*
 * Runs the hub screen. It restores the text size, spacing, walk and font settings, starts
 * PmService when notifications are on, and builds a tab pager whose day and help tabs appear only
 * with the "dayfal" setting and on the first start. The options menu maps item ids to indexes in
 * screens and titles, filtered by sign-in and admin state. A choice opens its screen with the
 * signed-in user's extras, except sign-up and recovery, which first send a confirmation code. The
 * music player, seek bar and handler are static so playmusic and the progress updater work from
 * anywhere.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The hub that Logo opens: the tab pager, the alarm menu, the music player and the way into the
 * screens that no other screen starts; its statics are shared with the other screens.
 */
public class Main extends ActionBarApplication {
	public static Typeface font;
	/**
	 * tagonline is 1 while a Main exists and 0 after onDestroy; sizes and faseles hold 14 and 12
	 * until onCreate reads the saved values.
	 */
	public static int sizes = 14, faseles = 12, tagonline, tagviewalarm, mediaFileLengthInMilliseconds;
	public static boolean walks = true;
	public static Intent intentService;
	/**
	 * One player for the whole process; playmusic resets it and hands the work to a
	 * PreparePlayerRunnable on a new thread, and the play button starts it only once
	 * mediaFileLengthInMilliseconds is above 0.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	public static String pathmusic;
	public static ImageView play, logomainpage;
	public static SeekBar seekbar;
	public static TextView alarmtext;
	public static ArrayList<String> menualarm = new ArrayList<String>();
	public static Spinner alarm;
	public static ArrayAdapter<String> itemalarm;
	/**
	 * Bound to the main looper, so progress updates posted here always run on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * screens and titles run in parallel: index i is the menu item id and the position in both
	 * arrays, so the two must keep the same length and order.
	 */
	private static final Class<?>[] screens = {InsertUser.class, RecoveryUser.class, ViewProfile.class, ActiveCode.class,
			PictureAlbum.class, Buys.class, GroupView.class, Manage.class, Search.class, Like.class, BankPm.class,
			PmDay.class, RandomView.class, ViewFilm.class, ViewMusic.class, Help.class, Resource.class, AboutApp.class, AboutDev.class};
	private static final String[] titles = {"ثبت نام", "بازیابی حساب کاربری", "پروفایل من", "ثبت(فعالسازی) حساب کاربری",
			"آلبوم تصاویر", "فروشگاه کافه تلگراف", "گروه عمومی", "پنل مدیران", "جستجوی اطلاعات", "پسند شده ها",
			"تلگراف آفلاین", "تلگراف روزانه", "تلگراف تصادفی", "تلگراف با فیلم", "تلگراف با موزیک", "راهنمای استفاده از نرم افزار",
			"منابع", "درباره نرم افزار", "درباره برنامه نویس"};
	private ViewPager Tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		tagonline = 1;
		logomainpage = (ImageView) findViewById(R.id.logomainpage);
		alarm = (Spinner) findViewById(R.id.alarm);
		alarmtext = (TextView) findViewById(R.id.alarmtext);
		play = (ImageView) findViewById(R.id.play);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		// Filled only once per process; because menualarm is static, refilling it on every create
		// would duplicate the items.
		if (menualarm.isEmpty())
			Collections.addAll(menualarm, getResources().getStringArray(R.array.menualarm));
		itemalarm = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, menualarm);
		alarm.setAdapter(itemalarm);
		alarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Every reported selection opens ViewAlarm with the item's text as the title and its
			// index as tagalarm.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Main.this, ViewAlarm.class);
				intent.putExtra("title", menualarm.get(position));
				intent.putExtra("tagalarm", position);
				startActivity(intent);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Playback resumes only when the length is known, so a player that was never
				// prepared is not started; starting also restarts the once-a-second seek bar
				// updates.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					play.setImageResource(R.drawable.icn_play);
				} else if (mediaFileLengthInMilliseconds > 0) {
					mediaPlayer.start();
					play.setImageResource(R.drawable.icn_pause);
					primarySeekBarProgressUpdater();
				}
			}
		});

		SharedPreferences shared = getSharedPreferences("Prefs", 0);
		sizes = shared.getInt("size", 14);
		faseles = shared.getInt("fasele", 12);
		walks = shared.getBoolean("walk", true);
		// The stored name is mapped by typeface(), and "G.sansl" is used when nothing is stored.
		font = typeface(shared.getString("font", "G.sansl"));
		// the alarm counts, filled as ViewAlarm fills them when it closes; an empty date marks nothing seen
		if (G.userids != 0)
			ViewAlarm.setalarm("", "", 0, shared.edit());

		intentService = new Intent(this, PmService.class);
		if (shared.getBoolean("notiset", true))
			startService(intentService);

		// DayPm while the "dayfal" setting is on; Hello (the help page) on the first start only.
		int tagdaypm = shared.getBoolean("dayfal", false) ? 1 : 0;
		// tagstart is read before "first" is written as 1, so it is 1 only on the very first
		// launch.
		int tagstart = shared.getInt("first", 0) == 0 ? 1 : 0;
		shared.edit().putInt("first", 1).apply();
		Tab = (ViewPager) findViewById(R.id.pager);
		Tab.setAdapter(new MainTabPagerAdapter(getSupportFragmentManager(), tagdaypm, tagstart));
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				Tab.setCurrentItem(tab.getPosition());
			}

			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
		String[] tabs = getResources().getStringArray(R.array.maintabs);
		// Every tab is added except index 2 when tagdaypm is 0 and index 5 when tagstart is 0.
		for (int i = 0; i < tabs.length; i++)
			if ((i != 2 || tagdaypm == 1) && (i != 5 || tagstart == 1))
				actionBar.addTab(actionBar.newTab().setText(tabs[i]).setTabListener(tabListener));
		Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// Either way this selects the tabs[3] entry: without the day tab, that entry moves down to
		// position 2, and the help tab at index 5 comes after it, so it does not shift it.
		actionBar.setSelectedNavigationItem(2 + tagdaypm);
	}

	@Override
	protected void onDestroy() {
		tagonline = 0;
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every preparation, so it follows sign-in and admin changes made
		// on other screens.
		menu.clear();
		// sign-up and recovery while signed out, the own pages and the public group while signed in, Manage for admins,
		// the rest always
		for (int i = 0; i < screens.length; i++)
			if (i < 2 ? G.userids == 0 : i < 7 ? G.userids != 0 : i > 7 || G.admins > 0)
				menu.add(0, i, i, i == 3 && G.active.contains("1") ? "ثبت / تغییر شماره تلفن" : titles[i]);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is the screens index it was added with in onPrepareOptionsMenu.
		Class<?> screen = screens[item.getItemId()];
		Intent intent = new Intent(this, screen);
		// Sign-up and recovery open only after sendcode reports that the code was sent.
		if (item.getItemId() < 2) {
			sendcode(intent);
			return true;
		}
		// A decrypt failure is logged and the screen still opens, carrying only the extras added
		// before the failure.
		try {
			if (screen == ViewProfile.class) {
				// the own profile, with the extras AdapterAdminChat gives it
				intent.putExtra("userid", G.userids);
				intent.putExtra("username", G.usernames);
				intent.putExtra("userimage", G.imageusers);
				intent.putExtra("profileimage", G.imageprofiles);
				intent.putExtra("desc", G.descs);
				intent.putExtra("point", G.points);
				intent.putExtra("send", G.sends);
				intent.putExtra("follow", G.follows);
				intent.putExtra("follower", G.followers);
				intent.putExtra("admin", G.admins);
			} else if (screen == PictureAlbum.class) {
				intent.putExtra("userid", G.userids);
				intent.putExtra("userimage", G.imageusers.equals("") ? "" : G.crypto.armorDecrypt(G.imageusers));
			} else if (screen == GroupView.class) {
				intent.putExtra("groupid", 1); // the public group
			} else {
				// ActiveCode shows the user's own contact
				intent.putExtra("tag", G.active.contains("1") ? 2 : 1);
				intent.putExtra("username", G.usernames);
				intent.putExtra("email", G.emails.equals("") ? "" : G.crypto.armorDecrypt(G.emails));
				intent.putExtra("mobile", G.mobiles.equals("") ? "" : G.crypto.armorDecrypt(G.mobiles));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(intent);
		return true;
	}

	// Sign-up and recovery begin with a code sent to the phone or e-mail given here; the screen then takes that contact.
	private void sendcode(final Intent intent) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog3);
		final EditText txt = (EditText) dialog.findViewById(R.id.txt);
		txt.setHint("شماره تلفن همراه یا ایمیل");
		dialog.findViewById(R.id.btn01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn02).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String to = txt.getText().toString().trim();
				// Input containing "@" is treated as an e-mail address; anything else, including
				// empty input, is treated as a mobile number.
				final boolean mail = to.contains("@");
				final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair(mail ? "emailundec" : "mobileundec", to));
					// The contact goes to the server both as typed and encrypted; if encryption
					// throws, only the plain pair is sent.
					params.add(new BasicNameValuePair(mail ? "email" : "mobile", G.crypto.armorEncrypt(to)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Created on the UI thread inside onClick, so the result check below runs there
				// and can dismiss the dialog and start the screen.
				final Handler mHandler = new Handler();
				new Thread(new Runnable() {
					public void run() {
						if (mail)
							Commands.sendcodeemail(params);
						else
							Commands.sendcodemobile(params);
						mHandler.post(new Runnable() {
							public void run() {
								// Success means the matching Commands result contains
								// "sendemailok" or "sendmobileok"; the screen then gets the typed
								// contact in the matching extra and an empty value in the other.
								if ((mail ? Commands.resultsendcodeemail : Commands.resultsendcodemobile).contains(mail ? "sendemailok" : "sendmobileok")) {
									dialog.dismiss();
									intent.putExtra("email", mail ? to : "");
									intent.putExtra("mobile", mail ? "" : to);
									startActivity(intent);
								} else
									G.showCustomToast("ارسال کد تایید ناموفق بود .", R.drawable.ic_launcher);
							}
						});
					}
				}).start();
			}
		});
		dialog.show();
	}

	/** The typeface of a stored "font" setting such as "G.mitra"; G.sansu for any other. */
	static Typeface typeface(String fonts) {
		if (fonts.equals("G.mitra"))
			return G.mitra;
		if (fonts.equals("G.homa"))
			return G.homa;
		if (fonts.equals("G.kodak"))
			return G.kodak;
		if (fonts.equals("G.yekan"))
			return G.yekan;
		if (fonts.equals("G.sansl"))
			return G.sansl;
		if (fonts.equals("G.vazir"))
			return G.vazir;
		return G.sansu;
	}

	/** Plays the track whose path the caller stored under "pathmusic" in "Prefs". */
	public static void playmusic() {
		// The path is read when this is called, so it must be stored first; reset() returns the
		// player to idle so it can be prepared again.
		pathmusic = G.context.getSharedPreferences("Prefs", 0).getString("pathmusic", "");
		mediaPlayer.reset();
		new Thread(new PreparePlayerRunnable(handler)).start();
	}

	public static void primarySeekBarProgressUpdater() {
		// Progress in percent: 30000 ms into a 120000 ms track gives 25. max(1, …) prevents
		// division by zero before the length is known, and 100L keeps the product in long range.
		seekbar.setProgress((int) (100L * mediaPlayer.getCurrentPosition() / Math.max(1, mediaFileLengthInMilliseconds)));
		// Reschedules itself every second only while the track plays, so pausing ends the loop and
		// the play button starts it again.
		if (mediaPlayer.isPlaying())
			handler.postDelayed(new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
				}
			}, 1000);
	}
}
