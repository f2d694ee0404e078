/*
 * Holds a package's code and data sizes; getAppSize returns only the code size, not code plus
 * data.
 */
package com.miui.appmanager.fragment;

public class AppSizeInfo {
    long codeSize = 0;
    long dataSize = 0;
    String packageName;
    String appName;

    public AppSizeInfo(String packageName, long codeSize, long dataSize) {
        this.packageName = packageName;
        this.codeSize = codeSize;
        this.dataSize = dataSize;
    }

    public long getAppSize() {
        return codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }
}
