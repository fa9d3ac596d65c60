/*
 * Pairs an image file with a selection flag that the picker flips as the user marks images. When
 * hiding, PickerActivity moves only the images whose flag is set.
 */
package com.brivodex.appsecurity.Beans;

import java.io.File;

/**
 * One image of a folder and whether it is selected for hiding.
 */
public class BeanImage {
    private File file;
    private boolean selected;

    public BeanImage(File file, boolean selected) {
        this.file = file;
        this.selected = selected;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
