/*
 * Shows a single image full screen, loaded from the address in the "img" extra under the app's
 * theme and status bar colour.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one picture, given by its full address in the "img" extra, on the whole screen.
 */
public class ViewImage extends ActionBarApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewimage);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		setActionBar2("نمایش تصویر");
		// Loading goes through the shared G.imgpm loader.
		G.imgpm.DisplayImage(getIntent().getStringExtra("img"), (ImageView) findViewById(R.id.image));
	}
}
