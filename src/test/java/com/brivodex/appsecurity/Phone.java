/*
 * Plays the user in Robolectric tests. It opens activities from the intents the app starts, taps
 * PIN keys, dialog buttons and list rows, and runs the paused main looper so posted and delayed
 * work happens. Each nextStarted call consumes the intent it returns.
 */
package com.brivodex.appsecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as the person holding the phone.
 */
final class Phone {

    /**
     * Indexed by digit value, so for '7' the index '7' - '0' is 7 and gives R.id.applock_seven;
     * any character outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] DIGITS = {R.id.applock_zero, R.id.applock_one, R.id.applock_two, R.id.applock_three,
            R.id.applock_four, R.id.applock_five, R.id.applock_six, R.id.applock_seven, R.id.applock_eight, R.id.applock_nine};

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Lets the main looper run for that long. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds, for work on other threads; fails after 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep plus 10 ms of looper time, about 10 s in all;
        // sleeping lets other threads work, and idling delivers to the main thread what they
        // posted.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The next activity the app started, the system's permission screens passed over. */
    static Intent nextStarted() {
        Intent next;
        // Activity.requestPermissions starts an ACTION_REQUEST_PERMISSIONS intent into the same
        // queue, so those intents are popped and skipped; the result is null when the queue is
        // empty.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** Opens the activity the intent names, as the system would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; without a component, getComponent() is null and this throws
        // NullPointerException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    static void enterPin(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view with that id in the dialog shown last. */
    static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle(100);
    }

    /** The row at that position of a list, laid out so that it can be tapped. */
    static View row(RecyclerView list, int position) {
        // Forces a measure and layout pass so the rows get bound; a position with no bound row,
        // such as one below the 4000 px height, gives null and throws here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
