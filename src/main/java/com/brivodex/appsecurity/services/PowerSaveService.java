/*
 * Started service that puts the device into a low-power state once the battery level equals a
 * stored save threshold. It reads the level from the sticky battery broadcast and keeps an
 * applied-level marker in the preferences file it shares with BatteryReceiver. Moving off the
 * threshold clears the marker, so the settings are applied again on the next arrival. The changes
 * turn off Wi-Fi, Bluetooth, sync and auto-rotate, and lower brightness and volumes.
 */
package com.brivodex.appsecurity.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brivodex.appsecurity.AppConstants;

public class PowerSaveService extends Service
{
    SharedPreferences battery;
    SharedPreferences.Editor editor;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // BATTERY_SAVE_AT holds the threshold, and POWER_LEVEL holds the level at which the
        // settings were last applied.
        battery = getSharedPreferences(AppConstants.BATTERY_REACHES, MODE_PRIVATE);
        editor = battery.edit();
        //intent filter track changes
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and only returns the last sticky battery broadcast; a
        // missing level extra reads as 0.
        Intent batteryStatus = registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        //if not equal then make it noticed
        if (battery.getInt(AppConstants.BATTERY_SAVE_AT, 0) != level){
            // Example: threshold 15 and level 16 reset the marker to 0, so dropping to 15 triggers
            // the changes again.
            editor.putInt(AppConstants.POWER_LEVEL, 0);
            editor.commit();
        }

        if(battery.getInt(AppConstants.POWER_LEVEL, 0) != level &&
                battery.getInt(AppConstants.BATTERY_SAVE_AT, 0) == level){
            editor.putInt(AppConstants.POWER_LEVEL, level);
            editor.commit();
            Log.v("service", "service");
            //stop wifi
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager.isWifiEnabled()){
                wifiManager.setWifiEnabled(false);
            }
            //stop bluetooth, where the device has it
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth, so the check avoids a
            // null dereference.
            if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
                mBluetoothAdapter.disable();
            }
            //stop sync
            if(ContentResolver.getMasterSyncAutomatically()){
                ContentResolver.setMasterSyncAutomatically(false);
            }
            //stop auto rotate
            boolean autoRotate = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
            if(autoRotate){
                setAutoOrientationEnabled(this, false);
            }
            //minimize brightness
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 15);

            //minimize volume
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Index 1 is a low step rather than mute; flags 0 shows no volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        }
        return START_STICKY;
    }

    /**
     * Writes 1 or 0 to the accelerometer rotation setting; it is static so any context can call
     * it.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled)
    {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
