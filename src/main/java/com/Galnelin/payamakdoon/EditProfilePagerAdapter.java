/*
 * Supplies the profile editor's two pages by position. FragmentStatePagerAdapter may destroy and
 * rebuild them, so getItem returns a new instance every time.
 */
package com.Galnelin.payamakdoon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The two pages of EditProfile, in its tab order: personal settings, then the profile page.
 */
public class EditProfilePagerAdapter extends FragmentStatePagerAdapter {

	public EditProfilePagerAdapter(FragmentManager fm) {
		super(fm);
		// Both pages show the stored values, so they are read before either page is made.
		EditViewProfile.load();
	}

	@Override
	public Fragment getItem(int i) {
		// Any position other than 0 gives the profile page. getCount limits positions to 0 and 1.
		if (i == 0)
			return new EditSettingProfile();
		return new EditViewProfile();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
