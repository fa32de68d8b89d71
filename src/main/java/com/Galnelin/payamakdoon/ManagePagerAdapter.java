/*
 * Maps each pager index from 0 to 15 to a new admin fragment. FragmentStatePagerAdapter calls
 * getItem only when it needs a fresh instance for a position, so each case builds a new object and
 * holds no reference to it. The fixed count of 16 must match both the number of cases and the tabs
 * Manage adds.
 */
package com.Galnelin.payamakdoon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Sixteen admin pages; case order must match the tab order built in Manage.onCreate.
 */
public class ManagePagerAdapter extends FragmentStatePagerAdapter {
    public ManagePagerAdapter(FragmentManager fm,int userid) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
         // Stays null when no case matches.
         Fragment fragment = null;
         switch (i) {
            case 0:
            	fragment = new AlarmPm();
                break;
            case 1:
                fragment = new AlarmStory();
                break;
            case 2:
                fragment = new AlarmPmDel();
                break;
            case 3:
                fragment = new AlarmStoryDel();
                break;
            case 4:
				fragment = new AlarmPmEdit();
			    break;
		    case 5:
				fragment = new AlarmNazar();
			    break;
		    case 6:
				fragment = new AlarmMail();
			    break;
		    case 7:
				fragment = new AlarmPv();
			    break;
		    case 8:
				fragment = new AlarmUser();
			    break;
			case 9:
				fragment = new AlarmBan();
				break;
			case 10:
				fragment = new AlarmTo();
				break;
			case 11:
				fragment = new AlarmPanal();
				break;
			case 12:
                fragment = new Support();
                break;
            case 13:
                fragment = new ListManage();
				break;
            case 14:
                fragment = new GapManage();
				break;
            case 15:
                fragment = new AlarmChat();
				break;
        }
         // Any index outside 0 to 15 yields null.
         return fragment;
    }

    @Override
    public int getCount() {
        // user view 16 page
        return 16;
    }
}
