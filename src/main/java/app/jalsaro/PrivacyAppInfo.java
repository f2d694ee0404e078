/*
 * Mutable record describing one app entry: package, title, counts, level, enabled flag, priority
 * and an AutoStartState. Both constructors set priority to Integer.MAX_VALUE, so an object whose
 * priority is never set reports the largest int. Count and level start at 0, and enabled starts
 * false.
 */
package app.jalsaro;

import autostart.AutoStartState;

public class PrivacyAppInfo
{
    private int count;
    private boolean enabled;
    private AutoStartState info;
    private int level;
    private String packageName;
    private int priority;
    private String title;

    public PrivacyAppInfo() {
        this.priority = Integer.MAX_VALUE;
    }

    /**
     * Sets only info and priority; packageName and title stay null until their setters run.
     */
    public PrivacyAppInfo(AutoStartState info) {
        this.priority = Integer.MAX_VALUE;
        this.info = info;
    }

    public int getCount() {
        return this.count;
    }

    public AutoStartState getInfo() {
        return this.info;
    }

    public int getLevel() {
        return this.level;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
