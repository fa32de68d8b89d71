/*
 * Shows the app's help screen. It applies the theme before the superclass creates the activity,
 * then inflates the layout, sets the action bar title and colours the status bar. Next it binds
 * thirteen text views and ten image views, hides the first text view, and loads ten help images by
 * URL into the image views. Finally it gives every text view the same typeface and a 14sp size.
 * Any exception thrown during the binding and styling is caught and printed, so the steps after
 * the failing one are skipped.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class Help extends ActionBarApplication {

	@Override
	protected void onDestroy() {
		// Marks the activity as finishing before handing teardown to the superclass.
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so that the inflated
		// views pick it up.
		Utils.onActivityCreateSetTheme(this, G.THEME);		
		super.onCreate(savedInstanceState);
		// This layout must contain ids t01 to t13 and i02 to i11 with matching view types.
		// Otherwise a cast or a later call on a null view throws, and the catch below ends setup
		// early.
		setContentView(R.layout.hello_frag);
        setActionBar2("راهنمای استفاده از نرم افزار ");
        G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark,this,1);
		try {
			TextView t01, t02, t03, t04, t05, t06, t07, t08, t09, t10, t11, t12, t13;
			AspectRatioImageView i02, i03, i04, i05, i06, i07, i08, i09, i10, i11;


			t01 = (TextView) findViewById(R.id.t01);
			t02 = (TextView) findViewById(R.id.t02);
			t03 = (TextView) findViewById(R.id.t03);
			t04 = (TextView) findViewById(R.id.t04);
			t05 = (TextView) findViewById(R.id.t05);
			t06 = (TextView) findViewById(R.id.t06);
			t07 = (TextView) findViewById(R.id.t07);
			t08 = (TextView) findViewById(R.id.t08);
			t09 = (TextView) findViewById(R.id.t09);
			t10 = (TextView) findViewById(R.id.t10);
			t11 = (TextView) findViewById(R.id.t11);
			t12 = (TextView) findViewById(R.id.t12);
			t13 = (TextView) findViewById(R.id.t13);

			i02 = (AspectRatioImageView) findViewById(R.id.i02);
			i03 = (AspectRatioImageView) findViewById(R.id.i03);
			i04 = (AspectRatioImageView) findViewById(R.id.i04);
			i05 = (AspectRatioImageView) findViewById(R.id.i05);
			i06 = (AspectRatioImageView) findViewById(R.id.i06);
			i07 = (AspectRatioImageView) findViewById(R.id.i07);
			i08 = (AspectRatioImageView) findViewById(R.id.i08);
			i09 = (AspectRatioImageView) findViewById(R.id.i09);
			i10 = (AspectRatioImageView) findViewById(R.id.i10);
			i11 = (AspectRatioImageView) findViewById(R.id.i11);


			//Help title1
            t01.setVisibility(View.GONE);
			// Each URL is G.HELPPIC followed directly by a file name, with no separator added
			// here. Image files are not in numeric order: i05 gets help10.jpg and i11 gets
			// help04.jpg.
			String help_url = G.HELPPIC;
			String image_url = help_url + "help01.jpg";
			G.imgpm.DisplayImage(image_url, i02);
			image_url = help_url + "help02.jpg";
			G.imgpm.DisplayImage(image_url, i03);
			image_url = help_url + "help03.jpg";
			G.imgpm.DisplayImage(image_url, i04);
			image_url = help_url + "help10.jpg";
			G.imgpm.DisplayImage(image_url, i05);
			image_url = help_url + "help08.jpg";
			G.imgpm.DisplayImage(image_url, i06);
			image_url = help_url + "help07.jpg";
			G.imgpm.DisplayImage(image_url, i07);
			image_url = help_url + "help06.jpg";
			G.imgpm.DisplayImage(image_url, i08);
			image_url = help_url + "help05.jpg";
			G.imgpm.DisplayImage(image_url, i09);
            image_url = help_url + "help09.jpg";
            G.imgpm.DisplayImage(image_url, i10);
            image_url = help_url + "help04.jpg";
            G.imgpm.DisplayImage(image_url, i11);

			
			// The hidden t01 is styled too, so it already matches if it is ever made visible.
			t01.setTypeface(G.sansl);
			t02.setTypeface(G.sansl);
			t03.setTypeface(G.sansl);
			t04.setTypeface(G.sansl);
			t05.setTypeface(G.sansl);
			t06.setTypeface(G.sansl);
			t07.setTypeface(G.sansl);
			t08.setTypeface(G.sansl);
			t09.setTypeface(G.sansl);			
			t10.setTypeface(G.sansl);			
			t11.setTypeface(G.sansl);			
			t12.setTypeface(G.sansl);			
			t13.setTypeface(G.sansl);
			// SP units scale with the user's font-size setting, unlike pixel sizes.
			t01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			t02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			t03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		
			t13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		} catch (Exception e) {

            // Views styled before the failure keep their changes, and the activity stays open.
            e.printStackTrace();
		}

	}

}
