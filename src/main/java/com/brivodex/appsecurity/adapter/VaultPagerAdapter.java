/*
 * Supplies the vault's tab pages: each call to getItem builds a fresh fragment for the requested
 * tab. The state-pager base discards off-screen tabs and recreates them from saved state. The tab
 * count comes from the caller, not from this class.
 */
package com.brivodex.appsecurity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivodex.appsecurity.fragment.DocumentsFragment;
import com.brivodex.appsecurity.fragment.ImageVaultFragment;
import com.brivodex.appsecurity.fragment.VideosFragment;

public class VaultPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set once in the constructor and returned unchanged by getCount.
     */
    int mNumOfTabs;
    public VaultPagerAdapter(FragmentManager fm,int mNumOfTabs) {
        super(fm);
        this.mNumOfTabs=mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Tab order is fixed: 0 documents, 1 images, 2 videos. Any other position returns null, so
        // mNumOfTabs must not exceed 3.
        switch (position)
        {
            case 0:
                return new DocumentsFragment();
            case 1:
                return new ImageVaultFragment();
            case 2:
                return new VideosFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
