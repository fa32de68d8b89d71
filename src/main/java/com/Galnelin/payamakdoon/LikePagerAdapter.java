/*
 * Supplies Like's pager with two fresh fragments: position 0 builds LikeOn and any other position
 * builds LikeOff, while getCount limits positions to 0 and 1.
 */
package com.Galnelin.payamakdoon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The two pages of Like, in its tab order: liked online posts, then liked offline texts.
 */
public class LikePagerAdapter extends FragmentStatePagerAdapter {

	public LikePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		if (i == 0)
			return new LikeOn();
		return new LikeOff();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
