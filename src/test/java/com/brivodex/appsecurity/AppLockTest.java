/*
 * Robolectric tests for app locking: the lock tab's two app lists and their lock switches,
 * rescanning on view recreation, and LockService opening PasswordActivity over a locked app. Each
 * test starts with two fake launchable packages installed in the shadow package manager. The
 * helpers imported from Phone drive activities, the main looper, preferences and started intents,
 * and DBStore is checked directly for what a tap stored.
 */
package com.brivodex.appsecurity;

import static com.brivodex.appsecurity.Phone.app;
import static com.brivodex.appsecurity.Phone.enterPin;
import static com.brivodex.appsecurity.Phone.idle;
import static com.brivodex.appsecurity.Phone.nextStarted;
import static com.brivodex.appsecurity.Phone.open;
import static com.brivodex.appsecurity.Phone.prefs;
import static com.brivodex.appsecurity.Phone.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brivodex.appsecurity.Beans.BeanApps;
import com.brivodex.appsecurity.DBStore.DBStore;
import com.brivodex.appsecurity.activities.MainActivity;
import com.brivodex.appsecurity.activities.PasswordActivity;
import com.brivodex.appsecurity.fragment.ApplockFragment;
import com.brivodex.appsecurity.services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String MAPS = "com.example.maps";
    private static final String SETTINGS = "com.android.settings";

    /**
     * Two packages with launcher activities give the lock tab exactly two apps to list; the
     * assertions below expect Maps in the general list and Settings in the advanced list.
     */
    @Before
    public void installTwoApps() {
        // Runs AsyncTask background work at once on the calling thread, so an app scan finishes
        // before the assertions that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String[] app : new String[][]{{MAPS, "Maps"}, {SETTINGS, "Settings"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            shadowOf(app().getPackageManager()).installPackage(info);
            // A MAIN/LAUNCHER intent filter on a declared activity is what makes the package count
            // as launchable.
            ComponentName launcher = new ComponentName(app[0], app[0] + ".Main");
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
    }

    @Test
    public void applockTabListsTheAppsAndATapLocksOrUnlocksOne() throws Exception {
        Activity main = open(new Intent(app(), MainActivity.class));
        RecyclerView general = main.findViewById(R.id.applist_recyc);
        RecyclerView advanced = main.findViewById(R.id.applist_recy2);
        // One app per list; neither starts out locked, so Maps' switch is unchecked.
        assertEquals(1, general.getAdapter().getItemCount());
        assertEquals(1, advanced.getAdapter().getItemCount());
        View maps = row(general, 0);
        assertEquals("Maps", ((TextView) maps.findViewById(R.id.applist_appName)).getText().toString());
        assertEquals("Settings", ((TextView) row(advanced, 0).findViewById(R.id.applist_appName)).getText().toString());
        assertFalse(((Switch) maps.findViewById(R.id.applist_switch)).isChecked());
        // A row first shown for a locked app and then reused for an unlocked one shows it unlocked.
        for (RecyclerView list : new RecyclerView[]{general, advanced}) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // A second view holder, bound after each tap, checks that binding sets the switch from
            // the app's current state and does not keep a value left from an earlier bind.
            RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0);
            row(list, 0).performClick();
            adapter.bindViewHolder(reused, 0);
            assertTrue(((Switch) reused.itemView.findViewById(R.id.applist_switch)).isChecked());
            row(list, 0).performClick();
            adapter.bindViewHolder(reused, 0);
            assertFalse(((Switch) reused.itemView.findViewById(R.id.applist_switch)).isChecked());
        }

        // After the loop both apps are unlocked again, so the next tap on Maps locks it afresh and
        // stores its row and icon.
        DBStore dbStore = new DBStore(app());
        maps.performClick();
        assertTrue(((Switch) maps.findViewById(R.id.applist_switch)).isChecked());
        assertTrue(dbStore.checkIfExists(MAPS));
        assertNotNull(dbStore.getIcon(MAPS));
        maps.performClick();
        // A second tap removes the app from the database.
        assertFalse(dbStore.checkIfExists(MAPS));
        row(advanced, 0).performClick();
        assertTrue(dbStore.checkIfExists(SETTINGS));
    }

    @Test
    public void applockTabScansAgainWithoutDoublingAndLetsTheUserLeaveDuringAScan() throws Exception {
        List<Runnable> scans = new ArrayList<>();
        // AsyncTask work is collected in scans instead of running, so the test chooses when each
        // scan completes.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fragments = main.get().getSupportFragmentManager();
        Fragment applock = fragments.getFragments().stream().filter(tab -> tab instanceof ApplockFragment).findFirst().get();
        // The tab's view is made again, as when it comes back from the back stack, and scans again.
        fragments.beginTransaction().detach(applock).commitNow();
        fragments.beginTransaction().attach(applock).commitNow();
        // Running both queued scans still leaves one app per list, so a second scan replaces the
        // entries and does not add to them.
        runAll(scans);
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.applist_recyc)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.applist_recy2)).getAdapter().getItemCount());

        // The user leaves while a scan still runs.
        fragments.beginTransaction().detach(applock).commitNow();
        fragments.beginTransaction().attach(applock).commitNow();
        // The activity is destroyed before the pending scan runs; the test passes only if runAll
        // finishes without an exception.
        main.pause().stop().destroy();
        runAll(scans);
    }

    /**
     * Runs the tasks in queue order and clears the list so a later call does not run them again;
     * idle(100) comes after so work they post runs before the assertions.
     */
    private static void runAll(List<Runnable> tasks) {
        for (Runnable task : tasks) {
            task.run();
        }
        tasks.clear();
        idle(100);
    }

    @Test
    public void lockServiceAsksForThePinOverALockedAppUntilAnotherComesToTheFront() throws Exception {
        // Maps is stored as a locked app with a solid green icon, and 1234 is saved as the PIN.
        new DBStore(app()).insertApps(new BeanApps(MAPS, "Maps", new ColorDrawable(0xFF00FF00), true));
        prefs(AppConstants.SA_APP_LOCK).edit().putInt(AppConstants.SA_APP_LOCK_PASSWORD, 1234).commit();
        // create() starts the 500 ms polling; startCommand only returns START_STICKY.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        UsageStatsManager usage = app().getSystemService(UsageStatsManager.class);
        // Events begin one second in the past so they fall within the service's 60-second window,
        // and ++time gives each later event a larger timestamp so it counts as the newest arrival.
        long time = System.currentTimeMillis() - 1000;

        shadowOf(usage).addEvent(MAPS, ++time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // 600 ms is longer than the 500 ms poll period, so at least one check runs.
        idle(600);
        Intent lock = nextStarted();
        assertEquals(PasswordActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAPS, lock.getStringExtra("packageName"));
        assertNotNull(lock.getByteArrayExtra("Icon"));
        Activity password = open(lock);
        enterPin(password, "1234");
        // The right PIN finishes the PIN screen.
        assertTrue(password.isFinishing());
        idle(1000);
        // Maps is still the newest arrival, so lastApp is unchanged and no second PIN screen
        // opens.
        assertNull(nextStarted());

        // Another app arriving removes Maps' unlock mark; that app is not locked, so nothing is
        // started.
        shadowOf(usage).addEvent("com.example.other", ++time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(600);
        assertNull(prefs("Lock_Preference").getString(MAPS, null));
        assertNull(nextStarted());
        // When Maps comes back its mark is gone, so the PIN screen opens again.
        shadowOf(usage).addEvent(MAPS, ++time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(600);
        assertEquals(MAPS, nextStarted().getStringExtra("packageName"));
        // Destroying the service removes the pending poll from the Handler.
        service.destroy();
    }
}
