/*
 * Base for camera capture services: it takes the application context and the camera service from
 * the given activity, and turns that activity's current display rotation into a picture
 * orientation through a shared table; subclasses implement startCapturing and report to a
 * listener.
 */
package com.brivodex.appsecurity.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.SparseIntArray;
import android.view.Surface;

public abstract class APictureCapturingService {

    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        // Keys are display rotations as returned by getRotation(); values are picture
        // orientation in degrees, e.g. ROTATION_90 gives 180.
        ORIENTATIONS.append(Surface.ROTATION_0, 270);
        ORIENTATIONS.append(Surface.ROTATION_90, 180);
        ORIENTATIONS.append(Surface.ROTATION_180, 90);
        ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    protected final Context context;
    protected final CameraManager manager;

    private final Activity activity;

    /**
     * The activity is kept only so getOrientation can read the current display rotation.
     */
    APictureCapturingService(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    protected int getOrientation() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // All four rotation values have an entry; a key missing from a SparseIntArray would give
        // 0.
        return ORIENTATIONS.get(rotation);
    }

    public abstract void startCapturing(PictureCapturingListener listener);

}
