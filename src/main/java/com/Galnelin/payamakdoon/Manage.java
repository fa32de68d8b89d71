/*
 * Builds an admin screen whose sixteen action bar tabs and pager pages stay in step in both
 * directions. Swiping a page selects the tab at the same position, and tapping a tab moves the
 * pager there. All the setup in onCreate runs inside one try, so an exception is logged and leaves
 * the screen with whatever had been built by then. The back button finishes the activity directly.
 */
package com.Galnelin.payamakdoon;

import android.support.v7.app.ActionBar;
import android.support.v4.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Admin panel with sixteen action bar tabs kept in step with a ViewPager backed by
 * ManagePagerAdapter.
 */
public class Manage extends ActionBarApplication {
	/**
	 * Holds the ViewPager, despite the name.
	 */
	private ViewPager Tab;
	private ManagePagerAdapter TabAdapter;
	private ActionBar actionBar;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so any theme it applies is in place when
		// the layout is inflated.
		Utils.onActivityCreateSetTheme(this,G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage);
		try{
			setActionBar2("پنل مدیران");
			TabAdapter = new ManagePagerAdapter(getSupportFragmentManager(),G.userids);      
			Tab = (ViewPager)findViewById(R.id.pager);
			Tab.setAdapter(TabAdapter); 
			// Selecting a tab that is already selected reaches the empty onTabReselected, and
			// setting the pager to its current item does not fire onPageSelected again, so the two
			// listeners do not call each other in a loop.
			Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// when user do a swipe the selected tab change
					actionBar = getSupportActionBar();
					actionBar.setSelectedNavigationItem(position);
				}
			});
			actionBar = getSupportActionBar();
			// Tab navigation mode is what makes the tabs added below appear.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// A cactions value of 0 falls back to G.DefaultTheme for the background behind stacked
			// tabs.
			if (cactions != 0){
				actionBar.setStackedBackgroundDrawable(new ColorDrawable(cactions)); 
			} else{
				actionBar.setStackedBackgroundDrawable(new ColorDrawable(G.DefaultTheme)); 
			}
			ActionBar.TabListener tabListener = new ActionBar.TabListener() {
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}
				// A tab's position equals its page index only because the tabs are added in the
				// adapter's case order.
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
					Tab.setCurrentItem(tab.getPosition());
				}
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				}
			};

			// Tabs are added in the same order as ManagePagerAdapter.getItem cases 0 to 15;
			// adding, removing or reordering a tab needs the same change there and in getCount.
			ActionBar.Tab tab;
			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گزارش تلگراف")); 
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گزارش استوری")); 
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("تلگراف حذف شده")); 
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("استوری حذف شده")); 
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("تلگراف ویرایش شده")); 
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گزارش نظرات"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گزارش پیام عمومی")); 
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گزارش پیام خصوصی")); 
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گزارش کاربری"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("کاربران مسدود"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("اخطار به کاربر"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("پنل دریافت ناظر"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("پنل دریافت پشتیبانی"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("لیست مدیران"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گروه مدیران"));
			actionBar.addTab(tab);

			tab = actionBar.newTab().setTabListener(tabListener);
			tab.setCustomView(cargarTabSel("گزارش چت گروه"));
			actionBar.addTab(tab);

			// Starts on the first tab, which matches the pager's initial page 0.
			actionBar.setSelectedNavigationItem(0); 
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inflates the tab layout and sets the title, colour, a 15sp size and G.sansm as the typeface.
	 * It returns null if inflation fails, and a partly styled view if a later step throws. Because
	 * the view is inflated with a null root, it gets no layout params from a parent.
	 */
	private View cargarTabSel(String Titr)
	{ RelativeLayout r = null;
	try {
		r = (RelativeLayout)getLayoutInflater().inflate(R.layout.tab, null);
		TextView tv = (TextView) r.findViewById(R.id.tab_texto);
		tv.setText(Titr);
		tv.setTextColor(G.DefaultText);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
		tv.setTypeface(G.sansm);
	} catch (Exception e) {
		e.printStackTrace();
	} 
	return r;
	}
	@Override
	public void onBackPressed() {
		// Finishes without calling super.onBackPressed.
		finish();
	}
}
