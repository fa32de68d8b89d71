/*
 * Inflates a single TextView and styles it in code: a G.DefaultTheme background, G.sansl at 12sp,
 * and the app name followed by G.version. The layout's root must be a TextView, because the
 * inflated view is cast directly.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The footer that the text screens put in their fragment_container: the program's name and
 * version on the theme colour.
 */
public class Fragment_Matn extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		TextView txt = (TextView) inflater.inflate(R.layout.fragment_matn, container, false);
		txt.setBackgroundColor(G.DefaultTheme);
		txt.setTypeface(G.sansl);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		txt.setText(getString(R.string.app_name) + " - نسخه : " + G.version);
		return txt;
	}
}
