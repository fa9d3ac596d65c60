/*
 * Holds one video row and has no setters. PickerActivity builds it with the platform's mini
 * thumbnail and the byte length divided by 1024 squared.
 */
package com.brivodex.appsecurity.Beans;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A video file with its thumbnail (null where none could be made) and its size in megabytes.
 */
public class BeanVideos {
    private File file;
    private Bitmap bitmap;
    /**
     * Kept as a double so fractions survive: 1,572,864 bytes gives 1.5.
     */
    private double size;

    public BeanVideos(File file, Bitmap bitmap, double size) {
        this.file = file;
        this.bitmap = bitmap;
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public double getSize() {
        return size;
    }
}
