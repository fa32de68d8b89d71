/*
 * Hosts a two-tab profile settings screen made of a ViewPager filled by EditProfilePagerAdapter
 * and action-bar tabs that are kept in step in both directions: swiping a page selects its tab,
 * and tapping a tab moves the pager. The save button and the dialog's second button both call the
 * static EditViewProfile.save(), so the saving itself happens outside this activity. Pressing back
 * does not leave directly. It opens a confirmation dialog whose first button finishes
 * G.currentActivity and whose second button saves and stays on the screen.
 */
package com.Galnelin.payamakdoon;

import android.support.v7.app.ActionBar;
import android.app.Dialog;
import android.support.v4.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EditProfile extends ActionBarApplication {
	private EditProfilePagerAdapter TabAdapter;
	private ViewPager Tab;
	private ActionBar actionBar;
	/**
	 * Package-visible static field, reassigned from the current layout on each onCreate.
	 */
	static ImageButton save;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		Utils.onActivityCreateSetTheme(this,G.THEME);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpp);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark,EditProfile.this,2);		

		try {
			setActionBar5("تنظیمات");
			save = (ImageButton) findViewById(R.id.save);
			save.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					EditViewProfile.save();
			}
			});
			// The keep-screen-on flag is only added when Main.walks is set, and it is never
			// cleared here.
			if (Main.walks) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			TabAdapter = new EditProfilePagerAdapter(getSupportFragmentManager());
			Tab = (ViewPager) findViewById(R.id.pager);
			Tab.setAdapter(TabAdapter);
			// Passes swipes on to the action-bar tab; together with onTabSelected below, this
			// keeps the pager and the tabs on the same index.
			Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				public void onPageSelected(int position) {
					actionBar = getSupportActionBar();
					actionBar.setSelectedNavigationItem(position);
				}
			});
			actionBar = getSupportActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// cactions comes from ActionBarApplication; when it is 0, the tab strip falls back to
			// the G.DefaultTheme color.
			if (cactions != 0) {
				ColorDrawable color = new ColorDrawable(cactions);
				actionBar.setStackedBackgroundDrawable(color);
			} else {
				ColorDrawable color = new ColorDrawable(G.DefaultTheme);
				actionBar.setStackedBackgroundDrawable(color);
			}
			ActionBar.TabListener tabListener = new ActionBar.TabListener() {
				public void onTabReselected(ActionBar.Tab tab,
											FragmentTransaction ft) {
				}

				public void onTabSelected(ActionBar.Tab tab,
										  FragmentTransaction ft) {
					Tab.setCurrentItem(tab.getPosition());
				}

				public void onTabUnselected(ActionBar.Tab tab,
											FragmentTransaction ft) {
				}
			};
            // Tabs are added in order, so tab positions 0 and 1 match the pager pages that
            // onTabSelected passes to setCurrentItem.
            ActionBar.Tab tabInfo = actionBar.newTab().setTabListener(tabListener);
            tabInfo.setCustomView(cargarTabSel("تنظیمات شخصی"));
            actionBar.addTab(tabInfo);
			ActionBar.Tab tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("تنظیمات پروفایل"));
			actionBar.addTab(tab);			

			// The screen opens on the second tab; selecting it fires onTabSelected, which moves
			// the pager to page 1.
			actionBar.setSelectedNavigationItem(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inflates the custom tab view and styles its label. If something throws, the exception is
	 * printed and r is returned as it stands, which is null if inflation itself failed.
	 */
	private View cargarTabSel(String Titr) {
		RelativeLayout r = null;
		try {
			r = (RelativeLayout) getLayoutInflater().inflate(R.layout.tab, null);
			TextView tv = (TextView) r.findViewById(R.id.tab_texto);
			tv.setText(Titr);
			tv.setTextColor(G.DefaultText);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setTypeface(G.sansm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Confirmation shown on back press. btn01 dismisses the dialog and finishes G.currentActivity
	 * without saving, while btn02 dismisses it and saves but leaves the activity open.
	 */
	public void exitDialog(final Context con) {
		// custom dialog
		try {
			final Dialog dialog01 = new Dialog(EditProfile.this);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);
			final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("درصورتیکه تغییراتی در تنظیمات پروفایل داده اید باید آنرا ذخیره نمایید تا تغییرات اعمال گردد ؟ ؟");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt.setLineSpacing(10, 1);
			final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText(" انصراف ");
			btn01.setTypeface(G.sans);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btn01.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog01.dismiss();
					G.currentActivity.finish();
			}
			});

			btn02.setText(" ذخیره کن !!! ");
			btn02.setTypeface(G.sans);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btn02.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog01.dismiss();
					EditViewProfile.save();
				}
			});

			dialog01.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back is routed through the dialog, so back alone never closes this activity.
	 */
	@Override	
	public void onBackPressed() {
		exitDialog(G.currentActivity);
	}
}
