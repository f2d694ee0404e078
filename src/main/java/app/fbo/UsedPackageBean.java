/*
 * A mutable per-package tally. The constructor sets the count, use time, package name and label,
 * and addCount raises the count by one for each further sighting. The size is filled in separately
 * through setSize.
 */
package app.fbo;

/**
 * One used package: how long and how often it was in the foreground, and its size. Sent to the
 * fbo service as JSON.
 */
public class UsedPackageBean {
    private int mCount;
    private long mUsedTime;
    private String mPackageName;
    private String mAppName;
    /**
     * Stays 0 until setSize is called.
     */
    private long mSize;

    public UsedPackageBean(int count, long usedTime, String packageName, String appName) {
        this.mCount = count;
        this.mUsedTime = usedTime;
        this.mPackageName = packageName;
        this.mAppName = appName;
    }

    public void addCount() {
        this.mCount++;
    }

    public long getmUsedTime() {
        return this.mUsedTime;
    }

    public String getmPackageName() {
        return this.mPackageName;
    }

    public long getSize() {
        return this.mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }
}
