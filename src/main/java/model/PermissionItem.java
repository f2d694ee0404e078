/*
 * Plain holder with public fields and no constructor, so mode and flags start at 0, strings at
 * null and the show flags at false until the caller fills them.
 */
package model;

/**
 * One row of the combined permission sheet: a permission group (id), its label and the reason the
 * app gave, the mode chosen (3 allow, 6 allow while in use, 2 ask, 1 deny) and which modes the
 * row offers. Bit 1 of flags: the app holds the permission now.
 */
public class PermissionItem {
    public long id;
    public String title;
    public String summary;
    public int mode;
    public int flags;
    public boolean showMode2;
    public boolean showMode3;
    public boolean showMode6;
}
