/*
 * Supplies the fragments for the main screen's pager, with the page set chosen by two flags fixed
 * at construction. The base pages are OnLineUser, BestPm, NewPm and Story. daypm == 1 inserts
 * DayPm at index 2 and shifts the later pages right, and start == 1 appends Hello at the end.
 * getItem and getCount read the same flags, so the count always matches the cases that return a
 * fragment.
 */
package com.Galnelin.payamakdoon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Only the value 1 turns the DayPm page on; any other value leaves it out.
	 */
	private int daypm;
	private int start;

	public MainTabPagerAdapter(FragmentManager fm,int tagdaypm,int tagstart) {
		super(fm);
		this.daypm = tagdaypm;
		this.start = tagstart;
	}

	@Override
	public Fragment getItem(int i) {
		// Example: start = 1 and daypm = 0 give OnLineUser, BestPm, NewPm, Story and Hello at
		// indexes 0 to 4.
		if (start == 1){
			if (daypm == 1){
				switch (i) {
				case 0: //Online Fragment activity
					return new OnLineUser();
				case 1:
					return new BestPm();
				case 2:
					return new DayPm();
				case 3:
					return new NewPm();
				case 4:
					return new Story();
				case 5:
					return new Hello();
				}
			} else {
				switch (i) {
				case 0: //Online Fragment activity
					return new OnLineUser();
				case 1:
					return new BestPm();
				case 2:
					return new NewPm();
				case 3:
					return new Story();
				case 4:
					return new Hello();
				}
			}
		} else {
			if (daypm == 1){
				switch (i) {
				case 0: //Online Fragment activity
					return new OnLineUser();
				case 1:
					return new BestPm();
				case 2:
					return new DayPm();
				case 3:
					return new NewPm();
				case 4:
					return new Story();
				}
			} else {
				switch (i) {
				case 0: //Online Fragment activity
					return new OnLineUser();
				case 1:
					return new BestPm();
				case 2:
					return new NewPm();
				case 3:
					return new Story();
				}
			}

		}
		// Reached only for an index past the chosen branch's last case.
		return null;
	}

	@Override
	public int getCount() {
		// The count is 4 plus one for each flag equal to 1, so it ranges from 4 to 6.
		if (start == 1){
			if (daypm == 1){
				return 6;
			} else {
				return 5;
			}
		} else {
			if (daypm == 1){
				return 5;
			} else {
				return 4;
			}
		}    	
	}
}
