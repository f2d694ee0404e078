/*
 * Holds one app's entry in the bubble list. The package and user id are set at construction. The
 * label, uid and checked flag are filled in or changed later through chained setters that return
 * the same object. getSpString produces the "pkg:1"/"pkg:0" token that BubblesSettings joins with
 * commas for storage. BubbleApp does not override equals, so list lookups such as indexOf match by
 * identity.
 */
package com.miui.bubbles.settings;

public class BubbleApp {
    CharSequence appName;
    boolean isChecked;
    String pkg;
    int uid;
    int userId;

    public BubbleApp(String pkg, int userId) {
        this.pkg = pkg;
        this.userId = userId;
    }

    public CharSequence getAppName() {
        return this.appName;
    }

    public String getPackageName() {
        return this.pkg;
    }

    /**
     * For a checked app "com.example.a" this gives "com.example.a:1". The user id is left out
     * because the preference key that stores the joined tokens already carries it.
     */
    public String getSpString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.pkg);
        sb.append(":");
        sb.append(this.isChecked ? "1" : "0");
        return sb.toString();
    }

    public int getUid() {
        return this.uid;
    }

    public int getUserId() {
        return this.userId;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public BubbleApp setAppName(CharSequence appName) {
        this.appName = appName;
        return this;
    }

    public BubbleApp setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }

    public BubbleApp setPkg(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public BubbleApp setUid(int uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BubbleApp{");
        sb.append("pkg='");
        sb.append(this.pkg);
        sb.append('\'');
        sb.append(", uid=");
        sb.append(this.uid);
        sb.append(", userId=");
        sb.append(this.userId);
        sb.append(", appName=");
        sb.append(this.appName);
        sb.append(", isChecked=");
        sb.append(this.isChecked);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Flips only this object's flag and saves nothing by itself.
     */
    public BubbleApp toggleChecked() {
        this.isChecked = !this.isChecked;
        return this;
    }
}
