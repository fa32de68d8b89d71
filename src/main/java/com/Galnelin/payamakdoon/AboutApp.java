/*
 * Builds the about-the-app screen. It applies the saved theme, colours the action bar and status
 * bar, fills two text views with the app name and G.version in the shared font, and places a
 * Fragment_Matn in the fragment container; the back key just finishes the activity.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

public class AboutApp extends ActionBarApplication {
	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	@Override
   protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it is already in effect when the
		// layout is inflated.
		Utils.onActivityCreateSetTheme(this, G.THEME);
       super.onCreate(savedInstanceState);
       setContentView(R.layout.aboutapp);
       setActionBar2("درباره نرم افزار");
       
       G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
       
		try {
		
		TextView Tashrih00 = (TextView) this.findViewById(R.id.Tashrih00);
		TextView Tashrih01 = (TextView) this.findViewById(R.id.Tashrih01);
		
		Tashrih01.setText("Aplication Name :\n Cafee Telegraph"+"\n\n"+"Version : "+G.version);
		
		Tashrih00.setTypeface(G.sansl);
		Tashrih01.setTypeface(G.sansl);

		Tashrih00.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		Tashrih01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		
		 Fragment_Matn Fragment = new Fragment_Matn();
		 getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, Fragment).commit();
			
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	  @Override
	    public void onBackPressed() {
		    finish();
	  }

}
