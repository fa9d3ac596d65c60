/*
 * Shows live battery readings for the device and hosts two tab pages below them. onCreate binds
 * the text views, wraps the battery image in a WaveDrawable used as a fill gauge, registers a
 * receiver for battery-change broadcasts and links a TabLayout with a ViewPager in both
 * directions. Each broadcast goes to the receiver, which rewrites the gauge level and the four
 * text lines, using two private lookups to turn status and health codes into words. The receiver
 * is registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.brivodex.appsecurity.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.race604.drawable.wave.WaveDrawable;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.adapter.BatteryPagerAdapter;

public class PowerSaveActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView percentage, status, temprature, health;

    WaveDrawable mWaveDrawable;

    int level;
    ImageView imageView;

    TextView back;

    ViewPager pager;
    BatteryPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_save);
        overridePendingTransition(R.anim.fadeout, R.anim.fadin);

        percentage = (TextView) findViewById(R.id.main_percen);
        status = (TextView) findViewById(R.id.main_status);
        temprature = (TextView) findViewById(R.id.main_temp);
        health = (TextView) findViewById(R.id.main_health);
        mWaveDrawable = new WaveDrawable(this, R.drawable.battery);

        imageView = (ImageView) findViewById(R.id.power_image);
        imageView.setImageDrawable(mWaveDrawable);
        // Determinate mode with zero wave amplitude makes the drawable a still fill whose height
        // is driven only by setLevel.
        mWaveDrawable.setIndeterminate(false);
        mWaveDrawable.setWaveAmplitude(0);

        back = (TextView) findViewById(R.id.powerSave_back);

        // Battery-change broadcasts are sticky, so the receiver gets the latest reading as soon as
        // it is registered and the screen fills in without waiting for the next change.
        registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.power_tablayout);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabLayout.addTab(tabLayout.newTab().setText("Power saving"));
        tabLayout.addTab(tabLayout.newTab().setText("Time remaining"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab count, two here, sets how many pages the adapter reports, matching its pages at
        // positions 0 and 1.
        adapter = new BatteryPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        // Selecting a tab moves the pager, and the page-change listener added below moves the tab
        // when the user swipes, so the two stay in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        back.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate so the receiver is not held after the activity is
        // destroyed.
        unregisterReceiver(mBatInfoReceiver);
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is shown as a percentage as given; a missing extra reads as 0.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // The temperature extra is in tenths of a degree Celsius and integer division drops
            // the remainder: 312 gives 31 °C, then (9 × 31) / 5 + 32 = 55 + 32 = 87 °F.
            int tempC = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            int tempF = (9 * tempC) / 5 + 32;
            int healths = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            // Drawable levels run from 0 to 10000, so multiplying by 100 maps a level of 45 to
            // 4500, a 45 percent fill.
            mWaveDrawable.setLevel(level * 100);
            percentage.setText(String.valueOf(level) + "%");
            // The outer class is named because the local int status hides the status text view
            // field.
            PowerSaveActivity.this.status.setText("Status: " + PowerSaveActivity.this.getStatusString(status));
            temprature.setText("Temprature: " + String.valueOf(tempF) + "°F" + " | " + String.valueOf(tempC) + "°C");
            health.setText("Health: " + PowerSaveActivity.this.getHealthString(healths));


        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadeout, R.anim.fadin);
    }

    @Override
    public void onClick(View v) {
        // Only the back label is registered with this listener; it closes the screen with the same
        // fade transition as the back key.
        if (v.getId() == R.id.powerSave_back) {
            finish();
            overridePendingTransition(R.anim.fadeout, R.anim.fadin);
        }
    }

    /**
     * Maps a health code to a label; any code not listed, including the 0 used when the extra is
     * absent, stays "Unknown".
     */
    private String getHealthString(int healthCode) {
        String healthString = "Unknown";

        switch (healthCode) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;

        }
        return healthString;
    }

    /**
     * Maps a charging-status code to a label the same way: unlisted codes, and the 0 default, give
     * "Unknown".
     */
    private String getStatusString(int statusCode) {
        String statusString = "Unknown";

        switch (statusCode) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;

        }
        return statusString;
    }
}
