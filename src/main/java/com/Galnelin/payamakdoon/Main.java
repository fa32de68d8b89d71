package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The hub that Logo opens; its statics (text settings, music player, alarm menu) are shared with
 * the other screens.
 */
public class Main extends ActionBarApplication {
	public static Typeface font;
	public static int sizes = 14, faseles = 12, tagonline, tagviewalarm, mediaFileLengthInMilliseconds;
	public static boolean walks = true;
	public static Intent intentService;
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	public static String pathmusic;
	public static ImageView play, logomainpage;
	public static SeekBar seekbar;
	public static TextView alarmtext;
	public static ArrayList<String> menualarm = new ArrayList<String>();
	public static Spinner alarm;
	public static ArrayAdapter<String> itemalarm;
	private static Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		logomainpage = (ImageView) findViewById(R.id.logomainpage);
		alarm = (Spinner) findViewById(R.id.alarm);
		alarmtext = (TextView) findViewById(R.id.alarmtext);
		play = (ImageView) findViewById(R.id.play);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		itemalarm = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, menualarm);
		alarm.setAdapter(itemalarm);

		SharedPreferences shared = getSharedPreferences("Prefs", 0);
		sizes = shared.getInt("size", 14);
		faseles = shared.getInt("fasele", 12);
		walks = shared.getBoolean("walk", true);
		String fonts = shared.getString("font", "G.sansl");
		if (fonts.equals("G.mitra"))
			font = G.mitra;
		else if (fonts.equals("G.homa"))
			font = G.homa;
		else if (fonts.equals("G.kodak"))
			font = G.kodak;
		else if (fonts.equals("G.yekan"))
			font = G.yekan;
		else if (fonts.equals("G.sansl"))
			font = G.sansl;
		else if (fonts.equals("G.vazir"))
			font = G.vazir;
		else
			font = G.sansu;
	}

	/** Plays the track whose path the caller stored under "pathmusic" in "Prefs". */
	public static void playmusic() {
		pathmusic = G.context.getSharedPreferences("Prefs", 0).getString("pathmusic", "");
		mediaPlayer.reset();
		new Thread(new PreparePlayerRunnable(handler)).start();
	}

	public static void primarySeekBarProgressUpdater() {
		seekbar.setProgress((int) (100L * mediaPlayer.getCurrentPosition() / Math.max(1, mediaFileLengthInMilliseconds)));
		if (mediaPlayer.isPlaying())
			handler.postDelayed(new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
				}
			}, 1000);
	}
}
