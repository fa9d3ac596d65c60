/*
 * Takes a single photo through camera2, with every callback on the main looper. startCapturing
 * checks the permission and picks a camera. openCamera then reports to stateCallback, which calls
 * takePicture. takePicture builds a one-image JPEG reader and a capture session. When the session
 * is configured, one still capture is fired, and the reader's listener hands the bytes to
 * savePicture. savePicture writes the file, notifies the listener and closes everything.
 * cameraDevice and imageReader are shared across these steps, and closeCamera clears them on
 * success and on every failure path.
 */
package com.brivodex.appsecurity.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.TreeMap;

/**
 * Takes one photo with the front camera (the first camera where there is no front one) and keeps
 * it in the intruder folder that PasswordActivity looks in.
 */
public class CameraCapture extends APictureCapturingService {

    /**
     * Maps each saved path to its JPEG bytes. getInstance always builds a new object, so the map
     * starts empty for each caller.
     */
    private final TreeMap<String, byte[]> picturesTaken = new TreeMap<>();
    /**
     * Camera, session and reader callbacks all run on the main thread through this handler, so the
     * fields are only touched from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startCapturing and used in savePicture, so startCapturing must run first.
     */
    private PictureCapturingListener listener;
    private CameraDevice cameraDevice;
    private ImageReader imageReader;

    private CameraCapture(Activity activity) {
        super(activity);
    }

    public static CameraCapture getInstance(Activity activity) {
        return new CameraCapture(activity);
    }

    /**
     * Without the camera permission or a camera nothing is taken.
     */
    @Override
    public void startCapturing(PictureCapturingListener listener) {
        this.listener = listener;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            String[] cameraIds = manager.getCameraIdList();
            if (cameraIds.length == 0) {
                return;
            }
            // Defaults to the first id; the loop replaces it with the first camera that faces
            // front.
            String cameraId = cameraIds[0];
            for (String id : cameraIds) {
                // LENS_FACING may be absent, and the null check prevents a NullPointerException
                // when the Integer is unboxed for the comparison.
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            // Returns at once; the opened device arrives later in stateCallback on the handler.
            manager.openCamera(cameraId, stateCallback, handler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e("CameraCapture", "camera not available", e);
        }
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Kept so that takePicture and closeCamera can use the device.
            cameraDevice = camera;
            try {
                takePicture();
            } catch (CameraAccessException e) {
                Log.e("CameraCapture", "capture failed", e);
                closeCamera();
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // A disconnect, like an error, releases the device and the reader.
            closeCamera();
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            closeCamera();
        }
    };

    private void takePicture() throws CameraAccessException {
        // A 640x480 JPEG reader with room for one image, which is all the single capture needs.
        imageReader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 1);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                // A JPEG image has one plane that holds the whole compressed file, so copying its
                // remaining bytes gives a complete JPEG.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                // Closed as soon as the bytes are copied, which frees the reader's single slot.
                image.close();
                savePicture(bytes);
            }
        }, handler);
        final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        request.addTarget(imageReader.getSurface());
        request.set(CaptureRequest.JPEG_ORIENTATION, getOrientation());
        // The session's only output is the reader's surface, which matches the request's single
        // target.
        cameraDevice.createCaptureSession(Collections.singletonList(imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(@NonNull CameraCaptureSession session) {
                try {
                    // No capture callback is passed; the result arrives through the reader's
                    // listener instead.
                    session.capture(request.build(), null, handler);
                } catch (CameraAccessException e) {
                    Log.e("CameraCapture", "capture failed", e);
                    closeCamera();
                }
            }

            @Override
            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                closeCamera();
            }
        }, handler);
    }

    private void savePicture(byte[] bytes) {
        File folder = new File(Environment.getExternalStorageDirectory(), ".Securityapptechno");
        folder.mkdirs();
        // Named by the current time in milliseconds, so photos taken at different moments do not
        // overwrite each other.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
            // Recorded only after the write has succeeded, so the listener is told only about
            // files that were saved.
            picturesTaken.put(file.getPath(), bytes);
            listener.onCaptureDone(file.getPath(), bytes);
            // Called straight after the first photo, because one photo is all this class takes.
            listener.onDoneCapturingAllPhotos(picturesTaken);
        } catch (IOException e) {
            Log.e("CameraCapture", "could not write " + file, e);
        }
        // Runs whether the write succeeded or failed, which ends the single capture either way.
        closeCamera();
    }

    private void closeCamera() {
        // The null checks let several callbacks call closeCamera; any call after the first does
        // nothing.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
