/*
 * Holds one app's display name, package name, class name and icon as public mutable fields, set
 * together by the four-argument constructor or assigned afterward.
 */
package com.obtetia.appiconchangerwithname.model;

import android.graphics.drawable.Drawable;

public class Neev_SelectionAppObject {

    public Drawable appicon;
    public String appname, packname, classname;

    /**
     * Leaves every field null until assigned.
     */
    public Neev_SelectionAppObject() {
    }

    public Neev_SelectionAppObject(String appname, String packname, String classname, Drawable appicon) {
        this.appicon = appicon;
        this.appname = appname;
        this.packname = packname;
        this.classname = classname;
    }
}
