/*
 * Robolectric tests of the PIN lock, driven through Phone as a user would. They cover the first
 * run from splash through the walkthrough to choosing a PIN and mail address, unlocking with the
 * stored PIN, and wrong tries that vibrate or open the front camera. They also cover intruder
 * photos after unlock, the main screen's tabs, changing the PIN, and mailing a forgotten PIN to a
 * local MailServer. Each test sets the state the app reads (lock preferences, files, permissions,
 * cameras) before opening a screen, then follows the app by the intents it starts.
 */
package com.brivodex.appsecurity;

import static com.brivodex.appsecurity.Phone.app;
import static com.brivodex.appsecurity.Phone.dialog;
import static com.brivodex.appsecurity.Phone.enterPin;
import static com.brivodex.appsecurity.Phone.idle;
import static com.brivodex.appsecurity.Phone.nextStarted;
import static com.brivodex.appsecurity.Phone.open;
import static com.brivodex.appsecurity.Phone.prefs;
import static com.brivodex.appsecurity.Phone.row;
import static com.brivodex.appsecurity.Phone.tapInDialog;
import static com.brivodex.appsecurity.Phone.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivodex.appsecurity.activities.ImageDisplayActivity;
import com.brivodex.appsecurity.activities.MainActivity;
import com.brivodex.appsecurity.activities.PasswordActivity;
import com.brivodex.appsecurity.activities.PowerSaveActivity;
import com.brivodex.appsecurity.activities.SplashActivity;
import com.brivodex.appsecurity.activities.VaultActivity;
import com.brivodex.appsecurity.activities.WalkThrough;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.volley.NetworkDispatcher;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.file.Files;

