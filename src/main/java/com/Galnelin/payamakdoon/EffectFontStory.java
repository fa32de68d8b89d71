/*
 * Same font-effect picker flow as the plain font screen, but started with a story. The Intent
 * extras "txt", "colmtn" and "colbkn" are copied into public static fields, and the activity
 * stores itself in cont so that AdapterFontStory or other code can reach the story data and a
 * Context. After that, checkfont fetches the reply on a background thread and, back on the UI
 * thread, rebuilds 221 entries with their points and iduse flags. A reply containing "code", or a
 * parse failure, shows the retry controls, which rerun checkfont.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class EffectFontStory extends ActionBarApplication {

	private PullToRefreshListView lstEffectFont;
	private GifMovieView loading;
	static ArrayList<StructNazar> pmsEffectFonts = new ArrayList<StructNazar>();
	static StructNazar pmsEffectFont;
	static ArrayAdapter adapterEffectFont;
	private TextView textview;
	private ImageView repeat;
	static ArrayList<NameValuePair> paramsfont;
	/**
	 * Filled in onCreate from the launching Intent; public static so code outside this activity
	 * can read the story text and both colors.
	 */
	public static String txtStory;
	public static int colbkn;
	public static int colmtn;
	/**
	 * Set to this activity in onCreate and never cleared here, so it holds the most recently
	 * created instance.
	 */
	public static Context cont = null;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effect_font);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark,EffectFontStory.this,1);		
		cont = EffectFontStory.this;
		try {
			setActionBar2("انتخاب افکت فونت");
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			lstEffectFont = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_effectfont);
			adapterEffectFont = new AdapterFontStory(pmsEffectFonts);
			lstEffectFont.setAdapter(adapterEffectFont);
			textview = (TextView) findViewById(R.id.textView);
			repeat = (ImageView) findViewById(R.id.repeat);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			/// put data of story
			Bundle extras = getIntent().getExtras();
			// If the Intent carries no extras, extras is null; the resulting exception is caught
			// below and stops the rest of setup, including checkfont. A missing color key gives 0
			// from getInt.
			txtStory = extras.getString("txt");
			colmtn = extras.getInt("colmtn");
			colbkn = extras.getInt("colbkn");	
			paramsfont = new ArrayList<NameValuePair>();
			paramsfont.add(new BasicNameValuePair("email", G.emails));
			paramsfont.add(new BasicNameValuePair("password", G.passwords));
			pmsEffectFonts.clear();
			checkfont();
			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					checkfont();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void checkfont() {
		try {
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					// Blocking network call made off the UI thread; the reply is left in
					// Commands.resultcheckfont for the posted Runnable to read.
					Commands.checkfont(paramsfont);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								// Success means the reply holds iduse entries or an empty array;
								// otherwise the current list is kept as it is.
								if (Commands.resultcheckfont.contains("iduse")
										| Commands.resultcheckfont
												.contains("[]")) {
									JSONArray pm = new JSONArray(
											Commands.resultcheckfont);
									pmsEffectFonts.clear();
									// Rebuilds all 221 ids: 1 through 17 cost 0 points, and 18
									// through 221 cost 100.
									for (int i = 1; i <= 221; i++) {
										pmsEffectFont = new StructNazar();
										pmsEffectFont.idfont = i;
										if (i <= 17) {
											pmsEffectFont.points = 0;
										} else {
											pmsEffectFont.points = 100;
										}
										// pmid ends as 1 if any reply entry has iduse equal to i,
										// and 0 if entries exist but none match.
										for (int j = 0; j < pm.length(); j++) {
											int iduse = pm.getJSONObject(j)
													.getInt("iduse");
											if (iduse == i) {
												pmsEffectFont.pmid = 1;
												break;
											} else {
												pmsEffectFont.pmid = 0;
											}
										}
										pmsEffectFonts.add(pmsEffectFont);
									}
									adapterEffectFont.notifyDataSetChanged();
								}
								// A separate test from the success check, so a reply containing
								// "code" reveals the retry controls.
								if (Commands.resultcheckfont.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								// A malformed reply or a missing iduse key also reveals the retry
								// controls.
								e.printStackTrace();
								textview.setVisibility(View.VISIBLE);
								repeat.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
