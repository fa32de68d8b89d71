/*
 * Builds a search screen whose four action bar tabs stay in step with a ViewPager backed by
 * SearchPagerAdapter: swiping selects the matching tab and choosing a tab moves the pager. Tabs
 * use custom label views from cargarTabSel, and the screen opens on the fourth tab.
 */
package com.Galnelin.payamakdoon;

import android.support.v7.app.ActionBar;
import android.support.v4.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Search extends ActionBarApplication {
    private ViewPager Tab;
    private SearchPagerAdapter TabAdapter;
    private ActionBar actionBar;

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 2);
        try {
            setActionBar2("جستجوی اطلاعات");
            this.TabAdapter = new SearchPagerAdapter(getSupportFragmentManager());
            this.Tab = (ViewPager) findViewById(R.id.pager);
            this.Tab.setAdapter(this.TabAdapter);
            // Pager-to-tab direction; the tab listener below handles tab-to-pager, and selecting
            // an already selected tab only reaches the empty onTabReselected, so the two
            // directions do not loop.
            this.Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Search.this.actionBar = Search.this.getSupportActionBar();
                    Search.this.actionBar.setSelectedNavigationItem(position);
                }
            });
            this.actionBar = getSupportActionBar();
            // Mode 2 is ActionBar.NAVIGATION_MODE_TABS, which the addTab calls below rely on.
            this.actionBar.setNavigationMode(2);
            // cactions, when nonzero, colours the stacked tab bar; zero falls back to
            // G.DefaultTheme.
            if (cactions != 0) {
                this.actionBar.setStackedBackgroundDrawable(new ColorDrawable(cactions));
            } else {
                this.actionBar.setStackedBackgroundDrawable(new ColorDrawable(G.DefaultTheme));
            }
            ActionBar.TabListener tabListener = new ActionBar.TabListener() {
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }

                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    Search.this.Tab.setCurrentItem(tab.getPosition());
                }

                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
                }
            };
            // Tab order must match pager positions 0 to 3, since onTabSelected passes the tab
            // position straight to setCurrentItem.
            this.actionBar.addTab(this.actionBar.newTab().setCustomView(cargarTabSel("هشتگ")).setTabListener(tabListener));
            this.actionBar.addTab(this.actionBar.newTab().setCustomView(cargarTabSel("کاربران")).setTabListener(tabListener));
            this.actionBar.addTab(this.actionBar.newTab().setCustomView(cargarTabSel("تلگراف آنلاین")).setTabListener(tabListener));
            this.actionBar.addTab(this.actionBar.newTab().setCustomView(cargarTabSel("تلگراف آفلاین")).setTabListener(tabListener));
            // Selecting index 3 makes the last tab current, and its listener then moves the pager
            // to page 3.
            this.actionBar.setSelectedNavigationItem(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the tab layout without a parent and styles its label; on any failure it returns
     * null, which is then passed to setCustomView.
     */
    private View cargarTabSel(String Titr) {
        RelativeLayout viewlay = null;
        try {
            viewlay = (RelativeLayout) getLayoutInflater().inflate(R.layout.tab, null);
            TextView textView = (TextView) viewlay.findViewById(R.id.tab_texto);
            textView.setText(Titr);
            textView.setTextColor(G.DefaultText);
            textView.setTextSize(2, 15.0f);
            textView.setTypeface(G.sansm);
            return viewlay;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onBackPressed() {
        finish();
    }
}
