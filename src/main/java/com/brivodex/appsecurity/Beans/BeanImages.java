/*
 * Pairs a path string with a file and has no setters; the builder decides what they mean. The
 * picker scan, for example, stores a folder's path with its first image.
 */
package com.brivodex.appsecurity.Beans;

import java.io.File;

/**
 * A path with one image file: a folder and its first image in the picker, an original path and
 * its hidden copy in the vault.
 */
public class BeanImages {
    private String path;
    private File file;

    public BeanImages(String path, File file) {
        this.path = path;
        this.file = file;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return file;
    }
}
