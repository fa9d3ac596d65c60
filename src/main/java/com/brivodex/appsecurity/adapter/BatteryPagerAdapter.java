/*
 * Supplies the battery screen's tab pages, a PowerFragment at position 0 and a TimeFragment at
 * position 1, with the page count set by the caller. getItem builds a new fragment each time the
 * pager asks for a page.
 */
package com.brivodex.appsecurity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivodex.appsecurity.fragment.PowerFragment;
import com.brivodex.appsecurity.fragment.TimeFragment;

public class BatteryPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public BatteryPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PowerFragment();
            case 1:
                return new TimeFragment();
            default:
                // No page exists past position 1, so the count passed to the constructor must not
                // exceed 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
