/*
 * Both fields are public and can be changed after construction; nothing here checks that either
 * one is set.
 */
package model;

/**
 * One icon of an optimize task's app row: a drawable resource (when positive) or else the icon of
 * the app packageName.
 */
public class IconItem {
    public int iconRes;
    public String packageName;

    public IconItem(int iconRes, String packageName) {
        this.iconRes = iconRes;
        this.packageName = packageName;
    }
}
