/*
 * Plain mutable holder for one app's package, user, uid, label, sort type and private flag.
 * Nothing here checks the values.
 */
package appmodel;

/**
 * One app on the privacy apps' manage screen. The type orders the list: apps named in the top
 * rules get the rule's type, the others keep Integer.MAX_VALUE and sort after them.
 */
public class ManagedApp {
    private String packageName;
    private int userId;
    private int uid;
    private String label;
    /**
     * Stays at this value until setType runs, so an ascending comparison of types places every
     * untyped app after each typed one.
     */
    private int type = Integer.MAX_VALUE;
    private boolean privacy;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }
}
