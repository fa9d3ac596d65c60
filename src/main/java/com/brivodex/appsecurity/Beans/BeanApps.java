/*
 * Gives the advanced list its own type without adding fields or behaviour to BeanAppList; it is
 * built through the same four-argument constructor.
 */
package com.brivodex.appsecurity.Beans;

import android.graphics.drawable.Drawable;

/**
 * An app of the advanced list (system settings, dialer, contacts, store); same fields as BeanAppList.
 */
public class BeanApps extends BeanAppList {

    public BeanApps(String packageName, String appName, Drawable icon, boolean checked) {
        super(packageName, appName, icon, checked);
    }
}
