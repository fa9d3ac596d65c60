/*
 * Started service that posts one notification when the battery level equals a stored threshold.
 * Each start reads the current level and compares it with the threshold and with a marker of the
 * level last alerted on, both kept in a preferences file shared with PowerSaveService. Leaving the
 * threshold clears the marker, so the alert fires again on the next arrival.
 */
package com.brivodex.appsecurity.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.brivodex.appsecurity.AppConstants;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.activities.SplashActivity;

public class BatteryReceiver extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        battery = getSharedPreferences(AppConstants.BATTERY_REACHES,MODE_PRIVATE);
        editor = battery.edit();
        //intent filter track changes
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast, and a missing level extra reads as 0.
        Intent batteryStatus = registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        //if not equal then make it noticed
        if (battery.getInt(AppConstants.BATTERY_REACH_AT, 0) != level){
            // Example: threshold 20 and level 19 reset the marker to 0, so reaching 20 again will
            // alert once more.
            editor.putInt(AppConstants.BATTERY_LEVEL, 0);
            editor.apply();
        }

        // Alerts only when the level equals the threshold and the marker is not yet that level;
        // after alerting at 20, further starts at 20 skip this block.
        if(battery.getInt(AppConstants.BATTERY_LEVEL, 0) != level &&
                battery.getInt(AppConstants.BATTERY_REACH_AT, 0) == level){
            editor.putInt(AppConstants.BATTERY_LEVEL, level);
            editor.commit();

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle("Battery Usage alert").setColor(getResources().getColor(R.color.colorPrimary));
            mBuilder.setContentText("Battery reached " + level + "% remaining of power");
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The pattern alternates wait and vibrate spans of 500 ms each.
            mBuilder.setVibrate(new long[] { 500, 500, 500, 500, 500, 500, 500, 500, 500 });
            Intent resultIntent = new Intent(this, SplashActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Tapping the alert opens SplashActivity in a new, cleared task.
            PendingIntent notiResultIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(notiResultIntent);
            mBuilder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 replaces any earlier alert from this service instead of stacking.
            notificationManager.notify(0, mBuilder.build());
        }
        return START_STICKY;        //restart the service if the system kills it
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    SharedPreferences battery;
    SharedPreferences.Editor editor;
}
