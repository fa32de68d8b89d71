/*
 * Shows a static rules screen: it applies the saved theme, colours the status bar, sets the
 * action-bar title, styles seven heading and seven index text views and places a Fragment_Matn in
 * fragment_container.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

public class Ganon extends ActionBarApplication {
	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView, since views take their
		// styling when they are inflated.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ganon);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground),
				G.DefaultDark, this, 1);
		try {
			setActionBar2("قوانین کاربری تلگراف");
			// The seven tabNN views take G.sansl and the seven indexNN views take G.sansm; all
			// fourteen are sized at 14 scaled pixels, which follow the user's font-size setting.
			TextView tab01 = (TextView) findViewById(R.id.tab01);
			TextView tab02 = (TextView) findViewById(R.id.tab02);
			TextView tab03 = (TextView) findViewById(R.id.tab03);
			TextView tab04 = (TextView) findViewById(R.id.tab04);
			TextView tab05 = (TextView) findViewById(R.id.tab05);
			TextView tab06 = (TextView) findViewById(R.id.tab06);
			TextView tab07 = (TextView) findViewById(R.id.tab07);
			
			TextView index01 = (TextView) findViewById(R.id.index01);
			TextView index02 = (TextView) findViewById(R.id.index02);
			TextView index03 = (TextView) findViewById(R.id.index03);
			TextView index04 = (TextView) findViewById(R.id.index04);
			TextView index05 = (TextView) findViewById(R.id.index05);
			TextView index06 = (TextView) findViewById(R.id.index06);
			TextView index07 = (TextView) findViewById(R.id.index07);

			tab01.setTypeface(G.sansl);
			tab02.setTypeface(G.sansl);
			tab03.setTypeface(G.sansl);
			tab04.setTypeface(G.sansl);
			tab05.setTypeface(G.sansl);
			tab06.setTypeface(G.sansl);
			tab07.setTypeface(G.sansl);
			
			index01.setTypeface(G.sansm);
			index02.setTypeface(G.sansm);
			index03.setTypeface(G.sansm);
			index04.setTypeface(G.sansm);
			index05.setTypeface(G.sansm);
			index06.setTypeface(G.sansm);
			index07.setTypeface(G.sansm);
			
			tab01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			index01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			index02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			index03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			index04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			index05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			index06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			index07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			// replace removes whatever fragment already sits in the container, so a recreated
			// screen holds one fresh Fragment_Matn rather than two.
			Fragment_Matn fragment = new Fragment_Matn();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment).commit();
			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

	/**
	 * Back closes the screen directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
