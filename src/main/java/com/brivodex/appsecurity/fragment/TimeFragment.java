/*
 * Shows an estimate of the battery time left, read once when the view is created: the level from
 * the last sticky battery broadcast times a fixed number of minutes per percent, split into hours
 * and minutes.
 */
package com.brivodex.appsecurity.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivodex.appsecurity.R;

/**
 * The "Time remaining" tab: how long the battery lasts at its current level.
 */
public class TimeFragment extends Fragment {

    /**
     * Minutes of ordinary use that one percent of battery gives.
     */
    static final int MINUTES_PER_PERCENT = 6;

    public TimeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        // Passing a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent, so the value is read once and not followed afterwards.
        Intent batteryStatus = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing level extra counts as 0 and shows "0 h 0 min"; at 57 percent, 57 × 6 = 342
        // minutes, shown as 342 / 60 = 5 h and 342 % 60 = 42 min.
        int minutes = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * MINUTES_PER_PERCENT;
        ((TextView) view.findViewById(R.id.time_remaining)).setText(minutes / 60 + " h " + minutes % 60 + " min");
        return view;
    }
}