import mailstub.MailServer;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Before
    public void runTasksInPlace() {
        // Every AsyncTask runs at once on the calling thread, so its result is in place when the
        // tap that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void storePin(int pin) {
        // commit writes synchronously, so the PIN and address are stored before the next screen
        // reads them; the address is the one the forgotten-PIN test expects in the mail.
        prefs(AppConstants.SA_APP_LOCK).edit().putInt(AppConstants.SA_APP_LOCK_PASSWORD, pin)
                .putString(AppConstants.SA_APP_LOCK_EMAIL_ID, "ann@example.org").commit();
    }

    private static Activity unlockScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Four seconds of looper time let the splash screen's delayed start of the next screen
        // run.
        idle(4000);
        return open(nextStarted());
    }

    @Test
    public void firstRunChoosesPinAndAddress() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(4000);
        Intent walk = nextStarted();
        assertEquals(WalkThrough.class.getName(), walk.getComponent().getClassName());
        Activity walkThrough = open(walk);
        ViewPager pages = walkThrough.findViewById(R.id.walk_viepager);
        pages.setCurrentItem(2);
        idle(100);
        // Looks for the start button in the pager's last child view, which must be visible once
        // page 2 is current.
        View start = pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.walk_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(walkThrough.isFinishing());
        Intent choose = nextStarted();
        assertEquals(PasswordActivity.class.getName(), choose.getComponent().getClassName());
        // No extras, unlike the change-PIN start, which carries a "password" extra.
        assertNull(choose.getExtras());

        PasswordActivity password = (PasswordActivity) open(choose);
        enterPin(password, "1234");
        enterPin(password, "5678");
        // Four digits end an entry: 1234 then 5678 differ, so the toast shows and entry starts
        // over, and the next 1234, 1234 match.
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());
        enterPin(password, "1234");
        enterPin(password, "1234");
        // A matching pair first asks for contacts permission; the PIN is not stored until an
        // address is accepted.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(password).getLastRequestedPermission().requestedPermissions);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric only records the request, so the grant is set and its result delivered by
        // hand; 0 is PERMISSION_GRANTED.
        password.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});

        EditText mail = dialog().findViewById(R.id.email_alert_mail);
        mail.setText("abc");
        tapInDialog(R.id.email_alert_continue);
        assertEquals("Enter valid mail id", ShadowToast.getTextOfLatestToast());
        // "abc" fails the address check, so nothing is started and the same dialog takes the
        // second try.
        assertNull(nextStarted());
        mail.setText("ann@example.org");
        tapInDialog(R.id.email_alert_continue);
        assertEquals(1234, prefs(AppConstants.SA_APP_LOCK).getInt(AppConstants.SA_APP_LOCK_PASSWORD, -1));
        assertEquals("ann@example.org", prefs(AppConstants.SA_APP_LOCK).getString(AppConstants.SA_APP_LOCK_EMAIL_ID, null));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rightPinUnlocksAndWrongOnesVibrateWithoutCameraPermission() throws Exception {
        storePin(1234);
        // A file where the photo folder would be: it exists but lists nothing.
        Files.write(new File(Environment.getExternalStorageDirectory(), ".Securityapptechno").toPath(), new byte[]{1});
        // With a PIN stored, the splash leads to the unlock screen, which asks for the camera
        // first.
        Activity password = unlockScreen();
        // Refusing the camera leads on to the storage request; refusing that asks no more.
        password.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest storage = shadowOf(password).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storage.requestedPermissions);
        password.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object as before means no new permission was asked after the storage
        // refusal.
        assertSame(storage, shadowOf(password).getLastRequestedPermission());
        for (int i = 0; i < 3; i++) {
            enterPin(password, "1111");
            // Each wrong four-digit entry clears the PIN field at once.
            assertEquals("", ((TextView) password.findViewById(R.id.applock_text_password)).getText().toString());
        }
        // The shadow vibrator reports the length of the last vibration, here 50 ms.
        assertEquals(50, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
        idle(100);
        // Without camera permission, even the third wrong try opens no camera, unlike in
        // thirdWrongPinOpensTheFrontCamera.
        assertNull(openedCamera());

        enterPin(password, "1234");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A right PIN also records "Unlocked" under the app's package name in Lock_Preference.
        assertEquals("Unlocked", prefs("Lock_Preference").getString(app().getPackageName(), null));
    }

    /** The camera the app opened last, as the camera's stand-in keeps it. */
    private static CameraDevice openedCamera() {
        // Reads ShadowCameraManager's private static lastDevice field by reflection; it is null
        // until a camera has been opened.
        return ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice");
    }

    @Test
    public void thirdWrongPinOpensTheFrontCamera() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = app().getSystemService(CameraManager.class);
        // Ids come from the facing constants, "1" for LENS_FACING_BACK and "0" for
        // LENS_FACING_FRONT, so the app must choose by facing, not by id order.
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(cameras).addCamera(String.valueOf(facing), characteristics);
        }
        storePin(1234);
        Activity password = unlockScreen();
        enterPin(password, "1111");
        enterPin(password, "2222");
        idle(100);
        // Two wrong tries open no camera, even with the looper run.
        assertNull(openedCamera());
        enterPin(password, "3333");
        idle(100);
        // The third try does, and it opens the camera registered as front facing, id "0".
        assertEquals(String.valueOf(CameraCharacteristics.LENS_FACING_FRONT), openedCamera().getId());
    }

    @Test
    public void intruderPhotosAreShownSavedAndDeletedAfterTheRightPin() throws Exception {
        // The same folder name as in the vibrate test, here a real folder holding two photos.
        File intruders = new File(Environment.getExternalStorageDirectory(), ".Securityapptechno");
        intruders.mkdirs();
        Files.write(new File(intruders, "1.jpg").toPath(), new byte[]{1});
        Files.write(new File(intruders, "2.jpg").toPath(), new byte[]{2});
        storePin(1234);
        // With photos present, the right PIN leads to the photo display instead of straight to
        // MainActivity.
        enterPin(unlockScreen(), "1234");
        Intent shown = nextStarted();
        assertEquals(ImageDisplayActivity.class.getName(), shown.getComponent().getClassName());
        Activity display = open(shown);
        RecyclerView photos = display.findViewById(R.id.display_recyc);
        assertEquals(2, photos.getAdapter().getItemCount());

        // Save moves the photo. A file appears in Pictures and none of that name stays in the
        // intruder folder. Because one delete then empties both the folder and the list, the saved
        // photo has left both.
        row(photos, 0).findViewById(R.id.dispaly_save).performClick();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertFalse(new File(intruders, saved[0].getName()).exists());
        row(photos, 0).findViewById(R.id.disply_delete).performClick();
        assertEquals(0, intruders.listFiles().length);
        assertEquals(0, photos.getAdapter().getItemCount());

        display.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainScreenTabsAndSettingsRows() throws Exception {
        Activity main = open(new Intent(app(), MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.main_tablayout);
        assertEquals("Applock", tabs.getTabAt(0).getText());
        assertEquals("Settings", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());

        // Each settings row starts its own screen; the change-PIN start carries a "password"
        // extra.
        main.findViewById(R.id.settings_change_pin).performClick();
        Intent change = nextStarted();
        assertEquals(PasswordActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.hasExtra("password"));
        main.findViewById(R.id.settings_vault).performClick();
        assertEquals(VaultActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.settings_power).performClick();
        assertEquals(PowerSaveActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changingThePinReplacesTheOldOne() throws Exception {
        storePin(1234);
        // The "change" extra starts the screen in change mode, and the old PIN 1234 stays stored
        // until a new one is confirmed.
        Activity password = open(new Intent(app(), PasswordActivity.class).putExtra("password", "change"));
        TextView label = password.findViewById(R.id.enter_pin);
        enterPin(password, "3096");
        enterPin(password, "3069");
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());
        // After a mismatch, the field is cleared, the label goes back to the first step and the
        // stored PIN is untouched.
        assertEquals("", ((TextView) password.findViewById(R.id.applock_text_password)).getText().toString());
        assertEquals("Enter new PIN", label.getText().toString());
        assertEquals(1234, prefs(AppConstants.SA_APP_LOCK).getInt(AppConstants.SA_APP_LOCK_PASSWORD, -1));
        enterPin(password, "5678");
        assertEquals("Conform PIN", label.getText().toString());
        enterPin(password, "5678");
        // A confirmed pair finishes the screen and replaces 1234 with 5678.
        assertTrue(password.isFinishing());
        assertEquals(5678, prefs(AppConstants.SA_APP_LOCK).getInt(AppConstants.SA_APP_LOCK_PASSWORD, -1));
    }

    /** Whether a request queue still has dispatcher threads running. */
    private static boolean volleyRunning() {
        // NetworkDispatcher is Volley's worker thread class, so any live one means a request queue
        // still has threads running.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread instanceof NetworkDispatcher);
    }

    @Test
    public void forgottenPinIsMailedAndANetworkErrorIsSaid() throws Exception {
        // The cookies that earlier answers set.
        CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        // Installed as the process default; the assertSame below checks that the app's request
        // left it in place.
        CookieHandler.setDefault(cookies);
        File outbox = File.createTempFile("outbox", ".txt");
        // Port 0 lets the system pick a free port, which getPort reads back for the URL the app
        // posts to.
        MailServer server = new MailServer(0, outbox);
        AppConstants.URL_FORGOT_PWD = "http://127.0.0.1:" + server.getPort() + "/sendmail";
        storePin(1234);
        Activity password = open(new Intent(app(), PasswordActivity.class));
        password.findViewById(R.id.forgot_pwd).performClick();
        // Volley answers on its own threads; waitFor idles the main looper until the response has
        // shown the dialog.
        waitFor(() -> dialog().findViewById(R.id.email_email) != null);
        assertEquals("Password has been sent to registered mail id an***nn@example.org",
                ((TextView) dialog().findViewById(R.id.email_email)).getText().toString());
        // The server appends one line per accepted post, showing that the app sent the stored
        // address and PIN 1234.
        assertEquals("to=ann@example.org pin=1234\n", new String(Files.readAllBytes(outbox.toPath())));
        assertSame(cookies, CookieHandler.getDefault());
        // Waits for the first request's dispatcher threads to end before the server is stopped.
        waitFor(() -> !volleyRunning());

        server.stop();
        password.findViewById(R.id.forgot_pwd).performClick();
        // With the server stopped, the connection fails and the app reports it with this toast.
        waitFor(() -> "Network error, check your connectivity".equals(ShadowToast.getTextOfLatestToast()));
    }
}
