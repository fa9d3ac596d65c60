/*
 * Pages through three fixed drawables, one ImageFragment per page, given the drawable id, its
 * index and the page count. FragmentPagerAdapter keeps the created pages in memory.
 */
package com.brivodex.appsecurity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.fragment.ImageFragment;

public class WalkPagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count follows this array's length.
     */
    int[]img={R.drawable.screen0,R.drawable.screen1,R.drawable.screen2};

    public WalkPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(img[position],position,img.length);
    }

    @Override
    public int getCount() {
        return img.length;
    }
}
