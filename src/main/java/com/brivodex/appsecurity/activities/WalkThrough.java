/*
 * Shows the walkthrough pages in a ViewPager with a TabLayout acting as its page indicator.
 */
package com.brivodex.appsecurity.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.WalkPagerAdapter;

public class WalkThrough extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);
        viewPager = (ViewPager) findViewById(R.id.walk_viepager);
        tabLayout = (TabLayout) findViewById(R.id.walk_tablayout);
        viewPager.setAdapter(new WalkPagerAdapter(getSupportFragmentManager()));
        // Tabs are built from the adapter's pages; passing true makes the TabLayout rebuild them
        // whenever the adapter's data set changes.
        tabLayout.setupWithViewPager(viewPager,true);
    }
}
