/*
 * Builds a two-tab screen whose TabLayout and ViewPager are kept in step by one listener in each
 * direction: selecting a tab moves the pager, and swiping the pager selects the tab.
 * AppPagerAdapter is given the tab count so that both agree on two pages.
 */
package com.brivodex.appsecurity.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.AppPagerAdapter;

/**
 * The main screen after unlocking: the app lock list and the settings, one tab each.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Called right after the activity starts, so the fade animations apply to the transition
        // into this screen.
        overridePendingTransition(R.anim.fadeout, R.anim.fadin);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tablayout);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabLayout.addTab(tabLayout.newTab().setText("Applock"));
        tabLayout.addTab(tabLayout.newTab().setText("Settings"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        pager.setAdapter(new AppPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }
}
