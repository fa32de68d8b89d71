/*
 * Base activity that gives subclasses three ways to dress the support action bar with a custom
 * title view. Each variant reads the saved colour from the "Prefs" preferences under "caction",
 * paints both the bar and the inflated header with it, and sets the title text in the shared font.
 * setActionBar2 and setActionBar5 use the same layout and differ only in the back arrow.
 * setActionBar3 uses another layout and exposes its avatar view through userax, and callers invoke
 * these methods after setContentView.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarApplication extends ActivityEnhanced {

	public ActionBar actionBar;
	private SharedPreferences shared;
	/**
	 * Colour last read from preferences; 0 means no colour was saved, and G.DefaultTheme is used
	 * instead.
	 */
	public int cactions;

	/**
	 * Avatar view from the custom_actionbar03 header, set only by setActionBar3 so the subclass
	 * can fill it.
	 */
	public ImageView userax;


	public void setActionBar2(String Titr) {

		try {
			// Preferences are read through G.currentActivity, which ActivityEnhanced sets in
			// onResume, so during a first onCreate it still points at the previously resumed
			// activity. Preferences with the same name are shared across the app, so the value
			// read is the same. If G.currentActivity is null, the exception is caught and the bar
			// keeps its default look.
			shared = G.currentActivity.getSharedPreferences("Prefs",0);
			cactions = shared.getInt("caction", 0);
			actionBar = getSupportActionBar();
			// 0 is the default that getInt returns for a missing key, so it selects
			// G.DefaultTheme.
			if(cactions != 0){
	        actionBar.setBackgroundDrawable(new ColorDrawable(cactions));
			}else{
			actionBar.setBackgroundDrawable(new ColorDrawable(G.DefaultTheme));		
			}
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			// The home icon is shown but replaced by the hichi drawable, and the custom view fills
			// the whole bar because MATCH_PARENT is used in both directions.
			actionBar.setIcon(R.drawable.hichi);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					android.app.ActionBar.LayoutParams.MATCH_PARENT,
					android.app.ActionBar.LayoutParams.MATCH_PARENT);

			ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
					.inflate(R.layout.custom_actionbar02, null);
			LinearLayout headact02 = (LinearLayout) actionBarLayout
					.findViewById(R.id.headact02);
			actionBar.setCustomView(actionBarLayout, layout);
			
			// The header inside the custom view gets the same colour as the bar, so the two appear
			// as one surface.
			if(cactions != 0){
				headact02.setBackgroundColor(cactions);
			}else{
				headact02.setBackgroundColor(G.DefaultTheme);			
			}

			TextView titr = (TextView) actionBarLayout.findViewById(R.id.Titr);

			ImageView back = (ImageView) actionBarLayout.findViewById(R.id.back);

            titr.setTypeface(G.sansm);
            titr.setText(Titr);
            titr.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

			// The arrow ends the current activity, the same as the back key does in the
			// subclasses.
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					
				}		
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	    public void setActionBar5(String Titr) {

		try {
			shared = G.currentActivity.getSharedPreferences("Prefs",0);
			cactions = shared.getInt("caction", 0);
			actionBar = getSupportActionBar();
			if(cactions != 0){
	        actionBar.setBackgroundDrawable(new ColorDrawable(cactions));
			}else{
			actionBar.setBackgroundDrawable(new ColorDrawable(G.DefaultTheme));		
			}
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setIcon(R.drawable.hichi);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					android.app.ActionBar.LayoutParams.MATCH_PARENT,
					android.app.ActionBar.LayoutParams.MATCH_PARENT);

			ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
					.inflate(R.layout.custom_actionbar02, null);
			LinearLayout headact02 = (LinearLayout) actionBarLayout
					.findViewById(R.id.headact02);
			actionBar.setCustomView(actionBarLayout, layout);
			
			if(cactions != 0){
				headact02.setBackgroundColor(cactions);
			}else{
				headact02.setBackgroundColor(G.DefaultTheme);			
			}

			TextView titr = (TextView) actionBarLayout.findViewById(R.id.Titr);
            ImageView back = (ImageView) actionBarLayout.findViewById(R.id.back);
            // INVISIBLE rather than GONE keeps the arrow's space in the layout.
            back.setVisibility(View.INVISIBLE);
            
            titr.setTypeface(G.sansm);
            titr.setText(Titr);
            titr.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	
	
	public void setActionBar3(String Titr) {

		try {
			shared = G.currentActivity.getSharedPreferences("Prefs",0);
			cactions = shared.getInt("caction", 0);
			actionBar = getSupportActionBar();
			if(cactions != 0){
	        actionBar.setBackgroundDrawable(new ColorDrawable(cactions));
			}else{
			actionBar.setBackgroundDrawable(new ColorDrawable(G.DefaultTheme));		
			}
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setIcon(R.drawable.hichi);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					android.app.ActionBar.LayoutParams.MATCH_PARENT,
					android.app.ActionBar.LayoutParams.MATCH_PARENT);

			ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
					.inflate(R.layout.custom_actionbar03, null);
			LinearLayout headact03 = (LinearLayout) actionBarLayout
					.findViewById(R.id.headact03);
			actionBar.setCustomView(actionBarLayout, layout);
			actionBar.setCustomView(actionBarLayout, layout);
			
			if(cactions != 0){
				headact03.setBackgroundColor(cactions);
			}else{
				headact03.setBackgroundColor(G.DefaultTheme);			
			}

			TextView titr = (TextView) actionBarLayout.findViewById(R.id.Titr);
			ImageView back = (ImageView) actionBarLayout.findViewById(R.id.back);
			// Kept in a field so the subclass can load the user's picture into the bar after this
			// method returns.
			userax = (ImageView) actionBarLayout.findViewById(R.id.userax);
			
            titr.setTypeface(G.sansm);
            titr.setText(Titr);
            titr.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();	
				}
				

			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
