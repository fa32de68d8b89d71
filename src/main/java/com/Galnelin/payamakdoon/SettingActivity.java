/*
 * Sets G.mode from the intent's comm extra, keeping the current value when the extra is absent,
 * and shows the matching mode text; its button only closes the activity.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Takes the like and comment display mode chosen in CommModeListener's dialog into G.mode and
 * shows it.
 */
public class SettingActivity extends ActionBarApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellcome);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		setActionBar2("تنظیمات");
		G.mode = getIntent().getIntExtra("comm", G.mode);
		// Indices 0, 1 and 2 name the three modes; a mode outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException when it is looked up below.
		String[] modes = {"نمایش پیشفرض لایکها و نظرات بر اساس دسترسی اینترنت", "نمایش لایک و نظرات", "عدم نمایش لایک و نظرات"};
		TextView txt = (TextView) findViewById(R.id.txt);
		txt.setTypeface(G.sans);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The doubled backslash shows as a single backslash in the text.
		txt.setText("وضعیت نمایش لایک \\ نظرات :\n" + modes[G.mode]);
		findViewById(R.id.btn01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
