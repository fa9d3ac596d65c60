/*
 * Pages through a list of BeanImage entries, building a new ImageSwipeFragment for each page from
 * the entry's file string, its index and the list size. The state-pager base drops off-screen
 * fragments and keeps only their saved state.
 */
package com.brivodex.appsecurity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivodex.appsecurity.Beans.BeanImage;
import com.brivodex.appsecurity.fragment.ImageSwipeFragment;

import java.util.ArrayList;

public class PageSwipeAdapter extends FragmentStatePagerAdapter {

    ArrayList<BeanImage>beanImages;

    public PageSwipeAdapter(FragmentManager fm, ArrayList<BeanImage> beanImages) {
        super(fm);
        this.beanImages=beanImages;

    }

    @Override
    public Fragment getItem(int position) {
      return ImageSwipeFragment.newInstance(String.valueOf(beanImages.get(position).getFile()),position,beanImages.size()); //image,pos,size
    }
    @Override
    public int getCount() {
        return beanImages.size();
    }
}
