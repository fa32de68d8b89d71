/*
 * Shows a pull-to-refresh list of 221 font-effect entries and flags the ones whose id appears as
 * iduse in a server reply. onCreate builds email and password parameters from G, clears the shared
 * static list and calls checkfont. checkfont runs Commands.checkfont on a background thread, then
 * uses a Handler made on the UI thread to rebuild the list and refresh AdapterFont. A reply
 * containing "code", or a parse failure, reveals a message and a retry image; tapping the image
 * hides them again and repeats checkfont.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class EffectFont extends ActionBarApplication {

    private PullToRefreshListView lstEffectFont;
	private GifMovieView loading;
    /**
     * AdapterFont is given this same list object, so it is rebuilt in place for
     * notifyDataSetChanged to pick up the changes.
     */
    static ArrayList<StructNazar> pmsEffectFonts = new ArrayList<StructNazar> ();
    static StructNazar pmsEffectFont;
    static ArrayAdapter adapterEffectFont;
    private TextView textview;
    private ImageView repeat;  
	static ArrayList<NameValuePair> paramsfont; 
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this,G.THEME);		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_font);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark,EffectFont.this,1);		
        try {
            setActionBar2("انتخاب افکت فونت");
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
            lstEffectFont = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_effectfont);			
            adapterEffectFont = new AdapterFont(pmsEffectFonts);
            lstEffectFont.setAdapter(adapterEffectFont);
            textview = (TextView) findViewById(R.id.textView);
            repeat = (ImageView) findViewById(R.id.repeat);
            textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			textview.setVisibility(View.GONE);
            repeat.setVisibility(View.GONE);
		// Built once per onCreate and reused by every retry, so each retry sends the same
		// credentials.
		paramsfont = new ArrayList<NameValuePair>();             
		paramsfont.add(new BasicNameValuePair("email", G.emails));
		paramsfont.add(new BasicNameValuePair("password", G.passwords));
		pmsEffectFonts.clear();
		checkfont();
            repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				textview.setVisibility(View.GONE);
				repeat.setVisibility(View.GONE);
				checkfont();
			}
		});	
        } catch (Exception e) {
           e.printStackTrace();
        }
	}
	@Override	
	public void onBackPressed() {
		finish();
	}	
 
	private void checkfont() {
		try {
			// The Handler is created on the UI thread, so post() runs the result handling there,
			// where views may be touched.
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {		
				public void run() {
					Commands.checkfont(paramsfont);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								// Only a reply containing iduse entries, or one containing an
								// empty array, rebuilds the list; any other reply leaves it
								// unchanged.
								if (Commands.resultcheckfont.contains("iduse")|Commands.resultcheckfont.contains("[]")){
									JSONArray pm = new JSONArray(Commands.resultcheckfont);
									pmsEffectFonts.clear();
									// Ids run from 1 to 221. Ids up to 17 get 0 points and the
									// rest get 100, so id 17 gets 0 and id 18 gets 100.
									for (int i = 1; i <= 221; i++) {
										pmsEffectFont = new StructNazar();
										pmsEffectFont.idfont = i;
										if (i <= 17) { pmsEffectFont.points = 0; } else { pmsEffectFont.points = 100;}			
										// Linear scan of the reply: pmid becomes 1 at the first
										// entry whose iduse equals i. On an empty array the loop
										// body never runs, and pmid keeps whatever new
										// StructNazar() gave it.
										for (int j = 0; j < pm.length(); j++) {
											int iduse = pm.getJSONObject(j).getInt("iduse");
											if (iduse == i) { pmsEffectFont.pmid = 1; break;} else {pmsEffectFont.pmid = 0;}
										}
										pmsEffectFonts.add(pmsEffectFont);
									}
									adapterEffectFont.notifyDataSetChanged();
								}
								// Checked independently of the success test above, so a reply
								// containing "code" reveals the retry controls.
								if (Commands.resultcheckfont.contains("code")) {
									textview.setVisibility(View.VISIBLE);
									repeat.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								// Parse errors also reveal the retry controls, so the user can try
								// again.
								e.printStackTrace();
								textview.setVisibility(View.VISIBLE);
								repeat.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {	e.printStackTrace();}
	}		
}
