/*
 * Polls every 500 ms on the main-thread Handler for the app most recently brought to the front and
 * acts only when that app changes. When an app other than this one arrives, every lock mark in
 * Lock_Preference except the one for that app is removed. If the new app is stored in DBStore as
 * locked and is not marked "Unlocked", PasswordActivity opens over it with the package name and
 * icon. The polling starts in onCreate and stops in onDestroy.
 */
package com.brivodex.appsecurity.services;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.activities.PasswordActivity;

/**
 * Watches which app is in front and opens PasswordActivity over a locked one. An app unlocked by
 * PasswordActivity (marked "Unlocked" in Lock_Preference) stays open until another app comes to
 * the front.
 */
public class LockService extends Service {

    /**
     * Poll period in milliseconds; a newly opened app is noticed within about half a second.
     */
    private static final long CHECK_INTERVAL = 500;

    DBStore dbStore;
    Handler handler;
    /**
     * The app seen in front at the last check; only a change of it is acted on.
     */
    String lastApp;

    /**
     * The Runnable schedules itself again after each check, so polling keeps going until onDestroy
     * removes it from the Handler.
     */
    private final Runnable checkForeground = new Runnable() {
        @Override
        public void run() {
            checkApp(getForegroundApp());
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dbStore = new DBStore(this);
        // The Handler is made in onCreate on the main thread, so every check runs there, one after
        // another, with no overlapping access to lastApp.
        handler = new Handler();
        handler.post(checkForeground);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed; polling begins
        // in onCreate, so a restart brings it back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkForeground);
        super.onDestroy();
    }

    private void checkApp(String app) {
        // A null result (no foreground event in the last minute) or the same app as before stops
        // here, so the PIN screen opens once per arrival and not every 500 ms.
        if (app == null || app.equals(lastApp)) {
            return;
        }
        lastApp = app;
        // This app coming to the front, as when PasswordActivity opens, is recorded in lastApp but
        // clears no marks; otherwise the "Unlocked" mark the PIN screen just wrote would be erased
        // before the user returns to the unlocked app.
        if (app.equals(getPackageName())) {
            return;
        }
        // Another app is in front, so every other unlocked app locks again.
        SharedPreferences lockPreference = getSharedPreferences("Lock_Preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor lockEditor = lockPreference.edit();
        // Every key but the current app's is removed, so an app unlocked earlier must go through
        // the PIN again once any other app has been in front.
        for (String packageName : lockPreference.getAll().keySet()) {
            if (!packageName.equals(app)) {
                lockEditor.remove(packageName);
            }
        }
        lockEditor.apply();

        // The PIN screen opens only when the app is stored as locked and its mark is anything
        // other than "Unlocked", including no mark at all.
        if (dbStore.checkIfExists(app) && !"Unlocked".equals(lockPreference.getString(app, null))) {
            Intent lockIntent = new Intent(this, PasswordActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context, which
            // has no task of its own.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lockIntent.putExtra("packageName", app);
            lockIntent.putExtra("Icon", dbStore.getIcon(app));
            startActivity(lockIntent);
        }
    }

    /**
     * The package of the last activity brought to the front in the past minute, or null when none
     * was.
     */
    private String getForegroundApp() {
        // Before Lollipop the top task's activity gives the package directly; from Lollipop on,
        // usage events of the last 60 seconds are read instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - 60 * 1000, now);
        // One Event object is reused and filled by each getNextEvent call, and app keeps the
        // package of the last MOVE_TO_FOREGROUND event, so the most recent arrival wins.
        UsageEvents.Event event = new UsageEvents.Event();
        String app = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                app = event.getPackageName();
            }
        }
        return app;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }
}
