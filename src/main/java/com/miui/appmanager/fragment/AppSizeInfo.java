package com.miui.appmanager.fragment;

/**
 * Both sizes start at 0. The names stay null until assigned.
 */
class AppSizeInfo {
    long codeSize = 0;
    long dataSize = 0;
    String packageName;
    String appName;
}
