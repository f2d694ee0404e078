/*
 * Holds an app's package name and uid as public, mutable fields with no checks.
 */
package com.miui.networkassistant.model;

/** An app the data monitor knows of. */
public class AppInfo {
    public CharSequence packageName;
    public int uid;

    public AppInfo(CharSequence packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }
}
