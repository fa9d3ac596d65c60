/*
 * Walks the app's chain of started activities from the launcher intent until none is left, with a
 * loop counter that numbers the screenshot files. After each activity is set up, the main looper
 * is idled so its posted work can run, its decor view is drawn into a bitmap, and then the next
 * started activity intent is taken.
 */
package com.brivodex.appsecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host here, Robolectric: launches the manifest's launcher activity as a
 * phone would, lets the main looper run, brings each activity the app starts to the front in turn,
 * and writes a screenshot of each to target/screens while printing its class name. Run it with
 * mvn test -Dtest=AppStart (the ordinary test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop ends when no activity was started during the previous screen's idle time; shown
        // numbers the files in the order the screens appeared.
        for (int shown = 1; next != null; shown++) {
            // The activity class is loaded by the name in the intent's component, so each intent
            // followed must name its component explicitly.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Half a second of main-looper time lets posted work, such as loading lists, run
            // before the screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            File png = new File(screens, shown + "-" + screen.getSimpleName() + ".png");
            screenshot(activity.getWindow().getDecorView(), png);
            System.out.println(screen.getSimpleName() + " -> " + png);
            // Five seconds of looper time let delayed posts that start the next activity run
            // before the next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void screenshot(View root, File png) throws Exception {
        // The view is measured and laid out at a fixed 480 by 800 pixels, because here no real
        // window gives it a size; the bitmap matches that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes the
        // stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
