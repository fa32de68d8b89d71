/*
 * An Android activity for a user's picture album. It reads the target user id and avatar file name
 * from the launching intent and loads the avatar into the action bar, falling back to a default
 * picture. It then binds a pull-to-refresh list to an adapter over an initially empty list,
 * prepares the first page's request parameters, and hides the loading and status views.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PictureAlbum extends ActionBarApplication {

	private int targetid;
	private String imageusers ;

	private ImageLoaderSmall imguser;
	private String image_url;
	private ArrayList<StructNazar> mail;
	private ArrayList<NameValuePair> paramsmail;
	private StructNazar zn_pms;
	private ArrayList<NameValuePair> zn_paramspart;
 	private PullToRefreshListView lstmail;
 	private AdapterKhatere zn_adapter;
 
 	
 	private int zn_lastItemPosition;
 	private boolean zn_isLoading;
 	private int zn_part;
 	private TextView zn_textview;
 	private ImageView zn_repeat;
 	private ImageView zn_newpmkey;
 	private Animation zn_zoomin;
	private Animation zn_zoomout;
	private int zn_tagon;
	private int zn_tagoff;
	
	private String zn_emails;
	private String zn_passwords;

	private int mLastFirstVisibleItem;
	private GifMovieView loading;
 	private GifMovieView loadingsend;
	private Dialog dialoglogin;
	private LinearLayout keyslogin;


	public PictureAlbum() {
		// The list is created here so the adapter built in onCreate wraps this same instance;
		// clearing it later empties what the adapter shows.
		mail = new ArrayList<StructNazar>();
		
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate and setContentView so the inflated views
		// pick it up.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khatere_frag);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground),
				G.DefaultDark, this, 1);

		// Only Resources.NotFoundException is caught, so any other exception thrown in this block
		// propagates out of onCreate.
		try {
			Bundle extras = getIntent().getExtras();
			targetid = extras.getInt("userid");

			// The name is kept only when it is both non-null and non-empty; for example, a missing
			// extra gives ck1 false, so imageusers becomes "".
			boolean ck1 = (extras.getString("userimage") == null) ? false
					: true;
			boolean ck2 = ("".equals(extras.getString("userimage"))) ? false
					: true;

			if (ck1 & ck2) {
				imageusers = extras.getString("userimage");
			} else {
				imageusers = "";
			}
			setActionBar3("آلبوم تصاویر");
			imguser = new ImageLoaderSmall(G.currentActivity);
			// A non-empty name is appended to G.DOWNLOADUSER, while an empty name falls back to
			// G.USERPIC.
			if (!imageusers.equals("")) {
				image_url = G.DOWNLOADUSER + imageusers;
				imguser.DisplayImage(image_url, userax);
			} else {
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}
			G.showCustomToast(" در نسخه بعدی ، بخش آلبوم تصاویر ، راه اندازی میگردد .", R.drawable.ic_launcher);
			loading = (GifMovieView) findViewById(R.id.loading);
	 		loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			lstmail = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_mail);
			zn_adapter = new AdapterKhatere(mail);
			lstmail.setAdapter(zn_adapter);
			mail.clear();

			zn_lastItemPosition = 0;
			zn_part = 0;
			zn_paramspart = new ArrayList<NameValuePair>();
			// zn_part is converted to text when the pair is built, so this request asks for page
			// "0", and later changes to zn_part do not alter it.
			zn_paramspart
					.add(new BasicNameValuePair("part", "" + zn_part + ""));
			zn_paramspart.add(new BasicNameValuePair("userid", "" + targetid+ ""));

			zn_textview = (TextView) findViewById(R.id.textView);
			zn_repeat = (ImageView) findViewById(R.id.repeat);
			zn_newpmkey = (ImageView) findViewById(R.id.newpm);
			zn_newpmkey.setVisibility(View.INVISIBLE);

			zn_textview.setTypeface(G.sansl);
			zn_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			zn_textview.setVisibility(View.GONE);
			zn_repeat.setVisibility(View.GONE);
			
			zn_zoomin = AnimationUtils.loadAnimation(G.currentActivity,
					R.anim.zoomin);
			// A repeat count of 1 makes the animation play twice in total.
			zn_zoomin.setRepeatCount(1);
			zn_zoomout = AnimationUtils.loadAnimation(G.currentActivity,
					R.anim.zoomout);
			zn_zoomout.setRepeatCount(1);
			
			
		
		} catch (Resources.NotFoundException e2) {
			e2.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Calls finish directly instead of the default back handling.
		finish();
	}
}
