/*
 * Hosts two pages in a ViewPager fed by LikePagerAdapter, with matching action-bar tabs. A tab
 * listener and a page-change listener keep tab and page in step. The tab bar is tinted from
 * cactions or the default theme color, and the screen opens on the second tab.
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

public class Like extends ActionBarApplication
{
	private ViewPager Tab;
	private ActionBar actionBar;
	private LikePagerAdapter TabAdapter;

	@Override
	protected void onDestroy()
	{
		finish();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		try
		{
			setActionBar2("پسند شده ها ");
			G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 2);

			TabAdapter = new LikePagerAdapter(getSupportFragmentManager());

			Tab = (ViewPager) findViewById(R.id.pager);
			Tab.setAdapter(TabAdapter);
			// A swipe selects the matching tab; onTabSelected moves the pager back the other way,
			// so each side follows the other.
			Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
			{
				@Override
				public void onPageSelected(int position)
				{
					actionBar = getSupportActionBar();
					actionBar.setSelectedNavigationItem(position);
				}
			});

			actionBar = getSupportActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			// A zero cactions falls back to G.DefaultTheme for the stacked tab bar.
			if (cactions != 0)
			{
				ColorDrawable colorDrawable = new ColorDrawable(cactions);
				actionBar.setStackedBackgroundDrawable(colorDrawable);
			} else
			{
				actionBar.setStackedBackgroundDrawable(new ColorDrawable(G.DefaultTheme));
			}

			ActionBar.TabListener tabListener = new ActionBar.TabListener()
			{

				@Override
				public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
				{
				}

				@Override
				public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
				{
					Tab.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
				{
				}
			};

			// Tabs are added in pager order, so tab position 0 and 1 map straight to pages 0 and 1
			// through tab.getPosition().
			ActionBar.Tab h = actionBar.newTab().setTabListener(tabListener);
			h.setCustomView(cargarTabSel("تلگراف آنلاین"));
			actionBar.addTab(h);

			h = actionBar.newTab().setTabListener(tabListener);
			h.setCustomView(cargarTabSel("تلگراف آفلاین"));
			actionBar.addTab(h);

			// Selecting position 1 fires onTabSelected, which moves the pager to page 1.
			actionBar.setSelectedNavigationItem(1);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a tab's custom view from the tab layout with the given title; if inflation fails it
	 * returns null.
	 */
	private View cargarTabSel(String Titr)
	{
		RelativeLayout r = null;
		TextView tv;
		try
		{

			r = (RelativeLayout) getLayoutInflater().inflate(R.layout.tab, null);

			tv = (TextView) r.findViewById(R.id.tab_texto);
			tv.setText(Titr);
			tv.setTextColor(G.DefaultText);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
			tv.setTypeface(G.sansm);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return r;
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
}
