/*
 * Supplies Search's pager with its four fragments, building a new one each time the state adapter
 * asks for a page.
 */
package com.Galnelin.payamakdoon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The four pages of Search, in its tab order: hashtags, users, online posts, offline texts.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {

	public SearchPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		switch (i) {
			case 0:
				return new SearchHashtag();
			case 1:
				return new SearchUser();
			case 2:
				return new SearchOnline();
			// Any index of 3 or more gives the offline page; getCount keeps the pager to indices 0
			// to 3.
			default:
				return new SearchOffLine();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}
}
