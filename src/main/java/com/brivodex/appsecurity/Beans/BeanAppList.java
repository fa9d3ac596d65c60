/*
 * Holds one row of the app lock list: the package, the label and icon to show, and a checked flag.
 * Everything is fixed when the object is built except the flag.
 */
package com.brivodex.appsecurity.Beans;

import android.graphics.drawable.Drawable;

/**
 * A launchable app in the lock list: package, label, icon and whether it is locked.
 */
public class BeanAppList {
    private String packageName;
    private String appName;
    private Drawable icon;
    /**
     * The only field a setter can change after construction.
     */
    private boolean checked;

    public BeanAppList(String packageName, String appName, Drawable icon, boolean checked) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
