/*
 * Splash screen that styles its text, spins the logo and, after three seconds, opens Main. Tapping
 * either of two link areas opens a web page instead. onStop finishes the screen and cancels the
 * timer unless the stop is a configuration change, so leaving the splash early keeps it from
 * opening Main.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Logo extends Activity{
	private ImageView logochichak;
	private Animation performAnimation;
	 private TextView titr,domain,power01,power02,power03,version;
	  private LinearLayout power,group;
	  private CountDownTimer mCountDownTimer;
	 @Override 
	 protected void onDestroy() { 
	  finish();
	  super.onDestroy(); 
	  }
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			Utils.onActivityCreateSetTheme(this, G.THEME);
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature has to come before setContentView; the framework rejects it
	        // afterwards.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.logo);
	        G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark, this,0);
	        try {
	        	titr = (TextView) findViewById(R.id.titr);
		        domain = (TextView) findViewById(R.id.domain);
		        logochichak = (ImageView) findViewById(R.id.logochichak);
		        power01 = (TextView) findViewById(R.id.power01);
		        power02 = (TextView) findViewById(R.id.power02);
		        power03 = (TextView) findViewById(R.id.power03);
		        version = (TextView) findViewById(R.id.version);
		        
		        power = (LinearLayout) findViewById(R.id.power);
		        group = (LinearLayout) findViewById(R.id.group);
		        
		        titr.setTypeface(G.sansb);
		        domain.setTypeface(G.sansl);
		        power01.setTypeface(G.sansb);
		        power02.setTypeface(G.sansm);
		        power03.setTypeface(G.sansl);
		        version.setTypeface(G.sans);
		        
		        titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		        power01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		        power02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		        power03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        domain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        
		        power03.setTextColor(Color.BLUE);
		        domain.setTextColor(Color.BLUE);
		        
		        version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        // The version comes from G.version and follows a fixed label.
		        version.setText("نسخه : "+G.version);
		        
		        power.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// ACTION_VIEW lets the system choose the app that opens the link.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://publisher.example/?utm_source=App&utm_campaign=inAppLinks&utm_medium=WelcomeScreenLoadingPoweredBy&utm_term=App&utm_content=Text"));
		        		startActivity(browserIntent);
					}
				});
		        group.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
		        		startActivity(browserIntent);
					}
				});
		        
		        performAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		        // A repeat count of 2 plays the rotation three times in all.
		        performAnimation.setRepeatCount(2);
		        logochichak.startAnimation(performAnimation);
		        // Runs 3000 ms with a tick each second; the ticks do nothing and only onFinish
		        // acts.
		        mCountDownTimer=new CountDownTimer(3000, 1000) {
					@Override
					public void onTick(long arg0) {}
					@Override
					public void onFinish() {
						// Main is started on top of the splash, which does not finish itself here;
						// it is finished in onStop once Main covers it.
						Intent intent = new Intent(Logo.this, Main.class);
		    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			startActivity(intent);
		    			// Fades Main in and the splash out instead of the default transition.
		    			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
		        };
		        mCountDownTimer.start();	                
	        } catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
	}
		/**
		 * Finishing on stop means that leaving the splash screen, including through a link opened
		 * in a browser, closes it. The timer is cancelled then, so it cannot start Main later; on
		 * a rotation it is kept, so it still opens Main.
		 */
		@Override
		protected void onStop() {
			super.onStop(); 
			if (mCountDownTimer != null && !isChangingConfigurations()) {
				mCountDownTimer.cancel();
			}
			finish();
		}
}
