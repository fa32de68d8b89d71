/*
 * Builds a static help page: it inflates hello_frag and hides its status bar background view. It
 * hands ten help image URLs, each G.HELPPIC plus a fixed file name, to G.imgpm.DisplayImage, one
 * image view each. It then sets the same typeface and a 14 sp size on the thirteen text views, and
 * keeps no state beyond the inflated root view.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Hello extends Fragment {
	/**
	 * Root view returned by onCreateView; it is kept as a field, so if inflation throws, the
	 * previous root is returned, which is null on the first call.
	 */
	private View daypm;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		daypm = inflater.inflate(R.layout.hello_frag, container, false);
		//-------------------------------------------------------------------------------
		daypm.findViewById(R.id.statusBarBackground).setVisibility(View.GONE);
		//------------------------------------------------------------------
				TextView t01 = (TextView) daypm.findViewById(R.id.t01);
				TextView t02 = (TextView) daypm.findViewById(R.id.t02);
				TextView t03 = (TextView) daypm.findViewById(R.id.t03);
				TextView t04 = (TextView) daypm.findViewById(R.id.t04);
				TextView t05 = (TextView) daypm.findViewById(R.id.t05);
				TextView t06 = (TextView) daypm.findViewById(R.id.t06);
				TextView t07 = (TextView) daypm.findViewById(R.id.t07);
				TextView t08 = (TextView) daypm.findViewById(R.id.t08);
				TextView t09 = (TextView) daypm.findViewById(R.id.t09);
				TextView t10 = (TextView) daypm.findViewById(R.id.t10);
				TextView t11 = (TextView) daypm.findViewById(R.id.t11);
				TextView t12 = (TextView) daypm.findViewById(R.id.t12);
				TextView t13 = (TextView) daypm.findViewById(R.id.t13);
				AspectRatioImageView i02 = (AspectRatioImageView) daypm.findViewById(R.id.i02);
				AspectRatioImageView i03 = (AspectRatioImageView) daypm.findViewById(R.id.i03);
				AspectRatioImageView i04 = (AspectRatioImageView) daypm.findViewById(R.id.i04);
				AspectRatioImageView i05 = (AspectRatioImageView) daypm.findViewById(R.id.i05);
				AspectRatioImageView i06 = (AspectRatioImageView) daypm.findViewById(R.id.i06);
				AspectRatioImageView i07 = (AspectRatioImageView) daypm.findViewById(R.id.i07);
				AspectRatioImageView i08 = (AspectRatioImageView) daypm.findViewById(R.id.i08);
				AspectRatioImageView i09 = (AspectRatioImageView) daypm.findViewById(R.id.i09);
				AspectRatioImageView i10 = (AspectRatioImageView) daypm.findViewById(R.id.i10);
				AspectRatioImageView i11 = (AspectRatioImageView) daypm.findViewById(R.id.i11);
				// Every URL is built by plain concatenation, for example G.HELPPIC followed by
				// help01.jpg for i02.
				String help_url = G.HELPPIC;
				String image_url =  help_url + "help01.jpg";
			 	G.imgpm.DisplayImage(image_url, i02);
			 	image_url =  help_url + "help02.jpg";
				G.imgpm.DisplayImage(image_url, i03);
				image_url =  help_url + "help03.jpg";
				G.imgpm.DisplayImage(image_url, i04);
				// From here the file numbers don't follow view order: i05 gets help10, i06 help08,
				// i07 help07, i08 help06, i09 help05, i10 help09 and i11 help04, so reordering the
				// layout means editing these names too.
				image_url =  help_url + "help10.jpg";
				G.imgpm.DisplayImage(image_url, i05);
				image_url =  help_url + "help08.jpg";
				G.imgpm.DisplayImage(image_url, i06);
				image_url =  help_url + "help07.jpg";
				G.imgpm.DisplayImage(image_url, i07);
				image_url =  help_url + "help06.jpg";
				G.imgpm.DisplayImage(image_url, i08);
				image_url =  help_url + "help05.jpg";
				G.imgpm.DisplayImage(image_url, i09);
				image_url =  help_url + "help09.jpg";
				G.imgpm.DisplayImage(image_url, i10);
				image_url =  help_url + "help04.jpg";
				G.imgpm.DisplayImage(image_url, i11);
				//----------------------------------------------------------------------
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
				//----------------------------------------------------------------------
				t01.setTypeface(G.sansl);
				t02.setTypeface(G.sansl);
				t03.setTypeface(G.sansl);
				t04.setTypeface(G.sansl);
				t05.setTypeface(G.sansl);
				t06.setTypeface(G.sansl);
				t07.setTypeface(G.sansl);
				//----------------------------------------------------------------------
				t01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				t02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				t03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				t04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				t05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				t06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				t07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}catch (Exception e) {
	        e.printStackTrace();
	    }
		//-------------------------------------------------------------------------------
		return daypm;
	}
}
