/*
 * Robolectric tests for the power-saver screen, the BatteryReceiver and PowerSaveService services
 * and the quick-settings screen. Each test starts with a sticky battery broadcast at 57 percent,
 * charging and healthy, which the screens and services read. Write-settings access is granted or
 * refused through the shadow AppOpsManager to test both paths. The Phone helpers open activities,
 * tap dialog buttons, idle the looper and return started intents and preference files.
 */
package com.brivodex.appsecurity;

import static com.brivodex.appsecurity.Phone.app;
import static com.brivodex.appsecurity.Phone.dialog;
import static com.brivodex.appsecurity.Phone.idle;
import static com.brivodex.appsecurity.Phone.nextStarted;
import static com.brivodex.appsecurity.Phone.open;
import static com.brivodex.appsecurity.Phone.prefs;
import static com.brivodex.appsecurity.Phone.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivodex.appsecurity.activities.PowerSaveActivity;
import com.brivodex.appsecurity.activities.SettingsActivity;
import com.brivodex.appsecurity.services.BatteryReceiver;
import com.brivodex.appsecurity.services.PowerSaveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    /**
     * The broadcast is sticky so later registerReceiver(null, ...) calls read it; temperature 312
     * is tenths of a degree, which the power screen shows as 31°C and 87°F.
     */
    private static void battery(int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Grants or refuses the write-settings access that a user gives in the system's screen. */
    private static void writeSettings(int mode) {
        // The mode set for OPSTR_WRITE_SETTINGS stands in for the user's choice: MODE_ALLOWED
        // grants write access to system settings, MODE_ERRORED refuses it.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), mode);
    }

    @Before
    public void batteryAt57() {
        battery(57);
    }

    @Test
    public void powerSaveScreenShowsTheBatteryAndSwitchesTabs() throws Exception {
        Activity power = open(new Intent(app(), PowerSaveActivity.class));
        assertEquals("57%", text(power, R.id.main_percen));
        assertEquals("Status: Charging", text(power, R.id.main_status));
        assertEquals("Temprature: 87°F | 31°C", text(power, R.id.main_temp));
        assertEquals("Health: Good", text(power, R.id.main_health));
        // The battery drawable's level is the percent times 100, so 57 percent gives 5700; the
        // time shown is 57 × 6 = 342 minutes, "5 h 42 min".
        assertEquals(5700, ((ImageView) power.findViewById(R.id.power_image)).getDrawable().getLevel());
        assertEquals("5 h 42 min", text(power, R.id.time_remaining));
        ((TabLayout) power.findViewById(R.id.power_tablayout)).getTabAt(1).select();
        // Selecting tab 1 moves the pager to page 1, so the tabs and pager stay in step.
        assertEquals(1, ((ViewPager) power.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void powerFragmentChoosesLevelsAndStartsTheServices() throws Exception {
        Activity power = open(new Intent(app(), PowerSaveActivity.class));
        // Opening the screen starts BatteryReceiver and then PowerSaveService, in that order.
        assertEquals(BatteryReceiver.class.getName(), shadowOf((Application) app()).getNextStartedService().getComponent().getClassName());
        assertEquals(PowerSaveService.class.getName(), shadowOf((Application) app()).getNextStartedService().getComponent().getClassName());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Two alarms are scheduled, the first repeating every 60 seconds.
        assertEquals(2, alarms.size());
        assertEquals(60 * 1000, alarms.get(0).getIntervalMs());

        power.findViewById(R.id.low_linear).performClick();
        tapInDialog(R.id.thirty);
        assertEquals("30%  remaining", text(power, R.id.low_on));
        assertEquals(30, prefs(AppConstants.BATTERY_REACHES).getInt(AppConstants.BATTERY_REACH_AT, 0));
        // Tapping the warning row again while a level is set turns it off: the label shows "Off"
        // and 0 is stored.
        power.findViewById(R.id.low_linear).performClick();
        assertEquals("Off", text(power, R.id.low_on));
        assertEquals(0, prefs(AppConstants.BATTERY_REACHES).getInt(AppConstants.BATTERY_REACH_AT, -1));

        power.findViewById(R.id.save_linear).performClick();
        tapInDialog(R.id.save_forty);
        // Without write access, OK in the power-save dialog opens the system's write-settings
        // screen and stores no level; the dialog stays open, so once access is granted the same OK
        // stores 40.
        writeSettings(AppOpsManager.MODE_ERRORED);
        power.findViewById(R.id.power_power_save).performClick();
        tapInDialog(R.id.dialog_power_ok);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        assertEquals(0, prefs(AppConstants.BATTERY_REACHES).getInt(AppConstants.BATTERY_SAVE_AT, 0));
        writeSettings(AppOpsManager.MODE_ALLOWED);
        tapInDialog(R.id.dialog_power_ok);
        assertEquals(40, prefs(AppConstants.BATTERY_REACHES).getInt(AppConstants.BATTERY_SAVE_AT, 0));

        // The settings button opens SettingsActivity.
        power.findViewById(R.id.power_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void batteryReceiverAlertsOncePerArrivalAtTheWarningLevel() {
        prefs(AppConstants.BATTERY_REACHES).edit().putInt(AppConstants.BATTERY_REACH_AT, 20).commit();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        ServiceController<BatteryReceiver> receiver = Robolectric.buildService(BatteryReceiver.class).create();
        // Warning at 20: the first arrival at 20 alerts, staying at 20 does not, 19 does not, and
        // coming back up to 20 alerts again; cancelAll empties the tray so each step counts only
        // its own notification.
        int[] levels = {20, 20, 19, 20};
        int[] alerts = {1, 0, 0, 1};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i]);
            receiver.startCommand(0, i);
            assertEquals(alerts[i], shadowOf(notifications).size());
            if (alerts[i] == 1) {
                assertEquals("Battery Usage alert", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
            }
            notifications.cancelAll();
        }
    }

    @Test
    public void powerSaveServiceTurnsThingsDownOncePerArrival() {
        // Save level 30 with the battery at 30, and Wi-Fi, Bluetooth, sync, auto-rotate and ringer
        // volume all turned on first.
        prefs(AppConstants.BATTERY_REACHES).edit().putInt(AppConstants.BATTERY_SAVE_AT, 30).commit();
        battery(30);
        WifiManager wifi = app().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        AudioManager audio = app().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        ServiceController<PowerSaveService> service = Robolectric.buildService(PowerSaveService.class).create().startCommand(0, 1);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        // Saving sets brightness to 15 and each of the music, alarm and ring streams to volume 1.
        assertEquals(15, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        for (int stream : new int[]{AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_RING}) {
            assertEquals(1, audio.getStreamVolume(stream));
        }
        // Wi-Fi turned back on stays on after a second start at the same level, so the turn-down
        // happens once per arrival.
        wifi.setWifiEnabled(true);
        service.startCommand(0, 2);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void settingsRowsShowAndChangeTheirSettings() throws Exception {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle(100);
        Activity settings = screen.get();
        WifiManager wifi = app().getSystemService(WifiManager.class);
        // Tapping the Wi-Fi checkbox turns Wi-Fi on, and the Bluetooth row turns Bluetooth on.
        settings.findViewById(R.id.checkbox_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        settings.findViewById(R.id.settings_linear_bluetooth).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The label follows Bluetooth state broadcasts and shows "Turned on" once STATE_ON
        // arrives.
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(100);
        assertEquals("Turned on", text(settings, R.id.setting_bluetooth));

        // The sync row flips whatever master sync was; the rotate row sets auto-rotate to 1 and,
        // after the looper runs, shows "Enabled".
        boolean sync = ContentResolver.getMasterSyncAutomatically();
        settings.findViewById(R.id.settings_linear_sync).performClick();
        assertEquals(!sync, ContentResolver.getMasterSyncAutomatically());
        settings.findViewById(R.id.settings_linear_rotate).performClick();
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        idle(100);
        assertEquals("Enabled", text(settings, R.id.setting_rotate));
        // Tapping the brightness row hides the brightness seek bar.
        settings.findViewById(R.id.settings_linear_brightness).performClick();
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.settings_seekbar).getVisibility());

        settings.findViewById(R.id.settings_linear_timeout).performClick();
        tapInDialog(R.id.dialog_two_min);
        // The two-minute choice writes 120000 ms as the screen timeout and labels it "2 Minutes".
        assertEquals(120000, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals("2 Minutes", text(settings, R.id.setting_timeout));

        settings.findViewById(R.id.settings_linear_volume).performClick();
        idle(200);
        SeekBar media = dialog().findViewById(R.id.dialog_seek_media);
        AudioManager audio = app().getSystemService(AudioManager.class);
        // The media seek bar's maximum equals the music stream's maximum volume, and moving it to
        // 3 sets the stream to 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());
        media.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tapInDialog(R.id.dialog_ok);
        // The closed dialog no longer follows the volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        idle(1000);
        assertEquals(3, media.getProgress());

        // The GPS, airplane and data rows change nothing directly; each opens a system settings
        // screen.
        settings.findViewById(R.id.settings_linear_gps).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        settings.findViewById(R.id.settings_linear_airplane).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
        settings.findViewById(R.id.settings_linear_data).performClick();
        assertEquals("com.android.settings", nextStarted().getComponent().getPackageName());

        // A closed screen no longer follows the settings.
        String syncLabel = text(settings, R.id.setting_sync);
        // After the screen is destroyed, a sync change made outside and two seconds of looper time
        // leave its label as it was.
        screen.pause().stop().destroy();
        ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
        idle(2000);
        assertEquals(syncLabel, text(settings, R.id.setting_sync));
    }

    @Test
    public void settingsWithoutWriteAccessOrBluetoothOnlyAskForAccess() throws Exception {
        writeSettings(AppOpsManager.MODE_ERRORED);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // A stored timeout of 60000 ms is shown as "1 Minute" even without write access, and
        // opening the screen asks for nothing.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        Activity settings = open(new Intent(app(), SettingsActivity.class));
        assertEquals("1 Minute", text(settings, R.id.setting_timeout));
        assertNull(nextStarted());

        ((SeekBar) settings.findViewById(R.id.settings_seekbar)).setProgress(200);
        // With access refused, moving the brightness seek bar to 200 leaves the stored brightness
        // at 100.
        assertEquals(100, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // The rotate row opens the write-settings screen and leaves rotation at 0 and the label
        // "Disabled".
        settings.findViewById(R.id.settings_linear_rotate).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals("Disabled", text(settings, R.id.setting_rotate));
        // With no Bluetooth adapter, tapping the row leaves the label at "Turned off".
        settings.findViewById(R.id.settings_linear_bluetooth).performClick();
        assertEquals("Turned off", text(settings, R.id.setting_bluetooth));
    }
}
